/*
 * Keyword entry with a url and an is_red int; @Keep keeps its field and method names intact under
 * code shrinking.
 */
package com.evvifen.student.course.course_list;

import androidx.annotation.Keep;

@Keep
public class NavigationKeywordBean {

  private String keyword;
  private String url;
  /**
   * An int, so it reads 0 when never set.
   */
  private int is_red;

  public int getIs_red() {
    return is_red;
  }

  public String getKeyword() {
    return keyword;
  }

  public String getUrl() {
    return url;
  }

  public void setIs_red(int is_red) {
    this.is_red = is_red;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
