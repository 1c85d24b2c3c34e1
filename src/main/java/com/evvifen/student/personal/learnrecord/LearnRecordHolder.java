/*
 * Holds one record row's RecordItemView and copies a LearnRecord's fields into it. It formats
 * watched and total time and exposes the check box, divider and date-label controls that
 * LearnRecordAdapter drives.
 */
package com.evvifen.student.personal.learnrecord;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.customitem.RecordItemView;

class LearnRecordHolder extends RecyclerView.ViewHolder {

    private final RecordItemView recordItemView;


    LearnRecordHolder(View itemView) {
        super(itemView);
        recordItemView = (RecordItemView) itemView.findViewById(R.id.record_favourite_item_view);
    }

    void bindRecord(LearnRecord record, int position, final RecordItemView.RecordViewCallback callback) {

        recordItemView.setIndex(position);
        recordItemView.setRecordViewCallback(callback);
        recordItemView.setRecordData(record);
        recordItemView.setChapterId(record.getChapterId());
        recordItemView.setSID(record.getSID());
        recordItemView.setCourseType(record.getOrigType());
        recordItemView.setCourseImageUrl(record.getImgUrl());
        recordItemView.setChapterTitle(record.getChapterName());
        recordItemView.setCourseTitle(record.getCourseTitle());

        // The study device is set in its own try, so a failure there still lets the time fields be
        // filled.
        try {
            recordItemView.setPlatformStr(record.getStudyDevice());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both times are parsed as whole numbers for formatSeconds, and an empty or non-numeric
        // value shows as 0. For example, "90" and "x" give formatSeconds(90) and formatSeconds(0).
        long finished = 0;
        try {
            finished = Long.parseLong(record.getLastTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        long totle = 0;
        try {
            totle = Long.parseLong(record.getTotalTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordItemView.setTimeProgress(StringUtils.formatSeconds(finished), StringUtils.formatSeconds(totle));
        // Types "1" and "4" both get the train tag, matching the adapter opening "4" as "1".
        recordItemView.setTrainTagVisible("1".equals(record.getOrigType()) || "4".equals(record.getOrigType()));
    }

    public void setChecked(boolean isChecked) {

        recordItemView.setChecked(isChecked);
    }


    void setDividerVisible(boolean visible) {
        recordItemView.setDividerVisibility(visible);
    }

    void setCheckMode(boolean open) {
        recordItemView.setOpenCheckMode(open);
    }

    /**
     * A hidden label keeps its old text; the text is only replaced when the label is shown.
     */
    void setTimeLabel(boolean visible, String timeText) {
        recordItemView.setTimeLabelVisibility(visible);
        if (visible) {
            recordItemView.setTimeLabelText(timeText);
        }
    }
}
