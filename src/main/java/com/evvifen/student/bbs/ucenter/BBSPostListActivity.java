package com.evvifen.student.bbs.ucenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.BBSListEntity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * @description 贴子列表页面
 */

public class BBSPostListActivity extends BaseCompatActivity
        implements View.OnClickListener, BBSNoticePresenter.NoticeChangeListener {
    private final BBSNoticePresenter noticePresenter = new BBSNoticePresenter();
    private CheckedTextView postTab;
    private CheckedTextView reviewTab;
    private ViewPager viewPager;
    private ContentView postView, reviewView;
    private View popLeft, popRight;
    private boolean hasReadMsg;

    class ContentView extends RecyclerView.OnScrollListener
            implements BBSUcenterContract.PostListView<ArrayList<BBSListEntity>>
            , SwipeRefreshLayout.OnRefreshListener, PostListAdapter.ReadChangeListener
            , BBSNoticePresenter.NoticeMarkReadChange {
        private final SwipeRefreshLayout swipeRefresh;
        private final RecyclerView recyclerView;
        private final LinearLayoutManager layoutManager;
        private final ContentLoadingProgressBar progressBar;
        private final BBSUcenterContract.PostListPresenter presenter;
        private final PostListAdapter adapter;
        private int currentPage = 1; //当前页。
        private FrameLayout rootView;
        private int pageCount; //总页数。
        private boolean loading; //是否正在加载中。
        private final int type;
        private LoadingView loadingView;
        private int visibleCount; //条目数量
        private int totalItemCount; //所有的条目数量
        private int firstVisiblePosition; //第一个可见的条目位置
        private View emptyView;
        private SparseArray<String> errorMessages;

        //        1贴子 2回复
        public ContentView(@NonNull Context context, @IntRange(from = 1, to = 2) int type) {
            this.presenter = new PostListPresenter(this);
            this.type = type;
            rootView = (FrameLayout) LayoutInflater.from(context).
                    inflate(R.layout.common_swiprefresh_recycler, null);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.common_swiperefresh);
            swipeRefresh.setColorSchemeResources(colorScheme);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.common_recyclerview);
            //重试view
            loadingView = (LoadingView) rootView.findViewById(R.id.LoadingView);

            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    reload();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.content_loading_view);
            progressBar.setVisibility(View.VISIBLE);
            swipeRefresh.setOnRefreshListener(this);
            layoutManager = new LinearLayoutManager(context);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(layoutManager);
            // The check runs on scroll state changes, not on every scroll delta. ContentView is
            // itself never registered as a listener.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    loadMoreIfNeeded();
                }
            });
            this.adapter = new PostListAdapter(context, this);
            recyclerView.setAdapter(adapter);
            // Both tabs start loading at construction, and each reload also refreshes the notice
            // dots.
            reload();
        }

        private void updateLoadingFooter() {
            this.adapter.setLoadingFooter(loading);
        }

        @Override
        public void onBusinessFailed(String errorMessage, String errorCode) {
            setLoadingVisible(false);
            swipeRefresh.setRefreshing(false);
            // A special error code logs out and closes the page with an auth_error result,
            // skipping the toast and retry view.
            if (isSpecialErrorCode(errorCode)) {
                logout2();
                finishWithResult("auth_error", true);
                return;
            }
            // A paging request already advanced currentPage, so step it back; the next scroll asks
            // for the same page again. Example: page 3 fails, currentPage goes to 2, and the next
            // scroll requests 3. Page 1 is never stepped below 1.
            if (loading) {
                if (currentPage > 1) {
                    currentPage--;
                }
                loading = false;
                updateLoadingFooter();
            }
            //消息不能够为空
            String message = TextUtils.isEmpty(errorMessage) ? getString(R.string.faile_try_again_later) : errorMessage;
            CtoApplication.getInstance().showCenterToast(message);
            showNetStateView(loadingView, swipeRefresh);
            removeEmptyView(rootView, emptyView);
        }

        @Override
        public void onRefresh() {
            reload();
        }

        void loadMoreIfNeeded() {
            if (null != layoutManager) {
                visibleCount = layoutManager.getChildCount(); //条目数量
                totalItemCount = layoutManager.getItemCount(); //所有的条目数量
                //第一个可见的条目位置
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // Loads the next page only when no load is running, pages remain, and the last
                // item is on screen. Example: 10 visible from position 40 of 50 items gives 50 >=
                // 50. pageCount stays 0 until scrollTo runs, so no paging happens before that.
                if ((!loading) && (currentPage < pageCount)) {
                    if ((visibleCount + firstVisiblePosition) >= totalItemCount) {
                        // Returns before setting loading, so a later scroll can still try once the
                        // network is back.
                        if (!isNetworkConnected()) return;
                        // Set before currentPage is incremented so further scroll events don't
                        // request the same page twice.
                        loading = true;
                        try {
                            currentPage++;
                            updateLoadingFooter();
                            loadPage(currentPage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public int getPageNum() {
            // Returns the list type (1 posts, 2 replies), not currentPage.
            return type;
        }

        void setLoadingVisible(boolean visible) {
            if (visible && !progressBar.isShown()) { //显示
                progressBar.show();
            } else { //隐藏
                progressBar.hide();
            }
        }

        View getView() {
            return this.rootView;
        }

        void reload() {
            // Offline: stop the spinner and show the retry view, leaving currentPage unchanged.
            if (!isNetworkConnected()) {
                swipeRefresh.setRefreshing(false);
                showNetStateView(loadingView, swipeRefresh);
                return;
            }
            // A reload always restarts from page 1.
            currentPage = 1;
            setLoadingVisible(true);
            presenter.loadPostList(currentPage);
            noticePresenter.fetchNoticeCounts(BBSPostListActivity.this);
        }

        private void loadPage(int pageNum) {
            presenter.loadPostList(pageNum);
        }

        /**
         * @param pageCount 总页数
         */
        @Override
        public void scrollTo(int pageCount) {
            // Stores the total page count that loadMoreIfNeeded compares against.
            this.pageCount = pageCount;
        }

        /**
         * @return 是否正在加载中
         */
        @Override
        public boolean canScrollMore() {
            // True while a page is being fetched.
            return loading;
        }

        @Override
        public void onBusinessSuccess(ArrayList<BBSListEntity> entities) {
            //显示内容
            showContentView(loadingView, swipeRefresh);
            swipeRefresh.setRefreshing(false);
            setLoadingVisible(false);
            loading = false;
            updateLoadingFooter();
            // The empty-data view is shown only for an empty first page. Later pages always remove
            // it.
            if (currentPage == 1) {
                if (null == entities || entities.isEmpty()) {//没有数据
                    emptyView = showEmptyDataWithTextRes(rootView, emptyView,
                            type == 1 ? R.string.bbs_my_post_empty : R.string.bbs_my_review_empty);

                } else {
                    removeEmptyView(rootView, emptyView); //移除为空的界面
                }
            } else {
                //移除控件
                removeEmptyView(rootView, emptyView);
            }
            loading = false;
            adapter.setItems(entities);
        }

        /**
         * 此方法由适配器回调。
         */
        @Override
        public void onItemRead(String noticeId, int itemPosition) {
            // Set even when offline, so leaving the page still reports that something was read.
            hasReadMsg = true; //已读一条消息。
            if (isNetworkConnected()) {
                if (null == errorMessages) {
                    errorMessages = new SparseArray<>();
                }
                // Keyed by adapter position so the mark-read callback, which carries only the
                // notice id, can find its row; reading two notices at one position keeps only the
                // later id.
                errorMessages.put(itemPosition, noticeId);
                noticePresenter.markNoticeRead(noticeId, this);
            }
        }


        @Override
        public void onMarkRead(String noticeId) {
            // SparseArray.indexOfValue compares values by reference, not equals(), so the row is
            // found only when the same String instance stored in onItemRead comes back here.
            int index = errorMessages.indexOfValue(noticeId);
            if (index != -1) {
                int position = errorMessages.keyAt(index);
                adapter.markReadByNoticeId(position, noticeId);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 277) {
            boolean isAuthError = data.getBooleanExtra("is_auth_error", false);
            if (isAuthError) {
                finishWithResult("auth_error", true);
                return;
            }
            // Only a deleted detail needs the visible list reloaded.
            boolean isDeleteDetail = data.getBooleanExtra("is_delete_detail", false);
            if (!isDeleteDetail) return;
            // Pager index 0 is posts and 1 is replies, following the addPage order in onCreate.
            int currentTab = viewPager.getCurrentItem();
            if (currentTab == 0 && postView != null) {
                postView.reload();
                return;
            }
            if (currentTab == 1 && reviewView != null) {
                reviewView.reload();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbs_post_list_post:  //跳转界面到我的贴子列表。
                switchTab(1);
                break;
            case R.id.bbs_post_list_review: //跳转到我的回复。
                switchTab(2);
                break;
            case R.id.bbs_post_list_back: //按返回键也是要通知.
                // The back button reports the same read flag as the hardware back key.
                finishWithResult("has_read_msg", hasReadMsg);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Takes the list type 1 or 2 and maps it to pager index 0 or 1. Selecting the page that is
     * already current gives no new selection callback, so the listener below does not loop.
     */
    private void switchTab(int newPosition) {
        if (newPosition == 1) {//我的贴子
            postTab.setChecked(true);
            reviewTab.setChecked(false);
            viewPager.setCurrentItem(0, false);
        } else { //我的回复
            postTab.setChecked(false);
            reviewTab.setChecked(true);
            viewPager.setCurrentItem(1, false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_post_list_activity_layout);
        findViewById(R.id.bbs_post_list_back).setOnClickListener(this);
        postTab = (CheckedTextView) findViewById(R.id.bbs_post_list_post);
        reviewTab = (CheckedTextView) findViewById(R.id.bbs_post_list_review);
        viewPager = (ViewPager) findViewById(R.id.bbs_post_list_vp);
        popLeft = findViewById(R.id.bbs_post_list_pop_left);
        popRight = findViewById(R.id.bbs_post_list_pop_right);
        postTab.setOnClickListener(this);
        reviewTab.setOnClickListener(this);
        Adapter adapter = new Adapter();
        postView = new ContentView(this, 1); //贴子
        reviewView = new ContentView(this, 2); //回复
        adapter.addPage(postView.getView());
        adapter.addPage(reviewView.getView());
        viewPager.setAdapter(adapter);
        // Any value other than 1 opens the replies tab.
        int defaultTab = getIntent().getIntExtra("type", 1);
        if (defaultTab == 1) {
            switchTab(1);
        } else {
            switchTab(2);
        }
        // Added after the initial switchTab, so the start tab is not routed through it.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    switchTab(1);
                } else if (position == 1) {
                    switchTab(2);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult("has_read_msg", hasReadMsg);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        noticePresenter.fetchNoticeCounts(this);
    }

    class Adapter extends PagerAdapter {
        private final ArrayList<View> pageViews = new ArrayList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt page views are re-added on each instantiation and kept in the list, so
            // list state survives when a page is destroyed.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        public void addPage(View view) {
            pageViews.add(view);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity because instantiateItem returns the view itself.
            return view == object;
        }
    }

    /**
     * Every exit uses result code 276. The key is either auth_error or has_read_msg.
     */
    private void finishWithResult(String key, boolean entities) {
        Intent intent = new Intent();
        intent.putExtra(key, entities);
        setResult(276, intent);
        finish();
    }

    @Override
    public void onNoticeCounts(String bbsCount, String leftCount, String rightCount) {
        // A dot shows only when the presenter accepts the count string as valid.
        int left_visibility = noticePresenter.isValidId(leftCount) ? View.VISIBLE : View.GONE;
        popLeft.setVisibility(left_visibility);
        int right_visibility = noticePresenter.isValidId(rightCount) ? View.VISIBLE : View.GONE;
        popRight.setVisibility(right_visibility);
    }
}
