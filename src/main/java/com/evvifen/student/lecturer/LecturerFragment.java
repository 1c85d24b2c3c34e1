/*
 * Shows a teacher's course list as one paged, pull-to-refresh RecyclerView and acts as the view
 * for LecturerDetailPresenter. The teacher id comes from the arguments bundle. onViewCreated sets
 * up the swipe layout, list and loading view, then requests page 1, and every later request goes
 * through loadPage to presenter.loadCourses. Scrolling to the end raises page and sets the loading
 * flag; the presenter reads that flag through canScrollMore to append rather than replace. The
 * success and failure callbacks clear it, and totalPages, set through scrollTo, stops load-more at
 * the last page.
 */
package com.evvifen.student.lecturer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.shortVideo.SVListBean;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class LecturerFragment extends BaseFragment implements View.OnClickListener,LecturerContract.DetailView<ArrayList<Course>> {
    public static final String TAG = LecturerFragment.class.getSimpleName();
    private LoadingView loadingView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private RevisionLecturerDetailAdapter adapter;
    /**
     * One-based index of the last requested page. Load-more raises it before the request, and a
     * failed load-more lowers it back.
     */
    private int page = 1;
    /**
     * True only while a load-more request is outstanding. First-page and refresh loads leave it
     * false, which is how the presenter tells appended pages from replacing ones.
     */
    private boolean loading;
    private LinearLayoutManager layoutManager;
    private final LecturerContract.DetailPresenter presenter = new LecturerDetailPresenter(this);
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            checkLoadMore();
        }
    };
    /**
     * Page total from the latest scrollTo call. It stays 0 until then, and since 1 < 0 is false,
     * load-more cannot fire before the first response.
     */
    private int totalPages;
    private Lecturer lecturer;
    private String teacherId;

    // Requests the next page once the list has been scrolled to its end.
    private void checkLoadMore() {
        // Example: with 20 items, first visible position 14 and 6 attached children, 14 + 6 >= 20
        // holds, so page goes from 1 to 2 and that page is requested.
        if (!loading && page < totalPages) {
            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int visibleItemCount = layoutManager.getChildCount();
            if (visibleItemCount + lastVisibleItem >= totalItemCount) {
                loading = true;
                try {
                    // page is raised before the request so that loadPage asks for the next page;
                    // onBusinessFailed undoes this if the request fails.
                    page += 1;
                    // Shows the adapter's loading footer; removeFooterView hides it again on
                    // success or failure.
                    adapter.setLoading(true);
                    loadPage(page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The id is stored under the "teacherId" key, which onCreate reads back. Arguments set this
     * way survive the system recreating the fragment.
     */
    public static LecturerFragment newInstance(String tId){
        LecturerFragment fragment = new LecturerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("teacherId",tId);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void loadPage(int page){
        presenter.loadCourses(teacherId,String.valueOf(page));
    }

    @Override
    protected void initLoadingView(View itemView) {
        loadingView = (LoadingView) itemView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Retry from the loading view repeats the current page rather than restarting
                    // at 1.
                    loadPage(page);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initRecyclerView(View itemView) {
        recyclerView = (RecyclerView) itemView.findViewById(R.id.common_recyclerview);
        // This must run before any loadPage call, because the success and failure callbacks use
        // adapter; onViewCreated calls it before the first load.
        adapter = new RevisionLecturerDetailAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initSwipeView(View itemView) {
        swipeRefresh = (SwipeRefreshLayout) itemView.findViewById(R.id.common_swiperefresh);
        swipeRefresh.setColorSchemeResources(R.color.color_scheme_1_1,
                R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 without touching loading. If no load-more is pending, the
                // presenter replaces its list with the fresh first page.
                page = 1;
                loadPage(page);
            }
        });
    }

    @Override
    public void onBusinessFailed(String error,String code) {
        cancelLoadingDialog(mLoadingDialog);
        showSwipeRefresh(false);
        // A failed load-more undoes checkLoadMore's increment, so scrolling again retries the same
        // page; page 1 is never lowered.
        if (loading) {
            if (page != 1) {
                page -= 1;
            }
        }
        loading = false;
        removeFooterView();
        // On an auth error code the user is logged out and page 1 is requested again, skipping the
        // empty-state view and the snackbar.
        if(isAuthError(code)){
            logout();
            page = 1;
            loadPage(page);
            return;
        }

        // The network-state view replaces the list only when nothing is shown yet; with items
        // present, only the snackbar appears.
        if (null==adapter||adapter.getItemCount() < 1) {
            showNetWorkState(loadingView, recyclerView);
        }
        String errorMsg = error;
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.faile_try_again_later);
        }
        showSnackbar(recyclerView, -1, errorMsg, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(null!=args){
            teacherId = args.getString("teacherId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_lecturer_detail,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        // Without a network, the loading dialog and the request are skipped and the network-state
        // view is shown; its retry listener later calls loadPage.
        if (CheckUtils.isNetworkAvailable(getContext())) {
            showLoadingDialog();
            loadPage(page);
        } else {
            showNetWorkState(loadingView, recyclerView);
        }
    }

    @Override
    protected void removeFooterView() {
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        if (null != swipeRefresh) {
            swipeRefresh.setRefreshing(show);
        }
    }

    public void refresh(){
        page = 1;
        loadPage(page);
    }

    @Override
    public void onBusinessSuccess( ArrayList<Course> data) {
        setWaitGone(loadingView, recyclerView);
        cancelLoadingDialog(mLoadingDialog);
        // After a load-more, the presenter has already appended the page, so data is the whole
        // list and goes to setCourses; otherwise refreshCourses gets the replaced first page.
        // Clearing loading afterwards ends the state that checkLoadMore and canScrollMore test.
        if (loading) {
            removeFooterView();
            adapter.setCourses(data);
        } else {
            adapter.refreshCourses(data);
        }
        loading = false;
        showSwipeRefresh(false);
    }

    @Override
    public void setLecturer(Lecturer lecturer) {
        // The cast requires this fragment to be hosted by RevisionLecturerDetailActivity, which
        // receives the follow state. A null lecturer is stored without updating the activity.
        this.lecturer = lecturer;
        if(null!=lecturer){
            ((RevisionLecturerDetailActivity)getActivity()).updateFollowState(lecturer.getIsFollow());
        }
    }

    @Override
    public void showCourseCount(int size) {

    }

    @Override
    public void showVideoCount(int size) {

    }

    @Override
    public void scrollTo(int page) {
        // The value is the page total passed by the presenter, and it caps checkLoadMore.
        totalPages = page;
    }

    @Override
    public boolean canScrollMore() {
        // The presenter calls this to choose append or replace, so loading must stay true until
        // onBusinessSuccess or onBusinessFailed runs for that load-more request.
        return loading;
    }

    @Override
    public void showShortVideos(ArrayList<SVListBean> beans) {

    }

    @Override
    public void showVoteInfo(String errorMsg, String errorCode) {

    }

    @Override
    public void showShareInfo(String errorMsg, String errorCode) {

    }

    @Override
    public void clearDetail() {

    }

    @Override
    public void showCate(LecturerCate data) {

    }

    @Override
    public void showCateDetail(LecturerCate data) {

    }
}
