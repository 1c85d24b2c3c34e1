/*
 * Fragment that renders a course's introduction page: title, score, price, seckill row,
 * privileges, tags, lecturer, an HTML description, a membership tip, a promotion banner and coupon
 * entry points. The host creates it with newInstance2, which stores the course id in the
 * arguments. onViewCreated binds every view, so setCourseDesc must be called after that; it then
 * fills all sections from one CourseDesc, and most click handling later reads that same stored
 * object. Every click goes through one id switch in onClick. Image taps from the HTML bridge are
 * sent as a message to MyHandler, which shows an image popup. Coupon claims return through
 * onCouponCollected, which posts a RefreshDetailEvent.
 */
package com.evvifen.student.course.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.detail.BBSDetailWebView;
import com.evvifen.student.bbs.detail.DetailJSBridge;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.event.RefreshDetailEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.CourseDetailNestedScrollView;
import com.evvifen.student.views.customitem.LecturerItemView;
import com.evvifen.student.views.dialog.CouponDialog;
import com.evvifen.student.views.htmlTextView.ClickableImageSpan;
import com.evvifen.student.views.htmlTextView.ClickableTableSpan;
import com.evvifen.student.views.popupwindow.ImgPopupWindow;
import com.evvifen.student.views.popupwindow.PrivilegePop;
import com.google.android.flexbox.FlexboxLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for its own views, the JS bridge target for the description web
 * view, and the view side of the coupon presenter.
 */
@NBSInstrumented
public class CourseIntroFragment extends BaseFragment implements View.OnClickListener,
        DetailJSBridge.DetailJSInterface, NewCouponContract.View<List<CouponBean>> {

    /**
     * Message code that onImageClick sends and MyHandler.handleMessage checks before showing the
     * image popup.
     */
    private static final int MSG_SHOW_IMAGE = 1;

    /**
     * Taken from the root view in onViewCreated; loadBanner and the VIP discount price colour read
     * it, so both need the view to exist first.
     */
    private Context                          context;
    private TextView                         headerText, levelText, periodText, studentCountText, currentPriceText, oldPriceText;
    private View                             lecturerAboveSpace;
    private FlexboxLayout                    privilegeLayout, courseTagLayout, saleTagLayout;
    private BBSDetailWebView                 infoWebView;
    private TextView                         seckillPriceText, seckillNumText, secStateText, startDateText, targetAudienceText, aimsText;
    private LecturerItemView                 lecturerItem;
    private View                             secView, privilegeSpace, buyDisableView, targetAudienceRoot;
    private CountdownView                    seckillCountdown;
    private ImageView                        secArrowImage;
    /**
     * Read from the arguments in onCreate, then replaced by the id inside each CourseDesc passed
     * to setCourseDesc; CouponDialog receives whichever value is current.
     */
    private String                           courseId;
    /**
     * Only held here; setCountdownTarget attaches it to the countdown, so it must be set before
     * setCourseDesc for the first countdown to use it.
     */
    private CountdownView.OnTimerFinished    timerFinishListener;
    private CourseDetailNestedScrollView     scrollView;
    private RatingBar                        ratingBar;
    private final SparseBooleanArray         visibilityFlags = new SparseBooleanArray();
    /**
     * Built on the first privilege tap and reused afterwards, so it keeps the privilege list that
     * courseDesc had on that first tap.
     */
    private PrivilegePop                     privilegePop;
    /**
     * Filled in onAttach only when the host implements the interface, and cleared in onDestroy;
     * every call site checks it for null.
     */
    private OnBtnOpenMembershipClickListener membershipListener;
    private RelativeLayout                   membershipTipLayout;
    private TextView                         memberTipText, openMembershipText, newUserGoldTagText, newUserGoldText, newUserGoldSecondText;
    private RelativeLayout                   newUserLayout, newUserSecondLayout;
    private TextView                         collectCouponText;
    /**
     * The presenter gets this fragment as its view; a successful receiveCoupon comes back through
     * onCouponCollected.
     */
    private final NewCouponContract.Presenter couponPresenter = new NewCouponPresenter(this);
    /**
     * Cleared and set to null in onDestroy, after which onImageClick can no longer post messages.
     */
    private MyHandler                        handler = new MyHandler(this);
    /**
     * Stays null until setCourseDesc runs; the privilege, banner and coupon click cases check for
     * null first.
     */
    private CourseDesc                       courseDesc;
    private RelativeLayout                   activeParentLayout;
    private ImageView                        detailBannerImage;
    private TextView                         countDownText;

    public NBSTraceUnit traceUnit;

    /**
     * Stores the id under "course_id_key", the same key onCreate reads back; the two keys must
     * stay identical.
     */
    public static CourseIntroFragment newInstance2(String courseid) {
        Bundle bundle = new Bundle();
        CourseIntroFragment courseIntroFragment = new CourseIntroFragment();
        bundle.putString("course_id_key", courseid);
        courseIntroFragment.setArguments(bundle);
        return courseIntroFragment;
    }

    @Override
    public CharSequence getTitle() {
        // Read through the application instance rather than the fragment, so it also works before
        // the fragment is attached.
        return CtoApplication.getInstance().getString(R.string.course_comments_title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface leaves membershipListener null, and the
            // membership buttons then do nothing.
            if (context instanceof OnBtnOpenMembershipClickListener) {
                membershipListener = (OnBtnOpenMembershipClickListener) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Dispatches on the clicked view's id; every view registered in onViewCreated and
        // setCourseDesc ends up here.
        switch (view.getId()) {
            case R.id.course_privilege_flexbox:
                if (courseDesc != null) {
                    // Analytics event for the privilege strip; the remaining arguments are fixed
                    // labels.
                    BuriedUtils.trackEvent("课程详情页", "视频课程详情页", "中部", 3, "文字链", "课程介绍", 1, "答疑及永久观看", -1);
                    if (privilegePop == null) {
                        // The host activity is cast to PopupWindow.OnDismissListener, so a host
                        // that does not implement it throws ClassCastException here. The anonymous
                        // override makes the popup ask the fragment for its current activity.
                        privilegePop = new PrivilegePop(getContext(), courseDesc.getPayPrivilege(), (PopupWindow.OnDismissListener) getActivity()) {
                            @Override
                            public Activity getActivity() {
                                return CourseIntroFragment.this.getActivity();
                            }
                        };
                    }
                    // The host must be a CoursePlayActivity. It leaves full screen and forces
                    // portrait before the popup is shown on the fragment's root view.
                    if (getActivity() != null) {
                        ((CoursePlayActivity) getActivity()).exitFullScreen();
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    privilegePop.show(getView());
                }
                break;
            case R.id.course_detail_intro_sec:
                int secType = courseDesc.getSecType();
                // Types 2 and 3 do not navigate; updateSeckill hides the arrow for the same two
                // types, so the row shows no arrow when a tap does nothing.
                if (secType != 3 && secType != 2) {
                    BuriedUtils.trackEvent("课程详情页", "视频课程详情页", "中部", 4, "文字链", "秒杀链接", 1, "秒杀链接", -1);
                    IntentUtils.startSeckill(getActivity(), courseDesc.getId());
                }
                break;
            case R.id.lecturer_custom_item:
                BuriedUtils.trackEvent("课程详情页", "视频课程详情页", "中部", 5, "banner", "讲师介绍", 1, "讲师介绍", -1);
                LecturerInfo info = courseDesc.getLecturerInfo();
                // The lecturer id arrives as a string and is parsed here; a non-numeric value
                // throws NumberFormatException, which this method does not catch.
                IntentUtils.startLecturerDetail((Context) getActivity(), Integer.parseInt(info.getLecId()), true);
                break;
            case R.id.rl_active_parent:
                if (null != courseDesc && null != courseDesc.getTopBannerInfo()) {
                    String url = courseDesc.getTopBannerInfo().getLinkUrl();
                    // Opens the banner link in WebviewActivity through openWebView.
                    openWebView(url);
                }
                break;
            case R.id.rl_course_new_user1:
                // Guard against a fast repeat tap. The early return skips the shared exit hooks at
                // the end of onClick, so it calls them itself to keep each enter paired with one
                // exit.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (Constant.isLogin(getActivity())) {
                    // A non-empty discount button text means a coupon can still be claimed, so the
                    // dialog opens; otherwise a toast says it has already been claimed.
                    String discountButton = courseDesc.getDiscountButton();
                    if (!TextUtils.isEmpty(discountButton)) {
                        CouponDialog.newInstance(courseId, true).show(getFragmentManager(), "CouponDialog");
                    } else {
                        CtoApplication.getInstance().showToast("已领取");
                    }
                }
                break;
            case R.id.rl_course_new_user:
                if (NoDoubleClickUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (Constant.isLogin(getActivity())) {
                    if (null != courseDesc && null != courseDesc.getCouponButton()) {
                        CourseDesc.CouponButton couponButton = courseDesc.getCouponButton();
                        if (couponButton != null) {
                            String prefix = couponButton.getPrefix();
                            int couponId = couponButton.getFirstOrderCouponId();
                            // A coupon is requested only when the prefix is non-empty, the same
                            // condition under which setCourseDesc shows this layout. The integer
                            // coupon id is sent as its decimal string, for example 1024 becomes
                            // "1024".
                            if (!TextUtils.isEmpty(prefix)) {
                                couponPresenter.receiveCoupon(String.valueOf(couponId));
                            }
                        }
                    }
                }
                break;
            case R.id.tv_collect_coupon:
                if (NoDoubleClickUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (Constant.isLogin(getActivity())) {
                    // Opens the same coupon dialog as the second new-user row, without checking
                    // the discount text.
                    CouponDialog.newInstance(courseId, true).show(getFragmentManager(), "CouponDialog");
                }
                break;
            default:
                break;
        }
        // Shared exit hooks for every case that reaches the end of the switch, pairing with the
        // enter hook at the top.
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tracing hook runs before super.onCreate, and the end hook runs after the course id
        // has been read from the arguments.
        NBSTraceEngine.startTracingInFragment(CourseIntroFragment.class.getName());
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			courseId = arguments.getString("course_id_key");
		}
		NBSFragmentSession.fragmentOnCreateEnd(CourseIntroFragment.class.getName());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(CourseIntroFragment.class.getName(), "com.evvifen.student.course.detail.CourseIntroFragment", container);
		super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.course_intro_fragment_layout, container, false);
		NBSFragmentSession.fragmentOnCreateViewEnd(CourseIntroFragment.class.getName(), "com.evvifen.student.course.detail.CourseIntroFragment");
		return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        membershipListener = null;
        if (handler != null) {
            try {
                // Drops any pending image message so MyHandler does not show a popup after the
                // fragment is destroyed.
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler = null;
        }
        // infoWebView is assigned in onViewCreated, so this assumes that the view was created.
        infoWebView.destroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = view.getContext();
        headerText = view.findViewById(R.id.course_detail_intro_header_tv);
        // setTextSize(float) uses scaled pixels, so 18 here means 18sp.
        headerText.setTextColor(getActivity().getResources().getColor(R.color.primary_text));
        headerText.setTextSize(18);
        ratingBar = view.findViewById(R.id.course_score_rating);
        levelText = view.findViewById(R.id.course_level_tv);
        periodText = view.findViewById(R.id.course_period_tv);
        studentCountText = view.findViewById(R.id.course_student_count_tv);
        currentPriceText = view.findViewById(R.id.course_current_price_tv);
        oldPriceText = view.findViewById(R.id.course_old_price_tv);
        // Sets the paint's strike-through flag, so every old price shown later appears struck out.
        oldPriceText.getPaint().setStrikeThruText(true);
        saleTagLayout = view.findViewById(R.id.course_item_sale_tag);
        courseTagLayout = view.findViewById(R.id.course_item_course_tag);
        buyDisableView = view.findViewById(R.id.course_buy_disable);
        collectCouponText = view.findViewById(R.id.tv_collect_coupon);
        newUserLayout = view.findViewById(R.id.rl_course_new_user);
        newUserSecondLayout = view.findViewById(R.id.rl_course_new_user1);
        newUserGoldTagText = view.findViewById(R.id.tv_new_user_gold_tag);
        newUserGoldText = view.findViewById(R.id.tv_new_user_gold);
        newUserGoldSecondText = view.findViewById(R.id.tv_new_user_gold1);
        // These listeners all point to this fragment, so their handling is the matching case in
        // onClick.
        collectCouponText.setOnClickListener(this);
        newUserLayout.setOnClickListener(this);
        newUserSecondLayout.setOnClickListener(this);
        privilegeLayout = view.findViewById(R.id.course_privilege_flexbox);
        privilegeLayout.setOnClickListener(this);
        privilegeSpace = view.findViewById(R.id.course_detail_intro_privilege_space);
        membershipTipLayout = view.findViewById(R.id.rl_membership_tip);
        memberTipText = view.findViewById(R.id.tv_member_tip);
        openMembershipText = view.findViewById(R.id.tv_open_membership);
        aimsText = view.findViewById(R.id.aims_text_view);
        targetAudienceRoot = view.findViewById(R.id.course_targetAudience_root);
        targetAudienceText = view.findViewById(R.id.course_targetAudience);
        infoWebView = view.findViewById(R.id.webview_info);
        lecturerAboveSpace = view.findViewById(R.id.course_detail_intro_lec_above_space);
        lecturerItem = view.findViewById(R.id.lecturer_custom_item);
        lecturerItem.setOnClickListener(this);
        secView = view.findViewById(R.id.course_detail_intro_sec);
        secView.setOnClickListener(this);
        seckillPriceText = view.findViewById(R.id.course_detail_seckill_price);
        seckillNumText = view.findViewById(R.id.course_detail_seckill_num);
        secStateText = view.findViewById(R.id.course_sec_state_tv);
        seckillCountdown = view.findViewById(R.id.course_detail_seckill_countdown);
        startDateText = view.findViewById(R.id.course_detail_start_date);
        secArrowImage = view.findViewById(R.id.course_sec_arrow);
        activeParentLayout = view.findViewById(R.id.rl_active_parent);
        detailBannerImage = view.findViewById(R.id.iv_detail_banner);
        countDownText = view.findViewById(R.id.tv_time_count_down);
        // The banner container is clickable as a whole and opens the top banner link.
        activeParentLayout.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, CourseIntroFragment.class.getName());
		super.setUserVisibleHint(isVisibleToUser);
        // Only acts when the fragment becomes visible and its view already exists; it then makes
        // the root focusable in touch mode.
        if (isVisibleToUser && getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().setFocusable(true);
        }
    }

    public void scrollToTop() {
        // Does nothing when no scroll view has been set.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Callbacks of the coupon contract that this screen does not use; only onCouponCollected acts.
     */
    @Override
    public void onBusinessSuccess(List<CouponBean> datas) {

    }

    @Override
    public void onBusinessFailed(String msg, String code) {

    }

    @Override
    public void showCoupons(List<CouponBean> couponBeans) {

    }

    @Override
    public void onCouponCollected() {
        // After the toast, the event goes to the default EventBus so that subscribers can reload
        // the course detail.
        CtoApplication.getInstance().showToast("领取成功!");
        EventBus.getDefault().post(new RefreshDetailEvent());
    }

    @Override
    public void showPromotions(List<PromotionBean> promotions) {

    }

    /**
     * Static and holding only a WeakReference, so a queued message does not keep the fragment
     * alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<CourseIntroFragment> fragmentWR;

        public MyHandler(CourseIntroFragment fragment) {
            fragmentWR = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the fragment has already been collected, get() returns null and the call throws.
            // The catch below swallows that, so nothing is shown.
            if (msg.what == MSG_SHOW_IMAGE) {
                try {
                    Bundle data = msg.getData();
                    String imgUrl = data.getString("img_url");
                    CourseIntroFragment mf = fragmentWR.get();
                    mf.showImagePopup(imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the score as a float. A value above zero shows the rating bar and the number in red,
     * for example "4.5" gives a rating of 4.5 and the text "4.5". Zero, a negative value or
     * unparsable text such as "abc" hides the bar and shows the no-comment string in grey.
     */
    public void setScore(@NonNull String score) {
        try {
            float _score = Float.parseFloat(score);
            if (_score > 0) {
                ratingBar.setVisibility(View.VISIBLE);
                levelText.setText(String.valueOf(_score));
                ratingBar.setRating(_score);
                levelText.setTextColor(getResources().getColor(R.color.price_red_color));
            } else {
                ratingBar.setVisibility(View.GONE);
                levelText.setText(R.string.not_comment);
                levelText.setTextColor(getResources().getColor(R.color.secondary_text));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            levelText.setTextColor(getResources().getColor(R.color.secondary_text));
            levelText.setText(R.string.not_comment);
            ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Main entry point that fills every section from one CourseDesc; courseDesc and courseId are
     * replaced first because the helpers and later clicks read those fields.
     */
    public void setCourseDesc(CourseDesc info) {
        courseDesc = info;
        courseId = info.getId();
        if (info.isVip()) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // A leading space is added so the VIP icon span can cover character 0 and the course
            // name starts at index 1.
            spannableStringBuilder.append(" ").append(info.getName());
            spannableStringBuilder.setSpan(new ImageSpan(getContext(), R.drawable.ic_vip_rectangle_25dp) {
                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                    Drawable b = getDrawable();
                    canvas.save();
                    int transY = bottom - b.getBounds().bottom;
                    if (mVerticalAlignment == ALIGN_BASELINE) {
                        transY -= paint.getFontMetricsInt().descent;
                    }
                    float scale = 0.9f; //压缩为原来的0.9
                    canvas.scale(scale, scale);
                    canvas.translate(x, transY);
                    b.draw(canvas);
                    canvas.restore();
                }

                @Override
                public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                    return super.getSize(paint, text, start, end, fm);
                }
            }, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            headerText.setText(spannableStringBuilder);
        } else {
            headerText.setText(info.getName());
        }
        setScore(info.getScore());
        setPeriod(info.getPeriod());
        updateStudyNums(info);
        // Only the string "1" marks a seckill course; any other value, including null, hides the
        // seckill row.
        updateSeckill("1".equals(info.getIsSecCourse()));
        // When buying is disabled, the price, old price and tags are hidden and the disabled view
        // is shown instead; updatePrice and renderCourseTags are skipped.
        if (info.getBuyDisable()) {
            currentPriceText.setVisibility(View.GONE);
            courseTagLayout.setVisibility(View.GONE);
            oldPriceText.setVisibility(View.GONE);
            buyDisableView.setVisibility(View.VISIBLE);
        } else {
            buyDisableView.setVisibility(View.GONE);
            updatePrice(info);
            renderCourseTags(info.getCourseTags() == null ? null : info.getCourseTags().getTags());
        }
        renderPrivileges();
        LecturerInfo lecturerInfo = info.getLecturerInfo();
        updateTargetAudience(lecturerInfo);
        // Shows a fixed placeholder when the teaching aims are empty. getLecturerInfo is used here
        // without a null check.
        aimsText.setText(TextUtils.isEmpty(lecturerInfo.getTeachingAims()) ? "无" : lecturerInfo.getTeachingAims());
        // The description may use the screen width minus 30dp; for example 1080px at density 3
        // gives 1080 − 90 = 990px.
        int maxWidth = getContext().getResources().getDisplayMetrics().widthPixels - ViewUtils.dp2px(getContext(), 30.0F);
        infoWebView.setMaxWidth(maxWidth);
        infoWebView.setHtml(info.getDesc());
        // Registers this fragment with the bridge so that images tapped in the HTML reach
        // onImageClick.
        infoWebView.setJsBridge(this);
        updateLecturer(info);

        CourseDesc.VipDiscountEntity vipDiscount = courseDesc.getVipDiscount();
        // The tip is shown when either a free-time period is "1" or the VIP discount flag is 1;
        // free time wins when both hold.
        boolean isVipDiscount = vipDiscount != null && vipDiscount.getIsVipDiscount() == 1;
        boolean isFreeTime;
        if (courseDesc.getFreeTime() != null) {
            isFreeTime = TextUtils.equals(courseDesc.getFreeTime().getIsFreeTime(), "1");
        } else {
            isFreeTime = false;
        }
        if (!isFreeTime && !isVipDiscount) {
            membershipTipLayout.setVisibility(View.GONE);
        } else {
            membershipTipLayout.setVisibility(View.VISIBLE);
            String isMemberCondition = courseDesc.getIsMemberCondition();
            if (isFreeTime) {
                memberTipText.setText(courseDesc.getFreeTime().getIsFreeTimeMsg());
                String isFreeTimeSign = courseDesc.getFreeTime().getIsFreeTimeSign();
                openMembershipText.setText(courseDesc.getFreeTime().getIsFreeTimeButton());
                // With member condition "1" and sign "1", the button becomes inert and loses its
                // drawables. The whole tip is hidden unless isPay is "0".
                if (TextUtils.equals("1", isMemberCondition)) {
                    if (TextUtils.equals("1", isFreeTimeSign)) {
                        openMembershipText.setClickable(false);
                        openMembershipText.setCompoundDrawables(null, null, null, null);
                        if (!"0".equals(info.getIsPay())) {
                            membershipTipLayout.setVisibility(View.GONE);
                            System.out.println("devlog-------a--");
                        }
                        System.out.println("devlog-------b--");
                    } else {
                        // When isPay is not "0", onBuyMembership is called right away during
                        // rendering, not on a tap; a click listener for the same call is also
                        // installed below.
                        if (!"0".equals(info.getIsPay())) {
                            System.out.println("devlog-----buy----");
                            if (membershipListener != null) {
                                membershipListener.onBuyMembership(courseDesc.getId());
                            }
                        }
                        System.out.println("devlog-----nobuy----");
                        openMembershipText.setClickable(true);
                        openMembershipText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                if (membershipListener != null) {
                                    membershipListener.onBuyMembership(courseDesc.getId());
                                }
                                NBSActionInstrumentation.onClickEventExit();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                } else {
                    // When the member condition is not "1", a tap asks the host to open a
                    // membership instead of buying for this course.
                    openMembershipText.setClickable(true);
                    openMembershipText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (membershipListener != null) {
                                membershipListener.onOpenMembership();
                            }
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else {
                // Reached only when isVipDiscount is true, so vipDiscount is non-null here.
                String msg = vipDiscount.getMsg();
                if (!TextUtils.isEmpty(msg)) {
                    if (!TextUtils.isEmpty(vipDiscount.getPrice()) && msg.contains("{price}")) {
                        // Replaces the {price} placeholder and colours the price. For example, msg
                        // "Members pay {price}" with price "9.9" becomes "Members pay 9.9", and
                        // lastIndexOf gives 12..15. When the same digits appear earlier, only the
                        // last match is coloured.
                        String tip = msg.replace("{price}", vipDiscount.getPrice());
                        SpannableString spannableString = new SpannableString(tip);
                        int priceStart = tip.lastIndexOf(vipDiscount.getPrice());
                        int priceEnd = vipDiscount.getPrice().length() + priceStart;
                        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_FC5C60)),
                                priceStart, priceEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        memberTipText.setText(spannableString);
                    } else {
                        memberTipText.setText(msg);
                    }
                    // An empty button text hides only the button, while the tip text stays
                    // visible.
                    if (TextUtils.isEmpty(vipDiscount.getButton())) {
                        openMembershipText.setVisibility(View.GONE);
                    } else {
                        openMembershipText.setVisibility(View.VISIBLE);
                        openMembershipText.setText(vipDiscount.getButton());
                        openMembershipText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                if (membershipListener != null) {
                                    membershipListener.onOpenMembership();
                                }
                                NBSActionInstrumentation.onClickEventExit();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                } else {
                    // An empty message hides the whole tip, although it was made visible above.
                    membershipTipLayout.setVisibility(View.GONE);
                }
            }
        }

        // With no banner info the container keeps its current visibility. When isShow is 1 the
        // banner image loads, and a countdown starts only when isCountDown is also 1.
        if (null != courseDesc && null != courseDesc.getTopBannerInfo()) {
            CourseDesc.TopBannerInfoDTO topBannerInfo = courseDesc.getTopBannerInfo();
            if (topBannerInfo.getIsShow().intValue() == 1) {
                activeParentLayout.setVisibility(View.VISIBLE);
                loadBanner(topBannerInfo.getImgUrl());
                if (topBannerInfo.getIsCountDown().intValue() == 1) {
                    startCountDown(topBannerInfo.getCountDownText(), topBannerInfo.getCountDownTime().intValue());
                }
            } else {
                activeParentLayout.setVisibility(View.GONE);
            }
        }

        if (null != courseDesc) {
            // Chooses one coupon entry by priority. A non-empty prefix shows the first new-user
            // row with prefix and text. Otherwise non-empty button text shows the second row.
            // Otherwise updateDiscountButton falls back to the plain collect text.
            CourseDesc.CouponButton couponButton = courseDesc.getCouponButton();
            if (couponButton != null) {
                String buttonText = couponButton.getButtonText();
                String prefix = couponButton.getPrefix();
                if (!TextUtils.isEmpty(prefix)) {
                    newUserLayout.setVisibility(View.VISIBLE);
                    newUserSecondLayout.setVisibility(View.GONE);
                    newUserGoldTagText.setText(prefix);
                    newUserGoldText.setText(buttonText);
                } else if (!TextUtils.isEmpty(buttonText)) {
                    newUserLayout.setVisibility(View.GONE);
                    newUserSecondLayout.setVisibility(View.VISIBLE);
                    newUserGoldSecondText.setText(buttonText);
                } else {
                    updateDiscountButton();
                }
            } else {
                updateDiscountButton();
            }
        }
    }

    private void setPeriod(@NonNull String period) {
        periodText.setText(period);
    }

    /**
     * An empty count hides the line; otherwise the count is put into the student-count format
     * string.
     */
    private void updateStudyNums(CourseDesc info) {
        String studentCount = info.getStudyNums();
        if (TextUtils.isEmpty(studentCount)) {
            studentCountText.setVisibility(View.GONE);
        } else {
            studentCountText.setVisibility(View.VISIBLE);
            studentCountText.setText(String.format(getString(R.string.student_count_format), studentCount));
        }
    }

    /**
     * With isFormatPrice true the value goes through the price format resource; with false it is
     * shown as is, as with the free labels in updatePrice.
     */
    private void setCurrentPrice(@NonNull String price, boolean isFormatPrice) {
        currentPriceText.setText(isFormatPrice ? String.format(currentPriceText.getResources().getString(R.string.course_cur_price_format_text), price) : price);
    }

    private void showOldPrice(@NonNull String price) {
        // Uses the same format resource as the current price, so both prices look the same apart
        // from the strike-through.
        oldPriceText.setText(String.format(oldPriceText.getContext().getResources().getString(R.string.course_cur_price_format_text), price));
    }

    private void setOldPriceVisible(boolean visible) {
        oldPriceText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * -2 means "not parsed". updateSeckillState resets it before each parse so that a bad state
     * string cannot keep the previous state.
     */
    private int seckillState = -2;

    /**
     * Applies one of the states 1, 2, -1, 3 or 4 to the seckill row; any other value changes
     * nothing. Passing the old price's own visibility back to setOldPriceVisible keeps it as it
     * is. State 2 instead forces the old price on and shows the seckill price as the current
     * price.
     */
    private void updateSeckillState(String state, long timeout) {
        seckillState = -2;
        try {
            seckillState = Integer.parseInt(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (seckillState) {
            case 1:
                seckillPriceText.setText(R.string.seckill_ending_notice);
                seckillCountdown.setVisibility(View.VISIBLE);
                startDateText.setVisibility(View.GONE);
                setOldPriceVisible(oldPriceText.getVisibility() == View.VISIBLE);
                break;
            case 2:
                secStateText.setText(R.string.time_to_end);
                seckillCountdown.setVisibility(View.VISIBLE);
                setOldPriceVisible(true);
                setCurrentPrice(courseDesc.getSecPrice(), true);
                showOldPrice(courseDesc.getOldPrice());
                break;
            case -1:
                seckillPriceText.setText(R.string.seckill_empty_notice);
                secStateText.setText(R.string.time_to_end);
                seckillCountdown.setVisibility(View.VISIBLE);
                startDateText.setVisibility(View.GONE);
                setOldPriceVisible(oldPriceText.getVisibility() == View.VISIBLE);
                break;
            case 3:
                secStateText.setText(R.string.time_to_start);
                seckillCountdown.setVisibility(View.VISIBLE);
                startDateText.setVisibility(View.GONE);
                setOldPriceVisible(oldPriceText.getVisibility() == View.VISIBLE);
                break;
            case 4:
                secStateText.setText(R.string.time_to_start2);
                seckillCountdown.setVisibility(View.GONE);
                startDateText.setVisibility(View.VISIBLE);
                // timeout is the remaining time in seconds here and formatDate takes a date in
                // milliseconds, so the start date is the current time plus timeout * 1000.
                startDateText.setText(StringUtils.formatDate(System.currentTimeMillis() + 1000L * timeout));
                setOldPriceVisible(oldPriceText.getVisibility() == View.VISIBLE);
                break;
            default:
                break;
        }
        // A countdown target is set only for states 2, 3 and -1; state 1 shows the countdown view
        // but does not set a target here.
        if (seckillState == 2 || seckillState == 3 || seckillState == -1) {
            setCountdownTarget(timeout);
        }
    }

    /**
     * Re-attaches the stored listener on each call, so it uses whatever setTimerFinishListener set
     * last.
     */
    private void setCountdownTarget(long timeSec) {
        try {
            seckillCountdown.setTargetMillis(timeSec);
            seckillCountdown.setOnTimerFinishListener(timerFinishListener);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect only at the next setCountdownTarget, which runs inside setCourseDesc.
     */
    public void setTimerFinishListener(CountdownView.OnTimerFinished listener) {
        timerFinishListener = listener;
    }

    private void showSurplusSeckillNum(String secNum) {
        // An empty or null count leaves the previous text in place.
        if (!TextUtils.isEmpty(secNum))
            seckillNumText.setText(String.format(seckillPriceText.getResources().getString(R.string.surplus_seckill_format), secNum));
    }

    /**
     * Clears the strip first so that repeated setCourseDesc calls do not duplicate items. Each
     * item gets a shared 25dp-high, wrap-width layout. The spacer is hidden in both branches.
     */
    private void renderPrivileges() {
        List<CourseDesc.PrivilegeIconEntity> privileges = courseDesc.getIconPrivilege();
        int layoutW = ViewUtils.dp2px(getContext(), 25.0F);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layoutW);
        privilegeLayout.removeAllViews();
        if (privileges != null && privileges.size() > 0) {
            privilegeLayout.setVisibility(View.VISIBLE);
            privilegeSpace.setVisibility(View.GONE);
            try {
                int iconW = getResources().getDimensionPixelOffset(R.dimen.dip_12);
                // The size is already in pixels from getDimensionPixelSize, so setTextSize below
                // uses COMPLEX_UNIT_PX to avoid scaling it a second time.
                int textSize = getResources().getDimensionPixelSize(R.dimen.sp_11);
                int textColor = getResources().getColor(R.color.primary_text);
                for (CourseDesc.PrivilegeIconEntity entity : privileges) {
                    // Inflated with no parent, so the root layout params from XML are dropped;
                    // addView below supplies the flexbox params.
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.course_privilege_item, null);
                    ImageView iconIv = itemView.findViewById(R.id.course_privilege_item_iv);
                    ViewGroup.LayoutParams ivLp = iconIv.getLayoutParams();
                    // Without params a 12dp-square LinearLayout.LayoutParams is made; otherwise
                    // the existing params are resized to the same square.
                    if (ivLp == null) {
                        //noinspection SuspiciousNameCombination
                        ivLp = new LinearLayout.LayoutParams(iconW, iconW);
                    } else {
                        ivLp.height = iconW;
                        ivLp.width = iconW;
                    }
                    iconIv.setLayoutParams(ivLp);

                    TextView titleTv = itemView.findViewById(R.id.course_privilege_item_tv);
                    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    titleTv.setTextColor(textColor);
                    titleTv.setText(entity.getPrivilege());
                    // An entry with no image URL shows only its text; otherwise Glide loads the
                    // icon with a default placeholder.
                    if (TextUtils.isEmpty(entity.getImgUrl())) {
                        iconIv.setVisibility(View.GONE);
                    } else {
                        iconIv.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(entity.getImgUrl())
                                .apply(new RequestOptions().placeholder(R.drawable.ic_default_privilege_15dp)).into(iconIv);
                    }
                    privilegeLayout.addView(itemView, layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            privilegeLayout.setVisibility(View.GONE);
            privilegeSpace.setVisibility(View.GONE);
        }
    }

    private void updateTargetAudience(LecturerInfo info) {
        // An empty audience hides the whole block, including its label.
        String targetAudience = info.getTargetAudience();
        if (TextUtils.isEmpty(targetAudience)) {
            targetAudienceRoot.setVisibility(View.GONE);
        } else {
            targetAudienceRoot.setVisibility(View.VISIBLE);
            targetAudienceText.setText(targetAudience);
        }
    }

    private void updateLecturer(CourseDesc info) {
        try {
            LecturerInfo lecturerInfo = info.getLecturerInfo();
            String isLecturer = lecturerInfo.getIsLecturer();
            // Only "1" shows the lecturer card and makes it clickable; otherwise the card and the
            // space above it are hidden and taps are turned off.
            if ("1".equals(isLecturer)) {
                lecturerAboveSpace.setVisibility(View.VISIBLE);
                lecturerItem.setVisibility(View.VISIBLE);
                lecturerItem.setLecturerDesc(lecturerInfo.getDesc());
                lecturerItem.setLecturerNameVisibility(true);
                lecturerItem.setLecturerName(lecturerInfo.getName());
                lecturerItem.setLecturerNameTextSize(15.0F);
                lecturerItem.setLecturerNameTextSize(ViewUtils.dimenToPx(getContext(), R.dimen.compat_sp_16));
                lecturerItem.setLecturerDescTextSize(ViewUtils.dimenToPx(getContext(), R.dimen.compat_desc_size_14sp));
                lecturerItem.setLecturerDescColor(R.color.secondary_text);
                lecturerItem.loadAvatar(lecturerItem.getContext(), lecturerInfo.getLecUrl());
                lecturerItem.setHonor(lecturerInfo.getHonor(), true);
                lecturerItem.setClickable(true);
            } else {
                lecturerItem.setClickable(false);
                lecturerItem.setVisibility(View.GONE);
                lecturerAboveSpace.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePrice(CourseDesc info) {
        String oldPrice = info.getOldPrice();
        String goldCoin = info.getGoldCoin();
        // The struck-out old price appears only when it differs from the current gold coin price;
        // for example old "199" with gold "99" shows "199" struck out.
        if (!goldCoin.equals(oldPrice)) {
            setOldPriceVisible(true);
            showOldPrice(oldPrice);
        } else {
            setOldPriceVisible(false);
        }
        if (info.isVip()) {
            // For a VIP course, a price of "0", "0.00" or empty shows the VIP string, or the
            // free-for-VIP resource when that is empty. Any other value is formatted as a price.
            if (("0".equals(goldCoin) || "0.00".equals(goldCoin)) || TextUtils.isEmpty(goldCoin)) {
                setCurrentPrice(TextUtils.isEmpty(info.getVipStr()) ? getString(R.string.free_for_vip) : info.getVipStr(), false);
            } else {
                setCurrentPrice(goldCoin, true);
            }
        } else {
            // For a normal course only "0" or "0.00" show the free label; an empty value is passed
            // to the price format.
            if ("0".equals(goldCoin) || "0.00".equals(goldCoin)) {
                setCurrentPrice(getString(R.string.free), false);
            } else {
                setCurrentPrice(goldCoin, true);
            }
        }
        currentPriceText.setTextColor(getResources().getColor(R.color.price_red_color));
        currentPriceText.setTextSize(18);
    }

    private void loadBanner(String banner) {
        // Uses the context field, so it needs onViewCreated to have run.
        Glide.with(context).load(banner).into(detailBannerImage);
    }

    private void startCountDown(final String countDownText, int coutDownTime) {
        // Seconds become milliseconds for the timer, for example 90 becomes 90000. The timer ticks
        // every second and rewrites the label on each tick.
        final long time = coutDownTime * 1000;
        CountDownTimer timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdownText(countDownText, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // 倒计时结束
            }
        };
        timer.start();
    }

    private void updateCountdownText(String countDownText, long leftMilliseconds) {
        String time = StringUtils.formatCountdown(leftMilliseconds);
        // The label and the formatted time are joined by one space; the span offsets below count
        // from the first character after that space.
        SpannableString spannableString = new SpannableString(countDownText + " " + time);
        int start, end;
        // 时间每段占5个字符，前2位数字加大加粗
        for (int i = 0; i < 4; i++) {
            // Segment i starts at label length + 1 + 5i. For a 7-character label the starts are 8,
            // 13, 18 and 23. The time string must be at least 17 characters long, or setSpan
            // throws IndexOutOfBoundsException.
            start = countDownText.length() + 1 + i * 5;
            end = start + 2;
            // The size is 13 in dip because the second argument is true.
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        this.countDownText.setText(spannableString);
    }

    /**
     * A null or empty list hides the tag row; otherwise the row is rebuilt from scratch.
     */
    private void renderCourseTags(List<CourseDesc.CourseTagEntity> courseTags) {
        if (courseTags == null || courseTags.size() == 0) {
            courseTagLayout.setVisibility(View.GONE);
        } else {
            courseTagLayout.setVisibility(View.VISIBLE);
            courseTagLayout.removeAllViews();
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One params object with a 10dp right margin is shared by every tag.
            layoutParams.rightMargin = ViewUtils.dimenToPx(getContext(), R.dimen.dip_10);
            try {
                for (final CourseDesc.CourseTagEntity tag : courseTags) {
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.course_sale_tag, null);
                    // The root of course_sale_tag must itself be a TextView, or this cast throws.
                    TextView titleTv = (TextView) itemView;
                    titleTv.setText(tag.getTag());
                    titleTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // A tag with no jump URL is tappable but does nothing.
                            if (!TextUtils.isEmpty(tag.getJump_url())) {
                                IntentUtils.openUrl(getActivity(), tag.getJump_url(), null, false);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    courseTagLayout.addView(itemView, layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateDiscountButton() {
        // Both new-user rows are hidden here, so this fallback never shows alongside them.
        newUserLayout.setVisibility(View.GONE);
        newUserSecondLayout.setVisibility(View.GONE);
        String discountButton = courseDesc.getDiscountButton();
        if (!TextUtils.isEmpty(discountButton)) {
            collectCouponText.setText(discountButton);
            collectCouponText.setVisibility(View.VISIBLE);
        } else {
            collectCouponText.setVisibility(View.GONE);
        }
    }

    private void updateSeckill(boolean isSecCourse) {
        // Fills the seckill row, then hands the state to updateSeckillState.
        if (isSecCourse) {
            secView.setVisibility(View.VISIBLE);
            try {
                String secState = courseDesc.getSecState();
                // For state -1 the old price is shown; other states show the seckill price when
                // there is one. updateSeckillState then replaces this text for states 1 and -1, so
                // it stays only for states 2, 3 and 4.
                if ("-1".equals(secState)) {
                    seckillPriceText.setText(String.format(getString(R.string.course_cur_price_format_text), courseDesc.getOldPrice()));
                } else {
                    String secPrice = courseDesc.getSecPrice();
                    if (!TextUtils.isEmpty(secPrice)) {
                        seckillPriceText.setText(String.format(getString(R.string.seckill_price_format), secPrice));
                    }
                }
                // States 3 and 4 hide the remaining-count line; all other states show it.
                if (TextUtils.equals("3", secState) || TextUtils.equals("4", secState)) {
                    seckillNumText.setVisibility(View.GONE);
                } else {
                    seckillNumText.setVisibility(View.VISIBLE);
                    showSurplusSeckillNum(courseDesc.getSecNum());
                }
                // A secTimeTo that cannot be parsed as a long throws into the catch below, which
                // also skips the arrow check that follows.
                updateSeckillState(secState, Long.parseLong(courseDesc.getSecTimeTo()));
                int secType = courseDesc.getSecType();
                if (secType == 3 || secType == 2) {
                    secArrowImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            secView.setVisibility(View.GONE);
        }
    }

    private void openWebView(String url) {
        Intent intent = new Intent(getContext(), WebviewActivity.class);
        // WebviewActivity reads the URL under the "URL_KEY" extra.
        intent.putExtra("URL_KEY", url);
        startActivity(intent);
    }

    private void showImagePopup(String imgUrl) {
        // The popup is anchored to the fragment's root view.
        ImgPopupWindow popupWindow = new ImgPopupWindow(getActivity(), imgUrl);
        popupWindow.show(getView());
    }

    @Override
    public void onImageClick(String imgUrl, int imgWidth, int imgHeight) {
        // Images 50px wide or narrower are ignored, for example small icons inside the
        // description.
        if (imgWidth <= 50) return;
        try {
            Message msg = new Message();
            msg.what = MSG_SHOW_IMAGE;
            Bundle data = new Bundle();
            data.putString("img_url", imgUrl);
            msg.setData(data);
            // The handler was created on the thread that built the fragment, so the popup is shown
            // there, whatever thread the bridge calls from. When handler is null after onDestroy,
            // the resulting exception lands in the catch and shows the not-supported toast.
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(-1, getString(R.string.not_support_view_image));
        }
    }

    /**
     * Implemented by the host activity. onOpenMembership serves the general membership buttons;
     * onBuyMembership carries the course id for the free-time case.
     */
    public interface OnBtnOpenMembershipClickListener {
        void onOpenMembership();

        void onBuyMembership(String courseId);
    }

    @Override
    public void onPause() {
        // The tracing session hooks wrap each lifecycle super call, so their order around super
        // matters to that session.
        NBSFragmentSession.getInstance().fragmentSessionPause(CourseIntroFragment.class.getName(), isVisible());
		super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(CourseIntroFragment.class.getName(), "com.evvifen.student.course.detail.CourseIntroFragment");
		super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(CourseIntroFragment.class.getName(), "com.evvifen.student.course.detail.CourseIntroFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(CourseIntroFragment.class.getName(), "com.evvifen.student.course.detail.CourseIntroFragment");
		super.onStart();
        NBSFragmentSession.fragmentStartEnd(CourseIntroFragment.class.getName(), "com.evvifen.student.course.detail.CourseIntroFragment");
    }

    @Keep
    @NBSInstrumented
    class ClickableImageSpanImpl extends ClickableImageSpan {
        @Override
        public ClickableImageSpan newInstance() {
            return new ClickableImageSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            NBSActionInstrumentation.onClickEventEnter(widget, this);
            Logger.log(Logger.Level.DEBUG, "imgclick--url:" + getImgUrl());
            // Shows the popup directly when the URL is non-empty, without the handler or the width
            // check used by onImageClick.
            if (!TextUtils.isEmpty(getImgUrl())) {
                CourseIntroFragment.this.showImagePopup(getImgUrl());
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    @Keep
    @NBSInstrumented
    class ClickableTableSpanImpl extends ClickableTableSpan {
        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            NBSActionInstrumentation.onClickEventEnter(widget, this);
            Logger.log(Logger.Level.DEBUG, "getTableHtml--" + getTableHtml());
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }
}
