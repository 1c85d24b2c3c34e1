/*
 * Runs a vertically paged short-video feed in which each screen holds one playing video, with
 * paging, comment, like, collect and follow actions, and credit-badge updates. Intent extras
 * choose the feed, the presenter loads pages, and the results come back through the view callbacks
 * here, which update the shared videoList and the adapter. A scroll listener waits for the snap to
 * settle on a new item, flushes a progress report for the old item, and starts the new player. A
 * one-second Timer counts played seconds in the static playSeconds and reports progress after
 * every 30 counted seconds; pauses, seeks and item changes also send reports. currentPosition and
 * currentHolder tie the list index to the player being reported on.
 */
package com.evvifen.student.course.shortVideo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.analytics.VideoPunch;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.SensorsFocusHelper;
import com.evvifen.student.utils.event.CloseSvEvent;
import com.evvifen.student.utils.event.CreditStateEvent;
import com.evvifen.student.utils.event.LoginEvent;
import com.evvifen.student.utils.event.LogoutEvent;
import com.evvifen.student.utils.event.SvCancelEvent;
import com.evvifen.student.utils.net.Md5;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.RemovableView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.GsonBuilder;
import com.gyf.barlibrary.ImmersionBar;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sobot.chat.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class SVActivity extends BaseCompatActivity implements SVAdapter.SVListener, SVContract.View<ArrayList<String>>, ScreenAutoTracker {
    /**
     * Container from which the empty view is removed once data arrives.
     */
    @BindView(R.id.common_swipe_recycler_root_fl)
    FrameLayout flContent;
    @BindView(R.id.iv_jump)
    ImageView mIvJump;
    @BindView(R.id.ll_all)
    LinearLayout mLlStudyParm;
    @BindView(R.id.ll_dialog_study)
    LinearLayout mLlStudyToast;
    @BindView(R.id.content_loading_view)
    ContentLoadingProgressBar mLoadingProgressBar;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    @BindView(R.id.common_swiperefresh)
    SwipeRefreshLayout mSwiprefreshView;
    @BindView(R.id.tv_des1)
    TextView mTvDesc1;
    @BindView(R.id.tv_des2)
    TextView mTvDesc2;
    @BindView(R.id.rv_page2)
    RecyclerView rvPage2;

    /**
     * Adapter index of the snapped item; used to index videoList for reports, replacements and
     * comment counts.
     */
    private int currentPosition;
    /**
     * One-based page number. initViews increments it when the list nears its end, and a failed
     * load-more decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Page length used by showVideosAt to map page-relative results to absolute indices;
     * showLikeCount sets it and falls back to 20 for non-positive values.
     */
    private int pageSize = 20;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    private SVAdapter adapter;
    /**
     * True while a next-page request is in flight; canScrollMore returns it, and the success and
     * failure callbacks branch on it.
     */
    private boolean loadingMore;
    private int visibleCount;
    private int totalCount;
    private int firstVisiblePos;
    /**
     * Built at field initialisation with this activity as the view, so it exists before onCreate
     * calls loadPage.
     */
    private SVContract.Presenter presenter = new SVPresenter(this);
    /**
     * Total page count from scrollTo. It stays 0 until that callback arrives, which keeps
     * initViews from requesting more pages.
     */
    private int totalPages;
    /**
     * Taken from the "mPopComment" extra; the value 1 lets scheduleCommentPrompt open the comment
     * sheet once.
     */
    private int popComment = 0;
    private String source = "";
    /**
     * Created with the activity on the main thread, so its posted runnables touch views on that
     * thread; onDestroy clears and nulls it.
     */
    Handler handler5 = new Handler();
    private boolean showVideo = false;
    private View emptyView;
    private SVSingleBean selectedVideo;

    private int offset;
    private String fromVideoId = "";
    /**
     * Item most recently snapped to; getTrackProperties adds its ids and teacher to the analytics
     * properties.
     */
    private SVSingleBean currentVideo;
    private String searchQuery = "";
    private String lecId = "";
    private String topicId = "";


    /**
     * getStringExtra returns null for an absent key, so a missing extra replaces the ""
     * initialisers with null; these values go unchanged to the presenter's load calls.
     */
    private void initView() {
        if (getIntent() != null) {
            popComment = getIntent().getIntExtra("mPopComment", 0);
            source = getIntent().getStringExtra("source");
            offset = getIntent().getIntExtra("offset", 0);
            fromVideoId = getIntent().getStringExtra("fromVideoId");

            searchQuery = getIntent().getStringExtra("q");
            lecId = getIntent().getStringExtra("lec_id");
            topicId = getIntent().getStringExtra("tid");
        }
        floatView = findViewById(R.id.fl_float);
        // The floating credit badge is shown only when score display is on; createAdDialog hides
        // it again while the ad is on screen.
        if (Constant.isShowScore == 1) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Begins with the cached detail for fromVideoId and adds ids for the current video. Any
        // exception is printed and swallowed, and properties is returned as far as it was built,
        // which is null if the cache lookup threw.
        JSONObject properties = null;
        try {
            properties = SensorsFocusHelper.getCachedDetail(fromVideoId, SensorsFocusHelper.SFType.SHORTVIDEO);
            if (currentVideo != null) {
                properties.put("detail_id", currentVideo.getId());
                properties.put("teacher_id", currentVideo.getLec_info().getUser_id());
                properties.put("teacher_name", currentVideo.getLec_info().getLec_name());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    /**
     * Main feed request; onError retries the same page through loadRecommendPage, which passes the
     * same filters to loadSvDetail.
     */
    private void loadPage(int page) {
        presenter.loadVideoDetail(page, source, offset, fromVideoId, searchQuery, lecId, topicId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(Logger.Level.DEBUG,"requestCode:" + requestCode + "----resultCode:" + resultCode);
        // For request 33, the reload runs only if the user is now logged in and score display is
        // on; resultCode is not checked. presenter.loadVideos refreshes the data and LoginEvent
        // tells subscribers.
        if (requestCode == 33) {
            try {
                if (Constant.isLogin()) {
                    if (Constant.isShowScore == 1) {
                        presenter.loadVideos();
                        EventBus.getDefault().post(new LoginEvent());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean pendingFlag;

    private void loadRecommendPage(int page) {
        presenter.loadSvDetail(page, source, offset, fromVideoId, searchQuery, lecId, topicId);
    }

    @Override
    public void onBackPressed() {
        // If Jzvd.backPress() reports that it consumed the press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, and the status bar is made
        // transparent before the base class sets up the window.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImmersionBar.with(this).transparentStatusBar().init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sv);
        ButterKnife.bind(this);
        // Guarded because register throws if this subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // The listener added here reads snapHelper and layoutManager only when a scroll ends, so
        // registerReceivers can create them afterwards.
        setupScrollListener();
        // unregisterReceivers and registerReceivers are overridden to set up pull-to-refresh and
        // then the recycler, adapter and paging listener, so both must run before refreshData
        // loads page 1.
        unregisterReceivers();
        registerReceivers();
        initListeners();
        refreshData(false);
        // The counters are static and shared by every instance, so a new screen resets them
        // instead of carrying over a previous session's count.
        playSeconds = 0;
        lastPlaySeconds = 0;
        // Per-screen value from 0 to 9999 mixed into the reqV1 hash in sendVideoStat.
        randomSeed = new Random().nextInt(10000);
        showAdIfNeeded();
    }


    /**
     * Asks the presenter for the full record of the video at this index by its id.
     */
    private void reportVideoPlay(int currentPosition) {
        try {
            // Positions past the loaded list are ignored; for example, index 0 on an empty list
            // returns at once.
            if (currentPosition >= videoList.size()) {
                return;
            }
            String sifChannelItem = videoList.get(currentPosition).getId();
            presenter.loadVideoById(sifChannelItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seconds counted by the timer task for the current item; reset on each item change and in
     * onCreate and onDestroy.
     */
    public static int playSeconds;
    /**
     * Value of playSeconds at the last progress report; the timer reports again once the gap
     * reaches 30.
     */
    public static int lastPlaySeconds;
    private Timer playTimer;
    private boolean timerRunning;
    private TimerTask playTimerTask;

    /**
     * Both objects are nulled because a cancelled java.util.Timer cannot schedule again, so the
     * next startPlayTimer must build a new Timer and task.
     */
    private void stopPlayTimer() {
        try {
            timerRunning = false;
            if (playTimer != null) {
                playTimer.cancel();
            }
            if (playTimerTask != null) {
                playTimerTask.cancel();
            }
            playTimer = null;
            playTimerTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayTimer() {
        try {
            timerRunning = true;
            // An existing Timer and task are reused, and the task is scheduled only when it is
            // created, so repeated play events never stack a second ticking task.
            if (playTimer == null) {
                playTimer = new Timer();
            }
            if (playTimerTask == null) {
                playTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's background thread once a second, starting at once;
                        // timerRunning lets stopPlayTimer silence a tick already queued.
                        if (timerRunning) {
                            try {
                                // 每累计播放30秒上报一次进度
                                int diff = Math.abs(playSeconds - lastPlaySeconds);
                                // The check runs before the increment. With lastPlaySeconds at 0,
                                // the tick that sees playSeconds equal to 30 reports and sets
                                // lastPlaySeconds to 30, then counts 31, so the next report comes
                                // at 60.
                                if (diff >= 30) {
                                    reportProgress(false, 0, 0);
                                }
                                playSeconds += 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                playTimer.schedule(playTimerTask, 0, 1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupScrollListener() {
        rvPage2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a settled scroll counts, so a swipe switches the video once, not on every
                // intermediate frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        // 获取目前最中间的view
                        View snapView = snapHelper.findSnapView(layoutManager);
                        int newPosition = recyclerView.getChildAdapterPosition(snapView);
                        // pausePlayReport runs while currentPosition still names the old item, so
                        // its last progress is sent under the old video's id before the index
                        // moves.
                        if (currentPosition != newPosition) {
                            pausePlayReport();
                            if (videoList != null && newPosition < videoList.size()) {
                                currentVideo = videoList.get(newPosition);
                            }
                            playSeconds = 0;
                            lastPlaySeconds = 0;
                            // All players are released before the new holder starts, so only one
                            // video plays at a time.
                            Jzvd.releaseAllVideos();
                            // 自动播放下一个视频
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(snapView);
                            currentHolder = holder;
                            if (holder != null && holder instanceof SVAdapter.NormalViewHolder) {
                                // Resets the player's shared error counter so that failures on the
                                // previous video don't count against the new one.
                                MyVideoPlayer.errorCount = 0;
                                ((SVAdapter.NormalViewHolder) holder).mp_video.startVideo();
                                reportVideoPlay(newPosition);
                            }

                        }
                        // Updated even when unchanged, so it always matches the settled item after
                        // each idle state.
                        currentPosition = newPosition;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }


    @Override
    public void onPauseState() {
        try {
            pausePlayReport();
            stopPlayTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackClick() {
        // 下滑一个
        try {
            // Scrolls to the next item; the scroll listener starts that video when the scroll
            // comes to rest.
            rvPage2.smoothScrollToPosition(currentPosition + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private boolean holderInitialized;

    /**
     * The scroll listener sets currentHolder only when the position changes, so the first video's
     * holder is captured here on the first play event. The flag is set first, so a failed lookup
     * is not retried.
     */
    private void initCurrentHolder() {
        try {
            if (!holderInitialized) {
                holderInitialized = true;
                View view = snapHelper.findSnapView(layoutManager);
                RecyclerView.ViewHolder holder = rvPage2.getChildViewHolder(view);
                currentHolder = holder;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private long lastPlayStateTime;
    private long videoStartTime;

    @Override
    public void onPlayState() {
        try {

            long currentTimeMillis = System.currentTimeMillis();
            long diff = Math.abs(currentTimeMillis - lastPlayStateTime);
            // Play events closer together than 100 ms are dropped as duplicates.
            if (diff < 100) {
                return;
            }
            lastPlayStateTime = System.currentTimeMillis();
            initCurrentHolder();
            // Any progress pending from before is flushed first, then counting restarts for this
            // play.
            pausePlayReport();
            startPlayTimer();
            try {
                if (Constant.isShowScore == 1) {
                    long videoDiff = Math.abs(currentTimeMillis - videoStartTime);
                    // A play within 3000 ms of the last scheduled start cancels the pending view
                    // report. For example, if A starts at t=0 its report is due at 3000, and a
                    // swipe to B at t=1200 drops A's report and schedules B's for 4200.
                    if (videoDiff < 3000) {
                        handler5.removeCallbacks(reportViewTask);
                    }
                    SVSingleBean svSingleBean = videoList.get(currentPosition);
                    String videoId = svSingleBean.getId();
                    // A view report is scheduled only when the video id differs from
                    // Constant.innerVideoId, so replaying the same video doesn't report it again.
                    if (!TextUtils.equals(videoId, Constant.innerVideoId)) {
                        Constant.innerVideoId = videoId;
                        lessonId = svSingleBean.getLesson_id();
                        playTimestamp = String.valueOf(System.currentTimeMillis());
                        userId = Constant.getUserId();
                        videoStartTime = System.currentTimeMillis();
                        handler5.postDelayed(reportViewTask, 3000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads lessonId, playTimestamp and userId when it runs, so it sends the values captured by
     * the most recent onPlayState that scheduled it.
     */
    private Runnable reportViewTask = new Runnable() {
        @Override
        public void run() {
            try {
                presenter.reportVideo(lessonId, playTimestamp, userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private String lessonId;
    private String userId;

    @Override
    public void onResume() {
        super.onResume();
        // Resumes or pauses the current Jzvd player along with the activity lifecycle.
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The counters are static, so they are cleared here so the next screen starts from
            // zero.
            playSeconds = 0;
            lastPlaySeconds = 0;
            Jzvd.releaseAllVideos();
            // MyVideoPlayer.handler is shared static state, so its pending messages are removed to
            // keep them from running after this screen is gone.
            if (MyVideoPlayer.handler != null) {
                MyVideoPlayer.handler.removeCallbacksAndMessages(null);
            }
            if (handler5 != null) {
                handler5.removeCallbacksAndMessages(null);
                // Nulled after clearing; showVideosAt checks for null before posting.
                handler5 = null;
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            try {
                // Stops the background ticks so the task no longer reads this activity's video
                // list.
                stopPlayTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mLlStudyToast != null) {
                mLlStudyToast.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With boo true, the full progress bar replaces the list; with false, only the swipe spinner
     * shows. Both paths restart at page 1. Offline, the network-state view is shown and nothing is
     * requested.
     */
    private void refreshData(boolean boo) {
        if (CheckUtils.isNetworkAvailable(this)) {
            if (boo) {
                showProgress(true);
                mSwiprefreshView.setVisibility(View.GONE);
                if (emptyView != null && emptyView.isShown()) {
                    removeEmptyView(flContent, emptyView);
                }
            } else {
                onNetworkChanged(true);
            }
            pageIndex = 1;
            loadPage(pageIndex);
            if (Constant.isShowScore == 1) {
                presenter.loadVideos();
            }
        } else {
            showNetStateView(mLoadingView, mSwiprefreshView);
        }
    }

    private void showProgress(boolean show) {
        try {
            if (show) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            } else {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        if (layoutManager != null) {
            visibleCount = layoutManager.getChildCount();
            totalCount = layoutManager.getItemCount();
            firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
            if (!loadingMore && (pageIndex < totalPages)) {
                if ((visibleCount + firstVisiblePos) >= totalCount) {
                    // The flag is set before the request so later scroll events don't ask for the
                    // same page again; the success or failure callback clears it.
                    loadingMore = true;
                    pageIndex++;
                    try {
                        adapter.setLoading(true);
                        System.out.println("51CTO--------onScrollLoading-" + pageIndex);
                        loadPage(pageIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    @Override
    protected void initData2() {
        // Hides the adapter's loading footer once a load-more finishes or fails.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void initListeners() {
        try {
            // The retry button on the loading view requests the current pageIndex again.
            mLoadingView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading2();
                    loadPage(pageIndex);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFullScreenBack() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    /**
     * Second scroll listener, added in registerReceivers; it triggers the load-more check on every
     * scroll delta.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            initViews();
        }
    };


    @Override
    protected void registerReceivers() {
        // PagerSnapHelper settles on one item per screen; setupScrollListener uses findSnapView to
        // find that item.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvPage2);
        adapter = new SVAdapter(this);
        adapter.setListener(this);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvPage2.setLayoutManager(layoutManager);
        rvPage2.addOnScrollListener(scrollListener);
        ((SimpleItemAnimator) rvPage2.getItemAnimator()).setSupportsChangeAnimations(false);
        rvPage2.setItemAnimator(null);
        rvPage2.setAdapter(adapter);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        mSwiprefreshView.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        mSwiprefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });
    }

    @Override
    protected void onNetworkChanged(boolean refreshing) {
        if (mSwiprefreshView != null) {
            mSwiprefreshView.setRefreshing(refreshing);
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<String> result) {

    }

    @Override
    public void onBusinessFailed(String msg, String code) {

    }

    @Override
    public void showTagInfo(String msg, String code) {

    }

    @Override
    public void showCoverImage(String msg, String code) {
        System.out.println("51CTO---------onBusinessFailed");
        dismissDialog(loadingDialog);
        onNetworkChanged(false);
        showProgress(false);
        mSwiprefreshView.setVisibility(View.VISIBLE);
        if (isSpecialErrorCode(code)) {
            logout2();
            finish();
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            Snackbar.make(mSwiprefreshView, msg, Snackbar.LENGTH_SHORT).show();
        }
        // During load-more, the page number is rolled back so the next scroll retries it. For
        // example, if page 3 fails, pageIndex returns to 2 and the footer and flag are cleared.
        // Otherwise the network-state view replaces the list.
        if (canScrollMore()) {
            pageIndex--;
            initData2();
            loadingMore = false;
        } else {
            showNetStateView(mLoadingView, mSwiprefreshView);
        }
    }


    @Override
    public void onError() {
        // Falls back to the alternate detail request for the same page.
        loadRecommendPage(pageIndex);
    }

    @Override
    public void showVideoList(ArrayList<SVSingleBean> videoList) {
        System.out.println("51CTO---------onBusinessSuccess");
        dismissDialog(loadingDialog);
        showProgress(false);
        mSwiprefreshView.setVisibility(View.VISIBLE);
        if (mLoadingView.isShown()) {
            showContentView(mLoadingView, mSwiprefreshView);
        }
        onNetworkChanged(false);
        // The empty view is removed when this result has items or is beyond page 1.
        if (videoList != null && (videoList.size() != 0 || pageIndex != 1)) {
            if (emptyView != null && emptyView.isShown()) {
                removeEmptyView(flContent, emptyView);
            }
        }
        // The field takes the received list itself, so the activity and the adapter update work on
        // the list the presenter delivered.
        this.videoList = videoList;
        // While load-more is in flight, the adapter's data is replaced and the footer and flag are
        // cleared; otherwise loadFinished receives the list.
        if (canScrollMore()) {
            initData2();
            loadingMore = false;
            adapter.replaceData(videoList);
        } else {
            adapter.loadFinished(videoList);
        }
        // Fetches the full record for the item now on screen.
        reportVideoPlay(currentPosition);
    }

    @Override
    public void scrollTo(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * Non-positive values fall back to the default page length of 20.
     */
    @Override
    public void showLikeCount(int result) {
        if (result <= 0) {
            pageSize = 20;
        } else {
            pageSize = result;
        }
    }

    @Override
    public void onUnfollow(int pageIdex, String svId) {
        presenter.loadComments(pageIdex, svId);
    }

    /**
     * Sends the lesson id and sign of the updated record through presenter.sendComment.
     */
    private void requestLessonSign(SVSingleBean pendingVideo) {
        String lessonId = pendingVideo.getLesson_id();
        String sign = pendingVideo.getSign();
        presenter.sendComment(lessonId, sign);
    }

    @Override
    public void showVideo(SVSingleBean pendingVideo) {
        // Assumes currentPosition lies within videoList. The record already shown keeps its mp4
        // URL, so the incoming record's URL is not used for playback. The entry is then replaced
        // in the list and refreshed in the adapter.
        if (pendingVideo == null) {
            return;
        }
        String currentMp4 = videoList.get(currentPosition).getVideo_mp4();
        pendingVideo.setVideo_mp4(currentMp4);
        videoList.set(currentPosition, pendingVideo);
        adapter.updateItem(currentPosition, pendingVideo);
        requestLessonSign(pendingVideo);
        scheduleCommentPrompt();
    }

    @Override
    public void onCommentCountClick(String lessonId, String commentCount, String videoId) {
        showCommentDialog(lessonId, commentCount, videoId);
    }

    /**
     * The fragment reads static settings, so they are set before it is created; a later sheet
     * overwrites them. When the comment count changes, the current item's record is fetched again.
     */
    private void showCommentDialog(String lessonId, String commentCount, String videoId) {
        BottomCommentFragment.setPid(lessonId);
        BottomCommentFragment.setType(videoId);
        BottomCommentFragment.setTotalCount(commentCount);
        BottomCommentFragment fragment = new BottomCommentFragment();
        fragment.setCommentCallback(new BottomCommentFragment.onCommentCallback() {
            @Override
            public void onCommentCountChanged(int count) {
                reportVideoPlay(currentPosition);
            }
        });
        fragment.show(getSupportFragmentManager(), "BottomCommentFragment");
    }

    @Override
    public void onCollect(int position, String svId, boolean isFollowed) {
        presenter.followUser(position, svId, isFollowed);
    }

    @Override
    public void onLike(int position, String svId, int isLike) {
        presenter.loadCommentsPage(position, svId, isLike);
    }

    /**
     * Set once in onCreate and kept for this screen's lifetime.
     */
    private int randomSeed;

    @Override
    public void onFollow(int position, String svId, String authorId) {
        presenter.likeVideo(position, svId, authorId);
    }

    /**
     * Set each time a comment is published; showComments does its update only when this is
     * non-null.
     */
    private String pendingComment;

    @Override
    public void showComments(TextView textView, ArrayList<CommentSvBean> list) {
        if (pendingComment != null) {
            textView.setText("");
            SVSingleBean svSingleBean = videoList.get(currentPosition);
            svSingleBean.setComment_count(svSingleBean.getComment_count() + 1);
            adapter.updateItem(currentPosition, svSingleBean);
            if (list != null && list.size() >= 1 && list.get(0) != null) {
                String toastMsg = list.get(0).getToastMsg();
                if (!TextUtils.isEmpty(toastMsg)) {
                    CtoApplication.getInstance().showCenterToast(toastMsg);
                }
            } else {
                CtoApplication.getInstance().showCenterToast("发送评论成功");
            }
        }
    }

    @Override
    public void onCommentInputClick(TextView textView, String svId) {
        try {
            // The TextView goes with the request so showComments can clear it after a successful
            // send.
            AddCommentDialog addCommentDialog = new AddCommentDialog(SVActivity.this, new AddCommentDialog.OnAddCommentCallback() {
                @Override
                public void onCommentPublish(EditText editText, String comment) {
                    System.out.println("51CTO---------onAddComment");
                    pendingComment = comment;
                    presenter.replyComment(svId, comment, textView);
                }
            });
            // An earlier unsent draft stored on the TextView is restored into the dialog.
            if (!TextUtils.isEmpty(textView.getText().toString())) {
                addCommentDialog.setInitialText(textView.getText().toString());
            }
            addCommentDialog.show();
            addCommentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 本地缓存
                    String str = addCommentDialog.getText();
                    // The typed text is copied back onto the caller's TextView when the dialog
                    // closes, so an unsent draft reappears next time. showComments clears it
                    // after a successful send.
                    textView.setText(str);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public boolean isPortrait() {
        // Returns false if the configuration cannot be read.
        try {
            int mOrientation = getResources().getConfiguration().orientation;
            return mOrientation == Configuration.ORIENTATION_PORTRAIT;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void showAdIfNeeded() {
        try {
            // The "sv_ad" preference is written before the dialog is built, so the ad appears at
            // most once per install, even if building it fails.
            if (!CtoApplication.getInstance().getNormalPrefs().getBoolean("sv_ad", false) && Constant.isShowScore == 1) {
                CtoApplication.getInstance().getNormalPrefs().putBoolean("sv_ad", true);
                createAdDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pausePlayReport() {
        try {
            // Progress report flagged true with type 0, so the position is read from the current
            // player.
            reportProgress(true, 0, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFollowed(int position, boolean isCollect) {
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        SVSingleBean svSingleBean = videoList.get(position);
        int collect_count = svSingleBean.getCollect_count();
        if (isCollect) {
            CtoApplication.getInstance().showCenterToast("取消收藏成功");
            svSingleBean.setCollect(false);
            svSingleBean.setCollect_count(collect_count - 1);
            String id = svSingleBean.getId();
            EventBus.getDefault().post(new SvCancelEvent(id));
        } else {
            CtoApplication.getInstance().showCenterToast("收藏成功");
            svSingleBean.setCollect(true);
            svSingleBean.setCollect_count(collect_count + 1);
        }
        adapter.updateItem(position, svSingleBean);
    }


    @Override
    public void showCommentReply(int position, int isLike, String toastMsg) {
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        SVSingleBean svSingleBean = videoList.get(position);
        int like_count = svSingleBean.getLike_count();
        if (isLike == 1) {
            svSingleBean.setIsLike(0);
            svSingleBean.setLike_count(like_count - 1);
            String id = svSingleBean.getId();
            EventBus.getDefault().post(new SvCancelEvent(id));
        } else {
            svSingleBean.setIsLike(1);
            svSingleBean.setLike_count(like_count + 1);
        }
        if (!TextUtils.isEmpty(toastMsg)) {
            CtoApplication.getInstance().showCenterToast(toastMsg);
        }
        adapter.updateItem(position, svSingleBean);
    }

    @Override
    public boolean canScrollMore() {
        return loadingMore;
    }

    @Override
    public void showAuthorInfo(String msg, String code) {
        System.out.println("51CTO--------onSingleFail-" + msg + ":" + code);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseSvEvent(CloseSvEvent event) {
        // Closes this screen when a CloseSvEvent arrives on the main thread.
        if (event == null) {
            return;
        }
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCommentCount(int position) {
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        CtoApplication.getInstance().showCenterToast("关注成功");
        SVSingleBean svSingleBean = videoList.get(position);
        svSingleBean.getLec_info().setIs_follow(1);
        adapter.updateItem(position, svSingleBean);
    }

    @Override
    public void showPageCount(int position) {
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        CtoApplication.getInstance().showCenterToast("取关成功");
        SVSingleBean svSingleBean = videoList.get(position);
        svSingleBean.getLec_info().setIs_follow(0);
        adapter.updateItem(position, svSingleBean);
    }

    /**
     * Replaced wholesale by showVideoList; every index-based callback reads from it.
     */
    private ArrayList<SVSingleBean> videoList = new ArrayList<>();

    /**
     * Credit badge; the credit callbacks and logout reset its image and text.
     */
    RemovableView floatView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        try {
            System.out.println("51CTO-------onLogoutEvent--");
            // The badge returns to the default image with no text only if the user is really
            // logged out.
            if (!Constant.isLogin()) {
                floatView.setSource(R.drawable.sv_float);
                floatView.setSourceText(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String playTimestamp;

    @Override
    public void onSeek(long startPosition) {
        // Type 1 reports the position the player passes in for the seek, not the player's current
        // progress.
        reportProgress(true, 1, startPosition);
    }

    private void reportProgress(boolean packetState, int type, long position) {
        try {
            // Moved first, so the 30-second window restarts even if nothing is sent because
            // currentHolder is not a NormalViewHolder.
            lastPlaySeconds = playSeconds;
            SVSingleBean svSingleBean = videoList.get(currentPosition);
            long duration = svSingleBean.getDuration_int();
            String lessonId = svSingleBean.getId();
            if (currentHolder != null && currentHolder instanceof SVAdapter.NormalViewHolder) {
                if (type == 1) {
                    sendVideoStat(duration, position, packetState, lessonId);
                } else {
                    // The player's progress is divided by 1000 into whole seconds; for example
                    // 45300 becomes 45.
                    long progressSeconds = ((SVAdapter.NormalViewHolder) currentHolder).mp_video.getProgress() / 1000L;
                    sendVideoStat(duration, progressSeconds, packetState, lessonId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendVideoStat(long duration, long position, boolean packetState, String videoId) {
        // currentTimeMillis holds the playback position in seconds, not a clock time; it and
        // duration are clamped to zero or above.
        long currentTimeMillis = position;
        if (currentTimeMillis < 0) {
            currentTimeMillis = 0;
        }
        if (duration <= 0) {
            duration = 0;
        }

        // Hash of the resource constant, the video id and this screen's randomSeed, sent with
        // every stat.
        String reqV1 = Md5.md5Hex(Constant.UUID_VIDEO_RESOURCE + videoId + randomSeed);
        long playedSeconds = 0;
        try {
            playedSeconds = playSeconds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (playedSeconds < 0) {
            playedSeconds = 0;
        }
        // 计时超过12小时视为异常，改用视频时长
        if (playedSeconds >= 12 * 60 * 60) {
            // At 43200 seconds or more the count is treated as abnormal and replaced by the
            // duration when it lies between 0 and 86400, otherwise by 0. For example, 50000
            // counted seconds on a 300-second video are sent as 300.
            if (duration > 0 && duration < 24 * 60 * 60) {
                playedSeconds = duration;
            } else {
                playedSeconds = 0;
            }
        }
        presenter.submitVideo("LD", "0", videoId, "5", String.valueOf(duration),
                String.valueOf(currentTimeMillis), String.valueOf(playedSeconds), reqV1, packetState);
    }


    /**
     * The ad is 85% of the screen wide and 5/4 of that tall; for example, a 1080-pixel screen
     * gives 918 by 1147.
     */
    protected Dialog createAdDialog() {
        final int width = ScreenUtils.getScreenWidth(SVActivity.this);
        Dialog dialog = new Dialog(this, R.style.FastDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_home_svga_layout_sv, null);
        final SVGAImageView svgaImage = contentView.findViewById(R.id.svga_ad);
        RelativeLayout rlAd = contentView.findViewById(R.id.rl_ad);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) svgaImage.getLayoutParams();
        int withs = (int) (width * 0.85);
        int height = withs * 5 / 4;
        params.width = withs;
        params.height = height;
        svgaImage.setLayoutParams(params);
        rlAd.setLayoutParams(params);
        ImageView close = contentView.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops and clears the animation before closing, then shows the credit badge
                // again.
                if (svgaImage.isAnimating()) {
                    svgaImage.stopAnimation();
                    svgaImage.clear();
                }
                dialog.cancel();
                floatView.setVisibility(View.VISIBLE);
            }
        });
        svgaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (svgaImage.isAnimating()) {
                    svgaImage.stopAnimation();
                    svgaImage.clear();
                }
                dialog.cancel();
                // Tapping the ad also opens login when the user is logged out.
                if (!Constant.isLogin()) {
                    IntentUtils.openLoginOrOneKey(SVActivity.this, 1);
                }
                floatView.setVisibility(View.VISIBLE);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back closes the dialog even though it is set as not cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    return true;
                }
                return false;
            }
        });


        // 显示svga
        try {
            SVGAParser parser = new SVGAParser(this);
            // Decoding runs asynchronously; the dialog appears 500 ms after it completes. On
            // failure, only a log line is written and the dialog is never shown.
            parser.decodeFromAssets("tmp1.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    try {
                        handler5.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                svgaImage.setImageDrawable(drawable);
                                svgaImage.startAnimation();
                                dialog.setContentView(contentView);
                                dialog.setCancelable(false);
                                dialog.show();
                                floatView.setVisibility(View.GONE);
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                    System.out.println("51CTO--------解析错误decodeFromURL-");
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window's position, dim and width are set now, before the delayed show puts the
        // dialog on screen.
        Window dialogWindow = dialog.getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.dimAmount = 0.6f;
        lp.width = withs;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
//        值是-1或者LayoutParams.MATCH_PARENT时它的width是匹配父容器的宽度；如果是-2或者LayoutParams.WRAP_CONTENT时它的width将根据其内容自适应。
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    private void scheduleCommentPrompt() {
        try {
            // Runs only for popComment 1, at most once per screen. The flag is set before the
            // post, and the id, lesson and comment count are read at scheduling time, so the sheet
            // opens 1000 ms later with those values.
            if (popComment == 1) {
                boolean toastFlag = studyToastShown;
                if (!toastFlag) {
                    studyToastShown = true;
                    SVSingleBean svSingleBean = videoList.get(currentPosition);
                    if (svSingleBean != null) {
                        String lessonId = svSingleBean.getLesson_id();
                        String videoId = svSingleBean.getId();
                        int comment_count = svSingleBean.getComment_count();
                        handler5.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showCommentDialog(lessonId, String.valueOf(comment_count), videoId);
                            }
                        }, 1000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean studyToastShown;

    private int credit;

    @Override
    public void showPlayPosition(int currentCredit) {
        try {
            credit = currentCredit;
            if (!Constant.isLogin()) {
                floatView.setSource(R.drawable.sv_float);
                floatView.setSourceText(null);
            } else {
                floatView.setSourceText(null);
                floatView.loadSvga(SVActivity.this, currentCredit);
            }
            EventBus.getDefault().post(new CreditStateEvent(currentCredit));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSelectedIndex(int currentCredit) {
        try {
            credit = currentCredit;
            if (!Constant.isLogin()) {
                floatView.setSource(R.drawable.sv_float);
                floatView.setSourceText(null);
            } else {
                floatView.setSource(R.drawable.sv_float2);
                floatView.setSourceText(String.valueOf(currentCredit));
            }
            EventBus.getDefault().post(new CreditStateEvent(currentCredit));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showVideosAt(ArrayList<SVSingleBean> svSingleBeans, int newPageIndex) {
        ArrayList<SVSingleBean> videos = svSingleBeans;
        if (videos == null || videos.size() == 0) {
            return;
        }
        // Maps the page-relative batch to absolute indices. With pageSize 20 and page 2, items
        // fill indices 20 to 39; if videoList holds only 30 entries, 20 to 29 are replaced and the
        // rest are skipped. The i % pageSize lookup expects at most pageSize items.
        int newStart = (newPageIndex - 1) * pageSize;
        int currentDataStart = videoList.size();
        int endIndex = videos.size() + newStart;
        for (int i = newStart; i < endIndex; i++) {
            SVSingleBean bean = videos.get(i % pageSize);
            if (i < currentDataStart) {
                videoList.set(i, bean);
            }
        }
        adapter.refreshRange(videoList, newStart, endIndex);
        // After the refreshed range redraws, the player of the current holder is started again
        // after 500 ms.
        if (handler5 != null) handler5.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentHolder != null && currentHolder instanceof SVAdapter.NormalViewHolder) {
                    ((SVAdapter.NormalViewHolder) currentHolder).mp_video.startVideo();
                }
            }
        }, 500);
        System.out.println("51CTO--------onModifySuccess-");
    }

    /**
     * Holder of the snapped item, set by the scroll listener and initCurrentHolder; reports and
     * restarts are issued through it.
     */
    private RecyclerView.ViewHolder currentHolder;

    @Override
    public void showTitle(String desc) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if ("{}".equals(desc) || TextUtils.isEmpty(desc)) {
                            return;
                        }
                        VideoPunch tips = new GsonBuilder().serializeNulls().create().fromJson(desc, VideoPunch.class);
                        if (tips != null) {
                            if (tips.getTips() != null) {
                                if (!TextUtils.isEmpty(tips.getTips().getTitle())) {
                                    VideoPunch.Tips punchTips = tips.getTips();
                                    String title = punchTips.getTitle();
                                    String subtitle = punchTips.getDesc();
                                    String url = punchTips.getUrl();
                                    // The jump arrow shows only when the tip has a URL to open.
                                    if (TextUtils.isEmpty(url)) {
                                        mIvJump.setVisibility(View.GONE);
                                    } else {
                                        mIvJump.setVisibility(View.VISIBLE);
                                    }
                                    if (!TextUtils.isEmpty(title)) {
                                        mTvDesc1.setText(title);
                                    }
                                    if (!TextUtils.isEmpty(subtitle)) {
                                        mTvDesc2.setText(subtitle);
                                    }
                                    // In portrait, a top banner slides in; tapping it hides it and
                                    // opens the URL in a web page, and otherwise it hides after
                                    // 3000 ms. Its width is the screen width minus 32 dp. In
                                    // landscape, the player draws the tip itself.
                                    if (isPortrait()) {
                                        mLlStudyToast.setVisibility(View.VISIBLE);
                                        Animation animation = AnimationUtils.loadAnimation(SVActivity.this, R.anim.toast_top_anim);
                                        mLlStudyToast.setAnimation(animation);
                                        mLlStudyToast.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    mLlStudyToast.clearAnimation();
                                                    mLlStudyToast.setVisibility(View.GONE);
                                                    IntentUtils.openWebviewPage(SVActivity.this, url, null, false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                                        handler5.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (mLlStudyToast != null) {
                                                        mLlStudyToast.clearAnimation();
                                                        mLlStudyToast.setVisibility(View.GONE);
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 3000);

                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlStudyParm.getLayoutParams();
                                        layoutParams.width = com.sobot.chat.camera.util.ScreenUtils.getScreenWidth(SVActivity.this) - DisplayUtil.dip2px(SVActivity.this, 32.0F);
                                        mLlStudyParm.setLayoutParams(layoutParams);
                                    } else {
                                        if (currentHolder != null && currentHolder instanceof SVAdapter.NormalViewHolder) {
                                            ((SVAdapter.NormalViewHolder) currentHolder).mp_video.showStudyToast(title, subtitle, url);
                                        }
                                    }
                                }
                            }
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


}
