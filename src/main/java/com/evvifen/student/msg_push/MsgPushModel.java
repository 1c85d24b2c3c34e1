/*
 * Holds one pushed message as plain fields: title, body, sender image, type name, send time,
 * client type, an id and a nested link target. Each field is reached only through its getter and
 * setter, and nothing here checks or converts values. The nested UrlEntity can be written to and
 * rebuilt from an Android Parcel, so it can travel inside an Intent or Bundle, but the outer model
 * does not implement Parcelable. @Keep on both classes keeps them and their members through code
 * shrinking, so their names stay as written.
 */
package com.evvifen.student.msg_push;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class MsgPushModel {
    
    /**
     * No default object is created, so getUrl returns null until setUrl is called.
     */
    private UrlEntity url;
    private String sendImgUrl;
    private String title;
    private String typeName;
    private String body;
    private String messageId;
    private String clientType;
    private String sendTime;
    
    /**
     * Getters return values exactly as they were set, with no defaults, so any field never set
     * reads as null.
     */
    public String getBody() {
        return body;
    }
    
    public String getClientType() {
        return clientType;
    }
    
    public String getMessageId() {
        return messageId;
    }
    
    public String getSendImgUrl() {
        return sendImgUrl;
    }
    
    public String getSendTime() {
        return sendTime;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getTypeName() {
        return typeName;
    }
    
    public UrlEntity getUrl() {
        return url;
    }
    
    public void setBody(String body) {
        this.body = body;
    }
    
    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
    
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
    
    public void setSendImgUrl(String sendImgUrl) {
        this.sendImgUrl = sendImgUrl;
    }
    
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
    
    public void setUrl(UrlEntity url) {
        this.url = url;
    }
    
    /**
     * Link target of a message: a link, a link type, and ids and names for the content it points
     * to. All of its fields are written to and read from the parcel.
     */
    @Keep
    public static class UrlEntity implements Parcelable {
        
        private String firCateName;
        private String lecturerId;
        private String choiceName;
        private String courseId;
        private String packId;
        private String link;
        private String firCateId;
        private String searchKey;
        private String secCateName;
        private String hardId;
        private String hrefType;
        private String sortName;
        private String choiceId;
        private String secCateId;
        private String packCateId;
        private String sortId;
        private String videoId;
        
        /**
         * Plain accessors with no checks; parceling reads the fields directly and does not go
         * through these methods.
         */
        public String getChoiceId() {
            return choiceId;
        }
        
        public String getChoiceName() {
            return choiceName;
        }
        
        public String getCourseId() {
            return courseId;
        }
        
        public String getFirCateId() {
            return firCateId;
        }
        
        public String getFirCateName() {
            return firCateName;
        }
        
        public String getHardId() {
            return hardId;
        }
        
        public String getHrefType() {
            return hrefType;
        }
        
        public String getLecturerId() {
            return lecturerId;
        }
        
        public String getLink() {
            return link;
        }
        
        public String getPackCateId() {
            return packCateId;
        }
        
        public String getPackId() {
            return packId;
        }
        
        public String getSearchKey() {
            return searchKey;
        }
        
        public String getSecCateId() {
            return secCateId;
        }
        
        public String getSecCateName() {
            return secCateName;
        }
        
        public String getSortId() {
            return sortId;
        }
        
        public String getSortName() {
            return sortName;
        }
        
        public String getVideoId() {
            return videoId;
        }
        
        public void setChoiceId(String choiceId) {
            this.choiceId = choiceId;
        }
        
        public void setChoiceName(String choiceName) {
            this.choiceName = choiceName;
        }
        
        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }
        
        public void setFirCateId(String firCateId) {
            this.firCateId = firCateId;
        }
        
        public void setFirCateName(String firCateName) {
            this.firCateName = firCateName;
        }
        
        public void setHardId(String hardId) {
            this.hardId = hardId;
        }
        
        public void setHrefType(String hrefType) {
            this.hrefType = hrefType;
        }
        
        public void setLecturerId(String lecturerId) {
            this.lecturerId = lecturerId;
        }
        
        public void setLink(String link) {
            this.link = link;
        }
        
        public void setPackCateId(String packCateId) {
            this.packCateId = packCateId;
        }
        
        public void setPackId(String packId) {
            this.packId = packId;
        }
        
        public void setSearchKey(String searchKey) {
            this.searchKey = searchKey;
        }
        
        public void setSecCateId(String secCateId) {
            this.secCateId = secCateId;
        }
        
        public void setSecCateName(String secCateName) {
            this.secCateName = secCateName;
        }
        
        public void setSortId(String sortId) {
            this.sortId = sortId;
        }
        
        public void setSortName(String sortName) {
            this.sortName = sortName;
        }
        
        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }
        
        /**
         * Returning 0 means the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in UrlEntity(Parcel). Changing the order,
            // or adding a field on only one side, would shift every later value into the wrong
            // field. Each of the 17 fields is written exactly once.
            dest.writeString(this.link);
            dest.writeString(this.hrefType);
            dest.writeString(this.videoId);
            dest.writeString(this.courseId);
            dest.writeString(this.packId);
            dest.writeString(this.lecturerId);
            dest.writeString(this.searchKey);
            dest.writeString(this.packCateId);
            dest.writeString(this.firCateId);
            dest.writeString(this.firCateName);
            dest.writeString(this.secCateId);
            dest.writeString(this.secCateName);
            dest.writeString(this.hardId);
            dest.writeString(this.sortId);
            dest.writeString(this.sortName);
            dest.writeString(this.choiceId);
            dest.writeString(this.choiceName);
        }
        
        /**
         * No-argument constructor for building an entity and filling it through the setters.
         */
        public UrlEntity() {
        }
        
        /**
         * Reads strings in the same order writeToParcel wrote them; writeString and readString
         * carry null values through as null.
         */
        protected UrlEntity(Parcel in) {
            this.link = in.readString();
            this.hrefType = in.readString();
            this.videoId = in.readString();
            this.courseId = in.readString();
            this.packId = in.readString();
            this.lecturerId = in.readString();
            this.searchKey = in.readString();
            this.packCateId = in.readString();
            this.firCateId = in.readString();
            this.firCateName = in.readString();
            this.secCateId = in.readString();
            this.secCateName = in.readString();
            this.hardId = in.readString();
            this.sortId = in.readString();
            this.sortName = in.readString();
            this.choiceId = in.readString();
            this.choiceName = in.readString();
        }
        
        /**
         * Parcelable requires this public static CREATOR field; Android uses it to rebuild
         * UrlEntity objects and arrays from a Parcel.
         */
        public static final Parcelable.Creator<UrlEntity> CREATOR = new Parcelable.Creator<UrlEntity>() {
            @Override
            public UrlEntity createFromParcel(Parcel source) {
                return new UrlEntity(source);
            }
            
            @Override
            public UrlEntity[] newArray(int size) {
                // Only allocates the array, so every slot starts as null.
                return new UrlEntity[size];
            }
        };
    }
}
