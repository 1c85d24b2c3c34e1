/*
 * Hosts two fragment pages in a swipeable pager, paired with a tab strip built from custom views.
 * onCreate clears the shared AnswerManage instance, wires the back and settings icons, and reads
 * the launch extras before building the pages, because the extras decide tab visibility and the
 * starting page. Tapping a tab moves the pager and restyles the tabs; swiping the pager selects
 * the matching tab after a short delay. The settings popup changes nightMode and pushes the new
 * value to both fragments.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerManage;
import com.evvifen.student.foundation.FragmentVpAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.feedback.feedcommit.FeedbackCommitFragment;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.views.popupwindow.CDSettingsPopupWindow;
import com.evvifen.student.views.viewpager.ScrollOrnotViewPager;
import com.google.android.material.tabs.TabLayout;

public class CDTrainListActivity extends BaseCompatActivity implements FeedbackCommitFragment.OnCommitFeedbackListener {
    public static final String MY_TAB_SELECTED_KEY = "my_tab_selected";

    private ScrollOrnotViewPager viewPager;
    private TabLayout tabLayout;
    private boolean fromCartCheckout;
    private boolean chooseCollect;
    // 设置弹窗
    private CDSettingsPopupWindow settingsPopup;
    /**
     * Starts true and is handed to each new settings popup, so the popup opens with the current
     * mode.
     */
    private boolean nightMode = true;
    private boolean hasInitialized = false;
    private CDCorrectFragment correctFragment;
    private CDCollectFragment collectFragment;

    @Override
    public void onCommitSuccess() {

    }

    /**
     * Inflates with no parent, so the root's layout attributes from the XML are not applied;
     * TabLayout sets the params when it attaches the view.
     */
    private View createTabView(String tabName) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(tabName);
        return view;
    }

    /**
     * Does nothing if no popup has been created yet or if it is already closed.
     */
    private void dismissSettingsPopup() {
        if (settingsPopup != null && settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        }
    }
    /**
     * Needs tabLayout and viewPager to be found first, and must run before setupViewPager, which
     * reads chooseCollect.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        fromCartCheckout = intent.getBooleanExtra("from_cart_checkout_key", false);
        chooseCollect = intent.getBooleanExtra("chooseCollect", false);
        System.out.println("51CTO--------mFromCartCheckout-" + fromCartCheckout);

        // When launched from cart checkout, the tab strip is hidden and setNoScroll(true) is
        // applied, leaving the user on whichever page is chosen below.
        if (fromCartCheckout) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setNoScroll(true);
        }
    }

    private void setupViewPager() {
        FragmentVpAdapter adapter = new FragmentVpAdapter(getSupportFragmentManager());

        // The order in which fragments are added fixes the page indexes: 0 is the correct fragment
        // and 1 the collect fragment. Tabs are added in the same order, so tab and page positions
        // match.
        correctFragment = CDCorrectFragment.newInstance();
        adapter.addFragment(correctFragment, "错题集");
        collectFragment = CDCollectFragment.newInstance3();
        adapter.addFragment(collectFragment, "收藏夹");
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("错题集")));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("收藏夹")));

        viewPager.setAdapter(adapter);
        // Overrides onTabSelected without calling super and jumps to the page with no animation.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
                if (tab.getCustomView() == null) {
                    return;
                }
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                if (tab.getCustomView() == null) {
                    return;
                }
                updateTabStyle(tab, false);
            }

        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {



            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("51CTO-------onPageSelected--"+position);
                final TabLayout.Tab tab = tabLayout.getTabAt(position);
                // Selects the tab 100 ms later, and only if the pager is still on that page, so a
                // fast swipe past a page does not select a stale tab. The selection then restyles
                // the tabs through the tab listener above.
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

            }
        });
        // TabLayout selects the first added tab before the listener exists, so its selected style
        // is applied here by hand.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab.getCustomView() != null) {
            updateTabStyle(tab, true);
        }
        // Moving to page 1 fires onPageSelected, which selects and restyles the second tab after
        // the delay.
        if (chooseCollect) {
            viewPager.setCurrentItem(1, false);
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cd_train_list);
        AnswerManage.getInstance().clearAll();
        viewPager = findViewById(R.id.activity_feed_viewpager);
        tabLayout = findViewById(R.id.activity_feed_tabs);
        ImageView backImage = findViewById(R.id.train_home_back_img);
        ImageView settingsIcon = findViewById(R.id.iv_settings);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that follows the previous one too quickly.
                if (NoDoubleClickUtils.isFastClick()) {
                    return;
                }
                // A new popup is built on each tap, so settingsPopup refers to the latest one.
                settingsPopup = new CDSettingsPopupWindow(CDTrainListActivity.this, 0, nightMode);
                showSettingsPopup(settingsIcon);
            }
        });
        readIntentExtras();
        setupViewPager();
    }
    private void showSettingsPopup(View anchorView) {
        settingsPopup.showAsDropDown(anchorView);
        // The selection listener is attached after the popup is already shown.
        settingsPopup.setSelectionListener(new CDSettingsPopupWindow.OnClickListener() {
            @Override
            public void onModeSelected(int mode) {

                // Mode 4 sets nightMode to false and mode 5 sets it to true; any other mode leaves
                // it unchanged but still passes the current value to both fragments.
                if (mode == 4) {
                    System.out.println("51CTO---------4");
                    nightMode = false;
                } else if (mode == 5) {
                    System.out.println("51CTO---------5");
                    nightMode = true;
                }
                correctFragment.setClassType(nightMode);
                collectFragment.setClassType(nightMode);
            }
        });
    }
    /**
     * A selected tab gets medium sans-serif, the darker color, 18 sp text and a visible indicator.
     * An unselected tab gets the default typeface, the third_text color, 16 sp text and an
     * INVISIBLE indicator that keeps its space, so the tab's layout does not shift.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        try {
            View view = tab.getCustomView();

            if (isSelected) {
                TextView text = view.findViewById(R.id.tv_title);

                View tabView = view.findViewById(R.id.view_tab);
                text.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

                text.setTextColor(ContextCompat.getColor(this, R.color.black_333333));
                text.setTextSize(18f);

                tabView.setVisibility(View.VISIBLE);
                tabView.setBackgroundResource(R.drawable.shape_home_tab_bg1);

            } else {
                TextView text = view.findViewById(R.id.tv_title);
                View tabView = view.findViewById(R.id.view_tab);
                text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                text.setTextColor(ContextCompat.getColor(this, R.color.third_text));
                text.setTextSize(16f);

                tabView.setVisibility(View.INVISIBLE);
                tabView.setBackgroundResource(R.drawable.shape_home_tab_bg1);
            }
        } catch (Exception e) {
            // Any failure here, such as a custom view without tv_title, is printed and swallowed,
            // and the tab keeps its previous style.
            e.printStackTrace();
        }
    }
}
