package com.evvifen.student.utils;

import com.evvifen.student.utils.file.StorageUtil;

import java.util.List;

/**
 * Writable storage roots (the primary external storage first, then removable cards) and their
 * sizes in bytes.
 */
public class StorageInfo {

    /** Paths found by the last scan; cleared when a card is mounted or removed. */
    public static List<String> cache;

    public static synchronized List<String> getStoragePaths() {
        if (cache == null) {
            cache = StorageUtil.SDCardScanner.scanSdCardPaths();
        }
        return cache;
    }

    public static void createAppDir(String path) {
        StorageUtil.createDirectory(path);
    }

    private static String pathAt(int index) {
        List<String> paths = getStoragePaths();
        return paths != null && paths.size() > index ? paths.get(index) : null;
    }

    public static long getExternalTotalSize() {
        String path = pathAt(0);
        return path == null ? 0 : StorageUtil.getTotalBytes(path);
    }

    public static long getExternalFreeSize() {
        String path = pathAt(0);
        return path == null ? 0 : StorageUtil.getAvailableBytes(path);
    }

    /** The removable card: the second root, or 0 without one. */
    public static long getSdcardTotalSize() {
        String path = pathAt(1);
        return path == null ? 0 : StorageUtil.getTotalBytes(path);
    }

    public static long getSdcardFreeSize() {
        String path = pathAt(1);
        return path == null ? 0 : StorageUtil.getAvailableBytes(path);
    }

    /** The older download code's names: the primary root, the removable card (null without one). */
    public static String getExternalPath() {
        return pathAt(0);
    }

    public static String getSdcardPath() {
        return pathAt(1);
    }

    public static String getSeparator() {
        return java.io.File.separator;
    }
}
