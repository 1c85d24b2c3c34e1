/*
 * Data model for the follow-notice response, filled by Gson from the server's JSON. It holds a
 * list of training templates and one transfer-user entry, each a nested static class with plain
 * accessors. @Keep preserves the classes and field names through code shrinking, which Gson relies
 * on because it maps JSON keys to field names by reflection. Serializable lets the objects go
 * through Java serialization.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class NoticeFollowBean implements Serializable {

    private List<TrainTempList> trainTempList;
    private TransferUser transferUser;

    public List<TrainTempList> getTrainTempList() {
        return trainTempList;
    }


    public TransferUser getTransferUser() {
        return transferUser;
    }

    public void setTrainTempList(List<TrainTempList> trainTempList) {
        this.trainTempList = trainTempList;
    }

    public void setTransferUser(TransferUser transferUser) {
        this.transferUser = transferUser;
    }

    @Keep
    public static class TransferUser implements Serializable {

        /**
         * The JSON key is train_temp_key while the accessors are getKey and setKey; renaming the
         * field breaks parsing even though the accessors still compile.
         */
        private String train_temp_key;
        /**
         * Stays false when the JSON has no isShow key, since Gson leaves absent primitive fields
         * at their default.
         */
        private boolean isShow;
        private String title;

        public String getKey() {
            return train_temp_key;
        }

        public boolean getShow() {
            return isShow;
        }

        public String getTitle() {
            return title;
        }

        public void setKey(String key) {
            this.train_temp_key = key;
        }

        public void setShow(Boolean show) {
            isShow = show;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
    @Keep
    public static class TrainTempList implements Serializable {

        private String temp_id;
        private String title;
        private String temp_url;
        private String tid;
        private String train_temp_key;
        /**
         * Mapped from is_read; false when that key is absent.
         */
        private boolean is_read;

        public boolean getIs_read() {
            return is_read;
        }

        public String getKey() {
            return train_temp_key;
        }

        public String getTemp_id() {
            return temp_id;
        }

        public String getTemp_url() {
            return temp_url;
        }

        public String getTid() {
            return tid;
        }

        public String getTitle() {
            return title;
        }

        public void setIs_read(boolean is_read) {
            this.is_read = is_read;
        }

        public void setKey(String key) {
            this.train_temp_key = key;
        }

        public void setTemp_id(String temp_id) {
            this.temp_id = temp_id;
        }

        public void setTemp_url(String temp_url) {
            this.temp_url = temp_url;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
