/*
 * Drives the app's home screen: a toolbar with a search box, an unread-message badge and a sign-in
 * icon sits above a tab strip whose pages are built from a category list that the presenter loads.
 * onViewCreated binds the views, restores or creates the two fixed child pages and asks the
 * presenter for categories. The presenter answers through showCategories or showFailure, which
 * fill the pager adapter and style the tabs, and through onBusinessSuccess, which sets the badge.
 * showFloatingCoupon and applyAdvSummary share one floating promo image, and floatingState decides
 * which of them may change it. A recent-study card, event-bus handlers and slide animations make
 * up the rest of the screen.
 */
package com.evvifen.student.foundation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.featured.AdvSummary;
import com.evvifen.student.course.featured.CouponFloatingBean;
import com.evvifen.student.course.featured.FeaturedFragment;
import com.evvifen.student.course.featured.HotSearch;
import com.evvifen.student.course.featured.RecentStudy;
import com.evvifen.student.course.master_live.LiveFragment;
import com.evvifen.student.course.train_list.TrainNewHomeFragment;
import com.evvifen.student.course_package.PackageHomeFragment;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.home.BoutiqueClassFragment;
import com.evvifen.student.home.CategoryBean;
import com.evvifen.student.home.CommonCategoryFragment;
import com.evvifen.student.loading.SharedpreferenceUtils;
import com.evvifen.student.msg_push.MsgPushListActivity;
import com.evvifen.student.personal.credit.CreditActivity;
import com.evvifen.student.utils.AnimationHelper;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.Tools;
import com.evvifen.student.utils.event.Double12JumpEvent;
import com.evvifen.student.utils.event.RecyclerScrollEvent;
import com.evvifen.student.utils.event.TabShowHideEvent;
import com.evvifen.student.views.CornerImageView;
import com.evvifen.student.views.NoSlidingViewPager;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Serves as the presenter's view; the String type argument is the unread-count text that arrives
 * in onBusinessSuccess.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, HomeMsgContract.View<String> {

    public static final String TAG = "HomeFragment";
    /**
     * Keywords joined by showHotSearch and cleared in onDestroy. Because the field is static,
     * other code can read it without holding this fragment, and it outlives any single instance
     * until onDestroy clears it.
     */
    public static String hotSearchText;
    private Toolbar toolbar;
    private TextView msgCountView;
    private EditText searchInput;
    /**
     * The presenter is built at field initialisation with this fragment as its view, so its
     * category and message callbacks come back to this instance.
     */
    private HomePresenter presenter = new HomePresenter(this);
    private TabLayout homeTabLayout;
    private NoSlidingViewPager homeViewPager;
    /**
     * Created fresh in each onViewCreated and left empty until a category callback adds the pages.
     */
    private FragmentNofixVpAdapter pagerAdapter;
    private FeaturedFragment featuredFragment;//首页
    private BoutiqueClassFragment boutiqueFragment;//精品班
    private CommonCategoryFragment commonCategoryFragment;//其它分类

    private PackageHomeFragment packageHomeFragment;// 套餐列表

    private TrainNewHomeFragment trainHomeFragment;//职业班

    private LiveFragment liveFragment;//直播课

    private ImageView floatingImage;
    private RelativeLayout floatingLayout;
    private ImageView floatingCloseView;

    private RelativeLayout recentLayout;
    private ImageView recentCloseView;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. Its
     * only use here is to run hideRecentRunnable 5000 ms after the recent card appears.
     */
    private Handler handler = new Handler();
    private CornerImageView bottomCoverImage;
    private TextView bottomTitleView;
    private TextView bottomContentView;
    private TextView bottomProgressView;
    private TextView continueView;

    private LinearLayout signInLayout;
    private ImageView signInImage;
    /**
     * Assigned in onViewCreated before updateSignInIcon reads it; the sign-in click and
     * applyAdvSummary also use it.
     */
    private SharedpreferenceUtils prefUtils;


    /**
     * Only logged-in users trigger a request; for anyone else the badge keeps whatever state it
     * last had. Called from onResume, setUserVisibleHint, onActivityResult and the push-message
     * event.
     */
    private void loadMsgCount() {
        if (Constant.isLogin()) {
            presenter.loadMessages();
        }
    }

    /**
     * Listens on the RxBus for EventModel objects and hands the subscription to addSubscription.
     * Only the "event_push_msg" event causes a work step, which is a fresh unread-count request;
     * every other event is ignored.
     */
    private void subscribeEvents() {
        addSubscription(RxBus.getInstance().register(EventModel.class,
                new Consumer<EventModel>() {
                    @Override
                    public void accept(EventModel eventModel) throws Exception {
                        if (TextUtils.equals(eventModel.getEvent(), "event_push_msg")) {
                            loadMsgCount();
                        }
                    }
                }));
    }

    private void loadCategories() {
        presenter.loadCategories();

    }

    /**
     * Inflates tab_item with no parent so the result can become a tab's custom view.
     * updateTabStyle later finds tv_title and view_tab inside this same view, so any tab it styles
     * must have been given one of these views first.
     */
    private View createTabView(String tabName) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null, false);
        TextView textView = rootView.findViewById(R.id.tv_title);
        textView.setText(tabName);
        return rootView;
    }

    /**
     * The target page reaches WebviewActivity through the "URL_KEY" extra.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(getContext(), WebviewActivity.class);
        intent.putExtra("URL_KEY", url);
        startActivity(intent);
    }

    /**
     * Removes entries in place through the iterator, which avoids a
     * ConcurrentModificationException, and returns the same list object, so the caller's list is
     * changed too. An entry stays only if it is non-null and has both a non-empty id and a
     * non-empty name. For example, [ {id "5", name "A"}, null, {id "", name "B"} ] becomes [ {id
     * "5", name "A"} ]. The list itself must not be null.
     */
    private List<CategoryBean> filterCategories(List<CategoryBean> list) {
        Iterator<CategoryBean> it = list.iterator();
        while (it.hasNext()) {
            CategoryBean x = it.next();
            if (x == null) {
                it.remove();
            } else if (!TextUtils.isEmpty(x.getCate_id())
                    && !TextUtils.isEmpty(x.getCate_name())) {
                continue;
            } else {
                it.remove();
            }
        }
        return list;
    }

    /**
     * Receives the fragment's root view from onViewCreated, not just the toolbar. It finds both
     * the toolbar and the badge in that root, so it must run before any badge update or toolbar
     * show/hide event.
     */
    @Override
    protected void initToolBar(View toolbar) {
        super.initToolBar(toolbar);
        this.toolbar = (Toolbar) toolbar.findViewById(R.id.toolbar);
        msgCountView = toolbar.findViewById(R.id.tv_msg_count);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs once per activity creation, so the RxBus subscription is set up before onResume
        // asks for the first count.
        super.onActivityCreated(savedInstanceState);
        subscribeEvents();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 818 is the request code the message-list launch in onClick uses. The count is reloaded
        // whatever the result code is, so messages read in that screen are reflected on return.
        if (requestCode == 818) {
            loadMsgCount();
        }
    }

    /**
     * A tap caught by the double-click guard still goes to the analytics tracker before it
     * returns, so every path reports the click once and only handled taps reach the switch.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (NoDoubleClickUtils.isDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            // Records two analytics events, then opens the search screen with a transition. The
            // clicked EditText never takes focus for typing here.
            case R.id.et_search:

                BuriedUtils.track2("SearchColumClick", new JSONObject());

                BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 1, "按钮", "顶部导航", 1,
                        "搜索", -1);
                IntentUtils.openSearchWithTransition(getActivity(),
                        255, HomeFragment.class.getSimpleName(), new View[0]);
                break;
            case R.id.iv_category:
                IntentUtils.openNavigation(getActivity(), false, true);
                break;
            // Logged-in users get the message list, opened for a result so onActivityResult can
            // refresh the badge. Anyone else is sent to login, with an extra login-tracking event
            // first.
            case R.id.ll_msg:
                if (Constant.isLogin()) {
                    BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 1, "按钮", "顶部导航", 3,
                            "系统消息", -1);
                    Intent intent = new Intent(getActivity(), MsgPushListActivity.class);
                    intent.putExtra("from", "消息按钮");
                    startActivityForResult(intent, 818);
                } else {
                    BuriedUtils.trackLogin("2", "26");
                    IntentUtils.openLoginOrOneKey(getActivity(), 1);
                }
                break;
            // A Umeng event is recorded on every tap, logged in or not.
            case R.id.ll_sign_in:
                MobclickAgent.onEvent(getActivity(),
                        StringUtils.reF(Constant.PVRefer.refer010, Constant.PVRefer.refer042));
                if (Constant.isLogin()) {
                    Intent intent = new Intent(getActivity(), CreditActivity.class);
                    getActivity().startActivity(intent);
                    // After CreditActivity launches, today's date is stored under
                    // FIRST_SIGN_IN_CLICK and the icon switches to sign_in8. updateSignInIcon
                    // reads the same key, so the icon stays sign_in8 whenever the view is rebuilt
                    // later that day. The try block means a preference or date failure cannot undo
                    // the launch that already happened.
                    try {
                        String curDate = Tools.getCurrentDate();
                        prefUtils.putString("FIRST_SIGN_IN_CLICK", curDate);
                        signInImage.setBackgroundResource(R.drawable.sign_in8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    IntentUtils.openLoginOrOneKey(getActivity(), 1);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, matching the guarded register in onViewCreated.
        // Unregistering in onDestroy rather than onDestroyView keeps the EventBus handlers live
        // while the view is gone, which is why several handlers null-check their views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        hotSearchText = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge every time the fragment resumes, for example after returning from
        // another screen.
        loadMsgCount();
    }

    /**
     * Stores references to the three child fragments under their tags. After recreation,
     * onViewCreated gets the same instances back from the child FragmentManager instead of
     * building duplicates next to the restored ones.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fm = getChildFragmentManager();
        saveFragment(outState, fm, FeaturedFragment.PAGE_TAG, featuredFragment);
        saveFragment(outState, fm, BoutiqueClassFragment.PAGE_NAME, boutiqueFragment);
        saveFragment(outState, fm, CommonCategoryFragment.TAG, commonCategoryFragment);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters below: initToolBar must run before anything touches msgCountView, and
        // prefUtils must be set before updateSignInIcon reads it.
        super.onViewCreated(view, savedInstanceState);

        initToolBar(view);

        // The guard stops a second register call when the view is rebuilt on a fragment that is
        // still registered, since EventBus throws on double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        prefUtils = SharedpreferenceUtils.getInstance(getContext());
        homeTabLayout = view.findViewById(R.id.home_tab);
        homeViewPager = view.findViewById(R.id.home_vp);
        floatingImage = view.findViewById(R.id.iv_new11_floating);
        floatingCloseView = view.findViewById(R.id.iv_new11_floating_close);
        floatingLayout = view.findViewById(R.id.rl_floating);
        recentLayout = view.findViewById(R.id.rl_homepage_recent);
        recentCloseView = view.findViewById(R.id.iv_homepage_close);
        bottomCoverImage = view.findViewById(R.id.iv_homepage_bottom);
        bottomTitleView = view.findViewById(R.id.tv_bottom_title);
        bottomContentView = view.findViewById(R.id.tv_bottom_content);
        bottomProgressView = view.findViewById(R.id.tv_bottom_progress);
        continueView = view.findViewById(R.id.tv_continue);
        signInLayout = view.findViewById(R.id.ll_sign_in);
        signInLayout.setOnClickListener(this);
        signInImage = view.findViewById(R.id.iv_view_sign_in);
        updateSignInIcon(signInImage);
        searchInput = view.findViewById(R.id.et_search);
        searchInput.setOnClickListener(this);
        view.findViewById(R.id.iv_category).setOnClickListener(this);
        view.findViewById(R.id.ll_msg).setOnClickListener(this);

        // Restored fragments can each be null if saveFragment skipped them, for example when they
        // were not yet added; the null checks below create any that are missing.
        if (savedInstanceState != null) {
            featuredFragment = (FeaturedFragment) getChildFragmentManager().getFragment(savedInstanceState, FeaturedFragment.PAGE_TAG);
            boutiqueFragment = (BoutiqueClassFragment) getChildFragmentManager().getFragment(savedInstanceState, BoutiqueClassFragment.PAGE_NAME);
            commonCategoryFragment = (CommonCategoryFragment) getChildFragmentManager().getFragment(savedInstanceState, CommonCategoryFragment.TAG);
        }

        // The adapter is not attached to the pager here; showCategories or showFailure attach it
        // once the category request finishes, so the pager has no pages until then.
        pagerAdapter = new FragmentNofixVpAdapter(getChildFragmentManager());

        // A new instance is made only when none came back from the saved state.
        if (featuredFragment == null) {
            featuredFragment = FeaturedFragment.newInstance();
        }

        if (boutiqueFragment == null) {
            boutiqueFragment = BoutiqueClassFragment.newInstance();
        }
        loadCategories();
        // Reports which page was selected to analytics with a label chosen only by position:
        // positions 0 to 4 each have their own label, and position 5 and above all share the last
        // one. For example, position 7 reports the same label as position 5.
        homeViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String page = position == 0 ? "首页"
                        : position == 1 ? "精品班"
                        : position == 2 ? "后端开发"
                        : position == 3 ? "专题" : position == 4 ? "视频" : "直播";
                BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 1, "导航", "顶部导航", 1,
                        page, -1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Hides the floating promo only if it is showing. floatingState is not reset, so a closed
        // ad still blocks later coupons, and a GONE layout also makes onRecyclerScrollEvent skip
        // its animations.
        floatingCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (floatingLayout != null && floatingLayout.getVisibility() == View.VISIBLE) {
                    floatingLayout.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * When the fragment becomes visible it reloads the featured page's blogs and columns and the
     * badge. This can run before onViewCreated, when featuredFragment is still null, and then only
     * the badge request runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (featuredFragment != null) {
                featuredFragment.loadBlogs();
                featuredFragment.loadColumns();
            }
            loadMsgCount();
        }
    }

    /**
     * Forwards to the featured and live pages when they exist. Each null check lets this be called
     * before a page has been created.
     */
    public void refreshFragments() {
        if (featuredFragment != null) {
            featuredFragment.handlePendingShare();
        }

        if (liveFragment != null) {
            liveFragment.retryPendingShare();
        }
    }

    /**
     * Does nothing until the featured page exists.
     */
    public void refreshFeaturedTopics() {
        if (featuredFragment != null) {
            featuredFragment.reloadData();
        }
    }

    /**
     * Scrolls the featured page to the top only while the pager shows position 0; on any other
     * page, or before the view exists, the call has no effect.
     */
    public void refreshIfFirstPage() {
        if (homeViewPager == null) {
            return;
        }

        if (homeViewPager.getCurrentItem() == 0) {
            if (featuredFragment != null) {
                featuredFragment.scrollToTop();
            }
        }
    }

    /**
     * Index 2 is the first category taken from the server list, because showCategories always puts
     * the two fixed pages at 0 and 1. With only the fallback pages from showFailure, there is no
     * index 2.
     */
    public void selectTrainingTab() {
        homeViewPager.setCurrentItem(2, true);
    }

    /**
     * Index 3 is the second server category under the same ordering as showCategories.
     */
    public void selectTopicTab() {
        homeViewPager.setCurrentItem(3, true);
    }

    /**
     * Each keyword is followed by a space, so ["java", "python"] gives "java python " with a
     * trailing space. That text becomes both the search hint and hotSearchText. A null or empty
     * list returns early and leaves the previous hint as it was; any exception is caught and only
     * printed.
     */
    public void showHotSearch(ArrayList<HotSearch> hotSearchArrayList) {
        try {
            if (hotSearchArrayList == null || hotSearchArrayList.size() == 0) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (HotSearch i : hotSearchArrayList) {
                sb.append(i.getKeyword() + " ");
            }
            searchInput.setHint(sb.toString());
            hotSearchText = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The job id goes to the training page only if that page exists; the pager then moves to index
     * 2 either way.
     */
    public void openTrainList(String jobId) {
        Logger.log(Logger.Level.DEBUG, "wejobId:" + jobId);
        if (trainHomeFragment != null) {
            trainHomeFragment.selectCate(jobId);
        }
        homeViewPager.setCurrentItem(2, true);
    }

    /**
     * Passes straight through to updateTrainingTab using the main tab strip.
     */
    public void setTrainingTabIcon(boolean isShowIcon, String imgUrl) {
        updateTrainingTab(homeTabLayout, isShowIcon, imgUrl);
    }

    /**
     * Builds the full tab list: two fixed entries with ids "1" and "2" first, then the filtered
     * server categories. For example, three valid server categories make five tabs. The two fixed
     * entries only provide tab names, because their pages are the fragments the class already
     * holds; every other position gets a new CommonCategoryFragment.
     */
    @Override
    public void showCategories(ArrayList<CategoryBean> list) {
        List<CategoryBean> filtered = filterCategories(list);
        List<CategoryBean> categories = new ArrayList<>();
        CategoryBean homeIndex = new CategoryBean();
        homeIndex.setCate_id("1");
        homeIndex.setCate_name("首页");
        categories.add(homeIndex);
        CategoryBean boutiqueCate = new CategoryBean();
        boutiqueCate.setCate_id("2");
        boutiqueCate.setCate_name("精品班");
        categories.add(boutiqueCate);
        categories.addAll(filtered);
        for (int i = 0; i < categories.size(); i++) {
            if (i == 0) {
                pagerAdapter.addFragment(featuredFragment, "首页");
            } else if (i == 1) {
                pagerAdapter.addFragment(boutiqueFragment, "精品班");
            } else {
                CategoryBean bean = categories.get(i);
                CommonCategoryFragment fragment = CommonCategoryFragment.newInstance(bean.getCate_id(), bean.getCate_name());
                pagerAdapter.addFragment(fragment, bean.getCate_name());
            }
        }
        // The offscreen limit equals the page count, so every page stays created while the user
        // switches tabs; with five pages the limit is 5.
        homeViewPager.setOffscreenPageLimit(categories.size());
        homeViewPager.setAdapter(pagerAdapter);
        homeTabLayout.setSelectedTabIndicatorHeight(8);
        // setupWithViewPager makes one tab per adapter page, which getTabAt(i) below relies on.
        // This holds as long as the adapter reports one page per addFragment call made above.
        homeTabLayout.setupWithViewPager(homeViewPager);
        for (int i = 0; i < categories.size(); i++) {
            TabLayout.Tab tab = homeTabLayout.getTabAt(i);
            tab.setCustomView(createTabView(categories.get(i).getCate_name()));
            // The first tab is styled as selected by hand, because the listener is only added
            // afterwards and never sees that first selection.
            if (i == 0) {
                updateTabStyle(tab, true);
            }
        }
        // Every selection restyles the new tab, which also sends an analytics impression from
        // updateTabStyle, and every unselection restores the plain style.
        homeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * When the category request fails, the pager still gets the two fixed pages and the same tab
     * styling as showCategories, so the home page stays usable. Any exception during setup is
     * caught and printed.
     */
    @Override
    public void showFailure(String msg, String code) {
        try {
            pagerAdapter.addFragment(featuredFragment, "首页");
            pagerAdapter.addFragment(boutiqueFragment, "精品班");
            List<CategoryBean> categories = new ArrayList<>();
            CategoryBean homeIndex = new CategoryBean();
            homeIndex.setCate_id("1");
            homeIndex.setCate_name("首页");
            categories.add(homeIndex);
            CategoryBean boutiqueCate = new CategoryBean();
            boutiqueCate.setCate_id("2");
            boutiqueCate.setCate_name("精品班");
            categories.add(boutiqueCate);
            homeViewPager.setOffscreenPageLimit(categories.size());
            homeViewPager.setAdapter(pagerAdapter);
            homeTabLayout.setSelectedTabIndicatorHeight(8);
            homeTabLayout.setupWithViewPager(homeViewPager);
            for (int i = 0; i < categories.size(); i++) {
                TabLayout.Tab tab = homeTabLayout.getTabAt(i);
                tab.setCustomView(createTabView(categories.get(i).getCate_name()));
                if (i == 0) {
                    updateTabStyle(tab, true);
                }
            }
            homeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                @SensorsDataInstrumented
                public void onTabSelected(TabLayout.Tab tab) {
                    updateTabStyle(tab, true);
                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    updateTabStyle(tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is the unread count as text. A count of zero or less makes the badge INVISIBLE,
     * which keeps its layout space; 1 to 9 shows the digits; more than 9 shows "···". For example,
     * "3" shows "3" and "12" shows "···". Null or empty text changes nothing, and non-numeric text
     * throws NumberFormatException, which is caught, leaving the badge as it was.
     */
    @Override
    public void onBusinessSuccess(String result) {
        try {
            if (result != null && !TextUtils.isEmpty(result)) {
                int count = Integer.parseInt(result);
                if (count <= 0) {
                    msgCountView.setVisibility(View.INVISIBLE);
                    return;
                }
                msgCountView.setVisibility(View.VISIBLE);
                if (count > 9) {
                    msgCountView.setText("···");
                } else {
                    msgCountView.setText(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String msg, String code) {

    }

    public void onNotice(String msg) {

    }

    /**
     * floatingState 2 means an index ad from applyAdvSummary owns the floating image: a coupon
     * then never replaces it, and the layout is left alone even when the coupon data is missing.
     * Without that state, missing data or a missing batch URL hides the layout.
     */
    public void showFloatingCoupon(CouponFloatingBean data) {
        try {
            if ((floatingState == 2) || data == null || TextUtils.isEmpty(data.getBatchUrl())) {
                if (floatingState != 2) {
                    floatingLayout.setVisibility(View.GONE);
                }
                return;
            }
            // A value above zero selects the time-limited image. If that URL is empty, nothing is
            // loaded and the view keeps whatever image it already had.
            int isExpire = data.getExpireDay();
            String noExpireCouponUrl = data.getBuoyImg();
            String expireCouponUrl = data.getBuoyTimeImg();
            final String batchUrl = data.getBatchUrl();
            if (TextUtils.isEmpty(noExpireCouponUrl) || TextUtils.isEmpty(batchUrl)) {
                floatingLayout.setVisibility(View.GONE);
                return;
            }
            // Marks the layout as owned by a coupon, which stops applyAdvSummary from hiding it
            // when there is no ad.
            floatingLayout.setVisibility(View.VISIBLE);
            floatingState = 1;
            if (isExpire > 0) {
                if (!TextUtils.isEmpty(expireCouponUrl)) {
                    Glide.with(getContext()).load(expireCouponUrl).into(floatingImage);
                }
            } else {
                Glide.with(getContext()).load(noExpireCouponUrl).into(floatingImage);
            }
            // For logged-in users the click opens batchUrl with "&user_key=" and the user key
            // appended, and an empty key when there is no user info. Because "&" is used, batchUrl
            // is expected to already carry a query string. Logged-out users are sent to login
            // instead.
            floatingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (Constant.isLogin()) {
                        String userKey = "";
                        if (CtoApplication.getInstance().getUserInfo() == null ||
                                TextUtils.isEmpty(CtoApplication.getInstance().getUserInfo().getUser_key())) {
                            userKey = "";
                        } else {
                            userKey = CtoApplication.getInstance().getUserInfo().getUser_key();
                        }
                        String url = batchUrl + "&user_key=" + userKey;
                        openWebPage(url);
                    } else {
                        IntentUtils.openLoginOrOneKey(getActivity(), 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tab must already hold a custom view from createTabView. Selected tabs get a medium 18sp
     * font, a dark text colour and a visible indicator, and they also send an analytics impression
     * labelled with the tab's adapter title. Unselected tabs return to a normal 16sp font with the
     * indicator INVISIBLE.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        View rootView = tab.getCustomView();
        if (isSelected) {
            TextView textView = rootView.findViewById(R.id.tv_title);
            View indicator = rootView.findViewById(R.id.view_tab);
            textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
            textView.setTextSize(18f);
            indicator.setVisibility(View.VISIBLE);
            indicator.setBackgroundResource(R.drawable.shape_home_tab_bg);
            String page = tab.getText().toString();
            BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 1,
                    "导航", "顶部导航", 1, page, -1);
        } else {
            TextView textView = rootView.findViewById(R.id.tv_title);
            View indicator = rootView.findViewById(R.id.view_tab);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.third_text));
            textView.setTextSize(16f);
            indicator.setVisibility(View.INVISIBLE);
            indicator.setBackgroundResource(R.drawable.shape_home_tab_bg);
        }
    }

    /**
     * Set to true by showRecentStudy, so updateRecentCard fills and shows the card at most once
     * per fragment instance.
     */
    private boolean recentCardShown;

    /**
     * A finish rate of 0 hides the lesson title and progress and offers a start label; any other
     * rate shows them with a continue label. The texts are set either way. For example, a rate of
     * 35 gives a progress text ending in "35%". The card's clicks and auto-hide are set up by
     * showRecentStudy.
     */
    public void updateRecentCard(final RecentStudy study) {
        try {
            if (recentCardShown) {
                return;
            }
            if (study == null) {
                return;
            }

            Glide.with(getContext()).load(study.getImgUrl()).into(bottomCoverImage);
            bottomTitleView.setText(study.getCourseTitle());
            if (study.getFinishRate() == 0) {
                bottomContentView.setVisibility(View.INVISIBLE);
                bottomProgressView.setVisibility(View.INVISIBLE);
                continueView.setText("开始学习");
            } else {
                bottomContentView.setVisibility(View.VISIBLE);
                bottomProgressView.setVisibility(View.VISIBLE);
                continueView.setText("继续学习");
            }
            bottomContentView.setText(study.getLessonTitle());
            bottomProgressView.setText("已学习" + study.getFinishRate() + "%");
            showRecentStudy(study);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 动态更新TabLayout中item下标为2的item
     *
     * @param tabLayout
     */
    private void updateTrainingTab(TabLayout tabLayout, boolean isVisible, String iconraw) {
        // Returns quietly when the tab strip or its third tab does not exist yet, for example
        // before the categories arrive. A home_custom_tab view is always inflated, but it is used
        // only when the tab has no custom view; otherwise the existing custom view is updated. The
        // icon is loaded from the URL when it should show and set to GONE otherwise.
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(2);
            if (tab == null) {
                return;
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.home_custom_tab, null);
            if (tab.getCustomView() != null) {
                view = tab.getCustomView();
            } else {
                tab.setCustomView(view);
            }
            TextView textView = view.findViewById(R.id.custom_tab_tv);
            ImageView imageView = view.findViewById(R.id.custom_tab_iv);
            textView.setText(getString(R.string.training_course));
            if (isVisible) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(iconraw).into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A null summary stores "0" and returns, leaving every Constant field as it was.
     */
    public void applyAdvSummary(AdvSummary advSummary) {
        if (advSummary == null) {
            try {
                prefUtils.putString("0", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Constant.mineTopAdv = advSummary.getMineTopAdv();
        Constant.mineTopUrl = advSummary.getMineTopUrl();
        Constant.toolBarAdv = advSummary.getToolBarAdv();
        Constant.toolBarUrl = advSummary.getToolBarUrl();
        // Only the exact string "1" turns the activity tab bar on; null, "0" or any other value
        // stores "0". The result is also written to preferences.
        if ("1".equals(advSummary.getShowActivityTabBar())) {
            Constant.showActivityTabBar = "1";
        } else {
            Constant.showActivityTabBar = "0";
        }
        try {
            prefUtils.putString("0", Constant.showActivityTabBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String indexGifAdv = advSummary.getIndexGifAdv();
        final String indexGifUrl = advSummary.getIndexGifUrl();

        // With no index ad, the layout is hidden unless a coupon owns it (state 1), so an empty ad
        // response never removes a visible coupon.
        if (TextUtils.isEmpty(indexGifAdv) || TextUtils.isEmpty(indexGifUrl)) {
            if (floatingState != 1) {
                floatingLayout.setVisibility(View.GONE);
            }
            return;
        }
        // State 2 gives the ad lasting ownership of the floating image: showFloatingCoupon returns
        // early from now on, and a click opens indexGifUrl in the web page.
        floatingState = 2;
        floatingLayout.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(indexGifAdv).into(floatingImage);
        floatingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openWebPage(indexGifUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Skips quietly when there is no manager, no key, or a fragment that is null or not added.
     * FragmentManager.putFragment throws IllegalStateException for a fragment the manager does not
     * hold.
     */
    private void saveFragment(Bundle outState, FragmentManager fm, String key, Fragment fragment) {

        if (fm == null) {
            return;
        }
        if (key == null) {
            return;
        }

        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        fm.putFragment(outState, key, fragment);
    }

    /**
     * Tracks who owns the floating promo: 0 means neither has set it yet, 1 means a coupon and 2
     * means an index ad. The code only ever sets 1 or 2, and the close button leaves the value
     * unchanged.
     */
    private int floatingState = 0;

    /**
     * Runs on the main thread. Nothing happens when the layout is missing or GONE, for example
     * after it was closed or never shown. When enabled, the promo slides in from 140 pixels to the
     * right while fading from 0.4 to full opacity over 500 ms; otherwise it moves out the opposite
     * way. The animators are built once and reused, with a new AnimatorSet each time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecyclerScrollEvent(final RecyclerScrollEvent event) {
        if (floatingLayout == null) {
            return;
        }
        if (floatingLayout != null && floatingLayout.getVisibility() == View.GONE) {
            return;
        }
        if (event == null) {
            return;
        }
        if (event.getEnabled()) {
            if (translateInAnimator == null) {
                translateInAnimator = AnimationHelper.createTranslationXAnimator(floatingLayout, 140f, 0f, 500, 0);
            }
            if (alphaInAnimator == null) {
                alphaInAnimator = AnimationHelper.createAlphaAnimator(floatingLayout, .4f, 1f, 500, 0);
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(translateInAnimator, alphaInAnimator);
            set.start();
        } else {
            if (translateOutAnimator == null) {
                translateOutAnimator = AnimationHelper.createTranslationXAnimator(floatingLayout, 0f, 140f, 500, 0);
            }
            if (alphaOutAnimator == null) {
                alphaOutAnimator = AnimationHelper.createAlphaAnimator(floatingLayout, 1f, .4f, 500, 0);
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(translateOutAnimator, alphaOutAnimator);
            set.start();
        }
    }


    /**
     * Cached on first use by onRecyclerScrollEvent and bound to floatingLayout; the view they
     * target is fixed the first time they are built.
     */
    private ObjectAnimator translateInAnimator;

    private ObjectAnimator alphaInAnimator;
    private ObjectAnimator translateOutAnimator;
    private ObjectAnimator alphaOutAnimator;

    /**
     * Shows or hides the toolbar on the main thread. GONE lets the content below take the
     * toolbar's space. The toolbar is set by initToolBar, so this must run after onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabShowHideEvent(final TabShowHideEvent event) {
        if (event == null) {
            return;
        }
        if (event.getShown()) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Jumps to index 2, the first server category. The null check covers events that arrive while
     * the fragment is registered but its view is not built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDouble12JumpEvent(final Double12JumpEvent event) {
        if (homeViewPager != null) {
            homeViewPager.setCurrentItem(2, true);
        }
    }

    /**
     * Shows the card, wires its close and open clicks, schedules the auto-hide 5000 ms later and
     * sets recentCardShown. The close button sets the card to GONE straight away.
     */
    public void showRecentStudy(final RecentStudy study) {
        recentLayout.setVisibility(View.VISIBLE);
        recentCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                recentLayout.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        recentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Origin type 1 opens the training player straight away with a chapter built only
                // from the study record: type, origin type and isLook "1", fromLastLearn 1, plus
                // the file course id.
                if (study.getOrigType() == 1) {
                    try {
                        Chapter chapterObj = new Chapter();
                        chapterObj.setId(String.valueOf(study.getLessonId()));
                        chapterObj.setDuration(String.valueOf(study.getTotalTime()));
                        chapterObj.setTitle(study.getCourseTitle());
                        chapterObj.setCourse_id(String.valueOf(study.getCourseId()));
                        chapterObj.setModuleId(String.valueOf(study.getModuleId()));
                        chapterObj.setOrigType("1");
                        chapterObj.setType("1");
                        chapterObj.setIsLook("1");
                        chapterObj.setFinishRate(String.valueOf(study.getFinishRate()));
                        chapterObj.setLastTime(String.valueOf(study.getLastTime()));
                        chapterObj.setFromLastLearn(1);
                        IntentUtils.openTrainPlayWithFile(getActivity(),
                                String.valueOf(study.getCourseId()), String.valueOf(study.getModuleId()), chapterObj, null, String.valueOf(study.getFileCourseId()));
                    } catch (Exception n) {
                        n.printStackTrace();
                    }
                } else {
                    Chapter chapterObj = null;
                    String isOpen = null;
                    try {
                        chapterObj = new Chapter();
                        Chapter dbChapter = null;
                        // The local chapter is looked up only for logged-in users; for anyone else
                        // a blank Chapter is used.
                        if (Constant.isLogin()) {
                            DbPresenter presenter = new DbPresenter();
                            dbChapter = presenter.queryChapter(String.valueOf(study.getLessonId()));
                        }
                        // state 3: use the locally stored chapter
                        if (dbChapter != null && dbChapter.getState() == 3) {
                            dbChapter.setDuration(String.valueOf(study.getTotalTime()));
                            chapterObj = dbChapter;
                        }
                        // Whether the chapter came from the local record or is new, these fields
                        // are overwritten from the study record, so server values take precedence
                        // over any stored ones.
                        chapterObj.setTitle(study.getLessonTitle());
                        chapterObj.setId(String.valueOf(study.getLessonId()));
                        chapterObj.setUserId(Constant.getUserId());
                        chapterObj.setCourse_id(String.valueOf(study.getCourseId()));
                        chapterObj.setCourseName(study.getCourseTitle());
                        chapterObj.setImg_url(study.getImgUrl());
                        chapterObj.setLastTime(String.valueOf(study.getLastTime()));
                        chapterObj.setFinishRate(String.valueOf(study.getFinishRate()));
                        chapterObj.setIsLook("0");
                        chapterObj.setDuration(String.valueOf(study.getTotalTime()));
                        chapterObj.setFromLastLearn(1);
                        isOpen = String.valueOf(study.getOrigType());
                        if ("4".equals(isOpen)) {
                            isOpen = "1";
                            study.setModuleId(-1);
                            chapterObj.setType("1");
                        } else if ("1".equals(isOpen)) {
                            chapterObj.setType("1");
                        }
                        chapterObj.setOrigType(isOpen);

                        chapterObj.setModuleId(String.valueOf(study.getModuleId()));
                    } catch (Exception m) {
                        m.printStackTrace();
                    }

                    // A type "1" goes to the training check screen; anything else goes to the
                    // course-play screen with that type. If the first launch throws, the
                    // course-play screen is tried instead. If the building step above failed
                    // early, isOpen can still be null and the chapter only partly filled when it
                    // is passed on.
                    try {
                        if ("1".equals(isOpen)) {
                            IntentUtils.openTrainCheck(getActivity(), String.valueOf(study.getCourseId()), chapterObj);
                        } else {
                            IntentUtils.openCoursePlayRecord(getActivity(), String.valueOf(study.getCourseId()), isOpen,
                                    true, chapterObj);
                        }


                    } catch (Exception n) {
                        IntentUtils.openCoursePlayRecord(getActivity(), String.valueOf(study.getCourseId()), isOpen,
                                true, chapterObj);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Hides the card 5 seconds after it appears by sliding it off, not by changing its
        // visibility.
        handler.postDelayed(hideRecentRunnable, 5000);
        recentCardShown = true;
    }

    private ObjectAnimator recentSlideAnimator;

    /**
     * The animator is built on first run, moving the card from 0 to recentLayout.getRight(), the
     * card's right edge in its parent's pixels. With a right edge of 1080, the card ends at
     * translationX 1080, past the right border. Later runs reuse that same distance.
     */
    Runnable hideRecentRunnable = new Runnable() {
        @Override
        public void run() {
            if (recentSlideAnimator == null) {
                recentSlideAnimator = AnimationHelper.createTranslationXAnimator(recentLayout, 0f,
                        recentLayout.getRight(), 500, 0);
            }
            recentSlideAnimator.start();
        }
    };

    /**
     * The icon is sign_in8 only when today's date string is non-empty and equals the date stored
     * by the sign-in click; an empty date or a different stored value gives sign_in7. prefUtils
     * must already be set, and any failure is caught, leaving the icon unchanged.
     */
    private void updateSignInIcon(ImageView signInImage) {
        try {

            String curDate = Tools.getCurrentDate();
            if (!TextUtils.isEmpty(curDate) && curDate.equals(prefUtils.getString("FIRST_SIGN_IN_CLICK"))) {
                signInImage.setBackgroundResource(R.drawable.sign_in8);
            } else {
                signInImage.setBackgroundResource(R.drawable.sign_in7);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
