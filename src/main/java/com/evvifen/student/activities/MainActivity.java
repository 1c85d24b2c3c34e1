/*
 * Hosts the app's four-page main screen: a swipeable pager of fragments with a matching bottom
 * TabLayout, plus two tab badges, status-bar colouring and the exit flow on back. onCreate builds
 * the pager and tabs in the same fixed order, so position 0 is featured, 1 the full category list,
 * 2 the personal centre and 3 downloads. Several methods rely on those indexes. onResume refreshes
 * the download and settings badges and handles a pending notification jump. Pages call back
 * through FeaturedListener and StatusBarColorListener to read the selected tab, recolour the
 * status bar and show or hide loading.
 */
package com.evvifen.student.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.dialog.ConfirmDialog;
import com.evvifen.student.fragment.DownloadContainerFragment;
import com.evvifen.student.fragment.FeaturedContainer;
import com.evvifen.student.fragment.FeaturedFragment;
import com.evvifen.student.fragment.FullCategoryFragment;
import com.evvifen.student.fragment.PersonalCenterFragment;
import com.evvifen.student.utils.ChapterCache;
import com.evvifen.student.utils.DbManagerHolder;
import com.evvifen.student.utils.TabViewFactory;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.utils.JsonResponseHandler;
import com.evvifen.student.views.CustomViewPager;
import com.evvifen.student.views.StatusBarColorListener;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements FeaturedFragment.FeaturedListener, StatusBarColorListener {
    CustomViewPager viewPager;
    ImageView settingsUpdateBadge;
    DownloadContainerFragment downloadFragment;
    public static final int RESULT_CODE_RESET_TAB = 111;
    private static final int TAB_COUNT = 4;
    /**
     * Parallel to TAB_ICON_IDS and indexed by tab position; both arrays must keep TAB_COUNT
     * entries in the same order as the fragments added in setupViewPager.
     */
    private static final int[] TAB_TITLE_IDS = {
            R.string.featured_activity_name, R.string.all_text, R.string.my_activity_name,
            R.string.download_activity_name
    };
    private static final int[] TAB_ICON_IDS = {
            R.drawable.tab_nav_choose_selector, R.drawable.tab_nav_all_selector, R.drawable.tab_nav_my_selector,
            R.drawable.tab_nav_download_selector
    };
    private TabLayout tabLayout;
    private TextView downloadBadgeView;
    private MainPagerAdapter pagerAdapter;
    private DbUtils dbManager;
    private FeaturedContainer featuredFragment;
    /**
     * Set by showExitDialog from the running download count and sent out in the broadcast from
     * onDestroy.
     */
    boolean runningInBackground = false;
    public boolean startedFromNotification;
    public int notificationChapterId;
    /**
     * Last colour passed to onTabScrolled, kept so hideLoading can restore it after showLoading
     * switched to the primary colour.
     */
    int statusBarColor;
    /**
     * Gates only onTabScrolled; applyStatusBarColor ignores it.
     */
    boolean statusBarEnabled = true;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);
        // Any failure in setup is printed and swallowed, so the activity still opens, and later
        // calls on the null views are themselves caught.
        try {
            tabLayout = (TabLayout) findViewById(R.id.activity_main_tabs);
            viewPager = (CustomViewPager) findViewById(R.id.activity_main_viewpager);
            // viewPager must be assigned before this call, because setupViewPager enables paging
            // on the field rather than on its argument.
            setupViewPager(viewPager);
            setupTabs();
            // Runs only when the activity is being re-created.
            if (savedInstanceState != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            // The listeners are registered only after the adapter and all tabs exist.
            viewPager.addOnPageChangeListener(new MainPageChangeListener(this, tabLayout));
            tabLayout.setOnTabSelectedListener(new MainTabSelectedListener(this, viewPager));
            checkAppVersion();
            // Assigned after the version request is sent; if this fails, dbManager stays null and
            // refreshDownloadBadge's count query throws inside its own catch, leaving the badge
            // hidden.
            dbManager = DbManagerHolder.getInstance().getDbUtils(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in a separate try so the push agent is started even when the view setup above
        // threw.
        try {
            PushAgent.getInstance(this).onAppStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        applyStatusBarColor();
    }

    /**
     * Resets the status bar to the primary colour on API 21 and above; on older versions it does
     * nothing.
     */
    final void applyStatusBarColor() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.primary));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page order here defines the tab indexes used by onKeyDown, onActivityResult,
     * handleNotificationIntent and setupTabs. The featured and download fragments are also kept in
     * fields so their back handling can be reached.
     */
    private void setupViewPager(ViewPager pager) {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        featuredFragment = new FeaturedContainer();
        pagerAdapter.addFragment(featuredFragment);
        pagerAdapter.addFragment(new FullCategoryFragment());
        pagerAdapter.addFragment(new PersonalCenterFragment());
        downloadFragment = new DownloadContainerFragment();
        pagerAdapter.addFragment(downloadFragment);
        pager.setAdapter(pagerAdapter);
        viewPager.setPagingEnabled(true);
    }

    /**
     * Builds one custom tab view per title and icon pair. Views are sized to match the tab width
     * and wrap their height.
     */
    private void setupTabs() {
        for (int i = 0; i < TAB_COUNT; i++) {
            View view = TabViewFactory.createTabView(CtoApplication.getInstance(), getString(TAB_TITLE_IDS[i]), TAB_ICON_IDS[i]);
            TabLayout.Tab tab = tabLayout.newTab();
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tab.setCustomView(view);
            tabLayout.addTab(tab);
            // Tab 2's small image is the settings-update badge and tab 3's text view is the
            // download count badge; both are shown or hidden later in onResume and the badge
            // methods.
            if (i == 2) {
                settingsUpdateBadge = (ImageView) view.findViewById(R.id.tab_img_small_id);
            } else if (i == 3) {
                downloadBadgeView = (TextView) view.findViewById(R.id.tab_img_id);
            }
        }
    }
    public void setPagingEnabled(boolean enabled) {
        if (viewPager != null) {
            viewPager.setPagingEnabled(enabled);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Badges are recomputed on every resume, so changes made on other screens show when the
        // user returns.
        refreshDownloadBadge();
        try {
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            // The flag comes from the private "config" preferences and defaults to false, which
            // hides the badge.
            boolean isUpdate = sp.getBoolean("settingsIsUpdate", false);
            if (isUpdate) {
                settingsUpdateBadge.setVisibility(View.VISIBLE);
            } else {
                settingsUpdateBadge.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every resume, not only on creation, because the extras stay on the intent until
        // cleared.
        handleNotificationIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Broadcasts the background-download flag chosen by the last exit dialog; if the
            // dialog was never shown it is false.
            Intent intent = new Intent();
            intent.putExtra("key_running_background_from_maintab", runningInBackground);
            intent.setAction("action_stop_from_main_tab");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onKillProcess(this);
        // Clears the application-wide unique id when this screen is torn down.
        CtoApplication.getInstance().setUniqueId(null);
    }

    /**
     * On tabs 0 and 3 the page's own back handling runs first. It returns true, consuming the key,
     * only when the exit dialog was shown. On tabs 1 and 2 the dialog is shown and the key is
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int currentTab = tabLayout.getSelectedTabPosition();
            if (currentTab == 3 && downloadFragment != null) {
                boolean isInRootUi = downloadFragment.handleBackKey(keyCode);
                if (!isInRootUi) {
                    showExitDialog();
                }
                return !isInRootUi;
            } else if (currentTab == 0 && featuredFragment != null) {
                boolean isAtParent = featuredFragment.handleBackKey(keyCode);
                if (!isAtParent) {
                    showExitDialog();
                }
                return isAtParent ? false : true;
            }
            // Reached for tabs 1 and 2, or when the tab 0 or tab 3 fragment field is null.
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        String titleText = getString(R.string.dialog_notice);
        String contentText = getString(R.string.make_sure_exit_app);
        // Any running download task switches the dialog text to the background-download notice and
        // marks runningInBackground, which onDestroy later reports.
        long downloadRunningCount = ChapterCache.getInstance().getRunningTaskCount();
        if (downloadRunningCount > 0) {
            contentText = getString(R.string.download_running_background_notice);
            runningInBackground = true;
        } else {
            runningInBackground = false;
        }
        new ConfirmDialog(this, titleText, contentText,
                getString(R.string.confirm), getString(R.string.dismiss_text),
                new ExitConfirmListener(this)).show();
    }
    /**
     * Sends the app version and channel as the "version" request; the response is parsed as a
     * String and handed to FindPwdCallback. The final false argument is passed to sendRequest
     * unchanged.
     */
    private void checkAppVersion() {
        ArrayList<cz.msebera.android.httpclient.message.BasicNameValuePair> params = RequestHelper.buildParams("do", "user", "m",
                "version", "appVersion", "" + CtoApplication.getInstance().getAppVersion(),
                "sid", CtoApplication.getInstance().getChannel());
        RequestHelper.sendRequest(this, params, new JsonResponseHandler(String.class, new FindPwdCallback(this)), false);
    }
    private void handleNotificationIntent() {
        Intent intent = getIntent();
        // Defaults are false and -1 when the intent has no such extras; notificationChapterId is
        // public so a page can read which chapter was meant.
        startedFromNotification = intent.getBooleanExtra("action_start_from_notification", false);
        notificationChapterId = intent.getIntExtra("key_from_notification_chapter_id", -1);
        if (startedFromNotification && viewPager != null) {
            // Jumps to the download page without animation.
            viewPager.setCurrentItem(3, false);
            // The flag is cleared on the intent so the next onResume does not jump to downloads
            // again; the chapter id extra is left as it is.
            getIntent().putExtra("action_start_from_notification", false);
        }
    }
    /**
     * Counts this user's Chapter rows whose state is not "3". If the query throws, count stays 0
     * and the badge is hidden. For example, 2 matching rows show "2".
     */
    public void refreshDownloadBadge() {
        try {
            long count = 0;
            try {
                count = dbManager.count(
                        Selector.from(Chapter.class)
                                .where("state", "!=", "3")
                                .and("user_id", "=", CtoApplication.getInstance().getUserId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (count > 0) {
                downloadBadgeView.setVisibility(View.VISIBLE);
                downloadBadgeView.setText(String.valueOf(count));
            } else {
                downloadBadgeView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same display rule as refreshDownloadBadge but with a count supplied by the caller, with no
     * database read.
     */
    public void setDownloadBadgeCount(int count) {
        if (count > 0) {
            downloadBadgeView.setVisibility(View.VISIBLE);
            downloadBadgeView.setText(String.valueOf(count));
        } else {
            downloadBadgeView.setVisibility(View.GONE);
        }
    }
    public void setTabLayoutVisible(boolean visible) throws Exception {
        tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void selectTab(int pos) {
        try {
            if (tabLayout != null) {
                // getTabAt returns null for a position outside the tab range, and the resulting
                // exception is caught here.
                tabLayout.getTabAt(pos).select();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A result of RESULT_CODE_RESET_TAB from any started activity switches to tab 1.
            if (resultCode == RESULT_CODE_RESET_TAB) {
                selectTab(1);
            }
            if (requestCode == 33) {
                // Results for request 33 are forwarded to page 2, but only if that page is the
                // personal centre fragment.
                Fragment fragment = pagerAdapter.getItem(2);
                if (fragment != null && fragment instanceof PersonalCenterFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCurrentTabPosition() {
        // Reports 0 before the tab layout exists.
        return tabLayout != null ? tabLayout.getSelectedTabPosition() : 0;
    }

    @Override
    public void onTabScrolled(int color, boolean opaque) {
        // The colour is stored even when it is not applied, so a later hideLoading can still use
        // it.
        statusBarColor = color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusBarEnabled) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void showLoading() {
        applyStatusBarColor();
    }

    @Override
    public void hideLoading() {
        onTabScrolled(statusBarColor, true);
    }

    /**
     * Holds the fixed page list; getItem returns the stored instance rather than creating one, so
     * onActivityResult can reach the live page 2 fragment.
     */
    final class MainPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        // Only the download page is actually destroyed; the other pages are kept alive.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position == 3) {
                super.destroyItem(container, position, object);
            }
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }
}
