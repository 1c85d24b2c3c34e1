/*
 * Sends a new forum post to the server as one GET request and reports the outcome to the editor
 * view. Parameters go into a TreeMap so the keys stay sorted; the content is Base64 encoded, and
 * any attachments go as a JSON array of the Attach values. Success and failure come back through
 * the response handler to onBusinessSuccess or onBusinessFailed.
 */
package com.evvifen.student.bbs.editor;

import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class BBSEditorPresenter implements BBSEditorContract.Presenter {
    private final BBSEditorContract.EditorView view;

    public BBSEditorPresenter(BBSEditorContract.EditorView view) {
        this.view = view;
    }

    @Override
    public void publish(String title, String forumId, String content, Map<String, Attach> attachs) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "post");
        params.put("m", "publish");
        params.put("userId", Constant.getUserId());
        params.put("title", title);
        params.put("content", Base64Utils.encode(content));
        params.put("plateId", forumId);

        // A null or empty map sends no attachs parameter at all.
        if (attachs != null && attachs.size() > 0) {
            Collection<Attach> template = attachs.values();
            params.put("attachs", new Gson().toJson(template));
        }

        // Channel parameters join the same sorted map before the request is queued.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet("https://bbs.example/api/app.php", params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject object) {
                view.onBusinessSuccess(null);
            }

            @Override
            public void onError(String errMessage, String errCode) {
                view.onBusinessFailed(errMessage, errCode);
            }
        }));
    }
}
