/*
 * Maps wheel items to text for WheelView. The context is only stored and handed back by
 * getContext.
 */
package com.evvifen.student.views.wheelview.adapter;

import android.content.Context;

/**
 * Shows each item of a wheel as its text (toString()).
 */
public class ArrayWheelAdapter<T> {

    private final Context context;

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Text shown for an item. */
    public CharSequence getItemText(T item) {
        // A null item shows as empty text.
        return item == null ? "" : item.toString();
    }
}
