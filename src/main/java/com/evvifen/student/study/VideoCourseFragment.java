/*
 * Shows a paged list of courses under a header that holds the latest learning record, today's
 * study time against a check-in target and an optional activity banner. Reloads come from
 * onResume, pull-to-refresh, the retry view and an RxBus event. Each of them goes through
 * refreshData to loadData, which asks the presenter for data only when a user is logged in. The
 * presenter answers through the view callbacks: showTrainData fills the list, showLearnRecords and
 * showCheckResult fill the header, scrollTo sets the page total, and onBusinessFailed or
 * showDialog report errors. Paging runs on mPageCurrent, mPageTotal and loadingMore, which
 * onScrollLoading, showTrainData and onBusinessFailed share.
 */
package com.evvifen.student.study;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.bumptech.glide.Glide;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.learnrecord.LearnRecord;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CircularProgressBar;
import com.evvifen.student.views.CornerImageView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.StudyCheckDialogFragment;
import com.evvifen.student.views.recyclerview.SmartRecyclerAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class VideoCourseFragment extends BaseFragment implements
    VideoCourseContract.View, VideoCourseAdapter.OnItemLongClickListener {

  public static final String TAG = VideoCourseFragment.class.getSimpleName();
  /**
   * The presenter keeps this fragment as its view and reports every result back through the
   * VideoCourseContract.View methods below.
   */
  private VideoCourseContract.ListPresenter presenter = new VideoListPresenter(this);

  @BindView(R.id.rv_course)
  RecyclerView mRecyclerView;
  @BindView(R.id.srl_refresh)
  SwipeRefreshLayout mSwipView;
  @BindView(R.id.LoadingView)
  LoadingView mLoadingView;
  private LinearLayoutManager layoutManager;
  private VideoCourseAdapter adapter;
  private SmartRecyclerAdapter headerAdapter;
  private View headerView;
  /**
   * Runs the delayed padding change queued by setListBottomPadding. It is emptied and set to null
   * in onDestroy.
   */
  private Handler handler = new Handler();
  TextView recentLogUpText;
  TextView recentChapterNumText;
  TextView recentProcessText;
  CornerImageView recentImage;
  RelativeLayout recentStudyLayout;
  /**
   * Set when onScrollLoading asks for the next page and cleared once showTrainData or
   * onBusinessFailed handles the answer. While it is set, a second page request is blocked and
   * showTrainData appends rows instead of replacing them.
   */
  private boolean loadingMore;
  ContentLoadingProgressBar contentLoadingBar;
  Unbinder unbinder;
  private boolean dataLoaded;
  CircularProgressBar circularProgressBar;
  ImageView bgImage;
  TextView todayTimeText,allTimeText,calendarText;
  RelativeLayout juanwangLayout;
  TextView juanwangText;
  LinearLayout zone1Layout;
  LinearLayout zone2Layout;
  TextView juwangJoinText;

  private LinearLayout allLayout;

  /**
   * Written by showCheckResult. The check dialog's pay button and both zone layouts read it only
   * when tapped, so they open the URL from the latest result.
   */
  private String redirectUrl;
  /**
   * Copied from the last check result. showStudyCheckDialog shows nothing unless it is true.
   */
  private boolean studyCheckPop;

  /**
   * Reloads page one with the swipe spinner shown when the "event_refresh_study_tab" event arrives
   * on the shared RxBus, and ignores all other events. The subscription is passed to
   * addSubscription.
   */
  private void subscribeRefreshEvent() {
    addSubscription(RxBus.getDefault()
        .subscribe(EventModel.class, new Consumer<EventModel>() {
          @Override
          public void accept(EventModel eventModel) throws Exception {
            if (TextUtils.equals(eventModel.getEvent(), "event_refresh_study_tab")) {
              try {
                refreshData(true);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        }));
  }

  /**
   * Looks its widgets up inside headerView, so it can run only after initRecyclerView has inflated
   * that header.
   */
  private void initHeaderViews() {
    recentLogUpText = headerView.findViewById(R.id.tv_recent_log_up);
    recentChapterNumText = headerView.findViewById(R.id.tv_recent_chapter_num);
    recentProcessText = headerView.findViewById(R.id.tv_recent_process);
    recentImage = headerView.findViewById(R.id.iv_recent_img);
    recentStudyLayout = headerView.findViewById(R.id.ll_recent_study_up);
    contentLoadingBar = headerView.findViewById(R.id.content_loading_view);
    circularProgressBar = headerView.findViewById(R.id.circularProgressBar);
    bgImage = headerView.findViewById(R.id.iv_bg);
    todayTimeText = headerView.findViewById(R.id.tv_todayTime);
    allTimeText = headerView.findViewById(R.id.tv_allTime);
    calendarText = headerView.findViewById(R.id.tv_calendar);
    juanwangLayout = headerView.findViewById(R.id.rl_juanwang);
    juanwangText = headerView.findViewById(R.id.tv_juanwang);
    zone1Layout = headerView.findViewById(R.id.ll_zone1);
    zone2Layout = headerView.findViewById(R.id.ll_zone2);
    juwangJoinText = headerView.findViewById(R.id.tv_juwang_join);
    allLayout = headerView.findViewById(R.id.ll_all);

    //宽度设为屏幕宽度
    try {
      // If ll_all's layout params are not LinearLayout.LayoutParams, the cast throws and the catch
      // leaves the width declared in the layout.
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) allLayout.getLayoutParams();
      layoutParams.width = ScreenUtils.getScreenWidth(getActivity());
      allLayout.setLayoutParams(layoutParams);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the check-in dialog only while MainActivity.currentTab is "study" and the last check
   * result asked for a pop-up. An empty tab name or any other tab returns without showing
   * anything.
   */
  private void showStudyCheckDialog() {
    try {
      if (TextUtils.isEmpty(MainActivity.currentTab)) {
        return;
      }

      if (!MainActivity.currentTab.equals("study")) {
        return;
      }

      if (!studyCheckPop) {
        return;
      }

      StudyCheckDialogFragment fragment = StudyCheckDialogFragment.newInstance();
      fragment.setOnPayBtnClickListener(new StudyCheckDialogFragment.OnPayBtnClickListener() {
        @Override
        public void onPayClick() {
          IntentUtils.openWebviewPage(getActivity(), redirectUrl, null, false);
        }
      });
      fragment.show(getFragmentManager(), "StudyCheckDialogFragment");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setLoadingProgressVisible(boolean visible) {
    try {
      if (visible) {
        contentLoadingBar.setVisibility(View.VISIBLE);
      } else {
        contentLoadingBar.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Asks for confirmation before deleting the row at position. The delete request and the loading
   * dialog start from onClickCancelButton, and onClickOKButton does nothing. onItemRemoved later
   * closes that dialog and removes the row.
   */
  private void showDeleteConfirm(final int position, final String id, final String title) {
    String finishTitle = getString(R.string.comfirm_delete_title);
    String finishContent = getString(R.string.comfirm_delete_content);
    new ConfirmDialog(getActivity(), finishTitle, finishContent,
        getString(R.string.dismiss_text),
        getString(R.string.delete)
        , new ConfirmDialog.Callback() {
      @Override
      public void onClickOKButton() {

      }

      @Override
      public void onClickCancelButton() {
        showLoadingDialog("正在删除...");
        presenter.onItemLongClick(position, id, title);
      }
    }).show();
  }

  @Override
  protected void initLoadingView(View rootView) {
    try {
      // Tapping the loading view after an error reloads page one with the swipe spinner shown.
      mLoadingView.setClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          refreshData(true);
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
    setLoadingProgressVisible(true);
  }

  @Override
  protected void initRecyclerView(View rootView) {

    layoutManager = new LinearLayoutManager(getContext());
    mRecyclerView.setLayoutManager(layoutManager);
    adapter = new VideoCourseAdapter(getContext());

    // Wraps the course adapter so that header_video_course sits above the course rows. Data goes
    // into adapter, and the RecyclerView shows headerAdapter.
    headerAdapter = new SmartRecyclerAdapter(adapter);
    headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_video_course, null);
    headerAdapter.setHeaderView(headerView);

    mRecyclerView.setAdapter(headerAdapter);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Paging is checked only once scrolling stops, not on every scroll step.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          onScrollLoading();
        }
      }
    });

    adapter.setOnItemLongClickListener(this);
  }

  @Override
  protected void initSwipeView(View rootView) {
    mSwipView.setColorSchemeResources(COLOR_SCHEME);
    mSwipView.setOnRefreshListener(mOnRefreshListener);
  }

  @Override
  protected void loadData(int position, boolean loadMore) {
    // Nothing is requested while no user is logged in.
    if (!Constant.isLogin())
      return;
    //加载数据
    presenter.loadData(position);
    // Every load, including a next-page load, also calls presenter.refresh().
    presenter.refresh();
  }

  @Override
  public void onBusinessFailed(String message, String code) {
    setLoadingProgressVisible(false);
    dataLoaded = true;
    // Undoes the page step that onScrollLoading had already taken, so the next scroll retries the
    // same page. For example, a failed load of page 3 leaves mPageCurrent at 2.
    if (loadingMore) {
      removeFooterView();
      loadingMore = false;
      mPageCurrent--;
    }

    showSwipeRefresh(false);

    // An auth failure logs the user out instead of showing a message.
    if (isAuthError(code)) {
      logout();
    } else {

      if (TextUtils.isEmpty(message)) {
        message = getString(R.string.faile_try_again_later);
      }

      showSnackbar(mRecyclerView, -1,
          message, null);

      // The network-state view replaces the list only when there are no rows. When rows are
      // already shown, the snackbar alone reports the error.
      if (adapter == null || adapter.getItemCount() < 1) {
        showNetWorkState(mLoadingView, mRecyclerView);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_video_course_new, container, false);
    // The Unbinder returned here is released in onDestroyView, which clears the three bound views.
    unbinder = ButterKnife.bind(this,view);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (handler != null) {
      try {
        // Drops any padding change still queued by setListBottomPadding so that it cannot run
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      handler = null;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Every return to the fragment reloads page one without forcing the swipe spinner on.
    refreshData(false);
  }

  @Override
  protected void onScrollLoading() {
    super.onScrollLoading();
    mChildCount = layoutManager.getChildCount();
    mItemCount = layoutManager.getItemCount();
    mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

    if (loadingMore) {
      return;
    }

    // Worked example: 5 rows on screen starting at position 15, out of 20 items, gives 5 + 15 >=
    // 20. The last row is visible, so the next page is requested as long as mPageCurrent is below
    // mPageTotal.
    if (mPageCurrent < mPageTotal && (mChildCount + mFirstVisibleItemPosition >= mItemCount)) {
      loadingMore = true;
      try {
        // The page number is raised before the request is sent. onBusinessFailed lowers it again
        // if the request fails.
        mPageCurrent++;
        loadData(mPageCurrent, true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onSwipeRefresh() {
    refreshData(false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initSwipeView(view);
    initLoadingView(view);
    initRecyclerView(view);
    subscribeRefreshEvent();
    initHeaderViews();
  }

  @Override
  protected void removeFooterView() {
    super.removeFooterView();
  }

  @Override
  protected void showSwipeRefresh(boolean show) {
    super.showSwipeRefresh(show);
    // mSwipView is null once onDestroyView has cleared the bindings, so a late callback skips it.
    if (mSwipView != null) {
      mSwipView.setRefreshing(show);
    }
  }

  @Override
  public void onBusinessSuccess(Object domain) {
  }

  /**
   * Runs after a successful delete. It closes the loading dialog opened in showDeleteConfirm,
   * shows a toast and removes the row at the position that was passed to the presenter.
   */
  @Override
  public void onItemRemoved(int position) {
    try {
      cancelLoadingDialog(mLoadingDialog);
      showToast(-1, "删除成功");
      adapter.removeItem(position);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reports a failed action with a snackbar, or logs out on an auth error. Unlike
   * onBusinessFailed, it leaves the paging state and the spinners alone.
   */
  @Override
  public void showDialog(String dialogMessage, String code) {
    cancelLoadingDialog(mLoadingDialog);
    if (isAuthError(code)) {
      logout();
    } else {
      if (TextUtils.isEmpty(dialogMessage)) {
        dialogMessage = getString(R.string.faile_try_again_later);
      }
      showSnackbar(mRecyclerView, -1,
          dialogMessage, null);
    }
  }

  /**
   * Restarts from page one. showLoading only decides whether the swipe spinner is shown first.
   * Without a network it requests nothing, hides both spinners and shows the network-state view.
   */
  public void refreshData(boolean showLoading) {
    try {
      if (CheckUtils.isNetworkAvailable(getActivity())) {
        if (showLoading) {
          showSwipeRefresh(true);
        }
        mPageCurrent = 1;
        loadData(mPageCurrent, false);
      } else {
        setLoadingProgressVisible(false);
        showSwipeRefresh(false);
        showNetWorkState(mLoadingView, mRecyclerView);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Three seconds after the call, sets the list's bottom padding to 108 dp (54 × 2) when
   * dialogShowing is true and to 54 dp otherwise. The runnable reads mRecyclerView only when it
   * runs, so it checks for null.
   */
  public void setListBottomPadding(final boolean dialogShowing) {
    try {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (mRecyclerView != null) {
            if (dialogShowing) {
              mRecyclerView.setPadding(0, 0, 0, ViewUtils.dpToPx(getActivity(), 54 * 2));
            } else {
              mRecyclerView.setPadding(0, 0, 0, ViewUtils.dpToPx(getActivity(), 54));
            }
          }
        }
      }, 3 * 1000);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void showError(String error) {
    // A non-empty error string is treated as a page address and opened in the web view. Empty
    // strings are ignored.
    if (TextUtils.isEmpty(error)) {
      return;
    }
    IntentUtils.openWebviewPage(getActivity(), error, null, false);
  }

  private void bindRecentRecord(final LearnRecord record) {
    recentLogUpText.setText(record.getCourseTitle());
    recentChapterNumText.setText("共" + record.getLessonNums() + "章");
    recentProcessText.setText(record.getChapterName() + " 已学习" + record.getFinishRate() + "%");

    // Without an image URL, the image view keeps whatever it showed before.
    if (!TextUtils.isEmpty(record.getImgUrl())) {
      Glide.with(getContext())
          .load(record.getImgUrl())
          .into(recentImage);
    }
    recentStudyLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View view) {
        long seconds = 0;
        try {
          // lastTime is read as seconds. A non-numeric value logs the exception and leaves 0,
          // which counts as under five minutes.
          seconds = Long.parseLong(record.getLastTime());
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
        if (!Constant.isLogin()) {
          // A logged-out user may reopen a record whose last time is under 300 seconds. At 300 or
          // more, for example "420", the click goes to Constant.isLogin(activity) instead of
          // opening the chapter.
          if (seconds >= 5 * 60) {
            Constant.isLogin(getActivity());
          } else {
            openLearnRecord(record);
          }
        } else {
          openLearnRecord(record);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
  }

  @Override
  public void scrollTo(int pageTotal) {
    // Stores the page count that onScrollLoading compares mPageCurrent against.
    mPageTotal = pageTotal;
  }

  /**
   * Reports whether a next-page request is pending. showTrainData uses this to choose between
   * appending and replacing.
   */
  @Override
  public boolean canScrollMore() {
    return loadingMore;
  }

  @Override
  public void showTrainData(ArrayList courses, ArrayList recommends) {
    setWaitGone(mLoadingView, mRecyclerView);

    setLoadingProgressVisible(false);
    dataLoaded = true;
    // For a next-page answer, the courses are appended when the page has any, and the recommends
    // are appended otherwise. A first-page answer replaces both lists through setData.
    if (canScrollMore()) {
      removeFooterView();
      if (courses != null && courses.size() > 0) {
        adapter.addCourses(courses);
      } else {
        adapter.addRecommends(recommends);
      }
    } else {
      adapter.setData(courses, recommends);
    }
    showSwipeRefresh(false);
    // Cleared last, so the next idle scroll can request another page.
    loadingMore = false;
  }

  @Override
  public void onItemLongClick(int position, String id, String title) {
    showDeleteConfirm(position, id, title);
  }

  @Override
  public void showLearnRecords(List learnRecords) {
    try {
      // Only the first record is shown. A null or empty list hides the recent-study block.
      if (learnRecords == null || learnRecords.size() == 0) {
        recentStudyLayout.setVisibility(View.GONE);
      } else {
        recentStudyLayout.setVisibility(View.VISIBLE);
        LearnRecord record = (LearnRecord) learnRecords.get(0);
        bindRecentRecord(record);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a Chapter from the record and opens the matching course screen. It marks the chapter as
   * coming from the last learning record and fills it with the record's ids, title, image, last
   * time, finish rate and total time.
   */
  private void openLearnRecord(final LearnRecord record) {
    //防止双击
    if (ViewUtils.isFastDoubleClick()) {
      return;
    }
    Chapter chapter = new Chapter();
    Chapter queryChapter = null;
    if (Constant.isLogin()) {
      //通过chapterId查询本地Chapter
      queryChapter = new DbPresenter().queryChapter(record.getChapterId());
    }
    // A locally stored chapter is reused only when the user is logged in and its state is 3.
    // Otherwise a new Chapter is filled. In both cases the setters below overwrite its fields from
    // the record.
    if (queryChapter != null && queryChapter.getState() == 3) {
      //duration用服务器的
      queryChapter.setDuration(String.valueOf(record.getTotalTime()));
      chapter = queryChapter;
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

    //from last learn
    chapter.setFromLastLearn(1);

    String origType = record.getOrigType();
    if ("4".equals(origType)) {
      //类型4按类型1处理
      origType = "1";
      // This must happen before setModuleId below, because the chapter copies its module id from
      // the record. Any type other than "4" or "1" leaves the chapter's type as it was.
      record.setModuleId("-1");
      chapter.setType("1");
    } else if ("1".equals(origType)) {
      chapter.setType("1");
    }
    chapter.setOrigType(origType);
    chapter.setModuleId(record.getModuleId());

    try {
      // Type "1", including a converted "4", opens the video course screen. Any other type opens
      // the chapter screen. If opening the video screen throws, the catch falls back to the
      // chapter screen.
      if ("1".equals(origType)) {
        IntentUtils.openVideoCourse(getActivity(), record.getCourseId(), chapter);
      } else {
        IntentUtils.openCourseChapter(getActivity(), record.getCourseId(), origType, true, chapter);
      }
    } catch (Exception e) {
      IntentUtils.openCourseChapter(getActivity(), record.getCourseId(), origType, true, chapter);
    }
  }

  @Override
  public void showCheckResult(StudyCheckBean studyCheckBean) {
    if (studyCheckBean == null) {
      return;
    }

    // The pop-up flag is stored before showStudyCheckDialog reads it. redirectUrl is only set
    // further down, but the dialog's pay button reads it when tapped, not now.
    studyCheckPop = studyCheckBean.isPop();

    showStudyCheckDialog();

    StudyCheckBean.StudyTime studyTime = studyCheckBean.getStudyTime();
    if (studyTime != null) {
      int todayStudyTime = studyTime.getTodayStudyTime();
      int signCardTime = studyTime.getSignCardTime();

      if (todayStudyTime < signCardTime) {
        //设置背景图
        bgImage.setImageResource(R.drawable.study_check_img7);

        //显示circularProgressBar
        circularProgressBar.setVisibility(View.VISIBLE);
        // The float cast avoids integer division: 15 of 30 minutes gives 15f / 30 × 100 = 50
        // instead of 0. If signCardTime is 0, a non-negative todayStudyTime takes the else branch,
        // so this division is not reached.
        circularProgressBar.setProgress((float) todayStudyTime / signCardTime * 100f);
      } else {
        //不显示circularProgressBar
        bgImage.setImageResource(R.drawable.study_check_img1);
        circularProgressBar.setVisibility(View.GONE);
      }

      //今日学习
      String todayStudyTimeShow = studyTime.getTodayStudyTimeShow();
      String signCardTimeShow = studyTime.getSignCardTimeShow();
      todayTimeText.setText("" + todayStudyTimeShow);
      allTimeText.setText("/" + signCardTimeShow);
    }

    //签到天数
    String totalSignCardDays = studyCheckBean.getTotalSignCardDays();
    calendarText.setText("" + totalSignCardDays);

    //卷王-文案
    String userActInfo = studyCheckBean.getUserActInfo();
    // The banner is hidden whenever the activity text is empty.
    if (TextUtils.isEmpty(userActInfo)) {
      juanwangLayout.setVisibility(View.GONE);
    } else {
      juanwangLayout.setVisibility(View.VISIBLE);
      juanwangText.setText("" + userActInfo);
    }

    redirectUrl = studyCheckBean.getRedirectUrl();

    //studyTab为course时选中第一个tab
    String studyTab = studyCheckBean.getStudyTab();
    // The parent fragment must be a StudyFragment here, otherwise the cast throws.
    if (!TextUtils.isEmpty(studyTab) && studyTab.equals("course")) {
      ((StudyFragment) VideoCourseFragment.this.getParentFragment()).selectFirstTabOnce();
    }

    //设置按钮监听
    zone1Layout.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        IntentUtils.openWebviewPage(getActivity(), redirectUrl, null, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    zone2Layout.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        IntentUtils.openWebviewPage(getActivity(), redirectUrl, null, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    juwangJoinText.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // The join button calls the presenter's no-argument loadData, not the paged
        // loadData(position) used by the list.
        presenter.loadData();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }
}
