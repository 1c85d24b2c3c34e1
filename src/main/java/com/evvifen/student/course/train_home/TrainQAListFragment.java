/*
 * Shows a paged list of training-camp questions with pull-to-refresh, load-more on scroll, an
 * empty state and a network retry state. onViewCreated sets up the swipe layout, the retry view
 * and the RecyclerView, then refreshData requests page 1 through TrainQAListPresenter, which
 * answers through onBusinessSuccess or onBusinessFailed. The paging fields mPageCurrent and
 * mPageTotal from the base fragment, together with loadingMore, carry the paging state: scrollTo
 * records the server's page count, onScrollLoading advances mPageCurrent, and a failed load-more
 * steps it back. canScrollMore exposes loadingMore, so the presenter knows whether to append the
 * new page or replace its list.
 */
package com.evvifen.student.course.train_home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 问答列表展示界面。
 */
public class TrainQAListFragment extends BaseFragment implements TrainQAContract.View<ArrayList<TrainQAData.DataEntity>>, TrainQaAdapter.OnItemClickListener {

    /**
     * Argument key for the training camp id, which onCreate reads back.
     */
    public static final String TRAIN_ID_KEY = "train_id"; //训练营ID

    public static final String IS_ME_KEY = "is_me";

    /**
     * Starts as an empty string and is replaced from the arguments in onCreate; it is sent as
     * train_id and passed to the detail screen on item click.
     */
    private String trainId = ""; //训练营id

    /**
     * Built with this fragment as its view, so every response comes back to onBusinessSuccess,
     * onBusinessFailed, scrollTo and canScrollMore here.
     */
    private TrainQAContract.ListPresenter presenter = new TrainQAListPresenter(TrainQAListFragment.this);

    private int emptyIconRes = R.drawable.ic_empty_qa;

    @BindView(R.id.common_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.common_swiperefresh)
    SwipeRefreshLayout mSwipView;
    @BindView(R.id.content_loading_view)
    ContentLoadingProgressBar mLoadingProgressBar;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;

    /**
     * Shows or hides the centered progress bar. Exceptions, such as a null bar after onDestroyView
     * has unbound the views, are printed and swallowed.
     */
    private void setLoadingVisible(boolean isVisibility) {
        try {
            if (isVisibility) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            } else {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Unbinder unbinder;
    /**
     * True while a next-page request is in flight. It blocks further scroll loads, makes the
     * presenter append, and tells failure handling to roll the page back.
     */
    private boolean loadingMore;

    private LinearLayoutManager layoutManager;
    private TrainQaAdapter adapter;
    private boolean isMe;

    private View footerView;

    /**
     * Stores the camp id and the isMe flag in the arguments bundle so they survive fragment
     * recreation.
     */
    public static TrainQAListFragment newInstance(String trainId, boolean isMe) {
        TrainQAListFragment fragment = new TrainQAListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TRAIN_ID_KEY, trainId);
        bundle.putBoolean(IS_ME_KEY, isMe);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initLoadingView(View view) {
        try {
            // Tapping the retry view reloads page 1 with the swipe spinner shown.
            mLoadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    refreshData(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the progress bar for the first load; onBusinessSuccess or onBusinessFailed hides
        // it.
        setLoadingVisible(true);
    }

    @Override
    protected void initRecyclerView(View view) {
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable itemDivider = getResources().getDrawable(R.drawable.horizontal_divider);
        dividerItemDecoration.setDrawable(itemDivider);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new TrainQaAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        // Load-more is checked only when scrolling comes to rest, not on every scroll frame.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollLoading();
                }
            }
        });
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initSwipeView(View view) {
        mSwipView.setColorSchemeResources(COLOR_SCHEME);
        mSwipView.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void loadData(int page, boolean isFooterLoad) {
        // When logged out, no request is sent and neither callback runs for this call; only a
        // relogin toast appears.
        if (Constant.isLogin()) {
            // isMe is forwarded as the isme parameter, and this fragment always sends order "0".
            presenter.loadQaList(page, trainId, isMe, "0");
        } else {
            showToast(-1, getString(R.string.relogin_notice));
        }
    }

    @Override
    public void onBusinessFailed(String error, String errorCode) {
        setLoadingVisible(false);
        ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) this.getView(), footerView);
        // Undoes the page increment from onScrollLoading. For example, a failed request for page 3
        // puts mPageCurrent back to 2, so the next idle scroll asks for page 3 again.
        if (loadingMore) {
            removeFooterView();
            loadingMore = false;
            mPageCurrent--;
        }
        showSwipeRefresh(false);
        // Auth failures log the user out and close the activity, returning before the snackbar and
        // the retry view.
        if (isAuthError(errorCode)) {
            logout();
            getActivity().finish();
            return;
        }

        if (TextUtils.isEmpty(error)) {
            error = getString(R.string.faile_try_again_later);
        }
        showSnackbar(mRecyclerView, -1, error, null);
        // The retry view replaces the list only when no rows are shown yet; with existing rows,
        // the snackbar alone reports the error.
        if (adapter == null || adapter.getItemCount() < 1) {
            showNetWorkState(mLoadingView, mRecyclerView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            trainId = args.getString(TRAIN_ID_KEY);
            isMe = args.getBoolean(IS_ME_KEY, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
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

        if (!loadingMore) {
            // Needs a page below the last reported total and the last visible row at the end of
            // the list. For example, 8 children starting at position 22 with 30 items gives 30 >=
            // 30, which requests the next page.
            if (mPageCurrent < mPageTotal && mChildCount + mFirstVisibleItemPosition >= mItemCount) {
                loadingMore = true;
                mPageCurrent++;
                try {
                    // Marks the adapter as loading before the request is sent.
                    adapter.setLoading(true);
                    loadData(mPageCurrent, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    @Override
    protected void onSwipeRefresh() {
        refreshData(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.transparent);
        initSwipeView(view);
        initLoadingView(view);
        initRecyclerView(view);
        // Runs after initRecyclerView because the response handlers use the adapter and layout
        // manager created there.
        refreshData(false);
    }

    @Override
    protected void removeFooterView() {
        super.removeFooterView();
        // Also clears the adapter's loading flag when it is set.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        super.showSwipeRefresh(show);
        // The null check covers callbacks that arrive after onDestroyView has cleared the bound
        // views.
        if (mSwipView != null) {
            mSwipView.setRefreshing(show);
        }
    }

    @Override
    public void onItemClick(String itemId, String title) {
        //进入提问题详情
        IntentUtils.openQADetails(getContext(), trainId, itemId, title);
    }

    @Override
    public void onBusinessSuccess(ArrayList<TrainQAData.DataEntity> businessData) {
        setWaitGone(mLoadingView, mRecyclerView);
        setLoadingVisible(false);
        if (businessData != null) {
            ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) this.getView(), footerView);
            // During load-more, businessData is the presenter's accumulated list of all pages, so
            // the adapter's data is replaced with it. A first-page load sets the list directly.
            if (canScrollMore()) {
                removeFooterView();
                adapter.replaceData(businessData);
            } else {
                adapter.setList(businessData);
            }
        } else {
            // A null result beyond the first page leaves the current rows in place. Only a null
            // first page shows the empty-state view with its prompt text and clears the adapter.
            if (mPageCurrent == 1) {
                footerView = ((BaseCompatActivity) getActivity()).showEmptyDataWithText((ViewGroup) this.getView(), footerView, emptyIconRes, "有问题可以在这里问助教哦~");
                adapter.setList(null);
            }
        }
        showSwipeRefresh(false);
        // Reset at the end so the next idle scroll can request another page.
        loadingMore = false;

    }

    public void refreshData(boolean showProgress) {
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                if (showProgress) {
                    showSwipeRefresh(true);
                }
                // Every refresh restarts from page 1, whatever page scrolling had reached.
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
            } else {
                // Offline: no request is made, both spinners stop, and the network-state view is
                // shown.
                setLoadingVisible(false);
                showSwipeRefresh(false);
                showNetWorkState(mLoadingView, mRecyclerView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scrollTo(int page) {
        // Only records the total page count reported as count_page; onScrollLoading stops once
        // mPageCurrent reaches it.
        mPageTotal = page;
    }

    @Override
    public boolean canScrollMore() {
        // The presenter appends when this is true and replaces its list when it is false.
        return loadingMore;
    }
}
