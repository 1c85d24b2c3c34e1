/*
 * Lists VIP courses as rows, followed by an optional label row whose button calls
 * OnCheckMoreCourseListener.onCheckMore, and then an optional loading footer. The item count is
 * the number of courses plus one for each of the two flags, and the view type follows from
 * position: course rows first, then the label if it is shown, otherwise the footer. The course
 * list is null until setCourses or appendCourses runs, and getItemViewType, setLoading and
 * showBottomLabel all read its size, so one of those two must be called first.
 */
package com.evvifen.student.course.course_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * Description: VIP课程列表
 */
class VipCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The view type ids are 1, 2 and 3, in the order the rows appear.
     */
    private final int ITEM_TYPE_COURSE = 1;
    private final int ITEM_TYPE_LABEL = ITEM_TYPE_COURSE + 1;
    private final int ITEM_TYPE_FOOTER = ITEM_TYPE_LABEL + 1;
    private ArrayList<Course> courses;
    private boolean loading = false;
    private boolean showBottomLabel = false;
    /**
     * Handed to each label holder when it is bound.
     */
    private final OnCheckMoreCourseListener listener;

    VipCourseAdapter(OnCheckMoreCourseListener listener)
    {
        this.listener = listener;
        courses = null;
    }

    private void bindCourseViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // The position indexes courses directly, because course rows come before any extra row.
        Course course = courses.get(position);
        CourseViewHolder viewHolder = (CourseViewHolder) holder;
        viewHolder.bind(course, position);
    }

    private void bindLabelViewHolder(RecyclerView.ViewHolder holder)
    {
        VipCourseLabelViewHolder viewHolder = (VipCourseLabelViewHolder) holder;
        viewHolder.setListener(listener);
    }

    @Override
    public int getItemCount()
    {
        // For example, 5 courses with the footer showing and no label give 6 items, and position 5
        // is the footer.
        return (courses == null ? 0 : courses.size()) + (showBottomLabel ? 1 : 0)
            + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position < courses.size())
            return ITEM_TYPE_COURSE;
        if (showBottomLabel)
            return ITEM_TYPE_LABEL;
        return ITEM_TYPE_FOOTER;
    }

    boolean hasBottomLabel()
    {
        return showBottomLabel;
    }

    public boolean isLoading()
    {
        return loading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // Footer holders need no binding, so only label and course rows are handled.
        int viewType = holder.getItemViewType();
        if (viewType == ITEM_TYPE_LABEL) {
            bindLabelViewHolder(holder);
        } else if (viewType == ITEM_TYPE_COURSE) {
            bindCourseViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == ITEM_TYPE_LABEL) {
            return new VipCourseLabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.free_course_adapter_bottom_label, parent, false));
        }

        if(viewType == ITEM_TYPE_FOOTER) {
            return new FooterLoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.footer_loading_view_ll, parent, false));
        }

        return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(
            R.layout.course_custom_item_view_ll, parent, false), parent.getContext());
    }

    void setCourses(ArrayList<Course> courses)
    {
        // The same list instance is reused and refilled from the argument, so a null argument
        // leaves an empty list and the caller's list is never kept.
        if (this.courses == null) {
            this.courses = new ArrayList<>();
        }
        this.courses.clear();
        if (courses != null) {
            this.courses.addAll(courses);
        }
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading)
    {
        this.loading = loading;
        if (loading) {
            // The footer sits right after the last course, at index courses.size().
            notifyItemInserted(courses.size());
        } else {
            notifyItemRemoved(courses.size());
        }
    }

    /**
     * Adds a further page after the courses shown.
     */
    void appendCourses(ArrayList<Course> more)
    {
        if (courses == null) {
            courses = new ArrayList<>();
        }
        // A null argument makes addAll throw, and every row is redrawn rather than only the new
        // ones.
        courses.addAll(more);
        notifyDataSetChanged();
    }

    void showBottomLabel()
    {
        showBottomLabel = true;
        // The label is inserted right after the last course.
        notifyItemInserted(courses.size());
    }

    void updateCourses(ArrayList<Course> courses, boolean showBottomLabel)
    {
        // The footer is cleared without a removal notice; setCourses then refreshes the whole
        // list. Passing true leaves the label flag as it was rather than turning it on.
        loading = false;
        if (!showBottomLabel) {

            this.showBottomLabel = false;
        }
        setCourses(courses);
    }

    private static class VipCourseLabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private OnCheckMoreCourseListener listener;

        VipCourseLabelViewHolder(View itemView)
        {
            super(itemView);
            // Only this text view inside the label row reacts to clicks.
            itemView.findViewById(R.id.free_course_bottom_right_tv).setOnClickListener(this);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v)
        {
            // The listener is set on bind, so a click before binding does nothing except the
            // analytics call.
            if (listener != null) {

                listener.onCheckMore();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        void setListener(OnCheckMoreCourseListener listener)
        {
            this.listener = listener;
        }
    }

    interface OnCheckMoreCourseListener
    {
         void onCheckMore();
    }
}
