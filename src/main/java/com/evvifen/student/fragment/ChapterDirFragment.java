/*
 * Holds only a nested callback type and has no fields or behaviour of its own.
 */
package com.evvifen.student.fragment;

import com.evvifen.student.beans.Chapter;

/**
 * The older course page's chapter directory. Only its listener type is here: the directory's rows
 * tell it which chapter the user picked.
 */
public class ChapterDirFragment {

    public interface ChapterChangeListener {
        void onChapterChange(Chapter chapter);
    }
}
