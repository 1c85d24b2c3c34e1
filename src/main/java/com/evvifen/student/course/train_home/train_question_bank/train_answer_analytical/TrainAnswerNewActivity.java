/*
 * Shows a horizontally paged list of answered questions with their analyses, one question per
 * page. It lets the user favourite a question, report an error in it, jump to a question from an
 * answer card, and switch between day and night styling. onCreate binds the views, then initView
 * applies the theme, reads the intent extras and sets up the list, and initData asks the presenter
 * for a page of analyses. The presenter answers through the AnswerContract.View callbacks, such as
 * onBusinessSuccess, which replaces questionList and redraws. The title counter, paging and the
 * bottom favourite button all depend on currentPosition and questionList, which onPageSelected and
 * onBusinessSuccess keep in step.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.MyRecycleView;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.SnapPageScrollListener;
import com.evvifen.student.course.train_home.train_question_bank.video_parse.VideoParserManager;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.SystemBarHelper;
import com.evvifen.student.utils.UIUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.MultiStateView;
import com.evvifen.student.views.popupwindow.ImgPopupWindow;
import com.evvifen.student.views.popupwindow.SettingsPopupWindow;
import com.gyf.barlibrary.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * The presenter reports results to this activity, and it also handles the state view's retry, the
 * adapter's image and question clicks, and the answer card's item clicks.
 */
public class TrainAnswerNewActivity extends BaseCompatActivity implements AnswerContract.View<AnalyticalData>,
        MultiStateView.RefreshListener, TrainAnswerAnalyticAdapter.ImageClickListener,
        QuestionNumAdapter.OnItemClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_settings)
    ImageView ivSettings;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.rv_exam)
    MyRecycleView rvExam;
    @BindView(R.id.mv_state)
    MultiStateView mvState;
    @BindView(R.id.toolbars)
    LinearLayout toolbars;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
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
    @BindView(R.id.ll_bottom_bg)
    LinearLayout llBottomBg;
    @BindView(R.id.ll_bottom_line)
    View llBottomLine;
    @BindView(R.id.train_bottom1)
    LinearLayout llBottom1;
    @BindView(R.id.train_bottom2)
    LinearLayout llBottom2;
    @BindView(R.id.train_bottom3)
    LinearLayout llBottom3;
    @BindView(R.id.tv_error_recovery)
    TextView tvErrorRecovery;
    /**
     * Request parameters are read from the intent extras in initView. type, answerId, version and
     * number go to loadAnalytical, and examId is used only by submitErrorAt.
     */
    private String type;
    private String answerId;
    private String examId;
    private TrainAnswerAnalyticAdapter analyticAdapter;
    /**
     * The empty default is replaced by the intent extra in initView before any request is sent.
     */
    private String version = "";
    private String number = "";
    /**
     * Created during field initialisation with this activity as its view, so it exists before
     * onCreate calls initData.
     */
    private AnswerContract.Presenter presenter = new AnswerPresenter(this);
    /**
     * Id of the question on the current page, refreshed by updateCollectState and sent by
     * doCollect.
     */
    private String questionId = "";
    /**
     * One-based page number for loadAnalytical. onPageSelected derives it from the page index, and
     * initData raises zero or negative values back to 1.
     */
    private int pageNum = 1;
    /**
     * Replaced wholesale by each onBusinessSuccess and null until the first load succeeds. The
     * answer card adapter is built from this same field.
     */
    private List<DataBean> questionList;
    /**
     * Favourite flag of the question at currentPosition, set by updateCollectState. It chooses the
     * action code sent to doCollect and decides whether a theme switch may reset the favourite
     * icon.
     */
    private boolean isCollected;
    /**
     * Index of the page last reported by onPageSelected. onBusinessSuccess uses it to restore the
     * title and favourite state after a reload.
     */
    private int currentPosition;
    private SettingsPopupWindow settingsPopup;
    private Dialog correctionDialog;
    private Dialog answerCardDialog;
    private QuestionNumAdapter questionNumAdapter;

    /**
     * Requests one page of analyses. With no network it shows the not-connected state and returns
     * without loading, and the state view's refresh callback later calls back in here to retry.
     */
    private void initData() {
        // 判断当前的网络
        if (!CheckUtils.isNetworkAvailable(this)) {
            UIUtils.showNetState(mvState, UIUtils.NetState.NOTCONNECTED, "无网络");
            return;
        }
        if (pageNum <= 0) {
            pageNum = 1;
        }
        // The result arrives in onBusinessSuccess, and a failure arrives in onBusinessFailed.
        presenter.loadAnalytical(number, answerId, type, version, pageNum);
    }

    /**
     * Styles the toolbar and bottom bar for the stored theme mode, reads the intent extras and
     * sets up the paged list. A theme value other than day or night leaves the colours and icons
     * defined in the layout.
     */
    private void initView() {
        switch (CtoApplication.getInstance().getAppConfig().getThemeMode()) {
            case "day":
                ViewUtils.setStatusBarColor(TrainAnswerNewActivity.this, R.color.white, true);
                toolbars.setBackgroundColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.white));
                tvTitle.setTextColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_666666));
                ivBack.setImageResource(R.drawable.icon_back);
                ivSettings.setImageResource(R.drawable.icon_settings);
                line.setVisibility(View.VISIBLE);
                ivBottom2.setImageResource(R.drawable.ic_train_bottom2);
                ivBottom3.setImageResource(R.drawable.ic_train_bottom3);
                tvBottom1.setTextColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_666666));
                tvBottom2.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                tvBottom3.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                llBottomBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                llBottomLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_EBEBEB));
                break;
            case "night":
                ViewUtils.setStatusBarColor(TrainAnswerNewActivity.this, R.color.color_181818, false);
                toolbars.setBackgroundColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_181818));
                tvTitle.setTextColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_78797B));
                ivBack.setImageResource(R.drawable.icon_back_night);
                ivSettings.setImageResource(R.drawable.icon_settings_night);
                line.setVisibility(View.GONE);
                ivBottom2.setImageResource(R.drawable.ic_train_bottom2_night);
                ivBottom3.setImageResource(R.drawable.ic_train_bottom3_night);
                tvBottom1.setTextColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_B7B7B7));
                tvBottom2.setTextColor(ContextCompat.getColor(this, R.color.color_B7B7B7));
                tvBottom3.setTextColor(ContextCompat.getColor(this, R.color.color_B7B7B7));
                llBottomBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_111214));
                llBottomLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_2E2E2E));
                break;
        }
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        UIUtils.getStatusBarHeight(this);
        ViewUtils.dp2px(TrainAnswerNewActivity.this, 45f);
        // The extras must be read here, before onCreate calls initData, because loadAnalytical
        // sends them.
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        answerId = intent.getStringExtra("answer_id");
        examId = intent.getStringExtra("exam_id");
        version = intent.getStringExtra("version");
        number = intent.getStringExtra("number");
        mvState.setRefreshListener(this);
        analyticAdapter = new TrainAnswerAnalyticAdapter(TrainAnswerNewActivity.this);
        // A horizontal list combined with the PagerSnapHelper below makes each swipe settle on a
        // single question page.
        rvExam.setLayoutManager(new SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvExam.setAdapter(analyticAdapter);
        analyticAdapter.setImageClickListener(this);
        final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(rvExam);
        rvExam.addOnScrollListener(new SnapPageScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                super.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stored first so that a reload started below can restore the title and favourite
                // state for this page.
                currentPosition = position;
                // Stops any video still playing on the page that was just left.
                Jzvd.releaseAllVideos();
                // A question with an empty title counts as not yet loaded. Its page is position /
                // 10 + 1 using integer division, so positions 0 to 9 map to page 1 and position 23
                // maps to page 3.
                if (!hasQuestionTitle(questionList, position)) {
                    //加载下一批次数据
                    pageNum = position / 10 + 1;
                    initData();
                }
                // Syncs questionId and isCollected to the newly shown question, so the favourite
                // button acts on that question.
                updateCollectState(questionList, position);
                // The counter is one-based, so position 4 in a list of 30 shows 5/30.
                tvTitle.setText("题目解析（" + (position + 1) + "/" + questionList.size() + "）");
            }
        });
        rvExam.setSlideListener(new MyRecycleView.SlideListener() {
            @Override
            public void onStartReached() {
                // The first-question hint is skipped when the list holds a single item.
                if (analyticAdapter.getItemCount() > 1) {
                    CtoApplication.getInstance().showToast("当前是第一道题哦~");
                }
            }

            @Override
            public void onEndReached() {
                // Shown whenever the list reports its end was reached, with no further load.
                CtoApplication.getInstance().showToast("没有更多题目了~");
            }

            @Override
            public void onTopReached() {

            }

            @Override
            public void onBottomReached() {

            }
        });

        rvExam.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void showImagePopup(String imgUrl) {
        ImgPopupWindow imgPopupWindow = new ImgPopupWindow(TrainAnswerNewActivity.this, imgUrl);
        imgPopupWindow.show(rootView);
    }

    /**
     * Safe to call more than once: it only dismisses a popup that exists and is showing.
     */
    private void dismissSettingsPopup() {
        if (settingsPopup != null && settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        }
    }

    /**
     * Index of the first page at least partly on screen. Once a snap has settled, this is the
     * current page. The error-report paths use it instead of currentPosition.
     */
    private int getFirstVisiblePosition() {
        LinearLayoutManager lm = (LinearLayoutManager) rvExam.getLayoutManager();
        int position = lm.findFirstVisibleItemPosition();
        return position;
    }

    /**
     * Pauses the video on the first attached page by clicking its start button, but only when the
     * player state equals 5. If there is no child view, the resulting exception is caught and
     * printed.
     */
    private void pauseVideoPlayer() {
        try {
            View childAt = rvExam.getChildAt(0);
            View videoPlayer = childAt.findViewById(R.id.video_player);
            if (videoPlayer != null && videoPlayer instanceof Jzvd) {
                Jzvd jzvd = (Jzvd) videoPlayer;
                if (jzvd.state == 5) {
                    jzvd.startButton.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches off light status bar mode and tints the bar white. Any failure is printed and
     * ignored.
     */
    private void initStatusBar() {
        try {
            SystemBarHelper.setStatusBarLightMode(this, false);
            SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.white), 1.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the toolbar and bottom-bar clicks. Every branch that completes falls through to the
     * analytics call at the end, while the fast-double-click early return records the click itself
     * before returning.
     */
    @OnClick({R.id.iv_back, R.id.train_bottom1, R.id.train_bottom2, R.id.train_bottom3, R.id.tv_error_recovery, R.id.iv_settings})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_settings:
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // A new popup is built on every open. setWindowAlpha dims the activity to 0.95
                // until the popup's dismiss listener restores it to 1.0.
                settingsPopup = new SettingsPopupWindow(TrainAnswerNewActivity.this, 1);
                showSettingsPopup(ivSettings);
                setWindowAlpha(0.95f);
                break;
            case R.id.train_bottom1:
                // Sends 2 when the question is already favourited and 1 otherwise.
                // onCollectChanged receives the same code and reloads the page.
                String type = isCollected ? "2" : "1";
                if (presenter != null) {
                    presenter.doCollect(questionId, type);
                }
                break;
            case R.id.train_bottom2:
                requestCorrectErrCount();
                break;
            case R.id.train_bottom3:
                showAnswerCardDialog();
                break;
            case R.id.tv_error_recovery:
                // Uses the locally stored erid instead of asking the presenter. A value of 0 opens
                // the correction dialog directly, while any other value, such as the 1 set by
                // onErrorSubmittedAt, only shows a toast.
                if (questionList != null && questionList.size() > 0) {
                    if (isNetworkConnected()) {
                        int erid = questionList.get(getFirstVisiblePosition()).getErid();
                        int position = getFirstVisiblePosition();
                        String id = "" + questionList.get(position).getQuestion_id();
                        if (erid == 0) {
                            showCorrectionDialog(id, position);
                        } else {
                            CtoApplication.getInstance().showToast("该题已经提交过纠错~");
                        }
                    } else {
                        CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Asks the presenter whether the visible question already has error reports before showing any
     * dialog. The answer comes back in onCanSubmitSuccess or onCanSubmitFailed, and both close the
     * loading dialog shown here.
     */
    private void requestCorrectErrCount() {
        try {
            if (questionList != null && questionList.size() > 0) {
                if (isNetworkConnected()) {
                    int position = getFirstVisiblePosition();
                    String qid = "" + questionList.get(position).getQuestion_id();
                    showLoading2();
                    presenter.checkCanSubmitError(qid, position);
                } else {
                    CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new bottom answer card on every call: full width, half the screen tall, with a
     * six-column grid of question numbers. Tapping a number comes back through onItemClick.
     */
    private void showAnswerCardDialog() {
        answerCardDialog = new Dialog(TrainAnswerNewActivity.this, R.style.Theme_BottomDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(TrainAnswerNewActivity.this).inflate(R.layout.dialog_bottom_answer, null);
        LinearLayout dialogLayout = inflate.findViewById(R.id.ll_answer_card);
        RelativeLayout rlHeader = inflate.findViewById(R.id.rl_header);
        TextView tvRight = inflate.findViewById(R.id.tv_right);
        TextView tvError = inflate.findViewById(R.id.tv_error);
        TextView tvTitle = inflate.findViewById(R.id.tv_question);
        TextView tvSubject = inflate.findViewById(R.id.tv_subject);
        ImageView ivCurrentChoice = inflate.findViewById(R.id.iv_question);
        RecyclerView rvQuestionNum = inflate.findViewById(R.id.rv_question_num);
        ImageView ivDayRight = inflate.findViewById(R.id.iv_day_right);
        ImageView ivDayWrong = inflate.findViewById(R.id.iv_day_wrong);
        // 改变正确和错误标记的颜色
        ViewUtils.applyDayNightBackground(ivDayRight, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
        ViewUtils.applyDayNightBackground(ivDayWrong, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
        // 更改背景色和文字颜色
        ViewUtils.applyDayNightColor(TrainAnswerNewActivity.this, dialogLayout, R.color.color_ECF0F7, R.color.color_111214);
        ViewUtils.applyDayNightColor(TrainAnswerNewActivity.this, rlHeader, R.color.white, R.color.color_272A2E);
        ViewUtils.applyDayNightColor(TrainAnswerNewActivity.this, tvRight, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.applyDayNightColor(TrainAnswerNewActivity.this, tvError, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.applyDayNightColor(TrainAnswerNewActivity.this, tvTitle, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.applyDayNightColor(TrainAnswerNewActivity.this, tvSubject, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.applyDayNightBackground(ivCurrentChoice, R.drawable.circle_answer_choice, R.drawable.circle_answer_choice_night);
        //将布局设置给Dialog
        answerCardDialog.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = answerCardDialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //点击屏幕其他地方弹出框消失
        answerCardDialog.setCanceledOnTouchOutside(true);
        //显示Dialog
        answerCardDialog.show();

        // Width and height are applied to the window after show. The height is half the screen
        // height, for example 960 px on a 1920 px screen.
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewUtils.getScreenHeight(TrainAnswerNewActivity.this) / 2;
        dialogWindow.setAttributes(layoutParams);

        // The adapter is given the current questionList, so the card reflects the most recently
        // loaded data.
        questionNumAdapter = new QuestionNumAdapter(TrainAnswerNewActivity.this, questionList);
        rvQuestionNum.setLayoutManager(new GridLayoutManager(TrainAnswerNewActivity.this, 6));
        rvQuestionNum.setAdapter(questionNumAdapter);
        questionNumAdapter.setOnItemClickListener(this);
    }

    /**
     * Any failure of the analysis load closes the screen.
     */
    @Override
    public void onBusinessFailed(String errorMessage, String errorCode) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_answer_analytic);
        // ButterKnife must bind before initView touches any view, and initView must read the
        // extras before initData sends them.
        ButterKnife.bind(this);
        initStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video player and empties the static video info cache held by
        // VideoParserManager, so cached entries do not outlive this screen.
        ImmersionBar.with(this).destroy();
        Jzvd.releaseAllVideos();
        VideoParserManager.videoInfoCache.clear();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the visible video when the activity leaves the foreground.
        pauseVideoPlayer();
    }

    @Override
    public void onRefresh() {
        // Retry from the state view: repeats the network check and reloads pageNum.
        initData();
    }

    /**
     * Shows the popup below the given view and handles the chosen item. Choice 0 starts the
     * error-report flow, while 4 and 5 reapply the day and night styling used in initView. Any
     * non-zero choice redraws the pages, and the popup is dismissed after every choice.
     */
    private void showSettingsPopup(View view) {
        settingsPopup.showAsDropDown(view);
        settingsPopup.setSelectionListener(new SettingsPopupWindow.OnClickListener() {
            @Override
            public void onSelected(int position) {
                try {
                    if (position == 0) {
                        requestCorrectErrCount();
                    } else {
                        if (position == 4) {
                            ViewUtils.setStatusBarColor(TrainAnswerNewActivity.this, R.color.white, true);
                            toolbars.setBackgroundColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.white));
                            tvTitle.setTextColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_666666));
                            ivBack.setImageResource(R.drawable.icon_back);
                            ivSettings.setImageResource(R.drawable.icon_settings);
                            line.setVisibility(View.VISIBLE);
                            // The icon is reset only when the question is not favourited, because
                            // updateCollectState uses the same favourited drawable for both day
                            // and night.
                            if (!isCollected) {
                                ivBottom1.setImageResource(R.drawable.ic_train_bottom_uncollect);
                            }
                            ivBottom2.setImageResource(R.drawable.ic_train_bottom2);
                            ivBottom3.setImageResource(R.drawable.ic_train_bottom3);
                            tvBottom1.setTextColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_666666));
                            tvBottom2.setTextColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_666666));
                            tvBottom3.setTextColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_666666));
                            llBottomBg.setBackgroundColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.white));
                            llBottomLine.setBackgroundColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_EBEBEB));
                        } else if (position == 5) {
                            ViewUtils.setStatusBarColor(TrainAnswerNewActivity.this, R.color.color_181818, false);
                            toolbars.setBackgroundColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_181818));
                            tvTitle.setTextColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_78797B));
                            ivBack.setImageResource(R.drawable.icon_back_night);
                            ivSettings.setImageResource(R.drawable.icon_settings_night);
                            line.setVisibility(View.GONE);
                            if (!isCollected) {
                                ivBottom1.setImageResource(R.drawable.ic_train_bottom_uncollect_night);
                            }
                            ivBottom2.setImageResource(R.drawable.ic_train_bottom2_night);
                            ivBottom3.setImageResource(R.drawable.ic_train_bottom3_night);
                            tvBottom1.setTextColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_B7B7B7));
                            tvBottom2.setTextColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_B7B7B7));
                            tvBottom3.setTextColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_B7B7B7));
                            llBottomBg.setBackgroundColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_111214));
                            llBottomLine.setBackgroundColor(ContextCompat.getColor(TrainAnswerNewActivity.this, R.color.color_2E2E2E));
                        }
                        // Inside the non-zero branch, so starting an error report does not redraw
                        // the pages.
                        if (analyticAdapter != null) {
                            analyticAdapter.notifyDataSetChanged();
                        }
                    }
                    dismissSettingsPopup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        settingsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.95 dimming applied when the popup was opened.
                setWindowAlpha(1.0f);
                dismissSettingsPopup();
            }
        });
    }

    /**
     * Opens the error-report dialog for one question. Cancel only closes it, and tapping outside
     * the dialog does not close it.
     */
    private void showCorrectionDialog(String questionId, int position) {
        correctionDialog = new Dialog(TrainAnswerNewActivity.this, R.style.dialog);
        correctionDialog.setContentView(R.layout.jiucuo_layout);

        final EditText editText = correctionDialog.findViewById(R.id.my_jiucuo);
        Button submitButton = correctionDialog.findViewById(R.id.submit);
        Button cancelButton = correctionDialog.findViewById(R.id.cancel);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    String content = editText.getText().toString();
                    // Text that is empty or only whitespace is rejected with a toast, and nothing
                    // is sent.
                    if (content.trim().equals("") || content == null) {
                        CtoApplication.getInstance().showToast("请输入内容");
                    } else {
                        // Line breaks are sent as HTML break tags, so text typed as a, newline, b
                        // is sent as a<br/>b.
                        if (content.contains("\n")) {
                            content = content.replace("\n", "<br/>");
                        }
                        showLoading2();
                        // The position is passed back in onErrorSubmittedAt, so the right question
                        // gets marked as reported.
                        presenter.submitErrorAt(examId, questionId, content, position);
                    }
                } else {
                    showErrorToast(-1, "请检查网络");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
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
     * Shown when the question already has at least one report. Continuing closes this dialog and
     * opens the normal correction dialog for the same question and position.
     */
    private void showHaveCorrectedDialog(final String questionId, final int position) {
        final Dialog dialog = new Dialog(TrainAnswerNewActivity.this, R.style.dialog);
        dialog.setContentView(R.layout.have_corrected_layout);
        Button cancelButton = dialog.findViewById(R.id.cancel);
        TextView tv_continue_correct = dialog.findViewById(R.id.tv_continue_correct_error);

        tv_continue_correct.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                showCorrectionDialog(questionId, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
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

    @Override
    public void onImageClick(String url) {
        // Null or empty URLs are ignored, so no popup opens without an image.
        if (!TextUtils.isEmpty(url)) {
            showImagePopup(url);
        }
    }

    /**
     * Returns true only when the list is non-empty and the item at the position has a non-empty
     * title. A null or empty list, an out-of-range position or any other exception gives false,
     * which onPageSelected treats as a page still to load.
     */
    private boolean hasQuestionTitle(List<DataBean> beans, int position) {
        try {
            if (beans != null && beans.size() > 0) {
                if (TextUtils.isEmpty(beans.get(position).getQuestion_title())) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPositionClick(int position) {

    }

    /**
     * Closes the answer card if it is showing, then jumps to the tapped question without
     * animation.
     */
    @Override
    public void onItemClick(int position, int section) {
        try {
            if (answerCardDialog != null && answerCardDialog.isShowing()) {
                answerCardDialog.dismiss();
            }
            rvExam.scrollToPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the view to the span between the two points and pins it at the first point. For
     * example, x 10, y 20, rawX 110 and rawY 70 give a 100 by 50 view placed 10 px from the left
     * and 20 px from the top.
     */
    private void positionView(View view, int x, int y, int rawX, int rawY) {
        RelativeLayout.LayoutParams correctLayoutParams = new RelativeLayout.LayoutParams(rawX - x, rawY - y);
        correctLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        correctLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        correctLayoutParams.setMargins(x, y, 0, 0);
        view.setLayoutParams(correctLayoutParams);
    }

    /**
     * Shows a toast for 1 (added) or 2 (removed), pauses the current video, then reloads pageNum
     * so that updateCollectState reads the new collect value.
     */
    @Override
    public void onCollectChanged(String status) {
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("1")) {
                CtoApplication.getInstance().showToast("收藏成功");
            } else if (status.equals("2")) {
                CtoApplication.getInstance().showToast("取消收藏");
            }
        }
        pauseVideoPlayer();
        initData();
    }

    /**
     * Clicks the start button of the video on the first attached page, whatever its state, unlike
     * pauseVideoPlayer, which clicks only in state 5. Any exception is printed.
     */
    @Override
    public void onQuestionClick(DataBean question, int p) {
        try {
            View toolbar = rvExam.getChildAt(0);
            View childAt = toolbar.findViewById(R.id.video_player);
            if (childAt != null && childAt instanceof Jzvd) {
                Jzvd jzvd = (Jzvd) childAt;
                jzvd.startButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canScrollMore() {
        return false;
    }

    @Override
    public void scrollTo(int position) {

    }

    @Override
    public void onErrorSubmitted(String errorId) {

    }

    /**
     * Falls back to the generic retry message when the presenter supplies no text.
     */
    @Override
    public void onCanSubmitFailed(String errorMessage, String errorCode) {
        try {
            dismissDialog(loadingDialog);
            String promptMessage = TextUtils.isEmpty(errorMessage) ?
                    getString(R.string.faile_try_again_later) : errorMessage;
            CtoApplication.getInstance().showToast(promptMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bean counts as zero reports. One or more reports open the already-reported dialog,
     * and zero opens the correction dialog directly.
     */
    @Override
    public void onCanSubmitSuccess(CorrectErrCountBean correctErrCountBean, String qid, int position) {
        try {
            dismissDialog(loadingDialog);
            int errCount = 0;
            if (correctErrCountBean != null) {
                errCount = correctErrCountBean.getErrCount();
            }
            if (errCount >= 1) {
                showHaveCorrectedDialog(qid, position);
            } else {
                showCorrectionDialog(qid, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the question's erid to 1, so a later tap on the error-recovery link for it only shows a
     * toast. The success toast begins with the returned id.
     */
    @Override
    public void onErrorSubmittedAt(int position, String errorId) {
        try {
            dismissDialog(loadingDialog);
            if (correctionDialog != null && correctionDialog.isShowing()) {
                correctionDialog.dismiss();
            }
            questionList.get(position).setErid(1);
            CtoApplication.getInstance().showToast(errorId + "提交成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorSubmitFailed(String errorMessage, String errorCode) {
        try {
            dismissDialog(loadingDialog);
            // Falls back to the generic retry message when the failure carries no text.
            String promptMessage = TextUtils.isEmpty(errorMessage) ? getString(R.string.faile_try_again_later) : errorMessage;
            showToast2(-1, promptMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the state view to content (state 0), replaces questionList with the returned list
     * and redraws. The title and favourite state use currentPosition, so after a reload the user
     * stays on the same page.
     */
    @Override
    public void onBusinessSuccess(AnalyticalData data) {
        // 显示内容状态
        mvState.setViewState(0);
        questionList = data.getQuestion().getData();
        if (questionList != null && questionList.size() > 0) {
            // The counter is updated only for a non-empty list.
            tvTitle.setText("题目解析（" + (currentPosition + 1) + "/" + questionList.size() + "）");
        }
        analyticAdapter.setData(questionList);
        updateCollectState(questionList, currentPosition);
    }

    /**
     * Reads the question at the position, stores its id for the favourite button, and sets the
     * icon, label and isCollected from its collect field, where only the value 1 counts as
     * favourited. An empty list or an out-of-range position leaves the previous state unchanged.
     */
    private void updateCollectState(List<DataBean> questions, int position) {
        try {
            if (questions != null && questions.size() > 0) {
                DataBean bean = questions.get(position);
                String collect = bean.getCollect();
                questionId = String.valueOf(bean.getQuestion_id());
                if (!TextUtils.isEmpty(collect) && collect.equals("1")) {
                    ViewUtils.applyDayNightImage(ivBottom1, R.drawable.ic_train_bottom_collect, R.drawable.ic_train_bottom_collect);
                    tvBottom1.setText("已收藏");
                    isCollected = true;
                } else {
                    ViewUtils.applyDayNightImage(ivBottom1, R.drawable.ic_train_bottom_uncollect, R.drawable.ic_train_bottom_uncollect_night);
                    tvBottom1.setText("收藏");
                    isCollected = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the opacity of the whole activity window, from 0 (transparent) to 1 (opaque).
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Linear layout manager whose smooth scrolls move at a fixed time per pixel and whose default
     * child layout params fill the list.
     */
    public class SpeedyLinearLayoutManager extends LinearLayoutManager {


        /**
         * Milliseconds per inch of scrolling: calculateSpeedPerPixel divides it by densityDpi. At
         * 480 dpi a pixel takes about 0.104 ms, so a 1080-pixel page takes about 112 ms.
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

        /**
         * Children added without their own layout params fill the list in both directions, so each
         * one occupies a whole page.
         */
        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        }

        /**
         * Each smooth scroll builds a fresh scroller aimed at the target position, using the
         * per-pixel speed computed from SPEED_FACTOR.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {

            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return super.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return SPEED_FACTOR / displayMetrics.densityDpi;
                }
            };

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
