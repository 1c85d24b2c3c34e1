/*
 * Connects a favourite row's CourseViewHolder events to FavouriteRecyclerAdapter. It reads the
 * adapter's editMode and listener fields when each event arrives, so switching mode takes effect
 * without rebinding the row.
 */
package com.evvifen.student.adapter;

import com.evvifen.student.beans.Course;

/**
 * One favourite row's events. A tap checks or unchecks the row in edit mode and opens the course
 * otherwise; a check change updates the adapter's selection; a long press asks to remove that
 * course alone.
 */
class FavouriteCheckListener implements CourseViewHolder.CourseActionListener {
    private final FavouriteRecyclerAdapter adapter;
    private final CourseViewHolder holder;

    FavouriteCheckListener(FavouriteRecyclerAdapter adapter, CourseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCourseStateChanged(String courseId, boolean checked) {
        // Outside edit mode the string id is parsed to an int for the navigator, so a non-numeric
        // id throws NumberFormatException.
        if (adapter.editMode) holder.setChecked2(checked);
        else CourseDetailNavigator.open(holder.itemView.getContext(), Integer.parseInt(courseId), null, null, "");
    }

    @Override
    public void onCourseChecked(Course course, boolean checked) {
        // Keeping track of the selection is left to the adapter, which is given only the course id
        // and the new state.
        adapter.updateSelection(checked, course.getId());
    }

    @Override
    public void onCourseLongClick(String courseId, int position) {
        // Nothing happens while the adapter has no listener; the position is passed through
        // unchanged.
        if (adapter.listener != null) adapter.listener.onItemSelected(courseId, position);
    }
}
