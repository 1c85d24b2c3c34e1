/*
 * RecyclerView adapter that shows up to two sections, packages first and then related courses,
 * each headed by a label row. getItemCount rebuilds three lookup tables from the two lists on
 * every call: the row type of each position, the section kind of each position, and the position
 * where each section's items begin. getItemViewType, onBindViewHolder and the bind helpers only
 * read those tables. They therefore depend on getItemCount having run after the last list change;
 * each setter calls notifyDataSetChanged, after which RecyclerView asks for the count again.
 */
package com.evvifen.student.course.detail;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.course.course_list.ICourseItem;

import java.util.ArrayList;

/**
 * 推荐课程和所属课程适配器
 */
public class RecommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int packageType = 1;
    private final int courseType = 2;
    private final int labelType = 3;
    /**
     * Maps each adapter position to labelType, packageType or courseType. A position with no entry
     * reads as 0.
     */
    private final SparseIntArray viewTypes = new SparseIntArray(20);
    /**
     * Maps each position to its section kind, packageLabel or courseLabel, for both the label row
     * and the items under it.
     */
    private final SparseIntArray labelKinds = new SparseIntArray(20);
    // 标识 label 后面跟着的 item 的 index 位
    private final SparseIntArray sectionStarts = new SparseIntArray();
    private int itemCount = 0;
    private final int packageLabel = 1;
    private final int courseLabel = 2;
    private final Context context;
    private ArrayList<ICourseItem> courseList, packageList;

    public RecommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count restarts at 0, but the tables are not cleared. Every position below the new
        // count is rewritten, so stale entries sit only above it.
        itemCount = 0;
        // 所属套餐
        if (packageList != null && packageList.size() > 0) {
            int size = packageList.size();
            viewTypes.put(itemCount, labelType);
            labelKinds.put(itemCount, packageLabel);
            itemCount++;
            // For example, 2 packages and 3 courses put the label at 0, packages at 1–2, the
            // course label at 3 and courses at 4–6. sectionStarts then maps packageLabel to 1 and
            // courseLabel to 4, and the count is 7.
            sectionStarts.put(packageLabel, itemCount);
            for (int i = 0; i < size; i++, itemCount++) {
                viewTypes.put(itemCount, packageType);
                labelKinds.put(itemCount, packageLabel);
            }
        }
        // 相关课程
        if (courseList != null && courseList.size() > 0) {
            int size = courseList.size();
            viewTypes.put(itemCount, labelType);
            labelKinds.put(itemCount, courseLabel);
            itemCount++;
            sectionStarts.put(courseLabel, itemCount);
            for (int i = 0; i < size; i++, itemCount++) {
                viewTypes.put(itemCount, courseType);
                labelKinds.put(itemCount, courseLabel);
            }
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding is chosen by the holder's own view type. Any other type, such as the blank
        // fallback, binds nothing.
        int itemViewType = holder.getItemViewType();
        if (itemViewType == labelType) {
            LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
            bindLabel(labelViewHolder, position);
        } else if (itemViewType == packageType || itemViewType == courseType) {
            CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
            bindCourse(courseViewHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == labelType) {
            View view = LayoutInflater.from(context).inflate(R.layout.rv_item_recomment_label, parent, false);
            return new LabelViewHolder(view);
        } else if (viewType == packageType) {
            // Package and course rows use the same layout and holder class. They differ only in
            // the page source set when they are bound.
            return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.course_custom_item_view_ll, parent, false), context);
        } else if (viewType == courseType) {
            return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.course_custom_item_view_ll, parent, false), context);

        }
        // Fallback for an unknown type, such as 0 from an unmapped position: an empty placeholder
        // view.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    /**
     * Replacing either list redraws every row. The field holds the caller's list itself, so later
     * changes to that list need another notify.
     */
    public void setCourseList(ArrayList<ICourseItem> courseList) {
        this.courseList = courseList;
        notifyDataSetChanged();
    }

    public void setPackageList(ArrayList<ICourseItem> packageList) {
        this.packageList = packageList;
        notifyDataSetChanged();
    }

    private void bindLabel(LabelViewHolder labelViewHolder, int position) {
        int labelType = labelKinds.get(position);
        if (labelType == packageLabel) {
            labelViewHolder.tvTitle.setText("所属套餐");
        } else if (labelType == courseLabel) {
            labelViewHolder.tvTitle.setText("相关课程");
        }
    }

    private void bindCourse(CourseViewHolder courseViewHolder, int position) {
        int labelType = labelKinds.get(position);
        // Turns an adapter position into a list index. In the example above, position 5 is in the
        // course section that starts at 4, so point is 1 and courseList.get(1) is bound.
        int point = position - sectionStarts.get(labelType);
        if (labelType == packageLabel) {
            courseViewHolder.setPageSource("package");
            courseViewHolder.bind(packageList.get(point), point);
        } else {
            courseViewHolder.setPageSource("course");
            courseViewHolder.bind(courseList.get(point), point);
        }
    }

    static class LabelViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        LabelViewHolder(View itemView) {
            super(itemView);
            // Fills tvTitle through ButterKnife as soon as the row view is given to the holder.
            ButterKnife.bind(this, itemView);
        }
    }
}
