/*
 * Binds one sticky group header row of a chapter list: title, index text, a lesson-count and
 * duration line, and a fold icon. The icon comes from the static headerToggleStates map of
 * ChapterTrainFragment, keyed by the header id passed to bindHeader, so the row has to be re-bound
 * after that map changes.
 */
package com.evvifen.student.course.chapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;

class ChapterHeadTrainViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final TextView indexView;
    private final TextView infoView;
    private final ImageView shrinkIcon;


    ChapterHeadTrainViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.chapter_group_header_tv);
        indexView = (TextView) view.findViewById(R.id.chapter_group_header_index_tv);
        infoView = (TextView) view.findViewById(R.id.chapter_group_header_info);
        shrinkIcon = (ImageView) view.findViewById(R.id.iv_shrink_tag);
    }

    /**
     * A true flag shows the shrink icon; false or an absent id shows the default icon, so headers
     * never toggled look unfolded.
     */
    void bindHeader(@NonNull String classTitle,long id) {
        titleView.setText(classTitle);

        if(ChapterTrainFragment.headerToggleStates.containsKey(id)){
            boolean isShrik = ChapterTrainFragment.headerToggleStates.get(id);
            if (isShrik) {
                shrinkIcon.setImageResource(R.drawable.chapter_sharink);
            } else {
                shrinkIcon.setImageResource(R.drawable.chapter_default);
            }
        }else {
            shrinkIcon.setImageResource(R.drawable.chapter_default);
        }

    }

    void bindIndex(@NonNull String index) {
        indexView.setText(index);
    }

    /**
     * Fills the group_chapter_duration format with the lesson count first and the duration second,
     * taking the resources from the row's own view.
     */
    void bindInfo(String lessonNum, String duration) {
        infoView.setText(String.format(itemView.getResources().getString(R.string.group_chapter_duration),
                lessonNum, duration));
    }
}
