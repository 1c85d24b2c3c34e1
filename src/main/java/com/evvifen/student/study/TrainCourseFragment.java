/*
 * Shows the signed-in student's training courses in a paged list with pull-to-refresh, a
 * recent-study banner, and a notice that opens when a course is tapped. It is the view side of
 * TrainCourseContract. It asks TrainListPrensenter for page 1 on resume, on refresh and on bus
 * events, and for the next page when scrolling reaches the end. The presenter answers through
 * showData, scrollTo, showLearnRecords, showNotice, showMessage or onBusinessFailed. Paging state
 * lives in mPageCurrent and mPageTotal, and isScrollLoading marks a next-page request in flight so
 * its response is merged rather than replacing the list.
 */
package com.evvifen.student.study;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.train_home.CenterNotice;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.personal.learnrecord.LearnRecord;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.event.EnterClassEvent;
import com.evvifen.student.utils.event.NotFollowReasonEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainCourseFragment extends BaseFragment implements TrainCourseContract.View, TrainCourseAdapter.OnCourseClickListener {

    public static final String TAG = TrainCourseFragment.class.getSimpleName();
    @BindView(R.id.rv_course)
    RecyclerView mRecyclerView;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mSwipView;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    @BindView(R.id.content_loading_view)
    ContentLoadingProgressBar mLoadingProgressBar;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.iv_arrow_up)
    ImageView ivArrowUp;

    @BindView(R.id.tv_recent_log_up)
    TextView tvRecentLogUp;

    @BindView(R.id.rl_recent_study_up)
    RelativeLayout rlRecentStudyUp;
    Unbinder unbinder;
    private TrainCourseAdapter adapter;
    private boolean isDataLoaded;

    private LinearLayoutManager layoutManager;
    private boolean isScrollLoading;

    /**
     * Built once with this fragment as its view; every list, page and course request in this class
     * goes through it.
     */
    private TrainCourseContract.ListPresenter presenter = new TrainListPrensenter(this);

    /**
     * Runs the next-page check on every scroll event, including tiny ones, so onScrollLoading has
     * to return early and stay cheap.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onScrollLoading();
        }
    };

    /**
     * Any EventModel whose event string equals the refresh key reloads page 1 with the swipe
     * spinner shown; other events are ignored. Errors from refresh are caught and printed rather
     * than thrown out of accept.
     */
    private void initRxBus() {
        addSubscription(RxBus.getInstance().register(EventModel.class, new Consumer<EventModel>() {
            @Override
            public void accept(EventModel eventModel) throws Exception {
                    if (TextUtils.equals(eventModel.getEvent(), "event_refresh_study_tab")) {
                        Logger.log(Logger.Level.DEBUG,"---initRxBus----TrainCourseFragment");
                        try {
                            refresh(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }
        }));
    }

    /**
     * Opens the loading dialog and asks the presenter to load courses for the given study key;
     * showNotice and showMessage later dismiss that dialog. When offline, nothing is requested and
     * only a snackbar is shown.
     */
    private void requestTrains(String keyword) {
        if (isNetCon()) {
            showLoadingDialog();
            presenter.loadCourses(keyword);
        }else{
            showSnackbar(mRecyclerView,-1,"请检查网络",null);
        }
    }


    /**
     * The try block covers calls made after onDestroyView, when the unbinder has set
     * mLoadingProgressBar to null.
     */
    private void setProgressVisible(boolean visible){
        try{
            if(visible){
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            }else{
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Labels the banner with the course title and rebinds its click listener each time, so the
     * listener captures the latest record.
     */
    private void showRecentLog(final LearnRecord learnRecord) {
        tvRecentLogUp.setText("上次学习："+learnRecord.getCourseTitle());
        rlRecentStudyUp.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // lastTime stays 0 when getLastTime is not a number, e.g. "abc", which sends a
                // logged-out user straight to the chapter.
                long lastTime = 0;
                try {
                    lastTime = Long.parseLong(learnRecord.getLastTime());
                }catch (NumberFormatException nfe){
                    nfe.printStackTrace();
                }

                // Logged-in users always open the chapter. Logged-out users open it only while
                // lastTime is below 300; at 300 or more, e.g. "450",
                // Constant.isLogin(getActivity()) is called instead of opening.
                if (Constant.isLogin()){
                    openRecentChapter(learnRecord);
                }else{
                    if (lastTime >= 300){
                        Constant.isLogin(getActivity());
                    }else{
                        openRecentChapter(learnRecord);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Tapping the loading or error view retries page 1 with the swipe spinner. The progress bar is
     * then shown until a success, a failure or an offline refresh hides it.
     */
    @Override
    protected void initLoadingView(View view) {
        try{
            mLoadingView.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    refresh(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        setProgressVisible(true);
    }

    /**
     * The scroll listener reads layoutManager, so this must run before any scrolling;
     * onViewCreated calls it after the swipe and loading views are set up.
     */
    @Override
    protected void initRecyclerView(View view) {
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new TrainCourseAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        adapter.setOnCourseClickListener(this);
    }

    @Override
    protected void initSwipeView(View view) {
        mSwipView.setColorSchemeResources(COLOR_SCHEME);
        mSwipView.setOnRefreshListener(mOnRefreshListener);
    }

    /**
     * Only a logged-in user triggers a request; for a logged-out user nothing is loaded and no
     * presenter callback follows. The parameter shadows the field, and only the field carries the
     * scroll-loading state.
     */
    @Override
    protected void loadData(int page, boolean isScrollLoading) {
        if(Constant.isLogin()) presenter.loadPage(page);
    }

    /**
     * On a failed next-page load, the footer is removed and mPageCurrent is rolled back, e.g. from
     * 3 to 2, so the next scroll asks for page 3 again. An auth error logs out before any message
     * is shown; an empty list then falls back to the network-state view.
     */
    @Override
    public void onBusinessFailed(String content, String returnCode) {
        setProgressVisible(false);
        isDataLoaded = true;
        if (isScrollLoading) {
            removeFooterView();
            isScrollLoading = false;
            mPageCurrent--;
        }

        showSwipeRefresh(false);
        if(isAuthError(returnCode)){
            logout();
            return;
        }
        if(TextUtils.isEmpty(content)) content = getString(R.string.faile_try_again_later);
        showSnackbar(mRecyclerView, -1, content, null);

        if(adapter == null || adapter.getItemCount() < 1){
            showNetWorkState(mLoadingView, mRecyclerView);
        }
    }

    /**
     * Results arrive through showData and the other view callbacks, so this does nothing.
     */
    @Override
    public void onBusinessSuccess(Object result) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_course, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * EventBus registration lasts from the first onViewCreated until here, spanning any view
     * recreation in between.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Each return to the foreground reloads page 1 without the swipe spinner, resetting the page
     * counter.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh(false);
    }

    /**
     * Loads the next page only when no next-page load is in flight, mPageCurrent is below
     * mPageTotal and the last item is on screen. For example, with 5 visible children starting at
     * position 15 and 20 items, the sum is 20, which is not less than 20. If this is page 2 of 4,
     * it then sets mPageCurrent to 3, shows the footer and requests page 3.
     */
    @Override
    protected void onScrollLoading() {
        super.onScrollLoading();
        this.mChildCount = layoutManager.getChildCount();
        this.mItemCount = layoutManager.getItemCount();
        this.mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        Logger.log(Logger.Level.DEBUG,"mPageCurrent:"+this.mPageCurrent+"--mPageTotal:"+this.mPageTotal+
                "---mChildCount:"+mChildCount+"--mFirstVisibleItemPosition:"+ mFirstVisibleItemPosition+
        "--mItemCount" + mItemCount);
        if (isScrollLoading || mPageCurrent >= mPageTotal || (mChildCount + mFirstVisibleItemPosition) < mItemCount) {
            return;
        }
        // Set before the request so further scroll events return early until showData or
        // onBusinessFailed clears it.
        isScrollLoading = true;
        int page = mPageCurrent + 1;
        try {
            mPageCurrent = page;
            adapter.setFooterVisible(true);
            loadData(mPageCurrent, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSwipeRefresh() {
        refresh(false);
    }

    /**
     * Registration is guarded because EventBus throws when the same subscriber registers twice,
     * which would otherwise happen when the view is recreated for this fragment.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initSwipeView(view);
        initLoadingView(view);
        initRecyclerView(view);
        initRxBus();
    }

    @Override
    protected void removeFooterView() {
        super.removeFooterView();
        adapter.setFooterVisible(false);
    }

    /**
     * mSwipView is null after onDestroyView, hence the check.
     */
    @Override
    protected void showSwipeRefresh(boolean show) {
        super.showSwipeRefresh(show);
        if(mSwipView != null) mSwipView.setRefreshing(show);
    }

    /**
     * Tapping a course requests its notice using that course's study key.
     */
    @Override
    public void onCourseClick(String studyKey) {
        requestTrains(studyKey);
    }

    /**
     * Closes the dialog opened by requestTrains first. An auth error then logs out without showing
     * a message, and an empty message is replaced with the default failure text.
     */
    @Override
    public void showMessage(String message, String returnCode) {
        cancelLoadingDialog(mLoadingDialog);
        if(isAuthError(returnCode)){
            logout();
            return;
        }
        if(TextUtils.isEmpty(message)){
            message = getString(R.string.faile_try_again_later);
        }
        showSnackbar(mRecyclerView, -1, message, null);
    }

    /**
     * Resets to page 1 and requests it; triggerRefresh only decides whether the swipe spinner is
     * shown, since pull-to-refresh already shows its own. When offline, the progress bar and
     * spinner are hidden and the network-state view is shown instead.
     */
    public void refresh(boolean triggerRefresh) {
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                if (triggerRefresh) showSwipeRefresh(true);
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
            } else {
                setProgressVisible(false);
                showSwipeRefresh(false);
                showNetWorkState(mLoadingView, mRecyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenter reports the total page count here, and onScrollLoading stops requesting once
     * mPageCurrent reaches it.
     */
    @Override
    public void scrollTo(int pageTotal) {
        mPageTotal = pageTotal;
    }

    /**
     * Returns true while a next-page load is pending; showData uses this to choose between merging
     * and replacing.
     */
    @Override
    public boolean canScrollMore() {
        return isScrollLoading;
    }

    /**
     * For a next-page response, the footer is removed, the list goes to setCourses and the
     * recommends go to appendRecommends. Otherwise setData replaces everything using itemTotal.
     * isScrollLoading is cleared last, after canScrollMore has been read.
     */
    @Override
    public void showData(ArrayList packList,  ArrayList recommends,int itemTotal) {
        setWaitGone(mLoadingView, mRecyclerView);
        setProgressVisible(false);
        isDataLoaded = true;
        Logger.log(Logger.Level.DEBUG,"packList.size:"+packList.size()+"---isScrollLoading:"+ canScrollMore());
        if (canScrollMore()) {
            removeFooterView();
            adapter.setCourses(packList);
            adapter.appendRecommends(recommends);
        } else {
            adapter.setData(packList,recommends,itemTotal);
        }
        showSwipeRefresh(false);
        isScrollLoading = false;
    }

    /**
     * Only the first record is shown; a null or empty list hides the banner.
     */
    @Override
    public void showLearnRecords(List recentData) {
        if(recentData == null || recentData.size() == 0) {
            rlRecentStudyUp.setVisibility(View.GONE);
            return;
        }
        rlRecentStudyUp.setVisibility(View.VISIBLE);
        showRecentLog((LearnRecord) recentData.get(0));
    }


    /**
     * Double taps are dropped by isFastDoubleClick. Builds a Chapter from the record and opens the
     * file-course screen for type "1" or the play-record screen otherwise. If the first call
     * throws, it falls back to the play-record screen.
     */
    private void openRecentChapter(LearnRecord record){
        if (!ViewUtils.isFastDoubleClick()) {
            Chapter chapter = new Chapter();
            if(Constant.isLogin()){
                chapter = new DbPresenter().queryChapter(record.getChapterId());
            }
            // only a chapter in state 3 from the local database is reused
            if(chapter == null || chapter.getState() != 3){
                chapter = new Chapter();
            }else{
                chapter.setDuration(String.valueOf(record.getTotalTime()));
            }
            chapter.setTitle(record.getChapterName());
            chapter.setId(record.getChapterId());
            chapter.setUserId(Constant.getUserId());
            chapter.setCourse_id(record.getCourseId());
            chapter.setCourseName(record.getCourseTitle());
            chapter.setImg_url(record.getImgUrl());
            chapter.setLastTime(String.valueOf(record.getLastTime()));
            chapter.setFinishRate(record.getFinishRate());
            chapter.setIsLook("0");
            chapter.setDuration(String.valueOf(record.getTotalTime()));
            // Type "4" is mapped to "1" with module id "-1", so it takes the file-course path. The
            // record itself is changed, so later reads of its module id see "-1". Type "1" keeps
            // its type, and any other type leaves the chapter's type untouched.
            String origType = record.getOrigType();
            if ("4".equals(origType)) {
                origType = "1";
                record.setModuleId("-1");
                chapter.setType("1");
            } else if("1".equals(origType)){
                chapter.setType("1");
            }

            chapter.setOrigType(origType);
            chapter.setModuleId(record.getModuleId());
            chapter.setFromLastLearn(1);

            try{
                if("1".equals(origType)){
                    IntentUtils.openTrainCheckWithFileCourse(getActivity(), record.getCourseId(), chapter,record.getFileCourseId());
                }else{
                    IntentUtils.openCoursePlayRecord(getActivity(), record.getCourseId(), origType, true, chapter);
                }
            }catch (Exception e){
                IntentUtils.openCoursePlayRecord(getActivity(), record.getCourseId(), origType, true, chapter);
            }
        }
    }


    /**
     * Dismisses the dialog from requestTrains. When the check flag is set, the special and
     * exercise booleans are passed as "1" or "0" to the train home. Otherwise the notice screen
     * opens with the train name, or "" when the notice has no train.
     */
    @Override
    public void showNotice(CenterNotice centerNotice, String trainId) {
        cancelLoadingDialog(mLoadingDialog);
        if(centerNotice.isCheckFlag()){
            String isSpecial = centerNotice.isSpecail()?"1":"0";
            String doExams = centerNotice.isDoExercises()?"1":"0";

            IntentUtils.openTrainHomeSpecial(getContext(), trainId,isSpecial,doExams);
        }else{
            CenterNotice.Train train = centerNotice.getTrain();
            String trainName= train != null ? train.getName() :"";

            IntentUtils.openCenterNotice(getActivity(),centerNotice.isUserMessage(),centerNotice.isWejobData(),trainId,trainName);
        }
    }


    /**
     * Runs on the main thread, and an event with no first value is ignored. Otherwise the list
     * reloads with the spinner, and the train home opens for the first value with the second and
     * third as sync types.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterClassEvent(EnterClassEvent event) {
        if (event == null || TextUtils.isEmpty(event.getFirst())) return;
        String mobileSyncType = event.getSecond();
        String syncType = event.getThird();
        refresh(true);
        IntentUtils.openTrainHomeSpecial(getActivity(), event.getFirst(), mobileSyncType,syncType);
    }
    /**
     * Any such event reloads page 1 with the spinner; its content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotFollowReason(NotFollowReasonEvent event) {
        refresh(true);
    }

}
