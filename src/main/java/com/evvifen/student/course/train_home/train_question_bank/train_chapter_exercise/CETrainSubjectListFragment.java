/*
 * Shows a course's chapter-exercise groups in an expandable list and opens the exercise screen for
 * a chosen chapter or section. Lifecycle, pull-to-refresh and retry taps call initData, which asks
 * the presenter for the group list; the presenter answers through the View callbacks, mainly
 * onBusinessSuccess and onBusinessFailed. Tapping a child row or a group button opens a mode
 * dialog. Its choice fills the id, name and mode fields and then goes either through the presenter
 * (login, setProgress, saveProgress, loadChapter) or straight to startExerciseActivity. Presenter
 * callbacks such as setSelectedIndex, showTipDialog and scrollToPosition only store values, which
 * are read later when the list is positioned or the Intent is built.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Excludes the fragment from automatic page-view and click tracking; the list and button listeners
 * below report their clicks through SensorsDataAutoTrackHelper themselves.
 */
@SensorsDataIgnoreTrackAppViewScreenAndAppClick

public class CETrainSubjectListFragment
        extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        CETrainSbContract.View<ArrayList<CEGroupBean>>,
        HeaderScrollHelper.ScrollableContainer {

    /**
     * Bundle key under which newInstance stores the subject tag and onCreate reads it back, so
     * both sides must use this exact string, leading space included.
     */
    public static final String TRAIN_SUBJECT_TAG = " TrainSubjectListFragment";
    private int unusedFlag;
    /**
     * Assigned in onViewCreated; saveCeMode and showModeDialog read it, so neither may run before
     * the view is created.
     */
    private SharedpreferenceUtils preferenceUtils;
    private int unusedCount;

    private LoadingView loadingView;
    private ContentLoadingProgressBar loadingProgressBar;
    private Snackbar snackbar;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ExpandableListView expandableListView;

    /**
     * Set only from the arguments in onCreate, sent with every presenter load and passed to the
     * exercise screen as "trainId".
     */
    private String courseId = "";
    private String subjectTag = "";
    /**
     * sectionId and chapterId are filled by the mode dialog's submit handler from the chosen group
     * or child, and then read by saveAnswer and the exercise Intent.
     */
    private String sectionId = "";
    private String chapterId = "";

    private ExpandableListviewAdapter adapter;

    /**
     * Zero means no assembly has been reported; startPractice then goes through the presenter's
     * saveProgress instead of opening the assembly screen, and showModeDialog uses it to pick the
     * dialog's options.
     */
    private int assemblyId = 0;
    /**
     * Group id stored by scrollToPosition; onBusinessSuccess compares it as text with each group
     * id to find the row to expand.
     */
    private int selectedGroupId;

    /**
     * Keeps its last value when no group matches, so the list stays on the previously selected
     * group.
     */
    private int scrollPosition;
    private int selectedGroupPosition;
    private final CETrainSbContract.Presenter presenter = new CETrainSbPresenter(this);
    /**
     * Reset to 1 by initData; onBusinessFailed offers a retry snackbar only when it is not 1.
     */
    private int pageNum = 1;
    private int loadState;
    /**
     * Cleared after every success or failure and set by the snackbar retry; canScrollMore reports
     * it.
     */
    private boolean isLoadingMore;

    /**
     * Holds the filtered groups from the last successful load; click handlers index into it with
     * adapter positions, so it must stay in step with what the adapter shows.
     */
    private ArrayList<CEGroupBean> groupList = new ArrayList<>();
    private String courseName = "";
    private int permission = 1;
    private int isTask = 0;
    private int examType = 0;
    private String version = "";
    private String examId = "";
    /**
     * A value of 0, set by setSelectedIndex, makes startExerciseActivity show a toast instead of
     * opening the exercise.
     */
    private int exerciseStatus = 1;
    /**
     * Stored by showTipDialog and shown only when an exercise start is refused.
     */
    private String disabledMessage = "";
    /**
     * ceMode and processFlag hold the last choice made in the mode dialog; saveCeMode copies them
     * into Constant before any exercise is opened.
     */
    private boolean ceMode = false;
    private boolean processFlag = false;

    /**
     * Parses examId as an int and asks the presenter to load that chapter, sending 0 when examId
     * is empty; for example "37" loads chapter 37, while a non-numeric id throws
     * NumberFormatException, which is caught here so no load is requested.
     */
    private void requestExamInfo() {

        try {
            int id = 0;
            if (!TextUtils.isEmpty(examId)) {
                id = Integer.parseInt(examId);
            }
            presenter.loadChapter(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog, runs requestExamInfo on an IO thread, then saves the mode and opens
     * the exercise in redo mode on the main thread; the dialog is closed whether the stream
     * completes or fails.
     */
    private void clearCache() {
        showLoadingDialog("清除缓存...");

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                requestExamInfo();
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base fragment so it is tracked together
                        // with the fragment's other subscriptions.
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(Boolean pushMessageBean) {
                        // Always true here, because subscribe emits true once and requestExamInfo
                        // catches its own exceptions.
                        if (pushMessageBean) {
                            saveCeMode();
                            startExerciseActivity(true, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelLoadingDialog(mLoadingDialog);
                    }

                    @Override
                    public void onComplete() {
                        cancelLoadingDialog(mLoadingDialog);
                    }
                });


    }

    private void hideLoadingProgress() {
        if (loadingProgressBar.isShown())
            loadingProgressBar.hide();

    }

    /**
     * Publishes the dialog's choice through the static Constant fields and persists ceMode under
     * "CE_MODE", which showModeDialog reads back as the default for the next dialog.
     */
    private void saveCeMode() {
        try {
            Constant.mMode = ceMode;
            Constant.mProcess = processFlag;
            //--记录模式
            preferenceUtils.putBoolean("CE_MODE", ceMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the course id and subject tag in the argument bundle, so onCreate can read them
     * again after the fragment is recreated.
     */
    public static CETrainSubjectListFragment newInstance(String courseId, String subjectTag) {
        CETrainSubjectListFragment fragment = new CETrainSubjectListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TRAIN_SUBJECT_TAG, subjectTag);
        bundle.putString("CourseId", courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 过滤空节点
     *
     * @param dataSource 数据源
     * @return
     */
    private ArrayList<CEGroupBean> filterEmptyGroups(ArrayList<CEGroupBean> dataSource) {
        // Removes groups in place, both null entries and groups whose child list is null or empty,
        // and returns the same list; for example [A with 2 children, null, B with 0 children]
        // becomes [A]. A null argument would throw here.
        Iterator<CEGroupBean> iterator = dataSource.iterator();
        while (iterator.hasNext()) {
            CEGroupBean groupBean = iterator.next();
            if (groupBean == null) {
                iterator.remove();
                continue;
            }

            if (groupBean.getChild() == null
                    || groupBean.getChild().size() == 0) {
                iterator.remove();
            }
        }

        return dataSource;
    }

    private void showToast3(String message) {
        CtoApplication.getInstance().showCenterToast(message);
    }

    /**
     * Checks the network first, then the login state, and only with both asks the presenter to log
     * in for the train id; otherwise it shows a centre toast.
     */
    private void requestExerciseIfLogin(String trainId, String requestUrl) {

        boolean isLogin = Constant.isLogin();
        boolean hasNet = isNetCon();

        if (hasNet) {
            if (isLogin) {
                presenter.login(trainId, requestUrl);
            } else {
                showToast3("未登录");
            }
        } else {
            showToast3("网络未连接");
        }

    }

    /**
     * Used only by the snackbar retry and requests the given page with the current course and
     * subject.
     */
    private void loadPage(int pageNum) {
        presenter.loadAnswer(pageNum, courseId, subjectTag);
    }


    /**
     * Restarts at page 1 and asks for both the answer list and the course's sections. It is called
     * from onResume, pull-to-refresh, the loading view's click and after an auth error.
     */
    @Override
    protected void initData() {
        pageNum = 1;
        presenter.loadAnswer(pageNum, courseId, subjectTag);
        presenter.loadSection(courseId);
    }


    @Override
    protected void initLoadingView(View rootView) {

        loadingView = rootView.findViewById(R.id.LoadingView);
        try {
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
        // The progress bar starts visible and is hidden by hideLoadingProgress after the first
        // success or failure.
        loadingProgressBar = rootView.findViewById(R.id.content_loading_view);
        loadingProgressBar.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initRecyclerView(View rootView) {

        //1.实例化可拓展表格
        expandableListView = rootView.findViewById(R.id.expand_list_id);

        //2.实例化适配器
        adapter = new ExpandableListviewAdapter(getActivity());

        // The group button passes its position; positions beyond the current groupList are ignored
        // before the group id is sent to setProgress.
        adapter.setOnGroupButtonClickListener(new ExpandableListviewAdapter.OnGroupButtonClickListener() {
            @Override
            public void onGroupButtonClick(int groupPosition) {
                if (groupList == null) {
                    return;
                }
                // Returns early when the position is not within the list.
                if (groupList.size() <= groupPosition) {
                    return;
                }
                CEGroupBean groupBean = groupList.get(groupPosition);
                presenter.setProgress(groupBean.getId(), groupPosition);
            }
        });

        //3.设置适配器
        expandableListView.setAdapter(adapter);

        //4.展开第一组
        expandableListView.expandGroup(0);

        //4.设置点击事件-分组
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            @SensorsDataInstrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);

                // Returning false lets ExpandableListView expand or collapse the group as usual.
                return false;
            }
        });

        //5.设置分组折叠监听
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        //6.点击子项，弹出模式选择对话框
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            @SensorsDataInstrumented
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    showModeDialog(groupPosition, childPosition, false);

                } catch (Exception e) {
                    e.printStackTrace();
                    SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);

                    return true;
                }
                SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);

                // Returning true marks the click as handled, whether or not the dialog opened.
                return true;
            }
        });


        // Keeps at most one group open: expanding group 2 of four collapses groups 0, 1 and 3.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                try {

                    for (int i = 0; i < adapter.getGroupCount(); i++) {

                        if (groupPosition != i)// 展开的group

                            expandableListView.collapseGroup(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    protected void initSwipeView(View rootView) {
        swipeRefreshLayout = rootView.findViewById(R.id.common_swiperefresh);
        // COLOR_SCHEME comes from the base fragment.
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void removeFooterView() {

    }

    @Override
    protected void onScrollLoading() {


    }

    /**
     * Stops both loading indicators first, so the screen never stays in a loading state after a
     * failure.
     */
    @Override
    public void onBusinessFailed(final String errorHint, String errno) {
        swipeRefreshLayout.setRefreshing(false);
        this.isLoadingMore = false;
        removeFooterView();
        hideLoadingProgress();

        // On an auth error it logs out and reloads at once without showing the error.
        if (isAuthError(errno)) {
            logout();
            initData();
            return;
        }

        if (pageNum != 1) {
            // An empty server hint falls back to the generic retry text.
            String msgHint = TextUtils.isEmpty(errorHint) ? getString(R.string.response_error_click_to_retry) : errorHint;
            snackbar = showSnackBar(swipeRefreshLayout, msgHint, getString(R.string.retry_text), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The retry flags a load in progress and requests the same page again.
                    isLoadingMore = true;
                    loadPage(pageNum);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments may be missing; the id and tag then keep their empty-string defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            subjectTag = bundle.getString(TRAIN_SUBJECT_TAG);
            courseId = bundle.getString("CourseId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.log(Logger.Level.DEBUG, "-----onCreateView-----");
        return inflater.inflate(R.layout.ce_my_subject_list_layout, container, false);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * Reloads every time the fragment resumes, for example after returning from the exercise
     * screen, so progress shown in the list is refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        /**
         * 刷新页面
         */
        initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.transparent);
        // The views must be bound here before any presenter callback arrives, since the callbacks
        // use swipeRefreshLayout, the progress bar and the list without null checks.
        initSwipeView(view);
        initLoadingView(view);
        initRecyclerView(view);
        System.out.println("Acme---------CETrainSubjectListFragment");
        preferenceUtils = SharedpreferenceUtils.getInstance(getContext());
    }

    @Override
    public void onBusinessSuccess(ArrayList<CEGroupBean> data) {

        swipeRefreshLayout.setRefreshing(false);
        // The filtered list replaces groupList, so the click handlers index the same data the
        // adapter shows.
        ArrayList<CEGroupBean> filterGroups = filterEmptyGroups(data);
        groupList = filterGroups;
        setWaitGone(loadingView, expandableListView);

        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        hideLoadingProgress();

        // filterEmptyGroups returns its argument, so the list is null only when the presenter
        // sends null, which the scroll loop below would not survive.
        if (filterGroups == null
                || filterGroups.size() <= 0) {
            //-------如果传过来的数组是0，并且已经加载过了之前的数据，
            //-------则直接通知............................................
            adapter.notifyDataSetChanged();

        } else {
            // Both branches pass the groups to the adapter; a load in progress only adds a
            // removeFooterView call first.
            if (canScrollMore()) {
                removeFooterView();
                adapter.setGroups(filterGroups);
            } else {
                adapter.setGroups(filterGroups);
            }

        }
        // The loop that follows finds the first group whose id equals selectedGroupId; with
        // selectedGroupId 12 and ids ["10", "12"], scrollPosition becomes 1.
        this.isLoadingMore = false;
        //初始化滚动信息
        for (int i = 0; i < filterGroups.size(); i++) {
            String groupId = filterGroups.get(i).getId();
            if (!TextUtils.isEmpty(groupId)) {
                if (String.valueOf(selectedGroupId).equals(groupId)) {
                    scrollPosition = i;
                    break;
                }
            }

        }

        //展开并定位到选中分组
        expandableListView.expandGroup(scrollPosition);
        // Expands the chosen group, which collapses the others through the expand listener, and
        // scrolls it into view.
        expandableListView.setSelection(scrollPosition);

    }

    @Override
    public void showTipDialog(String msg) {

        disabledMessage = msg;
    }


    /**
     * With processFlag set, it asks the presenter to save the answer for the chosen course,
     * chapter and section; otherwise it saves the mode and opens the exercise as a fresh,
     * non-assembly run. The message text does not change the outcome.
     */
    @Override
    public void showToastMessage(final String msg) {
        if (processFlag) {
            presenter.saveAnswer(courseId, chapterId, sectionId);
        } else {
            saveCeMode();
            if (!TextUtils.isEmpty(msg)) {
                startExerciseActivity(false, false);
            } else {
                startExerciseActivity(false, false);
            }
        }

    }

    /**
     * The process value is the question count chosen in the dialog. A group position outside
     * groupList ends the call after the mode has been saved.
     */
    void startPractice(final int groupPosition, int process) {

        // processFlag or no assembly goes through saveProgress; any other case opens the assembly
        // exercise directly.
        if (processFlag || assemblyId == 0) {
            saveCeMode();
            if (groupList == null)
                return;
            if (groupList.size() <= groupPosition)
                return;
            CEGroupBean groupBean = groupList.get(groupPosition);
            presenter.saveProgress(groupBean.getId(), groupPosition, process);
        } else {
            //start page
            saveCeMode();
            startExerciseActivity(false, true);
        }


    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.exerciseStatus = selectedIndex;

    }

    @Override
    public void hideLoading() {
        clearCache();

    }


    /**
     * Stores the reported assembly id before startExerciseActivity reads it, so the Intent carries
     * the new value; itemCount is not read.
     */
    @Override
    public void setItemCount(int assemblyId, int itemCount) {
        this.assemblyId = assemblyId;
        startExerciseActivity(true, true);
    }

    /**
     * Every extra comes from fields filled earlier by the dialog and presenter callbacks;
     * "trainId" carries courseId.
     */
    private void startExerciseActivity(boolean isRedo, boolean isAssembly) {
        if (exerciseStatus == 0) {
            if (!TextUtils.isEmpty(disabledMessage)) {
                CtoApplication.getInstance().showCenterToast(disabledMessage);
            } else {
                CtoApplication.getInstance().showCenterToast("不能刷该试题");

            }
            return;
        }
        Intent intent = new Intent(getActivity(), CETrainExerciseActivity2.class);
        intent.putExtra("examId", examId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("permission", permission);
        intent.putExtra("trainId", courseId);
        intent.putExtra("isTask", isTask);
        intent.putExtra("exam_type", examType);
        intent.putExtra("isRedo", isRedo);
        intent.putExtra("version", version);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("isAssembly", isAssembly);

        intent.putExtra("assemblyId", assemblyId);
        startActivity(intent);
    }


    private void showModeDialog(final int groupPosition, final int childPosition, final Boolean isSection) {
        boolean ceMode;
        try {
            // Any failure reading the stored mode falls back to false.
            ceMode = preferenceUtils.getBoolean("CE_MODE");
        } catch (Exception e) {
            e.printStackTrace();
            ceMode = false;
        }
        try {
            if (groupList != null && groupList.size() >= groupPosition) {

                final CEGroupBean groupBean = groupList.get(groupPosition);
                // The second flag is true only for a whole-section choice with no assembly yet.
                CEModeDialogFragment dialog = CEModeDialogFragment.newInstance(ceMode, isSection && assemblyId == 0, isSection);
                dialog.setQuestionCount(groupBean.getAll_question_num());
                dialog.setListener(new CEModeDialogFragment.OnPayBtnClickListener() {
                    @Override
                    public void onSubmit(boolean mode, boolean processFlag, int questionCount) {
                        CETrainSubjectListFragment.this.ceMode = mode;
                        CETrainSubjectListFragment.this.processFlag = processFlag;
                        if (groupList.size() != 0) {
                            if (groupList.get(groupPosition).getChild() != null) {
                                if (groupList.get(groupPosition).getChild().size() != 0) {


                                    // For a whole section the group's id serves as both section
                                    // and chapter id; for a child row the child's id is the
                                    // section and its pid is the chapter.
                                    if (isSection) {
                                        sectionId = groupBean.getId();
                                        chapterId = groupBean.getId();
                                        courseName = groupBean.getName();
                                    } else {
                                        CEGroupBean.Child childBean = groupList.get(groupPosition).getChild().get(childPosition);
                                        sectionId = childBean.getId();
                                        chapterId = childBean.getPid();
                                        courseName = childBean.getName();
                                    }
                                    // The exam id is always the chosen section id, which
                                    // requestExamInfo later parses as a number.
                                    examId = sectionId;

                                }
                            }
                        }

                        // A section choice goes to startPractice with the chosen question count; a
                        // child choice requests the exercise through login with the exam id.
                        if (isSection) {
                            startPractice(groupPosition, questionCount);
                        } else {
                            requestExerciseIfLogin(examId, "");
                        }
                    }
                });
                dialog.show(getActivity().getSupportFragmentManager(), "CEModeDialogFragment");
            }

        } catch (Exception e) {
            // Exceptions while building or showing the dialog are printed and swallowed, so the
            // screen stays unchanged.
            e.printStackTrace();
        }

    }

    @Override
    public void scrollTo(int position) {
        this.loadState = position;

    }

    /**
     * Reports whether a page load is in progress, as tracked by isLoadingMore.
     */
    @Override
    public boolean canScrollMore() {
        return this.isLoadingMore;

    }

    @Override
    public void scrollToPosition(int selectedPosition, int groupId) {
        this.selectedGroupPosition = selectedPosition;
        this.selectedGroupId = groupId;

    }

    /**
     * The second argument is used as the group position, and the dialog opens in whole-section
     * mode for that group's first child.
     */
    @Override
    public void showSelectedItem(int assemblyId, int groupId) {
        this.assemblyId = assemblyId;
        showModeDialog(groupId, 0, true);

    }


    @Override
    public View getScrollableView() {
        return null;
    }


}
