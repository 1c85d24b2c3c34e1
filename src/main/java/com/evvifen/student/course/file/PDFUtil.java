/*
 * Keeps course files on the device. A download is started, resumed or restarted as an Aria task
 * keyed by the file URL, and saved under a name derived from that URL in a subfolder of the app's
 * files root. getDownloadedFile then decides from the same task whether a complete file exists,
 * and openWithOtherApp hands such a file to a viewer. download and getDownloadedFile must get the
 * same receiver and URL, since both look the task up through Aria.download(receiver). Nothing is
 * cached; every call asks Aria and the file system afresh.
 */
package com.evvifen.student.course.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;

import java.io.File;

/**
 * Local storage of course files. A file is downloaded with Aria under its URL as task key, which is
 * what the file list (FileItemViewHolder) follows, and is saved in the course-file folder under the
 * name getFileName derives from the URL.
 */
public class PDFUtil {

    private static final String FILE_DIR = "course_file";
    /**
     * Authority passed to FileProvider.getUriForFile; it has to match a provider declared for the
     * app, or building the URI throws and openWithOtherApp shows its failure toast.
     */
    private static final String FILE_PROVIDER = "com.evvifen.student.capture.fileprovider";

    /**
     * The last path segment of the URL, without query or fragment: ".../a/b.pdf?x=1" gives
     * "b.pdf". An empty URL gives "".
     */
    public static String getFileName(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return "";
        }
        String path = fileUrl;
        // Query and fragment are stripped before the last slash is searched, so a '/' inside them
        // cannot be taken for the path's end: ".../b.pdf?u=/x" still gives "b.pdf".
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        // A URL ending in '/' yields "", and one with no '/' at all is returned whole.
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * The app's external files folder when there is one, else its internal one.
     */
    public static File getFileDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, which is when
        // internal storage is used.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, FILE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The saved file of a finished download of fileUrl, or null while it is missing or unfinished.
     */
    public static File getDownloadedFile(Object receiver, String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        DownloadEntity entity = Aria.download(receiver).getFirstDownloadEntity(fileUrl);
        // All three must hold. A finished task whose file was deleted counts as not downloaded,
        // and that is what lets download restart it.
        if (entity != null && entity.getPercent() == 100 && !TextUtils.isEmpty(entity.getFilePath())) {
            File file = new File(entity.getFilePath());
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Creates the download task of fileUrl, or resumes it when it exists and is neither running
     * nor finished, or restarts it when it is finished but its saved file is gone.
     */
    public static void download(Object receiver, Context context, String fileUrl, String fileName) {
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        DownloadEntity entity = Aria.download(receiver).getFirstDownloadEntity(fileUrl);
        if (entity == null) {
            // An explicit fileName wins; otherwise ".../notes.pdf?v=2" is saved as notes.pdf in
            // the course-file folder.
            String name = TextUtils.isEmpty(fileName) ? getFileName(fileUrl) : fileName;
            File target = new File(getFileDir(context), name);
            Aria.download(receiver).load(fileUrl).setFilePath(target.getAbsolutePath(), true).create();
        } else if (entity.getPercent() < 100 && entity.getState() != 4) {
            // 4: running
            Aria.download(receiver).load(entity.getId()).resume();
        } else if (entity.getPercent() == 100 && getDownloadedFile(receiver, fileUrl) == null) {
            // Reached only when the task reports 100 percent but no file is found. A running
            // unfinished task, or a finished one whose file exists, passes every branch and
            // nothing is done.
            Aria.download(receiver).load(entity.getId()).reStart();
        }
    }

    /**
     * Hands the file to another app that can view its type.
     */
    public static void openWithOtherApp(Context context, File file, String fileExt) {
        try {
            // With no fileExt the extension comes from the file name, so "Ch1.PDF" gives "PDF". It
            // is lower-cased below because MimeTypeMap looks types up by lower-case extension.
            String ext = TextUtils.isEmpty(fileExt) ? MimeTypeMap.getFileExtensionFromUrl(file.getName()) : fileExt;
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
            Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, TextUtils.isEmpty(mime) ? "*/*" : mime);
            // The read grant lets the receiving app open the content URI; NEW_TASK is needed
            // because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "文件打开失败", Toast.LENGTH_SHORT).show();
        }
    }
}
