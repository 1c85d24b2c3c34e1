/*
 * Two read-only strings with no setters; a Chapter's chapterGroupId is matched against chapterid
 * to place the chapter under this title.
 */
package com.evvifen.student.beans;

/**
 * A chapter group of the older course directory: its id, which chapters name as their group id,
 * and its title.
 */
public class ChapterCompat {
    private String chapterid;
    private String name;

    public String getChapterid() {
        return chapterid;
    }

    public String getName() {
        return name;
    }
}
