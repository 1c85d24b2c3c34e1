/*
 * Connects a study record row's RecordCustomView callbacks to RecordRecyclerAdapter. It reads
 * checkMode and checkAllCallback from the adapter when each event arrives, so a mode switch
 * applies without rebinding.
 */
package com.evvifen.student.adapter;

import com.evvifen.student.beans.StudyRecord;
import com.evvifen.student.views.RecordCustomView;

/**
 * One study record row's events. A tap opens the record, or in check mode toggles the row's check
 * box; a check change updates the adapter's selection; a long press asks to delete that record
 * alone (its id goes in the special slot when its course type is "1", else in the normal slot).
 */
class RecordItemCallback implements RecordCustomView.RecordViewCallback {
    private final RecordRecyclerAdapter adapter;
    private final RecordViewHolder holder;

    RecordItemCallback(RecordRecyclerAdapter adapter, RecordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onRecordClick(StudyRecord record, boolean isChecked) {
        // In check mode the tap inverts the state it reports: a checked row is set to unchecked,
        // and an unchecked row to checked.
        if (adapter.checkMode) holder.setChecked(!isChecked);
        else adapter.openRecord(record);
    }

    @Override
    public void onRecordLongClick(String chapterId, String courseType, int index) {
        // Without a checkAllCallback, a long press does nothing.
        if (adapter.checkAllCallback == null) return;
        // Exactly one of the two id slots is filled and the other gets an empty string. For
        // example, chapterId "42" with courseType "1" gives ("", "42", index), and with any other
        // type, including null, it gives ("42", "", index).
        if ("1".equals(courseType)) adapter.checkAllCallback.onRecordChecked("", chapterId, index);
        else adapter.checkAllCallback.onRecordChecked(chapterId, "", index);
    }

    @Override
    public void onRecordCheck(String chapterId, String courseType, boolean isChecked) {
        // The adapter gets the course type along with the id, so it can tell the two kinds of
        // record apart in its selection.
        adapter.updateSelection(isChecked, chapterId, courseType);
    }
}
