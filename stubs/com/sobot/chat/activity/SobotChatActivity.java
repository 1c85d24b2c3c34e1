// Stand-in for the Sobot SDK's chat screen: a plain conversation view over SobotChatService.
package com.sobot.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sobot.chat.SobotChatService;
import com.sobot.chat.api.model.Information;

/** The conversation (service lines and the visitor's "我：" lines), a text field and a send button. */
public class SobotChatActivity extends Activity {
    public static final String EXTRA_INFORMATION = "sobot_information";

    private LinearLayout lines;
    private EditText input;
    private String visitorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Information information = (Information) getIntent().getSerializableExtra(EXTRA_INFORMATION);
        // Of the Information only the uid is used, as the visitor id, with an empty id when it is
        // missing; the app key, user details, product card and auto-send mode that the SDK's chat
        // screen applies are all ignored.
        visitorId = information == null || information.getUid() == null ? "" : information.getUid();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("在线客服");
        root.addView(title);
        ScrollView scroll = new ScrollView(this);
        lines = new LinearLayout(this);
        lines.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(lines);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        input = new EditText(this);
        input.setHint("请输入您的问题");
        root.addView(input);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        root.addView(send);
        setContentView(root);

        for (SobotChatService.Message m : SobotChatService.get().open(visitorId)) {
            addLine(m.fromVisitor, m.text);
        }
    }

    private void send() {
        String text = input.getText().toString();
        String answer = SobotChatService.get().send(visitorId, text);
        if (answer == null) {
            return;
        }
        addLine(true, text.trim());
        addLine(false, answer);
        input.setText("");
    }

    private void addLine(boolean fromVisitor, String text) {
        TextView line = new TextView(this);
        line.setText(fromVisitor ? "我：" + text : "客服：" + text);
        lines.addView(line);
    }
}
