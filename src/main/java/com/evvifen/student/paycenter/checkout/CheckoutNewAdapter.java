/*
 * A RecyclerView adapter that renders each ICheckoutBean as one checkout row, showing the title,
 * image, lecturer, old and current price, discount text, an image tag and a wrapping row of text
 * tags. setData replaces the list and redraws every row. onBindViewHolder sets the background and
 * divider by position, then calls bindCourseInfo for the course and price text. It then overrides
 * some of that for course packages and fills the FlexboxLayout with tag views. useVipDiscount and
 * vipDiscountRate are set from outside and read only while binding, so they affect rows bound
 * after the change.
 */
package com.evvifen.student.paycenter.checkout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.RoundedCornersTransformation;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

public class CheckoutNewAdapter extends RecyclerView.Adapter<CheckoutNewAdapter.CheckoutNewViewHolder>{

    private Context context;
    /**
     * Held by reference as passed to setData. A null list counts as empty, since getItemCount
     * returns 0 for it.
     */
    private ArrayList<ICheckoutBean> items;
    private boolean useVipDiscount;
    /**
     * Compared with each item's parsed activity rate to choose the first-order discount text. It
     * starts at 7.0 and is reset to 7 when setVipDiscountRate fails to parse.
     */
    private float vipDiscountRate = 7.0f;

    CheckoutNewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(ArrayList<ICheckoutBean> items) {
        this.items = items;
        // With no per-item diff, every visible row is rebound.
        notifyDataSetChanged();
    }

    /**
     * Returns null for both a null and an empty list, so callers must check the result.
     */
    public ICheckoutBean getFirstBean(){
        if(items != null && items.size() > 0){
            return items.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CheckoutNewViewHolder holder, int position) {
        // Several items form one stacked card. Position 0 gets rounded top corners and no divider,
        // the last position gets rounded bottom corners, and middle rows get plain white. For 3
        // items: 0 is top, 1 is white, 2 is bottom. A single item gets the fully rounded
        // background and no divider.
        if (getItemCount() > 1) {
            // 多商品模式下显示分割线
            holder.viewDivider.setVisibility(View.VISIBLE);
            // The divider is first set VISIBLE and then hidden only at position 0. This way a
            // recycled row that was hidden before is shown again.
            if (position == 0) {
                // 列表第一项
                holder.viewDivider.setVisibility(View.GONE);
                holder.llRoot.setBackgroundResource(R.drawable.corner_white_drawable_top_5dp);
            } else if (position == getItemCount() - 1) {
                // 列表最后一项
                holder.llRoot.setBackgroundResource(R.drawable.corner_white_drawable_bottom_5dp);
            } else {
                holder.llRoot.setBackgroundResource(R.color.white);
            }
        } else {
            // 单商品模式下不显示分割线
            holder.llRoot.setBackgroundResource(R.drawable.corner_white_drawable_5dp);
            holder.viewDivider.setVisibility(View.GONE);
        }

        // 显示原价中间的横线
        holder.tvOldPrice.getPaint().setStrikeThruText(true);

        // items is not checked for null here, because binding happens only for positions below
        // getItemCount, which is 0 for a null list.
        final ICheckoutBean checkoutBean = items.get(position);

        // orderPrice is the bean's list price; the struck-through old-price view displays it. The
        // flex layout is emptied just below, because a recycled holder still carries the tags of
        // its previous item.
        String orderPrice = checkoutBean.getPrice();
        // True only when getIsMobilePrivilege returns exactly "1"; null or any other value gives
        // false.
        boolean isAttended = "1".equals(checkoutBean.getIsMobilePrivilege());
        // 标签
        holder.flexLayout.removeAllViews();

        // 课程信息
        bindCourseInfo(checkoutBean.getCheckoutTitle(), checkoutBean.getImgUrl(), checkoutBean.getLecName(), checkoutBean.getOneSecKillId(), checkoutBean.getPayPrice(),
                checkoutBean.getActRate(), checkoutBean.getActVipSavePrice(), orderPrice, isAttended, checkoutBean.getMpDesc(), checkoutBean.isVip(), holder);

        // Course packages override parts of bindCourseInfo's output. The lecturer line is hidden
        // but keeps its space (INVISIBLE). The old price shows only when the price is non-empty.
        // The discount tag is hidden, and the current price is reformatted from getPayPrice.
        if(checkoutBean.isCoursePackage()){
            holder.tvLectureName.setVisibility(View.INVISIBLE);
            boolean hasOldPrice = !TextUtils.isEmpty(orderPrice);
            setViewVisible(holder.tvOldPrice, hasOldPrice);
            holder.tvOldPrice.setText(String.format(context.getString(R.string.course_cur_price_format_text), checkoutBean.getPrice()));
            holder.tvDiscountTag.setVisibility(View.INVISIBLE);
            holder.tvCurrentPrice.setText(String.format(context.getString(R.string.checkout_course_price), (checkoutBean.getPayPrice())));
        }


        // VIP折扣标签
        Course.VipDiscountInfoEntity vipInfo = checkoutBean.getVipDiscountInfo();
        // The VIP tag (type 1) is added before the sale tags, so it comes first in the row. It is
        // skipped when the rate is 0 or negative, or when the formatted rate string is empty.
        if(vipInfo != null && vipInfo.getAct_rate() > 0){
            String rate = StringUtils.floatToPlainString(vipInfo.getAct_rate());
            if(!TextUtils.isEmpty(rate)){
                View tagView = createTagView(1, String.format(context.getString(R.string.str_vip_dis), rate));
                holder.flexLayout.addView(tagView);
            }
        }

        // Each string becomes its own type-2 tag view; a null or empty array adds nothing.
        String[] tags = checkoutBean.getNewSaleTag();
        if(tags != null && tags.length > 0){
            for(String t : tags){
                View tagView = createTagView(2, t);
                holder.flexLayout.addView(tagView);
            }
        }

        // 原价与现价相同时隐藏原价
        if(holder.tvOldPrice.getVisibility() == View.VISIBLE){
            // Compares the text the two price views hold after formatting. If they match exactly,
            // the old price is hidden, and an empty old price is never compared.
            CharSequence old = holder.tvOldPrice.getText();
            CharSequence current = holder.tvCurrentPrice.getText();
            if(!TextUtils.isEmpty(old) && old.equals(current)){
                setViewVisible(holder.tvOldPrice, false);
            }
        }


        // The tag image loads with rounded corners only when getImgTag is non-empty. Otherwise the
        // view is set GONE, so a recycled row does not keep the previous item's tag visible.
        if(!TextUtils.isEmpty(checkoutBean.getImgTag())){
            holder.ivTag.setVisibility(View.VISIBLE);
            Glide.with(context).load(checkoutBean.getImgTag())
                    .apply(new RequestOptions().dontAnimate())
                    .transform(new RoundedCornersTransformation(context, context.getResources().getDimensionPixelOffset(R.dimen.img_radius)))
                    .into(holder.ivTag);
        } else {
            holder.ivTag.setVisibility(View.GONE);
        }

        // 是否显示标签
        holder.flexLayout.setVisibility(holder.flexLayout.getChildCount() > 0 ? View.VISIBLE :View.GONE);
    }


    @NonNull
    @Override
    public CheckoutNewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row RecyclerView layout
        // params, while leaving the adding of the view to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_order, parent, false);
        return new CheckoutNewViewHolder(itemView);
    }

    static class CheckoutNewViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_divider)
        View viewDivider;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.checkout_order_course_img_iv)
        ImageView checkoutOrderCourseImgIv;
        @BindView(R.id.tv_lecture_name)
        TextView tvLectureName;
        @BindView(R.id.ll_vip_dis)
        LinearLayout llVipDis;
        @BindView(R.id.tv_vip_dis)
        TextView tvVipDis;
        @BindView(R.id.tv_discount_extra_tag)
        TextView tvDiscountExtraTag;
        @BindView(R.id.tv_discount_tag)
        TextView tvDiscountTag;
        @BindView(R.id.tv_old_price)
        TextView tvOldPrice;
        @BindView(R.id.tv_current_price)
        TextView tvCurrentPrice;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;
        @BindView(R.id.course_custom_item_tag)
        ImageView ivTag;
        @BindView(R.id.flex_layout)
        FlexboxLayout flexLayout;

        CheckoutNewViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 设置是否使用VIP模式
     * @param useVipDiscount 使用vip
     */
    public void setUseVipDiscount(boolean useVipDiscount) {
        // Stored only. Rows already on screen keep their text until they are bound again.
        this.useVipDiscount = useVipDiscount;
    }

    /**
     * 设置VIP用户折扣
     * @param discount 折扣数字
     */
    public void setVipDiscountRate(String discount) {
        // Null or empty input leaves the current rate unchanged. A string that Float.parseFloat
        // rejects, such as "abc", resets the rate to 7. For example, "8.5" sets it to 8.5.
        try {
            if (!TextUtils.isEmpty(discount)) {
                vipDiscountRate = Float.parseFloat(discount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            vipDiscountRate = 7f;
        }
    }

    /**
     * Fills the image, title, lecturer and price views for one row and picks which discount text
     * to write. The old price is always set from orderPrice, and the current price from curPrice.
     */
    private void bindCourseInfo(String title, String imgUrl, String lecName, String courseId,
                                String curPrice, String disRate, float actVipSavePrice,
                                String orderPrice, boolean isAttended, String mpDesc, boolean isVip,
                                CheckoutNewViewHolder holder) {
        // 图片
        if(!TextUtils.isEmpty(imgUrl)){
            // Glide loads the image only for a non-empty URL; otherwise the ImageView is left as
            // it is.
            Glide.with(context).load(imgUrl)
                    .apply(new RequestOptions().fitCenter().dontAnimate()).into(holder.checkoutOrderCourseImgIv);
        }
        // 课程名
        holder.tvTitle.setText(title);

        // 讲师名
        holder.tvLectureName.setText(String.format(context.getString(R.string.lecturer_name_format_text), lecName));
        // Made visible on every bind so a row hidden earlier by the course-package branch comes
        // back. onBindViewHolder may hide it again right after.
        holder.tvLectureName.setVisibility(View.VISIBLE);

        // && binds tighter than ||, so this reads as (disRate non-empty and not "0") or
        // isAttended. Example: disRate "8" with isAttended false enters the branch. So does
        // disRate "0" with isAttended true.
        if (!TextUtils.isEmpty(disRate) && !("0".equals(disRate)) || isAttended) {
            setViewVisible(holder.tvOldPrice, true);
            holder.tvOldPrice.setText(String.format(context.getString(R.string.course_cur_price_format_text), orderPrice));
            // rate stays 0 when disRate is null or not a number. Float.parseFloat(null) throws
            // NullPointerException, which is caught here too.
            float rate = 0;
            try {
                rate = Float.parseFloat(disRate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isAttended) {
                // Uses exact float equality. With VIP mode on, disRate "7" and the default rate
                // 7.0, the first-order text goes to tvDiscountExtraTag. Otherwise a plain rate is
                // written only for a positive rate when actVipSavePrice is 0.
                if (useVipDiscount && rate == vipDiscountRate) {
                    //设置首单折扣
                    showFirstOrderDiscount(disRate, holder.tvDiscountExtraTag);
                } else {
                    if(!TextUtils.isEmpty(disRate) && rate > 0 && actVipSavePrice == 0){
                        showDiscountRate(disRate, holder.tvDiscountExtraTag);
                    }
                }

                // 显示描述文案
                if(!TextUtils.isEmpty(mpDesc)){
                    // For attended items, tvDiscountTag holds the description text rather than a
                    // rate.
                    showPlainText(mpDesc, holder.tvDiscountTag);
                }

            } else if(isVip){
                // VIP items get the VIP discount format in tvDiscountTag, whatever the rate value
                // is.
                showVipDiscount(disRate, holder.tvDiscountTag);
            } else {
                // Same first-order versus plain-rate choice as the attended branch, but written to
                // tvDiscountTag. Without VIP mode, only the plain rate can apply.
                if(useVipDiscount){
                    if(rate == vipDiscountRate){
                        showFirstOrderDiscount(disRate, holder.tvDiscountTag);
                    } else {
                        if(rate > 0 && actVipSavePrice == 0){
                            showDiscountRate(disRate, holder.tvDiscountTag);
                        }
                    }
                } else {
                    if(rate > 0 && actVipSavePrice == 0){
                        showDiscountRate(disRate, holder.tvDiscountTag);
                    }
                }
            }
        } else {
            holder.tvOldPrice.setText(String.format(context.getString(R.string.course_cur_price_format_text), orderPrice));
            setViewVisible(holder.tvOldPrice, !TextUtils.isEmpty(orderPrice));
        }
        setViewVisible(holder.tvDiscountTag, false);
        setViewVisible(holder.tvDiscountExtraTag, false);
        // 实际支付价格
        holder.tvCurrentPrice.setText(String.format(context.getString(R.string.checkout_course_price), curPrice));
    }

    private void showVipDiscount(String disRate, TextView viewById) {
        viewById.setVisibility(View.VISIBLE);
        viewById.setText(String.format(context.getString(R.string.vip_order_discount_format), (disRate)));
    }

    /**
     * Appends the discount character to the raw rate string with no format resource. For example,
     * "8.5" becomes "8.5折".
     */
    private void showDiscountRate(String disRate, TextView viewById) {
        viewById.setVisibility(View.VISIBLE);
        viewById.setText(disRate + "折");
    }

    /**
     * Type 1 inflates layout_vip_dis_tag and writes into its tv_vip_dis child. Any other type
     * inflates course_sale_tag, whose root is cast to TextView. Inflating with a null parent
     * leaves the view without layout params, so both get wrap-content FlexboxLayout params with
     * top and right margins from dimen resources.
     */
    private View createTagView(int type, String tag) {
        if(type == 1){
            View root = LayoutInflater.from(context).inflate(R.layout.layout_vip_dis_tag, null);
            TextView textView = root.findViewById(R.id.tv_vip_dis);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            lp.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            root.setLayoutParams(lp);
            textView.setText(tag);
            return root;
        } else {
            TextView tag2 = (TextView)LayoutInflater.from(context).inflate(R.layout.course_sale_tag, null);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            lp.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            tag2.setLayoutParams(lp);
            tag2.setText(tag);
            return tag2;
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view gives up its space. A null view is
     * ignored.
     */
    private void setViewVisible(View view, boolean visible) {
        if(view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the view VISIBLE and fills first_order_discount_format with the raw rate string.
     */
    private void showFirstOrderDiscount(String disRate, TextView view) {
        view.setVisibility(View.VISIBLE);
        view.setText(String.format(context.getString(R.string.first_order_discount_format), disRate));
    }

    private void showPlainText(String str, TextView view) {
        view.setVisibility(View.VISIBLE);
        view.setText(str);
    }
}
