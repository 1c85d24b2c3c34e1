/*
 * Fetches two navigation lists for a course screen from the server and hands the parsed results to
 * a view. Each load method builds its own sorted parameter map, with "do" set to "course-v2" and
 * an "m" value that picks the list. It adds channel parameters and starts a GET against
 * Constant.Address.baseUrl, wrapping its callback in a BaseResponseHandler. On success, the
 * callback pulls the "manualData" array out of the response JSON and converts it with Gson into a
 * list of beans. It passes that list, or null, to the view. The only shared state is the view and
 * the CategoryBusiness set in the constructor, so the two loads can be called in any order and any
 * number of times.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.course.category.CategoryBusiness;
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

/**
 * Presenter behind RevisionNavigationContract.CategoryPresenter. It keeps no downloaded data of
 * its own: every call to a load method sends a new request, and the result reaches the view only
 * through the callback, never as a return value. Because results arrive through callbacks, a
 * maintainer adding state here should assume a callback may run after the load method has
 * returned.
 */
class RevisionNavigationPresenter implements RevisionNavigationContract.CategoryPresenter {
    /**
     * The single receiver for every result and error produced by this presenter; it is fixed in
     * the constructor and read from inside the anonymous callbacks, so it must remain able to
     * accept calls for as long as a request can still answer.
     */
    private final RevisionNavigationContract.View view;
    private final CategoryBusiness categoryBusiness;

    /**
     * Only stores the view and creates helpers; no request is sent here, so nothing is shown until
     * a caller invokes one of the load methods.
     */
    RevisionNavigationPresenter(RevisionNavigationContract.View view) {
        this.view = view;
        // Each presenter instance gets its own CategoryBusiness rather than sharing one passed in
        // from outside.
        categoryBusiness = new CategoryBusiness();
    }

    /**
     * Requests the keyword list ("m" = "hot-search") and delivers it through view.showKeywords.
     * The work after enqueueGet happens in onSuccess, so the view may receive the list after this
     * method has already returned.
     */
    @Override
    public void loadTopCategories() {
        // A TreeMap keeps the keys in sorted order, so whatever iterates the map later sees "do",
        // "m" and the channel entries in the same order on every call, independent of insertion
        // order.
        TreeMap<String, String> params = new TreeMap<>();
        // Both load methods send this same "do" value; only the "m" entry below tells the two
        // requests apart.
        params.put("do", "course-v2");

        // "hot-search" selects the list that is parsed into NavigationKeywordBean objects further
        // down; changing this value changes which server list fills the keyword view.
        params.put("m", "hot-search");

        // Runs after "do" and "m" are in the map and before the request is built, so whatever this
        // helper inserts into the same map object travels with the request; calling it after
        // enqueueGet would leave those entries out.
        HttpUtils.addChannelParams(params);
        // The callback is wrapped in a BaseResponseHandler, and that handler, not the raw
        // ICallback, is what the HTTP helper receives; onSuccess below is handed a JSONObject
        // rather than raw text.
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            // Success path: three outcomes are possible. If "manualData" is absent, the view is
            // not called. If it is absent as an array or empty, view.showKeywords receives null.
            // If it holds items, showKeywords receives a list with one bean per item.
            @Override
            public void onSuccess(JSONObject responseJson) {
                // JSONObject.has is true even when the key maps to JSON null or a non-array value;
                // those cases pass this check and are handled by optJSONArray below.
                if (!responseJson.has("manualData")) {
                    // Returning here leaves the view untouched, so it keeps whatever keywords it
                    // showed before rather than being cleared.
                    return;
                }

                // Everything from Gson creation to the view call sits in one try block, so an
                // exception thrown by the conversion or by view.showKeywords itself ends the
                // callback without further action.
                try {
                    // serializeNulls only affects how Gson writes JSON; this instance is used only
                    // with fromJson, where it reads the same as a default Gson. A new Gson is
                    // built on every response.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // optJSONArray returns null instead of throwing when the value is JSON null or
                    // not an array, e.g. "manualData": {} or "manualData": "x" both yield null
                    // here.
                    JSONArray manualData = responseJson.optJSONArray("manualData");
                    // Starts as null so that any response without usable items ends up passing
                    // null, not an empty list, to the view.
                    ArrayList<NavigationKeywordBean> categoryTree = null;
                    // Example: an array of 3 objects gives length 3 and is converted; an empty
                    // array [] gives length 0 and skips conversion, so categoryTree stays null.
                    if (null != manualData && manualData.length() > 0) {
                        // The array is turned back into a string and re-read by Gson. The
                        // anonymous TypeToken subclass carries the full generic type
                        // List<NavigationKeywordBean>, which Gson needs to build bean elements
                        // instead of maps. For a List target Gson builds an ArrayList, so the
                        // result can be held in an ArrayList variable.
                        categoryTree = gson.fromJson(manualData.toString(),
                                new TypeToken<List<NavigationKeywordBean>>() {
                                }.getType());
                    }
                    // Called with either a non-empty list or null; a view implementation must
                    // handle null, which stands for both a missing-as-array and an empty
                    // "manualData".
                    view.showKeywords(categoryTree);
                } catch (Exception e) {
                    // A failed conversion is only printed; the view gets no call at all, so it
                    // cannot tell this case apart from a response lacking "manualData".
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {

            }
        }));
    }

    /**
     * Requests the category tree ("m" = "course-category") and delivers it through
     * view.showCategories. Its flow matches loadTopCategories step for step, but it uses a
     * different bean type and view method, and it reports request errors to the view.
     */
    @Override
    public void loadChildCategories() {
        // A fresh map per call, so nothing from a previous keyword or category request leaks into
        // this one.
        TreeMap<String, String> params = new TreeMap<>();
        // Same "do" value as the keyword request; the two requests differ only in "m".
        params.put("do", "course-v2");

        // "course-category" selects the list parsed into RevisionNavigationCategoryBean objects;
        // the local data in createManualDataJson follows the same "manualData" layout.
        params.put("m", "course-category");

        // Must stay between the puts above and the enqueueGet call so the channel entries are part
        // of the map that is sent.
        HttpUtils.addChannelParams(params);
        // As in loadTopCategories, the handler wraps the callback; the outcome reaches the view
        // through either onSuccess or onError below.
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            // Outcomes mirror the keyword request: no "manualData" means no view call; a non-array
            // or empty value means showCategories(null); otherwise showCategories gets one bean
            // per array item.
            @Override
            public void onSuccess(JSONObject responseJson) {
                // Presence check only; a "manualData" that is JSON null or an object still passes
                // and is reduced to null by optJSONArray below.
                if (!responseJson.has("manualData")) {
                    // The view keeps its current categories, because neither showCategories nor
                    // showCategorySelection is called on this path.
                    return;
                }

                // One try block covers conversion and the view call, so an exception from either
                // stops here and is only printed.
                try {
                    // The null-serialization setting has no effect on fromJson; a new Gson is
                    // created for each response.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // Yields null for a missing, JSON-null or non-array value, which then leads to
                    // showCategories(null) instead of an exception.
                    JSONArray manualData = responseJson.optJSONArray("manualData");
                    // Stays null unless the array has at least one element, so the view never
                    // receives an empty list from this method.
                    ArrayList<RevisionNavigationCategoryBean> categoryTree = null;
                    // Example: a response whose "manualData" holds 28 top-level objects is
                    // converted into a list of 28 beans; [] leaves categoryTree null.
                    if (null != manualData && manualData.length() > 0) {
                        // The TypeToken gives Gson the element type
                        // RevisionNavigationCategoryBean. Nested arrays such as "childList" in the
                        // local data are filled only if that bean declares matching fields; keys
                        // without a matching field are skipped by Gson.
                        categoryTree = gson.fromJson(manualData.toString(),
                                new TypeToken<List<RevisionNavigationCategoryBean>>() {
                                }.getType());
                    }
                    // The view must accept null as well as a populated list here.
                    view.showCategories(categoryTree);
                } catch (Exception e) {
                    // Parse or view failures end here after printing; onError is not invoked for
                    // them, so the view receives nothing in this case.
                    e.printStackTrace();
                }
            }

            // Only a failure reported by the HTTP layer reaches this method; a response that
            // arrives but fails to parse is handled inside onSuccess and never comes here.
            @Override
            public void onError(String errorMsg, String errorCode) {
                // errorMsg and errorCode are forwarded unchanged; no retry is made here.
                view.showCategorySelection(errorMsg, errorCode);
            }
        }));
    }

    // Local category data in the same shape as the server's "manualData" response.
    private JSONObject createManualDataJson() {
        // Stays null if the literal below fails to parse, and that null is what the method then
        // returns.
        JSONObject json = null;
        // The JSONObject constructor declares JSONException, so parsing the literal has to sit in
        // a try block even though the text is fixed.
        try {
            // The text holds one key, "manualData", whose array has 28 top-level entries, each
            // with "cate_id", "name", "pid" and "childList". The first entry has numeric cate_id
            // and pid of 0 and an empty childList. Every other entry has pid "0" and children
            // whose pid equals that entry's cate_id, and the first child of each reuses its
            // parent's own cate_id. The ids are numbers in the first entry but quoted strings
            // everywhere else, so any code reading these values has to accept both forms.
            json = new JSONObject("{\n" +
                    "    \"manualData\": [\n" +
                    "        {\n" +
                    "            \"cate_id\": 0,\n" +
                    "            \"childList\": [],\n" +
                    "            \"name\": \"全部\",\n" +
                    "            \"pid\": 0\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"236\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"236\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"236\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"237\",\n" +
                    "                    \"name\": \"基本原理\",\n" +
                    "                    \"pid\": \"236\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"238\",\n" +
                    "                    \"name\": \"数字货币\",\n" +
                    "                    \"pid\": \"236\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"255\",\n" +
                    "                    \"name\": \"智能合约\",\n" +
                    "                    \"pid\": \"236\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"256\",\n" +
                    "                    \"name\": \"EOS应用\",\n" +
                    "                    \"pid\": \"236\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"240\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"236\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"区块链\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"120\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"120\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"120\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"122\",\n" +
                    "                    \"name\": \"大数据系统\",\n" +
                    "                    \"pid\": \"120\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"121\",\n" +
                    "                    \"name\": \"数据可视化\",\n" +
                    "                    \"pid\": \"120\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"123\",\n" +
                    "                    \"name\": \"数据挖掘与分析\",\n" +
                    "                    \"pid\": \"120\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"125\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"120\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"大数据\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"61\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"61\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"61\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"66\",\n" +
                    "                    \"name\": \"OpenStack\",\n" +
                    "                    \"pid\": \"61\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"81\",\n" +
                    "                    \"name\": \"虚拟化\",\n" +
                    "                    \"pid\": \"61\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"63\",\n" +
                    "                    \"name\": \"云平台\",\n" +
                    "                    \"pid\": \"61\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"156\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"61\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"云计算\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"11\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"11\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"11\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"78\",\n" +
                    "                    \"name\": \"Python\",\n" +
                    "                    \"pid\": \"11\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"14\",\n" +
                    "                    \"name\": \"Java\",\n" +
                    "                    \"pid\": \"11\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"12\",\n" +
                    "                    \"name\": \"C/C++/C#\",\n" +
                    "                    \"pid\": \"11\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"25\",\n" +
                    "                    \"name\": \"PHP\",\n" +
                    "                    \"pid\": \"11\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"13\",\n" +
                    "                    \"name\": \".Net\",\n" +
                    "                    \"pid\": \"11\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"30\",\n" +
                    "                    \"name\": \"架构设计\",\n" +
                    "                    \"pid\": \"11\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"27\",\n" +
                    "                    \"name\": \"Go语言\",\n" +
                    "                    \"pid\": \"11\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"187\",\n" +
                    "                    \"name\": \"R语言\",\n" +
                    "                    \"pid\": \"11\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"201\",\n" +
                    "                    \"name\": \"少儿编程\",\n" +
                    "                    \"pid\": \"11\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"77\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"11\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"后端开发\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"332\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"332\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"332\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"333\",\n" +
                    "                    \"name\": \"K8s\",\n" +
                    "                    \"pid\": \"332\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"334\",\n" +
                    "                    \"name\": \"Docker\",\n" +
                    "                    \"pid\": \"332\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"335\",\n" +
                    "                    \"name\": \"DevOps\",\n" +
                    "                    \"pid\": \"332\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"336\",\n" +
                    "                    \"name\": \"微服务\",\n" +
                    "                    \"pid\": \"332\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"344\",\n" +
                    "                    \"name\": \"其他222222222222222222\",\n" +
                    "                    \"pid\": \"332\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"346\",\n" +
                    "                    \"name\": \"其他888\",\n" +
                    "                    \"pid\": \"332\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"云原生\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"101\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"101\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"101\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"103\",\n" +
                    "                    \"name\": \"Html/CSS\",\n" +
                    "                    \"pid\": \"101\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"102\",\n" +
                    "                    \"name\": \"JavaScript\",\n" +
                    "                    \"pid\": \"101\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"245\",\n" +
                    "                    \"name\": \"Vue.js\",\n" +
                    "                    \"pid\": \"101\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"258\",\n" +
                    "                    \"name\": \"React.JS\",\n" +
                    "                    \"pid\": \"101\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"259\",\n" +
                    "                    \"name\": \"Angular\",\n" +
                    "                    \"pid\": \"101\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"190\",\n" +
                    "                    \"name\": \"Node.js\",\n" +
                    "                    \"pid\": \"101\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"104\",\n" +
                    "                    \"name\": \"jQuery\",\n" +
                    "                    \"pid\": \"101\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"260\",\n" +
                    "                    \"name\": \"UI框架\",\n" +
                    "                    \"pid\": \"101\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"140\",\n" +
                    "                    \"name\": \"跨平台开发框架\",\n" +
                    "                    \"pid\": \"101\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"105\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"101\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"前端开发\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"325\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"325\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"325\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"326\",\n" +
                    "                    \"name\": \"深度学习\",\n" +
                    "                    \"pid\": \"325\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"327\",\n" +
                    "                    \"name\": \"机器学习\",\n" +
                    "                    \"pid\": \"325\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"328\",\n" +
                    "                    \"name\": \"NLP\",\n" +
                    "                    \"pid\": \"325\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"329\",\n" +
                    "                    \"name\": \"计算机视觉\",\n" +
                    "                    \"pid\": \"325\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"330\",\n" +
                    "                    \"name\": \"语音识别\",\n" +
                    "                    \"pid\": \"325\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"331\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"325\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"人工智能\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"34\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"34\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"34\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"86\",\n" +
                    "                    \"name\": \"HTML5\",\n" +
                    "                    \"pid\": \"34\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"35\",\n" +
                    "                    \"name\": \"Android\",\n" +
                    "                    \"pid\": \"34\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"37\",\n" +
                    "                    \"name\": \"iOS\",\n" +
                    "                    \"pid\": \"34\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"142\",\n" +
                    "                    \"name\": \"微信开发\",\n" +
                    "                    \"pid\": \"34\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"111\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"34\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"移动开发\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"126\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"126\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"126\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"55\",\n" +
                    "                    \"name\": \"Unity3D\",\n" +
                    "                    \"pid\": \"126\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"85\",\n" +
                    "                    \"name\": \"Cocos2d-x\",\n" +
                    "                    \"pid\": \"126\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"127\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"126\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"游戏开发\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"241\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"241\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"241\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"133\",\n" +
                    "                    \"name\": \"功能测试\",\n" +
                    "                    \"pid\": \"241\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"242\",\n" +
                    "                    \"name\": \"性能测试\",\n" +
                    "                    \"pid\": \"241\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"243\",\n" +
                    "                    \"name\": \"自动化测试\",\n" +
                    "                    \"pid\": \"241\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"246\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"241\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"测试\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"131\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"131\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"131\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"112\",\n" +
                    "                    \"name\": \"项目管理\",\n" +
                    "                    \"pid\": \"131\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"262\",\n" +
                    "                    \"name\": \"工具/平台\",\n" +
                    "                    \"pid\": \"131\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"136\",\n" +
                    "                    \"name\": \"技术管理\",\n" +
                    "                    \"pid\": \"131\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"161\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"131\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"研发管理\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"47\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"47\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"47\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"48\",\n" +
                    "                    \"name\": \"Linux\",\n" +
                    "                    \"pid\": \"47\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"234\",\n" +
                    "                    \"name\": \"自动化运维\",\n" +
                    "                    \"pid\": \"47\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"54\",\n" +
                    "                    \"name\": \"Windows\",\n" +
                    "                    \"pid\": \"47\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"57\",\n" +
                    "                    \"name\": \"服务器\",\n" +
                    "                    \"pid\": \"47\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"118\",\n" +
                    "                    \"name\": \"运维工具\",\n" +
                    "                    \"pid\": \"47\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"119\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"47\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"运维\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"15\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"15\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"15\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"17\",\n" +
                    "                    \"name\": \"MySQL\",\n" +
                    "                    \"pid\": \"15\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"16\",\n" +
                    "                    \"name\": \"Oracle\",\n" +
                    "                    \"pid\": \"15\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"52\",\n" +
                    "                    \"name\": \"SQL Server\",\n" +
                    "                    \"pid\": \"15\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"164\",\n" +
                    "                    \"name\": \"NoSQL\",\n" +
                    "                    \"pid\": \"15\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"165\",\n" +
                    "                    \"name\": \"MongoDB\",\n" +
                    "                    \"pid\": \"15\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"167\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"15\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"数据库\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"19\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"19\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"19\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"20\",\n" +
                    "                    \"name\": \"Exchange\",\n" +
                    "                    \"pid\": \"19\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"65\",\n" +
                    "                    \"name\": \"Windows Server\",\n" +
                    "                    \"pid\": \"19\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"75\",\n" +
                    "                    \"name\": \"Lync\",\n" +
                    "                    \"pid\": \"19\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"84\",\n" +
                    "                    \"name\": \"SharePoint\",\n" +
                    "                    \"pid\": \"19\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"178\",\n" +
                    "                    \"name\": \"Nginx\",\n" +
                    "                    \"pid\": \"19\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"175\",\n" +
                    "                    \"name\": \"集群\",\n" +
                    "                    \"pid\": \"19\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"176\",\n" +
                    "                    \"name\": \"分布式\",\n" +
                    "                    \"pid\": \"19\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"177\",\n" +
                    "                    \"name\": \"邮件服务器\",\n" +
                    "                    \"pid\": \"19\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"163\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"19\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"服务器\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"40\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"40\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"337\",\n" +
                    "                    \"name\": \"软考\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"44\",\n" +
                    "                    \"name\": \"软考\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"202\",\n" +
                    "                    \"name\": \"PMP\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"89\",\n" +
                    "                    \"name\": \"华为认证\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"41\",\n" +
                    "                    \"name\": \"思科认证\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"69\",\n" +
                    "                    \"name\": \"红帽认证\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"43\",\n" +
                    "                    \"name\": \"微软认证\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"261\",\n" +
                    "                    \"name\": \"百度认证\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"100\",\n" +
                    "                    \"name\": \"等级考试\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"42\",\n" +
                    "                    \"name\": \"H3C认证\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"213\",\n" +
                    "                    \"name\": \"计算机考研\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"264\",\n" +
                    "                    \"name\": \"医考\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"159\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"40\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"考试认证\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"1\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"1\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"1\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"3\",\n" +
                    "                    \"name\": \"网络管理\",\n" +
                    "                    \"pid\": \"1\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"70\",\n" +
                    "                    \"name\": \"路由交换\",\n" +
                    "                    \"pid\": \"1\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"4\",\n" +
                    "                    \"name\": \"网络规划\",\n" +
                    "                    \"pid\": \"1\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"162\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"1\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"网络技术\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"144\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"144\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"144\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"116\",\n" +
                    "                    \"name\": \"通讯技术\",\n" +
                    "                    \"pid\": \"144\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"145\",\n" +
                    "                    \"name\": \"嵌入式开发\",\n" +
                    "                    \"pid\": \"144\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"146\",\n" +
                    "                    \"name\": \"单片机\",\n" +
                    "                    \"pid\": \"144\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"235\",\n" +
                    "                    \"name\": \"物联网应用\",\n" +
                    "                    \"pid\": \"144\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"168\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"144\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"物联网\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"71\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"71\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"71\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"72\",\n" +
                    "                    \"name\": \"项目管理\",\n" +
                    "                    \"pid\": \"71\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"73\",\n" +
                    "                    \"name\": \"ERP\",\n" +
                    "                    \"pid\": \"71\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"169\",\n" +
                    "                    \"name\": \"CRM\",\n" +
                    "                    \"pid\": \"71\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"170\",\n" +
                    "                    \"name\": \"BPM\",\n" +
                    "                    \"pid\": \"71\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"115\",\n" +
                    "                    \"name\": \"管理软件\",\n" +
                    "                    \"pid\": \"71\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"171\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"71\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"项管/ERP\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"90\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"90\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"90\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"91\",\n" +
                    "                    \"name\": \"Excel\",\n" +
                    "                    \"pid\": \"90\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"93\",\n" +
                    "                    \"name\": \"PPT\",\n" +
                    "                    \"pid\": \"90\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"143\",\n" +
                    "                    \"name\": \"Word\",\n" +
                    "                    \"pid\": \"90\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"222\",\n" +
                    "                    \"name\": \"思维导图\",\n" +
                    "                    \"pid\": \"90\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"220\",\n" +
                    "                    \"name\": \"ERP\",\n" +
                    "                    \"pid\": \"90\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"224\",\n" +
                    "                    \"name\": \"企业管理软件\",\n" +
                    "                    \"pid\": \"90\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"95\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"90\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"办公软件\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"295\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"295\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"295\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"296\",\n" +
                    "                    \"name\": \"设计软件\",\n" +
                    "                    \"pid\": \"295\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"297\",\n" +
                    "                    \"name\": \"平面设计\",\n" +
                    "                    \"pid\": \"295\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"298\",\n" +
                    "                    \"name\": \"UI设计\",\n" +
                    "                    \"pid\": \"295\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"299\",\n" +
                    "                    \"name\": \"摄影摄像\",\n" +
                    "                    \"pid\": \"295\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"300\",\n" +
                    "                    \"name\": \"后期制作\",\n" +
                    "                    \"pid\": \"295\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"301\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"295\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"设计制作\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"302\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"302\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"302\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"303\",\n" +
                    "                    \"name\": \"原型工具\",\n" +
                    "                    \"pid\": \"302\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"304\",\n" +
                    "                    \"name\": \"产品设计\",\n" +
                    "                    \"pid\": \"302\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"305\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"302\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"产品经理\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"150\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"150\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"150\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"185\",\n" +
                    "                    \"name\": \"新媒体运营\",\n" +
                    "                    \"pid\": \"150\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"263\",\n" +
                    "                    \"name\": \"网络营销\",\n" +
                    "                    \"pid\": \"150\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"109\",\n" +
                    "                    \"name\": \"电商运营\",\n" +
                    "                    \"pid\": \"150\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"107\",\n" +
                    "                    \"name\": \"内容创作\",\n" +
                    "                    \"pid\": \"150\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"173\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"150\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"运营营销\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"204\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"204\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"204\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"209\",\n" +
                    "                    \"name\": \"职场管理\",\n" +
                    "                    \"pid\": \"204\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"210\",\n" +
                    "                    \"name\": \"时间管理\",\n" +
                    "                    \"pid\": \"204\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"211\",\n" +
                    "                    \"name\": \"销售管理\",\n" +
                    "                    \"pid\": \"204\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"212\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"204\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"职业发展\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"228\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"228\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"228\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"232\",\n" +
                    "                    \"name\": \"CTO训练营\",\n" +
                    "                    \"pid\": \"228\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"233\",\n" +
                    "                    \"name\": \"CTO俱乐部\",\n" +
                    "                    \"pid\": \"228\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"229\",\n" +
                    "                    \"name\": \"团队管理\",\n" +
                    "                    \"pid\": \"228\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"230\",\n" +
                    "                    \"name\": \"商业模式\",\n" +
                    "                    \"pid\": \"228\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"231\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"228\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"技术管理\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"203\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"203\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"203\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"206\",\n" +
                    "                    \"name\": \"财务管理\",\n" +
                    "                    \"pid\": \"203\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"205\",\n" +
                    "                    \"name\": \"投资理财\",\n" +
                    "                    \"pid\": \"203\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"207\",\n" +
                    "                    \"name\": \"财会金融考试\",\n" +
                    "                    \"pid\": \"203\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"223\",\n" +
                    "                    \"name\": \"商务财经\",\n" +
                    "                    \"pid\": \"203\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"215\",\n" +
                    "                    \"name\": \"股票债券\",\n" +
                    "                    \"pid\": \"203\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"216\",\n" +
                    "                    \"name\": \"基金\",\n" +
                    "                    \"pid\": \"203\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"217\",\n" +
                    "                    \"name\": \"保险\",\n" +
                    "                    \"pid\": \"203\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"208\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"203\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"金融/财会\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"22\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"22\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"22\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"50\",\n" +
                    "                    \"name\": \"多媒体\",\n" +
                    "                    \"pid\": \"22\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"306\",\n" +
                    "                    \"name\": \"文化\",\n" +
                    "                    \"pid\": \"22\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"191\",\n" +
                    "                    \"name\": \"英语四六级\",\n" +
                    "                    \"pid\": \"22\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"79\",\n" +
                    "                    \"name\": \"其他\",\n" +
                    "                    \"pid\": \"22\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"兴趣教学\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"cate_id\": \"286\",\n" +
                    "            \"childList\": [\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"286\",\n" +
                    "                    \"name\": \"全部\",\n" +
                    "                    \"pid\": \"286\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"287\",\n" +
                    "                    \"name\": \"安全教育\",\n" +
                    "                    \"pid\": \"286\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"288\",\n" +
                    "                    \"name\": \"Web安全\",\n" +
                    "                    \"pid\": \"286\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"289\",\n" +
                    "                    \"name\": \" 数据安全\",\n" +
                    "                    \"pid\": \"286\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"290\",\n" +
                    "                    \"name\": \"服务器安全\",\n" +
                    "                    \"pid\": \"286\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"291\",\n" +
                    "                    \"name\": \"系统安全\",\n" +
                    "                    \"pid\": \"286\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"292\",\n" +
                    "                    \"name\": \"渗透测试\",\n" +
                    "                    \"pid\": \"286\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"293\",\n" +
                    "                    \"name\": \"CTF\",\n" +
                    "                    \"pid\": \"286\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"cate_id\": \"294\",\n" +
                    "                    \"name\": \" 其他\",\n" +
                    "                    \"pid\": \"286\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"name\": \"安全1\",\n" +
                    "            \"pid\": \"0\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}");
        } catch (JSONException e) {
            // On a parse error the stack trace is printed and the method continues to the return
            // with json still null; no exception reaches the caller.
            e.printStackTrace();
        }
        // Returns the parsed object, or null if parsing failed; a caller must check for null
        // before reading "manualData" from it.
        return json;
    }
}
