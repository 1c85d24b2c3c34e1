/*
 * Drives the thread detail screen through asynchronous GET requests to the forum API. Every
 * request is built in a TreeMap, so keys stay sorted. Each request gets the do and m action keys
 * plus the user id and channel parameters. Responses go through BaseResponseHandler and
 * ResponseParser callbacks into the view. The detail load and each comment page load share
 * handleComments, so both refresh the page count and the list the same way.
 */
package com.evvifen.student.bbs.detail;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evvifen.student.bbs.detail.comment.BBSComment;
import com.evvifen.student.bbs.editor.Attach;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSDetailPresenter implements BBSDetailContract.Presenter {

    /**
     * The view receives parsed BBSDetail objects through onBusinessSuccess.
     */
    private final BBSDetailContract.BBSDetailView<BBSDetail> view;

    public BBSDetailPresenter(BBSDetailContract.BBSDetailView<BBSDetail> view) {
        this.view = view;
    }

    @Override
    public void deleteComment(final String threadId, String postId) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("postId", postId);
        params.put("threadId", threadId);

        sendDelete(params, new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                view.onCommentDeleted();

            }

            @Override
            public void onError(String msg, String code) {
                view.showError(msg, code);
            }
        });

    }

    @Override
    public void loadDetail(String threadId) {

        // The first load sends no page or order keys, unlike loadComments.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "post");
        params.put("m", "detail");
        params.put("threadId", threadId);
        params.put("userId", Constant.getUserId());

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                // The detail object is mapped and shown only when present. The comments in the
                // same response are then handled either way.
                JSONObject detailObj = jo.optJSONObject("detail");
                if(detailObj != null){
                    BBSDetail detail = new Gson().fromJson(detailObj.toString(), BBSDetail.class);
                    view.onBusinessSuccess(detail);
                }

                handleComments(jo);
            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg,code);
            }
        });
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet("http://bbs.studysite.example/api/app.php", params, handler);
    }


    /**
     * Runs only when a comments object exists. An empty pageNum leaves the page count unchanged,
     * and a missing "list" array is shown as no comments.
     */
    private void handleComments(JSONObject jo) {
        JSONObject commentsObj = jo.optJSONObject("comments");
        if(commentsObj != null){
            String pageNum = commentsObj.optString("pageNum");
            if(!TextUtils.isEmpty(pageNum)){
                // pageNum "3" sets a page count of 3; a non-numeric value would throw here inside
                // the callback.
                view.setPageCount(Integer.parseInt(pageNum));
            }
            JSONArray listArr = commentsObj.optJSONArray("list");
            TypeToken<ArrayList<BBSComment>> typeToken = new TypeToken<ArrayList<BBSComment>>() {};
            // A missing list becomes "[]", so the view gets an empty list rather than null.
            ArrayList<BBSComment> comments = new Gson().fromJson(listArr == null ? "[]" : listArr.toString(), typeToken.getType());
            view.showComments(comments);
        }
    }

    @Override
    public void loadComments(String threadId, int page) {

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jo) {

                handleComments(jo);
            }

            @Override
            public void onError(String msg, String code) {
                view.onCommentsFailed(msg, code);
            }
        });

        // The page number and current sort order go through buildDetailParams, which also adds the
        // channel parameters.
        HttpUtils.enqueueGet("http://bbs.studysite.example/api/app.php", buildDetailParams(threadId, String.valueOf(page),view.isAscendingOrder()), handler);
    }

    @Override
    public void postComment(String threadId, String content, String quoteId,Map<String,Attach> attaches) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "post");
        params.put("m", "comment");
        params.put("threadId", threadId);
        // The comment text is sent Base64-encoded; quoteId is sent only when given.
        params.put("content", Base64Utils.encode(content));
        if(quoteId != null){
            params.put("quoteId",quoteId);
        }
        params.put("userId", Constant.getUserId());
        // Only the map's values are sent. Each Attach is turned into JSON with Gson, and one that
        // fails to convert is skipped.
        if(attaches != null && attaches.size() > 0){

            Collection<Attach> attachCollection = attaches.values();
            JSONObject jo;
            JSONArray ja = new JSONArray();
            Gson gson = new Gson();

            for(Attach attach : attachCollection){
                try {
                    jo = new JSONObject(gson.toJson(attach));
                    ja.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The attachments go as a single JSON array string, for example [{...},{...}] for two
            // values.
            params.put("attachs",ja.toString());
        }

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet("http://bbs.studysite.example/api/app.php", params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jo) {

                view.onCommentPosted();

            }

            @Override
            public void onError(String msg, String code) {
                view.showError(msg, code);
            }
        }));
    }

    @Override
    public void deleteReply(String threadId, String postId) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("threadId", threadId);
        params.put("postId", postId);

        sendDelete(params, new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                view.onThreadDeleted();
            }

            @Override
            public void onError(String msg, String code) {
                view.showError(msg, code);
            }
        });

    }

    /**
     * Adds the shared delete action keys and userId to the caller's map, so both delete methods
     * differ only in their callback.
     */
    private void sendDelete(TreeMap<String, String> params, ResponseParser.ICallback callback) {
        params.put("do", "post");
        params.put("m", "delete");
        params.put("userId", Constant.getUserId());

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet("http://bbs.studysite.example/api/app.php", params, new BaseResponseHandler(callback));
    }

    @NonNull
    private TreeMap<String, String> buildDetailParams(String threadId, String page,boolean ascendingOrder) {
        // Includes the channel parameters, so callers pass the map straight to the request.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "post");
        params.put("m", "detail");
        params.put("threadId", threadId);
        params.put("userId", Constant.getUserId());
        params.put("page", page);
        params.put("order",ascendingOrder?"asc":"desc");
        HttpUtils.addChannelParams(params);
        return params;
    }
}
