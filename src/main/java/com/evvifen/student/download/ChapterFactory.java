/*
 * Static registry of Chapter objects keyed by chapter id, plus a counter that cycles through
 * CYCLE_SIZE steps. All state is static, so every caller in the process shares the same map and
 * counter.
 */
package com.evvifen.student.download;

import com.evvifen.student.course.chapter.Chapter;

import java.util.HashMap;

public class ChapterFactory {
    public static final int CYCLE_SIZE = 2;
    private static final HashMap<Integer, Chapter> chapters = new HashMap<>();
    /**
     * A one-element array serves as the counter that can be changed in place; it starts at
     * CYCLE_SIZE.
     */
    private static final int[] counter = {CYCLE_SIZE};

    public static void putChapter(int chapterId,Chapter chapter){
        chapters.put(chapterId,chapter);
    }

    public static void resetCounter(){
        counter[0] = CYCLE_SIZE;
    }

    public static Chapter getChapter(int chapterId){
        return chapters.get(chapterId);
    }

    public static void removeChapter(int chapterId){
        chapters.remove(chapterId);
    }

    /**
     * Adds one to the counter and returns true once it reaches CYCLE_SIZE, resetting it to 1. With
     * CYCLE_SIZE 2 the counter goes from 1 to 2 (or from 2 to 3 after resetCounter), so each call
     * returns true.
     */
    public static boolean advanceCounter() {
        counter[0]++;
        boolean flag = counter[0] >= CYCLE_SIZE;
        if (flag) {
            counter[0] = 1;
        }
        return flag;
    }

    public static void updateChapterInfo(String checkUrl, String versionCode,
                                         String imgUrl, String courseAuthor,
                                         String chapterTotalCount, String userId) {
        // Only the chapter stored under id 1 is updated, and a null argument leaves that field
        // unchanged.
        if(chapters.get(1) != null){
            if(checkUrl != null){
                chapters.get(1).setLowUrl(checkUrl);
            }
            if(imgUrl != null){
                chapters.get(1).setImg_url(imgUrl);
            }
            if(courseAuthor != null){
                chapters.get(1).setCourseAuthor(courseAuthor);
            }
            if(chapterTotalCount != null){
                chapters.get(1).setChapterTotalCount(chapterTotalCount);
            }
            if(userId != null){
                chapters.get(1).setUserId(userId);
            }
        }
    }
}
