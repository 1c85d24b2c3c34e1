/*
 * Shows the course list and countdown state for one seckill time slot inside a lazily built
 * fragment. newInstance packs the slot id, a fallback time key and a pinned course id into
 * arguments. onCreate reads them and attaches a new SeckillPresenter to this view. initLazyView
 * binds the views, and loadLazyData starts the first request through refreshData. The presenter
 * answers through showState, then onBusinessSuccess or onBusinessFailed. When the countdown ends,
 * onFinished notifies the group listener and reloads; hasLoaded is set by either response, cleared
 * in onDestroyView, and reported by shouldRebuildView.
 */
package com.evvifen.student.course.seckill;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class SeckillListFragment extends BaseLazyFragment implements
        SeckillContract.SeckillListView, CountdownView.OnTimerFinished {

    private TextView stateLabel, headerText;
    private CountdownView countdownView;
    private SeckillAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingView loadingView;
    private ProgressBar progressBar;
    private Snackbar snackbar;

    /**
     * Request keys read from the arguments in onCreate; pinnedCourseId is optional and is only
     * sent when non-empty.
     */
    private String seckillId, pinnedCourseId = null, timeWhen;
    private SeckillContract.Presenter presenter;
    /**
     * Set from outside through setGroupListener and may stay null, which onFinished tolerates.
     */
    private SeckillContract.SeckillGroupListener groupListener;

    /**
     * True once a response, success or failure, has arrived for the current view.
     */
    private boolean hasLoaded = false;


    private void initStateViews(View view) {
        stateLabel = view.findViewById(R.id.seckill_state_label);
        headerText = view.findViewById(R.id.seckill_list_header_tv);
        countdownView = view.findViewById(R.id.seckill_list_countdown);
        // Registers this fragment as the countdown's OnTimerFinished listener, which leads to
        // onFinished.
        countdownView.setOnTimerFinishListener(this);

    }

    /**
     * Resets to page 1 and starts a load only when the network is available; otherwise the base
     * class's network-state view replaces the list. With visible true the progress bar is the
     * loading indicator. When the bar is not shown, for example after visible false, the
     * swipe-refresh spinner is switched on instead. Any exception hides the progress bar.
     */
    private void refreshData(boolean visible) {
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                mPageCurrent = 1;
                setProgressVisible(visible);
                if (!progressBar.isShown()) {
                    showSwipeRefresh(true);
                }
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setProgressVisible(false);
        }
    }

    private void setProgressVisible(boolean visible) {
        try {
            if (visible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment arguments are kept in a Bundle so they survive the fragment being recreated; any of
     * the three strings may be null.
     */
    public static SeckillListFragment newInstance(String seckillId, String timeWhen, String pinnedCourseId) {
        Bundle bundle = new Bundle();
        SeckillListFragment fragment = new SeckillListFragment();
        bundle.putString("seckill_id", seckillId);
        bundle.putString("pinned_course_id", pinnedCourseId);
        bundle.putString("time_when", timeWhen);
        bundle.putLong("received_timestamp", SystemClock.elapsedRealtime());
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initProgressView(View view) {
        progressBar = view.findViewById(R.id.content_loading_view);
    }


    @Override
    public View createLazyView(LayoutInflater inflater, @Nullable ViewGroup savedInstanceState) {
        return inflater.inflate(R.layout.seckill_list_ll, savedInstanceState, false);
    }

    @Override
    public void initLazyView(View view) {
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initProgressView(view);
        initStateViews(view);
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public void scrollTo(int lastService) {
        // Stores the value as the base class's page total; no scrolling happens here.
        super.mPageTotal = lastService;
    }

    @Override
    protected void showFooterView() {
        if (!adapter.isLoading()) {
            adapter.setLoading(true);
        }
    }

    @Override
    protected void removeFooterView() {
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void onSwipeRefresh() {
        mPageCurrent = 1;
        loadData(mPageCurrent, false);
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        swipeRefreshLayout.setRefreshing(show);
    }

    @Override
    protected void loadData(int page, boolean keepItems) {
        // loadList takes no page, so page and keepItems do not change the request. The slot is
        // keyed by seckillId, or by timeWhen when seckillId is null or empty.
        presenter.loadList(TextUtils.isEmpty(seckillId) ? timeWhen : seckillId, pinnedCourseId);
    }


    @Override
    protected void initLoadingView(View LoadingView) {
        loadingView = LoadingView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // A tap on the loading view retries with the swipe spinner rather than the
                    // progress bar, because refreshData gets false.
                    refreshData(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canScrollMore() {
        // Returns the base class's mLoading flag; the response handlers use it to decide whether a
        // footer must be removed.
        return mLoading;
    }

    @Override
    protected void initRecyclerView(View CourseView) {
        recyclerView = CourseView.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SeckillAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View CourseView) {
        swipeRefreshLayout = CourseView.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        // Clears both indicators and any footer first, so no loading indicator is left on after a
        // failure.
        setProgressVisible(false);
        showSwipeRefresh(false);
        if (canScrollMore()) {
            removeFooterView();
            mLoading = false;
        }
        hasLoaded = true;
        // On an auth error the user is logged out and page 1 is requested again, skipping the
        // error view and snackbar.
        if (isAuthError(code)) {
            logout();
            mPageCurrent = 1;
            loadData(mPageCurrent, false);
            return;
        }
        showNetWorkState(loadingView, recyclerView);
        // A null or empty message falls back to the generic try-again string.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.faile_try_again_later);
        }
        // The snackbar appears only while the fragment is user-visible, and its retry button
        // reloads with the swipe spinner.
        if (isUserVisible()) {
            snackbar = showSnackBar(recyclerView, msg, getString(R.string.retry_text), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    refreshData(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<ICourseItem> mData) {
        setWaitGone(loadingView, recyclerView);
        setProgressVisible(false);
        // A retry snackbar left from an earlier failure is dismissed once data arrives.
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
            }
        }
        // mData may be null when the response had no usable course list. If a paging load was
        // flagged, the footer is removed and the list goes to replaceData; otherwise it goes to
        // loadFinished.
        if (canScrollMore()) {
            removeFooterView();
            adapter.replaceData(mData);
        } else {
            adapter.loadFinished(mData);
        }
        mLoading = false;
        hasLoaded = true;
        showSwipeRefresh(false);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            seckillId = bundle.getString("seckill_id");
            pinnedCourseId = bundle.getString("pinned_course_id");
            timeWhen = bundle.getString("time_when");
        }
        // The presenter keeps a reference to this fragment and is created once per fragment
        // instance, not once per view.
        presenter = new SeckillPresenter().attachListView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A rebuilt view starts as not loaded, so shouldRebuildView returns false until a new
        // response arrives.
        hasLoaded = false;
    }

    @Override
    public boolean shouldRebuildView() {
        return hasLoaded;
    }

    @Override
    public void loadLazyData() {
        refreshData(true);
    }

    @Override
    public void onFinished() {
        // If no group listener was set, the resulting exception is caught and printed, so the list
        // reload below still runs.
        try {
            groupListener.onGroupChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshData(false);
    }

    @Override
    public void showState(int stateId, long timeTo) {
        String stateLabelStr = "";
        String stateHeaderStr = "";
        switch (stateId) {
            case 3:

                stateLabelStr = getString(R.string.seckill_waiting_notice_copy);
                stateHeaderStr = getString(R.string.seckill_waiting_time);
                headerText.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.VISIBLE);

                break;
            case -1:
            case 2:

                stateHeaderStr = getString(R.string.seckill_pending_time);
                stateLabelStr = getString(R.string.seckill_pending_notice);
                headerText.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.VISIBLE);

                break;
            case 1:
                stateLabelStr = getString(R.string.seckill_ending_notice);
                headerText.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                break;
        }
        stateLabel.setText(stateLabelStr);
        headerText.setText(stateHeaderStr);
        // Only a negative timeTo skips the timer. The presenter's default of 0 is still passed to
        // startCountdown, even in state 1, where the countdown view is hidden.
        if ((timeTo) >= 0) {
            countdownView.startCountdown(timeTo, true);
        }
    }

    public void setGroupListener(SeckillContract.SeckillGroupListener groupListener) {
        this.groupListener = groupListener;
    }


    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }
}
