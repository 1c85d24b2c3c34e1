/*
 * Runs a timed practice session over a paged question bank. The presenter fetches questions a page
 * at a time, and they are shown one per screen in a horizontally snapping list. Answers live in
 * the AnswerManage singleton, keyed by list position. An RxJava countdown updates the timer text
 * and ends in a time-up dialog; dialogs, the guide and onPause stop it and write the remaining
 * seconds to the local examine record. Two builders turn the answers into JSON, one for progress
 * saves and one for final submission. Picture answers are picked, compressed off the main thread,
 * uploaded, and then handed back through a Handler.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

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
import com.evvifen.student.course.train_home.train_question_bank.train_analytical.ResultActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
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
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * 练习模式
 */
public class TrainExerciseActivity2 extends BaseCompatActivity implements TrainExerciseContract2.View,
        MultiStateView.RefreshListener, TrainExerciseAdapter2.SingleItemClickListener,
        AnswerCardAdapter.OnAnswerCardItemClickListener, TrainExerciseAdapter2.ImageClickListener,
        AttachUploadContract.UploadView, PoperChoicePic.OnChoiceItemListener {
    /**
     * Request code for the camera capture started in onChooseFromCamera. onActivityResult only
     * acts on it when the result is RESULT_OK; the gallery request 817 is handled without that
     * check.
     */
    private static final int CAMERA_REQUEST_CODE = 818;
    @BindView(R.id.mv_state)
    MultiStateView mvState;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.rv_exam)
    MyRecycleView rvExam;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.toolbars)
    LinearLayout toolbars;
    @BindView(R.id.train_home_back_img)
    ImageView trainHomeBackImg;
    @BindView(R.id.train_home_title)
    TextView trainHomeTitle;
    @BindView(R.id.time_click_notice)
    RelativeLayout timeClickNotice;
    @BindView(R.id.iv_settings)
    ImageView ivSettings;
    @BindView(R.id.test_time)
    TextView testTime;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.line)
    View line;

    @BindView(R.id.train_bottom1)
    LinearLayout llBottom1;
    @BindView(R.id.train_bottom2)
    LinearLayout llBottom2;
    @BindView(R.id.train_bottom3)
    LinearLayout llBottom3;

    @BindView(R.id.iv_bottom_collect)
    ImageView ivBottom1;
    @BindView(R.id.iv_train_bottom2)
    ImageView ivBottom2;
    @BindView(R.id.iv_train_bottom3)
    ImageView ivBottom3;

    @BindView(R.id.tv_bottom_collect)
    TextView tvBottom1;
    @BindView(R.id.tv_train_bottom2)
    TextView tvBottom2;
    @BindView(R.id.tv_train_bottom3)
    TextView tvBottom3;

    @BindView(R.id.ll_bottom_line)
    View llBottomLine;

    @BindView(R.id.ll_bottom_bg)
    LinearLayout llBottomBg;

    @BindView(R.id.rl_content)
    RelativeLayout rlContent;


    /**
     * Filled in initView from the default display's metrics, in pixels.
     */
    private int screenWidth;
    private int screenHeight;
    private Dialog answerCardDialog;

    /**
     * Created during field initialisation with this activity as its view. Fetching, saving,
     * collecting and submitting all go through it, and the outcomes come back through the
     * TrainExerciseContract2.View callbacks further down.
     */
    private TrainExercisePresenter2 presenter = new TrainExercisePresenter2(this);
    private TrainExerciseAdapter2 adapter;
    private String trainId = "";
    /**
     * Question position restored from the saved examine record when the session is resumed rather
     * than redone. Zero keeps the list at the first question, because scrollToPausePos ignores it.
     */
    private int pausePos = 0;
    /**
     * Latest page response from loadExerciseData. The answer builders, the collect state, the
     * answer card and the exit checks all index its question list by adapter position, so those
     * positions must line up with AnswerManage's keys.
     */
    ExerciseData exerciseData;
    private ExamineInfoDB examineDb;
    private AnswerCardAdapter answerCardAdapter;

    /**
     * Set in submitAnswers once the submission JSON is ready. From then on stopTimerAndSave only
     * cancels the countdown and no longer writes the examine time record.
     */
    private boolean answerSubmitted = false;
    /**
     * Subscription of the running countdown, kept so stopTimerAndSave can cancel it. It is null
     * after a stop.
     */
    private Disposable timerDisposable;
    /**
     * Unix time in seconds taken at creation; it is sent as the start time with every progress
     * save.
     */
    private long startTime;
    private String version = "";
    /**
     * Screen width in pixels. compressAndUpload uses it as the image size limit, capped at 1440.
     */
    private int imageMaxSize;

    /**
     * Uploaded attachments keyed by the millisecond-timestamp key made in uploadAttachFile.
     * onUploadSuccess fills it before posting the key, so insertImageIntoAnswer finds the entry on
     * the main thread.
     */
    private HashMap<String, Attach> attachMap = new HashMap<>();
    private DbContract.Presenter dbPresenter;
    /**
     * Adapter position, not server id, of the question whose image button was tapped. It is -1
     * until onCodeClick sets it, and insertImageIntoAnswer uses it as the AnswerManage key.
     */
    private int currentQuestionId = -1;
    private TrainExerciseAdapter.CodeViewHolder currentCodeHolder;
    private InputMethodManager inputMethodManager;

    /**
     * Both permissions are requested together; the picture chooser opens only when the combined
     * request reports every one granted.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    private PoperChoicePic choicePicPopup;
    /**
     * Output location given to the camera. onActivityResult reads it back, so it has to outlive
     * the camera round trip.
     */
    private Uri cameraImageUri;
    private String examId;
    private int examFlag;
    private Dialog timeDialog;
    private MyHandler handler9;
    private int examType;
    private int permission;
    private String courseName;
    private int isTask;
    private int examModeCopy;
    /**
     * Unix seconds when the learner pressed back. It stays 0 for saves triggered any other way and
     * is sent as the leave time.
     */
    private long leaveTime;
    private Dialog submitConfirmDialog;//提交或退出确认面板


    /**
     * Server question id of the page on screen, written by refreshCollectState and sent by the
     * collect button.
     */
    private String currentQuestionIdStr = "";
    /**
     * One-based page number to fetch. onPageSelected recomputes it from the page position, and
     * initData raises it to 1 if it is zero or negative.
     */
    private int pageNum = 1;
    /**
     * Read with a default of true. When true, the timer restarts from the full length and no pause
     * position is restored.
     */
    private boolean isRedo;
    private AttachUploadContract.Presenter uploadPresenter;
    private SettingsPopupWindow settingsPopup;
    private boolean collected;
    /**
     * Seconds already used. bindExamine subtracts them from the total only when positive and not
     * redoing.
     */
    private int useTime;//已答题耗时
    /**
     * The string "1" marks a single-attempt paper. It suppresses the page-change auto-save,
     * switches the quit text, makes quitting skip the progress save, and triggers the one-time tip
     * on first load.
     */
    private String submitLimitNum; //提交次数限制
    /**
     * Last page reported by onPageSelected; bindExamine uses it to refresh the collect button
     * after a reload.
     */
    private int currentPagePos;
    /**
     * When true, quitting a single-attempt paper and onFinishedRank both just finish instead of
     * opening TrainRankActivity.
     */
    private boolean fromHistory= false;
    /**
     * True while the newbie guide overlay is up, so cancelling the exit dialog does not restart
     * the timer underneath it.
     */
    private boolean guideShowing= false;

    /**
     * Setup order matters here. Answers left from an earlier session are cleared first. Views are
     * bound before initView touches them. The Handler exists before any upload can post to it.
     * initView reads the intent extras (examId, version) before initData uses them for the first
     * page request.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_exercise_activity2);
        ButterKnife.bind(this);
        AnswerManage.getInstance().clearAll();
        initStatusBar();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        uploadPresenter = new AttachUploadPresenter(this);
        handler9 = new MyHandler(this);
        imageMaxSize = ViewUtils.getScreenWidth(this);
        dbPresenter = new DbPresenter();
        initView();
        initData();
        startTime = System.currentTimeMillis() / 1000;
    }


    /**
     * Without a network it switches the state view to not-connected and returns; the refresh
     * listener in onRefresh calls this again. Otherwise it requests pageNum, and the reply arrives
     * in loadExerciseData or one of the failure callbacks.
     */
    private void initData() {
        if (!CheckUtils.isNetworkAvailable(this)) {
            UIUtils.applyNetState(mvState, UIUtils.NetState.NOTCONNECTED, "无网络");
            return;
        }
        if (pageNum <= 0) pageNum = 1;
        presenter.fetchQuestionPage(examId, version, pageNum);
    }

    /**
     * Zero until the first exam header has been bound, after which bindExamine sets it to -1. It
     * keeps the timer setup, pause restore, guide and one-time tip to the first load, while later
     * reloads only refresh the collect state.
     */
    private int initLoadFlag;

    /**
     * Applies the theme colours, reads the launch extras, and wires the question list: a
     * horizontal layout manager plus a PagerSnapHelper, page-change and edge-reached listeners,
     * and keyboard tracking.
     */
    private void initView() {
        // Only the "day" and "night" values change colours; any other theme string leaves the
        // layout defaults untouched.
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

                ivBottom2.setImageResource(R.drawable.ic_train_bottom2);
                ivBottom3.setImageResource(R.drawable.ic_train_bottom3);

                tvBottom1.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                tvBottom2.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                tvBottom3.setTextColor(ContextCompat.getColor(this, R.color.color_666666));

                llBottomBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                llBottomLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_EBEBEB));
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

                ivBottom2.setImageResource(R.drawable.ic_train_bottom2_night);
                ivBottom3.setImageResource(R.drawable.ic_train_bottom3_night);

                tvBottom1.setTextColor(ContextCompat.getColor(this, R.color.color_B7B7B7));
                tvBottom2.setTextColor(ContextCompat.getColor(this, R.color.color_B7B7B7));
                tvBottom3.setTextColor(ContextCompat.getColor(this, R.color.color_B7B7B7));

                llBottomBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_111214));
                llBottomLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_2E2E2E));
                break;
        }

        //获取窗口大小
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService
                (Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        UIUtils.applyStatusBarTheme(this);
        ViewUtils.dpToPx(this, 45.0F);
        Intent intent = getIntent();
        // Both examType and examModeCopy are read from the same "exam_type" extra. isRedo defaults
        // to true and isTask to -1 when the extras are missing.
        examId = intent.getStringExtra("examId");
        examType = intent.getIntExtra("exam_type", 0);

        courseName = intent.getStringExtra("courseName");
        permission = intent.getIntExtra("permission", 0);
        trainId = intent.getStringExtra("trainId");
        isTask = intent.getIntExtra("isTask", -1);
        examModeCopy = intent.getIntExtra("exam_type", 0);
        isRedo = intent.getBooleanExtra("isRedo", true);
        useTime = intent.getIntExtra("useTime", 0);
        version = intent.getStringExtra("version");
        fromHistory=intent.getBooleanExtra("fromHistory", false);
        mvState.setRefreshListener(this);
        // An empty examId gives 0; any other value is parsed as an integer here, outside a try
        // block.
        adapter = new TrainExerciseAdapter2(this, TextUtils.isEmpty(examId)?0:Integer.parseInt(examId));

        // Together with the MATCH_PARENT item params of SpeedyLinearLayoutManager, the snap helper
        // settles each fling on exactly one full-width question.
        rvExam.setLayoutManager(new SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvExam.setAdapter(adapter);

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

            // Runs on each settled page. It fetches the page holding this position if its question
            // has no title yet, refreshes the collect button, hides the keyboard, and may
            // auto-save.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPagePos = position;
                if (!hasQuestionTitle(exerciseData, position)) {
                    // Pages hold ten questions here. For example, position 23 gives 23/10+1 = page
                    // 3, and position 9 gives page 1.
                    pageNum = (position) / 10 + 1;
                    initData();
                }

                refreshCollectState(exerciseData, position);

                hideKeyboard();

                System.out.println("51CTO-------onPageSelected--" + position);
                // Auto-saves once five or more answers have been added since the last save
                // baseline, unless the paper allows only one submission. For example, a baseline
                // of 3 and 8 answers now triggers saveAnswers.
                if (AnswerManage.getInstance().countAnswers() - lastSavedDoneNum >= 5 && (TextUtils.isEmpty(submitLimitNum) || !"1".equals(submitLimitNum))) {
                    saveAnswers();
                }
            }
        });

        rvExam.setSlideListener(new MyRecycleView.SlideListener() {
            // Swiping past the last question opens the answer card, but only if questions are
            // loaded. It then runs the save check, which saves when every question is done or five
            // new answers exist.
            @Override
            public void onEndReached() {
                try {
                    if (exerciseData != null && exerciseData.getQuestion() != null && exerciseData.getQuestion().getData() != null && exerciseData.getQuestion().getData().size() > 0) {
                        showAnswerCard();
                    }
                    autoSaveCheck();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartReached() {
                // With a single question there is nothing before or after it, so the
                // first-question toast is skipped.
                if (adapter.getItemCount() > 1) {
                    CtoApplication.getInstance().showCenterToast("当前是第一道题哦~");
                }

            }

            @Override
            public void onTopReached() {

            }

            @Override
            public void onBottomReached() {

            }
        });

        // Any horizontal movement hides the keyboard, so a text answer's keyboard does not stay
        // over the next question.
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
            SoftKeyBoardListener.setListener(TrainExerciseActivity2.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void onKeyboardHidden(int height) {
                    // The global keyboard flag is updated before the rebind. Only a page whose
                    // view type is 3 is redrawn, so other question types keep their state.
                    Constant.sExerciseKeyboardShow = false;
                    //键盘隐藏后，刷新当前类型为3的题目
                    int lastPos = ((LinearLayoutManager) rvExam.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (adapter.getViewType(lastPos) == 3) {
                        adapter.notifyItemChanged(lastPos);
                    }
                }

                @Override
                public void onKeyboardShown(int height) {
                    Constant.sExerciseKeyboardShow = true;
                    //键盘弹起后，刷新当前类型为3的题目
                    int lastPos = ((LinearLayoutManager) rvExam.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (adapter.getViewType(lastPos) == 3) {
                        adapter.notifyItemChanged(lastPos);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep a closed activity in
     * memory. It is created on the main thread in onCreate, so handleMessage runs there; the
     * compression thread and upload callbacks post to it instead of touching views. Each case does
     * nothing once the activity has been collected.
     */
    static class MyHandler extends Handler {
        static final int compressSuccessWhat = 1;
        static final int compressFailedWhat = 2;
        static final int uploadProgressWhat = 3;
        static final int uploadSuccessWhat = 4;
        static final int uploadFailedWhat = 5;
        private WeakReference<TrainExerciseActivity2> activityRef;

        public MyHandler(TrainExerciseActivity2 activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Compression failed: the progress dialog closes and a toast explains, and no
                // upload is attempted.
                case compressFailedWhat:
                    if (activityRef.get() != null) {
                        activityRef.get().hideProgressDialog();
                        CtoApplication.getInstance().showToastRes(R.string.compress_img_failed);
                    }
                    break;
                case compressSuccessWhat:
                    if (activityRef.get() != null) {
                        String filePath = (String) msg.obj;
                        // obj carries the compressed image's content Uri string, which becomes the
                        // upload source.
                        activityRef.get().uploadAttachFile(filePath, msg.arg1, msg.arg2);
                    }
                    break;
                case uploadProgressWhat:
                    if (activityRef.get() != null) {
                        // obj is the boxed Float set in onProgress.
                        float progress = (Float) msg.obj;
                        activityRef.get().showUploadProgress(progress);
                    }
                    break;
                case uploadSuccessWhat:
                    if (activityRef.get() != null) {
                        CtoApplication.getInstance().showToastRes(R.string.upload_success);
                        activityRef.get().hideProgressDialog();
                        // obj is the upload key. onUploadSuccess stored the attachment under that
                        // key in attachMap before posting, so the lookup finds it.
                        final String attKey = (String) msg.obj;
                        activityRef.get().insertImageIntoAnswer(attKey);
                    }
                    break;
                case uploadFailedWhat:
                    if (activityRef.get() != null) {
                        activityRef.get().hideProgressDialog();
                        String msgString = (String) msg.obj;
                        // A null server message falls back to the generic upload-failed string.
                        CtoApplication.getInstance().showCenterToast(
                                msgString == null ? CtoApplication.getInstance().getResources().getString(R.string.upload_img_failed) : msgString
                        );
                    }
                    break;
            }
        }
    }

    /**
     * Builds the JSON for progress saves in three passes over AnswerManage, all keyed by adapter
     * position. Choice answers come first, then text and fill-in answers, then picture-only
     * answers. Positions at or beyond the loaded list size are skipped. Unlike buildSubmitJson,
     * each entry also carries qindex and the done flag. If any step throws, the entries gathered
     * so far are still serialised and the message is shown as a toast.
     */
    private String buildAnswerJson() {
        List<QuestionInfo> info = new ArrayList<>();
        try {
            //选择
            HashMap<Integer, TreeSet<String>> treeAnswer = AnswerManage.getInstance().getTreeAnswers();
            for (int outerIndex : treeAnswer.keySet()) {
                if (outerIndex < exerciseData.getQuestion().getData().size()) {
                    DataBean item = exerciseData.getQuestion().getData().get(outerIndex);
                    QuestionInfo questionInfo = new QuestionInfo();
                    questionInfo.setId(item.getQuestion_id());
                    questionInfo.setQuestion_type(item.getQuestion_type());
                    questionInfo.setAnswer_type(item.getAnswer_type());
                    questionInfo.setAnswer(new ArrayList<>(treeAnswer.get(outerIndex)));
                    // number is the one-based position from the item's current_pos; qindex is the
                    // item's own number field.
                    questionInfo.setNumber(item.getCurrent_pos() + 1);
                    questionInfo.setQindex(item.getNumber());
                    questionInfo.setDone(true);
                    info.add(questionInfo);
                }
            }
            //选择以外题型
            HashMap<Integer, List<String>> flatAnswer = AnswerManage.getInstance().getListAnswers();
            for (int outerIndex : flatAnswer.keySet()) {
                if (outerIndex < exerciseData.getQuestion().getData().size()) {
                    DataBean item = exerciseData.getQuestion().getData().get(outerIndex);
                    int questionType = item.getQuestion_type();
                    int answerType = item.getAnswer_type();
                    QuestionInfo questionInfo = new QuestionInfo();
                    questionInfo.setId(item.getQuestion_id());
                    questionInfo.setQuestion_type(questionType);
                    questionInfo.setAnswer_type(answerType);
                    questionInfo.setNumber(item.getCurrent_pos() + 1);
                    questionInfo.setQindex(item.getNumber());
                    questionInfo.setDone(true);
                    // Fill-in questions (type 4) are sent only when StringUtils.hasNoEmptyItems
                    // accepts the list of blanks; otherwise the question is left out entirely.
                    if (questionType == 4) {///填空题额外处理
                        if (StringUtils.hasNoEmptyItems(flatAnswer.get(outerIndex))) {
                            questionInfo.setAnswer(new ArrayList<>(flatAnswer.get(outerIndex)));
                            info.add(questionInfo);
                        }
                    } else {
                        // Round-trips the answer through Gson so that escaped newlines become HTML
                        // breaks. An answer "a" newline "b" serialises as ["a\nb"], with a
                        // backslash-n that the regex matches, so it becomes ["a<br/>b"] and parses
                        // back as the single string a<br/>b.
                        Gson gson = new Gson();
                        String jsonData = gson.toJson(flatAnswer.get(outerIndex));
                        jsonData = jsonData.replaceAll("\\\\n", "<br/>");

                        List<String> answerList = gson.fromJson(
                                jsonData,
                                new TypeToken<List<String>>() {
                                }.getType()
                        );
                        //处理问答题
                        if (answerList != null) {
                            questionInfo.setAnswer(new ArrayList<>(answerList));
                        }
                        // Uploaded image URLs for this position, stored by insertImageIntoAnswer,
                        // travel as answer_imgs alongside the text.
                        HashMap<Integer, List<String>> texts = AnswerManage.getInstance().getTextAnswers();
                        if (texts.get(outerIndex) != null) {
                            questionInfo.setAnswer_imgs(texts.get(outerIndex));
                        }
                        info.add(questionInfo);
                    }
                }
            }

            // Third pass: questions that have images but no text or list answer. A position that
            // already has a non-empty list answer was covered above, so it is skipped.
            HashMap<Integer, List<String>> texts = AnswerManage.getInstance().getTextAnswers();

            //处理问答题仅有图片无文字内容的情况
            for (int outerIndex : texts.keySet()) {

                if (outerIndex < exerciseData.getQuestion().getData().size()) {
                    if (flatAnswer.get(outerIndex) != null && flatAnswer.get(outerIndex).size() != 0)
                        continue;
                    DataBean item = exerciseData.getQuestion().getData().get(outerIndex);
                    QuestionInfo questionInfo = new QuestionInfo();
                    questionInfo.setId(item.getQuestion_id());
                    questionInfo.setQuestion_type(item.getQuestion_type());
                    questionInfo.setAnswer_type(item.getAnswer_type());
                    questionInfo.setNumber(item.getCurrent_pos() + 1);
                    questionInfo.setQindex(item.getNumber());

                    // Only when no list answers exist at all is the answer set to a single empty
                    // string. Otherwise the entry goes out with images and no answer field set.
                    if (flatAnswer.isEmpty()) {//选择以及以外的均未作答，则传空字符数组
                        List<String> list = new ArrayList<>();
                        list.add("");
                        questionInfo.setAnswer(list);
                    }
                    questionInfo.setAnswer_imgs(texts.get(outerIndex));
                    questionInfo.setDone(true);
                    info.add(questionInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CtoApplication.getInstance().showCenterToast(e.getMessage());
        }
        return new Gson().toJson(info);
    }

    /**
     * Stops and saves the countdown, then shows a full-screen bottom dialog whose six-column grid
     * lists every loaded question. Closing it by any route fires onDismiss, which restarts the
     * timer. Tapping submit goes through onSubmitClick, and tapping a cell comes back through
     * onItemClick.
     */
    private void showAnswerCard() {
        hideKeyboard();
        stopTimerAndSave();

        answerCardDialog = new Dialog(this, R.style.Theme_BottomDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_answer_card_layout, null);
        LinearLayout linearLayout = view.findViewById(R.id.ll_answer_card);
        RelativeLayout rlAnswerCard = view.findViewById(R.id.rl_answer_card);
        TextView serviceName = view.findViewById(R.id.tv_answer_card);
        ImageView cancel = view.findViewById(R.id.answer_card_close);
        TextView commit = view.findViewById(R.id.tv_submit);
        RecyclerView recycleViewYear = (RecyclerView) view.findViewById(R.id.rv_exam_num);

        ViewUtils.setBackgroundByTheme(this, linearLayout);
        ViewUtils.setBackgroundByTheme(this, recycleViewYear);

        //白天夜间主题兼容
        ViewUtils.setBackgroundColorByTheme(this, rlAnswerCard, R.color.white, R.color.color_181818);
        ViewUtils.setTextColorByTheme(this, serviceName, R.color.color_666666, R.color.color_78797B);

        ViewUtils.setImageResByTheme(cancel, R.drawable.icon_close, R.drawable.icon_close_night);

        answerCardDialog.setContentView(view);
        Window window = answerCardDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        answerCardDialog.setCanceledOnTouchOutside(true);
        answerCardDialog.show();
        // The layout params are applied after show(), so the window is attached and the
        // MATCH_PARENT size takes effect over the dialog style.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        answerCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startTimer();

            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClick();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerCardDialog != null) answerCardDialog.dismiss();

            }
        });

        answerCardAdapter = new AnswerCardAdapter(this, exerciseData.getQuestion().getData());
        recycleViewYear.setLayoutManager(new GridLayoutManager(this, 6));
        recycleViewYear.setAdapter(answerCardAdapter);
        answerCardAdapter.setListener(TrainExerciseActivity2.this);

    }

    /**
     * Shown on first load for single-attempt papers. It cannot be cancelled, so only its button
     * closes it, and that button restarts the timer. bindExamine has already started the timer, so
     * for timed papers it is stopped and saved while the tip is on screen.
     */
    private void showOnceTipDialog() {
        try {
            Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_once_tip_card);
            LinearLayout linearLayout = dialog.findViewById(R.id.ll_dialog);
            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            TextView tvContent = dialog.findViewById(R.id.tv_content);
            TextView commit = dialog.findViewById(R.id.tv_submit);
            ViewUtils.setBackgroundResByTheme(linearLayout, R.drawable.corner_white_bg, R.drawable.shape_dialog_night_bg);
            ViewUtils.setBackgroundResByTheme(commit, R.drawable.shape_answer_submit_bg, R.drawable.shape_answer_submit_night_bg);
            ViewUtils.setTextColorByTheme(this, tvTitle, R.color.black_333333, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, tvContent, R.color.color_555555, R.color.color_B7B7B7);

            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startTimer();
                }
            });

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            if (totalTime != 0) {
                stopTimerAndSave();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping a cell in the answer card jumps to that question. Dismissing the card restarts the
     * timer through its dismiss listener; only when the card is not showing is startTimer called
     * directly, so the timer is started once.
     */
    @Override
    public void onItemClick(int position) {
        try {
            setBarsClickable(true);
            if (answerCardDialog != null && answerCardDialog.isShowing()) answerCardDialog.dismiss();
            else startTimer();
            rvExam.scrollToPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a single-choice pick to move to the next question with the layout manager's
     * smooth scroll. On the last question nothing moves.
     */
    @Override
    public void onItemClick2(final int position) {
        Logger.log(Logger.Level.DEBUG, "OnSingleItemClick---pos:" + position);
        if (position < adapter.getItemCount() - 1) {
            rvExam.smoothScrollToPosition(position + 1);
        }
    }

    //设置更多弹窗
    private void showSettings(View view) {
        // The popup item positions map as follows: 0 does nothing, 4 applies the day colours and 5
        // the night colours to the toolbar and bottom bar. Any choice other than 0 rebinds every
        // question page so they pick up the new look, and then closes the popup.
        settingsPopup.showAsDropDown(view);
        settingsPopup.setSelectionListener(new SettingsPopupWindow.OnClickListener() {
            @Override
            public void onSelected(int pos) {
                switch (pos) {
                    case 0:
                        break;
                    case 4:
                        ViewUtils.setStatusBarColor(TrainExerciseActivity2.this, R.color.white, true);
                        toolbars.setBackgroundColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.white));

                        trainHomeTitle.setTextColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_666666));
                        trainHomeBackImg.setImageResource(R.drawable.icon_back);
                        ivSettings.setImageResource(R.drawable.icon_settings);
                        timeClickNotice.setBackgroundResource(R.drawable.shape_time_bg);
                        ivTime.setImageResource(R.drawable.icon_time);
                        testTime.setTextColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_5D636D));
                        line.setVisibility(View.VISIBLE);

                        if (collected) {
                            ivBottom1.setImageResource(R.drawable.ic_train_bottom_uncollect);
                        }
                        ivBottom2.setImageResource(R.drawable.ic_train_bottom2);
                        ivBottom3.setImageResource(R.drawable.ic_train_bottom3);

                        tvBottom1.setTextColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_666666));
                        tvBottom2.setTextColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_666666));
                        tvBottom3.setTextColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_666666));

                        llBottomBg.setBackgroundColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.white));
                        llBottomLine.setBackgroundColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_EBEBEB));
                        break;
                    case 5:
                        ViewUtils.setStatusBarColor(TrainExerciseActivity2.this, R.color.color_181818, false);

                        toolbars.setBackgroundColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_181818));

                        trainHomeTitle.setTextColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_78797B));
                        trainHomeBackImg.setImageResource(R.drawable.icon_back_night);
                        ivSettings.setImageResource(R.drawable.icon_settings_night);
                        timeClickNotice.setBackgroundResource(R.drawable.shape_time_night_bg);
                        ivTime.setImageResource(R.drawable.icon_time_night);
                        testTime.setTextColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_D2D3D5));
                        line.setVisibility(View.GONE);

                        if (collected) {
                            ivBottom1.setImageResource(R.drawable.ic_train_bottom_uncollect_night);
                        }
                        ivBottom2.setImageResource(R.drawable.ic_train_bottom2_night);
                        ivBottom3.setImageResource(R.drawable.ic_train_bottom3_night);

                        tvBottom1.setTextColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_B7B7B7));
                        tvBottom2.setTextColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_B7B7B7));
                        tvBottom3.setTextColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_B7B7B7));

                        llBottomBg.setBackgroundColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_111214));
                        llBottomLine.setBackgroundColor(ContextCompat.getColor(TrainExerciseActivity2.this, R.color.color_2E2E2E));
                        break;
                    default:
                        break;
                }
                if (pos != 0 && adapter != null) adapter.notifyDataSetChanged();
                dismissSettings();
            }


        });
        // The window was dimmed to 0.95 when the popup opened; full opacity is restored however
        // the popup closes.
        settingsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
                dismissSettings();
            }
        });

    }

    /**
     * The float progress is formatted into the uploading string. If the loading dialog is not
     * showing, a toast is used instead, so progress stays visible.
     */
    @SuppressLint("DefaultLocale")
    private void showUploadProgress(float progress) {
        String progressString = String.format(getString(R.string.uploading_img_format), progress);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Logger.log(Logger.Level.DEBUG, "updateProgress---progressString:" + progressString);
            loadingDialog.setMessage(progressString);
        } else {
            CtoApplication.getInstance().showCenterToast(progressString);
        }
    }

    private void hideProgressDialog() {
        dismissDialog(loadingDialog);
    }

    /**
     * An empty path is ignored; otherwise the image opens in a popup anchored on the root view.
     */
    @Override
    public void onImageClick(String path) {
        if (!TextUtils.isEmpty(path)) {
            showImagePreview(path);
        }
    }

    private void showImagePreview(String imgPath) {
        new ImgPopupWindow(this, imgPath).show(rootView);
    }




    /**
     * Result "1" means the question was collected and "2" that it was removed. The current page is
     * then fetched again, and the reply passes through bindExamine's non-first-load branch, which
     * redraws the collect button from the fresh data.
     */
    @Override
    public void onCollectResult(String result) {

        if (!TextUtils.isEmpty(result)) {
            if (result.equals("1")) {
                CtoApplication.getInstance().showCenterToast("收藏成功");
            } else if (result.equals("2")) {
                CtoApplication.getInstance().showCenterToast("取消收藏");
            }
        }

        initData();

    }

    /**
     * Receives each fetched page. A response without an examine header closes the screen. The
     * adapter gets the new question list. First-load work runs only once, and the auto-save
     * baseline is reset to the current answer count so that loading alone never triggers a save.
     */
    @Override
    public void loadExerciseData(ExerciseData data, ExamineInfoDB db) {
            try {
                mvState.setViewState(0);
                exerciseData = data;
                examineDb = db;
                if (data.getExamine() == null) {
                    finish();
                    return;
                }
                adapter.setData(data.getQuestion().getData());
                // bindExamine sets initLoadFlag to -1, so the first load is noted before it.
                boolean firstLoad = initLoadFlag >= 0;
                bindExamine(data.getExamine());

                if(firstLoad){
                    showGuide();
                    ExamineBean bean = data.getExamine();
                    if (bean != null) {
                        submitLimitNum = bean.getSubmit_limit_num();//判断次数是否限制为1次
                        if (!TextUtils.isEmpty(submitLimitNum) && "1".equals(submitLimitNum)) {
                                showOnceTipDialog();
                        }
                    }
                }

                lastSavedDoneNum = AnswerManage.getInstance().countAnswers();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    /**
     * Remaining seconds of the countdown. It is updated on every tick, saved with the examine
     * record, and subtracted from totalTime to get the study time.
     */
    private long leftSeconds;
    /**
     * Sets the title and total time. On the first load it also decides the starting remaining
     * time, restores the pause position, and starts the visible timer; later loads only refresh
     * the collect button for the current page.
     */
    private void bindExamine(ExamineBean ex) {
        if (null == ex) return;
        String testName = ex.getTitle();

        trainHomeTitle.setText("" + testName);

        // len_time is in minutes; for example 30 gives 1800 seconds. Zero means an untimed paper,
        // and then the timer views stay hidden.
        totalTime = ex.getLen_time() * 60;

        if (initLoadFlag >=0) {

            if (isRedo) {
                leftSeconds = totalTime;
            } else {
                // Remaining time is chosen in this order: the full length for a redo, else the
                // total minus useTime when useTime is positive, else the locally saved
                // current_time. For example, 1800 total with 600 used starts at 1200, shown as
                // 20:00.
                if (useTime > 0) {
                    leftSeconds = totalTime - useTime;
                } else {
                    leftSeconds = examineDb.getExamineBean().getCurrent_time();
                }
                pausePos = examineDb.getExamineBean().getPause_pos();

                scrollToPausePos();

            }


            if (totalTime != 0) {//如果有考试时间，才显示计时UI 否则不显示
                testTime.setVisibility(View.VISIBLE);
                timeClickNotice.setVisibility(View.VISIBLE);
                testTime.setText(formatTime(leftSeconds));
                startTimer();
            }

            initLoadFlag = -1;
        } else {
            refreshCollectState(exerciseData, currentPagePos);
        }

    }
    private long totalTime;

    /**
     * Starts a countdown from leftSeconds. With no time left it shows the time-up dialog instead,
     * but only when the timer views are visible, which means a timed paper. Each call builds a new
     * subscription, so callers stop the previous one through stopTimerAndSave first.
     */
    private void startTimer() {
        final long time = leftSeconds;

        if (time > 0) {

            // Ticks immediately and then once a second; take(time+1) with time - tick yields time,
            // time-1, and so on down to 0. For time 3 it emits 3, 2, 1, 0 and then completes,
            // which opens the time-up dialog. Ticks are observed on the main thread because they
            // update the text.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(time + 1).map(new Function<Long, Long>() {
                @Override
                public Long apply(Long aLong) throws Exception {
                    return time - aLong;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onComplete() {
                            showTimeDialog(true);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // The handle is kept so stopTimerAndSave can cancel the countdown, and
                            // it is registered with the base activity's disposables as well.
                            timerDisposable = d;
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(Long aLong) {
                            leftSeconds = aLong;
                            testTime.setText(formatTime(aLong));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        } else {
            if (testTime.getVisibility() == View.VISIBLE) {//如果有考试时间，才显示计时UI 否则不显示
                showTimeDialog(true);
            }
        }

    }

    private void setUnusedFlag(boolean b) {
    }

    /**
     * Formats seconds as minutes:seconds, zero-padding each part below 10. 125 gives "02:05".
     * Minutes are not folded into hours, so 3725 gives "62:05".
     */
    private String formatTime(long time) {
        long second = time % 60;
        long minute = time / 60;
        return String.format("%1s:%2s", minute < 10 ? "0" + minute : "" + minute,
                second < 10 ? "0" + second : "" + second);
    }


    /**
     * Type 0 is the quit confirmation, with wording that depends on the single-attempt limit. Any
     * other type asks whether to submit with questions left. The dialog is rebuilt on every call
     * and submitConfirmed is reset, so the two-press quit flow starts over each time.
     */
    private void showExitDialog(final int type) {
        submitConfirmed = false;
        submitConfirmDialog = new Dialog(this, R.style.dialog);
        submitConfirmDialog.setContentView(R.layout.dialog_answer_card);
        LinearLayout linearLayout = submitConfirmDialog.findViewById(R.id.ll_dialog);

        TextView tvTitle = submitConfirmDialog.findViewById(R.id.tv_title);
        TextView tvContent = submitConfirmDialog.findViewById(R.id.tv_content);
        TextView commit = submitConfirmDialog.findViewById(R.id.tv_submit);
        TextView cancel = submitConfirmDialog.findViewById(R.id.tv_cancel);

        ViewUtils.setBackgroundResByTheme(linearLayout, R.drawable.corner_white_bg, R.drawable.shape_dialog_night_bg);
        ViewUtils.setBackgroundResByTheme(commit, R.drawable.shape_answer_submit_bg, R.drawable.shape_answer_submit_night_bg);
        ViewUtils.setBackgroundResByTheme(cancel, R.drawable.shape_answer_cancel_bg, R.drawable.shape_answer_cancel_night_bg);

        ViewUtils.setTextColorByTheme(this, tvTitle, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(this, tvContent, R.color.color_555555, R.color.color_B7B7B7);

        if (type == 0) {
            if (!TextUtils.isEmpty(submitLimitNum) && "1".equals(submitLimitNum)) {//退出判断
                tvTitle.setText(getResources().getString(R.string.confirm_quit));
                tvContent.setText(getResources().getString(R.string.answer_quit_notice_nosave));
                commit.setText(getResources().getString(R.string.confirm_btn));
                cancel.setText(getResources().getString(R.string.answer_cancel));
            } else {
                tvTitle.setText(getResources().getString(R.string.confirm_quit));
                tvContent.setText(getResources().getString(R.string.answer_quit_notice));
                commit.setText(getResources().getString(R.string.confirm_btn));
                cancel.setText(getResources().getString(R.string.answer_cancel));
            }
        } else {
            tvTitle.setText(getResources().getString(R.string.dialog_answer_title));
            tvContent.setText(getResources().getString(R.string.dialog_answer_content));
            commit.setText(getResources().getString(R.string.dialog_answer_submit));
            cancel.setText(getResources().getString(R.string.dialog_answer_not_yet));

        }

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {

                    if (type == 0) {
                        handleQuitAnswer();

                        // Quitting takes two presses of the confirm button for papers that allow
                        // more than one submission. The first press saves progress through
                        // handleQuitAnswer and only marks the dialog confirmed. The second press
                        // shows a loading dialog and closes the page after 2000 ms, or at once
                        // when the Handler has already been released.
                        if (submitConfirmed) {
                            //等待2秒后退出
                            showLoading2();
                            if (handler9 != null) {
                                handler9.postDelayed(finishRunnable, 2000);
                            } else {
                                exitPage();
                            }

                        } else {
                            submitConfirmed = true;
                        }
                    } else {
                        // Submission is used for the incomplete-answers prompt; the network check
                        // above already passed.
                        submitAnswers();
                        submitConfirmDialog.dismiss();
                    }
                } else {
                    CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
                }


            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling resumes the countdown, except while the guide overlay is up, because
                // the guide restarts it when removed.
                if (!guideShowing) startTimer();
                submitConfirmDialog.dismiss();
            }
        });

        submitConfirmDialog.setCanceledOnTouchOutside(false);
        submitConfirmDialog.show();
    }

    /**
     * Posted with a delay on handler9. onDestroy removes all callbacks, so it does not run after
     * the activity is destroyed.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            exitPage();
        }
    };

    /**
     * Reply to the check made before reporting an error. A null bean counts as zero earlier
     * reports. With one or more, the learner first sees the already-reported dialog and can
     * continue from there; with none, the feedback form opens directly.
     */
    @Override
    public void onCorrectResult(CorrectErrCountBean bean, String qid, int pos) {
        try {
            dismissDialog(loadingDialog);
            int count = bean == null ? 0 : bean.getErrCount();
            if (count >= 1) {
                showCorrectedDialog(qid, pos);
            } else {
                showFeedbackDialog(qid, pos);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onRequestFailed(String message, String code) {
        try {

            // A blank server message falls back to the generic try-again text. The same rule
            // applies in the other failure callbacks below.
            String txt = TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message;
            CtoApplication.getInstance().showCenterToast(txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCorrectCheckFailed(String message, String code) {
        try {
            dismissDialog(loadingDialog);
            String txt = TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message;
            CtoApplication.getInstance().showCenterToast(txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubmitFailed(String message, String code) {
        try {
            dismissDialog(loadingDialog);
            showToast2(-1, TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        try {
            String txt = TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message;
            // The state view is set back to content so a failed page fetch does not leave the
            // loading screen showing.
            mvState.setViewState(0);

            CtoApplication.getInstance().showCenterToast(txt);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isPostMode() {
        return false;
    }

    /**
     * Answer count at the last load or successful progress save. The five-answer auto-save rule
     * measures from here, and onSaveDuringSuccess moves it forward.
     */
    private int lastSavedDoneNum;

    @OnClick({R.id.iv_settings, R.id.time_click_notice, R.id.train_bottom1, R.id.train_bottom2, R.id.train_bottom3, R.id.train_home_back_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_settings:
                if (NoDoubleClickUtils.isFastClick()) {
                    return;
                }
                // A fresh popup is built on each tap. Fast repeat taps are dropped, and the window
                // is dimmed to 0.95 while the popup is open.
                settingsPopup = new SettingsPopupWindow(this, 0);
                showSettings(ivSettings);
                setWindowAlpha(0.95f);
                break;

            case R.id.time_click_notice:
                // Stops and saves the countdown, then shows the time info dialog; its button calls
                // startTimer, which resumes from leftSeconds.
                stopTimerAndSave();
                showTimeDialog(false);
                break;

            case R.id.train_bottom1://收藏
                // Toggles the question on screen: "2" asks the server to remove it when it is
                // already collected, and "1" asks to add it. onCollectResult reloads the page to
                // show the outcome.
                String collectDo = collected ? "2" : "1";

                if (null != presenter) {
                    presenter.collectQuestion(currentQuestionIdStr, collectDo, trainId);
                }


                break;
            case R.id.train_bottom2://纠错
                reportQuestion();

                break;
            case R.id.train_bottom3://答题卡
                if (exerciseData != null && exerciseData.getQuestion() != null && exerciseData.getQuestion().getData() != null && exerciseData.getQuestion().getData().size() > 0) {
                    showAnswerCard();
                    autoSaveCheck();
                }

                break;

            case R.id.train_home_back_img:
                if (exerciseData != null && exerciseData.getQuestion() != null && exerciseData.getQuestion().getData() != null && exerciseData.getQuestion().getData().size() > 0) {
                    // Leaving with questions loaded records the leave time and stops the timer
                    // before asking for confirmation. With nothing loaded, the page simply closes.
                    leaveTime = System.currentTimeMillis() / 1000;
                    stopTimerAndSave();
                    showExitDialog(0);
                }else{
                    finish();
                }

                break;

            default:
                break;
        }
    }



    /**
     * Needs loaded questions and a network connection. It takes the server id of the first visible
     * question and asks the presenter whether an error report already exists; the reply lands in
     * onCorrectResult or onCorrectCheckFailed.
     */
    private void reportQuestion() {

        if (exerciseData == null || exerciseData.getQuestion() == null || exerciseData.getQuestion().getData() == null || exerciseData.getQuestion().getData().size() <= 0) {
            return;
        }


        if (isNetworkConnected()) {
            int currentPos = currentItemPos();
            String questionIdStr = "" + exerciseData.getQuestion().getData().get(currentPos).getQuestion_id();
            showLoading2();
            presenter.checkCanSubmitError(questionIdStr, currentPos);
        } else {
            CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
        }
    }

    /**
     * Saves progress when the learner quits. It sends the save-builder JSON, counts its entries by
     * parsing it back, and passes the one-based position twice. studyTime is in seconds here, for
     * example 1800 total and 1200 left gives 600. A missing paper type is sent as "unknow".
     */
    private void submitExam() {
        try {
            String totalQuestions = "" + exerciseData.getExamine().getTotal_question();
            int currentPos = currentItemPos();
            String answers = buildAnswerJson();
            List<QuestionInfo> answerList = new Gson().fromJson(answers, new TypeToken<List<QuestionInfo>>() {
            }.getType());
            Logger.log("answer:" + answers);
            Logger.log("currentPos:" + currentPos);

            String answerCount = "" + answerList.size();
            String questionIdStr = "" + exerciseData.getQuestion().getData().get(currentPos).getQuestion_id();

            long studyTime =
                    totalTime - leftSeconds;

            String paperType = CtoApplication.getInstance().getNormalPrefs().getPaperType();
            paperType = TextUtils.isEmpty(paperType) ? "unknow" : paperType;

            presenter.saveExamProgress(examId,
                    totalQuestions,
                    answerCount,
                    answers,
                    String.valueOf(currentItemPos() + 1),
                    "1",
                    questionIdStr,
                    String.valueOf(currentItemPos() + 1),
                    "" + studyTime,
                    "" + startTime,
                    "" + leaveTime,
                    version,
                    paperType);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean submitConfirmed;//交卷确认弹窗

    /**
     * Single-attempt papers skip the progress save: the dialog closes, and the learner goes to
     * TrainRankActivity with the session's extras, or back when the screen was opened from
     * history. Other papers save progress through submitExam.
     */
    private void handleQuitAnswer() {
        try {

            if (!TextUtils.isEmpty(submitLimitNum) && "1".equals(submitLimitNum)) {
                submitConfirmDialog.dismiss();//关闭弹窗并退出

                if (fromHistory) {
                    finish();
                } else {
                    Intent intent = new Intent(this, TrainRankActivity.class);
                    intent.putExtra("examId", examId);
                    intent.putExtra("courseName", courseName);
                    intent.putExtra("permission", permission);
                    intent.putExtra("trainId", trainId);
                    intent.putExtra("isTask", isTask);
                    intent.putExtra("exam_type", examType);
                    intent.putExtra("exam_type", examModeCopy);
                    intent.putExtra("version", version);

                    startActivity(intent);
                    finish();
                }
            } else {
                submitExam();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The answer card's submit button. It needs a network and a logged-in user. With every
     * question answered, submission goes ahead at once. With none answered, a toast refuses. A
     * partial set asks for confirmation through the type-1 exit dialog.
     */
    private void onSubmitClick() {

        try {
            if (isNetworkConnected()) {
                if (Constant.isLogin()) {
                    if (isAllDone()) {
                        submitAnswers();
                    } else {
                        if (AnswerManage.getInstance().countAnswers() == 0) {
                            CtoApplication.getInstance().showCenterToast("未进行作答，请作答后提交！");
                            return;
                        }
                        showExitDialog(1);
                    }
                } else {
                    CtoApplication.getInstance().showCenterToast("未登录");
                }
            } else {
                CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the number of answered positions with the size of the loaded list. For example, 10
     * answers against 10 loaded questions counts as done.
     */
    private boolean isAllDone() {
        return (AnswerManage.getInstance().countAnswers() == exerciseData.getQuestion().getData()
                .size());
    }

    /**
     * Tells the learner this question already has error reports. Continuing closes it and opens
     * the feedback form for the same question and position; cancelling just closes it.
     */
    private void showCorrectedDialog(final String questionId, final int position) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.have_corrected_layout);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        TextView tvCorrect = dialog.findViewById(R.id.tv_continue_correct_error);
        tvCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showFeedbackDialog(questionId, position);

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Collects an error report. This dialog is stored in timeDialog, so onResume will not restart
     * the timer while it is open. Blank input is refused, and newlines are turned into <br/>
     * before the report goes to the presenter.
     */
    private void showFeedbackDialog(final String qid, final int pos) {
        timeDialog = new Dialog(this, R.style.dialog);
        timeDialog.setContentView(R.layout.jiucuo_layout);
        final EditText mydijiucuo = (EditText) timeDialog.findViewById(R.id.my_jiucuo);
        Button commit1 = (Button) timeDialog.findViewById(R.id.submit);
        Button cancel1 = (Button) timeDialog.findViewById(R.id.cancel);
        commit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    String jiucuo = mydijiucuo.getText().toString();
                    if (jiucuo.trim().equals("") || jiucuo == null) {
                        CtoApplication.getInstance().showCenterToast("请输入内容");
                    } else {
                        if (jiucuo.contains("\n")) {
                            jiucuo = jiucuo.replace("\n", "<br/>");
                        }
                        showLoading2();
                        presenter.submitError(examId, qid, jiucuo, pos);
                    }
                } else {
                    showErrorToast(-1, "请检查网络");
                }


            }
        });

        cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });
        timeDialog.setCanceledOnTouchOutside(false);
        timeDialog.show();
    }

    /**
     * Enables or disables the toolbar's back, timer and settings buttons together.
     */
    private void setBarsClickable(boolean clickable) {
        trainHomeBackImg.setClickable(clickable);//头部点击
        timeClickNotice.setClickable(clickable);
        ivSettings.setClickable(clickable);
    }


    /**
     * When into is true the time is up: the clock reads 00:00, and the only button submits the
     * answers. When into is false it just shows the paper's length in minutes, and the button
     * resumes the countdown. Either way it can only be closed with its button.
     */
    private void showTimeDialog(final boolean into) {

        try {
            timeDialog = new Dialog(this, R.style.dialog);
            timeDialog.setContentView(R.layout.answer_time_dialog);

            TextView questionName = (TextView) timeDialog.findViewById(R.id.question_submit);
            TextView notice = (TextView) timeDialog.findViewById(R.id.question_notice);

            TextView commit = (TextView) timeDialog.findViewById(R.id.answer_submit);

            if (!into) {
                questionName.setText(getResources().getString(R.string.answer_time));
                // totalTime is in seconds, so dividing by 60 shows minutes; 1800 shows as 30.
                notice.setText(String.format(getResources().getString(R.string.answer_content), totalTime / 60));
            } else {
                questionName.setText(getResources().getString(R.string.submit_answer));
                notice.setText(String.format(getResources().getString(R.string.submit_content), totalTime / 60));
                testTime.setText("00:00");//如果时间到啦，修改时间显示
            }
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (into) {
                        timeDialog.dismiss();
                        submitAnswers();
                    } else {
                        timeDialog.dismiss();
                        startTimer();
                    }
                }
            });

            timeDialog.setCancelable(false);
            timeDialog.setCanceledOnTouchOutside(false);
            timeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the one-page overlay under the "train_guide" label with a show count of 1. While it is
     * up, guideShowing is set and a timed paper's countdown is stopped and saved; removing the
     * overlay resumes it.
     */
    private void showGuide() {
        //定制Page
        int bgColor = getResources().getColor(R.color.train_guide_bg);
        GuidePage guideBackground = GuidePage.newInstance()
                .setLayoutRes(R.layout.layout_train_guide)
                .setBackgroundColor(bgColor);

        NewbieGuide.with(this).setLabel("train_guide")
                .setShowCounts(1)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        guideShowing=true;

                        if (totalTime != 0) {
                            stopTimerAndSave();
                        }

                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        guideShowing=false;
                        if (totalTime != 0) {
                            startTimer();
                        }
                    }
                }).addGuidePage(guideBackground).show();
    }

    /**
     * Restores the saved position with an immediate jump; position 0 is left alone.
     */
    private void scrollToPausePos() {
        int i = pausePos;
        if (i != 0) {
            rvExam.scrollToPosition(i);
        }
    }

    /**
     * Hides the keyboard from whichever view has focus; with no focused view there is nothing to
     * do.
     */
    public void hideKeyboard() {
        try {
            if (inputMethodManager != null && getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the question at pos has a title. Out-of-range positions throw inside the try
     * and return false, so onPageSelected then fetches that page.
     */
    private boolean hasQuestionTitle(ExerciseData exerciseData, int pos) {
        try {
            if (exerciseData != null && exerciseData.getQuestion() != null && exerciseData.getQuestion().getData() != null && exerciseData.getQuestion().getData().size() > 0) {
                String pic = exerciseData.getQuestion().getData().get(pos).getQuestion_title();

                if (!TextUtils.isEmpty(pic)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the collect flag of the question at pos, where "1" means collected. It updates the
     * icon, label and collected field, and records the question's server id for the collect
     * button. An out-of-range pos is caught and changes nothing.
     */
    private void refreshCollectState(ExerciseData data, int pos) {
        try {
            if (data != null && data.getQuestion() != null && data.getQuestion().getData() != null && data.getQuestion().getData().size() > 0) {
                DataBean bean = data.getQuestion().getData().get(pos);
                String collect = bean.getCollect();
                currentQuestionIdStr = String.valueOf(bean.getQuestion_id());
                if (!TextUtils.isEmpty(collect) && collect.equals("1")) {
                    ViewUtils.setImageResByTheme(ivBottom1, R.drawable.ic_train_bottom_collect, R.drawable.ic_train_bottom_collect);
                    tvBottom1.setText("已收藏");
                    collected = true;
                } else {
                    ViewUtils.setImageResByTheme(ivBottom1, R.drawable.ic_train_bottom_uncollect, R.drawable.ic_train_bottom_uncollect_night);
                    tvBottom1.setText("收藏");
                    collected = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewMargin(View view, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams pointMargin = (RelativeLayout.LayoutParams) view.getLayoutParams();
        pointMargin.rightMargin = screenWidth - right;
        pointMargin.bottomMargin = rlContent.getBottom() - bottom;
        view.setLayoutParams(pointMargin);
    }

    /**
     * Saves progress when every question is answered or at least five answers have been added
     * since the last save. For example, with a baseline of 3 and 8 answered it saves.
     */
    private void autoSaveCheck() {
        try {
            int doneNum = AnswerManage.getInstance().countAnswers();
            if (isAllDone() || ((doneNum - lastSavedDoneNum) >= 5)) {
                //自动保存
                System.out.println("51CTO------isAllDone--doneNum-mLastSave>=5-");
                saveAnswers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chooser popup is created once and reused. isDestroyed is only checked on API 17 and
     * later, where it exists.
     */
    private void showChoicePic() {
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {

            if (choicePicPopup == null) {
                choicePicPopup = new PoperChoicePic(this) {
                    @Override
                    public Activity getActivity() {
                        return TrainExerciseActivity2.this;
                    }
                };
            }
            choicePicPopup.setChoiceItemListener(this);
            choicePicPopup.show(rootView);
        }
    }

    /**
     * Mid-session progress save. Its parameters match submitExam but go to saveExamDuring, whose
     * success callback moves lastSavedDoneNum forward. The page-change check therefore stops
     * re-saving until five more answers arrive.
     */
    private void saveAnswers(){
        try {
            String totalQuestions = "" + exerciseData.getExamine().getTotal_question();
            int currentPos = currentItemPos();
            String answers = buildAnswerJson();
            List<QuestionInfo> answerList = new Gson().fromJson(answers, new TypeToken<List<QuestionInfo>>() {
            }.getType());
            Logger.log("answer:" + answers);
            Logger.log("currentPos:" + currentPos);

            String answerCount = "" + answerList.size();
            String questionIdStr = "" + exerciseData.getQuestion().getData().get(currentPos).getQuestion_id();
            long studyTime =
                    totalTime - leftSeconds;

            String paperType = CtoApplication.getInstance().getNormalPrefs().getPaperType();
            paperType = TextUtils.isEmpty(paperType) ? "unknow" : paperType;


            presenter.saveExamDuring(examId, totalQuestions, answerCount, answers, String.valueOf(currentItemPos() + 1), "1", questionIdStr, String.valueOf(currentItemPos() + 1), "" + studyTime, "" + startTime, "" + leaveTime, version,paperType);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @return 当前展示的exerciseItem的position
     */
    private int currentItemPos() {
        // Returns the first visible item, which during a snap may be the outgoing page. It returns
        // RecyclerView.NO_POSITION (-1) when nothing is laid out, which saveExamine turns into 0.
        return ((LinearLayoutManager) rvExam.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private void initStatusBar() {
        try {
            // White status bar colour at full opacity; initView then applies the theme colours on
            // top.
            SystemBarHelper.setLightMode(this, false);
            SystemBarHelper.setStatusBarColor(this, getResources().getColor(R.color.white), 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private void setWindowAlpha(float bgAlpha) {
        // The window's alpha ranges from 0.0 to 1.0; 0.95 dims it while the settings popup is
        // open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void dismissChoicePic() {
        if (choicePicPopup != null) choicePicPopup.dismiss();
    }

    private void dismissSettings() {
        if (null != settingsPopup && settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        }
    }

    /**
     * Starts the system camera writing into a new timestamped file. On Lollipop and later the file
     * is shared through the FileProvider authority; on older versions a plain file Uri is used.
     * When no camera app or no file is available, nothing starts. The chooser popup closes in
     * every case.
     */
    @Override
    public void onChooseFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {

            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                // Error occurred while creating the File
                e.printStackTrace();
            }

            if (imageFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cameraImageUri = FileProvider.getUriForFile(this, "com.evvifen.student.capture.fileprovider", imageFile);
                } else {
                    cameraImageUri = Uri.fromFile(imageFile);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        }
        dismissChoicePic();


    }

    /**
     * Returns null when external storage is not mounted. Otherwise it makes sure the image
     * directory exists, adds a .nomedia marker so media scanners skip it, and names each capture
     * with the current millisecond time.
     */
    private File createImageFile() throws IOException {
        if ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
            File file = new File(Constant.IMAGE_HEAD_FILE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }

            //touch no media
            File f = new File(Constant.IMAGE_HEAD_FILE_PATH + ".nomedia");
            if (!f.exists()) {
                f.createNewFile();
            }
            File tempFile = new File(Constant.IMAGE_HEAD_FILE_PATH + System.currentTimeMillis() + ".jpg");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cameraImageUri = Uri.fromFile(tempFile);
            }

            return tempFile;
        } else {
            return null;
        }
    }

    /**
     * Opens a system chooser for any image. The request code 817 equals CODE_REQUEST, which
     * onActivityResult checks.
     */
    @Override
    public void onChooseFromLocal() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.choice_pic)), 817);
        dismissChoicePic();
    }

    /**
     * Resumes the countdown on return unless a time or feedback dialog stored in timeDialog is
     * still open.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!(timeDialog != null && timeDialog.isShowing())) {
            startTimer();
        }
    }

    /**
     * Leaving the foreground stops the countdown and saves the remaining time and position
     * locally, unless the answers were already submitted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopTimerAndSave();
    }

    /**
     * Cancels the pending page load and removes every queued message and the delayed finish.
     * Nulling handler9 makes the background compression and upload callbacks drop their results
     * instead of posting.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            presenter.cancelExamLoading();
            handler9.removeCallbacksAndMessages(null);
            handler9 = null;
            ImmersionBar.with(this).destroy();
            Constant.sExerciseKeyboardShow = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first closes an open answer card. Otherwise it records the leave time, stops and saves
     * the timer, and asks for confirmation when questions are loaded. With nothing loaded, back
     * behaves normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (answerCardDialog != null && answerCardDialog.isShowing()) {
                answerCardDialog.dismiss();
                return true;
            }
            leaveTime = System.currentTimeMillis() / 1000;
            stopTimerAndSave();
            if (exerciseData != null && exerciseData.getQuestion() != null && exerciseData.getQuestion().getData() != null && exerciseData.getQuestion().getData().size() > 0) {
                showExitDialog(0);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * Moves the auto-save baseline to the current answer count after the server accepts a progress
     * save.
     */
    @Override
    public void onSaveDuringSuccess() {
        lastSavedDoneNum = AnswerManage.getInstance().countAnswers();
        System.out.println("51CTO-------saveExamSucDuring--" + lastSavedDoneNum);
    }

    private static final int CODE_REQUEST = 817;

    /**
     * A gallery result is used whenever an Intent comes back, whatever the result code. A camera
     * result needs RESULT_OK and the Uri saved before capture. Both go through compression before
     * upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_REQUEST) {
            //系统相册
            if (data == null) return;
            Uri imgUri = data.getData(); //uri是原图路径
            Logger.log(Logger.Level.DEBUG, "onActivityResult: imgUri=" + imgUri);
            compressAndUpload(imgUri);
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            //相机后,压缩处理
            if (cameraImageUri == null) return;
            compressAndUpload(cameraImageUri);
        }
    }

    /**
     * Shows a compress message and compresses on a shared pool thread, limiting size to the screen
     * width capped at 1440. A 1080-wide screen gives 1080, and a 1600-wide screen gives 1440. The
     * Handler is read into a local first, so a destroyed activity, whose handler9 is null, just
     * ends the task.
     */
    private void compressAndUpload(final Uri imgUri) {
        showLoadingWithMessage(getResources().getString(R.string.compress_img));
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final MyHandler handler = handler9;
                if (handler == null) return;
                Message msg = handler.obtainMessage(MyHandler.compressSuccessWhat);
                try {
                    File tempFile = FileUtils.createImageFile(imgUri);
                    Uri tempUri = FileProvider.getUriForFile(TrainExerciseActivity2.this, "com.evvifen.student.capture.fileprovider", tempFile);
                    FileUtils.compressImage(TrainExerciseActivity2.this, imgUri, tempUri, imageMaxSize <= 1440 ? imageMaxSize : 1440);
                    //compress image success
                    msg.obj = tempUri.toString();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(MyHandler.compressFailedWhat));
                }
            }
        });
    }

    /**
     * Each upload is keyed by the current millisecond time, which later locates the attachment in
     * attachMap. With no network the upload is not started.
     */
    private void uploadAttachFile(String pathStr, int w, int h) {
        String key = String.valueOf(System.currentTimeMillis());
        if (isNetworkConnected()) uploadPresenter.upload(key, pathStr);
    }


    /**
     * Builds the submission JSON on an io thread, then clears the local exam record in map(). On
     * the main thread it marks the session submitted and sends the answers. Study time is reported
     * in whole minutes with a minimum of 1: 1800 total and 1750 left is 50 seconds, giving 0,
     * which is sent as "1".
     */
    private void submitAnswers() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                emitter.onNext(buildSubmitJson());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).map(new Function<String, String>() {
            @Override
            public String apply(String answerJson) throws Exception {
                Logger.log(Logger.Level.DEBUG, "currentThreadName:" + Thread.currentThread().getName() + "---Id:" + Thread.currentThread().getId());
                updateQuestionState();
                return answerJson;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String answerJson) {
                answerSubmitted = true;

                long studyTime = (totalTime - leftSeconds) / 60;
                Logger.log(Logger.Level.DEBUG, "onNext--totalTime:" + totalTime + "--currentTime:" + leftSeconds + "--studyTime:" + studyTime + "--s:" + answerJson);
                showLoadingWithMessage("提交数据");
                saveAnswer(examId, studyTime == 0 ? "1" : "" + studyTime, "1", answerJson);
            }

            @Override
            public void onError(Throwable e) {
                Logger.log(Logger.Level.DEBUG, "onError---e:" + e.toString());

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Checks the network again on the main thread before handing the answers to the presenter
     * together with the version and trainId.
     */
    private void saveAnswer(String examId, String studyTime, String flag, String json) {
        if (!CheckUtils.isNetworkAvailable(this)) {
            showErrorToast(-1, getString(R.string.connection_state_change_notice_disconnected));
            return;
        }

        presenter.submitAnswerResult(examId, studyTime, flag, json, version, trainId);

    }

    /**
     * @return 提交用的答案json
     */

    private String buildSubmitJson() {
        // Same three passes and rules as buildAnswerJson, but the entries carry no qindex or done
        // flag. The bounds checks, the fill-in filter, the newline-to-<br/> conversion and the
        // picture-only handling are identical.
        List<QuestionInfo> info = new ArrayList<>();
        try {
            //选择
            HashMap<Integer, TreeSet<String>> treeAnswer = AnswerManage.getInstance().getTreeAnswers();
            for (int outerIndex : treeAnswer.keySet()) {
                if (outerIndex < exerciseData.getQuestion().getData().size()) {
                    DataBean item = exerciseData.getQuestion().getData().get(outerIndex);
                    QuestionInfo questionInfo = new QuestionInfo();
                    questionInfo.setId(item.getQuestion_id());
                    questionInfo.setQuestion_type(item.getQuestion_type());
                    questionInfo.setAnswer_type(item.getAnswer_type());
                    questionInfo.setAnswer(new ArrayList<>(treeAnswer.get(outerIndex)));
                    questionInfo.setNumber(item.getCurrent_pos() + 1);
                    info.add(questionInfo);
                }
            }
            //选择以外题型
            HashMap<Integer, List<String>> flatAnswer = AnswerManage.getInstance().getListAnswers();
            for (int outerIndex : flatAnswer.keySet()) {
                if (outerIndex < exerciseData.getQuestion().getData().size()) {
                    DataBean item = exerciseData.getQuestion().getData().get(outerIndex);
                    int questionType = item.getQuestion_type();
                    int answerType = item.getAnswer_type();
                    QuestionInfo questionInfo = new QuestionInfo();
                    questionInfo.setId(item.getQuestion_id());
                    questionInfo.setQuestion_type(questionType);
                    questionInfo.setAnswer_type(answerType);
                    questionInfo.setNumber(item.getCurrent_pos() + 1);
                    if (questionType == 4) {///填空题额外处理
                        if (StringUtils.hasNoEmptyItems(flatAnswer.get(outerIndex))) {
                            questionInfo.setAnswer(new ArrayList<>(flatAnswer.get(outerIndex)));
                            info.add(questionInfo);
                        }
                    } else {
                        Gson gson = new Gson();
                        String jsonData = gson.toJson(flatAnswer.get(outerIndex));
                        jsonData = jsonData.replaceAll("\\\\n", "<br/>");

                        List<String> answerList = gson.fromJson(
                                jsonData,
                                new TypeToken<List<String>>() {
                                }.getType()
                        );
                        //处理问答题
                        if (answerList != null) {
                            questionInfo.setAnswer(new ArrayList<>(answerList));
                        }
                        HashMap<Integer, List<String>> texts = AnswerManage.getInstance().getTextAnswers();
                        if (texts.get(outerIndex) != null) {
                            questionInfo.setAnswer_imgs(texts.get(outerIndex));
                        }
                        info.add(questionInfo);
                    }
                }
            }

            HashMap<Integer, List<String>> texts = AnswerManage.getInstance().getTextAnswers();

            //处理问答题仅有图片无文字内容的情况
            for (int outerIndex : texts.keySet()) {

                if (outerIndex < exerciseData.getQuestion().getData().size()) {
                    if (flatAnswer.get(outerIndex) != null && flatAnswer.get(outerIndex).size() != 0)
                        continue;

                    DataBean item = exerciseData.getQuestion().getData().get(outerIndex);
                    QuestionInfo questionInfo = new QuestionInfo();
                    questionInfo.setId(item.getQuestion_id());
                    questionInfo.setQuestion_type(item.getQuestion_type());
                    questionInfo.setAnswer_type(item.getAnswer_type());
                    questionInfo.setNumber(item.getCurrent_pos() + 1);

                    if (flatAnswer.isEmpty()) {//选择以及以外的均未作答，则传空字符数组
                        List<String> list = new ArrayList<>();
                        list.add("");
                        questionInfo.setAnswer(list);
                    }
                    questionInfo.setAnswer_imgs(texts.get(outerIndex));
                    info.add(questionInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CtoApplication.getInstance().showCenterToast(e.getMessage());
        }

        return new Gson().toJson(info);
    }

    /**
     * Asks the presenter to clear the locally stored data for this exam, using 0 when examId is
     * empty. Callers run it on an io thread.
     */
    private void updateQuestionState() {
        try {
            int numericExamId = TextUtils.isEmpty(examId) ? 0 : Integer.parseInt(examId);
            presenter.clearExamineData(numericExamId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears local exam data off the main thread, then opens ResultActivity with the answer id and
     * version and closes this page. The loading dialog is dismissed when the stream completes or
     * fails.
     */
    private void showResult(final String answerId) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                updateQuestionState();
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Boolean s) {
                if (s) {
                    Intent intent = new Intent(TrainExerciseActivity2.this, ResultActivity.class);
                    intent.putExtra("answerId", answerId);
                    intent.putExtra("version", version);
                    TrainExerciseActivity2.this.startActivity(intent);
                    CtoApplication.getInstance().showCenterToast("提交成功");
                    //关闭该页面
                    TrainExerciseActivity2.this.finish();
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
     * Runs on the main thread after an upload. It appends the attachment URL to the tapped
     * question's image list, and stores the whole list in AnswerManage as that position's text
     * answer, which the JSON builders send as answer_imgs. It then persists the list for the
     * question. Nothing happens if no question image button was tapped or the key is unknown.
     */
    private void insertImageIntoAnswer(final String key) {
        if (currentCodeHolder != null) {
            TrainExerciseImgAdapter imgAdapter = (TrainExerciseImgAdapter) currentCodeHolder.rvImgs.getAdapter();
            Attach attach = attachMap.get(key);
            if (attach != null) {
                Logger.log(Logger.Level.DEBUG, "url:" + attach.getUrl());
                imgAdapter.addData(attach.getUrl());

                //保存图片到本地
                AnswerManage.getInstance().putTextAnswer(currentQuestionId, imgAdapter.getData());
                String imgsJson = new Gson().toJson(imgAdapter.getData());
                Logger.log(Logger.Level.DEBUG, "insertImage---imgs:" + imgsJson);
                saveOrUpdateImgs(adapter.getItem(currentQuestionId), TextUtils.isEmpty(examId) ? 0 : Integer.parseInt(examId), imgsJson, currentQuestionId);
            }
        }
    }

    /**
     * Writes the question with its image list to the local database on an io thread. The row id
     * joins question id, exam id and user id with underscores, so each user keeps one row per
     * question per exam and a later call replaces it.
     */
    private void saveOrUpdateImgs(final DataBean dataBean, final int examId, final String imgsJson, final int currentPos) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Logger.log(Logger.Level.DEBUG, "saveOrUpdateImgs---ThreadId:" + Thread.currentThread().getId() + "--ThreadName:" + Thread.currentThread().getName());
                dataBean.setCurrent_pos(currentPos);
                dataBean.setExam_id(examId);
                dataBean.setUserId(Constant.getUserId());
                dataBean.setId(dataBean.getQuestion_id() + "_" + examId + "_" + Constant.getUserId());
                List<String> imgs = new Gson().fromJson(imgsJson, new TypeToken<List<String>>() {
                }.getType());
                dataBean.setAnswer_imgs(imgs);
                dataBean.setAnswer_imgs_string(imgsJson);
                dbPresenter.saveEntity(dataBean);
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
            }
        });
    }

    /**
     * Saves the remaining seconds and current position to the local examine record. If the stored
     * record has a non-zero exam id it is updated in place; otherwise the loaded header becomes
     * the record, with an id made from exam id and user id. A position of -1 is stored as 0.
     */
    private void saveExamine() {

        if (exerciseData == null || exerciseData.getExamine() == null) {
            return;
        }


        //保存最新的考试时间和状态
        int id = examineDb.getExamineBean().getExam_id();
        if (id != 0) {
            examineDb.getExamineBean().setPause_pos(currentItemPos() != -1 ? currentItemPos() : 0);
            presenter.saveExamineTime(examineDb.getExamineBean(), leftSeconds);

        } else {
            ExamineBean examineBean = exerciseData.getExamine();

            examineBean.setUserId(Constant.getUserId());
            examineBean.setId(examineBean.getExam_id() + "_" + Constant.getUserId());
            examineBean.setPause_pos(currentItemPos() != -1 ? currentItemPos() : 0);
            presenter.saveExamineTime(examineBean, leftSeconds);
        }

    }

    /**
     * Cancels the countdown and, until answers are submitted, saves the remaining time. Every
     * pause point calls this, so resuming with startTimer continues from the saved leftSeconds.
     */
    private void stopTimerAndSave() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }

        if (!answerSubmitted) saveExamine();

    }

    /**
     * Closes the confirmation and loading dialogs before finishing, so no dialog window outlives
     * the activity.
     */
    private void exitPage() {
        try {
            if (submitConfirmDialog != null) {
                submitConfirmDialog.dismiss();
            }

            dismissDialog(loadingDialog);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onExamFailed(String message, String code) {
        dismissDialog(loadingDialog);

        String txt = TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message;

        showToast2(-1, txt);
        // A message saying the paper can only be answered a limited number of times closes the
        // screen after the toast.
        if (txt.contains("该试卷只能作答") && txt.contains("次")) {
            finish();
        }
    }

    @Override
    public void onSubmitSuccess(int examId, String msg) {
        try {
            dismissDialog(loadingDialog);
            if (null != timeDialog && timeDialog.isShowing()) timeDialog.dismiss();
            CtoApplication.getInstance().showCenterToast(msg + "提交成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers which question and holder the picture is for, so insertImageIntoAnswer can attach
     * it after the upload. It then checks permissions; without a network it only shows a toast.
     */
    @Override
    public void onCodeClick(TrainExerciseAdapter.CodeViewHolder holder, int pos) {
        if (isNetworkConnected()) {
            currentQuestionId = pos;
            currentCodeHolder = holder;
            checkPermissionThenPick();
        } else {
            ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
        }
    }

    @Override
    public void onCodeItemAction(String answerId) {
        showResult(answerId);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCodeContentClick(TrainExerciseAdapter.CodeViewHolder holder, int pos, int ansPos, String imgPath, int adapterPos) {
        onImageClick(imgPath);
    }

    private void checkPermissionThenPick() {
        RxPermissions rxPermissions = new RxPermissions(this);

        // RxPermissions emits true only when every requested permission is granted; any refusal
        // shows the refusal tip instead of the chooser.
        rxPermissions.request(permissions).subscribe(b -> {
            if (b) {
                showChoicePic();
            } else {

                showErrorToast(-1, getString(R.string.permission_refuse_tips));
            }

        });
    }

    /**
     * Result of the ranking step. It goes back when the screen was opened from history; otherwise
     * it opens TrainRankActivity with the session's extras and closes this page.
     */
    @Override
    public void onFinishedRank(boolean isSuccess) {
        dismissDialog(loadingDialog);

        if (fromHistory) {
            finish();
        } else {
            Intent intent = new Intent(this, TrainRankActivity.class);
            intent.putExtra("examId", examId);
            intent.putExtra("courseName", courseName);
            intent.putExtra("permission", permission);
            intent.putExtra("trainId", trainId);
            intent.putExtra("isTask", isTask);
            intent.putExtra("exam_type", examType);
            intent.putExtra("exam_type", examModeCopy);
            intent.putExtra("version", version);

            startActivity(intent);
            finish();

        }

    }


    /**
     * Upload progress is posted to the Handler, which updates the dialog on the main thread. After
     * onDestroy the Handler is null and the update is dropped.
     */
    @Override
    public void onProgress(String key, float progress) {
        Logger.log(Logger.Level.DEBUG, "onFileUploadProgress: " + String.format("%.2f", progress));
        final MyHandler handler = handler9;
        if (handler == null) return;
        Message msg = handler.obtainMessage(MyHandler.uploadProgressWhat);
        msg.obj = progress;
        handler.sendMessage(msg);
    }

    /**
     * The attachment is stored before the message is posted, so the main-thread handler can find
     * it by key.
     */
    @Override
    public void onUploadSuccess(String key, Attach attach) {
        attachMap.put(key, attach);
        final MyHandler handler = handler9;
        if (handler == null) return;
        Message msg = handler.obtainMessage(MyHandler.uploadSuccessWhat);
        msg.obj = key;
        handler.sendMessage(msg);
    }

    @Override
    public void onUploadFailed(String key, String errMsg, String errCode) {
        final MyHandler handler = handler9;
        if (handler == null) return;
        Message msg = handler.obtainMessage(MyHandler.uploadFailedWhat);
        msg.obj = errMsg;
        handler.sendMessage(msg);
    }

    @Override
    public void onLoadingChanged(boolean loading) {

    }


    /**
     * Layout manager for the question list. Every item fills the whole list, and smooth scrolls
     * use a custom speed.
     */
    public class SpeedyLinearLayoutManager extends LinearLayoutManager {
        private static final float scrollSpeedNumerator = 50f;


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
            // Full width and height for every item, so each question takes a whole page and the
            // snap helper shows exactly one.
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                // Returns milliseconds per pixel as 50 divided by the screen dpi. At 480 dpi that
                // is about 0.104 ms per pixel, so a 1080-pixel page move takes about 112 ms.
                @Override
                protected float calculateSpeedPerPixel
                        (DisplayMetrics displayMetrics) {
                    return scrollSpeedNumerator / displayMetrics.densityDpi;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return super.computeScrollVectorForPosition(targetPosition);
                }
            };

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }


}
