/*
 * Runs a paged practice screen for one of two question sets, chosen by the fromCorrect extra: the
 * wrong-answer set or the collected set. Questions are loaded in pages through
 * CHTrainExercisePresenter2 and shown one per page in a horizontally snapping RecyclerView, while
 * a countdown ticks in the toolbar. Answers live in the AnswerManage singleton, keyed by list
 * position. Those answers are turned into JSON for periodic auto-saves, for quitting with a save,
 * and for the final submit. Image answers go from the camera or gallery through compression on a
 * worker thread and upload, and MyHandler carries each result back to the main thread before the
 * image is inserted into the question's answer. Load order matters: onCreate clears the answers,
 * reads the intent and requests progress, and onExamLoaded later fills the adapter, sets the timer
 * and takes the first auto-save.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.attch_upload.AttachUploadContract;
import com.evvifen.student.bbs.attch_upload.AttachUploadPresenter;
import com.evvifen.student.bbs.editor.Attach;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerManage;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.CEQuestionInfo;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineInfoDB;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExerciseData;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.MyRecycleView;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.SnapPageScrollListener;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseImgAdapter;
import com.evvifen.student.course.train_home.train_question_bank.video_parse.VideoParserManager;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.SoftKeyBoardListener;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.SystemBarHelper;
import com.evvifen.student.utils.UIUtils;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.MultiStateView;
import com.evvifen.student.views.popupwindow.ImgPopupWindow;
import com.evvifen.student.views.popupwindow.PoperChoicePic;
import com.evvifen.student.views.popupwindow.SettingsPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the presenter's view and also as the listener for the exercise adapter, the answer card,
 * the attachment uploader and the picture-source popup, so most callbacks below are entered from
 * those collaborators rather than from the framework.
 */
public class CHTrainExerciseActivity2 extends BaseCompatActivity implements
        CHTrainExerciseContract2.View, MultiStateView.RefreshListener,
        CHTrainExerciseAdapter2.SingleItemClickListener,
        CHAnswerCardAdapter.OnAnswerCardItemClickListener,
        CHTrainExerciseAdapter2.ImageClickListener,
        AttachUploadContract.UploadView, PoperChoicePic.OnChoiceItemListener {

    /**
     * These views are injected by ButterKnife.bind in onCreate and are null before that call, so
     * nothing that touches them may run earlier.
     */
    @BindView(R.id.mv_state) MultiStateView mvState;
    @BindView(R.id.train_home_title) TextView trainHomeTitle;
    @BindView(R.id.train_home_back_img) ImageView trainHomeBackImg;
    @BindView(R.id.iv_settings) ImageView ivSettings;
    @BindView(R.id.toolbar) RelativeLayout toolbar;
    @BindView(R.id.rv_exam) MyRecycleView rvExam;
    /**
     * Set only in onExamLoaded and null until the first detail load arrives, which is why the
     * helpers that read it either null-check the question list or run inside a try/catch.
     */
    ExerciseData exerciseData;
    @BindView(R.id.ll_bottom_bg) LinearLayout llBottomBg;
    @BindView(R.id.ll_bottom_line) View llBottomLine;
    @BindView(R.id.iv_bottom_collect) ImageView ivBottom1;
    @BindView(R.id.tv_bottom_collect) TextView tvBottom1;
    @BindView(R.id.iv_train_bottom2) ImageView ivBottom2;
    @BindView(R.id.tv_train_bottom2) TextView tvBottom2;
    @BindView(R.id.iv_train_bottom3) ImageView ivBottom3;
    @BindView(R.id.tv_train_bottom3) TextView tvBottom3;
    @BindView(R.id.train_bottom1) LinearLayout llBottom1;
    @BindView(R.id.train_bottom2) LinearLayout llBottom2;
    @BindView(R.id.train_bottom3) LinearLayout llBottom3;
    @BindView(R.id.train_bottom4) LinearLayout llBottom4;
    @BindView(R.id.iv_train_bottom4) ImageView ivBottom4;
    @BindView(R.id.tv_train_bottom4) TextView tvBottom4;
    @BindView(R.id.toolbars) LinearLayout toolbars;
    @BindView(R.id.iv_train_bottom5) ImageView ivBottom5;
    @BindView(R.id.tv_train_bottom5) TextView tvBottom5;
    @BindView(R.id.train_bottom5) LinearLayout llBottom5;
    @BindView(R.id.time_click_notice) RelativeLayout timeClickNotice;
    @BindView(R.id.iv_time) ImageView ivTime;
    @BindView(R.id.test_time) TextView testTime;
    @BindView(R.id.line) View line;
    @BindView(R.id.iv_float) ImageView ivFloat;
    @BindView(R.id.rootView) RelativeLayout rootView;

    /**
     * Rebuilt on every showAnswerCardDialog call; onKeyDown checks whether it is showing so that
     * Back closes the card instead of opening the quit dialog.
     */
    private Dialog answerCardDialog;
    private InputMethodManager inputMethodManager;
    private AttachUploadContract.Presenter attachUploadPresenter;
    /**
     * Becomes true when the answer-card grid asks for the next page and is cleared again in
     * onExamLoaded, so that while a request is in flight the repeated onScrolled calls don't
     * increment pageIndex more than once.
     */
    private boolean isLoadingMore;
    /**
     * Created in onCreate on the main thread, so its messages run on the main looper; onDestroy
     * sets it to null, after which sendToHandler drops any late upload or compression results.
     */
    private MyHandler handler10;
    private Dialog quitDialog;
    /**
     * Wall-clock seconds (milliseconds divided by 1000), recorded when the user presses Back or
     * submits, and sent with saved progress next to startTime.
     */
    private long endTime;
    /**
     * Screen width in pixels, taken in onCreate; compressAndUploadImage caps it at 1440 and uses
     * it as the maximum size for compressed images.
     */
    private int imageMaxSize;
    /**
     * Holds the subscription of the running countdown so that cancelCountdown can dispose it when
     * the screen pauses, a dialog opens or the guide is showing.
     */
    private Disposable countdownDisposable;
    private PoperChoicePic choicePicPopup;
    @BindView(R.id.rl_content) RelativeLayout rlContent;
    /**
     * Wall-clock seconds taken at the end of onCreate; submitExam subtracts it from endTime to get
     * the study duration it sends.
     */
    private long startTime;
    private SettingsPopupWindow settingsPopup;
    private Dialog errorReportDialog;
    /**
     * Compared with "1" in several places: when it equals "1", auto-saves on page change are
     * skipped and confirming the quit dialog finishes without committing answers.
     */
    private String quitFlag;
    /**
     * Mirrors the collect flag of the question currently shown, and decides whether the collect
     * button removes the question from the set or adds it.
     */
    private boolean isCollected;
    /**
     * Remembered by onCodeClick so that once an upload completes, insertUploadedImage knows which
     * item's image list receives the new URL; pendingImagePos is its partner.
     */
    private CHTrainExerciseAdapter.CodeViewHolder pendingCodeHolder;
    private DbContract.Presenter dbPresenter;
    private ExamineInfoDB examineInfoDb;
    private CHAnswerCardAdapter answerCardAdapter;
    /**
     * Updated by onPageSelected; the blank-answer, remove-wrong and collect actions all index the
     * question list with it, so it must stay within the loaded list.
     */
    private int currentPosition;
    /**
     * The paused position from the stored exam record; when it is nonzero, scrollToLastPosition
     * jumps there instead of to the record's current question.
     */
    private int pausePos = 0;

    private CHTrainExercisePresenter2 presenter = new CHTrainExercisePresenter2
            (this);

    private String examId = "";
    private String trainId = "";
    private CHTrainExerciseAdapter2 exerciseAdapter;
    /**
     * 1-based page number of the question list; it is incremented before initData to fetch the
     * next page and reset to 1 if it ever drops to zero or below.
     */
    private int pageIndex = 1;
    /**
     * False until the first progress result arrives, and it selects which request initData sends:
     * a progress request first, then detail requests for later pages.
     */
    private boolean isDataLoaded;
    /**
     * Total time allowed, in seconds, computed as the exam length in minutes times 60 in
     * applyExamTime.
     */
    private long totalTime;
    /**
     * Starts at 0 and is set to -1 on the first applyExamTime call, so remaining time and scroll
     * position are set up only once and later page loads only refresh the collect state.
     */
    private int timeInitState;
    private boolean isRedo;
    private int useTime;
    /**
     * Highest question number seen across all buildAnswerJson calls; it only grows and is sent as
     * a string with the final submit.
     */
    private int maxQuestionNumber = 0;
    /**
     * The last list the presenter delivered; an answer index that falls beyond the current
     * question list is resolved by scanning this list for a bean whose current_pos + 1 equals that
     * index.
     */
    private List<DataBean> dataBeans = new ArrayList<>();
    private boolean hasMore = false;
    private boolean fromCorrect = false;
    /**
     * Answer count at the time of the last save; auto-save fires once the live count is at least 5
     * higher, for example 3 at the last save and 8 now.
     */
    private int lastSavedCount;
    private boolean hasSubmitted = false;
    private boolean isGuideShowing = false;
    /**
     * Reset to false each time the quit dialog opens. The first tap on confirm commits answers and
     * sets it; a later tap commits again, shows loading and schedules finishRunnable two seconds
     * out.
     */
    private boolean confirmQuitPending = false;
    /**
     * The output URI handed to the camera app; onActivityResult reads it back, so it must stay set
     * between launching the camera and the result.
     */
    private Uri cameraImageUri;
    private static final int REQUEST_CAPTURE_IMAGE = 818;
    private String version = "";
    /**
     * Maps an upload id to the Attach returned for it; onUploadSuccess fills it and
     * insertUploadedImage reads it on the main thread.
     */
    private HashMap<String, Attach> uploadedAttachMap = new HashMap<>();
    private int pendingImagePos = -1;

    /**
     * Requested together through RxPermissions, whose single boolean is true only when every
     * permission in the array is granted.
     */
    String[] cameraPermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
    };
    private String userSubject = "";
    private String highFrequency = "";
    private String today = "";
    private int screenWidth;
    private int screenHeight;
    private String chapterId = "";
    private String courseName = "";
    private String currentQuestionId = "";
    /**
     * Seconds left on the countdown; every tick overwrites it, so restarting the timer resumes
     * from the last shown value, and saves report elapsed time as totalTime minus this.
     */
    private long remainingTime;

    /**
     * Posted with a two-second delay from the quit dialog and removed by onDestroy along with
     * every other pending callback on handler10.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            closeAndFinish();
        }
    };

    /**
     * Does nothing but show the offline state when there is no network. The first call asks for
     * progress (the wrong-answer or collected set), and the presenter's answer arrives in
     * onFirstPageLoaded or onNextPageLoaded, which set isDataLoaded. Later calls, made when
     * paging, fetch the detail for pageIndex directly.
     */
    private void initData() {
        if (!CheckUtils.isNetworkAvailable(this)) {
            UIUtils.showNetState(mvState, UIUtils.NetState.NOTCONNECTED, "无网络");
            return;
        }

        // Guards against a zero or negative page number, because the detail requests below pass
        // pageIndex as a 1-based page.
        if (pageIndex <= 0) {
            pageIndex = 1;
        }
        if (isDataLoaded) {
            if (fromCorrect) {
                presenter.fetchWrongDetail(isDataLoaded, highFrequency, userSubject,
                        dataBeans, version, trainId, pageIndex, 0);
            } else {
                presenter.fetchCollectDetail(isDataLoaded, today, userSubject,
                        dataBeans, version, trainId, pageIndex, 0);
            }
        } else {
            if (fromCorrect) {
                presenter.getWrongProgress(userSubject);
            } else {
                presenter.getCollectProgress(userSubject);
            }
        }
    }

    /**
     * Applies the stored day or night theme, reads the launch extras, and wires the pager, its
     * scroll and slide listeners and the keyboard listener. A theme value other than "day" or
     * "night" leaves the layout's own colors unchanged.
     */
    private void initView() {
        String model = CtoApplication.getInstance().getConfigPrefs
                ().getThemeMode();

        switch (model) {
            case "day":
                ViewUtils.setStatusBarColor(this, R.color.white, true);
                toolbars.setBackgroundColor(ContextCompat.getColor
                        (this, R.color.white));
                trainHomeTitle.setTextColor(ContextCompat.getColor(this, R
                        .color.color_666666));
                trainHomeBackImg.setImageResource(R.drawable.icon_back);
                ivSettings.setImageResource(R.drawable.icon_settings);
                timeClickNotice.setBackgroundResource(R.drawable
                        .shape_time_bg);
                ivTime.setImageResource(R.drawable.icon_time);
                testTime.setTextColor(ContextCompat.getColor(this, R.color
                        .color_5D636D));
                line.setVisibility(View.VISIBLE);
                ivFloat.setImageResource(R.drawable.answer_dot1);

                ivBottom2.setImageResource(R.drawable.ic_train_bottom2);
                ivBottom3.setImageResource(R.drawable.ic_train_bottom3);
                tvBottom1.setTextColor(ContextCompat.getColor(this, R
                        .color.color_666666));
                tvBottom2.setTextColor(ContextCompat.getColor(this, R
                        .color.color_666666));
                tvBottom3.setTextColor(ContextCompat.getColor(this, R
                        .color.color_666666));
                llBottomBg.setBackgroundColor(ContextCompat.getColor
                        (this, R.color.white));
                llBottomLine.setBackgroundColor(ContextCompat.getColor
                        (this, R.color.color_EBEBEB));
                ivBottom4.setImageResource(R.drawable
                        .ic_train_bottom4);
                tvBottom4.setTextColor(ContextCompat.getColor(this, R
                        .color.color_666666));
                ivBottom5.setImageResource(R.drawable
                        .ic_train_bottom5);
                tvBottom5.setTextColor(ContextCompat.getColor(this, R
                        .color.color_666666));
                break;
            case "night":
                ViewUtils.setStatusBarColor(this, R.color
                        .color_181818, false);
                toolbars.setBackgroundColor(ContextCompat.getColor
                        (this, R.color.color_181818));
                trainHomeTitle.setTextColor(ContextCompat.getColor(this, R
                        .color.color_78797B));
                trainHomeBackImg.setImageResource(R.drawable
                        .icon_back_night);
                ivSettings.setImageResource(R.drawable
                        .icon_settings_night);
                timeClickNotice.setBackgroundResource(R.drawable
                        .shape_time_night_bg);
                ivTime.setImageResource(R.drawable.icon_time_night);
                testTime.setTextColor(ContextCompat.getColor(this, R.color
                        .color_D2D3D5));
                line.setVisibility(View.GONE);
                ivFloat.setImageResource(R.drawable.answer_dot2);

                ivBottom2.setImageResource(R.drawable
                        .ic_train_bottom2_night);
                ivBottom3.setImageResource(R.drawable
                        .ic_train_bottom3_night);
                tvBottom1.setTextColor(ContextCompat.getColor(this, R
                        .color.color_B7B7B7));
                tvBottom2.setTextColor(ContextCompat.getColor(this, R
                        .color.color_B7B7B7));
                tvBottom3.setTextColor(ContextCompat.getColor(this, R
                        .color.color_B7B7B7));
                llBottomBg.setBackgroundColor(ContextCompat.getColor
                        (this, R.color.color_111214));
                llBottomLine.setBackgroundColor(ContextCompat.getColor
                        (this, R.color.color_2E2E2E));
                ivBottom4.setImageResource(R.drawable
                        .ic_train_bottom4_night);
                tvBottom4.setTextColor(ContextCompat.getColor(this, R
                        .color.color_B7B7B7));
                ivBottom5.setImageResource(R.drawable
                        .ic_train_bottom5_night);
                tvBottom5.setTextColor(ContextCompat.getColor(this, R
                        .color.color_B7B7B7));
                break;
        }

        // Screen size in pixels, read from the default display's metrics.
        WindowManager wm = (WindowManager)
                getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;

        screenHeight = dm.heightPixels;
        UIUtils.initDisplay(this);
        ViewUtils.dpToPx(this, 45.0F);
        // The launch extras decide the mode (fromCorrect), whether the timer starts at full length
        // (isRedo, default true) and how many seconds were already used (useTime).
        Intent intent = getIntent();
        examId = intent.getStringExtra("examId");
        trainId = intent.getStringExtra("trainId");
        isRedo = intent.getBooleanExtra("isRedo", true);
        useTime = intent.getIntExtra("useTime", 0);
        version = intent.getStringExtra("version");
        chapterId = intent.getStringExtra("chapterId");
        courseName = intent.getStringExtra("courseName");
        highFrequency = intent.getStringExtra("highFrequency");
        today = intent.getStringExtra("today");
        userSubject = intent.getStringExtra("userSubject");
        fromCorrect = intent.getBooleanExtra("fromCorrect", false);
        examId = userSubject;
        chapterId = intent.getStringExtra("chapterId");

        mvState.setRefreshListener(this);
        // The adapter receives examId as an int, 0 when it is empty; any other value must be a
        // decimal integer, or parseInt throws and onCreate fails.
        exerciseAdapter = new CHTrainExerciseAdapter2(this, TextUtils
                .isEmpty(examId) ? 0 : Integer.parseInt(examId));
        // A horizontal layout manager whose items fill the parent, together with PagerSnapHelper,
        // shows exactly one question per page and snaps the swipe to it.
        rvExam.setLayoutManager(new SpeedyLinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        rvExam.setAdapter(exerciseAdapter);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvExam);

        rvExam.addOnScrollListener(new SnapPageScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView
                                                     recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }

            // Runs once per settled page. It keeps currentPosition in sync, asks for the next page
            // when the last loaded item is selected, refreshes the collect and blank-answer
            // buttons, and stops any video left playing on the previous page.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                try {
                    currentPosition = position;
                    int itemCount = rvExam.getLayoutManager().getItemCount();
                    System.out.println("51CTO" + "--------" + "childCount-" +
                            itemCount + ":" + position);
                    // The pre-decrement compares against the last index: with 20 items, selecting
                    // position 19 moves pageIndex from 1 to 2 and loads more, but only while the
                    // presenter reports that more pages exist.
                    if (hasMore && position == --itemCount) {
                        pageIndex++;
                        initData();
                    }
                    updateCollectState(exerciseData, position);
                    updateBlankAnswerButton(exerciseData, position);

                    hideKeyboard();

                    int doneNum = AnswerManage.getInstance().countAnswers();
                    // Auto-saves once at least five answers have been added since the last save,
                    // unless quitFlag is "1".
                    if (doneNum - lastSavedCount >= 5) {
                        if (TextUtils.isEmpty(quitFlag) || !"1".equals
                                (quitFlag)) {
                            autoSaveProgress();
                        }
                    }
                    Jzvd.releaseAllVideos();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Overscroll at either end of the pager: past the first question a toast is shown when
        // more than one question exists; past the last question the answer card opens and answers
        // are saved if the threshold is met.
        rvExam.setSlideListener(new MyRecycleView.SlideListener() {
            @Override
            public void onStartReached() {
                if (exerciseAdapter.getItemCount() > 1) {
                    CtoApplication.getInstance().showCenterToast("当前是第一道题哦~");
                }
            }

            @Override
            public void onEndReached() {
                try {
                    showAnswerCardDialog();
                    autoSaveIfNeeded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTopReached() {
            }

            @Override
            public void onBottomReached() {
            }
        });
        // Any horizontal movement closes the soft keyboard so that it doesn't stay over the next
        // question.
        rvExam.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideKeyboard();
            }
        });

        exerciseAdapter.setSingleItemClickListener(this);
        exerciseAdapter.setImageClickListener(this);

        // The remove-from-wrong-set button appears only in wrong-answer mode, where the
        // blank-answer button is hidden as well; updateBlankAnswerButton keeps it hidden there on
        // every page change.
        if (fromCorrect) {
            llBottom4.setVisibility(View.VISIBLE);
            llBottom5.setVisibility(View.GONE);
        } else {
            llBottom4.setVisibility(View.GONE);
        }

        try {
            // Both keyboard callbacks set the shared static flag Constant.sExerciseKeyboardShow
            // and then rebind the item at the first fully visible position, but only when its view
            // type is 3.
            SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener
                    .OnSoftKeyBoardChangeListener() {
                @Override
                public void onKeyboardHidden(int softKeyboardHeight) {
                    Constant.sExerciseKeyboardShow = false;
                    int firstVisiblePosition = ((LinearLayoutManager) rvExam
                            .getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    int itemViewType = exerciseAdapter.getViewType
                            (firstVisiblePosition);
                    if (itemViewType == 3) {
                        exerciseAdapter.notifyItemChanged
                                (firstVisiblePosition);
                    }
                }

                @Override
                public void onKeyboardShown(int softKeyboardHeight) {
                    Constant.sExerciseKeyboardShow = true;
                    int firstVisiblePosition = ((LinearLayoutManager) rvExam
                            .getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    int itemViewType = exerciseAdapter.getViewType
                            (firstVisiblePosition);
                    if (itemViewType == 3) {
                        exerciseAdapter.notifyItemChanged
                                (firstVisiblePosition);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the settings popup only if it exists and is showing, so it is safe to call from
     * the popup's own dismiss listener.
     */
    private void dismissSettingsPopup() {
        if (settingsPopup != null && settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        }
    }

    /**
     * Closes the quit and loading dialogs before finishing; finishRunnable calls it, and so does
     * the quit flow when no handler is left.
     */
    private void closeAndFinish() {
        try {
            if (quitDialog != null) {
                quitDialog.dismiss();
            }
            dismissDialog(loadingDialog);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a bottom sheet, half the screen tall, with an 8-column grid of question numbers. The
     * countdown is stopped while the sheet is open and restarted by its dismiss listener, so time
     * spent reviewing the card is not counted.
     */
    private void showAnswerCardDialog() {
        try {
            hideKeyboard();

            cancelCountdown();

            answerCardDialog = new Dialog(this, R.style
                    .Theme_BottomDialogStyle);
            View contentView = LayoutInflater.from(this).inflate(R.layout
                    .ch_dialog_answer_card_layout, null);
            final LinearLayout llAnswerCard = (LinearLayout) contentView
                    .findViewById(R.id
                    .ll_answer_card);
            RelativeLayout rlHeader = (RelativeLayout) contentView.findViewById
                    (R.id.rl_header);
            LinearLayout mode1Layout = (LinearLayout) contentView
                    .findViewById(R.id
                    .ll_mode1);
            LinearLayout mode2Layout = (LinearLayout) contentView
                    .findViewById(R.id
                    .ll_mode2);
            TextView countRight = (TextView) contentView.findViewById(R.id

                    .tv_right);
            TextView countError = (TextView) contentView.findViewById(R.id

                    .tv_error);
            TextView tvQuestion = (TextView) contentView.findViewById(R.id

                    .tv_question);
            TextView tvHasAnswer = (TextView) contentView.findViewById(R.id

                    .tv_has_answer);
            TextView tvZhuguan = (TextView) contentView.findViewById(R.id

                    .tv_zhuguan);
            ImageView ivQuestion = (ImageView) contentView.findViewById(R.id
                    .iv_question);

            RecyclerView rvExamNum = (RecyclerView) contentView.findViewById(R
                    .id.rv_exam_num);
            ImageView ivRight = (ImageView) contentView.findViewById(R.id

                    .iv_day_right);
            ImageView ivError = (ImageView) contentView.findViewById(R.id

                    .iv_day_wrong);
            TextView tvSubmit = (TextView) contentView.findViewById(R.id

                    .tv_submit);

            // The submit button's height and bottom margin are set in dp units, converted to
            // pixels for the current screen density.
            LinearLayout.LayoutParams layoutParams = (LinearLayout
                    .LayoutParams) tvSubmit.getLayoutParams();
            layoutParams.height = DisplayUtil.dip2px(this, 40.0F);
            layoutParams.bottomMargin = DisplayUtil.dip2px(this, 18.0F);
            ViewUtils.setBackgroundResByTheme(ivRight, R.drawable
                    .circle_green_drawable_day, R.drawable
                    .circle_green_drawable);
            ViewUtils.setBackgroundResByTheme(ivError, R.drawable
                    .circle_red_drawable_day, R.drawable
                    .circle_red_drawable);

            ViewUtils.setBackgroundColorByTheme(this, llAnswerCard, R
                    .color.color_ECF0F7, R.color.color_111214);
            ViewUtils.setBackgroundColorByTheme(this, rlHeader, R
                    .color.white, R.color.color_272A2E);
            ViewUtils.setTextColorByTheme(this, countRight, R.color
                    .primary_text, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, countError, R.color
                    .primary_text, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, tvQuestion, R.color
                    .primary_text, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, tvHasAnswer, R.color
                    .primary_text, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, tvZhuguan, R.color
                    .primary_text, R.color.color_D2D3D5);
            ViewUtils.setBackgroundResByTheme(ivQuestion, R.drawable
                    .circle_answer_choice_black, R.drawable
                    .circle_answer_choice_night);

            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)
                    contentView.findViewById(R.id.common_swiperefresh);
            // The layout's swipe-to-refresh is turned off; paging in the card is driven by the
            // grid's scroll listener below.
            swipeRefresh.setEnabled(false);

            answerCardDialog.setContentView(contentView);
            Window window = answerCardDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            answerCardDialog.setCanceledOnTouchOutside(true);
            // Window attributes are written after show(), so the full-width, half-height size is
            // applied to the window that was just created for the dialog.
            answerCardDialog.show();

            WindowManager.LayoutParams layoutParam = window.getAttributes();
            layoutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParam.height = ViewUtils.getScreenHeight(this) / 2;
            window.setAttributes(layoutParam);

            answerCardDialog.setOnDismissListener(new DialogInterface
                    .OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startCountdown();
                }
            });

            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    handleSubmitClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The grid reads the same list object the pager uses, so a page appended by
            // onExamLoaded shows up after notifyDataSetChanged. If exerciseData is still null,
            // this line throws and the catch leaves the card partly set up.
            answerCardAdapter = new CHAnswerCardAdapter
                    (this, exerciseData.getQuestion().getData());

            GridLayoutManager manager = new GridLayoutManager(this, 8);
            rvExamNum.setLayoutManager(manager);

            rvExamNum.setAdapter(answerCardAdapter);

            answerCardAdapter.setItemClickListener(this);
            rvExamNum.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView,
                                       int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        int childCount = manager.getChildCount();
                        int itemCount = manager.getItemCount();
                        int firstVisibleItemPosition = manager
                                .findFirstVisibleItemPosition();
                        // Loads the next page once the visible cells reach the end of the loaded
                        // list: for example 16 cells on screen starting at index 8 with 24 items
                        // gives 16 + 8 >= 24, which triggers the load.
                        if (!isLoadingMore && hasMore && (childCount +
                                firstVisibleItemPosition) >= itemCount) {
                            isLoadingMore = true;
                            pageIndex++;
                            initData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Constant.mMode selects which of the two summary layouts the card shows.
            if (Constant.mMode) {
                mode1Layout.setVisibility(View.GONE);
                mode2Layout.setVisibility(View.VISIBLE);
            } else {
                mode1Layout.setVisibility(View.VISIBLE);
                mode2Layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissChoicePicPopup() {
        if (choicePicPopup != null) {
            choicePicPopup.dismiss();
        }
    }

    /**
     * Asks whether to remove the current question from the wrong-answer set. On confirm it sends
     * the question id as a one-element JSON array, such as ["123"] for id 123, or an empty string
     * when no current id is known, together with trainId.
     */
    private void showRemoveWrongDialog() {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_answer_card);
            LinearLayout ll_dialog = (LinearLayout) dialog.findViewById(R.id
                    .ll_dialog);
            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) dialog.findViewById(R.id
                    .tv_content);
            TextView tv_submit = (TextView) dialog.findViewById(R.id
                    .tv_submit);
            TextView tv_cancel = (TextView) dialog.findViewById(R.id
                    .tv_cancel);

            ViewUtils.setBackgroundResByTheme(ll_dialog, R.drawable
                    .corner_white_bg, R.drawable.shape_dialog_night_bg);
            ViewUtils.setBackgroundResByTheme(tv_submit, R.drawable
                    .shape_answer_submit_bg, R.drawable
                    .shape_answer_submit_night_bg);
            ViewUtils.setBackgroundResByTheme(tv_cancel, R.drawable
                    .shape_answer_cancel_bg, R.drawable
                    .shape_answer_cancel_night_bg);
            ViewUtils.setTextColorByTheme(this, tv_title, R.color
                    .black_333333, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, tv_content, R.color
                    .color_555555, R.color.color_B7B7B7);

            tv_title.setText("温馨提示");
            tv_content.setText("是否将该题从错题集移除？");
            tv_submit.setText("是");
            tv_cancel.setText("否");

            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        String optionCode = "";
                        if (!TextUtils.isEmpty(currentQuestionId)) {
                            List<String> questionIds = new ArrayList<>();
                            questionIds.add(currentQuestionId);
                            Gson gson = new Gson();
                            optionCode = gson.toJson(questionIds);
                        }
                        presenter.removeWrong(optionCode, trainId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts down one second at a time from remainingTime. interval emits 0, 1, 2 and so on, take
     * keeps startValue + 1 of them, and map turns each n into startValue − n, so a start of 3
     * shows 3, 2, 1, 0 and then completes. When nothing is left, no timer starts and the display
     * is left as it is.
     */
    private void startCountdown() {
        // counts down from the value remaining when the countdown starts
        final long startValue = remainingTime;
        if (startValue > 0) {
            Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .take(startValue + 1L)
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(Long aLong) throws Exception {
                            return startValue - aLong;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The disposable is stored for cancelCountdown and also registered
                            // with addDisposable.
                            countdownDisposable = d;
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(Long aLong) {
                            remainingTime = aLong;
                            testTime.setText(formatTime(aLong));
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    private void showImagePreview(String url) {
        new ImgPopupWindow(this, url).show(rootView);
    }

    /**
     * Runs on the main thread after an upload succeeds. It appends the uploaded URL to the pending
     * item's image adapter, stores the adapter's whole list as the text answer for that position,
     * and persists the list as JSON. Nothing happens when no holder is pending or the id has no
     * stored Attach.
     */
    private void insertUploadedImage(String id) {
        if (pendingCodeHolder != null) {
            TrainExerciseImgAdapter tAdapter = (TrainExerciseImgAdapter)
                    pendingCodeHolder.rvImgs.getAdapter();

            Attach attach = uploadedAttachMap.get(id);

            if (attach != null) {
                Logger.log(Logger.Level.DEBUG, "url:" + attach
                        .getUrl());
                tAdapter.addData(attach.getUrl());
                AnswerManage.getInstance().putTextAnswer
                        (pendingImagePos, tAdapter.getData());

                String json = new Gson().toJson(tAdapter.getData());
                Logger.log(Logger.Level.DEBUG, "insertImage---imgs:" +
                        json);
                DataBean dataBean = exerciseAdapter.getItem(pendingImagePos);
                saveImageAnswer(dataBean, TextUtils.isEmpty(examId) ? 0 :
                        Integer.parseInt(examId), json, pendingImagePos);
            }
        }
    }

    /**
     * Saves only the answers not yet committed. The fields are the same as in autoSaveProgress,
     * but the save*Progress presenter calls are used instead. done is the number of entries in the
     * JSON, positions are 1-based, and studyTime is totalTime − remainingTime, for example 1800 −
     * 1500 = 300 seconds.
     */
    private void commitExamData() {
        try {
            String total = "" + exerciseData.getExamine()
                    .getTotal_question();
            int currentPos = getCurrentItemPosition();
            String data = buildUncommittedAnswerJson();
            List<CEQuestionInfo> answerInfo = new Gson().fromJson
                    (data, new TypeToken<List<CEQuestionInfo>>() {
                    }.getType());
            Logger.d("answer:" + data);
            Logger.d("currentPos:" + currentPos);

            String done = "" + answerInfo.size();
            DataBean bean = exerciseData.getQuestion().getData().get
                    (currentPos);
            String currentId = "" + bean.getQuestion_id();
            long studyTime = totalTime - remainingTime;

            String userId = CtoApplication.getInstance().getNormalPrefs
                    ().getUserId();
            // The user id falls back to a fixed placeholder when preferences hold none, so the
            // request always carries a value.
            if (TextUtils.isEmpty(userId)) {
                userId = "unknow";
            }

            if (fromCorrect) {
                presenter.saveWrongProgress(trainId, examId, total, done, data,
                        String.valueOf(getCurrentItemPosition() + 1),
                        "1", currentId, String.valueOf(getCurrentItemPosition
                                () + 1), "" + studyTime, "" + startTime, ""
                                + endTime, version, userId);
            } else {
                presenter.saveCollectProgress(trainId, examId, total, done, data,
                        String.valueOf(getCurrentItemPosition() + 1),
                        "1", currentId, String.valueOf(getCurrentItemPosition
                                () + 1), "" + studyTime, "" + startTime, ""
                                + endTime, version, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The periodic save behind page changes, the answer card and the first load. It builds the
     * uncommitted-answer JSON and calls saveWrongExamData or saveCollectExamData. A missing exam,
     * empty data or any other exception is caught, and the save is skipped.
     */
    private void autoSaveProgress() {
        try {
            String total = "" + exerciseData.getExamine()
                    .getTotal_question();
            int currentPos = getCurrentItemPosition();
            // findFirstVisibleItemPosition returns −1 when the pager has no laid-out children, so
            // the position is clamped to 0 before indexing the question list.
            if (currentPos < 0) {
                currentPos = 0;
            }
            String data = buildUncommittedAnswerJson();
            List<CEQuestionInfo> answerInfo = new Gson().fromJson
                    (data, new TypeToken<List<CEQuestionInfo>>() {
                    }.getType());
            Logger.d("answer:" + data);
            Logger.d("currentPos:" + currentPos);

            String done = "" + answerInfo.size();
            DataBean bean = exerciseData.getQuestion().getData().get
                    (currentPos);
            String currentId = "" + bean.getQuestion_id();
            long studyTime = totalTime - remainingTime;

            String userId = CtoApplication.getInstance().getNormalPrefs
                    ().getUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = "unknow";
            }

            if (fromCorrect) {
                presenter.saveWrongExamData(trainId, examId, total, done, data,
                        String.valueOf(getCurrentItemPosition() + 1),
                        "1", currentId, String.valueOf(getCurrentItemPosition
                                () + 1), "" + studyTime, "" + startTime, ""
                                + endTime, version, userId);
            } else {
                presenter.saveCollectExamData(trainId, examId, total, done, data,
                        String.valueOf(getCurrentItemPosition() + 1),
                        "1", currentId, String.valueOf(getCurrentItemPosition
                                () + 1), "" + studyTime, "" + startTime, ""
                                + endTime, version, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the activity is finishing or, from API 17, already destroyed, because a
     * popup cannot be shown on a dead window. The popup is created once and reused; the anonymous
     * subclass supplies this activity as its host.
     */
    private void showPicChoicePopup() {

        if (isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES
                .JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }

        if (choicePicPopup == null) {

            choicePicPopup = new PoperChoicePic(this) {

                @Override
                public Activity getActivity() {
                    return CHTrainExerciseActivity2.this;
                }
            };
        }

        choicePicPopup.setChoiceItemListener(this);
        choicePicPopup.show(rootView);
    }

    /**
     * The answer JSON is built, and loadExamDetail runs, on an IO thread; back on the main thread
     * the submit is recorded and sent through saveAnswerProgress.
     */
    private void submitExam() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter)
                    throws Exception {
                String s = buildAnswerJson();
                emitter.onNext(s);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(@NonNull String answerJson) throws Exception {
                        Logger.log(Logger.Level.DEBUG, "currentThreadName:"
                                + Thread.currentThread().getName() + "---Id" +
                                ":" + Thread.currentThread().getId());
                        loadExamDetail();
                        return answerJson;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String answerJson) {
                        hasSubmitted = true;
                        // Study time is whole seconds since onCreate; a result of 0 is sent as
                        // "1", so the submitted duration is never zero.
                        endTime = System.currentTimeMillis() / 1000;
                        long studyTime = endTime - startTime;
                        Logger.log(Logger.Level.DEBUG, "onNext--totalTime:" +
                                totalTime + "--currentTime:" + remainingTime +
                                "--studyTime:" + studyTime + "--s:" + answerJson);
                        showLoadingWithMessage("提交数据");
                        saveAnswerProgress(userSubject, studyTime == 0 ? "1" :
                                        "" + studyTime, "1",
                                answerJson);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log(Logger.Level.DEBUG, "onError---e:" + e
                                .toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void dismissUploadDialog() {
        dismissDialog(loadingDialog);
    }

    /**
     * Shows the camera/gallery chooser only when both permissions are granted; otherwise it shows
     * the permission-refused message.
     */
    private void requestCameraPermission() {
        new RxPermissions(this).request(cameraPermissions)
                .subscribe((Consumer<Boolean>) b -> {
                    if (b) {
                        showPicChoicePopup();
                    } else {
                        showErrorToast(-1, getString(R
                                .string.permission_refuse_tips));
                    }
                });
    }

    /**
     * Prepares a timestamp-named .jpg under the app's image folder for the camera to write into,
     * and returns null when external storage is not mounted, which makes onChooseFromCamera skip
     * the launch. The empty .nomedia file is the Android convention that keeps the media scanner
     * from indexing the folder.
     */
    private File createImageFile() throws IOException {
        if (Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED)) {
            File folder = new File(Constant.IMAGE_HEAD_FILE_PATH);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File nomedia = new File(Constant.IMAGE_HEAD_FILE_PATH + ".nomedia");
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }

            File imgFile = new File(Constant.IMAGE_HEAD_FILE_PATH + System
                    .currentTimeMillis() + ".jpg");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cameraImageUri = Uri.fromFile(imgFile);
            }
            return imgFile;
        }
        return null;
    }

    /**
     * Builds the full answer list for the final submit in three passes over AnswerManage: chosen
     * options (tree sets), list answers, then text-only answers that have no list entry. An index
     * inside the loaded question list is read directly; any other index is matched against
     * dataBeans through current_pos + 1. The result is sorted by question number and updates
     * maxQuestionNumber.
     */
    private String buildAnswerJson() {
        List<CEQuestionInfo> infoList = new ArrayList<>();
        try {
            HashMap<Integer, TreeSet<String>> answerMap =
                    AnswerManage.getInstance().getTreeAnswers();
            Iterator<Integer> iterator = answerMap.keySet().iterator();

            while (iterator.hasNext()) {
                int index = iterator.next();
                if (index < exerciseData.getQuestion().getData().size()) {
                    DataBean dataBean = exerciseData.getQuestion().getData().get
                            (index);

                    CEQuestionInfo info = new CEQuestionInfo();
                    info.setId(dataBean.getQuestion_id());
                    info.setQuestion_type(dataBean.getQuestion_type());
                    info.setAnswer_type(dataBean.getAnswer_type());

                    // The TreeSet is copied into a list, so the options are sent in the set's
                    // sorted order.
                    info.setAnswer(new ArrayList<>((Collection) answerMap.get(index)));

                    info.setNumber(dataBean.getCurrent_pos() + 1);

                    info.setDone(true);

                    infoList.add(info);
                } else {
                    for (int i = 0; i < dataBeans.size(); i++) {
                        DataBean dataBean = dataBeans.get(i);
                        if (index == dataBean.getCurrent_pos() + 1) {

                            CEQuestionInfo info = new CEQuestionInfo();
                            info.setId(dataBean.getQuestion_id());
                            info.setQuestion_type(dataBean.getQuestion_type());
                            info.setAnswer_type(dataBean.getAnswer_type());

                            info.setAnswer(new ArrayList<>((Collection) answerMap
                                    .get(index)));

                            info.setNumber(dataBean.getCurrent_pos() + 1);

                            info.setDone(true);

                            infoList.add(info);
                        }
                    }
                }
            }

            HashMap<Integer, List<String>> answerListMap =
                    AnswerManage.getInstance().getListAnswers();
            Iterator<Integer> iterator2 = answerListMap.keySet().iterator();
            while (iterator2.hasNext()) {
                int index = iterator2.next();
                if (index < exerciseData.getQuestion().getData().size()) {
                    DataBean dataBean = exerciseData.getQuestion()
                            .getData().get(index);
                    int question_type = dataBean.getQuestion_type();
                    int answer_type = dataBean.getAnswer_type();

                    CEQuestionInfo info = new CEQuestionInfo();
                    info.setId(dataBean.getQuestion_id());
                    info.setQuestion_type(question_type);
                    info.setAnswer_type(answer_type);
                    info.setNumber(dataBean.getCurrent_pos() + 1);
                    info.setDone(true);

                    // Questions of type 4 are sent only when every list entry is non-empty;
                    // otherwise the question is left out of the submit.
                    if (question_type == 4) {
                        if (StringUtils.hasNoEmptyItems(answerListMap
                                .get(index))) {
                            info.setAnswer(new ArrayList<>(answerListMap
                                    .get(index)));
                            infoList.add(info);
                        }
                    } else {
                        Gson gson = new Gson();
                        // Newlines are replaced in the serialized form: "a\nb" is written by Gson
                        // as a backslash followed by n, the regex matches that pair, and parsing
                        // it back yields "a<br/>b".
                        String s = gson.toJson(answerListMap
                                .get(index)).replaceAll("\\\\n", "<br/>");
                        List<String> answer = gson.fromJson(s,
                                new TypeToken<List<String>>() {
                                }.getType());
                        if (answer != null) {
                            info.setAnswer(new ArrayList<>(answer));
                        }
                        HashMap<Integer, List<String>> textAnswerMap =
                                AnswerManage.getInstance().getTextAnswers();
                        if (textAnswerMap.get(index) != null) {
                            info.setAnswer_arr(textAnswerMap.get(index));
                        }
                        infoList.add(info);
                    }
                } else {
                    for (int i = 0; i < dataBeans.size(); i++) {
                        DataBean dataBean = dataBeans.get(i);
                        if (index == dataBean.getCurrent_pos() + 1) {
                            int question_type = dataBean.getQuestion_type();
                            int answer_type = dataBean.getAnswer_type();

                            CEQuestionInfo info = new CEQuestionInfo();
                            info.setId(dataBean.getQuestion_id());
                            info.setQuestion_type(question_type);
                            info.setAnswer_type(answer_type);
                            info.setNumber(dataBean.getCurrent_pos() + 1);
                            info.setDone(true);

                            if (question_type == 4) {
                                if (StringUtils.hasNoEmptyItems(answerListMap
                                        .get(index))) {
                                    info.setAnswer(new ArrayList<>(answerListMap
                                            .get(index)));
                                    infoList.add(info);
                                }
                            } else {
                                Gson gson = new Gson();
                                String s = gson.toJson(answerListMap
                                        .get(index)).replaceAll("\\\\n", "<br/>");
                                List<String> answer = gson.fromJson(s,
                                        new TypeToken<List<String>>() {
                                        }.getType());
                                if (answer != null) {
                                    info.setAnswer(new ArrayList<>(answer));
                                }
                                HashMap<Integer, List<String>> textAnswerMap =
                                        AnswerManage.getInstance().getTextAnswers();
                                if (textAnswerMap.get(index) != null) {
                                    info.setAnswer_arr(textAnswerMap.get(index));
                                }
                                infoList.add(info);
                            }
                        }
                    }
                }
            }

            HashMap<Integer, List<String>> textAnswerMap =
                    AnswerManage.getInstance().getTextAnswers();
            Iterator<Integer> iterator3 = textAnswerMap.keySet().iterator();
            while (iterator3.hasNext()) {
                int index = iterator3.next();
                if (index < exerciseData.getQuestion().getData().size()) {
                    // A text answer is sent on its own only when the question has no list answer;
                    // otherwise the second pass has already put it in answer_arr.
                    if (answerListMap.get(index) == null ||
                            answerListMap.get(index).size() == 0) {
                        DataBean dataBean = exerciseData.getQuestion()
                                .getData().get(index);
                        CEQuestionInfo info = new CEQuestionInfo();
                        info.setId(dataBean.getQuestion_id());
                        info.setQuestion_type(dataBean.getQuestion_type());
                        info.setAnswer_type(dataBean.getAnswer_type());
                        info.setNumber(dataBean.getCurrent_pos() + 1);
                        info.setAnswer_arr(textAnswerMap.get(index));
                        info.setDone(true);
                        infoList.add(info);
                    }
                } else {
                    for (int i = 0; i < dataBeans.size(); i++) {
                        DataBean dataBean = dataBeans.get(i);
                        if (index == dataBean.getCurrent_pos() + 1 &&
                                (answerListMap.get(index) == null ||
                                        answerListMap.get(index).size() ==
                                                0)) {
                            CEQuestionInfo info = new CEQuestionInfo();
                            info.setId(dataBean.getQuestion_id());
                            info.setQuestion_type(dataBean.getQuestion_type());
                            info.setAnswer_type(dataBean.getAnswer_type());
                            info.setNumber(dataBean.getCurrent_pos() + 1);
                            info.setAnswer_arr(textAnswerMap.get(index));
                            info.setDone(true);
                            infoList.add(info);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CtoApplication.getInstance().showCenterToast(e.getMessage());
        }

        computeMaxQuestionNumber(infoList);
        sortByNumber(infoList);

        Gson gson = new Gson();
        String result = gson.toJson(infoList);
        return result;

    }

    /**
     * Passes the parsed exam id to the presenter's onPositionChanged; a parse failure or any other
     * exception is caught here so the Rx chains that call this keep going.
     */
    private void loadExamDetail() {
        try {
            presenter.onPositionChanged(TextUtils.isEmpty(examId) ? 0 : Integer
                    .parseInt(examId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entered through onSubmitConfirmed. On an IO thread it runs loadExamDetail and emits true; on
     * the main thread it opens CHResultActivity with userSubject as the section id, then finishes.
     * The loading dialog is dismissed on both completion and error.
     */
    private void submitAndOpenResult() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws
                    Exception {
                loadExamDetail();
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(CHTrainExerciseActivity2
                                    .this, CHResultActivity.class);
                            intent.putExtra("sectionId", userSubject);
                            intent.putExtra("courseName", courseName);
                            intent.putExtra("fromCorrect", fromCorrect);
                            startActivity(intent);
                            CtoApplication.getInstance().showCenterToast("提交成功");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog(loadingDialog);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog(loadingDialog);
                    }
                });
    }

    /**
     * Returns the first visible pager index, which is −1 when nothing is laid out; callers that
     * index the question list with it rely on their catch blocks for that case.
     */
    private int getCurrentItemPosition() {
        return ((LinearLayoutManager) rvExam.getLayoutManager())
                .findFirstVisibleItemPosition();
    }

    /**
     * Shows the training guide once for the "train_guide" label (setShowCounts(1)). While the
     * guide is on screen the countdown is stopped and afterwards restarted, but only for timed
     * exams, where totalTime is nonzero.
     */
    private void showTrainGuide() {
        int bgColor = getResources().getColor(R.color.train_guide_bg);
        GuidePage trainGuide = GuidePage.newInstance()
                .setLayoutRes(R.layout.layout_train_guide, new int[0])
                .setBackgroundColor(bgColor);
        NewbieGuide.with(this)
                .setLabel("train_guide")
                .setShowCounts(1)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        isGuideShowing = true;
                        if (totalTime != 0) {
                            cancelCountdown();
                        }
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        isGuideShowing = false;
                        if (totalTime != 0) {
                            startCountdown();
                        }
                    }
                })
                .addGuidePage(trainGuide)
                .show();
    }

    /**
     * Compares the answer count with the number of questions loaded so far, not with the exam
     * total, so with more pages still to load it can report true early.
     */
    private boolean isAllQuestionsDone() {
        int doneNum = AnswerManage.getInstance().countAnswers();
        return doneNum == exerciseData.getQuestion().getData().size();
    }

    /**
     * Marks the current question's blank answer as shown and rebinds only that page; an
     * out-of-range currentPosition is caught.
     */
    private void showBlankAnswer() {
        try {
            if (exerciseData != null && exerciseData.getQuestion() != null &&
                    exerciseData.getQuestion().getData() != null &&
                    exerciseData.getQuestion().getData().size() > 0) {
                DataBean bean = exerciseData.getQuestion().getData().get
                        (currentPosition);
                bean.setBlankShow("1");
                exerciseAdapter.notifyItemChanged(currentPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the field to null after disposing lets a later startCountdown register a fresh
     * subscription.
     */
    private void cancelCountdown() {
        if (countdownDisposable != null && !countdownDisposable
                .isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    /**
     * Only the first attached child of the pager is searched for a video_player view, and the
     * start button is clicked only when the player's state equals 5.
     */
    private void pauseVideo() {
        try {
            View view = rvExam.getChildAt(0).findViewById(R.id
                    .video_player);
            if (view != null && view instanceof Jzvd) {
                Jzvd jzvd = (Jzvd) view;
                if (jzvd.state == 5) {
                    jzvd.startButton.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves when every loaded question is answered, or when at least five answers were added since
     * the last save, for example 10 answered against a last save at 5.
     */
    private void autoSaveIfNeeded() {
        try {
            int doneNum = AnswerManage.getInstance().countAnswers();
            boolean isAllDone = isAllQuestionsDone();

            if (isAllDone || doneNum - lastSavedCount >= 5) {
                System.out.println("51CTO------" + "isAllDone--" +
                        "doneNum-mLastSave>=5-");
                autoSaveProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the status bar white with light mode turned off; a failure is caught so that onCreate
     * continues.
     */
    private void initSystemBar() {
        try {
            SystemBarHelper.setStatusBarDarkMode(this, false);
            SystemBarHelper.tintStatusBar(this,
                    getResources().getColor(R.color.white), 1.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With quitFlag "1" it closes the quit dialog and finishes without saving; otherwise it
     * commits the uncommitted answers and leaves the closing to the caller.
     */
    private void confirmQuit() {
        try {
            if (!TextUtils.isEmpty(quitFlag) && "1".equals(quitFlag)) {
                quitDialog.dismiss();
                finish();
            } else {
                commitExamData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in order: network, login, then answer count. Submitting is allowed when every
     * loaded question is answered or at least one is; with zero answers only a toast appears.
     */
    private void handleSubmitClick() {
        try {
            if (isNetworkConnected()) {
                if (Constant.isLogin()) {
                    if (isAllQuestionsDone()) {
                        submitExam();
                    } else {
                        int doneNum = AnswerManage
                                .getInstance().countAnswers();
                        if (doneNum == 0) {
                            CtoApplication.getInstance().showCenterToast("未进行" +
                                    "作答，请作答后提交！");
                        } else {
                            submitExam();
                        }
                    }
                } else {
                    CtoApplication.getInstance().showCenterToast("未登录");
                }
            } else {
                CtoApplication.getInstance().showToastRes(R.string
                        .network_not_connected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the presenter whether the current question already has corrections on record, showing a
     * loading dialog meanwhile; the reply comes to onCorrectionCheckResult, which picks the dialog
     * to open.
     */
    private void requestCorrectErrCount() {
        if (exerciseData != null && exerciseData.getQuestion() != null
                && exerciseData.getQuestion().getData() != null
                && exerciseData.getQuestion().getData().size() > 0) {
            if (isNetworkConnected()) {
                int currentPos = getCurrentItemPosition();
                DataBean questionInfo = exerciseData
                        .getQuestion().getData().get(currentPos);
                String currentId = "" + questionInfo.getQuestion_id();
                showLoading2();
                presenter.canSubmitError(currentId, currentPos);
            } else {
                CtoApplication.getInstance().showToastRes(R.string
                        .network_not_connected);
            }
        }
    }

    /**
     * Same three passes as buildAnswerJson, plus the question index and confirmed flag on each
     * entry. Beans whose isCommitted() is 1 are left out, so repeated auto-saves send only new
     * work. No sorting and no maxQuestionNumber update happen here.
     */
    private String buildUncommittedAnswerJson() {
        List<CEQuestionInfo> infoList = new ArrayList<>();
        try {
            HashMap<Integer, TreeSet<String>> answerMap =
                    AnswerManage.getInstance().getTreeAnswers();
            Iterator<Integer> iterator = answerMap.keySet().iterator();

            while (iterator.hasNext()) {
                int index = iterator.next();
                if (index < exerciseData.getQuestion().getData().size()) {
                    DataBean dataBean = exerciseData.getQuestion().getData().get
                            (index);
                    CEQuestionInfo info = new CEQuestionInfo();
                    info.setId(dataBean.getQuestion_id());
                    info.setQuestion_type(dataBean.getQuestion_type());
                    info.setAnswer_type(dataBean.getAnswer_type());
                    info.setAnswer(new ArrayList<>((Collection) answerMap.get(index)));
                    info.setNumber(dataBean.getCurrent_pos() + 1);
                    info.setQindex(dataBean.getIndex());
                    info.setSa(dataBean.isHasConfirmed());

                    info.setDone(true);
                    if (dataBean.isCommitted() != 1) {
                        infoList.add(info);
                    }
                } else {
                    for (int i = 0; i < dataBeans.size(); i++) {
                        DataBean dataBean = dataBeans.get(i);
                        if (index == dataBean.getCurrent_pos() + 1) {

                            CEQuestionInfo info = new CEQuestionInfo();
                            info.setId(dataBean.getQuestion_id());
                            info.setQuestion_type(dataBean.getQuestion_type());
                            info.setAnswer_type(dataBean.getAnswer_type());

                            info.setAnswer(new ArrayList<>
                                    ((Collection) answerMap.get(index)));

                            info.setNumber(dataBean.getCurrent_pos() + 1);
                            info.setQindex(dataBean.getIndex());
                            info.setSa(dataBean.isHasConfirmed());

                            info.setDone(true);

                            if (dataBean.isCommitted() != 1) {
                                infoList.add(info);
                            }
                        }
                    }
                }
            }

            HashMap<Integer, List<String>> answerListMap =
                    AnswerManage.getInstance().getListAnswers();
            Iterator<Integer> iterator2 = answerListMap.keySet().iterator();
            while (iterator2.hasNext()) {
                int index = iterator2.next();
                if (index < exerciseData.getQuestion().getData().size()) {
                    DataBean dataBean = exerciseData.getQuestion()
                            .getData().get(index);
                    int question_type = dataBean.getQuestion_type();
                    int answer_type = dataBean.getAnswer_type();

                    CEQuestionInfo info = new CEQuestionInfo();
                    info.setId(dataBean.getQuestion_id());
                    info.setQuestion_type(question_type);
                    info.setAnswer_type(answer_type);
                    info.setNumber(dataBean.getCurrent_pos() + 1);
                    info.setQindex(dataBean.getIndex());
                    info.setSa(dataBean.isHasConfirmed());

                    info.setDone(true);
                    if (question_type == 4) {
                        if (StringUtils.hasNoEmptyItems(answerListMap
                                .get(index))) {
                            info.setAnswer(new ArrayList<>(answerListMap
                                    .get(index)));
                            if (dataBean.isCommitted() != 1) {
                                infoList.add(info);
                            }

                        }
                    } else {
                        Gson gson = new Gson();
                        String s = gson.toJson(answerListMap
                                .get(index)).replaceAll("\\\\n", "<br/>");
                        List<String> answer = gson.fromJson(s,
                                new TypeToken<List<String>>() {
                                }.getType());
                        if (answer != null) {
                            info.setAnswer(new ArrayList<>(answer));
                        }
                        HashMap<Integer, List<String>> textAnswerMap =
                                AnswerManage.getInstance().getTextAnswers();
                        if (textAnswerMap.get(index) != null) {
                            info.setAnswer_arr(textAnswerMap.get(index));
                        }
                        if (dataBean.isCommitted() != 1) {
                            infoList.add(info);
                        }
                    }
                } else {
                    for (int i = 0; i < dataBeans.size(); i++) {
                        DataBean dataBean = dataBeans.get(i);
                        if (index == dataBean.getCurrent_pos() + 1) {
                            int question_type = dataBean.getQuestion_type();
                            int answer_type = dataBean.getAnswer_type();

                            CEQuestionInfo info = new CEQuestionInfo();
                            info.setId(dataBean.getQuestion_id());
                            info.setQuestion_type(question_type);
                            info.setAnswer_type(answer_type);
                            info.setNumber(dataBean.getCurrent_pos() + 1);
                            info.setQindex(dataBean.getIndex());
                            info.setSa(dataBean.isHasConfirmed());

                            info.setDone(true);
                            if (question_type == 4) {
                                if (StringUtils.hasNoEmptyItems(answerListMap
                                        .get(index))) {
                                    info.setAnswer(new ArrayList<>(answerListMap
                                            .get(index)));
                                    if (dataBean.isCommitted() != 1) {
                                        infoList.add(info);
                                    }
                                }
                            } else {
                                Gson gson = new Gson();
                                String s = gson.toJson(answerListMap
                                        .get(index)).replaceAll("\\\\n", "<br/>");
                                List<String> answer = gson.fromJson(s,
                                        new TypeToken<List<String>>() {
                                        }.getType());
                                if (answer != null) {
                                    info.setAnswer(new ArrayList<>(answer));
                                }
                                HashMap<Integer, List<String>> textAnswerMap =
                                        AnswerManage.getInstance().getTextAnswers();
                                if (textAnswerMap.get(index) != null) {
                                    info.setAnswer_arr(textAnswerMap.get(index));
                                }
                                if (dataBean.isCommitted() != 1) {
                                    infoList.add(info);
                                }
                            }
                        }
                    }
                }
            }

            HashMap<Integer, List<String>> textAnswerMap =
                    AnswerManage.getInstance().getTextAnswers();
            Iterator<Integer> iterator3 = textAnswerMap.keySet().iterator();
            while (iterator3.hasNext()) {
                int index = iterator3.next();
                if (index < exerciseData.getQuestion().getData().size()) {
                    if (answerListMap.get(index) == null ||
                            answerListMap.get(index).size() == 0) {
                        DataBean dataBean = exerciseData.getQuestion()
                                .getData().get(index);
                        CEQuestionInfo info = new CEQuestionInfo();
                        info.setId(dataBean.getQuestion_id());
                        info.setQuestion_type(dataBean.getQuestion_type());
                        info.setAnswer_type(dataBean.getAnswer_type());
                        info.setNumber(dataBean.getCurrent_pos() + 1);
                        info.setQindex(dataBean.getIndex());
                        info.setSa(dataBean.isHasConfirmed());

                        // When the list-answer map is empty overall, a text-only entry gets a
                        // one-element answer list holding an empty string instead of having no
                        // answer list.
                        if (answerListMap.isEmpty()) {
                            List<String> list = new ArrayList<>();
                            list.add("");
                            info.setAnswer(list);
                        }
                        info.setAnswer_arr(textAnswerMap.get(index));
                        info.setDone(true);
                        if (dataBean.isCommitted() != 1) {
                            infoList.add(info);
                        }
                    }
                } else {
                    for (int i = 0; i < dataBeans.size(); i++) {
                        DataBean dataBean = dataBeans.get(i);
                        if (index == dataBean.getCurrent_pos() + 1 &&
                                (answerListMap.get(index) == null ||
                                        answerListMap.get(index).size() ==
                                                0)) {
                            CEQuestionInfo info = new CEQuestionInfo();
                            info.setId(dataBean.getQuestion_id());
                            info.setQuestion_type(dataBean.getQuestion_type());
                            info.setAnswer_type(dataBean.getAnswer_type());
                            info.setNumber(dataBean.getCurrent_pos() + 1);
                            info.setQindex(dataBean.getIndex());
                            info.setSa(dataBean.isHasConfirmed());

                            if (answerListMap.isEmpty()) {
                                List<String> list = new ArrayList<>();
                                list.add("");
                                info.setAnswer(list);
                            }
                            info.setAnswer_arr(textAnswerMap.get(index));
                            info.setDone(true);
                            if (dataBean.isCommitted() != 1) {
                                infoList.add(info);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CtoApplication.getInstance().showCenterToast(e.getMessage());
        }
        Gson gson = new Gson();
        String result = gson.toJson(infoList);
        return result;
    }

    /**
     * Request code 817 is the gallery chooser started in onChooseFromLocal, and a null result
     * intent is ignored. The camera result is used only on RESULT_OK and when the output URI set
     * before launch is still present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 817) {
            if (intent == null) return;
            Uri imgUri = intent.getData();
            Logger.log(Logger.Level.DEBUG, "onActivityResult: imgUri=" + imgUri);
            compressAndUploadImage(imgUri);
        } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
            if (resultCode == RESULT_OK && cameraImageUri != null) {
                compressAndUploadImage(cameraImageUri);
            }
        }
    }

    /**
     * Shows the server message, or a generic try-again text when the message is empty.
     */
    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        try {
            String text = TextUtils.isEmpty(msg) ? getString(R.string
                    .faile_try_again_later) : msg;
            CtoApplication.getInstance().showCenterToast(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom-bar actions in order: collect toggle, error report, answer card, remove from wrong
     * set, show blank answer. Tapping the timer pill stops the countdown; the settings icon opens
     * a dimmed theme popup, with double taps ignored; Back in the toolbar stops the timer and asks
     * before quitting. Each path reports the click to the analytics helper once.
     */
    @OnClick({R.id.train_bottom1, R.id.train_bottom2, R.id.train_bottom3, R.id
            .train_bottom4, R.id.train_bottom5, R.id.iv_float, R.id
            .train_home_back_img, R.id.time_click_notice, R.id
            .iv_settings})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_float:
                showAnswerCardDialog();
                autoSaveIfNeeded();
                break;
            case R.id.train_bottom1:
                // Collect requests are keyed by currentQuestionId, which updateCollectState
                // refreshes on each page change.
                if (isCollected) {
                    if (presenter != null) {
                        presenter.removeCollect(currentQuestionId, "2", trainId);
                    }
                } else {
                    if (presenter != null) {
                        presenter.addCollect(currentQuestionId, "1", trainId);
                    }
                }
                break;
            case R.id.train_bottom2:
                requestCorrectErrCount();
                break;
            case R.id.train_bottom3:
                showAnswerCardDialog();
                autoSaveIfNeeded();
                break;
            case R.id.train_bottom4:
                showRemoveWrongDialog();
                break;
            case R.id.train_bottom5:
                showBlankAnswer();
                break;
            case R.id.time_click_notice:
                cancelCountdown();
                break;
            case R.id.iv_settings:
                if (NoDoubleClickUtils.isDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // A new popup is created on every tap; the window is dimmed to 0.95 and restored
                // to 1 by the popup's dismiss listener.
                settingsPopup = new SettingsPopupWindow(this, 0);
                showSettingsPopup(ivSettings);
                setWindowAlpha(0.95f);
                break;
            case R.id.train_home_back_img:
                endTime = System.currentTimeMillis() / 1000;
                cancelCountdown();
                showQuitDialog(0);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * AnswerManage is a shared singleton, so it is cleared before any view or load can read
     * answers left from an earlier session. startTime is taken only after the views are built and
     * the first request is sent.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ch_train_exercise_activity2);
        ButterKnife.bind(this);
        AnswerManage.getInstance().clearAll();
        initSystemBar();
        inputMethodManager = (InputMethodManager) getSystemService
                (Context.INPUT_METHOD_SERVICE);
        attachUploadPresenter = new AttachUploadPresenter(this);
        handler10 = new MyHandler(this);

        imageMaxSize = ViewUtils.getScreenWidth(this);
        dbPresenter = new DbPresenter();

        initView();
        initData();
        startTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Cancels presenter work and removes every pending handler message and callback, including a
     * queued finishRunnable. handler10 is then set to null so later upload callbacks are dropped.
     * The static keyboard flag and the video parser cache are reset as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            System.out.println("51CTO" + "---------" + "onDestroy");

            presenter.cancelLoad();

            handler10.removeCallbacksAndMessages(null);
            handler10 = null;

            ImmersionBar.with(this).destroy();

            Constant.sExerciseKeyboardShow = false;
            Jzvd.releaseAllVideos();
            VideoParserManager.videoInfoCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is always consumed: it closes an open answer card, and otherwise records endTime, stops
     * the timer and shows the quit prompt, which finishes at once when nothing was answered.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (answerCardDialog != null && answerCardDialog.isShowing()) {
                answerCardDialog.dismiss();
            } else {
                endTime = System.currentTimeMillis() / 1000;
                cancelCountdown();
                showQuitDialog(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the timer while the screen is not visible; remainingTime keeps the last value, so
     * onResume continues from it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelCountdown();
        pauseVideo();
    }

    /**
     * The countdown is not restarted while the error-report dialog is on screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (errorReportDialog != null && errorReportDialog.isShowing()) {
            return;
        }
        startCountdown();
    }

    /**
     * Removes the current question locally after the server call succeeds, then re-keys the option
     * answers so each key still matches its list position. Keys below the removed position stay,
     * keys above move down by one, and the removed key is dropped: answers at {0, 2, 5} with
     * position 2 removed become {0, 4}. Only the tree-answer map is re-keyed.
     */
    @Override
    public void removeCurrentWrongQuestion() {
        CtoApplication.getInstance().showCenterToast("移除错题成功");
        try {
            AnswerManage.getInstance().removeTreeAnswer(currentPosition);
            exerciseData.getQuestion().getData().remove(currentPosition);
            updateCollectState(exerciseData, currentPosition);

            AnswerManage.getInstance().removeTreeAnswer(currentPosition);

            // shift the answers after the removed question one position forward
            HashMap<Integer, TreeSet<String>> map = new HashMap<>();
            HashMap<Integer, TreeSet<String>> answerMap = AnswerManage
                    .getInstance().getTreeAnswers();
            Iterator<Integer> iterator = answerMap.keySet().iterator();
            while (iterator.hasNext()) {
                int index = iterator.next();
                if (index < currentPosition) {
                    TreeSet values = answerMap.get(index);
                    map.put(index, values);
                } else if (index > currentPosition) {
                    TreeSet values = answerMap.get(index);
                    map.put(index - 1, values);
                }
            }
            answerMap.clear();
            answerMap.putAll(map);
            System.out.println("51CTO" + "---------");

            exerciseAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system picker for any image type, with request code 817, which onActivityResult
     * matches for gallery results.
     */
    @Override
    public void onChooseFromLocal() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString
                (R.string.choice_pic)), 817);

        dismissChoicePicPopup();
    }

    /**
     * Launches the camera only when an app can handle the capture intent and an output file could
     * be created. From Lollipop on, the file is exposed through a FileProvider content URI, whose
     * authority must match the provider declared for the app.
     */
    @Override
    public void onChooseFromCamera() {
        Intent cameraIntent = new Intent(MediaStore
                .ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES
                        .LOLLIPOP) {
                    cameraImageUri = FileProvider.getUriForFile(this,
                            "com.evvifen.student.capture.fileprovider",
                            imageFile);
                } else {
                    cameraImageUri = Uri.fromFile(imageFile);
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        cameraImageUri);
                startActivityForResult(cameraIntent,
                        REQUEST_CAPTURE_IMAGE);
            }
        }
        dismissChoicePicPopup();
    }

    /**
     * Continues the submit flow with the result screen once the presenter confirms the submit.
     */
    @Override
    public void onSubmitConfirmed() {
        submitAndOpenResult();
    }

    /**
     * Resets the baseline from which the five-answer auto-save threshold is measured to the
     * current answer count.
     */
    @Override
    public void recordSavedCount() {
        lastSavedCount = AnswerManage.getInstance().countAnswers();
        System.out.println("51CTO" + "-------" + "saveExamSucDuring--" +
                lastSavedCount);
    }

    @Override
    public void onRequestFailed(String msg, String errorCode) {
        try {
            String text = TextUtils.isEmpty(msg) ? getString(R.string
                    .faile_try_again_later) : msg;
            CtoApplication.getInstance().showCenterToast(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always dismisses the loading dialog and shows the message; when the server message contains
     * both fixed fragments checked below, the activity also closes.
     */
    @Override
    public void onSubmitFailed(String msg, String errorCode) {
        dismissDialog(loadingDialog);
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.faile_try_again_later);
        }
        showToast2(-1, msg);

        if (msg.contains("该试卷只能作答") && msg.contains("次")) {
            finish();
        }
    }

    /**
     * Hides the keyboard for whichever view holds focus, and does nothing when nothing is focused
     * or the input service is missing.
     */
    public void hideKeyboard() {
        try {
            if (inputMethodManager != null && getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param type 0 退出答题界面 1 提交试卷
     */
    private void showQuitDialog(final int type) {
        // With no answers there is nothing to save, so the screen closes at once without asking.
        if (AnswerManage.getInstance().countAnswers() <= 0) {
            finish();
            return;
        }
        confirmQuitPending = false;
        quitDialog = new Dialog(this, R.style.dialog);
        quitDialog.setContentView(R.layout.dialog_answer_card);
        LinearLayout ll_dialog = (LinearLayout) quitDialog.findViewById
                (R.id.ll_dialog);
        TextView tv_title = (TextView) quitDialog.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) quitDialog.findViewById(R.id
                .tv_content);
        TextView tv_submit = (TextView) quitDialog.findViewById(R.id
                .tv_submit);
        TextView tv_cancel = (TextView) quitDialog.findViewById(R.id
                .tv_cancel);

        ViewUtils.setBackgroundResByTheme(ll_dialog, R.drawable
                .corner_white_bg, R.drawable.shape_dialog_night_bg);
        ViewUtils.setBackgroundResByTheme(tv_submit, R.drawable
                .shape_answer_submit_bg, R.drawable
                .shape_answer_submit_night_bg);
        ViewUtils.setBackgroundResByTheme(tv_cancel, R.drawable
                .shape_answer_cancel_bg, R.drawable
                .shape_answer_cancel_night_bg);
        ViewUtils.setTextColorByTheme(this, tv_title, R.color
                .black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(this, tv_content, R.color
                .color_555555, R.color.color_B7B7B7);

        // Type 0 is the quit prompt, whose wording depends on whether quitting saves (quitFlag not
        // "1"); any other type shows the submit prompt.
        if (type == 0) {
            if (!TextUtils.isEmpty(quitFlag) && "1".equals(quitFlag)) {
                tv_title.setText(getResources().getString(R.string.confirm_quit));
                tv_content.setText(getResources().getString(R.string
                        .answer_quit_notice_nosave));
                tv_submit.setText(getResources().getString(R.string.confirm_btn));
                tv_cancel.setText(getResources().getString(R.string.answer_cancel));
            } else {
                tv_title.setText(getResources().getString(R.string.confirm_quit));
                tv_content.setText(getResources().getString(R.string
                        .answer_quit_notice));
                tv_submit.setText(getResources().getString(R.string.confirm_btn));
                tv_cancel.setText(getResources().getString(R.string.answer_cancel));
            }
        } else {
            tv_title.setText(getResources().getString(R.string
                    .dialog_answer_title));
            tv_content.setText(getResources().getString(R.string
                    .dialog_answer_content));
            tv_submit.setText(getResources().getString(R.string
                    .dialog_answer_submit));
            tv_cancel.setText(getResources().getString(R.string
                    .dialog_answer_not_yet));
        }

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                boolean isNetworkConnected = isNetworkConnected();
                if (isNetworkConnected) {
                    // Confirming the quit prompt commits answers on each tap. The first tap only
                    // sets confirmQuitPending; a later tap shows loading and finishes two seconds
                    // later through finishRunnable, or at once if the handler is gone. Confirming
                    // the submit prompt submits and closes the dialog.
                    if (type == 0) {
                        confirmQuit();
                        if (confirmQuitPending) {
                            showLoading2();
                            if (handler10 != null) {
                                handler10.postDelayed(finishRunnable, 2000);
                            } else {
                                closeAndFinish();
                            }
                        } else {
                            confirmQuitPending = true;
                        }
                    } else {
                        submitExam();
                        quitDialog.dismiss();
                    }
                } else {
                    CtoApplication.getInstance().showToastRes(R.string
                            .network_not_connected);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Cancelling resumes the countdown unless the guide is on screen, since the
                // guide's own removal callback restarts it.
                if (!isGuideShowing) {
                    startCountdown();
                }
                quitDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        quitDialog.setCanceledOnTouchOutside(false);
        quitDialog.show();
    }

    /**
     * Sends the final answers to the wrong-set or collected-set submit endpoint, with
     * maxQuestionNumber as a string; offline it only shows a disconnected message.
     */
    private void saveAnswerProgress(String sectionId, String answerTime,
                                    String positionType, String questionList) {
        if (!CheckUtils.isNetworkAvailable(this)) {
            showErrorToast(-1, getString(R.string.connection_state_change_notice_disconnected));
            return;
        }

        if (fromCorrect) {
            presenter.submitWrong(sectionId, answerTime, positionType, questionList, version, trainId,
                    String.valueOf(maxQuestionNumber));
        } else {
            presenter.submitCollect(sectionId, answerTime, positionType, questionList, version, trainId,
                    String.valueOf(maxQuestionNumber));
        }
    }

    /**
     * Shown when the question already has corrections on record; the continue action leads to the
     * same report dialog as a first report.
     */
    private void showCorrectedDialog(final String currentID, final int type) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.have_corrected_layout);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        TextView my_jiucuo = (TextView) dialog.findViewById(R.id
                .tv_continue_correct_error);
        my_jiucuo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                showCorrectionReportDialog(currentID, type);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Keeps the largest question number across calls, so a smaller list built later never lowers
     * it.
     */
    private void computeMaxQuestionNumber(List<CEQuestionInfo> infoList) {
        try {
            for (int i = 0; i < infoList.size(); i++) {
                CEQuestionInfo info = infoList.get(i);
                int number = info.getNumber();
                if (number > maxQuestionNumber) {
                    maxQuestionNumber = number;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts entries by question number in ascending order; Integer.compare is used because
     * subtracting two ints can overflow and give the wrong sign.
     */
    private void sortByNumber(List<CEQuestionInfo> infoList) {
        try {
            Collections.sort(infoList, new Comparator<CEQuestionInfo>() {
                @Override
                public int compare(CEQuestionInfo o1, CEQuestionInfo o2) {
                    return Integer.compare(o1.getNumber(), o2.getNumber());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables or disables the back, timer and settings controls together.
     */
    private void setTopBarClickable(boolean enable) {
        trainHomeBackImg.setClickable(enable);
        timeClickNotice.setClickable(enable);
        ivSettings.setClickable(enable);
    }

    @Override
    public void onImageUrlClick(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            showImagePreview(imagePath);
        }
    }

    /**
     * Stores the delivered list, fetches the wrong-answer detail for the current page, and marks
     * data as loaded so that later initData calls go straight to detail requests.
     */
    @Override
    public void onFirstPageLoaded(List<DataBean> result) {
        dataBeans = result;
        presenter.fetchWrongDetail(isDataLoaded, highFrequency, userSubject,
                result, version,
                trainId, pageIndex, 0);
        isDataLoaded = true;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Moves to the next question with the tuned smooth scroll, unless the current item is the last
     * one loaded.
     */
    @Override
    public void onAutoNext(int position) {
        Logger.log(Logger.Level.DEBUG, "OnSingleItemClick---pos:" +
                position);
        if (position < exerciseAdapter.getItemCount() - 1) {
            rvExam.smoothScrollToPosition(position + 1);
        }
    }

    @Override
    public void onItemConfirmed(int position) {
        exerciseAdapter.notifyItemChanged(position);
    }

    /**
     * The blank-answer button appears only for question types 4, 5, 6, 14 and 15, or type 10 with
     * answer type 5, and never in wrong-answer mode.
     */
    private void updateBlankAnswerButton(ExerciseData exerciseData, int
            currentPosition) {
        try {
            if (exerciseData != null && exerciseData
                    .getQuestion() != null &&
                    exerciseData.getQuestion().getData() != null &&
                    exerciseData.getQuestion().getData().size() > 0) {
                DataBean bean = exerciseData.getQuestion().getData()
                        .get(currentPosition);
                int question_type = bean.getQuestion_type();
                int answer_type = bean.getAnswer_type();
                if (question_type != 4 && question_type != 5 && question_type != 6
                        && question_type != 14 && question_type != 15
                        && (question_type != 10 || answer_type != 5)) {
                    llBottom5.setVisibility(View.GONE);
                } else if (fromCorrect) {
                    llBottom5.setVisibility(View.GONE);
                } else {
                    llBottom5.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as onFirstPageLoaded but fetches the collected-set detail, passing the today extra in
     * place of highFrequency.
     */
    @Override
    public void onNextPageLoaded(List<DataBean> result) {
        dataBeans = result;
        presenter.fetchCollectDetail(isDataLoaded, today, userSubject,
                result, version,
                trainId, pageIndex, 0);
        isDataLoaded = true;
    }

    @Override
    public void onUploadFailed(String attachId, String errMsg, String
            errCode) {
        // Upload callbacks are passed on as handler messages so the dialog and toast run on the
        // main looper; a null error text is replaced by a default message in MyHandler.
        Message uploadFailedMessage = Message.obtain(null, MyHandler
                .MSG_UPLOAD_FAILED);
        uploadFailedMessage.obj = errMsg;
        sendToHandler(uploadFailedMessage);
    }

    /**
     * Reads the field once into a local, so a handler set to null by onDestroy between the check
     * and the send cannot cause a NullPointerException.
     */
    private void sendToHandler(Message msg) {
        MyHandler h = handler10;
        if (h != null) {
            h.sendMessage(msg);
        }
    }

    @Override
    public void onExitRequested(boolean isFinish) {
        dismissDialog(loadingDialog);
        finish();
    }

    /**
     * Submits a typed correction for a question; blank or whitespace-only input is rejected.
     * Newlines are sent as <br/>, the same markup used for text answers.
     */
    private void showCorrectionReportDialog(final String questionId,
                                            final int currentType) {
        errorReportDialog = new Dialog(this, R.style.dialog);
        errorReportDialog.setContentView(R.layout.jiucuo_layout);
        final EditText editText = (EditText) errorReportDialog.findViewById
                (R.id.my_jiucuo);
        Button btnSubmit = (Button) errorReportDialog.findViewById(R.id

                .submit);
        Button btnCancel = (Button) errorReportDialog.findViewById(R.id

                .cancel);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                boolean isNetworkConnected = isNetworkConnected();
                if (isNetworkConnected) {
                    String content = editText.getText().toString();
                    if (!content.trim().equals("") && content != null) {
                        String submitContent = content;
                        if (content.contains("\n")) {
                            submitContent = content.replace("\n", "<br/>");
                        }
                        showLoading2();
                        presenter.reportError(examId, questionId, submitContent,
                                currentType);
                    } else {
                        CtoApplication.getInstance().showCenterToast("请输入内容");
                    }
                } else {
                    showErrorToast(-1, "请检查网络");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                errorReportDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        errorReportDialog.setCanceledOnTouchOutside(false);
        errorReportDialog.show();
    }

    /**
     * Flips the current question's collect flag between "1" and "0" and updates the button's icon,
     * label and isCollected to match.
     */
    private void toggleCollect(ExerciseData exerciseData, int currentPosition) {
        try {
            if (exerciseData != null && exerciseData
                    .getQuestion() != null &&
                    exerciseData.getQuestion().getData() != null &&
                    exerciseData.getQuestion().getData().size() > 0) {
                DataBean bean = exerciseData.getQuestion().getData()
                        .get(currentPosition);
                String collect = bean.getCollect();
                if (!TextUtils.isEmpty(collect) && collect.equals("1")) {
                    bean.setCollect("0");
                    CtoApplication.getInstance().showCenterToast("取消收藏");
                    ViewUtils.setImageResByTheme(ivBottom1, R.drawable
                            .ic_train_bottom_uncollect, R
                            .drawable.ic_train_bottom_uncollect_night);
                    tvBottom1.setText("收藏");
                    isCollected = false;
                } else {
                    bean.setCollect("1");
                    CtoApplication.getInstance().showCenterToast("收藏成功");
                    ViewUtils.setImageResByTheme(ivBottom1, R.drawable
                            .ic_train_bottom_collect, R
                            .drawable.ic_train_bottom_collect);
                    tvBottom1.setText("已收藏");
                    isCollected = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The upload id is the current time in milliseconds, and it comes back as the key in
     * onUploadSuccess; when offline, no upload starts.
     */
    private void uploadAnswerImage(String fileUri, int pos, int type) {
        String attachId = String.valueOf(System.currentTimeMillis());
        boolean isNetworkConnected = isNetworkConnected();
        if (isNetworkConnected) {
            attachUploadPresenter.upload(attachId, fileUri);
        }
    }

    /**
     * Jumps straight to the chosen question. Dismissing the card also fires its dismiss listener,
     * which restarts the countdown.
     */
    @Override
    public void onItemClick(int position) {
        try {
            setTopBarClickable(true);
            if (answerCardDialog != null && answerCardDialog.isShowing()) {
                answerCardDialog.dismiss();
            }
            rvExam.scrollToPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the progress value into the uploading message, shown inside the loading dialog when
     * one is up and as a toast otherwise.
     */
    @SuppressLint("DefaultLocale")
    private void updateUploadProgress(float value) {
        String progressString = String.format(getString(R.string
                .uploading_img_format), value);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Logger.log(Logger.Level.DEBUG, "updateProgress---progressString:"
                    + progressString);
            loadingDialog.setMessage(progressString);
        } else {
            CtoApplication.getInstance().showCenterToast(progressString);
        }
    }

    /**
     * Selection 4 applies the day colors and 5 the night colors, the same sets initView uses;
     * every nonzero selection rebinds all pages so question content can restyle. Any selection
     * closes the popup, and closing it restores full window opacity.
     */
    private void showSettingsPopup(View v) {
        settingsPopup.showAsDropDown(v);
        settingsPopup.setSelectionListener(new SettingsPopupWindow
                .OnClickListener() {
            @Override
            public void onSelected(int pos) {
                if (pos != 0) {
                    switch (pos) {
                        case 4:
                            ViewUtils.setStatusBarColor(CHTrainExerciseActivity2
                                    .this, R.color.white, true);
                            toolbars.setBackgroundColor(ContextCompat
                                    .getColor(CHTrainExerciseActivity2
                                            .this, R.color.white));
                            trainHomeTitle.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R.color
                                            .color_666666));
                            trainHomeBackImg.setImageResource(R.drawable
                                    .icon_back);
                            ivSettings.setImageResource(R.drawable
                                    .icon_settings);
                            timeClickNotice.setBackgroundResource(R.drawable
                                    .shape_time_bg);
                            ivTime.setImageResource(R.drawable.icon_time);
                            testTime.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R
                                            .color.color_5D636D));
                            line.setVisibility(View.VISIBLE);
                            ivFloat.setImageResource(R.drawable.answer_dot1);
                            if (isCollected) {
                                ivBottom1.setImageResource(R.drawable
                                        .ic_train_bottom_uncollect);
                            }
                            ivBottom2.setImageResource(R.drawable
                                    .ic_train_bottom2);
                            ivBottom3.setImageResource(R.drawable
                                    .ic_train_bottom3);
                            tvBottom1.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R.color
                                            .color_666666));
                            tvBottom2.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R.color
                                            .color_666666));
                            tvBottom3.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R.color
                                            .color_666666));
                            llBottomBg.setBackgroundColor(ContextCompat
                                    .getColor(CHTrainExerciseActivity2
                                            .this, R.color.white));
                            llBottomLine.setBackgroundColor(ContextCompat
                                    .getColor(CHTrainExerciseActivity2
                                                    .this,
                                            R.color.color_EBEBEB));
                            ivBottom4.setImageResource(R.drawable
                                    .ic_train_bottom4);
                            tvBottom4.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R.color
                                            .color_666666));
                            ivBottom5.setImageResource(R.drawable
                                    .ic_train_bottom5);
                            tvBottom5.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R.color
                                            .color_666666));
                            break;
                        case 5:
                            ViewUtils.setStatusBarColor(CHTrainExerciseActivity2
                                    .this, R.color
                                    .color_181818, false);
                            toolbars.setBackgroundColor(ContextCompat
                                    .getColor(CHTrainExerciseActivity2
                                            .this, R.color.color_181818));
                            trainHomeTitle.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R.color
                                            .color_78797B));
                            trainHomeBackImg.setImageResource(R.drawable
                                    .icon_back_night);
                            ivSettings.setImageResource(R.drawable
                                    .icon_settings_night);
                            timeClickNotice.setBackgroundResource(R.drawable
                                    .shape_time_night_bg);
                            ivTime.setImageResource(R.drawable
                                    .icon_time_night);
                            testTime.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R.color
                                            .color_D2D3D5));
                            line.setVisibility(View.GONE);
                            ivFloat.setImageResource(R.drawable.answer_dot2);
                            if (isCollected) {
                                ivBottom1.setImageResource(R.drawable
                                        .ic_train_bottom_uncollect_night);
                            }
                            ivBottom2.setImageResource(R.drawable
                                    .ic_train_bottom2_night);
                            ivBottom3.setImageResource(R.drawable
                                    .ic_train_bottom3_night);
                            tvBottom1.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R.color
                                            .color_B7B7B7));
                            tvBottom2.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R.color
                                            .color_B7B7B7));
                            tvBottom3.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R.color
                                            .color_B7B7B7));
                            llBottomBg.setBackgroundColor(ContextCompat
                                    .getColor(CHTrainExerciseActivity2
                                            .this, R.color
                                            .color_111214));
                            llBottomLine.setBackgroundColor(ContextCompat
                                    .getColor(CHTrainExerciseActivity2
                                                    .this,
                                            R.color.color_2E2E2E));
                            ivBottom4.setImageResource(R.drawable
                                    .ic_train_bottom4_night);
                            tvBottom4.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R.color
                                            .color_B7B7B7));
                            ivBottom5.setImageResource(R.drawable
                                    .ic_train_bottom5_night);
                            tvBottom5.setTextColor(ContextCompat.getColor
                                    (CHTrainExerciseActivity2.this, R.color
                                            .color_B7B7B7));
                            break;
                    }

                    if (exerciseAdapter != null) {
                        exerciseAdapter.notifyDataSetChanged();
                    }
                }

                dismissSettingsPopup();
            }
        });
        settingsPopup.setOnDismissListener(new PopupWindow
                .OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                dismissSettingsPopup();
            }
        });
    }

    private void setFloatViewPosition(View view, int animResId, int no_way_flag,
                                      int shareRecord, int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout
                .LayoutParams) view
                .getLayoutParams();

        layoutParams.rightMargin = screenWidth - shareRecord;
        layoutParams.bottomMargin = rlContent.getBottom() - position;

        view.setLayoutParams(layoutParams);
    }

    /**
     * Formats seconds as zero-padded minutes:seconds, without wrapping into hours: 125 gives
     * "02:05" and 3725 gives "62:05".
     */
    private String formatTime(long timeInSec) {
        long second = timeInSec % 60;
        long minute = timeInSec / 60;

        String secDigit = (second < 10) ? "0" + second : "" + second;
        String minDigit = (minute < 10) ? "0" + minute : "" + minute;

        return String.format("%1s:%2s", minDigit, secDigit);
    }

    /**
     * Flips the current question's local collect state and button to match the collect action.
     */
    @Override
    public void onCollectToggled(String msg) {
        toggleCollect(exerciseData, currentPosition);
    }

    @Override
    public void onCodeImageClick(CHTrainExerciseAdapter.CodeViewHolder holder, int pos,
                             int index, String image, int type) {
        onImageUrlClick(image);
    }

    /**
     * Remembers which item and holder the next uploaded image belongs to, then asks for camera and
     * storage permissions before showing the picture-source popup.
     */
    @Override
    public void onCodeClick(CHTrainExerciseAdapter.CodeViewHolder viewHolder,
                            int pos) {
        if (isNetworkConnected()) {
            pendingImagePos = pos;
            pendingCodeHolder = viewHolder;
            requestCameraPermission();
        } else {
            ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
        }
    }

    /**
     * A nonzero paused position takes priority; otherwise the record's current question id is used
     * as a list position, but only when it is positive.
     */
    private void scrollToLastPosition(ExamineBean examineBean) {
        if (pausePos != 0) {
            rvExam.scrollToPosition(pausePos);
        } else {
            int position = examineBean.getCurrent_question_id();

            if (position > 0) {
                rvExam.scrollToPosition(position);
            }
        }
    }

    private boolean hasQuestionTitle(ExerciseData exerciseData, int
            currentPosition) {
        try {
            if (exerciseData != null && exerciseData
                    .getQuestion() != null &&
                    exerciseData.getQuestion().getData() != null &&
                    exerciseData.getQuestion().getData().size() > 0) {
                DataBean questionInfo = exerciseData.getQuestion().getData()
                        .get(currentPosition);
                String questionTitle = questionInfo.getQuestion_title();
                if (!TextUtils.isEmpty(questionTitle)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clicks the start button of the video player in the first attached child of the pager, if
     * that child has one.
     */
    @Override
    public void onAnswerClick(DataBean bean, int pos) {
        try {
            View view = rvExam.getChildAt(0).findViewById(R.id
                    .video_player);
            if (view != null && view instanceof Jzvd) {
                Jzvd jzvd = (Jzvd) view;
                jzvd.startButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress arrives as a float and is passed to the main thread as a boxed Float, which
     * MyHandler casts back.
     */
    @Override
    public void onProgress(String id, float progress) {
        Logger.log(Logger.Level.DEBUG, "onFileUploadProgress: " + String
                .format("%.2f", progress));

        Message progressMsg = Message.obtain(null, MyHandler
                .MSG_UPLOAD_PROGRESS);
        progressMsg.obj = progress;
        sendToHandler(progressMsg);
    }

    @Override
    public void onFileUploadError(String msg, String errCode) {
        try {
            dismissDialog(loadingDialog);
            String text = TextUtils.isEmpty(msg) ? getString(R.string
                    .faile_try_again_later) : msg;
            CtoApplication.getInstance().showCenterToast(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Attach is stored before the message is sent, so insertUploadedImage finds it when the
     * message is handled.
     */
    @Override
    public void onUploadSuccess(String viewId, Attach attach) {
        uploadedAttachMap.put(viewId, attach);
        Message uploadSuccMessage = Message.obtain(null, MyHandler
                .MSG_UPLOAD_SUCCESS);
        uploadSuccMessage.obj = viewId;
        sendToHandler(uploadSuccMessage);
    }

    /**
     * Persists an image answer on an IO thread. The bean's record id combines question id, exam id
     * and user id, for example "57_3_u1", and the JSON image list is parsed back into a list
     * before saving.
     */
    private void saveImageAnswer(final DataBean dataBean, final int examId,
                                 final String imageUri, final int choice) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter)
                    throws Exception {
                Logger.log(Logger.Level.DEBUG, "saveOrUpdateImgs---ThreadId:" +
                        Thread.currentThread().getId() + "--ThreadName:" +
                        Thread.currentThread().getName());
                dataBean.setCurrent_pos(choice);
                dataBean.setExam_id(examId);
                dataBean.setUserId(Constant.getUserId());
                dataBean.setId(dataBean.getQuestion_id() + "_" + examId + "_"
                        + Constant.getUserId());
                List<String> imgs = new Gson().fromJson(imageUri,
                        new TypeToken<List<String>>() {
                        }.getType());
                dataBean.setAnswer_imgs(imgs);

                dbPresenter.saveEntity(dataBean);
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                });
    }

    /**
     * Fills the pager, sets up the timer once, shows the guide and takes a baseline auto-save. An
     * exam with no examine block closes the screen. Clearing isLoadingMore here re-enables paging
     * from the answer card.
     */
    @Override
    public void onExamLoaded(ExerciseData exerciseData, ExamineInfoDB
            examineInfoDb) {
        try {
            mvState.setViewState(0);

            this.exerciseData = exerciseData;
            this.examineInfoDb = examineInfoDb;

            if (exerciseData.getExamine() == null) {
                finish();
                return;
            }

            exerciseAdapter.setData(exerciseData.getQuestion().getData());
            applyExamTime(exerciseData.getExamine());

            showTrainGuide();

            // The baseline is set before the save, so the five-answer threshold counts from
            // answers restored at load time.
            lastSavedCount = AnswerManage.getInstance().countAnswers();
            autoSaveProgress();

            isLoadingMore = false;
            answerCardAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title by mode and the total time in seconds, for example 30 minutes giving 1800. On
     * the first call only, the remaining time is set up: full time for a redo, otherwise total
     * minus useTime (1800 − 600 = 1200) or, with no useTime, the stored current_time, and the view
     * then scrolls to the saved position.
     */
    private void applyExamTime(ExamineBean examBean) {
        if (examBean == null) {
            return;
        }

        try {
            if (fromCorrect) {
                trainHomeTitle.setText("错题集");
            } else {
                trainHomeTitle.setText("收藏夹");
            }

            totalTime = examBean.getLen_time() * 60;

            if (timeInitState >= 0) {
                timeInitState = -1;
                if (isRedo) {
                    remainingTime = totalTime;
                } else {
                    if (useTime > 0) {
                        remainingTime = totalTime - useTime;
                    } else {
                        remainingTime = examineInfoDb.getExamineBean().getCurrent_time();
                    }
                    pausePos = examBean.getPause_pos();
                    scrollToLastPosition(examBean);
                }
                timeClickNotice.setVisibility(View.GONE);
                startCountdown();
            } else {
                updateCollectState(exerciseData, currentPosition);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Also refreshes currentQuestionId, which the collect and remove-wrong actions send, so it
     * must run on every page change.
     */
    private void updateCollectState(ExerciseData exerciseData, int
            currentPosition) {
        try {
            if (exerciseData != null && exerciseData
                    .getQuestion() != null &&
                    exerciseData.getQuestion().getData() != null &&
                    exerciseData.getQuestion().getData().size() > 0) {
                DataBean bean = exerciseData.getQuestion().getData()
                        .get(currentPosition);
                String collect = bean.getCollect();
                currentQuestionId = String.valueOf(bean.getQuestion_id());
                if (!TextUtils.isEmpty(collect) && collect.equals("1")) {
                    ViewUtils.setImageResByTheme(ivBottom1, R.drawable
                            .ic_train_bottom_collect, R
                            .drawable.ic_train_bottom_collect);
                    tvBottom1.setText("已收藏");
                    isCollected = true;
                } else {
                    ViewUtils.setImageResByTheme(ivBottom1, R.drawable
                            .ic_train_bottom_uncollect, R
                            .drawable.ic_train_bottom_uncollect_night);
                    tvBottom1.setText("收藏");
                    isCollected = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the whole window's opacity; used to dim the screen behind the settings popup.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * For the page currently shown, the item's inner list is scrolled far down after 200 ms;
     * scrollBy stops at the content's end, so the large offset simply reaches the bottom once
     * layout has settled.
     */
    @Override
    public void onExerciseNeedsAnswer(final CHTrainExerciseAdapter2
                                              .ExerciseViewHolder holder, int
                                              pos) {
        try {
            if (pos == currentPosition) {
                handler10.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.rvTrainExerciseItem.scrollBy(0, 10000);
                    }
                }, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses on a shared thread pool into a new file, exposed through the FileProvider
     * authority, with a maximum size of the screen width capped at 1440. The resulting URI string,
     * or a failure message, goes back through the handler, and MSG_COMPRESS_DONE starts the
     * upload.
     */
    private void compressAndUploadImage(Uri uri) {
        showLoadingWithMessage(getResources().getString(R.string
                .compress_img));

        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Message msg = Message.obtain(null, MyHandler
                        .MSG_COMPRESS_DONE);
                try {
                    File compressedFile = FileUtils.createImageFile(uri);
                    Uri destUri = FileProvider.getUriForFile(
                            CHTrainExerciseActivity2.this, "com.evvifen.student.capture" +
                                    ".fileprovider", compressedFile);

                    FileUtils.compressImage(CHTrainExerciseActivity2
                            .this, uri, destUri, imageMaxSize > 1440 ?
                            1440 : imageMaxSize);
                    msg.obj = destUri.toString();
                    sendToHandler(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendToHandler(Message.obtain
                            (null, MyHandler.MSG_COMPRESS_FAILED));
                }
            }
        });
    }

    /**
     * A null response counts as zero corrections; one or more opens the already-corrected dialog,
     * otherwise the report dialog opens directly.
     */
    @Override
    public void onCorrectionCheckResult(CorrectErrCountBean response, String
            currentID, int type) {
        try {
            dismissDialog(loadingDialog);
            int errCount = 0;

            if (response != null) {
                errCount = response.getErrCount();
            }

            if (errCount >= 1) {
                showCorrectedDialog(currentID, type);
            } else {
                showCorrectionReportDialog(currentID, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading and report dialogs and shows a success toast prefixed with the question
     * id.
     */
    @Override
    public void onCorrectionSubmitSuccess(int type, String currentID) {
        try {
            dismissDialog(loadingDialog);
            if (errorReportDialog != null && errorReportDialog.isShowing()) {
                errorReportDialog.dismiss();
            }
            CtoApplication.getInstance().showCenterToast(currentID + "提交成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCorrectionSubmitFailed(String msg, String errCode) {
        try {
            dismissDialog(loadingDialog);
            String text = TextUtils.isEmpty(msg) ? getString(R.string
                    .faile_try_again_later) : msg;
            showToast2(-1, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoadingState(boolean enabled) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public boolean isPostMode() {
        return false;
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
    }

    @Override
    public void onMatrailNeedsAnswer(CHTrainExerciseAdapter2
                                             .MatrailViewHolder holder, int
                                             pos) {
    }

    @Override
    public void onEmptyClick() {
    }

    /**
     * Page-sized items combined with a slower per-pixel speed for programmatic smooth scrolls
     * between questions.
     */
    public class SpeedyLinearLayoutManager extends LinearLayoutManager {
        private static final float MILLISECONDS_PER_INCH = 50f;

        public SpeedyLinearLayoutManager(Context context) {
            super(context);
        }

        public SpeedyLinearLayoutManager(Context context, int orientation,
                                         boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public SpeedyLinearLayoutManager(Context context, AttributeSet
                attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Items default to filling both dimensions of the RecyclerView, which keeps each question
         * exactly one snap page wide.
         */
        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State
                state, int position) {

            RecyclerView.SmoothScroller smoothScroller = new
                    LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics
                                                                       displayMetrics) {
                            // Per-pixel time is 50 ms per inch divided by the screen's dpi: at 480
                            // dpi that is about 0.104 ms per pixel, so crossing a 1080-pixel page
                            // takes roughly 112 ms.
                            return MILLISECONDS_PER_INCH / displayMetrics
                                    .densityDpi;
                        }

                        @Override
                        public PointF computeScrollVectorForPosition(int
                                                                             targetPosition) {
                            return super.computeScrollVectorForPosition(targetPosition);
                        }
                    };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Static, holding the activity through a WeakReference, so queued messages don't keep a
     * destroyed activity alive; every case checks that the activity still exists before touching
     * it.
     */
    static class MyHandler extends Handler {
        static final int MSG_COMPRESS_DONE = 1;
        static final int MSG_COMPRESS_FAILED = 2;
        static final int MSG_UPLOAD_PROGRESS = 3;
        static final int MSG_UPLOAD_SUCCESS = 4;
        static final int MSG_UPLOAD_FAILED = 5;
        private WeakReference<CHTrainExerciseActivity2> activityRef;

        public MyHandler(CHTrainExerciseActivity2 activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COMPRESS_DONE:
                    if (activityRef.get() != null) {
                        // arg1 and arg2 are not set by the sender, so uploadAnswerImage receives 0
                        // for both.
                        activityRef.get().uploadAnswerImage((String)
                                msg.obj, msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_COMPRESS_FAILED:
                    if (activityRef.get() != null) {
                        activityRef.get().dismissUploadDialog();
                        CtoApplication.getInstance().showToastRes(R
                                .string.compress_img_failed);
                    }
                    break;
                case MSG_UPLOAD_PROGRESS:
                    if (activityRef.get() != null) {
                        activityRef.get().updateUploadProgress((Float) msg.obj);
                    }
                    break;
                case MSG_UPLOAD_SUCCESS:
                    if (activityRef.get() != null) {
                        CtoApplication
                                .getInstance().showToastRes(R.string.upload_success);
                        activityRef.get().dismissUploadDialog();
                        // The loading dialog is closed before the image is inserted, and the image
                        // is inserted only after the Attach has been stored by onUploadSuccess.
                        activityRef.get().insertUploadedImage((String) msg.obj);
                    }
                    break;
                case MSG_UPLOAD_FAILED:
                    if (activityRef.get() != null) {
                        activityRef.get().dismissUploadDialog();
                        CtoApplication.getInstance().showCenterToast((String)
                                (msg.obj == null ? CtoApplication
                                        .getInstance().getResources().getString(R
                                                .string.upload_img_failed) :
                                        msg.obj));
                    }
                    break;
            }
        }
    }
}
