package com.evvifen.student.course.shortVideo;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

/**
 * 指定视频文件缓存的名字
 */
public class MyFileNameGenerator implements FileNameGenerator{
    private static final int EXTENSION_LIMIT = 4;

    @Override
    public String generate(String url) {
        String extension = getFileExtension(url);

        int lastNamePos = url.lastIndexOf('.');
        // When the last dot is past index 18, the name is built from the whole URL and its
        // extension, the same way as below.
        if (url.length()>18 && lastNamePos>18){
            return TextUtils.isEmpty(extension) ? ProxyCacheUtils.computeMD5(url) : ProxyCacheUtils.computeMD5(url) + "." + extension;
        }
        String fileName = ProxyCacheUtils.computeMD5(url);
        return TextUtils.isEmpty(extension) ? fileName : fileName + "." + extension;
    }
    private String getFileExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // An extension is kept only when the dot follows the last slash and at most four
        // characters come after it.
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + EXTENSION_LIMIT > url.length()
                ? url.substring(dotIndex + 1, url.length()) : "";
    }
}
