/*
 * Serializable holder for two filter lists, choice and hard, whose entries have the same shape: a
 * filter_id and a name. The nested classes implement Serializable too, which the whole object
 * needs to serialize without a NotSerializableException. @Keep keeps the names intact under code
 * shrinking.
 */
package com.evvifen.student.course.course_list;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class NavigationChooseBean implements Serializable {

  /**
   * Either list stays null until set, and the getters return the stored list itself, so a change
   * made through one reference is seen by every holder of this bean.
   */
  private List<Choice> choice;
  private List<Hard> hard;

  public List<Choice> getChoice() {
    return choice;
  }

  public List<Hard> getHard() {
    return hard;
  }

  public void setChoice(List<Choice> choice) {
    this.choice = choice;
  }

  public void setHard(List<Hard> hard) {
    this.hard = hard;
  }

  /**
   * Choice and Hard have identical fields but are distinct types, so a list of one cannot be
   * assigned to a field of the other.
   */
  @Keep
  public static class Choice implements Serializable {

    private String filter_id;
    private String name;

    public String getFilter_id() {
      return filter_id;
    }

    public String getName() {
      return name;
    }

    public void setFilter_id(String filter_id) {
      this.filter_id = filter_id;
    }

    public void setName(String name) {
      this.name = name;
    }
  }

  @Keep
  public static class Hard implements Serializable {

    private String filter_id;
    private String name;

    public String getFilter_id() {
      return filter_id;
    }

    public String getName() {
      return name;
    }

    public void setFilter_id(String filter_id) {
      this.filter_id = filter_id;
    }

    public void setName(String name) {
      this.name = name;
    }
  }
}
