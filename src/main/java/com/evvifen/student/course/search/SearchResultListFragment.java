/*
 * Shows one type of search result as a paged list with pull-to-refresh and loading of further
 * pages on scroll. The search type, keyword and lecturer id arrive as arguments, and every request
 * goes through the presenter with the current page number. The presenter answers through
 * onBusinessSuccess, onBusinessFailed, showPageInfo or showRecommendList. These share the loading,
 * pageCurrent, pageTotal and loadMoreEnded fields with the scroll listener and the refresh
 * handler. Page 1 replaces the adapter data and later pages are appended, while a recommendation
 * list replaces the data and stops further loading.
 */
package com.evvifen.student.course.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.R;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 搜索结果的分类页面列表，放在搜索结果{@link SearchResultFragment}中。
 *
 * Use the {@link SearchResultListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchResultListFragment extends BaseLazyFragment
        implements NewSearchContract.FCView<ArrayList<Object>>, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoadingView mLoadingView;

    private LinearLayoutManager mLayoutManager;
    private SearchResultAdapter mAdapter;
    private NewSearchPresenter mPresenter;

    /**
     * 搜索类型： 1-asearch搜索(综合搜索)，7-短视频搜索，4-培训搜索，2-课程搜索，3-老师搜索
     */
    private int searchType;
    private String searchKey = "";
    private String lecId = "";

    /**
     * True from a scroll-triggered request until its answer arrives; it blocks a second load-more
     * and tells the callbacks to hide the adapter's loading footer.
     */
    private boolean loading = false;
    //加载更多记录时是否获取到了最后一页数据
    private boolean loadMoreEnded = false;
    //加载更多时，当前页码
    private int pageCurrent = 1;
    //加载更多时，总页码
    private int pageTotal;

    /**
     * Set when any answer arrives and cleared in onDestroyView; shouldRebuildView returns it.
     */
    private boolean isInited = false;

    private final static String searchTypeArg = "search_type";
    private final static String searchKeyArg = "search_key";
    private final static String lecIdArg = "lecId";

    /**
     * The values are the numeric type codes passed to the presenter and adapter; they are not
     * contiguous, since short video is 7.
     */
    public enum SearchType {

        //asearch搜索(综合搜索)
        COMPREHENSIVE(1),
        //课程搜索
        COURSE_PACKAGE(2),
        //老师搜索
        LECTURER(3),
        //培训搜索
        TRAIN(4),
        //短视频搜索
        SHORT_VIDEO(7);

        private final int value;

        SearchType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public SearchResultListFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param searchKey 搜索关键字
     * @return A new instance of fragment SearchResultListFragment.
     */
    public static SearchResultListFragment newInstance(int searchType, String searchKey, String lecId) {
        SearchResultListFragment fragment = new SearchResultListFragment();
        Bundle args = new Bundle();
        args.putInt(searchTypeArg, searchType);
        // Unlike the lecturer id, an empty key is stored as "", so onCreate never reads a null
        // key, while a missing lecId reads back as null.
        if (!TextUtils.isEmpty(searchKey)) {
            args.putString(searchKeyArg, searchKey);
        } else {
            args.putString(searchKeyArg, "");
        }
        if (!TextUtils.isEmpty(lecId)) {
            args.putString(lecIdArg, lecId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchType = getArguments().getInt(searchTypeArg);
            searchKey = getArguments().getString(searchKeyArg);
            lecId = getArguments().getString(lecIdArg);
        }
        mPresenter = new NewSearchPresenter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that shouldRebuildView reports false until the recreated view gets its first
        // answer.
        isInited = false;
    }

    @Override
    public View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_search_result_list, container, false);
    }

    @Override
    public void initLazyView(View view) {
        initView(view);
        setupRecyclerView();
    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLoadingView = view.findViewById(R.id.LoadingView);

        mRefreshLayout.setColorSchemeResources(
                R.color.color_scheme_1_1,
                R.color.color_scheme_1_2,
                R.color.color_scheme_1_3,
                R.color.color_scheme_1_4);
        mRefreshLayout.setOnRefreshListener(this);

        mLoadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retry from the loading view reloads the current page number with the refresh
                // spinner shown.
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setupRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SearchResultAdapter(getContext(), searchType, searchKey);
        mRecyclerView.setAdapter(mAdapter);
        // Added after mLayoutManager is set, because checkScrollLoad reads that manager on every
        // scroll.
        mRecyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * mRecyclerView的滚动事件监听
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // No more pages are requested after a recommendation list; a later successful result
            // clears the flag.
            if (!loadMoreEnded) {
                checkScrollLoad();
            }
        }
    };

    private void checkScrollLoad() {
        //当前RecyclerView显示出来的item数量
        int visibleItemCount = mLayoutManager.getChildCount();
        //数据集的总数
        int totalItemCount = mLayoutManager.getItemCount();
        //当前第一个可见的item的位置
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        String logInfo = "=========onScrollLoad, mPageCurrent=" + pageCurrent
                + ", mPageTotal=" + pageTotal;
        //当前的页码小于总页数
        if ((!loading) && pageCurrent < pageTotal
                && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                //加载更多
                loading = true;
                try {
                    // The page number is advanced before the request so loadData3 asks for the
                    // next page; the footer shows until a callback clears it.
                    pageCurrent ++;
                    mAdapter.setLoading(true);
                    loadData3();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(),
                        getString(R.string.network_not_connected),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadData3() {
        // Every request sends the current pageCurrent, so callers set the page before calling
        // this.
        mPresenter.loadSearchResults(searchKey, searchType, pageCurrent, lecId);
    }

    private void setRefreshing(boolean refreshing) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void initData() {
        setRefreshing(true);
        loadData3();
    }

    @Override
    public void loadLazyData() {
        initData();
    }

    @Override
    public void onBusinessSuccess(ArrayList<Object> object) {
        // A pending load-more leaves the footer showing, so it is cleared before the new items
        // appear.
        if (canScrollMore()) {
            removeFooterView();
        }
        isInited = true;
        // A normal result turns scroll loading back on after any earlier recommendation list.
        loadMoreEnded = false;
        mAdapter.setShowHeader(false);
        loading = false;
        setRefreshing(false);
        setWaitGone(mLoadingView, mRecyclerView);
        // Page 1 comes from the first load, a retry or a refresh and replaces the list; later
        // pages from scrolling are appended.
        if (pageCurrent == 1) {
            mAdapter.replaceData(object);
        } else {
            mAdapter.addData(object);
        }
    }

    @Override
    public void onBusinessFailed(String errMsg, String errCode) {
        if (canScrollMore()) {
            removeFooterView();
        }
        isInited = true;
        loading = false;
        setRefreshing(false);
        // pageCurrent is left as sent, so a retry from the loading view asks for the same page.
        showSnackbar(mRecyclerView, -1, errMsg, null);
        showNetWorkState(mLoadingView, mRecyclerView);
    }

    @Override
    public void showPageInfo(int pageCurrent, int pageSize, int pageTotal) {
        // -1 means no total was given, so the previous pageTotal is kept.
        if (pageTotal != -1) {
            this.pageTotal = pageTotal;
        }
    }

    @Override
    public void showRecommendList(ArrayList<Object> recommendArrayList) {
        if (canScrollMore()) {
            removeFooterView();
        }
        isInited = true;
        // Recommendations take the place of results: a header is shown, the list is replaced and
        // scroll loading stops.
        loadMoreEnded = true;
        mAdapter.setShowHeader(true);
        loading = false;
        setRefreshing(false);
        setWaitGone(mLoadingView, mRecyclerView);
        mAdapter.replaceData(recommendArrayList);
        isInited = true;
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the answer replace the list instead of being appended.
        pageCurrent = 1;
        if (CheckUtils.isNetworkAvailable(getActivity())) {
            loadData3();
        } else {
            Toast.makeText(getActivity(),
                    getString(R.string.network_not_connected),
                    Toast.LENGTH_SHORT).show();
            // When offline, the spinner started by the pull gesture is stopped here because no
            // callback will come.
            setRefreshing(false);
        }
    }

    @Override
    public boolean canScrollMore() {
        // Reports whether a load-more request is in flight, which the callbacks use to decide
        // whether to clear the footer.
        return loading;
    }

    @Override
    protected void removeFooterView() {
        if (mAdapter.isLoading()) {
            mAdapter.setLoading(false);
        }
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public boolean shouldRebuildView() {
        return isInited;
    }

    @Override
    public void scrollTo(int y) {
    }

}
