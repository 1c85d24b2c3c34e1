/*
 * Shows overlay guides that spotlight views on screen through UserGuide.Builder. Each show method
 * reads the target view's window position and size. It places a highlight over the view, a tip
 * image offset from it and a shared indicator button, then shows the guide on the held Activity.
 * showBbsMenuGuide chains two screens: clicking through the first builds and shows a second that
 * highlights view and writerView together. Clicks and dismissals go to an optional
 * OnGuideDoneListener, and releaseActivity drops the Activity once a flow's last screen is shown.
 */
package com.evvifen.student.views;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Description: bbs用户引导页
 */
public class BBSUserGuide {
    /**
     * Every UserGuide.show call needs this field, and it is null after releaseActivity.
     */
    Activity activity;
    int margin;

    public BBSUserGuide(Activity activity) {
        this.activity = activity;
        // Pixel size of the 5dip dimension, e.g. 15 px on a density-3 screen, used to nudge tip
        // images off their views.
        this.margin = activity.getResources().getDimensionPixelSize(R.dimen.dip_5);
    }

    public void showBbsMenuGuide(
            View focusView, final View view, final View writerView,
            final OnGuideDoneListener onGuideDoneListener) {
        // margin = 5dip
        if (focusView == null) {  // onGuideDoneListener可以为空
            return;
        }

        UserGuide.Builder builder = new UserGuide.Builder(2);

        int[] location = new int[2];
        // The location, width and height are all 0 until focusView has been laid out.
        focusView.getLocationInWindow(location);
        builder.setHighlightImage(0, R.drawable.user_guide_bbs_menu_focus_bg)
                .setHighlightPosition(0, location[0], location[1])
                .setHighlightSize(0, focusView.getWidth(), focusView.getHeight())
                .setTipImage(0, R.drawable.user_guide_bbs_menu_focus_line)
                .setTipPosition(0, location[0] + focusView.getWidth(), location[1] + focusView.getHeight());

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // These screen-based anchors are final so the click handler can reuse them. On a 1080x1920
        // screen halfWidth is 540 and thirdHeight is 640, so this screen's indicator sits at x
        // 540, 640 pixels below focusView's top.
        final int halfWidth = dm.widthPixels / 2;
        final int thirdHeight = dm.heightPixels / 3;
        builder.setIndicatorImage(R.drawable.user_guide_known_button)
                .setIndicatorMargin(halfWidth, location[1] + thirdHeight);
        UserGuide userGuide = builder.build();
        userGuide.show(activity, new UserGuide.OnUserGuideClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The second screen is built inside the click, so view and writerView positions
                // are read when the user taps through, not when the flow starts.
                UserGuide.Builder builder = new UserGuide.Builder(2);

                int[] location = new int[2];
                view.getLocationInWindow(location);
                builder.setHighlightImage(0, R.drawable.user_guide_home_focus_bg)
                        .setHighlightPosition(0, location[0], location[1])
                        .setHighlightSize(0, view.getWidth(), view.getHeight())
                        .setTipImage(0, R.drawable.user_guide_addcate_focus_line)
                        .setTipPosition(0, location[0] - view.getWidth() * 4, location[1] + view.getHeight() + margin);

                int[] location2 = new int[2];
                writerView.getLocationInWindow(location2);
                builder.setHighlightImage(1, R.drawable.user_guide_home_focus_bg)
                        .setHighlightPosition(1, location2[0], location2[1])
                        .setHighlightSize(1, writerView.getWidth(), writerView.getHeight())
                        .setTipImage(1, R.drawable.user_guide_writer_focus_line)
                        .setTipPosition(1, location2[0] + writerView.getWidth() / 2 + margin * 2,
                                location2[1] - writerView.getHeight() * 2 - margin * 2);

                builder.setIndicatorImage(R.drawable.user_guide_known_button)
                        .setIndicatorMargin(halfWidth, thirdHeight * 2);
                UserGuide userGuide = builder.build();
                userGuide.show(activity, new UserGuide.OnUserGuideClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Clicking through the last screen is reported as onGuideClick;
                        // onGuideDismiss arrives through the guide's own onGuideClick callback
                        // below.
                        if (onGuideDoneListener != null) {
                            onGuideDoneListener.onGuideClick();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }

                    @Override
                    public void onGuideClick(View v) {
                        notifyGuideDone(onGuideDoneListener);
                    }
                }, view, writerView);
                // This must follow the second show, which still reads activity. The first screen
                // does not release the Activity because this click needs it to show the second
                // screen.
                releaseActivity();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void onGuideClick(View v) {
                notifyGuideDone(onGuideDoneListener);
            }
        }, focusView);
    }

    public void showHomeTabGuide(View focusView, final OnGuideDoneListener onGuideDoneListener) {
        // margin = 5dip
        if (focusView == null) {
            return;
        }

        UserGuide.Builder builder = new UserGuide.Builder(1);

        int[] location = new int[2];
        focusView.getLocationInWindow(location);
        builder.setHighlightImage(0, R.drawable.user_guide_home_focus_bg)
                .setHighlightPosition(0, location[0], location[1])
                .setHighlightSize(0, focusView.getWidth(), focusView.getHeight())
                .setTipImage(0, R.drawable.user_guide_home_focus_line)
                .setTipPosition(0, location[0] + focusView.getWidth() / 2 + margin, location[1] - focusView.getHeight() * 2 - margin);

        builder.setIndicatorImage(R.drawable.user_guide_known_button)
                .setIndicatorMargin(location[0] + focusView.getHeight() * 3, location[1] - focusView.getHeight());
        UserGuide userGuide = builder.build();
        userGuide.show(activity, new UserGuide.OnUserGuideClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onGuideDoneListener != null) {
                    onGuideDoneListener.onGuideClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void onGuideClick(View v) {
                notifyGuideDone(onGuideDoneListener);
            }
        }, focusView);
        // The Activity is released right after show returns, as this flow has a single screen.
        releaseActivity();
    }

    public void showUcenterGuide(View focusView, final OnGuideDoneListener onGuideDoneListener) {
        // margin = 5dip
        if (focusView == null) {
            return;
        }

        UserGuide.Builder builder = new UserGuide.Builder(1);

        int[] location = new int[2];
        focusView.getLocationInWindow(location);
        builder.setHighlightImage(0, R.drawable.user_guide_home_focus_bg)
                .setHighlightPosition(0, location[0], location[1])
                .setHighlightSize(0, focusView.getWidth(), focusView.getHeight())
                .setTipImage(0, R.drawable.user_guide_ucenter_focus_line)
                .setTipPosition(0, location[0] + focusView.getWidth() / 2, location[1] + focusView.getHeight() / 2);
                
        builder.setIndicatorImage(R.drawable.user_guide_known_button)
                .setIndicatorMargin(location[0] + focusView.getWidth() * 2, location[1] + focusView.getHeight() * 4);
        UserGuide userGuide = builder.build();
        userGuide.show(activity, new UserGuide.OnUserGuideClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Unlike the other single-screen guides, a click here fires onGuideDismiss and
                // then onGuideClick.
                notifyGuideDone(onGuideDoneListener);
                if (onGuideDoneListener != null) {
                    onGuideDoneListener.onGuideClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void onGuideClick(View v) {
                notifyGuideDone(onGuideDoneListener);
            }
        }, focusView);
        releaseActivity();
    }

    /**
     * Builds the same single-screen guide as showHomeTabGuide, with identical images and offsets.
     */
    public void showHomeGuide(View focusView, final OnGuideDoneListener onGuideDoneListener) {
        // margin = 5dip
        if (focusView == null) {
            return;
        }

        UserGuide.Builder builder = new UserGuide.Builder(1);

        int[] location = new int[2];
        focusView.getLocationInWindow(location);
        builder.setHighlightImage(0, R.drawable.user_guide_home_focus_bg)
                .setHighlightPosition(0, location[0], location[1])
                .setHighlightSize(0, focusView.getWidth(), focusView.getHeight())
                .setTipImage(0, R.drawable.user_guide_home_focus_line)
                .setTipPosition(0, location[0] + focusView.getWidth() / 2 + margin, location[1] - focusView.getHeight() * 2 - margin);

        builder.setIndicatorImage(R.drawable.user_guide_known_button)
                .setIndicatorMargin(location[0] + focusView.getHeight() * 3, location[1] - focusView.getHeight());
        UserGuide userGuide = builder.build();
        userGuide.show(activity, new UserGuide.OnUserGuideClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onGuideDoneListener != null) {
                    onGuideDoneListener.onGuideClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void onGuideClick(View v) {
                notifyGuideDone(onGuideDoneListener);
            }
        }, focusView);
        releaseActivity();
    }

    /**
     * 回调引导交互完成
     */
    final void notifyGuideDone(OnGuideDoneListener onGuideDoneListener) {
        // A null listener is allowed; the guides call this from their onGuideClick callbacks.
        if (onGuideDoneListener != null) {
            onGuideDoneListener.onGuideDismiss();
        }
    }

    final void releaseActivity() {
        // Drops the Activity reference so this helper no longer holds the host once its guide is
        // up.
        activity = null;
    }

    public interface OnGuideDoneListener {

        /**
         * Fired when the user clicks through a flow's final screen.
         */
        void onGuideClick();

        void onGuideDismiss();
    }
}
