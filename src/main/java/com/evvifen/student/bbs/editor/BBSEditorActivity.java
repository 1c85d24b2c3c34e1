/*
 * Hosts a rich-text editor page where a user writes a forum post with a title, a chosen forum and
 * inline images, then sends it. Picked images are compressed on a worker thread, inserted into the
 * editor and, when the network is up, uploaded right away. Results travel back through MyHandler,
 * so UI updates run on the main thread. Three maps shared by these steps track each image:
 * tempIdToPath maps an inserted image id to its URI, uploadingStatus marks URIs with an upload in
 * flight, and attachments holds finished uploads. On post, the title, forum and HTML come back
 * through onRequestPost, are checked, turned into [img] markup and handed to the presenter with
 * the attachments still in use.
 */
package com.evvifen.student.bbs.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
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
import com.evvifen.student.bbs.forum.Forum;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BBSEditorActivity extends BaseCompatActivity implements View.OnClickListener, BBSEditorJSBridge.JsCallback,
        RichEditor.OnTextChangeListener, BBSEditorContract.EditorView, AttachUploadContract.UploadView {
    public static final String TAG = "BBSEditorActivity";

    private RichEditor editor;

    /**
     * Built in the constructor, so it is ready before onCreate; it reports back through
     * onBusinessSuccess and onBusinessFailed.
     */
    private final BBSEditorContract.Presenter presenter;

    /**
     * Screen width in pixels and display density, read once in onCreate and used by compressImage
     * on a worker thread to cap and scale image sizes.
     */
    private int screenWidth;
    private float density;

    private MyHandler handler2;

    private HashMap<String, Attach> attachments = new HashMap<>();

    /**
     * Maps the timestamp id given to each inserted image to the content URI it was inserted with.
     */
    private HashMap<String, String> tempIdToPath = new HashMap<>();

    /**
     * True while an upload for that URI is running; false after a failure or when the image was
     * inserted offline.
     */
    private HashMap<String, Boolean> uploadingStatus = new HashMap<>();

    private AttachUploadContract.Presenter uploadPresenter;

    private ViewGroup rootView;

    @Override
    public boolean isPostMode() {
        return true;
    }

    public BBSEditorActivity() {
        presenter = new BBSEditorPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 274 is handled as the forum picker's answer: only the first Forum in the "forums" extra
        // is used, and a missing or empty list leaves the current forum unchanged.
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
        } else if (requestCode == 0x331) {
            if (data == null) {
                return;
            }

            Uri selectedPic = data.getData();
            compressImage(selectedPic);
        }
    }


    /**
     * Both the close button and the back key end here; only the OK button finishes the activity,
     * while cancel keeps the draft.
     */
    private void showGiveUpDialog() {
        new ConfirmDialog(this, getString(R.string.giveup_post_bbs), null,
                getString(R.string.ok), getString(R.string.not), new ConfirmDialog.Callback() {
            @Override
            public void onClickOKButton() {
                BBSEditorActivity.this.finish();
            }

            @Override
            public void onClickCancelButton() {
            }
        }).show();
    }

    private void postArticle(final String title, final String plateId, String content) {
        if (!isNetworkConnected()) {
            showErrorToast(-1, getString(R.string.network_not_connected));
            return;
        }
        HashSet<String> usedAttch = new HashSet<>();
        // The non-greedy pattern takes each tag from "<img" to the first ">", and the src pattern
        // takes the first double-quoted src inside it; a tag without such a src is left as it is.
        Pattern patternImg = Pattern.compile("<img([\\W\\w]+?)>", Pattern.CASE_INSENSITIVE);
        Pattern patternSrc = Pattern.compile("src=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);

        // Turn <img> tags into [img] markup; local images use the uploaded attachment name,
        // local images without an upload are dropped
        Matcher matcherImg = patternImg.matcher(content);
        while (matcherImg.find()) {
            String imgTag = matcherImg.group();

            Matcher matcherSrc = patternSrc.matcher(imgTag);
            if (matcherSrc.find()) {
                String src = matcherSrc.group(1);

                Uri imgUri = Uri.parse(src);
                // Only content URIs count as local images; every other scheme is kept as a remote
                // link.
                if ("content".equals(imgUri.getScheme())) {
                    Attach attach = attachments.get(src);
                    if (attach != null) {
                        usedAttch.add(src);
                        content = content.replace(imgTag, "[img]" + attach.getName() + "[/img]");
                    } else {
                        content = content.replace(imgTag, "");
                    }
                } else {
                    content = content.replace(imgTag, "[img]" + src + "[/img]");
                }
            }
        }

        // Drop attachments that are no longer referenced in the content
        Iterator<String> keys = attachments.keySet().iterator();
        // After this loop, attachments holds exactly the entries whose key appeared as a content
        // src, and that same map is what gets passed to publish.
        while (keys.hasNext()) {
            if (!usedAttch.contains(keys.next())) {
                keys.remove();
            }
        }
        final String finalContent = content;
        // postArticle is reached from onRequestPost, which the JavaScript bridge calls off the
        // main thread, so the keyboard, the dialog and the publish call are moved to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
                showLoadingWithMessage(getString(R.string.posting_bbs));
                presenter.publish(title, plateId, finalContent, BBSEditorActivity.this.attachments);
            }
        });
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        // When the base class's isSpecialErrorCode accepts the code, the user is logged out and
        // the editor closes without a toast; otherwise an empty message falls back to a generic
        // retry text and the posting dialog is dismissed.
        if (isSpecialErrorCode(errorCode)) {
            logout2();
            finish();
        } else {
            showErrorToast(-1, TextUtils.isEmpty(errorMsg) ? getString(R.string.faile_try_again_later) : errorMsg);
            hideProgressDialog();
        }
    }

    @Override
    public void onBusinessSuccess(Object data) {
        // The loading dialog shown in postArticle is dismissed, and the editor closes once the
        // post succeeds.
        showErrorToast(-1, getString(R.string.send_article_success));
        hideProgressDialog();
        finish();
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and kept in rootView so onDestroy can detach its
        // children.
        rootView = (ViewGroup)LayoutInflater.from(getApplicationContext()).inflate(R.layout.bbs_editor_activity_layout, null, false);
        setContentView(rootView);

        screenWidth = ViewUtils.getScreenWidth(this);
        density = ViewUtils.getScreenDensity(this);

        View insertImg = findViewById(R.id.bbs_editor_insert_img);
        insertImg.setOnClickListener(this);

        AppCompatImageView cancel = findViewById(R.id.bbs_editor_close);
        cancel.setOnClickListener(this);

        View sendArticle = findViewById(R.id.bbs_editor_post);
        sendArticle.setOnClickListener(this);

        editor = findViewById(R.id.bbs_editor);
        editor.setLoadUrl("file:///android_asset/editor.html");
        // Sized once after the first layout: the listener removes itself before measuring, so
        // later layouts don't resize the editor.
        editor.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            editor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int[] location = new int[2];
                            editor.getLocationInWindow(location);
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            // Height left below the editor's top, in dp, minus half the insert
                            // button plus two dip_16 margins converted to dp. With heightPixels
                            // 2000, top 200, density 2, a 100px button and dip_16 at 32px: 1800px
                            // is 900dp, (50 + 64) / 2 = 57, so the editor gets 843.
                            int height = (displayMetrics.heightPixels - location[1]);
                            int dip = (int) (height / displayMetrics.density);
                            editor.setEditorHeight((int) (dip - (insertImg.getHeight() / 2 + getResources().getDimensionPixelSize(R.dimen.dip_16) * 2) / displayMetrics.density));
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        editor.setPlaceholder(getString(R.string.bbs_editor_hint));
        editor.setJsBridgeCallback(this);


        // The handler is built here on the main thread, so every message it gets from worker or
        // upload callbacks is handled on the UI thread.
        handler2 = new MyHandler(this);
        uploadPresenter = new AttachUploadPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending compress and upload messages are cleared so none reach a destroyed activity.
        if (null != handler2) {
            handler2.removeCallbacksAndMessages(null);
        }

        // Teardown errors are printed and ignored so onDestroy always completes.
        try {
            rootView.removeAllViews();
            editor.removeAllViews();
            editor.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the give-up dialog instead of closing the editor
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showGiveUpDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bbs_editor_close:
                showGiveUpDialog();
                break;
            case R.id.bbs_editor_insert_img:
                // The editor is prepared before the chooser opens; the picked image comes back in
                // onActivityResult with code 0x331.
                editor.prepareInsertImage();
                Intent selectPic = new Intent();
                selectPic.setType("image/*");
                selectPic.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(selectPic, getString(R.string.choice_pic)), 0x331);
                break;
            case R.id.bbs_editor_post:
                // Accounts flagged by Constant.isBlockAccount only get a toast; otherwise
                // requestPost asks the editor for its content, and posting continues when
                // onRequestPost is called back.
                if (Constant.isBlockAccount(null)) {
                    CtoApplication.getInstance().showToastRes(R.string.bbs_block);
                } else {
                    if (editor != null){
                        editor.requestPost();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChange(String text) {
        String message = "onTextChange: \n\r" + text;
    }

    @Override
    public void onImageRemoved(String tempId) {
        // Starts the upload again for the image with this temp id unless its path already has an
        // attachment or an upload running, so a failed or offline image can be retried.
        if (tempIdToPath != null && attachments != null) {
            String path = tempIdToPath.get(tempId);
            boolean hasAttach = false;
            boolean upload = false;
            if (path != null) {
                hasAttach = attachments.containsKey(path);
                upload = uploadingStatus.get(path);
            }

            if (!upload && !hasAttach) {
                uploadPresenter.upload(tempId, path);
            }
        }
    }

    @Override
    public void onForumChanged(String id, String name) {
        ArrayList<Forum> forums = null;
        // "-1" marks no forum picked, so the picker opens with a null list instead of a
        // preselected forum.
        if (!"-1".equals(id)) {
            forums = new ArrayList<>();
            Forum forum = new Forum();
            forum.setId(id);
            forum.setName(name);
            forums.add(forum);
        }

        IntentUtils.openForumSingle(this, forums);
    }

    @Override
    public void onEditorFocusChanged(boolean b) {
        // The bridge reports focus from a non-UI thread, so the editor update is posted to the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editor.handleFocusChange();
            }
        });
    }

    private void insertImage(String uri, int width, int height) {
        // The current time in milliseconds becomes the temp id the page uses for this image and
        // the key into tempIdToPath.
        String imgId = String.valueOf(System.currentTimeMillis());

        editor.insertImage(uri, "", imgId, width, height);
        tempIdToPath.put(imgId, uri);

        // Offline, the image stays in the editor without an upload, marked false so onImageRemoved
        // can start it later, and the loading dialog is closed; online, the dialog stays until the
        // upload result message arrives.
        if (isNetworkConnected()) {
            uploadingStatus.put(uri, true);
            uploadPresenter.upload(imgId, uri);
        } else {
            uploadingStatus.put(uri, false);
            dismissDialog(loadingDialog);
        }
    }

    @Override
    public void onRequestPost(String title, String plateId, String content) {
        // Html.fromHtml strips markup, so a title made only of tags or whitespace counts as empty.
        Spanned t = Html.fromHtml(title);
        if (!TextUtils.isEmpty(title) && t.toString().trim().length() != 0 && t.toString().replaceAll("\\s", "").length() != 0) {
            char[] strs = title.toCharArray();
            // getBytes uses the platform default charset, UTF-8 on Android. If every char is one
            // byte the limit is 150 chars; otherwise bytes / 3 may not exceed 50. A 50-char
            // Chinese title is 150 bytes and passes, and 51 chars is 153 bytes and fails; 10 ASCII
            // plus 40 Chinese chars is 130 bytes, 43 after division, and passes.
            byte[] b = title.getBytes();
            if (strs.length == b.length) {
                if (strs.length > 150) {
                    showErrorToast(-1, getString(R.string.bbs_title_out_of_range));
                    return;
                }
            } else {
                if (b.length / 3 > 50) {
                    showErrorToast(-1, getString(R.string.bbs_title_out_of_range));
                    return;
                }
            }
        } else {
            showErrorToast(-1, getString(R.string.title_cant_null));
            return;
        }

        // "-1" and empty both mean no forum chosen.
        if ("-1".equals(plateId) || TextUtils.isEmpty(plateId)) {
            showErrorToast(-1, getString(R.string.forum_cant_null));
            return;
        }

        if (TextUtils.isEmpty(content)) {
            showErrorToast(-1, getString(R.string.content_cant_null));
            return;
        }

        Logger.log(Logger.Level.DEBUG, "content:" + content);

        postArticle(title, plateId, content);
    }

    @Override
    public void onUploadFailed(String imgId, String errMsg, String errCode) {
        // Marking the URI false lets onImageRemoved retry it; the toast goes through handler2 so
        // it shows on the main thread.
        String uri = tempIdToPath.get(imgId);
        uploadingStatus.put(uri, false);
        Message msg = handler2.obtainMessage(MyHandler.MSG_UPLOAD_FAILED);
        msg.obj = errMsg;
        handler2.sendMessage(msg);
    }

    @Override
    public void onProgress(String imgId, float progress) {
        Message msg = handler2.obtainMessage(MyHandler.MSG_UPLOAD_PROGRESS);
        // Progress is boxed into obj and unboxed as a float in MyHandler.
        msg.obj = progress;
        handler2.sendMessage(msg);
    }

    @Override
    public void onUploadSuccess(String imgId, Attach attach) {
        // The presenter passes back the uploaded file path (the image URI), not the temp id, so
        // the attach is stored under the URI that postArticle looks up.
        attachments.put(imgId, attach);
        // The message makes MyHandler show the success toast and close the dialog on the main
        // thread.
        uploadingStatus.put(imgId, false);
        handler2.sendMessage(handler2.obtainMessage(MyHandler.MSG_UPLOAD_SUCCESS));
    }

    private void compressImage(final Uri selectedPic) {
        showLoadingWithMessage(getString(R.string.compress_img));
        // Decoding and compression run on the shared pool; every outcome, success or exception, is
        // reported through handler2.
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler2.obtainMessage(MyHandler.MSG_INSERT_IMAGE);
                try {
                    File toFile = FileUtils.createImageFile(selectedPic);

                    Uri dest = FileProvider.getUriForFile(BBSEditorActivity.this, "com.evvifen.student.capture.fileprovider", toFile);
                    // Width is capped at the screen width or 1440 px, whichever is smaller.
                    int max = screenWidth <= 1440 ? screenWidth : 1440;
                    int[] size = FileUtils.compressImage(getApplicationContext(), selectedPic, dest, max);
                    int w, h;
                    // If compressImage returns no usable size, only the bounds of the written file
                    // are decoded, without loading pixels.
                    if (size.length == 0 || size[0] <= 0 || size[1] <= 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(toFile.getPath(), options);
                        h = options.outHeight;
                        w = options.outWidth;
                    } else {
                        w = size[0];
                        h = size[1];
                    }

                    // Images at least as wide as the screen are scaled to screen width; sizes go to the editor in dp
                    if (w >= screenWidth) {
                        // Height keeps the aspect ratio, and 30 dp is taken off each dimension.
                        // For a screen 1080 px wide at density 3 and a 2160x1440 image: h = 1080 /
                        // 1.5 = 720 and w = 1080, giving 330 by 210 dp; a 600x400 image gives 200
                        // by 133.
                        h = (int) (screenWidth / ((float) w / h));
                        w = screenWidth;
                        msg.arg1 = (int) (w / density) - 30;
                        msg.arg2 = (int) (h / density) - 30;
                    } else {
                        msg.arg1 = (int) (w / density);
                        msg.arg2 = (int) (h / density);
                    }
                    // The FileProvider URI string becomes the image src and the key later used in
                    // tempIdToPath and uploadingStatus.
                    msg.obj = dest.toString();
                    handler2.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler2.sendMessage(handler2.obtainMessage(MyHandler.MSG_COMPRESS_FAILED));
                }
            }
        });
    }

    private void hideProgressDialog() {
        dismissDialog(loadingDialog);
    }

    @SuppressLint("DefaultLocale")
    private void updateProgressDialog(float progress) {
        // While the loading dialog is showing, its text is updated in place; otherwise the
        // progress is shown as a toast.
        String str = String.format(getString(R.string.uploading_img_format), progress);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(str);
        } else {
            CtoApplication.getInstance().showCenterToast(str);
        }
    }

    private void hideKeyboard() {
        // Failures are printed and swallowed so posting continues even if the keyboard cannot be
        // hidden.
        try {
            editor.blur();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromInputMethod(editor.getWindowToken(), 0);
            }
        } catch (Exception ignore){
            ignore.printStackTrace();
        }
    }

    /**
     * Runs on the looper of the thread that built it and holds the activity only weakly, so queued
     * messages neither touch nor keep alive a finished activity; each case checks the reference
     * first.
     */
    static class MyHandler extends Handler {
        static final int MSG_INSERT_IMAGE = 0x01;
        static final int MSG_COMPRESS_FAILED = 0x02;
        static final int MSG_UPLOAD_PROGRESS = 0x03;
        static final int MSG_UPLOAD_SUCCESS = 0x04;
        static final int MSG_UPLOAD_FAILED = 0x05;
        private WeakReference<BBSEditorActivity> activityRef;

        public MyHandler(BBSEditorActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INSERT_IMAGE:
                    if (activityRef.get() != null) {
                        activityRef.get().insertImage((String) msg.obj, msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_COMPRESS_FAILED:
                    if (activityRef.get() != null) {
                        activityRef.get().hideProgressDialog();
                        CtoApplication.getInstance().showToastRes(R.string.compress_img_failed);
                    }
                    break;
                case MSG_UPLOAD_PROGRESS:
                    if (activityRef.get() != null) {
                        activityRef.get().updateProgressDialog((float) msg.obj);
                    }
                    break;
                case MSG_UPLOAD_FAILED:
                    if (activityRef.get() != null) {
                        activityRef.get().hideProgressDialog();
                        // A null obj falls back to the generic upload-failed text.
                        String str = msg.obj == null ? CtoApplication.getInstance().getResources().getString(R.string.upload_img_failed) : (String) msg.obj;
                        CtoApplication.getInstance().showCenterToast(str);
                    }
                    break;
                case MSG_UPLOAD_SUCCESS:
                    if (activityRef.get() != null) {
                        CtoApplication.getInstance().showToastRes(R.string.upload_success);
                        activityRef.get().hideProgressDialog();
                    }
                    break;
            }
        }
    }
}
