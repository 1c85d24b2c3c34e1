/*
 * Renders the introduction tab of a course detail screen and routes its taps. bindCourse takes a
 * CourseDesc and fills the header, price, flash-sale block, tags, privilege grid, ranking, stats,
 * audience, aims, lecturer card, HTML description and top banner. The comments, chapter directory,
 * file list and recommended courses arrive separately through the contract's show callbacks, after
 * onViewCreated triggers requestCouponInfo. onClick dispatches on view id to dialogs, activities
 * or host tabs. The views, courseDesc, courseId and origType are shared state, so the views must
 * be looked up in onViewCreated before bindCourse or any callback runs.
 */
package com.evvifen.student.course.detail.revision;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.detail.BBSDetailWebView;
import com.evvifen.student.bbs.detail.DetailJSBridge;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterGroup;
import com.evvifen.student.course.detail.CouponBean;
import com.evvifen.student.course.detail.CourseDesc;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.detail.LecturerInfo;
import com.evvifen.student.course.detail.NewCouponContract;
import com.evvifen.student.course.detail.NewCouponPresenter;
import com.evvifen.student.course.detail.PromotionBean;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.event.RefreshDetailEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CircleImageView;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.CourseDetailNestedScrollView;
import com.evvifen.student.views.dialog.CouponDialog;
import com.evvifen.student.views.htmlTextView.ClickableImageSpan;
import com.evvifen.student.views.htmlTextView.ClickableTableSpan;
import com.evvifen.student.views.popupwindow.ImgPopupWindow;
import com.evvifen.student.views.popupwindow.PrivilegePop;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the JS bridge so the description web view can report image taps, and the coupon
 * contract's view so presenter results land in the show methods below. Several click paths cast
 * the host to CoursePlayActivity, and showPrivilegePopup casts it to
 * PopupWindow.OnDismissListener, so the host activity must be both.
 */
public class RevisionCourseIntroFragment extends BaseFragment implements View.OnClickListener, DetailJSBridge.DetailJSInterface, NewCouponContract.View<List<CouponBean>> {
    /**
     * Business failures are ignored, so the view keeps whatever it already shows.
     */
    @Override
    public void onBusinessFailed(String message, String code) {

    }

    /**
     * Does nothing with its argument; bindCourse passes the course score here, while the visible
     * price comes from applyPrice and setPrice.
     */
    public void setPriceLabel(@NonNull String oldPrice) {

    }

    @Override
    public void showPromotions(List<PromotionBean> promotions) {

    }

    @Override
    public void onBusinessSuccess(List<CouponBean> rawData) {

    }

    @Override
    public void showCouponInfo(String msg, String code) {

    }

    @Override
    public void showCoupons(List<CouponBean> data) {

    }

    /**
     * Reads the string through the application instance rather than getContext(), so it does not
     * depend on the fragment being attached.
     */
    @Override
    public CharSequence getTitle() {
        return CtoApplication.getInstance().getString(R.string.course_comments_title);
    }

    /**
     * 打开会员中心
     */
    public interface OnBtnOpenMembershipClickListener {
        void onMembershipOpen();

        void onMembershipAction(String action);

        /**
         * showCourseFiles calls this with the full file list when there is at least one file, and
         * with null when there are none.
         */
        void onCourseFilesChanged(List<CourseFileBean.FileList> fileLists);
    }

    /**
     * Message code for the image-popup request that onImageClick posts and MyHandler handles.
     */
    private static final int MSG_SHOW_IMAGE = 1;
    private RatingBar reviewLevelRating, reviewLevelRating2;
    private TextView reviewTag1, reviewTag2, reviewTag11, reviewTag22, lectureLevelText, secDaysText, reviewAppendTime,
            reviewAppendContent, reviewAppendTime2, reviewAppendContent2, recommentTag, introFile2, introFile3;
    private LinearLayout commentSecondLayout, secDaysLayout;
    private LinearLayout courseFileLayout, courseReviewLayout, reviewTag1Layout, reviewTag2Layout, appendLayout, appendLayout2;
    private CircleImageView reviewAvatar, reviewAvatar2;
    private TextView reviewName, reviewName2, reviewContent, reviewContent2, reviewTime, reviewTime2, scoreText,
            fileNumsText, fileNumsTagText;
    private LinearLayout  fileMoreLayout, dirMoreLayout, reviewMoreLayout;
    private TextView introFile1, webviewMoreText;
    private LinearLayout webviewMoreLayout;
    /**
     * Course origin type that is sent with the coupon query. onCreate sets it from the arguments
     * and falls back to "3", and reloadCourse replaces it.
     */
    private String origType;
    private ImageView webviewMoreIcon;
    private TextView rankingText, hardText, studyNumsText;
    private LinearLayout rankLayout;
    private TextView lecturerScoreText, updateTimeText;
    /**
     * Set in onAttach only when the host implements the interface and cleared in onDestroy, so
     * every use must null-check it.
     */
    private OnBtnOpenMembershipClickListener membershipListener;
    private CircleImageView lecturerAvatar;
    private TextView lecturerNameText, lecturerDescText, lecturerStudentCountText, lecturerCourseCountText;
    private RecyclerView recommentRecycler;
    private LinearLayoutManager recommentLayoutManager;
    private RevisionRecommentAdapter recommentAdapter;
    private RecyclerView directoryRecycler;
    private RevisionMuluAdapter directoryAdapter;
    private RecyclerView privilegeRecycler;
    private RevisionPrivilegeAdapter privilegeAdapter;

    private TextView newUserGoldTag;
    private RelativeLayout newUserLayout, newUserLayout2;
    private TextView newUserGoldText, newUserGoldText2;
    /**
     * Built with this during field initialisation, so it exists before onCreate and the null
     * checks on it always pass.
     */
    private final NewCouponContract.Presenter couponPresenter = new NewCouponPresenter(this);
    /**
     * Stored by claimCoupon together with courseId before the coupon list is requested.
     */
    private String couponCode;
    private TextView aimsText;// 课程目标
    private BBSDetailWebView detailWebView;
    /**
     * View context captured in onViewCreated; Glide loads and the ranking click use it, so they
     * must not run before the view exists.
     */
    private Context context;

    private View targetAudienceRoot;
    private TextView targetAudienceText;
    private CourseDetailNestedScrollView scrollView;

    private final SparseBooleanArray checkedStates = new SparseBooleanArray();

    /**
     * JS bridge callback from the description web view when an image is tapped, with the image's
     * reported size.
     */
    @Override
    public void onImageClick(String url, int width, int height) {
        // Images 50 pixels wide or narrower are ignored. For example, a 40-pixel icon opens no
        // popup, but a 300-pixel picture does.
        if (width <= 50) {
            return;
        }
        try {
            // The URL travels in a Message to the handler instead of calling showImagePopup
            // directly, so the popup is built on the thread that created the handler, which is the
            // thread that constructed the fragment.
            Message msg = new Message();
            msg.what = MSG_SHOW_IMAGE;
            Bundle p = new Bundle();
            p.putString("img_url", url);
            msg.setData(p);
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(-1, getString(R.string.not_support_view_image));
        }
    }

    /**
     * The popup is anchored to the fragment's root view, so the fragment must still have a view
     * when this runs.
     */
    private void showImagePopup(String url) {
        ImgPopupWindow pw = new ImgPopupWindow(getActivity(), url);
        pw.show(getView());
    }

    /**
     * Shows the paid-privilege popup, but only when courseDesc is loaded and its pay-privilege
     * list is non-empty. Each opening records one banner-click analytics event.
     */
    private void showPrivilegePopup() {
        try {
            if (courseDesc != null) {
                List<CourseDesc.PrivilegePayEntity> payPrivilege = courseDesc.getPayPrivilege();
                if (payPrivilege != null && payPrivilege.size() > 0) {
                    BuriedUtils.trackBannerClickWithImpressions("课程详情页",
                            "视频课程详情页", "中部", 3,
                            "文字链", "课程介绍",
                            1, "答疑及永久观看", -1);
                    // The dismiss listener is the host activity cast to
                    // PopupWindow.OnDismissListener. The getActivity override lets the popup reach
                    // this fragment's current activity.
                    privilegePop = new PrivilegePop(getContext(), courseDesc.getPayPrivilege(), (PopupWindow.OnDismissListener) getActivity()) {
                        @Override
                        public Activity getActivity() {
                            return RevisionCourseIntroFragment.this.getActivity();
                        }
                    };
                    // Playback is paused and the screen is forced to portrait before the popup
                    // shows, so the popup appears over a stopped, upright player.
                    if (getActivity() != null) {
                        ((CoursePlayActivity) getActivity()).pausePlayback();
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    privilegePop.show(getView());
                } else {
                    System.out.println("DemoApp-------payPrivilege null--");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the in-app web page screen with the URL passed under the "URL_KEY" extra.
     */
    private void openWebPage(String url) {
        Intent j = new Intent(getContext(), WebviewActivity.class);
        j.putExtra("URL_KEY", url);
        startActivity(j);
    }


    /**
     * Fills the struck-through original price through the price format string resource.
     */
    private void setOldPriceText(@NonNull String oldPrice) {
        oldPriceText.setText(String.format(oldPriceText.getContext().getResources().getString(R.string.course_cur_price_format_text), oldPrice));
    }


    /**
     * Writes a flash-sale price with a ¥ sign drawn at 14dp. When the text contains a dot and is
     * at least 5 characters long, its last two characters are drawn at 16dp. For example, "12.50"
     * becomes "¥12.50" (length 6): span [0,1) covers ¥ and span [4,6) covers "50". "9.9" gives
     * "¥9.9" (length 4), so it gets no second span, and "100" has no dot, so only ¥ is resized.
     * Empty input leaves the text unchanged.
     */
    private void setSeckillPriceSpan(String secPrice) {
        try {
            if (!TextUtils.isEmpty(secPrice)) {
                String value = "¥" + secPrice;
                SpannableStringBuilder sb = new SpannableStringBuilder(value);
                AbsoluteSizeSpan afterSpan = new AbsoluteSizeSpan(14, true);
                sb.setSpan(afterSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (value.contains(".") && value.length() >= 5) {
                    afterSpan = new AbsoluteSizeSpan(16, true);
                    sb.setSpan(afterSpan, value.length() - 2, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                seckillPriceText.setText(sb);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (seckillPriceText != null) {
                seckillPriceText.setText(String.format(getString(R.string.course_cur_price_format_text), secPrice));
            }
        }
    }


    private TextView headerText, currentPriceText, oldPriceText;
    private FlexboxLayout courseTagLayout;
    private TextView collectCouponText;


    /**
     * Uses the context field, so it only works after onViewCreated.
     */
    private void loadBannerImage(String url) {
        Glide.with(context).load(url).into(bannerImage);
    }

    /**
     * Shows the remaining flash-sale quantity through a format resource; an empty count leaves the
     * previous text in place.
     */
    private void setSurplusNum(String secNum) {
        if (!TextUtils.isEmpty(secNum)) {
            seckillNumText.setText(String.format(seckillPriceText.getResources().getString(R.string.surplus_seckill_format), secNum));
        }
    }

    /**
     * Shows or hides the flash-sale block. When the block is shown, it fills the price, the
     * remaining count, the countdown state and the arrow from courseDesc, and any parsing failure
     * stops the remaining steps silently.
     */
    private void updateSeckillSection(boolean isSeckill) {
        if (isSeckill) {
            seckillView.setVisibility(View.VISIBLE);
            try {
                String secState = courseDesc.getSecState();
                // State "-1" shows the original price in the sale slot; other states show the sale
                // price when one is present. updateSeckillState later replaces this text in states
                // -1 and 1.
                if ("-1".equals(secState)) {
                    setSeckillPriceSpan(courseDesc.getOldPrice());
                } else if (!TextUtils.isEmpty(courseDesc.getSecPrice())) {
                    setSeckillPriceSpan(courseDesc.getSecPrice());
                }

                // States "3" and "4" hide the remaining-quantity line, and every other state shows
                // it with the current count.
                if (TextUtils.equals("3", secState) || TextUtils.equals("4", secState)) {
                    seckillNumText.setVisibility(View.GONE);
                } else {
                    seckillNumText.setVisibility(View.VISIBLE);
                    setSurplusNum(courseDesc.getSecNum());
                }

                // A missing or non-numeric end time throws here, which skips the state update and
                // the arrow handling below.
                long secTimeTo = Long.parseLong(courseDesc.getSecTimeTo());
                updateSeckillState(secState, secTimeTo);
                int secType = courseDesc.getSecType();
                // Sale types 2 and 3 hide the arrow, which matches onClick ignoring taps on the
                // sale block for those types.
                if (secType == 3 || secType == 2) {
                    secArrow.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            seckillView.setVisibility(View.GONE);
        }
    }

    private void setOldPriceVisible(boolean visible) {
        oldPriceText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates the fragment with its arguments under "course_id_key" and "orig_type", which
     * onCreate reads back.
     */
    public static RevisionCourseIntroFragment newInstance2(String courseId, String origType) {
        Bundle b = new Bundle();
        RevisionCourseIntroFragment pageFragment = new RevisionCourseIntroFragment();
        b.putString("course_id_key", courseId);
        b.putString("orig_type", origType);
        pageFragment.setArguments(b);
        return pageFragment;
    }

    /**
     * Keeps the host as the membership and files listener only when it implements that interface;
     * otherwise the listener stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof OnBtnOpenMembershipClickListener) {
                membershipListener = (OnBtnOpenMembershipClickListener) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One click handler for all registered views, chosen by view id. Each branch catches its own
     * exceptions, and the analytics tracking call at the end runs for every click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collect_coupon:
                try {
                    // Fast repeated taps are dropped, and the coupon dialog opens only when
                    // Constant.isLogin reports a logged-in user.
                    if (!NoDoubleClickUtils.isFastClick()) {
                        if (Constant.isLogin(getActivity())) {
                            CouponDialog.newInstance(courseId, true).show(getFragmentManager(), "CouponDialog");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_course_new_user:
                try {
                    if (!NoDoubleClickUtils.isFastClick()) {
                        if (Constant.isLogin(getActivity())) {
                            // The first-order coupon is claimed only when the coupon button has a
                            // non-empty prefix, the same condition under which bindCourse shows
                            // this layout.
                            if (courseDesc != null && courseDesc.getCouponButton() != null) {
                                CourseDesc.CouponButton couponButton = courseDesc.getCouponButton();
                                if (couponButton != null) {
                                    String prefix = couponButton.getPrefix();
                                    int firstOrderCouponId = couponButton.getFirstOrderCouponId();
                                    if (!TextUtils.isEmpty(prefix)) {
                                        couponPresenter.receiveCoupon(String.valueOf(firstOrderCouponId));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_course_new_user1:
                // If the course has discount button text, the coupon dialog opens; otherwise only
                // a toast is shown. A null courseDesc throws here and is caught.
                try {
                    if (!NoDoubleClickUtils.isFastClick()) {
                        if (Constant.isLogin(getActivity())) {
                            //领取课程优惠券

                            if (!TextUtils.isEmpty(courseDesc.getDiscountButton())) {
                                CouponDialog.newInstance(courseId, true).show(getFragmentManager(), "CouponDialog");
                            } else {
                                CtoApplication.getInstance().showCenterToast("已领取");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.course_detail_intro_sec:
                try {
                    // Taps are ignored for sale types 2 and 3. For other types, one analytics
                    // event is recorded and the flash-sale screen opens for the course id.
                    int secType = courseDesc.getSecType();
                    if (secType != 3 && secType != 2) {
                        BuriedUtils.trackBannerClickWithImpressions("课程详情页",
                                "视频课程详情页", "中部", 4,
                                "文字链", "秒杀链接",
                                1, "秒杀链接", -1);
                        IntentUtils.openReSeckill(getActivity(), courseDesc.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lecturer_custom_item:
                try {
                    BuriedUtils.trackBannerClickWithImpressions("课程详情页",
                            "视频课程详情页", "中部", 5,
                            "banner", "讲师介绍",
                            1, "讲师介绍", -1);
                    // The lecturer id is parsed as an int, so a missing or non-numeric id ends in
                    // the catch and no screen opens.
                    IntentUtils.openLecturerDetail(getActivity(), Integer.parseInt(courseDesc.getLecturerInfo().getLecId()), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_webview_more:
                try {
                    if (!NoDoubleClickUtils.isFastClick()) {
                        // Toggling waits 300 ms after the tap before resizing the web view.
                        detailWebView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The label text holds the expand state: while it shows the
                                // collapsed label, the view grows to wrap its content and the
                                // label switches. Otherwise it goes back to 150dp, the same height
                                // bindCourse sets at first.
                                if ("查看全部".equals(webviewMoreText.getText().toString())) {
                                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) detailWebView.getLayoutParams();
                                    l.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                    detailWebView.setLayoutParams(l);
                                    webviewMoreText.setText("收起");
                                    rotateArrow(webviewMoreIcon, true);
                                } else {
                                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) detailWebView.getLayoutParams();
                                    l.height = DisplayUtil.dp2px(getActivity(), 150);
                                    detailWebView.setLayoutParams(l);
                                    webviewMoreText.setText("查看全部");
                                    rotateArrow(webviewMoreIcon, false);
                                }
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_active_parent:
                try {
                    if (courseDesc != null && courseDesc.getTopBannerInfo() != null) {
                        // Opens the top banner's link URL, but only when the banner info exists.
                        openWebPage(courseDesc.getTopBannerInfo().getLinkUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_file_more:
                try {
                    // The file "more" link switches the host to tab 1.
                    if (getActivity() != null) {
                        ((CoursePlayActivity) getActivity()).selectTab(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_dir_more:
                try {
                    // The directory "more" link also switches the host to tab 1.
                    if (getActivity() != null) {
                        ((CoursePlayActivity) getActivity()).selectTab(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_review_more:
                try {
                    // The review "more" link switches the host to tab 2.
                    if (getActivity() != null) {
                        ((CoursePlayActivity) getActivity()).selectTab(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Runs for every click, including ids that no case handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private TextView secStateText;
    private CountdownView seckillCountdown;
    private String courseId;
    private TextView seckillPriceText, seckillNumText;
    private ImageView secArrow;
    private LinearLayout lecturerLayout;

    /**
     * Reads the course id and origin type from the arguments; with no arguments, both stay null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            this.courseId = b.getString("course_id_key");
            // "3" is used when no origin type was supplied.
            this.origType = b.getString("orig_type", "3");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it; the fragment framework attaches the returned
        // view.
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.revision_course_intro_fragment_layout, container, false);
    }

    /**
     * Tears down everything that can outlive the fragment: the listener, queued handler messages,
     * the banner countdown and the web view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        membershipListener = null;
        // Removing every callback and message stops a queued image popup from running after
        // destruction; handler is then set to null, so onImageClick ends in its catch.
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler = null;
        }
        // Cancelling stops onTick from writing into countDownText after the fragment is gone.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        // The web view is destroyed here, so bindCourse must not be called after onDestroy.
        detailWebView.destroy();
    }

    private View seckillView;
    /**
     * The last CourseDesc passed to bindCourse. Click handlers and updateSeckillState read it, and
     * it stays null until the first bind.
     */
    private CourseDesc courseDesc;

    private ImageView bannerImage;
    private TextView countDownText;
    /**
     * The single banner countdown; startCountdown cancels the old one before creating a new one,
     * and onDestroy cancels it.
     */
    private CountDownTimer bannerTimer;

    /**
     * Looks up every view and wires the click listeners, then sets up the lists and starts the
     * presenter requests. This must finish before bindCourse or any presenter callback touches the
     * views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = view.getContext();
        headerText = view.findViewById(R.id.course_detail_intro_header_tv);
        currentPriceText = view.findViewById(R.id.course_current_price_tv);
        oldPriceText = view.findViewById(R.id.course_old_price_tv);
        // The strike-through flag is set on the paint once, so every later setText on the old
        // price keeps the line through it.
        oldPriceText.getPaint().setStrikeThruText(true);
        courseTagLayout = view.findViewById(R.id.course_item_course_tag);
        collectCouponText = view.findViewById(R.id.tv_collect_coupon);
        newUserLayout = view.findViewById(R.id.rl_course_new_user);

        newUserLayout2 = view.findViewById(R.id.rl_course_new_user1);
        newUserGoldTag = view.findViewById(R.id.tv_new_user_gold_tag);
        newUserGoldText = view.findViewById(R.id.tv_new_user_gold);
        newUserGoldText2 = view.findViewById(R.id.tv_new_user_gold1);
        collectCouponText.setOnClickListener(this);
        newUserLayout.setOnClickListener(this);
        newUserLayout2.setOnClickListener(this);
        aimsText = view.findViewById(R.id.aims_text_view);
        targetAudienceRoot = view.findViewById(R.id.course_targetAudience_root);
        targetAudienceText = view.findViewById(R.id.course_targetAudience);
        detailWebView = view.findViewById(R.id.webview_info);
        webviewMoreLayout = view.findViewById(R.id.ll_webview_more);
        webviewMoreText = view.findViewById(R.id.tv_webview_more);
        webviewMoreIcon = view.findViewById(R.id.iv_webview_more);
        webviewMoreLayout.setOnClickListener(this);
        lecturerLayout = view.findViewById(R.id.lecturer_custom_item);
        lecturerLayout.setOnClickListener(this);
        seckillView = view.findViewById(R.id.course_detail_intro_sec);
        seckillView.setOnClickListener(this);
        seckillPriceText = view.findViewById(R.id.course_detail_seckill_price);
        seckillNumText = view.findViewById(R.id.course_detail_seckill_num);
        secStateText = view.findViewById(R.id.course_sec_state_tv);
        seckillCountdown = view.findViewById(R.id.course_detail_seckill_countdown);
        secArrow = view.findViewById(R.id.course_sec_arrow);
        secDaysLayout = view.findViewById(R.id.course_sec_days_ll);
        secDaysText = view.findViewById(R.id.course_sec_days_tv);
        updateTimeText = view.findViewById(R.id.tv_updateTime);
        activeBannerLayout = view.findViewById(R.id.rl_active_parent);
        bannerImage = view.findViewById(R.id.iv_detail_banner);
        countDownText = view.findViewById(R.id.tv_time_count_down);
        activeBannerLayout.setOnClickListener(this);

        rankLayout = view.findViewById(R.id.ll_rank);
        rankingText = view.findViewById(R.id.tv_ranking);
        hardText = view.findViewById(R.id.tv_courseinfo_hard);
        studyNumsText = view.findViewById(R.id.tv_courseinfo_studynums);
        scoreText = view.findViewById(R.id.tv_courseinfo_score);
        fileNumsText = view.findViewById(R.id.tv_courseinfo_filenums);
        fileNumsTagText = view.findViewById(R.id.tv_courseinfo_filenums_tag);

        lecturerAvatar = view.findViewById(R.id.lecturer_custom_item_iv);
        lecturerNameText = view.findViewById(R.id.lecturer_custom_item_name);
        lecturerDescText = view.findViewById(R.id.lecturer_custom_item_description);
        lecturerScoreText = view.findViewById(R.id.lecturer_custom_item_score);
        lecturerStudentCountText = view.findViewById(R.id.lecturer_custom_item_student_count);
        lecturerCourseCountText = view.findViewById(R.id.lecturer_custom_item_course_count);

        lectureLevelText = view.findViewById(R.id.tv_lecture_level_revision);

        fileMoreLayout = view.findViewById(R.id.ll_file_more);
        dirMoreLayout = view.findViewById(R.id.ll_dir_more);
        reviewMoreLayout = view.findViewById(R.id.ll_review_more);

        introFile1 = view.findViewById(R.id.tv_intro_file1);
        introFile2 = view.findViewById(R.id.tv_intro_file2);
        introFile3 = view.findViewById(R.id.tv_intro_file3);

        courseFileLayout = view.findViewById(R.id.course_detail_file);
        courseReviewLayout = view.findViewById(R.id.course_detail_review);
        reviewAvatar = view.findViewById(R.id.review_item_iv);
        reviewName = view.findViewById(R.id.review_item_name);
        reviewContent = view.findViewById(R.id.review_item_content);
        reviewTime = view.findViewById(R.id.review_item_time);
        reviewLevelRating = view.findViewById(R.id.review_item_level);
        reviewTag1 = view.findViewById(R.id.tv_review_tag1);
        reviewTag2 = view.findViewById(R.id.tv_review_tag2);
        reviewTag1Layout = view.findViewById(R.id.ll_review_tag1);

        reviewAvatar2 = view.findViewById(R.id.review_item_iv1);
        reviewName2 = view.findViewById(R.id.review_item_name1);
        reviewContent2 = view.findViewById(R.id.review_item_content1);
        reviewTime2 = view.findViewById(R.id.review_item_time1);
        reviewLevelRating2 = view.findViewById(R.id.review_item_level1);
        reviewTag11 = view.findViewById(R.id.tv_review_tag11);
        reviewTag22 = view.findViewById(R.id.tv_review_tag22);
        reviewTag2Layout = view.findViewById(R.id.ll_review_tag2);
        appendLayout = view.findViewById(R.id.ll_zhuipin);
        reviewAppendTime = view.findViewById(R.id.review_item_time_zhuiping);
        reviewAppendContent = view.findViewById(R.id.review_item_content_zhuiping);
        appendLayout2 = view.findViewById(R.id.ll_zhuipin2);
        reviewAppendTime2 = view.findViewById(R.id.review_item_time_zhuiping2);
        reviewAppendContent2 = view.findViewById(R.id.review_item_content_zhuiping2);

        commentSecondLayout = view.findViewById(R.id.ll_comment_second);
        recommentTag = view.findViewById(R.id.tv_recomment_tag);
        fileMoreLayout.setOnClickListener(this);
        dirMoreLayout.setOnClickListener(this);
        reviewMoreLayout.setOnClickListener(this);

        // The adapters must exist before requestCouponInfo, because the chapter and recommendation
        // callbacks write into them.
        initRecyclerViews(view);

        requestCouponInfo();

    }

    /**
     * Starts the filtered coupon query with the user id, course id, origin type, device token and
     * the value "2", then asks for comments with the arguments 1 and 4. The results come back
     * through the contract callbacks.
     */
    private void requestCouponInfo() {
        if (couponPresenter != null) {
            couponPresenter.loadCouponsByFilter(Constant.getUserId(), courseId, origType, CtoApplication.getInstance().getDeviceToken(), String.valueOf(2));
            couponPresenter.loadComments(courseId, 1, 4);
        }
    }


    /**
     * On a load error, the only change is that the recommendation heading is hidden.
     */
    @Override
    public void showLoadError(String message, String code) {
        if (recommentTag != null) {
            recommentTag.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores the message and code and only hides the course-file section.
     */
    @Override
    public void showCouponResult(String message, String code) {
        courseFileLayout.setVisibility(View.GONE);
    }


    /**
     * When the page becomes visible, its root view is made focusable, including in touch mode.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getView() != null) {
                getView().setFocusableInTouchMode(true);
                getView().setFocusable(true);
            }
        }
    }

    /**
     * The claim-succeeded callback. It shows a toast and posts a refresh event so the detail page
     * reloads.
     */
    @Override
    public void onCouponCollected() {
        CtoApplication.getInstance().showCenterToast("领取成功!");
        EventBus.getDefault().post(new RefreshDetailEvent());
    }

    /**
     * Holds the popup most recently built by showPrivilegePopup.
     */
    private PrivilegePop privilegePop;

    /**
     * Does nothing while scrollView is null.
     */
    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Switches to another course id and origin type and repeats the coupon and comment requests.
     * It does not call bindCourse, so the course fields stay as they were until the next bind.
     */
    public void reloadCourse(String course, String detailCourseType) {
        this.origType = detailCourseType;
        this.courseId = course;

        requestCouponInfo();
    }

    /**
     * Both the course id and the coupon code must be non-empty; otherwise nothing is stored and no
     * request is made.
     */
    public void claimCoupon(String courseId, String couponCode) {
        if (!TextUtils.isEmpty(couponCode)) {
            if (!TextUtils.isEmpty(courseId)) {
                this.couponCode = couponCode;
                this.courseId = courseId;
                if (couponPresenter != null) {
                    couponPresenter.loadCouponList(this.courseId, this.couponCode);
                }
            }
        }
    }


    /**
     * A non-empty list shows the recommendation heading and passes the courses to the adapter. A
     * null or empty list hides the heading but does not clear rows the adapter already holds.
     */
    @Override
    public void showCourses(ArrayList<CourseBean> beans) {
        if (beans != null && beans.size() != 0) {
            if (recommentTag != null) {
                recommentTag.setVisibility(View.VISIBLE);
            }
            recommentAdapter.loadFinished(beans);
        } else if (recommentTag != null) {
            recommentTag.setVisibility(View.GONE);
        }
    }


    /**
     * Spins the expand arrow over 100 ms. Any running animation on the icon is cleared first, so
     * quick toggles do not pile up.
     */
    private void rotateArrow(View arrowIcon, boolean isUp) {
        try {
            arrowIcon.clearAnimation();
            ObjectAnimator rotateAnimator;
            if (isUp) {
                rotateAnimator = ObjectAnimator.ofFloat(arrowIcon, "rotation", 0, 180);
            } else {
                // Collapsing rotates from 180 to 360 degrees, which looks the same as 0, so the
                // next expand can start from 0 again without a jump.
                rotateAnimator = ObjectAnimator.ofFloat(arrowIcon, "rotation", 180, 360);
            }
            rotateAnimator.setDuration(100);
            rotateAnimator.start();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Hides the ranking row when there is no ranking data or its tip text is empty. Otherwise it
     * shows the tip, and a tap opens the ranking screen.
     */
    private void showRanking(CourseDesc.RankingData rankingData) {
        try {
            if (rankingData == null || TextUtils.isEmpty(rankingData.getTips())) {
                rankLayout.setVisibility(View.GONE);
            } else {
                rankLayout.setVisibility(View.VISIBLE);
                final String tips = rankingData.getTips();


                final int pid = rankingData.getPid();
                final int cid = rankingData.getCid();
                final int type = rankingData.getType();
                rankingText.setText(tips);
                // pid, cid and type are copied into finals, so each listener keeps the values from
                // the bind that created it, and a new bind replaces the listener.
                rankLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        IntentUtils.openCourseRank(context, pid, cid, type, 0);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the banner countdown text as the label, a space, and the formatted remaining time,
     * then draws four two-character runs of the time in bold at 13dp.
     */
    private void updateCountdownText(String rightText, long millisUntilFinished) {
        String timeStr = StringUtils.formatDurationFull(millisUntilFinished);
        SpannableString spannableString = new SpannableString(rightText + " " + timeStr);
        // Run k covers [len+1+5k, len+3+5k), where len is the label length. With a 4-character
        // label, the spans are [5,7), [10,12), [15,17) and [20,22). The time string must therefore
        // be at least 18 characters long, or setSpan throws.
        for (int k = 0; k < 4; k++) {
            int start = rightText.length() + 1 + 5 * k;
            int end = rightText.length() + 3 + 5 * k;
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }


        countDownText.setText(spannableString);
    }

    private RelativeLayout activeBannerLayout;

    /**
     * Binds one CourseDesc to the whole page. All steps share one try block, so the first
     * exception skips every step after it. The course id from the description also replaces the
     * one from the arguments.
     */
    public void bindCourse(CourseDesc courseDesc) {
        try {
            this.courseDesc = courseDesc;
            courseId = courseDesc.getId();
            headerText.setText(courseDesc.getName());
            setPriceLabel(courseDesc.getScore());
            updateSeckillSection("1".equals(courseDesc.getIsSecCourse()));
            // applyPrice runs after updateSeckillSection, so the price and old-price visibility it
            // sets replace any that updateSeckillState wrote.
            applyPrice(courseDesc);
            showCourseTags(courseDesc.getCourseTags());
            refreshPrivilegeIcons();
            showRanking(courseDesc.getRankingData());
            fillCourseStats(courseDesc);
            fillTargetAudience(courseDesc);
            fillTeachingAims(courseDesc);
            // Despite its name, this loads the chapter list for courseId, passing the lecturer id
            // as a string.
            requestLecturerCoupons(courseDesc.getLecId());

            // Web content width is the screen width minus 30dp. For example, 1080px at a density
            // of 3 gives 1080 − 90 = 990px.
            int phoneWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            int webWidth = phoneWidth - ViewUtils.dpToPx(getContext(), 30.0F);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) detailWebView.getLayoutParams();
            // The description always starts collapsed at 150dp, which onClick toggles with the
            // "more" row.
            lp.height = DisplayUtil.dp2px(getActivity(), 150);
            detailWebView.setLayoutParams(lp);
            detailWebView.setMaxWidth(webWidth);
            detailWebView.setHtml(courseDesc.getDesc());
            // Registers this fragment as the bridge, so image taps in the HTML reach onImageClick.
            detailWebView.setJsBridge(this);


            fillLecturer(courseDesc);

            // The banner shows when isShow is 1, and its countdown starts only when isCountDown is
            // also 1. With no banner info at all, the banner's visibility is left unchanged.
            if (this.courseDesc != null && this.courseDesc.getTopBannerInfo() != null) {
                CourseDesc.TopBannerInfoDTO topBannerInfo = this.courseDesc.getTopBannerInfo();
                if (topBannerInfo.getIsShow() == 1) {
                    activeBannerLayout.setVisibility(View.VISIBLE);
                    loadBannerImage(topBannerInfo.getImgUrl());
                    if (topBannerInfo.getIsCountDown() == 1) {
                        startCountdown(topBannerInfo.getCountDownText(), topBannerInfo.getCountDownTime());
                    }
                } else {
                    activeBannerLayout.setVisibility(View.GONE);
                }
            }
            if (this.courseDesc != null) {
                // Picks at most one coupon entry point. A non-empty prefix shows the new-user
                // layout with the prefix and button text. Otherwise, button text alone shows the
                // second layout. With neither, or with no coupon button, the discount-button text
                // is used.
                if (this.courseDesc.getCouponButton() != null) {
                    CourseDesc.CouponButton couponButton = this.courseDesc.getCouponButton();
                    if (couponButton != null) {
                        String buttonText = couponButton.getButtonText();
                        String prefix = couponButton.getPrefix();


                        if (!TextUtils.isEmpty(prefix)) {
                            //新人券
                            newUserLayout.setVisibility(View.VISIBLE);
                            newUserLayout2.setVisibility(View.GONE);
                            newUserGoldTag.setText(prefix);
                            newUserGoldText.setText(buttonText);


                        } else if (!TextUtils.isEmpty(buttonText)) {
                            //优惠券
                            newUserLayout.setVisibility(View.GONE);
                            newUserLayout2.setVisibility(View.VISIBLE);
                            newUserGoldText2.setText(buttonText);

                        } else {
                            updateDiscountButton();
                        }

                    } else {
                        updateDiscountButton();
                    }
                } else {
                    updateDiscountButton();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both coupon layouts and shows the discount button text if the course has one;
     * otherwise the collect-coupon link is hidden too.
     */
    private void updateDiscountButton() {
        newUserLayout.setVisibility(View.GONE);
        newUserLayout2.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(courseDesc.getDiscountButton())) {
            collectCouponText.setText(courseDesc.getDiscountButton());
            collectCouponText.setVisibility(View.VISIBLE);
        } else {
            collectCouponText.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts the banner countdown for the given number of seconds and redraws the label every
     * second. For example, 90 gives a 90000 ms timer with about 90 ticks.
     */
    private void startCountdown(String countDownText, int second) {
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        bannerTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                updateCountdownText(countDownText, millisUntilFinished);

            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Loads the privilege icons into the grid; a null or empty list leaves what the grid already
     * shows.
     */
    private void refreshPrivilegeIcons() {
        List<CourseDesc.PrivilegeIconEntity> iconPrivilege = courseDesc.getIconPrivilege();
        if (iconPrivilege != null && iconPrivilege.size() > 0) {
            privilegeAdapter.setData(iconPrivilege, false);
        }
    }

    /**
     * Sets the price line from the description, in this order: limited-time free, VIP, zero price,
     * paid. The struck-through old price is shown whenever it differs from the current price,
     * except that limited-time free hides it again.
     */
    private void applyPrice(CourseDesc courseDesc) {
        String oldPrice = courseDesc.getOldPrice();
        String currentPrice = courseDesc.getGoldCoin();
        // A null current price throws here, which ends bindCourse early through its catch.
        if (!currentPrice.equals(oldPrice)) {
            setOldPriceVisible(true);
            setOldPriceText(oldPrice);
        } else {
            setOldPriceVisible(false);
        }
        // Free-time applies only when its flag equals "1"; a missing free-time object counts as
        // false.
        boolean isFreeTime = this.courseDesc.getFreeTime() != null ? TextUtils.equals(this.courseDesc.getFreeTime().getIsFreeTime(), "1") : false;
        if (isFreeTime) {
            setPrice("限时免费", false);
            setOldPriceVisible(false);
        } else if (courseDesc.isVip()) {
            if (!"0".equals(currentPrice) && !"0.00".equals(currentPrice) && !TextUtils.isEmpty(currentPrice)) {
                setPrice(currentPrice, true);
            } else {
                setPrice(TextUtils.isEmpty(courseDesc.getVipStr()) ? getString(R.string.free_for_vip) : courseDesc.getVipStr(), false);
            }
        } else if ("0".equals(currentPrice) || "0.00".equals(currentPrice)) {
            setPrice(getString(R.string.free), false);
        } else {
            setPrice(currentPrice, true);
        }
    }

    /**
     * Fills two fixed review cards from the first two comments, and ignores any comment after the
     * second. With no comments, the whole review section is hidden.
     */
    @Override
    public void showComments(GoodCommentBean list) {
        try {
            if (list != null && list.getComentList() != null && list.getComentList().size() != 0) {
                List<GoodCommentBean.ComentList> comments = list.getComentList();
                for (int i = 0; i < comments.size(); i++) {
                    GoodCommentBean.ComentList temp1 = comments.get(i);
                    if (temp1 != null) {
                        // First card. A reply from the commenter themselves goes to the follow-up
                        // block, and a reply from anyone else with a name becomes a tag line. Only
                        // the first two replies are read.
                        if (i == 0) {
                            if (!TextUtils.isEmpty(temp1.getAvatar())) {
                                Glide.with(getActivity()).load(temp1.getAvatar()).into(reviewAvatar);
                            }
                            reviewName.setText(temp1.getUserName());
                            reviewContent.setText(temp1.getContent());
                            reviewTime.setText(temp1.getTime());
                            // A non-numeric score throws here and stops rendering the rest of the
                            // comments.
                            float reviewLevel = Float.parseFloat(temp1.getScore());
                            reviewLevelRating.setRating(reviewLevel);
                            List<GoodCommentBean.ComentList.Reply> replies = temp1.getReply();
                            if (replies != null && replies.size() > 0) {
                                for (int j = 0; j < replies.size(); j++) {
                                    GoodCommentBean.ComentList.Reply reply = replies.get(j);
                                    if (reply != null) {
                                        if (j == 0) {
                                            // Names must be non-empty and equal for a reply to
                                            // count as the author's own follow-up. An empty
                                            // follow-up text hides the follow-up block.
                                            if (!TextUtils.isEmpty(reply.getUserName()) && !TextUtils.isEmpty(temp1.getUserName()) && reply.getUserName().equals(temp1.getUserName())) {
                                                if (TextUtils.isEmpty(reply.getContent())) {
                                                    appendLayout.setVisibility(View.GONE);
                                                } else {
                                                    reviewAppendContent.setText(reply.getContent());
                                                    reviewAppendTime.setText(reply.getTime());
                                                    appendLayout.setVisibility(View.VISIBLE);
                                                }
                                            } else if (!TextUtils.isEmpty(reply.getUserName())) {
                                                if (TextUtils.isEmpty(reply.getContent())) {
                                                    reviewTag1.setVisibility(View.GONE);
                                                } else {
                                                    SpannableStringBuilder replyNameSpan = new SpannableStringBuilder();
                                                    replyNameSpan.append(reply.getUserName());
                                                    // The replier's name is colored #333333 and followed
                                                    // by ":" and the reply. For example, a reply from
                                                    // Amy saying "thanks" reads "Amy:thanks" with only
                                                    // "Amy" colored.
                                                    replyNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, reply.getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    replyNameSpan.append(":" + reply.getContent());
                                                    reviewTag1.setText(replyNameSpan);
                                                    reviewTag1.setVisibility(View.VISIBLE);
                                                }
                                            }

                                            // The tag container becomes visible once the first
                                            // reply is handled, even if that reply produced no
                                            // tag.
                                            reviewTag1Layout.setVisibility(View.VISIBLE);
                                        } else if (j == 1) {
                                            if (!TextUtils.isEmpty(reply.getUserName()) && !TextUtils.isEmpty(temp1.getUserName()) && reply.getUserName().equals(temp1.getUserName())) {
                                                if (TextUtils.isEmpty(reply.getContent())) {
                                                    appendLayout.setVisibility(View.GONE);
                                                } else {
                                                    reviewAppendContent.setText(reply.getContent());
                                                    reviewAppendTime.setText(reply.getTime());
                                                    appendLayout.setVisibility(View.VISIBLE);
                                                }
                                            } else if (!TextUtils.isEmpty(reply.getUserName())) {
                                                if (TextUtils.isEmpty(reply.getContent())) {
                                                    reviewTag2.setVisibility(View.GONE);
                                                } else {
                                                    SpannableStringBuilder replyNameSpan = new SpannableStringBuilder();
                                                    replyNameSpan.append(reply.getUserName());
                                                    replyNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, reply.getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    replyNameSpan.append(":" + reply.getContent());
                                                    reviewTag2.setText(replyNameSpan);
                                                    reviewTag2.setVisibility(View.VISIBLE);
                                                }
                                            }

                                        }
                                    }
                                }
                            } else {
                                // A comment with no replies hides the tag container for this card.
                                reviewTag1Layout.setVisibility(View.GONE);
                            }
                        } else if (i == 1) {
                            if (!TextUtils.isEmpty(temp1.getAvatar())) {
                                Glide.with(getActivity()).load(temp1.getAvatar()).into(reviewAvatar2);
                            }
                            reviewName2.setText(temp1.getUserName());
                            reviewContent2.setText(temp1.getContent());
                            reviewTime2.setText(temp1.getTime());
                            float reviewLevel = Float.parseFloat(temp1.getScore());
                            reviewLevelRating2.setRating(reviewLevel);
                            List<GoodCommentBean.ComentList.Reply> replies = temp1.getReply();
                            if (replies != null && replies.size() > 0) {
                                for (int j = 0; j < replies.size(); j++) {
                                    GoodCommentBean.ComentList.Reply reply = replies.get(j);
                                    if (reply != null) {
                                        if (j == 0) {
                                            if (!TextUtils.isEmpty(reply.getUserName()) && !TextUtils.isEmpty(temp1.getUserName()) && reply.getUserName().equals(temp1.getUserName())) {

                                                reviewAppendContent2.setText(reply.getContent());
                                                reviewAppendTime2.setText(reply.getTime());
                                                appendLayout2.setVisibility(View.VISIBLE);


                                            } else if (!TextUtils.isEmpty(reply.getUserName())) {
                                                SpannableStringBuilder replyNameSpan = new SpannableStringBuilder();
                                                replyNameSpan.append(reply.getUserName());
                                                replyNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, reply.getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                replyNameSpan.append(":" + reply.getContent());
                                                reviewTag11.setText(replyNameSpan);
                                                reviewTag11.setVisibility(View.VISIBLE);
                                            }
                                            reviewTag2Layout.setVisibility(View.VISIBLE);
                                        } else if (j == 1) {
                                            if (!TextUtils.isEmpty(reply.getUserName()) && !TextUtils.isEmpty(temp1.getUserName()) && reply.getUserName().equals(temp1.getUserName())) {
                                                reviewAppendContent2.setText(reply.getContent());
                                                reviewAppendTime2.setText(reply.getTime());
                                                appendLayout2.setVisibility(View.VISIBLE);
                                            } else if (!TextUtils.isEmpty(reply.getUserName())) {
                                                SpannableStringBuilder replyNameSpan = new SpannableStringBuilder();
                                                replyNameSpan.append(reply.getUserName());
                                                replyNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, reply.getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                replyNameSpan.append(":" + reply.getContent());
                                                reviewTag22.setText(replyNameSpan);
                                                reviewTag22.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            } else {
                                reviewTag2Layout.setVisibility(View.GONE);
                            }


                        }
                    }
                    // With exactly one comment, the second card and the "more reviews" link are
                    // hidden.
                    if (comments.size() == 1) {
                        commentSecondLayout.setVisibility(View.GONE);
                        reviewMoreLayout.setVisibility(View.GONE);
                    }

                }
            } else {
                // A null or empty comment list hides the whole review section.
                courseReviewLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the directory adapter the groups, the chapters, and the adapter row index of every
     * group header and chapter row. It does nothing unless both lists are non-empty.
     */
    @Override
    public void showChapters(ArrayList<ChapterGroup> chapterGroups, ArrayList<Chapter> chapters, String publishNums, String updateString) {
        if (chapterGroups != null && chapterGroups.size() != 0 && chapters != null && chapters.size() != 0) {
            if (!TextUtils.isEmpty(updateString)) {
                updateTimeText.setVisibility(View.VISIBLE);
                // The update string is shown with the 更新 suffix appended, and an empty one hides
                // the line.
                updateTimeText.setText(updateString + "更新");
            } else {
                updateTimeText.setVisibility(View.GONE);
            }
            // Trace for groups of 2 and 3 chapters. Group 0 has its header at 0 and chapters at 1
            // and 2, so position becomes 2. Group 1 has its header at 3 and chapters at 4, 5 and
            // 6. This gives headers [0,3] and chapters [1,2,4,5,6].
            int position = 0;
            ArrayList<Integer> headerPositions = new ArrayList<>();
            ArrayList<Integer> chapterPositions = new ArrayList<>();
            for (int i = 0; i < chapterGroups.size(); ++i) {
                int headerPosition;
                if (i == 0) {
                    headerPosition = 0;
                } else {
                    headerPosition = position + 1; //加上每一组的头部
                }
                headerPositions.add(headerPosition);
                ArrayList<Chapter> chaptersTemp = chapterGroups.get(i).getClassList();
                for (int j = 0; j < chaptersTemp.size(); j++) {
                    // position keeps the index of the last chapter row added so far
                    position = headerPosition + j + 1;
                    chapterPositions.add(position);
                }
            }


            directoryAdapter.setData(chapterGroups, chapters, headerPositions, chapterPositions);

            try {
                if (!TextUtils.isEmpty(publishNums)) {
                    // More than 4 published items shows the directory "more" link. A non-numeric
                    // count is caught and leaves the link as it was, and an empty count also
                    // leaves it unchanged.
                    if (Integer.valueOf(publishNums) <= 4) {
                        dirMoreLayout.setVisibility(View.GONE);
                    } else {
                        dirMoreLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows up to three file names, numbered "1."–"3.", and shows the "more" link when there are
     * over three. It then passes the list, or null when empty, to the host listener.
     */
    @Override
    public void showCourseFiles(CourseFileBean courseFile) {
        if (courseFile != null && courseFile.getFileList() != null && courseFile.getFileList().size() != 0) {
            List<CourseFileBean.FileList> fileList = courseFile.getFileList();
            for (int i = 0; i < fileList.size(); i++) {
                CourseFileBean.FileList file = fileList.get(i);
                if (i == 0) {
                    introFile1.setText("1." + file.getFile());
                } else if (i == 1) {
                    introFile2.setText("2." + file.getFile());
                } else if (i == 2) {
                    introFile3.setText("3." + file.getFile());
                }
            }
            // The visibility of the three rows follows the list size, so stale rows from an
            // earlier, longer list are hidden.
            if (fileList.size() == 1) {
                introFile1.setVisibility(View.VISIBLE);
                introFile2.setVisibility(View.GONE);
                introFile3.setVisibility(View.GONE);
            } else if (fileList.size() == 2) {
                introFile1.setVisibility(View.VISIBLE);
                introFile2.setVisibility(View.VISIBLE);
                introFile3.setVisibility(View.GONE);
            } else if (fileList.size() >= 3) {
                introFile1.setVisibility(View.VISIBLE);
                introFile2.setVisibility(View.VISIBLE);
                introFile3.setVisibility(View.VISIBLE);
            }

            if (fileList.size() <= 3) {
                fileMoreLayout.setVisibility(View.GONE);
            } else {
                fileMoreLayout.setVisibility(View.VISIBLE);
            }

            courseFileLayout.setVisibility(View.VISIBLE);

            if (membershipListener != null) {
                membershipListener.onCourseFilesChanged(fileList);
            }
        } else {
            courseFileLayout.setVisibility(View.GONE);

            if (membershipListener != null) {
                membershipListener.onCourseFilesChanged(null);
            }
        }
    }


    /**
     * Draws the current price. When isRenMinBi is true, it uses 25sp text, a ¥ prefix and the same
     * spans as setSeckillPriceSpan; for example, "12.50" becomes "¥12.50" with ¥ at 14dp and "50"
     * at 16dp. Plain labels such as the free text use 18sp.
     */
    private void setPrice(@NonNull String price, boolean isRenMinBi) {
        try {
            if (isRenMinBi) {
                currentPriceText.setTextSize(25);
                String value = "¥" + price;
                SpannableStringBuilder sb = new SpannableStringBuilder(value);
                AbsoluteSizeSpan afterSpan = new AbsoluteSizeSpan(14, true);
                sb.setSpan(afterSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (value.contains(".") && value.length() >= 5) {
                    afterSpan = new AbsoluteSizeSpan(16, true);
                    sb.setSpan(afterSpan, value.length() - 2, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                currentPriceText.setText(sb);
            } else {
                currentPriceText.setText(price);
                currentPriceText.setTextSize(18);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If building the spans fails, the formatted price string is used for prices, and
            // labels are shown as they are.
            currentPriceText.setText(isRenMinBi ? String.format(currentPriceText.getResources()
                    .getString(R.string.course_cur_price_format_text), price) : price);
        }
    }

    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan {

        @Override
        public ClickableImageSpan newInstance() {
            return new ClickableImageSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Logger.log(Logger.Level.DEBUG, "imgclick--url:" + getImgUrl());
            if (!TextUtils.isEmpty(getImgUrl())) {
                showImagePopup(getImgUrl());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    @Keep
    class ClickableTableSpanImpl extends ClickableTableSpan {

        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Logger.log(Logger.Level.DEBUG, "getTableHtml--" + getTableHtml());
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<RevisionCourseIntroFragment> fragmentRef;

        public MyHandler(RevisionCourseIntroFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == MSG_SHOW_IMAGE) {
                try {
                    Bundle p = msg.getData();
                    String url = p.getString("img_url");
                    // If the fragment has been collected, get() returns null and the exception is
                    // caught, so no popup appears.
                    fragmentRef.get().showImagePopup(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private RevisionCourseIntroFragment.MyHandler handler = new RevisionCourseIntroFragment.MyHandler(this);


    /**
     * Last parsed flash-sale state. -2 means not parsed, and no case handles it.
     */
    private int seckillState = -2;

    /**
     * Maps the state string to labels and starts the countdown. A non-numeric state stays -2, so
     * no text changes and no countdown starts.
     */
    private void updateSeckillState(String secState, long timeTo) {
        seckillState = -2;
        try {
            seckillState = Integer.parseInt(secState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (seckillState) {
            case -1: //抢光了
                seckillPriceText.setText(R.string.seckill_empty_notice);
                secStateText.setText(R.string.time_to_end);
                seckillCountdown.setVisibility(View.VISIBLE);
                // Passing the old price's current visibility back in leaves it unchanged in this
                // state.
                setOldPriceVisible(oldPriceText.getVisibility() == View.VISIBLE);
                break;
            case 1: //结束
                seckillPriceText.setText(R.string.seckill_ending_notice);
                seckillCountdown.setVisibility(View.VISIBLE);
                setOldPriceVisible(oldPriceText.getVisibility() == View.VISIBLE);
                break;
            case 2: //进行中
                secStateText.setText(R.string.time_to_end);
                seckillCountdown.setVisibility(View.VISIBLE);
                setOldPriceVisible(true);
                // The in-progress state shows the sale price as the main price and the original
                // price struck through; applyPrice, run later in bindCourse, rewrites both.
                setPrice(courseDesc.getSecPrice(), true);
                setOldPriceText(courseDesc.getOldPrice());
                break;
            case 3: //未开始
                secStateText.setText(R.string.time_to_start);
                seckillCountdown.setVisibility(View.VISIBLE);
                setOldPriceVisible(oldPriceText.getVisibility() == View.VISIBLE);
                break;
            case 4: //即将开始
                secStateText.setText(R.string.time_to_start);
                seckillCountdown.setVisibility(View.VISIBLE);
                setOldPriceVisible(oldPriceText.getVisibility() == View.VISIBLE);
                break;
        }
        // State 1 is the only handled state that does not start the countdown.
        if (seckillState == 2 || seckillState == 3 || seckillState == -1 || seckillState == 4) {
            setupSeckillTimer(timeTo);
        }
    }

    /**
     * Rebuilds the tag row from a VIP discount tag and the normal tags. The row is hidden when
     * there are no tags, and any exception leaves it as it was.
     */
    private void showCourseTags(CourseDesc.CourseTags courseTags) {
        try {
            // Reads as "tags null, or (no VIP text and no normal tags)"; a VIP value alone is
            // enough to show the row.
            if (courseTags == null
                    || TextUtils.isEmpty(courseTags.getVip())
                    && (courseTags.getNormal() == null || courseTags.getNormal().size() == 0)) {
                courseTagLayout.setVisibility(View.GONE);
            } else {
                courseTagLayout.setVisibility(View.VISIBLE);
                // Old tags are removed first, so binding again does not duplicate them.
                courseTagLayout.removeAllViews();
                ViewGroup.MarginLayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = ViewUtils.getDimenPixelSize(getContext(), R.dimen.dip_10);
                lp.bottomMargin = ViewUtils.getDimenPixelSize(getContext(), R.dimen.dip_5);
                if (!TextUtils.isEmpty(courseTags.getVip())) {
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.course_tag_revision_item, null);
                    TextView vipTagView = v.findViewById(R.id.tv_tag_des);
                    // The VIP value gets the 折 suffix; for example, "8.5" shows as "8.5折".
                    vipTagView.setText(courseTags.getVip() + "折");
                    courseTagLayout.addView(v, lp);
                }
                if (courseTags.getNormal() != null && courseTags.getNormal().size() != 0) {
                    List<String> list = courseTags.getNormal();
                    for (String temp : list) {
                        TextView textView = (TextView) LayoutInflater.from(getContext())
                                .inflate(R.layout.revision_course_sale_tag, null);
                        textView.setText(temp);
                        courseTagLayout.addView(textView, lp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to the countdown view whenever setupSeckillTimer runs, so it must be set before
     * bindCourse to take effect.
     */
    private CountdownView.OnTimerFinished timerFinishedListener;

    /**
     * Starts the countdown view with the given end value and attaches the finish and tick
     * listeners.
     */
    private void setupSeckillTimer(long secondsTo) {
        try {
            seckillCountdown.startCountdown(secondsTo, false);
            seckillCountdown.setOnTimerFinishListener(timerFinishedListener);
            seckillCountdown.setOnTimerTickListener(new CountdownView.OnTimerTick() {
                @Override
                public void onDaysChanged(int days) {

                    // The day counter is shown only when more than 0 days remain; otherwise it is
                    // hidden.
                    if (days > 0 && secDaysLayout != null && secDaysText != null) {
                        secDaysLayout.setVisibility(View.VISIBLE);
                        secDaysText.setText(String.valueOf(days));
                    } else {
                        secDaysLayout.setVisibility(View.GONE);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the finish listener; setupSeckillTimer reads it the next time it runs.
     */
    public void setOnTimerFinished(CountdownView.OnTimerFinished onTimerFinished) {
        this.timerFinishedListener = onTimerFinished;
    }

    /**
     * Shows the lecturer card only when isLecturer is "1", with the honor line when present;
     * otherwise the card is hidden and made non-clickable. A missing lecturer object throws and is
     * caught.
     */
    private void fillLecturer(CourseDesc courseDesc) {
        try {
            LecturerInfo lecturerInfo = courseDesc.getLecturerInfo();
            if ("1".equals(lecturerInfo.getIsLecturer())) {
                lecturerLayout.setVisibility(View.VISIBLE);
                lecturerDescText.setText(lecturerInfo.getDesc());
                lecturerNameText.setText(lecturerInfo.getName());
                lecturerScoreText.setText(lecturerInfo.getScore());
                lecturerStudentCountText.setText(String.valueOf(lecturerInfo.getStudentNum()));
                lecturerCourseCountText.setText(String.valueOf(lecturerInfo.getCourseNum()));
                Glide.with(context).load(lecturerInfo.getLecUrl()).apply(new RequestOptions().placeholder(R.drawable.icon_default_head)).into(lecturerAvatar);

                if (!TextUtils.isEmpty(lecturerInfo.getHonor())) {
                    lectureLevelText.setText(lecturerInfo.getHonor());
                    lectureLevelText.setVisibility(View.VISIBLE);
                } else {
                    lectureLevelText.setVisibility(View.GONE);
                }
                // The card is made clickable again here, because a previous bind without a
                // lecturer may have turned clicks off.
                lecturerLayout.setClickable(true);
            } else {
                lecturerLayout.setClickable(false);
                lecturerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the audience section with its text, or hides it when the text is empty.
     */
    private void fillTargetAudience(CourseDesc courseDesc) {
        try {
            String targetAudience = courseDesc.getTargetAudience();
            if (TextUtils.isEmpty(targetAudience))
                targetAudienceRoot.setVisibility(View.GONE);
            else {
                targetAudienceRoot.setVisibility(View.VISIBLE);
                targetAudienceText.setText(targetAudience);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the directory, privilege and recommendation lists with their adapters and click
     * handlers. It must run before any data callback uses those adapters.
     */
    private void initRecyclerViews(View view) {

        directoryRecycler = view.findViewById(R.id.rv_directory);

        directoryAdapter = new RevisionMuluAdapter(getActivity());
        directoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        directoryRecycler.setAdapter(directoryAdapter);
        directoryRecycler.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls with the page instead of on its own.
        directoryRecycler.setNestedScrollingEnabled(false);

        directoryAdapter.setListener(new RevisionMuluAdapter.OnPrivilegeItemClickListener() {
            @Override
            public void onPrivilegeClick() {

            }

            @Override
            public void onChapterClick(Chapter chapter) {
                // A chapter tap goes to the host activity, which must be CoursePlayActivity.
                if (getActivity() != null) {
                    ((CoursePlayActivity) getActivity()).showChapter(chapter);
                }
            }
        });

        privilegeRecycler = view.findViewById(R.id.rv_privilege);
        privilegeAdapter = new RevisionPrivilegeAdapter(getActivity());
        // Privilege icons are laid out in two columns.
        privilegeRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        privilegeRecycler.setAdapter(privilegeAdapter);
        privilegeRecycler.setHasFixedSize(true);
        privilegeRecycler.setNestedScrollingEnabled(false);

        privilegeAdapter.setListener(new RevisionPrivilegeAdapter.OnPrivilegeItemClickListener() {
            @Override
            public void onPrivilegeClick() {
                showPrivilegePopup();
            }
        });

        recommentRecycler = view.findViewById(R.id.rv_recomment);
        recommentLayoutManager = new LinearLayoutManager(getContext());
        recommentRecycler.setLayoutManager(recommentLayoutManager);
        recommentAdapter = new RevisionRecommentAdapter(getContext());
        recommentRecycler.setAdapter(recommentAdapter);
        recommentRecycler.setHasFixedSize(true);
        recommentRecycler.setNestedScrollingEnabled(false);

        recommentAdapter.setOnItemClickListener(new RevisionRecommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CourseBean bean) {
                // Type 1 opens a course, type 2 a package, and type 3 a web page; any other type
                // does nothing.
                int course_type = bean.getCourse_type();
                switch (course_type) {
                    case 1:
                        Intent intent = new Intent(getActivity(), CoursePlayActivity.class);
                        intent.putExtra("course_id", bean.getCourse_id());
                        // Recommended courses always open with origin type "3".
                        intent.putExtra("orig_type", "3");
                        IntentUtils.startCourseDetailTrackedIntent(getActivity(), intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), PackageDetailActivity.class);
                        intent.putExtra("package_id", bean.getCourse_id());
                        IntentUtils.startPackageDetailTracked(getActivity(), intent);
                        break;
                    case 3:
                        UrlGenerator urlGenerator = new UrlGenerator();
                        intent = new Intent(getActivity(), WebviewActivity.class);
                        // The web URL is built from the course id with the "?applist" suffix.
                        intent.putExtra("URL_KEY", urlGenerator.buildSuffixJumpUrl(bean.getCourse_id(), "?applist"));
                        intent.putExtra("TITLE_KEY", bean.getTitle());
                        intent.putExtra("consume_credit", false);
                        getActivity().startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Joins the teaching aims and the non-empty study-profit lines into one text. For example,
     * aims "A" with profits ["x","y"] gives "Ax\ny", with no separator after the aims. Empty
     * profit entries are skipped.
     */
    private void fillTeachingAims(CourseDesc courseDesc) {
        try {
            StringBuilder sb = new StringBuilder();
            String teachingAims = "";
            if (!TextUtils.isEmpty(courseDesc.getTeachingAims())) {
                teachingAims = courseDesc.getTeachingAims();
                sb.append(teachingAims);
            }
            List<String> studyProfit = courseDesc.getStudyProfit();
            if (studyProfit != null && studyProfit.size() != 0) {
                for (int i = 0; i < studyProfit.size(); i++) {
                    String temp = studyProfit.get(i);
                    if (!TextUtils.isEmpty(temp)) {
                        if (i == studyProfit.size() - 1) {
                            sb.append(temp);
                        } else {
                            sb.append(temp + "\n");
                        }
                    }
                }
            }
            String allAims = sb.toString();
            // An empty result leaves whatever text the view already had.
            if (!TextUtils.isEmpty(allAims)) {
                aimsText.setText(allAims);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills difficulty, learner count and score when each is non-empty, and then the count tile.
     */
    private void fillCourseStats(CourseDesc courseDesc) {
        try {
            String hard = courseDesc.getHard();
            String studyNums = courseDesc.getStudyNums();
            String score = courseDesc.getScore();
            int packFileCount = courseDesc.getPackFileCount();
            if (!TextUtils.isEmpty(hard)) {
                hardText.setText(hard);
            }

            if (!TextUtils.isEmpty(studyNums)) {
                studyNumsText.setText(studyNums);
            }

            if (!TextUtils.isEmpty(score)) {
                scoreText.setText(score);
            }

            String periodCount = courseDesc.getPeriodCount();
            // The period count is used only when it is non-empty and the file count is 0 or less.
            // For example, a period count of "12" with 0 files shows "12" labeled 课时数量, while 5
            // files shows "5" labeled 课程资料.
            if (!TextUtils.isEmpty(periodCount) && packFileCount <= 0) {
                fileNumsText.setText(String.valueOf(periodCount));
                fileNumsTagText.setText("课时数量");
            } else {
                fileNumsText.setText(String.valueOf(packFileCount));
                fileNumsTagText.setText("课程资料");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the presenter for the chapter list of the current course, passing the given number as a
     * string.
     */
    private void requestLecturerCoupons(int couponTitleTag) {
        if (couponPresenter != null) {
            couponPresenter.loadChapters(courseId, String.valueOf(couponTitleTag));
        }
    }

}
