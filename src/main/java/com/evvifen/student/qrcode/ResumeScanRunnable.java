/*
 * Runnable holding the scan activity; running it calls resume() on the activity's barcodeView.
 */
package com.evvifen.student.qrcode;

/** Resumes the scanner once the camera permission has been granted. */
class ResumeScanRunnable implements Runnable {
    private final QRcodeScanerAcitivity activity;

    ResumeScanRunnable(QRcodeScanerAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.barcodeView.resume();
    }
}
