/*
 * Static UI helpers shared across screens: dp, sp and px conversion from display metrics, screen
 * and bar size lookups, toast and snackbar builders, a fade show/hide animation, course tag
 * rendering into a FlexboxLayout, and day/night styling driven by the settings' theme mode string.
 * Static fields hold shared state: the last plain toast, the last cancelable toast, the last
 * accepted click time, and running fade-out animators keyed by view. These fields are read and
 * written without synchronization. Many methods near the end only forward to one implementation,
 * so behavior changes belong in the method they call.
 */
package com.evvifen.student.utils.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.cart.NewCart;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.utils.AppIdUtils;
import com.evvifen.student.utils.StringUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewUtils {

    /**
     * Most recent toast from showToast(Context, String). It stays null until the first call, and
     * later calls cancel it and reuse its view. cancelToast dismisses only this toast.
     */
    private static Toast toast;

    // 用于限制点击过快
    private static long lastClickTime;

    // Fade-out animators still running, by view, so a later show can cancel them.
    private static final Map<View, ValueAnimator> hideAnimators = new WeakHashMap<>();

    /**
     * 将sp值转换为px值，保证文字大小不变
     *
     * @param context
     * @param sp
     * @return
     */
    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font scale. Adding 0.5 before the int cast rounds
        // positive results to the nearest pixel. For example, 14sp at scaledDensity 3.3 gives 46.2
        // + 0.5 = 46.7, which becomes 46. Negative inputs truncate toward zero instead.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */

    public static int dpToPx(Context context, float dpValue) {
        // density ignores the font scale. For example, 50dp at density 2.75 gives 137.5 + 0.5 =
        // 138 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        // Inverse of dpToPx with the same rounding. For example, 138 px at density 2.75 gives
        // 50.18 + 0.5, which becomes 50.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int pxToSp(Context context, float pxValue) {
        // Divides by scaledDensity, so the result shifts when the user changes font scale even for
        // the same pixel count.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }


    /**
     * 获取屏幕密度
     */
    public static float getScreenDensity(Activity context) {
        // Fills a fresh DisplayMetrics from the activity's default display rather than reading the
        // resources' metrics.
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    /**
     * 获取资源文件定义的dimen
     */
    public static int getDimenPixelSize(Context context, @DimenRes int resId) {
        // getDimensionPixelSize rounds to whole pixels and turns any non-zero size into at least
        // one pixel.
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * 判断是否使用平板布局
     *
     * @param context
     * @return
     */
    public static boolean isTablet(Context context) {
        // Keeps only the screen-size bits of screenLayout. LARGE and XLARGE count as tablet.
        // SMALL, NORMAL and UNDEFINED do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /*
     *获取系统ActionBar高度
     */

    public static int getSystemActionBarSize(Context context) {
        // Resolves the platform actionBarSize attribute against the current theme and falls back
        // to 0 when the theme does not define it. recycle returns the array to the pool, so the
        // value is read before that call.
        TypedArray actionbarSizeTypedArray = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int h = (int) actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        return h;
    }

    /**
     * 获取顶部栏高度
     *
     * @param context
     * @return int 返回类型
     */
    public static int getActionBarSize(Context context) {
        // Same lookup as getSystemActionBarSize, but it uses the app's own R.attr.actionBarSize
        // instead of the platform attribute. The two can differ when a theme sets them
        // differently.
        TypedArray actionbarSizeTypedArray = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize});
        int h = (int) actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        return h;
    }


    /**
     * Last toast from showCancelableToast. It is replaced on every call so that only one is on
     * screen.
     */
    private static Toast cancelableToast;

    /**
     * 消息提示框
     */
    public static void showMessageToast(Context context, int res, String msg) {
        // Each branch builds a new centered, long toast on the bg_toast layout. Nothing is stored,
        // so these toasts queue behind each other and cancelToast cannot reach them.
        View rootView = LayoutInflater.from(context).inflate(R.layout.bg_toast, null);
        TextView tvMsg = (TextView) rootView.findViewById(R.id.tv_msg);
        // res == -1 means no resource, so msg is shown as given, and a null or empty msg shows
        // nothing. Otherwise the resource text is used. When msg is non-null it fills the resource
        // through String.format: "Saved %s" with msg "2" shows "Saved 2".
        if (res == -1) {
            if (msg != null && !TextUtils.isEmpty(msg)) {
                tvMsg.setText(msg);
                Toast newToast = new Toast(context);
                newToast.setGravity(Gravity.CENTER, 0, 0);
                newToast.setDuration(Toast.LENGTH_LONG);
                newToast.setView(rootView);
                newToast.show();
            }
        } else {
            if (msg != null) {
                String str = context.getString(res);
                String result = String.format(str, msg);
                tvMsg.setText(result);
                Toast newToast = new Toast(context);
                newToast.setGravity(Gravity.CENTER, 0, 0);
                newToast.setDuration(Toast.LENGTH_LONG);
                newToast.setView(rootView);
                newToast.show();
            } else {
                // With a null msg the resource text is shown unformatted, so any format specifiers
                // stay literal.
                String str = context.getString(res);
                tvMsg.setText(str);
                Toast newToast = new Toast(context);
                newToast.setGravity(Gravity.CENTER, 0, 0);
                newToast.setDuration(Toast.LENGTH_LONG);
                newToast.setView(rootView);
                newToast.show();
            }
        }
    }

    /**
     * 消息提示框，资源文字总是按格式填入msg
     */
    public static void showFormatToast(Context context, int res, String msg) {
        // Same as showMessageToast except for the null-msg path below.
        View rootView = LayoutInflater.from(context).inflate(R.layout.bg_toast, null);
        TextView tvMsg = (TextView) rootView.findViewById(R.id.tv_msg);
        if (res == -1) {
            if (msg != null && !TextUtils.isEmpty(msg)) {
                tvMsg.setText(msg);
                Toast newToast = new Toast(context);
                newToast.setGravity(Gravity.CENTER, 0, 0);
                newToast.setDuration(Toast.LENGTH_LONG);
                newToast.setView(rootView);
                newToast.show();
            }
        } else {
            if (msg != null) {
                String str = context.getString(res);
                String result = String.format(str, msg);
                tvMsg.setText(result);
                Toast newToast = new Toast(context);
                newToast.setGravity(Gravity.CENTER, 0, 0);
                newToast.setDuration(Toast.LENGTH_LONG);
                newToast.setView(rootView);
                newToast.show();
            } else {
                // Here the resource is always run through String.format, even with a null msg. Its
                // specifiers are therefore consumed, and a %% in the resource shows as %.
                String result = String.format(context.getString(res), msg);
                tvMsg.setText(result);
                Toast newToast = new Toast(context);
                newToast.setGravity(Gravity.CENTER, 0, 0);
                newToast.setDuration(Toast.LENGTH_LONG);
                newToast.setView(rootView);
                newToast.show();
            }
        }
    }

    /*
     * 显示可以自定义取消的toast
     */
    public static void showCancelableToast(Context context, String result) {
        // The view is inflated and filled before the previous toast is cancelled. The text is set
        // again after setView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.bg_toast, null);
        TextView tvMsg = (TextView) rootView.findViewById(R.id.tv_msg);
        tvMsg.setText(result);
        // Cancelling the previous toast makes rapid calls replace the message on screen instead of
        // queueing behind it.
        if (cancelableToast != null) {
            cancelableToast.cancel();
            cancelableToast = null;
        }
        cancelableToast = new Toast(context);
        cancelableToast.setGravity(Gravity.CENTER, 0, 0);
        cancelableToast.setDuration(Toast.LENGTH_SHORT);
        cancelableToast.setView(rootView);
        tvMsg.setText(result);
        cancelableToast.show();
    }

    /**
     * 显示普通toast，再次显示时取消上一个
     */
    public static void showToast(Context context, String msg) {
        // The first call builds the toast with makeText. Later calls cancel the previous toast,
        // then build a new Toast on the same view with fresh text. Consecutive messages therefore
        // replace each other instead of waiting in the queue.
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            View view = toast.getView();
            toast.cancel();
            toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(msg);
        }
        toast.show();
    }

    /** As {@link #showToast(Context, String)}, with the text of a string resource. */
    public static void showToast(Context context, int res) {
        // getString throws Resources.NotFoundException for an unknown id before any toast is
        // touched.
        showToast(context, context.getString(res));
    }

    /**
     * 居中显示文字toast
     */
    public static void showCenterToast(Context context, CharSequence text) {
        // Takes a CharSequence, so styled spans in the text survive. It shares the layout, gravity
        // and long duration of the other bg_toast toasts.
        View rootView = LayoutInflater.from(context).inflate(R.layout.bg_toast, null);
        TextView tvMsg = (TextView) rootView.findViewById(R.id.tv_msg);
        tvMsg.setText(text);
        Toast newToast = new Toast(context);
        newToast.setGravity(Gravity.CENTER, 0, 0);
        newToast.setDuration(Toast.LENGTH_LONG);
        newToast.setView(rootView);
        newToast.show();
    }


    /**
     * 判断系统动画是否开启
     */
    public static boolean isAnimatorEnabled(Context appContext) {
        // Reads the animator duration scale, from Settings.Global on API 17 and later and from
        // Settings.System before that. When the setting is absent, the 0.0f default makes the
        // method report animations off.
        try {
            float value;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                value = Settings.Global.getFloat(
                        appContext.getContentResolver(),
                        Settings.Global.ANIMATOR_DURATION_SCALE,
                        0.0f);
            } else {
                value = Settings.System.getFloat(
                        appContext.getContentResolver(),
                        Settings.System.ANIMATOR_DURATION_SCALE,
                        0.0f);
            }

            // A scale of 0, set when animations are turned off in developer options, gives false.
            // Any positive scale, such as 0.5 or 1, gives true.
            if (value > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reading the setting is treated as animations on, so callers still
            // animate.
            return true;
        }
    }

    /**
     * 显示资源文字的toast
     */
    public static void showResToast(Context context, int result) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.bg_toast, null);
        TextView tvMsg = (TextView) rootView.findViewById(R.id.tv_msg);
        // The int overload of setText resolves result as a string resource id, so the number
        // itself is never displayed.
        tvMsg.setText(result);
        Toast newToast = new Toast(context);
        newToast.setGravity(Gravity.CENTER, 0, 0);
        newToast.setDuration(Toast.LENGTH_LONG);
        newToast.setView(rootView);
        newToast.show();

    }

    /**
     * 获取屏幕宽度(px)
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Activity context) {
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // widthPixels follows the current orientation, so width and height swap when the device
        // rotates.
        int width = metric.widthPixels; // 屏幕宽度
        return width;
    }

    public static int getScreenHeight(Activity context) {
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels; // 屏幕高度
        return height;
    }

    //获取屏幕宽高
    public static int getScreenWidthByContext(Context context) {
        // Context-based variant. If the window service is unavailable the fresh DisplayMetrics
        // keeps its zero fields, so 0 is returned.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度
        return width;
    }

    public static int getScreenHeightByContext(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels; // 屏幕高度
        return height;
    }

    /**
     * 华为判定
     *
     * @return
     */
    public static boolean isHuawei() {
        // equalsIgnoreCase on a literal is null-safe, so a null manufacturer gives false.
        // launchMiniProgram uses this check.
        return "HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * 取消Toast
     */
    public static void cancelToast() {
        // The reference is kept after cancelling, so the next showToast still takes the
        // cancel-and-reuse path.
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * 两次点击间隔小于1200毫秒时视为点击过快
     */
    public static boolean isFastClick() {
        // One 1200 ms gate shared by every caller in the process. lastClickTime moves only on
        // accepted clicks. For example, with lastClickTime 1000, a click at 1800 gives 800 and is
        // rejected while the time stays 1000. A click at 2300 gives 1300, is accepted, and stores
        // 2300. An interval of 0 or below, such as the same millisecond or a clock moved back,
        // counts as accepted. The first call always passes because lastClickTime starts at 0.
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        if (0 < interval && interval < 1200) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 创建底部导航的tab，标题为空时只显示图标
     */
    public static View createTabView(Context context, String title, int iconRes) {
        // Inflated without a parent, so the root's XML layout params are applied only when the
        // caller adds the tab to a container.
        View tabView = LayoutInflater.from(context).inflate(R.layout.main_tab_nav, null);
        ImageView ivIcon = (ImageView) tabView.findViewById(R.id.ivIcon);
        ivIcon.setImageResource(iconRes);
        TextView tvTitle = (TextView) tabView.findViewById(R.id.tvTitle);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            // With no title the text is hidden and the icon grows to a 50dp square. The
            // LinearLayout params assume the icon's parent is a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(context, 50),
                    dpToPx(context, 50));
            tvTitle.setVisibility(View.GONE);
            ivIcon.setLayoutParams(params);
        }
        return tabView;
    }

    /**
     * 转换为半角
     */
    public static String toHalfWidth(String input) throws Exception {
        // A null input throws NullPointerException here. No checked exception is thrown despite
        // the throws clause.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288)// 空格,半角为32,全角为12288
            {
                c[i] = (char) 32;
                continue;
            }
            // Both bounds are exclusive, so only 65281..65374 shift down to 33..126. For example,
            // 65313 - 65248 = 65. Every other character is left unchanged.
            if (c[i] > 65280 && c[i] < 65375) // 全角字符范围
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 设置显示或隐藏动画
     */

    public static void setVisibleAnimated(final View view, boolean isVisible) {
        // The system animation setting decides between a 400 ms alpha fade and an immediate
        // VISIBLE or GONE switch.
        boolean animatorEnabled = isAnimatorEnabled(view.getContext());
        if (animatorEnabled) {
            if (isVisible) {
                // Showing an already visible view does nothing, so a running fade-in is not
                // restarted. A running fade-out is cancelled and the view fades in again.
                ValueAnimator hiding = hideAnimators.remove(view);
                // cancel stops the fade-out without delivering a final frame, so its listener
                // never reaches 0 and never sets GONE after this show. The fade-in then restarts
                // from alpha 0, not from the current alpha.
                if (hiding != null && hiding.isRunning()) {
                    hiding.cancel();
                } else if (view.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Alpha is zeroed before the view is made visible, so it does not flash at full
                // opacity for a frame.
                view.setAlpha(0);
                view.setVisibility(View.VISIBLE);
                ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        view.setAlpha((Float) valueAnimator.getAnimatedValue());
                    }
                });
                anim.setDuration(400);
                anim.start();
            } else {
                // A view that is already hidden is left as it is. An INVISIBLE view stays
                // INVISIBLE rather than becoming GONE.
                if (view.getVisibility() == View.GONE
                        || view.getVisibility() == View.INVISIBLE) {
                    return;
                }
                view.setAlpha(1);
                ValueAnimator anim = ValueAnimator.ofFloat(1, 0);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Float value = (Float) valueAnimator.getAnimatedValue();
                        view.setAlpha(value);
                        // The last frame of the 1 to 0 animation yields 0, so the view becomes
                        // GONE only when the fade finishes. A cancelled fade never gets here.
                        if (value <= 0) {
                            view.setVisibility(View.GONE);
                            // The entry is removed only if it still holds this animator, so a
                            // newer animator registered for the same view is kept.
                            if (hideAnimators.get(view) == valueAnimator) {
                                hideAnimators.remove(view);
                            }
                        }
                    }
                });
                anim.setDuration(400);
                // Registered before start, so a show call arriving mid-fade can find and cancel
                // this animator.
                hideAnimators.put(view, anim);
                anim.start();
            }

        } else {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }


    public static void applyStatusBarTheme(Activity activity) {
        // Day gives a white bar with dark icons for contrast, and night gives a dark bar with
        // light icons. Any other mode leaves the status bar unchanged.
        switch (CtoApplication.getInstance().getSettings().getThemeMode()) {
            case "day":
                setStatusBarColor(activity, R.color.white, true);
                break;
            case "night":
                setStatusBarColor(activity, R.color.color_181818, false);
                break;
        }
    }

    public static void showSnackbar(@NonNull View view, int res, String msg, Snackbar.Callback callback) {
        Snackbar snackbar;
        // A real resource id replaces msg with the resource text. -1 uses msg as passed.
        if (res != -1) {
            msg = view.getContext().getString(res);
        }
        snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        // snackbar_text is the Material library's id for the message view. Raising its max lines
        // to 3 lets longer messages wrap instead of being cut.
        TextView snackbarTextView = snackbar.getView()
                .findViewById(R.id.snackbar_text);
        snackbarTextView.setMaxLines(3);
        snackbar
                .setCallback(callback);
        snackbar.show();
    }

    /**
     * Returns the snackbar so the caller can dismiss it or update its action while it is showing.
     */
    public static Snackbar showSnackbarWithAction(@NonNull View view, String msg,
                                                  String action, View.OnClickListener listener) {
        Snackbar snackbar;
        snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        snackbar
                .setAction(action, listener);
        snackbar.show();
        return snackbar;
    }

    //获得状态栏的高度
    public static int getStatusBarHeight(Context context) {
        // Returns 0 for a null context, and also when the platform has no status_bar_height dimen,
        // because getIdentifier gives 0 then.
        int statusHeight = 0;
        if (context == null) {
            return statusHeight;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }


    public static void launchMiniProgram(Context context, String originId, String path) {

        // A new API instance is created on each call, using the id from AppIdUtils.getValueFour().
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppIdUtils.getValueFour());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;  //小程序的原始id

        // An empty or null path is left unset, so the mini program opens at its default page.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;                  //拉起小程序页面的可带参路径
        }
        req.miniprogramType = 0;// 正式版

        // On devices where isHuawei() is true and the API level is 29 or higher, the host app is
        // opened before the launch request is sent.
        if (isHuawei() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 华为手机无法拉起小程序的兼容处理，先打开微信
            api.openWXApp();
        }

        api.sendReq(req);
    }


    public static void showLoginPcSuccessToast(Context context) {
        // The layout is shown as is with no text filled in, as a centered, long toast.
        View rootView = LayoutInflater.from(context).inflate(R.layout.bg_login_pc_success, null);
        Toast newToast = new Toast(context);
        newToast.setGravity(Gravity.CENTER, 0, 0);
        newToast.setDuration(Toast.LENGTH_LONG);
        newToast.setView(rootView);
        newToast.show();
    }


    /**
     * 设置字体大小,取自设置中
     *
     * @param textView
     */
    public static void setTextSizeFromSetting(TextView textView) {
        // setTextSize(float) takes sp, so small, medium and large map to 14, 16 and 18 sp and
        // still follow the user's font scale. Any other value leaves the size unchanged.
        switch (CtoApplication.getInstance().getSettings().getFontSize()) {
            case "small":
                textView.setTextSize(14);
                break;
            case "medium":
                textView.setTextSize(16);
                break;
            case "large":
                textView.setTextSize(18);
                break;
        }
    }


    /**
     * 课程标签样式
     *
     * @param context               上下文
     * @param tagLayout             容器
     * @param vipDiscountInfoEntity vip折扣
     * @param saleTags              一组教学活动描述  eg: {"社课：4/20", "社课：2/20"}
     * @param packCharging          捆绑 eg ： 此课程的其他4节课已售卖一空
     */
    public static void showCourseTags(Context context, FlexboxLayout tagLayout, Course.VipDiscountInfoEntity vipDiscountInfoEntity,
                                      String[] saleTags, String packCharging) {
        // The same three conditions gate each tag below. When none hold, the container is hidden
        // and emptied, so a recycled row shows no stale tags.
        boolean hasTagAble;
        hasTagAble = (vipDiscountInfoEntity != null && vipDiscountInfoEntity.getCheap_rate() > 0)
                || (saleTags != null && saleTags.length > 0)
                || !TextUtils.isEmpty(packCharging);
        tagLayout.setVisibility(hasTagAble ? View.VISIBLE : View.GONE);
        if (!hasTagAble) {
            tagLayout.removeAllViews();
            return;
        }

        // Old children are cleared before rebuilding, so binding the same layout again does not
        // stack duplicate tags.
        tagLayout.removeAllViews();

        // Tags are added in a fixed order: VIP discount, then sale tags in array order, then the
        // bundle note.
        if (vipDiscountInfoEntity != null && vipDiscountInfoEntity.getCheap_rate() > 0) {
            View vipTagView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_vip_dis_tag, null);
            TextView tvVipDis = vipTagView.findViewById(R.id.tv_vip_dis);

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each tag gets a 4-dip top and 5-dip right margin from dimen resources.
            // getDimensionPixelOffset truncates rather than rounds.
            layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            vipTagView.setLayoutParams(layoutParams);
            String disSrt = (StringUtils.formatFloat(vipDiscountInfoEntity.getCheap_rate()));
            // If formatFloat yields an empty string the VIP tag is skipped. The container's
            // visibility was already decided above, though.
            if (!TextUtils.isEmpty(disSrt)) {
                tvVipDis.setText(String.format(context.getString(R.string.str_vip_dis), disSrt));
                tagLayout.addView(vipTagView);
            }
        }


        if (saleTags != null && saleTags.length > 0) {
            for (int i = 0; i < saleTags.length; i++) {
                // The cast requires the root of course_sale_tag to be a TextView. Each array
                // element becomes one tag.
                TextView tagView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.course_sale_tag, null);
                FlexboxLayout.LayoutParams layoutParams1 = new FlexboxLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_4);
                layoutParams1.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_5);
                tagView.setLayoutParams(layoutParams1);
                tagView.setText(saleTags[i]);
                tagLayout.addView(tagView);
            }
        }

        if (!TextUtils.isEmpty(packCharging)) {
            // Same precondition: the root of layout_pack_charging_tag must be a TextView.
            TextView tagView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.layout_pack_charging_tag, null);
            FlexboxLayout.LayoutParams layoutParams2 = new FlexboxLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            layoutParams2.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            tagView.setLayoutParams(layoutParams2);
            tagView.setText(packCharging);
            tagLayout.addView(tagView);
        }
    }

    /**
     * 课程标签样式
     *
     * @param context        上下文
     * @param tagLayout      容器
     * @param originPriceVip 接口返回的vip胶囊对象
     * @param saleTags       一组教学活动描述  eg: {"社课：4/20", "社课：2/20"}
     */
    public static void showPriceTags(Context context, FlexboxLayout tagLayout,
                                     NewCart.LecBean.CourseListBean.OriginPriceVipCapsuleBean originPriceVip, String[] saleTags) {
        // Same flow as showCourseTags. Here the VIP capsule shows only with a non-empty discount,
        // and sale tags use the selected_course_activity_tag layout.
        boolean hasTagAble;
        hasTagAble = (saleTags != null && saleTags.length > 0) ||
                (originPriceVip != null && !TextUtils.isEmpty(originPriceVip.getDiscount()));

        tagLayout.setVisibility(hasTagAble ? View.VISIBLE : View.GONE);
        if (!hasTagAble) {
            tagLayout.removeAllViews();
            return;
        }

        tagLayout.removeAllViews();

        if (originPriceVip != null && !TextUtils.isEmpty(originPriceVip.getDiscount())) {
            View vipTagView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_vip_dis_tag, null);
            TextView tvType = vipTagView.findViewById(R.id.tv_type);
            TextView tvVipDis = vipTagView.findViewById(R.id.tv_vip_dis);

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_5);

            vipTagView.setLayoutParams(layoutParams);
            // The type and discount strings are shown exactly as the server sends them, without
            // formatting.
            tvType.setText(originPriceVip.getType());
            tvVipDis.setText(originPriceVip.getDiscount());
            tagLayout.addView(vipTagView);
        }


        if (saleTags != null && saleTags.length > 0) {
            for (String tag : saleTags) {
                TextView tagView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.selected_course_activity_tag, null);
                FlexboxLayout.LayoutParams layoutParams1 = new FlexboxLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_4);
                layoutParams1.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_5);
                tagView.setLayoutParams(layoutParams1);
                tagView.setText(tag);
                tagLayout.addView(tagView);
            }
        }
    }

    /**
     * Every child must be a TextView, and tagTexts needs at least as many entries as there are
     * children. Otherwise the cast or the array index throws.
     */
    private static void fillTagTexts(FlexboxLayout tagLayout, String[] tagTexts) {
        final int childCount = tagLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView tag = (TextView) tagLayout.getChildAt(i);
            tag.setText(tagTexts[i]);
        }
    }

    public static void setBackgroundResource(View view, int resIdNightOn, int resIdNightOff) {
        view.setBackgroundResource(resIdNightOn);
    }

    /**
     * 只有相同深浅颜色的View才可用
     */
    public static void setTextColorById(Context context, TextView view, int colorIdNightOn, int colorIdNightOff) {
        view.setTextColor(ContextCompat.getColor(context, colorIdNightOn));
    }


    public static void setWhiteBackground(Context context, View view) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    public static void setBackgroundColorById(Context context, View view, int colorIdNightOn, int colorIdNightOff) {
        view.setBackgroundColor(ContextCompat.getColor(context, colorIdNightOn));
    }

    public static void setThemeBackground(Context context, View view) {
        // Day sets white and night sets color_111214. Any other mode leaves the background
        // untouched.
        switch (CtoApplication.getInstance().getSettings().getThemeMode()) {
            case "day":
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                break;
            case "night":
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_111214));
                break;
        }
    }

    public static void setBackgroundColorByTheme(Context context, View view, int dayColorId, int nightColorId) {
        // The color ids are resolved with ContextCompat against the given context. A mode other
        // than day or night changes nothing.
        switch (CtoApplication.getInstance().getSettings().getThemeMode()) {
            case "day":
                view.setBackgroundColor(ContextCompat.getColor(context, dayColorId));
                break;
            case "night":
                view.setBackgroundColor(ContextCompat.getColor(context, nightColorId));
                break;
        }
    }

    public static void setBackgroundResByTheme(View view, int dayResId, int nightResId) {
        // Day and night pick between two background resources. Other modes leave the current
        // background.
        switch (CtoApplication.getInstance().getSettings().getThemeMode()) {
            case "day":
                view.setBackgroundResource(dayResId);
                break;
            case "night":
                view.setBackgroundResource(nightResId);
                break;
        }
    }

    public static void setTextColorByTheme(Context context, TextView view, int dayColorId, int nightColorId) {
        // Text color counterpart of setBackgroundColorByTheme, with the same fall-through for
        // unknown modes.
        switch (CtoApplication.getInstance().getSettings().getThemeMode()) {
            case "day":
                view.setTextColor(ContextCompat.getColor(context, dayColorId));
                break;
            case "night":
                view.setTextColor(ContextCompat.getColor(context, nightColorId));
                break;
        }
    }


    public static void setImageResByTheme(ImageView view, int dayResId, int nightResId) {
        // Sets the image itself, not the background. Unknown modes leave the current image.
        switch (CtoApplication.getInstance().getSettings().getThemeMode()) {
            case "day":
                view.setImageResource(dayResId);
                break;
            case "night":
                view.setImageResource(nightResId);
                break;
        }
    }

    public static void setButtonTextColorByTheme(Context context, Button button, int dayColorId, int nightColorId) {
        // Button is a TextView, so this gives the same result as setTextColorByTheme for a button.
        switch (CtoApplication.getInstance().getSettings().getThemeMode()) {
            case "day":
                button.setTextColor(ContextCompat.getColor(context, dayColorId));
                break;
            case "night":
                button.setTextColor(ContextCompat.getColor(context, nightColorId));
                break;
        }
    }

    public static void setStatusBarColor(Activity activity, int color, boolean darkFont) {
        // color is a color resource id, as the R.color arguments from applyStatusBarTheme show.
        // fitsSystemWindows(true) keeps content below the status bar, and init applies the
        // settings to the activity's window.
        ImmersionBar.with(activity)
                .statusBarColor(color)
                .statusBarDarkFont(darkFont)
                .fitsSystemWindows(true)
                .init();
    }


    public static void showReserveSuccessToast(Context context, String type) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.bg_reserve_success, null);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        TextView tvContent = rootView.findViewById(R.id.tv_content);


        // TextUtils.equals is null-safe. "begin" shows the reservation text, and any other type,
        // including null, shows the registration text.
        if (TextUtils.equals(type, "begin")) {
            tvTitle.setText("恭喜您  预约成功");
            tvContent.setText("您将在开课后收到上课提醒");
        } else {
            tvTitle.setText("恭喜您  报名成功");
            tvContent.setText("快进入直播间和老师互动吧");
        }


        Toast newToast = new Toast(context);
        newToast.setGravity(Gravity.CENTER, 0, 0);
        newToast.setDuration(Toast.LENGTH_LONG);
        newToast.setView(rootView);
        newToast.show();
    }

    public static void showTextToast(Context context, CharSequence text) {
        showCenterToast(context, text);
    }

    public static void showToast(Context context, CharSequence msg) {
        // A null msg is passed on as a null String.
        showToast(context, msg == null ? null : msg.toString());
    }

    /**
     * Forwards to showMessageToast with the -1 convention. The two-argument showResToast instead
     * shows the resource directly.
     */
    public static void showResToast(Context context, int res, String msg) {
        showMessageToast(context, res, msg);
    }

    public static void showFormattedToast(Context context, int res, String msg) {
        showFormatToast(context, res, msg);
    }

    public static void showReusableToast(Context context, String msg) {
        showCancelableToast(context, msg);
    }

    /**
     * Uses the bg_toast centered toast. showToast(Context, int) uses the replaceable plain toast
     * instead.
     */
    public static void showToastRes(Context context, int res) {
        showResToast(context, res);
    }

    public static void showToastRes(Context context, int res, String msg) {
        showMessageToast(context, res, msg);
    }

    /**
     * Shares lastClickTime with isFastClick, so a click accepted through either call gates the
     * other.
     */
    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    /**
     * Same rounding as dpToPx: the value is scaled by density and rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    /**
     * Every dimension alias below returns getDimensionPixelSize, so all of them round.
     */
    public static int getDimensionPx(Context context, int resId) {
        return getDimenPixelSize(context, resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return getDimenPixelSize(context, resId);
    }

    public static int dimenToPx(Context context, int resId) {
        return getDimenPixelSize(context, resId);
    }

    public static int getDimenPx(Context context, int resId) {
        return getDimenPixelSize(context, resId);
    }

    public static int getDimension(Context context, int resId) {
        return getDimenPixelSize(context, resId);
    }

    /**
     * Both this and applyDayNightBackground(Context, View) apply the white or color_111214 theme
     * background.
     */
    public static void setBackgroundByTheme(Context context, View view) {
        setThemeBackground(context, view);
    }

    public static void applyDayNightBackground(Context context, View view) {
        setThemeBackground(context, view);
    }

    /**
     * Overloads resolve by the declared type at compile time. A reference typed as TextView sets
     * text color, while one typed as View sets the background color.
     */
    public static void setThemeColor(Context context, View view, int dayColorId, int nightColorId) {
        setBackgroundColorByTheme(context, view, dayColorId, nightColorId);
    }

    public static void setThemeColor(Context context, TextView view, int dayColorId, int nightColorId) {
        setTextColorByTheme(context, view, dayColorId, nightColorId);
    }

    public static void applyDayNightColor(Context context, View view, int dayColorId, int nightColorId) {
        setBackgroundColorByTheme(context, view, dayColorId, nightColorId);
    }

    public static void applyDayNightColor(Context context, TextView view, int dayColorId, int nightColorId) {
        setTextColorByTheme(context, view, dayColorId, nightColorId);
    }

    public static void setDayNightBackgroundColor(Context context, View view, int dayColorId, int nightColorId) {
        setBackgroundColorByTheme(context, view, dayColorId, nightColorId);
    }

    public static void setDayNightTextColor(Context context, TextView view, int dayColorId, int nightColorId) {
        setTextColorByTheme(context, view, dayColorId, nightColorId);
    }

    public static void setThemeImage(ImageView view, int dayResId, int nightResId) {
        setImageResByTheme(view, dayResId, nightResId);
    }

    /**
     * A reference typed as ImageView picks the overload above and sets the image. One typed as
     * View sets the background resource instead.
     */
    public static void setThemeImage(View view, int dayResId, int nightResId) {
        setBackgroundResByTheme(view, dayResId, nightResId);
    }

    public static void applyDayNightImage(ImageView view, int dayResId, int nightResId) {
        setImageResByTheme(view, dayResId, nightResId);
    }

    /**
     * Sets the background resource through setBackgroundResByTheme, even when the view is an
     * ImageView.
     */
    public static void applyDayNightBackground(View view, int dayResId, int nightResId) {
        setBackgroundResByTheme(view, dayResId, nightResId);
    }

    public static void setThemeResource(ImageView view, int dayResId, int nightResId) {
        setImageResByTheme(view, dayResId, nightResId);
    }

    /**
     * Same as setThemeImage(View, ...): the background resource follows the theme.
     */
    public static void setThemeResource(View view, int dayResId, int nightResId) {
        setBackgroundResByTheme(view, dayResId, nightResId);
    }

    public static void setDayNightBackgroundResource(View view, int dayResId, int nightResId) {
        setBackgroundResByTheme(view, dayResId, nightResId);
    }

    /**
     * Image counterpart of setDayNightBackgroundResource. Both follow the same day or night
     * switch.
     */
    public static void setDayNightImageResource(ImageView view, int dayResId, int nightResId) {
        setImageResByTheme(view, dayResId, nightResId);
    }

    public static void setTextBold(TextView textView) {
        setTextSizeFromSetting(textView);
    }

    public static void setHtmlTextStyle(TextView textView) {
        setTextSizeFromSetting(textView);
    }
}
