// Stand-in for the Sobot customer-service SDK entry point (com.sobot.chat.ZCSobotApi).
// The chat service is not part of this build: opening a chat shows nothing, logging out clears nothing.
package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.model.Information;

public class ZCSobotApi {

    private static final String TAG = "ZCSobotApi";

    public static void openZCChat(Context context, Information information) {
        Log.i(TAG, "customer-service chat not available in this build");
    }

    public static void outCurrentUserZCLibInfo(Context context, String reason) {
    }
}
