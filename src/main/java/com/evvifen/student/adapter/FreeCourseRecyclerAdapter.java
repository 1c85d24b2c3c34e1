/*
 * Lists courses, optionally followed by a check-more label row or a loading footer row, each
 * placed at index courses.size(). Callers toggle those extra rows with setLabelVisible and
 * setFooterVisible, which send item insert or remove notices. setCourses swaps the list with a
 * full refresh, and replaceCourses also drops both extra rows. Taps on the label row go to the
 * CheckMoreListener given to the constructor or the setter.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.beans.Course;

import java.util.ArrayList;

public class FreeCourseRecyclerAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Course> courses;
    private FreeCourseLabelViewHolder.CheckMoreListener checkMoreListener;

    private int VIEW_TYPE_COURSE = 1;
    private int VIEW_TYPE_LABEL = 2;
    private int VIEW_TYPE_FOOTER = 3;

    /**
     * Each flag adds one row to getItemCount, so it must change together with a matching insert or
     * remove notice.
     */
    private boolean footerVisible = false;
    private boolean labelVisible = false;

    public FreeCourseRecyclerAdapter(FreeCourseLabelViewHolder.CheckMoreListener checkMoreListener, ArrayList<Course> courses) {
        this.checkMoreListener = checkMoreListener;
        this.courses = courses;
    }

    public FreeCourseRecyclerAdapter(ArrayList<Course> courses) {
        this.courses = courses;
    }

    public void setCourses(ArrayList<Course> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    /**
     * The flags are cleared before setCourses so the full refresh it triggers counts only the new
     * courses.
     */
    public void replaceCourses(ArrayList<Course> courses) {
        footerVisible = false;
        labelVisible = false;
        setCourses(courses);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_LABEL ? new FreeCourseLabelViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.free_course_adapter_bottom_label, parent, false)) :
                viewType == VIEW_TYPE_FOOTER ? new FooterLoadingViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.footer_loading_view_ll, parent, false)) :
                        new CourseViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.course_custom_item_view_ll, parent, false));


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == VIEW_TYPE_LABEL) {
            bindLabelViewHolder(holder);
        } else if (viewType == VIEW_TYPE_COURSE) {
            bindCourseViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 8 courses with the label shown gives 9 rows, with the label at position 8.
        return (courses == null ? 0 : courses.size()) + (labelVisible ? 1 : 0) + (footerVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the course count are courses; the next one is the label if it is shown,
        // otherwise the footer.
        return position < courses.size() ? VIEW_TYPE_COURSE : labelVisible ? VIEW_TYPE_LABEL : VIEW_TYPE_FOOTER;
    }

    private void bindCourseViewHolder(RecyclerView.ViewHolder holder
            , int position) {
        Course course = courses.get(position);
        CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
        courseViewHolder.bind(course);
        courseViewHolder.setDividerMargin(R.dimen.dip_10);
    }

    /**
     * The listener is set on every bind, so a recycled label holder reports to the current
     * listener.
     */
    private void bindLabelViewHolder(RecyclerView.ViewHolder holder) {
        ((FreeCourseLabelViewHolder) holder).setListener(checkMoreListener);
    }

    public void setCheckMoreListener(FreeCourseLabelViewHolder.CheckMoreListener checkMoreListener) {
        this.checkMoreListener = checkMoreListener;
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    /**
     * Sends an insert or remove notice at index courses.size() on every call, whatever the
     * previous value was.
     */
    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
        if (visible) {
            notifyItemInserted(courses.size());
        } else {
            notifyItemRemoved(courses.size());
        }
    }

    public void setLabelVisible(boolean labelVisible) {
        // Returning when the state is unchanged keeps the notices in step with getItemCount, which
        // changes by one only on a real toggle.
        if (this.labelVisible == labelVisible) {
            return;
        }
        this.labelVisible = labelVisible;
        // The label sits at index courses.size(), right after the last course.
        if (labelVisible) {
            notifyItemInserted(courses.size());
        } else {
            notifyItemRemoved(courses.size());
        }
    }
}
