/*
 * Handles a tap on a Umeng push notification. onMessage reads the "body" string extra, parses it
 * as JSON and takes the string at body.custom, then parses that string into a
 * MsgPushModel.UrlEntity. It relaunches the app's own launch activity with that entity under
 * "push_data" and finishes itself. The lifecycle and key overrides keep each super call but wrap
 * it with NBS agent calls, so creation, start, resume, restart and key presses are reported to
 * that agent.
 */
package com.evvifen.student.msg_push;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evvifen.student.R;
import com.evvifen.student.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.message.UmengNotifyClickActivity;

@NBSInstrumented
public class UmPushActivity extends UmengNotifyClickActivity
{
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle bundle)
    {
        // Tracing starts before super.onCreate so the whole creation is timed, and
        // activityCreateEndIns closes that span after the layout is set.
        NBSTraceEngine.startTracing(UmPushActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.pay_result);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onMessage(Intent intent)
    {
        // The Sensors Data push helper sees the intent before the Umeng superclass handles it.
        PushAutoTrackHelper.onUMengActivityMessage(intent);

        super.onMessage(intent);

        String message_body = intent.getStringExtra("body");
        Logger.log(Logger.Level.DEBUG, "onMessage--body:" + message_body);

        Gson gson = new Gson();

        // Each step of the parse yields null on missing input instead of stopping, so the chain
        // below can test each link.
        JsonObject root = message_body == null ? null : NBSGsonInstrumentation.fromJson(gson,
                message_body, JsonObject.class);
        JsonElement inner = root == null ? null : root.get("body");
        // Only an object under "body" is searched for "custom"; a string or array there leaves
        // custom null.
        JsonElement custom = inner != null && inner.isJsonObject() ? inner.getAsJsonObject().get("custom") : null;
        // For example, a body of {"body":{"custom":"X"}} yields the string X, while {"body":{}} or
        // a JSON null custom yields null.
        message_body = custom == null || custom.isJsonNull() ? null : custom.getAsString();
        Logger.log(Logger.Level.DEBUG, "onMessage--custom:" + message_body);

        // The custom string is itself JSON and is parsed a second time; when it is null, urlEntity
        // stays null and the app is still launched below.
        MsgPushModel.UrlEntity urlEntity = message_body == null ? null : (MsgPushModel.UrlEntity) NBSGsonInstrumentation.fromJson(
                gson,
                message_body,
                new TypeToken<MsgPushModel.UrlEntity>()
                {
                }.getType());

        PackageManager packageManager = getPackageManager();
        String mPackageName = this.getPackageName();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(mPackageName);
        // FLAG_ACTIVITY_CLEAR_TOP lets an existing instance of the launch activity receive the
        // intent, and closes activities stacked above it.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.putExtra("push_data", urlEntity);
        startActivity(launchIntent);
        // The activity finishes right away, so it does not stay in the back stack after the app is
        // launched.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        NBSActionInstrumentation.onKeyDownAction(keyCode,
                UmPushActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart()
    {
        // Here and in onResume the begin call runs before super and the end call after it, which
        // brackets the superclass work.
        NBSAppInstrumentation.activityRestartBeginIns(UmPushActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(UmPushActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(UmPushActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop()
    {
        NBSApplicationStateMonitor.getInstance().activityStopped(
                UmPushActivity.class.getName());
        super.onStop();
    }
}
