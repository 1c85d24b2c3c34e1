/*
 * Shows a paged list of lecturers, either the default list or one narrowed by a keyword and titled
 * by the caller through intent extras. Without a title extra it shows the default title and a
 * search button; with one it shows that title and hides search. onCreate sets up the toolbar,
 * pull-to-refresh and list, then loads the first page, or shows the error state when offline.
 * Responses go through the handler and callback built in loadLecturers; parseLecturers,
 * parsePageInfo and showLoadError deal with the result, while scrolling to the end calls loadMore,
 * which uses the page, pageTotal and loading fields to fetch the next page.
 */
package com.evvifen.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.adapter.LecturerAdapter;
import com.evvifen.student.beans.Lecturer;
import com.evvifen.student.course.search.NewSearchActivity;
import com.evvifen.student.settings.SystemInfo;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

public class LecturerExcellenceActivity extends CommonCompatActivity implements View.OnClickListener {

    /**
     * Optional title extra; its absence selects the default list view.
     */
    public static final String VIEW_TITLE_EXTRA = "lecturer_view_title";
    /**
     * Optional keyword extra; sent as "" when absent.
     */
    public static final String KEY_WORD_EXTRA = "lecturer_key_word";

    RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LecturerAdapter adapter;
    /**
     * Starts at 0 and is overwritten by parsePageInfo from each response.
     */
    int page;
    private int pageTotal;
    private int itemTotal;
    private TextView titleView;
    private String viewTitle;
    /**
     * Fixed value sent at index 9 of every request.
     */
    private String fromPage = "welcome";
    private ArrayList<Lecturer> lecturers = new ArrayList<>();
    private String keyWord = null;
    /**
     * Blocks further scroll-triggered loads while one is running; showLoadError resets it.
     */
    boolean loading;

    private RecyclerView.OnScrollListener scrollListener = new LecturerExcellenceScrollListener(this);
    private LinearLayoutManager layoutManager;

    LoadingView loadingView;

    /**
     * Loads when the list is scrolled to the end: 8 children shown from position 12 with 20 items
     * gives 8 + 12 >= 20. Nothing happens while loading or once page reaches pageTotal, which is 0
     * before any response.
     */
    final void loadMore() {
        int childCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        if (!loading && page < pageTotal && (childCount + firstVisiblePosition >= itemCount)) {
            loading = true;
            try {
                page++;
                // Footer spinner on; onAfterLoad turns it off.
                adapter.setFooterVisible(true);
                loadLecturers(page, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lecturer_excellence_activity);
        keyWord = getIntent().getStringExtra(KEY_WORD_EXTRA);
        viewTitle = getIntent().getStringExtra(VIEW_TITLE_EXTRA);

        onLoadData();
        onBindListeners();
        onInitViews();
        onInitData();

        // Offline at start goes straight to showLoadError, which shows the loading view because
        // the list is still empty.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadLecturers(page, false);
        } else {
            showLoadError();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onInitData() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new LecturerExcellenceLoadingClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onBindListeners() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.common_swiperefresh);
        // colorSchemeColors is supplied by the base activity.
        swipeRefreshLayout.setColorSchemeResources(colorSchemeColors);
        swipeRefreshLayout.setOnRefreshListener(new LecturerExcellenceRefreshListener(this));
    }

    @Override
    protected void onInitViews() {
        recyclerView = (RecyclerView) findViewById(R.id.common_recyclerview);
        // The adapter starts on this initial list; parseLecturers hands it each new one.
        adapter = new LecturerAdapter(this, lecturers);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLoadData() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search_has_tv);
        toolbar.setContentInsetsAbsolute(0, 0);
        View backup = findViewById(R.id.toolbar_back_img);
        backup.setVisibility(View.VISIBLE);
        backup.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbar_search_text);
        // No title extra means the default list: the stock title plus a visible search button.
        boolean isExcellence = viewTitle == null;
        titleView.setText(isExcellence ? getString(R.string.lecturer_activity_title) : viewTitle);

        View search = findViewById(R.id.toolbar_search_img);
        search.setOnClickListener(this);
        search.setVisibility(isExcellence ? View.VISIBLE : View.GONE);
        findViewById(R.id.toolbar_arrow_iv).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_img:
                finish();
                break;
            case R.id.toolbar_search_img:
                // Opens the search screen with the search_lecturer flag set.
                Intent intent = new Intent(this, NewSearchActivity.class);
                intent.putExtra("search_lecturer", true);
                startActivity(intent);
                break;
        }
    }

    void loadLecturers(int page, boolean loadMore) {
        // Positions matter: user name at index 5, channel at 7, fromPage at 9, page at 11 and the
        // keyword at 15.
        String[] parameters = new String[]{
                "", "", "", "",
                "", SystemInfo.getUserName(), "", CtoApplication.getInstance().getChannel(),
                "", fromPage, "", String.valueOf(page),
                "", "", "",  keyWord == null ? "" : keyWord};
        // The inherited useSecureParams flag picks the signed builder over the plain one.
        ArrayList<BasicNameValuePair> params = useSecureParams ? buildSignedParams(parameters) : RequestHelper.buildParams(parameters);
        // The loadMore flag goes with the callback so the response is appended rather than
        // replacing the list.
        LecturerExcellenceResponseHandler handler = new LecturerExcellenceResponseHandler(this, String.class, new LecturerExcellenceLoadCallback(this, loadMore));
        RequestHelper.sendRequest(this, params, handler, useSecureParams);
    }

    /**
     * Only an empty list is swapped for the loading view, so a failed later page keeps the rows
     * shown; the refresh spinner, loading flag and footer are reset in every case.
     */
    final void showLoadError() {
        if (lecturers == null || lecturers.size() < 1) {
            showLoadState(loadingView, recyclerView);
        }
        onVisibilityChanged(false);
        loading = false;
        onAfterLoad();

    }

    /**
     * Reads the "teacherList" value as a string and parses it with Gson. When the value is missing
     * or empty nothing changes; otherwise the parsed lecturers are appended in load-more mode or
     * replace the list.
     */
    void parseLecturers(JSONObject jsonObject, boolean addMore) throws JSONException {
        String lecturerString = null;
        if (jsonObject.has("teacherList")) {
            lecturerString = jsonObject.getString("teacherList");
        }
        com.google.gson.Gson gson = new com.google.gson.Gson();

        if (NetworkUtils.hasValue(lecturerString)) {
            if (addMore) {
                ArrayList<Lecturer> appendLecturers = gson.fromJson(lecturerString, new LecturerListTypeToken(this).getType());
                if (lecturers == null) {
                    lecturers = new ArrayList<>();
                }
                // Hides the footer before the new lecturers are added.
                onAfterLoad();

                if (appendLecturers != null) {
                    lecturers.addAll(appendLecturers);
                }
                adapter.setLecturers(lecturers);
            } else {
                // Page 1 empties the old list before the field points at the newly parsed one.
                if (page == 1) {
                    lecturers.clear();
                }
                lecturers = gson.fromJson(lecturerString, new LecturerListReplaceTypeToken(this).getType());
                adapter.setLecturers(lecturers);
            }
        }
    }

    /**
     * Each counter updates only when its key exists; {"page":"3","pageTotal":"3"} stops further
     * loadMore calls because page < pageTotal becomes false.
     */
    void parsePageInfo(JSONObject pageObject) throws JSONException {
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
    protected void onVisibilityChanged(boolean visible) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(visible);
        }
    }

    @Override
    protected void onAfterLoad() {
        // Hides the footer only while it is shown.
        if (adapter.isFooterVisible()) {
            adapter.setFooterVisible(false);
        }
    }
}
