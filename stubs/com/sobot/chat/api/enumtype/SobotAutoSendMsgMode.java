// Stand-in for the Sobot SDK's auto-send message mode (com.sobot.chat.api.enumtype.SobotAutoSendMsgMode).
package com.sobot.chat.api.enumtype;

public enum SobotAutoSendMsgMode {
    Default,
    SendToRobot,
    SendToOperator,
    SendToAll;

    private String content;

    public String getContent() {
        return content;
    }

    public SobotAutoSendMsgMode setContent(String content) {
        this.content = content;
        return this;
    }
}
