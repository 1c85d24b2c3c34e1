/*
 * Reads platform dimensions from the context's resources and theme, switches a MultiStateView to
 * its error page for a lost connection, and draws views into bitmaps. Each helper is static and
 * keeps no state, so calls can come in any order. Several methods are extra names for one lookup:
 * four of them return the status bar height, and others return the screen height or a view bitmap.
 */
package com.evvifen.student.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;

import com.evvifen.student.views.MultiStateView;

/**
 * Screen sizes, bar heights and view snapshots.
 */
public class UIUtils {

    /**
     * Only one state exists, so showNetState has a single case to act on.
     */
    public enum NetState {
        NOTCONNECTED
    }

    /** The state view's error page, shown when there is no network. */
    private static final int VIEW_STATE_ERROR = 1;

    /**
     * Only NOTCONNECTED with a non-null view changes anything. The message is never read, and a
     * null state leaves the view as it was.
     */
    public static void showNetState(MultiStateView view, NetState state, String message) {
        if (view != null && state == NetState.NOTCONNECTED) {
            view.setViewState(VIEW_STATE_ERROR);
        }
    }

    public static void applyNetState(MultiStateView view, NetState state, String message) {
        showNetState(view, state, message);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. An id of 0 means the name was
     * not found, and the method then returns 0 rather than failing.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Like initDisplay, setupUi and applyStatusBarTheme, this only returns the status bar height
     * and sets nothing up.
     */
    public static int init(Context context) {
        return getStatusBarHeight(context);
    }

    public static int initDisplay(Context context) {
        return getStatusBarHeight(context);
    }

    public static int setupUi(Context context) {
        return getStatusBarHeight(context);
    }

    public static int applyStatusBarTheme(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // resolveAttribute is false when the theme has no actionBarSize, which gives 0. Otherwise
        // the complex value is scaled by density: 56dp at density 3 gives 168 px.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Top of the activity's content area (the title bar above it), or the action bar height before
     * the window is laid out.
     */
    public static int getTitleBarHeight(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View content = activity.getWindow().findViewById(android.R.id.content);
            // getTop is 0 before layout or when nothing sits above the content, so that case falls
            // back to the theme's action bar height.
            if (content != null && content.getTop() > 0) {
                return content.getTop();
            }
        }
        return getActionBarHeight(context);
    }

    /**
     * Draws the view into a new bitmap of its current size (or its measured size before layout).
     */
    public static Bitmap getViewBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out has width and height 0. It is measured with no limits
        // so that it takes its wanted size, then laid out so that draw has bounds.
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        // createBitmap throws on a width or height of 0, so an empty view still yields a 1×1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap captureView(View view) {
        return getViewBitmap(view);
    }
}
