/*
 * Shows one selectable download row: a check box or, in its place, a state label, plus a course
 * title and a length line. init inflates the layout and then applies the XML attributes through
 * the public setters. Because an inflation failure is only logged, the setters guard their work
 * with null checks or catch blocks. setStateLabel decides which of the check box and the state
 * label is visible.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.views.customitem.CustomCheckBox;

public class DownloadChoiceItem extends LinearLayout {

    private CustomCheckBox checkBox;
    private TextView stateText;
    private TextView titleText;
    private TextView lengthText;

    public DownloadChoiceItem(Context context) {
        super(context);
        init(null, 0);
    }

    public DownloadChoiceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DownloadChoiceItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // An inflation error is logged and leaves the view fields null, which setCheck, setTitle
        // and setLength check for and setStateLabel catches.
        try {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.choice_download_adapter_item_customview, this, true);

            checkBox = (CustomCheckBox) layout.findViewById(R.id.switches_download_state_choice_adapter);
            stateText = (TextView) layout.findViewById(R.id.download_state_choice_adapter);
            titleText = (TextView) layout.findViewById(R.id.choice_item_course_title);
            lengthText = (TextView) layout.findViewById(R.id.choice_item_course_length);


        }catch (Exception e) {
            e.printStackTrace();
        }


        // Load attributes
        TypedArray  attributes = null;

        try {
            attributes = getContext().obtainStyledAttributes(attrs, R.styleable.DownloadChoiceItem, defStyle, 0);
            String titleValue = attributes.getString(0);
            setTitle(titleValue);

            boolean isCheck = attributes.getBoolean(2, false);
            setCheck(isCheck);

            String lengthValue = attributes.getString(1);
            setLength(lengthValue);

            // The two setStateLabel calls run in this order: the first shows the check box when
            // attribute 4 is false, or an empty label when it is true; the second shows attribute
            // 3 as the label and hides the check box if it is non-null, and otherwise changes
            // nothing, so the first call's result stands.
            boolean visible = attributes.getBoolean(4, false);
            setStateLabel(visible, "");

            String stateValue = attributes.getString(3);
            setStateLabel(true, stateValue);

        }catch (Exception e) {
            e.printStackTrace();
        }finally {

            if (attributes != null) {
                attributes.recycle();
            }
        }
    }

    public void setCheck(boolean isCheck) {
        try {
            if (checkBox != null) {

                checkBox.setChecked(isCheck);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStateLabel(boolean visible, String stateValue) {
        try {
            if (visible) {
                // With visible true and a null label, both views keep their current visibility.
                if (stateValue != null) {
                    stateText.setText(stateValue);
                    checkBox.setVisibility(GONE);
                    stateText.setVisibility(VISIBLE);
                }
            }else {
                checkBox.setVisibility(VISIBLE);
                stateText.setVisibility(GONE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        try {
            if (titleText != null) {
                if (title != null) {

                    titleText.setText(title);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setLength(String length) {
        try {
            if (lengthText != null) {

                // A null length shows as "0", so the line reads 时长：0 rather than 时长：null.
                lengthText.setText(String.format("时长：%s", length == null ? "0" : length));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isChecked() {return checkBox.isChecked();}
}
