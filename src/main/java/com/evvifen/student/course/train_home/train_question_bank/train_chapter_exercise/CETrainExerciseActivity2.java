/*
 * Runs a timed exercise screen: pages of questions arrive from CETrainExercisePresenter2 through
 * showExercise and are shown one per page in a horizontally snapping RecyclerView, while the
 * user's answers live in the AnswerManage singleton. A countdown held in remainingTime ticks once
 * a second and is stopped and restarted around the answer card, the guide, the exit dialog and
 * pause/resume. Answers are turned into JSON lists of CEQuestionInfo and saved through the
 * presenter after five new answers, from the answer card and on exit, or submitted in full, after
 * which the result screen opens. Images for code-type answers are picked or shot, compressed on a
 * thread pool and uploaded, and each step reports back through MyHandler so the UI work runs on
 * the main thread before the URL is added to the answer and stored locally.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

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
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * View for the exercise presenter and listener for the question adapter, the answer card, the
 * attachment uploader and the picture-source popup. The presenter answers through showExercise
 * (question data), showToast (an answer id after submitting), showTip (collect toggle),
 * showCorrectErrCount and showProgress (error reports) and showLoading (after a save), so most
 * flows start here and finish in one of those callbacks.
 */
public class CETrainExerciseActivity2 extends BaseCompatActivity implements CETrainExerciseContract2.View, MultiStateView.RefreshListener, CETrainExerciseAdapter2.SingleItemClickListener, CEAnswerCardAdapter.OnAnswerCardItemClickListener, CETrainExerciseAdapter2.ImageClickListener, AttachUploadContract.UploadView, PoperChoicePic.OnChoiceItemListener {

    @BindView(R.id.mv_state)
    MultiStateView mvState;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.train_home_back_img)
    ImageView trainHomeBackImg;
    @BindView(R.id.train_home_title)
    TextView trainHomeTitle;
    @BindView(R.id.iv_settings)
    ImageView ivSettings;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.time_click_notice)
    RelativeLayout timeClickNotice;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.toolbars)
    LinearLayout toolbars;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.test_time)
    TextView testTime;
    @BindView(R.id.iv_float)
    ImageView ivFloat;
    @BindView(R.id.iv_bottom_collect)
    ImageView ivBottom1;
    @BindView(R.id.tv_bottom_collect)
    TextView tvBottom1;
    @BindView(R.id.iv_train_bottom2)
    ImageView ivBottom2;
    @BindView(R.id.tv_train_bottom2)
    TextView tvBottom2;
    @BindView(R.id.iv_train_bottom3)
    ImageView ivBottom3;
    @BindView(R.id.tv_train_bottom3)
    TextView tvBottom3;
    @BindView(R.id.ll_bottom_line)
    View llBottomLine;
    @BindView(R.id.ll_bottom_bg)
    LinearLayout llBottomBg;
    @BindView(R.id.rv_exam)
    MyRecycleView rvExam;
    @BindView(R.id.train_bottom2)
    LinearLayout llBottom2;
    @BindView(R.id.train_bottom3)
    LinearLayout llBottom3;
    @BindView(R.id.train_bottom1)
    LinearLayout llBottom1;
    @BindView(R.id.iv_train_bottom4)
    ImageView ivBottom4;
    @BindView(R.id.tv_train_bottom4)
    TextView tvBottom4;
    @BindView(R.id.train_bottom4)
    LinearLayout llBottom4;

    /**
     * Built during field initialisation with this activity as its view, so it exists before
     * onCreate runs and every callback can reach it.
     */
    private CETrainExercisePresenter2 presenter = new CETrainExercisePresenter2(this);
    private InputMethodManager inputMethodManager;
    private String examId = "";
    private String trainId = "";
    /**
     * Starts at 0, and bindExamine treats any value of 0 or more as the first binding. It then
     * sets it to -1, so later bindings only refresh the collect state instead of resetting the
     * timer and the scroll position.
     */
    private int initPosition;
    /**
     * Seconds already spent, taken from the launching intent; bindExamine subtracts it from
     * totalTime when the exercise is resumed rather than redone.
     */
    private int useTime;
    /**
     * Page to return to when resuming; 0 means none, so scrollToLastPosition falls back to the
     * server's current question.
     */
    private int pausePosition = 0;
    /**
     * Index of the selected page, kept up to date by onPageSelected and read by
     * showCurrentBlankAnswer, onExerciseBound and the collect-state refresh.
     */
    private int currentPosition;
    private boolean isRedo;
    private boolean hasSubmitted = false;
    /**
     * Current countdown subscription; cancelCountdown disposes it and sets it to null so a second
     * cancel does nothing.
     */
    private Disposable countdownDisposable;
    private String version = "";
    private AttachUploadContract.Presenter attachPresenter;
    private MyHandler handler;
    /**
     * Upload results keyed by the compressed file's URI string. onUploadSuccess fills it before
     * posting the message, and insertImageIntoAnswer reads it on the main thread.
     */
    private HashMap<String, Attach> attachMap = new HashMap<>();
    /**
     * Request code for the camera; the gallery uses 817, and onActivityResult tells the two apart
     * by these codes.
     */
    private static final int TAKE_PHOTO_REQUEST = 818;
    /**
     * Question position that will receive the next uploaded image; it stays -1 until onCodeClick
     * sets it.
     */
    private int imagePosition = -1;
    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    /**
     * Screen width in pixels; compressAndUpload uses it as the longest image side, capped at 1440.
     */
    private int imageMaxSize;
    private DbContract.Presenter dbPresenter;
    /**
     * Item holder whose image list gets the uploaded URL; onCodeClick sets it together with
     * imagePosition.
     */
    private CETrainExerciseAdapter.CodeViewHolder codeViewHolder;
    private String sectionId = "";
    private String chapterId = "";
    private String courseName = "";
    private PoperChoicePic picChoicePopup;
    /**
     * Where the camera writes its picture. It is set in onChooseFromCamera, or earlier in
     * createImageFile on older platforms, and read back when the camera result arrives.
     */
    private Uri photoUri;
    ExerciseData exerciseData;
    private int screenWidth;
    private int screenHeight;
    private CETrainExerciseAdapter2 adapter;
    private String currentQuestionId = "";
    private boolean isCollected;
    /**
     * One-based page of ten questions for the next load; onPageSelected derives it from the
     * position and reloadExercise resets it to 1.
     */
    private int pageNum = 1;
    private Dialog quitDialog;
    private Dialog answerCardDialog;
    private CEAnswerCardAdapter answerCardAdapter;
    /**
     * Highest one-based question number among the answers built for a submit; it only grows and is
     * sent along with the submit.
     */
    private int maxAnswerCount = 0;
    /**
     * Exercise length in seconds, from the examine minutes times 60; 0 means no timer, which
     * showGuide checks before pausing or resuming.
     */
    private long totalTime;
    /**
     * Seconds left, written on each countdown tick, so cancelling and restarting the countdown
     * resumes from the last shown value.
     */
    private long remainingTime;
    /**
     * Epoch seconds when the screen was created; submitExercise subtracts it from stopTime to get
     * the study time.
     */
    private long startTime;
    private long stopTime;
    private boolean isAssembly = false;
    private int assemblyId = 0;
    private SettingsPopupWindow settingsPopup;
    private boolean isGuideShowing = false;
    private Dialog correctionDialog;
    /**
     * Answer count at the last save. The auto-save in onPageSelected and checkAutoSave fires once
     * the live count is five or more above it.
     */
    private int savedAnswerCount;
    /**
     * When it equals "1", page-change auto-saves and the save on exit are skipped and the exit
     * dialog uses its no-save text.
     */
    private String noSaveFlag;
    private ExamineInfoDB examineInfoDb;
    /**
     * Reset each time the exit dialog is built; the first confirm sets it and a later confirm
     * closes the screen.
     */
    private boolean isSubmitArmed = false;
    /**
     * Posted with a delay by the exit dialog's second confirm; onDestroy removes pending handler
     * callbacks, so it cannot run after destruction.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            closeExercise();
        }
    };

    private void initData() {
        // Without a network the state view shows the offline state and no request is made; pulling
        // to refresh calls this again through onRefresh.
        if (!CheckUtils.isNetworkAvailable(this)) {
            UIUtils.showNetState(mvState, UIUtils.NetState.NOTCONNECTED, "无网络");
            return;
        }
        // Guards against page numbers below 1, since a position such as 5 gives page 5 / 10 + 1 =
        // 1 and pages are one-based.
        if (pageNum <= 0) pageNum = 1;
        // Global process flag mapped to the presenter's mode argument: 0 when set, 1 otherwise.
        int mode = Constant.mProcess ? 0 : 1;
        presenter.updateProgress(sectionId, version, trainId, pageNum, mode, isAssembly, assemblyId);
    }

    private void initView() {
        // Applies the saved theme; an unknown theme value leaves the layout's own colours.
        // showSettingsPopup repeats the same two colour sets when the user switches theme.
        switch (CtoApplication.getInstance().getConfigPrefs().getThemeMode()) {
            case "day":
                ViewUtils.setStatusBarColor(this, R.color.white, true);
                toolbars.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                trainHomeTitle.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                trainHomeBackImg.setImageResource(R.drawable.icon_back);
                ivSettings.setImageResource(R.drawable.icon_settings);
                timeClickNotice.setBackgroundResource(R.drawable.shape_time_bg);
                ivTime.setImageResource(R.drawable.icon_time);
                testTime.setTextColor(ContextCompat.getColor(this, R.color.color_5D636D));
                line.setVisibility(View.VISIBLE);
                ivFloat.setImageResource(R.drawable.answer_dot1);
                ivBottom2.setImageResource(R.drawable.ic_train_bottom2);
                ivBottom3.setImageResource(R.drawable.ic_train_bottom3);
                tvBottom1.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                tvBottom2.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                tvBottom3.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                llBottomBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                llBottomLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_EBEBEB));
                ivBottom4.setImageResource(R.drawable.ic_train_bottom5);
                tvBottom4.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                break;
            case "night":
                ViewUtils.setStatusBarColor(this, R.color.color_181818, false);
                toolbars.setBackgroundColor(ContextCompat.getColor(this, R.color.color_181818));
                trainHomeTitle.setTextColor(ContextCompat.getColor(this, R.color.color_78797B));
                trainHomeBackImg.setImageResource(R.drawable.icon_back_night);
                ivSettings.setImageResource(R.drawable.icon_settings_night);
                timeClickNotice.setBackgroundResource(R.drawable.shape_time_night_bg);
                ivTime.setImageResource(R.drawable.icon_time_night);
                testTime.setTextColor(ContextCompat.getColor(this, R.color.color_D2D3D5));
                line.setVisibility(View.GONE);
                ivFloat.setImageResource(R.drawable.answer_dot2);
                ivBottom2.setImageResource(R.drawable.ic_train_bottom2_night);
                ivBottom3.setImageResource(R.drawable.ic_train_bottom3_night);
                tvBottom1.setTextColor(ContextCompat.getColor(this, R.color.color_B7B7B7));
                tvBottom2.setTextColor(ContextCompat.getColor(this, R.color.color_B7B7B7));
                tvBottom3.setTextColor(ContextCompat.getColor(this, R.color.color_B7B7B7));
                llBottomBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_111214));
                llBottomLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_2E2E2E));
                ivBottom4.setImageResource(R.drawable.ic_train_bottom5_night);
                tvBottom4.setTextColor(ContextCompat.getColor(this, R.color.color_B7B7B7));
                break;
            default:
                break;
        }
        // Screen size in pixels, kept for positionView's margin maths.
        WindowManager windowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        UIUtils.init(this);
        ViewUtils.dpToPx(this, 45f);

        // Launch parameters; missing string extras come back as null, and isRedo defaults to true,
        // which starts the timer from full length.
        Intent intent = getIntent();
        examId = intent.getStringExtra("examId");
        trainId = intent.getStringExtra("trainId");
        isRedo = intent.getBooleanExtra("isRedo", true);
        useTime = intent.getIntExtra("useTime", 0);
        version = intent.getStringExtra("version");
        sectionId = intent.getStringExtra("sectionId");
        chapterId = intent.getStringExtra("chapterId");
        courseName = intent.getStringExtra("courseName");
        isAssembly = intent.getBooleanExtra("isAssembly", false);
        assemblyId = intent.getIntExtra("assemblyId", 0);
        // Every later use of examId (adapter, question load, error report, local image rows)
        // therefore carries the section id.
        examId = sectionId;

        mvState.setRefreshListener(this);
        // An empty id becomes 0; a non-numeric id would throw NumberFormatException here and stop
        // initView.
        adapter = new CETrainExerciseAdapter2(this, TextUtils.isEmpty(examId) ? 0 : Integer.parseInt(examId));
        // Horizontal list whose items fill the whole view (see SpeedyLinearLayoutManager), so each
        // question is one page.
        rvExam.setLayoutManager(new SpeedyLinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        rvExam.setAdapter(adapter);
        // Snaps each fling or drag to exactly one page, which SnapPageScrollListener turns into
        // onPageSelected calls.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvExam);
        rvExam.addOnScrollListener(new SnapPageScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only a page without a title triggers a load, so swiping within already loaded
                // questions makes no request. For example, position 23 gives pageNum 23 / 10 + 1 =
                // 3.
                currentPosition = position;
                // questions are loaded in pages of 10; fetch the page if this one has no content yet
                if (!hasQuestionTitle(exerciseData, position)) {
                    pageNum = position / 10 + 1;
                    initData();
                }
                // Stops any video on the page being left; a failure here is only logged so the
                // rest of the page update still runs.
                try {
                    Jzvd.releaseAllVideos();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Refreshes the collect button and the blank-answer button for the new question,
                // and closes the keyboard left open by a text answer.
                updateCollectState(exerciseData, position);
                updateBottom4Visibility(exerciseData, position);
                hideKeyboard();
                // Auto-save after five new answers since the last save: with savedAnswerCount 3
                // and 8 answers now, 8 - 3 = 5 triggers a save unless noSaveFlag is "1".
                if (AnswerManage.getInstance().countAnswers() - savedAnswerCount >= 5) {
                    if (TextUtils.isEmpty(noSaveFlag) || !"1".equals(noSaveFlag)) {
                        saveAnswers();
                    }
                }
            }
        });
        // Swiping past the last page opens the answer card and runs the auto-save check; swiping
        // before the first page only shows a toast when there is more than one question.
        rvExam.setSlideListener(new MyRecycleView.SlideListener() {
            @Override public void onTopReached() {}
            @Override public void onBottomReached() {}
            @Override
            public void onEndReached() {
                try {
                    showAnswerCard();
                    checkAutoSave();
                } catch (Exception e) { e.printStackTrace(); }
            }
            @Override
            public void onStartReached() {
                if (adapter.getItemCount() > 1) {
                    CtoApplication.getInstance().showCenterToast("当前是第一道题哦~");
                }
            }
        });
        // Any scroll of the pager hides the keyboard, so a text answer's keyboard does not stay
        // over the next question.
        rvExam.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideKeyboard();
            }
        });
        adapter.setSingleItemListener(this);
        adapter.setImageListener(this);

        // When the keyboard opens or closes, the global keyboard flag is updated and the fully
        // visible item is rebound if its adapter view type is 3; onDestroy resets the flag to
        // false.
        try {
            SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void onKeyboardHidden(int height) {
                    Constant.sExerciseKeyboardShow = false;
                    int position = ((LinearLayoutManager) rvExam.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
                    if (adapter.getViewType(position) == 3) {
                        adapter.notifyItemChanged(position);
                    }
                }

                @Override
                public void onKeyboardShown(int height) {
                    Constant.sExerciseKeyboardShow = true;
                    int position = ((LinearLayoutManager) rvExam.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
                    if (adapter.getViewType(position) == 3) {
                        adapter.notifyItemChanged(position);
                    }
                }
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void dismissSettingsPopup() {
        if (settingsPopup != null && settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        }
    }

    /**
     * Closes both dialogs before finish so no dialog window outlives the activity; any error is
     * only logged.
     */
    private void closeExercise() {
        try {
            if (quitDialog != null) quitDialog.dismiss();
            dismissDialog(loadingDialog);
            finish();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Builds a new bottom dialog on each call. The countdown stops while it is open and its
     * dismiss listener restarts it, so every path that closes the card, including onItemClick and
     * the back key, resumes the timer.
     */
    private void showAnswerCard() {
        try {
            hideKeyboard();
            cancelCountdown();
            answerCardDialog = new Dialog(this, R.style.Theme_BottomDialogStyle);
            View view = LayoutInflater.from(this).inflate(R.layout.ce_dialog_answer_card_layout, null);
            LinearLayout llAnswerCard = (LinearLayout) view.findViewById(R.id.ll_answer_card);
            RelativeLayout rlHeader = (RelativeLayout) view.findViewById(R.id.rl_header);
            LinearLayout llMode1 = (LinearLayout) view.findViewById(R.id.ll_mode1);
            LinearLayout llMode2 = (LinearLayout) view.findViewById(R.id.ll_mode2);
            TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
            TextView tvError = (TextView) view.findViewById(R.id.tv_error);
            TextView tvQuestion = (TextView) view.findViewById(R.id.tv_question);
            TextView tvHasAnswer = (TextView) view.findViewById(R.id.tv_has_answer);
            TextView tvZhuguan = (TextView) view.findViewById(R.id.tv_zhuguan);
            ImageView ivQuestion = (ImageView) view.findViewById(R.id.iv_question);
            RecyclerView rvExamNo = (RecyclerView) view.findViewById(R.id.rv_exam_num);
            ImageView ivRight = (ImageView) view.findViewById(R.id.iv_day_right);
            ImageView ivError = (ImageView) view.findViewById(R.id.iv_day_wrong);
            TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);

            ViewUtils.setBackgroundResByTheme((View) ivRight, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
            ViewUtils.setBackgroundResByTheme((View) ivError, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
            ViewUtils.setBackgroundColorByTheme(this, llAnswerCard, R.color.color_ECF0F7, R.color.color_111214);
            ViewUtils.setBackgroundColorByTheme(this, rlHeader, R.color.white, R.color.color_272A2E);
            ViewUtils.setTextColorByTheme(this, tvRight, R.color.primary_text, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, tvError, R.color.primary_text, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, tvQuestion, R.color.primary_text, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, tvHasAnswer, R.color.primary_text, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, tvZhuguan, R.color.primary_text, R.color.color_D2D3D5);
            ViewUtils.setBackgroundResByTheme((View) ivQuestion, R.drawable.circle_answer_choice_black, R.drawable.circle_answer_choice_night);

            // The window size is set after show(), using half the screen height for the card.
            answerCardDialog.setContentView(view);
            Window dialogWindow = answerCardDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            answerCardDialog.setCanceledOnTouchOutside(true);
            answerCardDialog.show();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = ViewUtils.getScreenHeight(this) / 2;
            dialogWindow.setAttributes(lp);

            answerCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startCountdown();
                }
            });

            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    checkAndSubmit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The grid lists every loaded question, eight per row, and a tap comes back through
            // onItemClick.
            answerCardAdapter = new CEAnswerCardAdapter(this, exerciseData.getQuestion().getData());
            GridLayoutManager mgr = new GridLayoutManager(this, 8);
            rvExamNo.setLayoutManager(mgr);
            rvExamNo.setAdapter(answerCardAdapter);
            answerCardAdapter.setItemClickListener(this);

            // The global mode flag picks which of the two legend rows the card shows.
            if (Constant.mMode) {
                llMode1.setVisibility(View.GONE);
                llMode2.setVisibility(View.VISIBLE);
            } else {
                llMode1.setVisibility(View.VISIBLE);
                llMode2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissPicChoice() {
        if (picChoicePopup != null) picChoicePopup.dismiss();
    }

    /**
     * Confirms before clearing the section's records; "yes" sends submitChapter to the presenter,
     * and outside taps do not close the dialog.
     */
    private void showClearRecordDialog() {
        try {
            Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_answer_card);

            LinearLayout llDialogAll = dialog.findViewById(R.id.ll_dialog);
            TextView tiTitle = dialog.findViewById(R.id.tv_title);
            TextView tvContent = dialog.findViewById(R.id.tv_content);
            TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
            TextView tvSubmit = dialog.findViewById(R.id.tv_submit);

            ViewUtils.setBackgroundResByTheme(llDialogAll, R.drawable.corner_white_bg, R.drawable.shape_dialog_night_bg);
            ViewUtils.setBackgroundResByTheme(tvSubmit, R.drawable.shape_answer_submit_bg, R.drawable.shape_answer_submit_night_bg);
            ViewUtils.setBackgroundResByTheme(tvCancel, R.drawable.shape_answer_cancel_bg, R.drawable.shape_answer_cancel_night_bg);
            ViewUtils.setTextColorByTheme(this, tiTitle, R.color.black_333333, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, tvContent, R.color.color_555555, R.color.color_B7B7B7);

            tiTitle.setText("温馨提示");
            tvContent.setText("是否清空本节所有答题记录，重新开始练习？");
            tvSubmit.setText("是");
            tvCancel.setText("否");

            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        presenter.submitChapter(trainId, chapterId, sectionId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Counts down from remainingTime once per second. interval emits 0,1,2,… and take(n + 1) with
     * map n - tick gives n, n-1, …, 0, so remainingTime 3 shows 3, 2, 1, 0, with the first value
     * emitted immediately. A zero or negative time starts nothing, and reaching 0 only stops the
     * stream.
     */
    private void startCountdown() {
        final long currentTime = remainingTime;
        if (currentTime > 0) {
            Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .take(currentTime + 1L)
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(Long increaseTime) throws Exception {
                            return currentTime - increaseTime;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Keeps the handle for cancelCountdown and also registers it with the
                            // base class's disposable set.
                            countdownDisposable = d;
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // Storing each value is what lets a later restart continue from the
                            // displayed time.
                            remainingTime = aLong;
                            testTime.setText(formatTime(aLong));
                        }

                        @Override public void onComplete() {}
                        @Override public void onError(Throwable e) {}
                    });
        }
    }

    private void showImagePreview(String imageUrl) {
        new ImgPopupWindow(this, imageUrl).show(rootView);
    }

    /**
     * Runs on the main thread after a successful upload. It appends the uploaded URL to the
     * holder's image list, stores the whole list as the text answer for imagePosition, then saves
     * the list with the question row in the local database. Nothing happens if no holder was
     * chosen or the upload result is missing.
     */
    private void insertImageIntoAnswer(String objId) {
        if (codeViewHolder != null) {
            TrainExerciseImgAdapter imgAdapter = (TrainExerciseImgAdapter) codeViewHolder.rvImgs.getAdapter();
            Attach attach = attachMap.get(objId);
            if (attach != null) {
                Logger.log(Logger.Level.DEBUG, "url:" + attach.getUrl());
                imgAdapter.addData(attach.getUrl());
                AnswerManage.getInstance().putTextAnswer(imagePosition, imgAdapter.getData());
                String imgsList = new Gson().toJson(imgAdapter.getData());
                Logger.log(Logger.Level.DEBUG, "insertImage---imgs:" + imgsList);
                DataBean dataBean = adapter.getItem(imagePosition);
                saveAnswerImages(dataBean, TextUtils.isEmpty(examId) ? 0 : Integer.parseInt(examId), imgsList, imagePosition);
            }
        }
    }

    /**
     * The question reload runs on an io thread; once it emits, the result screen opens with the
     * answer id and this screen's context, and this activity finishes. Completion or error closes
     * the loading dialog shown by submitExercise.
     */
    private void navigateToResult(String answerId) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                requestExamDetail();
                e.onNext(true);
                e.onComplete();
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
                    Intent intent = new Intent(CETrainExerciseActivity2.this, CEResultActivity.class);
                    intent.putExtra("answerId", answerId);
                    intent.putExtra("version", version);
                    intent.putExtra("trainId", trainId);
                    intent.putExtra("sectionId", sectionId);
                    intent.putExtra("courseName", courseName);
                    intent.putExtra("chapterId", chapterId);
                    intent.putExtra("isAssembly", isAssembly);
                    intent.putExtra("assemblyId", assemblyId);
                    startActivity(intent);
                    CtoApplication.getInstance().showCenterToast("提交成功");
                    finish();
                }
            }

            @Override
            public void onComplete() {
                dismissDialog(loadingDialog);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog(loadingDialog);
            }
        });
    }

    /**
     * Exit-time save through restoreExamResult. It sends only answers not yet committed, the done
     * count as the number of those entries, the current page as a one-based number twice, and used
     * time as totalTime - remainingTime (1800 - 1500 = 300 seconds). Any exception is only logged,
     * so nothing is sent in that case.
     */
    private void saveAnswersOnExit() {
        try {
            String totalQuestions = "" + exerciseData.getExamine().getTotal_question();
            int pos = getFirstVisiblePosition();
            String answerJson = buildUncommittedAnswerJson();
            List<CEQuestionInfo> allInfos = new Gson().fromJson(answerJson, new TypeToken<List<CEQuestionInfo>>(){}.getType());
            Logger.d("answer:" + answerJson);
            Logger.d("currentPos:" + pos);
            String doneNum = "" + allInfos.size();
            String questionId = "" + exerciseData.getQuestion().getData().get(pos).getQuestion_id();
            long useTime = totalTime - remainingTime;
            String ip = CtoApplication.getInstance().getNormalPrefs().getIp();
            if (TextUtils.isEmpty(ip)) ip = "unknow";
            presenter.restoreExamResult(trainId, examId, totalQuestions, doneNum, answerJson,
                    String.valueOf(getFirstVisiblePosition() + 1), "1", questionId,
                    String.valueOf(getFirstVisiblePosition() + 1), "" + useTime,
                    "" + startTime, "" + stopTime, version, ip, isAssembly, assemblyId);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Same parameters as the exit save but through saveExamResult. The position is clamped to 0
     * because findFirstVisibleItemPosition returns -1 when no item is laid out yet, as when
     * showExercise calls this straight after setting the data.
     */
    private void saveAnswers() {
        try {
            String totalQuestions = "" + exerciseData.getExamine().getTotal_question();
            int pos = getFirstVisiblePosition();
            if (pos < 0) pos = 0;
            String answerJson = buildUncommittedAnswerJson();
            List<CEQuestionInfo> allInfos = new Gson().fromJson(answerJson, new TypeToken<List<CEQuestionInfo>>(){}.getType());
            Logger.d("answer:" + answerJson);
            Logger.d("currentPos:" + pos);
            String doneNum = "" + allInfos.size();
            String questionId = "" + exerciseData.getQuestion().getData().get(pos).getQuestion_id();
            long useTime = totalTime - remainingTime;
            String ip = CtoApplication.getInstance().getNormalPrefs().getIp();
            // An empty stored address is sent as a fixed placeholder string.
            if (TextUtils.isEmpty(ip)) ip = "unknow";
            presenter.saveExamResult(trainId, examId, totalQuestions, doneNum, answerJson,
                    String.valueOf(getFirstVisiblePosition() + 1), "1", questionId,
                    String.valueOf(getFirstVisiblePosition() + 1), "" + useTime,
                    "" + startTime, "" + stopTime, version, ip, isAssembly, assemblyId);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Skips showing when the activity is finishing or destroyed, because a popup on a dead window
     * would fail. The popup is created once and reused, with its activity fixed to this screen.
     */
    private void showPicChoice() {
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                return;
            }
            if (picChoicePopup == null) {
                picChoicePopup = new PoperChoicePic(this) {
                    @Override
                    public Activity getActivity() {
                        return CETrainExerciseActivity2.this;
                    }
                };
            }
            picChoicePopup.setChoiceItemListener(this);
            picChoicePopup.show(rootView);
        }
    }

    /**
     * Builds the full answer JSON on an io thread, requests the question data again on that same
     * thread, then on the main thread marks the exercise submitted and passes the answers to
     * saveStudyTime. Errors are only logged, so a failure leaves the screen as it was.
     */
    private void submitExercise() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                e.onNext(buildAnswerJson());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String answerJson) throws Exception {
                        Logger.log(Logger.Level.DEBUG, "currentThreadName:" + Thread.currentThread()
                                .getName() + "---Id:" + Thread.currentThread().getId());
                        requestExamDetail();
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
                    public void onNext(String answer) {
                        hasSubmitted = true;
                        // Study time is whole seconds since onCreate; 0 is sent as "1", so
                        // starting at 1000 and submitting at 1000 reports 1 second.
                        stopTime = System.currentTimeMillis() / 1000;
                        long studyTime = stopTime - startTime;
                        Logger.log(Logger.Level.DEBUG, "onNext--totalTime:" + totalTime
                                + "--currentTime:" + remainingTime + "--studyTime:"
                                + studyTime + "--s:" + answer);
                        showLoadingWithMessage("提交数据");
                        saveStudyTime(sectionId,
                                studyTime == 0 ? "1" : "" + studyTime, "1", answer);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log(Logger.Level.DEBUG, "onError---e:" + e.toString());
                    }
                });
    }

    private void dismissLoadingDialog() {
        dismissDialog(loadingDialog);
    }

    /**
     * Asks for storage and camera together; the callback receives true only when both are granted,
     * otherwise an error toast is shown.
     */
    private void requestStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions).subscribe(granted -> {
            if (granted) {
                showPicChoice();
            } else {
                showErrorToast(-1, getString(R.string.permission_refuse_tips));
            }
        });
    }

    /**
     * Returns null when external storage is not mounted, and the caller then closes the picture
     * popup. The folder gets an empty .nomedia file so media scanners skip it, and each photo is
     * named by the current millisecond. Before Lollipop the file URI is also stored here.
     */
    private File createImageFile() throws IOException {
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Constant.IMAGE_HEAD_FILE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            File nomedia = new File(Constant.IMAGE_HEAD_FILE_PATH + ".nomedia");
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
            File imageFile = new File(Constant.IMAGE_HEAD_FILE_PATH + System.currentTimeMillis() + ".jpg");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                photoUri = Uri.fromFile(imageFile);
            }
            return imageFile;
        }
        return null;
    }

    /**
     * Collects every answer for a full submit from three AnswerManage maps keyed by question
     * position: choice sets, text lists and image lists. Positions beyond the loaded questions are
     * skipped, and each entry's number is the question's stored position plus one. On an exception
     * the message is shown and the entries built so far are still returned. maxAnswerCount is
     * updated from the result.
     */
    private String buildAnswerJson() {
        List<CEQuestionInfo> allQuestionInfos = new ArrayList<>();
        try {
            HashMap setAnswers = AnswerManage.getInstance().getTreeAnswers();
            for (Integer pos : (Set<Integer>) setAnswers.keySet()) {
                if (pos < exerciseData.getQuestion().getData().size()) {
                    DataBean dataBean = exerciseData.getQuestion().getData().get(pos);
                    CEQuestionInfo info = new CEQuestionInfo();
                    info.setId(dataBean.getQuestion_id());
                    info.setQuestion_type(dataBean.getQuestion_type());
                    info.setAnswer_type(dataBean.getAnswer_type());
                    info.setAnswer(new ArrayList<>((Collection) setAnswers.get(pos)));
                    info.setNumber(dataBean.getCurrent_pos() + 1);
                    info.setDone(true);
                    allQuestionInfos.add(info);
                }
            }
            HashMap listAnswers = AnswerManage.getInstance().getListAnswers();
            for (Integer pos : (Set<Integer>) listAnswers.keySet()) {
                if (pos < exerciseData.getQuestion().getData().size()) {
                    DataBean dataBean = exerciseData.getQuestion().getData().get(pos);
                    int quesType = dataBean.getQuestion_type();
                    int answerType = dataBean.getAnswer_type();
                    CEQuestionInfo info = new CEQuestionInfo();
                    info.setId(dataBean.getQuestion_id());
                    info.setQuestion_type(quesType);
                    info.setAnswer_type(answerType);
                    info.setNumber(dataBean.getCurrent_pos() + 1);
                    info.setDone(true);
                    // Question type 4 is only sent when StringUtils.hasNoEmptyItems accepts its
                    // text list.
                    if (quesType == 4) {
                        if (StringUtils.hasNoEmptyItems((List) listAnswers.get(pos))) {
                            info.setAnswer(new ArrayList<>((Collection) listAnswers.get(pos)));
                            allQuestionInfos.add(info);
                        }
                    } else {
                        // A list is turned into JSON, each escaped newline is replaced with <br/>,
                        // and the JSON is read back, so ["a\nb"] becomes ["a<br/>b"] before
                        // sending.
                        Gson g = new Gson();
                        String json = g.toJson(listAnswers.get(pos)).replaceAll("\\\\n", "<br/>");
                        List<String> answer = g.fromJson(json, new TypeToken<List<String>>() {}.getType());
                        if (answer != null) {
                            info.setAnswer(new ArrayList<>(answer));
                        }
                        // Image URLs stored for the same position travel in answer_arr alongside
                        // the text.
                        HashMap<Integer, List<String>> arrayAnswers = AnswerManage.getInstance().getTextAnswers();
                        if (arrayAnswers.get(pos) != null) {
                            info.setAnswer_arr(arrayAnswers.get(pos));
                        }
                        allQuestionInfos.add(info);
                    }
                }
            }
            // Image-only answers are added only where the text map holds no list or an empty one;
            // otherwise the previous loop already sent them in answer_arr.
            HashMap<Integer, List<String>> arrayAnswers = AnswerManage.getInstance().getTextAnswers();
            for (int pos : arrayAnswers.keySet()) {
                if (pos < exerciseData.getQuestion().getData().size() && (listAnswers.get(pos) == null
                        || ((List) listAnswers.get(pos)).size() == 0)) {
                    DataBean dataBean = exerciseData.getQuestion().getData().get(pos);
                    CEQuestionInfo info = new CEQuestionInfo();
                    info.setId(dataBean.getQuestion_id());
                    info.setQuestion_type(dataBean.getQuestion_type());
                    info.setAnswer_type(dataBean.getAnswer_type());
                    info.setNumber(dataBean.getCurrent_pos() + 1);
                    info.setAnswer_arr(arrayAnswers.get(pos));
                    info.setDone(true);
                    allQuestionInfos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CtoApplication.getInstance().showCenterToast(e.getMessage());
        }
        updateMaxAnswerCount(allQuestionInfos);
        return new Gson().toJson(allQuestionInfos);
    }

    /**
     * Parses the same id as the adapter; an empty id loads question set 0, and any failure,
     * including a non-numeric id, is only logged.
     */
    private void requestExamDetail() {
        try {
            presenter.loadQuestion(TextUtils.isEmpty(examId) ? 0 : Integer.parseInt(examId));
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Restarts the exercise. After the question reload, all stored answers and the presenter's
     * lists are cleared, page 1 is requested again, the answer card closes and the pager jumps to
     * the first question. The loading dialog closes on completion or error.
     */
    private void reloadExercise() {
        showLoadingWithMessage("玩命加载中...");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                requestExamDetail();
                e.onNext(true);
                e.onComplete();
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
                    try {
                        System.out.println("Exercise---------onNext");
                        AnswerManage.getInstance().clearAll();
                        presenter.setLists(null, null);
                        pageNum = 1;
                        initData();
                        if (answerCardDialog != null && answerCardDialog.isShowing()) {
                            answerCardDialog.dismiss();
                        }
                        rvExam.scrollToPosition(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onComplete() {
                dismissDialog(loadingDialog);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog(loadingDialog);
            }
        });
    }

    /**
     * Can return -1 when nothing is laid out; saveAnswers clamps this but the other callers use it
     * as is.
     */
    private int getFirstVisiblePosition() {
        LinearLayoutManager lm = (LinearLayoutManager) rvExam.getLayoutManager();
        return lm.findFirstVisibleItemPosition();
    }

    /**
     * Shows the swipe guide at most once for the label "train_guide", as the guide library counts
     * shows per label. While it is visible the countdown is paused, but only for timed exercises
     * (totalTime not 0). The exit dialog's cancel also checks isGuideShowing before restarting the
     * timer.
     */
    private void showGuide() {
        int color = getResources().getColor(R.color.train_guide_bg);
        GuidePage page = GuidePage.newInstance()
                .setLayoutRes(R.layout.layout_train_guide)
                .setBackgroundColor(color);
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
                .addGuidePage(page)
                .show();
    }

    /**
     * True only when the answer count equals the number of loaded question entries.
     */
    private boolean isAllAnswered() {
        return AnswerManage.getInstance().countAnswers() == exerciseData.getQuestion().getData().size();
    }

    /**
     * Marks the current question to show its blank answer and rebinds just that page; without
     * loaded data it does nothing.
     */
    private void showCurrentBlankAnswer() {
        try {
            if (exerciseData != null && exerciseData.getQuestion() != null
                    && exerciseData.getQuestion().getData() != null
                    && exerciseData.getQuestion().getData().size() > 0) {
                exerciseData.getQuestion().getData().get(currentPosition).setBlankShow("1");
                adapter.notifyItemChanged(currentPosition);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void cancelCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    /**
     * Takes the first attached child as the visible page, since each page fills the pager. It
     * clicks the player's start button only when the player's state is 5, and any failure, such as
     * no child yet, is ignored.
     */
    private void pauseVideo() {
        try {
            View item = rvExam.getChildAt(0);
            View videoView = item.findViewById(R.id.video_player);
            if (videoView != null && videoView instanceof Jzvd) {
                Jzvd jzVideoPlayerStandard = (Jzvd) videoView;
                if (jzVideoPlayerStandard.state == 5) {
                    jzVideoPlayerStandard.startButton.performClick();
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Saves when everything is answered or at least five answers were added since the last save;
     * unlike the page-change save, noSaveFlag is not checked here.
     */
    private void checkAutoSave() {
        try {
            int doneNum = AnswerManage.getInstance().countAnswers();
            boolean isAllDone = isAllAnswered();
            if (isAllDone || doneNum - savedAnswerCount >= 5) {
                System.out.println("Exercise------isAllDone--doneNum-mLastSave>=5-");
                saveAnswers();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void setStatusBarStyle() {
        try {
            SystemBarHelper.setLightStatusBar(this, false);
            SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.white), 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With noSaveFlag "1" the screen closes at once. Otherwise only the exit save is sent and the
     * dialog stays open for the second confirm handled in showExitDialog.
     */
    private void handleQuitConfirm() {
        try {
            if (!TextUtils.isEmpty(noSaveFlag) && "1".equals(noSaveFlag)) {
                quitDialog.dismiss();
                finish();
            } else {
                saveAnswersOnExit();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Needs a network and a logged-in user. Both the complete and partial cases submit; only a
     * sheet with zero answers is refused with a toast.
     */
    private void checkAndSubmit() {
        try {
            if (isNetworkConnected()) {
                if (Constant.isLogin()) {
                    if (isAllAnswered()) {
                        submitExercise();
                    } else {
                        int doneNum = AnswerManage.getInstance().countAnswers();
                        if (doneNum == 0) {
                            CtoApplication.getInstance().showCenterToast("未进行作答，请作答后提交！");
                            return;
                        }
                        submitExercise();
                    }
                } else {
                    CtoApplication.getInstance().showCenterToast("未登录");
                }
            } else {
                CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Asks the presenter how many error reports the current question already has; the reply
     * arrives in showCorrectErrCount with the same id and position. Without loaded data nothing
     * happens.
     */
    private void requestErrorCount() {
        if (exerciseData != null && exerciseData.getQuestion() != null
                && exerciseData.getQuestion().getData() != null
                && exerciseData.getQuestion().getData().size() > 0) {
            if (isNetworkConnected()) {
                int pos = getFirstVisiblePosition();
                String questionId = ""
                        + exerciseData.getQuestion().getData().get(pos).getQuestion_id();
                showLoading2();
                presenter.selectOption(questionId, pos);
            } else {
                CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
            }
        }
    }

    /**
     * Same three-map walk as buildAnswerJson, but each entry also carries the question index and
     * its confirmed flag, and questions whose committed value is 1 are left out, so only unsaved
     * work is sent. maxAnswerCount is not touched.
     */
    private String buildUncommittedAnswerJson() {
        List<CEQuestionInfo> allQuestionInfos = new ArrayList<>();
        try {
            HashMap setAnswers = AnswerManage.getInstance().getTreeAnswers();
            for (Integer pos : (Set<Integer>) setAnswers.keySet()) {
                if (pos < exerciseData.getQuestion().getData().size()) {
                    DataBean dataBean = exerciseData.getQuestion().getData().get(pos);
                    CEQuestionInfo info = new CEQuestionInfo();
                    info.setId(dataBean.getQuestion_id());
                    info.setQuestion_type(dataBean.getQuestion_type());
                    info.setAnswer_type(dataBean.getAnswer_type());
                    info.setAnswer(new ArrayList<>((Collection) setAnswers.get(pos)));
                    info.setNumber(dataBean.getCurrent_pos() + 1);
                    info.setQindex(dataBean.getIndex());
                    info.setSa(dataBean.isHasConfirmed());
                    info.setDone(true);
                    if (dataBean.isCommitted() != 1) {
                        allQuestionInfos.add(info);
                    }
                }
            }
            HashMap listAnswers = AnswerManage.getInstance().getListAnswers();
            for (Integer pos : (Set<Integer>) listAnswers.keySet()) {
                if (pos < exerciseData.getQuestion().getData().size()) {
                    DataBean dataBean = exerciseData.getQuestion().getData().get(pos);
                    int quesType = dataBean.getQuestion_type();
                    int answerType = dataBean.getAnswer_type();
                    CEQuestionInfo info = new CEQuestionInfo();
                    info.setId(dataBean.getQuestion_id());
                    info.setQuestion_type(quesType);
                    info.setAnswer_type(answerType);
                    info.setNumber(dataBean.getCurrent_pos() + 1);
                    info.setQindex(dataBean.getIndex());
                    info.setSa(dataBean.isHasConfirmed());
                    info.setDone(true);
                    if (quesType == 4) {
                        if (StringUtils.hasNoEmptyItems((List) listAnswers.get(pos))) {
                            info.setAnswer(new ArrayList<>((Collection) listAnswers.get(pos)));
                            if (dataBean.isCommitted() != 1) {
                                allQuestionInfos.add(info);
                            }
                        }
                    } else {
                        Gson g = new Gson();
                        String json = g.toJson(listAnswers.get(pos)).replaceAll("\\\\n", "<br/>");
                        List<String> answer = g.fromJson(json, new TypeToken<List<String>>() {}.getType());
                        if (answer != null) {
                            info.setAnswer(new ArrayList<>(answer));
                        }
                        HashMap<Integer, List<String>> arrayAnswers = AnswerManage.getInstance().getTextAnswers();
                        if (arrayAnswers.get(pos) != null) {
                            info.setAnswer_arr(arrayAnswers.get(pos));
                        }
                        if (dataBean.isCommitted() != 1) {
                            allQuestionInfos.add(info);
                        }
                    }
                }
            }
            HashMap<Integer, List<String>> arrayAnswers = AnswerManage.getInstance().getTextAnswers();
            for (int pos : arrayAnswers.keySet()) {
                if (pos < exerciseData.getQuestion().getData().size() && (listAnswers.get(pos) == null
                        || ((List) listAnswers.get(pos)).size() == 0)) {
                    DataBean dataBean = exerciseData.getQuestion().getData().get(pos);
                    CEQuestionInfo info = new CEQuestionInfo();
                    info.setId(dataBean.getQuestion_id());
                    info.setQuestion_type(dataBean.getQuestion_type());
                    info.setAnswer_type(dataBean.getAnswer_type());
                    info.setNumber(dataBean.getCurrent_pos() + 1);
                    info.setQindex(dataBean.getIndex());
                    info.setSa(dataBean.isHasConfirmed());
                    // When the text map is empty as a whole, an image-only entry gets a
                    // one-element answer list holding an empty string.
                    if (listAnswers.isEmpty()) {
                        List<String> answer = new ArrayList<>();
                        answer.add("");
                        info.setAnswer(answer);
                    }
                    info.setAnswer_arr(arrayAnswers.get(pos));
                    info.setDone(true);
                    if (dataBean.isCommitted() != 1) {
                        allQuestionInfos.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CtoApplication.getInstance().showCenterToast(e.getMessage());
        }
        return new Gson().toJson(allQuestionInfos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: a null intent returns early, and the result code is not checked before
        // compressing the returned URI.
        if (requestCode == 817) {
            if (data == null) {
                return;
            }
            Uri imgUri = data.getData();
            Logger.log(Logger.Level.DEBUG, "onActivityResult: imgUri=" + imgUri);
            compressAndUpload(imgUri);
        } else if (requestCode == TAKE_PHOTO_REQUEST && resultCode == RESULT_OK) {
            if (photoUri != null) {
                compressAndUpload(photoUri);
            }
        }
    }

    @Override
    public boolean isPostMode() {
        return false;
    }

    /**
     * Bottom bar and toolbar actions. The collect button sends "2" when the question is already
     * collected and "1" otherwise, and showTip handles the reply. The back arrow and the back key
     * record the stop time and pause the timer before asking to quit.
     */
    @SensorsDataInstrumented
    @OnClick({R.id.iv_float, R.id.iv_settings, R.id.train_bottom1, R.id.train_bottom2,
            R.id.train_bottom3, R.id.train_bottom4, R.id.train_home_back_img, R.id.time_click_notice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_float:
                showAnswerCard();
                checkAutoSave();
                break;
            case R.id.train_bottom1:
                String collectState = isCollected ? "2" : "1";
                if (presenter != null) {
                    presenter.fetchRecord(currentQuestionId, collectState, trainId);
                }
                break;
            case R.id.train_bottom2:
                requestErrorCount();
                break;
            case R.id.train_bottom3:
                showAnswerCard();
                checkAutoSave();
                break;
            case R.id.train_bottom4:
                showCurrentBlankAnswer();
                break;
            case R.id.train_home_back_img:
                stopTime = System.currentTimeMillis() / 1000;
                cancelCountdown();
                showExitDialog(0);
                break;
            case R.id.iv_settings:
                // A fast repeated tap still records the click for analytics but opens no second
                // popup.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // A fresh popup is built each time; the window is dimmed to 0.95 until its dismiss
                // listener restores full opacity.
                settingsPopup = new SettingsPopupWindow(this, 0);
                showSettingsPopup(ivSettings);
                setWindowAlpha(0.95f);
                break;
            case R.id.time_click_notice:
                // Tapping the timer area only pauses the countdown.
                cancelCountdown();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Clears AnswerManage first because the singleton outlives any one screen and would otherwise
     * carry answers from an earlier exercise. ButterKnife must bind before initView touches the
     * views, and initView must read the intent before initData sends sectionId and version.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_train_exercise_activity2);
        ButterKnife.bind(this);
        AnswerManage.getInstance().clearAll();
        setStatusBarStyle();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        attachPresenter = new AttachUploadPresenter(this);
        handler = new MyHandler(this);
        imageMaxSize = ViewUtils.getScreenWidth(this);
        dbPresenter = new DbPresenter();
        initView();
        initData();
        startTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Cancels the presenter's load and drops queued handler messages, including a pending
     * finishRunnable. The handler field is then set to null, so sendToHandler silently drops late
     * messages from the upload thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            System.out.println("Exercise---------onDestroy");
            presenter.cancelLoad();
            handler.removeCallbacksAndMessages(null);
            handler = null;
            ImmersionBar.with(this).destroy();
            Constant.sExerciseKeyboardShow = false;
            Jzvd.releaseAllVideos();
            // Clears the global video parse cache and keyboard flag so the next screen starts
            // without them.
            VideoParserManager.videoInfoCache.clear();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Back first closes an open answer card; otherwise it behaves like the back arrow. The event
     * is always consumed, so the system never finishes the screen directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (answerCardDialog != null && answerCardDialog.isShowing()) {
                answerCardDialog.dismiss();
            } else {
                stopTime = System.currentTimeMillis() / 1000;
                cancelCountdown();
                showExitDialog(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pausing stops the timer and pauses the current video; remainingTime keeps the last tick for
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelCountdown();
        pauseVideo();
    }

    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * The timer is not restarted while the error-report dialog is open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (correctionDialog != null && correctionDialog.isShowing()) {
            return;
        }
        startCountdown();
    }

    /**
     * Opens the system chooser for any image type; the result comes back under request code 817.
     */
    @Override
    public void onChooseFromLocal() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, getString(R.string.choice_pic)), 817);
        dismissPicChoice();
    }

    /**
     * Only proceeds when some app handles image capture. From Lollipop the file is shared as a
     * FileProvider content URI, whose authority must match the app's provider, and "output" is the
     * extra key where the camera writes the picture. If the file cannot be created the popup just
     * closes.
     */
    @Override
    public void onChooseFromCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(getPackageManager()) != null) {
            File file = null;
            try {
                file = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (file == null) {
                dismissPicChoice();
                return;
            }
            if (file != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                photoUri = FileProvider.getUriForFile(this,
                        "com.evvifen.student.capture.fileprovider", file);
            } else {
                photoUri = Uri.fromFile(file);
            }

            intent.putExtra("output", photoUri);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST);
        }
        dismissPicChoice();
    }

    @Override
    public void setNextEnabled(boolean nextEnabled) {
    }

    /**
     * Records the current answer count as the baseline for the five-answer auto-save threshold; it
     * shows no loading UI.
     */
    @Override
    public void showLoading() {
        savedAnswerCount = AnswerManage.getInstance().countAnswers();
        System.out.println("Exercise-------saveExamSucDuring--" + savedAnswerCount);
    }

    @Override
    public void showMessage(String info, String code) {
        try {
            String text = TextUtils.isEmpty(info) ? getString(R.string.faile_try_again_later) : info;
            CtoApplication.getInstance().showCenterToast(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message, or a generic retry text when it is empty, and finishes the screen when
     * the message contains both fragments checked here.
     */
    @Override
    public void showResult(String msg, String code) {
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
     * A null result counts as zero reports. With at least one existing report the user is asked
     * first whether to continue; otherwise the report dialog opens directly.
     */
    @Override
    public void showCorrectErrCount(CorrectErrCountBean result, String questionId, int pos) {
        try {
            dismissDialog(loadingDialog);
            int errCount = result == null ? 0 : result.getErrCount();
            if (errCount >= 1) {
                showErrorCountDialog(questionId, pos);
            } else {
                showCorrectionDialog(questionId, pos);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Called after an error report succeeds; the report dialog closes and a toast names the
     * submitted title.
     */
    @Override
    public void showProgress(int pos, String title) {
        try {
            dismissDialog(loadingDialog);
            if (correctionDialog != null && correctionDialog.isShowing()) {
                correctionDialog.dismiss();
            }
            CtoApplication.getInstance().showCenterToast(title + "提交成功");
        } catch (Exception e) { e.printStackTrace(); }
    }

    public void hideKeyboard() {
        try {
            if (inputMethodManager != null && getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Type 0 is the quit prompt, with wording chosen by noSaveFlag; any other type is the submit
     * prompt, whose confirm submits and closes. A new dialog is built each time, which resets the
     * confirm counter.
     */
    private void showExitDialog(final int type) {
        isSubmitArmed = false;
        quitDialog = new Dialog(this, R.style.dialog);
        quitDialog.setContentView(R.layout.dialog_answer_card);

        LinearLayout llDialogAll = quitDialog.findViewById(R.id.ll_dialog);
        TextView tiTitle = quitDialog.findViewById(R.id.tv_title);
        TextView tvContent = quitDialog.findViewById(R.id.tv_content);
        TextView tvCancel = quitDialog.findViewById(R.id.tv_cancel);
        TextView tvSubmit = quitDialog.findViewById(R.id.tv_submit);

        ViewUtils.setBackgroundResByTheme(llDialogAll, R.drawable.corner_white_bg, R.drawable.shape_dialog_night_bg);
        ViewUtils.setBackgroundResByTheme(tvSubmit, R.drawable.shape_answer_submit_bg, R.drawable.shape_answer_submit_night_bg);
        ViewUtils.setBackgroundResByTheme(tvCancel, R.drawable.shape_answer_cancel_bg, R.drawable.shape_answer_cancel_night_bg);
        ViewUtils.setTextColorByTheme(this, tiTitle, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(this, tvContent, R.color.color_555555, R.color.color_B7B7B7);

        if (type == 0) {
            if (!TextUtils.isEmpty(noSaveFlag) && "1".equals(noSaveFlag)) {
                tiTitle.setText(getResources().getString(R.string.confirm_quit));
                tvContent.setText(getResources().getString(R.string.answer_quit_notice_nosave));
                tvSubmit.setText(getResources().getString(R.string.confirm_btn));
                tvCancel.setText(getResources().getString(R.string.answer_cancel));
            } else {
                tiTitle.setText(getResources().getString(R.string.confirm_quit));
                tvContent.setText(getResources().getString(R.string.answer_quit_notice));
                tvSubmit.setText(getResources().getString(R.string.confirm_btn));
                tvCancel.setText(getResources().getString(R.string.answer_cancel));
            }
        } else {
            tiTitle.setText(getResources().getString(R.string.dialog_answer_title));
            tvContent.setText(getResources().getString(R.string.dialog_answer_content));
            tvSubmit.setText(getResources().getString(R.string.dialog_answer_submit));
            tvCancel.setText(getResources().getString(R.string.dialog_answer_not_yet));
        }

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    if (type == 0) {
                        // Each quit confirm runs the save first. For example, the first tap saves
                        // and arms, and a second tap saves again, shows a loading dialog and
                        // closes the screen two seconds later, or at once if the handler is gone.
                        handleQuitConfirm();
                        // the first confirm only saves; a repeated confirm closes the page after a delay
                        if (isSubmitArmed) {
                            showLoading2();
                            if (handler != null) {
                                handler.postDelayed(finishRunnable, 2000);
                            } else {
                                closeExercise();
                            }
                        } else {
                            isSubmitArmed = true;
                        }
                    } else {
                        submitExercise();
                        quitDialog.dismiss();
                    }
                } else {
                    CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Cancel resumes the timer unless the guide is still showing, since the guide
                // restarts it when removed.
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
     * Checks the network before sending, and passes the highest answered question number, which
     * buildAnswerJson updated just before this call.
     */
    private void saveStudyTime(String sectionId, String studyTime, String type, String answer) {
        if (!CheckUtils.isNetworkAvailable(this)) {
            showErrorToast(-1, getString(R.string.connection_state_change_notice_disconnected));
            return;
        }
        presenter.submitExam(sectionId, studyTime, type, answer, version, trainId,
                String.valueOf(maxAnswerCount), isAssembly, assemblyId);
    }

    /**
     * Asks whether to add another error report; continuing opens the report dialog for the same
     * question.
     */
    private void showErrorCountDialog(final String questionId, final int pos) {
        Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.have_corrected_layout);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        ((TextView) dialog.findViewById(R.id.tv_continue_correct_error))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                showCorrectionDialog(questionId, pos);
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
     * Keeps the largest one-based number seen across all calls, so numbers 3, 7, 5 leave it at 7
     * and it never goes down.
     */
    private void updateMaxAnswerCount(List<CEQuestionInfo> infos) {
        try {
            for (int i = 0; i < infos.size(); i++) {
                int number = infos.get(i).getNumber();
                if (number > maxAnswerCount) {
                    maxAnswerCount = number;
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Receives the answer id after a successful submit and moves on to the result screen.
     */
    @Override
    public void showToast(String answerId) {
        navigateToResult(answerId);
    }

    @Override
    public void setFavorited(boolean isFavorited) {
        dismissDialog(loadingDialog);
        finish();
    }

    /**
     * Moves to the next question after a single-choice answer, and stays put on the last one.
     */
    @Override
    public void onAutoNext(int pos) {
        Logger.log(Logger.Level.DEBUG, "OnSingleItemClick---pos:" + pos);
        if (pos < adapter.getItemCount() - 1) {
            rvExam.smoothScrollToPosition(pos + 1);
        }
    }

    /**
     * Rebinds the page so it can show the confirmed state.
     */
    @Override
    public void onConfirmClick(int pos) {
        adapter.notifyItemChanged(pos);
    }

    /**
     * The answer card is closed before scrolling, and its dismiss listener restarts the
     * countdown.
     */
    @Override
    public void onItemClick(int pos) {
        try {
            setControlsClickable(true);
            if (answerCardDialog != null && answerCardDialog.isShowing()) {
                answerCardDialog.dismiss();
            }
            rvExam.scrollToPosition(pos);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Falls back to a generic retry text when the failure carries no description.
     */
    @Override
    public void onBusinessFailed(String desc, String code) {
        try {
            String info = TextUtils.isEmpty(desc) ? getString(R.string.faile_try_again_later) : desc;
            CtoApplication.getInstance().showCenterToast(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
    }

    /**
     * The adapter's finish action restarts the whole exercise through reloadExercise.
     */
    @Override
    public void onFinish() {
        reloadExercise();
    }

    /**
     * Uploads under a millisecond-timestamp name. objId is the compressed file's URI string and
     * comes back as the key in onUploadSuccess. When offline nothing is sent.
     */
    private void uploadAttachment(String objId, int w, int h) {
        String name = String.valueOf(System.currentTimeMillis());
        if (isNetworkConnected()) {
            attachPresenter.upload(name, objId);
        }
    }

    /**
     * Shows the formatted progress inside the loading dialog when it is open, otherwise as a
     * toast.
     */
    @SuppressLint("DefaultLocale")
    private void updateUploadProgress(float progress) {
        String progressString = String.format(getString(R.string.uploading_img_format), progress);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Logger.log(Logger.Level.DEBUG, "updateProgress---progressString:" + progressString);
            loadingDialog.setMessage(progressString);
        } else {
            CtoApplication.getInstance().showCenterToast(progressString);
        }
    }

    /**
     * Toasts the outcome for codes "1" and "2", then reloads the current page so the collect flags
     * and the bottom button reflect the server state.
     */
    @Override
    public void showTip(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (message.equals("1")) {
                CtoApplication.getInstance().showCenterToast("收藏成功");
            } else if (message.equals("2")) {
                CtoApplication.getInstance().showCenterToast("取消收藏");
            }
        }
        pauseVideo();
        initData();
    }

    /**
     * Turns the toolbar controls on or off together; onItemClick turns them on again.
     */
    private void setControlsClickable(boolean clickable) {
        trainHomeBackImg.setClickable(clickable);
        timeClickNotice.setClickable(clickable);
        ivSettings.setClickable(clickable);
    }

    /**
     * Anchors the view's bottom-right corner at the given centre point: with screenWidth 1080 and
     * centerX 900 the right margin is 180.
     */
    private void positionView(View view, int x, int y, int centerX, int centerY) {
        RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) view.getLayoutParams();
        pm.rightMargin = (screenWidth - centerX);
        pm.bottomMargin = (rlContent.getBottom() - centerY);
        view.setLayoutParams(pm);
    }

    /**
     * Formats seconds as mm:ss with zero padding; minutes are not capped, so 125 gives "02:05" and
     * 3725 gives "62:05".
     */
    private String formatTime(long time) {
        long sec = time % 60;
        long min = time / 60;
        String ssec;
        if (sec < 10) {
            ssec = "0" + sec;
        } else {
            ssec = "" + sec;
        }
        String smin = String.format("%1s:%2s", min < 10 ? "0" + min : "" + min, ssec);
        return smin;
    }

    /**
     * Called from the uploader; the failure text is handed to the main thread through the handler.
     */
    @Override
    public void onUploadFailed(String tag, String msg, String code) {
        Message message = Message.obtain(null, MyHandler.MSG_UPLOAD_FAILED);
        message.obj = msg;
        sendToHandler(message);
    }

    @Override
    public void onCodeBlockClick(CETrainExerciseAdapter.CodeViewHolder holder, int position,
            int codePosition, String url, int type) {
        onImageClick(url);
    }

    @Override
    public void onImageClick(String url) {
        if (!TextUtils.isEmpty(url)) {
            showImagePreview(url);
        }
    }

    /**
     * Remembers which question and holder will receive the image, then goes through the permission
     * request to the picture-source popup.
     */
    @Override
    public void onCodeClick(CETrainExerciseAdapter.CodeViewHolder holder, int position) {
        if (isNetworkConnected()) {
            imagePosition = position;
            codeViewHolder = holder;
            requestStoragePermission();
        } else {
            ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
        }
    }

    /**
     * A saved pause position wins; otherwise the server's current question value is used directly
     * as a page position when it is positive.
     */
    private void scrollToLastPosition(ExamineBean examineBean) {
        if (pausePosition != 0) {
            rvExam.scrollToPosition(pausePosition);
        } else {
            int currentQuestionId = examineBean.getCurrent_question_id();
            if (currentQuestionId > 0) {
                rvExam.scrollToPosition(currentQuestionId);
            }
        }
    }

    /**
     * Taps on a question toggle the video on the first attached page by clicking its start button.
     */
    @Override
    public void onDataItemClick(DataBean dataBean, final int pos) {
        try {
            View item = rvExam.getChildAt(0);
            View videoView = item.findViewById(R.id.video_player);
            if (videoView != null && videoView instanceof Jzvd) {
                Jzvd jzVideoPlayerStandard = (Jzvd) videoView;
                jzVideoPlayerStandard.startButton.performClick();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * True when the question at this position has a non-empty title; missing data or an
     * out-of-range position returns false, which makes onPageSelected load that page.
     */
    private boolean hasQuestionTitle(ExerciseData exerciseData, int position) {
        try {
            if (exerciseData != null && exerciseData.getQuestion() != null
                    && exerciseData.getQuestion().getData() != null
                    && exerciseData.getQuestion().getData().size() > 0) {
                DataBean dataBean = exerciseData.getQuestion().getData().get(position);
                String title = dataBean.getQuestion_title();
                if (!TextUtils.isEmpty(title)) {
                    return true;
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return false;
    }

    /**
     * The uploader reports progress here, and the value is sent to the main thread as a Float in
     * the message.
     */
    @Override
    public void onProgress(String url, float progress) {
        Logger.log(Logger.Level.DEBUG, "onFileUploadProgress: "
                + String.format("%.2f", progress));
        Message message = Message.obtain(null, MyHandler.MSG_UPDATE_PROGRESS);
        message.obj = progress;
        sendToHandler(message);
    }

    @Override
    public void showLoadDialog(String message, String code) {
        try {
            dismissDialog(loadingDialog);
            String info = TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message;
            CtoApplication.getInstance().showCenterToast(info);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Reads the field once so the null check and the send use the same handler, even if onDestroy
     * clears the field in between.
     */
    private void sendToHandler(Message msg) {
        MyHandler h = handler;
        if (h != null) {
            h.sendMessage(msg);
        }
    }

    private void setLoadingState(boolean isLoading) {
    }

    /**
     * The map is filled before the message is posted so insertImageIntoAnswer finds the attachment
     * when the message is handled.
     */
    @Override
    public void onUploadSuccess(String objId, Attach attach) {
        attachMap.put(objId, attach);
        Message message = Message.obtain(null, MyHandler.MSG_UPLOAD_SUCCESS);
        message.obj = objId;
        sendToHandler(message);
    }

    @Override
    public void showDialog(String message, String code) {
        try {
            dismissDialog(loadingDialog);
            String info = TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message;
            showToast2(-1, info);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Writes the question row with its image list to the local database on an io thread. The row
     * id joins question id, exam id and user id with underscores, giving one row per question,
     * exam and user. The result is ignored.
     */
    private void saveAnswerImages(final DataBean dataBean, final int examId, final String json, final int position) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Logger.log(Logger.Level.DEBUG, "saveOrUpdateImgs---ThreadId:" + Thread
                        .currentThread().getId() + "--ThreadName:" + Thread.currentThread()
                        .getName());
                dataBean.setCurrent_pos(position);
                dataBean.setExam_id(examId);
                dataBean.setUserId(Constant.getUserId());
                dataBean.setId(dataBean.getQuestion_id() + "_" + examId
                        + "_" + Constant.getUserId());
                List<String> imgs = new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
                dataBean.setAnswer_imgs(imgs);
                dbPresenter.saveEntity(dataBean);
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                });
    }

    /**
     * Entry point for loaded questions. A response without examine data closes the screen;
     * otherwise the pages are set, the header and timer bound, the guide offered, and a save sent
     * after resetting the auto-save baseline.
     */
    @Override
    public void showExercise(ExerciseData exerciseData, ExamineInfoDB examineInfoDB) {
        try {
            mvState.setViewState(0);
            this.exerciseData = exerciseData;
            this.examineInfoDb = examineInfoDB;
            if (exerciseData.getExamine() == null) {
                finish();
                return;
            }
            adapter.setData(exerciseData.getQuestion().getData());
            bindExamine(exerciseData.getExamine());
            showGuide();
            savedAnswerCount = AnswerManage.getInstance().countAnswers();
            saveAnswers();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Sets the title and totalTime in seconds from minutes (30 gives 1800). Only on the first
     * binding: a redo starts at full time; a resume uses totalTime minus the intent's used seconds
     * (1800 - 300 = 1500) when positive, otherwise the time stored locally, and scrolls back to
     * the last question before the countdown starts.
     */
    private void bindExamine(ExamineBean examineBean) {
        if (examineBean == null) return;
        try {
            String title = examineBean.getTitle();
            trainHomeTitle.setText("" + title);
            totalTime = examineBean.getLen_time() * 60;
            if (initPosition >= 0) {
                initPosition = -1;
                if (isRedo) {
                    remainingTime = totalTime;
                } else {
                    if (useTime > 0) {
                        remainingTime = totalTime - useTime;
                    } else {
                        remainingTime = examineInfoDb.getExamineBean().getCurrent_time();
                    }
                    pausePosition = examineBean.getPause_pos();
                    scrollToLastPosition(examineBean);
                }
                timeClickNotice.setVisibility(View.GONE);
                startCountdown();
            } else {
                updateCollectState(exerciseData, currentPosition);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Also records the question id sent by the collect button. A collect value of "1" shows the
     * collected state, and any other value, including null, shows the uncollected one.
     */
    private void updateCollectState(ExerciseData exerciseData, int pos) {
        try {
            if (exerciseData != null && exerciseData.getQuestion() != null
                    && exerciseData.getQuestion().getData() != null
                    && exerciseData.getQuestion().getData().size() > 0) {
                DataBean dataBean = exerciseData.getQuestion().getData().get(pos);
                String collect = dataBean.getCollect();
                currentQuestionId = String.valueOf(dataBean.getQuestion_id());
                if (!TextUtils.isEmpty(collect) && collect.equals("1")) {
                    ViewUtils.setImageResByTheme(ivBottom1, R.drawable.ic_train_bottom_collect,
                            R.drawable.ic_train_bottom_collect);
                    tvBottom1.setText("已收藏");
                    isCollected = true;
                } else {
                    ViewUtils.setImageResByTheme(ivBottom1, R.drawable.ic_train_bottom_uncollect,
                            R.drawable.ic_train_bottom_uncollect_night);
                    tvBottom1.setText("收藏");
                    isCollected = false;
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Changes the whole window's opacity; the settings popup dims to 0.95 and its dismiss listener
     * restores 1.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    @Override
    public void onMatrailBound(CETrainExerciseAdapter2.MatrailViewHolder holder, int pos) {
    }

    /**
     * For the selected page only, the inner list is scrolled down by a large amount after 200 ms,
     * once the item has laid out; RecyclerView stops at the end of its content.
     */
    @Override
    public void onExerciseBound(final CETrainExerciseAdapter2.ExerciseViewHolder holder, int pos) {
        try {
            if (pos == currentPosition) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.rvTrainExerciseItem.scrollBy(0, 10000);
                    }
                }, 200);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Compresses the picked image on the shared thread pool so the main thread stays free. The
     * longest side is the screen width capped at 1440, so 1080 stays 1080 and 1600 becomes 1440.
     * Success posts the output URI string, failure posts a compress-failed message, and both reach
     * the main thread through MyHandler.
     */
    private void compressAndUpload(final Uri uri) {
        showLoadingWithMessage(getResources().getString(R.string.compress_img));
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain(null, MyHandler.MSG_COMPRESS_IMAGE);
                try {
                    File file = FileUtils.createCompressFile(uri);
                    Uri outUri = FileProvider.getUriForFile(
                            CETrainExerciseActivity2.this,
                            "com.evvifen.student.capture.fileprovider", file);

                    FileUtils.compressImage(CETrainExerciseActivity2.this, uri, outUri,
                            imageMaxSize <= 1440 ? imageMaxSize : 1440);

                    msg.obj = outUri.toString();
                    sendToHandler(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendToHandler(Message.obtain(null, MyHandler.MSG_COMPRESS_FAILED));
                }
            }
        });
    }

    /**
     * Brings results from the compress thread and the uploader onto the main thread; created in
     * onCreate, it uses the main looper. It holds the activity only weakly so queued messages
     * cannot keep a finished screen alive, and each case checks that the activity still exists.
     */
    static class MyHandler extends Handler {
        static final int MSG_COMPRESS_IMAGE = 1;
        static final int MSG_COMPRESS_FAILED = 2;
        static final int MSG_UPDATE_PROGRESS = 3;
        static final int MSG_UPLOAD_SUCCESS = 4;
        static final int MSG_UPLOAD_FAILED = 5;
        private WeakReference<CETrainExerciseActivity2> activityRef;

        public MyHandler(CETrainExerciseActivity2 activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COMPRESS_IMAGE:
                    // Compression done: start the upload. arg1 and arg2 are never filled by the
                    // sender, so they arrive as 0.
                    if (activityRef.get() != null) {
                        activityRef.get().uploadAttachment((String) msg.obj,
                                msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_COMPRESS_FAILED:
                    if (activityRef.get() != null) {
                        activityRef.get().dismissLoadingDialog();
                        CtoApplication.getInstance().showToastRes(R.string.compress_img_failed);
                    }
                    break;
                case MSG_UPDATE_PROGRESS:
                    if (activityRef.get() != null) {
                        activityRef.get().updateUploadProgress(
                                ((Float) msg.obj).floatValue());
                    }
                    break;
                case MSG_UPLOAD_SUCCESS:
                    if (activityRef.get() != null) {
                        CtoApplication.getInstance().showToastRes(R.string.upload_success);
                        activityRef.get().dismissLoadingDialog();
                        activityRef.get().insertImageIntoAnswer((String) msg.obj);
                    }
                    break;
                case MSG_UPLOAD_FAILED:
                    if (activityRef.get() != null) {
                        activityRef.get().dismissLoadingDialog();
                        CtoApplication.getInstance().showCenterToast(msg.obj == null
                                ? CtoApplication.getInstance().getResources().getString(R.string.upload_img_failed)
                                : (String) msg.obj);
                    }
                    break;
            }
        }
    }


    /**
     * Type 4 applies the day colours and type 5 the night colours that initView uses, and type 0
     * changes nothing. The collect icon is reset only when uncollected, as the collected icon is
     * the same in both themes. The adapter is then fully rebound so every page picks up the theme.
     */
    private void showSettingsPopup(View view) {
        settingsPopup.showAsDropDown(view);
        settingsPopup.setSelectionListener(new SettingsPopupWindow.OnClickListener() {
            @Override
            public void onSelected(int type) {
                if (type != 0) {
                    switch (type) {
                        case 4:
                            ViewUtils.setStatusBarColor(CETrainExerciseActivity2.this, R.color.white, true);
                            toolbars.setBackgroundColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.white));
                            trainHomeTitle.setTextColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_666666));
                            trainHomeBackImg.setImageResource(R.drawable.icon_back);
                            ivSettings.setImageResource(R.drawable.icon_settings);
                            timeClickNotice.setBackgroundResource(R.drawable.shape_time_bg);
                            ivTime.setImageResource(R.drawable.icon_time);
                            testTime.setTextColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_5D636D));
                            line.setVisibility(View.VISIBLE);
                            ivFloat.setImageResource(R.drawable.answer_dot1);
                            if (!isCollected) {
                                ivBottom1.setImageResource(R.drawable.ic_train_bottom_uncollect);
                            }
                            ivBottom2.setImageResource(R.drawable.ic_train_bottom2);
                            ivBottom3.setImageResource(R.drawable.ic_train_bottom3);
                            tvBottom1.setTextColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_666666));
                            tvBottom2.setTextColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_666666));
                            tvBottom3.setTextColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_666666));
                            llBottomBg.setBackgroundColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.white));
                            llBottomLine.setBackgroundColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_EBEBEB));
                            ivBottom4.setImageResource(R.drawable.ic_train_bottom5);
                            tvBottom4.setTextColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_666666));
                            break;
                        case 5:
                            ViewUtils.setStatusBarColor(CETrainExerciseActivity2.this, R.color.color_181818, false);
                            toolbars.setBackgroundColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_181818));
                            trainHomeTitle.setTextColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_78797B));
                            trainHomeBackImg.setImageResource(R.drawable.icon_back_night);
                            ivSettings.setImageResource(R.drawable.icon_settings_night);
                            timeClickNotice.setBackgroundResource(R.drawable.shape_time_night_bg);
                            ivTime.setImageResource(R.drawable.icon_time_night);
                            testTime.setTextColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_D2D3D5));
                            line.setVisibility(View.GONE);
                            ivFloat.setImageResource(R.drawable.answer_dot2);
                            if (!isCollected) {
                                ivBottom1.setImageResource(R.drawable.ic_train_bottom_uncollect_night);
                            }
                            ivBottom2.setImageResource(R.drawable.ic_train_bottom2_night);
                            ivBottom3.setImageResource(R.drawable.ic_train_bottom3_night);
                            tvBottom1.setTextColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_B7B7B7));
                            tvBottom2.setTextColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_B7B7B7));
                            tvBottom3.setTextColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_B7B7B7));
                            llBottomBg.setBackgroundColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_111214));
                            llBottomLine.setBackgroundColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_2E2E2E));
                            ivBottom4.setImageResource(R.drawable.ic_train_bottom5_night);
                            tvBottom4.setTextColor(ContextCompat.getColor(CETrainExerciseActivity2.this, R.color.color_B7B7B7));
                            break;
                        default:
                            break;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                dismissSettingsPopup();
            }
        });

        settingsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                dismissSettingsPopup();
            }
        });
    }

    /**
     * Report dialog for the question. Blank input is refused, line breaks become <br/> before
     * sending, and a success comes back through showProgress, which closes the dialog.
     */
    private void showCorrectionDialog(final String questionId, final int pos) {
        correctionDialog = new Dialog(this, R.style.dialog);
        correctionDialog.setContentView(R.layout.jiucuo_layout);

        final EditText editText = (EditText) correctionDialog.findViewById(R.id.my_jiucuo);
        final Button submit = (Button) correctionDialog.findViewById(R.id.submit);
        Button cancel = (Button) correctionDialog.findViewById(R.id.cancel);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    String content = editText.getText().toString();
                    if (content.trim().equals("") || content == null){
                        CtoApplication.getInstance().showCenterToast("请输入内容");
                    } else {
                        if (content.contains("\n")) {
                            content = content.replace("\n", "<br/>");
                        }
                        showLoading2();
                        presenter.saveRecord(examId, questionId, content, pos);
                    }
                } else {
                    showErrorToast(-1, "请检查网络");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                correctionDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        correctionDialog.setCanceledOnTouchOutside(false);
        correctionDialog.show();
    }

    /**
     * The blank-answer button appears only in the global mode and only for question types 4, 5, 6,
     * 14, 15, or type 10 with answer type 5; every other question hides it.
     */
    private void updateBottom4Visibility(ExerciseData exerciseData, int pos) {
        try {
            if (exerciseData != null && exerciseData.getQuestion() != null
                    && exerciseData.getQuestion().getData() != null
                    && exerciseData.getQuestion().getData().size() > 0) {
                DataBean dataBean = exerciseData.getQuestion().getData().get(pos);
                int type = dataBean.getQuestion_type();
                int answerType = dataBean.getAnswer_type();
                if (type == 4 || type == 5
                        || type == 6
                        || type == 14
                        || type == 15
                        || (type == 10 && answerType == 5)) {
                    if (Constant.mMode) {
                        llBottom4.setVisibility(View.VISIBLE);
                    } else {
                        llBottom4.setVisibility(View.GONE);
                    }
                } else {
                    llBottom4.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Layout manager for the question pager whose default item size is the full list, so each
     * question fills one page.
     */
    public class SpeedyLinearLayoutManager extends LinearLayoutManager {
        /**
         * Milliseconds per inch for smooth scrolling; larger values scroll more slowly.
         */
        private static final float SMOOTH_SCROLL_SPEED = 50f;

        public SpeedyLinearLayoutManager(Context context) {
            super(context);
        }

        public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT);
        }

        /**
         * Smooth scrolls use a speed of 50 / densityDpi ms per pixel: at 480 dpi that is about
         * 0.104 ms per pixel, so a 1080-pixel page takes roughly 112 ms.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView,
                RecyclerView.State state, final int position) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return SMOOTH_SCROLL_SPEED / displayMetrics.densityDpi;
                }

                @Override
                public PointF computeScrollVectorForPosition(int i) {
                    return super.computeScrollVectorForPosition(i);
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
