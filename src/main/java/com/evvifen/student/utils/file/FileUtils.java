/*
 * Static helpers for an Android app's storage, downloads and images, with no mutable state of
 * their own. The playlist path runs getSegmentUrls → parseTsList, which reads a local file or, for
 * http(s) input, a stream from openWithRetry. openWithRetry calls openWithRedirects, which uses
 * openConnection2 and resolveRedirect. reorganizeDirectory flattens nested numeric folders in
 * three steps: moveNestedFiles, deleting the emptied parents, then the private moveFiles.
 * compressImage reads an image's bounds and provider size, then either copies it or decodes and
 * samples it before compressBitmap writes it. createImageFile, openImage and saveBitmapToGallery
 * choose where image files live and how they are shown.
 */
package com.evvifen.student.utils.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.WorkerThread;
import androidx.core.content.FileProvider;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.download.DownloadManager;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.Md5;
import com.lidroid.xutils.exception.HttpException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 外存文件读写读写相关操作
 */
public class FileUtils {

    private static final String LOG_TAG = "FileUtils";

    // 加密文件夹名
    public static final String ENCRYPT_DIR = "encrypt" + File.separator;
    // 下载文件夹名
    public static final String DOWNLOAD_DIR = "download" + File.separator;
    /**
     * 2 MiB, i.e. 2,097,152 bytes. compressImage compares the provider's SIZE column against it. A
     * larger file is always sampled and written at the lower quality of 60.
     */
    private static final long MAX_IMAGE_SIZE = 1024 * 1024 * 2;

    /**
     * 获取m3u8中的ts片段路径列表
     *
     * @param localOrUrl （m3u8文件URL或者本地路径）
     * @throws Exception 异常
     */
    @WorkerThread
    public static synchronized List<String> getSegmentUrls(String localOrUrl) throws Exception {
        List<String> result = new ArrayList<>();
        String baseUrl = localOrUrl.substring(0, localOrUrl.lastIndexOf("/") + 1);
        List<String> childUrlList = parseTsList(baseUrl, localOrUrl);
        // The result has the playlist at index 0, followed by the segment links in the order they
        // appear in the playlist.
        result.add(localOrUrl);
        result.addAll(childUrlList);
        return result;
    }

    /**
     * Makes at most 21 requests (i runs from 0 to 20). A 3xx redirect code reads Location, closes
     * the connection and loops with the resolved URL. Any other code below 400, such as 200,
     * returns the body stream. A code of 400 or above throws HttpException carrying the code and
     * message. If every request redirects, the result is null, which openWithRetry counts as a
     * failed attempt.
     */
    private static InputStream openWithRedirects(String location) throws IOException, HttpException {
        URL url = new URL(location);
        for (int i = 0; i <= 20; i++) {
            HttpURLConnection httpURLConnection = openConnection2(url);
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode < 400) {
                switch (responseCode) {
                    case 300:
                    case 301:
                    case 302:
                    case 303:
                    case 307:
                    case 308:
                        // A missing or non-http(s) Location makes resolveRedirect throw
                        // ProtocolException. That is an IOException, so openWithRetry catches it
                        // and retries.
                        String redirect = httpURLConnection.getHeaderField("Location");
                        httpURLConnection.disconnect();
                        url = resolveRedirect(url, redirect);
                        break;
                    default:
                        return httpURLConnection.getInputStream();
                }
            } else {
                throw new HttpException(responseCode, httpURLConnection.getResponseMessage());
            }
        }
        return null;
    }

    /**
     * 获取课程目录路径
     *
     * @param dir     目录
     * @param classId 课程id
     * @return String
     */
    public static String getEduPath(String dir, String classId) {
        // Plain string concatenation, so dir must already end with a separator. For example, dir
        // "/sdcard/" and classId "42" put the course folder at "/sdcard/" + the fixed folder name
        // + "/42/". A null classId becomes the text "null".
        return dir + "edu_51cto" + "/" + classId + "/";
    }

    /** The primary storage root, where the older download code keeps chapters by default. */
    public static final String basePath = Environment.getExternalStorageDirectory() + "/";

    /** The older download code's course folder under a root: the same as getEduPath. */
    public static String joinCoursePath(String dir, String courseId) {
        return getEduPath(dir, courseId);
    }

    /** A chapter's folder in its course folder, e.g. "/sdcard/edu_51cto/42/7/". */
    public static String joinPath(String dir, String courseId, String chapterId) {
        return getEduPath(dir, courseId) + chapterId + "/";
    }

    /**
     * 下载文件
     *
     * @param localPath 本地路径
     * @param downUrl   下载链接
     * @throws Exception 异常
     */
    public static void downloadFile(String localPath, String downUrl) throws Exception {

        // The connection and its stream are opened before the local file is touched, with
        // 30-second connect and read timeouts. A failure to connect therefore leaves an existing
        // file at localPath in place. Connect, read and write errors propagate to the caller; only
        // errors while closing are printed and swallowed.
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(downUrl);

            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            bis = new BufferedInputStream(conn.getInputStream());

            File file = new File(localPath);
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1 at the end of the body.
            byte[] buffer = new byte[8192];
            do {
                int size = bis.read(buffer);
                if (size == -1) {
                    break;
                }
                fos.write(buffer, 0, size);
            } while (true);
        } finally {

            try {
                if (fos != null) {
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到ts分片链接列表
     *
     * @param localOrUrl 本地文件或者链接
     * @param basePath   基础链接
     * @return List
     * @throws Exception 异常
     */
    @WorkerThread
    private static List<String> parseTsList(String basePath, String localOrUrl) throws Exception {
        BufferedReader reader = null;
        InputStream in = null;
        List<String> subList = new ArrayList<>();
        try {
            if (localOrUrl.startsWith("http://") || localOrUrl.startsWith("https://")) {
                in = openWithRetry(localOrUrl);
            } else {
                in = new FileInputStream(localOrUrl);
            }
            // InputStreamReader without a charset decodes with the platform default.
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Only non-empty lines ending exactly in ".ts" count as segments. Tags such as
                // #EXTINF, and names followed by a query string such as "a.ts?t=1", are skipped.
                if (!TextUtils.isEmpty(line) && line.endsWith(".ts")) {
                    if (line.startsWith("http://") || line.startsWith("https://")) {
                        subList.add(line);
                    } else {
                        subList.add(basePath + line);
                    }
                }
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subList;
    }


    /**
     * On Android 10 (Q) and later this is the app-specific "Media" folder under
     * getExternalFilesDir. Earlier versions use DCIM/Camera on primary storage. The folder is
     * created if missing, the mkdirs result is ignored, and the returned path ends with a
     * separator.
     */
    public static String getMediaDir(Context context) {
        String TARGET_DIR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            TARGET_DIR = context.getExternalFilesDir("") + File.separator + "Media" + File.separator;
        } else {
            TARGET_DIR = Environment.getExternalStorageDirectory() + File.separator
                    + "DCIM" + File.separator
                    + "Camera" + File.separator;
        }
        File file = new File(TARGET_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return TARGET_DIR;
    }

    /**
     * Resolves and deletes the path for store "1" and for store "2" in separate try blocks. A
     * failure to resolve or delete one therefore still lets the other run; every exception is
     * discarded.
     */
    public static void deleteCachedFiles(String ts_hash) {
        try {
            String hashPath = DownloadManager.getCorrectPath(ts_hash, String.valueOf(1));
            FileUtils.deletePath(hashPath);
        } catch (Exception e) {

        }
        try {
            String hashPath = DownloadManager.getCorrectPath(ts_hash, String.valueOf(2));
            FileUtils.deletePath(hashPath);
        } catch (Exception e) {

        }
    }

    /**
     * A directory is removed recursively and a regular file directly. A path that does not exist
     * does nothing.
     */
    public static void deletePath(String path) throws IOException {
        File file = new File(path);
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else if (file.isFile()) {
            file.delete();
        }
    }


    /**
     * 整理目录结构：将数字命名的文件夹中嵌套的数字命名文件夹移动到根目录下
     * eg:
     * /dirPath/{id}/{childId}
     * <p>
     * 将变为
     * /dirPath/{childId}
     *
     * @param dirPath 整理的目录
     */
    public static void reorganizeDirectory(String dirPath) {
        try {
            File file = new File(dirPath);
            // mkdirs also creates dirPath when it is missing, so the exists check below is then
            // true. tmpMove appears in the listing, but its name is not all digits, so every
            // numeric filter skips it.
            File tmpFile = new File(dirPath + "/tmpMove/");
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }
            long start = System.currentTimeMillis();
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    // Moves each /dirPath/{id}/{childId} folder (both names all digits) to
                    // /dirPath/tmpMove/{childId}.
                    moveNestedFiles(dirPath, files);
                    //删除多余的文件夹
                    for (File file1 : files) {
                        if (file1.isDirectory() && TextUtils.isDigitsOnly(file1.getName())) {
                            // File.delete removes a folder only when it is empty. An id folder
                            // that still holds files or non-numeric folders therefore survives.
                            // For example, /d/5 containing 9/ and notes.txt keeps 5 and notes.txt,
                            // while 9 ends up at /d/9.
                            file1.delete();
                        }
                    }
                    // Brings each moved folder up from tmpMove to dirPath. tmpMove itself is
                    // removed only if everything left it.
                    moveFiles(dirPath, tmpFile);
                    tmpFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void scanMediaFile(Context context, String path) {
        Intent scanMediaIntent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        scanMediaIntent.setData(uri);
        context.sendBroadcast(scanMediaIntent);

    }

    /**
     * 获取文件夹大小
     *
     * @param file File
     * @return long
     * @throws Exception 异常
     */
    public static long getFolderSize(java.io.File file) throws Exception {
        // Adds the lengths of all regular files at any depth; folders themselves add nothing. For
        // example, a.ts of 100 bytes plus sub/b.ts of 50 bytes gives 150. listFiles returns null
        // for a missing path, a non-directory or an unreadable folder, so those count as 0.
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return 0;
        }
        for (java.io.File aFileList : fileList) {
            if (aFileList.isDirectory()) {
                size = size + getFolderSize(aFileList);
            } else {
                size = size + aFileList.length();
            }
        }
        return size;
    }

    /**
     * 删除目录下的文件夹或文件
     *
     * @param folderPath 目录地址
     * @param fileName   文件名
     * @return boolean
     */
    public static boolean deleteFileInDir(String folderPath, String fileName) {
        // Returns File.delete's result: true only if an entry was removed, and false for a missing
        // entry or a non-empty folder.
        return getFileInDir(folderPath, fileName).delete();
    }

    /**
     * 删除文件目录下的所有文件
     * 支持递归删除
     *
     * @param file file
     */
    public static void deleteDirectory(File file) {
        // Works depth-first, so each subfolder is emptied before its own delete and the top folder
        // is deleted last. A missing path or a plain file is left untouched.
        if (file.exists()) { // 判断文件是否存在
            if (file.isDirectory()) { // 判断是否是文件夹
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (File file1 : files) { // 遍历目录下所有的文件
                    if (file1.isDirectory()) {
                        deleteDirectory(file1);// 把每个文件用这个方法进行迭代
                    }
                    file1.delete();// 删除文件
                }
                file.delete();// 删除文件夹
            }
        }
    }

    /**
     * 获取指定目录下的一个 File 对象
     *
     * @param folderPath 文件目录
     * @param fileName   file name
     * @return file
     */
    public static File getFileInDir(String folderPath, String fileName) {
        return new File(folderPath, fileName);
    }

    /**
     * 判断目录下的指定文件是否存在
     *
     * @param folderPath 目录路径
     * @param fileName   文件名
     * @return boolean
     */
    public static boolean fileExists(String folderPath, String fileName) {
        return new File(folderPath, fileName).exists();
    }

    public static String getFileMd5(File file) {
        String value = "";
        FileInputStream in;
        try {
            byte[] buffer = new byte[1024];
            // Streams the file through the digest in 1 KB chunks, so the whole file is never held
            // in memory.
            MessageDigest MD5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);

            int len;
            while ((len = in.read(buffer)) != -1) {
                MD5.update(buffer, 0, len);
            }
            in.close();
            // The signum of 1 keeps the digest positive. The hex string is zero-padded to 32
            // characters. Returns "" on any error.
            BigInteger bigInt = new BigInteger(1, MD5.digest());
            // %X prints uppercase hex digits.
            value = String.format("%032X", bigInt);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 以 rwd 模式打开一个可以随机读写的文件
     */
    public static RandomAccessFile openRandomAccessFile(String path, String fileName) {
        // In "rwd" mode every write to the file's content is written synchronously to the device.
        // The file is created if absent. Null is returned when it cannot be opened, for example
        // when the folder does not exist, so callers must check for null.
        try {
            return new RandomAccessFile(getFileInDir(path, fileName), "rwd");
        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }

    private static URL resolveRedirect(URL base, String location2) throws IOException {
        if (location2 != null) {
            URL next = new URL(base, location2);
            String protocol = next.getProtocol();
            if ("https".equals(protocol) || "http".equals(protocol)) {
                return next;
            }
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
        }
        throw new ProtocolException("Null location redirect");
    }


    private static HttpURLConnection openConnection2(URL url) throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (conn == null) {
            throw new HttpException(-1, "TimeOut");
        }
        // 0xea60 is 60000 milliseconds, so both the connect and read timeouts are 60 seconds.
        conn.setConnectTimeout(0xea60);
        conn.setReadTimeout(0xea60);
        // connect() runs here so the caller can read the response code straight away.
        conn.connect();
        return conn;
    }

    private static InputStream openWithRetry(String localOrUrl) throws Exception {
        // Up to four attempts. After each failed one (IOException, HttpException or a null stream)
        // it sleeps 5, 10, 15, then 20 seconds, which adds up to 50 seconds of sleep on top of
        // network timeouts. Other exceptions, including InterruptedException from sleep,
        // propagate. After the last failure the result is null.
        for (int i = 0; i <= 3; i++) {
            try {
                InputStream in = openWithRedirects(localOrUrl);
                if (in != null) {
                    return in;
                } else {
                    Thread.sleep((i + 1) * 5000);
                    openWithRedirects(localOrUrl);
                }
            } catch (IOException | HttpException e) {
                Thread.sleep((i + 1) * 5000);
            }
        }
        return null;
    }

    /**
     * 将uri里的字节流拷贝到又一个uri里面
     *
     * @param context     context
     * @param copyFromUri 复制从
     * @param copyToUri   复制到
     */
    public static void copyUriToUri(Context context, Uri copyFromUri, Uri copyToUri) {
        // Both Uris are opened through the ContentResolver and copied in 8 KB chunks, with a flush
        // after each chunk. Every error is printed and swallowed, so the caller cannot tell a
        // partial copy from a full one.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            inputStream = resolver.openInputStream(copyFromUri);
            outputStream = resolver.openOutputStream(copyToUri);
            byte[] temp = new byte[8192];
            while (true) {
                int length = inputStream.read(temp);
                if (length == -1) break;
                outputStream.write(temp, 0, length);
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Store 1 checks external space and store 2 internal space. Any other value leaves available
     * at 0 and returns false. The threshold is 1 MiB (1,048,576 bytes), inclusive.
     */
    public static boolean hasEnoughSpace(int store) {
        long available = 0;
        if (store == 1) {
            available = StorageUtil.getExternalAvailableSize();
        } else if (store == 2) {
            available = StorageUtil.getInternalAvailableSize();
        }
        if (available >= 1 * 1024 * 1024) {
            return true;
        }
        return false;
    }

    /**
     * This overload is the last step of reorganizeDirectory. It renames each child of tmpMove to
     * the same name directly under dirPath and ignores the renameTo result.
     */
    private static void moveFiles(final String dirPath, File tmpFile) {
        if (tmpFile.exists()) {
            File[] files = tmpFile.listFiles();
            if (files != null && files.length > 0) {
                for (File idFile : files) {
                    String path = dirPath + "/" + idFile.getName();
                    File renameFile = new File(path);
                    idFile.renameTo(renameFile);
                    String message = "重命名 " + idFile.getPath() + " 为 " + renameFile.getPath();
                }
            }
        }
    }

    private static void moveNestedFiles(final String dirPath, File[] files) {
        //将所有嵌套的file移动到根目录下/dirPath/tmpMove/file1,/dirPath/tmpMove/file2
        for (File idFile : files) {
            // Only two levels are examined, and both names must be all digits. Files and
            // non-numeric names at either level stay where they are: /d/12/34 goes to
            // /d/tmpMove/34, but /d/12/a is left alone.
            if (idFile.isDirectory() && TextUtils.isDigitsOnly(idFile.getName())) {
                File[] idFileLists = idFile.listFiles();
                if (idFileLists != null && idFileLists.length > 0) {
                    for (File idNestedFile : idFileLists) {
                        if (idNestedFile.isDirectory() && TextUtils.isDigitsOnly(idNestedFile.getName())) {
                            String path = dirPath + "/tmpMove/" + idNestedFile.getName();
                            File renameFile = new File(path);
                            idNestedFile.renameTo(renameFile);
                            String message = "重命名 " + idNestedFile.getPath() + " 为 " + renameFile.getPath();
                        }
                    }
                }
            }
        }
    }

    /**
     * 图片压缩
     * 1、源文件如果是png且超过大小，则变成jpg再压缩
     *
     * @param cxt        context
     * @param src        源文件位置
     * @param dst        目标位置
     * @param targetSize 目标宽度
     * @return 压缩后的宽高，失败时为空数组
     */
    public static int[] compressImage(final Context cxt, Uri src, Uri dst, final int targetSize) {

        ContentResolver resolver;
        InputStream input = null;
        InputStream masterInput = null;
        OutputStream output = null;
        Bitmap target = null;
        BitmapFactory.Options options;
        try {
            resolver = cxt.getContentResolver();
            input = resolver.openInputStream(src);

            output = resolver.openOutputStream(dst);

            options = new BitmapFactory.Options();
            // The first pass with inJustDecodeBounds fills outWidth, outHeight and outMimeType
            // without allocating pixels. That pass consumes the stream, so it is closed and src is
            // opened again for the real read.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(input, null, options);

            closeQuietly(input);

            masterInput = resolver.openInputStream(src);

            int srcHeight = options.outHeight;

            int srcWidth = options.outWidth;

            // 获取文件的长度

            boolean isOverSize = false;

            Cursor sizeCursor = null;

            try {

                // The size comes from the provider's SIZE column. If the query returns null or
                // fails, isOverSize stays false. A missing column gives index -1, getLong then
                // throws, and the catch leaves isOverSize false as well.
                sizeCursor = resolver.query(src, null, null, null, null);

                if (sizeCursor != null) {

                    int sizeColumnId = sizeCursor.getColumnIndex(MediaStore.Images.Media.SIZE);

                    sizeCursor.moveToFirst();

                    long srcSize = sizeCursor.getLong(sizeColumnId);

                    //文件大小大于 2MB ，就执行高压
                    isOverSize = srcSize > MAX_IMAGE_SIZE;

                }

            } catch (Exception e) {

                e.printStackTrace();

            } finally {

                if (sizeCursor != null && !sizeCursor.isClosed()) {

                    sizeCursor.close();

                }

            }

            //如果是gif，那么直接纯拷贝，不压缩
            if ("image/gif".equals(options.outMimeType) && !isOverSize) {
                // A GIF under the limit is copied byte for byte, so its frames are kept. An
                // oversize GIF falls through to sampling, and compressBitmap writes that as JPEG.
                byte[] temp = new byte[8192];
                while (true) {
                    int length = masterInput.read(temp);
                    if (length == -1) break;
                    output.write(temp, 0, length);
                    output.flush();
                }
            } else {
                // Narrow enough and under the size limit, the image is decoded at full size and
                // rewritten in its own format at quality 75.
                if (srcWidth <= targetSize && !isOverSize) {
                    target = BitmapFactory.decodeStream(masterInput);
                    // 如果是普通的不用再采样，否则要调整清晰度
                    compressBitmap(src, output, target, resolver, options, false);
                } else {
                    // scale
                    int testInSampleSize = srcWidth / targetSize;

                    int testWidth = targetSize;
                    // The returned height keeps the source aspect ratio. For 4000x3000 with target
                    // 1080, 1080 / (4000/3000f) = 810, so the method returns {1080, 810}.
                    int testHeight = (int) (testWidth / ((float) srcWidth / srcHeight));

                    options.inSampleSize = testInSampleSize;

                    options.inJustDecodeBounds = false;

                    // 真正的采样，生成Bitmap

                    target = BitmapFactory.decodeStream(masterInput, null, options);

                    compressBitmap(src, output, target, resolver, options, isOverSize);

                    return new int[]{testWidth, testHeight};

                }
            }

            // Reached after a GIF copy or a full-size rewrite, so the source's own dimensions are
            // returned.
            return new int[]{srcWidth, srcHeight};

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            // When an exception came before masterInput was opened, input is the stream that may
            // still be open.
            closeQuietly(masterInput != null ? masterInput : input);

            closeQuietly(output);

            // Recycling releases the bitmap's pixel memory straight away instead of waiting for
            // garbage collection.
            if (target != null) {

                try {

                    if (!target.isRecycled()) {

                        target.recycle();

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }
        }
        // An empty array means some step threw, and the caller must read it as a failure.
        return new int[0];
    }


    private static void compressBitmap(Uri src, OutputStream output, Bitmap target, ContentResolver resolver, BitmapFactory.Options options, boolean overSize) throws Exception {

        if (target != null) {

            // PNG stays PNG, whose quality value Bitmap.compress ignores, unless it is oversize,
            // in which case it becomes JPEG at 60. JPEG is written at 75, or 60 when oversize. GIF
            // and any other type become JPEG at 60.
            switch (options.outMimeType) {

                case "image/png":

                    target.compress(overSize ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, overSize ? 60 : 75, output);

                    break;

                case "image/jpeg":

                    target.compress(Bitmap.CompressFormat.JPEG, overSize ? 60 : 75, output);

                    break;

                case "image/gif":

                    target.compress(Bitmap.CompressFormat.JPEG, 60, output);

                    break;

                default:

                    target.compress(Bitmap.CompressFormat.JPEG, 60, output);

                    break;

            }
        } else {

            options.inJustDecodeBounds = false;

            InputStream in = resolver.openInputStream(src);

            try {

                BitmapFactory.decodeStream(in, null, options);

            } catch (Exception e) {

                e.printStackTrace();

            } finally {

                if (in != null) {

                    in.close();

                }
            }
        }
    }


    /**
     * 打开图片，先从缓存中看有没有，有的话直接打开，没有按默认机制打开
     *
     * @param context context
     * @param imgUrl  图片链接
     * @return 缓存文件是否存在
     */
    public static boolean openImage(Context context, String imgUrl) {
        // The cache name is the lowercased MD5 of the URL in UTF-8, stored under
        // Constant.WEB_IMG_SAVE_PATH. A cached regular file opens through FileProvider; otherwise
        // the remote URL is handed to any image viewer. The return value says whether the cache
        // was used.
        File localImgFile = new File(Constant.WEB_IMG_SAVE_PATH, Md5.md5WithCharset(imgUrl, "UTF-8").toLowerCase());
        boolean sdCardExist = localImgFile.isFile() && localImgFile.exists();
        if (sdCardExist) {
            openFileWithViewer(context, localImgFile);
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时访问某Uri的权限
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(imgUrl), "image/*");
            context.startActivity(intent);
        }
        return sdCardExist;
    }

    private static void openFileWithViewer(Context contex, File imgFile) {
        // The authority must match a FileProvider declared for the app. getUriForFile throws
        // IllegalArgumentException when the file lies outside that provider's configured paths.
        Uri contentUri = FileProvider.getUriForFile(contex, "com.evvifen.student.capture.fileprovider", imgFile);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时访问某Uri的权限
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 给所有能处理该 Intent 的应用授予读取权限
            if (contentUri != null) {
                // Grants read access on the content Uri to the package of every activity that can
                // handle this Intent.
                List<ResolveInfo> resInfoList = contex.getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    contex.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        } else {
            intent.setDataAndType(Uri.parse("file://" + imgFile), "image/*");
        }
        contex.startActivity(intent);
    }

    /**
     * Used where a close failure must not hide the method's result; any exception is only printed.
     */
    private static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File createCompressFile(Uri src) throws IOException {
        // Delegates only; each call yields a new timestamped path, and no file is created on disk.
        return createImageFile(src);
    }

    public static File getCropFile(Uri src) throws IOException {
        // The same as createCompressFile: a fresh, not yet created file in the image folder.
        return createImageFile(src);
    }

    public static File createImageFile(Uri src) throws IOException {

        Cursor srcCursor = null;

        String fileType = null;

        try {

            // Uses the application's resolver, so no Context parameter is needed.
            ContentResolver resolver = CtoApplication.getInstance().getContentResolver();

            srcCursor = resolver.query(src, null, null, null, null);

            if (srcCursor != null) {

                srcCursor.moveToFirst();

                int columnId = srcCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

                String displayName = srcCursor.getString(columnId);

                // The extension is whatever follows the last dot of DISPLAY_NAME. "IMG_1.PNG"
                // keeps "PNG". A name with no dot, or an extension outside jpg/jpeg/png/gif, falls
                // back to "jpg". A failed query or null name leaves fileType null, which also ends
                // in "jpg".
                String[] s = displayName.split("\\.");

                // 将文件后缀作为新文件名后缀

                fileType = s[s.length - 1];

                if (!"jpg".equalsIgnoreCase(fileType)

                        && !"jpeg".equalsIgnoreCase(fileType)

                        && !"png".equalsIgnoreCase(fileType)

                        && !"gif".equalsIgnoreCase(fileType)) {

                    fileType = "jpg";

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (srcCursor != null && !srcCursor.isClosed()) {

                srcCursor.close();

            }

        }

        // Returns null unless external storage is mounted.
        String standardSdcard = Environment.getExternalStorageState();

        if (standardSdcard.equals(Environment.MEDIA_MOUNTED)) {

            File file = new File(Constant.WEB_IMG_SAVE_PATH);

            if (!file.exists()) {

                file.mkdirs();

            }

            // The empty .nomedia marker tells media scanners to skip this folder. The
            // concatenation requires WEB_IMG_SAVE_PATH to end with a separator.
            File nomedia = new File(Constant.WEB_IMG_SAVE_PATH + ".nomedia");

            if (!nomedia.exists()) {

                nomedia.createNewFile();

            }

            // The file is named after the current time in milliseconds, e.g. "1700000000000.png".
            // Only the File object is built; nothing is written.
            File mediaFile = new File(Constant.WEB_IMG_SAVE_PATH + System.currentTimeMillis() + "." + (fileType == null ? "jpg" : fileType));

            return mediaFile;

        }

        return null;
    }

    //保存到相册
    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        OutputStream bos = null;
        String localImgFile = "WX" + "_" + System.currentTimeMillis() + ".jpg";
        File folder;
        String savePath;
        // Saves into a subfolder of the public Pictures directory. Null is returned only when that
        // folder is missing and cannot be created.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/51CTO");


        if (!folder.exists()) { //如果文件夹不存在则创建
            if (!folder.mkdirs()) {
                return null;
            }
        }
        //将要保存的图片文件
        File imgFile = new File(folder, localImgFile);
        savePath = imgFile.getAbsolutePath();
        try {

            bos = new FileOutputStream(imgFile);
            // JPEG at quality 100. A write error is printed, and the method still goes on to scan
            // and return the path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.close();

        } catch (Exception e) {

            e.printStackTrace();

        }

        // 最后要 通知刷新相册
        scanMediaFile(context, savePath);
        // Toast must be shown from a thread with a Looper, normally the main thread.
        Toast.makeText(context, "保存图片成功", Toast.LENGTH_LONG).show();
        return savePath;
    }

    /**
     * 创建文件夹
     *
     * @param folderPath 文件夹的路径
     */
    public static void createDirectory(String folderPath) {
        // mkdirs also creates missing parents; a failure is not reported.
        File file = new File(folderPath);

        if (!file.exists()) {
            file.mkdirs();
        }

    }

    /** Moves the files and folders in fromDir into toDir (made if missing); what can't be moved stays. */
    public static void moveFiles(String fromDir, String toDir) {
        // listFiles returns null when fromDir is missing or not a directory. In that case nothing
        // happens, and toDir is not created.
        File[] files = new File(fromDir).listFiles();
        if (files == null) {
            return;
        }
        File target = new File(toDir);
        target.mkdirs();
        for (File file : files) {
            file.renameTo(new File(target, file.getName()));
        }
    }

    /**
     * 复制文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     * @return boolean
     */
    public static boolean copyFile(String oldPath, String newPath) {
        // Returns false without opening anything when the source is missing, is not a regular
        // file, or cannot be read. newPath is created or truncated by FileOutputStream and its
        // folder must already exist. Any exception during the copy also yields false.
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);

            if (!oldfile.exists()) {

                return false;

            } else if (!oldfile.isFile()) {

                return false;

            } else if (!oldfile.canRead()) {

                return false;

            }

            FileInputStream inStream = new FileInputStream(oldPath); //读入原文件

            FileOutputStream fs = new FileOutputStream(newPath);

            byte[] buffer = new byte[1024];

            while ((byteread = inStream.read(buffer)) != -1) {

                fs.write(buffer, 0, byteread);

            }

            inStream.close();

            fs.flush();

            fs.close();

            return true;

        } catch (Exception e) {

            e.printStackTrace();

            return false;

        }
    }
}
