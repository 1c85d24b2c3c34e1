/*
 * Holds whether to show the class notice pop-up, the notice template and the transfer user key.
 * Fields keep the reply's key names, and @Keep preserves them for parsing.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

/**
 * Reply of train/is-temp-pop: the class notice pop-up (showClassNotice 1 shows it), its template,
 * and the transfer user key used for the red dot.
 */
@Keep
public class RuankaoPopBean {
    private int showClassNotice;
    private String transfer_user_key;
    /**
     * An object, not a list despite its name: one template with its id, title and URL.
     */
    private TrainTempList trainTempList;

    public int getShowClassNotice() {
        return showClassNotice;
    }

    public String getTransfer_user_key() {
        return transfer_user_key;
    }

    public TrainTempList getTrainTempList() {
        return trainTempList;
    }

    public void setShowClassNotice(int showClassNotice) {
        this.showClassNotice = showClassNotice;
    }

    public void setTransfer_user_key(String transfer_user_key) {
        this.transfer_user_key = transfer_user_key;
    }

    public void setTrainTempList(TrainTempList trainTempList) {
        this.trainTempList = trainTempList;
    }

    /**
     * The notice template: temp_id identifies it, title labels it, and temp_url is its address.
     */
    @Keep
    public static class TrainTempList {
        private String temp_id;
        private String title;
        private String temp_url;

        public String getTemp_id() {
            return temp_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTemp_url() {
            return temp_url;
        }

        public void setTemp_id(String temp_id) {
            this.temp_id = temp_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTemp_url(String temp_url) {
            this.temp_url = temp_url;
        }
    }
}
