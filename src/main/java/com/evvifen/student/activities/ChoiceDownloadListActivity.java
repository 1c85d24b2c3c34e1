/*
 * Shows a course's chapters so the user can select some and queue them for download, with a cap on
 * how many unfinished chapters one user may have saved. Each resume reloads the list: saved
 * chapter rows from the local database first, then either the lesson list or the full course info
 * from the server. It also binds FileTransferService, whose binder receives the selected chapters
 * and whose callback refreshes the adapter. Selection state lives in ChoiceDownloadAdapter, which
 * reports changes back through onSelectionChanged. Before anything is queued, the user must be
 * logged in and the selection must fit under the cap, and the network type decides whether a
 * confirmation is needed.
 */
package com.evvifen.student.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.adapter.ChoiceDownloadAdapter;
import com.evvifen.student.beans.ApiBaseResponse;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.beans.CompleteCourse;
import com.evvifen.student.beans.CompleteCourseResponse;
import com.evvifen.student.beans.CourseChapterResponse;
import com.evvifen.student.beans.CourseDesc;
import com.evvifen.student.beans.CourseInfo;
import com.evvifen.student.foundation.PvParameterGenerate;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.dialog.DialogUtils;
import com.evvifen.student.views.dialog.DialogLoading;
import com.evvifen.student.download.DownloadActivity;
import com.evvifen.student.download_new.BindlerCallbackImpl;
import com.evvifen.student.services.FileTransferService;
import com.evvifen.student.settings.SystemInfo;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DbManagerHolder;
import com.evvifen.student.utils.JsonUtils;
import com.evvifen.student.utils.LogUtil;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.utils.http.ResponseCallback;
import com.evvifen.student.views.LoadingView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as its own click listener for the title-bar finish view and both bottom buttons, and as the
 * adapter's selection listener.
 */
public class ChoiceDownloadListActivity extends Activity implements View.OnClickListener, ChoiceDownloadAdapter.OnSelectionChangeListener {


  public static final int REQUEST_CODE_CHOICE = 0x95;

  /**
   * Intent extra keys read in readIntentExtras; a caller must put values under exactly these
   * names, or the matching field is left null or false.
   */
  public static final String COURSE_NAME_KEY = "course_name";
  public static final String COURSE_AUTHOR_KEY = "course_author";
  public static final String IMG_URL_KEY = "img_url";
  public static final String COURSE_ID_KEY = "course_id";
  public static final String COURSE_DESC_KEY = "course_desc";
  public static final String IS_FROM_DETAIL_KEY = "isfrom_detail";
  public static final String IS_FREE_KEY = "is_free";
  public static final String IS_BUY_KEY = "is_buy";
  public static final String COURSE_TYPE_KEY = "course_type";

  private LoadingView loadingView;

  /**
   * Replaced by a new dialog each time loadData or an enqueue starts; dismissLoadingDialog closes
   * only the dialog held at that moment.
   */
  DialogLoading loadingDialog;

  SwipeRefreshLayout swipeRefreshLayout;
  private Button chooseAllButton;
  private Button confirmButton;

  String courseName;
  String courseAuthor;
  String imgUrl;
  private String courseId;
  CourseDesc courseDesc;
  private LinearLayoutManager layoutManager;
  /**
   * Still null when the adapter is built in initRecyclerView; it is filled later by a network
   * response and then passed on with setChapters.
   */
  List<Chapter> chapters;
  ChoiceDownloadAdapter adapter;
  boolean fromDetail;
  boolean isFree;
  boolean isBuy;
  /**
   * Non-null only between onServiceConnected and onPause or a disconnect; enqueueDownload checks
   * it before queuing anything.
   */
  FileTransferService.MyBinder binder;
  private DbUtils dbManager;

  /**
   * 首次请求章节列表时使用附带PV参数的请求参数
   */
  private boolean firstLoad = true;

  /**
   * Registered on the service when it connects; each method posts its work with runOnUiThread, so
   * the service may call it from any thread.
   */
  BindlerCallbackImpl callback = new BindlerCallbackImpl() {
    @Override
    public void updateMessage() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          adapter.refresh();
        }
      });
    }

    @Override
    public void onStart(Chapter chapter) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          adapter.refresh();
          // Hides the "adding to queue" dialog that checkNetworkAndDownload opened, once the
          // service reports that a chapter has started.
          Toast.makeText(getApplicationContext(), "开始下载", Toast.LENGTH_SHORT).show();
          dismissLoadingDialog();

        }
      });
    }
  };
  /**
   * Links the binder to this screen: on connect it stores the binder and installs the callback; on
   * disconnect it only drops the binder reference.
   */
  private final ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      binder = (FileTransferService.MyBinder) service;
      binder.getServiceInstance().setCallback(callback);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      binder = null;
    }

  };
  /**
   * Starts as "3" but is overwritten in readIntentExtras with whatever the intent carries; both
   * server requests send it as orig_type.
   */
  private String courseType = "3";

  /**
   * The intent extras are read before the views are built; loading itself waits for onResume, so
   * each return to this screen reloads the data.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choice_download_list);
    readIntentExtras();
    initViews();
  }

  private void initViews() {
    setupTitleBar(getString(R.string.title_activity_choice_download_list), true);
    initSwipeRefresh();
    initRecyclerView();
    initButtons();
    initLoadingView();
  }

  private void initLoadingView() {
    loadingView = (LoadingView) findViewById(R.id.LoadingView);
    try {
      // The retry control runs the same full reload as a pull-to-refresh.
      loadingView.setOnRetryClicklistener(new LoadingView.OnRetryRequestListener() {
        @Override
        public void onRetryRequestClick() {
          loadData();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initButtons() {
    chooseAllButton = (Button) findViewById(R.id.download_choice_all_btn);
    chooseAllButton.setOnClickListener(this);
    confirmButton = (Button) findViewById(R.id.download_confirm_btn);
    confirmButton.setOnClickListener(this);
  }

  private void initRecyclerView() {
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_download_choice);
    layoutManager = new LinearLayoutManager(getApplicationContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    // The adapter gets the still-null chapter list here; rows appear only after setChapters is
    // called from a response handler.
    adapter = new ChoiceDownloadAdapter(chapters);
    adapter.setOnSelectionChangeListener(this);
    recyclerView.setAdapter(adapter);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
  }

  private void initSwipeRefresh() {
    try {
      swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.choice_download_swiperefresh);
      swipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
      swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          loadData();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Everything after a failing line is skipped, because the whole body shares one catch; this
   * includes getting the database manager, which loadChaptersFromDb and downloadSelected depend
   * on.
   */
  private void readIntentExtras() {
    try {
      Intent intent = getIntent();
      courseName = intent.getStringExtra(COURSE_NAME_KEY);
      courseAuthor = intent.getStringExtra(COURSE_AUTHOR_KEY);
      imgUrl = intent.getStringExtra(IMG_URL_KEY);
      courseId = intent.getStringExtra(COURSE_ID_KEY);
      fromDetail = intent.getBooleanExtra(IS_FROM_DETAIL_KEY,false);
      isFree = intent.getBooleanExtra(IS_FREE_KEY,false);
      isBuy = intent.getBooleanExtra(IS_BUY_KEY,false);
      courseType = intent.getStringExtra(COURSE_TYPE_KEY);
      courseDesc = intent.getParcelableExtra(COURSE_DESC_KEY);

      dbManager = DbManagerHolder.getInstance().getDbManager(this);
      // Allows the shared DbUtils instance to run transactions.
      dbManager.configAllowTransaction(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    // The list is reloaded before the service is bound, so the adapter's state source is set
    // before any service callback can refresh it.
    loadData();
    bindDownloadService();
  }

  /**
   * Resets firstLoad, so the lesson-list request made next uses the signed parameters. If a
   * synchronous step throws, the refresh spinner and dialog are stopped here, because no response
   * callback will run to stop them.
   */
  final void loadData() {
    firstLoad = true;
    try {
      loadingDialog = DialogUtils.createLoadingDialog(this,getString(R.string.loading_source),true);
      // Local rows are read first, so the adapter has its download-state source before the
      // server's chapter list arrives.
      loadChaptersFromDb();
      // Coming from the detail screen skips the course-info request and asks only for the lesson
      // list.
      if (fromDetail) {//当intent里来自详情时，不请求课程信息
        requestLessonList();
      } else {
        requestCourseInfo();
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (swipeRefreshLayout != null) {
        swipeRefreshLayout.setRefreshing(false);
      }
      dismissLoadingDialog();
    }

  }

  private void bindDownloadService() {
    try {
      Intent bindIntent = new Intent(this, FileTransferService.class);
      // BIND_AUTO_CREATE creates the service if it is not already running; the binder arrives
      // later through serviceConnection.
      bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Requests the full course info. On success it sets the title from the course title and shows
   * the nested lesson list; an empty list still shows the content area. Any missing level of the
   * response shows the error view instead.
   */
  final void requestCourseInfo() {
    String[] parms = {"do", "course",
            "m", "courseInfo", "courseId", courseId, "orig_type", courseType,
            "userId", SystemInfo.getUserName()};

    RequestHelper.request(this,
            RequestHelper.buildParams(parms),
            new ResponseCallback<String>(String.class, new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                try {
                  ApiBaseResponse<CompleteCourseResponse> baseResponse = JsonUtils.fromJson(response, new TypeToken<ApiBaseResponse<CompleteCourseResponse>>() {
                  }.getType());
                  // A non-null body whose api code differs from SUCCESS_CODE is treated the same
                  // as an unparsable body.
                  if (baseResponse != null && ApiBaseResponse.SUCCESS_CODE.equals(baseResponse.getApi_code())) {
                    CompleteCourseResponse completeCourseResponse = baseResponse.getResult();
                    if (completeCourseResponse != null) {
                      CompleteCourse completeCourse = completeCourseResponse.getCourse_info();
                      if (completeCourse != null) {
                        CourseInfo courseInfo = completeCourse.getCourse_info();
                        setupTitleBar(courseInfo.getCourse_title(), true);

                        // Replaces the shared chapter list, so later selections refer to this
                        // response's chapters.
                        chapters = completeCourse.getLesson_list();
                        if (chapters != null && chapters.size() > 0) {
                          adapter.setChapters(chapters);
                          showContent();
                        } else {//没有章节
                          showContent();
                        }
                        if (swipeRefreshLayout != null)
                          swipeRefreshLayout.setRefreshing(false);
                        dismissLoadingDialog();
                      } else {
                        ViewUtils.showToast(getApplicationContext(), baseResponse.getMsg());
                        showLoadError();
                      }
                    } else {
                      ViewUtils.showToast(getApplicationContext(), baseResponse.getMsg());
                      showLoadError();
                    }
                  } else {
                    ViewUtils.showToast(getApplicationContext(), getString(R.string.error_data_empty));
                    showLoadError();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  showLoadError();
                }
              }
            }) {

              // Volley network failures stop the refresh spinner and close the dialog here, after
              // the error view is shown.
              @Override
              public void onErrorResponse(VolleyError error) {
                ViewUtils.showToast(getApplicationContext(), getString(R.string.error_connection_timeout));
                showLoadError();
                if (swipeRefreshLayout != null)
                  swipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
              }
            }, false);
  }

  final void dismissLoadingDialog() {
    try {
      if (loadingDialog != null && loadingDialog.isShowing())
        loadingDialog.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads the saved chapter rows that match both the current course id and the logged-in user id,
   * and gives them to the adapter as the source of each row's download state. A DbException leaves
   * the adapter's previous state source unchanged.
   */
  final void loadChaptersFromDb() {
    try {
      List<Chapter> chaptersInDb = dbManager.findAll(Selector.from(Chapter.class).where("course_id", "=", courseId).and("user_id", "=", Constant.getUserId()));
      adapter.setStateSource(chaptersInDb);
    } catch (DbException e) {
      e.printStackTrace();
    }
  }

  /**
   * unbindService throws when this screen is not bound; the catch absorbs that. On a normal path
   * the callback is removed so the service stops refreshing this paused screen.
   */
  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
    try {
      unbindService(serviceConnection);
      if (binder != null)
        binder.getServiceInstance().setCallback(null);
      binder = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    swipeRefreshLayout = null;
    confirmButton = null;
    chooseAllButton = null;
    // Clearing the callback here is harmless for the service, because onPause already removed it
    // from the service.
    callback = null;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_finish: {
        // From the detail screen this opens the download list for this course; from anywhere else
        // the title-bar finish view just closes this screen.
        if (ChoiceDownloadListActivity.this.fromDetail) {
          final Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
          intent.putExtra("is_from_course_detail", fromDetail);
          intent.putExtra("course_id_key", courseId);

          startActivity(intent);
        } else {
          finish();
        }
      }
      break;
      case R.id.download_choice_all_btn: {
        if (adapter != null) {
          adapter.toggleSelectAll();
        }
      }
      break;//全选／反选

      case R.id.download_confirm_btn: {
        downloadSelected();
      }
      break;//下载选中
    }

  }

  /**
   * Checks the selection against the per-user cap of 50 saved chapters whose state is not 3. Any
   * exception shows the "no chapter chosen" toast and closes the dialog.
   */
  private void downloadSelected() {
    try {
      TreeMap<Integer, Chapter> newChapters = adapter.getSelectedChapters();

      if (Constant.isLogin(this)) {//判断是否登录
        int size = newChapters.size();
        if (size > 0) {
          // Counts every chapter row of this user whose state is not 3, across all courses, not
          // just this one.
          long count = dbManager.count(Selector.from(Chapter.class).where("user_id", "=", Constant.getUserId())
                  .and("state", "!=", Integer.valueOf(3)));
          // Remaining room under the cap. For example, 45 counted rows leave 5, so only 5 of the
          // selected chapters can be queued; 50 or more counted rows leave none and show the limit
          // toast.
          long maxCount = 50L - count;
          if (maxCount > 0) {
            enqueueLimited(maxCount, size, newChapters);
          } else if (count == 0) {
            enqueueLimited(50L, size, newChapters);
          } else {
            Toast.makeText(this, String.format(getResources().getString(R.string.download_count_over_than_limit_notice),
                    Integer.valueOf(50)), Toast.LENGTH_SHORT).show();
          }
        } else {
          ViewUtils.showToast(getApplicationContext(), getString(R.string.notice_choice_chapter_null));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ViewUtils.showToast(getApplicationContext(), getString(R.string.notice_choice_chapter_null));
      dismissLoadingDialog();
    }
  }

  /**
   * Trims the selection to at most maxCount entries before the network check. For example, with
   * maxCount 5 and 8 selected, a new map holds the first 5 entries in ascending key order and
   * those are passed on; if maxCount is at least size, the selection is passed on unchanged.
   */
  private void enqueueLimited(long maxCount, int size, TreeMap<Integer, Chapter> newChapters) {
    // 选中数量超过允许的数量时，只添加允许的最大数量
    if (maxCount < size) {
      TreeMap<Integer, Chapter> temp = new TreeMap<Integer, Chapter>();
      int i = 0;
      // TreeMap iterates in ascending key order, so the entries kept are the ones with the lowest
      // keys.
      for (Map.Entry<Integer, Chapter> entry : newChapters.entrySet()) {
        if (i >= maxCount)
          break;
        temp.put(entry.getKey(), entry.getValue());
        i++;
      }
      if (temp.size() <= maxCount) {
        LogUtil.log("tempTreemapSize===" + temp.size());
        checkNetworkAndDownload(temp);
      }
    } else {
      checkNetworkAndDownload(newChapters);
    }
  }

  /**
   * Wi-Fi queues the chapters at once. On mobile data, a setting decides between a dialog that
   * only informs and a dialog whose OK queues the chapters. With no connection, only a toast is
   * shown.
   */
  private void checkNetworkAndDownload(final TreeMap<Integer, Chapter> newChapters) {
    if (NetworkUtils.isWifiConnected(CtoApplication.getInstance())) {
      loadingDialog = DialogUtils.createLoadingDialog(ChoiceDownloadListActivity.this, getString(R.string.adding_to_download_queue),true);
      enqueueDownload(newChapters);
    } else if (CheckUtils.isMobileNetworkConnected(CtoApplication.getInstance())) {
      if (!CtoApplication.getInstance().getSettings().isMobileNetworkDownloadAllowed()) {
        // Passes null as the cancel label, and both callbacks do nothing, so this dialog only
        // tells the user that mobile downloads are turned off.
        new ConfirmDialog(ChoiceDownloadListActivity.this, getString(R.string.confirm), getString(R.string.config_unable_download_in_mobile_network), getString(R.string.sure_text), null, new ConfirmDialog.Callback() {
          @Override
          public void onClickOKButton() {
          }

          @Override
          public void onClickCancelButton() {
          }
        }).show();
      } else {
        new ConfirmDialog(ChoiceDownloadListActivity.this, getString(R.string.confirm), getString(R.string.download_in_mobile_network), getString(R.string.continue_download), getString(R.string.dismiss_text), new ConfirmDialog.Callback() {

          @Override
          public void onClickOKButton() {
            loadingDialog = DialogUtils.createLoadingDialog(ChoiceDownloadListActivity.this, getString(R.string.adding_to_download_queue),true);
            enqueueDownload(newChapters);
          }

          @Override
          public void onClickCancelButton() {
          }
        }).show();
      }
    } else {
      ViewUtils.showToast(getApplicationContext(), getString(R.string.network_isnot_connected));
    }
  }


  /**
   * Login is checked again here because the mobile-data dialog can call this method some time
   * after downloadSelected ran. The chapters are handed to the service only while the binder is
   * held.
   */
  final void enqueueDownload(TreeMap<Integer, Chapter> chapters) {
    if (Constant.isLogin(this)) {
      if (binder != null) {//向服务添加下载任务
        try {
          binder.multiDownload(chapters);
        } catch (Exception e) {
          e.printStackTrace();

          return;
        } finally {
          ViewUtils.showToast(getApplicationContext(), "已加入下载队列");
        }

      } else {
        ViewUtils.showToast(getApplicationContext(), getString(R.string.notice_unbind_filetransfer_service));
      }

    } else {
      ViewUtils.showToast(getApplicationContext(), getString(R.string.dlg_login_content));
    }

  }

  /**
   * Requests up to 2000 lessons for the course in one page. The parameter array alternates keys
   * and values (14 entries, so 7 pairs), which buildSignedParams relies on.
   */
  public void requestLessonList() throws Exception {
    String[] parms = {"do", "course", "m", "lessionList",
            "userId", Constant.getUserId(), "courseId", courseId,
            "deviceId", CtoApplication.getInstance().getDeviceIdText(), "pageSize", 2000 + "", "orig_type", courseType};

    // firstLoad picks the parameters carrying the PV fields; otherwise only the plain pairs are
    // sent.
    RequestHelper.request(this,
            firstLoad ? buildSignedParams(parms) : RequestHelper.buildParams(parms),
            new ResponseCallback<String>(String.class, new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                try {
                  ApiBaseResponse<CourseChapterResponse> baseResponse = JsonUtils.fromJson(response,
                          new TypeToken<ApiBaseResponse<CourseChapterResponse>>() {
                          }.getType());
                  if (baseResponse != null && ApiBaseResponse.SUCCESS_CODE.equals(baseResponse.getApi_code())) {
                    CourseChapterResponse chapterResponse = baseResponse.getResult();

                    // A response with no lesson list counts as a failure and shows the server's
                    // message; an empty list counts as success and shows an empty content area.
                    if (chapterResponse != null && chapterResponse.getLesson_list() != null) {
                      chapters = chapterResponse.getLesson_list();
                      if (chapters != null && chapters.size() > 0) {
                        adapter.setChapters(chapters);
                        showContent();
                      } else {  //没有章节
                        showContent();
                      }
                      if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                      dismissLoadingDialog();
                    } else {
                      ViewUtils.showToast(getApplicationContext(), baseResponse.getMsg());
                      showLoadError();
                    }
                  } else {
                    ViewUtils.showToast(getApplicationContext(), getString(R.string.error_data_empty));
                    showLoadError();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  showLoadError();
                }
              }
            }) {

              @Override
              public void onErrorResponse(VolleyError error) {
                ViewUtils.showToast(getApplicationContext(), getString(R.string.error_connection_timeout));
                showLoadError();
                if (swipeRefreshLayout != null)
                  swipeRefreshLayout.setRefreshing(false);

                dismissLoadingDialog();
              }
            }, false);
    // Runs as soon as the request is queued, not when it completes; loadData sets the flag back to
    // true before each reload.
    firstLoad = false;
  }

  /**
   * 初始化标题栏
   */
  protected void setupTitleBar(String tittle, boolean backHide) {
    // The title is changed only when tittle has a value. When backHide is true the back button is
    // shown and closes the screen; when false the back button is hidden.
    TextView title = (TextView) findViewById(R.id.tv_title);
    if (NetworkUtils.hasValue(tittle))
      title.setText(tittle);
    final View later = this.findViewById(R.id.btn_back);
    if (backHide) {
      later.setVisibility(View.VISIBLE);
      later.setOnClickListener(new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
          finish();
        }
      });
    } else {
      later.setVisibility(View.GONE);
    }

    // The finish view is always shown and routed to this activity's onClick, where its branch
    // depends on fromDetail.
    TextView finish = (TextView) findViewById(R.id.tv_finish);
    finish.setText(R.string.check_download_list);
    finish.setVisibility(View.VISIBLE);
    finish.setOnClickListener(this);
  }

  @Override
  public void onSelectionChanged(boolean selectAll, TreeMap<Integer, Chapter> selected) {
    // Called by the adapter after each selection change. The select-all button label flips between
    // its two texts, and the confirm button shows the count, for example "下载（3）" for three chosen
    // chapters.
    try {
      if (chooseAllButton != null) {
        if (selectAll)
          chooseAllButton.setText("反选");
        else
          chooseAllButton.setText("全选");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (selected != null)
      confirmButton.setText(String.format("下载（%d）", selected.size()));
  }

    /**
     * Asks PvParameterGenerate for an extended key/value array. It is used only when its length is
     * even, so it still splits into pairs; an odd length or an exception falls back to the plain
     * parms.
     */
    private ArrayList<BasicNameValuePair> buildSignedParams(String[] parms) {
        PvParameterGenerate generator = new PvParameterGenerate();
        ArrayList<BasicNameValuePair> params = null;
        try{
            String[] entities = generator.generatePvParameter(parms);
            if (entities.length % 2 == 0)
                params = RequestHelper.buildParams(entities);
            else
                params = RequestHelper.buildParams(parms);
        }catch(Exception e){
            e.printStackTrace();
            params = RequestHelper.buildParams(parms);
        }
        return params;
    }

  /**
   * Hides the loading view and shows the list; a failure from a missing view is caught, so a
   * response handler does not abort part-way.
   */
  final void showContent(){
    try {
      loadingView.setVisibility(View.GONE);
      swipeRefreshLayout.setVisibility(View.VISIBLE);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * The error image depends on connectivity: a failed response while a network is available, and a
   * not-connected image otherwise.
   */
  final void showLoadError(){
    if (NetworkUtils.isNetworkAvailable(getApplicationContext())){
      showLoadingViewState(LoadingView.NetState.RESPONSE_FAILURE);
    }else{
      showLoadingViewState(LoadingView.NetState.NOTCONNECTED);
    }
  }

  /**
   * Opposite of showContent: hides the list and shows the loading view with the state image, whose
   * retry runs loadData.
   */
  private void showLoadingViewState(LoadingView.NetState state){
    try {
      swipeRefreshLayout.setVisibility(View.GONE);
      loadingView.setVisibility(View.VISIBLE);
      loadingView.setImageOnNetChange(state);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

}
