// Stand-in for Aliyun player's error codes (com.aliyun.player.bean.ErrorCode): the ones this build reports.
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN(0x20000000),
    ERROR_SERVER_POP_UNKNOWN(0x20010000);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
