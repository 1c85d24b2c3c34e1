/*
 * Shows a horizontally paged answer-analysis screen for chapter exercises. Each page is one
 * DataBean drawn by TrainAnswerAnalyticAdapter, and the list comes from
 * CEAnswerContract.Presenter, which calls back onBusinessSuccess or onBusinessFailed. onCreate
 * binds the views, initView reads the intent extras and wires the pager, and initData requests the
 * batch that pageNum points to; when the user lands on a page whose title is empty, that batch is
 * fetched and the whole list is replaced. The current page sets the shared questionId and
 * isCollected fields that the collect button sends, and each collect result reloads the data.
 * Bottom actions also open an answer-card grid, a correction dialog gated by each entry's erid,
 * and a settings popup that switches day and night colors.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerAnalyticAdapter;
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

import java.util.List;

/**
 * Serves as the presenter's view, the state view's refresh listener, the page adapter's image tap
 * listener and the answer-card grid's click listener, so all of those callbacks arrive on the
 * fields below.
 */
public class CETrainAnswerNewActivity extends BaseCompatActivity
        implements CEAnswerContract.View<List<DataBean>>, MultiStateView.RefreshListener, TrainAnswerAnalyticAdapter.ImageClickListener, CEQuestionNumAdapter.OnItemClickListener {


    /**
     * Bound by ButterKnife in onCreate; they stay null until ButterKnife.bind runs, so initView
     * and every click handler depend on that call coming first.
     */
    @BindView(R.id.mv_state)
    MultiStateView mvState;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.iv_settings)
    ImageView ivSettings;
    @BindView(R.id.rv_exam)
    MyRecycleView rvExam;
    @BindView(R.id.line)
    View line;
    /**
     * Collect button icon and label; updateCollectButton sets them from the current question, and
     * a theme switch only changes the icon while the question is not collected.
     */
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
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.train_bottom1)
    LinearLayout llBottom1;
    @BindView(R.id.train_bottom2)
    LinearLayout llBottom2;
    @BindView(R.id.train_bottom3)
    LinearLayout llBottom3;
    @BindView(R.id.tv_error_recovery)
    TextView tvErrorRecovery;
    @BindView(R.id.ll_bottom_bg)
    LinearLayout llBottomBg;
    @BindView(R.id.ll_bottom_line)
    View llBottomLine;
    @BindView(R.id.toolbars)
     LinearLayout toolbars;
    private String type;
    private TrainAnswerAnalyticAdapter analyticAdapter;
    /**
     * Shared by the pager adapter, the answer-card grid and every position lookup;
     * onBusinessSuccess replaces it wholesale with each response, so positions always index into
     * the newest list.
     */
    private List<DataBean> dataList;
    private SettingsPopupWindow settingsPopup;
    /**
     * Page last reported by onPageSelected, starting at 0; onBusinessSuccess reuses it for the
     * title and collect state after a reload.
     */
    private int currentPosition;
    private Dialog answerCardDialog;
    private Dialog correctionDialog;
    private CEQuestionNumAdapter questionNumAdapter;

    /**
     * Start empty but are overwritten from intent extras in initView, where getStringExtra returns
     * null for a missing key; examId ends up holding sectionId and is what submitChapterAnswers
     * receives.
     */
    private String answerId = "";
    private String examId = "";
    private String version = "";
    private String sectionId = "";
    private String trainId = "";
    /**
     * Built with this activity as its view while fields initialize, before onCreate; every network
     * request in this screen goes through it.
     */
    private CEAnswerContract.Presenter presenter = new CEAnswerPresenter(this);
    /**
     * Both describe the question on the current page and are written only by updateCollectButton;
     * the collect click sends questionId with an operation chosen from isCollected.
     */
    private boolean isCollected;
    private String questionId = "";
    /**
     * One-based batch number to request; onPageSelected sets it to position / 10 + 1 before
     * reloading, so position 23 gives page 3.
     */
    private int pageNum = 1;
    /**
     * Forwarded with assemblyId to submitExamAnswers on every load; read from the intent with
     * defaults false and 0.
     */
    private boolean isAssembly=false;
    private int assemblyId=0;

    /**
     * Requests the pageNum batch with all launch parameters when a network is available; otherwise
     * it puts the state view into its not-connected state with a no-network label and sends
     * nothing. Called at startup, on refresh, after each collect result and whenever the shown
     * page has no title.
     */
    private void initData() {
        if (CheckUtils.isNetworkAvailable(this)) {
            // A zero or negative page is raised to 1 so the request never asks for a page below
            // the first.
            if (pageNum <= 0) {
                pageNum = 1;
            }
            presenter.submitExamAnswers(answerId, type, version, sectionId, trainId, pageNum,isAssembly,assemblyId);
        } else {
            UIUtils.applyNetState(mvState, UIUtils.NetState.NOTCONNECTED, "无网络");
        }
    }

    /**
     * Applies the stored day or night colors, reads the launch extras and sets up the horizontal
     * pager; a theme value other than day or night leaves the layout's own colors in place.
     */
    private void initView() {
        String themeMode = CtoApplication.getInstance().getConfigPrefs().getThemeMode();
        switch (themeMode) {
            case "day":
                ViewUtils.setStatusBarColor(this, R.color.white, true);
                toolbars.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                ivBack.setImageResource(R.drawable.icon_back);
                ivSettings.setImageResource(R.drawable.icon_settings);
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
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.color_78797B));
                ivBack.setImageResource(R.drawable.icon_back_night);
                ivSettings.setImageResource(R.drawable.icon_settings_night);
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
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        UIUtils.setupUi(this);
        ViewUtils.dpToPx(this, 45.0F);

        // Extras are read here, before onCreate calls initData, because initData sends them with
        // the first request.
        type = getIntent().getStringExtra("type");
        answerId = getIntent().getStringExtra("answer_id");
        examId = getIntent().getStringExtra("exam_id");
        version = getIntent().getStringExtra("version");
        sectionId = getIntent().getStringExtra("sectionId");
        trainId = getIntent().getStringExtra("trainId");
        isAssembly=getIntent().getBooleanExtra("isAssembly", false);
        assemblyId=getIntent().getIntExtra("assemblyId", 0);
        // examId is replaced by sectionId, so the exam_id extra is not what correction submissions
        // carry.
        examId = sectionId;

        mvState.setRefreshListener(this);
        analyticAdapter = new TrainAnswerAnalyticAdapter(this);
        // A horizontal SpeedyLinearLayoutManager paired with a PagerSnapHelper makes each fling
        // settle on one question page.
        rvExam.setLayoutManager(new SpeedyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvExam.setAdapter(analyticAdapter);
        analyticAdapter.setImageClickListener(this);
        SnapHelper snapHelper = new PagerSnapHelper();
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

            // Runs when a page settles: it records the position, releases all Jzvd players so the
            // previous page's video stops, loads the batch if the page is still a placeholder,
            // then refreshes the collect button and title.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                try {
                    Jzvd.releaseAllVideos();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty title marks an entry that has not been loaded; positions 0 to 9 map to
                // page 1 and 10 to 19 to page 2, so position 23 requests pageNum 3.
                if (!hasQuestionTitle(dataList, position)) {
                    int i = position / 10;
                    pageNum = i + 1;
                    initData();
                }

                updateCollectButton(dataList, position);
                // The counter is one-based, so position 4 in a list of 30 reads 5/30.
                tvTitle.setText("题目解析（" + (position + 1) + "/" + dataList.size() + "）");
            }
        });

        rvExam.setSlideListener(new MyRecycleView.SlideListener() {
            @Override
            public void onTopReached() {

            }

            @Override
            public void onBottomReached() {

            }

            // Called by MyRecycleView's slide listener at the end of the pager; it only shows a
            // no-more-questions toast.
            @Override
            public void onEndReached() {
                CtoApplication.getInstance().showCenterToast("没有更多题目了~");
            }

            @Override
            public void onStartReached() {
                // The first-question toast needs more than one item, so a single-question list
                // stays silent when swiped backwards.
                if (analyticAdapter.getItemCount() > 1) {
                    CtoApplication.getInstance().showCenterToast("当前是第一道题哦~");
                }
            }
        });

        rvExam.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void showImagePopup(String url) {
        new ImgPopupWindow(this, url).show(rootView);
    }

    /**
     * Null or empty URLs are ignored; any other URL opens an ImgPopupWindow shown over the root
     * layout.
     */
    @Override
    public void onImageClick(String url) {
        if (!TextUtils.isEmpty(url)) {
            showImagePopup(url);
        }
    }

    /**
     * Dismisses only when the popup exists and is showing, so calling it from the popup's own
     * dismiss listener does not dismiss a second time.
     */
    private void dismissSettingsPopup() {
        if (settingsPopup != null) {
            if (settingsPopup.isShowing()) {
                settingsPopup.dismiss();
            }
        }
    }

    /**
     * Returns the adapter position of the first visible page from the LinearLayoutManager; the
     * comment and correction actions index dataList with this value.
     */
    private int findFirstVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = rvExam.getLayoutManager();
        LinearLayoutManager ll = (LinearLayoutManager) layoutManager;
        int firstVisibleItemPosition = ll.findFirstVisibleItemPosition();
        return firstVisibleItemPosition;
    }

    /**
     * Looks for a Jzvd player on the first attached page and clicks its start button only when the
     * player reports state 5, leaving a player in any other state alone. Any lookup failure, such
     * as no child being attached, is caught and printed.
     */
    private void pauseVisibleVideo() {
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
     * Sets a white status bar without light-status icons; initView may then recolor it for the
     * stored theme, and any failure here is caught so onCreate continues.
     */
    private void initSystemBar() {
        try {
            SystemBarHelper.setLightStatusBar(this, false);
            SystemBarHelper.setStatusBarColor(this, getResources().getColor(R.color.white), 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the answer record for the question on the first visible page: a null or empty list
     * does nothing, no network shows a toast, otherwise a loading dialog appears and the presenter
     * gets the question id and its position.
     */
    private void requestQuestionComment() {
        try {
            if (dataList != null) {
                int size = dataList.size();
                if (size > 0) {
                    if (isNetworkConnected()) {
                        int firstVisiblePosition = findFirstVisiblePosition();
                        DataBean dataBean = dataList.get(firstVisiblePosition);
                        int question_id = dataBean.getQuestion_id();
                        String questionId = question_id + "";
                        showLoading2();
                        presenter.loadAnswerRecord(questionId, firstVisiblePosition);
                    } else {
                        CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new bottom dialog on each call, themes its legend and header, sizes it and fills an
     * eight-column grid of question numbers whose taps go to onItemClick; the field keeps the
     * latest dialog so onItemClick can close it.
     */
    private void showAnswerCard() {

        answerCardDialog = new Dialog(this, R.style.Theme_BottomDialogStyle);

        View rootView = LayoutInflater.from(this).inflate(R.layout.ce_dialog_bottom_answer, null);
        LinearLayout ll_answer_card = rootView.findViewById(R.id.ll_answer_card);
        RelativeLayout rl_header = rootView.findViewById(R.id.rl_header);
        TextView tv_right = rootView.findViewById(R.id.tv_right);
        TextView tv_error = rootView.findViewById(R.id.tv_error);
        TextView tv_question = rootView.findViewById(R.id.tv_question);
        TextView tv_unanswered = rootView.findViewById(R.id.tv_unanswered);
        TextView tv_subject = rootView.findViewById(R.id.tv_subject);
        ImageView iv_question = rootView.findViewById(R.id.iv_question);
        RecyclerView rv_question_num = rootView.findViewById(R.id.rv_question_num);
        ImageView iv_day_right = rootView.findViewById(R.id.iv_day_right);
        ImageView iv_day_wrong = rootView.findViewById(R.id.iv_day_wrong);
        ImageView iv_unanswered = rootView.findViewById(R.id.iv_unanswered);

        ViewUtils.setBackgroundResByTheme(iv_day_right, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
        ViewUtils.setBackgroundResByTheme(iv_day_wrong, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
        ViewUtils.setBackgroundResByTheme(iv_unanswered, R.drawable.circle_answer_choice_black, R.drawable.circle_answer_choice_black_night);

        ViewUtils.setBackgroundColorByTheme(this, ll_answer_card, R.color.color_ECF0F7, R.color.color_111214);
        ViewUtils.setBackgroundColorByTheme(this, rl_header, R.color.white, R.color.color_272A2E);
        ViewUtils.setTextColorByTheme(this, tv_right, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(this, tv_error, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(this, tv_question, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(this, tv_unanswered, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(this, tv_subject, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setBackgroundResByTheme(iv_question, R.drawable.circle_answer_zhuguan_drawable, R.drawable.circle_answer_zhuguan_drawable_night);
        answerCardDialog.setContentView(rootView);
        Window dialogWindow = answerCardDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        answerCardDialog.setCanceledOnTouchOutside(true);
        answerCardDialog.show();
        // Size is applied after show; a screen 1920 pixels high gives a card 960 pixels high
        // spanning the full width.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ViewUtils.getScreenHeightByContext(this) / 2;
        dialogWindow.setAttributes(lp);

        // The adapter gets the same list reference that the pager uses. Tapping a number calls
        // onItemClick.
        questionNumAdapter = new CEQuestionNumAdapter(this, dataList);

        // Eight numbers per row, so a 20-question list fills three rows of 8, 8 and 4.
        rv_question_num.setLayoutManager(new GridLayoutManager(this, 8));
        rv_question_num.setAdapter(questionNumAdapter);
        questionNumAdapter.setOnItemClickListener(this);
    }

    @Override
    public boolean canScrollMore() {
        return false;
    }

    /**
     * Retry from the state view repeats initData with the current pageNum.
     */
    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * Replaces the list and pager data with the response and refreshes the title and collect state
     * for currentPosition, so after a reload the screen stays on the same question index.
     */
    @Override
    public void onBusinessSuccess(List<DataBean> data) {
        mvState.setViewState(0);
        dataList = data;
        // The title is only set for a non-empty list; the adapter and collect button are updated
        // either way, and updateCollectButton ignores an empty list itself.
        if (dataList != null && dataList.size() > 0) {
            int i = currentPosition + 1;
            tvTitle.setText("题目解析（" + i + "/" + dataList.size() + "）");
        }
        analyticAdapter.setData(dataList);
        updateCollectButton(dataList, currentPosition);
    }

    /**
     * Tells whether the entry at the position has a non-empty title. A null or empty list, or an
     * index out of range, which is caught, counts as no title and makes onPageSelected request a
     * load.
     */
    private boolean hasQuestionTitle(List<DataBean> dataBeans, int currentPosition) {
        try {
            if (dataBeans != null && dataBeans.size() > 0) {
                DataBean dataBean = dataBeans.get(currentPosition);
                String question_title = dataBean.getQuestion_title();
                if (!TextUtils.isEmpty(question_title)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Closes the answer card if it is showing and jumps the pager straight to the tapped position
     * without a smooth scroll; extra is not used.
     */
    @Override
    public void onItemClick(int position, int extra) {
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
     * Places a view in a RelativeLayout at absolute coordinates by turning the edges into a size
     * plus top-left margins; left 10, top 20, right 110, bottom 70 gives a 100 by 50 view with
     * margins 10 and 20.
     */
    private void setViewBounds(View view, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.setMargins(left, top, 0, 0);
        view.setLayoutParams(params);
    }

    /**
     * Error path of a presenter request: hides the loading dialog and shows the message as a
     * center toast, substituting the generic try-again string when it is null or empty.
     */
    @Override
    public void showExamResult(String errorMsg, String code) {
        try {
            dismissDialog(loadingDialog);
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = getString(R.string.faile_try_again_later);
            }
            CtoApplication.getInstance().showCenterToast(errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of a collect toggle: code 1 shows a collected toast and code 2 a cancelled toast,
     * while any other text shows nothing. In every case the visible video is paused and the
     * current batch is reloaded, and that reload is what updates the collect button.
     */
    @Override
    public void showMessage(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            if (errorMsg.equals("1")) {
                CtoApplication.getInstance().showCenterToast("收藏成功");
            } else if (errorMsg.equals("2")) {
                CtoApplication.getInstance().showCenterToast("取消收藏");
            }
        }
        pauseVisibleVideo();
        initData();
    }

    @Override
    public void showWarning(String msg) {

    }


    /**
     * Handles toolbar and bottom bar taps; the settings button ignores fast repeat taps through
     * NoDoubleClickUtils.
     */
    @OnClick({R.id.iv_back, R.id.iv_settings, R.id.train_bottom1, R.id.train_bottom2, R.id.train_bottom3, R.id.tv_error_recovery})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_settings:
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                // A new popup is created on each open, and the window is dimmed to 95% alpha until
                // the popup's dismiss listener restores it.
                settingsPopup = new SettingsPopupWindow(this, 1);
                showSettingsPopup(ivSettings);
                setWindowAlpha(0.95f);
                break;
            case R.id.train_bottom1:
                // A collected question sends 2 to remove it, anything else sends 1 to add it,
                // using the questionId that updateCollectButton recorded for the current page.
                String operatorType = isCollected ? "2" : "1";
                if (presenter != null) {
                    presenter.loadExamResult(questionId, operatorType);
                }
                break;
            case R.id.train_bottom2:
                requestQuestionComment();
                break;
            case R.id.train_bottom3:
                showAnswerCard();
                break;
            // A correction can start only while the entry's erid is 0; showAnswerResult sets erid
            // to 1 after a successful submit, so a second tap on that question shows an
            // already-submitted toast instead.
            case R.id.tv_error_recovery:
                if (dataList != null) {
                    int size = dataList.size();
                    if (size > 0) {
                        if (isNetworkConnected()) {
                            int firstVisiblePosition = findFirstVisiblePosition();
                            DataBean dataBean = dataList.get(firstVisiblePosition);
                            int erid = dataBean.getErid();
                            firstVisiblePosition = findFirstVisiblePosition();
                            dataBean = dataList.get(firstVisiblePosition);
                            int question_id = dataBean.getQuestion_id();
                            String questionId = question_id + "";
                            if (erid == 0) {
                                showCorrectionDialog(questionId, firstVisiblePosition);
                            } else {
                                CtoApplication.getInstance().showCenterToast("该题已经提交过纠错~");
                            }
                        } else {
                            CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 设置窗口的透明度
     *
     * @param alpha 透明度
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Shows the popup under the anchor and handles its choices: 0 loads the answer record, 4
     * applies day colors and 5 night colors. Every nonzero choice then rebinds all pages, and
     * every choice closes the popup.
     */
    private void showSettingsPopup(View anchor) {
        settingsPopup.showAsDropDown(anchor);

        settingsPopup.setSelectionListener(new SettingsPopupWindow.OnClickListener() {

            @Override
            public void onSelected(int where) {
                try {
                    if (where == 0) {
                        requestQuestionComment();
                    } else {
                        //日间模式
                        if (where == 4) {
                            ViewUtils.setStatusBarColor(CETrainAnswerNewActivity.this, R.color.white, true);
                            toolbars.setBackgroundColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.white));
                            tvTitle.setTextColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.color_666666));
                            ivBack.setImageResource(R.drawable.icon_back);
                            ivSettings.setImageResource(R.drawable.icon_settings);
                            line.setVisibility(View.VISIBLE);
                            // The collected icon is the same drawable in both themes, so only the
                            // uncollected icon needs swapping.
                            if (!isCollected) {
                                ivBottom1.setImageResource(R.drawable.ic_train_bottom_uncollect);
                            }
                            ivBottom2.setImageResource(R.drawable.ic_train_bottom2);
                            ivBottom3.setImageResource(R.drawable.ic_train_bottom3);
                            tvBottom1.setTextColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.color_666666));
                            tvBottom2.setTextColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.color_666666));
                            tvBottom3.setTextColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.color_666666));
                            llBottomBg.setBackgroundColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.white));
                            llBottomLine.setBackgroundColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.color_EBEBEB));
                        } else if (where == 5) {
                            //夜间模式
                            ViewUtils.setStatusBarColor(CETrainAnswerNewActivity.this, R.color.color_181818, false);
                            toolbars.setBackgroundColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.color_181818));
                            tvTitle.setTextColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.color_78797B));
                            ivBack.setImageResource(R.drawable.icon_back_night);
                            ivSettings.setImageResource(R.drawable.icon_settings_night);
                            line.setVisibility(View.GONE);
                            if (!isCollected) {
                                ivBottom1.setImageResource(R.drawable.ic_train_bottom_uncollect_night);
                            }
                            ivBottom2.setImageResource(R.drawable.ic_train_bottom2_night);
                            ivBottom3.setImageResource(R.drawable.ic_train_bottom3_night);
                            tvBottom1.setTextColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.color_B7B7B7));
                            tvBottom2.setTextColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.color_B7B7B7));
                            tvBottom3.setTextColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.color_B7B7B7));
                            llBottomBg.setBackgroundColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.color_111214));
                            llBottomLine.setBackgroundColor(ContextCompat.getColor(CETrainAnswerNewActivity.this, R.color.color_2E2E2E));
                        }
                        // Rebinds every page after the colors change; the toolbar and bottom bar
                        // were recolored directly above.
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
        // Restores full window opacity however the popup closes, whether after a choice or a tap
        // outside it.
        settingsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                dismissSettingsPopup();
            }
        });
    }

    /**
     * Shows a correction form that outside taps cannot close. Submit needs a network and non-blank
     * text, turns each line break into <br/> so "a\nb" is sent as "a<br/>b", shows loading and
     * sends it with examId and the position. The form stays open until showAnswerResult closes it,
     * so a failed submit keeps the text.
     */
    private void showCorrectionDialog(final String questionId, final int position) {
        correctionDialog = new Dialog(this, R.style.dialog);
        correctionDialog.setContentView(R.layout.jiucuo_layout);
        final EditText editText = correctionDialog.findViewById(R.id.my_jiucuo);
        Button submit = (Button) correctionDialog.findViewById(R.id.submit);
        Button cancel = (Button) correctionDialog.findViewById(R.id.cancel);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    String errorTip = editText.getText().toString();
                    if (errorTip.trim().equals("") || errorTip == null) {
                        CtoApplication.getInstance().showCenterToast("请输入内容");
                    } else {
                        if (errorTip.contains("\n")) {
                            errorTip = errorTip.replace("\n", "<br/>");
                        }
                        showLoading2();
                        presenter.submitChapterAnswers(examId, questionId, errorTip, position);
                    }
                } else {
                    showErrorToast(-1, "请检查网络");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                correctionDialog.dismiss();
            }
        });

        correctionDialog.setCanceledOnTouchOutside(false);
        correctionDialog.show();

    }

    /**
     * Shown when the question already has corrections: cancel just closes it, while the continue
     * link closes it and opens the correction form for the same question and position.
     */
    private void showCorrectedDialog(final String questionId, final int position) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.have_corrected_layout);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        TextView tv_continue_correct_error = (TextView) dialog.findViewById(R.id.tv_continue_correct_error);

        tv_continue_correct_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showCorrectionDialog(questionId, position);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Clicks the start button of the player on the first attached page whatever its state, unlike
     * pauseVisibleVideo, which acts only in state 5; failures are caught.
     */
    @Override
    public void onQuestionClick(DataBean dataBean, int position) {
        try {
            View childAt = rvExam.getChildAt(0);
            View videoPlayer = childAt.findViewById(R.id.video_player);
            if (videoPlayer != null && videoPlayer instanceof Jzvd) {
                Jzvd jzvd = (Jzvd) videoPlayer;
                jzvd.startButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success of a correction submit: hides loading, closes the correction form and marks the
     * entry at the position with erid 1 so later taps are refused locally, then shows a toast
     * prefixed with qid.
     */
    @Override
    public void showAnswerResult(int position, String qid) {
        try {
            dismissDialog(loadingDialog);
            if (correctionDialog != null && correctionDialog.isShowing()) {
                correctionDialog.dismiss();
            }
            DataBean dataBean = dataList.get(position);
            dataBean.setErid(1);
            CtoApplication.getInstance().showCenterToast(qid + "提交成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure of a submit request: hides loading and shows the message, or the generic try-again
     * text when it is empty, through showToast2 with -1.
     */
    @Override
    public void showSubmitResult(String errorMsg, String code) {
        try {
            dismissDialog(loadingDialog);
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = getString(R.string.faile_try_again_later);
            }
            showToast2(-1, errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a dialog from the existing correction count: one or more opens the already-corrected
     * dialog, while zero or null data opens the correction form directly.
     */
    @Override
    public void showCorrectErrCount(CorrectErrCountBean data, String questionId, int position) {
        try {
            dismissDialog(loadingDialog);
            int errCount = 0;
            if (data != null) {
                errCount = data.getErrCount();
            }
            if (errCount >= 1) {
                showCorrectedDialog(questionId, position);
            } else {
                showCorrectionDialog(questionId, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Syncs the collect button with the entry at the position and records its question id for the
     * collect click. Only a collect value of exactly 1 counts as collected; null, empty or any
     * other value shows the uncollected state. A null or empty list does nothing, and an
     * out-of-range index is caught, leaving the previous state.
     */
    private void updateCollectButton(List<DataBean> dataList, int position) {
        try {
            if (dataList != null && dataList.size() > 0) {
                DataBean dataBean = dataList.get(position);
                String collect = dataBean.getCollect();
                //记录当前题目的id
                questionId = String.valueOf(dataBean.getQuestion_id());
                if (!TextUtils.isEmpty(collect) && collect.equals("1")) {
                    ViewUtils.setImageResByTheme(ivBottom1, R.drawable.ic_train_bottom_collect, R.drawable.ic_train_bottom_collect);

                    tvBottom1.setText("已收藏");
                    isCollected = true;
                } else {
                    ViewUtils.setImageResByTheme(ivBottom1, R.drawable.ic_train_bottom_uncollect, R.drawable.ic_train_bottom_uncollect_night);

                    tvBottom1.setText("收藏");
                    isCollected = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the layout is set and ButterKnife bound before initView touches the views,
     * and initView reads the extras before initData sends the first request.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_train_answer_analytic);
        ButterKnife.bind(this);
        initSystemBar();
        initView();
        initData();
    }

    /**
     * Releases every Jzvd player and clears the video info cache held statically on
     * VideoParserManager, which empties it for any other screen that reads it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        Jzvd.releaseAllVideos();
        VideoParserManager.videoInfoCache.clear();
    }

    /**
     * Pauses a playing video when the screen leaves the foreground; players are fully released
     * only on a page change or in onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseVisibleVideo();
    }

    @Override
    public void onPositionClick(int position) {

    }

    @Override
    public void scrollTo(int status) {

    }

    /**
     * Linear layout manager whose smooth scrolls run at a fixed time per pixel and whose default
     * child size fills the RecyclerView; as an inner class, each instance holds a reference to the
     * activity.
     */
    public class SpeedyLinearLayoutManager extends LinearLayoutManager {
        /**
         * Milliseconds per inch of travel: calculateSpeedPerPixel returns 50 / densityDpi, so at
         * 480 dpi each pixel takes about 0.104 ms and a 1080-pixel page about 112 ms.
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
         * Used for children added without their own layout params, which then match the parent in
         * both directions.
         */
        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        /**
         * Only smoothScrollToPosition calls use this scroller; scrollToPosition, as in
         * onItemClick, jumps without it.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        protected float calculateSpeedPerPixel
                                (DisplayMetrics displayMetrics) {
                            return SPEED_FACTOR / displayMetrics.densityDpi;
                        }

                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return super.computeScrollVectorForPosition(targetPosition);
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * With nothing loaded yet, the failure puts the state view, whose refresh listener is this
     * activity, into its error state; with pages already shown only a toast appears and the list
     * is kept. The errorCode text is what gets displayed, falling back to the generic try-again
     * string when empty.
     */
    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        System.out.println("DemoApp---------onBusinessFailed");
        try {
            dismissDialog(loadingDialog);
            if (TextUtils.isEmpty(errorCode)) {
                errorCode = getString(R.string.faile_try_again_later);
            }
            if (dataList == null || dataList.isEmpty()) {
                UIUtils.applyNetState(mvState, UIUtils.NetState.NOTCONNECTED, errorCode);
            } else {
                CtoApplication.getInstance().showCenterToast(errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
