/*
 * Fetches and changes short-video comments by sending GET requests to one base URL. Each request
 * carries the action "short-video", a per-method "m" value, the user id and the channel
 * parameters. The reply is then handled in one of two ways: the "manualData" array is parsed with
 * Gson into top-level CommentSvBean items or CommentSvBean.Child replies and handed to the view,
 * or the body is ignored and a single view callback is fired. The only shared state is the view,
 * and no order of calls is required because every request is independent and asynchronous. Errors
 * are printed by the first three request methods; the later ones also show a toast.
 */
package com.evvifen.student.course.shortVideo;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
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
import org.json.JSONObject;

public class CommentPresenter implements CommentContract.Presenter {
    /**
     * Set once in the constructor and never replaced. Every anonymous callback reads it through
     * the enclosing instance, so the presenter and its view stay reachable while any request is
     * still pending.
     */
    private final CommentContract.View<CommentBean> view;

    /**
     * The view is not checked for null. With a null view, each view call in a callback throws, and
     * the surrounding catch block prints and swallows that exception.
     */
    public CommentPresenter(CommentContract.View<CommentBean> view) {
        this.view = view;
    }

    @Override
    public void sendComment(int pageIndex, int pageSize, String videoId) {
        // A TreeMap keeps its keys in sorted name order, so the parameters are handed over sorted
        // no matter the order they are put in. A TreeMap rejects null keys but accepts null
        // values, so a null videoId or user id is stored as-is.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "comment-list");
        // The paging numbers are sent as decimal strings. For example, pageIndex 2 and pageSize 20
        // go out as page "2" and page_size "20", with no range check on either.
        params.put("lesson_id", videoId);
        params.put("page", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        params.put("userId", Constant.getUserId());
        // The channel parameters go into the same map before the request is queued. Any key they
        // share with the entries above would replace that entry, because a put on an existing key
        // overwrites it.
        HttpUtils.addChannelParams(params);
        // The request is queued and this method returns at once. Results reach the rest of the
        // program only through the callback below, never through a return value.
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    System.out.println("51CTO---------getCommentInfo");
                    ArrayList<CommentSvBean> commentBeans = null;
                    // The view is told only when manualData is present. An empty array or a
                    // non-array value leaves commentBeans null, so appendComments receives null,
                    // the same as a missing key. A parse failure skips the view call entirely.
                    if (jsonResponse.has("manualData")) {
                        try {
                            // serializeNulls only affects how JSON is written. The parsing done
                            // here with fromJson is not changed by it.
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // optJSONArray gives null when the key holds a value that is not an
                            // array. That is why the null check is needed even though has()
                            // already confirmed the key exists.
                            JSONArray manualData = jsonResponse.optJSONArray("manualData");
                            if (manualData != null && manualData.length() > 0) {
                                // The TypeToken asks for a List, and Gson builds an ArrayList for
                                // that type by default. That is why assigning the result to an
                                // ArrayList variable works at runtime.
                                commentBeans = gson.fromJson(manualData.toString(),
                                        new TypeToken<List<CommentSvBean>>() {
                                        }.getType());
                            }
                            view.appendComments(commentBeans);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        view.appendComments(null);
                    }

                } catch (Exception e) {
                    // Catches anything thrown outside the inner parsing block, including from
                    // has(). The view gets no call in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // A failed request only prints a marker. The view receives no call and no toast is
                // shown.
                try {
                    System.out.println("51CTO---------");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Sends exactly the same "comment-list" request as sendComment, with the same lesson_id and
     * paging parameters. The only difference is that the parsed list goes to showComments instead
     * of appendComments, so the caller picks the view behaviour by picking the method.
     */
    @Override
    public void loadReplies(int pageIndex, int pageSize, String videoId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "comment-list");
        params.put("lesson_id", videoId);
        params.put("page", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    System.out.println("51CTO---------getCommentInfo");
                    ArrayList<CommentSvBean> commentBeans = null;
                    // Same handling as sendComment. An empty array, a non-array value or a missing
                    // key all reach showComments as null, while a parse failure reaches no view
                    // call at all.
                    if (jsonResponse.has("manualData")) {
                        try {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            JSONArray manualData = jsonResponse.optJSONArray("manualData");
                            if (manualData != null && manualData.length() > 0) {
                                commentBeans = gson.fromJson(manualData.toString(),
                                        new TypeToken<List<CommentSvBean>>() {
                                        }.getType());
                            }
                            view.showComments(commentBeans);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        view.showComments(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // No try block here, unlike the matching handler in sendComment. The view is not
                // told about the failure.
                System.out.println("51CTO---------");
            }
        }));
    }

    /**
     * Requests the child list of one comment. The reply argument is sent as comment_pid together
     * with paging. The pos value is not sent to the server; it is carried unchanged into the
     * callback so showReplies gets it back with the result.
     */
    @Override
    public void sendReply(int page, int pageSize, String reply, int pos) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "comment-child-list");
        params.put("comment_pid", reply);
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    System.out.println("51CTO---------getCommentInfo");
                    ArrayList<CommentSvBean.Child> commentBeans = null;
                    // There is no else branch, so a response without "manualData" causes no view
                    // call. This differs from the two list requests above, which pass null in that
                    // case.
                    if (jsonResponse.has("manualData")) {
                        try {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            JSONArray manualData = jsonResponse.optJSONArray("manualData");
                            if (manualData != null && manualData.length() > 0) {
                                // Parses into CommentSvBean.Child rather than CommentSvBean. The
                                // array elements must therefore match the child shape for Gson to
                                // fill their fields.
                                commentBeans = gson.fromJson(manualData.toString(),
                                        new TypeToken<List<CommentSvBean.Child>>() {
                                        }.getType());
                            }
                            // An empty or non-array "manualData" still reaches the view, as a null
                            // list paired with the same pos.
                            view.showReplies(commentBeans, pos);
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
                System.out.println("51CTO---------");
            }
        }));
    }

    /**
     * Sends action "comment-add", with the value text as content and videoId as lesson_id. No
     * paging parameters are included. The cid argument is not placed in the request map.
     */
    @Override
    public void likeComment(String cid, String videoId, String value) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "comment-add");
        params.put("lesson_id", videoId);
        params.put("content", value);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    System.out.println("51CTO---------addComment");
                    ArrayList<CommentSvBean> commentBeans = null;
                    // As in sendReply, a missing key produces no view call. A present key yields
                    // either the parsed list or null, passed to showRefreshedComments.
                    if (jsonResponse.has("manualData")) {
                        try {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            JSONArray manualData = jsonResponse.optJSONArray("manualData");
                            if (manualData != null && manualData.length() > 0) {
                                commentBeans = gson.fromJson(manualData.toString(),
                                        new TypeToken<List<CommentSvBean>>() {
                                        }.getType());
                            }
                            view.showRefreshedComments(commentBeans);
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
                    System.out.println("51CTO---------");
                    // A blank or null msg falls back to the generic retry string resource. Any
                    // other msg is shown as-is in a centered toast.
                    if (TextUtils.isEmpty(msg)) {
                        CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                    } else {
                        CtoApplication.getInstance().showCenterToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Sends action "comment-reply", posting the reply text as content under comment_id cId. The
     * page argument is not sent to the server; it is handed back with the parsed child list to
     * appendReplies.
     */
    @Override
    public void deleteComment(int page, String reply, String cId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "comment-reply");
        params.put("comment_id", cId);
        params.put("content", reply);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    System.out.println("51CTO---------addComment");
                    ArrayList<CommentSvBean.Child> commentBeans = null;
                    // The response is parsed into CommentSvBean.Child items. With no "manualData"
                    // key nothing reaches the view; an empty or non-array value reaches
                    // appendReplies as null.
                    if (jsonResponse.has("manualData")) {
                        try {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            JSONArray manualData = jsonResponse.optJSONArray("manualData");
                            if (manualData != null && manualData.length() > 0) {
                                commentBeans = gson.fromJson(manualData.toString(),
                                        new TypeToken<List<CommentSvBean.Child>>() {
                                        }.getType());
                            }
                            view.appendReplies(commentBeans, page);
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
                    System.out.println("51CTO---------");
                    // Same message fallback as the handler in likeComment: an empty message shows
                    // the string resource, and any other message shows a centered toast.
                    if (TextUtils.isEmpty(msg)) {
                        CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                    } else {
                        CtoApplication.getInstance().showCenterToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * This overload takes a comment id and one index, and sends action "comment-like" for that
     * comment_id. The three loadComments overloads differ only in argument count, and each one
     * sends a different action.
     */
    @Override
    public void loadComments(String cId, int pos) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "comment-like");
        params.put("comment_id", cId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    System.out.println("51CTO---------commentStar");
                    // The response body is never inspected. Any call that reaches onSuccess leads
                    // straight to hideLoading, and pos plays no part in it.
                    view.hideLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                try {
                    System.out.println("51CTO---------");
                    if (TextUtils.isEmpty(msg)) {
                        CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                    } else {
                        CtoApplication.getInstance().showCenterToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * The single-argument overload sends action "comment-top-cancel" for comment_id cId, and
     * reports success through showEmpty without reading the body.
     */
    @Override
    public void loadComments(String cId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "comment-top-cancel");
        params.put("comment_id", cId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    System.out.println("51CTO---------unTopComment");
                    view.showEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                try {
                    System.out.println("51CTO---------");
                    if (TextUtils.isEmpty(msg)) {
                        CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                    } else {
                        CtoApplication.getInstance().showCenterToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * The three-argument overload sends action "comment-delete". Both indices are not sent to the
     * server; they are echoed to updateReplyCount so the view can locate the child row.
     */
    @Override
    public void loadComments(String cId, int pos, int childPos) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "comment-delete");
        params.put("comment_id", cId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        // If the request fails, neither index reaches the view. Only the toast below is shown.
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    System.out.println("51CTO---------delChildComment");
                    view.updateReplyCount(pos, childPos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                try {
                    System.out.println("51CTO---------");
                    if (TextUtils.isEmpty(msg)) {
                        CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                    } else {
                        CtoApplication.getInstance().showCenterToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Sends the same "comment-delete" request as the three-argument loadComments. Here a success
     * calls removeComment with the single position instead of updating a reply count.
     */
    @Override
    public void loadMoreComments(String id, int position) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "comment-delete");
        params.put("comment_id", id);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    System.out.println("51CTO---------delComment");
                    // The position is passed through untouched. If the view's list has changed
                    // since the call was made, the index refers to whatever row now holds it.
                    view.removeComment(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                try {
                    System.out.println("51CTO---------");
                    if (TextUtils.isEmpty(msg)) {
                        CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                    } else {
                        CtoApplication.getInstance().showCenterToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * The single-argument overload sends action "comment-top" for the given id. On success it only
     * calls showLoading, and the body is never read.
     */
    @Override
    public void loadMoreComments(String id) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "comment-top");
        params.put("comment_id", id);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    System.out.println("51CTO---------addComment");
                    view.showLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                try {
                    System.out.println("51CTO---------");
                    if (TextUtils.isEmpty(msg)) {
                        CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                    } else {
                        CtoApplication.getInstance().showCenterToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Sends action "comment-like", the same request as the two-argument loadComments. On success
     * it calls updateCommentCount with both indices echoed back, rather than hideLoading.
     */
    @Override
    public void loadMoreReplies(String id, int pos, int childPos) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "short-video");
        params.put("m", "comment-like");
        params.put("comment_id", id);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    System.out.println("51CTO---------starChildComment");
                    // Nothing from the response is passed on. The view learns only that the
                    // request succeeded and which row it concerned.
                    view.updateCommentCount(pos, childPos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                try {
                    System.out.println("51CTO---------");
                    if (TextUtils.isEmpty(msg)) {
                        CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                    } else {
                        CtoApplication.getInstance().showCenterToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));


    }

    // Builds placeholder comment data for local testing.
    private CommentBean createSampleBean() {
        // Builds twenty top-level comments. Each one gets its own author object but shares the
        // same cid and uid strings.
        ArrayList<CommentBean.Comment> cs = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            CommentBean.Comment x = new CommentBean.Comment();
            x.setDate("2023-08-29 08:09:22");
            CommentBean.Pertain p = new CommentBean.Pertain();
            p.setAvatar_url("AA");
            p.setUid("22323323");
            // Indices 3 and 4 get a different nickname and a much longer value string. Every other
            // index gets the short text.
            if (i == 3 || i == 4) {
                p.setNickname("路人丁");
                // The loop index is concatenated in front of the text, so the comment at index 3
                // has a value beginning with "3".
                x.setValue(i + "\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f\u8d85\u957f");
            } else {
                p.setNickname("路人甲");
                x.setValue(i + "测试测试测试测试测试测试");
            }
            x.setCid("678");
            x.setPertain(p);
            List<CommentBean.FloorCommentCell> floorCommentCells = new ArrayList<>();
            // Every comment gets five second-level cells. Each cell has a from author, a to author
            // and the same value text.
            for (int j = 0; j < 5; j++) {
                CommentBean.FloorCommentCell floorCommentCell = new CommentBean.FloorCommentCell();
                CommentBean.Pertain fromPertain = new CommentBean.Pertain();
                fromPertain.setNickname("小明");
                floorCommentCell.setFromPertain(fromPertain);
                CommentBean.Pertain toPertain = new CommentBean.Pertain();
                toPertain.setNickname("小花");
                floorCommentCell.setToPertain(toPertain);
                floorCommentCell.setValue("我是二级评论内容");
                floorCommentCells.add(floorCommentCell);
            }
            CommentBean.FloorComment floorComment = new CommentBean.FloorComment();
            // The count is set to 5 to match the five cells added just above. Changing the inner
            // loop bound without changing this number would leave the two out of step.
            floorComment.setCount(5);
            floorComment.setFloorList(floorCommentCells);
            x.setFloorComment(floorComment);
            cs.add(x);
        }
        CommentBean result = new CommentBean();
        result.setList(cs);
        // The count is set to 20, matching the outer loop bound and the size of the list passed to
        // setList.
        result.setCount(20);
        return result;
    }
}
