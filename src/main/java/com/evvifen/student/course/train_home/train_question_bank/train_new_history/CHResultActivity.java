/*
 * Shows a report for questions answered from either a wrong-answer book or a collection, chosen by
 * the boolean fromCorrect extra. onCreate reads the intent extras, binds the views, sets up the
 * toolbar and the answer-card grid, then asks the presenter for a report keyed by sectionId. The
 * presenter answers through onBusinessSuccess, onBusinessFailure or onBusinessFailed. A success
 * stores the question list, finish flag and wrong count in fields that the grid adapter and the
 * button handlers read later. The redo path runs continue button, presenter.resetPractiseLog,
 * onResetSucceeded, clearAnswerCacheAsync, and then the exercise screen with isRedo true.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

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
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.SystemBarHelper;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CustomImageView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.colorCardView.YcCardView;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Acts both as the click listener for the two analysis buttons and as the presenter's view; the
 * presenter is built in a field initializer with this, so it already exists when onCreate runs.
 */
public class CHResultActivity extends BaseCompatActivity implements View.OnClickListener, CHAnalyticalContract.View<CHReportData> {

    private String answerId;
    private String version;

    private RelativeLayout headerLayout;
    private TextView scoreView;
    private TextView finishTimeView;
    private TextView accuracyRateView;
    private TextView timeView;
    private TextView kgTitle;
    private TextView rightView;
    private TextView errorView;
    private TextView unansweredView;
    private TextView completionView;
    private TextView toCorrectView;
    private TextView infoTag1;
    private TextView infoTag2;
    private TextView infoView1;
    private TextView infoView2;
    private TextView highestView;
    private TextView accuracyView;
    private TextView infoView0;
    private MyGridView answerGrid;
    private LinearLayout contentLayout;
    private LinearLayout resultLayout;
    private LinearLayout kgContainer;
    private AnalyAdapter analyAdapter;
    private CustomImageView avatarView;
    private RecyclerView recyclerView;

    private ImageView wrongIcon;
    private ImageView rightIcon;
    private ImageView unansweredIcon;
    private ImageView backImage;
    private TextView titleView;

    private View dividerLine1;
    private View dividerLine2;
    private View dividerLine3;
    private View dividerLine4;

    private Button oneButton;
    private Button twoButton;
    /**
     * Public extra key that readIntentExtras reads answerId from; callers must put the id under
     * this same key.
     */
    public static final String ANSWER_ID_KEY = "answerId";
    private YcCardView introCard;
    /**
     * Copied from the report's is_finish; 1 makes the continue button show the redo label and
     * reset the practice log instead of resuming.
     */
    private int isFinish;
    private TextView continueButton;
    private LoadingView loadingView;
    /**
     * Null until the first successful report; ResultCardAdapter.getCount treats null as zero
     * cells, so the grid can be attached before data arrives.
     */
    private ArrayList<CHReportData.Question> questions;
    private ResultCardAdapter cardAdapter;
    private int emptyFlag;
    private String rightRate;
    private String examId;
    /**
     * Created with this activity as its view, so every presenter callback lands on the methods
     * below.
     */
    private CHAnalyticalContract.Presenter presenter = new CHAnalyPresenter(this);
    private ContentLoadingProgressBar loadingBar;
    /**
     * Default values forwarded unchanged by startExercise; nothing in this class changes useTime,
     * permission, isTask or examType after construction.
     */
    private int useTime = 5;
    private String courseName = "";
    private int permission = 1;
    private String trainId = "";
    private int isTask = 0;
    private int examType = 0;
    private String sectionId = "";
    private String chapterId = "";
    /**
     * Chooses the report source in initData, the toolbar title in onResumeHook, and is forwarded
     * to the answer screens from onClick.
     */
    private boolean fromCorrect = false;

    /**
     * Binds every view the other methods touch, so it must run before applyThemeColors,
     * registerReceivers and any presenter callback.
     */
    private void init() {
        oneButton = (Button) findViewById(R.id.one_button);
        twoButton = (Button) findViewById(R.id.two_button);
        answerGrid = (MyGridView) findViewById(R.id.answer_grid);
        kgContainer = (LinearLayout) findViewById(R.id.kg_container);
        kgTitle = (TextView) findViewById(R.id.kg_title);
        rightView = (TextView) findViewById(R.id.tv_right);
        errorView = (TextView) findViewById(R.id.tv_error);
        completionView = (TextView) findViewById(R.id.tv_completion);
        unansweredView = (TextView) findViewById(R.id.tv_unanswered);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        resultLayout = (LinearLayout) findViewById(R.id.ll_result);
        accuracyView = (TextView) findViewById(R.id.train_accuracy);
        finishTimeView = (TextView) findViewById(R.id.train_finish_time);
        highestView = (TextView) findViewById(R.id.train_highest_point);
        accuracyRateView = (TextView) findViewById(R.id.tv_accuracy);
        timeView = (TextView) findViewById(R.id.tv_time);
        scoreView = (TextView) findViewById(R.id.tv_score);
        infoTag1 = (TextView) findViewById(R.id.tv_info1_tag);
        infoTag2 = (TextView) findViewById(R.id.tv_info2_tag);
        infoView0 = (TextView) findViewById(R.id.tv_info0);
        infoView1 = (TextView) findViewById(R.id.tv_info1);
        infoView2 = (TextView) findViewById(R.id.tv_info2);
        dividerLine1 = findViewById(R.id.vLine1);
        dividerLine2 = findViewById(R.id.vLine2);
        dividerLine3 = findViewById(R.id.vLine3);
        dividerLine4 = findViewById(R.id.vLine4);
        avatarView = (CustomImageView) findViewById(R.id.iv_icon);
        rightIcon = (ImageView) findViewById(R.id.iv_day_right);
        wrongIcon = (ImageView) findViewById(R.id.iv_day_wrong);
        unansweredIcon = (ImageView) findViewById(R.id.iv_unanswered);
        introCard = (YcCardView) findViewById(R.id.yc_intro);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        loadingBar = (ContentLoadingProgressBar) findViewById(R.id.content_loading_view);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        continueButton = (TextView) findViewById(R.id.tv_continue_answer);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A finished set is not resumed; the presenter clears the practice log first, and
                // the exercise opens only once onResetSucceeded fires.
                if (isFinish == 1) {//重新做题
                    presenter.resetPractiseLog(trainId, chapterId, sectionId);
                } else {
                    // Resumes without redo and closes this report so that back from the exercise
                    // does not return to a stale report.
                    startExercise(false);
                    finish();
                }
            }
        });
        toCorrectView = (TextView) findViewById(R.id.tv_to_correct);
        toCorrectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCorrectCollect(false);

            }
        });

        // Retry from the error or offline state: shows the loading state again and repeats the
        // same network check and load.
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading2();
                initData();
            }
        });

    }

    /**
     * Loads the report for sectionId through the presenter; the answer comes back asynchronously
     * through the contract callbacks.
     */
    private void initData() {

        // When offline, no request is made and the network-state view replaces the content; the
        // loading view's click listener retries later.
        if (!CheckUtils.isNetworkAvailable(this)) {
            showNetStateView(loadingView, contentLayout);
            return;
        }

        // Both report kinds are keyed by sectionId; only the presenter method differs.
        if (fromCorrect) {
            presenter.loadWrongReport(sectionId);
        } else {
            presenter.loadCollectedReport(sectionId);
        }

    }

    /**
     * Adds to wrongCount the number of objective questions whose is_right is "2", skipping null
     * entries and the subjective types 4, 5, 6, 14 and 15. Example: entries with type/is_right
     * pairs ("1","2"), ("4","2"), ("2","1") add 1, because the second is subjective and the third
     * is right. A null list throws inside the try and is swallowed, leaving wrongCount unchanged.
     */
    private void countWrongAnswers(ArrayList<CHReportData.Question> questionList) {
        try {
            for (int i = 0; i < questionList.size(); i++) {
                CHReportData.Question question = questionList.get(i);
                if (question == null) continue;
                // 答案选择情况，1.回答正确 2.回答错误
                String isRight = question.getIs_right();
                String type = question.getType();
                // Subjective questions are left out of the wrong count; the grid adapter singles
                // out the same five type codes.
                if (TextUtils.equals(type,"4")|| TextUtils.equals(type,"5")||TextUtils.equals(type,"6")|| TextUtils.equals(type,"14")||TextUtils.equals(type,"15")) { //主观题
                    continue;
                }
                if (TextUtils.equals(isRight,"2")){
                    ++wrongCount;
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Filled by countWrongAnswers after each report arrives; a value of zero makes the
     * wrong-answer button show a toast instead of opening the analysis.
     */
    private int wrongCount = 0;

    /**
     * Last step of the redo path: shows a loading dialog, emits true from the io scheduler and
     * handles it on the main thread, where it empties the AnswerManage singleton and opens the
     * exercise with isRedo true.
     */
    private void clearAnswerCacheAsync() {
        showLoadingWithMessage("玩命加载中...");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base activity's addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            return;
                        }
                        // Clearing the cached answers before startExercise means the new exercise
                        // starts without the previous attempt's selections.
                        AnswerManage.getInstance().clearAll();
                        startExercise(true);
                        // Finishing here removes the report from the back stack, since it
                        // describes the attempt that was just reset.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Either terminal event closes the loading dialog opened at the start of
                        // this method.
                        dismissDialog(loadingDialog);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog(loadingDialog);
                    }
                });
    }

    /**
     * Must run before init and onResumeHook, because the title and initData depend on fromCorrect
     * and sectionId. getStringExtra returns null for an absent key, which replaces the field
     * defaults such as trainId = "" with null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        answerId = intent.getStringExtra(ANSWER_ID_KEY);
        version = intent.getStringExtra("version");
        sectionId = intent.getStringExtra("sectionId");
        trainId = intent.getStringExtra("trainId");
        courseName = intent.getStringExtra("courseName");
        chapterId = intent.getStringExtra("chapterId");
        fromCorrect = intent.getBooleanExtra("fromCorrect", false);
    }

    /**
     * Status-bar failures are printed and ignored so that they cannot stop onCreate.
     */
    private void initStatusBar() {
        try {
            SystemBarHelper.setStatusBarDark(this, false);
            SystemBarHelper.setStatusBarColor(this, getResources().getColor(R.color.white), 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives each themed view its day or night color or drawable through ViewUtils. It runs on
     * every onResume, so a theme changed on another screen shows up when the user comes back.
     * Everything sits in one try, so an exception skips the remaining views and the grid refresh.
     */
    private void applyThemeColors() {
        try {
            // backImage and titleView used below are bound in onResumeHook, which onCreate calls
            // before the first onResume.
            ViewUtils.applyStatusBarTheme(this);
            ViewUtils.setBackgroundColorByTheme(this, contentLayout,
                    R.color.color_F8F8F8, R.color.color_111214);
            ViewUtils.setImageResByTheme(backImage,
                    R.drawable.icon_back, R.drawable.icon_back_night);
            ViewUtils.setTextColorByTheme(this, titleView,
                    R.color.primary_text, R.color.color_78797B);
            ViewUtils.setTextColorByTheme(this, accuracyView,
                    R.color.black_333333, R.color.color_E1E1E1);
            ViewUtils.setTextColorByTheme(this, finishTimeView,
                    R.color.black_333333, R.color.color_E1E1E1);
            ViewUtils.setTextColorByTheme(this, highestView,
                    R.color.black_333333, R.color.color_E1E1E1);
            ViewUtils.setTextColorByTheme(this, accuracyRateView,
                    R.color.notice_text_color, R.color.light_grey_color);
            ViewUtils.setTextColorByTheme(this, timeView,
                    R.color.notice_text_color, R.color.light_grey_color);
            ViewUtils.setTextColorByTheme(this, scoreView,
                    R.color.notice_text_color, R.color.light_grey_color);
            ViewUtils.setTextColorByTheme(this, infoView1,
                    R.color.black_333333, R.color.color_E1E1E1);
            ViewUtils.setTextColorByTheme(this, infoView2,
                    R.color.black_333333, R.color.color_E1E1E1);
            ViewUtils.setBackgroundColorByTheme(this, dividerLine1,
                    R.color.color_EDEDED, R.color.course_detail_sec_bg_disable);
            ViewUtils.setBackgroundColorByTheme(this, dividerLine2,
                    R.color.color_EDEDED, R.color.course_detail_sec_bg_disable);
            ViewUtils.setBackgroundColorByTheme(this, dividerLine3,
                    R.color.color_EDEDED, R.color.course_detail_sec_bg_disable);
            ViewUtils.setBackgroundColorByTheme(this, dividerLine4,
                    R.color.color_EDEDED, R.color.course_detail_sec_bg_disable);
            ViewUtils.setTextColorByTheme(this, infoTag1,
                    R.color.notice_text_color, R.color.light_grey_color);
            ViewUtils.setTextColorByTheme(this, infoTag2,
                    R.color.notice_text_color, R.color.light_grey_color);
            ViewUtils.setTextColorByTheme(this, infoView0,
                    R.color.notice_text_color, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, kgTitle,
                    R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, rightView,
                    R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, errorView,
                    R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, completionView,
                    R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, unansweredView,
                    R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, oneButton,
                    R.color.white, R.color.color_CCFFFFFF);
            ViewUtils.setTextColorByTheme(this, twoButton,
                    R.color.color_0093FD, R.color.color_0093FD);
            ViewUtils.setBackgroundResByTheme(oneButton,
                    R.drawable.shape_wrong_analysis_bg, R.drawable.shape_wrong_analysis_bg);
            ViewUtils.setBackgroundResByTheme(twoButton,
                    R.drawable.answer_all_jiexi1, R.drawable.answer_all_jiexi1);
            ViewUtils.setBackgroundResByTheme(headerLayout,
                    R.drawable.ce_result_header_drawable, R.drawable.ce_result_header_drawable_night);

            ViewUtils.setBackgroundResByTheme(rightIcon,
                    R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
            ViewUtils.setBackgroundResByTheme(wrongIcon,
                    R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
            ViewUtils.setBackgroundResByTheme(unansweredIcon,
                    R.drawable.circle_answer_choice_black, R.drawable.circle_answer_choice_black_night);
            // Only "day" and "night" change the intro card and status bar; any other theme value
            // leaves them as they were, and a null value throws in the switch and is caught below.
            String theme = CtoApplication.getInstance().getConfigPrefs().getTheme();
            switch (theme) {
                case "day":
                    introCard.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    introCard.setCardElevation(DisplayUtil.dpToPx(this, 5f));
                    ViewUtils.setStatusBarColor(this, R.color.color_CAE4F9, false);
                    break;
                case "night":
                    introCard.setCardBackgroundColor(Color.parseColor("#1A1C1E"));
                    introCard.setCardElevation(0);
                    ViewUtils.setStatusBarColor(this, R.color.color_262E3D, false);
                    break;
            }
            // Grid cells pick their colors in getView, so a theme change only reaches them after
            // the adapter is notified.
            if (cardAdapter != null) {
                cardAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the correct/collect list carrying only trainId and the chooseCollect flag; the other
     * extras are sent as empty strings or false.
     */
    private void openCorrectCollect(boolean useUserSubject) {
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
        intent.putExtra("chooseCollect", useUserSubject);
        startActivity(intent);
    }

    /**
     * Forwards this screen's state to the exercise screen; examId comes from the report's
     * section_id, so it is null until a report has loaded.
     */
    private void startExercise(boolean isRedo) {
        Intent intent = new Intent(this, CHTrainExerciseActivity2.class);
        intent.putExtra("examId", examId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("permission", permission);
        intent.putExtra("trainId", trainId);
        intent.putExtra("isTask", isTask);
        intent.putExtra("exam_type", examType);
        intent.putExtra("isRedo", isRedo);
        intent.putExtra("useTime", useTime);
        intent.putExtra("version", version);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("chapterId", chapterId);
        startActivity(intent);
    }

    /**
     * true makes the content progress bar visible and false hides it; a failure is printed and
     * ignored.
     */
    private void setLoadingVisible(boolean isHideLoadingView) {
        try {
            if (isHideLoadingView) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the error and closes the screen. An empty message falls back to the generic "try
     * again later" string.
     */
    @Override
    public void onBusinessFailed(String message, String code) {
        showErrorToast(-1, TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message);
        finish();
    }

    /**
     * Both buttons check the network first and only toast when offline. The wrong-answer button
     * also needs at least one counted wrong answer, while the all-answers button needs none.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_button:
                if (!CheckUtils.isNetworkAvailable(this)) {
                    CtoApplication.getInstance().showCenterToast("网络未连接");
                    return;
                }
                if (wrongCount==0){
                    showErrorToast(-1,"没有错题哦~");
                }else {
                    Intent intent = new Intent(this, CHTrainAnswerNewActivity.class);
                    // "wrong" asks the answer screen for wrong questions only; the other button
                    // sends "all".
                    intent.putExtra("type", "wrong");

                    // The answer screen receives sectionId under the key userSubject, together
                    // with fromCorrect so that it reads the same source as this report.
                    intent.putExtra("userSubject", sectionId);
                    intent.putExtra("fromCorrect",fromCorrect);
                    startActivity(intent);
                }

                break;
            case R.id.two_button:
                if (!CheckUtils.isNetworkAvailable(this)) {
                    CtoApplication.getInstance().showCenterToast("网络未连接");
                    return;
                }
                Intent intent = new Intent(this, CHTrainAnswerNewActivity.class);
                intent.putExtra("type", "all");
                intent.putExtra("userSubject", sectionId);
                intent.putExtra("fromCorrect", fromCorrect);
                startActivity(intent);

                break;
        }
    }

    /**
     * The order matters: extras before views, views before the toolbar and grid adapter, and the
     * adapter before initData, because onBusinessSuccess notifies cardAdapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ch_result_activity);
        initStatusBar();
        readIntentExtras();
        init();
        // Called directly here rather than by the system; it binds the toolbar whose title depends
        // on fromCorrect.
        onResumeHook();
        registerReceivers();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state held for this activity once it is destroyed.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies theme colors each time the screen returns to the foreground, not only once in
        // onCreate.
        applyThemeColors();
    }

    /**
     * In this screen the hook creates the answer-card adapter and attaches it to answerGrid, which
     * init has already bound.
     */
    @Override
    protected void registerReceivers() {
        cardAdapter = new ResultCardAdapter();
        answerGrid.setAdapter(cardAdapter);
    }

    /**
     * Wires the shared toolbar: back closes the screen, and the title names the wrong-answer book
     * or the collection according to fromCorrect.
     */
    @Override
    protected void onResumeHook() {
        try {
            backImage = (ImageView) findViewById(R.id.toolbar_back_img_common);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            titleView = (TextView) findViewById(R.id.toolbar_title_text_common);
            if (fromCorrect) {
                titleView.setText("错题本-答题报告");
            } else {
                titleView.setText("收藏夹-答题报告");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void refreshAnswerCard() {

    }

    @Override
    public void scrollTo(int shouldScrollY) {

    }

    @Override
    public boolean canScrollMore() {
        return false;
    }

    /**
     * Unlike onBusinessFailed, this keeps the screen open. It hides the progress indicators and
     * shows the error, falling back to the generic message when errorMsg is empty.
     */
    @Override
    public void onBusinessFailure(String errorMsg, String errorCode) {
        setLoadingVisible(false);
        dismissDialog(loadingDialog);
        showErrorToast(-1, TextUtils.isEmpty(errorMsg) ? getString(R.string.faile_try_again_later) : errorMsg);

    }

    /**
     * Copies the report's figures into the header and picks the encouragement line. Any exception
     * is printed, so views filled before the failure keep their new text while the rest stay as
     * they were.
     */
    private void bindReportData(CHReportData data) {

        try {
            accuracyView.setText(data.getRight_percent() + "%");
            finishTimeView.setText(String.valueOf(data.getExam_time()));
            highestView.setText(String.valueOf(data.getRight_total()));
            infoView1.setText(data.getAll_num());
            infoView2.setText(String.valueOf(data.getAlready_num()));

            String userName = CtoApplication.getInstance().getUserInfo().getUserName();
            String imgUrl = CtoApplication.getInstance().getUserInfo().getAvater();
            // The avatar is only requested through Glide when the stored URL is non-empty;
            // otherwise the view keeps whatever image it already shows.
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(CHResultActivity.this).load(imgUrl).into(avatarView);

            }
            // The threshold uses right_rent while the percentage text above uses right_percent.
            // Example: right_rent 59 selects the first message and 60 selects the second; either
            // one is prefixed with the user name when it is non-empty.
            if (data.getRight_rent() < 60) {
                if (!TextUtils.isEmpty(userName)) {
                    infoView0.setText(userName + " 日积跬步，以行千里，继续加油");
                } else {
                    infoView0.setText("日积跬步，以行千里，继续加油");
                }

            } else {
                if (!TextUtils.isEmpty(userName)) {
                    infoView0.setText(userName + " 棒棒的，继续前进");
                } else {
                    infoView0.setText("棒棒的，继续前进");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Moves from the loading state to the content, stores the report in fields, counts wrong
     * answers, fills the header, sets the continue label, and finally refreshes the grid from the
     * new list.
     */
    @Override
    public void onBusinessSuccess(CHReportData result) {
        showContentView(loadingView, new View[]{contentLayout});
        setLoadingVisible(false);
        dismissDialog(loadingDialog);
        // The grid adapter and countWrongAnswers both read this field, so it must be assigned
        // before either one runs.
        questions = (ArrayList<CHReportData.Question>) result.getLists();
        isFinish = result.getIs_finish();
        countWrongAnswers(questions);
        emptyFlag = 0;
        rightRate = String.valueOf(result.getRight_rent());
        // The section id from the report becomes the examId that startExercise later forwards.
        examId = result.getSection_id();

        bindReportData(result);
        if (emptyFlag != 0) {
            kgContainer.setVisibility(View.VISIBLE);
            kgTitle.setVisibility(View.VISIBLE);
            kgTitle.setText("答题卡");
            answerGrid.setVisibility(View.VISIBLE);
        } else {
            kgContainer.setVisibility(View.VISIBLE);
            kgTitle.setVisibility(View.VISIBLE);
            kgTitle.setText("答题卡");
            answerGrid.setVisibility(View.VISIBLE);
        }
        // Matches the continue button's handler: isFinish 1 means the label offers a redo and a
        // click resets the log; anything else resumes.
        if (isFinish == 1) {
            continueButton.setText("重新答题");
        } else {
            continueButton.setText("继续答题");
        }

        // Without this notify, the grid keeps the cell count it had before questions was replaced.
        cardAdapter.notifyDataSetChanged();

    }

    /**
     * Presenter callback after resetPractiseLog succeeds; it moves the redo path on to clearing
     * cached answers and reopening the exercise.
     */
    @Override
    public void onResetSucceeded() {
        clearAnswerCacheAsync();
    }

    /**
     * Renders one numbered circle per question from the outer questions field, colored by question
     * type and is_right.
     */
    class ResultCardAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return questions == null ? 0 : questions.size();
        }


        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            myViewHolder holder;
            View view;
            if (convertView == null) {
                view = View.inflate(CHResultActivity.this, R.layout.ce_single_choice_head_item, null);
                holder = new myViewHolder();
                holder.answerLayout = (LinearLayout) view.findViewById(R.id.ll_answer);
                holder.choiceView = (TextView) view.findViewById(R.id.item_choice);
                view.setTag(holder);

            } else {
                view = convertView;
                holder = (myViewHolder) view.getTag();
            }

            String isRight = questions.get(position).getIs_right();
            String type = questions.get(position).getType();
            // Subjective types (4, 5, 6, 14, 15) are not split into right and wrong: any graded
            // value ("1" or "2") gets the green subjective circle, and anything else gets the
            // neutral circle.
            if (TextUtils.equals(type,"4") || TextUtils.equals(type,"5") || TextUtils.equals(type,"6")|| TextUtils.equals(type,"14")|| TextUtils.equals(type,"15")) {
                if (!TextUtils.isEmpty(isRight) && ("1".equals(isRight) || "2".equals(isRight))) {
                    ViewUtils.setTextColorByTheme(CHResultActivity.this, holder.choiceView,
                            R.color.color_27C841, R.color.color_009E5F);
                    ViewUtils.setBackgroundResByTheme(holder.choiceView,
                            R.drawable.circle_answer_zhuguan_drawable, R.drawable.circle_answer_zhuguan_drawable_night);
                } else {
                    String theme = CtoApplication.getInstance().getConfigPrefs().getTheme();
                    switch (theme) {
                        case "day":
                            holder.choiceView.setTextColor(ContextCompat.getColor(CHResultActivity.this, R.color.color_555555));
                            holder.choiceView.setBackgroundResource(R.drawable.circle_answer_choice_black);
                            break;
                        case "night":
                            holder.choiceView.setTextColor(ContextCompat.getColor(CHResultActivity.this, R.color.color_D2D3D5));
                            holder.choiceView.setBackgroundResource(R.drawable.circle_answer_choice_black_night);
                            break;
                    }
                }
            } else {
                // Objective cells start with white text; "1" gives a green circle and "2" a red
                // one. For example type "1" with is_right "2" is drawn red. Ungraded cells get the
                // neutral style, which also replaces the white text.
                holder.choiceView.setTextColor(getResources().getColor(R.color.white));
                if (!TextUtils.isEmpty(isRight) && "1".equals(isRight)) {
                    ViewUtils.setBackgroundResByTheme(holder.choiceView,
                            R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
                } else if (!TextUtils.isEmpty(isRight) && "2".equals(isRight)) {
                    ViewUtils.setBackgroundResByTheme(holder.choiceView,
                            R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
                } else {
                    String theme = CtoApplication.getInstance().getConfigPrefs().getTheme();
                    switch (theme) {
                        case "day":
                            holder.choiceView.setTextColor(ContextCompat.getColor(CHResultActivity.this, R.color.color_555555));
                            holder.choiceView.setBackgroundResource(R.drawable.circle_answer_choice_black);
                            break;
                        case "night":
                            holder.choiceView.setTextColor(ContextCompat.getColor(CHResultActivity.this, R.color.color_D2D3D5));
                            holder.choiceView.setBackgroundResource(R.drawable.circle_answer_choice_black_night);
                            break;
                    }
                }
            }

            // Cells are numbered from 1, so position 0 shows "1".
            holder.choiceView.setText(String.valueOf(position + 1));

            return view;
        }
    }

    /**
     * Static, so it holds no reference to the activity; it is stored as the cell's tag to cache
     * its child views.
     */
    static class myViewHolder {
        private TextView choiceView;
        private LinearLayout answerLayout;
    }
}
