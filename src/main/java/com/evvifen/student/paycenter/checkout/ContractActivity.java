/*
 * Shows an agreement page. It reads a URL and a title from the launching Intent, puts the title in
 * a text view and passes the URL to a CheckoutNewPresenter through setUserToken. It implements the
 * full checkout view contract, but apart from showDeductionInfo every view method does nothing or
 * returns false, null or an empty array. As a result, only HTML passed to showDeductionInfo ever
 * appears, wrapped under a centred bold heading built from the title and loaded into the WebView.
 */
package com.evvifen.student.paycenter.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.paycenter.paycenter.LecturerOffline;
import com.evvifen.student.paycenter.paycenter.PayOrder;
import com.evvifen.student.personal.coupon.Coupon;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.ArrayList;

public class ContractActivity extends BaseCompatActivity implements CheckoutNewContract.CheckoutView<ArrayList<ICheckoutBean>> {
    /**
     * Intent extra keys: callers put the URL and page title as strings under these names. A
     * missing extra reads back as null.
     */
    public static final String EXTRA_URL = "URL_KEY";
    public static final String EXTRA_TITLE = "TITLE_KEY";
    private WebView webView;
    private String url;
    private String title;
    private TextView titleView;
    /**
     * Built during field initialisation, before onCreate runs. Until onCreate assigns webView and
     * title, a showDeductionInfo call hits a null webView, and the resulting exception is caught
     * and printed, so nothing is shown.
     */
    private final CheckoutNewContract.CheckPresenter presenter = new CheckoutNewPresenter(this);
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_activity);
        setupTitleBarWithShare("协议内容",true,false,null);
        webView = findViewById(R.id.about_web);
        titleView = findViewById(R.id.tv_title);
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        // The Intent's URL is handed to the presenter as its user token argument. A missing extra
        // passes null.
        presenter.setUserToken(url);
        titleView.setText(title);
    }


    @Override
    public boolean isCoursePackage() {
        return false;
    }

    @Override
    public void onBusinessFailed(String msg, String code) {

    }

    @Override
    public boolean isCreditEnabled() {
        return false;
    }

    @Override
    public boolean isAgreementChecked() {
        return false;
    }

    @Override
    public CreditDeducation getCreditDeduction() {
        return null;
    }

    @Override
    public String getPayButtonText() {
        return null;
    }

    @Override
    public boolean isOrderFree() {
        return false;
    }

    @Override
    public boolean isCouponApplied() {
        return false;
    }

    @Override
    public boolean isOfflineCourse() {
        return false;
    }

    @Override
    public void showCreditDialog() {

    }

    @Override
    public void hideCreditDialog() {

    }

    @Override
    public boolean isPaymentEnabled() {
        return false;
    }

    @Override
    public String getOrderId() {
        return null;
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public String getCouponCode() {
        return null;
    }

    @Override
    public void showCouponMessage(String msg, String code) {

    }

    @Override
    public String[] getSaleTags() {
        // Returns a fresh empty array rather than null, so a caller can loop over it without a
        // null check.
        return new String[0];
    }

    @Override
    public void clearCouponSelection() {

    }

    @Override
    public String getPriceText() {
        return null;
    }

    @Override
    public String getDiscountText() {
        return null;
    }

    @Override
    public String getCourseTitle() {
        return null;
    }

    @Override
    public void showCurrentPrice(String price) {

    }

    @Override
    public void showOriginalPrice(String originalPrice) {

    }

    @Override
    public void showDiscountTag(String discountTag) {

    }

    @Override
    public void setDiscountVisible(boolean visible) {

    }

    @Override
    public void showVipBadge(String vipBadge) {

    }

    @Override
    public String getLecturerName() {
        return null;
    }

    @Override
    public void showErrorMessage(String msg, String code) {

    }

    @Override
    public void showToast(String toastMsg) {

    }

    @Override
    public void finishPage() {

    }

    @Override
    public void showDiscountTip(String discountTip) {

    }

    @Override
    public void showCreditTip(String msg, String code) {

    }

    @Override
    public void showCoursePrice(String coursePrice) {

    }

    @Override
    public void showPayTip(String payTip) {

    }

    @Override
    public void showPayTipDetail(String message, String statusCode) {

    }

    @Override
    public String getCouponName() {
        return null;
    }

    @Override
    public void setCouponName(String couponName) {

    }

    @Override
    public void resetCredit() {

    }

    @Override
    public void setCreditInfo(String msg, String errCode) {

    }

    @Override
    public void showContractLink(String msg, String code) {

    }

    @Override
    public String getShareText() {
        return null;
    }

    @Override
    public void setShareText(String shareText) {

    }

    @Override
    public void showShareDialog() {

    }

    public void dismissDialog() {

    }

    @Override
    public void showDialogMessage(String code) {

    }

    @Override
    public void onBusinessSuccess(ArrayList<ICheckoutBean> list) {

    }

    @Override
    public void showContract(ContractBean contractBean) {

    }

    @Override
    public void showCoupon(Coupon coupon) {

    }

    @Override
    public void showCreditDeduction(CreditDeducation creditDeducation) {

    }

    @Override
    public void showOfflineLecturer(LecturerOffline lecturerOffline) {

    }

    @Override
    public void showReduction(OrderReductionInfo orderReductionInfo) {

    }

    @Override
    public void showPayOrder(PayOrder orderPayInfo) {

    }

    @Override
    public void showShare(ShareInfo shareInfo) {

    }

    @Override
    public void showCourseInfo(String courseName, String originPrice, String curPrice, String disc, String lecName, String c) {

    }

    @Override
    public void setPriceVisible(String curPrice, boolean isOffline) {

    }

    @Override
    public void showAgreementTip(boolean isCoursePackage, String courseName) {

    }

    @Override
    public void updatePayOrder(PayOrder orderPayInfo) {

    }

    @Override
    public void showCouponText(String couText) {

    }

    @Override
    public void setCreditChecked(boolean boo) {

    }

    @Override
    public void showCouponState(boolean vali, String couText) {

    }

    @Override
    public void showCourseList(ArrayList listData) {

    }

    @Override
    public void showOrderInfo(OrderInfo orderPayInfo) {

    }

    @Override
    public void showPayMethod(String key) {

    }

    @Override
    public void showSubmitState(boolean enabled, String infoText) {

    }

    @Override
    public void showSeckillAvailable() {

    }

    @Override
    public void showSeckillUnavailable(String message) {

    }

    /**
     * Builds one HTML document. The title is HTML-escaped before it goes into the heading
     * paragraph, while resp is inserted as-is so its own markup renders. A null title goes through
     * String.valueOf and shows as the text "null". Any exception is caught and only printed.
     */
    @Override
    public void showDeductionInfo(String resp) {
        try{
            String html = "<body><p style='font-size:20px;font-weight: bold;color:#333;margin: 0 auto;text-align: center;'>"
                    +TextUtils.htmlEncode(String.valueOf(title))+"</p>"
                    + resp +"</body>";
            // The analytics SDK's JSHookAop helper gets the same arguments as the WebView's own
            // call on the next line. With a null base URL, the page has no origin against which
            // relative links could resolve.
            JSHookAop.loadDataWithBaseURL(webView,null, html, "text/html", "UTF-8", null);
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
