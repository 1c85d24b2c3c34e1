/*
 * Sends the search screen's network requests and turns each JSON reply into calls on a view. Each
 * constructor stores only one of three views, so an instance should be used just for the methods
 * that report to that view: hot words and suggestions go to AView, result pages to FCView, and
 * category counts to FView. Every request builds a parameter map, passes it through
 * HttpUtils.addChannelParams and queues it on Constant.Address.baseUrl with a BaseResponseHandler
 * wrapping a callback. Suggestion requests share the searchCall field, which lets a reply see that
 * a newer input has superseded it.
 */
package com.evvifen.student.course.search;

import android.text.TextUtils;

import com.evvifen.student.course.shortVideo.SVListBean;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewSearchPresenter implements NewSearchContract.Presenter{
    /**
     * Exactly one of these three fields is non-null per instance, chosen by which constructor was
     * used.
     */
    private NewSearchContract.AView suggestView;
    private NewSearchContract.FCView listView;
    private NewSearchContract.FView countView;
    public NewSearchPresenter(NewSearchContract.AView v) {
        this.suggestView = v;
    }
    public NewSearchPresenter(NewSearchContract.FCView v) {
        this.listView = v;
    }
    public NewSearchPresenter(NewSearchContract.FView v) {
        this.countView = v;
    }


    @Override
    public void loadHotSearch() {
        // A TreeMap keeps the parameters in key order whenever the map is iterated.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        params.put("m", "hot-search");

        ResponseParser.ICallback cb = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A missing, empty or unreadable manualData ends in showHotSearch(null), as
                    // does a network error.
                    if (jsonObject.has("manualData")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("manualData");
                        if (jsonArray.length() > 0) {
                            List<String> hotWords = new ArrayList<>();
                            // Entries without a keyword are skipped, so [{keyword:"a"},{id:2}]
                            // yields ["a"]. If no entry has a keyword, the view gets an empty
                            // array rather than null.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                if (jsonObj != null && jsonObj.has("keyword")) {
                                    hotWords.add(jsonObj.getString("keyword"));
                                }
                            }
                            suggestView.showHotSearch(hotWords.toArray(new String[]{}));
                        } else {
                            suggestView.showHotSearch(null);
                        }
                    } else {
                        suggestView.showHotSearch(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    suggestView.showHotSearch(null);
                }
            }
            @Override
            public void onError(String msg, String code) {
                suggestView.showHotSearch(null);
            }
        };

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(cb));
    }

    /**
     * Holds the latest suggestion request. loadSuggestions replaces it on every call, and each
     * reply handler compares its own input against this call's tag.
     */
    private Call searchCall = null;
    @Override
    public void loadSearchCount(String kw) {
        TreeMap<String, String> params = new TreeMap<>();
        // Of the four requests, only the count request sends the user id.
        params.put("user_id", Constant.getUserId());
        params.put("do", "course-v2");
        params.put("m", "search-count");
        params.put("keyWord", kw);
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback cb = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try{
                    // Gson maps the whole reply onto SearchResultCountBean. A parse failure or a
                    // null bean falls through to the all-zero call below, so a successful reply
                    // still ends in a showSearchCount call.
                    SearchResultCountBean countBean = new Gson().fromJson(jsonObject.toString(), SearchResultCountBean.class);
                    if(countBean != null){
                        // getTrainItemTotal fills the phCourseCount slot of the FView signature.
                        countView.showSearchCount(countBean.getTotal(), countBean.getVideoTotal(),countBean.getTrainItemTotal(),
                                countBean.getPackTotal(), countBean.getLecTotal());
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                countView.showSearchCount(0, 0,0,0, 0);
            }
            @Override
            public void onError(String msg, String code) {
                countView.showSearchCount(0, 0,0,0, 0);
            }
        };
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(cb));
    }

    @Override
    public void loadSearchResults(final String kw, final int type, int curPage, String lecId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        params.put("m", "search-list");
        params.put("keyWord", kw);
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(curPage));
        // Pages are fixed at 20 items. lecId is sent only when it is non-empty.
        params.put("pageSize", "20");
        if(!TextUtils.isEmpty(lecId))
            params.put("lecId", lecId);
        ResponseParser.ICallback cb = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try{
                    // Missing paging keys are reported as -1. This block has its own try, so a bad
                    // paging field still lets the list below be parsed.
                    int page = -1;
                    int itemTotal = -1;
                    int pageTotal = -1;
                    if (jsonObject.has("page")) {
                        page = jsonObject.getInt("page");
                    }
                    if (jsonObject.has("itemTotal")) {
                        itemTotal = jsonObject.getInt("itemTotal");
                    }
                    if (jsonObject.has("pageTotal")) {
                        pageTotal = jsonObject.getInt("pageTotal");
                    }
                    listView.showPageInfo(page, itemTotal, pageTotal);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    ArrayList resultList = null;
                    if (jsonObject.has("dataList")) {
                        String jsonStr = jsonObject.getString("dataList");
                        if (CheckUtils.isValidText(jsonStr)) {
                            // type selects the element class: 3 parses SearchLecturerBean, 7
                            // parses SVListBean, and any other value parses SearchCourseBean.
                            if (type == 3) {
                                resultList = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<SearchLecturerBean>>() {
                                }.getType());
                            }else if(type == 7){
                                resultList = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<SVListBean>>() {
                                }.getType());
                            }else{
                                resultList = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<SearchCourseBean>>() {
                                }.getType());
                            }
                        }
                    }

                    // For type 1, a recommended teacher that is non-empty and not "{}" is inserted
                    // at index 0, ahead of the SearchCourseBean items. It is dropped when dataList
                    // produced no list.
                    if (type == 1 && jsonObject.has("recommendTeacherList")) {
                        String recommendTeacherListStr = jsonObject.getString("recommendTeacherList");
                        if (!TextUtils.isEmpty(recommendTeacherListStr) && !"{}".equals(recommendTeacherListStr)) {
                            SearchLecturerBean lecturerBean = new Gson().fromJson(recommendTeacherListStr, SearchLecturerBean.class);
                            if (lecturerBean != null && resultList != null) {
                                resultList.add(0, lecturerBean);
                            }
                        }
                    }
                    // An empty or absent result list falls back to recommendList. If that key is
                    // also missing or invalid, no list method on the view is called at all.
                    if (resultList == null || resultList.size() == 0) {
                        if (jsonObject.has("recommendList")) {
                            String recommendListJson = jsonObject.getString("recommendList");
                            if (CheckUtils.isValidText(recommendListJson)) {
                                ArrayList recommendList = new Gson().fromJson(recommendListJson, new TypeToken<ArrayList<SearchCourseBean>>() {
                                }.getType());
                                listView.showRecommendList(recommendList);
                            }
                        }
                    } else {
                        listView.onBusinessSuccess(resultList);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Parse failures are reported with code "-1", while network errors pass the
                    // handler's own message and code.
                    listView.onBusinessFailed(e.getMessage(), "-1");
                }
            }
            @Override
            public void onError(String msg, String code) {
                listView.onBusinessFailed(msg, code);
            }
        };
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(cb));
    }

    @Override
    public void loadSuggestions(final String userInput) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        params.put("m", "search-suggest");
        params.put("userInput", userInput);
        HttpUtils.addChannelParams(params);
        ResponseParser.ICallback cb = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try{
                    // drop responses that belong to an older input than the latest request
                    if (!searchCall.request().tag().equals(userInput)) {
                        return;
                    }
                    // marked takes precedence over relevant. The view gets null only when neither
                    // key holds an array.
                    if (jsonObject.has("marked")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("marked");
                        if(jsonArray != null){
                            String[] suggestions = new Gson().fromJson(jsonArray.toString(), new TypeToken<String[]>() {
                            }.getType());
                            suggestView.showSuggestions(suggestions);
                            return;
                        }
                    }
                    if (jsonObject.has("relevant")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("relevant");
                        if(jsonArray != null){
                            String[] suggestions = new Gson().fromJson(jsonArray.toString(), new TypeToken<String[]>() {
                            }.getType());
                            suggestView.showSuggestions(suggestions);
                            return;
                        }
                    }
                    suggestView.showSuggestions(null);
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    suggestView.showSuggestions(null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (suggestView != null) {
                    suggestView.showSuggestions(null);
                }
            }
        };
        // The returned Call is tagged with userInput and replaces searchCall. For example, typing
        // "ab" then "abc" means a late reply for "ab" no longer matches the tag.
        searchCall = HttpUtils.enqueueFormWithTag(userInput, Constant.Address.baseUrl, params, new BaseResponseHandler(cb));
    }
}
