/*
 * Adds nothing to CircleImageView: each constructor passes its arguments to the matching parent
 * constructor, so attributes and drawing are the parent's.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Round avatar image: the image is shown center-cropped inside a circle.
 */
public class CustomImageView extends CircleImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
