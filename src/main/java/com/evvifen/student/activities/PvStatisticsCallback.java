/*
 * Adds no handling of its own to JsonResponseHandler and keeps no reference to the activity.
 */
package com.evvifen.student.activities;

import com.evvifen.student.utils.JsonResponseHandler;

/** LoaddingActivity's start statistics reply: nothing waits for it. */
class PvStatisticsCallback extends JsonResponseHandler<String> {

    PvStatisticsCallback(LoaddingActivity activity) {
    }
}
