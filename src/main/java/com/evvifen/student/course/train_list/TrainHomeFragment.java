/*
 * Shows the training camp course list in a fragment, with pull-to-refresh and page-by-page loading
 * on scroll. onViewCreated wires the swipe layout, the loading view and the RecyclerView, then
 * asks TrainPresenter for page 1. Results come back through onBusinessSuccess and
 * onBusinessFailed, and the page total through scrollTo. The scroll check, the retry action and
 * these callbacks all share currentPage, loadingMore and totalPage. Visible time between onStart
 * and onStop is reported as an event value.
 */
package com.evvifen.student.course.train_list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CommonCourseAdapter;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 训练营首页的实现
 */
public class TrainHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener ,TrainContract.View<ArrayList<ICourseItem>> {
    public static final String TAG = "TrainHomeFragment";
    /**
     * Built during construction with this fragment as its view. Its callbacks use
     * swipeRefreshLayout, the adapter and the loading view, which exist only after onViewCreated.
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
     * True while a next page or a retry request is in flight. It blocks further scroll loads and
     * tells onBusinessSuccess which adapter call to make.
     */
    private boolean loadingMore;
    /**
     * Set through scrollTo. It stays 0 until then, so currentPage<totalPage is false and no next
     * page is requested.
     */
    private int totalPage;
    private ContentLoadingProgressBar progressBar;
    private long startTime;

    private void hideProgressBar() {
        if (progressBar.isShown()) {
            progressBar.hide();
        }
    }

    private void loadPage(int pageNo){
        presenter.loadPage(pageNo);
    }
    @Override
    protected void initData() {
        currentPage = 1;
        presenter.loadPage(currentPage);
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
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
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.content_loading_view);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        //列表纵向布局
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommonCourseAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only when scrolling comes to rest, not on each scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    onScrollLoading();
                }
            }
        });
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        removeFooterView();
        hideProgressBar();
        // On an auth error, the user is logged out and page 1 is requested again instead of
        // showing an error.
        if (isAuthError(errorCode)){
            logout();
            initData();
        }else{
            // A failure on page 1 shows the network state view. On later pages a snackbar offers a
            // retry, with a default text when errorMsg is empty.
            if (currentPage == 1) {
                showNetWorkState(loadingView, recyclerView);
            } else {
                String retryText = (TextUtils.isEmpty(errorMsg) ? getString(R.string.response_error_click_to_retry) : errorMsg);
                snackbar = showSnackBar(swipeRefreshLayout, retryText, getString(R.string.retry_text), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // currentPage was already advanced before the failed request, so the retry
                        // asks for that same page again.
                        loadingMore = true;
                        adapter.setLoading(true);
                        loadPage(currentPage);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.common_swiprefresh_recycler,container,false);
        return view;
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    protected void onScrollLoading() {
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        // Example: 5 visible rows starting at position 15, with 20 items, gives 20>=20. Page
        // currentPage+1 is then requested if currentPage is below totalPage and no load is
        // running.
        if (!loadingMore&&currentPage<totalPage&&(visibleCount+firstVisiblePosition)>=totalCount){
            loadingMore = true;
            int nextPage = currentPage+1;
            try {
                // currentPage moves ahead before the request and is not rolled back if the request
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
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The milliseconds elapsed since onStart are cast to int and reported under refer2 as the
        // event value.
        MobclickAgent.onEventValue(getContext(),new String(Constant.PVRefer.refer2),null,(int)(System.currentTimeMillis()-startTime));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The widgets are set up before initData so that the presenter's callbacks can find them.
        super.onViewCreated(view, savedInstanceState);
        initSwipeView(view);
        initLoadingView(view);
        initRecyclerView(view);
        initData();
    }

    @Override
    protected void removeFooterView() {
        if (adapter.isLoading()){
            adapter.setLoading(false);
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<ICourseItem> t) {
        swipeRefreshLayout.setRefreshing(false);
        setWaitGone(loadingView, recyclerView);
        if (snackbar != null && snackbar.isShown())
            snackbar.dismiss();

        hideProgressBar();

        // A null list leaves the adapter unchanged. When loadingMore is set, the footer is removed
        // and replaceData gets the list; otherwise loadFinished does.
        if(t != null){
            if (canScrollMore()){
                removeFooterView();
                adapter.replaceData(t);
            }else{
                adapter.loadFinished(t);
            }
        }
        // Cleared last so the next scroll-idle check can request another page.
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
