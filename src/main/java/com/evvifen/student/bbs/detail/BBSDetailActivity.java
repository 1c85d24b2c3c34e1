/*
 * Shows one forum post with its comment list and lets the user comment, quote, delete, and attach
 * images to a comment. initData asks the detail presenter for the post, and onBusinessSuccess
 * fills the header view at the top of the list. Comments arrive page by page through loadComments
 * and showComments, and scrolling near the end of the list requests the next page. A picked image
 * is compressed on a pool thread, uploaded, and then inserted into the comment popup, with each
 * step passing through MyHandler to reach the UI. Leaving goes through finishWithResult, which
 * returns the deletion and authorization-error flags to the caller.
 */
package com.evvifen.student.bbs.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.attch_upload.AttachUploadContract;
import com.evvifen.student.bbs.attch_upload.AttachUploadPresenter;
import com.evvifen.student.bbs.detail.comment.BBSComment;
import com.evvifen.student.bbs.detail.comment.BBSCommentListAdapter;
import com.evvifen.student.bbs.editor.Attach;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.popupwindow.PopupComment;
import com.evvifen.student.views.popupwindow.SelectorPopupWindow;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BBSDetailActivity extends BaseCompatActivity implements View.OnClickListener, BBSDetailContract.BBSDetailView<BBSDetail>,
        BBSDetailWebView.BBSDetailWebListener, DetailJSBridge.DetailJSInterface, BBSDetailView.OnDetailListener, BBSCommentListAdapter.CommentListener, PopupComment.OnSendCommentListener, AttachUploadContract.UploadView {

    private static final String TAG = "BBSDetailActivity";

    /**
     * Carries work from background threads back onto the looper of the thread that built it, which
     * is the main thread here because onCreate creates it. The WeakReference lets a pending
     * message arrive after the activity is gone: each case checks the reference and does nothing
     * when it has been cleared.
     */
    static class MyHandler extends Handler {
        static final int MSG_COMPRESS_DONE = 1;
        static final int MSG_COMPRESS_FAILED = 2;
        static final int MSG_PROGRESS = 3;
        static final int MSG_UPLOAD_SUCCESS = 4;
        static final int MSG_UPLOAD_FAILED = 5;
        private WeakReference<BBSDetailActivity> activityRef;

        public MyHandler(BBSDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COMPRESS_DONE:
                    if (activityRef.get() != null) {
                        // obj holds the string form of the compressed image's content URI, and
                        // arg1 and arg2 are passed through as width and height.
                        activityRef.get().uploadImage((String) msg.obj, msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_COMPRESS_FAILED:
                    if (activityRef.get() != null) {
                        activityRef.get().dismissProgress();
                        CtoApplication.getInstance().showToastRes(R.string.compress_img_failed);
                    }
                    break;
                case MSG_PROGRESS:
                    if (activityRef.get() != null) {
                        activityRef.get().showUploadProgress((Float) msg.obj);
                    }
                    break;
                case MSG_UPLOAD_SUCCESS:
                    if (activityRef.get() != null) {
                        CtoApplication.getInstance().showToastRes(R.string.upload_success);
                        activityRef.get().dismissProgress();
                        activityRef.get().insertImage((String) msg.obj);
                    }
                    break;
                case MSG_UPLOAD_FAILED:
                    if (activityRef.get() != null) {
                        activityRef.get().dismissProgress();
                        // A null obj means the upload layer gave no error text, so the default
                        // failure string is shown instead.
                        CtoApplication.getInstance().showCenterToast(msg.obj == null ? CtoApplication.getInstance().getResources().getString(R.string.upload_img_failed) : (String)msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Created in onCreate before initData, so any compression or upload callback can post to it.
     */
    private MyHandler handler;
    private String articleId;
    /**
     * 加载帖子详情presenter
     */
    private final BBSDetailContract.Presenter presenter = new BBSDetailPresenter(this);
    private View commentButton;
    private SelectorPopupWindow sortPopup;
    /**
     * The current comment sort order. The sort popup changes it, and the isAscendingOrder override
     * exposes it.
     */
    private boolean isAscending = true;
    /**
     * The 1-based page of comments last requested. Page 1 replaces the list, and higher pages are
     * appended. It is reset to 1 after every change that alters the list.
     */
    private int currentPage = 1;
    private BBSDetailView detailView;
    private ListView reviewList;
    private BBSCommentListAdapter commentAdapter;
    /**
     * Guards the scroll listener so only one next-page request is in flight. showComments,
     * onCommentsFailed and onBusinessFailed clear it.
     */
    private boolean isLoadingMore;
    /**
     * Set by setPageCount. Until then it stays 0, so the scroll listener never asks for more
     * pages.
     */
    private int totalPages;
    private int screenWidth;
    /**
     * Set when this post or a child screen reports a deletion, and sent back by finishWithResult.
     */
    private boolean isDeleted;
    private PopupComment commentPopup;
    /**
     * Compiled lazily on first use in onUrlClick and then reused.
     */
    private Pattern bbsLinkPattern, siteLinkPattern, imagePattern;
    /**
     * Becomes true on a special error code and is returned so the calling list can react.
     */
    private boolean hasAuthError = false;
    private BBSDetail detail;
    /**
     * 保存图片键和attach的映射关系
     */
    private HashMap<String, Attach> attachMap = new HashMap<>();
    /**
     * 保存未上传完成的图片
     */
    private HashMap<String, String> pendingUploads = new HashMap<>();


    private AttachUploadContract.Presenter uploadPresenter;
    private long startTime;
    private LoadingView loadingView;

    /**
     * 加载帖子详情
     */
    private void initData() {
        // Without a connection, nothing is requested and the net-state view replaces the list and
        // comment button.
        if (isNetworkConnected()) {
            showLoadingWithMessage(getString(R.string.loading_source));
            presenter.loadDetail(articleId);
        } else {
            showNetStateView(loadingView, reviewList, commentButton);
        }
    }

    /**
     * An empty message falls back to a generic retry text. Special codes reload the post and flag
     * the result instead of showing a toast.
     */
    private void handleBusinessError(String msg, String code) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.faile_try_again_later);
        }
        // 授权错误：重新加载并标记，返回时通知列表页
        if (isSpecialErrorCode(code)) {
            initData();
            hasAuthError = true;
            // The comment popup exists only after a first reply, so it may still be null here.
            if (commentPopup != null) {
                commentPopup.dismiss();
            }
        } else {
            showErrorToast(-1, msg);
        }
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * 插入图片url
     * @param url 图片url
     */
    private void insertImage(String url) {
        if (commentPopup != null) {
            commentPopup.insertImage(url);
        }
    }

    private void dismissProgress() {
        dismissDialog(loadingDialog);
    }

    /**
     * Every exit path funnels through here, so the caller always receives both flags, even when
     * both are false.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("is_delete_detail", isDeleted);
        intent.putExtra("is_auth_error", hasAuthError);
        setResult(277, intent);
        finish();
    }

    /**
     * 加载评论
     */
    private void loadComments() {
        // The page number comes from currentPage, so callers set it before calling. The sort order
        // is not passed here.
        presenter.loadComments(articleId, currentPage);
    }

    @Override
    public AssetManager getAssets() {
        // Serves assets through the Resources object rather than the default path.
        return getResources().getAssets();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 277:
                if (data != null) {
                    // A missing extra counts as not deleted, and the latest reply overwrites any
                    // earlier value.
                    isDeleted = data.getBooleanExtra("is_delete_detail", false);
                }
                break;
            case 817:
                // An empty pick, such as a cancelled chooser, returns without starting
                // compression.
                if (data == null) return;
                Uri imageUri = data.getData();
                compressAndUpload(imageUri);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBusinessFailed(String errorMessage, String errorCode) {
        // Leaves the list in a consistent state after a failed request: the net-state view is
        // shown, the paging guard is cleared, and any progress dialog is dismissed.
        showNetStateView(loadingView, reviewList, commentButton);
        handleBusinessError(errorMessage, errorCode);
        isLoadingMore = false;
        onLoadComplete();
        dismissProgress();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bbs_detail_close:
                finishWithResult();
                break;
            case R.id.bbs_detail_comment:
                // A user who is not logged in gets no popup. The analytics event below is still
                // recorded for every tap on the comment button.
                if (Constant.isLogin(this)) {
                    if (Constant.isBlockAccount(null)) {
                        CtoApplication.getInstance().showToastRes(R.string.bbs_block);
                    } else {
                        showCommentPopup(null, null, null, null, null);
                    }
                }
                MobclickAgent.onEvent(CtoApplication.getInstance(), StringUtils.joinChars(Constant.PVRefer.refer105, Constant.PVRefer.refer108));
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_detail_activity);
        getWindow().setBackgroundDrawableResource(R.color.black_333333);

        View splitLine = findViewById(R.id.bbs_detail_title_split_line);
        // On API 21 and above the title split line is hidden, and below that it is shown.
        if (Build.VERSION.SDK_INT >= 21) {
            if (splitLine != null) {
                splitLine.setVisibility(View.GONE);
            }
        } else {
            if (splitLine != null) {
                splitLine.setVisibility(View.VISIBLE);
            }
        }
        findViewById(R.id.bbs_detail_close).setOnClickListener(this);
        commentButton = findViewById(R.id.bbs_detail_comment);
        commentButton.setOnClickListener(this);
        reviewList = findViewById(R.id.bbs_review_list);
        // Inflated without a parent and added as the list header, so the post body scrolls
        // together with its comments.
        detailView = (BBSDetailView)LayoutInflater.from(this).inflate(R.layout.bbs_detail_content_item, null);
        detailView.setOnDetailListener(this);
        screenWidth = ViewUtils.getScreenWidth(this);
        detailView.setupWeb(screenWidth, this, this);
        commentAdapter = new BBSCommentListAdapter(this, screenWidth, ViewUtils.getScreenHeight(this));
        commentAdapter.setCommentListener(this);
        reviewList.addHeaderView(detailView);
        reviewList.setAdapter(commentAdapter);
        reviewList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                if (!isLoadingMore) {
                    if (currentPage < totalPages) {
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                            isLoadingMore = true;
                            try {
                                currentPage ++;
                                loadComments();
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Always runs, even when no page is loaded, so the adapter learns which positions
                // are on screen.
                commentAdapter.onDimensionsChanged(firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
            }
        });

        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        loadingView.setClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Read before initData below, because the load request uses this id.
        articleId = getIntent().getStringExtra("article_id");
        handler = new MyHandler(this);
        uploadPresenter = new AttachUploadPresenter(this);
        initData();
        // The start time for the stay duration that onDestroy reports.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Failures while detaching and releasing the header are caught, so the handler cleanup
            // and the duration event still run.
            reviewList.removeHeaderView(detailView);
            detailView.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            // A null token clears every pending message, so background results queued before
            // destruction are dropped.
            handler.removeCallbacksAndMessages(null);
        }

        // The elapsed milliseconds are cast to int for the event value.
        MobclickAgent.onEventValue(this, new String(Constant.PVRefer.refer105), null, (int) (System.currentTimeMillis() - startTime));
    }

    /**
     * An empty hook called whenever a comment load ends, whether it succeeds or fails.
     */
    protected void onLoadComplete() {
    }

    @Override
    public boolean isPostMode() {
        // Answers the web listener's query with a fixed true.
        return true;
    }

    @Override
    public void onDetailOrderClick(final View view) {
        // The popup is built once, on the first tap. Its item width and the label it updates come
        // from the view passed on that first call.
        if (sortPopup == null) {
            final String[] items = {"按时间正序", "按时间倒序"};
            sortPopup = new SelectorPopupWindow(BBSDetailActivity.this) {
                @Override
                protected String[] getItems() {
                    return items;
                }

                @Override
                public int getItemWidth() {
                    return view.getWidth() + BBSDetailActivity.this.getResources().getDimensionPixelSize(R.dimen.dip_40);
                }

                @Override
                public void onItemSelected(int position) {
                    // Reloads from page 1 on every pick except choosing ascending when the order
                    // is already ascending. Choosing descending again still triggers a reload.
                    if (!isAscending || position != 0) {
                        isAscending = position == 0;
                        TextView tv = (TextView) view;
                        tv.setText(items[position]);
                        currentPage = 1;
                        loadComments();
                    }
                }
            };
        }
        sortPopup.show(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the flags through finishWithResult, and the key event still reaches the
        // default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this screen for another post by replacing the id and reloading.
        if (intent == null) return;
        articleId = intent.getStringExtra("article_id");
        initData();
    }

    @Override
    public boolean isAscendingOrder() {
        return isAscending;
    }

    @Override
    public void onInsertImageClick() {
        // Opens a chooser for any image type. The pick comes back in onActivityResult under the
        // same request code.
        if (checkNetworkAvailable(true)) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choice_pic)), 817);
        }
    }

    @Override
    public void onDetailRefer() {
        // Quoting needs the loaded post. Before onBusinessSuccess has run, the tap is ignored.
        if (detail == null) return;
        if (Constant.isLogin(this)) {
            if (Constant.isBlockAccount(null)) {
                CtoApplication.getInstance().showToastRes(R.string.bbs_block);
            } else {
                // publishTime is in seconds and is multiplied by 1000 for formatting. For example,
                // "90" becomes 90000 ms.
                showCommentPopup(detail.getPostId(), detail.getTitle(), detail.getAuthorName(), StringUtils.formatDateTimeSeconds(Long.parseLong(detail.getPublishTime()) * 1000), null);
            }
        }
    }

    @Override
    public void onDetailDelete() {
        if (checkNetworkAvailable(true)) {
            showLoadingWithMessage(getString(R.string.loading_source));
            // Deletes the post's own reply by thread and post id. Success arrives as
            // onThreadDeleted.
            presenter.deleteReply(detail.getThreadId(), detail.getPostId());
        }
    }

    @Override
    public void onCommentDeleted() {
        dismissDialog(loadingDialog);
        showErrorToast(-1, getString(R.string.delete_completed));
        // The list is reloaded from page 1 so the removed comment disappears and paging restarts.
        currentPage = 1;
        loadComments();
    }

    @Override
    public void onThreadDeleted() {
        dismissDialog(loadingDialog);
        showErrorToast(-1, getString(R.string.delete_completed));
        // Marks the post deleted before finishing, so the caller learns of the deletion.
        isDeleted = true;
        finishWithResult();
    }

    @Override
    public void showError(String errorMessage, String errorCode) {
        handleBusinessError(errorMessage, errorCode);
        dismissDialog(loadingDialog);
    }

    @Override
    public void onUrlClick(String url) {
        // 打开论坛帖子链接
        if (bbsLinkPattern == null) {
            // Group 2 captures the thread number. For example, a path ending in thread-123-4.html
            // opens the in-app detail for "123".
            bbsLinkPattern = Pattern.compile("(http|https)://bbs.site.example/thread-(\\d+)-\\d+.html", Pattern.CASE_INSENSITIVE);
        }
        Matcher matcher = bbsLinkPattern.matcher(url);
        // The pattern has exactly two groups, so this count check always passes once find
        // succeeds.
        if (matcher.find() && matcher.groupCount() == 2) {
            IntentUtils.openBBSDetail(this, matcher.group(2));
            return;
        }
        // 打开站内链接
        if (siteLinkPattern == null) {
            // Links on the site's own host open in the in-app web page.
            siteLinkPattern = Pattern.compile("(http|https)://\\S+.site.example\\S+", Pattern.CASE_INSENSITIVE);
        }
        matcher = siteLinkPattern.matcher(url);
        if (matcher.find()) {
            IntentUtils.openWebviewPage(this, url, null, false);
            return;
        }
        // 打开图片
        if (imagePattern == null) {
            imagePattern = Pattern.compile("(http|https)://\\S+.(jpg|png|gif|jpeg|webp|bmp|tiff)", Pattern.CASE_INSENSITIVE);
        }
        matcher = imagePattern.matcher(url);
        if (matcher.find()) {
            // When openImage reports false, the image URL goes to an external viewer instead.
            if (!FileUtils.openImage(BBSDetailActivity.this, url)) {
                openUrl(url);
            }
        } else {
            // 打开第三方默认应用
            openUrl(url);
        }
    }

    @Override
    public void onDelete(String postId) {
        if (isNetworkConnected()) {
            // Deletes another user's comment in this thread. A result comes back through
            // onCommentDeleted or showError.
            presenter.deleteComment(detail.getThreadId(), postId);
        } else {
            showErrorToast(-1, getString(R.string.network_not_connected));
        }
    }

    @Override
    public void onSendComment(String postId, String content) {
        if (checkNetworkAvailable(true)) {
            showLoadingWithMessage(getString(R.string.sending_comment));
            // 解析img标签
            Pattern pattern = Pattern.compile("<img([\\W\\w]+?)>", Pattern.CASE_INSENSITIVE);
            Pattern srcPattern = Pattern.compile("src=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);
            // The matcher walks the original string. Strings are immutable, so the replacements
            // below do not disturb the iteration.
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                String fullStr = matcher.group();
                Matcher imgUrlMatcher = srcPattern.matcher(fullStr);
                if (imgUrlMatcher.find()) {
                    String imgUrl = imgUrlMatcher.group(1);
                    // A content-scheme source is a local pick. It is looked up in attachMap by its
                    // src, and it is either replaced by the attachment name or dropped.
                    if ("content".equals(Uri.parse(imgUrl).getScheme())) {
                        // 本地图片，视为待上传，查找上传成功的结果
                        Attach attach = attachMap.get(imgUrl);
                        if (attach == null) {
                            // 图片上传失败了或者未上传，移除这个标签
                            content = content.replace(fullStr, "");
                        } else {
                            // 把img标签替换成 [img]{filename}[/img]的格式
                            content = content.replace(fullStr, "[img]" + attach.getName() + "[/img]");
                        }
                    } else {
                        // 网络图片，直接替换标签
                        content = content.replace(fullStr, "[img]" + imgUrl + "[/img]");
                    }
                }
            }
            // 去除所有的html标签
            content = Html.fromHtml(content).toString();
            // The bracketed markers are plain text, so they survive fromHtml while other tags and
            // entities are flattened. The whole attachMap is sent along with the comment.
            presenter.postComment(detail.getThreadId(), content, postId, attachMap);
        }
    }

    public void hideKeyboard() {
        try {
            // Any failure here, including a view without focus, is caught and only logged.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                imm.hideSoftInputFromInputMethod(
                        getCurrentFocus().getWindowToken(),
                        0);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommentsFailed(String errorMessage, String errorCode) {
        // Rolls back the page increment made by the scroll listener so the same page is requested
        // next time. Page 1 is never decremented.
        if (currentPage > 1) {
            currentPage --;
        }
        isLoadingMore = false;
        onLoadComplete();
    }

    @Override
    public void setPageCount(int total) {
        totalPages = total;
    }

    @Override
    public void onCommentPosted() {
        dismissDialog(loadingDialog);
        showErrorToast(-1, getString(R.string.comment_success));
        // 回复成功之后定位到第一页刷新
        currentPage = 1;
        loadComments();
        if (commentPopup != null) {
            commentPopup.dismiss();
        }
        MobclickAgent.onEvent(CtoApplication.getInstance(), StringUtils.joinChars(Constant.PVRefer.refer105, Constant.PVRefer.refer104));
    }

    @Override
    public void showComments(ArrayList<BBSComment> comments) {
        isLoadingMore = false;
        onLoadComplete();
        // Page 1 replaces the adapter's data, as after a reload, a sort change, or a new comment.
        // Later pages are appended.
        if (currentPage == 1) {
            commentAdapter.setComments(comments);
        } else {
            commentAdapter.addComments(comments);
        }
    }

    @Override
    public void onUploadFailed(String key, String error, String code) {
        // Posted to the handler so the dialog and toast are handled on its thread.
        Message msg = handler.obtainMessage(MyHandler.MSG_UPLOAD_FAILED);
        msg.obj = error;
        handler.sendMessage(msg);
    }

    @Override
    public void onReply(String referId, String referContent, String author, String publishTime) {
        if (Constant.isLogin(this)) {
            if (Constant.isBlockAccount(null)) {
                CtoApplication.getInstance().showToastRes(R.string.bbs_block);
            } else {
                // publishTime is treated as seconds and converted to milliseconds, as in
                // onDetailRefer.
                showCommentPopup(referId, referContent, author, StringUtils.formatDateTimeSeconds(Long.parseLong(publishTime) * 1000), null);
            }
        }
    }

    private void uploadImage(String filePath, int width, int height) {
        // The key is the current millisecond time. Two uploads started in the same millisecond
        // share a key, and the later one overwrites the earlier.
        String key = String.valueOf(System.currentTimeMillis());
        pendingUploads.put(key, filePath);
        // Without a network, the path is still recorded in pendingUploads, but no upload starts.
        if (checkNetworkAvailable(true)) uploadPresenter.upload(key, filePath);
    }

    @Override
    public void onBusinessSuccess(BBSDetail data) {
        // A null result shows the net-state view and leaves the previous detail unchanged.
        if (data == null) {
            showNetStateView(loadingView, reviewList, commentButton);
            return;
        }
        showContentView(loadingView, reviewList, commentButton);
        dismissDialog(loadingDialog);
        detail = data;
        // Header fields are set inside a try, so a bad value, such as a non-numeric publish time,
        // only logs and lets the body still render.
        try {
            detailView.setBbsTitle(data.getTitle());
            detailView.setAuthorHead(data.getAuthorAvatar());
            detailView.setAuthorName(data.getAuthorName());
            detailView.setPostTime(StringUtils.formatDateTime(Long.parseLong(data.getPublishTime()) * 1000));
            detailView.setReadCount(data.getViews());
            detailView.setReviewCount(data.getReplies());
            // Deletion is offered only when allowDel equals 1.
            detailView.setDeletable(data.getAllowDel() == 1);
        }catch (Exception e) {
            e.printStackTrace();
        }

        String detail = data.getContent();
        if (detail != null) {
            // CRLF pairs become <br> so line breaks survive in the HTML body.
            detail = detail.replace("\r\n", "<br>");
            detailView.setContent(detail);
        }
    }

    @Override
    public void onImageClick(String src, int offsetWidth, int offsetHeight) {
        // 宽度不超过50的图片不处理
        if (offsetWidth <= 50) return;
        try {
            FileUtils.openImage(this, src);
        }catch (Exception e) {
            e.printStackTrace();
            // When opening fails with an exception, the user sees a toast saying viewing is not
            // supported.
            showErrorToast(-1, getString(R.string.not_support_view_image));
        }
    }

    private void compressAndUpload(final Uri uri) {
        showLoadingWithMessage(getString(R.string.compress_img));
        // Compression runs on the shared pool. Results reach the UI only through handler messages.
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage(MyHandler.MSG_COMPRESS_DONE);
                try {
                    // 生成FileProvider的URI，交给压缩方法
                    File path = FileUtils.createImageFile(uri);
                    // The FileProvider authority must match the one declared for that provider, or
                    // getUriForFile throws and the compress-failed path runs.
                    Uri targetUri = FileProvider.getUriForFile(BBSDetailActivity.this, "com.evvifen.student.capture.fileprovider", path);
                    // The target width is capped at 1440: a 1080 px screen compresses to 1080, and
                    // a 2160 px screen compresses to 1440.
                    FileUtils.compressImage(getApplicationContext(), uri, targetUri, screenWidth <= 1440 ? screenWidth : 1440);
                    msg.obj = targetUri.toString();
                    handler.sendMessage(msg);
                }catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(MyHandler.MSG_COMPRESS_FAILED));
                }
            }
        });
    }

    /**
     * Creates the popup on first use and reuses it afterwards. A null content opens a plain
     * comment with no quoted text.
     */
    private void showCommentPopup(String replyId, String content, String userName, String time, Html.ImageGetter imageGetter) {

        if (commentPopup == null) {
            commentPopup = new PopupComment(this, screenWidth, ViewUtils.getScreenHeight(this)) {
                @Override
                public Activity getActivity() {
                    return BBSDetailActivity.this;
                }
            };
            commentPopup.setCommentListener(this);
        }
        String bodyContent = null;
        if (content != null) {
            // 引用内容时处理图片标签
            Pattern pattern = Pattern.compile("<img([\\W\\w]+?)>", Pattern.CASE_INSENSITIVE);
            Pattern idPattern = Pattern.compile("id=\"(\\S+)\"", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                String imgTag = matcher.group(0);
                Matcher idMatcher = idPattern.matcher(imgTag);
                // 如果有id标签，将imgTag替换成[${id}]
                if (idMatcher.find()) {
                    content = content.replace(imgTag, "[" + idMatcher.group(1) + "]");
                }
            }

            // Splits a leading quoted block from the reply text so only the reply is shown. For
            // example, <div><blockquote>old</blockquote></div>new yields "new". DOTALL lets both
            // parts span lines.
            Pattern bodyPattern = Pattern.compile("(<div.+><blockquote>.+</blockquote></div>)(.+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher bodyMatcher = bodyPattern.matcher(content);
            if (bodyMatcher.find() && bodyMatcher.groupCount() == 2) {
                bodyContent = bodyMatcher.group(2);
            } else {
                bodyContent = content;
            }
            // Strips the remaining tags lazily, one tag at a time, then keeps at most the first
            // 100 characters.
            bodyContent = bodyContent.replaceAll("<.+?>", "");
            if (bodyContent.length() > 100) {
                bodyContent = bodyContent.substring(0, 100);
            }
        }
        commentPopup.showReply(replyId, reviewList, bodyContent, userName, time, imageGetter);
    }

    @SuppressLint("DefaultLocale")
    private void showUploadProgress(float progress) {
        // The progress float fills the format string. When no dialog is showing, the text appears
        // as a toast instead.
        String msg = String.format(getString(R.string.uploading_img_format), progress);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(msg);
        } else {
            CtoApplication.getInstance().showCenterToast(msg);
        }
    }

    @Override
    public void onProgress(String key, float progress) {
        // The progress value is boxed into obj. MyHandler casts it back to a Float on its own
        // thread.
        Message msg = handler.obtainMessage(MyHandler.MSG_PROGRESS);
        msg.obj = progress;
        handler.sendMessage(msg);
    }

    @Override
    public void onUploadSuccess(String key, Attach attach) {
        // The attachment is stored under the upload key, and that key is what MyHandler passes to
        // insertImage.
        attachMap.put(key, attach);
        Message msg = handler.obtainMessage(MyHandler.MSG_UPLOAD_SUCCESS);
        msg.obj = key;
        handler.sendMessage(msg);
    }

}
