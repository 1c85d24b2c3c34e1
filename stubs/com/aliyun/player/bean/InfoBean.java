// Stand-in for Aliyun player's info event (com.aliyun.player.bean.InfoBean).
package com.aliyun.player.bean;

public class InfoBean {

    private InfoCode code = InfoCode.Unknown;
    private long extraValue;
    private String extraMsg;

    public InfoCode getCode() {
        // Always Unknown in this stub because nothing sets it, whereas the Aliyun player fills in
        // each event's code.
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }

}
