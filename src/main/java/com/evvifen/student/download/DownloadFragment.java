/*
 * Shows the user's downloads in one RecyclerView, switching between a course list and the chapter
 * list of one course, and acts as the view side of DownloadContract for a DownloadPresenter.
 * Arguments are read in onCreate, and views, presenter and the first adapter are set up in
 * onViewCreated; onResume then loads data for the current mode. Adapter callbacks and clicks are
 * routed to the presenter. The shared fields mode, editMode, courseId and origType decide which
 * adapter receives calls, what the title bar shows and whether back navigation returns to the
 * course list or finishes the activity.
 */
package com.evvifen.student.download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.file.StorageUtil;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.evvifen.student.views.dialog.DialogLoading;
import com.evvifen.student.views.viewpager.MainTabViewInterface;
import com.google.android.exoplayer2.util.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fragment with two list modes, each with its own adapter that is created lazily and kept for
 * reuse. A top label, a start/stop-all button and a fixed "currently downloading" item surround
 * the list.
 */
@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class DownloadFragment extends BaseFragment implements View.OnClickListener, DownloadContract.View {

    /**
     * Page name reported to analytics in onResume and onPause.
     */
    public static final String PAGE_NAME = "DownloadFragment";
    /**
     * Whether the page was opened from the home screen; if so, leaving the course list finishes the activity.
     * */
    public final static String KEY_FROM_HOME = "from_home";
    /**
     * Read into chapterMode. When true, the fragment opens on a chapter list, and back from that
     * list leaves the activity instead of returning to the course list.
     */
    public final static String KEY_IS_FROM_COURSE_DETAIL = "is_from_course_detail";
    /**
     * The value of mode selects which adapter setLoading, setEditModeForMode, clearSelection and
     * getSelectedItems use; getChapterCount returns it as-is.
     */
    private static final int MODE_COURSE = 1;
    private static final int MODE_CHAPTER = 2;
    private int mode = MODE_COURSE;
    /**
     * Set from the arguments or by setChapterMode. Decides the initial list and whether back from
     * a chapter list finishes the activity.
     */
    private boolean chapterMode;
    /**
     * When true, notifyDataChanged finishes the activity instead of switching back to the course
     * list.
     */
    private boolean fromHome;
    /**
     * Course whose chapters are shown. notifyDataChanged sets it to null, and hasDownloadingTask
     * reports whether it is set.
     */
    private String courseId;
    /**
     * Passed to the presenter constructor; only newInstanceWithModule puts it in the arguments, so
     * it is null otherwise.
     */
    private String moduleId;
    /**
     * Type paired with courseId; both are replaced in showDialog and cleared together in
     * notifyDataChanged.
     */
    private String origType;
    private DownloadCourseAdapter courseAdapter;
    private DownloadChapterAdapter chapterAdapter;
    /**
     * Holds only the most recent dialog from onResume or showMessageRes; showEmpty dismisses
     * whichever one it holds.
     */
    private DialogLoading loadingDialog;
    private RecyclerView recyclerView;
    private TextView storageSpaceText;
    private ProgressBar progressBar;
    private Button otherButton;
    private TextView fixedItemNameText;
    private TextView fixedItemProgressText;
    private TextView fixedItemCountText;
    private View fixedItemRoot;
    private Button startStopAllButton;
    /**
     * Toggled by the finish text; hasPermission returns this value.
     */
    private boolean editMode;
    private View editLabel;
    private CheckBox editCheck;
    private View emptyView;
    private View topLabel;
    private View backButton;
    private TextView finishText;
    /**
     * Set in onResume and by setUserVisibleHint; only setUserVisibleHint can clear it. isEditMode
     * returns it.
     */
    private boolean visibleToUser;
    /**
     * True only while the list's scroll state is idle; isDownloadComplete returns it.
     */
    private boolean listAtTop = true;
    /**
     * True between onAttach and onDetach; isAllSelected returns it.
     */
    private boolean attached;
    /**
     * The host activity when it implements MainTabViewInterface, otherwise null; onResume uses it
     * to decide whether to show the loading dialog.
     */
    private MainTabViewInterface mainTabView;
    /**
     * Created in onViewCreated. onResume, onPause and onDestroy call it without a null check, so
     * they rely on the view having been created.
     */
    private DownloadContract.Presenter presenter;
    /**
     * One callback instance shared by both adapters; its handlers check mode where the action
     * differs between the course and chapter lists.
     */
    private final IDownloadAdapter.AdapterCallback adapterCallback =
            new IDownloadAdapter.AdapterCallback() {
        // Sets the select-all checkbox from emptyResult alone; the loaded items map is not used
        // here.
        @Override
        public void onTasksLoaded(boolean emptyResult,
                TreeMap<Integer, android.util.Pair<String, String>> items) {
            editCheck.setChecked(emptyResult);
        }

        // PAUSE asks the presenter to remove the chapter by id. START first checks the chapter's
        // storage, then hands the id to presenter.pauseTask.
        @Override
        public void onChapterToggled(final Chapter chapter, final PauseStart pauseStart) {

            switch (pauseStart) {
                case PAUSE:
                    Log.i("authMa:", "点击暂停");
                    //暂停
                    presenter.removeCourse(chapter.getId());
                    break;
                case START:
                    Log.i("authMa:", "点击下载");
                    // Stops here when the target storage is missing or full;
                    // checkStorageForChapter has already shown the toast.
                    if (checkStorageForChapter(chapter)) return;
                    //下载
                    presenter.pauseTask( chapter.getId());
                    break;
            }

        }

        // Failed-item taps use the same status dispatch as the fixed item, passing the item's id,
        // status and type.
        @Override
        public void onItemFailed(String chapterId, int status, String type) {
            onChapterStatusClicked(chapterId, status, type);
        }

        // Long press on an item: asks for confirmation, with wording chosen by mode, before
        // deleting.
        @Override
        public void onItemUpdated(final String id, final String origType) {
            Log.i("authMa:", "长按删除:" + id);
            ConfirmDialog dialog =
                    new ConfirmDialog(getActivity(), getString(R.string.confirm),
                    getString(mode == MODE_COURSE ? R.string.notice_delete_downloaded_course
                                    : R.string.sure_delete_cahpter),
                    getString(R.string.ok), getString(R.string.not), new ConfirmDialog.Callback() {
                        @Override
                        public void onClickOKButton() {
                            // The origType here is the callback parameter, which shadows the
                            // field, so each item is deleted with its own type.
                            if(mode == MODE_COURSE){
                                presenter.pauseChapter(id , origType);
                            }else {
                                // In chapter mode the chapter is first removed from the
                                // presenter's queue, only if DownloadQueueManager still holds it;
                                // deleteTask runs in either case.
                                if (DownloadQueueManager.getInstance().containsChapter(id)) {
                                    presenter.removeCourse(id);
                                }
                                presenter.deleteTask(id);
                            }
                        }

                        @Override
                        public void onClickCancelButton() {

                        }
                    });
            dialog.show();
        }

        // The storage check runs before the state test, so a full or missing storage shows its
        // toast for PAUSE as well, and a START is then not reloaded.
        @Override
        public void onChapterStateChanged(Chapter chapter, PauseStart s) {

            if (checkStorageForChapter(chapter)) return;
            if (s == PauseStart.START) {
                presenter.loadDownloadsByCourse( chapter.getId());
            }
        }
    };

    /**
     * Exceptions are swallowed. setupTitleBar calls this after finishText is bound, and editLabel
     * is bound earlier by bindEditViews.
     */
    private void updateEditModeViews() { // Update finish button text and edit view visibility
        try {
        if (!editMode) {
            finishText.setText(R.string.edit_text);
            editLabel.setVisibility(View.GONE);
        } else {
            finishText.setText(R.string.finish_text);
            editLabel.setVisibility(View.VISIBLE);
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls refresh on the adapter of the current mode. An adapter that was never created throws,
     * which is caught and only logged.
     */
    private void toggleSelectAll() {
        if (mode == MODE_COURSE) {
            try {
               courseAdapter.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { // For chapter mode, also handle select-all clicks
            try {

               chapterAdapter.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears only the flag and its header views. The adapters' paused state is reset separately by
     * setLoading(false), which callers such as hideProgress and showDialog run.
     */
    private void exitEditMode() { // Reset edit mode state and update UI
        editMode = false;
        updateEditModeViews();
    }

    /**
     * Used when entering or resuming a chapter list. Calls deleteChapter with the current course
     * and type, then loadDownloads, in that order.
     */
    private void reloadDownloadData() { // Reload downloads when entering chapter mode
        presenter.deleteChapter(courseId,  origType);
        presenter.loadDownloads();
    }

    /**
     * Must run after backButton is assigned in setupTitleBar, which is why setupTitleBar calls it
     * itself.
     */
    private void bindBackButton() { // Bind back button for title bar
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented public void onClick(View v) {
                handleBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Creates a fresh chapter adapter on every call and switches mode to chapters. The
     * other-course button is hidden only when opened in chapterMode, and the fixed downloading
     * item is hidden.
     */
    private void setupChapterList() { // Initialize adapter and UI for chapter mode
        chapterAdapter = new DownloadChapterAdapter(getContext());
        chapterAdapter.setCallback(adapterCallback);
        chapterAdapter.setOrigType(origType);
        recyclerView.setAdapter(chapterAdapter);
        mode = MODE_CHAPTER;
        setTopLabelShown(true);
        backButton.setVisibility(View.VISIBLE);
        topLabel.setVisibility(View.VISIBLE);
        if (chapterMode) otherButton.setVisibility(View.GONE);
        setEditMenuVisible(false);
    }

    /**
     * Creates a fresh course adapter, hides the other button and top label, and switches mode to
     * courses.
     */
    private void setupCourseList() { // Initialize adapter and UI for course mode
        courseAdapter = new DownloadCourseAdapter();
        courseAdapter.setCallback(adapterCallback);
        recyclerView.setAdapter(courseAdapter);
        setOtherButtonVisible(false);
        mode = MODE_COURSE;
        topLabel.setVisibility(View.GONE);
    }

    /**
     * Both modes follow the same rule. In edit mode, back leaves edit mode. Otherwise chapterMode
     * finishes the activity, and any other case goes through notifyDataChanged, which returns to
     * the course list or finishes when fromHome.
     */
    private void handleBackPressed() { // Handle toolbar back navigation depending on current mode and edit state
        if (mode == MODE_COURSE) {
            if (editMode) {
                hideProgress();
            } else {
                if (chapterMode) {
                    getActivity().finish();
                } else {
                    notifyDataChanged();
                }
            }
        } else if (mode == MODE_CHAPTER) {
            if (editMode) {
                hideProgress();
            } else {
                if (chapterMode) {
                    getActivity().finish();
                } else {
                    notifyDataChanged();
                }
            }
        }
    }

    /**
     * Deletes the adapter's pending selection after a confirm dialog. Course mode always runs;
     * chapter mode runs only when a chapter adapter exists.
     */
    private void deleteSelected() { // Delete selected items after user confirmation
        if (mode == MODE_COURSE) { // Course mode: delete selected courses
            try {
                final TreeMap<Integer, Pair<String, String>> ids = courseAdapter.getPendingTasks();
                // A null or empty selection shows a "nothing chosen" toast and no dialog.
                if (ids == null || ids.size() <= 0) {
                    ViewUtils.showTextToast(getContext(),
                            (CharSequence) getString(R.string.delete_has_not_choice));
                } else {
                    new ConfirmDialog(getActivity(), getString(R.string.confirm),
                            getString(R.string.delete_notice_choice_course), getString(R.string.ok),
                            getString(R.string.not), new ConfirmDialog.Callback() {
                        @Override public void onClickOKButton() {
                            try {
                                // The actual deletion of the selected courses is delegated to
                                // presenter.selectAll.
                                presenter.selectAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ViewUtils.showTextToast(getContext(),
                                        (CharSequence) getString(R.string.delete_course_faile));
                            }
                        }

                        @Override public void onClickCancelButton() {

                        }
                    }).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ViewUtils.showTextToast(getContext(), (CharSequence) getString(R.string.delete_course_faile));
            }
        } else if (chapterAdapter != null) { // Chapter mode: delete selected
            try {
                final TreeMap<Integer, Pair<String, String>> ids = chapterAdapter.getPendingTasks();
                if (ids != null && ids.size() > 0) {
                    new ConfirmDialog(getActivity(), getString(R.string.confirm),
                            getString(R.string.delete_notice_choice_chapter), getString(R.string.ok),
                            getString(R.string.not), new ConfirmDialog.Callback() {
                        @Override public void onClickOKButton() {
                            try {
                                // Only the first entry, the smallest key, is checked for the "-1"
                                // marker. Example: {0:("a","-1"), 3:("b","2")} passes, so chapters
                                // with ids "a" and "b" are both collected.
                                if ("-1"
                                        .equals(ids.firstEntry()
                                                .getValue().second)) {
                                    List<Chapter> chapters = presenter.getChapters();
                                    ArrayList<Chapter> startChapters = new ArrayList<>();
                                    if (chapters != null && !chapters.isEmpty()) {
                                        // Every selected id is matched against every presenter
                                        // chapter, so a chapter is added once per matching
                                        // selection entry.
                                        for (Map.Entry<Integer, Pair<String, String>> item : ids.entrySet()) {
                                            for (Chapter chapter : chapters) {
                                                if (item.getValue().first
                                                        .equals(chapter.getId())) {
                                                    startChapters.add(chapter);
                                                }
                                            }
                                        }
                                    }
                                    // The matched chapters are passed to startChapters before
                                    // selectAll performs the deletion.
                                    if (!startChapters.isEmpty()) {
                                        presenter.startChapters(startChapters);
                                    }
                                }
                                presenter.selectAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ViewUtils.showTextToast(getContext(),
                                        (CharSequence) getString(R.string.delete_course_faile));
                            }
                        }

                        @Override public void onClickCancelButton() {

                        }
                    }).show();
                } else {
                    ViewUtils.showTextToast(getContext(),
                            (CharSequence) "您还未选择要删除的课时");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ViewUtils.showTextToast(getContext(), (CharSequence) "删除课程失败");
            }
        }
    }

    /**
     * Shows or hides the start/stop-all button and the top label together.
     */
    private void setTopLabelShown(boolean enable) { // Toggle top action buttons and label visibility
        startStopAllButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        topLabel.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getCourseId() {
       return courseId;
    }

    @Override public String getOrigType() {
       return origType;
    }

    /**
     * Keeps the host only when it implements MainTabViewInterface, so mainTabView stays null for
     * any other activity.
     */
    @Override public void onAttach(Context context) { // Mark fragment as attached and bind host tab view if available
        super.onAttach(context);
        attached = true;
        try {
            if(getActivity()!= null){
                if(getActivity() instanceof MainTabViewInterface){
                    mainTabView =  (MainTabViewInterface)getActivity();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single click handler for the title-bar finish text, the edit controls and the fixed-area
     * buttons; bind methods register this fragment as their listener.
     */
    @Override @SensorsDataInstrumented
    public void onClick(View view) { // Route click events from download fragment UI controls
        switch (view.getId()) {
            // Entering edit mode pauses the current adapter, unchecks select-all and hides the
            // storage text; leaving it does the reverse.
            case R.id.tv_finish: // Toggle edit mode
                editMode = !editMode;
                updateEditModeViews();
                setEditModeForMode(mode, editMode);
                editCheck.setChecked(false);
                storageSpaceText.setVisibility(editMode ? View.GONE : View.VISIBLE);

                break;
            case R.id.my_download_edit_check: // Select-all mode or reset mode
                toggleSelectAll();
                break;
            case R.id.my_download_edit_delete_btn: // Delete selected items
                deleteSelected();
                break;
            // Acts only in chapter mode with both courseId and origType set.
            case R.id.my_download_other_tv:
                if (mode == MODE_CHAPTER && courseId != null && origType != null) {
                    presenter.removeCourseChapter(courseId, origType);
                }
                break;
            // Ignored in course mode, where the button is hidden anyway.
            case R.id.my_download_start_stop_all:
                if (mode == MODE_CHAPTER) {
                    presenter.refresh();
                }
                break;

            // Passes a null id, so onChapterStatusClicked always opens the download activity for
            // this tap.
            case R.id.download_fixed_item_root:
                onChapterStatusClicked(null, -1, null);
                break;
        }
        // Analytics click tracking runs for every click, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Without arguments the fields keep their defaults: course mode, not from home, null ids. The
     * string keys must match those written by newInstance.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            chapterMode = bundle.getBoolean(KEY_IS_FROM_COURSE_DETAIL, false);
            fromHome = bundle.getBoolean(KEY_FROM_HOME, false);
            courseId = bundle.getString("course_id_key");
            origType = bundle.getString("course_type_key");
            moduleId = bundle.getString("module_id");
        }

    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_root, container, false);
    }

    /**
     * Relies on presenter having been created in onViewCreated.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        presenter.deleteAll();
    }

    @Override public void onDetach() { // Mark fragment as detached
        super.onDetach();
        attached = false;
    }

    @Override public void onPause() { // Track page end and notify the presenter
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        // Paired with presenter.resumeAll in onResume.
        presenter.deselectAll();
    }

    /**
     * Refreshes the storage text and restarts the presenter, then reloads data for the current
     * mode.
     */
    @Override public void onResume() { // Track fragment resume, set user-visible state, and refresh download state
        super.onResume();
        visibleToUser = true;
        MobclickAgent.onPageStart(PAGE_NAME);
        updateMenu();
        presenter.resumeAll();
        // Without a tab host a cancelable loading dialog is always shown; with one, it appears
        // only when the getTabType comparison holds. showEmpty dismisses it.
        if (mode == MODE_COURSE) {
            try {
                if (mainTabView != null) {
                    if (mainTabView.getTabType() == "study") {
                        loadingDialog =
                                CtoDialogManager.showLoadingCancelable(getActivity(), getString(R.string.loading_source),
                                        true);
                    }
                } else {
                    loadingDialog =
                            CtoDialogManager.showLoadingCancelable(getActivity(), getString(R.string.loading_source),
                                    true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            refreshDownloadState();
        } else {
            reloadDownloadData();
        }
    }

    /**
     * Order matters: the presenter exists before any view callback, and the edit, fixed-item and
     * title views are bound before setupChapterList or setupCourseList touch them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) { // Bind views, initialize presenter, and set up RecyclerView
        super.onViewCreated(view, savedInstanceState);

        presenter = new DownloadPresenter(getActivity(),this,moduleId);
        // Runs once, immediately after the presenter is constructed.
        presenter.toggleEditMode();

        bindEditViews(view);
        bindFixedItemViews(view);
        setupTitleBar(view, getString(R.string.title_activity_my_download), true);
        emptyView = view.findViewById(R.id.download_empty_view);
        storageSpaceText = (TextView)view.findViewById(R.id.my_download_storage_space);
        storageSpaceText.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView)view.findViewById(R.id.download_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any dragging or settling sets this to false until scrolling stops.
                listAtTop = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });

        // chapterMode is fixed by the arguments at this point; later switches go through
        // showDialog and notifyDataChanged.
        if (chapterMode) {

            setupChapterList();
        } else {
            setupCourseList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }

    /**
     * Unpauses the current adapter and leaves edit mode. editMode is false after exitEditMode, so
     * the storage text always becomes visible.
     */
    @Override public void hideProgress() { // Leave edit mode and show the storage text again
        try {
            setLoading(false);
            exitEditMode();
            storageSpaceText.setVisibility(editMode ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override public boolean hasPermission() {
        return editMode;
    }

    /**
     * Calls release on the adapter of the current mode; a missing adapter throws, which is caught.
     */
    @Override public void clearSelection() { // Release the adapter of the current mode
        try {
            if (mode == MODE_COURSE) {
               courseAdapter.release();
            } else {
                chapterAdapter.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In chapter mode this assumes chapterAdapter exists; there is no null check.
     */
    @Override public TreeMap<Integer, Pair<String, String>> getSelectedItems() {
        if (mode == MODE_COURSE) {
            return courseAdapter.getPendingTasks();
        }
        return chapterAdapter.getPendingTasks();
    }

    @Override public boolean isEditMode() {
        return visibleToUser;
    }

    @Override public boolean isAllSelected() {
        return attached;
    }

    /**
     * Dismisses only the dialog currently held in loadingDialog.
     */
    @Override public void showEmpty() { // Dismiss the loading dialog if it is showing
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the mode value, 1 for courses or 2 for chapters.
     */
    @Override public int getChapterCount() {
        return mode;
    }

    /**
     * Leaves a chapter list and shows the course list, or finishes the activity when fromHome.
     * setLoading(false) runs before mode changes, so it unpauses the adapter being left.
     */
    @Override public void notifyDataChanged() {
        if (fromHome) {
            getActivity().finish();
        } else {
            updateMenu();
            courseId = null;
            origType = null;
            setLoading(false);
            // Reuses the course adapter when one exists, keeping its data, and only rebinds it and
            // resets the mode.
            if (courseAdapter == null) {
                setupCourseList();
            } else {
                recyclerView.setAdapter(courseAdapter);
                setOtherButtonVisible(false);
                mode = MODE_COURSE;
            }
            exitEditMode();
            setTopLabelShown(false);
            refreshDownloadState();
        }
    }

    @Override public boolean hasDownloadingTask() {
        // True exactly when a course's chapter list is selected, since notifyDataChanged nulls
        // courseId.
        return courseId != null;
    }

    /**
     * Refreshes the presenter state, dismisses the loading dialog, and leaves edit mode, returning
     * to the course list if a chapter list is open.
     */
    public void refreshAll(){
        refreshDownloadState();
        showEmpty();
        exitEditAndReturn();
    }

    @Override public boolean isDownloadComplete() {
        return listAtTop;
    }

    /**
     * Storage type 2 reads the internal sizes, 1 the external sizes, and any other value shows the
     * not-mounted text. The sizes are formatted into the total/available template.
     */
    @Override public void updateMenu() { // Update storage status text for the selected storage type
        try {
            int type = CtoApplication.getInstance()
                    .getNormalPrefs()
                    .getStorageType();
            if (type == 2) {
                storageSpaceText.setText(String.format("总空间：%s/可用空间：%s",
                        StringUtils.formatFileSize(StorageUtil.getInternalTotalSize()), StringUtils.formatFileSize(StorageUtil.getInternalAvailableSize())));
            } else if (type == 1) {
                storageSpaceText.setText(String.format("总空间：%s/可用空间：%s",
                        StringUtils.formatFileSize(StorageUtil.getExternalTotalSize()), StringUtils.formatFileSize(StorageUtil.getExternalAvailableSize())));
            } else {
                storageSpaceText.setText(R.string.storage_not_mounted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls retryAll, pauseAll and startAll on the presenter, in that order.
     */
    public void refreshDownloadState() { // Ask the presenter to refresh the download state
        presenter.retryAll();
        presenter.pauseAll();
        presenter.startAll();
    }

    /**
     * Always leaves edit mode first; only a chapter list then goes through notifyDataChanged.
     */
    public void exitEditAndReturn() { // Exit edit mode and return to course mode if currently in chapter mode
        hideProgress();
        try {
            if (mode == MODE_COURSE) {
                return;
            }
            notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In edit mode this only leaves edit mode. Outside it, a chapter list returns to the course
     * list unless opened in chapterMode, and the course list is left unchanged.
     */
    public void refreshEditState() { // Update UI according to the current mode and edit-mode state
        if (mode == MODE_COURSE) {
            if (editMode) {
                hideProgress();
            }else{
                if(chapterMode){

                }
            }
        } else if (mode == MODE_CHAPTER) {
            if (editMode) {
                hideProgress();
            }else{
                if(!chapterMode){
                    notifyDataChanged();
                }
            }
        }
    }

    /**
     * Null hides the name; any other message shows it, and setText is skipped when the current
     * text already equals the message.
     */
    @Override
    public void showMessage(final String message) { // Show or update the fixed item name
        try {
            if (message == null) {
                fixedItemNameText.setVisibility(View.GONE);
            } else {
                fixedItemNameText.setVisibility(View.VISIBLE);
                if (!message.equals(fixedItemNameText.getText())) {
                    fixedItemNameText.setText(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the chapter list of the given course. If the course differs from the current
     * one, the existing adapter gets the new type and its chapters are cleared; the same course
     * keeps its loaded chapters until the reload.
     */
    @Override public void showDialog(String courseId, String origType) { // Switch to or refresh chapter mode for the selected course
        updateMenu();
        final boolean newCourse = !TextUtils.equals(this.courseId, courseId);
        this.courseId = courseId;
        this.origType = origType;
        setLoading(false);
        if (chapterAdapter == null) {
            setupChapterList();
        } else {
            if (newCourse) {
                chapterAdapter.setOrigType(this.origType);
                chapterAdapter.setChapters(null);
            }
            recyclerView.setAdapter(chapterAdapter);
            mode = MODE_CHAPTER;
            setTopLabelShown(true);
            backButton.setVisibility(View.VISIBLE);
            setEditMenuVisible(false);
        }
        exitEditMode();
        // The start/stop-all button is shown only when no course id is given.
        startStopAllButton.setVisibility(courseId != null ? View.GONE : View.VISIBLE);
        reloadDownloadData();
    }

    @Override
    public void showToast5(@StringRes int messageId) {
        CtoApplication.getInstance().showToastRes(messageId);
    }

    /**
     * Assumes the course adapter exists, as set up in onViewCreated or notifyDataChanged.
     */
    @Override public void showCourses(List<DownloadCourse> courses) {
        courseAdapter.setCourses(courses);
    }

    @Override
    public void showChapters(List<Chapter> chapters) {
        chapterAdapter.setChapters(chapters);
    }

    /**
     * Passes the flag to setPaused on the adapter of the current mode.
     */
    @Override
    public void setLoading(boolean loading) {
        if(mode == MODE_COURSE){
            courseAdapter.setPaused(loading);
        }else{
            chapterAdapter.setPaused(loading);
        }
    }

    /**
     * True shows the empty view in place of the list.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        try {
            emptyView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(refreshing ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing fades the fixed item to full alpha over 500 ms and makes it visible when the fade
     * starts. Hiding sets alpha to 0 and GONE at once, so the next show fades in from 0.
     */
    @Override
    public void setEditMenuVisible(boolean show) {
        if (show) {
            fixedItemRoot.animate()
                    .alpha(1)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            fixedItemRoot.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            if (fixedItemRoot.getVisibility() != View.GONE) {
                fixedItemRoot.setAlpha(0);
                fixedItemRoot.setVisibility(View.GONE);
            }
        }
    }

    public void setOtherButtonVisible(boolean enable) {
        otherButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the count into the downloading text and shows the fixed item only when at least one
     * chapter is downloading.
     */
    @Override
    public void showChapterCount(int count){
        fixedItemCountText.setText(String.format(getString(R.string.downloading_format_text), count));
        setEditMenuVisible(count  > 0);
    }

    /**
     * The event carries the flag "-1" only when downloading is -1; any other count is posted
     * without a flag.
     */
    @Override
    public void showProgress(int downloading) { // Post an event so subscribers refresh the downloading count
        try {
            EventModel eventModel = new EventModel("event_refresh_downloading_count");

            if( downloading == -1){
                eventModel.setFlag("" + downloading);
                RxBus.getInstance().post(eventModel);
            }else{
                RxBus.getInstance().post(eventModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the start/stop-all button text to the given resource.
     */
    @Override public void showErrorToast(@StringRes int messageId) { // Set the start/stop-all button text
        startStopAllButton.setText(messageId);
    }

    /**
     * Returns true when the fragment handled the key. Course mode consumes back only in edit mode.
     * Chapter mode also consumes it to return to the course list, unless opened in chapterMode,
     * where the host handles it.
     */
    public boolean onBackKeyPressed(int keyCode) { // Intercept system back key and convert it to page-level navigation
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.log(Logger.Level.DEBUG, "modeCode:" + mode + "--mChapterMode:" + chapterMode
                    + "--isEdit:" + editMode);
            if (mode == MODE_COURSE) {
                if (editMode) {
                    hideProgress();
                    return true;
                }

                if (chapterMode) {
                    return false;
                } else {
                    return false;
                }
            } else if (mode == MODE_CHAPTER) {
                if (editMode) {
                    hideProgress();
                    return true;
                }

                if (chapterMode) {
                    return false;
                } else {
                    notifyDataChanged();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true, after a toast, when the chapter's storage type parsed from getFileSavePath is
     * 2 (internal) or 1 (external) and that storage has zero total size (removed) or zero free
     * space. Example: "1" with external total 0 shows the removed toast and returns true. A value
     * that does not parse returns false.
     */
    private boolean checkStorageForChapter(Chapter chapter) {
        try {
            int storageType = Integer.parseInt(chapter.getFileSavePath());
            if (storageType == 2) {
                if (StorageUtil.getInternalTotalSize() == 0) {
                    CtoApplication.getInstance().showToastRes(
                            R.string.notice_download_faile_by_storage_removed);
                    return true;
                } else if (StorageUtil.getInternalAvailableSize() == 0) {
                    CtoApplication.getInstance().showToastRes(
                            R.string.notice_download_faile_by_space_shortage);
                    return true;
                }
            } else if (storageType == 1) {
                if (StorageUtil.getExternalTotalSize() == 0) {
                    CtoApplication.getInstance().showToastRes(
                            R.string.notice_download_faile_by_storage_removed);
                    return true;
                } else if (StorageUtil.getExternalAvailableSize() == 0) {
                    CtoApplication.getInstance().showToastRes(
                            R.string.notice_download_faile_by_space_shortage);
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes the single changed chapter to the chapter adapter; this assumes that adapter exists.
     */
    @Override
    public void showChapter(Chapter chapter) {
        chapterAdapter.updateChapter(chapter);
    }

    /**
     * Replaces loadingDialog with the new dialog.
     */
    @Override
    public void showMessageRes(@StringRes int msg,boolean cancelable) {

        loadingDialog =
                CtoDialogManager.showLoadingCancelable(getActivity(),getString(msg),cancelable );
    }

    /**
     * Leaves module_id unset, so moduleId is read as null.
     */
    public static DownloadFragment newInstance(boolean isFromCourseDetail, boolean fromHome,String courseId,String courseType){
        DownloadFragment downloadFragment = new DownloadFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_FROM_COURSE_DETAIL,isFromCourseDetail);
        args.putBoolean(KEY_FROM_HOME,fromHome);
        args.putString("course_id_key",courseId);
        args.putString("course_type_key",courseType);
        downloadFragment.setArguments(args);
        return downloadFragment;
    }

    /**
     * Posts the count event first. Course mode shows the downloading count and shows the edit text
     * when any item exists. In chapter mode with a course, the other button appears while not all
     * are done, e.g. all 5 and success 3 shows it.
     */
    @Override
    public void updateChapterState(int downloading, int all, int success) {
        showProgress( downloading);
        if (mode == MODE_COURSE) {
            showChapterCount(downloading);
            finishText.setVisibility(all > 0 ? View.VISIBLE : View.GONE);
        } else {
            if (hasDownloadingTask()) {
                setOtherButtonVisible(success != all);
                finishText.setVisibility(all > 0 ? View.VISIBLE : View.GONE);
            } else {
                // Without a selected course the other button is hidden and the edit text is always
                // shown.
                setOtherButtonVisible(false);
                finishText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same as newInstance, plus the module id that onCreate reads and passes to the presenter.
     */
    public static DownloadFragment newInstanceWithModule(boolean isFromCourseDetail, boolean fromHome,String courseId,String courseType,String moduleId){
        DownloadFragment downloadFragment = new DownloadFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_FROM_COURSE_DETAIL,isFromCourseDetail);
        args.putBoolean(KEY_FROM_HOME,fromHome);
        args.putString("course_id_key",courseId);
        args.putString("course_type_key",courseType);
        args.putString("module_id",moduleId);
        downloadFragment.setArguments(args);
        return downloadFragment;
    }

    /**
     * The other and start/stop-all buttons start hidden; later mode and state updates decide when
     * they appear.
     */
    private void bindFixedItemViews(View view) { // Bind views for the top fixed download status area
        topLabel = view.findViewById(R.id.my_download_top_label);

        otherButton = (Button)view.findViewById(R.id.my_download_other_tv);
        otherButton.setVisibility(View.GONE);
        otherButton.setOnClickListener(this);

        startStopAllButton = (Button)view.findViewById(R.id.my_download_start_stop_all);
        startStopAllButton.setVisibility(View.GONE);
        startStopAllButton.setOnClickListener(this);

        fixedItemRoot = view.findViewById(R.id.download_fixed_item_root);
        fixedItemRoot.setOnClickListener(this);

        fixedItemCountText = (TextView)view.findViewById(R.id.download_fixed_item_count_tv);

        fixedItemProgressText = (TextView)view.findViewById(R.id.download_fixed_item_progress_tv);

        progressBar = (ProgressBar)view.findViewById(R.id.download_fixed_item_progress);

        fixedItemNameText = (TextView)view.findViewById(R.id.download_fixed_item_name_tv);
    }

    /**
     * Setting the flag to false only stores it; true also switches to the given course's chapters,
     * which requires the views to exist.
     */
    public void setChapterMode(boolean chapterMode,String courseId,String origType) {
        this.chapterMode = chapterMode;
        if (chapterMode) {
            showDialog(courseId,origType);
        }
    }

    /**
     * In course mode, or when id is null, this opens the download activity for the given course
     * and type. In chapter mode, status 0, 1 and 4 show a waiting toast, 2 and 5 a finished toast,
     * and 3 asks the presenter to act on that chapter; others do nothing.
     */
    public void onChapterStatusClicked(String id, final int status,final String type) { // Handle clicks on download status items and dispatch actions by status
        if(mode == MODE_COURSE || id == null) {
            IntentUtils.openDownloadActivity((Context) getActivity(),true,fromHome,id,type);
        }else {
            switch (status) {
                case 0:
                case 1:
                    ViewUtils.showTextToast(getContext(),(CharSequence) getString(R.string.waiting_for_download_notice));
                    break;
                case 2:
                    ViewUtils.showTextToast(getContext(),(CharSequence) getString(R.string.to_download_finish_notice));
                    break;
                case 3:
                    presenter.pauseChapterOfCourse(id, type, courseId);
                    break;
                case 4:
                    ViewUtils.showTextToast(getContext(),(CharSequence) getString(R.string.waiting_for_download_notice));
                    break;
                case 5:
                    ViewUtils.showTextToast(getContext(),(CharSequence) getString(R.string.to_download_finish_notice));
                    break;
                case -1:
                default:
                    break;
            }
        }
    }

    /**
     * -1 is shown as 0. The text keeps two decimals and the bar gets the truncated integer, e.g.
     * 37.456 shows "37.46%" and a bar at 37.
     */
    @Override public void setDownloadProgress(float progress) {
        progress = progress == -1 ? 0 : progress;
        try {
            fixedItemProgressText.setText(String.format("%.2f", progress) + "%");
            progressBar.setProgress((int)progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the checkbox and delete button get this fragment as click listener; editLabel is
     * toggled by updateEditModeViews.
     */
    private void bindEditViews(View root) { // Bind view references for edit-mode controls

        editLabel = root.findViewById(R.id.my_download_edit_label);

        editCheck = (CheckBox)root.findViewById(R.id.my_download_edit_check);

        root.findViewById(R.id.my_download_edit_delete_btn).setOnClickListener(this);

        editCheck.setOnClickListener(this);
    }

    /**
     * The button appears only in chapter mode with no courseId. Its label reflects whether
     * something is downloading, and it is hidden when everything succeeded.
     */
    @Override
    public void showDownloadingState(DownloadContract.HasDownloading state) {
        if(mode == MODE_COURSE) {
            startStopAllButton.setVisibility(View.GONE);
        }else if(mode == MODE_CHAPTER){
            if(courseId == null){
                switch (state){
                    case HAS_DOWNLOADING:
                        startStopAllButton.setText(R.string.stop_all_downloading);
                        startStopAllButton.setVisibility(View.VISIBLE);
                        break;
                    case NO_DOWNLOADING:
                        startStopAllButton.setText(R.string.start_all_downloading);
                        startStopAllButton.setVisibility(View.VISIBLE);
                        break;
                    case ALL_SUCCESS:
                    startStopAllButton.setVisibility(View.GONE);
                        break;
                }
            }else {
                startStopAllButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The edit flag is passed straight to the chosen adapter's setPaused.
     */
    private void setEditModeForMode(int targetMode, boolean editMode) {
        if (targetMode == MODE_COURSE) {
           courseAdapter.setPaused(editMode);
        } else {
            chapterAdapter.setPaused(editMode);
        }
    }

    /**
     * The back button is made visible whatever enableBack is. The title is set only when it passes
     * isValidText, and the finish text starts hidden until updateChapterState shows it.
     */
    protected void setupTitleBar(View root, String title, boolean enableBack) {
        TextView titleTv = (TextView)root.findViewById(R.id.tv_title);
        if (CheckUtils.isValidText(title)) {
            titleTv.setText(title);
        }
        backButton = root.findViewById(R.id.btn_back);
        if (enableBack) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
        bindBackButton();

        finishText = (TextView)root.findViewById(R.id.tv_finish);
        updateEditModeViews();
        finishText.setVisibility(View.GONE);
        finishText.setOnClickListener(this);
    }
}
