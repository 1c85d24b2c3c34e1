/*
 * Lists a course's chapters as expandable groups of sections and starts a practice session for the
 * section the user picks. On resume, pull-to-refresh or a tap on the loading view, initData asks
 * the presenter for page 1 of the chapter list. The presenter answers through the View callbacks,
 * and onBusinessSuccess drops empty groups, fills the adapter and reopens the group whose id
 * onSubjectLoaded recorded. Tapping a section opens a mode dialog; its choice and the section's
 * ids are kept in fields that loadQuestions, onQuestionIdLoaded and startExerciseActivity read
 * later. In process mode the presenter is asked to reset practice, and onResetSuccess clears the
 * cache in the background before a redo launch; otherwise the exercise starts directly, unless
 * onStatusLoaded has set the status to 0.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.loading.SharedpreferenceUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.CEModeDialogFragment;
import com.evvifen.student.views.viewpagerHeader.HeaderScrollHelper;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class CHTrainSubjectListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, CHTrainSbContract.View<ArrayList<CHGroupBean>>, HeaderScrollHelper.ScrollableContainer {

    /**
     * Course id read from the "CourseId" argument; it is sent to the presenter for the chapter
     * list and the exam end time, and passed to the exercise activity as "trainId".
     */
    private String courseId = "";
    public static final String TAG =" TrainSubjectListFragment";
    private ExpandableListView expandableListView;
    private ExpandableListviewAdapter adapter;
    private String subjectName= "";
    /**
     * Built at field initialisation with this fragment as its view, so the presenter exists before
     * onCreate runs.
     */
    private final CHTrainSbContract.Presenter presenter = new CHTrainSbPresenter(this);
    private boolean isLoadingMore;
    /**
     * Page requested from the presenter; initData resets it to 1, and a failure offers the retry
     * snackbar only when it is not 1.
     */
    private int pageNo = 1;

    private ArrayList<CHGroupBean> groupList = new ArrayList<>();
    private LoadingView loadingView;
    private Snackbar snackbar;
    private String sectionId= "";
    private String chapterId = "";
    private String courseName = "";
    private int permission = 1;
    private int isTask = 0;
    private int examType = 0;
    private String version = "";
    /**
     * Group id recorded by onSubjectLoaded; onBusinessSuccess turns it into selectedGroupPosition
     * by matching it against each group's string id.
     */
    private int selectedGroupId;
    private int selectedGroupPosition;
    private int groupPosition;
    private String examId = "";
    /**
     * Set by onStatusLoaded; 0 blocks startExerciseActivity, and any other value, including the
     * default 1, lets it launch.
     */
    private int practiceStatus= 1;
    /**
     * Message from showMessage, shown as the toast when practiceStatus is 0.
     */
    private String errorMessage = "";
    private int maxCount;
    private int loadState;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ContentLoadingProgressBar progressBar;
    /**
     * Choices from the mode dialog; saveCeMode copies both into Constant, but only ceMode is
     * persisted.
     */
    private boolean ceMode = false;
    private boolean isProcessMode = false;
    private SharedpreferenceUtils sharedPreferenceUtils;

    /**
     * 清除该类型的缓存
     */
    private void clearCacheData(){
        // Rebuilds the exam state for examId through the presenter, and an empty examId becomes 0.
        // For example "42" gives initExam(42), while a non-numeric id throws
        // NumberFormatException, which is caught so initExam is not called.
        try {
            int id = 0;
            if(!TextUtils.isEmpty(examId)){
                id = Integer.parseInt(examId);
            }
            presenter.initExam(id);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Runs clearCacheData on the io scheduler behind a loading dialog, then back on the main
     * thread saves the chosen mode and launches the exercise as a redo.
     */
    private void clearCache(){
        showLoadingDialog("清除缓存...");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                clearCacheData();
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is handed to the base class's addSubscription so this
                        // work is tracked with the fragment's other subscriptions.
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(Boolean r) {
                        // onNext arrives before onComplete, so the activity is started while the
                        // loading dialog is still up; the dialog is cancelled afterwards, on
                        // completion or on error.
                        if(r){
                            saveCeMode();
                            startExerciseActivity(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the dialog is cancelled; no mode is saved and no activity
                        // starts.
                        cancelLoadingDialog(mLoadingDialog);
                    }

                    @Override
                    public void onComplete() {
                        cancelLoadingDialog(mLoadingDialog);
                    }
                });
    }

    private void hideProgressBar(){
        if(progressBar.isShown()){
            progressBar.hide();
        }
    }

    private void saveCeMode(){
        try {
            // The static Constant fields carry the mode for this run, and "CE_MODE" keeps ceMode
            // across runs so showCeModeDialog can preselect it; process mode is not persisted.
            Constant.mMode = ceMode;
            Constant.mProcess = isProcessMode;
            sharedPreferenceUtils.putBoolean("CE_MODE", ceMode);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static CHTrainSubjectListFragment newInstance(
            String courseId, String subjectName) {
        CHTrainSubjectListFragment fragment = new CHTrainSubjectListFragment();
        // The subject name is stored under the TAG key and the course id under "CourseId";
        // onCreate reads back the same keys.
        Bundle bundle = new Bundle();
        bundle.putString(TAG, subjectName);
        bundle.putString("CourseId", courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ArrayList<CHGroupBean> filterEmptyGroups(ArrayList<CHGroupBean> groups) {
        // Removes entries in place through the iterator, which avoids
        // ConcurrentModificationException, and returns the same list. For example, [A with 2
        // children, null, B with null children, C with none] leaves [A].
        Iterator<CHGroupBean> iterator = groups.iterator();
        while(iterator.hasNext()) {
            CHGroupBean groupBean = iterator.next();
            if(groupBean == null) {
                iterator.remove();
                continue;
            }
            if(groupBean.getChild() == null) {
                iterator.remove();
                continue;
            }
            if(groupBean.getChild().size() == 0){
                iterator.remove();
                continue;
            }
        }
        return groups;
    }

    private void showToast(String message) {
        CtoApplication.getInstance().showCenterToast(message);
    }

    private void loadQuestions(String paperId, String chapterId){
        // Network is checked before login, so offline users see the network toast even when logged
        // out; only when both checks pass does the presenter update section progress.
        boolean isLoggedIn = Constant.isLogin();
        boolean isNetConnected = isNetCon();
        if (isNetConnected) {
            if(isLoggedIn){
                presenter.updateSectionProgress(paperId, chapterId);
            }else{
                showToast("未登录");
            }

        } else {
            showToast("网络未连接");
        }
    }

    private void startExerciseActivity(boolean isRedo){
        // A status of 0 stops here with the stored server message, or with a fixed text when no
        // message arrived.
        if(practiceStatus == 0){
            if(! TextUtils.isEmpty(errorMessage)){
                showToast(errorMessage);
            }else{
                showToast("不能刷该试题");
            }

            return;
        }
        // Carries the selected section's state; isRedo is true only on the process-mode path
        // through clearCache.
        Intent intent = new Intent(getActivity(), CHTrainExerciseActivity2.class);
        intent.putExtra("examId", this.examId);
        intent.putExtra("courseName", this.courseName);
        intent.putExtra("permission", this.permission);
        intent.putExtra("trainId", this.courseId);
        intent.putExtra("isTask", this.isTask);
        intent.putExtra("exam_type", this.examType);
        intent.putExtra("isRedo", isRedo);
        intent.putExtra("version", this.version);
        intent.putExtra("sectionId", this.sectionId);
        intent.putExtra("chapterId", this.chapterId);
        startActivity(intent);
    }

    private void loadPage(int pageNo){
        // Used by the snackbar retry to request the page that failed.
        presenter.loadChapterList(pageNo, courseId, subjectName);
    }

    @Override
    protected void initData() {
        // Every reload restarts from page 1 and also rechecks the exam end time.
        pageNo = 1;
        presenter.loadChapterList(pageNo, courseId, subjectName);
        presenter.checkExamEndTime(courseId);
    }

    @Override
    protected void onScrollLoading() {

    }

    @Override
    protected void removeFooterView() {

    }

    @Override
    protected void initLoadingView(View view) {
        // Tapping the loading view retries the whole load.
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.content_loading_view);
        // The progress bar stays up until a success or failure callback hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initRecyclerView(View view) {
        expandableListView = (ExpandableListView) view.findViewById(R.id.expand_list_id);
        adapter = new ExpandableListviewAdapter(getActivity());
        expandableListView.setAdapter(adapter);
        expandableListView.expandGroup(0);
        // Returning false keeps the default expand and collapse behaviour on group taps.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                //event -- group click
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                //event -- child click
                try{
                    // The tap is consumed either way; any exception from opening the dialog is
                    // only logged.
                    showCeModeDialog(groupPosition, childPosition);
                }catch (Exception ex){
                    ex.printStackTrace();
                    return true;
                }

                return true;
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                //event -- group collapse
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                try {
                    // Collapses every other group, so at most one chapter is open at a time.
                    for (int i = 0; i < adapter.getGroupCount(); i++ ) {
                        if (groupPosition != i) {
                            expandableListView.collapseGroup(i);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                //event -- group expand
            }
        });
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.common_swiperefresh);
        // COLOR_SCHEME comes from BaseFragment.
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onBusinessFailed(String message, String errorCode) {
        // Clears every loading indicator first so the screen does not stay in a loading state
        // after a failure.
        swipeRefreshLayout.setRefreshing(false);
        isLoadingMore = false;
        removeFooterView();
        hideProgressBar();
        // An auth error logs out and reloads the list instead of showing a message.
        if (isAuthError(errorCode)) {
            logout();
            initData();
            return;
        }
        // Failures on the first page show no snackbar; later pages get a retry snackbar with the
        // server message, or a default retry text when the message is empty.
        if (pageNo != 1) {
            String error = "";
            if (TextUtils.isEmpty(message)) {
                error = getString(R.string.response_error_click_to_retry);
            }else{
                error = message;
            }
            snackbar = showSnackBar(swipeRefreshLayout, error,
                    getString(R.string.retry_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry marks a load as in progress and asks for the same page again.
                            isLoadingMore = true;
                            loadPage(pageNo);
                        }
                    });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields keep their empty defaults; a missing key makes getString
        // return null.
        if (bundle != null) {
            subjectName = bundle.getString(TAG);
            courseId = bundle.getString("CourseId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.debug(Logger.Level.DEBUG, "-----onCreateView-----");
        View view = inflater.inflate(R.layout.ce_my_subject_list_layout, container, false);
        return view;
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, for example when the user returns from the
        // exercise screen.
        initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.transparent);
        initSwipeView(view);
        initLoadingView(view);
        initRecyclerView(view);
        System.out.println("EduApp---------CETrainSubjectListFragment");

        // The preferences helper is fetched only after the views are bound; saveCeMode and
        // showCeModeDialog read it and catch any failure.
        sharedPreferenceUtils = SharedpreferenceUtils.getInstance(getContext());
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    public void onBusinessSuccess(ArrayList<CHGroupBean> groups) {
        swipeRefreshLayout.setRefreshing(false);

        // The presenter's list is filtered in place and kept as groupList, which the dialog's
        // submit handler indexes by the tapped positions.
        ArrayList<CHGroupBean> filteredGroups = filterEmptyGroups(groups);
        groupList = filteredGroups;
        setWaitGone(loadingView, expandableListView);
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        hideProgressBar();
        //设置数据
        if (null != filteredGroups && filteredGroups.size() > 0) {
            if (canScrollMore()) {
                removeFooterView();
                adapter.setGroups(filteredGroups);
            } else {
                adapter.setGroups(filteredGroups);
            }
        }else{
            adapter.notifyDataSetChanged();
        }
        isLoadingMore = false;

        // Finds the group whose id equals selectedGroupId as text. For example, selectedGroupId 15
        // with ids "12" and "15" gives position 1, which is then expanded and scrolled to; if none
        // matches, the position from an earlier load is kept.
        for(int k=0; k<filteredGroups.size(); k++){
            String groupId = filteredGroups.get(k).getId();
            if(!TextUtils.isEmpty(groupId)){
                if(String.valueOf(selectedGroupId).equals(groupId)){
                    this.selectedGroupPosition = k;
                    break;
                }
            }
        }
        expandableListView.expandGroup(this.selectedGroupPosition);
        expandableListView.setSelection(this.selectedGroupPosition);
    }

    @Override
    public void onStatusLoaded(int status) {
        this.practiceStatus = status;
    }

    @Override
    public void onResetSuccess() {
        // The practice reset is done, so the local cache is cleared before the redo launch.
        clearCache();
    }

    @Override
    public void showMessage(String errorMsg) {
        this.errorMessage = errorMsg;
    }

    /**
     * 获取权限成功回调
     */
    @Override
    public void onQuestionIdLoaded(String paperId) {
        // Process mode first asks the presenter to reset the selected section's practice;
        // otherwise the mode is saved and the exercise starts as a fresh attempt.
        if(isProcessMode) {
            presenter.resetPractise(courseId, this.chapterId, this.sectionId);
        }else{
            saveCeMode();
            if(!TextUtils.isEmpty(paperId)){
                startExerciseActivity(false);

            }else{
                startExerciseActivity(false);
            }

        }
    }

    private void showCeModeDialog(int groupPosition, int childPosition){
        /**
         * 顺序模式/不限时模式 准备跳转页面
         */
        try {
            boolean mode = false;
            try {
                // Reads the last saved mode to preselect it in the dialog, falling back to false
                // if the read throws.
                mode = sharedPreferenceUtils.getBoolean("CE_MODE");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Final copies of the tapped positions for use inside the dialog listener.
            final int pos = groupPosition;
            final int childPos = childPosition;
            CEModeDialogFragment fragment = CEModeDialogFragment.newInstance(mode, false, false);
            fragment.setListener(new CEModeDialogFragment.OnPayBtnClickListener() {
                @Override
                public void onSubmit(boolean ceMode, boolean isProcessMode, int remainTime) {
                    CHTrainSubjectListFragment.this.ceMode = ceMode;
                    CHTrainSubjectListFragment.this.isProcessMode = isProcessMode;
                    // The tapped child's id serves as both section id and exam id, its pid as
                    // chapter id and its name as course name; if the list is empty, the previous
                    // selection stays.
                    if(groupList.size() != 0
                            && groupList.get(pos).getChild() != null
                            && groupList.get(pos).getChild().size() != 0){
                        CHGroupBean.Child child = groupList.get(pos).getChild().get(childPos);
                        sectionId = child.getId();
                        examId = sectionId;
                        chapterId = child.getPid();
                        courseName = child.getName();
                    }
                    // The chapter id passed on here is always an empty string.
                    loadQuestions(examId, "");

                }
            });
            fragment.show(getActivity().getSupportFragmentManager(), "CEModeDialogFragment");
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    @Override
    public void scrollTo(int position) {
        loadState = position;
    }

    @Override
    public boolean canScrollMore() {
        // Reports whether a page load is in progress; onBusinessSuccess uses it to decide whether
        // to remove the footer.
        return isLoadingMore;
    }

    @Override
    public void onSubjectLoaded(int groupPosition, int groupId) {
        // Stores the group to reopen after the next list load, which onBusinessSuccess resolves to
        // a position.
        this.groupPosition = groupPosition;
        selectedGroupId = groupId;
    }
}
