/*
 * Describes one seckill time slot, which Gson fills from the timesList JSON in
 * SeckillPresenter.loadGroups. It is Parcelable so it can travel in a Bundle or Intent.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package com.evvifen.student.course.seckill;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class SeckillTimeInfoNew implements Parcelable {
    private String title;
    private String seckillTimeStr;
    private long seckillTime;
    private int state;
    private int seckillId;

    public SeckillTimeInfoNew() {
    }

    public int getSeckillId() {
        return seckillId;
    }

    public long getSeckillTime() {
        return seckillTime;
    }

    public String getSeckillTimeStr() {
        return seckillTimeStr;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public void setSeckillId(int seckillId) {
        this.seckillId = seckillId;
    }

    public void setSeckillTime(long seckillTime) {
        this.seckillTime = seckillTime;
    }

    public void setSeckillTimeStr(String seckillTimeStr) {
        this.seckillTimeStr = seckillTimeStr;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints only state and seckillId; title and the time fields are left out.
     */
    @Override
    public String toString() {
        return "SeckillTimeInfo{" +
                "state=" + state +
                ", seckillId=" + seckillId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.seckillTimeStr);
        dest.writeLong(this.seckillTime);
        dest.writeInt(this.state);
        dest.writeInt(this.seckillId);
    }

    protected SeckillTimeInfoNew(Parcel in) {
        this.title = in.readString();
        this.seckillTimeStr = in.readString();
        this.seckillTime = in.readLong();
        this.state = in.readInt();
        this.seckillId = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when reading from a Parcel.
     */
    public static final Creator<SeckillTimeInfoNew> CREATOR = new Creator<SeckillTimeInfoNew>() {
        @Override
        public SeckillTimeInfoNew createFromParcel(Parcel source) {
            return new SeckillTimeInfoNew(source);
        }

        @Override
        public SeckillTimeInfoNew[] newArray(int size) {
            return new SeckillTimeInfoNew[size];
        }
    };
}
