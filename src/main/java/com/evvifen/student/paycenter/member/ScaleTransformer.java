/*
 * Shrinks ViewPager pages vertically by distance from the centre: offset 0 keeps scale 1, offset
 * 0.5 gives 0.85 + 0.15 × 0.5 = 0.925, and beyond one page stays at 0.85; width is never changed.
 */
package com.evvifen.student.paycenter.member;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {

    private static final float MAX_OFFSET = 1f;
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float offset) {
        if (Math.abs(offset) <= MAX_OFFSET) {
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(offset));
            page.setScaleY(scale);
        } else {
            page.setScaleY(MIN_SCALE);
        }
    }
}
