/*
 * Hosts the user's downloads screen, swapping two fragments in one container: the
 * downloaded-courses list (tab 1) and the downloading-chapters list (tab 2). Through
 * DownloadCallback, the fragments report counts, select-all state, item clicks and start/stop
 * requests, and the activity turns these into calls on FileTransferService's binder. The binder is
 * bound on each onResume and released on onPause. Most actions branch on the shared currentTab and
 * editMode fields, and every binder call is skipped while editing. Service progress arrives on
 * ActivityHandler as message 1 and refreshes one course in the downloading list. Start requests
 * first pass a network gate: Wi-Fi, mobile data with the user's setting, or none.
 */
package com.evvifen.student.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.download_new.BindlerCallbackImpl;
import com.evvifen.student.fragment.DownloadCallback;
import com.evvifen.student.fragment.DownloadPageCallback;
import com.evvifen.student.fragment.MyDownloadActivityFragment;
import com.evvifen.student.fragment.MyDownloadingFragment;
import com.evvifen.student.services.FileTransferService;
import com.evvifen.student.utils.ChapterCache;
import com.evvifen.student.utils.DbManagerHolder;
import com.evvifen.student.utils.DownloadUtilNew;
import com.evvifen.student.utils.LogUtil;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.StorageInfo;
import com.evvifen.student.utils.ui.ViewUtils;
import com.google.android.exoplayer.core.PlayerLauncher;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyDownloadActivity extends FragmentActivity implements View.OnClickListener, DownloadCallback {

    /**
     * 从课程详情启动我的缓存
     */
    public static final String EXTRA_IS_FROM_COURSE_DETAIL = "is_from_course_detail";
    /**
     * Read in readIntentExtras; it is handed to MyDownloadingFragment.newInstance when the
     * activity opens straight on tab 2. When the extra is absent it stays null.
     */
    public static final String EXTRA_COURSE_ID = "course_id_key";
    private TextView editButton;// 顶部的编辑按钮
    private Button otherActionButton, startStopAllButton;// 其他action按钮, 开始全部按钮
    private TextView totalCountText;// 显示下载总数
    private View editLabel;// 编辑模式文本
    private CheckBox editCheckBox;// 全选checkbox
    /**
     * While true, progress refreshes are dropped and every start, stop or resume call to the
     * binder is skipped.
     */
    private boolean editMode = false;// 编辑模式flag
    /**
     * Mirrors the select-all state that fragments report through setAllChecked, so the checkbox
     * click can flip from the fragment's real state rather than the checkbox's own toggle.
     */
    private boolean allChecked = false;// 全选
    boolean fromCourseDetail;// 从课程详情启动的弹出
    private boolean fromNotification;
    private DbUtils dbManager;
    private TextView storageSpaceText;// 存储空间信息
    private TabReceiver tabReceiver;
    private long lastEventTime = 0l;
    /**
     * 当前页面, 1: 下载界面; 2,正在下载界面
     */
    private int currentTab;
    private String courseId = null;
    /**
     * 下载目录的fragment
     */
    MyDownloadActivityFragment downloadFragment;
    /**
     * 正在下载界面的fragment
     */
    MyDownloadingFragment downloadingFragment;
    /**
     * 返回按钮
     */
    View backButton;

    /**
     * Broadcast action handled by TabReceiver; when it arrives while tab 2 is shown, the screen
     * returns to tab 1.
     */
    public final static String ACTION_TAB_SELECTED_ON_DOWNLOAD = "tab_selected_on_download";

    /**
     * Created in onCreate and set to null in onDestroy; the service callback checks it for null
     * before posting, so late progress after destroy is ignored.
     */
    ActivityHandler handler;
    private List<Chapter> chapterList;// 需要下载的课程
    private int selectedChapterPosition;// 正在下载中，选中的chapter
    /**
     * The activity's service callback is set only once the binder arrives. onPause clears the
     * callback again, so the service holds this activity only between connect and pause. A
     * chapter's progress refreshes its course in the downloading list (message 1).
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Kept in a field so that every later download call can check binder != null before
            // touching the service.
            binder = (FileTransferService.MyBinder) service;
            // The service may call this from any thread. Posting through the handler created in
            // onCreate moves the refresh onto the main thread, where fragments may be touched.
            binder.getServiceInstance().setCallback(new BindlerCallbackImpl() {
                @Override
                public void onUpdateProgress(Chapter chapter) {
                    if (handler != null) {
                        // What 1 is the progress message; ActivityHandler reads the course id back
                        // from the same "course_id" bundle key.
                        Message message = handler.obtainMessage(1);
                        message.getData().putString("course_id", chapter.getCourse_id());
                        handler.sendMessage(message);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field here makes the binder null checks in the stop and resume paths
            // skip the service once the connection is lost.
            binder = null;
        }
    };

    /**
     * Null before the first connection, after onPause and after a disconnect, so every download
     * call on it must check for null first.
     */
    FileTransferService.MyBinder binder;// 下载服务的binder

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The init steps below depend on their order. readIntentExtras must run before
        // setupTitleBar, which reads fromCourseDetail for the back button. initButtons and
        // setupTitleBar must run before a fragment is shown, because showDownloadingFragment uses
        // startStopAllButton and backButton.
        setContentView(R.layout.activity_my_download);
        handler = new ActivityHandler(this);
        initDownloadManager();
        readIntentExtras();
        initEditViews();
        initButtons();
        setupTitleBar(getString(R.string.title_activity_my_download), true);

        // A launch from course detail opens the downloading list filtered by courseId; a plain
        // launch opens the downloaded list.
        if (fromCourseDetail || fromNotification) {
            showDownloadingFragment();
            if (fromNotification && downloadingFragment != null) {
                downloadingFragment.setSelectedPosition(this.selectedChapterPosition);
            }
        } else {
            showDownloadFragment();
        }
        // Registered last. onDestroy unregisters it inside a try, so a failed registration here
        // does not crash teardown.
        registerTabReceiver();
    }

    /**
     * Each call builds a new fragment instance, and any earlier downloadingFragment is replaced in
     * the container. Tab 2 is the only tab that shows the start/stop-all and other-action buttons.
     */
    private void showDownloadingFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        downloadingFragment = MyDownloadingFragment.newInstance(courseId);
        transaction.replace(R.id.my_download_container, downloadingFragment);
        transaction.commit();
        currentTab = 2;
        updateActionButtons(true);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * The action buttons are left as initButtons set them (GONE), since they only apply to tab 2.
     */
    private void showDownloadFragment() {
        downloadFragment = new MyDownloadActivityFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.my_download_container, downloadFragment).commit();
        currentTab = 1;
    }

    private void initDownloadManager() {
        // Uses the shared database instance from DbManagerHolder; transactions are enabled for the
        // saveOrUpdate calls made when a chapter is marked with state 6.
        dbManager = DbManagerHolder.getInstance().getDb(this);
        dbManager.configAllowTransaction(true);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        this.fromCourseDetail = intent.getBooleanExtra(EXTRA_IS_FROM_COURSE_DETAIL, false);
        this.courseId = intent.getStringExtra(EXTRA_COURSE_ID);
    }

    /**
     * 注册tab选中的receiver
     */
    private void registerTabReceiver() {
        // Any failure is only logged, leaving tab switching by broadcast disabled for this
        // activity.
        try {
            tabReceiver = new TabReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_TAB_SELECTED_ON_DOWNLOAD);
            registerReceiver(tabReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while tab 2 is shown. It dismisses the downloading fragment's loading dialog
     * first, so no dialog is left over after the fragment is swapped out.
     */
    class TabReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action != null && ACTION_TAB_SELECTED_ON_DOWNLOAD.equals(action)) {
                    if (currentTab == 2) {
                        try {
                            if (downloadingFragment != null) {
                                downloadingFragment.dismissLoadingDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        switchToActivityList();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示存储空间信息
     */
    private void showStorageSpace() {
        // Runs on every onResume so the free-space figure stays current after downloads finish or
        // are deleted.
        try {
            storageSpaceText = (TextView) findViewById(R.id.my_download_storage_space);
            storageSpaceText.setVisibility(View.VISIBLE);
            updateStorageText();
        } catch (Exception e) {
            e.printStackTrace();
            // 异常时不显示
            try {
                storageSpaceText.setVisibility(View.GONE);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Progress refreshes that arrive while editing are dropped, not queued; the next progress
     * message after leaving edit mode redraws the course.
     */
    private void refreshDownloadingCourse(String courseId) {
        try {
            if (!editMode) {
                if (downloadingFragment != null) {
                    downloadingFragment.onCourseChanged(courseId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateStorageText() throws Exception {
        // Storage type 2 reads external storage sizes, type 1 reads SD card sizes, and any other
        // value shows the not-mounted text. For example, type 1 shows the SD card's total and free
        // sizes, each passed through formatFileSize.
        int currentSelectStorage = CtoApplication.getInstance().getNormalPrefs().getStorageType();

        if (currentSelectStorage == 2) {
            storageSpaceText.setText("总空间：" + StringUtils.formatFileSize(StorageInfo.getExternalTotalSize()) + "/可用空间："
                    + StringUtils.formatFileSize(StorageInfo.getExternalFreeSize()));
        } else if (currentSelectStorage == 1) {
            storageSpaceText.setText("总空间：" + StringUtils.formatFileSize(StorageInfo.getSdcardTotalSize()) + "/可用空间："
                    + StringUtils.formatFileSize(StorageInfo.getSdcardFreeSize()));
        } else {
            storageSpaceText.setText(R.string.storage_not_mounted);
        }
    }

    /**
     * 初始化底部操作按钮, 用于管理下载按钮
     */
    private void initButtons() {
        // Both action buttons start GONE. updateActionButtons later switches them between VISIBLE
        // and INVISIBLE, so once a tab switch happens they keep their layout space.
        totalCountText = (TextView) findViewById(R.id.my_download_total_count_tv);
        otherActionButton = (Button) findViewById(R.id.my_download_other_tv);
        otherActionButton.setVisibility(View.GONE);
        otherActionButton.setOnClickListener(this);
        startStopAllButton = (Button) findViewById(R.id.my_download_start_stop_all);
        startStopAllButton.setVisibility(View.GONE);
        startStopAllButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking; it is paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
        showStorageSpace();
        try {
            // The binding uses the application context and is undone with the same context in
            // onPause. Each resume binds afresh, and the callback is only installed when
            // onServiceConnected fires.
            Intent intent = new Intent(getApplicationContext(), FileTransferService.class);
            getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        try {
            // Clearing the service callback first stops progress posts to this activity before the
            // binding is released. If no binder arrived yet, the exception skips the unbind as
            // well.
            binder.getServiceInstance().setCallback(null);
            binder = null;
            getApplicationContext().unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log("MyDownlaoding onDestroy");
        try {
            // Undoes registerTabReceiver. If registration had failed, the error is caught and
            // logged here.
            unregisterReceiver(tabReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (handler != null) {
                // Pending progress messages are dropped before handler is nulled, so none reaches
                // a destroyed activity.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false passes the back key to the system default (finish). Returning true
        // consumes it. Back first leaves edit mode on either tab. On tab 2 it then returns to tab
        // 1 unless the activity was opened from course detail, in which case it finishes. On tab 1
        // from course detail it finishes, and otherwise it falls through to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTab == 1) {
                if (editMode) {
                    exitEditMode();
                } else {
                    if (fromCourseDetail) {
                        finish();
                    } else if (fromNotification) {
                        LogUtil.log("onKeyDown  1 mIsfromCourseDetailIntent || ");
                        if (downloadingFragment != null) {
                            downloadingFragment.setSelectedPosition(-1);
                        }
                        return false;
                    } else {
                        LogUtil.log("onKeyDown  1 return false;");
                        return false;
                    }
                }
            } else if (currentTab == 2) {
                if (editMode) {
                    exitEditMode();
                } else {
                    if (fromCourseDetail) {
                        finish();
                    } else if (fromNotification) {
                        LogUtil.log("onKeyDown  2 mIsfromCourseDetailIntent || mIsFromNotification");
                        switchToActivityList();
                    } else {
                        switchToActivityList();
                    }
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void switchToActivityList() {
        setEditModeOnFragment(downloadingFragment, false);
        setEditModeOnFragment(downloadFragment, false);
        if (downloadFragment == null) {
            downloadFragment = new MyDownloadActivityFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.my_download_container, downloadFragment).commit();
        currentTab = 1;
        resetEditMode();
        updateActionButtons(false);
        backButton.setVisibility(fromCourseDetail ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The checkbox and delete button share this activity's onClick, which tells them apart by view
     * id.
     */
    private void initEditViews() {
        editLabel = findViewById(R.id.my_download_edit_label);
        editCheckBox = (CheckBox) findViewById(R.id.my_download_edit_check);
        Button editDeleteButton = (Button) findViewById(R.id.my_download_edit_delete_btn);
        editCheckBox.setOnClickListener(this);
        editDeleteButton.setOnClickListener(this);
    }

    /**
     * INVISIBLE rather than GONE keeps the bottom bar's layout unchanged between tabs.
     */
    private void updateActionButtons(boolean isDownloading) {
        startStopAllButton.setVisibility(isDownloading ? View.VISIBLE : View.INVISIBLE);
        otherActionButton.setVisibility(isDownloading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * When not launched from course detail, the back button is removed (GONE) if isFirstIcon is
     * true and only hidden (INVISIBLE) otherwise. The edit button starts hidden until
     * onCountChanged reports items.
     */
    protected void setupTitleBar(String title, boolean isFirstIcon) {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        // An empty title leaves the layout's own text in place.
        if (NetworkUtils.hasValue(title)) {
            titleView.setText(title);
        }
        backButton = findViewById(R.id.btn_back);
        if (isFirstIcon) {
            if (!fromCourseDetail) {
                backButton.setVisibility(View.GONE);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (fromCourseDetail) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.INVISIBLE);
            }
        }
        setBackClickListener();
        editButton = (TextView) findViewById(R.id.tv_finish);
        updateEditButtonText();
        // Hidden until onCountChanged reports at least one item; there is nothing to edit in an
        // empty list.
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(this);
    }

    private void setBackClickListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackNavigation();
            }
        });
    }

    /**
     * Title-bar back. On tab 1 it only finishes when launched from course detail and does nothing
     * otherwise. On tab 2 it does the same swap as switchToActivityList, but leaves
     * downloadFragment's edit state and the back button's visibility unchanged.
     */
    final void handleBackNavigation() {
        if (currentTab == 1) {
            if (fromCourseDetail) {// 从课程详情进入
                finish();
            }
        } else if (currentTab == 2) {
            if (fromCourseDetail) {
                finish();
            } else {
                setEditModeOnFragment(downloadingFragment, false);
                if (downloadFragment == null) {
                    downloadFragment = new MyDownloadActivityFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.my_download_container, downloadFragment)
                        .commit();
                currentTab = 1;
                resetEditMode();
                updateActionButtons(false);
            }
        }
    }

    /**
     * Only resets the activity's flag and labels; callers turn off the fragments' edit mode
     * themselves through setEditModeOnFragment.
     */
    private void resetEditMode() {
        editMode = false;
        updateEditButtonText();
    }

    /**
     * Edit mode shows the finish text and the edit label bar; normal mode shows the edit text and
     * hides the bar.
     */
    private void updateEditButtonText() {
        try {
            if (!editMode) {
                editButton.setText(R.string.edit_text); // 正常模式
                editLabel.setVisibility(View.GONE);
            } else {
                editButton.setText(R.string.finish_text);
                editLabel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_finish) {
            // Toggles editing for the current tab only, and unchecks select-all on each toggle.
            // The storage line is hidden while editing, which frees space for the edit bar.
            editMode = !editMode;
            updateEditButtonText();
            updateEditModeViews(editMode);
            editCheckBox.setChecked(false);
            storageSpaceText.setVisibility(editMode ? View.GONE : View.VISIBLE);
        } else if (viewId == R.id.my_download_edit_delete_btn) {
            deleteSelected();
        } else if (viewId == R.id.my_download_edit_check) {
            // The flip is based on allChecked, which fragments keep in step through
            // setAllChecked.
            setAllChaptersChecked(!allChecked);
        } else if (viewId == R.id.my_download_other_tv) {
            // Both bottom buttons delegate to the downloading fragment and do nothing on tab 1,
            // where they are not shown.
            if (this.currentTab == 2) {
                this.downloadingFragment.openChoiceDownloadList();
            }
        } else if (viewId == R.id.my_download_start_stop_all) {// 全部开始按钮
            if (this.currentTab == 2) {
                this.downloadingFragment.showDownloadingList();
            }
        }
    }

    /**
     * Routes to whichever list is showing. Any failure shows a generic failure toast instead of
     * changing the selection.
     */
    private void setAllChaptersChecked(boolean checked) {
        if (currentTab == 1) {
            try {
                downloadFragment.requestSelectAll(checked);
            } catch (Exception e) {
                e.printStackTrace();
                ViewUtils.showToast(this, "操作失败");
            }
        } else {
            try {
                downloadingFragment.requestSelectAll(checked);
            } catch (Exception e) {
                e.printStackTrace();
                ViewUtils.showToast(this, "操作失败");
            }
        }
    }

    /**
     * Only the fragment of the current tab is switched; the hidden one keeps its state.
     */
    private void updateEditModeViews(boolean editMode) {
        if (currentTab == 1) {
            setEditModeOnFragment(downloadFragment, editMode);
        } else if (currentTab == 2) {
            setEditModeOnFragment(downloadingFragment, editMode);
        }
    }

    /**
     * The selection is a TreeMap from position to id held by the fragment. An empty or null map
     * shows a "nothing chosen" toast and no dialog.
     */
    private void deleteSelected() {
        if (currentTab == 1) {
            try {
                final TreeMap<Integer, String> selectedMap = downloadFragment.getSelectedItems();
                if (selectedMap != null && selectedMap.size() > 0) {
                    ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.confirm),
                            getString(R.string.delete_notice_choice_course), getString(R.string.ok),
                            getString(R.string.not), new ConfirmDialog.Callback() {

                                @Override
                                public void onClickOKButton() {
                                    // The list deletes its picked courses' files and rows and
                                    // tells how it went.
                                    try {
                                        // This runs inside the dialog callback, after the outer
                                        // try has already returned, so failures are caught here on
                                        // their own.
                                        downloadFragment.deleteSelectedItems();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onClickCancelButton() {

                                }
                            });
                    dialog.show();
                } else {
                    ViewUtils.showToast(this, getString(R.string.delete_has_not_choice));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ViewUtils.showToast(this, getString(R.string.delete_course_faile));
            }
        } else {
            if (downloadingFragment != null) {
                try {
                    TreeMap<Integer, String> selectedMap = downloadingFragment.getSelectedItems();
                    if (selectedMap != null && selectedMap.size() > 0) {
                        // The positions are keys into this list, and TreeMap order makes
                        // resultList follow list order. For example, picks {4, 1} give the
                        // chapters at 1 then 4.
                        List<Chapter> chapterList = downloadingFragment.getChapters();
                        final List<Chapter> resultList = new ArrayList<Chapter>();
                        // Positions are resolved to Chapter objects before the dialog opens, so a
                        // position out of the list ends here. The modal dialog leaves the pick as
                        // it is, so the confirmation deletes exactly the chapters selected now.
                        for (Map.Entry<Integer, String> item : selectedMap.entrySet()) {
                            resultList.add(chapterList.get(item.getKey()));
                        }
                        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.confirm),
                                getString(R.string.delete_notice_choice_chapter), getString(R.string.ok),
                                getString(R.string.not), new ConfirmDialog.Callback() {

                                    @Override
                                    public void onClickOKButton() {
                                        try {
                                            // The deletion itself works from the fragment's own
                                            // selection; resultList is not passed in.
                                            downloadingFragment.deleteSelectedItems();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ViewUtils.showToast(MyDownloadActivity.this, "删除失败");
                                        }
                                    }

                                    @Override
                                    public void onClickCancelButton() {

                                    }
                                });
                        dialog.show();
                    } else {
                        ViewUtils.showToast(this, "您还未选择要删除的课时");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewUtils.showToast(this, "删除课程失败");
                }
            }
        }
    }

    /**
     * Clears edit mode on both fragments as well as the activity's own state, whichever tab is
     * showing.
     */
    private void exitEditMode() {
        try {
            setEditModeOnFragment(downloadingFragment, false);
            setEditModeOnFragment(downloadFragment, false);
            resetEditMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadChapters() {
        exitEditMode();
    }

    @Override
    public void setAllChecked(boolean isAllChecked) {
        // Called by fragments when their selection changes. Updating both the checkbox and
        // allChecked keeps the next checkbox click flipping the right way.
        editCheckBox.setChecked(isAllChecked);
        allChecked = isAllChecked;
    }

    @Override
    public void onDownloadClick(String chapterId, int status) {
        try {
            if (this.currentTab == 1) {
                switchToDownloadingFragment(chapterId);
            } else if (status == 3) {
                // The database is fetched again if it was never set, with the same transaction
                // setting as initDownloadManager.
                if (dbManager == null) {
                    dbManager = DbManagerHolder.getInstance().getDb(this);
                    dbManager.configAllowTransaction(true);
                }
                Chapter beenChapter = dbManager.findById(Chapter.class, chapterId);
                new PlayerLauncher(this).playWithExoPlayer(beenChapter, true, false);
            } else if (status != -1) {
                switch (status) {
                case 0:
                case 1:
                case 4:
                    ViewUtils.showToast(this, getString(R.string.waiting_for_download_notice));
                    break;
                case 2:
                case 5:
                    ViewUtils.showToast(this, getString(R.string.to_download_finish_notice));
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id passed as chapterId goes to newInstance as the fragment's argument. The fragment is
     * replaced and the tab switched even if the position lookup below fails.
     */
    private void switchToDownloadingFragment(String chapterId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        downloadingFragment = MyDownloadingFragment.newInstance(chapterId);
        try {
            Chapter beenChapter = ChapterCache.getInstance().getCurrentChapter();
            if (beenChapter != null) {
                // The cached chapter's id must be numeric. For example, "12" selects position 12,
                // while a non-numeric id throws NumberFormatException, which is caught so no
                // position is set.
                downloadingFragment.setSelectedPosition(Integer.parseInt(beenChapter.getId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        transaction.replace(R.id.my_download_container, downloadingFragment);
        transaction.commit();
        currentTab = 2;
        // The list being left has its edit mode cleared, so returning to tab 1 later shows it in
        // normal mode.
        setEditModeOnFragment(downloadFragment, false);
        resetEditMode();
        updateActionButtons(true);
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCountChanged(int countInfo, int total, DownloadCallback.ChapterStatus cid) {
        // The text format follows which list reported. A course count comes from tab 1 and a
        // chapter count from tab 2; other statuses leave the text unchanged.
        switch (cid) {
        case DOWNLOAD_COURSE:
            totalCountText.setText(String.format(getString(R.string.download_course_count_format), countInfo));
            break;
        case DOWNLOADING_CHAPTER:
            totalCountText.setText(String.format(getString(R.string.download_chapter_count_format), countInfo));
            break;
        default:
            break;
        }
        try {
            // A count of zero or less hides the edit button; any positive count shows it.
            editButton.setVisibility(countInfo <= 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onDataChanged();
    }

    @Override
    public void stopChapters(List<Chapter> chapters) {
        // Skipped silently when no binder is connected or while editing. On success the button now
        // offers "start all".
        if (binder != null && !editMode) {
            try {
                binder.multiStop(chapters);
                startStopAllButton.setText(getString(R.string.start_all_downloading));
            } catch (Exception e) {
                e.printStackTrace();
                ViewUtils.showToast(getApplicationContext(), getString(R.string.multi_stop_failure));
            }
        }
    }

    /**
     * Network gate, shared with startChapter and requestStartChapter. On Wi-Fi, work starts at once. On
     * other networks with mobile downloading disabled, a notice-only dialog appears, with no
     * negative button and no action. With it enabled, the user must confirm first. No network
     * shows a toast.
     */
    @Override
    public void startChapters(final List<Chapter> chapters) {
        if (NetworkUtils.isWifiConnected(CtoApplication.getInstance())) {// Wifi网络
            prepareAndResumeChapters(chapters);
        } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {// 其他网络
            if (!CtoApplication.getInstance().getAppConfig().isMobileDownloadEnabled()) {// 不允许2g/3g/4g网络
                ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.confirm), getString(R.string.config_unable_download_in_mobile_network), getString(R.string.sure_text), null,
                        new ConfirmDialog.Callback() {
                            @Override
                            public void onClickOKButton() {

                            }

                            @Override
                            public void onClickCancelButton() {

                            }
                        });
                dialog.show();
            } else {// 允许2g/3g/4g网络
                ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.confirm), getString(R.string.download_in_mobile_network), getString(R.string.continue_download),
                        getString(R.string.dismiss_text), new ConfirmDialog.Callback() {
                            @Override
                            public void onClickOKButton() {
                                prepareAndResumeChapters(chapters);
                            }

                            @Override
                            public void onClickCancelButton() {

                            }
                        });
                dialog.show();
            }
        } else {
            ViewUtils.showToast(getApplicationContext(), getString(R.string.network_isnot_connected));
        }
    }

    /**
     * Only the first chapter's save path is checked. If that path is unusable, the chapter is
     * marked with state 6, saved, and removed from the list the caller passed in; the rest still
     * resume. For example, [A, B, C] with a bad path for A resumes [B, C]. If A was the only
     * chapter, the get(0) after removal throws and is caught, so nothing is refreshed or resumed.
     */
    private void prepareAndResumeChapters(List<Chapter> chapters) {
        try {
            if (chapters.size() > 0) {
                ArrayList<Chapter> errorChapters = new ArrayList<Chapter>();
                Chapter chapterInfo = chapters.get(0);
                String fileSavePath = chapterInfo.getFileSavePath();
                String listFilePath = DownloadUtilNew.getInstance().getFullpath(chapterInfo, fileSavePath);
                // A null full path stops the whole batch: nothing is checked, refreshed or
                // resumed.
                if (listFilePath != null) {
                    boolean isRightSavePath = DownloadUtilNew.getInstance().isEnableToPath(chapterInfo, listFilePath, true);
                    if (!isRightSavePath) {
                        try {
                            chapterInfo.setState(6);
                            dbManager.saveOrUpdate(chapterInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        errorChapters.add(chapterInfo);
                    }
                    for (Chapter errorChapter : errorChapters) {
                        removeChapterById(chapters, errorChapter.getId());
                    }
                    // The false flag routes the refresh to the downloading list even when tab 1 is
                    // showing.
                    refreshCourseState(false, chapters.get(0).getCourse_id());
                    notifyCourseChanged(chapters.get(0).getCourse_id());
                    resumeChapters(chapters);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every entry whose id matches, not just the first. Iterator.remove avoids a
     * ConcurrentModificationException while walking the list.
     */
    private void removeChapterById(List<Chapter> chapters, String chapterId) {
        if (chapters != null && chapterId != null) {
            Iterator<Chapter> iterator = chapters.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId().equals(chapterId)) {
                    iterator.remove();
                }
            }
        }
    }

    private void resumeChapters(List<Chapter> chapters) {
        // The same guard as stopChapters. On success the button now offers "stop all".
        if (binder != null && !editMode) {
            try {
                binder.multiResume(chapters);
                startStopAllButton.setText(getString(R.string.stop_all_downloading));
            } catch (Exception e) {
                e.printStackTrace();
                ViewUtils.showToast(getApplicationContext(), getString(R.string.multi_resume_failure));
            }
        }
    }

    @Override
    public void stopChapter(String chapterId) {
        // A single-chapter stop, silently skipped when unbound or editing; a service error shows a
        // toast.
        if (binder != null && !editMode) {
            try {
                binder.stop(chapterId);
            } catch (Exception e) {
                e.printStackTrace();
                ViewUtils.showToast(getApplicationContext(), getString(R.string.single_stop_failure));
            }
        }
    }

    /**
     * Same network gate as startChapters. This path checks the save path first, through
     * loadAndStartChapter.
     */
    @Override
    public void startChapter(final String chapterId) {
        if (NetworkUtils.isWifiConnected(CtoApplication.getInstance())) {// Wifi网络
            downloadChapter(chapterId);
        } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {// 其他网络
            if (!CtoApplication.getInstance().getAppConfig().isMobileDownloadEnabled()) {// 不允许2g/3g/4g网络
                ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.confirm), getString(R.string.config_unable_download_in_mobile_network), getString(R.string.sure_text), null,
                        new ConfirmDialog.Callback() {
                            @Override
                            public void onClickOKButton() {

                            }

                            @Override
                            public void onClickCancelButton() {

                            }
                        });
                dialog.show();
            } else {// 允许2g/3g/4g网络
                ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.confirm), getString(R.string.download_in_mobile_network), getString(R.string.continue_download),
                        getString(R.string.dismiss_text), new ConfirmDialog.Callback() {
                            @Override
                            public void onClickOKButton() {
                                downloadChapter(chapterId);
                            }

                            @Override
                            public void onClickCancelButton() {

                            }
                        });
                dialog.show();
            }
        } else {
            ViewUtils.showToast(getApplicationContext(), getString(R.string.network_isnot_connected));
        }
    }

    /**
     * Same network gate as startChapters. This path calls forceWaitingToDownload with no
     * save-path check.
     */
    @Override
    public void requestStartChapter(final String chapterId) {
        if (NetworkUtils.isWifiConnected(CtoApplication.getInstance())) {// Wifi网络
            forceWaitingChapter(chapterId);
        } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {// 其他网络
            if (!CtoApplication.getInstance().getAppConfig().isMobileDownloadEnabled()) {// 不允许2g/3g/4g网络
                ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.confirm), getString(R.string.config_unable_download_in_mobile_network), getString(R.string.sure_text), null,
                        new ConfirmDialog.Callback() {
                            @Override
                            public void onClickOKButton() {

                            }

                            @Override
                            public void onClickCancelButton() {

                            }
                        });
                dialog.show();
            } else {// 允许2g/3g/4g网络
                ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.confirm), getString(R.string.download_in_mobile_network), getString(R.string.continue_download),
                        getString(R.string.dismiss_text), new ConfirmDialog.Callback() {
                            @Override
                            public void onClickOKButton() {
                                forceWaitingChapter(chapterId);
                            }

                            @Override
                            public void onClickCancelButton() {

                            }
                        });
                dialog.show();
            }
        } else {
            ViewUtils.showToast(getApplicationContext(), getString(R.string.network_isnot_connected));
        }
    }

    /**
     * Asks the service to move the chapter to the waiting state. No save-path check is made on
     * this path.
     */
    final void forceWaitingChapter(String chapterId) {
        if (binder != null && !editMode) {
            try {
                binder.forceWaitingToDownload(chapterId);
            } catch (Exception e) {
                e.printStackTrace();
                ViewUtils.showToast(getApplicationContext(), getString(R.string.single_start_failure));
            }
        }
    }

    /**
     * The path-checked start used by startChapter; it resolves the chapter row before resuming.
     */
    final void downloadChapter(String chapterId) {
        loadAndStartChapter(chapterId);
    }

    private void resumeChapter(String chapterId) {
        // A single-chapter resume with the same binder and edit-mode guard as the batch calls.
        if (binder != null && !editMode) {
            try {
                binder.resume(chapterId);
            } catch (Exception e) {
                e.printStackTrace();
                ViewUtils.showToast(getApplicationContext(), getString(R.string.single_start_failure));
            }
        }
    }

    /**
     * 用于下载下载信息
     */
    private void loadAndStartChapter(String chapterId) {
        try {
            Chapter chapterInfo = (Chapter) dbManager.findFirst(Selector.from(Chapter.class).where("id", "=", chapterId).and(
                    "user_id", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            String fileSavePath = chapterInfo.getFileSavePath();
            String listFilePath = DownloadUtilNew.getInstance().getFullpath(chapterInfo, fileSavePath);
            if (listFilePath != null) {
                boolean isRightSavePath = DownloadUtilNew.getInstance().isEnableToPath(chapterInfo, listFilePath,true);
                if (isRightSavePath) {
                    resumeChapter(chapterId);
                } else {
                    try {
                        chapterInfo.setState(6);
                        dbManager.saveOrUpdate(chapterInfo);
                        refreshCourseState(false, chapterInfo.getCourse_id());
                        notifyCourseChanged(chapterInfo.getCourse_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadStateChanged(DownloadCallback.DownloadStatus status) {
        // On tab 1 the start/stop-all button is always hidden. On tab 2 its text offers the
        // opposite of the current state, and it hides once every chapter has succeeded.
        if (currentTab == 1) {
            startStopAllButton.setVisibility(View.INVISIBLE);
        } else if (currentTab == 2) {
            switch (status) {
            case HAS_DOWNLOADING:
                startStopAllButton.setText(R.string.stop_all_downloading);
                startStopAllButton.setVisibility(View.VISIBLE);
                break;
            case NO_DOWNLOADING:
                startStopAllButton.setText(R.string.start_all_downloading);
                startStopAllButton.setVisibility(View.VISIBLE);
                break;
            case ALL_SUCCESS:
                startStopAllButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Null-safe, and swallows errors, so callers can pass either fragment reference whether or not
     * it was ever created.
     */
    private void setEditModeOnFragment(DownloadPageCallback fragment, boolean edit) {
        if (fragment != null) {
            try {
                fragment.requestEditMode(edit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity in memory.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<MyDownloadActivity> activityRef;

        public ActivityHandler(MyDownloadActivity activity) {
            this.activityRef = new WeakReference<MyDownloadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 1: {
                // Message 1 carries one course id from the progress callback. A failed bundle read
                // leaves the id null, which is still passed on.
                if (activityRef.get() != null) {
                    String courseId = null;
                    try {
                        courseId = msg.getData().getString("course_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activityRef.get().refreshDownloadingCourse(courseId);
                }
                break;
            }
            // Message 2 refreshes every course (null id), preferring the downloaded list when tab
            // 1 is showing, then resumes the chapters in chapterList.
            case 2:
                activityRef.get().refreshCourseState(true, null);
                activityRef.get().notifyCourseChanged(null);
                activityRef.get().resumeChapters(activityRef.get().chapterList);
                break;
            default:
                break;
            }
        }
    }

    final void onDataChanged() {
    }

    /**
     * 仅更新下载数据
     */
    private void refreshCourseState(boolean useDownloadTab, String couseId) {
        // The downloaded list is refreshed only when tab 1 is showing and useDownloadTab is true;
        // every other case goes to the downloading list if it exists. For example, (false, id) on
        // tab 1 still refreshes downloadingFragment.
        if (currentTab == 1 && useDownloadTab) {
            if (downloadFragment != null) {
                downloadFragment.onCourseChanged(couseId);
            }
        } else {
            if (downloadingFragment != null) {
                downloadingFragment.onCourseChanged(couseId);
            }
        }
    }

    /**
     * Picks the fragment by the current tab without a null check; a missing fragment throws, and
     * the catch only logs it.
     */
    final void notifyCourseChanged(String couseId) {
        try {
            if (currentTab == 1) {
                downloadFragment.onCourseUpdated(couseId);
            } else {
                downloadingFragment.onCourseUpdated(couseId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
