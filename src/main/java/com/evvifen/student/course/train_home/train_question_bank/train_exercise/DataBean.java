/*
 * Holds one exam question for one user, both as a row in table question_t and as a Parcelable for
 * passing between Android components. xUtils annotations decide storage: fields marked @Column or
 * @Id are saved, and fields marked @Transient exist only in memory. Parcel transport is a separate
 * path: writeToParcel and the Parcel constructor copy a fixed subset of fields in one shared
 * order. id, userId, exam_id, total_question, current_pos, the material fields, total_score and
 * answer_imgs are not in that subset, so they come back as null or 0. equals treats beans as equal
 * when exam_id, userId and question_id match.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

@Table(name = "question_t")
@Keep
public class DataBean implements Parcelable{

    /**
     * Primary key column, required to be non-null on save. Nothing in this class fills it, so it
     * holds whatever setId was given; it plays no part in equals or the parcel.
     */
    @Id(column = "questionId_examId_userId")
    @NotNull
    private String id;
    /**
     * equals calls userId.equals on this bean's value, so userId must be set before this bean is
     * compared with another.
     */
    @Column(column = "userId")
    private String userId;
    @Column(column = "exam_id")
    private int exam_id;
    @Column(column = "question_id")
    private int question_id;//题目id

    /**
     * In memory only and not parcelled, so it must be set again wherever the bean is rebuilt.
     */
    @Transient
    private int total_question;
    /**
     * Saved in the database but not written to the parcel.
     */
    @Column(column = "current_pos")
    private int current_pos;

    @Column(column = "question_type")
    private int question_type;

    //材料题
    @Transient
    private String new_parent_id;
    @Transient
    private String sort_son;
    @Transient
    private String show_type_name;
    @Transient
    private String material_text;


    @Transient
    private String question_title;//题目标题
    @Transient
    private String score;
    @Transient
    private String total_score;
    @Transient
    private int difficulty_id;//难度
    @Transient
    private int fill_num;//填空题空数
    @Transient
    private List<String> option;

    /**
     * Saved as a column and also written to the parcel, between option and number.
     */
    @Column(column = "answer_type")
    private int answer_type;
    @Transient
    private int number;

    /**
     * Both a string form and a list form of the answer images are stored as columns; only the
     * string form goes into the parcel.
     */
    @Column(column = "answer_imgs_string")
    private String answer_imgs_string;
    @Column(column = "answer_imgs")
    private List<String> answer_imgs;

    /**
     * As with the images, the user answer has a string column and a list column; writeToParcel
     * carries both of these.
     */
    @Column(column = "user_answer_string")
    private String user_answer_string;
    @Column(column = "user_answer")
    private List<String> user_answer;

    @Transient
    private String collect;//是否收藏
    @Transient
    private String analyze;//题目解析
    @Transient
    private String analyze_video_id;
    @Transient
    private String source;//题目来源
    @Transient
    private List<String> answer;

    @Transient
    private String blankShow;

    @Transient
    private int is_right;
    @Transient
    private int index;

    @Transient
    private List<String> answer_text;

    @Transient
    private String train_id;
    @Transient
    private String add_time;

    /**
     * Read and written only through isHasConfirmed and setHasConfirmed; no accessor carries its
     * own name.
     */
    @Transient
    private int sa;
    /**
     * An int flag rather than a boolean, so isCommitted() returns the int as stored.
     */
    @Transient
    private int isCommitted;

    @Transient
    private List<String> answer_imgs_uni;


    /**
     * Identity ignores id and all answer state. For example, two beans with exam_id 5, userId "u1"
     * and question_id 12 are equal even if their user_answer lists differ, so List.contains and
     * indexOf locate a question by these three keys.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null){

            return false;

        }

        if (obj instanceof DataBean) {

            if (exam_id == ((DataBean) obj).getExam_id()&&userId.equals(((DataBean) obj).getUserId())&&question_id == ((DataBean) obj).getQuestion_id()){

                return true;

            }
        }

        return false;

    }


    /**
     * Leaves every field at its Java default; the Parcel constructor is the other way this class
     * builds an instance.
     */
    public DataBean() {

    }

    public String getUser_answer_string() {
        return user_answer_string;
    }

    public void setUser_answer_string(String user_answer_string) {
        this.user_answer_string = user_answer_string;
    }

    public String getAnswer_imgs_string() {
        return answer_imgs_string;
    }

    public void setAnswer_imgs_string(String answer_imgs_string) {
        this.answer_imgs_string = answer_imgs_string;
    }

    /**
     * Returns the stored int flag unchanged, despite the boolean-style name.
     */
    public int isCommitted() {
        return isCommitted;
    }

    public void setCommitted(int committed) {
        isCommitted = committed;
    }

    /**
     * Backed by the field sa.
     */
    public int isHasConfirmed() {
        return sa;
    }

    public void setHasConfirmed(int hasConfirmed) {
        sa = hasConfirmed;
    }

    public List<String> getAnswer_text() {
        return answer_text;
    }

    public void setAnswer_text(List<String> answer_text) {
        this.answer_text = answer_text;
    }

    public int getIsRight() {
        return is_right;
    }

    public void setIsRight(int isRight) {
        this.is_right = isRight;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }



    public String getAnalyze_video_id() {
        return analyze_video_id;
    }

    public void setAnalyze_video_id(String analyze_video_id) {
        this.analyze_video_id = analyze_video_id;
    }

    public List<String> getAnswer_imgs_uni() {
        return answer_imgs_uni;
    }

    public void setAnswer_imgs_uni(List<String> answer_imgs_uni) {
        this.answer_imgs_uni = answer_imgs_uni;
    }

    public int getFill_num() {
        return fill_num;
    }

    public void setFill_num(int fill_num) {
        this.fill_num = fill_num;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getTrain_id() {
        return train_id;
    }

    public void setTrain_id(String train_id) {
        this.train_id = train_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getAnswer_type() {
        return answer_type;
    }

    public void setAnswer_type(int answer_type) {
        this.answer_type = answer_type;
    }

    public String getAnalyze() {
        return analyze;

    }

    public void setAnalyze(String analyze) {
        this.analyze = analyze;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<String> getAnswer_imgs() {
        return answer_imgs;
    }

    public void setAnswer_imgs(List<String> answer_imgs) {
        this.answer_imgs = answer_imgs;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public String getShow_type_name() {
        return show_type_name;
    }

    public void setShow_type_name(String show_type_name) {
        this.show_type_name = show_type_name;
    }

    public String getNew_parent_id() {
        return new_parent_id;
    }

    public void setNew_parent_id(String new_parent_id) {
        this.new_parent_id = new_parent_id;
    }

    public String getMaterial_text() {
        return material_text;
    }

    public void setMaterial_text(String material_text) {
        this.material_text = material_text;
    }

    public String getSort_son() {
        return sort_son;
    }

    public void setSort_son(String sort_son) {
        this.sort_son = sort_son;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTotal_question() {
        return total_question;
    }

    public void setTotal_question(int total_question) {
        this.total_question = total_question;
    }

    public int getCurrent_pos() {
        return current_pos;
    }

    public void setCurrent_pos(int current_pos) {
        this.current_pos = current_pos;
    }

    public String getId() {
        return id;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    public List<String> getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(List<String> user_answer) {
        this.user_answer = user_answer;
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

    public int getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }

    public int getDifficulty_id() {
        return difficulty_id;
    }

    public void setDifficulty_id(int difficulty_id) {
        this.difficulty_id = difficulty_id;
    }

    public List<String> getOption() {
        return option;
    }

    public void setOption(List<String> option) {
        this.option = option;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getBlankShow() {
        return blankShow;
    }

    public void setBlankShow(String blankShow) {
        this.blankShow = blankShow;
    }

    /**
     * Android finds this public static CREATOR to rebuild beans from a Parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
        @Override
        public DataBean[] newArray(int size) {
            return new DataBean[size];
        }

        @Override
        public DataBean createFromParcel(Parcel source) {
            // The Parcel constructor consumes every value written by writeToParcel.
            DataBean bean = new DataBean(source);

            return bean;
        }
    };

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(question_id);//题目id
        dest.writeString(question_title);//题目标题
        dest.writeInt(question_type);
        dest.writeString(score);
        dest.writeInt(difficulty_id);//难度
        dest.writeInt(fill_num);

        // writeStringList pairs with createStringArrayList on the reading side. A null list
        // is written as a null marker and read back as null.
        dest.writeStringList(option);

        dest.writeInt(answer_type);
        dest.writeInt(number);

        // index, sa, isCommitted and is_right go out as ints in this order, and the constructor
        // reads them back in the same order.
        dest.writeInt(index);

        dest.writeInt(sa);
        dest.writeInt(isCommitted);
        dest.writeInt(is_right);

        dest.writeString(analyze);
        dest.writeString(user_answer_string);
        dest.writeString(answer_imgs_string);
        dest.writeString(add_time);

        dest.writeString(collect);
        dest.writeString(train_id);
        dest.writeString(source);
        dest.writeString(blankShow);

        // The four lists are written in the order answer, user_answer, answer_imgs_uni,
        // answer_text, and createStringArrayList reads them back in that order.
        dest.writeStringList(answer);
        dest.writeStringList(user_answer);
        dest.writeStringList(answer_imgs_uni);
        dest.writeStringList(answer_text);

        // Written last, so it must also be the last read in the constructor.
        dest.writeString(analyze_video_id);

    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. Fields that
     * writeToParcel skips keep their defaults: id and userId stay null, and exam_id and
     * current_pos stay 0.
     */
    protected DataBean(Parcel in) {
        question_id = in.readInt();
        question_title = in.readString();
        question_type = in.readInt();
        score = in.readString();
        difficulty_id = in.readInt();
        fill_num = in.readInt();
        option = in.createStringArrayList();
        answer_type = in.readInt();
        number = in.readInt();
        index = in.readInt();
        sa = in.readInt();
        isCommitted = in.readInt();
        is_right = in.readInt();
        analyze = in.readString();
        user_answer_string = in.readString();
        answer_imgs_string = in.readString();
        add_time = in.readString();
        collect = in.readString();
        train_id = in.readString();
        source = in.readString();
        blankShow = in.readString();
        answer = in.createStringArrayList();
        user_answer = in.createStringArrayList();
        answer_imgs_uni = in.createStringArrayList();
        answer_text = in.createStringArrayList();
        analyze_video_id = in.readString();
    }
}
