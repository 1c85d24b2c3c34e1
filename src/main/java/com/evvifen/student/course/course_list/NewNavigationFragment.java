/*
 * Displays a paged, filterable course list. A presenter fetches pages through loadPage and calls
 * back into this fragment with courses, page count, filter options and header text, and the
 * fragment answers its getters with the current category, condition, difficulty and sort values. A
 * child CourseFilterFragment, shown in an overlay container, reports filter changes; each change
 * resets to page one and reloads. Scrolling drives both load-more paging and a header that slides
 * up or back with animations. The header's measured height is shared by the scroll handling, the
 * adapter and the refresh spinner offset.
 */
package com.evvifen.student.course.course_list;

import android.animation.Animator;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.recyclerview.HidingScrollListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

public class NewNavigationFragment extends BaseFragment implements View.OnClickListener,
        CourseListContract.FullListView, CourseFilterFragment.OnFilterChangeListener {

    public static final String TAG = NewNavigationFragment.class.getSimpleName();

    /**
     * Set only when a header slide animation finishes. It starts as null, so the hide-on-scroll
     * check in onScrolledUp stays inactive until showHeader has completed once.
     */
    private enum HeaderState {HEADER_ALL_SHOW, HEADER_ALL_HIDE}

    public static final String KEY_TWO_ID               = "twoId";
    public static final String KEY_TWO_NAME             = "twoName";
    public static final String KEY_ONE_ID               = "oneId";
    public static final String KEY_ONE_NAME             = "oneName";
    public static final String KEY_CONDITION            = "condition";
    public static final String KEY_SORT_ID              = "sortId";
    public static final String KEY_HARD_ID              = "hardId";
    public static final String KEY_ONE_CATEGORY         = "oneCategory";

    /**
     * These filter selections are passed to CourseFilterFragment.newInstance and returned as
     * strings by the contract getters further down.
     */
    private int                 sortType = 0;
    private int                 hardId;
    private int                 condition;
    private int                 oneCategoryId;
    private String              oneCategoryName;
    private String              twoCategoryName;
    /**
     * One-based page index; it is bumped for load-more and rolled back by one when that load
     * fails.
     */
    private int                 currentPage = 1;
    private HidingScrollListener mHidingScrollListener;
    private SwipeRefreshLayout  swipeRefresh;
    private RecyclerView        recyclerView;
    private LoadingView         loadingView;
    private AllCourseAdapter    adapter;
    private LinearLayoutManager layoutManager;
    private int                 sourceType;
    private int                 typeId;
    private Toolbar             toolbar;
    private TextView            titleView;
    private View                searchImg;
    private boolean             loadingMore;
    /**
     * Set through selectTab. While it stays 0, currentPage 1 is already >= maxPage, so no
     * load-more starts.
     */
    private int                 maxPage;
    private ArrayList<Course>   courses = new ArrayList<>();
    private LinearLayout        headerLayout;
    private TextView            filterHeader, chargingHeader;
    private ViewPropertyAnimator mRollHeaderAnim;
    private HeaderState         mCurrentLayoutState;
    /**
     * Pixel height the header slides by; measureHeader computes it after layout, and it is zero
     * until then.
     */
    private int                 headerHeight;
    private boolean             headerHidden =false;
    /**
     * True only for loads started by reloadFirstPage. hasMore returns it, so a successful reload
     * slides the header back into view.
     */
    private boolean             reloadFromFirst =false;
    /**
     * Built with this fragment as its view, so its results come back through the FullListView
     * callbacks below.
     */
    private final CourseListContract.Presenter presenter = new CourseListPresenter(this);

    //filter
    private FrameLayout         filterContainer;
    private CourseFilterFragment filterFragment;
    private CheckBox            cateBtn, sortBtn, filterBtn;
    /**
     * While true, finishLoading and onBusinessSuccess leave the refresh spinner running.
     */
    private boolean             swipeTriggered = false;
    /**
     * Returned by isExpanded. Swipe refresh sets it to true, and every filter-data callback clears
     * it.
     */
    private boolean             filterPending = true;
    private String tipText;
    private int[] swipeColors = new int[]{R.color.color_scheme_1_1, R.color.color_scheme_1_2,
            R.color.color_scheme_1_3, R.color.color_scheme_1_4};
    /**
     * Upward header translation in pixels tracked during scrolling; onScrolledDown caps it at
     * headerHeight and onScrolledUp floors it at 0.
     */
    private int scrollOffset = 0;

    /**
     * Closes the overlay and unchecks all three toggle buttons, so no button stays highlighted
     * after a selection.
     */
    private void resetFilterButtons() {
        hideFilterContainer();
        cateBtn.setChecked(false);
        sortBtn.setChecked(false);
        filterBtn.setChecked(false);
    }

    /**
     * Used after a filter change. It restarts at page 1 and flags reloadFromFirst so the success
     * callback re-shows the header. It shows the spinner directly because no swipe started this
     * load.
     */
    private void reloadFirstPage() {
        currentPage = 1;
        reloadFromFirst = true;
        loadPage(currentPage);
        showSwipeRefresh(true);
    }

    private void hideFilterContainer() {
        filterContainer.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_all_course_list, container, false);
        return view;
    }

    /**
     * Slides the header up by its measured height over 400 ms. headerLayout.animate() returns the
     * view's single animator, so this listener replaces the one set by showHeader. A cancel snaps
     * the header back to translation 0.
     */
    private void hideHeader() {
        mRollHeaderAnim = headerLayout.animate();
        mRollHeaderAnim.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentLayoutState = HeaderState.HEADER_ALL_HIDE;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                headerLayout.setTranslationY(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mRollHeaderAnim.setDuration(400).translationY(-headerHeight).start();
    }

    private void initScrollListener() {
        // Every scroll event first checks for load-more, then lets HidingScrollListener dispatch
        // to the direction and show/hide callbacks below.
        mHidingScrollListener = new HidingScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScrollLoading();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrolledUp(int dx, int dy) {
                // With the header fully shown, any vertical movement starts the hide animation.
                if (mCurrentLayoutState == HeaderState.HEADER_ALL_SHOW) {
                    if (dy != 0) {
                        onHide();
                    }
                }

                // The translation below follows dx only, only when dy is 0, and stops once the
                // offset has passed headerHeight.
                if (scrollOffset > headerHeight || dy != 0) {
                    return;
                }

                scrollOffset += dx;

                // Example: offset 10 and dx -15 give -5, which clamps to 0. A running slide is
                // cancelled, and the cancel listener set in hideHeader resets the translation to
                // 0.
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                    if (mRollHeaderAnim != null) {
                        mRollHeaderAnim.cancel();
                    }
                }

                headerLayout.setTranslationY(-scrollOffset);
                if (headerHidden) {
                    setHeaderHidden(false);
                }
            }

            @Override
            public void onScrolledDown(int dx, int dy) {
                // Example with headerHeight 120: offset 100 plus dx 50 gives 150, clamped to 120.
                // The offset is kept even when dy is non-zero, but the translation is applied only
                // when dy is 0.
                if (scrollOffset > headerHeight) {
                    return;
                }
                scrollOffset += dx;
                if (scrollOffset > headerHeight) {
                    scrollOffset = headerHeight;
                }
                if (dy != 0) {
                    return;
                }
                headerLayout.setTranslationY(-scrollOffset);
                if (headerHidden) {
                    setHeaderHidden(false);
                }
            }

            @Override
            public void onShow() {
                // Lists of four or fewer courses keep the header where it is; onHide applies the
                // same limit.
                if (courses == null || courses.size() <= 4) {
                    return;
                }
                showHeader();
                if (headerHidden) {
                    setHeaderHidden(false);
                }
            }

            @Override
            public void onHide() {
                if (courses == null || courses.size() <= 4) {
                    return;
                }

                hideHeader();
                if (!headerHidden) {
                    setHeaderHidden(true);
                }
            }
        };
    }

    /**
     * Only a first page clears the list and shows the empty-result message. An empty later page
     * leaves the courses already on screen in place.
     */
    private void showEmptyCourses() {
        if (currentPage == 1) {
            courses = new ArrayList<>();
            showSnackBar(recyclerView,"暂无课程，请尝试筛选其他课程",null,null);
            adapter.setCourses(courses);
        }
    }

    /**
     * Used on failure. It shows the network-state view when no courses are on screen, stops the
     * spinner, clears loadingMore and removes the footer.
     */
    private void finishLoading() {
        if (courses == null || courses.size() < 1) {
            showNetWorkState(loadingView, swipeRefresh);
        }
        if (!swipeTriggered) {
            showSwipeRefresh(false);
        }
        loadingMore = false;
        removeFooterView();
    }

    private void setHeaderHidden(boolean hiddenOrShow) {
        headerHidden =hiddenOrShow;
    }

    /**
     * Waits for the next layout pass so the heights are real. With the tip header visible the
     * whole header height is used, otherwise only the filter line's. The height goes to the
     * adapter and pushes the refresh spinner below the header. The listener removes itself after
     * one run, choosing the removal method by API level.
     */
    private void measureHeader() {
        ViewTreeObserver vto = headerLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (chargingHeader.getVisibility() == View.VISIBLE) {
                    headerHeight = headerLayout.getHeight();
                } else {
                    headerHeight = filterHeader.getHeight();
                }
                adapter.setHeaderHeight(headerHeight);
                swipeRefresh.setProgressViewOffset(false, headerHeight,
                        headerHeight + toolbar.getHeight());

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    vto.removeOnGlobalLayoutListener(this);
                } else {
                    vto.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Slides the header back to 0 over 400 ms, replacing the hide listener; only the end of this
     * animation marks the header as fully shown.
     */
    private void showHeader() {
        mRollHeaderAnim = headerLayout.animate();
        mRollHeaderAnim.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentLayoutState = HeaderState.HEADER_ALL_SHOW;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mRollHeaderAnim.setDuration(400).translationY(0).start();
    }

    /**
     * Sets the sort button label from the first category whose id matches sortType as text, e.g.
     * sortType 2 matches id "2". With no match the label stays as it is.
     */
    private void selectSortLabel(ArrayList<Category> sortCategories) {
        for (Category category : sortCategories) {
            if (TextUtils.equals(category.getId(), sortType + "")) {
                sortBtn.setText(category.getName());
                break;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initScrollListener must run before initRecyclerView, which registers
        // mHidingScrollListener. The toolbar and filter views must exist before the button text
        // and title are set below.
        initScrollListener();
        initToolBar(view);
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initHeaderViews(view);
        initFilterViews(view, savedInstanceState);


        // A second-level name wins over a first-level one for the button label. With neither,
        // oneCategoryName becomes the "all" string, which keeps setSelectedTab's name non-null.
        if (twoCategoryName != null) {
            cateBtn.setText(twoCategoryName);
        } else if (oneCategoryName != null) {
            cateBtn.setText(oneCategoryName);
        } else {
            oneCategoryName = getString(R.string.all_text);
        }
        setTitleByType(condition);
        requestData();
    }

    private void initHeaderViews(View view) {
        headerLayout = (LinearLayout) view.findViewById(R.id.ll_header);
        filterHeader = (TextView) view.findViewById(R.id.filter_header);
        chargingHeader = (TextView) view.findViewById(R.id.tv_charging_header);
    }

    /**
     * The fragment is looked up in saved state under the same tag the transaction uses; a new one
     * is built from the current filter values only when none is found. The listener is attached in
     * both cases, and replace keeps a single filter fragment in the container.
     */
    private void initFilterViews(View view, Bundle savedInstanceState) {
        filterContainer = (FrameLayout) view.findViewById(R.id.filter_container);
        filterContainer.setOnClickListener(this);
        cateBtn = (CheckBox) view.findViewById(R.id.course_list_cate_btn);
        sortBtn = (CheckBox) view.findViewById(R.id.course_list_sort_btn);
        filterBtn = (CheckBox) view.findViewById(R.id.course_list_filter_btn);
        cateBtn.setOnClickListener(this);
        sortBtn.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
        if (savedInstanceState != null) {
            filterFragment = (CourseFilterFragment) getChildFragmentManager().getFragment(savedInstanceState, "CourseFilterFragment");
        }
        if (filterFragment == null) {
            filterFragment = CourseFilterFragment.newInstance(sourceType, typeId, oneCategoryName, condition, hardId, sortType);
        }
        filterFragment.setOnFilterChangeListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.filter_container, filterFragment, "CourseFilterFragment").commit();
    }

    /**
     * A tap on the loading view retries the current page without the header reset that
     * reloadFirstPage requests.
     */
    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    reloadFromFirst = false;
                    requestData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.full_course_list_swiperefresh);
        swipeRefresh.setColorSchemeResources(swipeColors);
        // Pull-to-refresh returns to page 1 and sets filterPending, so isExpanded reports true
        // again. reloadFromFirst stays false, so the header is not re-shown on success, and the
        // layout is already showing its own spinner.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        currentPage = 1;
                        reloadFromFirst = false;
                        filterPending = true;
                        loadPage(currentPage);
                    }
                }
        );
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.full_course_list_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new AllCourseAdapter(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(mHidingScrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initToolBar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.full_list_include_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        View backImg = view.findViewById(R.id.toolbar_back_img);
        backImg.setVisibility(View.GONE);
        backImg.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.toolbar_search_text);
        searchImg = view.findViewById(R.id.toolbar_search_img);
        searchImg.setOnClickListener(this);
    }

    /**
     * The three CheckBox buttons act as mutually exclusive tabs: a tap unchecks the other two. The
     * box has already toggled when onClick runs, so a checked box opens its panel and an unchecked
     * one closes it. A tap on the container area outside the panel closes everything.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_search_img:
                BuriedUtils.trackBannerClickWithImpressions("列表页", "APP列表页", "顶部", 2, "按钮", "搜索", 1, "搜索", -1);
                IntentUtils.openSearchWithTransition(getActivity(), 255, NewNavigationFragment.class.getSimpleName(),
                        new View[] {searchImg, titleView});
                break;
            case R.id.course_list_cate_btn:
                sortBtn.setChecked(false);
                filterBtn.setChecked(false);
                if (cateBtn.isChecked()) {
                    showFilterPanel(true);
                    filterFragment.showCateView();
                    BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页", "顶部", 3, "导航", "顶部导航", 1, "课程分类", null, null);
                } else {
                    hideFilterContainer();
                }
                break;
            case R.id.course_list_sort_btn:
                cateBtn.setChecked(false);
                filterBtn.setChecked(false);
                if (sortBtn.isChecked()) {
                    showFilterPanel(false);
                    filterFragment.showSortView();
                    BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页", "顶部", 3, "导航", "顶部导航", 2, "综合排序", null, null);
                } else {
                    hideFilterContainer();
                }
                break;
            case R.id.course_list_filter_btn:
                sortBtn.setChecked(false);
                cateBtn.setChecked(false);
                if (filterBtn.isChecked()) {
                    showFilterPanel(false);
                    filterFragment.showFinalView();
                    BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页", "顶部", 3, "导航", "顶部导航", 3, "筛选", null, null);
                } else {
                    hideFilterContainer();
                }
                break;
            case R.id.filter_container:
                resetFilterButtons();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The category panel takes half the screen height from the system display metrics, e.g. 1920
     * px gives 960. The sort and filter panels wrap their content.
     */
    private void showFilterPanel(boolean isCateContainer) {
        if (isCateContainer) {
            filterFragment.setContainerHeight(Resources.getSystem().getDisplayMetrics().heightPixels / 2);

        } else {
            filterFragment.setContainerHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        filterContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Without a network, the network-state view is shown and no request is made. Otherwise the
     * loading dialog covers the request for the current page.
     */
    public void requestData() {
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                showLoadingDialog();
                loadPage(currentPage);
            } else {
                showNetWorkState(loadingView, swipeRefresh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the next page when the last visible row reaches the end of the adapter. Example: 10
     * rows on screen, first visible 40 and 50 items give 10 + 40 >= 50. loadingMore blocks
     * duplicate requests until the result arrives, and currentPage >= maxPage stops paging at the
     * last page.
     */
    @Override
    protected void onScrollLoading() {
        int count = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
        if (loadingMore) {
            return;
        }
        if (currentPage >= maxPage) {
            return;
        }
        if (count + pastVisibleItems >= totalItemCount) {
            loadingMore = true;
            currentPage++;
            try {
                // The adapter's footer shows while the page loads. reloadFromFirst is cleared so
                // the result does not re-show the header.
                adapter.setLoading(true);
                reloadFromFirst =false;
                loadPage(currentPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadPage(int page) {
        presenter.onTabSelected(page);
    }

    @Override
    protected void removeFooterView() {
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void showSwipeRefresh(boolean visible) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(visible);
        }
    }

    /**
     * Each result replaces the course list and the adapter contents. isVipOnly returns
     * loadingMore, so it is read here, before loadingMore is cleared below, to drop the load-more
     * footer. hasMore returns reloadFromFirst, and clearFilters slides the header back.
     */
    @Override
    public void onBusinessSuccess(ArrayList<Course> courses) {
        filterHeader.setVisibility(View.VISIBLE);
        setWaitGone(loadingView, swipeRefresh);
        cancelLoadingDialog(mLoadingDialog);
        this.courses = courses;
        if (isVipOnly()) {
            removeFooterView();
        }
        if (courses != null && courses.size() != 0) {
            adapter.setCourses(courses);
        } else {
            showEmptyCourses();
        }
        if (hasMore()) {
            clearFilters();
        }
        // When the header has not moved up, offset tracking starts over from zero.
        if (headerLayout.getTranslationY() >= 0) {
            scrollOffset = 0;
        }
        loadingMore = false;
        if (!swipeTriggered) {
            showSwipeRefresh(false);
        }
    }

    /**
     * An auth error code logs out and repeats the request from page 1. Other failures show the
     * message, or a default text when the message is empty.
     */
    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        cancelLoadingDialog(mLoadingDialog);
        if (isAuthError(errorCode)) {
            logout();
            currentPage = 1;
            requestData();
            return;
        }

        errorMsg = TextUtils.isEmpty(errorMsg) ? getString(R.string.faile_try_again_later) : errorMsg;
        // A failed load-more returns to the previous page, e.g. from 3 back to 2, so the next
        // scroll asks for page 3 again.
        if (loadingMore && currentPage > 1) {
            currentPage--;
        }
        finishLoading();
        showSnackBar(recyclerView, "-1", errorMsg, null);
    }

    @Override
    public void onConditionChanged(int conditionType, String categoryName) {
        condition = conditionType;
        setTitleByType(conditionType);
        reloadFirstPage();
        BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页", "顶部", 3, "导航", "顶部导航", 3, "筛选", "条件", categoryName);
    }

    @Override
    public void onHardChanged(int hardType, String hardCategory) {
        hardId = hardType;
        reloadFirstPage();
        BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页", "顶部", 3, "导航", "顶部导航", 3, "筛选", "难度", hardCategory);
    }

    /**
     * Stores the new sort type and label, closes the panel and reloads from page 1.
     */
    @Override
    public void onSortChanged(int sortId, String sortName) {
        resetFilterButtons();
        sortBtn.setText(sortName);
        sortType = sortId;
        resetFilterButtons();
        reloadFirstPage();
        BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页", "顶部", 3, "导航", "顶部导航", 2, "综合排序", sortName, null);
    }

    /**
     * Condition and difficulty changes already reload when they happen, so confirming only closes
     * the panel.
     */
    @Override
    public void onConfirm() {
        resetFilterButtons();
        BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页", "顶部", 3, "导航", "顶部导航",  4, "确认", null, null);
    }

    /**
     * Maps conditions 0 to 4 to a title; any other value leaves the title unchanged.
     */
    private void setTitleByType(int type) {
        if (type == 0) {
            titleView.setText(R.string.course_list);
        } else if (type == 1) {
            titleView.setText(R.string.free_course_text);
        } else if (type == 2) {
            titleView.setText(R.string.vip_course_text);
        } else if (type == 3) {
            titleView.setText(R.string.vip_course_limit_free);
        } else if (type == 4) {
            titleView.setText(R.string.vip_discount);
        }
    }

    @Override
    public void selectTab(int maxPage) {
        this.maxPage = maxPage;
    }

    /**
     * Returns reloadFromFirst, which is true only for a load started by reloadFirstPage.
     */
    @Override
    public boolean hasMore() {
        return reloadFromFirst;
    }

    /**
     * Returns loadingMore, which is true while a load-more request is pending.
     */
    @Override
    public boolean isVipOnly() {
        return loadingMore;
    }

    /**
     * Only slides the header back into view.
     */
    @Override
    public void clearFilters() {
        showHeader();
    }

    /**
     * A non-empty message shows the tip line in the header; an empty or null one hides it. Its
     * visibility decides which height measureHeader uses.
     */
    @Override
    public void showMessage(String message) {
        this.tipText = message;
        if (!TextUtils.isEmpty(tipText)){
            chargingHeader.setVisibility(View.VISIBLE);
            chargingHeader.setText(tipText);
        }else {
            chargingHeader.setVisibility(View.GONE);
        }
    }

    /**
     * measureHeader runs before the early returns, so the header is measured even when no
     * categories arrive. First-level categories with non-empty child lists are mapped by id to
     * those children for the second-level panel.
     */
    @Override
    public void showCategoryList(ArrayList<Category> categories) {
        measureHeader();
        if (filterFragment == null) {
            return;
        }
        if (categories == null || categories.size() == 0) {

            return;
        }
        HashMap<String, ArrayList<Category>> twoCate = new HashMap<>();
        for (Category category : categories) {
            ArrayList<Category> childList = category.getChildList();
            if (childList != null && childList.size() > 0) {
                twoCate.put(category.getId(), childList);
            }
        }
        filterFragment.setOneCategories(categories);
        filterFragment.setTwoCateMap(twoCate);
        filterPending = false;
    }

    /**
     * These contract getters return fields as decimal strings, e.g. 3 becomes "3". getTagName
     * gives oneCategoryId, getCategoryId gives condition, getSortType gives hardId and getKeyword
     * gives sortType.
     */
    @Override
    public String getTagName() {
        return String.valueOf(oneCategoryId);
    }

    @Override
    public String getCategoryId() {
        return String.valueOf(condition);
    }

    @Override
    public String getSortType() {
        return String.valueOf(hardId);
    }

    @Override
    public String getKeyword() {
        return String.valueOf(sortType);
    }

    @Override
    public void showSubCategories(ArrayList<Category> subCategories) {
        if (filterFragment == null) {
            return;
        }
        filterFragment.setConditionCategories(subCategories);
        filterPending = false;
    }

    @Override
    public void showCategories(ArrayList<Category> categories) {
        if (filterFragment == null) {
            return;
        }
        filterFragment.setSortCategories(categories);
        selectSortLabel(categories);
        filterPending = false;
    }

    @Override
    public void showFilterOptions(ArrayList<Category> filterOptions) {
        if (filterFragment == null) {
            return;
        }
        filterFragment.setHardCategories(filterOptions);
        filterPending = false;
    }

    /**
     * Returns filterPending: true after creation and after a swipe refresh, false once any
     * filter-data callback has delivered data.
     */
    @Override
    public boolean isExpanded() {
        return filterPending;
    }

    /**
     * Builds the label from the course_filter_label format with the current category name and the
     * count, then colors from index 1 up to the name length plus 3. A name of 4 characters colors
     * characters 1 to 6.
     */
    @Override
    public void setSelectedTab(int showValue) {
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_0086ff));
        String currentName = twoCategoryName != null ? twoCategoryName : oneCategoryName;
        SpannableString builder = new SpannableString(String.format(getString(R.string.course_filter_label), currentName, showValue));
        builder.setSpan(foregroundSpan, 1, currentName.length() + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        filterHeader.setText(builder);
    }

    /**
     * Picking a first-level category drops any second-level name, so the label and header fall
     * back to the first-level name. Integer.parseInt throws NumberFormatException for a
     * non-numeric id.
     */
    @Override
    public void onCateOneChanged(String categoryId, String name) {
        cateBtn.setText(name);
        oneCategoryName = name;
        this.twoCategoryName =null;
        oneCategoryId = Integer.parseInt(categoryId);
        reloadFirstPage();
        BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页", "顶部", 3, "导航", "顶部导航", 1, "课程分类", oneCategoryName, twoCategoryName);
    }

    /**
     * The second-level id is also stored in oneCategoryId, so getTagName returns whichever level
     * was picked last. oneCategoryName is kept for the tracking call.
     */
    @Override
    public void onCateTwoChanged(String twoCategoryId, String twoName) {
        resetFilterButtons();
        this.twoCategoryName = twoName;
        cateBtn.setText(twoName);
        oneCategoryId = Integer.parseInt(twoCategoryId);
        reloadFirstPage();
        BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页", "顶部", 3, "导航", "顶部导航", 1, "课程分类", oneCategoryName, twoCategoryName);
    }
}
