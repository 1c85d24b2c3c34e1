/*
 * Binds one cart course into a CourseItemView whose checkbox is in multi-select mode, and reports
 * checks and item taps through ItemCheckCallback. The value stored by setChecked2 is applied in
 * bindData with the listener detached, so binding never reports a check. setCheckedDelayed sets
 * the box after a delay with the listener attached, so that change is reported. bindData also
 * builds the price text, the VIP rate and the discount tags.
 */
package com.evvifen.student.cart;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.customitem.CourseItemView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class CartViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private final CourseItemView courseView;
    /**
     * entity and position come from bindData; the tap handlers read them, so bindData must run
     * before any tap.
     */
    private Cart.CartEntity entity;
    private int position;
    private ItemCheckCallback itemCallback;
    /**
     * Applied only on the next bindData; setCheckedDelayed does not update it.
     */
    private boolean checked;

    CartViewHolder(View itemView) {
        super(itemView);

        courseView = itemView.findViewById(R.id.course_custom_item);
        courseView.setCheckBoxPadding(0, 0, ViewUtils.getDimenPixelSize(itemView.getContext(), R.dimen.dip_10), 0);
        courseView.setOnClickListener(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (itemCallback != null) {
            // Reports the position from the last bind along with the new value and that course's
            // id.
            itemCallback.onItemChecked(position, isChecked, entity.getCourseId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (itemCallback != null) {
            itemCallback.onItemClick(entity.getCourseId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setChecked2(boolean checked) {
        this.checked = checked;
    }

    interface ItemCheckCallback {
        void onItemChecked(int position, boolean checked, String courseId);

        void onItemClick(String courseId);
    }

    void setItemCheckCallback(ItemCheckCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    void bindData(Cart.CartEntity entity, int position) {
        this.entity = entity;
        this.position = position;

        courseView.setCourseImageUrl(this.entity.getImgUrl());
        courseView.setCourseTitle(this.entity.getCourseTitle());
        courseView.setLabels(null, null, null, null); // 没有标签
        courseView.setCourseTagImageUrl(this.entity.getImageMarker());

        // 价格
        setPriceText(entity);

        // VIP折扣
        Course.VipDiscountInfoEntity discountInfoEntity = entity.getVipDiscountInfo();
        if (discountInfoEntity != null && discountInfoEntity.getDiscount() > 0) {
            // Stores the discount divided by ten as the cheap rate, so a discount of 8 gives 0.8;
            // a zero or negative discount leaves the rate unchanged.
            discountInfoEntity.setCheap_rate(discountInfoEntity.getDiscount() / 10f);
        }

        // 折扣标签
        String[] discountTips = entity.getSaleTag();
        // A numeric discount above 0 becomes the first tag, followed by any sale tags, so "8.5"
        // with ["hot"] gives ["8.5折", "hot"]. A non-numeric discount makes parseFloat throw out of
        // bindData.
        if (!TextUtils.isEmpty(entity.getDiscount()) && Float.parseFloat(entity.getDiscount()) > 0) {
            List<String> tags = new ArrayList<>();
            // 添加折扣标签
            tags.add(entity.getDiscount() + "折");
            // 后面添加原有的销售标签
            if (discountTips != null && discountTips.length > 0) {
                tags.addAll(Arrays.asList(discountTips));
            }
            discountTips = tags.toArray(new String[0]);
        }

        courseView.setVipDiscount(discountInfoEntity, discountTips, entity.getTextMarker());

        courseView.setCheckMode(true); // 多选模式
        // The listener is removed before setChecked so that restoring the value on a recycled
        // holder is not reported as a user check, and then it is attached again.
        courseView.getCheckBox().setOnCheckedChangeListener(null);
        courseView.getCheckBox().setChecked(checked);
        courseView.getCheckBox().setOnCheckedChangeListener(this);
    }

    private void setPriceText(Cart.CartEntity entity) {
        String oldPrice = entity.getOldPrice();
        String goldCoin = entity.getGoldCoin();

        // 设置价格
        if ("0".equals(goldCoin) || "0.00".equals(goldCoin) || TextUtils.isEmpty(goldCoin)) {
            String priceText = courseView.getResources().getString(R.string.free);
            courseView.setPriceColor(R.color.price_red_color);
            courseView.setPrices(priceText, null);
        } else {
            // The old price is shown only when it is present and differs from goldCoin as a
            // string. For example, "99" and "199" show both prices in red, while equal strings
            // show one price in the primary color.
            if (!TextUtils.isEmpty(oldPrice) && !goldCoin.equals(oldPrice)) {
                String priceText = String.format(courseView.getResources().getString(R.string.course_cur_price_format_text), goldCoin);
                String oldPriceText = String.format(courseView.getResources().getString(R.string.course_cur_price_format_text), oldPrice);
                courseView.setPrices(priceText, oldPriceText);
                courseView.setPriceColor(R.color.price_red_color);
            } else {
                courseView.setPriceColor(R.color.primary_text);
                courseView.setPrices(String.format(courseView.getResources().getString(R.string.course_cur_price_format_text), goldCoin), null);
            }
        }

    }


    public void setCheckedDelayed(final boolean isChecked) {

        try {
            courseView.getCheckBox().setOnCheckedChangeListener(this);
            // The change is applied after 300 ms with this holder as the listener, so it reaches
            // onItemChecked; any exception is printed and skipped.
            courseView.getCheckBox().postDelayed(new Runnable() {
                @Override
                public void run() {
                    courseView.getCheckBox().setChecked(isChecked);
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
