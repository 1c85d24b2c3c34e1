/*
 * Shows a paged ranking of courses that can be narrowed by a two-level category filter, a date
 * filter and a row of course-type tabs. Loading goes through a presenter created with this
 * activity as its view: the activity passes it a page number, and the presenter calls back with
 * courses, the page limit and the filter options, reading the current filter ids through the
 * getter overrides. Swipe-to-refresh, any filter change and the retry button reload page 1, while
 * scrolling to the end asks for the next page. The `loading`, `page` and `maxPage` fields are
 * shared by the scroll check, the success and failure callbacks and the refresh paths, so these
 * must keep them consistent.
 */
package com.evvifen.student.course.course_rank;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.tab.CustomTabLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 排行榜
 */

public class CourseRankActivity extends BaseCompatActivity implements CourseRankListContract.FullListView, CourseRankFilterFragment.OnFilterChangeListener, CustomTabLayout.OnTabSelectedListener {

    @BindView(R.id.toolbar_arrow_iv)
    ImageView toolbarArrowIv;
    @BindView(R.id.toolbar_back_img)
    ImageView toolbarBackImg;
    @BindView(R.id.toolbar_title_container)
    LinearLayout toolbarTitleContainer;
    @BindView(R.id.toolbar_search_img)
    ImageView toolbarSearchImg;
    @BindView(R.id.toolbar_search_text)
    TextView toolbarSearchText;
    @BindView(R.id.toolbar_search_has_tv)
    Toolbar toolbarSearchHasTv;
    @BindView(R.id.rv_course)
    RecyclerView rvCourse;
    @BindView(R.id.network_erro)
    TextView networkErro;
    @BindView(R.id.loading_view_progress_bar)
    ImageView loadingViewProgressBar;
    @BindView(R.id.loading_state_bar)
    RelativeLayout loadingStateBar;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.fl_filter_container)
    FrameLayout flFilterContainer;
    @BindView(R.id.tab_type)
    CustomTabLayout tabType;
    @BindView(R.id.btn_cate)
    CheckBox btnCate;
    @BindView(R.id.btn_date)
    CheckBox btnDate;
    @BindView(R.id.fl_content)
    FrameLayout flContent;

    /**
     * Icon and message handed to showEmptyDataFull when page 1 comes back with no courses.
     */
    private int emptyIconRes = R.drawable.ic_course_rank_empty;
    private int emptyMsgRes = R.string.course_rank_empty_msg;
    /**
     * Starts at 1; raised by the scroll check and lowered again when that next-page request fails.
     */
    private int page = 1;   // 当前页码

    // 特殊用途 Id
    public static final String DATE_TYPE_ID_KEY = "dateTypeId";
    public static final String COURSE_TYPE_ID_KEY = "courseTypeId";

    /**
     * Intent extra keys for the first- and second-level category ids; readIntentExtras defaults
     * any missing extra to 0.
     */
    public static final String ONE_ID_KEY = "oneId";
    public static final String TWO_ID_KEY = "twoId";

    /**
     * Cleared only by setCateList once it gets a non-empty list; isFilterLoaded returns it as is.
     */
    private boolean cateLoadPending = true;    // 课程分类是否加载完成(等待阶段)
    /**
     * Cleared when a course-type tab is selected and set again by resetCourseType;
     * isCateFilterVisible returns it.
     */
    private boolean courseTypeReset = true; // 排行榜类型是否处于重置状态
    /**
     * Cleared by setDateOptions and set again by resetDateType; isDateFilterVisible returns it.
     */
    private boolean dateTypeReset = true;   // 时间类型是否处于重置状态

    private LinearLayoutManager layoutManager;
    private ArrayList<Option> tabOptions;
    /**
     * Replaced wholesale by each successful response, so it holds whatever list the presenter last
     * delivered.
     */
    private ArrayList<Course> courses;
    private CourseRankAdapter adapter;
    private CourseRankFilterFragment filterFragment;
    private View emptyView;

    private String firstCateName;
    private String secondCateName;

    /**
     * Current filter ids, first taken from intent extras, then replaced by the option marked shown
     * in each presenter callback and by user choices.
     */
    private int subCategoryId;
    private int categoryId;
    private int dateType;
    private int courseType;

    /**
     * True only while a next-page request started from the scroll check is in flight; it blocks a
     * second one.
     */
    private boolean loading;
    private boolean silentLoading = false;  // 静默加载(加载结束时不关闭刷新控件)
    /**
     * Stays 0 until selectPage runs, and while it is 0 the check page >= maxPage stops any
     * next-page load.
     */
    private int maxPage;
    /**
     * Created during construction with this activity as its view, so it exists before onCreate
     * issues the first load.
     */
    private final CourseRankListContract.Presenter presenter = new CourseRankListPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_rank_list);
        ButterKnife.bind(this);
        // Extras are read before the filter fragment is set up, because newInstance receives the
        // category and date ids from them.
        readIntentExtras();
        initView();
        setupFilterFragment(savedInstanceState);
        // The first load runs after the views are bound, so retryLoad can show the loading view or
        // the network-state view.
        retryLoad();
    }


    private void initView() {
        // Clears the toolbar's default start and end insets so the custom title layout reaches
        // both edges.
        toolbarSearchHasTv.setContentInsetsAbsolute(0, 0);
        toolbarBackImg.setVisibility(View.VISIBLE);     // 展示返回按钮
        toolbarSearchText.setText(R.string.course_rank);    // 设置标题
        toolbarSearchImg.setVisibility(View.INVISIBLE);     // 隐藏查询按钮

        srlRefresh.setColorSchemeResources(colorScheme);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts at page 1 and goes straight to the presenter,
                // without the network check that retryLoad makes.
                page = 1;
                loadCourses(page);
            }
        });
        adapter = new CourseRankAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        rvCourse.setLayoutManager(layoutManager);
        rvCourse.setItemAnimator(new DefaultItemAnimator());
        rvCourse.setAdapter(adapter);
        rvCourse.addOnScrollListener(scrollListener);

        try {
            mLoadingView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The filter fragment is saved under the same tag that setupFilterFragment uses to restore
        // it, and only while it is attached.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) return;

        if (filterFragment != null && filterFragment.isAdded()) {
            fragmentManager.putFragment(outState, "CourseRankFilterFragment", filterFragment);
        }
    }

    /**
     * Date type 0 together with the reset flag marks that no date option has been applied since
     * the last change of category or tab.
     */
    private void resetDateType() {
        this.dateType = 0;
        this.dateTypeReset = true;
    }

    private void resetCourseType() {
        this.courseType = 0;
        this.courseTypeReset = true;
    }

    private void loadCourses(int page) {
        presenter.loadCourses(page);
    }

    /**
     * Without a connection, no request is made and only the network-state view is shown; the same
     * path serves the loading view's retry click.
     */
    private void retryLoad() {
        try {
            if (CheckUtils.isNetworkAvailable(this)) {
                showLoading2();
                loadCourses(page);
            } else {
                showNetStateView(mLoadingView, srlRefresh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshFirstPage() {
        page = 1;
        loadCourses(page);
        // Turns on the refresh spinner; success or resetLoadingState turns it off again through
        // onNetworkChanged(false).
        onNetworkChanged(true);
    }

    /**
     * Closes the panel and unchecks both toggle buttons, so neither button stays checked over a
     * hidden panel.
     */
    private void hideFilterPanel() {
        hideFilterContainer();
        btnCate.setChecked(false);
        btnDate.setChecked(false);
    }

    private void hideFilterContainer() {
        flFilterContainer.setVisibility(View.GONE);
    }

    private void readIntentExtras() {
        this.categoryId = getIntent().getIntExtra(ONE_ID_KEY, 0);
        this.subCategoryId = getIntent().getIntExtra(TWO_ID_KEY, 0);
        this.dateType = getIntent().getIntExtra(DATE_TYPE_ID_KEY, 0);
        this.courseType = getIntent().getIntExtra(COURSE_TYPE_ID_KEY, 0);
    }

    /**
     * 显示空视图（数据为空时）
     */
    private void showEmptyState() {
        // Later pages that come back empty leave the loaded list and the adapter untouched; only
        // page 1 clears them and shows the empty view.
        if (page == 1) {
            if (courses == null) courses = new ArrayList<>();
            courses.clear();
            emptyView = showEmptyDataFull(flContent, emptyView,
                    emptyIconRes, emptyMsgRes, 0);
            adapter.setCourses(courses);
        }
    }

    /**
     * 重置加载状态
     */
    private void resetLoadingState() {
        // The network-state view replaces the list only when nothing has been loaded, so a failed
        // next page keeps the rows already shown.
        if (courses == null || courses.size() < 1) {
            showNetStateView(mLoadingView, srlRefresh);
        }
        if (!silentLoading) onNetworkChanged(false);
        loading = false;
        initData2();
    }

    /**
     * 移除emptyView(若存在)
     */
    private void removeEmptyViewIfShown() {
        if (emptyView != null) {
            removeEmptyView(flContent, emptyView);
        }
    }

    /**
     * Returns the course-type reset flag.
     */
    @Override
    public boolean isCateFilterVisible() {
        return courseTypeReset;
    }

    /**
     * Returns the date type id as a decimal string, e.g. dateType 3 gives "3".
     */
    @Override
    public String getCateOneName() {
        return String.valueOf(this.dateType);
    }

    /**
     * Called by the presenter with the courses of the requested page; it hides the loading view,
     * dismisses the dialog and clears the load-more state.
     */
    @Override
    public void onBusinessSuccess(ArrayList<Course> courses) {
        showContentView(mLoadingView, new View[]{srlRefresh});
        dismissDialog(loadingDialog);

        this.courses = courses;

        // isFilterShowing returns `loading`, so this clears the adapter's load-more footer after a
        // next-page response.
        if (isFilterShowing()) {
            initData2();
        }

        if (courses == null || courses.size() == 0) {
            showEmptyState();
        } else {
            removeEmptyViewIfShown();
            adapter.setCourses(courses);
            // Only page-1 results jump back to the top; a next page keeps the current scroll
            // position.
            if (page == 1) rvCourse.scrollToPosition(0);
        }
        loading = false;
        if (!silentLoading) onNetworkChanged(false);
    }

    /**
     * Returns cateLoadPending, which stays true until categories have arrived.
     */
    @Override
    public boolean isFilterLoaded() {
        return cateLoadPending;
    }

    /**
     * Returns the course type id as a string.
     */
    @Override
    public String getCateTwoName() {
        return String.valueOf(courseType);
    }

    /**
     * A new first-level category drops the second level to id 0 with a fixed label and clears
     * course and date type before reloading page 1; the id must parse as an int or parseInt
     * throws.
     */
    @Override
    public void onCateOneChanged(String cateOneId, String cateOneName) {
        firstCateName = cateOneName;
        subCategoryId = 0;
        secondCateName = "全部";

        btnCate.setText(firstCateName + "·" + secondCateName);
        categoryId = Integer.parseInt(cateOneId);
        resetCourseType();
        resetDateType();
        refreshFirstPage();
    }

    /**
     * Returns the date reset flag.
     */
    @Override
    public boolean isDateFilterVisible() {
        return dateTypeReset;
    }

    /**
     * Returns the first-level category id as a string.
     */
    @Override
    public String getOptionTitle() {
        return String.valueOf(categoryId);
    }

    /**
     * Unlike a first-level change, this closes the filter panel, since picking a second level
     * completes the selection.
     */
    @Override
    public void onCateTwoChanged(String cateTwoId, String cateTwoName) {
        hideFilterPanel();
        secondCateName = cateTwoName;
        btnCate.setText(firstCateName + "·" + secondCateName);
        subCategoryId = Integer.parseInt(cateTwoId);
        resetCourseType();
        resetDateType();
        refreshFirstPage();
    }

    /**
     * Returns the second-level category id as a string.
     */
    @Override
    public String getCateTwoId() {
        return String.valueOf(subCategoryId);
    }

    /**
     * Applies a date option: the id and title come from the filter fragment, and course type is
     * left unchanged.
     */
    @Override
    public void onHardChanged(int id, String title) {
        hideFilterPanel();
        this.dateType = id;
        btnDate.setText(title);
        refreshFirstPage();
    }

    /**
     * Returns `loading`, i.e. whether a next-page request is in flight.
     */
    @Override
    public boolean isFilterShowing() {
        return loading;
    }

    /**
     * Load-more check, run on every scroll event. With 5 rows visible from position 15 out of 20,
     * 5 + 15 = 20 is not below 20, so page 2 is requested if maxPage allows it.
     */
    @Override
    protected void initViews() {
        int visibleCourses = layoutManager.getChildCount(); // 当前一屏展示的课程
        int totalCourses = layoutManager.getItemCount(); // 总共的课程
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();    // 当前一屏中的第一个课程

        if (loading || page >= maxPage || visibleCourses + firstVisibleItem < totalCourses)
            return;

        // Set before the request so that further scroll events return early until a callback
        // clears it.
        loading = true;
        try {
            page++;
            adapter.setLoading(true);
            loadCourses(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the adapter's load-more footer if it is showing; success and resetLoadingState both
     * call it.
     */
    @Override
    protected void initData2() {
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    /**
     * For the code that isSpecialErrorCode matches, logout2 runs and a fresh page-1 load starts;
     * every other failure goes to a message.
     */
    @Override
    public void onBusinessFailed(@Nullable String msg, String code) {
        dismissDialog(loadingDialog);

        if (isSpecialErrorCode(code)) {
            logout2();
            page = 1;
            retryLoad();
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.faile_try_again_later);
        }

        // A failed next-page request leaves the page counter on the last loaded page.
        if (loading && page > 1) page--;
        // Clears `loading`, stops the spinner and hides the footer so a later scroll can try
        // again.
        resetLoadingState();
        showSnackbar2(rvCourse, -1, msg, null);
        removeEmptyViewIfShown();
    }

    /**
     * Here the argument only drives the refresh spinner; the null check allows calls before the
     * views are bound.
     */
    @Override
    protected void onNetworkChanged(boolean isNetworkAvailable) {
        if (srlRefresh != null) {
            srlRefresh.setRefreshing(isNetworkAvailable);
        }
    }

    /**
     * Only onScrolled does work, running the load-more check after every scroll movement.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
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

    /**
     * The two filter toggles are exclusive: checking one unchecks the other, and unchecking hides
     * the panel. A tap on the container area around the filter content closes everything.
     */
    @OnClick({R.id.toolbar_back_img, R.id.toolbar_search_img, R.id.btn_cate, R.id.btn_date, R.id.fl_filter_container})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back_img:
                finish();
                break;
            case R.id.toolbar_search_img:
                // Opens search with request code 255, passes this class's simple name and shares
                // the toolbar icon and text for the transition.
                IntentUtils.openSearchWithTransition(this, 255, CourseRankActivity.class.getSimpleName(),
                        new View[]{toolbarSearchImg, toolbarSearchText});
                break;
            case R.id.btn_date:
                btnCate.setChecked(false);
                if (btnDate.isChecked()) {
                    filterFragment.showDateFilter();
                    showFilterPanel(false);
                } else {
                    hideFilterContainer();
                }
                break;
            case R.id.btn_cate:
                btnDate.setChecked(false);
                if (btnCate.isChecked()) {
                    filterFragment.showCateFilter();
                    showFilterPanel(true);
                } else {
                    hideFilterContainer();
                }
                break;
            case R.id.fl_filter_container:
                hideFilterPanel();
                break;
        }
    }

    /**
     * 显示筛选面板
     *
     * @param isFull true, 高度为半个屏幕; false, 自适应高度
     */
    private void showFilterPanel(boolean isFull) {
        if (isFull) {
            // Uses the system display height in pixels, e.g. 1920 gives a panel 960 pixels high
            // for the category lists; the date list wraps its content.
            filterFragment.setContainerHeight(Resources.getSystem().getDisplayMetrics().heightPixels / 2);
        } else {
            filterFragment.setContainerHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        flFilterContainer.setVisibility(View.VISIBLE);
    }

    private void setupFilterFragment(Bundle savedInstanceState) {
        // After recreation the saved instance is reused, so its filter state survives; a new one
        // is built from the current ids only when none was saved.
        if (savedInstanceState != null) {
            filterFragment = (CourseRankFilterFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "CourseRankFilterFragment");
        }
        if (filterFragment == null) {
            filterFragment = CourseRankFilterFragment.newInstance(categoryId, subCategoryId, dateType);
        }
        // The listener is set again on both paths, because it is not part of the saved fragment
        // state.
        filterFragment.setFilterListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_filter_container, filterFragment, "CourseRankFilterFragment")
                .commit();
    }

    /**
     * Stores the page limit that the load-more check compares against.
     */
    @Override
    public void selectPage(int maxPage) {
        this.maxPage = maxPage;
    }

    @Override
    public void setCateList(ArrayList<RankCategory> categories) {
        // Without the fragment the categories are dropped and cateLoadPending stays true.
        if (filterFragment == null) return;

        if (categories != null && categories.size() != 0) {
            HashMap<String, ArrayList<RankCategory>> childCategoryMap = new HashMap<>();
            for (RankCategory rankCategory : categories) {
                // Each category with is_show "1" sets the selected id and name, so if several are
                // marked, the last one wins; its second-level name is its first child marked
                // shown.
                if (TextUtils.equals("1", rankCategory.getIs_show())) {
                    this.categoryId = Integer.parseInt(rankCategory.getCate_id());
                    this.firstCateName = rankCategory.getCate_name();

                    for (RankCategory childRankCate : rankCategory.getChild()) {
                        if (TextUtils.equals("1", childRankCate.getIs_show())) {
                            secondCateName = childRankCate.getCate_name();
                            break;
                        }
                    }
                }
                // Children are indexed by the parent's cate_id string; categories without children
                // get no entry.
                ArrayList<RankCategory> childCate = rankCategory.getChild();
                if (childCate != null && childCate.size() > 0) {
                    childCategoryMap.put(rankCategory.getCate_id(), childCate);
                }
            }

            // If no category or child was marked shown, the names keep their earlier values, which
            // may still be null and then appear as "null" in the label.
            btnCate.setText(firstCateName + "·" + secondCateName);

            filterFragment.setCateOneId(categoryId);
            filterFragment.setCateList(categories);
            filterFragment.setCateMap(childCategoryMap);
            // Set only after the fragment has received the id, list and child map.
            cateLoadPending = false;
        }
    }

    /**
     * Rebuilds the course-type tabs from scratch in presenter order; the option with is_show "1"
     * is added selected and its id becomes courseType.
     */
    @Override
    public void setHardOptions(ArrayList<Option> options) {
        tabOptions = options;
        tabType.setOnTabSelectedListener(this);
        tabType.removeAllTabs();
        for (int i = 0; i < options.size(); i++) {
            Option option = options.get(i);
            if (TextUtils.equals("1", option.getIs_show())) {
                this.courseType = Integer.parseInt(option.getId());
            }
            tabType.addTab(tabType.newTab().setText(option.getTitle()), TextUtils.equals("1", option.getIs_show()));
        }
        tabType.addOnTabSelectedListener(this);
    }

    /**
     * Does nothing.
     */
    @Override
    public void showFilterPage(int pageId) {
    }

    @Override
    public void setDateOptions(ArrayList<Option> options) {
        // Without the fragment, neither the date type nor the reset flag changes.
        if (filterFragment == null) return;

        // The last option marked shown sets both the date id and the button title.
        for (Option option : options) {
            if (TextUtils.equals("1", option.getIs_show())) {
                this.dateType = Integer.parseInt(option.getId());
                btnDate.setText(option.getTitle());
            }
        }

        filterFragment.setHardId(dateType);
        filterFragment.setOptions(options);
        dateTypeReset = false;
    }

    /**
     * The tab position indexes tabOptions, which has the same order as the tabs built in
     * setHardOptions. A new course type clears the date choice and reloads page 1.
     */
    @Override
    public void onTabSelected(CustomTabLayout.Tab tab) {
        int position = tab.getPosition();
        this.courseType = Integer.parseInt(tabOptions.get(position).getId());
        courseTypeReset = false;
        resetDateType();
        hideFilterPanel();
        refreshFirstPage();
    }

    /**
     * Unselect and reselect cause no reload.
     */
    @Override
    public void onTabUnselected(CustomTabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(CustomTabLayout.Tab tab) {

    }
}
