/*
 * A holder for the review-list reply. Each ComentList entry is one review (author, avatar, text,
 * time and score) carrying its own nested list of Reply entries. Every class carries @Keep so code
 * shrinking leaves the field names alone, because a reflection-based parser matches them to the
 * reply's keys. Renaming any field, even to correct its spelling, therefore stops that value from
 * being filled.
 */
package com.evvifen.student.course.detail.revision;

import androidx.annotation.Keep;
import java.util.List;

/**
 * Reply of course-v2/essence-appraise-list: the selected reviews shown on the course intro.
 */
@Keep
public class GoodCommentBean {
    /**
     * Null when the reply had no such list, so callers must check it before iterating.
     */
    private List<ComentList> comentList;

    public List<ComentList> getComentList() {
        return comentList;
    }

    public void setComentList(List<ComentList> comentList) {
        this.comentList = comentList;
    }

    @Keep
    public static class ComentList {
        private String avatar;
        private String userName;
        private String content;
        /**
         * time and score are kept as text as received, so parse them before sorting or comparing.
         */
        private String time;
        private String score;
        /**
         * Replies nest one level only, since Reply has no list of its own; this field is null when
         * a review has none.
         */
        private List<Reply> reply;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public List<Reply> getReply() {
            return reply;
        }

        public void setReply(List<Reply> reply) {
            this.reply = reply;
        }

        /**
         * Static, so a parser can create each reply without an enclosing review instance.
         */
        @Keep
        public static class Reply {
            /**
             * A reply carries only a name, text and time, with no avatar or score.
             */
            private String userName;
            private String content;
            private String time;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
