/*
 * Handles WeChat OpenSDK responses: incoming intents go to handleIntent, which calls onResp, and
 * payment and login results are forwarded as local broadcasts before the activity finishes. onReq
 * ignores every request, and each response branch ends in finish. The broadcast actions and extra
 * keys are the same strings WXEntryActivity uses, so receivers get the same result from either
 * activity.
 */
package com.evvifen.student.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvifen.student.R;
import com.evvifen.student.utils.AppIdUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXPayEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler{
private IWXAPI api;

    /**
     * result_ok_key is true exactly when a code was received, and wx_code carries that code or
     * null.
     */
    private void sendAuthCodeBroadcast(String code){
        Intent intent  = new Intent();
        intent.putExtra("result_ok_key", code != null);
        intent.putExtra("wx_code", code);
        intent.setAction("wechat_auth_cast_action");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // Must run before any onNewIntent, which reuses api without creating it.
        api = WXAPIFactory.createWXAPI(this, AppIdUtils.getValueFour());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {


        if( resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX)
        {
            // Same mapping as WXEntryActivity: 0 broadcasts success, and -1 shows a toast without
            // broadcasting. -2 broadcasts a cancel with ERR_USER_CANCEL, and other codes only
            // finish.
            switch (resp.errCode) {
                case 0:
                    sendPayResultBroadcast(true , 0);
                    finish();
                    break;
                case -1:
                    String errStr = resp.errStr;
                    if(TextUtils.isEmpty(errStr)){
                        ViewUtils.showTextToast(getApplicationContext(), (CharSequence) getString(R.string.pay_failure));
                    }else {
                        ViewUtils.showTextToast(getApplicationContext(), (CharSequence) errStr);
                    }
                    finish();
                    break;
                case -2:
                    sendPayResultBroadcast(false , BaseResp.ErrCode.ERR_USER_CANCEL);
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
        else  if ( resp.getType() ==  ConstantsAPI.COMMAND_SENDAUTH)
        {
            // Stays null unless the response is a SendAuth.Resp, which gives a failed auth
            // broadcast.
            String code = null;
            if(resp instanceof SendAuth.Resp){
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                code = sendResp.code;
            }
            sendAuthCodeBroadcast(code);
            finish();
        }
        else
        {
            // Unlike WXEntryActivity, other response types are not passed to the superclass; they
            // only finish.
            finish();
        }
    }


    /**
     * failureCode is 0 on success and ERR_USER_CANCEL on cancel, as onResp calls it.
     */
    private void sendPayResultBroadcast(boolean isSuccess , int failureCode ){
        Intent intent  = new Intent();
        intent.putExtra("wechat_pay_result_state_key", isSuccess );
        intent.putExtra("wechat_pay_result_code_key", failureCode);
        intent.setAction("wechat_pay_cast_action");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
