/*
 * Holds one training module's id and number as text. Both fields are filled by setters or
 * name-based mapping; @Keep keeps them from being renamed.
 */
package com.evvifen.student.download.download_choice;

import androidx.annotation.Keep;

/**
 * One module of a training course (key "modules" of the lesson reply). A moduleId of "-1"
 * marks the live-course tab; moduleNumber must be numeric text.
 */
@Keep
public class TrainModule {
    private String moduleId;
    /**
     * Kept as text, so callers must parse it before using it as a number.
     */
    private String moduleNumber;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleNumber() {
        return moduleNumber;
    }

    public void setModuleNumber(String moduleNumber) {
        this.moduleNumber = moduleNumber;
    }
}
