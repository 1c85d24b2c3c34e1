/*
 * Shows a list of favourite courses with a date heading above each run of rows that share a date
 * string. In edit mode each row also gets a checkbox, and the checked state lives in a set of
 * course ids rather than in the views. Every bind reads that set, so selections survive view
 * recycling. Row check events come back through updateSelection, which edits the set and tells the
 * SelectionCallback whether the selected count matches the loaded count. Positions past the data
 * count render the base class's loading footer.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.beans.Course;
import com.evvifen.student.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FavouriteRecyclerAdapter extends AbsRecyclerAdapter<ArrayList<Course>> {
    final SelectionCallback listener;
    boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Ids of the checked courses. Because it is a set, checking the same course twice keeps one
     * entry. It is cleared whenever edit mode is switched off.
     */
    private final Set<String> selectedIds = new HashSet<>();

    public FavouriteRecyclerAdapter(Context context, SelectionCallback selectOneListener) {
        super(context);
        this.listener = selectOneListener;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
        return new CourseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.favourite_course_item_view_ll, parent, false), true);
    }

    @Override
    public int getItemViewType(int position) {
        // There are no header rows (getHeaderCount returns 0), so adapter positions map straight
        // onto mDataSet indices. Anything at or past mDateSetCount is the loading footer.
        return position < mDateSetCount ? ITEM_TYPE_ITEM_VIEW : ITEM_TYPE_LOADING_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ITEM_TYPE_ITEM_VIEW
                ? getItemViewHolder(parent)
                : viewType == ITEM_TYPE_LOADING_VIEW
                ? getFooterLoadingViewHolder(parent)
                : super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() == ITEM_TYPE_ITEM_VIEW) {
            // Only data rows need binding here; the footer is left to the base class.
            bindItem((CourseViewHolder) holder, position);
        }
    }

    private void bindItem(CourseViewHolder holder, int position) {
        Course item = mDataSet.get(position);
        // A fresh FavouriteCheckListener is made on each bind, tying the row's checkbox to this
        // adapter and to the holder being bound.
        holder.bindEditable(item, position, new FavouriteCheckListener(this, holder));
        holder.setDividerMargin(R.dimen.dip_10);
        holder.setCheckMode(this.editMode);
        bindDateHeader(holder, position, item);
        if (this.editMode) {
            bindSelection(holder, item);
        } else {
            holder.setCheckMode(false);
        }
    }

    /**
     * The first row always shows its date, and each later row shows it only when its date differs
     * from the previous row's. Example: dates A, A, B give headings on rows 0 and 2.
     */
    private void bindDateHeader(CourseViewHolder holder, int position, Course item) {
        String currentDateTime = item.getDateTime();
        if (position == 0) {
            holder.setRecordTime(true, currentDateTime);
            bindDivider(holder, position, currentDateTime);
            return;
        }
        Course prevItem = mDataSet.get(position - 1);
        holder.setRecordTime(isDateChanged(currentDateTime, prevItem), currentDateTime);
        bindDivider(holder, position, currentDateTime);
    }

    private void bindDivider(final CourseViewHolder holder, int position, String currentDateTime) {
        // No divider is drawn under the last row (position + 1 reaches mItemCount) or while a load
        // is in progress.
        if (this.mItemCount <= position + 1 || mLoading) {
            holder.setDividerVisible(false);
            return;
        }
        // The value is true when the next row shares this row's date, and the divider is then made
        // visible. Dates A, A show a divider under the first row; A, B do not, since the next
        // heading already separates them.
        boolean hideBottomDivider = !isDateChanged(currentDateTime, this.mDataSet.get(position + 1));
        holder.setDividerVisible(hideBottomDivider);
    }

    private void bindSelection(CourseViewHolder holder, Course item) {
        // Checked state comes from selectedIds, not from the recycled view, so a reused holder
        // does not keep another row's tick.
        boolean isChecked = selectedIds.contains(item.getId());
        holder.setChecked2(isChecked);
        holder.setCheckMode(editMode);
    }

    /**
     * A change is reported only when both dates pass NetworkUtils.hasValue and differ as strings.
     * A missing date on either side counts as no change.
     */
    private boolean isDateChanged(String currentDateTime, Course prevItem) {
        return NetworkUtils.hasValue(currentDateTime) && NetworkUtils.hasValue(prevItem.getDateTime())
                && !currentDateTime.equals(prevItem.getDateTime());
    }

    /**
     * Leaving edit mode drops every selection. Either way the whole list is rebound so the
     * checkboxes appear or vanish.
     */
    public void setEditMode(boolean value) {
        this.editMode = value;
        if (!this.editMode) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the set from every loaded course id. The SelectionCallback is not told here; it
     * only hears from updateSelection.
     */
    public void selectAll() {
        selectedIds.clear();
        for (int i = 0; i < mDataSet.size(); i++) {
            selectedIds.add(mDataSet.get(i).getId());
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        if (!allSelected) {
            allSelected = false;
            selectedIds.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the row from the data list and animates it out. An out-of-range position throws
     * inside the try, and the exception is only printed.
     */
    public void removeItem(int position) {
        try {
            ((ArrayList) this.mDataSet).remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for check events from rows. After editing the set it reports whether the
     * selected count equals the loaded count.
     */
    void updateSelection(boolean isChecked, String courseId) {
        if (isChecked) {
            selectedIds.add(courseId);
        } else {
            selectedIds.remove(courseId);
        }
        updateSelectAllState();
    }

    private void updateSelectAllState() {
        // Only sizes are compared. With 3 loaded courses and 3 ids selected, the callback gets
        // true; after one is unchecked it gets false.
        if (selectedIds.size() == mDataSet.size()) {
            allSelected = false;
            notifySelectAllChanged(true);
        } else {
            allSelected = true;
            notifySelectAllChanged(false);
        }
    }

    private void notifySelectAllChanged(boolean value) {
        if (this.listener != null) {
            this.listener.onSelectAllChanged(value);
        }
    }

    /**
     * Returns the adapter's own set, not a copy, so callers see later changes and any edit they
     * make affects the next bind.
     */
    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Implemented by the host screen. Within this class only onSelectAllChanged is invoked, from
     * updateSelectAllState.
     */
    public interface SelectionCallback {
        void onSelectAllChanged(boolean value);

        void onItemSelected(String id, int position);
    }
}
