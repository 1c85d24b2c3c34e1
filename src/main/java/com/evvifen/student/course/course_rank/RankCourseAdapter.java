/*
 * Feeds the course ranking list. Each CourseBean in data becomes either a course row or, for
 * course type 4, a training-camp row, and positions at or past dataSize get the base adapter's
 * default footer holder. getItemViewType picks the type, onCreateViewHolder must map that same
 * type to the matching holder, and onBindViewHolder fills it, showing and hiding views by course
 * type and price state. Three course positions, starting at the count of type 3 or 4 entries among
 * the first two, get first, second and third place badges. Clicks pass the bound CourseBean to an
 * optional listener and are reported to SensorsData.
 */
package com.evvifen.student.course.course_rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.StringUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class RankCourseAdapter extends AbsRecyclerAdapter<ArrayList<CourseBean>> {
    /**
     * Context used for Glide requests, for inflating rows and tags, and for reading string and
     * dimension resources.
     */
    private final Context context4;
    /**
     * Optional. When it is null, clicks are only tracked, not delivered.
     */
    private OnItemClickListener itemClickListener;

    /**
     * View type returned for course type 4 entries. onCreateViewHolder turns it into a
     * TrainViewHolder.
     */
    private int trainViewType = 5;
    private int spareViewType = 6;

    /**
     * Reports no header rows. The bind code indexes data with the raw adapter position and applies
     * no header offset.
     */
    @Override
    protected int getHeaderCount() {
        return 0;
    }

    public RankCourseAdapter(Context context) {
        super(context);
        context4 = context;
    }

    // Counts type 3/4 items among the first two entries; the rank badges start after them
    private int countRankItems()
    {
        // The result is 0, 1 or 2. If data is null or an entry is null, the exception is caught
        // and the count so far is returned; for example, null data gives 0.
        int result = 0;
        try {
            for (int i = 0;i < data.size();i++)
            {
                int course_type = data.get(i).getCourse_type();
                // The check runs after the type is read, so the loop reads up to three entries but
                // counts only indexes 0 and 1.
                if(i >= 2)
                    return result;
                if(course_type == 4 || course_type == 3) result++;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past dataSize get TYPE_HEADER, which onCreateViewHolder turns into the
        // base class's default footer holder.
        if (position < (dataSize)) {
            // A null entry falls back to the course row type, and onBindViewHolder returns early
            // for it.
            if(data == null || data.size() == 0||data.get(position) == null )
            {
                return TYPE_FOOTER;
            }
            // Only course type 4 gets the training layout. Every other type, including 3, uses the
            // course row.
            return data.get(position).getCourse_type() == 4 ? trainViewType ://特训营
                            TYPE_FOOTER;
        } else {
            return TYPE_HEADER;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // TYPE_FOOTER is the course row type here, as getItemViewType returns it for entries that
        // are not type 4.
        if (holder.getItemViewType() == TYPE_FOOTER) {
            final CourseViewHolder courseHolder = (CourseViewHolder) holder;
            if (data.get(position) == null) {
                return;
            }
            int course_type = data.get(position).getCourse_type();
            List<String> saleTag = data.get(position).getSaleTag();
            String goldCoin = data.get(position).getGoldCoin();
            String oldPrice = data.get(position).getOldPrice();
            String price = data.get(position).getPrice();
            String original_price = data.get(position).getOriginal_price();
            int isVip = data.get(position).getIsVip();

            //显示图片
            Glide.with(context4)
                    .load(data.get(position).getImage_url())
                    .into(courseHolder.ivIcon);

            // Worked example: course types 3, 1, 1, 1, 1 give rankTimes 1. Positions 1, 2 and 3
            // then get the first, second and third badges, and position 0 gets none. It is
            // recomputed on each bind but reads at most three entries.
            int rankTimes = countRankItems();
            if(position == rankTimes)
            {
                // A rank badge replaces the image marker, so ivLeftTag is hidden whenever a badge
                // is shown.
                courseHolder.ivLeftRankTag.setImageResource(R.drawable.rank_first_icon);
                courseHolder.ivLeftRankTag.setVisibility(View.VISIBLE);
                courseHolder.ivLeftTag.setVisibility(View.GONE);
            }
            else if(position == rankTimes + 1)
            {
                courseHolder.ivLeftRankTag.setImageResource(R.drawable.rank_second_icon);
                courseHolder.ivLeftRankTag.setVisibility(View.VISIBLE);
                courseHolder.ivLeftTag.setVisibility(View.GONE);
            }
            else if(position == rankTimes + 2)
            {
                courseHolder.ivLeftRankTag.setImageResource(R.drawable.rank_third_icon);
                courseHolder.ivLeftRankTag.setVisibility(View.VISIBLE);
                courseHolder.ivLeftTag.setVisibility(View.GONE);
            }
            else
            {
                // Every path sets the visibility of both left views explicitly, because a recycled
                // holder would otherwise keep a previous row's badge or marker.
                courseHolder.ivLeftRankTag.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(data.get(position).getImageMarker())) {
                    Glide.with(context4).load(data.get(position).getImageMarker()).into(courseHolder.ivLeftTag);
                    courseHolder.ivLeftTag.setVisibility(View.VISIBLE);
                } else {
                    courseHolder.ivLeftTag.setVisibility(View.GONE);
                }
            }

            // 判断是否有右上角标签
            if (!TextUtils.isEmpty(data.get(position).getTag_img())) {
                Glide.with(context4).load(data.get(position).getTag_img()).into(courseHolder.ivRightTag);
                courseHolder.ivRightTag.setVisibility(View.VISIBLE);
            } else {
                courseHolder.ivRightTag.setVisibility(View.GONE);
            }

            courseHolder.tvTitle.setText(data.get(position).getTitle());
            courseHolder.tvName.setText(data.get(position).getReal_name());
            // Type 2 takes its count from getCourse_nums and all other types from getLesson_nums.
            // Both get the same suffix.
            if (data.get(position).getCourse_type() == 2) {
                courseHolder.tvLessonNum.setText(data.get(position).getCourse_nums() + "课时");
            } else {
                courseHolder.tvLessonNum.setText(data.get(position).getLesson_nums() + "课时");
            }
            courseHolder.tvCountLearn.setText(data.get(position).getStudy_nums() + "人学习");
            courseHolder.tvScore.setText(data.get(position).getScore_new() + "分");
            // Type 2 shows price over original_price. Other types show goldCoin over oldPrice, and
            // the type 1 case below also compares these two to decide what to show.
            courseHolder.tvDiscountPrice.setText(course_type == 2 ? price : goldCoin);
            courseHolder.tvOriginalPrice.setText(course_type == 2 ? original_price : oldPrice);
            // Applied on each bind. Setting the strike-through flag again has no further effect.
            courseHolder.tvOriginalPrice.getPaint().setStrikeThruText(true);
            // The divider is hidden only under the last data entry.
            courseHolder.line.setVisibility(position == (data.size() - 1) ? View.GONE : View.VISIBLE);
            //显示标签
            courseHolder.flexboxTag.removeAllViews();
            // Tags left from a previous bind of this recycled holder were just cleared. The VIP
            // discount tag, if any, is added first, ahead of the sale or savings tags added in the
            // switch.
            Course.VipDiscountInfoEntity vipDiscountInfo = data.get(position).getVipDiscountInfo();
            // A null info, or a cheap_rate of 0 or less, adds no tag. The tag is also skipped when
            // StringUtils.formatFloat returns empty text.
            if (vipDiscountInfo != null && vipDiscountInfo.getCheap_rate() > 0) {
                String cheap_rate = StringUtils.formatFloat(vipDiscountInfo.getCheap_rate());
                if (!TextUtils.isEmpty(cheap_rate)) {
                    // str_vip_dis is a format string that takes the rate text.
                    String vip_dis = String.format(context4.getString(R.string.str_vip_dis), cheap_rate);
                    courseHolder.flexboxTag.addView(createTagView(1, vip_dis));
                }
            }
            // Each case decides which of the name, lesson count, score, price and VIP views appear
            // for that course type.
            switch (course_type) {
                case 1://课程
                {
                    courseHolder.tvName.setVisibility(View.VISIBLE);
                    courseHolder.tvLessonNum.setVisibility(View.GONE);
                    courseHolder.ivDot2.setVisibility(View.VISIBLE);
                    courseHolder.tvScore.setVisibility(View.VISIBLE);
                    courseHolder.space.setVisibility(View.GONE);
                    courseHolder.tvVipFree.setVisibility(View.GONE);
                    // VIP courses show the getVipStr text in place of any price.
                    if (isVip == 1) {
                        //vip课程
                        courseHolder.tvVipFree.setText(data.get(position).getVipStr());
                        courseHolder.tvVipFree.setVisibility(View.VISIBLE);
                        courseHolder.tvDiscountPrice.setVisibility(View.GONE);
                        courseHolder.tvOriginalPrice.setVisibility(View.GONE);
                        courseHolder.layoutOne.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(goldCoin) && !"0".equals(goldCoin) && !"0.00".equals(goldCoin)) {
                        if (goldCoin.equals(oldPrice)) {
                            //只有现价
                            courseHolder.tvDiscountPrice.setVisibility(View.VISIBLE);
                            courseHolder.tvOriginalPrice.setVisibility(View.GONE);
                            courseHolder.layoutOne.setVisibility(View.VISIBLE);
                        } else {
                            //打折标签显示
                            courseHolder.tvDiscountPrice.setVisibility(View.VISIBLE);
                            courseHolder.tvOriginalPrice.setVisibility(View.VISIBLE);
                            courseHolder.layoutOne.setVisibility(View.VISIBLE);
                            if (saleTag != null && !saleTag.isEmpty()) {
                                for (String tag : saleTag) {
                                    courseHolder.flexboxTag.addView(createTagView(3, tag));
                                }
                            }
                        }
                        courseHolder.tvVipFree.setVisibility(View.GONE);
                    } else {
                        //免费
                        courseHolder.tvVipFree.setText("免费");
                        courseHolder.tvVipFree.setVisibility(View.VISIBLE);
                        courseHolder.tvDiscountPrice.setVisibility(View.GONE);
                        courseHolder.tvOriginalPrice.setVisibility(View.GONE);
                        courseHolder.layoutOne.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case 2:
                {
                    courseHolder.tvName.setVisibility(View.GONE);
                    courseHolder.tvLessonNum.setVisibility(View.VISIBLE);
                    courseHolder.ivDot2.setVisibility(View.GONE);
                    courseHolder.tvScore.setVisibility(View.GONE);
                    courseHolder.space.setVisibility(View.GONE);
                    courseHolder.tvVipFree.setVisibility(View.GONE);
                    // The savings tag is always added for type 2, so the flexbox tag row is always
                    // visible for these rows.
                    String save_price = "立省" + data.get(position).getSave_price() + "元";
                    courseHolder.flexboxTag.addView(createTagView(3, save_price));
                    courseHolder.tvDiscountPrice.setVisibility(View.VISIBLE);
                    courseHolder.tvOriginalPrice.setVisibility(View.VISIBLE);
                    courseHolder.layoutOne.setVisibility(View.VISIBLE);
                }
                break;
                case 3:
                {
                    courseHolder.tvName.setVisibility(View.VISIBLE);
                    courseHolder.tvLessonNum.setVisibility(View.GONE);
                    courseHolder.ivDot2.setVisibility(View.GONE);
                    courseHolder.tvScore.setVisibility(View.GONE);
                    courseHolder.space.setVisibility(View.GONE);
                    courseHolder.tvVipFree.setVisibility(View.GONE);
                    // Type 3 rows hide layoutOne entirely, while cases 1 and 2 show it.
                    courseHolder.layoutOne.setVisibility(View.GONE);
                }
                break;
                case 4://特训营
                {
                    courseHolder.tvName.setVisibility(View.VISIBLE);
                    courseHolder.tvLessonNum.setVisibility(View.VISIBLE);
                    courseHolder.ivDot2.setVisibility(View.VISIBLE);
                    courseHolder.tvScore.setVisibility(View.VISIBLE);
                    courseHolder.space.setVisibility(View.GONE);
                    courseHolder.tvVipFree.setVisibility(View.VISIBLE);
                }
                break;
            }

            // item 中第一行显示几个元素
            if (courseHolder.flexboxTag.getChildCount() > 0) {
                courseHolder.flexboxTag.setVisibility(View.VISIBLE);
                courseHolder.layoutItem.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                courseHolder.tvTitle.setLayoutParams(params);
            } else {
                courseHolder.flexboxTag.setVisibility(View.GONE);
                courseHolder.layoutItem.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
                courseHolder.tvTitle.setLayoutParams(params);
            }

            // A new listener is set on each bind. It captures this bind's position, passes that
            // data entry to the listener if one is set, and then reports the click to SensorsData.
            courseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(data.get(position));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (holder.getItemViewType() == trainViewType) {
            TrainViewHolder trainHolder = (TrainViewHolder) holder;
            // Guards against a position outside data. This branch needs no null-entry check,
            // because getItemViewType returns this type only for a non-null entry.
            if (data.size() <= position) {
                return;
            }
            trainHolder.tvTitle.setText(data.get(position).getTitle());
            // lesson_default1 is shown if the image fails to load.
            Glide.with(context4).load(data.get(position).getImage_url())
                    .error(R.drawable.lesson_default1)
                    .into(trainHolder.ivIcon);
            // tvCountLearn carries the introduction text here, not a study count.
            trainHolder.tvCountLearn.setText(data.get(position).getIntroduction());
            // The price is prefixed with a full-width yuan sign and shown as given, with no
            // original price beside it.
            trainHolder.tvPrice.setText("￥" + data.get(position).getPrice());

            // Training rows get no rank badge, only the image marker when there is one.
            if (!TextUtils.isEmpty(data.get(position).getImageMarker())) {
                Glide.with(context4).load(data.get(position).getImageMarker()).into(trainHolder.ivLeftTag);
                trainHolder.ivLeftTag.setVisibility(View.VISIBLE);
            } else {
                trainHolder.ivLeftTag.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.get(position).getTag_img())) {
                Glide.with(context4).load(data.get(position).getTag_img()).into(trainHolder.ivRightTag);
                trainHolder.ivRightTag.setVisibility(View.VISIBLE);
            } else {
                trainHolder.ivRightTag.setVisibility(View.GONE);
            }


            // Same click handling as the course rows.
            trainHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(data.get(position));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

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
        @BindView(R.id.iv_left_rank_tag)
        ImageView ivLeftRankTag;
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
     * Holds the views of item_course_navigation_train, bound the same way.
     */
    static class TrainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.iv_left_tag)
        ImageView ivLeftTag;
        @BindView(R.id.iv_right_tag)
        ImageView ivRightTag;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_count_learn)
        TextView tvCountLearn;
        @BindView(R.id.line)
        View line;
        @BindView(R.id.tv_price)
        TextView tvPrice; //特训营 现价
        TrainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must stay in step with getItemViewType. TYPE_FOOTER makes a course row, TYPE_HEADER the
        // base class's default footer, and trainViewType a training row; any other type goes to
        // the base class.
        if (viewType == TYPE_FOOTER) {
            return createDataViewHolder(parent);
        } else if (viewType == TYPE_HEADER) {
            return createDefaultFooterViewHolder(parent);
        } else if (viewType == trainViewType) {
            return createTrainViewHolder(parent);
        }
        else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        // Inflates against parent without attaching, so RecyclerView adds the view itself and the
        // row gets layout params from the parent.
        return new CourseViewHolder(LayoutInflater.from(context4).inflate(R.layout.item_course_rank, parent, false));
    }

    protected RecyclerView.ViewHolder createTrainViewHolder(ViewGroup parent) {
        return new TrainViewHolder(LayoutInflater.from(context4).inflate(R.layout.item_course_navigation_train, parent, false));
    }

    /**
     * Builds one tag view for flexboxTag. Type 1 uses the VIP discount layout; any other type is a
     * plain tag TextView, and type 2 also gets the seckill icon on its left. Callers in this
     * adapter pass only 1 and 3.
     */
    private View createTagView(int type, String text) {
        if (type == 1) {
            // Inflating with a null root drops the layout params from the XML. So FlexboxLayout
            // params with the dip_4 top margin and dip_5 right margin are set by hand before the
            // view is added.
            View view = LayoutInflater.from(context4).inflate(R.layout.layout_vip_dis_tag, null);
            TextView tvTag = view.findViewById(R.id.tv_vip_dis);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = context4.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            params.rightMargin = context4.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            view.setLayoutParams(params);
            tvTag.setText(text);
            return view;
        } else {
            // The root of this layout must itself be a TextView, or this cast fails.
            TextView tvTag = (TextView) LayoutInflater.from(context4).inflate(R.layout.selected_course_activity_tag, null);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = context4.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            params.rightMargin = context4.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            tvTag.setLayoutParams(params);
            tvTag.setText(text);
            if (type == 2) {
                tvTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_seckill, 0, 0, 0);
            }
            return tvTag;
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops delivery, while click tracking continues.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the CourseBean of the clicked row, whether it is a course row or a training row.
     */
    public interface OnItemClickListener {
        void onItemClick(CourseBean courseBean);
    }
}
