/*
 * Has no fields, so the event's type is its only information.
 */
package com.evvifen.student.utils.event;

public class CDCorrectRefreshEvent {

    // 默认构造函数
    public CDCorrectRefreshEvent() {
        super();
    }

}
