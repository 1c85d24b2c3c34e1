/*
 * Holds a purchase-state reply as three strings with getters and setters. Nothing here parses
 * isBuy, state or endDate, so callers must convert them and must allow for a field that was never
 * set and is still null.
 */
package com.evvifen.student.player;

import androidx.annotation.Keep;

/**
 * Reply of course/batchOrCancel. isBuy and state are numeric text; endDate is the
 * learn-code expiry in the form DownloadVerifyUtils.isExpired reads.
 */
@Keep
public class BuyState {
    private String isBuy;
    private String state;
    private String endDate;

    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
