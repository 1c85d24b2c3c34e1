package com.evvifen.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.activities.ChoiceDownloadListActivity;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.activities.MyDownloadActivity;
import com.evvifen.student.adapter.MyDownloadingAdapter;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.beans.DownInfo;
import com.evvifen.student.dao.CommonPvRequest;
import com.evvifen.student.download_new.DownloadMangerNew;
import com.evvifen.student.dialog.DialogUtils;
import com.evvifen.student.views.dialog.DialogLoading;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.utils.DbManagerHolder;
import com.evvifen.student.utils.DownloadUtilNew;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the user's chapters in one of two modes. When courseId is null it shows every chapter
 * whose state is not 3 and keeps live counts. When courseId is set it shows only that course's
 * chapters with state 3, and both counts stay 0.
 */
public class MyDownloadingFragment extends Fragment implements DownloadPageCallback {
    public static final String TAG = MyDownloadingFragment.class.getSimpleName();

    /**
     * A null cId puts the fragment into the all-courses mode.
     */
    public static MyDownloadingFragment newInstance(String cId) {
        MyDownloadingFragment fragment = new MyDownloadingFragment();
        Bundle args = new Bundle();
        args.putString(COURSE_ID_KEY, cId);
        fragment.setArguments(args);
        return fragment;
    }

    public MyDownloadingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            courseId = getArguments().getString(COURSE_ID_KEY);
        }
    }

    DownloadCallback callback;

    @Override
    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so courseId is read here as well to have it from attach
        // onward.
        if (getArguments() != null) {
            courseId = getArguments().getString(COURSE_ID_KEY);
        }
        try {
            if (getActivity() != null && getActivity() instanceof MyDownloadActivity) {
                callback = (MyDownloadActivity) getActivity();
            }
            // Checked after the activity, so a DownloadContainerFragment parent wins over a
            // MyDownloadActivity host when both match.
            if (getParentFragment() != null && getParentFragment() instanceof DownloadContainerFragment) {
                callback = (DownloadCallback) getParentFragment();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new handler is made on each attach. deleteSelected uses a non-null handler as the sign
        // that the fragment is attached.
        handler = new FragmentHandler(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Queued messages are dropped before the handler is cleared, so results from
            // background tasks do not run against a detached fragment.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler = null;
        callback = null;
        loadingDialog = null;
    }

    FragmentHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_downloading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_my_downloading_fragment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The list is only created when null, so chapters loaded before the view was rebuilt are
        // kept.
        if (chapters == null) {
            chapters = new ArrayList<>();
        }
        adapter = new MyDownloadingAdapter(chapters);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollListener(this));
        dbManager = DbManagerHolder.getInstance().getDbUtils(getActivity());
        dbManager.configAllowTransaction(true);
    }

    @Override
    public void setCourseId(String cId) {
        courseId = cId;
    }

    /**
     * 是否有courseId记录。
     *
     * @return true如果有courseId。
     */
    public boolean hasCourseId() {
        return courseId != null;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getItemStatus(int position) {
        return adapter.getItemStatus(position);
    }

    /**
     * Holds the fragment weakly so pending messages do not keep a detached fragment alive. get()
     * may return null, and the surrounding catch blocks swallow the resulting exception.
     */
    static class FragmentHandler extends Handler {
        private final WeakReference<MyDownloadingFragment> fragmentRef;

        public FragmentHandler(MyDownloadingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The order matters: close the dialog, reload the list and counts, then clear the
                // selection of ids that no longer exist. Only after that are storage and chapters
                // refreshed through the callback and loading restarted.
                case MSG_DELETE_SUCCESS:
                    try {
                        fragmentRef.get().dismissLoadingDialog();
                        fragmentRef.get().loadChaptersAsync();
                        fragmentRef.get().loadDataSafely();
                        fragmentRef.get().adapter.clearSelection();
                        ViewUtils.showToast(fragmentRef.get().getActivity(), fragmentRef.get().getString(R.string.delete_completed));
                        fragmentRef.get().callback.updateStorageText();
                        fragmentRef.get().callback.reloadChapters();
                        fragmentRef.get().startLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_DELETE_FAILURE:
                    try {
                        fragmentRef.get().callback.reloadChapters();
                        fragmentRef.get().dismissLoadingDialog();
                        ViewUtils.showToast(fragmentRef.get().getActivity(), fragmentRef.get().getString(R.string.delete_failure));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_DOWNLOAD_PROGRESS:
                    try {
                        // arg1 and arg2 are passed through unchanged as the two counts.
                        fragmentRef.get().callback.onCountChanged(msg.arg1, msg.arg2, DownloadCallback.ChapterStatus.DOWNLOADING_CHAPTER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case MSG_REFRESH_LIST:
                    try {
                        fragmentRef.get().notifyIfEmpty();
                        // chapters is assigned by a background task; the adapter only receives it
                        // here, on the handler's thread.
                        fragmentRef.get().adapter.setChapters(fragmentRef.get().chapters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_RELOAD:
                    try {
                        fragmentRef.get().notifyLoadState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_DISMISS_DIALOG:
                    fragmentRef.get().dismissLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both loading tasks are started before the dialog is shown and the chapter load is
        // queued.
        startLoading();
        try {
            loadingDialog = DialogUtils.showLoadingDialog(getActivity(), getString(R.string.dlg_loading_content), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadChaptersAsync();
        registerAdapterListener();
        reportPv();
        MobclickAgent.onPageStart(TAG);
    }

    private void registerAdapterListener() {
        adapter.setSelectionListener(new SelectionListener(this));
    }

    private void reportPv() {
        try {
            CommonPvRequest commonPvRequest = new CommonPvRequest(null);
            commonPvRequest.requstPvTask(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDataSafely() {
        try {
            loadChapterData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both tasks go to the same executor; whether PostLoadTask waits for StartLoadingTask depends
     * on that executor.
     */
    private void startLoading() {
        try {
            CtoExecutors.executor.execute(new StartLoadingTask(this));
            runPostLoadTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadChapterData() throws Exception {
        queryCounts();
        notifyLoadState();
    }

    final void queryCounts() throws DbException {
        if (courseId == null) {
            // downloadingCount counts the user's rows with state 0, 1 or 4. unfinishedCount counts
            // the rows with any state other than 3.
            downloadingCount = dbManager.count(Selector.from(Chapter.class).a("user_id", "=", CtoApplication.getInstance().getLoginUserId()).b(WhereBuilder.b("state", "=", Integer.valueOf(0)).c("state", "=", Integer.valueOf(1)).c("state", "=", Integer.valueOf(4))));
            unfinishedCount = dbManager.count(Selector.from(Chapter.class).a("user_id", "=", CtoApplication.getInstance().getLoginUserId()).b("state", "!=", Integer.valueOf(3)));
        } else {
            // In single-course mode the counts are zero, so notifyLoadState always reports
            // ALL_SUCCESS.
            downloadingCount = 0;
            unfinishedCount = 0;
        }

    }

    private void runPostLoadTask() throws Exception {
        CtoExecutors.executor.execute(new PostLoadTask(this));
    }

    /**
     * unfinishedCount is checked first and overrides downloadingCount. For example, unfinished 5
     * with downloading 0 gives NO_DOWNLOADING, while unfinished 0 gives ALL_SUCCESS whatever
     * downloadingCount is.
     */
    private void notifyLoadState() {
        if (unfinishedCount <= 0) {//没有未完成的内容，表示全部下载完毕
            if (callback != null) {
                callback.onDownloadStateChanged(DownloadCallback.DownloadStatus.ALL_SUCCESS);
            }
        } else if (downloadingCount > 0) {//有未完成的内容，并且包含下载中的任务
            if (callback != null) {
                callback.onDownloadStateChanged(DownloadCallback.DownloadStatus.HAS_DOWNLOADING);
            }
        } else {
            if (callback != null) {
                callback.onDownloadStateChanged(DownloadCallback.DownloadStatus.NO_DOWNLOADING);
            }
        }
    }

    /**
     * Runs the query on the calling thread.
     */
    private void refreshChapters() {
        queryChapters();
        adapter.setChapters(chapters);
        notifyIfEmpty();
    }

    private void notifyIfEmpty() {
        if ((chapters == null || chapters.size() == 0) && callback != null) {
            callback.switchToActivityList();
        }
    }

    private void loadChaptersAsync() {
        CtoExecutors.executor.execute(new LoadChaptersTask(this));
    }

    /**
     * If the query throws, chapters keeps its previous value.
     */
    final void queryChapters() {
        try {
            Selector query;
            if (courseId == null) {
                query = Selector.from(Chapter.class).a("user_id", "=", CtoApplication.getInstance().getLoginUserId()).b("state", "!=", Integer.valueOf(3)).orderBy("id ASC,indexInCoursedetail ASC,course_id", false);
            } else {
                query = Selector.from(Chapter.class).a("user_id", "=", CtoApplication.getInstance().getLoginUserId()).b("course_id", "=", courseId).b("state", "=", Integer.valueOf(3)).orderBy("indexInCoursedetail", false);
            }
            chapters = dbManager.findAll(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void requestSelectAll(boolean editMode) throws Exception {
        if (editMode) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public TreeMap<Integer, String> getSelectedItems() throws Exception {
        return adapter.getSelectedItems();
    }

    @Override
    public void deleteSelectedItems() {
        if (handler != null) {
            // The dialog is only shown while attached. The deletion itself always runs on the
            // executor.
            loadingDialog = DialogUtils.showLoadingDialog(getActivity(), "正在删除数据", false);
        }
        CtoExecutors.executor.execute(new DeleteTask(this));
    }

    final void deleteAllChapters() throws Exception {
        // The TreeMap is walked in ascending key order; each value is a chapter id.
        TreeMap<Integer, String> treeMap = adapter.getSelectedItems();
        for (Map.Entry<Integer, String> entry : treeMap.entrySet()) {
            deleteChapter(entry.getValue());
        }
    }

    /**
     * Files are removed before the rows, because the paths are built from course_id read out of
     * those rows. Each of the four paths, new and old layout with variants 1 and 2, has its own
     * try, so one failed delete does not stop the others.
     */
    final void deleteChapter(String chapterId) throws Exception {
        Selector query = Selector.from(Chapter.class).a("user_id", "=", CtoApplication.getInstance().getLoginUserId()).b("id", "=", chapterId);
        List<DbModel> dbModels = dbManager.findDbModelAll(query.select("user_id", "id", "fileSavePath", "course_id"));
        try {
            for (DbModel cm : dbModels) {
                String cId = cm.a("course_id");
                try {
                    FileUtils.deletePath(DownloadUtilNew.getSavePath(cId, chapterId, String.valueOf(1)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    FileUtils.deletePath(DownloadUtilNew.getSavePath(cId, chapterId, String.valueOf(2)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    FileUtils.deletePath(DownloadUtilNew.getSavePathOldVersion(cId, chapterId, String.valueOf(1)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    FileUtils.deletePath(DownloadUtilNew.getSavePathOldVersion(cId, chapterId, String.valueOf(2)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions from the record deletion propagate to the caller. Errors from the download
        // manager cleanup below (it cancels the chapter's handler with its listener) are swallowed.
        deleteChapterRecords(chapterId);
        try {
            DownloadMangerNew.getInstance().removeDownload(chapterId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes both the Chapter rows and the DownInfo rows, matched by course_small_id, for the
     * current user only.
     */
    private void deleteChapterRecords(String chapterId) throws Exception {
        List<Chapter> toBeDeleted = dbManager.findAll(Selector.from(Chapter.class).a("user_id", "=", CtoApplication.getInstance().getLoginUserId()).b("id", "=", chapterId));
        dbManager.deleteAll(toBeDeleted);

        List<DownInfo> toBeDeleted1 = dbManager.findAll(Selector.from(DownInfo.class).a("user_id", "=", CtoApplication.getInstance().getLoginUserId()).b("course_small_id", "=", chapterId));
        dbManager.deleteAll(toBeDeleted1);
    }

    @Override
    public void requestEditMode(boolean selected) {
        adapter.setEditMode(selected);
    }

    /**
     * Ignored while refreshEnabled is false or the adapter is in edit mode. When either id is null
     * the list is refreshed without comparing ids.
     */
    @Override
    public void onCourseChanged(String cId) {
        try {
            if (refreshEnabled) {
                if (!adapter.isEditMode()) {
                    if (cId != null && courseId != null) {
                        if (cId.equals(courseId)) {
                            refreshChapters();
                        }
                    } else {
                        refreshChapters();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null courseId applies the update to any course; otherwise only a matching course reloads.
     */
    @Override
    public void onCourseUpdated(String courseId) {
        try {
            if (refreshEnabled) {
                if (!adapter.isEditMode()) {
                    if (courseId == null) {
                        loadChapterData();
                    } else {
                        if (courseId.equals(this.courseId)) {
                            loadChapterData();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when courseId is null. When the course has no chapter row, only the course id
     * and the source flag are sent.
     */
    public void openChoiceDownloadList() {
        if (NetworkUtils.isConnected(getActivity())) {
            if (courseId != null) {
                Intent intent = new Intent(getActivity(), ChoiceDownloadListActivity.class);
                try {
                    Selector query = Selector.from(Chapter.class).a("user_id", "=", CtoApplication.getInstance().getLoginUserId()).b("course_id", "=", courseId);
                    DbModel dbModel = dbManager.findDbModelFirst(query.select("img_url", "course_name", "course_author", "orig_type"));
                    if (dbModel == null) {
                        intent.putExtra("course_id", courseId);
                        intent.putExtra("isfrom_detail", false);
                        startActivity(intent);
                    } else {
                        String name = dbModel.a("course_name");
                        String author = dbModel.a("course_author");
                        String imgUrl = dbModel.a("img_url");
                        String origType = dbModel.a("orig_type");

                        intent.putExtra("course_name", name);
                        intent.putExtra("course_author", author);
                        intent.putExtra("img_url", imgUrl);
                        intent.putExtra("course_id", courseId);
                        intent.putExtra("isfrom_detail", false);
                        intent.putExtra("course_type", origType);

                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewUtils.showToast(getActivity(), getActivity().getString(R.string.download_other_faile));
                }
            }
        } else {
            ViewUtils.showToast(getActivity(), getActivity().getString(R.string.network_not_connected));
        }
    }

    public void showDownloadingList() {
        try {
            // The counts are re-read first so the branch below acts on current values.
            loadDataSafely();
            if (downloadingCount > 0) {
                // When anything is downloading, rows with states 2, 3, 5 and 6 are left out and
                // the rest are passed to stopChapters.
                Selector query = Selector.from(Chapter.class).a("user_id", "=", CtoApplication.getInstance().getLoginUserId())
                        .b("state", "!=", Integer.valueOf(3))
                        .b("state", "!=", Integer.valueOf(2))
                        .b("state", "!=", Integer.valueOf(5))
                        .b("state", "!=", Integer.valueOf(6))
                        .orderBy("id ASC,indexInCoursedetail ASC,course_id", false);
                List<Chapter> dcl = dbManager.findAll(query);
                if (callback != null) {
                    callback.stopChapters(dcl);
                }
            } else if (unfinishedCount > 0) {//判断当前是否有网络连接，
                //如果无网络连接，then导入提示用户连接网络进行下载
                if (NetworkUtils.isConnected(getActivity())) {
                    Selector query = Selector.from(Chapter.class).a("user_id", "=", CtoApplication.getInstance().getLoginUserId())
                            .b("state", "!=", Integer.valueOf(3))
                            .b("state", "!=", Integer.valueOf(6))
                            .orderBy("id ASC,indexInCoursedetail ASC,course_id", false);
                    List<Chapter> dcl = dbManager.findAll(query);
                    if (callback != null) {
                        callback.startChapters(dcl);
                    }
                } else {
                    ViewUtils.showToast(getActivity(), getString(R.string.network_not_connected));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so it can be called more than
     * once.
     */
    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    DbUtils dbManager;
    private List<Chapter> chapters;
    private RecyclerView recyclerView;
    private MyDownloadingAdapter adapter;
    DialogLoading loadingDialog;

    /**
     * 改变刷新状态
     */
    boolean refreshEnabled = true;

    private static final String COURSE_ID_KEY = "course_id";
    String courseId;

    static final int MSG_DELETE_SUCCESS = 1;
    static final int MSG_DELETE_FAILURE = 2;
    static final int MSG_DOWNLOAD_PROGRESS = 3;
    static final int MSG_REFRESH_LIST = 4;
    static final int MSG_RELOAD = 5;
    static final int MSG_DISMISS_DIALOG = 6;

    private long downloadingCount;
    private long unfinishedCount;
    private int selectedPosition = -1;

    public List<Chapter> getChapters() {
        return chapters;
    }

    private boolean loaded;
}
