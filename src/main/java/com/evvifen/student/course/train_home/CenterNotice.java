/*
 * Model of the center-notice reply. CenterNoticeBusiness fills it with Gson straight from the
 * response JSON, so each field name is the JSON key it is read from. It holds several boolean
 * flags plus an optional nested Train with an int id and a name. @Keep stops shrinking from
 * renaming these fields, which would break that name matching.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

@Keep
public class CenterNotice {

    private boolean checkFlag;
    private boolean userMessage;
    /**
     * Gson matches on the field name, so this is filled from the key isSpecail, while the
     * accessors drop the is prefix.
     */
    private boolean isSpecail;
    private boolean isDoExercises;
    private Train train;
    private boolean wejobData;

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public boolean isUserMessage() {
        return userMessage;
    }

    public void setUserMessage(boolean userMessage) {
        this.userMessage = userMessage;
    }

    public boolean isSpecail() {
        return isSpecail;
    }

    public void setSpecail(boolean specail) {
        isSpecail = specail;
    }

    public boolean isDoExercises() {
        return isDoExercises;
    }

    public void setDoExercises(boolean doExercises) {
        isDoExercises = doExercises;
    }

    public Train getTrain() {
        return train;
    }

    public void setTrain(Train train) {
        this.train = train;
    }

    public boolean isWejobData() {
        return wejobData;
    }

    public void setWejobData(boolean wejobData) {
        this.wejobData = wejobData;
    }
    @Keep
    public static class Train {
        private int trainId;
        private String name;

        public int getTrainId() {
            return trainId;
        }

        public void setTrainId(int trainId) {
            this.trainId = trainId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
