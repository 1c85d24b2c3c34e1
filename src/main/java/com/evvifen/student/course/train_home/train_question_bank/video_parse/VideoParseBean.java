/*
 * Holds one video's playable URL and its duration as read from the server reply, and is cached by
 * VideoParserManager under the video ID.
 */
package com.evvifen.student.course.train_home.train_question_bank.video_parse;

import java.io.Serializable;

public class VideoParseBean implements Serializable {

   private String url;

   private int duration;

   public String getUrl() {

      return url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public int getDuration() {
      return duration;
   }

   public void setDuration(int duration) {
      this.duration = duration;
   }
}
