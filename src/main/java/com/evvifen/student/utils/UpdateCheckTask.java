/*
 * Sends one version request and reports the outcome once, through an optional callback. The
 * callback field is read only when the reply arrives, so setCallback must come before the reply,
 * normally before execute.
 */
package com.evvifen.student.utils;

import android.content.Context;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.FeatureControlBusiness;

import java.util.HashMap;

/**
 * The older start screen's version check, with the main settings page's request (user/version
 * through FeatureControlBusiness) for the app's version and channel. A newer version (status 1 or
 * 2) sets settingsIsUpdate, as the main settings page does; the callback hears whether there is
 * one, and a failed check counts as none.
 */
public class UpdateCheckTask {

    public interface Callback {
        void onChecked(boolean hasUpdate);
    }

    private Callback callback;

    /** showNotice: whether the caller tells the user of a newer version (the start screen does not). */
    public UpdateCheckTask(Context context, boolean showNotice) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void execute() {
        new FeatureControlBusiness().checkVersion(CtoApplication.getInstance().getVersionName(),
                CtoApplication.getInstance().getChannel(),
                new RequestCallBack.ModelBaseCallBack<HashMap<String, String>>() {
                    @Override
                    public void onBusinessSuccess(HashMap<String, String> map) {
                        // A null map counts as status 0, which means no update.
                        int status = map == null ? 0 : StringUtils.toInt(map.get("status"));
                        if (status == 1 || status == 2) {
                            // The flag is only ever set to true here; nothing in this class clears
                            // it.
                            CtoApplication.getInstance().getConfigPrefs().putBoolean("settingsIsUpdate", true);
                        }
                        if (callback != null) {
                            callback.onChecked(status == 1 || status == 2);
                        }
                    }

                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        if (callback != null) {
                            callback.onChecked(false);
                        }
                    }
                });
    }
}
