/*
 * Prepares and starts a player intent that the caller has already built for a downloaded chapter.
 * The only change made is the flag needed to start it from a context that is not an activity.
 */
package com.evvifen.student.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvifen.student.beans.Chapter;

/**
 * Starts the player on a downloaded chapter (the older player launcher's local path).
 */
public class PlayerIntentUtils {

    /** The player intent for the chapter's downloaded file, able to start outside an activity. */
    public static Intent buildLocalPlayerIntent(Context context, Chapter chapter, Intent intent) {
        // Starting an activity from a context that is not an activity, such as the application or
        // a service, needs FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's own intent
        // object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startLocalPlayer(Context context, Chapter chapter, Intent intent) {
        context.startActivity(buildLocalPlayerIntent(context, chapter, intent));
    }
}
