/*
 * Runs on a worker thread. It queries the fragment's database for a chapter count, and for a
 * course also reads that course's chapter total. It posts both numbers to the handler as one
 * progress message.
 */
package com.evvifen.student.fragment;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.utils.NumberUtils;
import com.lidroid.xutils.db.sqlite.Selector;

/**
 * Counts the chapters the list shows off the main thread and hands the count to the host: with a
 * course, its finished chapters out of the course's chapter total; without one, the unfinished
 * chapters (their own total).
 */
final class PostLoadTask implements Runnable {

    private final MyDownloadingFragment fragment;

    PostLoadTask(MyDownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            String userId = CtoApplication.getInstance().getLoginUserId();
            String courseId = fragment.courseId;
            // State 3 counts as finished. Without a course the query counts every chapter of the
            // user whose state is not 3. With a course it counts only that course's chapters in
            // state 3.
            Selector shown = courseId == null
                    ? Selector.from(Chapter.class).where("user_id", "=", userId).and("state", "!=", 3)
                    : Selector.from(Chapter.class).where("user_id", "=", userId).and("course_id", "=", courseId).and("state", "=", 3);
            int count = (int) fragment.dbManager.count(shown);
            // Without a course, or when no total can be read, total equals count. In that case the
            // host sees the same number twice, for example 4 of 4.
            int total = count;
            if (courseId != null) {
                // Reads the course's chapter total from its first stored chapter row; this assumes
                // every row of the course carries the same total. If no row or no total exists,
                // total stays at count.
                Chapter chapter = fragment.dbManager.findFirst(Selector.from(Chapter.class).where("user_id", "=", userId).and("course_id", "=", courseId));
                if (chapter != null && chapter.getChapterTotalCount() != null) {
                    total = NumberUtils.toInt(chapter.getChapterTotalCount());
                }
            }
            // arg1 carries count and arg2 carries total. A course with 12 chapters, 5 of them
            // finished, posts (5, 12).
            fragment.handler.obtainMessage(MyDownloadingFragment.MSG_DOWNLOAD_PROGRESS, count, total).sendToTarget();
        } catch (Exception e) {
            // On any failure nothing is posted, so the host keeps its previous numbers.
            e.printStackTrace();
        }
    }
}
