/*
 * Binds one lecturer row in a list: it shows the avatar, name, description and a level badge, and
 * remembers the lecturer's id. The whole row is the click target, and a tap reports that id to an
 * optional listener. The level comes from matching the lecturer's title against localized level
 * names.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.beans.Lecturer;
import com.evvifen.student.views.LecturerCustomItemView;

public class LecturerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final LecturerCustomItemView customItemView;
    private final View bottomLine;
    /**
     * Stored at bind time so a tap on this recycled row reports the lecturer it shows now; it is 0
     * before the first bind.
     */
    private int lecturerId;
    private OnLecturerClickListener clickListener;

    public LecturerViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        customItemView = (LecturerCustomItemView) itemView.findViewById(R.id.lecturer_custom_item);
        bottomLine = itemView.findViewById(R.id.lecturer_custom_item_bottom_line);
    }

    public void bind(@NonNull Context context, Lecturer lecturer) {

        lecturerId = lecturer.getId();
        customItemView.loadAvatar(context, lecturer.getImageUrl());
        customItemView.setLecturerName(lecturer.getName());
        customItemView.setLecturerDesc(lecturer.getDesc());
        bindLevel(lecturer.getTitle());
    }

    /**
     * Maps the title to a level from 1 to 5 by exact match with five localized strings, which are
     * read from the view's resources on every bind. For example, a title equal to the advanced
     * string gives 3.
     */
    private void bindLevel(@NonNull String level) {

        Resources resource = customItemView.getContext().getResources();

        String certificated = resource.getString(R.string.lecturer_level_certificated);
        String intermediate = resource.getString(R.string.lecturer_level_intermediate);
        String advanced = resource.getString(R.string.lecturer_level_advanced);
        String superfine = resource.getString(R.string.lecturer_level_superfine);
        String gold = resource.getString(R.string.lecturer_level_gold);

        if (certificated.equals(level)) {
            customItemView.setLecturerLevel(1);
        } else if (intermediate.equals(level)) {
            customItemView.setLecturerLevel(2);
        } else if (advanced.equals(level)) {
            customItemView.setLecturerLevel(3);
        } else if (superfine.equals(level)) {
            customItemView.setLecturerLevel(4);
        } else if (gold.equals(level)) {
            customItemView.setLecturerLevel(5);
        } else {
            // other lecturer levels... default certificated
            customItemView.setLecturerLevel(1);
        }
    }

    public void setBottomLineVisible(boolean visible) {
        // GONE, unlike INVISIBLE, also gives up the line's space in the layout.
        bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (clickListener != null)
            clickListener.onLecturerClick(lecturerId);
    }

    public void setClickListener(OnLecturerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnLecturerClickListener {
        void onLecturerClick(int lecturerId);
    }
}
