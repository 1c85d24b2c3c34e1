/*
 * Startup screen. initViews starts the DownloadService if it is not running and binds to it, reads
 * the notification extras, then checks the phone-state permission: when granted startApp runs at
 * once, otherwise the permission is requested or a rationale snackbar is shown. startApp sets up
 * system info, loads user data when online or checks for updates when offline, sets up push and
 * storage, and runs StartupTask on the shared thread pool. The binding made in initViews is
 * released in onDestroy. The package-visible final methods can be called by helper classes in this
 * package.
 */
package com.evvifen.student.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.download.DownloadService;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.foundation.PvParameterGenerate;
import com.evvifen.student.dao.UserInfoLoader;
import com.evvifen.student.settings.SystemInfo;
import com.evvifen.student.utils.DbManagerHolder;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtil;
import com.evvifen.student.utils.LogUtil;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.PermissionUtils;
import com.evvifen.student.utils.StorageInfo;
import com.evvifen.student.utils.UpdateCheckTask;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.utils.JsonResponseHandler;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

public class LoaddingActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

  /**
   * The only permission requested; request code 1 is used both to ask and to match the result.
   */
  static String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

  boolean startFromNotification;
  /**
   * Set only when the notification flag is present; -1 when the chapter extra is missing.
   */
  int notificationChapterId;
  /**
   * Anchor for snackbars and for the delayed runnable after a denial.
   */
  private View rootView;

  final void checkUpdate(){
    // The false argument goes to UpdateCheckTask's constructor; CheckUpdateCallback receives the
    // outcome.
    UpdateCheckTask update = new UpdateCheckTask(this, false);
    update.setCallback(new CheckUpdateCallback(this));
    update.execute();
  }

  /**
   * Finds chapters in states 0, 1, 4 or 8 and sets them to 2; state 8 changes only when more than
   * one storage path exists. Example: states [0, 8] with one path become [2, 8], with two paths
   * [2, 2]. Every match is saved, changed or not; errors are only logged.
   */
  final void resetDownloadStates() {
    DbUtils db = DbManagerHolder.getInstance().getDbUtils(getApplicationContext());
    // Allows saveOrUpdateAll to write all chapters in a transaction.
    db.configAllowTransaction(true);
    try {
      boolean multipartCard = StorageInfo.getStoragePaths().size() > 1;
      List<Chapter> chapters = db.findAll(Selector.from(Chapter.class).where("state", "=", 0)
          .or("state", "=", 4).or("state", "=", 1)
          .or("state", "=", 8));
      if(chapters != null && chapters.size() > 0) {
        for (Chapter chapterBean: chapters) {
          if(chapterBean.getState() == 8) {
            if(multipartCard) {
              chapterBean.setState(2);
            }
          }else {
            chapterBean.setState(2);
          }
        }
        db.saveOrUpdateAll(chapters);
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each directory has its own try, so a failure on the cache path still lets the download path be
   * migrated.
   */
  private void clearCacheDirs() {
    try {
      migrateDir(StorageInfo.getCachePath());
    } catch (Exception e) {
      e.printStackTrace();

    }

    try {
      migrateDir(StorageInfo.getDownloadPath());
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Moves the directory's files to the same path plus the migration suffix; does nothing if the
   * directory is missing.
   */
  private void migrateDir(String cacheDir) {
    File parent = new File(cacheDir + "");
    if (parent.exists()) {
      FileUtils.moveFiles(parent.getPath(), cacheDir + StorageInfo.getMigrationSuffix());
    }
  }

  private void requestPhonePermission() {
    // No rationale needed means asking directly with code 1; otherwise an indefinite snackbar
    // whose action listener handles the follow-up.
    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
      ActivityCompat.requestPermissions(LoaddingActivity.this, PERMISSIONS, 1);
    } else {
      Snackbar.make(rootView, getString(R.string.request_phone_state_permission),
          Snackbar.LENGTH_INDEFINITE).setAction("", new PermissionRationaleListener(this)).show();
    }
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    // Every grant result must pass for startApp to run; a denial shows a message and runs
    // PermissionDeniedRunnable after 2000 ms. Other request codes go to the superclass.
    if (requestCode == 1) {
      if (PermissionUtils.verifyPermissions(grantResults)) {
        startApp();
      } else {
        Snackbar.make(rootView, getString(R.string.permission_not_granted),
            Snackbar.LENGTH_LONG).show();
        rootView.postDelayed(new PermissionDeniedRunnable(this), 2000L);
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

  }

  @Override
  protected void initViews() {
    setContentView(R.layout.loadding_activity);
    rootView = findViewById(R.id.loadding_view);

    // Starting before binding means the service stays running after onDestroy unbinds.
    startFileService();
    bindFileService();

    // Read before startApp so the notification state is set before the later startup steps run.
    readNotificationIntent();

    try {
      if (ActivityCompat.checkSelfPermission(this,
          Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
        requestPhonePermission();
      } else {
        startApp();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  //正常启动，即已获得权限了
  void startApp() {
    // System info is set up first, before the database or update step and the startup task.
    SystemInfo.initSystemInfo(this);
    // Online loads the stored user info through DatabaseCallback; offline skips that and runs the
    // update check directly.
    if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      initDatabase();
    } else {
      checkUpdate();
    }
    initAnalytics();
    // StartupTask runs off the main thread on the shared pool.
    CtoExecutors.threadPool.execute(new StartupTask(this));
  }

  private void readNotificationIntent() {
    try {
      Intent intent = getIntent();
      startFromNotification = intent.getBooleanExtra("action_start_from_notification", false);
      if (startFromNotification) {
        notificationChapterId = intent.getIntExtra("key_from_notification_chapter_id", -1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initDatabase() {
    UserInfoLoader loader = new UserInfoLoader(new DatabaseCallback(this));
    try {
      loader.load();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void startFileService() {
    try {
      if (!isServiceRunning(DownloadService.class)) {
        Intent serviceIntent = new Intent(getApplicationContext(), DownloadService.class);
        startService(serviceIntent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private boolean isServiceRunning(Class serviceClass) {
    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    // Matches by class name against each running service entry.
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if (serviceClass.getName().equals(service.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

  private void initAnalytics() {
    try {
      StorageUtil.init(this);
      MobclickAgent.setDebugMode(false);
      PushAgent mPushAgent = PushAgent.getInstance(this);
      // Push is turned on or off to match the pull setting stored in the application settings.
      if (CtoApplication.getInstance().getSettings().isPullEnabled()) {
        mPushAgent.enable();
      } else {
        mPushAgent.disable();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Logs the external files dirs on API 19+, then creates the app's Android/data directory on the
   * first storage path and on the second if one exists; failures are logged and swallowed.
   */
  final void clearExternalAppData() {
    try {
      if (Build.VERSION.SDK_INT >= 19) {
        logExternalDirs();
      }
      String packageName = getPackageName();
      List<String> dirs = StorageInfo.getStoragePaths();
      String internalDir = dirs.get(0);
      try {
        StorageInfo.createAppDir(internalDir + "/Android/data/" + packageName + "");
        if(dirs.size() > 1) {
          StorageInfo.createAppDir(dirs.get(1)+"/Android/data/"+packageName+"");
        }
      } catch (Exception internalException) {
        internalException.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * getExternalFilesDirs needs API 19; clearExternalAppData checks the SDK level before calling
   * this.
   */
  @TargetApi(19)
  private void logExternalDirs() {
    try {
      File[] dirs = getExternalFilesDirs(null);
      for(File dir : dirs) {
        LogUtil.debug("dirs:" + dir.getPath());
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  protected void initData() {
  }

  @Override
  protected void initListeners() {
    // Resets settingsIsUpdate to false on each launch; commit writes synchronously.
    getSharedPreferences("config", Context.MODE_PRIVATE).edit()
        .putBoolean("settingsIsUpdate", false).commit();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }



  private void bindFileService() {
    try {
      Intent serviceIntent = new Intent(getApplicationContext(), DownloadService.class);
      bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the binding made in bindFileService.
    unbindService(serviceConnection);
  }

  DownloadService.MyBinder binder;

  /**
   * Connection object given this activity; used for both bind and unbind.
   */
  private ServiceConnection serviceConnection = new FileServiceConnection(this);

  final void sendPvStatistics() throws Exception {
    // Prefers the stored plain user name; if empty, decodes the Base64 value stored under
    // settingsUsername.
    String username = CtoApplication.getInstance().getChapterEncryptPrefs().getPreferences().getString("settingsUnEncodeUsername", null);
    if (TextUtils.isEmpty(username)) {
      username = Base64Utils.decode(getPreferenceString("settingsUsername"));
    }

    boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this);

    // Positions matter: uid at 5, user name at 7, locale at 9, channel at 11, favour type at 13,
    // device model at 15, OS release at 17 and the current time in milliseconds at 19.
    String[] parameters = new String[]{
        "", "", "", "",
        "", getPreferenceString("uid"), "", username,
        "", getPreferenceString("userLocal"), "", CtoApplication.getInstance().getChannel(),
        "", CtoApplication.getInstance().getFavorType(), "", Build.MODEL,
        "", Build.VERSION.RELEASE, "", "" + System.currentTimeMillis(),
        "", "", "", "",
        "", isNetworkAvailable ? "" : ""};
    PvParameterGenerate generate = new PvParameterGenerate();
    ArrayList<BasicNameValuePair> params;
    try {
      // The generated array is used only when its length is even; otherwise, or when generation
      // throws, the raw 26-entry array is sent.
      String[] pvParas = generate.generatePvParameter(parameters);
      if (pvParas.length % 2 == 0) {//测试的结果数组的长度有可能为奇数
        params = RequestHelper.buildParams(pvParas);
      } else {
        params = RequestHelper.buildParams(parameters);
      }
    } catch (Exception e) {
      e.printStackTrace();
      params = RequestHelper.buildParams(parameters);
    }

    JsonResponseHandler<String> handler = new JsonResponseHandler<String>(String.class, new PvStatisticsCallback(this));
    // Sent with false for the secure flag, so no signing; PvStatisticsCallback receives the reply.
    RequestHelper.sendRequest(this, params, handler, false);
  }

}
