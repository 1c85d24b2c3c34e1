/*
 * Shows a paged, pull-to-refresh list of VIP courses, optionally limited to one category. Page
 * requests go to a presenter built with this fragment as its view; results come back through
 * onBusinessSuccess and onBusinessFailed, and the total page count through setTotalPages.
 * currentPage, totalPages and loadingMore carry the paging state: initData resets to page 1,
 * loadNextPageIfNeeded advances one page at the bottom of the list, and a failed load-more steps
 * the page back. selectCategory swaps the filter, reloads from the top and stores the choice under
 * FILTER_ID_KEY and FILTER_NAME_KEY for the next launch.
 */
package com.evvifen.student.course.course_list;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

public class VipCourseFragment extends BaseFragment implements VipCourseAdapter.OnCheckMoreCourseListener, CourseListContract.CourseListView {

    /**
     * Argument keys for the bundle built by newInstance; the public FILTER_* keys are for the app
     * config shared with the activity.
     */
    private static final String ARG_FILTER_ID_KEY   = "arg_filter_id";
    private static final String ARG_FILTER_NAME_KEY = "arg_filter_name";
    public static final String  FILTER_ID_KEY       = "FREE_COURSE_FILTER_CATEGORY_ID";
    public static final String  FILTER_NAME_KEY     = "FREE_COURSE_FILTER_CATEGORY_NAME";
    private SwipeRefreshLayout  swipeRefreshLayout;
    private RecyclerView        recyclerView;
    private LinearLayoutManager layoutManager;
    private LoadingView         loadingView;

    private       int              currentPage = 1;
    private       int              totalPages;
    /**
     * Stays "all" only when the fragment has no arguments; onCreate otherwise overwrites it,
     * possibly with null.
     */
    private       String           filterId    = "all";
    private       boolean          loadingMore;
    private       VipCourseAdapter adapter;
    private       Category         selectedCategory;
    private final RecyclerView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);

    private final CourseListContract.CourseListPresenter dataCallback = new CourseListPresenterImpl(this);

    /**
     * param1 is the category id and param2 its name; either may be null for an unfiltered list.
     */
    public static VipCourseFragment newInstance(String param1, String param2) {
        VipCourseFragment fragment = new VipCourseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILTER_ID_KEY, param1);
        args.putString(ARG_FILTER_NAME_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filterId = getArguments().getString(ARG_FILTER_ID_KEY);
            String filterName = getArguments().getString(ARG_FILTER_NAME_KEY);
            // selectedCategory is built only when both id and name are non-empty. Otherwise
            // onCheckMore treats the list as unfiltered.
            if (!TextUtils.isEmpty(filterId) && !TextUtils.isEmpty(filterName)) {
                selectedCategory = new Category();
                selectedCategory.setName(filterName);
                selectedCategory.setId(filterId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The swipe layout and recycler view must exist before initData, which touches both.
        initSwipeRefresh(view);
        initRecyclerView(view);
        initLoadingView(view);
        initData();
        try {
            doCommonPv(VipCourseFragment.class.getSimpleName(), "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // If the view was never created recyclerView is null, and the try keeps detach from
            // failing on that.
            recyclerView.removeOnScrollListener(scrollListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化SwipRefresh
     */
    private void initSwipeRefresh(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_1_1,
                R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
    }

    /**
     * 初始化RecyclerView
     */
    @Override
    protected void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VipCourseAdapter(this);
        recyclerView.setAdapter(adapter);
        // onViewCreated can run again when the view is rebuilt, and the same listener object is
        // reused, so old listeners are cleared first to keep exactly one.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 初始化加载错误View
     */
    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new RetryClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否加载更多，加载下一页(如果有)
     */
    final void loadNextPageIfNeeded() {
        // loadingMore blocks duplicate page requests while one is in flight. It is reset in
        // setCoursesData, onBusinessFailed and initData.
        if (!loadingMore && currentPage < totalPages) {
            // Counts the list as scrolled to the end when first visible plus visible count reaches
            // the item count, e.g. first visible 15 with 5 children against 20 items gives 20 and
            // fetches the next page.
            int lastVisiblePosition = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
            if (lastVisiblePosition >= layoutManager.getItemCount()) {
                loadingMore = true;
                try {
                    // The page is advanced before the request; onBusinessFailed steps it back if
                    // this load fails.
                    currentPage++;
                    adapter.setLoading(true);
                    loadData(currentPage, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (!loadingMore && currentPage == totalPages) {
            removeFooterView();
            if (!adapter.hasBottomLabel()) {
                adapter.showBottomLabel();
            }
        }
    }

    @Override
    protected void initData() {
        try {
            // Without a network nothing is reset and the offline state is shown in place of the
            // list.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                setRefreshingState(true);
                currentPage = 1;
                loadingMore = false;
                // Clears any footer from an unfinished load-more, as this load replaces the whole
                // list.
                removeFooterView();
                loadData(currentPage, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cancelLoadingDialog(mLoadingDialog);
        }
    }

    @Override
    protected void loadData(int nextPage, boolean isPV) {
        // Only the page number goes to the presenter; isPV is not used here.
        dataCallback.loadCourses(nextPage);
    }

    @Override
    protected void removeFooterView() {
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    private void setRefreshingState(boolean state) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(state);
        }
    }

    public void selectCategory(Category category) {
        currentPage = 1;
        selectedCategory = category;
        filterId = category.getId();
        // Scrolls to the top before the list is replaced by page 1 of the new category.
        layoutManager.scrollToPosition(0);
        initData();

        // Stored so the activity restores this category the next time it opens.
        setConfigString(FILTER_NAME_KEY, category.getName());
        setConfigString(FILTER_ID_KEY, category.getId());
    }

    @Override
    public void onCheckMore() {
        // With no category or the "all" id, the screen closes with result code 111; a specific
        // category opens the full course screen with it as the "oneGategory" extra.
        if (selectedCategory == null || "all".equals(selectedCategory.getId())) {
            getActivity().setResult(111);
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), AllCourseActivity.class);
            intent.putExtra("oneGategory", selectedCategory);
            startActivity(intent);
        }
    }

    @Override
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public String getFilterId() {
        // Maps a null filter to "all", so the value returned is never null.
        return filterId == null ? "all" : String.valueOf(filterId);
    }

    @Override
    public String getPriceFilter() {
        // The price, level, status and tag filters are fixed at "0" and the sort at "score" for
        // this list.
        return "0";
    }

    @Override
    public String getLevelFilter() {
        return "0";
    }

    @Override
    public String getStatusFilter() {
        return "0";
    }

    @Override
    public String getSortKey() {
        return "score";
    }

    @Override
    public String getTagFilter() {
        return "0";
    }

    @Override
    public boolean isLoadingMore() {
        return loadingMore;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public String[] getPvParams() {
        return new String[]{VipCourseFragment.class.getSimpleName(), "1"};
    }

    @Override
    public void onBusinessSuccess(Object object) {
        // Casts the result to the course list type that setCoursesData takes.
        setCoursesData((ArrayList<Course>) object);
    }

    /**
     * 更新界面数据
     */
    public void setCoursesData(ArrayList<Course> data) {

        setWaitGone(loadingView, recyclerView);
        setRefreshingState(false);
        cancelLoadingDialog(mLoadingDialog);
        if (data != null) {
            // A load-more result is appended below the current rows; any other load replaces them.
            if (isLoadingMore()) {
                removeFooterView();
                adapter.appendCourses(data);
            } else {
                adapter.setCourses(data);
            }
        }
        doPvOrVv = false;
        // Cleared even when data is null, so scrolling can request pages again.
        loadingMore = false;
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        cancelLoadingDialog(mLoadingDialog);
        setRefreshingState(false);
        // Saved before clearing, as the page step-back below depends on it.
        boolean wasLoadingMore = loadingMore;
        loadingMore = false;
        removeFooterView();
        // On an auth error the user is logged out and the list reloads from page 1.
        if (isAuthError(errorCode)) {
            logout();
            initData();
        } else {
            if (!TextUtils.isEmpty(errorMsg)) {
                showToast(-1, errorMsg);
            }
            // The offline state covers the list only when the first page failed, so rows already
            // shown stay visible.
            if (currentPage == 1) {
                showNetWorkState(loadingView, recyclerView);
            }
            if (wasLoadingMore) {
                // Undoes the increment in loadNextPageIfNeeded, e.g. a failed page 3 returns
                // currentPage to 2 so the next scroll retries it.
                currentPage--;
            }
        }
    }
}
