/*
 * Holds one trade of the buy list and the goods bought in it. Goods listed under detail implement
 * IOrderItem, so the list can draw a course and a package the same way. The code that builds the
 * list parses the trade first and then copies the trade's shared values into each detail row
 * through the row's setters. It may also swap the whole detail list for the rows of a child-orders
 * reply.
 */
package com.evvifen.student.paycenter.order_list;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * One order (trade) of user/buylist "itemList". Its goods are in detail; user/childorders
 * returns more DetailEntity rows of one trade.
 */
@Keep
public class OrderItem {
    /**
     * The trade number is shared by every row in detail, and each row keeps its own orderNumber.
     */
    private String tradeNumber;
    private String payPrice;
    private String dateTime;
    private String goodType;
    private String payStatus;
    private String device;
    private String appraiseStatus;
    /**
     * The number of goods, kept as the string the reply sends.
     */
    private String count;
    /**
     * Is false when the key is missing, because that is the default for a boolean field.
     */
    private boolean approval;
    private String statusRemark;
    /**
     * Is null when the reply has no detail key.
     */
    private ArrayList<DetailEntity> detail;

    public String getTradeNumber() {
        return tradeNumber;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getGoodType() {
        return goodType;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getDevice() {
        return device;
    }

    public String getAppraiseStatus() {
        return appraiseStatus;
    }

    public String getCount() {
        return count;
    }

    public boolean isApproval() {
        return approval;
    }

    public String getStatusRemark() {
        return statusRemark;
    }

    public ArrayList<DetailEntity> getDetail() {
        return detail;
    }

    /**
     * Replaces the whole list; rows already in it are not merged. This is where child-order rows
     * can be put in.
     */
    public void setDetail(ArrayList<DetailEntity> detail) {
        this.detail = detail;
    }

    /**
     * One bought course or package. The order-level values (date, type, status, device, trade
     * number, appraise status) are copied in by the caller after parsing.
     */
    @Keep
    public static class DetailEntity implements IOrderItem {
        /**
         * Only the fields with setters below (goodType, tradeNumber, status, dateTime, device,
         * appraiseStatus) can be changed after parsing. The rest come from the reply alone.
         */
        private String goodType;
        private String lecName;
        private String name;
        private String orderNumber;
        private String tradeNumber;
        private String courseId;
        private String packId;
        private String payPrice;
        private String imgUrl;
        private String status;
        /**
         * The getter is isPackage(). The field keeps the is- prefix, so the reply key must be
         * isPackage.
         */
        private boolean isPackage;
        private String dateTime;
        private String device;
        private String appraiseStatus;
        /**
         * Is a string rather than a boolean, passed on as the reply gives it.
         */
        private String isMobilePrivilege;
        /**
         * A ready-made expiry text for the row.
         */
        private String expireStr;

        /**
         * All the overridden getters satisfy IOrderItem and simply return the stored field.
         */
        @Override
        public String getGoodType() {
            return goodType;
        }

        /**
         * Overwrites the parsed value, so the last copy wins.
         */
        public void setGoodType(String goodType) {
            this.goodType = goodType;
        }

        @Override
        public String getLecName() {
            return lecName;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getOrderNumber() {
            return orderNumber;
        }

        @Override
        public String getTradeNumber() {
            return tradeNumber;
        }

        public void setTradeNumber(String tradeNumber) {
            this.tradeNumber = tradeNumber;
        }

        @Override
        public String getCourseId() {
            return courseId;
        }

        @Override
        public String getPackId() {
            return packId;
        }

        @Override
        public String getPayPrice() {
            return payPrice;
        }

        @Override
        public String getImgUrl() {
            return imgUrl;
        }

        @Override
        public String getStatus() {
            return status;
        }

        /**
         * Is set by the caller after parsing, so a row's status can differ from what the reply
         * sent for it.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public boolean isPackage() {
            return isPackage;
        }

        @Override
        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        @Override
        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        @Override
        public String getAppraiseStatus() {
            return appraiseStatus;
        }

        public void setAppraiseStatus(String appraiseStatus) {
            this.appraiseStatus = appraiseStatus;
        }

        @Override
        public String getIsMobilePrivilege() {
            return isMobilePrivilege;
        }

        @Override
        public String getExpireStr() {
            return expireStr;
        }
    }
}
