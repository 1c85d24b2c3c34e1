/*
 * Shows one Q&A entry and its paged replies in a RecyclerView, and lets the user post replies that
 * can include uploaded images. Pages are requested through the details presenter with the current
 * sortField. A new request restarts from page 1, and the next page is appended when the list is
 * scrolled to its end. An image is picked through a chooser, compressed on a background pool and
 * uploaded through the attach presenter. Compression results and upload callbacks are posted to
 * MyHandler, which is created on the main thread and drives the dialogs, toasts and the comment
 * sheet there. On send, img tags become markdown images, the HTML is flattened to text and the
 * reply is posted; success reloads page 1 and scrolls down to the list.
 */
package com.evvifen.student.course.train_home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.attch_upload.AttachUploadContract;
import com.evvifen.student.bbs.attch_upload.AttachUploadPresenter;
import com.evvifen.student.bbs.editor.Attach;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.QACommentSheetDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the view for both the details presenter and the upload presenter, and as the listener
 * for the adapter and the comment sheet, so all of their callbacks meet in this class.
 */
public class QADetailsFragment extends BaseFragment implements QADetailsContract.View<QADetails>,
        QADetailAdapter.OnOrderChangeListener,
        QADetailAdapter.OnPraiseBtnClickListener,
        AttachUploadContract.UploadView,
        QADetailAdapter.OnContentClickListener,
        QACommentSheetDialog.OnSendCommentListener {
    private static final String TAG = "QADetailsFragment";

    /**
     * Set by ButterKnife in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * The bound views below are valid only between the bind in onCreateView and the unbind in
     * onDestroyView.
     */
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.common_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.common_swiperefresh)
    SwipeRefreshLayout mSwiprefreshView;
    @BindView(R.id.content_loading_view)
    ContentLoadingProgressBar mLoadingProgressBar;
    @BindView(R.id.qa_detail_comment)
    TextView qaDetailComment;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String TRAIN_ID_KEY = "train_id";
    public static final String QA_ID_KEY = "qa_id";

    /**
     * Both ids stay null when the fragment was created without arguments.
     */
    private String trainId;
    private String qaId;
    private QADetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    private QACommentSheetDialog commentDialog;
    /**
     * Screen width taken in onCreate; compressImage uses it to cap the compressed image size.
     */
    private int maxImageSize;
    private MyHandler handler;
    private AttachUploadContract.Presenter attachUploadPresenter;
    private ConfirmDialog confirmDialog;
    /**
     * Sent with every details request; onOrderChanged switches it between "add_time" and
     * "praise_num".
     */
    private String sortField = "add_time";
    /**
     * Filled from the details username on each successful load, and passed to the comment sheet by
     * onClick; it is empty until the first load succeeds.
     */
    private String authorName = "";

    /**
     * Upload results keyed by local image src. onSendComment looks entries up by the image src, so a
     * content image with no entry under its src is dropped from the sent text.
     */
    private HashMap<String, Attach> attachMap = new HashMap<>();
    /**
     * Maps each upload tag to the image src it was started with.
     */
    private HashMap<String, String> pendingUploads = new HashMap<>();

    /**
     * Static, and holding the fragment only weakly, so queued messages do not keep a destroyed
     * fragment in memory. Every case checks the reference and does nothing once it has been
     * cleared.
     */
    static class MyHandler extends Handler {
        static final int MSG_ATTACH = 1;
        static final int MSG_COMPRESS_FAILED = 2;
        static final int MSG_UPLOAD_PROGRESS = 3;
        static final int MSG_UPLOAD_SUCCESS = 4;
        static final int MSG_UPLOAD_FAILED = 5;

        private WeakReference<QADetailsFragment> fragmentRef;

        public MyHandler(QADetailsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ATTACH:
                    if (fragmentRef.get() != null) {
                        // MSG_ATTACH carries the compressed image's src string. Its arg1 and arg2
                        // are forwarded as width and height, but compressImage leaves both at
                        // their default of 0.
                        fragmentRef.get().uploadAttachment((String) msg.obj, msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_COMPRESS_FAILED:
                    if (fragmentRef.get() != null) {
                        fragmentRef.get().dismissLoadingDialog();
                        CtoApplication.getInstance().showToastRes(R.string.compress_img_failed);
                    }
                    break;
                case MSG_UPLOAD_PROGRESS:
                    if (fragmentRef.get() != null) {
                        // onProgress stores a boxed Float, which this cast unboxes.
                        fragmentRef.get().showUploadProgress((float) msg.obj);
                    }
                    break;
                case MSG_UPLOAD_SUCCESS:
                    if (fragmentRef.get() != null) {
                        CtoApplication.getInstance().showToastRes(R.string.upload_success);
                        fragmentRef.get().dismissLoadingDialog();
                        fragmentRef.get().fillCommentDialog((String) msg.obj);
                    }
                    break;
                case MSG_UPLOAD_FAILED:
                    if (fragmentRef.get() != null) {
                        fragmentRef.get().dismissLoadingDialog();
                        // Falls back to the generic upload-failed string when the presenter gave
                        // no tips.
                        CtoApplication.getInstance().showCenterToast((String) (msg.obj != null ? msg.obj :
                                CtoApplication.getInstance().getResources().getString(R.string.upload_img_failed)));
                    }
                    break;
            }
        }
    }

    /**
     * Created at field initialisation with this fragment as its view, so it exists before any
     * lifecycle callback.
     */
    private QADetailsContract.QAPresenter presenter = new QADetailPresenter(this);

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onScrollLoading();
        }
    };

    /**
     * Set by showEmpty after a reply is posted. It is consumed by the next full load in
     * onBusinessSuccess, or cleared by onBusinessFailed.
     */
    private boolean pendingScrollToTop = false;

    private void dismissLoadingDialog() {
        cancelLoadingDialog(mLoadingDialog);
    }

    /**
     * The confirm dialog is built once and reused. OK dismisses the sheet and drops it, so the
     * next open builds a fresh sheet, while Cancel leaves the sheet open.
     */
    private void showGiveUpDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.giveup_post_qa_comment),
                    null, getString(R.string.qa_comment_exit), getString(R.string.qa_comment_cancle),
                    new ConfirmDialog.Callback() {
                        @Override
                        public void onClickOKButton() {
                            if (commentDialog != null) {
                                commentDialog.dismiss();
                                commentDialog = null;
                            }
                        }

                        @Override
                        public void onClickCancelButton() {

                        }
                    });
        }
        confirmDialog.show();
    }

    /**
     * One sheet instance is reused: updateArguments retargets it to the given id and name. It is
     * not cancelable, so closing goes through onCloseClick and the give-up confirmation.
     */
    private void showCommentDialog(String qid, String name) {
        if (commentDialog == null) {
            commentDialog = QACommentSheetDialog.newInstance(qid, name);
        }
        commentDialog.updateArguments(qid, name);
        commentDialog.setCancelable(false);
        commentDialog.setOnSendCommentListener(this);
        commentDialog.show(getFragmentManager(), "QACommentSheetDialog");
    }


    public static QADetailsFragment newInstance(String train_id, String qa_id) {
        QADetailsFragment fragment = new QADetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TRAIN_ID_KEY, train_id);
        bundle.putString(QA_ID_KEY, qa_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Guarded because it may run when the bound progress bar is no longer available.
     */
    private void setLoadingProgressVisible(boolean visible) {
        try {
            if (visible) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            } else {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always restarts at page 1. It serves the first load, swipe refresh, retry, an order change
     * and the reload after posting. When offline it clears every indicator and shows the network
     * state instead.
     */
    @Override
    protected void initData() {
        super.initData();
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                showSwipeRefresh(true);
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
            } else {
                cancelLoadingDialog(mLoadingDialog);
                setLoadingProgressVisible(false);
                showNetWorkState(mLoadingView, rlContent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Retry from the error state shows the loading dialog and reruns initData.
     */
    @Override
    protected void initLoadingView(View rootView) {
        super.initLoadingView(rootView);
        try {
            mLoadingView.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scroll listeners are cleared before one is added, so running this setup again does not stack
     * duplicate listeners. The adapter's order, praise and content clicks all route back to this
     * fragment.
     */
    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new QADetailAdapter(getActivity());

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(mRecyclerScrollListener);

        adapter.setOnOrderChangeListener(this);
        adapter.setOnPraiseBtnClickListener(this);
        adapter.setOnContentClickListener(this);
    }

    @Override
    protected void initSwipeView(View rootView) {
        super.initSwipeView(rootView);
        mSwiprefreshView.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2,
                R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        mSwiprefreshView.setOnRefreshListener(mOnRefreshListener);
    }

    /**
     * A request is made only for a logged-in user; otherwise only a notice is shown. isPostFooter
     * is not used.
     */
    @Override
    protected void loadData(int pageCurrent, boolean isPostFooter) {
        if (Constant.isLogin()) {
            presenter.loadQaDetails(pageCurrent, trainId, qaId, sortField);
        } else {
            showToast(-1, getString(R.string.relogin_notice));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used by onInsertImageClick; a null result, as when the picker
        // is cancelled, is ignored.
        if (requestCode == 817) {
            if (data == null) {
                return;
            }
            compressImage(data.getData());
        }
    }

    /**
     * Handles a failed details request.
     */
    @Override
    public void onBusinessFailed(String tips, String code) {
        cancelLoadingDialog(mLoadingDialog);
        setLoadingProgressVisible(false);
        showSwipeRefresh(false);

        // If a next-page load was running, the page counter is rolled back so the same page is
        // asked for again. For example, if page 3 fails the counter drops back to 2, and the next
        // scroll to the end requests 3 again.
        if (mLoading) {
            removeFooterView();
            mLoading = false;
            mPageCurrent--;
        }

        if (pendingScrollToTop) {
            pendingScrollToTop = false;
        }

        showSwipeRefresh(false);

        // An auth error logs the user out and closes the host activity; no snackbar is shown in
        // that case.
        if (isAuthError(code)) {
            logout();
            getActivity().finish();
            return;
        }

        String errMsg = TextUtils.isEmpty(tips) ? getString(R.string.faile_try_again_later) : tips;
        showSnackbar(mRecyclerView, -1, errMsg, null);
    }

    @SensorsDataInstrumented
    @OnClick(R.id.qa_detail_comment)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qa_detail_comment:
                showCommentDialog(qaId, authorName);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The handler and the upload presenter are created here, before any image can be picked.
     * maxImageSize is also read here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxImageSize = ViewUtils.getScreenWidth(getActivity());
        handler = new MyHandler(this);
        attachUploadPresenter = new AttachUploadPresenter(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            trainId = bundle.getString(TRAIN_ID_KEY);
            qaId = bundle.getString(QA_ID_KEY);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qa_details, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * For example, with 8 children, the first visible at 12 and 20 items, 8 + 12 >= 20, so page
     * mPageCurrent + 1 loads if it is below mPageTotal.
     */
    @Override
    protected void onScrollLoading() {
        if (layoutManager != null) {
            mChildCount = layoutManager.getChildCount();
            mItemCount = layoutManager.getItemCount();
            mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            //滑动到最后一项
            if (!mLoading && (mPageCurrent < mPageTotal)
                    && (mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
                if (!isNetCon()) return;
                // mLoading is set before the delayed request, so scroll events during the
                // one-second delay do not start a second load. The page is incremented first, and
                // onBusinessFailed undoes that.
                mLoading = true;
                try {
                    mPageCurrent++;
                    adapter.setFooterVisible(true);
                    // The footer is shown at once and the request starts one second later.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData(mPageCurrent, false);
                        }
                    }, 1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSwipeRefresh() {
        initData();
    }

    /**
     * The swipe view, list and loading view are set up before initData, because initData drives
     * the swipe indicator and the loading view.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initData();
    }

    @Override
    protected void removeFooterView() {
        adapter.setFooterVisible(false);
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        super.showSwipeRefresh(show);
        if (mSwiprefreshView != null) {
            mSwiprefreshView.setRefreshing(show);
        }
    }

    /**
     * Opens an image chooser only when the network is available. The picked image comes back to
     * onActivityResult under the same request code.
     */
    @Override
    public void onInsertImageClick() {
        if (isNetCon()) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choice_pic)), 817);
        }
    }

    @Override
    public void onCloseClick() {
        showGiveUpDialog();
    }

    /**
     * Rewrites the sheet's HTML into the text that is posted.
     */
    @Override
    public void onSendComment(String qaId, String comment) {
        if (isNetCon()) {
            showLoadingDialog(getString(R.string.sending_comment));
            // Turn each <img> tag into a markdown image, using the uploaded URL for local content images
            Matcher matcher = Pattern.compile("<img([\\W\\w]+?)>", Pattern.CASE_INSENSITIVE).matcher(comment);
            Pattern pattern = Pattern.compile("src=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);
            while (matcher.find()) {
                String img = matcher.group();
                Matcher matcher2 = pattern.matcher(img);
                if (matcher2.find()) {
                    String url = matcher2.group(1);
                    if ("content".equals(Uri.parse(url).getScheme())) {
                        Attach attach = attachMap.get(url);
                        if (attach == null) {
                            comment = comment.replace(img, "");
                            continue;
                        } else {
                            comment = comment.replace(img, "![img](" + attach.getUrl() + ")");
                        }
                    } else {
                        comment = comment.replace(img, "![img](" + url + ")");
                    }
                }
            }

            String commentStr;
            // The flags overload of Html.fromHtml exists only from API 24. Either branch drops the
            // remaining tags, leaving the markdown as plain text.
            if (Build.VERSION.SDK_INT >= 24) {
                commentStr = Html.fromHtml(comment, Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                commentStr = Html.fromHtml(comment).toString();
            }
            Logger.log(Logger.Level.DEBUG, "commentStr:" + commentStr);
            presenter.addReply(qaId, commentStr);
        }
    }

    /**
     * Replying to a listed entry reuses the same sheet, targeted at that entry's id and name.
     */
    @Override
    public void onContentClick(String qa_id, String name) {
        showCommentDialog(qa_id, name);
    }

    @Override
    public void showError(String tips) {
        dismissLoadingDialog();
        showToast(-1, TextUtils.isEmpty(tips) ?
                getString(R.string.faile_try_again_later) : tips);
    }

    /**
     * This is where a reply counts as posted. The sheet is closed and dropped, page 1 is reloaded
     * with pendingScrollToTop set, and the "event_public_qa" event is posted to RxBus subscribers.
     */
    @Override
    public void showEmpty() {
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog = null;
        }
        showToast(-1,"回复成功");
        pendingScrollToTop = true;
        initData();
        RxBus.getInstance().post(new EventModel("event_public_qa"));
    }

    /**
     * The tag comes from the current time in milliseconds. The width and height are not used, and
     * when offline no upload is started.
     */
    private void uploadAttachment(String imgUri, int width, int height) {
        String uploadTag = String.valueOf(System.currentTimeMillis());
        pendingUploads.put(uploadTag, imgUri);
        if (isNetCon()) {
            attachUploadPresenter.upload(uploadTag, imgUri);
        }
    }

    /**
     * Results are routed through the handler so the dialog and toast are handled on the main
     * thread; null tips fall back to the default message.
     */
    @Override
    public void onUploadFailed(String uploadTag, String tips, String statusCode) {
        Message message = handler.obtainMessage(MyHandler.MSG_UPLOAD_FAILED);
        message.obj = tips;
        handler.sendMessage(message);
    }

    /**
     * Shows the praise result and lets the adapter update the item at the given position.
     */
    @Override
    public void showReplies(int position, String message) {
        showToast(-1, "点赞成功");
        adapter.praiseReply(position, message);
    }

    /**
     * Stores the total page count, which is the upper bound onScrollLoading checks before loading
     * more.
     */
    @Override
    public void scrollTo(int pageTotal) {
        mPageTotal = pageTotal;
    }

    /**
     * Returns true while a next-page load is in flight. onBusinessSuccess uses it to choose
     * between appending replies and replacing the data.
     */
    @Override
    public boolean canScrollMore() {
        return mLoading;
    }

    @Override
    public void showEmptyMessage(String tips) {
        String msg = TextUtils.isEmpty(tips) ? getString(R.string.faile_try_again_later) : tips;
        showSnackbar(mRecyclerView, -1, msg, null);
    }

    /**
     * Handles a successful details load.
     */
    @Override
    public void onBusinessSuccess(QADetails qaDetails) {
        setWaitGone(mLoadingView, rlContent);
        setLoadingProgressVisible(false);
        cancelLoadingDialog(mLoadingDialog);

        authorName = qaDetails.getUsername();
        Logger.log(Logger.Level.DEBUG, "Content:" + qaDetails.getQaContent().getContent());

        // A next-page result is appended and the footer removed; any other result replaces all the
        // data. After a post the list smooth-scrolls to position 1, the second adapter item, if
        // the adapter has any items.
        if (canScrollMore()) {
            removeFooterView();
            adapter.addReplies(qaDetails.getReply());
            mLoading = false;
        } else {
            adapter.setData(qaDetails, qaDetails.getReply());
            if (pendingScrollToTop) {
                pendingScrollToTop = false;
                if (adapter.getItemCount() > 0) {
                    mRecyclerView.smoothScrollToPosition(1);
                }
            }
        }
        showSwipeRefresh(false);
        // Cleared in both branches, so the next scroll to the end can trigger another page.
        mLoading = false;
    }

    /**
     * Does nothing if the sheet was closed while the upload ran.
     */
    private void fillCommentDialog(String url) {
        if (commentDialog != null) {
            commentDialog.insertImage(url);
        }
    }

    /**
     * Any order change reloads from page 1 with the new sort field.
     */
    @Override
    public void onOrderChanged(QADetailAdapter.OrderType orderType) {
        switch (orderType) {
            case PRAISE:
                sortField = "praise_num";
                break;
            case DATE:
                sortField = "add_time";
                break;
        }
        initData();
    }

    /**
     * The percent is formatted into the progress string. It updates the loading dialog when that
     * is showing, and otherwise appears as a centred toast.
     */
    @SuppressLint("DefaultLocale")
    private void showUploadProgress(float percent) {
        String progress = String.format(getString(R.string.uploading_img_format), percent);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.setMessage(progress);
        } else {
            CtoApplication.getInstance().showCenterToast(progress);
        }
    }

    /**
     * Compresses the picked image on CtoExecutors.threadPool into a new file exposed through the
     * app's FileProvider. The size cap is the smaller of 1440 and maxImageSize: a 1080-wide screen
     * gives 1080, a 1600-wide one gives 1440. Success posts MSG_ATTACH with the file's URI string;
     * any exception posts MSG_COMPRESS_FAILED.
     */
    private void compressImage(Uri uri) {
        showLoadingDialog(getActivity().getResources().getString(R.string.compress_img));
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage(MyHandler.MSG_ATTACH);
                File imgFile;
                try {
                    imgFile = FileUtils.createImageFile(uri);
                    Uri srcUri = FileProvider.getUriForFile(getActivity(), "com.evvifen.student.capture.fileprovider", imgFile);
                    int maxSize = 1440;
                    if (maxImageSize <= maxSize) {
                        maxSize = maxImageSize;
                    }
                    FileUtils.compressImage(getActivity(), uri, srcUri, maxSize);
                    message.obj = srcUri.toString();
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    message = handler.obtainMessage(MyHandler.MSG_COMPRESS_FAILED);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * The float percent is boxed into msg.obj and unboxed again by the handler.
     */
    @Override
    public void onProgress(String uploadTag, float percent) {
        Message message = handler.obtainMessage(MyHandler.MSG_UPLOAD_PROGRESS);
        message.obj = percent;
        handler.sendMessage(message);
    }

    @Override
    public void onUploadSuccess(String uploadTag, Attach attach) {
        // AttachUploadPresenter hands back the image's local src here, not the tag. Stored before
        // the message is sent, so the map already holds the attachment when the sheet receives it.
        attachMap.put(uploadTag, attach);
        // The same key is passed by MSG_UPLOAD_SUCCESS to fillCommentDialog, which hands it to the
        // sheet's insertImage.
        Message message = handler.obtainMessage(MyHandler.MSG_UPLOAD_SUCCESS);
        message.obj = uploadTag;
        handler.sendMessage(message);
    }

    /**
     * The adapter position travels with the request; showReplies uses a position to update that
     * item.
     */
    @Override
    public void onPraiseClick(String commentId, int position, String space) {
        presenter.loadReplies(commentId, position, space);
    }

    @Override
    public boolean isPostMode() {
        return true;
    }

}
