/*
 * Shows a paged list of training courses in a pull-to-refresh RecyclerView, fetched through
 * TrainListPresenter for the category held in packageFilter. Refreshes and end-of-list scrolls set
 * the inherited page counters and call loadData. The presenter answers through onBusinessSuccess
 * or onBusinessFailed, which hide the indicators, clear mLoading and toggle the empty view.
 * Scrolling also drives a TabHideInterface listener and posts EventBus RecyclerScrollEvents so a
 * surrounding screen can hide or show its tabs. When needDecoration is set, the list is pushed
 * down by tabHeight, which should be set before the views are built.
 */
package com.evvifen.student.course.train_list;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CommonCourseAdapter;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.course.featured.ActivityTag;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.event.RecyclerScrollEvent;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.recyclerview.HeaderItemDecoration;
import com.evvifen.student.views.recyclerview.HidingScrollListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TrainListFragment extends BaseLazyFragment implements TrainNewContract.TrainListView {
    /**
     * Callbacks for a host that hides its tab bar as the list scrolls: hideTab and showTab receive
     * each scroll step, and the two complete methods fire from HidingScrollListener's onHide and
     * onShow.
     */
    public interface TabHideInterface {
        void onShowComplete();
        void onHideComplete();
        void showTab(int dx, int dy);
        void hideTab(int dx, int dy);
    }
    public static final String TAG = TrainListFragment.class.getSimpleName();
    /**
     * Reused on every draw pass of the divider decoration to hold the first child's decorated
     * bounds.
     */
    private final Rect tempRect = new Rect();

    /**
     * Category id sent as cateId; "-1" is kept when no argument supplies one.
     */
    private String packageFilter = "-1";

    /**
     * Built with this fragment as its view, so results come back to onBusinessSuccess,
     * onBusinessFailed, scrollTo, setTitle and setActivityTag.
     */
    private final TrainNewContract.ListPresenter presenter = new TrainListPresenter(this);

    private String title;
    /** Whether to load data immediately */
    private boolean initDataInstant = false;
    /** Whether the list is offset by the tab height */
    private boolean needDecoration;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CommonCourseAdapter adapter;
    private View footerView;
    /**
     * Top offset in pixels for the first item, the divider and the refresh spinner; saved across
     * recreation under TAB_HEIGHT_KEY.
     */
    private int tabHeight;
    private static final String TAB_HEIGHT_KEY = "tab_height";
    private boolean enablePullDown;
    private ProgressBar progressBar;

    /** Set by backToTop(); hides the refresh indicators on later refreshes */
    private boolean scrollToTop = false;
    /**
     * True once any response has arrived; returned by shouldRebuildView and reset in
     * onDestroyView.
     */
    private boolean dataLoaded = false;
    private View contentView;
    private int emptyImageRes = R.drawable.ic_empty_bear_120dp;
    /**
     * These two flags let dispatchScrollEvent post one event per change of scroll direction
     * instead of one per scroll step.
     */
    private boolean canSendHideEvent = true;
    private boolean canSendShowEvent = true;
    private LoadingCallback loadingCallback;

    /**
     * Tells the optional LoadingCallback that a load has ended, whether by success, failure, no
     * network or an exception in refresh.
     */
    private void notifyLoadingDone() {
        if (loadingCallback != null) {
            loadingCallback.onLoadingComplete();
        }
    }

    public interface LoadingCallback {
        void onLoadingComplete();
    }

    /**
     * Exceptions are caught, so calling this while progressBar is still null, before
     * initProgressBar, only prints a stack trace.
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

    private TabHideInterface tabHideListener;

    /**
     * Example: dy values 5, 3, -2, -4, 6 post hide (false), show (true), hide (false); the
     * repeated 3 and -4 post nothing. A dy of 0 falls into the show branch.
     */
    private void dispatchScrollEvent(int dy) {
        if (dy > 0) {
            canSendShowEvent = true;

            if (canSendHideEvent) {
                EventBus.getDefault().post(new RecyclerScrollEvent(false));
                canSendHideEvent = false;
            }
        } else {
            canSendHideEvent = true;
            if (canSendShowEvent) {
                EventBus.getDefault().post(new RecyclerScrollEvent(true));
                canSendShowEvent = false;
            }
        }
    }

    @Override
    protected void initLoadingView(View v) {
        loadingView = v.findViewById(R.id.LoadingView);
        try {
            // Tapping the loading or error view retries page 1 without the centre progress bar.
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    refresh(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View v) {
        recyclerView = v.findViewById(R.id.common_recyclerview);
        // Offsets only adapter position 0 by tabHeight; clipToPadding is turned off so that space
        // scrolls with the content.
        if (needDecoration) {
            recyclerView.setClipToPadding(false);
            // Inserted at index 0, ahead of the divider decoration inserted at index 1.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = tabHeight;
                    }
                }

                @Override
                public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDrawOver(c, parent, state);
                }
            }, 0);

            Drawable divider = getResources().getDrawable(R.drawable.divider_grey_10dp);
            // Draws a grey divider over the top edge of the first item, shifted down by tabHeight;
            // it is drawn only while adapter position 0 is the first attached child.
            recyclerView.addItemDecoration(new HeaderItemDecoration(divider) {
                @Override
                public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int left;
                    int right;
                    c.save();
                    // With clipToPadding turned off above, this branch is skipped here and the
                    // divider spans the full width.
                    if (parent.getClipToPadding()) {
                        left = parent.getPaddingLeft();
                        right = parent.getWidth() - parent.getPaddingRight();
                        c.clipRect(left, parent.getPaddingTop(), right,
                                parent.getHeight() - parent.getPaddingBottom());
                    } else {
                        left = 0;
                        right = parent.getWidth();
                    }
                    c.translate(0, tabHeight);
                    if (parent.getChildCount() > 0) {
                        View child = parent.getChildAt(0);
                        // Example: if position 0's decorated top is -30 after scrolling, the
                        // divider covers -30 to -30 plus its intrinsic height, then is moved down
                        // by tabHeight.
                        if (parent.getChildAdapterPosition(child) == 0) {
                            parent.getDecoratedBoundsWithMargins(child, tempRect);
                            divider.setBounds(left, tempRect.top, right, tempRect.top + divider.getIntrinsicHeight());
                            divider.draw(c);
                        }
                    }
                    c.restore();
                }
            }, 1);
        }

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommonCourseAdapter(getActivity(), "?applist");
        recyclerView.setAdapter(adapter);

        // Each scroll step first checks for paging, then posts the EventBus direction event, then
        // lets HidingScrollListener decide when to call the four tab callbacks below.
        HidingScrollListener scrollListener = new HidingScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScrollLoading();
                dispatchScrollEvent(dy);
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrolledUp(int dx, int dy) {
                if (tabHideListener != null) {
                    tabHideListener.hideTab(dx, dy);
                }
            }

            @Override
            public void onScrolledDown(int dx, int dy) {
                if (tabHideListener != null) {
                    tabHideListener.showTab(dx, dy);
                }
            }

            @Override
            public void onShow() {
                if (tabHideListener != null) {
                    tabHideListener.onShowComplete();
                }
            }

            @Override
            public void onHide() {
                if (tabHideListener != null) {
                    tabHideListener.onHideComplete();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void initSwipeView(View v) {
        swipeRefreshLayout = v.findViewById(R.id.common_swiperefresh);
        if (needDecoration) {
            // Moves the spinner's start and end positions down by tabHeight; the value is fixed
            // here, so later setTabHeight calls do not move it.
            swipeRefreshLayout.setProgressViewOffset(true, tabHeight, tabHeight + swipeRefreshLayout.getProgressViewEndOffset());
        }
        // Pull-down starts as enablePullDown allows, but every response re-enables it.
        swipeRefreshLayout.setEnabled(enablePullDown);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void loadData(int currentPage, boolean localRefresh) {
        // Sends mPageCurrent rather than the currentPage argument; both callers set mPageCurrent
        // first, so the two match.
        presenter.loadList(mPageCurrent, packageFilter);
    }

    @Override
    public void onBusinessFailed(String errorString, String statusCode) {
        notifyLoadingDone();
        setProgressVisible(false);
        showSwipeRefresh(false);
        // A failure during a next-page load removes the loading footer, so paging can be tried
        // again on the next scroll.
        if (mLoading) {
            removeFooterView();
            mLoading = false;
        }
        dataLoaded = true;
        swipeRefreshLayout.setEnabled(true);

        // When isAuthError accepts the status code, the user is logged out and page 1 is requested
        // again, skipping the error view and snackbar.
        if (isAuthError(statusCode)) {
            logout();
            refresh(false);
            return;
        }
        showNetWorkState(loadingView, recyclerView);
        // A null or empty message, including the null one the presenter sends after a parse error,
        // becomes the generic try-again text.
        if (TextUtils.isEmpty(errorString)) errorString = getString(R.string.faile_try_again_later);
        if (isUserVisible()) showSnackbar(recyclerView, -1, errorString, null);
        // Removes any empty-state view left from an earlier empty result.
        if (footerView != null && getActivity() instanceof BaseCompatActivity) {
            ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) contentView, footerView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to these defaults; without a bundle at all, enablePullDown
            // and initDataInstant stay false.
            packageFilter = bundle.getString("package_filter_key", "-1");
            enablePullDown = bundle.getBoolean("enable_pull_down", true);
            initDataInstant = bundle.getBoolean("init_data_instant", true);
            needDecoration = bundle.getBoolean("need_decoration", false);
        }
        mShowDelay = 60;
        mHideDelay = 100;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
        footerView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        // onViewCreated reads this back before calling super.
        outState.putInt(TAB_HEIGHT_KEY, tabHeight);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onScrollLoading() {
        // Requests the next page when nothing is loading, pages remain, and the last attached item
        // reaches the end. Example: 5 children starting at position 15 of 20 items gives 20 >= 20.
        // While mPageTotal is -1 no next page is requested.
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!mLoading && mPageCurrent < mPageTotal && (mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
            mLoading = true;
            try {
                mPageCurrent += 1;
                // mPageCurrent is advanced before the request; the presenter appends that page to
                // its accumulated list.
                adapter.setLoading(true);
                loadData(mPageCurrent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSwipeRefresh() {
        // A pull-down always restarts at page 1, which makes the presenter clear its accumulated
        // items.
        mPageCurrent = 1;
        presenter.loadList(mPageCurrent, packageFilter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tabHeight = savedInstanceState.getInt(TAB_HEIGHT_KEY);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void removeFooterView() {
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(show);
        }
    }

    @Override
    public boolean shouldRebuildView() {
        return dataLoaded;
    }

    @Override
    public void loadLazyData() {
        // This and isLazyLoadEnabled both follow initDataInstant, which newInstance always sets to
        // true.
        if (initDataInstant) {
            refresh(true);
        }
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return initDataInstant;
    }

    /**
     * Jumps to the first item without animation and reloads page 1 with no visible indicator.
     */
    public void backToTop() {
        scrollToTop = true;
        recyclerView.scrollToPosition(0);
        refresh(false);
    }

    /**
     * Sums the heights of the currently attached children only, without decoration offsets or
     * margins, so it is not the full list height.
     */
    public int getChildrenHeight() {
        int height = 0;
        final int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            height += child.getHeight();
        }
        return height;
    }

    @Override
    public void onBusinessSuccess(ArrayList<ICourseItem> object) {
        setWaitGone(loadingView, recyclerView);
        setProgressVisible(false);
        if (canScrollMore()) {
            removeFooterView();
            adapter.replaceData(object);
        } else {
            adapter.loadFinished(object);
        }
        mLoading = false;
        showSwipeRefresh(false);
        notifyLoadingDone();
        dataLoaded = true;
        swipeRefreshLayout.setEnabled(true);
        if (getActivity() instanceof BaseCompatActivity) {
            // A null or empty result shows the empty-state view, using the title from the
            // response; a result with courses removes it.
            if (object == null || object.size() == 0) {
                footerView = ((BaseCompatActivity) getActivity()).showEmptyDataWithTextAt(
                        (ViewGroup) contentView, footerView, emptyImageRes, title, 0);
            } else {
                ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) contentView, footerView);
            }
        }
    }

    public void setPackageFilter(String packageFilter) {
        this.packageFilter = packageFilter;
    }

    /**
     * showProgress picks the centre progress bar; when the bar is not showing, the swipe spinner
     * is shown and pull-down stays enabled, otherwise pull-down is disabled until a response
     * arrives.
     */
    protected void refresh(boolean showProgress) {
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                mPageCurrent = 1;
                setProgressVisible(!scrollToTop && showProgress);
                if (!progressBar.isShown()) {
                    showSwipeRefresh(!scrollToTop);
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
                loadData(mPageCurrent, false);
            } else {
                // Without network no request is made, but the error state is shown and the
                // callback is still notified.
                showNetWorkState(loadingView, recyclerView);
                notifyLoadingDone();
            }
        } catch (Exception e) {
            // An exception here, such as a null progressBar before initLazyView, hides the bar and
            // still notifies the callback.
            e.printStackTrace();
            setProgressVisible(false);
            notifyLoadingDone();
        }
    }

    public void setEnablePullDown(boolean enablePullDown) {
        this.enablePullDown = enablePullDown;
    }

    /**
     * The decorations read this field at each layout and draw, but the spinner offset is fixed
     * when initSwipeView runs.
     */
    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    /**
     * Arguments are read in onCreate; pull-down and immediate loading are always on, and
     * needDecoration turns on the tabHeight offset.
     */
    public static TrainListFragment newInstance(String packageFilter, boolean needDecoration) {
        Bundle bundle = new Bundle();
        bundle.putString("package_filter_key", packageFilter);
        bundle.putBoolean("enable_pull_down", true);
        bundle.putBoolean("init_data_instant", true);
        bundle.putBoolean("need_decoration", needDecoration);
        TrainListFragment fragment = new TrainListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initProgressBar(View contentView) {
        progressBar = contentView.findViewById(R.id.content_loading_view);
    }

    @Override
    public View createLazyView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
        return contentView;
    }

    @Override
    public boolean canScrollMore() {
        return mLoading;
    }

    @Override
    public void scrollTo(int pageTotal) {
        // Receives the page count parsed by the presenter, which bounds onScrollLoading; it is -1
        // when the response has none.
        mPageTotal = pageTotal;
    }

    /**
     * adapter is created in initRecyclerView, so this must be called after the view is built.
     */
    public void setPackageCallback(CourseViewHolder.CoursePackageCallback packageCallback) {
        adapter.setCallback(packageCallback);
    }

    public void setLoadingCallback(LoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    public void setTabHideListener(TabHideInterface tabHideListener) {
        this.tabHideListener = tabHideListener;
    }

    @Override
    public void initLazyView(View contentView) {
        // The swipe layout, adapter, loading view and progress bar are all bound here, so refresh
        // and the setters that use them depend on this having run.
        initSwipeView(contentView);
        initRecyclerView(contentView);
        initLoadingView(contentView);
        initProgressBar(contentView);
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setActivityTag(ActivityTag activityTag) {
        // The activity footer is shown only when is_show is exactly "1", with its image URL passed
        // along.
        adapter.setFooter(TextUtils.equals("1", activityTag.getIs_show()), activityTag.getImg_url());
    }
}
