/*
 * Fills a RecyclerView list with CourseBean items using two row layouts: items with course_type 4
 * use the train-camp layout, and all others use the general course layout. setCourses stores the
 * list and redraws it. getItemViewType picks the row kind, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder sets the images, counts, prices and tag chips according to
 * course_type, the VIP flag and the two price strings, and the row height changes depending on
 * whether any chip was added. A click passes the row's CourseBean to the listener, if one is set,
 * and always reports the click to the SensorsData tracker.
 */
package com.evvifen.student.home;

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
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.utils.StringUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选课程 Adapter
 */
public class SelectedCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder tests.
     */
    private static final int TYPE_COURSE = 1;
    private static final int TYPE_TRAIN_CAMP = 2;

    /**
     * Used to inflate layouts, load images with Glide, and read strings and dimensions.
     */
    private final Context context;
    /**
     * Null until setCourses is called. getItemCount treats null as an empty list.
     */
    private ArrayList<CourseBean> courses;
    /**
     * Optional. While it is null, clicks are only tracked.
     */
    private SelectedCourseAdapter.OnItemClickListener itemClickListener;

    public SelectedCourseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bounds and null checks make a bad position or a null entry fall back to the course
        // layout instead of throwing.
        if (courses != null && position < courses.size() && courses.get(position) != null
                && courses.get(position).getCourse_type() == 4) {
            return TYPE_TRAIN_CAMP;
        }
        return TYPE_COURSE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The holder's class, not the item's course_type, chooses the bind path. The two agree
        // because onCreateViewHolder built the holder from getItemViewType.
        if (holder instanceof TrainCampViewHolder) {
            bindTrainCampViewHolder((TrainCampViewHolder) holder, position);
            return;
        }
        SelectedCourseViewHolder viewHolder = (SelectedCourseViewHolder) holder;
        // course_type is read once here. It chooses both the price source below and the visibility
        // branch in the switch.
        final int course_type = courses.get(position).getCourse_type();
        List<String> saleTag = courses.get(position).getSaleTag(); // 定价标签列表
        String goldCoin = courses.get(position).getGoldCoin(); // 当前售卖价
        String oldPrice = courses.get(position).getOldPrice(); // 定价
        String price = courses.get(position).getPrice();
        String original_price = courses.get(position).getOriginal_price();
        int isVip = courses.get(position).getIsVip();

        Glide.with(context).load(courses.get(position).getImage_url()).into(viewHolder.ivIcon);
        // Each corner badge is hidden when its URL is empty. Recycled holders would otherwise keep
        // showing the previous row's badge.
        if (!TextUtils.isEmpty(courses.get(position).getImageMarker())) {
            Glide.with(context).load(courses.get(position).getImageMarker()).into(viewHolder.ivLeftTag);
            viewHolder.ivLeftTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivLeftTag.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(courses.get(position).getTag_img())) {
            Glide.with(context).load(courses.get(position).getTag_img()).into(viewHolder.ivRightTag);
            viewHolder.ivRightTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivRightTag.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(courses.get(position).getTitle());
        viewHolder.tvName.setText(courses.get(position).getReal_name());
        // Type 2 counts course_nums and the other types count lesson_nums. For example, 12 is
        // shown as "12课时".
        if (courses.get(position).getCourse_type() == 2) {
            viewHolder.tvLessonNum.setText(courses.get(position).getCourse_nums() + "课时");
        } else {
            viewHolder.tvLessonNum.setText(courses.get(position).getLesson_nums() + "课时");
        }
        viewHolder.tvCountLearn.setText(courses.get(position).getStudy_nums() + "人学习");
        viewHolder.tvScore.setText(courses.get(position).getScore_new() + "分");
        // Type 2 shows price and original_price, and every other type shows goldCoin and oldPrice.
        // For example, type 1 with goldCoin "99" and oldPrice "199" shows 99 next to a
        // struck-through 199.
        viewHolder.tvDiscountPrice.setText(course_type != 2 ? goldCoin : price);
        viewHolder.tvOriginalPrice.setText(course_type != 2 ? oldPrice : original_price);
        // The strike-through is always applied. Whether the old price is visible is decided in the
        // switch below.
        viewHolder.tvOriginalPrice.getPaint().setStrikeThruText(true);
        // The divider is hidden only on the last row. With 5 items, only position 4 hides it.
        viewHolder.line.setVisibility((position!= courses.size() - 1) ? View.VISIBLE : View.GONE);

        // Holders are reused, so chips from the previous bind are removed before new ones are
        // added.
        viewHolder.flexboxTag.removeAllViews();
        // 添加Vip折扣标识
        Course.VipDiscountInfoEntity vipDiscountInfo = courses.get(position).getVipDiscountInfo();
        // Only a positive cheap_rate adds the VIP chip. Its formatted number is placed into the
        // str_vip_dis format string, and an empty formatted result adds no chip.
        if (vipDiscountInfo != null && vipDiscountInfo.getCheap_rate() > 0) {
            String discountText = StringUtils.formatFloat(vipDiscountInfo.getCheap_rate());
            if (!TextUtils.isEmpty(discountText)) {
                String disText = String.format(context.getString(R.string.str_vip_dis), discountText);
                viewHolder.flexboxTag.addView(createTagView(1, disText));
            }
        }
        // 显示状态
        switch (course_type) {
            // Types 5 and 1 share one display. They show the teacher name and score and hide the
            // lesson count.
            case 5:
            case 1:
                viewHolder.tvName.setVisibility(View.VISIBLE);
                viewHolder.tvLessonNum.setVisibility(View.GONE);
                viewHolder.ivDot2.setVisibility(View.VISIBLE);
                viewHolder.tvScore.setVisibility(View.VISIBLE);
                viewHolder.space.setVisibility(View.GONE);
                // tvVipFree starts hidden and is shown again only by the VIP branch or the free
                // branch below.
                viewHolder.tvVipFree.setVisibility(View.GONE);

                // For a VIP item, the getVipStr text replaces both prices, and no seckill or
                // sale-tag chips are added.
                if (isVip == 1) {
                    viewHolder.tvVipFree.setText(courses.get(position).getVipStr());
                    viewHolder.tvVipFree.setVisibility(View.VISIBLE);
                    viewHolder.tvDiscountPrice.setVisibility(View.GONE);
                    viewHolder.tvOriginalPrice.setVisibility(View.GONE);
                    viewHolder.layoutOne.setVisibility(View.VISIBLE);
                } else {
                // 1、当前售卖价为空或者为0/0.00，显示“免费”
                // 2、当前售卖价与定价相等时不显示定价，不等时显示划掉的定价，并添加秒杀标签
                // 3、添加商品标签
                    if (TextUtils.isEmpty(goldCoin) || "0".equals(goldCoin) || "0.00".equals(goldCoin)) {
                        // The match is on exact strings, so an empty value, "0" or "0.00" counts
                        // as free, while another spelling such as "0.0" is shown as a price.
                        viewHolder.tvVipFree.setText("免费");
                        viewHolder.tvVipFree.setVisibility(View.VISIBLE);
                        viewHolder.tvDiscountPrice.setVisibility(View.GONE);
                        viewHolder.tvOriginalPrice.setVisibility(View.GONE);
                        viewHolder.layoutOne.setVisibility(View.VISIBLE);
                    } else {
                        // The prices are compared as strings, so "99" and "99.00" count as
                        // different and the struck-through old price is shown.
                        if (goldCoin.equals(oldPrice)) {
                            viewHolder.tvDiscountPrice.setVisibility(View.VISIBLE);
                            viewHolder.tvOriginalPrice.setVisibility(View.GONE);
                            viewHolder.layoutOne.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvDiscountPrice.setVisibility(View.VISIBLE);
                            viewHolder.tvOriginalPrice.setVisibility(View.VISIBLE);
                            viewHolder.layoutOne.setVisibility(View.VISIBLE);

                            // A seckill chip with its icon is added only when the two prices
                            // differ and a seckill text exists.
                            if (!TextUtils.isEmpty(courses.get(position).getSeckill_str())) {
                                viewHolder.flexboxTag.addView(createTagView(2, courses.get(position).getSeckill_str()));
                            }
                        }

                        // Sale tags are added for every paid, non-VIP row of type 1 or 5, whether
                        // or not the prices differ. The chips end up in this order: VIP discount,
                        // seckill, then sale tags.
                        if (saleTag != null && !saleTag.isEmpty()) {
                            for (String tag : saleTag) {
                                viewHolder.flexboxTag.addView(createTagView(3, tag));
                            }
                        }
                        viewHolder.tvVipFree.setVisibility(View.GONE);
                    }
                }

                break;
            // Type 2 always adds a savings chip, so its chip row is never empty. For example,
            // save_price 30 gives "立省30元".
            case 2:
                viewHolder.tvName.setVisibility(View.GONE);
                viewHolder.tvLessonNum.setVisibility(View.VISIBLE);
                viewHolder.ivDot2.setVisibility(View.GONE);
                viewHolder.tvScore.setVisibility(View.GONE);
                viewHolder.space.setVisibility(View.GONE);
                viewHolder.tvVipFree.setVisibility(View.GONE);

                String saveText = "立省" + courses.get(position).getSave_price() + "元";
                viewHolder.flexboxTag.addView(createTagView(3, saveText));
                viewHolder.tvDiscountPrice.setVisibility(View.VISIBLE);
                viewHolder.tvOriginalPrice.setVisibility(View.VISIBLE);
                viewHolder.layoutOne.setVisibility(View.VISIBLE);
                break;
            // Type 3 hides the whole price row (layoutOne). Only the VIP discount chip can appear
            // for it.
            case 3:
                viewHolder.tvName.setVisibility(View.VISIBLE);
                viewHolder.tvLessonNum.setVisibility(View.GONE);
                viewHolder.ivDot2.setVisibility(View.GONE);
                viewHolder.tvScore.setVisibility(View.GONE);
                viewHolder.space.setVisibility(View.GONE);
                viewHolder.tvVipFree.setVisibility(View.GONE);
                viewHolder.layoutOne.setVisibility(View.GONE);
                break;
            case 4:
                viewHolder.tvName.setVisibility(View.VISIBLE);
                viewHolder.tvLessonNum.setVisibility(View.VISIBLE);
                viewHolder.ivDot2.setVisibility(View.VISIBLE);
                viewHolder.tvScore.setVisibility(View.VISIBLE);
                viewHolder.space.setVisibility(View.GONE);
                viewHolder.tvVipFree.setVisibility(View.VISIBLE);
            default:
                break;
        }
        // 显示布局高度
        if (viewHolder.flexboxTag.getChildCount() > 0) {
            viewHolder.flexboxTag.setVisibility(View.VISIBLE);
            viewHolder.layoutItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.tvTitle.setLayoutParams(layoutParams);
        } else {
            viewHolder.flexboxTag.setVisibility(View.GONE);
            viewHolder.layoutItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
            viewHolder.tvTitle.setLayoutParams(layoutParams);
        }

        // 条目点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(courses.get(position));
                }
                // The click is tracked whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layouts are inflated with the parent but not attached, so they get the parent's layout
        // params. The RecyclerView attaches them itself.
        if (viewType == TYPE_TRAIN_CAMP) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_course_navigation_train, parent, false);
            return new TrainCampViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_course, parent, false);
        return new SelectedCourseViewHolder(view);
    }

    /**
     * 筛标签获取视图
     *
     * @param tagIndex 标识位
     * @param tagName  标签名称
     * @return 标签视图
     */
    private View createTagView(int tagIndex, String tagName) {
        // tagIndex 1 builds the VIP discount chip from its own layout. 2 builds a text chip with
        // the seckill icon, and any other value builds a plain text chip.
        if (tagIndex == 1) {
            // Inflated without a root, so layout params are not taken from any parent. They are
            // built below with a top and right margin read from dimension resources.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_vip_dis_tag, null);
            TextView tvVipDis = view.findViewById(R.id.tv_vip_dis);

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            view.setLayoutParams(layoutParams);

            tvVipDis.setText(tagName);
            return view;
        }
        // The cast requires the root of selected_course_activity_tag to be a TextView.
        TextView tagView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.selected_course_activity_tag, null);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_4);
        layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_5);
        tagView.setLayoutParams(layoutParams);

        tagView.setText(tagName);
        if (tagIndex == 2) {
            // The icon is drawn to the left of the text at its own size.
            tagView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_seckill, 0, 0, 0);
        }
        return tagView;
    }

    /**
     * 传入数据
     *
     * @param courses 课程数据
     */
    public void setCourses(ArrayList<CourseBean> courses) {
        // The list is stored as given and every row is redrawn. Changes made to the list later
        // reach the screen only after another notify call.
        this.courses = courses;
        notifyDataSetChanged();
    }

    /**
     * 点击事件
     *
     * @param itemClickListener 点击接口
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Passing null stops callbacks. Click tracking still runs.
        this.itemClickListener = itemClickListener;
    }

    /**
     * 课程点击接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the CourseBean of the clicked row.
         */
        void onItemClick(CourseBean course);
    }

    /**
     * ButterKnife.bind writes these fields directly, so they must not be private. They are usable
     * only after the constructor runs.
     */
    static class SelectedCourseViewHolder extends RecyclerView.ViewHolder {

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

        SelectedCourseViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 训练营条目
     */
    static class TrainCampViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.iv_left_tag)
        ImageView ivLeftTag;
        @BindView(R.id.iv_right_tag)
        ImageView ivRightTag;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        /**
         * tvDesc shows the item's introduction but is bound to the tv_count_learn id.
         */
        @BindView(R.id.tv_count_learn)
        TextView tvDesc;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_sign_up)
        TextView tvSignUp;
        @BindView(R.id.line)
        View line;

        // 构造函数
        TrainCampViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 绑训练营条目数据
     *
     * @param holder   holder
     * @param position POS
     */
    private void bindTrainCampViewHolder(TrainCampViewHolder holder, final int position) {
        // A position past the end returns early and leaves the views as the previous bind set
        // them.
        if (courses.size() <= position) {
            return;
        }

        // The click handler below passes this captured item, not a fresh lookup by position.
        final CourseBean item = courses.get(position);

        holder.tvTitle.setText(item.getTitle());
        String introduction = item.getIntroduction();
        // A null or empty introduction is shown as an empty string.
        holder.tvDesc.setText(TextUtils.isEmpty(introduction) ? "" : introduction);
        String price = item.getPrice();
        // An empty price falls back to goldCoin. For example, price "" with goldCoin "199" shows
        // 199 through course_train_camp_price_format, while "0" or "0.00" hides the price view.
        if (TextUtils.isEmpty(price)) {
            price = item.getGoldCoin();
        }
        if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price)) {
            holder.tvPrice.setVisibility(View.GONE);
        } else {
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.tvPrice.setText(context.getString(R.string.course_train_camp_price_format, price));
        }
        // When the image fails to load, lesson_default1 is shown instead.
        Glide.with(context).load(item.getImage_url()).error(R.drawable.lesson_default1).into(holder.ivIcon);

        if (!TextUtils.isEmpty(item.getImageMarker())) {
            Glide.with(context).load(item.getImageMarker()).into(holder.ivLeftTag);
            holder.ivLeftTag.setVisibility(View.VISIBLE);
        } else {
            holder.ivLeftTag.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getTag_img())) {
            Glide.with(context).load(item.getTag_img()).into(holder.ivRightTag);
            holder.ivRightTag.setVisibility(View.VISIBLE);
        } else {
            holder.ivRightTag.setVisibility(View.GONE);
        }
        // The sign-up label is always hidden for these rows.
        holder.tvSignUp.setVisibility(View.GONE);
        holder.line.setVisibility((position != courses.size() - 1) ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
