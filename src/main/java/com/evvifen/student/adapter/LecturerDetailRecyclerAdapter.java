/*
 * Shows one lecturer's detail page as rows in a RecyclerView: a header for the lecturer, a label
 * row, one row per course and an optional loading footer at the end. getItemCount works out how
 * many rows there are and caches the number in itemCount. getItemViewType and setFooterVisible
 * read that cached number instead of counting again. Each row type has its own layout and view
 * holder. onBindViewHolder sends each type to its own bind helper, and course rows find their
 * course by subtracting the two leading rows from the position.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.beans.Course;
import com.evvifen.student.beans.Lecturer;

import java.util.ArrayList;

public class LecturerDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes chosen in getItemViewType; the 0 it returns when there is no lecturer matches
     * none of them.
     */
    private int viewTypeHeader = 1;
    private int viewTypeTextLabel = 2;
    private int viewTypeCourse = 3;
    private int viewTypeFooter = 4;

    private Lecturer lecturer;
    private ArrayList<Course> courses;
    private boolean footerVisible = false;
    /**
     * Created once in the constructor and handed to the header on every bind, so it outlives
     * setData and setCourses.
     */
    private final SparseBooleanArray checkedItems;
    /**
     * Row count from the most recent getItemCount call, used to find the last row without
     * recounting.
     */
    private int itemCount;

    public LecturerDetailRecyclerAdapter(Lecturer lecturer, ArrayList<Course> courses) {
        this.lecturer = lecturer;
        this.courses = courses;
        this.checkedItems = new SparseBooleanArray();
    }

    public void setData(Lecturer lecturer, ArrayList<Course> courses) {
        this.lecturer = lecturer;
        this.courses = courses;
        notifyDataSetChanged();
    }

    public void setCourses(ArrayList<Course> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == viewTypeHeader) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View headerView = inflater.inflate(R.layout.lecturer_detail_header, parent, false);
            return new LecturerDetailHeaderViewHolder(headerView);
        } else if (viewType == viewTypeTextLabel) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.text_label_layout, parent, false);
            return new TextLabelViewHolder(view);
        } else if (viewType == viewTypeFooter) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.footer_loading_view_ll, parent, false);
            return new FooterLoadingViewHolder(view);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.course_custom_item_view_ll, parent, false);
            return new CourseViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == viewTypeHeader) {
            bindHeader(holder, position);
        } else if (viewType == viewTypeTextLabel) {
            bindTextLabel(holder);
        } else if (viewType == viewTypeCourse) {
            bindCourse(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // With a lecturer, 3 courses and the footer on: 1 + (3 + 1) + 1 = 6 rows. The extra 1 for
        // courses is the label row, which is dropped along with the courses when the list is null
        // or empty.
        int count = lecturer == null ? 0 : 1;
        count += (courses == null || courses.size() == 0) ? 0 : courses.size() + 1;
        count += footerVisible ? 1 : 0;
        itemCount = count;
        return count;
    }

    @Override
    public int getItemViewType(int position) {

        if (lecturer != null) {  // 1 header
            if (position == 0)
                return viewTypeHeader;
            else if (position == 1 && courses != null && courses.size() > 0) // 2 courses title
                return viewTypeTextLabel;
            else {
                // loading footer
                if (footerVisible && itemCount - 1 == position) {
                    return viewTypeFooter;
                } else {
                    return viewTypeCourse; // 3 courses
                }
            }}else
            return 0;
    }

    /**
     * The header gets the shared checkedItems array along with its position.
     */
    private void bindHeader(RecyclerView.ViewHolder holder, int position) {
        ((LecturerDetailHeaderViewHolder) holder).bind(lecturer, checkedItems, position);

    }

    private void bindTextLabel(RecyclerView.ViewHolder holder) {
        TextLabelViewHolder labelHolder = (TextLabelViewHolder) holder;
        labelHolder.setTextRes(R.string.lecturer_course_text);
        labelHolder.setTextClickable(false);
    }

    private void bindCourse(RecyclerView.ViewHolder holder, int position) {
        // Any failure, such as a wrong holder type or an index past the list, is printed and
        // leaves the row unbound.
        try {
            CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
            courseViewHolder.setDividerMargin(R.dimen.dip_10);
            // The header and the label take positions 0 and 1, so position 2 maps to the first
            // course.
            Course course = courses.get(position - 2);
            courseViewHolder.bindWithoutAuthor(course);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    /**
     * The flag is set before notifying, so the RecyclerView sees the new count when it asks again.
     */
    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
        if (footerVisible) {
            // itemCount still holds the count taken before the footer was added, so the new footer
            // goes just past the old last row, e.g. at 5 when 5 rows were counted.
            notifyItemInserted(itemCount);
        } else {
            // When hiding, the footer was the last counted row.
            notifyItemRemoved(itemCount - 1);
        }
    }
}
