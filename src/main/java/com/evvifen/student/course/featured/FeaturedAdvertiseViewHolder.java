/*
 * Runs a looping image carousel inside a RecyclerView row. setAdvertiseDataset builds n+2 pages,
 * with a copy of the last ad in front and a copy of the first ad at the end, plus one indicator
 * dot per ad, then registers the listeners and starts a self-reposting auto-scroll runnable.
 * onPageSelected maps pager positions back to ad indices to move the selected dot, and
 * onPageScrollStateChanged jumps without animation from an edge copy to its real page, so swiping
 * looks endless. A tap reaches onSingleTouch, which finds the ad on the current page, dispatches
 * on its numeric link type and records a click event. While a finger is on the pager, the host's
 * pull-to-refresh is switched off through OnViewPagerFocusListener.
 */
package com.evvifen.student.course.featured;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.RevisionNavigationActivity;
import com.evvifen.student.foundation.NewTrainActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.Tools;
import com.evvifen.student.utils.event.JumpHomeEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CornerImageView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.viewpager.AdvertiseViewPager;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;


class FeaturedAdvertiseViewHolder extends RecyclerView.ViewHolder implements ViewPager.OnPageChangeListener, AdvertiseViewPager.OnSingleTouchListener {
    /**
     * Page image views, one per pager page (ad count + 2). It doubles as the "dataset loaded" flag
     * that mAction checks before scrolling.
     */
    private ArrayList<ImageView> mAdvertiseIVList;
    /**
     * Page containers handed to the adapter, index-aligned with mAdvertiseIVList.
     */
    private ArrayList<RelativeLayout> mRlList;
    /**
     * Shared by mAction and onPageSelected. onPageSelected stores the ad index (0..n-1) here, and
     * mAction increments it and uses the result as a pager position.
     */
    private int mCurrentAdvertPosition;
    private final AdvertiseViewPager mViewPager;
    /**
     * Created once on the first dataset bind. Its capacity is the list size, or 10 when the list
     * is null.
     */
    private SparseIntArray mAdvColor;
    /**
     * Ad index of the dot currently drawn as selected, so onPageSelected can reset it when the
     * selection moves.
     */
    private int mOldPosition;
    private final LinearLayout mPagerIndicator;
    private final Context mContext;
    /**
     * Corner radius in pixels for every carousel image.
     */
    private final int mDip5;
    // 轮播间隔（毫秒）
    private static final int ANIM_REFRESH_RATE = 2500;
    /**
     * Ads as bound, without the two wrap-around copies. Sizes elsewhere are derived from this list
     * as n, n+2 and so on.
     */
    private ArrayList<Advertise> mAdvertises;
    private OnViewPagerFocusListener mOnViewPagerFocusListener;
    public FeaturedAdvertiseViewHolder(View view, int viewType, Context context) {
        super(view);
        //广告位加载
        mViewPager = view.findViewById(R.id.view_pager_advertise);//焦点图
        mViewPager.setClipToPadding(false);//限制绘制子视图到填充区域
        int viewPagerPadding = context.getResources().getDimensionPixelOffset(R.dimen.dip_15);
        mViewPager.setPadding(0, 0,0 ,0);//焦点图无padding
        mDip5 = context.getResources().getDimensionPixelOffset(R.dimen.dip_5);//广告图角度
        mViewPager.setPageMargin(0);
        mPagerIndicator = view.findViewById(R.id.indicator_of_view_pager);//焦点图页面指示器
        // mContext must be assigned before setVPHeight, which reads it for the screen width and
        // the dp conversions.
        mContext = context;
        setVPHeight();//焦点图宽高设置
    }

    /**
     * 轮播图图片获取和配置
     */
    private void configImageViews() {
        mAdvertiseIVList = new ArrayList<>();
        mRlList = new ArrayList<>();//存储轮播图相关布局
        // With n ads the pager holds n+2 pages. For n=3 that is pages 0..4, where page 0 shows ad
        // 2, pages 1..3 show ads 0..2, and page 4 shows ad 0.
        int size = mAdvertises.size() + 2;//焦点图长度+循环项
        for (int i = 0; i < size; i++) {
            RelativeLayout rl = new RelativeLayout(mContext);
            CornerImageView imageView = new CornerImageView(mContext);
            imageView.setClickable(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setRadius(mDip5);//设置广告图圆角
            //图像加载
            Advertise advertise;
            //处理循环轮播
            if(i == 0) {
                // When the list is empty this index is -1 and get throws. setAdvertiseDataset
                // catches the exception, so the listeners, dots and auto-scroll are then left
                // unset.
                int position = mAdvertises.size() - 1;
                advertise = mAdvertises.get(position);
            } else {
                advertise = i == size - 1 ? mAdvertises.get(0) : mAdvertises.get(i - 1);
            }
            String imgUrl = advertise.getImageUrl();
            //广告图
            if (CheckUtils.isValidUrl(imgUrl)) {
                // The tag keeps the URL as received, before trim, and is set only for URLs that
                // pass the check. For other URLs the view is left without an image.
                imageView.setTag(R.id.home_ad_tag_id,imgUrl);
                imgUrl = imgUrl.trim();
                Glide.with(mContext)
                        .load(imgUrl)
                        .apply(new RequestOptions().placeholder(R.drawable.lesson_default2)
                                .error(R.drawable.lesson_default2)
                                .dontAnimate())//取消动画
                        .into(imageView);
            }
            //本地图像
            ImageView advertise_tag_iv = new ImageView(mContext);
            advertise_tag_iv.setImageResource(R.drawable.advertise_dialog_tag);
            //设置角标位置
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//根据父容器为基准
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, DisplayUtil.dip2px(mContext,10), DisplayUtil.dip2px(mContext,10));
            //加载布局
            rl.addView(imageView);//加载广告图
            rl.addView(advertise_tag_iv,params);//广告角标
            mRlList.add(rl);//将布局添加到数组当中
            mAdvertiseIVList.add(imageView);//轮播图中的图片
        }

        AdvertiseViewPagerAdapter adapter = new AdvertiseViewPagerAdapter(mAdvertiseIVList, mRlList);//轮播图数据适配器
        mViewPager.setAdapter(adapter);
        // Keeps every page, including both edge copies, attached, so the jumps without animation
        // at the edges never show an unloaded page.
        mViewPager.setOffscreenPageLimit(size);//设置预加载页面个数
        // Page 1 is the first real ad, which matches the first dot being drawn selected in
        // configPagerIndicator.
        mViewPager.setCurrentItem(1);//起始位置始终为1
    }

    /**
     * 轮播图的小圆点
     */
    private void configPagerIndicator() {
        // Left and right padding of each dot.
        int marginHorizontal = ViewUtils.dpToPx(mContext, 5.5f);
        //删除所有子视图
        if(mPagerIndicator.getChildCount() > 0) {
            // Clears the dots from a previous bind so that re-binding does not pile them up.
            mPagerIndicator.removeAllViews();
        }
        //添加新的轮播图数据
        int size = mAdvertises.size();
        // One dot per real ad; the two edge copies get no dot of their own.
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(mContext);
            if(i == 0) {
                imageView.setImageResource(R.drawable.view_pager_indicator_selected_new);//起始项
            } else {
                imageView.setImageResource(R.drawable.view_pager_indicator_default_new);//其他项
            }
            //设置圆点间距
            imageView.setPadding(marginHorizontal, 0, marginHorizontal, 0);
            //添加各个指示器实例
            mPagerIndicator.addView(imageView);
        }
    }

    private void configViewPagerListener() {
        // Removing before adding keeps the holder registered only once when setAdvertiseDataset is
        // called again for a new list.
        mViewPager.removeOnPageChangeListener(this);//移除页面改变监听器
        mViewPager.addOnPageChangeListener(this);//添加页面改变监听器
        mViewPager.setOnSingleTouchListener(this);//设置点击监听器

        // Pull-to-refresh is turned off on touch-down so that a horizontal swipe is not taken as a
        // refresh, and turned back on at up or cancel. Returning false leaves the event for the
        // pager's own scrolling and tap handling.
        mViewPager.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setSwipeRefreshView(false);//禁止下拉刷新
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setSwipeRefreshView(true);//开启下拉刷新
                    break;
                case MotionEvent.ACTION_UP:
                    setSwipeRefreshView(true);
                    break;
            }
            return false;
        });
    }

    /**
     * Entry point for binding: it resets the position state, rebuilds the pages, listeners and
     * dots, and then starts auto-scroll. Any exception along the way is printed and swallowed, so
     * later steps are skipped.
     */
    void setAdvertiseDataset(ArrayList<Advertise> advertiseList) {
        try {
            this.mAdvertises = advertiseList;
            // Both are reset to 0 to match the first dot, which configPagerIndicator draws as
            // selected.
            mCurrentAdvertPosition = 0;
            mOldPosition = 0;
            if (mAdvColor == null) {
                mAdvColor = new SparseIntArray(mAdvertises == null ? 10 : mAdvertises.size());
            }
            configImageViews();
            configViewPagerListener();
            configPagerIndicator();
            startAnim();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 开启轮播
     */
    void startAnim() {
        // Cancels any pending tick before posting, so repeated calls leave only one pending
        // callback.
        mViewPager.removeCallbacks(mAction);
        mViewPager.postDelayed(mAction, ANIM_REFRESH_RATE);
    }
    /**
     * 下拉刷新
     */
    void setViewPagerFocusListener(OnViewPagerFocusListener listener) {
        this.mOnViewPagerFocusListener=listener;
    }

    /**
     * 自动轮播任务
     */
    private final Runnable mAction = new Runnable() {
        @Override
        public void run() {
            // Guards ticks that run before any dataset has been bound.
            if (mAdvertiseIVList == null) {
                return;
            }
            mCurrentAdvertPosition++;
            // The wrap compares against the page count (n+2), not the ad count.
            if (mCurrentAdvertPosition >= mAdvertiseIVList.size())//重置
                mCurrentAdvertPosition = 0;
            mViewPager.setCurrentItem(mCurrentAdvertPosition);//切换到指定项目
            // Removes itself before reposting so that only one tick is ever queued. The loop runs
            // until stopAnim or startAnim removes it.
            mViewPager.removeCallbacks(this);
            mViewPager.postDelayed(this, ANIM_REFRESH_RATE);
        }
    };

    /**
     * Removes the pending auto-scroll tick. No further automatic page changes happen until
     * startAnim posts again.
     */
    void stopAnim() {
        mViewPager.removeCallbacks(mAction);
    }

    /**
     * 焦点图更换
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        try {
            //换页逻辑判断
            if(position == mAdvertiseIVList.size() - 1) {
                mCurrentAdvertPosition = 0;//循环终点跳转
            } else if(position == 0) {
                mCurrentAdvertPosition = mAdvertiseIVList.size() - 3;//循环前点跳转
            } else {
                mCurrentAdvertPosition = position - 1;//正常跳转
            }
            //设置指示点选中状态
            ImageView newIndicator = (ImageView) mPagerIndicator.getChildAt(mCurrentAdvertPosition);
            newIndicator.setImageResource(R.drawable.view_pager_indicator_selected_new);
            //恢复旧指示点
            if (mOldPosition != mCurrentAdvertPosition) {
                ImageView oldIndicator = (ImageView) mPagerIndicator.getChildAt(mOldPosition);
                oldIndicator.setImageResource(R.drawable.view_pager_indicator_default_new);//其他指示点表现为默认状态
            }
            mOldPosition = mCurrentAdvertPosition;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdvColor(int position, int color) {
        if (mAdvColor != null) mAdvColor.put(position, color);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // 0 is ViewPager's idle state. The jump waits until the scroll settles, so the swipe
        // animation onto the edge copy finishes first.
        if(i == 0) {
            if(mViewPager.getCurrentItem() == mAdvertiseIVList.size() - 1) {
                // For n=3, resting on page 4 (copy of ad 0) moves to page 1, and resting on page 0
                // (copy of ad 2) moves to page 5-2=3. Passing false skips the animation, so the
                // swap is not visible.
                mViewPager.setCurrentItem(1, false);//循环终点跳转
            } else if(mViewPager.getCurrentItem() == 0) {
                mViewPager.setCurrentItem(mAdvertiseIVList.size() - 2, false);//循环前点跳转
            }
        }
    }

    /**
     * ViewPager点击事件
     */
    @Override
    public void onSingleTouch() {
        // Taps inside the utility's double-click window are dropped before any navigation or
        // tracking happens.
        if (NoDoubleClickUtils.isFastDoubleClick()) return;
        int index;//定义下标变量
        // Reduces the page to an ad index. With n=4 (6 pages): page 4 gives 0 and then index 3,
        // page 5 gives 1 and then index 0, page 0 gives 0 and then index 3, and page 2 gives 2 and
        // then index 1.
        int tempAdvertisePosition = mViewPager.getCurrentItem() % mAdvertises.size();//获取图片下标根据
        if(tempAdvertisePosition == 0) {
            index = mAdvertises.size() - 1;//循环起始点映射为被广告位下标
        } else if(tempAdvertisePosition == mAdvertiseIVList.size() - 1) {
            index = 0;//循环终点映射为被广告位下标
        } else {
            index = tempAdvertisePosition - 1;//常规映射被广告位下标
        }
        Advertise.AdvertiseURL url = mAdvertises.get(index).getUrl();//获取对应的广告链接
        // With no link or an empty type, nothing opens, but the tap is still tracked below.
        if (url != null && !TextUtils.isEmpty(url.getHrefType())) {
            int hrefId = StringUtils.toInt(url.getHrefType());//转换HrefId
            // Type 5 accepts only http/https links. A link ending in .apk is downloaded; any other
            // link opens in the in-app web view.
            if (hrefId == 5) {
                if (URLUtil.isNetworkUrl(url.getLink())) {
                    if (url.getLink().endsWith(".apk")) {//apk下载
                        downloadApkFile(url);
                    } else {
                        gotoWebView(url.getLink());//跳转至网页
                    }
                } else {
                    ViewUtils.showToast(mContext, mContext.getString(R.string.avoid_url));//非法URL提示
                }
            } else if (hrefId == 1) {//一级目录后跳转至二级目录
                Intent intent = new Intent(mContext, RevisionNavigationActivity.class);
                // Each filter is passed only when it is non-empty, so RevisionNavigationActivity
                // receives only the extras that are present.
                if (!TextUtils.isEmpty(url.getFirCateId())) {
                    intent.putExtra("oneId", url.getFirCateId());
                }
                if (!TextUtils.isEmpty(url.getClass_two())) {
                    intent.putExtra("twoId", url.getClass_two());
                }
                if (!TextUtils.isEmpty(url.getSortId())) {
                    intent.putExtra("sortId", url.getSortId());
                }
                if (!TextUtils.isEmpty(url.getHardId())) {
                    intent.putExtra("hardId", url.getHardId());
                }
                if (!TextUtils.isEmpty(url.getChoiceId())) {
                    intent.putExtra("condition", url.getChoiceId());
                }
                mContext.startActivity(intent);
            } else if (hrefId == 2) {//直接跳转课程id
                String course_status = url.getOrigType();
                //根据课程类型打开不同页面
                if (TextUtils.isEmpty(course_status)) {//为空
                    IntentUtils.startCourseDetailTracked(mContext, url.getCourseId(), "3");
                } else {
                    // An unparseable type falls back to 0 and therefore to the default "3", just
                    // like an empty type.
                    int courseStatus = 0;
                    try {
                        courseStatus = Integer.parseInt(course_status);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Only "1" and "3" are forwarded as they are; every other value opens the
                    // detail with "3".
                    if (courseStatus == 1 || courseStatus == 3) {
                        IntentUtils.startCourseDetailTracked(mContext, url.getCourseId(), course_status);
                    } else {
                        IntentUtils.startCourseDetailTracked(mContext, url.getCourseId(), "3");
                    }
                }
            } else if (hrefId == 6) {//套餐
                String packageId = url.getPackId();
                // Requiring digits only rejects malformed package ids, which get a toast instead
                // of a detail page.
                if (!TextUtils.isEmpty(packageId) && TextUtils.isDigitsOnly(packageId)) {//防止套餐id数据出错
                    IntentUtils.openPackageDetail(mContext, packageId);
                } else {
                    ViewUtils.showToast(mContext, mContext.getString(R.string.invalid_pack_id));
                }
            } else if (hrefId == 7) {//套餐页
                String pkgCateId = url.getPackCateId();
                Intent intent = new Intent(mContext, NewTrainActivity.class);
                intent.putExtra("cateId", pkgCateId);
                // Types 7 and 8 open the same activity and differ only in nativePage ("2" for type
                // 7, "1" for type 8) and in which id is sent as cateId.
                intent.putExtra("nativePage", "2");
                mContext.startActivity(intent);
            } else if (hrefId == 8) {
                Intent intent = new Intent(mContext, NewTrainActivity.class);
                intent.putExtra("cateId", url.getFirCateId());
                intent.putExtra("nativePage", "1");
                mContext.startActivity(intent);
            } else if (hrefId == 9) {
                if (Constant.isLogin()) {
                    // This cast, and those for type 11, require mContext to be an Activity; any
                    // other context throws ClassCastException here.
                    IntentUtils.openMember((Activity) mContext);
                } else {
                    IntentUtils.openLoginOrOneKey((Activity) mContext, 1);
                }

            } else if (hrefId == 10) {//试听报名页面
                IntentUtils.openCollectOrders(mContext, url.getActivityId(), "0", "0", "0");
            } else if (hrefId == 11) {
                if (Constant.isLogin()) {
                    IntentUtils.openCreditActivity((Activity) mContext);
                } else {
                    IntentUtils.openLoginOrOneKey((Activity) mContext, 1);
                }
            } else if (hrefId == 12) {
                Intent intent = new Intent(mContext, MainActivity.class);
                mContext.startActivity(intent);
                // Starts MainActivity, then posts JumpHomeEvent(3) for a subscriber to act on.
                EventBus.getDefault().post(new JumpHomeEvent(3));
            }
        }
            //广告点击统计
        BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部",2, "图片", "首页焦点图", 1, "焦点图" + (index + 1),-1);
    }

    /**
     * Chooses how to download by network. Wi-Fi downloads at once; mobile data either asks first
     * or downloads directly, depending on the boolean from the config prefs. With neither network
     * it shows a toast.
     */
    private void downloadApkFile(Advertise.AdvertiseURL advertise) {
        if (CheckUtils.isWifiConnected(mContext)) {
            downloadAPK(advertise.getLink());//wifi已连接
        } else if (CheckUtils.isMobileNetwork(mContext)) {//移动网络
            if (!CtoApplication.getInstance().getConfigPrefs().setPushAlias()) {
                new ConfirmDialog(mContext, mContext.getString(R.string.confirm), mContext.getString(R.string.download_apk_notice),
                        mContext.getString(R.string.ok), mContext.getString(R.string.not), new ConfirmDialog.Callback() {
                    @Override
                    public void onClickOKButton() {
                        downloadAPK(advertise.getLink());//下载Apk
                    }
                    @Override
                    public void onClickCancelButton() {
                        //中断apk下载
                    }
                }).show();
            } else {
                downloadAPK(advertise.getLink());
            }
        } else {
            ViewUtils.showToast(mContext, mContext.getString(R.string.network_not_connected));//网络未连接
        }
    }

    private void downloadAPK(String url) {
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        String[] link_arr = url.split("/");
        request.allowScanningByMediaScanner();
        // The file goes into the public Downloads directory. The notification stays visible while
        // downloading and after completion.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, link_arr[link_arr.length - 1]);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//通知栏显示通知
        manager.enqueue(request);//下载服务
    }

    private void gotoWebView(String url) {//跳转至webview展示
        // Stays empty when there is no user info or its key is empty, in which case user_key is
        // appended with an empty value.
        String userKey = "";
        if (CtoApplication.getInstance().getUserInfo() != null && !TextUtils.isEmpty(CtoApplication.getInstance().getUserInfo().getUser_key()))
            userKey = CtoApplication.getInstance().getUserInfo().getUser_key();
        Intent intent1 = new Intent(mContext, WebviewActivity.class);
        // The session key goes only to the app's own server.
        if (IntentUtils.isOwnHost(Uri.parse(url).getHost())) {
            // The parameter is joined with "&" whatever the existing query string is.
            url = url + "&user_key=" + userKey;
        }
        intent1.putExtra("URL_KEY", url);
        mContext.startActivity(intent1);
    }

    /**
     * Errors thrown by the listener are printed and swallowed, so a touch event never fails
     * because of the host. A missing listener makes this a no-op.
     */
    private void setSwipeRefreshView(boolean enabled) {
        try {
            if (mOnViewPagerFocusListener != null) {
                mOnViewPagerFocusListener.setSwipeRefreshEnabled(enabled);//切换下拉刷新状态
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //焦点图高度设置
    private void setVPHeight() {
        try {
            // Assumes the pager's parent is a FrameLayout. Any cast failure is caught by the outer
            // try, and the default layout size is then kept.
            FrameLayout.LayoutParams vpLp = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
            // Full screen width minus 32dp. At density 3 on a 1080px screen this is 1080-96=984px,
            // and the height becomes 984*0.3498…≈344px.
            vpLp.width = ScreenUtils.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 32);
            vpLp.height = (int) (vpLp.width * 0.3498542274052478);
            try {
                // This has its own try, so a failure in the margin check still lets the computed
                // width and height be applied.
                if (Tools.needsTopMargin(mContext)) vpLp.topMargin = DisplayUtil.dip2px(mContext, 15);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mViewPager.setLayoutParams(vpLp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host that owns the pull-to-refresh. This holder calls
     * setSwipeRefreshEnabled from its touch handling.
     */
    interface OnViewPagerFocusListener {
        void setSwipeRefreshEnabled(boolean enabled);
        void onPageTitleChanged(String title);
    }

}
