/*
 * A TabLayout subclass whose three constructors pass their arguments straight to TabLayout without
 * adding behaviour.
 */
package com.evvifen.student.views.tab;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's tab strip: a material TabLayout (its Tab, OnTabSelectedListener and
 * ViewPagerOnTabSelectedListener types are used through this class).
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used when inflating with a style attribute; the value goes to TabLayout unchanged.
     */
    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
