/*
 * Builds a comment's text as one styled string. Optional marks come first in a fixed order, pinned
 * before note, each colored with MARK_COLOR, then the plain content follows. The text is rebuilt
 * from scratch on every setContent call, so old marks never linger.
 */
package com.evvifen.student.course.shortVideo;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text of a short-video comment. A pinned comment is marked 【置顶】 and a note 【笔记】 before the
 * content.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final String TOP_MARK = "【置顶】";
    private static final String NOTE_MARK = "【笔记】";
    private static final int MARK_COLOR = Color.parseColor("#007BFF");

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param isTop 1 when the comment is pinned
     * @param isNote true when the comment is a note
     */
    public void setContent(String content, int isTop, boolean isNote) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only the exact value 1 pins. With isTop 1, isNote true and "hi", the text is 【置顶】【笔记】hi,
        // with its first eight characters colored.
        if (isTop == 1) {
            appendMark(builder, TOP_MARK);
        }
        if (isNote) {
            appendMark(builder, NOTE_MARK);
        }
        // Null or empty content leaves just the marks, or empty text when there are none.
        if (!TextUtils.isEmpty(content)) {
            builder.append(content);
        }
        setText(builder);
    }

    private void appendMark(SpannableStringBuilder builder, String mark) {
        int start = builder.length();
        builder.append(mark);
        // The span covers only the mark; EXCLUSIVE_EXCLUSIVE keeps text appended after it
        // uncolored.
        builder.setSpan(new ForegroundColorSpan(MARK_COLOR), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
