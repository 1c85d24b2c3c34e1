/*
 * Shows the ranking for one practice exam, with a header for the user's best score and two bottom
 * buttons: one opens the answer analysis and one starts or restarts the exercise. onCreate reads
 * the launch extras, binds the views and, when online, sends the presenter requests whose results
 * come back through showRank, showBestScore, showStatus and showMessage. showBestScore sets the
 * button labels and the submit-limit flag, and showStatus and showMessage store the brush status
 * and tip. The restart button runs a chain of guards and then loadProgress, whose answer reaches
 * showAnswers. showAnswers then either asks whether to continue or checks the local record on an
 * IO thread before it opens TrainExerciseActivity2 and finishes this screen.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_point_bank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_all_bank.TrainAllBankActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerNewActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.QuestionInfo;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseActivity2;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TrainRankActivity extends BaseCompatActivity implements RankContract.View<RankData> , View.OnClickListener ,TrainRankAdapter.setOnclick{

    private RecyclerView recyclerView;
    private TrainRankAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingView loadingView;
    private Button firstButton;
    private Button secondButton;

    /**
     * The presenter is built when the activity object is constructed, with this activity as its
     * view, so it exists before onCreate runs.
     */
    private RankContract.Presenter presenter = new BankPresenter(this);
    /**
     * Held as a string but parsed to an int for the local record lookup and delete, so a
     * non-numeric value makes those steps fail.
     */
    private String examId;
    private String courseName;
    /**
     * Defaults to 1 when the extra is absent; only the value 1 lets the restart button reach
     * loadProgress and unlocks the status-based button layouts.
     */
    private int permission;
    /**
     * The empty default lasts only until readIntentExtras overwrites it with the extra's value.
     */
    private String trainId = "";
    private String answerId;
    /**
     * Read from the "isTask" extra with a default of -1, then passed on as a string to
     * loadBestScore and as an int to the exercise screen.
     */
    private int taskFlag;
    private int examType;
    private String version = "";
    private String number = "";

    // 作答状态，决定底部按钮的显示
    private int status;
    // 排行列表
    private ArrayList<RankData.DataBean.ListBean> rankList;
    // 已花费的答题时间
    private int useTime;
    private ContentLoadingProgressBar progressBar;
    private LinearLayout noDataView;

    //刷题接口状态 1可刷，0不可刷
    private int brushStatus = 1;
    //刷题接口提示信息
    private String brushTip = "";
    private boolean isFromHomework = false;
    private boolean fromHistory=false;

    // 刷题是否达到次数限制
    private boolean submitLimitReached = false;

    /**
     * Binds the bottom buttons and the spinner, which stays visible until showRank or
     * onBusinessFailed hides it.
     */
    private void init() {
        firstButton = findViewById(R.id.one_button);
        secondButton = findViewById(R.id.two_button);
        noDataView = findViewById(R.id.no_data);
        progressBar = findViewById(R.id.content_loading_view);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.show();
        secondButton.setOnClickListener(this);
        firstButton.setOnClickListener(this);
    }
    private void initData(){
        // The rank and best-score requests always run, and examType and taskFlag are sent as
        // strings. The end-time check is skipped when the screen was opened from homework.
        presenter.loadRank(1,examId,"6",version);
        presenter.loadBestScore(trainId,examId,""+taskFlag,examType+"",version);

        if(!isFromHomework){
            presenter.checkExamEndTime(trainId);
        }



    }

    // 异步检查本地是否存在答题记录
    private void checkLocalRecord(final String id) {
        // The loading dialog is dismissed on both the success path and the error path, so it
        // cannot stay on screen.
        showLoadingWithMessage("加载中...");
        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Runs on an IO thread. A null or non-numeric id makes parseInt throw, which goes
                // to the error consumer: the dialog closes and the app does not navigate anywhere.
                if (presenter.getExamine(Integer.parseInt(id)) != null) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        dismissDialog(loadingDialog);
                        // If a stored record exists, the user chooses between continuing and
                        // starting over. If there is none, a fresh attempt begins right away.
                        if (aBoolean) {
                            showContinueDialog();
                        } else {
                            startExerciseActivity(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        dismissDialog(loadingDialog);
                    }
                }));
    }

    /**
     * 删除当前练习的缓存记录
     */
    private void deleteLocalRecord() {
        // An empty examId deletes under id 0, and "12" deletes under 12. A value such as "abc"
        // throws inside the try, so deleteAnswers is never called and the error is only printed.
        try {
            presenter.deleteAnswers(TextUtils.isEmpty(examId) ? 0 : Integer.parseInt(examId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步清除练习缓存
     */
    private void clearCacheAsync() {
        // Deletes on an IO thread and then starts a fresh attempt on the main thread. Because
        // deleteLocalRecord catches its own exceptions, the emitted value is always true.
        showLoadingWithMessage("清除缓存...");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                deleteLocalRecord();
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onComplete() {
                        dismissDialog(loadingDialog);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is registered through addDisposable, like the one in
                        // checkLocalRecord.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // onNext runs before onComplete, so the exercise screen is started and
                            // this one finished before the loading dialog is dismissed.
                            startExerciseActivity(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog(loadingDialog);
                    }
                });
    }

    /**
     * Must run before init and onResumeHook, because the toolbar title uses courseName and the
     * later requests use the ids read here.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        examId = intent.getStringExtra("examId");
        courseName = intent.getStringExtra("courseName");
        permission = intent.getIntExtra("permission", 1);
        trainId = intent.getStringExtra("trainId");
        taskFlag = intent.getIntExtra("isTask", -1);
        examType = intent.getIntExtra("exam_type", 0);
        version = intent.getStringExtra("version");
        number = intent.getStringExtra("number");
        isFromHomework = intent.getBooleanExtra("isFromHomework",false);
        fromHistory=intent.getBooleanExtra("fromHistory",false);
    }

    /**
     * 询问从上次位置继续作答还是重新作答
     */
    private void showContinueDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TrainRankActivity.this);
        // The dialog cannot be cancelled, so the user must pick one of the two paths before
        // anything continues.
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.TIPS));
        builder.setMessage(getResources().getString(R.string.continue_from_last_position));
        builder.setNegativeButton(getResources().getString(R.string.over_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starting over resets the exam through the presenter, then clears the local cache
                // asynchronously, and that path ends in a fresh attempt.
                presenter.resetExam(examId);
                clearCacheAsync();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.continue_answer), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continuing passes redo=false, so the exercise screen resumes instead of
                // restarting.
                startExerciseActivity(false);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Forwards this screen's state to the exercise screen. useTime is the value from the last
     * showAnswers call, or 0 if none has arrived.
     */
    private void startExerciseActivity(boolean redo) {
        Intent intent = new Intent(TrainRankActivity.this, TrainExerciseActivity2.class);
        intent.putExtra("examId", examId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("permission", permission);
        intent.putExtra("trainId", trainId);
        intent.putExtra("isTask", taskFlag);
        intent.putExtra("exam_type", examType);
        intent.putExtra("isRedo", redo);
        intent.putExtra("useTime", useTime);
        intent.putExtra("version", version);
        intent.putExtra("fromHistory",fromHistory);
        startActivity(intent);
        // Finishing here means Back from the exercise does not return to this ranking screen.
        finish();
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        // Only the spinner is hidden; no message is shown and the loading dialog and loading view
        // are left unchanged.
        progressBar.hide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_button:
                // The analysis button needs both network and login. answerId comes from the last
                // showBestScore and stays null until that arrives.
                if (isNetworkConnected()) {
                    if (Constant.isLogin()) {
                        Intent intent = new Intent(TrainRankActivity.this, TrainAnswerNewActivity.class);
                        intent.putExtra("answer_id", answerId);
                        intent.putExtra("number", number);
                        intent.putExtra("type","0");
                        intent.putExtra("exam_id", examId);
                        intent.putExtra("version", version);
                        startActivity(intent);
                    } else {
                        CtoApplication.getInstance().showToast("未登录");
                    }
                } else {
                    CtoApplication.getInstance().showToast("网络未连接");
                }
                break;
            case R.id.two_button:
                // The guards run in this order: network, login, submit limit, brush status,
                // permission. The first one that fails shows its toast and stops. Only when all
                // pass is progress requested, and the next step happens in showAnswers.
                boolean isLogin = Constant.isLogin();
                if (isNetworkConnected()) {
                    if (isLogin) {
                        //submitLimitReached 已经达到上限不能重新作答
                        if(submitLimitReached){
                            CtoApplication.getInstance().showToast("刷题次数已达到上限");
                        }else if(brushStatus == 0){
                            if(!TextUtils.isEmpty(brushTip)){
                                CtoApplication.getInstance().showToast(brushTip);
                            }else{
                                CtoApplication.getInstance().showToast("不能刷该试题");
                            }
                        }else {
                            if (permission == 1) {
                                presenter.loadProgress(examId,version);
                            } else {
                                CtoApplication.getInstance().showToast("还未获得该模块权限");
                            }
                        }
                    } else {
                        CtoApplication.getInstance().showToast("未登录");
                    }
                } else {
                    CtoApplication.getInstance().showToast("网络未连接");
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The call order matters: extras first, then views, toolbar, list and swipe layout.
        // initListeners must run before showNetStateView because it assigns loadingView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_rank_activity);
        readIntentExtras();
        init();
        onResumeHook();
        registerReceivers();
        unregisterReceivers();
        initListeners();
        if (isNetworkConnected()) {
            initData();
        } else {
            // When offline, no request is sent; the retry click set up in initListeners calls
            // initData later.
            showNetStateView(loadingView, swipeRefreshLayout);
        }
    }


    @Override
    public void onFootClick() {
        Intent intent = new Intent(this, TrainAllBankActivity.class);
        intent.putExtra("examId", examId);
        intent.putExtra("version", version);
        startActivity(intent);
    }

    @Override
    protected void initListeners() {
        loadingView = findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry re-runs every request in initData, not only the ones that failed.
                    try {
                        if (isNetworkConnected()) {
                            showLoading2();
                            initData();
                        } else {
                            showErrorToast(R.string.network_not_connected, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerReceivers() {
        // This hook builds the list here; this activity is the adapter's listener, so footer
        // clicks reach onFootClick.
        recyclerView = findViewById(R.id.common_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TrainRankAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListViewDecoration(this));
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        swipeRefreshLayout = findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(colorScheme);
        // Pull-to-refresh is disabled and its listener does nothing; the layout is only used as a
        // content container by showContentView and showNetStateView.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
    }


    @Override
    protected void onResumeHook() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_common);
            // setElevation exists only from API 21, so older devices keep the default shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(0);
            }
            ToolbarCommonOperatorImpl date = new ToolbarCommonOperatorImpl(toolbar, new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {
                @Override
                public void onBackClick() {
                    // Back just finishes the screen, and the right-hand image is hidden and made
                    // unclickable.
                    finish();
                }

                @Override
                public void onRightImgClick() {
                }
            });
            date.setTitle(courseName);
            date.setRightImgVisible(false);
            date.setRightImgClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMessage(String message) {
        // The message is stored, not shown; it appears only when the restart button is pressed
        // while brushStatus is 0.
        brushTip = message;
    }

    private void updateSubmitLimit(HeaderData submit) {
        try {
            // For example, brush_num "3" with a limit of 3 sets the flag, while a limit of 0 never
            // sets it. A null header, an empty count or a non-numeric count such as "x" (caught
            // here) all clear the flag.
            if (submit == null) {
                submitLimitReached = false;
                return;
            }
            String brush_num = submit.getBrush_num();
            int submitLimitNum = submit.getSubmitLimitNum();
            if (!TextUtils.isEmpty(brush_num)) {
                if (Integer.valueOf(brush_num) >= submitLimitNum && submitLimitNum > 0) {
                    submitLimitReached = true;
                } else {
                    submitLimitReached = false;
                }
            } else {
                submitLimitReached = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            submitLimitReached = false;
        }
    }

    @Override
    public void showStatus(int status) {
            // The status is stored and checked only when the restart button is clicked.
            this.brushStatus = status;
    }

    @Override
    public void showRank(RankData rankData) {
        showContentView(loadingView, swipeRefreshLayout);
        // The user's own entry is passed to the adapter separately from the list, before the list
        // is replaced.
        rankList = (ArrayList<RankData.DataBean.ListBean>) rankData.getData().getList();


        //排行
        RankData.DataBean.MyBean my = rankData.getData().getMy();
        adapter.setMyBean(my);

        // An empty or null list shows the no-data view, but the adapter still receives the list.
        if(rankList==null||rankList.size()==0){
            noDataView.setVisibility(View.VISIBLE);
        }
        adapter.replaceData(rankList);
        dismissDialog(loadingDialog);
        progressBar.hide();
    }

    @Override
    public void showBestScore(HeaderData ScoreData) {
        showContentView(loadingView, swipeRefreshLayout);
        // answerId is built from the header, so a missing answer id becomes the string "null".
        status = ScoreData.getStatus();
        answerId = ScoreData.getAnswer_id() + "";
        updateSubmitLimit(ScoreData);
        adapter.setHeaderData(ScoreData);
        dismissDialog(loadingDialog);
        // The buttons are only ever made visible here, so they keep the layout's visibility until
        // this callback arrives. For examType 1, a status outside 1 to 4 changes nothing.
        if (permission == 1) {

            // For examType 1: status 4 shows the analysis button plus "do again", statuses 2 and 3
            // show analysis plus "redo homework", and status 1 shows only "do homework".
            if (examType == 1) {
                switch (status) {
                    case 4:
                        firstButton.setVisibility(View.VISIBLE);
                        firstButton.setText("查看解析");
                        firstButton.setBackgroundResource(R.drawable.answer_jiexi);
                        secondButton.setVisibility(View.VISIBLE);
                        secondButton.setText("再做一次");
                        secondButton.setBackgroundResource(R.drawable.answer_do_again);
                        break;
                    case 3:
                    case 2:
                        secondButton.setVisibility(View.VISIBLE);
                        firstButton.setVisibility(View.VISIBLE);
                        secondButton.setText("重做作业");
                        secondButton.setBackgroundResource(R.drawable.answer_do_again);
                        firstButton.setText("查看解析");
                        firstButton.setBackgroundResource(R.drawable.answer_jiexi);
                        break;
                    case 1:
                        secondButton.setVisibility(View.VISIBLE);
                        secondButton.setText("做作业");
                        secondButton.setBackgroundResource(R.drawable.answer_do_again);
                        break;
                }
            } else {
                // For other exam types, status 1 shows only "do homework", and any other status
                // shows analysis plus "do again".
                if (status == 1) {
                    secondButton.setVisibility(View.VISIBLE);
                    secondButton.setText("做作业");
                    secondButton.setBackgroundResource(R.drawable.answer_do_again);
                } else {
                    firstButton.setVisibility(View.VISIBLE);
                    firstButton.setText("查看解析");
                    firstButton.setBackgroundResource(R.drawable.answer_jiexi);
                    secondButton.setVisibility(View.VISIBLE);
                    secondButton.setText("再做一次");
                    secondButton.setBackgroundResource(R.drawable.answer_do_again);
                }
            }
        } else {//无权限
            // Without permission only "do homework" is shown, with a different background;
            // clicking it then shows the no-permission toast.
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText("做作业");
            secondButton.setBackgroundResource(R.drawable.answer_no_again);
        }
    }

    @Override
    public void scrollTo(int position) {
    }

    @Override
    public boolean canScrollMore() {
        return false;
    }

    @Override
    public void showAnswers(List<QuestionInfo> questionInfos, int useTime, boolean isRedo) {
        this.useTime = useTime;
        // With useTime 120 and a null question list, the continue dialog is shown directly. With a
        // non-null list, the local record is checked first.
        if (this.useTime > 0) {
            if (questionInfos == null) {
                // 已有答题用时但没有题目数据时，询问是否继续
                showContinueDialog();
            } else {
                checkLocalRecord(examId);
            }
        } else {
            // With useTime 0 and isRedo true, the local record is deleted on the main thread and a
            // fresh attempt starts. With isRedo false, the local record is checked as above.
            if (isRedo) {
                deleteLocalRecord();
                startExerciseActivity(true);
            } else {
                checkLocalRecord(examId);
            }
        }
    }

    @Override
    public void onBusinessSuccess(RankData data) {
    }
}
