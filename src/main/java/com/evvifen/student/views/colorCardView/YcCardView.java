/*
 * Adds no behaviour of its own: every constructor passes straight to CardView, so the corners,
 * background colour and elevation come entirely from the card attributes in the layout.
 */
package com.evvifen.student.views.colorCardView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * Card with rounded corners, background color and elevation shadow (card* attributes of
 * CardView, e.g. cardCornerRadius, cardBackgroundColor, cardElevation).
 */
public class YcCardView extends CardView {

    public YcCardView(Context context) {
        super(context);
    }

    public YcCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YcCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
