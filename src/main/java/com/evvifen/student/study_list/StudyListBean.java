/*
 * Data holder for today's list reply, plus one derived value: getCompletionStats counts finished
 * rows to give a percentage and a done/total label. UsersBean and DataBean are nested holders,
 * read only through getters.
 */
package com.evvifen.student.study_list;

import android.util.Pair;

import java.util.List;

/**
 * Today's study list (learn-list/today). finished is true when a list for today exists. Each row
 * keeps the server's field names: time is the row kind ("1" video, "2" homework, "3" live),
 * status the course/homework id, type the chapter id, date the title, name the course's origType,
 * url the tip line, finished whether it is done.
 */
public class StudyListBean {
    /**
     * A flag for the whole list, separate from each row's own finished flag.
     */
    private boolean finished;
    private UsersBean users;
    private List<DataBean> data;

    public boolean isFinished() {
        return finished;
    }

    public UsersBean getUsers() {
        return users;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * first: percent of rows done (0-100), second: "done/total".
     */
    public Pair<Integer, String> getCompletionStats() {
        // Null data and an empty list both give a total of 0.
        int total = data == null ? 0 : data.size();
        int done = 0;
        if (data != null) {
            for (DataBean item : data) {
                if (item.isFinished()) {
                    done++;
                }
            }
        }
        // Integer division truncates: 3 of 8 done gives 300 / 8 = 37 and "3/8". A total of 0 gives
        // 0 and "0/0" rather than dividing by zero.
        int percent = total == 0 ? 0 : done * 100 / total;
        return new Pair<>(percent, done + "/" + total);
    }

    /**
     * Other learners on the same plan: up to four avatars and how many they are.
     */
    public static class UsersBean {
        private List<String> avatars;
        private String count;

        public List<String> getAvatars() {
            return avatars;
        }

        public String getCount() {
            return count;
        }
    }

    public static class DataBean {
        private String time;
        /**
         * status is an int id, while type, the chapter id, is a string.
         */
        private int status;
        private String type;
        private String date;
        private String name;
        private String url;
        /**
         * The flag that getCompletionStats counts.
         */
        private boolean finished;

        public String getTime() {
            return time;
        }

        public int getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getDate() {
            return date;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public boolean isFinished() {
            return finished;
        }
    }
}
