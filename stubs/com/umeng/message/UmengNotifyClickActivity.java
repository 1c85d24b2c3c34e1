// Stand-in for Umeng Push's vendor-channel landing activity (com.umeng.message.UmengNotifyClickActivity):
// an intent carrying the message JSON in "body" goes to onMessage(Intent), which passes it on as a UMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliver(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deliver(intent);
    }

    private void deliver(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("body"))) {
            onMessage(intent);
        }
    }

    protected void onMessage(Intent intent) {
        try {
            onMessage(new UMessage(new JSONObject(intent.getStringExtra("body"))));
        } catch (JSONException e) {
            // not a push message
        }
    }

    protected void onMessage(UMessage msg) {
    }
}
