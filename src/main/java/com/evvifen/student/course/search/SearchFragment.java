/*
 * Runs a search screen that starts as a list of past and hot keywords and switches to paged,
 * tabbed results once a keyword is searched. search() saves the keyword to history, resets all
 * per-search state and asks the presenter for results. The presenter then calls back into
 * onBusinessSuccess, onLecturersLoaded, cacheSearchResults, onTabCountsLoaded and
 * onPageCountLoaded, which fill the lists and adapters. Four tabs (course, train, course package,
 * lecturer) share one RecyclerView, and switching tabs swaps the data and restores that tab's
 * saved page numbers. isHistoryMode decides whether scrolling loads more pages and whether
 * pull-to-refresh reloads history or reruns the search.
 */
package com.evvifen.student.course.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CommonCourseAdapter;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.lecturer.Lecturer;
import com.evvifen.student.lecturer.LecturerAdapter;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment for showing search results.
 */
public class SearchFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        OnSearchListener,
        View.OnTouchListener,
        SearchContract.View<ArrayList<ICourseItem>>,
        TabLayout.OnTabSelectedListener {

    //静态常量
    private static final String searchKeyArgument = "search_key";
    /**
     * Set to 1 just before hot keywords are requested and to 2 just before results are requested,
     * so initData repeats whichever request came last; its default of 0 also leads initData into
     * searchFromStart.
     */
    private int loadMode;

    /**
     * 课程搜索关键字.
     */
    private String initialKeyword;

    // 搜索结果视图
    private TextView resultCountText;
    /**
     * Panel holding the no-result message; noResultDivider is hidden separately when a full result
     * list comes back empty.
     */
    private View noResultContainer;
    private View noResultDivider;
    private TextView noResultText;

    /**
     * 搜索状态回调
     */
    private OnSearchChangeListener searchChangeListener;

    // 布局视图
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private SwipeRefreshLayout refreshLayout;
    private TabLayout tabLayout;

    // 数据源
    private SearchHistoryAdapter historyAdapter;
    private CommonCourseAdapter courseAdapter;
    private LecturerAdapter lecturerAdapter;
    /**
     * Keywords parsed from the stored history string, newest first; saveSearchHistory keeps at
     * most 10.
     */
    private String[] searchHistory;
    /**
     * Per-tab result lists; the success callbacks replace these references rather than appending
     * to them.
     */
    private ArrayList<Lecturer> lecturers = new ArrayList<>();
    private ArrayList<ICourseItem> courseList = new ArrayList<>();
    private ArrayList<ICourseItem> trainList = new ArrayList<>();
    private ArrayList<ICourseItem> coursePackageList = new ArrayList<>();

    /**
     * Config key under which the history is stored as one joined string.
     */
    private final String historyKey = "keySearchHistory";

    /**
     * Joins history entries, so a keyword that itself contains a comma comes back as several
     * entries on the next load.
     */
    private final String separator = ",";

    // 分页相关
    private int currentPage = 1;
    /**
     * Written only by onPageCountLoaded (lecturer page count) and by onTabSelected when it
     * restores a tab's saved value.
     */
    private int maxPage;
    /**
     * Mirrors the presenter's last setAllResultsShown flag; while false, course results are cut to
     * 5 items and the no-result panel is shown.
     */
    private boolean showAllResults = false;
    /**
     * Last all-results flag per search type, read when returning to a tab that already has data.
     */
    private final HashMap<SearchType, Boolean> allResultsShownMap = new HashMap<>();
    /**
     * Guard against overlapping page loads; set in loadNextPage and cleared in both success
     * callbacks and in onBusinessFailed.
     */
    private boolean isLoadingMore = false;
    /**
     * True while the history adapter is shown; search() sets it false only when the network is
     * available.
     */
    private boolean isHistoryMode = true;

    /**
     * Scroll listener for loading next page.
     */
    private final RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Runs on every scroll event; loadNextPage itself checks whether the end of
                    // the list has been reached.
                    if (!isHistoryMode) {
                        loadNextPage();
                    }
                }
            };

    private LinearLayoutManager layoutManager;
    private String keyword;
    /**
     * Built in a field initializer, so the presenter exists before any lifecycle callback can use
     * it.
     */
    private final SearchContract.Presenter presenter =
            new SearchPresenter(this);
    private SearchType currentType = SearchType.COURSE;
    /**
     * Type shown before the latest tab switch; updateCourseList uses it to reattach the course
     * adapter after leaving the lecturer tab.
     */
    private SearchType lastType = null;
    private final SparseIntArray pageCache = new SparseIntArray();
    /**
     * Page and max page saved per tab position in onTabUnselected and restored in onTabSelected; a
     * missing entry reads as -1.
     */
    private final SparseIntArray savedPages = new SparseIntArray();
    private final SparseIntArray savedMaxPages = new SparseIntArray();
    /**
     * Lecturers returned with each type's search, handed to the course adapter when that type's
     * tab is shown.
     */
    private final HashMap<SearchType, ArrayList<Lecturer>> typeDataMap = new HashMap<>();
    /**
     * Result-count strings per tab position, filled by onTabCountsLoaded and shown in
     * resultCountText.
     */
    private SparseArray<String> tabTitles = new SparseArray<>();
    /**
     * Course groups from cacheSearchResults that onBusinessSuccess and onLecturersLoaded merge
     * around the returned list.
     */
    private ArrayList<ICourseItem> topCourses;
    private ArrayList<ICourseItem> middleCourses;
    private ArrayList<ICourseItem> bottomCourses;

    /**
     * 禁用标签并请求搜索结果
     */
    private void doNetworkSearch() {
        // Tabs stay disabled until a success or failure callback re-enables them, so the type
        // cannot change while a request is in flight.
        setTabsEnabled(false);
        loadMode = 2;
        presenter.loadSearchResults();
    }

    private void loadSearchHistory() {
        String history = getConfigString(historyKey);
        // An empty stored value yields an empty array rather than null, so later loops over
        // searchHistory always have an array.
        if (!TextUtils.isEmpty(history)) {
            searchHistory = history.split(separator);
        } else {
            searchHistory = new String[] {};
        }
    }

    private void loadInitialData() {
        // History is read before hot keywords are requested so onKeywordsLoaded can hand both to
        // the adapter together.
        reloadHistory();
        loadFromServer();
    }

    private void loadFromServer() {
        loadMode = 1;
        presenter.loadHotKeywords();
    }

    private void reloadHistory() {
        loadSearchHistory();
    }

    /**
     * Unlike searchFromStart, this shows no message when offline.
     */
    private void searchIfNetworkAvailable() {
        if (CheckUtils.isNetworkAvailable(getActivity())) {
            doNetworkSearch();
        }
    }

    private void dismissKeyboard() {
        if (searchChangeListener != null) {
            searchChangeListener.hideKeyboard();
        }
    }

    @Override
    protected void removeFooterView() {
        // The loading footer lives on whichever adapter the current tab uses.
        if (currentType == SearchType.LECTURER) {
            if (lecturerAdapter.isLoading()) {
                lecturerAdapter.setLoading(false);
            }
        } else {
            if (courseAdapter.isLoading()) {
                courseAdapter.setLoading(false);
            }
        }
    }

    /**
     * 加载下一页（如果可以加载）
     */
    private void loadNextPage() {
        // 翻页
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int visibleIndex = layoutManager.findFirstVisibleItemPosition();
        // Also requires no load in progress and a page still left; with maxPage at 1 no further
        // page is ever requested.
        if (!isLoadingMore && currentPage < maxPage) {
            int visiblePos = visibleCount + visibleIndex;
            if (visiblePos >= totalCount) {
                isLoadingMore = true;
                int nextPage = currentPage + 1;
                try {
                    // The page number advances before the request, so getCurrentPage already
                    // reports the new page while it loads.
                    currentPage = nextPage;
                    if (currentType == SearchType.LECTURER) {
                        lecturerAdapter.setLoading(true);
                    } else {
                        courseAdapter.setLoading(true);
                    }
                    searchIfNetworkAvailable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从头开始搜索.
     */
    private void searchFromStart() {
        // A refresh always restarts at page 1; offline, it shows a toast and stops the spinner
        // instead.
        currentPage = 1;
        if (CheckUtils.isNetworkAvailable(getActivity())) {
            doNetworkSearch();
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_not_connected),
                    Toast.LENGTH_SHORT).show();
            setRefreshingState(false);
        }
    }

    /**
     * 清除搜索，为新搜索做准备
     */
    private void resetSearchState() {
        currentPage = 1;
        currentType = SearchType.COURSE;
        try {
            // Selecting tab 0 runs onTabUnselected/onTabSelected only when another tab was
            // selected; if tab 0 already is, only the empty onTabReselected runs.
            TabLayout.Tab defaultTab = tabLayout.getTabAt(0);
            defaultTab.select();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All cached data for the previous keyword is dropped, so onTabSelected sees empty lists
        // and fetches each tab again.
        courseList.clear();
        lecturers.clear();
        trainList.clear();
        coursePackageList.clear();
        pageCache.clear();
        savedPages.clear();
        savedMaxPages.clear();
        bottomCourses = null;
        topCourses = null;
        middleCourses = null;
        typeDataMap.clear();

        if (courseAdapter != null) {
            courseAdapter.setLecturers((ArrayList<Lecturer>)null);
        }
        // Re-enabled here; when a search follows, doNetworkSearch disables the tabs again straight
        // away.
        setTabsEnabled(true);
    }

    /**
     * @see SearchFragment#noResultContainer
     */
    private void showNoResult() {
        noResultText.setText(Html.fromHtml(getString(R.string.search_no_result_red)));
        ViewUtils.setVisibleAnimated(noResultContainer, true);
    }

    /**
     * 结果列表全为空时显示网络状态视图
     */
    private void showNetworkStateIfEmpty() {
        // The network state view appears only when all four lists are empty, so a failed request
        // never hides results that were already loaded.
        if (lecturers.size() == 0 && courseList.size() == 0 && trainList.size() == 0 && coursePackageList.size() == 0) {
            showNetWorkState(loadingView, recyclerView);
        }
    }

    /**
     * @return 返回是否有数据
     */
    private boolean updateCourseList(ArrayList<ICourseItem> courseList) {
        // Removing before adding keeps exactly one registration of the listener across adapter
        // swaps.
        recyclerView.removeOnScrollListener(scrollListener);
        // Course, train and package tabs share courseAdapter, so only a switch back from the
        // lecturer tab needs a new adapter.
        if (SearchType.LECTURER == lastType) {
            recyclerView.setAdapter(courseAdapter);
        }
        recyclerView.addOnScrollListener(scrollListener);
        courseAdapter.replaceData(courseList);
        // False tells onTabSelected that this tab has nothing cached and must be fetched.
        return courseList.size() > 0;
    }

    public static SearchFragment newInstance(String keyword) {
        SearchFragment instance = new SearchFragment();
        Bundle bundle = new Bundle();
        // An empty keyword is not stored, so onCreate reads null and the view opens with history
        // and hot keywords.
        if (!TextUtils.isEmpty(keyword)) {
            bundle.putString(searchKeyArgument, keyword);
        }
        instance.setArguments(bundle);
        return instance;
    }

    private void updateResultCount(String resultCount) {
        if (!TextUtils.isEmpty(resultCount)) {
            resultCountText.setText(String.format(getString(R.string.search_result_count_format),
                    resultCount));
        }
    }

    private void setTabsEnabled(boolean enabled) {
        tabLayout.setFocusable(enabled);
        // Assumes the TabLayout's first child is the LinearLayout holding the tab views; each tab
        // view is enabled or disabled one by one.
        LinearLayout tabLayoutGroup = (LinearLayout) tabLayout.getChildAt(0);
        int tabCount = tabLayoutGroup.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View tab = tabLayoutGroup.getChildAt(i);
            tab.setEnabled(enabled);
        }
    }

    private void setRefreshingState(boolean refreshing) {
        // Null until initRefreshLayout has run.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    protected void initData() {
        // 1 reloads history and hot keywords; any other value, including the initial 0, reruns the
        // search from page 1.
        if (loadMode == 1) {
            loadInitialData();
        } else {
            searchFromStart();
        }
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    setRefreshingState(true);
                    // Retry uses the keyword the fragment was created with, not the most recent
                    // search.
                    if (!TextUtils.isEmpty(initialKeyword)) {
                        search(initialKeyword);
                    } else {
                        loadInitialData();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.search_fl_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        courseAdapter = new CommonCourseAdapter(getActivity(), "?appsearch");
        courseAdapter.setLoading2(true);
        lecturerAdapter = new LecturerAdapter(getActivity());
        lecturerAdapter.setShowFollow(true);
        // searchHistory can still be null here on first creation; data reaches the adapter later
        // through updateHistory or updateHistoryAndHotKeys.
        historyAdapter = new SearchHistoryAdapter(searchHistory, getActivity());
        if (isHistoryMode) {
            try {
                View view1 = this.getView();
                if (view1 != null) {
                    view1.setFocusableInTouchMode(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            historyAdapter.setSearchListener(this);
            recyclerView.setAdapter(historyAdapter);
        } else {
            recyclerView.setAdapter(courseAdapter);
        }
        recyclerView.addOnScrollListener(scrollListener);
        // Touching the list hides the keyboard through onTouch.
        recyclerView.setOnTouchListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity is used only if it implements the callback; otherwise the field
            // stays null and each use checks for null.
            if (getActivity() != null && getActivity() instanceof OnSearchChangeListener) {
                searchChangeListener = (OnSearchChangeListener) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        // Unlocks tabs, spinner and the load-more guard so the user can try again.
        setTabsEnabled(true);
        setRefreshingState(false);
        isLoadingMore = false;
        removeFooterView();
        // On an auth error the user is logged out and initData repeats the last request, chosen by
        // loadMode.
        if (isAuthError(code)) {
            logout();
            initData();
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.faile_try_again_later);
        }
        showSnackbar(recyclerView, -1, message, null);
        // The network-state view replaces the list only when no tab has any data, so earlier
        // results stay visible.
        showNetworkStateIfEmpty();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Stays null when newInstance got an empty keyword.
            initialKeyword = args.getString(searchKeyArgument);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result_new, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so no callback reaches an activity after detach.
        searchChangeListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume to time the page for analytics.
        MobclickAgent.onPageEnd("SearchFragment");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads history and hot keywords in history mode and reruns the search
        // otherwise.
        if (isHistoryMode) {
            loadInitialData();
        } else {
            searchFromStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchFragment");
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        // 恢复该标签之前的页码
        int position = tab.getPosition();
        // Example: a tab never left before reads -1 for both, giving page 1 and maxPage 1, so
        // paging stays off until onPageCountLoaded raises maxPage.
        int page = savedPages.get(position, -1);
        currentPage = page <= 0 ? 1 : page;
        int max = savedMaxPages.get(position, -1);
        maxPage = max <= 0 ? 1 : max;
        // Recorded before currentType changes so updateCourseList knows which adapter was showing.
        lastType = currentType;
        updateResultCount(tabTitles.get(position));
        boolean hasNewData = false;
        switch (position) {
            case 0:
                // The three course-like tabs differ only in sort key, lecturer data and backing
                // list.
                currentType = SearchType.COURSE;
                courseAdapter.setSortKey("综合");
                courseAdapter.setLecturers(typeDataMap.get(currentType));
                hasNewData = updateCourseList(courseList);
                break;
            case 1:
                currentType = SearchType.TRAIN;
                courseAdapter.setSortKey("精品班");
                courseAdapter.setLecturers(typeDataMap.get(currentType));
                hasNewData = updateCourseList(trainList);
                break;
            case 2:
                currentType = SearchType.COURSE_PACKAGE;
                courseAdapter.setSortKey("专题");
                courseAdapter.setLecturers(typeDataMap.get(currentType));
                hasNewData = updateCourseList(coursePackageList);
                break;
            case 3:
                currentType = SearchType.LECTURER;
                // The lecturer tab has its own adapter; it counts as having data if lecturers are
                // loaded or the adapter already reports course items.
                recyclerView.setAdapter(lecturerAdapter);
                if (lecturers.size() > 0) {
                    lecturerAdapter.replaceData(lecturers);
                    hasNewData = true;
                } else if (lecturerAdapter.getCourseCount() > 0) {
                    hasNewData = true;
                }
                break;
            default:
                break;
        }
        // A tab with nothing cached fetches its type from the network, using the page restored
        // above.
        if (!hasNewData) {
            setRefreshingState(true);
            ViewUtils.setVisibleAnimated(noResultContainer, false);
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                isHistoryMode = false;
                doNetworkSearch();
            } else {
                Toast.makeText(getActivity(), getString(R.string.network_not_connected),
                        Toast.LENGTH_SHORT).show();
                setRefreshingState(false);
            }
        } else {
            // With cached data the no-result panel follows the type's last flag: false shows it,
            // true hides it, and no flag yet leaves it as it is.
            if (currentType != null) {
                Boolean allShown = allResultsShownMap.get(currentType);
                if (allShown != null &&
                        !allResultsShownMap.get(currentType)) {
                    showNoResult();
                } else if (allShown != null) {
                    ViewUtils.setVisibleAnimated(noResultContainer, false);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // 保存当前页码
        savedPages.put(tab.getPosition(), currentPage);
        savedMaxPages.put(tab.getPosition(), maxPage);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        dismissKeyboard();
        // Returning false lets the touch continue to scrolling and refreshing.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views, tabs and adapters must exist before search or loadInitialData uses
        // them.
        initResultViews(view);
        initTabs(view);
        initRefreshLayout(view);
        initRecyclerView(view);
        initLoadingView(view);
        // A keyword from the arguments opens straight into results; otherwise history and hot
        // keywords are shown.
        if (!TextUtils.isEmpty(initialKeyword)) {
            search(initialKeyword);
        } else {
            loadInitialData();
        }
    }

    public boolean isHistoryMode() {
        return isHistoryMode;
    }

    /**
     * 清除搜索，从历史回复.
     */
    public void resetSearch() {
        resetSearchState();
        ViewUtils.setVisibleAnimated(resultCountText, false);
        try {
            ViewUtils.setVisibleAnimated(tabLayout, false);
            // The listener is detached while tab 0 is selected and the titles are rewritten, so no
            // onTabSelected fetch runs during the reset.
            tabLayout.setOnTabSelectedListener(null);
            TabLayout.Tab defaultTab = tabLayout.getTabAt(0);
            defaultTab.select();
            String resultCountFormat = getString(R.string.synthesis_text);
            // Formatting with an empty string clears the counts from the tab titles.
            tabLayout.getTabAt(0).setText(String.format(resultCountFormat, ""));
            resultCountFormat = getString(R.string.search_train_count_format);
            tabLayout.getTabAt(1).setText(String.format(resultCountFormat, ""));
            resultCountFormat = getString(R.string.course_package_count_format);
            tabLayout.getTabAt(2).setText(String.format(resultCountFormat, ""));
            resultCountFormat = getString(R.string.lecturer_count_format);
            tabLayout.getTabAt(3).setText(String.format(resultCountFormat, ""));
            tabLayout.setOnTabSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewUtils.setVisibleAnimated(noResultContainer, false);
        recyclerView.setAdapter(historyAdapter);
        reloadHistory();
        historyAdapter.updateHistory(searchHistory);
        // Set last; from here the scroll listener stops paging and refresh reloads history.
        isHistoryMode = true;
    }

    @Override
    public void onSearchClick() {
        // Writes an empty string, which erases the stored history; reloading then yields an empty
        // array for the adapter.
        setConfigString(historyKey, "");
        loadSearchHistory();
        historyAdapter.updateHistory(searchHistory);
    }

    @Override
    public void onBusinessSuccess(ArrayList<ICourseItem> courseList) {
        setTabsEnabled(true);
        setWaitGone(loadingView, recyclerView);
        dismissKeyboard();
        // canScrollMore returns isLoadingMore, so the footer is removed only when this response
        // answers a page load.
        if (canScrollMore()) {
            removeFooterView();
        }
        if (!showAllResults && courseList != null) {
            // Example: 8 items have index 5 removed three times, leaving the first 5.
            while (courseList.size() > 5) {
                courseList.remove(5);
            }
        }
        // Merging applies to preview responses and to the first page of the course tab; later full
        // pages are shown as returned.
        if (!showAllResults || (currentPage == 1 && currentType == SearchType.COURSE)) {
            int insertPosition = 0;
            // Middle courses go after the second item, after the first if there is only one, or at
            // the start; a null list becomes empty.
            if (courseList != null && courseList.size() >= 2) {
                insertPosition = 2;
            } else if (courseList != null && courseList.size() == 1) {
                insertPosition = 1;
            } else if (courseList == null) {
                courseList = new ArrayList<ICourseItem>();
            }
            // Bottom courses are used only when the response itself is empty.
            if (courseList.size() == 0 && bottomCourses != null) {
                courseList.addAll(bottomCourses);
            }
            // Example: response [a,b,c], middle [m], top [t] becomes [a,b,m,c], then [t,a,b,m,c].
            if (middleCourses != null) {
                courseList.addAll(insertPosition, middleCourses);
            }
            if (topCourses != null) {
                courseList.addAll(0, topCourses);
            }
            courseAdapter.setLecturers(typeDataMap.get(currentType));
        }
        // The result replaces the current tab's list; any type other than COURSE or TRAIN is
        // stored as the package list.
        if (currentType == SearchType.COURSE) {
            this.courseList = courseList;
            courseAdapter.setSortKey("综合");
            courseAdapter.replaceData(this.courseList);
        } else if (currentType == SearchType.TRAIN) {
            this.trainList = courseList;
            courseAdapter.setSortKey("精品班");
            courseAdapter.replaceData(this.trainList);
        } else {
            this.coursePackageList = courseList;
            courseAdapter.setSortKey("专题");
            courseAdapter.replaceData(this.coursePackageList);
        }
        isLoadingMore = false;
        setRefreshingState(false);
        // With all results shown, the panel appears only for an empty list and hides its divider;
        // in preview mode it is always shown.
        if (showAllResults) {
            if (courseList == null || courseList.size() == 0) {
                showNoResult();
                ViewUtils.setVisibleAnimated(noResultDivider, false);
            } else {
                ViewUtils.setVisibleAnimated(noResultContainer, false);
            }
        } else {
            showNoResult();
        }
    }

    @Override
    public void onSuggestionSelected(String suggestion) {
        // Clears lecturer data before searching the suggestion, then tells the host which keyword
        // was searched.
        courseAdapter.setLecturers((ArrayList<Lecturer>)null);
        search(suggestion);
        if (searchChangeListener != null) {
            searchChangeListener.onKeywordSearched(suggestion);
        }
    }

    @Override
    public String getSearchType() {
        // Returns the type's numeric code as text, e.g. TRAIN gives "4".
        return currentType.toString();
    }

    /**
     * 开始搜索.
     */
    public void search(@NonNull String keyword) {
        this.keyword = keyword;
        // The keyword reaches both adapters and the history before resetSearchState clears the
        // rest; history is saved even when offline.
        courseAdapter.setTagText(this.keyword);
        lecturerAdapter.setKeyWord(this.keyword);
        saveSearchHistory(keyword);
        resetSearchState();
        setRefreshingState(true);
        if (CheckUtils.isNetworkAvailable(getActivity())) {
            isHistoryMode = false;
            // The course adapter is shown because resetSearchState has just selected the course
            // tab.
            recyclerView.setAdapter(courseAdapter);
            doNetworkSearch();
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_not_connected),
                    Toast.LENGTH_SHORT).show();
            setRefreshingState(false);
        }
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void scrollTo(int position) {

    }

    @Override
    public void setAllResultsShown(boolean allResultsShown) {
        // Stored under the type current at the time of the call.
        allResultsShownMap.put(currentType, allResultsShown);
        showAllResults = allResultsShown;
        ViewUtils.setVisibleAnimated(tabLayout, true);
    }

    @Override
    public String getEncodedKeyword() {
        // The character class matches the ideographic space U+3000, '|' and the ASCII space; e.g.
        // "java basics" becomes "java+basics", and null gives "".
        return this.keyword == null ? "" : this.keyword.replaceAll("[\u3000| ]", "+");
    }

    @Override
    public void onLecturersLoaded(ArrayList<Lecturer> lecturers) {
        setTabsEnabled(true);
        setWaitGone(loadingView, recyclerView);
        dismissKeyboard();
        this.lecturers = lecturers;
        if (canScrollMore()) {
            removeFooterView();
        }
        // Full mode shows the lecturer list; preview mode shows only course groups, ordered top,
        // middle, bottom by the prepends below.
        if (showAllResults) {
            lecturerAdapter.replaceData(this.lecturers);
        } else {
            ArrayList<ICourseItem> courseAndLecturers =
                    new ArrayList<ICourseItem>();
            if (bottomCourses != null) {
                courseAndLecturers.addAll(bottomCourses);
            }
            if (middleCourses != null) {
                courseAndLecturers.addAll(0, middleCourses);
            }
            if (topCourses != null) {
                courseAndLecturers.addAll(0, topCourses);
            }
            lecturerAdapter.setCourseItems(courseAndLecturers);
        }
        isLoadingMore = false;
        setRefreshingState(false);
        // An empty or null lecturer list shows the no-result panel without its divider.
        if (this.lecturers == null || this.lecturers.size() == 0) {
            showNoResult();
            ViewUtils.setVisibleAnimated(noResultDivider, false);
        } else {
            ViewUtils.setVisibleAnimated(noResultContainer, false);
        }
    }

    private void initTabs(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.result_tabs);
        // Tab order here fixes positions 0 to 3 used by onTabSelected, tabTitles and
        // onTabCountsLoaded; tab 0 starts selected and counts start blank.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.synthesis_text), true);
        tabLayout.addTab(tabLayout.newTab().setText(
                String.format(getString(R.string.search_train_count_format), "")));
        tabLayout.addTab(tabLayout.newTab().setText(
                String.format(getString(R.string.course_package_count_format), "")));
        tabLayout.addTab(tabLayout.newTab().setText(
                String.format(getString(R.string.lecturer_count_format), "")));
        tabLayout.setOnTabSelectedListener(this);
    }

    private void initResultViews(View view) {
        resultCountText = (TextView) view.findViewById(R.id.search_result_count_tv);
        noResultContainer = view.findViewById(R.id.search_not_match_container);
        noResultText = (TextView) view.findViewById(R.id.search_not_match_text);
        noResultDivider = view.findViewById(R.id.search_not_match_split);
    }

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.search_fl_swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.color_scheme_1_1,
                R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnTouchListener(this);
    }


    @Override
    public boolean canScrollMore() {
        // Reports whether a page load is in progress.
        return isLoadingMore;
    }

    /**
     * 保存搜索历史.
     */
    private void saveSearchHistory(CharSequence keyword) {
        // Reloading first means duplicates are checked against what is actually stored.
        loadSearchHistory();
        StringBuilder history = new StringBuilder();
        if (searchHistory != null) {
            for (String history1 : searchHistory) {
                // A keyword already in the history returns at once, leaving the stored order
                // unchanged.
                if (history1.equals(keyword)) {
                    return;
                }
            }
            history.append(keyword);
            int length = searchHistory.length;

            int i = 0;
            // The new keyword plus at most 9 older non-empty entries: with k1..k10 stored, saving
            // x gives x,k1,...,k9.
            if (length > 9) {
                length = 9;
            }

            for (;i<length; ++i) {
                if(!TextUtils.isEmpty(searchHistory[i])){
                    history.append(separator);
                    history.append(searchHistory[i]);
                }
            }
        }
        setConfigString(historyKey, history.toString());
    }

    @Override
    public void onKeywordsLoaded(String[] keys) {
        setRefreshingState(false);
        setWaitGone(loadingView, recyclerView);
        // Passes the history loaded earlier by loadInitialData together with the hot keywords.
        this.historyAdapter.updateHistoryAndHotKeys(searchHistory, keys);
    }

    /**
     * 更新页数
     */
    @Override
    public void onPageCountLoaded(int coursePages, int trainPages, int lecturerPages) {
        // -1 means no lecturer count was supplied; the course and train page counts are not used
        // here.
        if (lecturerPages != -1) {
            maxPage = lecturerPages;
        }
    }

    @Override
    public void onTabCountsLoaded(String classCount, String specialTopicCount, String lecturerCount, String courseCount) {
        try {
            tabLayout.getTabAt(0).setText(String.format(getString(R.string.synthesis_text), courseCount));
            tabLayout.getTabAt(1).setText(String.format(getString(R.string.search_train_count_format), classCount));
            tabLayout.getTabAt(2).setText(String.format(getString(R.string.course_package_count_format), specialTopicCount));
            tabLayout.getTabAt(3).setText(String.format(getString(R.string.lecturer_count_format), lecturerCount));

            //结果Count设置
            tabTitles.put(0, courseCount);
            tabTitles.put(1, classCount);
            tabTitles.put(2, specialTopicCount);
            tabTitles.put(3, lecturerCount);

            // The result-count line is hidden when the course count is empty or "0"; otherwise it
            // shows the selected tab's count.
            if (TextUtils.isEmpty(courseCount) || "0".equals(courseCount)) {
                ViewUtils.setVisibleAnimated(resultCountText, false);
            } else {
                ViewUtils.setVisibleAnimated(resultCountText, true);
                updateResultCount(tabTitles.get(tabLayout.getSelectedTabPosition()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cacheSearchResults(ArrayList<Lecturer> lecturers, ArrayList<ICourseItem> topCourses, ArrayList<ICourseItem> middleCourses, ArrayList<ICourseItem> bottomCourses) {
        // Lecturers are filed under the type current at call time, while the three course groups
        // are overwritten whatever the type.
        typeDataMap.put(currentType, lecturers);
        this.topCourses = topCourses;
        this.middleCourses = middleCourses;
        this.bottomCourses = bottomCourses;
    }


    /**
     * 搜索类型.
     */
    public enum SearchType {
        /**
         * Codes 1 to 4 are what toString, and so getSearchType, report for each type.
         */
        COURSE(1), COURSE_PACKAGE(2), LECTURER(3), TRAIN(4);

        private final int code;

        private SearchType(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return String.valueOf(code);
        }
    }

    /**
     * 搜索监听接口.
     */
    public interface OnSearchChangeListener {
        /**
         * 隐藏键盘
         * */
        void hideKeyboard();

        /**
         * 搜索
         * */
        void onKeywordSearched(String keyword);
    }




}
