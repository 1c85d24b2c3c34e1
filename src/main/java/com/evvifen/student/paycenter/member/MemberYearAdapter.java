/*
 * Shows membership products as selectable cards in a RecyclerView. updateProducts replaces the
 * list and the old-price flag, setSelectedPosition moves the highlight, and each triggers a full
 * rebind through notifyDataSetChanged. onBindViewHolder maps the product type to a label, fills in
 * the expiry and prices, and styles the selected card with a different background and elevation.
 * It also adjusts margins for positions 0 and 2 and sizes the card width from its height. Card
 * taps are passed to the OnItemClickListener with the bound position; the adapter itself does not
 * change the selection on a tap.
 */
package com.evvifen.student.paycenter.member;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.views.colorCardView.YcCardView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MemberYearAdapter extends RecyclerView.Adapter<MemberYearAdapter.MemberCourseViewHolder> {
    private List<MemberBaseBean.Product> products;
    /**
     * Index of the highlighted card. It starts at 0, so the first product is highlighted until
     * setSelectedPosition is called, and it is not checked against the list size.
     */
    private int selectedPosition;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * This is set only by updateProducts, and onBindViewHolder reads it. Until then it is null,
     * and the old price stays hidden.
     */
    private Boolean showOldPrice;
    private boolean compactMode = false;

    // 设置选中位置
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full refresh is used because both the old and the new selected cards must be redrawn.
        notifyDataSetChanged();
    }

    // 设置紧凑模式
    public void setCompactMode(boolean compact) {
        this.compactMode = compact;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products==null?0:products.size();
    }

    @NonNull
    @Override
    public MemberCourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(context).inflate(R.layout.vp_item_member_card_new, parent, false);

        return new MemberCourseViewHolder(view);
    }

    //内部类构造键获取各个控件的id
    static class MemberCourseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_member_type)
        TextView ivMemberType;
        @BindView(R.id.tv_expiry)
        TextView tvExpiry;
        @BindView(R.id.tv_member_price)
        TextView tvMemberPrice;
        @BindView(R.id.tv_old_price)
        TextView tvOldPrice;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;

        @BindView(R.id.ll_item_content)
        YcCardView cardRoot;

        MemberCourseViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }

    public MemberYearAdapter(Context context) {
        this.context = context;
    }

    public void updateProducts(List<MemberBaseBean.Product> newProducts,boolean showOldPrice) {
        this.products = newProducts;
        this.showOldPrice=showOldPrice;
        notifyDataSetChanged();
    }

    //设置回调接口
    public interface OnItemClickListener {
        void onProductClick(MemberBaseBean.Product product,int position);

    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MemberYearAdapter(Context context, List<MemberBaseBean.Product> products) {
        this.context = context;
        this.products = products;
    }

    // 构造函数添加紧凑模式参数
    public MemberYearAdapter(Context context, List<MemberBaseBean.Product> products, boolean compactMode) {
        this.context = context;
        this.products = products;
        this.compactMode = compactMode;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberCourseViewHolder holder, int position) {

        MemberBaseBean.Product product = products.get(position);
        String type = product.getType();
        // Only year, quarter and month get a label. TextUtils.equals also accepts a null type,
        // which matches none of them and leaves the label unset.
        if (TextUtils.equals(type,"year")){
            holder.ivMemberType.setText("年会员");
        }else if (TextUtils.equals(type,"quarter")){
            holder.ivMemberType.setText("季会员");
        }else if (TextUtils.equals(type,"month")){
            holder.ivMemberType.setText("月会员");
        }
        holder.tvExpiry.setText("有效期:"+product.getExpiry());
        holder.tvMemberPrice.setText(product.getDiscountPrice());
        // Boolean.TRUE.equals is used because unboxing the nullable field directly would throw
        // when updateProducts has not run.
        if (Boolean.TRUE.equals(showOldPrice)){
            holder.tvOldPrice.setText("¥"+product.getOldPrice());
            holder.tvOldPrice.getPaint().setStrikeThruText(true);
            holder.tvOldPrice.setVisibility(View.VISIBLE);
        }else {
            holder.tvOldPrice.setVisibility(View.GONE);

        }
        // Selection is compared by adapter position, so changing the list without resetting
        // selectedPosition highlights whichever product now sits at that index.
        if (selectedPosition == position) {
                holder.llRoot.setBackgroundResource(R.drawable.member_year_select);
            // Elevation is converted from 7 dp with DisplayUtil.dp. Unselected cards drop back to
            // 0, so a recycled card does not keep the raised look.
            holder.cardRoot.setCardElevation(DisplayUtil.dp(context,7.0F));

        } else {
            holder.llRoot.setBackgroundResource(R.drawable.member_card_new_bg);
            holder.cardRoot.setCardElevation(0);

        }
        // 设置第一个和第三个项的边距
        if(position==0){
            // The cast assumes the card's parent in the inflated layout is a RelativeLayout; any
            // other parent type makes it throw ClassCastException.
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) holder.cardRoot.getLayoutParams();
            // The first card gets a 6 dp left margin and the third a 15 dp right margin; other
            // positions keep whatever margins their params already hold.
            relativeParams.setMargins(DisplayUtil.dp(context,6.0F),0,0,0);
            holder.cardRoot.setLayoutParams(relativeParams);
        } else if (position==2){
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) holder.cardRoot.getLayoutParams();
            relativeParams.setMargins(0,0,DisplayUtil.dp(context,15.0F),0);
            holder.cardRoot.setLayoutParams(relativeParams);
        }
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Passes the position captured when this row was bound, along with the product
                    // at that position.
                    itemClickListener.onProductClick(product,position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 动态设置宽度
        RelativeLayout.LayoutParams currentParams = (RelativeLayout.LayoutParams) holder.llRoot.getLayoutParams();
        // Width is derived from the layout height on every bind; for example, a height of 100 px
        // gives a width of 160 px. This needs llRoot to have a fixed pixel height in its params.
        currentParams.width = (int) (currentParams.height * 1.6);
        holder.llRoot.setLayoutParams(currentParams);

    }
}
