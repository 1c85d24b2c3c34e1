/*
 * A holder for the file-list reply, filled by a reflection-based JSON parser. Each FileList is a
 * chapter-file row with one extra field, file, so code that opens chapter files can take these
 * entries too. @Keep stops code shrinking from renaming or removing the fields, whose names must
 * match the reply's keys.
 */
package com.evvifen.student.course.detail.revision;

import androidx.annotation.Keep;

import com.evvifen.student.course.chapter.FileBean;

import java.util.List;

/**
 * Reply of course-v2/pack-file-list: the files attached to a course. The intro shows the
 * first three names and the chapter list shows them as a download header; each file also carries
 * the row fields of a chapter file, by which the files dialog opens it.
 */
@Keep
public class CourseFileBean {
    /**
     * Stays null unless the reply carried a fileList, so check it before iterating.
     */
    private List<FileList> fileList;

    public List<FileList> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileList> fileList) {
        this.fileList = fileList;
    }

    @Keep
    public static class FileList extends FileBean.Data.Lists {
        private String file;

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }
    }
}
