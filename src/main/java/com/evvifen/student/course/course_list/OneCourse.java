/*
 * Data holder for one course entry with its own time, price and online fields, plus two nested
 * objects: SmsRemindEntity and CourseMultiInfoEntity. Each setter stores its argument as given,
 * with no checks or conversion, and each getter returns the stored value, so nested objects come
 * back as the same references. Numbers such as price, count_down_time and is_online are kept as
 * strings that callers must parse; only the two timestamps in CourseMultiInfoEntity are longs.
 * @Keep keeps the field and accessor names intact under code shrinking.
 */
package com.evvifen.student.course.course_list;

import androidx.annotation.Keep;

@Keep
public class OneCourse{

  /**
   * gmt_create and gmt_update are strings, unlike created_at and update_at in
   * CourseMultiInfoEntity, which are longs.
   */
  private String gmt_create;
  private String gmt_update;
  private String lec_id;
  private String start_time;
  private String end_time;
  /**
   * course_id also appears in CourseMultiInfoEntity next to course_id_course; nothing here keeps
   * the copies equal.
   */
  private String course_id;
  /**
   * Separate from CourseMultiInfoEntity.price; setting one leaves the other unchanged.
   */
  private String price;
  /**
   * Held as text, so code that counts down from it must parse it and handle null or non-numeric
   * values.
   */
  private String count_down_time;
  /**
   * A string flag, so compare it with equals rather than parsing it.
   */
  private String is_online;
  private String one_seckill_id;
  /**
   * Null until set; callers must check it before reading the remind fields.
   */
  private SmsRemindEntity sms_remind;
  /**
   * Null until set, like sms_remind.
   */
  private CourseMultiInfoEntity course_multi_info;

  public String getGmt_create() {
    return gmt_create;
  }

  public String getGmt_update() {
    return gmt_update;
  }

  public String getLec_id() {
    return lec_id;
  }

  public String getStart_time() {
    return start_time;
  }

  public String getEnd_time() {
    return end_time;
  }

  public String getCourse_id() {
    return course_id;
  }

  public String getPrice() {
    return price;
  }

  public String getCount_down_time() {
    return count_down_time;
  }

  public String getIs_online() {
    return is_online;
  }

  public String getOne_seckill_id() {
    return one_seckill_id;
  }

  /**
   * Returns the stored object, so edits made through it change this course's reminder.
   */
  public SmsRemindEntity getSms_remind() {
    return sms_remind;
  }

  public CourseMultiInfoEntity getCourse_multi_info() {
    return course_multi_info;
  }

  public void setGmt_create(String gmt_create) {
    this.gmt_create = gmt_create;
  }

  public void setGmt_update(String gmt_update) {
    this.gmt_update = gmt_update;
  }

  public void setLec_id(String lec_id) {
    this.lec_id = lec_id;
  }

  public void setStart_time(String start_time) {
    this.start_time = start_time;
  }

  public void setEnd_time(String end_time) {
    this.end_time = end_time;
  }

  public void setCourse_id(String course_id) {
    this.course_id = course_id;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setCount_down_time(String count_down_time) {
    this.count_down_time = count_down_time;
  }

  public void setIs_online(String is_online) {
    this.is_online = is_online;
  }

  public void setOne_seckill_id(String one_seckill_id) {
    this.one_seckill_id = one_seckill_id;
  }

  public void setSms_remind(SmsRemindEntity sms_remind) {
    this.sms_remind = sms_remind;
  }

  public void setCourse_multi_info(CourseMultiInfoEntity course_multi_info) {
    this.course_multi_info = course_multi_info;
  }

  /**
   * Reminder state kept entirely as strings: an id, a status and a message.
   */
  @Keep
  public static class SmsRemindEntity {

    private String remind_id;
    private String remind_status;
    private String remind_msg;

    public String getRemind_id() {
      return remind_id;
    }

    public String getRemind_status() {
      return remind_status;
    }

    public String getRemind_msg() {
      return remind_msg;
    }

    public void setRemind_id(String remind_id) {
      this.remind_id = remind_id;
    }

    public void setRemind_status(String remind_status) {
      this.remind_status = remind_status;
    }

    public void setRemind_msg(String remind_msg) {
      this.remind_msg = remind_msg;
    }
  }

  /**
   * Course details nested in OneCourse; most fields are strings, while created_at and update_at
   * are longs that read 0 when never set.
   */
  @Keep
  public static class CourseMultiInfoEntity {

    private String title;
    private String target;
    private String change_day;
    private String is_vip;
    private String price;
    /**
     * Kept as text next to price; nothing here combines the two.
     */
    private String seckill_discount;
    private String parent_cate_id;
    private String cate_id;
    private String user_id;
    private String course_id;
    private String image_url;
    private String duration;
    private String appraise;
    private String course_id_course;
    /**
     * A count held as text; callers format or parse it themselves.
     */
    private String study_nums;
    /**
     * A long, so it reads 0 when never set and cannot use null to mark a missing value.
     */
    private long created_at;
    private long update_at;
    /**
     * A count held as a string, so parse it before doing arithmetic.
     */
    private String lesson_num;
    private String lec_name;
    private String lec_avatar;

    public String getTitle() {
      return title;
    }

    public String getTarget() {
      return target;
    }

    public String getChange_day() {
      return change_day;
    }

    public String getIs_vip() {
      return is_vip;
    }

    public String getPrice() {
      return price;
    }

    public String getSeckill_discount() {
      return seckill_discount;
    }

    public String getParent_cate_id() {
      return parent_cate_id;
    }

    public String getCate_id() {
      return cate_id;
    }

    public String getUser_id() {
      return user_id;
    }

    public String getCourse_id() {
      return course_id;
    }

    public String getImage_url() {
      return image_url;
    }

    public String getDuration() {
      return duration;
    }

    public String getAppraise() {
      return appraise;
    }

    public String getCourse_id_course() {
      return course_id_course;
    }

    public String getStudy_nums() {
      return study_nums;
    }

    public long getCreated_at() {
      return created_at;
    }

    public long getUpdate_at() {
      return update_at;
    }

    public String getLesson_num() {
      return lesson_num;
    }

    public String getLec_name() {
      return lec_name;
    }

    public String getLec_avatar() {
      return lec_avatar;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public void setTarget(String target) {
      this.target = target;
    }

    public void setChange_day(String change_day) {
      this.change_day = change_day;
    }

    public void setIs_vip(String is_vip) {
      this.is_vip = is_vip;
    }

    public void setPrice(String price) {
      this.price = price;
    }

    public void setSeckill_discount(String seckill_discount) {
      this.seckill_discount = seckill_discount;
    }

    public void setParent_cate_id(String parent_cate_id) {
      this.parent_cate_id = parent_cate_id;
    }

    public void setCate_id(String cate_id) {
      this.cate_id = cate_id;
    }

    public void setUser_id(String user_id) {
      this.user_id = user_id;
    }

    public void setCourse_id(String course_id) {
      this.course_id = course_id;
    }

    public void setImage_url(String image_url) {
      this.image_url = image_url;
    }

    public void setDuration(String duration) {
      this.duration = duration;
    }

    public void setAppraise(String appraise) {
      this.appraise = appraise;
    }

    public void setCourse_id_course(String course_id_course) {
      this.course_id_course = course_id_course;
    }

    public void setStudy_nums(String study_nums) {
      this.study_nums = study_nums;
    }

    public void setCreated_at(long created_at) {
      this.created_at = created_at;
    }

    public void setUpdate_at(long update_at) {
      this.update_at = update_at;
    }

    public void setLesson_num(String lesson_num) {
      this.lesson_num = lesson_num;
    }

    public void setLec_name(String lec_name) {
      this.lec_name = lec_name;
    }

    public void setLec_avatar(String lec_avatar) {
      this.lec_avatar = lec_avatar;
    }
  }
}
