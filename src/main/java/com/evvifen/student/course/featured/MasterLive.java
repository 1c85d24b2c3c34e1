package com.evvifen.student.course.featured;

/**
 * A live lesson of the live list and the home feed.
 */
public class MasterLive {

    private String id;
    private String course_id;
    private String title;
    private String desc;
    private String image_square;
    private String image_rectangle;
    private String start_cn;
    private String day;
    private String hour;
    private String apply_num;
    private String is_apply;
    private String button_type;
    private LecturerInfo lecturer_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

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

    public String getImage_square() {
        return image_square;
    }

    public void setImage_square(String image_square) {
        this.image_square = image_square;
    }

    public String getImage_rectangle() {
        return image_rectangle;
    }

    public void setImage_rectangle(String image_rectangle) {
        this.image_rectangle = image_rectangle;
    }

    public String getStart_cn() {
        return start_cn;
    }

    public void setStart_cn(String start_cn) {
        this.start_cn = start_cn;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getApply_num() {
        return apply_num;
    }

    public void setApply_num(String apply_num) {
        this.apply_num = apply_num;
    }

    public String getIs_apply() {
        return is_apply;
    }

    public void setIs_apply(String is_apply) {
        this.is_apply = is_apply;
    }

    public String getButton_type() {
        return button_type;
    }

    public void setButton_type(String button_type) {
        this.button_type = button_type;
    }

    public LecturerInfo getLecturer_info() {
        return lecturer_info;
    }

    public void setLecturer_info(LecturerInfo lecturer_info) {
        this.lecturer_info = lecturer_info;
    }

    /**
     * The lecturer giving the live lesson.
     */
    public static class LecturerInfo {
        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

}
