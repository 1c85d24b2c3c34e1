/*
 * Holds one chapter-exercise group and its child entries, each with total, done and right question
 * counts. Both levels are Serializable and carry matching fields, and Child adds is_finish. Every
 * field is reached through a plain getter and setter pair with no checks.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so a group and its whole child list are written and read as one object graph.
 */
@Keep
public class CEGroupBean implements Serializable {

    /**
     * id, pid and sort are strings, so any numeric use of them needs parsing by the caller.
     */
    private String id;
    private String pid;
    private String sort;
    private String name;
    /**
     * The counts are primitive ints, so a group built without them reads 0 rather than null. A
     * real zero therefore cannot be told apart from a missing value.
     */
    private int all_question_num;
    private int do_question_num;
    private int right_question_num;
    /**
     * right_question_rent is a String, unlike the int counts beside it, and is returned exactly as
     * stored.
     */
    private String right_question_rent;
    private int do_subject_num;
    /**
     * Null until set, so callers that iterate it must check first.
     */
    private List<Child> child;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public int getDo_subject_num() {
        return do_subject_num;
    }

    public void setDo_subject_num(int do_subject_num) {
        this.do_subject_num = do_subject_num;
    }

    public List<Child> getChild() {
        return child;
    }

    public void setChild(List<Child> child) {
        this.child = child;
    }

    /**
     * Child is a non-static inner class, so each instance holds a hidden reference to an enclosing
     * CEGroupBean. Serializing a Child also writes that enclosing group, and creating one needs an
     * outer instance, as in group.new Child().
     */
    @Keep
    public class Child implements Serializable{

        private String id;
        private String pid;
        private String sort;
        private String name;
        private int all_question_num;
        private int do_question_num;
        private int right_question_num;
        private String right_question_rent;
        private int do_subject_num;
        /**
         * is_finish exists only on Child, and as an int it reads 0 when unset.
         */
        private int is_finish;




        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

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

        public int getDo_subject_num() {
            return do_subject_num;
        }

        public void setDo_subject_num(int do_subject_num) {
            this.do_subject_num = do_subject_num;
        }

        public int getIs_finish() {
            return is_finish;
        }

        public void setIs_finish(int is_finish) {
            this.is_finish = is_finish;
        }
    }
}
