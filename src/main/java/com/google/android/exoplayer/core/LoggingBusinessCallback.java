/*
 * Callback for a business request that only writes to the log. On success it logs the returned
 * JSON object's text; on failure it logs the raw result string.
 */
package com.google.android.exoplayer.core;

import com.evvifen.student.utils.LogUtil;
import com.evvifen.student.utils.BusinessRequest;

import org.json.JSONObject;

/**
 * The response is only logged. Neither success nor failure changes the UI.
 */
class LoggingBusinessCallback implements BusinessRequest.BusinessRequestCallback {
    final PlayerFragment playerFragment;

    LoggingBusinessCallback(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onBusinessSuccess(JSONObject returnEntity) {
        // The JSONObject's toString text is logged after a fixed prefix.
        LogUtil.log("日志==" + returnEntity.toString());
    }

    @Override
    public void onBusinessFailure(String result) {
        // The failure string is logged as is, with no prefix.
        LogUtil.log(result);
    }
}
