/*
 * Holds one user's progress in one exam as a row in table examine_t. exam_id, userId,
 * current_time, total_question, pause_pos and len_time are saved as columns under the key column
 * examId_userId. type, current_question_id, submit_limit_num and title are @Transient and live
 * only in memory, so a bean loaded from the database has them at null or 0. equals matches beans
 * on exam_id and userId alone.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import androidx.annotation.Keep;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "examine_t")
@Keep
public class ExamineBean {

    /**
     * Primary key column, required to be non-null on save. Nothing in this class derives it from
     * exam_id and userId; callers supply it through setId.
     */
    @Id(column = "examId_userId")
    @NotNull
    private String id;
    @Column(column = "userId")
    private String userId;
    @Column(column = "exam_id")
    private int exam_id;
    /**
     * Saved as a long column; this class never reads or changes the value itself.
     */
    @Column(column = "current_time")
    private long current_time;
    @Transient
    private int type;
    @Transient
    private int current_question_id;
    @Transient
    private String submit_limit_num;

    @Column(column = "total_question")
    private int total_question;
    /**
     * Saved as a column and returned unchanged by getPause_pos.
     */
    @Column(column = "pause_pos")
    private int pause_pos;
    @Transient
    private String title;
    @Column(column = "len_time")
    private int len_time;


    /**
     * Compares only exam_id and userId, so id, timing and position fields do not affect equality.
     * userId.equals is called on this bean's value, so userId must be non-null first.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null){

            return false;

        }

        if (obj instanceof ExamineBean) {

            if (exam_id == ((ExamineBean) obj).getExam_id() &&userId.equals(((ExamineBean) obj).getUserId())){

                return true;

            }
        }

        return false;

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCurrent_question_id() {
        return current_question_id;
    }

    public void setCurrent_question_id(int current_question_id) {
        this.current_question_id = current_question_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubmit_limit_num() {
        return submit_limit_num;
    }

    public void setSubmit_limit_num(String submit_limit_num) {
        this.submit_limit_num = submit_limit_num;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getExam_id() {
        return exam_id;
    }

    public void setExam_id(int exam_id) {
        this.exam_id = exam_id;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public int getTotal_question() {
        return total_question;
    }

    public void setTotal_question(int total_question) {
        this.total_question = total_question;
    }

    public int getPause_pos() {
        return pause_pos;
    }

    public void setPause_pos(int pause_pos) {
        this.pause_pos = pause_pos;
    }

    public int getLen_time() {
        return len_time;
    }

    public void setLen_time(int len_time) {
        this.len_time = len_time;
    }
}
