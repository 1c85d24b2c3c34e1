/*
 * Finds the downloaded HLS playlist for a chapter, rewrites it for local playback, and reports
 * either its path or an error through the callback. prepare stores the chapter's ids and lowUrl,
 * then resolves the chapter's save path; if that fails it tries the paths resolved from "2" and
 * then from "1". In the resolved directory it takes the first .m3u8 file, or else the first file
 * not ending in .ts. That file is handed to FileUtils.downloadFile with lowUrl when missing or
 * empty, and is then rewritten: segment prefixes are stripped and a bare AES-128 key line is
 * replaced.
 */
package com.evvifen.student.player;

import android.text.TextUtils;

import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.DownloadManager;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.file.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

class VideoLocalParser {
    private static final String KEY_TAG = "#EXT-X-KEY";
    /**
     * Only a line exactly equal to this text, with no URI or IV, is swapped for KEY_AES_FULL,
     * which adds both.
     */
    private static final String KEY_AES_128 = "#EXT-X-KEY:METHOD=AES-128";
    private static final String KEY_AES_FULL = "#EXT-X-KEY:METHOD=AES-128,URI=\"https://player.example/center/player/play/get-key?id=183612\",IV=0x0123456789abcdef0123456789abcdef";
    private RequestCallBack.ModelBaseCallBack<String> callback;
    private String chapterId;
    private String lowUrl;
    private String courseId;

    VideoLocalParser(RequestCallBack.ModelBaseCallBack<String> callback) {
        this.callback = callback;
    }

    /**
     * Any Exception from parsing, including a null save path, becomes onBusinessFailed with the
     * exception's message and a null code, so it does not reach prepare's caller.
     */
    private void onFilePath(String fileSavePath) throws Exception {
        try {
            parseFromSavePath(fileSavePath);
        } catch (Exception e) {
            if (callback != null) {
                callback.onBusinessFailed(e.getMessage(), null);
            }
        }
    }

    /**
     * Returns the text before the last separator, or null when there is no separator or the path
     * ends with one. For example, "a/b/index.m3u8" gives "a/b", "name" gives null and "a/b/" gives
     * null.
     */
    private String getParentDirectory(String path) {
        int length = path.length();
        int prefixLength = 0;
        char fileSeparatorChar = System.getProperty("file.separator", "/").charAt(0);
        // a Windows drive prefix such as "C:"
        if (fileSeparatorChar == '\\' && length > 2 && path.charAt(1) == ':') {
            prefixLength = 2;
        }
        int lastSeparatorIndex = path.lastIndexOf(fileSeparatorChar);
        int index = lastSeparatorIndex;
        // With a drive prefix and no separator, such as "C:x", the split falls right after the
        // prefix, giving "C:".
        if (lastSeparatorIndex == -1 && prefixLength > 0) {
            index = 2;
        }
        if (index == -1 || path.charAt(length - 1) == fileSeparatorChar) {
            return null;
        }
        // When the only separator sits right after the prefix, it is the root and is kept, so "/a"
        // gives "/" rather than "".
        if (path.indexOf(fileSeparatorChar) == index && path.charAt(prefixLength) == fileSeparatorChar) {
            return path.substring(0, index + 1);
        }
        return path.substring(0, index);
    }

    private void resolveM3u8Path(String fileSavePath) throws Exception {
        String videoLocalSavePath = DownloadManager.getCorrectPath(chapterId, fileSavePath);
        findAndParseM3u8(videoLocalSavePath);
    }

    //保存路径异常的时候 再次搜索本地路径
    private void parseFromSavePath(String fileSavePath) throws Exception {
        // A null path fails at once, without trying the fallback locations.
        if (fileSavePath == null) {
            throw new Exception("fileSavePath == null");
        }
        try {
            resolveM3u8Path(fileSavePath);
        } catch (Exception e) {
            // Any failure on the saved path, such as a missing directory or no usable file,
            // retries with the fallback locations.
            tryFallbackParse();
        }
    }

    /**
     * Stores the chapter's fields before resolving, because getCorrectPath uses chapterId and the
     * download and rewrite use lowUrl.
     */
    void prepare(Chapter chapter) throws Exception {
        this.courseId = chapter.getCourseId();
        this.chapterId = chapter.getId();
        this.lowUrl = chapter.getLowUrl();
        String fileSavePath = chapter.getFileSavePath();
        onFilePath(fileSavePath);
    }

    private void tryFallbackParse() throws Exception {
        try {
            // If resolving with "2" fails, "1" is tried, and a failure there propagates up to
            // onFilePath.
            resolveM3u8Path(String.valueOf(2));
        } catch (Exception e) {
            resolveM3u8Path(String.valueOf(1));
        }
    }

    private void findAndParseM3u8(String filePath) throws Exception {
        File rootDir = new File(filePath);
        // If the directory does not exist, listFiles returns null and iterating it throws, so this
        // location counts as failed.
        File[] fileNames = rootDir.listFiles();
        String m3u8Path = null;
        for (File f : fileNames) {
            if (f.getName().endsWith(".m3u8")) {
                m3u8Path = f.getAbsolutePath();
                break;
            }
        }
        // Without a .m3u8 file, the first non-.ts file is taken as the playlist, in whatever order
        // listFiles returns.
        if (m3u8Path == null) {
            for (File file : fileNames) {
                if (!file.getName().endsWith(".ts")) {
                    m3u8Path = file.getAbsolutePath();
                    break;
                }
            }
        }
        // An empty directory, or one holding only .ts files, leaves no path and fails this
        // location.
        if (!CheckUtils.isValidText(m3u8Path)) {
            throw new NullPointerException();
        }
        File m3u8Path1 = new File(m3u8Path);
        if (m3u8Path1.exists()) {
            if (m3u8Path1.length() <= 0) {
                FileUtils.downloadFile(m3u8Path, lowUrl);
            }
        } else {
            FileUtils.downloadFile(m3u8Path, lowUrl);
        }
        // Runs before the success callback, so the reported path points at the already rewritten
        // playlist.
        rewriteKeys(m3u8Path, lowUrl);
        if (callback != null) {
            callback.onBusinessSuccess(m3u8Path);
        }
    }

    /**
     * Rewrites the playlist in place so its entries name files beside it. A line starting with
     * http keeps only the text after its last slash, and any other line has the parent of url plus
     * "/" removed. For example, with url "a/b/index.m3u8" the line "a/b/seg1.ts" becomes
     * "seg1.ts".
     */
    private void rewriteKeys(String target, String url) {
        try {
            File file = new File(target);
            FileInputStream in = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String strLine;
            StringBuffer localStringBuffer = new StringBuffer();
            String parent = getParentDirectory(url) + "/";
            while ((strLine = bufferedReader.readLine()) != null) {
                String newLine;
                if (!strLine.startsWith("http") && !strLine.startsWith("https")) {
                    newLine = strLine.replace(parent, "");
                } else {
                    String parent1 = strLine.substring(0, strLine.lastIndexOf("/")) + "/";
                    newLine = strLine.replace(parent1, "");
                }
                // Compared against the original line, so the key replacement takes precedence over
                // the prefix stripping.
                if (TextUtils.equals(strLine, KEY_AES_128)) {
                    newLine = KEY_AES_FULL;
                }

                localStringBuffer.append(newLine);
                // Lines are rejoined with CRLF whatever line endings the file used.
                localStringBuffer.append("\r\n");
            }
            bufferedReader.close();
            // The whole file is read into memory before it is reopened, because opening the output
            // stream truncates the file.
            FileOutputStream out = new FileOutputStream(file);
            PrintWriter writer = new PrintWriter(out);
            char[] content = localStringBuffer.toString().toCharArray();
            writer.write(content);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
