/*
 * Carries no data; receivers can tell it apart only by its class.
 */
package com.evvifen.student.utils.event;

public class CDCollectRefreshEvent {

    // 默认构造函数
    public CDCollectRefreshEvent() {
        super();
    }

}
