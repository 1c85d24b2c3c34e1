/*
 * Shows the training camp course list in its own activity, with a toolbar back button,
 * pull-to-refresh and page-by-page loading while scrolling. onCreate sets up the toolbar first.
 * unregisterReceivers then wires the swipe layout, initListeners wires the loading view and
 * progress bar, and registerReceivers wires the RecyclerView. Only then does initData ask
 * TrainPresenter for page 1. Results come back through onBusinessSuccess, onBusinessFailed and
 * scrollTo. The scroll check, the retry action and these callbacks all share currentPage,
 * loadingMore and totalPage.
 */
package com.evvifen.student.course.train_list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CommonCourseAdapter;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 训练营列表页
 */
public class TrainListActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener ,TrainContract.View<ArrayList<ICourseItem>>  {
    /**
     * Built during construction with this activity as its view. Its callbacks use widgets that
     * exist only after onCreate has run.
     */
    private final TrainContract.Presenter presenter = new TrainPresenter(this);
    private int currentPage = 1;
    private LinearLayoutManager layoutManager;
    private CommonCourseAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Snackbar snackbar;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    /**
     * True while a next page or a retry is in flight. It blocks further scroll loads and picks the
     * adapter call in onBusinessSuccess.
     */
    private boolean loadingMore;
    /**
     * Set by scrollTo. While it is 0, no next page is requested.
     */
    private int totalPage;
    private ContentLoadingProgressBar progressBar;


    private void initData(){
        // Restarts at page 1. Used by onCreate, pull-to-refresh, the loading view's click and the
        // special error path.
        currentPage = 1;
        presenter.loadPage(currentPage);
    }

    private void loadPage(int pageNo){
        presenter.loadPage(pageNo);
    }

    private void hideProgressBar() {
        if (progressBar.isShown()) {
            progressBar.hide();
        }
    }


    private void initToolbar(){
        // The back action is the only one that does anything: it finishes the activity. The title
        // comes from a string resource.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_common);
        ToolbarCommonOperatorImpl toolbarCommonOperator = new ToolbarCommonOperatorImpl(toolbar, new ToolbarCommonOperatorImpl.CommonToolbarCallback() {
            @Override
            public void onBackClick() {
                TrainListActivity.this.finish();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onRightImgClick() {

            }

            @Override
            public void onRightTextClick() {

            }
        });
        toolbarCommonOperator.setTitleRes(R.string.train_list_str);
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        // Stops the refresh spinner, clears loadingMore and hides the loading footer before
        // deciding what to show.
        onNetworkChanged(false);
        loadingMore = false;
        initData2();
        hideProgressBar();
        // When isSpecialErrorCode accepts the code, logout2 runs and page 1 is requested again
        // instead of showing an error view.
        if (isSpecialErrorCode(errorCode)){
            logout2();
            initData();
        }else{
            // A failure on page 1 shows the network state view. Later pages get a retry snackbar,
            // with a default text when the message is empty.
            if (currentPage == 1) {
                showNetStateView(loadingView, recyclerView);
            } else {
                String retryText = (TextUtils.isEmpty(errorMsg) ? getString(R.string.response_error_click_to_retry) : errorMsg);
                snackbar = showSnackbarAction(swipeRefreshLayout, retryText, getString(R.string.retry_text), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Retries currentPage, which was already advanced before the failed
                        // request.
                        loadingMore = true;
                        adapter.setLoading(true);
                        loadPage(currentPage);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_list);
        initToolbar();
        // These three calls set up the swipe layout, the loading view and the RecyclerView before
        // initData starts the first request.
        unregisterReceivers();
        initListeners();
        registerReceivers();
        initData();
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //滑动到底部时加载下一页
    @Override
    protected void initViews() {
        // Runs on every onScrolled call, so it is checked often while scrolling; loadingMore keeps
        // it from sending a second request. Example: 6 visible rows starting at position 14, with
        // 20 items, gives 20>=20, so page currentPage+1 is loaded if currentPage<totalPage.
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        if (!loadingMore&&currentPage<totalPage&&(visibleCount+firstVisiblePosition)>=totalCount){
            loadingMore = true;
            int nextPage = currentPage+1;
            try {
                // currentPage is advanced before the request and is not rolled back if the request
                // fails.
                currentPage = nextPage;
                adapter.setLoading(true);
                loadPage(currentPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initData2() {
        // Turns off the adapter's loading footer only when it is on.
        if (adapter.isLoading()){
            adapter.setLoading(false);
        }
    }

    @Override
    protected void initListeners() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        try {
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

        progressBar = (ContentLoadingProgressBar) findViewById(R.id.content_loading_view);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void registerReceivers() {
        recyclerView = (RecyclerView) findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommonCourseAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                initViews();
            }
        });
    }

    @Override
    protected void unregisterReceivers() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(colorScheme);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onNetworkChanged(boolean b) {
        // Shows or stops the swipe refresh spinner; both result callbacks pass false.
        swipeRefreshLayout.setRefreshing(b);
    }

    @Override
    public void onBusinessSuccess(ArrayList<ICourseItem> t) {
        onNetworkChanged(false);
        showContentView(loadingView, new View[]{recyclerView});
        if (snackbar != null && snackbar.isShown())
            snackbar.dismiss();

        hideProgressBar();

        // A null list leaves the adapter unchanged. During a next page or a retry, the footer is
        // dropped and replaceData gets the list; otherwise loadFinished does.
        if(t != null){
            if (canScrollMore()){
                initData2();
                adapter.replaceData(t);
            }else{
                adapter.loadFinished(t);
            }
        }
        // Cleared last so the next scroll check can request another page.
        loadingMore = false;
    }

    @Override
    public void scrollTo(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public boolean canScrollMore() {
        return loadingMore;
    }
}
