/*
 * Builds the query for course recommendations, sends it as a GET through HttpUtils and reports the
 * outcome to the view. On success the page total is passed through scrollTo before the course list
 * goes to onBusinessSuccess, so the view knows the page count when it handles the courses. Parsing
 * exceptions and network errors both end in onBusinessFailed, with null message and code in the
 * parsing case.
 */
package com.evvifen.student.course.course_list;

import android.text.TextUtils;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Description: 推荐课程presenter
 */

class SuggestPresenter implements CourseListContract.SuggestPresenter
{
    private final CourseListContract.SuggestView view;

    SuggestPresenter(CourseListContract.SuggestView view)
    {
        this.view = view;
    }

    @Override public void loadSuggestions(String courseId, String lecId, int page)
    {
        // A TreeMap keeps the parameters in key order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course");
        params.put("m", "courserecomm");
        params.put("courseId", courseId);

        // Only a null lecturer id is omitted; courseId is always put, even when it is null.
        if (lecId != null) {
            params.put("lecId",  lecId);
        }
        params.put("page", String.valueOf(page));

        HttpUtils.addChannelParams(params);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback()
        {
            @Override public void onSuccess(JSONObject data)
            {
                try {
                    Gson gson = new Gson();
                    ArrayList courses;
                    if (data.has("pageTotal")) {
                        String pageTotal = data.optString("pageTotal");
                        // A digits-only value such as "12" gives scrollTo(12). A signed value such
                        // as "-3" is skipped. A value too large for an int makes parseInt throw,
                        // which lands in the catch as a failure.
                        if (TextUtils.isDigitsOnly(pageTotal)) {

                            view.scrollTo(Integer.parseInt(pageTotal));
                        }
                    }
                    if (data.has("courseList")) {
                        // Gson deserializes the JSON array string into a list of Course objects,
                        // held here in a raw ArrayList.
                        courses = gson.fromJson(data.getString("courseList"), new TypeToken<List<Course>>()
                        {
                        }.getType());
                    } else {
                        // A missing list is delivered as null, which on a first page makes the
                        // fragment show its empty notice.
                        courses = null;
                    }
                    view.onBusinessSuccess(courses);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null message and code make the fragment fall back to its generic message.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override public void onError(String msg, String code)
            {
                view.onBusinessFailed(msg, code);
            }
        });

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandler);
    }
}
