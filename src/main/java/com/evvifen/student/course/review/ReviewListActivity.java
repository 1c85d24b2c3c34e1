/*
 * Shows one course's reviews as a paged list with pull-to-refresh, and loads further pages as the
 * user scrolls. onCreate reads the course id and wires the swipe layout, the recycler and the
 * retry button. initData then asks ReviewPresenter for page 1, which replies through
 * onBusinessSuccess or onBusinessFailed and, after a parsed reply, through scrollTo with the page
 * total. The loadingMore flag is shared state: it blocks duplicate page requests, and the
 * presenter reads it through canScrollMore to decide whether a reply is appended to its
 * accumulated list or replaces it. currentPage is advanced before a page request and stepped back
 * if that request fails.
 */
package com.evvifen.student.course.review;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ReviewListActivity extends BaseCompatActivity implements
        ToolbarCommonOperatorImpl.CommonToolbarCallback, ReviewContract.View<ArrayList<Review>>,
        ReviewListAdapter.OnItemCallBack {

    /**
     * Intent extra key for the course id; onCreate reads it, and every page request sends it.
     */
    public final static String COURSE_ID_EXTRA = "course_id";
    /**
     * 1-based number of the last requested page; initData resets it to 1.
     */
    private int currentPage = 1;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingView loadingView;
    private ReviewListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View emptyView;
    private FrameLayout rootFrame;
    private String courseId;
    /**
     * Page count stored by scrollTo; it stays 0 until the first reply arrives, so no further page
     * is requested before then.
     */
    private int totalPages;
    /**
     * Created in the constructor with this activity as its view, so it exists before onCreate
     * runs.
     */
    private final ReviewContract.Presenter presenter;
    private int totalItemCount;
    private int firstVisiblePosition;
    private int visibleChildCount;
    /**
     * True while a next-page request is in flight; the presenter also reads it through
     * canScrollMore to choose append over replace.
     */
    private boolean loadingMore;
    public ReviewListActivity(){
        presenter = new ReviewPresenter(this);
    }

    /**
     * Starts a fresh load from page 1; it is used at start, on pull-to-refresh and by the retry
     * button. Without a network it stops the spinner and shows the network-state view instead of
     * sending a request.
     */
    private void initData() {
        try {
            if (CheckUtils.isNetworkAvailable(this)) {
                currentPage = 1;
                loadReviews(currentPage,false);
            } else {
                onNetworkChanged(false);
                showNetStateView(loadingView, recyclerView);
            }
        } catch (Exception e) {
            onNetworkChanged(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onTitleClick() {
        //ignore
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            removeEmptyView(rootFrame, emptyView);
        }
    }

    @Override
    public void onRightImgClick() {
        //ignore
    }

    @Override
    public void onRightTextClick() {
        //ignore
    }

    private void showEmptyView() {
        emptyView = showEmptyDataFull(rootFrame, emptyView,
                R.drawable.ic_review_empty_47dp, R.string.review_empty, 0);
    }

    /**
     * Each onScrolled call goes through initViews to checkLoadMore, so the end-of-list test runs
     * on every scroll movement.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            initViews();
        }
    };

    // Requests the next page once the end of the list is visible.
    private void checkLoadMore(boolean condition) {
        visibleChildCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // Example: with 20 items, the first visible at 14 and 6 children on screen, 6 + 14 >= 20,
        // so the next page is requested if currentPage is still below totalPages.
        if (!loadingMore
                && currentPage < totalPages
                && visibleChildCount + firstVisiblePosition >= totalItemCount) {
            // Set before the request so later scroll events skip this branch until the reply or
            // the failure clears it.
            loadingMore = true;
            // Advanced before the call; onBusinessFailed steps it back if the request fails.
            ++currentPage;
            try {
                adapter.setLoading(true);
                loadReviews(currentPage,true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * loadingMore is stored before the request because the presenter reads it when the reply
     * arrives. Only a fresh load shows the swipe spinner; a page load relies on the adapter's
     * loading state.
     */
    private void loadReviews(int currentPage,boolean loadingMore) {
        this.loadingMore = loadingMore;
        if(!this.loadingMore){
            onNetworkChanged(true);
        }
        // The third argument, "1", is sent as is_default.
        presenter.filterReviews(
                courseId,
                String.valueOf(currentPage),
                "1"
        );
    }

    /**
     * Receives the presenter's whole accumulated list, not just the new page. When canScrollMore
     * is true, the reply answers a page request: the flag is cleared, initData2 resets the
     * adapter's loading state, and the data is replaced. A fresh load goes through loadFinished.
     * Null or empty input shows the empty-data view.
     */
    @Override
    public void onBusinessSuccess(ArrayList<Review> info) {
        try {
            showContentView(loadingView, recyclerView);
            onNetworkChanged(false);
            if (info != null && info.size() > 0) {
                hideEmptyView();
                if(canScrollMore()){
                    loadingMore = false;
                    initData2();
                    adapter.replaceData(info);
                }else{
                    adapter.loadFinished(info);
                }
            } else {
                adapter.loadFinished(info);
                showEmptyView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A special error code logs the user out, and nothing else happens. Otherwise any message is
     * toasted, and a failed page load undoes its page increment so scrolling can retry the same
     * page. The network-state view appears only when no rows are shown.
     */
    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        if(isSpecialErrorCode(errorCode)){
            logout2();
        }else{
            if(!TextUtils.isEmpty(msg)&&!isSpecialErrorCode(errorCode)){
                showErrorToast(-1, msg);
            }
            onNetworkChanged(false);
            if (loadingMore) {
                loadingMore = false;
                --currentPage;
                adapter.setLoading(false);
            }
            if (adapter == null || adapter.getItemCount() < 1) {
                showNetStateView(loadingView, recyclerView);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_list);
        Intent intent = getIntent();
        courseId = intent.getStringExtra(COURSE_ID_EXTRA);
        ToolbarCommonOperatorImpl commonToolbarOperator = new ToolbarCommonOperatorImpl((Toolbar) findViewById(R.id.toolbar_common), this);
        commonToolbarOperator.setTitle("默认评论");
        rootFrame = findViewById(R.id.common_swipe_recycler_root_fl);
        rootFrame.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
        // unregisterReceivers sets up the swipe layout and registerReceivers builds the recycler
        // and adapter. Both must run before initData, whose callbacks use swipeRefresh and
        // adapter.
        unregisterReceivers();
        registerReceivers();
        initListeners();
        initData();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onWriteReviewClick() {
        // Reached when a review's VIP badge is tapped; it opens the membership screen.
        IntentUtils.openMember(this);
    }

    /**
     * Called by the scroll listener on each scroll, so it runs the load-more check.
     */
    @Override
    protected void initViews() {
        super.initViews();
        checkLoadMore(false);
    }

    /**
     * Runs just before replacing data after a page load, so the adapter leaves its loading state.
     */
    @Override
    protected void initData2() {
        super.initData2();
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void initListeners() {
        loadingView = findViewById(R.id.LoadingView);
        try {
            // The loading view's button retries through initData, which starts again from page 1.
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerReceivers() {
        recyclerView = findViewById(R.id.common_recyclerview);
        adapter = new ReviewListAdapter(ReviewListActivity.this);
        layoutManager = new LinearLayoutManager(ReviewListActivity.this);
        recyclerView.addOnScrollListener(scrollListener);
        // Must be set before any holder is created, because each holder copies the callback when
        // it is built.
        adapter.setCallback(ReviewListActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        // Sets up pull-to-refresh; a pull restarts from page 1 through initData.
        swipeRefresh = findViewById(R.id.common_swiperefresh);
        swipeRefresh.setColorSchemeResources(R.color.color_scheme_1_1,
                R.color.color_scheme_1_2,
                R.color.color_scheme_1_3,
                R.color.color_scheme_1_4);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    /**
     * isBusy drives the swipe spinner; the null check covers calls made before swipeRefresh is
     * found.
     */
    @Override
    protected void onNetworkChanged(boolean isBusy) {
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(isBusy);
        }
    }

    @Override
    public void showLoading() {
        //ignore
    }

    @Override
    public void showTotal(int total) {
        //ignore
    }

    /**
     * The presenter calls this with the page total after each parsed reply; the value is kept as
     * totalPages, the upper bound used by checkLoadMore.
     */
    @Override
    public void scrollTo(int pageCount) {
        this.totalPages = pageCount;
    }

    @Override
    public void showScores(String avgScore, String readersScore) {
        //ignore
    }

    @Override
    public void showHeader(ReviewHeader header) {
        //ignore
    }

    @Override
    public void showCourses(ArrayList<ReviewCourse> reviews) {
        //ignore
    }

    /**
     * Exposes loadingMore to the presenter: true means the pending reply is a further page to
     * append.
     */
    @Override
    public boolean canScrollMore() {
        return loadingMore;
    }
}
