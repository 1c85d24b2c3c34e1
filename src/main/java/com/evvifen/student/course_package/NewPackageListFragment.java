/*
 * Lists courses for one course type and category in a lazily loaded, swipe-refreshable, paged
 * RecyclerView. newInstance stores both values as arguments, and onCreate reads them back. When
 * lazy loading fires, createLazyView inflates the layout, initLazyView wires the views and
 * loadLazyData requests page 1. Each load goes through the presenter, which answers through
 * onBusinessSuccess and setPageTotal. Inherited paging state (mPageCurrent, mPageTotal, mLoading)
 * is shared by scrolling, refresh and the result callback. Course type "2" selects
 * CourseTrainAdapter and any other value selects CourseListAdapter.
 */
package com.evvifen.student.course_package;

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
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class NewPackageListFragment extends BaseLazyFragment implements RevisionPackageListContract.View {

    private String courseType;
    private String cateId;
    /**
     * Becomes true after a successful result and is cleared in onDestroyView; shouldRebuildView
     * returns it.
     */
    private boolean loaded = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private CourseTrainAdapter trainAdapter;
    private CourseListAdapter courseListAdapter;
    private List<CourseBean> courseList;
    private LinearLayoutManager layoutManager;
    /**
     * Created together with the fragment and given this as its view, so results arrive through the
     * RevisionPackageListContract.View methods below.
     */
    private final RevisionPackageListContract.Presenter presenter = new RevisionPackageListPresenter(this);
    private ProgressBar progressBar;

    /**
     * The type is stored under "courseType", and that is the value every "2" check in this class
     * reads.
     */
    public static NewPackageListFragment newInstance(String trainType, String cateId) {
        Bundle arguments = new Bundle();
        NewPackageListFragment fragment = new NewPackageListFragment();
        arguments.putString("courseType", trainType);
        arguments.putString("cateId", cateId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Resets to page 1 and shows one spinner: the centred progress bar when waitVisible is true,
     * otherwise the swipe-refresh indicator, because the bar is then hidden. With no network it
     * shows the loading view's network state and sends no request. Any exception hides the
     * progress bar.
     */
    private void requestData(boolean waitVisible) {
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                mPageCurrent = 1;
                setProgressVisible(waitVisible);
                // isShown is false for a GONE bar, so the swipe indicator appears only when the
                // progress bar did not.
                if (!progressBar.isShown()) {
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
     * Exceptions are printed and swallowed, so a call made before initProgressBar sets the bar
     * does not crash.
     */
    private void setProgressVisible(boolean visible) {
        try {
            if (visible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initProgressBar(View view) {
        progressBar = view.findViewById(R.id.content_loading_view);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    protected void initLoadingView(View inflate) {
        loadingView = inflate.findViewById(R.id.LoadingView);
        try {
            // Tapping the loading view retries page 1 with the swipe indicator instead of the
            // progress bar.
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestData(false);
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
        // The adapter chosen here must agree with the same "2" test in onScrollLoading,
        // removeFooterView, showFooterView and onBusinessSuccess, which use only the adapter
        // picked by that test.
        if ("2".equals(courseType)) {
            trainAdapter = new CourseTrainAdapter(getActivity());
            recyclerView.setAdapter(trainAdapter);
            trainAdapter.setOnItemClickListener(new CourseTrainAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CourseBean course) {
                    // Type 1 opens the course player, 2 opens the package detail, and 3 opens a
                    // web page built from the course id with the "?applist" suffix; any other type
                    // does nothing.
                    int typeValue = course.getCourse_type();
                    switch (typeValue) {
                        case 1:
                            Intent intent = new Intent(getActivity(), CoursePlayActivity.class);
                            intent.putExtra("course_id", course.getCourse_id());
                            intent.putExtra("orig_type", "3");
                            IntentUtils.startCourseDetailTrackedIntent(getActivity(), intent);
                            break;
                        case 2:
                            Intent depCourseIntent = new Intent(getActivity(), PackageDetailActivity.class);
                            depCourseIntent.putExtra("package_id", course.getCourse_id());
                            IntentUtils.startPackageDetailTracked(getActivity(), depCourseIntent);
                            break;
                        case 3:
                            UrlGenerator urlGenerator = new UrlGenerator();
                            Intent friendIntent = new Intent(getActivity(), WebviewActivity.class);
                            friendIntent.putExtra("URL_KEY", urlGenerator.buildSuffixJumpUrl(course.getCourse_id(), "?applist"));
                            friendIntent.putExtra("TITLE_KEY", course.getTitle());
                            friendIntent.putExtra("consume_credit", false);
                            getActivity().startActivity(friendIntent);
                            break;
                    }
                }
            });
        } else {
            courseListAdapter = new CourseListAdapter(getActivity());
            recyclerView.setAdapter(courseListAdapter);
            courseListAdapter.setOnItemClickListener(new CourseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CourseBean course) {
                    // Same dispatch by course type as the train adapter's listener above.
                    int typeValue = course.getCourse_type();
                    switch (typeValue) {
                        case 1:
                            Intent intent = new Intent(getActivity(), CoursePlayActivity.class);
                            intent.putExtra("course_id", course.getCourse_id());
                            intent.putExtra("orig_type", "3");
                            IntentUtils.startCourseDetailTrackedIntent(getActivity(), intent);
                            break;
                        case 2:
                            Intent depCourseIntent = new Intent(getActivity(), PackageDetailActivity.class);
                            depCourseIntent.putExtra("package_id", course.getCourse_id());
                            IntentUtils.startPackageDetailTracked(getActivity(), depCourseIntent);
                            break;
                        case 3:
                            UrlGenerator urlGenerator = new UrlGenerator();
                            Intent friendIntent = new Intent(getActivity(), WebviewActivity.class);
                            friendIntent.putExtra("URL_KEY", urlGenerator.buildSuffixJumpUrl(course.getCourse_id(), "?applist"));
                            friendIntent.putExtra("TITLE_KEY", course.getTitle());
                            friendIntent.putExtra("consume_credit", false);
                            getActivity().startActivity(friendIntent);
                            break;
                    }
                }
            });
        }
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View rootView) {
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseType = arguments.getString("courseType");
            cateId = arguments.getString("cateId");
        }
    }

    @Override
    protected void loadData(int page, boolean loadMore) {
        // Only the page, type and category reach the presenter; the loadMore flag is not passed
        // on.
        presenter.loadList(page, courseType, cateId, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a view created later reports that no data is loaded yet.
        loaded = false;
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    protected void onScrollLoading() {
        // Loads the next page when no load is running, more pages remain and the bottom is
        // reached. Example: 10 items, 6 attached children and first visible position 4 give 6 + 4
        // = 10, which is at least 10, so page mPageCurrent + 1 is requested with the footer shown.
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        layoutManager.findLastVisibleItemPosition();
        if (!mLoading && mPageCurrent < mPageTotal && (mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
            // Set before the request so later scroll events cannot start a second load;
            // onBusinessSuccess clears it.
            mLoading = true;
            try {
                mPageCurrent += 1;
                if ("2".equals(courseType)) {
                    trainAdapter.setLoading(true);
                } else {
                    courseListAdapter.setLoading(true);
                }
                loadData(mPageCurrent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSwipeRefresh() {
        // Unlike requestData, there is no network check and no progress bar here; the swipe layout
        // already shows its own indicator.
        mPageCurrent = 1;
        loadData(mPageCurrent, false);
    }

    @Override
    protected void removeFooterView() {
        if ("2".equals(courseType)) {
            if (trainAdapter.isLoading()) {
                trainAdapter.setLoading(false);
            }
        } else {
            if (courseListAdapter.isLoading()) {
                courseListAdapter.setLoading(false);
            }
        }
    }

    @Override
    protected void showFooterView() {
        if ("2".equals(courseType)) {
            if (!trainAdapter.isLoading()) {
                trainAdapter.setLoading(true);
            }
        } else {
            if (!courseListAdapter.isLoading()) {
                courseListAdapter.setLoading(true);
            }
        }
    }

    @Override
    protected void showSwipeRefresh(boolean refresh) {
        swipeRefreshLayout.setRefreshing(refresh);
    }

    @Override
    public boolean shouldRebuildView() {
        return loaded;
    }

    @Override
    public void loadLazyData() {
        requestData(true);
    }

    @Override
    public void onBusinessSuccess(ArrayList<CourseBean> result) {
        setWaitGone(loadingView, recyclerView);
        setProgressVisible(false);
        if ("2".equals(courseType)) {
            // mLoading is true only during a scroll-triggered load, so this branch hides the
            // footer and calls replaceData, while a page-1 load calls loadFinished.
            if (isLoading()) {
                removeFooterView();
                trainAdapter.replaceData(result);
            } else {
                trainAdapter.loadFinished(result);
            }
        } else {
            if (isLoading()) {
                removeFooterView();
                courseListAdapter.replaceData(result);
            } else {
                courseListAdapter.loadFinished(result);
            }
        }
        mLoading = false;
        // Marks data as present for shouldRebuildView, and the swipe indicator is then stopped for
        // either kind of load.
        loaded = true;
        showSwipeRefresh(false);
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {

    }

    @Override
    public void setPageTotal(int count) {
        // The upper bound that onScrollLoading compares with mPageCurrent before asking for
        // another page.
        this.mPageTotal = count;
    }

    @Override
    public void initLazyView(View rootView) {
        // requestData uses swipeRefreshLayout, progressBar, loadingView and recyclerView, so this
        // wiring must run before loadLazyData.
        initSwipeView(rootView);
        initRecyclerView(rootView);
        initLoadingView(rootView);
        initProgressBar(rootView);
    }

    @Override
    public View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_revision_package_list, container, false);
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }
}
