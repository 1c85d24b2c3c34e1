/*
 * Holds checkout data as strings: the course, its prices, discount state, credits and a list of
 * coupons. parseJson does not fill this instance. It reads the "result" object and lets Gson build
 * a new CheckoutBean whose fields match JSON keys by their names. It returns null when that object
 * cannot be read.
 */
package com.evvifen.student.beans;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 结算
 */

public class CheckoutBean implements JsonBean {

  private String act_type;

  private String is_mobile_privilege;

  // 课程id
  private String course_id;

  private String app_data;

  private String app_key;

  // 图片
  private String imageurl;
  // 标题
  private String title;
  // 价格
  private String price;
  // 支付价格
  private String pay_price;
  // 返还积分
  private String return_score;
  // 使用系统币
  private String credit_dist;
  // 是否打折
  private String act_status;
  // 折扣率
  private String act_rate;
  // 老师姓名
  private String lec_name;
  // 用户拥有系统币
  private String user_credit;
  /**
   * Camel-case name, so Gson fills it only from a key spelled returnGold.
   */
  private String returnGold;

  public String getReturnGold() {
    return returnGold;
  }

  public void setReturnGold(String returnGold) {
    this.returnGold = returnGold;
  }

  public String getCredit_dist() {
    return credit_dist;
  }

  public void setCredit_dist(String credit_dist) {
    this.credit_dist = credit_dist;
  }

  /**
   * Returns credit_dist, the same value as getCredit_dist.
   */
  public String getMaxChargeAgainstPercent() {
    return credit_dist;
  }


  public String getLec_name() {
    return lec_name;
  }

  public void setLec_name(String lec_name) {
    this.lec_name = lec_name;
  }


  public String getUser_credit() {
    return user_credit;
  }

  public void setUser_credit(String user_credit) {
    this.user_credit = user_credit;
  }

  /**
   * True only when act_status is exactly "1"; null or any other value counts as no offer.
   */
  public boolean isSpecialOffers() {
    return "1".equals(act_status);
  }

  public String getAct_status() {
    return act_status;
  }

  public void setAct_status(String act_status) {
    this.act_status = act_status;
  }

  public String getAct_rate() {
    return act_rate;
  }

  public void setAct_rate(String act_rate) {
    this.act_rate = act_rate;
  }

  public String getAct_type() {
    return act_type;
  }

  public void setAct_type(String act_type) {
    this.act_type = act_type;
  }



  public String getIs_mobile_privilege() {
    return is_mobile_privilege;
  }

  public void setIs_mobile_privilege(String is_mobile_privilege) {
    this.is_mobile_privilege = is_mobile_privilege;
  }

  public void setCourse_id(String id) {
    course_id = id;
  }

  public String getCourse_id() {
    return course_id;
  }

  public void setApp_data(String app_data) {
    this.app_data = app_data;
  }

  public void setApp_key(String app_key) {
    this.app_key = app_key;
  }

  public String getApp_data() {
    return app_data;
  }


  public String getApp_key() {
    return app_key;
  }

  public String getImageurl() {
    return imageurl;
  }

  public void setImageurl(String imageurl) {
    this.imageurl = imageurl;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getPay_price() {
    return pay_price;
  }

  public void setPay_price(String pay_price) {
    this.pay_price = pay_price;
  }

  public String getReturn_score() {
    return return_score;
  }

  public void setReturn_score(String return_score) {
    this.return_score = return_score;
  }

  /**
   * Gson fills this from a code_list array and leaves it null when the key is absent.
   */
  private ArrayList<Coupon> code_list;

  @Override
  public CheckoutBean parseJson(JSONObject jsonObject) {
    // A null jsonObject throws here, before any check.
    if (!TextUtils.isEmpty(jsonObject.toString())) {
      try {
        // A missing or non-object result throws JSONException, which is printed before the method
        // falls through to null.
        JSONObject jo = jsonObject.getJSONObject("result");
        // Round-trips through a string so Gson can map the nested object. The caller gets a new
        // instance, and this object is left unchanged.
        return new Gson().fromJson(jo.toString(), CheckoutBean.class);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public ArrayList<Coupon> getCode_list() {
    return code_list;
  }

  public void setCode_list(ArrayList<Coupon> code_list) {
    this.code_list = code_list;
  }
}
