/*
 * Holds the credit page's base data: an int credit value, an overdue tip, a banner image with its
 * URL, a list of rule title and body pairs, and sign-in state with a per-day calendar. The nested
 * classes are inner rather than static, so each Rules, Sign, Banner or CalendarList instance needs
 * an enclosing object. Java serialization writes that enclosing object along with it.
 * CreditContract.View.onCreditLoaded receives this type.
 */
package com.evvifen.student.personal.credit;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CreditBaseBean implements Serializable {
    private Banner banner;
    private List<Rules> rules;
    private Sign sign;

    private String overdueTips;
    /**
     * Primitive, so it reads 0 rather than null when never set.
     */
    private int credit;

    public Banner getBanner() {
        return banner;
    }

    public int getCredit() {
        return credit;
    }

    public String getOverdueTips() {
        return overdueTips;
    }

    /**
     * Returns the stored list itself, which is null when rules were never set.
     */
    public List<Rules> getRules() {
        return rules;
    }

    public Sign getSign() {
        return sign;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setOverdueTips(String overdueTips) {
        this.overdueTips = overdueTips;
    }

    public void setRules(List<Rules> rules) {
        this.rules = rules;
    }

    public void setSign(Sign sign) {
        this.sign = sign;
    }


    /**
     * As an inner class, a Rules instance can only be created from an outer object, e.g. base.new
     * Rules().
     */
    @Keep
    public class Rules implements Serializable {
        private String body;
        private String title;

        public String getBody() {
            return body;
        }

        public String getTitle() {
            return title;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setTitle(String title) {
            this.title = title;
        }


    }

    @Keep
    public class Sign implements Serializable {

        /**
         * getCalendarList returns this list directly, null if never set.
         */
        private List<CalendarList> calendarList;

        public List<CalendarList> getCalendarList() {
            return calendarList;
        }

        /**
         * continuousDays defaults to 0 and todayIsSign to false when never set.
         */
        private int continuousDays;
        private String continuousTips;
        private boolean todayIsSign;

        public int getContinuousDays() {
            return continuousDays;
        }

        public String getContinuousTips() {
            return continuousTips;
        }

        public boolean getTodayIsSign() {
            return todayIsSign;
        }

        public void setCalendarList(List<CalendarList> calendarList) {
            this.calendarList = calendarList;
        }

        public void setContinuousDays(int continuousDays) {
            this.continuousDays = continuousDays;
        }

        public void setContinuousTips(String continuousTips) {
            this.continuousTips = continuousTips;
        }

        public void setTodayIsSign(boolean todayIsSign) {
            this.todayIsSign = todayIsSign;
        }


        /**
         * Inner class of the inner class Sign, so each entry references its Sign, which in turn
         * references its CreditBaseBean. date stays a string and type an int, and nothing here
         * parses or checks them.
         */
        @Keep
        public class CalendarList implements Serializable {
            private int credit;
            private String date;
            private int type;

            public int getCredit() {
                return credit;
            }

            public String getDate() {
                return date;
            }

            public int getType() {
                return type;
            }

            public void setCredit(int credit) {
                this.credit = credit;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }

    /**
     * The image and target URL are stored as plain strings with no checks.
     */
    @Keep
    public class Banner implements Serializable {
        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
