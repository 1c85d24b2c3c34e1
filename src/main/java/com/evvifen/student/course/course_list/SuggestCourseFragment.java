/*
 * Shows a paged list of recommended courses for one course id, optionally narrowed by a lecturer
 * id, inside a pull-to-refresh list. Requests go through SuggestPresenter, which answers
 * asynchronously on onBusinessSuccess or onBusinessFailed. Views are bound in onViewCreated, and
 * the first load runs from initData, which is triggered by the first visible hint, a retry click
 * or the loading view. The inherited mLoading flag, exposed as canScrollMore, decides whether a
 * result is appended as a further page or replaces the list as page one. The initialized flag
 * keeps the first load from repeating, and setLecId clears it to force a reload.
 */
package com.evvifen.student.course.course_list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * Description: 推荐课程
 */

public class SuggestCourseFragment extends BaseFragment implements CourseListContract.SuggestView
{
    /**
     * Set from the "course_id_key" argument in onCreate or through setCourseId, and passed
     * unchanged to each request.
     */
    private String courseId; //课程ID
    /**
     * Null until setLecId receives a non-empty value; while it is null the presenter leaves the
     * lecturer parameter out of the request.
     */
    private String lecId;   //老师ID
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private View emptyView;
    private LinearLayoutManager layoutManager;
    private Snackbar snackBar;
    /**
     * Cached sum of child heights; once it is nonzero, getListHeight never measures again.
     */
    private int measuredHeight;
    private CommonCourseAdapter adapter;
    /**
     * Every course from every page loaded so far. A first-page result clears it, a load-more
     * result appends to it, and the adapter only ever receives a copy of it.
     */
    private final ArrayList<ICourseItem> loadedCourses = new ArrayList<>();
    final CourseListContract.SuggestPresenter presenter = new SuggestPresenter(this);

    /**
     * The id is stored under the same key that onCreate reads back.
     */
    public static SuggestCourseFragment newInstance(String courseId)
    {
        SuggestCourseFragment fragment = new SuggestCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("course_id_key", courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Prevents setUserVisibleHint from reloading on every show; setLecId resets it when the
     * lecturer changes.
     */
    private boolean initialized;

    @Override
    public void initData()
    {
        super.initData();
        // The views bound in onViewCreated must exist; any exception thrown here is only printed.
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) { //有网络
                initialized = true;
                // Always restarts from page 1 and the top of the list, so a retry drops any later
                // pages.
                mPageCurrent = 1;
                showSwipeRefresh(true);
                recyclerView.scrollToPosition(0);
                loadData(mPageCurrent, false);
            } else {
                // initialized is left unchanged on this path.
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLoadingView(View v)
    {
        super.initLoadingView(v);
        loadingView = (LoadingView) v.findViewById(R.id.LoadingView);
        // Tapping the loading view repeats the whole first-page load.
        loadingView.setClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initRecyclerView(View v)
    {
        super.initRecyclerView(v);
        recyclerView = (RecyclerView) v.findViewById(R.id.common_recyclerview);
        // Forcing wrap-content makes the list only as tall as its items, which are the children
        // getListHeight adds up.
        recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommonCourseAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View v)
    {
        super.initSwipeView(v);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override public void onRefresh()
            {
                onSwipeRefresh();
            }
        });
    }

    @Override
    public LinearLayoutManager getLayoutManager()
    {
        return layoutManager;
    }

    @Override public CharSequence getTitle()
    {
        return CtoApplication.getInstance().getString(R.string.suggest_text);
    }

    @Override protected void loadData(int pageCurrent, boolean moreData)
    {
        super.loadData(pageCurrent, moreData);
        // The base class is updated first, then the request is sent with the current courseId and
        // lecId.
        presenter.loadSuggestions(courseId, lecId, pageCurrent);
    }

    @Override
    public void onBusinessFailed(final String msg, final String code)
    {

        // The spinner and any empty view are removed before the outcome is decided.
        showSwipeRefresh(false);
        ((BaseCompatActivity)getActivity()).removeEmptyView((FrameLayout) getView(), emptyView);
        // A failed load-more clears the footer and mLoading so that scrolling can request the page
        // again.
        if (canScrollMore()) {
            removeFooterView();
            mLoading = false;
        }
        // On an auth error the user is logged out and page 1 is requested again, and no snackbar
        // is shown.
        if (isAuthError(code)) {//登录失效
            logout();
            mPageCurrent = 1;
            loadData(mPageCurrent, false);
            return;
        }

        // 网络请求错误
        showNetWorkState(loadingView, recyclerView);
        // A null or empty message falls back to the generic retry text, which is the case when the
        // presenter reports a parse failure.
        String showMsg = msg;
        if (TextUtils.isEmpty(showMsg)) {
            showMsg = getString(R.string.faile_try_again_later);
        }
        // The snackbar only appears while the fragment is visible, and its retry action reruns
        // initData from page 1.
        if(getUserVisibleHint()){
            snackBar = showSnackBar(recyclerView, showMsg, getString(R.string.retry_text), new View.OnClickListener()
            {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v)
                {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, courseId keeps any value set through setCourseId.
        if (args != null) {
            courseId = args.getString("course_id_key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // All three views must be bound before initData, which uses the swipe layout, the recycler
        // and the loading view.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
    }

    @Override protected void removeFooterView()
    {
        // The adapter is only toggled when its state actually changes, so no removal is announced
        // for a footer that is not there.
        if (adapter.isLoading()) {

            adapter.setLoading(false);
        }
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) { // 可见
            // initialized is set true even when initData found no network, so later shows do not
            // retry; only the retry actions or setLecId lead to another load.
            if (!initialized) {  // 没有初始化过
                initData();
                initialized = true;
            }
        }

    }

    @Override
    protected void showFooterView()
    {
        // Mirrors removeFooterView, so a second call does not announce a second inserted footer.
        if (!adapter.isLoading()) {
            adapter.setLoading(true);
        }
    }

    @Override protected void showSwipeRefresh(boolean on)
    {
        super.showSwipeRefresh(on);
        swipeRefreshLayout.setRefreshing(on);
    }

    // recyclerView 内容的长度.
    public int getListHeight()
    {
        // Measured only once. For example, children 120 and 80 high give 200, and later calls keep
        // returning 200 even if the rows change. With no children yet it stays 0, so it is
        // measured again on the next call.
        if (measuredHeight == 0) {
            for (int i = 0, size = recyclerView.getChildCount(); i < size; ++i) {
                measuredHeight += recyclerView.getChildAt(i).getHeight();
            }
        }
        System.out.println("measuredHeight SUGGEST list = " + measuredHeight);

        return measuredHeight;
    }

    @Override public void onBusinessSuccess(final ArrayList<ICourseItem> courses)
    {
        // Any success hides the loading state and dismisses a pending error snackbar.
        setWaitGone(loadingView, recyclerView);
        //移除网络异常view
        if (snackBar != null && snackBar.isShown()) {
            snackBar.dismiss();
        }
        // canScrollMore is true while a load-more is in progress. That result is appended to the
        // pages already loaded. Otherwise the result is treated as a first page and may show the empty view.
        if (canScrollMore()) {
            removeFooterView();
            if (courses != null) {
                loadedCourses.addAll(courses);
            }
            // The adapter receives a fresh list holding all pages, not the loadedCourses instance
            // itself.
            adapter.replaceData(new ArrayList<ICourseItem>(loadedCourses));
        } else {
            try {
                // Only a first page decides the empty notice. A cast failure on the activity or
                // root view is caught so that the list still updates below.
                if (courses == null || courses.size() == 0) {
                    emptyView = ((BaseCompatActivity) getActivity()).showEmptyDataWithTextRes((FrameLayout) getView(), emptyView, R.string.empty_suggest_notice);
                } else {
                    ((BaseCompatActivity) getActivity()).removeEmptyView((FrameLayout) getView(),  emptyView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            loadedCourses.clear();
            if (courses != null) {
                loadedCourses.addAll(courses);
            }
            // Receives the raw result, which may be null.
            adapter.loadFinished(courses);
        }
        // Both branches end with no load in flight and the refresh spinner off.
        mLoading = false;
        showSwipeRefresh(false);
    }

    public void setCourseId(String courseId)
    {
        this.courseId = courseId;
    }

    public void setLecId(String lecId)
    {
        // An empty value or the same id is ignored. A new id marks the fragment uninitialized, so
        // the next visible hint reloads.
        if (!TextUtils.isEmpty(lecId) && !lecId.equals(this.lecId)) {
            initialized = false;
            this.lecId = lecId;
        }
    }

    @Override public boolean canScrollMore()
    {
        // True while a load-more request is pending, which is why results and failures use it to
        // pick the append path.
        return mLoading;
    }

    @Override public void scrollTo(int pageTotal)
    {
        // Only records the page total reported by the presenter; it does not move the list.
        this.mPageTotal = pageTotal;
    }

}
