/*
 * Holds one shared, lazily created list of AnswerBean entries for the whole process. Only
 * getInstance is synchronized; the list methods are not, and getAnswers returns the live list, so
 * callers' changes go straight into the shared state.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import java.util.ArrayList;

public class SingleChoiceList {

  private static SingleChoiceList instance = null;

  ArrayList<AnswerBean> answers = new ArrayList<>();

  private SingleChoiceList() {}

  public synchronized static SingleChoiceList getInstance() {
    if (instance == null) {
      instance = new SingleChoiceList();
    }
    return instance;
  }


  public void addAnswer(AnswerBean bean) {
    answers.add(bean);
  }

  public ArrayList<AnswerBean> getAnswers() {
    return answers;
  }

  /**
   * Throws IndexOutOfBoundsException when index is outside the list, as setAnswerAt does.
   */
  public void removeAnswer(int index) {
    answers.remove(index);
  }

  public void clearAnswers() {
    if (answers != null) {
      answers.clear();
    }
  }


  public void setAnswerAt(int index,AnswerBean answer) {
    answers.set(index, answer);
  }
}
