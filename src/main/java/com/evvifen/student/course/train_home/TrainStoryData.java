/*
 * Holds one preparation story as plain text fields: title, body, author, time, read and like
 * counts, and the story link. @Keep stops shrinking from renaming them, so a name-based mapper can
 * still match them. The getters return the stored values unchanged, and none of them parses or
 * checks anything.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

/**
 * One preparation story (story/list, and the "story" value of train/module-stage-list).
 */
@Keep
public class TrainStoryData {
    private String title;
    private String content;
    private String publish_author;
    private String time;
    /**
     * The read count is kept as text, not as a number, so any sum or comparison needs a parse
     * first.
     */
    private String readNum;
    /**
     * The like count is text for the same reason.
     */
    private String likeNum;
    private String story_url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPublish_author() {
        return publish_author;
    }

    public String getTime() {
        return time;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getStory_url() {
        return story_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPublish_author(String publish_author) {
        this.publish_author = publish_author;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setStory_url(String story_url) {
        this.story_url = story_url;
    }
}
