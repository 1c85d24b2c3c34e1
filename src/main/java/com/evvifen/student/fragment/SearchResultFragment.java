/*
 * Drives a search screen whose single RecyclerView switches between a history/hot-keyword adapter
 * and a search-result adapter, tracked by showingHistory. Searched keywords are kept as one
 * separator-joined string in the string cache, newest first. startSearch saves the keyword, shows
 * the result adapter and requests page 1, and scrolling to the end requests the next page with
 * addToList set. parseTeachers, parseCourses and parsePaging turn a response object into the
 * lecturers and courses lists and the paging fields. Pull-to-refresh reloads history or repeats
 * the search depending on the mode, and any touch on the list asks the host to dismiss via
 * onListTouched.
 */
package com.evvifen.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.adapter.SearchHistoryListener;
import com.evvifen.student.adapter.SearchHistoryRecyclerAdapter;
import com.evvifen.student.adapter.SearchResultRecyclerAdapter;
import com.evvifen.student.beans.Course;
import com.evvifen.student.beans.Lecturer;
import com.evvifen.student.parse.JsonParser;
import com.evvifen.student.settings.SystemInfo;
import com.evvifen.student.utils.ApiHelper;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.views.LoadingView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果 Fragment
 */
public class SearchResultFragment extends CommonFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, SearchHistoryListener {

    SwipeRefreshLayout refreshLayout;
    SearchResultRecyclerAdapter resultAdapter;
    SearchHistoryRecyclerAdapter historyAdapter;
    String keyword;

    /**
     * Split from the cached history string by readSearchHistory; onFooterCreated builds
     * historyAdapter before initData2 reads history, so the adapter starts with whatever this
     * holds at that moment.
     */
    String[] historyKeywords;
    String[] hotKeywords;
    /**
     * Set from the response by parsePaging and forced to 1 when there are no more results, which
     * stops loadMoreIfAtEnd from requesting further pages.
     */
    private int pageTotal;
    int teacherTotal; //老师搜索结果相关的记录条数
    int itemTotal; //全部搜索结果相关的记录条数
    /**
     * Current 1-based page sent as the "page" parameter; reset to 1 for a new search or retry,
     * incremented before a next-page request and overwritten by the server's "page" value.
     */
    private int page2 = 1;

    LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    private int firstVisiblePosition;
    private int childCount;
    private int itemCount;

    /**
     * History is stored under this key as one string joined by separator, so a keyword containing
     * a comma reads back as several entries.
     */
    private String historyKey = "keySearchHistory";
    private String separator = ",";
    private KeywordListener keywordListener;

    ArrayList<Lecturer> lecturers = new ArrayList<>();
    ArrayList<Course> courses = new ArrayList<>();

    boolean hasResult = false; //是否显示更多
    /**
     * Set before a next-page request so further scroll events do not start a second request for
     * the same page.
     */
    boolean loadingMore = false;
    boolean showingHistory = true; //正在显示搜索历史

    private RecyclerView recyclerView;
    private FeaturedCallback host;

    /**
     * 自动加载下一页
     */
    final void loadMoreIfAtEnd() {
        childCount = layoutManager.getChildCount();
        itemCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        // Triggers when the last item is on screen; e.g. 8 children visible from position 12 of 20
        // items gives 20 >= 20, provided no load is running and page2 is below pageTotal.
        if (!loadingMore && page2 < pageTotal && (childCount + firstVisiblePosition >= itemCount)) {
            loadingMore = true;
            try {
                // Incremented first because requestSearchResults sends page2 as the page number.
                page2++;
                resultAdapter.setFooterVisible(true);
                loadNextPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener4 = new LoadMoreScrollListener(this);

    public static SearchResultFragment newInstance() {
        SearchResultFragment srf = new SearchResultFragment();
        return srf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    /**
     * The refresh layout, then the list and adapters, then the loading view are set up before
     * initData2, which reads history and requests hot keywords.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSwipeRefresh(view);
        onFooterCreated(view);
        initViews(view);
        initData2();
    }

    private void initData2() {
        loadSearchHistory();//读取保存的搜索历史
        loadHotKeywords(); //加载热门关键词
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes loadHotKeywords build its parameters with buildPvParams instead of the plain
        // helper.
        needPvParams = true;
        MobclickAgent.onPageStart("SearchResultFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchResultFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (getActivity() != null && getActivity() instanceof KeywordListener) {
                keywordListener = (KeywordListener) getActivity();
            }
            if (getActivity() != null && getActivity() instanceof FeaturedCallback) {
                host = (FeaturedCallback) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parent fragment is checked after the activity, so a parent implementing these
        // interfaces replaces the activity as listener and host.
        try {
            if (getParentFragment() != null && getParentFragment() instanceof KeywordListener) {
                keywordListener = (KeywordListener) getParentFragment();
            }
            if (getParentFragment() != null && getParentFragment() instanceof FeaturedCallback) {
                host = (FeaturedCallback) getParentFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing these stops callbacks and touch handling from reaching a host the fragment is
        // no longer attached to.
        host = null;
        keywordListener = null;
    }

    @Override
    public void onRefresh() {
        if (showingHistory) {
            initData2();
        } else {
            retrySearch(); //重新加载数据
        }
    }

    private void retrySearch() {
        // A retry always starts again from page 1 and replaces the lists rather than appending.
        page2 = 1; //重置页码
        if (NetworkUtils.isConnected(getActivity())) {
            requestSearchResults(keyword, false);
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
            setRefreshing(false);
        }
    }

    @Override
    protected void initViews(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new RetryClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFooterCreated(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.search_fl_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        resultAdapter = new SearchResultRecyclerAdapter(lecturers, courses, getActivity());
        historyAdapter = new SearchHistoryRecyclerAdapter(historyKeywords, hotKeywords, getActivity());
        // Starts in history mode, so a new view shows the history adapter; the result adapter is
        // only set when the fragment was already showing results.
        if (showingHistory) {
            try {
                View rootView = getView();
                if (rootView != null) {
                    rootView.setFocusableInTouchMode(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            historyAdapter.setHotkeyListener(this);
            recyclerView.setAdapter(historyAdapter);
        } else {
            recyclerView.setAdapter(resultAdapter);
        }

        recyclerView.addOnScrollListener(scrollListener4);
        // Touching the list or the refresh layout calls requestHostDismiss.
        recyclerView.setOnTouchListener(this);
    }

    private void initSwipeRefresh(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.search_fl_swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.color_scheme_1_1,
                R.color.color_scheme_1_2,
                R.color.color_scheme_1_3,
                R.color.color_scheme_1_4);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnTouchListener(this);
    }

    private void loadNextPage() {
        // Unlike retrySearch, going offline here shows no message and leaves the footer as set by
        // loadMoreIfAtEnd.
        if (NetworkUtils.isConnected(getActivity())) {
            requestSearchResults(keyword, true);
        }
    }

    /**
     * 加载热门搜索
     */
    public void loadHotKeywords() {
        String[] keys = {"do", "index", "m", "hotKeywords"};
        // Adds the page-view parameters when needPvParams is set, which onResume does.
        ArrayList<cz.msebera.android.httpclient.message.BasicNameValuePair> params = needPvParams ? buildPvParams(keys) : ApiHelper.RequestHelper.buildParams(keys);
        HotKeywordsRequestCallback callback = new HotKeywordsRequestCallback(this, String.class, new HotKeywordsCallback(this));
        ApiHelper.RequestHelper.sendRequest(getActivity(), params, callback, false);
    }

    private void loadSearchHistory() {
        //读文件或SharedPreferences保存的历史记录
        readSearchHistory();
    }

    private void readSearchHistory() {
        String history = getStringCache(historyKey);
        if (!TextUtils.isEmpty(history)) {
            historyKeywords = history.split(separator);
        } else {
            // An empty or missing cache value yields an empty array, never null.
            historyKeywords = new String[]{};
        }
    }

    /**
     * Prepends the keyword and keeps at most 9 earlier non-empty entries, so history holds up to
     * 10; e.g. "a,b,c" plus "d" becomes "d,a,b,c". An existing keyword returns early without
     * moving it to the front.
     */
    private void saveKeyword(CharSequence keyword) {


        readSearchHistory();
        StringBuilder value = new StringBuilder();
        if (historyKeywords != null) {
            for (String key : historyKeywords) {
                if (key.equals(keyword)) {
                    return;
                }
            }
            value.append(keyword);
            int size = historyKeywords.length > 9 ? 9 : historyKeywords.length;
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(historyKeywords[i])) {
                    value.append(separator).append(historyKeywords[i]);
                }
            }
        }

        putStringCache(historyKey, value.toString());
    }

    /**
     * 用户选择了搜索关键字
     *
     * @param keyword
     */
    public void startSearch(@NonNull String keyword) {
        // The keyword is saved to history even when offline, but the adapter only switches to
        // results when a request is sent.
        this.keyword = keyword;
        saveKeyword(keyword);
        page2 = 1;
        setRefreshing(true);
        if (NetworkUtils.isConnected(getActivity())) { //有网络时才执行搜索
            showingHistory = false;
            recyclerView.setAdapter(resultAdapter);
            requestSearchResults(this.keyword, false);
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
            setRefreshing(false);
        }
    }

    /**
     * 执行网络搜索
     *
     * @param keyword
     */
    private void requestSearchResults(@NonNull String keyword, boolean addToList) {
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(getActivity(), getString(R.string.edittext_input_empty_notice), Toast.LENGTH_SHORT).show();
        } else { //检查搜索内容 是否不匹配，是否为空
            if (NumberUtils.isInvalidKeyword(keyword)) {
                Toast.makeText(getActivity(), getString(R.string.edittext_input_not_match_notice), Toast.LENGTH_SHORT).show();
            } else {

                // Full-width spaces, '|' and ordinary spaces become '+', e.g. "java web" is sent
                // as "java+web"; each page asks for 20 items.
                ArrayList<cz.msebera.android.httpclient.message.BasicNameValuePair> params = ApiHelper.RequestHelper.buildParams("do", "index", "m", "search",
                        "keyword", keyword.replaceAll("[\u3000| ]", "+"),
                        "userId", SystemInfo.getUserName(),
                        "page", String.valueOf(page2), "pageSize", "20");

                // addToList travels with the callback so the response is appended for next pages
                // and replaces the lists for page 1.
                SearchResultRequestCallback callback = new SearchResultRequestCallback(this, String.class, new SearchResultCallback(this, addToList));
                ApiHelper.RequestHelper.sendRequest(getActivity(), params, callback, false);
            }
        }
    }

    final void showLoadingIfEmpty() {
        // Shows the loading state when either list is empty.
        if (lecturers.size() == 0 || courses.size() == 0) {
            showLoadingState(loadingView, refreshLayout);
        }
    }

    private void parseTeachers(JSONObject object) throws JSONException {
        // Teachers are only taken from the first page; later pages leave lecturers untouched, and
        // a first page without content empties the list.
        if (page2 == 1) {
            if (object.has("tecItemTotal")) {
                teacherTotal = object.getInt("tecItemTotal");
            }
            String teachers = null;
            if (object.has("teacherList")) {
                teachers = object.getString("teacherList");
            }
            if (NetworkUtils.hasContent(teachers)) {
                ArrayList<Lecturer> list = JsonParser.parseList(teachers, new TeacherListParser(this));
                lecturers.clear();
                if (list != null) {
                    lecturers.addAll(list);
                }
            } else {
                lecturers.clear();
            }
        }

    }

    /**
     * Next pages append and drop repeated ids and hide the footer via onRefreshStarted; other
     * loads replace the list, and when hasResult (set by parsePaging) is false only the first 5
     * courses are kept, e.g. 8 become 5 after three removals at index 5.
     */
    private void parseCourses(JSONObject object, boolean addToList) throws JSONException {
        String courses = null;
        if (object.has("courseList")) {
            courses = object.getString("courseList");
        }
        Gson gson = new Gson();
        if (NetworkUtils.hasContent(courses)) {
            if (addToList) {
                ArrayList<Course> list = gson.fromJson(courses,
                        new CourseListAppendToken(this).getType());
                onRefreshStarted();
                if (list != null) {
                    this.courses.addAll(list);
                    removeDuplicateCourses(this.courses);
                }
            } else {
                if (page2 == 1) {
                    this.courses.clear();
                }
                this.courses = gson.fromJson(courses,
                        new CourseListReplaceToken(this).getType());
                if (!hasResult && this.courses.size() > 5) { //没有更多结果时只保留前5条
                    while (this.courses.size() > 5) {
                        this.courses.remove(5);
                    }
                }
            }
        }
    }

    /**
     * Keeps the first course of each id; the inner loop walks down from the end so removing at j
     * never shifts an index not yet checked, e.g. ids 1,2,1,3,2 become 1,2,3.
     */
    private void removeDuplicateCourses(ArrayList<Course> courses) {
        for (int i = 0; i < courses.size() - 1; i++) {
            for (int j = courses.size() - 1; j > i; j--) {

                if (courses.get(j).getId().equals(courses.get(i).getId())) {
                    courses.remove(j);
                }
            }
        }
    }

    /**
     * Values are read as strings and converted with NumberUtils.toInt; hasResult is true only when
     * "isResult" equals 1, and otherwise pageTotal becomes 1 so no further page is loaded.
     */
    private void parsePaging(JSONObject object) throws JSONException {
        if (object.has("page")) {
            page2 = NumberUtils.toInt(object.getString("page"));
        }
        if (object.has("pageTotal")) {
            pageTotal = NumberUtils.toInt(object.getString("pageTotal"));
        }
        if (object.has("itemTotal")) {
            itemTotal = NumberUtils.toInt(object.getString("itemTotal"));
        }
        if (object.has("isResult")) {
            hasResult = NumberUtils.toInt(object.getString("isResult")) == 1;
        } else {
            hasResult = false;
        }
        if (!hasResult) {
            pageTotal = 1;
        }
    }

    private void setRefreshing(boolean refresh) {
        // Null until initSwipeRefresh runs in onViewCreated.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refresh);
        }
    }


    public void requestHostDismiss() {
        if (host != null) {
            host.onListTouched();
        }
    }


    /**
     * The search starts here before the listener is told, so the listener sees the fragment
     * already switched to results when online.
     */
    @Override
    public void onKeywordSelected(String keyword) {
        startSearch(keyword);
        if (keywordListener != null) {
            keywordListener.onKeywordSelected(keyword);
        }
    }

    /**
     * Writing an empty string makes readSearchHistory return an empty array, which is handed to
     * the adapter so the list empties.
     */
    @Override
    public void clearHistory() {
        putStringCache(historyKey, "");
        readSearchHistory();
        historyAdapter.setHistory(historyKeywords);
    }

    public boolean isShowingHistory() {
        return showingHistory;
    }

    /**
     * Returns to history mode with the history re-read from the cache; the hot keywords already in
     * the adapter are kept.
     */
    public void resetToHistory() {
        recyclerView.setAdapter(historyAdapter);
        loadSearchHistory();
        historyAdapter.setHistory(historyKeywords);
        showingHistory = true;
    }

    public void setKeywordListener(KeywordListener listener) {
        keywordListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touch continue to scrolling and pull-to-refresh.
        requestHostDismiss();
        return false;
    }

    @Override
    protected void onRefreshStarted() {
        // Hides the load-more footer that loadMoreIfAtEnd showed.
        if (resultAdapter.isFooterVisible()) {
            resultAdapter.setFooterVisible(false);
        }
    }

    public interface KeywordListener {

        void onKeywordSelected(String keyword);

    }
}
