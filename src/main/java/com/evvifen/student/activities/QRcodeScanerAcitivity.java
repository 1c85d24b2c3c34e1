/*
 * Scans QR codes with a CompoundBarcodeView and turns a decoded JSON result into navigation. A
 * ScanPresenterImpl and a BarcodeCallbackImpl, each built with this activity, are created with the
 * instance, and onCreate registers the callback on the barcode view. onResume calls
 * barcodeView.b() directly below Lollipop MR1 and through a camera permission check from that
 * level up, and onPause calls barcodeView.a(). The ScanView methods handle decode outcomes:
 * handleScanResult opens a web page, a course detail or a lecturer detail and finishes, or shows
 * an invalid-code toast.
 */
package com.evvifen.student.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.presenter.ScanPresenter;
import com.evvifen.student.presenter.ScanPresenterImpl;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.PermissionUtils;
import com.evvifen.student.views.ToolbarHelper;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import org.json.JSONObject;

public class QRcodeScanerAcitivity extends CommonCompatActivity implements ScanView, ToolbarHelper.ToolbarListener {
    /**
     * Matched in onRequestPermissionsResult to recognise this activity's camera request.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 0x107;

    ScanPresenter presenter = new ScanPresenterImpl(this);
    private com.journeyapps.barcodescanner.a_2 barcodeCallback = new BarcodeCallbackImpl(this);
    /**
     * Single tracked toast, so repeated invalid-code messages replace each other instead of
     * queueing; it is cancelled in onDestroy.
     */
    private Toast toast;
    /**
     * Set on the first request and never reset, so this instance asks the system at most once.
     */
    private boolean cameraPermissionRequested;

    CompoundBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode_scaner_acitivity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_common);
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar, this);
        toolbarHelper.setTitle(R.string.qr_code_scanner);

        barcodeView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        assert barcodeView != null;
        barcodeView.b(barcodeCallback);
        // A null status text clears the text the scanner view shows.
        barcodeView.setStatusText(null);
    }

    /**
     * barcodeView.b() is reached here only when CAMERA is already granted. Otherwise the user sees
     * a rationale snackbar, the permission request (once) or a decline toast.
     */
    private void checkCameraPermission() {
        // Any exception from the permission checks or the request is only logged, and the scanner
        // is left as it was.
        try {
            int checkCameraPermission = ContextCompat.checkSelfPermission(QRcodeScanerAcitivity.this,
                    Manifest.permission.CAMERA);
            if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(QRcodeScanerAcitivity.this,
                        Manifest.permission.CAMERA)) {
                    // The snackbar stays up until dismissed or its confirm action is tapped;
                    // RationaleConfirmListener handles the tap.
                    Snackbar.make(barcodeView, R.string.camera_permission_require, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.confirm, new RationaleConfirmListener(this))
                            .show();
                } else if (!cameraPermissionRequested) {
                    // Asked once per screen: a request answered at once (never ask again) would
                    // resume the screen and ask again without end.
                    cameraPermissionRequested = true;
                    ActivityCompat.requestPermissions(QRcodeScanerAcitivity.this,
                            new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    Toast.makeText(QRcodeScanerAcitivity.this, R.string.decline_camera_permission_tip,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                barcodeView.b();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestPv(this);
        // Below API 22, barcodeView.b() is called with no permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkCameraPermission();
        } else {
            barcodeView.b();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // barcodeView.a() here is the counterpart of the b() calls made from onResume.
        barcodeView.a();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the tracked toast so it does not outlive the screen.
        try {
            if (toast != null) {
                toast.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                try {
                    // On a full grant, b() is not called at once; a ResumeScanTask built with this
                    // activity is posted on the view with a 2000 ms delay.
                    if (PermissionUtils.isAllGranted(grantResults)) {
                        barcodeView.postDelayed(new ResumeScanTask(this), 2000L);
                    } else {
                        Toast.makeText(this, R.string.decline_camera_permission_tip,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first; only keys it does not handle, such as back, reach
        // the default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActionIconClicked() {
    }

    @Override
    public void onActionTextClicked() {
    }

    @Override
    public void onExtraEvent() {
    }

    @Override
    public void onBackRequested() {
        finish();
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showLoadingDialog();
        } else {
            dismissDialog(loadingDialog);
        }
    }

    @Override
    public void showMessage(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels any previous toast first, so rapid bad scans show one message at a time.
     */
    final void showInvalidQrToast() {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, R.string.invalid_qrcode, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onDecodeError() {
        try {
            // barcodeView.b() is called before the message is chosen, and the finally block
            // dismisses the loading dialog even if a check or toast throws.
            barcodeView.b();
            // When offline, the failure is reported as a network problem rather than an invalid
            // code.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showInvalidQrToast();
            } else {
                Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dismissDialog(loadingDialog);
        }
    }

    @Override
    public void pauseScanning() {
        if (barcodeView != null) {
            barcodeView.a();
        }
    }

    @Override
    public void resumeScanning() {
        if (barcodeView != null) {
            barcodeView.b();
        }
    }

    @Override
    public void handleScanResult(JSONObject resultObject) {
        try {
            // A result with no type key is ignored without a message. With no target_id, or with
            // type "3", the url key decides: if present it opens a web page and finishes, and if
            // absent it shows the invalid toast.
            if (resultObject.has("type")) {
                String type = resultObject.getString("type");
                if (!resultObject.has("target_id") || "3".equals(type)) {
                    if (resultObject.has("url")) {
                        IntentUtils.startWebPage(this, resultObject.getString("url"), null, false);
                        finish();
                    } else {
                        showInvalidQrToast();
                    }
                } else {
                    String targetId = resultObject.getString("target_id");
                    int whichType = -1;
                    // Maps type strings "0", "1" and "2" to ints. Any other type stays -1 and hits
                    // the default invalid toast, and type 0 is also treated as invalid. For
                    // example, {"type":"1","target_id":"42"} with no origType opens course 42 with
                    // "3".
                    switch (type) {
                        case "0":
                            whichType = 0;
                            break;

                        case "1":
                            whichType = 1;
                            break;

                        case "2":
                            whichType = 2;
                            break;
                    }
                    switch (whichType) {
                        case 0:
                            showInvalidQrToast();
                            break;
                        case 1:
                            String origType = null;
                            if (resultObject.has("origType")) {
                                origType = resultObject.getString("origType");
                            }
                            // A missing or empty origType falls back to "3".
                            IntentUtils.startCourseDetail(this, targetId,
                                    TextUtils.isEmpty(origType) ? "3" : origType);
                            finish();
                            break;
                        case 2:
                            // target_id must parse as an int. A non-numeric id throws
                            // NumberFormatException, which the catch below turns into the invalid
                            // toast.
                            IntentUtils.startLecturerDetail((Context) this,
                                    Integer.parseInt(targetId), false);
                            finish();
                            break;
                        default:
                            showInvalidQrToast();
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or parse failure ends in the invalid-code toast.
            showInvalidQrToast();
            e.printStackTrace();
        }
    }
}
