/*
 * Runs the two network requests behind the purchase-check screen and reports the outcome to the
 * CheckView passed to the constructor. checkPurchase builds a signed GET against the base URL and
 * reads the JSON reply itself. loadCenterNotice hands the work to CenterNoticeBusiness and
 * forwards its callbacks.
 */
package com.evvifen.student.course.train_detail;

import com.evvifen.student.course.train_home.CenterNotice;
import com.evvifen.student.course.train_home.CenterNoticeBusiness;
import com.evvifen.student.course.train_home.ICenterNoticeBusiness;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.account.AuthManager;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;

import java.util.TreeMap;

import org.json.JSONObject;

public class TrainDetailPresenter implements TrainDetailContract.Presenter {
    private ICenterNoticeBusiness centerNoticeBusiness;
    /**
     * checkPurchase null-checks this field before each callback, but loadCenterNotice does not.
     */
    private TrainDetailContract.CheckView view;

    public TrainDetailPresenter(TrainDetailContract.CheckView checkView) {
        this.view = checkView;
        this.centerNoticeBusiness = new CenterNoticeBusiness();
    }

    @Override
    public void checkPurchase(String courseId) {
        // The TreeMap keeps the keys in sorted order before the channel parameters are added.
        TreeMap<String, String> buildCommonParams = new TreeMap<>();
        buildCommonParams.put("do", "pxbtrain");
        buildCommonParams.put("m", "isBuy");
        buildCommonParams.put("courseId", courseId);
        buildCommonParams.put("userId", Constant.getUserId());
        TreeMap<String, String> params = HttpUtils.addChannelParams(buildCommonParams);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, new BaseResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    int state = json.optInt("success");
                    String msg = json.optString("msg");
                    // A success value of 0 means the request worked, and any other value is a
                    // failure reported with its code as a string. For -3 the message is first
                    // passed to AuthManager.openUrl, and the view then closes without a toast.
                    if (state != 0) {
                        if (state == -3) {
                            AuthManager.getInstance().openUrl(msg);
                        }
                        if (view != null) {
                            view.onBusinessFailed(msg, String.valueOf(state));
                        }
                    } else {
                        // Only a result of "1" counts as bought. A missing result or any other
                        // value, as in {"success":0,"result":"0"}, reports false.
                        String pay = null;
                        if (json.has("result")) {
                            pay = json.getString("result");
                        }
                        if (view != null) {
                            view.onPurchaseChecked(pay != null && "1".equals(pay));
                        }
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON is only printed, and no view callback follows
                    // it.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int state, String msg) {
                if (view != null) {
                    // A transport failure sends a null message and a null code, so the view shows
                    // its fallback text.
                    view.onBusinessFailed(null, null);
                }
            }
        });
    }

    @Override
    public void loadCenterNotice(final String courseId) {
        centerNoticeBusiness.fetchCenterNotice(Constant.getUserId(), courseId, new RequestCallBack.ModelBaseCallBack<CenterNotice>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                // Failures here go to onCheckFailed, while the final courseId is carried through
                // to onNoticeLoaded.
                view.onCheckFailed(msg, code);
            }

            @Override
            public void onBusinessSuccess(CenterNotice model) {
                view.onNoticeLoaded(model, courseId);
            }
        });
    }
}
