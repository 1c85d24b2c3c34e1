/*
 * Pairs a presenter that parses scanned text with a view it drives through loading, result,
 * flashlight and error callbacks.
 */
package com.evvifen.student.qrcode;

import org.json.JSONObject;

public interface QrcodeScanerContract {


    interface View {

        void showLoading();


        void finishScan();

        void showScanResult(JSONObject jsonObject);


        void setFlashlightState(boolean isFlashlightOpen);


        void showError();


        void hideLoading();
    }


    interface Presenter {

        void parseScanResult(String result);

    }
}
