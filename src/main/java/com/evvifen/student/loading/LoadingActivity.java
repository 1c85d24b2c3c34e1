/*
 * Runs the app's launch screen: it holds startup until a stored licence agreement exists, then
 * starts and binds the download service, schedules an app-key request two seconds later, prepares
 * a cache folder on a pool thread and handles first-launch bookkeeping. A presenter drives the
 * rest through the view callbacks: proceedToMain sends startup and init requests, showAd shows a
 * splash image with a timed exit, setVersionIds and checkTermsAndProceed decide whether updated
 * service or privacy terms must be accepted again, and showIndexAd stores home-page ad data. The
 * forward paths end in navigateToMain, which packs deep-link values, launch extras and ad data
 * into an intent for MainActivity and finishes this screen. The ad timer and the app-key runnable
 * are posted on views and removed in onDestroy, where the service binding is also released if a
 * binder arrived.
 */
package com.evvifen.student.loading;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.featured.Advertise;
import com.evvifen.student.download.DownloadQueueManager;
import com.evvifen.student.download.DownloadService;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.foundation.analytics.AnalyticsPresenter;
import com.evvifen.student.loading.buried.BuriedContract;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.Tools;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtil;
import com.evvifen.student.utils.ui.ViewUtils;
import com.google.android.exoplayer2.util.Util;
import com.gyf.barlibrary.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener, LoadingContract.View, BuriedContract.View {

    /**
     * Created in the constructor, so it exists before onCreate runs; every network step of startup
     * (app key, startup data, init, auto-login) goes through it.
     */
    private LoadingContract.LoadingPresenter presenter;

    /**
     * Created on a pool thread by clearLocalChapters, which uses it to query and delete finished
     * chapters.
     */
    private DbContract.Presenter dbPresenter;

    /**
     * Besides being the skip control, this view hosts the delayed app-key runnable, so onDestroy
     * removes that runnable from it.
     */
    private View skipAdButton;
    private ImageView adImageView;
    private ImageView adBottomTag;
    /**
     * Link of the splash ad set by showAd; tapping the image or agreeing to updated terms passes
     * it to MainActivity, while skipping passes null.
     */
    private String adLink;

    private PermissionAcceptDialog permissionDialog;

    /**
     * Time of the app-key request; 0 means no request was made, and onAppKeyLoaded then reports no
     * timing.
     */
    private long startTime;

    /**
     * Fires when the splash ad's display time runs out and moves on to MainActivity without an ad
     * link; cancelAdTimer removes it.
     */
    private final Runnable skipAdRunnable = new Runnable() {
        @Override
        public void run() {
            hideAd();
        }
    };

    /**
     * Kept so onDestroy can cancel the pending two-second app-key step if the screen closes first.
     */
    private Runnable appKeyRunnable;

    /**
     * Sent as "latitude,longitude" in the startup request; both keep their "0" defaults within
     * this class.
     */
    private String longitude = "0";
    private String latitude = "0";

    /**
     * Set only when the user accepts the first-run licence dialog in this session; setVersionIds
     * then saves the server's term versions directly so no update dialog follows.
     */
    private boolean userAgreed = false;
    /**
     * Raised by setVersionIds or checkTermsAndProceed; together they choose which update dialog to
     * show.
     */
    private boolean serviceTermsUpdated = false;
    private boolean privacyTermsUpdated = false;
    /**
     * Server-provided term versions; the agree button of the update dialog saves them.
     */
    private String serviceTermsVersion;
    private String privacyTermsVersion;

    /**
     * Deep-link query values read in onCreate; getQueryParameter gives null for a missing key,
     * which TextUtils.isEmpty in navigateToMain treats like empty.
     */
    private String courseId = "";
    private String userId = "";
    private String type = "";
    private String teacherId = "";
    private String umengExtrasParam = "";
    /**
     * Full deep-link URI, kept only when its scheme is the app's own.
     */
    private String schemeUrl;

    private ImageView channelIv;
    /**
     * Distribution channel from the analytics config; it picks the splash badge and is reported on
     * the first open of a fresh install.
     */
    private String channel;

    private SharedpreferenceUtils prefs;
    /**
     * Set between service connection and disconnection; onDestroy unbinds only when it is
     * non-null.
     */
    private DownloadService.MyBinder downloadBinder;

    /**
     * Home-page ad data from showIndexAd, forwarded to MainActivity only when hasHomeAd is true.
     */
    private boolean hasHomeAd;
    private String homeAdImage;
    private String homeAdLink;
    private String homeAdMiniProgramLink;
    private int homeAdTag;
    private Advertise.AdvertiseURL advertiseUrl;

    public LoadingActivity() {
        presenter = new LoadingPresenter(this);
    }

    /**
     * Runs after the licence is accepted; because everything sits in one try, a failure in any
     * step is printed and the later steps of this block are skipped.
     */
    private void startLoading() {

        try {
            initViews2();
            Constant.initSystemInfo(this);

            // The app-key step waits two seconds so the splash can show; without network it goes
            // to proceedToMain, which checks again and leaves through hideAd when offline.
            skipAdButton.postDelayed(appKeyRunnable = new Runnable() {
                @Override
                public void run() {
                    if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
                        requestAppKey();
                    } else {
                        proceedToMain();
                    }
                }
            }, 2000);

            // Directory setup touches storage, so it runs on the shared pool rather than the main
            // thread.
            CtoExecutors.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    prepareCacheDirs();
                }
            });

            checkFirstLaunch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideAd() {
        cancelAdTimer();
        navigateToMain(null);
    }

    private void openUrl(String url) {
        IntentUtils.openAgreement(this, url);
    }

    /**
     * type selects the message: 1 means both terms changed, 2 only the service terms, 3 only the
     * privacy terms; any other value leaves the text empty.
     */
    private void showLicenceUpdateDialog(final int type) {
        String contentStr = "";
        if (type == 1) {
            contentStr = "尊敬的用户，我们根据最新法律法规要求更新了《Lumen服务条款》和《Lumen隐私协议》内容条款。需要您重新阅读并同意相关政策条款方可使用";
        } else if (type == 2) {
            contentStr = "尊敬的用户，我们根据最新法律法规要求更新了《Lumen服务条款》内容条款。需要您重新阅读并同意相关政策条款方可使用";
        } else if (type == 3) {
            contentStr = "尊敬的用户，我们根据最新法律法规要求更新了《Lumen隐私协议》内容条款。需要您重新阅读并同意相关政策条款方可使用";
        }

        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(contentStr);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#0086ff"));
        // Offsets 21 to 32 are fixed character positions in contentStr, so rewording any of the
        // three messages changes which characters are coloured and clickable.
        contentBuilder.setSpan(span1, 21, 32, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                // Types 1 and 2 name the service terms first, so the first link opens the service
                // page; for type 3 the only link opens the privacy page.
                String link = type == 1 || type == 2 ? "http://ucenter.learning-portal.example/mobile_service.htm" : "http://edu.learning-portal.example/center/other/";
                openUrl(link);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 21, 32, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Only the combined message has a second title, at offsets 33 to 44, linked to the privacy
        // page.
        if (type == 1) {
            contentBuilder.setSpan(span1, 33, 44, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            contentBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @SensorsDataInstrumented
                @Override
                public void onClick(View widget) {
                    openUrl("http://edu.learning-portal.example/center/other/");
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }
            }, 33, 44, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // Not cancelable, so back presses and outside taps cannot dismiss it; the user has to pick
        // one of the two buttons.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_licence_privacy, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create();
        dialog.show();

        // The views are looked up after show; they are the same objects the dialog displays, so
        // setting text and listeners afterwards still takes effect.
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        TextView tvNotToUse = dialogView.findViewById(R.id.tv_not_to_use);
        TextView tvAgree = dialogView.findViewById(R.id.tv_agree);

        tvTitle.setText("协议更新提示");
        tvContent.setText(contentBuilder);
        tvNotToUse.setText("不同意");
        tvAgree.setText("同意");

        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Declining closes the dialog and finishes the activity, so startup does not continue.
        tvNotToUse.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Only the versions named in the message are saved, so an unchanged one keeps its
                // stored value; startup then continues with the splash ad link, if any.
                if (type == 1) {
                    CtoApplication.getInstance().getConfigPrefs().setServiceTermsVersion(serviceTermsVersion);
                    CtoApplication.getInstance().getConfigPrefs().setPrivacyTermsVersion(privacyTermsVersion);
                } else if (type == 2) {
                    CtoApplication.getInstance().getConfigPrefs().setServiceTermsVersion(serviceTermsVersion);
                } else if (type == 3) {
                    CtoApplication.getInstance().getConfigPrefs().setPrivacyTermsVersion(privacyTermsVersion);
                }
                navigateToMain(adLink);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Two independent steps, each in its own try, so a failure in the log upload cannot stop the
     * install check.
     */
    private void checkFirstLaunch() {
        try {
            // Pending error logs are uploaded only in non-debug builds with network.
            if (!Tools.isDebugMode() && CheckUtils.isNetworkAvailable(this)) {
                AnalyticsPresenter analyticsPresenter = new AnalyticsPresenter();
                analyticsPresenter.uploadErrorLogs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A fresh install has equal install and update times; an update moves lastUpdateTime
            // ahead, so an upgraded app gives false here and takes the cleanup branch.
            boolean isFirstInstalled = packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
            boolean isFirstOpen = CtoApplication.getInstance().getConfigPrefs().isFirstOpen();
            Logger.log(Logger.Level.DEBUG, "packageInfo.firstInstallTime:" + packageInfo.firstInstallTime +
                    "---packageInfo.lastUpdateTime:" + packageInfo.lastUpdateTime +
                    "---isFirstInstalled:" + isFirstInstalled +
                    "---isFirstOpen:" + isFirstOpen);
            // Both must hold; the install event is sent and the first-open flag is then cleared so
            // it is not sent again.
            if (isFirstOpen && isFirstInstalled) {
                reportInstallChannel(channel);
                CtoApplication.getInstance().getConfigPrefs().setFirstOpen(false);
            } else {
                if (!CtoApplication.getInstance().getConfigPrefs().isChapterCleanupDone()) {
                    // The flag is set before the cleanup is queued, so a failing cleanup is not
                    // retried on later launches.
                    CtoApplication.getInstance().getConfigPrefs().setChapterCleanupDone(true);
                    clearLocalChapters();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindDownloadService() {
        try {
            Intent bindIntent = new Intent(getApplicationContext(), DownloadService.class);
            // BIND_AUTO_CREATE creates the service if needed; the result arrives later in
            // downloadConnection.
            bindService(bindIntent, downloadConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the channel under the key DownloadChannel through Sensors Data's installation
     * tracking; a JSON error skips the report.
     */
    private void reportInstallChannel(String channel) {
        try {
            JSONObject sobj = new JSONObject();
            sobj.put("DownloadChannel", channel);
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", sobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void clearLocalChapters() {
        // Runs on the pool; a null or empty result stops early, and any exception is only printed.
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    dbPresenter = new DbPresenter();
                    List<Chapter> list = dbPresenter.queryFinishedChapters();
                    if (list == null || list.size() == 0) return;
                    for (Chapter chapter : list) {
                        // Each chapter's id is passed as the course id to deleteChaptersByCourse.
                        String courseId = chapter.getId();
                        dbPresenter.deleteChaptersByCourse(courseId);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run after setContentView, because each lookup here reads the layout set in onCreate.
     */
    private void initViews2() {
        try {
            prefs = SharedpreferenceUtils.getInstance(this);
            skipAdButton = findViewById(R.id.loading_skip_ad_btn);
            adImageView = (ImageView) findViewById(R.id.loading_ad_iv);
            adBottomTag = findViewById(R.id.loading_ad_bottom_tag);

            channelIv = findViewById(R.id.channel_iv);
            channel = AnalyticsConfig.getChannel(CtoApplication.getInstance());
            // Two channel values get a badge image; any other value hides the badge.
            if ("PPalibaba".equalsIgnoreCase(channel)) {
                channelIv.setVisibility(View.VISIBLE);
                channelIv.setImageResource(R.drawable.ic_wandoujia_channel);
            } else if ("S360".equalsIgnoreCase(channel)) {
                channelIv.setVisibility(View.VISIBLE);
                channelIv.setImageResource(R.drawable.ic_s360_channel);
            } else {
                channelIv.setVisibility(View.GONE);
            }

            adImageView.setOnClickListener(this);
            skipAdButton.setOnClickListener(this);
            // The service is started before binding, so it keeps running after this activity
            // unbinds and finishes.
            startDownloadService();
            bindDownloadService();

            // Clears the settingsIsUpdate flag on each startup that reaches this point.
            CtoApplication.getInstance().getConfigPrefs().putBoolean("settingsIsUpdate", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Debug output of each app-specific external files directory; below KitKat the compat call is
     * used because the framework method needs API 19, and any exception is printed.
     */
    private void logExternalDirs() {
        try {
            final File[] dirs;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dirs = getExternalFilesDirs(null);
            } else {
                dirs = ContextCompat.getExternalFilesDirs(this, null);
            }
            for (int i = 0, length = dirs.length; i < length; i++) {
                Logger.print("dirs:" + dirs[i].getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownloadService() {
        try {
            // On API 26 and above startForegroundService is needed to start a service while the
            // app may count as background, and the service must then call startForeground.
            if (!isServiceRunning(DownloadService.class)) {
                if (Util.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(getApplicationContext(), DownloadService.class));
                } else {
                    startService(new Intent(getApplicationContext(), DownloadService.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search over running services by class name; on API 26 and above getRunningServices
     * returns only the caller's own services, which is enough since only this app's service is
     * checked.
     */
    private boolean isServiceRunning(Class serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void prepareCacheDirs() {
        try {
            // StorageUtil is initialised before its availability check and external path are read.
            StorageUtil.init(this);
            logExternalDirs();
            // Without external storage no folder is created.
            if (!StorageUtil.isExternalAvailable()) {
                return;
            }
            String extDirPath = StorageUtil.getExternalPath();
            String packageName = getPackageName();
            try {
                StorageUtil.createDirectory(extDirPath + "/Android/data/" + packageName + "/edu_51cto/");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestAppKey() {
        // Records the start time so onAppKeyLoaded can report how long the request took.
        startTime = System.currentTimeMillis();
        presenter.getAppKey();
    }

    private void clearCacheDirs() {
        // Queues the reorganisation of the same app folder on internal and external storage on the
        // pool.
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String packageName = getPackageName();
                String internalTempPath = StorageUtil.getInternalPath() + "/Android/data/" + packageName + "/edu_51cto/";
                FileUtils.reorganizeDirectory(internalTempPath);
                String externalTempPath = StorageUtil.getExternalPath() + "/Android/data/" + packageName + "/edu_51cto/";
                FileUtils.reorganizeDirectory(externalTempPath);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each startActivity call on this activity, including the one to MainActivity, slides the new
     * screen in from the bottom.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // requestWindowFeature has to run before content is set; both calls sit in a try so a
            // failure here does not stop the screen.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            ImmersionBar.with(this).transparentStatusBar().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        // A launcher start while the app is already running just returns to the existing task
        try {
            if (!isTaskRoot()) {
                final Intent intent = getIntent();
                if (intent != null) {
                    final String intentAction = intent.getAction();
                    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                            Intent.ACTION_MAIN.equals(intentAction)) {
                        finish();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Entry animation for this screen; the layout set next must exist before initViews2 looks
        // up its views.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_stay);
        setContentView(R.layout.loadding_activity);

        try {
            if (getIntent() != null) {
                Uri data = getIntent().getData();
                if (data != null) {
                    // Query values are kept as given and forwarded to MainActivity in
                    // navigateToMain.
                    courseId = data.getQueryParameter("courseId");
                    userId = data.getQueryParameter("user_id");
                    type = data.getQueryParameter("type");
                    teacherId = data.getQueryParameter("teacherId");
                    String scheme = data.getScheme();
                    // Only the app's own scheme is kept; for example a link with that scheme and
                    // courseId=12 gives courseId "12" and the whole URI as schemeUrl.
                    if (!TextUtils.isEmpty(scheme) && "cto51".equals(scheme)) {
                        schemeUrl = data.toString();
                    }
                }
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    umengExtrasParam = bundle.getString("umeng_extras_param");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Everything else waits for the licence decision.
        checkLicenceAndStart();
    }

    /**
     * First-run licence dialog built from a string resource; the span offsets 84 to 95 (privacy
     * page) and 96 to 107 (service page) index into that resource's text, so editing the resource
     * needs new offsets.
     */
    private void showServiceLicenceDialog() {
        String content = getString(R.string.service_licence_privacy_content);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#0086ff"));
        builder.setSpan(span1, 84, 95, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                openUrl("http://edu.learning-portal.example/center/other/");
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 84, 95, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(span1, 96, 107, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                openUrl("http://ucenter.learning-portal.example/mobile_service.htm");
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 96, 107, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_licence_privacy, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // An empty BitmapDrawable replaces the default dialog background, leaving only the
            // inflated layout's own look.
            dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        dialog.show();

        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        TextView tvNotToUse = dialogView.findViewById(R.id.tv_not_to_use);
        TextView tvAgree = dialogView.findViewById(R.id.tv_agree);

        tvContent.setText(builder);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // As in the update dialog, declining ends the app at this screen.
        tvNotToUse.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                try {
                    // Agreement is saved before initModules and startLoading, so the next launch
                    // skips this dialog; userAgreed lets setVersionIds save the current term
                    // versions without prompting again.
                    CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
                    userAgreed = true;
                    CtoApplication.getInstance().initModules();
                    startLoading();
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void checkLicenceAndStart() {
        // Only after acceptance does startLoading run, either now or from the dialog's agree
        // button.
        boolean isAgreeService = CtoApplication.getInstance().getConfigPrefs().isLicenceAgreed();
        if (!isAgreeService) {
            showServiceLicenceDialog();
        } else {
            startLoading();
        }
    }

    private void cancelAdTimer() {
        try {
            // The null check covers calls made before initViews2 found the view.
            if (adImageView != null) {
                adImageView.removeCallbacks(skipAdRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes both pending runnables so neither opens MainActivity after the screen is gone,
        // and unbinds only when a binder was received.
        super.onDestroy();
        cancelAdTimer();
        if (skipAdButton != null && appKeyRunnable != null) {
            skipAdButton.removeCallbacks(appKeyRunnable);
        }
        try {
            if (downloadBinder != null) {
                unbindService(downloadConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void finish() {
        super.finish();
        // Exit slide used by every finish, including the one after navigateToMain.
        overridePendingTransition(R.anim.activity_stay, R.anim.slide_out_to_bottom);
    }

    /**
     * Upload results are ignored; startup does not wait on them.
     */
    @Override
    public void onUploadSuccess() {

    }

    @Override
    public void onUploadFailed() {

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Skipping goes on without a link, while tapping the image passes adLink; both stop the
        // timer first so hideAd cannot open MainActivity a second time.
        switch (v.getId()) {
            case R.id.loading_skip_ad_btn:
                cancelAdTimer();
                navigateToMain(null);
                break;
            case R.id.loading_ad_iv:
                cancelAdTimer();
                navigateToMain(adLink);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAppKeyLoaded() {
        // Reports milliseconds since requestAppKey as an Umeng event value, for example 850 for a
        // reply after 850 ms; startTime 0 means no timed request, and Errors are caught too so
        // analytics failures cannot stop startup.
        try {
            if (startTime != 0) {
                MobclickAgent.onEventValue(this, "app_key_time", null, (int) (System.currentTimeMillis() - startTime));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void proceedToMain() {
        // With network it sends screen size in pixels, a tablet flag ("1" or "0"), fixed network
        // labels and the "latitude,longitude" string, then asks for init data; offline it leaves
        // at once through hideAd.
        if (CheckUtils.isNetworkAvailable(this)) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            String isTablet = ViewUtils.isTablet(this) ? "1" : "0";
            String currentLocation = latitude + "," + longitude;
            presenter.requestStartup(String.valueOf(dm.widthPixels),
                    String.valueOf(dm.heightPixels),
                    isTablet,
                    "wifi" + "",
                    "noWiFi" + "",
                    currentLocation);
            presenter.requestAppInit();

            // Auto-login is skipped when the third_platform_login preference is true.
            if (!CtoApplication.getInstance().getNormalPrefs().getBoolean("third_platform_login", false)) {
                presenter.autoLogin();
            }
        } else {
            hideAd();
        }
    }

    @Override
    public void setVersionIds(String serviceTermsVersion, String privacyTermsVersionId) {
        // Saving here when userAgreed is set fills the stored versions, so the empty-value checks
        // below cannot mark them as updated.
        this.serviceTermsVersion = serviceTermsVersion;
        this.privacyTermsVersion = privacyTermsVersionId;
        if (userAgreed) {
            CtoApplication.getInstance().getConfigPrefs().setServiceTermsVersion(serviceTermsVersion);
            CtoApplication.getInstance().getConfigPrefs().setPrivacyTermsVersion(privacyTermsVersion);
        }
        // For example, an install that accepted the licence before any version was stored has an
        // empty stored service version, so a server value "2" sets serviceTermsUpdated.
        if (TextUtils.isEmpty(CtoApplication.getInstance().getConfigPrefs().getServiceTermsVersion()) && !TextUtils.isEmpty(serviceTermsVersion)) {
            serviceTermsUpdated = true;
        }
        if (TextUtils.isEmpty(CtoApplication.getInstance().getConfigPrefs().getPrivacyTermsVersion()) && !TextUtils.isEmpty(privacyTermsVersionId)) {
            privacyTermsUpdated = true;
        }
    }

    /**
     * Compares server and stored versions only when both are non-empty and adds any mismatch to
     * the flags from setVersionIds; for example stored service "3" with server "4" and matching
     * privacy versions gives dialog type 2. With no update pending it goes on to MainActivity with
     * url.
     */
    public void checkTermsAndProceed(String url) {
        String storeServiceVersion = CtoApplication.getInstance().getConfigPrefs().getServiceTermsVersion();
        String storePrivacyVersion = CtoApplication.getInstance().getConfigPrefs().getPrivacyTermsVersion();
        if (!TextUtils.isEmpty(serviceTermsVersion) && !TextUtils.isEmpty(storeServiceVersion)) {
            if (!serviceTermsVersion.equals(storeServiceVersion)) {
                serviceTermsUpdated = true;
            }
        }
        if (!TextUtils.isEmpty(privacyTermsVersion) && !TextUtils.isEmpty(storePrivacyVersion)) {
            if (!privacyTermsVersion.equals(storePrivacyVersion)) {
                privacyTermsUpdated = true;
            }
        }
        if (serviceTermsUpdated && privacyTermsUpdated) {
            //服务协议和隐私协议都进行了更新
            showLicenceUpdateDialog(1);
        } else if (serviceTermsUpdated && !privacyTermsUpdated) {
            //只有服务协议更新
            showLicenceUpdateDialog(2);
        } else if (!serviceTermsUpdated && privacyTermsUpdated) {
            //只有隐私协议更新
            showLicenceUpdateDialog(3);
        } else {
            navigateToMain(url);
        }
    }

    @Override
    public void showAd(String picUrl, String adLink, int second) {
        adImageView.setVisibility(View.VISIBLE);
        adBottomTag.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(picUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        hideAd();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        skipAdButton.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(adImageView);
        int delayMillis;
        // A positive second is used unchanged as the delay in milliseconds; zero or negative falls
        // back to 3000 ms.
        if (second <= 0) {
            delayMillis = 3000;
        } else {
            delayMillis = second;
        }
        adImageView.postDelayed(skipAdRunnable, delayMillis);
        // Stored after the timer is posted; it only has to be set before a tap on the image reads
        // it.
        LoadingActivity.this.adLink = adLink;
    }

    /**
     * Copies the launch intent's extras, then adds the ad link, deep-link values, scheme and
     * home-ad data; a key added later replaces an earlier one with the same name. Starting
     * MainActivity and then finishing removes this screen from the back stack.
     */
    private void navigateToMain(String url) {
        Intent toMain = new Intent(LoadingActivity.this, MainActivity.class);
        Intent originIntent = getIntent();
        Logger.log(Logger.Level.DEBUG, "toMain---originIntent != null:" + (originIntent != null));
        if (originIntent != null) {
            // Notification course keys are copied one by one; putExtras below copies them again
            // along with every other extra.
            boolean isFromNotification = originIntent.getBooleanExtra("action_start_from_notification", false);
            if (isFromNotification) {
                toMain.putExtra("action_start_from_notification", true);
                toMain.putExtra("course_id_key", originIntent.getStringExtra("course_id_key"));
                toMain.putExtra("course_type_key", originIntent.getStringExtra("course_type_key"));
            }
            Bundle bundle = originIntent.getExtras();
            if (bundle != null) {
                toMain.putExtras(bundle);
            }
        }
        if (!TextUtils.isEmpty(url)) {
            toMain.putExtra("ad_url", url);
        }
        if (advertiseUrl != null) {
            toMain.putExtra("advertiseURL", advertiseUrl);
        }
        if (!TextUtils.isEmpty(courseId)) {
            toMain.putExtra("courseId", courseId);
        }
        if (!TextUtils.isEmpty(userId)) {
            toMain.putExtra("userId", userId);
        }
        if (!TextUtils.isEmpty(type)) {
            toMain.putExtra("type", type);
        }
        if (!TextUtils.isEmpty(teacherId)) {
            toMain.putExtra("teacherId", teacherId);
        }
        // Merged as a bundle, which overwrites any umeng_extras_param already copied from the
        // original extras with the value read in onCreate.
        if (!TextUtils.isEmpty(umengExtrasParam)) {
            Bundle bundle = new Bundle();
            bundle.putString("umeng_extras_param", umengExtrasParam);
            toMain.putExtras(bundle);
        }
        if (!TextUtils.isEmpty(schemeUrl)) {
            toMain.putExtra("mScheme", schemeUrl);
        }
        if (hasHomeAd) {
            toMain.putExtra("has_home_ad", true);
            toMain.putExtra("home_ad_img", homeAdImage);
            toMain.putExtra("home_ad_link", homeAdLink);
            toMain.putExtra("home_ad_tag", homeAdTag);
            toMain.putExtra("home_ad_miniprogramLink", homeAdMiniProgramLink);
        }
        startActivity(toMain);
        finish();
    }

    @Override
    public void showIndexAd(boolean hasHomeAd, String homeAdImage, String homeAdLink, int homeAdTag, String homeAdMiniProgramLink, Advertise.AdvertiseURL advertiseUrl) {
        this.hasHomeAd = hasHomeAd;
        this.homeAdImage = homeAdImage;
        this.homeAdLink = homeAdLink;
        this.homeAdTag = homeAdTag;
        this.homeAdMiniProgramLink = homeAdMiniProgramLink;
        this.advertiseUrl = advertiseUrl;
    }

    /**
     * On connect, a set background-running flag is simply cleared; otherwise, when no download is
     * active and the database is not locked, downloads are reset on a pool thread. A failure while
     * checking the queue is printed and the reset path still runs.
     */
    private ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.MyBinder) service;
            if (downloadBinder == null) return;
            if (downloadBinder.getBackgroundRunning()) {
                downloadBinder.setBackgroundRunning(false);
            } else {
                try {
                    DownloadQueueManager downloadQueueManager = DownloadQueueManager.getInstance();
                    if (downloadQueueManager.hasActive()) return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final DbPresenter db = new DbPresenter();
                if (db.isDbLocked()) return;
                CtoExecutors.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        db.resetDownloads();
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder also keeps onDestroy from calling unbindService.
            try {
                if (downloadBinder != null) {
                    downloadBinder = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
