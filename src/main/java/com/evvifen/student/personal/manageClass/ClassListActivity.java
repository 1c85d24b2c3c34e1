/*
 * Shows a paged list of either classes or content entries in one RecyclerView, and a popup under
 * the toolbar switches between the two modes. A load starts from loadData, from pull-to-refresh,
 * from the retry view or from scrolling. Each goes through requestPage, which asks the presenter
 * for the list that viewMode selects. The presenter answers through the success or failure
 * callbacks and reports the page count through scrollTo. The fields currentPage, totalPages and
 * loadingMore are shared by the scroll check and these callbacks. loadingMore (read through
 * canScrollMore) tells a next-page response apart from a first-page load. onCreate must run
 * unregisterReceivers and registerReceivers before any load, because they set up the refresh view,
 * the adapters and the layout manager that the later steps use.
 */
package com.evvifen.student.personal.manageClass;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.BarTextColorUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ClassListActivity extends BaseCompatActivity implements ToolbarCommonOperatorImpl.CommonToolbarCallback
        , ClassManageContract.View<ArrayList<ClassModel>>, ClassListAdapter.OnItemClickListener,
        ContentListAdapter.OnContentItemClickListener {
    /**
     * Mode values that requestPage, initViews, initData2 and the popup use to pick the presenter
     * call and the adapter.
     */
    private static final int MODE_CLASS = 1;
    private static final int MODE_CONTENT = 2;
    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;
    ToolbarCommonOperatorImpl toolbarOperator;
    @BindView(R.id.common_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.common_swiperefresh)
    SwipeRefreshLayout mSwiprefreshView;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    @BindView(R.id.content_loading_view)
    ContentLoadingProgressBar mLoadingProgressBar;
    private ClassListAdapter classAdapter;
    private ContentListAdapter contentAdapter;
    /**
     * Built at field initialisation with this activity as its view, so every result comes back
     * through the callbacks below.
     */
    private ClassManageContract.Presenter presenter = new ClassManagePresenter(this);
    /**
     * 第一个可见的item的位置
     */
    private int firstVisibleItem;
    /**
     * 可见的item数量
     */
    private int visibleItemCount;
    /**
     * 总的item 数量
     */
    private int totalItemCount;
    /**
     * One-based page index. loadData resets it to 1, a scroll-triggered request increments it, and
     * a failed next-page request decrements it again.
     */
    private int currentPage = 1;
    /**
     * Set only through scrollTo. Until the presenter reports it, it stays 0, so currentPage <
     * totalPages is false and no next page is requested.
     */
    private int totalPages;//总的页数
    private boolean loadingMore;//表示页面是否正在加载下一页数据
    private View emptyView; //空数据的视图
    private LinearLayoutManager layoutManager;
    /**
     * Every scroll movement runs initViews, which here holds the load-more check rather than any
     * view setup.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            initViews();
        }
    };
    @BindView(R.id.loading_state_bar)
    RelativeLayout loadingStateBar;
    @BindView(R.id.common_swipe_recycler_root_fl)
    FrameLayout flContent;
    /**
     * Starts in class mode to match the class adapter that registerReceivers attaches first.
     */
    private int viewMode = MODE_CLASS;
    private PopupWindow popupWindow;
    /**
     * Both modes use this icon; only the empty-state text differs.
     */
    private int emptyIconRes = R.drawable.ic_empty_class_list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        ButterKnife.bind(this);
        toolbarOperator = new ToolbarCommonOperatorImpl(toolbarCommon, this);
        toolbarOperator.setTitle("按班级展示");
        toolbarOperator.setRightImgRes(R.drawable.ic_switchover);
        toolbarOperator.setRightImgVisible(true);
        // In this class unregisterReceivers sets up swipe refresh, and registerReceivers creates
        // the adapters and layout manager that initViews and initData2 dereference.
        unregisterReceivers();
        registerReceivers();
        initListeners();
        // With false, the first load shows the swipe-refresh spinner instead of hiding the list
        // behind the progress bar.
        loadData(false);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onRightTextClick() {

    }

    @Override
    public void onRightImgClick() {
        // The current mode is passed so the popup opens with the matching radio button already
        // checked.
        showModeSwitcher(viewMode);
    }

    @Override
    protected void initViews() {
        // The layout manager stays null until registerReceivers runs, so early scroll events do
        // nothing.
        if (layoutManager != null) {
            visibleItemCount = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // A next page is fetched only when no request is in flight, pages remain and the last
            // item is visible. Example: 6 visible children from position 4 of 10 items gives 6 + 4
            // = 10 >= 10; with currentPage 1 and totalPages 3, page 2 is requested.
            if (!canScrollMore() && (currentPage < totalPages)
                    && (visibleItemCount + firstVisibleItem >= totalItemCount)) {
                // Set before the request so further scroll events see canScrollMore true and do
                // not request the same page again.
                loadingMore = true;
                try {
                    currentPage++;
                    if (viewMode == MODE_CLASS) {
                        classAdapter.setLoading(true);
                    } else if (viewMode == MODE_CONTENT) {
                        contentAdapter.setLoading(true);
                    }
                    requestPage(currentPage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initData2() {
        // Clears the loading state on the adapter of the current mode. The callbacks call it only
        // when a next-page request ends, whether it succeeded or failed.
        if (viewMode == MODE_CLASS) {
            if (classAdapter.isLoading()) {
                classAdapter.setLoading(false);
            }
        } else if (viewMode == MODE_CONTENT) {
            if (contentAdapter.isLoading()) {
                contentAdapter.setLoading(false);
            }
        }

    }

    @Override
    protected void initListeners() {
        try {
            // Retry requests currentPage again instead of resetting to page 1.
            mLoadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    showLoading2();
                    requestPage(currentPage);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerReceivers() {
        // Both adapters are created once and swapped in showModeSwitcher, so each keeps its own
        // data across mode switches.
        classAdapter = new ClassListAdapter(this);
        contentAdapter = new ContentListAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(classAdapter);
        classAdapter.setOnItemClickListener(this);
        contentAdapter.setOnContentItemClickListener(this);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        // Swiperefresh color
        mSwiprefreshView.setColorSchemeResources(
                R.color.color_scheme_1_1,
                R.color.color_scheme_1_2,
                R.color.color_scheme_1_3,
                R.color.color_scheme_1_4
        );
        // Pull-to-refresh restarts from page 1 in the current mode and keeps the list visible
        // during the reload.
        mSwiprefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
    }

    @Override
    public void onBusinessSuccess(ArrayList<ClassModel> classModels) {
        // Every indicator is hidden and the loading or retry view gives way to the list before the
        // data is applied.
        dismissDialog(loadingDialog);
        showProgressBar(false);
        mSwiprefreshView.setVisibility(View.VISIBLE);
        if (mLoadingView.isShown()) {
            showContentView(mLoadingView, mSwiprefreshView);
        }
        onNetworkChanged(false);
        //  There is NO content at first page
        if (classModels == null || (classModels.size() == 0 && currentPage == 1)) {
            emptyView = showEmptyDataWithText(flContent, emptyView, emptyIconRes,
                    getString(R.string.empty_data_class_list));
        } else {
            if (emptyView != null && emptyView.isShown()) {
                removeEmptyView(flContent, emptyView);
            }
        }
        // The presenter hands over its whole accumulated list, so the adapter copy is replaced
        // either way; a load-more response only also clears the footer and flag.
        if (canScrollMore()) {
            initData2();
            loadingMore = false;
            classAdapter.replaceData(classModels);
        } else {
            classAdapter.replaceData(classModels);
        }
    }

    @Override
    public void onBusinessFailed(String reason, String errorCode) {

        dismissDialog(loadingDialog);
        onNetworkChanged(false);
        showProgressBar(false);
        mSwiprefreshView.setVisibility(View.VISIBLE);
        // For the codes that isSpecialErrorCode accepts, the user is logged out and the screen
        // closes, and no message or retry view is shown.
        if (isSpecialErrorCode(errorCode)) {
            logout2();
            finish();
        } else {
            if (!TextUtils.isEmpty(reason)) {
                Snackbar.make(mSwiprefreshView, reason, Snackbar.LENGTH_SHORT).show();
            }
            if (canScrollMore()) {// 加载分页数据失败时
                currentPage--; // 将当前页码恢复为加载分页数据之前
                initData2();
                loadingMore = false;
            } else {
                // A failed first-page load replaces the list with the network-state view, from
                // which the user can retry.
                showNetStateView(mLoadingView, mSwiprefreshView);
            }
        }
    }

    /**
     * Restarts paging at page 1 for the current mode. true hides the list and any empty view
     * behind the progress bar, as the mode switch does; false shows the swipe spinner. When
     * offline, the network-state view is shown and nothing is requested.
     */
    private void loadData(boolean showProgress) {
        if (CheckUtils.isNetworkAvailable(this)) {
            if (showProgress) {
                // Show the progress bar and hide the list while loading.
                showProgressBar(true);
                mSwiprefreshView.setVisibility(View.GONE);
                if (emptyView != null && emptyView.isShown()) {
                    removeEmptyView(flContent, emptyView);
                }
            } else {
                onNetworkChanged(true);
            }
            currentPage = 1;
            requestPage(currentPage);
        } else {
            showNetStateView(mLoadingView, mSwiprefreshView);
        }
    }

    /**
     * Visibility changes are wrapped so that a failure here cannot abort the callback that calls
     * it.
     */
    private void showProgressBar(boolean isShow) {
        try {
            if (isShow) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            } else {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClassItemClick(String classId, String className) {
        // A class row opens that class's question list; a content row opens the detail for that
        // entry.
        IntentUtils.openQAList(this, classId, className);
    }

    @Override
    public void onContentItemClick(String classId, String className, String content) {
        IntentUtils.openQADetails(this, classId, className, content);
    }

    @Override
    public void onContentLoaded(ArrayList<ContentModel> quoteModels) {
        // Same handling as onBusinessSuccess, applied to the content adapter with the content
        // empty-state text.
        dismissDialog(loadingDialog);
        showProgressBar(false);
        mSwiprefreshView.setVisibility(View.VISIBLE);
        if (mLoadingView.isShown()) {
            showContentView(mLoadingView, mSwiprefreshView);
        }
        onNetworkChanged(false);
        //  There is NO content at first page
        if (quoteModels == null || (quoteModels.size() == 0 && currentPage == 1)) {
            emptyView = showEmptyDataWithText(flContent, emptyView, emptyIconRes,
                    getString(R.string.empty_data_content_list));
        } else {
            if (emptyView != null && emptyView.isShown()) {
                removeEmptyView(flContent, emptyView);
            }
        }
        // The whole list is replaced either way; only a next-page response also clears the
        // adapter's loading state and the in-flight flag.
        if (canScrollMore()) {
            initData2();
            loadingMore = false;
            contentAdapter.replaceData(quoteModels);
        } else {
            contentAdapter.replaceData(quoteModels);
        }
    }

    @Override
    protected void onNetworkChanged(boolean isLoading) {
        // Only the swipe-refresh spinner is driven here; the null check covers calls made while
        // the bound view is absent.
        if (mSwiprefreshView != null) {
            mSwiprefreshView.setRefreshing(isLoading);
        }
    }

    @Override
    public void onContentFailed(String reason, String errorCode) {
        // Same failure handling as onBusinessFailed, including the page rollback for a failed
        // next-page request.
        dismissDialog(loadingDialog);
        onNetworkChanged(false);
        showProgressBar(false);
        mSwiprefreshView.setVisibility(View.VISIBLE);
        if (isSpecialErrorCode(errorCode)) {
            logout2();
            finish();
        } else {
            if (!TextUtils.isEmpty(reason)) {
                Snackbar.make(mSwiprefreshView, reason, Snackbar.LENGTH_SHORT).show();
            }
            if (canScrollMore()) {// 加载分页数据失败时
                currentPage--; // 将当前页码恢复为加载分页数据之前
                initData2();
                loadingMore = false;
            } else {
                showNetStateView(mLoadingView, mSwiprefreshView);
            }
        }
    }

    /**
     * Sends one presenter request for the active mode; any other viewMode value sends nothing.
     */
    private void requestPage(int page) {
        if (viewMode == MODE_CLASS) {
            presenter.loadClassList(page);
        } else if (viewMode == MODE_CONTENT) {
            presenter.loadContentList(page);
        }
    }

    @Override
    public void scrollTo(int pages) {
        // The presenter reports the total page count here; the list position is not changed.
        totalPages = pages;
    }

    @Override
    public boolean canScrollMore() {
        // Returns the in-flight flag, which the callbacks read to route a response as a next-page
        // result.
        return loadingMore;
    }

    /**
     * 显示按班级展示还是按内容展示
     *
     * @param currentMode 当前状态
     */
    private void showModeSwitcher(final int currentMode) {
        // Inflated without a parent because the PopupWindow hosts the view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_class_type_switchover, null);
        LinearLayout llContent = (LinearLayout) contentView.findViewById(R.id.ll_content);
        RadioGroup rgType = (RadioGroup) contentView.findViewById(R.id.rg_type);
        // Tapping the popup's content area outside the radio buttons closes it without changing
        // mode.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The initial check runs before the listener is attached, so opening the popup does not
        // trigger a reload.
        if (currentMode == MODE_CLASS) {
            rgType.check(R.id.rb_class_list);
        } else {
            rgType.check(R.id.rb_content_integration);
        }
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_class_list:
                        // viewMode is set before loadData, so requestPage calls the new mode's
                        // presenter method; loadData(true) then restarts from page 1.
                        viewMode = MODE_CLASS;
                        toolbarOperator.setTitle("按班级展示");
                        popupWindow.dismiss();
                        mRecyclerView.setAdapter(classAdapter);
                        loadData(true);
                        break;
                    case R.id.rb_content_integration:
                        viewMode = MODE_CONTENT;
                        toolbarOperator.setTitle("按内容展示");
                        popupWindow.dismiss();
                        mRecyclerView.setAdapter(contentAdapter);
                        loadData(true);
                        break;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
            }
        });
        // Full-screen, focusable and outside-touchable with a transparent background, so a touch
        // outside the popup dismisses it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.popup_anim_down_style);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 显示在toolbar下面
            Rect rect = new Rect();
            toolbarCommon.getGlobalVisibleRect(rect);
            Rect rect1 = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect1);
            // Height is the status bar height plus the visible frame height minus the toolbar's
            // bottom edge. Example: status bar 60, frame 1800, toolbar bottom 200 gives 60 + 1600
            // = 1660.
            int popHeight = BarTextColorUtils.getStatusBarHeight(this)
                    + (rect1.height() - rect.bottom);
            popupWindow.setHeight(popHeight);
        }
        // Anchored to the toolbar so the popup drops down directly beneath it.
        popupWindow.showAsDropDown(toolbarCommon);
    }
}
