/*
 * Shows the user's downloaded courses as a list, with a fixed header row for chapters still
 * downloading, and deletes the courses the user selects. Database reads and deletions run on
 * CtoExecutors.EXECUTOR, and their results come back to the main thread as MessageHandler
 * messages, which update the adapter, the counts and the loading dialog. The host drives edit
 * mode, select-all and deletion through the DownloadPageCallback methods, and learns of count
 * changes, taps and finished deletions through DownloadCallback. The host is found in onAttach or
 * supplied through setCallback. onAttach must run first, because it creates the handler and the
 * database handle that every background task uses.
 */
package com.evvifen.student.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.activities.MyDownloadActivity;
import com.evvifen.student.adapter.MyDownloadAdapter;
import com.evvifen.student.adapter.SelectionListener;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.beans.DownloadedItem;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.dao.CommonPvRequest;
import com.evvifen.student.download_new.DownloadMangerNew;
import com.evvifen.student.dialog.DialogUtils;
import com.evvifen.student.views.dialog.DialogLoading;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DbManagerHolder;
import com.evvifen.student.utils.DownloadUtilNew;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingStateView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyDownloadActivityFragment extends Fragment implements View.OnClickListener, DownloadPageCallback {
    public static final String TAG = MyDownloadActivityFragment.class.getSimpleName();
    /**
     * Message codes for MessageHandler. Background tasks send them so that view and adapter work
     * happens on the main thread; MSG_REMOVE_COURSE carries a chapter count in arg1.
     */
    private static final int MSG_DELETE_SUCCESS = 1;
    private static final int MSG_DELETE_FAILURE = 2;
    private static final int MSG_REFRESH_LIST = 3;
    private static final int MSG_REMOVE_COURSE = 4;
    private static final int MSG_FIRST_CHAPTER_PROGRESS = 5;
    /**
     * Set in onAttach. Every query and delete goes through it, from executor threads as well as
     * from the main thread.
     */
    DbUtils dbManager;
    DialogLoading loadingDialog;
    private MyDownloadAdapter adapter;
    private View emptyView;
    /**
     * Replaced as a whole by loadDownloadedItems rather than edited in place, so the adapter sees
     * new data only when notifyAdapter passes the new reference on.
     */
    private ArrayList<DownloadedItem> downloadedItems;
    /**
     * Set by setCurrentChapter. refreshFixedItem reads it to fill the fixed row, and hides the row
     * when it is null.
     */
    Chapter currentChapter;
    View fixedItemRoot;
    /**
     * Created in onAttach and nulled in onDetach; background tasks post their results through it.
     */
    MessageHandler handler;
    /**
     * The host to report to: the activity, the parent container fragment, or whatever setCallback
     * last supplied.
     */
    DownloadCallback listener;
    private LoadingStateView activityCallback;
    private TextView fixedItemCountView;
    private TextView fixedItemProgressText;
    private ProgressBar fixedItemProgressBar;
    private TextView fixedItemNameView;

    public MyDownloadActivityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 绑定Activity到当前的fragment
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            //绑定Activity
            if (getActivity() != null && getActivity() instanceof MyDownloadActivity) {
                listener = (MyDownloadActivity) getActivity();
            }

            // Checked after the activity, so a parent DownloadContainerFragment replaces the
            // activity as listener when this fragment is nested inside one.
            if (getParentFragment() != null && getParentFragment() instanceof DownloadContainerFragment) {
                listener = (DownloadCallback) getParentFragment();
            }
            if (getActivity() != null && getActivity() instanceof LoadingStateView) {//绑定Activity
                activityCallback = (LoadingStateView) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler and database handle must exist before refreshDownloadCount and loadDataAsync
        // run in onResume, since both tasks use them; transactions are enabled on the shared
        // handle here.
        handler = new MessageHandler(this);
        dbManager = DbManagerHolder.getInstance().getDb(getActivity());
        dbManager.configAllowTransaction(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        activityCallback = null;
        try {
            // Dropping queued messages keeps MessageHandler from acting on a detached fragment.
            // Tasks started by deleteSelectedItems then see the null handler and skip posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_downloaded, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Runs first because the fixed-row setters use these fields, which stay null until the
            // view exists.
            bindViews(view);
            emptyView = view.findViewById(R.id.download_empty_view);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_my_download_fragment);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The list survives view recreation; the new adapter wraps the latest list that
            // loadDownloadedItems built.
            if (downloadedItems == null) {
                downloadedItems = new ArrayList<>();
            }
            adapter = new MyDownloadAdapter(downloadedItems);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        fixedItemRoot = view.findViewById(R.id.download_fixed_item_root);
        fixedItemRoot.setOnClickListener(this);
        fixedItemCountView = (TextView) view.findViewById(R.id.download_fixed_item_count_tv);
        fixedItemProgressText = (TextView) view.findViewById(R.id.download_fixed_item_progress_tv);
        fixedItemProgressBar = (ProgressBar) view.findViewById(R.id.download_fixed_item_progress);
        fixedItemNameView = (TextView) view.findViewById(R.id.download_fixed_item_name_tv);
    }

    public void setDownloadingCount(int count) {
        // The count fills the downloading_format_text string. A count of zero or below hides the
        // fixed row; any positive count fades it in.
        fixedItemCountView.setText(String.format(getString(R.string.downloading_format_text), count));
        setFixedItemVisible(count > 0);

    }

    public void setDownloadProgress(float progress) {
        try {
            // -1 is the marker that hides both the percentage text and the bar; any other value
            // shows them.
            if (progress == -1) {
                fixedItemProgressText.setVisibility(View.GONE);
                fixedItemProgressBar.setVisibility(View.GONE);
            } else {
                fixedItemProgressText.setVisibility(View.VISIBLE);
                fixedItemProgressBar.setVisibility(View.VISIBLE);
                // The text keeps two decimals while the bar takes the truncated integer, so 37.5
                // shows "37.50%" with the bar at 37.
                fixedItemProgressText.setText(String.format("%.2f", progress) + "%");
                fixedItemProgressBar.setProgress((int) progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFixedItemName(String name) {
        try {
            if (name == null) {
                fixedItemNameView.setVisibility(View.GONE);
            } else {
                fixedItemNameView.setVisibility(View.VISIBLE);
                fixedItemNameView.setText(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFixedItemVisible(final boolean visible) {
        if (visible) {
            // Fades to full alpha over 500 ms. Visibility switches to VISIBLE when the fade
            // starts, so the row comes in from its current alpha, which is 0 after a hide.
            fixedItemRoot.animate().alpha(1f).setDuration(500).setListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            fixedItemRoot.setVisibility(View.VISIBLE);
                        }
                    }
            );
        } else {
            // Alpha is reset to 0 so the next show fades in from transparent.
            fixedItemRoot.setAlpha(0f);
            fixedItemRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 含有正在下载/下载完成的章节，刷新固定item
     */
    public void refreshFixedItem() {
        if (currentChapter != null) {
            setFixedItemName(currentChapter.getTitle());
            int totalSize = currentChapter.getTotalsize();
            // A total of 0 or less leaves the last progress in place and avoids division by zero.
            // For example, size 512 of a total of 2048 gives 25, shown as "25.00%".
            if (totalSize > 0) {
                setDownloadProgress((float) currentChapter.getSize() / totalSize * 100);
            }
        } else {
            setFixedItemVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyDownloadActivityFragment");
        try {
            if (activityCallback != null) {
                // The dialog shows when there is no LoadingStateView host, or when the host
                // reports loading state 3.
                if (activityCallback.getLoadingState() == 3) {
                    loadingDialog = DialogUtils.showLoadingDialog(getActivity(), getString(R.string.loading_source), true);
                }
            } else {
                loadingDialog = DialogUtils.showLoadingDialog(getActivity(), getString(R.string.loading_source), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The count task and the list task run on the executor and reply through the handler,
        // while the fixed row is filled at once from currentChapter.
        refreshDownloadCount();
        refreshFixedItem();
        loadDataAsync();
        // A new listener is set on each resume. When the selected count equals the row count (e.g.
        // 4 of 4) the host is told all are checked; 3 of 4 clears that.
        adapter.setSelectionListener(new RecyclerAdapterListener() {
            @Override
            public void selectItemsChanged(TreeMap<Integer, String> treeSet) {
                listener.setAllChecked(treeSet.size() == adapter.getItemCount());
            }
        });
        reportPageView();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyDownloadActivityFragment");
    }

    @Override
    public void setCallback(DownloadCallback listener) {
        this.listener = listener;
    }

    private void reportPageView() {
        try {
            new CommonPvRequest(null).requstPvTask(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 刷新下载统计数字
     */
    private void refreshDownloadCount() {
        CtoExecutors.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Counts this user's chapter rows whose state is 3 and posts the number as
                    // arg1 of MSG_REMOVE_COURSE. The main thread hands it to
                    // onCourseDownloadClicked.
                    long downloadedChaptersCount = dbManager.count(Selector.from(Chapter.class).where("state", "=", "3").and("user_id", "=", Constant.getUserId()));
                    handler.obtainMessage(MSG_REMOVE_COURSE, (int) downloadedChaptersCount, 0).sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onCourseDownloadClicked(int position) {
        try {
            // Forwards the count with -1 and DOWNLOAD_COURSE. A failing listener call is printed,
            // and the empty view still updates afterwards.
            listener.onCountChanged(position, -1, DownloadCallback.ChapterStatus.DOWNLOAD_COURSE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateEmptyView(position);
    }

    public void loadDataAsync() {
        CtoExecutors.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Builds the list off the main thread. Only the MSG_REFRESH_LIST handling, on
                    // the main thread, hands it to the adapter and closes the loading dialog.
                    loadDownloadedItems();
                    handler.sendEmptyMessage(MSG_REFRESH_LIST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Runs the queries on the calling thread, unlike loadDataAsync; onCourseChanged uses it.
     */
    private void reloadItems() {
        //重新从数据库加载课程列表项
        loadDownloadedItems();
        //加载完数据再通知adapter变更
        notifyAdapter();
    }

    private void notifyAdapter() {
        // Passes the current list reference, so it shows new data only after loadDownloadedItems
        // has replaced downloadedItems.
        adapter.setItems(downloadedItems);
    }


    /**
     * 无下载记录时显示提示界面
     *
     * @param itemCount 当前列表界面的项目数
     */
    private void updateEmptyView(int itemCount) {
        if (emptyView != null) {
            // Zero or a negative count shows the empty hint. Before onViewCreated emptyView is
            // null, and nothing changes.
            if (itemCount <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds one item per course that has at least one state-3 chapter for the user, into a fresh
     * list that then replaces downloadedItems. The download total counts every chapter row of the course, the
     * success count only state-3 rows, and the total count comes from chapterTotalCount of the
     * first row. Any exception is swallowed, leaving the items added before it.
     */
    final void loadDownloadedItems() {
        // Built in a local list so the adapter's list is not changed midway. The local list
        // replaces downloadedItems only at the end, even after an exception.
        ArrayList<DownloadedItem> items = new ArrayList<>();
        try {
            DbModelSelector condition = Selector.from(Chapter.class)
                    .where("user_id", "=", Constant.getUserId())
                    .and("state", "=", 3)
                    .select("course_id");
            List<DbModel> courseIds = dbManager.findDbModelAll(condition);
            if (courseIds != null) {
                // The course_id query returns one row per state-3 chapter, so a course with three
                // such chapters would otherwise appear three times.
                removeDuplicateCourses(courseIds);
                for (DbModel dbModel : courseIds) {
                    String cId = dbModel.getString("course_id");
                    List<Chapter> chapters = dbManager.findAll(Selector.from(Chapter.class)
                            .where("user_id", "=", Constant.getUserId())
                            .and("course_id", "=", cId));
                    DownloadedItem item = new DownloadedItem();
                    // Image, author and course name are taken from the first chapter row of the
                    // course.
                    Chapter tmpChapter = chapters.get(0);
                    item.setCourseId(cId);
                    item.setImgUrl(tmpChapter.getImg_url());
                    item.setAuthor(tmpChapter.getCourse_author());
                    item.setTitle(tmpChapter.getCourse_name());
                    // For example, a course with 5 chapter rows of which 3 are in state 3 gets a
                    // total of "5" and a success count of "3".
                    item.setDownloadTotalCount(String.valueOf(chapters.size()));
                    condition = Selector.from(Chapter.class)
                            .where("user_id", "=", Constant.getUserId())
                            .and("course_id", "=", cId)
                            .and("state", "=", 3)
                            .select("user_id", "course_id", "state");
                    List<DbModel> chaptersFinished = dbManager.findDbModelAll(condition);
                    item.setDownloadSuccessCount(chaptersFinished == null ? String.valueOf(0) : String.valueOf(chaptersFinished.size()));
                    condition = Selector.from(Chapter.class)
                            .where("user_id", "=", Constant.getUserId())
                            .and("course_id", "=", cId)
                            .select("chapterTotalCount");
                    List<DbModel> courseTotalChapters = dbManager.findDbModelAll(condition);
                    // Only the first row's chapterTotalCount is read; null is stored when the
                    // query itself returns null.
                    String totalCount = courseTotalChapters == null ? null : courseTotalChapters.get(0).getString("chapterTotalCount");

                    item.setTotalCount(totalCount);
                    items.add(item);

                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadedItems = items;
    }

    /**
     * Keeps the first occurrence of each course id. The inner loop walks backwards, so removing
     * index j never shifts an entry still to be checked, and size() is re-read after each removal.
     * For example, [A, B, A, A] loses indexes 3 and 2 when i is 0, leaving [A, B].
     */
    private void removeDuplicateCourses(List<DbModel> courseIds) {
        for (int i = 0; i < courseIds.size() - 1; i++) {
            for (int j = courseIds.size() - 1; j > i; j--) {
                if (courseIds.get(j).getString("course_id").equals(courseIds.get(i).getString("course_id"))) {
                    courseIds.remove(j);
                }
            }
        }
    }

    /**
     * 请求"全选"或"取消全选"
     */
    @Override
    public void requestSelectAll(boolean selectAll) throws Exception {
        if (selectAll) {
            adapter.selectAll();
        } else {
            // Clearing is followed by notifyDataSetChanged so the rows redraw without their check
            // marks.
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public TreeMap<Integer, String> getSelectedItems() throws Exception {
        // Maps adapter positions to course ids; deleteSelectedCourses reads the ids from it.
        return adapter.getSelectedItems();
    }

    /**
     * 删除选中项目
     */
    @Override
    public void deleteSelectedItems() {
        // Runs only while attached. The dialog shows before the task starts and closes when
        // MSG_DELETE_SUCCESS or MSG_DELETE_FAILURE is handled.
        if (handler != null) {
            loadingDialog = DialogUtils.showLoadingDialog(getActivity(), getString(R.string.deleting_data), false);
            CtoExecutors.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        deleteSelectedCourses();
                        // The handler field is read once into a local, because onDetach may null
                        // it on the main thread between the check and the send.
                        MessageHandler h = handler;
                        if (h != null) {
                            h.sendEmptyMessage(MSG_DELETE_SUCCESS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageHandler h = handler;
                        if (h != null) {
                            h.sendEmptyMessage(MSG_DELETE_FAILURE);
                        }
                    }
                }
            });
        }

    }

    /**
     * Files are deleted before rows. deleteCourseFiles finds chapter ids by querying state-3 rows,
     * which deleteCourseChapters removes, so the reverse order would find nothing on disk to
     * delete.
     */
    final void deleteSelectedCourses() throws Exception {
        for (Map.Entry<Integer, String> entry :
                adapter.getSelectedItems().entrySet()) {
            String id = entry.getValue();
            deleteCourseFiles(id);
            deleteCourseChapters(id);
        }
    }

    final void deleteCourseFiles(String courseId) throws DbException {
        // Only state-3 rows are queried; the id column of each gives the chapter id used to build
        // the paths.
        DbModelSelector condition = Selector.from(Chapter.class)
                .where("user_id", "=", Constant.getUserId())
                .and("course_id", "=", courseId)
                .and("state", "=", 3)
                .select("user_id", "course_id", "fileSavePath", "id", "state");
        List<DbModel> list = dbManager.findDbModelAll(condition);
        try {
            for (DbModel cursor : list
                    ) {
                String chapterId = cursor.getString("id");
                try {
                    // Each chapter has four locations: kinds "1" and "2" under both getSavePath
                    // and getSavePathOldVersion. Each delete sits in its own try, so one failure
                    // does not stop the rest.
                    FileUtils.deletePath(DownloadUtilNew.getSavePath(courseId, chapterId, "1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    FileUtils.deletePath(DownloadUtilNew.getSavePath(courseId, chapterId, "2"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    FileUtils.deletePath(DownloadUtilNew.getSavePathOldVersion(courseId, chapterId, "1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    FileUtils.deletePath(DownloadUtilNew.getSavePathOldVersion(courseId, chapterId, "2"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The chapter is also removed from DownloadMangerNew after its files are
                    // deleted.
                    DownloadMangerNew.getInstance().removeDownload(chapterId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoadingDialog() {
        try {
            // Does nothing when no dialog was shown or the dialog is already closed.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void deleteCourseChapters(String courseId) throws Exception {
        // Deletes only this user's state-3 rows of the course. Rows in other states remain, and
        // onCourseUpdated still counts them as downloading.
        List<Chapter> list = dbManager.findAll(Selector.from(Chapter.class)
                .where("user_id", "=", Constant.getUserId())
                .and("course_id", "=", courseId)
                .and("state", "=", 3));
        dbManager.deleteAll(list);
    }

    /**
     * 请求有fragment在多选模式和非多选模式中切换
     *
     * @param editMode true，多选模式；false，非多选模式
     */
    @Override
    public void requestEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
    }

    /**
     * 更新完成
     */
    @Override
    public void onCourseChanged(String courseTitle) {
        try {
            // Runs the queries on the calling thread, then hands the new list to the adapter;
            // exceptions are printed.
            reloadItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新正在下载的章节数
     */
    @Override
    public void onCourseUpdated(String courseTitle) {
        try {
            // Counts every row of the user not in state 3 and passes the count to
            // setDownloadingCount, which also shows or hides the fixed row.
            long downloadingChaptersCount = dbManager.count(Selector.from(Chapter.class)
                    .where("state", "!=", "3")
                    .and("user_id", "=", Constant.getUserId()));
            setDownloadingCount((int) downloadingChaptersCount);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCourseId(String courseTitle) {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_fixed_item_root:
                if (listener != null) {
                    // Passes a null tag and action -1 for the fixed row, whereas course rows pass
                    // their own tag and action through onItemAction.
                    listener.onDownloadClick(null, -1);
                }
                break;
            default:
                break;
        }
    }


    public void setCurrentChapter(Chapter currentChapter) {
        this.currentChapter = currentChapter;
    }

    /**
     * The course list's row listener: a tap outside edit mode opens the course through the host;
     * changes of the picked courses go to selectItemsChanged.
     */
    abstract class RecyclerAdapterListener implements SelectionListener {

        /**
         * Implemented in onResume to keep the host's all-checked state in step with the selection.
         */
        abstract void selectItemsChanged(TreeMap<Integer, String> treeSet);

        @Override
        public void onSelectionChanged(boolean allSelected, TreeMap<Integer, String> selectedItems) {
            selectItemsChanged(selectedItems);
        }

        @Override
        public void onItemAction(String tag, int action) {
            // The host receives the row's tag and action only when a listener is attached.
            if (listener != null) {
                listener.onDownloadClick(tag, action);
            }
        }

        @Override
        public void onPrimaryAction(String tag, ItemActionListener itemListener) {
        }

        @Override
        public void onSecondaryAction(String tag, ItemActionListener itemListener) {
        }
    }

    /**
     * Holds the fragment weakly, so messages still queued from executor tasks do not keep a
     * finished fragment in memory.
     */
    static class MessageHandler extends Handler {
        private WeakReference<MyDownloadActivityFragment> fragmentRef;

        public MessageHandler(MyDownloadActivityFragment fragment) {
            fragmentRef = new WeakReference<MyDownloadActivityFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Inside each try, a cleared fragment reference or a missing listener is printed and
            // ends that case early.
            switch (msg.what) {
                case MSG_DELETE_SUCCESS:
                    // Reloads the list and recount asynchronously, clears the selection, closes
                    // the dialog and shows a toast, then has the host refresh its storage text and
                    // chapters. A throw skips the remaining steps.
                    try {
                        fragmentRef.get().loadDataAsync();
                        fragmentRef.get().refreshDownloadCount();
                        fragmentRef.get().adapter.clearSelection();
                        fragmentRef.get().dismissLoadingDialog();
                        ViewUtils.showToast(fragmentRef.get().getActivity(), fragmentRef.get().getString(R.string.delete_completed));
                        fragmentRef.get().listener.updateStorageText();
                        fragmentRef.get().listener.reloadChapters();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_DELETE_FAILURE:
                    try {
                        // On failure the list and counts are not reloaded, but the host still
                        // reloads its chapters.
                        ViewUtils.showToast(fragmentRef.get().getActivity(), fragmentRef.get().getString(R.string.delete_failure));
                        fragmentRef.get().dismissLoadingDialog();
                        fragmentRef.get().listener.reloadChapters();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_REFRESH_LIST:
                    try {
                        fragmentRef.get().notifyAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so the dialog closes even if handing the list to the
                    // adapter failed.
                    fragmentRef.get().dismissLoadingDialog();
                    break;
                case MSG_REMOVE_COURSE:
                    try {
                        // arg1 is the state-3 chapter count from refreshDownloadCount; a count of
                        // 0 shows the empty hint.
                        fragmentRef.get().onCourseDownloadClicked(msg.arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_FIRST_CHAPTER_PROGRESS:
                    // Reads the chapter stored as a Parcelable under the key
                    // first_downloading_chapter.
                    Chapter chapter = msg.getData().getParcelable("first_downloading_chapter");
                    if (chapter != null) {
                        fragmentRef.get().setFixedItemName(chapter.getTitle());
                        int totalSize = chapter.getTotalsize();
                        // Unlike refreshFixedItem, a total of 0 or less writes 0% instead of
                        // keeping the old value. For example, 300 of 1200 gives 25.
                        float precent = 0;
                        if (totalSize > 0)
                            precent = (float) chapter.getSize() / totalSize * 100;
                        fragmentRef.get().setDownloadProgress(precent);
                    }
                    break;
            }
        }
    }


}
