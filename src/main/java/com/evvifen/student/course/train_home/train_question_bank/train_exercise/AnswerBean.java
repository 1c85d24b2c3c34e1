/*
 * Holds one answer as a question id, a choice string, a type and a fill count, with equality over
 * all four fields so beans can be matched in hashed collections. The two constructors fill
 * different subsets: one sets the fill count and leaves the choice null, the other sets the choice
 * and leaves the fill count at 0.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.Objects;

// 答案实体类
@Keep
public class AnswerBean implements Comparable {
    private int fill_Num;//填空题的空数

    private int Question_id;
    private String Choice;
    private int type;

    public AnswerBean() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AnswerBean)) return false;
        AnswerBean that = (AnswerBean) o;
        // Choice is compared with Objects.equals, so two beans whose choice is null still match;
        // every other field must be equal too.
        return Question_id == that.Question_id &&
                Objects.equals(Choice, that.Choice) &&
                type == that.type &&
                fill_Num == that.fill_Num;
    }

    @Override
    public int hashCode() {
        // Multiplies the fields, so any zero factor makes the hash 0: id 3, type 2, fill_Num 0
        // gives 0. Equal beans still hash alike because equality needs the same four values.
        return Question_id*Objects.hashCode(Choice)*type*fill_Num;
    }

    public String getChoice() {
        return Choice;
    }

    public int getFill_Num() {
        return fill_Num;
    }

    public int getQuestion_id() {
        return Question_id;
    }

    public int getType() {
        return type;
    }

    public void setChoice(String choice) {
        Choice = choice;
    }

    public void setFill_Num(int fill_Num) {
        this.fill_Num = fill_Num;
    }

    public void setQuestion_id(int question_id) {
        Question_id = question_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AnswerBean{" +
                "Question_id=" + Question_id +
                ", Choice='" + Choice + '\'' +
                ", type=" + type +
                ", fill_Num=" + fill_Num +
                '}';
    }

    public AnswerBean(int question_id, int type, int fill_Num) {
        this.Question_id = question_id;
        this.fill_Num = fill_Num;
        this.type = type;

    }
    public AnswerBean(int question_id, String Choice,int type) {
        this.Question_id = question_id;
        this.Choice = Choice;
        this.type = type;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return 0;
    }
}
