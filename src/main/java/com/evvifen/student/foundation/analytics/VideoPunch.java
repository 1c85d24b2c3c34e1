/*
 * Holds the reply to a punch-card request, which is only the tips to show the user. The nested
 * Tips class holds a title, a description and a link. Any of them may be absent, so callers check
 * for null or empty values before showing them.
 */
package com.evvifen.student.foundation.analytics;

/**
 * Result of a study punch card: the tips the server returns to show.
 */
public class VideoPunch {

    /**
     * Null when the reply carries no tips.
     */
    private Tips tips;

    public Tips getTips() {
        return tips;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }

    /**
     * A message for the user after the punch card: title, optional description and link.
     */
    public static class Tips {
        private String title;
        private String desc;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /** Page the tip links to; may be empty. */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
