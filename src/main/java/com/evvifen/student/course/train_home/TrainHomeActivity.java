/*
 * Runs the home screen of a training course. It has a header pager with a single page that holds a
 * progress card, a tab strip of course fragments, and dialogs for the class QR code, WeChat
 * binding, study mode and class notices. onCreate reads the course extras, sizes the header and
 * makes the first presenter request, and the HomeView methods below receive the results. The first
 * showEntranceExam builds the tabs and runs initData, which fires the other home requests.
 * onBusinessSuccess passes each TrainState to HeaderAdapter.setState, which binds the header and
 * writes the static share and QR URLs that onClick later reads.
 */
package com.evvifen.student.course.train_home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.class_center.CCClearDialog;
import com.evvifen.student.course.train_home.class_center.ClassCenterFragment;
import com.evvifen.student.course.train_home.current_mock.CurrentMockFragment;
import com.evvifen.student.course.train_home.train_question_bank.TrainSubjectFragment;
import com.evvifen.student.foundation.FragmentVpAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.event.NotFollowReasonEvent;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PKView;
import com.evvifen.student.views.dialog.StudyModeDialog;
import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.utils.ScreenUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for clicks on its own views and on the views HeaderAdapter inflates, so every tap on
 * this screen goes through the one onClick switch. It also takes HomeView results and onUpdate
 * refresh calls. The tab layout depends on entranceExam and the isSpecial and isDoExercises flags,
 * and it is built only once, the first time showEntranceExam runs.
 */
public class TrainHomeActivity extends BaseCompatActivity implements View.OnClickListener, TrainContract.HomeView, TrainContract.UpdateCommunication {
    /**
     * Compared with the result code, not the request code, in onActivityResult. Any child screen
     * that returns 820 refreshes the course and live tabs and reloads the whole home.
     */
    public static final int REQUEST_REFRESH = 820;
    /**
     * Built when the field is initialised, with this activity as its view, so it exists before
     * onCreate makes the first request.
     */
    final TrainContract.IHomePresenter presenter = new HomePresenter(this);
    /**
     * These are static, so all instances of this screen share them. setState writes both. A state
     * without a QR code clears qrUrl, and onDestroy clears only
     * studyShareUrl.
     */
    private static String studyShareUrl, qrUrl;
    /**
     * Created and shown at most once per activity instance, guarded by showedStudyModeDialog.
     */
    private StudyModeDialog studyModeDialog;
    /**
     * Stays null until setupViewPager runs. showStudyModeDialog and the refresh path of
     * onActivityResult read it, and showStudyModeDialog dereferences it without a check.
     */
    private TrainCourseFragment courseFragment;
    private TrainLiveFragment liveFragment;
    private TrainHomeworkFragment homeworkFragment;
    /**
     * Created only when the screen is not special and isDoExercises is "1". Otherwise it stays
     * null and onBusinessSuccess skips it.
     */
    private TrainSubjectFragment subjectFragment;
    /**
     * Null unless entranceExam reports a mock. selectQuestionBank counts this field, along with
     * homeworkFragment, to find the question bank tab index.
     */
    private CurrentMockFragment mockFragment;
    /**
     * Created lazily by showMoreMenu and then reused on later taps.
     */
    private TrainStoryFragment storyFragment;
    private ClassCenterFragment classCenterFragment;
    private HeaderAdapter headerAdapter;
    private ViewPager headerPager, contentPager;
    private LinearLayout indicatorLayout;
    private TextView titleText;
    private TabLayout tabLayout;
    private LoadingView loadingView;
    /**
     * Read from the "course_id_key" extra with no default, so it is null when the extra is absent.
     * Every presenter request and child screen receives it as is.
     */
    private String courseId;
    private TrainQAFragment qaFragment;
    /**
     * Set by showStudyReport. When it is empty, a tap on the share card shows reportMessage or a
     * default toast instead of opening a page.
     */
    private String studyReportUrl;
    private String courseName;
    private boolean showUserMessage;
    private boolean showWejob;
    private String reportMessage;
    private FrameLayout clearLayout;
    /**
     * Becomes "" when the extra is missing. The value "1" hides the header indicator and removes
     * the homework, mock and question bank tabs.
     */
    private String isSpecial;
    /**
     * Overwritten by the intent extra in onCreate, and set back to "1" when that extra is empty.
     * Only "1" adds the question bank tab and the tab 0 badge in showTabAt.
     */
    private String isDoExercises = "1";
    private View redDotView;
    /**
     * Holds the last non-null bean from showRuankaoPop. The class notice dialog and the red dot
     * both read from it.
     */
    private RuankaoPopBean ruankaoPop;
    private PopupWindow tipPopup;

    /**
     * Full reload. It shows the loading dialog and sends five presenter requests together.
     * reloadHome calls showLoading2 again before it sends requestMoreHome. With no network,
     * nothing is requested and the net-state view replaces the header, indicator, tabs and
     * content.
     */
    private void initData() {
        if (isNetworkConnected()) {
            showLoading2();
            presenter.refreshHome();
            reloadHome();
            presenter.requestHome();
            presenter.refreshHomeForCourse(courseId);
            presenter.requestMoreHomeForCourse(courseId);
        } else {
            // Unlike onBusinessFailed, this offline branch also hides headerPager, so an offline
            // start shows no stale header.
            showNetStateView(loadingView, headerPager, tabLayout, contentPager, indicatorLayout);
        }
    }

    /**
     * Static, so it holds no hidden reference to the activity. The activity is reached through
     * activityRef, and that is also the click listener for the progress card. The pager gets a
     * single page, the FrameLayout container. setState swaps its child between progressView and
     * headerView and also writes the outer class's static studyShareUrl and qrUrl.
     */
    private static class HeaderAdapter extends PagerAdapter implements PKView.OnVsClickListener {
        /**
         * Every use calls get() without a null check, so the adapter assumes the activity is still
         * alive whenever it inflates or binds.
         */
        private WeakReference<TrainHomeActivity> activityRef;
        private TextView moduleCountText, moduleCountTextAlt, liveCountText, papersCountText, wareCountText;
        private TextView serviceEndText, classTeacherText, videoEndText, counsellorText;
        private ViewGroup baseBottom;
        private View headerView;
        private View progressView;
        private TextView progressTipText;
        private LinearLayout shareLayout, qrLayout, classNoticeLayout;
        private ImageView revisionTagView;
        private View pendingView;
        private TextView pendingStateText, pendingStateDesText, pendingMsgText;
        private ImageView pendingIconView, firstIcon;
        private TextView testEndTimeText, endTimeText, firstText, learnPlanText;
        /**
         * Each array holds the label and split views that sit beside one count TextView.
         * bindCountText hides or shows them together with that count.
         */
        private View[] moduleViews, videoViews, liveViews, papersViews, wareViews;
        private TrainState trainState;
        /**
         * The only page object the pager ever adds. setState changes its content, so the pager
         * itself never needs to rebuild the page.
         */
        private final FrameLayout container;
        /**
         * setState sets this to 1 every time. The switch and the container swap both read it.
         */
        private int pageState;
        /**
         * Starts at 0, so the first setState always differs from pageState and fills the
         * container. For example, 0 != 1 adds progressView. Later calls find 1 == 1 and leave the
         * child in place.
         */
        private int displayedState;

        /**
         * Inflates both layouts in the constructor, so setState can bind their views before the
         * pager has attached anything.
         */
        public HeaderAdapter(TrainHomeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            container = new FrameLayout(activityRef.get());
            initHeaderView();
            initProgressView();
        }

        private void initPendingView() {
            if (this.pendingView == null) {
                this.pendingView = LayoutInflater.from(this.activityRef.get())
                        .inflate(R.layout.train_pending_layout, null);
            }
            if (this.pendingIconView == null) {
                this.pendingIconView = this.pendingView.findViewById(R.id.train_pending_icon);
            }
            if (this.pendingStateText == null) {
                this.pendingStateText = this.pendingView.findViewById(R.id.train_pending_state);
            }
            if (this.pendingStateDesText == null) {
                this.pendingStateDesText = this.pendingView.findViewById(R.id.train_pending_state_des);
            }
            if (this.pendingMsgText == null) {
                this.pendingMsgText = this.pendingView.findViewById(R.id.train_pending_msg_tv);
            }
        }


        /**
         * Inflates once, guarded by progressView. Taps on the six views with listeners go to the
         * activity's onClick, and their ids match the cases there.
         */
        private void initProgressView() {
            if (progressView == null) {
                this.progressView = LayoutInflater.from(this.activityRef.get())
                        .inflate(R.layout.train_progress_layout, null);
                // Both the awesome and the notice views open the ranking screen in onClick.
                progressView.findViewById(R.id.train_home_awesome).setOnClickListener(activityRef.get());
                progressView.findViewById(R.id.train_home_notice).setOnClickListener(activityRef.get());

                this.progressTipText = (TextView) this.progressView.findViewById(R.id.tv_progress_tip);
                this.revisionTagView= (ImageView) this.progressView.findViewById(R.id.iv_revision_tag);
                this.shareLayout = (LinearLayout)this.progressView.findViewById(R.id.train_home_share1);
                this.learnPlanText = (TextView) this.progressView.findViewById(R.id.tv_learn_plan);
                this.firstIcon = (ImageView)this.progressView.findViewById(R.id.first_iv);
                this.firstText = (TextView)this.progressView.findViewById(R.id.first_tv);
                this.classNoticeLayout = this.progressView.findViewById(R.id.ll_class_notice);
                this.endTimeText = (TextView)this.progressView.findViewById(R.id.tv_end_time);
                this.testEndTimeText = (TextView)this.progressView.findViewById(R.id.tv_test_end_time);
                this.qrLayout = this.progressView.findViewById(R.id.ll_qr);
                this.shareLayout.setOnClickListener(this.activityRef.get());
                this.qrLayout.setOnClickListener(this.activityRef.get());
                this.classNoticeLayout.setOnClickListener(this.activityRef.get());
                learnPlanText.setOnClickListener(this.activityRef.get());
            }
        }

        /**
         * Needs initHeaderView to have run, because baseBottom must exist, and needs
         * state.getTrainInfo() to be non-null. The four text fields fall back to the no_data
         * string. Each count goes through String.valueOf, so a count of 0 becomes "0" and
         * bindCountText hides that item.
         */
        private void bindTrainInfo(TrainState state) {
            bindText(serviceEndText, state.getTrainInfo().getServiceEnd());
            bindText(videoEndText, state.getTrainInfo().getVideoEnd());
            bindText(classTeacherText, state.getTrainInfo().getClassTeacher());
            bindText(counsellorText, state.getTrainInfo().getCounsellor());

            // Makes every bottom child visible first, so a divider hidden by an earlier
            // adjustBottomDividers call comes back before the counts are checked again.
            int childCount = baseBottom.getChildCount();
            for (int i = 0; i < childCount; i++) {
                baseBottom.getChildAt(i).setVisibility(View.VISIBLE);
            }
            // The video count is bound through moduleCountTextAlt, which the header inflation
            // finds by the video id.
            bindCountText(moduleCountText, moduleViews, String.valueOf(state.getTrainInfo().getModuleCount()));
            bindCountText(moduleCountTextAlt, videoViews, String.valueOf(state.getTrainInfo().getVideoCount()));
            bindCountText(liveCountText, liveViews, String.valueOf(state.getTrainInfo().getLiveCount()));
            bindCountText(papersCountText, papersViews, String.valueOf(state.getTrainInfo().getPapersCount()));
            bindCountText(wareCountText, wareViews, String.valueOf(state.getTrainInfo().getFileNum()));
            // Runs last, because it depends on the visibility that the bindCountText calls just
            // set for the ware item.
            adjustBottomDividers();
        }

        /**
         * Inflates once and looks up each count TextView with its label and split. The ware group
         * has a label but no split.
         */
        private void initHeaderView() {
            if (headerView == null) {
                headerView = LayoutInflater.from(activityRef.get())
                        .inflate(R.layout.train_header_info_layout, null);
                baseBottom = (ViewGroup) headerView.findViewById(R.id.train_header_base_bottom);
                serviceEndText = (TextView) headerView.findViewById(R.id.train_service_end);
                classTeacherText = (TextView) headerView.findViewById(R.id.train_class_teacher);
                videoEndText = (TextView) headerView.findViewById(R.id.train_video_end);
                counsellorText = (TextView) headerView.findViewById(R.id.train_counsellor);
                moduleCountText = (TextView) headerView.findViewById(R.id.train_header_module);
                // findViews returns views in the order of the ids, so index 0 is always the label.
                moduleViews = findViews(headerView, R.id.train_header_module_k, R.id.train_header_module_split);

                moduleCountTextAlt = (TextView) headerView.findViewById(R.id.train_header_video);
                videoViews = findViews(headerView, R.id.train_header_video_k, R.id.train_header_video_split);

                liveCountText = (TextView) headerView.findViewById(R.id.train_header_live);
                liveViews = findViews(headerView, R.id.train_header_live_k, R.id.train_header_live_split);

                papersCountText = (TextView) headerView.findViewById(R.id.train_header_papers);
                papersViews = findViews(headerView, R.id.train_header_papers_k, R.id.train_header_papers_split);

                wareCountText = (TextView) headerView.findViewById(R.id.train_header_ware);
                // Only one id is passed here, so wareViews[0] is the ware label that
                // adjustBottomDividers uses as its starting point.
                wareViews = findViews(headerView, R.id.train_header_ware_k);
            }
        }

        /**
         * One page only. The pager asks only for position 0, which holds the swappable container.
         */
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        /**
         * The container argument is the pager, so the cast is to ViewPager. At position 0 the
         * shared FrameLayout is added and returned as its own key, which satisfies
         * isViewFromObject's identity check.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull View container, int position) {
                if (position == 0) {
                    ((ViewPager) container).addView(this.container);
                    return this.container;
                } else {
                    ((ViewPager) container).addView(headerView);
                    return headerView;
                }
        }

        /**
         * Removes by index, and with one page the position is 0.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeViewAt(position);
        }

        @Override
        public void onVsClick(View view) {

        }

        public TrainState getTrainState() {
            return trainState;
        }

        /**
         * The learn-plan link is shown only when planUrl is non-empty. INVISIBLE keeps its space
         * in the layout. If examineId > 0 the first entry becomes the entrance exam, labelled as a
         * report when answerId > 0 and as the exam otherwise. Any other examineId shows the daily
         * icon with a fixed weekly-report label. onClick follows the same examineId > 0 test when
         * it picks a page.
         */
        public void bindEntranceExam(EntranceExamBean bean) {
            if (!TextUtils.isEmpty(bean.getPlanUrl())) {
                learnPlanText.setVisibility(View.VISIBLE);
            } else {
                learnPlanText.setVisibility(View.INVISIBLE);
            }
            if (bean.getExamineId() > 0) {
                firstIcon.setImageResource(R.drawable.train_home_entrance);
                if (bean.getAnswerId() > 0) {
                    firstText.setText(R.string.entrance_report);
                } else {
                    firstText.setText(R.string.entrance_exam);
                }
            } else {
                firstIcon.setImageResource(R.drawable.train_home_daily);
                firstText.setText("学习周报");
            }
        }

        /**
         * Stores the state, refreshes the static share and QR URLs, binds the progress card and
         * the header info, then swaps the container child only when the displayed state changed.
         * It ends with notifyDataSetChanged so the pager redraws with the new content.
         */
        public void setState(TrainState state) {
            this.trainState = state;
            pageState = 1;
            // Written to the outer class's static field, so it is shared by every instance of the
            // screen.
            studyShareUrl = state.getStudy_share_url();
            qrUrl = null;
            if (null != state.getTrainInfo() && null != state.getTrainInfo().getQrCodeBzr()) {
                qrUrl = state.getTrainInfo().getQrCodeBzr();
            }
            switch (pageState) {
                // Progress card. It dereferences getStudyInfo() and getTrainInfo() with no null
                // check, so the state must carry both. The exam end line is shown only when its
                // time is non-empty, and an exposure analytics event is sent on every setState.
                case 1:
                    initProgressView();
                    progressTipText.setText(state.getStudyInfo().getReplaceTitle());
                    endTimeText.setText("服务截止：" + state.getTrainInfo().getServiceEnd());
                    if (!TextUtils.isEmpty(state.getTrainInfo().getExamServiceEndTime())) {
                        testEndTimeText.setText("考试服务截止：" + state.getTrainInfo().getExamServiceEndTime());
                        testEndTimeText.setVisibility(View.VISIBLE);
                    } else {
                        testEndTimeText.setVisibility(View.GONE);
                    }
                    MobclickAgent.onEvent(CtoApplication.getInstance(), "STUDY_STATICS_EXPOSURE");
                    break;
                case 2://暂停
                    initPendingView();
                    pendingStateText.setText(R.string.train_suspension);
                    pendingStateDesText.setVisibility(View.VISIBLE);
                    pendingStateDesText.setText(String.format(activityRef.get().getString(R.string.suspension_end_format),
                            state.getStudyInfo().getSuspendEndtime()));
                    pendingMsgText.setText(R.string.train_suspension_msg);
                    pendingMsgText.setVisibility(View.VISIBLE);
                    pendingIconView.setImageResource(R.drawable.ic_suspension_48dp);
                    break;
                case 3:
                    initPendingView();
                    pendingIconView.setImageResource(R.drawable.ic_completed_60dp);
                    pendingStateText.setText(R.string.train_completed);
                    pendingStateDesText.setVisibility(View.GONE);

                    pendingMsgText.setText(R.string.train_completed_msg);
                    pendingMsgText.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    initPendingView();
                    pendingIconView.setImageResource(R.drawable.ic_in_study_47dp);
                    pendingStateText.setText(R.string.train_in_studying);
                    pendingStateDesText.setVisibility(View.GONE);

                    pendingMsgText.setText(R.string.train_in_studying_msg);
                    pendingMsgText.setVisibility(View.GONE);
                    break;
                case 5:
                    initPendingView();
                    pendingIconView.setImageResource(R.drawable.ic_train_custom_52dp);
                    pendingStateText.setText(R.string.train_custom);
                    pendingStateDesText.setVisibility(View.GONE);

                    pendingMsgText.setText(R.string.train_custom_msg);
                    pendingMsgText.setVisibility(View.VISIBLE);
                    break;
            }
            // Does nothing after the constructor, because headerView is already inflated. It runs
            // before bindTrainInfo, which needs baseBottom.
            initHeaderView();
            bindTrainInfo(state);
            // Example: the first call has displayedState 0 and pageState 1, so the container is
            // emptied and gets progressView. A repeat call finds both at 1 and keeps the same
            // child.
            if (displayedState != pageState) {
                container.removeAllViews();
                container.addView(pageState == 1 ? progressView : headerView);
            }
            // Recorded after the swap, so the next setState compares against what is on screen
            // now.
            displayedState = pageState;
            // The page object never changes, so this mainly makes the pager lay out and redraw the
            // current content.
            notifyDataSetChanged();
        }

        /**
         * When the ware item is hidden, a divider would be left just before the missing last item.
         * This walks left from the ware label and hides the first visible non-TextView child whose
         * left neighbour is also visible, then stops. The loop stops at i = 1, so child 0 is never
         * checked. If the label is not found, indexOfChild gives -1 and nothing runs. Any
         * exception is printed and ignored.
         */
        private void adjustBottomDividers() {
            try {
                if (this.wareCountText.getVisibility() == View.GONE) {
                    // 从课件模块反向查找，隐藏其前方第一个多余的分隔线
                    int pos = this.baseBottom.indexOfChild(this.wareViews[0]);
                    // The starting child is the ware label, which bindCountText has already
                    // hidden, so the first candidate is one step further to the left.
                    for (int i = pos; i > 0; i--) {
                        View view = this.baseBottom.getChildAt(i);
                        if (!(view instanceof TextView)) {
                            if (view.getVisibility() == View.VISIBLE) {
                                if (this.baseBottom.getChildAt((i - 1)).getVisibility() == View.VISIBLE) {
                                    view.setVisibility(View.GONE);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shown when the study report asks for it, and hidden when the user taps the share card.
         * Any exception is printed and ignored.
         */
        public void setRevisionTagVisible(boolean visible){
            try {
                if (visible){
                    this.revisionTagView.setVisibility(View.VISIBLE);
                }else {
                    this.revisionTagView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Null, empty or "0" hides the count and all its extra views. Any other value sets the
         * text, and it re-shows the extras only if the count itself was GONE. Extras hidden some
         * other way while the count stayed visible are restored by bindTrainInfo's reset loop, not
         * here. For example, "0" hides the count and extras, and a later "5" brings back the count
         * and all its extras.
         */
        private void bindCountText(@NonNull TextView textView, View[] extraViews, String content) {
            // Counts arrive through String.valueOf, so a zero is the exact string "0" that this
            // check compares against.
            if (TextUtils.isEmpty(content) || "0".equals(content)) {
                for (View view : extraViews) {
                    view.setVisibility(View.GONE);
                }
                textView.setVisibility(View.GONE);
            } else {
                if (textView.getVisibility() == View.GONE) {
                    textView.setVisibility(View.VISIBLE);
                    for (View view : extraViews) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                textView.setText(content);
            }
        }

        /**
         * Shows the no_data string for null or empty content, so the field is never left blank.
         */
        private void bindText(@NonNull TextView textView, String content) {
            textView.setText(TextUtils.isEmpty(content) ? textView.getResources().getString(R.string.no_data) : content);
        }

        /**
         * Returns an array of the same length and order as ids. An entry is null when the id is
         * not under the view, and bindCountText would then throw on that entry.
         */
        private View[] findViews(View view, @IdRes int... ids) {
            View[] views = new View[ids.length];
            for (int i = 0; i < ids.length; i++) {
                views[i] = view.findViewById(ids[i]);
            }
            return views;
        }
    }

    private View createTabView(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item1, null, false);
        TextView tabTitle = (TextView) view.findViewById(R.id.tv_title);
        tabTitle.setText(text);
        return view;
    }

    /**
     * requestWindowFeature must run before any content is set, so it comes before super.onCreate
     * and setContentView. The tabs are not built here. This method only makes the first request,
     * and showEntranceExam does the rest later.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_home);
        // EventBus throws if a subscriber registers twice, so registration is checked first.
        // onDestroy unregisters with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        courseId = intent.getStringExtra("course_id_key");
        isSpecial = intent.getStringExtra("is_special");
        isDoExercises = intent.getStringExtra("is_do_exercises");
        // The two flags get defaults, "" and "1", so the later "1".equals checks never see a
        // missing extra as null.
        if (TextUtils.isEmpty(isSpecial)) {
            isSpecial = "";
        }
        if (TextUtils.isEmpty(isDoExercises)) {
            isDoExercises = "1";
        }
        headerPager = (ViewPager) findViewById(R.id.train_home_header);
        indicatorLayout = (LinearLayout) findViewById(R.id.train_home_indicator);
        // Assumes indicatorLayout has at least two ImageView children. The selected position gets
        // the default drawable and the other gets the light one.
        headerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                ImageView view = (ImageView) indicatorLayout.getChildAt(0);
                ImageView view1 = (ImageView) indicatorLayout.getChildAt(1);


                view.setImageResource(position == 0 ? R.drawable.view_pager_indicator_default : R.drawable.view_pager_indicator_b4c7fd);
                view1.setImageResource(position == 1 ? R.drawable.view_pager_indicator_default : R.drawable.view_pager_indicator_b4c7fd);
            }
        });

        // INVISIBLE rather than GONE, so a special screen keeps the same header spacing.
        if ("1".equals(isSpecial)) {
            indicatorLayout.setVisibility(View.INVISIBLE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
        // The header height is 45% of the screen width, truncated to an int. For example, a screen
        // 1080 px wide gives a height of 486 px.
        ViewGroup.LayoutParams layoutParams = headerPager.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        layoutParams.height = (int) (screenWidth * 0.45f);
        // The adapter is created after the pager is found, because its constructor inflates with
        // this activity as the context.
        headerAdapter = new HeaderAdapter(this);
        headerPager.setAdapter(headerAdapter);

        ImageView backImg = (ImageView) findViewById(R.id.train_home_back_img);
        backImg.setOnClickListener(TrainHomeActivity.this);
        // mutate() gives this view its own drawable state, so the white tint does not change other
        // users of the same resource.
        backImg.getDrawable()
                .mutate()
                .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        titleText = (TextView) findViewById(R.id.train_home_title);
        redDotView = findViewById(R.id.view_red_dot);
        clearLayout = (FrameLayout) findViewById(R.id.fl_clear);
        contentPager = (ViewPager) findViewById(R.id.train_home_content);
        tabLayout = (TabLayout) findViewById(R.id.train_home_tab);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        // The retry action on the loading view runs the full initData reload, and that includes
        // the offline check.
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The only request made in onCreate. The tabs and the rest of the data wait for the first
        // showEntranceExam.
        presenter.requestHomeForCourse(courseId);

        // Reports a page view to Umeng, using a copy of the PV constant.
        MobclickAgent.onEvent(getBaseContext(), new String(Constant.PVRefer.refer071));
    }

    private void openGiftWebview(String url) {
        if (!TextUtils.isEmpty(url)) {
            String userKey = "";
            if (CtoApplication.getInstance().getUserInfo() != null
                    && !TextUtils.isEmpty(CtoApplication.getInstance().getUserInfo().getUser_key())) {
                userKey = CtoApplication.getInstance().getUserInfo().getUser_key();
            }
            Intent intent = new Intent(this, WebviewActivity.class);
            // The no_share and from_gift flags are extras read by WebviewActivity.
            intent.putExtra("URL_KEY", url + "&user_key=" + userKey);
            intent.putExtra("no_share", true);
            intent.putExtra("from_gift", true);
            // The request code 279 makes onActivityResult request the course home again when this
            // page closes, unless a result code checked earlier matches first.
            startActivityForResult(intent, 279);
        }
    }

    @Override
    public String getCourseId() {
        return this.courseId;
    }

    /**
     * The order of the branches decides the outcome. Result code 272 finishes the screen for any
     * request. Result code 820 refreshes the fragments and reloads everything. After those two,
     * request 819 with RESULT_OK reloads the home, and request 279 with any other result requests
     * the course home again. For example, a gift page that returns 820 takes the refresh branch,
     * not the 279 branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before any request code, so any child screen can close this one by returning
        // 272.
        if (resultCode == 272) {
            finish();
        } else if (resultCode == REQUEST_REFRESH){
            if (isNetworkConnected()) {
                if (null != courseFragment) {
                    courseFragment.refreshFirstPage();
                }
                if (null != liveFragment) {
                    liveFragment.refreshData();
                }
                initData();
            }
        } else if (requestCode == 819 && resultCode == RESULT_OK) {
            if (isNetworkConnected()) {
                reloadHome();
            }
        } else if (requestCode == 279) {
            if (isNetworkConnected()) {
                presenter.requestHomeForCourse(courseId);
            }
        }
    }

    /**
     * A special error code closes the screen. Any other failure shows the message, or a generic
     * retry text when the message is empty, and puts the net-state view over the tabs, content and
     * indicator. headerPager is left out, so the header stays visible.
     */
    @Override
    public void onBusinessFailed(String msg, String code) {
        dismissDialog(loadingDialog);
        // isSpecialErrorCode comes from BaseCompatActivity and decides which failures close the
        // screen instead of showing an error.
        if (isSpecialErrorCode(code)) {
            finish();
        } else {
            showErrorToast(-1, TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg);
            showNetStateView(loadingView, tabLayout, contentPager, indicatorLayout);
        }
    }

    /**
     * Clears the instance state and the static share URL, then unregisters from EventBus with the
     * same check used for registering.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        studyShareUrl = null;
        isSpecial = null;
        isDoExercises = null;

        showedStudyModeDialog = false;
        studyReportUrl = null;
        reportMessage = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Serves the back image and every view HeaderAdapter wired to this activity. Each path reports
     * the click to Sensors exactly once. The share case calls the tracker itself before its early
     * return, and every other case reaches the call at the end.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.train_home_back_img:
                finish();
                break;
            case R.id.train_home_awesome:
                IntentUtils.openRanking(this, courseId);
                break;
            case R.id.train_home_notice:
                IntentUtils.openRanking(this, courseId);
                break;
            // Reads the static qrUrl, so it shows the QR code from the last setState by any
            // instance. showQrDialog shows a toast when it is empty.
            case R.id.ll_qr:
                showQrDialog(qrUrl);
                break;
            // Hides the revision tag first. An entrance exam with examineId > 0 takes priority and
            // opens its page through the gift webview. If not, a non-empty study report URL opens
            // with the user key and then asks for the ruankao data. With no URL, the toast shows
            // the stored failure message or a default text.
            case R.id.train_home_share1: {
                headerAdapter.setRevisionTagVisible(false);
                // This is the same examineId > 0 test that bindEntranceExam uses, so the page
                // opened matches the label shown on the card.
                if (null != entranceExam && entranceExam.getExamineId() > 0) {
                    openGiftWebview(entranceExam.getExamineUrl());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    // Opens with startActivity, not for a result, so closing the report does not
                    // reach onActivityResult.
                    if (!TextUtils.isEmpty(studyReportUrl)) {
                        String userKey = "";
                        if (CtoApplication.getInstance().getUserInfo() != null
                                && !TextUtils.isEmpty(CtoApplication.getInstance().getUserInfo().getUser_key())) {
                            userKey = CtoApplication.getInstance().getUserInfo().getUser_key();
                        }
                        Intent intent = new Intent(this, WebviewActivity.class);
                        // The user key is added after "&", so studyReportUrl must already carry a
                        // query string.
                        intent.putExtra("URL_KEY", studyReportUrl + "&user_key=" + userKey);
                        startActivity(intent);
                        // The result goes to showRuankaoPop, which may open the class notice
                        // dialog and show the red dot.
                        if (null != presenter){
                            presenter.requestRuankao(courseId);
                        }
                    } else {
                        // reportMessage is set only by onStudyReportFailed, so the default toast
                        // covers the case where no request has failed.
                        if (!TextUtils.isEmpty(reportMessage)) {
                            CtoApplication.getInstance().showCenterToast(reportMessage);
                        }else {
                            CtoApplication.getInstance().showCenterToast("暂无学习报告");
                        }
                    }
                }
                // Reached only on the report and toast paths. The entrance exam path returns
                // before this event is sent.
                MobclickAgent.onEvent(CtoApplication.getInstance(), "STUDY_STATICS_CLICK");
                break;
            }
            case R.id.ll_class_notice:
                IntentUtils.openRanking(this, courseId);
                break;
            case R.id.tv_learn_plan:
                if (null != entranceExam) {
                    openGiftWebview(entranceExam.getPlanUrl());
                }
                break;
            default:
                break;
        }
        // Reports the click to Sensors for every case that does not return early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the loading dialog again. initData calls it after showLoading2, so that path shows the
     * dialog twice in a row.
     */
    private void reloadHome() {
        showLoading2();
        presenter.requestMoreHome();
    }

    /**
     * Quietly refreshes the home data when online. No loading dialog is shown, and nothing happens
     * offline.
     */
    @Override
    public void onUpdate() {
        if (isNetworkConnected()) {
            presenter.refreshHome();
        }
    }

    /**
     * An empty home state is handled by asking for the study report, which gives the share card
     * its content.
     */
    @Override
    public void showEmptyState() {
        presenter.requestStudyReport(courseId);
    }

    /**
     * Stored for the share click, which shows this text when no report URL is set. Null or empty
     * falls back to a default toast.
     */
    @Override
    public void onStudyReportFailed(String msg, String code) {
        reportMessage = msg;
    }

    /**
     * The tab order is fixed: class center at 0, course at 1, live at 2, then homework, mock and
     * question bank when present. Every tab gets the custom tab_item1 view, and the selection
     * listener restyles it. The pager opens on the course tab. This method runs only once, from
     * the first showEntranceExam.
     */
    private void setupViewPager() {
        FragmentVpAdapter vpAdapter = new FragmentVpAdapter(getSupportFragmentManager());

        classCenterFragment = ClassCenterFragment.newInstance(courseId);
        vpAdapter.addFragment(classCenterFragment, getString(R.string.class_center));

        courseFragment = TrainCourseFragment.newInstance(courseId);
        vpAdapter.addFragment(courseFragment, getString(R.string.course_text));
        liveFragment = TrainLiveFragment.newInstance(courseId);
        vpAdapter.addFragment(liveFragment, getString(R.string.live_course));
        // Homework needs a non-special screen and a non-null entranceExam with examineId below 1.
        // A null entranceExam therefore leaves out this tab and the mock tab.
        if (!"1".equals(isSpecial) && null != entranceExam && entranceExam.getExamineId() < 1) {
            homeworkFragment = TrainHomeworkFragment.newInstance(courseId);
            vpAdapter.addFragment(homeworkFragment, getString(R.string.papers));
        }
        // The mock tab needs a non-special screen and an entranceExam that reports hasMock.
        if (!"1".equals(isSpecial) && null != entranceExam && entranceExam.isHasMock()) {
            mockFragment = CurrentMockFragment.newInstance(courseId);
            vpAdapter.addFragment(mockFragment, getString(R.string.current_mock));
        }
        // The question bank tab depends only on the screen type and isDoExercises, not on
        // entranceExam.
        if (!"1".equals(isSpecial) && "1".equals(isDoExercises)) {
            subjectFragment = TrainSubjectFragment.newInstance(courseId);
            vpAdapter.addFragment(subjectFragment, getString(R.string.question_bank));
        }

        // There are at most six tabs, so a limit of 8 keeps every fragment alive while the user
        // switches tabs.
        contentPager.setOffscreenPageLimit(8);
        contentPager.setAdapter(vpAdapter);
        tabLayout.setupWithViewPager(contentPager);

        // setupWithViewPager has already made one tab per page, so getTabAt does not return null
        // inside this loop.
        for (int i = 0; i < vpAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item1);
            TextView tvTitle = tab.getCustomView().findViewById(R.id.tv_title);
            tvTitle.setText(vpAdapter.getPageTitle(i));
        }

        // Each selection change restyles the old and new tabs through updateTabStyle. The base
        // listener still moves the pager.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(contentPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                if (tab.getCustomView() != null) {
                    updateTabStyle(tab, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                if (tab.getCustomView() != null) {
                    updateTabStyle(tab, false);
                }
            }
        });

        // Index 1 is always the course tab, whichever optional tabs were added.
        contentPager.setCurrentItem(1);
    }

    /**
     * After a clear, only the class center list is refreshed. If the fragment is missing, the
     * refresh is skipped, and any exception is printed and ignored.
     */
    public void showClearDialog() {
        CCClearDialog ccClearDialog = new CCClearDialog(this, new CCClearDialog.OnReportKindCallback() {
            @Override
            public void onClear() {
                try {
                    if (classCenterFragment != null){
                        classCenterFragment.refreshCurrentList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ccClearDialog.show();
    }

    /**
     * This only ever shows the dot and never hides it. A non-empty temp_id shows it at once.
     * Otherwise a transfer user key is needed, and the dot shows when the stored user keys are
     * empty or do not contain that key. contains is a substring test on the stored string.
     */
    private void showRedDotIfNeeded(){
        try {
            if (ruankaoPop == null){
                return;
            }
            RuankaoPopBean.TrainTempList trainTempList = ruankaoPop.getTrainTempList();
            String tempId = null;
            if (trainTempList != null){
                tempId = trainTempList.getTemp_id();
            }
            String transferUserKey = ruankaoPop.getTransfer_user_key();
            String userKeys = CtoApplication.getInstance().getConfigPrefs().getUserKeys();
            // The temp_id check runs before the transfer key checks, so a bean with a template
            // shows the dot even when it has no transfer key.
            if (!TextUtils.isEmpty(tempId)){
                redDotView.setVisibility(View.VISIBLE);
                return;
            }
            if (TextUtils.isEmpty(transferUserKey)){
                return;
            }
            // The empty case is handled first, because contains cannot be called on a null stored
            // value.
            if (TextUtils.isEmpty(userKeys)){
                redDotView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(userKeys) && !userKeys.contains(transferUserKey)){
                redDotView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null unless showClassNotice is 1 and the temp list has a non-empty title. The dialog
     * cannot be dismissed by back or an outside tap. Its close button only cancels, and its action
     * button cancels and opens temp_url.
     */
    private Dialog showClassNoticeDialog() {
        try {
            // Every condition needed for the dialog is checked before any view is inflated, so the
            // dialog is never half built.
            if (ruankaoPop == null || ruankaoPop.getShowClassNotice() != 1 || ruankaoPop.getTrainTempList() == null || TextUtils.isEmpty(ruankaoPop.getTrainTempList().getTitle())) {
                return null;
            }
            int windowWidth = ScreenUtils.getScreenWidth(this);
            RuankaoPopBean.TrainTempList trainTempList = ruankaoPop.getTrainTempList();
            String title = trainTempList.getTitle();
            final Dialog dialog = new Dialog(this, R.style.FastDialogStyle);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_score_register, null);

            AppCompatButton btnSave = (AppCompatButton) contentView.findViewById(R.id.btn_save_pic);
            AppCompatImageView ivClose = contentView.findViewById(R.id.iv_close);
            TextView ruankaoTitle = (TextView)contentView.findViewById(R.id.tv_ruankao_title);
            ruankaoTitle.setText(title);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dialog.cancel();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            btnSave.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dialog.cancel();
                    Intent intent = new Intent(TrainHomeActivity.this, WebviewActivity.class);
                    intent.putExtra("URL_KEY", trainTempList.getTemp_url());
                    intent.putExtra("from_gift", true);
                    intent.putExtra("consume_credit", false);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            dialog.setContentView(contentView);
            // Not cancelable, so the dialog can only close through one of its two buttons.
            dialog.setCancelable(false);
            dialog.show();
            // The window attributes are set after show(), and the width is 75% of the screen. For
            // example, 1080 px gives 810 px, with the height wrapping its content.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            lp.width = (int) (windowWidth * 0.75);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The parameter hides the static field of the same name. An empty URL shows a toast and
     * returns null without building a dialog. Here the save button only closes the dialog and does
     * not save anything.
     */
    private Dialog showQrDialog(String qrUrl) {
        if (TextUtils.isEmpty(qrUrl)) {
            CtoApplication.getInstance().showCenterToast("暂未获取到二维码");
            return null;
        }
        int windowWidth = ScreenUtils.getScreenWidth(this);
        final Dialog dialog = new Dialog(this, R.style.FastDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_teacher_qr, null);

        ImageView qrImage = (ImageView) contentView.findViewById(R.id.iv_qr);
        AppCompatButton btnSave = (AppCompatButton) contentView.findViewById(R.id.btn_save_pic);
        AppCompatImageView ivClose = contentView.findViewById(R.id.iv_close);

        // Glide loads the image in the background, so the dialog can appear before the QR image
        // arrives.
        Glide.with(this).load(qrUrl).into(qrImage);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.cancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // In this dialog, save and close both just cancel it.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.cancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.setContentView(contentView);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = (int) (windowWidth * 0.75);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * The storage permission that the save button of the bind-WeChat dialog asks for.
     */
    String[] permissions =
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set only after the dialog is shown, and never cleared, so the dialog shows at most once per
     * activity instance.
     */
    private boolean showedBindWxDialog = false;

    /**
     * Shows a QR code for binding WeChat. Close goes on to the study mode dialog. Save asks for
     * storage permission, downloads the QR image again as a bitmap, stores it in the gallery,
     * closes the dialog and opens the WeChat scanner when WeChat is installed.
     */
    private Dialog showBindWxDialog(String qrUrl) {
        if (showedBindWxDialog) {
            return null;
        }
        int windowWidth = ScreenUtils.getScreenWidth(this);
        final Dialog dialog = new Dialog(this, R.style.FastDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_bind_wx, null);

        final ImageView qrImage = (ImageView) contentView.findViewById(R.id.iv_qr);
        AppCompatButton btnSave = (AppCompatButton) contentView.findViewById(R.id.btn_save_pic);
        AppCompatImageView ivClose = contentView.findViewById(R.id.iv_close);

        Glide.with(this).load(qrUrl).into(qrImage);

        // Closing leads to the study mode step, so that dialog or the study report request still
        // happens.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.cancel();
                showStudyModeDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // showStudyModeDialog runs right after the permission request starts, without waiting for
        // the answer. If permission is denied, a toast is shown and this dialog stays open.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(TrainHomeActivity.this);
                // RxPermissions delivers one Boolean that is true only when every requested
                // permission is granted.
                rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // When permission is granted, the image is loaded a second time as a
                        // bitmap, because the first load only shows it in the view.
                        if (granted) {
                            Glide.with(TrainHomeActivity.this)
                                    .asBitmap()
                                    .load(qrUrl)
                                    .into(new BitmapImageViewTarget(qrImage) {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                            super.onResourceReady(bitmap, transition);
                                            // The bitmap is saved before the dialog is cancelled
                                            // and before WeChat is opened, so the scanner can find
                                            // the QR code in the gallery.
                                            FileUtils.saveBitmapToGallery(TrainHomeActivity.this, bitmap);
                                            dialog.cancel();
                                            if (!CheckUtils.isWeChatAvailable(CtoApplication.getInstance())) {
                                                showErrorToast(-1, getString(R.string.not_installed_wx));
                                            } else {
                                                IntentUtils.openWeChatScanner(TrainHomeActivity.this);
                                            }
                                        }
                                    });

                        } else {
                            showErrorToast(-1, getString(R.string.permission_refuse_tips));
                        }
                    }
                });
                // Runs on every tap of the save button, separately from the permission result
                // above.
                showStudyModeDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.setContentView(contentView);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = (int) (windowWidth * 0.75);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // The flag is set only after a successful show, so an early return at the top never marks
        // the dialog as shown.
        showedBindWxDialog = true;
        return dialog;
    }

    /**
     * Index 1 on a screen that is not special and has exercises on shows the tv_num badge on the
     * tab at position 0, which setupViewPager fills with the class center. Any other index does
     * nothing. If the tabs are not built yet, the exception is printed and ignored.
     */
    @Override
    public void showTabAt(int index) {
        try {

            if (index == 1  && !"1".equals(isSpecial) && "1".equals(isDoExercises)) {
                TabLayout.Tab homeworkTab = tabLayout.getTabAt(0);
                View tipView = homeworkTab.getCustomView().findViewById(R.id.tv_num);
                tipView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The index is 3, plus one when the homework tab exists and one when the mock tab exists. For
     * example, with homework and no mock it is 4, the slot after live and homework. The move is
     * animated.
     */
    public void selectQuestionBank() {
        int index = 3 + (homeworkFragment != null ? 1 : 0) + (mockFragment != null ? 1 : 0);
        contentPager.setCurrentItem(index, true);
    }

    /**
     * "More" on the story card of the course tabs: shows the full story list over the camp home.
     * Back pops it. The list loads once it is laid out and marked visible.
     */
    public void showMoreMenu() {
        // The fragment is created once and reused, so repeat taps show the same instance.
        if (storyFragment == null) {
            storyFragment = TrainStoryFragment.newInstance(courseId);
        }
        // A second tap while the list is open would add the same fragment twice, so it returns
        // early.
        if (storyFragment.isAdded()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, storyFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        // Runs the add right away, so the fragment is attached before its visible hint is set.
        // commitAllowingStateLoss also allows the add after the state has been saved.
        getSupportFragmentManager().executePendingTransactions();
        storyFragment.setUserVisibleHint(true);
    }

    private void showTrainTipPopup(View anchor) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.train_tip_pop_layout, null);
        popupView.measure(0, 0);

        tipPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tipPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tipPopup.setOutsideTouchable(true);
        tipPopup.setFocusable(true);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        tipPopup.showAtLocation(anchor, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, location[1] - tipPopup.getContentView().getMeasuredHeight() * 3 / 4);
    }

    /**
     * Dismisses the loading dialog, shows the tabs and content, and hands the state to the header.
     * The title and courseName change only when the course name is non-null, so a state without a
     * name keeps the previous title. The header binding runs before the subject IDs are passed on.
     */
    @Override
    public void onBusinessSuccess(TrainState data) {
        dismissDialog(loadingDialog);
        View[] views = new View[]{tabLayout, contentPager};
        showContentView(loadingView, views);
        // Assumes getTrainInfo() is non-null, as setState does further down.
        if (data.getTrainInfo().getCourseName() != null) {
            titleText.setText(data.getTrainInfo().getCourseName());
            courseName = data.getTrainInfo().getCourseName();
        }
        headerAdapter.setState(data);
        // The subject ID goes to the homework and question bank fragments only when it is
        // non-empty and those tabs exist.
        if (!TextUtils.isEmpty(data.getUser_subject())) {
            if (null != homeworkFragment) {
                homeworkFragment.setHostSubjectId(data.getUser_subject());
            }
            if (null != subjectFragment) {
                subjectFragment.setHostSubjectId(data.getUser_subject());
            }
        }
    }

    /**
     * If WeChat is not bound, the bind dialog opens, and its close and save buttons lead to the
     * study mode step. If it is bound, the study report is requested directly.
     */
    @Override
    public void showBindWechat(BindWechatState t) {
        if (!t.isBind()) {
            showBindWxDialog(t.getUrl());
        } else {
            presenter.requestStudyReport(courseId);
        }
    }

    /**
     * Dismisses the loading dialog and reveals the clear layout. The click opens the notice detail
     * with the flags from this notice and the courseName that is current when the user taps.
     */
    @Override
    public void showCenterNotice(CenterNotice t) {
        dismissDialog(loadingDialog);
        showUserMessage = t.isUserMessage();
        showWejob = t.isWejobData();

        // Shown here and never hidden in this class, so the entry stays after the first notice.
        clearLayout.setVisibility(View.VISIBLE);
        // Each call replaces the listener, so a tap always uses the latest notice.
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                IntentUtils.openCenterNoticeFromDetail(TrainHomeActivity.this, t.isUserMessage(), t.isWejobData(), courseId, true, courseName);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A null bean is ignored and keeps the previous one. A new bean may open the class notice
     * dialog and then show the red dot.
     */
    @Override
    public void showRuankaoPop(RuankaoPopBean t) {
        if (t == null){
            return;
        }
        ruankaoPop = t;
        //弹窗提示
        showClassNoticeDialog();

        //小红点提示
        showRedDotIfNeeded();
    }

    /**
     * A null report changes nothing. Otherwise the URL is stored even when empty, and an empty URL
     * sends share taps to the message fallback. The revision tag follows isShow.
     */
    @Override
    public void showStudyReport(StudyReportInfo t) {
        if (t == null){
            return;
        }
        boolean showRevisionTag = t.isShow();
        studyReportUrl = t.getUrl();
        headerAdapter.setRevisionTagVisible(showRevisionTag);
    }

    /**
     * Reset in onDestroy. The study mode dialog is shown at most once while this instance lives.
     */
    private boolean showedStudyModeDialog = false;
    /**
     * Set by the first showEntranceExam, so later entrance exam results only rebind the header.
     */
    private boolean tabsReady = false;
    /**
     * Needs setupViewPager to have run, because courseFragment is read without a check. When study
     * mode is on and the dialog has not been shown, it opens the dialog. When it is on and the
     * dialog was already shown, nothing happens. When it is off, the study report is requested at
     * once.
     */
    final void showStudyModeDialog() {
        boolean enabled = courseFragment.isStudyModeEnabled();
        String courseIds = courseFragment.getCourseIds();
        System.out.println("mCourseIds=" + courseIds);
        // The course IDs are read before the listener is made, so dismissing the dialog sends the
        // values from when it opened.
        if (enabled) {
            if (!showedStudyModeDialog) {
                studyModeDialog = new StudyModeDialog();
                // On dismiss, the module home is loaded for the chosen courses, and then the study
                // report is requested.
                studyModeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (null != studyModeDialog) {
                            studyModeDialog.dismiss();
                        }
                        presenter.requestHomeForModule(courseId, courseIds);
                        presenter.requestStudyReport(courseId);
                    }
                });
                studyModeDialog.show(getSupportFragmentManager(), "StudyModeDialog");
                showedStudyModeDialog = true;
            }
        } else {
            // With study mode off, this is the only request made, so the share card still gets its
            // report.
            presenter.requestStudyReport(courseId);
        }
    }
     /**
      * Null until showEntranceExam runs, and it may stay null after. setupViewPager treats null as
      * no homework or mock tab, and onClick then uses the study report instead of the exam page.
      */
     private EntranceExamBean entranceExam;
    /**
     * The header is bound only for a non-null bean, but the bean is stored even when null. On the
     * first call it builds the tabs and runs initData. For example, a first bean with examineId 0
     * and hasMock true on a non-special screen adds both the homework and the mock tabs.
     */
    @Override
    public void showEntranceExam(EntranceExamBean t) {
        if (null != t) {
            // bindEntranceExam dereferences the bean, so a null result leaves the header's first
            // entry as it was.
            headerAdapter.bindEntranceExam(t);
        }
        entranceExam = t;
        // The tabs are built only after entranceExam is stored, because setupViewPager reads it to
        // choose the homework and mock tabs.
        if (!tabsReady) {
            tabsReady = true;
            setupViewPager();
            initData();
        }
    }

    /**
     * Runs on the main thread, and any NotFollowReasonEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotFollowReasonEvent(NotFollowReasonEvent event) {
        finish();
    }

    /**
     * The selected tab gets a medium sans-serif title in blue and a visible underline. An
     * unselected tab returns to normal black with the underline INVISIBLE, so its height does not
     * change. If the custom view lacks either child, the exception is printed and ignored.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        try {
            View customView = tab.getCustomView();
            // Both branches look the views up again on each call, because the tab keeps only its
            // custom view.
            if (isSelected) {
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                View tabLine = customView.findViewById(R.id.view_tab);
                tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.color_0086FF));
                tabLine.setVisibility(View.VISIBLE);
            } else {
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                View tabLine = customView.findViewById(R.id.view_tab);
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.color_black));
                tabLine.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
