/*
 * Writes a score text into the level TextView of a course row.
 */
package com.evvifen.student.utils;

import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * Shows a course score in the level text of an older course row.
 */
public class ScoreViewUtils {

    public static void setScore(View itemView, String score) {
        TextView level = (TextView) itemView.findViewById(R.id.course_custom_item_level_tv);
        // A row built from a layout without that view is left unchanged instead of failing.
        if (level != null) level.setText(score);
    }
}
