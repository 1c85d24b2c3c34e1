/*
 * Shows the paged list of wrongly answered questions for one training section, with an "all" tab,
 * a second tab, a class-type filter and a switch that turns automatic removal of correctly
 * answered questions on or off. onCreateView binds the views, registers with EventBus and reads
 * the launching activity's intent, which also wires the adapter; initData then resets to page 1
 * and asks CDListPresenter2 for the list, the switch state and the tab counts. The presenter
 * answers through the View callbacks: onExerciseLoaded replaces or appends rows, setHasNextPage
 * gates scroll paging, and setSwitchChecked and showTabCounts update the header. Tapping a row
 * opens CDTrainExerciseActivity2 with the same filters, and either refresh event reloads from page
 * 1.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineInfoDB;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExerciseData;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.MyRecycleView;
import com.evvifen.student.personal.feedback.FeedBack;
import com.evvifen.student.personal.feedback.FeedBackContract;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.event.CDCorrectRefreshEvent;
import com.evvifen.student.utils.event.CDListRefreshEvent;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 纠错fragment
 */

public class CDCorrectFragment extends BaseFragment implements CDListContract2.View, CDListAdapter2.SingleItemClickListener {
    private static final String COLUMN_COUNT = "column-count";
    /**
     * Page name passed to MobclickAgent in onResume and onPause, so the start and end events of
     * this screen pair up.
     */
    private static final String TAG = CDCorrectFragment.class.getSimpleName();
    @BindView(R.id.rv_exam)
    MyRecycleView rvExam;
    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.ll_today)
    LinearLayout llToday;
    @BindView(R.id.settings_pull)
    SwitchCompat swConfig;
    @BindView(R.id.tv_text1)
    TextView tvText1;
    @BindView(R.id.tv_text2)
    TextView tvText2;

    /**
     * Found by id in onCreateView rather than bound; made visible on a business failure and hidden
     * again as soon as a non-null list arrives.
     */
    private RelativeLayout emptyCouponLayout;
    private ImageView emptyImage;
    Unbinder unbinder;
    private int currentPage = 1;
    private List<FeedBack.DataEntity> dataList = new ArrayList<>();

    private FeedBackContract.FeedListPresenter feedPresenter;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    private CDListAdapter2 adapter;
    /**
     * Overwritten with sectionId in readIntent, so this and sectionId hold the same value
     * afterwards and onItemClick sends it as "examId".
     */
    private String examId = "";//
    private String sectionId = "";//
    private String trainId = "";//
    private String courseName = "";//
    private String version = "";//
    private String chapterId = "";
    private boolean isRedo;
    private int useTime;//耗时

    /**
     * Response of the last page-1 load; later pages are appended into its question list, so paging
     * needs a page-1 load to have filled it first.
     */
    ExerciseData exerciseData;
    /**
     * Built at field initialisation with this fragment as its View, so it exists before
     * onCreateView issues the first requests.
     */
    private CDListPresenter2 presenter = new CDListPresenter2(this);

    /**
     * "0" selects the all tab and "1" the second tab; sent with every list request and passed on
     * to the exercise screen.
     */
    private String mType = "0";
    /**
     * "1" when setClassType(true) was last called, "0" when setClassType(false) was; starts at
     * "1".
     */
    private String mClassType = "1";
    /**
     * Set only by the presenter through setHasNextPage; while false, onScrollLoading never asks
     * for another page.
     */
    private boolean hasNextPage = false;

    /**
     * Besides reading extras, sets up the list and the switch listener, so it touches rvExam and
     * swConfig and must run after ButterKnife.bind.
     */
    private void readIntent() {
        Intent intent = getActivity().getIntent();
        examId = intent.getStringExtra("examId");
        trainId = intent.getStringExtra("trainId");
        isRedo = intent.getBooleanExtra("isRedo", true);
        useTime = intent.getIntExtra("useTime", 0);
        version = intent.getStringExtra("version");
        sectionId = intent.getStringExtra("sectionId");
        chapterId = intent.getStringExtra("chapterId");
        courseName = intent.getStringExtra("courseName");
        // From here on the section id is the only identifier used for examId, replacing the
        // "examId" extra read above.
        examId = sectionId;

        int questionCount = 0;
        // An empty or null section id leaves the count at 0; otherwise Integer.parseInt throws
        // NumberFormatException unless it is a plain integer string.
        if (!TextUtils.isEmpty(examId)) {
            questionCount = Integer.parseInt(examId);
        }
        adapter = new CDListAdapter2(getActivity(), questionCount);

        layoutManager = new LinearLayoutManager(getActivity());
        rvExam.setLayoutManager(layoutManager);
        rvExam.setAdapter(adapter);
        rvExam.addOnScrollListener(mRecyclerScrollListener);
        adapter.setSingleItemClickListener(this);

        // A click has already flipped the switch when this runs, so isChecked gives the new state:
        // turning it on sends "1" and turning it off sends "2".
        swConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                boolean checked = swConfig.isChecked();
                if (presenter != null) {
                    //自动移除答对试题  1-是     2-否
                    String type = checked ? "1" : "2";
                    presenter.switchAutoRemove(type, trainId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Arguments carry COLUMN_COUNT = 1; the fragment takes its ids from the activity intent, not
     * from these arguments.
     */
    public static CDCorrectFragment newInstance() {
        CDCorrectFragment fragment = new CDCorrectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(COLUMN_COUNT, 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without a network it shows the network state and sends nothing; otherwise it issues three
     * independent requests whose answers arrive through the View callbacks.
     */
    @Override
    protected void initData() {
        boolean networkAvailable = CheckUtils.isNetworkAvailable(getActivity());
        if (!networkAvailable) {
            showNetWorkState(loadingView, rvExam);
            return;
        }
        // Resetting to 1 makes onExerciseLoaded replace the list instead of appending, which is
        // why every tab change, filter change and refresh goes through here.
        mPageCurrent = 1;
        presenter.loadWrongList(sectionId, version, trainId, mPageCurrent, mType, mClassType);
        presenter.loadSwitchConfig(trainId);
        presenter.loadWrongCount(trainId, mClassType);
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    boolean networkAvailable = CheckUtils.isNetworkAvailable(getActivity());
                    // Retrying stays idle while the network is still unavailable, so repeated taps
                    // do not reach showNetWorkState again.
                    if (networkAvailable) {
                        initData();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View view) {

    }

    @Override
    protected void initSwipeView(View view) {
        // Runs after initData in onCreateView; onExerciseLoaded and onBusinessFailed both call
        // setRefreshing on this field.
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefresh.setColorSchemeResources(COLOR_SCHEME);
        swipeRefresh.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    public void onError(String message, String code) {

    }

    /**
     * Stops the pull-to-refresh spinner and shows the empty layout; the rows already in the
     * adapter are left as they were.
     */
    @Override
    public void onBusinessFailed(String msg, String errCode) {
        swipeRefresh.setRefreshing(false);
        emptyCouponLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onSubmitSuccess(int stateCode, String msg) {

    }

    @Override
    public void onSubmitFailed(String msg, String errCode) {

    }

    @Override
    public void onCollectError(String errCode, String msg) {

    }

    @Override
    public void onResultReady(String url) {

    }

    @Override
    public void onLoadFailed(String msg, String errCode) {

    }

    @Override
    public void onResetRequested() {

    }

    @Override
    public void onLoading(boolean isLoading) {

    }

    @Override
    public void onSaveFailed(String msg, String errCode) {

    }

    /**
     * Flips the switch in code; setChecked does not fire the OnClickListener set in readIntent, so
     * no switchAutoRemove request is sent.
     */
    @Override
    public void toggleSwitch() {
        if (swConfig.isChecked()) {
            swConfig.setChecked(false);
        } else {
            swConfig.setChecked(true);
        }
    }

    /**
     * Counts are inserted into fixed labels, e.g. allCount "12" and highFrequencyCount "3" give
     * "全部错题(12)" and "高频错题(3)".
     */
    @Override
    public void showTabCounts(String allCount, String highFrequencyCount) {
        //"全部错题" "高频错题"
        tvText1.setText("全部错题(" + allCount + ")");
        tvText2.setText("高频错题(" + highFrequencyCount + ")");
    }

    /**
     * Stored for onScrollLoading; the value is also printed to standard output.
     */
    @Override
    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
        System.out.println("QBANK--------mHasNextPage-" + this.hasNextPage);
    }

    /**
     * Passes the tapped position with the current mType and mClassType, so the exercise screen
     * opens the same filtered list at that row; "fromCorrect" marks the launch as coming from this
     * list.
     */
    @Override
    public void onItemClick(int pos) {
        //CDListAdapter2.SingleItemClickListener 回调
        Intent intent = new Intent(getActivity(), CDTrainExerciseActivity2.class);
        intent.putExtra("examId", examId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("permission", "");
        intent.putExtra("trainId", trainId);
        intent.putExtra("isTask", "");
        intent.putExtra("exam_type", "");
        intent.putExtra("isRedo", isRedo);
        intent.putExtra("version", version);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("pos", pos);
        intent.putExtra("fromCorrect", true);
        intent.putExtra("mType", mType);
        intent.putExtra("mClassType", mClassType);
        startActivity(intent);
    }

    /**
     * Both tabs swap the blue and grey backgrounds and the white and dark text colours, set mType,
     * and reload from page 1 through initData.
     */
    @OnClick({R.id.ll_all, R.id.ll_today})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_all:
                mType = "0";
                llAll.setBackgroundResource(R.drawable.cd_drawable_blue);
                llToday.setBackgroundResource(R.drawable.cd_drawable_grey);
                tvText1.setTextColor(Color.parseColor("#ffffff"));
                tvText2.setTextColor(Color.parseColor("#3f3f3f"));
                initData();
                break;
            case R.id.ll_today:
                mType = "1";
                llAll.setBackgroundResource(R.drawable.cd_drawable_grey);
                llToday.setBackgroundResource(R.drawable.cd_drawable_blue);
                tvText1.setTextColor(Color.parseColor("#3f3f3f"));
                tvText2.setTextColor(Color.parseColor("#ffffff"));
                initData();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Order matters: views are bound before readIntent uses rvExam and swConfig, and initData runs
     * before initSwipeView assigns swipeRefresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.cd_correct_fragment, container, false);
        unbinder = ButterKnife.bind(this, layout);
        // The isRegistered check keeps a second onCreateView on the same instance from registering
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        emptyCouponLayout = (RelativeLayout) layout.findViewById(R.id.rl_empty_coupon);
        readIntent();
        initLoadingView(layout);
        initData();
        initSwipeView(layout);
        return layout;
    }

    /**
     * Clears the bound view fields through the unbinder and stops event delivery, so no refresh
     * event reaches this fragment while it has no views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onScrollLoading() {
        // Loads the next page once the last item is on screen: with 6 children visible from
        // position 14 in 20 items, 6 + 14 >= 20 and page mPageCurrent + 1 is requested.
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        //如果没有正在加载更多并且有下一页，且已滚动到底部
        if (!mLoading && hasNextPage && (mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
            // Set before the request so further scroll callbacks do not request the same page
            // again; onExerciseLoaded clears it.
            mLoading = true;
            try {
                mPageCurrent++;
                presenter.loadWrongList(sectionId, version, trainId, mPageCurrent, mType, mClassType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSwipeRefresh() {
        initData();
    }

    /**
     * true gives class type "1" and false gives "0"; either way the list reloads from page 1 with
     * the new filter.
     */
    public void setClassType(boolean showJingxi) {
        if (showJingxi) {
            mClassType = "1";
        } else {
            mClassType = "0";
        }
        initData();
    }

    /**
     * Only status 1 turns the switch on; any other value, including 2, turns it off.
     */
    @Override
    public void setSwitchChecked(int status) {
        if (status == 1) {
            //自动移除答对试题  1-是     2-否
            swConfig.setChecked(true);
        } else {
            swConfig.setChecked(false);
        }
    }

    /**
     * The first call creates a centred image and adds it as the last child of the given
     * FrameLayout; later calls only make that same image visible, so the view argument is then
     * ignored.
     */
    private void showEmptyImage(FrameLayout view) {
        if (emptyImage == null) {
            emptyImage = new ImageView(getContext());
            emptyImage.setImageResource(R.drawable.ic_empty_bear_120dp);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            emptyImage.setLayoutParams(lp);
            view.addView(emptyImage, view.getChildCount());
        } else {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the adapter's loading flag only when it is set.
     */
    @Override
    protected void removeFooterView() {
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    /**
     * A null response changes no rows, but the spinner, the wait view and mLoading are still
     * reset; any exception is printed and swallowed.
     */
    @Override
    public void onExerciseLoaded(ExerciseData data, ExamineInfoDB start_time) {
        try {
            if (data != null) {
                emptyCouponLayout.setVisibility(View.GONE);
                // Page 1 replaces the rows and keeps the whole response in exerciseData for later
                // appends.
                if (mPageCurrent == 1) {//刷新
                    exerciseData = data;
                    adapter.setData(data.getQuestion().getData());
                } else {//翻页
                    // Later pages are added to the end of exerciseData's own question list, which
                    // is then handed back to the adapter; a second page of 10 after a first of 10
                    // gives 20 rows.
                    List<DataBean> data1 = exerciseData.getQuestion().getData();
                    data1.addAll(data.getQuestion().getData());
                    adapter.setData(data1);
                }
            }
            swipeRefresh.setRefreshing(false);
            setWaitGone(loadingView, rvExam);
            mLoading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onCorrectErrCheck(CorrectErrCountBean data, String id, int exerciseSize) {

    }


    /**
     * Delivered on the main thread; reloads every list request and count from page 1 with the
     * current filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCDListRefreshEvent(CDListRefreshEvent event) {
        try {
            System.out.println("QBANK--------onCDListRefreshEvent2-");
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handled the same way as CDListRefreshEvent: a full reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCDCorrectRefreshEvent(CDCorrectRefreshEvent event) {
        try {
            System.out.println("QBANK--------onCDCorrectRefreshEvent-");
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
