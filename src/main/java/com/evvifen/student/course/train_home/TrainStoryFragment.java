/*
 * Shows a training camp's stories in a paged, pull-to-refresh list with two checkbox filters. The
 * camp id comes from newInstance's arguments, and the first request waits until the fragment first
 * becomes visible. refreshList restarts at page 1 and onScrollLoading asks for the next page. Both
 * go through loadData to the presenter, which answers through onBusinessSuccess or
 * onBusinessFailed and sets the page total through scrollTo. mLoading, mPageCurrent and
 * mPageTotal, shared with the base fragment, tie each reply to the kind of request that caused it.
 */
package com.evvifen.student.course.train_home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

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
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.recyclerview.DividerItemDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/***
 * 训练营故事
 */
public class TrainStoryFragment extends BaseFragment implements TrainStoryContract.View<ArrayList<TrainStoryData>>
        , CompoundButton.OnCheckedChangeListener {

    public static final String ARG_TRAIN_ID = "train_id";
    @BindView(R.id.cb_sort)
    CheckBox cbSort;
    @BindView(R.id.cb_own)
    CheckBox cbOwn;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.content_loading_view)
    ContentLoadingProgressBar mLoadingProgressBar;
    @BindView(R.id.common_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.common_swiperefresh)
    SwipeRefreshLayout mSwipView;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    Unbinder unbinder;
    private TrainStoryAdapter adapter;
    private String train_id;
    private View emptyView;
    private TrainStoryContract.ListPresenter presenter;
    /**
     * Filter values sent to the presenter with every request.
     */
    private String own = "0";
    private String sortOrder = "watch";
    private LinearLayoutManager layoutManager;
    /**
     * Set on the first visible call to setUserVisibleHint, so later visibility changes do not
     * reload.
     */
    private boolean dataRequested;
    private int emptyImageRes = R.drawable.no_work;

    public TrainStoryFragment() {
        // The presenter is created here, with this fragment as the view it reports to.
        presenter = new TrainStoryPresenter(this);
    }

    private void bindCheckListeners() {
        cbSort.setOnCheckedChangeListener(this);
        cbOwn.setOnCheckedChangeListener(this);
    }

    /**
     * Stores the camp id in the arguments so onCreate can read it back; a recreated fragment gets
     * it from the same arguments.
     */
    public static TrainStoryFragment newInstance(String train_id) {
        Bundle args = new Bundle();

        TrainStoryFragment fragment = new TrainStoryFragment();
        args.putString(ARG_TRAIN_ID, train_id);
        fragment.setArguments(args);

        return fragment;
    }

    private void showLoading(boolean show) {
        // The try/catch absorbs the failure when this runs before the views are bound or after
        // unbind, for example from setUserVisibleHint.
        try {
            if (show) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            } else {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLoadingView(View rootView) {
        try {
            mLoadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Tapping the loading view retries from page 1 with the swipe spinner shown.
                    refreshList(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoading(true);
    }

    @Override
    protected void initRecyclerView(View rootView) {
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // 8dp converted to pixels for the screen density, for example 16 pixels at density 2.0, is
        // the gap between rows.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());

        Drawable divider = getContext().getResources().getDrawable(R.drawable.transparent_divider);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(divider, space));

        adapter = new TrainStoryAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        // More pages are checked only when scrolling comes to rest, not on every scroll step.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    onScrollLoading();
            }
        });
    }

    @Override
    protected void initSwipeView(View rootView) {
        mSwipView.setColorSchemeResources(COLOR_SCHEME);
        mSwipView.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void loadData(int pageNum, boolean inBg) {
        // Without a login only a notice is shown and no request is sent.
        if (Constant.isLogin()) {
            presenter.loadStories(pageNum, train_id, sortOrder, own);
        } else {
            showToast(-1, getString(R.string.relogin_notice));
        }
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        showLoading(false);
        ((BaseCompatActivity) getActivity()).removeEmptyView(flContent, emptyView);
        // When a page after the first fails, the counter goes back one so the next scroll asks for
        // the same page again; failing on page 3 leaves mPageCurrent at 2.
        if (mLoading) {
            removeFooterView();
            if (mPageCurrent > 1) mPageCurrent = mPageCurrent - 1;
            mLoading = false;
        }
        showSwipeRefresh(false);
        // An auth error code logs the user out and closes the host activity instead of showing the
        // message.
        if (isAuthError(code)) {
            logout();
            getActivity().finish();
        } else {
            String text = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg;
            showSnackbar(mRecyclerView, -1,
                    text,
                    null);
            // The network state view replaces the list only when nothing is shown yet; otherwise
            // earlier pages stay visible.
            if (null == adapter || adapter.getItemCount() < 1) {
                showNetWorkState(mLoadingView, mRecyclerView);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
        // Checked cbSort asks for "hot" order and unchecked for "watch"; checked cbOwn sends own
        // "1" and unchecked "0". Each toggle reloads from page 1.
        switch (cb.getId()) {
            case R.id.cb_sort:
                if (isChecked) {
                    cb.setText("最热");
                    sortOrder = "hot";
                } else {
                    cb.setText("最新");
                    sortOrder = "watch";
                }
                refreshList(true);
                break;
            case R.id.cb_own:
                if (isChecked) own = "1";
                else own = "0";
                refreshList(true);
                break;
        }

        // The click is reported to analytics for either box after the filter is applied.
        SensorsDataAutoTrackHelper.trackViewOnClick(cb);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, train_id stays null and is passed to the presenter as null.
        if (args != null) {
            train_id = args.getString(ARG_TRAIN_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.train_student_story, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView. Unbinding clears the bound view fields, so code that
        // may run later must cope with null views.
        unbinder.unbind();
    }

    @Override
    protected void onScrollLoading() {
        super.onScrollLoading();
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // 滑动到底部时加载更多
        if (!mLoading && mPageCurrent < mPageTotal &&
                (mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
            // mLoading and the page are set before the request so a second idle event cannot
            // request the same page, and so the reply is handled as a load-more.
            mLoading = true;
            mPageCurrent = mPageCurrent + 1;
            try {
                adapter.setLoading(true);
                loadData(mPageCurrent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The swipe, loading view and list are set up before the checkbox listeners, so a filter
        // toggle finds the adapter already in place.
        super.onViewCreated(view, savedInstanceState);
        initSwipeView(view);
        initLoadingView(view);
        initRecyclerView(view);
        bindCheckListeners();
    }

    @Override
    protected void removeFooterView() {
        // The load-more row is hidden through the adapter's loading flag.
        if (adapter.isLoading()) adapter.setLoading(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 首次可见时请求数据
        if (!dataRequested && isVisibleToUser) {
            showLoading(true);
            refreshList(false);
            dataRequested = true;
        }
    }

    @Override
    protected void showSwipeRefresh(final boolean show) {
        super.showSwipeRefresh(show);
        if (null != mSwipView)
            mSwipView.setRefreshing(show);
    }

    @Override
    public void scrollTo(int totalPager) {
        // The presenter reports the page total here; onScrollLoading stops once mPageCurrent
        // reaches it.
        mPageTotal = totalPager;
    }

    @Override
    public void onBusinessSuccess(ArrayList<TrainStoryData> data) {
        setWaitGone(mLoadingView, mRecyclerView);
        showLoading(false);
        // An empty reply shows the empty view only for page 1; an empty later page leaves the list
        // unchanged.
        if (null == data || data.size() == 0) {
            if (1 == mPageCurrent) {
                emptyView = ((BaseCompatActivity) getActivity()).showEmptyDataWithText(flContent, emptyView, emptyImageRes, "暂无故事，学习其他内容吧~");
                adapter.loadFinished(null);
            }
        } else {
            ((BaseCompatActivity) getActivity()).removeEmptyView(flContent, emptyView);
            // canScrollMore is true while a load-more is running, so its rows go through
            // replaceData after the load-more row is removed; a page-1 reply goes through
            // loadFinished.
            if (canScrollMore()) {
                removeFooterView();
                adapter.replaceData(data);
            } else
                adapter.loadFinished(data);
        }
        showSwipeRefresh(false);
        // Cleared last, so canScrollMore above still saw the state of the request that produced
        // this reply.
        mLoading = false;
    }

    @Override
    public boolean canScrollMore() {
        // Reports whether a load-more request is in flight.
        return mLoading;
    }

    public void refreshList(boolean showRefresh) {
        try {
            // Without a network nothing is requested: the indicators are hidden and the network
            // state view is shown. The page counter resets to 1 only when a request is sent.
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                if (showRefresh) showSwipeRefresh(true);
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
            } else {
                showLoading(false);
                showSwipeRefresh(false);
                showNetWorkState(mLoadingView, mRecyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
