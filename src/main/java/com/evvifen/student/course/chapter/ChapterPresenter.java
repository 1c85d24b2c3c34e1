/*
 * Loads a course's chapter list and its file list for the chapter screen and hands the results to
 * the view. The chapter requests in clearCache and loadData, and JSON passed to handleResponse,
 * report through one shared callback. That callback either appends each page to the lists the
 * presenter keeps or replaces them, depending on whether the view can scroll for more. Chapters
 * stored locally are read on a pool thread and passed back through a Handler created with the
 * constructing thread's Looper, so the presenter must be built on a thread that has one. The file
 * list is fetched with a direct GET whose parsed result goes straight to the view, while its
 * failures go to the callback passed in.
 */
package com.evvifen.student.course.chapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

class ChapterPresenter implements ChapterContract.Presenter {
    private final ChapterContract.View<ChapterBox> view;
    /**
     * Chapters and groups accumulated across pages; the success callback may set them to null when
     * a replacing page lacks either list, so every reader checks for null first.
     */
    private ArrayList<Chapter> baseChapters = new ArrayList<>();
    private ArrayList<ChapterGroup> groupChapters = new ArrayList<>();

    private final DbContract.Presenter dbPresenter;
    private final MyHandler handler;
    private final ChapterBusiness business;

    /**
     * Shared by clearCache, loadData and handleResponse, and passed by loadMore as the file-list
     * failure target, so every chapter page is merged here before the view sees it.
     */
    private final RequestCallBack.BusinessListBaseCallBack<ChapterBox> chapterCallback = new RequestCallBack.BusinessListBaseCallBack<ChapterBox>() {
        @Override
        public void onBusinessFailed(String errorMsg, String errorCode) {
            view.onBusinessFailed(errorMsg, errorCode);
        }

        @Override
        public void onBusinessSuccess(ChapterBox chapterBox) {
            ArrayList<Chapter> baseChapter = chapterBox.getBaseChapter();
            ArrayList<ChapterGroup> groupChapter = chapterBox.getGroupChapter();
            // When the view can scroll for more, the page is appended: with 10 chapters held and a
            // page of 5, the view receives 15. Otherwise the page replaces what was held.
            if (view.canScrollMore()) {
                if (baseChapters == null) baseChapters = new ArrayList<>();
                if (groupChapters == null) groupChapters = new ArrayList<>();
                if (baseChapter != null) baseChapters.addAll(baseChapter);
                if (groupChapter != null) groupChapters.addAll(groupChapter);
            } else {
                baseChapters = baseChapter;
                groupChapters = groupChapter;
            }
            // The box is rewritten to carry the accumulated lists, so the view gets the full list
            // rather than only the latest page.
            chapterBox.setBaseChapter(baseChapters);
            chapterBox.setGroupChapter(groupChapters);
            view.onBusinessSuccess(chapterBox);
        }

        @Override
        public void onListLoaded(int total, int progress, int pos) {
            // Only the position is used; total and progress are not read.
            view.scrollTo(pos);
        }
    };

    ChapterPresenter(ChapterContract.View<ChapterBox> view) {
        this.view = view;
        this.business = new ChapterBusiness();
        this.dbPresenter = new DbPresenter();
        handler = new MyHandler(this);
    }


    @Override
    public Chapter getCurrentChapter() {
        // Gives the first accumulated chapter, or null before any page has arrived or when the
        // list is empty.
        if (baseChapters != null && baseChapters.size() != 0) {
            return baseChapters.get(0);
        }

        return null;
    }

    @Override
    public void loadChapters() {
        // Drops any pending stored-chapter message posted by loadFile, so a result queued before
        // this call is never delivered.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void clearCache() {
        Log.i("authMa:", "学堂视频目录getCourseChapterList");
        // Only origin types "3" and "1" issue a request, and any other value produces no callback;
        // "3" sends user id, device token, start tag and sort order, "1" uses the train endpoint
        // with module and course ids, and the page type goes as a string.
        if ("3".equals(view.getOrigType())) {
            business.getChapterList(true, Constant.getUserId(), view.getCourseId(), view.getOrigType(), CtoApplication.getInstance().getDeviceToken(), view.getPageType() + "", view.getStartTag(), view.getSortOrder(), chapterCallback);
        } else if ("1".equals(view.getOrigType())) {
            business.getTrainChapterList(view.getModuleId(), view.getCourseId(), view.getPageType() + "", chapterCallback);

        }
    }

    @Override
    public void loadData() {
        Log.i("authMa:", "精品班视频目录getChapterList");
        // Same branching as clearCache, except that type "3" calls getChapterListTidy instead of
        // getChapterList.
        if ("3".equals(view.getOrigType())) {
            business.getChapterListTidy(true, Constant.getUserId(), view.getCourseId(), view.getOrigType(), CtoApplication.getInstance().getDeviceToken(), view.getPageType() + "", view.getStartTag(), view.getSortOrder(), chapterCallback);
        } else if ("1".equals(view.getOrigType())) {
            business.getTrainChapterList(view.getModuleId(), view.getCourseId(), view.getPageType() + "", chapterCallback);
        }

    }

    @Override
    public void loadMore() {
        // FileFragment, the caller, keeps the camp id as its course id and the file course id as
        // its train id, so the two are passed crosswise.
        requestTrainFileList(view.getTrainId(), view.getModuleId(), view.getCourseId(), view.getPageType() + "", chapterCallback);

    }

    @Override
    public void loadFile(final String courseId, final String userId) {
        // The database read runs on the shared pool, and its result is posted to the handler so
        // the view is updated on the handler's thread.
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the returned list is not an ArrayList, the cast throws and the catch
                    // below reports null.
                    ArrayList<Chapter> chapters = (ArrayList<Chapter>) dbPresenter.loadChaptersByCourse(courseId, userId);
                    Message msg = handler.obtainMessage(HANDLER_MSG_CHAPTERS_FILE);
                    Bundle data = new Bundle();
                    data.putParcelableArrayList("chapters", chapters);
                    msg.setData(data);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This message has no bundle; Message.getData then yields an empty one, so the
                    // handler reads a null list and the view is given null.
                    handler.sendMessage(handler.obtainMessage(HANDLER_MSG_CHAPTERS_FILE));
                }
            }
        });
    }

    @Override
    public void handleResponse(JSONObject json) {
        // A JSON body obtained elsewhere is parsed by the business layer and goes through the same
        // page merge as a fresh request.
        business.handleChapterResponse(chapterCallback, json);
    }

    public void requestTrainFileList( String courseId, String moduleId, String trainId, String pageType, final RequestCallBack
            .BusinessListBaseCallBack<ChapterBox> callback) {
        // TreeMap keeps the query parameters sorted by key before the channel parameters are
        // added.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "train-file-list");
        params.put("userId", Constant.getUserId());
        params.put("courseId", courseId);
        params.put("trainId", trainId);
        HttpUtils.addChannelParams(params);

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    Gson gson = new Gson();
                    FileBean fileBean = gson.fromJson(json.toString(), FileBean.class);
                    if (fileBean != null) {
                        // A null or empty data array shows an empty file view.
                        if (fileBean.getData() == null || fileBean.getData().size() == 0) {
                            view.showFile(null);
                        } else {
                            // The first entry decides the layout: a chapter id such as "12" means
                            // files grouped under chapter titles, shown as FileBean; an empty id
                            // or "0" means no titles, so the same JSON is parsed again as
                            // FileNoTitleBean.
                            String titleId = fileBean.getData().get(0).getChapter_id();
                            if (!TextUtils.isEmpty(titleId) && !"0".equals(titleId)) {
                                view.showFile(fileBean);
                            } else {
                                FileNoTitleBean fileNoTitleBean = gson.fromJson(json.toString(), FileNoTitleBean.class);
                                view.showFileNoTitle(fileNoTitleBean);
                            }
                        }
                    } else {
                        view.showFile(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("lwby-------error--");
                    // Parse failures reach the callback with a null message and code.
                    callback.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                callback.onBusinessFailed(errorMsg, errorCode);
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }

    /**
     * The message what-code for stored-chapter results posted by loadFile.
     */
    private final static int HANDLER_MSG_CHAPTERS_FILE = 1;

    /**
     * Holds the presenter weakly so a queued message does not keep the presenter and its view
     * reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ChapterPresenter> presenterRef;

        private MyHandler(ChapterPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_CHAPTERS_FILE:
                    Bundle data = msg.getData();
                    if (data != null) {
                        ArrayList<Chapter> chapters = data.getParcelableArrayList("chapters");
                        presenterRef.get().view.showChapters(chapters);
                    } else {
                        presenterRef.get().view.showChapters(null);
                    }
                    break;
            }
        }
    }
}
