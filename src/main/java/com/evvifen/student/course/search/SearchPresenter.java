/*
 * Drives the search screen's requests and keeps paged results between calls. One constructor
 * serves a results view and the other a suggestion callback; each sets only its own target.
 * loadHotKeywords and loadSearchResults report to the view, and fetchSuggestions reports to
 * suggestCallback. Search responses are merged per search type into held lists, appended when the
 * view says it can scroll further and replaced otherwise, and each merged list is passed back to
 * the view. Suggestion requests are tagged with their keyword, so a reply for an older keyword is
 * dropped.
 */
package com.evvifen.student.course.search;

import android.text.TextUtils;

import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.lecturer.Lecturer;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPresenter implements SearchContract.Presenter {
    private static final String TAG = "SearchPresenter";

    private SearchContract.View<ArrayList<ICourseItem>> view;

    private final SearchBusiness business;
    /**
     * Accumulated results for search types "1", "2" and "4", kept apart so that paging one type
     * does not mix into another.
     */
    private ArrayList<ICourseItem> itemsType1 = new ArrayList<>();
    private ArrayList<ICourseItem> itemsType2 = new ArrayList<>();
    private ArrayList<ICourseItem> itemsType4 = new ArrayList<>();
    /**
     * Lecturers gathered across pages, using the same append-or-replace rule as the course lists.
     */
    private ArrayList<Lecturer> lecturers = new ArrayList<>();
    /**
     * The most recent suggestion request, overwritten by each fetchSuggestions call and compared
     * against when its response arrives.
     */
    private Call suggestCall = null;
    private SearchContract.RelationKey<String[]> suggestCallback;

    public SearchPresenter(SearchContract.View<ArrayList<ICourseItem>> view) {
        this.view = view;
        business = new SearchBusiness();
    }


    @Override
    public void loadHotKeywords() {
        // Passes hot keywords and failures straight to the view without caching them.
        business.loadHotKeywords(new RequestCallBack.ModelBaseCallBack<String[]>() {
            @Override
            public void onBusinessFailed(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
            }

            @Override
            public void onBusinessSuccess(String[] modelBean) {
                view.onKeywordsLoaded(modelBean);
            }
        });
    }

    @Override
    public void loadSearchResults() {
        // type is read once here, so a response is merged into the list for the type current at
        // request time, even if the view has switched type since.
        final String type = view.getSearchType();
        business.searchCourses(view.getEncodedKeyword(), Constant.getUserId(), type, String.valueOf(view.getCurrentPage()),
                new SearchBusiness.SearchBusinessCallback<ArrayList<ICourseItem>>() {
                    @Override
                    public void onBusinessFailed(String errorMsg, String errorCode) {
                        view.onBusinessFailed(errorMsg, errorCode);
                    }

                    @Override
                    public void onAllResultsShown(boolean hasMore) {
                        view.setAllResultsShown(hasMore);
                    }

                    @Override
                    public void onLecturersLoaded(ArrayList<Lecturer> modelList) {
                        // canScrollMore is read when the response arrives. When true, a page of 10
                        // is added to the held lecturers; when false, the page replaces them; a
                        // null page empties them.
                        if (view.canScrollMore()) {
                            if (modelList != null) {
                                lecturers.addAll(modelList);
                            }
                        } else if (modelList == null) {
                            lecturers.clear();
                        } else {
                            lecturers = modelList;
                        }
                        view.onLecturersLoaded(lecturers);
                    }

                    @Override
                    public void onTabCountsLoaded(String videoCount, String examCount, String trainingCount, String packageCount) {
                        // TextUtils.isEmpty is true for null as well as "", so any missing count
                        // reaches the view as "0".
                        view.onTabCountsLoaded(TextUtils.isEmpty(videoCount) ? "0" : videoCount,
                                TextUtils.isEmpty(examCount) ? "0" : examCount,
                                TextUtils.isEmpty(trainingCount) ? "0" : trainingCount,
                                TextUtils.isEmpty(packageCount) ? "0" : packageCount);
                    }

                    @Override
                    public void cacheSearchResults(ArrayList<Lecturer> lecturers, ArrayList<ICourseItem> videoCourseList, ArrayList<ICourseItem> examCourseList, ArrayList<ICourseItem> trainingCourseList) {
                        view.cacheSearchResults(lecturers, videoCourseList, examCourseList, trainingCourseList);
                    }

                    @Override
                    public void onListLoaded(int topPosition, int pageSize, int totalSize) {
                        view.onPageCountLoaded(topPosition, pageSize, totalSize);
                    }

                    @Override
                    public void onBusinessSuccess(ArrayList<ICourseItem> modelList) {
                        try {
                            // A type other than "1", "2" or "4" matches no branch, so its course
                            // page never reaches the view.
                            if ("1".equals(type)) {
                                itemsType1 = mergeResults(modelList, itemsType1);
                            } else if ("2".equals(type)) {
                                itemsType2 = mergeResults(modelList, itemsType2);
                            } else if ("4".equals(type)) {
                                itemsType4 = mergeResults(modelList, itemsType4);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onBusinessFailed(null, null);
                        }
                    }

                    // When canScrollMore() is true, the page is appended to the held list: 20 held
                    // plus 10 new gives the view 30. When it is false, the page object itself
                    // replaces the held list, or a null page empties it. The returned list becomes
                    // the new held list.
                    private <T extends ArrayList> T mergeResults(T modelList, T items) {
                        if (view.canScrollMore()) {
                            items.addAll(modelList);
                            modelList = items;
                        } else if (modelList == null) {
                            items.clear();
                            modelList = items;
                        }
                        // The view is told before the caller stores the returned list as its new
                        // held list.
                        view.onBusinessSuccess(modelList);
                        return modelList;
                    }
                });
    }

    @Override
    public void fetchSuggestions(final String keyword) {

        // TreeMap keeps the request parameters in key order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index");
        params.put("m", "search-suggest");
        params.put("userInput", keyword);
        HttpUtils.addChannelParams(params);
        // The keyword becomes the request tag, and suggestCall is replaced by this newest call. If
        // the user types "ja" and then "jav", a "ja" reply arriving after the "jav" request was
        // sent sees the tag "jav" and returns early; only the "jav" reply is shown.
        suggestCall = HttpUtils.enqueueFormWithTag(keyword, Constant.Address.baseUrl,
                params, new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject responseJson) {
                        try {
                            Call currentCall = suggestCall;
                            // Ignore responses for an outdated keyword
                            if (!currentCall.request().tag().equals(keyword)) {
                                return;
                            }
                            // A reply without "relevant" shows no suggestions by passing null. A
                            // malformed array throws JsonSyntaxException, which is caught, and
                            // nothing is shown.
                            if (responseJson.has("relevant")) {
                                JSONArray jsonArray = responseJson.optJSONArray("relevant");
                                String[] suggestions = new Gson().fromJson(jsonArray.toString(), new TypeToken<String[]>() {
                                }
                                        .getType());
                                suggestCallback.showHistory(suggestions);
                            } else {
                                suggestCallback.showHistory(null);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        // On a failed request, the suggestion list is cleared with null, provided
                        // a callback is set.
                        if (suggestCallback != null) {
                            suggestCallback.showHistory(null);
                        }
                    }
                }));
    }

    public SearchPresenter(SearchContract.RelationKey<String[]> suggestCallback) {
        this.suggestCallback = suggestCallback;
        business = new SearchBusiness();
    }

    private void removeDuplicates(ArrayList<ICourseItem> modelList) {
        for (int i = 0; i < modelList.size() - 1; i++) {
            for (int j = modelList.size() - 1; j > i; j--) {
                if (modelList.get(j).getId().equals(modelList.get(i).getId())) {
                    modelList.remove(j);
                }
            }
        }
    }
}
