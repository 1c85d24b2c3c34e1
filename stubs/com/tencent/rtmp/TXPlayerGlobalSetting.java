// Stand-in for Tencent LiteAV's global player settings (com.tencent.rtmp.TXPlayerGlobalSetting): keeps the cache folder.
package com.tencent.rtmp;

public class TXPlayerGlobalSetting {

    private static String cacheFolderPath;

    public static String getCacheFolderPath() {
        return cacheFolderPath;
    }

    /**
     * The path is only stored, while the SDK caches video in this folder.
     */
    public static void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }
}
