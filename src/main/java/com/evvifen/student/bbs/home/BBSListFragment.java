/*
 * Shows one forum's thread list in a lazily built swipe-to-refresh list, paging through
 * BBSListPresenter. Once the base class builds the view through initLazyView, loadLazyData calls
 * refresh, which resets to page 1 and asks the presenter for data. The presenter answers through
 * this contract: appendThreads replaces the list for page 1, showThreads appends later pages, and
 * showError or showWarning handle failures on the first or a later page. The inherited page
 * counters mPageCurrent, mPageTotal and mLoading are shared with the base class, and dataLoaded
 * feeds shouldRebuildView.
 */
package com.evvifen.student.bbs.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.R;
import com.evvifen.student.bbs.BBSListEntity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class BBSListFragment extends BaseLazyFragment implements BBSContract.BBSList {

    /**
     * Read from the "forum_id" argument in onCreate, defaulting to "-1" when the key is absent,
     * and staying null when there are no arguments at all.
     */
    private String forumId;
    private ProgressBar contentLoadingView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private View emptyView;
    private LinearLayoutManager layoutManager;
    private BBSAdapter adapter;
    /**
     * Becomes true once any first-page result or first-page error arrives, and is cleared in
     * onDestroyView.
     */
    private boolean dataLoaded = false;
    /**
     * Created with the fragment, so it can be used before any view exists, and it holds this
     * fragment as its view for every callback.
     */
    private final BBSContract.ListPresenter presenter = new BBSListPresenter(this);


    /**
     * The id is stored under the same "forum_id" key that onCreate reads back.
     */
    public static BBSListFragment newInstance(String forumId) {
        Bundle args = new Bundle();
        BBSListFragment fragment = new BBSListFragment();
        args.putString("forum_id", forumId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An auth error logs out and reloads page 1 with the progress bar instead of showing a
     * message; otherwise a null or empty msg falls back to the generic retry text in a snackbar.
     */
    private void showError2(String msg, String errorCode) {
        if (isAuthError(errorCode)) {
            logout();
            refresh(true);
            return;
        }
        msg = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg;
        showSnackbar(swipeRefreshLayout, -1, msg, null);
    }

    private void setProgressVisible(boolean visible) {
        // The catch covers a call made before initProgressBar, when contentLoadingView is still
        // null.
        try {
            if (visible) {
                contentLoadingView.setVisibility(View.VISIBLE);
            } else {
                contentLoadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initProgressBar(View mRootView) {
        contentLoadingView = (ProgressBar) mRootView.findViewById(R.id.content_loading_view);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }


    @Override
    protected void initLoadingView(View mRootView) {
        loadingView = (LoadingView) mRootView.findViewById(R.id.LoadingView);
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A retry from the loading view reloads page 1 without the central progress bar.
                refresh(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initRecyclerView(View mRootView) {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.common_recyclerview);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Written as "0".equals(forumId) so that a null id gives false rather than throwing.
        adapter = new BBSAdapter(getActivity(), "0".equals(forumId));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View mRootView) {
        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void loadData(int page, boolean loadMore) {
        presenter.loadList(forumId, page);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            forumId = args.getString("forum_id", "-1");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
    }

    @Override
    protected void onSwipeRefresh() {
        // When offline, the spinner is stopped and the current list is kept.
        if (!isNetCon()) {
            showSwipeRefresh(false);
            return;
        }
        // Resetting to page 1 makes the presenter answer with appendThreads, which replaces the
        // list rather than appending to it.
        mPageCurrent = 1;
        loadData(mPageCurrent, false);
    }

    @Override
    protected void removeFooterView() {
        // The check means the adapter's loading flag is written only when it actually changes;
        // showFooterView does the same.
        if (adapter.isLoading()) {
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
    protected void showSwipeRefresh(boolean isShow) {
        swipeRefreshLayout.setRefreshing(isShow);
    }

    @Override
    public boolean shouldRebuildView() {
        return dataLoaded;
    }

    @Override
    public void loadLazyData() {
        refresh(true);
    }

    public String getForumId() {
        return forumId;
    }

    @Override
    public void showError(String msg, String errorCode) {
        showNetWorkState(loadingView, swipeRefreshLayout);
        // Marking the data as loaded even on failure lets shouldRebuildView report true after an
        // error.
        dataLoaded = true;
        showSwipeRefresh(false);
        setProgressVisible(false);
        showError2(msg, errorCode);
    }

    @Override
    public void appendThreads(ArrayList<BBSListEntity> data, int totalPage) {
        // pageNum from the response, or 0 when the server omits it.
        this.mPageTotal = totalPage;
        setWaitGone(loadingView, swipeRefreshLayout);
        showSwipeRefresh(false);
        setProgressVisible(false);
        swipeRefreshLayout.setEnabled(true);
        dataLoaded = true;
        // A null or empty first page shows the empty view in the root, which is cast to
        // FrameLayout; emptyView is kept so that a later non-empty page removes that same view.
        if (data == null || data.isEmpty()) {
            if (getActivity() instanceof BaseCompatActivity) {
                BaseCompatActivity activity = (BaseCompatActivity) getActivity();
                emptyView = activity.showEmptyDataWithTextRes((FrameLayout) getView(), emptyView, R.string.data_empty);
            }
        } else {
            if (getActivity() instanceof BaseCompatActivity) {
                BaseCompatActivity activity = (BaseCompatActivity) getActivity();
                activity.removeEmptyView((FrameLayout) getView(), emptyView);
            }
        }
        mLoading = false;
        adapter.setData(data);
    }

    @Override
    public void showWarning(String msg, String errorCode) {
        // Steps the counter back after a later page fails, never going below 1: a failure at page
        // 3 leaves 2, and a failure at page 1 leaves 1.
        mPageCurrent--;
        if (mPageCurrent < 1) {
            mPageCurrent = 1;
        }
        removeFooterView();
        showError2(msg, errorCode);
    }


    protected void refresh(boolean showProgress) {
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                mPageCurrent = 1;
                setProgressVisible(showProgress);
                // isShown is true only when the central progress bar is visible, so the pull
                // spinner appears only when that bar is hidden; pulling is disabled while the bar
                // shows.
                if (!contentLoadingView.isShown()) {
                    showSwipeRefresh(true);
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
                loadData(mPageCurrent, false);
            } else {
                // When offline, no request is made and the network state is shown over the list
                // instead.
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while starting the load hides the progress bar so it cannot stay on
            // screen.
            setProgressVisible(false);
        }
    }

    @Override
    public void showThreads(ArrayList<BBSListEntity> data) {
        // A later page arrives: the footer loader is removed first, then the rows are appended
        // after the existing ones.
        removeFooterView();
        adapter.appendData(data);
        mLoading = false;
    }

    @Override
    public View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
        return view;
    }

    @Override
    public void initLazyView(View view) {
        // All four views must be bound here, because loadLazyData calls refresh, which uses
        // swipeRefreshLayout and contentLoadingView straight away.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initProgressBar(view);
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }
}
