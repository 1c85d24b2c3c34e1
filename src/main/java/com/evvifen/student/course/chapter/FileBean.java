/*
 * Holds one page of a file listing: paging counters at the top, a list of chapters, and under each
 * chapter the files it holds. @Keep on each class tells the Android shrinker to retain these
 * classes and their members under their declared names. FileAdapter reads chapter ids and names
 * from Data through buildGroups and reads each file row's chapter id from Lists.
 */
package com.evvifen.student.course.chapter;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FileBean {
    /**
     * Total item count kept as a String, unlike the int page counters, so any numeric use must
     * parse it first.
     */
    private String count_item;
    private int count_page;
    private int current_page;
    /**
     * Chapters on this page; null until set. FileAdapter.buildGroups parses each entry's
     * chapter_id as a long, and one bad id stops grouping for the rest.
     */
    private List<Data> data;
    private int start_num;
    public String getCount_item() {
        return count_item;
    }

    public int getCount_page() {
        return count_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public List<Data> getData() {
        return data;
    }

    public int getStart_num() {
        return start_num;
    }

    public void setCount_item(String count_item) {
        this.count_item = count_item;
    }

    public void setCount_page(int count_page) {
        this.count_page = count_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setStart_num(int start_num) {
        this.start_num = start_num;
    }

    /**
     * One chapter together with its lesson totals and its files.
     */
    @Keep
    public static class Data {
        /**
         * Must hold a decimal long for FileAdapter grouping; the header title comes from
         * chapter_name.
         */
        private String chapter_id;
        private String chapter_name;
        private String chapter_sort;
        private int course_lesson_num;
        private String course_lesson_period;
        /**
         * Files of this chapter; null until set.
         */
        private  List<Lists> list;

        public String getChapter_id() {
            return chapter_id;
        }

        public String getChapter_name() {
            return chapter_name;
        }

        public String getChapter_sort() {
            return chapter_sort;
        }

        public int getCourse_lesson_num() {
            return course_lesson_num;
        }

        public String getCourse_lesson_period() {
            return course_lesson_period;
        }

        public List<Lists> getList() {
            return list;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public void setChapter_name(String chapter_name) {
            this.chapter_name = chapter_name;
        }

        public void setChapter_sort(String chapter_sort) {
            this.chapter_sort = chapter_sort;
        }

        public void setCourse_lesson_num(int course_lesson_num) {
            this.course_lesson_num = course_lesson_num;
        }

        public void setCourse_lesson_period(String course_lesson_period) {
            this.course_lesson_period = course_lesson_period;
        }

        public void setList(List<Lists> list) {
            this.list = list;
        }

        /**
         * One file row as the adapter binds and displays it.
         */
        @Keep
        public static class Lists{
            /**
             * Parsed by FileAdapter.getHeaderId as the sticky header id, and an empty value gives
             * the row no header; bindHeaderViewHolder finds a group only when this matches a
             * Data.chapter_id already passed to buildGroups.
             */
            private String chapter_id;
            private String file_ext;
            /**
             * The file id is an int, while the chapter and lesson ids are strings.
             */
            private int file_id;
            private String file_name;
            /**
             * Size kept as text, with no unit fixed by this class.
             */
            private String file_size;
            private String file_url;
            private String lesson_id;
            private String lesson_name;
            private String show_number;
            private String work_file_url;

            public String getChapter_id() {
                return chapter_id;
            }

            public String getFile_ext() {
                return file_ext;
            }

            public int getFile_id() {
                return file_id;
            }

            public String getFile_name() {
                return file_name;
            }

            public String getFile_size() {
                return file_size;
            }

            public String getFile_url() {
                return file_url;
            }

            public String getLesson_id() {
                return lesson_id;
            }

            public String getLesson_name() {
                return lesson_name;
            }

            public String getShow_number() {
                return show_number;
            }

            public String getWork_file_url() {
                return work_file_url;
            }

            public void setChapter_id(String chapter_id) {
                this.chapter_id = chapter_id;
            }

            public void setFile_ext(String file_ext) {
                this.file_ext = file_ext;
            }

            public void setFile_id(int file_id) {
                this.file_id = file_id;
            }

            public void setFile_name(String file_name) {
                this.file_name = file_name;
            }

            public void setFile_size(String file_size) {
                this.file_size = file_size;
            }

            public void setFile_url(String file_url) {
                this.file_url = file_url;
            }

            public void setLesson_id(String lesson_id) {
                this.lesson_id = lesson_id;
            }

            public void setLesson_name(String lesson_name) {
                this.lesson_name = lesson_name;
            }

            public void setShow_number(String show_number) {
                this.show_number = show_number;
            }

            public void setWork_file_url(String work_file_url) {
                this.work_file_url = work_file_url;
            }
        }
    }
}
