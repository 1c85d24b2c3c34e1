/*
 * Runs the settings screen: it loads stored preferences into switches, writes each switch change
 * straight back, and routes row taps to pages, a cache cleaner, an update check and sign-out.
 * onCreate binds the views, then initData fills them, and only after that does bindSwitchListeners
 * attach the change listener, so restoring saved states neither re-saves them nor fires side
 * effects. Cache clearing runs on a worker thread and reports back through MyHandler, which
 * refreshes the size label and closes the loading dialog. A tap sequence on the version label
 * toggles a beta flag that reveals the video workaround switch. Update check results arrive
 * through the showUpdate and showLatestVersion view callbacks.
 */
package com.evvifen.student.personal.settings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.account.register.AgreementWebViewActivity;
import com.evvifen.student.personal.feedback.FeedbackActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.appUpdate.config.UpdateConfiguration;
import com.evvifen.student.utils.appUpdate.manager.DownloadManager;
import com.evvifen.student.utils.event.LogoutEvent;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.ZCSobotApi;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the single listener for every switch and clickable row and dispatches on view id. A
 * new row or switch needs both a registration in onCreate or bindSwitchListeners and a branch in
 * onClick or onCheckedChanged.
 */
public class SettingsActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, SettingContract.View {

    private SwitchCompat autoPlaySwitch;

    private SwitchCompat downloadSwitch;

    private SwitchCompat lookSwitch;

    /**
     * A new dialog is created for each cache clear. It is closed either by MyHandler when clearing
     * ends or by clearCache's own catch block.
     */
    private Dialog loadingDialog;

    /**
     * Main-thread receiver for the worker's completion message. It is created in onCreate before
     * any clear can start, and its queued messages are removed in onDestroy.
     */
    private MyHandler clearCacheHandler;

    private SwitchCompat pullSwitch;

    private SwitchCompat recommendSwitch;

    private ImageView updateIcon;

    private SwitchCompat videoWorkaroundSwitch;

    private TextView versionText;

    private TextView cacheSizeText;

    /**
     * Shown when the workaround switch is turned on, then hidden 6 seconds later by
     * hideNoticeRunnable.
     */
    private TextView workaroundNotice;

    /**
     * Visible only while betaFunctionEnabled is true.
     */
    private View workaroundContainer;

    private TextView copyrightText;

    private SwitchCompat backgroundPlaySwitch;

    /**
     * Mirrors the "extention_function" preference. It is read in onCreate and flipped by the tap
     * sequence on the version label.
     */
    private boolean betaFunctionEnabled;

    /**
     * Holds the activity through a WeakReference, so a message still queued does not keep a
     * finished activity reachable.
     */
    private static final class MyHandler extends Handler {
        private final WeakReference<SettingsActivity> activityRef;

        public MyHandler(SettingsActivity activity) {
            this.activityRef = new WeakReference<SettingsActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // 1 is the only code sent, from the finally block in clearCache, so this branch runs
            // after both successful and failed clearing.
            if (message.what == 1) {
                // Re-measures the folders after deletion, so the label shows what is left rather
                // than zero by assumption.
                this.activityRef.get().updateCacheSize();
                if (this.activityRef.get().loadingDialog.isShowing())
                    this.activityRef.get().loadingDialog.cancel();
                ViewUtils.showTextToast(this.activityRef.get(),
                        activityRef.get().getString(R.string.clear_cache_success));
            }
        }
    }

    /**
     * Styles everything from character index 6 to the end at 12 dip in the secondary text color
     * and leaves the first six characters as the switch's normal label. For a 20-character string,
     * indices 6 to 19 are restyled. A string shorter than six characters would make setSpan throw.
     */
    private SpannableString buildBackgroundPlayHint() {
        String text = this.getString(R.string.background_play_video);
        SpannableString spannableString = new SpannableString(text);
        AbsoluteSizeSpan spansize = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(spansize, 6, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.content_txt_9));
        spannableString.setSpan(colorSpan, 6, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private void openUrl(String url) {
        IntentUtils.openAgreement(this, url);
    }

    private void startUpdateCheck() {
        new SettingPresenter(this).checkUpdate();
    }

    private void openAccountCancelPage() {
        Intent intent = new Intent(this, AgreementWebViewActivity.class);
        intent.putExtra("pullEnable", false);
        // The user key is appended only when user info exists and its key is non-empty; otherwise
        // the parameter is left blank, so the page still opens for a signed-out state.
        intent.putExtra("URL_KEY", "https://home.example/mobile/logoff-condition?logoff_from=android&user_key=" + ((CtoApplication.instance().getUserInfo() != null && !TextUtils.isEmpty(CtoApplication.instance().getUserInfo().getUser_key())) ? CtoApplication.instance().getUserInfo().getUser_key() : ""));
        startActivity(intent);

    }


    /**
     * Sums four locations: the head image folder, the app cache dir, Glide's photo cache dir and
     * the external cache dir. These are the same areas that clearCache deletes.
     */
    private void updateCacheSize() {
        try {
            long headSize = FileUtils.getFolderSize(new File(Constant.IMAGE_HEAD_FILE_PATH));
            long cacheSize = FileUtils.getFolderSize(this.getCacheDir());
            long glideSize = FileUtils.getFolderSize(Glide.getPhotoCacheDir(this.getApplicationContext()));
            long externalSize = FileUtils.getFolderSize(this.getExternalCacheDir());
            // For example, 3 MB of cache, 2 MB of Glide files and no head or external files show
            // as a formatted 5 MB.
            this.cacheSizeText.setText(StringUtils.formatFileSize(cacheSize + glideSize + headSize + externalSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down the signed-in state, tells other components through a LogoutEvent, and closes the
     * screen.
     */
    private void logout() {
        // Cookie and broadcast steps are each guarded, so a failure in either one does not stop
        // the account state below from being reset.
        try {
            CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.sendStopBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CtoApplication.instance().getNormalPrefs().setLoggedIn(false);
        CtoApplication.instance().getNormalPrefs().putBoolean("third_platform_login", false);
        // After sign-out the user id falls back to the device token, so later code still has an
        // identifier.
        CtoApplication.instance().setUserId(CtoApplication.instance().getDeviceToken());
        CtoApplication.instance().setUserInfo(null);

        ZCSobotApi.outCurrentUserZCLibInfo(this.getApplicationContext(), "用户已退出");
        CtoApplication.instance().getSystemEncryptPrefs().edit()
                .putString("settingsPassword", null);
        CtoApplication.instance().getSystemEncryptPrefs().edit().putString("info", "");
        CtoApplication.instance().getNormalPrefs().setLoggedIn(false);
        CtoApplication.instance().getNormalPrefs().setUserKey("");
        CtoApplication.instance().getNormalPrefs().setUserName("");
        // Display mode, font size and theme go back to their defaults (mode 2, "small", "day") so
        // the next user does not inherit them.
        CtoApplication.instance().getConfigPrefs().setDisplayMode(2);
        CtoApplication.instance().getConfigPrefs().setFontSize("small");
        CtoApplication.instance().getConfigPrefs().setThemeName("day");
        CtoApplication.instance().getNormalPrefs().setRefreshToken("");
        CtoApplication.instance().getNormalPrefs().setUserPhone("");
        this.saveString("settingsPassword", null);
        this.saveString("info", "");
        this.saveString("uid", null);
        this.saveString("userLocal", null);
        this.saveString("contentInfo", "");
        // Posted before finish so subscribers elsewhere can drop user-specific state while this
        // screen closes.
        EventBus.getDefault().post(new LogoutEvent());
        ViewUtils.showTextToast(this.getApplicationContext(), "您已成功退出！");
        this.finish();
    }

    /**
     * Must run before bindSwitchListeners; setChecked here would otherwise trigger
     * onCheckedChanged and repeat broadcasts and stats events.
     */
    protected void initData() {
        this.pullSwitch.setChecked(CtoApplication.instance().getConfigPrefs().isPullEnabled());
        this.recommendSwitch.setChecked(CtoApplication.instance().getNormalPrefs().isRecommendEnabled());
        this.lookSwitch.setChecked(CtoApplication.instance().getConfigPrefs().isLookEnabled());
        this.downloadSwitch.setChecked(CtoApplication.instance().getConfigPrefs().isDownloadEnabled());
        this.autoPlaySwitch.setChecked(CtoApplication.instance().getNormalPrefs().isAutoPlayEnabled());
        this.backgroundPlaySwitch.setChecked(CtoApplication.instance().getNormalPrefs().isBackgroundPlayEnabled());
        this.backgroundPlaySwitch.setText(buildBackgroundPlayHint());
        // The update dot reflects the "settingsIsUpdate" preference, hidden when it is false.
        this.updateIcon.setVisibility(this.getBooleanPref("settingsIsUpdate") ? View.VISIBLE : View.GONE);
        this.versionText.setText("V.5.4.9");
        updateCacheSize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 33 is passed back unchanged to the caller with the same data, and this screen
        // closes.
        if (requestCode == 33) {
            setResult(33, data);
            finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each branch persists the new state at once; there is no save step when leaving the
        // screen.
        int id = compoundButton.getId();
        if (id == R.id.settings_pull) {
            CtoApplication.instance().getConfigPrefs().setPullEnabled(isChecked);
        } else if (id == R.id.settings_look) {
            CtoApplication.instance().getConfigPrefs().setLookEnabled(isChecked);
        } else if (id == R.id.settings_download) {
            CtoApplication.instance().getConfigPrefs().setDownloadEnabled(isChecked);
            // The stop broadcast goes out only when downloading is turned off while on mobile data
            // without Wi-Fi. Turning it off on Wi-Fi just stores the flag.
            if (!isChecked && !CheckUtils.isWifiConnected(CtoApplication.instance()) && CheckUtils.isMobileNetwork(CtoApplication.instance())) {
                Intent intent = new Intent();
                intent.setAction("action_stop_from_setting");
                intent.putExtra("only_stop_all", true);
                this.sendBroadcast(intent);
            }
        } else if (id == R.id.settings_auto_play) {
            CtoApplication.instance().getNormalPrefs().setAutoPlayEnabled(isChecked);
        } else if (id == R.id.setting_background_play) {
            CtoApplication.instance().getNormalPrefs().setBackgroundPlayEnabled(isChecked);
        } else if (id == R.id.settings_video_workaround) {
            CtoApplication.instance().getNormalPrefs().putBoolean("video_workaround", isChecked);
            if (isChecked) {
                ViewUtils.setVisibleAnimated(workaroundNotice, true);
                // Removing any pending hide before posting restarts the 6-second timer, so quick
                // off-on toggles do not hide the notice early.
                workaroundNotice.removeCallbacks(hideNoticeRunnable);
                workaroundNotice.postDelayed(hideNoticeRunnable, 6000);
            } else {
                // Only hides the notice when it is on screen, which avoids animating a view that
                // is already gone.
                if (workaroundNotice.isShown()) {
                    ViewUtils.setVisibleAnimated(workaroundNotice, false);
                }
            }
            // A static field, so every reader of DefaultLoadControl in the process sees the change
            // without a restart.
            DefaultLoadControl.workaroundVideo = isChecked;
            //stats
            try {
                Map<String, String> paras = new HashMap<>();
                paras.put("video_workaround", String.valueOf(isChecked));
                MobclickAgent.onEventValue(CtoApplication.instance(), "video_workaround", paras, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.settings_recommend) {
            CtoApplication.instance().getNormalPrefs().setRecommendEnabled(isChecked);
        }
        // Runs for every id, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }


    /**
     * Hides the notice once the delay posted in onCheckedChanged ends.
     */
    private final Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setVisibleAnimated(workaroundNotice, false);
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Each case maps a row id to its action. An id with no case is only tracked.
        switch (view.getId()) {
            case R.id.set_save_path:
                openSavePathPage();
                break;
            case R.id.check_update:
                checkForUpdate();
                break;
            case R.id.settings_feedback:
                openFeedback();
                break;
            case R.id.settings_about_us:
                openAboutPage();
                break;
            case R.id.settings_licence:
                openUrl("http://ucenter.example/mobile_service.htm");
                break;
            case R.id.settings_privacy:
                openUrl("http://edu.example/center/other/");
                break;
            case R.id.settings_personal:
                IntentUtils.openAppListWebview(this);
                break;
            case R.id.settings_third_sdk://第三方SDK目录
                openUrl("https://edu.example/center/other/third-privacy");
                break;
            case R.id.settings_rating:
                openAppMarket();
                break;
            case R.id.settings_clear_cache:
                clearCache();
                break;
            case R.id.settings_account_cancel:
                openAccountCancelPage();
                break;
            case R.id.my_sign_in_btn:
                handleSignOutClick();
                break;
        }
        // Tracking runs after the action, whatever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setupTitleBarWithShare("设置", true, false, null);
        pullSwitch = findViewById(R.id.settings_pull);
        recommendSwitch = findViewById(R.id.settings_recommend);
        lookSwitch = findViewById(R.id.settings_look);
        downloadSwitch = findViewById(R.id.settings_download);
        autoPlaySwitch = findViewById(R.id.settings_auto_play);
        backgroundPlaySwitch = findViewById(R.id.setting_background_play);
        workaroundContainer = findViewById(R.id.settings_workaround_container);
        videoWorkaroundSwitch = findViewById(R.id.settings_video_workaround);
        workaroundNotice = findViewById(R.id.video_workaround_notice);
        try {
            copyrightText = findViewById(R.id.tv_copyright);
            // The end year comes from the device clock at creation time.
            String text = String.format("Copyright © 2005-%d \n示例科技有限公司 版权所有", Calendar.getInstance().get(Calendar.YEAR));
            copyrightText.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The workaround switch is restored before bindSwitchListeners runs, so restoring it
            // does not fire the stats event or touch DefaultLoadControl.
            betaFunctionEnabled = CtoApplication.instance().getNormalPrefs().getBoolean("extention_function", false);
            boolean enabledWorkaround = CtoApplication.instance().getNormalPrefs().getBoolean("video_workaround", false);
            workaroundContainer.setVisibility(this.betaFunctionEnabled ? View.VISIBLE : View.GONE);
            videoWorkaroundSwitch.setText(Html.fromHtml("尝试修复视频卡顿问题<font color=#de1414>(Beta)</font>"));
            videoWorkaroundSwitch.setChecked(enabledWorkaround);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateIcon = findViewById(R.id.settings_update);
        versionText = findViewById(R.id.sa_version);

        // Ten taps within two seconds of each other toggle the beta functions
        versionText.setOnClickListener(new View.OnClickListener() {
            // -1 means no sequence is in progress. clickStartTime then holds the time of the most
            // recent counted tap, not the first one.
            private long clickStartTime = -1L;
            private int clickCount = 0;

            private void handleTap() throws Exception {
                if (clickStartTime == -1L) {
                    clickStartTime = SystemClock.uptimeMillis();
                    clickCount = 1;
                } else {
                    long currentTime = SystemClock.uptimeMillis();
                    // A gap over 2000 ms abandons the sequence, and this tap itself is not
                    // counted. The next tap starts again at 1. Example: taps 1 to 6 quickly, then
                    // a 3-second pause: the seventh tap resets, and ten fresh taps are then
                    // needed.
                    if (currentTime - clickStartTime > 2000L) {
                        clickCount = 0;
                        clickStartTime = -1L;
                    } else {
                        ++clickCount;
                        clickStartTime = currentTime;

                        // Ten counted taps, with each gap of 2000 ms or less, trigger the toggle.
                        // The counters reset first so the eleventh tap starts a new sequence.
                        if (clickCount >= 10) {
                            clickStartTime = -1;
                            clickCount = 0;

                            // When the beta flag is on, the container is hidden and any pending
                            // show is cancelled.
                            if (betaFunctionEnabled) {
                                betaFunctionEnabled = false;
                                workaroundContainer.removeCallbacks(showWorkaroundRunnable);
                                workaroundContainer.removeCallbacks(hideWorkaroundRunnable);
                                ViewUtils.setVisibleAnimated(workaroundContainer, false);
                                CtoApplication.instance().getNormalPrefs().putBoolean("extention_function", false);
                                // The listener is already bound here, so this also runs the
                                // workaround branch of onCheckedChanged: it stores false, hides
                                // the notice and clears DefaultLoadControl.workaroundVideo.
                                videoWorkaroundSwitch.setChecked(false);
                            } else {
                                betaFunctionEnabled = true;
                                showErrorToast(-1, "已开启Beta功能");
                                workaroundContainer.removeCallbacks(showWorkaroundRunnable);
                                workaroundContainer.removeCallbacks(hideWorkaroundRunnable);
                                // Both pending runnables are cancelled before the 1-second show is
                                // posted, so repeated toggles never queue more than one show.
                                workaroundContainer.postDelayed(showWorkaroundRunnable, 1000L);
                                CtoApplication.instance().getNormalPrefs().putBoolean("extention_function", true);
                            }
                            try {
                                Map<String, String> paras = new HashMap<>();
                                paras.put("extention_function_open", String.valueOf(betaFunctionEnabled));
                                MobclickAgent.onEventValue(CtoApplication.instance(), "extention_function", paras, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    handleTap();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        versionText.setClickable(false);
        cacheSizeText = findViewById(R.id.image_cache_size_tv);
        findViewById(R.id.set_save_path).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        View feedbackView = findViewById(R.id.settings_feedback);
        feedbackView.setOnClickListener(this);
        findViewById(R.id.settings_about_us).setOnClickListener(this);
        findViewById(R.id.settings_licence).setOnClickListener(this);
        findViewById(R.id.settings_privacy).setOnClickListener(this);
        findViewById(R.id.settings_personal).setOnClickListener(this);
        findViewById(R.id.settings_third_sdk).setOnClickListener(this);
        View cancelView = findViewById(R.id.settings_account_cancel);
        cancelView.setOnClickListener(this);
        // Account cancellation and feedback are offered only to signed-in users; the choice is
        // fixed at creation.
        if (Constant.isLogin()) {
            cancelView.setVisibility(View.VISIBLE);
            feedbackView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.GONE);
        }
        findViewById(R.id.settings_rating).setOnClickListener(this);
        findViewById(R.id.settings_clear_cache).setOnClickListener(this);
        findViewById(R.id.my_sign_in_btn).setOnClickListener(this);
        findViewById(R.id.tv_copyright).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Created before initData and before any click can reach clearCache, which relies on it to
        // report completion.
        this.clearCacheHandler = new MyHandler(this);
        initData();
        bindSwitchListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.clearCacheHandler != null) {
            try {
                // Passing null removes every queued message and callback on this handler.
                this.clearCacheHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void showLatestVersion() {
        // Called when the check finds nothing newer, so a stale update dot is cleared.
        this.updateIcon.setVisibility(View.GONE);
        ViewUtils.showTextToast(this.getApplicationContext(), "已是最新版本");
    }

    /**
     * Attached last so the values set in onCreate and initData are not treated as user changes.
     */
    protected void bindSwitchListeners() {
        this.pullSwitch.setOnCheckedChangeListener(this);
        this.recommendSwitch.setOnCheckedChangeListener(this);
        this.lookSwitch.setOnCheckedChangeListener(this);
        this.downloadSwitch.setOnCheckedChangeListener(this);
        this.autoPlaySwitch.setOnCheckedChangeListener(this);
        this.backgroundPlaySwitch.setOnCheckedChangeListener(this);
        this.videoWorkaroundSwitch.setOnCheckedChangeListener(this);
    }


    public void openAboutPage() {
        this.startActivity(new Intent(this, AboutActivity.class));
    }

    public void openSavePathPage() {
        this.startActivity(new Intent(this, SettingDownloadPathActivity.class));
    }

    /**
     * 清理缓存
     * <p>
     * 会开启一个子线程
     */
    public void clearCache() {
        try {
            // Closes a dialog left from an earlier clear before a new one replaces the field, so
            // the old one is not orphaned on screen.
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.cancel();
            }

            try {
                this.loadingDialog = CtoDialogManager.showLoading(this);
                this.loadingDialog.show();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // Glide's memory cache is cleared here on the main thread, while its disk cache is
                // cleared on the worker below. Glide requires each call on that kind of thread.
                Glide.get(this.getApplicationContext()).clearMemory();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // File deletion runs off the main thread; the result comes back only through
            // clearCacheHandler.
            CtoExecutors.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The steps run in order inside one try, so an exception skips all the
                        // deletions after it.
                        Glide.get(SettingsActivity.this.getApplicationContext()).clearDiskCache();
                        FileUtils.deletePath(Constant.IMAGE_HEAD_FILE_PATH);
                        FileUtils.deletePath(Constant.WEB_IMG_SAVE_PATH);
                        FileUtils.deletePath(SettingsActivity.this.getCacheDir().getPath());
                        FileUtils.deletePath(CtoApplication.instance().getExternalCacheDir().getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Sent in finally so the dialog closes and the size refreshes even when
                        // deletion fails.
                        if (SettingsActivity.this.clearCacheHandler != null) {
                            SettingsActivity.this.clearCacheHandler.sendEmptyMessage(1);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached if creating or dispatching the task throws. The dialog is closed here
            // because no completion message will follow.
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.cancel();
            }
        }


    }

    public void openFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    public void handleSignOutClick() {
        // Logs out only when signed in; otherwise it shows a toast and leaves state untouched.
        if (Constant.isLogin()) {
            logout();
        } else {
            ViewUtils.showTextToast(getApplicationContext(), "您已经是退出状态！");
        }

    }

    public void openAppMarket() {
        String packageName = getPackageName();
        try {
            // The market scheme lets any installed store app handle the package's details page.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // No app can handle the market URI, for example on a device without a store.
            Toast.makeText(this, R.string.has_no_appstore, Toast.LENGTH_SHORT).show();
        }
    }


    public void checkForUpdate() {
        // The check needs a network, so without one a toast is shown and the presenter is never
        // created.
        if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
            startUpdateCheck();
        } else {
            Toast.makeText(this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showUpdate(String version, String downloadUrl, boolean isForce) {
        // Shows the update dot as soon as a newer version is reported.
        updateIcon.setVisibility(View.VISIBLE);
        // Auto-install and resumable download are always on. Whether the update is forced comes
        // from the caller's isForce.
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setAutoInstall(true)
                .setResumeDownload(true)
                .setNotifyEnabled(false)
                .setForceUpdate(isForce)
                .setShowDialog(true);
        DownloadManager manager = DownloadManager.getInstance(this);
        // The file name stays the same for every version, and the version name passed along
        // identifies what is being downloaded.
        manager.setFileName("ExampleApp.apk")
                .setUrl(downloadUrl)
                .setIconRes(R.mipmap.icon_logo)
                .setShowNotification(true)
                .setConfiguration(configuration)
                .setVersionName(version)
                .start();
    }

    /**
     * Posted 1 second after the beta flag is turned on. It is removed when the flag is turned off,
     * so a pending show cannot reveal the container afterwards.
     */
    private final Runnable showWorkaroundRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setVisibleAnimated(workaroundContainer, true);
        }
    };
    private final Runnable hideWorkaroundRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setVisibleAnimated(workaroundContainer, false);
        }
    };

}
