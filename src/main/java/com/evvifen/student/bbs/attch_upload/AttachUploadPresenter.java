/*
 * Uploads one image attachment. upload picks request keys by the view's mode and guesses a MIME
 * type from the file extension. It then runs the HTTP upload on the shared thread pool. Progress,
 * the parsed Attach, and any failure all reach the view from that worker thread. Post mode sends
 * to the forum API; comment mode sends to the app's base URL.
 */
package com.evvifen.student.bbs.attch_upload;

import android.net.Uri;

import com.evvifen.student.bbs.editor.Attach;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.CountingFileRequestBody;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.io.File;
import java.util.TreeMap;

import okhttp3.Response;

import org.json.JSONObject;

public class AttachUploadPresenter implements AttachUploadContract.Presenter {

    private final AttachUploadContract.UploadView view;

    public AttachUploadPresenter(AttachUploadContract.UploadView view) {
        this.view = view;
    }

    @Override
    public void upload(final String tag, final String filePath) {
        // Post mode sends do=post and m=upload; comment mode sends do=upload and m=upload-file.
        // userId is added in both cases.
        final TreeMap<String, String> params = new TreeMap<>();
        if(view.isPostMode()){
            params.put("do","post");
            params.put("m","upload");
        }else{
            params.put("do","upload");
            params.put("m","upload-file");
        }
        params.put("userId", Constant.getUserId());

        final String fileName = Uri.parse(filePath).getLastPathSegment();
        final String[] nameSplit = fileName.split("\\.");
        final String ext = nameSplit[nameSplit.length-1];
        String mimeType = "image/*";
        if("gif".equalsIgnoreCase(ext)){
            mimeType = "image/gif";
        }else if("png".equalsIgnoreCase(ext)){
            mimeType = "image/png";
        }else if("jpg".equalsIgnoreCase(ext)){
            mimeType = "image/jpeg";
        }
        final String mimeFinal = mimeType;
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {

                HttpUtils.addChannelParams(params);
                try {

                    // The mode is read again here, on the worker thread, to pick the endpoint. The
                    // file sent is the one with this name under Constant.WEB_IMG_SAVE_PATH.
                    Response response = HttpUtils.uploadFile(
                            view.isPostMode()?"http://bbs.studysite.example/api/app.php":Constant.Address.baseUrl ,
                            new File(Constant.WEB_IMG_SAVE_PATH + fileName),
                            params,
                            mimeFinal,
                            new CountingFileRequestBody.ProgressListener() {

                                // Set by onContentLength and used to turn byte counts into a
                                // percentage: 512 of 2048 bytes reports 25.0.
                                private long contentLength;
                                @Override
                                public void onProgress(long num) {
                                    view.onProgress(tag, (float) num / contentLength * 100.0f);
                                }

                                @Override
                                public void onContentLength(long contentLength) {
                                    this.contentLength = contentLength;
                                }
                            }
                    );

                    if (response.isSuccessful()) {

                        // The parser decides success or error from the JSON body. On success the
                        // whole object is mapped onto Attach with Gson, and it is reported with
                        // filePath rather than tag.
                        ResponseParser parser = new ResponseParser(new ResponseParser.ICallback() {
                            @Override
                            public void onSuccess(JSONObject jo) {
                                // parse
                                Gson gson = new Gson();
                                Attach attach = gson.fromJson(jo.toString(), Attach.class);
                                // result
                                view.onUploadSuccess(filePath, attach);

                            }

                            @Override
                            public void onError(String msg, String code) {
                                view.onUploadFailed(tag, msg,code);
                            }
                        });

                        parser.handleResponse(new JSONObject(response.body().string()));

                    } else {
                        // A non-2xx status fails with no message or code, the same as any
                        // exception thrown while uploading or parsing.
                        view.onUploadFailed(tag, null,null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    view.onUploadFailed(tag, null,null);
                }
            }
        });
    }
}
