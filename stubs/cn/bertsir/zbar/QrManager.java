// Stand-in for the zbar scanner library's entry point (cn.bertsir.zbar.QrManager), obfuscated names as called:
// 狫狭() = getInstance(), 狩狪(QrConfig) = init, 狩狪(Activity, callback) = startScan.
// The camera scanner is not part of this build: starting a scan keeps the callback and delivers nothing.
package cn.bertsir.zbar;

import android.app.Activity;

import cn.bertsir.zbar.Qr.ScanResult;

public class QrManager {

    private static final QrManager INSTANCE = new QrManager();
    private QrConfig config;
    private OnScanResultCallback callback;

    public static QrManager 狫狭() {
        return INSTANCE;
    }

    public QrManager 狩狪(QrConfig config) {
        this.config = config;
        return this;
    }

    public void 狩狪(Activity activity, OnScanResultCallback callback) {
        this.callback = callback;
    }

    public OnScanResultCallback getResultCallback() {
        return callback;
    }

    public QrConfig getConfig() {
        return config;
    }

    public interface OnScanResultCallback {
        void 狩狪(ScanResult result, Activity activity);
    }
}
