/*
 * The view methods cover loading, pausing and resuming the scanner, and the possible outcomes of a
 * scan. The presenter has one entry point, which takes the raw decoded text.
 */
package com.evvifen.student.qrcode;

import org.json.JSONObject;

/**
 * The older scan screen (QRcodeScanerAcitivity) and its presenter: the presenter reads the decoded
 * text as the JSON a course, lecturer or web QR code carries.
 */
public interface QrcodeContract {

    interface View {
        void showLoading(boolean show);

        void pauseScan();

        void resumeScan();

        void showInvalidQrcode();

        void onScanFailed();

        void onScanResult(JSONObject jsonObject);
    }

    interface Presenter {
        void parseScanResult(String result);
    }
}
