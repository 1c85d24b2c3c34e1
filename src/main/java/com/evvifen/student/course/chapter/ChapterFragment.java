/*
 * Shows a course's chapter directory as a list with sticky, foldable group headers, and tells the
 * hosting activity which chapter to play. onCreate reads the course id, type and flags from the
 * arguments. onViewCreated then builds the list and asks ChapterPresenter for data, which answers
 * through onBusinessSuccess with a ChapterBox or through onBusinessFailed with an error code. On
 * success the adapter gets groups, chapters and the file header, and a first chapter may be picked
 * and reported to the OnPlayChapterChangeListener taken from the context in onAttach. Header fold
 * states and the last chapter list live in static fields shared by every instance, and onDestroy
 * clears them.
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
import com.evvifen.student.course.detail.revision.CourseFileBean;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.event.GifPauseEvent;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.FileDialog;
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
 * 课程详情 --- 目录
 */

public class ChapterFragment extends BaseFragment
        implements ChapterContract.View<ChapterBox> {

    /**
     * Bundle keys written by the five-argument newInstance and read back in onCreate; the module
     * id and orig type use the literal keys "module_id" and "orig_type" instead.
     */
    public static final String courseIdKey = "course_id";
    public static final String initDataKey = "init_data";
    public static final String startTagKey = "start_tag";
    public static final String needDecorationKey = "need_decoration";
    /**
     * Tag used when the arguments carry none, and restored by changeCourse and
     * setCourseAndChapter; getStartTag hands it to the presenter as a string.
     */
    public static final int defaultStartTag = 2;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private String courseId;
    private String moduleId;
    private String origType;
    private ChapterAdapter adapter;
    private OnPlayChapterChangeListener playChangeListener;
    private RecyclerView.AdapterDataObserver adapterDataObserver;
    private Chapter currentChapter;
    private boolean needDecoration;
    private boolean shouldInitData;
    private int startTag;
    /**
     * Fold flag per sticky header id, toggled by header clicks; being static, it outlives a single
     * fragment until onDestroy clears it, and a missing key counts as unfolded.
     */
    public static HashMap<Long, Boolean> groupFoldStates = new HashMap<>();
    /**
     * Adapter position of the last clicked header, -1 until any header is clicked.
     */
    private int selectedHeaderPosition = -1;
    private View emptyView;
    /**
     * Chapter list from the latest onBusinessSuccess, exposed through getChapterList; null before
     * the first load and again after onDestroy.
     */
    public static List<Chapter> chapterList;
    private boolean autoPlayEnabled;
    private boolean isPreview;
    private List<Chapter> chapters;
    private boolean downloadOnly;
    private boolean accessible;
    private boolean showEmptyPlaceholder;
    private boolean fileListEnabled;
    /**
     * Files shown in the adapter header when fileListEnabled is true; starts empty and is replaced
     * by setDownloadFiles.
     */
    private List<CourseFileBean.FileList> fileList = new ArrayList<>();

    /**
     * The presenter keeps this view and reads course id, module id, orig type, start tag and sort
     * order back through the getters below.
     */
    private final ChapterContract.Presenter presenter = new ChapterPresenter(this);

    /**
     * Asks the presenter for the course's files with the current course id and orig type; runs
     * when arguments arrive and when the course changes.
     */
    private void queryDownloadData() {
        presenter.loadFile(courseId, origType);
    }

    public static List<Chapter> getChapterList() {
        return chapterList;
    }

    /**
     * Highlights the current chapter unless in preview mode, then scrolls to its adapter index
     * after 200 ms so the list has laid out; returns early without adapter or chapter, and skips
     * the scroll when the index is -1.
     */
    private void scrollToCurrentChapter() {
        if (adapter == null || currentChapter == null) {
            return;
        }
        if (!isPreview) {
            adapter.setKeyword(currentChapter.getId());
        }
        final int position = adapter.indexOfChapter(currentChapter);
        if (position != -1) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(position);
                }
            }, 200);
        }
    }

    /**
     * Same scroll as scrollToCurrentChapter but after 300 ms and without touching the highlight;
     * any exception is caught and logged.
     */
    private void scrollToCurrentChapterDelayed() {
        try {
            if (adapter == null || currentChapter == null) {
                return;
            }
            final int position = adapter.indexOfChapter(currentChapter);
            if (position != -1) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(position);
                    }
                }, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers must ensure currentChapter is non-null. Download-only mode always highlights the
     * chapter; otherwise it is highlighted only when getIsLook parses to 0, the user is logged in
     * and auto-play is off, and a non-numeric isLook makes parseInt throw.
     */
    private void playCurrentChapterIfNeeded() {
        if (isPreview) {
            return;
        }
        currentChapter.setIndexInCoursedetail(0);
        if (downloadOnly) {
            adapter.setKeyword(currentChapter.getId());
        } else {
            boolean notInClass = Integer.parseInt(currentChapter.getIsLook()) == 0;
            if (notInClass && Constant.isLogin() && !autoPlayEnabled) {
                adapter.setKeyword(currentChapter.getId());
            }
        }
    }

    /**
     * Ends any paging footer and the refresh spinner. An auth error code restarts the whole load,
     * an empty list shows the network-error state, and a list that already has items is left as it
     * is.
     */
    private void handleLoadError(String errorCode) {
        if (mLoading) {
            removeFooterView();
            mLoading = false;
        }
        showSwipeRefresh(false);
        if (isAuthError(errorCode)) {
            initData();
        } else if (adapter == null || adapter.getItemCount() < 1) {
            showNetWorkState(loadingView, recyclerView);
        }
    }

    /**
     * Builds the fragment with orig type "1", start tag 2, initial load and decoration on, then
     * adds the module id so onCreate can read it.
     */
    public static ChapterFragment newInstance(String courseId, String moduleId) {
        ChapterFragment fragment = ChapterFragment.newInstance(courseId, "1", 2, true, true);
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
    public String getOrigType() {
        return origType;
    }

    @Override
    public CharSequence getTitle() {
        return CtoApplication.getInstance().getString(R.string.directory);
    }

    /**
     * Resets to page 1 and loads with the spinner on when the network is up, else shows the
     * network-error state; it runs on view creation, retry, swipe, auth errors and whenever course
     * or file data changes.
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
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            // Tapping the loading view retries the full load.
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

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);
        try {
            recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
            recyclerView.setVerticalScrollBarEnabled(false);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the listener captured in onAttach, so this must run after the
            // fragment is attached.
            adapter = new ChapterAdapter(getActivity(), playChangeListener);
            final StickyRecyclerHeadersDecoration headersDecoration =
                    new StickyRecyclerHeadersDecoration(adapter, needDecoration);
            recyclerView.addItemDecoration(headersDecoration);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addOnScrollListener(mRecyclerScrollListener);
            // Cached sticky header views go stale when the data set changes, so each onChanged
            // invalidates them; the observer is kept so onDestroy can unregister it.
            adapterDataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    headersDecoration.invalidateHeaders();
                }
            };
            adapter.registerAdapterDataObserver(adapterDataObserver);
            // Chapters that showChapters delivered before the adapter existed are handed over
            // here.
            if (chapters != null && chapters.size() > 0) {
                if (adapter != null) {
                    adapter.setSavedChapters(chapters);
                }
            }
            StickyRecyclerHeadersTouchListener headersTouchListener =
                    new StickyRecyclerHeadersTouchListener(recyclerView, headersDecoration);

            headersTouchListener.setOnHeaderClickListener(
                    new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                        @Override
                        public void onHeaderClick(View header, int position, long headerId) {
                            // Flips this header's fold flag: absent becomes true, true becomes
                            // false, false becomes true. Re-setting the keyword, to the current
                            // chapter id or "-1" for none, then redraws the highlight after the
                            // fold change.
                            if (groupFoldStates.containsKey(headerId)) {
                                Boolean passed = groupFoldStates.get(headerId);
                                groupFoldStates.put(headerId, !passed);
                            } else {
                                groupFoldStates.put(headerId, true);
                            }
                            selectedHeaderPosition = position;
                            if (adapter != null) {
                                if (currentChapter != null) {
                                    adapter.setKeyword(currentChapter.getId());
                                } else {
                                    adapter.setKeyword("-1");
                                }
                            }
                        }
                    });
            recyclerView.addOnItemTouchListener(headersTouchListener);
            adapter.setChoiceListener(new ChapterAdapter.OnChoiceItemClickListener() {
                @Override
                public void onFooterClick() {
                    onChoiceClicked();
                }

                @Override
                public void onFileMoreClick() {
                    // Opens the course's file list in a dialog for the current course id.
                    FileDialog dialog = FileDialog.newInstance(courseId, true);
                    dialog.show(getFragmentManager(), "FileDialog");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initSwipeView(View view) {
        super.initSwipeView(view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);

        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);

        // With pull-to-refresh off, the spinner only appears when showSwipeRefresh sets it.
        swipeRefreshLayout.setEnabled(false);//去除刷新
    }

    @Override
    protected void loadData(int pageNumber, boolean isQuietly) {
        presenter.clearCache();
    }

    @Override
    protected void onScrollLoading(int pageCurrent, int pageTotal) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener is taken only when the host implements OnPlayChapterChangeListener;
            // otherwise it stays null and no play callbacks are sent.
            if (context instanceof ChapterFragment.OnPlayChapterChangeListener) {
                playChangeListener = (ChapterFragment.OnPlayChapterChangeListener) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        // Any empty-data placeholder is removed before the error state is chosen.
        if (getActivity() instanceof BaseCompatActivity) {
            ((BaseCompatActivity) getActivity()).removeEmptyView((FrameLayout) getView(), emptyView);
        }
        handleLoadError(code);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments every field keeps its default: null ids and orig type, start tag 0,
        // and no file query.
        if (arguments != null) {
            courseId = arguments.getString(courseIdKey, null);
            moduleId = arguments.getString("module_id", null);
            // Orig type defaults to "3", start tag to defaultStartTag, initial load to on and
            // decoration to off.
            origType = arguments.getString("orig_type", "3");
            startTag = arguments.getInt(startTagKey, defaultStartTag);
            shouldInitData = arguments.getBoolean(initDataKey, true);
            needDecoration = arguments.getBoolean(needDecorationKey, false);
            queryDownloadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Static list and fold map are reset so a later instance starts fresh; the adapter
        // observer, listener and EventBus registration are released too.
        chapterList = null;
        try {
            if (adapterDataObserver != null && adapter != null) {
                adapter.unregisterAdapterDataObserver(adapterDataObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playChangeListener = null;
        presenter.loadChapters();
        groupFoldStates.clear();
        fileListEnabled = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onSwipeRefresh() {
        initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The registration check avoids a second register when the view is recreated for the same
        // fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: the swipe layout, list and loading view must all be bound before initData
        // toggles the spinner or shows the network-error state.
        initSwipeView(view);

        initRecyclerView(view);

        initLoadingView(view);

        initData();
    }

    @Override
    protected void removeFooterView() {
        super.removeFooterView();
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        super.showSwipeRefresh(show);
        // Skipped while the swipe layout is not yet bound.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(show);
        }
    }

    public void reloadChapters() {
        // With auto-play on, the current chapter is dropped so onBusinessSuccess picks the first
        // chapter again.
        if (autoPlayEnabled) {
            currentChapter = null;
        }
        initData();
    }

    public void refreshData() {
        initData();
    }

    /** Older course tab: whether the user may watch the course (bought, or VIP on a VIP course). */
    public void updateAccess(boolean accessible, boolean vipCourse) {
        this.accessible = accessible;
    }

    /** Older course tab: a training course downloads only with access. */
    public boolean canDownload() {
        return accessible;
    }

    public void changeCourse(String courseId) {
        // Switches to a new course with orig type "3" and the default tag and empties the
        // adapter's groups; only the file list is fetched here, and no chapter reload starts.
        this.courseId = courseId;
        this.startTag = defaultStartTag;
        this.origType = "3";
        this.currentChapter = null;
        if (adapter != null) {
            adapter.clearGroups();
        }
        queryDownloadData();
    }

    public String getFooterText() {
        return null;
    }

    @Override
    public int getPageType() {
        return mPageCurrent;
    }

    public void onChoiceClicked() {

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
    public String getTrainId() {
        return null;
    }

    @Override
    public void showFile(FileBean bean) {

    }

    @Override
    public void showFileNoTitle(FileNoTitleBean bean) {

    }


    public void setCurrentChapter(Chapter chapter) {
        // A null chapter clears the highlight with "-1" but keeps the stored currentChapter.
        if (chapter != null) {
            currentChapter = chapter;
            scrollToCurrentChapter();
        } else if (adapter != null) {
            adapter.setKeyword("-1");
        }
    }

    @Override
    public void showChapters(ArrayList<Chapter> chapters) {
        // Kept so initRecyclerView can apply it when the adapter does not exist yet; a null or
        // empty list leaves the adapter untouched.
        this.chapters = chapters;
        if (chapters != null && chapters.size() > 0) {
            if (adapter != null) {
                adapter.setSavedChapters(chapters);
            }
        }
    }

    /**
     * 更新当前的章节
     */
    public void refreshCurrentChapter(Chapter chapter) {
        // Like setCurrentChapter but without scrolling; null clears the highlight and keeps the
        // stored chapter.
        if (chapter != null) {
            currentChapter = chapter;
            if (adapter != null) {
                adapter.setKeyword(currentChapter.getId());
            }
        } else {
            if (adapter != null) {
                adapter.setKeyword("-1");
            }
        }
    }

    /**
     * Packs every option into the arguments that onCreate reads; module id is not set here.
     */
    public static ChapterFragment newInstance(String courseId, String origType, int startTag, boolean shouldInit, boolean needDecoration) {
        ChapterFragment fragment = new ChapterFragment();
        Bundle args = new Bundle();
        args.putString(courseIdKey, courseId);
        args.putString("orig_type", origType);
        args.putInt(startTagKey, startTag);
        args.putBoolean(initDataKey, shouldInit);
        args.putBoolean(needDecorationKey, needDecoration);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCourseAndChapter(String courseId, String moduleId, Chapter chapter, boolean isPreview) {
        this.isPreview = isPreview;
        // courseId and moduleId must be non-null since equals is called on them. Within the same
        // course and module only the highlight and scroll change, and a different non-null chapter
        // is stored first. Otherwise the ids switch with orig type "1", the given chapter is kept,
        // and a full reload starts.
        if (courseId.equals(this.courseId) && moduleId.equals(this.moduleId)) {//在同一个课程里面
            if (chapter != null && !chapter.equals(currentChapter) ) {
                currentChapter = chapter;
                scrollToCurrentChapter();
            } else {
                scrollToCurrentChapter();
            }
        } else {
            this.courseId = courseId;
            this.moduleId = moduleId;
            this.origType = "1";
            this.currentChapter = chapter;
            this.startTag = defaultStartTag;
            initData();
        }
    }

    /**
     * The flags are stored so onBusinessSuccess can reapply them; the second adapter option is
     * true here but false there.
     */
    public void setDisplayOptions(boolean downloadOnly, boolean autoPlay, boolean showIcon, boolean showEmpty) {
        this.downloadOnly = downloadOnly;
        this.autoPlayEnabled = autoPlay;
        this.showEmptyPlaceholder = showEmpty;
        if (adapter != null) {
            adapter.setOptions(downloadOnly, true, autoPlay, showEmpty);
        }
    }

    @Override
    public void scrollTo(int current) {
        this.mPageTotal = current;
    }

    @Override
    public boolean canScrollMore() {
        return mLoading;
    }

    @Override
    public void onBusinessSuccess(ChapterBox item) {
        // Hides the loading view and shows the list.
        setWaitGone(loadingView, recyclerView);
        if (adapter != null) {
            adapter.setOptions(downloadOnly, false, autoPlayEnabled, showEmptyPlaceholder);
        }
        // This local list shadows the static field, which is assigned explicitly by class name at
        // the end.
        final ArrayList<Chapter> chapterList = item.getBaseChapter();
        final ArrayList<ChapterGroup> groupList = item.getGroupChapter();
        // From here on the adapter is used without a null check, so a success must not arrive
        // before initRecyclerView.
        adapter.setHeaderEnabled(fileListEnabled);
        adapter.setFiles(fileList);
        // In both branches groups are built before chapters are set. During a paging load the
        // footer is removed and the placeholder left alone; otherwise a null or empty list shows
        // the activity's empty view and a non-empty one removes it.
        if (canScrollMore()) {
            removeFooterView();
            if (groupList != null) {
                adapter.buildGroups(groupList);
            }
            adapter.setFooterLoading(true);
            adapter.setChapters(chapterList);
        } else {
            if (groupList != null) {
                adapter.buildGroups(groupList);
            }
            adapter.setFooterLoading(true);
            adapter.setChapters(chapterList);
            if (getActivity() instanceof BaseCompatActivity) {
                if (chapterList == null || chapterList.size() == 0) {
                    emptyView = ((BaseCompatActivity) getActivity()).showEmptyDataWithTextRes((FrameLayout) getView(), emptyView, -1);
                } else {
                    ((BaseCompatActivity) getActivity()).removeEmptyView((FrameLayout) getView(), emptyView);
                }
            }
        }
        // A first chapter is chosen only on page 1, with nothing selected yet and a listener
        // present. Example: duration "0" sends null. isLook "0" with login, auto-play, orig type
        // "3" and not download-only also sends null. Any other isLook "0" case, or download-only,
        // sends that chapter, and remaining cases send null.
        if ((currentChapter == null) && (chapterList != null) && chapterList.size() > 0 && playChangeListener != null && mPageCurrent == 1) {
            currentChapter = chapterList.get(0);
            if ("0".equals(currentChapter.getDuration())) {
                playChangeListener.onPlayChapterChanged(null, true);
            } else if ("0".equals(currentChapter.getIsLook()) || downloadOnly) {
                playCurrentChapterIfNeeded();
                boolean canPlay = "0".equals(currentChapter.getIsLook())
                        && Constant.isLogin() && autoPlayEnabled
                        && "3".equals(origType) && !downloadOnly;
                if (canPlay) {
                    playChangeListener.onPlayChapterChanged(null, true);
                } else {
                    playChangeListener.onPlayChapterChanged(currentChapter, true);
                }
            } else {
                playChangeListener.onPlayChapterChanged(null, true);
            }
        } else if (playChangeListener != null) {
            if (currentChapter != null) {
                playCurrentChapterIfNeeded();
            }
            scrollToCurrentChapterDelayed();
            playChangeListener.onPlayChapterChanged(null, true);
        }
        // Publishes the list for getChapterList.
        ChapterFragment.chapterList = chapterList;
        mLoading = false;
        showSwipeRefresh(false);
    }

    public void setDownloadFiles(boolean showHeader, List<CourseFileBean.FileList> fileList) {
        // The header and files reach the adapter only on the next success, so a full reload is
        // started.
        this.fileListEnabled = showHeader;
        this.fileList = fileList;
        initData();
    }

    public void loadByParams(JSONObject params) {
        // Paging is reset so the ready JSON response is handled by the presenter as a fresh page-1
        // result.
        mPageCurrent = 1;
        mLoading = false;
        presenter.handleResponse(params);
    }

    /**
     * Each GifPauseEvent, delivered on the main thread, reapplies the highlight for the current
     * chapter or clears it with "-1".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGifPause(GifPauseEvent event) {
        if (adapter != null) {
            if (currentChapter != null) {
                adapter.setKeyword(currentChapter.getId());
            } else {
                adapter.setKeyword("-1");
            }
        }
    }

    /**
     * Implemented by the hosting activity; a null chapter means none should start, and every call
     * in this file passes start as true.
     */
    public interface OnPlayChapterChangeListener {

        void onPlayChapterChanged(Chapter chapter, boolean start);
    }
}
