/*
 * Fills a RecyclerView list of recommended courses from the inherited CourseBean data list, with
 * one row layout for every item. onCreateViewHolder inflates the row, and CourseViewHolder has its
 * views bound through ButterKnife. onBindViewHolder then loads the images with Glide, sets the
 * texts, and picks which views are visible from the course type, the VIP flag and the price
 * strings. Tags are rebuilt in the flexbox on each bind through createTagView, and whether any tag
 * exists changes the layout params of the item and the title. Row clicks are passed to the
 * listener from setOnItemClickListener and then reported to Sensors analytics.
 */
package com.evvifen.student.course.detail.revision;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.StringUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * getHeaderCount returns 0, so each adapter position is used directly as an index into data.
 */
public class RevisionRecommentAdapter extends AbsRecyclerAdapter<ArrayList<CourseBean>> {


    /**
     * Used for Glide requests, layout inflation, string and dimension lookups.
     */
    private final Context mContext;

    public interface OnItemClickListener {
        void onItemClick(CourseBean data);
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Defaults to false when the one-argument constructor is used; when true, the try-study label
     * is shown for course type 3 only.
     */
    private boolean tryStudyEnabled;

    public RevisionRecommentAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public RevisionRecommentAdapter(Context context, boolean tryStudyEnabled) {
        super(context);
        this.mContext = context;
        this.tryStudyEnabled = tryStudyEnabled;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final CourseViewHolder courseHolder = (CourseViewHolder) holder;
        // A position at or beyond the data size returns before any view is touched, so the holder
        // keeps its previous contents.
        if (data.size() <= i) {
            return;
        }

        // Type and price strings are read once here and reused by the price texts and the type
        // switch below.
        int courseType = data.get(i).getCourse_type();
        List<String> saleTagList = this.data.get(i).getSaleTag();
        String gold_coin = data.get(i).getGoldCoin();
        String old_price = data.get(i).getOldPrice();
       String price = data.get(i).getPrice();
       String original_price = data.get(i).getOriginal_price();
        int isVip = data.get(i).getIsVip();
        // The placeholder drawable shows until the cover image loads.
        Glide.with(mContext).load(data.get(i).getImage_url()).apply(new RequestOptions().placeholder(R.drawable.lesson_default1)).into(courseHolder.ivIcon);

        // The left marker is hidden whenever the marker URL is empty, so a recycled row does not
        // keep an earlier item's marker.
        if (!TextUtils.isEmpty(data.get(i).getImageMarker())) {
            Glide.with(mContext).load(data.get(i).getImageMarker()).into(courseHolder.ivLeftTag);
            courseHolder.ivLeftTag.setVisibility(View.VISIBLE);
        } else {
            courseHolder.ivLeftTag.setVisibility(View.GONE);
        }

        // Cancels the bitmap request this recycled holder made for an earlier item, so a late
        // result cannot show that item's right tag on this row.
        if (courseHolder.rightTagTarget != null) {
            Glide.with(mContext).clear(courseHolder.rightTagTarget);
        }
        // Stays hidden until the new bitmap arrives and passes the size checks in onResourceReady.
        courseHolder.ivRightTag.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.get(i).getTag_img())) {
            try {
                // The returned target is stored on the holder so that the next bind can clear it.
                courseHolder.rightTagTarget = Glide.with(mContext)
                        .asBitmap()
                        .load(data.get(i).getTag_img())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    if (resource != null) {
                                        int width = resource.getWidth();
                                        int height = resource.getHeight();

                                        if (width > 0 && height > 0) {
                                            // The 15dp value becomes the shown height and
                                            // imagHeight the width scaled by the aspect ratio;
                                            // override takes width first, so a 90x30 bitmap with
                                            // 15dp = 45px gives scale 3.0 and override(135, 45).
                                            float scale = (float) width / (float) height;
                                            int imagWidth = DisplayUtil.dpToPx(mContext, 15.0F);
                                            int imagHeight = (int) (imagWidth * scale);

                                            // The int cast can produce 0 for a very tall, narrow
                                            // bitmap, and such a result leaves the tag hidden.
                                            if (imagWidth > 0 && imagHeight > 0) {
                                                Glide.with(courseHolder.ivRightTag).load(resource).override(imagHeight, imagWidth).into(courseHolder.ivRightTag);
                                                courseHolder.ivRightTag.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any failure is only logged, and the right tag stays GONE.
                                    e.printStackTrace();
                                }

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The right tag stays GONE when the tag URL is empty.
            courseHolder.ivRightTag.setVisibility(View.GONE);
        }

        // Text views are set for every type; the switch below decides which of them are visible.
        courseHolder.tvTitle.setText(data.get(i).getTitle());
        courseHolder.tvName.setText(data.get(i).getReal_name());

        //如果是套餐包的逻辑处理
        if (data.get(i).getCourse_type() == 2)
            courseHolder.tvLessonNum.setText(data.get(i).getCourse_nums() + "课时");
        else
            courseHolder.tvLessonNum.setText(data.get(i).getLesson_nums() + "课时");

        // The numbers are joined to fixed suffixes for learner count and score.
        courseHolder.tvCountLearn.setText(data.get(i).getStudy_nums() + "人学习");
        courseHolder.tvScore.setText(data.get(i).getScore_new() + "分");
        // Package courses (type 2) show price over original_price, while the other types show
        // gold_coin over old_price.
        courseHolder.tvDiscountPrice.setText(courseType != 2 ? gold_coin : price);
        courseHolder.tvOriginalPrice.setText(courseType != 2 ? old_price : original_price);
        // The strike-through flag is set on the paint at every bind, so the original price is
        // always drawn struck through.
        courseHolder.tvOriginalPrice.getPaint().setStrikeThruText(true);
        // The divider is hidden under the last row only.
        courseHolder.line.setVisibility(i != data.size() - 1 ? View.VISIBLE : View.GONE);

        if (tryStudyEnabled && data.get(i).getCourse_type() == 3) {
            courseHolder.tryStudy.setVisibility(View.VISIBLE);
        } else {
            courseHolder.tryStudy.setVisibility(View.GONE);
        }
        //清除标签(避免数据乱)
        courseHolder.flexboxTag.removeAllViews();
        // The VIP discount tag is added before any other tag, so it always comes first in the
        // flexbox.
        Course.VipDiscountInfoEntity vipDiscountInfo = data.get(i).getVipDiscountInfo();
        //拼接Vip专享
        if (vipDiscountInfo != null && vipDiscountInfo.getCheap_rate() > 0) {
            // The tag is added only when the rate is above 0 and the formatted text is not empty.
            String cheap_rate = StringUtils.formatDiscount(vipDiscountInfo.getCheap_rate());
            if (!TextUtils.isEmpty(cheap_rate)) {
                // The formatted rate fills the str_vip_dis resource template.
                String str_vip_tag = String.format(mContext.getString(R.string.str_vip_dis), cheap_rate);
                //会员专享标签
                courseHolder.flexboxTag.addView(createTagView(1, str_vip_tag));
            }
        }
        // A type outside 1 to 4 changes none of these visibilities, so the views keep what the
        // last bind of this holder set.
        switch (courseType) {
            case 1:
                courseHolder.tvName.setVisibility(View.VISIBLE);
                courseHolder.tvLessonNum.setVisibility(View.GONE);
                courseHolder.ivDot2.setVisibility(View.VISIBLE);
                courseHolder.tvScore.setVisibility(View.VISIBLE);
                courseHolder.space.setVisibility(View.GONE);
                courseHolder.tvVipFree.setVisibility(View.GONE);
                // Type 1 has three price cases, checked in this order: VIP course, free course,
                // and paid course.
                if (isVip == 1) {
                    courseHolder.tvVipFree.setText(data.get(i).getVipStr());
                    courseHolder.tvVipFree.setVisibility(View.VISIBLE);
                    courseHolder.tvDiscountPrice.setVisibility(View.GONE);
                    courseHolder.tvOriginalPrice.setVisibility(View.GONE);
                    courseHolder.layoutOne.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(gold_coin) || "0".equals(gold_coin) || "0.00".equals(gold_coin)) {
                    // Free means gold_coin is empty or exactly "0" or "0.00"; any other string
                    // goes to the paid case.
                    courseHolder.tvVipFree.setText("免费");
                    courseHolder.tvVipFree.setVisibility(View.VISIBLE);
                    courseHolder.tvDiscountPrice.setVisibility(View.GONE);
                    courseHolder.tvOriginalPrice.setVisibility(View.GONE);
                    courseHolder.layoutOne.setVisibility(View.VISIBLE);
                } else {
                    // Equal strings such as "99" and "99" mean no discount, so the struck-through
                    // original price is hidden.
                    if (gold_coin.equals(old_price)) {
                        courseHolder.tvDiscountPrice.setVisibility(View.VISIBLE);
                        courseHolder.tvOriginalPrice.setVisibility(View.GONE);
                        courseHolder.layoutOne.setVisibility(View.VISIBLE);
                    } else {
                        courseHolder.tvDiscountPrice.setVisibility(View.VISIBLE);
                        courseHolder.tvOriginalPrice.setVisibility(View.VISIBLE);
                        courseHolder.layoutOne.setVisibility(View.VISIBLE);
                    }

                    //判断标签是否为空
                    if (saleTagList != null && !saleTagList.isEmpty()) {
                        // Sale tags are added only in the paid case of type 1.
                        for (String tag : saleTagList) {
                            courseHolder.flexboxTag.addView(createTagView(3, tag));
                        }
                    }
                    // The VIP/free label is hidden for paid courses.
                    courseHolder.tvVipFree.setVisibility(View.GONE);
                }
                break;

            // Package rows always get a savings tag, built from save_price, for example a
            // save_price of 20 is placed between the fixed prefix and suffix.
            case 2://套餐包
                courseHolder.tvName.setVisibility(View.GONE);
                courseHolder.tvLessonNum.setVisibility(View.VISIBLE);
                courseHolder.ivDot2.setVisibility(View.GONE);
                courseHolder.tvScore.setVisibility(View.GONE);
                courseHolder.space.setVisibility(View.GONE);
                courseHolder.tvVipFree.setVisibility(View.GONE);


                String save_price = "打包买省" + data.get(i).getSave_price() + "元";
                courseHolder.flexboxTag.addView(createTagView(3, save_price));
                courseHolder.tvDiscountPrice.setVisibility(View.VISIBLE);
                courseHolder.tvOriginalPrice.setVisibility(View.VISIBLE);
                courseHolder.layoutOne.setVisibility(View.VISIBLE);
                break;

            // Type 3 hides layoutOne, so no price block is shown for it.
            case 3://试学课程
                courseHolder.tvName.setVisibility(View.VISIBLE);
                courseHolder.tvLessonNum.setVisibility(View.GONE);
                courseHolder.ivDot2.setVisibility(View.GONE);
                courseHolder.tvScore.setVisibility(View.GONE);
                courseHolder.space.setVisibility(View.GONE);
                courseHolder.tvVipFree.setVisibility(View.GONE);
                courseHolder.layoutOne.setVisibility(View.GONE);

                break;

            // Type 4 shows tvVipFree without setting its text, and does not touch layoutOne or the
            // price views, so those keep the state from an earlier bind.
            case 4:
                courseHolder.tvName.setVisibility(View.VISIBLE);
                courseHolder.tvLessonNum.setVisibility(View.VISIBLE);
                courseHolder.ivDot2.setVisibility(View.VISIBLE);
                courseHolder.tvScore.setVisibility(View.VISIBLE);
                courseHolder.space.setVisibility(View.GONE);

                courseHolder.tvVipFree.setVisibility(View.VISIBLE);
                break;
        }

        // When tags exist the item wraps its content and the title wraps; when none exist the item
        // fills its parent and the title takes the remaining height through a weight of 1 with
        // height 0.
        if (courseHolder.flexboxTag.getChildCount() > 0) {
            courseHolder.flexboxTag.setVisibility(View.VISIBLE);
            courseHolder.layoutItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            courseHolder.tvTitle.setLayoutParams(itemParams);
        } else {
            courseHolder.flexboxTag.setVisibility(View.GONE);
            courseHolder.layoutItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F);
            courseHolder.tvTitle.setLayoutParams(itemParams);
        }

        // A new listener is set on each bind, and it captures the index i given at bind time.
        courseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(data.get(i));
                }
                // The click is tracked whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout and holder.
        return createDataViewHolder(parent);
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        CourseViewHolder holder = new CourseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course_detail_recommend, parent, false));
        return holder;
    }

    /**
     * Type 1 inflates the VIP discount layout, type 2 adds a seckill icon to a plain tag, and any
     * other type gives a plain text tag; this adapter passes only 1 and 3.
     */
    private View createTagView(int type, String content) {
        if (type == 1) {//vip标签
            // The view is inflated with a null parent, so its FlexboxLayout params and margins are
            // set by hand below.
            View vipDisView = LayoutInflater.from(mContext).inflate(R.layout.layout_vip_dis_tag, null);
            TextView tvVipDis = vipDisView.findViewById(R.id.tv_vip_dis);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = this.mContext.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            lp.rightMargin = this.mContext.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            vipDisView.setLayoutParams(lp);
            tvVipDis.setText(content);

            return vipDisView;
        } else {
            // The cast requires the root of selected_course_activity_tag to be a TextView.
            TextView tagView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.selected_course_activity_tag, null);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = this.mContext.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            lp.rightMargin = this.mContext.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            tagView.setLayoutParams(lp);
            tagView.setText(content);
            if (type == 2) {
                tagView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_seckill, 0, 0, 0);
            }

            return tagView;
        }
    }

    @Override
    protected int getHeaderCount() {
        // No header rows, so no offset is taken from the adapter positions.
        return 0;
    }

    /**
     * ButterKnife fills the annotated fields when the holder is built, and they stay bound for the
     * holder's lifetime.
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
        @BindView(R.id.tv_try_study)
        TextView tryStudy;
        /**
         * The pending Glide target for the right tag, kept per holder so that the next bind can
         * clear it.
         */
        SimpleTarget<Bitmap> rightTagTarget;

        CourseViewHolder(View itemView) {
            super(itemView);
            // Finds the generated binding for this class and fills the annotated fields from
            // itemView.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * A null listener is allowed; clicks are then only tracked.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
