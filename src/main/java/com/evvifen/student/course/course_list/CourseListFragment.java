/*
 * Shows one course type as a paged, vertically scrolling list that is loaded lazily, using a
 * CourseTrainAdapter when the type is "2" and a CourseListAdapter otherwise. After the lazy view
 * is inflated, initLazyView must bind the swipe layout, list, loading view and progress bar,
 * because requestFirstPage uses all of them. loadLazyData then requests page 1 after a one-second
 * delay, and the presenter reports back through setPageTotal and onBusinessSuccess. The inherited
 * fields mPageCurrent, mPageTotal and mLoading are shared by the first-page request, scroll paging
 * and refresh. mLoading tells onBusinessSuccess whether a result is a further page or a fresh
 * list.
 */
package com.evvifen.student.course.course_list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.List;

public class CourseListFragment extends BaseLazyFragment implements NewCourseListContract.View {

    private List<CourseBean> courseList;
    private CourseListAdapter listAdapter;
    private CourseTrainAdapter trainAdapter;

    /**
     * Read from the arguments in onCreate: "2" selects the train adapter, and every other value,
     * null included, selects the list adapter.
     */
    private String courseType;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingView loadingView;
    private ProgressBar loadingProgressBar;

    /**
     * Set true by the first successful result and reset in onDestroyView, so shouldRebuildView
     * reports whether the current view has shown data.
     */
    private boolean dataLoaded = false;

    /**
     * Only used to delay the first-page request; onDestroy clears its pending callbacks and sets
     * it to null.
     */
    public Handler handler = new Handler();

    /**
     * The "courseType" key must match the one onCreate reads back, otherwise courseType stays null
     * and the list adapter is used.
     */
    public static CourseListFragment newInstance(String course_type) {
        Bundle args = new Bundle();
        CourseListFragment fragment = new CourseListFragment();
        args.putString("courseType", course_type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resets paging to page 1 before requesting; when there is no network it only switches the
     * loading view to its network state and sends no request.
     */
    private void requestFirstPage(boolean hasLoadingProgress) {
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                mPageCurrent = 1;
                setProgressVisible(hasLoadingProgress);
                // isShown is false when hasLoadingProgress was false, so the retry click gets the
                // swipe spinner instead of the progress bar, and exactly one indicator is visible.
                if (!loadingProgressBar.isShown()) {
                    showSwipeRefresh(true);
                }
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            // Any failure here, such as views not yet bound, hides the progress bar so it cannot
            // stay on screen.
            e.printStackTrace();
            setProgressVisible(false);
        }
    }


    private void setProgressVisible(boolean visible) {
        try {
            if (visible) {
                loadingProgressBar.setVisibility(View.VISIBLE);
            } else {
                loadingProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initProgressBar(View rootView) {
        loadingProgressBar =(ProgressBar)rootView.findViewById(R.id.content_loading_view);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }


    @Override
    protected void initLoadingView(View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A retry from the loading view restarts at page 1 with the swipe spinner
                    // rather than the full progress bar.
                    requestFirstPage(false);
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
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Both branches route item clicks the same way; only the adapter class differs.
        if ("2".equals(courseType)){
            trainAdapter = new CourseTrainAdapter(getActivity());
            recyclerView.setAdapter(trainAdapter);
            trainAdapter.setOnItemClickListener(new CourseTrainAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CourseBean course) {
                    // Routing by course type: 1 opens course playback with orig_type "3", 2 opens
                    // package detail with the course id as package_id, 3 opens a web page whose
                    // URL is built from the course id with the "?applist" suffix, 4 opens
                    // course_url directly, and any other value is ignored.
                    switch (course.getCourse_type()) {
                        case 1:
                            Intent mainIntent = new Intent(getActivity(), CoursePlayActivity.class);
                            mainIntent.putExtra("course_id", course.getCourse_id());
                            mainIntent.putExtra("orig_type", "3");
                            IntentUtils.startCourseDetailTrackedIntent(getActivity(), mainIntent);
                            break;
                        case 2: // 课程包
                            Intent intent = new Intent(getActivity(), PackageDetailActivity.class);
                            intent.putExtra("package_id", course.getCourse_id());
                            IntentUtils.startPackageDetailTracked(getActivity(), intent);
                            break;
                        case 3:
                            UrlGenerator urlGenerator = new UrlGenerator();
                            Intent jumpIntent = new Intent(getActivity(), WebviewActivity.class);
                            String securyUrl = urlGenerator.buildSuffixJumpUrl(course.getCourse_id(), "?applist");
                            jumpIntent.putExtra("URL_KEY", securyUrl);
                            jumpIntent.putExtra("TITLE_KEY", course.getTitle());
                            jumpIntent.putExtra("consume_credit", false);
                            // This case starts the activity directly instead of going through an
                            // IntentUtils tracked start.
                            getActivity().startActivity(jumpIntent);
                            break;
                        case 4:// 通用webview页面
                            IntentUtils.openWebviewPage(getActivity(), course.getCourse_url(), course.getTitle(), false);
                            break;
                        default:
                            break;
                    }
                }
            });
        }else {
            listAdapter = new CourseListAdapter(getActivity());
            recyclerView.setAdapter(listAdapter);
            listAdapter.setOnItemClickListener(new CourseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CourseBean course) {
                    switch (course.getCourse_type()) {
                        case 1:
                            Intent mainIntent = new Intent(getActivity(), CoursePlayActivity.class);
                            mainIntent.putExtra("course_id", course.getCourse_id());
                            mainIntent.putExtra("orig_type", "3");
                            IntentUtils.startCourseDetailTrackedIntent(getActivity(), mainIntent);
                            break;
                        case 2: // 课程包
                            Intent intent = new Intent(getActivity(), PackageDetailActivity.class);
                            intent.putExtra("package_id", course.getCourse_id());
                            IntentUtils.startPackageDetailTracked(getActivity(), intent);
                            break;
                        case 3:
                            UrlGenerator urlGenerator = new UrlGenerator();
                            Intent jumpIntent = new Intent(getActivity(), WebviewActivity.class);
                            String securyUrl = urlGenerator.buildSuffixJumpUrl(course.getCourse_id(), "?applist");
                            jumpIntent.putExtra("URL_KEY", securyUrl);
                            jumpIntent.putExtra("TITLE_KEY", course.getTitle());
                            jumpIntent.putExtra("consume_credit", false);
                            getActivity().startActivity(jumpIntent);
                            break;
                        case 4:// 通用webview页面
                            IntentUtils.openWebviewPage(getActivity(), course.getCourse_url(), course.getTitle(), false);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // 滚动监听
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View rootView) {

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        // Pull-to-refresh by gesture is off; showSwipeRefresh still drives the spinner from code
        // through setRefreshing.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void loadData(int page, boolean isLoadingMore) {
        // The presenter receives only the page and the course type; whether this is a further page
        // is tracked through mLoading.
        presenter.loadCourseList(page, courseType);
    }

    /**
     * Created during field initialisation with this fragment as its view, so it exists before any
     * lifecycle callback can call loadData.
     */
    private final NewCourseListContract.Presenter presenter = new NewCourseListPresenter(this);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments courseType stays null, which falls through to the list adapter
        // everywhere.
        if (null != args) {
            courseType = args.getString("courseType");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Drops a still-pending delayed first-page request so it cannot run on a destroyed
            // fragment; with the handler null, a later loadLazyData requests at once.
            handler.removeCallbacksAndMessages(null);
            handler=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
    }

    @Override
    protected void onScrollLoading() {
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        layoutManager.findLastVisibleItemPosition();

        // Loads the next page only when no load is running, more pages exist, and the last child
        // reaches the end: with 8 children, first visible 12 and 20 items, 8 + 12 = 20 >= 20
        // triggers page 2 of 3.
        if (!mLoading && (mPageCurrent < mPageTotal) && (mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
            // Set before the page is incremented, so repeated scroll events cannot request the
            // same page twice before the result arrives.
            mLoading = true;
            ++mPageCurrent;
            try {
                if ("2".equals(courseType)){
                    // Shows the adapter's loading footer before the request; onBusinessSuccess
                    // removes it.
                    trainAdapter.setLoading(true);
                }else {
                    listAdapter.setLoading(true);
                }
                loadData(mPageCurrent, true);
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSwipeRefresh() {
        // Page 1 is requested with mLoading left false, so the result goes to setList and replaces
        // the whole list.
        mPageCurrent = 1;
        loadData(mPageCurrent, false);

    }


    @Override
    protected void removeFooterView() {
        // Clears the loading footer only when it is set, so calling this after a normal first-page
        // load is harmless.
        if ("2".equals(courseType)){
            if (trainAdapter.isLoading()){
                trainAdapter.setLoading(false);
            }
        }else {
            if (listAdapter.isLoading()) {
                listAdapter.setLoading(false);
            }
        }
    }


    @Override
    protected void showFooterView() {
        if ("2".equals(courseType)){
            if (!trainAdapter.isLoading()){
                trainAdapter.setLoading(true);
                return;
            }
        }else {
            if (!listAdapter.isLoading()) {
                listAdapter.setLoading(true);
            }
        }
    }

    @Override
    protected void showSwipeRefresh(boolean isRefreshing) {
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }


    @Override
    public boolean shouldRebuildView() {
        return dataLoaded;
    }

    @Override
    public void loadLazyData() {
        if (null != handler) {
            // Waits 1000 ms, then requests page 1 with the full progress bar.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("51CTO--------lazyLoadData-");
                    // 请求第一页数据
                    requestFirstPage(true);
                }
            }, 1000);
        } else {
            requestFirstPage(true);
        }
    }

    @Override
    public void initLazyView(View rootView) {
        // Must run before any request, because requestFirstPage and the result callbacks
        // dereference the swipe layout, adapters, loading view and progress bar without null
        // checks.
        initSwipeView(rootView);
        initRecyclerView(rootView);
        initLoadingView(rootView);
        initProgressBar(rootView);
    }

    @Override
    public View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_course_list, container, false);
    }

    @Override
    public boolean isLoadingMore() {
        // True only between a scroll-triggered request and its result, which makes
        // onBusinessSuccess take the further-page path.
        return mLoading;
    }

    @Override
    public void setPageTotal(int pageTotal) {
        mPageTotal = pageTotal;
    }

    @Override
    public void onBusinessSuccess(ArrayList<CourseBean> courses) {
        // Hides the loading view before filling the adapter; a further page removes the footer and
        // goes to replaceData, while any other result goes to setList.
        setWaitGone(loadingView, recyclerView);
        setProgressVisible(false);
        if ("2".equals(courseType)){
            if (isLoadingMore()) {
                removeFooterView();
                trainAdapter.replaceData(courses);
            } else {
                trainAdapter.setList(courses);
            }
        }else {
            if (isLoadingMore()) {
                removeFooterView();
                listAdapter.replaceData(courses);
            } else {
                listAdapter.setList(courses);
            }
        }
        // Cleared after every success so the next scroll can trigger paging again, and the refresh
        // spinner is stopped in the same pass.
        mLoading = false;
        dataLoaded = true;
        showSwipeRefresh(false);
    }

    @Override
    public void onBusinessFailed(String message, String resultCode) {

    }
}
