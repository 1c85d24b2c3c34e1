/*
 * Acts as the presenter for a credit and membership screen. Each public method builds a sorted
 * parameter map holding "do", "m" and the current user id, adds channel parameters through
 * HttpUtils, and queues a signed GET to the base address. Most replies come back through a
 * ResponseParser.ICallback whose onSuccess gets a JSONObject. Gson turns that object into a bean
 * or a bean list, which goes to one view callback. Failures either toast the message, print a
 * line, or do nothing. The order request instead reads the raw reply string and branches on its
 * "success" code. The only state kept between calls is the short-video list: the paged video
 * request clears it on page 1, then appends to it or replaces it depending on whether the view
 * reports a logged-in user.
 */
package com.evvifen.student.personal.credit;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.shortVideo.SVListBean;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.paycenter.member.MemberBaseBean;
import com.evvifen.student.paycenter.member.NewCourseBean;
import com.evvifen.student.personal.account.AuthManager;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.StringUtils;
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

/**
 * The view is final and set once, so every callback below, however late it arrives, reports to
 * this same view.
 */
class CreditPresenter implements CreditContract.Presenter {
        final private CreditContract.View view;
        /**
         * Holds short-video items gathered across pages. updateVideoList may reassign it, not only
         * mutate it, so an object the view got earlier can differ from the one held now.
         */
        private ArrayList<SVListBean> list = new ArrayList<>();


        CreditPresenter(CreditContract.View view) {
            this.view = view;
        }


        /**
         * Builds a JSONObject from a fixed JSON literal whose top-level keys are userInfo,
         * product, coupon, equity, rules and shareInfo. If parsing throws, the stack trace is
         * printed and null is returned.
         */
        private JSONObject mock_content_vip_info(){
            JSONObject obj = null;
            String str = "{\"userInfo\":{\"is_vip\":0,\"vip_btn\":\"开通VIP会员\",\"vip_test_title\":\"免费试用30天\",\"vip_test_path\":\"http:\\/\\/linetest.edu.school.example\\/\\/hyk\\/lHPq0h\",\"vip_exprire\":\"您暂未开通过VIP会员\",\"avater\":\"http:\\/\\/ucenter.school.example\\/avatar.php?uid=10001&size=big\",\"nickname\":\"example_user\"},\"product\":[{\"productId\":\"com.51cto.product36\",\"oldPrice\":\"360\",\"discountPrice\":\"128\",\"productName\":\"年会员\",\"goodsId\":\"2\",\"day\":372,\"type\":\"year\",\"expiry\":\"365天+7天\",\"msg\":\"尊享10项特权\",\"memberImg\":\"\",\"day_price\":0.34},{\"productId\":\"com.51cto.product119\",\"oldPrice\":\"90\",\"discountPrice\":\"51\",\"productName\":\"季会员\",\"goodsId\":\"1\",\"day\":92,\"type\":\"quarter\",\"expiry\":\"92天\",\"msg\":\"尊享10项特权\",\"memberImg\":\"\",\"day_price\":0.55},{\"productId\":\"com.51cto.product120\",\"oldPrice\":\"30\",\"discountPrice\":\"29\",\"productName\":\"月度会员\",\"goodsId\":\"3\",\"day\":31,\"type\":\"month\",\"expiry\":\"31天\",\"msg\":\"尊享6项特权\",\"day_price\":0.94}],\"coupon\":{\"title\":\"会员礼券\",\"tip\":\"注：礼券每月1日发放，当月有效\",\"list\":[{\"batch_id\":\"5361\",\"batch_name\":\"课程礼券\",\"price\":5,\"batch_type\":\"1\",\"price_limit\":50,\"limit_des\":\"满50可用\",\"description\":\"可用于视频课\"},{\"batch_id\":\"5362\",\"batch_name\":\"课程礼券\",\"price\":15,\"batch_type\":\"1\",\"price_limit\":200,\"limit_des\":\"满200可用\",\"description\":\"可用于视频课\"},{\"batch_id\":\"5363\",\"batch_name\":\"课程礼券\",\"price\":20,\"batch_type\":\"1\",\"price_limit\":300,\"limit_des\":\"满300可用\",\"description\":\"可用于视频课\"},{\"batch_id\":\"5364\",\"batch_name\":\"课程礼券\",\"price\":70,\"batch_type\":\"1\",\"price_limit\":800,\"limit_des\":\"满800可用\",\"description\":\"可用于视频课\"},{\"batch_id\":\"5365\",\"batch_name\":\"课程礼券\",\"price\":1000,\"batch_type\":\"2\",\"price_limit\":3000,\"limit_des\":\"满3000可用\",\"description\":\"可用于精品课\"}],\"coupon_status\":\"0\"},\"equity\":{\"title\":\"你将获得以下会员特权\",\"list\":[{\"title\":\"1000+会员免费课\",\"img_show\":\"https:\\/\\/s2.school.example\\/images\\/202204\\/06\\/998eb13c976f7f3a75e001677a58e659.png\"},{\"title\":\"专属1-2折\",\"img_show\":\"https:\\/\\/s2.school.example\\/images\\/202204\\/06\\/aa6fdfe7b8fcacd39c994e6c47ca9952.png\"},{\"title\":\"每月1360元礼券\",\"img_show\":\"https:\\/\\/s2.school.example\\/images\\/202204\\/06\\/e5359ee454810a54220c6470f03762c5.png\"},{\"title\":\"新课限时免费学\",\"img_show\":\"https:\\/\\/s2.school.example\\/images\\/202204\\/06\\/a9499b947bbef1b5e54d02bf2b131023.png\"},{\"title\":\"折上9.5折\",\"img_show\":\"https:\\/\\/s2.school.example\\/images\\/202204\\/06\\/c25e69fe5ac321b6678e75b91683594e.png\"},{\"title\":\"专栏优惠券\",\"img_show\":\"https:\\/\\/s2.school.example\\/images\\/202204\\/06\\/1c95f117977baaa1430439bb1e114246.png\"},{\"title\":\"CTO 训练营\",\"img_show\":\"https:\\/\\/s2.school.example\\/images\\/202204\\/06\\/74894ab5a37725821afb637fff97ef41.png\"},{\"title\":\"WOT 峰会\",\"img_show\":\"https:\\/\\/s2.school.example\\/images\\/202204\\/06\\/544414eb1596d61a63c281223afa05ab.png\"},{\"title\":\"购课送2倍学分\",\"img_show\":\"https:\\/\\/s2.school.example\\/images\\/202204\\/06\\/1d401f01957acdf5eab5ea1c2f1b792b.png\"},{\"title\":\"发票包邮\",\"img_show\":\"https:\\/\\/s2.school.example\\/images\\/202204\\/06\\/51ec34539f9487030f9165cae63acde7.png\"}]},\"rules\":{\"list\":[{\"title\":\"1. 购买会员后是不是所有课程都可以观看？\",\"description\":\"答：会员享受免费观看标有\\\"会员免费\\\"的课程，多达800+精选课程\"},{\"title\":\"2.新课限免是什么？\",\"description\":\"答：年\\/季会员尊享新课限时免费观看特权，新课一网打尽\"},{\"title\":\"3.专属折扣是什么？\",\"description\":\"答：定期更新年\\/季会员专属的折扣课程, 精选折扣课2折封顶，精品付费课超低折扣等你来学\"},{\"title\":\"4.会员购买后是否支持退款？\",\"description\":\"答: 会员权益属于在线虚拟服务内容，购买成功后不支持退款，请在购买前认真阅读会员权益明细及解释.\"},{\"title\":\"5.学分是什么？有什么作用？\",\"description\":\"答: 学分是示例学堂的虚拟货币，100学分=1余额=1元人民币，购买正价付费课程时可选择抵扣部分金额; 还可以兑换实物商品, 查看兑换权益请登陆 示例学堂APP – 每日有礼 – 学分商场 查看.\"}],\"more\":\"http:\\/\\/lineblog.school.example\\/edu\\/2322510\",\"more_title\":\"更多常见问题\",\"title\":\"会员规则说明\"},\"shareInfo\":{\"url\":\"http:\\/\\/linehome.school.example\\/members\\/mobile?reback=&utm_source=app\",\"title\":\"示例学堂VIP会员, 尊享10项权益\",\"des\":\"马上开通VIP会员,畅学3000+精品会员课,更有新课限时免费,会员专属超低折扣等10项尊贵权益\",\"img\":\"https:\\/\\/s2.school.example\\/images\\/202103\\/11\\/28224a3e695a54bfd87100a13a7f843e.png\"}}";
            try {
                obj = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }


        /**
         * Same pattern with a short literal holding a status flag and a message; it returns null
         * if parsing fails.
         */
        private JSONObject mock_get_prize(){
            JSONObject obj = null;
            String str = "{\"status\":true,\"msg\":\"领取成功\"}";
            try {
                obj = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }


        /**
         * Queues a member / vipinfo request for the current user.
         */
        @Override
        public void loadData() {
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("do", "member");
            treeMap.put("m", "vipinfo");
            // Constant.getUserId() is read when the method runs, so the request carries the user
            // id current at that moment.
            treeMap.put("userId", Constant.getUserId());
            BaseResponseHandler response = new BaseResponseHandler(new ResponseParser.ICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                }

                @Override
                public void onError(String msg, String status) {
                }
            });

            // addChannelParams returns the map that is sent; the local treeMap itself is not
            // passed on.
            TreeMap<String, String> newTreeMap = HttpUtils.addChannelParams(treeMap);
            // The request is handed to HttpUtils.enqueueSignedGet, and its reply arrives later
            // through the callback, after this method has returned.
            HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, newTreeMap, response);
        }

        /**
         * Fetches the sign-in summary (user-app-sign / index-info) and hands it to onCreditLoaded
         * as a CreditBaseBean.
         */
        @Override
        public void loadSignInfo() {
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("do", "user-app-sign");
            treeMap.put("m", "index-info");
            treeMap.put("userId", Constant.getUserId());
            BaseResponseHandler response = new BaseResponseHandler(new ResponseParser.ICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    CreditBaseBean userBean = null;
                    try {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // A null reply skips parsing, so the view still gets onCreditLoaded, but
                        // with null. A Gson parse error instead skips the view call and only
                        // prints the trace.
                        if (jsonObject != null) {
                            userBean = gson.fromJson(jsonObject.toString(), new TypeToken<CreditBaseBean>() {
                            }.getType());
                        }
                        view.onCreditLoaded(userBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String msg, String status) {
                    // Only a fixed line is printed; msg and status are dropped, and the view gets
                    // no error callback.
                    System.out.println("debug-------msg--");
                }
            });

            TreeMap<String, String> newTreeMap = HttpUtils.addChannelParams(treeMap);
            HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, newTreeMap, response);
        }

        /**
         * Requests user-app-sign / prize-list. The manualData array is parsed into CreditPrizeBean
         * items and passed to onPrizeListLoaded.
         */
        @Override
        public void loadTasks() {
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("do", "user-app-sign");
            treeMap.put("m", "prize-list");
            treeMap.put("userId", Constant.getUserId());
            BaseResponseHandler response = new BaseResponseHandler(new ResponseParser.ICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // When manualData is absent, the view gets no call at all. A null
                        // jsonObject makes has() throw, and the outer catch prints that.
                        if (jsonObject.has("manualData")) {
                            JSONArray array;
                            Gson gson = null;
                            try {
                                gson = new GsonBuilder().serializeNulls().create();
                                array = jsonObject.optJSONArray("manualData");
                                ArrayList<CreditPrizeBean> courseList = null;
                                // An empty or non-array manualData leaves courseList null, so the
                                // view gets null rather than an empty list. Gson builds an
                                // ArrayList for a List type, which is why the result can be
                                // assigned to ArrayList.
                                if (array != null && array.length() > 0) {
                                    courseList = gson.fromJson(array.toString(), new TypeToken<List<CreditPrizeBean>>() {
                                    }.getType());
                                }
                                view.onPrizeListLoaded(courseList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String msg, String status) {
                    System.out.println("debug-------msg--");
                }
            });

            TreeMap<String, String> newTreeMap = HttpUtils.addChannelParams(treeMap);
            HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, newTreeMap, response);
        }

        /**
         * Sends a member / vip-get-coupon request for the current user. Unlike the other loaders,
         * it passes no data to the view.
         */
        @Override
        public void loadPrizes() {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("do", "member");
            params.put("m", "vip-get-coupon");
            params.put("userId", Constant.getUserId());
            BaseResponseHandler response = new BaseResponseHandler(new ResponseParser.ICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // The response body is not read. Success only hides the progress
                        // indicator. On error the message is toasted and the progress indicator
                        // is hidden.
                        view.hideProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String message, String status) {
                    view.hideProgress();
                    CtoApplication.getInstance().showCenterToast(message);
                }
            });
            TreeMap<String, String> newTreeMap = HttpUtils.addChannelParams(params);
            HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, newTreeMap, response);
        }

        /**
         * Requests user-app-sign / task-list and passes manualData, parsed as CreditTaskBean
         * items, to onTaskListLoaded. The null and missing-key rules match the prize-list request:
         * no manualData means no view call, and an empty array means null.
         */
        @Override
        public void signIn() {
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("do", "user-app-sign");
            treeMap.put("m", "task-list");
            treeMap.put("userId", Constant.getUserId());
            BaseResponseHandler response = new BaseResponseHandler(new ResponseParser.ICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        if (jsonObject.has("manualData")) {
                            JSONArray array;
                            Gson gson = null;
                            try {
                                gson = new GsonBuilder().serializeNulls().create();
                                array = jsonObject.optJSONArray("manualData");
                                ArrayList<CreditTaskBean> courseList = null;
                                if (array != null && array.length() > 0) {
                                    courseList = gson.fromJson(array.toString(), new TypeToken<List<CreditTaskBean>>() {
                                    }.getType());
                                }
                                view.onTaskListLoaded(courseList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String msg, String status) {
                    System.out.println("debug-------msg--");
                }
            });

            TreeMap<String, String> newTreeMap = HttpUtils.addChannelParams(treeMap);
            HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, newTreeMap, response);
        }

        /**
         * Requests user-app-sign / nav-list and passes manualData, parsed as CreditExchangeBean
         * items, to onExchangeListLoaded.
         */
        @Override
        public void checkPrize() {
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("do", "user-app-sign");
            treeMap.put("m", "nav-list");
            treeMap.put("userId", Constant.getUserId());
            BaseResponseHandler response = new BaseResponseHandler(new ResponseParser.ICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        if (jsonObject.has("manualData")) {
                            JSONArray array;
                            // There is only one try here. A Gson failure and a null reply both
                            // land in the same catch, so the view is not called in either case.
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            array = jsonObject.optJSONArray("manualData");
                            ArrayList<CreditExchangeBean> courseList = null;
                            if (array != null && array.length() > 0) {
                                courseList = gson.fromJson(array.toString(), new TypeToken<List<CreditExchangeBean>>() {
                                }.getType());
                            }
                            view.onExchangeListLoaded(courseList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String msg, String status) {
                    // A fixed console message is printed; the server's msg and status are dropped.
                    System.out.println("学分兑换接口调用失败！");
                }
            });

            HttpUtils.addChannelParams(treeMap);
            HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, response);
        }

        /**
         * Performs the sign action (user-app-sign / sign) and reports the parsed SignSuccBean
         * through onSignSucceeded.
         */
        @Override
        public void loadCourses()  {
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("do", "user-app-sign");
            treeMap.put("m", "sign");
            treeMap.put("userId", Constant.getUserId());
            BaseResponseHandler response = new BaseResponseHandler(new ResponseParser.ICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    System.out.println("debug---------");
                    SignSuccBean courseBean =null;
                    try {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // A null reply still reaches onSignSucceeded, with a null bean. The two
                        // prints around the parse do not affect the result.
                        if (jsonObject != null) {
                            courseBean = gson.fromJson(jsonObject.toString(), new TypeToken<SignSuccBean>() {
                            }.getType());
                        }
                        System.out.println("debug---------");
                        view.onSignSucceeded(courseBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message, String status) {
                    // The server message is shown as a centred toast through the application
                    // instance; the view gets no error callback.
                    CtoApplication.getInstance().showCenterToast(message);
                }
            });

            TreeMap<String, String> newTreeMap = HttpUtils.addChannelParams(treeMap);
            HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, newTreeMap, response);
        }

        /**
         * Looks up one prize (user-app-sign / prize-info) by prize_id and delivers it to
         * onPrizeChecked as a PrizeCheckBean.
         */
        @Override
        public void createOrder(String prize_id) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("do", "user-app-sign");
            params.put("m", "prize-info");
            params.put("prize_id", prize_id);
            params.put("userId", Constant.getUserId());
            BaseResponseHandler response = new BaseResponseHandler(new ResponseParser.ICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    PrizeCheckBean prizeBean = null;
                    try {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // As with the other single-bean requests, a null reply gives
                        // onPrizeChecked(null), while a parse exception gives no view call.
                        if (jsonObject != null) {
                            prizeBean = gson.fromJson(jsonObject.toString(), new TypeToken<PrizeCheckBean  >() {
                            }.getType());
                        }
                        view.onPrizeChecked(prizeBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message, String status) {
                    // Failures are reported only by toast; onPrizeChecked is not called, so the
                    // view cannot tell a failed lookup from one still pending.
                    CtoApplication.getInstance().showCenterToast(message);
                }
            });
            TreeMap<String, String> newTreeMap = HttpUtils.addChannelParams(params);
            HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, newTreeMap, response);
        }

        /**
         * Queues a member / vip-course-list request and sends manualData, parsed as NewCourseBean
         * items, to onCourseListLoaded. The reply comes through the queued callback, so the view
         * can get onCourseListLoaded after this method has returned.
         */
        @Override
        public void onDestroy() {
            // 加载会员课程列表
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("do", "member");
            treeMap.put("m", "vip-course-list");
            treeMap.put("userId", Constant.getUserId());
            BaseResponseHandler response = new BaseResponseHandler(new ResponseParser.ICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        if (jsonObject.has("manualData")) {
                            JSONArray array;
                            Gson gson = null;
                            try {
                                gson = new GsonBuilder().serializeNulls().create();
                                array = jsonObject.optJSONArray("manualData");
                                ArrayList<NewCourseBean> courseList = null;
                                if (array != null && array.length() > 0) {
                                    courseList = gson.fromJson(array.toString(), new TypeToken<List<NewCourseBean>>() {
                                    }.getType());
                                }
                                view.onCourseListLoaded(courseList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String msg, String status) {
                }
            });

            TreeMap<String, String> newTreeMap = HttpUtils.addChannelParams(treeMap);
            HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, newTreeMap, response);
        }

        /**
         * Exchanges the prize with the given prize_id (user-app-sign / prize-exchange) and reports
         * the ConvertSuccBean result through onConvertSucceeded.
         */
        @Override
        public void loadVideos(String prize_id)  {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("do", "user-app-sign");
            params.put("m", "prize-exchange");
            params.put("prize_id", prize_id);
            params.put("userId", Constant.getUserId());
            BaseResponseHandler response = new BaseResponseHandler(new ResponseParser.ICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    ConvertSuccBean prizeBean = null;
                    try {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // If the reply parses but lacks some fields, Gson leaves them at their
                        // defaults and still delivers the bean.
                        if (jsonObject != null) {
                            prizeBean = gson.fromJson(jsonObject.toString(), new TypeToken<ConvertSuccBean>() {
                            }.getType());
                        }
                        view.onConvertSucceeded(prizeBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message, String status) {
                    // On failure only the toast appears; onConvertSucceeded is not called.
                    CtoApplication.getInstance().showCenterToast(message);
                }
            });
            TreeMap<String, String> newTreeMap = HttpUtils.addChannelParams(params);
            HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, newTreeMap, response);
        }

        /**
         * Fetches member / vip-detail and gives the view a MemberBaseBean through onMemberLoaded.
         * Errors produce no callback.
         */
        @Override
        public void loadMore() {
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("do", "member");
            treeMap.put("m", "vip-detail");
            treeMap.put("userId", Constant.getUserId());
            BaseResponseHandler response = new BaseResponseHandler(new ResponseParser.ICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    MemberBaseBean memberBaseBean = null;
                    try {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        if (jsonObject != null) {
                            memberBaseBean = gson.fromJson(jsonObject.toString(), new TypeToken<MemberBaseBean>() {
                            }.getType());
                        }

                        // This runs even when jsonObject was null, so the view must accept a null
                        // MemberBaseBean.
                        view.onMemberLoaded(memberBaseBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String msg, String status) {
                }
            });

            TreeMap<String, String> newTreeMap = HttpUtils.addChannelParams(treeMap);
            HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, newTreeMap, response);
        }

        /**
         * Creates an order for goodsId with member / createorder. This is the only request that
         * overrides BaseResponseHandler's raw-string callbacks, so it parses the body and reads
         * the "success" code itself. The outcome is reported through onOrderCreated or showTip.
         */
        @Override
        public void loadExchange(String goodsId) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("do", "member");
            params.put("m", "createorder");
            params.put("userId", Constant.getUserId());
            params.put("goodsId", goodsId);
            // Channel parameters are added before the handler is built, and affParams is the map
            // that is finally sent.
            TreeMap<String, String> affParams = HttpUtils.addChannelParams(params);

            BaseResponseHandler response = new BaseResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jsonObject;
                    try {
                        // A body that is not a JSON object ends here with showTip(null, null).
                        jsonObject = new JSONObject(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.showTip(null, null);
                        return;
                    }
                    try {
                        String success = null;
                        // success stays null when the key is missing, which sends that reply to
                        // the final else branch.
                        if (jsonObject.has("success")) {
                            success = jsonObject.getString("success");
                        }

                        // Code "0" counts as success only when a data object is present. For
                        // example, {"success":"0","msg":"x"} shows tip x. {"success":"0"}, with
                        // neither data nor msg, throws on getString("msg") and falls into the
                        // catch, which ends in showTip(null, null).
                        if ("0".equals(success)) {
                            if (jsonObject.has("data")) {
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                // A plain Gson instance parses the data object into OrderInfo. A
                                // malformed data object throws here and is handled by the catch
                                // below.
                                OrderInfo info = new Gson().fromJson(dataJson.toString(), OrderInfo.class);
                                view.onOrderCreated(info);

                            } else {
                                view.showTip(jsonObject.getString("msg"), null);
                            }
                        } else if ("-3".equals(success)) {
                            AuthManager.getInstance().openUrl(jsonObject.getString("msg"));
                            view.showTip(jsonObject.getString("msg"), "-3");
                        } else {
                            // Any other code, including "-1" and a missing success, shows msg when
                            // present and an empty tip otherwise.
                            if (jsonObject.has("msg")) {
                                view.showTip(jsonObject.getString("msg"), null);

                            } else {
                                view.showTip(null, null);
                            }
                        }
                    } catch (Exception e) {
                        // The recovery path re-reads success from the same object. "-1" shows msg
                        // when present. "-3" opens the URL only if msg exists. Anything else, such
                        // as "0" with no msg or "-3" with no msg, gives showTip(null, null).
                        e.printStackTrace();

                        try {
                            if (jsonObject.has("success") && "-1".equals(jsonObject.getString("success"))) {
                                if (jsonObject.has("msg")) {
                                    view.showTip(jsonObject.getString("msg"), null);

                                } else {
                                    view.showTip(null, null);
                                }
                            } else if (jsonObject.has("success") && "-3".equals(jsonObject.getString("success"))
                                    && jsonObject.has("msg")) {
                                AuthManager.getInstance().openUrl(jsonObject.getString("msg"));
                                view.showTip(jsonObject.getString("msg"), "-3");
                            } else {
                                view.showTip(null, null);
                            }
                        } catch (Exception e2) {
                            // If the recovery itself throws, the user still gets a tip with no
                            // text.
                            e2.printStackTrace();
                            view.showTip(null, null);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    view.showTip(msg, null);
                }
            };

            HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, affParams, response);
        }

        /**
         * Loads one page of short videos (short-video / list) for the category tid. page is final
         * because the callback reads it to decide whether to reset the shared list.
         */
        @Override
        public void exchangePrize(final int page, String tid) {

            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("do", "short-video");
            treeMap.put("m", "list");
            treeMap.put("tid", tid);
            treeMap.put("page", String.valueOf(page));
            treeMap.put("userId", Constant.getUserId());
            HttpUtils.addChannelParams(treeMap);
            BaseResponseHandler response = new BaseResponseHandler(new ResponseParser.ICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // pageTotal is read as a string and converted by StringUtils.toInt, and -1
                        // is reported when the key is absent. onStatusChanged runs before the list
                        // changes.
                        int total = -1;
                        if (jsonObject.has("pageTotal")) {
                            total = StringUtils.toInt(jsonObject.getString("pageTotal"));
                        }
                        view.onStatusChanged(total);
                        // Clearing only on page 1 is what lets later pages append. For a logged-in
                        // user, page 1 with 10 items gives 10, then page 2 with 10 more gives 20.
                        if (page == 1) {
                            list.clear();
                        }
                        updateVideoList(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.onBusinessFailed(null, null);
                    }

                }

                @Override
                public void onError(String msg, String status) {
                    // Errors go to onBusinessFailed with the server's msg and status, and the
                    // shared list is left as it was.
                    view.onBusinessFailed(msg, status);
                }
            });
            HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, treeMap, response);
        }


        /**
         * Merges one parsed page into the shared list and passes the list to onVideoListLoaded in
         * each branch, unless something inside the try throws first.
         */
        private void updateVideoList(JSONObject json) {
            if (json.has("list")) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    ArrayList<SVListBean> RespList = parseVideoList(gson, json.optJSONArray("list"));
                    // A logged-in user has pages appended, while a logged-out user has the list
                    // replaced by this page alone. For example, logged out, page 2 with 10 items
                    // leaves exactly those 10.
                    if (RespList != null) {
                        if (view.isLoggedIn()) {
                            list.addAll(RespList);
                        } else {
                            list = RespList;
                        }
                    } else {
                        // A missing, empty or non-array list value parses to null and clears
                        // everything, even for a logged-in user on a later page.
                        list.clear();
                    }
                    view.onVideoListLoaded(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no list key, a logged-in user keeps the items gathered so far, and a
                // logged-out user is shown an empty list.
                if (!view.isLoggedIn()) {
                    list.clear();
                }
                view.onVideoListLoaded(list);
            }
        }

        /**
         * Returns null, not an empty list, for a null or zero-length array; updateVideoList treats
         * that null as "clear the list".
         */
        private ArrayList<SVListBean> parseVideoList(Gson gson, JSONArray JA)throws JSONException{
            // This local list shadows the field of the same name, so nothing in this method
            // touches the shared state.
            ArrayList<SVListBean> list = null;
            if (JA != null && JA.length() > 0) {
                list = gson.fromJson(JA.toString(), new TypeToken<ArrayList<SVListBean>>() {
                }.getType());
            }
            return list;
        }
    }
