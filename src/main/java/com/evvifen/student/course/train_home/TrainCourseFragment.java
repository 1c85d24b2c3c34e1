/*
 * Shows one training course as a swipe-to-refresh list whose rows, header item, story card and
 * stages come from a CoursePresenter that calls back into this view. onViewCreated sets up the
 * views and starts a page-1 load, and onResume and swipe refresh load again. Presenter callbacks
 * fill the TrainAdapter or show the empty view, and adapter clicks open the play screen, the rank
 * screen, a web view or dialogs. Course ids collected in showStages are reloaded through
 * loadCourseByIds when the study-mode dialog closes. An auth error code finishes the host activity
 * with result 272.
 */
package com.evvifen.student.course.train_home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.evvifen.student.views.dialog.StageContentDialog;
import com.evvifen.student.views.dialog.StudyModeDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 职业培训
 */
public class TrainCourseFragment extends BaseFragment implements TrainContract.IHomeListView,
        TrainAdapter.OnItemClickListener {

  protected RecyclerView recyclerView;
  private SwipeRefreshLayout swipeRefreshLayout;
  private LoadingView loadingView;
  private View emptyView;
  private TrainAdapter trainAdapter;
  private String courseId;
  private String courseIds = "";
  /**
   * Built when the fragment is constructed, with this fragment as its view, so it exists before
   * any view is inflated.
   */
  private final TrainContract.ICoursePresenter presenter = new CoursePresenter(this);
  private LinearLayoutManager layoutManager;
  private TrainContract.UpdateCommunication updateCallback;
  /**
   * Kept so the empty-state checks count a header item or stories as content even when the course
   * list is empty.
   */
  private ITrainItem headerItem;
  private ArrayList<TrainStoryData> storyList;

  private StudyModeDialog studyModeDialog;
  /**
   * Set once the study-mode dialog has been shown and cleared only in onDestroy, so the dialog
   * appears at most once per fragment instance.
   */
  private boolean dialogShown = false;
  /**
   * Written by showLoading and read by showLoadMore to decide whether the study-mode dialog may
   * open.
   */
  private boolean studyModeEnabled;

  /**
   * Builds and shows the dialog only on the first call; when it is dismissed, the courses are
   * reloaded by courseId and the ids gathered in showStages.
   */
  private void showStudyModeDialog(){
    if (!dialogShown){
      studyModeDialog = new StudyModeDialog();
      studyModeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          if (null != studyModeDialog){
            studyModeDialog.dismiss();
          }
          presenter.loadCourseByIds(courseId,courseIds);
        }
      });
      studyModeDialog.show(getFragmentManager(),"StudyModeDialog");
      dialogShown = true;
    }
  }

  /**
   * Returns true after handling an auth error, so callers skip their snackbar; the host activity
   * gets result 272 and finishes if it is still attached.
   */
  private boolean finishOnAuthError(String code) {
    if (isAuthError(code)) {
      Activity activity = getActivity();
      if (null != activity) {
        activity.setResult(272);
        activity.finish();
      }
      return true;
    }
    return false;
  }

  /**
   * The id is stored under "course_id_key", the same key onCreate reads back into courseId.
   */
  public static TrainCourseFragment newInstance(String id) {
    Bundle args = new Bundle();
    TrainCourseFragment trainCourseFragment = new TrainCourseFragment();
    args.putString("course_id_key", id);
    trainCourseFragment.setArguments(args);
    return trainCourseFragment;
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
   * Online, resets paging to page 1, clears the loading flag and shows the spinner before loading;
   * offline, shows the network state instead of the list.
   */
  @Override
  protected void initData() {
    if (isNetCon()) {
      mPageCurrent = 1;
      mLoading = false;
      showSwipeRefresh(true);
      loadData(mPageCurrent,false);
    } else {
      showNetWorkState(loadingView,recyclerView);
    }
  }

  @Override
  protected void initLoadingView(View view) {
    loadingView = view.findViewById(R.id.LoadingView);
    loadingView.setClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View view) {
        initData();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
  }

  /**
   * Creates the layout manager returned by getLayoutManager, the adapter and the scroll listener
   * that drives paging.
   */
  @Override protected void initRecyclerView(View view) {
    recyclerView = view.findViewById(R.id.common_recyclerview);
    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addOnScrollListener(mRecyclerScrollListener);
    trainAdapter = new TrainAdapter(getContext(), isLiveCourse());
    trainAdapter.setOnItemClickListener(this);
    recyclerView.setAdapter(trainAdapter);
    // Computed once here, so every layout pass reuses the same pixel value.
    final int offset = ViewUtils.dpToPx(getContext(),15.0F);
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
          RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Only the last adapter item gets a 15dp bottom gap; every other item gets zero offsets.
        // For example, with 5 items only position 4 is padded.
        if (position == parent.getAdapter().getItemCount() - 1) {
          outRect.top = 0;
          outRect.bottom = outRect.top + offset;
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

  @Override protected void initSwipeView(View view) {
    swipeRefreshLayout = view.findViewById(R.id.common_swiperefresh);
    swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
    swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
  }

  /**
   * The page and refresh arguments are not used: a live course asks the presenter to refresh, any
   * other course asks it to load more.
   */
  @Override protected void loadData(int page, boolean refresh) {
    if (isLiveCourse()) {
      presenter.refreshCourse();
    } else {
      presenter.loadMoreCourse();
    }
  }

  /**
   * The host activity is kept as a callback only if it implements UpdateCommunication; otherwise
   * updateCallback stays null and swipe refresh skips it.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof TrainContract.UpdateCommunication) {
      updateCallback = (TrainContract.UpdateCommunication) context;
    }
  }

  /**
   * canScrollMore returns mLoading, so this branch runs while a later page is loading. The page
   * counter is stepped back so the next scroll asks for the same page again, e.g. a failed page 3
   * leaves mPageCurrent at 2.
   */
  @Override public void onBusinessFailed(String errorMsg, String authErrorCode) {
    if (canScrollMore()) {
      mLoading = false;
      removeFooterView();
      if (mPageCurrent > 1) {
        mPageCurrent -= 1;
      }
    } else {
      showNetWorkState(loadingView,recyclerView);
    }
    showSwipeRefresh(false);

    // An auth error finishes the activity before any message is shown.
    if (finishOnAuthError(authErrorCode)) return;
    if (TextUtils.isEmpty(errorMsg)) {
      errorMsg = getString(R.string.faile_try_again_later);
    }
    showSnackbar(swipeRefreshLayout,-1,errorMsg,null);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (null != args) {
      courseId = args.getString("course_id_key");
    }
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
  }

  /**
   * Clearing the flag lets a new instance of this fragment show the study-mode dialog again.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    dialogShown = false;
  }

  /**
   * Assumes the host activity is a TrainHomeActivity.
   */
  @Override
  public void onMoreClick() {
    ((TrainHomeActivity) getActivity()).showMoreMenu();

  }

  /**
   * Reloads from page 1 on every resume, in addition to the load started in onViewCreated.
   */
  @Override public void onResume() {
    super.onResume();
    initData();
  }

  /**
   * A refresh while a page is still loading only stops the spinner; otherwise the host is told to
   * update first, then the list reloads.
   */
  @Override protected void onSwipeRefresh() {
    if (mLoading) {
      swipeRefreshLayout.setRefreshing(false);
      return;
    }
    if (null != updateCallback) {
      updateCallback.onUpdate();
    }
    initData();
  }

  /**
   * The swipe view is set up first because initData calls showSwipeRefresh, and the list and
   * loading view are set up before initData because showNetWorkState uses both.
   */
  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.setBackgroundResource(R.color.transparent);
    initSwipeView(view);
    initRecyclerView(view);
    initLoadingView(view);
    initData();
  }

  @Override protected void removeFooterView() {
    trainAdapter.setLoading(false);
  }

  @Override protected void showFooterView() {
    trainAdapter.setLoading(true);
  }

  @Override protected void showSwipeRefresh(boolean visible) {
    swipeRefreshLayout.setRefreshing(visible);
  }

  /**
   * Reloads only when online and still on the first page, leaving later pages as they are.
   */
  public void refreshFirstPage() {
    if (isNetCon() && mPageCurrent == 1) {
      loadData(mPageCurrent,false);
    }
  }

  /**
   * Returns false here; it selects the adapter mode, the presenter call in loadData, and the
   * empty-state icon and text.
   */
  protected boolean isLiveCourse() {
    return false;
  }

  protected TrainContract.ICoursePresenter getPresenter() {
    return presenter;
  }

  public TrainAdapter getAdapter() {
    return trainAdapter;
  }

  public boolean isStudyModeEnabled(){
    return studyModeEnabled;
  }

  /**
   * Ends whichever indicator is active: the footer for a paging load, the swipe spinner otherwise.
   */
  @Override public void onBusinessSuccess(ArrayList<ITrainItem> list) {
    if (canScrollMore()) {
      removeFooterView();
      mLoading = false;
    } else {
      showSwipeRefresh(false);
    }

    if (loadingView.getVisibility() == View.VISIBLE){
      setWaitGone(loadingView,recyclerView);
    }

    // The empty view is shown only when the list, the header item and the stories are all missing
    // or empty.
    if ((null == list || list.size() <= 0) && null == headerItem
        && (null == storyList || storyList.size() <= 0)) {
      trainAdapter.notifyDataSetChanged();
      if (null != getActivity()) {
        emptyView = ((BaseCompatActivity) getActivity()).showEmptyDataFull((ViewGroup) getView(),emptyView,isLiveCourse()
            ? R.drawable.ic_train_live_empty_62dp
            : R.drawable.ic_train_course_empty_53dp,
            isLiveCourse() ? R.string.empty_train_live
                : R.string.empty_train_course,0);
      }
      return;
    }

    // Page 1 replaces the adapter's list; later pages only notify the adapter to redraw.
    if (mPageCurrent == 1) {
      trainAdapter.setList(list);
    } else {
      trainAdapter.notifyDataSetChanged();
    }
    if (null != emptyView && emptyView.isShown() && null != getActivity()){
      ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(),emptyView);
    }
  }

  @Override
  public void onDescClick(String desc) {
    StageContentDialog.newInstance(desc).show(this.getActivity().getSupportFragmentManager(),"StageContentDialog");
  }

  public String getCourseIds(){
    return courseIds;
  }

  @Override
  public int getPageCount() {
    return mPageCurrent;
  }

  /**
   * Besides showing the stages, collects the ids of courses with type 1 and state 10 into the
   * comma-separated courseIds used when the study-mode dialog closes.
   */
  @Override public void showStages(ArrayList<StageBean> list) {
    if (canScrollMore()) {
      removeFooterView();
      mLoading = false;
    } else {
      showSwipeRefresh(false);
    }
    // Each matching id is written with a leading comma, e.g. ids a and b give ",a,b".
    StringBuilder builder = new StringBuilder();
    if (!list.isEmpty()){
      try {
        for (StageBean bean:list){
          List<StageBean.Course> courses = bean.getCourse();
          if (null != courses && !courses.isEmpty()){
            for (StageBean.Course course:courses){
              if (1 == course.getType() && 10 == course.getState()){
                String courseId = course.getCourse_id();
                builder.append(",");
                builder.append(courseId);
              }
            }
          }
        }
        // Removes the first comma, so ",a,b" becomes "a,b".
        builder.deleteCharAt(0);
        courseIds = builder.toString();
      }catch (Exception e){
        e.printStackTrace();
      }
    }
    if (loadingView.getVisibility() == View.VISIBLE){
      setWaitGone(loadingView,recyclerView);
    }

    if ((null == list || list.size() <= 0) && null == headerItem
            && (null == storyList || storyList.size() <= 0)) {
      trainAdapter.notifyDataSetChanged();
      if (null != getActivity()) {
        emptyView = ((BaseCompatActivity) getActivity()).showEmptyDataFull((ViewGroup) getView(),emptyView,isLiveCourse()
                ? R.drawable.ic_train_live_empty_62dp
                : R.drawable.ic_train_course_empty_53dp,
                isLiveCourse() ? R.string.empty_train_live
                        : R.string.empty_train_course,0);
      }
      return;
    }

    if (mPageCurrent == 1) {
      trainAdapter.setStages(list);
    } else {
      trainAdapter.notifyDataSetChanged();
    }
    if (null != emptyView && emptyView.isShown() && null != getActivity()){
      ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(),emptyView);
    }
  }

  /**
   * Only the first story is shown; a null or empty list clears the story card, and the list is
   * kept for the empty-state checks.
   */
  @Override public void showStories(ArrayList<TrainStoryData> list) {
    storyList = list;
    if (null == list || list.size() == 0) {
      trainAdapter.setStoryData((TrainStoryData) null);
      return;
    }
    trainAdapter.setStoryData(list.get(0));
  }

  /**
   * Closes any loading dialog, then ends the activity on an auth error or shows the message,
   * falling back to a generic retry text.
   */
  @Override public void showError(String message, String authErrorCode) {
    cancelLoadingDialog(mLoadingDialog);
    if (finishOnAuthError(authErrorCode)) return;
    if (TextUtils.isEmpty(message)) {
      message = getString(R.string.faile_try_again_later);
    }
    showSnackbar(swipeRefreshLayout,-1,message,null);
  }

  /**
   * States 30, 40 and 60 each show a toast; 10 and any other value open the play screen. For
   * example, state 40 shows the timeout text and opens nothing.
   */
  private void handleCourseState(int state, String moduleId,String fileCourseId) {
    int msgId = 0;
    switch (state) {
      case 30:
        msgId = R.string.train_module_disable;
        break;
      case 40:
        msgId = R.string.train_timeout;
        break;
      case 60:
        msgId = R.string.train_not_start;
        break;
      case 10:
      default:
        break;
    }
    if (msgId == 0) {
      IntentUtils.openTrainPlayWithFile((Activity) getActivity(), courseId, moduleId,(Chapter) null,
              (String) null,fileCourseId);
    } else {
      showToast(-1,getString(msgId));
    }
  }

  /**
   * Only closes the loading dialog; both arguments are not used.
   */
  @Override public void showLoadingMessage(boolean byLessonId, String liveId) {
    cancelLoadingDialog(mLoadingDialog);
  }

  /**
   * The position is stored as mPageTotal and nothing is scrolled.
   */
  @Override public void scrollTo(int position) {
    mPageTotal = position;
  }

  /**
   * The flag is kept as studyModeEnabled before the presenter is asked to load the course.
   */
  @Override public void showLoading(boolean visible) {
    studyModeEnabled = visible;
    presenter.loadCourse();
  }

  /**
   * True only while mLoading is set, so the success and failure callbacks treat the call as a
   * paging load.
   */
  @Override public boolean canScrollMore() {
    return mLoading;
  }

  /**
   * Also kept in headerItem so the empty-state checks see it.
   */
  @Override public void showCurrentItem(ITrainItem currentItem) {
    headerItem = currentItem;
    trainAdapter.setCurrentItem(currentItem);

  }

  /**
   * Opens the study-mode dialog only when both this flag and studyModeEnabled are true.
   */
  @Override
  public void showLoadMore(boolean enable) {
    if (enable && studyModeEnabled) {
      showStudyModeDialog();
    }
  }

  /**
   * Casts the item to TrainVideo, so only TrainVideo items may reach this method. Lesson type 2
   * opens the rank screen, 3 shows a toast, and any other type plays the lesson.
   */
  @Override public void onCurrentClick(ITrainItem item) {
    TrainVideo course = (TrainVideo) item;
    if (course.getLessonType() == 2) { //排名
      Intent intent = new Intent(getActivity(), TrainRankActivity.class);
      // Numeric values are appended to "" so the rank screen receives them as strings; a missing
      // version is sent as an empty string.
      intent.putExtra("examId", course.getExam_id() + "");
      intent.putExtra("exam_type", course.getExam_type());
      intent.putExtra("isTask", 1);
      intent.putExtra("courseName", course.getName() + "");
      intent.putExtra("trainId", course.getLessonId() + "");
      intent.putExtra("version",
          !TextUtils.isEmpty(course.getVersion()) ? course.getVersion() : "");
      getActivity().startActivity(intent);
    } else if (course.getLessonType() == 3) { //简介
      CtoApplication.getInstance().showToastRes(R.string.introductions_notice);
    } else {//视频
      // The chapter is filled from the clicked lesson and this fragment's courseId, with its
      // progress fields passed as strings.
      Chapter chapter = new Chapter();
      chapter.setId(course.getLessonId());
      chapter.setDuration(String.valueOf(course.getDuration()));
      chapter.setTitle(course.getName());
      chapter.setCourse_id(courseId);
      chapter.setModuleId(course.getModuleId());
      chapter.setOrigType("1");
      chapter.setType("1");
      chapter.setIsLook("1");
      chapter.setFinishRate("" + course.getFinishRate());
      chapter.setLastTime("" + course.getLastTime());
      chapter.setFromLastLearn(1);
      // The local database is queried only for a logged-in user; otherwise dbChapter stays null
      // and the built chapter is used.
      Chapter dbChapter = null;
      if (Constant.isLogin()){
        DbPresenter dbPresenter = new DbPresenter();
        dbChapter = dbPresenter.queryChapter(chapter.getId());
      }
      // a locally stored chapter in state 3 is opened instead of the built one
      if (dbChapter != null && dbChapter.getState() == 3) {
        chapter.setState(3);

        dbChapter.setCourse_id(courseId);
        dbChapter.setModuleId(course.getModuleId());
        dbChapter.setOrigType("1");
        dbChapter.setType("1");
        dbChapter.setIsLook("1");
      }
      // Plays the stored chapter when one was found and the built one otherwise, passing the
      // lesson's file course id.
      IntentUtils.openTrainPlayWithFile(getActivity(), courseId,chapter.getModuleId(),
          dbChapter == null ? chapter : dbChapter,chapter.getImg_url(),
          course.getFileCourseId());
    }

  }

  @Override public void onTrainItemClick(ITrainItem data) {
  }

  /**
   * Opens the story URL in a web view with a fixed title and from_gift set to true.
   */
  @Override public void onStoryClick(TrainStoryData data) {
    openWebview(getContext(), data.getStory_url(), "ExampleEdu精培·备考故事", false, true);

  }

  /**
   * The title extra is added only when CheckUtils accepts it, and both flags are always passed as
   * extras.
   */
  private void openWebview(Context context, @NonNull String url, @Nullable String title,
      boolean consumeCredentials, boolean from_gift) {
    Intent intent = new Intent(context, WebviewActivity.class);
    intent.putExtra("URL_KEY", url);
    if (CheckUtils.isValidText(title)) {
      intent.putExtra("TITLE_KEY", title);
    }
    intent.putExtra("from_gift", from_gift);
    intent.putExtra("consume_credit", consumeCredentials);
    context.startActivity(intent);
  }

  /**
   * Passes the course's state, module id and course id to handleCourseState, which either shows a
   * toast or opens the play screen.
   */
  @Override public void onCourseClick(StageBean.Course course) {
    handleCourseState(course.getState(),course.getModuleId(),course.getCourse_id());
  }

}
