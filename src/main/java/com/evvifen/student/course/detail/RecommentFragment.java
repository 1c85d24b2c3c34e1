/*
 * Loads the recommended courses for one course and lecture and shows them in a pull-to-refresh
 * list with a loading view, an empty placeholder and a retry snackbar. The ids arrive through
 * newInstance arguments or setCourseLecIds, and initData starts a load once the network is
 * available. loadData asks the RecommentPresenter for the list, and the presenter answers through
 * showRecommendList or showError on this fragment. Those answers clear the refresh spinner and
 * show or remove the placeholder. Tapping an item opens a player, a package page or a web page,
 * depending on the item's course type.
 */
package com.evvifen.student.course.detail;

import android.content.Intent;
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
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.course.detail.revision.RevisionRecommentAdapter;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class RecommentFragment extends BaseFragment implements RecommentContract.RecommentListView {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RevisionRecommentAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;
    private View emptyView;

    private ArrayList<CourseBean> courses;
    private ArrayList<ICourseItem> items;
    private Snackbar snackbar;

    /**
     * Set when initData starts a load, or after the first time the fragment becomes visible;
     * setCourseLecIds reloads only once this is true, and otherwise keeps the new ids for the
     * first load.
     */
    private boolean initialized;

    private String courseId;
    private String lecId;

    /**
     * Built with this fragment as its view, so every presenter callback lands on this instance.
     */
    private RecommentContract.ListPresenter presenter = new RecommentPresenter(this);

    public static final String COURSE_ID_KEY = "course_id_key";
    public static final String LEC_ID_KEY = "lec_id_key";

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * reloadPending is cleared by reloadPackages and read in showError; dataLoaded is reset when a
     * list request starts and set when its answer or error arrives.
     */
    private boolean reloadPending = false;
    private boolean dataLoaded = false;

    /**
     * Fetches the package data through loadRecommendCount; its results come back through scrollTo,
     * onBusinessSuccess and onBusinessFailed rather than showRecommendList.
     */
    private void reloadPackages() {
        reloadPending = false;
        presenter.loadRecommendCount(courseId, lecId);
    }

    /**
     * The ids travel in the argument Bundle, and onCreate reads them back with the same keys.
     */
    public static RecommentFragment newInstance(String courseId, String lecId) {
        RecommentFragment fragment = new RecommentFragment();
        Bundle args = new Bundle();
        args.putString(COURSE_ID_KEY, courseId);
        args.putString(LEC_ID_KEY, lecId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getTitle() {
        return CtoApplication.getInstance().getString(R.string.suggest_text);
    }

    @Override
    public void initData() {
        super.initData();
        // Without a network, only the network state is shown and initialized stays false. Any
        // exception thrown here, such as from views not yet bound, is printed and not rethrown.
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                initialized = true;
                mPageCurrent = 1;
                showSwipeRefresh(true);
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void initLoadingView(View rootView) {
        super.initLoadingView(rootView);
        loadingView = rootView.findViewById(R.id.LoadingView);
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retrying from the loading view re-runs the whole network check and load.
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
        recyclerView = rootView.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RevisionRecommentAdapter(getContext(), true);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(mRecyclerScrollListener);
        adapter.setOnItemClickListener(new RevisionRecommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CourseBean item) {
                // Course types other than 1, 2 and 3 are ignored.
                switch (item.getCourse_type()) {
                    // single course: open the course player
                    case 1:
                        Intent intent = new Intent(getActivity(), CoursePlayActivity.class);
                        intent.putExtra("course_id", item.getCourse_id());
                        intent.putExtra("orig_type", "3");
                        IntentUtils.startCourseDetailTrackedIntent(getActivity(), intent);
                        break;
                    // course package: open the package detail
                    case 2:
                        Intent packageintent = new Intent(getActivity(), PackageDetailActivity.class);
                        packageintent.putExtra("package_id", item.getCourse_id());
                        IntentUtils.startPackageDetailTracked(getActivity(),packageintent);
                        break;
                    // web content: open in the web view
                    case 3:
                        UrlGenerator generator = new UrlGenerator();
                        Intent blogIntent = new Intent(getActivity(), WebviewActivity.class);
                        String url = generator.buildSuffixJumpUrl(item.getCourse_id(), "?applist");
                        // The tracking parameters are appended with a leading '&', so they join an
                        // existing query string rather than start one.
                        url +="&utm_platform=app&utm_medium=examplevendor&utm_source=edu&utm_content=xqy_recom";
                        blogIntent.putExtra("URL_KEY", url);
                        blogIntent.putExtra("TITLE_KEY", item.getTitle());
                        blogIntent.putExtra("consume_credit", false);
                        getActivity().startActivity(blogIntent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initSwipeView(View rootView) {
        super.initSwipeView(rootView);
        swipeRefreshLayout = rootView.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }

    /**
     * The page and pullToRefresh values only reach the superclass; the presenter request carries
     * no page. Clearing dataLoaded marks a request as in flight until showRecommendList or
     * showError sets it again.
     */
    @Override
    protected void loadData(int page, boolean pullToRefresh) {
        super.loadData(page, pullToRefresh);
        dataLoaded = false;
        presenter.loadRecommend(courseId, lecId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, both ids stay null until setCourseLecIds supplies them.
        if( args!= null){
            courseId = args.getString(COURSE_ID_KEY);
            lecId = args.getString(LEC_ID_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The swipe layout must be bound before any load, because showSwipeRefresh uses
        // swipeRefreshLayout directly.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(Logger.Level.DEBUG,"setUserVisibleHint---isVisibleToUser:"+isVisibleToUser+"--mInitialized:"+initialized);

        // Loads once on first visibility. The flag is set even if initData found no network, so
        // later visibility changes do not retry; the loading view's click does.
        if(isVisibleToUser && !initialized){
            initData();
            initialized = true;
        }
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        super.showSwipeRefresh(show);
        // Requires initSwipeView to have run; before that, swipeRefreshLayout is null.
        swipeRefreshLayout.setRefreshing(show);
    }

    public void scrollToTop(){
        if (recyclerView != null){
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void setCourseLecIds(String courseId, String lecId) {
        Logger.log(Logger.Level.DEBUG,"lecId:"+lecId+"--mLecId:"
                +this.lecId+"---mInitialized:"+initialized
                +"---courseId:"+courseId+"---mCourseId:"+this.courseId);
        // A reload happens only when a non-empty id differs from the stored one. For example,
        // stored lecId "a" with incoming lecId "a" and an empty courseId changes nothing. When a
        // change is found, both fields are replaced together, so an empty courseId passed with a
        // new lecId replaces the stored courseId.
        if((!TextUtils.isEmpty(lecId) && !lecId.equals(this.lecId))
                || (!TextUtils.isEmpty(courseId) && !courseId.equals(this.courseId))){

            this.lecId = lecId;
            this.courseId = courseId;
            // Before the first load, the new ids are only stored and are used when initData first
            // runs.
            if(initialized){
                initData();
            }
        }
    }

    @Override
    public void showError(String errorMsg, String errorCode) {
        // Marks the request as finished. The network state and empty view cleanup below run only
        // while no package reload is pending.
        dataLoaded = true;
        if(!reloadPending && dataLoaded) {
            showNetWorkState(loadingView, recyclerView);
            showSwipeRefresh(false);

            // Removes a placeholder left by an earlier empty result so it does not cover the error
            // state.
            if (emptyView != null && getActivity() instanceof BaseCompatActivity) {
                ((BaseCompatActivity) getActivity()).removeEmptyView(((ViewGroup) getView()), emptyView);
            }

        }


        // An auth error logs the user out and shows no message. The presenter passes the reply's
        // msg first and its code second, as ResponseParser's onError hands them on.
        if (isAuthError(errorCode)) {
            logout();
            return;
        }
        String errorMessage;
        if (!TextUtils.isEmpty(errorMsg)) {
            errorMessage = errorMsg;
        } else {
            errorMessage = getString(R.string.faile_try_again_later);
        }

        // The snackbar only shows while the fragment is visible to the user. It is kept in a field
        // so that a later successful list can dismiss it.
        if(getUserVisibleHint()) {
            snackbar = showSnackBar(recyclerView, errorMessage, getString(R.string.retry_text), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    @Override
    public void showRecommendList(ArrayList<CourseBean> items) {
        dataLoaded = true;
        this.courses = items;
        setWaitGone(loadingView, recyclerView);
        showSwipeRefresh(false);


        // The placeholder appears only when the incoming list is null or empty and the items field
        // also holds nothing; any non-empty result removes a placeholder shown earlier.
        if (getActivity() instanceof BaseCompatActivity && (items == null || items.size() == 0)) {
            if(this.items == null || this.items.size() == 0) {
                emptyView = ((BaseCompatActivity) getActivity()).showEmptyDataWithTextRes(((ViewGroup) getView()),
                        emptyView, R.string.empty_data_recommend);
            }
        } else if (emptyView != null && getActivity() instanceof BaseCompatActivity) {
            ((BaseCompatActivity) getActivity()).removeEmptyView(((ViewGroup) getView()), emptyView);
        }

        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        // The list passed here is the presenter's own courses field, not a copy.
        adapter.loadFinished(items);
    }

    @Override
    public void scrollTo(int scrollto) {
        // Receives the pageTotal value parsed by the presenter's loadRecommendCount and stores it
        // as the page total.
        mPageTotal = scrollto;
    }


    @Override
    public boolean canScrollMore() {
        // The presenter reads this to choose between appending to its list (true) and replacing it
        // (false), so it reports mLoading from the base class.
        return mLoading;
    }

    @Override
    public void onBusinessSuccess(ArrayList<ICourseItem> packages) {
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
    }
}
