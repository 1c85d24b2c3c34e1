/*
 * Fills a RecyclerView with one row per course and, while loading is on, one extra footer row with
 * a loading animation at the end. getItemCount recomputes and caches itemCount, and
 * getItemViewType and setLoading read that cache to find the footer position. setLoading therefore
 * relies on a count the RecyclerView has already asked for. Course rows are bound through
 * CourseViewHolder, with the adapter position used directly as the index into the course list.
 */
package com.evvifen.student.course.course_rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.evvifen.student.foundation.TextLabelViewHolder;

import java.util.ArrayList;

/**
 * 全部课程界面配置RecycleView列表的适配器
 */

public class CourseRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type 1 creates and binds the count label row; getItemViewType itself only returns the
     * course type or 3 for the footer.
     */
    private final int TYPE_LABEL = 1;
    private final int TYPE_COURSE = 2;
    private final Context context;
    private final ArrayList<Course> courses = new ArrayList<>();
    /**
     * Row count last returned by getItemCount: the number of courses, plus one while loading.
     */
    private int itemCount;
    private int totalCount;
    private boolean loading = false;

    CourseRankAdapter(Context context) {
        this.context = context;
    }

    private int courseCount() {
        return courses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 courses and loading on, itemCount is 11, and only position 10 gets type 3, the
        // footer.
        if (position == itemCount - 1 && loading) {
            // 底部loading
            return 3;
        }

        return TYPE_COURSE;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 3 matches neither branch, so the footer holder is left unbound.
        final int itemViewType = holder.getItemViewType();

        if (isLabelType(itemViewType)) {
            bindLabel(holder);
        } else if (itemViewType == TYPE_COURSE) {
            bindCourse(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        TextLabelViewHolder labelViewHolder = null;
        CourseViewHolder courseViewHolder = null;
        FooterLoadingViewHolder footerLoadingViewHolder = null;

        if (viewType == TYPE_LABEL) {
            labelViewHolder = new TextLabelViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.text_label_layout, parent, false));
            return labelViewHolder;
        }
        if (viewType == TYPE_COURSE) {
            courseViewHolder = new CourseViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.course_rank_custom_item_view, parent, false), context);
            return courseViewHolder;
        }

        // Any type other than 1 or 2, which here means footer type 3, falls through to the loading
        // footer.
        footerLoadingViewHolder = new FooterLoadingViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.footer_loading_view_ll, parent, false));
        return footerLoadingViewHolder;
    }

    private void bindLabel(RecyclerView.ViewHolder holder) {
        TextLabelViewHolder labelViewHolder = (TextLabelViewHolder) holder;

        labelViewHolder.setText(String.format(context.getString(R.string.full_course_list_count_format), totalCount));
        labelViewHolder.setSplitLinesVisible(true, true);
        labelViewHolder.setBottomLineMargin(R.dimen.dip_10);
        labelViewHolder.setLabelClickable(false);
    }

    private boolean isLabelType(int viewType) {
        return viewType == TYPE_LABEL;
    }

    private boolean isHeaderType(int viewType) {
        return viewType == 0;
    }

    private void bindCourse(RecyclerView.ViewHolder holder, int position) {
        CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
        // position indexes courses directly because no row is placed before the courses.
        ICourseItem course = courses.get(position);

        courseViewHolder.bind(course, position);
    }

    @Override
    public int getItemCount() {
        itemCount = courseCount() + footerCount();

        return itemCount;
    }

    void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    void setCourses(ArrayList<Course> courses) {
        // Copies the given items into the adapter's own list, so a null argument just empties the
        // adapter.
        this.courses.clear();
        if (courses != null) {
            this.courses.addAll(courses);
        }
        notifyDataSetChanged();
    }

    private int footerCount() {
        return loading ? 1 : 0;
    }

    /**
     * 显示/隐藏底部的loading动画.
     * 可通过 {@link #isLoading()}  获取显隐状态
     *
     * @param loading true:显示底部loading  false:隐藏
     */
    public void setLoading(boolean loading) {
        this.loading = loading;

        if (loading) {
            // itemCount still holds the count from before the footer existed, so it is the
            // footer's new position; with 10 courses this calls notifyItemInserted(10).
            notifyItemInserted(itemCount);
        } else {
            // Here itemCount is the count that included the footer, so itemCount - 1 is the
            // footer's position; with 10 courses, 11 - 1 = 10.
            notifyItemRemoved(itemCount - 1);
        }
    }

}
