/*
 * Drives the membership screen's network calls. Each public method builds a key-sorted parameter
 * map with do=member, an m action and the current user id, adds channel parameters through
 * HttpUtils, and enqueues a signed GET against the base URL. Responses come back through
 * BaseResponseHandler callbacks, which parse the payload and hand results to the one
 * MemberContract.View given at construction: member details, course lists, an order, dialogs or
 * progress changes. The requests share no state beyond that view, so they can be issued in any
 * order. Order creation reads the raw response text itself and turns its success codes into either
 * an order or a dialog.
 */
package com.evvifen.student.paycenter.member;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.personal.account.AuthManager;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MemberPresenter implements MemberContract.Presenter {

    /**
     * Every callback that reports a result goes through this reference, so it must be non-null
     * before any request that uses it is enqueued.
     */
    private final MemberContract.View view;

    MemberPresenter(MemberContract.View view) {
        this.view = view;
    }

    // Local sample payload in the shape of the vip-detail response; not used by the requests.
    private JSONObject mockVipDetailJson() {
        // Stays null if the literal fails to parse; the exception is only printed, so the caller
        // gets null rather than an exception.
        JSONObject json = null;
        try {
            json = new JSONObject("{\"userInfo\":{\"is_vip\":0,\"vip_btn\":\"开通VIP会员\",\"vip_test_title\":\"免费试用30天\",\"vip_test_path\":\"http:\\/\\/test.example\\/\\/hyk\\/lHPq0h\",\"vip_exprire\":\"您暂未开通过VIP会员\",\"avater\":\"http:\\/\\/ucenter.example\\/avatar.php?uid=10000001&size=big\",\"nickname\":\"example_user\"},\"product\":[{\"productId\":\"com.51cto.product36\",\"oldPrice\":\"360\",\"discountPrice\":\"128\",\"productName\":\"年会员\",\"goodsId\":\"2\",\"day\":372,\"type\":\"year\",\"expiry\":\"365天+7天\",\"msg\":\"尊享10项特权\",\"memberImg\":\"\",\"day_price\":0.34},{\"productId\":\"com.51cto.product119\",\"oldPrice\":\"90\",\"discountPrice\":\"51\",\"productName\":\"季会员\",\"goodsId\":\"1\",\"day\":92,\"type\":\"quarter\",\"expiry\":\"92天\",\"msg\":\"尊享10项特权\",\"memberImg\":\"\",\"day_price\":0.55},{\"productId\":\"com.51cto.product120\",\"oldPrice\":\"30\",\"discountPrice\":\"29\",\"productName\":\"月度会员\",\"goodsId\":\"3\",\"day\":31,\"type\":\"month\",\"expiry\":\"31天\",\"msg\":\"尊享6项特权\",\"day_price\":0.94}],\"coupon\":{\"title\":\"会员礼券\",\"tip\":\"注：礼券每月1日发放，当月有效\",\"list\":[{\"batch_id\":\"5361\",\"batch_name\":\"课程礼券\",\"price\":5,\"batch_type\":\"1\",\"price_limit\":50,\"limit_des\":\"满50可用\",\"description\":\"可用于视频课\"},{\"batch_id\":\"5362\",\"batch_name\":\"课程礼券\",\"price\":15,\"batch_type\":\"1\",\"price_limit\":200,\"limit_des\":\"满200可用\",\"description\":\"可用于视频课\"},{\"batch_id\":\"5363\",\"batch_name\":\"课程礼券\",\"price\":20,\"batch_type\":\"1\",\"price_limit\":300,\"limit_des\":\"满300可用\",\"description\":\"可用于视频课\"},{\"batch_id\":\"5364\",\"batch_name\":\"课程礼券\",\"price\":70,\"batch_type\":\"1\",\"price_limit\":800,\"limit_des\":\"满800可用\",\"description\":\"可用于视频课\"},{\"batch_id\":\"5365\",\"batch_name\":\"课程礼券\",\"price\":1000,\"batch_type\":\"2\",\"price_limit\":3000,\"limit_des\":\"满3000可用\",\"description\":\"可用于精品课\"}],\"coupon_status\":\"0\"},\"equity\":{\"title\":\"你将获得以下会员特权\",\"list\":[{\"title\":\"1000+会员免费课\",\"img_show\":\"https:\\/\\/static.example\\/images\\/202204\\/06\\/998eb13c976f7f3a75e001677a58e659.png\"},{\"title\":\"专属1-2折\",\"img_show\":\"https:\\/\\/static.example\\/images\\/202204\\/06\\/aa6fdfe7b8fcacd39c994e6c47ca9952.png\"},{\"title\":\"每月1360元礼券\",\"img_show\":\"https:\\/\\/static.example\\/images\\/202204\\/06\\/e5359ee454810a54220c6470f03762c5.png\"},{\"title\":\"新课限时免费学\",\"img_show\":\"https:\\/\\/static.example\\/images\\/202204\\/06\\/a9499b947bbef1b5e54d02bf2b131023.png\"},{\"title\":\"折上9.5折\",\"img_show\":\"https:\\/\\/static.example\\/images\\/202204\\/06\\/c25e69fe5ac321b6678e75b91683594e.png\"},{\"title\":\"专栏优惠券\",\"img_show\":\"https:\\/\\/static.example\\/images\\/202204\\/06\\/1c95f117977baaa1430439bb1e114246.png\"},{\"title\":\"CTO 训练营\",\"img_show\":\"https:\\/\\/static.example\\/images\\/202204\\/06\\/74894ab5a37725821afb637fff97ef41.png\"},{\"title\":\"WOT 峰会\",\"img_show\":\"https:\\/\\/static.example\\/images\\/202204\\/06\\/544414eb1596d61a63c281223afa05ab.png\"},{\"title\":\"购课返2倍学分\",\"img_show\":\"https:\\/\\/static.example\\/images\\/202204\\/06\\/1d401f01957acdf5eab5ea1c2f1b792b.png\"},{\"title\":\"发票包邮\",\"img_show\":\"https:\\/\\/static.example\\/images\\/202204\\/06\\/51ec34539f9487030f9165cae63acde7.png\"}]},\"rules\":{\"list\":[{\"title\":\"1. 购买会员后是不是所有课程都可以观看？\",\"description\":\"答：会员享受免费观看标有\\\"会员免费\\\"的课程，多达800+精选课程\"},{\"title\":\"2.新课限免是什么？\",\"description\":\"答：年\\/季会员尊享新课限时免费观看特权，新课一网打尽\"},{\"title\":\"3.专属折扣是什么？\",\"description\":\"答：定期更新年\\/季会员专属的折扣课程, 精选折扣课2折封顶，精品付费课超低折扣等你来学\"},{\"title\":\"4.会员购买后是否支持退款？\",\"description\":\"答: 会员权益属于在线虚拟服务内容，购买成功后不支持退款，请在购买前认真阅读会员权益明细及解释.\"},{\"title\":\"5.学分是什么？有什么作用？\",\"description\":\"答: 学分是示例学院的虚拟货币，100学分=1余额=1元人民币，购买正价付费课程时可选择抵扣部分金额; 还可以兑换实物商品, 查看兑换权益请登陆 示例学院APP – 每日有礼 – 学分商场 查看.\"}],\"more\":\"http:\\/\\/blog.example\\/edu\\/2322510\",\"more_title\":\"更多常见问题\",\"title\":\"会员规则说明\"},\"shareInfo\":{\"url\":\"http:\\/\\/home.example\\/members\\/mobile?reback=&utm_source=app\",\"title\":\"示例学院VIP会员, 尊享10项权益\",\"des\":\"马上开通VIP会员,畅学3000+精品会员课,更有新课限时免费,会员专属超低折扣等10项尊贵权益\",\"img\":\"https:\\/\\/static.example\\/images\\/202103\\/11\\/28224a3e695a54bfd87100a13a7f843e.png\"}}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // Local sample payload of a successful claim; not used by the requests.
    private JSONObject claimSuccessJson() {
        JSONObject json = null;
        try {
            json = new JSONObject("{\"status\":true,\"msg\":\"领取成功\"}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void loadOrderInfo() {
        // TreeMap keeps the parameters ordered by key before they go to addChannelParams and then
        // enqueueSignedGet.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "member");
        map.put("m", "vipinfo");
        map.put("userId", Constant.getUserId());
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject json) {
            }

            @Override
            public void onError(String msg, String code) {
            }
        });

        // The map sent is the one returned by addChannelParams, not map itself.
        TreeMap<String, String> params = HttpUtils.addChannelParams(map);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

    @Override
    public void checkout() {
        // Requests "vip-get-coupon" for the current user. Success only hides the progress
        // indicator and does not read the payload. An error shows the server message as a centered
        // toast and hides the progress indicator.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "member");
        map.put("m", "vip-get-coupon");
        map.put("userId", Constant.getUserId());
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    view.hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.hideProgress();
                CtoApplication.getInstance().showCenterToast(msg);
            }
        });

        TreeMap<String, String> params = HttpUtils.addChannelParams(map);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

    @Override
    public void loadCoupons() {
        // Requests the vip-detail action, whose payload has the userInfo, product, coupon, equity,
        // rules and shareInfo sections seen in mockVipDetailJson.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "member");
        map.put("m", "vip-detail");
        map.put("userId", Constant.getUserId());
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    MemberBaseBean bean = null;
                    // A null payload skips Gson but still calls showMemberInfo, with null, so the
                    // view must accept a null bean.
                    if (json != null) {
                        bean = gson.fromJson(json.toString(), new TypeToken<MemberBaseBean>() {
                        }.getType());
                    }
                    System.out.println("lwby---------");
                    view.showMemberInfo(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
            }
        });

        TreeMap<String, String> params = HttpUtils.addChannelParams(map);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

    @Override
    public void loadMemberInfo() {
        // Requests vip-course-list and reads only its manualData array from the reply.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "member");
        map.put("m", "vip-course-list");
        map.put("userId", Constant.getUserId());
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // A reply without manualData returns without touching the view, so whatever
                    // courses it already shows stay; a null json throws here and lands in the
                    // outer catch.
                    if (!json.has("manualData"))
                        return;
                    try {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        ArrayList<NewCourseBean> beans = null;
                        // optJSONArray gives null when manualData is not an array, so that case
                        // and an empty array both pass null to showCourses; for example manualData
                        // [] gives showCourses(null), while two entries give a list of two
                        // NewCourseBean.
                        JSONArray array = json.optJSONArray("manualData");
                        if (array != null && array.length() > 0) {
                            beans = gson.fromJson(array.toString(), new TypeToken<List<NewCourseBean>>() {
                            }.getType());
                        }
                        view.showCourses(beans);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
            }
        });

        TreeMap<String, String> params = HttpUtils.addChannelParams(map);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

    @Override
    public void purchaseProduct(String goodsId) {
        // goodsId comes straight from the caller and matches the goodsId field of the product
        // entries in the vip-detail shape, such as "2" in the sample.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "member");
        map.put("m", "createorder");

        map.put("userId", Constant.getUserId());
        map.put("goodsId", goodsId);
        TreeMap<String, String> params = HttpUtils.addChannelParams(map);
        // This handler overrides the raw-text onSuccess instead of passing an ICallback, so it
        // parses the body itself and reads the success field directly.
        BaseResponseHandler handle = new BaseResponseHandler() {
            @Override
            public void onSuccess(String content) {
                JSONObject json;
                try {
                    // Text that is not a JSON object shows the empty dialog and stops here.
                    json = new JSONObject(content);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showDialog(null, null);
                    return;
                }
                try {

                    // success stays null when the field is absent, which falls through to the last
                    // branch below.
                    String success = null;
                    if (json.has("success")) {
                        success = json.getString("success");
                    }
                    // Code 0 with data is a created order: the data object is mapped to OrderInfo
                    // and shown. Code 0 without data shows msg in a dialog, and if msg is also
                    // missing, getString throws into the fallback below.
                    if ("0".equals(success)) {
                        if (json.has("data")) {
                            JSONObject data = json.getJSONObject("data");
                            OrderInfo orderInfo = new Gson().fromJson(data.toString(), OrderInfo.class);
                            view.showOrderInfo(orderInfo);
                        } else {
                            view.showDialog(json.getString("msg"), null);
                        }

                    } else if ("-3".equals(success)) {
                        // For code -3 the msg value serves both as the URL given to
                        // AuthManager.openUrl and as the dialog text, and -3 is passed as the
                        // dialog's second argument.
                        AuthManager.getInstance().openUrl(json.getString("msg"));
                        view.showDialog(json.getString("msg"), "-3");
                    } else {
                        // Any other code, including -1 or an absent success field, shows msg when
                        // present and otherwise an empty dialog.
                        if (json.has("msg")) {
                            view.showDialog(json.getString("msg"), null);
                        } else {
                            view.showDialog(null, null);
                        }
                    }
                } catch (Exception e) {
                    // Reached when a getString, getJSONObject, Gson or view call above throws, for
                    // example success 0 with a data value that is not an object; the success field
                    // is read again to choose a dialog.
                    e.printStackTrace();

                    try {
                        // In this fallback -1 shows msg or an empty dialog, -3 repeats openUrl and
                        // the -3 dialog only when msg exists, and every other code, 0 included,
                        // ends in an empty dialog.
                        if (json.has("success") && "-1".equals(json.getString("success"))) {
                            if (json.has("msg")) {
                                view.showDialog(json.getString("msg"), null);
                            } else {
                                view.showDialog(null, null);
                            }
                        } else if (json.has("success") && "-3".equals(json.getString("success"))) {
                            if (json.has("msg")) {
                                AuthManager.getInstance().openUrl(json.getString("msg"));
                                view.showDialog(json.getString("msg"), "-3");
                            } else {
                                view.showDialog(null, null);
                            }
                        } else {
                            view.showDialog(null, null);
                        }
                    } catch (Exception e1) {
                        // If the second read throws too, the empty dialog is still shown.
                        e1.printStackTrace();
                        view.showDialog(null, null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // statusCode is not forwarded; only error_msg reaches the dialog, with no code.
                view.showDialog(error_msg, null);
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handle);
    }
}
