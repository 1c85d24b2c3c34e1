/*
 * Screen for writing a question for the training named by the train_id extra, using a rich editor
 * that loads a local HTML page. A picture picked from the gallery is compressed on a thread pool,
 * inserted into the editor and uploaded. Background results reach MyHandler, which handles them on
 * the main thread. Three maps keyed by strings track each picture: editor key to local src, src to
 * its uploaded attachment, and src to whether an upload is in flight. Publishing rewrites the
 * editor HTML into plain text with markdown image links built from these attachments, and a
 * successful request closes the screen.
 */
package com.evvifen.student.course.train_home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.attch_upload.AttachUploadContract;
import com.evvifen.student.bbs.attch_upload.AttachUploadPresenter;
import com.evvifen.student.bbs.editor.Attach;
import com.evvifen.student.bbs.editor.BBSEditorJSBridge;
import com.evvifen.student.bbs.editor.RichEditor;
import com.evvifen.student.bbs.forum.Forum;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QAEditorActivity extends BaseCompatActivity implements View.OnClickListener, BBSEditorJSBridge.JsCallback, RichEditor.OnTextChangeListener, AttachUploadContract.UploadView, QAEditorContract.EditorView {
    private RichEditor editor;
    public static final String TAG = "QAEditorActivity";

    public static final String TRAIN_ID = "train_id";
    private String trainId;

    /**
     * Built with this activity as its view, so upload progress and results come back through
     * onProgress, onUploadSuccess and onUploadFailed.
     */
    private AttachUploadContract.Presenter attachPresenter;
    //src -> attach，在发布时通过src取attach
    private HashMap<String, Attach> attachMap = new HashMap<>();
    //key -> src
    private HashMap<String, String> srcToKeyMap = new HashMap<>();

    /**
     * Keyed by local src: true once an upload starts, false after it succeeds or fails or when it
     * was skipped for lack of network; onImageRemoved reads it to decide whether to upload again.
     */
    private HashMap<String, Boolean> uploadingMap = new HashMap<>();
    private final QAEditorContract.Presenter qaPresenter = new QAEditorPresenter(this);
    /**
     * Screen width in pixels and density are read once in onCreate; compressAndUpload uses both to
     * cap the compressed width and to convert image sizes for the editor.
     */
    private int screenWidth;
    private float density;
    private MyHandler handler;
    private ViewGroup rootView;

    @Override @SuppressLint("AddJavascriptInterface") protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_qa_editor, null, false);
        setContentView(rootView);
        trainId = getIntent().getStringExtra(TRAIN_ID);

        this.screenWidth = ViewUtils.getScreenWidth(this);
        density = ViewUtils.getScreenDensity(this);
        View callBtn = findViewById(R.id.qa_editor_insert_img);
        callBtn.setOnClickListener(this);
        AppCompatImageView closeBtn = (AppCompatImageView) findViewById(R.id.qa_editor_close);
        closeBtn.setOnClickListener(this);
        // requestContent only asks the web editor for its current content; nothing is sent to the
        // server from here.
        findViewById(R.id.btn_pubish).setOnClickListener(new NoDoubleClickListener() {
            @Override public void onNoDoubleClick(View v) {
                if (editor != null) {
                    editor.requestContent();
                }
            }
        });

        editor = (RichEditor) findViewById(R.id.qa_editor);
        editor.setLoadUrl("file:///android_asset/qa_editor.html");
        editor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                try {
                    // The listener removes itself on its first call, so the height is computed
                    // once, from the editor's real position after layout.
                    editor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int[] location = new int[2];
                    editor.getLocationInWindow(location);
                    //编辑器顶部到屏幕底部的距离
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Distance from the editor's top to the display bottom, divided by density,
                    // minus half the insert button's height and two 16dip margins in pixels. E.g.
                    // heightPixels 2000, top 200 and density 2.0 give 1800 and then 900; a 100 px
                    // button and a 32 px margin leave 900 - 50 - 64 = 786.
                    int height = dm.heightPixels - location[1];
                    int px = (int) (height / dm.density);
                    //留一个16的边距
                    int dp_distance = px - callBtn.getHeight() / 2 - getResources().getDimensionPixelSize(R.dimen.dip_16) * 2;
                    editor.setEditorHeight(dp_distance);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        editor.setPlaceholder(getString(R.string.bbs_editor_hint));
        editor.setJsBridgeCallback(this);
        // Created here on the main thread, so messages sent from pool threads are handled on the
        // main thread.
        handler = new MyHandler(this);
        attachPresenter = new AttachUploadPresenter(this);
    }

    /**
     * Holds the activity only weakly, and each case skips its work once the activity is gone.
     * MSG_COMPRESSED carries the src string in obj and the display width and height in arg1 and
     * arg2; MSG_PROGRESS carries a Float in obj; MSG_UPLOAD_FAILED carries optional error text in
     * obj.
     */
    static class MyHandler extends Handler {
        static final int MSG_COMPRESSED = 1;
        static final int MSG_COMPRESS_FAILED = 2;
        static final int MSG_PROGRESS = 3;
        static final int MSG_UPLOAD_SUCCESS = 4;
        static final int MSG_UPLOAD_FAILED = 5;
        private WeakReference<QAEditorActivity> activityRef;

        public MyHandler(QAEditorActivity activity) {
            this.activityRef = new WeakReference<QAEditorActivity>(activity);
        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COMPRESSED:
                    if (activityRef.get() != null) {
                        activityRef.get().insertImagePlaceholder((String) msg.obj, msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_COMPRESS_FAILED:
                    if (activityRef.get() != null) {
                        activityRef.get().dismissProgressDialog();
                        CtoApplication.getInstance().showToastRes(R.string.compress_img_failed);
                    }
                    break;
                case MSG_PROGRESS:
                    if (activityRef.get() != null) {
                        float process = (float) msg.obj;
                        activityRef.get().showUploadProgress(process);
                    }
                    break;
                case MSG_UPLOAD_SUCCESS:
                    if (activityRef.get() != null) {
                        CtoApplication.getInstance().showToastRes(R.string.upload_success);
                        activityRef.get().dismissProgressDialog();
                    }
                    break;
                case MSG_UPLOAD_FAILED:
                    if (activityRef.get() != null) {
                        activityRef.get().dismissProgressDialog();
                        String errorMsg = (String) msg.obj;
                        // A null error text falls back to the generic upload failure string.
                        if (errorMsg == null) {
                            errorMsg = CtoApplication.getInstance().getResources().getString(R.string.upload_img_failed);
                        }
                        CtoApplication.getInstance().showCenterToast(errorMsg);
                    }
                    break;
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops messages still queued, so none of them runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        try {
            // Views are detached before the editor is destroyed; any failure here is only logged.
            rootView.removeAllViews();
            editor.removeAllViews();
            editor.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into the exit confirmation, so it never closes the screen
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismissProgressDialog() {
        dismissDialog(loadingDialog);
    }

    @SuppressLint("DefaultLocale") private void showUploadProgress(float process) {
        // When no loading dialog is showing, the progress text appears as a toast instead.
        String message = String.format(getString(R.string.uploading_img_format), process);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
        } else {
            CtoApplication.getInstance().showCenterToast(message);
        }
    }

    @Override public void onTextChange(String text) {
        String log = "onTextChange: \n\r" + text;
    }

    /**
     * Finds the src for the editor key and starts the upload again with the same key only when
     * that src is neither uploading nor has a stored attachment.
     */
    @Override public void onImageRemoved(String key) {
        if (srcToKeyMap != null && attachMap != null) {
            String src = srcToKeyMap.get(key);
            boolean inUploading = false;
            boolean containsSrc = false;
            if (src != null) {
                containsSrc = attachMap.containsKey(src);
                inUploading = uploadingMap.get(src);
            }
            //既不在上传中，也未上传成功时，重新上传
            if (!inUploading && !containsSrc) {
                attachPresenter.upload(key, src);
            }
        }
    }

    @Override public void onForumChanged(String id, String name) {
        ArrayList<Forum> forums = null;
        // An id of -1 means no forum is set, so the picker opens with a null list instead of a
        // one-item preselection.
        if (!"-1".equals(id)) {
            forums = new ArrayList<>();
            Forum forum = new Forum();
            forum.setId(id);
            forum.setName(name);
            forums.add(forum);
        }
        IntentUtils.openForumSingle(this, forums);
    }

    @Override public void onEditorFocusChanged(boolean focused) {
        // runOnUiThread makes refreshLayout run on the main thread, whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                editor.refreshLayout();
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Puts the first forum of the returned forums list into the editor; a missing intent or an
        // empty list changes nothing.
        if (requestCode == 274) {
            if (data == null) {
                return;
            }
            ArrayList<Forum> forums = data.getParcelableArrayListExtra("forums");
            if (forums == null || forums.isEmpty()) {
                return;
            }
            Forum forum = forums.get(0);
            editor.setForum(forum.getId(), forum.getName());
        } else if (requestCode == 817) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            compressAndUpload(uri);

        }
    }

    @Override @SensorsDataInstrumented public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qa_editor_insert_img:
                editor.saveEditorState();
                Intent openAlbumIntent = new Intent();
                openAlbumIntent.setType("image/*");
                openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(openAlbumIntent, getString(R.string.choice_pic)), 817);
                break;
            case R.id.qa_editor_close:
                showExitConfirm();
                break;
        }
        // Click tracking runs after either branch and for any other id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The key is the current time in milliseconds as text and ties the image in the editor to its
     * src in srcToKeyMap. Without network the picture stays in the editor with its uploading flag
     * false and the dialog is closed, so a later onImageRemoved for this key can still start the
     * upload.
     */
    private void insertImagePlaceholder(String url, int width, int height) {
        String key = String.valueOf(System.currentTimeMillis());
        editor.insertImage(url, "", key, width, height);
        srcToKeyMap.put(key, url);
        if (this.isNetworkConnected()) {
            uploadingMap.put(url, true);
            attachPresenter.upload(key, url);
        } else {
            uploadingMap.put(url, false);
            dismissDialog(loadingDialog);
        }
    }

    /**
     * Shows a loading dialog, then on a pool thread compresses the picked image into a new file
     * exposed through a FileProvider Uri and posts its display size and that Uri as
     * MSG_COMPRESSED. Any exception becomes MSG_COMPRESS_FAILED, which closes the dialog.
     */
    private void compressAndUpload(Uri uri) {
        showLoadingWithMessage(getString(R.string.compress_img));
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override public void run() {
                Message msg = handler.obtainMessage(MyHandler.MSG_COMPRESSED);
                try {
                    File imageFile = FileUtils.createImageFile(uri);
                    Uri outputUri = FileProvider.getUriForFile(QAEditorActivity.this, "com.evvifen.student.capture.fileprovider", imageFile);
                    // The compressed width is capped at 1440 px, or at the screen width if that is
                    // narrower.
                    int maxWidth = screenWidth > 1440 ? 1440 : screenWidth;
                    int[] resolution = FileUtils.compressImage(getApplicationContext(), uri, outputUri, maxWidth);
                    int editorImgDisplayWidth;
                    int editorImgDisplayHeight;
                    int originImgWidth;
                    int originImgHeight;
                    // If the compressor returns no usable size, the bounds are read from the
                    // output file without decoding its pixels.
                    if (resolution.length != 0 && resolution[0] > 0 && resolution[1] > 0) {
                        originImgWidth = resolution[0];
                        originImgHeight = resolution[1];

                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imageFile.getPath(), options);
                        originImgHeight = options.outHeight;
                        originImgWidth = options.outWidth;
                    }
                    // Images at least as wide as the screen are scaled to the screen width,
                    // keeping the aspect ratio, divided by density and reduced by 30; narrower
                    // ones are only divided by density. E.g. a 1080 px screen at density 3 with a
                    // 2160x1440 image gives scaled height 1080 / 1.5 = 720 and a 330x210 result; a
                    // 720x480 image gives 240x160.
                    if (originImgWidth >= screenWidth) {
                        int scaledHeight = (int) (screenWidth / ((float) originImgWidth / originImgHeight));
                        //此处减去padding值
                        editorImgDisplayWidth = (int) (screenWidth / density) - 30;
                        editorImgDisplayHeight = (int) (scaledHeight / density) - 30;
                    } else {
                        editorImgDisplayWidth = (int) (originImgWidth / density);
                        editorImgDisplayHeight = (int) (originImgHeight / density);
                    }
                    msg.arg1 = editorImgDisplayWidth;
                    msg.arg2 = editorImgDisplayHeight;
                    msg.obj = outputUri.toString();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(MyHandler.MSG_COMPRESS_FAILED));
                }
            }
        });

    }

    /**
     * The given string becomes the attachMap key that submitQuestion looks up by image src, and
     * its uploading flag is cleared; the toast and dialog close happen on the handler's thread.
     */
    @Override public void onUploadSuccess(String key, Attach attach) {
        // AttachUploadPresenter hands back the image's src here, not the key.
        attachMap.put(key, attach);
        uploadingMap.put(key, false);
        handler.sendMessage(handler.obtainMessage(MyHandler.MSG_UPLOAD_SUCCESS));
    }

    /**
     * The failing key is mapped to its src through srcToKeyMap before the flag is cleared, so a
     * later onImageRemoved can retry.
     */
    @Override public void onUploadFailed(String key, String msg, String appCode) {
        Message message = handler.obtainMessage(MyHandler.MSG_UPLOAD_FAILED);
        uploadingMap.put(srcToKeyMap.get(key), false);
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Progress is boxed as a Float in obj; MyHandler casts it back before formatting.
     */
    @Override public void onProgress(String key, float process) {
        Message message = handler.obtainMessage(MyHandler.MSG_PROGRESS);
        message.obj = process;
        handler.sendMessage(message);
    }

    /**
     * The title is checked after trimming, so whitespace alone is rejected; content is checked as
     * given.
     */
    @Override public void onRequestPost(String title, String position, String content) {
        if (TextUtils.isEmpty(title.trim())) {
            showErrorToast(-1, getString(R.string.title_cant_null));
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showErrorToast(-1, getString(R.string.content_cant_null));
            return;
        }
        submitQuestion(title, position, content);
    }

    private void submitQuestion(String title, String position, final String content) {
        // Checked before any parsing, so going offline leaves attachMap untouched.
        if (!this.isNetworkConnected()) {
            showErrorToast(-1, getString(R.string.network_not_connected));
            return;
        }
        Logger.log(Logger.Level.DEBUG, "content:" + content);

        Pattern imgRegulation = Pattern.compile("<img([\\W\\w]+?)>", Pattern.CASE_INSENSITIVE);
        Pattern srcRegulation = Pattern.compile("src=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);
        String finalContent = content;
        Matcher matcher = imgRegulation.matcher(content);
        Matcher srcMatcher;
        Set<String> editorRetainImgSet = new HashSet<>();
        while (matcher.find()) {
            String imgTag = matcher.group();
            srcMatcher = srcRegulation.matcher(imgTag);
            if (srcMatcher.find()) {
                String srcUri = srcMatcher.group(1);
                //只有相册选择的才上传
                if ("content".equals(Uri.parse(srcUri).getScheme())) {
                    Attach a = attachMap.get(srcUri);
                    if (a == null) {
                        finalContent = finalContent.replace(imgTag, "");
                        continue;
                    }
                    //替换编辑器中的项
                    finalContent = finalContent.replace(imgTag, "![img](" + a.getUrl() + ")");
                    editorRetainImgSet.add(srcUri);
                } else {
                    //其他图片标签，直接转换
                    finalContent = finalContent.replace(imgTag, "![img](" + srcUri + ")");
                }
            }
        }

        //上传的附件如果不在编辑器中，清除
        Set<String> removeSrcAttach = new HashSet<>(attachMap.keySet());
        // The loop runs over a copy of the key set, so removing entries does not disturb it.
        for (String src : removeSrcAttach) {
            if (!editorRetainImgSet.contains(src)) {
                attachMap.remove(src);
            }
        }

        // Each div becomes a line break before Html.fromHtml, which turns br into newlines and
        // strips the remaining tags, so the post is plain text apart from the markdown image
        // links.
        finalContent = finalContent.replace("<div>", "<br>").replace("</div>", "");
        // The overload that takes flags exists from API 24; older releases use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            finalContent = Html.fromHtml(finalContent, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            finalContent = Html.fromHtml(finalContent).toString();
        }
        Logger.log(Logger.Level.DEBUG, "finalContent:" + finalContent);

        final String finalContent1 = finalContent;
        // Hiding the keyboard, showing the dialog and starting the request all run on the UI
        // thread, whichever thread delivered the editor's callback.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                hideKeyboard();
                showLoadingWithMessage(getString(R.string.posting_bbs));
                // The train_id extra read in onCreate is passed as the presenter's lessonId.
                qaPresenter.publish(title, trainId, finalContent1);
            }
        });
    }

    private void hideKeyboard() {
        try {
            // Focus is cleared inside the editor before the soft keyboard is hidden for its
            // window; failures are only logged.
            editor.clearEditorFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public boolean isPostMode() {
        return true;
    }

    /**
     * On success an event named event_public_qa goes out on the bus before the screen closes.
     */
    @Override public void onBusinessSuccess(Object data) {
        showErrorToast(-1, getString(R.string.send_qa_success));
        dismissProgressDialog();
        RxBus.getInstance().post(new EventModel("event_public_qa"));
        finish();
    }

    @Override public void onBusinessFailed(String msg, String appCode) {
        // A special error code logs the user out and closes the screen without dismissing the
        // progress dialog. Other failures show the server message or a generic retry text and keep
        // the editor open.
        if (isSpecialErrorCode(appCode)) {
            this.logout2();
            this.finish();
            return;
        }
        String show_msg = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg;
        showErrorToast(-1, show_msg);
        dismissProgressDialog();
    }

    private void showExitConfirm() {
        // Confirming finishes the activity without keeping the draft; cancel does nothing.
        new ConfirmDialog(this, getString(R.string.giveup_post_qa_comment), null,
            getString(R.string.qa_comment_exit),
            getString(R.string.qa_comment_cancle), new ConfirmDialog.Callback() {
            @Override public void onClickOKButton() {
                finish();
            }

            @Override public void onClickCancelButton() {
            }
        }).show();
    }
}
