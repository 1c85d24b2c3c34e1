/*
 * Holds no fields; only its class identifies it.
 */
package com.evvifen.student.utils.event;

public class CouponCloseEvent {

    // 默认构造函数
    public CouponCloseEvent() {
        super();
    }

}
