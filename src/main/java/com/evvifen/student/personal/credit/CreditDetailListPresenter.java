/*
 * Asks the server for credit details on behalf of a view and hands the parsed results back to it.
 * Both load methods build a TreeMap of query parameters and let HttpUtils add channel parameters.
 * They then send the request to the base address with a BaseResponseHandler that wraps an
 * anonymous callback. loadDetail delivers one summary bean, while loadDetailPage reports a page
 * count and then a list of entries. Server errors and parse failures are only printed, so the view
 * gets no callback in those cases.
 */
package com.evvifen.student.personal.credit;

import com.evvifen.student.personal.feedback.FeedBack;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditDetailListPresenter implements CreditDetailContract.CreditDetailPresenter
{
    /**
     * Receives every result; it is set once at construction and never replaced.
     */
    private final CreditDetailContract.CreditDetailViewInterface<FeedBack> view;

    public CreditDetailListPresenter(
            CreditDetailContract.CreditDetailViewInterface<FeedBack> view)
    {
        this.view = view;
    }

    @Override
    public void loadDetail()
    {
        // The do and m keys pick the server action, and userId is read from Constant on each call
        // rather than stored.
        TreeMap<String, String> queryParams = new TreeMap<>();
        queryParams.put("do", "user-app-sign");
        queryParams.put("m", "credit-index");
        queryParams.put("userId", Constant.getUserId());
        BaseResponseHandler handler = new BaseResponseHandler(
                new ResponseParser.ICallback()
                {
                    @Override
                    public void onSuccess(JSONObject j)
                    {
                        System.out.println("lwby---------");
                        try
                        {
                            CreditDeitailStaticBean bean = null;
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // A null response skips parsing but still calls the view, with a null
                            // bean.
                            if (j != null)
                            {
                                bean = gson.fromJson(j.toString(),
                                        new TypeToken<CreditDeitailStaticBean>() {
                                        }.getType());
                            }
                            view.onStaticDetailLoaded(bean);
                        }
                        catch (JsonSyntaxException e)
                        {
                            // On malformed JSON the view is not notified at all.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg, String code)
                    {
                        // Failures are printed only; msg and code are not passed on to the view.
                        System.out.println("lwby-------msg--");
                    }
                });
        // The map returned here, not queryParams, is what gets sent.
        TreeMap<String, String> params = HttpUtils
                .addChannelParams(queryParams);
        HttpUtils.sendRequest(Constant.Address.baseUrl, params, handler);
    }

    @Override
    public void loadDetailPage(String type, String page)
    {
        TreeMap<String, String> queryParams = new TreeMap<>();
        queryParams.put("do", "user-app-sign");
        queryParams.put("m", "credit-log");
        queryParams.put("type", type);
        queryParams.put("page", page);
        // Page size is fixed at 20 here; type and page are sent as given, without checks.
        queryParams.put("pageSize", "20");
        queryParams.put("userId", Constant.getUserId());
        BaseResponseHandler handler = new BaseResponseHandler(
                new ResponseParser.ICallback()
                {
                    @Override
                    public void onSuccess(JSONObject j)
                    {
                        try
                        {
                            // Without a dateList key the view gets a null list and no page count.
                            // A null j throws here, and the catch below swallows it with no view
                            // call.
                            if (j.has("dateList"))
                            {
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                List<CreditDetailListBean> data = null;
                                // -1 stands for an unknown total and is what the view receives
                                // when the pageTotal key is absent.
                                int pageTotal = -1;
                                if (j.has("pageTotal"))
                                {
                                    // getString can throw JSONException, which jumps to the catch
                                    // and skips both view calls below.
                                    String total = j.getString("pageTotal");
                                    pageTotal = StringUtils.toInt(total);
                                }
                                // The page total is reported before the list, so the view already
                                // has it when the list arrives.
                                view.onPageError(pageTotal);
                                // optJSONArray yields null when the value is not an array. With
                                // the empty check, "dateList": [] leaves data null and the view
                                // gets onDetailListLoaded(null).
                                JSONArray dateList = j.optJSONArray("dateList");
                                if (dateList != null && dateList.length() > 0)
                                {
                                    data = gson.fromJson(dateList.toString(),
                                            new TypeToken<List<CreditDetailListBean>>() {
                                            }.getType());

                                }
                                view.onDetailListLoaded((ArrayList<CreditDetailListBean>) data);
                            }
                            else
                            {
                                view.onDetailListLoaded(null);
                            }
                        }
                        catch (Exception e)
                        {
                            // Any failure in parsing ends here with no view callback.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg, String code)
                    {
                        System.out.println("lwby-------msg--");
                    }
                });
        TreeMap<String, String> params = HttpUtils
                .addChannelParams(queryParams);
        HttpUtils.sendRequest(Constant.Address.baseUrl, params, handler);
    }
}
