/*
 * Shows a paged list of questions and answers for one training, whose id and title arrive in the
 * launching Intent. onCreate wires up swipe-to-refresh and the RecyclerView, then asks the
 * presenter for page 1. Results come back through onBusinessSuccess, onBusinessFailed and
 * scrollTo, which stores the page count. Scrolling to the end of the list requests the next page.
 * The loadingMore flag allows one extra request at a time and decides whether a reply goes to the
 * adapter's replaceData or its loadFinished. Tapping a row opens the details screen.
 */
package com.evvifen.student.personal.manageClass;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.TrainQAContract;
import com.evvifen.student.course.train_home.TrainQAData;
import com.evvifen.student.course.train_home.TrainQAListPresenter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class QAListActivity extends BaseCompatActivity implements TrainQAContract.View<ArrayList<TrainQAData.DataEntity>>, QaListAdapter.OnItemClickListener {
    public static final String EXTRA_TRAIN_ID = "train_id";
    public static final String EXTRA_TITLE = "title";
    @BindView(R.id.common_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.common_swiperefresh)
    SwipeRefreshLayout mSwiprefreshView;
    @BindView(R.id.content_loading_view)
    ContentLoadingProgressBar mLoadingProgressBar;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    @BindView(R.id.common_swipe_recycler_root_fl)
    FrameLayout flContent;
    @BindView(R.id.toolbar_back_img_common)
    ImageView backBtn;
    @BindView(R.id.toolbar_title_text_common)
    TextView tvTitle;

    /**
     * The current page number, starting at 1. It is raised before a next-page request and lowered
     * again if that request fails.
     */
    private int page = 1;

    private LinearLayoutManager layoutManager;

    /**
     * True from the moment a next-page request is sent until its reply or failure arrives.
     * canScrollMore returns it, so the callbacks can tell a next-page reply from a first-page or
     * refresh reply.
     */
    private boolean loadingMore;
    /**
     * Set only by scrollTo. It starts at 0, so no next page is requested until a page count has
     * been stored.
     */
    private int totalPage;

    private int visibleItemCount, totalItemCount, firstVisibleItem;

    private TrainQAContract.ListPresenter presenter = new TrainQAListPresenter(this);

    private View emptyView;

    private QaListAdapter adapter;
    private String trainId = "";
    private String title = "";

    private int emptyIconRes = R.drawable.ic_empty_qa_list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_008FFF));
        }
        // The XOR toggles the light-status-bar flag from whatever value the decor view already
        // has, rather than setting or clearing it outright.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView()
                    .setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_qa_list);
        ButterKnife.bind(this);
        trainId = getIntent().getStringExtra(EXTRA_TRAIN_ID);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        tvTitle.setText(title);
        // mutate() gives this ImageView its own drawable state, so tinting the back arrow white
        // does not change other users of the same drawable.
        backBtn.getDrawable().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // Both setup calls must come before initData. unregisterReceivers sets up
        // swipe-to-refresh, and registerReceivers creates the adapter and layout manager that the
        // scroll and reply handlers use.
        unregisterReceivers();
        registerReceivers();
        initListeners();
        initData();
    }

    private void initData() {
        // With no connection, nothing is requested and the net-state view is shown; its click
        // listener from initListeners retries the current page.
        if (CheckUtils.isNetworkConnected(this)) {
            onNetworkChanged(true);
            page = 1;
            loadPage(page);
        } else {
            showNetStateView(mLoadingView, mSwiprefreshView);
        }
    }

    private void loadPage(int page) {
        presenter.loadQaList(page, trainId, false, "1");
    }

    private void showLoadingBar(boolean show) {
        try {
            if (show) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            } else {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String errorMsg, String userErrorCode) {
        dismissDialog(loadingDialog);
        onNetworkChanged(false);
        showLoadingBar(false);
        // Special error codes log the user out and close the screen before any other handling.
        if (isSpecialErrorCode(userErrorCode)) {
            logout2();
            finish();
            return;
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            Snackbar.make(mSwiprefreshView, errorMsg, Snackbar.LENGTH_SHORT).show();
        }
        // After a failed next-page load, page is stepped back so a later retry asks for the same
        // page. For example, a failed page 3 leaves page at 2, and the next end-of-list scroll
        // requests page 3 again. If the failed load was not a next-page load, the whole list
        // failed and the net-state view replaces it.
        if (canScrollMore()) {
            page--;
            initData2();
            loadingMore = false;
        } else {
            showNetStateView(mLoadingView, mSwiprefreshView);
        }
    }

    @OnClick({R.id.toolbar_back_img_common})
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_back_img_common) {
            finish();// 关闭当前activity
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Each scroll event reruns the next-page check in initViews.
            initViews();
        }
    };

    @Override
    protected void initViews() {
        if (layoutManager != null) {
            visibleItemCount = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // For example, 8 rows visible from position 12 out of 20 gives 8 + 12 >= 20, so with
            // page 1 and totalPage 3 the next request is for page 2.
            if (!loadingMore) {
                // load the next page once the last item becomes visible
                if (page < totalPage && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    // The flag is set before the request so further scroll events cannot start a
                    // second request for the same page.
                    loadingMore = true;
                    try {
                        page++;
                        adapter.setLoading(true);
                        loadPage(page);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    protected void initData2() {
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void initListeners() {
        try {
            mLoadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Retries the current page number, which has already been stepped back if a
                    // next-page load failed.
                    showLoading2();
                    loadPage(page);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerReceivers() {
        adapter = new QaListAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        mSwiprefreshView.setColorSchemeResources(
                R.color.color_scheme_1_1,
                R.color.color_scheme_1_2,
                R.color.color_scheme_1_3,
                R.color.color_scheme_1_4);
        mSwiprefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }


    @Override
    public void onItemClick(String qaId, String moduleId, String title) {
        // The adapter passes the module value it took from the row; the details screen receives it
        // together with the question id and title.
        IntentUtils.openQADetails(this, moduleId, qaId, title);
    }

    @Override
    protected void onNetworkChanged(boolean showLoading) {
        if (mSwiprefreshView != null) {
            mSwiprefreshView.setRefreshing(showLoading);
        }
    }


    @Override
    public void onBusinessSuccess(ArrayList<TrainQAData.DataEntity> dataEntities) {
        dismissDialog(loadingDialog);
        showLoadingBar(false);
        // If the net-state view is still showing from an earlier failure, the list is brought
        // back.
        if (mLoadingView.isShown()) {
            showContentView(mLoadingView, mSwiprefreshView);
        }
        onNetworkChanged(false);
        // The empty view appears for a null list or for an empty first page; an empty later page
        // does not show it.
        if (dataEntities == null || (dataEntities.size() == 0 && page == 1)) {
            emptyView = showEmptyDataWithText(flContent, emptyView, emptyIconRes, getString(R.string.empty_data_qa_list));
        } else if (emptyView != null && emptyView.isShown()) {
            removeEmptyView(flContent, emptyView);
        }

        // A reply to a next-page request goes to replaceData after the footer and loadingMore are
        // cleared. Any other reply goes to loadFinished.
        if (canScrollMore()) {
            initData2();
            loadingMore = false;
            adapter.replaceData(dataEntities);
        } else {
            adapter.loadFinished(dataEntities);
        }
    }

    @Override
    public void scrollTo(int totalPage) {
        // The stored page count bounds the next-page check in initViews.
        this.totalPage = totalPage;
    }

    @Override
    public boolean canScrollMore() {
        return loadingMore;
    }

}
