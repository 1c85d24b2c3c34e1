/*
 * Scans QR codes with the camera and opens the course, lecturer or web page a scanned code points
 * to. The barcode view decodes continuously into a callback built with this activity, and the
 * QrcodeContract view methods let scanning be paused and resumed, loading shown, and a parsed
 * result or a failure reported. Scanning only resumes in onResume once camera permission is held,
 * or after a grant, and pauses in onPause. onScanResult reads the JSON fields type, target_id,
 * origType and url to choose the screen, and every unreadable or unknown code shows one reused
 * toast.
 */
package com.evvifen.student.qrcode;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.PermissionUtils;
import com.evvifen.student.views.ToolbarHelper;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import org.json.JSONObject;

public class QRcodeScanerAcitivity extends BaseCompatActivity implements QrcodeContract.View, ToolbarHelper.OnToolbarClickListener{
    /**
     * Must match the code checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 263;
    CompoundBarcodeView barcodeView;
    private Toast toast;
    private boolean cameraPermissionRequested;

    QrcodeContract.Presenter scanCallback = new QrcodePresenter(this);

    private BarcodeCallback barcodeCallback = new  QrcodeBarcodeCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scaner_acitivity);

        new ToolbarHelper((Toolbar) findViewById(R.id.toolbar_common),this).setTitle(R.string.qr_code_scanner);

        barcodeView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // Continuous decoding keeps delivering codes to barcodeCallback until the view is paused;
        // the default status text is cleared.
        barcodeView.decodeContinuous(barcodeCallback);
        barcodeView.setStatusText(null);
    }

    private void checkCameraPermission() {
        try {
            // Without permission there are three outcomes: a rationale snackbar with an indefinite
            // duration (-2), a single system request, or, after that request, just a toast.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    // Provide an additional rationale to the user. This would happen if the user denied the
                    // request previously, but didn't check the "Don't ask again" checkbox.
                    Snackbar.make(barcodeView,R.string.camera_permission_require,-2)
                            .setAction(R.string.confirm,new CameraPermissionClickListener(this)).show();
                } else if (!cameraPermissionRequested) {
                    // Asked once per screen: a request answered at once (never ask again) would
                    // resume the screen and ask again without end.
                    cameraPermissionRequested = true;
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    Toast.makeText(this, R.string.decline_camera_permission_tip, Toast.LENGTH_SHORT).show();
                }
            }else {
                // The camera preview only starts here when permission is already held.
                barcodeView.resume();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        onPageResume();

        // On API levels below LOLLIPOP_MR1 the scanner resumes without a permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkCameraPermission();
        } else {
            barcodeView.resume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the resume in onResume, so the scanner is paused each time the screen leaves
        // the foreground.
        barcodeView.pause();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A pending invalid-code toast is cancelled so it does not linger after the screen
            // closes.
            if(toast!=null) {
                toast.cancel();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                try {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        // After a grant, a ResumeScanRunnable built with this activity is posted
                        // on the barcode view to run 2000 ms later; a refusal only shows a toast.
                        barcodeView.postDelayed(new ResumeScanRunnable(this), 2000);
                    }else {
                        Toast.makeText(this, R.string.decline_camera_permission_tip, Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first, and only keys it does not handle reach the default
        // handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void showLoading(boolean show) {
        if(show) {
            showLoading2();
        } else{
            dismissLoading();
        }
    }

    @Override
    public void pauseScan() {
        if(barcodeView!=null){
            barcodeView.pause();
        }
    }

    @Override
    public void resumeScan() {
        if(barcodeView!=null){
            barcodeView.resume();
        }
    }

    /**
     * show invalid qrcode info
     */
    @Override
    public void showInvalidQrcode(){
        // The previous toast is cancelled so repeated invalid scans replace each other instead of
        // queueing.
        if(toast!=null){
            toast.cancel();
        }
        toast=Toast.makeText(this,R.string.invalid_qrcode,Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onScanFailed() {
        try {
            // Scanning resumes first, and the finally block dismisses the loading state even if
            // showing the message throws.
            barcodeView.resume();
            if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
                showInvalidQrcode();
            }else {
                Toast.makeText(this,R.string.network_not_connected,Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            dismissLoading();
        }
    }

    @Override
    public void onNavigationClick() {
        // The toolbar navigation button closes the screen with its exit transition.
        supportFinishAfterTransition();
    }

    @Override
    public void onScanResult(JSONObject jsonObject) {
        try {
            String type,target_id;

            // A code without a type is ignored silently: no toast, and scanning state is left as
            // it is.
            if(!jsonObject.has("type"))
                return;
            type=jsonObject.getString("type");
            // Type "3", or any code without target_id, falls through to the url branch, so
            // {"type":"3","target_id":"7","url":"…"} opens the page and ignores the id.
            if(jsonObject.has("target_id")&&!"3".equals(type)){
                target_id=jsonObject.getString("target_id");
                switch (type){
                    case "1":
                        String origType=null;
                        if(jsonObject.has("origType"))
                            origType=jsonObject.getString("origType");
                        // A missing or empty origType becomes "3" before the course detail opens.
                        if(TextUtils.isEmpty(origType)){
                            origType="3";
                        }
                        IntentUtils.startCourseDetail(this,target_id,origType);
                        supportFinishAfterTransition();
                        break;
                    case "2":
                        // A target_id that is not a whole number throws here and ends in the
                        // invalid-code toast in the catch below.
                        IntentUtils.startLecturerDetail(this,Integer.parseInt(target_id),false);
                        supportFinishAfterTransition();
                        break;
                    // Type "0" and any unknown type are handled alike.
                    case "0":
                        showInvalidQrcode();
                        break;
                    default: showInvalidQrcode();
                        break;
                }
            }else{
                if(jsonObject.has("url")){
                    IntentUtils.openWebPage(this,jsonObject.getString("url"),null,false);
                    supportFinishAfterTransition();
                }else {
                    showInvalidQrcode();
                }
            }
        } catch (Exception e) {
            showInvalidQrcode();
            e.printStackTrace();
        }
    }

    /**
     * Title and menu clicks on the toolbar are ignored.
     */
    @Override
    public void onTitleClick() {}

    @Override
    public void onMenuClick() {}

    @Override
    public void onSecondMenuClick() {}

}
