/*
 * Shows course rows in a RecyclerView and, when there are recommendations, an empty-state row, a
 * title row and the recommended courses after them, with an optional footer last. getItemCount
 * rebuilds a position-to-type map and the count of non-footer rows on every call. getItemViewType,
 * the notify calls in addRecommends and setShowFooter, and the recommend index in
 * bindRecommendViewHolder all read those values as the last getItemCount call left them.
 * onCreateViewHolder inflates a holder per type, and onBindViewHolder sends each row to the bind
 * method for its type.
 */
package com.evvifen.student.study;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.evvifen.student.study.VideoData.PackListEntity;
import com.evvifen.student.study.VideoData.TimeInfo;
import com.evvifen.student.study.VideoRecomment.PxbTrainEntity;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.CornerImageView;
import com.evvifen.student.views.RoundedCornersTransformation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class VideoCourseAdapter extends RecyclerView.Adapter<ViewHolder> {
    private ArrayList<PackListEntity> courseList;
    private ArrayList<PxbTrainEntity> recommendList;
    private Context context;
    private OnItemLongClickListener longClickListener;
    private boolean showFooter;
    /**
     * View type of the footer row; getItemViewType returns it for every position at or past
     * itemCount.
     */
    private int unknownViewType = -1;
    private int TYPE_COURSE = 2;//课程
    private int TYPE_RECOMMEND = 5;//推荐阅读
    /**
     * Type of the title row placed just before the recommend rows; onCreateViewHolder builds it
     * with createRecommendTitleViewHolder.
     */
    private int TYPE_FOOTER = 6;//推荐标题
    /**
     * Type of the row with the empty-state image and text; getItemCount adds it only when
     * recommends exist.
     */
    private int TYPE_EMPTY = 7;//空数据
    /**
     * Maps position to view type. getItemCount overwrites entries 0 to itemCount - 1 but never
     * removes higher ones, so entries from a longer earlier list can remain; getItemViewType
     * checks itemCount first to ignore them.
     */
    private final SparseIntArray viewTypes = new SparseIntArray(20);
    /**
     * The row count without the footer, as of the last getItemCount() call. The footer position,
     * the notify* ranges and the recommend index depend on it.
     */
    private int itemCount = 0;

    public VideoCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * A type matched by none of the branches gets a holder around a bare View, so it shows as a
     * blank row instead of failing.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_COURSE) {
            return createCourseViewHolder(parent);
        } else if (viewType == unknownViewType) {
            return createFooterViewHolder(parent);
        } else if (viewType == TYPE_RECOMMEND) {
            return createRecommendViewHolder(parent);
        } else if (viewType == TYPE_FOOTER) {
            return createRecommendTitleViewHolder(parent);
        } else if (viewType == TYPE_EMPTY) {
            return createEmptyViewHolder(parent);
        }
        return new ViewHolder(new View(context)) {
        };
    }

    /**
     * attachToRoot false gives the row the parent's layout params without adding it to the parent;
     * the RecyclerView attaches it itself.
     */
    private ViewHolder createFooterViewHolder(ViewGroup parent) {
        return new FooterLoadingViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.footer_loading_view_ll, parent, false));
    }

    private ViewHolder createCourseViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.rv_item_video_course, parent, false);
        return new VideoCourseViewHolder(itemView);
    }

    private ViewHolder createNoMoreViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.rv_item_total_data, parent, false);
        return new NoMoreViewHolder(itemView);
    }

    private ViewHolder createRecommendViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.rv_item_video_recomment, parent, false);
        return new RecommentViewHolder(itemView);
    }

    private ViewHolder createEmptyViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.layout_empty_data_study, parent, false);
        return new EmptyViewHolder(itemView);
    }

    /**
     * Example: 3 courses and 2 recommends place courses at 0 to 2, the empty row at 3, the title
     * at 4 and recommends at 5 and 6, so itemCount is 7 and the method returns 8 while showFooter
     * is set.
     */
    @Override
    public int getItemCount() {
        itemCount = 0;
        if (courseList != null && courseList.size() > 0) {
            for (int i = 0; i < courseList.size(); i++) {
                viewTypes.put(itemCount, TYPE_COURSE);
                itemCount++;
            }
        }

        if (recommendList != null && recommendList.size() > 0) {
            viewTypes.put(itemCount, TYPE_EMPTY);
            itemCount++;

            viewTypes.put(itemCount, TYPE_FOOTER);
            itemCount++;
            for (int i = 0; i < recommendList.size(); i++) {
                viewTypes.put(itemCount, TYPE_RECOMMEND);
                itemCount++;
            }
        }
        return showFooter ? itemCount + 1 : itemCount;
    }

    /**
     * Only the footer, when showFooter is set, sits at or past itemCount; this check also keeps
     * stale viewTypes entries from being returned.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < itemCount) {
            return viewTypes.get(position);
        } else {
            return unknownViewType;
        }
    }

    /**
     * Only course, recommend and empty rows take data; the title, footer and fallback rows keep
     * what their layout inflated.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_COURSE) {
            bindCourseViewHolder((VideoCourseViewHolder) holder, position);
        } else if (viewType == TYPE_RECOMMEND) {
            bindRecommendViewHolder((RecommentViewHolder) holder, position);
        } else if (viewType == TYPE_EMPTY) {
            bindEmptyViewHolder((EmptyViewHolder) holder, position);
        }

    }


    /**
     * position must be a valid index into a non-null courseList. The full refresh lets
     * getItemCount move the empty, title and recommend rows up by one.
     */
    public void removeItem(int position) {
        courseList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list objects themselves, so later addCourses and addRecommends calls append
     * into the caller's lists. Either list may be null, which adds no rows for it.
     */
    public void setData(ArrayList<PackListEntity> courseList, ArrayList<PxbTrainEntity> recommendList) {
        this.courseList = courseList;
        this.recommendList = recommendList;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input changes nothing and sends no notification. Example: 10 courses plus 5
     * new insert 5 rows at position 15 - 5 = 10. When courseList was null the list itself is
     * adopted and the insert starts at 0.
     */
    public void addCourses(ArrayList<PackListEntity> list) {
        if (list == null || list.size() == 0) return;
        if (courseList == null) {
            courseList = list;
        } else {
            courseList.addAll(list);
        }

        // The new courses follow the ones shown before, ahead of the empty, title and recommend
        // rows.
        notifyItemRangeInserted(courseList.size() - list.size(), list.size());
    }


    private ViewHolder createRecommendTitleViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.rv_item_recomment_title, parent, false);
        return new RecommentTitleViewHolder(itemView);
    }

    /**
     * Example: with 10 courses and no recommends, itemCount is 10, so adding 4 inserts 6 rows at
     * 10: the empty row, the title and the 4 recommends; adding 3 more then inserts 3 at 16. A
     * recommend list that was non-null but empty also counts as first, since its size after addAll
     * equals list.size().
     */
    public void addRecommends(ArrayList<PxbTrainEntity> list) {
        if (list == null || list.size() == 0) return;
        if (recommendList == null) {
            recommendList = list;
        } else {
            recommendList.addAll(list);
        }

        // Recommends are the last rows, so the new ones start at the itemCount from before this
        // append. The first recommends also bring the empty and title rows.
        notifyItemRangeInserted(itemCount,
                recommendList.size() > list.size() ? list.size() : list.size() + 2);
    }


    /**
     * The footer is placed at index itemCount, right after the last data row. Example: with
     * itemCount 16 the footer is position 16 and getItemCount returns 17.
     */
    public void setShowFooter(boolean show) {
        this.showFooter = show;

        if (show) {
            // add footer
            notifyItemInserted(itemCount);
        } else {
            // remove footer
            notifyItemRemoved(itemCount);
        }
    }

    /**
     * The course rows' long-press handlers read this field when they fire, so a listener set after
     * binding still receives the event.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Receives the bound row position with the course's id and is_special value;
     * ListPresenter.onItemLongClick takes the same parameters.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position, String course_id, String is_special);
    }


    static class VideoCourseViewHolder extends ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_course_info)
        TextView tvCourseInfo;
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_right)
        LinearLayout llRight;
        @BindView(R.id.tv_expire)
        TextView tvExpire;
        @BindView(R.id.iv_time)
        ImageView ivTime;

        VideoCourseViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Opens the course detail screen by id through IntentUtils, with the fixed second argument "3"
     * that course rows pass.
     */
    public void openCourse(PackListEntity course) {
        IntentUtils.startCourseDetailTracked(context, course.getId(), "3");
    }

    private void bindCourseViewHolder(final VideoCourseViewHolder holder, final int position) {
        // position indexes courseList directly because course rows occupy positions 0 to
        // courseList.size() - 1.
        final PackListEntity course = courseList.get(position);
        holder.tvTitle.setText(course.getTitle());
        // The lesson count part is added only when lesson_nums is non-empty; the course count text
        // appears in both cases.
        if (!TextUtils.isEmpty(course.getLesson_nums())){
            holder.tvCourseInfo.setText("共" + course.getLesson_nums() + "课时" + "   共" + course.getCourse_count_dun());
        } else {
            holder.tvCourseInfo.setText("共" + course.getCourse_count_dun());
        }

        // Every branch sets llRight's visibility because holders are reused. Status 1 shows only
        // the expiry label, and status 0 with a message shows that message and its icon. A missing
        // time_info or any other case hides the whole right area.
        TimeInfo time_info = course.getTime_info();
        if (time_info != null) {
            if (time_info.getExpire_status() == 1) {//过期了
                holder.llRight.setVisibility(View.VISIBLE);
                holder.tvExpire.setVisibility(View.VISIBLE);
                holder.tvTime.setVisibility(View.GONE);
                holder.ivTime.setVisibility(View.GONE);
            } else if (time_info.getExpire_status() == 0 && !TextUtils.isEmpty(time_info.getMsg())) {
                holder.tvTime.setText(time_info.getMsg());
                holder.llRight.setVisibility(View.VISIBLE);
                holder.tvExpire.setVisibility(View.GONE);
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.ivTime.setVisibility(View.VISIBLE);
            } else {
                holder.llRight.setVisibility(View.GONE);
            }
        } else {
            holder.llRight.setVisibility(View.GONE);
        }


        holder.llContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position, course.getId(), course.getIs_special());
                }
                // Returns true even with no listener, so a long press never also fires the click
                // that opens the course.
                return true;
            }
        });
        // A tap opens the course detail, and trackViewOnClick reports the click to the Sensors
        // Data analytics SDK.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openCourse(course);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    static class RecommentViewHolder extends ViewHolder {
        @BindView(R.id.iv_course)
        CornerImageView ivCourse;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_lecture)
        TextView tvLecture;
        @BindView(R.id.tv_course_num)
        TextView tvCourseNum;
        @BindView(R.id.tv_student_num)
        TextView tvStudentNum;
        @BindView(R.id.tv_current_price)
        TextView tvCurrentPrice;
        @BindView(R.id.tv_old_price)
        TextView tvOldPrice;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        RecommentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Recommend rows are the last rows before the footer, so the first one is at itemCount -
     * recommendList.size(), after the courses, the empty row and the title.
     */
    private void bindRecommendViewHolder(final RecommentViewHolder holder, final int position) {
        // Example: 10 courses and 4 recommends give itemCount 16, so the first recommend at
        // position 12 maps to index 12 - (16 - 4) = 0, and position 15 maps to 3.
        final PxbTrainEntity entity = recommendList.get(position - (itemCount - recommendList.size()));
        // The image is loaded only for a non-empty URL, with its corners rounded by the img_radius
        // dimension.
        if (!TextUtils.isEmpty(entity.getImgUrl())) {
            Glide.with(context)
                    .load(entity.getImgUrl())
                    .apply(new RequestOptions().transform(new RoundedCornersTransformation(context, context.getResources().getDimensionPixelOffset(R.dimen.img_radius))))
                    .into(holder.ivCourse);
        }

        holder.tvTitle.setText(entity.getCourseTitle());
        holder.tvLecture.setText(entity.getLecName());
        holder.tvCourseNum.setText(String.format(context.getResources().getString(R.string.course_period_format_text), entity.getLessonNum()));

        // formatStudentNum returns null for an empty or "0" count, and TextUtils.isEmpty treats
        // null as empty, so those rows hide the student count.
        if (!TextUtils.isEmpty(formatStudentNum(entity))) {
            holder.tvStudentNum.setVisibility(View.VISIBLE);
            holder.tvStudentNum.setText(formatStudentNum(entity));
        } else {
            holder.tvStudentNum.setVisibility(View.GONE);
        }

        bindPrice(entity, holder);

        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                IntentUtils.startCourseDetailTracked(context, entity.getCourseId(), entity.getOrigType());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Picks one display in this order: VIP text, free, a single price, or a current price with a
     * struck-through old price. Example: gold coin "99" with old price "199" shows 99 in red and
     * 199 struck through, while old price "99" shows one price in the primary text color.
     */
    private void bindPrice(PxbTrainEntity entity, RecommentViewHolder holder) {
        // The strike-through is set on the paint at every bind, whichever branch runs below.
        holder.tvOldPrice.getPaint().setStrikeThruText(true);
        if (TextUtils.equals(entity.getIsVip(), "1")){
            holder.tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.price_red_color));
            holder.tvCurrentPrice.setText(entity.getVipStr());
            holder.tvOldPrice.setVisibility(View.GONE);
            return;
        }
        String oldPrice = entity.getOldPrice();
        String originPrice = entity.getGoldCoin();

        // This check runs first and also catches a null gold coin, so the originPrice.equals call
        // below never sees null.
        if ("0".equals(originPrice)
                || "0.00".equals(originPrice)
                || TextUtils.isEmpty(originPrice)) {
            String free = context.getResources().getString(R.string.free);
            holder.tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.price_red_color));
            holder.tvOldPrice.setVisibility(View.GONE);
            holder.tvCurrentPrice.setText(free);
            return;
        }

        if (TextUtils.isEmpty(oldPrice) || originPrice.equals(oldPrice)) {
            // Each branch sets the color because a reused holder may still carry red from an
            // earlier row.
            holder.tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.primary_text));
            holder.tvCurrentPrice.setText(String.format(context.getResources().getString(R.string.course_cur_price_format_text), originPrice));
            holder.tvOldPrice.setVisibility(View.GONE);
        } else {
            holder.tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.price_red_color));
            holder.tvCurrentPrice.setText(String.format(context.getResources().getString(R.string.course_cur_price_format_text), originPrice));
            holder.tvOldPrice.setVisibility(View.VISIBLE);
            holder.tvOldPrice.setText(String.format(context.getResources().getString(R.string.course_cur_price_format_text), oldPrice));
        }

    }


    /**
     * Nothing is bound per position for this row, so it shows the text its layout inflates.
     */
    static class RecommentTitleViewHolder extends ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        RecommentTitleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    static class NoMoreViewHolder extends ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        NoMoreViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class EmptyViewHolder extends ViewHolder {
        @BindView(R.id.empty_data_iv)
        ImageView emptyDataIv;
        @BindView(R.id.empty_data_tv)
        TextView emptyDataTv;

        EmptyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Writes the same fixed message and drawable on every bind; position is not used.
     */
    private void bindEmptyViewHolder(EmptyViewHolder holder, final int position) {
        holder.emptyDataTv.setText("暂时没有可以学习的课程");
        holder.emptyDataIv.setImageResource(R.drawable.ic_train_empty);
    }

    /**
     * Returns null for an empty or "0" count; otherwise the count is placed into the
     * student_count_format_2 string.
     */
    private String formatStudentNum(PxbTrainEntity entity) {
        if (TextUtils.isEmpty(entity.getStudentNum()) || "0".equals(entity.getStudentNum()))
            return null;
        return String.format(context.getResources().getString(R.string.student_count_format_2), entity.getStudentNum());
    }
}
