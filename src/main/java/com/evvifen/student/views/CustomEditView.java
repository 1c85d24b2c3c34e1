/*
 * Wraps a label, a main EditText and a smaller zone-code EditText from one inflated
 * RelativeLayout, and configures them from XML attributes or the public setters. init applies the
 * attributes in a fixed order: label, content, hint, input type, then digits and the zone-code
 * box, so a digits key listener is installed after the input type. setEditInputType and
 * setEditContentWithFilter each replace the main edit's whole filter array, so whichever runs last
 * decides which filters are active. Getters return the typed text, and the zone-code getter
 * supplies a fallback when that box is empty.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvifen.student.R;

public class CustomEditView extends RelativeLayout {

    private TextView labelText;
    private EditText inputEdit;
    private EditText zoneCodeEdit; // 国际电话区号输入框

    public CustomEditView(Context context) {
        super(context);
        init(null, 0);
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CustomEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Values accepted by setEditInputType and read from the input-type attribute; any other value,
     * such as 2, falls to the default branch and behaves like NORMAL.
     */
    public static final class InputTypes {

        public static final int NORMAL = 0;
        public static final int TEXT = 1;
        public static final int PHONE = 3;
        public static final int PASSWORD = 4;
    }

    /**
     * One filter instance is shared by every case of setEditInputType, each of which installs it.
     */
    final InputFilter numberFilter = new DefaultInputFilter(this);

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.custom_edit_view_layout, this, true);
        labelText = (TextView) view.findViewById(R.id.custom_et_left_label_tv);
        inputEdit = (EditText) view.findViewById(R.id.custom_et_right_et);
        zoneCodeEdit = (EditText) view.findViewById(R.id.custom_et_zone_code_et);

        // Load attributes
        TypedArray attributes = null;
        try {

            attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CustomEditView, defStyle, 0);
            String leftLabel = attributes.getString(0);
            setLeftLabelText(leftLabel);

            String editContent = attributes.getString(2);
            setEditContent(editContent);

            String editConentHintText = attributes.getString(1);
            setEditHintText(editConentHintText);

            // A missing attribute yields 0, which selects InputTypes.NORMAL.
            int editInputValue = attributes.getInt(8, 0);
            setEditInputType(editInputValue);

            String digits = attributes.getString(7);
            // Applied only when given; a DigitsKeyListener limits typing to the listed characters
            // and replaces the key listener installed by setEditInputType just above.
            if (digits != null) {
                setDigits(digits);
            }

            boolean showSmallEt = attributes.getBoolean(5, false);
            setZoneCodeVisible(showSmallEt);

            // Defaults to 0, and setBackgroundResource(0) removes the zone-code box's background
            // rather than keeping the one from the layout.
            int smallEtBg = attributes.getResourceId(6, 0);
            setSmallEtBackground(smallEtBg);


        } catch (Exception e) {
            e.printStackTrace();
        }finally {

            if (null != attributes) {
                attributes.recycle();
            }
        }
    }

    /**
     * 设置左边Label的显示内容
     */
    public void setLeftLabelText(String leftLabelText) {

        if (leftLabelText != null) {

            labelText.setText(leftLabelText);
        }
    }

    /**
     * 设置输入框的内容
     */
    public void setEditContent(String content) {

        // Null clears the field rather than leaving old text, unlike the label and hint setters,
        // which ignore null.
        if (content != null) {

            inputEdit.setText(content);
        }else {
            inputEdit.setText("");
        }
    }

    /**
     * 设置输入框的内容,并添加手机号过滤
     */
    public void setEditContentWithFilter(String content, boolean filter) {

        // Both branches replace every existing filter, including the one set by setEditInputType;
        // the 11-character cap applies either way, with the MobileInputFilter running first when
        // filter is true.
        if (filter) {
            MobileInputFilter filter1 = new MobileInputFilter(this);
            inputEdit.setFilters(new InputFilter[] {filter1, new InputFilter.LengthFilter(11)});
        }else {
            inputEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        }
        if (content != null) {

            inputEdit.setText(content);
        }else {
            inputEdit.setText("");
        }
    }

    /**
     * 设置输入框为空时的提示文本
     */
    public void setEditHintText(String hintText) {

        if (hintText != null) {

            inputEdit.setHint(hintText);
        }
    }

    public void setEditInputType(int inputType) {
        switch (inputType) {

            case InputTypes.NORMAL:
                // TYPE_NULL declares no input content type, the same as the default branch.
                inputEdit.setInputType(InputType.TYPE_NULL);
                inputEdit.setFilters(new InputFilter [] {numberFilter});
                break;

            case InputTypes.TEXT:
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                inputEdit.setFilters(new InputFilter [] {numberFilter});
                break;

            case InputTypes.PHONE:
                // Phone input adds an 11-character cap on top of the shared filter.
                inputEdit.setFilters(new InputFilter [] {numberFilter,new InputFilter.LengthFilter(11)});
                inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                break;

            case InputTypes.PASSWORD:
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                inputEdit.setFilters(new InputFilter []{numberFilter});
                break;

            default:
                inputEdit.setInputType(InputType.TYPE_NULL);
                inputEdit.setFilters(new InputFilter [] {numberFilter});
                break;
        }
    }

    /**
     * android:digits="1234567890qwertyuiopasdfghjklzxcvbnm"
     */
    public void setDigits(@NonNull String content) {

        DigitsKeyListener listener = DigitsKeyListener.getInstance(content);
        inputEdit.setKeyListener(listener);

    }

    /**
     * 是否显示区号输入的输入框
     */
    public void setZoneCodeVisible(boolean  v) {

        zoneCodeEdit.setVisibility(v ? VISIBLE : GONE);

    }

    public void setSmallEtBackground(int i) {
        zoneCodeEdit.setBackgroundResource(i);
    }


    /**
     * 设置是否可编辑
     */
    public void setEditEnabled(boolean zoneCodeEditable, boolean editable) {

        inputEdit.setEnabled(editable);
        // A disabled main field also loses its background, because resource 0 clears it; the
        // zone-code box only changes its enabled state.
        inputEdit.setBackgroundResource(editable ? R.drawable.edit_background_corner_selector : 0);
        zoneCodeEdit.setEnabled(zoneCodeEditable);
    }

    public String  getInputString() {

        return inputEdit.getText().toString();
    }

    /**
     * 小背景输入框获取
     */
    public String getInputSmall() {
        String  s = zoneCodeEdit.getText().toString();
        // An empty zone-code box returns "86" instead of an empty string, so callers always get a
        // non-empty code.
        if (TextUtils.isEmpty(s)) {
            s = "86";
        }
        return s;
    }

    public void setError(String errorStr) {

        // Shows the error on the main edit; passing null clears it.
        inputEdit.setError(errorStr);
    }

    public CharSequence getError() {

        return inputEdit.getError();
    }
}
