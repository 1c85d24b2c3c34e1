/*
 * Shows the user's submitted feedback as a paged list in a swipe-to-refresh RecyclerView, with a
 * centred image when there is nothing to show. Requests go through a FeedbackListPresenterImpl,
 * which the fragment serves through getPage and getPageSize, and results come back in
 * onFeedbackLoaded or onFeedbackError. onStart and pull-to-refresh restart from page 1, and
 * initData asks for the next page once the visible rows reach the end of the list. The inherited
 * fields page, pageCount, isLoading, isLoadingMore, total and lastItem hold the paging state these
 * methods share.
 */
package com.evvifen.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvifen.student.R;
import com.evvifen.student.adapter.FeedbackRecyclerViewAdapter;
import com.evvifen.student.beans.FeedBack;
import com.evvifen.student.presenter.FeedbackListPresenter;
import com.evvifen.student.presenter.FeedbackListPresenterImpl;
import com.evvifen.student.views.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class FeedbackListFragment extends CommonFragment implements FeedbackListCallback {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String TAG = FeedbackListFragment.class.getSimpleName();
    /**
     * Stays 1 when no arguments are given; values of 1 or less give a linear list.
     */
    private int columnCount = 1;

    private FeedbackRecyclerViewAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Replaced by the first page's list and then extended in place by later pages.
     */
    private List<FeedBack.DataEntity> feedbacks = new ArrayList<>();
    /**
     * Assigned only in the linear case of onFooterCreated; initData reads it.
     */
    private LinearLayoutManager layoutManager;

    private FeedbackListPresenter presenter;
    private ImageView emptyView;
    private LoadingView loadingView;
    private RecyclerView recyclerView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FeedbackListFragment() {
    }

    public static FeedbackListFragment newInstance(int columnCount) {
        FeedbackListFragment fragment = new FeedbackListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FeedbackListPresenterImpl(this);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, which onFooterCreated treats as a single
            // column.
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The empty image is added before anything else, so it is visible from the start until a
        // non-empty first page hides it. onToolbarCreated then finds the refresh layout, which
        // loadInitialData needs.
        FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
        showEmptyView(frameLayout);
        onFooterCreated(frameLayout);
        onToolbarCreated(frameLayout);
        initViews(frameLayout);
        return frameLayout;
    }

    /**
     * The first call creates the image, centres it and appends it as the last child so it draws
     * above the list. Later calls only make the same image visible again.
     */
    private void showEmptyView(FrameLayout frameLayout) {
        if (emptyView == null) {
            emptyView = new ImageView(getContext());
            emptyView.setImageResource(R.drawable.ic_empty_bear_120dp);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            emptyView.setLayoutParams(params);
            frameLayout.addView(emptyView, frameLayout.getChildCount());
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen reloads from page 1.
        loadInitialData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);//统计页面
        requestPv(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onToolbarCreated(View frameLayout) {
        refreshLayout = (SwipeRefreshLayout) frameLayout.findViewById(R.id.common_swiperefresh);
        // colorSchemeRes and refreshListener are inherited; a pull therefore ends in refreshData.
        refreshLayout.setColorSchemeResources(colorSchemeRes);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void refreshData() {
        loadInitialData();
    }

    @Override
    protected void initViews(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new FeedbackRetryListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFooterCreated(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        // Set the adapter
        Context context = view.getContext();
        // A count of 3 gives a three-span GridLayoutManager, while 0 or 1 gives a
        // LinearLayoutManager.
        if (columnCount <= 1) {
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        }
        adapter = new FeedbackRecyclerViewAdapter(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void loadInitialData() {
        // Resets to the first page before asking, and re-creates the presenter if it is missing.
        // It needs refreshLayout from onCreateView, so it may only run after the view is created.
        page = 1;
        if (presenter == null) {
            presenter = new FeedbackListPresenterImpl(this);
        }
        refreshLayout.setRefreshing(true);
        presenter.load();
    }

    @Override
    protected void initData() {
        // isLoadingMore here holds the number of attached rows, not a flag. With 8 rows attached,
        // the first visible at 12 and 20 items, 8 + 12 >= 20 triggers a request for page 2,
        // provided no load is running and page is below pageCount.
        isLoadingMore = layoutManager.getChildCount();
        total = layoutManager.getItemCount();
        lastItem = layoutManager.findFirstVisibleItemPosition();
        if (!isLoading && page < pageCount && isLoadingMore + lastItem >= total) {
            isLoading = true;
            try {
                page++;
                // The bottom spinner is shown before the request; onFeedbackLoaded or
                // onFeedbackError hide it through onRefreshStarted.
                adapter.showBottomLoadingView(true);
                presenter.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public int getPageSize() {
        // Fixed page size of 20 items.
        return 20;
    }

    @Override
    public void onFeedbackLoaded(FeedBack feedBack) {
        if (feedBack != null) {
            // A zero count shows the empty image only on page 1; a zero count on a later page
            // falls through and appends.
            if (feedBack.getCount() == 0 && page == 1) {
                try {
                    showEmptyView((FrameLayout) getView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                List<FeedBack.DataEntity> data = feedBack.getData();
                // An offset of 1 marks a first page: pageCount is taken from getTotal and the list
                // is replaced. Any other offset appends, and the bottom spinner is removed when a
                // load-more was running.
                if (feedBack.getOffset() == 1) {
                    pageCount = feedBack.getTotal();
                    feedbacks = data;
                    adapter.initData(feedbacks);
                } else {
                    feedbacks.addAll(data);
                    if (isLoading) {
                        onRefreshStarted();
                    }
                    adapter.refreshDataSet(feedbacks);
                }
            }
        } else {
            try {
                showEmptyView((FrameLayout) getView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            showToast(-1, getString(R.string.empty_data));
        }

        // Runs on every result, null included: the spinner stops, the list is shown instead of the
        // loading view, and another page may be requested.
        refreshLayout.setRefreshing(false);
        showContent(loadingView, recyclerView);
        isLoading = false;
    }

    @Override
    public void onFeedbackError(String message) {
        // Stops the spinner, shows the loading view for a retry and hides the empty image. For a
        // failed load-more it removes the bottom spinner and steps page back, so a failure on page
        // 3 leaves page at 2 and the next scroll asks for 3 again.
        refreshLayout.setRefreshing(false);
        if (!TextUtils.isEmpty(message)) {
            showToast(-1, message);
        }
        showLoadingState(loadingView, recyclerView);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (isLoading) {
            onRefreshStarted();
            isLoading = false;
            page--;
        }
    }

    @Override
    protected void onRefreshStarted() {
        // Removes the bottom spinner only when the adapter reports it as showing.
        if (adapter.isLoading()) {
            adapter.showBottomLoadingView(false);
        }
    }

    /**
     * Public way to restart from page 1; it has the same precondition as loadInitialData.
     */
    public void reload() throws Exception{
        loadInitialData();
    }
}
