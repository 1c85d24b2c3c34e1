/*
 * Carries an order's code, amount due and gold payment status, plus a nested ResultEntity of
 * payment response strings: prepay id, sign, result and return codes, return message, type, web
 * sign and url. Both classes are Parcelable so the whole order can be passed between Android
 * components. Each writeToParcel writes its fields in a fixed order, the matching protected
 * constructor reads them back in that order, and each CREATOR rebuilds an instance through that
 * constructor. The outer object embeds the entity with writeParcelable, so the entity is restored
 * through its own CREATOR.
 */
package com.evvifen.student.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOrderBean implements Parcelable {

    /**
     * Holds the payment result fields; every one is a string and stays null until a setter or the
     * Parcel constructor fills it.
     */
    public static class ResultEntity implements Parcelable {
        public ResultEntity(){}

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        private String url;
        private String prepay_id;
        private String sign;
        private String result_code;
        private String return_code;
        private String return_msg;
        private String type;
        public void setPrepay_id(String prepay_id) {
            this.prepay_id = prepay_id;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setResult_code(String result_code) {
            this.result_code = result_code;
        }

        public void setReturn_code(String return_code) {
            this.return_code = return_code;
        }

        public void setReturn_msg(String return_msg) {
            this.return_msg = return_msg;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setSign_web(String sign_web) {
            this.sign_web = sign_web;
        }

        private String sign_web;

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getSign() {
            return sign;
        }

        public String getResult_code() {
            return result_code;
        }

        public String getReturn_code() {
            return return_code;
        }

        public String getReturn_msg() {
            return return_msg;
        }

        public String getType() {
            return type;
        }

        public String getSign_web() {
            return sign_web;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // url is declared first but written last, and the constructor below also reads it
            // last, so the two orders must always change together.
            dest.writeString(this.prepay_id);
            dest.writeString(this.sign);
            dest.writeString(this.result_code);
            dest.writeString(this.return_code);
            dest.writeString(this.return_msg);
            dest.writeString(this.type);
            dest.writeString(this.sign_web);
            dest.writeString(this.url);
        }

        protected ResultEntity(Parcel in) {
            this.prepay_id = in.readString();
            this.sign = in.readString();
            this.result_code = in.readString();
            this.return_code = in.readString();
            this.return_msg = in.readString();
            this.type = in.readString();
            this.sign_web = in.readString();
            this.url = in.readString();
        }

        /**
         * createFromParcel hands the Parcel to the protected constructor, and newArray supplies
         * typed arrays when several entities are unmarshalled at once.
         */
        public static final Creator<ResultEntity> CREATOR = new Creator<ResultEntity>() {
            @Override
            public ResultEntity createFromParcel(Parcel source) {return new ResultEntity(source);}

            @Override
            public ResultEntity[] newArray(int size) {return new ResultEntity[size];}
        };
    }

    public PayOrderBean() {
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setDueMoney(String dueMoney) {
        this.dueMoney = dueMoney;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    private String orderCode;
    private String dueMoney;
    private ResultEntity result;
    private String goldPayStatus;

    public String getOrderCode() {
        return orderCode;
    }

    public String getDueMoney() {
        return dueMoney;
    }

    public ResultEntity getResult() {
        return result;
    }

    public String getGoldPayStatus() {
        return goldPayStatus;
    }

    public void setGoldPayStatus(String goldPayStatus) {
        this.goldPayStatus = goldPayStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings come before the nested entity, matching the read order in the
        // constructor.
        dest.writeString(this.orderCode);
        dest.writeString(this.dueMoney);
        dest.writeString(this.goldPayStatus);
        // Flags are fixed at 0 here rather than forwarded from the caller; a null result is
        // written as a null marker and readParcelable returns null for it.
        dest.writeParcelable(this.result, 0);
    }

    protected PayOrderBean(Parcel in) {
        this.orderCode = in.readString();
        this.dueMoney = in.readString();
        this.goldPayStatus = in.readString();
        // Passing the class loader of ResultEntity lets readParcelable find that class's CREATOR.
        this.result = in.readParcelable(ResultEntity.class.getClassLoader());
    }

    /**
     * Lets Parcelable consumers rebuild a PayOrderBean through the protected Parcel constructor,
     * or allocate an array of them.
     */
    public static final Creator<PayOrderBean> CREATOR = new Creator<PayOrderBean>() {
        @Override
        public PayOrderBean createFromParcel(Parcel source) {return new PayOrderBean(source);}

        @Override
        public PayOrderBean[] newArray(int size) {return new PayOrderBean[size];}
    };
}
