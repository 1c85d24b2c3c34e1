/*
 * Shows one lecturer's profile and paged course list, loaded by the teacher id taken from the
 * launching intent. onCreate sets up the toolbar, pull-to-refresh, the list and the loading view,
 * then requests the first page. Responses go through the response handler and load callback
 * objects built in loadLecturers; parseLecturers, parsePageInfo and showLoadError are the methods
 * here that deal with a response or a failure. Scrolling to the end calls loadMore, which uses the
 * shared page, pageTotal and loading fields to ask for the next page. The toolbar's right icon
 * shares the loaded lecturer.
 */
package com.evvifen.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.adapter.LecturerDetailRecyclerAdapter;
import com.evvifen.student.beans.Course;
import com.evvifen.student.beans.Lecturer;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.utils.ShareBean;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.views.LoadingView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

public class LecturerDetailActivity extends CommonCompatActivity implements View.OnClickListener {

  /**
   * Intent extra key; its value becomes teacherId in onCreate and is sent with every request.
   */
  public static final String TEACHER_ID_EXTRA = "teacherId";
  RecyclerView recyclerView;
  private SwipeRefreshLayout swipeRefreshLayout;
  private LecturerDetailRecyclerAdapter adapter;
  /**
   * Starts at 0, so the first request asks for page 0; after that parsePageInfo overwrites it with
   * the page number the server reports.
   */
  int page;
  /**
   * Stays 0 until a response sets it, so loadMore cannot fire before the first page arrives (0 < 0
   * is false).
   */
  private int pageTotal;
  private int itemTotal;
  /**
   * The adapter is built on this initial instance; a non-append parse replaces the field with a
   * newly parsed list.
   */
  private ArrayList<Course> courses = new ArrayList<>();
  private Lecturer lecturer;
  private String teacherId;
  /**
   * Set before a scroll-triggered request so further scroll events cannot start another one;
   * showLoadError clears it.
   */
  boolean loading;

  private RecyclerView.OnScrollListener scrollListener = new LecturerDetailScrollListener(this);
  private LinearLayoutManager layoutManager;

  LoadingView loadingView;

  /**
   * Fires only when the last item is on screen: with 5 children shown, first visible position 15
   * and 20 items, 5 + 15 >= 20 loads more, while first visible 10 gives 15 < 20 and nothing
   * happens. It also needs no load in progress and a page below pageTotal.
   */
  final void loadMore() {
    int childCount = layoutManager.getChildCount();
    int itemCount = layoutManager.getItemCount();
    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

    if (!loading && page < pageTotal && (childCount + firstVisiblePosition >= itemCount)) {
      loading = true;
      try {
        // Incremented before the request so the next page is asked for; the response's page value
        // later overwrites it.
        page++;
        // Shows the list footer spinner; onAfterLoad hides it once the page is parsed or the load
        // fails.
        adapter.setLoadingMore(true);
        loadLecturers(page, true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lecturer_detail_activity);
    teacherId = getIntent().getStringExtra(TEACHER_ID_EXTRA);

    // Order matters: the toolbar and swipe layout are found first, then the adapter and layout
    // manager loadMore depends on, then the loading view showLoadError uses, and only then is the
    // request sent.
    onLoadData();
    onBindListeners();
    onInitViews();
    onInitData();
    loadLecturers(page, false);
  }

  @Override
  protected void onInitData() {
    loadingView = (LoadingView) findViewById(R.id.LoadingView);
    try {
      // The click listener on the loading view lets the user retry after showLoadState switched to
      // it.
      loadingView.setClickListener(new LecturerDetailLoadingClickListener(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onInitViews() {
    recyclerView = (RecyclerView) findViewById(R.id.common_recyclerview);
    // lecturer is still null here because no response has arrived; parseLecturers later hands the
    // parsed lecturer to the adapter.
    adapter = new LecturerDetailRecyclerAdapter(lecturer, courses);
    layoutManager = new LinearLayoutManager(this);
    recyclerView.addOnScrollListener(scrollListener);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void onBindListeners() {
    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.common_swiperefresh);
    // Four colours that the refresh spinner cycles through.
    swipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
    swipeRefreshLayout.setOnRefreshListener(new LecturerDetailRefreshListener(this));
  }

  @Override
  protected void onLoadData() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search_has_tv);
    // Zero insets so the custom toolbar content reaches the edges.
    toolbar.setContentInsetsAbsolute(0, 0);
    View backup = findViewById(R.id.toolbar_back_img);
    backup.setVisibility(View.VISIBLE);
    backup.setOnClickListener(this);
    TextView textView = (TextView) findViewById(R.id.toolbar_search_text);
    textView.setText(R.string.lecturer_desc_text);

    ImageView imageView = (ImageView) findViewById(R.id.toolbar_search_img);
    // The toolbar's search slot is reused as a share button; onClick handles it by the
    // toolbar_search_img id.
    imageView.setImageResource(R.drawable.ic_share_white_18dp);
    imageView.setOnClickListener(this);

    findViewById(R.id.toolbar_arrow_iv).setVisibility(View.GONE);
  }


  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Passes results to the Umeng social SSO handler registered for this request code so a
    // third-party login started while sharing can complete; when no handler matches, the result is
    // ignored.
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
    if (ssoHandler != null) {
      ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
  }

  private void loadLecturers(int page, boolean loadMore) {
    // Entry positions matter: teacherId sits at index 5 and the page number at index 7.
    String[] parameters = new String[]{
        "", "", "", "",
        "", teacherId, "", String.valueOf(page),
        "", ""};
    // The inherited useSecureParams flag chooses the signed builder, which also gets "0" and
    // teacherId, over the plain one.
    ArrayList<BasicNameValuePair> params = useSecureParams ? buildSignedParamsWithPrefix("0", teacherId,
        parameters) : RequestHelper.buildParams(parameters);
    // The loadMore flag travels with the callback so the response is either appended or replaces
    // the list.
    LecturerDetailResponseHandler handler = new LecturerDetailResponseHandler(this, String.class, new LecturerDetailLoadCallback(this, loadMore));
    RequestHelper.sendRequest(this, params, handler, useSecureParams);
  }

  /**
   * The whole response is parsed into the Lecturer each time, even when appending, and the
   * "courseList" value is read as a string and parsed again as a course list. Three cases: append
   * to the current list, replace it, or, when the list is absent or empty, only refresh the
   * lecturer with the current courses.
   */
  private void parseLecturers(JSONObject jsonObject, boolean addMore) throws JSONException {
    com.google.gson.Gson gson = new com.google.gson.Gson();
    lecturer = gson.fromJson(jsonObject.toString(), Lecturer.class);

    String lecturerString = null;
    if (jsonObject.has("courseList")) {
      lecturerString = jsonObject.getString("courseList");
    }

    if (NetworkUtils.isNotEmpty(lecturerString)) {
      if (addMore) {
        // The type token object supplies the generic list type Gson needs to build an ArrayList of
        // Course.
        ArrayList<Course> appendCourses = gson.fromJson(lecturerString, new CourseListTypeToken(this).getType());
        // Hides the footer spinner before the new courses are added.
        onAfterLoad();
        if (courses == null) {
          courses = new ArrayList<>();
        }

        if (appendCourses != null) {
          courses.addAll(appendCourses);
        }
        adapter.setCourses(courses);
      } else {
        // On page 1 the old list is emptied before the field is pointed at the freshly parsed
        // list.
        if (page == 1) {
          courses.clear();
        }
        courses = gson.fromJson(lecturerString, new CourseListReplaceTypeToken(this).getType());
        adapter.setLecturerAndCourses(lecturer, courses);
      }
    } else {
      // No course list in the response: the header still gets the new lecturer and the shown
      // courses stay.
      adapter.setLecturerAndCourses(lecturer, courses);
    }
  }

  /**
   * Shows the loading or error view only when no courses are listed, so a failed later page keeps
   * the list visible; in every case it stops the refresh spinner, clears loading and hides the
   * footer.
   */
  final void showLoadError() {
    if (courses == null || courses.size() < 1) {
      showLoadState(loadingView, recyclerView);
    }
    onVisibilityChanged(false);
    loading = false;
    onAfterLoad();

  }

  /**
   * Each counter changes only when its key is present; values come as strings and go through
   * NumberUtils.toInt. Example: {"page":"2","pageTotal":"5"} gives page 2 and pageTotal 5, so
   * loadMore can still ask for page 3.
   */
  private void parsePageInfo(JSONObject pageObject) throws JSONException {
    if (pageObject.has("page")) {
      page = NumberUtils.toInt(pageObject.getString("page"));
    }

    if (pageObject.has("pageTotal")) {
      pageTotal = NumberUtils.toInt(pageObject.getString("pageTotal"));
    }

    if (pageObject.has("itemTotal")) {
      itemTotal = NumberUtils.toInt(pageObject.getString("itemTotal"));
    }
  }

  @Override
  protected void onAfterLoad() {
    if (adapter.isLoadingMore()) {
      adapter.setLoadingMore(false);
    }
  }

  @Override
  protected void onVisibilityChanged(boolean visible) {
    // Guarded because onVisibilityChanged may run before onBindListeners has found the layout.
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(visible);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.toolbar_back_img:
        finish();
      break;
      case R.id.toolbar_search_img:
        // Sharing does nothing until a lecturer has been parsed.
        if (lecturer == null) {
          break;
        }
        String question = lecturer.getTitle();
        // A null title becomes "" because switching on a null String throws NullPointerException;
        // two particular title values are blanked so they do not appear in the share title, and
        // any other title is kept.
        switch (question == null ? "" : question) {
          case "认证讲师":
            question = "";
            break;
          case "中级讲师":
            question = "";
          break;
        }

        try {
          // Title from the formatted lecturer title and name, content from the lecturer's field
          // and duty.
          String title = String.format(getString(R.string.share_lecturer_title_format), question, lecturer.getName());
          String content = String.format(getString(R.string.share_lecturer_content_format), lecturer.getLec_field(), lecturer.getLec_duty());
          ShareBean share = new ShareBean(this);
          share.setShareContent(title,
                content,
                lecturer.getImageUrl(),
                lecturer.getShare_url());
        } catch (Exception e) {
          // If building the formatted text throws, the share falls back to the plain name and
          // description.
          e.printStackTrace();
          ShareBean share = new ShareBean(this);
          share.setShareContent(lecturer.getName(),
              lecturer.getDesc(),
              lecturer.getImageUrl(),
              lecturer.getShare_url());
        }



        break;
    }
  }
}
