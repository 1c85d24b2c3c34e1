/*
 * Shows a list of courses in a RecyclerView, drawing each one as either a course row or a
 * training-class cell, chosen by its orig type. While loading is true, one footer row with a
 * loading indicator follows the last course. setCourses and refreshCourses replace the whole list
 * and redraw everything. setLoading inserts or removes the footer using the count saved by the
 * most recent getItemCount call.
 */
package com.evvifen.student.lecturer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.foundation.FooterLoadingViewHolder;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class RevisionLecturerDetailAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; onBindViewHolder and onCreateViewHolder also
     * compare against the literals 1 and 3, so changing these values means changing those literals
     * too.
     */
    private final int courseViewType = 1;
    private final int footerViewType = 2;
    private final int trainClassViewType = 3;

    private final Context context;
    private final ArrayList<Course> courses = new ArrayList<>();
    /**
     * Saved by every getItemCount call and read by setLoading to find the footer position.
     */
    private int itemCount;
    private boolean loading = false;

    RevisionLecturerDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        itemCount = courses.size() + (loading ? 1 : 0);
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer only exists while loading, and it sits at index courses.size(), just past the
        // last course.
        if (loading && position == courses.size())
            return footerViewType;

        // TextUtils.equals treats a null orig type as unequal, so any course whose orig type is
        // not exactly "3" gets the training-class cell.
        if (TextUtils.equals("3", courses.get(position).getOrigType())) {
            return courseViewType;
        }

        return trainClassViewType;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The footer type is not matched here, so the footer holder is shown exactly as it was
        // inflated.
        switch (holder.getItemViewType()) {
            case 1:
                bindCourseHolder(holder, position);
                break;
            case 3:
                ((EDUTrainClassCell)holder).bind(courses.get(position));
                break;
        }

    }

    // region override、interface、public
    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;

        if (viewType == 1){

            result = new CourseViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.course_custom_item_view_ll, parent, false), this.context);
        } else if (viewType == this.trainClassViewType) {

            result = new EDUTrainClassCell(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_edu_train_class_cell, parent, false), this.context);
        } else if (viewType == footerViewType){
            result = new FooterLoadingViewHolder
                    (LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading_view_ll, parent, false));
        } else {

            // For any unknown view type this returns an empty placeholder view, so the
            // RecyclerView still gets a holder.
            result = new RecyclerView.ViewHolder(new View(this.context)) {};
        }

        return result;
    }

    void setCourses(ArrayList<Course> courses) {
        this.courses.clear();

        if (courses != null) {
            this.courses.addAll(courses);
        }
        this.notifyDataSetChanged();
    }

    void refreshCourses(ArrayList<Course> courses) {
        this.courses.clear();

        if (courses != null) {
            this.courses.addAll(courses);
        }
        this.notifyDataSetChanged();
    }

    // endregion

    // region private
    private void bindCourseHolder(RecyclerView.ViewHolder holder, int position) {

        try {

            ((CourseViewHolder) holder).bindCourse(courses.get(position));

        } catch (Exception e) {
            // A failed bind is only logged, so one bad course does not crash the list.
            e.printStackTrace();
        }
    }
    // endregion

    // region set、get
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            // Example: with 10 courses and loading false, getItemCount saved 10, so the footer is
            // inserted at index 10; once the count has been read again as 11, turning loading off
            // removes index 10.
            notifyItemInserted(itemCount);
        } else {
            notifyItemRemoved(itemCount - 1);
        }
    }
    // endregion

}
