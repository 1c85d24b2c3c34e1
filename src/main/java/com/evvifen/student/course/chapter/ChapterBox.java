/*
 * Holds one parsed chapter reply: the flat chapter list and, for grouped replies only, the groups
 * those chapters came from; the setters are package-private, so only this package fills it.
 */
package com.evvifen.student.course.chapter;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class ChapterBox {
    private ArrayList<Chapter> mBaseChapter;
    private ArrayList<ChapterGroup> mGroupChapter;

    ChapterBox() {

    }

    public ArrayList<Chapter> getBaseChapter() {
        return mBaseChapter;
    }

    public ArrayList<ChapterGroup> getGroupChapter() {
        return mGroupChapter;
    }

    void setBaseChapter(ArrayList<Chapter> chapter) {
        this.mBaseChapter = chapter;
    }

    void setGroupChapter(ArrayList<ChapterGroup> mGroupChapter) {
        this.mGroupChapter = mGroupChapter;
    }
}
