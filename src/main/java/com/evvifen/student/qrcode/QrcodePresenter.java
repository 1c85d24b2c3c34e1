package com.evvifen.student.qrcode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pauses scanning while a decoded text is read; text that is no JSON object counts as a failed scan
 * (the view resumes scanning and tells the user).
 */
public class QrcodePresenter implements QrcodeContract.Presenter {
    private final QrcodeContract.View view;

    public QrcodePresenter(QrcodeContract.View view) {
        this.view = view;
    }

    @Override
    public void parseScanResult(String result) {
        view.pauseScan();
        view.showLoading(true);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException | NullPointerException e) {
            view.onScanFailed();
            return;
        }
        view.showLoading(false);
        view.onScanResult(jsonObject);
    }
}
