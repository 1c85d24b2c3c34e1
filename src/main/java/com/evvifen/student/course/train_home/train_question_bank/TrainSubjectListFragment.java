/*
 * Shows a page-by-page list of training question sets for one course and tag, and opens a ranking
 * screen when a row is tapped. newInstance packs the course id and tag into the arguments, and
 * onCreate reads them back. onViewCreated wires up the swipe view, the loading view and the
 * RecyclerView, then requests page 1 from the presenter. Answers arrive in onBusinessSuccess or
 * onBusinessFailed, and both clear the refresh spinner, footer and progress bar. The fields page,
 * totalPage and loading are shared by scroll paging, pull-to-refresh and the snackbar retry;
 * loading blocks a second page request until the current one answers.
 */
package com.evvifen.student.course.train_home.train_question_bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.viewpagerHeader.HeaderScrollHelper;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 类说明：训练题库列表
 */
@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class TrainSubjectListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        TrainSbContract.View<ArrayList<TrainSubjectData.ListBean>>, TrainSubListAdapter.setItemClick, HeaderScrollHelper.ScrollableContainer {

    private LoadingView loadingView;
    private ContentLoadingProgressBar loadingProgressBar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TrainSubListAdapter adapter;
    /**
     * Built with this fragment as its view, so the results of loadExerciseList come back to
     * onBusinessSuccess and onBusinessFailed here.
     */
    private final TrainSbContract.Presenter presenter = new TrainSbPresenter(this);
    /**
     * Number of the last page requested, starting at 1. It is raised before a scroll or retry
     * request and lowered again when that request fails.
     */
    private int page = 1;
    private Snackbar snackbar;
    public static final String TAG_ARG_KEY = " TrainSubjectListFragment";
    private String tag;
    /**
     * Upper bound for paging, set only through scrollTo. While it stays 0, the check 1 < 0 is
     * false, so scrolling never asks for page 2.
     */
    private int totalPage;
    /**
     * True from a scroll or retry page request until its response returns; canScrollMore reports
     * this value.
     */
    private boolean loading;
    private String courseId;
    /**
     * Rows that onSubjectClick reads from; null until the first non-empty response arrives.
     */
    private ArrayList<TrainSubjectData.ListBean> subjects;

    /**
     * Hides the bar only when it is shown, so both the success and the failure path can call this
     * every time.
     */
    private void hideLoadingProgress() {
        if (loadingProgressBar.isShown()) {
            loadingProgressBar.hide();
        }
    }

    /**
     * Puts the course id and tag into fragment arguments so they are kept when the fragment is
     * recreated; onCreate reads them back with the same two keys.
     */
    public static TrainSubjectListFragment newInstance(String course_id, String tag) {
        TrainSubjectListFragment trainSubjectListFragment = new TrainSubjectListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_ARG_KEY, tag);
        bundle.putString("CourseId", course_id);
        trainSubjectListFragment.setArguments(bundle);
        return trainSubjectListFragment;
    }

    /**
     * Requests the given page using the courseId and tag that onCreate read from the arguments.
     */
    private void loadPage(int page) {
        presenter.loadExerciseList(page, courseId, tag);
    }

    /**
     * Reports whether a page request is in flight, not whether more pages exist; onBusinessSuccess
     * uses it to choose replaceData over setList.
     */
    @Override
    public boolean canScrollMore() {
        return loading;
    }

    /**
     * Stores its argument as the page count that onScrollLoading compares page against; it scrolls
     * nothing.
     */
    @Override
    public void scrollTo(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Goes back to page 1 and reloads. Used for the first load, pull-to-refresh, a tap on the
     * loading view and the reload after logout. It leaves loading as it is.
     */
    @Override
    protected void initData() {
        page = 1;
        presenter.loadExerciseList(page, courseId, tag);
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.LoadingView);
        // If setting the listener throws, the stack trace is printed and the progress bar below is
        // still set up.
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingProgressBar = view.findViewById(R.id.content_loading_view);
        // Starts visible; hideLoadingProgress hides it when either response callback arrives.
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.common_my_recyclerview);
        recyclerView.setBackgroundResource(R.drawable.hw_sub_shape);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TrainSubListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Paging is checked only when scrolling settles to idle, so one fling leads to at most one
        // check.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollLoading();
                }
            }
        });
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        // Clears every busy indicator first, so neither branch below leaves a spinner or footer
        // showing.
        swipeRefreshLayout.setRefreshing(false);
        loading = false;
        removeFooterView();
        hideLoadingProgress();
        // On an auth error, calls logout and reloads from page 1 instead of showing an error.
        if (isAuthError(errorCode)) {
            logout();
            initData();
        } else {
            // A failed first page gives way to the network state view, whose tap runs initData. A
            // failed later page keeps the rows, steps page back (failing page 3 leaves 2) and
            // offers a retry in a snackbar.
            if (page == 1) {
                showNetWorkState(loadingView, recyclerView);
            } else {
                page--;
                // An empty server message falls back to the generic retry text.
                msg = TextUtils.isEmpty(msg) ? getString(R.string.response_error_click_to_retry) : msg;
                snackbar = showSnackBar(swipeRefreshLayout, msg, getString(R.string.retry_text), new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // Advances page again to retry the failed page, which the failure stepped
                        // back.
                        loading = true;
                        page++;
                        adapter.setLoading(true);
                        loadPage(page);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, for example when built without newInstance, tag and courseId stay
        // null.
        if (bundle != null) {
            tag = bundle.getString(TAG_ARG_KEY);
            courseId = bundle.getString("CourseId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.log(Logger.Level.DEBUG, "-----onCreateView-----");
        return inflater.inflate(R.layout.my_subject_list_layout, container, false);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    protected void onScrollLoading() {
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        // Example: 8 children are visible starting at position 12 of 20 items, so 8 + 12 = 20 >=
        // 20. The next page is then requested, provided page < totalPage and no request is in
        // flight.
        if (!loading && page < totalPage) {
            if ((visibleItemCount + firstVisible) >= totalItemCount) {
                loading = true;
                try {
                    // A failed request steps page back, so the snackbar retry or the next scroll
                    // asks for the same page again.
                    page++;
                    adapter.setLoading(true);
                    loadPage(page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.transparent);
        // Views are set up before initData because the response callbacks touch
        // swipeRefreshLayout, loadingView and adapter.
        initSwipeView(view);
        initLoadingView(view);
        initRecyclerView(view);
        initData();
    }

    @Override
    protected void removeFooterView() {
        // Turns off the adapter's loading footer only when it is on.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<TrainSubjectData.ListBean> data) {
        swipeRefreshLayout.setRefreshing(false);
        // Keeps only the latest non-empty response, since the adapter keeps its rows otherwise.
        // onSubjectClick indexes into this list, so adapter positions must match it.
        if (data != null && data.size() > 0) {
            subjects = data;
        }
        setWaitGone(loadingView, recyclerView);
        // Set again on each success; it always points at this fragment.
        adapter.setItemClickListener(this);
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        hideLoadingProgress();
        if (data != null && data.size() > 0) {
            // While a request is in flight, the data goes to replaceData after the footer is
            // removed. Otherwise it goes to setList.
            if (canScrollMore()) {
                removeFooterView();
                adapter.replaceData(data);
            } else {
                adapter.setList(data);
            }
        } else {
            // An empty or null response keeps the adapter's current rows and only redraws them.
            adapter.notifyDataSetChanged();
        }
        // Cleared after the rows are applied, which lets the next idle scroll request another
        // page.
        loading = false;
    }

    @Override
    public void onSubjectClick(int position) {
        // The tapped position must exist in subjects, which holds the last non-empty response; the
        // call throws while subjects is still null.
        String questionId = subjects.get(position).getExam_id();
        String courseName = subjects.get(position).getTitle();
        Intent intent = new Intent(getActivity(), TrainRankActivity.class);
        intent.putExtra("examId", questionId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("permission", 1);
        // trainId carries the course id from the arguments; permission, isTask and exam_id are
        // fixed values.
        intent.putExtra("trainId", courseId);
        intent.putExtra("isTask", 0);
        intent.putExtra("exam_id", 0);
        startActivity(intent);
    }
}
