/*
 * Serializable data holder for one group of questions and its child entries. Each level carries
 * question counts, a right-question value, ids, a name and a sort key. Both classes only store
 * values through getters and setters. @Keep on both stops code shrinking from removing or renaming
 * them, so anything that maps data by field name through reflection still finds fields such as
 * all_question_num.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * The snake_case field names are the names reflection sees. Renaming a field changes the key a
 * name-based mapper looks for.
 */
@Keep
public class CHGroupBean implements Serializable {

    /**
     * The counts are int, so a value that is never set stays 0. The String fields stay null, so
     * callers must allow for a null id, name, pid or sort.
     */
    private int all_question_num;
    private int do_question_num;
    private int do_subject_num;
    private String id;
    private String name;
    private String pid;
    private int right_question_num;
    /**
     * right_question_rent is a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String right_question_rent;
    private String sort;
    /**
     * Null until set. The getter returns the stored list itself, not a copy, so changes made
     * through it change this object.
     */
    private List<Child> child;

    public int getAll_question_num() {
        return all_question_num;
    }

    public void setAll_question_num(int all_question_num) {
        this.all_question_num = all_question_num;
    }

    public int getDo_question_num() {
        return do_question_num;
    }

    public void setDo_question_num(int do_question_num) {
        this.do_question_num = do_question_num;
    }

    public int getDo_subject_num() {
        return do_subject_num;
    }

    public void setDo_subject_num(int do_subject_num) {
        this.do_subject_num = do_subject_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getRight_question_num() {
        return right_question_num;
    }

    public void setRight_question_num(int right_question_num) {
        this.right_question_num = right_question_num;
    }

    public String getRight_question_rent() {
        return right_question_rent;
    }

    public void setRight_question_rent(String right_question_rent) {
        this.right_question_rent = right_question_rent;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public List<Child> getChild() {
        return child;
    }

    public void setChild(List<Child> child) {
        this.child = child;
    }

    /**
     * Child is a non-static inner class. Creating one with new needs an enclosing CHGroupBean
     * instance, and Java serialization of a Child also writes that enclosing group.
     */
    @Keep
    public class Child implements Serializable{

        private int all_question_num;
        private int do_question_num;
        private int do_subject_num;
        private String id;
        private String name;
        private String pid;
        private int right_question_num;
        private String right_question_rent;
        private String sort;
        /**
         * Only Child has is_finish. Like the other int fields it is 0 when not set.
         */
        private int is_finish;

        public int getAll_question_num() {
            return all_question_num;
        }

        public void setAll_question_num(int all_question_num) {
            this.all_question_num = all_question_num;
        }

        public int getDo_question_num() {
            return do_question_num;
        }

        public void setDo_question_num(int do_question_num) {
            this.do_question_num = do_question_num;
        }

        public int getDo_subject_num() {
            return do_subject_num;
        }

        public void setDo_subject_num(int do_subject_num) {
            this.do_subject_num = do_subject_num;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public int getRight_question_num() {
            return right_question_num;
        }

        public void setRight_question_num(int right_question_num) {
            this.right_question_num = right_question_num;
        }

        public String getRight_question_rent() {
            return right_question_rent;
        }

        public void setRight_question_rent(String right_question_rent) {
            this.right_question_rent = right_question_rent;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public int getIs_finish() {
            return is_finish;
        }

        public void setIs_finish(int is_finish) {
            this.is_finish = is_finish;
        }
    }
}
