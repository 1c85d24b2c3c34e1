/*
 * A read-only view of one order entry: every getter returns its value as a String except
 * isPackage, which is a boolean.
 */
package com.evvifen.student.paycenter.order_list;

/**
 * Order Item data获取接口
 * */
public interface IOrderItem {
    String getGoodType();

    String getLecName();

    String getName();

    String getOrderNumber();

    String getTradeNumber();

    String getCourseId();

    String getPackId();

    String getPayPrice();

    String getImgUrl();

    String getStatus();

    boolean isPackage();

    String getDateTime();

    String getDevice();

    String getAppraiseStatus();

    String getIsMobilePrivilege();

    String getExpireStr();


}
