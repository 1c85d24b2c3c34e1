/*
 * Backs the learn-plan list. Positions below dataSize become course rows bound through
 * CourseViewHolder, and any later position becomes a footer row. In edit mode each row shows a
 * check box. Its changes flow from the holder callback into selectedIds, and then out to
 * OnLearnPlanItemCallback as a select-all signal. selectAll, clearSelection and setEditMode change
 * the selection from outside, then rebind every row with notifyDataSetChanged so the check boxes
 * match selectedIds.
 */
package com.evvifen.student.personal.learnplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LearnPlanAdapter extends AbsRecyclerAdapter<ArrayList<Course>> {

    private boolean                         editMode   = false;
    private boolean                         allSelected = false;
    private final OnLearnPlanItemCallback callback;
    /**
     * Ids of checked courses. Being a HashSet, it holds a course id once even if the data has it
     * twice. It is cleared whenever edit mode is switched off.
     */
    private final Set<String>               selectedIds = new HashSet<String>();

    LearnPlanAdapter(Context context, OnLearnPlanItemCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Compares the count of checked ids with the row count. With 3 rows and 3 ids the callback
     * gets true; with 2 ids it gets false. An empty list with no ids counts as all selected.
     */
    private void updateSelectAllState() {
        if (selectedIds.size() == data.size()) {
            allSelected = false;
            notifySelectAllChanged(true);
        } else {
            allSelected = true;
            notifySelectAllChanged(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Course rows get TYPE_FOOTER and the rest get TYPE_HEADER. onCreateViewHolder and
        // onBindViewHolder read the types the same way, so all three must change together.
        if (position < dataSize) {
            return TYPE_FOOTER;
        }
        return TYPE_HEADER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first; only course rows are then filled with data and check state.
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() == TYPE_FOOTER) {
            bindCourseItem((CourseViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return createDataViewHolder(parent);
        } else if (viewType == TYPE_HEADER) {
            return createDefaultFooterViewHolder(parent);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return new CourseViewHolder(LayoutInflater.from(context)
                                                  .inflate(R.layout.favourite_course_item_view_ll,
                                                           parent,
                                                           false), true);
    }

    /**
     * Removes the row from the backing list and animates its removal. An out-of-range position,
     * such as the -1 used for batch deletes, is caught and only logged.
     */
    void removeItem4(int position) {
        try {
            data.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands out the live set, so later selection changes show through to the caller.
     */
    Set<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Rebuilds the selection from every loaded course id, then rebinds all rows so each check box
     * is ticked.
     */
    void selectAll() {
        selectedIds.clear();
        for (int i = 0; i < data.size(); i++) {
            selectedIds.add(data.get(i).getId());
        }
        notifyDataSetChanged();
    }

    void clearSelection() {
        // Runs only while allSelected is false; otherwise the selection is kept as it is.
        if (!allSelected) {
            allSelected = false;
            selectedIds.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Leaving edit mode drops the selection. Either way every row is rebound, so check boxes
     * appear or hide.
     */
    void setEditMode(boolean edit) {
        this.editMode = edit;
        if (!edit) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Implemented by the hosting fragment. onSelectAllChanged carries the state worked out in
     * updateSelectAllState.
     */
    interface OnLearnPlanItemCallback {

        void onDeleteRequested(String courseId, int position);

        void onSelectAllChanged(boolean selectAll);
    }

    private void notifySelectAllChanged(boolean selectAll) {
        if (null != callback) {
            callback.onSelectAllChanged(selectAll);
        }
    }

    private void bindCourseItem(CourseViewHolder holder, final int position) {
        final Course course = data.get(position);

        holder.setContext(context);
        holder.setImageScaleType(ImageView.ScaleType.FIT_XY);
        // The holder reports taps and check changes back here; position is captured at bind time.
        holder.bindWithCallback(course, position, new CourseViewHolder.OnCourseItemCallback() {
            @Override
            public void onCourseSelected(Course course, boolean checkMode) {
                if (editMode) {
                    // In edit mode a tap flips the check box away from the state the holder
                    // reports.
                    holder.setCheckBoxChecked(!checkMode);
                }
            }

            @Override
            public void onCourseLongPress(String courseId, int position) {
            }

            @Override
            public void onCourseCheckChanged(String courseId, boolean check) {
                // A check box change updates selectedIds, which in turn re-evaluates and reports
                // the select-all state.
                setItemSelected(check, courseId);
            }
        });
        holder.setCheckMode(editMode);

        bindCourseDate(holder, position, course);

        // Outside edit mode the check mode is forced off. Inside it, the box is set from
        // selectedIds, so a recycled holder never keeps another row's tick.
        if (editMode) {
            bindCheckState(holder, course);
        } else {
            holder.setCheckMode(false);
        }
    }

    private void bindCourseDate(CourseViewHolder holder, int position, Course course) {
        holder.setLabelVisibility(false, course.getDateTime());
    }

    private void bindCheckState(CourseViewHolder holder, Course course) {
        final boolean checked = selectedIds.contains(course.getId());
        holder.setCheckBoxChecked(checked);
        holder.setCheckMode(editMode);
    }

    /**
     * Gives true only when both dates are non-blank text and differ; a blank date on either side
     * yields false.
     */
    private boolean shouldShowDateHeader(String preDate, Course course) {
        boolean shouldInvoke = false;
        if (CheckUtils.isValidText(preDate) && CheckUtils.isValidText(course.getDateTime())) {
            shouldInvoke = !preDate.equals(course.getDateTime());
        }
        return shouldInvoke;
    }

    /**
     * Adding an id already present, or removing one that is absent, leaves the set unchanged, but
     * the select-all state is still re-sent.
     */
    private void setItemSelected(boolean selected, String courseId) {
        if (selected) {
            selectedIds.add(courseId);
        } else {
            selectedIds.remove(courseId);
        }
        updateSelectAllState();
    }
}
