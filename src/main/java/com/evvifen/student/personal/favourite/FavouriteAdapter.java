/*
 * Binds the user's favourite courses to a RecyclerView and tracks which ones are ticked in edit
 * mode. Positions inside the data become CourseViewHolder rows, and positions past it get a
 * default footer holder. Each row's checkbox changes feed updateSelection, which keeps selectedIds
 * and tells OnFavouriteItemCallback whether every row is ticked. setEditMode and selectAll change
 * that state and rebind every row so the checkboxes follow.
 */
package com.evvifen.student.personal.favourite;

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

class FavouriteAdapter extends AbsRecyclerAdapter<ArrayList<Course>> {

    private boolean isEditMode = false;
    private boolean allSelected = false;
    /**
     * Keyed by course id, not position. removeItem2 does not take ids out of it.
     */
    private final Set<String> selectedIds = new HashSet<>();
    private final OnFavouriteItemCallback itemCallback;

    interface OnFavouriteItemCallback {
        void onItemClick(String courseId, int index);
        void onSelectAllChanged(boolean isAllSelected);
    }

    FavouriteAdapter(Context context, OnFavouriteItemCallback callback) {
        super(context);
        this.itemCallback = callback;
    }

    private void updateSelectAllState() {
        // Compares the number of selected ids with the row count. For example, 3 rows with 3
        // ticked ids report true to onSelectAllChanged, and 2 of 3 report false.
        if (selectedIds.size() == data.size()) {
            allSelected = false;
            notifySelectAllChanged(true);
        } else {
            allSelected = true;
            notifySelectAllChanged(false);
        }
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the data map to TYPE_FOOTER, which onCreateViewHolder builds as a
        // course row. Later positions map to TYPE_HEADER, which builds the default footer holder.
        if (position < dataSize) {
            return TYPE_FOOTER;
        } else {
            return TYPE_HEADER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only course rows are bound here; other view types are left to the base class.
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
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.favourite_course_item_view_ll, parent, false), true);
    }

    void removeItem2(int index) {
        try {
            // An out-of-range index throws, and the exception is printed and swallowed, leaving
            // the list unchanged.
            data.remove(index);
            notifyItemRemoved(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Set<String> getSelectedIds() {
        // Returns the adapter's own set, so callers see later changes and their edits change the
        // selection.
        return selectedIds;
    }

    void selectAll() {
        // Rebuilt from scratch from the id of every row. No select-all callback is sent from here.
        selectedIds.clear();
        for (int i = 0; i < data.size(); i++) {
            selectedIds.add(data.get(i).getId());
        }
        notifyDataSetChanged();
    }

    void clearSelection() {
        if (!allSelected) {
            allSelected = false;
            selectedIds.clear();
            notifyDataSetChanged();
        }
    }

    void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        // Leaving edit mode drops the whole selection, and the full rebind shows or hides every
        // row's checkbox.
        if (!this.isEditMode) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    private void notifySelectAllChanged(boolean isAllSelected) {
        if (itemCallback != null) {
            itemCallback.onSelectAllChanged(isAllSelected);
        }
    }

    private void bindCourseItem(CourseViewHolder holder, int position) {
        Course globalPosItem = data.get(position);
        holder.setContext(context);
        holder.setImageScaleType(ImageView.ScaleType.FIT_XY);
        holder.bindWithCallback(globalPosItem, position, new CourseViewHolder.OnCourseItemCallback() {
            @Override
            public void onCourseSelected(Course course, boolean isFree) {
                // Outside edit mode this event is ignored. Inside it, the checkbox is set to the
                // opposite of isFree.
                if (isEditMode) {
                    holder.setCheckBoxChecked(!isFree);
                }
            }

            @Override
            public void onCourseLongPress(String courseId, int index) {
                // A long press reaches the outer callback as onItemClick, and only outside edit
                // mode.
                if (itemCallback != null && !isEditMode) {
                    itemCallback.onItemClick(courseId, index);
                }
            }

            @Override
            public void onCourseCheckChanged(String courseId, boolean isChecked) {
                updateSelection(isChecked, courseId);
            }
        });
        // Check mode is set here, then set again by bindCheckState or turned off, so the holder
        // ends in the state isEditMode asks for.
        holder.setCheckMode(isEditMode);
        bindDateHeader(holder, position, globalPosItem);
        if (isEditMode) {
            bindCheckState(holder, globalPosItem);
        } else {
            holder.setCheckMode(false);
        }
    }

    private void bindDateHeader(CourseViewHolder holder, int position, Course courseItem) {
        String currentDate = courseItem.getDateTime();
        // The first row always shows its date label. A later row shows it only when isNewDate sees
        // a change, so dates A, A, B label rows 0 and 2.
        if (position == 0) {
            holder.setLabelVisibility(true, currentDate);
        } else {
            Course prevItem = data.get(position - 1);
            holder.setLabelVisibility(isNewDate(currentDate, prevItem), currentDate);
        }
    }

    private void bindCheckState(CourseViewHolder holder, Course courseItem) {
        holder.setCheckBoxChecked(selectedIds.contains(courseItem.getId()));
        holder.setCheckMode(isEditMode);
    }

    private boolean isNewDate(String currentDate, Course prevItem) {
        // If either date fails CheckUtils.isValidText, the label stays hidden even when the dates
        // differ.
        return CheckUtils.isValidText(currentDate) && CheckUtils.isValidText(prevItem.getDateTime()) && !currentDate.equals(prevItem.getDateTime());
    }

    private void updateSelection(boolean isChecked, String courseId) {
        if (isChecked) {
            selectedIds.add(courseId);
        } else {
            selectedIds.remove(courseId);
        }
        updateSelectAllState();
    }
}
