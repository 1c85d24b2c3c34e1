/*
 * Sends the short-video screen's server requests and hands their results back to a single view.
 * Each public method fills a sorted TreeMap with a "do" action group, an "m" action name and the
 * user id, passes it through HttpUtils.addChannelParams, and posts it to Constant.Address.baseUrl
 * with a BaseResponseHandler. The handler's callbacks parse the JSON data and call the matching
 * view method; most failures show a toast or go to a view error method. Only loadVideoDetail keeps
 * state between calls, a running list of video beans built up page by page. submitVideo can also
 * block its caller with a synchronous request.
 */
package com.evvifen.student.course.shortVideo;

import android.text.TextUtils;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.personal.manageClass.ContentModel;
import com.evvifen.student.utils.CheckUtils;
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

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SVPresenter implements SVContract.Presenter {

    /**
     * Set once in the constructor and read by every response callback. The callbacks in
     * submitVideo are the only ones that check it for null before use.
     */
    private SVContract.View<ArrayList<String>> view;
    /**
     * The running list handed to showVideoList. loadVideoDetail either appends a new page to it or
     * replaces it with that page, so after a replace it is the same list object Gson returned.
     */
    private ArrayList<SVSingleBean> beanList = new ArrayList<>();
    private ArrayList<ContentModel> contentList = new ArrayList<>();

    public SVPresenter(SVContract.View<ArrayList<String>> view) {
        this.view = view;
    }

    /**
     * Requests one page of the play list and merges it into beanList. The page total and page size
     * are passed to the view before the list, so the view sees the paging figures first.
     */
    @Override
    public void loadVideoDetail(int page, String tag, int modulesId, String lessonId, String keyword,
                                String lecId, String tId) {
        // A TreeMap keeps the keys in sorted order. "source" is put even when tag is null or
        // empty, because TreeMap accepts null values.
        TreeMap<String, String> postMap = new TreeMap<>();
        postMap.put("do", "short-video");
        postMap.put("m", "play-video-list");
        postMap.put("video_id", lessonId);
        postMap.put("source", tag);
        // modulesId is sent as text under "offset", so 20 becomes "20".
        postMap.put("offset", String.valueOf(modulesId));
        postMap.put("page", String.valueOf(page));
        postMap.put("userId", Constant.getUserId());
        // The tag adds at most one filter: "search" adds q, "lec" adds lec_id and "list" adds tid,
        // each only when its value is non-empty. Any other tag adds nothing. For example, tag
        // "lec" with an empty lecId sends no lec_id.
        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals("search")) {
                if (!TextUtils.isEmpty(keyword)) {
                    postMap.put("q", keyword);
                }
            } else if (tag.equals("lec")) {
                if (!TextUtils.isEmpty(lecId)) {
                    postMap.put("lec_id", lecId);
                }
            } else if (tag.equals("list")) {
                if (!TextUtils.isEmpty(tId)) {
                    postMap.put("tid", tId);
                }
            }
        }
        // The map returned here is the one sent below, not postMap.
        TreeMap<String, String> signedMap = HttpUtils.addChannelParams(postMap);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    String pageTotal;
                    // pageTotal arrives as a string and is parsed, so "3" gives scrollTo(3). A
                    // non-numeric value throws and jumps to the catch, which skips the list
                    // handling.
                    if (data.has("pageTotal")) {
                        pageTotal = data.getString("pageTotal");
                        view.scrollTo(Integer.parseInt(pageTotal));
                    }
                    String likeCount;
                    // pageSize follows the same parse rule and goes to showLikeCount.
                    if (data.has("pageSize")) {
                        likeCount = data.getString("pageSize");
                        view.showLikeCount(Integer.parseInt(likeCount));
                    }
                    String coverId = null;
                    // getString returns the array's JSON text, which Gson then parses. With no
                    // "list" key, coverId stays null and the else branch runs.
                    if (data.has("list")) {
                        coverId = data.getString("list");
                    }
                    // If the text fails the check, the view gets null and beanList keeps its
                    // earlier contents.
                    if (CheckUtils.isValidText(coverId)) {
                        Gson gson = new Gson();
                        ArrayList<SVSingleBean> svDataList = gson.fromJson(coverId,
                                new TypeToken<ArrayList<SVSingleBean>>(){}.getType());
                        // The counts on each new bean are zeroed before the beans join beanList.
                        resetCounts(svDataList);
                        // canScrollMore decides between append and replace. For example, with 10
                        // beans held and a page of 5: true passes 15 beans, false passes just the
                        // 5 new ones.
                        if (view.canScrollMore()) {
                            beanList.addAll(svDataList);
                        } else {
                            beanList = svDataList;
                        }
                        view.showVideoList(beanList);
                    } else {
                        view.showVideoList(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showCoverImage(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.showCoverImage(msg, code);
            }
        });
        String url = Constant.Address.baseUrl;
        HttpUtils.requestAsync(url, signedMap, handler);
    }

    /**
     * Sends the same play-list request as loadVideoDetail, built from the same parameters. The
     * parsed page goes to showVideosAt together with its page number. beanList is not touched,
     * counts are not reset, and pageSize is not read.
     */
    @Override
    public void loadSvDetail(int page, String tag, int modulesId, String lessonId, String keyword,
                             String lecId, String tId) {
        TreeMap<String, String> postMap = new TreeMap<>();
        postMap.put("do", "short-video");
        postMap.put("m", "play-video-list");
        postMap.put("video_id", lessonId);
        postMap.put("source", tag);
        postMap.put("offset", String.valueOf(modulesId));
        postMap.put("page", String.valueOf(page));
        postMap.put("userId", Constant.getUserId());
        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals("search")) {
                if (!TextUtils.isEmpty(keyword)) {
                    postMap.put("q", keyword);
                }
            } else if (tag.equals("lec")) {
                if (!TextUtils.isEmpty(lecId)) {
                    postMap.put("lec_id", lecId);
                }
            } else if (tag.equals("list")) {
                if (!TextUtils.isEmpty(tId)) {
                    postMap.put("tid", tId);
                }
            }
        }
        TreeMap<String, String> signedMap = HttpUtils.addChannelParams(postMap);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    String pageTotal;
                    if (data.has("pageTotal")) {
                        pageTotal = data.getString("pageTotal");
                        view.scrollTo(Integer.parseInt(pageTotal));
                    }
                    String coverId = null;
                    if (data.has("list")) {
                        coverId = data.getString("list");
                    }
                    if (CheckUtils.isValidText(coverId)) {
                        Gson gson = new Gson();
                        ArrayList<SVSingleBean> svDataList = gson.fromJson(coverId,
                                new TypeToken<ArrayList<SVSingleBean>>(){}.getType());
                        // page is the method argument captured by the callback, so the view learns
                        // which page these beans belong to.
                        view.showVideosAt(svDataList, page);
                    } else {
                        view.showVideosAt(null, page);
                    }
                } catch (Exception e) {
                    System.out.println("Acme--------getModifyVideoList-Exception");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // Server errors are only printed, so the view gets no call.
                System.out.println("Acme---------");
            }
        });
        String url = Constant.Address.baseUrl;
        HttpUtils.requestAsync(url, signedMap, handler);
    }

    /**
     * Sets the collect, comment and like counts to 0 on every bean in the list it is given. It
     * changes those bean objects directly and returns nothing.
     */
    private void resetCounts(ArrayList<SVSingleBean> svDataList) {
        try {
            // A null or empty list is skipped.
            if (svDataList != null && svDataList.size() != 0) {
                for (int i = 0; i < svDataList.size(); i++) {
                    SVSingleBean bean = svDataList.get(i);
                    bean.setCollect_count(0);
                    bean.setComment_count(0);
                    bean.setLike_count(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches one video's details by id and passes a single bean to showVideo.
     */
    @Override
    public void loadVideoById(String videoId) {
        TreeMap<String, String> postMap = new TreeMap<>();
        postMap.put("do", "short-video");
        postMap.put("m", "detail");
        postMap.put("video_id", videoId);
        postMap.put("userId", Constant.getUserId());
        // The returned map is not kept; postMap is the map sent below.
        HttpUtils.addChannelParams(postMap);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    SVSingleBean mBean = null;
                    // The whole data object, not a field of it, is mapped onto one SVSingleBean.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // Null data still calls showVideo, with a null bean.
                    if (data != null) {
                        mBean = gson.fromJson(data.toString(),
                                new TypeToken<SVSingleBean>(){}.getType());
                    }
                    view.showVideo(mBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // Errors go to showAuthorInfo with the server's message and code.
                view.showAuthorInfo(msg, code);
            }
        });
        String url = Constant.Address.baseUrl;
        HttpUtils.requestAsync(url, postMap, handler);
    }

    /**
     * Posts a "play" action with moduleId as lesson_id and lessonId as video_sign.
     */
    @Override
    public void sendComment(String moduleId, String lessonId) {
        TreeMap<String, String> postMap = new TreeMap<>();
        postMap.put("do", "short-video");
        postMap.put("m", "play");
        postMap.put("userId", Constant.getUserId());
        postMap.put("lesson_id", moduleId);
        postMap.put("video_sign", lessonId);
        // Both callbacks are empty, so the view learns nothing about the outcome.
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onError(String msg, String code) {
            }
        });
        TreeMap<String, String> signedMap = HttpUtils.addChannelParams(postMap);
        String url = Constant.Address.baseUrl;
        HttpUtils.requestAsync(url, signedMap, handler);
    }

    /**
     * Posts a "joint" group "follow" action, with lessonId as id, a fixed "from" of "1" and
     * studyTime as relationId.
     */
    @Override
    public void likeVideo(int currentItem, String lessonId, String studyTime) {
        TreeMap<String, String> postMap = new TreeMap<>();
        postMap.put("do", "joint");
        postMap.put("m", "follow");
        postMap.put("userId", Constant.getUserId());
        postMap.put("id", lessonId);
        postMap.put("from", "1");
        postMap.put("relationId", studyTime);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // currentItem is captured from the call, so the view updates the item that
                    // started the request. The response data is not read.
                    view.showCommentCount(currentItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // An empty msg shows the generic retry string resource. Otherwise the msg
                // text itself is shown as a centred toast.
                if (TextUtils.isEmpty(msg)) {
                    CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                } else {
                    CtoApplication.getInstance().showCenterToast(msg);
                }
            }
        });
        TreeMap<String, String> signedMap = HttpUtils.addChannelParams(postMap);
        String url = Constant.Address.baseUrl;
        HttpUtils.requestAsync(url, signedMap, handler);
    }

    /**
     * Posts a "joint" group "unfollow" action with from as id. On success the view is called with
     * the currentItem captured from the call.
     */
    @Override
    public void loadComments(int currentItem, String from) {
        TreeMap<String, String> postMap = new TreeMap<>();
        postMap.put("do", "joint");
        postMap.put("m", "unfollow");
        postMap.put("userId", Constant.getUserId());
        postMap.put("id", from);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    view.showPageCount(currentItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Uses the same toast rule as in likeVideo: the retry string resource for an empty
            // message, otherwise the message itself.
            @Override
            public void onError(String msg, String code) {
                if (TextUtils.isEmpty(msg)) {
                    CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                } else {
                    CtoApplication.getInstance().showCenterToast(msg);
                }
            }
        });
        TreeMap<String, String> signedMap = HttpUtils.addChannelParams(postMap);
        String url = Constant.Address.baseUrl;
        HttpUtils.requestAsync(url, signedMap, handler);
    }

    /**
     * Posts a "like" action with likeUrl as lesson_id.
     */
    @Override
    public void loadCommentsPage(int currentItem, String likeUrl, int parentId) {
        TreeMap<String, String> postMap = new TreeMap<>();
        postMap.put("do", "short-video");
        postMap.put("m", "like");
        postMap.put("userId", Constant.getUserId());
        postMap.put("lesson_id", likeUrl);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    String likeCount;
                    // The "msg" text goes to the view together with currentItem and parentId. If
                    // the key is absent, nothing is shown.
                    if (data.has("msg")) {
                        likeCount = data.getString("msg");
                        view.showCommentReply(currentItem, parentId, likeCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (TextUtils.isEmpty(msg)) {
                    CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                } else {
                    CtoApplication.getInstance().showCenterToast(msg);
                }
            }
        });
        TreeMap<String, String> signedMap = HttpUtils.addChannelParams(postMap);
        String url = Constant.Address.baseUrl;
        HttpUtils.requestAsync(url, signedMap, handler);
    }

    /**
     * Posts a "collect" action with studyTime as lesson_id.
     */
    @Override
    public void followUser(int currentItem, String studyTime, boolean isFolowed) {
        TreeMap<String, String> postMap = new TreeMap<>();
        postMap.put("do", "short-video");
        postMap.put("m", "collect");
        postMap.put("userId", Constant.getUserId());
        postMap.put("lesson_id", studyTime);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // The view gets back the isFolowed flag exactly as the caller gave it; the
                    // response content is not consulted.
                    view.setFollowed(currentItem, isFolowed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (TextUtils.isEmpty(msg)) {
                    CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                } else {
                    CtoApplication.getInstance().showCenterToast(msg);
                }
            }
        });
        TreeMap<String, String> signedMap = HttpUtils.addChannelParams(postMap);
        String url = Constant.Address.baseUrl;
        HttpUtils.requestAsync(url, signedMap, handler);
    }

    /**
     * Posts a comment with objectId as lesson_id and passes the comment list from the reply to the
     * view, along with the given TextView.
     */
    @Override
    public void replyComment(String objectId, String comment, final TextView tvChaInfo) {
        TreeMap<String, String> postMap = new TreeMap<>();
        postMap.put("do", "short-video");
        postMap.put("m", "comment-add");
        postMap.put("lesson_id", objectId);
        postMap.put("content", comment);
        postMap.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(postMap);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // A reply without "manualData" gives no view call at all.
                    if (data.has("manualData")) {
                        try {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // optJSONArray gives null when the key does not hold an array. A null
                            // or empty array leaves beans null, and showComments still runs with
                            // null.
                            JSONArray dataStr = data.optJSONArray("manualData");
                            ArrayList<CommentSvBean> beans = null;
                            if (dataStr != null && dataStr.length() > 0) {
                                // Gson builds an ArrayList for a List type, which is why the
                                // result can be held in an ArrayList variable.
                                beans = gson.fromJson(dataStr.toString(),
                                        new TypeToken<List<CommentSvBean>>(){}.getType());
                            }
                            view.showComments(tvChaInfo, beans);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                try {
                    if (TextUtils.isEmpty(msg)) {
                        CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                    } else {
                        CtoApplication.getInstance().showCenterToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        String url = Constant.Address.baseUrl;
        HttpUtils.requestAsync(url, postMap, handler);
    }

    /**
     * Saves a study log. The arguments map onto other keys: lessonId to definition, tid to
     * lessonId, comment to courseType, keyword to totalDuration, lecId to progressDuration, tId to
     * learningDuration and from to uuid. isUpdate picks a blocking request when false and an async
     * one when true.
     */
    @Override
    public void submitVideo(String lessonId, String moduleId, String tid, String comment,
                            String keyword, String lecId, String tId, String from,
                            boolean isUpdate) {
        TreeMap<String, String> postMap = new TreeMap<>();
        postMap.put("do", "user");
        postMap.put("m", "save-study-log");
        postMap.put("definition", lessonId);
        // moduleId is sent only when it is non-empty.
        if (!TextUtils.isEmpty(moduleId)) {
            postMap.put("moduleId", moduleId);
        }
        postMap.put("lessonId", tid);
        postMap.put("userId", Constant.getUserId());
        postMap.put("courseType", comment);
        postMap.put("totalDuration", keyword);
        postMap.put("progressDuration", lecId);
        postMap.put("learningDuration", tId);
        postMap.put("uuid", from);
        HttpUtils.addChannelParams(postMap);
        // On this path the calling thread waits for the whole network round trip. Android forbids
        // network I/O on the main thread, so the caller must be off it.
        if (!isUpdate) {
            try {
                // blocking request on the calling thread
                Response response = HttpUtils.postForm(Constant.Address.baseUrl, postMap);
                // A non-success HTTP status skips parsing and calls showTagInfo(null, null).
                if (response.isSuccessful()) {
                    ResponseParser parser = new ResponseParser(new ResponseParser.ICallback() {

                        @Override
                        public void onSuccess(JSONObject data) {
                            if (view != null) {
                                view.showTitle(data.toString());
                            }
                        }

                        @Override
                        public void onError(String msg, String code) {
                            if (view != null) {
                                view.showTagInfo(msg, code);
                            }
                        }
                    });
                    // The body is read once as a string, then parsed into a JSONObject for
                    // handleResponse to pass to the callbacks above.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    parser.handleResponse(jsonObject);
                } else {
                    if (view != null) {
                        view.showTagInfo(null, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The async path uses the same callbacks as the blocking one, including the null
            // checks on view.
            try {
                BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        if (view != null) {
                            view.showTitle(data.toString());
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        if (view != null) {
                            view.showTagInfo(msg, code);
                        }
                    }
                });
                String url = Constant.Address.baseUrl;
                HttpUtils.requestAsync(url, postMap, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the user's score count. The "score" value goes to showSelectedIndex; optInt gives 0
     * if the value is not a number.
     */
    @Override
    public void loadVideos() {
        TreeMap<String, String> postMap = new TreeMap<>();
        postMap.put("do", "short-video");
        postMap.put("m", "play-score-count");
        postMap.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(postMap);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    int count;
                    if (data.has("score")) {
                        count = data.optInt("score");
                        view.showSelectedIndex(count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // Errors are only printed, so the view gets no call.
                System.out.println("Acme---------");
            }
        });
        String url = Constant.Address.baseUrl;
        HttpUtils.requestAsync(url, postMap, handler);
    }

    /**
     * Reports a play score using the userId argument, not Constant.getUserId(). score_sign is
     * computed from the same id, progress and userId that go into the map, so the signature and
     * the sent values match.
     */
    @Override
    public void reportVideo(String id, String progress, String userId) {
        TreeMap<String, String> postMap = new TreeMap<>();
        postMap.put("do", "short-video");
        postMap.put("m", "play-one");
        postMap.put("lesson_id", id);
        postMap.put("score_time", progress);
        postMap.put("userId", userId);
        postMap.put("score_sign", HttpUtils.generateVideoSignHash(id, progress, userId));
        HttpUtils.addChannelParams(postMap);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    System.out.println("Acme---------");
                    int count;
                    if (data.has("score")) {
                        count = data.optInt("score");
                        // When "score" is present, its value is passed to showPlayPosition; a
                        // reply without it gives no view call.
                        view.showPlayPosition(count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // Errors are only printed, so the view gets no call.
                System.out.println("Acme---------");
            }
        });
        String url = Constant.Address.baseUrl;
        HttpUtils.requestAsync(url, postMap, handler);
    }
}
