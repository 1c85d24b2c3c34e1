package com.evvifen.student.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A tab made of an icon followed by a title. {@link #setActive(boolean)} marks the tab as the
 * selected one: the views are activated (for state-list colors) and the title turns bold.
 */
public class CustomTabView extends LinearLayout {

    private final ImageView icon;
    private final TextView text;

    public CustomTabView(Context context) {
        this(context, null);
    }

    /**
     * attrs only goes to LinearLayout; no custom attributes are read.
     */
    public CustomTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // dp values are turned into pixels for this screen and cut to whole pixels: at density
        // 2.0, 18dp gives 36 px and 4dp gives 8 px.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics());
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());

        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = gap;
        addView(icon, iconParams);

        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setSingleLine(true);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getText() {
        return text;
    }

    public void setText(CharSequence title) {
        text.setText(title);
    }

    public void setActive(boolean active) {
        // Activating the layout also activates its child views, so state-list drawables and colors
        // on the icon and title follow it.
        setActivated(active);
        text.setTypeface(active ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
