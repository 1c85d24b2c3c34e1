/*
 * Shows the forum user-centre screen: onCreate binds the views and calls initData, which asks
 * BBSUcenterPresenter for the user's profile. The presenter answers through onBusinessSuccess,
 * onBusinessFailed and showPops, and the activity fills in name, role, coins, counts and sign-in
 * state. Tapping the sign-in label opens a reusable dialog whose sign button calls presenter.sign.
 * The presenter then re-opens the same dialog with the new state and reloads the profile. The
 * hasReadMsg flag collects results from screens answering request code 276 and is handed back to
 * the caller with result code 275 when the toolbar back button is pressed.
 */
package com.evvifen.student.bbs.ucenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.StringSignature;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

/**
 * 论坛用户中心
 */
public class BBSUcenterActivity extends BaseCompatActivity implements View.OnClickListener, BBSUcenterContract.View<BBSUserInfo> {

    private ImageView headView;
    private TextView roleView;
    private TextView nameView;
    private TextView coinView;
    private TextView postCountView;
    private TextView reviewCountView;
    private TextView feedbackView;
    private View postPopView;
    private View reviewPopView;
    /**
     * Created in the constructor, before any view exists. Its callbacks write to the view fields,
     * so no request may start until onCreate has bound them, which is why initData runs last in
     * onCreate.
     */
    private BBSUcenterContract.Presenter presenter;
    private ContentLoadingProgressBar loadingProgress;
    private LoadingView loadingView;
    private View rootView;
    private TextView signView;
    /**
     * Set to true only when a child screen reports has_read_msg. The shown code never resets it,
     * so once set it is reported on every later toolbar back press.
     */
    private boolean hasReadMsg = false;
    /**
     * Last sign-in block from the profile response. It stays null until the first successful load,
     * and while it is null a tap on the sign label shows a toast instead of the dialog.
     */
    private BBSUserInfo.SignEntity signEntity;
    /**
     * Derived from signEntity's isToSigned: "1" makes it true and "0" makes it false. Any other
     * value keeps the previous value, which starts as false.
     */
    private boolean isSigned;
    /**
     * Created on first use in showSignDialog and reused afterwards, so later calls update the same
     * dialog instead of stacking a new one.
     */
    private Dialog signDialog;

    public BBSUcenterActivity() {
        this.presenter = new BBSUcenterPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_ucenter_activity);

        rootView = findViewById(R.id.bbs_user_root);
        loadingView = findViewById(R.id.LoadingView);
        roleView = findViewById(R.id.bbs_user_role);
        nameView = findViewById(R.id.bbs_user_name);
        headView = findViewById(R.id.bbs_user_head);
        headView.setOnClickListener(this);
        coinView = findViewById(R.id.bbs_my_coin);
        findViewById(R.id.bbs_my_post).setOnClickListener(this);
        findViewById(R.id.bbs_my_review).setOnClickListener(this);
        postCountView = findViewById(R.id.bbs_my_post_count);
        reviewCountView = findViewById(R.id.bbs_my_review_count);
        feedbackView = findViewById(R.id.bbs_feedback);
        postPopView = findViewById(R.id.bbs_my_post_pop);
        reviewPopView = findViewById(R.id.bbs_my_review_pop);
        signView = findViewById(R.id.bbs_user_sign_tv);
        signView.setOnClickListener(this);

        loadingProgress = findViewById(R.id.content_loading_view);

        //init toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_common);
        // View.setElevation only exists from API 21, so the call is guarded; zero elevation
        // removes the toolbar shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        new ToolbarCommonOperatorImpl(toolbar, new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                // Only this toolbar path sets a result carrying has_read_msg; the caller receives
                // result code 275 together with the flag.
                Intent intent = new Intent();
                intent.putExtra("has_read_msg", hasReadMsg);
                setResult(275, intent);
                finish();
            }
        }).setTitleRes(R.string.my_bbs);
        // The loading view's retry tap re-runs the same connectivity check and request as the
        // first load.
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        initData();
    }

    private void initData() {
        // Without a connection no request is sent, and the net-state view replaces the content
        // until the user retries.
        if (isNetworkConnected()) {
            showLoading(true);
            presenter.loadUserInfo();
        } else {
            showNetStateView(loadingView, rootView);
        }
    }

    private void showLoading(boolean isVisible) {
        // Returns quietly if the layout has no content_loading_view, so the presenter callbacks
        // never fail on a missing bar.
        if (loadingProgress == null) {
            return;
        }
        if (isVisible) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingProgress.show();
        } else {
            loadingProgress.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 276, a null result means nothing to do and auth_error closes this
        // screen. has_read_msg reloads the profile so counts and pop markers refresh, and it
        // records the flag for the back result.
        if (requestCode == 276) {
            if (data == null) {
                return;
            }
            if(data.getBooleanExtra("auth_error", false)) {
                finish();
                return;
            }
            // This local shadows the field; the field is written through this. only when the local
            // is true.
            boolean hasReadMsg = data.getBooleanExtra("has_read_msg", false);
            if (hasReadMsg) {
                initData();
                this.hasReadMsg = true;
            }
        } else if (requestCode == 33) {
            if (Constant.isLogin()) {
                initData();
            }
        }
    }

    @Override
    public void onBusinessSuccess(@NonNull BBSUserInfo data) {
        showLoading(false);
        showContentView(loadingView, rootView);

        // The signature is the number of whole days since the epoch (milliseconds divided by
        // 86,400,000), so Glide's cache key for the avatar changes once a day. For example, every
        // time from 950,400,000 ms to 1,036,799,999 ms gives day 11, so one cached image serves
        // that whole span.
        Glide.with(this)
                .load(data.getImgUrl())
                .apply(new RequestOptions()
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / (1000 * 60 * 60 * 24))))// 每天刷新一次头像缓存
                )
                .into(headView);
        nameView.setText(String.format(getString(R.string.bbs_nick_name_format), data.getName()));
        roleView.setText(String.format(getString(R.string.bbs_role_format), data.getRole()));
        coinView.setText(String.format(getString(R.string.bbs_coin_count), data.getCoin()));
        postCountView.setText(String.format(getString(R.string.bbs_post_count_format), data.getPostCount()));
        reviewCountView.setText(String.format(getString(R.string.bbs_review_count_format), data.getReviewCount()));
        // An empty or null remark keeps whatever text the layout already gives the feedback view.
        if (!TextUtils.isEmpty(data.getRemark())) {
            feedbackView.setText("意见反馈：" + data.getRemark());
        }

        signEntity = data.getSign();
        // If the response has no sign block, signEntity becomes null and the label keeps its
        // previous text.
        if (signEntity != null) {
            String isToSigned = signEntity.getIsToSigned();
            if ("0".equals(isToSigned)) {
                isSigned = false;
                signView.setText(R.string.sign_text);
            } else if ("1".equals(isToSigned)) {
                isSigned = true;
                signView.setText(R.string.sign_success_text);
            }
        }
    }

    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        showLoading(false);
        showNetStateView(loadingView, rootView);
        // For error codes that isSpecialErrorCode accepts, the user is logged out and the screen
        // closes with result code 275. The net-state view above and the snackbar below still run
        // in that case.
        if (isSpecialErrorCode(errorCode)) {
            logout2();
            setResult(275);
            finish();
        }
        // A null or empty message falls back to a generic retry text. This includes the null the
        // presenter sends when it cannot parse the response.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.faile_try_again_later);
        }
        showSnackbarAction(rootView, msg, getString(R.string.retry_text), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbs_my_post:
                //我的帖子
                MobclickAgent.onEvent(CtoApplication.getInstance(), StringUtils.joinChars(Constant.PVRefer.refer103, Constant.PVRefer.refer106));
                IntentUtils.openBBSPostList(this, 1);
                break;
            case R.id.bbs_my_review:
                //我的回复
                IntentUtils.openBBSPostList(this, 2);
                MobclickAgent.onEvent(CtoApplication.getInstance(), StringUtils.joinChars(Constant.PVRefer.refer103, Constant.PVRefer.refer107));
                break;
            // With sign data, the dialog opens in signed state showing coinNum, or in unsigned
            // state showing signCentTodayAble; both show lastedTimes. The analytics event below
            // fires even when the login check fails.
            case R.id.bbs_user_sign_tv:
                if (Constant.isLogin(this)) {
                    if (signEntity != null) {
                        if (isSigned) {
                            showSignDialog(false, signEntity.getCoinNum(), signEntity.getLastedTimes());
                        }else {
                            // 未签到
                            showSignDialog(true, signEntity.getSignCentTodayAble(), signEntity.getLastedTimes());
                        }
                    }else {
                        CtoApplication.getInstance().showCenterToast("未获取到签到数据!");
                    }
                }
                MobclickAgent.onEvent(CtoApplication.getInstance(), StringUtils.joinChars(Constant.PVRefer.refer103, Constant.PVRefer.refer102));
                break;
            case R.id.bbs_user_head:
                // Tapping the avatar only shows a toast; no image change happens on this screen.
                CtoApplication.getInstance().showToastRes(R.string.please_to_pc);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showPops(boolean isShowPostPop, boolean isShowReviewPop) {
        // GONE rather than INVISIBLE, so a hidden marker takes no space in the layout.
        postPopView.setVisibility(isShowPostPop ? View.VISIBLE : View.GONE);
        reviewPopView.setVisibility(isShowReviewPop ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSignDialog(boolean isSign, String temCoinNum, String lastedTimes) {
        // Built once per activity. setCanceledOnTouchOutside(false) leaves only the close button
        // or the back key to dismiss it.
        if (signDialog == null) {
            signDialog = new Dialog(this, R.style.dialog);
            signDialog.setContentView(R.layout.bbs_sign_layout);
            signDialog.setCanceledOnTouchOutside(false);
        }
        Button signDateBtn = signDialog.findViewById(R.id.bbs_sign_days);
        // An empty or null day count or coin value is shown as "0" rather than as an empty
        // placeholder.
        if (TextUtils.isEmpty(lastedTimes)) {
            lastedTimes = "0";
        }
        signDateBtn.setText(String.format(getString(R.string.bbs_sign_day), lastedTimes));
        // Listeners are set again on every call and replace the earlier ones, so each click
        // handler sees the isSign of the latest call.
        signDialog.findViewById(R.id.bbs_sign_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                signDialog.cancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        TextView signTv = signDialog.findViewById(R.id.bbs_sign);
        if (TextUtils.isEmpty(temCoinNum)) {
            temCoinNum = "0";
        }
        signTv.setText(String.format(getString(isSign ? R.string.bbs_sign_able : R.string.bbs_sign_disable), temCoinNum));
        // The setOnClickListener call below makes the view clickable again, so taps reach the
        // listener in both states. With isSign false, the listener shows bbs_signed_today instead
        // of signing.
        signTv.setClickable(isSign);
        signTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Login is checked at tap time, not when the dialog was built. A logged-out tap
                // shows dlg_login_content and sends nothing.
                if (Constant.isLogin()) {
                    if (isSign) {
                        presenter.sign();
                    } else {
                        CtoApplication.getInstance().showToastRes(R.string.bbs_signed_today);
                    }
                } else {
                    CtoApplication.getInstance().showToastRes(R.string.dlg_login_content);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // When the presenter calls this again after signing, the dialog is already showing and
        // only its texts and listeners change.
        if (!signDialog.isShowing()) {
            signDialog.show();
        }
    }
}
