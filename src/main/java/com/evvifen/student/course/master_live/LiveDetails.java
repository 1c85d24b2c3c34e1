/*
 * Holds the parsed details of one live session, as Gson fills it from the response handled by
 * LiveBusiness.getLiveDetails. Every scalar value is kept as a String, including times and counts.
 * A nested MoreInfoEntity carries descriptive text, and a list of LecturerInfoEntity entries
 * describes the lecturers. Gson matches JSON keys to field names, so the fields use the server's
 * snake_case keys, and @Keep stops shrinking from renaming them.
 */
package com.evvifen.student.course.master_live;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LiveDetails {

   private String course_id;
   private String id;
   private String title;
   private String desc;
   private String start_time;
   private String end_time;
   private String url;
   /**
    * Left null by Gson when the response has no more_info key.
    */
   private MoreInfoEntity more_info;
   private String image_community;
   private String image_square;
   private String image_rectangle;
   /**
    * times, apply_num, countdown_time and chat_count are held as strings, so any arithmetic on
    * them needs parsing by the caller.
    */
   private String times;
   private String apply_num;
   private String countdown_time;
   private String lesson_id;
   /**
    * is_apply and button_type keep the server's raw string values; this class does not convert
    * them to a boolean or an enum.
    */
   private String is_apply;
   private String button_type;
   /**
    * Gson reads the element type from this field's generic declaration and builds one
    * LecturerInfoEntity for each array element.
    */
   private List<LecturerInfoEntity> lecturer_info;
   private String lesson_url;
   private String chat_count;

   /**
    * By default Gson sets fields directly through reflection and does not call these setters; they
    * serve code that builds or edits an instance by hand.
    */
   public void setCourse_id(String course_id) {
      this.course_id = course_id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setDesc(String desc) {
      this.desc = desc;
   }

   public void setStart_time(String start_time) {
      this.start_time = start_time;
   }

   public void setEnd_time(String end_time) {
      this.end_time = end_time;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public void setMore_info(MoreInfoEntity more_info) {
      this.more_info = more_info;
   }

   public void setImage_community(String image_community) {
      this.image_community = image_community;
   }

   public void setImage_square(String image_square) {
      this.image_square = image_square;
   }

   public void setImage_rectangle(String image_rectangle) {
      this.image_rectangle = image_rectangle;
   }

   public void setTimes(String times) {
      this.times = times;
   }

   public void setApply_num(String apply_num) {
      this.apply_num = apply_num;
   }

   public void setCountdown_time(String countdown_time) {
      this.countdown_time = countdown_time;
   }

   public void setLesson_id(String lesson_id) {
      this.lesson_id = lesson_id;
   }

   public void setIs_apply(String is_apply) {
      this.is_apply = is_apply;
   }

   public void setButton_type(String button_type) {
      this.button_type = button_type;
   }

   public void setLecturer_info(List<LecturerInfoEntity> lecturer_info) {
      this.lecturer_info = lecturer_info;
   }

   public void setLesson_url(String lesson_url) {
      this.lesson_url = lesson_url;
   }

   public void setChat_count(String chat_count) {
      this.chat_count = chat_count;
   }

   /**
    * Getters return the stored references as they are, so a caller that changes the returned
    * lecturer list changes it here too.
    */
   public String getCourse_id() {
      return course_id;
   }

   public String getId() {
      return id;
   }

   public String getTitle() {
      return title;
   }

   public String getDesc() {
      return desc;
   }

   public String getStart_time() {
      return start_time;
   }

   public String getEnd_time() {
      return end_time;
   }

   public String getUrl() {
      return url;
   }

   public MoreInfoEntity getMore_info() {
      return more_info;
   }

   public String getImage_community() {
      return image_community;
   }

   public String getImage_square() {
      return image_square;
   }

   public String getImage_rectangle() {
      return image_rectangle;
   }

   public String getTimes() {
      return times;
   }

   public String getApply_num() {
      return apply_num;
   }

   public String getCountdown_time() {
      return countdown_time;
   }

   public String getLesson_id() {
      return lesson_id;
   }

   public String getIs_apply() {
      return is_apply;
   }

   public String getButton_type() {
      return button_type;
   }

   public List<LecturerInfoEntity> getLecturer_info() {
      return lecturer_info;
   }

   public String getLesson_url() {
      return lesson_url;
   }

   public String getChat_count() {
      return chat_count;
   }

   @Keep
   public static class MoreInfoEntity {

      private String for_who;
      private String introduction;
      private String outline;

      public void setFor_who(String for_who) {
         this.for_who = for_who;
      }

      public void setIntroduction(String introduction) {
         this.introduction = introduction;
      }

      public void setOutline(String outline) {
         this.outline = outline;
      }

      public String getFor_who() {
         return for_who;
      }

      public String getIntroduction() {
         return introduction;
      }

      public String getOutline() {
         return outline;
      }
   }

   /**
    * One entry of lecturer_info, again with every value stored as a String.
    */
   @Keep
   public static class LecturerInfoEntity {

      private String user_id;
      private String avatar;
      private String name;
      /**
       * is_main is the raw server string; nothing here turns it into a boolean.
       */
      private String is_main;
      private String honor_name;
      private String desc;
      private String lecturer_url;
      /**
       * Nothing in LiveBusiness writes this field after parsing; follow and unfollow only report
       * the server's msg.
       */
      private String is_follow;

      public void setUser_id(String user_id) {
         this.user_id = user_id;
      }

      public void setAvatar(String avatar) {
         this.avatar = avatar;
      }

      public void setName(String name) {
         this.name = name;
      }

      public void setIs_main(String is_main) {
         this.is_main = is_main;
      }

      public void setHonor_name(String honor_name) {
         this.honor_name = honor_name;
      }

      public void setDesc(String desc) {
         this.desc = desc;
      }

      public String getUser_id() {
         return user_id;
      }

      public String getAvatar() {
         return avatar;
      }

      public String getName() {
         return name;
      }

      public String getIs_main() {
         return is_main;
      }

      public String getHonor_name() {
         return honor_name;
      }

      public String getDesc() {
         return desc;
      }

      public String getLecturer_url() {
         return lecturer_url;
      }

      /**
       * The accessors for lecturer_url and is_follow sit after the others but work the same way.
       */
      public void setLecturer_url(String lecturer_url) {
         this.lecturer_url = lecturer_url;
      }

      public String getIs_follow() {
         return is_follow;
      }

      public void setIs_follow(String is_follow) {
         this.is_follow = is_follow;
      }
   }
}
