/*
 * Fragment for one category page. On first visibility, pull-to-refresh, or a retry tap, loadData5
 * issues five presenter requests for categoryId. The presenter answers through the
 * CommonContract.View methods, and each answer is passed to CommonCategoryAdapter. A looping
 * animation overlay is shown during a load and hidden when the course list or a failure arrives.
 * Scroll direction is posted to EventBus as RecyclerScrollEvent, and lifecycle callbacks report
 * page start, page end and visible time to analytics.
 */
package com.evvifen.student.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.featured.CommonRanking;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.event.RecyclerScrollEvent;
import com.evvifen.student.views.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class CommonCategoryFragment extends BaseFragment implements CommonContract.View, View.OnClickListener {

    public static final String TAG = CommonCategoryFragment.class.getSimpleName();
    private final CommonContract.Presenter presenter = new CommonPresenter(this);
    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CommonCategoryAdapter adapter;
    private RelativeLayout tabAnimationContainer;
    private LottieAnimationView tabAnimationView;

    private long startTime;
    private boolean hasLoaded;
    /**
     * Each flag lets its direction's event be posted once until the direction reverses; both start
     * true so the first scroll either way posts.
     */
    private boolean hideTabPending = true, showTabPending = true;

    /**
     * Used only when no arguments bundle exists; with a bundle, onCreate replaces it, with null if
     * the key is absent.
     */
    private String categoryId = "11";
    private String categoryName;

    /**
     * Stores both values in the arguments bundle under the same keys that onCreate reads back.
     */
    public static CommonCategoryFragment newInstance(String categoryId, String categoryName) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("categoryName", categoryName);
        CommonCategoryFragment fragment = new CommonCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLoading(boolean show) {
        // The catch keeps a call made before initTabAnimation has assigned the views from
        // throwing.
        try {
            if (show) {
                tabAnimationContainer.setVisibility(View.VISIBLE);
            } else {
                if (tabAnimationView.isAnimating()) {
                    tabAnimationView.cancelAnimation();
                }
                tabAnimationContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleScroll(int dy) {
        // Positive dy is treated as scrolling down and hides the tabs; zero or negative shows
        // them. Example: dy 10 posts false, dy 5 posts nothing, dy -3 posts true.
        if (dy > 0) {
            showTabPending = true;
            if (hideTabPending) {
                EventBus.getDefault().post(new RecyclerScrollEvent(false));
                hideTabPending = false;
            }
        } else {
            hideTabPending = true;
            if (showTabPending) {
                EventBus.getDefault().post(new RecyclerScrollEvent(true));
                showTabPending = false;
            }
        }
    }


    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Each scroll step first calls onScrollLoading, then updates the tab visibility.
            onScrollLoading();
            handleScroll(dy);
        }
    };

    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        // A retry from the loading view reloads everything only when the network
                        // is connected; otherwise it shows a toast.
                        if (isNetCon()) {
                            loadData5();
                        } else {
                            showToast(R.string.network_not_connected, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // Keeps up to four off-screen rows' views cached so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(4);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommonCategoryAdapter(getActivity());

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        showLoading(false);
        // When the inherited mLoading flag is set, a next-page footer is showing, so a failure
        // clears the flag and removes the footer before anything else.
        if (mLoading) {
            mLoading = false;
            removeFooterView();
        }
        // The failure is not reported while the fragment is not visible to the user.
        if (!getUserVisibleHint()) {
            return;
        }
        // An auth error, as classified by isAuthError, logs the user out and reloads the whole
        // page; any other failure shows a snackbar, with a default text when the message is empty.
        if (isAuthError(code)) {
            logout();
            loadData5();
        } else {
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.faile_try_again_later);
            }
            if (getUserVisibleHint()) {
                showSnackbar(recyclerView, -1, message, null);
            }
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Keys match those written by newInstance.
            categoryId = bundle.getString("categoryId");
            categoryName = bundle.getString("categoryName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_category, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start of the visible period that onStop reports.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the milliseconds between onStart and onStop, cast to int, as the event value.
        MobclickAgent.onEventValue(getContext(),
                new String(Constant.PVRefer.commonCategory), null, (int) (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initRecyclerView must run before anything calls removeFooterView, since that uses the
        // adapter it creates.
        initRefreshLayout(view);
        initRecyclerView(view);
        initLoadingView(view);
        initTabAnimation(view);
    }

    @Override
    protected void removeFooterView() {
        adapter.setFooterVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only on the first time the page becomes visible. hasLoaded is set in both
        // branches, so when offline the later reloads come only from pull-to-refresh or the
        // loading view's click.
        if (isVisibleToUser && !hasLoaded) {
            if (isNetCon()) {
                loadData5();
            } else {
                showLoading(false);
                showNetWorkState(loadingView, refreshLayout);
            }
            hasLoaded = true;
        }
    }

    public void loadData5() {
        // Dropping any pending next-page state here means the course response that follows
        // replaces the list instead of appending to it.
        if (mLoading) {
            mLoading = false;
            removeFooterView();
        }
        showLoading(true);
        // The five requests are issued without waiting on each other, and each response fills its
        // own row whenever it arrives.
        presenter.loadBanners(categoryId);
        presenter.loadSubCategories(categoryId);
        presenter.loadTeachers(categoryId);
        presenter.loadRanking(categoryId);
        // Resets paging so this request fetches the first page, with list type "1".
        mPageCurrent = 1;
        presenter.loadCourses(mPageCurrent, "1", categoryId);
    }

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        ClassicsHeader classicsHeader = new ClassicsHeader(getContext());
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                try {
                    if (isNetCon()) {
                        loadData5();
                        // The refresh header is closed right after the requests are sent, not when
                        // their responses arrive.
                        CommonCategoryFragment.this.refreshLayout.finishRefresh();
                    } else {
                        showToast(R.string.network_not_connected, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initTabAnimation(View view) {
        tabAnimationContainer = view.findViewById(R.id.rl_tab_animation_view);
        tabAnimationView = (LottieAnimationView) view.findViewById(R.id.tab_animation_view);
        // Starts a looping animation at normal speed that stays playing until showLoading(false)
        // cancels it.
        tabAnimationView.setAnimation("51cto_logo1.json");
        tabAnimationView.setSpeed(1f);
        tabAnimationView.loop(true);
        tabAnimationView.playAnimation();
    }


    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void showRanking(CommonRanking ranking) {
        // A null ranking or one with an empty rank_list is ignored, leaving any previous ranking
        // row in place.
        if (ranking != null) {
            if (ranking.getRank_list() == null || ranking.getRank_list().size() == 0) {
                return;
            }
            adapter.setRanking(ranking);
        }
    }

    @Override
    public void showBanners(ArrayList<BigSmallPicBean.BigPicAdvBean> bigPicAdvs, ArrayList<BigSmallPicBean.SmallPicAdvBean> smallPicAdvs) {
        adapter.setBanners(bigPicAdvs, smallPicAdvs);
    }

    @Override
    public void showCategoryData(ArrayList<SubCategoryBean.SubCate1Bean> firstList, ArrayList<SubCategoryBean.SubCate2Bean> secondList, String cateId, String cateName) {
        // The category id and name become the adapter's header title and subtitle.
        adapter.setCategoryData(firstList, secondList, cateId, cateName);
    }

    /**
     * 显示师资力量数据
     *
     * @param teachers 师资力量列表
     */
    @Override
    public void showTeachers(ArrayList<TeacherBean> teachers, String teacherTitle) {
        // An empty or null teacher list is ignored, so the teacher row keeps its earlier data.
        if (teachers == null || teachers.size() == 0) {
            return;
        }
        adapter.setTeachers(teachers,teacherTitle);
    }

    @Override
    public void showCourseList(int pageTotal, ArrayList<CourseBean> courses) {
        // Any course response, even an empty one, clears the waiting state and the animation
        // overlay.
        setWaitGone(loadingView, refreshLayout);
        this.mPageTotal = pageTotal;
        showLoading(false);
        // mLoading set means this response is a next page, so its courses are appended and the
        // footer removed; otherwise the list is replaced, though the adapter ignores an empty list
        // in both paths.
        if (mLoading) {
            removeFooterView();
            adapter.appendCourses(courses);
            mLoading = false;
        } else {
            adapter.setCourses(courses);
        }
    }

}
