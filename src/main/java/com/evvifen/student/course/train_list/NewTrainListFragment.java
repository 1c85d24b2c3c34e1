/*
 * Shows a lazily loaded, paged list of courses, requesting pages from a RevisionTrainListContract
 * presenter and receiving them through onBusinessSuccess. The courseType argument decides, in
 * initRecyclerView, whether a CourseTrainAdapter ("2") or a CourseListAdapter drives the list, and
 * every method that touches an adapter repeats that test. newInstance stores the arguments,
 * onCreate reads them back, initLazyView builds the views and loadLazyData starts the first load.
 * Paging uses the inherited mPageCurrent, mPageTotal and mLoading: scrolling near the end requests
 * the next page, swipe or retry reloads page 1, and setTotalPage caps how far paging goes.
 */
package com.evvifen.student.course.train_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.course_list.CourseListAdapter;
import com.evvifen.student.course.course_list.CourseTrainAdapter;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class NewTrainListFragment extends BaseLazyFragment implements RevisionTrainListContract.View{

    /**
     * Only "2" selects the train adapter; any other value, including null, selects the course
     * adapter, so only one of the two adapter fields is set.
     */
    private String courseType;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private ProgressBar loadingProgressBar;

    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CourseTrainAdapter trainAdapter;
    private CourseListAdapter courseAdapter;
    private String categoryId;
    /**
     * Sent to the presenter on each load; reloadWithIndex changes it before reloading.
     */
    public boolean isFromIndex = false;
    /**
     * Set to true once a page has arrived and back to false after onDestroyView; shouldRebuildView
     * reports it.
     */
    private boolean dataLoaded = false;


    /**
     * Built with this fragment as its view, so results come back through onBusinessSuccess and
     * setTotalPage.
     */
    private final RevisionTrainListContract.Presenter presenter = new RevisionTrainListPresenter(this);

    @Override
    public View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container) {

        return inflater.inflate(R.layout.fragment_revision_train_list, container, false);
    }

    @Override
    protected void initRecyclerView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_course);

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Both adapters route a tapped course by course_type. Type 1 opens the play page with
        // orig_type "3", type 2 opens the package detail page, and type 3 opens a web view at a
        // URL built from the course ID with "?applist" and consume_credit set to false. Other
        // types do nothing.
        if ("2".equals(courseType)) {
            trainAdapter = new CourseTrainAdapter(getActivity());
            recyclerView.setAdapter(trainAdapter);
            trainAdapter.setOnItemClickListener(new CourseTrainAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CourseBean bean) {


                    switch (bean.getCourse_type()) {
                        case 1:
                            // 播放页
                            Intent intent = new Intent(getActivity(), CoursePlayActivity.class);

                            intent.putExtra("course_id", bean.getCourse_id());
                            intent.putExtra("orig_type", "3");
                            IntentUtils.startCourseDetailTrackedIntent(getActivity(), intent);
                            break;
                        case 2:
                            // 专题
                            Intent topicIntent = new Intent(getActivity(), PackageDetailActivity.class);
                            topicIntent.putExtra("package_id", bean.getCourse_id());
                            IntentUtils.startPackageDetailTracked(getActivity(), topicIntent);
                            break;
                        case 3:
                            // 跳转到网页
                            UrlGenerator urlGenerator = new UrlGenerator();
                            Intent liveIntent = new Intent(getActivity(), WebviewActivity.class);
                            liveIntent.putExtra("URL_KEY",
                                    urlGenerator.buildSuffixJumpUrl(bean.getCourse_id(), "?applist"));
                            liveIntent.putExtra("TITLE_KEY", bean.getTitle());
                            liveIntent.putExtra("consume_credit", false);
                            getActivity().startActivity(liveIntent);
                    }
                }
            });


        }else {
            courseAdapter = new CourseListAdapter(getActivity());
            recyclerView.setAdapter(courseAdapter);
            courseAdapter.setOnItemClickListener(new CourseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CourseBean bean) {

                    int courseType = bean.getCourse_type();

                    switch (courseType) {
                        case 1:
                            // 播放页
                            Intent intent = new Intent(getActivity(), CoursePlayActivity.class);

                            intent.putExtra("course_id", bean.getCourse_id());
                            intent.putExtra("orig_type", "3");
                            IntentUtils.startCourseDetailTrackedIntent(getActivity(),intent);
                            break;
                        case 2:
                            // 专题
                            Intent topicIntent = new Intent(getActivity(), PackageDetailActivity.class);
                            topicIntent.putExtra("package_id", bean.getCourse_id());
                            IntentUtils.startPackageDetailTracked(getActivity(), topicIntent);
                            break;
                        case 3:
                            // 跳转到网页
                            UrlGenerator urlGenerator = new UrlGenerator();
                            Intent liveIntent = new Intent(getActivity(), WebviewActivity.class);
                            liveIntent.putExtra("URL_KEY",
                                    urlGenerator.buildSuffixJumpUrl(bean.getCourse_id(), "?applist"));
                            liveIntent.putExtra("TITLE_KEY", bean.getTitle());
                            liveIntent.putExtra("consume_credit", false);
                            getActivity().startActivity(liveIntent);
                    }
                }
            });

        }
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    /**
     * The retry button on the loading view reloads page 1 with isDark false, so the swipe spinner
     * shows instead of the full progress bar.
     */
    @Override
    protected void initLoadingView(View contentView) {
        loadingView = (LoadingView) contentView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    refreshData(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initSwipeView(View contentView) {
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    /**
     * Ends the footer loading state of whichever adapter courseType selected; onBusinessSuccess
     * calls it before handing over a scroll-loaded page.
     */
    @Override
    protected void removeFooterView() {
        if ("2".equals(courseType)) {
            if (trainAdapter.isLoading()) {
                trainAdapter.setLoading(false);
            }
        } else {

            if (courseAdapter.isLoading()) {
                courseAdapter.setLoading(false);
            }
        }
    }

    @Override
    protected void showFooterView() {
        if ("2".equals(courseType)) {
            if (trainAdapter.isLoading()) {
                trainAdapter.setLoading(true);
            }
        } else {

            // Turns on the course adapter's loading footer only when it is off.
            if (!courseAdapter.isLoading()) {
                courseAdapter.setLoading(true);
            }
        }
    }

    /**
     * Requests the next page when no load is running, pages remain and the visible rows reach the
     * end of the list. For example, with 20 items, 3 visible rows and the first visible row at
     * position 17, 3 + 17 >= 20 triggers page mPageCurrent + 1.
     */
    @Override
    protected void onScrollLoading() {
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        layoutManager.findLastVisibleItemPosition();

        if (!mLoading && mPageCurrent < mPageTotal) {
            if (mChildCount + mFirstVisibleItemPosition >= mItemCount) {

                // mLoading is set before the request so further scroll events cannot start a
                // second load; onBusinessSuccess clears it.
                mLoading = true;
                mPageCurrent = mPageCurrent + 1;

                try {

                    if ("2".equals(courseType)) {
                        trainAdapter.setLoading(true);
                    } else {

                        courseAdapter.setLoading(true);
                    }

                    loadData(mPageCurrent, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Pull-to-refresh always restarts from page 1 without setting mLoading.
     */
    @Override
    protected void onSwipeRefresh() {
        mPageCurrent = 1;
        loadData(mPageCurrent, false);
    }

    @Override
    protected void showSwipeRefresh(boolean is) {
        swipeRefreshLayout.setRefreshing(is);
    }

    /**
     * The flag argument is not used; the page goes to the presenter together with the stored
     * course type, category and index flag.
     */
    @Override
    protected void loadData(int page, boolean flag) {
        presenter.loadTrainList(page, courseType, categoryId, isFromIndex);
    }

    /**
     * isDark picks the full progress bar. When that bar is not showing, the swipe spinner runs
     * instead. Without a network it shows the network state view and loads nothing.
     * loadingProgressBar must already be set by initLazyView; any exception is printed and the bar
     * is hidden.
     */
    private void refreshData(boolean isDark) {

        try {

            if (CheckUtils.isNetworkAvailable(getActivity())) {

                mPageCurrent = 1;
                setProgressVisible(isDark);
                if (!loadingProgressBar.isShown()) {
                    showSwipeRefresh(true);
                }
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setProgressVisible(false);
        }
    }

    /**
     * Reads mLoading, which onScrollLoading sets and onBusinessSuccess clears, to tell a next-page
     * result from a first-page result.
     */
    @Override
    public boolean isLoadingMore() {
        return mLoading;
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public boolean shouldRebuildView() {
        return this.dataLoaded;
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    /**
     * The first load shows the full progress bar.
     */
    @Override
    public void loadLazyData() {
        refreshData(true);
    }

    /**
     * Checks for a scroll-loaded page before mLoading is cleared. Such a page goes to replaceData
     * after the footer is removed, and any other result goes to loadFinished. Clearing mLoading
     * afterwards allows the next scroll load, and setting dataLoaded lets shouldRebuildView report
     * that content exists.
     */
    @Override
    public void onBusinessSuccess(ArrayList<CourseBean> data) {

        setWaitGone(loadingView, recyclerView);
        setProgressVisible(false);

        if ("2".equals(courseType)) {
            if (isLoadingMore()) {
                removeFooterView();
                trainAdapter.replaceData(data);
            } else {
                trainAdapter.loadFinished(data);
            }
        } else {


            if (isLoadingMore()) {
                removeFooterView();
                courseAdapter.replaceData(data);
            } else {

                courseAdapter.loadFinished(data);
            }
        }
        mLoading = false;

        dataLoaded = true;
        showSwipeRefresh(false);
    }

    @Override
    public void onBusinessFailed(String msg, String code) {

    }

    /**
     * Scrolls to the top, stores the new index flag and reloads page 1 with the full progress bar;
     * the null check covers calls made before the views exist.
     */
    public void reloadWithIndex(boolean isIndex) {
        try {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isFromIndex = isIndex;
        refreshData(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so a rebuilt view is treated as having no loaded data.
        dataLoaded = false;
    }

    /**
     * Reads the keys written by newInstance. Without arguments, courseType and categoryId stay
     * null and isFromIndex keeps its default of false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseType = bundle.getString("courseType");
            categoryId = bundle.getString("cateId");
            isFromIndex = bundle.getBoolean("index", false);
        }
    }

    /**
     * Stores the course type, category ID and index flag as arguments, which Android restores when
     * it recreates the fragment.
     */
    public static NewTrainListFragment newInstance(String courseType, String cateId, boolean isIndex) {
        Bundle bundle = new Bundle();
        NewTrainListFragment fragment = new NewTrainListFragment();
        bundle.putString("courseType", courseType);
        bundle.putString("cateId", cateId);
        bundle.putBoolean("index", isIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    public boolean isIndex() {
        return this.isFromIndex;
    }

    /**
     * 初始化进度条控件
     */
    private void initProgressBar(View contentView) {
        loadingProgressBar = (ProgressBar) contentView.findViewById(R.id.content_loading_view);
    }

    /**
     * Sets up the swipe layout, list, loading view and progress bar in that order; refreshData
     * uses the progress bar, so the first load must come after this.
     */
    @Override
    public void initLazyView(View contentView) {

        initSwipeView(contentView);
        initRecyclerView(contentView);
        initLoadingView(contentView);
        initProgressBar(contentView);

    }

    /**
     * Stores the total page count that onScrollLoading compares mPageCurrent against.
     */
    @Override
    public void setTotalPage(int totalPage) {
        mPageTotal = totalPage;
    }

    /**
     * 控制进度条可见
     */
    private void setProgressVisible(boolean value) {
        // Any exception, such as one from a bar not yet found, is printed and ignored.
        try {
            if (value) {
                loadingProgressBar.setVisibility(View.VISIBLE);
            } else {

                loadingProgressBar.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
