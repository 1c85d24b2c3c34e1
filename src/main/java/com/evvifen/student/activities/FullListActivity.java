/*
 * Shows a paged, filterable and sortable course list for one category passed in the launching
 * Intent, all fetched through one request built in loadCourses. onCreate wires the views and fires
 * the first load. Each success either replaces the list through parseFullList, which also builds
 * the filter data once, or appends and de-duplicates when the load-more flag is set. Scrolling
 * down calls onPreLoad, which raises page and asks for the next page until pageTotal, while
 * filter, sort, pull-to-refresh and retry restart at page 1. The page, loadingMore, firstLoad and
 * resumed fields are shared between the scroll, callback and completion paths.
 */
package com.evvifen.student.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.adapter.CommonCourseRecyclerAdapter;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.beans.Course;
import com.evvifen.student.course.search.NewSearchActivity;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.utils.http.HttpHelper;
import com.evvifen.student.views.CellLayout;
import com.evvifen.student.views.HidingScrollListener;
import com.evvifen.student.views.LoadingView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部课程
 */

public class FullListActivity extends CommonCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * Intent extra key holding a serialized Category; onCreate reads it without a null check, so
     * callers must supply it.
     */
    public static final String CATEGORY_EXTRA = "oneGategory";
    /**
     * Intent extra key for the initial second-level category id; it defaults to 0 when absent.
     */
    public static final String TWO_ID_EXTRA = "twoId";

    private TextView noticeLabel;
    View noticeLabelContainer;

    CommonCourseRecyclerAdapter courseAdapter;
    private HidingScrollListener scrollListener;
    private LinearLayoutManager layoutManager;
    private RadioButton sortTypeButton;
    private RadioButton ascPriceButton;

    private String categoryName;
    LinearLayout headerLayout;
    Toolbar toolbar;

    HeaderState headerState;

    int headerHeight;

    private int categoryId;
    private int secondCategoryId;
    private int sourceIndex;
    private int hardIndex;
    private String selectedCategoryName;
    private String sourceName;
    private String hardName;
    private int pageTotal;
    private int itemTotal;
    /**
     * Sort field and direction sent with every request; onClick switches sortKey between score and
     * price and sortOrder between 0 and 1.
     */
    private String sortKey = "score";
    private String sortOrder = "0";

    /**
     * Set by onPreLoad when a next-page request starts and cleared in onLoadComplete, so further
     * scroll events don't start another next-page request before the first finishes.
     */
    boolean loadingMore;

    /**
     * Filter data taken from the first full-list response that carries it; parseFilters only fills
     * a list while it is still null.
     */
    private ArrayList<Category> subCategories;
    private ArrayList<Category> sources;
    private ArrayList<Category> hards;
    CellLayout cellLayout;

    LoadingView loadingView;
    SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    /**
     * Current 1-based page; raised before a load-more request and rolled back if that request
     * fails.
     */
    int page = 1;
    ArrayList<Course> courses = new ArrayList<>();
    ViewPropertyAnimator headerAnimator;
    boolean noticeVisible = false;
    /**
     * True until the first response finishes in onLoadComplete; the category branch of
     * onCheckedChanged uses it to skip reloading while the first response is still being handled.
     */
    boolean firstLoad = true;

    int scrollOffset = 0;
    private int childCount;
    private int itemCount;
    private int firstVisiblePosition;


    /**
     * Order matters: the scroll listener must exist before onInitViews attaches it to the
     * RecyclerView, categoryName must be read before onLoadData puts it in the toolbar, and the
     * notice defaults must be set before the notice text is formatted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_list_activity_back_up);

        //初始化参数
        Category category = (Category) getIntent().getSerializableExtra(CATEGORY_EXTRA);
        categoryId = NumberUtils.toInt(category.getId());
        secondCategoryId = getIntent().getIntExtra(TWO_ID_EXTRA, 0);
        categoryName = category.getName();

        initScrollListener();
        initNoticeLabel();

        onLoadData();
        onBindListeners();
        onInitViews();
        onInitData();

        initFilters();
        noticeLabel.setText(String.format(getString(R.string.full_list_top_notice_format_text), selectedCategoryName, sourceName, hardName));
        // First request is not appended, so its response goes through parseFullList and fills the
        // filters.
        loadData(false, false);
    }

    /**
     * Sends the request only when the network is up; otherwise it hands the loading view and
     * refresh layout to showLoadState. Exceptions are printed, not rethrown.
     */
    private void loadData(boolean append, boolean refresh)
    {
        try
        {
            if (NetworkUtils.isNetworkAvailable(this))
            {
                loadCourses(page, append, refresh);
            }
            else
            {
                showLoadState(loadingView, swipeRefresh);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the three notice names to their all and no-filter defaults before any filter is chosen.
     */
    private void initNoticeLabel() {
        selectedCategoryName = getString(R.string.all_text);
        sourceName = getString(R.string.no_filter_text);
        hardName = getString(R.string.no_filter_text);
        noticeLabel = (TextView) findViewById(R.id.full_list_top_notice_label);
        noticeLabel.setOnClickListener(this);
        noticeLabelContainer = findViewById(R.id.full_list_top_notice_label_container);
    }

    @Override
    protected void onInitData() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A retry from the loading view sets resumed, which makes loadCourses use
                    // buildSignedParams and pass true to HttpHelper.send.
                    resumed = true;
                    loadData(false, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onInitViews()
    {
        recyclerView = (RecyclerView) findViewById(R.id.full_course_list_recyclerview);
        layoutManager = new LinearLayoutManager(this);

        // The adapter starts with courses; every later change to the list is pushed to it through
        // setCourses.
        courseAdapter = new CommonCourseRecyclerAdapter(courses, getApplicationContext());

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Scroll events drive header hiding and showing and next-page loading through
        // scrollListener.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(courseAdapter);
    }

    @Override
    protected void onBindListeners() {

        // 初始化下拉刷新
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.full_course_list_swiperefresh);
        swipeRefresh.setColorSchemeResources(colorSchemeColors);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // 没有网络
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(FullListActivity.this, R.string.network_error_tip,
                            Toast.LENGTH_SHORT).show();
                    onVisibilityChanged(false);
                } else {
                    page = 1;
                    loadCourses(page, false, true);
                }
            }
        });
    }

    @Override
    protected void onLoadData() {
        toolbar = (Toolbar) findViewById(R.id.full_list_include_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        View viewById = findViewById(R.id.toolbar_back_img);
        viewById.setVisibility(View.VISIBLE);
        viewById.setOnClickListener(this);

        TextView searchTextView = (TextView) findViewById(R.id.toolbar_search_text);
        searchTextView.setText(categoryName);
        findViewById(R.id.toolbar_search_img).setOnClickListener(this);

    }

    /**
     * Removes the load-more footer that onPreLoad shows once a page has been handled.
     */
    @Override
    protected void onAfterLoad() {
        if (courseAdapter.hasFooter())
            courseAdapter.setHasFooter(false);
    }

    @Override
    protected void onVisibilityChanged(boolean arg) {
        // Null-checked because swipeRefresh is only assigned in onBindListeners.
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(arg);
    }

    private void initFilters()
    {
        headerLayout = (LinearLayout) findViewById(R.id.full_list_include_header);
        // The filter header starts hidden; showHeader and hideHeader slide it in and out.
        headerLayout.setVisibility(View.GONE);

        // Returning true consumes every touch on the header, so touches on it never fall through
        // to the list below.
        headerLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        cellLayout = (CellLayout) findViewById(R.id.full_list_cl_category);

        RadioGroup sourceGroup = (RadioGroup) findViewById(R.id.full_list_rg_source);
        RadioGroup hardGroup = (RadioGroup) findViewById(R.id.full_list_rg_hard);

        sourceGroup.setOnCheckedChangeListener(this);
        hardGroup.setOnCheckedChangeListener(this);
        // Both radio groups and the category layout report to onCheckedChanged, which tells them
        // apart by the group's id.
        cellLayout.setOnCheckedChangeListener(this);

        sortTypeButton = (RadioButton) findViewById(R.id.full_course_list_sort_type);
        sortTypeButton.setOnClickListener(this);

        // 价格排序
        ascPriceButton = (RadioButton) findViewById(R.id.full_course_list_asc_price);
        ascPriceButton.setOnClickListener(this);
    }

    /**
     * 添加分类按钮
     */
    private void addCategoryButtons(ArrayList<Category> subCategories)
    {
        // Button ids are the loop index, so a checked id maps straight back to a position in
        // subCategories; the entry whose id parses to 0, the all entry prepended by
        // parseSubCategory, starts checked.
        int index = 0;
        for (Category category : subCategories)
        {
            RadioButton rdBtn = (RadioButton) LayoutInflater.from(this).inflate(R.layout.full_list_category_item, null);
            rdBtn.setText(category.getName());
            if (Integer.parseInt(category.getId()) == 0)
            {
                rdBtn.setChecked(true);
            }
            else
            {
                rdBtn.setChecked(false);
            }
            rdBtn.setId(index);
            cellLayout.addView(rdBtn);

            index++;
        }
    }

    /**
     * 获取课程数据
     *
     * @param page  页码
     * @param loadMore 加载更多
     */
    private void loadCourses(int page, boolean loadMore, boolean refresh)
    {
        // 调用 统一的 api 接口
        String[] p = {"", "", "", "", "", String.valueOf(categoryId),
                "", String.valueOf(secondCategoryId), "", String.valueOf(sourceIndex),
                "", String.valueOf(hardIndex), "", String.valueOf(page), "",
                "", "", sortKey, "", sortOrder, "", CtoApplication.getInstance().getToken()};
        // The array carries categoryId, secondCategoryId, sourceIndex, hardIndex, page, sortKey,
        // sortOrder and the token; resumed picks the signed builder and is also passed to send.
        ArrayList<cz.msebera.android.httpclient.message.BasicNameValuePair> param = resumed ? buildSignedParams(p) : HttpHelper.buildParams(p);
        HttpHelper.Callback<String> callback = new HttpHelper.Callback<String>()
        {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // 解析课程列表
                    parseCourseList(jsonObject, loadMore);
                    // Totals are read after the list so pageTotal and the adapter count match this
                    // response; a JSON error thrown while parsing the list skips this step.
                    parseTotals(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs whether or not parsing succeeded, so the spinner and loadingMore are reset
                // after every success callback.
                onLoadComplete();
            }

            @Override
            public void onFailure(Exception e) {
                // Undoes the raise made in onPreLoad so the next scroll retries the same page; a
                // failed request for page 3 leaves page at 2.
                if (loadMore && FullListActivity.this.page > 1) {
                    FullListActivity.this.page--;
                }
                onLoadComplete();
            }
        };
        HttpHelper.send(this, param, new HttpHelper.ResponseHandler<String>(String.class, callback)
        {
        }, resumed);
    }

    /**
     * Ends every request: marks the first load done, clears resumed and shows the load-state view
     * when no courses are held, stops the refresh spinner, re-enables load-more and drops the
     * footer.
     */
    final void onLoadComplete() {
        firstLoad = false;

        //复位
        if (courses == null || courses.size() < 1) {
            resumed = false;
            showLoadState(loadingView, swipeRefresh);
        }

        onVisibilityChanged(false);
        loadingMore = false;
        onAfterLoad();
    }

    /**
     * The second argument is the load-more flag from loadCourses: true appends, false replaces the
     * list. When NetworkUtils.hasValue rejects the courseList text, showEmptyTip runs instead.
     */
    private void parseCourseList(JSONObject jsonObject, boolean hasSecondCategoryId) throws JSONException
    {
        String courseList = null;
        if (jsonObject.has("courseList"))
        {
            courseList = jsonObject.getString("courseList");
        }
        Gson gson = new Gson();

        if (NetworkUtils.hasValue(courseList))
        {
            if (hasSecondCategoryId)
            {
                // 加载更多
                appendCourses(courseList, gson);
            }
            else
            {
                // 课程列表
                parseFullList(jsonObject, courseList, gson);
            }
        }
        else
        {
            // 显示没有数据
            showEmptyTip();
        }
    }

    /**
     * Handles non-append responses: it fills the filter lists the first time, then reassigns
     * courses to the freshly parsed list, so afterwards it holds only this response's items, and
     * hands that list to the adapter.
     */
    private void parseFullList(JSONObject jsonObject, String courseList, Gson gson)
    {
        parseFilters(jsonObject);
        if (page == 1)
        {
            courses.clear();
        }
        courses = gson.fromJson(courseList, new TypeToken<ArrayList<Course>>()
        {
        }.getType());

        courseAdapter.setCourses(courses);
    }

    /**
     * Load-more path: hides the footer, adds the new page to courses, strips repeated ids, then
     * refreshes the adapter.
     */
    private void appendCourses(String courseList, Gson gson)
    {
        ArrayList<Course> coursesTemp = gson.fromJson(courseList, new TypeToken<ArrayList<Course>>()
        {
        }.getType());
        onAfterLoad();
        if (coursesTemp != null)
        {
            // A null parse result, as Gson gives for the JSON literal null, leaves the list as it
            // was.
            courses.addAll(coursesTemp);
        }
        removeDuplicates(courses);
        courseAdapter.setCourses(courses);
    }

    /**
     * Keeps the first occurrence of each id by comparing every item with all later ones; the inner
     * loop runs backwards, so removing index j only shifts items already checked. Example ids
     * [1,2,1,3,2]: i=0 removes the 1 at index 2, giving [1,2,3,2]; i=1 removes the trailing 2,
     * giving [1,2,3]; then the outer loop stops.
     */
    private void removeDuplicates(ArrayList<Course> courses)
    {
        for (int i = 0; i < courses.size() - 1; i++)
        {
            for (int j = courses.size() - 1; j > i; j--)
            {
                if (courses.get(j).getId().equals(courses.get(i).getId()))
                {
                    courses.remove(j);
                }
            }
        }
    }

    /**
     * An empty page 1 clears the list and shows a toast; an empty later page leaves the loaded
     * courses untouched.
     */
    private void showEmptyTip()
    {
        if (page == 1)
        {
            courses.clear();
            Toast.makeText(this, "暂无课程，请尝试筛选其他课程", Toast.LENGTH_SHORT).show();
            courseAdapter.setCourses(courses);
        }
    }

    /**
     * Each filter list is parsed only while still null, so the filters come from the first
     * response that has them and later responses can't change them.
     */
    private void parseFilters(JSONObject jsonObject) {

        // 解析 分类列表
        if (subCategories == null) {
            parseSubCategory(jsonObject);
        }
        // 解析 来源列表
        if (sources == null) {
            parseSourceFilter(jsonObject);
        }

        // 解析 难度列表
        if (hards == null) {
            parseHardFilter(jsonObject);
        }
    }

    /**
     * Fills hards when hardList is present; otherwise hards stays null and onCheckedChanged keeps
     * the default hardName.
     */
    private void parseHardFilter(JSONObject jsonObject)
    {
        String hardList = null;

        try {
            if (jsonObject.has("hardList")) {
                hardList = jsonObject.getString("hardList");
            }

            if (NetworkUtils.hasValue(hardList)) {
                hards = new Gson().fromJson(hardList, new TypeToken<ArrayList<Category>>(){}.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills sources when sourceList is present; otherwise sources stays null and onCheckedChanged
     * keeps the default sourceName.
     */
    private void parseSourceFilter(JSONObject jsonObject)
    {
        String sourceList = null;

        try {
            if (jsonObject.has("sourceList")) {
                sourceList = jsonObject.getString("sourceList");
            }
            if (NetworkUtils.hasValue(sourceList)) {
                sources = new Gson().fromJson(sourceList, new TypeToken<ArrayList<Category>>(){}.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the category buttons once: it parses subCategoryList, prepends an all entry with id 0
     * at position 0 so button ids line up with list positions, then adds the buttons.
     */
    private void parseSubCategory(JSONObject jsonObject)
    {
        String subCategoryList = null;

        try {
            // 二级分类
            if (jsonObject.has("subCategoryList")) {
                subCategoryList = jsonObject.getString("subCategoryList");
            }

            if (NetworkUtils.hasValue(subCategoryList)) {
                subCategories = new Gson().fromJson(subCategoryList, new TypeToken<ArrayList<Category>>(){}.getType());
                Category category = new Category();
                category.setId(String.valueOf(0));
                category.setName(getString(R.string.all_text));
                subCategories.add(0, category);
                addCategoryButtons(subCategories);
                addCategoryLayoutListener();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * pageTotal bounds onPreLoad and itemTotal becomes the adapter's course count; a key missing
     * from the response keeps the previous value.
     */
    final void parseTotals(JSONObject jsonObject) throws JSONException
    {
        if (jsonObject.has("pageTotal"))
        {
            pageTotal = NumberUtils.toInt(jsonObject.getString("pageTotal"));
        }
        if (jsonObject.has("itemTotal"))
        {
            itemTotal = NumberUtils.toInt(jsonObject.getString("itemTotal"));

            if (courseAdapter != null)
                courseAdapter.setCourseCount(itemTotal);
        }
    }

    private void addCategoryLayoutListener()
    {
        cellLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {

            }
        });
    }

    /**
     * 获取第一页
     */
    private void reloadFirstPage()
    {
        // Shared by every filter and sort change: restart at page 1 as a non-append request so
        // parseFullList replaces the list, show the spinner, and rewrite the notice with the
        // current selected names.
        page = 1;
        loadCourses(page, false, true);
        onVisibilityChanged(true);
        noticeLabel.setText(String.format(getString(R.string.full_list_top_notice_format_text), selectedCategoryName, sourceName, hardName));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The group id tells which control changed. The chosen index is sent to the server as is
        // and also used as a position in sources or hards, so those lists must line up with the
        // radio buttons; an unknown checked id keeps the previous index.
        switch (group.getId()) {
            case R.id.full_list_rg_source:
                if (checkedId == R.id.source_0) {
                    sourceIndex = 0;
                } else {
                    if (checkedId == R.id.source_1) {
                        sourceIndex = 1;
                    } else if (checkedId == R.id.source_2) {
                        sourceIndex = 2;
                    }
                }
                if (sources != null) {
                    sourceName = sources.get(sourceIndex).getName();
                }
                reloadFirstPage();
                break;
            case R.id.full_list_rg_hard:
                if (checkedId == R.id.hard_0) {
                    hardIndex = 0;
                } else {
                    if (checkedId == R.id.hard_1) {
                        hardIndex = 1;
                    } else if (checkedId == R.id.hard_2) {
                        hardIndex = 2;
                    } else if (checkedId == R.id.hard_3) {
                        hardIndex = 3;
                    }
                }
                if (hards != null) {
                    hardName = hards.get(hardIndex).getName();
                }
                reloadFirstPage();
                break;

            case R.id.full_list_cl_category:

                //checkedId  根据下标，获取指定的二级版块id
                Category category = subCategories.get(checkedId);
                // checkedId is the button index set in addCategoryButtons, so index 0 is the all
                // entry, whose id 0 is sent as secondCategoryId.
                secondCategoryId = NumberUtils.toInt(category.getId());
                selectedCategoryName = category.getName();

                // Skips the reload while the first response is still being handled, since
                // firstLoad is only cleared in onLoadComplete.
                if (!firstLoad) {
                    reloadFirstPage();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.full_list_top_notice_label:
                // Tapping the notice slides it away and brings the filter header back into view.
                animateNotice(false);
                scrollListener.onShow();
                scrollListener.setIdleState(0);
                break;
            case R.id.full_course_list_sort_type:
                // Choosing score sort resets the price button and its icon; the request only
                // repeats when the key actually changed, so a second tap on score does nothing
                // more.
                sortTypeButton.setChecked(true);
                ascPriceButton.setChecked(false);
                ascPriceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_normal_7dp, 0);
                sortOrder = "0";
                if (!"score".equals(sortKey))
                {
                    sortKey = "score";
                    reloadFirstPage();
                }

                break;

            case R.id.full_course_list_asc_price:
                // Price sort flips direction on each tap while already checked: 1 with the asc
                // icon becomes 0 with the desc icon and back; the tap that first checks it starts
                // at 1. Every price tap reloads.
                sortKey = "price";
                sortTypeButton.setChecked(false);
                if (ascPriceButton.isChecked())
                {
                    if ("1".equals(sortOrder))
                    {
                        sortOrder = "0";
                        ascPriceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_desc_7dp, 0);
                    }
                    else
                    {
                        sortOrder = "1";
                        ascPriceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_asc_7dp, 0);
                    }
                }
                else
                {
                    ascPriceButton.setChecked(true);
                    sortOrder = "1";
                    ascPriceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_asc_7dp, 0);
                }
                reloadFirstPage();
                break;

            // 搜索课程
            case R.id.toolbar_search_img:
                Intent intent = new Intent(FullListActivity.this, NewSearchActivity.class);
                startActivity(intent);
                break;

            case R.id.toolbar_back_img:
                finish();
                break;
        }
    }

    private void animateNotice(boolean show)
    {
        // noticeVisible changes at once, but visibility only changes when the 400 ms slide ends;
        // hiding moves the container up by its own height.
        noticeVisible = show;
        ViewPropertyAnimator animator = noticeLabelContainer.animate();
        animator.setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                noticeLabelContainer.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

        if (show)
        {
            animator.setDuration(400L).translationY(0).start();
        }
        else
        {
            animator.setDuration(400L).translationY(-noticeLabelContainer.getHeight()).start();
        }
    }

    enum HeaderState {
        HEADER_ALL_SHOW, HEADER_ALL_HIDE
    }

    @Override
    protected void onPreLoad()
    {
        // Loads the next page when the last item is in view: with 20 items, 5 children on screen
        // and the first at position 15, 5+15 >= 20 asks for page+1 if page < pageTotal.
        // loadingMore blocks repeats until onLoadComplete.
        childCount = layoutManager.getChildCount();
        itemCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (!loadingMore)
        {
            if ((page < pageTotal) && ((childCount + firstVisiblePosition) >= itemCount))
            {
                loadingMore = true;
                try
                {
                    // page is raised before sending so the request asks for the next page;
                    // onFailure rolls it back.
                    page++;
                    courseAdapter.setHasFooter(true);
                    loadCourses(page, true, false);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initScrollListener()
    {
        // Hide and show drive the filter header, and only downward movement checks whether to load
        // more.
        scrollListener = new HidingScrollListener(this)
        {
            @Override
            public void onHide()
            {

                hideHeader();
            }

            @Override
            public void onShow()
            {
                showHeader();
            }

            @Override
            public void onMovedDown(int dy, int firstVisibleItemPosition)
            {
                onPreLoad();
            }

            @Override
            public void onMovedUp(int dy, int firstVisibleItemPosition)
            {
            }
        };
    }

    final void hideHeader()
    {
        // Slides the header up by headerHeight and removes it from layout once the animation ends.
        headerAnimator = headerLayout.animate();
        headerAnimator.setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation) {
                headerLayout.setVisibility(View.GONE);
            }
        });
        headerAnimator.setDuration(400L).translationY(-headerHeight).start();
    }

    final void showHeader()
    {
        headerAnimator = headerLayout.animate();
        // A view's animate() hands back the same animator, so setting this listener replaces the
        // hide listener and a finished show is not followed by GONE; the header is made visible at
        // the start so the slide is seen.
        headerAnimator.setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation) {
                headerLayout.setVisibility(View.VISIBLE);
            }
        });
        headerAnimator.setDuration(400L).translationY(0).start();
    }
}
