/*
 * Holds one cart group as a Parcelable: a lecturer name and id, a group-level coupon flag, and a
 * list of nested CartEntity course rows. Each class writes its fields to a Parcel in a fixed order
 * in writeToParcel. Its protected Parcel constructor reads them back in exactly that order, and
 * its CREATOR calls that constructor. A Cart parcels its whole course list by handing each
 * CartEntity to the entity's own writeToParcel and CREATOR. Apart from that, both classes are
 * plain getter and setter holders with no validation or copying.
 */
package com.evvifen.student.cart;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.evvifen.student.course.course_list.Course;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

@Keep
public class Cart implements Parcelable {

    /**
     * Two accessor pairs share this field: getLecName and getName both read it, and setLecName and
     * setName both overwrite it.
     */
    private String lecName;
    private String lecId;
    /**
     * Group-level coupon flag, kept apart from the hasCoupon flag that each CartEntity carries.
     */
    private boolean hasCoupon;

    public Cart() {
    }

    /**
     * Returns the field itself rather than a copy, so changes to the returned list change this
     * cart. It is null until setList runs or a parcel supplies a list.
     */
    public List<CartEntity> getList() {
        return courseList;
    }

    public void setList(List<CartEntity> list) {
        this.courseList = list;
    }

    /**
     * Stays null until setList or the Parcel constructor assigns it.
     */
    private List<CartEntity> courseList;

    public String getLecName() {
        return lecName;
    }

    /**
     * Backed by the lecId field; there is no separate lecturerId field.
     */
    public String getLecturerId() {
        return lecId;
    }

    public String getName() {
        return lecName;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public void setLecName(String lecName) {
        this.lecName = lecName;
    }

    public void setLecturerId(String lecturerId) {
        this.lecId = lecturerId;
    }

    public void setName(String name) {
        this.lecName = name;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is lecName, lecId, list, flag, and the Parcel constructor reads in the
        // same order. A change to either side must be mirrored, or every later value is read into
        // the wrong field.
        dest.writeString(this.lecName);
        dest.writeString(this.lecId);
        // Each entry is written through CartEntity.writeToParcel. A null list is written as a
        // marker and comes back as null.
        dest.writeTypedList(this.courseList);
        // Written with the player library's boolean helper, so the read side must use the matching
        // Util.readBoolean.
        Util.writeBoolean(dest, this.hasCoupon);
    }

    protected Cart(Parcel in) {
        this.lecName = in.readString();
        this.lecId = in.readString();
        // Rebuilds each entry through CartEntity.CREATOR and returns a new ArrayList, or null if a
        // null list was written.
        this.courseList = in.createTypedArrayList(CartEntity.CREATOR);
        this.hasCoupon = Util.readBoolean(in);
    }

    /**
     * Used by Parcel and Bundle to rebuild a Cart; newArray only allocates an empty typed array.
     */
    public static final Creator<Cart> CREATOR = new Creator<Cart>() {
        @Override
        public Cart createFromParcel(Parcel source) {
            return new Cart(source);
        }

        @Override
        public Cart[] newArray(int size) {
            return new Cart[size];
        }
    };

    /**
     * One course row inside a cart group. Prices, flags and dates are all kept as strings, so
     * callers compare text such as "0" rather than numbers.
     */
    @Keep
    public static class CartEntity implements Parcelable {

        private String courseId;
        private String courseTitle;
        private String imgUrl;
        private String status;
        private String incDist;

        /**
         * Both prices are text; a display routine must handle empty, "0" or equal values itself.
         */
        private String oldPrice;
        private String goldCoin;

        private String creditDist;
        private String isTrain;
        private String studyExpire;
        private String expire;
        private String nopr;
        private String isActivity;
        private String lecId;

        /**
         * 课程折扣
         **/
        private String discount;
        private String eid;
        private String actShowText;

        private String order;
        private String isMobilePrivilege;
        private String lecturerName;

        /**
         * Parcelled with Java serialization rather than as a Parcelable, so the read side must
         * cast the result back to this type.
         */
        private Course.VipDiscountInfoEntity vipDiscountInfo;

        // 课程标签属性
        private String textMarker;
        private String imageMarker;

        /**
         * Only the Parcel constructor assigns textMarker and imageMarker within this class; there
         * are no setters.
         */
        public String getTextMarker() {
            return textMarker;
        }

        public String getImageMarker() {
            return imageMarker;
        }

        public void setVipDiscountInfo(Course.VipDiscountInfoEntity vipDiscountInfo) {
            this.vipDiscountInfo = vipDiscountInfo;
        }

        public Course.VipDiscountInfoEntity getVipDiscountInfo() {
            return vipDiscountInfo;
        }

        /**
         * Like the markers, only the Parcel constructor assigns this field here.
         */
        private String isReduction;

        public String getIsReduction() {
            return isReduction;
        }

        /**
         * May be null; the string-array parcel calls preserve null.
         */
        private String[] saleTag;

        public String[] getSaleTag() {
            return saleTag;
        }

        public void setSaleTag(String[] saleTag) {
            this.saleTag = saleTag;
        }

        /**
         * Per-course coupon flag. CartAdapter reads it from the entity in a label row to decide
         * how that lecturer label is bound.
         */
        private boolean hasCoupon;

        public boolean isHasCoupon() {
            return hasCoupon;
        }

        public void setHasCoupon(boolean hasCoupon) {
            this.hasCoupon = hasCoupon;
        }

        public String getLecturerName() {
            return lecturerName;
        }

        public void setLecturerName(String lecturerName) {
            this.lecturerName = lecturerName;
        }

        public CartEntity() {
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }
        public String getIsMobilePrivilege() {
            return isMobilePrivilege;
        }

        public void setIsMobilePrivilege(String isMobilePrivilege) {
            this.isMobilePrivilege = isMobilePrivilege;
        }

        public String getActShowText() {
            return actShowText;
        }

        public void setActShowText(String actShowText) {
            this.actShowText = actShowText;
        }

        public String getEid() {
            return eid;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getNopr() {
            return nopr;
        }

        public void setNopr(String nopr) {
            this.nopr = nopr;
        }

        public String getIsActivity() {
            return isActivity;
        }

        public void setIsActivity(String isActivity) {
            this.isActivity = isActivity;
        }

        public String getLecturerId() {
            return lecId;
        }

        public void setLecturerId(String lecId) {
            this.lecId = lecId;
        }


        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIsTrain() {
            return isTrain;
        }

        public void setIsTrain(String isTrain) {
            this.isTrain = isTrain;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public String getIncDist() {
            return incDist;
        }

        public void setIncDist(String incDist) {
            this.incDist = incDist;
        }

        public String getExpire() {
            return expire;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public String getStudyExpire() {
            return studyExpire;
        }

        public void setStudyExpire(String studyExpire) {
            this.studyExpire = studyExpire;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(String oldPrice) {
            this.oldPrice = oldPrice;
        }

        public String getGoldCoin() {
            return goldCoin;
        }

        public void setGoldCoin(String goldCoin) {
            this.goldCoin = goldCoin;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getCreditDist() {
            return creditDist;
        }

        public void setCreditDist(String creditDist) {
            this.creditDist = creditDist;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 20 strings, then the sale-tag array, the boolean, the serialized discount
            // info and three more strings. The constructor below must read them in the same
            // sequence; inserting a write without the matching read shifts every later field.
            dest.writeString(this.courseId);
            dest.writeString(this.courseTitle);
            dest.writeString(this.imgUrl);
            dest.writeString(this.status);
            dest.writeString(this.incDist);
            dest.writeString(this.oldPrice);
            dest.writeString(this.goldCoin);
            dest.writeString(this.creditDist);
            dest.writeString(this.isTrain);
            dest.writeString(this.studyExpire);
            dest.writeString(this.expire);
            dest.writeString(this.nopr);
            dest.writeString(this.isActivity);
            dest.writeString(this.lecId);
            dest.writeString(this.discount);
            dest.writeString(this.eid);
            dest.writeString(this.actShowText);
            dest.writeString(this.order);
            dest.writeString(this.isMobilePrivilege);
            dest.writeString(this.lecturerName);
            // The array is written with a length prefix, so its size is restored on read.
            dest.writeStringArray(this.saleTag);
            Util.writeBoolean(dest, this.hasCoupon);
            dest.writeSerializable(this.vipDiscountInfo);
            dest.writeString(this.isReduction);
            dest.writeString(this.textMarker);
            dest.writeString(this.imageMarker);
        }

        /**
         * Mirrors writeToParcel one step at a time; the position of each line is what links a
         * value to its field.
         */
        protected CartEntity(Parcel in) {
            this.courseId = in.readString();
            this.courseTitle = in.readString();
            this.imgUrl = in.readString();
            this.status = in.readString();
            this.incDist = in.readString();
            this.oldPrice = in.readString();
            this.goldCoin = in.readString();
            this.creditDist = in.readString();
            this.isTrain = in.readString();
            this.studyExpire = in.readString();
            this.expire = in.readString();
            this.nopr = in.readString();
            this.isActivity = in.readString();
            this.lecId = in.readString();
            this.discount = in.readString();
            this.eid = in.readString();
            this.actShowText = in.readString();
            this.order = in.readString();
            this.isMobilePrivilege = in.readString();
            this.lecturerName = in.readString();
            // Recreates the array written by writeStringArray, or null if null was written.
            this.saleTag = in.createStringArray();
            this.hasCoupon = Util.readBoolean(in);
            // readSerializable returns Serializable, hence the cast to the discount type.
            this.vipDiscountInfo = (Course.VipDiscountInfoEntity) in.readSerializable();
            this.isReduction = in.readString();
            this.textMarker = in.readString();
            this.imageMarker = in.readString();
        }

        /**
         * Used by Cart's createTypedArrayList to rebuild each course row.
         */
        public static final Creator<CartEntity> CREATOR = new Creator<CartEntity>() {
            @Override
            public CartEntity createFromParcel(Parcel source) {
                return new CartEntity(source);
            }

            @Override
            public CartEntity[] newArray(int size) {
                return new CartEntity[size];
            }
        };
    }
}
