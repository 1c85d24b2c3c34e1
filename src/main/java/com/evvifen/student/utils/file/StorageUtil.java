/*
 * Discovers the device's storage volumes, caches them as StorageBean records, and answers path,
 * mount-state and size queries for two of them: the first non-removable volume ("internal") and
 * the first removable volume whose path lacks "usb" ("external"). init, or the lazy
 * initStorageList, fills storageList. On API 29 and below it reflects over the hidden
 * getVolumeList; above that it reads the public getStorageVolumes list. findStorage then picks the
 * two volumes, and the getters cache them in static fields. Sizes come from StatFs. The nested
 * scanner separately lists writable card paths from the primary external directory and from the
 * output of the "mount" command.
 */
package com.evvifen.student.utils.file;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.RequiresApi;
import androidx.core.os.EnvironmentCompat;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取存储SD卡和内存卡的工具类
 */

@SuppressWarnings("unchecked")
public class StorageUtil {
    /**
     * Cached first non-removable volume, filled by init or lazily by the getters; stays null when
     * no listed volume is non-removable.
     */
    private static StorageBean internalStorage;
    /**
     * Null until a listing succeeds; because both listing methods return null on any failure,
     * every getter that checks it retries the listing on the next call.
     */
    private static ArrayList<StorageBean> storageList;
    private static StorageBean externalStorage;
    public static List<String> sdCardPaths;

    /**
     * Unlike initStorageList, this does not catch exceptions, and calling it again replaces the
     * list and both cached volumes.
     */
    public static void init(Context context) {
        // The split matters because the branch for later releases relies on
        // StorageVolume.getDirectory, which exists only from API 30, while the legacy branch
        // relies on hidden methods.
        if (Build.VERSION.SDK_INT <= 29) {
            storageList = listStorageVolumesLegacy(context);
        } else {
            storageList = listStorageVolumesHigh(context);
        }
        externalStorage = findStorage(true);
        internalStorage = findStorage(false);

    }

    /**
     * True only when getExternalMountState finds an external volume whose state equals
     * MEDIA_MOUNTED ignoring case; a missing card and a removed or unmounted one both give false.
     */
    public static boolean isExternalAvailable() {
        return getExternalMountState() != null;
    }

    /**
     * Same choice as init but uses the application instance and swallows failures, leaving
     * storageList null so later getters can try again.
     */
    private static void initStorageList() {
        try {
            if (Build.VERSION.SDK_INT <= 29) {
                storageList = listStorageVolumesLegacy(CtoApplication.getInstance());
            } else {
                storageList = listStorageVolumesHigh(CtoApplication.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the list if needed, then caches the internal volume; returns null when the list could
     * not be built or holds no non-removable volume.
     */
    public static String getInternalPath() {
        if (storageList == null) {
            initStorageList();
        }
        if (internalStorage == null)
            internalStorage = findStorage(false);
        if (null == internalStorage)
            return null;
        return internalStorage.getPath();
    }

    /**
     * Free space is read live through StatFs instead of the availableSize captured at listing
     * time, so it reflects writes since then; a missing volume throws inside the try and yields 0.
     */
    public static long getInternalAvailableSize() {
        try {
            if (internalStorage == null)
                internalStorage = findStorage(false);
            return getAvailableBytes(internalStorage.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the total captured when the list was built; despite the throws clause, every
     * exception, including a null volume, is caught and 0 is returned.
     */
    public static long getInternalTotalSize() throws Exception {
        try {
            if (internalStorage == null)
                internalStorage = findStorage(false);
            return internalStorage.getTotalSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Mirrors getInternalPath for the removable volume chosen by findStorage(true).
     */
    public static String getExternalPath() {
        if (storageList == null) {
            initStorageList();
        }
        if (externalStorage == null)
            externalStorage = findStorage(true);
        if (null == externalStorage)
            return null;
        return externalStorage.getPath();
    }

    /**
     * Returns the volume's own state string only when it matches MEDIA_MOUNTED; any other state
     * yields null, the same as having no card.
     */
    public static String getExternalMountState() {
        if (storageList == null) {
            initStorageList();
        }
        if (externalStorage == null)
            externalStorage = findStorage(true);
        if (null == externalStorage)
            return null;
        return Environment.MEDIA_MOUNTED
                .equalsIgnoreCase(externalStorage.getMounted()) ? externalStorage
                .getMounted() : null;
    }

    /**
     * Live StatFs query like getInternalAvailableSize, with 0 for no card, an unreadable path or
     * genuinely zero free space.
     */
    public static long getExternalAvailableSize() {
        try {
            if (externalStorage == null)
                externalStorage = findStorage(true);
            return getAvailableBytes(externalStorage.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Uses an explicit null check rather than a try block, so no card gives 0 and the cached
     * listing-time total otherwise.
     */
    public static long getExternalTotalSize() {
        if (externalStorage == null)
            externalStorage = findStorage(true);
        if (externalStorage == null)
            return 0;

        return externalStorage.getTotalSize();
    }

    /**
     * The first match in list order wins. For external, "usb" is a case-sensitive substring test,
     * so a removable "/storage/usb1" is skipped and the next removable volume is taken. For
     * internal, the first non-removable volume is returned. Null is returned when the list cannot
     * be built or nothing matches.
     */
    public static StorageBean findStorage(boolean external) {
        if (storageList == null) {
            initStorageList();
        }
        if (storageList == null) {
            return null;
        }

        for (StorageBean storage : storageList) {
            if (external) {
                if (storage.getRemovable()
                        && !storage.getPath().contains("usb")) {
// 有的原生手机有sd卡和sd卡2的位置，用别的软件可以指定，暂不处理这种情况
                    return storage;
                }
            } else {
                if (!storage.getRemovable()) {
                    return storage;
                }
            }
        }
        return null;
    }

    /**
     * 创建文件夹
     */
    public static void createDirectory(String path) {
        try {
            // An existing path is left alone even if it is a file; mkdirs also creates missing
            // parents, and a failure is only logged, never reported to the caller.
            File file = new File(path);
            if (!file.exists()) {
                if (!file.mkdirs())
                    Logger.log("mkdir failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取app 外置存储公共目录
     */
    public static String getAppExternalDataPath() {
        // Yields a path fragment beginning with "/" to append to a volume root, e.g.
        // "/storage/emulated/0" plus "/Android/data/<package>/"; the fixed string is returned only
        // if reading the package name throws.
        try {
            return "/Android/data/" + CtoApplication.getInstance().getPackageName() + "/";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "/Android/data/com.evvifen.student/";
    }

    /**
     * Builds one bean per volume from StorageManager.getStorageVolumes. Volumes whose getDirectory
     * is null are skipped. Any exception discards the partial list and returns null.
     */
    @RequiresApi(api = 24)
    public static ArrayList<StorageBean> listStorageVolumesHigh(Context mContext) {
        System.out.println("51CTO---------getStorageDataHigh");
// 使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
// 得到StorageVolume这个类的字节码（完整包名）
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            List<StorageVolume> storageList = mStorageManager.getStorageVolumes();

            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Method getState = null;
            // getState is looked up only above API 19, and a missing method just leaves it null so
            // the Environment fallback below decides the state.
            if (Build.VERSION.SDK_INT > 19) {
                try {
                    getState = storageVolumeClazz.getMethod("getState");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }

            ArrayList<StorageBean> volumeArray = new ArrayList<>();

            for (int i = 0; i < storageList.size(); i++) {
                StorageVolume storageVolume = storageList.get(i);
                File directory = storageVolume.getDirectory();
                if (directory == null) {
                    continue;
                }
                String path = directory.getAbsolutePath();

// 调用isRemovable()方法 方法的返回值
                boolean removable = (Boolean) isRemovable.invoke(storageVolume);
                String mounted = null;
                if (null != getState) {
                    mounted = (String) getState.invoke(storageVolume);
                } else {
                    // The fallback asks Environment on 4.4 and later, EnvironmentCompat for
                    // removable volumes before that, and simply assumes MEDIA_MOUNTED for
                    // non-removable volumes on older releases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android 4.4以上
                        mounted = Environment.getStorageState(new File(path));
                    } else if (removable) {//android 4.4以下
                        mounted = EnvironmentCompat.getStorageState(new File(path));
                    } else {//判断主存儲可用状态
                        mounted = Environment.MEDIA_MOUNTED;
                    }
                }
                long availableSize = 0;
                long totalSize = 0;
                // Sizes are measured only for mounted or unknown volumes; all other states keep
                // both at 0.
                if (Environment.MEDIA_MOUNTED.equals(mounted)) {
                    totalSize = getTotalBytes(path);
                    availableSize = getAvailableBytes(path);
                } else if (Environment.MEDIA_UNKNOWN.equals(mounted)) {
                    totalSize = getTotalBytes(path);
                    availableSize = getAvailableBytes(path);
                    if (0 != totalSize) {
                        mounted = Environment.MEDIA_MOUNTED;
                    }
                }

// 对当前StorageVolume定义一个实体
                StorageBean volume = new StorageBean();
                volume.setAvailableSize(availableSize);
                volume.setTotalSize(totalSize);
                volume.setMounted(mounted);
                volume.setPath(path);
                volume.setRemovable(removable);
                volumeArray.add(volume);
// 用一个ArrayList返回所有的StorageVolume的实体
            }
            return volumeArray;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reaches the hidden StorageManager.getVolumeList and StorageVolume.getPath by reflection, and
     * otherwise follows the same state and size rules as listStorageVolumesHigh. Any failure
     * returns null rather than a partial list.
     */
    public static ArrayList<StorageBean> listStorageVolumesLegacy(Context mContext) {
// 使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
// Gets the path to the mount point for this storage volume.
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Method getState = null;
            if (Build.VERSION.SDK_INT > 19) {
                try {
                    getState = storageVolumeClazz.getMethod("getState");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }

// 调用getVolumeList()方法
            Object result = getVolumeList.invoke(mStorageManager);
            // java.lang.reflect.Array reads the returned array without the code naming its element
            // type at compile time.
            final int length = Array.getLength(result);
            ArrayList<StorageBean> volumeArray = new ArrayList<>();

            for (int i = 0; i < length; i++) {
                Object storageVolume = Array.get(result, i);

// 调用getPath()方法 这个是StorageVolume返回值
                String path = (String) getPath.invoke(storageVolume);

// 调用isRemovable()方法 方法的返回值
                boolean removable = (Boolean) isRemovable.invoke(storageVolume);
                String mounted = null;
                if (null != getState) {
                    mounted = (String) getState.invoke(storageVolume);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android 4.4以上
                        mounted = Environment.getStorageState(new File(path));
                    } else if (removable) {//android 4.4以下
                        mounted = EnvironmentCompat.getStorageState(new File(path));
                    } else {//判断主存儲可用状态
                        mounted = Environment.MEDIA_MOUNTED;
                    }
                }

                long availableSize = 0;
                long totalSize = 0;
                if (Environment.MEDIA_MOUNTED.equals(mounted)) {
                    totalSize = getTotalBytes(path);
                    availableSize = getAvailableBytes(path);
                } else if (Environment.MEDIA_UNKNOWN.equals(mounted)) {
                    totalSize = getTotalBytes(path);
                    availableSize = getAvailableBytes(path);
                    // As in the other branch, a non-zero total turns an unknown state into
                    // mounted.
                    if (0 != totalSize) {
                        mounted = Environment.MEDIA_MOUNTED;
                    }
                }

// 对当前StorageVolume定义一个实体
                StorageBean volume = new StorageBean();
                volume.setAvailableSize(availableSize);
                volume.setTotalSize(totalSize);
                volume.setMounted(mounted);
                volume.setPath(path);
                volume.setRemovable(removable);
                volumeArray.add(volume);
// 用一个ArrayList返回所有的StorageVolume的实体
            }
            return volumeArray;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Multiplies block size by blocks usable by ordinary apps, e.g. 4096 × 1,000,000 =
     * 4,096,000,000 bytes; StatFs failures on a bad path are caught and reported as 0.
     */
    public static long getAvailableBytes(String root) {
        try {
            final StatFs fs = new StatFs(root);
// 判断返回API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
/**

 1.getBlockSize()：返回该文件系统中基本块的大小。在UNIX样式文件系统，
                 返回文件系统的“基本块”大小的（在UNIX stat结构中的stat_st_blocks单元）,
                 这个参数通常被称为块大小。文件系统上的文件系统信息都是基于此参数度量的。
                 使用此值getFreeBlocks（）和getAvailableBlocks（）的方法产生以字节为单位的数量。

 2.getAvailableBlocks()：返回非特权进程可以创建的空闲块个数。这个计数可以是少于getFreeBlocks（）该值返回的。（它们的区别是，非特权的空间，应用程序就不允许使用）。请注意，返回的值指示的可用块数的报告指定路径的文件系统，将包含在相同的文件系统上的其它文件或目录中，不会计数的范围内任何文件系统限制或对磁盘配额的限制。

 3.getFreeBlocks()：返回空闲块总数

 */
// 返回可用的块的总数乘以每个块的字节数，返回不会计入任何文件系统限制或配额（4.3及高版本以后）
                return fs.getBlockSizeLong() * fs.getAvailableBlocksLong();
            } else {
// 旧版本API（已过时）
                return (long) fs.getBlockSize() * (long) fs.getAvailableBlocks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same pattern as getAvailableBytes but counts every block, so the result is the volume's full
     * capacity, or 0 on failure.
     */
    public static long getTotalBytes(String root) {
        try {
            final StatFs fs = new StatFs(root);
// 判断返回API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
// 返回块的总数乘以每个块的字节数
                return fs.getBlockSizeLong() * fs.getBlockCountLong();
            } else {
// 旧版本API（已过时）
                return (long) fs.getBlockSize() * (long) fs.getBlockCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Names the callers use for the removable card (the "external" volume here).

    public static String getSdCardPath() {
        return getExternalPath();
    }

    public static long getSdCardAvailableSize() {
        return getExternalAvailableSize();
    }

    public static long getSdCardTotalSize() {
        return getExternalTotalSize();
    }

    /**
     * Despite the generic name, this reports the removable card's free space, not internal
     * storage.
     */
    public static long getAvailableSize() {
        return getExternalAvailableSize();
    }

    /**
     * Holds only the static scan, so the package-private constructor is never needed by callers.
     */
    public static final class SDCardScanner {
        SDCardScanner() {
        }

        /**
         * Builds the list fresh on each call. The primary external directory comes first, but only
         * when it is mounted, is a directory and is writable; after it come writable mount points
         * taken from "mount".
         */
        public static List<String> scanSdCardPaths() {
            List<String> sdCardPaths = new ArrayList<>();
// 获取SDCard的状态
            String sdCardStatus = Environment.getExternalStorageState();
// 获取外部存储目录
            File sdCardFile = Environment.getExternalStorageDirectory();
// 判断手机插入内存卡
            if (sdCardStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
                // 检查该路径存在、是目录且可写
                if (sdCardFile.exists() && sdCardFile.isDirectory() && sdCardFile.canWrite()) {
                    sdCardPaths.add(sdCardFile.getAbsolutePath());
                }
            }
            // 检查挂载列表，查找其它可写的存储卡
            Runtime runtime = Runtime.getRuntime();
            try {
                // An IOException from starting the command or reading its output ends the loop but
                // keeps the paths gathered so far.
                Process mountProcess = runtime.exec("mount");
                InputStream is = mountProcess.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;
                // Each line of mount output is read as "device mountpoint type options", possibly
                // with "on" between device and mountpoint. Only
                // lines mentioning fat, fuse or storage are kept, and system or app-private mounts
                // are dropped by keyword.
                while ((line = br.readLine()) != null) {

                    // A line is kept only if it mentions fat, fuse or storage; the checks that
                    // follow then drop lines naming system, secure-container or app-private areas.
                    if (!line.contains("fat") && !line.contains("fuse") && !line.contains("storage")) {
                        continue;
                    }
                    if (line.contains("secure")) continue;
                    if (line.contains("asec")) continue;
                    if (line.contains("firmware")) continue;
                    if (line.contains("shell")) continue;
                    if (line.contains("obb")) continue;
                    if (line.contains("legacy")) continue;
                    if (line.contains("data")) continue;
// 这个地方分割一下，能够清楚的看到挂载情况了
                    String[] parts = line.split(" ");
                    int length = parts.length;
                    // At least two fields are needed for parts[1] to exist.
                    if (1 >= length) continue;
                    String mountPoint = parts[1];
                    if ("on".equals(mountPoint) && length > 2) mountPoint = parts[2];
                    // A field without "/" cannot be an absolute mount point, so the line is
                    // skipped.
                    if (!mountPoint.contains("/")) {continue;}
                    // Repeats the "data" screen on the mount point alone and also catches the
                    // capitalised "Data", which the earlier line check misses.
                    if (mountPoint.contains("data") || mountPoint.contains("Data")) continue;
                    File mountRoot = new File(mountPoint);
                    // Only existing, writable directories qualify, the same test applied to the
                    // primary directory.
                    if (!mountRoot.exists() || !mountRoot.isDirectory() || !mountRoot.canWrite()) continue;
                    // The primary directory is dropped here to avoid listing it twice; only an
                    // exact string match counts, so another path to the same storage is not
                    // treated as a duplicate.
                    if (mountPoint.equals(sdCardFile.getAbsolutePath())) {
                        continue;
                    }
                    sdCardPaths.add(mountPoint);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return sdCardPaths;
        }
    }
}
