/*
 * Shows one teacher's short videos in a paged list, with pull-to-refresh, a retry view and loading
 * more as the user scrolls. Each page request asks the presenter for both the category detail and
 * the lecturer detail for the same page number. Results come back through the view callbacks:
 * showShortVideos fills the adapter, showVoteInfo handles failures, scrollTo supplies the page
 * total and setLecturer updates the host activity's follow state. The fields page, pageTotal and
 * loadingMore are shared by the scroll check and these callbacks, and they decide when another
 * page may be requested.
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

public class CourseSvFragment extends BaseFragment implements LecturerContract.DetailView<ArrayList<Course>>, View.OnClickListener {
    public static final String TAG = CourseSvFragment.class.getSimpleName();
    private CourseSvAdapter adapter;
    private String teacherId;
    /**
     * One-based number of the last page requested; it is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Page count reported through scrollTo. It starts at 0, so checkLoadMore requests nothing
     * until the presenter has reported a total.
     */
    private int pageTotal;
    /**
     * True while a next-page request is in flight, which stops repeated scroll events from sending
     * duplicate requests; both the success path and the failure path clear it.
     */
    private boolean loadingMore;
    private Lecturer lecturer;
    private LoadingView loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private final LecturerContract.DetailPresenter presenter = new LecturerDetailPresenter(this);
    /**
     * Runs the load-more check on every scroll event, in either direction.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            checkLoadMore();
        }
    };

    /**
     * The teacher id travels in the arguments bundle under "teacherId", which onCreate reads back,
     * so it is kept when the fragment is recreated.
     */
    public static CourseSvFragment newInstance(String teacherId) {
        CourseSvFragment fragment = new CourseSvFragment();
        Bundle args = new Bundle();
        args.putString("teacherId", teacherId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both requests are sent with the same page number, passed as a string.
     */
    private void loadPage(int page) {
        presenter.loadCateDetail(teacherId, String.valueOf(page));
        presenter.loadLecturerDetail(teacherId, String.valueOf(page));
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Retrying reloads whatever page was last requested rather than going back to
                    // page 1.
                    loadPage(page);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.common_recyclerview);
        adapter = new CourseSvAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initSwipeView(final View view) {
        swipeRefreshLayout = view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from the first page.
                page = 1;
                loadPage(page);
            }
        });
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
        if (args != null) {
            teacherId = args.getString("teacherId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_lecturer_detail, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);

        // With no network nothing is requested and the network-state view is shown in place of the
        // list.
        if (CheckUtils.isNetworkAvailable(getContext())) {
            showLoadingDialog();
            loadPage(page);
        } else {
            showNetWorkState(loadingView,recyclerView);
        }
    }

    /**
     * Asks for the next page when the last item is visible, no request is in flight and pages
     * remain. Example: 5 visible children starting at position 15, with 20 items in total, gives
     * 20 >= 20, so with page 1 and pageTotal 3 page 2 is loaded.
     */
    private void checkLoadMore() {
        if (loadingMore) {
            return;
        }
        if (page >= pageTotal) {
            return;
        }

        // load the next page once the last item has scrolled into view
        if ((layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition()) >= layoutManager.getItemCount()) {
            loadingMore = true;

            try {
                // Raising page before the request lets showVoteInfo roll it back if the request
                // fails.
                page++;
                // Shows the footer spinner in the adapter while the next page loads;
                // removeFooterView hides it again.
                adapter.setLoading(true);
                loadPage(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void removeFooterView() {
        // Hides the footer spinner only if it is showing, so both result paths can call this
        // without checking first.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void showSwipeRefresh(boolean refresh) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refresh);
        }
    }

    @Override
    public void showCate(LecturerCate cate) {

    }

    @Override
    public void showCateDetail(LecturerCate cateDetail) {

    }

    @Override
    public void showVoteInfo(String errorMessage, String errorCode) {
        cancelLoadingDialog(mLoadingDialog);
        showSwipeRefresh(false);

        // Undoes the increment from checkLoadMore. A failed load of page 3 returns page to 2, so
        // the next scroll asks for page 3 again.
        if (loadingMore && page != 1) {
            page -= 1;
        }
        loadingMore = false;
        removeFooterView();

        // On an auth error the user is logged out and the list reloads from page 1 instead of
        // showing the error message.
        if (isAuthError(errorCode)) {
            logout();
            page = 1;
            loadPage(page);
            return;
        }

        // Only an empty list is replaced by the network-state view; rows already loaded stay
        // visible and the error appears as a snackbar.
        if (adapter == null || adapter.getItemCount() < 1) {
            showNetWorkState(loadingView,recyclerView);
        }

        // Falls back to a generic "try again later" string when the server gives no message.
        String finalMessage=TextUtils.isEmpty(errorMessage)? getString(R.string.faile_try_again_later):errorMessage;
        showSnackbar(recyclerView, -1, finalMessage, null);
    }

    @Override
    public void showShortVideos(ArrayList<SVListBean> svl) {
        setWaitGone(loadingView, recyclerView);
        cancelLoadingDialog(mLoadingDialog);

        // An empty or null page ends loading without touching the rows already shown.
        if (svl == null || svl.size() == 0) {
            loadingMore = false;
            removeFooterView();
            showSwipeRefresh(false);
            return;
        }

        // A load-more result goes to resetItems, while a first page or refresh goes to setItems.
        if (loadingMore) {
            removeFooterView();
            adapter.resetItems(svl);
        } else {
            adapter.setItems(svl);
        }
        loadingMore = false;
        showSwipeRefresh(false);
    }

    @Override
    public void onBusinessSuccess(ArrayList<Course> result) {
    }

    @Override
    public void onBusinessFailed(String errorMessage, String errorCode) {
    }

    @Override
    public void setLecturer(Lecturer lecturer) {
        // The host activity is cast to RevisionLecturerDetailActivity, so this fragment must be
        // shown inside that activity whenever a non-null lecturer arrives.
        this.lecturer = lecturer;
        if (this.lecturer != null) {
            ((RevisionLecturerDetailActivity) getActivity()).updateFollowState(this.lecturer.getIsFollow());
        }
    }

    @Override
    public void scrollTo(int pageTotal) {
        // Stores the page total that checkLoadMore compares against page.
        this.pageTotal = pageTotal;
    }

    @Override
    public boolean canScrollMore() {
        // Reports whether a next-page request is currently in flight.
        return loadingMore;
    }

    @Override
    public void showCourseCount(int count) {
    }

    @Override
    public void showVideoCount(int count) {
    }

    @Override
    public void showShareInfo(String errorMsg, String errorCode) {
    }

    @Override
    public void clearDetail() {
    }
}
