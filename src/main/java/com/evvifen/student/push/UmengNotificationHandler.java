/*
 * Routes push notification clicks: registerClickHandler installs one handler on the
 * application-wide push agent, and each of its four actions reports the click to analytics, runs
 * the library's default behaviour, then calls handleExtras. Only the launch-app action also calls
 * openScheme, which starts MainActivity when a running task is based on it and LoadingActivity
 * otherwise, passing the scheme under the key HandleUmPushActivity uses. The instance is a lazily
 * created singleton.
 */
package com.evvifen.student.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.loading.LoadingActivity;
import com.evvifen.student.utils.Logger;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;
import java.util.Map;

public class UmengNotificationHandler {

    /**
     * Created on the first getInstance call; later calls ignore their Context argument and return
     * this one.
     */
    private static UmengNotificationHandler instance;

    /**
     * Used by openScheme both to query running tasks and to start the target activity.
     */
    private Context context;

    /**
     * Stays -1 until isActivityRunning finds a matching task, then holds that task's id.
     */
    private int runningTaskId = -1;

    public static UmengNotificationHandler getInstance(Context context) {
        if (instance == null) {
            instance = new UmengNotificationHandler(context);
        }
        return instance;
    }

    public UmengNotificationHandler(Context context) {
        this.context = context;
    }

    public void registerClickHandler() {
        // The agent comes from the application instance rather than the stored context.
        PushAgent.getInstance(CtoApplication.getInstance()).setNotificationClickHandler(new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                PushAutoTrackHelper.onUMengNotificationClick(msg);
                super.dealWithCustomAction(context, msg);
                handleExtras(msg.extra, msg.title, msg.text);
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                PushAutoTrackHelper.onUMengNotificationClick(msg);
                super.launchApp(context, msg);
                handleExtras(msg.extra, msg.title, msg.text);
                openScheme(msg.extra);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                PushAutoTrackHelper.onUMengNotificationClick(msg);
                super.openActivity(context, msg);
                handleExtras(msg.extra, msg.title, msg.text);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                PushAutoTrackHelper.onUMengNotificationClick(msg);
                super.openUrl(context, msg);
                handleExtras(msg.extra, msg.title, msg.text);
            }
        });
    }

    private void handleExtras(Map<String, String> extras, String title, String text) {
    }

    /**
     * 根据推送附带的 scheme 打开页面
     *
     * @param extra
     */
    private void openScheme(Map<String, String> extra) {
        try {
            // Without a "scheme" key nothing is started; a null map throws and the exception is
            // swallowed by the catch below.
            if (extra.containsKey("scheme")) {
                Intent intent;
               boolean isRunning= isActivityRunning(context,MainActivity.class);
                System.out.println("devx-------isRunning--"+isRunning);
                // Example: if MainActivity is the base of one of the running tasks checked, the
                // scheme goes straight to it; otherwise it is routed through LoadingActivity.
                if (isRunning) {
                    intent = new Intent(context, MainActivity.class);

                } else {
                    intent = new Intent(context, LoadingActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("umeng_extras_param", extra.get("scheme"));
                intent.putExtras(bundle);
                // NEW_TASK lets the start succeed when the stored context is not an Activity;
                // CLEAR_TOP drops activities above an existing instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves clazz to a component, then compares it with the base activity of up to 10 running
     * tasks; only the base counts, so a task where clazz sits higher in the stack does not match.
     */
    private boolean isActivityRunning(@NonNull Context context, Class<?> clazz) {
        ComponentName componentName = new Intent(context, clazz).resolveActivity(context.getPackageManager());
        if (componentName != null) {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                if (taskInfo.baseActivity.equals(componentName)) {
                    Logger.log(Logger.Level.DEBUG,"---isLaunchedActivity--taskInfo.id:" + taskInfo.id);
                    runningTaskId = taskInfo.id;
                    return true;
                }
            }
        }
        // Also reached when clazz resolves to no activity at all.
        return false;
    }
}
