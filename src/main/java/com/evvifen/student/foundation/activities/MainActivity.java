/*
 * Hosts the app's bottom-tab screen, switching five tab fragments inside one container and sending
 * external entry points (push payloads, scheme URIs, notification and intent extras) to the right
 * tab or page. onCreate restores or builds state, registers the event buses and receivers, shows
 * the home tab and then handles the launch intent; onNewIntent repeats the routing part for later
 * intents. Tab changes from the bottom bar, EventBus events and RxBus events all go through
 * switchTab, which hides every held fragment and then adds or shows one. The static currentTab is
 * shared by those paths and is used to restore the previous tab when a tab needs a login first.
 */
package com.evvifen.student.foundation.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import cn.jzvd.Jzvd;

import com.aliyun.private_service.PrivateService;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.RevisionNavigationFragment;
import com.evvifen.student.course.featured.Advertise;
import com.evvifen.student.course.featured.BottomTab;
import com.evvifen.student.course.featured.FeaturedFragment;
import com.evvifen.student.course.shortVideo.SVHomeFragment;
import com.evvifen.student.course.train_home.train_question_bank.video_parse.VideoParserManager;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.HomeFragment;
import com.evvifen.student.foundation.analytics.AnalyticsPresenter;
import com.evvifen.student.lecturer.RevisionLecturerDetailActivity;
import com.evvifen.student.loading.SharedpreferenceUtils;
import com.evvifen.student.msg_push.MsgPushModel;
import com.evvifen.student.paycenter.order_list.OrderListActivity;
import com.evvifen.student.personal.center.PersonalCenterFragment;
import com.evvifen.student.personal.settings.SettingContract;
import com.evvifen.student.personal.settings.SettingPresenter;
import com.evvifen.student.player.newplayer.Common;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.receiver.ConnectionCapabilitiesReceiver;
import com.evvifen.student.receiver.DownloadCapabilitiesReceiver;
import com.evvifen.student.receiver.StorageCapabilitiesReceiver;
import com.evvifen.student.study.StudyFragment;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.SensorsFocusHelper;
import com.evvifen.student.utils.Tools;
import com.evvifen.student.utils.appUpdate.config.UpdateConfiguration;
import com.evvifen.student.utils.appUpdate.listener.OnButtonClickListener;
import com.evvifen.student.utils.appUpdate.manager.DownloadManager;
import com.evvifen.student.utils.event.BottomTabShowHideEvent;
import com.evvifen.student.utils.event.Double12JumpEvent;
import com.evvifen.student.utils.event.JumpHomeEvent;
import com.evvifen.student.utils.event.JumpSvListEvent;
import com.evvifen.student.utils.event.StudyVideoEvent;
import com.evvifen.student.views.BottomTabNavigation;
import com.evvifen.student.views.TabItem;
import com.evvifen.student.views.TabItemView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.viewpager.MainTabViewInterface;
import com.gyf.barlibrary.ImmersionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SensorsDataIgnoreTrackAppViewScreen
public class MainActivity extends BaseCompatActivity implements MainTabViewInterface,
        SettingContract.View, ConnectionCapabilitiesReceiver.Listener, PersonalCenterFragment.onChangeDot,
        DownloadCapabilitiesReceiver.Listener {

    /**
     * Intent flags read only in onNewIntent: the first opens the mine tab plus the order list, the
     * second opens the study tab on its video page.
     */
    public static final String TO_ORDER_LIST_EXTRA = "to_order_list";
    public static final String TO_STUDY_TAB_EXTRA = "to_study_tab";

    /**
     * Static, so the value outlives this activity instance and is shared with any other code that
     * reads it; it is only reassigned in updateCurrentTab, not by switchTab itself.
     */
    public static String currentTab = "home";
    /**
     * Matched against the result code, not the request code, in onActivityResult; any returning
     * activity that sets it brings the user to the course tab.
     */
    public static final int RESULT_COURSE_TAB = 111;
    public static final int MINE_TAB_INDEX = 5;

    private BottomTabNavigation bottomTabNavigation;
    private FrameLayout fragmentContainer;

    private static final int TAB_TITLE_IDS[] = {
            R.string.featured_activity_name,
            R.string.course_text,
            R.string.blog,
            R.string.study_text,
            R.string.my_activity_name
    };

    private static final int TAB_ICON_IDS[] = {
            R.drawable.tab_nav_choose_selector,
            R.drawable.tab_nav_all_selector,
            R.drawable.tab_nav_bbs_selector,
            R.drawable.tab_nav_study_selector,
            R.drawable.tab_nav_my_selector,
    };

    private static final int TAB_ACTIVITY_ICON_IDS[] = {
            R.drawable.tab_nav_choose_selector_activity,
            R.drawable.tab_nav_all_selector_activity,
            R.drawable.tab_nav_bbs_selector_activity,
            R.drawable.tab_nav_study_selector_activity,
            R.drawable.tab_nav_my_selector_activity
    };
    private TextView tipTextView;
    private RelativeLayout bottomBarLayout;

    /**
     * Sent in the broadcast from onDestroy. showExitDialog sets it to false before building the
     * dialog.
     */
    private boolean runningInBackground = false;
    /**
     * Runs the delayed tab restores and the delayed video-tab call; onDestroy clears its queue and
     * sets it to null.
     */
    private Handler handler11 = new Handler();

    /**
     * Created lazily by switchTab, or taken from the saved-state bundle in onCreate. A null field
     * means that tab has not been added in this instance.
     */
    private FeaturedFragment featuredFragment;
    private StudyFragment studyFragment;
    private RevisionNavigationFragment revisionNavigationFragment;
    private PersonalCenterFragment personalCenterFragment;

    private DbContract.Presenter dbPresenter;

    private SVHomeFragment shortVideoFragment;
    private HomeFragment homeFragment;

    /**
     * Starts from the stored "personal_red_dot" preference and is then updated through the
     * PersonalCenterFragment callback. updateTabRedDot reads it when deciding whether to show the
     * tab badge.
     */
    private boolean personalRedDot;
    private SharedpreferenceUtils sharedPreferenceUtils;
    private DownloadCapabilitiesReceiver downloadReceiver;
    /**
     * Read from the launch intent in onCreate and passed unchanged to whichever ad dialog
     * showHomeAd builds.
     */
    private Advertise.AdvertiseURL advertiseUrl;

    /**
     * Called from every onResume, so each one-shot flag is reset right after it is handled;
     * otherwise every return to this screen would reopen the download page or run the new-user
     * step again.
     */
    private void handleNotificationIntent() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("action_start_from_notification", false)) {
            String courseType = intent.getStringExtra("course_type_key");
            String id = intent.getStringExtra("course_id_key");
            getIntent().putExtra("action_start_from_notification", false);
            IntentUtils.openDownloadNew((Context) this, true, true, id,
                    courseType);
        }

        if (intent.getBooleanExtra("show_new_user_dialog", false)) {
            getIntent().removeExtra("show_new_user_dialog");
            onPageSelected();
        }
    }

    /**
     * Opens a course detail page, and only when a course id is present and the intent's userId
     * equals the logged-in user's id. A null userId fails the equals check, so nothing opens.
     */
    private void openOrderList(String courseId, String userId) {
        if (!TextUtils.isEmpty(courseId) && Constant.getUserId().equals(userId)) {
            IntentUtils.startCourseDetailTracked(this, courseId, null);
        }
    }

    private void openLecturerDetail(String lecturerId) {
        if (!TextUtils.isEmpty(lecturerId)) {
            Intent intent = new Intent(this, RevisionLecturerDetailActivity.class);
            intent.putExtra("teacherId", lecturerId);
            startActivity(intent);
        }
    }

    /**
     * The static Constant.jumptoSv decides both whether the video tab is selected at launch and
     * whether its tag marker is visible. Any exception, such as a null navigation view, is logged
     * and the launch goes on.
     */
    private void setupShortVideoTab() {
        try {
            if (Constant.jumptoSv) {
                if (bottomTabNavigation != null) {
                    bottomTabNavigation.selectBlog(currentTab);
                }
                switchTab("blog");
                bottomTabNavigation.setTabSvTag(View.VISIBLE);
            } else {
                bottomTabNavigation.setTabSvTag(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an update check; the presenter reports back through showUpdate or showLatestVersion,
     * and both of those refresh the badge while the ad path may run.
     */
    private void loadSettings() {
        new SettingPresenter(this).checkUpdate();
    }

    /**
     * Uploads study records, but only when a user is logged in. It is called after request code 33
     * returns and on connectivity changes.
     */
    private void refreshAnalytics() {
        if (Constant.isLogin()) {
            new AnalyticsPresenter().uploadStudyRecords();
        }
    }

    @Override
    public void setRedDotVisible(boolean redDotVisible) {
        this.personalRedDot = redDotVisible;
    }

    /**
     * FragmentPagerAdapter backed by a plain list: positions follow the order of addFragment
     * calls, and getCount is the list size. The state overrides only delegate to the superclass.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            super.restoreState(state, loader);
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            return super.saveState();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }

    /**
     * The second value of each entry is the id that switchTab and updateCurrentTab match on. The
     * order here fixes the left-to-right order of the bottom bar.
     */
    private List<TabItem> createTabItems() {
        List<TabItem> items = new ArrayList<>();
        items.add(new BottomTab("首页", "home"));
        items.add(new BottomTab("课程", "course"));
        items.add(new BottomTab("视频", "blog"));
        items.add(new BottomTab("学习", "study"));
        items.add(new BottomTab("我的", "mine"));
        return items;
    }


    /**
     * Routes the push SDK's "umeng_extras_param" string. A URI in the app's custom scheme goes to
     * the in-app router; any other string opens as a web page.
     */
    private void handleUmengExtras() {
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    String extrasParam = extras.getString("umeng_extras_param");
                    if (!TextUtils.isEmpty(extrasParam)) {
                        Uri uri = Uri.parse(extrasParam);
                        if (uri != null) {
                            String scheme = uri.getScheme();
                            String host = uri.getHost();
                            String pageType = uri.getQueryParameter("pageType");
                            String customId = uri.getQueryParameter("customId");
                            if ("cto51".equals(scheme)) {
                                IntentUtils.handleRouterJump(this, TextUtils.isEmpty(host) ?
                                        Integer.valueOf(pageType) : Integer.valueOf(host), customId, uri);
                            } else {
                                IntentUtils.openWebviewPage(this, extrasParam, null, false);
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same routing as handleUmengExtras but for the "mScheme" extra. URIs in other schemes are
     * ignored here instead of opened in a web view, and every exception is caught, not only number
     * parsing.
     */
    private void handleSchemeIntent() {
        try {
            if (getIntent() != null) {
                String mScheme = getIntent().getStringExtra("mScheme");
                if (!TextUtils.isEmpty(mScheme)) {
                    Uri uri = Uri.parse(mScheme);
                    if (uri != null) {
                        String scheme = uri.getScheme();
                        String host = uri.getHost();
                        String pageType = uri.getQueryParameter("pageType");
                        String customId = uri.getQueryParameter("customId");
                        if ("cto51".equals(scheme)) {
                            IntentUtils.handleRouterJump(this, TextUtils.isEmpty(host) ?
                                    Integer.valueOf(pageType) : Integer.valueOf(host), customId, uri);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets Constant.mSvFullTag when the screen is within 0.01 of a 9:16 width-to-height ratio.
     * 1080x1920 gives 0.5625, an exact match. 1080x2340 gives about 0.4615 and leaves the flag
     * unchanged. This code never sets it to false; only onDestroy resets it.
     */
    private void handleScreenRatio() {
        try {
            int screenWidth = Tools.getScreenWidth();
            int screenHeight = Tools.getScreenHeight();

            float ratio = (float) screenWidth / screenHeight;
            double standardRatio = 9.0 / 16.0;

            if (Math.abs(ratio - standardRatio) <= 0.01) {
                Constant.mSvFullTag = true;
            }
            System.out.println("51CTO--------handleScreenRatio-" + screenWidth + ":" + screenHeight + ":" + Constant.mSvFullTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Common to copy the "encrypt" asset set into the media directory's encrypt folder. Only
     * after the copy succeeds is PrivateService started with encryptedApp.dat from that folder, so
     * the service never starts on a file that has not been copied.
     */
    private void initEncryptedService() {
        final String encryptDir = FileUtils.getMediaDir(getApplicationContext()) + FileUtils.ENCRYPT_DIR;
        Common.getInstance(getApplicationContext()).start("encrypt", encryptDir).setCallback(new
                Common.FileOperateCallback() {
                    @Override
                    public void onSuccess() {
                        String log = "onSuccess: encrypt copy error : "
                                + encryptDir + "encryptedApp.dat";
                        PrivateService.initService(getApplicationContext(), encryptDir + "encryptedApp.dat");
                    }

                    @Override
                    public void onFailure(String error) {
                        String log = "onFailed: encrypt copy error : " + error;
                    }
                });
    }

    /**
     * Shows a confirm dialog in place of the default back behaviour. OK always finishes. Cancel
     * finishes only if runningInBackground is true, and this method has just set it to false.
     */
    private void showExitDialog() {
        String title = getString(R.string.dialog_notice);
        String message = getString(R.string.make_sure_exit_app);
        String okBtnMsg = getString(R.string.confirm);
        String cancelText = getString(R.string.dismiss_text);
        runningInBackground = false;
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, title, message, okBtnMsg, cancelText, new ConfirmDialog.Callback() {
            @Override
            public void onClickCancelButton() {
                if (MainActivity.this.runningInBackground) {
                    MainActivity.this.runningInBackground = false;
                    finish();
                }
            }

            @Override
            public void onClickOKButton() {
                finish();
            }
        });
        confirmDialog.show();
    }

    /**
     * Set only on first creation, from the "has_home_ad" launch extra; showHomeAd does nothing
     * while it is false.
     */
    boolean hasHomeAd;

    /**
     * Shows the home ad at most once per 6:00 boundary, using the "h_a" preference as the
     * last-shown time. An image ending in .svga or .SVGA uses the animated dialog, any other image
     * the plain one, and with no image nothing appears even though the time is still recorded.
     */
    private void showHomeAd() {

        if (hasHomeAd) {
            try {

                Date date = new Date();
                // Today's date joined with " 6:00:00" gives today's 6:00 boundary.
                // Tools.parseDateTime turns it into a value compared with
                // System.currentTimeMillis.
                long days = Tools.parseDateTime(new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()) + " 6:00:00");
                long perDay = CtoApplication.getInstance().getNormalPrefs().getLong("h_a", 0);

                // Example: last shown yesterday at 22:00 and now today at 07:00: now is past the
                // boundary and the last time is before it, so the ad shows. At 05:00 the same day,
                // now is before the boundary, so nothing shows. A stored 0 means never shown, so
                // it always passes.
                if ((System.currentTimeMillis() >= days && perDay < days) || perDay == 0) {
                    CtoApplication.getInstance().getNormalPrefs().putLong("h_a", System.currentTimeMillis());

                    String homeAdImg = getIntent().getStringExtra("home_ad_img");
                    String homeAdLink = getIntent().getStringExtra("home_ad_link");
                    int fnId = getIntent().getIntExtra("home_ad_tag", 0);
                    String homeAdMiniProgramLink = getIntent().getStringExtra("home_ad_miniprogramLink");
                    if (!TextUtils.isEmpty(homeAdImg)) {
                        if (homeAdImg.endsWith(".svga") || homeAdImg.endsWith(".SVGA")) {
                            createSvgaAdDialog(homeAdImg, homeAdLink, fnId, homeAdMiniProgramLink, advertiseUrl);
                        } else {
                            createAdDialog(homeAdImg, homeAdLink, fnId, homeAdMiniProgramLink, advertiseUrl);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openLoginPage() {
        IntentUtils.openLoginOrOneKey(this, 1);
    }

    /**
     * The order matters: window features are applied before super.onCreate and setContentView,
     * because a title feature cannot be requested once content is added. Each risky step has its
     * own try so that one failing SDK does not stop the tabs from being built.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarDarkFont(true, 0.2f)
                    .init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        try {
            // Error is caught as well as Exception, so a failure inside the push SDK, such as a
            // missing native class, does not crash startup.
            PushAgent.getInstance(this).onAppStart();
        } catch (Error | Exception e) {
            e.printStackTrace();
        }

        try {
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_stay);
            initEncryptedService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_main_tabs);

        try {
            String courseId = null;
            String userId = null;
            String type = null;
            String teacherId = null;
            if (getIntent() != null) {
                courseId = getIntent().getStringExtra("courseId");
                userId = getIntent().getStringExtra("userId");
                type = getIntent().getStringExtra("type");
                advertiseUrl = (Advertise.AdvertiseURL) getIntent()
                        .getSerializableExtra("advertiseURL");
                teacherId = getIntent().getStringExtra("teacherId");
            }

            // EventBus throws if the same subscriber registers twice, so registration is guarded;
            // onDestroy undoes it.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            sharedPreferenceUtils = SharedpreferenceUtils.getInstance(this);
            downloadReceiver = new DownloadCapabilitiesReceiver(this, this);
            // Only the exact stored string "true" turns the flag on; a missing or other value
            // leaves it false.
            if ("true".equals(sharedPreferenceUtils.getString("personal_red_dot"))) {
                personalRedDot = true;
            }
            try {
                fragmentContainer = (FrameLayout) findViewById(R.id.fl_container);
                bottomBarLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
                bottomTabNavigation = (BottomTabNavigation) findViewById(R.id.bottom_tab_navigation);
                loadSettings();

                // The database presenter is created once; updateDownloadCount depends on it and
                // falls back to a count of 0 if it is missing.
                if (dbPresenter == null) {
                    dbPresenter = new DbPresenter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            registerRxBus();

            // One-shot launch actions run only on first creation, so a restore after process death
            // or a configuration change does not reopen the ad page or re-arm the home ad. The
            // ad_url extra is also cleared after use.
            if (savedInstanceState == null) {
                String url = getIntent().getStringExtra("ad_url");
                if (!TextUtils.isEmpty(url)) {
                    IntentUtils.openWebviewPage(this, url, null, false);
                    getIntent().putExtra("ad_url", "");
                }

                hasHomeAd = getIntent().getBooleanExtra("has_home_ad", false);
            }

            // Both receivers are singletons registered here and unregistered in onDestroy. This
            // activity also listens for connection changes to trigger onConnectStateChange.
            ConnectionCapabilitiesReceiver.getInstance().register();
            StorageCapabilitiesReceiver.getInstance().register();
            ConnectionCapabilitiesReceiver.getInstance().addListener(this);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A "cls" component in the extras is launched inside this package with the same
                // extras passed on, so the target activity gets everything this activity received.
                ComponentName cls = (ComponentName) extras.getParcelable("cls");
                if (cls != null) {
                    Intent i = new Intent();
                    i.setComponent(cls);
                    i.setPackage(this.getPackageName());
                    i.putExtras(extras);
                    startActivity(i);
                }

                //收到推送消息，跳转对应的界面
                MsgPushModel.UrlEntity pushData = extras.getParcelable("push_data");
                Logger.log(Logger.Level.DEBUG, "MainActivity----extras != null--cls != null:" + (cls != null) + "--pushData != null:" + (pushData != null));
                // Push payloads are handed to IntentUtils after MainActivity is set up, so the
                // target page opens above the tab screen.
                if (pushData != null) {
                    Logger.log(Logger.Level.DEBUG, "MainActivity----pushData != null");
                    IntentUtils.handlePushUrlInApp(this, pushData);
                }
            }

            // Restores the fragments the FragmentManager recreated, under the same keys
            // onSaveInstanceState wrote. This must come before switchTab, or switchTab would see
            // null fields and add a second copy of each restored fragment.
            if (savedInstanceState != null) {
                try {
                    FragmentManager fragmentMgr = getSupportFragmentManager();
                    homeFragment = (HomeFragment) fragmentMgr.getFragment(savedInstanceState, "HomeFragment");
                    revisionNavigationFragment = (RevisionNavigationFragment) fragmentMgr.getFragment(savedInstanceState, "PackageHomeFragment");
                    shortVideoFragment = (SVHomeFragment) fragmentMgr.getFragment(savedInstanceState, "SVHomeFragment");
                    personalCenterFragment = (PersonalCenterFragment) fragmentMgr.getFragment(savedInstanceState, PersonalCenterFragment.TAG);
                    studyFragment = (StudyFragment) fragmentMgr.getFragment(savedInstanceState, StudyFragment.TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The home tab is always shown first; intent routing further down may then move to
            // another tab.
            switchTab("home");
            bottomTabNavigation.setTabSelectedListener(new BottomTabNavigation.TabSelectedListener() {
                @Override
                public void onTabSelected(TabItemView tab) {
                    switchTab((String) tab.getTag());
                    updateCurrentTab(tab);
                }

                @Override
                public void onTabDeselected(TabItemView tab) {
                    //do nothing
                }
            });

            bottomTabNavigation.setTabItems(createTabItems());
            // Without a login, only the lecturer page can be opened from an intent. With a login,
            // "learnCourseList" opens the study tab at inner tab 1, "lecturerInfo" opens the
            // lecturer, and any other non-empty type goes to openOrderList.
            if (!Constant.isLogin()) {
                if (!TextUtils.isEmpty(teacherId) && type != null && !TextUtils.isEmpty(type)) {
                    if ("lecturerInfo".equals(type)) {
                        openLecturerDetail(teacherId);
                    }
                }

            } else {
                if (type != null && !TextUtils.isEmpty(type)) {
                    if ("learnCourseList".equals(type)) {
                        if (bottomTabNavigation != null) {
                            bottomTabNavigation.selectStudy(currentTab);
                        }
                        switchTab("study");
                        if (studyFragment != null) {
                            // Uses setPendingTabIndex rather than an immediate switch, since a
                            // fragment that was just added by a committed transaction may not have
                            // its views yet.
                            studyFragment.setPendingTabIndex(1);
                        }
                    } else if ("lecturerInfo".equals(type)) {
                        openLecturerDetail(teacherId);
                    } else {
                        openOrderList(courseId, userId);
                    }
                }
            }

            // Scheme and push-extra routing runs last, so any page it opens sits above the tab
            // that was just chosen.
            handleSchemeIntent();
            handleUmengExtras();
            handleScreenRatio();
            setupShortVideoTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the full-screen flag and broadcasts "action_stop_from_main_tab" with
        // runningInBackground for any receiver listening for this screen's end.
        super.onDestroy();
        try {
            Constant.mSvFullTag = false;
            Intent i = new Intent();
            i.putExtra("key_running_background_from_maintab", runningInBackground);
            i.setAction("action_stop_from_main_tab");
            this.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConnectionCapabilitiesReceiver.getInstance().removeListener(this);
        ConnectionCapabilitiesReceiver.getInstance().unregister();
        StorageCapabilitiesReceiver.getInstance().unregister();

        MobclickAgent.onKillProcess(this);
        // Clears the app-wide unique token held by CtoApplication when this screen is destroyed.
        CtoApplication.getInstance().setUniqueToken(null);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Pending delayed tab restores and the video-tab call are dropped, so they cannot run
        // against a destroyed activity.
        if (handler11 != null) {
            try {
                handler11.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler11 = null;
        }
    }

    /**
     * Back is always consumed and turned into the exit dialog; other keys keep their default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Every finish, including the one from the exit dialog and from the RxBus exit event, uses the
     * slide-out-to-bottom exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.slide_out_to_bottom);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * The result-code check runs before the request-code check, so both can apply to one result.
     * For request code 33 the result is passed on to the personal and short-video fragments, the
     * home topics are refreshed and study records are uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_COURSE_TAB) {
                switchTab("course");
            }
            if (requestCode == 33) {
                if (personalCenterFragment != null) {
                    personalCenterFragment.onActivityResult(requestCode, resultCode, data);
                }
                if (homeFragment != null) {
                    homeFragment.refreshFeaturedTopics();
                }
                if (shortVideoFragment != null) {
                    shortVideoFragment.onActivityResult(requestCode, resultCode, data);
                }
                refreshAnalytics();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the update check finds nothing newer; the badge is refreshed and the daily home
     * ad gets its chance to appear.
     */
    @Override
    public void showLatestVersion() {
        updateTabRedDot();
        showHomeAd();
    }

    /**
     * Any connection status other than 1 triggers a study-record upload, which itself needs a
     * logged-in user.
     */
    @Override
    public void onConnectStateChange(int connectStatus) {
        if (connectStatus != 1) {
            refreshAnalytics();
        }
    }

    @Override
    public void onPageSelected() {
        try {
            getIntent().getBooleanExtra("show_new_user_dialog", false);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Download-receiver callback: a finished download refreshes the study tab's count.
     */
    @Override
    public void onSuccess() {
        Logger.log(Logger.Level.DEBUG, "---onSuccess---");
        updateDownloadCount();
    }

    @Override
    public void onProgress(String progress) {

    }

    @Override
    public void onFullUpdate() {

    }

    @Override
    public String getCurrentTab() {
        return currentTab;
    }

    /**
     * The download receiver is registered only while this screen is in the foreground, paired with
     * unregister in onPause. The count, badge and notification extras are refreshed on every
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            downloadReceiver.register();
            updateDownloadCount();
            updateTabRedDot();
            handleNotificationIntent();
            if (homeFragment != null) {
                homeFragment.refreshFragments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            downloadReceiver.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setIntent comes first so that handleSchemeIntent and handleUmengExtras, which read
     * getIntent(), see the new intent and not the launch one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            setIntent(intent);
            // Switches fragments, then moves the bar's selection, then opens the order list on top
            // of the mine tab.
            if (getIntent().getBooleanExtra(TO_ORDER_LIST_EXTRA, false)) {
                switchTab("mine");
                if (bottomTabNavigation != null) {
                    bottomTabNavigation.selectMine(currentTab);
                }
                startActivity(new Intent(this, OrderListActivity.class));
            }

            if (getIntent().getBooleanExtra(TO_STUDY_TAB_EXTRA, false)) {
                switchTab("study");
                if (studyFragment != null) {
                    studyFragment.showVideoTab();
                }
            }

            // Same routing as in onCreate. The study case here also calls restoreTabSelection,
            // because the study fragment may already be showing and would otherwise not apply the
            // pending index.
            String courseId = getIntent().getStringExtra("courseId");
            String userId = getIntent().getStringExtra("userId");
            String type = getIntent().getStringExtra("type");
            String teacherId = getIntent().getStringExtra("teacherId");
            if (!Constant.isLogin()) {
                if (!TextUtils.isEmpty(teacherId) && type != null && !TextUtils.isEmpty(type)) {
                    if ("lecturerInfo".equals(type)) {
                        openLecturerDetail(teacherId);
                    }
                }
            } else {
                if (type != null && !TextUtils.isEmpty(type)) {
                    if ("learnCourseList".equals(type)) {
                        if (bottomTabNavigation != null) {
                            bottomTabNavigation.selectStudy(currentTab);
                        }
                        switchTab("study");
                        if (studyFragment != null) {
                            studyFragment.setPendingTabIndex(1);
                            studyFragment.restoreTabSelection();
                        }
                    } else if ("lecturerInfo".equals(type)) {
                        openLecturerDetail(teacherId);
                    } else {
                        openOrderList(courseId, userId);
                    }
                }
            }

            handleSchemeIntent();
            handleUmengExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves each added tab fragment under the key onCreate reads back. revisionNavigationFragment
     * uses "PackageHomeFragment", so renaming a key on only one side would lose that tab on
     * restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        /** 宿主Activity被系统回收后，保存FragmentManager */
        FragmentManager fragmentMgr = getSupportFragmentManager();
        try {
            saveFragment(outState, fragmentMgr, "HomeFragment", homeFragment);
            saveFragment(outState, fragmentMgr, "PackageHomeFragment", revisionNavigationFragment);
            saveFragment(outState, fragmentMgr, "SVHomeFragment", shortVideoFragment);
            saveFragment(outState, fragmentMgr, PersonalCenterFragment.TAG, personalCenterFragment);
            saveFragment(outState, fragmentMgr, StudyFragment.TAG, studyFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a numeric flag, for example one from the RxBus refresh event, to the study
     * fragment; nothing happens if that tab has never been created.
     */
    public void updateStudyFragment(int flag) {
        if (studyFragment != null) {
            studyFragment.updateCount(flag);
        }
    }

    /**
     * Hides all held fragments, then adds the target on first use or shows it again. Unknown ids
     * fall into the default branch and show home. commitAllowingStateLoss lets the call come from
     * events or delayed runnables after state is saved without throwing, at the cost of not
     * keeping that change if the activity is then recreated.
     */
    public void switchTab(String tabId) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideAllFragments(transaction);
            switch (tabId) {
                case "home":
                default:
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        // A fragment just added is visible by default, so only existing ones need
                        // show after hideAllFragments.
                        if (!homeFragment.isAdded()) {
                            transaction.add(R.id.fl_container, homeFragment);
                        }
                    } else {
                        transaction.show(homeFragment);
                    }
                    // The analytics page view and the video cleanup in trackFragmentScreen run
                    // after each commit, once per tab switch.
                    transaction.commitAllowingStateLoss();
                    /** 单独设置 fragment 页面浏览 事件属性  **/
                    trackFragmentScreen(homeFragment);
                    break;
                case "course":
                    if (revisionNavigationFragment == null) {
                        revisionNavigationFragment = RevisionNavigationFragment.newInstance("0", "0", "0", "0", "0", false, true);
                        if (!revisionNavigationFragment.isAdded()) {
                            transaction.add(R.id.fl_container, revisionNavigationFragment);
                        }
                    } else {
                        transaction.show(revisionNavigationFragment);
                    }
                    transaction.commitAllowingStateLoss();
                    trackFragmentScreen(revisionNavigationFragment);
                    break;
                case "blog":
                    if (shortVideoFragment == null) {
                        shortVideoFragment = new SVHomeFragment();
                        if (!shortVideoFragment.isAdded()) {
                            transaction.add(R.id.fl_container, shortVideoFragment);
                        }
                    } else {
                        transaction.show(shortVideoFragment);
                    }
                    transaction.commitAllowingStateLoss();
                    trackFragmentScreen(shortVideoFragment);
                    break;
                case "study":
                    if (studyFragment == null) {
                        studyFragment = new StudyFragment();
                        if (!studyFragment.isAdded()) {
                            transaction.add(R.id.fl_container, studyFragment);
                        }
                    } else {
                        transaction.show(studyFragment);
                    }
                    transaction.commitAllowingStateLoss();
                    trackFragmentScreen(studyFragment);
                    break;
                case "mine":
                    if (personalCenterFragment == null) {
                        personalCenterFragment = new PersonalCenterFragment();
                        if (!personalCenterFragment.isAdded()) {
                            transaction.add(R.id.fl_container, personalCenterFragment);
                        }
                    } else {
                        transaction.show(personalCenterFragment);
                    }
                    transaction.commitAllowingStateLoss();
                    trackFragmentScreen(personalCenterFragment);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pushes the total record count from the download database to the study tab. If counting
     * throws, such as when the presenter is missing, the fragment still gets 0.
     */
    public void updateDownloadCount() {
        long allCount = 0;
        try {
            allCount = dbPresenter.countAllRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (studyFragment != null) {
                studyFragment.updateCount(allCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the static currentTab in sync with the bar after a user tap. Any id other than course,
     * study, mine and blog maps to home.
     */
    private void updateCurrentTab(TabItemView tabView) {
        try {
            String tabId = (String) tabView.getTag();
            switch (tabId) {
                case "course":
                    currentTab = "course";
                    break;
                case "study":
                    // 点击学习tab
                    if (!Constant.isLogin()) {
                        // For a logged-out user, currentTab is left unchanged, so the delayed
                        // runnable reselects and shows the previous tab after the login page
                        // opens. The 100 ms delay lets the current tap finish before the selection
                        // moves back.
                        BuriedUtils.trackLogin("2", "27");
                        openLoginPage();
                        handler11.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottomTabNavigation.selectTab(currentTab);
                                switchTab(currentTab);
                            }
                        }, 100);
                    } else {
                        currentTab = "study";
                        updateDownloadCount();
                    }
                    break;
                case "mine":
                    currentTab = "mine";
                    BuriedUtils.trackLogin("2", "24");
                    break;
                case "blog":
                    currentTab = "blog";
                    break;
                default:
                    currentTab = "home";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the analytics focus properties for the tab, records a page view for the fragment, and
     * for every tab except the short-video one releases all players and clears the parsed-video
     * cache, so playback does not go on behind a non-video tab.
     */
    private void trackFragmentScreen(Fragment fragment) {
        try {
            if (fragment instanceof SVHomeFragment) {
                SensorsFocusHelper.registerVideoListProperties();
            } else {
                SensorsFocusHelper.unregisterVideoProperties();
            }

            if (fragment instanceof RevisionNavigationFragment) {
                SensorsFocusHelper.registerCourseListProperties();
            } else {
                SensorsFocusHelper.unregisterVideoListProperties();
            }

            SensorsDataAPI.sharedInstance().trackViewScreen(fragment);
            if (fragment instanceof HomeFragment
                    || fragment instanceof RevisionNavigationFragment
                    || fragment instanceof StudyFragment
                    || fragment instanceof PersonalCenterFragment) {

                Jzvd.releaseAllVideos();
                VideoParserManager.videoInfoCache.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only adds hide operations to the caller's transaction; the caller must commit it. Null
     * fields are skipped, so tabs never created cost nothing.
     */
    public void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (revisionNavigationFragment != null) {
            transaction.hide(revisionNavigationFragment);
        }
        if (shortVideoFragment != null) {
            transaction.hide(shortVideoFragment);
        }
        if (studyFragment != null) {
            transaction.hide(studyFragment);
        }
        if (personalCenterFragment != null) {
            transaction.hide(personalCenterFragment);
        }
    }

    /**
     * Only fragments that are added are stored, because putFragment throws for a fragment not
     * attached to the manager. Missing manager, tag or fragment are skipped without error.
     */
    private void saveFragment(Bundle outState, FragmentManager fragmentMgr, String tag, Fragment fragment) {
        if (fragmentMgr == null) {
            return;
        } else if (tag == null) {
            return;
        }
        if (fragment != null && fragment.isAdded()) {
            fragmentMgr.putFragment(outState, tag, fragment);
        }
    }

    /**
     * Starts the update download unless the stored "not_remind_version" preference equals 10550,
     * but a forced update always proceeds. A listener click with id 1 runs the daily home ad
     * check, and the badge is refreshed either way.
     */
    @Override
    public void showUpdate(String apkUrl, String content, boolean forceUpdate) {
        int ignoreVersion = 0;
        try {
            ignoreVersion = CtoApplication.getInstance().getNormalPrefs().getInt("not_remind_version", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ignoreVersion != 10550 || forceUpdate) {
            UpdateConfiguration config = new UpdateConfiguration()
                    .setDialogEnabled(true)
                    .setProgressEnabled(true)
                    .setSilent(false)
                    .setForceUpdate(forceUpdate)
                    .setCancelable(false)
                    .setButtonClickListener(new OnButtonClickListener() {
                        @Override
                        public void onButtonClick(int id) {
                            if (id == 1) {
                                showHomeAd();
                            }
                        }
                    });
            // The download runs as a notified, non-cancelable dialog with progress, saved under a
            // fixed file name, using the server's description text and the app icon.
            DownloadManager.getInstance(this)
                    .setFileName("51CTO.apk")
                    .setDescription(content)
                    .setIcon(R.mipmap.icon_logo)
                    .setNotify(true)
                    .setConfiguration(config)
                    .setUrl(apkUrl)
                    .start();
        }
        updateTabRedDot();
    }

    /**
     * The badge is hidden when Tools reports messages read. Otherwise it shows when the
     * "settingsIsUpdate" preference in the "config" file is true, and when that preference is
     * false it follows personalRedDot: shown when false, hidden when true.
     */
    private void updateTabRedDot() {
        try {
            boolean isMsgRead = Tools.isMessageRead();
            if (isMsgRead) {
                bottomTabNavigation.setTabRedDot(View.GONE);
            } else {
                boolean isUpdated = getSharedPreferences("config", MODE_PRIVATE).getBoolean("settingsIsUpdate", false);
                if (isUpdated) {
                    bottomTabNavigation.setTabRedDot(View.VISIBLE);
                } else {
                    if (!personalRedDot) {
                        bottomTabNavigation.setTabRedDot(View.VISIBLE);
                    } else {
                        bottomTabNavigation.setTabRedDot(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three string-keyed events: "event_train_list" opens the home tab's training page,
     * "event_refresh_downloading_count" refreshes the study count, and "event_exit_app" finishes
     * this activity. The subscription is handed to addDisposable.
     */
    private void registerRxBus() {
        addDisposable(RxBus.getInstance().register(EventModel.class, new Consumer<EventModel>() {
            @Override
            public void accept(EventModel eventModel) throws Exception {
                if (TextUtils.equals(eventModel.getEvent(), "event_train_list")) {
                    switchTab("home");
                    if (homeFragment != null) {
                        homeFragment.selectTrainingTab();
                    }
                } else if (TextUtils.equals(eventModel.getEvent(), "event_refresh_downloading_count")) {
                    String flag = eventModel.getFlag();
                    // An empty flag means recount from the database; otherwise the flag is parsed
                    // as an int and sent to the study fragment, so a non-numeric flag throws from
                    // inside accept.
                    if (TextUtils.isEmpty(flag)) {
                        updateDownloadCount();
                    } else {
                        updateStudyFragment(Integer.parseInt(flag));
                    }
                } else if (TextUtils.equals(eventModel.getEvent(), "event_exit_app")) {
                    finish();
                }
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDouble12JumpEvent(Double12JumpEvent event) {
        switchTab("home");
    }

    /**
     * Moves the bar to study, switches fragments, and then after 500 ms opens the video page. The
     * delay gives the fragment time to be attached, because the commit runs asynchronously; if
     * that tab could not be created, the runnable does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStudyVideoEvent(StudyVideoEvent event) {
        System.out.println("lwby-------aaaaaa--");
        if (bottomTabNavigation != null) {
            bottomTabNavigation.selectStudy(currentTab);
        }
        switchTab("study");
        handler11.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (studyFragment != null) {
                    studyFragment.showVideoTab();
                }
            }
        }, 500);
    }


    /**
     * A null event is ignored. When getShown() is true the bar layout is set to GONE, and
     * otherwise to VISIBLE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomTabShowHideEvent(BottomTabShowHideEvent event) {
        if (event == null) return;
        if (event.getShown()) {
            bottomBarLayout.setVisibility(View.GONE);
        } else {
            bottomBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a numeric tab from the event to a tab: 2 is course, 3 video, 4 study, which needs a
     * login, 5 mine, and any other value home. The bar's selection is moved before the fragments
     * are switched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpHomeEvent(JumpHomeEvent event) {
        try {
            System.out.println("lwby-------bbbbbb--");
            if (event == null) return;
            // This local shadows the static field, so the static one is named explicitly as
            // MainActivity.currentTab below.
            int currentTab = event.getTab();
            if (currentTab == 2) {
                if (bottomTabNavigation != null) {
                    bottomTabNavigation.selectCourse(MainActivity.currentTab);
                }
                switchTab("course");
            } else if (currentTab == 3) {
                if (bottomTabNavigation != null) {
                    bottomTabNavigation.selectBlog(MainActivity.currentTab);
                }
                switchTab("blog");
            } else if (currentTab == 4) {
                // Same login gate as a study tap: open the login page, then after 100 ms restore
                // the bar and fragment to the unchanged currentTab.
                if (!Constant.isLogin()) {
                    openLoginPage();
                    handler11.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (bottomTabNavigation != null) {
                                bottomTabNavigation.selectTab(MainActivity.currentTab);
                            }
                            switchTab(MainActivity.currentTab);
                        }
                    }, 100);
                } else {
                    if (bottomTabNavigation != null) {
                        bottomTabNavigation.selectStudy(MainActivity.currentTab);
                    }
                    switchTab("study");
                }
            } else if (currentTab == 5) {
                if (bottomTabNavigation != null) {
                    bottomTabNavigation.selectMine(MainActivity.currentTab);
                }
                switchTab("mine");
            } else {
                if (bottomTabNavigation != null) {
                    bottomTabNavigation.selectHome(MainActivity.currentTab);
                }
                switchTab("home");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the bar to the video tab and shows the short-video fragment; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpSvListEvent(JumpSvListEvent event) {
        if (event == null) return;
        try {
            if (bottomTabNavigation != null) {
                bottomTabNavigation.selectBlog(MainActivity.currentTab);
            }
            switchTab("blog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
