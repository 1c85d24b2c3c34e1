/*
 * Binds course rows of a NewCart lecturer group through BaseQuickAdapter, each with a three-state
 * selection flag. State 2 is checked, 0 is unchecked and 1 is blocked; a blocked box cannot be
 * toggled and only shows a toast. A checkbox click switches between 0 and 2, then posts a
 * CartClickEvent on EventBus with the new state and the item's isSuper flag. It then calls the
 * optional child listener and redraws all rows. A click on the row opens the course detail page.
 * Prices are drawn from the goldCoin and oldPrice strings.
 */
package com.evvifen.student.cart;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.event.CartClickEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.customitem.CourseItemViewCart;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CartChildAdapter extends BaseQuickAdapter<NewCart.LecBean.CourseListBean,BaseViewHolder> {
    private  OnChildCheckedListener childCheckedListener;

    public CartChildAdapter(List<NewCart.LecBean.CourseListBean> data) {
        super(R.layout.cart_item_view_ll,data);
    }
    /**
     * Any status other than 2 or 1 is stored as 0, and every item in the list is updated.
     */
    public void setAllChildChecked(int status){
        for (int i = 0; i < mData.size(); i++) {
            if (status == 2){
                mData.get(i).setChildChecked(2);

            }else if (status == 1){
                mData.get(i).setChildChecked(1);
            }else {
                mData.get(i).setChildChecked(0);
            }
        }
        notifyDataSetChanged();

    }
    @Override
    protected void convert(final BaseViewHolder helper, final NewCart.LecBean.CourseListBean item) {
        final CourseItemViewCart  courseItemViewCart = helper.getView(R.id.course_custom_item);
        // Every bound value is set on each bind because rows are recycled; setLabels with nulls
        // clears any labels left from a previous item.
        courseItemViewCart.setCheckBoxPadding(0,0,ViewUtils.getDimenPixelSize(mContext,R.dimen.dip_10),0);
        courseItemViewCart.setCourseImageUrl(item.getImgUrl());
        courseItemViewCart.setCourseTitle(item.getCourseTitle());
        courseItemViewCart.setLabels(null, null, null, null);
        courseItemViewCart.setCourseTagImageUrl(item.getImageMarker());
        bindPrice(courseItemViewCart, item);
        courseItemViewCart.setVipCapsule(item.getOriginPriceVipCapsule(), item.getSaleTag());
        courseItemViewCart.setCheckMode(true);
        setCheckBoxState(courseItemViewCart.getCheckBox(), item.isChildChecked());
        courseItemViewCart.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The CheckBox has already flipped its own checked state before this listener
                // runs, so each branch re-applies the intended state.
                int childChecked = item.isChildChecked();
                if (childChecked == 2) {
                    setCheckBoxState(courseItemViewCart.getCheckBox(),0);
                    item.setChildChecked(0);
                } else if (childChecked == 1){
                    setCheckBoxState(courseItemViewCart.getCheckBox(),1);
                   CtoApplication.getInstance().showCenterToast("学分超抵课程需单独购买，不可凑单");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }else {
                    setCheckBoxState(courseItemViewCart.getCheckBox(),2);
                    item.setChildChecked(2);
                }
                // Only states 2 and 0 can reach this point; the event carries that state and
                // whether the item is a super item.
                if (item.isSuper()){
                    if (item.isChildChecked() == 2){
                        EventBus.getDefault().post(new CartClickEvent(2,true));
                    }else if (item.isChildChecked() == 0){
                        EventBus.getDefault().post(new CartClickEvent(0,true));
                    }
                }else {
                    if (item.isChildChecked() == 2){
                        EventBus.getDefault().post(new CartClickEvent(2,false));
                    }else if (item.isChildChecked() == 0){
                        EventBus.getDefault().post(new CartClickEvent(0,false));
                    }
                }
                if (childCheckedListener !=null){

                    childCheckedListener.onChildChecked(item,item.isChildChecked());
                }
                // A full redraw keeps every row's box in line with the model after the listener
                // has had its turn.
                notifyDataSetChanged();
                // The analytics helper records the click on both exit paths of this handler.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        courseItemViewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Appending "" turns the course id into a string for the intent.
                IntentUtils.startCourseDetailTracked(mContext,item.getCourseId()+"",null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Maps state 2 to the checked drawable, 1 to the blocked drawable and anything else to the
     * unchecked one. Any exception is printed and otherwise ignored.
     */
    private void setCheckBoxState(CheckBox box, int checked) {
        try {
            if (checked == 2) {
                box.setChecked(true);
                box.setButtonDrawable(R.drawable.icon_checked);
            }else if(checked == 1){
                box.setChecked(false);
                box.setButtonDrawable(R.drawable.score_input_check1);
            } else {
                box.setChecked(false);
                box.setButtonDrawable(R.drawable.icon_unchecked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void bindPrice(CourseItemViewCart viewCart, NewCart.LecBean.CourseListBean entity) {
        String oldPrice = entity.getOldPrice();
        String goldCoin = entity.getGoldCoin();
        // Only exactly "0", "0.00", null or an empty string count as free. This check also keeps a
        // null goldCoin away from the equals call below.
        if ("0".equals(goldCoin) || "0.00".equals(goldCoin) || TextUtils.isEmpty(goldCoin)) {
            String freeText = viewCart.getResources().getString(R.string.free);
            viewCart.setPriceColor(R.color.price_red_color);
            viewCart.setPrices(freeText, null);
        } else if (TextUtils.isEmpty(oldPrice) || goldCoin.equals(oldPrice)) {
            viewCart.setPriceColor(R.color.primary_text);
            String currText = String.format(viewCart.getResources()
                    .getString(R.string.course_cur_price_format_text), goldCoin);
            viewCart.setPrices(currText, null);
        } else {
            String ccp = String.format(viewCart.getResources()
                    .getString(R.string.course_cur_price_format_text), goldCoin);
            String cop = String.format(viewCart.getResources()
                    .getString(R.string.course_cur_price_format_text), oldPrice);
            viewCart.setPrices(ccp, cop);
            viewCart.setPriceColor(R.color.price_red_color);
        }
    }
    public void setOnChildCheckedListener(OnChildCheckedListener listener){
        this.childCheckedListener = listener;
    }
    public interface OnChildCheckedListener{
        void onChildChecked(NewCart.LecBean.CourseListBean LecBean,int childChecked);
    }
}
