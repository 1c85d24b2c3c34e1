/*
 * Builds a list row for choosing a download, with a title, a length line, a checkbox and a state
 * text, all inflated from one layout into this LinearLayout. init inflates the layout and keeps
 * references to the four children. It then applies the XML attributes through the same public
 * setters that callers use later. setDownloadState decides which of the checkbox and the state
 * text is shown. The length line is filled either by setLength, which never changes visibility, or
 * by setLengthText, which can hide it. Failures are printed and swallowed, so a broken row stays
 * blank instead of crashing.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.evvifen.student.R;

public class DownloadChoiceView extends LinearLayout {

    private TextView title;
    private TextView length;
    private TextView stateText;
    private CustomCheckBox checkBox;

    /**
     * When the view is built in code, attrs is null and obtainStyledAttributes returns only
     * defaults. The row then starts with the checkbox VISIBLE and unchecked, the state text GONE
     * and the length line showing the not-published string.
     */
    public DownloadChoiceView(Context context) {
        super(context);
        init(null, 0);
    }

    public DownloadChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DownloadChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * 初始化 属性值
     */
    private void init(AttributeSet attrs, int defStyle) {
        //初始化布局
        try {
            // attachToRoot is true, so inflate returns this view, and the lookups below search the
            // children just added. If any step throws, the remaining fields stay null, which is
            // why every setter here either tests for null or catches exceptions.
            View inflate = LayoutInflater.from(this.getContext()).inflate(R.layout.choice_download_adapter_item_customview, this, true);
            checkBox = (CustomCheckBox) inflate.findViewById(R.id.switches_download_state_choice_adapter);
            stateText = (TextView) inflate.findViewById(R.id.download_state_choice_adapter);
            title = (TextView) inflate.findViewById(R.id.choice_item_course_title);
            length = (TextView) inflate.findViewById(R.id.choice_item_course_length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Load attributes
        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.DownloadChoiceView, defStyle, 0);
            // Each attribute is applied through its public setter, so XML and code follow the same
            // rules. A missing title reads as null, and setTitle ignores it, so the layout's own
            // text stays.
            String courseTitle = a.getString(3);
            setTitle(courseTitle);

            boolean checked = a.getBoolean(0, false);
            setCheck(checked);

            String videoLength = a.getString(4);
            setLength(videoLength);

            boolean stateVisible = a.getBoolean(1, false);
            // This first call passes an empty string, not null. With the flag true, it already
            // hides the checkbox and shows an empty state text. The next call then fills that
            // text, or with no string leaves it shown and empty while the checkbox turns
            // INVISIBLE.
            setDownloadState(stateVisible, "");

            String stateString = a.getString(2);
            // This runs after the flag call, so it decides the final state.
            // With a state string set in XML, the text shows and the checkbox is GONE. With no
            // string, the flag decides whether the checkbox is shown.
            setDownloadState(stateVisible || stateString != null, stateString);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null) {
                // A TypedArray must be recycled once it has been read. Doing it in finally also
                // covers an exception thrown while reading.
                a.recycle();
            }
        }
    }

    /**
     * 设置选中
     */
    public void setCheck(boolean checked) {
        try {
            if (checkBox != null) {
                checkBox.setChecked(checked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置视频长度
     * length==null||length=="" 显示无length的UI；
     */
    public void setLength(String length) {
        try {
            if (this.length != null) {
                // TextUtils.isEmpty treats null and "" the same way, so both show the
                // not-published string. Visibility is never touched here, so a line that
                // setLengthText has hidden stays hidden even after it gets new text.
                if (TextUtils.isEmpty(length)) {
                    this.length.setText(R.string.notice_not_publish_video);
                } else {
                    this.length.setText(String.format("时长：%s", length));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置title
     */
    public void setTitle(String courseTitle) {
        try {
            // A null title is ignored and the old text stays, while an empty string does clear the
            // text.
            if (title != null && courseTitle != null) {
                title.setText(courseTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置titleDrawableLeft
     *
     * @param resId drawable resId
     */
    public void setTitleDrawableLeft(@DrawableRes int resId) {
        // resId becomes the left drawable at its own intrinsic size, and 0 for the other sides
        // means nothing is drawn there. Passing 0 as resId removes the left drawable.
        title.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * 设置下载状态视图
     */
    public void setDownloadState(boolean stateVisible, String stateString) {
        try {
            // There are three outcomes. With the flag false, the checkbox shows and the state text
            // is GONE. With the flag true and a string, that text shows and the checkbox is GONE.
            // With the flag true and null, only the checkbox changes, to INVISIBLE, keeping its
            // space, and the state text keeps its current text and visibility.
            if (stateVisible) {
                if (stateString != null) {
                    stateText.setText(stateString);
                    checkBox.setVisibility(View.GONE);
                    stateText.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                }
            } else {
                checkBox.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLengthText(String text, boolean showWhenEmpty) {
        try {
            if (length != null) {
                if (TextUtils.isEmpty(text)) {
                    // For null or empty text, showWhenEmpty chooses between showing the
                    // not-published string and hiding the line. Non-empty text always makes the
                    // line visible again. For example, ("12:30", false) shows the line with 12:30
                    // placed into the format.
                    if (showWhenEmpty) {
                        length.setVisibility(VISIBLE);
                        length.setText(R.string.notice_not_publish_video);
                    } else {
                        length.setVisibility(GONE);
                    }
                } else {
                    length.setVisibility(VISIBLE);
                    length.setText(String.format("时长：%s", text));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isChecked() {
        // Reads the state straight from the checkbox, since this view keeps no copy of it.
        return checkBox.isChecked();
    }

}
