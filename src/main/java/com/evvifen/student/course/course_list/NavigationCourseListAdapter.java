/*
 * Feeds a RecyclerView list of CourseBean items and shows each item as one of three row styles.
 * getItemViewType picks the style from course_type, and onCreateViewHolder inflates the matching
 * layout into a holder whose fields ButterKnife fills. onBindViewHolder then copies the item's
 * text, images, prices and tags into that holder. The list, its dataSize and the TYPE_FOOTER and
 * TYPE_HEADER constants come from AbsRecyclerAdapter, and this class only reads them. Row clicks
 * go to the listener set through setOnItemClickListener, and each click is also reported to the
 * Sensors Data tracker.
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

public class NavigationCourseListAdapter extends AbsRecyclerAdapter<ArrayList<CourseBean>> {

    /**
     * View type for course_type 4 rows. Together with specialViewType it must stay distinct from
     * TYPE_FOOTER and TYPE_HEADER, because onCreateViewHolder and onBindViewHolder test
     * TYPE_FOOTER first and that branch would win on a clash.
     */
    private int trainViewType = 5;
    private int specialViewType = 6;

    /**
     * Used for Glide requests, for inflating every row and tag layout, and for reading strings and
     * dimensions.
     */
    private final Context hostContext;


    public NavigationCourseListAdapter(Context context) {
        super(context);
        this.hostContext = context;

    }

    /**
     * Positions below dataSize are list items. course_type 4 gives trainViewType, 6 gives
     * specialViewType, and any other type gives TYPE_FOOTER, which this adapter uses for the
     * ordinary course row; so does a null or empty list or a null item. Positions at or past
     * dataSize get TYPE_HEADER, which onCreateViewHolder builds with the default footer holder.
     * For example, course_type 2 at position 0 maps to TYPE_FOOTER and is drawn by the course-row
     * branch.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < dataSize) {
            if (data != null
                    && data.size() != 0
                    && data.get(position) != null) {
                if (data.get(position).getCourse_type() == 4) {
                    return trainViewType;
                } else if (data.get(position).getCourse_type() == 6) {
                    return specialViewType;

                }
            }

            return TYPE_FOOTER;
        }

        return TYPE_HEADER;
    }

    /**
     * Dispatches on the holder's view type. TYPE_HEADER rows match no branch and get no binding
     * here. Each branch returns early when position is not inside data.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            // The cast holds because onCreateViewHolder builds TYPE_FOOTER rows through
            // createDataViewHolder, which returns a CourseViewHolder.
            CourseViewHolder vh = (CourseViewHolder) holder;

            if (data.size() <= position) {
                return;
            }

            // Values reused by the pricing rules further down are read once here.
            int type = data.get(position).getCourse_type();
            List<String> saleTag = data.get(position).getSaleTag();
            String freeMoney = data.get(position).getGoldCoin();
            String oldPrice = data.get(position).getOldPrice();
            String price = data.get(position).getPrice();
            String original_price = data.get(position).getOriginal_price();
            int isVip = data.get(position).getIsVip();

            // The default lesson image is shown when loading fails.
            Glide.with(hostContext)
                    .load(data.get(position).getImage_url())
                    .error(R.drawable.lesson_default1)
                    .into(vh.ivIcon);

            // Both corner badges are set to VISIBLE or GONE on every bind, because a recycled
            // holder may still show the previous item's badge.
            if (!TextUtils.isEmpty(data.get(position).getImageMarker())) {
                Glide.with(hostContext)
                        .load(data.get(position).getImageMarker())
                        .into(vh.ivLeftTag);
                vh.ivLeftTag.setVisibility(View.VISIBLE);
            } else {
                vh.ivLeftTag.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.get(position).getTag_img())) {
                Glide.with(hostContext)
                        .load(data.get(position).getTag_img())
                        .into(vh.ivRightTag);
                vh.ivRightTag.setVisibility(View.VISIBLE);
            } else {
                vh.ivRightTag.setVisibility(View.GONE);
            }

            vh.tvTitle.setText(data.get(position).getTitle());
            vh.tvName.setText(data.get(position).getReal_name());
            // Course type 2 counts course_nums and every other type counts lesson_nums, both
            // followed by the "课时" suffix.
            if (data.get(position).getCourse_type() == 2) {
                vh.tvLessonNum.setText(data.get(position).getCourse_nums() + "课时");
            } else {
                vh.tvLessonNum.setText(data.get(position).getLesson_nums() + "课时");
            }

            vh.tvCountLearn.setText(data.get(position).getStudy_nums() + "人学习");
            vh.tvScore.setText(data.get(position).getScore_new() + "分");
            // Type 2 shows price over the struck original_price, and other types show the
            // gold-coin value over oldPrice. For type 1, whether these two views are visible is
            // settled later in the switch.
            vh.tvDiscountPrice.setText(type != 2 ? freeMoney : price);
            vh.tvOriginalPrice.setText(type != 2 ? oldPrice : original_price);
            vh.tvOriginalPrice.getPaint().setStrikeThruText(true);
            // The divider is hidden only under the last item of data.
            vh.line.setVisibility(position != data.size()-1 ? View.VISIBLE : View.GONE);

            // Tags are rebuilt from scratch on every bind. Without clearing, a recycled row would
            // keep the previous item's tags and add to them.
            vh.flexboxTag.removeAllViews();

            // The VIP discount tag comes first in the flex row. It is added only when cheap_rate
            // is above 0 and formats to a non-empty string, which is put into the str_vip_dis
            // template.
            Course.VipDiscountInfoEntity vipDiscountInfo = data.get(position).getVipDiscountInfo();
            if (vipDiscountInfo != null) {
                if (vipDiscountInfo.getCheap_rate() > 0) {
                    String formatFloat = StringUtils.formatFloat(vipDiscountInfo.getCheap_rate());
                    if (!TextUtils.isEmpty(formatFloat)) {
                        String vip_dis = String.format(hostContext.getString(R.string.str_vip_dis), formatFloat);
                        vh.flexboxTag.addView(createTagView(1, vip_dis));
                    }
                }
            }

            // Each case sets the visibility of the optional row parts for its course type. Types
            // outside 1 to 4 enter no case, so those views keep whatever visibility the holder had
            // from its previous bind.
            switch (type) {
                case 4: {
                    vh.tvName.setVisibility(View.VISIBLE);
                    vh.tvLessonNum.setVisibility(View.VISIBLE);
                    vh.ivDot2.setVisibility(View.VISIBLE);
                    vh.tvScore.setVisibility(View.VISIBLE);
                    vh.space.setVisibility(View.GONE);
                    vh.tvVipFree.setVisibility(View.VISIBLE);

                }
                break;

                case 2: {

                    vh.tvName.setVisibility(View.GONE);
                    vh.tvLessonNum.setVisibility(View.VISIBLE);
                    vh.ivDot2.setVisibility(View.GONE);
                    vh.tvScore.setVisibility(View.GONE);
                    vh.space.setVisibility(View.GONE);
                    vh.tvVipFree.setVisibility(View.GONE);

                    // Type 2 always gets a savings tag built from save_price; for example, a
                    // save_price of 20 gives the text 立省20元.
                    String text = "立省" + data.get(position).getSave_price() + "元";
                    vh.flexboxTag.addView(createTagView(3, text));

                    vh.tvDiscountPrice.setVisibility(View.VISIBLE);
                    vh.tvOriginalPrice.setVisibility(View.VISIBLE);
                    vh.layoutOne.setVisibility(View.VISIBLE);
                }
                break;

                case 3: {
                    vh.tvName.setVisibility(View.VISIBLE);
                    vh.tvLessonNum.setVisibility(View.GONE);
                    vh.ivDot2.setVisibility(View.GONE);
                    vh.tvScore.setVisibility(View.GONE);
                    vh.space.setVisibility(View.GONE);
                    vh.tvVipFree.setVisibility(View.GONE);
                    vh.layoutOne.setVisibility(View.GONE);
                }
                break;

                case 1: {

                    vh.tvName.setVisibility(View.VISIBLE);
                    vh.tvLessonNum.setVisibility(View.GONE);
                    vh.ivDot2.setVisibility(View.VISIBLE);
                    vh.tvScore.setVisibility(View.VISIBLE);
                    vh.space.setVisibility(View.GONE);
                    vh.tvVipFree.setVisibility(View.GONE);

                    // Type 1 pricing picks one of three displays. It shows the VIP text when isVip
                    // is 1, the "免费" label when the gold-coin value is empty, "0" or "0.00", and
                    // the prices otherwise. The match is textual, so "0.0" takes the priced
                    // branch.
                    if (isVip == 1) {
                        vh.tvVipFree.setText(data.get(position).getVipStr());
                        vh.tvVipFree.setVisibility(View.VISIBLE);
                        vh.tvDiscountPrice.setVisibility(View.GONE);
                        vh.tvOriginalPrice.setVisibility(View.GONE);
                        vh.layoutOne.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(freeMoney)
                            || String.valueOf(freeMoney).equals("0")
                            || String.valueOf(freeMoney).equals("0.00")) {
                        vh.tvVipFree.setText("免费");
                        vh.tvVipFree.setVisibility(View.VISIBLE);
                        vh.tvDiscountPrice.setVisibility(View.GONE);
                        vh.tvOriginalPrice.setVisibility(View.GONE);
                        vh.layoutOne.setVisibility(View.VISIBLE);
                    } else {
                        // When the gold-coin value equals oldPrice as a string, the struck-through
                        // original price is hidden because it would repeat the same amount. For
                        // example, "99" and "99" show one price, while "99" and "129" show both.
                        if (freeMoney.equals(oldPrice)) {
                            vh.tvDiscountPrice.setVisibility(View.VISIBLE);
                            vh.tvOriginalPrice.setVisibility(View.GONE);
                        } else {
                            vh.tvDiscountPrice.setVisibility(View.VISIBLE);
                            vh.tvOriginalPrice.setVisibility(View.VISIBLE);
                        }
                        // Sale tags appear only on priced type 1 rows, in list order after any VIP
                        // discount tag, and in the plain tag style.
                        if (saleTag != null && !saleTag.isEmpty()) {
                            for (String item : saleTag) {
                                vh.flexboxTag.addView(createTagView(3, item));
                            }
                        }

                        vh.tvVipFree.setVisibility(View.GONE);
                        vh.layoutOne.setVisibility(View.VISIBLE);
                    }
                }
                break;

            }

            // The row layout depends on whether any tag was added. With tags, the item and the
            // title wrap their content. Without tags, the item fills its parent and the title gets
            // height 0 and weight 1, so it takes the space left over.
            if (vh.flexboxTag.getChildCount() > 0){
                vh.flexboxTag.setVisibility(View.VISIBLE);
                vh.layoutItem.setLayoutParams((new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                vh.tvTitle.setLayoutParams(layoutParams);
            }else {
                vh.flexboxTag.setVisibility(View.GONE);
                vh.layoutItem.setLayoutParams((new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                vh.tvTitle.setLayoutParams(layoutParams);
            }

            // The listener captures the position at bind time and looks the item up in data again
            // on click. The click is reported to the tracker whether or not a listener is set.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(data.get(position));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }else if (holder.getItemViewType() == trainViewType) {
            // Train rows show the introduction in the count-learn slot and the price behind a yen
            // sign; for example, price "199" shows ￥199.
            TrainViewHolder vh = (TrainViewHolder) holder;

            if (data.size() <= position) {
                return;
            }

            vh.tvTitle.setText(data.get(position).getTitle());

            Glide.with(hostContext)
                    .load(data.get(position).getImage_url())
                    .error(R.drawable.lesson_default1)
                    .into(vh.ivIcon);

            vh.tvCountLearn.setText(data.get(position).getIntroduction());

            vh.tvPrice.setText("￥"+data.get(position).getPrice());

            if (!TextUtils.isEmpty(data.get(position).getImageMarker())) {
                Glide.with(hostContext)
                        .load(data.get(position).getImageMarker())
                        .into(vh.ivLeftTag);
                vh.ivLeftTag.setVisibility(View.VISIBLE);
            } else {
                vh.ivLeftTag.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.get(position).getTag_img())) {
                Glide.with(hostContext)
                        .load(data.get(position).getTag_img())
                        .into(vh.ivRightTag);
                vh.ivRightTag.setVisibility(View.VISIBLE);
            } else {
                vh.ivRightTag.setVisibility(View.GONE);
            }
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(data.get(position));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }else if (holder.getItemViewType() == specialViewType) {
            // Special rows are bound like train rows but without a price, and the introduction
            // goes into tvCountLearn.
            SpecialViewHolder vh = (SpecialViewHolder) holder;

            if (data.size() <= position) {
                return;
            }

            vh.tvTitle.setText(data.get(position).getTitle());

            Glide.with(hostContext)
                    .load(data.get(position).getImage_url())
                    .error(R.drawable.lesson_default1)
                    .into(vh.ivIcon);

            vh.tvCountLearn.setText(data.get(position).getIntroduction());

            if (!TextUtils.isEmpty(data.get(position).getImageMarker())) {
                Glide.with(hostContext)
                        .load(data.get(position).getImageMarker())
                        .into(vh.ivLeftTag);
                vh.ivLeftTag.setVisibility(View.VISIBLE);
            } else {
                vh.ivLeftTag.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.get(position).getTag_img())) {
                Glide.with(hostContext)
                        .load(data.get(position).getTag_img())
                        .into(vh.ivRightTag);
                vh.ivRightTag.setVisibility(View.VISIBLE);
            } else {
                vh.ivRightTag.setVisibility(View.GONE);
            }
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(data.get(position));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Mirrors getItemViewType: TYPE_FOOTER builds the ordinary course row, and TYPE_HEADER builds
     * the base class's default footer holder. Any other unmatched type is left to the base
     * adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return createDataViewHolder(group);

        }else if (viewType == TYPE_HEADER) {
            return createDefaultFooterViewHolder(group);

        }else if (viewType == trainViewType) {
            return createTrainViewHolder(group);
        }else if (viewType == specialViewType) {
            return createSpecialViewHolder(group);
        }
        return super.onCreateViewHolder(group, viewType);
    }

    /**
     * Inflated against the parent for its layout params but not attached, because RecyclerView
     * adds item views itself.
     */
    protected RecyclerView.ViewHolder createSpecialViewHolder(ViewGroup group) {
        return new SpecialViewHolder(LayoutInflater.from(hostContext).inflate(R.layout.item_course_navigation_special, group, false));
    }

    protected RecyclerView.ViewHolder createTrainViewHolder(ViewGroup group) {
        return new TrainViewHolder(LayoutInflater.from(hostContext).inflate(R.layout.item_course_navigation_train, group, false));
    }

    /**
     * Builds one chip for the flexbox. Type 1 inflates the VIP discount layout and writes the text
     * into its tv_vip_dis view. Any other type inflates a TextView layout, and type 2 also gets a
     * leading drawable. Because inflation passes no parent, the layout's own root params are not
     * applied, so FlexboxLayout params with dip_4 top and dip_5 right margins are set in code for
     * both styles.
     */
    private View createTagView(int type, String text) {
        if (type == 1) {
            View view = LayoutInflater.from(hostContext)
                    .inflate(R.layout.layout_vip_dis_tag, null);
            TextView viewById = view.findViewById(R.id.tv_vip_dis);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = hostContext.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            layoutParams.rightMargin = hostContext.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            view.setLayoutParams(layoutParams);
            viewById.setText(text);
            return view;
        }else {
            // The cast requires selected_course_activity_tag to have a TextView as its root.
            TextView tagView = (TextView) LayoutInflater.from(hostContext)
                    .inflate(R.layout.selected_course_activity_tag, null);

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.topMargin = hostContext.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            layoutParams.rightMargin = hostContext.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            tagView.setLayoutParams(layoutParams);
            tagView.setText(text);

            //秒杀
            if (type == 2) {
                tagView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_seckill, 0, 0, 0);
            }
            return tagView;
        }
    }

    /**
     * Overrides the base adapter's data-row factory, and onCreateViewHolder calls it for
     * TYPE_FOOTER.
     */
    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup group) {
        return new CourseViewHolder(LayoutInflater.from(hostContext).inflate(R.layout.item_course, group, false));
    }

    /**
     * Holder for the ordinary course row. ButterKnife.bind in the constructor fills the annotated
     * fields through CourseViewHolder_ViewBinding, so each id must exist in item_course.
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

        CourseViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for special rows, filled by SpecialViewHolder_ViewBinding from
     * item_course_navigation_special.
     */
    static class SpecialViewHolder extends RecyclerView.ViewHolder {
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

        SpecialViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Holder for train rows: the special holder's fields plus tvPrice, filled from
     * item_course_navigation_train.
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
        TextView tvPrice;

        TrainViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the tapped CourseBean, which is looked up in data at the row's bound position.
     */
    public interface OnItemClickListener {
        void onItemClick(CourseBean bean);
    }

    /**
     * May stay null, and every click handler checks it before calling.
     */
    private NavigationCourseListAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(NavigationCourseListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Reports no header rows to the base adapter.
     */
    @Override
    protected int getHeaderCount() {
        return 0;
    }
}
