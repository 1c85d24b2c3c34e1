/*
 * Shows a paged, pull-to-refresh list of lecturers, optionally filtered by a keyword and titled
 * from the launching intent. onCreate wires the toolbar, swipe refresh, recycler view and retry
 * view, then asks the presenter for page 1; the presenter answers through onBusinessSuccess,
 * onBusinessFailed and scrollTo. Scrolling near the end raises page and requests the next one
 * while loading is true, and canScrollMore exposes that flag so the presenter appends rather than
 * replaces. Both finishLoading and onBusinessSuccess clear loading and stop the refresh spinner.
 */
package com.evvifen.student.lecturer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class LecturerListActivity extends BaseCompatActivity
        implements View.OnClickListener, BaseScrollViewInterface<ArrayList<Lecturer>> {
    /**
     * 1-based page last requested; raised by checkLoadMore, reset to 1 by pull-to-refresh and
     * lowered again when a next-page request fails.
     */
    private int page = 1;
    /**
     * Page count reported through scrollTo; it stays 0 until a response reports it, so
     * checkLoadMore requests no extra page before then.
     */
    private int totalPages;
    /**
     * True only while a next-page request is pending; canScrollMore hands it to the presenter to
     * choose append over replace.
     */
    private boolean loading;
    private LecturerAdapter adapter;
    private TextView searchText;
    private View searchImg;
    private String title;
    /**
     * Keyword from the launching intent, sent unchanged with every page request.
     */
    private String keyWord = null;
    private static final String KEY_WORD = "lecturer_key_word";
    private static final String KEY_VIEW_TITLE = "lecturer_view_title";
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;
    private final LecturerContract.ListPresenter presenter = new LecturerListPresenter(this);

    private void loadPage(int page) {
        presenter.loadLecturerList(keyWord, String.valueOf(page));
    }

    /**
     * Ends request state after a failure or an offline start: shows the network-state view only
     * when the list is empty, stops the spinner, clears loading and hides the adapter's loading
     * footer. initData2 dereferences the adapter, so registerReceivers must have run first.
     */
    private void finishLoading() {
        if (adapter == null || adapter.getItemCount() < 1) {
            showNetStateView(loadingView, recyclerView);
        }
        onNetworkChanged(false);
        loading = false;
        initData2();
    }

    private void checkLoadMore() {
        if (loading || page >= totalPages) {
            return;
        }
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int pastItem = layoutManager.findFirstVisibleItemPosition();
        // For example 8 visible rows starting at position 12 of 20 items gives 8 + 12 = 20, so the
        // next page is requested.
        if (visibleCount + pastItem >= totalCount) {
            // Set before the request so further scroll events return early until a callback clears
            // it.
            loading = true;
            try {
                ++page;
                adapter.setLoading(true);
                loadPage(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBusinessFailed(String error, String errorCode) {
        // Captured before finishLoading clears the flag, so the code below still knows whether
        // this failure was a next-page load.
        boolean loadingMore = loading;
        finishLoading();
        dismissDialog(loadingDialog);
        // For these codes logout2 runs and the same page is retried with the load-more flag
        // restored, so its results still append.
        if (isSpecialErrorCode(errorCode)) {
            logout2();
            loading = loadingMore;
            loadPage(page);
            return;
        }
        // Rolls back the failed page so the next scroll requests it again; page 3 failing leaves
        // page at 2.
        if (loadingMore) {
            --page;
        }
        if (TextUtils.isEmpty(error)) {
            error = getString(R.string.faile_try_again_later);
        }
        showSnackbar2(recyclerView, -1, error, null);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The search icon opens the search screen with a shared-element transition from the icon
        // and text; the back icon finishes with the reverse transition. The analytics call runs
        // for every click.
        switch (v.getId()) {
        case R.id.toolbar_search_img:
            IntentUtils.openSearchWithTransition(this, 0xff, LecturerListActivity.class.getSimpleName(), new View[]{searchImg, searchText});
            break;
        case R.id.toolbar_back_img:
            supportFinishAfterTransition();
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lecturer_excellence_activity);
        keyWord = getIntent().getStringExtra(KEY_WORD);
        title = getIntent().getStringExtra(KEY_VIEW_TITLE);
        // The order matters: toolbar, swipe refresh and recycler view are set up before loading
        // starts, and the adapter from registerReceivers must exist before finishLoading runs in
        // the offline branch.
        onResumeHook();
        unregisterReceivers();
        registerReceivers();
        initListeners();
        // Without a network the loading indicator is skipped and finishLoading shows the
        // network-state view instead.
        if (CheckUtils.isNetworkAvailable(this)) {
            showLoading2();
        }
        if (CheckUtils.isNetworkAvailable(this)) {
            loadPage(page);
        }else {
            finishLoading();
        }
    }

    @Override
    protected void initData2() {
        // Hides the adapter's loading footer only when it is showing.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void initListeners() {
        loadingView = findViewById(R.id.LoadingView);
        try {
            // Tapping the network-state view retries the current page, or keeps the offline view
            // when there is still no network.
            loadingView.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
                        loadPage(page);
                    }else {
                        finishLoading();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerReceivers() {
        recyclerView = findViewById(R.id.common_recyclerview);
        adapter = new LecturerAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void unregisterReceivers() {
        swipeRefreshLayout = findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(colorScheme);
        // Pull-to-refresh restarts from page 1; loading is false then, so the presenter replaces
        // the list instead of appending.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadPage(page);
            }
        });
    }

    @Override
    protected void onResumeHook() {
        Toolbar toolbar = findViewById(R.id.toolbar_search_has_tv);
        toolbar.setContentInsetsAbsolute(0, 0);
        View backImg = findViewById(R.id.toolbar_back_img);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);
        searchText = findViewById(R.id.toolbar_search_text);
        // Without a passed title the default title is shown along with the search button
        boolean defaultTitle = title == null;
        searchText.setText(defaultTitle ? getString(R.string.lecturer_activity_title) : title);
        searchImg = findViewById(R.id.toolbar_search_img);
        searchImg.setOnClickListener(this);
        searchImg.setVisibility(defaultTitle ? View.VISIBLE : View.GONE);
        findViewById(R.id.toolbar_arrow_iv).setVisibility(View.GONE);
    }

    @Override
    protected void onNetworkChanged(boolean available) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(available);
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<Lecturer> result) {
        showContentView(loadingView, new View[]{recyclerView});
        dismissDialog(loadingDialog);
        if (loading) {
            initData2();
        }
        adapter.replaceData(result);
        loading = false;
        onNetworkChanged(false);
    }

    @Override
    public void scrollTo(int pages) {
        totalPages = pages;
    }

    @Override
    public boolean canScrollMore() {
        return loading;
    }

    /**
     * Checks for load-more on every scroll event; checkLoadMore returns early while a request is
     * pending or the last page is reached.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            checkLoadMore();
        }
    };

}
