/*
 * Holds one RecordCustomView row and copies a StudyRecord's fields into it. The adapter then sets
 * edit mode, check state, date label and divider separately after bind.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.beans.StudyRecord;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.RecordCustomView;

public class RecordViewHolder extends RecyclerView.ViewHolder {

    private final RecordCustomView customView;

    public RecordViewHolder(View itemView) {
        super(itemView);
        customView = (RecordCustomView) itemView.findViewById(R.id.record_favourite_item_view);
    }

    public void bind(StudyRecord record, int index, RecordCustomView.RecordViewCallback recordViewCallback) {
        customView.setIndex(index);
        customView.setRecordViewCallback(recordViewCallback);
        customView.setRecordData(record);
        customView.setChapterId(record.getChapterId());
        customView.setCourseType(record.getOrig_type());
        customView.setChapterTitle(record.getCourseName());
        customView.setCourseImageUrl(record.getImageUrl());
        customView.setCourseTitle(record.getChapterName());
        // A failure while setting the study device is printed and skipped, so the progress text
        // below is still set.
        try {
            customView.setPlatformStr(record.getStudyDevice());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Both the last position and the total length are passed through
        // StringUtils.formatSeconds.
        customView.setProgressText(StringUtils.formatSeconds(record.getLastTime()), StringUtils.formatSeconds(record.getTotalTime()));
    }

    public void setEditMode(boolean editMode) {
        customView.setOpenCheckMode(editMode);
    }

    public void setChecked(boolean checked) {
        customView.setChecked(checked);
    }

    /**
     * Text is only written when the label is shown; a hidden label keeps whatever text it had.
     */
    public void setTimeLabel(boolean visible, String text) {
        customView.setTimeLabelVisibility(visible);
        if (visible) customView.setTimeLabelText(text);
    }

    public void setDividerVisible(boolean visible) {
        customView.setDividerVisibility(visible);
    }
}
