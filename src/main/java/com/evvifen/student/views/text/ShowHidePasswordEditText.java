/*
 * An AppCompatEditText with an eye icon in the end slot. Every constructor runs init, which loads
 * both icons, sets the password input type and calls applyState. A release on the icon flips
 * passwordVisible through setPasswordVisible. applyState turns that flag into the transformation
 * method and the matching icon, while keeping the cursor in place.
 */
package com.evvifen.student.views.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.evvifen.student.R;

/**
 * Password field with an eye icon at its end; tapping the icon shows or hides the password.
 * The password starts hidden.
 */
public class ShowHidePasswordEditText extends AppCompatEditText {

    /**
     * While this is false the characters are masked and showIcon is shown. While it is true they
     * are plain and hideIcon is shown.
     */
    private boolean passwordVisible = false;
    private Drawable showIcon;
    private Drawable hideIcon;

    public ShowHidePasswordEditText(Context context) {
        super(context);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        showIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_password_show);
        hideIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_password_hide);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        applyState();
    }

    private void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        applyState();
    }

    private void applyState() {
        // The cursor end is saved before the transformation changes and restored afterwards, so
        // toggling keeps the cursor in place. It is only restored when it still fits the current
        // text.
        int selection = getSelectionEnd();
        setTransformationMethod(passwordVisible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // The relative slots are start, top, end and bottom. Only the end slot is replaced, so
        // drawables set in the layout for the other three slots remain.
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable icon = passwordVisible ? hideIcon : showIcon;
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], icon, drawables[3]);
        if (selection >= 0 && getText() != null && selection <= getText().length()) {
            setSelection(selection);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable icon = getCompoundDrawablesRelative()[2];
        // Only the release is checked. The press and moves of a tap on the icon still reach the
        // superclass.
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // The hit area is the icon width plus the compound padding, measured in from the
            // padding edge on the icon's side. Example: width 600, right padding 20, icon 48 and
            // padding 8 make any release at x 524 or more a hit.
            int iconWidth = icon.getBounds().width() + getCompoundDrawablePadding();
            boolean onIcon = rtl
                    ? event.getX() <= getPaddingLeft() + iconWidth
                    : event.getX() >= getWidth() - getPaddingRight() - iconWidth;
            if (onIcon) {
                setPasswordVisible(!passwordVisible);
                // Returning true here means super.onTouchEvent never sees this release.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
