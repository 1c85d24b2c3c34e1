/*
 * Shows the first-level categories of a promotion as tabs over a ViewPager, with one
 * CollectOrdersItemFragment page per category. onViewCreated reads the arguments, binds the
 * loading view and widgets, then asks the presenter to load categories. The presenter answers
 * through showCategories or showSelection. The filter ids (oneId, twoId, condition, hardId,
 * sortId) are shared state: they decide which tab and child start selected, and they are passed
 * into every page. A NavJumpEvent from the EventBus can replace oneId, twoId and condition and
 * rebuild all tabs, while onStart and onStop time each visible stretch for analytics.
 */
package com.evvifen.student.course.course_list;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course_package.PackageListFragment;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.event.NavJumpEvent;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 集采订单列表 fragment
 */
public class CollectOrdersFragment extends BaseFragment implements CollectOrdersContract.View
        , PackageListFragment.TabHideInterface {
    public static final String TAG = "PackageHomeFragment";

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private long startTime;
    /**
     * Built with this fragment as its view, so results come back through showCategories or
     * showSelection.
     */
    final CollectOrdersContract.CategoryPresenter presenter = new CollectOrdersPresenter(this);
    private LoadingView loadingView;
    private FragmentStateAdapter pagerAdapter;

    /**
     * Sent with the category request and passed to every page; readArguments replaces it whenever
     * arguments exist.
     */
    private String promotionId = "0";
    /**
     * 当前选择的分类ID   同时为一级分类ID
     */
    private String oneId = "0";
    /**
     * 二级分类ID
     */
    private String twoId = "0";
    /**
     * 筛选条件
     */
    private String condition = "0";
    /**
     * Not used for selection here; it is passed unchanged to each page.
     */
    private String hardId = "0";
    /**
     * 排序
     */
    private String sortId = "0";
    /**
     * 是否可以返回
     */
    private boolean canBack;
    /**
     * Hidden once either result callback runs, or at once when the device is offline.
     */
    private ContentLoadingProgressBar loadingProgressBar;
    /**
     * 课程type
     */
    private String typeId = "3";

    /**
     * Holds the last non-empty list shown; the two index lookups read it and return -1 while it is
     * still null.
     */
    private List<RevisionNavigationCategoryBean> categoryList;

    public static final String CATE_ID_KEY = "cate_id_key";

    /**
     * Must run before initData, because the offline branch and the result callbacks use
     * loadingProgressBar and showCategories fills pagerAdapter. The adapter uses the child
     * fragment manager so that the pages belong to this fragment. The category button passes
     * canBack to navigation, and onNavJumpEvent accepts only events whose clear-top flag equals
     * that same canBack.
     */
    private void initView(View rootView) {
        tabLayout = rootView.findViewById(R.id.course_package_tab);
        viewPager = rootView.findViewById(R.id.course_package_vp);
        ImageView back = rootView.findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        View navJump = rootView.findViewById(R.id.iv_category);
        navJump.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                IntentUtils.openNavigation(getActivity(), true, canBack);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        loadingProgressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.content_loading_view);
        pagerAdapter = new FragmentStateAdapter(getChildFragmentManager());
    }

    /**
     * 定位一级分类列表中具体选中项
     */
    private int findCategoryIndex() {
        // Returns the position of the category whose cate_id, as text, equals oneId. A null or
        // empty oneId, no match, or a null categoryList (whose exception is caught) all give -1.
        // Example: ids 5, 12, 20 with oneId "12" give 1.
        try {
            int mark;
            if (oneId == null || "".equals(oneId)) {
                mark = -1;
            } else {
                mark = 1;
            }
            for (int i = 0; i < categoryList.size(); i++) {
                RevisionNavigationCategoryBean item = categoryList.get(i);
                if (mark != -1 && String.valueOf(item.getCate_id()).equals(oneId)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 定位二级分类列表中具体选中项
     */
    private int findChildIndex() {
        // Searches the children of the category found by findCategoryIndex for the one whose
        // cate_id text equals twoId. When no category matches, get(-1) throws and the catch
        // returns -1; a null or empty twoId, or an empty child list, also gives -1.
        try {
            int mark;
            if (twoId == null || "".equals(twoId)) {
                mark = -1;
            } else {
                mark = 1;
            }
            int index = findCategoryIndex();
            RevisionNavigationCategoryBean item = categoryList.get(index);
            List<RevisionNavigationCategoryBean.ChildList> list = item.getChildList();
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    RevisionNavigationCategoryBean.ChildList childList = list.get(i);
                    if (mark != -1 && String.valueOf(childList.getCate_id()).equals(twoId)) {
                        return i;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Arguments replace the "0" defaults. Keys that are absent become null, which the index
     * lookups treat as no selection, and an absent canBack becomes false.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            promotionId = bundle.getString("promotionId");

            oneId = bundle.getString("oneId");
            twoId = bundle.getString("twoId");
            condition = bundle.getString("condition");
            hardId = bundle.getString("hardId");
            sortId = bundle.getString("sortId");
            canBack = bundle.getBoolean("canBack");
        }
    }

    /**
     * Inflated without a parent so the tab can use it as its custom view; updateTabStyle later
     * looks up tv_title and view_tab inside it.
     */
    private View createTabView(String s) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null, false);
        TextView textView = view.findViewById(R.id.tv_title);
        textView.setText(s);
        return view;
    }

    /**
     * 拉取数据
     */
    @Override
    protected void initData() {
        // When offline no request is sent: the bar hides and the network-state view replaces the
        // pager, and that view's click listener calls back here to retry.
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                presenter.loadCategories(promotionId);
            } else {
                loadingProgressBar.hide();
                showNetWorkState(loadingView, viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLoadingView(View rootView) {
        // The retry click reruns initData, so a failed or offline load can be repeated without
        // recreating the fragment.
        loadingView = (LoadingView) rootView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect_orders, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the guarded register in onViewCreated; both checks keep registration single
        // even if the view is created again on this instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start of the visible interval that onStop reports.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the milliseconds since onStart, cast to int, as the value of the page-view
        // event.
        MobclickAgent.onEventValue(CtoApplication.getAppContext(),
                new String(Constant.PVRefer.COLLECT_ORDERS), null,
                (int) (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Order matters: the arguments set the ids used later, and initLoadingView and initView
        // must bind the widgets before initData can hide the bar or show the network state.
        readArguments();
        initLoadingView(view);
        initView(view);
        initData();
    }

    /**
     * 获取分类失败时的处理
     */
    @Override
    public void showSelection(String message, String statusCode) {
        // For an auth status code the user is logged out and the load is retried at once; any
        // other failure shows the retry view.
        loadingProgressBar.hide();
        if (isAuthError(statusCode)) {
            logout();
            initData();
        } else {
            showNetWorkState(loadingView, viewPager);
        }
    }

    /**
     * 获取到分类数据后展示
     */

    @Override
    public void showCategories(ArrayList<RevisionNavigationCategoryBean> data) {
        // The loading UI clears before the empty check, so a null or empty list leaves the old
        // tabs and categoryList in place.
        setWaitGone(loadingView, viewPager);
        loadingProgressBar.hide();
        if (data == null || data.size() == 0) return;
        categoryList = data;

        int categoryCount = data.size();
        // Both lookups run on the new list. Example: oneId "12" among ids 5, 12, 20 gives
        // categoryIndex 1, and a twoId that matches the third child of category 12 gives
        // childIndex 2.
        int categoryIndex = findCategoryIndex();
        int childIndex = findChildIndex();
        // Reloads from a retry, an auth retry or a NavJumpEvent rebuild every page, so the old
        // pages and tabs are dropped first to keep adapter and tab positions aligned.
        if (tabLayout.getTabCount() > 0) {
            pagerAdapter.clear();
            tabLayout.removeAllTabs();
        }

        for (int i = 0; i < categoryCount; i++) {
            RevisionNavigationCategoryBean item = data.get(i);

            // A null item adds neither a page nor a tab, so pages and tabs stay in step.
            if (item != null) {
                List<RevisionNavigationCategoryBean.ChildList> childList = item.getChildList();
                CollectOrdersItemFragment fragment = null;
                // Only the selected category's page receives childIndex; every other page starts
                // at child 0. In the example, page 1 gets 2 and pages 0 and 2 get 0. If no child
                // matched, the selected page gets -1.
                if (i == categoryIndex) {
                    fragment = CollectOrdersItemFragment.newInstance(promotionId,
                            typeId, childList, item.getCate_id(), childIndex,condition,hardId,sortId);
                } else {
                    fragment = CollectOrdersItemFragment.newInstance(promotionId,typeId,
                            childList, item.getCate_id(), 0,condition,hardId,sortId);
                }
                pagerAdapter.addFragment(fragment, item.getName());

                TabLayout.Tab tab = tabLayout.newTab().setCustomView(createTabView(item.getName()));
                tabLayout.addTab(tab);
            }
        }

        // Keeps two pages on each side alive, so neighbouring category pages are not recreated
        // while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Selecting a tab jumps the pager without animation and restyles the tab's custom view;
        // unselecting keeps the base behaviour and then restores the plain style.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
                if (tab.getCustomView() != null) {
                    updateTabStyle(tab, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                if (tab.getCustomView() != null) {
                    updateTabStyle(tab, false);
                }
            }
        });

        // The pager moves at once, while the tab's select() is posted to run 100 ms later. The
        // style is applied immediately, so the highlight shows before the posted select runs.
        if (categoryIndex != -1) {
            viewPager.setCurrentItem(categoryIndex, false);
            final TabLayout.Tab tab = tabLayout.getTabAt(categoryIndex);
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tab.select();
                }
            }, 100);
            if (tab.getCustomView() != null) {
                updateTabStyle(tab, true);
            }
        } else {
            // With no matching category the first tab becomes the starting selection.
            viewPager.setCurrentItem(0, false);
            final TabLayout.Tab tab = tabLayout.getTabAt(0);
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tab.select();
                }
            }, 100);
            if (tab.getCustomView() != null) {
                updateTabStyle(tab, true);
            }
        }
    }

    /**
     * Fragments built here always have canBack true. Any id may be null or empty, which the
     * lookups treat as no selection.
     */
    public static CollectOrdersFragment newInstance(String promotionId,String oneId, String twoId, String condition, String hardId, String sortId) {
        CollectOrdersFragment fragment = new CollectOrdersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("promotionId", promotionId);
        bundle.putString("oneId", oneId);
        bundle.putString("twoId", twoId);
        bundle.putString("condition", condition);
        bundle.putString("hardId", hardId);
        bundle.putString("sortId", sortId);
        bundle.putBoolean("canBack", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 修改tab菜单字体样式
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // Selected tabs get dark 18sp medium text and a visible indicator. Unselected tabs get
        // 16sp normal text and an INVISIBLE indicator, which still keeps its layout space.
        View view = tab.getCustomView();
        if (isSelected) {
            TextView textView = view.findViewById(R.id.tv_title);
            View indicator = view.findViewById(R.id.view_tab);
            textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
            textView.setTextSize(18);
            indicator.setVisibility(View.VISIBLE);
            indicator.setBackgroundResource(R.drawable.shape_home_tab_bg);
        } else {
            TextView textView = view.findViewById(R.id.tv_title);
            View indicator = view.findViewById(R.id.view_tab);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.third_text));
            indicator.setBackgroundResource(R.drawable.shape_home_tab_bg);
            textView.setTextSize(16);
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Delivered on the main thread because initData ends up changing views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavJumpEvent(NavJumpEvent event) {
        if (event == null) return;
        // Applies only events whose clear-top flag equals this fragment's canBack. It replaces
        // oneId, twoId and condition and reloads, which rebuilds every tab with the new selection;
        // hardId and sortId keep their values.
        if (event.getClearTop() == canBack) {
            oneId = event.getFirst();
            twoId = event.getSecond();
            condition = event.getThird();
            initData();
        }
    }

    /**
     * The TabHideInterface callbacks have no effect in this fragment.
     */
    @Override
    public void onTabScrollUp(int selected, int position) {

    }

    @Override
    public void onTabHide() {

    }

    @Override
    public void onTabShow() {

    }

    @Override
    public void onTabScrollDown(int selected, int position) {

    }
}
