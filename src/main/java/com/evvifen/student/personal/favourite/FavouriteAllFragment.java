/*
 * Hosts two favourite lists, all courses and short videos, as pages of a ViewPager with a matching
 * custom-styled TabLayout. onAttach keeps the host activity when it implements
 * FragmentCommunication. onViewCreated finds the pager and tabs, applies the intent flag, then
 * builds the pages and links tab and page selection to each other. Edit, delete and check events
 * from ListEditListener go to whichever child page currentTabIndex names, and a move to a
 * different page is reported to the host through onCommunicate.
 */
package com.evvifen.student.personal.favourite;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentVpAdapter;
import com.evvifen.student.personal.ListEditListener;
import com.evvifen.student.personal.feedback.feedcommit.FeedbackCommitFragment;
import com.evvifen.student.views.viewpager.ScrollOrnotViewPager;
import com.google.android.material.tabs.TabLayout;

public class FavouriteAllFragment extends BaseFragment implements FeedbackCommitFragment.OnCommitFeedbackListener, ListEditListener {

    private ScrollOrnotViewPager viewPager;
    private TabLayout tabLayout;
    public static final String TAB_SELECTED_KEY = "my_tab_selected";
    /**
     * Both pages are created in initTabs. The forwarding methods below rely on onViewCreated
     * having already run.
     */
    private FavouriteFragment allCourseFragment;
    private FavouriteSvFragment shortVideoFragment;
    private boolean fromCartCheckout; //是否从购物车界面进入
    private BaseFragment.FragmentCommunication communication;
    private boolean tabInitialized = false;
    /**
     * Set only in onPageSelected. A value of 1 routes events to the short-video page, and any
     * other value routes them to the all-courses page.
     */
    private int currentTabIndex = 0; // 记录当前选中的tab

    /**
     * 获取传入的数据
     */
    private void getIntentData() {
        // Read from the host activity's intent, defaulting to false. It uses tabLayout and
        // viewPager, so it runs after findViewById in onViewCreated.
        fromCartCheckout = getActivity().getIntent().getBooleanExtra("from_cart_checkout_key", false);
        System.out.println("APP--------mFromCartCheckout-"+fromCartCheckout);
        // When entered from cart checkout, the tab strip is hidden and the pager gets
        // setNoScroll(true).
        if (fromCartCheckout) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setNoScroll(true);
        }
    }

    /**
     * 初始化切换
     */
    private void initTabs() {
        // The pages are nested in this fragment, so they use the child fragment manager.
        FragmentVpAdapter adapter = new FragmentVpAdapter(getChildFragmentManager());
        allCourseFragment = FavouriteFragment.newInstance();
        adapter.addFragment(allCourseFragment, "全部课程");
        shortVideoFragment = FavouriteSvFragment.newInstance();
        adapter.addFragment(shortVideoFragment, "短视频");
        // Tabs are added in the same order as the adapter pages, so a tab's position equals its
        // page index.
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("全部课程")));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("短视频")));

        viewPager.setAdapter(adapter);
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            // Overrides the base listener without calling super: it switches the page itself with
            // no animation, then restyles the tab.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 点击tab时切换ViewPager页面
                viewPager.setCurrentItem(tab.getPosition(), false);
                // 更新tab样式
                if (tab.getCustomView() != null) {
                    updateTabStyle(tab, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                // 更新tab样式
                if (tab.getCustomView() != null) {
                    updateTabStyle(tab, false);
                }
            }
        });
        // Drives the tabs from the pager. It notifies the host, records the index and selects the
        // matching tab.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 不需要处理
            }

            @Override
            public void onPageSelected(int position) {
                // 当页面切换时，让TabLayout跟随ViewPager更新
                // 只有在tab位置真正发生变化时才更新
                if (currentTabIndex != position) {
                    // Reached only when the new page differs from the stored index, so selecting
                    // the same page again does not notify the host.
                    if (communication != null) {
                        communication.onCommunicate();
                    }
                }
                currentTabIndex = position;
                System.out.println("APP-------onPageSelected--"+position);
                // 获取对应的tab并选中
                final TabLayout.Tab tab = tabLayout.getTabAt(position);
                // Tab selection waits 100 ms and is skipped if the pager has moved to another page
                // by then.
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPager.getCurrentItem() == tab.getPosition()) {
                            tab.select();
                        }
                    }
                }, 100);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 不需要处理
            }
        });
        
        // 初始化后也更新第一个tab的样式
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        // The selection listener is attached after the tabs are added, so the first tab's selected
        // style is applied here directly.
        if (firstTab.getCustomView() != null) {
            updateTabStyle(firstTab, true);
        }
    }

    private View createTabView(String text) {
        // Inflated without a parent. The title goes into tv_title, which updateTabStyle restyles
        // later.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(text);
        return view;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement FragmentCommunication, communication stays null and
            // onPageSelected skips the call.
            if(context instanceof BaseFragment.FragmentCommunication){
                communication = (BaseFragment.FragmentCommunication)context;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_favourite, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so page changes no longer call into the old activity.
        communication = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.activity_feed_viewpager);
        tabLayout = view.findViewById(R.id.activity_feed_tabs);
        getIntentData();
        initTabs();
    }

    @Override
    public void onCommitSuccess() {
    }

    @Override
    public void onDeleteClick() {
        // Each ListEditListener method routes by currentTabIndex: index 1 goes to
        // shortVideoFragment, and anything else goes to allCourseFragment.
        if (currentTabIndex == 1) {
            shortVideoFragment.onDeleteClick();
        } else {
            allCourseFragment.onDeleteClick();
        }
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {
        if (currentTabIndex == 1) {
            shortVideoFragment.onEditModeChanged(isEditMode);
        } else {
            allCourseFragment.onEditModeChanged(isEditMode);
        }
    }

    @Override
    public void onItemCheckChanged(boolean isAllSelected) {
        if (currentTabIndex == 1) {
            shortVideoFragment.onItemCheckChanged(isAllSelected);
        } else {
            allCourseFragment.onItemCheckChanged(isAllSelected);
        }
    }

    /**
     * A selected tab gets a medium sans-serif title in black_333333 at 18sp and a visible
     * indicator. An unselected tab gets a normal title in third_text at 16sp and an invisible
     * indicator that still takes up its space. A missing view or context throws inside the try and
     * is only printed.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        try {
            View customView = tab.getCustomView();
            if (isSelected) {
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                View viewTab = customView.findViewById(R.id.view_tab);
                tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
                tvTitle.setTextSize(18);
                viewTab.setVisibility(View.VISIBLE);
                viewTab.setBackgroundResource(R.drawable.shape_home_tab_bg);
            } else {
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                View viewTab = customView.findViewById(R.id.view_tab);
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.third_text));
                tvTitle.setTextSize(16);
                viewTab.setVisibility(View.INVISIBLE);
                viewTab.setBackgroundResource(R.drawable.shape_home_tab_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
