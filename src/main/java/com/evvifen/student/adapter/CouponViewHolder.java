/*
 * Fills one CouponLearnCodeCustomView from a Coupon and reacts to the view's callback. bindCoupon
 * sets price, limit, state and time or source texts, branching on couponType (1 and 2 are handled
 * specially) and on status (1, 2, 3). The holder registers itself as the view's CouponCallback.
 * onResult then opens a category list, a course detail or a lecturer detail depending on the
 * result type.
 */
package com.evvifen.student.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.activities.FullListActivity;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.beans.Coupon;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.CouponLearnCodeCustomView;

public class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CouponLearnCodeCustomView.CouponCallback {

    private final CouponLearnCodeCustomView learnCodeView;
    /**
     * Overwritten on each bind, so it always belongs to the coupon last bound.
     */
    private String couponId;


    public CouponViewHolder(View v) {
        super(v);
        learnCodeView = (CouponLearnCodeCustomView) v.findViewById(R.id.discount_learncode_item);

    }

    public void bindCoupon(@NonNull Coupon coupon, int couponType) throws Exception {
        couponId = coupon.getCouponId();
        String price = coupon.getPrice();
        String priceTo = coupon.getPriceTo();
        String couptype = coupon.getCouptype();
        //截止时间
        String effectime = coupon.getEffectime();
        //形式
        String form = coupon.getForm();
        //使用时间
        String useTime = coupon.getUseTime();
        //使用状态
        int status = coupon.getStatus();
        //剩余天数
        String lasts = coupon.getLasts();
        learnCodeView.setPriceToTypeText(couptype);
        learnCodeView.setPriceTypeCode(coupon.getType());
        //类型ID
        learnCodeView.setPriceToTypeId(coupon.getTypeId());
        learnCodeView.setPriceTypeOneId(coupon.getTypeOneId());
        //设置券类型
        learnCodeView.setCouponCodeType(couponType);


        // Defaults to the price with coupon_unit; couponType 2 overrides both below.
        learnCodeView.setCouponPrice(price);
        learnCodeView.setCouponUnit(R.string.coupon_unit);
        if (couponType == 2) {
            // A priceTo of "0" blanks the price and shows no_price_limit as the unit; otherwise
            // priceTo is shown as the price.
            if ("0".equals(priceTo)){
                learnCodeView.setCouponPrice("");
                learnCodeView.setCouponUnit(R.string.no_price_limit);
            }else {
                learnCodeView.setCouponPrice(priceTo);
            }
            learnCodeView.setCouponLimitTo(String.format(learnCodeView.getResources().getString(R.string.coupon_time_out_format), lasts));
        } else {
            // For other types, the limit line puts priceTo into coupon_use_access_format.
            learnCodeView.setCouponLimitTo(String.format(learnCodeView.getResources().getString(R.string.coupon_use_access_format), priceTo));
        }

        learnCodeView.setCouponCodeStr(couponId);
        //设置学习码状态
        learnCodeView.setCouponState(status);
        learnCodeView.setCouponCallBack(this);
        // Reset to visible on every bind because holders are recycled; only type 2 with status 1
        // hides it.
        learnCodeView.setUseTimeVisibility(true);
        // Status 1 and 2 show effectime in coupon_time_out_format, and status 3 shows useTime in
        // coupon_used_time_format. For type 2 with status 1 the text goes into the source line
        // instead. Empty values become unknown_text, and other statuses leave the text from an
        // earlier bind.
        if (status == 1) {
            if (couponType == 2) {
                learnCodeView.setUseTimeVisibility(false);
                learnCodeView.setLearnCodeOOTimeOrSources(String.format(learnCodeView.getResources()
                                .getString(R.string.coupon_time_out_format),
                        TextUtils.isEmpty(effectime) ? learnCodeView.getResources().getString(R.string.unknown_text) : effectime));
            } else {
                learnCodeView.setCouponUsedTimeOrEffectTime(String.format(learnCodeView.getResources()
                                .getString(R.string.coupon_time_out_format),
                        TextUtils.isEmpty(effectime) ? learnCodeView.getResources().getString(R.string.unknown_text) : effectime));
            }
        } else if (status == 2) {
            learnCodeView.setCouponUsedTimeOrEffectTime(String.format(learnCodeView.getResources()
                            .getString(R.string.coupon_time_out_format),
                    TextUtils.isEmpty(effectime) ? learnCodeView.getResources().getString(R.string.unknown_text) : effectime));
        }else if (status == 3){
            learnCodeView.setCouponUsedTimeOrEffectTime(String.format(learnCodeView.getResources()
                            .getString(R.string.coupon_used_time_format),
                    TextUtils.isEmpty(useTime) ? learnCodeView.getResources().getString(R.string.unknown_text) : useTime));
        }

        //来源
        if (couponType == 1) {
            // Type 1 shows the form as its source. Type 2 with status other than 1 shows effectime
            // in coupon_out_of_time_format, since status 1 already set that line above.
            learnCodeView.setLearnCodeOOTimeOrSources(String.format(learnCodeView.getResources()
                            .getString(R.string.coupon_resouces_format),
                            TextUtils.isEmpty(form) ? learnCodeView.getResources().getString(R.string.unknown_text) : form));
        } else if (couponType == 2 && status != 1) {
            learnCodeView.setLearnCodeOOTimeOrSources(String.format(learnCodeView.getResources().getString(R.string.coupon_out_of_time_format), TextUtils.isEmpty(effectime)?learnCodeView.getResources().getString(R.string.unknown_text):effectime));
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResult(int type, int content, String type_title,int mainCategoryId) {
        // Type 1 builds a Category from mainCategoryId and type_title. FLAG_ACTIVITY_NEW_TASK is
        // added because the view's context is not required to be an Activity. twoId is attached
        // only when content is positive.
        switch (type) {
            case 1:
                Category category = new Category();
                category.setId(String.valueOf(mainCategoryId));
                category.setName(type_title);
                Intent intent = new Intent(learnCodeView.getContext(), FullListActivity.class);
                intent.putExtra("oneGategory",category);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (content > 0) {
                    intent.putExtra("twoId", content);
                }
                learnCodeView.getContext().startActivity(intent);
                break;
            // content is the course id and is passed as a string; non-positive values are ignored
            // and launch failures are printed.
            case 2:
                if (content > 0) {
                    try {
                        IntentUtils.startCourseDetail(learnCodeView.getContext(), String.valueOf(content), "3");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } break;
            // content is the lecturer id; non-positive values are ignored.
            case 3:
                if (content > 0){
                    try {
                        IntentUtils.startLecturerDetail(learnCodeView.getContext(), content, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                default:break;
        }


    }

    public static interface OnCouponCodeListener{
        void onCouponCodeClick(String code);
    }
}
