/*
 * Lets a user pick lessons of a training course, one tab per module, and hand them to a bound
 * download service. onCreate reads the intent, builds the toolbar and tabs, then initData asks the
 * presenter for data. The presenter answers through showLessons, onModuleLoaded, showModules and
 * showChapterTree, which fill the pager and the shared check states. Fragments report picks
 * through onLessonAdded and onLessonRemoved into selectedLessons. The download button runs
 * permission, login, space and a 50-lesson cap, then a network check, and finally the service
 * binder, which exists only between onStart and onStop.
 */
package com.evvifen.student.download.download_choice;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.private_service.PrivateService;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.DownloadService;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.analytics.AnalyticsPresenter;
import com.evvifen.student.receiver.DownloadCapabilitiesReceiver;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtil;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.evvifen.student.views.dialog.DefinitionDialog;
import com.evvifen.student.views.dialog.DialogLoading;
import com.evvifen.student.views.tab.CustomTabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One object serves as the presenter's view, the grid fragments' host and the capabilities
 * listener, so every callback works on the same selection fields below.
 */
public class DownloadTrainActivity extends BaseCompatActivity
        implements View.OnClickListener, DownloadChoiceContract.DownloadTrainModule,
        DownloadChoiceContract.DownloadTrainLesson, TrainModuleGridFragment.Communication,
        DownloadCapabilitiesReceiver.Listener {

    /**
     * The presenter receives this activity as its view and is destroyed in onDestroy.
     */
    private final DownloadChoicePresenter presenter = new DownloadChoicePresenter(this);
    /**
     * Used only to log the chosen lesson ids before a Wi-Fi download is queued.
     */
    private final AnalyticsPresenter analyticsPresenter = new AnalyticsPresenter();
    /**
     * 已选择章节
     */
    private final ArrayList<TrainLesson> selectedLessons = new ArrayList<>();
    /**
     * Module ids that had lessons queued; the next tab switch to such a module reloads its lesson
     * list once, then the id is removed.
     */
    private final HashSet<String> selectedModuleIds = new HashSet<>();
    /**
     * Replaced as a whole by showChapterTree; getLessonStates returns this same instance, so
     * fragments read the latest contents.
     */
    private final ArrayList<Pair<String, Boolean>> lessonCheckStates = new ArrayList<>();
    /**
     * The only permission requested before downloading.
     */
    String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private LinearLayout definitionLayout;
    private TextView definitionText;
    private ViewPager viewPager;
    /**
     * Holds one TrainModuleGridFragment per module; several methods cast getItem(currentItem) to
     * that type.
     */
    private MyFragmentStateAdapter pagerAdapter;
    /**
     * 全选按钮 ， 下载按钮
     */
    private TextView allChapterButton, chooseButton;
    /**
     * Chooses what the toolbar's right text does: open the notice centre, or just finish.
     */
    private boolean isFromDetail;
    private LoadingView loadingView;
    private DownloadService.MyBinder downloadBinder;
    /**
     * Set by the connection callbacks and cleared in onStop; onSuccess and onFullUpdate do nothing
     * while it is false.
     */
    private boolean serviceBound;
    /**
     * Created in onCreate, registered in onStart and unregistered in onStop.
     */
    private DownloadCapabilitiesReceiver capabilitiesReceiver;

    /**
     * Loading dialog
     */
    private DialogLoading loadingDialog3;
    // 传入的moduleId
    private String targetModuleId;

    /**
     * Set when the selection is dropped on a tab switch, after onSuccess, or when a non-empty
     * chapter tree arrives; it makes the next tab selection refresh the shown fragment.
     */
    private boolean dataChanged;
    /**
     * Reported to the presenter through getModuleId.
     */
    private String currentModuleId = "0";
    /**
     * 所有的章节id，检查下载状态
     */
    private HashMap<String, ArrayList<Pair<String, String>>> moduleLessonMap;
    /**
     * Set by showLessons and given only to the first module's fragment in showModules, so it must
     * arrive before showModules or that fragment gets null.
     */
    private ArrayList<TrainLesson> trainLessons;
    private String courseId;
    private String courseName;
    /**
     * Binding is asynchronous, so downloadBinder stays null until onServiceConnected runs;
     * enqueueChapters checks for that.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.MyBinder) service;
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared here; onStop also drops the binder.
            serviceBound = false;
        }
    };
    /**
     * Together with courseName, set by onModuleLoaded and copied into every chapter built in
     * downloadWithLimit.
     */
    private String courseImgUrl;

    /**
     * Also used as the retry action of the loading view and after onNewIntent. With a network it
     * shows the content, opens a cancelable loading dialog, then requests the course tree and a
     * data refresh; without one it shows the network-state view and a toast.
     */
    private void initData() {
        if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
            showContentView(loadingView, viewPager);
            loadingDialog3 = CtoDialogManager.showLoadingCancelable(this,
                    getString(R.string.loading_source), true);
            loadChoiceData();
            presenter.refreshData();
        } else {
            showNetStateView(loadingView, viewPager);
            showErrorToast(R.string.network_not_connected, null);
        }
    }

    /**
     * v is the number of selected lessons, e.g. 3 gives the label "下载（3）". A zero count resets the
     * select-all label at once, and onLessonsChanged then re-evaluates it against the current tab.
     */
    private void updateSelectionCount(int v) {
        chooseButton.setText(String.format("下载（%d）", v));
        if (v == 0) {
            allChapterButton.setText(R.string.select_all);
        }
        onLessonsChanged();
    }

    private void bindDownloadService() {
        try {
            Intent serviceIntent = new Intent(this, DownloadService.class);
            // BIND_AUTO_CREATE creates the service if it is not running; any failure is only
            // printed, leaving serviceBound false.
            bindService(serviceIntent, serviceConnection,
                    BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks through RxPermissions; on grant the selection is downloaded, on refusal a toast
     * explains it.
     */
    private void requestStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(storagePermissions)
                .subscribe(granted -> {
                    if (granted) {
                        startDownloadSelected();
                    } else {
                        showErrorToast(-1, getString(R.string.permission_refuse_tips));
                    }
                });
    }

    /**
     * Same flow as requestStoragePermission, but on grant it first starts PrivateService with the
     * file encryptedApp.dat inside the media folder's encrypt directory.
     */
    private void initPrivateServiceAndRequest() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(storagePermissions)
                .subscribe(granted -> {
                    if (granted) {
                        String encryptFileDir = FileUtils.getMediaDir(this) + FileUtils.ENCRYPT_DIR;
                        String encryptFileNamePath = encryptFileDir + "encryptedApp.dat";
                        PrivateService.initService(getApplicationContext(), encryptFileNamePath);
                        startDownloadSelected();
                    } else {
                        showErrorToast(-1, getString(R.string.permission_refuse_tips));
                    }
                });
    }

    /**
     * Checks run in order: login, a non-empty selection, free space, then the cap of 50 lessons
     * counting those the presenter already holds. Any exception shows the empty-selection toast
     * and closes the loading dialog.
     */
    private void startDownloadSelected() {
        try {

            // A logged-out user gets no message here.
            if (!Constant.isLogin(this)) return;
            int selectCount = selectedLessons.size();
            if (selectCount > 0) {

                try {
                    // On low space, storage type 1 with an external total size of 0 shows the
                    // storage-removed toast, any other case the space-shortage toast. An exception
                    // from the check is only printed and the download goes on.
                    if (!FileUtils.hasEnoughSpace(CtoApplication.getInstance()
                            .getNormalPrefs().getStorageType())) {
                        if ((CtoApplication.getInstance()
                                .getNormalPrefs().getStorageType()
                                == 1 && StorageUtil.getExternalTotalSize() == 0)) {
                            CtoApplication.getInstance().showToastRes(
                                    R.string.notice_download_faile_by_storage_removed);
                        } else {
                            CtoApplication.getInstance().showToastRes(
                                    R.string.notice_download_faile_by_space_shortage);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: the presenter reports 45 and 8 are selected, so leftCount is 5 and
                // downloadWithLimit(5, 8) queues the first five. With 50 reported, leftCount is 0
                // and the toast shows the limit 50.
                int dbSelectCount = presenter.getSelectedCount();
                long leftCount = 50 - dbSelectCount;
                if (leftCount > 0) {
                    downloadWithLimit(leftCount, selectCount);
                } else {
                    if (dbSelectCount == 0) {
                        downloadWithLimit(50L, selectCount);
                    } else {
                        Toast.makeText(this,
                                String.format(getResources().getString(
                                        R.string.download_count_over_than_limit_notice),
                                        50), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                ViewUtils.showTextToast(getApplicationContext(),
                        getString(R.string.notice_choice_chapter_null));
            }
        } catch (Exception e) {
            // Any failure ends here with the no-selection toast and the loading dialog closed.
            e.printStackTrace();
            ViewUtils.showTextToast(getApplicationContext(),
                    getString(R.string.notice_choice_chapter_null));
            dismissLoadingDialog();
        }
    }

    private void dismissLoadingDialog() {
        // Dismissing can throw if the window is already gone; that is printed and ignored.
        try {
            if (loadingDialog3 != null && loadingDialog3.isShowing())
                loadingDialog3.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新清晰度
     */
    private void updateDefinitionText() {
        // A non-zero definition type shows the high-definition label and zero the standard one,
        // the same mapping as onQualitySelected.
        if (CtoApplication.getInstance().getConfigPrefs().getDefinitionType()
                != 0) {
            definitionText.setText("超清");
        } else {
            definitionText.setText("标清");
        }
    }

    private void checkStoragePermission() {
        try {
            // From Android M on, a not-yet-granted permission goes through
            // initPrivateServiceAndRequest; a granted one, older releases and any exception go
            // through requestStoragePermission. Both paths end in startDownloadSelected after a
            // grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    initPrivateServiceAndRequest();
                } else {
                    requestStoragePermission();
                }
            } else {
                requestStoragePermission();
            }
        } catch (Exception e) {
            requestStoragePermission();
            e.printStackTrace();
        }
    }


    /**
     * 加载可下载章节树 还有已经下载的章节
     */
    private void loadChoiceData() {
        // Called from initData, onResume, onSuccess, onFullUpdate and after queueing, so the check
        // states follow the download state.
        presenter.loadCourseDesc();
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public String getModuleId() {
        return currentModuleId;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_definition:
            case R.id.tv_definition:
                // isFastClick blocks a second dialog on a quick double tap.
                if (!NoDoubleClickUtils.isFastClick()) {
                    DefinitionDialog mDefinitionDialog = new DefinitionDialog();
                    mDefinitionDialog
                            .setOnClickListener(new DefinitionDialog.OnClickListener() {

                                @Override
                                public void onQualitySelected(int tag) {
                                    if (tag != 0) {
                                        definitionText.setText("超清");
                                    } else {
                                        definitionText.setText("标清");
                                    }
                                }
                            });
                    mDefinitionDialog.show(getSupportFragmentManager(), DefinitionDialog.TAG);
                }
                break;
            case R.id.download_train_all_chapter:
                // 全选
                TrainModuleGridFragment currentFragment = (TrainModuleGridFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                if (currentFragment != null) {
                    if (selectedLessons.size() != 0 &&
                            currentFragment.countDownloadableLessons() == selectedLessons.size()) {
                        clearDownloadQueue();
                        updateSelectionCount(0);
                    } else {
                        currentFragment.queueDownloadableLessons();
                    }
                }
                break;
            case R.id.download_train_choice:
                // 下载选中章节
                CtoApplication.getInstance().getNormalPrefs().setLastModuleId(targetModuleId);
                checkStoragePermission();
                break;
            default:
        }
        // Click tracking runs for every view, handled or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_train);
        Intent intent = getIntent();
        // targetModuleId may be null; showModules then finds no match and stays on the first tab.
        courseId = intent.getStringExtra("course_id_key");
        targetModuleId = intent.getStringExtra("module_id");
        isFromDetail = intent.getBooleanExtra("is_from_detail", false);
        // Runs after setContentView because it looks up the toolbar view.
        onResumeHook();
        definitionLayout = findViewById(R.id.ll_definition);
        definitionText = findViewById(R.id.tv_definition);
        definitionLayout.setOnClickListener(this);
        definitionText.setOnClickListener(this);

        CustomTabLayout customTabLayout = findViewById(R.id.download_train_tab);
        viewPager = findViewById(R.id.download_train_vp);
        pagerAdapter = new MyFragmentStateAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        customTabLayout.setupWithViewPager(viewPager, true);
        // super.onTabSelected keeps the pager in step with the tab; the rest treats the selection
        // as belonging to one tab.
        customTabLayout.addOnTabSelectedListener(new CustomTabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(CustomTabLayout.Tab tab) {
                super.onTabSelected(tab);
                // 切换tab 刷新列表
                if (!selectedLessons.isEmpty()) {
                    selectedLessons.clear();
                    updateSelectionCount(0);
                    dataChanged = true;
                } else {
                    updateSelectionCount(0);
                }

                // 如果上个tab的选择有改变， 需要在这里刷新。
                if (dataChanged || selectedModuleIds.size() > 0) {
                    // A module in selectedModuleIds reloads its full lesson list once and leaves
                    // the set; any other module only redraws with refreshAdapter. A failed cast or
                    // lookup is printed.
                    try {
                        // 刷新当前
                        TrainModuleGridFragment current = (TrainModuleGridFragment) pagerAdapter
                                .getItem(viewPager.getCurrentItem());
                        // 需要刷新的
                        if (selectedModuleIds.contains(current.getModuleId())) {
                            current.refreshLessonList();
                            selectedModuleIds.remove(current.getModuleId());
                        } else {
                            current.refreshAdapter();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        allChapterButton = findViewById(R.id.download_train_all_chapter);
        allChapterButton.setOnClickListener(this);
        chooseButton = findViewById(R.id.download_train_choice);
        chooseButton.setOnClickListener(this);
        loadingView = findViewById(R.id.LoadingView);
        // Tapping the network-state view retries the whole load.
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only created here; registration follows the onStart/onStop pair.
        capabilitiesReceiver = new DownloadCapabilitiesReceiver(
                this,
                getApplicationContext()
        );
        // Shows the saved definition before any data loads.
        updateDefinitionText();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String intentCourseId = intent.getStringExtra("course_id_key");
            // Reloads only for a different course; the same course id is ignored. courseId is
            // dereferenced, so the first intent must have carried course_id_key.
            if (courseId.equals(intentCourseId)) return;
            courseId = intent.getStringExtra("course_id_key");
            initData();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the chapter tree on every return so download states shown are current.
        loadChoiceData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bound here and unbound in onStop, so downloads can be queued only while the activity is
        // visible.
        bindDownloadService();
        try {
            capabilitiesReceiver.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unbinding only while bound avoids the IllegalArgumentException Android throws for a
            // connection that is not bound.
            if (serviceBound) {
                unbindService(serviceConnection);
                downloadBinder = null;
                serviceBound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            capabilitiesReceiver.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 回调加载 已下载章节
    @Override
    public void onSuccess() {
        // Ignored while the service is not bound; otherwise marks the data changed and reloads the
        // tree.
        try {
            if (!serviceBound) return;
            dataChanged = true;
            loadChoiceData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(String msg) {

    }

    @Override
    public void onFullUpdate() {
        // Reloads only while bound, but the loading dialog is closed in either case.
        try {
            if (!serviceBound) return;
            loadChoiceData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissLoadingDialog();
    }

    /**
     * 清楚下载队列
     */
    @Override
    public void clearDownloadQueue() {
        // 重置队列状态
        selectedLessons.clear();
        // Clears only the local selection and redraws the current tab; callers update the count
        // themselves.
        TrainModuleGridFragment currentFragment = (TrainModuleGridFragment) pagerAdapter
                .getItem(viewPager.getCurrentItem());
        currentFragment.refreshAdapter();
    }

    @Override
    public synchronized ArrayList<TrainLesson> getCheckedLessons() {
        // Returns the live list, so fragments see every later add or remove.
        return selectedLessons;
    }

    @Override
    public ArrayList<Pair<String, Boolean>> getLessonStates() {
        return lessonCheckStates;
    }

    @Override
    public void onLessonsChanged() {
        // The select-all label switches to its cancel text only when the selection is non-empty
        // and equals the tab's downloadable count.
        TrainModuleGridFragment currentFragment = (TrainModuleGridFragment) pagerAdapter
                .getItem(viewPager.getCurrentItem());
        if (selectedLessons.size() != 0 &&
                currentFragment.countDownloadableLessons() == selectedLessons.size()) {
            allChapterButton.setText(R.string.dismiss_check_all_text);
        } else {
            allChapterButton.setText(R.string.select_all);
        }
    }

    @Override
    public HashMap<String, ArrayList<Pair<String, String>>> getLessonCourseMap() {
        // Null until a non-empty chapter tree has arrived.
        return moduleLessonMap;
    }

    @Override
    protected void onResumeHook() {
        // Back finishes; the right text opens the notice centre with targetModuleId when started
        // from the detail page, otherwise it finishes.
        super.onResumeHook();
        Toolbar toolbar = findViewById(R.id.toolbar_common);
        ToolbarCommonOperatorImpl toolbarCommonOperator = new ToolbarCommonOperatorImpl(
                toolbar, new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                if (isFromDetail) {
                    IntentUtils.openCenterNoticeFull(DownloadTrainActivity.this,
                            true, false,
                            null, true, targetModuleId);
                } else {
                    finish();
                }
            }
        });
        toolbarCommonOperator.setRightTextRes(R.string.check_download_list);
        toolbarCommonOperator.setRightTextVisible(true);
        toolbarCommonOperator.setRightTextClickable(true);
        toolbarCommonOperator.setTitleRes(R.string.choice_download_course);
    }

    @Override
    public void showLessonDetail(String description, String errorCode) {
        // Error path of the description load: a special error code returns result 272 and closes
        // the screen, any other shows the network-state view.
        dismissLoadingDialog();
        if (isSpecialErrorCode(errorCode)) {
            setResult(272);
            finish();
        } else {
            showNetStateView(loadingView, viewPager);
        }
    }

    @Override
    public void onModuleLoaded(String courseName, String courseImgUrl) {
        // Kept for the chapters built when downloading.
        this.courseName = courseName;
        this.courseImgUrl = courseImgUrl;
    }

    @Override
    public void showModules(ArrayList<TrainModule> modules) {
        // 隐藏loading页面
        dismissLoadingDialog();
        // A null or empty module list is shown as the network-state view.
        if (modules == null || modules.size() == 0) {
            showNetStateView(loadingView, viewPager);
            return;
        }

        showContentView(loadingView, viewPager);
        // Pages are rebuilt from scratch; markForceRefresh makes getItemPosition return
        // POSITION_NONE so notifyDataSetChanged drops the old pages, and clearForceRefresh
        // afterwards lets later notifications keep positions.
        pagerAdapter.clear();
        pagerAdapter.markForceRefresh();
        int index = -1;
        int moduleIndex = 0;
        for (TrainModule module : modules) {
            // Module id "-1" marks the live module and gets the live-course title; others get the
            // module title plus their number, which must parse as an integer.
            boolean isLive = "-1".equals(module.getModuleId());
            // 默认加载当前
            pagerAdapter.addFragment(TrainModuleGridFragment.newInstance(
                    courseId,
                    module.getModuleId(),
                    moduleIndex == 0 ? trainLessons : null,
                    Integer.parseInt(module.getModuleNumber())),
                    isLive ? getString(R.string.live_course)
                            : (getString(R.string.train_module)
                            + module.getModuleNumber())
            );
            // Example: ids a, b, c with target b give index 1, shown without animation; no match
            // leaves index -1 and the first tab.
            if (!"".equals(targetModuleId)) {
                if (module.getModuleId().equals(targetModuleId)) {
                    index = moduleIndex;
                }
            }
            moduleIndex++;
        }
        pagerAdapter.notifyDataSetChanged();
        if (index != -1) {
            viewPager.setCurrentItem(index, false);
        }
        pagerAdapter.clearForceRefresh();
    }


    @Override
    public void showLessons(ArrayList<TrainLesson> lessons) {
        // Stored only; used when showModules next builds the first fragment.
        trainLessons = lessons;
    }

    /**
     * 下载章节
     */
    private void enqueueChapters(TreeMap<Integer, Chapter> chapterTreeMap) {
        // Unlike startDownloadSelected, a logged-out user gets a toast here.
        if (!Constant.isLogin(this)) {
            ViewUtils.showTextToast(getApplicationContext(),
                    getString(R.string.dlg_login_content));
            return;
        }
        if (downloadBinder != null) {
            try {
                // The service receives the whole map; the id-only lessons built below leave the
                // selection via removeAll, which uses equals, so they match only if TrainLesson
                // equality depends on the lesson id.
                downloadBinder.multiDownload(chapterTreeMap);
                Collection<Chapter> allChapters = chapterTreeMap.values();
                ArrayList<TrainLesson> list = new ArrayList<>();
                for (Chapter chapter : allChapters) {
                    TrainLesson lesson = new TrainLesson();
                    lesson.setLessonId(chapter.getId());
                    list.add(lesson);
                    // Recorded so the next visit to each affected tab reloads its list.
                    if (!selectedModuleIds.contains(chapter.getModuleId())) {
                        selectedModuleIds.add(chapter.getModuleId());
                    }
                }
                selectedLessons.removeAll(list);
                updateSelectionCount(selectedLessons.size());
                loadChoiceData();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This toast appears whether or not the calls above threw.
                ViewUtils.showTextToast(getApplicationContext(),
                        "已加入下载队列");
            }
        } else {
            // The binder is still null when the service is not yet connected or was unbound in
            // onStop.
            ViewUtils.showTextToast(getApplicationContext(),
                    getString(R.string.notice_unbind_filetransfer_service));
        }


    }

    /**
     * Each selected lesson becomes a Chapter keyed by its position 0, 1, 2…, so the TreeMap keeps
     * selection order; the chapter total count is set to "0".
     */
    private void downloadWithLimit(long leftCount, int selectCount) {
        TreeMap<Integer, Chapter> leastChapters = new TreeMap<>();
        int addCount = 0;
        int index = 0;
        for (TrainLesson lesson : selectedLessons) {
            Chapter chapter = new Chapter();
            chapter.setId(lesson.getLessonId());
            chapter.setTitle(lesson.getLessonTitle());
            chapter.setOrigType(lesson.getOrigType());
            chapter.setCourse_id(lesson.getCourseId());
            chapter.setModuleId(lesson.getModuleId());
            chapter.setDuration(lesson.getDuration());
            chapter.setCourseName(courseName);
            chapter.setImg_url(courseImgUrl);
            chapter.setChapterTotalCount("0");
            chapter.setIndexInCoursedetail(lesson.getChapterIndex());
            chapter.setModuleIndex(lesson.getModuleIndex());
            chapter.setVodVideoId(lesson.getVodVideoId());
            chapter.setPlayType(lesson.getPlayType());
            leastChapters.put(index, chapter);
            index++;
        }
        // Example: leftCount 5 with 8 selected keeps keys 0 to 4; otherwise all chapters go on.
        if (leftCount < selectCount) {
            TreeMap<Integer, Chapter> minChapters = new TreeMap<>();
            for (Map.Entry<Integer, Chapter> item : leastChapters.entrySet()) {
                if (addCount < leftCount) {
                    minChapters.put(item.getKey(), item.getValue());
                    addCount++;
                } else break;
            }
            if (minChapters.size() <= leftCount) {
                downloadWithNetworkCheck(minChapters);
            }

        } else {
            downloadWithNetworkCheck(leastChapters);
        }
    }

    @Override
    public synchronized void onLessonAdded(TrainLesson lesson) {
        // Duplicates are ignored, but the count label is refreshed anyway.
        if (!selectedLessons.contains(lesson)) {
            selectedLessons.add(lesson);
        }
        updateSelectionCount(selectedLessons.size());
    }

    /**
     * On Wi-Fi the chapters are logged and queued at once; on mobile data a dialog runs first;
     * with no network only a toast appears.
     */
    private void downloadWithNetworkCheck(TreeMap<Integer, Chapter> chapters) {
        List<Chapter> chapters_Sta = new ArrayList<>();
        StringBuilder sb = new StringBuilder();// 加到下载队列里的章节Id;
        if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
            // wifi下 可下
            for (Map.Entry<Integer, Chapter> item : chapters.entrySet()) {
                Chapter chapter = item.getValue();
                chapter.getCourseId();
                chapter.getId();
                chapter.getOrigType();
                chapters_Sta.add(chapter);
            }
            for (int i = 0; i < chapters_Sta.size(); i++) {
                // The ids are joined with a trailing comma, e.g. 11 and 12 give "11,12,".
                sb.append(chapters_Sta.get(i).getId().toString() + ",");
            }
            // Reads the first chapter, which exists because callers pass at least one: a non-empty
            // selection and a positive leftCount.
            analyticsPresenter.saveDownloadLog(chapters_Sta.get(0).getCourseId().toString(), sb.toString(), "" + chapters_Sta.get(0).getOrigType());
            loadingDialog3 = CtoDialogManager.showLoadingCancelable(
                    DownloadTrainActivity.this,
                    getString(R.string.adding_to_download_queue), true);
            enqueueChapters(chapters);
        } else if (CheckUtils.isMobileNetwork(CtoApplication.getInstance())) {
            // 移动网络
            if (!CtoApplication.getInstance()
                    .getConfigPrefs()
                    .isMobileDownloadAllowed()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(
                        DownloadTrainActivity.this,
                        getString(R.string.confirm),
                        getString(R.string.config_unable_download_in_mobile_network),
                        getString(R.string.sure_text),
                        null,
                        new ConfirmDialog.Callback() {
                            @Override
                            public void onClickCancelButton() {

                            }

                            @Override
                            public void onClickOKButton() {

                            }
                        }
                );
                confirmDialog.show();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(
                        DownloadTrainActivity.this,
                        getString(R.string.confirm),
                        getString(R.string.download_in_mobile_network),
                        getString(R.string.continue_download),
                        getString(R.string.dismiss_text),
                        new ConfirmDialog.Callback() {
                            @Override
                            public void onClickCancelButton() {

                            }

                            @Override
                            public void onClickOKButton() {
                                loadingDialog3 = CtoDialogManager.showLoadingCancelable(
                                        DownloadTrainActivity.this,
                                        getString(R.string.adding_to_download_queue), true);
                                enqueueChapters(chapters);
                            }
                        }
                );
                confirmDialog.show();
            }
        } else {
            // 无网络
            ViewUtils.showTextToast(getApplicationContext(),
                    getString(R.string.network_not_connected));
        }
    }

    @Override
    public void showChapterTree(Pair<List<Pair<String, Boolean>>,
            HashMap<String, ArrayList<Pair<String, String>>>> chapterTree) {
        // The check states are always cleared; only a non-empty tree replaces them and the map, so
        // a null or empty tree leaves the states empty and the old map in place.
        if (!lessonCheckStates.isEmpty()) lessonCheckStates.clear();
        if (chapterTree != null && !chapterTree.first.isEmpty()) {
            // 筛选下可下载的章节
            moduleLessonMap = chapterTree.second;
            // 该模块需要显示的可下载课节的状态,用户点击显示状态
            lessonCheckStates.addAll(chapterTree.first);
            dataChanged = true;
        }
        // The current tab re-reads the states in every case.
        if (pagerAdapter.getItem(viewPager.getCurrentItem()) != null) {
            ((TrainModuleGridFragment) pagerAdapter.getItem(viewPager.getCurrentItem()))
                    .refreshLessonList();
        }
    }

    @Override
    public synchronized void onLessonRemoved(TrainLesson lesson) {
        // Removing an unselected lesson changes nothing, but the count label is refreshed anyway.
        if (selectedLessons.contains(lesson)) {
            selectedLessons.remove(lesson);
        }
        updateSelectionCount(selectedLessons.size());
    }

    /**
     * Adds a switch that forces every page to be rebuilt while modules are replaced.
     */
    private class MyFragmentStateAdapter extends FragmentStateAdapter {

        private boolean forceRefresh;

        MyFragmentStateAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells ViewPager the page is gone, so it is recreated on the next
            // notifyDataSetChanged.
            if (forceRefresh) {
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        void markForceRefresh() {
            forceRefresh = true;
        }

        void clearForceRefresh() {
            forceRefresh = false;
        }

        @Override
        public void clear() {
            // Titles and fragments are cleared together so tab titles stay aligned with pages.
            clearTitles();
            clearFragments();
        }
    }
}
