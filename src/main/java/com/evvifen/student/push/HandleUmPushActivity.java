/*
 * Opens the app from a clicked push: the intent goes to the analytics tracker and the push
 * library, a scheme is read from the intent's "body" JSON, and LoadingActivity is started with it
 * before this activity finishes. A parsing error still opens LoadingActivity, only without the
 * scheme.
 */
package com.evvifen.student.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvifen.student.loading.LoadingActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class HandleUmPushActivity extends UmengNotifyClickActivity {

    private void startLoadingActivity(final String schemeContent) {
        // Posted to the UI thread so the launch and finish run there whatever thread delivers the
        // message; an empty scheme means no extras bundle is attached.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HandleUmPushActivity.this, LoadingActivity.class);
                if (!TextUtils.isEmpty(schemeContent)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("umeng_extras_param", schemeContent);
                    intent.putExtras(bundle);
                }
                // CLEAR_TOP removes activities above an existing LoadingActivity instead of
                // stacking a second one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onMessage(UMessage msg) {
        super.onMessage(msg);
    }

    @Override
    protected void onMessage(Intent intent) {
        PushAutoTrackHelper.onUMengActivityMessage(intent);
        super.onMessage(intent);
        // The body holds a JSON object whose "extra" field is itself a JSON string containing
        // "scheme": {"extra":"{\"scheme\":\"a\"}"} yields "a", while a missing body or extra
        // yields an empty scheme.
        String body = intent.getStringExtra("body");
        try {
            String scheme = "";
            if (!TextUtils.isEmpty(body)) {
                JSONObject jsonObject = new JSONObject(body);
                String extra = jsonObject.optString("extra");
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject extraJson = new JSONObject(extra);
                    scheme = extraJson.optString("scheme");
                }
            }
            startLoadingActivity(scheme);
        } catch (Exception e) {
            e.printStackTrace();
            startLoadingActivity("");
        }
    }
}
