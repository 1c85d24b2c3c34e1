/*
 * Process-wide singleton holding two insertion-ordered maps keyed by integer chapter id: the
 * chapters under download and, separately, each chapter's queue of segments. Every method locks
 * the instance, so each call sees the two maps in a consistent state. A typical round is
 * addChapter, then updateDownInfos to queue segments, getDownInfo to read the next one,
 * deleteRecord once it is fetched, and removeFromQueue when the chapter is done. String ids from
 * beans become keys through toId, and entries whose id is not a plain integer are skipped.
 */
package com.evvifen.student.utils;

import com.evvifen.student.beans.Chapter;
import com.evvifen.student.beans.DownInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * In-memory state of the segment downloads: the chapters being downloaded (by id) and, per
 * chapter, the queue of segments still to fetch.
 */
public class ChapterCache {

    private static final ChapterCache INSTANCE = new ChapterCache();

    /**
     * Insertion order decides which chapter getCurrentChapter and pollWaitingChapter return.
     */
    private final Map<Integer, Chapter> chapterMap = new LinkedHashMap<>();
    /**
     * Queues live apart from chapterMap: a queue can exist for a chapter that is not cached, and
     * removeChapter leaves the queue in place.
     */
    private final Map<Integer, LinkedList<DownInfo>> segmentQueues = new LinkedHashMap<>();

    public static ChapterCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the map itself, not a copy, so changes made through it change the cache.
     */
    public synchronized Map<Integer, Chapter> getChapterMap() {
        return chapterMap;
    }

    public synchronized Chapter getChapter(int chapterId) {
        return chapterMap.get(chapterId);
    }

    /** Takes the chapter into the download cache (keyed by its id), keeping the order added. */
    public synchronized void addChapter(Chapter chapter) {
        // Null chapters and non-numeric ids are skipped. A repeated id replaces the stored chapter
        // but keeps its original place in the order.
        Integer id = chapter == null ? null : toId(chapter.getId());
        if (id != null) {
            chapterMap.put(id, chapter);
        }
    }

    public synchronized void addChapters(List<Chapter> chapters) {
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                addChapter(chapter);
            }
        }
    }

    public synchronized boolean isInQueue(int chapterId) {
        return chapterMap.containsKey(chapterId);
    }

    /** The first cached chapter that is downloading (state 4 or 1), or null. */
    public synchronized Chapter getCurrentChapter() {
        for (Chapter chapter : chapterMap.values()) {
            // The first match in insertion order wins, not the most recently added.
            if (chapter.getState() == 4 || chapter.getState() == 1) {
                return chapter;
            }
        }
        return null;
    }

    /** Number of cached chapters that are downloading (state 4 or 1). */
    public synchronized int getDownloadingCount() {
        int count = 0;
        for (Chapter chapter : chapterMap.values()) {
            if (chapter.getState() == 4 || chapter.getState() == 1) {
                count++;
            }
        }
        return count;
    }

    /** Whether a chapter is downloading; the older service downloads one at a time. */
    public synchronized boolean isDownloadBusy() {
        return getCurrentChapter() != null;
    }

    /** The first cached chapter still waiting (state 0), in the order added, or null; it stays cached. */
    public synchronized Chapter pollWaitingChapter() {
        for (Chapter chapter : chapterMap.values()) {
            if (chapter.getState() == 0) {
                return chapter;
            }
        }
        return null;
    }

    /** Takes the chapter out of the download cache; its segment queue stays. */
    public synchronized void removeChapter(int chapterId) {
        chapterMap.remove(chapterId);
    }

    /** Number of segments of the cached chapter. */
    public synchronized void setTotalSize(int chapterId, int totalSize) {
        Chapter chapter = chapterMap.get(chapterId);
        if (chapter != null) {
            // A chapter that is not cached is ignored; updateSize and updateState behave the same
            // way.
            chapter.setTotalsize(totalSize);
        }
    }

    /** Number of segments still queued for the chapter. */
    public synchronized int getQueueCount(int chapterId) {
        LinkedList<DownInfo> queue = segmentQueues.get(chapterId);
        return queue == null ? 0 : queue.size();
    }

    /** Appends segments to their chapters' queues. */
    public synchronized void updateDownInfos(List<DownInfo> downInfos) {
        if (downInfos == null) {
            return;
        }
        for (DownInfo info : downInfos) {
            // Segments with a non-numeric course_small_id are skipped. A queue is created on first
            // use, and a segment added twice is queued twice.
            Integer id = toId(info.getCourse_small_id());
            if (id == null) {
                continue;
            }
            LinkedList<DownInfo> queue = segmentQueues.get(id);
            if (queue == null) {
                queue = new LinkedList<>();
                segmentQueues.put(id, queue);
            }
            queue.add(info);
        }
    }

    /** The next queued segment of the chapter, or null; it stays queued until deleteRecord. */
    public synchronized DownInfo getDownInfo(String chapterId) {
        Integer id = toId(chapterId);
        LinkedList<DownInfo> queue = id == null ? null : segmentQueues.get(id);
        // peek does not remove, so repeated calls return the same segment until it is deleted.
        return queue == null ? null : queue.peek();
    }

    /** Drops the finished segment with this URL from the chapter's queue. */
    public synchronized void deleteRecord(int chapterId, String url) {
        LinkedList<DownInfo> queue = segmentQueues.get(chapterId);
        if (queue == null || url == null) {
            return;
        }
        // Removes every entry with that URL, not only the first. An emptied queue stays in the
        // map, so getQueueCount gives 0.
        Iterator<DownInfo> it = queue.iterator();
        while (it.hasNext()) {
            if (url.equals(it.next().getDownloadUrl())) {
                it.remove();
            }
        }
    }

    /** Drops these segments from the queues. */
    public synchronized void deleteDownInfos(List<DownInfo> downInfos) {
        if (downInfos == null) {
            return;
        }
        for (DownInfo info : downInfos) {
            Integer id = toId(info.getCourse_small_id());
            if (id != null) {
                // Matches by chapter id and URL, not by object identity, so a separately added
                // segment with the same URL is removed as well.
                deleteRecord(id, info.getDownloadUrl());
            }
        }
    }

    /** Drops every queued segment of the chapter. */
    public synchronized void deleteByChapterId(String chapterId) {
        Integer id = toId(chapterId);
        if (id != null) {
            segmentQueues.remove(id);
        }
    }

    public synchronized void updateSize(int chapterId, int size) {
        Chapter chapter = chapterMap.get(chapterId);
        if (chapter != null) {
            chapter.setSize(size);
        }
    }

    public synchronized void updateState(int chapterId, int state) {
        Chapter chapter = chapterMap.get(chapterId);
        if (chapter != null) {
            chapter.setState(state);
        }
    }

    /** Takes the chapter out of the download cache (with its segment queue). */
    public synchronized void removeFromQueue(int chapterId) {
        // Unlike removeChapter, this also drops the chapter's queued segments.
        chapterMap.remove(chapterId);
        segmentQueues.remove(chapterId);
    }

    /**
     * Empties only the segment queues; cached chapters and their states stay. reset clears both.
     */
    public synchronized void clearAll() {
        segmentQueues.clear();
    }

    public synchronized void reset() {
        chapterMap.clear();
        segmentQueues.clear();
    }

    private static Integer toId(String chapterId) {
        try {
            // Integer.valueOf accepts only a plain signed integer: "12" gives 12, while " 12",
            // "12a" and null throw and so give null.
            return Integer.valueOf(chapterId);
        } catch (Exception e) {
            return null;
        }
    }
}
