/*
 * Hosts a pull-to-refresh list backed by BoutiqueAdapter and fed by BoutiquePresenter, with a
 * looping Lottie animation shown while courses load. The first time the fragment becomes visible
 * it calls refreshData, which starts three independent requests; the presenter answers through
 * showLiveTrainings, showCategories and showCourses, and each updates its own adapter section. The
 * paging fields mPageCurrent and mLoading are shared by the load-more listener, refreshData and
 * showCourses, and they decide whether a course page is appended or replaces the list. Scroll
 * direction changes are posted over EventBus, and visible time and page views go to analytics.
 */
package com.evvifen.student.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.featured.LiveTraining;
import com.evvifen.student.course.train_list.TrainCategory;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.event.RecyclerScrollEvent;
import com.evvifen.student.views.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class BoutiqueClassFragment extends BaseFragment implements BoutiqueContract.View, View.OnClickListener {
    public static final String PAGE_NAME = BoutiqueClassFragment.class.getSimpleName();
    /**
     * Created with the fragment, so the presenter holds this view for the fragment's whole
     * lifetime.
     */
    private final BoutiqueContract.Presenter presenter = new BoutiquePresenter(this);
    /**
     * These two flags make each change of scroll direction post only one RecyclerScrollEvent; see
     * dispatchScrollEvent.
     */
    private boolean scrollUpReady = true;
    private boolean scrollDownReady = true;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            onScrollLoading();
            // dy is this step's vertical pixel delta; positive means the user is scrolling further
            // down the list.
            dispatchScrollEvent(dy);
        }
    };

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private BoutiqueAdapter adapter;
    private LinearLayoutManager layoutManager;
    private long pageStartTime;

    public static BoutiqueClassFragment newInstance() {
        BoutiqueClassFragment fragment = new BoutiqueClassFragment();
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start time for the visible-duration value that onStop reports.
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Elapsed milliseconds since onStart, narrowed to int for the event value.
        int value = (int) (System.currentTimeMillis() - pageStartTime);
        MobclickAgent.onEventValue(getContext(), new String(Constant.PVRefer.refer0), null, value);
    }

    /**
     * 页面统计
     */

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, with both keyed by the class's simple name.
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshLayout(view);
        initRecyclerView(view);
        initLoadingView(view);
        // The animation starts looping here; setTabAnimationVisible later only toggles the
        // container, and it cancels the animation when hiding.
        initTabAnimation(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set after the first visible callback whether or not the network was up, so later visibility
     * changes never reload automatically; retries come from the loading view click or
     * pull-to-refresh.
     */
    private boolean dataLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //Fragment用户可见，并且没有加载过数据
        if (isVisibleToUser && !dataLoaded) {
            if (isNetCon()) {
                refreshData();
            } else {
                // When offline, the animation is hidden and the base class shows the network state
                // in place of the list.
                setTabAnimationVisible(false);
                showNetWorkState(loadingView, refreshLayout);
            }
            dataLoaded = true;
        }
    }

    private LottieAnimationView tabAnimationView;
    private RelativeLayout tabAnimationContainer;

    private void initTabAnimation(View view) {
        this.tabAnimationContainer = view.findViewById(R.id.rl_tab_animation_view);
        this.tabAnimationView = view.findViewById(R.id.tab_animation_view);
        this.tabAnimationView.setAnimation("51cto_logo1.json");
        tabAnimationView.setSpeed(1.0f);
        tabAnimationView.loop(true);
        tabAnimationView.playAnimation();
    }

    private void setTabAnimationVisible(boolean visible) {
        // The catch also absorbs a NullPointerException if this runs before initTabAnimation has
        // assigned the views.
        try {
            if (visible) {
                tabAnimationContainer.setVisibility(View.VISIBLE);
            } else {
                // Cancels only a running animation; showing the container again does not restart
                // it.
                if (tabAnimationView.isAnimating()) {
                    tabAnimationView.cancelAnimation();
                }
                tabAnimationContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 分发recyclerView滚动状态到主页
     */
    private void dispatchScrollEvent(int dy) {
        // Example: dy=12 and then dy=8 post a single event(false), on the first step only; a
        // following dy=-5 posts event(true) and re-arms the downward flag. A dy of 0 counts as the
        // upward direction.
        if (dy > 0) {
            scrollDownReady = true;
            if (scrollUpReady) {
                scrollUpReady = false;
                EventBus.getDefault().post(new RecyclerScrollEvent(false));
            }
        } else {
            scrollUpReady = true;
            if (scrollDownReady) {
                scrollDownReady = false;
                EventBus.getDefault().post(new RecyclerScrollEvent(true));
            }
        }
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.LoadingView);
        try {
            // Tapping the loading view retries the full load when connected; otherwise it only
            // shows a toast.
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        if (isNetCon()) {
                            refreshData();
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
    protected void removeFooterView() {
    }

    @Override
    protected void initRecyclerView(View view) {
        this.recyclerView = view.findViewById(R.id.recycler_view);
        // Keeps up to four offscreen rows cached, which is at least the adapter's three sections.
        recyclerView.setItemViewCacheSize(4);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BoutiqueAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onBusinessFailed(String message, String errorCode) {
        // Failures are ignored while the fragment is not visible to the user.
        if (!this.getUserVisibleHint()) return;
        // When the base class classifies the code as an auth error, the user is logged out and
        // everything reloads from page 1.
        if (isAuthError(errorCode)) {
            logout();
            refreshData();
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.faile_try_again_later);
        }
        if (this.getUserVisibleHint()) {
            showSnackbar(recyclerView, -1, message, null);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_category, container, false);
    }

    public void refreshData() {
        // A pending load-more is dropped, so the coming page-1 response replaces the course list
        // instead of being appended.
        if (mLoading) {
            mLoading = false;
            removeFooterView();
        }
        //显示动画导航条形
        setTabAnimationVisible(true);
        presenter.loadLiveTrainings();
        presenter.loadCategories();
        // Resets paging; the load-more listener counts up from here.
        mPageCurrent = 1;
        presenter.loadCourses(mPageCurrent, "2");
    }

    private void initRefreshLayout(View view) {
        this.refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                try {
                    if (isNetCon()) {
                        refreshData();
                        // Ends the header animation as soon as the requests are queued, not when
                        // they complete.
                        refreshLayout.finishRefresh();
                    } else {
                        showToast(R.string.network_not_connected, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Next page number; for example, after a refresh sets 1, the first pull asks for
                // page 2.
                mPageCurrent += 1;
                presenter.loadCourses(mPageCurrent, "2");
                refreshLayout.finishLoadMore();
                // Set after the request is queued; showCourses reads it to append the page and
                // then clears it.
                mLoading = true;
            }
        });
    }

    @Override
    public void showLiveTrainings(ArrayList<LiveTraining> trainings) {
        adapter.setLiveTrainings(trainings);
    }

    @Override
    public void showCourses(int pageTotal, ArrayList<CourseBean> courses) {
        setWaitGone(loadingView, refreshLayout);
        // Stored from the response and not read in this class.
        this.mPageTotal = pageTotal;
        //隐藏动画导航条形
        setTabAnimationVisible(false);
        // mLoading is true only after a load-more, so only those pages are appended; a refresh or
        // first load replaces the list.
        if (mLoading) {
            removeFooterView();
            adapter.appendCourses(courses);
            mLoading = false;
        } else {
            adapter.setCourses(courses);
        }
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void showCategories(ArrayList<TrainCategory> categories) {
        try {
            // Iterates backward so that removing an element does not skip the one after it; null
            // entries are left in place.
            for (int i = categories.size() - 1; i >= 0; i--) {
                TrainCategory category = categories.get(i);
                if (category == null) {
                    continue;
                }
                // Entries whose name is exactly this literal are removed before the list reaches
                // the navigation row.
                if ("全部".equals(category.getCate_name())) {
                    categories.remove(category);
                }
            }
            // The list is changed in place and then handed over, and the adapter keeps this same
            // reference.
            adapter.setCategories(categories);
        } catch (Exception e) {
            // Any exception is only logged, and the previously shown categories stay.
            e.printStackTrace();
        }
    }
}
