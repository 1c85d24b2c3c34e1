/*
 * Shows one live session's detail screen: a collapsing header with cover, status, countdown and
 * main action button, a lecturer list, a rolling banner of registrations, and three pages (intro,
 * interaction, recommended courses). The live id comes from the intent extra. After the first
 * layout pass, initData asks the presenter for details and ads, and the presenter answers through
 * the LiveDetailsContract.View callbacks; onBusinessSuccess stores liveDetails and rebinds the
 * header. Reserving, following lecturers, sharing and playback go through the presenter or
 * IntentUtils, and many of their results end in another initData reload. A Timer thread counts the
 * ad banner down and posts ticks to MyHandler on the main thread, which hides the banner at zero;
 * onDestroy stops both.
 */
package com.evvifen.student.course.master_live;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.featured.LiveInfo;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.SystemBarHelper;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.DateDownView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.LiveApplyDialog;
import com.evvifen.student.views.rollupAds.BaseBannerAdapter;
import com.evvifen.student.views.rollupAds.VerticalBannerView;
import com.evvifen.student.views.tab.CustomTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the presenter's view contract, the countdown view's finish callback and the lecture
 * adapter's follow clicks, so all three feed their results back into this activity.
 */
public class LiveDetailsActivity extends BaseCompatActivity implements LiveDetailsContract.View<LiveDetails>, DateDownView.OnTimerFinished, LiveLectureAdapter.OnFollowBtnClickListener {

    /**
     * Intent extra key read by parseLiveId; whoever starts this screen must put the live id under
     * it, otherwise liveId is null and that null is what the presenter requests receive.
     */
    public static final String EXTRA_LIVE_ID = "live_id";
    /**
     * Message code that the countdown TimerTask posts to MyHandler; arg1 carries the seconds left.
     */
    private static final int WHAT_COUNTDOWN = 0x01;
    /**
     * Starting value of the ad countdown; the TimerTask's range check also uses 15 literally, so
     * both must change together.
     */
    private static final int NUM_OF_SECONDS = 15;


    @BindView(R.id.ctl_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;

    @BindView(R.id.tl_tab)
    CustomTabLayout tlTab;

    @BindView(R.id.layout_appbar)
    AppBarLayout mAppBar;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    @BindView(R.id.vp_live_details)
    ViewPager mViewPager;

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.btn_share)
    ImageButton btnShare;

    @BindView(R.id.iv_cover_img)
    ImageView ivCoverImg;
    @BindView(R.id.iv_live_status_begin)
    ImageView ivStatusBegin;
    @BindView(R.id.iv_live_status_playback)
    ImageView ivStatusPlayback;
    @BindView(R.id.tv_live_status)
    TextView tvLiveStatus;
    @BindView(R.id.tv_countdown)
    DateDownView tvCountdown;
    @BindView(R.id.ll_resever_num)
    LinearLayout llReseverNum;
    @BindView(R.id.tv_reserved_num)
    TextView tvReservedNum;
    @BindView(R.id.view_ads)
    VerticalBannerView viewAds;
    @BindView(R.id.iv_close)
    ImageView ivAdClose;
    @BindView(R.id.btn_reserve)
    AppCompatButton btnReserve;
    @BindView(R.id.tv_live_name)
    TextView tvLiveName;
    @BindView(R.id.tv_live_date)
    TextView tvLiveDate;

    @BindView(R.id.rl_wx_group)
    RelativeLayout rlWxGroup;
    @BindView(R.id.ll_customer_service)
    LinearLayout llCustomerService;
    @BindView(R.id.btn_join_wx)
    AppCompatButton btnJoinWx;

    @BindView(R.id.rv_lecture)
    RecyclerView rvLecture;
    @BindView(R.id.rl_cover_bg)
    RelativeLayout rlCoverBg;
    @BindView(R.id.rl_live_status)
    RelativeLayout rlLiveStatus;

    @BindView(R.id.ll_registered)
    LinearLayout llRegistered;

    private LiveDetailsAdapter detailsAdapter;

    private LiveIntroFragment introFragment;
    private LiveInteractionFragment interactionFragment;
    private RecommendCourseFragment recommendFragment;
    private LiveLectureAdapter lectureAdapter;

    /**
     * Created while the activity is constructed, with this activity as its view, so it exists
     * before onCreate and the callbacks below come from it.
     */
    private LiveDetailsContract.Presenter presenter = new LiveDetailsPresenter(this);
    private String liveId;
    /**
     * Pixel offset past which the header icons get tinted; computed once in initView's first
     * layout pass and zero until then.
     */
    private int scrollThreshold;
    /**
     * QR image URL taken from image_community; the join-group row is shown only when it is
     * non-empty, and the join button passes it to showJoinWxDialog.
     */
    private String wxGroupImage;
    /**
     * Main-thread handler for countdown ticks; nulled in onDestroy so that a late TimerTask run
     * skips posting.
     */
    private MyHandler handler4;
    /**
     * The timer and its task are created by startCountdown and cleared together by stopCountdown.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private Disposable disposable;
    /**
     * Last successful detail reply; null until onBusinessSuccess, which is why getButtonState and
     * shareLive check for null.
     */
    private LiveDetails liveDetails;
    /**
     * Set when an image share to WeChat starts from the apply dialog, so the next onResume
     * re-checks the apply status once and then clears it.
     */
    boolean shareOnResume = false;
    Dialog joinWxDialog;
    LiveApplyDialog applyDialog;

    /**
     * Requested through RxPermissions before a QR or poster image is saved to the gallery.
     */
    String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    /**
     * Loads only with a network connection; otherwise any loading dialog closes and the
     * network-state view replaces the pager, whose retry click set up in initView calls this
     * method again. It also runs on first layout, on return from login, when the countdown
     * finishes and after several reserve results.
     */
    private void initData() {
        try {
            if (CheckUtils.isNetworkAvailable(LiveDetailsActivity.this)) {
                showLoading2();
                //载入详情
                loadDetails();
            } else {
                dismissDialog(loadingDialog);
                showNetStateView(mLoadingView, mViewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the pages and tabs, the header tint on scroll and the lecturer list, and defers the
     * first data load to the first layout pass.
     */
    private void initView() {
        setupPager(mViewPager);
        tlTab.setSelectedTabIndicatorHeight(8);
        // Set up the ViewPager with the sections adapter.
        tlTab.setupWithViewPager(mViewPager);

        final int textColor = getResources().getColor(R.color.third_text);

        // Three bands by absolute offset: fully collapsed tints the icons, shows the divider and
        // paints a white scrim; past scrollThreshold the icons are tinted over a transparent
        // scrim; closer to expanded the tint is removed. Example: with a range of 500 and a
        // threshold of 468, an offset of -480 lands in the middle band.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                if (Math.abs(verticalOffset) >= totalScrollRange) {
                    btnBack.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                    btnShare.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                    divider.setVisibility(View.VISIBLE);

                    mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.white));
                } else if (Math.abs(verticalOffset) > scrollThreshold) {
                    btnBack.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                    btnShare.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                    divider.setVisibility(View.GONE);
                    mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.transparent));
                } else {
                    btnBack.clearColorFilter();
                    btnShare.clearColorFilter();
                    divider.setVisibility(View.GONE);
                    mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(LiveDetailsActivity.this) {
            //禁用列表自身的纵向滚动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        rvLecture.setLayoutManager(layoutManager);
        lectureAdapter = new LiveLectureAdapter(this);
        rvLecture.setAdapter(lectureAdapter);
        // The activity receives follow and unfollow clicks and turns them into presenter calls
        // that carry the row position.
        lectureAdapter.setOnFollowBtnClickListener(this);

        // Runs once, after views have screen positions: the back button's y is needed for the
        // threshold. The listener removes itself so that later layouts neither recompute the
        // threshold nor reload data.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location1 = new int[2];
                btnBack.getLocationOnScreen(location1);
                // Example: 180 dp at density 3 is 540 px; with the back button at y 72 the
                // threshold is 468 px of header scroll.
                scrollThreshold = ViewUtils.dpToPx(LiveDetailsActivity.this, 180) - location1[1];

                //请求接口
                initData();
                mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The network-state view's retry click repeats the whole load, including the network
        // check.
        mLoadingView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

    }

    /**
     * Its send button asks for storage permission, downloads the image as a bitmap into the
     * dialog's photo view, saves it to the gallery and closes the dialog. If WeChat is installed
     * and the save returned a path, it then shares that file to WeChat.
     */
    private void showApplyDialog(String courseId, String imgUrl) {
        //显示申请动画窗
        applyDialog = LiveApplyDialog.newInstance(courseId, imgUrl);
        applyDialog.setSendBtnClickListener(new LiveApplyDialog.OnSendBtnClickListener() {
            @Override
            public void onSendClick(String imageUrl, String title, ImageView ivPhoto) {
                RxPermissions rxPermissions = new RxPermissions(LiveDetailsActivity.this);
                // The grant result arrives asynchronously; a refusal only shows a toast and leaves
                // the dialog open.
                rxPermissions.request(storagePermissions)
                        .subscribe( (Consumer<Boolean>) hasPermission-> {
                            if (hasPermission) {
                                Glide.with(LiveDetailsActivity.this)
                                        .asBitmap()
                                        .load(imageUrl)
                                        .into(new BitmapImageViewTarget(ivPhoto) {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                super.onResourceReady(resource, transition);
                                                // The image is saved before the WeChat check, so it
                                                // lands in the gallery even when WeChat is missing.
                                                String filePath = FileUtils.saveBitmapToGallery(LiveDetailsActivity.this, resource);
                                                applyDialog.dismiss();
                                                if (!CheckUtils.isWeChatAvailable(CtoApplication.getInstance())) {
                                                    showErrorToast(-1, getString(R.string.not_installed_wx));
                                                    return;
                                                }
                                                ShareTool shareTool = new ShareTool(LiveDetailsActivity.this);
                                                if (!TextUtils.isEmpty(filePath)) {
                                                    // The flag is set before the share starts, so
                                                    // returning to this screen re-checks the apply
                                                    // status whatever the share reports; the listener
                                                    // callbacks below only log.
                                                    shareOnResume = true;
                                                    shareTool.shareImgToWx(new File(filePath), imageUrl, new UMShareListener() {
                                                        @Override
                                                        public void onStart(SHARE_MEDIA share_media) {
                                                            Logger.log(Logger.Level.DEBUG, "share----onStart");
                                                        }

                                                        @Override
                                                        public void onResult(SHARE_MEDIA share_media) {
                                                            Logger.log(Logger.Level.DEBUG, "share----onResult");
                                                        }

                                                        @Override
                                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                            Logger.log(Logger.Level.DEBUG, "share----onError");
                                                        }

                                                        @Override
                                                        public void onCancel(SHARE_MEDIA share_media) {
                                                            Logger.log(Logger.Level.DEBUG, "share----onCancel");
                                                        }
                                                    });
                                                }
                                            }
                                        });
                            } else {
                                showErrorToast(-1, getString(R.string.permission_refuse_tips));
                            }
                        });
            }
        });
        applyDialog.show(getSupportFragmentManager(), "LiveApplyDialog");
    }

    /**
     * Opens the course detail for playback when logged in, otherwise the login screen; the course
     * is not opened afterwards, so the user taps again after logging in.
     */
    private void openCourse(String courseId) {
        if (Constant.isLogin()) {
            IntentUtils.startCourseDetailTracked(
                    LiveDetailsActivity.this, courseId, null);
        } else {
            gotoLogin();
        }
    }

    /**
     * Builds a bottom dialog showing the community QR image. Sending repeats the apply dialog's
     * steps of permission, download, gallery save and WeChat share, but sets no shareOnResume
     * flag.
     */
    private void showJoinWxDialog(String avatar) {
        joinWxDialog = new Dialog(this, R.style.Theme_BottomDialogStyle);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_join_wx, null);

        ImageView ivClose = root.findViewById(R.id.btn_close);
        ImageView ivPhoto = root.findViewById(R.id.iv_qr_code);
        Button btnSend = root.findViewById(R.id.btn_send_qr_code);

        joinWxDialog.setContentView(root);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (joinWxDialog != null) {
                    joinWxDialog.dismiss();
                }
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(LiveDetailsActivity.this);
                rxPermissions.request(storagePermissions)
                        .subscribe((Consumer<Boolean>) hasPermission -> {
                            if (hasPermission) {

                                Glide.with(LiveDetailsActivity.this)
                                        .asBitmap()
                                        .load(avatar)
                                        .into(new BitmapImageViewTarget(ivPhoto) {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource,
                                                                        @Nullable Transition<? super Bitmap> transition) {
                                                super.onResourceReady(resource, transition);
                                                String filePath = FileUtils.saveBitmapToGallery(LiveDetailsActivity.this, resource);
                                                // cancel() closes the dialog before the WeChat
                                                // check, so when WeChat is missing only the toast
                                                // remains.
                                                joinWxDialog.cancel();

                                                if (!CheckUtils.isWeChatAvailable(CtoApplication.getInstance())) {
                                                    showErrorToast(-1, getString(R.string.not_installed_wx));
                                                    return;
                                                }
                                                ShareTool shareTool = new ShareTool(LiveDetailsActivity.this);
                                                if (!TextUtils.isEmpty(filePath)) {
                                                    shareTool.shareImgToWx(new File(filePath), avatar, new UMShareListener() {
                                                        @Override
                                                        public void onStart(SHARE_MEDIA share_media) {
                                                            Logger.log(Logger.Level.DEBUG, "share----onStart");
                                                        }

                                                        @Override
                                                        public void onResult(SHARE_MEDIA share_media) {
                                                            Logger.log(Logger.Level.DEBUG, "share----onResult");
                                                        }

                                                        @Override
                                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                            Logger.log(Logger.Level.DEBUG, "share----onError");
                                                        }

                                                        @Override
                                                        public void onCancel(SHARE_MEDIA share_media) {
                                                            Logger.log(Logger.Level.DEBUG, "share----onCancel");
                                                        }
                                                    });
                                                }
                                            }
                                        });
                            } else {
                                showErrorToast(-1, getString(R.string.permission_refuse_tips));
                            }
                        });
            }
        });

        // Preview load limited to 200x200 px and fitted inside the view; the send button later
        // loads the same URL again as a full bitmap for saving.
        RequestOptions options = new RequestOptions().override(200, 200)
                .fitCenter();
        Glide.with(this)
                .load(avatar)
                .apply(options)
                .into(ivPhoto);

        Window window = joinWxDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//设置背景窗口的位置
        // Neither outside touches nor back close it; only the close icon or a send does.
        joinWxDialog.setCanceledOnTouchOutside(false);
        joinWxDialog.setCancelable(false);
        joinWxDialog.show();

        //设置窗口宽高
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }


    /**
     * 直播预约
     *
     * @param id
     */
    private void reserveLive(String id) {
        // Offline leaves only a toast. Online, the loading indicator from showLoading2 stays until
        // a presenter callback calls dismissDialog.
        if (isNetworkConnected()) {
            showLoading2();
            presenter.applyLive(id);
        } else {
            ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
        }
    }

    /**
     * Returns the AssetManager of this activity's current Resources object.
     */
    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    /**
     * Request code 33 reloads only when the login check now passes. Every result is also handed to
     * UMShareAPI, which the Umeng share SDK needs to complete its share callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33) {//如果是登录成功过来的，重新请求数据
            if (Constant.isLogin()) {
                initData();
            }
        }
        try {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty messages fall back to the generic retry text. When isSpecialErrorCode accepts the
     * code, logout2 runs and the data reloads without any error view or toast; otherwise the
     * network-state view replaces the pager and the message is shown.
     */
    @Override
    public void onBusinessFailed(String msg, String code) {
        try {
            dismissDialog(loadingDialog);
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.faile_try_again_later);
            }
            if (isSpecialErrorCode(code)) {
                logout2();
                initData();
                return;
            }
            showNetStateView(mLoadingView, mViewPager);
            showErrorToast(-1, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One handler for the header and banner buttons bound by ButterKnife. The join button uses
     * wxGroupImage from the latest details, and customer service opens a consult only when that
     * login check passes.
     */
    @OnClick({R.id.iv_close, R.id.btn_join_wx, R.id.btn_share, R.id.ll_customer_service, R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                shareLive();
                break;

            case R.id.btn_join_wx:
                showJoinWxDialog(wxGroupImage);
                break;
            case R.id.iv_close:
                hideAds();
                break;
            case R.id.ll_customer_service:
                if (Constant.isLogin(LiveDetailsActivity.this)) {
                    startConsult(LiveDetailsActivity.this, null, null);
                }
                break;
        }
    }


    /**
     * Order matters: views are bound before use, the handler exists before any ads arrive, and
     * parseLiveId runs before initView because setupPager hands liveId to the interaction and
     * recommendation fragments.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_details);
        ButterKnife.bind(this);
        SystemBarHelper.setStatusBarAlpha(this, 0);
        SystemBarHelper.setupToolbar(this, toolbar);
        handler4 = new MyHandler(this);
        parseLiveId();
        initView();
    }


    /**
     * Stops the banner and the countdown, then drops queued ticks and nulls the handler, so a
     * TimerTask run still in progress sees null and posts nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (viewAds != null) {
                viewAds.stop();
            }
            stopCountdown();
            handler4.removeCallbacksAndMessages(null);
            handler4 = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The intent is replaced first so that parseLiveId reads the new extra. A different id resets
     * the header, each page's scroll and the selected page, then reloads; the same id changes
     * nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        final String id = liveId;
        parseLiveId();
        if (!TextUtils.equals(id, liveId)) {
            mAppBar.setExpanded(true, true);
            if (introFragment != null) {
                introFragment.scrollToTop();
            }
            if (interactionFragment != null) {
                interactionFragment.scrollToTop();
            }
            if (recommendFragment != null) {
                recommendFragment.scrollToTop();
            }
            if (mViewPager != null) {
                mViewPager.setCurrentItem(0, false);
            }
            initData();
        }
    }

    /**
     * Runs the apply-status check once after the user returns from a share started in the apply
     * dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (shareOnResume) {
                //分享成功后要在onResume调用请求
                presenter.checkApplyStatus(liveId);
                shareOnResume = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the header countdown when it reaches its target; the reload lets the header switch
     * to whatever state the server now reports.
     */
    @Override
    public void onTimerFinished() {
        initData();
    }

    /**
     * The apply succeeded with course and image data: the loading dialog closes and the
     * share-to-apply dialog opens.
     */
    @Override
    public void showApplyResult(String courseId, String imgUrl) {
        dismissDialog(loadingDialog);
        showApplyDialog(courseId, imgUrl);
    }

    /**
     * Ad errors only show a toast; the pager and the loading dialog are left as they are.
     */
    @Override
    public void showAdsError(String msg, String code) {
        showErrorToast(-1, TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg);
    }

    @Override
    public void showError(String msg, String code) {
        dismissDialog(loadingDialog);
        showErrorToast(-1, TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg);
    }

    /**
     * 1 未开始
     * 2 进行中
     * 3 已结束
     */
    public int getButtonState() {
        // Null details and a missing or unknown button_type both return -1, so callers outside
        // this class get -1 before the first successful load.
        if (liveDetails == null) {
            return -1;
        }
        String buttonType = liveDetails.getButton_type();
        int state = -1;
        if (TextUtils.equals(buttonType, "begin")) {
            state = 1;
        } else if (TextUtils.equals(buttonType, "ing")) {
            state = 2;
        } else if (TextUtils.equals(buttonType, "end")) {
            state = 3;
        }
        return state;
    }

    /**
     * Needs liveDetails loaded because it reads its id; the buttons from bindDetails that call it
     * are installed only after onBusinessSuccess stores the reply. Logged-out users are sent to
     * login instead.
     */
    public void reserveCurrentLive() {
        if (Constant.isLogin()) {
            reserveLive(liveDetails.getId());
        } else {
            gotoLogin();
        }
    }

    /**
     * The apply was accepted with no dialog to show: the loading dialog closes and the details
     * reload so the button reflects the new state.
     */
    @Override
    public void showApplyMessage(String id) {
        try {
            dismissDialog(loadingDialog);
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApplyFailed(String id, String courseId) {
        // Reloads the details here as well, before leaving for the course screen.
        try {
            dismissDialog(loadingDialog);
            initData();
            // The reply's link_url, passed on as courseId, opens that course's detail.
            IntentUtils.startCourseDetailTracked(LiveDetailsActivity.this, courseId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApplyStatusFailed(String status, String buttonType) {
        // Only status "1" acts. It reloads the details, and shows a toast only while the live is
        // "begin" or "ing".
        if (TextUtils.equals("1", status)) {
            if (TextUtils.equals("begin", buttonType) || TextUtils.equals("ing", buttonType)) {
                ViewUtils.showReserveSuccessToast(this, buttonType);
            }
            initData();
        }
    }

    @Override
    public void onApplyStatusSuccess(String msg, String code) {

    }

    @Override
    public void showLiveInfo(LiveInfo direct) {
        dismissDialog(loadingDialog);
    }

    @Override
    public void showReserveError(String msg, String code) {
        dismissDialog(loadingDialog);
        showErrorToast(-1, TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg);
    }

    /**
     * After a reserve the row at position gets follow state "0", and after a cancel it gets "1";
     * only that adapter row changes and the page is not reloaded.
     */
    @Override
    public void onReserveSuccess(String id, int position) {
        dismissDialog(loadingDialog);
        lectureAdapter.updateFollowState(position, "0");
    }

    @Override
    public void onCancelReserveSuccess(String id, int position) {
        dismissDialog(loadingDialog);
        lectureAdapter.updateFollowState(position, "1");
    }

    private void bindLiveInfo(LiveInfo direct) {
    }

    /**
     * Lecturer row callbacks: unfollow maps to cancelReserve and follow to submitReserve, both
     * keyed by lecturer id and row position.
     */
    @Override
    public void onUnfollowClick(String lecturerId, int position) {
        cancelReserve(lecturerId, position);
    }

    @Override
    public void onFollowClick(String lecturerId, int position) {
        submitReserve(lecturerId, position);
    }

    /**
     * Shows the content, stores the reply, and then binds the header, lecturers, community row and
     * intro extras in that order.
     */
    @Override
    public void onBusinessSuccess(LiveDetails data) {
        try {
            showContentView(mLoadingView, mViewPager);
            this.liveDetails = data;
            bindLiveHeader(data);
            lectureAdapter.setData(data.getLecturer_info());
            this.wxGroupImage = data.getImage_community();

            if (!TextUtils.isEmpty(wxGroupImage)) {
                rlWxGroup.setVisibility(View.VISIBLE);
            } else {
                rlWxGroup.setVisibility(View.GONE);
            }
            introFragment.setMoreInfo(data.getMore_info());

        } catch (Exception e) {
            // Any exception during binding, such as a non-numeric countdown_time parsed in
            // bindDetails, skips the remaining steps; finally still closes the loading dialog.
            e.printStackTrace();
        } finally {
            dismissDialog(loadingDialog);
        }
    }

    /**
     * Binds status and buttons first, then the title and the date, which gets a fixed label
     * prefix.
     */
    private void bindLiveHeader(LiveDetails data) {
        bindDetails(data);

        tvLiveName.setText(data.getTitle());
        tvLiveDate.setText("直播时间：" + data.getTimes());
    }

    /**
     * A non-empty list shows the registration banner, starts its rolling and starts the 15-second
     * countdown that hides it; a null or empty list hides the row.
     */
    @Override
    public void showAds(List<RollUpAd> data) {
        try {
            if (data != null && data.size() > 0) {
                llRegistered.setVisibility(View.VISIBLE);
                AdsAdapter adapter = new AdsAdapter(data);
                viewAds.setAdapter(adapter);
                viewAds.start();
                startCountdown();
            } else {
                llRegistered.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives the countdown view its target value and registers this activity as its finish
     * listener, which leads to onTimerFinished.
     */
    private void setCountdownTarget(long startTime) {
        try {
            tvCountdown.setTargetMillis(startTime);
            tvCountdown.setOnTimerFinishListener(this);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the three detail pages in insertion order. The list is created lazily, so getCount is
     * 0 before any addFragment, and each page title comes from its fragment's getTitle for the tab
     * layout.
     */
    private static class LiveDetailsAdapter extends FragmentPagerAdapter {
        private ArrayList<BaseFragment> fragments;

        public LiveDetailsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        void addFragment(BaseFragment fragment) {
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            fragments.add(fragment);
        }
    }

    /**
     * A Handler built with no looper argument binds to the creating thread's looper, here the main
     * thread in onCreate, so ticks posted from the Timer thread touch views there. The weak
     * reference keeps queued messages from holding the activity.
     */
    private static final class MyHandler extends Handler {

        private final WeakReference<LiveDetailsActivity> activityRef;

        public MyHandler(LiveDetailsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case WHAT_COUNTDOWN:
                        // The banner hides on a tick whose arg1 is zero or below.
                        int arg1 = msg.arg1;
                        if (arg1 <= 0) {
                            LiveDetailsActivity liveDetailsActivity = activityRef.get();
                            liveDetailsActivity.hideAds();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by the close icon and by the countdown reaching zero: it stops the rolling, hides the
     * row and ends the timer.
     */
    private void hideAds() {
        try {
            viewAds.stop();
            llRegistered.setVisibility(View.GONE);
            stopCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner adapter that inflates one row layout per item and fills it with the ad's nickname.
     */
    private class AdsAdapter extends BaseBannerAdapter<RollUpAd> {

        private List<RollUpAd> ads;

        public AdsAdapter(List<RollUpAd> datas) {
            super(datas);
        }

        @Override
        public View createItemView(VerticalBannerView parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_roll_up_ad, null);
        }

        @Override
        public void bindItemView(View convertView, RollUpAd data) {
            TextView textView = (TextView) convertView.findViewById(R.id.tv_nickname);
            textView.setText(data.getNickname());
        }

    }

    /**
     * Does nothing until details have loaded; after that it shares the title, description, square
     * image and URL.
     */
    private void shareLive() {
        if (liveDetails != null) {
            new ShareTool(LiveDetailsActivity.this).setShareContent(liveDetails.getTitle(), liveDetails.getDesc(), liveDetails.getImage_square(), liveDetails.getUrl());
        }
    }

    private void parseLiveId() {
        liveId = getIntent().getStringExtra(EXTRA_LIVE_ID);
    }

    /**
     * Two independent requests: details answer through onBusinessSuccess or onBusinessFailed, and
     * ads through showAds or showAdsError.
     */
    private void loadDetails() {
        presenter.loadDetails(liveId);
        presenter.loadAds(liveId);
    }

    /**
     * Schedules a tick every 1000 ms, starting at once. Each run decrements the shared counter and
     * posts it: the first run posts 14 and the fifteenth, at 14000 ms, posts 0, which makes
     * MyHandler call hideAds. The range check stops further decrements once the counter is below
     * 0.
     */
    private void startCountdown() throws Exception {
        /**
         * 倒计时结束后停止广告轮播
         */
        final int[] temp1 = {NUM_OF_SECONDS};
        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    if (temp1[0] < 0 || temp1[0] > 15) {
                        return;
                    }
                    temp1[0]--;

                    if (handler4 != null) {
                        handler4.sendMessage(handler4.obtainMessage(WHAT_COUNTDOWN, temp1[0], 0));
                    }
                }
            };
        }

        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }

        countdownTimer.schedule(countdownTask, 0, 1000);

    }

    /**
     * 结束倒计时
     */
    private void stopCountdown() throws Exception {
        // Cancels both the timer and the task and drops them, so the next startCountdown builds
        // new ones.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTimer = null;
        countdownTask = null;
    }

    /**
     * 跳转登录
     */
    private void gotoLogin() {
        // Used whenever a reserve, follow or playback action needs a logged-in user.
        IntentUtils.openLoginOrOneKey(LiveDetailsActivity.this, 1);
    }

    /**
     * Following a lecturer requires login and network; the loading indicator shown here is closed
     * by a later presenter callback.
     */
    private void submitReserve(String lecturerId, int position) {
        if (Constant.isLogin()) {
            //登录了
            if (CheckUtils.isNetworkAvailable(this)) {
                showLoading2();
                presenter.reserveLive(lecturerId, position);
            } else {
                showErrorToast(-1, "请检查网络");
            }
        } else {
            gotoLogin();
        }
    }

    /**
     * The unfollow counterpart of submitReserve, with the same login and network checks.
     */
    private void cancelReserve(String id, int position) {
        if (Constant.isLogin()) {
            //登录了
            if (CheckUtils.isNetworkAvailable(this)) {
                showLoading2();
                presenter.cancelReserve(id, position);
            } else {
                showErrorToast(-1, "请检查网络");
            }
        } else {
            gotoLogin();
        }
    }

    /**
     * Builds the three pages and their adapter; the interaction and recommendation pages receive
     * liveId at creation. An offscreen limit of 3 keeps every page alive, so introFragment can
     * receive more_info while another page is showing.
     */
    private void setupPager(ViewPager pager) {
        //创建适配器
        detailsAdapter = new LiveDetailsAdapter(getSupportFragmentManager());
        //创建Fragment
        introFragment = new LiveIntroFragment();
        interactionFragment = LiveInteractionFragment.newInstance(liveId);
        recommendFragment = RecommendCourseFragment.newInstance(liveId);
        //添加
        detailsAdapter.addFragment(introFragment);
        detailsAdapter.addFragment(interactionFragment);
        detailsAdapter.addFragment(recommendFragment);

        mViewPager.setAdapter(detailsAdapter);
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Rebuilds the header from one reply: cover and animated status icon first, then the action
     * button, status row and countdown chosen by button_type and is_apply, and finally the
     * reserved count. The cover tap is disabled first and re-enabled only while the live is on.
     */
    private void bindDetails(final LiveDetails data) {
        Glide.with(this).asGif()
                .load(R.drawable.ic_live_status_white)
                .into(ivStatusBegin);
        Glide.with(this)
                .load(data.getImage_rectangle())
                .into(ivCoverImg);

        String buttonType = data.getButton_type();
        String isApply = data.getIs_apply();
        final String courseId = data.getCourse_id();
        rlCoverBg.setEnabled(false);
        // For "begin", an applied user (is_apply "1") gets the disabled-looking button with no
        // click; otherwise the button reserves. In both cases the countdown to the start is shown.
        if (TextUtils.equals(buttonType, "begin")) {
            if (TextUtils.equals(isApply, "1")) {
                btnReserve.setText("已预约");
                btnReserve.setTextColor(getResources().getColor(R.color.btn_auth_code_text_color));
                btnReserve.setBackgroundResource(R.drawable.btn_corner_red_authcode_selector);
                btnReserve.setOnClickListener(null);
            } else {
                btnReserve.setText("预约直播");
                btnReserve.setTextColor(getResources().getColor(R.color.white));
                btnReserve.setBackgroundResource(R.drawable.btn_corner_red_selector);
                btnReserve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reserveCurrentLive();
                        // Tracking runs after reserveCurrentLive and only for logged-in users, so
                        // a tap that only opens login is not recorded; the lecturer name is the
                        // first lecturer's, or empty when there is none.
                        if (Constant.isLogin()) {
                            String lecturerName = "";
                            if (data.getLecturer_info() != null && data.getLecturer_info().size() > 0) {
                                lecturerName = data.getLecturer_info().get(0).getName();
                            }
                            BuriedUtils.trackApplyLive("预约直播", "详情页", data.getId(), data.getTitle(), lecturerName);
                        }
                    }
                });
            }

            rlLiveStatus.setVisibility(View.VISIBLE);
            ivStatusBegin.setVisibility(View.VISIBLE);
            ivStatusPlayback.setVisibility(View.GONE);
            tvLiveStatus.setVisibility(View.VISIBLE);
            tvLiveStatus.setText("距离开播");
            tvCountdown.setVisibility(View.VISIBLE);

            // The parsed value becomes the countdown target; a null or non-numeric string throws
            // here and is caught in onBusinessSuccess.
            setCountdownTarget(Long.parseLong(data.getCountdown_time()));

        } else if (TextUtils.equals(buttonType, "ing")) {
            // For "ing", the button and the cover both call reserveCurrentLive, which sends
            // applyLive for the current id.
            btnReserve.setText("进入直播");
            btnReserve.setTextColor(getResources().getColor(R.color.white));
            btnReserve.setBackgroundResource(R.drawable.btn_corner_red_selector);
            btnReserve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reserveCurrentLive();
                    if (Constant.isLogin()) {
                        String lecturerName = "";
                        if (data.getLecturer_info() != null && data.getLecturer_info().size() > 0) {
                            lecturerName = data.getLecturer_info().get(0).getName();
                        }
                        BuriedUtils.trackApplyLive("进入直播", "详情页", data.getId(), data.getTitle(), lecturerName);
                    }
                }
            });
            rlLiveStatus.setVisibility(View.VISIBLE);
            ivStatusBegin.setVisibility(View.VISIBLE);
            ivStatusPlayback.setVisibility(View.GONE);
            tvLiveStatus.setVisibility(View.VISIBLE);
            tvLiveStatus.setText("直播中");
            tvCountdown.setVisibility(View.GONE);

            //点击封面跳转直播页
            rlCoverBg.setEnabled(true);
            rlCoverBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reserveCurrentLive();
                }
            });

        } else if (TextUtils.equals(buttonType, "end")) {
            //查看回放
            if (!TextUtils.isEmpty(courseId)) {
                // For "end" with a course id, the button, the playback icon and the status text
                // all open that course; only the first two record playback tracking.
                btnReserve.setText("查看回放");
                btnReserve.setTextColor(getResources().getColor(R.color.white));
                btnReserve.setBackgroundResource(R.drawable.btn_corner_red_selector);
                btnReserve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCourse(courseId);
                        String lecturerName = "";
                        if (data.getLecturer_info() != null && data.getLecturer_info().size() > 0) {
                            lecturerName = data.getLecturer_info().get(0).getName();
                        }
                        BuriedUtils.trackPlayBack("详情页", courseId, data.getTitle(), lecturerName);
                    }
                });

                rlLiveStatus.setVisibility(View.VISIBLE);
                ivStatusBegin.setVisibility(View.GONE);
                ivStatusPlayback.setVisibility(View.VISIBLE);
                tvLiveStatus.setVisibility(View.VISIBLE);
                tvLiveStatus.setText("查看回放");
                tvCountdown.setVisibility(View.GONE);

                ivStatusPlayback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCourse(courseId);
                        String lecturerName = "";
                        if (data.getLecturer_info() != null && data.getLecturer_info().size() > 0) {
                            lecturerName = data.getLecturer_info().get(0).getName();
                        }
                        BuriedUtils.trackPlayBack("详情页", courseId, data.getTitle(), lecturerName);
                    }
                });

                //查看回放
                tvLiveStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCourse(courseId);
                    }
                });
            } else {
                //已结束
                btnReserve.setText("已结束");
                // For "end" without a course id, the button is styled as disabled, its click is
                // removed and the status row is hidden.
                btnReserve.setTextColor(getResources().getColor(R.color.secondary_text));
                btnReserve.setBackgroundResource(R.drawable.btn_corner_unable);

                rlLiveStatus.setVisibility(View.GONE);
                tvLiveStatus.setVisibility(View.VISIBLE);
                tvLiveStatus.setText("已结束");
                tvCountdown.setVisibility(View.GONE);
                btnReserve.setOnClickListener(null);
            }
        }

        // Filled for every state, including unknown button types, where the branches above leave
        // the previous button as it was.
        tvReservedNum.setText(String.format(getResources().getString(R.string.details_reserved_num), data.getApply_num()));
    }
}
