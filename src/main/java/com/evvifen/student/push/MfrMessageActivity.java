/*
 * Shows the raw payload of an opened push message: the click helper receives the launch intent in
 * onCreate and any later intent in onNewIntent, then calls back onMessage with the parsed message,
 * whose raw JSON text is logged and written into the layout's TextView.
 */
package com.evvifen.student.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evvifen.student.R;
import com.google.android.exoplayer2.util.Log;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

public class MfrMessageActivity extends Activity {

    private static final String TAG = "MfrMessageActivity";

    /**
     * The TextView update is posted with runOnUiThread so it runs on the UI thread; an empty body
     * leaves the view unchanged.
     */
    private final UmengNotifyClick notifyClick = new UmengNotifyClick() {
        @Override
        public void onMessage(UMessage uMessage) {
            String body = uMessage.getRaw().toString();
            Log.d(TAG, "body: " + body);
            if (!TextUtils.isEmpty(body)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView textView = findViewById(R.id.tv);
                        textView.setText(body);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfr_message_layout);
        // setContentView must come first, because the callback looks up R.id.tv in this layout.
        notifyClick.onCreate(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        PushAutoTrackHelper.onNewIntent(this, intent);
        super.onNewIntent(intent);
        notifyClick.onNewIntent(intent);
    }
}
