// Stand-in for the zbar scanner library's entry point (cn.bertsir.zbar.QrManager).
// The camera scanner is not part of this build: starting a scan keeps the callback and delivers nothing.
package cn.bertsir.zbar;

import android.app.Activity;

import cn.bertsir.zbar.Qr.ScanResult;

public class QrManager {

    private static final QrManager INSTANCE = new QrManager();
    private QrConfig config;
    private OnScanResultCallback callback;

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        this.config = config;
        return this;
    }

    /**
     * The activity is ignored and no scanner screen opens, while the zbar library starts its
     * scanning activity here.
     */
    public void startScan(Activity activity, OnScanResultCallback callback) {
        this.callback = callback;
    }

    public OnScanResultCallback getResultCallback() {
        return callback;
    }

    public QrConfig getConfig() {
        return config;
    }

    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result, Activity activity);
    }
}
