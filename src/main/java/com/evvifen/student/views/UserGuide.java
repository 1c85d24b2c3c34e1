/*
 * Shows an overlay guide on top of an activity's window: a Builder collects, per step index, a tip
 * image, a highlight frame image and the frame's position and size, plus one indicator image.
 * show() snapshots each passed view's drawing, places the frame and snapshot at that step's
 * position over a semi-transparent backdrop, adds the step's tip image, and finally the indicator.
 * A click on the backdrop or the indicator notifies the listener and removes the overlay from the
 * decor view.
 */
package com.evvifen.student.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UserGuide {
    private final Builder builder;

    /**
     * Backdrop clicks go to onGuideClick, while indicator clicks go to the inherited onClick, so
     * implementers can tell the two apart.
     */
    public interface OnUserGuideClickListener extends View.OnClickListener {

        void onGuideClick(View view);
    }

    /**
     * Arrays are sized once from count; each indexed setter stores a value at a step index and
     * ignores an index at or above count, while a negative index throws. Unset slots keep 0.
     */
    public static class Builder {

        private final int count;

        private int[] tipImages;
        @DrawableRes
        private int[] highlightImages;

        private int[][] highlightPositions;
        private int[][] tipPositions;
        private int[][] highlightSizes;

        private int[] indicatorMargin = new int[2];
        private int indicatorRes;


        public Builder(int count) {
            this.count = count;
            this.highlightImages = new int[count];
            this.tipImages = new int[count];

            // Each row holds two values used as left and top margins in show(); highlightSizes
            // rows hold width and height in pixels.
            this.highlightPositions = new int[count][2];// x,y
            this.tipPositions = new int[count][2];// x,y
            this.highlightSizes = new int[count][2];
        }

        public Builder setTipImage(@IntRange(from = 0) int index, @DrawableRes int res) {
            if (index >= this.count) {
                return this;
            }
            this.tipImages[index] = res;
            return this;
        }

        public Builder setHighlightPosition(@IntRange(from = 0) int index, int x, int y) {
            if (index >= this.count) {
                return this;
            }
            this.highlightPositions[index][0] = x;
            this.highlightPositions[index][1] = y;

            return this;
        }

        public Builder setHighlightImage(@IntRange(from = 0) int index, @DrawableRes int res) {
            if (index >= this.count) {
                return this;
            }
            this.highlightImages[index] = res;
            return this;
        }

        public Builder setTipPosition(@IntRange(from = 0) int index, int x, int y) {
            if (index >= this.count) {
                return this;
            }
            this.tipPositions[index][0] = x;
            this.tipPositions[index][1] = y;
            return this;
        }


        public Builder setHighlightSize(int index, int w, int h) {
            if (index >= this.count) {
                return this;
            }
            this.highlightSizes[index][0] = w;
            this.highlightSizes[index][1] = h;
            return this;
        }

        public Builder setIndicatorMargin(int x, int y) {
            this.indicatorMargin[0] = x;
            this.indicatorMargin[1] = y;
            return this;
        }

        public Builder setIndicatorImage(@DrawableRes int res) {
            this.indicatorRes = res;
            return this;
        }

        public UserGuide build() {
            return new UserGuide(this);
        }
    }

    /**
     * The i-th highlight view uses the Builder data at index i, so callers must pass no more views
     * than the Builder's count or the array lookups throw. The decor view must be a FrameLayout
     * for the cast to succeed.
     */
    public void show(Activity activity, final OnUserGuideClickListener listener, @NonNull View... highlightViews) {
        if (highlightViews.length == 0) {
            return;
        }
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        final FrameLayout guideFrameLayout = new FrameLayout(activity);


        guideFrameLayout.setBackgroundResource(R.color.black_transparent_60_percent);
        guideFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        int index = 0;
        for (View view : highlightViews) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap cache = view.getDrawingCache();
            // A view without a drawing cache gets no frame or snapshot, but its tip image is still
            // added below.
            if (null != cache) {//pay attention to screenshot null
                // The frame is added first and stretched with FIT_XY to the configured size, so
                // the snapshot added after it at the same top-left corner draws on top. With width
                // and height left at 0, the frame takes no space.
                int w = builder.highlightSizes[index][0];
                int h = builder.highlightSizes[index][1];
                FrameLayout.LayoutParams imageLP = new FrameLayout.LayoutParams(w, h);
                int leftMargin = builder.highlightPositions[index][0];
                int topMargin = builder.highlightPositions[index][1];
                imageLP.leftMargin = leftMargin;
                imageLP.topMargin = topMargin;
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(imageLP);

                imageView.setImageResource(builder.highlightImages[index]);
                guideFrameLayout.addView(imageView);
                Bitmap bitmap = Bitmap.createBitmap(cache);
                ImageView view1 = new ImageView(activity);
                view1.setImageBitmap(bitmap);
                //设置位置
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = builder.highlightPositions[index][0];
                layoutParams.topMargin = builder.highlightPositions[index][1];
                guideFrameLayout.addView(view1, layoutParams);

            }

            // Caching is switched off for every view, whether or not a snapshot was taken.
            view.setDrawingCacheEnabled(false);

            ImageView tipImage = new ImageView(activity);
            tipImage.setImageResource(builder.tipImages[index]);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = builder.tipPositions[index][0];
            layoutParams.topMargin = builder.tipPositions[index][1];

            guideFrameLayout.addView(tipImage, layoutParams);


            index++;
        }

        // Added last, so the indicator sits above every frame, snapshot and tip.
        ImageView indicatorImageView = new ImageView(activity);
        indicatorImageView.setImageResource(builder.indicatorRes);
        FrameLayout.LayoutParams indicatorLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        indicatorLP.leftMargin = builder.indicatorMargin[0];
        indicatorLP.topMargin = builder.indicatorMargin[1];
        guideFrameLayout.addView(indicatorImageView, indicatorLP);

        // decorView and guideFrameLayout are captured as final locals so this handler removes
        // exactly this overlay after notifying the listener.
        guideFrameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGuideClick(v);
                }
                decorView.removeView(guideFrameLayout);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The indicator has its own listener, so its clicks stop here instead of reaching the
        // backdrop handler.
        indicatorImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                decorView.removeView(guideFrameLayout);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Adding to the decor view places the overlay above the activity content, and matching the
        // parent in both directions makes it cover the whole window.
        decorView.addView(guideFrameLayout);
    }

    private UserGuide(Builder builder) {
        this.builder = builder;
    }
}
