/*
 * Drives the banner carousel at the top of a featured list. It builds one ImageView per
 * advertisement into an AdvertiseViewPager and keeps a row of indicator dots in step with the
 * selected page. It also schedules an AdvertiseScrollTask on a java.util.Timer every five seconds,
 * and pauses it while a finger is down. Banner images load through Glide; on Lollipop and later a
 * Palette colour is taken from each bitmap, stored by page index, and the selected page's colour
 * is pushed to an OnFocusColorListener. A single tap dispatches on the advertisement's link type
 * to a web page, an APK download, a category list or a course detail screen. setAdvertiesDataset
 * must run before the pager is used, because it creates the image list, adapter, listeners and
 * indicators that the callbacks read.
 */
package com.evvifen.student.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvifen.student.R;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.activities.FullListActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.beans.Advertise;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.AdvertiseViewPager;
import com.evvifen.student.views.AutoScroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FeaturedAdvertiseViewHolder extends RecyclerView.ViewHolder implements
        ViewPager.OnPageChangeListener, AdvertiseViewPager.OnSingleTouchListener {
    /**
     * Milliseconds used both as the first delay and as the period of the scroll timer, so the
     * first scheduled run comes five seconds after startAnim.
     */
    private static final int ANIM_REFRESH_RATE = 5000;
    final AdvertiseViewPager mViewPager;
    final LinearLayout mPagerIndicator;
    /**
     * Decode width and height passed to Glide's override, fixed in the constructor from the screen
     * width.
     */
    private final int mImgResizeWidth;
    private final int mImgResizeHeight;
    private final Context mContext;
    /**
     * Holds one view per advertisement, in the same order as mAdvertises. Its size bounds the
     * wrap-around in onPageScrollStateChanged.
     */
    ArrayList<ImageView> mAdvertiseIVList;
    int mCurrentAdvertPosition;
    /**
     * Set when the pager enters SETTLING and cleared on DRAGGING. If it is false at IDLE, a drag
     * ended without the pager moving.
     */
    private boolean isScrolled;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Guards startAnim, because a java.util.TimerTask can be scheduled only once; scheduling it
     * again throws IllegalStateException.
     */
    private boolean mTimerTaskRunning;
    private int mScreenHeight;
    private final float mAdvHeight;
    /**
     * Index of the indicator currently drawn as selected, so onPageSelected can reset just that
     * dot.
     */
    private int mOldPosition;
    private OnFocusColorListener mOnViewPagerFocusListener;
    /**
     * Maps page index to banner colour. It is created once and kept across dataset changes, so
     * entries from an earlier list stay until they are overwritten.
     */
    private SparseIntArray mAdvColor;
    private ArrayList<Advertise> mAdvertises;

    public FeaturedAdvertiseViewHolder(View itemView, int screenHeight, int screenWidth, Context context) {
        super(itemView);
        mViewPager = (AdvertiseViewPager) itemView.findViewById(R.id.view_pager_advertise);
        mPagerIndicator = (LinearLayout) itemView.findViewById(R.id.indicator_of_view_pager);
        this.mScreenHeight = screenHeight;
        // Screens up to 485 px wide decode banners at 480 x 200; wider ones decode at 720 x 300.
        if (screenWidth <= 485) {
            mImgResizeWidth = 480;
            mImgResizeHeight = 200;
        } else {
            mImgResizeWidth = 720;
            mImgResizeHeight = 300;
        }
        // Keeps the 720:300 banner ratio, using integer arithmetic before the float conversion.
        // Width 1080 gives 450 and width 480 gives 200.
        mAdvHeight = 300 * screenWidth / 720;
        mContext = context;
        this.mTimer = new Timer();
        // The task exists from construction, but nothing is scheduled until startAnim.
        createTimerTask();
    }

    public void setAdvertiesDataset(ArrayList<Advertise> data) {
        this.mAdvertises = data;
        // The capacity is only a sizing hint. The map is created on the first call and reused
        // afterwards.
        if (mAdvColor == null)
            mAdvColor = new SparseIntArray(this.mAdvertises == null ? 10 : mAdvertises.size());
        // resetColor can throw, for example when no colour listener is set yet. The failure is
        // printed and the rest of the setup still runs.
        try {
            resetColor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order matters: configImageViews creates the views and adapter that the indicator and
        // idle-state code read. data must be non-null, since these steps call size() on it.
        configHeight();
        configImageViews();
        configAutoScrollSpeed();
        configViewPagerListener();
        configPagerIndicator();
        // Positions reset to 0 to match the freshly built indicators, where dot 0 is selected.
        mCurrentAdvertPosition = 0;
        mOldPosition = 0;
        startAnim();
    }

    public void resetColor() throws Exception {
        if (mAdvColor != null && mAdvColor.size() > 0) {
            // Reports page 0's stored colour, or 0xff00b9f1 when page 0 has none.
            mOnViewPagerFocusListener.onColorChanged(mAdvColor.get(0, 0xff00b9f1));
        }
    }

    private void configViewPagerListener() {
        // Removing first keeps repeated dataset calls from registering this listener twice.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnSingleTouchListener(this);
        mViewPager.setOnTouchListener(new AdvertiseTouchListener(this));
    }

    /**
     * Forwards to the colour listener so touch handling can switch the parent's swipe-to-refresh
     * on or off. Exceptions from the listener are printed and dropped.
     */
    final void setSwipRefreshView(boolean enable) {
        try {
            if (mOnViewPagerFocusListener != null) {
                mOnViewPagerFocusListener.onSwipeRefreshChanged(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void configPagerIndicator() {
        int horizontalPad = DisplayUtil.dpToPx(mContext, 2.5f);
        if (mPagerIndicator.getChildCount() > 0) {
            mPagerIndicator.removeAllViews();
        }
        int indicatorCount = mAdvertises.size();
        // Adds one dot per advertisement, with dot 0 selected to match the reset position and 2.5
        // dp of padding on each side.
        for (int i = 0; i < indicatorCount; i++) {
            ImageView pagerIndicator = new ImageView(this.mContext);
            if (i == 0) {
                pagerIndicator.setImageResource(R.drawable.view_pager_indicator_selected);
            } else {
                pagerIndicator.setImageResource(R.drawable.view_pager_indicator_default);
            }
            pagerIndicator.setPadding(horizontalPad, 0, horizontalPad, 0);
            mPagerIndicator.addView(pagerIndicator);
        }
    }

    private void configAutoScrollSpeed() {
        // Swap the ViewPager's private scroller for a custom one via reflection
        try {
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            AutoScroller mScroller = new AutoScroller(mViewPager.getContext(),
                    new AccelerateInterpolator());
            // If the field lookup or the assignment fails, the catch leaves the pager's own
            // scroller in place.
            declaredField.set(mViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configImageViews() {
        mAdvertiseIVList = new ArrayList<>();
        int advCount = this.mAdvertises.size();
        for (int i = 0; i < advCount; i++) {
            ImageView advertise = new ImageView(mContext);
            advertise.setClickable(true);
            advertise.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder stays when the URL fails NetworkUtils.hasValue, and it is also shown
            // while a load runs.
            advertise.setImageResource(R.drawable.test_ad);
            String imageUrl = mAdvertises.get(i).getImageUrl();
            if (NetworkUtils.hasValue(imageUrl)) {
                imageUrl = imageUrl.trim();
                // Only API 21 and later load into AdvertiseTarget, which extracts a page colour.
                // Older devices load straight into the view, so no colour is stored and the page
                // lookups return the default or 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    com.bumptech.glide.Glide.with(mContext)
                            .asBitmap()
                            .load(imageUrl)
                            .placeholder(R.drawable.test_ad)
                            .override(mImgResizeWidth, mImgResizeHeight)
                            .into(new AdvertiseTarget(advertise, i, this));

                } else {
                    com.bumptech.glide.Glide.with(mContext)
                            .load(imageUrl)
                            .placeholder(R.drawable.test_ad)
                            .override(mImgResizeWidth, mImgResizeHeight)
                            .dontAnimate()
                            .into(advertise);
                }
            }
            mAdvertiseIVList.add(advertise);
        }

        // The adapter receives this same list, so indices in mAdvertiseIVList, mAdvertises and the
        // indicator row coincide.
        mViewPager.setAdapter(new AdvertiseViewPagerAdapter(mAdvertiseIVList));
    }

    private void configFocus() {
        mViewPager.setFocusable(true);
        mViewPager.setFocusableInTouchMode(true);
        mViewPager.requestFocus();
    }

    /**
     * Applies the height computed from the constructor's ratio so the pager matches the banner
     * shape.
     */
    private void configHeight() {
        ViewGroup.LayoutParams mPagerLayoutParams = mViewPager.getLayoutParams();
        mPagerLayoutParams.height = (int) mAdvHeight;
        mViewPager.setLayoutParams(mPagerLayoutParams);
    }

    private void createTimerTask() {
        mTimerTask = new AdvertiseScrollTask(this);
    }

    public void startAnim() {
        try {
            // Rebuilds the task and the timer when stopAnim has discarded them, since a cancelled
            // Timer cannot schedule anything again.
            if (!mTimerTaskRunning) {
                if (mTimerTask == null) {
                    createTimerTask();
                }
                if (mTimer == null) {
                    mTimer = new Timer();
                }
                mTimer.schedule(mTimerTask, ANIM_REFRESH_RATE, ANIM_REFRESH_RATE);
                mTimerTaskRunning = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopAnim() {
        try {
            // Both are nulled because a cancelled TimerTask and a cancelled Timer cannot be
            // reused; startAnim creates new ones.
            mTimerTaskRunning = false;
            mTimerTask.cancel();
            mTimer.cancel();
            mTimerTask = null;
            mTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * On Wi-Fi the download starts at once. On another network the user is asked first, unless the
     * app setting allows mobile downloads. With no network only a toast is shown.
     */
    private void downloadApkFile(Advertise.AdvertiseURL advUrl) {
        if (NetworkUtils.isWifiConnected(mContext)) {
            downloadAPK(advUrl.getLink());
        } else if (NetworkUtils.isNetworkAvailable(mContext)) {
            if (!CtoApplication.getInstance().getSettings().isMobileDownloadAllowed()) {
                new ConfirmDialog(mContext, mContext.getString(R.string.confirm),
                        mContext.getString(R.string.download_apk_notice),
                        mContext.getString(R.string.ok),
                        mContext.getString(R.string.not), new CouponTextWatcher(this, advUrl)).show();
            } else
                downloadAPK(advUrl.getLink());
        } else {
            ViewUtils.showToast(mContext, mContext.getString(R.string.network_isnot_connected));
        }
    }

    /**
     * Hands the file to the system DownloadManager. It lands in the public Downloads folder under
     * the name from apkFileName, is typed as an Android package, and its notification stays after
     * completion.
     */
    final void downloadAPK(String mUrl) {
        DownloadManager mgr = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(mUrl));

        request.allowScanningByMediaScanner();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                Uri.encode(apkFileName(mUrl)));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        mgr.enqueue(request);
    }

    private static String apkFileName(String url) {
        // The last path segment comes back decoded, so it can still hold slashes or backslashes;
        // only the text after the last one is kept. Example: a segment a\b.apk becomes b.apk.
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        }
        // Empty, "." and ".." are not usable file names, so the name is guessed from the whole URL
        // with the APK MIME type instead.
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = URLUtil.guessFileName(url, null, "application/vnd.android.package-archive");
        }
        return name;
    }

    public void gotoWebView(String url, String title) {
        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.putExtra("URL_KEY", url);
        // The title extra is only added when a title is present.
        if (NetworkUtils.hasValue(title)) {
            intent.putExtra("TITLE_KEY", title);
        }
        mContext.startActivity(intent);
    }

    public void setViewPagerFocusListener(OnFocusColorListener mOnViewPagerFocusListener) {
        this.mOnViewPagerFocusListener = mOnViewPagerFocusListener;
    }

    private void setAdvColor(int position, int color) {
        if (mAdvColor != null) {
            mAdvColor.put(position, color);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            mCurrentAdvertPosition = position;
            // Moves the highlight from the previously selected dot to the new one, then pushes the
            // page's colour, or the default when none was extracted. A missing dot or listener
            // throws, and the exception is printed.
            ImageView nowPager = (ImageView) mPagerIndicator.getChildAt(mCurrentAdvertPosition);
            ImageView oldPager = (ImageView) mPagerIndicator.getChildAt(mOldPosition);
            nowPager.setImageResource(R.drawable.view_pager_indicator_selected);
            oldPager.setImageResource(R.drawable.view_pager_indicator_default);
            mOldPosition = mCurrentAdvertPosition;
            mOnViewPagerFocusListener.onColorChanged(mAdvColor.get(position, 0xff00b9f1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // IDLE reached without SETTLING means a drag at an edge that did not move the
                // pager. Dragging past the last page jumps to page 0, and dragging before page 0
                // jumps to the last, which gives wrap-around. Example: with 4 banners, a failed
                // drag on index 3 selects index 0.
                if ((mViewPager.getCurrentItem() == (mAdvertiseIVList.size() - 1)) && !isScrolled) {
                    mViewPager.setCurrentItem(0);
                } else if ((mViewPager.getCurrentItem() == 0) && !isScrolled) {
                    mViewPager.setCurrentItem(mAdvertiseIVList.size() - 1);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                isScrolled = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                isScrolled = true;
                break;
        }
    }

    @Override
    public void onSingleTouch() {
        // The modulo maps the current item back into the advertisement list.
        Advertise.AdvertiseURL advertiseURL = mAdvertises.get(mViewPager.getCurrentItem() % mAdvertises.size()).getUrl();
        if (advertiseURL != null) {
            // Type 5 is an external link: network URLs ending in .apk are downloaded, other
            // network URLs open in the web view, and anything else gets an invalid-link toast.
            // Href types other than 5, 1 and 2 do nothing.
            if (advertiseURL.getHref_type() == 5) {
                if (URLUtil.isNetworkUrl(advertiseURL.getLink())) {
                    if (advertiseURL.getLink().endsWith(".apk")) {
                        downloadApkFile(advertiseURL);
                    } else {
                        gotoWebView(advertiseURL.getLink(), null);
                    }
                } else {
                    ViewUtils.showToast(mContext, mContext.getString(R.string.avoid_url));
                }
            } else if (advertiseURL.getHref_type() == 1) {
                // Type 1 opens the category list, passing a first-level category built from the
                // link and the second-level id as an int.
                Intent mIntent = new Intent(mContext, FullListActivity.class);
                Category category = new Category();
                category.setName(advertiseURL.getClass_one_title());
                category.setId(advertiseURL.getClass_one() + "");
                mIntent.putExtra("oneGategory", category);
                mIntent.putExtra("twoId", StringUtils.toInt(advertiseURL.getClass_two()));
                mContext.startActivity(mIntent);
            } else if (advertiseURL.getHref_type() == 2) {
                // Type 2 opens course detail. An orig_type of 1 or 3 is passed through; an empty
                // value, an unparsable value (read as 0) or any other number falls back to "3".
                String course_type = advertiseURL.getOrig_type();
                if (TextUtils.isEmpty(course_type)) {
                    IntentUtils.startCourseDetail(mContext, String.valueOf(advertiseURL.getCourse_id()), "3");
                } else {
                    int courseType = 0;
                    try {
                        courseType = Integer.parseInt(course_type);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    switch (courseType) {
                        case 1:
                        case 3:
                            IntentUtils.startCourseDetail(mContext, String.valueOf(advertiseURL.getCourse_id()), course_type);
                            break;
                        default:
                            IntentUtils.startCourseDetail(mContext, String.valueOf(advertiseURL.getCourse_id()), "3");
                            break;
                    }
                }

            }
        }
    }

    @Override
    public void onTouchStart() {
        // Pauses the timer while a finger is down. onTouchEnd reschedules it, with a fresh
        // five-second delay.
        stopAnim();
    }

    @Override
    public void onTouchEnd() {
        startAnim();
    }


    public int getCurrentPageColor() {
        if (mAdvColor != null && mAdvColor.size() > 0) {
            // SparseIntArray.get without a default returns 0 for a page that has no colour. The
            // 0xff00b9f1 default is used only when no colour is stored at all.
            return mAdvColor.get(mViewPager.getCurrentItem());
        }
        return 0xff00b9f1;
    }

    public int getSpecificPageColor(int position) {
        // Does the same lookup for a given page, so a page with no entry yields 0.
        if (mAdvColor != null && mAdvColor.size() >= position) {
            return mAdvColor.get(position);
        }
        return 0xff00b9f1;
    }


    private class AdvertiseTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget {

        /**
         * The reference is weak so a pending image load does not keep the holder alive. If the
         * holder has been collected, get() returns null and the resulting exception is caught
         * below.
         */
        private WeakReference<FeaturedAdvertiseViewHolder> holderRef;
        private int position;

        public AdvertiseTarget(ImageView advertise, int position, FeaturedAdvertiseViewHolder ad) {
            super(advertise);
            this.position = position;
            holderRef = new WeakReference<>(ad);
        }

        @Override
        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            super.onResourceReady(bitmap, transition);
            try {
                Palette.Builder paletteBuilder = new Palette.Builder(bitmap);
                // Colours are sampled only from the top-left 100 x 50 px of the bitmap.
                paletteBuilder.setRegion(0, 0, 100, 50);
                Palette generate = paletteBuilder.generate();
                // Tries the vibrant swatch first, then the muted one, then walks every swatch,
                // where the last one written wins.
                Palette.Swatch mutedSwatch = generate.getVibrantSwatch();
                if (mutedSwatch != null) {
                    holderRef.get().setAdvColor(this.position, mutedSwatch.getRgb());
                } else {
                    mutedSwatch = generate.getMutedSwatch();
                    if (mutedSwatch != null) {
                        holderRef.get().setAdvColor(this.position, mutedSwatch.getRgb());
                    } else {
                        for (Palette.Swatch tempSwatch : generate.getSwatches()) {
                            holderRef.get().setAdvColor(this.position, tempSwatch.getRgb());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the selected page's colour and the swipe-refresh toggles from this holder.
     */
    public interface OnFocusColorListener {
        void onColorChanged(int color);

        void onSwipeRefreshChanged(boolean enabled);
    }
}
