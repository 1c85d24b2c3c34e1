/*
 * Shows one membership card per MemberIntro.ProductEntity in a ViewPager. instantiateItem inflates
 * a card, fills it from the product at that position, adds it to the container and returns the
 * view itself as the page key, and destroyItem removes that same view. getCount reads the list
 * size, and setData swaps the list and notifies the pager.
 */
package com.evvifen.student.paycenter.member;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evvifen.student.R;

import java.util.List;

public class MemberCardAdapter extends PagerAdapter {

    private Context context;
    private List<MemberIntro.ProductEntity> productList;

    /**
     * With this constructor productList stays null, so getCount returns 0 and no page is built
     * until setData supplies a list.
     */
    public MemberCardAdapter(Context context) {
        this.context = context;
    }

    public MemberCardAdapter(Context context, List<MemberIntro.ProductEntity> productList) {
        this.context = context;
        this.productList = productList;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        //载入视图并获取控件
        View view = LayoutInflater.from(context).inflate(R.layout.vp_item_member_card, null);

        //type
        ImageView ivMemberType = (ImageView) view.findViewById(R.id.iv_member_type);
        //有效期
        TextView tvExpiry = (TextView) view.findViewById(R.id.tv_expiry);
        //现价
        TextView tvMemberPrice = (TextView) view.findViewById(R.id.tv_member_price);
        //原价
        TextView tvOldPrice = (TextView) view.findViewById(R.id.tv_old_price);
        //特权描述
        TextView tvPrivilegeDes = (TextView) view.findViewById(R.id.tv_privilege_des);

        //数据
        MemberIntro.ProductEntity product = productList.get(position);
        // Only year, quarter and month are matched; year alone gets the tagged background, and any
        // other type leaves the icon and background as the layout defines them.
        String type = product.getType();
        if (TextUtils.equals(type, "year")) {
            ivMemberType.setImageResource(R.drawable.ic_year_member);
            view.setBackgroundResource(R.drawable.bg_membership_card_with_tag);
        } else if (TextUtils.equals(type, "quarter")) {
            ivMemberType.setImageResource(R.drawable.ic_quarter_member);
            view.setBackgroundResource(R.drawable.bg_membership_card);
        } else if (TextUtils.equals(type, "month")) {
            ivMemberType.setImageResource(R.drawable.ic_month_member);
            view.setBackgroundResource(R.drawable.bg_membership_card);
        }

        tvExpiry.setText("有效期:" + product.getExpiry());
        SpannableString span = new SpannableString("¥" + product.getDiscountPrice());
        // Index 1 skips the leading ¥, so only the price digits are drawn 2.2 times larger; for
        // discount price 99 the text is ¥99 and only 99 is enlarged. A null price gives the text
        // ¥null.
        span.setSpan(new RelativeSizeSpan(2.2f), 1, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvMemberPrice.setText(span);

        tvOldPrice.setText("¥" + product.getOldPrice());
        // Strike-through is set on the paint, so the old price is drawn crossed out.
        tvOldPrice.getPaint().setStrikeThruText(true);
        tvPrivilegeDes.setText(product.getMsg());

        container.addView(view);

        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return productList == null ? 0 : productList.size();
    }

    public void setData(List<MemberIntro.ProductEntity> productList) {
        this.productList = productList;
        notifyDataSetChanged();
    }
}
