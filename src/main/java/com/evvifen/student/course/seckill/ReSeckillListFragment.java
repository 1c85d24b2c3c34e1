/*
 * Shows one flash-sale group's course list, with a state label, a time header and a countdown
 * above it, and loads its data lazily. onCreate reads the group id, time string and pinned course
 * id that newInstance packs into the arguments, then attaches a SeckillPresenter with this
 * fragment as its list view. loadLazyData, the retry controls and the countdown end all go through
 * refreshData to loadData, which asks the presenter for the whole list. The presenter answers
 * through onBusinessSuccess, onBusinessFailed and showState, and these keep dataLoaded, which
 * shouldRebuildView reports.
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

/**
 * 秒杀列表
 *
 */
public class ReSeckillListFragment extends BaseLazyFragment implements SeckillContract.SeckillListView, CountdownView.OnTimerFinished {

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private ReSeckillAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private String seckillId;
    private SeckillContract.Presenter presenter;
    private LinearLayoutManager layoutManager;
    private SeckillContract.SeckillGroupListener groupListener;
    /**
     * headerText holds the time label and stateLabel the state notice; showState fills both.
     */
    private TextView headerText,stateLabel;
    private CountdownView countdownView;
    private Snackbar snackBar;
    /**
     * Set true after any success or failure response, and reset in onDestroyView.
     */
    private boolean dataLoaded;
    /**
     * Sent to the presenter with every list request.
     */
    private String pinnedCourseId=null;
    /**
     * Fallback key for the list request, used only when seckillId is empty.
     */
    private String timeWhen;
    private ProgressBar loadingProgress;

    /**
     * Registering this fragment as the finish listener makes the end of a countdown call
     * onFinished.
     */
    private void initStateViews(View root){
        stateLabel = root.findViewById(R.id.seckill_state_label);
        headerText = root.findViewById(R.id.seckill_list_header_tv);
        countdownView = root.findViewById(R.id.seckill_list_countdown);
        countdownView.setOnTimerFinishListener(this);
    }

    /**
     * Restarts from page 1. The progress bar appears only when needShowProgress is true; otherwise
     * the swipe spinner is shown instead, so one indicator is visible. With no network no request
     * is made and the network state view is shown.
     */
    private void refreshData(boolean needShowProgress){
        try {
            if(CheckUtils.isNetworkAvailable(getActivity())){
                mPageCurrent = 1;
                showLoadingProgress(needShowProgress);
                if(!loadingProgress.isShown()) {
                    showSwipeRefresh(true);
                }
                loadData(mPageCurrent,false);
            }else{
                showNetWorkState(loadingView,recyclerView);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception hides the progress bar so it is not left spinning.
            showLoadingProgress(false);
        }
    }

    private void showLoadingProgress(boolean show){
        try {
            // Exceptions, such as a null loadingProgress before initProgressView has run, are
            // caught and logged.
            if(show) loadingProgress.setVisibility(View.VISIBLE);
            else loadingProgress.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The argument keys must match the ones onCreate reads; pinnedCourseId and timeStr may be
     * null.
     */
    public static ReSeckillListFragment newInstance(String seckillId,String timeStr,String pinnedCourseId){
        Bundle bundle = new Bundle();
        ReSeckillListFragment fragment = new ReSeckillListFragment();
        bundle.putString("seckill_id",seckillId);
        bundle.putString("pinned_course_id",pinnedCourseId);
        bundle.putString("time_when",timeStr);
        bundle.putLong("received_timestamp",SystemClock.elapsedRealtime());
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initProgressView(View root){
        loadingProgress = root.findViewById(R.id.content_loading_view);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    protected void initLoadingView(View root) {
        loadingView = root.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Retry from the loading view uses the swipe spinner, not the top progress
                    // bar.
                    refreshData(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View root) {
        recyclerView = root.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReSeckillAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // mRecyclerScrollListener comes from the base class.
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View root) {
        swipeRefresh = root.findViewById(R.id.common_swiperefresh);
        swipeRefresh.setColorSchemeResources(COLOR_SCHEME);
        swipeRefresh.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void loadData(int page, boolean isLoaderMore) {
        // page and isLoaderMore are ignored, and the full list is requested each time. For
        // example, a null or empty seckillId sends timeWhen as the group key.
        presenter.loadList(TextUtils.isEmpty(seckillId)?timeWhen:seckillId,pinnedCourseId);
    }

    @Override
    public void onBusinessFailed(String msg,String errorCode) {
        showLoadingProgress(false);
        showSwipeRefresh(false);
        // canScrollMore returns mLoading, so this clears a pending load-more footer and the flag.
        if(canScrollMore()){
            removeFooterView();
            mLoading=false;
        }
        // Set even on failure, so shouldRebuildView reports true after an error as well.
        dataLoaded = true;
        // On an auth error the user is logged out and page 1 is requested again at once, with no
        // snackbar.
        if(isAuthError(errorCode)){
            logout();
            mPageCurrent=1;
            loadData(mPageCurrent,false);
        }else{
            showNetWorkState(loadingView,recyclerView);
            // An empty or null message falls back to the generic retry-later text.
            msg = TextUtils.isEmpty(msg)?getString(R.string.faile_try_again_later):msg;

            /**若Fragment已不可见,不显示snackbar*/
            if(isUserVisible()){
                snackBar = showSnackBar(recyclerView, msg, getString(R.string.retry_text), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        refreshData(false);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if(bundle!=null){
            this.seckillId = bundle.getString("seckill_id");
            this.pinnedCourseId = bundle.getString("pinned_course_id");
            this.timeWhen = bundle.getString("time_when");
        }
        // Each fragment instance owns its own presenter, which reports back to this list view.
        presenter = new SeckillPresenter().attachListView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is destroyed, shouldRebuildView reports false until a new response
        // arrives.
        dataLoaded =false;
    }

    @Override
    protected void onSwipeRefresh() {
        mPageCurrent=1;
        loadData(mPageCurrent,false);
    }

    @Override
    protected void removeFooterView() {
        // The checks avoid calling setLoading when the footer is already in the requested state.
        if(adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void showFooterView() {
        if (!adapter.isLoading()) {
            adapter.setLoading(true);
        }
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        swipeRefresh.setRefreshing(show);
    }

    @Override
    public boolean shouldRebuildView() {
        return dataLoaded;
    }

    @Override
    public void loadLazyData() {
        refreshData(true);
    }

    @Override
    public void onFinished() {
        try {
            groupListener.onGroupChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
        refreshData(false);
    }

    @Override
    public void onBusinessSuccess(ArrayList<ICourseItem> list) {
        setWaitGone(loadingView,recyclerView);
        showLoadingProgress(false);
        if(snackBar!=null&&snackBar.isShown()) snackBar.dismiss();
        // While a load-more is pending the footer is removed and the data replaced; otherwise the
        // adapter's loadFinished takes the list.
        if(canScrollMore()){
            removeFooterView();
            adapter.replaceData(list);
        }else{
            adapter.loadFinished(list);
        }
        mLoading = false;
        dataLoaded = true;
        showSwipeRefresh(false);
    }

    @Override
    public View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.seckill_list_ll_re,container,false);
    }

    @Override
    public void showState(int state,long remainingTime) {
        String timeVal="";
        String stateStr = "";
        switch (state){
            case SeckillContract.STATE_ENDING:
                stateStr = getString(R.string.seckill_ending_notice);
                headerText.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                break;
            case SeckillContract.STATE_UNKNOWN:
            case SeckillContract.STATE_PENDING:
                timeVal = getString(R.string.seckill_pending_time);
                stateStr = getString(R.string.seckill_pending_notice);
                headerText.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.VISIBLE);
                break;
            case SeckillContract.STATE_WAITING:
                stateStr = getString(R.string.seckill_waiting_notice_copy);
                timeVal = getString(R.string.seckill_waiting_time);
                headerText.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.VISIBLE);
                break;

        }
        stateLabel.setText(stateStr);
        headerText.setText(timeVal);
        // Any non-negative time starts the countdown, even when it is hidden. For example,
        // STATE_ENDING with 0 still calls startCountdown(0, true), while -1 skips it.
        if(remainingTime>=0L) {
            countdownView.startCountdown(remainingTime,true);
        }
    }

    @Override
    public void initLazyView(View root) {
        initSwipeView(root);
        initRecyclerView(root);
        initLoadingView(root);
        initProgressView(root);
        initStateViews(root);
    }

    @Override
    public void scrollTo(int page) {
        // Only records the page as mPageTotal; it does not scroll.
        mPageTotal = page;
    }

    @Override
    public boolean canScrollMore() {
        // Reports the base class's mLoading flag, which the response handlers use to tell a
        // load-more from a refresh.
        return mLoading;
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    /**
     * Without this call onFinished has no listener to notify.
     */
    public void setGroupListener(SeckillContract.SeckillGroupListener groupListener) {
        this.groupListener = groupListener;
    }
}
