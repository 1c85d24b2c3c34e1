/*
 * Shows the list of courses recommended for one live session, identified by the live id passed in
 * through newInstance and read back in onCreate. Loading is lazy: initData runs once, from
 * onViewCreated or setUserVisibleHint, whichever first finds the fragment visible with its views
 * bound. It asks the presenter for the list, and the presenter answers through onBusinessSuccess
 * or onBusinessFailed. Those callbacks stop the refresh spinner and show the list, an empty-data
 * view, or a network-state view. Pull-to-refresh and taps on the loading view feed back into the
 * same loading path.
 */
package com.evvifen.student.course.master_live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 直播推荐课程 列表
 * <p>
 */

public class RecommendCourseFragment extends BaseFragment implements
        LiveRecommendContract.View<List<LiveRecommendCourse>> {

    /**
     * Bundle key under which newInstance stores the live id for onCreate to read back.
     */
    public static final String ARG_LIVE_ID = "live_id";
    /**
     * These four views are filled by ButterKnife in onCreateView and cleared in onDestroyView, so
     * they are null outside that window.
     */
    @BindView(R.id.common_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.common_swiperefresh)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.content_loading_view)
    ContentLoadingProgressBar contentLoadingView;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    Unbinder unbinder;

    private LiveRecommendCourseAdapter adapter;

    /**
     * Built with this fragment as its view, so results come back through onBusinessSuccess and
     * onBusinessFailed.
     */
    private LiveRecommendContract.Presenter presenter = new LiveRecommendPresenter(this);
    /**
     * Holds the view returned by showEmptyDataWithText, so later calls can reuse or remove the
     * same view.
     */
    private View emptyView;
    private int emptyIconRes = R.drawable.ic_interaction_empty_data;
    private String liveId;
    /**
     * Guards against loading twice when both onViewCreated and setUserVisibleHint see the fragment
     * as visible.
     */
    private boolean hasInitialized;

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new LiveRecommendCourseAdapter(getContext());

        mRecyclerView.setAdapter(adapter);
    }

    public static RecommendCourseFragment newInstance(String liveId) {
        RecommendCourseFragment fragment = new RecommendCourseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LIVE_ID, liveId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getTitle() {
        return "推荐课程";
    }

    @Override
    public void initData() {
        super.initData();
        try {
            // Without a network, no request is made and the network-state view replaces the list.
            // Tapping it calls initData again.
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                mPageCurrent = 1;
                showSwipeRefresh(true);
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(mLoadingView, mRecyclerView);
            }
        } catch (Exception e) {
            // Any exception during the first load is printed and swallowed, leaving the screen as
            // it was.
            e.printStackTrace();
        }
    }

    @Override
    protected void initLoadingView(View view) {
        super.initLoadingView(view);
        mLoadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initSwipeView(View view) {
        super.initSwipeView(view);
        mSwipeLayout.setColorSchemeResources(COLOR_SCHEME);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Delegates to the base class refresh handling.
                onSwipeRefresh();
            }
        });
    }

    @Override
    protected void loadData(int page, boolean loadMore) {
        // The page and loadMore arguments reach only the base class. The presenter always fetches
        // the whole list for liveId, which fits canScrollMore returning false.
        super.loadData(page, loadMore);
        presenter.loadRecommend(liveId);
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        // A response can arrive after the fragment has left its activity, and then there is
        // nothing to update.
        if (getActivity() == null) {
            return;
        }
        BaseCompatActivity compatActivity = (BaseCompatActivity) getActivity();
        compatActivity.removeEmptyView((ViewGroup) getView(), emptyView);
        showSwipeRefresh(false);
        // An auth error logs the user out and closes the hosting activity instead of showing a
        // message.
        if (isAuthError(code)) {
            logout();
            getActivity().finish();
        } else {
            String errorMsg = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later)
                    : msg;
            showSnackbar(mRecyclerView, -1, errorMsg, null);
            // The network-state view appears only when nothing is listed, so a failed refresh
            // keeps the items already shown.
            if (adapter == null || adapter.getItemCount() < 1) {
                showNetWorkState(mLoadingView, mRecyclerView);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            liveId = arguments.getString(ARG_LIVE_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.common_swiprefresh_recycler, container,
                false);
        // The returned Unbinder is kept so onDestroyView can clear the view fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();
        initSwipeView(view);
        initLoadingView(view);
        // If this fragment is already visible when its views exist, load now. Otherwise
        // setUserVisibleHint loads it later.
        if (getUserVisibleHint() && !hasInitialized) {
            initData();
            hasInitialized = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The mSwipeLayout check defers loading when the hint arrives before onCreateView;
        // onViewCreated then does the load instead.
        if (isVisibleToUser && !hasInitialized && mSwipeLayout != null) {
            initData();
            hasInitialized = true;
        }
    }

    @Override
    protected void showSwipeRefresh(boolean visibility) {
        super.showSwipeRefresh(visibility);
        mSwipeLayout.setRefreshing(visibility);
    }

    @Override
    public void scrollTo(int position) {
        // not implement
    }

    public void scrollToTop() {
        // Null after onDestroyView, when the binding has been cleared.
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onBusinessSuccess(List<LiveRecommendCourse> result) {
        // A null swipe layout means the views were unbound, so the result is dropped.
        if (mSwipeLayout == null) {
            return;
        }
        setWaitGone(mLoadingView, mRecyclerView);
        showSwipeRefresh(false);
        if (getActivity() instanceof BaseCompatActivity) {
            BaseCompatActivity activity = (BaseCompatActivity) getActivity();
            // An empty or null result shows the empty view and returns without touching the
            // adapter, so earlier items stay in it.
            if (result == null || result.size() == 0) {
                emptyView = activity.showEmptyDataWithText((ViewGroup) getView(), emptyView,
                        emptyIconRes, getString(R.string.live_recommend_empty_data));
                return;
            }
            activity.removeEmptyView((ViewGroup) getView(), emptyView);
            adapter.loadFinished(result);
        }
    }

    @Override
    public boolean canScrollMore() {
        return false;
    }
}
