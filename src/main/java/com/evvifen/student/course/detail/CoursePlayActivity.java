package com.evvifen.student.course.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterFragment;
import com.evvifen.student.course.course_list.SuggestCourseFragment;
import com.evvifen.student.course.detail.revision.CourseFileBean;
import com.evvifen.student.course.detail.revision.RevisionCourseIntroFragment;
import com.evvifen.student.course.review.ReviewFragment;
import com.evvifen.student.download.download_choice.DownloadChoiceActivity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.player.PlayerContract;
import com.evvifen.student.player.PlayerFragment;
import com.evvifen.student.player.PlayerPresenter;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.utils.SensorsFocusHelper;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.Tools;
import com.evvifen.student.utils.UIUtils;
import com.evvifen.student.utils.event.CartDeleteCourseEvent;
import com.evvifen.student.utils.event.RefreshDetailEvent;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.HeaderMovableCoordinatorLayout;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.DialogCommonStyle;
import com.evvifen.student.views.dialog.JoinSuccessDialog;
import com.evvifen.student.views.dialog.QuotaDialog;
import com.evvifen.student.views.dialog.SeckillShareDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.api.model.ConsultingContent;
import com.sobot.chat.camera.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePlayActivity extends BaseCompatActivity implements PlayerFragment.IVideoUIControl,
        ChapterFragment.OnPlayChapterChangeListener, PlayerContract.ActivityView, PlayerFragment.PlayerInternalChapterChangeListener,
        View.OnClickListener, Constant.LoginDialogCallBack, PopupWindow.OnDismissListener, CourseDetailContract.View<CourseDesc>, ScreenAutoTracker, CountdownView.OnTimerFinished, RevisionCourseIntroFragment.OnBtnOpenMembershipClickListener, CountdownView.OnTimerTick, DialogCommonStyle.OnButtonClickListener {

    /**
     * Intent extra keys. readIntentExtras reads the course id, orig type, start-from-record flag
     * and search flag, and onCreate reads EXTRA_SHOW_CATALOG to open the chapter tab.
     * EXTRA_COURSE_ID is also written into the result intent when a visit that came from the cart
     * goes back to it.
     */
    public static final String EXTRA_COURSE_ID = "course_id";
    public static final String EXTRA_SHOW_CATALOG = "show_catalog";
    public static final String EXTRA_ORIG_TYPE = "orig_type";
    /**
     * Key for a Parcelable Chapter. readIntentExtras reads it only when EXTRA_START_FROM_RECORD is
     * true, and onPlayChapterChanged then plays that chapter instead of the one the chapter list
     * picks.
     */
    public static final String EXTRA_RECORD_CHAPTER = "record_chapter_object_key";
    public static final String EXTRA_START_FROM_RECORD = "start_from_record";
    public static final String EXTRA_FROM_SEARCH = "from_search";
    String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private HeaderMovableCoordinatorLayout coordinatorLayout;
    private View toolbar;
    private ImageView backButton;
    /**
     * Replaced with a fresh instance by initPlayerFragment, both in onCreate and in onNewIntent
     * when the course id changes. Any older reference stops matching the fragment in the
     * container.
     */
    private PlayerFragment playerFragment;
    private ImageView favouriteIcon;
    private View detailParent;
    private ImageView shareIcon;

    private View bottomBarContainer;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private LoadingView loadingView;

    private View tabsAppBar;
    private TabLayout courseTabs;
    private ViewPager viewPager;
    /**
     * Holds the four pages in the fixed order set by setupPager. DetailCourseAdapter reads index 1
     * as the chapter page and index 2 as the review page, and the tab indexes checked across this
     * class assume the same order.
     */
    private DetailCourseAdapter pagerAdapter;
    private ChapterFragment chapterFragment;
    private SuggestCourseFragment suggestFragment;
    private ReviewFragment reviewFragment;
    private RecommentFragment recommendFragment;
    private RevisionCourseIntroFragment introFragment;
    /**
     * Null until bindCourseDesc stores the first detail response; resetState and onNewIntent set
     * it back to null. Several helpers read it without a null check, so they must only run after a
     * response has arrived.
     */
    private CourseDesc courseDesc;
    private boolean favourite;
    /**
     * Passed to setResult when the screen is left. onActivityResult copies the result of request
     * codes 4 and 259 into it, and updateResultOnExit replaces it with 272 when the logged-in user
     * differs from the one seen at creation.
     */
    private int resultCode = RESULT_OK;
    /**
     * Created during field initialisation with this activity as its view, so it already exists
     * when onCreate runs.
     */
    private final CourseDetailContract.Presenter presenter = new CourseDetailPresenter(this);

    /**
     * True while the player is landscape. onConfigurationChanged and
     * onOrientationChangeByController set it; updateBottomBar, onBackPressed, onBackButtonShow and
     * the player-height updates read it.
     */
    private boolean landscape = false;
    /**
     * free, purchased, seckillActive, vip, vipUser, freeForMember and reviewEnabled are all
     * recomputed from each detail response in onBusinessSuccess. seckillActive means isPay equals
     * 2, and that value also counts as purchased.
     */
    private boolean free;
    private boolean purchased;//已购买
    private boolean seckillActive = false;
    private boolean vip;
    private boolean vipUser;
    private boolean freeForMember;
    private boolean reviewEnabled;

    /**
     * Orig type taken from the intent. "1" disables the download action and makes sharing use the
     * lecturer description. Only "3" lets bindBottomButtons build the server-driven bottom
     * buttons.
     */
    private String origType;
    private String courseId;
    /**
     * The chapter this screen treats as selected. Chapter callbacks set it and resetState clears
     * it; while it is null, initPlayerIfReady falls back to playTrialIfAllowed.
     */
    private Chapter currentChapter;
    /**
     * Becomes true once the player is set up, either by the first dynamicInit in handleIntent or
     * by onVodPlayerShown. While it is false, refreshPlayerState retries initPlayerIfReady and
     * onResume triggers that retry.
     */
    private boolean playerInited = false;
    private boolean autoChapter;
    /**
     * Set by pausePlayback and cleared by refreshPlayerState. While true, applyCurrentChapter,
     * initPlayerIfReady, playCourse and handleIntent neither start nor switch video.
     */
    private boolean paused = false;
    private boolean priceShown = false;
    /**
     * Records whether the player was playing at the last pausePlayback call; refreshPlayerState
     * resumes playback only when it is true.
     */
    private boolean wasPlaying = false;
    /**
     * Limits the unpublished-video toast to once per course; resetState clears it.
     */
    private boolean notPublishToastShown = false;

    /**
     * Read by the first onPlayChapterChanged call, which then plays recordChapter. The flag is
     * cleared whether or not that chapter could be played.
     */
    private boolean startFromRecord = false;
    private boolean fromSearch = false;
    private boolean fromCart = false;


    /**
     * Titles for the custom tab views. They are applied in this order to the tabs created from the
     * pager, so they must stay aligned with the fragment order in setupPager.
     */
    private final String[] tabTitles = new String[]{"介绍", "目录", "评价", "推荐"};

    private FrameLayout playerFragment_new;
    /**
     * Portrait player height in pixels. onCreate sets it to 9/16 of the screen width, and
     * onVideoSizeGetter replaces it with the height the player reports.
     */
    private int playerHeight;
    /**
     * Lets onPause pause playback once before the player is initialised, and makes onResume skip
     * its work on that first pass.
     */
    private boolean firstLaunch = true;
    /**
     * System UI visibility captured in onCreate before any change; applySystemUi restores it when
     * fullscreen ends.
     */
    private int systemUiFlags;
    private RelativeLayout animationContainer;
    private LottieAnimationView logoAnimation;
    private LinearLayout buttonsLayout;
    private Button buyButton;
    private View reviewEditButton;
    private TextView bottomTag;
    private TextView bottomTag1;
    private LinearLayout bottomOneLayout;
    private LinearLayout bottomTwoLayout;
    private ImageButton bottomOneIcon;
    private ImageButton bottomTwoIcon;
    private TextView bottomOneText, bottomTwoText;
    private Button addCartButton;
    private Button notSaleButton;
    private RelativeLayout chargingLayout;
    private TextView chargingTitle;
    private TextView chargingDetails;
    private String userId;
    private boolean oneBuy = false;

    private LinearLayout studyDialogLayout;
    private LinearLayout toastContainer;
    private TextView studyDialogTitle;
    private TextView studyDialogDesc;
    private ImageView jumpIcon;
    private AliplayerFragment aliPlayerFragment;
    private LinearLayout toolbarToPlayLayout;
    private LinearLayout oneKillButtons;
    private LinearLayout studyButtons;
    private TextView studyTip;
    private TextView studyButton;
    /**
     * Record whether bindLeftButtons found a tip for each slot, so updateBottomBar can show the
     * tags again after landscape has hidden them.
     */
    private boolean bottomOneHasTip = false;
    private boolean bottomTwoHasTip = false;
    private TextView dateLimitText;
    private CountdownView countdownView;
    private TextView seckillPriceView;
    private RelativeLayout oneKillAdLayout;
    /**
     * hasSeckill comes from the detail response. adClosed is set by the close icon and reset by
     * the next response that carries a seckill entry; setAdVisible shows the ad only when
     * hasSeckill is true and adClosed is false.
     */
    private boolean hasSeckill;
    private ImageView adCloseIcon;
    private boolean adClosed;
    /**
     * Posts the three-second auto-hide of the study toast. onDestroy removes its pending callbacks
     * and sets it to null.
     */
    private Handler handler3Holder = new Handler();
    /**
     * Parsed seckill state. When parsing fails it stays -2, which matches no case in
     * updateSeckillState, so neither the label nor the countdown changes.
     */
    private int seckillStateCode = -2;
    /**
     * Set by bindRightButtons: show type 10 sets 1 and show type 9 sets 2. onSeckillBuyClick uses
     * it to choose the presenter request.
     */
    private int seckillType;
    /**
     * Follows onVideoPlaying and onVideoPause, so a return to portrait knows whether to keep the
     * header pinned or let it collapse.
     */
    private boolean playing = false;
    private ImageView seckillBgImage;
    private View oneBuyLayout;
    private TextView seckillPriceText;
    private TextView seckillStateText;
    private CountdownView seckillCountdown;
    private TextView startDateText;
    /**
     * When true, handleIntent hides the cover and big play button and passes the flag into the
     * player arguments. readIntentExtras seeds it from the start-from-record flag, and playCourse
     * sets it when called with playInit.
     */
    private boolean recordPlayPending;
    private Chapter recordChapter;
    private TextView toolbarToPlayText;
    private ImageButton toolbarToPlayIcon;
    private SeckillShareDialog seckillShareDialog;
    private QuotaDialog quotaDialog;
    private boolean inCart;
    /**
     * Set by the first autoplay. From then on, video size callbacks and share-popup dismissal
     * switch back to sensor orientation.
     */
    private boolean videoPlayedOnce = false;
    /**
     * Boxed so that null means no earlier response for a VIP course. onBusinessSuccess compares
     * new values against these to detect the user becoming paid or a member.
     */
    private Boolean previousPaid;
    private Boolean previousVipUser;
    /**
     * Set by onCouponPrice when a positive coupon is reported and appended to the add-to-cart
     * success message. Nothing in this class clears it.
     */
    private String couponMessage = "";
    /**
     * True while the app bar is at least 90% collapsed, which is also when the toolbar play
     * shortcut is visible.
     */
    private boolean toolbarVisible;

    /**
     * Loads or reloads the detail. With a network it shows the logo animation and asks the
     * presenter for the detail; onBusinessSuccess is the callback that binds a CourseDesc. Without
     * a network it hides the animation and shows the net-state view over the pager. It is called
     * from the first layout pass, the retry view, timer completion and both EventBus events.
     */
    private void initData() {
        try {
            if (CheckUtils.isNetworkAvailable(this)) {
                setLoadingVisible2(true);
                loadCourseDetail();
            } else {
                setLoadingVisible2(false);
                showNetStateView(loadingView, new View[]{viewPager});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录后报名课程
     */
    private void loadCourseIfLoggedIn() {
        // Signs the user up for the course with the presenter; onSignCourseSuccess re-enables
        // playback and reloads the detail, while onSignCourseFailed shows the message. When not
        // logged in, only playback is paused.
        try {
            if (Constant.isLogin(this)) {
                if (CheckUtils.isNetworkAvailable(this)) {
                    showLoading2();
                    presenter.addSignCourse(courseId);
                } else {
                    showErrorToast(-1, "请检查网络");
                }
            } else {
                pausePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 已购买
     */
    private void showPurchased() {
        buyButton.setClickable(true);
        buyButton.setText(R.string.purchased_text);
    }

    /**
     * 已购买
     */
    private void showPurchasedWithTab() {
        // Unlike showPurchased, this also rebinds the click so that the button switches the pager
        // to the chapter tab.
        buyButton.setClickable(true);
        buyButton.setText(R.string.purchased_text);
        bindBuyToChapterTab();
    }

    private void setTabBadges(@Nullable String chapterBadge, @Nullable String commentBadge) {
        try {
            // Tab 1 holds the chapter badge and tab 2 the review badge, each a tv_num view inside
            // the custom tab view set in onCreate. An empty or null label hides that badge.
            TabLayout.Tab chapterTab = courseTabs.getTabAt(1);
            if (chapterTab != null) {
                TextView numView = (TextView) chapterTab.getCustomView().findViewById(R.id.tv_num);
                if (!TextUtils.isEmpty(chapterBadge)) {
                    numView.setVisibility(View.VISIBLE);
                    numView.setText(chapterBadge);
                } else {
                    numView.setVisibility(View.GONE);
                }
            }

            TabLayout.Tab commentTab = courseTabs.getTabAt(2);
            if (commentTab != null) {
                TextView numView = (TextView) commentTab.getCustomView().findViewById(R.id.tv_num);
                // The review badge is restyled to grey on white on every call; the chapter badge
                // keeps its layout styling.
                numView.setTextColor(Color.parseColor("#999999"));
                numView.setBackgroundColor(getResources().getColor(R.color.white));
                if (!TextUtils.isEmpty(commentBadge)) {
                    numView.setVisibility(View.VISIBLE);
                    numView.setText(commentBadge);
                } else {
                    numView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void updateBottomBar() {
        // In landscape everything except the player is hidden, including the review edit button,
        // the ad, the charge info and both bottom tags.
        if (landscape) {
            detailParent.setVisibility(View.GONE);
            bottomBarContainer.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            setReviewEditVisible(false);
            setAdVisible(false);
            // A null charge makes showChargeInfo hide the charging layout.
            showChargeInfo(null);
            if (bottomTag != null) {
                bottomTag.setVisibility(View.GONE);
            }
            if (bottomTag1 != null) {
                bottomTag1.setVisibility(View.GONE);
            }
        } else {
            detailParent.setVisibility(View.VISIBLE);
            bottomBarContainer.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            // In portrait the review edit button returns only on the review page (index 2) and the
            // ad only on the intro page (index 0). Bottom tags come back only if the last
            // bindLeftButtons call found tips.
            boolean isReviewTab = viewPager.getCurrentItem() == 2;
            boolean isIntroTab = viewPager.getCurrentItem() == 0;
            setReviewEditVisible(isReviewTab);
            setAdVisible(isIntroTab);
            // Before any detail has arrived courseDesc is null, so the charge layout stays hidden.
            showChargeInfo(courseDesc != null ? courseDesc.getMarchTip() : null);
            if (bottomOneHasTip && bottomTag != null) {
                bottomTag.setVisibility(View.VISIBLE);
            }
            if (bottomTwoHasTip && bottomTag1 != null) {
                bottomTag1.setVisibility(View.VISIBLE);
            }
        }
    }


    private void onDownloadClick() {
        // Does nothing when the orig type is "1". Otherwise it records the click, opens the
        // download chooser and pauses playback.
        if (!"1".equals(origType)) {
            BuriedUtils.trackElementClick("\u8bfe\u7a0b\u8be6\u60c5\u9875", "\u89c6\u9891\u8bfe\u7a0b\u8be6\u60c5\u9875",
                    "\u5e95\u90e8", 8, "\u6309\u94ae", "\u5e95\u90e8\u6309\u94ae", 3, "\u4e0b\u8f7d", -1);
            openDownloadChoice();
            pausePlayback();
        }
    }


    /**
     * 平板上调整底部元素的间距和尺寸
     */
    private void adjustBottomMargins() {
        try {
            // Applies only on tablets: it widens the left margins of both left-hand button slots
            // and moves the two tags to 80 dp and 144 dp from the left.
            if (Tools.isTablet((Context) this)) {
                LinearLayout.LayoutParams bLeftParams = (LinearLayout.LayoutParams) bottomOneLayout.getLayoutParams();
                bLeftParams.leftMargin = DisplayUtil.dpToPx(this, 20.0F);
                bottomOneLayout.setLayoutParams(bLeftParams);
                LinearLayout.LayoutParams b1LeftParams = (LinearLayout.LayoutParams) bottomTwoLayout.getLayoutParams();
                b1LeftParams.leftMargin = DisplayUtil.dpToPx(this, 20.0F);
                bottomTwoLayout.setLayoutParams(b1LeftParams);
                RelativeLayout.LayoutParams bTagParams = (RelativeLayout.LayoutParams) bottomTag.getLayoutParams();
                bTagParams.leftMargin = DisplayUtil.dpToPx(this, 80.0F);
                bottomTag.setLayoutParams(bTagParams);
                RelativeLayout.LayoutParams bTagParams1 = (RelativeLayout.LayoutParams) bottomTag1.getLayoutParams();
                bTagParams1.leftMargin = DisplayUtil.dpToPx(this, 144.0F);
                bottomTag1.setLayoutParams(bTagParams1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in a separate try so that a failure while adjusting the bottom margins does not
        // skip the toolbar shortcut sizing.
        try {
            if (Tools.isTablet((Context) this)) {
                toolbarToPlayText.setTextSize(10);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbarToPlayIcon.getLayoutParams();
                layoutParams.width = DisplayUtil.dpToPx(this, 20.0F);
                layoutParams.height = DisplayUtil.dpToPx(this, 20.0F);
                toolbarToPlayIcon.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 显示秒杀分享弹窗
     */
    private void showSeckillShareDialog(String secKillPrice, String courseTitle) {
        // Kept in a field so the share callback can dismiss the same dialog instance it was
        // created from.
        seckillShareDialog = SeckillShareDialog.newInstance(secKillPrice, courseTitle);
        seckillShareDialog.setOnBtnClickListener(new SeckillShareDialog.OnBtnClickListener() {
            @Override
            public void onShare(View view, SHARE_MEDIA type) {
                // The dialog is dismissed first, then the view passed to the callback is captured
                // as a bitmap, so what gets shared is that view's current drawing.
                seckillShareDialog.dismiss();
                Bitmap captureBitmap = UIUtils.captureView(view);
                shareImage(type, captureBitmap);
            }
        });
        seckillShareDialog.show(getSupportFragmentManager(), "SeckillShareDialog");
    }

    private void shareImage(SHARE_MEDIA type, Bitmap bitmap) {
        ShareTool shareTool = new ShareTool(this);
        // A null capture skips the whole share, including the coupon check.
        if (bitmap != null) {
            // Logged-in users also trigger fetchCouponIfNeeded, which asks the presenter for
            // today's purchasable count when the network is connected.
            if (Constant.isLogin()) {
                fetchCouponIfNeeded();
            }
            // All four share callbacks are empty, so share results do not change this screen.
            shareTool.shareImgToWxOrWxCircle(bitmap, type, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {

                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {

                }
            });
        }
    }

    private void fetchCouponIfNeeded() {
        if (isNetworkConnected()) {
            presenter.loadTodayCanBuyNum();
        }
    }

    private boolean isPlayerNotTouchLocked() {
        // With no player fragment the player counts as not locked.
        return playerFragment != null ? !playerFragment.isPlayerTouchLocked() : true;
    }

    /**
     * 已购买
     */
    private void showBuyButtonState() {
        // An isPay of 2 (seckillActive) shows the buy-now state; any other purchased state shows
        // the purchased label with the chapter-tab click.
        if (seckillActive) {
            showBuyNowState();
        } else {
            showPurchasedWithTab();
        }
    }

    /**
     * 立即购买
     */
    private void showBuyNowButton() {
        showBuyNowState();
    }

    private void resetState() {
        // Re-reads the extras from getIntent, so in onNewIntent it must run after setIntent; it
        // also clears every per-course playback flag.
        readIntentExtras();
        courseDesc = null;
        currentChapter = null;
        playerInited = false;
        firstLaunch = true;
        paused = false;
        wasPlaying = false;
        notPublishToastShown = false;
        priceShown = false;
    }

    /**
     * 秒杀按钮点击
     */
    private void onSeckillBuyClick() {
        if (Constant.isLogin(this)) {
            // For logged-in users, seckill type 1 requests order info (handled in showOrderInfo or
            // onOrderLoadFailed) and type 2 checks the purchase quota (onCanBuySuccess or
            // onCanBuyFailed). Any other type does nothing. A logged-out user only gets playback
            // paused.
            if (seckillType == 1) {
                presenter.loadOrderInfo(courseId);
            } else if (seckillType == 2) {
                presenter.checkCanBuy();
            }
        } else {
            pausePlayback();
        }
    }

    private void trackConsultClick() {
        try {
            JSONObject properties = new JSONObject();
            // The page title sent with the event is the activity's simple class name.
            properties.put("page_title", CoursePlayActivity.class.getSimpleName());
            BuriedUtils.track2("Contact", properties);
            BuriedUtils.trackElementClick("\u8bfe\u7a0b\u8be6\u60c5\u9875", "\u89c6\u9891\u8bfe\u7a0b\u8be6\u60c5\u9875",
                    "\u5e95\u90e8", 8, "\u6309\u94ae", "\u5e95\u90e8\u6309\u94ae", 1, "\u54a8\u8be2", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 已加入学习计划
     */
    private void showJoinStudyPlan() {
        String joinStudyPlan = getString(R.string.joined_study_plan);
        Spannable spannable = new SpannableString(joinStudyPlan);
        // Characters from index 3 to the end are drawn at 80% size. For a seven-character string,
        // indexes 3 to 6 shrink and the first three stay full size; a string shorter than three
        // characters would make setSpan throw.
        spannable.setSpan(new RelativeSizeSpan(0.8f), 3, joinStudyPlan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        buyButton.setText(spannable);
    }

    /**
     * 显示封面图
     */
    private void showCourseImageOnly() {
        playerFragment.showCourseImage(true);
    }

    private void playTrialIfAllowed() {
        // Does nothing once a chapter is selected, so the trial view only ever replaces an empty
        // selection.
        if (currentChapter != null) return;
        if (isVipCourse() && !isVipMember() && !isPaid()) {
            try {
                // For a VIP course that the user has neither paid for nor is a member of, a
                // free-time course shows the cover with the big play button instead of the VIP
                // view. Otherwise the VIP view is shown.
                if (freeForMember) {
                    showVipPlayer(false);
                    if (playerFragment != null) {
                        playerFragment.showCourseImage(true);
                        playerFragment.showBigPlayButton(true, true);
                    }
                } else {
                    showVipPlayer(true);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } else {
            // Any other course just shows the cover image until a chapter is chosen.
            showCourseImageOnly();
        }
    }

    private void initPlayerFragment() {
        playerFragment = new PlayerFragment();
        // Uses replace, so a second call (from onNewIntent) discards the previous player in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.course_player_container, playerFragment).commit();
    }

    private void unlockHeaderCollapse() {
        try {
            // Makes the header collapsible again: it stops the header being movable, sets scroll
            // and exit-until-collapsed flags, and expands the app bar. Used when video is not
            // playing in portrait.
            coordinatorLayout.setHeaderMovable(false);
            AppBarLayout.LayoutParams appBarParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            appBarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            appBarLayout.setExpanded(true, true);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * 立即购买
     */
    private void bindBuyButtonClick() {
        buyButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // NoDoubleClickListener filters repeated taps. A logged-in tap pauses playback,
                // records the purchase events and opens checkout with this single course id; a
                // logged-out tap only records the login event.
                if (Constant.isLogin(CoursePlayActivity.this)) {
                    pausePlayback();
                    trackCourseEvent(courseDesc, false, "BuyNow");
                    BuriedUtils.trackElementClick("\u8bfe\u7a0b\u8be6\u60c5\u9875", "\u89c6\u9891\u8bfe\u7a0b\u8be6\u60c5\u9875",
                            "\u5e95\u90e8", 8, "\u6309\u94ae", "\u5e95\u90e8\u6309\u94ae", 5,
                            "\u7acb\u5373\u8d2d\u4e70", -1);
                    IntentUtils.openCheckoutNew(CoursePlayActivity.this, new String[]{courseId}, false, false);
                } else {
                    BuriedUtils.trackLogin("5", "7");
                }
            }
        });
    }

    private void requestAddToCart(String courseId) {
        presenter.addToCart(courseId);
    }

    private void openCourseIntro() {
        // Pauses playback before opening the membership page with the detail-page source label.
        pausePlayback();
        IntentUtils.openMemberFromSource(this, "课程详情");
    }

    /**
     * 显示立即购买
     */
    private void showBuyNowState() {
        // Makes the button clickable, shows the buy-now text in the icons colour and binds
        // checkout to it.
        buyButton.setClickable(true);
        buyButton.setText(R.string.buy_now);
        buyButton.setTextColor(getResources().getColor(R.color.icons));
        bindBuyButtonClick();
    }

    /**
     * size is a pixel height, or MATCH_PARENT in landscape. The existing LayoutParams objects are
     * changed in place without calling setLayoutParams.
     */
    private void setPlayerHeight(int size) {
        // The player container and the app bar always get the same height.
        ViewGroup.LayoutParams playerContainer = playerFragment_new.getLayoutParams();
        playerContainer.height = size;
        playerContainer.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams appBarParams = appBarLayout.getLayoutParams();
        appBarParams.height = size;
        appBarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 试看
     */
    private void updateTrySee(int type) {
        // Type 1 turns on the player's trial mode; any other value turns it off.
        if (playerFragment != null) {
            if (type == 1) {
                playerFragment.setTrysee(true);
            } else {
                playerFragment.setTrysee(false);
            }
        }
    }

    private void addFavourite(String id) {
        presenter.addFavourite(id);
    }

    private void removeFavourite(String id) {
        presenter.removeFavourite(id);
    }

    private View createTabView(String label) {
        // Inflated with no parent because setCustomView in onCreate attaches it to the tab.
        View tabView = LayoutInflater.from(this).inflate(R.layout.layout_course_detail_tab_revision, null, false);
        ((TextView) tabView.findViewById(R.id.tv_title)).setText(label);
        return tabView;
    }

    private void reportSettlement(String levelInfo) {
        // Sends the click-to-settlement event with the amount passed through
        // StringUtils.toTwoDecimals; a JSON failure is only logged.
        try {
            JSONObject property = new JSONObject();
            property.put("page_title", "弹窗");
            property.put("settlement_amount", StringUtils.toTwoDecimals(levelInfo));
            BuriedUtils.track2("ClickToSettlement", property);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the browse event; showAddCartDialog calls it with the cart course id when the user
     * chooses to pay later.
     */
    private void reportBrowse(String levelInfo) {
        try {
            JSONObject property = new JSONObject();
            property.put("total_amount", StringUtils.toTwoDecimals(levelInfo));
            BuriedUtils.track2("GoBrowsing", property);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the view-cart event with the entrance label given by the caller.
     */
    private void reportCartEntry(String entrance) {
        try {
            JSONObject property = new JSONObject();
            property.put("entrance", entrance);
            BuriedUtils.track2("ViewShoppingCart", property);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showPrice(String price) {
        try {
            // Builds "¥" plus the price, draws the currency sign at 10 sp and, when there is a
            // decimal point and at least five characters, the last two characters at 12 sp. For
            // example, "99.00" becomes "¥99.00" with "00" at 12 sp, while "9.9" becomes "¥9.9"
            // (four characters) and only the sign is resized. An empty price leaves the text
            // unchanged.
            if (!TextUtils.isEmpty(price)) {
                String previousText = "¥" + price;
                SpannableStringBuilder priceSpan = new SpannableStringBuilder(previousText);
                priceSpan.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (previousText.contains(".") && previousText.length() >= 5) {
                    priceSpan.setSpan(new AbsoluteSizeSpan(12, true), previousText.length() - 2, previousText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                seckillPriceView.setText(priceSpan);
            }
        } catch (Exception exp) {
            // If span building fails, the plain formatted price string is shown instead.
            exp.printStackTrace();
            if (seckillPriceView != null) {
                seckillPriceView.setText(String.format(getString(R.string.course_cur_price_format_text), price));
            }
        }
    }

    private void showStudyPlanDialog(String dialogTip) {
        // The OK button opens the study plan list through openRecordOrFavourite with index 3;
        // cancel only closes the dialog.
        new ConfirmDialog(this, "",
                dialogTip,
                getString(R.string.look_over_study_plan),
                getString(R.string.got_it),
                new ConfirmDialog.Callback() {
                    @Override
                    public void onClickOKButton() {
                        IntentUtils.openRecordOrFavourite(CoursePlayActivity.this, 3, false);
                    }

                    @Override
                    public void onClickCancelButton() {

                    }
                }).show();

    }

    private void bindBuyToChapterTab() {
        // After this, a tap on the buy button only switches the pager to the chapter page.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void updateBuyButtonState() {
        // A seckill-active purchase (isPay 2) goes through the not-bought path, so members see
        // free-learn and others see buy-now; any other purchase shows the purchased label.
        if (seckillActive) {
            updateBuyButtonForNotBought();
        } else {
            showPurchasedWithTab();
        }
    }

    private void updateBuyButtonForMember() {
        // Example: a VIP course that is not free, with isPay 1, goes through updateBuyButtonState
        // and ends in showPurchasedWithTab; with isPay 0 it goes through updateBuyButtonDefault
        // and ends in free-learn for members or buy-now for others.
        if (purchased) {
            updateBuyButtonState();
        } else {
            updateBuyButtonDefault();
        }
    }

    private void updateBuyButtonForNotBought() {
        // Members of the course's VIP tier get the free-learn button; everyone else gets buy-now.
        if (vipUser) {
            showFreeLearnButton();
        } else {
            showBuyNowState();
        }
    }


    private void updateBuyButtonForVipFree() {
        // For a free VIP course, members get free-learn and non-members get the membership button.
        if (vipUser) {
            showFreeLearnButton();
        } else {
            showBuyVipButton();
        }
    }

    private void updateBuyButtonDefault() {
        // Same as the not-bought path.
        updateBuyButtonForNotBought();
    }


    /**
     * 是否可见评论编辑按钮
     */
    private void setReviewEditVisible(boolean visible) {
        // The edit button appears only when reviewEnabled (paid, member, free or free-time) and
        // the caller reports the review page.
        if (reviewEnabled && visible) {
            reviewEditButton.setVisibility(View.VISIBLE);
        } else {
            reviewEditButton.setVisibility(View.GONE);
        }
    }

    private void requestCartInfo() {
        // Asks the presenter for coupon information before a course is added to the cart.
        presenter.loadCoupon();
    }

    private void readIntentExtras() {
        // Reads the course id, orig type and flags from the current intent. The cart-origin flag
        // uses the literal key "isFromCart" rather than a constant.
        Intent intent = getIntent();
        courseId = intent.getStringExtra(EXTRA_COURSE_ID);
        origType = intent.getStringExtra(EXTRA_ORIG_TYPE);
        startFromRecord = intent.getBooleanExtra(EXTRA_START_FROM_RECORD, false);
        fromSearch = intent.getBooleanExtra(EXTRA_FROM_SEARCH, false);
        fromCart = intent.getBooleanExtra("isFromCart", false);
        recordPlayPending = startFromRecord;
        // The record chapter is read only when starting from a record; otherwise recordChapter
        // keeps whatever value it already had.
        if (recordPlayPending) {
            recordChapter = intent.getParcelableExtra(EXTRA_RECORD_CHAPTER);
        }

    }

    private void reloadCourseDetail() {
        // Always passes "1" as the orig type to the presenter, unlike loadCourseDetail, which
        // passes the intent's orig type.
        if (CheckUtils.isNetworkAvailable(this)) {
            showLoading2();
            presenter.loadCourseDetail(courseId, "1");
        } else {
            showErrorToast(-1, "请检查网络");
        }
    }


    /**
     * 开通会员
     */
    private void showBuyVipButton() {
        // Sets the membership label and then immediately opens the membership page through
        // openCourseIntro, which also pauses playback.
        buyButton.setClickable(true);
        buyButton.setText(R.string.buy_vip);
        openCourseIntro();
    }

    private void unlockLandscapeScroll() {
        try {
            // Pins the header: it becomes movable and the scroll flags drop to snap only, so the
            // player cannot scroll off. Used in landscape and while video plays in portrait.
            coordinatorLayout.setHeaderMovable(true);
            appBarLayout.setExpanded(true, true);
            AppBarLayout.LayoutParams appBarParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            appBarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void applySystemUi(boolean enable) {
        // true selects SYSTEM_UI_FLAG_FULLSCREEN; false restores the flags saved in onCreate. On
        // API 23 and above the light-status-bar bit is XOR-ed in, so FULLSCREEN (0x4) becomes
        // 0x2004, and saved flags that already contain 0x2000 lose it.
        int temp = enable ? View.SYSTEM_UI_FLAG_FULLSCREEN : systemUiFlags;
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(temp ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(temp);
        }
    }

    private void showSeckillBanner(boolean visible) {
        // Reads the courseDesc field, so it must run after bindCourseDesc has stored the response.
        // Any parse or load failure skips only the remaining steps in the try.
        if (visible) {
            oneBuyLayout.setVisibility(View.VISIBLE);
            try {
                if (!TextUtils.isEmpty(courseDesc.getSecPrice())) {
                    seckillPriceText.setText(String.format(getString(R.string.surplus_seckill_format2), courseDesc.getSecPrice()));
                }
                Glide.with(this).load(courseDesc.getBackgroundImage()).into(seckillBgImage);
                // secTimeTo is parsed as a long; a non-numeric value throws before
                // updateSeckillState runs and is only logged.
                updateSeckillState(courseDesc.getSecState(), Long.parseLong(courseDesc.getSecTimeTo()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            oneBuyLayout.setVisibility(View.GONE);
        }
    }

    private void playCourse(boolean playInit) {
        // The cover and big play button are hidden when the player is already set up, when
        // playInit is true or when the user is logged in; otherwise both are shown.
        if (playerInited || playInit || (CtoApplication.getInstance().getNormalPrefs().isLoggedIn())) {
            playerFragment.showCourseImage(false);
            playerFragment.showBigPlayButton(false, false);
        } else {
            playerFragment.showCourseImage(true);
            playerFragment.showBigPlayButton(true, false);
        }
        // Once the player exists, switching chapters is a direct player call that is skipped while
        // paused.
        if (playerInited) {
            if (!paused) {
                playerFragment.onChapterChange(currentChapter);
                refreshCurrentChapter(currentChapter);
            }
        } else {
            // Before setup, playInit marks a pending record play so that the later handleIntent
            // hides the cover and passes the flag into the player arguments.
            if (playInit) {
                recordPlayPending = true;
            }
            // A new PlayerPresenter is created on each call before the player is set up; the
            // entitlement from needsVipFlow is passed along with the chapter.
            new PlayerPresenter(this, true, this, playerFragment).playChapterWithTrain(currentChapter, needsVipFlow());
            if (!paused) {
                refreshCurrentChapter(currentChapter);
            }
        }
    }

    /**
     * 更新收藏按钮state
     */
    private void updateFavouriteIcon(boolean isFavourite) {
        if (isFavourite) {
            // Keeps the favourite field and the icon in step; the icon resource alone does not
            // record the state.
            this.favourite = true;
            favouriteIcon.setImageResource(R.drawable.revision_course_collect2);
        } else {
            this.favourite = false;
            favouriteIcon.setImageResource(R.drawable.revision_course_collect1);
        }
    }

    private void setLoadingVisible2(boolean visible) {
        try {
            // Showing only makes the container visible; hiding also cancels the looping logo
            // animation first.
            if (visible) {
                animationContainer.setVisibility(View.VISIBLE);
            } else {
                if (logoAnimation.isAnimating()) {
                    logoAnimation.cancelAnimation();
                }
                animationContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setStudyDialogVisible(boolean visible) {
        if (visible) {
            // On the intro page the one-buy layout is shown only for one-buy courses; on any other
            // page it is hidden.
            if (oneBuy) {
                oneBuyLayout.setVisibility(View.VISIBLE);
            } else {
                oneBuyLayout.setVisibility(View.GONE);

            }
        } else {
            oneBuyLayout.setVisibility(View.GONE);

        }


    }

    private void setAdVisible(boolean visible) {
        if (visible) {
            // Shows the seckill ad only when the caller allows it, the course has a seckill entry
            // and the user has not closed it.
            if (!adClosed && hasSeckill) {
                oneKillAdLayout.setVisibility(View.VISIBLE);
            } else {
                oneKillAdLayout.setVisibility(View.GONE);
            }
        } else {
            oneKillAdLayout.setVisibility(View.GONE);
        }
    }


    private boolean showVipPlayer(boolean showVipView) throws Exception {
        // Returns whatever the player reports; the exception is declared because callers wrap it
        // in their own try blocks.
        return playerFragment.showVipView(showVipView);
    }

    private void openDownloadChoice() {
        try {
            // Does nothing before the detail has loaded. The chooser receives the course details
            // and request code 149, whose result only refreshes the player state.
            if (courseDesc != null) {
                Intent intent = new Intent(this, DownloadChoiceActivity.class);
                intent.putExtra("course_name", courseDesc.getName());
                intent.putExtra("course_author", courseDesc.getLecturerInfo().getName());
                intent.putExtra("img_url", courseDesc.getImageUrl());
                intent.putExtra("course_id", courseDesc.getId());
                intent.putExtra("isfrom_detail", true);
                // Counts as free when the price is zero or the free-time flag is set, and as
                // bought when isPay is non-zero or the user is a member of a VIP course.
                intent.putExtra("is_free", free || isFreeTimeCourse(courseDesc));
                intent.putExtra("is_buy", purchased || (courseDesc.isVip() && courseDesc.isVipUser()));
                intent.putExtra("course_type", origType);
                startActivityForResult(intent, 149);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 收藏或取消收藏
     */
    private void toggleFavourite() {
        // Logged in and detail loaded: an isFavorite of 0 adds the favourite and anything else
        // removes it. onFavouriteAdded and onFavouriteRemoved update the icon and the stored flag.
        // With no detail yet, the detail is reloaded instead; logged out, only login tracking and
        // a pause happen.
        if (Constant.isLogin(this)) {
            if (courseDesc != null) {
                if (StringUtils.toInt(courseDesc.getIsFavorite()) == 0) {
                    addFavourite(courseId);
                    trackCollection(courseDesc, "收藏");
                } else {
                    removeFavourite(courseId);
                    trackCollection(courseDesc, "取消收藏");
                }
                BuriedUtils.trackElementClick("\u8bfe\u7a0b\u8be6\u60c5\u9875", "\u89c6\u9891\u8bfe\u7a0b\u8be6\u60c5\u9875",
                        "\u5e95\u90e8", 8, "\u6309\u94ae", "\u5e95\u90e8\u6309\u94ae", 2, "\u6536\u85cf", -1);
            } else {
                loadCourseDetail();
            }
        } else {
            BuriedUtils.trackLogin("5", "11");
            pausePlayback();
        }
    }

    private void openMembership() {
        // A logged-out tap only pauses playback.
        if (Constant.isLogin(this)) {
            IntentUtils.openMemberFromSource(this, "课程详情");
        } else {
            pausePlayback();
        }
    }

    private void showShareDialog() {
        // Without a loaded detail there is nothing to share, so the detail is requested again
        // instead.
        if (courseDesc != null) {
            ShareTool shareTool = new ShareTool(this);
            shareTool.setSharePopListener(this);
            shareTool.setOnShareTypeListener(new ShareTool.OnShareTypeListener() {
                @Override
                public void onShareTypeSelected(SHARE_MEDIA shareMedia) {
                    // Maps the chosen platform to the label sent to analytics; any platform not
                    // listed keeps the default label.
                    String shareType = "微信";
                    switch (shareMedia) {
                        case WEIXIN_CIRCLE:
                            shareType = "朋友圈";
                            break;
                        case QQ:
                            shareType = "QQ";
                            break;
                        case QZONE:
                            shareType = "空间";
                            break;
                        default:
                            break;
                    }
                    trackShareMethod(courseDesc, shareType);
                }
            });
            // Orig type "1" shares the lecturer description; courses marked as HTML have tags
            // stripped from their description first.
            if ("1".equals(origType)) {
                shareTool.setShareContent(courseDesc.getName(), courseDesc.getLecturerInfo().getDesc(), courseDesc.getImageUrl(), courseDesc.getShareUrl());
            } else if (courseDesc.isOpenHtml()) { //视频课程html的课程需要去掉html标签
                shareTool.setShareContent(courseDesc.getName(), StringUtils.stripHtmlTags(courseDesc.getDesc()), courseDesc.getImageUrl(), courseDesc.getShareUrl());
            } else {
                shareTool.setShareContent(courseDesc.getName(), courseDesc.getDesc(), courseDesc.getImageUrl(), courseDesc.getShareUrl());
            }
            // The screen is held in sensor portrait while sharing; onDismiss goes back to sensor
            // orientation only if a video has already auto-played.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            pausePlayback();
            trackShareClick(courseDesc);

        } else {
            loadCourseDetail();
        }
    }

    private void updateResultOnExit() {
        // userId was captured in onCreate only when logged in. Example: entering logged out
        // (userId null) and logging in here makes the ids differ, so the caller receives 272.
        if (!Constant.getUserId().equals(userId)) {
            resultCode = 272;
        }
    }


    private void updateBottomButtons() {
        // Shows the buy button, then picks its state: VIP course first, then free course, then the
        // plain paid path.
        ViewUtils.setVisibleAnimated(buyButton, true);
        buyButton.setEnabled(true);
        if (vip) {
            updateBottomOnVip();
        } else if (free) {
            showFreeLearnButton();
        } else {
            updateBottomOnBought();
        }
    }

    /**
     * 添加购物车
     */
    private void updateAddCartButton() {
        // A seckill course of sec type 3 turns the button into a membership action that is hidden
        // for members and payers. Other seckill courses and normal courses get the cart toggle.
        if ("1".equals(courseDesc.getIsSecCourse())) {//秒杀课程
            int type = courseDesc.getSecType();
            if (type == 3) {
                addCartButton.setText(R.string.open_member);
                if (isVipMember() || isPaid()) {
                    addCartButton.setVisibility(View.INVISIBLE);
                } else {
                    addCartButton.setVisibility(View.VISIBLE);
                }
                addCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        openMembership();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                // Labelled by inCart: already in the cart shows the clear-cart text and opens the
                // cart, otherwise it adds the course.
                addCartButton.setText(inCart ? R.string.clear_cart : R.string.add_to_cart);
                addCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (inCart) {
                            reportCartEntry("结算购物车按钮");
                            // When this screen was opened from the cart, it returns result 4 with
                            // the course id instead of opening another cart screen.
                            if (fromCart) {
                                Intent intent = new Intent();
                                intent.putExtra(EXTRA_COURSE_ID, courseId);
                                intent.putExtra("close_when_pay_back", false);
                                setResult(4, intent);
                                finish();
                            } else {
                                IntentUtils.openCart(CoursePlayActivity.this, courseId, true);
                            }
                        } else {
                            addToCart();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Hidden once purchased. Otherwise it is hidden while the seckill state is 2 or
                // the user is a member of this VIP course; a non-numeric sec state makes
                // Integer.valueOf throw.
                if (purchased) {
                    addCartButton.setVisibility(View.INVISIBLE);
                } else {
                    boolean isSeckillActive = 2 == Integer.valueOf(courseDesc.getSecState());//在有效期内
                    if (isSeckillActive || (vip && vipUser)) {
                        addCartButton.setVisibility(View.INVISIBLE);
                    } else {
                        addCartButton.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else {
            // Non-seckill courses get the same cart toggle as the seckill branch above.
            addCartButton.setText(inCart ? R.string.clear_cart : R.string.add_to_cart);
            addCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (inCart) {
                        reportCartEntry("结算购物车按钮");
                        if (fromCart) {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_COURSE_ID, courseId);
                            intent.putExtra("close_when_pay_back", false);
                            setResult(4, intent);
                            finish();
                        } else {
                            IntentUtils.openCart(CoursePlayActivity.this, courseId, true);
                        }
                    } else {
                        addToCart();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Hidden for free or purchased courses, and also when the course is a seckill course
            // in state 2 or a VIP course viewed by a member.
            if (free) {
                addCartButton.setVisibility(View.INVISIBLE);
            } else if (purchased) {
                addCartButton.setVisibility(View.INVISIBLE);
            } else if (("1".equals(courseDesc.getIsSecCourse()) && 2 == Integer.valueOf(courseDesc.getSecState()))
                    || (vip && vipUser)) {
                addCartButton.setVisibility(View.INVISIBLE);
            } else {
                addCartButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setPlayerPortrait() {
        // The player is told to use portrait mode exactly when the landscape flag is false.
        if (playerFragment != null) {
            playerFragment.setPortraitMode(!landscape);
        }
    }

    /**
     * 非会员课程
     */
    private void updateBottomOnBought() {
        // Non-VIP paid course: purchased shows the purchased or seckill state, otherwise buy-now.
        if (purchased) {
            showBuyButtonState();
        } else {
            showBuyNowButton();
        }
    }

    /**
     * 会员课程
     */
    private void updateBottomOnVip() {
        // VIP course: free ones go through the membership check, paid ones through the purchase
        // check.
        if (free) {
            updateBuyButtonForVipFree();
        } else {
            updateBuyButtonForMember();
        }
    }

    /**
     * 免费课程的立即学习
     */
    private void showFreeLearnButton() {
        buyButton.setClickable(true);
        buyButton.setText(R.string.free_learn);
        // The label is aligned to the end with a 60-pixel right padding, given in raw pixels
        // rather than dp.
        buyButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        buyButton.setPadding(0, 0, 60, 0);
        buyButton.setTextColor(getResources().getColor(R.color.price_red_color));
        bindBuyToChapterTab();
    }


    /**
     * 初始化lottie
     */
    private void initLogoAnimation() {
        animationContainer = (RelativeLayout) findViewById(R.id.rl_tab_animation_view);
        logoAnimation = (LottieAnimationView) findViewById(R.id.tab_animation_view);
        // The animation loops from creation until setLoadingVisible2(false) cancels it.
        logoAnimation.setAnimation("51cto_logo1.json");
        logoAnimation.setSpeed(1.0f);
        logoAnimation.loop(true);
        logoAnimation.playAnimation();
    }

    private boolean isPaid() {
        // Requires courseDesc to be non-null. An empty isPay counts as 0 (not paid); any other
        // string goes through StringUtils.toInt, and any non-zero result, such as 1 or 2, counts
        // as paid.
        String isPayStr = courseDesc.getIsPay();
        int isPay = 0;
        if (!TextUtils.isEmpty(isPayStr)) {
            isPay = StringUtils.toInt(isPayStr);
        }
        return isPay != 0;
    }

    private boolean isGoldFree() {
        // Exact string match only: "0" and "0.00" count as gold-free, but "0.0" does not, even
        // though onBusinessSuccess counts "0.0" as free through its float comparison.
        return "0".equals(courseDesc.getGoldCoin()) || "0.00".equals(courseDesc.getGoldCoin());
    }

    private boolean isLessonListCourse() {
        // False before the detail has loaded.
        return courseDesc != null && courseDesc.isLessonList();
    }

    /**
     * 是否可以观看整个课程：已购买、会员课程的会员、免费或限时免费
     */
    private boolean needsVipFlow() {
        // With no detail, the answer is false. Otherwise it is true when the course is paid, the
        // user is a member of this VIP course, the price string is gold-free or the course is in a
        // free-time period.
        if (courseDesc == null) return false;
        boolean isMember = isVipCourse() && isVipMember();
        return isPaid() || isMember || isGoldFree() || isFreeTimeCourse(courseDesc);
    }

    /**
     * 当前用户是否是会员
     */
    private boolean isVipMember() {
        // False before the detail has loaded.
        return courseDesc != null && courseDesc.isVipUser();
    }

    /**
     * 是否是会员课程
     */
    private boolean isVipCourse() {
        return courseDesc != null && courseDesc.isVip();
    }

    /**
     * 添加到购物车
     */
    private void addToCart() {
        // Requests coupon info first, so a coupon reported by onCouponPrice can be added to the
        // success message.
        if (Constant.isLogin(this)) {
            requestCartInfo();
            if (courseDesc != null) {
                // An inCart of 0 sends the add request and records the events; onCartResult then
                // updates the button and reloads the detail. Any other value shows the cart dialog
                // directly.
                if (StringUtils.toInt(courseDesc.getInCart()) == 0) {
                    requestAddToCart(courseId);
                    trackCourseEvent(courseDesc, false, "AddToShoppingCart");
                    BuriedUtils.trackElementClick("\u8bfe\u7a0b\u8be6\u60c5\u9875", "\u89c6\u9891\u8bfe\u7a0b\u8be6\u60c5\u9875",
                            "\u5e95\u90e8", 8, "\u6309\u94ae", "\u5e95\u90e8\u6309\u94ae", 4,
                            "\u52a0\u5165\u8d2d\u7269\u8f66", -1);
                } else {
                    String msg = getString(R.string.clear_cart);
                    showAddCartDialog(msg, null, null);
                }
            } else {
                loadCourseDetail();
            }
        } else {
            BuriedUtils.trackLogin("5", "9");
            pausePlayback();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Returns the AssetManager of the activity's Resources, so asset lookups such as the
        // Lottie file go through this resources object.
        return getResources().getAssets();
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = null;
        // Starts from the cached detail properties for this course. If they carry a detail_id and
        // a chapter is selected, the current chapter id replaces it; a missing chapter raises an
        // exception that is caught and logged.
        try {
            properties = SensorsFocusHelper.getCachedDetail(courseId, SensorsFocusHelper.SFType.COURSEDETAIL);
            if (properties.has("detail_id") && currentChapter.getId() != null)
                properties.put("detail_id", currentChapter.getId());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // getString throws JSONException when first_course is absent, and this method declares
        // that exception instead of catching it.
        if (properties == null || TextUtils.isEmpty(properties.getString("first_course"))) {
            new StringBuilder().append("\u5565\u4e5f\u6ca1\u6709:").append(properties != null ? properties.toString() : "null")
                    .toString();
        }
        return properties;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 4 and 259 share one branch; 149 is the download chooser, 148 forwards its
        // data to the review page, and 33 reloads when logged in. Each branch refreshes the player
        // state afterwards.
        switch (requestCode) {
            case 4:
            case 259:
                // A result of 257 reloads the detail. The result code is stored so that leaving
                // this screen passes it on.
                if (resultCode == 257) {
                    loadCourseDetail();
                }
                this.resultCode = resultCode;
                refreshPlayerState(true, true);
                break;
            // Returning from the download chooser refreshes the player state without reloading the
            // detail.
            case 149:
                refreshPlayerState(true, true);
                break;
            // The returned data goes to the review fragment at pager index 2.
            case 148:
                refreshPlayerState(true, true);
                pagerAdapter.dispatchIntent(data);
                break;
            // isNotPaid and onEffectEnd come from the base class; when isNotPaid is true for the
            // returned data, onEffectEnd runs with a 1000L argument.
            case 33:
                if (Constant.isLogin()) {
                    loadCourseDetail();
                }
                if (isNotPaid(data)) {
                    onEffectEnd(null, false, 1000L);
                }
                refreshPlayerState(false, true);
                break;
            default:
                break;
        }
        try {
            // UMShareAPI receives every result regardless of request code; a failure there is only
            // logged.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onBackButtonShow(boolean show) {
        // The back button is always visible in portrait, and only follows the player's request in
        // landscape.
        if (!landscape) {
            ViewUtils.setVisibleAnimated(backButton, true);
        } else {
            ViewUtils.setVisibleAnimated(backButton, show);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns the player to portrait instead of leaving; in portrait it
        // sets the result and finishes.
        if (landscape) {
            if (playerFragment != null)
                playerFragment.switchLandScape();
        } else {
            updateResultOnExit();
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBusinessFailed(String message, String errCode) {
        try {
            dismissDialog(loadingDialog);
            // An empty message falls back to the generic retry text.
            String desc = message;
            if (TextUtils.isEmpty(desc)) {
                desc = getString(R.string.faile_try_again_later);
            }

            // For the error codes that isSpecialErrorCode accepts, the user is logged out and the
            // detail is requested again, with no error view or toast.
            if (isSpecialErrorCode(errCode)) {
                logout2();
                initData();
                return;
            }
            showNetStateView(loadingView, new View[]{viewPager});
            showErrorToast(-1, desc);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    @Override
    public void onChapterChangeInternal(Chapter newChapter) {
        // Ignores null chapters and chapters where either id is empty.
        if (currentChapter == null || newChapter == null) return;
        String newId = newChapter.getId();
        String oldId = currentChapter.getId();
        // Only a different id replaces the current chapter and refreshes the chapter list; for
        // example, old id "12" and new id "12" change nothing.
        boolean valide = !TextUtils.isEmpty(oldId) && !TextUtils.isEmpty(newId);
        if (!valide) return;
        if (!oldId.equals(newId)) {
            currentChapter = newChapter;
            refreshCurrentChapter(newChapter);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The buy button also uses this listener from onCreate, but its id has no case here, so
        // until another listener replaces it a tap only reaches the tracking call at the end.
        switch (v.getId()) {
            case R.id.course_bar_consult_container:
                try {
                    if (Constant.isLogin(this)) {
                        pausePlayback();
                        // The consult payload takes the course name, image, teaching aims and
                        // share URL from the loaded detail; a missing detail throws and is caught
                        // below.
                        ConsultingContent consultingContent = new ConsultingContent();
                        consultingContent.setSobotGoodsTitle(courseDesc.getName());
                        consultingContent.setSobotGoodsImgUrl(courseDesc.getImageUrl());
                        consultingContent.setSobotGoodsDescribe(courseDesc.getTeachingAims());
                        consultingContent.setSobotGoodsFromUrl(courseDesc.getShareUrl());
                        startConsult(this, null, consultingContent);
                        trackConsultClick();
                        // pausePlayback has just set paused and recorded wasPlaying. Clearing
                        // paused again lets later chapter changes play, while wasPlaying stays for
                        // a later refreshPlayerState.
                        paused = false;
                    } else {
                        BuriedUtils.trackLogin("5", "44");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.course_bar_favourite_btn:
                toggleFavourite();
                break;
            case R.id.player_btn_back:
                // Same exit path as onBackPressed in portrait: update the result code, set it and
                // finish.
                BuriedUtils.trackElementClick("\u8bfe\u7a0b\u8be6\u60c5\u9875", "\u89c6\u9891\u8bfe\u7a0b\u8be6\u60c5\u9875",
                        "\u9876\u90e8", 1, "\u6309\u94ae", "\u8bfe\u7a0b\u8bd5\u770b", 2, "\u8fd4\u56de", -1);
                updateResultOnExit();
                setResult(resultCode);
                finish();
                break;
            case R.id.course_bar_share_btn:
                BuriedUtils.trackElementClick("\u8bfe\u7a0b\u8be6\u60c5\u9875", "\u89c6\u9891\u8bfe\u7a0b\u8be6\u60c5\u9875",
                        "\u9876\u90e8", 1, "\u6309\u94ae", "\u8bfe\u7a0b\u8bd5\u770b", 3, "\u5206\u4eab", -1);
                showShareDialog();
                break;
            // Review editing is handed to the review fragment, if it exists.
            case R.id.course_review_edit:
                if (reviewFragment != null)
                    reviewFragment.onWriteReviewClick();
                break;
            // The ad opens the one-course screen.
            case R.id.rl_onekill_ad:
                IntentUtils.openOneCourse((Context) this);
                break;
            case R.id.iv_ad_close:
                // The close state lasts until a new detail response carrying a seckill entry
                // resets it.
                adClosed = true;
                oneKillAdLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_toolbar_toplay:
                try {
                    // The shortcut hides itself and asks the player to restart.
                    toolbarToPlayLayout.setVisibility(View.GONE);
                    if (playerFragment != null) {
                        playerFragment.reStatrtAliPlayerToolbar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The landscape flag and the window's fullscreen flag are updated first, because the calls
        // below read the landscape flag.
        if (newConfig != null) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    landscape = true;
                    // Landscape always pins the header.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    unlockLandscapeScroll();
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    landscape = false;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // In portrait the header stays pinned while video plays and becomes
                    // collapsible otherwise.
                    if (playing) {
                        unlockLandscapeScroll();
                    } else {
                        unlockHeaderCollapse();
                    }
                    break;
            }
            // After the flag update the player, system UI, player mode, bottom bar and height are
            // synchronised; landscape uses MATCH_PARENT, portrait the stored player height.
            playerFragment.autoSwitchLandScape(newConfig.orientation);
            applySystemUi(landscape);
            setPlayerPortrait();
            updateBottomBar();
            setPlayerHeight(landscape ? RelativeLayout.LayoutParams.MATCH_PARENT : playerHeight);
            AliplayerFragment aliPlayer = playerFragment.getAliFragment();
            if (aliPlayer != null) {
                // Closes the definition popup, if open, so it does not stay at its old position
                // after rotation.
                aliPlayer.dismissDefinitionPopup();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The user id at creation is what updateResultOnExit later compares against.
            if (Constant.isLogin()) {
                userId = Constant.getUserId();
            }
            // Guarded so that a second registration of the same subscriber does not throw.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Hardware acceleration for the window is requested before content is set.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            // Captured before the light-status-bar change below, so applySystemUi(false) can
            // restore the original flags.
            systemUiFlags = getWindow().getDecorView().getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.BLACK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(systemUiFlags ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
            // The content view must be set before any findViewById below.
            setContentView(R.layout.activity_course_play_activiy);

            // The extras are read before setupPager, because each fragment is created with the
            // course id and orig type.
            readIntentExtras();
            playerFragment_new = (FrameLayout) findViewById(R.id.course_player_container);
            appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
            toolbarToPlayLayout = findViewById(R.id.ll_toolbar_toplay);
            toolbarToPlayIcon = findViewById(R.id.ib_toolbar_toplay);
            toolbarToPlayText = findViewById(R.id.tv_toolbar_toplay);
            toolbarToPlayLayout.setOnClickListener(this);

            collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            collapsingToolbar.setStatusBarScrimColor(Color.parseColor("#222222"));
            collapsingToolbar.setScrimAnimationDuration(50);
            toolbar = findViewById(R.id.toolbar);
            coordinatorLayout = (HeaderMovableCoordinatorLayout) findViewById(R.id.course_root);
            backButton = (ImageView) findViewById(R.id.player_btn_back);
            backButton.setOnClickListener(this);
            favouriteIcon = (ImageView) findViewById(R.id.course_bar_favourite_btn);
            // Favourite and share icons stay hidden until the detail response calls
            // showFavouriteIcon and showShareIcon.
            favouriteIcon.setVisibility(View.GONE);
            favouriteIcon.setOnClickListener(this);
            shareIcon = (ImageView) findViewById(R.id.course_bar_share_btn);
            shareIcon.setVisibility(View.GONE);
            shareIcon.setOnClickListener(this);

            // Shows the toolbar play shortcut once the header is nearly collapsed.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    try {
                        int maxScroll = appBarLayout.getTotalScrollRange();
                        // Example: a total scroll range of 400 px with offset -360 gives 0.9,
                        // which shows the shortcut; offset -300 gives 0.75, which hides it. With a
                        // zero range the float division does not throw, and 0/0 gives NaN, which
                        // fails the comparison.
                        float percentage = (float) Math.abs(i) / (float) maxScroll;
                        if (percentage >= 0.9f) {
                            toolbarVisible = true;
                            toolbarToPlayLayout.setVisibility(View.VISIBLE);
                        } else {
                            toolbarVisible = false;
                            toolbarToPlayLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Example: a 1080 px wide screen gives 1080 * 9 / 16 = 607 in integer division. A
            // width of 0 leaves playerHeight at 0.
            int width = ViewUtils.getScreenWidth(this);
            if (width != 0) {
                playerHeight = width * 9 / 16;
            }
            // The header is sized before the player fragment is added to it.
            setPlayerHeight(playerHeight);
            // initListeners binds the retry click of the loading view.
            initPlayerFragment();
            initListeners();

            initLogoAnimation();
            tabsAppBar = findViewById(R.id.course_detail_tabs_appbar);
            courseTabs = (TabLayout) findViewById(R.id.course_detail_tabs);
            viewPager = (ViewPager) findViewById(R.id.course_detail_view_pager);
            buttonsLayout = (LinearLayout) findViewById(R.id.ll_buttons);
            notSaleButton = (Button) findViewById(R.id.tv_notsale);
            buyButton = (Button) findViewById(R.id.course_bar_buy_btn);
            // This listener is only a placeholder; later state methods replace it with their own.
            buyButton.setOnClickListener(this);
            addCartButton = (Button) findViewById(R.id.course_bar_add_cart_btn);
            oneKillButtons = (LinearLayout) findViewById(R.id.ll_onekill_buttons);
            studyButtons = (LinearLayout) findViewById(R.id.ll_study_buttons);
            studyTip = (TextView) findViewById(R.id.tv_study_tip);
            studyButton = (TextView) findViewById(R.id.course_bar_study_btn);
            dateLimitText = (TextView) findViewById(R.id.tv_date_limit);
            countdownView = (CountdownView) findViewById(R.id.cdv_time);
            seckillPriceView = findViewById(R.id.tv_seckill_price);
            bottomOneLayout = (LinearLayout) findViewById(R.id.ll_course_bottom_one_revision);
            bottomTwoLayout = (LinearLayout) findViewById(R.id.ll_course_bottom_two_revision);
            bottomOneIcon = (ImageButton) findViewById(R.id.ib_bottom_one);
            bottomTwoIcon = (ImageButton) findViewById(R.id.ib_bottom_two);
            bottomOneText = (TextView) findViewById(R.id.tv_bottom_one);
            bottomTwoText = (TextView) findViewById(R.id.tv_bottom_two);
            bottomTag = (TextView) findViewById(R.id.tv_bottom_tag);
            bottomTag1 = (TextView) findViewById(R.id.tv_bottom_tag1);
            // The consult container is handled in the shared onClick switch.
            findViewById(R.id.course_bar_consult_container).setOnClickListener(this);

            bottomBarContainer = findViewById(R.id.course_detail_bottom_bar_container);
            detailParent = findViewById(R.id.course_detail_parent);
            reviewEditButton = findViewById(R.id.course_review_edit);
            reviewEditButton.setOnClickListener(this);
            oneKillAdLayout = (RelativeLayout) findViewById(R.id.rl_onekill_ad);
            adCloseIcon = (ImageView) findViewById(R.id.iv_ad_close);
            oneKillAdLayout.setOnClickListener(this);
            adCloseIcon.setOnClickListener(this);
            // The pager must be set up before setupWithViewPager, because that call creates one
            // tab per page.
            setupPager(viewPager);
            courseTabs.setupWithViewPager(viewPager);
            // Custom views are attached after the tabs exist. Only the first tab is styled as
            // selected, matching the pager's starting page.
            for (int i = 0, len = tabTitles.length; i < len; i++) {
                TabLayout.Tab tab = courseTabs.getTabAt(i);
                View tabview = createTabView(tabTitles[i]);
                tab.setCustomView(tabview);
                if (i == 0) {
                    updateTabStyle(tab, true);
                }
            }

            // Restyles tabs as they change; reselection needs no change.
            courseTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                @SensorsDataInstrumented
                public void onTabSelected(TabLayout.Tab tab) {
                    updateTabStyle(tab, true);
                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    updateTabStyle(tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page index 2 shows the review edit button; index 0 shows the one-buy layout
                    // and the ad.
                    setReviewEditVisible(position == 2);
                    setStudyDialogVisible(position == 0);
                    setAdVisible(position == 0);
                    // The navigation label is chosen by page index, with an empty label for any
                    // index beyond 3.
                    BuriedUtils.trackElementClick("\u8bfe\u7a0b\u8be6\u60c5\u9875", "\u89c6\u9891\u8bfe\u7a0b\u8be6\u60c5\u9875",
                            "\u4e2d\u90e8", 2, "\u5bfc\u822a", "\u8be6\u60c5\u9875\u5bfc\u822a", 1,
                            position == 0 ? "\u4ecb\u7ecd" : position == 1 ? "\u76ee\u5f55" :
                                    position == 2 ? "\u8bc4\u8bba" : position == 3 ? "\u63a8\u8350" : "", -1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The first detail load waits for the pager's first layout pass; the listener then
            // removes itself so the load happens only once.
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    initData();
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            oneBuyLayout = findViewById(R.id.one_buy_layout);
            seckillBgImage = (ImageView) findViewById(R.id.iv_bottom_seckill_bg);
            seckillPriceText = (TextView) findViewById(R.id.tv_bottom_seckill_price);
            seckillStateText = (TextView) findViewById(R.id.tv_bottom_course_sec_state);
            seckillCountdown = (CountdownView) findViewById(R.id.tv_bottom_seckill_countdown);
            startDateText = (TextView) findViewById(R.id.tv_bottom_start_date);
            chargingLayout = (RelativeLayout) findViewById(R.id.rl_charging);
            chargingTitle = (TextView) findViewById(R.id.tv_charging_title);
            chargingDetails = (TextView) findViewById(R.id.tv_charging_details);
            studyDialogLayout = (LinearLayout) findViewById(R.id.ll_dialog_study);
            toastContainer = (LinearLayout) findViewById(R.id.ll_all);
            studyDialogTitle = (TextView) findViewById(R.id.tv_des1);
            studyDialogDesc = (TextView) findViewById(R.id.tv_des2);
            jumpIcon = (ImageView) findViewById(R.id.iv_jump);
            // Reports a page view with the Constant.PVRefer.refer200 value.
            MobclickAgent.onEvent(getBaseContext(), new String(Constant.PVRefer.refer200));
            // && binds tighter than ||, so this reads as (record chapter from last learning) or
            // (show-catalog extra); either one opens the chapter tab.
            if (recordChapter != null && recordChapter.isFromLastLearn() == 1
                    || getIntent().getBooleanExtra(EXTRA_SHOW_CATALOG, false)) {
                selectTab(1);
            }
            // Tablet sizing runs last, after every bottom view has been found.
            adjustBottomMargins();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectTab(int position) {
        try {
            // Tab 0 is forced to the unselected style because onCreate styled it as selected. If
            // position is 0 it is restyled as selected straight away.
            viewPager.setCurrentItem(position);
            TabLayout.Tab tab = courseTabs.getTabAt(0);
            if (tab != null && tab.getCustomView() != null) {
                updateTabStyle(tab, false);
            }
            TabLayout.Tab tab1 = courseTabs.getTabAt(position);
            if (tab1 != null && tab1.getCustomView() != null) {
                updateTabStyle(tab1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, matching the guard in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Resets the shared playback speed string held in Constant to "1.0".
        Constant.speedStr = "1.0";
        bottomOneHasTip = false;
        bottomTwoHasTip = false;
        // Drops a pending study-toast hide before the views go away; any later onToast hits the
        // null handler and is caught there.
        if (handler3Holder != null) {
            try {
                handler3Holder.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler3Holder = null;
        }
    }

    @Override
    public void onDismiss() {
        // Closing the share popup refreshes without reload, so a video that was playing resumes.
        refreshPlayerState(false, false);
        if (videoPlayedOnce) {
            // Sensor rotation comes back only after a video has auto-played, undoing the portrait
            // lock from showShareDialog.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that resetState reads the new extras.
        setIntent(intent);
        Logger.log(Logger.Level.DEBUG, "onNewIntent");
        String oldCourseId = courseId;
        // The old id is saved before resetState overwrites courseId, so the two can be compared.
        resetState();
        if (!TextUtils.equals(courseId, oldCourseId)) {
            // For a different course, the header is returned to portrait scrolling and a new
            // player fragment replaces the old one.
            playerFragment.showBigPlayButton(false, false);
            coordinatorLayout.setHeaderMovable(false);//恢复到竖屏的滚动
            AppBarLayout.LayoutParams appBarParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            appBarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            appBarLayout.setExpanded(true, true);
            videoPlayedOnce = false;
            initPlayerFragment();
            courseDesc = null;
            // The existing pages are reused: the chapter page switches course, and the intro and
            // recommendation pages scroll to the top.
            if (chapterFragment != null) {
                chapterFragment.changeCourse(courseId);
            }
            if (introFragment != null) {
                introFragment.scrollToTop();
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(0, false);
            }
            if (recommendFragment != null) {
                recommendFragment.scrollToTop();
            }
            // Reloads the detail for the new course and reports a page view.
            initData();
            MobclickAgent.onEvent(getBaseContext(), new String(Constant.PVRefer.refer200));
        }

        // resetState has already cleared courseDesc, so this request is made on every new intent,
        // including one that repeats the same course.
        if (courseDesc == null) {
            loadCourseDetail();
        }
    }

    @Override
    public void onOrientationChangeByController(int orientation) {
        // Requests the orientation and updates the flags at once. Orientations other than sensor
        // portrait and sensor landscape leave the landscape flag and fullscreen flag as they were.
        setRequestedOrientation(orientation);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            landscape = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            landscape = true;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Same synchronisation as onConfigurationChanged, minus the scroll-flag changes and the
        // definition popup.
        applySystemUi(landscape);
        setPlayerPortrait();
        updateBottomBar();

        setPlayerHeight(landscape ? RelativeLayout.LayoutParams.MATCH_PARENT : playerHeight);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On the first pause before the player exists, playback is paused once so that onResume
        // can later refresh it.
        if (firstLaunch && !playerInited) {
            firstLaunch = false;
            pausePlayback();
        }
        // Unless the preferences say trial-only, both player engines are paused whenever the
        // activity pauses.
        if (!CtoApplication.getInstance().getNormalPrefs().isTrialOnly()) {
            if (playerFragment != null) {
                playerFragment.aliPlayerPause();
            }
            if (playerFragment != null) {
                playerFragment.txPlayerPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume; later resumes retry player setup while it has not happened
        // yet.
        if (!firstLaunch && !playerInited) {
            refreshPlayerState(false, true);
        }
    }

    @Override
    public void onShare() {
        // Called from elsewhere to open the same share flow as the share icon.
        showShareDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onToast(String msg1, String msg2, final String url) {
        try {
            // The jump icon appears only when a URL is given; empty titles leave the previous text
            // in place.
            if (TextUtils.isEmpty(url)) {
                jumpIcon.setVisibility(View.GONE);
            } else {
                jumpIcon.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(msg1)) {
                studyDialogTitle.setText(msg1);
            }
            if (!TextUtils.isEmpty(msg2)) {
                studyDialogDesc.setText(msg2);
            }
            // The toast slides in using toast_in_anim and hides itself after 3000 ms through the
            // handler.
            studyDialogLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.toast_in_anim);
            studyDialogLayout.setAnimation(anim);
            // Tapping hides the toast, opens the URL in a web view and pauses playback.
            studyDialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        studyDialogLayout.clearAnimation();
                        studyDialogLayout.setVisibility(View.GONE);
                        IntentUtils.openWebviewPage(CoursePlayActivity.this, url, null, false);
                        pausePlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            handler3Holder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (studyDialogLayout != null) {
                            studyDialogLayout.clearAnimation();
                            studyDialogLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 3000);
            // The toast width is the screen width minus 32 dp. For example, on a 1080 px screen
            // with density 3 it is 1080 - 96 = 984 px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toastContainer.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth(this) - DisplayUtil.dpToPx(this, 32.0F);
            toastContainer.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoPause() {
        // In portrait, a paused video lets the header collapse again.
        playing = false;
        if (!landscape) {
            unlockHeaderCollapse();
        }
    }

    @Override
    public void onVideoPlayed(boolean autoplay) {
        // Only the first autoplay unlocks sensor rotation and pins the expanded header; later
        // plays change nothing here.
        if (!videoPlayedOnce && autoplay) {
            videoPlayedOnce = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            coordinatorLayout.setHeaderMovable(true);
            appBarLayout.setExpanded(true, true);
            AppBarLayout.LayoutParams appBarParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            appBarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        }
    }

    @Override
    public void onVideoPlaying() {
        playing = true;
        if (!landscape) {
            unlockLandscapeScroll();
        }
    }

    @Override
    public void onVideoSizeGetter(int width, int height) {
        // The reported height replaces the 16:9 estimate and resizes the header at once.
        playerHeight = height;
        setPlayerHeight(playerHeight);
        if (videoPlayedOnce) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onRightClick() {
        // Right button of the -100 order dialog: it opens the seckill share dialog with the
        // current seckill price and course name.
        showSeckillShareDialog(courseDesc.getNow_course_one_seckill().getPrice_show(), courseDesc.getName());
    }

    @Override
    public void onFavouriteAdded() {
        // The stored flag is updated so that the next toggle removes the favourite.
        showErrorToast(R.string.add_favourite_success, null);
        updateFavouriteIcon(true);
        courseDesc.setIsFavorite("1");
    }

    @Override
    public void onCancelled() {
        pausePlayback();
    }

    @Override
    public void onMembershipOpen() {
        openMembership();
    }

    @Override
    protected void initListeners() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onFavouriteRemoved() {
        // The stored flag is updated so that the next toggle adds the favourite again.
        showErrorToast(R.string.add_favourite_failed, null);
        updateFavouriteIcon(false);
        courseDesc.setIsFavorite("0");
    }

    @Override
    public void onTodayCanBuy() {
        // Opens checkout for this course with the flag arguments false, true, false.
        IntentUtils.openCheckoutNewWithIds(this, new String[]{courseId}, false, true, false);
    }

    @Override
    public void onFinished() {
        // A countdown or the intro page's timer finished, so the whole detail is reloaded to show
        // the new state.
        initData();
    }

    @Override
    public void onCartResult(String cartCount, String cartCourseId) {
        String message = getString(R.string.add_to_cart_success);
        // The cart count from the response becomes the global Constant.cartCount; an empty count
        // sets it to 0, and a non-numeric one throws from parseInt.
        if (!TextUtils.isEmpty(cartCount)) {
            String.format(getString(R.string.add_cart_msg_formag), cartCount, cartCourseId);
            Constant.cartCount = Integer.parseInt(cartCount);
        } else {
            Constant.cartCount = 0;
        }
        inCart = true;
        // Marks the course as in the cart before the dialog, so the cart button and a later
        // addToCart already see the new state.
        courseDesc.setInCart("1");
        showAddCartDialog(message + couponMessage, null, cartCourseId);
        addCartButton.setText(R.string.clear_cart);
        // The detail is reloaded so that server-side button states refresh.
        loadCourseDetail();

    }

    @Override
    public void onMembershipAction(String courseId) {
        // The course id passed in is ignored; sign-up uses this activity's courseId.
        loadCourseIfLoggedIn();
    }

    public void updateScore(String score) {
        // Changes nothing until both the detail and the intro page exist; the score is stored and
        // shown as the intro's price label.
        if (courseDesc != null && introFragment != null) {
            courseDesc.setScore(score);
            introFragment.setPriceLabel(score);
        }
    }

    public enum PopType {
        @Deprecated
        BuyCourse, BuyVip, Both
    }

    /**
     * Pager adapter over a list of BaseFragment pages. The list is created on the first
     * addFragment, and getCount returns 0 until then.
     */
    private static class DetailCourseAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseFragment> fragments;

        DetailCourseAdapter(FragmentManager fm) {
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

        private boolean isFreeTimeCourse(CourseDesc desc) {
            // True only when the free-time block exists and its isFreeTime is "1". Example: a null
            // free-time block gives false, and "1" gives true.
            boolean enable = desc.getFreeTime() != null && TextUtils.equals(desc.getFreeTime().getIsFreeTime(), "1");
            if (enable) {
                TextUtils.equals("1", desc.getFreeTime().getIsFreeTimeSign());
            }
            desc.getIsMemberCondition();
            return enable;
        }

        void updateCourseDesc(CourseDesc c) {
            // Index 2 must be the review page and index 1 the chapter page; the instanceof checks
            // skip any other type.
            BaseFragment reviewFragment = fragments.get(2);
            if (reviewFragment != null && reviewFragment instanceof ReviewFragment) {
                ((ReviewFragment) reviewFragment).setCourseDesc(c);
            }
            try {
                BaseFragment chapterFragment = fragments.get(1);
                if (chapterFragment != null && chapterFragment instanceof ChapterFragment) {
                    // Example: isPay "0" on a VIP course for a non-member with goldCoin "0.00"
                    // still counts as free through the price check, so the chapter list is shown
                    // as playable.
                    boolean hasPayed = StringUtils.toInt(c.getIsPay()) != 0;
                    boolean vip = c.isVip() && c.isVipUser();
                    boolean free = hasPayed || vip || "0".equals(c.getGoldCoin()) || "0.00".equals(c.getGoldCoin());
                    free = free || isFreeTimeCourse(c);
                    ((ChapterFragment) chapterFragment).setDisplayOptions(free, c.isVip(), false, c.isSignUp());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Pages are shown in the order they are added.
         */
        void addFragment(BaseFragment fragment) {
            if (fragments == null) {
                fragments = new ArrayList<>();
            }

            fragments.add(fragment);
        }

        /**
         * Only the review page at index 2 receives the returned data.
         */
        void dispatchIntent(Intent intent) {
            if (fragments != null) {
                BaseFragment reviewFragment = fragments.get(2);
                if (reviewFragment != null && reviewFragment instanceof ReviewFragment) {
                    ((ReviewFragment) reviewFragment).handleReviewResult(intent);
                }
            }
        }
    }

    @Override
    public void onCourseFilesChanged(List<CourseFileBean.FileList> data) {
        // A null or empty list turns chapter file downloads off; otherwise the list is passed to
        // the chapter page.
        if (data == null || data.size() == 0) {
            if (chapterFragment != null) {
                chapterFragment.setDownloadFiles(false, null);
            }
        } else {
            if (chapterFragment != null) {
                chapterFragment.setDownloadFiles(true, data);
            }
        }
    }


    @Override
    public void onAliVideoPlay() {

    }

    @Override
    public void onVodPlayerShown(boolean loading) {
        // Marks the player as set up, so refreshPlayerState no longer re-initialises it.
        playerInited = true;
    }

    @Override
    public void onLoginResult(boolean isLogin) {
        // After a successful login the current chapter is reloaded elsewhere, so no resume happens
        // here. On failure, playback resumes if it was playing.
        refreshPlayerState(isLogin, false);
    }

    @Override
    public void onBigPlayClick() {

    }

    @Override
    public void onCanBuyFailed(String msg) {
        // Shows the quota dialog; its button still opens checkout for this course, with the last
        // flag false.
        quotaDialog = QuotaDialog.newInstance(msg);
        quotaDialog.setOnSendBtnClickListener(new QuotaDialog.OnSendBtnClickListener() {
            @Override
            public void onSendBtnClick() {
                IntentUtils.openCheckoutNewWithIds(CoursePlayActivity.this, new String[]{courseId}, false, false, false);
            }
        });
        quotaDialog.show(getSupportFragmentManager(), "QuotaDialog");
    }

    @Override
    public void onFirstAliChapterRefresh(Chapter firstChapter) {

    }

    @Override
    public void onMediaControllerShow(boolean shown) {

    }

    @Override
    public boolean showShare() {
        // Screen tracking hooks: share is always offered and no screen URL is reported.
        return true;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    private void bindBottomButtons(CourseDesc desc) {
        // Only orig type "3" gets the server-driven buttons; right-side buttons are bound before
        // left-side ones.
        buyButton.setClickable(true);
        if ("3".equals(origType)) {
            bindRightButtons(desc);
            bindLeftButtons(desc);
        }
    }

    private void bindLeftButtons(CourseDesc desc) {
        try {
            // With no left list, both left slots are hidden.
            if (desc == null || desc.getLeftButtonList() == null || desc.getLeftButtonList().size() == 0) {
                bottomOneLayout.setVisibility(View.GONE);
                bottomTwoLayout.setVisibility(View.GONE);
                return;
            }
            List<CourseDesc.BottomButton> leftButtonList = desc.getLeftButtonList();
            // Entry 0 fills the first slot and entry 1 the second; further entries are ignored.
            for (int i = 0; i < leftButtonList.size(); i++) {
                CourseDesc.BottomButton button = leftButtonList.get(i);
                if (button == null) {
                    continue;
                }
                // Show type 1 binds download, 2 or 4 bind membership and 3 binds playing the first
                // chapter. Other types leave the slot's previous icon, text and click in place.
                int showType = button.getShowType();
                if (i == 0) {
                    if (showType == 1) {
                        bottomOneIcon.setImageResource(R.drawable.revision_course_bottom_download);
                        bottomOneText.setText(button.getTitle());
                        bottomOneLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                onDownloadClick();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else if (showType == 2 || showType == 4) {
                        bottomOneIcon.setImageResource(R.drawable.revision_course_bottom_member);
                        bottomOneText.setText(button.getTitle());
                        bottomOneLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                openMembership();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else if (showType == 3) {
                        bottomOneIcon.setImageResource(R.drawable.revision_course_bottom_trysee);
                        bottomOneText.setText(button.getTitle());
                        bottomOneLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                playFirstChapter();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                    // The tip decides both the tag's visibility and the remembered flag that
                    // updateBottomBar uses after rotation.
                    String tips = button.getTips();
                    if (!TextUtils.isEmpty(tips)) {
                        bottomTag.setVisibility(View.VISIBLE);
                        bottomTag.setText(tips);
                        bottomOneHasTip = true;
                    } else {
                        bottomTag.setVisibility(View.GONE);
                        bottomOneHasTip = false;
                    }
                } else if (i == 1) {
                    // The second slot follows the same show-type rules as the first.
                    if (showType == 1) {
                        bottomTwoIcon.setImageResource(R.drawable.revision_course_bottom_download);
                        bottomTwoText.setText(button.getTitle());
                        bottomTwoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                onDownloadClick();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else if (showType == 2 || showType == 4) {
                        bottomTwoIcon.setImageResource(R.drawable.revision_course_bottom_member);
                        bottomTwoText.setText(button.getTitle());
                        bottomTwoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                openMembership();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else if (showType == 3) {
                        bottomTwoIcon.setImageResource(R.drawable.revision_course_bottom_trysee);
                        bottomTwoText.setText(button.getTitle());
                        bottomTwoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                playFirstChapter();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                    String tips = button.getTips();
                    if (!TextUtils.isEmpty(tips)) {
                        bottomTag1.setVisibility(View.VISIBLE);
                        bottomTag1.setText(tips);
                        bottomTwoHasTip = true;
                    } else {
                        bottomTag1.setVisibility(View.GONE);
                        bottomTwoHasTip = false;
                    }
                }
            }
            // Visibility follows the list size, null entries included. Example: three entries show
            // both slots and drop the third.
            if (leftButtonList.size() == 1) {
                bottomOneLayout.setVisibility(View.VISIBLE);
                bottomTwoLayout.setVisibility(View.GONE);
            } else if (leftButtonList.size() >= 2) {
                bottomOneLayout.setVisibility(View.VISIBLE);
                bottomTwoLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindRightButtons(CourseDesc desc) {
        try {
            // With no right list, all three button groups are hidden; the not-sale button is shown
            // only when is_sale is "1".
            if (desc == null || desc.getRightButtonList() == null || desc.getRightButtonList().size() == 0) {
                buttonsLayout.setVisibility(View.GONE);
                oneKillButtons.setVisibility(View.GONE);
                studyButtons.setVisibility(View.GONE);
                if (desc != null && TextUtils.equals(desc.getIs_sale(), "1")) {
                    notSaleButton.setVisibility(View.VISIBLE);
                }
                return;
            }
            List<CourseDesc.BottomButton> rightButtonList = desc.getRightButtonList();
            // Two or more entries use the shared button row: types 6 and 7 drive the cart button
            // and 8 the buy button.
            if (rightButtonList.size() >= 2) {
                buttonsLayout.setVisibility(View.VISIBLE);
                oneKillButtons.setVisibility(View.GONE);
                studyButtons.setVisibility(View.GONE);
                for (int i = 0; i < rightButtonList.size(); i++) {
                    CourseDesc.BottomButton button = rightButtonList.get(i);
                    if (button == null) {
                        continue;
                    }
                    // final so the click listener below can read it.
                    final int showType = button.getShowType();
                    if (showType == 6 || showType == 7) {
                        addCartButton.setVisibility(View.VISIBLE);
                        addCartButton.setText(button.getTitle());
                        addCartButton.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                // Type 6 adds to the cart; type 7 opens the cart.
                                if (showType == 6) {
                                    addToCart();
                                } else if (showType == 7) {
                                    IntentUtils.openCart(CoursePlayActivity.this, courseId, true);
                                }
                            }
                        });
                    } else if (showType == 8) {
                        // The title comes from the server and the click goes to checkout.
                        buyButton.setVisibility(View.VISIBLE);
                        buyButton.setText(button.getTitle());
                        bindBuyButtonClick();
                    }
                }
            } else if (rightButtonList.size() == 1) {
                // A single entry picks one group: 5 (study, opens chapters), 9 and 10 (seckill),
                // 11 (study, signs up) or 8 (buy). Other types leave the visibility unchanged.
                CourseDesc.BottomButton button = rightButtonList.get(0);
                if (button != null) {
                    int showType = button.getShowType();
                    if (showType == 5) {
                        buttonsLayout.setVisibility(View.GONE);
                        oneKillButtons.setVisibility(View.GONE);
                        studyButtons.setVisibility(View.VISIBLE);
                        bindStudyButton(button);
                        studyButtons.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                selectTab(1);
                            }
                        });
                    } else if (showType == 9) {
                        buttonsLayout.setVisibility(View.GONE);
                        oneKillButtons.setVisibility(View.VISIBLE);
                        studyButtons.setVisibility(View.GONE);
                        // Show type 9 sets seckill type 2, so the tap checks the purchase quota
                        // first.
                        bindSeckillInfo(button.getSeckillInfo());
                        seckillType = 2;
                        oneKillButtons.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                onSeckillBuyClick();
                            }
                        });
                    } else if (showType == 10) {
                        buttonsLayout.setVisibility(View.GONE);
                        oneKillButtons.setVisibility(View.VISIBLE);
                        studyButtons.setVisibility(View.GONE);
                        // Show type 10 sets seckill type 1, so the tap loads order info.
                        bindOneKillInfo(button.getSeckillInfo());
                        seckillType = 1;
                        oneKillButtons.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                onSeckillBuyClick();
                            }
                        });
                    } else if (showType == 11) {
                        buttonsLayout.setVisibility(View.GONE);
                        oneKillButtons.setVisibility(View.GONE);
                        studyButtons.setVisibility(View.VISIBLE);
                        // Same layout as type 5, but the tap signs the user up for the course
                        // instead of opening the chapter tab.
                        bindStudyButton(button);
                        studyButtons.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                loadCourseIfLoggedIn();
                            }
                        });
                    } else if (showType == 8) {
                        buttonsLayout.setVisibility(View.VISIBLE);
                        oneKillButtons.setVisibility(View.GONE);
                        studyButtons.setVisibility(View.GONE);
                        buyButton.setVisibility(View.VISIBLE);
                        buyButton.setText(button.getTitle());
                        bindBuyButtonClick();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 学习按钮的标题和提示
     */
    private void bindStudyButton(CourseDesc.BottomButton button) {
        // An empty title hides the study button text and an empty tip hides the tip line.
        String title = button.getTitle();
        if (!TextUtils.isEmpty(title)) {
            studyButton.setText(title);
            studyButton.setVisibility(View.VISIBLE);
        } else {
            studyButton.setVisibility(View.GONE);
        }
        String tips = button.getTips();
        if (!TextUtils.isEmpty(tips)) {
            studyTip.setText(tips);
            studyTip.setVisibility(View.VISIBLE);
        } else {
            studyTip.setVisibility(View.GONE);
        }
    }

    private boolean isFreeTimeCourse(CourseDesc desc) {
        // Same rule as the adapter's copy: true only when a free-time block exists with isFreeTime
        // "1".
        boolean enable = desc.getFreeTime() != null && TextUtils.equals(desc.getFreeTime().getIsFreeTime(), "1");
        if (enable) {
            TextUtils.equals("1", desc.getFreeTime().getIsFreeTimeSign());
        }
        desc.getIsMemberCondition();
        return enable;
    }

    private void trackShareClick(CourseDesc desc) {
        try {
            // The discount is old price minus present price as a BigDecimal. For example, "199"
            // minus "99" gives "100"; non-numeric prices throw outside the JSON catch.
            JSONObject properties = new JSONObject();
            properties.put("course_id", desc.getId());
            properties.put("course_name", desc.getName());
            properties.put("original_price", StringUtils.toTwoDecimals(desc.getOldPrice()));
            properties.put("present_price", StringUtils.toTwoDecimals(desc.getGoldCoin()));
            properties.put("discount_price",
                    StringUtils.toTwoDecimals(new BigDecimal(desc.getOldPrice()).subtract(new BigDecimal(desc.getGoldCoin()))
                            .toPlainString()));
            properties.put("teacher_id", desc.getLecturerInfo().getLecId());
            properties.put("teacher_name", desc.getLecturerInfo().getName());
            properties.put("teacher_level", desc.getLecturerInfo().getHonor());
            BuriedUtils.track2("ShareClick", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showAddCartDialog(@NonNull String msg, @Nullable String msg1, String cartCourseId) {
        // OK opens the cart. Cancel reports the browse event when a cart course id is known and
        // refreshes the player without reload.
        new ConfirmDialog(this, msg, msg1,
                getString(R.string.to_cart_list),
                getString(R.string.pay_later),
                new ConfirmDialog.Callback() {
                    @Override
                    public void onClickOKButton() {
                        try {
                            IntentUtils.openCart(CoursePlayActivity.this, courseId, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClickCancelButton() {
                        if (!TextUtils.isEmpty(cartCourseId)) {
                            reportBrowse(cartCourseId);
                        }
                        refreshPlayerState(false, false);
                    }
                }).show();
        // Playback is paused after the dialog is shown, so the cancel path's refresh can resume
        // it.
        pausePlayback();
    }

    private void startPriceCountdown(long timeDiffInMills) {
        try {
            // Starts the countdown and registers this activity for both finish and tick callbacks;
            // finish reloads the detail.
            countdownView.startCountdown(timeDiffInMills, false);
            countdownView.setOnTimerFinishListener(this);
            countdownView.setOnTimerTickListener(this);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void startSeckillCountdown(long timeDiffInMills) {
        try {
            // Only the finish callback is registered for the banner countdown.
            seckillCountdown.startCountdown(timeDiffInMills, false);
            seckillCountdown.setOnTimerFinishListener(this);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeckillFailed(String msg, String code) {
        try {
            // The loading dialog is always closed. Special error codes end silently; other codes
            // toast the message or the generic retry text.
            dismissDialog(loadingDialog);
            if (isSpecialErrorCode(code)) {

                return;
            }
            showErrorToast(-1, TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onAddLessonSuccess() {
        try {
            // Shows the joined dialog and label, and marks the detail as in the lesson list.
            dismissDialog(loadingDialog);
            JoinSuccessDialog.newInstance().show(getSupportFragmentManager(), "JoinSuccessDialog");
            showJoinStudyPlan();
            courseDesc.setLessonList(true);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onIncrBuyFailed(String msg, String code) {
        Logger.log(Logger.Level.DEBUG, "addBuyNumFail--msg:" + msg);
    }

    @Override
    public void onDaysChanged(int days) {
        // A positive day count uses the formatted days string; zero or fewer uses the fallback
        // string.
        if (dateLimitText != null) {
            if (days > 0) {
                dateLimitText.setText(String.format(getString(R.string.seckill_limit_days), days));
            } else {
                dateLimitText.setText(getString(R.string.seckill_limit_days2));
            }
        }
    }

    @Override
    public void onTodayCanBuyFailed(String msg) {
        quotaDialog = QuotaDialog.newInstance(msg);
        quotaDialog.setOnSendBtnClickListener(new QuotaDialog.OnSendBtnClickListener() {
            @Override
            public void onSendBtnClick() {
                IntentUtils.openCheckoutNewWithIds(CoursePlayActivity.this, new String[]{courseId}, false, false, false);
            }
        });
        quotaDialog.show(getSupportFragmentManager(), "QuotaDialog");
    }

    @Override
    public void onBusinessSuccess(CourseDesc courseDesc) {
        try {
            try {
                // The parameter courseDesc shadows the field here. The field is only assigned
                // inside bindCourseDesc, so helpers that read the field must run after that call.
                setLoadingVisible2(false);
                showContentView(loadingView, new View[]{viewPager});
                if (courseDesc != null) {
                    if (suggestFragment != null) {
                        suggestFragment.setLecId(courseDesc.getLecturerInfo().getLecId());
                    }

                    if (recommendFragment != null) {
                        recommendFragment.setCourseLecIds(courseId, courseDesc.getLecturerInfo().getLecId());
                    }
                    if (introFragment != null) {
                        introFragment.claimCoupon(courseId, courseDesc.getLecturerInfo().getLecId());
                    }

                    // The price string goes through StringUtils.toFloat and must equal 0.0. For
                    // example, "0.00" and "0.0" both count as free.
                    free = StringUtils.toFloat(courseDesc.getGoldCoin()) == 0.0F;
                    int isPayResult = StringUtils.toInt(courseDesc.getIsPay());
                    purchased = isPayResult != 0;
                    // isPay 0 means not purchased, 1 purchased, and 2 purchased with seckillActive
                    // also set.
                    seckillActive = isPayResult == 2;
                    vip = courseDesc.isVip();
                    vipUser = courseDesc.isVipUser();
                    freeForMember = isFreeTimeCourse(courseDesc);
                    // Reviews can be written by payers, members of this VIP course, and users of
                    // free or free-time courses.
                    reviewEnabled = purchased || (vip && vipUser) || free || freeForMember;

                    setReviewEditVisible(viewPager.getCurrentItem() == 2);
                    showChargeInfo(courseDesc.getMarchTip());
                    // Only the exact string "1" counts as in the cart.
                    inCart = "1".equals(courseDesc.getInCart());

                    boolean fav = StringUtils.toInt(courseDesc.getIsFavorite()) != 0;
                    updateFavouriteIcon(fav);
                    // The adapter updates the review and chapter pages before the intro page is
                    // bound.
                    pagerAdapter.updateCourseDesc(courseDesc);
                    introFragment.bindCourse(courseDesc);
                    // Stores the response in the field and updates the player; showSeckillBanner
                    // below reads the field, so it must come after this call.
                    bindCourseDesc(courseDesc);
                    // Only the exact string "1" marks a one-buy course.
                    oneBuy = TextUtils.equals("1", courseDesc.getIsOneBuy());
                    showSeckillBanner(oneBuy);
                    trackCourseEvent(courseDesc, true, "ViewCourseDetail");//查看课程详情埋点
                    showShareIcon();
                    showFavouriteIcon();
                    // A seckill entry in the response reopens a previously closed ad.
                    if (courseDesc.getNow_course_one_seckill() != null) {
                        adClosed = false;
                        hasSeckill = true;
                    } else {
                        hasSeckill = false;
                    }
                    setAdVisible(viewPager.getCurrentItem() == 0);
                    updateTrySee(courseDesc.getTryAndSee());
                    // Hides both purchase buttons, but bindBottomButtons runs next and can show
                    // the buy button again for show type 8.
                    if (courseDesc.getBuyDisable()) {
                        buyButton.setVisibility(View.INVISIBLE);
                        addCartButton.setVisibility(View.INVISIBLE);
                    }
                    bindBottomButtons(courseDesc);
                    // Example: an earlier response with isPay "0" followed by one with isPay "1"
                    // reloads the chapters and enables play. The first VIP response only records
                    // the baseline, and non-VIP courses never update it.
                    if (vip) {
                        //非vip变成vip或过期到非vip
                        if (previousPaid != null && previousVipUser != null && ((!previousPaid && isPayResult != 0) || (!previousVipUser && vipUser))) {
                            reloadChaptersAndEnablePlay();
                        }
                        previousPaid = !"0".equals(courseDesc.getIsPay());
                        previousVipUser = courseDesc.isVipUser();
                    }
                    // Tab badges come from the direct label and the appraise label.
                    setTabBadges(courseDesc.getDirectLabel(), courseDesc.getAppraiseLabel());
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }

        } finally {
            // The loading dialog is closed even when binding throws.
            dismissDialog(loadingDialog);
        }
    }

    private void updateSeckillState(String seckillState, long seckillTime) {
        // Starts at -2, so an unparsable state matches neither case below.
        seckillStateCode = -2;
        try {
            seckillStateCode = Integer.parseInt(seckillState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (seckillStateCode) {//课程限时秒杀状态 1:未开始 2：进行中
            case 1:
                // seckillTime is the remaining time in seconds here: 86400 is one day, and the
                // start date is formatted from the current time plus seckillTime * 1000
                // milliseconds. At one day or more the date is shown; below that the countdown is
                // shown.
                if (seckillTime >= 86400) {
                    seckillStateText.setText("开始时间");
                    seckillCountdown.setVisibility(View.GONE);
                    startDateText.setVisibility(View.VISIBLE);
                    startDateText.setText(StringUtils.formatDateChinese(System.currentTimeMillis() + seckillTime * 1000));
                } else {
                    seckillStateText.setText("距开始仅剩");
                    seckillCountdown.setVisibility(View.VISIBLE);
                    startDateText.setVisibility(View.GONE);
                }
                break;
            case 2:
                seckillStateText.setText("距结束仅剩");
                seckillCountdown.setVisibility(View.VISIBLE);
                startDateText.setVisibility(View.GONE);
                break;
        }
        // State 1 starts the countdown only below one day, when the countdown is shown instead of
        // the date; state 2 always counts down.
        switch (seckillStateCode) {
            case 1:
                if (seckillTime < 24 * 60 * 60) {
                    startSeckillCountdown(seckillTime);
                }
                break;
            case 2:
                startSeckillCountdown(seckillTime);
                break;
        }
    }

    public void bindCourseDesc(CourseDesc desc) {
        // Marks the price as shown, so a null chapter callback may now show the trial view.
        priceShown = true;
        // On the first response the field is filled, the cover set and setup attempted; the block
        // below then runs for the same response as well.
        if (courseDesc == null) {
            courseDesc = desc;
            playerFragment.setCourseImg(desc.getImageUrl());
            initPlayerIfReady();
        }
        // Each response refreshes the player's play permission from needsVipFlow and retries
        // setup.
        if (playerFragment != null) {
            if (desc != null) {
                courseDesc = desc;
                playerFragment.changePlayEnable(needsVipFlow());

                playerFragment.setCourseImg(desc.getImageUrl());
                initPlayerIfReady();
            }
        }
        // Later chapter selections count as automatic until onPlayChapterChanged overwrites this
        // flag.
        autoChapter = true;
        // Any trial overlay is cleared before the course name, author, image and chapter count are
        // pushed to the player.
        playerFragment.cancelTryseeView();
        try {
            if (courseDesc != null) {
                playerFragment.setImg_url(courseDesc.getImageUrl());
                playerFragment.setCourseName(courseDesc.getName());
                playerFragment.setCourseAuthor(courseDesc.getLecturerInfo().getName());
                playerFragment.setChapterTotalCount(courseDesc.getPeriodCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showChapter(Chapter chapter) {
        try {
            // Switches to the chapter page, then hands a non-null chapter straight to the player.
            selectTab(1);
            if (chapter != null) {
                playerFragment.onChapterChange(chapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayChapterChanged(Chapter newChapter, boolean autoPlay) {
        Logger.log(Logger.Level.DEBUG, "onChapterChange---auto:" + autoPlay + "--newChapter is null:" + (newChapter == null));
        // Stored so initPlayerIfReady knows whether the choice was automatic.
        autoChapter = autoPlay;
        // Start from record: a null chapter shows the trial view; otherwise the record chapter is
        // played when the course is not VIP, or the user is a member or has paid.
        if (startFromRecord) {
            if (newChapter == null) {
                playTrialIfAllowed();
                startFromRecord = false;
            } else {
                if (!isVipCourse() || isVipMember() || isPaid()) {
                    currentChapter = newChapter;
                    // onChapterChangeInternal compares ids and refreshes the list highlight when
                    // they differ; currentChapter is then set to the record chapter in any case.
                    onChapterChangeInternal(recordChapter);
                    currentChapter = recordChapter;
                    applyCurrentChapter();
                }
                startFromRecord = false;
            }
        } else {
            // Normal path: the chapter gets the course image, count, name and author before being
            // played. A null chapter shows the trial view only after the price is shown.
            if (newChapter != null) {
                if (courseDesc != null) {
                    newChapter.setImg_url(courseDesc.getImageUrl());
                    newChapter.setChapterTotalCount(courseDesc.getPeriodCount());
                    newChapter.setCourseName(courseDesc.getName());
                    newChapter.setCourseAuthor(courseDesc.getLecturerInfo().getName());
                }
                currentChapter = newChapter;
                applyCurrentChapter();
            } else {
                if (priceShown) {
                    playTrialIfAllowed();
                }
            }
        }
    }

    private void applyCurrentChapter() {
        // Nothing is loaded before the detail arrives or while paused.
        if (courseDesc != null && !paused) {
            try {
                loadChapterVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOrderLoadFailed(String msg, String code) {
        try {
            dismissDialog(loadingDialog);
            // Special codes end silently. Code "-100" opens a two-button dialog whose right button
            // opens seckill sharing; other codes show a toast.
            if (isSpecialErrorCode(code)) {
                return;
            }
            if (TextUtils.equals("-100", code)) {
                DialogCommonStyle dialog = new DialogCommonStyle(this, msg,
                        getString(R.string.one_kill_buy_content_tip),
                        getString(R.string.give_up),
                        getString(R.string.share_to_wx));
                dialog.setOnButtonClickListener(this);
                dialog.show();
            } else {
                showErrorToast(-1, TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * 加载课程视频
     */
    private void initPlayerIfReady() {
        // Without a chapter, falls back to the trial view. Nothing happens while paused.
        if (currentChapter != null) {
            if (!paused) {
                try {
                    // An automatic chapter on a paid VIP course, for a non-member who has not paid
                    // and with a non-zero price, shows the VIP view and clears the chapter
                    // highlight instead of loading video.
                    if (!isVipMember() && isVipCourse() && autoChapter && !isPaid() && !isGoldFree()) {
                        showVipPlayer(true);
                        refreshCurrentChapter((Chapter) null);
                    } else {
                        loadChapterVideo();
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        } else {
            playTrialIfAllowed();
        }
    }

    public void refreshPlayerState(boolean reloadCurrent, boolean play) {
        // Clears paused first, so chapter changes can start video again.
        paused = false;
        // Resumes only when playback was running at the last pause and the caller is not reloading
        // the current chapter; play also enables autoplay on resume.
        if (playerFragment != null && wasPlaying && !reloadCurrent) {
            if (play) {
                playerFragment.setAutoPlayWhenResume(true);
            }
            playerFragment.resumePlayer();
        }
        // Setup is retried only when the player is not set up and no reload is requested. Example:
        // refreshPlayerState(true, true) from an activity result clears paused and does nothing
        // else.
        boolean reload = !playerInited && !reloadCurrent;
        if (reload) {
            initPlayerIfReady();
        }
    }

    public void refreshCurrentChapter(Chapter chapter) {
        // Forwards the highlight to the chapter page, if it exists.
        if (chapterFragment != null) {
            chapterFragment.refreshCurrentChapter(chapter);
        }
    }

    public void loadCourseDetail() {
        // Uses the orig type from the intent, unlike reloadCourseDetail.
        presenter.loadCourseDetail(courseId, origType);
    }


    public void reloadChapters() {
        if (chapterFragment != null) {
            chapterFragment.reloadChapters();
        }
    }

    public void reloadChaptersAndEnablePlay() {
        // Reloads the chapter list and enables play unconditionally.
        reloadChapters();
        playerFragment.changePlayEnable(true);
    }

    public void showFavouriteIcon() {
        // Skipped if the icon was never found.
        if (favouriteIcon != null) {
            favouriteIcon.setVisibility(View.VISIBLE);
        }
    }

    public void showShareIcon() {
        // Shows the share icon with an animation.
        ViewUtils.setVisibleAnimated(shareIcon, true);
    }

    @Override
    public void onCouponPrice(String coupon) {
        // Only a positive amount sets the message. For example, "5" produces the coupon message,
        // while "0" or an empty value leaves the previous message.
        if (!TextUtils.isEmpty(coupon) && Float.parseFloat(coupon) > 0f) {
            couponMessage = "恭喜您获得" + coupon + "元优惠券！";
        }
    }

    @Override
    public void onCartFailed(String message, String errCode) {
        try {
            dismissDialog(loadingDialog);
            // Special codes end silently; otherwise the message, or the generic retry text, is
            // shown.
            if (isSpecialErrorCode(errCode)) {
                return;
            }
            String errMsg = TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message;
            showErrorToast(-1, errMsg);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onSignCourseFailed(String msg) {
        try {
            // Closes the loading dialog and shows the failure message as given.
            dismissDialog(loadingDialog);
            showErrorToast(-1, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSignCourseSuccess(String msg) {
        try {
            dismissDialog(loadingDialog);
            // Play is enabled at once and the detail is reloaded to update the buttons.
            playerFragment.changePlayEnable(true);
            loadCourseDetail();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCanBuySuccess() {
        // The quota check passed, so checkout opens with the last flag true.
        IntentUtils.openCheckoutNewWithIds(this, new String[]{courseId}, false, false, true);
    }

    private void showChargeInfo(@Nullable CourseDesc.ChargeEntity charge) {
        // Both texts must be non-empty for the layout to show. The click listener is set even when
        // the layout stays hidden.
        if (charge != null) {
            if (!TextUtils.isEmpty(charge.getLeft()) && !TextUtils.isEmpty(charge.getRight())) {
                chargingLayout.setVisibility(View.VISIBLE);
                chargingTitle.setText(charge.getLeft());
                chargingDetails.setText(charge.getRight());

            } else {
                chargingLayout.setVisibility(View.GONE);

            }
            chargingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // isWhole 0 opens collect-orders with the promotion id; any other value opens
                    // the revision navigation.
                    if (charge.getIsWhole() == 0) {
                        IntentUtils.openCollectOrders(CoursePlayActivity.this, charge.getPromotionId(), "0", "0", "0");
                    } else {
                        IntentUtils.openRevisionNavigation(CoursePlayActivity.this, "0", "0", "0");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            chargingLayout.setVisibility(View.GONE);

        }
    }

    private void trackCourseEvent(CourseDesc desc, boolean withSearch, String event) {
        if (desc != null) {
            try {
                JSONObject properties = new JSONObject();
                // is_search is included only for the detail-view event.
                if (withSearch) {
                    properties.put("is_search", fromSearch);
                }
                properties.put("course_id", desc.getId());
                properties.put("course_name", desc.getName());
                // The charge type comes from the free and freeForMember fields, not from desc, so
                // those fields must already be set for this course.
                if (free) {
                    properties.put("course_charge_type", "\u514d\u8d39");
                } else if (freeForMember) {
                    properties.put("course_charge_type", "\u4f1a\u5458\u514d\u8d39");
                } else {
                    properties.put("course_charge_type", "\u4ed8\u8d39");
                }
                properties.put("original_price", StringUtils.toTwoDecimals(desc.getOldPrice()));
                properties.put("present_price", StringUtils.toTwoDecimals(desc.getGoldCoin()));
                // Same price difference as trackShareClick; for example, old price "100" and
                // present price "80" give "20".
                properties.put("discount_price",
                        StringUtils.toTwoDecimals(new BigDecimal(desc.getOldPrice())
                                .subtract(new BigDecimal(desc.getGoldCoin())).toPlainString()));
                properties.put("teacher_id", desc.getLecturerInfo().getLecId());
                properties.put("teacher_name", desc.getLecturerInfo().getName());
                properties.put("teacher_level", desc.getLecturerInfo().getHonor());
                BuriedUtils.track2(event, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void trackShareMethod(CourseDesc desc, String shareType) {
        try {
            JSONObject properties = new JSONObject();
            // Same course and price properties as the share click, plus the chosen platform label.
            properties.put("course_id", desc.getId());
            properties.put("course_name", desc.getName());
            properties.put("original_price", StringUtils.toTwoDecimals(desc.getOldPrice()));
            properties.put("present_price", StringUtils.toTwoDecimals(desc.getGoldCoin()));
            properties.put("discount_price",
                    StringUtils.toTwoDecimals(new BigDecimal(desc.getOldPrice()).subtract(new BigDecimal(desc.getGoldCoin()))
                            .toPlainString()));
            properties.put("share_type", shareType);
            properties.put("teacher_id", desc.getLecturerInfo().getLecId());
            properties.put("teacher_name", desc.getLecturerInfo().getName());
            properties.put("teacher_level", desc.getLecturerInfo().getHonor());
            BuriedUtils.track2("ShareMethod", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void trackCollection(CourseDesc desc, String actionType) {
        try {
            JSONObject properties = new JSONObject();
            // Sends the collect or uncollect label passed in by toggleFavourite, along with the
            // page title and prices.
            properties.put("page_title", CoursePlayActivity.class.getSimpleName());
            properties.put("action_type", actionType);
            properties.put("course_id", desc.getId());
            properties.put("course_name", desc.getName());
            properties.put("original_price", StringUtils.toTwoDecimals(desc.getOldPrice()));
            properties.put("present_price", StringUtils.toTwoDecimals(desc.getGoldCoin()));
            properties.put("discount_price",
                    StringUtils.toTwoDecimals(new BigDecimal(desc.getOldPrice()).subtract(new BigDecimal(desc.getGoldCoin()))
                            .toPlainString()));
            properties.put("teacher_id", desc.getLecturerInfo().getLecId());
            properties.put("teacher_name", desc.getLecturerInfo().getName());
            properties.put("teacher_level", desc.getLecturerInfo().getHonor());
            BuriedUtils.track2("CollectionCourse", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCourseInfo(JSONObject data, JSONObject extra) {
        // Refreshes the chapter, review and intro pages, for any of them that exist.
        if (chapterFragment != null) {
            chapterFragment.refreshData();
        }
        if (reviewFragment != null) {
            reviewFragment.reloadData();
        }
        if (introFragment != null) {
            introFragment.reloadCourse(courseId, origType);
        }
    }

    @Override
    public void showOrderInfo(OrderInfo info) {
        try {
            dismissDialog(loadingDialog);
            // The checkout title is the course name followed by two fixed suffix strings, and it
            // is empty when no detail is loaded. The same string is passed as both title
            // arguments.
            StringBuilder builder = new StringBuilder();
            if (courseDesc != null) {
                builder.append(courseDesc.getName());
                builder.append("\u3001");
                builder.append("\u7b491\u4e2a\u8bfe\u7a0b");
            }
            IntentUtils.openCheckout(this, info, builder.toString(), builder.toString(), false, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onTodayBuyCountIncremented() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDetailEvent(RefreshDetailEvent event) {
        // Any refresh event reloads the whole detail on the main thread.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartDeleteEvent(CartDeleteCourseEvent event) {
        // A cart deletion reloads only after a detail with an id has loaded.
        if (courseDesc != null && !TextUtils.isEmpty(courseDesc.getId())) {
            initData();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        Logger.log(Logger.Level.DEBUG, "---onSmallChapterPlay----");
        // A null intent is ignored. The chapter extra is used without a null check.
        if (intent == null) return;
        Chapter chapter = intent.getParcelableExtra("CHAPTER_KEY");
        boolean enableStartPlay = intent.getBooleanExtra("enableStartPlay", true);
        String auth_key = intent.getStringExtra("content_key");
        boolean local = intent.getBooleanExtra("content_local", false);
        int duration = intent.getIntExtra("LAST_POSTION", 0);
        boolean chapterPlayEnable = intent.getBooleanExtra("CHAPTER_PLAY_ENABLE", false);
        // courseId is overwritten with the chapter's course id.
        courseId = chapter.getCourseId();
        if (courseDesc != null) {
            chapter.setImg_url(courseDesc.getImageUrl());
            chapter.setChapterTotalCount(courseDesc.getPeriodCount());
            chapter.setCourseName(courseDesc.getName());
            chapter.setCourseAuthor(courseDesc.getLecturerInfo().getName());
        }
        // An empty or "0" duration means the video is not published: a toast appears once and
        // nothing plays.
        if ("0".equals(chapter.getDuration()) || TextUtils.isEmpty(chapter.getDuration())) {
            if (!notPublishToastShown) {
                Toast.makeText(this, R.string.notice_not_publish_video, Toast.LENGTH_SHORT).show();
                notPublishToastShown = true;
            }
        } else {
            // Playback starts only when the intent allows it and playback is not paused.
            if (enableStartPlay && !paused) {
                Logger.log(Logger.Level.DEBUG, "---onSmallChapterPlay----enableStartPlay:" + enableStartPlay + "--mPlayerInited:" + playerInited);
                // The first playable chapter sets up the player with its arguments. Later chapters
                // switch the existing player.
                if (!playerInited) {
                    playerInited = true;
                    // The pending record flag goes into the arguments and also hides the cover and
                    // big play button before setup.
                    Bundle arguments = PlayerFragment.generateArguments(auth_key, local, duration, chapter, chapterPlayEnable, true, recordPlayPending);
                    if (recordPlayPending) {
                        playerFragment.showCourseImage(false);
                        playerFragment.showBigPlayButton(false, false);
                    }
                    playerFragment.dynamicInit(arguments);
                } else {
                    playerFragment.onChapterChange(chapter);
                }
                refreshCurrentChapter(chapter);
            }
        }
    }

    private void bindOneKillInfo(@Nullable CourseDesc.BottomButton.SeckillInfo secInfo) {
        // A null seckill info leaves the price and countdown unchanged.
        if (secInfo != null) {
            try {
                showPrice(secInfo.getPrice());
                startPriceCountdown(secInfo.getCount_down_time());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindSeckillInfo(@Nullable CourseDesc.BottomButton.SeckillInfo secInfo) {
        // Binds the seckill price and countdown in the same way as bindOneKillInfo.
        if (secInfo != null) {
            try {
                showPrice(secInfo.getPrice());
                startPriceCountdown(secInfo.getCount_down_time());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupPager(@NonNull ViewPager viewPager) {
        // The order intro, chapter, review, recommend fixes the page indexes used across this
        // class.
        pagerAdapter = new DetailCourseAdapter(getSupportFragmentManager());
        chapterFragment = ChapterFragment.newInstance(courseId, origType, 2, false, true);
        suggestFragment = SuggestCourseFragment.newInstance(courseId);
        reviewFragment = ReviewFragment.newInstance(courseId, true);
        reviewFragment.setLoginCallBack(this);
        introFragment = RevisionCourseIntroFragment.newInstance2(courseId, origType);
        introFragment.setOnTimerFinished(this);
        recommendFragment = RecommentFragment.newInstance(courseId, "");
        pagerAdapter.addFragment(introFragment);
        pagerAdapter.addFragment(chapterFragment);
        pagerAdapter.addFragment(reviewFragment);
        pagerAdapter.addFragment(recommendFragment);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 already keeps every other page attached from any position,
        // so both values retain all four fragments.
        int offscreenPageLimit = CheckUtils.isLowMemory() ? 3 : 4;
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
    }

    /**
     * Returns a landscape player to portrait, as back does in landscape.
     */
    public void exitFullScreen() {
        // Does nothing in portrait or without a player.
        if (landscape && playerFragment != null) {
            playerFragment.switchLandScape();
        }
    }

    public void pausePlayback() {
        // Setting paused first blocks any chapter change started while the player is being paused.
        paused = true;
        if (playerFragment != null) {
            try {
                // The playing state is recorded before pausing, so refreshPlayerState can tell
                // whether to resume.
                wasPlaying = playerFragment.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Pauses through all three player calls, whichever engine is active.
            playerFragment.pausePlayer();
            playerFragment.aliPlayerPause();
            playerFragment.txPlayerPause();
        }
    }

    private void loadChapterVideo() throws Exception {
        // Nothing to load without a selected chapter.
        if (currentChapter == null) return;
        boolean vipShown;
        // Entitled users get the VIP view hidden, and that call's result becomes playCourse's
        // playInit.
        if (needsVipFlow()) {
            vipShown = showVipPlayer(false);
        } else if (Constant.isLogin()) {
            if ("0".equals(currentChapter.getIsLook())) {
                vipShown = showVipPlayer(false);
            } else {
                if (isVipCourse()) {
                    showVipPlayer(true);
                } else {
                    showVipPlayer(false);
                }
                // Not a 75% video: stop here with the VIP view or cover state already set.
                if (currentChapter.getIsSeventyFiveVideo() != 1) return;
                vipShown = false;
            }
        } else {
            // Logged out with a non-zero price: VIP courses show the VIP view and others the cover
            // with the big play button. Playback continues only for isLook "0" or a 75% video.
            if (!isGoldFree()) {
                if (isVipCourse()) {
                    showVipPlayer(true);
                    playerFragment.showCourseImage(false);
                } else {
                    playerFragment.showCourseImage(true);
                    playerFragment.showBigPlayButton(true, true);
                }
                // Example: isLook "1" with isSeventyFiveVideo 0 returns here; isLook "0" continues
                // to the duration check.
                if (!"0".equals(currentChapter.getIsLook()) && currentChapter.getIsSeventyFiveVideo() != 1) return;
            }
            vipShown = false;
        }

        // Playback needs a non-empty, non-"0" duration; a chapter with orig type "1" never reaches
        // playCourse.
        if (!TextUtils.isEmpty(currentChapter.getDuration()) && !"0".equals(currentChapter.getDuration())) {
            if (!"1".equals(currentChapter.getOrigType())) {
                playCourse(vipShown);
            }
        } else {
            if (!notPublishToastShown) {
                Toast.makeText(this, R.string.notice_not_publish_video, Toast.LENGTH_SHORT).show();
                notPublishToastShown = true;
            }
            // Unpublished chapters leave the cover showing; the toast appears once per course.
            showCourseImageOnly();
        }


    }

    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // Expects the custom view created by createTabView, with tv_title and indicator children.
        View customView = tab.getCustomView();
        TextView tvTitle = (TextView) customView.findViewById(R.id.tv_title);
        View indicator = customView.findViewById(R.id.indicator);
        // The selected tab uses medium weight, the red title colour and a visible indicator;
        // unselected tabs use a normal typeface, grey and an invisible indicator.
        if (isSelected) {
            tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            tvTitle.setTextColor(getResources().getColor(R.color.color_FC1E0E));
            indicator.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvTitle.setTextColor(getResources().getColor(R.color.light_grey_color));
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    private void playFirstChapter() {
        try {
            // Uses ChapterFragment's static chapter list. An empty or null list, or a null first
            // chapter, does nothing.
            List<Chapter> chapters = ChapterFragment.getChapterList();
            if (chapters != null && chapters.size() > 0) {
                Chapter chapter = chapters.get(0);
                if (chapter != null) {
                    // The first chapter goes straight to the player, without the paused or
                    // entitlement checks of loadChapterVideo, and then the chapter page is shown.
                    playerFragment.onChapterChange(chapter);
                    this.selectTab(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
