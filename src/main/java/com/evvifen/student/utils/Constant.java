/*
 * Holds the server addresses, the analytics page codes and a set of mutable static fields that
 * screens read and write to share state while the process runs, plus the login checks. The login
 * checks read the login state through CtoApplication and, when nobody is logged in, may open the
 * login screen through IntentUtils from an activity or a fragment. The static fields have no
 * locking and start again at their initial values in a new process, so whatever assigns them has
 * to run again after a restart.
 */
package com.evvifen.student.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.evvifen.student.BuildConfig;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.settings.SystemInfo;

import java.io.File;

/**
 * App-wide settings and the state screens share while the process runs.
 */
public class Constant {

    /**
     * Server addresses. Every API request goes to {@link #baseUrl}: the action is chosen by the
     * "do" and "m" parameters sent with it.
     */
    public static class Address {
        /** The server every API request goes to. */
        public static String baseUrl = BuildConfig.EDU_BASE_URL + "/api.php";
        /** Host of the web pages opened in the app (user centre pages and the like). */
        public static String shareBaseUrl = BuildConfig.EDU_BASE_URL;
    }

    /**
     * Analytics page codes (three characters each), joined in pairs with StringUtils.joinChars.
     */
    public static class PVRefer {
        /**
         * Each code is three characters, so a joined pair is six. The arrays are shared static
         * objects, so writing into one would change that code for every later user.
         */
        public static final char[] refer0 = {'0', '0', '0'};
        public static final char[] refer1 = {'0', '0', '1'};
        public static final char[] refer2 = {'0', '0', '2'};
        public static final char[] refer010 = {'0', '1', '0'};
        public static final char[] refer011 = {'0', '1', '1'};
        public static final char[] refer013 = {'0', '1', '3'};
        public static final char[] refer014 = {'0', '1', '4'};
        public static final char[] refer015 = {'0', '1', '5'};
        public static final char[] refer020 = {'0', '2', '0'};
        public static final char[] refer021 = {'0', '2', '1'};
        public static final char[] refer022 = {'0', '2', '2'};
        public static final char[] refer023 = {'0', '2', '3'};
        public static final char[] refer024 = {'0', '2', '4'};
        public static final char[] refer025 = {'0', '2', '5'};
        public static final char[] refer040 = {'0', '4', '0'};
        public static final char[] refer041 = {'0', '4', '1'};
        public static final char[] refer042 = {'0', '4', '2'};
        public static final char[] refer052 = {'0', '5', '2'};
        public static final char[] refer053 = {'0', '5', '3'};
        public static final char[] refer055 = {'0', '5', '5'};
        public static final char[] refer070 = {'0', '7', '0'};
        public static final char[] refer071 = {'0', '7', '1'};
        public static final char[] refer080 = {'0', '8', '0'};
        public static final char[] refer081 = {'0', '8', '1'};
        public static final char[] refer082 = {'0', '8', '2'};
        public static final char[] refer083 = {'0', '8', '3'};
        public static final char[] refer102 = {'1', '0', '2'};
        public static final char[] refer103 = {'1', '0', '3'};
        public static final char[] refer104 = {'1', '0', '4'};
        public static final char[] refer105 = {'1', '0', '5'};
        public static final char[] refer106 = {'1', '0', '6'};
        public static final char[] refer107 = {'1', '0', '7'};
        public static final char[] refer108 = {'1', '0', '8'};
        public static final char[] refer200 = {'2', '0', '0'};
        public static final char[] refer210 = {'2', '1', '0'};
        public static final char[] FEATURED = {'3', '0', '0'};
        public static final char[] FREE_COURSE = {'3', '0', '1'};
        public static final char[] VIP_COURSE = {'3', '0', '2'};
        public static final char[] GIFT = {'3', '0', '3'};
        public static final char[] LECTURER = {'3', '0', '4'};
        public static final char[] STUDY_LIST = {'3', '1', '0'};
        public static final char[] LEARN_RECORD = {'3', '1', '1'};
        public static final char[] COLLECT_ORDERS = {'3', '2', '0'};
        public static final char[] commonCategory = {'3', '2', '1'};
        public static final char[] packageHomeRefer = {'3', '2', '2'};
        public static final char[] svHome = {'3', '2', '3'};
    }

    /**
     * Told about the outcome of a login the user was sent to.
     */
    public interface LoginDialogCallBack {
        void onLoginResult(boolean isLogin);

        void onCancelled();
    }

    /**
     * The older course tab's login callbacks: the host's state to refresh, and its loading to hide
     * when the login screen opens.
     */
    public interface LoginListener {
        void onHostStateChanged(boolean followSelf);

        /**
         * isLoginFromFragment calls this right after it opens the login screen. It is not called
         * when the user is already logged in or when no screen is opened.
         */
        void onHideLoading();
    }

    /** Set when an older screen has added a course to the cart. */
    public static boolean updateCart;

    /**
     * Built once when the class loads, from the primary external storage path. It ends with a
     * separator, so folder names can be appended directly, as the two paths below do.
     */
    private static final String APP_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "edu_51cto" + File.separator;
    /** Cropped avatars; ends with a separator. */
    public static final String IMAGE_HEAD_FILE_PATH = APP_DIR + "head" + File.separator;
    /** Images saved from web pages; ends with a separator. */
    public static final String WEB_IMG_SAVE_PATH = APP_DIR + "web_image" + File.separator;

    // values the startup requests hand out
    public static int txAppId;
    /**
     * These two pay type values are the initial ones and stay in effect until the startup requests
     * assign others.
     */
    public static int wxPayType = 109;
    public static int zfbPayType = 105;
    public static boolean showSVComment;
    public static int isShowScore;
    public static int maxScore;
    public static int everyScore;
    public static boolean jumptoSv;

    // home advertising
    public static String mineTopAdv;
    public static String mineTopUrl;
    public static String toolBarAdv;
    public static String toolBarUrl;
    public static String couponWindowImg;
    public static String couponWindowUrl;
    /**
     * Kept as text. Tools.isPromotionMode is true only when this is exactly "1", so the initial
     * "0" keeps promotions off until something changes it.
     */
    public static String showActivityTabBar = "0";

    // player and short video state
    public static boolean IS_PLAYING;
    public static boolean NET_4G_NOTICE;
    /**
     * Playback speed is kept as text and starts at "1.0".
     */
    public static String speedStr = "1.0";
    /**
     * Starts as the time in milliseconds at which the class was loaded, so it differs from one
     * process start to the next.
     */
    public static long UUID_VIDEO_RESOURCE = System.currentTimeMillis();
    public static boolean mSvFullTag;
    public static String innerVideoId;
    public static String outerVideoId;

    // question bank state
    public static boolean mMode;
    public static boolean mProcess;
    public static boolean sExerciseKeyboardShow;

    public static boolean Skecill;
    public static int cartCount;
    public static long shareCompLastClickTime;

    public static void initSystemInfo(Context context) {
        SystemInfo.initSystemInfo(context);
    }

    public static String getUserId() {
        // Read from CtoApplication on every call; nothing here caches it.
        return CtoApplication.getInstance().getLoginUserId();
    }

    public static boolean isLogin() {
        // Read from the application's normal preferences on each call, so a change there shows up
        // at the next check.
        return CtoApplication.getInstance().getNormalPrefs().isLoggedIn();
    }

    /**
     * When nobody is logged in, the login screen is opened (its result comes back to activity).
     */
    public static boolean isLogin(Activity activity) {
        // A logged-in user gets true without any screen being opened.
        if (isLogin()) {
            return true;
        }
        // A null activity just gives false, so a caller without an activity gets the answer but no
        // login screen.
        if (activity != null) {
            IntentUtils.openLoginOrOneKey(activity, 1);
        }
        return false;
    }

    /**
     * True when the logged-in user may not post on the forum (its forum profile says so).
     */
    public static boolean isBlockAccount(Context context) {
        UserInfoBean info = CtoApplication.getInstance().getUserInfo();
        // Without user info or a forum profile, the user is treated as allowed to post.
        if (info == null || info.getBbs() == null) {
            return false;
        }
        // Only the exact text "0" blocks. A null or any other value, such as "1", counts as
        // allowed.
        return "0".equals(info.getBbs().getAllowPost());
    }

    /**
     * Gives the same result as isLogin(activity) and opens the login screen in the same case.
     */
    public static boolean isLoginHasCallback(Activity activity, LoginDialogCallBack callBack) {
        return isLogin(activity);
    }

    /**
     * Older screens: true when logged in. Otherwise, when openLogin is set, the fragment opens the
     * login screen (its onActivityResult gets requestCode) and the listener is told.
     */
    public static boolean isLoginFromFragment(Activity activity, Fragment fragment, boolean openLogin,
                                              int requestCode, LoginListener listener) {
        if (isLogin()) {
            return true;
        }
        // The login screen is started from the fragment, but only when openLogin is set and an
        // activity was given. With a null activity nothing opens and false is returned.
        if (openLogin && activity != null) {
            IntentUtils.openLoginOrOneKey(fragment, 1, requestCode);
            // listener may be null.
            if (listener != null) {
                listener.onHideLoading();
            }
        }
        return false;
    }
}
