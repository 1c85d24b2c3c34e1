/*
 * Binds a chapter group header row: the group title, a fold indicator read from
 * ChapterFragment.groupFoldStates, and an info line built from the video count and the duration.
 */
package com.evvifen.student.course.chapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;

class ChapterHeadViewHolder extends RecyclerView.ViewHolder {
    private final TextView headerTitle;
    private final ImageView shrinkTag;
    private final TextView headerInfo;

    ChapterHeadViewHolder(View headView) {
        super(headView);
        headerTitle = headView.findViewById(R.id.chapter_group_header_tv);
        headerInfo = headView.findViewById(R.id.chapter_group_header_info);
        shrinkTag = headView.findViewById(R.id.iv_shrink_tag);
    }

    /**
     * The fold icon depends on the entry for groupId. A true entry shows the shrink icon. A false
     * entry, or a group with no entry yet, shows the default icon.
     */
    void bindHeader(@NonNull String name, long groupId) {
        headerTitle.setText(name);
        Long id = groupId;
        if (ChapterFragment.groupFoldStates.containsKey(id)) {
            if (ChapterFragment.groupFoldStates.get(id)) {
                shrinkTag.setImageResource(R.drawable.chapter_sharink);
            } else {
                shrinkTag.setImageResource(R.drawable.chapter_default);
            }
        } else {
            shrinkTag.setImageResource(R.drawable.chapter_default);
        }
    }

    void bindDuration(String videoCount, String duration) {
        // Both values are substituted, in order, into the group_chapter_duration string, so that
        // resource needs two matching placeholders.
        String groupInfo = String.format(itemView.getResources().getString(R.string.group_chapter_duration), videoCount, duration);
        headerInfo.setText(groupInfo);
    }
}
