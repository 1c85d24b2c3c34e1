/*
 * Shows the user's feedback as a paged, pull-to-refresh list and acts as the view the presenter
 * reports to. onStart, swipe refresh and the retry click all call initData, which resets to page 1
 * and asks the presenter to load. Scrolling to the end advances the page and loads the next one.
 * onBusinessSuccess shows the empty image, replaces the list with page 1, or appends later pages.
 * onBusinessFailed rolls the page back and then either logs out and reloads or shows the network
 * state, using page counters and a loading flag inherited from the base fragment.
 */
package com.evvifen.student.personal.feedback.feedlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.personal.feedback.FeedBack;
import com.evvifen.student.personal.feedback.FeedBackContract;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈列表
 */
public class FeedbackListFragment extends BaseFragment implements FeedBackContract.FeedListViewInterface<FeedBack> {

    private static final String ARG_COLUMN_COUNT = "column-count";

    private static final String TAG = FeedbackListFragment.class.getSimpleName();

    /**
     * Read from the arguments in onCreate. A value of 1 or less gives a linear list, and anything
     * larger gives a grid with that many columns.
     */
    private int columnCount = 1;

    private LoadingView loadingView;
    private RecyclerView recyclerView;
    /**
     * Assigned only in the linear branch of initRecyclerView and read by onScrollLoading to
     * measure the scroll position.
     */
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds every loaded entry. Page 1 replaces it with the server list, and later pages are
     * appended to it.
     */
    private List<FeedBack.DataEntity> dataList = new ArrayList<>();

    private FeedbackAdapter adapter;
    private FeedBackContract.FeedListPresenter presenter;
    private ImageView emptyImageView;

    public static FeedbackListFragment newInstance() {
        FeedbackListFragment fragment = new FeedbackListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, 1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 显示默认的空数据视图
     */
    private void showEmptyView(FrameLayout frameLayout) {
        // The image is added as the last child of the root frame, so it draws above the list.
        // Later calls only make it visible again instead of adding a second copy.
        if (emptyImageView == null) {
            emptyImageView = new ImageView(getContext());
            emptyImageView.setImageResource(R.drawable.ic_empty_bear_120dp);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            emptyImageView.setLayoutParams(layoutParams);
            frameLayout.addView(emptyImageView, frameLayout.getChildCount());
        } else {
            emptyImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Any call restarts from page 1, so refresh, retry and onStart all drop pages loaded by
        // scrolling once the new result arrives.
        mPageCurrent = 1;
        if (null == presenter) {
            presenter = new FeedListPresenter(this);
        }
        swipeRefreshLayout.setRefreshing(true);
        presenter.loadFeedList();
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Retry reloads only when a network is available; the click is tracked either
                    // way.
                    if (CheckUtils.isNetworkAvailable(getActivity())) {
                        initData();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        // Set the layout manager and adapter
        Context context = view.getContext();
        if (columnCount <= 1) {
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        }
        adapter = new FeedbackAdapter(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        swipeRefreshLayout.setRefreshing(false);
        if (null != emptyImageView) {
            emptyImageView.setVisibility(View.GONE);
        }

        // Clearing the flag and the footer and stepping the page back lets the next scroll retry
        // the failed page.
        if (mLoading) {
            removeFooterView();
            mLoading = false;
            // For example, if loading page 3 fails, the counter returns to 2, so the next scroll
            // asks for page 3 again. Page 1 is never stepped below.
            if (mPageCurrent > 1) {
                mPageCurrent--;
            }
        }
        // An auth error logs the user out and reloads from page 1 instead of showing the network
        // state.
        if (isAuthError(code)) {
            logout();
            initData();
        } else {
            showNetWorkState(loadingView, recyclerView);
            // The toast shows the message, and only while the fragment is visible to the user.
            if (!TextUtils.isEmpty(message) && getUserVisibleHint()) {
                showToast(-1, message);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FeedListPresenter(this);
        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
        // The empty image is added first, so it stays visible until a load hides it. The swipe
        // layout must be set up here because initData, first run from onStart, uses it.
        showEmptyView(rootView);
        initRecyclerView(rootView);
        initSwipeView(rootView);
        initLoadingView(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onScrollLoading() {
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // A new page is requested only when no load is in flight and the current page is below the
        // total stored from page 1.
        if (!mLoading && mPageCurrent < mPageTotal) {
            // The end is reached when visible children plus the first visible position cover all
            // items. With 8 visible, first visible 12 and 20 items, 8 + 12 = 20 triggers the load.
            if (mChildCount + mFirstVisibleItemPosition >= mItemCount) {
                mLoading = true;
                int temp = mPageCurrent + 1;
                try {
                    // The page number is advanced before the request because the presenter reads
                    // it back through getPageIndex. The adapter's loading state is set here and
                    // cleared by removeFooterView.
                    mPageCurrent = temp;
                    adapter.setLoading(true);
                    presenter.loadFeedList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads page 1, so returning to the fragment refreshes the list.
        initData();
    }

    @Override
    protected void onSwipeRefresh() {
        initData();
    }

    @Override
    protected void removeFooterView() {
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    public void reload() throws Exception {
        initData();
    }

    @Override
    public int getPageIndex() {
        return mPageCurrent;
    }

    @Override
    public void onBusinessSuccess(FeedBack feedBack) {
        if (feedBack != null) {
            // An empty first page shows the empty image and leaves the current list untouched.
            if (feedBack.getCount() == 0 && mPageCurrent == 1) {
                try {
                    showEmptyView((FrameLayout) getView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (null != emptyImageView) {
                    emptyImageView.setVisibility(View.GONE);
                }
                List<FeedBack.DataEntity> data = feedBack.getData();
                if (mPageCurrent == 1) {
                    // The total is taken only from page 1 and limits how far onScrollLoading
                    // pages.
                    mPageTotal = feedBack.getTotal();
                    dataList = data;
                    adapter.loadFinished(dataList);
                } else {
                    // Later pages are appended, and the whole list is handed back to the adapter
                    // after the footer is removed.
                    dataList.addAll(data);
                    if (mLoading) {
                        removeFooterView();
                    }
                    adapter.replaceData(dataList);
                }
            }
        } else {
            //空数据
            try {
                // A null result is treated like an empty list and also shows a toast.
                showEmptyView((FrameLayout) getView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            showToast(-1, getString(R.string.empty_data));
        }
        // Whichever branch ran, the spinner stops, the loading view is hidden and the loading flag
        // is cleared so scrolling can load again.
        swipeRefreshLayout.setRefreshing(false);
        setWaitGone(loadingView, recyclerView);
        mLoading = false;
    }

    @Override
    public int getPageCount() {
        // Page size is fixed at 20 entries and sent to the server as the page count.
        return 20;
    }

}
