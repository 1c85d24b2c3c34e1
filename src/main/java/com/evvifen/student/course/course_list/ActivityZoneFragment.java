/*
 * Shows a horizontal row of sub-category tabs above a paged course list, with swipe-to-refresh and
 * load-more on scroll. The tab list arrives through the arguments bundle (newInstance, then
 * onCreate), and the lazy hooks createLazyView, initLazyView and loadLazyData build the views and
 * request the first page. Tapping a tab stores its id in selectedChildId and reloads page 1. Each
 * request sends the filter fields to the presenter, which answers through showPageTotal and
 * onBusinessSuccess. The mLoading flag ties the two paths together: onScrollLoading sets it, and
 * onBusinessSuccess reads it through isLoadMore to decide whether to append or replace.
 */
package com.evvifen.student.course.course_list;

import android.content.Intent;
import android.os.Bundle;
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
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.lecturer.LecturerCate;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view: the presenter is built with this fragment and reports results back
 * through the contract methods below.
 */
public  class ActivityZoneFragment extends BaseLazyFragment implements RevisonNavigationCourseContract.View{

    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private NavigationCourseListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String hardId;
    private String categoryId;
    /**
     * These filter values go unchanged into every loadCourses call, so within this class only
     * selectedChildId changes from one request to the next.
     */
    private String sortId="0";
    private String twoId="0";
    private String priceType="0";
    private String promotionId="0";
    private ProgressBar progressBar;
    private String selectedChildId;//选中的二级类目id
    /**
     * Starts as an empty list and is replaced in onCreate when arguments exist, so initView
     * renders no tabs when none were passed.
     */
    private List<LecturerCate.CateBean.ChildBean> childList=new ArrayList<>();

    private LinearLayout tabContainer;
    private HorizontalScrollView scrollView;
    /**
     * Set true after the first result arrives and reset in onDestroyView; shouldRebuildView
     * returns it.
     */
    private boolean dataLoaded = false;
    /**
     * Index of a tab to select automatically after rendering; only 1..size-1 triggers a click,
     * because tab 0 is already styled as selected.
     */
    private int pendingClickPosition;
    /**
     * Created together with the fragment, so the presenter exists before any view is built or any
     * request is sent.
     */
    private final RevisonNavigationCourseContract.Presenter presenter=
            new RevisionNavigationCourseLPresenter(this);

    /**
     * Defaults the selection to the first child, so the first request is already filtered by the
     * first tab that renderTabs styles as selected.
     */
    private void initView(View view) {
        tabContainer = view.findViewById(R.id.ll_first_container);
        scrollView = view.findViewById(R.id.horizontal_scroll_view);

        if (childList!=null&&childList.size()>0){
            selectedChildId = childList.get(0).getId();
            renderTabs(childList);// 渲染选项卡
        }
    }

    /**
     * The list is cast to Serializable, so callers must pass a serializable List implementation
     * such as ArrayList, or the cast throws.
     */
    public static ActivityZoneFragment newInstance(List<LecturerCate.CateBean.ChildBean> childList) {
        ActivityZoneFragment fragment = new ActivityZoneFragment();
        Bundle args = new Bundle();
        args.putSerializable("childList"    , (Serializable) childList);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Builds one tab view per non-null child; each tab's click listener captures its own index and
     * child so it can update the selection and restyle the row.
     */
    private void renderTabs(List<LecturerCate.CateBean.ChildBean> childList) {
        try {
            // Clearing first keeps a repeat call from stacking a second set of tabs.
            tabContainer.removeAllViews();// 清空旧选项卡

            if (childList == null || childList.size() == 0) {
                scrollView.setVisibility(View.GONE);
                return;
            }

            scrollView.setVisibility(View.VISIBLE);
            for (int i = 0; i < childList.size(); i++) {
                final int index = i;
                final LecturerCate.CateBean.ChildBean child = childList.get(i);
                // A null entry gets no view, but the loop index still advances, so later tabs keep
                // their list index as the index they compare against.
                if (child == null) continue;

                // With a null parent the inflated view gets default layout params when it is added
                // to the container.
                View tabView = LayoutInflater.from(getContext()).inflate(R.layout.item_text_rank, null);

                LinearLayout llBg = tabView.findViewById(R.id.ll_bg);
                TextView tvTitle = tabView.findViewById(R.id.tv_title);

                // Only index 0 starts highlighted, matching the default selectedChildId set in
                // initView.
                if (index == 0) {
                    llBg.setBackgroundResource(R.drawable.shape_text_selected);
                    tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_DC3135));
                } else {
                    llBg.setBackgroundResource(R.drawable.shape_text_normal);
                    tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
                }

                tvTitle.setText(child.getLabel());
                tabContainer.addView(tabView);

                 tabView.setOnClickListener(new View.OnClickListener() {

                     @Override
                     @SensorsDataInstrumented
                     public void onClick(View view) {
                         // Scrolls the strip so that the tapped tab's left edge lines up with the
                         // visible start of the strip.
                         scrollView.smoothScrollTo(tabView.getLeft(), 0);

                         selectedChildId=child.getId();

                         // Passing true shows the centre progress bar instead of the swipe spinner
                         // while the new tab's page 1 loads.
                         loadFirstPage(true);

                         // Every tab is restyled on each tap: only the one whose captured index
                         // matches is marked selected, and the rest are reset to normal.
                         int count = tabContainer.getChildCount();
                         for (int i = 0; i < count; i++) {
                             View childTab = tabContainer.getChildAt(i);
                             LinearLayout childLl = childTab.findViewById(R.id.ll_bg);
                             TextView childTv = childTab.findViewById(R.id.tv_title);

                             if (i == index) {
                                 childLl.setBackgroundResource(R.drawable.shape_text_selected);
                                 childTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_DC3135));
                             } else {
                                 childLl.setBackgroundResource(R.drawable.shape_text_normal);
                                 childTv.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
                             }
                         }
                         // Reports the click to the Sensors analytics SDK after the click has been
                         // handled.
                         SensorsDataAutoTrackHelper.trackViewOnClick(view);
                     }
                 });
            }

            // Example: with 5 tabs and pendingClickPosition 2, tab 2 is clicked, which loads its
            // courses, and the field is then reset to 0 so the next render does not repeat the
            // click.
            if (pendingClickPosition > 0 && pendingClickPosition < childList.size()) {
                tabContainer.getChildAt(pendingClickPosition).performClick(); // 模拟点击指定位置 Tab
                pendingClickPosition = 0; // 用完后清除
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True shows the bar and false hides it; the catch covers calls made before initProgressView
     * has found the bar.
     */
    private void showProgress(boolean isRefresh) {
        try {
            if (isRefresh) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initProgressView(View view) {
        progressBar = view.findViewById(R.id.content_loading_view);
    }
    /**
     * Stays null until initRecyclerView has run.
     */
    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }


    @Override
    protected void initLoadingView(View rootView) {
        // The retry tap passes false, so the progress bar stays hidden and loadFirstPage falls
        // back to the swipe spinner.
        loadingView = (LoadingView) rootView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                loadFirstPage(false);
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_course);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NavigationCourseListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new NavigationCourseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CourseBean bean) {
                // Routes by course type: 1 opens the course player, 2 opens the package detail, 4
                // and 6 open the bean's URL in a web page, and 3 builds a web URL from the course
                // id; any other type does nothing.
                switch (bean.getCourse_type()) {
                    case 1:
                        Intent intent=new Intent(getActivity(),CoursePlayActivity.class);
                        intent.putExtra("course_id",bean.getCourse_id());
                        intent.putExtra("orig_type", "3");
                        IntentUtils.startCourseDetailTrackedIntent(getActivity(),intent);
                        break;
                    case 2:
                        Intent pIntent = new Intent(getActivity(), PackageDetailActivity.class);
                        pIntent.putExtra("package_id", bean.getCourse_id());
                        IntentUtils.startPackageDetailTracked(getActivity(), pIntent);
                        break;
                    case 4:
                    case 6:
                        IntentUtils.openWebviewPage(getActivity(), bean.getCourse_url(), null, false);
                        break;
                    case 3:
                        UrlGenerator urlGenerator=new UrlGenerator();
                        Intent mIntent = new Intent(getActivity(), WebviewActivity.class);
                        // The URL is built from the course id plus the fixed suffix, and the title
                        // comes from the bean.
                        mIntent.putExtra("URL_KEY", urlGenerator.buildSuffixJumpUrl(bean.getCourse_id(),"?applist"));
                        mIntent.putExtra("TITLE_KEY", bean.getTitle());
                        mIntent.putExtra("consume_credit", false);
                        getActivity().startActivity(mIntent);
                        break;
                }
            }
        });

        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }


    @Override
    protected void loadData(final int pageNum,boolean isLoadMore) {
        presenter.loadCourses(pageNum,hardId,categoryId,sortId,twoId,priceType,promotionId,selectedChildId);
    }
    @Override
    public void showConditions(NavigationChooseBean bean) {

    }
    @Override
    public void showPromotionInfo(PromotionActivityBean bean) {
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if (bundle!=null){
            // Unchecked cast: it relies on the bundle holding the list that newInstance stored
            // under the same key.
            childList= (List<LecturerCate.CateBean.ChildBean>) bundle.getSerializable("childList");
        }
    }
    @Override
    public void onDestroyView() {
        // Resetting here makes shouldRebuildView report false until a new result arrives for the
        // rebuilt view.
        super.onDestroyView();
        dataLoaded = false;
    }
    @Override
    protected void onScrollLoading() {
        // Example: with 6 rows visible, the first visible at 14 and 20 items, 6+14 >= 20 so the
        // end is reached; if mPageCurrent 2 < mPageTotal 3, page 3 is requested.
        mChildCount = layoutManager.getChildCount();//获取屏幕显示条目
        mItemCount = layoutManager.getItemCount();//获取总条目
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();//获取第一个显示item的位置
        if (mLoading == false && mPageCurrent < mPageTotal && mChildCount + mFirstVisibleItemPosition >= mItemCount) {
            // Set before the request so that further scroll events are ignored until
            // onBusinessSuccess clears it.
            mLoading = true;
            mPageCurrent++;
            try {
                // The footer row is shown before the request, so the loading indicator appears at
                // the bottom while the next page loads.
                adapter.setLoading(true);
                loadData(mPageCurrent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onSwipeRefresh() {
        // A swipe always restarts from page 1, with false so the reply takes the replace path as
        // long as no load-more is pending.
        mPageCurrent = 1;
        loadData(mPageCurrent, false);
    }

    @Override
    protected void removeFooterView() {
        // Both footer methods check the adapter's state first, so the adapter is only notified
        // when the footer actually changes.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void showFooterView() {
        if (!adapter.isLoading()) {
            adapter.setLoading(true);
        }
    }

    @Override
    protected void showSwipeRefresh(boolean isShow) {
        swipeRefreshLayout.setRefreshing(isShow);
    }

    @Override
    public boolean shouldRebuildView() {
        return dataLoaded;
    }

    @Override
    public void loadLazyData() {
        // 执行懒加载
        loadFirstPage(true);
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }
    /**
     * presenter调用
     * */
    @Override
    public void onBusinessSuccess(ArrayList<CourseBean> beans) {
        try {
            // 处理数据更新逻辑
            setWaitGone(loadingView, recyclerView);
            showProgress(false); // 统一处理进度条隐藏

            // An empty or null result still clears the list through loadFinished and shows the hint.
            if (beans == null || beans.size() == 0) {
                mLoading = false;
                dataLoaded = true;
                showSwipeRefresh(false);
                showSnackBar(recyclerView, "暂无课程，请尝试筛选其他课程", null, null);
                adapter.loadFinished(beans);
            } else {
                // 根据加载类型更新数据
                if (isLoadMore()) {
                    removeFooterView();
                    adapter.replaceData(beans); // 追加数据
                } else {
                    adapter.loadFinished(beans); // 设置新数据
                }
                // 更新状态
                mLoading = false;
                dataLoaded = true;
                showSwipeRefresh(false); // 统一处理刷新结束
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String msg, String code) {

    }

    @Override
    public boolean isLoadMore() {
        return mLoading;
    }

    @Override
    public void showPageTotal(int pageTotal) {
        mPageTotal = pageTotal;
    }


    /**
     * With isClicked true the progress bar is shown and the swipe spinner stays off; with false
     * the bar is hidden, so the spinner is shown instead. Without a network no request is sent and
     * the network-state view is shown.
     */
    public void loadFirstPage(boolean isClicked ) {
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                // Resets paging so that later scroll loads count up again from page 1.
                mPageCurrent = 1;
                showProgress(isClicked);
                if (!progressBar.isShown()){
                    // 统一处理下拉刷新显示逻辑
                    showSwipeRefresh(true);
                }
                // 执行加载
                loadData(mPageCurrent, false);
            }else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            // If anything in the load throws, the error is printed and the progress bar is hidden
            // so it does not stay on screen.
            e.printStackTrace();
            showProgress(false);
        }
    }

    @Override
    public void initLazyView(View view) {
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initProgressView(view);
        initView(view);
    }

    @Override
    public View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container ) {
        return inflater.inflate(R.layout.fragment_collect_orders_item, container, false);
    }

}
