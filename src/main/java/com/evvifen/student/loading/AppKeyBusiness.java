/*
 * Asks the server for an app key along with startup settings, and stores the results in the
 * application object and in Constant. requestAppKey builds a signed GET request and queues it. The
 * response handler records the client address, switches DNS mode, and sets pay types, in that
 * order. It then derives the signing key from the returned appKey and the request timestamp. The
 * result goes to the optional AppKeyCallBack as onSuccess or onFailure.
 */
package com.evvifen.student.loading;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.encryption.function.impl.Algorithm;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;

import java.util.TreeMap;

import org.json.JSONObject;

public class AppKeyBusiness {
    private AppKeyCallBack callBack;

    public AppKeyBusiness(AppKeyCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Exceptions from building the timestamp or signing the parameters reach the caller; a failure
     * while queueing the request is reported as onFailure instead.
     */
    public void requestAppKey() throws Exception{
        String timestamp = HttpUtils.getTimestamp();

        // 构造参数
        TreeMap<String, String> params = new TreeMap<>();
        // A TreeMap keeps the parameters sorted by key, so they always come out in the same order
        // no matter the insertion order.
        params.put("do", "index");
        params.put("m", "getAppKey");
        params.put("time", timestamp);

        // The timestamp passed here is the same one used later to derive the key, so the two must
        // stay the same value.
        HttpUtils.addSignedParams(params, timestamp);

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.has("ip")) {
                        String address = response.getString("ip");
                        CtoApplication mainApplication = CtoApplication.getInstance();
                        // 保存到内存
                        mainApplication.setClientAddress(address);
                    }

                    if (response.has("aliDns")) {
                        // Any aliDns value other than "0" turns DNS mode on.
                        boolean aliDns = !"0".equals(response.getString("aliDns"));
                        String logMsg = "CURRENT SERVER STATUS:" + aliDns;

                        // 把服务器返回的DNS解析数据设置到内容
                        if (CtoApplication.getInstance().isDnsEnabled() != aliDns) {
                            CtoApplication.getInstance().setDnsEnabled(aliDns);
                            // 使用DNS解析时，重设网络客户端
                            HttpUtils.initClient(aliDns);
                        }

                    }

                    if(response.has("payType")){
                        JSONObject payTypeObj=response.optJSONObject("payType");
                        // If the server leaves out a key, the defaults 109 and 105 are kept.
                        Constant.wxPayType=payTypeObj.optInt("wx", 109);
                        Constant.zfbPayType=payTypeObj.optInt("zf", 105);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This runs in its own try block, so an error in the optional fields above cannot
                // block the key step; a missing appKey ends in onFailure.
                try {
                    String appKey = response.getString("appKey");
                    Algorithm algorithm = new Algorithm();
                    // Takes the six characters at indexes 2 through 7 of the timestamp; for
                    // example "1712345678" gives "123456". A timestamp shorter than 8 characters
                    // throws, and that leads to onFailure.
                    String key = algorithm.process(appKey, String.valueOf(timestamp)
                            .substring(2, 8), 1);
                    // 保存到内存
                    CtoApplication.getInstance().setSign(key);

                    if(callBack!= null){
                        callBack.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(callBack!= null){
                        callBack.onFailure();
                    }
                }

            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                if(callBack!= null){
                    callBack.onFailure();
                }
            }
        });

        try{
            HttpUtils.enqueueGet(Constant.Address.baseUrl,params,handler);
        }catch (Exception e){
            if(callBack!= null){
                callBack.onFailure();
            }
        }

    }


    /**
     * Lets the caller learn when the key is ready; neither method carries any detail about the
     * result.
     */
    public interface AppKeyCallBack {
        void onSuccess();
        void onFailure();
    }
}
