/*
 * Shows a paged, pull-to-refresh list of course packages. onCreate reads the filter from the
 * arguments, and initLazyView wires the refresh layout, list, loading view and progress bar.
 * reloadData then asks PackageListPresenter for page 1, and the presenter answers through
 * onBusinessSuccess or onBusinessFailed. Scrolling to the last item fetches the next page while
 * mPageCurrent is below the mPageTotal that the presenter sets through scrollTo. Scroll direction
 * goes to an optional TabHideInterface and to EventBus, and tabHeight shifts the first item, the
 * header divider and the refresh spinner when decoration is on.
 */
package com.evvifen.student.course_package;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CommonCourseAdapter;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.course.course_list.ICourseItem;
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

/**
 * 课程包列表
 */
public class PackageListFragment extends BaseLazyFragment implements PackageContract.PackageListView {

  public static final String TAG = PackageListFragment.class.getSimpleName();

  /**
   * The presenter matches these values: TYPE_PACKAGE builds a paged package query and TYPE_COURSE
   * builds a course-pack query; any other value sends neither request type.
   */
  public static final int TYPE_COURSE = 1;
  public static final int TYPE_PACKAGE = 3;
  private static final String KEY_TAB_HEIGHT = "tab_height";

  private RecyclerView recyclerView;
  private SwipeRefreshLayout swipeRefreshLayout;
  private LinearLayoutManager layoutManager;
  private ProgressBar progressBar;
  private TabHideInterface tabHideListener;
  /**
   * Reused on every draw pass of the header decoration, so onDrawOver allocates no new Rect per
   * frame.
   */
  private final Rect itemRect = new Rect();
  private CommonCourseAdapter adapter;

  /**
   * "-1" is the key used when no arguments were set; the presenter sends it as the package
   * category.
   */
  private String packageFilterKey = "-1";
  private String lecturerId;
  private int filterType;
  private int tabHeight;
  private int emptyTextRes;
  private View emptyView;
  private boolean enablePullDown;
  private boolean needDecoration;
  private final PackageContract.ListPresenter presenter = new PackageListPresenter(this);
  /**
   * Stays false only when no arguments bundle exists, because onCreate defaults the bundle value
   * to true; it gates both lazy loading and loadLazyData.
   */
  private boolean initDataInstant = false;
  /**
   * Set only by scrollToTop. While it is true, reloadData shows neither the progress bar nor the
   * swipe spinner.
   */
  private boolean scrollToTopRequested = false;
  /**
   * Backs shouldRebuildView. Either result callback sets it, and onDestroyView clears it.
   */
  private boolean dataLoaded = false;
  private int emptyImageRes = R.drawable.ic_empty_bear_120dp;
  /**
   * Both flags start true, so the first scroll in either direction posts an event.
   */
  private boolean scrollDownNotified = true;
  private boolean scrollUpNotified = true;
  private LoadingView loadingView;

  private LoadingCallback loadingCallback;

  /**
   * The callback is optional; a null callback means nothing is notified.
   */
  private void notifyLoadingFinished() {
    if (loadingCallback != null) loadingCallback.onLoadingFinished();
  }

  /**
   * progressBar is assigned only in initProgressBar; the catch absorbs calls made before that.
   */
  private void setProgressVisible(boolean visible) {
    try {
      if (visible) progressBar.setVisibility(View.VISIBLE);
      else progressBar.setVisibility(View.GONE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void initLoadingView(View view) {
    // A tap on the loading view retries page 1 without the full-screen progress bar.
    loadingView = view.findViewById(R.id.LoadingView);
    try {
      loadingView.setClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
          reloadData(false);
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void initRecyclerView(View view) {
    recyclerView = view.findViewById(R.id.common_recyclerview);

    // With decoration, item 0 is pushed down by tabHeight so the list starts below the tab bar.
    // clipToPadding is false so content can still scroll under that area.
    if (needDecoration) {
      // 设置边距
      recyclerView.setClipToPadding(false);

      // Inserted at index 0, ahead of the header divider decoration at index 1.
      recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, @NonNull View view, RecyclerView parent, RecyclerView.State state) {
          super.getItemOffsets(outRect, view, parent, state);

          int pos = parent.getChildAdapterPosition(view);

          // Only adapter position 0 gets the offset. For example, with tabHeight 120 the first
          // item's view starts 120 px down, and later items keep no extra top space.
          if (pos == 0) {
            outRect.top = tabHeight;
          }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
          super.onDrawOver(c, parent, state);

        }
      }, 0);

      // 标题边距
      Drawable branchDivider = getResources().getDrawable(R.drawable.divider_grey_10dp);
      // Draws the grey divider at the top of the first item, only while that item is on screen.
      HeaderItemDecoration branchDecoration = new HeaderItemDecoration(branchDivider) {

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
          int left = 0;
          int right;
          c.save();
          // Clipping is needed only when padding is clipped; otherwise the divider spans the full
          // width.
          if (parent.getClipToPadding()) {
            //clipToPadding 为 true 时对canvas进行裁剪，以防止Divider绘制出现在padding区域内。
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                parent.getHeight() - parent.getPaddingBottom());
          } else {
            right = parent.getWidth();
          }

          // getDecoratedBoundsWithMargins includes the tabHeight offset, so its top is 0 when the
          // list is at rest. Translating by tabHeight puts the divider just above the first item's
          // view, from tabHeight to tabHeight plus the divider height.
          c.translate(0, tabHeight);

          // The first attached child must be adapter position 0, so the divider scrolls away with
          // the list head.
          if (parent.getChildCount() > 0) {
            View itemView = parent.getChildAt(0);
            int position = parent.getChildAdapterPosition(itemView);

            if (position == 0) {
              //视图中可见的第一个条目是列表首项
              parent.getDecoratedBoundsWithMargins(itemView, itemRect);
              Drawable mDecorationDrawable = branchDivider;
              // 当前第一个可视的item
              mDecorationDrawable.setBounds(left, itemRect.top, right,
                  itemRect.top + mDecorationDrawable.getIntrinsicHeight());
              mDecorationDrawable.draw(c);
            }
          }
          // Pairs with save() above, so the clip and translation do not leak into later drawing.
          c.restore();
        }

      };
      recyclerView.addItemDecoration(branchDecoration, 1);
    }

    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    adapter = new CommonCourseAdapter(getActivity());
    recyclerView.setAdapter(adapter);

    // onScrolled runs the paging check and the EventBus post, then hands off to
    // HidingScrollListener. The overrides below forward its callbacks to tabHideListener when one
    // is set.
    HidingScrollListener scrollListener = new HidingScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScrollLoading();
        postScrollEvent(dy);
        super.onScrolled(recyclerView, dx, dy);
      }

      @Override
      public void onScrolledUp(int dx, int dy) {
        if (tabHideListener != null) tabHideListener.onTabScrollUp(dx, dy);
      }

      @Override
      public void onScrolledDown(int dx, int dy) {
        if (tabHideListener != null) tabHideListener.onTabScrollDown(dx, dy);
      }

      @Override
      public void onShow() {
        if (tabHideListener != null) tabHideListener.onTabShow();
      }

      @Override
      public void onHide() {
        if (tabHideListener != null) tabHideListener.onTabHide();
      }

    };
    recyclerView.addOnScrollListener(scrollListener);
  }

  /**
   * Posts one event per change of direction. dy greater than 0 posts RecyclerScrollEvent(false)
   * once, and dy of 0 or less posts RecyclerScrollEvent(true) once. Each branch re-arms the
   * other's flag. For example, dy of 5, 8 and 3 gives one false event, and a following dy of -2
   * gives one true event.
   */
  private void postScrollEvent(int dy) {
    if (dy > 0) {
      scrollUpNotified = true;
      if (scrollDownNotified) {  //避免短时间内反复发送event
        EventBus.getDefault().post(new RecyclerScrollEvent(false));
        scrollDownNotified = false;
      }
    } else {
      scrollDownNotified = true;
      if (scrollUpNotified) {    //下滑
        EventBus.getDefault().post(new RecyclerScrollEvent(true));
        scrollUpNotified = false;
      }
    }
  }

  @Override
  protected void initSwipeView(View view) {
    swipeRefreshLayout = view.findViewById(R.id.common_swiperefresh);
    // The spinner starts at tabHeight and ends tabHeight below its old end position, so it appears
    // under the tab instead of behind it.
    if (needDecoration) swipeRefreshLayout.setProgressViewOffset(true, tabHeight, tabHeight + swipeRefreshLayout.getProgressViewEndOffset());
    // Sets the initial pull-down state from the arguments or setter. Each result callback later
    // enables pull-down unconditionally.
    swipeRefreshLayout.setEnabled(enablePullDown);
    swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
    swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
  }

  @Override
  protected void loadData(int pageCurrent, boolean isbackgroundUpdate) {
    // Reads the current filter fields on every call, so setter changes apply to the next request.
    // isbackgroundUpdate is not used here.
    presenter.loadPackages(pageCurrent, filterType, packageFilterKey, lecturerId);
  }

  /**
   * Clears every loading indicator first so the UI never stays busy after a failure.
   */
  @Override
  public void onBusinessFailed(String msg, String errorCode) {
    notifyLoadingFinished();
    setProgressVisible(false);
    showSwipeRefresh(false);
    // A failed next-page request rolls the page back, so the next scroll retries it. For example,
    // a failure on page 3 returns mPageCurrent to 2.
    if (mLoading) {
      removeFooterView();
      mLoading = false;
      mPageCurrent--;
    }
    dataLoaded = true;
    swipeRefreshLayout.setEnabled(true);

    // On an auth error the user is logged out and page 1 is requested again, and the error
    // snackbar is skipped.
    if (isAuthError(errorCode)) {
      logout();
      reloadData(false);
      return;
    }

    showNetWorkState(loadingView, recyclerView);
    // An empty or null message falls back to the generic retry text.
    msg = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg;
    if (isUserVisible()) showSnackbar(recyclerView, -1, msg, null);
    // Any empty-state view from an earlier empty result is removed, so the network-state view is
    // not covered.
    if (emptyView != null && getActivity() instanceof BaseCompatActivity) {
      BaseCompatActivity activity = (BaseCompatActivity) getActivity();
      activity.removeEmptyView((ViewGroup) getView(), emptyView);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // Missing keys fall back to "-1", a null lecturer, type 0, pull-down on, load at once and no
      // decoration.
      packageFilterKey = bundle.getString("package_filter_key", "-1");
      lecturerId = bundle.getString("lecturer_id", null);
      filterType = bundle.getInt("package_filter_type");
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
    if (outState == null) outState = new Bundle();
    // Keeps tabHeight across recreation; onViewCreated restores it before calling super, so view
    // setup sees the saved value.
    outState.putInt(KEY_TAB_HEIGHT, tabHeight);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onScrollLoading() {
    // The last item counts as reached when the visible child count plus the first visible index
    // reaches the item count. For example, 5 visible from index 15 with 20 items gives 20 ≥ 20, so
    // page mPageCurrent + 1 loads.
    mChildCount = layoutManager.getChildCount();
    mItemCount = layoutManager.getItemCount();
    mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
    // mLoading blocks duplicate requests while one is pending, and mPageTotal comes from the
    // presenter through scrollTo.
    if (!mLoading && mPageCurrent < mPageTotal) {
      if (mChildCount + mFirstVisibleItemPosition >= mItemCount) {
        mLoading = true;
        int pageCurrent = mPageCurrent + 1;
        try {
          mPageCurrent = pageCurrent;
          // Marks the adapter as loading; removeFooterView clears this when the page arrives or
          // fails.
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
    // A pull-to-refresh restarts at page 1 by calling the presenter directly, without reloadData's
    // network check.
    mPageCurrent = 1;
    presenter.loadPackages(mPageCurrent, filterType, packageFilterKey, lecturerId);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      tabHeight = savedInstanceState.getInt(KEY_TAB_HEIGHT);
    }
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  protected void removeFooterView() {
    if (adapter.isLoading()) adapter.setLoading(false);
  }

  /**
   * Builds a TYPE_PACKAGE list; filterKey is sent as the category and loading starts as soon as
   * the lazy view is ready.
   */
  public static PackageListFragment newInstance(String filterKey, boolean needDecoration) {
    PackageListFragment fragment = new PackageListFragment();
    Bundle args = new Bundle();
    args.putString("package_filter_key", filterKey);
    args.putString("lecturer_id", null);
    args.putInt("package_filter_type", TYPE_PACKAGE);
    args.putBoolean("enable_pull_down", true);
    args.putBoolean("init_data_instant", true);
    args.putBoolean("need_decoration", needDecoration);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * TYPE_COURSE: the packages that hold the course (of the lecturer), loaded at once; used by the
   * older course tab's package popup.
   */
  public static PackageListFragment newInstance(String courseId, String lecturerId, boolean needDecoration) {
    PackageListFragment fragment = new PackageListFragment();
    Bundle args = new Bundle();
    args.putString("package_filter_key", courseId);
    args.putString("lecturer_id", lecturerId);
    args.putInt("package_filter_type", TYPE_COURSE);
    // No init or pull-down flags are put here, so onCreate's defaults turn both on.
    args.putBoolean("need_decoration", needDecoration);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  protected void showSwipeRefresh(boolean isShow) {
    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(isShow);
  }

  @Override
  public boolean shouldRebuildView() {
    return dataLoaded;
  }

  @Override
  public View createLazyView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
    return layoutInflater.inflate(R.layout.common_swiprefresh_recycler, viewGroup, false);
  }

  /**
   * Order matters: progressBar is set last, and reloadData reads it, so loading must start only
   * after this runs.
   */
  @Override
  public void initLazyView(View view) {
    initSwipeView(view);
    initRecyclerView(view);
    initLoadingView(view);
    initProgressBar(view);
  }

  private void initProgressBar(View contentView) {
    progressBar = contentView.findViewById(R.id.content_loading_view);
  }

  @Override
  public void loadLazyData() {
    // Shows the full-screen progress bar for the first load.
    if (initDataInstant) reloadData(true);
  }

  @Override
  public boolean isLazyLoadEnabled() {
    return initDataInstant;
  }

  /**
   * True only while a next-page request is pending. onBusinessSuccess uses it to choose
   * replaceData over loadFinished.
   */
  @Override
  public boolean canScrollMore() {
    return mLoading;
  }

  /**
   * The flag makes this reload silent: the progress bar is hidden, and the swipe spinner stays off
   * because the bar is not shown.
   */
  public void scrollToTop() {
    scrollToTopRequested = true;
    recyclerView.scrollToPosition(0);
    reloadData(false);
  }

  /**
   * Stores the total page count that bounds onScrollLoading.
   */
  @Override
  public void scrollTo(int pageTotal) {
    mPageTotal = pageTotal;
  }

  /**
   * Sums only the attached child views, not the whole list. Decoration offsets and margins are not
   * counted.
   */
  public int getChildrenHeight() {
    int childCount = recyclerView.getChildCount();
    int totalHeight = 0;
    for (int i = 0; i < childCount; i++) {
      totalHeight += recyclerView.getChildAt(i).getHeight();
    }
    return totalHeight;
  }

  /**
   * The adapter exists only after initRecyclerView, so this must be called after the view is
   * built.
   */
  public void setCoursePackageCallback(CourseViewHolder.CoursePackageCallback callback) {
    adapter.setCallback(callback);
  }

  @Override
  public void onBusinessSuccess(ArrayList<ICourseItem> courseItems) {
    setWaitGone(loadingView, recyclerView);
    setProgressVisible(false);
    if (canScrollMore()) {
      removeFooterView();
      adapter.replaceData(courseItems);
    } else {
      adapter.loadFinished(courseItems);
    }

    mLoading = false;
    showSwipeRefresh(false);
    notifyLoadingFinished();
    dataLoaded = true;
    swipeRefreshLayout.setEnabled(true);
    // A null or empty result shows the empty state, built from the resources given to
    // setEmptyResources; emptyTextRes is 0 until that setter is called.
    if (getActivity() instanceof BaseCompatActivity && (courseItems == null || courseItems.size() == 0)) {
      BaseCompatActivity activity = (BaseCompatActivity) getActivity();
      emptyView = activity.showEmptyDataFull((ViewGroup) getView(), emptyView, emptyImageRes, emptyTextRes, 0);
    }
  }

  /**
   * Only stores the key; nothing reloads until the next load call.
   */
  public void setPackageFilterKey(String filterKey) {
    this.packageFilterKey = filterKey;
  }

  public void setLecturerId(String lecturerId) {
    this.lecturerId = lecturerId;
  }

  public void setEmptyResources(@DrawableRes int imageRes, @StringRes int textRes) {
    emptyImageRes = imageRes;
    this.emptyTextRes = textRes;
  }

  /**
   * Restarts at page 1. The progress bar shows only when showLoading is true and no scroll-to-top
   * is pending. Offline, only the network-state view and the loading callback fire.
   */
  protected void reloadData(boolean showLoading) {
    try {
      if (CheckUtils.isNetworkAvailable(getActivity())) {
        mPageCurrent = 1;
        setProgressVisible(showLoading && !scrollToTopRequested);
        // When the bar is not shown, the swipe spinner shows instead and pull-down stays enabled.
        // While the bar is shown, pull-down is disabled until a result re-enables it. isShown is
        // also false if an ancestor is hidden.
        if (!progressBar.isShown()) {showSwipeRefresh(false == scrollToTopRequested); swipeRefreshLayout.setEnabled(true);
        } else swipeRefreshLayout.setEnabled(false);
        loadData(mPageCurrent, false);
      } else {
        showNetWorkState(loadingView, recyclerView);
        notifyLoadingFinished();
      }
    } catch (Exception e) {
      // Any exception hides the bar and still tells the callback that loading ended.
      e.printStackTrace();
      setProgressVisible(false);
      notifyLoadingFinished();
    }
  }

  /**
   * Read only in initSwipeView, so it must be called before the view is built to have an effect.
   */
  public void setEnablePullDown(boolean enable) {
    this.enablePullDown = enable;
  }

  public void setFilterType(int type) {
    filterType = type;
  }

  /**
   * The decorations read it on every layout and draw, but initSwipeView reads it once for the
   * spinner offset.
   */
  public void setTabHeight(int tabHeight){
    this.tabHeight = tabHeight;
  }


  public void setTabHideInterface(TabHideInterface tabHideListener) {
    this.tabHideListener = tabHideListener;
  }

  public void setLoadingCallback(LoadingCallback loadingCallback) {
    this.loadingCallback = loadingCallback;
  }

  /**
   * Receives the scroll and show/hide callbacks from the list's HidingScrollListener.
   */
  public interface TabHideInterface {
    void onTabHide();
    void onTabShow();
    void onTabScrollUp(int dx, int dy);
    void onTabScrollDown(int dx, int dy);
  }

  /**
   * Called after each success, failure, offline attempt or exception in reloadData.
   */
  public interface LoadingCallback{
    void onLoadingFinished();
  }

}
