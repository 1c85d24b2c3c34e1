/*
 * Shows the top-level course categories as tabs over a ViewPager, with one NavigationListFragment
 * page per category, and preselects the category and sub-category given by the arguments or by a
 * later NavJumpEvent. Arguments are read in onCreate. onViewCreated registers with EventBus, wires
 * the views and calls initData, which asks the presenter for categories when the network is up.
 * The presenter answers through showCategories, which rebuilds every tab and page, or through
 * showCategorySelection on failure. The fields oneId, twoId and condition are shared state:
 * onNavJump overwrites them and reloads, and showCategories reads them to choose the selected tab
 * and the child position given to that page.
 */
package com.evvifen.student.course.course_list;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course_package.PackageListFragment;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.foundation.HomeFragment;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.SensorsFocusHelper;
import com.evvifen.student.utils.event.NavJumpEvent;
import com.evvifen.student.views.CustomTabView;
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

public class RevisionNavigationFragment extends BaseFragment
        implements RevisionNavigationContract.View,
        PackageListFragment.TabHideInterface {

    public final static String CATE_ID_KEY = "cate_id_key";
    /**
     * Created with this fragment as its view; results come back through showCategories and
     * showCategorySelection.
     */
    final RevisionNavigationContract.CategoryPresenter presenter = new RevisionNavigationPresenter(this);
    public static final String PACKAGE_HOME_FRAGMENT_TAG = "PackageHomeFragment";
    private LoadingView loadingView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * These five start as "0". readArguments overwrites all of them with Bundle strings, which are
     * null when a key is missing.
     */
    private String oneId = "0"; //一级分类id的值
    private String twoId = "0"; //二级分类id的值
    private String condition = "0";//设置的值
    private String hardId = "0"; //选择的难易程度的值
    private String sortId = "0"; //选择的排序的值
    private TextView keywordView;
    /**
     * Set by showCategories before the index lookups run; findOneIdIndex and findTwoIdIndex both
     * read it.
     */
    private List<RevisionNavigationCategoryBean> categories;
    private ContentLoadingProgressBar loadingProgress;
    /**
     * Passed unchanged to every category page.
     */
    private String sortType = "3";
    /**
     * Shows or hides the back button, is passed on to the navigation screen, and decides which
     * NavJumpEvent objects this fragment handles.
     */
    private boolean canBack;
    private boolean isFrom;
    /**
     * Created once in initView and reused: each reload of categories clears it and refills it.
     */
    private FragmentStateAdapter pagerAdapter;
    private int pendingTab;

    @Override
    public void showKeywords(ArrayList<NavigationKeywordBean> keywords) {
    }

    private void initView(View rootView) {
        tabLayout = rootView.findViewById(R.id.course_package_tab);
        viewPager = rootView.findViewById(R.id.course_package_vp);
        RelativeLayout rl_input = rootView.findViewById(R.id.rl_input);
        keywordView = rootView.findViewById(R.id.tv_keyword);
        // The search hint shows the shared hot search text only when one is set; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(HomeFragment.hotSearchText)) {
            keywordView.setText(HomeFragment.hotSearchText);
        }
        //搜索
        rl_input.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Opens search, passing this class's simple name and an empty array of shared
                // views.
                IntentUtils.openSearchWithTransition(getActivity(), 0xff, RevisionNavigationFragment.class.getSimpleName(), new View[0]);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageView ivBack = rootView.findViewById(R.id.btn_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Back finishes the hosting activity rather than popping this fragment.
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (canBack) {
            ivBack.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.iv_category).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The category icon opens the navigation screen with true and the current canBack.
                IntentUtils.openNavigation(getActivity(), true, canBack);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        loadingProgress = rootView.findViewById(R.id.content_loading_view);
        // The adapter uses the child fragment manager, so the pages belong to this fragment. It is
        // attached to the pager only in showCategories.
        pagerAdapter = new FragmentStateAdapter(getChildFragmentManager());
    }

    /**
     * 查询点击的一级id所在的标签位置
     */
    private int findOneIdIndex() {
        // Returns the position of the first category whose cate_id, as text, equals oneId. It
        // returns -1 when oneId is null or empty, when nothing matches, or when categories is null
        // and the exception is caught. Example: oneId "12" with ids 5, 12, 30 gives 1.
        int index = -1;
        try {
            boolean isFindIndex = oneId != null && !"".equals(oneId);
            for (int i = 0; i < categories.size(); i++) {
                RevisionNavigationCategoryBean bean = categories.get(i);
                if (isFindIndex && String.valueOf(bean.getCate_id()).equals(oneId)) {
                    index = i;
                    return index;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

    /**
     * 查询点击的二级分类id所在的标签位置
     */
    private int findTwoIdIndex() {
        // Finds the first-level position again, then the position of twoId among that category's
        // children. It returns -1 when twoId is empty, nothing matches or there are no children.
        // If oneId matches nothing, categories.get(-1) throws and the catch also yields -1.
        // Example: child ids 40, 41, 42 and twoId "42" gives 2.
        int index = -1;
        try {
            boolean isFindIndex = twoId != null && !"".equals(twoId);
            int oneIdIndex = findOneIdIndex();
            RevisionNavigationCategoryBean parentBean = categories.get(oneIdIndex);
            List<RevisionNavigationCategoryBean.ChildList> childList = parentBean.getChildList();
            if (childList != null && childList.size() != 0) {
                for (int i = 0; i < childList.size(); i++) {
                    RevisionNavigationCategoryBean.ChildList childListBean = childList.get(i);
                    if (isFindIndex && String.valueOf(childListBean.getCate_id()).equals(twoId)) {
                        index = i;
                        return index;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

    /**
     * 获取传过来的参数值
     */
    private void readArguments() {
        // Bundle.getString returns null for an absent key, replacing the "0" defaults; absent
        // booleans read as false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            oneId = arguments.getString("oneId");
            twoId = arguments.getString("twoId");
            condition = arguments.getString("condition");
            hardId = arguments.getString("hardId");
            sortId = arguments.getString("sortId");
            canBack = arguments.getBoolean("canBack");
            isFrom = arguments.getBoolean("isFrom");
        }
    }

    private View createTitleTab(String name) {
        // Inflated without a parent. updateTabStyle later looks up tv_title and view_tab inside
        // this view.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null, false);
        TextView tvTitle = tabView.findViewById(R.id.tv_title);
        tvTitle.setText(name);
        return tabView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before the view exists, so initView already sees canBack when
        // it sets the back button.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater
            , @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_revision, container, false);
    }

    @Override
    public void showCategorySelection(String msg, String code) {
        loadingProgress.hide();
        // On an auth error the user is logged out and the categories are requested again; any
        // other failure shows the network state view.
        if (isAuthError(code)) {
            logout();
            initData();
        } else {
            showNetWorkState(loadingView, viewPager);
        }
    }

    private long startTime;

    @Override
    public void onStart() {
        super.onStart();
        // The time between onStart and onStop is reported in onStop as the event value, in
        // milliseconds cast to int.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onEventValue(CtoApplication.getInstance(), new String(Constant.PVRefer.refer1), null, (int) (System.currentTimeMillis() - startTime));
    }

    @Override
    protected void initData() {
        try {
            System.out.println("devlog-------initdata Activity--");
            // Without a network the spinner is hidden and the network state is shown. Otherwise
            // the presenter loads the categories and answers later through the view methods.
            if (!CheckUtils.isNetworkAvailable(getActivity())) {
                loadingProgress.hide();
                showNetWorkState(loadingView, viewPager);
            } else {
                presenter.loadChildCategories();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initLoadingView(View rootView) {
        loadingView = rootView.findViewById(R.id.LoadingView);
        try {
            // Tapping the loading view retries initData.
            loadingView.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check avoids a second register call, which EventBus rejects, when the view is
        // created again for the same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The loading view and the other views must be found before initData, which hides
        // loadingProgress and may show the network state.
        initLoadingView(view);
        initView(view);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, matching the guarded register in onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showCategories(final ArrayList<RevisionNavigationCategoryBean> branches) {
        // Loading states are cleared before the empty check, so an empty reply leaves the previous
        // tabs in place.
        setWaitGone(loadingView, viewPager);
        loadingProgress.hide();
        if (branches == null || branches.size() == 0) {
            return;
        }
        // Stored before the lookups, because both index methods read categories.
        this.categories = branches;
        int size = branches.size();
        // Example: oneId "12" and twoId "40", with category 12 at position 1 and child 40 at
        // position 3 of its children, give 1 and 3.
        int checkedOneIdIndex = findOneIdIndex();
        int checkedTwoIdIndex = findTwoIdIndex();
        // On a reload the old pages and tabs are removed first, so the adapter and the tab layout
        // hold the same number of entries in the same order.
        if (tabLayout.getTabCount() > 0) {
            pagerAdapter.clear();
            // The old listener would turn the pager to the first new tab before the pager knows
            // its new pages.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.removeAllTabs();
        }
        for (int i = 0; i < size; i++) {
            RevisionNavigationCategoryBean field = branches.get(i);
            // A null category gets neither a page nor a tab.
            if (field == null) continue;
            List<RevisionNavigationCategoryBean.ChildList> childList = field.getChildList();
            NavigationListFragment fragment;
            // Only the preselected category's page gets the child index, which may be -1 when
            // twoId was not found; every other page starts at child 0.
            if (i == checkedOneIdIndex) { //根据一级id的位置，找到选择的分类的位置
                fragment = NavigationListFragment.newInstance(sortType, childList, field.getCate_id(), checkedTwoIdIndex, condition, hardId, sortId, isFrom);
            } else {
                fragment = NavigationListFragment.newInstance(sortType, childList, field.getCate_id(), 0, condition, hardId, sortId, isFrom);
            }
            pagerAdapter.addFragment(fragment, field.getName());
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTitleTab(field.getName())));
        }
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        // The adapter is attached only after all pages are added, so the pager sees the full list
        // at once.
        viewPager.setAdapter(pagerAdapter);
        // The replacing listener switches pages itself and does not call the super onTabSelected.
        // It also records analytics properties and restyles the tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // The chosen category's name and id are stored for analytics. A failure here
                    // is only logged and does not stop the page switch below.
                    RevisionNavigationCategoryBean fm = branches.get(tab.getPosition());
                    SensorsFocusHelper.getInstance().firstCourse = fm.getName() != null ? fm.getName() : "";
                    SensorsFocusHelper.getInstance().subType = fm.getCate_id();
                    SensorsFocusHelper.registerCourseListProperties();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // false turns the page without a scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
                if (tab.getCustomView() != null) {
                    updateTabStyle(tab, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The super call is kept here; only the style of the deselected tab changes
                // afterwards.
                super.onTabUnselected(tab);
                if (tab.getCustomView() != null) {
                    updateTabStyle(tab, false);
                }
            }
        });
        // The pager page and the tab style are set at once, but the tab itself is selected 100 ms
        // later through a post on the tab layout, which then fires the listener above.
        if (checkedOneIdIndex != -1) {
            viewPager.setCurrentItem(checkedOneIdIndex, false);
            final TabLayout.Tab tab = tabLayout.getTabAt(checkedOneIdIndex);
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tab.select();
                }
            }, 100);
            if (tab.getCustomView() != null) {
                updateTabStyle(tab, true);
            }
        } else { //默认选中第一个标签
            viewPager.setCurrentItem(0, false);
            // With no match for oneId, the first tab and page are shown.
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

    @Override
    public void onTabShow() {

    }

    @Override
    public void onTabHide() {

    }

    @Override
    public void onTabScrollUp(int dx, int dy) {

    }

    @Override
    public void onTabScrollDown(int dx, int dy) {

    }

    /**
     * Builds an icon tab. When active, a load listener colors the text primary and tints a mutated
     * copy of the loaded drawable. Returning false lets Glide still deliver the image to the icon
     * view. Inactive tabs load the icon plainly and are marked inactive.
     */
    private View createIconTab(boolean needActive, String name, final String iconUrl) {
        final CustomTabView customTabView = new CustomTabView(getContext());
        RequestBuilder<Drawable> asDraw = Glide.with(this).load(iconUrl);
        if (needActive) {
            asDraw.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Drawable drawable = null;
                    if (resource != null) {
                        drawable = resource.mutate();
                    }

                    customTabView.getText().setTextColor(getResources().getColor(R.color.primary));

                    if (drawable != null) {
                        drawable.setColorFilter(0xff0086ff, PorterDuff.Mode.SRC_ATOP);
                    }

                    return false;
                }

                private void activateDelayed() {
                    customTabView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            customTabView.setActive(true);
                        }
                    }, 500);
                }
            }).into(customTabView.getIcon());
        } else {
            asDraw.into(customTabView.getIcon());
            customTabView.setActive(false);
        }
        customTabView.setText(name);
        return customTabView;
    }

    public static RevisionNavigationFragment newInstance(String oneId, String twoId,
                                                         String setId, String chooseId,
                                                         String sortId, boolean canBack, boolean isFrom) {

        // setId is stored under "condition" and chooseId under "hardId"; readArguments reads back
        // these same keys.
        Bundle args = new Bundle();

        RevisionNavigationFragment fragment = new RevisionNavigationFragment();
        args.putString("oneId", oneId);
        args.putString("twoId", twoId);
        args.putString("condition", setId);
        args.putString("hardId", chooseId);
        args.putString("sortId", sortId);
        args.putBoolean("canBack", canBack);
        args.putBoolean("isFrom", isFrom);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateTabStyle(TabLayout.Tab tab, boolean isSimple) {
        // Selected tabs get medium 18sp dark text with the indicator view visible. Unselected tabs
        // get normal 16sp text with the indicator INVISIBLE, so it still takes its space. The
        // custom view must be non-null, which every caller checks.
        final View customView = tab.getCustomView();
        if (isSimple) {
            TextView tvTitle = customView.findViewById(R.id.tv_title);
            View view_tab = customView.findViewById(R.id.view_tab);
            tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
            tvTitle.setTextSize(18);
            view_tab.setVisibility(View.VISIBLE);
            view_tab.setBackgroundResource(R.drawable.shape_home_tab_bg);
        } else {
            TextView tvTitle = customView.findViewById(R.id.tv_title);
            View view_tab = customView.findViewById(R.id.view_tab);
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.third_text));
            tvTitle.setTextSize(16);
            view_tab.setVisibility(View.INVISIBLE);
            view_tab.setBackgroundResource(R.drawable.shape_home_tab_bg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavJump(NavJumpEvent jump) {
        // Only events whose clearTop flag equals canBack are handled, so the fragment with a back
        // button and the one without each react only to their own jumps. The new ids then drive a
        // full reload, and showCategories reselects from them. hardId and sortId keep their
        // earlier values.
        if (jump == null) return;
        if (jump.getClearTop() == canBack) {
            this.oneId = jump.getFirst();
            this.twoId = jump.getSecond();
            this.condition = jump.getThird();
            initData();
        }
    }
}
