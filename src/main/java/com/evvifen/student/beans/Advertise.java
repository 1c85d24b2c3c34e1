/*
 * Serializable advert record with an id, a title, an image address and a nested AdvertiseURL that
 * describes where the advert leads.
 */
package com.evvifen.student.beans;

import java.io.Serializable;

public class Advertise implements Serializable {

  private static final long serialVersionUID = 1L;

  private String id;

  private String title;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  private String img_url;

  /**
   * Returns the same field as getImg_url, under a second name.
   */
  public String getImageUrl() {
    return img_url;
  }

  public String getImg_url() {
    return img_url;
  }

  public void setImg_url(String imgUrl) {
    img_url = imgUrl;

  }

  public AdvertiseURL getUrl() {
    return url;
  }

  public void setUrl(AdvertiseURL url) {
    this.url = url;
  }

  /**
   * Leaves every field null.
   */
  public Advertise() {

  }

  public Advertise(String id, String title, String img_url) {
    this.id = id;
    this.title = title;
    this.img_url = img_url;
  }

  private AdvertiseURL url;

  /**
   * A non-static inner class, so each instance belongs to an enclosing Advertise, and Java
   * serialization of an AdvertiseURL also writes that Advertise.
   */
  public class AdvertiseURL implements Serializable {

    private int href_type;

    private int class_one;

    private String class_two;

    private int course_id;

    private String link;

    private String orig_type;

    private String class_one_title;

    public int getHref_type() {
      return href_type;
    }

    public void setHref_type(int href_type) {
      this.href_type = href_type;
    }

    public int getClass_one() {
      return class_one;
    }

    public void setClass_one(int class_one) {
      this.class_one = class_one;
    }

    public String getClass_two() {
      return class_two;
    }

    public void setClass_two(String class_two) {
      this.class_two = class_two;
    }

    public int getCourse_id() {
      return course_id;
    }

    public void setCourse_id(int course_id) {
      this.course_id = course_id;
    }

    public String getLink() {
      return link;
    }

    public void setLink(String link) {
      this.link = link;
    }

    public String getClass_one_title() {
      return class_one_title;
    }

    public void setClass_one_title(String class_one_title) {
      this.class_one_title = class_one_title;
    }

    public String getOrig_type() {
      return orig_type;
    }

    public void setOrig_type(String orig_type) {
      this.orig_type = orig_type;
    }

    @Override
    public String toString() {
      // orig_type is not included in this text.
      return "AdvertiseURL [href_type=" + href_type + ", class_one_title="
          + class_one_title + ", class_one=" + class_one + ", class_two="
          + class_two + ", course_id=" + course_id + ", link=" + link + "]";
    }

  }
}
