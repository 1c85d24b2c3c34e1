/*
 * Screen shown after a payment. On create it reads a trade number from the intent, binds views,
 * and asks PayPresenter for a coupon price; the answer arrives through showCouponPrice or
 * onBusinessFailed and decides whether the coupon row shows. All clicks go through one onClick
 * switch, which either opens the coupon list, saves a share image and opens the WeChat scanner, or
 * jumps to MainActivity at the order list or study tab. Back from the toolbar or the hardware key
 * finishes with result code 257.
 */
package com.evvifen.student.paycenter.checkout;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.CouponLearnCodeActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PaySuccessActivity extends BaseCompatActivity implements PayContract.View {
    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;
    @BindView(R.id.ll_send)
    LinearLayout llSend;
    @BindView(R.id.btn_look_order)
    AppCompatButton btnLookOrder;
    @BindView(R.id.btn_study)
    AppCompatButton btnStudy;
    @BindView(R.id.ll_coupon)
    LinearLayout llCoupon;
    @BindView(R.id.tv_coupon_price)
    TextView tvCouponPrice;
    @BindView(R.id.tv_check)
    TextView tvCheck;
    private String tradeNumber;

    /**
     * Created during field initialisation with this activity as its view, so it exists before
     * onCreate. It sends nothing until requestCouponPrice is called.
     */
    private final PayContract.Presenter presenter = new PayPresenter(this);

    /**
     * Storage write permission is requested before saving the share image to the gallery.
     */
    String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        Intent intent = getIntent();
        // Read from the starting intent; it is null when no tradeNumber extra was passed.
        tradeNumber = intent.getStringExtra("tradeNumber");

        // Binding must follow setContentView and come before initView and the request, because
        // both use bound views.
        ButterKnife.bind(this);
        initView();
        requestCouponPrice();
    }

    private void initView() {
        ToolbarCommonOperatorImpl toolbarCommonOperator = new ToolbarCommonOperatorImpl(toolbarCommon, new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                // Uses the same exit as the hardware back key, so the caller sees one result
                // either way.
                finishWithResult();
            }
        });
        toolbarCommonOperator.setTitleRes(R.string.pay_success);

        //      给下划线
        tvCheck.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void finishWithResult() {
//      返回结果并关闭当前界面
        setResult(257);
        // The caller receives 257 in onActivityResult. openOrderList and openStudyTab finish
        // without setting it, so the caller gets the default result there.
        finish();
    }

    private void requestCouponPrice() {
        presenter.requestCouponPrice();
    }

    @OnClick({R.id.ll_send, R.id.btn_look_order, R.id.btn_study, R.id.tv_check})
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
//                查看优惠券
                CouponLearnCodeActivity.start(this, 1);
                break;
            case R.id.ll_send:
//                分享至微信
                shareToWechat();
                break;
            case R.id.btn_look_order:
                openOrderList();
                break;
            case R.id.btn_study:
                openStudyTab();
                break;
            default:
                break;
        }
        // Tracking runs after the switch for every click, whether or not its id is listed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openOrderList() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("to_order_list", true);
        startActivity(intent);
        // Finishing after the start means back from MainActivity does not return to this screen.
        finish();
    }

    private void shareToWechat() {
//      请求存储权限
        RxPermissions permissions = new RxPermissions(PaySuccessActivity.this);
        permissions.request(storagePermissions)
                .subscribe(granted -> {
                    if (granted) {
                        //      保存图片至相册
                        FileUtils.saveBitmapToGallery(this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_cto_hight_quality_course_wechat));
                        if (!CheckUtils.isWeChatAvailable(CtoApplication.getInstance())) {
                            showErrorToast(-1, getString(R.string.not_installed_wx));
                        } else {
//                      打开微信扫一扫
                            IntentUtils.openWeChatScanner((Context) this);
                        }
                    } else {
                        showErrorToast(-1, getString(R.string.permission_refuse_tips));
                    }
                });
    }

    private void openStudyTab() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("to_study_tab", true);
        startActivity(intent);
        finish();
    }

    /**
     * 按下手机返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();

            // Returning true consumes the key, so the default back handling does not run after
            // finishWithResult. Other keys fall through to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBusinessSuccess(String data) {

    }

    @Override
    public void onBusinessFailed(String errMsg, String code) {
        // Any failure hides the coupon row rather than showing an error.
        llCoupon.setVisibility(View.GONE);
    }

    @Override
    public void showCouponPrice(String couponPrice) {
        // Hidden when the text is empty or parses to zero or less. For example "0.00" hides the
        // row, while "5" shows it with the text as given. The !(x > 0) form also hides NaN.
        if (TextUtils.isEmpty(couponPrice) || !(Float.parseFloat(couponPrice) > 0)) {
            llCoupon.setVisibility(View.GONE);
        } else {
            llCoupon.setVisibility(View.VISIBLE);
            tvCouponPrice.setText(couponPrice);
        }
    }
}
