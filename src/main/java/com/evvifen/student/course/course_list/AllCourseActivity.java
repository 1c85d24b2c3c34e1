/*
 * Shows a paged, filterable course list under a toolbar and a header that collapses as the list
 * scrolls. Intent extras seed the category, condition, difficulty and sort state, and the filter
 * panel is a CourseFilterFragment whose callbacks change that state and reload from page 1. Each
 * page is asked for through the presenter, which reads the current state back through this view's
 * getters and answers through callbacks such as onBusinessSuccess, onBusinessFailed, selectTab and
 * the category list methods. Scrolling both pages the list, through initViews, and slides the
 * header by changing scrollOffset, headerState and headerScrollEnabled.
 */
package com.evvifen.student.course.course_list;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.recyclerview.HidingScrollListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

public class AllCourseActivity extends BaseCompatActivity implements View.OnClickListener,
        CourseListContract.FullListView,
        CourseFilterFragment.OnFilterChangeListener {

    private FrameLayout filterContainer;
    private CheckBox cateButton, sortButton, filterButton;
    private CourseFilterFragment filterFragment;
    private Toolbar toolbar;
    private View searchImage;
    private TextView toolbarTitle;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    private AllCourseAdapter adapter;
    private HidingScrollListener scrollListener;
    private LinearLayout headerLayout;
    private TextView filterHeader, chargingHeader;

    /**
     * Holds the most recent header slide animation so a scroll back to the top can cancel it.
     */
    private ViewPropertyAnimator headerAnimator;
    /**
     * Starts as null and is set only when a header show or hide animation ends, so onScrolledUp
     * cannot hide the header until a show animation has finished once.
     */
    private HeaderState headerState;

    /**
     * One-based page number of the last page requested; the load-more path advances it and a
     * failed load-more rolls it back.
     */
    private int pageIndex = 1;
    private String oneName, twoName;
    /**
     * currentCondition, hardId, sortId and currentCategoryId are the filter values the presenter
     * reads back through the getters below.
     */
    private int oneId, twoId, sortId = 0, hardId, currentCondition, currentCategoryId;
    private int totalPages;
    /**
     * scrollOffset is how far, in pixels, the header is shifted up; the scroll handlers keep it
     * between 0 and headerHeight.
     */
    private int headerHeight, scrollOffset;
    private String chargingText;
    private ArrayList<Course> courses = new ArrayList<>();
    /**
     * loadingMore blocks a second load-more request while one is in flight; filterChanged is true
     * from a filter change until the next load-more, refresh or retry clears it.
     */
    private boolean loadingMore, headerScrollEnabled = false, filterChanged = false;

    private final CourseListContract.Presenter presenter = new CourseListPresenter(this);
    private boolean suppressProgress = false;
    /**
     * Starts true, is set true again by pull-to-refresh, and is cleared by any of the category
     * list callbacks; isExpanded reports it.
     */
    private boolean categoryLoadPending = true;

    private enum HeaderState {
        HEADER_ALL_SHOW, HEADER_ALL_HIDE
    }

    public static final String ONE_ID_KEY = "oneId";
    public static final String TWO_ID_KEY = "twoId";
    public static final String ONE_NAME_KEY = "oneName";
    public static final String TWO_NAME_KEY = "twoName";
    public static final String ONE_CATEGORY_KEY = "oneCategory";
    public static final String HARD_ID_KEY = "hardId";
    public static final String SORT_ID_KEY = "sortId";
    public static final String CONDITION_KEY = "condition";

    /**
     * Registers a one-shot layout listener, since heights are only known after layout. The
     * charging line is counted only while it is visible, so the adapter's header space and the
     * refresh spinner both match what is shown.
     */
    private void listenHeaderLayout() {
        ViewTreeObserver vto = headerLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (chargingHeader.getVisibility() == View.VISIBLE) {
                    headerHeight = headerLayout.getHeight();
                } else {
                    headerHeight = filterHeader.getHeight();
                }
                adapter.setHeaderHeight(headerHeight);
                // The spinner starts just below the header and ends one toolbar height further;
                // for example, with a 120 px header and a 56 px toolbar it runs from 120 to 176.
                swipeRefreshLayout.setProgressViewOffset(false, headerHeight, headerHeight + toolbar.getHeight());
                // The listener removes itself after the first layout, choosing the removal method
                // by API level because the newer one exists only from Jelly Bean on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    vto.removeOnGlobalLayoutListener(this);
                } else {
                    vto.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Sets the sort button text to the name of the first category whose id string equals sortId;
     * for example, sortId 2 matches id "2". If none match, the text is left as it is.
     */
    private void updateSortButtonText(ArrayList<Category> categories) {
        for (Category category : categories) {
            if (TextUtils.equals(category.getId(), "" + sortId)) {
                sortButton.setText(category.getName());
                break;
            }
        }
    }

    /**
     * Condition values 0 to 4 each select a title; any other value leaves the current title in
     * place.
     */
    private void setTitleByCondition(int flag) {
        if (flag == 0) {
            toolbarTitle.setText(R.string.course_list);
        } else if (flag == 1) {
            toolbarTitle.setText(R.string.free_course_text);
        } else if (flag == 2) {
            toolbarTitle.setText(R.string.vip_course_text);
        } else if (flag == 3) {
            toolbarTitle.setText(R.string.vip_course_limit_free);
        } else if (flag == 4) {
            toolbarTitle.setText(R.string.vip_discount);
        }
    }

    private void requestPage(int page) {
        presenter.onTabSelected(page);
    }

    /**
     * Checks connectivity first: with a network it shows the loading state and requests the
     * current page, otherwise it shows the network-state view in place of the list.
     */
    private void tryLoadPage() {
        try {
            if (CheckUtils.isNetworkAvailable(this)) {
                showLoading2();
                requestPage(pageIndex);
            } else {
                showNetStateView(loadingView, swipeRefreshLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting filterChanged makes hasMore() true, so the next onBusinessSuccess slides the header
     * back into view; onNetworkChanged(true) starts the refresh spinner for the reload.
     */
    private void resetAndReload() {
        pageIndex = 1;
        filterChanged = true;
        requestPage(pageIndex);
        onNetworkChanged(true);
    }

    /**
     * Unchecks all three filter buttons as well as hiding the panel, so the next tap on any button
     * opens it again.
     */
    private void collapseFilter() {
        hideFilterContainer();
        cateButton.setChecked(false);
        sortButton.setChecked(false);
        filterButton.setChecked(false);
    }

    private void hideFilterContainer() {
        filterContainer.setVisibility(View.GONE);
    }

    /**
     * Slides the header up by its full measured height over 400 ms; a cancel puts it back at
     * translation 0 and does not mark it hidden.
     */
    private void hideHeaderLayout() {
        headerAnimator = headerLayout.animate();
        headerAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                headerState = HeaderState.HEADER_ALL_HIDE;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                headerLayout.setTranslationY(0);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        headerAnimator.setDuration(400).translationY(-headerHeight).start();
    }

    private void findHeaderViews() {
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        filterHeader = (TextView) findViewById(R.id.filter_header);
        chargingHeader = (TextView) findViewById(R.id.tv_charging_header);
    }


    private void initScrollListener() {
        // Drives both paging and the header: every scroll first checks whether the next page is
        // due, then lets the base listener decide among the up, down, show and hide callbacks.
        scrollListener = new HidingScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                initViews();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrolledUp(int dx, int dy) {
                // Starting to scroll up while the header is fully shown hides it, but only when dy
                // is non-zero.
                if (headerState == HeaderState.HEADER_ALL_SHOW) {
                    if (dy != 0) {
                        onHide();
                    }
                }
                // When dy is zero the offset moves by dx and is clamped at 0. For example, with a
                // 120 px header, an offset of 100 and dx of -130, the sum -30 becomes 0, and any
                // running slide animation is cancelled.
                if (scrollOffset <= headerHeight && dy == 0) {
                    scrollOffset += dx;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                        if (headerAnimator != null) {
                            headerAnimator.cancel();
                        }
                    }
                    headerLayout.setTranslationY(-scrollOffset);
                    if (headerScrollEnabled) {
                        setHeaderScrollEnabled(false);
                    }
                }
            }

            @Override
            public void onScrolledDown(int dx, int dy) {
                // The offset grows by dx and is capped at headerHeight; for example, 100 plus 50
                // with a 120 px header gives 120. The header moves only when dy is zero.
                if (scrollOffset <= headerHeight) {
                    scrollOffset += dx;
                    if (scrollOffset > headerHeight) {
                        scrollOffset = headerHeight;
                    }
                    if (dy == 0) {
                        headerLayout.setTranslationY(-scrollOffset);
                        if (headerScrollEnabled) {
                            setHeaderScrollEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void onShow() {
                // Lists of four or fewer courses keep the header fixed; show and hide act only
                // when more than four courses are loaded.
                if (courses != null && courses.size() > 4) {
                    showFilterHeader();
                    if (headerScrollEnabled) {
                        setHeaderScrollEnabled(false);
                    }
                }
            }

            @Override
            public void onHide() {
                if (courses != null && courses.size() > 4) {
                    hideHeaderLayout();
                    if (!headerScrollEnabled) {
                        setHeaderScrollEnabled(true);
                    }
                }
            }
        };
    }

    /**
     * Only a first page can be empty in this sense: the list is cleared and a notice shown. An
     * empty later page leaves the loaded list alone.
     */
    private void showEmptyResult() {
        if (pageIndex == 1) {
            courses.clear();
            showSnackbar2(recyclerView, R.string.filter_empty_result, null, null);
            adapter.setCourses(courses);
        }
    }

    /**
     * Common end of a failed load: with no courses left it falls back to the network-state view,
     * stops the spinner, releases the load-more guard and hides the adapter's loading row.
     */
    private void finishLoading() {
        if (courses == null || courses.size() < 1) {
            showNetStateView(loadingView, swipeRefreshLayout);
        }
        if (!suppressProgress) {
            onNetworkChanged(false);
        }
        loadingMore = false;
        initData2();
    }

    /**
     * The category panel is forced to half the screen height, for example 960 px on a 1920 px
     * screen; the sort and filter panels wrap their content.
     */
    private void showFilterPanel(boolean force) {
        if (force) {
            filterFragment.setContainerHeight(Resources.getSystem().getDisplayMetrics().heightPixels / 2);
        } else {
            filterFragment.setContainerHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        filterContainer.setVisibility(View.VISIBLE);
    }

    private void setHeaderScrollEnabled(boolean enabled) {
        headerScrollEnabled = enabled;
    }

    /**
     * Slides the header layout back to translation 0. The state becomes HEADER_ALL_SHOW only at
     * animation end.
     */
    private void showFilterHeader() {
        headerAnimator = headerLayout.animate();
        headerAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                headerState = HeaderState.HEADER_ALL_SHOW;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        headerAnimator.setDuration(400).translationY(0).start();
    }

    @Override
    public void onBusinessFailed(String message, String errorCode) {
        dismissDialog(loadingDialog);
        // A special error code logs the user out and reloads from page 1 instead of showing the
        // message.
        if (isSpecialErrorCode(errorCode)) {
            logout2();
            pageIndex = 1;
            tryLoadPage();
        } else {
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.faile_try_again_later);
            }
            // A failed load-more undoes its page advance. For example, if loading page 3 fails,
            // pageIndex goes back to 2, so the next scroll to the end asks for page 3 again.
            if (loadingMore && pageIndex > 1) {
                pageIndex--;
            }
            finishLoading();
            showSnackbar2(recyclerView, -1, message, null);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The Chinese string arguments below are analytics labels sent to BuriedUtils and do not
        // change behaviour.
        switch (view.getId()) {
            case R.id.toolbar_back_img:
                BuriedUtils.trackBannerClickWithImpressions("列表页", "APP列表页",
                        "顶部", 1, "按钮", "返回", 1, "返回", -1);
                finish();
                break;
            case R.id.toolbar_search_img:
                BuriedUtils.trackBannerClickWithImpressions("列表页", "APP列表页",
                        "顶部", 2, "按钮", "搜索", 1, "搜索", -1);
                IntentUtils.openSearchWithTransition(this,255,AllCourseActivity.class.getSimpleName(), new View[]{searchImage, toolbarTitle});
                break;
            case R.id.filter_container:
                collapseFilter();
                break;
            // The three filter buttons are mutually exclusive: tapping one unchecks the other two,
            // and the tapped box's new checked state decides whether the panel opens on its view
            // or closes.
            case R.id.course_list_cate_btn:
                sortButton.setChecked(false);
                filterButton.setChecked(false);
                if (cateButton.isChecked()) {
                    showFilterPanel(true);
                    filterFragment.showCateView();
                    BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页",
                            "顶部", 3, "导航", "顶部导航", 1, "课程分类", null, null);
                } else {
                    hideFilterContainer();
                }
                break;
            case R.id.course_list_sort_btn:
                cateButton.setChecked(false);
                filterButton.setChecked(false);
                if (sortButton.isChecked()) {
                    showFilterPanel(false);
                    filterFragment.showSortView();
                    BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页",
                            "顶部", 3, "导航", "顶部导航", 2, "综合排序", null, null);
                } else {
                    hideFilterContainer();
                }
                break;
            case R.id.course_list_filter_btn:
                sortButton.setChecked(false);
                cateButton.setChecked(false);
                if (filterButton.isChecked()) {
                    showFilterPanel(false);
                    filterFragment.showFinalView();
                    BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页",
                            "顶部", 3, "导航", "顶部导航", 3, "筛选", null, null);
                } else {
                    hideFilterContainer();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_course_list);
        Intent i = getIntent();

        // The first-level category comes either from separate id and name extras or, when no id
        // extra is given, from a serialized Category.
        oneId = i.getIntExtra(ONE_ID_KEY, -1);
        if (oneId != -1) {
            oneName = i.getStringExtra(ONE_NAME_KEY);
        } else {
            Category category = (Category) i.getSerializableExtra(ONE_CATEGORY_KEY);
            if (category != null) {
                oneId = StringUtils.toInt(category.getId());
                oneName = category.getName();
            }
        }
        twoName = i.getStringExtra(TWO_NAME_KEY);
        // A missing or zero second-level id falls back to the first-level id; for example, oneId 7
        // with no twoId extra gives twoId 7, which also becomes the category to load.
        twoId = i.getIntExtra(TWO_ID_KEY, oneId);
        if (twoId == 0) {
            twoId = oneId;
        }

        currentCategoryId = twoId;
        currentCondition = i.getIntExtra(CONDITION_KEY, 0);
        hardId = i.getIntExtra(HARD_ID_KEY, 0);
        sortId = i.getIntExtra(SORT_ID_KEY, 0);
        // The order matters: the scroll listener must exist before registerReceivers attaches it,
        // the refresh layout, list and loading view must exist before tryLoadPage uses them, and
        // initFilterFragment must create cateButton before its text is set below.
        initScrollListener();
        onResumeHook();
        unregisterReceivers();
        registerReceivers();
        initListeners();
        findHeaderViews();
        initFilterFragment(savedInstanceState);
        if (null != twoName) {
            cateButton.setText(twoName);
        } else if (null != oneName) {
            cateButton.setText(oneName);
        } else {
            oneName = getString(R.string.all_text);
        }
        setTitleByCondition(currentCondition);
        tryLoadPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Saves the filter fragment so initFilterFragment can reuse it after recreation instead of
        // building a new one with the intent's values.
        if (filterFragment != null && filterFragment.isAdded()) {
            fragmentManager.putFragment(outState, "CourseFilterFragment", filterFragment);
        }
    }

    @Override
    public void onConfirm() {
        collapseFilter();
        BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页",
                "顶部", 3, "导航", "顶部导航", 4, "确认", null, null);
    }

    @Override
    protected void initViews() {
        int childCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // request the next page once the last item becomes visible
        if (!loadingMore && pageIndex < totalPages) {
            if (childCount + firstVisibleItem >= itemCount) {
                loadingMore = true;
                int nextPage = pageIndex + 1;
                try {
                    pageIndex = nextPage;
                    adapter.setLoading(true);
                    // A page that is only appended is not a filter change, so the header is not
                    // forced back into view.
                    filterChanged = false;
                    requestPage(pageIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initData2() {
        // Hides the adapter's loading row; it is shared by the success, failure and load-more
        // paths.
        if (adapter.isLoading()) {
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
                public void onClick(View view) {
                    // Retry from the network-state view reloads the current page without treating
                    // it as a filter change.
                    filterChanged = false;
                    tryLoadPage();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerReceivers() {
        recyclerView = (RecyclerView) findViewById(R.id.full_course_list_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        adapter = new AllCourseAdapter(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void unregisterReceivers() {
        // Sets up pull-to-refresh: it reloads page 1 and marks the categories as pending again, so
        // isExpanded() is true until a category callback clears it.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.full_course_list_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(colorScheme);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                filterChanged = false;
                categoryLoadPending = true;
                requestPage(pageIndex);
            }
        });
    }

    @Override
    protected void onResumeHook() {
        // Sets up the toolbar; both the back and search images are handled by onClick.
        toolbar = (Toolbar) findViewById(R.id.full_list_include_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);

        View toolbarBackImg = findViewById(R.id.toolbar_back_img);
        toolbarBackImg.setVisibility(View.VISIBLE);
        toolbarBackImg.setOnClickListener(this);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_search_text);
        searchImage = findViewById(R.id.toolbar_search_img);
        searchImage.setOnClickListener(this);
    }

    @Override
    public boolean hasMore() {
        // Reports filterChanged, which onBusinessSuccess uses to decide whether to slide the
        // header back into view.
        return filterChanged;
    }

    @Override
    public String getSortType() {
        // Hands the difficulty id to the presenter as a string.
        return String.valueOf(hardId);
    }

    @Override
    public void clearFilters() {
        showFilterHeader();
    }

    @Override
    public void onCateOneChanged(String id, String name) {
        cateButton.setText(name);
        oneName = name;
        twoName = null;
        currentCategoryId = Integer.parseInt(id);
        resetAndReload();
        BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页",
                "顶部", 3, "导航", "顶部导航", 1, "课程分类", oneName, twoName);
    }

    @Override
    public void onCateTwoChanged(String id, String name) {
        collapseFilter();
        twoName = name;
        cateButton.setText(name);
        currentCategoryId = Integer.parseInt(id);
        resetAndReload();
        BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页",
                "顶部", 3, "导航", "顶部导航", 1, "课程分类", oneName, twoName);
    }

    @Override
    protected void onNetworkChanged(boolean connected) {
        // Starts or stops the pull-to-refresh spinner; the null check covers a call before the
        // refresh layout is set up.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(connected);
        }
    }

    @Override
    public boolean isExpanded() {
        return categoryLoadPending;
    }

    @Override
    public void showMessage(String message) {
        chargingText = message;
        boolean displayText = TextUtils.isEmpty(chargingText) ? false : true;
        if (displayText) {
            chargingHeader.setVisibility(View.VISIBLE);
            chargingHeader.setText(chargingText);
        } else {
            chargingHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<Course> pageData) {
        filterHeader.setVisibility(View.VISIBLE);
        showContentView(loadingView, new View[]{swipeRefreshLayout});
        dismissDialog(loadingDialog);

        courses = pageData;
        // isVipOnly() reports loadingMore, so the loading row is hidden here whenever this
        // response answers a load-more.
        if (isVipOnly()) {
            initData2();
        }
        if (pageData != null && pageData.size() != 0) {
            adapter.setCourses(pageData);
        } else {
            showEmptyResult();
        }
        if (hasMore()) {
            clearFilters();
        }

        // A header at translation 0 or below it resets the offset, so the scroll handlers start
        // again from a fully shown header.
        if (headerLayout.getTranslationY() >= 0) {
            scrollOffset = 0;
        }

        loadingMore = false;
        if (!suppressProgress) {
            onNetworkChanged(false);
        }
    }

    @Override
    public String getCategoryId() {
        return String.valueOf(currentCondition);
    }

    @Override
    public void onHardChanged(int hardID, String name) {
        hardId = hardID;
        resetAndReload();
        BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页",
                "顶部", 3, "导航", "顶部导航", 3, "筛选", "难度", name);
    }

    @Override
    public void onSortChanged(int sortID, String name) {
        collapseFilter();
        sortButton.setText(name);
        sortId = sortID;
        collapseFilter();
        resetAndReload();
        BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页",
                "顶部", 3, "导航", "顶部导航", 2, "综合排序", name, null);
    }

    @Override
    public void showCategories(ArrayList<Category> categories) {
        if (filterFragment == null) {
            return;
        }
        filterFragment.setSortCategories(categories);
        updateSortButtonText(categories);
        categoryLoadPending = false;
    }

    @Override
    public void showSubCategories(ArrayList<Category> categories) {
        if (filterFragment == null) {
            return;
        }
        filterFragment.setConditionCategories(categories);
        categoryLoadPending = false;
    }

    @Override
    public String getKeyword() {
        return String.valueOf(sortId);
    }

    @Override
    public void showFilterOptions(ArrayList<Category> categories) {
        if (filterFragment == null) {
            return;
        }
        filterFragment.setHardCategories(categories);
        categoryLoadPending = false;
    }

    @Override
    public void setSelectedTab(int oneId) {
        ForegroundColorSpan span = new ForegroundColorSpan(getResources()
                .getColor(R.color.blue_0086ff));
        String temp = (twoName == null) ? oneName : twoName;
        String text = String.format(getString(R.string.course_filter_label), temp, oneId);
        SpannableString spaStr = new SpannableString(text);
        spaStr.setSpan(span, 1, temp.length() + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        filterHeader.setText(spaStr);
    }

    @Override
    public String getTagName() {
        return String.valueOf(currentCategoryId);
    }

    @Override
    public void selectTab(int position) {
        totalPages = position;
    }

    /**
     * Binds the panel and the three buttons, then reuses a fragment restored from saved state or
     * creates one from the intent-derived values. The listener is set in both cases because it is
     * not restored with the fragment.
     */
    private void initFilterFragment(Bundle savedInstanceState) {
        filterContainer = (FrameLayout) findViewById(R.id.filter_container);
        filterContainer.setOnClickListener(this);
        cateButton = (CheckBox) findViewById(R.id.course_list_cate_btn);
        sortButton = (CheckBox) findViewById(R.id.course_list_sort_btn);
        cateButton.setSingleLine();
        filterButton = (CheckBox) findViewById(R.id.course_list_filter_btn);
        cateButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        if (savedInstanceState != null) {
            filterFragment = (CourseFilterFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "CourseFilterFragment");
        }

        if (filterFragment == null) {
            filterFragment = CourseFilterFragment.newInstance(oneId, twoId,
                    oneName, currentCondition, hardId, sortId);
        }
        filterFragment.setOnFilterChangeListener(this);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.filter_container, filterFragment, "CourseFilterFragment")
                .commit();
    }

    @Override
    public void onConditionChanged(int conditionID, String name) {
        currentCondition = conditionID;
        setTitleByCondition(conditionID);
        resetAndReload();
        BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页",
                "顶部", 3, "导航", "顶部导航", 3, "筛选", "条件", name);
    }

    @Override
    public void showCategoryList(ArrayList<Category> categories) {
        // The header measurement is registered before the early returns, so each delivery of the
        // list re-measures the header even when nothing is passed on to the panel.
        listenHeaderLayout();
        if (filterFragment == null) {
            return;
        }
        if (categories == null || categories.size() == 0) {
            return;
        }
        // Maps each first-level id to its children, and only for categories that have at least one
        // child; for example, id "3" with two children gets an entry, while a childless category
        // gets none.
        HashMap<String, ArrayList<Category>> twoCate = new HashMap<>();
        for (Category category : categories) {
            ArrayList<Category> subCategories = category.getChildList();
            if (subCategories != null && subCategories.size() > 0) {
                twoCate.put(category.getId(), subCategories);
            }
        }
        filterFragment.setOneCategories(categories);
        filterFragment.setTwoCateMap(twoCate);
        categoryLoadPending = false;
    }

    @Override
    public boolean isVipOnly() {
        return loadingMore;
    }

}
