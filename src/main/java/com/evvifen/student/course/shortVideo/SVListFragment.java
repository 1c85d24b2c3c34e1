/*
 * Shows a paginated, filterable list of short videos with pull-to-refresh, scroll-triggered page
 * loading and auto-play of the visible video items. Filter values travel from newInstance through
 * the arguments into onCreate, and every list request hands them to the presenter, which answers
 * through the view callbacks such as onBusinessSuccess, onBusinessFailed, showList and showFooter.
 * The base class's paging fields (mPageCurrent, mPageTotal, mLoading) are shared by the refresh,
 * scroll-loading and callback paths. One Handler runs all delayed view work, and onDestroyView
 * clears it and undoes the EventBus registration made in onCreate.
 */
package com.evvifen.student.course.shortVideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.AutoPlayUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.event.CreditStateEvent;
import com.evvifen.student.utils.event.DialogJumpEvent;
import com.evvifen.student.utils.event.LoginEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.google.android.exoplayer2.util.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 短视频的列表页(Video list container fragment)
 */
public class SVListFragment extends BaseLazyFragment implements SVHomeListContract.View {

    /**
     * Shown for the offline state by showNetWorkState and hidden by setWaitGone on every response;
     * clicking it retries through refreshData(false), without the skeleton.
     */
    private LoadingView loadingView;                    // 加载动画(Loading animation)

    private RecyclerView recyclerView;                  // 列表视图容器(List view container)

    private LinearLayoutManager layoutManager;          // 列表视图的布局管理器(Layout manager for the list view)

    /**
     * Looping skeleton started in initAnimation; refreshData shows it only when asked, and both
     * response callbacks hide it and stop the loop.
     */
    private LottieAnimationView animationView;          // 骨架屏(Skeleton screen for loading state)

    private SwipeRefreshLayout swipeRefreshLayout;     // 刷新布局(Pull-to-refresh layout)

    private SVListAdapter adapter;                      // 列表适配器(Adapter for video list)

    /**
     * Set true after any success or failure response and false in onDestroyView; shouldRebuildView
     * returns it as is.
     */
    private boolean dataLoaded = false;                 // 数据是否已加载过(Whether data has already been loaded)

    /**
     * Built with this fragment as its view, so every presenter result arrives in the callbacks
     * below.
     */
    private final SVHomeListContract.Presenter presenter = new SVHomeListPresenter(this);   // 数据请求(Data request logic)

    private String courseType;                          // 课程类型(Course type)

    private String firstId;                             // 一级分类id(Top-level category ID)

    private String extraFilter;                         // 附加筛选参数(Additional filter parameter)

    /**
     * The "0" defaults of these filter fields only survive when the fragment has no arguments
     * bundle, because onCreate overwrites them with getString, which yields null for absent keys.
     */
    private String sortId = "0";                        // 排序方式(Sort type)

    private String hardId = "0";                        // 视频难度等级(Video difficulty level)

    private String condition = "0";                     // 筛选条件(Filter condition)

    /**
     * Only onCreate changes this, and only when sortId arrives as "4" or "5"; otherwise every
     * request sends "0".
     */
    private String sortOrder = "0";                     // 升降序(排序)(Sort order: ascending/descending)

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; each task posted here touches views, and onDestroyView drops all
     * pending ones.
     */
    private Handler handler = new Handler();            // 延迟任务(Delayed tasks)

    /**
     * Nothing here resets it, so the delayed first-item auto-play in scheduleAutoPlay runs at most
     * once per fragment instance, however many loads succeed.
     */
    private boolean hasAutoPlayed;                      // 用于控制首次进入时是否执行自动播放

    private boolean isFrom;                             // 为 true 时显示底部广告(Show bottom advertisement when true)

    private ImageView adImage;                          // 底部广告(Bottom advertisement image view)

    // 当前列表数据(Current list data)
    private ArrayList<SVListBean> videoList = new ArrayList<>();

    /**
     * Page length used by showList to turn a page number into absolute list positions, e.g. page 3
     * covers positions 40 to 59.
     */
    private int pageSize = 20;

    /**
     * The keys written here must match the ones read in onCreate; firstId is stored under
     * "mFirstId", not under its field name.
     */
    public static SVListFragment newInstance(String courseType, String firstId, String condition, String hardId, String sortId, boolean isFrom) {
        Bundle args = new Bundle();
        SVListFragment fragment = new SVListFragment();
        args.putString("courseType", courseType);
        args.putString("mFirstId", firstId);
        args.putString("condition", condition);
        args.putString("hardId", hardId);
        args.putString("sortId", sortId);
        args.putBoolean("isFrom", isFrom);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Reads the filter arguments before any view exists, so the first lazy load already uses them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard matters because EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseType = arguments.getString("courseType");
            firstId = arguments.getString("mFirstId");
            condition = arguments.getString("condition");
            hardId = arguments.getString("hardId");
            sortId = arguments.getString("sortId");
            isFrom = arguments.getBoolean("isFrom");

            // sortId 4、5 映射为 sortId 3 加升降序标记
            if ("4".equals(sortId)) {
                // For example "4" becomes sortId "3" with sortOrder "1" and "5" becomes "3" with
                // "0"; any other sortId passes through unchanged and keeps sortOrder "0".
                sortId = "3";
                sortOrder = "1";
            } else if ("5".equals(sortId)) {
                sortId = "3";
                sortOrder = "0";
            }
        }
    }


    // 初始化界面上的View (Initialize all UI views)
    private void initView(View view) {
        // The image view must be looked up before setupAdvertisement, which shows, hides and binds
        // it.
        adImage = view.findViewById(R.id.iv_advertisement);
        if (isFrom) {
            setupAdvertisement();
        } else {
            adImage.setVisibility(View.GONE);
        }
    }

    // 首次加载后延迟触发列表自动播放(Delayed auto-play after the first load)
    private void scheduleAutoPlay() {
        // The 1500 ms delay gives the first loaded page time to be laid out; the call then passes
        // 0 as both first and last position, so only the first item is considered.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasAutoPlayed) {
                    // Runs only while the flag is false, so the toggle always sets it to true.
                    hasAutoPlayed = !hasAutoPlayed;
                    AutoPlayUtils.autoPlayInList(recyclerView, R.id.videoplayer, 0, 0);
                }
            }
        }, 1500);
    }

    // 底部广告设置(Bottom advertisement configuration)
    private void setupAdvertisement() {
        // 底部广告栏位设置
        if (!TextUtils.isEmpty(Constant.toolBarAdv) && !TextUtils.isEmpty(Constant.toolBarUrl)) {
            // The banner appears only when both the image and the target URL are non-empty; with
            // either one missing it stays GONE and the list keeps its normal padding.
            adImage.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(Constant.toolBarAdv).into(adImage);
            setListBottomPadding(true);
        } else {
            adImage.setVisibility(View.GONE);
        }
        // The click listener is attached in both branches, but a GONE view receives no touches, so
        // it only fires when the banner is shown.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                IntentUtils.openWebviewPage(getContext(),
                        Constant.toolBarUrl, null, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    // 发送首条视频id的跳转事件(Post jump event with the first video ID)
    private void postDialogJump(ArrayList<SVListBean> list) {
        // Callers pass a non-empty list; an empty one would throw on get(0), and the catch turns
        // that into a logged stack trace with no event posted.
        try {
            String jumpId = list.get(0).getId();
            EventBus.getDefault().post(new DialogJumpEvent(jumpId, firstId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 根据是否有广告延迟设置列表底部留白(Delayed list bottom padding depending on advertisement)
    private void setListBottomPadding(final boolean hasAdvertise) {
        try {
            final FragmentActivity activity = getActivity();
            // Checked before posting because the delayed task uses this activity for the
            // dp-to-pixel conversion three seconds later.
            if (activity == null || activity.isFinishing() || activity.isDestroyed())
                return;
            // After 3000 ms the list gets 108 dp of bottom padding with the banner, 54 dp without.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (hasAdvertise) {
                        recyclerView.setPadding(0, 0, 0, ViewUtils.dpToPx(activity, 108f));
                    } else {
                        recyclerView.setPadding(0, 0, 0, ViewUtils.dpToPx(activity, 54f));
                    }
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //动画的显示与隐藏(Lottie animation visibility control)
    private void setAnimationVisible(boolean visible) {
        // Hiding cancels a running loop before setting GONE; any exception, such as a null view
        // after initAnimation failed, is caught and logged.
        try {
            if (visible) {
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

    // 按页加载数据(Paginated data request)
    private void requestPage(int currentPage) {
        // Sends the current filters with the page number to the non-refresh page request; it does
        // not change mPageCurrent.
        presenter.loadFilteredPage(currentPage, firstId, extraFilter,
                sortId, hardId, condition, sortOrder, "0");
    }

    // 提交指定位置视频的观看记录(Submit watch record for the video at the given position)
    private void reportVideoWatch(int position) {
        // Reports only when Constant.isShowScore is 1, and skips a video whose id equals
        // Constant.outerVideoId, so the same video is not reported twice in a row; an out-of-range
        // position is caught and logged.
        try {
            if (Constant.isShowScore == 1) {
                SVListBean bean = videoList.get(position);
                String id = bean.getId();
                // The id is stored before the request is made, so a repeat call for the same video
                // is skipped even if that request fails.
                if (!TextUtils.equals(id, Constant.outerVideoId)) {
                    Constant.outerVideoId = id;
                    String lessonId = bean.getLesson_id();
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    String userId = Constant.getUserId();
                    presenter.loadByKeyword(lessonId, timestamp, userId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View view) {
        // A vertical LinearLayoutManager is required because the scroll callbacks below read first
        // and last visible positions from it.
        recyclerView = view.findViewById(R.id.rv_course);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SVListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener(new SVListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SVListBean bean, int offset) {
                Log.i("authMa:", "点击短视频列表" + bean.getCourse_id());

                String id = bean.getId();
                // The player screen receives the adapter's offset, the tapped video id and the
                // top-level category as "tid", with mPopComment 0 and source "list".
                Intent intent = new Intent(getActivity(), SVActivity.class);
                intent.putExtra("mPopComment", 0);
                intent.putExtra("source", "list");
                intent.putExtra("offset", offset);
                intent.putExtra("fromVideoId", id);
                intent.putExtra("tid", firstId);
                IntentUtils.startShortVideoTracked(getActivity(), intent);     //跳转到短视频播放页(Jump to the short video playback page)
            }

            @Override
            public void onVideoComplete(int position) {

            }

            // 关注状态切换(Follow state toggle)
            @Override
            public void onFollowClick(int position, String id, boolean isDown) {
                // isDown (already followed) unfollows through loadPage, otherwise loadMore follows,
                // both with the item position and id.
                if (!isDown)
                    presenter.loadMore(position, id);
                else
                    presenter.loadPage(position, id);
            }

            @Override
            public void onVideoStart() {
                // Re-requests the page held in mPageCurrent with the current filters, leaving the
                // paging state untouched.
                requestPage(mPageCurrent);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            /**
             * Callback method to be invoked when the RecyclerView has been scrolled. This will be
             * called after the scroll has completed.
             * <p>
             * This callback will also be called if visible item range changes after a layout
             * calculation. In that case, dx and dy will be 0.
             *
             * @param recyclerView The RecyclerView which scrolled.
             * @param dx           The amount of horizontal scroll.
             * @param dy           The amount of vertical scroll.
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging is checked on every scroll callback, including layout passes where dx and
                // dy are both 0.
                super.onScrolled(recyclerView, dx, dy);
                SVListFragment.this.onScrollLoading();
                // Releasing playback is only attempted on real vertical movement, using the
                // visible range and the 0.2f value passed on unchanged.
                if (dy != 0)
                    AutoPlayUtils.releaseIfScrolledOut(layoutManager.findFirstVisibleItemPosition(),
                            layoutManager.findLastVisibleItemPosition(), 0.2f);
            }

            /**
             * Callback method to be invoked when RecyclerView's scroll state changes.
             *
             * @param recyclerView The RecyclerView whose scroll state has changed.
             * @param newState     The updated scroll state.
             */

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Auto-play is picked only once scrolling stops, so flinging past items does not
                // start each of them.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The shared static retry counter is reset before each new auto-play attempt.
                    MyJzvdStdNoTitleNoClarity.errorRetryCount = 0;
                    AutoPlayUtils.autoPlayInList(recyclerView, R.id.videoplayer,
                            layoutManager.findFirstVisibleItemPosition(),
                            layoutManager.findLastVisibleItemPosition());
                }
            }
        });
    }


    @Override
    protected void initSwipeView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // COLOR_SCHEME and mOnRefreshListener come from the base class, which routes a pull
        // gesture to onSwipeRefresh.
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    refreshData(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSwipeRefresh() {
        // A pull advances mPageCurrent and requests that page with the refresh flag true, e.g.
        // page 1 becomes a request for page 2.
        mPageCurrent++;
        presenter.loadFilteredPageRefresh(mPageCurrent, firstId, extraFilter,
                sortId, hardId, condition, sortOrder, "0", true);
    }

    /**
     * 移除底部footer View(Remove footer loading view)
     */
    @Override
    protected void removeFooterView() {
        // The guards keep repeated calls from resetting the adapter's loading flag when it already
        // holds the wanted value.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    /**
     * 显示底部footer View(Show footer loading view)
     */
    @Override
    protected void showFooterView() {
        if (!adapter.isLoading()) {
            adapter.setLoading(true);
        }
    }

    @Override
    protected void showSwipeRefresh(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }


    @Override
    protected void onScrollLoading() {
        // Loads when the last attached row reaches the end, e.g. 5 attached rows, first visible 35
        // and 40 items give 5 + 35 >= 40, provided no load is running and mPageCurrent is below
        // mPageTotal.
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!mLoading && mPageCurrent < mPageTotal &&
                (mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
            // Set before the request so further scroll events cannot start the same page again;
            // both response callbacks clear it.
            mLoading = true;
            mPageCurrent++;
            try {
                adapter.setLoading(true);
                loadData(mPageCurrent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void loadData(int page, boolean isAddMore) {
        // Every list load goes out with the refresh flag false, whether it comes from refreshData
        // or from scroll loading.
        presenter.loadFilteredPageRefresh(page, firstId, extraFilter,
                sortId, hardId, condition, sortOrder, "0", false);
        // When scoring is on, viewing-score data is requested alongside each list page.
        if (Constant.isShowScore == 1) {
            //加载观看积分(Load video viewing score data)
            presenter.loadData();
        }
    }

    /**
     * 数据加载失败(Failed to load data)
     */
    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        try {
            // Runs for both the first load and an appended page, so it hides the loading view and
            // the skeleton in every case.
            setWaitGone(loadingView, recyclerView);

            setAnimationVisible(false);
            // Only scroll loading sets mLoading, so this branch means an appended page failed;
            // stepping mPageCurrent back, e.g. from 3 to 2, lets the next scroll request page 3
            // again.
            if (isLoading()) {
                removeFooterView();
                mPageCurrent--;
            }
            mLoading = false;
            dataLoaded = true;
            showSwipeRefresh(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载完数据(Data loading completed)
     */
    @Override
    public void onBusinessSuccess(ArrayList<SVListBean> list) {
        try {
            setWaitGone(loadingView, recyclerView);

            setAnimationVisible(false);
            if (null != list && list.size() != 0) {
                // The received list becomes the backing list that showList later updates by
                // absolute position.
                videoList = list;
                // An appended page goes through replaceData after the footer is removed; a first
                // or refreshed load goes through setList.
                if (isLoading()) {
                    removeFooterView();
                    adapter.replaceData(list);
                } else {
                    adapter.setList(list);
                }
                mLoading = false;
                dataLoaded = true;
                showSwipeRefresh(false);
                // Called on every successful load, but hasAutoPlayed limits it to one auto-play
                // per instance.
                scheduleAutoPlay();
                postDialogJump(list);

            } else {
                // An empty or null result still ends loading and the spinner, then shows a hint to
                // try other filters and passes the received list to the adapter.
                mLoading = false;
                dataLoaded = true;
                showSwipeRefresh(false);
                showSnackBar(recyclerView, "暂无课程，请尝试筛选其他课程", null, null);
                adapter.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showList(ArrayList<SVListBean> list, int pageNo) {
        if (null != list && list.size() != 0) {
            // Maps the page onto absolute positions, e.g. pageSize 20 and pageNo 2 give start 20
            // and end 40 for 20 items; while the page holds at most pageSize items, i % pageSize
            // equals i - start.
            int start = (pageNo - 1) * pageSize;
            int videoSize = videoList.size();
            int end = start + list.size();
            for (int i = start; i < end; i++) {
                SVListBean bean = list.get(i % pageSize);
                // Only positions already in videoList are overwritten; items past its end are not
                // appended.
                if (i < videoSize) {
                    videoList.set(i, bean);
                }
            }
            // 刷新一页(Refresh one full page of data)
            adapter.refreshSomeData(videoList, start, end);
            // 延迟触发可见区域的自动播放(Delayed auto-play for the visible range)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AutoPlayUtils.autoPlayInList(recyclerView, R.id.videoplayer,
                            layoutManager.findFirstVisibleItemPosition(),
                            layoutManager.findLastVisibleItemPosition());
                }
            }, 500);
            System.out.println("51CTO--------onModifySuccess-");

        }
    }

    @Override
    public void showError(int pageNo) {

    }

    /**
     * The presenter's credit flag is forwarded unchanged as a CreditStateEvent.
     */
    @Override
    public void showRetry(int showCredit) {
        // 发送积分状态事件(Post credit state event)
        EventBus.getDefault().post(new CreditStateEvent(showCredit));
    }

    @Override
    public void showFooter(int totalPage) {
        // The total stored here is the upper limit onScrollLoading checks before requesting
        // another page.
        this.mPageTotal = totalPage;
    }

    @Override
    public void showPageLoading(int position) {
        // Unfollow result: shows the unfollowed toast and sets the item's follow state to 0.
        CtoApplication.getInstance().showCenterToast("取关成功");
        adapter.refreshSingleData(position, 0);
    }

    @Override
    public void showEmptyState(int position) {
        // Follow result: shows the followed toast and sets the item's follow state to 1.
        CtoApplication.getInstance().showCenterToast("关注成功");
        adapter.refreshSingleData(position, 1);
    }


    @Override
    public View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_sv_list, container, false);
    }

    @Override
    public void initLazyView(View view) {
        // The adapter and layout manager are created before initView, whose banner setup posts
        // padding work on recyclerView.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initAnimation(view);
        initView(view);
    }

    @Override
    public void loadLazyData() {
        // The first lazy load shows the skeleton instead of the swipe spinner.
        refreshData(true);
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public boolean shouldRebuildView() {
        // Once data has arrived the view is reported as rebuildable; after onDestroyView it is
        // not.
        return dataLoaded;
    }


    /**
     * 交给外部调用刷新数据
     */
    public void refreshData(boolean needShowAnimation) {
        try {
            // Offline, no request is made and the network state is shown in place of the list.
            if (!CheckUtils.isNetworkAvailable(getActivity())) {
                showNetWorkState(loadingView, recyclerView);

            } else {
                //显示正在加载动画(Show loading animation)
                mPageCurrent = 1;
                // Page is reset to 1 first, so a refresh always starts from the first page.
                setAnimationVisible(needShowAnimation);
                // isShown is false when the skeleton or any ancestor is hidden, so the swipe
                // spinner takes over whenever the skeleton is not on screen.
                if (!animationView.isShown()) {
                    showSwipeRefresh(true);
                }
                loadData(mPageCurrent, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during refresh also removes the skeleton so it does not keep looping.
            setAnimationVisible(false);
        }
    }

    /**
     * 初始化加载动画(Initialize loading animation)
     */
    private void initAnimation(View view) {
        try {
            animationView = view.findViewById(R.id.tab_animation_view);
            // The cast needs a RelativeLayout parent; a ClassCastException or missing view is
            // caught and the skeleton is left as laid out.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(getActivity());
            // Height follows the screen width at a 2.144 ratio, truncated, e.g. 1080 px wide gives
            // 2315 px high.
            layoutParams.height = (int) (layoutParams.width * 2.144);
            animationView.setLayoutParams(layoutParams);
            // The animation is loaded by asset file name and loops until
            // setAnimationVisible(false) cancels it.
            animationView.setAnimation("courseListPreload.json");
            animationView.setSpeed(1);
            animationView.loop(true);
            animationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录后重新加载积分信息(Reload score data after login)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        // Delivered on the main thread, and only while registered, i.e. between onCreate and
        // onDestroyView.
        try {
            if (Constant.isShowScore == 1) {
                presenter.loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        // Null until initRecyclerView has run.
        return layoutManager;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void onDestroyView() {
        // dataLoaded is cleared so the next view starts as not loaded.
        super.onDestroyView();
        try {
            dataLoaded = false;
            // A null token removes every pending callback, so delayed auto-play and padding tasks
            // cannot touch the destroyed views.
            handler.removeCallbacksAndMessages(null);
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
