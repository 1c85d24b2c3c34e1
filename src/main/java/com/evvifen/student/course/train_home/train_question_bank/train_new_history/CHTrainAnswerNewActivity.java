/*
 * Shows an answer-analysis screen for training questions. The screen is a horizontal,
 * page-snapping list of explanations with a collect toggle, an answer card, a settings popup for
 * day/night colours and an error-correction dialog. onCreate binds views, styles the bars from the
 * app theme mode and copies intent extras into fields, then calls initData, which picks one of
 * four presenter calls from the repeatMode and fromCorrect flags. Results return through the
 * CHAnswerContract.View callbacks: onBusinessSuccess replaces dataList, refreshes the adapter and
 * title, and updateCollectState syncs the collect button and questionId for currentPosition. Page
 * changes, the answer card, detail requests and corrections all index into dataList by adapter
 * position, so they act only once a list has loaded. Collect and correction replies either reload
 * the data or update the matching DataBean in place.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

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
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.DataBean;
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
 * Acts as the presenter's View for List<DataBean> results, as the retry target of the
 * MultiStateView, and as the listener for image taps in the explanation pages and number taps in
 * the answer-card grid.
 */
public class CHTrainAnswerNewActivity extends BaseCompatActivity implements CHAnswerContract.View<List<DataBean>>,
        MultiStateView.RefreshListener, CHTrainAnswerAnalyticAdapter.ImageClickListener, CHQuestionNumAdapter.OnItemClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    /**
     * Horizontal pager of explanation pages; it also reports swipes past either edge through its
     * SlideListener.
     */
    @BindView(R.id.rv_exam)
    MyRecycleView rvExam;
    //题目解析
    @BindView(R.id.tv_title)
    TextView tvTitle;
    //纠错按钮
    @BindView(R.id.tv_error_recovery)
    TextView tvErrorRecovery;
    @BindView(R.id.toolbars)
    LinearLayout toolbars;
    @BindView(R.id.iv_settings)
    ImageView ivSettings;
    @BindView(R.id.line)
    View line;
    /**
     * Collect icon of the first bottom button; updateCollectState switches its drawable and the
     * label next to it.
     */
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
    @BindView(R.id.ll_bottom_bg)
    LinearLayout llBottomBg;
    @BindView(R.id.ll_bottom_line)
    View llBottomLine;
    /**
     * Holds the loading, content and error states; onBusinessSuccess sets state 0 and
     * UIUtils.showNetState switches it to the error view with a message.
     */
    @BindView(R.id.mv_state)
    MultiStateView mvState;
    @BindView(R.id.train_bottom1)
    LinearLayout llBottom1;
    @BindView(R.id.train_bottom2)
    LinearLayout llBottom2;
    @BindView(R.id.train_bottom3)
    LinearLayout llBottom3;
    /**
     * Anchor view for the full-size image popup.
     */
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    /**
     * Rebuilt on every answer-card open; onItemClick dismisses it, if still showing, before
     * jumping to a question.
     */
    private Dialog answerCardDialog;
    /**
     * Keeps the latest correction dialog so showResult can close it after a successful submit.
     */
    private Dialog errorCorrectDialog;


    /**
     * Created anew for each answer card over whatever dataList holds at that moment.
     */
    private CHQuestionNumAdapter questionNumAdapter;


    /**
     * Intent extra "type", passed to every load call in initData.
     */
    private String questionType;
    /**
     * Last list delivered to onBusinessSuccess; its indexes match the adapter positions in rvExam,
     * and it stays null until the first success.
     */
    private List<DataBean> dataList;
    /**
     * Recreated on each settings tap; dismissSettingsPopup checks it for null before use.
     */
    private SettingsPopupWindow settingsPopup;

    private CHTrainAnswerAnalyticAdapter analyticAdapter;

    /**
     * These empty defaults are replaced in initView by getStringExtra, which returns null for any
     * extra the intent does not carry.
     */
    private String answerId = "";
    private String examId = "";
    private String version = "";
    private String userSubject = "";
    private String trainId = "";
    private String highFrequency = "";
    private String today = "";
    /**
     * Built at field initialisation with this activity as its view, so it exists before onCreate
     * runs.
     */
    private CHAnswerContract.Presenter presenter = new CHAnswerPresenter(this);

    /**
     * Question id of the page on screen, set by updateCollectState and sent with collect and
     * uncollect requests.
     */
    private String questionId = "";

    /**
     * Zero-based position of the last selected page; onBusinessSuccess reuses it so a reload keeps
     * the title and collect button on the same question.
     */
    private int currentPosition = 0;

    /**
     * One-based page number, set to position/10+1 when the selected entry has no title; initData
     * raises zero or negative values to 1.
     */
    private int pageIndex = 1;   //页码，每页10个
    /**
     * Together with repeatMode, decides which presenter call initData makes.
     */
    private boolean fromCorrect = false;

    /**
     * Also handed to the explanation adapter at construction.
     */
    private boolean repeatMode = false;

    /**
     * Mirrors the collect value of the current page; it decides whether the first bottom button
     * uncollects or collects, and whether the settings handler resets that icon.
     */
    private boolean collected; //是否收藏

    /**
     * Closes the loading dialog, replaces an empty code with the generic retry text, and shows it
     * as a full-screen network error only when nothing has loaded yet; with questions on screen a
     * centred toast keeps them visible. The text shown is the code argument, not msg.
     */
    @Override
    public void onBusinessFailed(String msg, String code) {
        System.out.println("DemoApp---------onBusinessFailed");
        try {
            dismissDialog(loadingDialog);
            if (TextUtils.isEmpty(code)) {
                code = getString(R.string.faile_try_again_later);
            }
            if (dataList == null || dataList.isEmpty()) {
                UIUtils.showNetState(mvState, UIUtils.NetState.NOTCONNECTED, code);
            } else {
                CtoApplication.getInstance().showCenterToast(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: ButterKnife must bind the views before setStatusBarStyle and initView touch
     * them, and initView must read the intent extras before initData uses them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_train_answer_analytic);
        ButterKnife.bind(this);
        setStatusBarStyle();
        initView();
        initData();
    }

    /**
     * Applies the SystemBarHelper settings with dark mode off and a full-opacity white tint; any
     * exception is printed and ignored, and initView then sets the status bar colour again for the
     * theme.
     */
    private void setStatusBarStyle() {
        try {
            SystemBarHelper.setStatusBarDarkMode(this, false);
            SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.white), 1.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry from the MultiStateView error state repeats the same load that startup makes.
     */
    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * Styles the toolbar and bottom bar for the app theme mode, then reads the extras and wires
     * the pager. A mode other than "day" or "night" keeps the layout's own colours.
     */
    private void initView() {
        String name = CtoApplication.getInstance().getThemeManager().getThemeMode();
        switch (name) {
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

        WindowManager wv = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wv.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        UIUtils.getStatusBarHeight(this);
        ViewUtils.dp2px(this, 45.0f);

        // A missing string extra comes back as null here, so these fields can be null afterwards.
        questionType = getIntent().getStringExtra("type");
        answerId = getIntent().getStringExtra("answer_id");
        examId = getIntent().getStringExtra("exam_id");
        version = getIntent().getStringExtra("version");
        trainId = getIntent().getStringExtra("trainId");
        repeatMode = getIntent().getBooleanExtra("mRepeat", false);
        userSubject = getIntent().getStringExtra("userSubject");
        highFrequency = getIntent().getStringExtra("highFrequency");
        today = getIntent().getStringExtra("today");
        // From here on examId carries the userSubject extra, and this is the value recordAnswer
        // receives when a correction is submitted.
        examId = userSubject;
        fromCorrect = getIntent().getBooleanExtra("fromCorrect", false);

        mvState.setRefreshListener(this);

        // The adapter gets repeatMode at construction.
        analyticAdapter = new CHTrainAnswerAnalyticAdapter(this, repeatMode);
        // Uses the inner layout manager so every page fills the RecyclerView and smooth scrolls
        // run at its fixed per-inch speed.
        rvExam.setLayoutManager(new SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rvExam.setAdapter(analyticAdapter);
        analyticAdapter.setImageClickListener(this);
        // PagerSnapHelper settles each fling on a single item, so the list moves one question at a
        // time and SnapPageScrollListener can report page selections.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvExam);

        rvExam.addOnScrollListener(new SnapPageScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onPageScrolled(int startPosition, float pageScrollRmainder, int pageRemainderPixels) {
                super.onPageScrolled(startPosition, pageScrollRmainder, pageRemainderPixels);
            }

            @Override
            public void onPageSelected(int pageIndex) {
                super.onPageSelected(pageIndex);

                currentPosition = pageIndex;
                Jzvd.releaseAllVideos();

                if (!hasQuestionTitle(dataList, pageIndex)) {
                    // The parameter hides the field of the same name, so the outer instance is
                    // named explicitly.
                    CHTrainAnswerNewActivity.this.pageIndex = (pageIndex / 10) + 1;
                    initData();
                }
                updateCollectState(dataList, pageIndex);

                tvTitle.setText("题目解析（" + (pageIndex + 1) + "/" + dataList.size() + "）");
            }
        });
        // Only the horizontal edges give feedback; the vertical callbacks do nothing.
        rvExam.setSlideListener(new MyRecycleView.SlideListener() {
            @Override
            public void onTopReached() {
            }

            @Override
            public void onBottomReached() {
            }

            @Override
            public void onEndReached() {
                // 已到达尾部边缘
                CtoApplication.getInstance().showToast("没有更多题目了~");
            }

            @Override
            public void onStartReached() {
                // 已到达首部边缘

                if (analyticAdapter.getItemCount() > 1) {
                    CtoApplication.getInstance().showToast("当前是第一道题哦~");
                }
            }
        });
        rvExam.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * Linear layout manager whose default child params fill both dimensions and whose smooth
     * scrolls use a fixed duration per inch.
     */
    public class SpeedyLinearLayoutManager extends LinearLayoutManager {
        /**
         * Time to scroll one inch; divided by densityDpi it gives time per pixel, so at 440 dpi a
         * pixel takes 50/440 ≈ 0.114 ms and a 1080-pixel page about 123 ms.
         */
        private static final float MILLISECONDS_PER_INCH = 50f;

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
            return new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(
                    recyclerView.getContext()) {

                @Override
                protected float calculateSpeedPerPixel
                        (DisplayMetrics displayMetrics) {
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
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




    /**
     * Opens the image popup anchored to rootView.
     */
    private void showImagePopup(String image) {
        ImgPopupWindow imagePopup = new ImgPopupWindow(this, image);
        imagePopup.show(rootView);
    }

    /**
     * Null or empty URLs are ignored, so no popup opens.
     */
    @Override
    public void onImageClick(String url) {
        if (!TextUtils.isEmpty(url)) {
            showImagePopup(url);
        }
    }

    /**
     * Chooses the load from two flags: repeatMode with fromCorrect calls clearAnswers, repeatMode
     * alone submitSectionAnswer with the today extra, fromCorrect alone loadNote, and neither
     * loadQuestion. Every branch passes questionType and userSubject. Without a network it shows
     * the no-network state and sends nothing. Replies arrive in onBusinessSuccess or
     * onBusinessFailed.
     */
    private void initData() {
        if (!CheckUtils.isNetworkAvailable(this)) {
            UIUtils.showNetState(mvState, UIUtils.NetState.NOTCONNECTED, "无网络");
            return;
        }
        if (pageIndex <= 0) pageIndex = 1;
        if (repeatMode) {
            if (fromCorrect) {
                presenter.clearAnswers(highFrequency, questionType, userSubject);
            } else {
                presenter.submitSectionAnswer(today, questionType, userSubject);
            }
        } else {
            if (fromCorrect) {
                presenter.loadNote(questionType, userSubject);
            } else {
                presenter.loadQuestion(questionType, userSubject);
            }
        }
    }


    /**
     * One ButterKnife handler for the toolbar and bottom-bar buttons; every path, including the
     * early return for a fast double tap on settings, reports the click to
     * SensorsDataAutoTrackHelper.
     */
    @OnClick({R.id.iv_back, R.id.iv_settings, R.id.train_bottom1, R.id.train_bottom2, R.id.train_bottom3, R.id.tv_error_recovery})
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

                // A new popup is built on each tap; the window is dimmed to 0.95 after it opens,
                // and its dismiss listener restores full opacity.
                settingsPopup = new SettingsPopupWindow(this, 1);
                showSettingsPopup(ivSettings);
                setWindowAlpha(0.95f);
                break;
            case R.id.train_bottom1:
                //收藏或者取消收藏
                if (collected) {
                    //取消收藏
                    if (presenter != null) {
                        // Uncollect sends flag "2" through submitChapterAnswer with the current
                        // questionId and trainId; showAnswerError turns "1" and "2" into toasts
                        // and reloads.
                        presenter.submitChapterAnswer(questionId, "2", trainId);
                    }
                } else {
                    if (presenter != null) {
                        // Collect sends flag "1" through saveNote for the same question and train.
                        presenter.saveNote(questionId, "1", trainId);
                    }
                }
                break;
            case R.id.train_bottom2:
                requestQuestionDetail();
                break;
            case R.id.train_bottom3:
                showAnswerCardDialog();
                break;
            case R.id.tv_error_recovery:
                // Reads erid of the first visible question: zero opens the correction dialog,
                // anything else shows the already-submitted toast. showResult sets erid to 1 after
                // success, so a second tap on that question gets the toast until a reload replaces
                // the list.
                if (dataList != null && dataList.size() > 0) {
                    if (isNetworkConnected()) {
                        int erid = dataList.get(findFirstVisiblePosition()).getErid();
                        int pos = findFirstVisiblePosition();
                        String questionId = dataList.get(pos).getQuestion_id() + "";
                        if (erid == 0) {
                            showCorrectionDialog(questionId, pos);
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
     * 设置显示框
     */
    private void showSettingsPopup(View view) {
        settingsPopup.showAsDropDown(view);
        // Option 0 requests question detail, 4 applies the day colours and 5 the night colours;
        // any other option only redraws and closes the popup.
        settingsPopup.setSelectionListener(new SettingsPopupWindow.OnClickListener() {
            @Override
            public void onSelected(int position) {
                try {
                    switch (position) {
                        case 0:
                            requestQuestionDetail();
                            break;
                        case 4:
                            ViewUtils.setStatusBarColor(CHTrainAnswerNewActivity.this, R.color.white, true);
                            toolbars.setBackgroundColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.white));
                            tvTitle.setTextColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.color_666666));
                            ivBack.setImageResource(R.drawable.icon_back);
                            ivSettings.setImageResource(R.drawable.icon_settings);
                            line.setVisibility(View.VISIBLE);
                            if (collected)
                                ivBottom1.setImageResource(R.drawable.ic_train_bottom_uncollect);
                            ivBottom2.setImageResource(R.drawable.ic_train_bottom2);
                            ivBottom3.setImageResource(R.drawable.ic_train_bottom3);
                            tvBottom1.setTextColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.color_666666));
                            tvBottom2.setTextColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.color_666666));
                            tvBottom3.setTextColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.color_666666));
                            llBottomBg.setBackgroundColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.white));
                            llBottomLine.setBackgroundColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.color_EBEBEB));
                            break;
                        case 5:
                            ViewUtils.setStatusBarColor(CHTrainAnswerNewActivity.this, R.color.color_181818, false);
                            toolbars.setBackgroundColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.color_181818));
                            tvTitle.setTextColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.color_78797B));
                            ivBack.setImageResource(R.drawable.icon_back_night);
                            ivSettings.setImageResource(R.drawable.icon_settings_night);
                            line.setVisibility(View.GONE);
                            if (collected)
                                ivBottom1.setImageResource(R.drawable.ic_train_bottom_uncollect_night);
                            ivBottom2.setImageResource(R.drawable.ic_train_bottom2_night);
                            ivBottom3.setImageResource(R.drawable.ic_train_bottom3_night);
                            tvBottom1.setTextColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.color_B7B7B7));
                            tvBottom2.setTextColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.color_B7B7B7));
                            tvBottom3.setTextColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.color_B7B7B7));
                            llBottomBg.setBackgroundColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.color_111214));
                            llBottomLine.setBackgroundColor(ContextCompat.getColor(CHTrainAnswerNewActivity.this, R.color.color_2E2E2E));
                            break;
                    }
                    // Every option except 0 redraws the explanation pages so they pick up the new
                    // colours; option 0 leaves them alone because it only sends a request.
                    if (position != 0 && analyticAdapter != null) {
                        analyticAdapter.notifyDataSetChanged();
                    }
                    dismissSettingsPopup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Dismissal from any cause restores window alpha; calling dismissSettingsPopup again does
        // nothing because it checks isShowing first.
        settingsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
                dismissSettingsPopup();
            }
        });
    }

    /**
     * 关闭设置
     */
    private void dismissSettingsPopup() {
        if (settingsPopup != null && settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        }
    }

    /**
     * 获取当前显示的题目在集合中的位置
     *
     * @return 当前显示的题目在集合中的位置
     */
    private int findFirstVisiblePosition() {
        // The cast holds because rvExam uses SpeedyLinearLayoutManager; with snapping the first
        // visible item is usually the page on screen, though mid-scroll it can be the page that is
        // leaving.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvExam.getLayoutManager();
        return linearLayoutManager.findFirstVisibleItemPosition();
    }

    /**
     * 题目详解按钮
     */
    private void requestQuestionDetail() {
        // Sends markQuestion for the first visible question with its position and shows loading;
        // an empty list does nothing and a missing network gives a toast. Callbacks here that
        // close loadingDialog include showCorrectErrCount, showResult and the failure handlers;
        // exceptions are only printed.
        try {
            if (dataList != null && dataList.size() > 0) {
                if (isNetworkConnected()) {
                    int pos = findFirstVisiblePosition();
                    String questionId = dataList.get(pos).getQuestion_id() + "";
                    showLoading2();

                    presenter.markQuestion(questionId, pos);
                } else {
                    CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 答题卡
     */
    private void showAnswerCardDialog() {
        // Builds a new bottom dialog each call, tints its legend views with day/night resources
        // through ViewUtils, shows it, sizes it, then fills a grid of question numbers from
        // dataList; a tapped number arrives in onItemClick(int, int).
        answerCardDialog = new Dialog(this, R.style.Theme_BottomDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.ce_dialog_bottom_answer, null);
        LinearLayout llAnswerCard = (LinearLayout) dialogView.findViewById(R.id.ll_answer_card);
        RelativeLayout headerLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_header);

        TextView rightText = (TextView) dialogView.findViewById(R.id.tv_right);
        TextView errorText = (TextView) dialogView.findViewById(R.id.tv_error);
        TextView questionText = (TextView) dialogView.findViewById(R.id.tv_question);
        TextView unAnswerText = (TextView) dialogView.findViewById(R.id.tv_unanswered);
        TextView subjectText = (TextView) dialogView.findViewById(R.id.tv_subject);

        ImageView questionImg = (ImageView) dialogView.findViewById(R.id.iv_question);
        RecyclerView questionNumRv = (RecyclerView) dialogView.findViewById(R.id.rv_question_num);
        ImageView ivRight = (ImageView) dialogView.findViewById(R.id.iv_day_right);
        ImageView ivError = (ImageView) dialogView.findViewById(R.id.iv_day_wrong);
        ImageView unAnswerImg = (ImageView) dialogView.findViewById(R.id.iv_unanswered);
        ViewUtils.setThemeImage((View) ivRight, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
        ViewUtils.setThemeImage((View) ivError, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
        ViewUtils.setThemeImage((View) unAnswerImg, R.drawable.circle_answer_choice_black, R.drawable.circle_answer_choice_black_night);
        ViewUtils.setThemeColor(this, llAnswerCard, R.color.color_ECF0F7, R.color.color_111214);
        ViewUtils.setThemeColor(this, headerLayout, R.color.white, R.color.color_272A2E);
        ViewUtils.setThemeColor(this, rightText, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setThemeColor(this, errorText, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setThemeColor(this, questionText, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setThemeColor(this, unAnswerText, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setThemeColor(this, subjectText, R.color.primary_text, R.color.color_D2D3D5);
        ViewUtils.setThemeImage((View) questionImg, R.drawable.circle_answer_zhuguan_drawable, R.drawable.circle_answer_zhuguan_drawable_night);

        answerCardDialog.setContentView(dialogView);
        Window window = answerCardDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        answerCardDialog.setCanceledOnTouchOutside(true);
        answerCardDialog.show();
        // Size is applied after show on the dialog window: full width and half the screen height,
        // so a 1920-pixel screen gives a 960-pixel sheet.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = ViewUtils.getScreenHeight(this) / 2;
        window.setAttributes(params);

        //加载数据
        questionNumAdapter = new CHQuestionNumAdapter(this, dataList);
        // Eight numbers per row, so 20 questions fill three rows, the last holding four.
        questionNumRv.setLayoutManager(new GridLayoutManager(this, 8));
        questionNumRv.setAdapter(questionNumAdapter);
        questionNumAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onPause() {
        // Runs the same video reset as after a collect reply, on the page on screen.
        super.onPause();

        resetVideoIfCompleted();
    }

    @Override
    protected void onDestroy() {
        // Releases the immersion bar, stops every Jzvd player and empties the VideoParserManager
        // cache, which is a class-level field and would otherwise outlive this screen.
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        Jzvd.releaseAllVideos();    //释放所有
        VideoParserManager.videoInfoCache.clear();    //释放所有
    }

    /**
     * 题目解析
     */
    @Override
    public void onBusinessSuccess(List<DataBean> question) {

        //隐藏加载动画
        mvState.setViewState(0);
        // The list is replaced, not appended, while currentPosition is kept; after a collect
        // reload at position 0 of 12 the title still reads 1/12 and the collect button refers to
        // that question.
        dataList = question;

        if (dataList != null && dataList.size() > 0) {
            int tempPosition = currentPosition + 1;
            tvTitle.setText("题目解析（" + tempPosition + "/" + dataList.size() + "）");
        }

        // The adapter receives the list even when it is null or empty.
        analyticAdapter.setData(dataList);

        updateCollectState(dataList, currentPosition);
    }

    /**
     * True only when the entry at pageIndex exists and has a non-empty title; a null list, an
     * empty list or an index outside the list gives false, which makes onPageSelected reload.
     */
    private boolean hasQuestionTitle(List<DataBean> dataList, int pageIndex) {
        try {
            if (dataList != null && dataList.size() > 0) {
                DataBean dataBean = dataList.get(pageIndex);
                if (!TextUtils.isEmpty(dataBean.getQuestion_title())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void scrollTo(int position) {
    }

    @Override
    public boolean canScrollMore() {
        return false;
    }

    /**
     * 滑动到某一题
     */
    @Override
    public void onItemClick(int position, int id) {
        // Closes the answer card first, then jumps straight to position with scrollToPosition,
        // which does not use the smooth scroller.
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
     * 根据view所在的左上点和右下点的坐标，布局
     *
     * @param view 该view的父容器必须是RelativeLayout
     * @param left view的左上点的x坐标
     * @param top  view的左上点的y坐标
     * @param right view的右下点的x坐标
     * @param bottom view的右下点的y坐标
     */
    private void layoutViewAt(View view, int left, int top, int right, int bottom){
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                right-left, bottom-top);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.setMargins(left, top, 0, 0);

        view.setLayoutParams(lp);
    }


    @Override
    public void showAnswerTip(String msg) {

    }

    /**
     * 纠错成功
     */
    @Override
    public void showResult(int position, String msg) {
        // Closes loading and the correction dialog, then marks the question at position with erid
        // 1 so the correction button refuses a repeat; a null list or bad position ends in the
        // catch after the dialogs are closed.
        try {
            dismissDialog(loadingDialog);
            if (errorCorrectDialog != null && errorCorrectDialog.isShowing()) {
                errorCorrectDialog.dismiss();
            }

            dataList.get(position).setErid(1);

            CtoApplication.getInstance().showToast(msg + "提交成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收藏成功或者取消收藏成功
     */
    @Override
    public void showAnswerError(String msg) {

        // Handles the collect reply: "1" and "2" produce the collected and uncollected toasts,
        // other values none. The video on screen is reset, then initData reloads so the collect
        // icon follows the fresh list.
        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals("1")) {
                //收藏成功
                CtoApplication.getInstance().showToast("收藏成功");
            } else if (msg.equals("2")) {
                //取消收藏成功
                CtoApplication.getInstance().showToast("取消收藏");
            }
        }

        resetVideoIfCompleted();

        //还是当前页码，更新当前页码，收藏图标的颜色
        initData();
    }

    @Override
    public void onItemClick(DataBean question, int position) {
        try {
            View childView = rvExam.getChildAt(0).findViewById(R.id.video_player);
            if (childView != null && childView instanceof Jzvd) {
                ((Jzvd) childView).startButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWindowAlpha(float value) {
        // 1.0 is fully opaque; 0.95 lightly dims the screen behind the settings popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = value;
        getWindow().setAttributes(lp);
    }

    /**
     * 纠错弹窗
     */
    private void showCorrectionDialog(String questionId, int currentPosition) {
        // Builds a fresh dialog each time. Submit needs a network and non-blank text, turns
        // newlines into <br/> (e.g. "a\nb" becomes "a<br/>b"), shows loading and calls
        // recordAnswer with examId, the question id and position; showResult handles success.
        // Cancel only dismisses.
        errorCorrectDialog = new Dialog(this, R.style.dialog);
        errorCorrectDialog.setContentView(R.layout.jiucuo_layout);
        final EditText editText = (EditText) errorCorrectDialog.findViewById(R.id.my_jiucuo);
        Button commit = (Button) errorCorrectDialog.findViewById(R.id.submit);
        Button cancel = (Button) errorCorrectDialog.findViewById(R.id.cancel);

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (isNetworkConnected()) {
                    String content = editText.getText().toString();
                    if (!content.trim().equals("") && content != null) {
                        String contentNew = content.contains("\n") ? content.replace("\n", "<br/>") : content;
                        showLoading2();
                        presenter.recordAnswer(examId, questionId, contentNew, currentPosition);
                    } else {
                        CtoApplication.getInstance().showToast("请输入内容");
                    }
                } else {
                    showErrorToast(-1, "请检查网络");
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                errorCorrectDialog.dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        //点击屏幕的时候，纠错页面不消失
        errorCorrectDialog.setCanceledOnTouchOutside(false);
        // Touching outside does not close it, so typed text is not lost by a stray tap.
        errorCorrectDialog.show();
    }

    /**
     * 二次点击纠错
     */
    private void showAlreadyCorrectedDialog(String questionId, int currentPosition) {
        // Asks before a repeat correction; continuing dismisses this dialog first and then opens
        // the correction dialog for the same question and position, while cancel only dismisses.
        final Dialog errorAlreadyCorrectDialog = new Dialog(this, R.style.dialog);
        errorAlreadyCorrectDialog.setContentView(R.layout.have_corrected_layout);

        Button cancel = (Button) errorAlreadyCorrectDialog.findViewById(R.id.cancel);
        TextView tv_continue_correct_error = (TextView) errorAlreadyCorrectDialog.findViewById(R.id.tv_continue_correct_error);
        tv_continue_correct_error.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                errorAlreadyCorrectDialog.dismiss();

                // 继续纠错
                showCorrectionDialog(questionId,currentPosition);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                errorAlreadyCorrectDialog.dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });
        errorAlreadyCorrectDialog.setCanceledOnTouchOutside(false);
        errorAlreadyCorrectDialog.show();
    }

    @Override
    public void showNextQuestion(String msg, String code) {
        // Closes loading and shows msg as a toast, or the generic retry text when msg is empty;
        // the code argument is not used here.
        try {
            dismissDialog(loadingDialog);

            if (TextUtils.isEmpty(msg)) {
                msg = CHTrainAnswerNewActivity.this.getString(R.string.faile_try_again_later);
            }
            CtoApplication.getInstance().showToast(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSubmitResult(String msg, String code) {
        // Same fallback as showNextQuestion, but the message goes through the base class's
        // showToast2 instead of the application toast.
        try {
            dismissDialog(loadingDialog);


            if (TextUtils.isEmpty(msg)) {
                msg = CHTrainAnswerNewActivity.this.getString(R.string.faile_try_again_later);
            }

            showToast2(-1, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据已有纠错次数弹出对应的纠错窗口
     */
    @Override
    public void showCorrectErrCount(CorrectErrCountBean errCountBean, String
            questionId, int currentPosition) {
        // A null bean counts as zero prior corrections and opens the plain correction dialog; one
        // or more opens the confirmation dialog first. loadingDialog is closed either way.
        try {
            dismissDialog(loadingDialog);
            int errCount = (errCountBean == null) ? 0 : errCountBean.getErrCount();

            if (errCount >= 1) {
                showAlreadyCorrectedDialog(questionId,currentPosition);
            } else {
                showCorrectionDialog(questionId,currentPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换题目，更新收藏状态
     */
    private void updateCollectState(List<DataBean> dataList, int position) {
        // Besides the icon and label, it sets questionId and collected, which the next collect tap
        // uses. Only the exact value "1" counts as collected; null, empty or any other value shows
        // the uncollected state. A null or empty list changes nothing, and a position past the end
        // is caught with the previous state kept.
        try {
            if (dataList != null && dataList.size() > 0) {
                DataBean dataBean = dataList.get(position);
                String collect = dataBean.getCollect();
                questionId = String.valueOf(dataBean.getQuestion_id());

                if (!TextUtils.isEmpty(collect) && collect.equals("1")) {
                    ViewUtils.setThemeImage(ivBottom1, R.drawable.ic_train_bottom_collect, R.drawable.ic_train_bottom_collect);
                    tvBottom1.setText("已收藏");
                    collected = true;
                } else {
                    ViewUtils.setThemeImage(ivBottom1, R.drawable.ic_train_bottom_uncollect, R.drawable.ic_train_bottom_uncollect_night);
                    tvBottom1.setText("收藏");
                    collected = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前页的视频处于状态 5 时点击其按钮
     */
    private void resetVideoIfCompleted() {
        // Looks only at rvExam's first attached child, which with full-size pages is normally the
        // page on screen, and taps its start button when the player state field equals 5. It runs
        // from onPause and from showAnswerError; with no child attached the lookup throws and the
        // error is only printed.
        try {
            View childView = rvExam.getChildAt(0).findViewById(R.id.video_player);
            if (childView != null && childView instanceof Jzvd) {
                Jzvd jzvd = (Jzvd) childView;
                if (jzvd.state == 5) {
                    jzvd.startButton.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
