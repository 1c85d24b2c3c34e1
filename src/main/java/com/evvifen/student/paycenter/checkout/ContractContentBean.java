/*
 * Holds one protocol reply: a message, a success flag and the protocol text with its version.
 */
package com.evvifen.student.paycenter.checkout;

import androidx.annotation.Keep;

/**
 * Whole reply of protocol/get-protocol-version: the text of one protocol version.
 */
@Keep
public class ContractContentBean {
    private String msg;
    /**
     * success is a number here, not a string like the other beans' status values.
     */
    private int success;
    /**
     * Is null when the reply carries no result, for example on failure, so callers must check
     * before reading the content.
     */
    private Result result;

    public String getMsg() {
        return msg;
    }

    public int getSuccess() {
        return success;
    }

    public Result getResult() {
        return result;
    }

    @Keep
    public static class Result {
        /**
         * Identifies which protocol version content belongs to.
         */
        private String version_id;
        private String content;

        public String getVersion_id() {
            return version_id;
        }

        public String getContent() {
            return content;
        }
    }
}
