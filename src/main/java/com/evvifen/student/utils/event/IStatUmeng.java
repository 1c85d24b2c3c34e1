/*
 * Defines two string constants, EXPOSURE and CLICK, inside the nested interface COMMON.
 */
package com.evvifen.student.utils.event;

public interface IStatUmeng {

    public interface COMMON{
        public static final String EXPOSURE = "STUDY_STATICS_EXPOSURE";
        public static final String CLICK = "STUDY_STATICS_CLICK";
    }
}
