/*
 * Holds the membership page data as a tree of plain objects: the root keeps one object per section
 * (coupons, equity items, purchase text, products, rules, share info, phone, user info), and each
 * section is a static nested class with its own fields, getters and setters. No method here
 * computes or checks anything: each getter returns its field and each setter stores its argument,
 * so every field stays null or 0 until a setter or reflection fills it. The @Keep marks stop code
 * shrinking from removing or renaming these classes and their members, so member names stay as
 * written. MemberContract.View receives a whole MemberBaseBean through showMemberInfo.
 */
package com.evvifen.student.paycenter.member;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MemberBaseBean {

    private Coupon coupon;
    private Equity equity;
    private Member_buy_text member_buy_text;
    /**
     * product is the only list at the top level; getProduct returns this same List object, so
     * changes a caller makes to it change the bean too, and setProduct keeps the caller's list
     * rather than a copy.
     */
    private List<Product> product;
    private Rules rules;
    /**
     * The field is named shareInfo but typed ShareInfos; its getter and setter follow the field
     * name.
     */
    private ShareInfos shareInfo;
    private Tel tel;
    private UserInfo userInfo;
    /**
     * The blank line after this annotation does not detach it; it still applies to Coupon.
     */
    @Keep

    public static class Coupon {

        private String coupon_status;
        private String title;
        private String tip;
        /**
         * Items are the CouponList class nested inside Coupon, written
         * MemberBaseBean.Coupon.CouponList from outside this file.
         */
        private List<CouponList> list;

        public String getCoupon_status() {
            return coupon_status;
        }

        public String getTitle() {
            return title;
        }

        public String getTip() {
            return tip;
        }

        public List<CouponList> getList() {
            return list;
        }

        public void setCoupon_status(String coupon_status) {
            this.coupon_status = coupon_status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setList(List<CouponList> list) {
            this.list = list;
        }

        /**
         * CouponList is static, so it can be created and filled without a Coupon instance.
         */
        @Keep

        public static class CouponList {

            private String batch_id;
            private String batch_name;
            private String batch_type;
            private String description;
            private String limit_des;
            /**
             * price and price_limit are int, so an unset value reads as 0 and cannot be told apart
             * from a real zero; both hold whole numbers only.
             */
            private int price;
            private int price_limit;

            public String getBatch_id() {
                return batch_id;
            }

            public String getBatch_name() {
                return batch_name;
            }

            public String getBatch_type() {
                return batch_type;
            }

            public String getDescription() {
                return description;
            }

            public String getLimit_des() {
                return limit_des;
            }

            public int getPrice() {
                return price;
            }

            public int getPrice_limit() {
                return price_limit;
            }

            public void setBatch_id(String batch_id) {
                this.batch_id = batch_id;
            }

            public void setBatch_name(String batch_name) {
                this.batch_name = batch_name;
            }

            public void setBatch_type(String batch_type) {
                this.batch_type = batch_type;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setLimit_des(String limit_des) {
                this.limit_des = limit_des;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setPrice_limit(int price_limit) {
                this.price_limit = price_limit;
            }
        }
    }
    /**
     * Equity pairs a section title with a list of EquityList entries, each a title and an img_show
     * string.
     */
    @Keep

    public static class Equity {

        private String title;
        private List<EquityList> list;

        public String getTitle() {
            return title;
        }

        public List<EquityList> getList() {
            return list;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setList(List<EquityList> list) {
            this.list = list;
        }

        @Keep

        public static class EquityList {
            private String title;
            private String img_show;

            public String getTitle() {
                return title;
            }

            public String getImg_show() {
                return img_show;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setImg_show(String img_show) {
                this.img_show = img_show;
            }
        }
    }

    /**
     * Member_buy_text groups a time range with two nested blocks, ButtonData and BuyData, each of
     * which carries its own url field.
     */
    @Keep
    public static class Member_buy_text {

        /**
         * startTime and endTime are kept as text; nothing here parses or orders them, so any
         * comparison is up to whoever reads the bean.
         */
        private String startTime;

        private String endTime;
        private ButtonData buttonData;

        private BuyData buyData;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public ButtonData getButtonData() {
            return buttonData;
        }

        public BuyData getBuyData() {
            return buyData;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }


        public void setButtonData(ButtonData buttonData) {
            this.buttonData = buttonData;
        }

        public void setBuyData(BuyData buyData) {
            this.buyData = buyData;
        }

        @Keep
        public static class ButtonData {
            private String button_text;
            private String text;
            private String url;

            public String getButton_text() {
                return button_text;
            }

            public String getText() {
                return text;
            }

            public String getUrl() {
                return url;
            }

            public void setButton_text(String button_text) {
                this.button_text = button_text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        @Keep
        public static class BuyData {
            /**
             * buy_open is a boxed Boolean and can be null when unset; assigning getBuy_open() to a
             * primitive boolean then throws NullPointerException, so check for null first or
             * compare with Boolean.TRUE.
             */
            private Boolean buy_open;
            private String buy_text;
            private String url;

            public Boolean getBuy_open() {
                return buy_open;
            }

            public String getBuy_text() {
                return buy_text;
            }

            public String getUrl() {
                return url;
            }

            public void setBuy_open(Boolean buy_open) {
                this.buy_open = buy_open;
            }

            public void setBuy_text(String buy_text) {
                this.buy_text = buy_text;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

    }
    /**
     * Product mixes number types: day is an int that reads 0 when unset, day_price is a Double
     * that may be null, and discountPrice and oldPrice are strings, so any price arithmetic needs
     * parsing first.
     */
    @Keep

    public static class Product {

        private int day;
        private Double day_price;
        private String discountPrice;
        private String expiry;
        private String goodsId;
        private String memberImg;
        private String msg;
        private String oldPrice;
        private String productId;
        private String productName;
        private String type;

        public int getDay() {
            return day;
        }

        public Double getDay_price() {
            return day_price;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getExpiry() {
            return expiry;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getMemberImg() {
            return memberImg;
        }

        public String getMsg() {
            return msg;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getType() {
            return type;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setDay_price(Double day_price) {
            this.day_price = day_price;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setExpiry(String expiry) {
            this.expiry = expiry;
        }


        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setMemberImg(String memberImg) {
            this.memberImg = memberImg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setOldPrice(String oldPrice) {
            this.oldPrice = oldPrice;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
    /**
     * Rules holds its entries as RulesList, which is declared beside Rules at the outer level
     * rather than inside it, unlike CouponList and EquityList.
     */
    @Keep

    public static class Rules {
        private List<RulesList> list;
        private String more;
        private String more_title;
        private String title;

        public List<RulesList> getList() {
            return list;
        }

        public String getMore() {
            return more;
        }

        public String getMore_title() {
            return more_title;
        }

        public String getTitle() {
            return title;
        }

        public void setList(List<RulesList> list) {
            this.list = list;
        }

        public void setMore(String more) {
            this.more = more;
        }

        public void setMore_title(String more_title) {
            this.more_title = more_title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
    @Keep

    public static class RulesList {

        private String description;
        private String title;

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
    /**
     * ShareInfos bundles four strings, des, img, title and url, each null until set.
     */
    @Keep

    public static class ShareInfos {

        private String des;
        private String img;
        private String title;
        private String url;

        public String getDes() {
            return des;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * The tel field inside Tel is a String, separate from the outer MemberBaseBean.tel field of
     * type Tel.
     */
    @Keep

    public static class Tel {

        private String con_time;
        private String tel;

        public String getCon_time() {
            return con_time;
        }

        public String getTel() {
            return tel;
        }

        public void setCon_time(String con_time) {
            this.con_time = con_time;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }


    }

    @Keep

    public static class UserInfo {

        private String avater;
        /**
         * is_vip is an int, not a boolean; when unset it reads 0, and nothing in this class gives
         * meaning to other values.
         */
        private int is_vip;
        private String nickname;
        private String vip_btn;
        private String vip_exprire;
        private String vip_test_path;
        private String vip_test_title;

        public String getAvater() {
            return avater;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public String getNickname() {
            return nickname;
        }

        public String getVip_btn() {
            return vip_btn;
        }

        public String getVip_exprire() {
            return vip_exprire;
        }

        public String getVip_test_path() {
            return vip_test_path;
        }

        public String getVip_test_title() {
            return vip_test_title;
        }

        public void setAvater(String avater) {
            this.avater = avater;
        }

        public void setIs_vip(int is_vip) {
            this.is_vip = is_vip;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setVip_btn(String vip_btn) {
            this.vip_btn = vip_btn;
        }

        public void setVip_exprire(String vip_exprire) {
            this.vip_exprire = vip_exprire;
        }

        public void setVip_test_path(String vip_test_path) {
            this.vip_test_path = vip_test_path;
        }

        public void setVip_test_title(String vip_test_title) {
            this.vip_test_title = vip_test_title;
        }
    }

    /**
     * The top-level getters return the stored section objects themselves, so edits made through
     * them change this bean.
     */
    public Coupon getCoupon() {
        return coupon;
    }

    public Equity getEquity() {
        return equity;
    }

    public Member_buy_text getMember_buy_text() {
        return member_buy_text;
    }

    public List<Product> getProduct() {
        return product;
    }

    public Rules getRules() {
        return rules;
    }

    public ShareInfos getShareInfo() {
        return shareInfo;
    }

    public Tel getTel() {
        return tel;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The top-level setters accept null and store it as given, replacing the whole section.
     */
    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public void setEquity(Equity equity) {
        this.equity = equity;
    }

    public void setMember_buy_text(Member_buy_text member_buy_text) {
        this.member_buy_text = member_buy_text;
    }

    public void setProduct(List<Product> product) {
        this.product = product;
    }

    public void setRules(Rules rules) {
        this.rules = rules;
    }

    public void setShareInfo(ShareInfos shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setTel(Tel tel) {
        this.tel = tel;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }


}
