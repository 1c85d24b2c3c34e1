/*
 * Shows the result report of a chapter exercise and lets the learner review answers or start
 * again. onCreate reads the launch extras, binds the views, attaches the answer-card adapter and
 * asks the CEAnalyPresenter for the report, or shows the network-state view when offline. The
 * presenter answers through the contract callbacks: onBusinessSuccess stores the question list,
 * finish flag, accuracy and exam id in fields and fills the header, and onFailure or
 * onBusinessFailed report errors. Those fields are then read by the grid adapter and the click
 * handlers. The handlers open the wrong-only or all-questions analysis screen, the correction
 * list, or the exercise screen, which is either resumed or restarted after its local answers are
 * cleared.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_analytical.AnalyAdapter;
import com.evvifen.student.course.train_home.train_question_bank.train_analytical.MyGridView;
import com.evvifen.student.course.train_home.train_question_bank.train_correct_collect.CDTrainListActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerManage;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.SystemBarHelper;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CustomImageView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.colorCardView.YcCardView;
import com.gyf.barlibrary.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CEResultActivity extends BaseCompatActivity implements CEAnalyticalContract.View<CEReportData>,View.OnClickListener{
    /**
     * Intent extra key the caller must use for the answer record id; it is read in
     * readIntentExtras and forwarded as "answer_id" to the analysis screen.
     */
    public static final String ANSWER_ID_KEY = "answerId";
    private CustomImageView avatarView;
    private TextView info0Text;
    private TextView info1Text;
    private TextView info2Text;
    private RecyclerView recyclerView;
    private AnalyAdapter analyAdapter;
    private String courseName = "";
    private Button oneButton;
    private Button twoButton;
    private MyGridView answerGrid;
    private TextView accuracyText;
    private TextView finishTimeText;
    private TextView highestPointText;
    private TextView accuracyLabelText;
    private TextView timeText;
    private TextView scoreText;
    private TextView info1TagText;
    private TextView info2TagText;
    private View dividerLine1;
    private View dividerLine2;
    private View dividerLine3;
    private View dividerLine4;
    private ImageView dayRightIcon;
    private ImageView dayWrongIcon;
    private ImageView unansweredIcon;
    private LinearLayout kgContainer;
    private ImageView backImage;
    private TextView titleText;
    /**
     * Never changed here, so the exercise screen always receives 1 as "permission".
     */
    private int permission = 1;
    /**
     * Filled by onBusinessSuccess; while null, the answer-card adapter reports zero cells, so the
     * grid stays empty until the report arrives.
     */
    private ArrayList<CEReportData.Question> questions;
    /**
     * Reset to 0 on each successful report load and compared with 1 before the wrong-answer
     * analysis opens.
     */
    private int wrongCount;
    /**
     * Text form of the report's accuracy, set on each successful load; the value "100" blocks the
     * wrong-answer analysis because it means there are no wrong answers.
     */
    private String rightRate;
    private TextView kgTitle;
    private String answerId;
    /**
     * Taken from the report's section id, not from the intent, and forwarded as "examId" when the
     * exercise screen opens.
     */
    private String examId;
    private String trainId = "";
    private String version;
    private TextView rightText;//做对题
    /**
     * Sent unchanged as "useTime" to the exercise screen.
     */
    private int useTime=5;
    /**
     * Also decides what the continue button does: 1 resets the chapter log through the presenter,
     * and any other value simply reopens the exercise.
     */
    private int isFinish;//是否交卷 0 未交卷 1 交卷
    private TextView errorText;//做错模块
    private String sectionId = "";
    private TextView completionText;//完成率
    private ContentLoadingProgressBar loadingBar;
    /**
     * Built during field initialisation with this activity as its view, so report and reset
     * results come back through the contract callbacks below.
     */
    private CEAnalyticalContract.Presenter presenter = new CEAnalyPresenter(this);
    private TextView unansweredText;//未回答
    private RelativeLayout headerLayout;
    private LinearLayout resultLayout;
    /**
     * Not assigned in this class, so openExercise forwards the int default 0 for "isTask" and
     * "exam_type".
     */
    private int isTask;
    private LoadingView loadingView;
    private LinearLayout contentLayout;
    private TextView continueAnswerText;
    private TextView toCorrectText;
    private int examType;
    private String chapterId = "";
    /**
     * Created in registerReceivers; applyTheme checks it for null because that method could run
     * before it exists.
     */
    private ResultCardAdapter cardAdapter;
    private YcCardView introCard;
    /**
     * Read from the intent, together with assemblyId, and passed with every presenter call and
     * every outgoing intent so the later screens work on the same kind of set.
     */
    private boolean isAssembly;
    private int assemblyId;

    /**
     * Binds every view from ce_result_activity and wires the click handlers. It must run after
     * setContentView and before applyTheme, registerReceivers or any callback touches these
     * fields.
     */
    private void init(){
        oneButton=findViewById(R.id.one_button);
        twoButton=findViewById(R.id.two_button);
        answerGrid=findViewById(R.id.answer_grid);
        kgContainer=findViewById(R.id.kg_container);
        kgTitle=findViewById(R.id.kg_title);
        rightText=findViewById(R.id.tv_right);
        errorText=findViewById(R.id.tv_error);
        completionText=findViewById(R.id.tv_completion);
        unansweredText=findViewById(R.id.tv_unanswered);
        headerLayout=findViewById(R.id.rl_header);
        resultLayout=findViewById(R.id.ll_result);
        accuracyText=findViewById(R.id.train_accuracy);
        finishTimeText=findViewById(R.id.train_finish_time);
        highestPointText=findViewById(R.id.train_highest_point);
        accuracyLabelText=findViewById(R.id.tv_accuracy);
        timeText=findViewById(R.id.tv_time);
        scoreText=findViewById(R.id.tv_score);
        info1TagText=findViewById(R.id.tv_info1_tag);
        info2TagText=findViewById(R.id.tv_info2_tag);
        info0Text=findViewById(R.id.tv_info0);
        info1Text=findViewById(R.id.tv_info1);
        info2Text=findViewById(R.id.tv_info2);
        dividerLine1=findViewById(R.id.vLine1);
        dividerLine2=findViewById(R.id.vLine2);
        dividerLine3=findViewById(R.id.vLine3);
        dividerLine4=findViewById(R.id.vLine4);
        avatarView=findViewById(R.id.iv_icon);
        dayRightIcon=findViewById(R.id.iv_day_right);
        dayWrongIcon=findViewById(R.id.iv_day_wrong);
        unansweredIcon=findViewById(R.id.iv_unanswered);
        introCard=findViewById(R.id.yc_intro);
        // Both analysis buttons go to this activity's onClick, which branches on the view id.
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        loadingBar = findViewById(R.id.content_loading_view);
        loadingView = findViewById(R.id.LoadingView);
        contentLayout = findViewById(R.id.ll_content);
        continueAnswerText = findViewById(R.id.tv_continue_answer);
        continueAnswerText.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // A finished chapter is reset on the server first; the restart then happens in
                // onSuccess, through clearCacheAndRestart. An unfinished one resumes directly with
                // isRedo false, and this screen closes.
                if( isFinish == 1 ){
                    presenter.resetChapterLog( trainId, chapterId, sectionId ,isAssembly,assemblyId);
                }else{
                    openExercise(false);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        toCorrectText = findViewById(R.id.tv_to_correct);
        toCorrectText.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                openCorrectList(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Retry hook of the error view: shows the loading state again and repeats the report
        // request.
        loadingView.setClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                showLoading2();
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Requests the report only when a network is available; otherwise it swaps in the
     * network-state view, whose click listener calls this method again.
     */
    private void initData() {
        if (CheckUtils.isNetworkAvailable(this)) {
            presenter.loadChapterReport( sectionId,answerId ,trainId,isAssembly,assemblyId);
        } else {
            showNetStateView(loadingView, contentLayout);
        }
    }

    /**
     * Shows a blocking loading dialog, emits a single true on an IO thread and handles it on the
     * main thread. There the cached answers in AnswerManage are cleared before the exercise is
     * reopened in redo mode and this screen finishes. The dialog is dismissed on both completion
     * and error.
     */
    private void clearCacheAndRestart(){
        showLoadingWithMessage("玩命加载中...");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription goes to the base activity's addDisposable so that it is tracked
                // together with the activity's other subscriptions.
                addDisposable(d);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if( aBoolean ){
                    // The shared answer cache is cleared before openExercise(true) starts the
                    // exercise, so the new exercise screen does not pick up answers from the
                    // previous attempt.
                    AnswerManage.getInstance().clearAll();
                    openExercise(true);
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
     * Copies the launch extras into fields. String extras that are absent become null and
     * overwrite the "" field defaults. The two numeric extras default to false and 0.
     */
    private void readIntentExtras(){
        Intent intent = getIntent();
        answerId=intent.getStringExtra(ANSWER_ID_KEY);
        version=intent.getStringExtra("version");
        sectionId = intent.getStringExtra("sectionId");
        trainId = intent.getStringExtra("trainId");
        courseName = intent.getStringExtra("courseName");
        chapterId = intent.getStringExtra("chapterId");
        isAssembly = intent.getBooleanExtra("isAssembly",false);
        assemblyId = intent.getIntExtra("assemblyId",0);
    }

    /**
     * Sets status-bar style and white tint; any failure is only printed, so the screen still
     * opens.
     */
    private void initStatusBar(){
        try {
            SystemBarHelper.setStatusBarStyle(this, false);
            SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.white), 1.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolours every themed view for the current day or night mode. It runs from onResume, so a
     * theme changed on another screen shows up when the user returns. Each ViewUtils call takes
     * the day resource first and the night resource second.
     */
    private void applyTheme() {
        try {
            ViewUtils.applyStatusBarTheme(this);
            ViewUtils.setBackgroundColorByTheme(this, contentLayout, R.color.color_F8F8F8, R.color.color_111214);
            ViewUtils.setImageResByTheme(backImage, R.drawable.icon_back, R.drawable.icon_back_night);
            ViewUtils.setTextColorByTheme(this, titleText, R.color.primary_text, R.color.color_78797B);
            ViewUtils.setTextColorByTheme(this, accuracyText, R.color.black_333333, R.color.color_E1E1E1);
            ViewUtils.setTextColorByTheme(this, finishTimeText, R.color.black_333333, R.color.color_E1E1E1);
            ViewUtils.setTextColorByTheme(this, highestPointText, R.color.black_333333, R.color.color_E1E1E1);
            ViewUtils.setTextColorByTheme(this, accuracyLabelText, R.color.notice_text_color,R.color.light_grey_color);
            ViewUtils.setTextColorByTheme(this, timeText, R.color.notice_text_color,R.color.light_grey_color);
            ViewUtils.setTextColorByTheme(this, scoreText,R.color.notice_text_color, R.color.light_grey_color);
            ViewUtils.setTextColorByTheme(this, info1Text, R.color.black_333333, R.color.color_E1E1E1);
            ViewUtils.setTextColorByTheme(this, info2Text, R.color.black_333333, R.color.color_E1E1E1);
            ViewUtils.setBackgroundColorByTheme(this, dividerLine1, R.color.color_EDEDED, R.color.course_detail_sec_bg_disable);
            ViewUtils.setBackgroundColorByTheme(this, dividerLine2, R.color.color_EDEDED, R.color.course_detail_sec_bg_disable);
            ViewUtils.setBackgroundColorByTheme(this, dividerLine3, R.color.color_EDEDED, R.color.course_detail_sec_bg_disable);
            ViewUtils.setBackgroundColorByTheme(this, dividerLine4, R.color.color_EDEDED, R.color.course_detail_sec_bg_disable);
            ViewUtils.setTextColorByTheme(this, info1TagText, R.color.notice_text_color, R.color.light_grey_color);
            ViewUtils.setTextColorByTheme(this, info2TagText, R.color.notice_text_color, R.color.light_grey_color);
            ViewUtils.setTextColorByTheme(this, info0Text, R.color.notice_text_color, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, kgTitle, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, rightText, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, errorText, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, completionText, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, unansweredText, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setButtonTextColorByTheme(this, oneButton, R.color.white, R.color.color_CCFFFFFF);
            ViewUtils.setButtonTextColorByTheme(this, twoButton, R.color.color_0093FD, R.color.color_0093FD);
            ViewUtils.setBackgroundResByTheme(oneButton, R.drawable.shape_wrong_analysis_bg, R.drawable.shape_wrong_analysis_bg);
            ViewUtils.setBackgroundResByTheme(twoButton, R.drawable.answer_all_jiexi1, R.drawable.answer_all_jiexi1);
            ViewUtils.setBackgroundResByTheme(headerLayout, R.drawable.ce_result_header_drawable, R.drawable.ce_result_header_drawable_night);
            ViewUtils.setBackgroundResByTheme(dayRightIcon, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
            ViewUtils.setBackgroundResByTheme(dayWrongIcon, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
            ViewUtils.setBackgroundResByTheme(unansweredIcon, R.drawable.circle_answer_choice_black, R.drawable.circle_answer_choice_black_night);

            // Only the "day" and "night" modes change the intro card and status bar; any other
            // mode string leaves them as they were.
            switch (CtoApplication.getInstance().getConfigPrefs().getThemeMode()) {
                case "day":
                    introCard.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    introCard.setCardElevation(DisplayUtil.dpToPx(this, 5.0F));
                    ViewUtils.setStatusBarColor(this, R.color.color_CAE4F9, false);
                    break;
                case "night":
                    introCard.setCardBackgroundColor(Color.parseColor("#1A1C1E"));
                    introCard.setCardElevation(0f);
                    ViewUtils.setStatusBarColor(this, R.color.color_262E3D, false);
                    break;
            }
            // Redrawing the grid makes getView pick the cell colours again for the current theme.
            if( cardAdapter != null ){
                cardAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the correct/collect list for the current trainId only; the other extras are sent as
     * empty strings or false. The chooseCollect flag is passed on as given, and the only caller
     * here passes false.
     */
    private void openCorrectList(boolean chooseCollect){
        Intent intent = new Intent(this, CDTrainListActivity.class);
        intent.putExtra("examId", "");
        intent.putExtra("courseName", "");
        intent.putExtra("permission", "");
        intent.putExtra("trainId", trainId);
        intent.putExtra("isTask", "");
        intent.putExtra("exam_type", "");
        intent.putExtra("isRedo", false);
        intent.putExtra("version", "");
        intent.putExtra("sectionId", "");
        intent.putExtra("chapterId", "");
        intent.putExtra("chooseCollect", chooseCollect);
        startActivity(intent);
    }

    /**
     * Sets the redo flag in two places: the static Constant.mProcess and the "isRedo" extra. It
     * passes along the ids gathered from the intent and the report, so examId is only set once a
     * report has loaded. Callers finish this activity right after calling it.
     */
    private void openExercise(boolean mProcess){
        Constant.mProcess = mProcess;
        Intent intent =new Intent(this, CETrainExerciseActivity2.class);
        intent.putExtra("examId", examId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("permission", permission);
        intent.putExtra("trainId", trainId);
        intent.putExtra("isTask", isTask);
        intent.putExtra("exam_type", examType);
        intent.putExtra("isRedo", mProcess);
        intent.putExtra("useTime", useTime);
        intent.putExtra("version", version);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("isAssembly",isAssembly);
        intent.putExtra("assemblyId",assemblyId);
        startActivity(intent);
    }

    /**
     * Toggles the inline progress bar; GONE rather than INVISIBLE so that it frees its layout
     * space.
     */
    private void showLoading(boolean show) {
        try {
            if (show) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A business-level failure is treated as fatal for this screen: it shows the server message,
     * or a generic retry text if that is empty, then closes.
     */
    @Override
    public void onBusinessFailed(String message, String code) {
        showErrorToast(-1,  TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message);
        finish();
    }

    /**
     * Both branches check connectivity first and show a centre toast when offline. The wrong-only
     * branch also refuses, with a toast, when wrongCount is 1 or the accuracy text is "100".
     * Otherwise both branches open CETrainAnswerNewActivity and differ only in the "type" extra,
     * "wrong" or "all".
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.one_button://错题解析
                if( CheckUtils.isNetworkAvailable(this) ){
                    if(wrongCount == 1){
                        showErrorToast(-1, "没有错题哦~");
                    }else if("100".equals(rightRate)){
                        showErrorToast(-1, "没有错题哦~");
                    }else{
                        Intent oneIntent=new Intent(this, CETrainAnswerNewActivity.class);
                        oneIntent.putExtra("type", "wrong");
                        oneIntent.putExtra("answer_id", answerId);
                        oneIntent.putExtra("sectionId", sectionId);
                        oneIntent.putExtra("trainId", trainId);
                        oneIntent.putExtra("version",version);
                        oneIntent.putExtra("isAssembly",isAssembly);
                        oneIntent.putExtra("assemblyId",assemblyId);
                        startActivity(oneIntent);
                    }
                }else{
                    CtoApplication.getInstance().showCenterToast("网络未连接");
                }
                break;
            case R.id.two_button://全部解析
                if( CheckUtils.isNetworkAvailable(this) ){
                    Intent twoIntent=new Intent(this, CETrainAnswerNewActivity.class);
                    twoIntent.putExtra("type", "all");
                    twoIntent.putExtra("answer_id", answerId);
                    twoIntent.putExtra("sectionId", sectionId);
                    twoIntent.putExtra("trainId", trainId);
                    twoIntent.putExtra("version",version);
                    twoIntent.putExtra("isAssembly",isAssembly);
                    twoIntent.putExtra("assemblyId",assemblyId);
                    startActivity(twoIntent);
                }else{
                    CtoApplication.getInstance().showCenterToast("网络未连接");
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Order matters here. Extras are read before onResumeHook so the title can use courseName.
     * init binds answerGrid before registerReceivers attaches the adapter to it. The ids from the
     * extras must be set before initData sends the request.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_result_activity);
        initStatusBar();
        readIntentExtras();
        init();
        onResumeHook();
        registerReceivers();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state held for this activity after the base teardown.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();
    }

    /**
     * Repurposed to create the answer-card adapter and attach it to the grid, rather than to
     * register receivers.
     */
    @Override
    protected void registerReceivers() {
        cardAdapter = new ResultCardAdapter();
        answerGrid.setAdapter(cardAdapter);
    }

    /**
     * Called once from onCreate, despite its name, to wire the toolbar back button and title. The
     * title becomes courseName only when it is non-empty, so a missing extra keeps the layout's
     * default text.
     */
    @Override
    protected void onResumeHook() {
        try {
            backImage = (ImageView) findViewById(R.id.toolbar_back_img_common);
            backImage.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            titleText = findViewById(R.id.toolbar_title_text_common);
            //相关考试名称
            if (!TextUtils.isEmpty(courseName)) {
                titleText.setText(courseName);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike onBusinessFailed, a request failure keeps the screen open: the progress bar and
     * dialog are hidden and the message, or the fallback text, is shown as a toast.
     */
    @Override
    public void onFailure(String message, String code) {
        showLoading(false);
        dismissDialog(loadingDialog);
        showErrorToast(-1,  TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message);
    }

    /**
     * Fills the header statistics from the report: accuracy with a "%" suffix, exam time, correct
     * count, total and answered counts. The encouragement line is set only when the user has a
     * name, and the avatar loads through Glide only when its URL is non-empty. Any exception is
     * printed and the remaining fields are skipped.
     */
    private void bindReportData(CEReportData data) {
        try {
            accuracyText.setText(data.getRight_rent() + "%");
            finishTimeText.setText(String.valueOf(data.getExam_time()));
            highestPointText.setText(String.valueOf(data.getRight_num()));
            info1Text.setText(data.getAll_num());
            info2Text.setText(String.valueOf(data.getAlready_num()));

            String userName = CtoApplication.getInstance().getUserInfo().getUserName();
            String avater = CtoApplication.getInstance().getUserInfo().getAvater();
            if (!TextUtils.isEmpty(userName)) {
                info0Text.setText("日积跬步，以行千里，继续加油");
            }
            if (!TextUtils.isEmpty(avater)) {
                Glide.with(this).load(avater).into(avatarView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main success path. It shows the content view, clears the loaders, copies the report values
     * that the click handlers and the adapter read, fills the header and then redraws the answer
     * card.
     */
    @Override
    public void onBusinessSuccess(CEReportData data) {
        showContentView(loadingView, contentLayout );
        showLoading(false);
        dismissDialog(loadingDialog);

        // This cast needs the report's question list to be an ArrayList; a different List type
        // would throw ClassCastException.
        questions = (ArrayList<CEReportData.Question>) data.getQuestion();
        isFinish = data.getIs_finish();
        wrongCount = 0;
        rightRate = String.valueOf(data.getRight_rent());
        examId = data.getSection_id();

        bindReportData(data);
        if(wrongCount != 0){
            kgContainer.setVisibility(View.VISIBLE);
            kgTitle.setVisibility(View.VISIBLE);
            kgTitle.setText("答题卡");
            answerGrid.setVisibility(View.VISIBLE);
        }else{
            kgContainer.setVisibility(View.VISIBLE);
            kgTitle.setVisibility(View.VISIBLE);
            kgTitle.setText("答题卡");
            answerGrid.setVisibility(View.VISIBLE);
        }
        // The button label follows the same finish flag that the click handler checks: "重新答题"
        // (answer again) when finished, "继续答题" (continue) otherwise.
        if( isFinish == 1 ){
            continueAnswerText.setText("重新答题");
        }else{
            continueAnswerText.setText("继续答题");
        }
        cardAdapter.notifyDataSetChanged();

    }

    /**
     * Contract callback for the reset path. It starts the cache clear and the restart of the
     * exercise.
     */
    @Override
    public void onSuccess() {
        clearCacheAndRestart();
    }

    private void refreshResultViews() {}

    /**
     * Required by the view contract; this screen does not scroll to a question, so the call does
     * nothing.
     */
    @Override
    public void scrollTo(int position) {

    }

    /**
     * Always false, because this result page has no more content to scroll to.
     */
    @Override
    public boolean canScrollMore() {
        return false;
    }

    /**
     * Caches the two views of one answer-card cell and is stored in the cell's tag, so recycled
     * cells skip findViewById.
     */
    static class myViewHolder{
        private LinearLayout answerLayout;
        private TextView choiceText;
    }

    /**
     * Draws one numbered circle per question in the report. getItem and getItemId are
     * placeholders, because getView reads straight from the questions list by position.
     */
    class ResultCardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questions == null ? 0 :questions.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            myViewHolder viewHolder;
            // A new cell is inflated only when the grid has no view to reuse; otherwise the holder
            // is fetched from the recycled view's tag.
            if (convertView == null) {
                view = View.inflate(CEResultActivity.this, R.layout.ce_single_choice_head_item, null);
                viewHolder = new myViewHolder();
                viewHolder.answerLayout = (LinearLayout) view.findViewById(R.id.ll_answer);
                viewHolder.choiceText = (TextView) view.findViewById(R.id.item_choice);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (myViewHolder) view.getTag();
            }

            String is_right = questions.get(position).getIs_right();
            String type = questions.get(position).getType();
            // Question types other than 4, 5, 6, 14 and 15 get white text on a green circle when
            // is_right is "1" and on a red circle when it is "2". Any other is_right value,
            // including null or empty, gets the neutral theme style.
            if (!TextUtils.equals(type, "4") &&
                    !TextUtils.equals(type, "5") &&
                    !TextUtils.equals(type, "6") &&
                    !TextUtils.equals(type, "14") &&
                    !TextUtils.equals(type, "15")) {
                viewHolder.choiceText.setTextColor(getResources().getColor(R.color.white));
                if (!TextUtils.isEmpty(is_right) && "1".equals(is_right)) {
                    ViewUtils.setBackgroundResByTheme(viewHolder.choiceText, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
                } else if (!TextUtils.isEmpty(is_right) && "2".equals(is_right)) {
                    ViewUtils.setBackgroundResByTheme(viewHolder.choiceText, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
                } else {
                    switch (CtoApplication.getInstance().getConfigPrefs().getThemeMode()) {
                        case "day":
                            viewHolder.choiceText.setTextColor(ContextCompat.getColor(CEResultActivity.this, R.color.color_555555));
                            viewHolder.choiceText.setBackgroundResource(R.drawable.circle_answer_choice_black);
                            break;
                        case "night":
                            viewHolder.choiceText.setTextColor(ContextCompat.getColor(CEResultActivity.this, R.color.color_D2D3D5));
                            viewHolder.choiceText.setBackgroundResource(R.drawable.circle_answer_choice_black_night);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // For types 4, 5, 6, 14 and 15, is_right values "1" and "2" both get the same
                // green-text style with its own circle drawable; any other value gets the neutral
                // theme style.
                if (!TextUtils.isEmpty(is_right) && ("1".equals(is_right) || "2".equals(is_right))) {
                    ViewUtils.setTextColorByTheme(CEResultActivity.this, viewHolder.choiceText, R.color.color_27C841, R.color.color_009E5F);
                    ViewUtils.setBackgroundResByTheme(viewHolder.choiceText, R.drawable.circle_answer_zhuguan_drawable, R.drawable.circle_answer_zhuguan_drawable_night);
                } else {
                    switch (CtoApplication.getInstance().getConfigPrefs().getThemeMode()) {
                        case "day":
                            viewHolder.choiceText.setTextColor(ContextCompat.getColor(CEResultActivity.this, R.color.color_555555));
                            viewHolder.choiceText.setBackgroundResource(R.drawable.circle_answer_choice_black);
                            break;
                        case "night":
                            viewHolder.choiceText.setTextColor(ContextCompat.getColor(CEResultActivity.this, R.color.color_D2D3D5));
                            viewHolder.choiceText.setBackgroundResource(R.drawable.circle_answer_choice_black_night);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Cells are numbered from 1: position 0 shows "1" and position 9 shows "10".
            viewHolder.choiceText.setText(String.valueOf(position + 1));
            return view;
        }
    }

}
