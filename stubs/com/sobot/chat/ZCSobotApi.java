// Stand-in for the Sobot customer-service SDK entry point (com.sobot.chat.ZCSobotApi).
// Opening a chat starts the stand-in chat screen (SobotChatActivity); logging out ends the user's conversation.
package com.sobot.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sobot.chat.activity.SobotChatActivity;
import com.sobot.chat.api.model.Information;

public class ZCSobotApi {

    public static void openZCChat(Context context, Information information) {
        Intent intent = new Intent(context, SobotChatActivity.class);
        intent.putExtra(SobotChatActivity.EXTRA_INFORMATION, information);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Clears every visitor's conversation, not only this user's, and uses neither argument, where
     * the SDK signs the current user out of its chat.
     */
    public static void outCurrentUserZCLibInfo(Context context, String reason) {
        SobotChatService.get().endAll();
    }
}
