/*
 * Shows a course's training items in a pull-to-refresh list and turns taps on them into screens
 * for playing, ranking or reading a story. The course id goes into the arguments bundle in
 * newInstance and is read back in onCreate, before onViewCreated builds the swipe layout, list and
 * loading view and calls initData. initData asks the presenter for data, and results come back
 * through the view callbacks such as onBusinessSuccess, onBusinessFailed, showStories,
 * showCurrentItem and showError. Paging state lives in the inherited mPageCurrent and mLoading
 * fields, and the empty screen appears only when the items, the current item and the story list
 * are all absent.
 */
package com.evvifen.student.course.train_home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class TrainCourseNewFragment extends BaseFragment implements TrainContract.IHomeListView, TrainNewAdapter.OnItemClickListener {

    /**
     * Built with this fragment as its view when the field is initialised, so it exists before any
     * lifecycle method runs.
     */
    private final TrainContract.ICoursePresenter presenter = new CoursePresenter(this);

    /**
     * Read from the "course_id_key" argument in onCreate and null if the fragment has no
     * arguments; it is passed on to the play screens opened from here.
     */
    private String courseId;

    private LoadingView loadingView;
    protected RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TrainNewAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TrainContract.UpdateCommunication communication;
    private View emptyView;
    /**
     * Kept so that onBusinessSuccess can tell whether anything besides the item list has content;
     * a non-null current item keeps the empty screen away.
     */
    private ITrainItem currentItem;
    /**
     * Holds the whole story list for the same empty check, although only its first entry is shown.
     */
    private ArrayList<TrainStoryData> storyList;

    /**
     * Returns true when isAuthError accepts the code, and then finishes the host activity with
     * result code 272. If the fragment is detached, the finish is skipped but true is still
     * returned, so callers stop handling the error either way.
     */
    private boolean checkAuthError(String code) {
        if (isAuthError(code)) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(272);
                activity.finish();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The id goes into the arguments bundle, not a field, so Android keeps it when it recreates
     * the fragment; onCreate reads it back under the same key.
     */
    public static TrainCourseNewFragment newInstance(String courseId) {
        Bundle args = new Bundle();
        TrainCourseNewFragment fragment = new TrainCourseNewFragment();
        args.putString("course_id_key", courseId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Codes 30, 40 and 60 each pick a toast string. Any other code leaves msgId at 0 and opens the
     * play screen with the given status and no chapter: for example, 40 shows the timeout text,
     * while 50 opens the player.
     */
    private void handleStatusCode(int code, String status) {
        int msgId = 0;
        switch (code) {
            case 30:
                msgId = R.string.train_module_disable;
                break;
            case 40:
                msgId = R.string.train_timeout;
                break;
            case 60:
                msgId = R.string.train_not_start;
                break;
        }
        if (msgId == 0) {
            IntentUtils.openTrainPlay((Activity) getActivity(), courseId, status, (Chapter) null, (String) null);
        } else {
            showToast(-1, getString(msgId));
        }
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Starts a first-page load: it resets the page to 1, clears the loading flag and shows the
     * spinner before asking for data. Offline, the loading view shows the network state instead
     * and no request is made.
     */
    @Override
    protected void initData() {
        if (isNetCon()) {
            mPageCurrent = 1;
            mLoading = false;
            showSwipeRefresh(true);
            loadData(mPageCurrent, false);
        } else {
            showNetWorkState(loadingView, recyclerView);
        }
    }

    @Override
    protected void initLoadingView(View parent) {
        loadingView = (LoadingView) parent.findViewById(R.id.LoadingView);
        // Tapping the loading view retries the whole first-page load.
        loadingView.setClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initRecyclerView(View parent) {
        recyclerView = (RecyclerView) parent.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
        adapter = new TrainNewAdapter(getContext(), isLiveMode());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);


        final int dividerHeight = ViewUtils.dpToPx(getContext(), 15.0F);
        // Offsets are worked out again for each child on every layout, so when rows are added the
        // old last row loses its bottom gap and the new last row gains it.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // only the last item gets bottom spacing
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.top = 0;
                    outRect.bottom = outRect.top + dividerHeight;
                } else {
                    outRect.top = 0;
                    outRect.bottom = 0;
                }

            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

            }
        });
    }

    @Override
    protected void initSwipeView(View parent) {
        swipeRefreshLayout = (SwipeRefreshLayout) parent.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    /**
     * Neither argument is used. Live mode calls refreshCourse and the default mode calls
     * loadMoreCourse; the current page can still be read through getPageCount.
     */
    @Override
    protected void loadData(final int page, boolean bF) {
        if (isLiveMode()) {
            presenter.refreshCourse();
            System.out.println("lwby------getLiveList---");
        } else {
            presenter.loadMoreCourse();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements UpdateCommunication is told about refreshes; otherwise
        // communication stays null and onSwipeRefresh skips it.
        if (context instanceof TrainContract.UpdateCommunication) {
            communication = (TrainContract.UpdateCommunication) context;
        }
    }

    /**
     * When mLoading is true a load-more was running, so the footer is removed and the page is
     * stepped back; otherwise the network-state view replaces the list. The spinner then stops,
     * and after that either an auth error finishes the activity or a snackbar shows the message,
     * with a generic string used when msg is empty.
     */
    @Override
    public void onBusinessFailed(String msg, String code) {
        if (canScrollMore()) {
            mLoading = false;
            removeFooterView();
            // A failed load of page 3 leaves mPageCurrent at 2, so the same page is asked for
            // again; a failure on page 1 leaves it at 1.
            if (mPageCurrent > 1) {
                mPageCurrent--;
            }
        } else {
            showNetWorkState(loadingView, recyclerView);
        }
        showSwipeRefresh(false);
        if (checkAuthError(code)) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.faile_try_again_later);
        }
        showSnackbar(swipeRefreshLayout, -1, msg, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getString("course_id_key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }


    /**
     * Casts the host to TrainHomeActivity, so the menu opens only when that activity is the host.
     */
    @Override
    public void onMoreClick() {
        ((TrainHomeActivity)getActivity()).showMoreMenu();
    }

    @Override
    protected void onSwipeRefresh() {
        // A swipe made while a load-more is running is dropped and its spinner is hidden at once,
        // which keeps a refresh from starting alongside that load.
        if (mLoading) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The host is told before the reload starts.
        if (communication != null) {
            communication.onUpdate();
        }
        initData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.transparent);
        // The swipe layout, list and loading view must exist before initData, which calls
        // showSwipeRefresh and may show the network state on the loading view.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initData();
    }

    @Override
    protected void removeFooterView() {
        adapter.setLoading(false);
    }

    @Override
    protected void showFooterView() {
        adapter.setLoading(true);
    }

    @Override
    protected void showSwipeRefresh(boolean isRefresh) {
        swipeRefreshLayout.setRefreshing(isRefresh);
    }

    /**
     * Unlike initData, this leaves mLoading and the spinner alone and does nothing when offline.
     */
    public void refreshData() {
        if (isNetCon()) {
            mPageCurrent = 1;
            loadData(mPageCurrent, false);
        }
    }

    protected TrainContract.ICoursePresenter getPresenter() {
        return presenter;
    }

    public TrainNewAdapter getAdapter() {
        return adapter;
    }

    /**
     * Always false here, so the live branches in loadData, the adapter and the empty screen take
     * effect only where this is overridden.
     */
    protected boolean isLiveMode() {
        return false;
    }


    /**
     * When mLoading is true the result answers a load-more, so the footer is removed; otherwise it
     * answers a refresh and the spinner stops. Page 1 replaces the adapter's list with items,
     * while later pages only call notifyDataSetChanged and do not hand items to the adapter.
     */
    @Override
    public void onBusinessSuccess(ArrayList<ITrainItem> items) {
        if (canScrollMore()) {
            removeFooterView();
            mLoading = false;
        } else {
            showSwipeRefresh(false);
        }
        // The loading view is swapped for the list only while it is still showing.
        if (loadingView.getVisibility() == View.VISIBLE) {
            setWaitGone(loadingView, recyclerView);
        }
        // The empty screen is chosen only when all three sources are empty; for example, an empty
        // item list with a current item set still shows the list. The live-mode flag picks the
        // drawable and the text.
        if ((items == null || items.size() <= 0) && currentItem == null && (storyList == null || storyList.size() <= 0)) {
            adapter.notifyDataSetChanged();
            if (getActivity() != null) {
                emptyView = ((BaseCompatActivity) getActivity()).showEmptyDataFull((ViewGroup) getView(), emptyView,
                        isLiveMode() ? R.drawable.ic_train_live_empty_62dp : R.drawable.ic_train_course_empty_53dp,
                        isLiveMode() ? R.string.empty_train_live : R.string.empty_train_course, 0);
            }
            return;
        }
        if (mPageCurrent == 1) {
            adapter.setList(items);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Once real data arrives, an empty view that is still showing is removed.
        if (emptyView != null && emptyView.isShown() && getActivity() != null) {
            ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
        }
    }

    @Override
    public void showLoading(boolean isLoading) {

    }

    @Override
    public void showLoadingMessage(boolean byLessonId, String liveId) {
        // Only dismisses the loading dialog; both arguments are ignored.
        cancelLoadingDialog(mLoadingDialog);
    }

    @Override
    public void showLoadMore(boolean isShow) {

    }

    /**
     * Null or empty input clears the story in the adapter; otherwise only the first story is
     * shown.
     */
    @Override
    public void showStories(ArrayList<TrainStoryData> stories) {
        storyList = stories;
        if (stories == null || stories.size() == 0) {
            adapter.setStoryData(null);
        } else {
            TrainStoryData storyData = stories.get(0);
            adapter.setStoryData(storyData);
        }

    }

    @Override
    public void showStages(ArrayList<StageBean> stages) {

    }

    /**
     * Handles auth errors and messages the same way onBusinessFailed does, but leaves paging and
     * the spinner as they are.
     */
    @Override
    public void showError(String msg, String code) {
        cancelLoadingDialog(mLoadingDialog);
        if (checkAuthError(code)) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.faile_try_again_later);
        }
        showSnackbar(swipeRefreshLayout, -1, msg, null);
    }

    @Override
    public void scrollTo(int pageTotal) {
        mPageTotal = pageTotal;
    }

    /**
     * The item is cast to TrainVideo. Lesson type 2 opens the rank screen with exam data, type 3
     * only shows a notice, and any other type builds a Chapter and opens the player.
     */
    @Override
    public void onLearnClick(ITrainItem item) {
        TrainVideo trainVideo = (TrainVideo) item;
        if (trainVideo.getLessonType()==2){
            Intent intent = new Intent(getActivity(), TrainRankActivity.class);
            // Ids and the name are joined to an empty string, so they travel as String extras.
            intent.putExtra("examId", ""+trainVideo.getExam_id());
            intent.putExtra("exam_type", trainVideo.getExam_type());
            intent.putExtra("isTask", 1);
            intent.putExtra("courseName", ""+trainVideo.getName());
            intent.putExtra("trainId", ""+trainVideo.getLessonId());
            getActivity().startActivity(intent);
            return;
        }
        if (trainVideo.getLessonType()==3){
            CtoApplication.getInstance().showToastRes(R.string.introductions_notice);
            return;
        }
        // The Chapter carries finish rate, last time and duration as strings and is marked as
        // coming from the last lesson learned.
        Chapter chapter = new Chapter();
        chapter.setId(trainVideo.getLessonId());
        chapter.setDuration(String.valueOf(trainVideo.getDuration()));
        chapter.setTitle(trainVideo.getName());
        chapter.setCourse_id(courseId);
        chapter.setModuleId(trainVideo.getModuleId());
        chapter.setOrigType("1");
        chapter.setType("1");
        chapter.setIsLook("1");
        chapter.setFinishRate(String.valueOf(trainVideo.getFinishRate()));
        chapter.setLastTime(String.valueOf(trainVideo.getLastTime()));
        chapter.setFromLastLearn(1);
        // The download database is checked only for logged-in users; a stored chapter in state 3
        // gets this course's ids and flags before it is played.
        Chapter currentChapter = null;
        if (Constant.isLogin()) {
            currentChapter = new DbPresenter().queryChapter(chapter.getId());
        }
        if (currentChapter != null) {
            //已经下载的逻辑
            if (currentChapter.getState() == 3) {
                chapter.setState(3);
                currentChapter.setCourse_id(courseId);
                currentChapter.setModuleId(trainVideo.getModuleId());
                currentChapter.setOrigType("1");
                currentChapter.setType("1");
                currentChapter.setIsLook("1");
            }
        }
        // Any stored chapter, whatever its state, is played in place of the newly built one; the
        // built one is used only when nothing was found.
        IntentUtils.openTrainPlay(getActivity(), courseId, chapter.getModuleId(), currentChapter == null ? chapter : currentChapter, chapter.getImg_url());
    }


    @Override
    public void onOutlineItemClick(ITrainItem item) {

    }

    /**
     * Reports whether a load-more is running, not whether more pages exist; the success and
     * failure callbacks use it to choose between footer and spinner handling.
     */
    @Override
    public boolean canScrollMore() {
        return mLoading;
    }

    @Override
    public int getPageCount() {
        return mPageCurrent;
    }

    /**
     * Stored here as well as passed on, so the empty check in onBusinessSuccess can see it.
     */
    @Override
    public void showCurrentItem(ITrainItem currentItem) {
        this.currentItem = currentItem;
        adapter.setCurrentItem(currentItem);
    }

    @Override
    public void onStoryClick(TrainStoryData storyData) {
        // Opened with consumeCredit false and fromGift true.
        startWebview(getContext(), storyData.getStory_url(), "示例学堂·备考故事", false, true);
    }

    /**
     * The title extra is added only when CheckUtils accepts the title, while both flags are always
     * sent.
     */
    private void startWebview(final Context context, @NonNull String url, @Nullable String title, final boolean consumeCredit, final boolean fromGift) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("URL_KEY", url);
        if (CheckUtils.isValidText(title)) {
            intent.putExtra("TITLE_KEY", title);
        }
        intent.putExtra("from_gift", fromGift);
        intent.putExtra("consume_credit", consumeCredit);
        context.startActivity(intent);
    }

    @Override
    public void onLiveItemClick(ITrainItem item) {

    }

}
