/*
 * One question as sent by the server. Gson fills it from the totalOrder and question.data arrays,
 * and it is passed between Android components as a Parcelable. The presenter keeps a list of these
 * in question order. The number adapter reads index, number, question_type, answer_type and
 * is_right to draw each circle and route each tap. Gson matches fields to JSON keys by name, so
 * renaming a field breaks parsing unless the key changes too.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DataBean implements Parcelable {
    /**
     * The adapter passes number to its click listener, and the presenter copies it into index when
     * a page is merged.
     */
    private int number;
    /**
     * Label shown in the number circle; entries taken only from totalOrder keep whatever Gson
     * read, which is 0 when the key is absent.
     */
    private int index;
    private int new_number;
    private int question_id;
    private String question_title;
    /**
     * question_type 4, 5, 6 and 14, and type 10 with answer_type 5, are drawn by the adapter in
     * neutral colours instead of right/wrong colours.
     */
    private int question_type;
    private int difficulty_id;
    /**
     * The adapter treats only the string "1" as right; any other value, null included, is drawn as
     * wrong.
     */
    private String is_right;
    private int erid;
    private String knowledge;
    private String analyze;
    private String collect;
    private int fill_num;
    /**
     * These lists stay null when their keys are missing from the JSON.
     */
    private List<String> option;
    private List<String> answer;
    private List<String> user_answer;
    private List<String> answer_imgs;
    private String analyze_video_id;


    private String material_text;
    private String new_parent_id;
    private int answer_type;
    private String sort_son;
    private String total_score;
    private int total_question;
    private String show_type_name;

    public String getShow_type_name() {
        return show_type_name;
    }

    public void setShow_type_name(String show_type_name) {
        this.show_type_name = show_type_name;
    }

    public int getNew_number() {
        return new_number;
    }

    public String getNew_parent_id() {
        return new_parent_id;
    }

    public int getAnswer_type() {
        return answer_type;
    }

    public String getSort_son() {
        return sort_son;
    }

    public String getTotal_score() {
        return total_score;
    }

    public int getTotal_question() {
        return total_question;
    }

    public void setNew_number(int new_number) {
        this.new_number = new_number;
    }

    public void setNew_parent_id(String new_parent_id) {
        this.new_parent_id = new_parent_id;
    }

    public void setAnswer_type(int answer_type) {
        this.answer_type = answer_type;
    }

    public void setSort_son(String sort_son) {
        this.sort_son = sort_son;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }

    public void setTotal_question(int total_question) {
        this.total_question = total_question;
    }

    public int getNumber() {
        return number;
    }

    public int getIndex() {
        return index;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public int getDifficulty_id() {
        return difficulty_id;
    }

    public String getIs_right() {
        return is_right;
    }

    public int getErid() {
        return erid;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public String getAnalyze() {
        return analyze;
    }

    public String getCollect() {
        return collect;
    }

    public int getFill_num() {
        return fill_num;
    }

    public List<String> getOption() {
        return option;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public List<String> getUser_answer() {
        return user_answer;
    }

    public List<String> getAnswer_imgs() {
        return answer_imgs;
    }

    public String getAnalyze_video_id() {
        return analyze_video_id;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public void setDifficulty_id(int difficulty_id) {
        this.difficulty_id = difficulty_id;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public void setErid(int erid) {
        this.erid = erid;
    }


    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public void setAnalyze(String analyze) {
        this.analyze = analyze;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public void setFill_num(int fill_num) {
        this.fill_num = fill_num;
    }

    public void setOption(List<String> option) {
        this.option = option;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    public void setUser_answer(List<String> user_answer) {
        this.user_answer = user_answer;
    }

    public void setAnswer_imgs(List<String> answer_imgs) {
        this.answer_imgs = answer_imgs;
    }


    public void setAnalyze_video_id(String analyze_video_id) {
        this.analyze_video_id = analyze_video_id;
    }

    public String getMaterial_text() {
        return material_text;
    }

    public void setMaterial_text(String material_text) {
        this.material_text = material_text;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values must be written in exactly the order the Parcel constructor reads them; a write
        // added or moved on one side only shifts every later field on read.
        dest.writeInt(this.number);
        dest.writeInt(this.index);
        dest.writeInt(this.new_number);
        dest.writeInt(this.question_id);
        dest.writeString(this.question_title);
        dest.writeInt(this.question_type);
        dest.writeInt(this.difficulty_id);
        dest.writeString(this.is_right);
        dest.writeInt(this.erid);
        dest.writeString(this.knowledge);
        dest.writeString(this.analyze);
        dest.writeString(this.collect);
        dest.writeInt(this.fill_num);
        dest.writeStringList(this.option);
        dest.writeStringList(this.answer);
        dest.writeStringList(this.user_answer);
        dest.writeStringList(this.answer_imgs);
    }

    /**
     * Gson uses this no-arg constructor to create instances before setting their fields.
     */
    public DataBean() {
    }

    protected DataBean(Parcel in) {
        this.number = in.readInt();
        this.index = in.readInt();
        this.new_number = in.readInt();
        this.question_id = in.readInt();
        this.question_title = in.readString();
        this.question_type = in.readInt();
        this.difficulty_id = in.readInt();
        this.is_right = in.readString();
        this.erid = in.readInt();
        this.knowledge = in.readString();
        this.analyze = in.readString();
        this.collect = in.readString();
        this.fill_num = in.readInt();
        // createStringArrayList returns a new ArrayList, or null when writeStringList was given a
        // null list.
        this.option = in.createStringArrayList();
        this.answer = in.createStringArrayList();
        this.user_answer = in.createStringArrayList();
        this.answer_imgs = in.createStringArrayList();
    }

    /**
     * Android looks up this static CREATOR to rebuild DataBean objects from a parcel and to
     * allocate arrays of them.
     */
    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
        @Override
        public DataBean createFromParcel(Parcel source) {
            return new DataBean(source);
        }

        @Override
        public DataBean[] newArray(int size) {
            return new DataBean[size];
        }
    };
}
