/*
 * Shows the score report for one finished answer session and leads on to the answer-analysis
 * screen. onCreate reads the answer id from the intent, binds the views and toolbar, and installs
 * the answer-card adapter. It then asks the presenter for the report when the network is up.
 * onBusinessSuccess stores the report's per-question list, question type, accuracy and exam id in
 * fields that the adapter and the two buttons read later. onResume reapplies day or night colours
 * each time the screen returns to the front, and the retry view and both buttons recheck the
 * network before loading or navigating.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_analytical;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerNewActivity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.SystemBarHelper;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.evvifen.student.views.colorCardView.YcCardView;
import com.gyf.barlibrary.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 描述: 成绩报告和分析
 */
public class ResultActivity extends BaseCompatActivity implements View.OnClickListener, AnalyticalContract.View<ReportData> {

    /**
     * Intent extra key under which the caller passes the answer id; initIntentData reads it and
     * initData sends it to the presenter.
     */
    public static final String ANSWER_ID_KEY = "answerId";

    private RecyclerView recyclerView;
    private AnalyAdapter analyAdapter;

    private TextView analyTitle, analyTimes, scoreText, timeLabel, accuracyLabel, rightLabel, errorLabel,
            kgTitle, zgTitle, noticeText;
    private Button oneButton, twoButton;
    private MyGridView answerGrid;

    private LinearLayout kgContainer, zgContainer, resultLayout, topLayout;
    private RelativeLayout headerLayout;
    private TextView accuracyText, finishTimeText, highestPointText;
    private LoadingView loadingView;
    private LinearLayout contentLayout;
    private ResultCardAdapter adapter;

    private ContentLoadingProgressBar progressBar;

    private Toolbar toolbar;                           // 系统的工具栏
    private ImageView toolbarBack;                    // 返回
    private TextView toolbarTitle;                     // toolbar title

    /**
     * Built during field initialisation with this activity as its view, so it already exists when
     * initData calls loadReport.
     */
    private AnalyticalContract.Presenter presenter = new AnalyPresenter(this);


    /**
     * Filled from the report summary in onBusinessSuccess and forwarded to the analysis screen by
     * both buttons.
     */
    private String examId; // 试卷id
    /**
     * Accuracy kept as text from the summary; the wrong-answer button compares it with the literal
     * string "100%" rather than parsing a number.
     */
    private String rightPercent; // 总的正确率
    private String answerId; //答案id
    /**
     * Question type from the summary: 0 shows the answer card, 1 shows only the notice, and any
     * other value shows both. A value of 1 also makes the wrong-answer button show a toast instead
     * of navigating.
     */
    private int questionType; //试题类型
    /**
     * Per-question results drawn in the answer card; ResultCardAdapter treats null as zero items.
     */
    private ArrayList<ReportData.NoSubjectEntity> noSubjectList;
    /**
     * Taken unchanged from the incoming intent and passed on to both analysis launches.
     */
    private String version;

    private ImageView rightIcon, wrongIcon;
    private YcCardView introCard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_activity);
        // Order matters here. The answer id must be read before initData, and init must bind
        // answerGrid before registerReceivers attaches the adapter. onResumeHook must also set the
        // toolbar fields before onResume calls applyTheme.
        initSystemBar();
        initIntentData();
        init();
        onResumeHook();
        registerReceivers();

        // Loading starts last, after every view that the presenter callbacks touch has been bound.
        initData();
    }

    private void init() {
        oneButton = (Button) findViewById(R.id.one_button);
        twoButton = (Button) findViewById(R.id.two_button);
        answerGrid = (MyGridView) findViewById(R.id.answer_grid);  //答题卡
        kgContainer = (LinearLayout) findViewById(R.id.kg_container);
        zgContainer = (LinearLayout) findViewById(R.id.zg_container);
        kgTitle = (TextView) findViewById(R.id.kg_title);
        rightLabel = (TextView) findViewById(R.id.tv_right);
        errorLabel = (TextView) findViewById(R.id.tv_error);
        zgTitle = (TextView) findViewById(R.id.zg_title);
        noticeText = (TextView) findViewById(R.id.notice);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        topLayout = (LinearLayout) findViewById(R.id.top);
        analyTitle = (TextView) findViewById(R.id.ana_title);
        analyTimes = (TextView) findViewById(R.id.ana_times);
        resultLayout = (LinearLayout) findViewById(R.id.ll_result);
        accuracyText = (TextView) findViewById(R.id.train_accuracy);
        finishTimeText = (TextView) findViewById(R.id.train_finish_time);
        highestPointText = (TextView) findViewById(R.id.train_highest_point);
        accuracyLabel = (TextView) findViewById(R.id.tv_accuracy);
        timeLabel = (TextView) findViewById(R.id.tv_time);
        scoreText = (TextView) findViewById(R.id.tv_score);
        rightIcon = findViewById(R.id.iv_day_right);
        wrongIcon = findViewById(R.id.iv_day_wrong);
        introCard = findViewById(R.id.yc_intro);

        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);

        progressBar = findViewById(R.id.content_loading_view);
        loadingView = findViewById(R.id.LoadingView);
        contentLayout = findViewById(R.id.ll_content);

        // Retry shows the progress bar and repeats the normal load path, so a retry without
        // network lands back on the network-state view.
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setLoading(true);
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initData() {
        // Without a connection nothing is requested and the network-state view replaces the
        // content.
        if (CheckUtils.isNetworkAvailable(this)) {
            presenter.loadReport(answerId);
        } else {
            showNetStateView(loadingView, contentLayout);
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        answerId = intent.getStringExtra(ANSWER_ID_KEY);
        version = intent.getStringExtra("version");
    }

    private void initSystemBar() {
        // Sets a white status bar with setLightStatusBar(false); any failure is logged and ignored
        // so the screen still opens.
        try {
            SystemBarHelper.setLightStatusBar(this, false);
            SystemBarHelper.setStatusBarColor(this, getResources().getColor(R.color.white), 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recolours each view for the current theme mode through ViewUtils, passing a day and a night
     * resource per call. Exceptions are logged so a failed lookup does not crash onResume.
     */
    private void applyTheme() {
        try {
            ViewUtils.applyStatusBarTheme(this);
            ViewUtils.setBackgroundByTheme(this, contentLayout);

            //toolbar
            ViewUtils.setBackgroundColorByTheme(this, toolbar, R.color.white, R.color.color_181818);
            ViewUtils.setImageResByTheme(toolbarBack, R.drawable.icon_back, R.drawable.icon_back_night);
            ViewUtils.setTextColorByTheme(this, toolbarTitle, R.color.primary_text, R.color.color_78797B);

            ViewUtils.setBackgroundByTheme(this, headerLayout);
            ViewUtils.setBackgroundResByTheme(topLayout, R.drawable.train_banner, R.drawable.shape_top_night_bg);
            ViewUtils.setTextColorByTheme(this, analyTitle, R.color.white, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, accuracyText, R.color.color_0286FF, R.color.color_008CFF);
            ViewUtils.setTextColorByTheme(this, finishTimeText, R.color.color_0286FF, R.color.color_008CFF);
            ViewUtils.setTextColorByTheme(this, highestPointText, R.color.color_0286FF, R.color.color_008CFF);
            ViewUtils.setTextColorByTheme(this, accuracyLabel, R.color.notice_text_color, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, timeLabel, R.color.notice_text_color, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, scoreText, R.color.notice_text_color, R.color.color_D2D3D5);

            ViewUtils.setTextColorByTheme(this, kgTitle, R.color.color_666666, R.color.color_D2D3D5);

            ViewUtils.setTextColorByTheme(this, rightLabel, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, errorLabel, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, zgTitle, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(this, noticeText, R.color.primary_text, R.color.white);

            ViewUtils.setTextColorByTheme(this, oneButton, R.color.white, R.color.color_CCFFFFFF);
            ViewUtils.setTextColorByTheme(this, twoButton, R.color.color_0093FD, R.color.color_0093FD);
            ViewUtils.setBackgroundResByTheme(oneButton, R.drawable.shape_wrong_analysis_bg, R.drawable.shape_wrong_analysis_bg);
            ViewUtils.setBackgroundResByTheme(twoButton, R.drawable.answer_all_jiexi1, R.drawable.answer_all_jiexi1);
            ViewUtils.setBackgroundResByTheme(rightIcon, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
            ViewUtils.setBackgroundResByTheme(wrongIcon, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);

            // Only "night" and "day" are matched; any other mode leaves the card background as it
            // was.
            final String currentTheme = CtoApplication.getInstance().getConfigPrefs().getThemeMode();
            switch (currentTheme) {
                case "night":
                    introCard.setCardBackgroundColor(Color.parseColor("#191A1C"));
                    break;

                case "day":
                    introCard.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    break;
            }

            // Redraws the answer-card cells so their backgrounds follow the new theme.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles only the progress bar; the content and network-state views are switched elsewhere.
     */
    private void setLoading(boolean loading) {
        try {
            if (loading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        showErrorToast(-1, TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message);
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_button:
                if (CheckUtils.isNetworkAvailable(this)) {
                    // Type 1 has no answer card, so the wrong-answer view is refused with a toast.
                    // For other types, an accuracy string of exactly "100%" means there is nothing
                    // wrong to show.
                    if (questionType == 1) {
                        showErrorToast(-1, "没有错题哦~");
                    } else {
                        if ("100%".equals(rightPercent)) {
                            showErrorToast(-1, "没有错题哦~");
                        } else {
                            //错题解析
                            Intent intent = new Intent(ResultActivity.this, TrainAnswerNewActivity.class);
                            // Opens the analysis screen in wrong-answer mode with the answer id
                            // and exam id from the report and the version from the intent.
                            intent.putExtra("type", "1"); //type 1错题 0答题 2 收藏
                            intent.putExtra("answer_id", answerId);
                            intent.putExtra("exam_id", examId); //试卷id
                            intent.putExtra("version", version);
                            startActivity(intent);
                        }
                    }
                } else {
                    CtoApplication.getInstance().showCenterToast("网络未连接");
                }
                break;
            case R.id.two_button:
                //全部解析
                if (CheckUtils.isNetworkAvailable(this)) {
                    Intent intent1 = new Intent(ResultActivity.this, TrainAnswerNewActivity.class);
                    // Same launch as the wrong-answer button but in mode 0, which is allowed
                    // whatever the type or accuracy.
                    intent1.putExtra("type", "0"); //type 1错题 0答题 2 收藏
                    intent1.putExtra("answer_id", answerId);
                    intent1.putExtra("exam_id", examId); //试卷id
                    intent1.putExtra("version", version);
                    startActivity(intent1);
                } else {
                    CtoApplication.getInstance().showCenterToast("网络未连接");
                }
                break;
        }
        // Click tracking runs for every view passed in, including ids the switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state held for this activity.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a theme change made on another screen shows
        // when the user comes back.
        applyTheme();
    }

    @Override
    protected void registerReceivers() {
        //填充适配器
        adapter = new ResultCardAdapter();
        answerGrid.setAdapter(adapter);
    }

    @Override
    protected void onResumeHook() {
        try {
            //初始化toolbar，返回、标题、右键
            toolbar = (Toolbar) findViewById(R.id.toolbar_common);
            toolbarBack = (ImageView) findViewById(R.id.toolbar_back_img_common);
            toolbarTitle = (TextView) findViewById(R.id.toolbar_title_text_common);
            // setElevation exists only from API 21, so older devices keep the toolbar's default
            // look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(0);
            }
            // Back closes the screen; the right image is hidden and set unclickable, so its
            // callback is left empty.
            ToolbarCommonOperatorImpl impl = new ToolbarCommonOperatorImpl(toolbar, new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {

                @Override
                public void onBackClick() {
                    finish();
                }

                @Override
                public void onRightImgClick() {

                }
            });
            impl.setTitle("成绩报告");
            impl.setRightImgVisible(false);
            impl.setRightImgClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailure(String errMsg, String errCode) {
        setLoading(false);
        dismissDialog(loadingDialog);
        showErrorToast(-1,
                TextUtils.isEmpty(errMsg) ? getString(R.string.faile_try_again_later) : errMsg);
    }

    @Override
    public void onBusinessSuccess(ReportData reportData) {
        // Switches from any network-state view to the content before binding.
        showContentView(loadingView, contentLayout);

        setLoading(false);
        dismissDialog(loadingDialog);

        //成绩报告
        noSubjectList = (ArrayList<ReportData.NoSubjectEntity>) reportData.getNoSubject();
        questionType = reportData.getSummary().getAnswer_question_type();
        rightPercent = reportData.getSummary().getRight_percent();
        examId = reportData.getSummary().getExamId();

        bindSummary(reportData.getSummary());
        // Sections are only made visible here and never hidden, so the layout decides what starts
        // hidden and a later reload can only add sections.
        switch (questionType) {
            case 0: //展示答题卡
                kgContainer.setVisibility(View.VISIBLE);
                kgTitle.setVisibility(View.VISIBLE);
                kgTitle.setText("结果详情");
                answerGrid.setVisibility(View.VISIBLE);
                break;
            case 1: //展示提示，不展示答题卡
                zgContainer.setVisibility(View.VISIBLE);
                zgTitle.setVisibility(View.VISIBLE);
                zgTitle.setText("结果详情");
                noticeText.setVisibility(View.VISIBLE);
                break;
            default: //默认全部展示
                kgContainer.setVisibility(View.VISIBLE);
                zgContainer.setVisibility(View.VISIBLE);
                answerGrid.setVisibility(View.VISIBLE);
                noticeText.setVisibility(View.VISIBLE);
                break;
        }

        // The adapter reads noSubjectList directly, so this redraw picks up the new list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the summary text into the header. brush_num is formatted into a string resource
     * chosen by the theme, then passed through Html.fromHtml so markup in that resource is
     * rendered. Modes other than night and day leave analyTimes untouched.
     */
    private void bindSummary(ReportData.SummaryEntity summary) {
        analyTitle.setText(summary.getTitle());
        accuracyText.setText(summary.getRight_percent());
        finishTimeText.setText(summary.getCost_time());
        highestPointText.setText(summary.getScore());

        final String currentTheme = CtoApplication.getInstance().getConfigPrefs().getThemeMode();

        switch (currentTheme) {
            case "night":
                analyTimes.setText(Html.fromHtml(String.format(getString(R.string.do_times), summary.getBrush_num())));
                break;

            case "day":
                analyTimes.setText(Html.fromHtml(String.format(getString(R.string.do_times_day), summary.getBrush_num())));
                break;
        }
    }

    private void onEmptyHook() {

    }

    /**
     * Answer-card adapter over noSubjectList. getItem returns null and getItemId returns 0, so
     * cells are addressed only by position.
     */
    class ResultCardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return noSubjectList == null ? 0 : noSubjectList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        //加载答题卡布局
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            myViewHolder holder;
            // Each cell is inflated once and then reused through the holder stored as the view's
            // tag.
            if (view == null) {
                view = View.inflate(ResultActivity.this, R.layout.single_choice_head_item, null);
                holder = new myViewHolder();
                holder.llAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
                holder.itemChoice = (TextView) view.findViewById(R.id.item_choice);
                view.setTag(holder);
            } else {
                holder = (myViewHolder) view.getTag();
            }
            // Only an is_right of "0" is drawn red; any other value, including null, is drawn
            // green. The label is the item's index, so an index of 3 shows "3".
            if ("0".equals(noSubjectList.get(i).getIs_right())) {
                ViewUtils.setBackgroundResByTheme(holder.itemChoice, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
            } else {
                ViewUtils.setBackgroundResByTheme(holder.itemChoice, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
            }
            holder.itemChoice.setTextColor(getResources().getColor(R.color.white));
            holder.itemChoice.setText(String.valueOf(noSubjectList.get(i).getIndex()));

            // Both text colours given are white, so only the container background changes with the
            // theme.
            ViewUtils.setBackgroundByTheme(ResultActivity.this, holder.llAnswer);
            ViewUtils.setTextColorByTheme(ResultActivity.this, holder.itemChoice, R.color.white, R.color.white);
            return view;
        }

    }

    /**
     * Caches the two child views of a cell so getView does not search the layout again when a view
     * is reused.
     */
    static class myViewHolder {
        private LinearLayout llAnswer;
        private TextView itemChoice;
    }

    /**
     * Required by AnalyticalContract.View; this screen ignores scroll requests, and canScrollMore
     * reports false.
     */
    @Override
    public void scrollTo(int unloadedCount) {

    }

    @Override
    public boolean canScrollMore() {
        return false;
    }
}
