/*
 * One training lesson item filled from the server reply; @Keep preserves field names so the
 * reflective JSON mapping by name still works. It serves list code through ITrainItem and turns
 * raw codes into two flags: isLeaveEnable is true only when state equals 10, and isRequired only
 * when type equals 1. Live-room settings come as two optional nested objects, LiveInfo and
 * TorlevoLiveInfo. Some fields have setters, so callers can change a parsed item; changing state
 * also changes isLeaveEnable.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

@Keep
public class TrainVideo implements ITrainItem {

    private String courseId;
    private String moduleId;
    private String lessonId;
    /**
     * Raw code read only by isRequired. When the key is absent it defaults to 0, which counts as
     * not required.
     */
    private int type;
    private String name;
    /**
     * Raw status code read by getState and isLeaveEnable. setState can change it after parsing.
     */
    private int state;
    private String subStr;
    private String version;
    private int index;
    private int duration;
    private int lastTime;
    /**
     * The snake_case field names match the reply's keys, because Gson maps by field name unless
     * told otherwise.
     */
    private String live_type;
    private String web_live_url;

    /**
     * exam_id and exam_type stay 0 when the reply leaves them out.
     */
    private int exam_id;
    private int exam_type;


    /**
     * Stored as sent; no range is enforced here.
     */
    private int finishRate;
    /**
     * Null when the reply has no live_info object.
     */
    private LiveInfo live_info;
    private TorlevoLiveInfo torlevo_live_info;

    private String playType;
    private String vodVideoId;
    /**
     * lessonType is separate from type, and only type affects isRequired.
     */
    private int lessonType;
    private String fileCourseId;


    @Override
    public boolean isLeaveEnable() {
        // For example, state 10 returns true, while 11 or the default 0 returns false.
        return state == 10;
    }

    @Override
    public boolean isRequired() {
        // Only 1 returns true; any other value, including the default 0, returns false.
        return type == 1;
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public String getModuleId() {
        return moduleId;
    }

    public String getLessonId() {
        return lessonId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public String getSubStr() {
        return subStr;
    }

    public int getDuration() {
        return duration;
    }

    public int getLastTime() {
        return lastTime;
    }

    public int getExam_id() {
        return exam_id;
    }

    public void setExam_id(int exam_id) {
        this.exam_id = exam_id;
    }

    public int getExam_type() {
        return exam_type;
    }

    public void setExam_type(int exam_type) {
        this.exam_type = exam_type;
    }

    public String getLive_type() {
        return live_type;
    }

    public void setLive_type(String live_type) {
        this.live_type = live_type;
    }

    public String getWeb_live_url() {
        return web_live_url;
    }

    public void setWeb_live_url(String web_live_url) {
        this.web_live_url = web_live_url;
    }

    public int getFinishRate() {
        return finishRate;
    }

    public LiveInfo getLive_info() {
        return live_info;
    }

    /**
     * Null when the reply has no torlevo_live_info object.
     */
    public TorlevoLiveInfo getTorlevo_live_info() {
        return torlevo_live_info;
    }

    public void setTorlevo_live_info(TorlevoLiveInfo torlevo_live_info) {
        this.torlevo_live_info = torlevo_live_info;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getVodVideoId() {
        return vodVideoId;
    }

    public void setVodVideoId(String vodVideoId) {
        this.vodVideoId = vodVideoId;
    }

    /**
     * Changing state also changes what isLeaveEnable and getState return afterwards.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getLessonType() {
        return lessonType;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public String getFileCourseId() {
        return fileCourseId;
    }

    public void setFileCourseId(String fileCourseId) {
        this.fileCourseId = fileCourseId;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * Nested live-room settings, mapped by Gson from live_info. Its user_id is a long, while
     * TorlevoLiveInfo keeps user_id as a String.
     */
    @Keep
    public static class LiveInfo {
        private String domain;
        private String name;
        private String number;
        private String studentToken;
        /**
         * Stays 0 when the key is absent, because it is a primitive long.
         */
        private long user_id;

        /**
         * The primitive show flags all default to false when their keys are missing from
         * live_info.
         */
        private boolean showChat;
        private boolean showCloseVideo;
        private boolean showDanmuBtn;
        private boolean showDarkSkin;
        private boolean showDoc;
        private boolean showHand;
        private boolean showPIP;
        private boolean showQa;
        /**
         * The lower-case "n" in shownetSwitch is part of the mapped key name, and the accessors
         * follow it.
         */
        private boolean shownetSwitch;

        public String getDomain() {
            return domain;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getStudentToken() {
            return studentToken;
        }

        public long getUser_id() {
            return user_id;
        }

        public boolean isShowChat() {
            return showChat;
        }

        public boolean isShowCloseVideo() {
            return showCloseVideo;
        }

        public boolean isShowDanmuBtn() {
            return showDanmuBtn;
        }

        public boolean isShowDarkSkin() {
            return showDarkSkin;
        }

        public boolean isShowDoc() {
            return showDoc;
        }

        public boolean isShowHand() {
            return showHand;
        }

        public boolean isShowPIP() {
            return showPIP;
        }

        public boolean isShowQa() {
            return showQa;
        }

        public boolean isShownetSwitch() {
            return shownetSwitch;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setShowChat(boolean showChat) {
            this.showChat = showChat;
        }

        public void setShowCloseVideo(boolean showCloseVideo) {
            this.showCloseVideo = showCloseVideo;
        }

        public void setShowDanmuBtn(boolean showDanmuBtn) {
            this.showDanmuBtn = showDanmuBtn;
        }

        public void setShowDarkSkin(boolean showDarkSkin) {
            this.showDarkSkin = showDarkSkin;
        }

        public void setShowDoc(boolean showDoc) {
            this.showDoc = showDoc;
        }

        public void setShowHand(boolean showHand) {
            this.showHand = showHand;
        }

        public void setShowPIP(boolean showPIP) {
            this.showPIP = showPIP;
        }

        public void setShowQa(boolean showQa) {
            this.showQa = showQa;
        }

        public void setShownetSwitch(boolean shownetSwitch) {
            this.shownetSwitch = shownetSwitch;
        }

        public void setStudentToken(String studentToken) {
            this.studentToken = studentToken;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * Nested settings mapped from torlevo_live_info. All fields are strings, including user_id.
     */
    @Keep
    public static class TorlevoLiveInfo {
        /**
         * Each field is null when its key is missing from torlevo_live_info.
         */
        private String channelId;
        private String name;
        private String scene;
        private String user_id;

        public String getChannelId() {
            return channelId;
        }

        public String getName() {
            return name;
        }

        public String getScene() {
            return scene;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    @Override
    public int getIndex() {
        // Returned as sent; this class does not set or check it.
        return index;
    }
}
