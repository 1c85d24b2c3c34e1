/*
 * Keeps a clear icon at the end of the field in sync with focus and text, and handles taps on that
 * icon itself. An internal TextWatcher and a focus listener both call updateClearIcon first and
 * then forward the event to the optional X listeners, which can be set at any time. onTouchEvent
 * treats an up event inside the icon's strip as a request to clear the field and consumes it.
 */
package com.evvifen.student.views.codeEditText;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.evvifen.student.R;

/**
 * EditText with a clear icon at its end, shown while it has focus and text; tapping the icon
 * empties the field. Text and focus changes are reported to the X listeners (the plain
 * TextWatcher / OnFocusChangeListener stay free for other uses).
 */
public class XEditText extends AppCompatEditText {

    public interface OnXTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface OnXFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    private Drawable clearDrawable;
    private OnXTextChangeListener xTextChangeListener;
    private OnXFocusChangeListener xFocusChangeListener;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon is a square sized from the text size; 32px text gives 38px. Without the
        // drawable, all of the icon logic is skipped.
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.icon_close);
        if (clearDrawable != null) {
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        // Added once in the constructor; the X listener is read on every call, so it can be
        // replaced or removed later.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (xTextChangeListener != null) {
                    xTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
                if (xTextChangeListener != null) {
                    xTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (xTextChangeListener != null) {
                    xTextChangeListener.afterTextChanged(s);
                }
            }
        });
        // Takes the view's single focus-listener slot; screens use setOnXFocusChangeListener,
        // because calling setOnFocusChangeListener would replace this listener and stop the icon
        // updates on focus changes.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearIcon();
                if (xFocusChangeListener != null) {
                    xFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
        // Sets the starting icon state; a view that has just been built has no focus, so the icon
        // starts hidden.
        updateClearIcon();
    }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        xTextChangeListener = listener;
    }

    public void setOnXFocusChangeListener(OnXFocusChangeListener listener) {
        xFocusChangeListener = listener;
    }

    private void updateClearIcon() {
        if (clearDrawable == null) {
            return;
        }
        // The icon shows only while the field has focus and holds at least one character; on
        // losing focus it is hidden even if text remains.
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable end = show ? clearDrawable : null;
        // Keeps the start, top and bottom drawables and swaps only the end one, and skips the call
        // when nothing changed so drawables are not reset on every keystroke.
        if (drawables[2] != end) {
            setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3]);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // Acts only when the end drawable is this view's clear icon; down and move events go to
        // super as usual.
        if (end != null && end == clearDrawable && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            int iconWidth = end.getBounds().width() + getCompoundDrawablePadding();
            // The hit strip is the icon width plus the drawable padding, measured inward from the
            // end edge inside the padding. With width 500, right padding 20, a 38px icon and
            // padding 10, taps at x >= 432 count. In RTL the strip is on the left.
            boolean onIcon = rtl
                    ? event.getX() <= getPaddingLeft() + iconWidth
                    : event.getX() >= getWidth() - getPaddingRight() - iconWidth;
            if (onIcon) {
                // Clearing runs the watcher, which hides the icon because the text is now empty;
                // returning true keeps the up event from also moving the caret.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
