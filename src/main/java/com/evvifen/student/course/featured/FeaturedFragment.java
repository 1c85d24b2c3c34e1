/*
 * Runs the home "featured" page: a feed RecyclerView driven by FeaturedAdapter, below a collapsing
 * AppBarLayout whose TabLayout and ViewPager hold one CourseListFragment per tab title. The
 * fragment is the View side of FeaturedContract. loadData2 asks FeaturedPresenter to refresh a
 * list of named sections, and the presenter answers through the show* callbacks, which push data
 * into the adapter or forward it to the parent HomeFragment. Live reservation runs from
 * onReserveClick through loadCategory to the presenter, and its answers update the adapter's
 * MasterLive. List scrolling and app bar movement become EventBus events. Many callbacks cast
 * getParentFragment() to HomeFragment, so the fragment expects to be that fragment's child.
 */
package com.evvifen.student.course.featured;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.CourseListFragment;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.HomeFragment;
import com.evvifen.student.foundation.HomeViewPagerAdapter;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.event.LogoutEvent;
import com.evvifen.student.utils.event.RecyclerScrollEvent;
import com.evvifen.student.utils.event.RefreshHomeEvent;
import com.evvifen.student.utils.event.TabShowHideEvent;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CountdownSecView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.LiveApplyDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sobot.chat.camera.util.ScreenUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's listener interfaces itself, so initRecyclerView can hand the adapter
 * this same object for every click and focus callback.
 */
public class FeaturedFragment extends BaseFragment implements FeaturedAdvertiseViewHolder.OnViewPagerFocusListener, FeaturedContract.View<ArrayList<Course>>, CountdownSecView.OnTimerFinished,
        OnClickListener, TrainAdNew2ViewHolder.TrainAdClickListner, AdLiveViewHolder.OnLiveBtnClickListener {
    /**
     * Page name passed to MobclickAgent.onPageStart/onPageEnd in onResume and onPause, so both
     * calls report the same page.
     */
    public static final String PAGE_TAG = FeaturedFragment.class.getSimpleName();

    /**
     * Built at field initialisation with this view, so the presenter already exists before any
     * lifecycle method and lives as long as the fragment.
     */
    private final FeaturedContract.Presenter presenter = new FeaturedPresenter(this);


    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private FeaturedAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set in onStart and read in onStop to measure, in milliseconds, how long the page stayed
     * started.
     */
    private long startTime;
    private CountTimer countTimer;

    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Previous AppBarLayout vertical offset; the offset listener subtracts the new offset from it
     * to get a scroll delta. It starts at 0, the offset of a fully expanded bar.
     */
    private int lastOffset;
    /**
     * Kept in a field so the image-load callback inside showLiveApplyDialog can dismiss the same
     * dialog it was started from.
     */
    LiveApplyDialog liveApplyDialog;
    /**
     * Set together with pendingShare just before an image share starts; handlePendingShare reads
     * both and then clears the flag.
     */
    String pendingShareTitle;
    boolean pendingShare = false;
    private HomeViewPagerAdapter pagerAdapter;
    /**
     * Last visibility posted by dispatchTabVisibility, so each hide or show is posted once per
     * change rather than on every offset step.
     */
    private boolean tabHidden;
    private LottieAnimationView animationView;

    class CountTimer extends CountDownTimer {

        // countDownInterval缺省单位是毫秒。
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            presenter.loadMoreItems(new String[]{"blog"});
        }
    }

    private Disposable disposable;

    /**
     * Filled in onViewCreated from the activity intent extra "show_new_position", defaulting to 0.
     */
    private int newPosition = 0;

    public static FeaturedFragment newInstance() {
        return new FeaturedFragment();
    }

    private void openLoginPage() {
        // Delegates to IntentUtils with the activity and the argument 1; this is the path for
        // reservation attempts made while logged out.
        IntentUtils.openLoginOrOneKey(getActivity(),1);
    }

    /**
     * Reservation request for one live session. The loading dialog is shown first because several
     * callbacks below (showTitle, showMessage, showBanner, showLive, showNotice) cancel
     * mLoadingDialog when an answer arrives. Offline, it only shows a toast and sends no request.
     */
    private void loadCategory(String liveId) {
        if (isNetCon()) {
            showLoadingDialog();
            presenter.loadCategory(liveId);
        } else {
            ViewUtils.showToast(getActivity().getApplicationContext(), getString(R.string.network_not_connected));
        }
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.LoadingView);

        try {
            // Retry tap on the loading or error view: it turns pull-to-refresh back on and reloads
            // every section, but only while a network is available.
            loadingView.setClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isNetCon()) {
                            setRefreshEnable(true);
                            loadData2();
                        } else {
                            showToast(R.string.network_not_connected, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initRecyclerView(View root) {
        recyclerView = root.findViewById(R.id.feature_fl_recyclerview);
        // Keeps four scrolled-off item views bound, so nearby sections can come back into view
        // without being rebound.
        recyclerView.setItemViewCacheSize(4);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The fragment is passed three times, once for each listener interface it implements, and
        // again through setLiveBtnListener below.
        adapter = new FeaturedAdapter(getActivity(), this, this, this);
        recyclerView.setAdapter(adapter);
        // scrollListener is a field initialiser, so it already exists when this runs during
        // onViewCreated.
        recyclerView.addOnScrollListener(scrollListener);
        adapter.setLiveBtnListener(this);
    }

    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        // The Lottie loading view is hidden before the visibility check, so the animation also
        // stops when the failure arrives while the page is hidden.
        showLoading(false);
        if (!getUserVisibleHint()) {
            // If the current view invisible, then skip
            return;
        }
        // An auth error logs the user out and reloads the whole page in the logged-out state.
        // Other errors show msg, or a generic retry text when msg is null or empty.
        if (isAuthError(errorCode)) {
            logout();
            loadData2();
        } else {
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.faile_try_again_later);
            }
            if (getUserVisibleHint()) {
                CtoApplication.getInstance().showBottomToast(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_featured, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (adapter != null) {
                adapter.stopAdvertiseAnim();
            }

            if (countTimer != null) {
                countTimer.cancel();
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // Drops every pending message and runnable, including the 100 ms delayed loadData2
            // posted in onViewCreated, so none of them runs after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish2() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page-stats span opened in onResume, and the carousel is paused while the page
        // is not in front.
        MobclickAgent.onPageEnd(PAGE_TAG);
        // stop advertise autoscroll
        try {
            if (adapter != null) {
                adapter.stopAdvertiseAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_TAG);
        // start advertise autoscroll
        try {
            if (adapter != null) {
                // Restarts the advertise carousel that onPause stopped. The adapter is null if the
                // view was never built, hence the check.
                adapter.startAdvertiseAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the started duration as an event value. For example, onStart at 1,000 ms and
        // onStop at 61,000 ms gives 60,000. The int cast keeps the low 32 bits, so only spans
        // under about 24.8 days pass through unchanged.
        MobclickAgent.onEventValue(getContext(), new String(Constant.PVRefer.refer0), null, (int) (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view can be created again while the same fragment instance survives, so registration
        // is guarded to avoid registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        appBarLayout = view.findViewById(R.id.app_bar_layout);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.course_detail_view_pager);

        newPosition = getActivity().getIntent().getIntExtra("show_new_position", 0);
        // Order matters: the refresh layout, list, loading view and Lottie view must exist before
        // showLoading(true) and the network branch below use them.
        initRefreshLayout(view);
        initRecyclerView(view);
        initLoadingView(view);
        initAnimation(view);

        showLoading(true);
        if (isNetCon()) {
            // The first full load is posted 100 ms later rather than run inline; onDestroy removes
            // it if the fragment dies first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData2();
                }
            }, 100);
        } else {
            showLoading(false);
            // Offline start: the animation is hidden and the shared network-state view is shown
            // over the refresh layout instead of any content.
            showNetWorkState(loadingView, refreshLayout);
        }

        // 监听 AppbarLayout 的偏移
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is fully expanded and negative while it collapses.
                // Pull-to-refresh is allowed only at i >= 0, so a pull while collapsed scrolls the
                // bar rather than refreshing.
                boolean enable = i >= 0;
                refreshLayout.setEnabled(enable);
                // For example, lastOffset 0 and new offset -30 give deltaY 30, which
                // notifyRecyclerScroll treats like content moving up, the same sign RecyclerView
                // uses for dy.
                final int deltaY = lastOffset - i;
                if (deltaY != 0) {
                    notifyRecyclerScroll(deltaY);
                    lastOffset = i;

                    dispatchTabVisibility(i);
                }

            }
        });


        // The list is reused and cleared so that a recreated view does not add a second set of
        // pages.
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        // One CourseListFragment per title, each created with the same argument "1", so the page
        // count always equals tabTitles.length.
        for (int i = 0; i < tabTitles.length; i++) {
            CourseListFragment courseListFragment = CourseListFragment.newInstance("1");
            fragments.add(courseListFragment);
        }

        pagerAdapter = new HomeViewPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
        // With four titles, an offscreen limit of 4 keeps every page alive once created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are generated from the pager adapter, so getTabAt(i) below relies on the adapter
        // reporting one page per title.
        tabLayout.setupWithViewPager(viewPager);

        /**
         * Init Home Course TabLayout
         */
        // 初始化 TabLayout 的自定义View
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(createTabView(tabTitles[i]));
            // The first tab is styled as selected by hand, because the selection listener is added
            // only afterwards and does not fire for the initial tab.
            if (i == 0) {
                updateTabStyle(tab, true);

            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }



    /**
     * Four tab titles. Their count sets both the number of pages and the number of custom tab
     * views built in onViewCreated.
     */
    private final String[] tabTitles = new String[]{"精选好课", "精品班", "新课推荐", "会员免费"};

    @Override
    protected void removeFooterView() {
        adapter.setFooterVisible(false);
    }

    /**
     * This can be called before onCreateView, when adapter is still null, so nothing happens then.
     * Becoming visible restarts the carousel and re-requests the blog and column sections;
     * becoming hidden stops the carousel.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (adapter != null) {

                if (isVisibleToUser) {
                    adapter.startAdvertiseAnim();

                    loadBlogs();
                    loadColumns();
                } else {
                    adapter.stopAdvertiseAnim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewAllClick() {
        // The cast to HomeFragment sits inside try, so a different parent only prints a stack
        // trace.
        try {
            ((HomeFragment) getParentFragment()).selectTopicTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBlogs() {
        if (isNetCon()) {
            // Requests the "blog" section through loadMoreItems. Offline, it shows a toast
            // instead.
            presenter.loadMoreItems(new String[]{"blog"});
        } else {
            ViewUtils.showToast(getActivity().getApplicationContext(), getString(R.string.network_not_connected));
        }
    }

    public void loadColumns() {
        if (isNetCon()) {
            // Same as loadBlogs, but for the "column" section and through loadItems.
            presenter.loadItems(new String[]{"column"});
        } else {
            ViewUtils.showToast(getActivity().getApplicationContext(), getString(R.string.network_not_connected));
        }

    }



    /**
     * Load course lists data to this page
     */
    public void loadData2() {
        try {
            // If a page load was in progress, it is cancelled here. showCourseItems appends only
            // while mLoading is true, so clearing it makes the next course result replace the list
            // instead of appending a stale page.
            if (mLoading) {
                mLoading = false;
                removeFooterView();
            }
            showLoading(true);
            // Names every home section to refresh in one call; paging restarts at page 1 before
            // refresh and loadData run.
            presenter.refreshItems("adlb", "adl1", "adl2", "blog", "seck", "free", "wejobCate", "best", "navigates", "column", "broadcast");
            mPageCurrent = 1;
            presenter.refresh();
            presenter.loadData();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while starting the requests hides the loading animation, so the page
            // is not stuck behind it.
            showLoading(false);
        }
    }

    public void handlePendingShare() {
        // Handle the pending WeChat share flag
        try {
            // Acts at most once per share: the flag is cleared whether or not a title was stored,
            // and refreshCategory runs only for a non-empty title.
            if (pendingShare) {
                if (!TextUtils.isEmpty(pendingShareTitle)) {
                    presenter.refreshCategory(pendingShareTitle);
                }
                pendingShare = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadData() {
        try {
            loadData2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroll to first item
     */
    public void scrollToTop() {
        // The list exists only after onViewCreated, so an earlier call does nothing.
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void onScrollLoading() {
    }

    @Override
    public void onPageTitleChanged(String title) {
        ((HomeFragment) getParentFragment()).onNotice(title);
    }

    @Override
    public void onReserveClick(String liveId) {
        // Logged-out users are sent to login and no reservation request is made.
        if (Constant.isLogin()) {
            loadCategory(liveId);
        } else {
            openLoginPage();
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<Course> courses) {
    }

    @Override
    public void showCourses(List<CourseBean> courses) {
    }

    @Override
    public void hideLoading() {
        ((HomeFragment) getParentFragment()).showFloatingCoupon(null);

    }

    @Override
    public void showCategories(String isApply, String status) {
        // Only isApply "1" changes anything. A status of "begin" or "ing" also shows the success
        // toast. Then the adapter's MasterLive is marked as applied and set back, so its button is
        // drawn again.
        if (TextUtils.equals("1", isApply)) {
            if (TextUtils.equals("begin", status) || TextUtils.equals("ing", status)) {
                ViewUtils.showReserveSuccessToast(getActivity(), status);
            }
            MasterLive masterLive = adapter.getMasterLive();
            if (masterLive == null) {
                return;
            }
            masterLive.setIs_apply("1");
            adapter.setMasterLive(masterLive);
        }
    }

    @Override
    public void showLiveInfo(String msg, String errorCode) {

        // Failure path for paging: the footer is removed and the page number is stepped back, e.g.
        // 3 becomes 2, so the next scroll asks for the same page again. It never goes below 1.
        if (mLoading) {
            mLoading = false;
            removeFooterView();
            if (mPageCurrent > 1) {
                mPageCurrent--;
            }
        }
        if (!getUserVisibleHint()) {
            // If the current view invisible, then skip
            return;
        }
        // Unlike showNotice, an auth error here also reloads the page after logout.
        if (isAuthError(errorCode)) {
            logout();
            loadData2();
        }
    }

    /**
     * Turns the whole refresh layout on or off, while setRefreshEnable only toggles the
     * pull-to-refresh feature. The app bar listener uses the former.
     */
    private void setLayoutEnabled(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enable);
        }
    }

    /**
     * Showing only makes the view visible. Hiding also cancels a running loop so the animation
     * stops. If called before initAnimation, the null view's exception is caught.
     */
    private void showLoading(boolean show) {
        try {
            if (show) {
                animationView.setVisibility(View.VISIBLE);
            } else {
                if (animationView.isAnimating()) {
                    animationView.cancelAnimation();
                }
                animationView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRefreshEnable(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enable);
        }
    }

    @Override
    public void showTeachers(String msg, String code) {

    }

    @Override
    public void showTitle(String title) {
        try {
            // Closes the reservation dialog, opens live details with the title, then marks the
            // current MasterLive as applied.
            cancelLoadingDialog(mLoadingDialog);
            IntentUtils.openLiveDetails(getActivity(), title);
            MasterLive masterLive = adapter.getMasterLive();
            if (masterLive == null) {
                return;
            }
            masterLive.setIs_apply("1");
            adapter.setMasterLive(masterLive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMessage(String liveId, String linkUrl) {
        try {
            cancelLoadingDialog(mLoadingDialog);
            // Opens live details by liveId and sets the MasterLive button type to "end", leaving
            // is_apply unchanged.
            IntentUtils.openLiveDetails(getActivity(), liveId);
            MasterLive masterLive = adapter.getMasterLive();
            if (masterLive == null) {
                return;
            }
            masterLive.setButton_type("end");
            adapter.setMasterLive(masterLive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSwipeRefreshEnabled(boolean enabled) {
        setLayoutEnabled(enabled);
    }

    @Override
    public void showColumns(ArrayList<PersonalColumn> personalColumns) {

        adapter.setColumns(personalColumns);
    }

    @Override
    public void showBlogs(ArrayList<Blog> blogs) {
        adapter.setBlogs(blogs);
    }

    @Override
    public void showCourseItems(int pageTotal, ArrayList<ICourseItem> courses) {
        // While a scroll page load is in progress (mLoading), the result is appended and the flag
        // cleared. Otherwise it replaces the second course list.
        mPageTotal = pageTotal;
        if (mLoading) {
            removeFooterView();
            adapter.appendCourseList(courses);
            mLoading = false;
        } else {
            adapter.setCourseListSecond(courses);
        }
    }

    @Override
    public void showHomeData(ArrayList<Advertise> advertises, ArrayList<Navigate> navigates, Advertise announcement, ArrayList<WejobAd> navAds,
                             ArrayList<Advertise> trainingAds, Advertise liveAd, ArrayList<Blog> blogs, SecInfo secInfo,
                             ArrayList<ICourseItem> courses, ArrayList<ICourseItem> secCourses, ArrayList<PersonalColumn> personalColumns,
                             String paging_next, ActivityTag activityTag, MasterLive live,  AdvSummary advSummary, ArrayList<LiveTraining> liveTrainingList,
                             RankingList rankingList, ArrayList<KingAd> kingAds, ArrayList<ProductAd> dashiAds, ArrayList<Seckill> seckills, ArrayList<HotSearch> hotSearches, RecentStudy recentStudy
    ) {
        // Hides both the wait state and the Lottie animation before content is bound.
        setWaitGone(loadingView, refreshLayout);
        showLoading(false);

        // Only part of the arguments goes to the adapter. The activity tag, ad summary, hot
        // searches and recent-study card are forwarded to the parent HomeFragment below.
        adapter.setData(advertises, navigates, announcement, navAds, trainingAds, liveAd, blogs, secInfo, courses, secCourses, personalColumns, paging_next, live, liveTrainingList,
                rankingList, kingAds, dashiAds, seckills);

        // The training tab icon is shown only when the tag's is_show equals "1"; a null tag leaves
        // the icon untouched.
        if (activityTag != null) {
            ((HomeFragment)getParentFragment()).setTrainingTabIcon(TextUtils.equals("1", activityTag.getIs_show()), activityTag.getImg_url());
        }
        ((HomeFragment)getParentFragment()).applyAdvSummary(advSummary);
        ((HomeFragment)getParentFragment()).showHotSearch(hotSearches);
        ((HomeFragment)getParentFragment()).updateRecentCard(recentStudy);
    }


    @Override
    public void showNotice(String msg, String errorCode) {
        cancelLoadingDialog(mLoadingDialog);
        // An auth error logs out without reloading; any other error shows msg, or a generic retry
        // text when msg is empty.
        if (isAuthError(errorCode)) {
            logout();
        } else {
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.faile_try_again_later);
            }
            ViewUtils.showToast(getActivity(), msg);
        }

    }


    @Override
    public void showAdvertises(List<Advertise> advertises) {
        // Null or empty lists are ignored; only the first advertise reaches the adapter.
        if (advertises == null || advertises.size() == 0) {
            return;
        }
        Advertise advertise = advertises.get(0);
        adapter.setSingleAd(advertise);
    }


    /**
     * Permission asked through RxPermissions before a poster image is saved to the gallery.
     */
    String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The dialog's send flow asks for storage permission, then loads imgUrl as a bitmap into the
     * dialog's ImageView. When ready, it saves the bitmap to the gallery, dismisses the dialog
     * and, if WeChat is installed and a path came back, shares the file. A refused permission only
     * shows a toast.
     */
    private void showLiveApplyDialog(String imgUrl, String liveId) {
        liveApplyDialog = LiveApplyDialog.newInstance(imgUrl, liveId);
        liveApplyDialog.setSendBtnClickListener(new LiveApplyDialog.OnSendBtnClickListener() {
            @Override
            public void onSendClick(String imgUrl, String title, ImageView imageView) {
                new RxPermissions(getActivity()).request(storagePermissions)
                        .subscribe(passed -> {
                            if (passed) {
                                Glide.with(FeaturedFragment.this).asBitmap().load(imgUrl).into(new BitmapImageViewTarget(imageView) {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // 先存到相册
                                        super.onResourceReady(resource, transition);
                                        String imgPath = FileUtils.saveBitmapToGallery(getActivity(), resource);
                                        liveApplyDialog.dismiss();
                                        // When the app is missing, the dialog is already dismissed
                                        // and only a toast is shown; pendingShare stays untouched.
                                        if (!CheckUtils.isWeChatAvailable(CtoApplication.getInstance())) {
                                            showToast(-1, getString(R.string.not_installed_wx));
                                            return;
                                        }
                                        ShareTool shareTool = new ShareTool(getActivity());
                                        if (!TextUtils.isEmpty(imgPath)) {
                                            // Set before the share call, so handlePendingShare can
                                            // find the title later. An empty save path skips
                                            // sharing and leaves the flag as it was.
                                            pendingShare = true;
                                            pendingShareTitle = title;
                                            // Every share callback only writes a debug log;
                                            // success or failure does not change the pending flag.
                                            shareTool.shareImgToWx(new File(imgPath), imgUrl, new UMShareListener() {
                                                @Override
                                                public void onStart(SHARE_MEDIA share_media) {
                                                    Logger.log(Logger.Level.DEBUG, "share----onStart");

                                                }

                                                @Override
                                                public void onResult(SHARE_MEDIA share_media) {
                                                    Logger.log(Logger.Level.DEBUG, "share----onResult");
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                    Logger.log(Logger.Level.DEBUG, "share----onError");
                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA share_media) {
                                                    Logger.log(Logger.Level.DEBUG, "share----onCancel");
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                showToast(-1, getString(R.string.permission_refuse_tips));
                            }
                        });


            }
        });
        liveApplyDialog.show(getFragmentManager(), "LiveApplyDialog");
    }

    /**
     * A Handler made with the no-argument constructor uses the looper of the thread that builds
     * the fragment; it carries the delayed first load.
     */
    public Handler handler = new Handler();

    @Override
    public void showBanner(String imgUrl, String status, String liveId) {
        try {
            cancelLoadingDialog(mLoadingDialog);
            // The reservation needs the apply dialog. The MasterLive then takes the returned
            // status as its button type, with is_apply set to "0".
            showLiveApplyDialog(imgUrl, liveId);
            MasterLive masterLive = adapter.getMasterLive();
            if (masterLive == null) {
                return;
            }
            masterLive.setButton_type(status);
            masterLive.setIs_apply("0");
            adapter.setMasterLive(masterLive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLive(LiveInfo info) {
        try {
            cancelLoadingDialog(mLoadingDialog);
            handleLiveInfo(info);
            MasterLive masterLive = adapter.getMasterLive();
            if (masterLive == null) {
                return;
            }
            // Marks the live as running ("ing") and applied ("1") after the info is handled.
            masterLive.setButton_type("ing");
            masterLive.setIs_apply("1");
            adapter.setMasterLive(masterLive);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleLiveInfo(LiveInfo liveInfo) {
    }

    @Override
    public void showCoupon(CouponFloatingBean couponFloatingBean) {
        // A null coupon is ignored, so the floating coupon already shown stays as it is.
        if (couponFloatingBean == null)
            return;
        ((HomeFragment) getParentFragment()).showFloatingCoupon(couponFloatingBean);
    }

    /**
     * Delivered on the main thread; reloads every section so the page shows logged-out content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        try {
            loadData2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent event) {
        try {
            if (isNetCon()) {
                // Sets the shared Constant.Skecill flag as the pull-to-refresh path does, then
                // reloads; offline, it shows a toast only.
                Constant.Skecill = true;
                loadData2();
            } else {
                showToast(R.string.network_not_connected, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据滚动方向发送 RecyclerScrollEvent
     */
    private void notifyRecyclerScroll(int offset) {
        // Edge-triggered: an event is posted only when the direction flips. Starting with both
        // flags true, offset +10 posts false and clears scrollDownNotified; +5 posts nothing; -3
        // posts true and clears scrollUpNotified. Offset 0 counts as downward.
        if (offset > 0) {
            scrollUpNotified = true;
            if (scrollDownNotified) {
                EventBus.getDefault().post(new RecyclerScrollEvent(false));
                scrollDownNotified = false;
            }
        } else {
            scrollDownNotified = true;
            if (scrollUpNotified) {
                EventBus.getDefault().post(new RecyclerScrollEvent(true));
                scrollUpNotified = false;
            }
        }
    }


    /**
     * Both flags start true, so the first movement in either direction always posts an event.
     */
    private boolean scrollDownNotified = true;
    private boolean scrollUpNotified = true;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // RecyclerView's dy is positive when content moves up, the same sign convention as the
            // app bar delta fed to notifyRecyclerScroll.
            onScrollLoading();
            notifyRecyclerScroll(dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Shows or hides the home tabs according to the AppBarLayout offset
     *
     * @param dy AppBarLayout 的偏移量
     */
    private void dispatchTabVisibility(int dy) {
        // Hysteresis: tabs hide once the offset passes -150 px and show again only at exactly 0.
        // For example, -200 hides them, -100 keeps them hidden, and 0 shows them.
        if (dy < -150) {
            if (!tabHidden) {
                EventBus.getDefault().post(new TabShowHideEvent(false));
                tabHidden = true;
            }

        } else {
            if (dy == 0 && tabHidden) {
                EventBus.getDefault().post(new TabShowHideEvent(true));
                tabHidden = false;
            }
        }
    }

    private void initRefreshLayout(View v) {
        refreshLayout = v.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setEnableRefresh(true);//开启手动刷新功能

        // 49 dp converted to pixels for the header height; on a density of 3.0 that is about 147
        // px, depending on DisplayUtil's rounding.
        int finalTotalCount = 49;
        int space = DisplayUtil.dipToPx(getActivity(), finalTotalCount);

        // 设置 Header 高度
        refreshLayout.setHeaderHeight(space);

        ClassicsHeader mClassicsHeader = new ClassicsHeader(getContext());
        ClassicsFooter mClassicsFooter = new ClassicsFooter(getContext());
        // 下拉
        refreshLayout.setRefreshHeader(mClassicsHeader);
        // 上拉
        refreshLayout.setRefreshFooter(mClassicsFooter);

        // Starts a full reload online and closes the refresh header at once; loading progress is
        // then shown by the Lottie view. Offline, it shows a toast only.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                try {
                    if (isNetCon()) {
                        Constant.Skecill = true;
                        loadData2();
                        FeaturedFragment.this.refreshLayout.finishRefresh();
                    } else {
                        showToast(R.string.network_not_connected, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void initAnimation(View root) {

        try {

            animationView = root.findViewById(R.id.tab_animation_view);
            // The cast needs a RelativeLayout parent. Any failure, including a missing view, is
            // caught and the animation is skipped.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(getActivity());
            // Height follows a fixed ratio to screen width, e.g. 1080 px wide gives 2338.2,
            // truncated to 2338 px.
            layoutParams.height = (int) (layoutParams.width * 2.165);
            animationView.setLayoutParams(layoutParams);

            animationView.setAnimation("featurePreload.json"); // 设置动画文件
            animationView.setSpeed(1.0f);
            // Loops until showLoading(false) cancels it.
            animationView.loop(true);
            animationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建自定义TabView
     */
    private View createTabView(String title) {
        // Inflated without a parent; TabLayout.Tab.setCustomView attaches it later.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        return view;
    }

    /**
     * 更新tabLayout的样式
     *
     * @param tab    tab
     * @param select true：选中，false：未选中
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean select) {
        // Needs a custom view set by createTabView, otherwise getCustomView is null.
        View view = tab.getCustomView();
        if (select) {
            TextView tvTitle = view.findViewById(R.id.tv_title);
            View viewTab = view.findViewById(R.id.view_tab);
            tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL)); // 选中加粗
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
            // setTextSize(float) takes sp, so a selected tab is 18 sp and an unselected one 16 sp.
            tvTitle.setTextSize(18);
            viewTab.setVisibility(View.VISIBLE);
        } else {
            TextView tvTitle = view.findViewById(R.id.tv_title);
            View viewTab = view.findViewById(R.id.view_tab);
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));//取消加粗
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.third_text));
            tvTitle.setTextSize(16);
            // INVISIBLE rather than GONE keeps the indicator's space, so tab height stays the same
            // when selection moves.
            viewTab.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCateClick(String linkUrl) {
        // An empty or null link is ignored; otherwise the parent HomeFragment opens the train
        // list.
        if (!TextUtils.isEmpty(linkUrl)) {
            ((HomeFragment) getParentFragment()).openTrainList(linkUrl);
        }
    }
}
