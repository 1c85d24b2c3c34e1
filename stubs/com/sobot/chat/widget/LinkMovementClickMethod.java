// Stand-in for the Sobot SDK's link movement method (com.sobot.chat.widget.LinkMovementClickMethod):
// lets ClickableSpans in a TextView receive taps.
package com.sobot.chat.widget;

import android.text.method.LinkMovementMethod;

public class LinkMovementClickMethod extends LinkMovementMethod {

    private static LinkMovementClickMethod instance;

    public static LinkMovementClickMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementClickMethod();
        }
        return instance;
    }
}
