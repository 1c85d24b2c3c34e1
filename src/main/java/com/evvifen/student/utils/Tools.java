/*
 * Groups build switches, screen measures and date helpers used across the app. Several switches
 * are constant answers. isPromotionMode reads the shared Constant.showActivityTabBar and
 * useAlternateStyle reads a stored preference, so those two follow whatever other code has
 * written. The screen helpers read the system's resources rather than a context's, and the date
 * helpers build a new formatter on each call.
 */
package com.evvifen.student.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.evvifen.student.BuildConfig;
import com.evvifen.student.loading.SharedpreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen, date and build switches used across the app.
 */
public class Tools {

    public static boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }

    /**
     * The bottom bar has five tabs (home, course, video, study, mine), not the four-tab layout.
     */
    public static boolean isNewTabLayout() {
        // Always false, so callers get the four-tab layout.
        return false;
    }

    /** Store review build: off. */
    public static boolean isReviewMode() {
        return false;
    }

    /** Build switch hiding the feedback entry: off. */
    public static boolean isHideFeedback() {
        return false;
    }

    /** Build switch hiding the order column entry: off. */
    public static boolean isHideOrderColumn() {
        return false;
    }

    /**
     * Messages are not marked read here; the mine tab dot then follows its own flags.
     */
    public static boolean isMessageRead() {
        return false;
    }

    /**
     * A promotion runs while the home screen shows the activity tab bar.
     */
    public static boolean isPromotionMode() {
        // Constant.showActivityTabBar starts as "0", so this is false until something stores "1".
        return "1".equals(Constant.showActivityTabBar);
    }

    /**
     * The activity look (stored flag "0" set from the home summary) uses the alternate styles.
     */
    public static boolean useAlternateStyle(Context context) {
        // True only when the stored text is exactly "1"; any other value, including null, gives
        // false.
        return "1".equals(SharedpreferenceUtils.getInstance(context).getString(SharedpreferenceUtils.ZERO_VALUE));
    }

    public static boolean needsTopMargin(Context context) {
        // Follows useAlternateStyle exactly, so the two cannot disagree.
        return useAlternateStyle(context);
    }

    public static boolean isTablet(Context context) {
        // The size values are ordered small < normal < large < xlarge, so large and xlarge screens
        // both count.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    public static int getScreenWidth() {
        // Resources.getSystem gives the whole system's display metrics rather than a context's,
        // and needs no context to call.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Reads the Android framework's status_bar_height dimension, or gives 0 when that
        // identifier is not found.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDate() {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. The
        // date is in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Milliseconds of a "yyyy-MM-dd H:mm:ss" time, or 0 when it does not parse.
     */
    public static long parseDateTime(String dateTime) {
        try {
            // H accepts a one- or two-digit hour, and the text is read in the device's default
            // time zone.
            Date date = new SimpleDateFormat("yyyy-MM-dd H:mm:ss", Locale.CHINA).parse(dateTime);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            // A parse failure is printed with its stack trace and turned into 0, so a return of 0
            // cannot be told apart from a real time of 0.
            e.printStackTrace();
            return 0;
        }
    }
}
