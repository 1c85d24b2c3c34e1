/*
 * Shows recommended courses as rows of a RecyclerView that are drawn from the adapter's data list.
 * Every position reports the same view type, so every row is created by createDataViewHolder from
 * one layout, and the header count of zero means a position indexes data directly. Binding fills
 * cover, title, counts and price text. bindPriceViews then sets price colours, which price labels
 * are visible and how many lines the title may use. Taps open a package page for "special" items
 * and a course page for all others.
 */
package com.evvifen.student.course.master_live;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.RoundedCornersTransformation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class LiveRecommendCourseAdapter extends AbsRecyclerAdapter<List<LiveRecommendCourse>> {
    private Context mContext;
    /**
     * Pixel size of the cover's rounded corners, read once from the dip_4 dimension.
     */
    private int cornerRadius;

    public LiveRecommendCourseAdapter(Context context) {
        super(context);
        mContext = context;
        cornerRadius = mContext.getResources().getDimensionPixelOffset(R.dimen.dip_4);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns TYPE_FOOTER, so onCreateViewHolder and onBindViewHolder treat
        // every row as a course row.
        return TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return createDataViewHolder(parent);
        }
        // Other view types fall back to the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected int getHeaderCount() {
        // With no header rows, position maps straight to an index in data.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            final RecommentCourseViewHolder recommentHolder = (RecommentCourseViewHolder) holder;
            // The row's course comes from data at the same index as the adapter position.
            final LiveRecommendCourse course = data.get(position);
            final String recommendType = course.getRecommend_type();
            Glide.with(mContext)
                    .load(course.getImage())
                    .apply(new RequestOptions().transform(new RoundedCornersTransformation(mContext, cornerRadius)))
                    .into(recommentHolder.ivCourseCoverImg);
            recommentHolder.tvCourseTitle.setText(course.getTitle());
            // For "special" items the count gets the "课程" suffix and the price is shown raw. Other
            // items get "课时", and a new_price of exactly "0" shows "免费".
            if (TextUtils.equals("special", recommendType)) {
                recommentHolder.tvCourseTotalNum.setText(course.getLesson_num() + "课程");
                recommentHolder.tvCurrentPrice.setText(course.getPrice());
            } else {
                recommentHolder.tvCourseTotalNum.setText(course.getLesson_num() + "课时");
                if (TextUtils.equals("0", course.getNew_price())) {
                    recommentHolder.tvCurrentPrice.setText("免费");
                } else {
                    recommentHolder.tvCurrentPrice.setText(String.format(mContext.getResources().getString(R.string.course_cur_price_format_text), course.getNew_price()));
                }
            }
            recommentHolder.tvStudyNum.setText(course.getStudy_num() + "人学习");
            // Strike-through is set on every bind so recycled rows keep the crossed-out old price
            // style.
            recommentHolder.tvOldPrice.getPaint().setStrikeThruText(true);
            // Runs last, so its settings for the price labels and the title line limit are what
            // the row finally shows.
            bindPriceViews(course, recommentHolder);

            // A new listener replaces the previous one on each bind, so a recycled row opens the
            // course it now shows.
            recommentHolder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (TextUtils.equals("special", recommendType)) {
                        IntentUtils.openPackageDetail(mContext, course.getId());
                    } else {
                        IntentUtils.startCourseDetailTracked(mContext, course.getId(), null);
                    }
                    // The click is reported to the Sensors Data tracking helper after navigation
                    // has started.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_recomment_course, parent, false);
        return new RecommentCourseViewHolder(view);
    }

    /**
     * Visibility, colour and line limits are set explicitly in the branches below because a
     * recycled holder keeps whatever the previous row set.
     */
    private void bindPriceViews(LiveRecommendCourse course, RecommentCourseViewHolder recommentCourseViewHolder) {
        // Member-free wins first: when is_vip is "1" the price rules below are skipped, all extra
        // price labels are hidden and the title may use two lines.
        if (TextUtils.equals("1", course.getIs_vip())) {
            recommentCourseViewHolder.tvCurrentPrice.setText("会员免费");
            recommentCourseViewHolder.tvCurrentPrice.setTextColor(mContext.getResources().getColor(R.color.color_CE323D));
            recommentCourseViewHolder.tvOldPrice.setVisibility(View.GONE);
            recommentCourseViewHolder.tvDiscount.setVisibility(View.GONE);
            recommentCourseViewHolder.tvSpecialDiscount.setVisibility(View.GONE);
            recommentCourseViewHolder.tvCourseTitle.setMaxLines(2);
        } else {
            final String recommend_type = course.getRecommend_type();
            String nowPrice = course.getPrice();
            // Only the exact texts "0" and "0.00" count as free. For example, a price of "0.00"
            // shows "免费" in red and hides every other price label.
            if (TextUtils.equals("0", nowPrice) || TextUtils.equals("0.00", nowPrice)) {
                recommentCourseViewHolder.tvCurrentPrice.setText("免费");
                recommentCourseViewHolder.tvCurrentPrice.setTextColor(mContext.getResources().getColor(R.color.color_CE323D));
                recommentCourseViewHolder.tvOldPrice.setVisibility(View.GONE);
                recommentCourseViewHolder.tvDiscount.setVisibility(View.GONE);
                recommentCourseViewHolder.tvSpecialDiscount.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals("special", recommend_type)) {
                    String originPrice = course.getSave_price();
                    recommentCourseViewHolder.tvDiscount.setVisibility(View.GONE);
                    recommentCourseViewHolder.tvCourseTitle.setMaxLines(1);
                    // Special item with save_price "20": the red current price, the struck
                    // original_price and the save label are shown. A save_price of "0" shows only
                    // the plain price in the primary colour.
                    if (TextUtils.equals("0", originPrice) || TextUtils.equals("0.00", originPrice)) {
                        recommentCourseViewHolder.tvCurrentPrice.setText(String.format(mContext.getResources().getString(R.string.course_cur_price_format_text), course.getPrice()));
                        recommentCourseViewHolder.tvCurrentPrice.setTextColor(mContext.getResources().getColor(R.color.primary_text));
                        recommentCourseViewHolder.tvOldPrice.setVisibility(View.GONE);
                        recommentCourseViewHolder.tvSpecialDiscount.setVisibility(View.GONE);
                    } else {
                        recommentCourseViewHolder.tvCurrentPrice.setText(String.format(mContext.getResources().getString(R.string.course_cur_price_format_text), course.getPrice()));
                        recommentCourseViewHolder.tvCurrentPrice.setTextColor(mContext.getResources().getColor(R.color.color_CE323D));
                        recommentCourseViewHolder.tvOldPrice.setVisibility(View.VISIBLE);
                        recommentCourseViewHolder.tvSpecialDiscount.setVisibility(View.VISIBLE);
                        recommentCourseViewHolder.tvOldPrice.setText(String.format(mContext.getResources().getString(R.string.course_cur_price_format_text), course.getOriginal_price()));
                        recommentCourseViewHolder.tvSpecialDiscount.setText(String.format(mContext.getResources().getString(R.string.live_package_save_value), course.getSave_price()));
                    }

                } else {
                    String newPrice = course.getNew_price();
                    recommentCourseViewHolder.tvSpecialDiscount.setVisibility(View.GONE);
                    // A new_price of "0" or "0.00" means there is no discount, so the regular
                    // price is shown alone in the primary colour. Otherwise the red new price is
                    // shown over the struck regular price.
                    if (TextUtils.equals("0", newPrice) || TextUtils.equals("0.00", newPrice)) {
                        recommentCourseViewHolder.tvCurrentPrice.setText(String.format(mContext.getResources().getString(R.string.course_cur_price_format_text), course.getPrice()));
                        recommentCourseViewHolder.tvCurrentPrice.setTextColor(mContext.getResources().getColor(R.color.primary_text));
                        recommentCourseViewHolder.tvOldPrice.setVisibility(View.GONE);
                    } else {
                        recommentCourseViewHolder.tvCurrentPrice.setText(String.format(mContext.getResources().getString(R.string.course_cur_price_format_text), course.getNew_price()));
                        recommentCourseViewHolder.tvCurrentPrice.setTextColor(mContext.getResources().getColor(R.color.color_CE323D));
                        recommentCourseViewHolder.tvOldPrice.setVisibility(View.VISIBLE);
                        recommentCourseViewHolder.tvDiscount.setVisibility(View.VISIBLE);
                        recommentCourseViewHolder.tvOldPrice.setText(String.format(mContext.getResources().getString(R.string.course_cur_price_format_text), course.getPrice()));
                    }
                    if (!TextUtils.isEmpty(course.getAct_des())) {
                        recommentCourseViewHolder.tvDiscount.setText(course.getAct_des());
                        recommentCourseViewHolder.tvDiscount.setVisibility(View.VISIBLE);
                        recommentCourseViewHolder.tvCourseTitle.setMaxLines(1);
                    } else {
                        recommentCourseViewHolder.tvDiscount.setVisibility(View.GONE);
                        recommentCourseViewHolder.tvCourseTitle.setMaxLines(2);
                    }
                }
            }
        }
    }

    static class RecommentCourseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_course_cover_img)
        ImageView ivCourseCoverImg;
        @BindView(R.id.tv_course_title)
        TextView tvCourseTitle;
        @BindView(R.id.tv_course_total_num)
        TextView tvCourseTotalNum;
        @BindView(R.id.tv_divider)
        TextView tvDivider;
        @BindView(R.id.tv_study_num)
        TextView tvStudyNum;
        @BindView(R.id.tv_current_price)
        TextView tvCurrentPrice;
        @BindView(R.id.tv_old_price)
        TextView tvOldPrice;
        @BindView(R.id.tv_discount)
        TextView tvDiscount;
        @BindView(R.id.ll_content)
        RelativeLayout llContent;
        @BindView(R.id.tv_special_discount)
        TextView tvSpecialDiscount;

        RecommentCourseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
