/*
 * Shows a paged list of the user's collected questions under two tabs, all and today's, with a
 * presenter doing the loading and calling back into this view. When the view is created, it binds
 * widgets, registers on EventBus and reads launch extras from the host activity's intent. It then
 * builds the adapter and requests page 1 plus the tab counts. onExerciseLoaded replaces or appends
 * list items, showTabCounts fills the tab labels, and setHasNextPage gates scroll paging. Tab
 * clicks, swipe refresh, the loading-view retry, setClassType and both bus events all rerun
 * initData, which restarts at page 1. An item click opens CDTrainExerciseActivity2 with the same
 * ids plus the current tab and class type.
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
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.event.CDCollectRefreshEvent;
import com.evvifen.student.utils.event.CDListRefreshEvent;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view and as the adapter's item click listener; many contract callbacks
 * are left empty and do nothing.
 */
public class CDCollectFragment extends BaseFragment implements CDListContract2.View, CDListAdapter2.SingleItemClickListener {

    private static final String TAG = CDCollectFragment.class.getSimpleName();
    @BindView(R.id.rv_exam)
    MyRecycleView rvExam;
    /**
     * Looked up by id rather than bound, so it is not cleared on unbind; it is shown on business
     * failure and hidden whenever non-null data arrives.
     */
    private RelativeLayout emptyCouponLayout;
    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.ll_today)
    LinearLayout llToday;
    @BindView(R.id.tv_text1)
    TextView tvText1;
    @BindView(R.id.tv_text2)
    TextView tvText2;


    private int pageNumber = 1;
    private String examId="";
    /**
     * Built at field initialization with this fragment as its view, so it exists before
     * onCreateView runs.
     */
    private CDListPresenter2 presenter = new CDListPresenter2(this);
    private CDListAdapter2 adapter;
    Unbinder unbinder;
    private int useTime;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingView loadingView;
    private ImageView emptyImageView;
    ExerciseData exerciseData;

    private String sectionId = ""; //传给接口的 id
    private String version = "";

    private String trainId="";

    private String chapterId = "";
    private String courseName="";
    private String collectType="0";//收藏类型：0全部收藏，1今日收藏
    private String classType="1";//试题类型，默认1，见setClassType
    /**
     * Defaults to true when the launching intent carries no "isRedo" extra.
     */
    private boolean isRedo;
    private LinearLayoutManager layoutManager;
    /**
     * Starts false, so scrolling cannot request page 2 until the presenter has reported that more
     * pages exist.
     */
    private boolean hasNextPage=false;
    private static final String ARG_COLUMN_COUNT = "column-count";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.cd_collect_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // EventBus rejects registering the same subscriber twice, so the check keeps a recreated
        // view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        emptyCouponLayout = (RelativeLayout) view.findViewById(R.id.rl_empty_coupon);
        // Order matters: initData reads the ids that initIntentAndList copies from the intent, and
        // its offline branch needs loadingView from initLoadingView.
        initIntentAndList();
        initLoadingView(view);
        initData();
        initSwipeView(view);

        return view;
    }


    /**
     * 初始化数据源与list
     */
    private void initIntentAndList() {
        Intent intent = getActivity().getIntent();
        examId = intent.getStringExtra("examId");
        trainId = intent.getStringExtra("trainId");
        isRedo = intent.getBooleanExtra("isRedo", true);
        useTime = intent.getIntExtra("useTime", 0);
        version = intent.getStringExtra("version");
        sectionId = intent.getStringExtra("sectionId");
        chapterId = intent.getStringExtra("chapterId");
        courseName = intent.getStringExtra("courseName");
        // examId ends up equal to sectionId, so the "examId" extra read above has no lasting
        // effect.
        examId = sectionId;

        // A null or empty examId gives 0, and "42" gives 42; a non-numeric id makes
        // Integer.parseInt throw NumberFormatException.
        adapter = new CDListAdapter2(getActivity(), !TextUtils.isEmpty(examId)?Integer.parseInt(examId):0);
        layoutManager = new LinearLayoutManager(getActivity());
        rvExam.setLayoutManager(layoutManager);
        rvExam.setAdapter(adapter);
        rvExam.addOnScrollListener(mRecyclerScrollListener);
        adapter.setSingleItemClickListener(this);
    }

    /**
     * The column-count argument set here is not read anywhere in this class.
     */
    public static CDCollectFragment newInstance3() {
        CDCollectFragment fragment = new CDCollectFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so analytics time the page under the class's simple
        // name.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void initLoadingView(View main_content) {
        loadingView = (LoadingView) main_content.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Retry only reloads when the network is back; otherwise the tap has no effect
                    // beyond being tracked.
                    if (CheckUtils.isNetworkAvailable(getActivity())) {
                        initData();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initSwipeView(View main_content) {
        swipeRefreshLayout = (SwipeRefreshLayout) main_content.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void initData() {
        // When offline, no request is sent and mPageCurrent keeps its value, so the list shown
        // stays as it was.
        if (!CheckUtils.isNetworkAvailable(getActivity())) {
            showNetWorkState(loadingView, rvExam);
            return;
        }

        // Resetting to page 1 makes onExerciseLoaded replace the list instead of appending to it.
        mPageCurrent = 1;
        presenter.loadCollectList(
                sectionId,
                version,
                trainId,
                mPageCurrent,
                collectType,
                classType);
        // The counts come back through showTabCounts and use only trainId and classType, so they
        // do not depend on the selected tab.
        presenter.loadCollectCount(trainId,classType);

    }

    @Override
    protected void initRecyclerView(View main_content) {
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        // Only stops the spinner and shows the empty layout; items already in the adapter are left
        // in place.
        swipeRefreshLayout.setRefreshing(false);
        emptyCouponLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void toggleSwitch() {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onLoading(boolean isRefreshing) {

    }

    /**
     * Each tab sets collectType, swaps the blue and grey backgrounds and the white and dark text,
     * then reloads from page 1; tapping today gives collectType "1" with today highlighted.
     */
    @OnClick({R.id.ll_all, R.id.ll_today})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_all:
                collectType = "0";
                llAll.setBackgroundResource(R.drawable.cd_drawable_blue);
                llToday.setBackgroundResource(R.drawable.cd_drawable_grey);
                tvText1.setTextColor(Color.parseColor("#ffffff"));
                tvText2.setTextColor(Color.parseColor("#3f3f3f"));
                initData();
                break;
            case R.id.ll_today:
                collectType = "1";
                llAll.setBackgroundResource(R.drawable.cd_drawable_grey);
                llToday.setBackgroundResource(R.drawable.cd_drawable_blue);
                tvText1.setTextColor(Color.parseColor("#3f3f3f"));
                tvText2.setTextColor(Color.parseColor("#ffffff"));
                initData();
                break;

        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops bus events from calling initData after the bound views have
        // been cleared.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onError(String msg, String code) {
    }

    @Override
    public void onResultReady(String message) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onSubmitSuccess(int position, String status) {
    }

    @Override
    public void onResetRequested() {

    }

    @Override
    public void setSwitchChecked(int dataCounts) {

    }

    @Override
    protected void onScrollLoading() {
        // A page is requested when the visible rows reach the end; with 5 visible rows, the first
        // at index 15, and 20 items, 5 + 15 >= 20 triggers the load.
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // mLoading blocks duplicate page requests until onExerciseLoaded clears it. hasNextPage
        // comes from setHasNextPage.
        if (!mLoading && hasNextPage) {
            if ((mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
                mLoading = true;
                try {
                    // The page number is advanced before the request, so onExerciseLoaded sees a
                    // value above 1 and appends instead of replacing.
                    mPageCurrent++;
                    presenter.loadCollectList(
                            sectionId,
                            version,
                            trainId,
                            mPageCurrent,
                            collectType,
                            classType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onLoadFailed(String msg, String code) {
    }

    /**
     * Creates the image lazily on the first call and adds it centered as the last child, so it
     * draws on top; later calls only make it visible again.
     */
    private void showEmptyImage(FrameLayout parent) {
        if (null == emptyImageView) {
            emptyImageView = new ImageView(getContext());
            emptyImageView.setImageResource(R.drawable.ic_empty_bear_120dp);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            emptyImageView.setLayoutParams(params);
            parent.addView(emptyImageView, parent.getChildCount());
        } else {
            emptyImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCorrectErrCheck(CorrectErrCountBean correctErrCountBean, String correctTipResult, int errorCount) {

    }

    @Override
    public void onSubmitFailed(String msg, String code) {

    }

    @Override
    public void onCollectError(String type, String message) {

    }

    @Override
    public void onSaveFailed(String msg, String code) {

    }

    @Override
    protected void onSwipeRefresh() {
        initData();
    }

    @Override
    protected void removeFooterView() {
        // Clears the adapter's loading flag only when it is set.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    public void showTabCounts(String allCount, String todayCount) {
        // The counts are placed in parentheses after each label, for example 全部收藏(12).
        tvText1.setText("全部收藏(" + allCount + ")");
        tvText2.setText("今日收藏(" + todayCount + ")");
    }

    @Override
    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage=hasNextPage;
        System.out.println("DEMO--------mHasNextPage-" + hasNextPage);
    }

    @Override
    public void onItemClick(int position) {
        // Passes the tapped index as "pos" and the current tab and class type as "mType" and
        // "mClassType", alongside the ids this screen was launched with; "fromCorrect" is false.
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
        intent.putExtra("pos", position);
        intent.putExtra("fromCorrect", false);

        intent.putExtra("mType", collectType);
        intent.putExtra("mClassType", classType);
        startActivity(intent);
    }

    /**
     * VIP selects class type "1" and anyone else "0"; the change takes effect at once through a
     * reload from page 1.
     */
    public void setClassType(boolean isVip) {
        if(isVip){
            classType = "1";
        }else{
            classType = "0";
        }
        initData();

    }



    @Override
    public void onExerciseLoaded(ExerciseData data, ExamineInfoDB dataInfo) {
        try {
            // For null data, the empty layout keeps its state, but the spinner and the paging lock
            // are still cleared below.
            if (null != data) {
                emptyCouponLayout.setVisibility(View.GONE);
                // Page 1 keeps data as the accumulator. Later pages add to that same list in
                // place, so 10 items and then 10 more become 20 in the adapter.
                if (mPageCurrent == 1) {
                    exerciseData = data;
                    adapter.setData(data.getQuestion().getData());
                } else {
                    List<DataBean> data1 = exerciseData.getQuestion().getData();
                    data1.addAll(data.getQuestion().getData());
                    adapter.setData(data1);
                }
            }
            swipeRefreshLayout.setRefreshing(false);
            setWaitGone(loadingView, rvExam);

            // This is cleared last so the next scroll can page. An exception above, such as a null
            // question, is caught and printed, and skips this step.
            mLoading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新列表
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCDListRefreshEvent(CDListRefreshEvent event) {
        try {
            System.out.println("DEMO--------onCDListRefreshEvent1-");
            // Posted on the main thread and reloads from page 1, the same as a swipe refresh.
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 更新集合
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCDCollectRefreshEvent(CDCollectRefreshEvent event) {
        try {
            System.out.println("DEMO--------onCDCollectRefreshEvent-");
            // Reloads from page 1 as well, so the list and tab counts reflect the new collection
            // state.
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
