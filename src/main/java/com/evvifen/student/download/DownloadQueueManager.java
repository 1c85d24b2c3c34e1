/*
 * Keeps in-memory download state in one lazily created singleton. It holds two maps keyed by
 * integer chapter id: one to the Chapter, and one to a sorted set of pending segment URLs. Both
 * maps are ConcurrentSkipListMaps, so iteration runs in ascending id order. Scans that choose
 * chapters by state hold the private lock object, while each URL set is locked on itself when it
 * is read or changed. Download callbacks remove finished URLs through removeTs and reload queues
 * through putTsList.
 */
package com.evvifen.student.download;

import android.text.TextUtils;

import com.evvifen.student.course.chapter.Chapter;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

public class DownloadQueueManager {

    /**
     * Pending segment URLs per chapter; a TreeSet keeps them deduplicated and in string order, so
     * getFirstTs gives the smallest.
     */
    private final ConcurrentSkipListMap<Integer, TreeSet<String>> tsQueues = new ConcurrentSkipListMap<Integer, TreeSet<String>>();
    /**
     * Chapters by id; putting an existing id replaces its Chapter.
     */
    private final ConcurrentSkipListMap<Integer, Chapter> chapters = new ConcurrentSkipListMap<Integer, Chapter>();

    private static DownloadQueueManager instance;
    /**
     * Zero-length array used only as a monitor for state scans and state updates.
     */
    private static final byte[] lock = new byte[0];

    private DownloadQueueManager() {
    }

    /**
     * Creates the instance on first call, checking again under the class monitor before
     * constructing.
     */
    public static DownloadQueueManager getInstance() {
        if (instance == null) {
            synchronized (DownloadQueueManager.class) {
                if (instance == null) {
                    instance = new DownloadQueueManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live map itself, so callers see and make changes directly.
     */
    ConcurrentSkipListMap<Integer, Chapter> getChapterMap() {
        return chapters;
    }

    /**
     * States 4 and 1 count as active, the same test hasActive and getActiveChapter use.
     */
    int countActive() {
        synchronized (lock) {
            Set<Map.Entry<Integer, Chapter>> entries = chapters.entrySet();
            int count = 0;
            for (Map.Entry<Integer, Chapter> entry : entries) {
                if (entry.getValue().getState() == 4 || entry.getValue().getState() == 1) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Chapter with the lowest id, or null when the map is empty.
     */
    Chapter getFirstChapter() {
        Map.Entry<Integer, Chapter> firstEntry = chapters.firstEntry();
        if (firstEntry != null) {
            return firstEntry.getValue();
        }
        return null;
    }

    /**
     * Among state-0 chapters, picks the smallest insertDate strictly before now; on a tie the
     * lower id wins, because a later entry must be strictly earlier to replace it. The result is
     * null when nothing qualifies, e.g. when every state-0 chapter has an insertDate in the
     * future.
     */
    Chapter getEarliestWaiting() {
        synchronized (lock) {
            Set<Map.Entry<Integer, Chapter>> entries = chapters.entrySet();
            long earliestWaitingDate = System.currentTimeMillis();
            Chapter earliestChapter = null;
            for (Map.Entry<Integer, Chapter> entry : entries) {
                Chapter chapter = entry.getValue();
                if (chapter.getState() == 0) {
                    long insertDate = chapter.getInsertDate();
                    if (earliestWaitingDate > insertDate) {
                        earliestChapter = chapter;
                        earliestWaitingDate = insertDate;
                    }
                }
            }
            return earliestChapter;
        }
    }

    public boolean hasActive() {
        synchronized (lock) {
            boolean hasActiveTask = false;
            for (Map.Entry<Integer, Chapter> entry : chapters.entrySet()) {
                hasActiveTask = (entry.getValue().getState() == 4) || (entry.getValue().getState() == 1);
                if (hasActiveTask) break;
            }
            return hasActiveTask;
        }
    }

    /**
     * Each id must parse as an integer, or Integer.valueOf throws and the remaining chapters are
     * not added.
     */
    void addChapters(List<Chapter> chapterList) {
        if (chapterList != null) {
            int size = chapterList.size();
            for (int i = 0; i < size; i++) {
                Chapter chapter = chapterList.get(i);
                putChapter(Integer.valueOf(chapter.getId()), chapter);
            }
        }
    }

    /**
     * Returns null for -1 without a lookup; this method locks the manager instance, not the lock
     * object.
     */
    synchronized Chapter getChapter(int chapterId) {
        if (chapterId != -1) {
            return chapters.get(chapterId);
        }
        return null;
    }

    /**
     * First chapter in id order whose state is 4 or 1, or null.
     */
    Chapter getActiveChapter() {
        synchronized (lock) {
            Chapter activeChapter = null;
            for (Map.Entry<Integer, Chapter> entry : chapters.entrySet()) {
                if (entry.getValue().getState() == 4 || entry.getValue().getState() == 1) {
                    activeChapter = entry.getValue();
                }
                if (activeChapter != null) break;
            }
            return activeChapter;
        }
    }

    /**
     * A missing chapter or a non-numeric id is ignored.
     */
    void setTotalSize(String chapterId, int size) {
        try {
            chapters.get(Integer.valueOf(chapterId)).setTotalsize(size);
        } catch (Exception ignored) {
        }
    }

    void addChapter(Chapter chapter) {
        if (chapter != null) {
            putChapter(Integer.valueOf(chapter.getId()), chapter);
        }
    }

    boolean containsChapter(String chapterId) {
        synchronized (lock) {
            return chapters.containsKey(Integer.valueOf(chapterId));
        }
    }

    private void putChapter(int chapterId, Chapter chapter) {
        chapters.put(chapterId, chapter);
    }

    public void removeChapter(int chapterId) {
        if (chapterId != -1) {
            chapters.remove(chapterId);
        }
    }

    void clearChapters() {
        chapters.clear();
    }

    void clearTsQueues() {
        tsQueues.clear();
    }

    /**
     * Throws NullPointerException when the id is not in the map.
     */
    void setChapterSize(int chapterId, int size) {
        chapters.get(chapterId).setSize(size);
    }

    /**
     * Null for a null id, an unknown chapter or an empty set; first() throws on an empty set and
     * that is caught here.
     */
    String getFirstTs(String chapterId) {
        if (chapterId != null) {
            try {
                TreeSet<String> treeSet = tsQueues.get(Integer.valueOf(chapterId));
                if (treeSet != null) {
                    synchronized (treeSet) {
                        return treeSet.first();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setChapterState(String chapterId, int state) {
        synchronized (lock) {
            try {
                if (chapters.containsKey(Integer.valueOf(chapterId))) {
                    chapters.get(Integer.valueOf(chapterId)).setState(state);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns 0 when no queue exists for the id.
     */
    int getTsCount(int chapterId) {
        try {
            if (tsQueues.get(chapterId) != null) {
                return tsQueues.get(chapterId).size();
            }
        } catch (Exception e) {

        }
        return 0;
    }

    void setChapterStateAndDate(String chapterId, int state, long date) {
        synchronized (lock) {
            try {
                if (chapters.containsKey(Integer.valueOf(chapterId))) {
                    chapters.get(Integer.valueOf(chapterId)).setState(state);
                    chapters.get(Integer.valueOf(chapterId)).setInsertDate(date);
                }
            } catch (Exception e) {
            }

        }
    }

    void updateInsertDate(String chapterId, long date) {
        try {
            if (chapters.containsKey(Integer.valueOf(chapterId))) {
                chapters.get(Integer.valueOf(chapterId)).setInsertDate(date);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces any existing queue with a new deduplicated, sorted copy of the list; a null list
     * leaves the old queue as it is.
     */
    void putTsList(int chapterId, List<String> tsList) {
        if (tsList != null) {
            TreeSet<String> treeSet = new TreeSet<String>();
            treeSet.addAll(tsList);
            if (tsQueues.containsKey(Integer.valueOf(chapterId))) {
                tsQueues.remove(Integer.valueOf(chapterId));
            }
            tsQueues.put(Integer.valueOf(chapterId), treeSet);
        }
    }

    /**
     * Does nothing for id -1, an empty url or a chapter with no queue.
     */
    void removeTs(int chapterId, String url) {
        TreeSet<String> treeSet = tsQueues.get(chapterId);
        if (chapterId != -1 && !TextUtils.isEmpty(url) && treeSet != null) {
            synchronized (treeSet) {
                treeSet.remove(url);
            }
        }
    }

    public void removeTsQueue(String chapterId) {
        if (!TextUtils.isEmpty(chapterId)) {
            tsQueues.remove(Integer.valueOf(chapterId));
        }
    }

}
