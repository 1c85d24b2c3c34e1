/*
 * Holds one page of a file list with paging counters and Data entries for each file. It only
 * stores values through plain getters and setters, with no checks or defaults. @Keep keeps the
 * classes and members from being removed or renamed when code is shrunk, so the snake_case field
 * names stay as written for any name-based mapping.
 */
package com.evvifen.student.course.chapter;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FileNoTitleBean {

    /**
     * Unlike the other counters, the item count is a String, so callers must parse it before doing
     * arithmetic.
     */
    private String count_item;
    private int count_page;
    private int current_page;
    private int start_num;
    /**
     * Null until set; callers should check before iterating.
     */
    private List<Data> data;

    public String getCount_item() {
        return count_item;
    }

    public void setCount_item(String count_item) {
        this.count_item = count_item;
    }

    public int getCount_page() {
        return count_page;
    }

    public void setCount_page(int count_page) {
        this.count_page = count_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getStart_num() {
        return start_num;
    }

    public void setStart_num(int start_num) {
        this.start_num = start_num;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Describes one file. It carries chapter and lesson ids as Strings but file_id as an int.
     */
    @Keep
    public static class Data {

        private String chapter_id;
        private int file_id;
        private String file_ext;
        private String file_size;
        private String file_url;
        private String lesson_id;
        private String lesson_name;
        private String show_number;
        /**
         * Separate from file_url; FileItemViewHolder reads work_file_url from its own item type as
         * the download key, so the two URLs need not match.
         */
        private String work_file_url;
        private String file_name;

        public String getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public int getFile_id() {
            return file_id;
        }

        public void setFile_id(int file_id) {
            this.file_id = file_id;
        }

        public String getFile_ext() {
            return file_ext;
        }

        public void setFile_ext(String file_ext) {
            this.file_ext = file_ext;
        }

        public String getFile_size() {
            return file_size;
        }

        public void setFile_size(String file_size) {
            this.file_size = file_size;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public String getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(String lesson_id) {
            this.lesson_id = lesson_id;
        }

        public String getLesson_name() {
            return lesson_name;
        }

        public void setLesson_name(String lesson_name) {
            this.lesson_name = lesson_name;
        }

        public String getShow_number() {
            return show_number;
        }

        public void setShow_number(String show_number) {
            this.show_number = show_number;
        }

        public String getWork_file_url() {
            return work_file_url;
        }

        public void setWork_file_url(String work_file_url) {
            this.work_file_url = work_file_url;
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }
    }
}
