/*
 * Shows one lecturer's detail screen: a paged course list under a header, with pull-to-refresh,
 * scroll-triggered paging, a share button and a coupon dialog. onCreate reads the teacher id,
 * wires the views and requests page 1 through the presenter. Results return through
 * onBusinessSuccess, onBusinessFailed, scrollTo and setLecturer. The fields page, pageCount and
 * loadingMore are shared between the scroll listener and those callbacks: loadMoreIfNeeded raises
 * page and sets loadingMore, and the callbacks clear the flag or roll page back.
 */
package com.evvifen.student.lecturer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.shortVideo.SVListBean;
import com.evvifen.student.foundation.TextLabelViewHolder;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.CouponDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

public class LecturerDetailActivity extends BaseCompatActivity
        implements View.OnClickListener, LecturerContract.DetailView<ArrayList<Course>> {
    /**
     * Intent extra key for the teacher id as a String; onCreate reads it with getStringExtra, so a
     * missing extra leaves teacherId null.
     */
    public static final String TEACHER_ID = "teacherId";
    private Lecturer lecturer;
    private LinearLayoutManager layoutManager;
    private LecturerDetailAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 1-based page last requested. loadMoreIfNeeded raises it before asking, onBusinessFailed
     * lowers it again after a failed next-page load, and a refresh resets it to 1.
     */
    private int page = 1;
    private String teacherId;
    private RecyclerView recyclerView;
    /**
     * Built during field initialization with this as its view, so it exists before onCreate sends
     * the first request.
     */
    private final LecturerContract.DetailPresenter presenter = new LecturerDetailPresenter(this);
    /**
     * True from sending a next-page request until its success or failure callback. It blocks a
     * second concurrent page request and tells onBusinessSuccess which adapter path to take.
     */
    private boolean loadingMore;
    private LoadingView loadingView;
    /**
     * Total page count reported through scrollTo. It stays 0 until then, so page 1 < 0 is false
     * and no next page is requested before the first result arrives.
     */
    private int pageCount;

    /**
     * onCreate calls this once after setContentView, which must come first because every lookup
     * here reads that layout. The back and share icons both route to onClick.
     */
    @Override
    protected void onResumeHook() {
        ((Toolbar) findViewById(R.id.toolbar_search_has_tv)).setContentInsetsAbsolute(0, 0);

        View backView = findViewById(R.id.toolbar_back_img);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        TextView titleView = (TextView)findViewById(R.id.toolbar_search_text);
        titleView.setText(R.string.lecturer_desc_text);

        ImageView shareView = (ImageView)findViewById(R.id.toolbar_search_img);
        shareView.setImageResource(R.drawable.ic_share_black_23dp);
        shareView.setOnClickListener(this);

        findViewById(R.id.toolbar_arrow_iv).setVisibility(View.GONE);
    }

    /**
     * 加载某一页数据
     *
     * @param page 指定页数
     */
    private void loadPage(int page) {
        // The page is sent as a String; the result comes back later through onBusinessSuccess or
        // onBusinessFailed.
        presenter.loadCourses(teacherId, String.valueOf(page));
    }

    /**
     * 加载更多
     */
    private void loadMoreIfNeeded() {
        // Fires only with no request pending, pages left and the last item on screen. E.g. 10
        // items, 4 children visible from first position 6: 4 + 6 = 10 >= 10, so with page 1 of 3
        // it asks for page 2.
        if (!loadingMore && page < pageCount && (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition()) >= layoutManager.getItemCount()) {
            // Set before the request so further scroll events during the load skip this branch.
            loadingMore = true;
            try {
                page += 1;
                // Adds the footer spinner row at the end of the list; initData2 removes it again.
                adapter.setLoading(true);
                loadPage(page);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    @Override
    protected void onNetworkChanged(boolean isNetworkAvailable) {
        // Callbacks call this with false to stop the refresh spinner; refreshLayout is assigned in
        // unregisterReceivers during onCreate.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(isNetworkAvailable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Hands the result to the share SDK so a share started from onClick can finish; any
            // exception from it is only logged.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        dismissDialog(loadingDialog);
        onNetworkChanged(false);
        // Undoes the increment of a failed next-page load so the next scroll retries the same
        // page; the page != 1 check keeps page from dropping below 1.
        if (loadingMore && page != 1) {
            page -= 1;
        }
        loadingMore = false;
        // Removes the footer row if it is showing.
        initData2();
        // For error codes isSpecialErrorCode accepts, the session is logged out and the list
        // reloads from page 1 instead of showing the error.
        if (isSpecialErrorCode(errorCode)) {
            logout2();
            page = 1;
            loadPage(page);
        } else {
            // The full-screen network state view appears only when nothing is listed yet;
            // otherwise existing rows stay and only a snackbar is shown.
            if (adapter == null || adapter.getItemCount() < 1) {
                showNetStateView(loadingView, recyclerView);
            }
            // A null or empty message falls back to a generic retry text.
            errorMsg = TextUtils.isEmpty(errorMsg) ?
                    getString(R.string.faile_try_again_later) :errorMsg;
            showSnackbar2(recyclerView, -1, errorMsg, null);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_img:
                finish();
                break;
            case R.id.toolbar_search_img:
                // Sharing needs lecturer data, which only arrives through setLecturer; until then
                // an error toast appears instead.
                if (lecturer == null) {
                    showErrorToast(-1, getString(R.string.lecturer_data_null));
                } else {
                    String honor = lecturer.getHonor();
                    // A switch on a null String throws NullPointerException, so null is switched
                    // as an empty string, which matches no case and leaves honor null.
                    switch (honor == null ? "" : honor) {
                        // Two specific honor titles are shared under one common title; any other
                        // value is used unchanged.
                        case "中级讲师":
                            honor = "特约培训讲师";
                            break;
                        case "认证讲师":
                            honor = "特约培训讲师";
                            break;
                    }
                    // If building the formatted title or content throws, the catch shares the
                    // plain name and description instead.
                    try {
                        String title = String.format(getString(R.string.share_lecturer_title_format),
                                honor, lecturer.getName());
                        String content = String.format(getString(R.string.share_lecturer_content_format),
                                lecturer.getLecField(), lecturer.getLecDuty());
                        ShareTool shareTool = new ShareTool(this);
                        shareTool.setShareContent(title, content, lecturer.getImageUrl(),
                                lecturer.getShareUrl());
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        ShareTool shareTool = new ShareTool(this);
                        shareTool.setShareContent(lecturer.getName(), lecturer.getDesc(),
                                lecturer.getImageUrl(), lecturer.getShareUrl());
                    }
                }
                break;
        }
        // Every click, handled or not, is reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecturer_detail);
        // May be null when the extra is missing; it is passed on to the presenter unchanged.
        teacherId = getIntent().getStringExtra(TEACHER_ID);
        onResumeHook();
        // These set up the swipe-refresh layout, then the list and its adapter, before any
        // request, so the result callbacks find both in place.
        unregisterReceivers();
        registerReceivers();
        // Assigns loadingView, which the offline branch below passes to showNetStateView.
        initListeners();
        // An offline start shows the network state view, whose retry click reloads the current
        // page.
        if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
            showLoading2();
            loadPage(page);
        } else {
            showNetStateView(loadingView, recyclerView);
        }
    }

    @Override
    protected void initData2() {
        // Guarded so the footer removal is only notified when a footer row is present.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void initListeners() {
        loadingView = (LoadingView)findViewById(R.id.LoadingView);
        try {
            // A retry tap reloads the current page, not page 1.
            loadingView.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    loadPage(page);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    protected void registerReceivers() {
        recyclerView = (RecyclerView)findViewById(R.id.common_recyclerview);
        // The lecturer passed here may still be null; onBusinessSuccess later hands the adapter
        // the current lecturer through setLecturerAndCourses.
        adapter = new LecturerDetailAdapter(this, lecturer);
        layoutManager = new LinearLayoutManager(this);
        // scrollListener is a field initialized at construction, so it is ready here even though
        // it is declared at the end of the class.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setCouponClickListener(new TextLabelViewHolder.OnCouponClickListener() {
            @Override
            public void onCouponClick(String id) {
                // The coupon dialog opens only when Constant.isLogin returns true.
                if (Constant.isLogin(LecturerDetailActivity.this)) {
                    CouponDialog couponDialog = CouponDialog.newInstance(id, false);
                    couponDialog.show(getSupportFragmentManager(), "CouponDialog");
                }
            }
        });
    }

    @Override
    protected void unregisterReceivers() {
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.common_swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.color_scheme_1_1,
                R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1; with loadingMore false the result replaces
                // header and list through setLecturerAndCourses.
                page = 1;
                loadPage(page);
            }
        });
    }

    @Override
    public void scrollTo(int page) {
        // The parameter carries the total page count, not a scroll target; loadMoreIfNeeded
        // compares page against it.
        this.pageCount = page;
    }

    @Override
    public boolean canScrollMore() {
        // True only while a next-page request is pending.
        return loadingMore;
    }

    @Override
    public void onBusinessSuccess(ArrayList<Course> data) {
        // Every successful result swaps the loading or network state view for the list.
        showContentView(loadingView, recyclerView);
        dismissDialog(loadingDialog);
        // A next-page result hides the footer and replaces the course list with data; any other
        // result also pushes the current lecturer into the header.
        if (loadingMore) {
            initData2();
            adapter.setCourses(data);
        } else {
            adapter.setLecturerAndCourses(lecturer, data);
        }
        loadingMore = false;
        // Stops the pull-to-refresh spinner.
        onNetworkChanged(false);
    }

    /**
     * This and the DetailView callbacks below have no work on this screen and are left empty.
     */
    @Override
    public void clearDetail() {

    }

    @Override
    public void showShortVideos(ArrayList<SVListBean> svListBeans) {

    }

    @Override
    public void showCate(LecturerCate lecturerCate) {

    }

    @Override
    public void showCateDetail(LecturerCate lecturerCate) {

    }

    @Override
    public void showVideoCount(int videoCount) {

    }

    @Override
    public void showCourseCount(int courseCount) {

    }

    @Override
    public void showVoteInfo(String errorMsg, String errorCode) {

    }

    @Override
    public void showShareInfo(String errorMsg, String errorCode) {

    }

    @Override
    public void setLecturer(Lecturer lecturer) {
        // Only stored; the header shows it on the next non-paging result, when onBusinessSuccess
        // passes it to the adapter.
        this.lecturer = lecturer;
    }

    /**
     * 滚动监听
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Each scroll event rechecks the paging condition; loadingMore keeps repeated events
            // from sending duplicate requests.
            loadMoreIfNeeded();
        }
    };
}
