package com.evvifen.student.qrcode;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

/** Hands each decoded barcode's text to the scan screen's presenter. */
class QrcodeBarcodeCallback implements BarcodeCallback {
    private final QRcodeScanerAcitivity activity;

    QrcodeBarcodeCallback(QRcodeScanerAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        activity.scanCallback.parseScanResult(result.getText());
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
}
