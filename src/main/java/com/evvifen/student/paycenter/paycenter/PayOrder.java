/*
 * Parcelable model of a pay order reply: a due amount, an order code, a gold pay status and a
 * nested ResultEntity whose type QueryOrderCallback branches on. Both classes are written and read
 * field by field, so each writeToParcel and its Parcel constructor must keep the same order, and
 * each CREATOR rebuilds an instance through that constructor. The Keep annotations tell the
 * build's shrinker to retain both classes.
 */
package com.evvifen.student.paycenter.paycenter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class PayOrder implements Parcelable {

  private String dueMoney;
  private String orderCode;
  private ResultEntity result;
  private String goldPayStatus;

  public PayOrder() {

  }

  public String getDueMoney() {
    return dueMoney;
  }

  public void setDueMoney(String dueMoney) {
    this.dueMoney = dueMoney;
  }

  public String getGoldPayStatus() {
    return goldPayStatus;
  }

  public void setGoldPayStatus(String goldPayStatus) {
    this.goldPayStatus = goldPayStatus;
  }

  public String getOrderCode() {
    return orderCode;
  }

  public void setOrderCode(String orderCode) {
    this.orderCode = orderCode;
  }

  public ResultEntity getResult() {
    return result;
  }

  public void setResult(ResultEntity result) {
    this.result = result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here is orderCode, dueMoney, goldPayStatus, result; the constructor below reads in
    // that same order, and swapping two lines would put values into the wrong fields.
    dest.writeString(this.orderCode);
    dest.writeString(this.dueMoney);
    dest.writeString(this.goldPayStatus);
    // writeParcelable stores the class name with the data, so reading it back needs ResultEntity's
    // class loader.
    dest.writeParcelable(this.result, 0);
  }

  /**
   * Used by CREATOR to rebuild a PayOrder from a parcel.
   */
  protected PayOrder(Parcel in) {
    this.orderCode = in.readString();
    this.dueMoney = in.readString();
    this.goldPayStatus = in.readString();
    this.result = in.readParcelable(ResultEntity.class.getClassLoader());
  }

  /**
   * Android finds this public static field by its name when it unparcels a PayOrder, so it must
   * stay named CREATOR.
   */
  public static final Parcelable.Creator<PayOrder> CREATOR = new Parcelable.Creator<PayOrder>() {
    @Override
    public PayOrder createFromParcel(Parcel source) {
      return new PayOrder(source);
    }

    @Override
    public PayOrder[] newArray(int size) {
      return new PayOrder[size];
    }
  };

  /**
   * Holds the payment result fields with their snake_case names; getType is the value
   * QueryOrderCallback uses to pick alipay or weixin handling.
   */
  @Keep
  public static class ResultEntity implements Parcelable {

    private String prepay_id;
    private String sign;
    private String result_code;
    private String return_code;
    private String return_msg;
    private String type;
    private String sign_web;
    private String url;
    /**
     * A primitive, so it reads as 0 when never set.
     */
    private int isNew;
    private String order_info_sign;
    private String order_info_string;

    public ResultEntity() {

    }

    public int getIsNew() {
      return isNew;
    }

    public String getOrder_info_sign() {
      return order_info_sign;
    }

    public String getOrder_info_string() {
      return order_info_string;
    }

    public String getPrepay_id() {
      return prepay_id;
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

    public String getSign() {
      return sign;
    }

    public String getSign_web() {
      return sign_web;
    }

    public String getType() {
      return type;
    }

    public String getUrl() {
      return url;
    }

    public void setIsNew(int isNew) {
      this.isNew = isNew;
    }

    public void setOrder_info_sign(String order_info_sign) {
      this.order_info_sign = order_info_sign;
    }

    public void setOrder_info_string(String order_info_string) {
      this.order_info_string = order_info_string;
    }

    public void setPrepay_id(String prepay_id) {
      this.prepay_id = prepay_id;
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

    public void setSign(String sign) {
      this.sign = sign;
    }

    public void setSign_web(String sign_web) {
      this.sign_web = sign_web;
    }

    public void setType(String type) {
      this.type = type;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Eight strings are written in this order, then isNew; the constructor below reads them back
      // in exactly the same sequence.
      dest.writeString(this.prepay_id);
      dest.writeString(this.sign);
      dest.writeString(this.result_code);
      dest.writeString(this.return_code);
      dest.writeString(this.return_msg);
      dest.writeString(this.type);
      dest.writeString(this.sign_web);
      dest.writeString(this.url);
      // Written last with writeInt, so it must also be read last with readInt.
      dest.writeInt(this.isNew);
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
      this.isNew = in.readInt();
    }

    /**
     * Also looked up by name when a PayOrder reads its result field, so it must stay named
     * CREATOR.
     */
    public static final Parcelable.Creator<ResultEntity> CREATOR = new Parcelable.Creator<ResultEntity>() {
      @Override
      public ResultEntity createFromParcel(Parcel source) {
        return new ResultEntity(source);
      }

      @Override
      public ResultEntity[] newArray(int size) {
        return new ResultEntity[size];
      }
    };
  }
}
