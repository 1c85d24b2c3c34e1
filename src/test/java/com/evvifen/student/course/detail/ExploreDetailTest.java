package com.evvifen.student.course.detail;

import android.app.Activity;
import android.content.Intent;

import com.evvifen.student.AppRule;
import com.evvifen.student.course.file.PDFPreViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExploreDetailTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void pdf() throws Exception {
        ShadowLog.stream = System.out;
        DetailSupport.login(app.server, "13800000001");
        DetailSupport.allowDownloads();
        Activity main = DetailSupport.main();
        String url = DetailSupport.call(app.server, "course-v2", "pack-file-list", "courseId", "101", "page", "1", "pageSize", "4").getJSONObject("result").getJSONArray("fileList").getJSONObject(0).getString("url");
        System.out.println("URL " + url);
        Intent i = new Intent(main, PDFPreViewActivity.class).putExtra("fileUrl", url)
                .putExtra("fileName", "1.pdf").putExtra("file_ext", "pdf").putExtra("file_title", "Java 开发环境安装指南.pdf");
        Activity pa = DetailSupport.start(i);
        for (int k = 0; k < 20; k++) DetailSupport.settle();
        System.out.println("PDF " + DetailSupport.screen(pa));
        com.arialyy.aria.core.download.DownloadEntity e = com.arialyy.aria.core.Aria.download(pa).getFirstDownloadEntity(url);
        System.out.println("ENTITY " + (e == null ? null : e.getState() + " " + e.getPercent() + " size=" + e.getFileSize() + " cur=" + e.getCurrentProgress() + " path=" + e.getFilePath() + " exists=" + new java.io.File(e.getFilePath()).length()));
        System.out.println("LOG: " + String.join("\n", app.server.requestLog()));
    }
}
