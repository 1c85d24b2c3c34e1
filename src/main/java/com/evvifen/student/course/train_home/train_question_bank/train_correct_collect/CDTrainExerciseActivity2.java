/*
 * Runs a paged, timed answering screen for questions from either the wrong-question set or the
 * favorites list, chosen by the fromCorrect extra. onCreate binds views, initView reads the intent
 * and builds a horizontal one-question-per-page RecyclerView, and initData asks the presenter for
 * a page of ten questions; the presenter answers through onExerciseLoaded, which fills the adapter
 * and starts the countdown once. Answers live in the AnswerManage singleton keyed by question
 * position, and collectAnswerJson or buildAnswerJson turn them into JSON for submitting or for
 * saving progress. Picked or captured images are compressed on a background executor, then
 * uploaded, with every result routed back to the main thread through MyHandler. Dialogs, popups
 * and onPause stop the Rx countdown, and closing them restarts it from remainTime.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.Manifest;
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
import android.view.ViewGroup;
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
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CEResultActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerManage;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.CEQuestionInfo;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineInfoDB;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExerciseData;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.MyRecycleView;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.SnapPageScrollListener;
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
import com.evvifen.student.utils.event.CDCollectRefreshEvent;
import com.evvifen.student.utils.event.CDCorrectRefreshEvent;
import com.evvifen.student.utils.event.CDListRefreshEvent;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.MultiStateView;
import com.evvifen.student.views.popupwindow.ImgPopupWindow;
import com.evvifen.student.views.popupwindow.PoperChoicePic;
import com.evvifen.student.views.popupwindow.SettingsPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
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
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程包->理论训练->收藏夹答题
 * 课程包->理论训练->错题集答题
 */
public class CDTrainExerciseActivity2 extends BaseCompatActivity implements CDTrainExerciseContract2.View, MultiStateView.RefreshListener,
        CDTrainExerciseAdapter2.SingleItemClickListener, CDAnswerCardAdapter.OnAnswerCardItemClickListener, CDTrainExerciseAdapter2.ImageClickListener,
        AttachUploadContract.UploadView, PoperChoicePic.OnChoiceItemListener {
    @BindView(R.id.train_home_back_img)
    ImageView trainHomeBackImg;
    @BindView(R.id.train_home_title)
    TextView trainHomeTitle;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.iv_settings)
    ImageView ivSettings;
    @BindView(R.id.train_bottom1)
    LinearLayout llBottom1;
    @BindView(R.id.train_bottom2)
    LinearLayout llBottom2;
    @BindView(R.id.train_bottom3)
    LinearLayout llBottom3;
    /**
     * Label and icon of the favorite toggle; updateCollectView and setCollectData keep them in
     * step with the collect flag of the current question.
     */
    @BindView(R.id.tv_bottom_collect)
    TextView tvBottom1;
    @BindView(R.id.tv_train_bottom2)
    TextView tvBottom2;
    @BindView(R.id.tv_train_bottom3)
    TextView tvBottom3;
    /**
     * Horizontal pager of question pages; besides scrolling it reports edge swipes through its
     * SlideListener, which initView uses for the first-question toast and for opening the answer
     * card.
     */
    @BindView(R.id.rv_exam)
    MyRecycleView rvExam;
    @BindView(R.id.iv_float)
    ImageView ivFloat;
    @BindView(R.id.mv_state)
    MultiStateView mvState;
    @BindView(R.id.iv_bottom_collect)
    ImageView ivBottom1;
    @BindView(R.id.iv_train_bottom2)
    ImageView ivBottom2;
    @BindView(R.id.iv_train_bottom3)
    ImageView ivBottom3;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.toolbars)
    LinearLayout toolbars;
    @BindView(R.id.ll_bottom_bg)
    LinearLayout llBottomBg;
    @BindView(R.id.ll_bottom_line)
    View llBottomLine;
    @BindView(R.id.train_bottom4)
    LinearLayout llBottom4;
    @BindView(R.id.iv_train_bottom4)
    ImageView ivBottom4;
    @BindView(R.id.tv_train_bottom4)
    TextView tvBottom4;
    /**
     * Hidden by initExamine once the timer is set up; a click on it only pauses the countdown.
     */
    @BindView(R.id.time_click_notice)
    RelativeLayout timeClickNotice;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.test_time)
    TextView testTime;
    @BindView(R.id.line)
    View line;
    /**
     * Created at field initialisation with this activity as its view, so every network result
     * comes back through the View callbacks implemented below.
     */
    private CDTrainExercisePresenter2 presenter = new CDTrainExercisePresenter2(this);
    /**
     * Holds the most recently loaded page data; it stays null until the first onExerciseLoaded,
     * which is why the answer card, collect and readiness checks test it before use. It is also
     * handed out through getExerciseData.
     */
    ExerciseData exerciseData;
    private Dialog answerCardDialog;
    private CDAnswerCardAdapter answerCardAdapter;
    private CDTrainExerciseAdapter2 adapter;
    /**
     * Replaced by sectionId in initView, so the examId extra is read and then overwritten; the
     * value is later parsed with Integer.parseInt, with an empty string mapped to 0.
     */
    private String examId = "";
    private Dialog exitDialog;
    /**
     * Seconds still left on the countdown; each timer tick writes it back, so a later startTimer
     * resumes from the last shown value.
     */
    private long remainTime;
    /**
     * Full allowed time in seconds, set in initExamine from the examine length in minutes.
     */
    private long totalTime;
    /**
     * Guards initExamine so the countdown is set up only on the first loaded page, although
     * onExerciseLoaded runs again for every page fetched.
     */
    private boolean timeInitialized;
    private String trainId = "";
    private ExamineInfoDB examineInfoDB;
    /**
     * Saved page index to reopen at when not redoing; zero means stay on the first page.
     */
    private int pausePos = 0;
    private boolean isSubmitting = false;
    private boolean isRedo;
    private int useTime;
    private SettingsPopupWindow settingsPopup;
    private String version = "";
    /**
     * Upload results keyed by the attach uuid reported in onUploadSuccess.
     */
    private HashMap<String, Attach> uploadedAttachMap = new HashMap<>();
    private AttachUploadContract.Presenter uploadPresenter;
    private InputMethodManager inputMethodManager;
    /**
     * Position and view holder of the question that asked for an image, recorded in
     * onCodeItemClick before the permission request.
     */
    private int pendingImagePos = -1;
    /**
     * Message codes for MyHandler; the five values are distinct, so each message reaches exactly
     * one case of its switch.
     */
    static final int UPLOAD_PROGRESS = 3;
    static final int UPLOAD_DONE = 4;
    static final int UPLOAD_FAILED = 5;
    static final int COMPRESS_DONE = 1;
    static final int COMPRESS_FAILED = 2;
    private CDTrainExerciseAdapter.CodeViewHolder pendingUploadHolder;
    /**
     * Main-thread handler for compress and upload results; onDestroy clears and nulls it, so
     * background callbacks copy it into a local and return when it is null.
     */
    private MyHandler handler8;
    private PoperChoicePic choicePicPopup;
    /**
     * Target of the camera capture, set in createImageFile or onChooseFromCamera and read back in
     * onActivityResult.
     */
    private Uri photoUri;
    /**
     * Request code for the camera; the gallery picker uses the literal 817, and onActivityResult
     * tells the two apart by these values.
     */
    private static final int REQUEST_CAMERA = 818;
    /**
     * Both permissions are requested together in requestPermissionsAndPick before the image source
     * popup is shown.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Answer count at the last progress save; onPageSelected and checkAutoSave compare the current
     * count against it with a threshold of five.
     */
    private int lastSavedDoneNum;
    private DbContract.Presenter dbPresenter;
    //最大上传图片尺寸
    private int maxImageSize;
    /**
     * Position to scroll to when the first page arrives; onExerciseLoaded resets it to -1 so later
     * page loads do not jump the pager.
     */
    private int pos;
    //开始时间
    private long startTime;
    //结束时间
    private long endTime;
    /**
     * Page currently selected in the pager, updated in onPageSelected and used to pick the
     * question for collect, remove and reload actions.
     */
    private int currentPos;
    /**
     * Mirrors the collect flag of the current question; onClick uses it to choose between adding
     * ("1") and removing ("2") a favorite.
     */
    private boolean collected;
    private String sectionId = "";
    private String chapterId = "";
    private String courseName = "";

    /**
     * True for the wrong-question set; it selects the load and submit presenter calls, the title
     * and the visibility of the remove button.
     */
    private boolean fromCorrect;

    /**
     * Set by updateCollectView for the question on screen and read by the favorite toggle and the
     * remove-from-wrong-set confirmation.
     */
    private String questionId = "";
    private String mType = "";
    private String mClassType = "";

    private String questionTrainId = "";
    /**
     * Kept as a field so onSubmitSuccess can close it and onResume can skip restarting the timer
     * while it is showing.
     */
    private Dialog errorReportDialog;
    /**
     * One-based page number; each page holds ten questions, so position p lives on page p / 10 +
     * 1.
     */
    private int pageNum = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The order here matters: the answer store is cleared before anything can count answers,
        // the upload presenter and handler exist before any upload callback, and initView must
        // read the intent extras before initData uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_train_exercise_activity2);
        ButterKnife.bind(this);
        // AnswerManage is reached through getInstance, so answers from an earlier screen would
        // otherwise still be counted here.
        AnswerManage.getInstance().clearAll();
        initStatusBar();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        uploadPresenter = new AttachUploadPresenter(this);
        handler8 = new MyHandler(this);
        maxImageSize = ViewUtils.getScreenWidth(this);
        dbPresenter = new DbPresenter();
        initView();
        initData();
        // startTime is taken after the first load request has been issued, so the study time
        // counts from screen setup rather than from the page arriving.
        startTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Requests the current page from the presenter: the wrong-question set when fromCorrect is
     * true, the favorites otherwise. Without a network the MultiStateView shows its offline state,
     * and its refresh action calls onRefresh, which comes back here.
     */
    private void initData() {
        if (!CheckUtils.isNetworkAvailable(this)) {
            UIUtils.showNetState(mvState, UIUtils.NetState.NOTCONNECTED, "无网络");
        } else {
            // Keeps the page number at least 1, so a reset or a stray value cannot request page 0.
            if (pageNum <= 0) {
                pageNum = 1;
            }
            if (fromCorrect) {
                presenter.loadWrongPage(sectionId, version, trainId, mType, mClassType, pageNum);
            } else {
                presenter.loadCollectPage(sectionId, version, trainId, mType, mClassType, pageNum);
            }
        }
    }

    /**
     * True while the newbie guide is on screen; the exit dialog's cancel button reads it so that
     * closing the dialog does not restart the timer under the guide.
     */
    private boolean guideShowing = false;

    /**
     * Reads every launch extra, configures the pager and its listeners, and applies the day or
     * night colours; isRedo defaults to true and pos to 0, so without extras the screen starts a
     * fresh timer on the first question.
     */
    private void initView() {
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        Intent intent = getIntent();
        examId = intent.getStringExtra("examId");
        trainId = intent.getStringExtra("trainId");
        isRedo = intent.getBooleanExtra("isRedo", true);
        useTime = intent.getIntExtra("useTime", 0);
        pos = intent.getIntExtra("pos", 0);
        version = intent.getStringExtra("version");
        sectionId = intent.getStringExtra("sectionId");
        chapterId = intent.getStringExtra("chapterId");
        courseName = intent.getStringExtra("courseName");
        fromCorrect = intent.getBooleanExtra("fromCorrect", false);

        mType = intent.getStringExtra("mType");
        mClassType = intent.getStringExtra("mClassType");

        // From here on examId and sectionId hold the same value; both the adapter and
        // loadExerciseData use it as an int.
        examId = sectionId;
        mvState.setRefreshListener(this);
        adapter = new CDTrainExerciseAdapter2(this, TextUtils.isEmpty(examId) ? 0 : Integer.parseInt(examId));
        // PagerSnapHelper snaps each scroll onto one full-size item, and SnapPageScrollListener
        // turns that into onPageSelected calls with the new page position.
        rvExam.setLayoutManager(new SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvExam.setAdapter(adapter);
        new PagerSnapHelper().attachToRecyclerView(rvExam);
        rvExam.addOnScrollListener(new SnapPageScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onPageScrolled(int position, float progress, int progressInPixel) {
                super.onPageScrolled(position, progress, progressInPixel);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // When the selected question has no title yet, its page has not been loaded: for
                // position 23 the page is 23 / 10 + 1 = 3, and that page is requested.
                currentPos = position;
                if (!isQuestionReady(exerciseData, position)) {
                    pageNum = position / 10 + 1;
                    initData();
                }
                System.out.println("QuizApp---------3");
                updateCollectView(exerciseData, position);
                hideKeyboard();
                // Saves progress after five or more answers since the last save, unless
                // submitState is "1"; for example 3 saved and 8 now answered gives 5 and triggers
                // it.
                if (AnswerManage.getInstance().countAnswers() - lastSavedDoneNum >= 5
                        && (TextUtils.isEmpty(submitState) || !"1".equals(submitState))) {
                    autoSaveProgress();
                }
            }
        });
        rvExam.setSlideListener(new MyRecycleView.SlideListener() {
            @Override
            public void onTopReached() {

            }

            @Override
            public void onBottomReached() {

            }

            // The toast appears only when there is more than one question, so a single-question
            // list does not nag on every swipe.
            @Override
            public void onStartReached() {
                if (adapter.getItemCount() > 1) {
                    CtoApplication.getInstance().showCenterToast("当前是第一道题哦~");
                }
            }

            @Override
            public void onEndReached() {
                // Swiping past the last question opens the answer card and may auto-save; any
                // exception from either is caught so the swipe does not crash the screen.
                try {
                    showAnswerCard();
                    checkAutoSave();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A second scroll listener hides the soft keyboard on any horizontal movement, so an input
        // on the previous page does not keep it open.
        rvExam.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideKeyboard();
            }
        });
        adapter.setSingleItemClickListener(this);
        adapter.setImageClickListener(this);
        try {
            //监听虚拟键盘打开关闭
            SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void onKeyboardHidden(int height) {
                    Constant.sExerciseKeyboardShow = false;
                    int firstVisibleItem = ((LinearLayoutManager) rvExam.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (adapter.getViewType(firstVisibleItem) == 3) {
                        adapter.notifyItemChanged(firstVisibleItem);
                    }
                }

                @Override
                public void onKeyboardShown(int height) {
                    Constant.sExerciseKeyboardShow = true;
                    int firstVisibleItem = ((LinearLayoutManager) rvExam.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (adapter.getViewType(firstVisibleItem) == 3) {
                        adapter.notifyItemChanged(firstVisibleItem);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The fourth bottom button removes a question from the wrong-question set, so it is shown
        // only in that mode.
        if (fromCorrect) {
            llBottom4.setVisibility(View.VISIBLE);
        } else {
            llBottom4.setVisibility(View.GONE);
        }

        // Only "day" and "night" are handled; any other theme value leaves the colours and icons
        // from the layout.
        String theme = CtoApplication.getInstance().getConfigPrefs().getAppTheme();
        switch (theme) {
            case "day": {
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
                ivBottom4.setImageResource(R.drawable.ic_train_bottom4);
                tvBottom1.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                tvBottom2.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                tvBottom3.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                tvBottom4.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                llBottomBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                llBottomLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_EBEBEB));
            }
            break;
            case "night": {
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
                ivBottom4.setImageResource(R.drawable.ic_train_bottom4_night);
                tvBottom1.setTextColor(ContextCompat.getColor(this, R.color.color_B7B7B7));
                tvBottom2.setTextColor(ContextCompat.getColor(this, R.color.color_B7B7B7));
                tvBottom3.setTextColor(ContextCompat.getColor(this, R.color.color_B7B7B7));
                tvBottom4.setTextColor(ContextCompat.getColor(this, R.color.color_B7B7B7));
                llBottomBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_111214));
                llBottomLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_2E2E2E));
            }
            break;
        }
    }

    /**
     * Dismisses the settings popup only when it exists and is on screen, so it can be called from
     * both the selection and the dismiss listeners.
     */
    private void dismissSettingsPopup() {
        if (settingsPopup != null && settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        }
    }

    /**
     * Any business failure reported by the presenter closes the screen.
     */
    @Override
    public void onBusinessFailed(String message, String errCode) {
        finish();
    }

    /**
     * Opens the bottom answer card at half the screen height with an eight-column grid of question
     * numbers. It returns early when no question list is loaded, pauses the countdown while shown,
     * and restarts it from onDismiss; every call builds a new dialog and replaces the
     * answerCardDialog field.
     */
    private void showAnswerCard() {
        if (exerciseData == null || exerciseData.getQuestion() == null || exerciseData.getQuestion().getData() == null) {
            return;
        }
        hideKeyboard();
        //答题卡弹出暂停计时
        cancelTimer();
        answerCardDialog = new Dialog(this, R.style.Theme_BottomDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.cd_dialog_answer_card_layout, null);
        LinearLayout ll_answer_card = view.findViewById(R.id.ll_answer_card);
        RelativeLayout rl_header = view.findViewById(R.id.rl_header);
        TextView tv_right = view.findViewById(R.id.tv_right);
        TextView tv_error = view.findViewById(R.id.tv_error);
        TextView tv_question = view.findViewById(R.id.tv_question);
        TextView tv_subject = view.findViewById(R.id.tv_subject);
        ImageView iv_question = view.findViewById(R.id.iv_question);
        RecyclerView rv_exam_num = view.findViewById(R.id.rv_exam_num);
        ImageView iv_day_right = view.findViewById(R.id.iv_day_right);
        ImageView iv_day_wrong = view.findViewById(R.id.iv_day_wrong);
        TextView tv_submit = view.findViewById(R.id.tv_submit);
        LinearLayout ll_clear = view.findViewById(R.id.ll_clear);
        ImageView iv_clear = view.findViewById(R.id.iv_clear);
        ViewUtils.setThemeResource(iv_day_right, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
        ViewUtils.setThemeResource(iv_day_wrong, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
        ViewUtils.setThemeColor(this, ll_answer_card, R.color.color_ECF0F7, R.color.color_111214);
        ViewUtils.setThemeColor(this, rl_header, R.color.white, R.color.color_272A2E);
        ViewUtils.setThemeColor(this, tv_right, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setThemeColor(this, tv_error, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setThemeColor(this, tv_question, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setThemeColor(this, tv_subject, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setThemeResource(iv_question, R.drawable.circle_answer_choice_black, R.drawable.circle_answer_choice_night);
        ViewUtils.setThemeResource(iv_clear, R.drawable.ce_answer_card_clear, R.drawable.ce_answer_card_clear_night);
        answerCardDialog.setContentView(view);
        Window window = answerCardDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        answerCardDialog.setCanceledOnTouchOutside(true);
        answerCardDialog.show();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewUtils.getScreenHeight(this) / 2;
        window.setAttributes(params);
        answerCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //答题卡消失恢复倒计时
                startTimer();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked();
            }
        });
        ll_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearAnswerConfirm();
            }
        });
        // The card adapter receives the same question list as the pager, so positions clicked in
        // it map directly to pager positions in onItemClick.
        answerCardAdapter = new CDAnswerCardAdapter(this, exerciseData.getQuestion().getData());
        rv_exam_num.setLayoutManager(new GridLayoutManager(this, 8));
        rv_exam_num.setAdapter(answerCardAdapter);
        answerCardAdapter.setItemClickListener(this);
    }

    /**
     * Asks for confirmation before clearing the whole section's answer log; on "yes"
     * presenter.clearPracticeLog runs, and the presenter later reaches onResetRequested, which
     * restarts the exercise.
     */
    private void showClearAnswerConfirm() {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_answer_card);
            LinearLayout ll_dialog = dialog.findViewById(R.id.ll_dialog);
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_content = dialog.findViewById(R.id.tv_content);
            TextView tv_submit = dialog.findViewById(R.id.tv_submit);
            TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
            ViewUtils.setThemeResource(ll_dialog, R.drawable.corner_white_bg, R.drawable.shape_dialog_night_bg);
            ViewUtils.setThemeResource(tv_submit, R.drawable.shape_answer_submit_bg, R.drawable.shape_answer_submit_night_bg);
            ViewUtils.setThemeResource(tv_cancel, R.drawable.shape_answer_cancel_bg, R.drawable.shape_answer_cancel_night_bg);
            ViewUtils.setThemeColor(this, tv_title, R.color.black_333333, R.color.color_D2D3D5);
            ViewUtils.setThemeColor(this, tv_content, R.color.color_555555, R.color.color_B7B7B7);
            tv_title.setText("温馨提示");
            tv_content.setText("是否清空本节所有答题记录，重新开始练习？");
            tv_submit.setText("是");
            tv_cancel.setText("否");
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        //清空记录
                        presenter.clearPracticeLog(trainId, chapterId, sectionId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void dismissChoicePicPopup() {
        if (choicePicPopup != null) {
            choicePicPopup.dismiss();
        }
    }

    /**
     * Asks whether to drop the question on screen from the wrong-question set, using questionId as
     * last set by updateCollectView; success arrives in onCorrectRemoved.
     */
    private void showRemoveWrongConfirm() {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_answer_card);
            LinearLayout ll_dialog = dialog.findViewById(R.id.ll_dialog);
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_content = dialog.findViewById(R.id.tv_content);
            TextView tv_submit = dialog.findViewById(R.id.tv_submit);
            TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
            ViewUtils.setThemeResource(ll_dialog, R.drawable.corner_white_bg, R.drawable.shape_dialog_night_bg);
            ViewUtils.setThemeResource(tv_submit, R.drawable.shape_answer_submit_bg, R.drawable.shape_answer_submit_night_bg);
            ViewUtils.setThemeResource(tv_cancel, R.drawable.shape_answer_cancel_bg, R.drawable.shape_answer_cancel_night_bg);
            ViewUtils.setThemeColor(this, tv_title, R.color.black_333333, R.color.color_D2D3D5);
            ViewUtils.setThemeColor(this, tv_content, R.color.color_555555, R.color.color_B7B7B7);
            tv_title.setText("温馨提示");
            tv_content.setText("是否将该题从错题集移除？");
            tv_submit.setText("是");
            tv_cancel.setText("否");
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        presenter.removeWrongQuestions(questionId, trainId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts down once per second from remainTime on an io-scheduled interval and renders each
     * value on the main thread. It does nothing when no time is left.
     */
    private void startTimer() {
        if (remainTime <= 0) {
            return;
        }
        final long startSeconds = remainTime;
        //remainTime+1 1s用来显示初始时间
        Observable.interval(0, 1, TimeUnit.SECONDS).take(1 + remainTime).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long aLong) throws Exception {
                return startSeconds - aLong;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so cancelTimer can stop this countdown; addDisposable also ties it to the
                // base activity's disposables.
                timerDisposable = d;
                addDisposable(d);
            }

            @Override
            public void onNext(Long value) {
                // Writing each tick back to remainTime is what lets a paused timer resume where it
                // stopped.
                remainTime = value;
                testTime.setText(formatTime(value));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showImagePreview(String url) {
        ImgPopupWindow imgPopupWindow = new ImgPopupWindow(this, url);
        imgPopupWindow.show(rootView);
    }

    /**
     * Runs loadExerciseData on an io thread, then on the main thread opens the result screen with
     * the answer id and the course context and finishes this one. The loading dialog is closed on
     * completion or error.
     */
    private void goToResult(final String answerId) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                loadExerciseData();
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Boolean value) {
                if (value) {
                    Intent intent = new Intent(CDTrainExerciseActivity2.this, CEResultActivity.class);
                    intent.putExtra("answerId", answerId);
                    intent.putExtra("version", version);
                    intent.putExtra("trainId", trainId);
                    intent.putExtra("sectionId", sectionId);
                    intent.putExtra("courseName", courseName);
                    intent.putExtra("chapterId", chapterId);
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
     * Closes the exit dialog and the loading dialog before finishing; any exception is caught so
     * the delayed exit runnable cannot crash.
     */
    private void finishActivitySafely() {
        try {
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
            dismissDialog(loadingDialog);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scrolls to the saved pause position; zero means the first page, which is already shown.
     */
    private void scrollToPausePos() {
        if (pausePos != 0) {
            rvExam.scrollToPosition(pausePos);
        }
    }

    /**
     * Refuses to show on a finishing or destroyed activity; isDestroyed is only available from API
     * 17, hence the version check. The popup is created once and reused, with its listener set
     * again on each show.
     */
    private void showChoicePicPopup() {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }
        if (choicePicPopup == null) {
            choicePicPopup = new PoperChoicePic(this) {
                @Override
                public Activity getActivity() {
                    return CDTrainExerciseActivity2.this;
                }
            };
        }
        choicePicPopup.setChoiceItemListener(this);
        choicePicPopup.show(rootView);
    }

    /**
     * Builds the answer JSON and runs loadExerciseData on an io thread, then on the main thread
     * records the end time and sends everything through saveAnswer.
     */
    private void submitAnswers() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                e.onNext(collectAnswerJson());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).map(new Function<String, String>() {
            @Override
            public String apply(String answerJson) throws Exception {
                Logger.log(Logger.Level.DEBUG, "currentThreadName:" + Thread.currentThread().getName() + "---Id:" + Thread.currentThread().getId());
                loadExerciseData();
                return answerJson;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String value) {
                isSubmitting = true;
                endTime = System.currentTimeMillis() / 1000;
                // Study time in whole seconds; 0 is sent as "1", so starting at 1000 and ending at
                // 1000 gives "1", while ending at 1042 gives "42".
                long studyTime = endTime - startTime;
                Logger.log(Logger.Level.DEBUG, "onNext--totalTime:" + totalTime + "--currentTime:" + remainTime + "--studyTime:" + studyTime + "--s:" + value);
                showLoadingWithMessage("提交数据");
                saveAnswer(sectionId, studyTime == 0 ? "1" : "" + studyTime, "1", value);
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

    @Override
    public void onSubmitFinished() {
        // Posts a list refresh event so subscribed screens can reload before this one closes.
        EventBus.getDefault().post(new CDListRefreshEvent());
        CtoApplication.getInstance().showCenterToast("提交成功");
        finish();
    }

    private void hideUploadProgress() {
        dismissDialog(loadingDialog);
    }

    /**
     * Requests storage and camera together; RxPermissions emits true only when every permission in
     * the array is granted, and only then is the image source popup shown.
     */
    private void requestPermissionsAndPick() {
        RxPermissions mRxPermission = new RxPermissions(this);
        mRxPermission.request(permissions).subscribe((Consumer<Boolean>) b -> {
            if (b) {
                showChoicePicPopup();
            } else {
                showErrorToast(-1, getString(R.string.permission_refuse_tips));
            }
        });
    }

    /**
     * Creates a timestamped .jpg path under Constant.IMAGE_HEAD_FILE_PATH, making the folder and a
     * .nomedia file first. It returns null when external storage is not mounted, and
     * onChooseFromCamera then skips the camera.
     */
    private File createImageFile() throws IOException {
        File imageFile = null;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Constant.IMAGE_HEAD_FILE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            File nonMediaFile = new File(Constant.IMAGE_HEAD_FILE_PATH + ".nomedia");
            if (!nonMediaFile.exists()) {
                nonMediaFile.createNewFile();
            }
            imageFile = new File(Constant.IMAGE_HEAD_FILE_PATH + System.currentTimeMillis() + ".jpg");
            // On API levels below 21 a file Uri is stored here; onChooseFromCamera sets photoUri
            // again for both branches anyway.
            if (Build.VERSION.SDK_INT < 21) {
                photoUri = Uri.fromFile(imageFile);
            }
            return imageFile;
        }
        return imageFile;
    }

    /**
     * Turns the AnswerManage maps into a JSON array of CEQuestionInfo in three passes: sorted
     * choice answers, list answers, then text-only answers. Map keys are positions in the loaded
     * list, and keys at or beyond its size are skipped. On an exception the message is toasted and
     * whatever was collected so far is still serialised.
     */
    private String collectAnswerJson() {
        List<CEQuestionInfo> answerList = new ArrayList<>();
        try {
            HashMap<Integer, TreeSet<String>> treeAnsMap = AnswerManage.getInstance().getTreeAnswers();
            for (int key : treeAnsMap.keySet()) {
                // Each TreeSet keeps its choices sorted and unique, so a set holding "C", "A"
                // becomes the answer list ["A", "C"].
                if (key < exerciseData.getQuestion().getData().size()) {
                    DataBean dataBean = exerciseData.getQuestion().getData().get(key);
                    CEQuestionInfo cEQuestionInfo = new CEQuestionInfo();
                    cEQuestionInfo.setId(dataBean.getQuestion_id());
                    cEQuestionInfo.setQuestion_type(dataBean.getQuestion_type());
                    cEQuestionInfo.setAnswer_type(dataBean.getAnswer_type());
                    cEQuestionInfo.setAnswer(new ArrayList<>(treeAnsMap.get(key)));
                    cEQuestionInfo.setNumber(dataBean.getIndex());
                    cEQuestionInfo.setDone(true);
                    answerList.add(cEQuestionInfo);
                }
            }
            HashMap<Integer, List<String>> ansMap = AnswerManage.getInstance().getListAnswers();
            for (int key : ansMap.keySet()) {
                if (key < exerciseData.getQuestion().getData().size()) {
                    DataBean dataBean = exerciseData.getQuestion().getData().get(key);
                    int question_type = dataBean.getQuestion_type();
                    int answer_type = dataBean.getAnswer_type();
                    CEQuestionInfo cEQuestionInfo = new CEQuestionInfo();
                    cEQuestionInfo.setId(dataBean.getQuestion_id());
                    cEQuestionInfo.setQuestion_type(question_type);
                    cEQuestionInfo.setAnswer_type(answer_type);
                    cEQuestionInfo.setNumber(dataBean.getIndex());
                    cEQuestionInfo.setDone(true);
                    //是填空题
                    if (question_type == 4) {
                        // Type 4 entries are sent only when StringUtils.hasNoEmptyItems accepts
                        // the whole list; otherwise the question is left out of the submission.
                        List<String> fillAnsList = ansMap.get(key);
                        if (StringUtils.hasNoEmptyItems(fillAnsList)) {
                            cEQuestionInfo.setAnswer(new ArrayList<>(ansMap.get(key)));
                            answerList.add(cEQuestionInfo);
                        }
                    } else { //其他列表形式题
                        Gson gson = new Gson();
                        // Round-trips the list through Gson so line breaks, which appear as a
                        // backslash followed by n in the JSON text, become "<br/>": the answer "a"
                        // newline "b" comes back as "a<br/>b".
                        List<String> listAnswers = gson.fromJson(gson.toJson(ansMap.get(key)).replaceAll("\\\\n", "<br/>"),
                                new TypeToken<List<String>>() {
                                }.getType());
                        if (listAnswers != null) {
                            cEQuestionInfo.setAnswer(new ArrayList<>(listAnswers));
                        }
                        // Any text answer for the same position travels alongside as answer_arr.
                        HashMap<Integer, List<String>> textMap = AnswerManage.getInstance().getTextAnswers();
                        if (textMap.get(key) != null) {
                            cEQuestionInfo.setAnswer_arr(textMap.get(key));
                        }
                        answerList.add(cEQuestionInfo);
                    }
                }
            }
            //只是编辑内容
            HashMap<Integer, List<String>> textMap = AnswerManage.getInstance().getTextAnswers();
            for (int key : textMap.keySet()) {
                if (key < exerciseData.getQuestion().getData().size()) {
                    // A question appears in this pass only when it has no list answer, so text
                    // already attached in the previous pass is not added twice.
                    if ((ansMap.get(key) == null || ansMap.get(key).size() == 0)) {
                        DataBean dataBean = exerciseData.getQuestion().getData().get(key);
                        CEQuestionInfo cEQuestionInfo = new CEQuestionInfo();
                        cEQuestionInfo.setId(dataBean.getQuestion_id());
                        cEQuestionInfo.setQuestion_type(dataBean.getQuestion_type());
                        cEQuestionInfo.setAnswer_type(dataBean.getAnswer_type());
                        cEQuestionInfo.setNumber(dataBean.getIndex());
                        cEQuestionInfo.setAnswer_arr(textMap.get(key));
                        cEQuestionInfo.setDone(true);
                        answerList.add(cEQuestionInfo);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CtoApplication.getInstance().showCenterToast(ex.getMessage());
        }
        Gson gson = new Gson();
        return gson.toJson(answerList);
    }

    /**
     * Tells the presenter which exam id is active; it is called from io threads in submit, result
     * and reset flows, and any exception, including a non-numeric id, is printed and ignored.
     */
    private void loadExerciseData() {
        try {
            presenter.onPositionChanged(TextUtils.isEmpty(examId) ? 0 : Integer.parseInt(examId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog, runs loadExerciseData off the main thread, then clears all stored
     * answers, reloads the current page, closes the answer card if open and returns to the first
     * question.
     */
    private void resetExercise() {
        showLoadingWithMessage("玩命加载中...");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                loadExerciseData();
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Boolean value) {
                if (value) {
                    try {
                        System.out.println("QuizApp---------onNext");
                        //清空答案缓存
                        AnswerManage.getInstance().clearAll();
                        initData();
                        //如果答题卡显示则关闭
                        if (answerCardDialog != null && answerCardDialog.isShowing()) {
                            answerCardDialog.dismiss();
                        }
                        rvExam.scrollToPosition(0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
     * Shows the one-time training guide (setShowCounts(1) under the "train_guide" label) and
     * pauses the countdown while it is up, but only when a total time has been set.
     */
    private void showGuide() {
        int color = getResources().getColor(R.color.train_guide_bg);
        GuidePage page = GuidePage.newInstance()
                .setLayoutRes(R.layout.layout_train_guide, new int[]{})
                .setBackgroundColor(color);
        NewbieGuide.with(this)
                .setLabel("train_guide")
                .setShowCounts(1)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        guideShowing = true;
                        if (totalTime != 0) {
                            cancelTimer();
                        }
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        guideShowing = false;
                        if (totalTime != 0) {
                            startTimer();
                        }
                    }
                })
                .addGuidePage(page)
                .show();
    }

    private boolean confirmedOnce = false;

    /**
     * True when the number of answered questions equals the size of the loaded question list.
     */
    private boolean isAllDone() {
        int count = AnswerManage.getInstance().countAnswers();
        return count == exerciseData.getQuestion().getData().size();
    }

    private Disposable timerDisposable;

    /**
     * Disposes the countdown and clears the reference, so repeated calls are harmless no-ops.
     */
    private void cancelTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops whenever the screen leaves the foreground; onResume restarts it from
        // remainTime.
        cancelTimer();
    }

    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * Back first closes an open answer card; otherwise it stamps the end time, pauses the timer
     * and shows the exit dialog. Returning true keeps the system from finishing the activity
     * directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (answerCardDialog != null && answerCardDialog.isShowing()) {
                answerCardDialog.dismiss();
                return true;
            }
            endTime = System.currentTimeMillis() / 1000;
            cancelTimer();
            showExitDialog(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Position of the first item the layout manager reports as visible; the pager shows one page
     * at a time, so this is normally the current question.
     */
    private int getFirstVisiblePos() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvExam.getLayoutManager();
        int pos = layoutManager.findFirstVisibleItemPosition();
        return pos;
    }

    /**
     * Closes the loading dialog and the screen whatever the report flag says.
     */
    @Override
    public void onExit(boolean report) {
        dismissDialog(loadingDialog);
        finish();
    }

    /**
     * Saves when every question is answered or when five or more answers were added since the last
     * save; lastSavedDoneNum 3 and 8 answered qualifies.
     */
    private void checkAutoSave() {
        try {
            int doneNum = AnswerManage.getInstance().countAnswers();
            if (isAllDone() || doneNum - lastSavedDoneNum >= 5) {
                System.out.println("QuizApp------isAllDone--doneNum-mLastSave>=5-");
                autoSaveProgress();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void autoSaveProgress() {

    }

    private void updateSubmitState(boolean enabled) {

    }

    /**
     * Sets a white, non-light status bar; failures on unsupported devices are caught and printed.
     */
    private void initStatusBar() {
        try {
            SystemBarHelper.setLightStatusBar(this, false);
            SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.white), 1.0f);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With submitState "1" the exit dialog is closed and the screen finishes; otherwise the
     * current progress is reported to the server instead.
     */
    private void handleExit() {
        try {
            if (!TextUtils.isEmpty(submitState) && "1".equals(submitState)) {
                exitDialog.dismiss();
                finish();
            } else {
                reportExamProgress();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Presenter callback after a progress save; the answer count at that moment becomes the new
     * baseline for the five-answer threshold.
     */
    @Override
    public void saveExamDuring() {
        lastSavedDoneNum = AnswerManage.getInstance().countAnswers();
        System.out.println("QuizApp-------saveExamSucDuring--" + lastSavedDoneNum);
    }

    /**
     * Submits only with a network connection and a logged-in user. Whether all questions or only
     * some are answered the answers are submitted; only an empty answer set is refused with a
     * toast.
     */
    private void onSubmitClicked() {
        try {
            if (isNetworkConnected()) {
                if (Constant.isLogin()) {
                    if (isAllDone()) {
                        submitAnswers();
                    } else {
                        if (AnswerManage.getInstance().countAnswers() == 0) {
                            CtoApplication.getInstance().showCenterToast("未进行作答，请作答后提交！");
                        } else {
                            submitAnswers();
                        }
                    }
                } else {
                    CtoApplication.getInstance().showCenterToast("未登录");
                }
            } else {
                CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Despite its name, this starts the error-report flow for the first visible question: it shows
     * a loading dialog and asks the presenter whether that question already has reports. It
     * returns silently when no questions are loaded.
     */
    private void onCollectClicked() {
        if (exerciseData == null || exerciseData.getQuestion() == null || exerciseData.getQuestion().getData() == null || exerciseData.getQuestion().getData().size() <= 0) {
            return;
        }
        if (isNetworkConnected()) {
            int currentPosition = getFirstVisiblePos();
            DataBean dataBean = exerciseData.getQuestion().getData().get(currentPosition);
            String questionId = dataBean.getQuestion_id() + "";
            showLoading2();
            // The reply arrives in onCorrectErrCheck with the same question id and position.
            presenter.checkErrorSubmittable(questionId, currentPosition);
        } else {
            CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
        }
    }

    /**
     * A null bean counts as zero reports. With one or more reports the user first sees the
     * already-reported dialog, which can still lead to the input dialog; with none the input
     * dialog opens directly.
     */
    @Override
    public void onCorrectErrCheck(CorrectErrCountBean bean, String questionId, int position) {
        try {
            dismissDialog(loadingDialog);
            int count = bean == null ? 0 : bean.getErrCount();
            if (count >= 1) {
                showCorrectedDialog(questionId, position);
            } else {
                showErrorReportInput(questionId, position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the error-report input; blank or whitespace-only text is rejected with a toast, and
     * line breaks are sent as "<br/>", so "a" newline "b" is sent as "a<br/>b". The dialog stays
     * open after sending and is closed by onSubmitSuccess.
     */
    private void showErrorReportInput(String questionId, int position) {
        errorReportDialog = new Dialog(this, R.style.dialog);
        errorReportDialog.setContentView(R.layout.jiucuo_layout);
        final EditText input = (EditText) errorReportDialog.findViewById(R.id.my_jiucuo);
        Button submit = (Button) errorReportDialog.findViewById(R.id.submit);
        Button cancel = (Button) errorReportDialog.findViewById(R.id.cancel);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    String info = input.getText().toString();
                    if (info.trim().equals("") || info == null) {
                        CtoApplication.getInstance().showCenterToast("请输入内容");
                    } else {
                        String inputString = info;
                        if (inputString.contains("\n")) {
                            inputString = inputString.replace("\n", "<br/>");
                        }
                        showLoading2();
                        presenter.submitErrorReport(examId, questionId, inputString, position);
                    }
                } else {
                    showErrorToast(-1, "请检查网络");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorReportDialog.dismiss();
            }
        });
        errorReportDialog.setCanceledOnTouchOutside(false);
        errorReportDialog.show();
    }

    /**
     * Tells the user the question was already reported; "continue" opens the input dialog for the
     * same question id and position, "cancel" just closes.
     */
    private void showCorrectedDialog(String questionId, int position) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.have_corrected_layout);
        Button button = (Button) dialog.findViewById(R.id.cancel);
        TextView button2 = (TextView) dialog.findViewById(R.id.tv_continue_correct_error);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showErrorReportInput(questionId, position);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Closes the loading dialog and the error-report dialog, then toasts the server message
     * followed by a success suffix.
     */
    @Override
    public void onSubmitSuccess(int status, String message) {
        try {
            dismissDialog(loadingDialog);
            if (errorReportDialog != null && errorReportDialog.isShowing()) {
                errorReportDialog.dismiss();
            }
            CtoApplication.getInstance().showCenterToast(message + "提交成功");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The toast shows errCode when it is non-empty and a generic retry string otherwise; the
     * message argument is not displayed. onSubmitError and onLoadFailed follow the same rule.
     */
    @Override
    public void onSubmitFailed(String message, String errCode) {
        try {
            dismissDialog(loadingDialog);
            showToast2(-1, TextUtils.isEmpty(errCode) ? getString(R.string.faile_try_again_later) : errCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSubmitError(String message, String errCode) {
        try {
            dismissDialog(loadingDialog);
            showToast2(-1, TextUtils.isEmpty(errCode) ? getString(R.string.faile_try_again_later) : errCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLoadFailed(String message, String errCode) {
        try {
            dismissDialog(loadingDialog);
            String failedMsg = TextUtils.isEmpty(errCode) ? getString(R.string.faile_try_again_later) : errCode;
            CtoApplication.getInstance().showCenterToast(failedMsg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a progress snapshot: the answer JSON, how many entries it holds, the first visible
     * question and its one-based position, and the time spent. Any exception, for instance from
     * missing examine data, is printed and the report is skipped.
     */
    private void reportExamProgress() {
        try {
            // The value passed as courseId is the examine's total question count, turned into a
            // string.
            String courseId = "" + exerciseData.getExamine().getTotal_question();
            int currentPosition = getFirstVisiblePos();

            String answer = buildAnswerJson();
            List<CEQuestionInfo> answerList = new Gson().fromJson(answer, new TypeToken<List<CEQuestionInfo>>() {
            }.getType());
            Logger.print("answer:" + answer);
            Logger.print("currentPos:" + currentPosition);
            String finished = "" + answerList.size();
            String momId = "" + exerciseData.getQuestion().getData().get(currentPosition).getQuestion_id();
            // Time spent is the full time minus what is left: 1800 total with 1500 remaining gives
            // 300 seconds.
            long costTime = totalTime - remainTime;
            String userId = CtoApplication.getInstance().getNormalPrefs().getUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = "unknow";
            }
            presenter.saveSectionProgress(trainId, examId, courseId, finished, answer, String.valueOf(getFirstVisiblePos() + 1), "1",
                    momId, String.valueOf(getFirstVisiblePos() + 1), "" + costTime, startTime + "", endTime + "", version, userId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the progress JSON with the same three passes as collectAnswerJson, but numbers each
     * entry by current_pos + 1 and stores the list index separately as qindex, so current_pos 0 is
     * sent as number 1.
     */
    private String buildAnswerJson() {
        List<CEQuestionInfo> answerList = new ArrayList<>();
        try {
            HashMap<Integer, TreeSet<String>> treeAnsMap = AnswerManage.getInstance().getTreeAnswers();
            for (int key : treeAnsMap.keySet()) {
                if (key < exerciseData.getQuestion().getData().size()) {
                    DataBean dataBean = exerciseData.getQuestion().getData().get(key);
                    CEQuestionInfo cEQuestionInfo = new CEQuestionInfo();
                    cEQuestionInfo.setId(dataBean.getQuestion_id());
                    cEQuestionInfo.setQuestion_type(dataBean.getQuestion_type());
                    cEQuestionInfo.setAnswer_type(dataBean.getAnswer_type());
                    cEQuestionInfo.setAnswer(new ArrayList<>(treeAnsMap.get(key)));
                    cEQuestionInfo.setNumber(dataBean.getCurrent_pos() + 1);
                    cEQuestionInfo.setQindex(dataBean.getIndex());
                    cEQuestionInfo.setDone(true);
                    answerList.add(cEQuestionInfo);
                }
            }
            HashMap<Integer, List<String>> ansMap = AnswerManage.getInstance().getListAnswers();
            for (int key : ansMap.keySet()) {
                if (key < exerciseData.getQuestion().getData().size()) {
                    DataBean dataBean = exerciseData.getQuestion().getData().get(key);
                    int question_type = dataBean.getQuestion_type();
                    int answer_type = dataBean.getAnswer_type();
                    CEQuestionInfo cEQuestionInfo = new CEQuestionInfo();
                    cEQuestionInfo.setId(dataBean.getQuestion_id());
                    cEQuestionInfo.setQuestion_type(question_type);
                    cEQuestionInfo.setAnswer_type(answer_type);
                    cEQuestionInfo.setNumber(dataBean.getCurrent_pos() + 1);
                    cEQuestionInfo.setQindex(dataBean.getIndex());
                    cEQuestionInfo.setDone(true);
                    //是填空题
                    if (question_type == 4) {
                        List<String> fillAnsList = ansMap.get(key);
                        if (StringUtils.hasNoEmptyItems(fillAnsList)) {
                            cEQuestionInfo.setAnswer(new ArrayList<>(ansMap.get(key)));
                            answerList.add(cEQuestionInfo);
                        }

                    } else { //其他列表形式题
                        Gson gson = new Gson();
                        List<String> listAnswers = gson.fromJson(gson.toJson(ansMap.get(key)).replaceAll("\\\\n", "<br/>"),
                                new TypeToken<List<String>>() {
                                }.getType());
                        if (listAnswers != null) {
                            cEQuestionInfo.setAnswer(new ArrayList<>(listAnswers));
                        }
                        HashMap<Integer, List<String>> textMap = AnswerManage.getInstance().getTextAnswers();
                        if (textMap.get(key) != null) {
                            cEQuestionInfo.setAnswer_arr(textMap.get(key));
                        }
                        answerList.add(cEQuestionInfo);
                    }
                }
            }

            //只是编辑内容
            HashMap<Integer, List<String>> textMap = AnswerManage.getInstance().getTextAnswers();
            for (int key : textMap.keySet()) {
                if (key < exerciseData.getQuestion().getData().size()) {
                    if ((ansMap.get(key) == null || ansMap.get(key).size() == 0)) {
                        DataBean dataBean = exerciseData.getQuestion().getData().get(key);
                        CEQuestionInfo cEQuestionInfo = new CEQuestionInfo();
                        cEQuestionInfo.setId(dataBean.getQuestion_id());
                        cEQuestionInfo.setQuestion_type(dataBean.getQuestion_type());
                        cEQuestionInfo.setAnswer_type(dataBean.getAnswer_type());
                        cEQuestionInfo.setNumber(dataBean.getCurrent_pos() + 1);
                        cEQuestionInfo.setQindex(dataBean.getIndex());
                        // Only when the list-answer map is empty overall, and not merely for this
                        // key, a single empty string is stored as the answer, so the entry is not
                        // serialised without one.
                        if (ansMap.isEmpty()) {
                            List<String> ansTempList = new ArrayList<>();
                            ansTempList.add("");
                            //如果作答为空 则答案为null会被忽略  所以添加一个空的
                            cEQuestionInfo.setAnswer(ansTempList);
                        }
                        cEQuestionInfo.setAnswer_arr(textMap.get(key));
                        cEQuestionInfo.setDone(true);
                        answerList.add(cEQuestionInfo);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CtoApplication.getInstance().showCenterToast(ex.getMessage());
        }
        Gson gson = new Gson();
        return gson.toJson(answerList);
    }

    @Override
    protected void onDestroy() {
        // Stops presenter work, then drops all pending handler messages and runnables (including
        // the delayed exit and the delayed inner scroll) and nulls the handler so later background
        // callbacks return early. The keyboard flag is shared, so it is reset for the next screen.
        super.onDestroy();
        try {
            presenter.cancelLoading();
            handler8.removeCallbacksAndMessages(null);
            handler8 = null;
            ImmersionBar.with(this).destroy();
            Constant.sExerciseKeyboardShow = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compared with "1" in onPageSelected and handleExit to skip auto-saving or reporting once the
     * state says submitted.
     */
    private String submitState;

    /**
     * Exits at once when nothing has been answered; otherwise asks to submit before leaving. Mode
     * 0 offers submit-and-exit, any other mode a plain submit prompt. Cancel restarts the
     * countdown unless the guide is showing.
     */
    private void showExitDialog(final int mode) {
        int totalAnsCount = AnswerManage.getInstance().countAnswers();
        if (totalAnsCount == 0) {
            finish();
            return;
        }
        confirmedOnce = false;
        exitDialog = new Dialog(this, R.style.dialog);
        exitDialog.setContentView(R.layout.dialog_answer_card);
        LinearLayout ll_dialog = exitDialog.findViewById(R.id.ll_dialog);
        TextView tv_title = exitDialog.findViewById(R.id.tv_title);
        TextView tv_content = exitDialog.findViewById(R.id.tv_content);
        TextView tv_submit = exitDialog.findViewById(R.id.tv_submit);
        TextView tv_cancel = exitDialog.findViewById(R.id.tv_cancel);
        ViewUtils.setThemeResource(ll_dialog, R.drawable.corner_white_bg, R.drawable.shape_dialog_night_bg);
        ViewUtils.setThemeResource(tv_submit, R.drawable.shape_answer_submit_bg, R.drawable.shape_answer_submit_night_bg);
        ViewUtils.setThemeResource(tv_cancel, R.drawable.shape_answer_cancel_bg, R.drawable.shape_answer_cancel_night_bg);
        ViewUtils.setThemeColor(this, tv_title, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setThemeColor(this, tv_content, R.color.color_555555, R.color.color_B7B7B7);
        if (mode == 0) {
            tv_title.setText("温馨提示");
            tv_content.setText("你有未提交的作答，提交并退出?");
            tv_submit.setText(getResources().getString(R.string.confirm_btn));
            tv_cancel.setText(getResources().getString(R.string.answer_cancel));
        } else {
            tv_title.setText(getResources().getString(R.string.dialog_answer_title));
            tv_content.setText(getResources().getString(R.string.dialog_answer_content));
            tv_submit.setText(getResources().getString(R.string.dialog_answer_submit));
            tv_cancel.setText(getResources().getString(R.string.dialog_answer_not_yet));
        }
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    if (mode == 0) {
                        //提交答案 主动关闭
                        submitAnswers();
                        // In mode 0 the first confirm submits and arms confirmedOnce; a second
                        // confirm submits again, shows loading and schedules the exit runnable two
                        // seconds later, or finishes at once if the handler is already gone.
                        if (confirmedOnce) {
                            showLoading2();
                            if (handler8 != null) {
                                handler8.postDelayed(exitRunnable, 2000);
                            } else {
                                finishActivitySafely();
                            }
                        } else {
                            confirmedOnce = true;
                        }
                    } else {
                        submitAnswers();
                        exitDialog.dismiss();
                    }
                } else {
                    CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
                }

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!guideShowing) {
                    startTimer();
                }
                exitDialog.dismiss();
            }
        });
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
    }

    /**
     * Posted through handler8 by the exit dialog; onDestroy removes it along with every other
     * pending message.
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            finishActivitySafely();
        }
    };

    /**
     * Rechecks the network, then sends the answer JSON to the wrong-set or the favorites submit
     * call depending on fromCorrect, with the same id, time, type, version and trainId.
     */
    private void saveAnswer(String id, String time, String type, String json) {
        if (!CheckUtils.isNetworkAvailable(this)) {
            showErrorToast(-1, getString(R.string.connection_state_change_notice_disconnected));
        } else {
            if (fromCorrect) {
                presenter.submitWrongAnswer(id, time, type, json, version, trainId);
            } else {
                presenter.submitCollectAnswer(id, time, type, json, version, trainId);
            }
        }
    }

    /**
     * Turns the toolbar's back, timer and settings controls on or off together.
     */
    private void setNavigationClickable(boolean clickable) {
        trainHomeBackImg.setClickable(clickable);
        timeClickNotice.setClickable(clickable);
        ivSettings.setClickable(clickable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the error-report dialog is open the countdown stays paused instead of restarting
        // on resume.
        if (errorReportDialog != null && errorReportDialog.isShowing()) {
            return;
        }
        startTimer();
    }

    /**
     * Answer card tap: closing the card restarts the timer through its onDismiss listener, then
     * the pager jumps straight to the chosen question.
     */
    @Override
    public void onItemClick(int pos) {
        setNavigationClickable(true);
        //答题卡消失恢复倒计时
        if (answerCardDialog != null && answerCardDialog.isShowing()) {
            answerCardDialog.dismiss();
        }
        rvExam.scrollToPosition(pos);
    }

    /**
     * Advances to the next question with the slower custom smooth scroll, and does nothing on the
     * last one.
     */
    @Override
    public void onNextQuestion(int position) {
        Logger.log(Logger.Level.DEBUG, "OnSingleItemClick---pos:" + position);
        if (position < adapter.getItemCount() - 1) {
            rvExam.smoothScrollToPosition(position + 1);
        }
    }

    @Override
    public void onAnswerSelected(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Called for every page the presenter loads. It shows the content state, stores the data,
     * finishes when no examine section is present, sets the adapter list, runs the one-time timer
     * setup and resets the auto-save baseline. The first load jumps to the intent position; later
     * loads only refresh the favorite state of the current page.
     */
    @Override
    public void onExerciseLoaded(ExerciseData data, ExamineInfoDB examineInfoDB) {
        try {
            mvState.setViewState(0);
            this.exerciseData = data;
            this.examineInfoDB = examineInfoDB;
            if (data.getExamine() == null) {
                finish();
                return;
            }
            adapter.setData(data.getQuestion().getData());
            initExamine(data.getExamine());
            lastSavedDoneNum = AnswerManage.getInstance().countAnswers();
            if (pos >= 0) {
                rvExam.scrollToPosition(pos);
                pos = -1;
            } else {
                updateCollectView(exerciseData, currentPos);
            }
            System.out.println("QuizApp---------2");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the collect flag of the question at position: "1" shows the collected icon and label,
     * anything else the uncollected ones. It also records that question's id and train id for the
     * bottom-bar actions; an out-of-range position is caught and ignored.
     */
    private void updateCollectView(ExerciseData data, int position) {
        try {
            if (data == null || data.getQuestion() == null || data.getQuestion().getData() == null || data.getQuestion().getData().size() <= 0) {
                return;
            }
            DataBean dataBean = data.getQuestion().getData().get(position);
            String isCollect = dataBean.getCollect();
            questionId = dataBean.getQuestion_id() + "";
            questionTrainId = dataBean.getTrain_id();
            if (!TextUtils.isEmpty(isCollect) && isCollect.equals("1")) {
                ViewUtils.setThemeResource(ivBottom1, R.drawable.ic_train_bottom_collect, R.drawable.ic_train_bottom_collect);
                tvBottom1.setText("已收藏");
                collected = true;
            } else {
                ViewUtils.setThemeResource(ivBottom1, R.drawable.ic_train_bottom_uncollect, R.drawable.ic_train_bottom_uncollect_night);
                tvBottom1.setText("收藏");
                collected = false;
            }
        } catch (Exception ex) {
            System.out.println("QuizApp---------initCollect Exception");
            ex.printStackTrace();
        }
    }

    /**
     * Request 817 is the gallery picker and uses the returned data Uri; the camera request must
     * succeed and reuses the photoUri set before capture. Both paths go to compressAndUpload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 817) {
            if (intent == null) {
                return;
            }
            Uri imgUri = intent.getData();
            Logger.log(Logger.Level.DEBUG, "onActivityResult: imgUri=" + imgUri);
            compressAndUpload(imgUri);
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode != RESULT_OK) {
                return;
            }
            if (photoUri != null) {
                compressAndUpload(photoUri);
            }
        }
    }

    @Override
    public ExerciseData getExerciseData() {
        return exerciseData;
    }

    /**
     * Single click handler for the toolbar and bottom bar; train_bottom2 starts error reporting,
     * train_bottom3 and the floating button open the answer card, train_bottom1 toggles the
     * favorite, and train_bottom4 asks to remove the question from the wrong set.
     */
    @OnClick({R.id.train_home_back_img, R.id.train_bottom1, R.id.train_bottom2, R.id.train_bottom3, R.id.iv_float, R.id.time_click_notice, R.id.iv_settings, R.id.train_bottom4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.train_bottom2:
                onCollectClicked();
                break;
            case R.id.train_bottom3:
                showAnswerCard();
                checkAutoSave();
                break;
            case R.id.iv_settings: {
                // The double-click guard stops a rapid second tap from opening a second settings
                // popup; each accepted tap builds a new one and dims the window to 0.95 until it
                // is dismissed.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    break;
                }
                settingsPopup = new SettingsPopupWindow(this, 0);
                showSettingsPopup(ivSettings);
                setWindowAlpha(0.95f);
            }
            break;
            case R.id.train_bottom1: {
                // Sends "1" to add the current question to favorites and "2" to remove it, along
                // with its position so onCollectResult can update the right entry.
                String operType = !collected ? "1" : "2";
                if (presenter != null) {
                    presenter.operateCollect(questionId, operType, trainId, fromCorrect, questionTrainId, currentPos);
                }
            }
            break;
            case R.id.time_click_notice: {
                cancelTimer();
                break;
            }
            case R.id.iv_float: {
                showAnswerCard();
                checkAutoSave();
                break;
            }
            case R.id.train_bottom4: {
                showRemoveWrongConfirm();
                break;
            }
            case R.id.train_home_back_img: {
                endTime = System.currentTimeMillis() / 1000;
                cancelTimer();
                showExitDialog(0);
            }
            break;
        }
    }

    /**
     * Handles the settings choices: state 4 applies the day colours, state 5 the night colours,
     * and any non-zero state refreshes every question page. State 0 only closes the popup; the
     * dismiss listener restores full window opacity.
     */
    private void showSettingsPopup(View anchor) {
        settingsPopup.showAsDropDown(anchor);
        settingsPopup.setSelectionListener(new SettingsPopupWindow.OnClickListener() {
            @Override
            public void onSelected(int state) {
                if (state != 0) {
                    switch (state) {
                        case 4: {
                            ViewUtils.setStatusBarColor(CDTrainExerciseActivity2.this, R.color.white, true);
                            toolbars.setBackgroundColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.white));
                            trainHomeTitle.setTextColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_666666));
                            trainHomeBackImg.setImageResource(R.drawable.icon_back);
                            ivSettings.setImageResource(R.drawable.icon_settings);
                            timeClickNotice.setBackgroundResource(R.drawable.shape_time_bg);
                            ivTime.setImageResource(R.drawable.icon_time);
                            testTime.setTextColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_5D636D));
                            line.setVisibility(View.VISIBLE);
                            ivFloat.setImageResource(R.drawable.answer_dot1);
                            if (collected) {
                                ivBottom1.setImageResource(R.drawable.ic_train_bottom_uncollect);
                            }
                            ivBottom2.setImageResource(R.drawable.ic_train_bottom2);
                            ivBottom3.setImageResource(R.drawable.ic_train_bottom3);
                            ivBottom4.setImageResource(R.drawable.ic_train_bottom4);
                            tvBottom1.setTextColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_666666));
                            tvBottom2.setTextColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_666666));
                            tvBottom3.setTextColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_666666));
                            tvBottom4.setTextColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_666666));
                            llBottomBg.setBackgroundColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.white));
                            llBottomLine.setBackgroundColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_EBEBEB));
                        }
                        break;
                        case 5: {
                            ViewUtils.setStatusBarColor(CDTrainExerciseActivity2.this, R.color.color_181818, false);
                            toolbars.setBackgroundColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_181818));
                            trainHomeTitle.setTextColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_78797B));
                            trainHomeBackImg.setImageResource(R.drawable.icon_back_night);
                            ivSettings.setImageResource(R.drawable.icon_settings_night);
                            timeClickNotice.setBackgroundResource(R.drawable.shape_time_night_bg);
                            ivTime.setImageResource(R.drawable.icon_time_night);
                            testTime.setTextColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_D2D3D5));
                            line.setVisibility(View.GONE);
                            ivFloat.setImageResource(R.drawable.answer_dot2);
                            if (collected) {
                                ivBottom1.setImageResource(R.drawable.ic_train_bottom_uncollect_night);
                            }
                            ivBottom2.setImageResource(R.drawable.ic_train_bottom2_night);
                            ivBottom3.setImageResource(R.drawable.ic_train_bottom3_night);
                            ivBottom4.setImageResource(R.drawable.ic_train_bottom4_night);
                            tvBottom1.setTextColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_B7B7B7));
                            tvBottom2.setTextColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_B7B7B7));
                            tvBottom3.setTextColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_B7B7B7));
                            tvBottom4.setTextColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_B7B7B7));
                            llBottomBg.setBackgroundColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_111214));
                            llBottomLine.setBackgroundColor(ContextCompat.getColor(CDTrainExerciseActivity2.this, R.color.color_2E2E2E));
                        }
                        break;

                    }
                    // Rebinding all pages lets the question views pick up the newly chosen theme.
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
                setWindowAlpha(1.0f);
                dismissSettingsPopup();
            }
        });
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Sets the title by mode and the total time from the exam length: 30 minutes gives 1800
     * seconds. On the first call only, a redo starts from the full time; otherwise remaining time
     * is total minus useTime, for example 1800 minus 300 gives 1500, or the stored current_time
     * when useTime is 0, and the saved pause page is restored.
     */
    private void initExamine(ExamineBean examine) {
        if (examine == null) {
            return;
        }
        try {
            if (fromCorrect) {
                trainHomeTitle.setText("错题集");
            } else {
                trainHomeTitle.setText("收藏夹");
            }
            totalTime = examine.getLen_time() * 60;
            if (!timeInitialized) {
                timeInitialized = true;
                if (isRedo) {
                    remainTime = totalTime;
                } else {
                    if (useTime > 0) {
                        remainTime = totalTime - useTime;
                    } else {
                        remainTime = examineInfoDB.getExamineBean().getCurrent_time();
                    }
                    pausePos = examine.getPause_pos();
                    scrollToPausePos();
                }
                timeClickNotice.setVisibility(View.GONE);
                startTimer();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates both the bar and the cached DataBean's collect flag, so paging away and back shows
     * the new state without reloading. Flags other than "1" and "2" change nothing.
     */
    private void setCollectData(ExerciseData data, int position, String flag) {
        try {
            if (data == null || data.getQuestion() == null || data.getQuestion().getData() == null || data.getQuestion().getData().size() <= 0) {
                return;
            }
            DataBean dataBean = data.getQuestion().getData().get(position);
            if (!TextUtils.isEmpty(flag)) {
                if (flag.equals("1")) {
                    dataBean.setCollect("1");
                    ViewUtils.setThemeResource(ivBottom1, R.drawable.ic_train_bottom_collect, R.drawable.ic_train_bottom_collect);
                    tvBottom1.setText("已收藏");
                    collected = true;
                } else if (flag.equals("2")) {
                    dataBean.setCollect("0");
                    ViewUtils.setThemeResource(ivBottom1, R.drawable.ic_train_bottom_uncollect, R.drawable.ic_train_bottom_uncollect_night);
                    tvBottom1.setText("收藏");
                    collected = false;
                }
            }
        } catch (Exception ex) {
            System.out.println("QuizApp---------setCollectData Exception");
            ex.printStackTrace();
        }
    }

    /**
     * Toasts the outcome, posts a favorites refresh event for listening screens and applies the
     * flag to the question at the reported position.
     */
    @Override
    public void onCollectResult(String flag, int position) {
        if (!TextUtils.isEmpty(flag)) {
            if (flag.equals("1")) {
                CtoApplication.getInstance().showCenterToast("收藏成功");
            } else if (flag.equals("2")) {
                CtoApplication.getInstance().showCenterToast("取消收藏");
            }
        }
        EventBus.getDefault().post(new CDCollectRefreshEvent());
        setCollectData(exerciseData, position, flag);
    }

    @Override
    public void onCollectError(String errCode, String message) {
        try {
            String failedMsg = TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message;
            CtoApplication.getInstance().showCenterToast(failedMsg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public boolean isPostMode() {
        return false;
    }

    /**
     * A question counts as ready only when the list is non-empty and the entry at pos has a title;
     * an index past the end throws inside the try and also returns false, which makes
     * onPageSelected request that page.
     */
    private boolean isQuestionReady(ExerciseData data, int pos) {
        try {
            if (data == null || data.getQuestion() == null || data.getQuestion().getData() == null || data.getQuestion().getData().size() <= 0 || TextUtils.isEmpty(data.getQuestion().getData().get(pos).getQuestion_title())) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void onSaveFailed(String errorMessage, String errorCode) {
        // The toast text is errorCode when present, otherwise the generic retry string.
        dismissDialog(loadingDialog);
        String message = TextUtils.isEmpty(errorCode) ? getString(R.string.faile_try_again_later) : errorCode;
        showToast2(-1, message);
        // The shown text is matched against the attempt-limit message. In that case the screen
        // closes instead of allowing another try.
        if (message.contains("该试卷只能作答") && message.contains("次")) {
            finish();
        }
    }

    /**
     * Reached after clearPracticeLog, and resets the whole exercise.
     */
    @Override
    public void onResetRequested() {
        resetExercise();
    }

    /**
     * The presenter hands over the result id; goToResult then opens the result screen and closes
     * this one.
     */
    @Override
    public void onResultReady(String answerId) {
        goToResult(answerId);
    }

    /**
     * Hides the soft keyboard only when a view has focus, since the window token comes from the
     * focused view.
     */
    public void hideKeyboard() {
        try {
            if (inputMethodManager != null && getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * attachId here is the compressed image's content Uri string sent with COMPRESS_DONE; a
     * millisecond timestamp serves as the upload's temporary id, and nothing is uploaded without a
     * network.
     */
    private void uploadImage(String attachId, int width, int height) {
        String tempId = String.valueOf(System.currentTimeMillis());
        if (isNetworkConnected()) {
            uploadPresenter.upload(tempId, attachId);
        }
    }

    private void onImageUploaded(String attachUuid) {
    }

    /**
     * Stores the returned attach under its uuid, then posts UPLOAD_DONE so the toast and dialog
     * work happen on the main thread. The handler is copied to a local first because onDestroy may
     * null the field concurrently.
     */
    @Override
    public void onUploadSuccess(String attachUuid, Attach attach) {
        uploadedAttachMap.put(attachUuid, attach);
        MyHandler handler = handler8;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(UPLOAD_DONE);
        message.obj = attachUuid;
        handler.sendMessage(message);
    }

    /**
     * The percent is boxed into the message as a Float and formatted by updateUploadProgress on
     * the main thread.
     */
    @Override
    public void onProgress(String attachUuid, float percent) {
        Logger.log(Logger.Level.DEBUG, "onFileUploadProgress: " + String.format("%.2f", percent));
        MyHandler handler = handler8;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(UPLOAD_PROGRESS);
        message.obj = percent;
        handler.sendMessage(message);
    }

    /**
     * The server error text travels in the message; MyHandler falls back to a default string when
     * it is null.
     */
    @Override
    public void onUploadFailed(String attachUuid, String errorMessage, String errorCode) {
        MyHandler handler = handler8;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(UPLOAD_FAILED);
        message.obj = errorMessage;
        handler.sendMessage(message);
    }

    @Override
    public void onCancel() {

    }

    /**
     * Opens a chooser for any image type; the result returns with request code 817 and is handled
     * in onActivityResult.
     */
    @Override
    public void onChooseFromLocal() {
        final Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.choice_pic)), 817);
        dismissChoicePicPopup();
    }

    /**
     * Launches the camera only if some app handles the capture intent and the target file could be
     * created. From API 21 the file is shared through the FileProvider authority as a content Uri,
     * otherwise as a file Uri; EXTRA_OUTPUT makes the camera write the full-size photo there.
     */
    @Override
    public void onChooseFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    photoUri = FileProvider.getUriForFile(this,
                            "com.evvifen.student.capture.fileprovider",
                            photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }
                //如果不设置该属性，默认传入的是缩略图，很模糊
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        }
        dismissChoicePicPopup();
    }

    /**
     * Opens the image preview popup, treating the attach id as the image url; empty ids are
     * ignored.
     */
    @Override
    public void onImageClick(String attachId) {
        if (!TextUtils.isEmpty(attachId)) {
            showImagePreview(attachId);
        }
    }

    /**
     * Remembers which question and holder want an image, then asks for permissions, which on
     * success opens the source chooser.
     */
    @Override
    public void onCodeItemClick(CDTrainExerciseAdapter.CodeViewHolder holder, int pos) {
        if (isNetworkConnected()) {
            pendingImagePos = pos;
            pendingUploadHolder = holder;
            requestPermissionsAndPick();
        } else {
            ViewUtils.showToast(this, getString(R.string.network_not_connected));
        }
    }

    /**
     * Formats the percent with the uploading_img_format string; while the loading dialog is up its
     * message is updated in place, otherwise the text is shown as a toast.
     */
    @SuppressLint("DefaultLocale")
    private void updateUploadProgress(float percent) {
        String progressString = String.format(getString(R.string.uploading_img_format), percent);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Logger.log(Logger.Level.DEBUG, "updateProgress---progressString:" + progressString);
            loadingDialog.setMessage(progressString);
            return;
        }
        CtoApplication.getInstance().showCenterToast(progressString);
    }

    /**
     * Formats seconds as minutes and seconds, both zero-padded: 125 gives "02:05" and 3725 gives
     * "62:05", since minutes are not folded into hours.
     */
    private String formatTime(long seconds) {
        long second = seconds % 60;
        long minute = seconds / 60;
        String secondStr = second < 10 ? "0" + second : "" + second;
        return String.format("%1s:%2s", minute < 10 ? "0" + minute : "" + minute, secondStr);
    }

    /**
     * An option tap inside a code item is treated as an image tap, with commitJson passed as the
     * image id.
     */
    @Override
    public void onCodeItemOptionClick(CDTrainExerciseAdapter.CodeViewHolder holder, int question_idx, int index, String commitJson, int type) {
        onImageClick(commitJson);
    }

    @Override
    public void onMatrailHolderBound(CDTrainExerciseAdapter2.MatrailViewHolder holder, int pos) {

    }

    /**
     * When the page being bound is the current one, its inner list is scrolled down by 10000
     * pixels after 200 ms; RecyclerView clamps the scroll, so this lands at the bottom of the
     * list.
     */
    @Override
    public void onExerciseHolderBound(CDTrainExerciseAdapter2.ExerciseViewHolder holder, int selectedPosition) {
        try {
            if (selectedPosition == currentPos) {
                handler8.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.rvTrainExerciseItem.scrollBy(0, 10000);
                    }
                }, 200);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a compress message, then on CtoExecutors.DEFAULT copies the picked image into a crop
     * file and compresses it to at most min(screen width, 1440) pixels: 1080 stays 1080 and 1600
     * becomes 1440. The result Uri goes to COMPRESS_DONE, any exception to COMPRESS_FAILED.
     */
    private void compressAndUpload(final Uri uri) {
        showLoadingWithMessage(getResources().getString(R.string.compress_img));
        CtoExecutors.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                MyHandler handler = handler8;
                if (handler == null) {
                    return;
                }
                Message message = handler.obtainMessage(COMPRESS_DONE);
                try {
                    File file = FileUtils.getCropFile(uri);
                    Uri cropUri = FileProvider.getUriForFile(CDTrainExerciseActivity2.this,
                            "com.evvifen.student.capture.fileprovider",
                            file);
                    FileUtils.compressImage(CDTrainExerciseActivity2.this,
                            uri, cropUri, maxImageSize <= 1440 ? maxImageSize : 1440);
                    message.obj = cropUri.toString();
                    handler.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(COMPRESS_FAILED));
                }
            }
        });
    }

    /**
     * After a question leaves the wrong set, its stored choice answer and user answer are cleared
     * and the page holding it is reloaded: position 14 reloads page 14 / 10 + 1 = 2. Refresh
     * subscribers are notified through the event posted first.
     */
    @Override
    public void onCorrectRemoved() {
        CtoApplication.getInstance().showCenterToast("移除错题成功");
        EventBus.getDefault().post(new CDCorrectRefreshEvent());
        try {
            AnswerManage.getInstance().removeTreeAnswer(currentPos);
            DataBean dataBean = exerciseData.getQuestion().getData().get(currentPos);
            dataBean.setUser_answer(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        pageNum = currentPos / 10 + 1;
        initData();
    }

    /**
     * Created in onCreate on the main thread, so its messages are handled there. It holds the
     * activity weakly, so queued messages do not keep a closed screen alive, and each case checks
     * the reference before use.
     */
    static class MyHandler extends Handler {
        private WeakReference<CDTrainExerciseActivity2> activityRef;

        public MyHandler(CDTrainExerciseActivity2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COMPRESS_DONE: {
                    if (activityRef.get() != null) {
                        // compressAndUpload does not set arg1 and arg2, so width and height reach
                        // uploadImage as 0.
                        activityRef.get().uploadImage((String) msg.obj, msg.arg1, msg.arg2);
                    }
                }
                break;
                case COMPRESS_FAILED: {
                    if (activityRef.get() != null) {
                        activityRef.get().hideUploadProgress();
                        CtoApplication.getInstance().showToastRes(R.string.compress_img_failed);
                    }
                }
                break;
                case UPLOAD_PROGRESS: {
                    if (activityRef.get() != null) {
                        activityRef.get().updateUploadProgress((Float) msg.obj);
                    }
                }
                break;
                case UPLOAD_DONE: {
                    if (activityRef.get() != null) {
                        CtoApplication.getInstance().showToastRes(R.string.upload_success);
                        activityRef.get().hideUploadProgress();
                        activityRef.get().onImageUploaded((String) msg.obj);
                    }
                }
                break;

                case UPLOAD_FAILED: {
                    if (activityRef.get() != null) {
                        activityRef.get().hideUploadProgress();
                        CtoApplication.getInstance().showCenterToast(msg.obj == null ? CtoApplication.getInstance().getResources().getString(R.string.upload_img_failed) : (String) msg.obj);
                    }
                }
                break;
            }
        }
    }

    /**
     * Layout manager for the question pager: every item defaults to full width and height, and
     * smooth scrolls move at a fixed pace.
     */
    public class SpeedyLinearLayoutManager extends LinearLayoutManager {
        /**
         * Milliseconds per inch of travel; at 480 dpi this is about 0.104 ms per pixel, so a
         * 1080-pixel page takes roughly 112 ms.
         */
        private static final float SPEED_FACTOR = 50f;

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
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                //This controls the direction in which smoothScroll looks
                //for your view
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return super.computeScrollVectorForPosition(targetPosition);
                }

                //This returns the milliseconds it takes to
                //scroll one pixel.
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return SPEED_FACTOR / (float) displayMetrics.densityDpi;
                }
            };

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

    }
}
