/*
 * Click handler holding the scan activity. A click issues the camera permission request again, and
 * its result comes back to that activity's permission callback with request code 263.
 */
package com.evvifen.student.qrcode;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

/** The camera rationale's confirm action: asks for the camera permission again. */
class CameraPermissionClickListener implements View.OnClickListener {
    private final QRcodeScanerAcitivity activity;

    CameraPermissionClickListener(QRcodeScanerAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 263);
    }
}
