/*
 * Shows the chat interactions of one live session as a paged list, with pull-to-refresh, loading
 * of further pages on scroll, and an empty state. The live id comes from the arguments that
 * newInstance builds. The first load runs once, as soon as the fragment is both visible and has a
 * view. Requests go through the presenter, which answers through onBusinessSuccess or
 * onBusinessFailed. The shared mLoading flag marks a load-more in progress, and canScrollMore
 * exposes it so the presenter knows whether to append to its list or replace it.
 */
package com.evvifen.student.course.master_live;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class LiveInteractionFragment extends BaseFragment implements
        LiveInteractionContract.InteractionListView<List<InteractionChat>> {
    Unbinder unbinder;
    @BindView(R.id.common_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.common_swiperefresh)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.content_loading_view)
    ContentLoadingProgressBar contentLoadingView;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    /**
     * Argument key under which newInstance stores the live id and onCreate reads it back.
     */
    public static final String LIVE_ID = "live_id";
    private String liveId;
    private LiveInteractionAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * hasMore gates scroll loading and is set only by the presenter; hasRequestedData makes the
     * first load run once across onViewCreated and setUserVisibleHint.
     */
    private boolean hasMore, hasRequestedData;
    private View emptyView;
    /**
     * Created together with the fragment, so the presenter holds this view from construction on.
     */
    private LiveInteractionContract.Presenter presenter = new LiveInteractionPresenter(this);
    private int emptyImageRes = R.drawable.ic_interaction_empty_data;

    /**
     * The scroll listener added here drives onScrollLoading, which reads its counts from the
     * layoutManager kept in the field.
     */
    private void initRecyclerView3() {
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new LiveInteractionAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    public static LiveInteractionFragment newInstance(String liveId) {
        LiveInteractionFragment fragment = new LiveInteractionFragment();
        Bundle args = new Bundle();
        args.putString(LIVE_ID, liveId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * When online, resets to page 1 and shows the spinner before asking for data; otherwise shows
     * the network state instead of the list. Exceptions are printed and swallowed.
     */
    @Override
    protected void initData() {
        super.initData();
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                mPageCurrent = 1;
                showSwipeRefresh(true);
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(mLoadingView, mRecyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLoadingView(View view) {
        super.initLoadingView(view);
        try {
            // Tapping the loading view retries the whole first load through initData.
            mLoadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    showLoadingDialog();
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initSwipeView(View view) {
        super.initSwipeView(view);
        mSwipeLayout.setColorSchemeResources(COLOR_SCHEME);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }

    /**
     * Sends the live id with the page number; the answer arrives later through the presenter
     * callbacks.
     */
    @Override
    protected void loadData(int pageIndex, boolean isLoadMore) {
        super.loadData(pageIndex, isLoadMore);
        presenter.loadInteractions(liveId, pageIndex);
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        cancelLoadingDialog(mLoadingDialog);
        ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
        // A failed load-more puts the page counter back, e.g. a failed page 3 returns it to 2, so
        // the next scroll asks for page 3 again.
        if (mLoading) {
            removeFooterView();
            mPageCurrent--;
            mLoading = false;
        }
        showSwipeRefresh(false);
        // An auth error logs out and closes the host activity, skipping the message and network
        // state below.
        if (isAuthError(code)) {
            logout();
            getActivity().finish();
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.faile_try_again_later);
        }
        showSnackbar(mRecyclerView, -1, message, null);
        // The network state replaces the list only when nothing has been shown yet; with items on
        // screen the snackbar alone reports the failure.
        if (adapter == null || adapter.getItemCount() < 1) {
            showNetWorkState(mLoadingView, mRecyclerView);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            liveId = bundle.getString(LIVE_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void onScrollLoading() {
        super.onScrollLoading();
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Loads the next page only when no load is running, the last page was full and the end is
        // in view, e.g. 5 children shown from position 5 of 10 items gives 5 + 5 >= 10.
        if ((!mLoading) && hasMore && (mChildCount + mFirstVisibleItemPosition >= mItemCount)) {
            mLoading = true;
            try {
                mPageCurrent++;
                adapter.setLoading(true);
                loadData(mPageCurrent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView3();
        initSwipeView(view);
        // Covers a fragment that is already visible when its view is created; setUserVisibleHint
        // covers visibility that arrives later.
        if (getUserVisibleHint() && !hasRequestedData) {
            initData();
            hasRequestedData = true;
        }
    }

    @Override
    protected void removeFooterView() {
        super.removeFooterView();
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can be reported before the view exists, so the load waits for a view, and
        // hasRequestedData stops a second call from reloading.
        if (isVisibleToUser && !hasRequestedData && getView() != null) {
            initData();
            hasRequestedData = true;
        }
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        super.showSwipeRefresh(show);
        mSwipeLayout.setRefreshing(show);
    }

    @Override
    public CharSequence getTitle() {
        return "互动";
    }

    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * On a load-more the presenter passes every page fetched so far, so the adapter's data is
     * replaced as a whole; otherwise it is the first page and goes to loadFinished.
     */
    @Override
    public void onBusinessSuccess(List<InteractionChat> obj) {
        setWaitGone(mLoadingView, mRecyclerView);
        cancelLoadingDialog(mLoadingDialog);
        if (obj == null || obj.size() == 0) {
            // An empty result only changes the screen on page 1; on later pages the list stays as
            // it is.
            if (mPageCurrent == 1) {
                emptyView = ((BaseCompatActivity) getActivity())
                        .showEmptyDataWithText((ViewGroup) getView(), emptyView, emptyImageRes, "");
                TextView tv_title = emptyView.findViewById(R.id.empty_data_tv);
                TextView tv_title2 = emptyView.findViewById(R.id.empty_data_tv2);
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // The host is cast to LiveDetailsActivity. Its button state picks the empty text:
                // state 1 hides the second line, state 2 shows it, and any other value hides it.
                int reservationStatus = ((LiveDetailsActivity) getActivity()).getButtonState();
                if (reservationStatus == 1) {
                    tv_title.setText("敬请期待");
                    tv_title2.setVisibility(View.GONE);
                } else if (reservationStatus == 2) {
                    tv_title.setText("暂无互动内容");
                    tv_title2.setVisibility(View.VISIBLE);
                } else {
                    tv_title.setText("暂无互动内容");
                    tv_title2.setVisibility(View.GONE);
                }
                // The second line, visible only for state 2, asks the host activity to reserve the
                // current live.
                tv_title2.setOnClickListener(v -> {
                    ((LiveDetailsActivity) getActivity()).reserveCurrentLive();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                adapter.loadFinished(null);
            }
        } else {
            ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
            if (canScrollMore()) {
                removeFooterView();
                adapter.replaceData(obj);
            } else {
                adapter.loadFinished(obj);
            }
        }
        // Clearing mLoading last is what lets onScrollLoading start another page.
        showSwipeRefresh(false);
        mLoading = false;
    }

    /**
     * Returns whether a load-more is running; the presenter reads it to choose between appending
     * and replacing.
     */
    @Override
    public boolean canScrollMore() {
        return mLoading;
    }

    @Override
    public void scrollTo(int y) {

    }

    /**
     * Called by the presenter after each response, with true only when a full page of 10 came
     * back.
     */
    @Override
    public boolean setLoadMoreEnabled(boolean enabled) {
        this.hasMore = enabled;
        return enabled;
    }
}
