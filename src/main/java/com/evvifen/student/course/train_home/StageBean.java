/*
 * Describes one stage of a training camp: its name, its description and its modules. Each module
 * is a nested Course carrying its ids, display texts, position, state and type. The older train
 * detail presenter reads the same "course" arrays as TrainDetailCourse rows, so both types depend
 * on the same keys. @Keep keeps member names matching those keys.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One stage of the "moduleList" array of train/module-stage-list, with its courses (modules).
 */
@Keep
public class StageBean {
    private String name;
    private String desc;
    /**
     * Named after the reply's "course" key, though each entry is a module.
     */
    private List<Course> course;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public List<Course> getCourse() {
        return course;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCourse(List<Course> course) {
        this.course = course;
    }

    /**
     * A module of the stage. type 1 is required, any other elective; state as in TrainCourse
     * (10 open, 20 completed, 30/40/60 locked, 50 finished).
     */
    @Keep
    public static class Course {
        /**
         * Two identifiers are carried, course_id and moduleId, in the different naming styles they
         * are received in.
         */
        private String course_id;
        private String moduleId;
        private String name;
        private String subStr;
        private int index;
        private int state;
        private int type;

        public String getCourse_id() {
            return course_id;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getName() {
            return name;
        }

        public String getSubStr() {
            return subStr;
        }

        public int getIndex() {
            return index;
        }

        public int getState() {
            return state;
        }

        public int getType() {
            return type;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSubStr(String subStr) {
            this.subStr = subStr;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
