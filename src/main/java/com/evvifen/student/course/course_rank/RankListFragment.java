/*
 * Shows a paged course ranking list in a lazily built fragment, with a row of category tabs above
 * the list. Arguments stored by newInstance are read back in onCreate, and initLazyView then wires
 * the swipe layout, list, loading view, progress bar and tabs. Every request goes through the
 * presenter with the current courseType, firstId and cateId. Results come back through
 * onBusinessSuccess, and selectCategory supplies the page total. The paging counters mPageCurrent,
 * mPageTotal and mLoading are shared with the base class: scrolling advances the page, while
 * refreshing or tapping a tab restarts from page 1.
 */
package com.evvifen.student.course.course_rank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.course_list.CourseListAdapter;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.home.SubCategoryBean;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankListFragment extends BaseLazyFragment implements RevisonCourseListContract.View {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private RankCourseAdapter adapter;
    private CourseListAdapter courseListAdapter;
    private List<CourseBean> courseList;
    private LoadingView loadingView;
    private ProgressBar progressBar;
    /**
     * Returned by shouldRebuildView. It is set in onBusinessSuccess and cleared in onDestroyView.
     */
    private boolean dataEmpty = false;
    private LinearLayout categoryContainer;  //分类标签

    /**
     * The presenter is built with this fragment as its view, so its results arrive through
     * onBusinessSuccess, onBusinessFailed and selectCategory.
     */
    private final RevisonCourseListContract.Presenter presenter = new NewRankCourseListPresenter(this);

    /**
     * Held per instance and read back from the "courseType" bundle entry in onCreate, so each
     * fragment keeps its own value, also after recreation.
     */
    private String courseType;  //上达传来的课程类型
    private int firstId;               //一级课程编号
    /**
     * showCategoryTabs reads this once, and then resets it to 0 after it has clicked the matching
     * tab.
     */
    private int initialTabIndex;       //初始二级课程位置
    private HorizontalScrollView categoryScrollView;
    /**
     * Tab data taken from the "childList" argument. initView draws tabs only when this has
     * entries.
     */
    private List<RankCategoryBean.CateList.ChildList> childList;
    /**
     * Category id of the last tapped tab. It stays 0 until a tab is clicked and is sent with every
     * load.
     */
    private int cateId;

    public RankListFragment() {
    }


    /**
     * Tabs are drawn only when childList has entries. Otherwise the scroll view keeps whatever
     * visibility the layout gives it.
     */
    private void initView(View rootView) {

        categoryContainer = rootView.findViewById(R.id.ll_first_container);
        categoryScrollView = rootView.findViewById(R.id.hor_Sview);
        if(null != childList && childList.size() != 0){
            showCategoryTabs(childList,"11");
        }

    }

    private ArrayList<SubCategoryBean.SubCate2Bean> createSubCategories() {
        ArrayList<SubCategoryBean.SubCate2Bean> subCategories = new ArrayList<>();

        SubCategoryBean.SubCate2Bean subCategory = new SubCategoryBean.SubCate2Bean();
        subCategory.setCate_id("1");
        subCategory.setCate_name("美女美女");
        subCategory.setIs_marked(1);
        subCategories.add(subCategory);

        subCategory = new SubCategoryBean.SubCate2Bean();
        subCategory.setCate_id("1");
        subCategory.setCate_name("美女美女1");
        subCategory.setIs_marked(0);
        subCategories.add(subCategory);

        subCategory = new SubCategoryBean.SubCate2Bean();
        subCategory.setCate_id("1");
        subCategory.setCate_name("美女美女2");
        subCategory.setIs_marked(0);
        subCategories.add(subCategory);

        subCategory = new SubCategoryBean.SubCate2Bean();
        subCategory.setCate_id("1");
        subCategory.setCate_name("美女美女3");
        subCategory.setIs_marked(0);
        subCategories.add(subCategory);

        subCategory = new SubCategoryBean.SubCate2Bean();
        subCategory.setCate_id("1");
        subCategory.setCate_name("美女美女3");
        subCategory.setIs_marked(0);
        subCategories.add(subCategory);

        return subCategories;

    }


    /**
     * If progressBar is not bound yet, the NullPointerException is caught and printed instead of
     * thrown.
     */
    private void setProgressVisible(boolean isVisible) {
        try {
            if (isVisible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initProgressBar(View rootView) {
        progressBar = rootView.findViewById(R.id.content_loading_view);
    }

    @Override
    protected void initLoadingView(View rootView) {
        // A tap on the loading view retries with isProgressVisible false. refreshCourseList then
        // shows the swipe animation instead of the progress bar.
        loadingView = rootView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    refreshCourseList(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View rootView) {

        recyclerView = rootView.findViewById(R.id.rv_course);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RankCourseAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RankCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CourseBean courseBean) {

                // Course type 1 opens the play page with orig_type "3", and 2 opens the package
                // page. Type 3 opens a web page built from the course id with the "?applist"
                // suffix. Type 4 opens course_url with the user key appended. Any other type does
                // nothing.
                switch (courseBean.getCourse_type()) {
                    case 1:
                        Intent intent = new Intent(getActivity(), CoursePlayActivity.class);
                        intent.putExtra("course_id", courseBean.getCourse_id());
                        intent.putExtra("orig_type", "3");
                        IntentUtils.startCourseDetailTrackedIntent(getActivity(), intent);
                        break;

                    case 2:

                        Intent pkg_intent = new Intent(getActivity(), PackageDetailActivity.class);
                        pkg_intent.putExtra("package_id", courseBean.getCourse_id());
                        IntentUtils.startPackageDetailTracked(getActivity(), pkg_intent);

                        break;

                    case 3:

                        UrlGenerator urlGenerator = new UrlGenerator();
                        Intent web_intent = new Intent(getActivity(), WebviewActivity.class);
                        web_intent.putExtra("URL_KEY", urlGenerator.buildSuffixJumpUrl(courseBean.getCourse_id(), "?applist"));
                        web_intent.putExtra("TITLE_KEY", courseBean.getTitle());
                        web_intent.putExtra("consume_credit", false);
                        getActivity().startActivity(web_intent);

                        break;

                    case 4:
                        UserInfoBean userInfoBean = CtoApplication.getInstance().getUserInfo();
                        // With no user, or an empty key, the URL still ends in "&user_key=" with
                        // an empty value.
                        String userKey = "";
                        if (userInfoBean != null && !TextUtils.isEmpty(CtoApplication.getInstance().getUserInfo().getUser_key())) {
                            userKey = CtoApplication.getInstance().getUserInfo().getUser_key();
                        }
                        IntentUtils.openWebviewPage(getActivity(), courseBean.getCourse_url() + "&user_key=" + userKey, null, false);
                        break;

                    default:
                        break;
                }
            }

        });
        // mRecyclerScrollListener and the refresh listener below are fields of the base class.
        recyclerView.addOnScrollListener(mRecyclerScrollListener);

    }

    @Override
    protected void initSwipeView(View rootView) {

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

    }

    @Override
    protected void loadData(int pageTotal, boolean isLoading) {
        // The first argument is the page to fetch, and callers pass mPageCurrent. Setting cateId
        // before this call changes which category comes back.
        presenter.loadCourseList(pageTotal, courseType, firstId, cateId);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here restores firstId, childList and initialTabIndex after
        // recreation. The list comes back through an unchecked cast.
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseType = bundle.getString("courseType");
            firstId = bundle.getInt("mFirstId");
            childList = (List<RankCategoryBean.CateList.ChildList>) bundle.getSerializable("childList");
            initialTabIndex = bundle.getInt("secondDex");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataEmpty = false;
    }

    @Override
    protected void onScrollLoading() {
        // A next page loads only when nothing is in flight, pages remain, and the visible children
        // reach the end of the list. Example: 5 children, first visible 5, 10 items gives 5+5 >=
        // 10, so page mPageCurrent+1 is requested if it is below mPageTotal.
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        layoutManager.findLastVisibleItemPosition();
        if (!mLoading) {
            if ((mPageCurrent < mPageTotal) && (mChildCount + mFirstVisibleItemPosition >= mItemCount)) {
                // mLoading is set before the request so that further scroll events cannot start a
                // duplicate load. onBusinessSuccess clears it.
                mLoading = true;
                try {
                    mPageCurrent++;
                    adapter.setLoading(true);
                    loadData(mPageCurrent, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSwipeRefresh() {
        // A swipe refresh always restarts at page 1.
        mPageCurrent = 1;
        loadData(mPageCurrent, false);
    }

    @Override
    protected void removeFooterView() {
        // Clears the adapter's loading state, which the scroll load turned on.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void showFooterView() {
        if (adapter.isLoading()) {
            adapter.setLoading(true);
        }
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        // Runs straight on swipeRefreshLayout, so it needs initSwipeView to have run first.
        swipeRefreshLayout.setRefreshing(show);
    }

    @Override
    public boolean shouldRebuildView() {
        return dataEmpty;
    }

    @Override
    public void loadLazyData() {
        // The first lazy load shows the full progress bar instead of the swipe animation.
        refreshCourseList(true);
    }

    @Override
    public void onBusinessSuccess(ArrayList<CourseBean> dataList) {
        try {
            // The waiting views are hidden first, so they go away for empty results as well as
            // full ones.
            setWaitGone(loadingView, recyclerView);
            setProgressVisible(false);
            // Both a null and an empty list take this branch. It ends paging, shows the notice,
            // and still hands the list, null included, to loadFinished.
            if (!(dataList != null && dataList.size() != 0)) {
                mLoading = false;
                dataEmpty = true;
                showSwipeRefresh(false);  //关闭swipeRefresh
                showSnackBar(recyclerView, "暂无课程，请尝试筛选其他课程", null, null);
                adapter.loadFinished(dataList);
                return;
            }

            // isLoadingMore reads mLoading, which only onScrollLoading sets. Scroll-triggered
            // pages therefore go through replaceData, and page-1 loads go through loadFinished.
            if (isLoadingMore()) {
                removeFooterView();
                adapter.replaceData(dataList);
            } else {
                adapter.loadFinished(dataList); //刷新
            }

            // Clearing mLoading lets onScrollLoading request the next page again.
            mLoading = false;
            // Set after every successful response, empty or not. shouldRebuildView reports this flag.
            dataEmpty = true;
            showSwipeRefresh(false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean isLoadingMore() {
        return mLoading;
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
    }

    /**
     * Starts a page-1 load. When offline, it shows the network state view and sends no request.
     */
    public void refreshCourseList(boolean isProgressVisible) {
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                mPageCurrent = 1;
                setProgressVisible(isProgressVisible);
                // With isProgressVisible false the bar is gone, so the swipe animation shows
                // instead. This keeps one indicator on screen.
                if (!progressBar.isShown()) {
                    showSwipeRefresh(true);    //刷新显示动画
                }
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the progress bar is hidden so it does not spin with no request running.
            setProgressVisible(false);      //隐藏progressBar
        }
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public void initLazyView(View rootView) {
        // initView runs last because it may click a tab, which calls refreshCourseList. That call
        // needs the swipe layout, adapter, loading view and progress bar already bound.
        initSwipeView(rootView);
        initRecyclerView(rootView);
        initLoadingView(rootView);
        initProgressBar(rootView);
        initView(rootView);
    }

    @Override
    public View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container) {

        // The view is inflated without attaching it, leaving the parent to the lazy-loading base
        // class.
        return inflater.inflate(R.layout.fragment_course_list_rank, container, false);
    }

    /**
     * Arguments are stored in a Bundle so they survive recreation. The list is cast to
     * Serializable, so it must be a serializable list type such as ArrayList, or the cast throws.
     */
    public static RankListFragment newInstance(String courseType, List<RankCategoryBean.CateList.ChildList> childList, int id, int initialTabIndex) {
        Bundle bundle = new Bundle();
        RankListFragment fragment = new RankListFragment();

        bundle.putString("courseType", courseType);
        bundle.putInt("mFirstId", id);
        bundle.putSerializable("childList", (Serializable) childList);
        bundle.putInt("secondDex", initialTabIndex);
        // courseType is also set on the field, but onCreate overwrites it from the bundle anyway.
        fragment.courseType = courseType;
        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * Removes all tabs and rebuilds them. An empty or null list hides the whole scroll row.
     */
    public void showCategoryTabs(List<RankCategoryBean.CateList.ChildList> children,String classId) {
        try {
            categoryContainer.removeAllViews();
            if (children == null || children.size() == 0) {
                categoryScrollView.setVisibility(View.GONE);
                return;
            }
            categoryScrollView.setVisibility(View.VISIBLE);

            for (int i = 0; i < children.size(); i++) {
                final RankCategoryBean.CateList.ChildList child = children.get(i);
                if (child != null) {
                    // Inflating with a null parent means the row's own layout params are not
                    // applied to the tab.
                    View childView = LayoutInflater.from(getContext()).inflate(R.layout.item_text_rank, null);

                    LinearLayout ll_rank = childView.findViewById(R.id.ll_bg);
                    TextView textView = childView.findViewById(R.id.tv_title);

                    // The first tab is styled as selected at build time, but cateId only changes
                    // when a tab is clicked.
                    if (i == 0) {
                        ll_rank.setBackgroundResource(R.drawable.shape_text_selected);
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_DC3135));

                    } else {
                        ll_rank.setBackgroundResource(R.drawable.shape_text_normal);
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));

                    }
                    textView.setText(child.getCate_name());
                    categoryContainer.addView(childView);

                    // The position is copied into a final local so the click handler knows which
                    // tab to highlight.
                    final int index = i;
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            // cateId must be set before refreshCourseList, because loadData reads
                            // it when it sends the request.
                            cateId = child.getCate_id();
                            refreshCourseList(true);

                            //设置标签样式
                            int count = categoryContainer.getChildCount();
                            // Every tab is restyled on each click, so exactly the tapped position
                            // appears selected.
                            for (int j = 0; j < count; j++) {
                                View childView = categoryContainer.getChildAt(j);
                                LinearLayout ll_rank = childView.findViewById(R.id.ll_bg);
                                TextView textView = childView.findViewById(R.id.tv_title);
                                if (j == index) {
                                    ll_rank.setBackgroundResource(R.drawable.shape_text_selected);
                                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_DC3135));
                                } else {
                                    ll_rank.setBackgroundResource(R.drawable.shape_text_normal);
                                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });

                }
            }
            //初始选中二级分类
            if (this.initialTabIndex > 0 && this.initialTabIndex < children.size()) {
                // Only positions 1 to size-1 are clicked, since position 0 is already styled. For
                // example, secondDex 2 with 4 tabs clicks the third tab, which sets its cateId and
                // reloads. The index is then reset so a later rebuild does not select the tab
                // again.
                categoryContainer.getChildAt(this.initialTabIndex).performClick();
                this.initialTabIndex = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectCategory(int totalPages) {
    // The total comes from the presenter, and onScrollLoading compares it with mPageCurrent. With
    // a total of 3, paging stops after page 3.
    this.mPageTotal=totalPages;
    }
}
