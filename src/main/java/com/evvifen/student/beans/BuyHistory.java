/*
 * Holds one purchase record as plain text fields exposed through getters only, so nothing in the
 * class sets or checks them. Amounts, dates and flags all stay strings, and whoever uses them must
 * parse them.
 */
package com.evvifen.student.beans;

/**
 * One order in the older version's purchase history: the course bought, what was paid, when and
 * on which device, until when the course stays open, and whether it has been reviewed.
 */
public class BuyHistory {
    private String orig_type;
    private String courseId;
    private String order_id;
    private String order_number;
    private String imageUrl;
    private String name;
    /**
     * The price is kept as text exactly as received; no currency or number format is applied here.
     */
    private String pay_price;
    private String author;
    private String dateTime;
    private String status;
    private String validity_peroid;
    /**
     * Flags such as is_mobile_privilege and appraise_status are kept as raw text, and this class
     * defines no values for them.
     */
    private String is_mobile_privilege;
    private String appraise_status;
    private String device;

    public String getOrig_type() {
        return orig_type;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getPay_price() {
        return pay_price;
    }

    public String getAuthor() {
        return author;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getStatus() {
        return status;
    }

    public String getValidity_peroid() {
        return validity_peroid;
    }

    public String getIs_mobile_privilege() {
        return is_mobile_privilege;
    }

    public String getAppraise_status() {
        return appraise_status;
    }

    public String getDevice() {
        return device;
    }
}
