/*
 * Holds one short-video record together with its lecturer, playable video data and linked course,
 * as a mutable bean with no logic beyond reading and writing fields. Every field starts at null, 0
 * or false and stays that way until a setter runs, and no setter validates or cross-checks its
 * input. Three nested holder types (Lec_info, Video, Link_course) hang off the outer fields
 * lec_info, video and link_course. Related values such as isLike and like_count, or isCollect and
 * collect_count, are stored independently, so code that changes one must update the other itself.
 */
package com.evvifen.student.course.shortVideo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SVSingleBean implements Serializable {


    /**
     * id
     */
    private String id;

    /**
     * Category ids are kept as strings here, while SvDetailBean stores the same ids as ints.
     * Nothing links cate_id to parent_cate_id.
     */
    private String cate_id;

    /**
     * This is the bean's own user id. It is a separate value from Lec_info.user_id, and neither is
     * copied into the other.
     */
    private String user_id;

    /**
     * 发布的标题
     */

    private String title;

    /**
     * 播放量
     */
    private String play_count;




    /**
     * 视频的封面图
     */
    private String cover_image;

    /**
     * 视频播放的链接
     */
    private String video_mp4;


    /**
     * 评论数
     */
    private int comment_count;

    /**
     * 视频时长
     */
    private long duration_int;
    /**
     * 发布时间
     */
    private String publish_time;

    /**
     * These four strings are only stored and returned. No code in this class reads them.
     */
    private String sign;
    private String seo_keyword;
    private String parent_cate_id;
    private String status;

    /**
     * Stays null until setLec_info is called, so callers must null-check it before reading
     * lecturer fields.
     */
    private Lec_info lec_info;
    /**
     * 点赞数
     */
    private int like_count;

    /**
     * Kept apart from the video_mp4 string. Setting one does not change the other, so the two can
     * disagree.
     */
    private Video video;
    /**
     * 添加的课程
     */
    private Link_course link_course;


    /**
     * 是否点过赞(0-没点赞、1-已经点过)
     */
    private int isLike;

    /**
     * 是否已经加入收藏
     */
    private boolean isCollect;

    /**
     * Held as a String here, whereas SvDetailBean declares course_link_type as an int.
     */
    private String course_link_type;

    /**
     * Stored without any check against course_id or link_course, so a lesson id may be set with no
     * course attached.
     */
    private String lesson_id ;


    /**
     * 收藏数
     */
    private int collect_count;

    /**
     * 笔记数
     */
    private int note_count;
    /**
     * 课程Id
     */
    private String course_id;

    /**
     * This count is not touched by setCollect, so toggling the collected flag leaves it unchanged
     * unless the caller also updates it.
     */
    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public int getNote_count() {
        return note_count;
    }

    public void setNote_count(int note_count) {
        this.note_count = note_count;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    /**
     * Returns the isCollect field even though the getter drops the "is" prefix. Defaults to false
     * when never set.
     */
    public boolean getCollect() {
        return isCollect;
    }

    /**
     * Only changes the flag. The collect count is adjusted separately.
     */
    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public String getCourse_link_type() {
        return course_link_type;
    }

    public void setCourse_link_type(String course_link_type) {
        this.course_link_type = course_link_type;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    /**
     * A static nested holder with a single string. It can be created without an SVSingleBean
     * instance, and it is serialized along with the bean when the video field is set.
     */
    @Keep
    public static class Video implements Serializable{
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * isLike is an int rather than a boolean, so callers compare it to 1. An unset value reads as
     * 0, meaning not liked, and like_count is not adjusted here.
     */
    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /**
     * Returns null if no lecturer was assigned.
     */
    public Lec_info getLec_info() {
        return lec_info;
    }

    public void setLec_info(Lec_info lec_info) {
        this.lec_info = lec_info;
    }



    /**
     * Declared static, so it can be constructed on its own, unlike SvDetailBean.Lec_info. It
     * duplicates a few lecturer fields that Link_course also carries, and the two copies are not
     * synchronized.
     */
    @Keep
    public static class Lec_info implements Serializable{

        private String avatar;
        private String lec_name;
        private String lec_url;
        private int is_follow;
        private String user_id;


        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getLec_name() {
            return lec_name;
        }

        public void setLec_name(String lec_name) {
            this.lec_name = lec_name;
        }

        public String getLec_url() {
            return lec_url;
        }

        public void setLec_url(String lec_url) {
            this.lec_url = lec_url;
        }

        /**
         * is_follow is an int flag with no range check. A value of 0 is also what an unset field
         * returns.
         */
        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * Link_course is a non-static inner class. Creating one needs an existing SVSingleBean
     * (outer.new Link_course()), and each instance holds a hidden reference to that outer bean,
     * which Java serialization writes out with it.
     */
    @Keep
    public class Link_course implements Serializable{
        /**
         * Counts such as buy_nums, lesson_nums and study_nums, as well as prices, are stored as
         * strings. They must be parsed before any arithmetic and may be null.
         */
        private String buy_nums;
        private String course_duration;
        /**
         * This course_id belongs to the linked course and is independent of the outer bean's
         * course_id field.
         */
        private String course_id;
        private int course_type;
        private String course_url;
        private String create_time;
        private String id;
        private String image_url;
        private int is_best;
        private String is_vip;
        private String last_updated;
        private String lec_avatar;
        private String lec_id;
        private String lec_name;
        private String lesson_nums;
        private String lesson_titles;
        private String old_price;
        private int parent_score;
        private String price;
        private String score_new;
        private String study_nums;
        private String tags;
        private String target;
        private String title;
        private String title_highlight;
        private String vip_discount;
        /**
         * The discount window is two ints. Nothing here checks that the start time comes before
         * the end time.
         */
        private int vip_discount_end_time;
        private int vip_discount_start_time;

        public String getBuy_nums() {
            return buy_nums;
        }

        public void setBuy_nums(String buy_nums) {
            this.buy_nums = buy_nums;
        }

        public String getCourse_duration() {
            return course_duration;
        }

        public void setCourse_duration(String course_duration) {
            this.course_duration = course_duration;
        }

        public String getCourse_id() {
            return course_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public int getCourse_type() {
            return course_type;
        }

        public void setCourse_type(int course_type) {
            this.course_type = course_type;
        }

        public String getCourse_url() {
            return course_url;
        }

        public void setCourse_url(String course_url) {
            this.course_url = course_url;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public int getIs_best() {
            return is_best;
        }

        public void setIs_best(int is_best) {
            this.is_best = is_best;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getLast_updated() {
            return last_updated;
        }

        public void setLast_updated(String last_updated) {
            this.last_updated = last_updated;
        }

        public String getLec_avatar() {
            return lec_avatar;
        }

        public void setLec_avatar(String lec_avatar) {
            this.lec_avatar = lec_avatar;
        }

        public String getLec_id() {
            return lec_id;
        }

        public void setLec_id(String lec_id) {
            this.lec_id = lec_id;
        }

        public String getLec_name() {
            return lec_name;
        }

        public void setLec_name(String lec_name) {
            this.lec_name = lec_name;
        }

        public String getLesson_nums() {
            return lesson_nums;
        }

        public void setLesson_nums(String lesson_nums) {
            this.lesson_nums = lesson_nums;
        }

        public String getLesson_titles() {
            return lesson_titles;
        }

        public void setLesson_titles(String lesson_titles) {
            this.lesson_titles = lesson_titles;
        }

        public String getOld_price() {
            return old_price;
        }

        public void setOld_price(String old_price) {
            this.old_price = old_price;
        }

        public int getParent_score() {
            return parent_score;
        }

        public void setParent_score(int parent_score) {
            this.parent_score = parent_score;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getScore_new() {
            return score_new;
        }

        public void setScore_new(String score_new) {
            this.score_new = score_new;
        }

        public String getStudy_nums() {
            return study_nums;
        }

        public void setStudy_nums(String study_nums) {
            this.study_nums = study_nums;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle_highlight() {
            return title_highlight;
        }

        public void setTitle_highlight(String title_highlight) {
            this.title_highlight = title_highlight;
        }

        public String getVip_discount() {
            return vip_discount;
        }

        public void setVip_discount(String vip_discount) {
            this.vip_discount = vip_discount;
        }

        public int getVip_discount_end_time() {
            return vip_discount_end_time;
        }

        public void setVip_discount_end_time(int vip_discount_end_time) {
            this.vip_discount_end_time = vip_discount_end_time;
        }

        public int getVip_discount_start_time() {
            return vip_discount_start_time;
        }

        public void setVip_discount_start_time(int vip_discount_start_time) {
            this.vip_discount_start_time = vip_discount_start_time;
        }
    }


    @Keep
    public class Tag_list implements Serializable{

    }

    /**
     * The id is a String here but an int in SvDetailBean, so converting between the two beans
     * needs parsing.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getVideo_mp4() {
        return video_mp4;
    }

    public void setVideo_mp4(String video_mp4) {
        this.video_mp4 = video_mp4;
    }

    public String getPlay_count() {
        return play_count;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    /**
     * duration_int is a long that reads as 0 when unset.
     */
    public long getDuration_int() {
        return duration_int;
    }

    public void setDuration_int(long duration_int) {
        this.duration_int = duration_int;
    }

    /**
     * No create_time field exists in this class. This getter and its setter read and write
     * publish_time, and they are the only accessors for that field.
     */
    public String getCreate_time() {
        return publish_time;
    }

    public void setCreate_time(String create_time) {
        this.publish_time = create_time;
    }

    /**
     * Sets the like count only. isLike keeps its value.
     */
    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getLike_count() {
        return like_count;
    }

    /**
     * Replaces the Video holder. video_mp4 is left as it was.
     */
    public void setVideo(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSeo_keyword() {
        return seo_keyword;
    }

    public void setSeo_keyword(String seo_keyword) {
        this.seo_keyword = seo_keyword;
    }

    public String getParent_cate_id() {
        return parent_cate_id;
    }

    public void setParent_cate_id(String parent_cate_id) {
        this.parent_cate_id = parent_cate_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns null unless setLink_course was called. Because Link_course is an inner class, the
     * value passed in may belong to a different SVSingleBean than this one.
     */
    public Link_course getLink_course() {
        return link_course;
    }

    public void setLink_course(Link_course link_course) {
        this.link_course = link_course;
    }

    /**
     * comment_count is an int here, while SvDetailBean keeps the same count as a String.
     */
    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }
}
