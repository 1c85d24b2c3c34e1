/*
 * Holds one page of the user's feedback list together with its row and page counts. Each
 * DataEntity row pairs the submit time and the user's text with the staff reply. Only getters
 * exist, and @Keep keeps the field names through shrinking.
 */
package com.evvifen.student.personal.feedback;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Result of user/feedbackList: count is the rows on this page, total the page count.
 */
@Keep
public class FeedBack {
    private int count;
    /**
     * Because this is the page count, a caller can compare the page it has loaded against it to
     * tell whether more pages remain.
     */
    private int total;
    private List<DataEntity> data;

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One feedback with the staff reply (empty when not answered yet).
     */
    @Keep
    public static class DataEntity {
        private String tickTime;
        private String content;
        private String reply;

        public String getTickTime() {
            return tickTime;
        }

        public String getContent() {
            return content;
        }

        public String getReply() {
            return reply;
        }
    }
}
