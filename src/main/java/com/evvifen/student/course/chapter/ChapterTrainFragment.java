/*
 * Shows a course's chapters in a paged RecyclerView with sticky, clickable group headers, and
 * keeps one chapter marked as current for a host that plays chapters. onCreate reads the arguments
 * written by createInstance and asks the presenter for file data; onViewCreated builds the swipe,
 * list and loading views and, unless an argument turns it off, starts the first load. The
 * presenter answers through onBusinessSuccess or onBusinessFailed. Success fills the adapter and,
 * on page one, picks and reports a chapter to OnPlayChapterChangeListener; failure rolls back a
 * pending page. Next pages are requested through the paging counters mPageCurrent, mPageTotal and
 * mLoading, either from scrolling or from the adapter's item click.
 */
package com.evvifen.student.course.chapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.event.GifPauseEvent;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.recyclerview.stikyrecycler.StickyRecyclerHeadersDecoration;
import com.evvifen.student.views.recyclerview.stikyrecycler.StickyRecyclerHeadersTouchListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the presenter's view: the presenter is built with this instance and reads course,
 * module, page and origin values back through the getters below.
 */
public class ChapterTrainFragment extends BaseFragment
        implements ChapterContract.View<ChapterBox> {

    public static final String ARG_COURSE_ID = "course_id";
    public static final String ARG_START_TAG = "start_tag";
    public static final String ARG_INIT_DATA = "init_data";
    public static final String ARG_NEED_DECORATION = "need_decoration";
    /**
     * Start tag used when the arguments carry none, and again whenever the course or module is
     * switched.
     */
    public static final int DEFAULT_START_TAG = 2;
    /**
     * Static, so every instance shares it. It holds only the chapter list of the latest successful
     * response, not all loaded pages, and is set to null when any instance is destroyed.
     */
    public static List<Chapter> sChapterList;

    /**
     * Static toggle flag per header id, flipped on each header click. An id with no entry counts
     * as false, so its first click stores true. Any instance's onDestroy clears the whole map.
     */
    public static HashMap<Long, Boolean> headerToggleStates = new HashMap<>();
    /**
     * Built at field initialisation, so the presenter already exists when onCreate calls
     * queryDownloadData.
     */
    private final ChapterContract.Presenter presenter = new ChapterPresenter(this);
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ChapterTrainAdapter adapter;
    private RecyclerView.AdapterDataObserver adapterDataObserver;
    private LoadingView loadingView;
    private String courseId;
    private String moduleId;  // 模块ID
    private int startTag;
    private String origType;
    private Chapter currentChapter;
    private OnPlayChapterChangeListener playChangeListener;
    /**
     * Adapter position of the last clicked header. When it is 0, the next load trigger is used up
     * without loading and the value goes back to -1. For example, a click on the header at
     * position 0 followed by a scroll to the end skips one page request.
     */
    private int skipLoadPosition = -1;
    /**
     * Chapters from showChapters kept until the adapter exists; initRecyclerView applies them if
     * they arrived first.
     */
    private List<Chapter> pendingChapters;
    private boolean isFilterMode; // 标识是否为筛选模式
    private View footerView;
    private boolean isAutoPlay = false;// 标识是否为自动播放模式
    /**
     * When true, scrollToCurrentChapter and selectCurrentChapterOnFirstLoad do not set the adapter
     * title.
     */
    private boolean isNoAutoSelect;
    private boolean shouldInitData;
    private boolean needDecoration;

    /**
     * The results come back through showFile or showFileNoTitle.
     */
    private void queryDownloadData() {
        presenter.loadFile(courseId, origType);
    }

    public static List<Chapter> getChapterList() {
        return sChapterList;
    }

    /**
     * Marks the current chapter (unless isNoAutoSelect) and scrolls to it. Index -1 means the
     * adapter does not hold that chapter, so nothing scrolls. The scroll runs 200 ms later through
     * the RecyclerView's handler, not at once.
     */
    private void scrollToCurrentChapter() {
        if (adapter == null || currentChapter == null) {
            return;
        }
        if (!isNoAutoSelect) {
            adapter.setTitle(currentChapter.getId());
        }
        int index = adapter.indexOfChapter(currentChapter);
        if (index != -1) {
            int position = index;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(position);
                }
            }, 200);
        }
    }

    /**
     * Needs a non-null currentChapter and adapter, because both are dereferenced without checks.
     * Integer.parseInt throws if getIsLook is not an integer string. Outside filter mode the
     * chapter is marked only when it is unwatched, the user is logged in and auto play is off.
     */
    private void selectCurrentChapterOnFirstLoad() {
        if (!isNoAutoSelect) {
            currentChapter.setIndexInCoursedetail(0);
            if (isFilterMode) {
                // 1. 筛选模式：始终选中
                adapter.setTitle(currentChapter.getId());
            } else if (Integer.parseInt(currentChapter.getIsLook()) == 0 && Constant.isLogin() && !isAutoPlay) {
                // 2. 其余进页模式：未观看才选中
                adapter.setTitle(currentChapter.getId());
            }
            // 3. 自动播放模式：不选中，保持当前状态
        }
    }

    private void handleLoadError(String errorCode) {
        // A paging request was pending. Dropping the footer, the page step and the flag lets the
        // next scroll request the same page again.
        if (mLoading) {
            removeFooterView();
            mPageCurrent--;
            mLoading = false;
        }
        showSwipeRefresh(false);
        // An auth error restarts from page one through initData. Any other error shows the network
        // state only when the list is empty, so rows already loaded stay visible.
        if (isAuthError(errorCode)) {
            initData();
        } else if (adapter == null || adapter.getItemCount() < 1) {
            showNetWorkState(loadingView, recyclerView);
        }
    }

    /**
     * Builds through createInstance with origin "1", the default start tag, initial load and
     * decoration on, then adds module_id to that same bundle. onCreate reads it with the literal
     * key "module_id".
     */
    public static ChapterTrainFragment newInstanceWithModule(String courseId, String moduleId) {
        ChapterTrainFragment fragment = createInstance(courseId, "1", DEFAULT_START_TAG, true, true);
        Bundle args = fragment.getArguments();
        if (args != null) {
            args.putString("module_id", moduleId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public String getModuleId() {
        return moduleId;
    }

    @Override
    public String getTrainId() {
        return null;
    }

    @Override
    public String getOrigType() {
        return origType;
    }

    /**
     * Returns the current page number, which the presenter reads back because loadData passes it
     * no page.
     */
    @Override
    public int getPageType() {
        return mPageCurrent;
    }

    @Override
    public String getStartTag() {
        return String.valueOf(startTag);
    }

    @Override
    public String getSortOrder() {
        return "20";
    }

    @Override
    public CharSequence getTitle() {
        return CtoApplication.getInstance().getString(R.string.directory);
    }

    /**
     * Sets the page back to 1 before loading. Any exception here is only printed, so a failed
     * start leaves the view as it was.
     */
    @Override
    protected void initData() {
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                showSwipeRefresh(true);
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLoadingView(View view) {
        super.initLoadingView(view);
        loadingView = view.findViewById(R.id.LoadingView);
        try {
            // A tap on the loading or error view retries the first-page load.
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after onAttach, so the adapter receives the host listener if the host implements it.
     */
    @Override
    protected void initRecyclerView(View fragmentView) {
        super.initRecyclerView(fragmentView);

        recyclerView = fragmentView.findViewById(R.id.common_recyclerview);
        recyclerView.setVerticalScrollBarEnabled(false);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChapterTrainAdapter(getActivity(), playChangeListener);

        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter, needDecoration);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
        // Clears the sticky header cache after a full data change, so headers are measured again
        // for the new rows.
        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                headersDecor.invalidateHeaderCache();
            }
        };
        adapter.registerAdapterDataObserver(adapterDataObserver);
        // Applies chapters that showChapters delivered before this view existed.
        if (pendingChapters != null && pendingChapters.size() > 0 && adapter != null) {
            adapter.setUpdatedChapters(pendingChapters);
        }
        //为每个header添加点击事件
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(recyclerView, headersDecor);
        touchListener.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View header, int position, long headerId) {
                if (headerToggleStates.containsKey(headerId)) {
                    Boolean currentToggleState = headerToggleStates.get(headerId);
                    headerToggleStates.put(headerId, !currentToggleState);
                } else {
                    headerToggleStates.put(headerId, true);
                }

                skipLoadPosition = position;

                // Sends the current chapter id again after the toggle, or "-1" when there is none.
                if (adapter != null) {
                    if (currentChapter != null) {
                        adapter.setTitle(currentChapter.getId());
                    } else {
                        adapter.setTitle("-1");
                    }
                }
            }
        });
        recyclerView.addOnItemTouchListener(touchListener);
        // An item click in the adapter asks for the next page, with the same limits as scrolling.
        adapter.setOnItemClickListener(new ChapterTrainAdapter.OnChoiceItemClickListener() {
            @Override
            public void onItemClick() {
                loadNextPage();
            }
        });
    }

    @Override
    protected void initSwipeView(View view) {
        super.initSwipeView(view);
        swipeRefreshLayout = view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        // Turns off the pull gesture. showSwipeRefresh still sets the refreshing state from code.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void loadData(int page, boolean fooderVisible) {
        presenter.loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener is set only when the host context implements the interface. Otherwise
            // it stays null and onBusinessSuccess skips every chapter-change callback.
            if (context instanceof OnPlayChapterChangeListener) {
                playChangeListener = (OnPlayChapterChangeListener) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        if (getActivity() instanceof BaseCompatActivity) {
            ((BaseCompatActivity) getActivity()).removeEmptyView((FrameLayout) getView(), footerView);
        }
        // Removes the empty view first, so an error state does not sit on top of the "no data"
        // view.
        handleLoadError(code);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments every field keeps its default and no file query is made. orig_type
        // falls back to "3".
        if (args != null) {
            courseId = args.getString(ARG_COURSE_ID, null);
            moduleId = args.getString("module_id", null);
            origType = args.getString("orig_type", "3");
            startTag = args.getInt(ARG_START_TAG, DEFAULT_START_TAG);
            shouldInitData = args.getBoolean(ARG_INIT_DATA, true);
            needDecoration = args.getBoolean(ARG_NEED_DECORATION, false);
            queryDownloadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void onDestroy() {
        // Clears the two static structures for all instances and detaches the observer and the
        // host listener before unregistering from EventBus.
        super.onDestroy();
        sChapterList = null;
        try {
            if (adapterDataObserver != null && adapter != null) {
                adapter.unregisterAdapterDataObserver(adapterDataObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playChangeListener = null;
        presenter.loadChapters();
        headerToggleStates.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onRetry() {
        initData();
    }

    /**
     * Switches course in place, forgets the current chapter and empties the adapter's groups. The
     * chapter list is not reloaded here; only the file query runs again.
     */
    public void resetCourse(String courseId) {
        this.courseId = courseId;
        this.startTag = DEFAULT_START_TAG;
        this.origType = 3 + "";
        currentChapter = null;
        if (adapter != null) {
            adapter.clearGroups();
        }
        queryDownloadData();
    }

    /**
     * In auto-play mode the current chapter is dropped so the first-page logic in
     * onBusinessSuccess picks the first chapter again.
     */
    public void reloadChapters() {
        if (isAutoPlay) {
            currentChapter = null;
        }
        initData();
    }

    /**
     * Unlike setCurrentChapter, this also scrolls to the chapter. Null only clears the mark with
     * "-1" and keeps the stored current chapter.
     */
    public void selectChapter(Chapter chapter) {
        if (chapter != null) {
            currentChapter = chapter;
            scrollToCurrentChapter();
        } else {
            if (adapter != null) {
                adapter.setTitle("-1");
            }
        }
    }

    public String getEmptyMessage() {
        return null;
    }

    /**
     * Marks the chapter without scrolling. Null clears the mark but keeps the stored current
     * chapter.
     */
    public void setCurrentChapter(Chapter chapter) {
        if (chapter != null) {
            currentChapter = chapter;
            if (adapter != null) {
                adapter.setTitle(currentChapter.getId());
            }
        } else {
            if (adapter != null) {
                adapter.setTitle("-1");
            }
        }
    }

    /**
     * Packs every argument read in onCreate; orig_type uses the literal key that onCreate reads.
     */
    public static ChapterTrainFragment createInstance(String courseId, String origType, int startTag, boolean initData, boolean needDecoration) {
        ChapterTrainFragment fragment = new ChapterTrainFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_COURSE_ID, courseId);
        bundle.putString("orig_type", origType);
        bundle.putInt(ARG_START_TAG, startTag);
        bundle.putBoolean(ARG_INIT_DATA, initData);
        bundle.putBoolean(ARG_NEED_DECORATION, needDecoration);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 切换课程或模块并设置章节选择状态
     * @param courseId 课程ID
     * @param moduleId 模块ID
     * @param defaultChapter 默认选中的章节
     * @param autoSelectFirstIfNoHistory 为 true 时不自动选中当前章节
     */
    public void updateChapterSelection(String courseId, String moduleId, Chapter defaultChapter, boolean autoSelectFirstIfNoHistory) {
        // Both ids must be non-null, because equals is called on them. A different course or
        // module reloads from page one with origin "1" and defaultChapter as the current chapter.
        // When both match, a null or equal defaultChapter keeps the current chapter; otherwise it
        // replaces it, and both cases scroll.
        isNoAutoSelect = autoSelectFirstIfNoHistory;
        if (!courseId.equals(this.courseId) || !moduleId.equals(this.moduleId)) {
            // courseId 或 moduleId 不同
            this.courseId = courseId;
            this.moduleId = moduleId;
            this.origType = "1";
            this.currentChapter = defaultChapter;
            this.startTag = DEFAULT_START_TAG;
            initData();
        } else {
            // courseId 和 moduleId 相同，直接更新并定位章节
            if (defaultChapter == null || defaultChapter.equals(currentChapter)) {
                scrollToCurrentChapter();
            } else {
                this.currentChapter = defaultChapter;
                scrollToCurrentChapter();
            }
        }
    }

    /**
     * Stores the three flags used by first-load selection and passes them on to the adapter when
     * it exists, with true as the second flag; onBusinessSuccess passes false there.
     */
    public void setPlaybackMode(boolean isAutoPlay, boolean isFilterMode, boolean isNoAutoSelect) {
        this.isFilterMode = isFilterMode;
        this.isAutoPlay = isAutoPlay;
        this.isNoAutoSelect = isNoAutoSelect;
        if (adapter != null) {
            adapter.updateFlags(isAutoPlay, true, isFilterMode);
        }
    }

    @Override
    public void scrollTo(int pageTotal) {
        mPageTotal = pageTotal;
    }

    @Override
    public boolean canScrollMore() {
        return mLoading;
    }

    @Override
    public void onBusinessSuccess(ChapterBox data) {
        setWaitGone(loadingView, recyclerView);
        if (adapter != null) {
            adapter.updateFlags(isAutoPlay, false, isFilterMode);
        }

        ArrayList<Chapter> chapterList = data.getBaseChapter();
        ArrayList<ChapterGroup> groupList = data.getGroupChapter();
        // Both branches add groups, mark the last page and replace the chapters. For example,
        // mPageCurrent 3 with mPageTotal 3 calls setLoadingMore(true). Only a first-page response
        // shows or removes the empty view, and only a paging response removes the footer.
        if (canScrollMore()) {
            removeFooterView();
            if (groupList != null) {
                adapter.putGroups(groupList);
            }
            if (mPageCurrent >= mPageTotal) {
                adapter.setLoadingMore(true);
            }
            adapter.replaceChapters(chapterList);
        } else {
            if (groupList != null) {
                adapter.putGroups(groupList);
            }
            if (mPageCurrent >= mPageTotal) {
                adapter.setLoadingMore(true);
            }
            adapter.replaceChapters(chapterList);
            if (getActivity() instanceof BaseCompatActivity) {
                if (chapterList == null || chapterList.size() == 0) {
                    footerView = ((BaseCompatActivity) getActivity()).showEmptyDataWithTextRes((FrameLayout) getView(), footerView, -1);
                } else {
                    ((BaseCompatActivity) getActivity()).removeEmptyView((FrameLayout) getView(), footerView);
                }
            }
        }

        // On page one with no current chapter, the first chapter becomes current. A duration of
        // "0" reports null. An unwatched chapter, or any chapter in filter mode, is marked and
        // reported, except in auto play with origin "3", outside filter mode, when the logged-in
        // user has not watched it; that case reports null. Watched chapters report null.
        if (currentChapter == null && chapterList != null && chapterList.size() > 0 && playChangeListener != null && mPageCurrent == 1) {
            currentChapter = chapterList.get(0);
            if ("0".equals(currentChapter.getDuration())) {
                playChangeListener.onChapterChange(null, true);
            } else if ("0".equals(currentChapter.getIsLook()) || isFilterMode) {
                selectCurrentChapterOnFirstLoad();
                if ("0".equals(currentChapter.getIsLook()) && Constant.isLogin() && isAutoPlay && "3".equals(origType) && !isFilterMode) {
                    playChangeListener.onChapterChange(null, true);
                } else {
                    playChangeListener.onChapterChange(currentChapter, true);
                }
            } else {
                playChangeListener.onChapterChange(null, true);
            }
        }
        else if (playChangeListener != null) {
            if (currentChapter != null) {
                selectCurrentChapterOnFirstLoad();
            }
            // mLoading is still set during a paging response, so scrolling to the current chapter
            // happens only on non-paging responses that have a module id.
            if (moduleId != null && !canScrollMore()) {
                scrollToCurrentChapter();
            }
            playChangeListener.onChapterChange(null, true);
        }

        sChapterList = chapterList;
        // Cleared last, because the branches above read it through canScrollMore.
        mLoading = false;
        showSwipeRefresh(false);
    }

    @Override
    public void showChapters(ArrayList<Chapter> chapterList) {
        // Kept even when the adapter does not exist yet, so initRecyclerView can apply it later.
        pendingChapters = chapterList;

        if (pendingChapters != null && pendingChapters.size() > 0 && adapter != null) {
            adapter.setUpdatedChapters(pendingChapters);
        }
    }

    public void reloadWithParams(JSONObject object) {
        // Resets paging before the presenter handles the given JSON, so its result is treated as
        // page one.
        mPageCurrent = 1;
        mLoading = false;
        presenter.handleResponse(object);
    }

    /**
     * Stops at the last page. For example, mPageCurrent 1 and mPageTotal 3 requests page 2.
     * mLoading is not checked here, unlike onScrollLoading.
     */
    public void loadNextPage() {
        if (mPageCurrent >= mPageTotal) {
            return;
        }
        if (skipLoadPosition == 0) {
            skipLoadPosition = -1;
        } else {
            int page = mPageCurrent + 1;
            mLoading = true;
            try {
                // mPageCurrent advances before the request is sent. handleLoadError steps it back
                // when the request fails.
                mPageCurrent = page;
                adapter.setLoading(true);
                loadData(mPageCurrent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onScrollLoading(int distanceX, int distanceY) {
        super.onScrollLoading(distanceX, distanceY);
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // The end is reached when the visible children plus the first visible position cover the
        // item count. For example, 10 children from position 15 with 25 items gives 25 >= 25.
        // !mLoading keeps a second request from starting while one is pending.
        if (!mLoading && mPageCurrent < mPageTotal) {
            if ((mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
                if (skipLoadPosition == 0) {
                    skipLoadPosition = -1;
                } else {
                    int page = mPageCurrent + 1;
                    mLoading = true;
                    try {
                        mPageCurrent = page;
                        adapter.setLoading(true);
                        loadData(mPageCurrent, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onSwipeRefresh() {
        initData();
    }

    @Override
    public void onViewCreated(View fragmentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        // Registers for onGifPause. onDestroy undoes this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The views are built before initData, because initData and its error path use
        // swipeRefreshLayout, loadingView and recyclerView.
        initSwipeView(fragmentView);
        initRecyclerView(fragmentView);
        initLoadingView(fragmentView);
        if (shouldInitData) {
            initData();
        }
    }

    @Override
    protected void removeFooterView() {
        super.removeFooterView();
    }

    @Override
    protected void showSwipeRefresh(boolean refresh) {
        super.showSwipeRefresh(refresh);
        // The null check covers calls made before initSwipeView or when the view does not exist.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refresh);
        }
    }

    /**
     * Delivered on the main thread; sends the current chapter id again, or "-1" when there is
     * none, so the adapter's mark is restored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGifPause(GifPauseEvent event) {
        if (adapter != null) {
            if (currentChapter != null) {
                adapter.setTitle(currentChapter.getId());
            } else {
                adapter.setTitle("-1");
            }
        }
    }

    @Override
    public void showFile(FileBean data) {
    }

    @Override
    public void showFileNoTitle(FileNoTitleBean data) {
    }

    /**
     * Each call in this class passes true for autoPlay. The chapter is null whenever no chapter is
     * chosen to play.
     */
    public interface OnPlayChapterChangeListener {
        void onChapterChange(Chapter chapter, boolean autoPlay);
    }
}
