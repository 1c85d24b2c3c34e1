/*
 * Shows a tip dialog about downloading over a mobile network, in one of two modes picked by the
 * "can_continue" extra. When it is true the dialog offers continue and dismiss; when it is false
 * it shows only an acknowledgement and a message that the settings block mobile downloads. The
 * activity binds to FileTransferService for its whole life, and confirming asks the bound binder
 * to resume chapters that had errors before closing. The binding made in onCreate is released in
 * onDestroy.
 */
package com.evvifen.student.activities;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.AbsDialogActivity;
import com.evvifen.student.services.FileTransferService;

public class DownloadDialogActivity extends AbsDialogActivity {
    /**
     * Created once per activity, so bindService and unbindService are handed the same connection
     * object.
     */
    private final ServiceConnection serviceConnection=new DownloadDialogConnection(this);
    /**
     * Chooses the title-free parts of the dialog: message, cancel text and whether confirm is
     * shown.
     */
    private boolean canContinue;

    @Override
    protected CharSequence getCancelText() {
        return canContinue?(getString(R.string.dismiss_text)):getString(R.string.i_known);
    }

    @Override
    protected CharSequence getConfirmText() {
        return getString(R.string.continue_download);
    }

    @Override
    protected boolean isConfirmVisible() {
        return canContinue;
    }

    @Override
    protected boolean isCancelVisible() {
        return true;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.TIPS);
    }

    @Override
    protected String getMessage() {
        return canContinue ?(getString(R.string.download_in_mobile_network))
                : (getString(R.string.config_unable_download_in_mobile_network));
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    FileTransferService.MyBinder binder;

    public static void start(Context context, boolean canContinue) {
        Intent intent = new Intent(context, DownloadDialogActivity.class);
        // NEW_TASK lets callers that are not activities, such as a service or application context,
        // start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("can_continue", canContinue);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        final Intent intent = getIntent();
        if(intent != null) {
            // Set before super.onCreate, so canContinue already holds its final value while the
            // base class's creation runs.
            canContinue = intent.getBooleanExtra("can_continue", false);
        }

        super.onCreate(savedInstanceState);

        Intent bindIntent = new Intent(this, FileTransferService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running, so the binder becomes
        // available either way.
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onConfirmClicked() {
        try {
            // binder is set by the service connection once bound. A tap before then throws, is
            // only logged, and the dialog still closes.
            binder.resumeErrorChapters();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onCancelClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy; each bind in onCreate is matched by exactly this one
        // unbind.
        unbindService(serviceConnection);
    }
}
