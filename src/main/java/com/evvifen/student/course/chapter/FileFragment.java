/*
 * Shows a course's courseware files as a list with a loading view, a refresh spinner and scroll
 * paging. onCreate reads the arguments that createInstance or newInstance stored and at once asks
 * the presenter for files. The presenter answers through showFile, showFileNoTitle or
 * onBusinessFailed, which fill FileAdapter or show a no-file, empty or network view. Paging state
 * (mPageCurrent, mPageTotal, mLoading) is shared with the base fragment: onScrollLoading advances
 * it, scrollTo sets the page total, and each answer clears mLoading. The current chapter is marked
 * by giving its id to adapter.setKeyword.
 */
package com.evvifen.student.course.chapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.recyclerview.stikyrecycler.StickyRecyclerHeadersDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 文件
 */

public class FileFragment extends BaseFragment implements ChapterContract.View<ChapterBox> {
    public static final String COURSE_ID_KEY = "course_id";
    public static final String NEED_DECORATION_KEY = "need_decoration";
    /**
     * Sent to the presenter as the string "2" through getStartTag, and restored by switchCourse
     * and setCourseAndChapter.
     */
    public static final int DEFAULT_START_TAG = 2;
    public static final String START_TAG_KEY = "start_tag";
    public static final String INIT_DATA_KEY = "init_data";
    /**
     * Created in the constructor with this fragment as its view, so the presenter can call the
     * show and get methods below at any time after construction.
     */
    private final ChapterContract.Presenter presenter;
    private FileAdapter adapter;
    private LinearLayoutManager layoutManager;
    private String courseId;
    private String moduleId;
    private String origType;
    private OnPlayChapterChangeListener playChapterListener;
    private Chapter currentChapter;
    private LoadingView loadingView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private boolean autoSelect;
    private boolean isSilentRefresh;
    private View footerView;
    private boolean isLocked;
    private RecyclerView.AdapterDataObserver adapterDataObserver;
    private int startTag;
    private boolean shouldInitData;
    private boolean needDecoration;
    private RecyclerView recyclerView;
    private List<FileBean.Data.Lists> fileList;
    private String fileCourseId;
    private LinearLayout viewById;

    public FileFragment() {
        presenter = new ChapterPresenter(this);
    }
    /**
     * Sends the current courseId and origType to the presenter; onCreate and switchCourse call it.
     */
    private void queryDownloadData() {
        presenter.loadFile(this.courseId, this.origType);
    }

    /**
     * Static, so every instance shares one list; any onDestroy sets it back to null.
     */
    public static List<Chapter> cachedChapters;

    public static List<Chapter> getCachedChapters() {
        return cachedChapters;
    }

    /**
     * Sets the keyword only when the change is not a silent refresh. It scrolls only when the
     * adapter finds the chapter, since indexOfChapter gives -1 otherwise. The scroll runs 200 ms
     * later on the list's message queue, not at once.
     */
    private void scrollToCurrentChapter() {
        if (adapter != null && currentChapter != null) {
            if (!isSilentRefresh) {
                adapter.setKeyword(currentChapter.getId());
            }
            final int position;
            // The position is kept in a final local so the Runnable can read it.
            if ((position = adapter.indexOfChapter(currentChapter)) != -1) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(position);
                    }
                }, 200);
            }
        }
    }

    private void autoSelectChapter() {
        if (isSilentRefresh) {
            return;
        }
        currentChapter.setIndexInCoursedetail(0);
        if (autoSelect) {
            adapter.setKeyword(currentChapter.getId());
        } else {
            boolean canPlay = Integer.parseInt(currentChapter.getIsLook()) == 0;
            if (canPlay && Constant.isLogin() && !isLocked) {
                adapter.setKeyword(currentChapter.getId());
            }
        }
    }

    /**
     * The paging flag and the page step are cleared first so a later scroll can retry the same
     * page. An auth error restarts from page 1, and the network state is shown only when the list
     * is empty, so loaded items stay visible.
     */
    private void handleLoadError(String errorCode) {
        // The page step is undone only when a scroll load was running: a failed load of page 3
        // drops mPageCurrent back to 2.
        if (mLoading) {
            removeFooterView();
            mPageCurrent--;
            mLoading = false;
        }
        showSwipeRefresh(false);
        if (isAuthError(errorCode)) {
            initData();
            return;
        }
        if (adapter == null || adapter.getItemCount() < 1) {
            showNetWorkState(loadingView, recyclerView);
        }
    }

    /**
     * 创建带模块 id 的课件页
     */
    public static FileFragment newInstance(String courseId,String moduleId,String fileCourseId) {
        FileFragment fragment = createInstance(courseId, "1", DEFAULT_START_TAG, true, true);
        Bundle arguments = fragment.getArguments();
        if (arguments!=null){
            arguments.putString("module_id",moduleId);
            arguments.putString("fileCourseId",fileCourseId);
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public String getModuleId() {
        return this.moduleId;
    }

    @Override
    public String getOrigType() {
        return origType;
    }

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
    protected void initLoadingView(View rootView) {
        super.initLoadingView(rootView);
        loadingView = (LoadingView) rootView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.common_recyclerview);
        recyclerView.setVerticalScrollBarEnabled(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileAdapter(getActivity(), playChapterListener);
        final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter, needDecoration);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
        // The sticky header decoration caches headers, so a full data change clears them for
        // redrawing; only onChanged is handled, not range notifications.
        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                decoration.invalidateHeaders();
            }
        };
        adapter.registerAdapterDataObserver(adapterDataObserver);

        // fileList is not assigned anywhere in this class, so this branch runs only if it has been
        // filled before the view is created.
        if (fileList!=null&&fileList.size()>0){
            if (adapter!=null){
                adapter.setFileList(this.fileList);
            }
        }
    }

    @Override
    protected void initSwipeView(View rootView) {
        super.initSwipeView(rootView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.common_swiperefresh);
        // The no-file layout is looked up here; showFile and showFileNoTitle switch it on and off.
        viewById = (LinearLayout) rootView.findViewById(R.id.ll_no_file);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        // Pull-to-refresh is turned off for the user, but showSwipeRefresh can still show the
        // spinner from code.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void loadData(int page, boolean loadMore) {
        presenter.loadMore();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof OnPlayChapterChangeListener) {
                playChapterListener = (OnPlayChapterChangeListener) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessSuccess(ChapterBox data) {

    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        Activity activity = getActivity();
        if (activity instanceof BaseCompatActivity) {
            FrameLayout rootView = (FrameLayout) getView();
            BaseCompatActivity compatActivity = (BaseCompatActivity) activity;
            compatActivity.removeEmptyView(rootView, footerView);
        }
        handleLoadError(code);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseId = arguments.getString(COURSE_ID_KEY, null);
            moduleId = arguments.getString("module_id", null);
            fileCourseId = arguments.getString("fileCourseId", null);
            origType = arguments.getString("orig_type", "3");
            startTag = arguments.getInt(START_TAG_KEY, DEFAULT_START_TAG);
            shouldInitData = arguments.getBoolean(INIT_DATA_KEY, true);
            needDecoration = arguments.getBoolean(NEED_DECORATION_KEY, false);
            queryDownloadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.file_swiprefresh_recycler, parent, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cachedChapters = null;
        try {
            if (adapterDataObserver != null && adapter != null) {
                adapter.unregisterAdapterDataObserver(adapterDataObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playChapterListener = null;
        presenter.loadChapters();
    }

    @Override
    protected void onScrollLoading(int dx, int dy) {
        super.onScrollLoading(dx, dy);
        mChildCount = layoutManager.getChildCount();    //获取可视的item
        mItemCount = layoutManager.getItemCount();   //获取item总数
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!mLoading && mPageCurrent < mPageTotal && mChildCount + mFirstVisibleItemPosition >= mItemCount) {
            // mLoading is set before the request so later scroll events do not start the same page
            // again.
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
    protected void onSwipeRefresh() {
        initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        if (shouldInitData) {
            initData();
        }
    }

    @Override
    protected void removeFooterView() {
        super.removeFooterView();
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void showSwipeRefresh(boolean isShow) {
        super.showSwipeRefresh(isShow);
        // The null check covers calls made before initSwipeView has run.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isShow);
        }
    }

    @Override
    public CharSequence getTitle() {
        return "课件";
    }

    public String getEmptyTip() {
        return null;
    }

    @Override
    public String getSortOrder() {
        return "20";
    }

    public void refreshOnResume() {
        // While locked, the current chapter is dropped before the reload.
        if (isLocked) {
            currentChapter = null;
        }
        initData();
    }

    public void reload() {
        initData();
    }

    /**
     * Resets to origType "3" and the default start tag, clears the adapter groups and asks for
     * files at once. Unlike initData, it leaves the page number and the spinner unchanged.
     */
    public void switchCourse(String courseId) {
        this.courseId = courseId;
        startTag = DEFAULT_START_TAG;
        origType = "3";
        currentChapter = null;
        if (adapter != null) {
            adapter.clearGroups();
        }
        queryDownloadData();
    }

    /**
     * Unlike updateCurrentChapter, a chapter here also scrolls into view. Null sets the keyword
     * "-1" in place of a chapter id.
     */
    public void selectChapter(Chapter chapter) {
        if (chapter != null) {
            currentChapter = chapter;
            scrollToCurrentChapter();
        } else {
            if (adapter != null) {
                adapter.setKeyword("-1");
            }
        }
    }

    @Override
    public int getPageType() {
        return mPageCurrent;
    }

    @Override
    public String getStartTag() {
        return String.valueOf(startTag);
    }

    /**
     * Returns the fileCourseId that newInstance stored in the arguments.
     */
    @Override
    public String getTrainId() {
        return fileCourseId;
    }

    public interface OnPlayChapterChangeListener {

        void onChapterChanged(Chapter chapter, boolean isCache);
    }

    /**
     * Marks the chapter without scrolling; null sets the keyword "-1".
     */
    public void updateCurrentChapter(Chapter chapter) {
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
     * Packs all start values into arguments, which onCreate reads back; setArguments must run
     * before the fragment is attached.
     */
    public static FileFragment createInstance(String courseId, String origType, int startTag, boolean anInitData, boolean needDecoration) {
        FileFragment recyclerFragment = new FileFragment();

        Bundle args = new Bundle();
        args.putString(COURSE_ID_KEY, courseId);
        args.putString("orig_type", origType);
        args.putInt(START_TAG_KEY, startTag);
        args.putBoolean(INIT_DATA_KEY, anInitData);
        args.putBoolean(NEED_DECORATION_KEY, needDecoration);

        recyclerFragment.setArguments(args);
        return recyclerFragment;
    }

    /**
     * isCache becomes isSilentRefresh, which makes scrollToCurrentChapter leave the keyword as it
     * is. newCourseId and newModuleId must not be null, since equals is called on them.
     */
    public void setCourseAndChapter(String newCourseId, String newModuleId, Chapter chapter, boolean isCache) {
        isSilentRefresh = isCache;

        if (newCourseId.equals(this.courseId) && newModuleId.equals(this.moduleId)) {
            // For the same course and module, both branches scroll. The chapter is replaced only
            // by a non-null one that differs from the current chapter.
            if ((chapter != null && !chapter.equals(currentChapter))) {
                currentChapter = chapter;
                scrollToCurrentChapter();
            } else {
                scrollToCurrentChapter();
            }
        } else {
            // A new course or module switches to origType "1" and does a full reload from page 1.
            this.courseId = newCourseId;
            this.moduleId = newModuleId;
            this.origType = "1";
            currentChapter = chapter;
            startTag = DEFAULT_START_TAG;
            initData();
        }
    }

    @Override
    public void showChapters(ArrayList<Chapter> data) {

    }

    @Override
    public void showFile(FileBean box) {
        if (box ==null){
            viewById.setVisibility(View.VISIBLE);
            mLoading = false;
            showSwipeRefresh(false);
            return;
        }
        System.out.println("lwby---------");
        ArrayList<FileBean.Data> bomBoCourses= (ArrayList<FileBean.Data>) box.getData();
        if (bomBoCourses==null||bomBoCourses.size()==0){
            viewById.setVisibility(View.VISIBLE);
            mLoading = false;
            showSwipeRefresh(false);
            return;
        }
        ArrayList<FileBean.Data.Lists> bombos = new ArrayList<>();
        // Flattens the groups into one item list: groups with 3 and 2 files give 5 items. The
        // groups also go to buildGroups for the headers.
        for (FileBean.Data bomBoCours : bomBoCourses) {
            bombos.addAll(bomBoCours.getList());
        }


        System.out.println("lwby---------");
        if (viewById != null) {
            viewById.setVisibility(View.GONE);
        }
        setWaitGone(loadingView, recyclerView);
        if (adapter != null) {
            // Passes false as the second flag here, where setLoadFlags passes true.
            adapter.updateDisplayFlags(autoSelect, false, isLocked);
        }
        // canScrollMore is true while a page is loading. Then the footer is removed and items go
        // through setItems; otherwise setItems is used as well and the empty view is toggled.
        if (canScrollMore()) {
            removeFooterView();
            if (bomBoCourses != null) {
                adapter.buildGroups(bomBoCourses);
            }
            adapter.setItems(bombos);
        } else {
            if (bomBoCourses != null) {
                adapter.buildGroups(bomBoCourses);
            }
            adapter.setItems(bombos);
            if (getActivity() instanceof BaseCompatActivity) {
                // The list can be empty even when groups exist, if every group's list is empty.
                if (bombos.size() == 0) {
                    footerView = ((BaseCompatActivity) getActivity()).showEmptyDataWithTextRes((FrameLayout) getView(), footerView, -1);
                } else {
                    ((BaseCompatActivity) getActivity()).removeEmptyView((FrameLayout) getView(), footerView);
                }
            }
        }
        // The loading flag and spinner are cleared on every path, so the next scroll or refresh
        // can start a new load.
        mLoading = false;
        showSwipeRefresh(false);
        return;
    }

    @Override
    public void showFileNoTitle(FileNoTitleBean chaboxbo) {
        System.out.println("lwby---------");
        ArrayList<FileNoTitleBean.Data> bomBoCourses= (ArrayList<FileNoTitleBean.Data>) chaboxbo.getData();
        if (bomBoCourses==null||bomBoCourses.size()==0){
            viewById.setVisibility(View.VISIBLE);
            mLoading = false;
            showSwipeRefresh(false);
            return;
        }
        ArrayList<FileBean.Data.Lists> bombos = new ArrayList<>();
        for (int i = 0; i < bomBoCourses.size(); i++) {
            FileBean.Data.Lists g=new FileBean.Data.Lists();
            FileNoTitleBean.Data litleSmCours =bomBoCourses.get(i);
            g.setChapter_id(litleSmCours.getChapter_id());
            g.setFile_ext(litleSmCours.getFile_ext());
            g.setFile_id(litleSmCours.getFile_id());
            g.setFile_name(litleSmCours.getFile_name());
            g.setFile_size(litleSmCours.getFile_size());
            g.setFile_url(litleSmCours.getFile_url());
            g.setLesson_id(litleSmCours.getLesson_id());
            g.setLesson_name(litleSmCours.getLesson_name());
            g.setShow_number(litleSmCours.getShow_number());
            g.setWork_file_url(litleSmCours.getWork_file_url());
            bombos.add(g);
        }


        if (viewById != null) {
            viewById.setVisibility(View.GONE);
        }
        setWaitGone(loadingView, recyclerView);
        if (adapter != null) {
            adapter.updateDisplayFlags(autoSelect, false, isLocked);
        }
        // This matches the branch in showFile: while a page load runs, the footer is removed;
        // otherwise the empty view is toggled.
        if (canScrollMore()) {
            removeFooterView();
            if (bomBoCourses != null) {
                adapter.buildGroups((ArrayList<FileBean.Data>) null);
            }
            adapter.setItems(bombos);
        } else {
            if (bomBoCourses != null) {
                adapter.buildGroups((ArrayList<FileBean.Data>) null);
            }
            adapter.setItems(bombos);
            if (getActivity() instanceof BaseCompatActivity) {
                if (bombos.size() == 0) {
                    footerView = ((BaseCompatActivity) getActivity()).showEmptyDataWithTextRes((FrameLayout) getView(), footerView, -1);
                } else {
                    ((BaseCompatActivity) getActivity()).removeEmptyView((FrameLayout) getView(), footerView);
                }
            }
        }
        mLoading = false;
        showSwipeRefresh(false);
        return;
    }

    /**
     * The flags are kept so showFile and showFileNoTitle can pass them to the adapter again after
     * each answer.
     */
    public void setLoadFlags(boolean autoSelect, boolean isRecord, boolean isLocked) {
        this.autoSelect = autoSelect;
        this.isLocked = isLocked;
        if (adapter != null) {
            adapter.updateDisplayFlags(autoSelect, true, isLocked);
        }
    }

    @Override
    public void scrollTo(int nextPage) {
        mPageTotal = nextPage;
    }

    @Override
    public boolean canScrollMore() {
        return mLoading;
    }

    /**
     * Resets paging before the presenter handles the raw response, so its callback takes the
     * first-page path that toggles the empty view.
     */
    public void loadFromJson(JSONObject data) {
        mPageCurrent = 1;
        mLoading = false;
        presenter.handleResponse(data);
    }
}
