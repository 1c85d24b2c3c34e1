/*
 * Fetches a chapter's play links through the main player's request. Three public entry points each
 * build a Chapter holding only an id and an original type. They pass it to VideoBusiness, and the
 * reply is mapped onto a BusinessCallback. The extra arguments of the older signatures are
 * accepted but never sent.
 */
package com.evvifen.student.dao.request;

import android.content.Context;

import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.dao.BusinessCallback;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.player.VideoBusiness;

import org.json.JSONObject;

/**
 * The older version's request for a chapter's play links and key: the main player's
 * course/videoNew request ({@link VideoBusiness#getVideoLink}), which sends the signed-in user and
 * this device itself. The answer is the result object (lowUrl, highUrl, key).
 */
public class ChapterLinkRequest {

    /**
     * The device id and user id are ignored. The player request adds its own.
     */
    public void requestChapterLink(String deviceId, String chapterId, String userId, String origType,
                                   BusinessCallback callback) {
        request(chapterId, origType, callback);
    }

    /**
     * Same request as the others, with courseType used as the original type.
     */
    public void requestKey(Context context, String chapterId, String userId, String courseType,
                           BusinessCallback callback) {
        request(chapterId, courseType, callback);
    }

    /**
     * The appKey and loginId parameters are ignored.
     */
    public void request(String appKey, String chapterId, String loginId, String origType,
                        BusinessCallback callback) {
        request(chapterId, origType, callback);
    }

    private void request(String chapterId, String origType, final BusinessCallback callback) {
        // Only the id and original type are set. Any other Chapter field the request reads stays
        // at its default.
        Chapter chapter = new Chapter();
        chapter.setId(chapterId);
        chapter.setOrigType(origType);
        new VideoBusiness().getVideoLink(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessSuccess(JSONObject data) {
                // The result object is passed on as it is.
                callback.onBusinessSuccess(data);
            }

            @Override
            public void onBusinessFailed(String message, String code) {
                // The server's code is dropped, because BusinessCallback takes only a message.
                // onFailured is never called from here.
                callback.onBusinessFailed(message);
            }
        });
    }
}
