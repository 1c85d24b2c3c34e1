/*
 * Shows a two-level course ranking screen: category tabs over a ViewPager of RankListFragment
 * pages, with two header buttons that switch between ranking kinds. onCreate reads the category
 * ids and course type from the intent, binds the views, and then initData asks the category
 * presenter to load. onBusinessSuccess rebuilds the tabs and pages from the returned category list
 * and selects the tab whose id matches oneCateId. The rankType field is shared state: courseType
 * sets it at start, the header buttons change it, and every page built afterwards receives it.
 * Time on screen is measured from onStart to onStop and reported through MobclickAgent.
 */
package com.evvifen.student.course.course_rank;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course_package.PackageListFragment;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.foundation.HomeFragment;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.CustomTabView;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.sobot.chat.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CourseRankNewActivity extends BaseCompatActivity implements BaseViewInterface<RankCategoryBean>,
        PackageListFragment.TabHideInterface {
    public static final String PACKAGE_HOME_FRAGMENT = "PackageHomeFragment";
    public static final String ONE_ID = "oneId";
    public static final String TWO_ID = "twoId";
    public static final String COURSE_TYPE_ID = "courseTypeId";
    public static final String CATE_ID_KEY = "cate_id_key";
    /**
     * Created when the field is initialised, with this activity passed in; initData triggers its
     * loadCategories.
     */
    final CourseRankNewContract.CategoryPresenter categoryPresenter = new RankNewCategoryPresenter(this);
    /**
     * Category ids are kept as decimal strings of the intent's int extras, so a missing extra
     * gives "0". findOneCateIndex and findTwoCateIndex compare them with String.valueOf of each
     * cate_id.
     */
    private String oneCateId = "0", twoCateId = "0";
    private FragmentStateAdapter pagerAdapter;
    private ViewPager viewPager;
    private boolean isInitialized;
    private LoadingView loadingView;
    private int pendingCount;
    private TabLayout tabLayout;
    /**
     * Category list from the latest non-empty successful load. It stays null until one arrives,
     * which setOneCateId checks before searching it.
     */
    private List<RankCategoryBean.CateList> cateList;
    private ContentLoadingProgressBar progressBar;
    private int courseType;
    /**
     * Wall-clock milliseconds recorded in onStart; onStop subtracts this value to report how long
     * the screen was visible.
     */
    private long visitStartTime;

    /**
     * Ranking kind passed to each RankListFragment. "3" comes from the tvSaleButton choice and is
     * the default; "1" comes from the tvNewCourseButton choice or from courseType 1.
     */
    private String rankType = "3";

    /**
     * Starts or restarts a category load. With no network it hides the spinner and shows the
     * network-state view over the pager instead of calling the presenter. Callers are onCreate,
     * both header buttons, the loading view's retry click and the special-error path in
     * onBusinessFailed, so progressBar and loadingView must already be bound.
     */
    protected void initData() {
        try {
            System.out.println("lwby-------initdata Activity--");

            if (!CheckUtils.isNetworkAvailable(this)) {
                progressBar.hide();

                showNetStateView(loadingView, viewPager);
            } else {
                categoryPresenter.loadCategories();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the toolbar, header and pager views, then applies the header style for the starting
     * ranking. It reads courseType, so readIntentExtras must run first. It also sets progressBar,
     * which initData uses.
     */
    private void initView() {

        tabLayout = findViewById(R.id.course_package_tab);
        viewPager = findViewById(R.id.course_package_vp);

        ImageView backImg = (ImageView) findViewById(R.id.toolbar_back_img_common);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView rightImg = (ImageView) findViewById(R.id.toolbar_right_img_common);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openSearchWithTransition(CourseRankNewActivity.this,
                        255, HomeFragment.class.getSimpleName());
            }
        });

        findViewById(R.id.iv_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openNavigation(CourseRankNewActivity.this, false, true);
            }
        });

        final ImageView topBg = findViewById(R.id.iv_top_bg);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBg.getLayoutParams();
        // The top background is sized to half the screen width; for example, 1080 px wide gives
        // 540 px tall.
        params.height = ScreenUtils.getScreenWidth(this) / 2;

        LinearLayout middleLayout = findViewById(R.id.ll_middle);

        TextView tvSaleButton = findViewById(R.id.tv_sale_button);
        TextView tvNewCourseButton = findViewById(R.id.tv_new_course_button);
        // Each header button restyles both buttons, giving the chosen one bold, larger text and
        // one dp more bottom padding. It then sets rankType and reloads, so the pages rebuilt in
        // onBusinessSuccess use the new kind.
        tvSaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleLayout.setBackgroundResource(R.drawable.rank_middle_bg);
                tvSaleButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvNewCourseButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tvSaleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
                tvNewCourseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);

                tvSaleButton.setTextColor(Color.parseColor("#FFFFFF"));
                tvNewCourseButton.setTextColor(Color.parseColor("#FFF5E2"));

                tvSaleButton.setPadding(0, 0, 0, DisplayUtil.dpToPx(CourseRankNewActivity.this, 4));
                tvNewCourseButton.setPadding(0, 0, 0, DisplayUtil.dpToPx(CourseRankNewActivity.this, 3));

                rankType = "3";
                initData();
            }
        });

        tvNewCourseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleLayout.setBackgroundResource(R.drawable.rank_new_course_bg);
                tvSaleButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvNewCourseButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                tvSaleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                tvNewCourseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);

                tvSaleButton.setTextColor(Color.parseColor("#FFF5E2"));
                tvNewCourseButton.setTextColor(Color.parseColor("#FFFFFF"));

                tvSaleButton.setPadding(0, 0, 0, DisplayUtil.dpToPx(CourseRankNewActivity.this, 3));
                tvNewCourseButton.setPadding(0, 0, 0, DisplayUtil.dpToPx(CourseRankNewActivity.this, 4));

                rankType = "1";
                initData();
            }
        });

        progressBar = (ContentLoadingProgressBar) findViewById(R.id.content_loading_view);
        // This adapter is replaced in onBusinessSuccess before anything is attached to the pager.
        pagerAdapter = new FragmentStateAdapter(getSupportFragmentManager());

        // The starting style mirrors the click handlers but does not start a load. courseType 1
        // gives the tvNewCourseButton look and rankType "1"; any other value, including the intent
        // default 3, gives the tvSaleButton look and rankType "3".
        if (courseType == 1){

            middleLayout.setBackgroundResource(R.drawable.rank_new_course_bg);
            tvSaleButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvNewCourseButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            tvSaleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            tvNewCourseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);

            tvSaleButton.setTextColor(Color.parseColor("#FFF5E2"));
            tvNewCourseButton.setTextColor(Color.parseColor("#FFFFFF"));

            tvSaleButton.setPadding(0, 0, 0, DisplayUtil.dpToPx(this, 3));
            tvNewCourseButton.setPadding(0, 0, 0, DisplayUtil.dpToPx(this, 4));

            rankType = "1";

        }else {

            middleLayout.setBackgroundResource(R.drawable.rank_middle_bg);
            tvSaleButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvNewCourseButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            tvSaleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
            tvNewCourseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);

            tvSaleButton.setTextColor(Color.parseColor("#FFFFFF"));
            tvNewCourseButton.setTextColor(Color.parseColor("#FFF5E2"));

            tvSaleButton.setPadding(0, 0, 0, DisplayUtil.dpToPx(this, 4));
            tvNewCourseButton.setPadding(0, 0, 0, DisplayUtil.dpToPx(this, 3));

            rankType = "3";

        }
    }

    /**
     * Inflates tab_item with the category name as its title; setTabStyle later looks up tv_title
     * and view_tab inside this view.
     */
    private View createTabView(String cateName) {
        View v = LayoutInflater.from(this).inflate(R.layout.tab_item,
                null);
        TextView textView = (TextView) v.findViewById(R.id.tv_title);
        textView.setText(cateName);
        return v;
    }

    /**
     * Linear search for the first category whose cate_id, as a string, equals oneCateId. Returns
     * -1 when oneCateId is null or empty or nothing matches; for example, oneCateId "12" against
     * ids 5 and 12 gives 1. cateList must be non-null.
     */
    private int findOneCateIndex() {
        boolean hasIndex = oneCateId != null && !"".equals(oneCateId);
        int tmpFirstDex = -1;
        for (int i = 0; i < cateList.size(); i++) {
            RankCategoryBean.CateList cate = cateList.get(i);

            if (hasIndex && String.valueOf(cate.getCate_id()).equals(oneCateId)) {
                tmpFirstDex = i;
                break;
            }
        }
        return tmpFirstDex;
    }

    /**
     * Finds the position of twoCateId among the children of the category chosen by
     * findOneCateIndex, or returns -1. If no first-level category matched, get(-1) throws and the
     * catch returns -1. A null or empty child list, or no matching child, also gives -1.
     */
    private int findTwoCateIndex() {
        try {
            boolean hasSecondDex = twoCateId != null && !"".equals(twoCateId);
            int tmpSecondDex = -1;
            int firstDex = findOneCateIndex();
            RankCategoryBean.CateList firstCate = cateList.get(firstDex);
            List<RankCategoryBean.CateList.ChildList> childCates = firstCate.getChildList();
            if (childCates != null && childCates.size() != 0) {
                for (int i = 0; i < childCates.size(); i++) {
                    RankCategoryBean.CateList.ChildList child = childCates.get(i);
                    if (hasSecondDex) {
                        if (String.valueOf(child.getCate_id()).equals(twoCateId)) {
                            tmpSecondDex = i;
                            break;
                        }
                    }
                }
            }
            return tmpSecondDex;
        }catch (Exception e){
            e.printStackTrace();
        }

        return -1;
    }


    /**
     * Copies the ONE_ID and TWO_ID int extras into the string ids and COURSE_TYPE_ID into
     * courseType. Missing extras default to 0, 0 and 3.
     */
    private void readIntentExtras(){
        if (this.getIntent() != null) {
            int firstId = this.getIntent().getIntExtra(ONE_ID, 0);
            int secondId = this.getIntent().getIntExtra(TWO_ID, 0);
            this.courseType = this.getIntent().getIntExtra(COURSE_TYPE_ID, 3);

            oneCateId = String.valueOf(firstId);
            twoCateId = String.valueOf(secondId);
        }
    }

    /**
     * Builds a CustomTabView whose icon Glide loads from tabIcon. For a checked tab, a listener
     * turns the text to the primary color when the image arrives and tints a mutated drawable, so
     * the filter does not reach other drawables sharing its state. Returning false from both
     * callbacks lets Glide still deliver the result to the icon view. An unchecked tab is only set
     * inactive.
     */
    private View createTabWithIcon(boolean checkedFlag, final String tabItem, String tabIcon) {
        final CustomTabView customTabView = new CustomTabView(this);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(tabIcon);
        if (checkedFlag) {
            requestBuilder
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            Drawable resourceMutate = null;
                            if (resource != null) {
                                resourceMutate = resource.mutate();
                            }

                            // 有新资源说明已经下载了
                            customTabView.getText().setTextColor(
                                    getResources().getColor(R.color.primary));

                            if (resourceMutate != null) {
                                resourceMutate.setColorFilter(0xFF0086FF, PorterDuff.Mode.SRC_ATOP);
                            }
                            return false;
                        }

                        private void scheduleActivate() {
                            customTabView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    customTabView.setActive(true);
                                }
                            }, 500);
                        }
                    })
                    .into(customTabView.getIcon());
        } else {
            requestBuilder.into(customTabView.getIcon());
            customTabView.setActive(false);
        }


        customTabView.setText(tabItem);

        return customTabView;
    }
    /**
     * The window feature and immersion bar are set before super.onCreate and setContentView. The
     * later order matters: the intent extras feed initView, initListeners binds loadingView and
     * initView binds progressBar, and initData may touch both views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImmersionBar.with(this).transparentStatusBar().init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_new);
        readIntentExtras();
        initListeners();
        initView();
        initData();
    }


    /**
     * Shows the content, hides the spinner, then returns early on a null or empty category list,
     * leaving any earlier tabs in place. Otherwise it stores the list and resolves the first- and
     * second-level positions from the wanted ids. It then builds one RankListFragment per non-null
     * category, carrying rankType, that category's children, its id and the same secondDex.
     */
    @Override
    public void onBusinessSuccess(RankCategoryBean beans) {
        showContentView(loadingView, viewPager);
        progressBar.hide();
        if (beans == null || beans.getCate_list() == null || beans.getCate_list().size() == 0) {
            return;
        }

        cateList = beans.getCate_list();

        final int size = cateList.size();

        int firstDex = findOneCateIndex();
        int secondDex = findTwoCateIndex();

        System.out.println("lwby-------tmpSecondDex--" + secondDex);

        // Tabs and pages are rebuilt on every load, so a reload after switching rankings shows
        // pages built with the current rankType.
        tabLayout.removeAllTabs();
        pagerAdapter = new FragmentStateAdapter(getSupportFragmentManager());
        // removeAllTabs has just run, so the count is 0 here and every non-null category gets both
        // a page and a tab. Null entries are skipped for both, which keeps tab and page positions
        // aligned.
        boolean hasInitTabs = tabLayout.getTabCount() > 0;
        for (int i = 0; i < size; i++) {
            RankCategoryBean.CateList cate = cateList.get(i);
            if (cate == null) {
                continue;
            }

            List<RankCategoryBean.CateList.ChildList> childCates = cate.getChildList();

            RankListFragment fragment = RankListFragment.newInstance(rankType,childCates,
                    cate.getCate_id(), secondDex);

            System.out.println("lwby-------mIsNewCourse--"+ rankType);
            if (!hasInitTabs) {
                String cateName = cate.getCate_name();
                pagerAdapter.addFragment(fragment, cateName);
                tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(cateName)));
            }
        }

        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        // A tab click jumps the pager without animation and restyles the custom views.
        // onTabSelected does not call super, while onTabUnselected keeps the parent behaviour.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
                if (tab.getCustomView() != null) {
                    setTabStyle(tab, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                if (tab.getCustomView() != null) {
                    setTabStyle(tab, false);
                }
            }
        });

        // The wanted first-level tab, or tab 0 when none matched, is styled at once. Its select
        // call is posted to run 100 ms later on the tab layout.
        if (firstDex != -1) {
            viewPager.setCurrentItem(firstDex, false);
            final TabLayout.Tab selectedTab = tabLayout.getTabAt(firstDex);
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedTab.select();
                }
            }, 100);

            if (selectedTab.getCustomView() != null) {
                setTabStyle(selectedTab, true);
            }
        } else {
            viewPager.setCurrentItem(0, false);
            final TabLayout.Tab selectedTab = tabLayout.getTabAt(0);
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedTab.select();
                }
            }, 100);

            if (selectedTab.getCustomView() != null) {
                setTabStyle(selectedTab, true);
            }
        }
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        progressBar.hide();

        // For a special error code this logs out and retries the load at
        // once instead of showing the error view.
        if (isSpecialErrorCode(code)) {
            logout2();
            initData();
            return;
        }
        // Any other failure shows the network-state view over the pager; its click calls initData
        // again.
        showNetStateView(
                loadingView,
                viewPager);
    }

    @Override
    public void onStart() {
        super.onStart();
        visitStartTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the milliseconds since onStart, cast to int, under the Constant.PVRefer.refer1
        // event id.
        MobclickAgent.onEventValue(CtoApplication.getInstance(), new String(Constant.PVRefer.refer1), null, (int) (System.currentTimeMillis() - visitStartTime));
    }

    /**
     * Binds loadingView and makes its click retry initData. This must run before initData, which
     * may show the network-state view.
     */
    @Override
    protected void initListeners() {
        loadingView = findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lets callers switch the first-level category. Once categories are loaded and the id matches,
     * that tab is selected 100 ms later and its custom view is marked activated. Before any load
     * only oneCateId is stored, and the next onBusinessSuccess uses it.
     */
    public void setOneCateId(String cateId) {
        this.oneCateId = cateId;
        if (cateList != null) {
            int tmpFirstDex = findOneCateIndex();
            if (tmpFirstDex != -1) {
                final TabLayout.Tab selectedTab = tabLayout.getTabAt(tmpFirstDex);
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectedTab.select();
                    }
                }, 100);

                if (selectedTab.getCustomView() != null) {
                    selectedTab.getCustomView().setActivated(true);
                }

            }
        }
    }




    /**
     * All four TabHideInterface callbacks are empty, so page scroll and hide signals have no
     * effect here.
     */
    @Override
    public void onTabShow() {
    }

    @Override
    public void onTabHide() {

    }

    @Override
    public void onTabScrollDown(int dy, int up) {

    }

    @Override
    public void onTabScrollUp(int du, int dy) {

    }

    /**
     * Styles a tab built by createTabView. Selected tabs get medium sans-serif, black_333333, 18
     * sp text and a visible view_tab bar. Unselected tabs get normal 16 sp third_text text and a
     * bar that is invisible but still takes up its space. Assumes the tab has that custom view.
     */
    private void setTabStyle(TabLayout.Tab tab, boolean select) {
        View currentFocusTV = tab.getCustomView();
        if (select){
            //选中状态
            TextView titleView = (TextView) currentFocusTV.findViewById(R.id.tv_title);
            View lineView = currentFocusTV.findViewById(R.id.view_tab);

            titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.black_333333));
            titleView.setTextSize(18);
            lineView.setVisibility(View.VISIBLE);
            lineView.setBackgroundResource(R.drawable.shape_home_tab_bg);
        }else {
            //非选中状态
            TextView titleView = (TextView) currentFocusTV.findViewById(R.id.tv_title);
            View lineView = currentFocusTV.findViewById(R.id.view_tab);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.third_text));
            titleView.setTextSize(16);
            lineView.setVisibility(View.INVISIBLE);
            lineView.setBackgroundResource(R.drawable.shape_home_tab_bg);
        }

    }
}
