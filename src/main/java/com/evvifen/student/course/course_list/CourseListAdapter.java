/*
 * Feeds a RecyclerView with course cards taken from the base adapter's data list. getItemViewType
 * sorts each position into the loading footer, the train-camp card or the regular card.
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder hands it to the bind code
 * for that type. Both bind paths load images with Glide, set text and visibility from the
 * CourseBean at the position, and install a click listener that passes a course to the listener
 * given through setOnItemClickListener. Regular cards also rebuild a row of tag views made by
 * createTagView, and whether that row has children switches the card between two layout modes.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.StringUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows course cards in two layouts. Items with course_type 4 use the train-camp card and all
 * others use the regular card. The position equal to getDataCount(), one past the data, is the
 * extra loading row shown while loading is set.
 */
public class CourseListAdapter extends AbsRecyclerAdapter<ArrayList<CourseBean>> {


    /**
     * Context used to inflate layouts, load images with Glide and read string and dimension
     * resources.
     */
    private final Context context2;
    /**
     * May be null. Both click handlers check it, so without a listener taps are only tracked.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Must differ from the base class's TYPE_FOOTER and TYPE_DATA, because
     * onCreateViewHolder picks the layout from this value alone.
     */
    private static final int VIEW_TYPE_TRAIN_CAMP = 5;

    public CourseListAdapter(Context context) {
        super(context);
        this.context2 = context;
    }


    /**
     * Example: with loading set and three items, position 3 is the footer, and an item at position
     * 1 whose course_type is 4 gets the train-camp card. A null item or any other course type gets
     * TYPE_DATA.
     */
    @Override
    public int getItemViewType(int position) {
        // Checked first, so the row one past the data never reaches data.get below.
        if (loading && position == getDataCount()) return TYPE_FOOTER;

        // 训练营课程（course_type == 4）使用独立卡片
        if (data != null && position < data.size()
                && data.get(position) != null
                && data.get(position).getCourse_type() == 4) {
            return VIEW_TYPE_TRAIN_CAMP;
        }

        return TYPE_DATA;
    }

    /**
     * Train-camp holders are handled first and return early. The rest are cast to
     * CourseViewHolder, which holds because onCreateViewHolder creates a CourseViewHolder for
     * every type other than the train camp and the footer.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == VIEW_TYPE_TRAIN_CAMP) {
            bindTrainCampViewHolder((TrainCampViewHolder) holder, position);
            return;
        }

        // The footer holder is not a CourseViewHolder, so it must return before the cast below.
        if (holder.getItemViewType() == TYPE_FOOTER) return;
        CourseViewHolder holder1 = (CourseViewHolder) holder;
        // A position at or past the end of data is left unbound.
        if (data.size() <= position) {
            return;
        }
        // The course type decides which price fields are used. Type 2 takes price and
        // original_price, and every other type takes goldCoin and oldPrice.
        int course_type = data.get(position).getCourse_type();// 1课程 2系列课程
        List<String> saleTag = data.get(position).getSaleTag();
        String goldCoin = data.get(position).getGoldCoin();
        String oldPrice = data.get(position).getOldPrice();
        String price = data.get(position).getPrice();
        String original_price = data.get(position).getOriginal_price();
        int isVip = data.get(position).getIsVip();

        // Falls back to lesson_default1 when the cover image fails to load.
        Glide.with(context2).load(data.get(position).getImage_url()).error(R.drawable.lesson_default1).into(holder1.ivIcon);
        // Each corner marker is hidden when its URL is empty, so a recycled holder does not keep
        // another course's marker.
        if (!TextUtils.isEmpty(data.get(position).getImageMarker())) {
            Glide.with(context2).load(data.get(position).getImageMarker()).into(holder1.ivLeftTag);
            holder1.ivLeftTag.setVisibility(View.VISIBLE);
        } else {
            holder1.ivLeftTag.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.get(position).getTag_img())) {
            Glide.with(context2).load(data.get(position).getTag_img()).into(holder1.ivRightTag);
            holder1.ivRightTag.setVisibility(View.VISIBLE);
        } else {
            holder1.ivRightTag.setVisibility(View.GONE);
        }
        holder1.tvTitle.setText(data.get(position).getTitle());
        holder1.tvName.setText(data.get(position).getReal_name());
        // Type 2 shows a count of courses and other types a count of lessons. The switch below
        // makes this view visible only for type 2.
        if (data.get(position).getCourse_type() == 2) {
            holder1.tvLessonNum.setText(data.get(position).getCourse_nums() + "课时");
        } else {
            holder1.tvLessonNum.setText(data.get(position).getLesson_nums() + "课时");
        }
        holder1.tvCountLearn.setText(data.get(position).getStudy_nums() + "人学习");
        holder1.tvScore.setText(data.get(position).getScore_new() + "分");
        // Example: a type 1 course with goldCoin "19.9" and oldPrice "29.9" shows 19.9 as the
        // price and 29.9 struck through.
        holder1.tvDiscountPrice.setText(course_type == 2 ? price : goldCoin);
        holder1.tvOriginalPrice.setText(course_type == 2 ? original_price : oldPrice);

        // Strike-through is set on every bind, so the original price never shows as plain text.
        holder1.tvOriginalPrice.getPaint().setStrikeThruText(true);
        // Hides the divider under the last data item. With five items, only position 4 loses it.
        holder1.line.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);

        // Tags are rebuilt on each bind. Without this, a recycled holder would keep the previous
        // course's tags and add new ones to them.
        holder1.flexboxTag.removeAllViews();

        // VIP专享折扣（优先显示）
        Course.VipDiscountInfoEntity vipDiscountInfo = data.get(position).getVipDiscountInfo();
        // A positive cheap rate adds the VIP discount tag before the switch, so it becomes the
        // first child of the tag row. No tag is added when formatFloat returns an empty string.
        if (vipDiscountInfo != null && vipDiscountInfo.getCheap_rate() > 0) {
            String formattedFloat = StringUtils.formatFloat(vipDiscountInfo.getCheap_rate());
            if (!TextUtils.isEmpty(formattedFloat)) {
                String vipDis = String.format(context2.getString(R.string.str_vip_dis), formattedFloat);
                View viewVipDis = createTagView(1, vipDis);
                holder1.flexboxTag.addView(viewVipDis);
            }
        }

        switch (course_type) {
            case 1:// 课程
                holder1.tvName.setVisibility(View.VISIBLE);
                holder1.tvLessonNum.setVisibility(View.GONE);
                holder1.ivDot2.setVisibility(View.VISIBLE);
                holder1.tvScore.setVisibility(View.VISIBLE);
                holder1.space.setVisibility(View.GONE);
                holder1.tvVipFree.setVisibility(View.GONE);
                // Checked first, so a VIP-free course shows vipStr even when goldCoin holds a
                // price. goldCoin is compared as a string: empty, "0" and "0.00" lead to the free
                // branch, and any other value counts as a price.
                if (isVip == 1) {/*vip免费课程*/
                    holder1.tvVipFree.setText(data.get(position).getVipStr());
                    holder1.tvVipFree.setVisibility(View.VISIBLE);
                    holder1.tvDiscountPrice.setVisibility(View.GONE);
                    holder1.tvOriginalPrice.setVisibility(View.GONE);
                    holder1.layoutOne.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(goldCoin) && !"0".equals(goldCoin) && !"0.00".equals(goldCoin)) {
                    // When the discounted and old prices are the same string, the struck-through
                    // old price is hidden. Otherwise both are shown.
                    if (goldCoin.equals(oldPrice)) {
                        holder1.tvDiscountPrice.setVisibility(View.VISIBLE);
                        holder1.tvOriginalPrice.setVisibility(View.GONE);
                        holder1.layoutOne.setVisibility(View.VISIBLE);
                    }else{
                        holder1.tvDiscountPrice.setVisibility(View.VISIBLE);
                        holder1.tvOriginalPrice.setVisibility(View.VISIBLE);
                        holder1.layoutOne.setVisibility(View.VISIBLE);


                    }
                    // Sale tags are added only for paid type 1 courses, as mode 3 plain text tags.
                    if (saleTag != null && !saleTag.isEmpty()) {
                        for (String s : saleTag) {
                            View view = createTagView(3, s);

                            holder1.flexboxTag.addView(view);
                        }

                    }

                    holder1.tvVipFree.setVisibility(View.GONE);
                } else {/*免费课程*/
                    holder1.tvVipFree.setText("免费");
                    holder1.tvVipFree.setVisibility(View.VISIBLE);
                    holder1.tvDiscountPrice.setVisibility(View.GONE);
                    holder1.tvOriginalPrice.setVisibility(View.GONE);
                    holder1.layoutOne.setVisibility(View.VISIBLE);
                }
                break;
            // A series course always gets one savings tag, so its tag row is never empty and the
            // card takes the tagged layout below.
            case 2:// 系列课程
                holder1.tvName.setVisibility(View.GONE);
                holder1.tvLessonNum.setVisibility(View.VISIBLE);
                holder1.ivDot2.setVisibility(View.GONE);
                holder1.tvScore.setVisibility(View.GONE);
                holder1.space.setVisibility(View.GONE);
                holder1.tvVipFree.setVisibility(View.GONE);

                // Example: a save price of 50 gives the tag 立省50元.
                String tag = "立省" + data.get(position).getSave_price() + "元";

                View view = createTagView(3, tag);
                holder1.flexboxTag.addView(view);

                holder1.tvDiscountPrice.setVisibility(View.VISIBLE);
                holder1.tvOriginalPrice.setVisibility(View.VISIBLE);
                holder1.layoutOne.setVisibility(View.VISIBLE);

                break;
            // Type 3 adds no tags of its own and is the only case that hides layoutOne.
            case 3:
                holder1.tvName.setVisibility(View.VISIBLE);
                holder1.tvLessonNum.setVisibility(View.GONE);
                holder1.ivDot2.setVisibility(View.GONE);
                holder1.tvScore.setVisibility(View.GONE);
                holder1.space.setVisibility(View.GONE);
                holder1.tvVipFree.setVisibility(View.GONE);
                holder1.layoutOne.setVisibility(View.GONE);
                break;
        }
        // With at least one tag, the card wraps its content height and the title wraps too.
        // Without tags, the card fills its parent and the title, with height 0 and weight 1, takes
        // the leftover height. Fresh params are set in both branches, so they replace whatever the
        // XML layout gave these views.
        if (holder1.flexboxTag.getChildCount() > 0) {
            holder1.flexboxTag.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder1.layoutItem.setLayoutParams(linearLayout);

            LinearLayout.LayoutParams title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder1.tvTitle.setLayoutParams(title);

        } else {
            holder1.flexboxTag.setVisibility(View.GONE);
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            holder1.layoutItem.setLayoutParams(linearLayout);

            LinearLayout.LayoutParams title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
            holder1.tvTitle.setLayoutParams(title);

        }


        // On a tap, the listener reads data at the position captured here, then reports the click
        // to Sensors Data tracking.
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(data.get(position));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Every view type other than the train camp and the footer gets the regular course card.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TRAIN_CAMP) {
            return new TrainCampViewHolder(LayoutInflater.from(context2).inflate(R.layout.item_course_navigation_train, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return createDefaultFooterViewHolder(parent);
        } else {
            return createDataViewHolder(parent);
        }
    }

    /**
     * Inflated against parent so its layout params apply, but not attached, because RecyclerView
     * attaches the holder's view itself.
     */
    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return new CourseViewHolder(LayoutInflater.from(context2).inflate(R.layout.item_course, parent, false));
    }

    /**
     * No header rows, so both bind paths use the adapter position directly as the index into data.
     */
    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, which uses
     * CourseListAdapter$CourseViewHolder_ViewBinding, so every id here must exist in item_course.
     */
    static class CourseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_item)
        LinearLayout layoutItem;
        @BindView(R.id.layout_one)
        LinearLayout layoutOne;
        @BindView(R.id.course_item_sale_tag)
        FlexboxLayout flexboxTag;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.iv_left_tag)
        ImageView ivLeftTag;
        @BindView(R.id.iv_right_tag)
        ImageView ivRightTag;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_lesson_num)
        TextView tvLessonNum;
        @BindView(R.id.tv_count_learn)
        TextView tvCountLearn;
        @BindView(R.id.tv_score)
        TextView tvScore;
        @BindView(R.id.tv_discount_price)
        TextView tvDiscountPrice;
        @BindView(R.id.tv_original_price)
        TextView tvOriginalPrice;
        @BindView(R.id.tv_vip_free)
        TextView tvVipFree;
        @BindView(R.id.space)
        Space space;
        @BindView(R.id.iv_dot1)
        ImageView ivDot1;
        @BindView(R.id.iv_dot2)
        ImageView ivDot2;
        @BindView(R.id.line)
        View line;

        CourseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 训练营卡片 ViewHolder
     */
    static class TrainCampViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_left_tag)
        ImageView ivLeftTag;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.iv_right_tag)
        ImageView ivRightTag;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        /**
         * Bound to the tv_count_learn id, but bindTrainCampViewHolder puts the course introduction
         * in it.
         */
        @BindView(R.id.tv_count_learn)
        TextView tvDesc;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_sign_up)
        TextView tvSignUp;
        @BindView(R.id.line)
        View line;

        TrainCampViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Fills the train-camp card with the title, the introduction (empty when missing), an optional
     * price, the images and a click listener. tvSignUp is always hidden.
     */
    private void bindTrainCampViewHolder(TrainCampViewHolder holder, int position) {
        if (data.size() <= position) return;
        CourseBean bean = data.get(position);

        holder.tvTitle.setText(bean.getTitle());

        String introduction = bean.getIntroduction();
        holder.tvDesc.setText(TextUtils.isEmpty(introduction) ? "" : introduction);

        String price = bean.getPrice();
        // Falls back to goldCoin when price is empty. Example: price "" and goldCoin "99" shows 99
        // through course_train_camp_price_format, while "0" or "0.00" hides the price view.
        if (TextUtils.isEmpty(price)) {
            price = bean.getGoldCoin();
        }
        if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price)) {
            holder.tvPrice.setVisibility(View.GONE);
        } else {
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.tvPrice.setText(context2.getString(R.string.course_train_camp_price_format, price));
        }

        // 图片
        Glide.with(context2).load(bean.getImage_url()).error(R.drawable.lesson_default1).into(holder.ivIcon);
        if (!TextUtils.isEmpty(bean.getImageMarker())) {
            Glide.with(context2).load(bean.getImageMarker()).into(holder.ivLeftTag);
            holder.ivLeftTag.setVisibility(View.VISIBLE);
        } else {
            holder.ivLeftTag.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getTag_img())) {
            Glide.with(context2).load(bean.getTag_img()).into(holder.ivRightTag);
            holder.ivRightTag.setVisibility(View.VISIBLE);
        } else {
            holder.ivRightTag.setVisibility(View.GONE);
        }

        // 隐藏报名状态文本
        holder.tvSignUp.setVisibility(View.GONE);

        // Same divider rule as the regular card: hidden only on the last data item.
        holder.line.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);

        // Captures the bean bound here, so a tap reports that CourseBean.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(bean);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Mode 1 inflates layout_vip_dis_tag and sets the text on its tv_vip_dis child. Any other mode
     * inflates selected_course_activity_tag as a TextView, and mode 2 also puts the seckill icon
     * on its left. Views are inflated without a parent, so this method sets FlexboxLayout params
     * with top and right margins from dimension resources itself.
     */
    private View createTagView(int mode, String tag) {
        if (mode == 1) {
            View viewVipDis = LayoutInflater.from(context2).inflate(R.layout.layout_vip_dis_tag, null);
            TextView tvVipDis = viewVipDis.findViewById(R.id.tv_vip_dis);
            ViewGroup.MarginLayoutParams viewVipDisParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewVipDisParams.topMargin = context2.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            viewVipDisParams.rightMargin = context2.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            viewVipDis.setLayoutParams(viewVipDisParams);
            tvVipDis.setText(tag);
            return viewVipDis;
        } else {
            // The cast requires the root of this layout to be a TextView.
            TextView tvTag = (TextView) LayoutInflater.from(context2).inflate(R.layout.selected_course_activity_tag, null);
            ViewGroup.MarginLayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = context2.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            params.rightMargin = context2.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            tvTag.setLayoutParams(params);
            tvTag.setText(tag);
            if (mode == 2) tvTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_seckill, 0, 0, 0);
            return tvTag;
        }
    }

    /**
     * Receives the CourseBean of a tapped regular or train-camp card.
     */
    public interface OnItemClickListener {
        void onItemClick(CourseBean course);
    }

    /**
     * Replaces any earlier listener. Passing null stops the callbacks, but clicks are still
     * tracked.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
