/*
 * Requests a course's or a train course's chapter list from the server and turns the reply into a
 * ChapterBox for a list callback. The three chapter requests each build a parameter map, add
 * channel parameters and send a signed GET whose success path runs handleChapterResponse. That
 * method reports paging totals, then picks the flat or grouped parse depending on whether the
 * first chapter entry carries a classList, and any exception becomes onBusinessFailed with null
 * message and code.
 */
package com.evvifen.student.course.chapter;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterBusiness {
    //获取课程的课时列表

    /**
     * @param showClass 是否展示班级信息
     * @param userId    用户ID
     * @param courseId  课程ID
     */
    public void getChapterList(boolean showClass, String userId, String courseId,
                               String origType, String deviceId,
                               String goodClass, String tag,
                               String grade, final RequestCallBack.BusinessListBaseCallBack<ChapterBox> callBack) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course");
        params.put("m", "lessionList");
        params.put("userId", userId);
        params.put("courseId", courseId);
        params.put("origType", origType);
        // tag is optional here and omitted when null; the whole list is asked for as one page of
        // up to 2000 items.
        if (tag != null) {
            params.put("tag", tag);
        }
        params.put("pageSize", "2000");
        params.put("page", "1");
        params.put("deviceId", deviceId);
        // returnClassList=1 is sent only with showClass; grouped replies are recognized later by a
        // classList key in the first entry.
        if (showClass) {
            params.put("returnClassList", "1");
        }
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                handleChapterResponse(callBack, response);
            }

            @Override
            public void onError(String msg, String code) {
                callBack.onBusinessFailed(msg, code);
            }
        });
        // Channel parameters go into the same map before the signed request is queued, so they are
        // part of what is sent.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    public void getChapterListTidy(boolean showClass, String userId, String courseId,
                                   String origType, String deviceId,
                                   String goodClass, String tag,
                                   String grade, final RequestCallBack.BusinessListBaseCallBack<ChapterBox> callBack) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course");
        params.put("m", "lessionList-tidy");
        params.put("userId", userId);
        params.put("courseId", courseId);
        params.put("origType", origType);
        params.put("pageSize", "2000");
        params.put("page", "1");
        params.put("deviceId", deviceId);
        // Unlike getChapterList, tag is sent as given only with showClass; otherwise it is fixed
        // to "1".
        if (showClass) {
            params.put("returnClassList", "1");
            params.put("tag", tag);
        } else {
            params.put("tag", "1");
        }
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                handleChapterResponse(callBack, response);
            }

            @Override
            public void onError(String msg, String code) {
                callBack.onBusinessFailed(msg, code);
            }
        });
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    public void handleChapterResponse(RequestCallBack.BusinessListBaseCallBack<ChapterBox> callBack, JSONObject
            response) {
        Object chapters;
        String chapterStr = null;
        JSONArray array = null;

        try {
            // Totals are reported only when pageTotal is present, and the first argument passed is
            // always -1.
            if (response.has("pageTotal")) {
                int totalCount = Integer.parseInt(response.optString("itemTotal"));
                int totalPage = Integer.parseInt(response.getString("pageTotal"));
                callBack.onListLoaded(-1, totalCount, totalPage);
            }

            // Without chapterList both stay null, and the flat parse then yields a ChapterBox with
            // a null chapter list, since Gson returns null for null input.
            if (response.has("chapterList")) {
                chapterStr = response.getString("chapterList");
                array = response.getJSONArray("chapterList");
            }

            // Any exception from here on, including a failed parse, reaches the catch and becomes
            // onBusinessFailed(null, null).
            chapters = parseChapters(chapterStr, array);

            callBack.onBusinessSuccess((ChapterBox) chapters);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onBusinessFailed(null, null);
        }
    }

    /**
     * Flat replies map the chapter array straight onto Chapter objects, and no groups are set.
     */
    private ChapterBox parseBaseChapters(String jsonStr, Gson gson) throws Exception {
        ChapterBox chapterBox = new ChapterBox();
        ArrayList<Chapter> chapterList = gson.fromJson(jsonStr, new TypeToken<ArrayList<Chapter>>() {
        }.getType());
        chapterBox.setBaseChapter(chapterList);
        return chapterBox;
    }

    private ChapterBox parseChapters(String jsonStr, JSONArray jsonArray) throws Exception {
        boolean fromClassList = false;//是否来自班级信息
        // Only the first entry is checked; isNull is also true for an empty array, so an empty
        // list takes the flat parse.
        if (jsonArray != null && !jsonArray.isNull(0)) {
            JSONObject tmp = jsonArray.getJSONObject(0);
            if (tmp.has("classList")) {
                fromClassList = true;
            }
        }
        Gson gson = new Gson();
        return fromClassList ? parseGroupChapters(jsonStr, gson) : parseBaseChapters(jsonStr, gson);
    }

    /**
     * Grouped replies: each group's classList is stamped with the group's chapterId as chapter
     * group id and appended in order, giving the flat list the adapter indexes and the ids its
     * sticky headers look up in buildGroups' map.
     */
    private ChapterBox parseGroupChapters(String jsonStr, Gson gson) throws Exception {
        ChapterBox chapterBox = new ChapterBox();
        ArrayList<Chapter> basicChapters = new ArrayList<>();

        ArrayList<ChapterGroup> groups = gson.fromJson(jsonStr, new TypeToken<ArrayList<ChapterGroup>>() {
        }.getType());
        for (ChapterGroup chapterGroup : groups) {
            ArrayList<Chapter> groupClasses = chapterGroup.getClassList();
            for (Chapter chapter : groupClasses) {
                chapter.setChapterGroupId(chapterGroup.getChapterId());
            }
            basicChapters.addAll(groupClasses);
        }
        chapterBox.setGroupChapter(groups);
        chapterBox.setBaseChapter(basicChapters);
        return chapterBox;
    }

    /**
     * 获取精品班-课时列表
     *
     * @param page          页码
     * @param trainId       //精品训练营id
     * @param trainCourseId //精品训练营课程id
     */
    public void getTrainChapterList(String trainCourseId, String trainId, String page,
                                    final RequestCallBack.BusinessListBaseCallBack<ChapterBox> callBack) {
        // The user id comes from Constant rather than a parameter, and the caller's page is
        // requested with size 2000.
        Log.i("authMa:", "获取精品班课时列表 getTrainChapterList");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "lesson-list");
        params.put("userId", Constant.getUserId());
        params.put("trainCourseId", trainCourseId);
        params.put("trainId", trainId);
        params.put("page", page);
        params.put("size", "2000");
        HttpUtils.addChannelParams(params);

        BaseResponseHandler baseResponseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                handleChapterResponse(callBack, response);
            }

            @Override
            public void onError(String msg, String code) {
                callBack.onBusinessFailed(msg, code);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, baseResponseHandler);
    }

    /**
     * 获取精品班-文件列表
     */
    public void getTrainFileList(String courseId,String userId,String trainId,String trainCoursrId,
                                    final RequestCallBack.BusinessListBaseCallBack<ChapterBox> callBack) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "train-file-list");
        params.put("userId", Constant.getUserId());
        params.put("courseId", courseId);
        params.put("trainId", trainId);

        HttpUtils.addChannelParams(params);

        BaseResponseHandler baseResponseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError(String msg, String code) {
                callBack.onBusinessFailed(msg, code);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, baseResponseHandler);
    }
}
