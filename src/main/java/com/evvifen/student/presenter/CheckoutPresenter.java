/*
 * Drives one course's checkout screen: loadCourse asks the cart business for the order, caches the
 * course's coupon list in the coupons field, and binds course, credit and coupon rows on the view.
 * applyCoupon later reads that cached list to find the discount for a code the server accepted, so
 * it only shows a new price after a successful load. useCredits only recomputes the shown price
 * locally. commitOrder reads the chosen credits and coupon back from the view and sends the order,
 * reporting results through onOrderSuccess and onPayResult.
 */
package com.evvifen.student.presenter;

import com.evvifen.student.activities.CheckoutView;
import com.evvifen.student.beans.CheckoutBean;
import com.evvifen.student.beans.StudentEnroll;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.paycenter.checkout.Checkout;
import com.evvifen.student.paycenter.checkout.CheckoutBusiness;
import com.evvifen.student.paycenter.checkout.CreditDeducation;
import com.evvifen.student.paycenter.checkout.ICheckoutBean;
import com.evvifen.student.paycenter.checkout.ICheckoutBusiness;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.paycenter.checkout.OrderReductionInfo;
import com.evvifen.student.paycenter.checkout.ShareInfo;
import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The older checkout screen's presenter (CheckoutCenterActivity), with the main checkout's
 * requests for the same jobs: the order's course, credits and coupons (order/confirm), a coupon
 * code check (order/checkCoupon) and the order (order/batchcreate, with the credits and the
 * coupon). Credits come off the price here as the screen counts them, one unit (100 credits) to
 * one yuan; the server counts them again when the order is made.
 */
public class CheckoutPresenter {
    private final CheckoutView view;
    /**
     * Each presenter has its own business object, so requests from separate screens do not share
     * it.
     */
    private final ICheckoutBusiness business = new CheckoutBusiness();
    /**
     * Written by a successful loadCourse and read by applyCoupon; it stays null until the first
     * load binds a course, and each new load replaces it.
     */
    private ArrayList<Coupon> coupons;

    public CheckoutPresenter(CheckoutView view) {
        this.view = view;
    }

    public void loadCourse() {
        // The order holds just this one course id; a new callback instance is built per call, so
        // the notice fields below start empty on every load.
        business.loadCart(false, view.getLoginUserId(), new String[]{view.getCourseId()}, false, false,
                new ICheckoutBusiness.CartCheckoutBusinessCallback<ArrayList<ICheckoutBean>>() {
                    // These hold values from the notice callbacks, and onBusinessSuccess reads
                    // them, so they only reach the view if those notices arrive before the success
                    // callback.
                    private String creditPercent;
                    private String orderCredits;
                    private boolean firstDiscount;
                    private boolean allowCredit;

                    @Override
                    public void onCreditNotice(String creditNotice) {
                        creditPercent = creditNotice;
                    }

                    @Override
                    public void onSaleTagNotice(String copCode) {
                        orderCredits = copCode;
                    }

                    @Override
                    public void onSpecialOffersFlag(String allowCreditFlag) {
                        // Only the exact string "1" enables credits; null or any other text leaves
                        // it false.
                        allowCredit = "1".equals(allowCreditFlag);
                    }

                    @Override
                    public void onCartFlags(boolean hasPack, boolean buyByGold, String packCode) {
                        // Only hasPack is kept; buyByGold and packCode are not used on this
                        // screen.
                        firstDiscount = hasPack;
                    }

                    @Override
                    public void onBusinessSuccess(ArrayList<ICheckoutBean> beans) {
                        // Only the first bean is used, and only when it is a Checkout; any other
                        // result binds nothing and leaves coupons as it was.
                        if (beans != null && !beans.isEmpty() && beans.get(0) instanceof Checkout) {
                            Checkout course = (Checkout) beans.get(0);
                            view.bindCourseInfo(course.getCheckoutTitle(), course.getImgUrl(),
                                    course.getLecName(), course.getReturnScore(), course.getReturnGold(),
                                    course.getPayPrice(), course.getActRate(), course.getPrice(),
                                    course.isSpecialOffers(), "1".equals(course.getIsMobilePrivilege()));
                            // orderCredits and creditPercent are the strings saved by
                            // onSaleTagNotice and onCreditNotice, turned to ints here.
                            view.bindCreditsInfo(NumberUtils.toInt(course.getUserCredit()),
                                    NumberUtils.toInt(orderCredits), NumberUtils.toInt(creditPercent));
                            // A missing code list becomes empty, so the count shows "0" and
                            // applyCoupon loops over nothing instead of a null list.
                            coupons = course.getCodeList() == null ? new ArrayList<Coupon>() : course.getCodeList();
                            view.showCoupons(String.valueOf(coupons.size()), coupons);
                            // The coupon label is always shown, while the list itself appears only
                            // when there is at least one coupon.
                            view.showCouponLabel(true);
                            view.showCouponList(!coupons.isEmpty());
                            view.updateCouponRowsEnabled(firstDiscount, allowCredit);
                        }
                        view.onNetworkError();
                    }

                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        view.onNetworkError();
                        view.showToast(msg);
                    }

                    // The notices from here down do nothing; only the credit, sale tag, offers
                    // flag and cart flag notices feed the screen.
                    @Override
                    public void onPriceNotice(String priceNotice) {
                    }

                    @Override
                    public void onVipNotice(String vipNotice) {
                    }

                    @Override
                    public void onActivityNotice(String activityNotice) {
                    }

                    @Override
                    public void onSpecialNotice(String specialNotice) {
                    }

                    @Override
                    public void onDiscountNotice(String discountNotice) {
                    }

                    @Override
                    public void onCreditDeducation(CreditDeducation creditDeducation) {
                    }

                    @Override
                    public void onOrderReduction(OrderReductionInfo orderReductionInfo) {
                    }

                    @Override
                    public void onPriceDetail(String oldPrice, String newPrice, String oldPPrice,
                                              String newPPrice, String oldLPrice, String newLPrice) {
                    }

                    @Override
                    public void onListLoaded(ArrayList listData) {
                    }

                    @Override
                    public void onInfoNotice(String infoNotice) {
                    }

                    @Override
                    public void onMessage(String message) {
                    }
                });
    }

    /** The enrolment flow's checkout: the main checkout takes no enrolment fields, so it loads the same order. */
    public void loadCourseByEnroll(StudentEnroll enroll) {
        loadCourse();
    }

    /** Takes the code typed or picked on the screen off the given price, once the server accepts it. */
    public void applyCoupon(final String price) {
        // The code is read once when the request starts, so later edits on the screen do not
        // affect which coupon the reply is matched against.
        final String code = view.getCouponCodeText();
        business.applyCoupon(view.getLoginUserId(), new String[]{view.getCourseId()}, code,
                new RequestCallBack.ModelBaseCallBack<Object>() {
                    @Override
                    public void onBusinessSuccess(Object data) {
                        String value = null;
                        // The discount comes from the cached list, not the server reply; with no
                        // load yet or no matching id, value stays null and the price is shown
                        // unchanged.
                        if (coupons != null) {
                            for (Coupon coupon : coupons) {
                                // The match ignores case and the loop does not stop, so if two
                                // entries share an id the last one's price wins.
                                if (code.equalsIgnoreCase(coupon.getCouponId())) {
                                    value = coupon.getPrice();
                                }
                            }
                        }
                        view.showCouponValue(value);
                        // For example price "99" and coupon price "20" give "79"; a coupon larger
                        // than the price gives "0".
                        view.onPriceChanged(value == null ? price
                                : priceText(StringUtils.toFloat(price) - StringUtils.toFloat(value)), false);
                    }

                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        // A rejected code is reported through the pay result channel with the
                        // server message.
                        view.onPayResult(false, msg);
                    }
                });
    }

    public void useCredits(int payPrice, int creditsToUse) {
        // The difference goes through priceText, so 50 with 60 credits shows "0"; true is passed
        // here where applyCoupon passes false.
        view.onPriceChanged(priceText(payPrice - creditsToUse), true);
    }

    public void commitOrder() {
        // Zero or a negative amount is sent as an empty string, so no credits are requested.
        int credits = view.getUsedCreditsAmount();
        business.commitOrder(false, false, view.getLoginUserId(), new String[]{view.getCourseId()},
                credits > 0 ? String.valueOf(credits) : "", view.getSelectedCouponCode(), null,
                new RequestCallBack.OrderCommitCallBack<OrderInfo, ShareInfo>() {
                    @Override
                    public void onBusinessSuccess(OrderInfo orderInfo) {
                        // The order info and the commit notice reach the view through separate
                        // callbacks: onOrderSuccess for the order, onPayResult(true) for the
                        // commit.
                        view.onOrderSuccess(orderInfo);
                    }

                    @Override
                    public void onOrderCommit(ShareInfo shareInfo) {
                        view.onPayResult(true, null);
                    }

                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        view.onPayResult(false, msg);
                    }
                });
    }

    /** The enrolment flow's order: the main order request takes no enrolment fields, so it is the same order. */
    public void commitWithEnroll(CheckoutBean checkoutBean) {
        commitOrder();
    }

    private static String priceText(float price) {
        // Negative results are clamped to zero; whole values drop the decimals, as 30.0 gives
        // "30", and others keep two places in US format, as 12.5 gives "12.50".
        float value = Math.max(price, 0f);
        return value == (int) value ? String.valueOf((int) value) : String.format(Locale.US, "%.2f", value);
    }
}
