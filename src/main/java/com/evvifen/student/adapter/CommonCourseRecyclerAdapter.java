/*
 * Lays out position 0 as a header spacer and position 1 as a label with the course count. Courses
 * start at position 2, followed by an optional loading footer. The label and courses appear only
 * when the list is non-empty. getItemCount caches the total in totalItemCount, and getItemViewType
 * and setHasFooter read that cache.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.beans.Course;

import java.util.ArrayList;

/**
 * Course recycler view adapter
 */
public class CommonCourseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder.
     */
    private int TYPE_HEADER = 0;
    private int TYPE_TEXT_LABEL = 1;
    private int TYPE_COURSE = 2;
    private int TYPE_FOOTER = 3;
    private boolean hasFooter = false;
    private int courseCount;
    private ArrayList<Course> courses;
    private final Context context;
    /**
     * Holds the value from the last getItemCount call, so it is stale until the RecyclerView asks
     * for the count again.
     */
    private int totalItemCount;
    private int headerCount;

    public CommonCourseRecyclerAdapter(ArrayList<Course> courses, Context context) {
        this.courses = courses;
        this.context = context;
    }

    public void setCourses(ArrayList<Course> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    /**
     * Used only in the label text; it does not notify and need not equal courses.size().
     */
    public void setCourseCount(int count) {
        courseCount = count;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type that is not header, label or course gets the footer holder.
        return viewType == TYPE_HEADER ? new RecyclerHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_header, parent, false))
                : viewType == TYPE_TEXT_LABEL ? new TextLabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_label_layout, parent, false))
                : viewType == TYPE_COURSE ? new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.course_custom_item_view_ll, parent, false))
                : new FooterLoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading_view_ll, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders get no binding.
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER) {
            bindHeader(holder);
        } else if (viewType == TYPE_TEXT_LABEL) {
            bindTextLabel(holder);
        } else if (viewType == TYPE_COURSE) {
            bindCourse(holder, position);
        }
    }

    /**
     * headerCount is applied as the header's height.
     */
    private void bindHeader(RecyclerView.ViewHolder holder) {
        ((RecyclerHeaderViewHolder) holder).setHeight(headerCount);
    }

    private void bindCourse(RecyclerView.ViewHolder holder, int position) {
        CourseViewHolder courseHolder = ((CourseViewHolder) holder);
        // Positions 0 and 1 are header and label, so position 2 maps to courses.get(0).
        courseHolder.bind(courses.get(position - 2));
        courseHolder.setDividerMargin(R.dimen.dip_10);
    }

    private void bindTextLabel(RecyclerView.ViewHolder holder) {
        TextLabelViewHolder labelViewHolder = (TextLabelViewHolder) holder;
        labelViewHolder.setText(String.format(context.getString(R.string.full_course_list_count_format),courseCount));
        labelViewHolder.setDividerVisibility(true, true);
        labelViewHolder.setDividerMargin(R.dimen.dip_10);
        labelViewHolder.setTextClickable(false);
    }


    @Override
    public int getItemCount() {
        // Header plus label-and-courses plus footer. Example: 3 courses with a footer give
        // 1+4+1=6, with the footer at 5. An empty list with a footer gives 2.
        totalItemCount = getCourseItemCount() + getFooterCount() + 1;
        return totalItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes before the label test, so with no courses and a footer, position 1
        // is the footer.
        return isHeaderPosition(position) ? TYPE_HEADER :
                position == totalItemCount - 1 && hasFooter ? TYPE_FOOTER :
                        isTextLabelPosition(position) ? TYPE_TEXT_LABEL : TYPE_COURSE;
    }

    private int getFooterCount() {
        return hasFooter ? 1 : 0;
    }

    private int getCourseItemCount() {
        return courses == null || courses.size() == 0 ? 0 : (courses.size() + 1);
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    private boolean isTextLabelPosition(int position) {
        return position == 1;
    }

    /**
     * Uses the cached total: an insert at the old count is the new last index, and a removal
     * targets the old last index.
     */
    public void setHasFooter(boolean footer) {
        hasFooter = footer;
        if (footer)
            notifyItemInserted(totalItemCount);
        else
            notifyItemRemoved(totalItemCount - 1);
    }

    public boolean hasFooter() {
        return hasFooter;
    }


    /**
     * 設置Header的高度
     *
     * @param height 高度
     */
    public void setHeaderCount(int height) {
        this.headerCount = height;
        notifyDataSetChanged();
    }
}
