/*
 * Builds and fires Android intents that open the app's screens, so callers pass plain values and
 * this class picks the target activity, the extra keys, the flags and whether a result comes back.
 * Most methods fill a fresh Intent and call startActivity, or startActivityForResult with one of
 * the request-code constants when the caller is an Activity or Fragment. Two dispatchers turn
 * coded input into navigation: handleRouterJump maps a numeric route type plus a Uri's query, and
 * handlePushUrlInApp maps a push message's hrefType string. Course, package and short-video starts
 * are handed to SensorsFocusHelper.fetchFields as a callback, with a direct start if that call
 * throws. The class keeps no state, and the methods near the end only forward to earlier ones.
 */
package com.evvifen.student.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.detail.BBSDetailActivity;
import com.evvifen.student.bbs.detail.comment.BlankWebView;
import com.evvifen.student.bbs.editor.BBSEditorActivity;
import com.evvifen.student.bbs.forum.Forum;
import com.evvifen.student.bbs.forum.ForumActivity;
import com.evvifen.student.bbs.ucenter.BBSPostListActivity;
import com.evvifen.student.bbs.ucenter.BBSUcenterActivity;
import com.evvifen.student.cart.CartActivity;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.course_list.AllCourseActivity;
import com.evvifen.student.course.course_list.CollectOrdersActivity;
import com.evvifen.student.course.course_list.OneCourseActivity;
import com.evvifen.student.course.course_list.RevisionNavigationActivity;
import com.evvifen.student.course.course_rank.CourseRankNewActivity;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.master_live.LiveDetailsActivity;
import com.evvifen.student.course.review.ReviewActivity;
import com.evvifen.student.course.review.ReviewListActivity;
import com.evvifen.student.course.search.NewSearchActivity;
import com.evvifen.student.course.seckill.ReSeckillActivity;
import com.evvifen.student.course.shortVideo.SVActivity;
import com.evvifen.student.course.train_detail.TrainCheckActivity;
import com.evvifen.student.course.train_detail.TrainPlayActivity;
import com.evvifen.student.course.train_home.CenterNoticeActivity;
import com.evvifen.student.course.train_home.CenterNoticeFromDetailActivity;
import com.evvifen.student.course.train_home.QADetailsActivity;
import com.evvifen.student.course.train_home.QAEditorActivity;
import com.evvifen.student.course.train_home.TrainHomeActivity;
import com.evvifen.student.course.train_home.TrainNoticeActivity;
import com.evvifen.student.course.train_list.TrainListActivity;
import com.evvifen.student.course.train_ranking.RankingActivity;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.course_package.PackageListActivity;
import com.evvifen.student.download.DownloadActivity;
import com.evvifen.student.download.DownloadNewActivity;
import com.evvifen.student.download.download_choice.DownloadTrainActivity;
import com.evvifen.student.foundation.NewTrainActivity;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.activities.CheckoutCenterActivity;
import com.evvifen.student.beans.StudentEnroll;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.activities.CCWebviewActivity;
import com.evvifen.student.foundation.activities.DeviceLimitDialogActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.foundation.activities.RouterActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.home.NavigationActivity;
import com.evvifen.student.lecturer.RevisionLecturerDetailActivity;
import com.evvifen.student.msg_push.MsgPushListActivity;
import com.evvifen.student.msg_push.MsgPushModel;
import com.evvifen.student.paycenter.checkout.CheckoutActivity;
import com.evvifen.student.paycenter.checkout.CheckoutNewActivity;
import com.evvifen.student.paycenter.checkout.ContractActivity;
import com.evvifen.student.paycenter.checkout.FreeOrderActivity;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.paycenter.checkout.PaySuccessActivity;
import com.evvifen.student.paycenter.checkout.ShareInfo;
import com.evvifen.student.paycenter.member.MemberActivity;
import com.evvifen.student.paycenter.order_list.OrderListActivity;
import com.evvifen.student.paycenter.paycenter.PayCenterActivity;
import com.evvifen.student.personal.CouponLearnCodeActivity;
import com.evvifen.student.personal.RecordOrFavouriteActivity;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.personal.account.auth_code.AuthCodeActivity;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;
import com.evvifen.student.personal.account.bind_phone.BindPhoneActivity;
import com.evvifen.student.personal.account.find_pwd.FindPwdActivity;
import com.evvifen.student.personal.account.find_pwd.FindPwdNewActivity;
import com.evvifen.student.personal.account.login.AccountPwdLoginActivity;
import com.evvifen.student.personal.account.login.BindAccountActivity;
import com.evvifen.student.personal.account.login.BindAccountNewActivity;
import com.evvifen.student.personal.account.login.LastLoginActivity;
import com.evvifen.student.personal.account.login.LoginByAuthCodeNewActivity;
import com.evvifen.student.personal.account.login.ScanLoginActivity;
import com.evvifen.student.personal.account.modify_pwd.ModifyPwdActivity;
import com.evvifen.student.personal.account.modify_pwd.NewPwdInputActivity;
import com.evvifen.student.personal.account.modify_pwd.OldPwdInputActivity;
import com.evvifen.student.personal.account.register.AgreementWebViewActivity;
import com.evvifen.student.personal.account.set_pwd.SetPwdActivity;
import com.evvifen.student.personal.credit.CreditActivity;
import com.evvifen.student.personal.detail.PersonalDetailActivity;
import com.evvifen.student.personal.feedback.FeedbackActivity;
import com.evvifen.student.personal.manageClass.ClassListActivity;
import com.evvifen.student.personal.manageClass.QAListActivity;
import com.evvifen.student.utils.event.JumpHomeEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.Position;
import com.qiyukf.unicorn.api.ConsultSource;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.ConsultingContent;
import com.sobot.chat.api.model.Information;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static. The strings are extra keys and the ints are request codes and route
 * types that receiving screens and onActivityResult handlers compare against. Changing a value
 * here affects every sender that uses the constant, but not the methods below that spell the same
 * literal out by hand.
 */
public class IntentUtils {
    /**
     * Private, so only openRecordOrFavourite writes this key, and the receiving screen must read
     * the identical literal. handleRouterJump passes 2 for the learning-record route and 3 for the
     * favourites route.
     */
    private static final String EXTRA_RECORD_FAVOURITE_START = "learn_record_or_favourite_start_key";
    /**
     * Each ROUTE_ value is a case label in handleRouterJump's switch. Two route constants
     * therefore cannot share a number, because duplicate case labels do not compile. A new route
     * needs both a constant here and a case there.
     */
    public static final int ROUTE_RECORD_FAVOURITE = 5006;

    public static final int ROUTE_HOME_MAIN = 1000;
    public static final int ROUTE_MY_COURSES = 5005;
    public static final int ROUTE_ORDER_LIST = 5004;
    public static final int ROUTE_FEEDBACK = 5007;
    public static final int ROUTE_FAVOURITE_LIST = 5008;
    public static final int ROUTE_WEBVIEW_CHECK_LOGIN = 6000;
    /**
     * The number does not follow the suffix. ROUTE_COURSE_TYPE_2 is 2004 and opens the course list
     * with condition "2". ROUTE_COURSE_TYPE_3 is 2003 with "3", and ROUTE_COURSE_TYPE_4 is 2005
     * with "4".
     */
    public static final int ROUTE_COURSE_TYPE_2 = 2004;
    public static final int ROUTE_COURSE_TYPE_3 = 2003;
    public static final int ROUTE_COURSE_TYPE_4 = 2005;
    public static final int ROUTE_HOME_TAB_2 = 2000;
    public static final int ROUTE_HOME_TAB_3 = 3000;
    /**
     * 3000 and 3001 fall through to the same case, and both select home tab 3.
     */
    public static final int ROUTE_HOME_TAB_3_ALT = 3001;
    public static final int ROUTE_HOME_TAB_4 = 4000;
    public static final int ROUTE_HOME_TAB_5 = 5001;
    public static final int ROUTE_COURSE_RANK = 1003;
    public static final int ROUTE_CREDIT = 1001;
    public static final int ROUTE_SHORT_VIDEO = 3002;
    public static final int ROUTE_NEW_TRAIN = 1002;
    public static final int ROUTE_MSG_PUSH = 1004;
    /**
     * handlePushClick puts the push UrlEntity under this key on the launcher intent when the app
     * process is not running.
     */
    public static final String EXTRA_PUSH_DATA = "push_data";
    public static final int ROUTE_RESECKILL = 1005;
    public static final int ROUTE_COURSE_LIST_1 = 1006;
    /**
     * ROUTE_COURSE_DETAIL passes param as a course id. ROUTE_COURSE_DETAIL_ID instead parses param
     * as an int teacher id and opens the lecturer screen.
     */
    public static final int ROUTE_COURSE_DETAIL = 2001;
    public static final int ROUTE_COURSE_DETAIL_ID = 2002;
    public static final String EXTRA_IS_FROM_NAV = "is_from_nav";
    public static final String EXTRA_CAN_BACK = "can_back";
    public static final int ROUTE_COUPON = 5002;
    public static final int ROUTE_MY_PAGE = 5003;
    public static final String EXTRA_IS_SPECIAL = "is_special";
    public static final String EXTRA_IS_DO_EXERCISES = "is_do_exercises";
    public static final String EXTRA_UMENG_PARAM = "umeng_extras_param";


    /**
     * Request codes handed to startActivityForResult. The started screen's result comes back to
     * the caller's onActivityResult carrying this number, so handlers must compare against the
     * same constant.
     */
    public static final int REQUEST_COUPON_LEARN = 262;
    public static final String EXTRA_COURSE_DESC = "course_desc_key";
    public static final String EXTRA_ORDER_INFO = "order_info_key";
    public static final String EXTRA_SHARE_INFO = "share_info_key";
    public static final String EXTRA_PAY_FROM_HISTORY = "pay_from_buy_history_key";
    public static final String EXTRA_PAY_HISTORY_ORDER_ID = "pay_history_order_id_key";
    public static final String EXTRA_WECHAT_PAY_STATE = "wechat_pay_result_state_key";
    public static final String EXTRA_WECHAT_PAY_CODE = "wechat_pay_result_code_key";
    public static final String ACTION_WECHAT_PAY = "wechat_pay_cast_action";
    public static final String ACTION_WECHAT_AUTH = "wechat_auth_cast_action";
    public static final String EXTRA_WX_CODE = "wx_code";
    public static final String ACTION_DOWNLOAD_FAIL = "download_handler_fail_cast_action";

    public static final String ACTION_DOWNLOAD_SUCCESS = "download_handler_success_cast_action";
    public static final String ACTION_DOWNLOAD_FULL_UPDATE = "download_handler_full_update_cast_action";
    public static final String ACTION_DOWNLOAD_PROGRESS = "download_handler_progress_cast_action";
    public static final int REQUEST_PAY_CENTER = 259;
    public static final String EXTRA_RESULT_OK = "result_ok_key";
    public static final String EXTRA_COURSE_TYPE = "course_type_key";

    public static final int REQUEST_BIND_PHONE = 261;
    public static final String EXTRA_LOGIN_PARAMS = "login_params_key";
    public static final String EXTRA_LOGIN_GIFT = "login_params_gift";
    /**
     * Every login starter here uses this request code. openSignIn writes the literal 33, the same
     * value, so both paths reach a handler that checks REQUEST_LOGIN.
     */
    public static final int REQUEST_LOGIN = 33;
    public static final String EXTRA_START_FROM_NAV = "start_from_nav";
    public static final String EXTRA_START_FROM_NAV_TRANS_IMG = "start_from_nav_trans_img";
    public static final String EXTRA_POSITION_IV = "extra_position_iv";
    public static final String EXTRA_POSITION_TOOLBAR = "extra_position_toolbar";
    public static final String EXTRA_ALPHA = "extra_alpha";
    public static final int REQUEST_SEARCH = 265;
    public static final String EXTRA_COURSE_NAME = "course_name_key";
    public static final int REQUEST_DOWNLOAD_TRAIN = 272;
    public static final int REQUEST_BIND_ACCOUNT = 273;
    public static final int REQUEST_FORUM = 274;
    public static final int REQUEST_BBS_UCENTER = 275;
    public static final int REQUEST_BBS_POST_LIST = 276;
    public static final int REQUEST_BBS_DETAIL = 277;
    public static final int REQUEST_CODE_278 =278;
    public static final int REQUEST_CODE_279=279;
    public static final String EXTRA_TOKEN = "token";
    public static final int REQUEST_NOTICE_ALT = 817;
    public static final int REQUEST_NOTICE_ALT2=818;
    /**
     * This is the same string that openTrainPlay and openEnrollPayment spell out by hand.
     * CoursePlayActivity intents use the different key "course_id".
     */
    public static final String EXTRA_COURSE_ID_KEY = "course_id_key";
    public static final int REQUEST_CENTER_NOTICE = 819;

    public static void openNavigation(Context context, boolean fromNav,
                                      boolean canBack) {
        Intent intent = new Intent(context, NavigationActivity.class);
        intent.putExtra(EXTRA_IS_FROM_NAV, fromNav);
        intent.putExtra(EXTRA_CAN_BACK, canBack);
        context.startActivity(intent);
    }

    public static void openMsgPushList(Context context) {
        Intent intent = new Intent(context, MsgPushListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The scanned token travels under EXTRA_TOKEN, and the start is marked as coming from
     * navigation.
     */
    public static void openScanLogin(Context context, String token) {
        Intent intent = new Intent(context, ScanLoginActivity.class);
        intent.putExtra(EXTRA_START_FROM_NAV, true);
        intent.putExtra(EXTRA_TOKEN, token);
        context.startActivity(intent);
    }

    public static void openCreditActivity(Activity context) {
        Intent intent = new Intent(context, CreditActivity.class);
        context.startActivity(intent);
    }

    /**
     * The Uri rides as the intent's data, not as an extra. An Activity caller gets a result under
     * request code 0. Any other context starts the router plainly and gets no result.
     */
    public static void openRouter(Context context, Uri uri) {
        Intent intent = new Intent(context, RouterActivity.class);
        intent.setData(uri);
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 0);
        else
            context.startActivity(intent);
    }

    /**
     * Carries the same four extras as openDownloadActivity but targets DownloadNewActivity. The
     * keys "chapter_list_mode" and "from_home" are literals here and in the next two methods, so
     * renaming them means touching all three.
     */
    public static void openDownloadNew(Context context, boolean chapterListMode, boolean isFromHome, String courseId, String courseType) {
        Intent intent = new Intent(context, DownloadNewActivity.class);
        intent.putExtra("chapter_list_mode", chapterListMode);
        intent.putExtra("from_home", isFromHome);
        intent.putExtra(EXTRA_COURSE_ID_KEY, courseId);
        intent.putExtra(EXTRA_COURSE_TYPE, courseType);
        context.startActivity(intent);
    }

    public static void openDownloadActivity(Context context, boolean chapterListMode, boolean isFromHome, String courseId, String courseType) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("chapter_list_mode", chapterListMode);
        intent.putExtra("from_home", isFromHome);
        intent.putExtra(EXTRA_COURSE_ID_KEY, courseId);
        intent.putExtra(EXTRA_COURSE_TYPE, courseType);
        context.startActivity(intent);
    }

    /**
     * Adds "module_id" to the extras that openDownloadActivity writes.
     */
    public static void openDownloadActivityWithModule(Context context, boolean chapterListMode, boolean isFromHome, String courseId, String courseType,String moduleId) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("chapter_list_mode", chapterListMode);
        intent.putExtra("from_home", isFromHome);
        intent.putExtra(EXTRA_COURSE_ID_KEY, courseId);
        intent.putExtra(EXTRA_COURSE_TYPE, courseType);
        intent.putExtra("module_id",moduleId);
        context.startActivity(intent);
    }


    public static void openCart(Activity context, String courseId,
                                boolean closePayBack) {
        // A null courseId, as ROUTE_MY_COURSES passes, is stored as a null extra.
        Intent intent = new Intent(context, CartActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("close_when_pay_back", closePayBack);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any screens above an existing CartActivity in this task
        // instead of stacking a second copy. The result comes back under request 4.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, 4);
    }

    public static void openRevisionNavigation(Context context, String cateId, String oneLevelId, String twoLevelText) {
        // Arguments land under filter-named keys: cateId under "oneId", oneLevelId under "twoId"
        // and twoLevelText under "condition", all as strings. handleRouterJump calls this with
        // "0", "0" and a condition of "2", "3" or "4".
        Intent intent = new Intent(context, RevisionNavigationActivity.class);
        intent.putExtra("oneId", cateId);
        intent.putExtra("twoId", oneLevelId);
        intent.putExtra("condition", twoLevelText);
        // setFlags replaces any earlier flags and leaves only FLAG_ACTIVITY_NEW_TASK. That flag
        // lets a non-Activity context start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openRevisionNavigationWithFilter(Context context, String oneId, String twoId, String condition,
                                                        String hardId, String sortId) {
        Intent intent = new Intent(context, RevisionNavigationActivity.class);
        intent.putExtra("oneId", oneId);
        intent.putExtra("twoId", twoId);
        intent.putExtra("condition", condition);
        intent.putExtra("hardId", hardId);
        intent.putExtra("sortId", sortId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openCoursePlayRecord(Context context, String courseId,
                                            String type, boolean startFromRecord, Chapter lastLookChapter) {
        Intent intent = buildCoursePlayIntent(context, courseId, type);
        // The chapter is attached only when startFromRecord is true and lastLookChapter is
        // non-null. Any other combination writes start_from_record=false. For example, (true,
        // null) produces start_from_record=false and no chapter extra.
        if (startFromRecord && lastLookChapter != null) {
            intent.putExtra("record_chapter_object_key", lastLookChapter);
            intent.putExtra("start_from_record", true);
        } else {
            intent.putExtra("start_from_record", false);
        }
        context.startActivity(intent);
    }

    public static void openCoursePlayCatalog(Context context, String courseId, String type, boolean openCatalog) {
        Intent intent = buildCoursePlayIntent(context, courseId, type);
        intent.putExtra("show_catalog", openCatalog);
        // Only an Activity context gets a result, under request 4. Other contexts just start the
        // screen.
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 4);
        else
            context.startActivity(intent);
    }

    /** Whether a link's host is the app's own server (its host or a subdomain of it), the only one the session key goes to. */
    public static boolean isOwnHost(String host) {
        // Re-parses the host of Constant.Address.baseUrl on every call. A null host returns false.
        // The suffix test needs the leading dot: with own host h, "H" matches through
        // equalsIgnoreCase and "api.h" matches as a subdomain, but "xh" does not.
        String ownHost = Uri.parse(Constant.Address.baseUrl).getHost();
        return host != null && (host.equalsIgnoreCase(ownHost) || host.toLowerCase().endsWith("." + ownHost));
    }

    public static void openWebviewPage(Context context, @NonNull String urlStr,
                                       @Nullable String title, boolean consumeCredit) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("URL_KEY", urlStr);
        // TITLE_KEY is added only when CheckUtils.isValidText accepts the title. Otherwise the
        // screen gets no title extra at all. The four forwarding methods near the end of the class
        // all land here.
        if (CheckUtils.isValidText(title))
            intent.putExtra("TITLE_KEY", title);
        intent.putExtra("consume_credit", consumeCredit);
        context.startActivity(intent);
    }

    /**
     * 根据路由类型跳转到对应页面，部分页面需要先登录
     */
    public static void handleRouterJump(Activity activity, int routeType, String param, Uri uri) {
        // The whole dispatch sits in this try. A missing or non-numeric query value
        // (Integer.parseInt on null throws NumberFormatException), a null uri on a route that
        // reads it, or a failing start is caught and printed, so the jump quietly does nothing.
        // Unknown route types reach default and also do nothing.
        try {
            switch (routeType) {
                case ROUTE_HOME_MAIN:
                    // Each home route starts MainActivity, then posts a JumpHomeEvent with the tab
                    // number (1 to 5). post is not sticky, so only a subscriber registered when
                    // post runs receives the event. A MainActivity instance that this start is
                    // still creating has not yet registered at that point.
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    EventBus.getDefault().post(new JumpHomeEvent(1));
                    break;
                case ROUTE_CREDIT:
                    // On every login-gated route, a logged-out user gets the login screen under
                    // REQUEST_LOGIN and the case breaks. The target page is not opened by this
                    // call. What happens next is left to the caller's onActivityResult.
                    if (!Constant.isLogin()) {
                        openLoginOrOneKey(activity, 1);
                        break;
                    }
                    activity.startActivity(new Intent(activity, CreditActivity.class));
                    break;
                case ROUTE_NEW_TRAIN: {
                    Intent intent = new Intent(activity, NewTrainActivity.class);
                    // Sends cateId "0" with nativePage "1". putCateIdNativePage writes the same
                    // two keys, but with nativePage "2".
                    intent.putExtra("cateId", "0");
                    intent.putExtra("nativePage", "1");
                    activity.startActivity(intent);
                    break;
                }
                case ROUTE_COURSE_RANK: {
                    // All three values go through Integer.parseInt, and the date type is fixed at
                    // 0. For example, rankType=2&parent_cate_id=10&child_cate_id=0 opens the
                    // ranking with oneId 10, twoId 0, courseTypeId 2 and dateTypeId 0.
                    String rankType = uri.getQueryParameter("rankType");
                    String parentCateId = uri.getQueryParameter("parent_cate_id");
                    String childCateId = uri.getQueryParameter("child_cate_id");
                    openCourseRank(activity, Integer.parseInt(parentCateId), Integer.parseInt(childCateId),
                            Integer.parseInt(rankType), 0);
                    break;
                }
                case ROUTE_MSG_PUSH:
                    if (!Constant.isLogin()) {
                        openLoginOrOneKey(activity, 1);
                        break;
                    }
                    activity.startActivity(new Intent(activity, MsgPushListActivity.class));
                    break;
                case ROUTE_RESECKILL:
                    // A null course id puts a null "pinned_course_id", so the seckill list opens
                    // with no pinned course.
                    openReSeckill(activity, null);
                    break;
                case ROUTE_COURSE_LIST_1:
                    openRevisionNavigationWithFilter(activity, "0", "0", "1", "0", "0");
                    break;
                case ROUTE_HOME_TAB_2:
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    EventBus.getDefault().post(new JumpHomeEvent(2));
                    break;
                case ROUTE_COURSE_DETAIL:
                    // A null type reaches putCourseIdAndType, which writes "orig_type" as "3".
                    startCourseDetailTracked(activity, param, null);
                    break;
                case ROUTE_COURSE_DETAIL_ID:
                    // param must parse as an int. If it does not, the exception lands in the catch
                    // below and nothing opens.
                    openLecturerDetail(activity, Integer.parseInt(param), true);
                    break;
                case ROUTE_COURSE_TYPE_3:
                    openRevisionNavigation(activity, "0", "0", "3");
                    break;
                case ROUTE_COURSE_TYPE_2:
                    openRevisionNavigation(activity, "0", "0", "2");
                    break;
                case ROUTE_COURSE_TYPE_4:
                    openRevisionNavigation(activity, "0", "0", "4");
                    break;
                case ROUTE_HOME_TAB_3:
                case ROUTE_HOME_TAB_3_ALT:
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    EventBus.getDefault().post(new JumpHomeEvent(3));
                    break;
                case ROUTE_SHORT_VIDEO: {
                    // The short-video screen opens with source "one" at offset 0, starting from
                    // videoId. The start goes through startShortVideoTracked, which reads back the
                    // same "fromVideoId" extra. A missing videoId is put as null.
                    String videoId = uri.getQueryParameter("videoId");
                    Intent intent = new Intent(activity, SVActivity.class);
                    intent.putExtra("source", "one");
                    intent.putExtra("offset", 0);
                    intent.putExtra("fromVideoId", videoId);
                    startShortVideoTracked(activity, intent);
                    break;
                }
                case ROUTE_HOME_TAB_4:
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    EventBus.getDefault().post(new JumpHomeEvent(4));
                    break;
                case ROUTE_HOME_TAB_5:
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    EventBus.getDefault().post(new JumpHomeEvent(5));
                    break;
                case ROUTE_COUPON:
                    if (!Constant.isLogin()) {
                        openLoginOrOneKey(activity, 1);
                        break;
                    }
                    CouponLearnCodeActivity.start(activity, 1);
                    break;
                case ROUTE_MY_PAGE:
                    if (!Constant.isLogin()) {
                        openLoginOrOneKey(activity, 1);
                        break;
                    }
                    // Opens the member screen with a fixed enter_source string, so the result
                    // returns under request 4.
                    openMemberFromSource(activity, "\u6211\u7684");
                    break;
                case ROUTE_ORDER_LIST:
                    if (!Constant.isLogin()) {
                        openLoginOrOneKey(activity, 1);
                        break;
                    }
                    activity.startActivity(new Intent(activity, OrderListActivity.class));
                    break;
                case ROUTE_MY_COURSES:
                    if (!Constant.isLogin()) {
                        openLoginOrOneKey(activity, 1);
                        break;
                    }
                    // Opens the cart with no course id and with close_when_pay_back false.
                    openCart(activity, null, false);
                    break;
                case ROUTE_RECORD_FAVOURITE:
                    if (!Constant.isLogin()) {
                        openLoginOrOneKey(activity, 1);
                        break;
                    }
                    // Start key 2 selects the learning-record view; ROUTE_FAVOURITE_LIST below
                    // passes 3 to the same screen.
                    openRecordOrFavourite(activity, 2, false);
                    break;
                case ROUTE_FEEDBACK:
                    if (!Constant.isLogin()) {
                        openLoginOrOneKey(activity, 1);
                        break;
                    }
                    activity.startActivity(new Intent(activity, FeedbackActivity.class));
                    break;
                case ROUTE_FAVOURITE_LIST:
                    if (!Constant.isLogin()) {
                        openLoginOrOneKey(activity, 1);
                        break;
                    }
                    openRecordOrFavourite(activity, 3, false);
                    break;
                case ROUTE_WEBVIEW_CHECK_LOGIN: {
                    // URLDecoder.decode(String) uses the platform default charset. If urlStr is
                    // absent, the null value makes decode throw NullPointerException, and the
                    // catch ends the jump.
                    String url = URLDecoder.decode(uri.getQueryParameter("urlStr"));
                    // Only the exact value "1" adds the user key. It is joined with "&", so a
                    // decoded "page?a=1" becomes "page?a=1&user_key=K". With no user info or an
                    // empty key, the parameter is appended with an empty value.
                    if ("1".equals(uri.getQueryParameter("checkLogin"))) {
                        String userKey = CtoApplication.getInstance().getUserInfo() != null
                                && !TextUtils.isEmpty(CtoApplication.getInstance().getUserInfo().getUser_key())
                                ? CtoApplication.getInstance().getUserInfo().getUser_key() : "";
                        openWebviewPage(activity, url + "&user_key=" + userKey, null, false);
                    } else {
                        openWebviewPage(activity, url, null, false);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike openWebviewPage, this puts TITLE_KEY even when the title is null or empty. It also
     * sets "standalone_imageLoader" and writes no "consume_credit".
     */
    public static void openWebview(Context context, @NonNull String urlStr, String title) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("URL_KEY", urlStr);
        intent.putExtra("TITLE_KEY", title);
        intent.putExtra("standalone_imageLoader", true);
        context.startActivity(intent);
    }

    public static void openTrainListActivity(Context context) {

        Intent intent = new Intent(context, TrainListActivity.class);
        context.startActivity(intent);

    }

    public static void openTrainNotice(Activity context, String course_id) {
        Intent intent = new Intent(context, TrainNoticeActivity.class);
        intent.putExtra(EXTRA_COURSE_ID_KEY, course_id);
        // The notice result returns under request code 0, the same code openRanking and
        // openTrainPlay use.
        context.startActivityForResult(intent, 0);
    }

    public static void openTrainCheck(Context context, String course_id, Chapter chapter) {
        Intent intent = new Intent(context, TrainCheckActivity.class);
        intent.putExtra(EXTRA_COURSE_ID_KEY, course_id);
        // putExtra with a Chapter compiles only because Chapter fits a Serializable or Parcelable
        // overload. setFlags below leaves FLAG_ACTIVITY_NEW_TASK as the only flag.
        intent.putExtra("chapter", chapter);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openTrainCheckWithFileCourse(Context context, String course_id, Chapter chapter, String fileCourseId) {
        Intent intent = new Intent(context, TrainCheckActivity.class);
        intent.putExtra(EXTRA_COURSE_ID_KEY, course_id);
        intent.putExtra("chapter", chapter);
        // The same id goes under "fileCourseId" here but under "suffix" in
        // openTrainCheckWithSuffix; that key is the only difference between the two methods.
        intent.putExtra("fileCourseId", fileCourseId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openTrainCheckWithSuffix(Context context, String course_id, Chapter chapter, String fileCourseId) {
        Intent intent = new Intent(context, TrainCheckActivity.class);
        intent.putExtra(EXTRA_COURSE_ID_KEY, course_id);
        intent.putExtra("chapter", chapter);
        intent.putExtra("suffix", fileCourseId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openLoginOrOneKey(Activity context, int theme) {
        // The login screen is chosen by loginOrOneKeyIntent, and its result returns under
        // REQUEST_LOGIN.
        context.startActivityForResult(loginOrOneKeyIntent(context, theme), REQUEST_LOGIN);
    }

    /** The same login, started from the fragment (older screens): its onActivityResult gets requestCode. */
    public static void openLoginOrOneKey(Fragment fragment, int theme, int requestCode) {
        // The result goes to the fragment's own onActivityResult with the caller's requestCode.
        // The intent is built against the fragment's host activity.
        fragment.startActivityForResult(loginOrOneKeyIntent(fragment.getActivity(), theme), requestCode);
    }

    private static Intent loginOrOneKeyIntent(Context context, int theme) {
        // A non-zero stored login type opens LastLoginActivity, and theme is dropped. A zero type
        // opens OneKeyLoginActivity with theme under the key spelled "dailog_type".
        if (CtoApplication.getInstance().getConfigPrefs().getLoginType() != 0){
            return new Intent(context, LastLoginActivity.class);
        }
        Intent intent = new Intent(context, OneKeyLoginActivity.class);
        intent.putExtra("dailog_type", theme);
        return intent;
    }
    public static void openLoginByAuthCode(Activity context) {
        Intent intent = new Intent(context, LoginByAuthCodeNewActivity.class);
        // CLEAR_TOP finishes screens above an existing LoginByAuthCodeNewActivity rather than
        // stacking another one. The result returns under REQUEST_LOGIN.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, REQUEST_LOGIN);
    }
    public static void openLoginByAuthCodeCourse(Activity context,String courseId,String courseType) {
        Intent intent = new Intent(context, LoginByAuthCodeNewActivity.class);
        // Same start as openLoginByAuthCode, plus the course id and type under the shared course
        // keys.
        intent.putExtra(EXTRA_COURSE_ID_KEY, courseId);
        intent.putExtra(EXTRA_COURSE_TYPE, courseType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public static void openAuthCode(Activity activity, String phoneNumber, int authCodeType) {
        Intent intent = new Intent(activity, AuthCodeActivity.class);
        intent.putExtra("phone_number", phoneNumber);
        intent.putExtra("auth_code_type", authCodeType);
        // This overload always reports under REQUEST_LOGIN. The four-argument overload lets the
        // caller pick the code.
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public static void openAuthCode(Activity activity, String phoneNumber, int authCodeType, int requestCode) {
        Intent intent = new Intent(activity, AuthCodeActivity.class);
        intent.putExtra("phone_number", phoneNumber);
        intent.putExtra("auth_code_type", authCodeType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openAccountPwdLogin(Activity activity) {
        Intent intent = new Intent(activity, AccountPwdLoginActivity.class);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public static void openAccountPwdLogin(Activity activity, boolean fromLastLogin) {
        Intent intent = new Intent(activity, AccountPwdLoginActivity.class);
        // Same as the one-argument version, plus "from_last_login".
        intent.putExtra("from_last_login", fromLastLogin);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public static void openQAEditor(Context context,String train_id) {
        Intent intent = new Intent(context, QAEditorActivity.class);
        // The train id goes under "train_id", and the start is flagged as coming from navigation.
        intent.putExtra("train_id", train_id);
        intent.putExtra(EXTRA_START_FROM_NAV, true);
        context.startActivity(intent);
    }

    public static void openLiveDetails(Context context,String id) {
        Intent intent = new Intent(context, LiveDetailsActivity.class);
        intent.putExtra("live_id", id);
        context.startActivity(intent);
    }

    public static void openSobotChat(Context context, Information information) {
        // No intent is built here. ZCSobotApi.openZCChat opens the chat with whatever the
        // Information holds.
        ZCSobotApi.openZCChat(context, information);
    }

    /**
     * The older course tab's consult (Qiyu's ConsultSource): opens the app's customer-service chat
     * for the user, with the source's product card.
     */
    public static void openConsult(Context context, String title, ConsultSource source) {
        Information information = new Information();
        // The chat is keyed to Constant.getUserId(). source must be non-null, because its
        // productDetail is read directly.
        information.setUid(Constant.getUserId());
        if (source.productDetail != null) {
            // Copies productDetail onto the chat's goods card one-to-one: title, picture as the
            // image URL, desc as the description, url as the source link. Without a productDetail,
            // the chat opens with only the user id set.
            ConsultingContent content = new ConsultingContent();
            content.setSobotGoodsTitle(source.productDetail.getTitle());
            content.setSobotGoodsImgUrl(source.productDetail.getPicture());
            content.setSobotGoodsDescribe(source.productDetail.getDesc());
            content.setSobotGoodsFromUrl(source.productDetail.getUrl());
            information.setConsultingContent(content);
        }
        openSobotChat(context, information);
    }

    public static void openRecordOrFavourite(Context context,
                                             int startKey, boolean fromNav) {
        Intent intent = new Intent(context, RecordOrFavouriteActivity.class);
        intent.putExtra(EXTRA_START_FROM_NAV, fromNav);
        // startKey picks the screen's starting view, and fromNav goes under the shared
        // EXTRA_START_FROM_NAV key.
        intent.putExtra(EXTRA_RECORD_FAVOURITE_START, startKey);
        context.startActivity(intent);
    }

    public static void openSignIn(Activity context, int tag, boolean isFromNav) {
        Intent intent = new Intent(context, SignInActivity.class);
        // The tag and the back flag travel under the sign_* keys. The request code is the literal
        // 33, which equals REQUEST_LOGIN.
        intent.putExtra("sign_start_tag_key", tag);
        intent.putExtra("sign_back_tag_key", isFromNav);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, 33);
    }

    public static void openSignInWithCourse(Activity context, int tag, boolean isFromNav,String courseId,String courseType) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra("sign_start_tag_key", tag);
        intent.putExtra("sign_back_tag_key", isFromNav);
        // Same as openSignIn, plus the course id and type, and this version names REQUEST_LOGIN
        // directly.
        intent.putExtra(EXTRA_COURSE_ID_KEY, courseId);
        intent.putExtra(EXTRA_COURSE_TYPE, courseType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public static void openContract(Context context, @NonNull String urlStr,
                                    String title) {
        Intent intent = new Intent(context, ContractActivity.class);
        // Uses the same URL_KEY and TITLE_KEY names as the web-view starters, but targets
        // ContractActivity.
        intent.putExtra("URL_KEY", urlStr);
        intent.putExtra("TITLE_KEY", title);
        context.startActivity(intent);
    }

    public static void openCouponLearnCode(Activity context, int startTag,
                                           String courseId, int index, String currentPrice,
                                           boolean isFromCartCheckout, String couponCode,
                                           boolean isSuper, boolean isSelected) {
        Intent intent = new Intent(context, CouponLearnCodeActivity.class);
        // Nine positional values, several sharing a type, map to fixed keys: couponCode goes under
        // "used_coupon", isSuper under "mIsSuper", isSelected under "isSelectedCoupon". The result
        // returns under REQUEST_COUPON_LEARN.
        intent.putExtra("coupon_or_learn_start_key", startTag);
        intent.putExtra("course_id", courseId);
        intent.putExtra("index", index);
        intent.putExtra("current_price", currentPrice);
        intent.putExtra("used_coupon", couponCode);
        intent.putExtra("from_cart_checkout_key", isFromCartCheckout);
        intent.putExtra("isSelectedCoupon", isSelected);
        intent.putExtra("mIsSuper", isSuper);
        context.startActivityForResult(intent, REQUEST_COUPON_LEARN);
    }

    public static void openCheckoutNew(Fragment fragment, String[] courseIds) {
        Intent intent = new Intent(fragment.getContext(), CheckoutNewActivity.class);
        // The fragment entry always writes false for both the package flag and the seckill flag.
        // The result reaches the fragment's onActivityResult under request 4.
        putCheckoutExtras(courseIds, false, false, intent);
        fragment.startActivityForResult(intent, 4);
    }

    @Deprecated
    public static void openCheckout(Fragment fragment, String[] courseIds) {
        // Deprecated path to the older CheckoutActivity, using the same three extras and request
        // 4.
        Intent intent = new Intent(fragment.getContext(), CheckoutActivity.class);
        putCheckoutExtras(courseIds, false, false, intent);
        fragment.startActivityForResult(intent, 4);
    }

    @Deprecated
    public static void openCheckout(Activity activity, String[] courseIds, boolean isCoursePackage) {
        Intent intent = new Intent(activity, CheckoutActivity.class);
        putCheckoutExtras(courseIds, isCoursePackage, false, intent);
        activity.startActivityForResult(intent, 4);
    }

    public static void openCheckoutNew(Activity activity, String[] courseIds, boolean isCoursePackage,
                                       boolean isFromOneSeckill) {
        Intent intent = new Intent(activity, CheckoutNewActivity.class);
        // The Activity version passes its own flags and gets the result under request 4.
        putCheckoutExtras(courseIds, isCoursePackage, isFromOneSeckill, intent);
        activity.startActivityForResult(intent, 4);
    }

    public static void openCheckoutNew(Activity activity, String[] courseIds, boolean isCoursePackage,
                                       boolean isFromOneSeckill, boolean isFromOneQuota) {
        Intent intent = new Intent(activity, CheckoutNewActivity.class);
        // putCheckoutExtras writes the first three keys. The only key this overload adds beyond
        // them is "is_from_one_qutoa", spelled as shown.
        putCheckoutExtras(courseIds, isCoursePackage, isFromOneSeckill, intent);
        intent.putExtra("course_ids", courseIds);
        intent.putExtra("is_course_package", isCoursePackage);
        intent.putExtra("is_from_one_seckill", isFromOneSeckill);
        intent.putExtra("is_from_one_qutoa", isFromOneQuota);
        activity.startActivityForResult(intent, 4);
    }

    public static void putCheckoutExtras(String[] courseIds, boolean isCoursePackage, boolean isFromOneSeckill,
                                         Intent intent) {
        // Single writer of the three checkout keys, shared by every checkout starter. For example,
        // openCheckoutNew(fragment, ids) results in course_ids=ids, is_course_package=false and
        // is_from_one_seckill=false.
        intent.putExtra("course_ids", courseIds);
        intent.putExtra("is_course_package", isCoursePackage);
        intent.putExtra("is_from_one_seckill", isFromOneSeckill);
    }

    public static void openSetPwd(Activity context, int login_tag,
                                  String account, int tag) {
        Intent intent = new Intent(context, SetPwdActivity.class);
        // login_tag goes under "start_tag" and account under "secure_code". The caller-supplied
        // tag doubles as the request code.
        intent.putExtra("start_tag", login_tag);
        intent.putExtra("secure_code", account);
        context.startActivityForResult(intent, tag);
    }

    /*
     * 富文本话评论列表
     * */
    public static void openBlankWebView(Context context, String content) {
        Intent intent = new Intent(context, BlankWebView.class);
        // The HTML content is handed over whole as one string extra.
        intent.putExtra("EXTRA_TABLE_HTML", content);
        context.startActivity(intent);
    }

    public static void openRanking(Activity context, String course_id) {
        Intent intent = new Intent(context, RankingActivity.class);
        // Ranking reports back under request code 0.
        intent.putExtra(EXTRA_COURSE_ID_KEY, course_id);
        context.startActivityForResult(intent, 0);
    }

    /**
     * 打开课程评论页面
     */
    public static void openReviewList(Activity context, String course_id) {
        Intent intent = new Intent(context, ReviewListActivity.class);
        // This screen reads the id under "course_id", not EXTRA_COURSE_ID_KEY.
        intent.putExtra("course_id", course_id);
        context.startActivity(intent);
    }

    /**
     * 打开编辑评论
     */
    public static void openReview(Activity context, String course_id, boolean isEdit, boolean isMix) {
        Intent intent = new Intent(context, ReviewActivity.class);
        // The course id goes under "id_key", and isEdit under "commit_comment_when_close". The
        // result returns under request 148.
        intent.putExtra("id_key", course_id);
        intent.putExtra("commit_comment_when_close", isEdit);
        intent.putExtra("review_multi_course", isMix);
        context.startActivityForResult(intent, 148);
    }

    public static void openLecturerDetail(Context context, int teacherId,
                                          boolean startFromNav) {
        Intent intent = new Intent(context, RevisionLecturerDetailActivity.class);
        // The int id is turned into a string for the extra. FLAG_ACTIVITY_NEW_TASK is added only
        // when startFromNav is true. The router and push paths pass true, so they can use a
        // non-Activity context.
        intent.putExtra("teacherId", String.valueOf(teacherId));
        if (startFromNav)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openAllCourse(Context context, int oneCateId, String oneCateName,
                                     int twoCateId, String twoCateName,
                                     @IntRange(from = 0, to = 2) int condition) {
        Intent intent = new Intent(context, AllCourseActivity.class);
        // Unlike the revision list, the ids and condition go in as ints; condition is annotated to
        // 0..2. setFlags leaves only FLAG_ACTIVITY_NEW_TASK.
        putAllCourseExtras(oneCateId, oneCateName, twoCateId, twoCateName, condition, intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openCollectOrders(Context context, String oneCateId,
                                         String oneCateName, String twoCateId, String twoCateName) {
        Intent intent = new Intent(context, CollectOrdersActivity.class);
        // The first argument goes under "promotionId". The remaining three use the "oneId",
        // "twoId" and "condition" keys of the course-list starters.
        intent.putExtra("promotionId", oneCateId);
        intent.putExtra("oneId", oneCateName);
        intent.putExtra("twoId", twoCateId);
        intent.putExtra("condition", twoCateName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openOneCourse(Context context) {
        Intent intent = new Intent(context, OneCourseActivity.class);
        context.startActivity(intent);
    }

    public static void openMember(Activity context) {
        Intent intent = new Intent(context, MemberActivity.class);
        // Both member starters report under request 4. openMemberFromSource also adds
        // "enter_source".
        context.startActivityForResult(intent, 4);
    }

    public static void openMemberFromSource(Activity context, String source) {
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra("enter_source", source);
        context.startActivityForResult(intent, 4);
    }

    public static void openReSeckill(Context context, String course_id) {
        Intent intent = new Intent(context, ReSeckillActivity.class);
        // A null course id is allowed and is stored as a null "pinned_course_id".
        intent.putExtra("pinned_course_id", course_id);
        context.startActivity(intent);
    }

    public static void openPackageList(Context context, String cate_id) {
        Intent intent = new Intent(context, PackageListActivity.class);
        intent.putExtra("cate_id_key", cate_id);
        // The category id goes under "cate_id_key", the same key putCateIdKey writes. setFlags
        // leaves only FLAG_ACTIVITY_NEW_TASK, so push handling can call this without an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPersonalDetail(Activity context) {
        Intent intent = new Intent(context, PersonalDetailActivity.class);
        context.startActivity(intent);
    }

    public static void openModifyPwd(Activity context, int tag) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        // The password screens below take their request code from the caller, so the caller's
        // onActivityResult must compare against the tag it passed.
        context.startActivityForResult(intent, tag);
    }

    public static void openFindPwd(Activity context, int tag) {
        Intent intent = new Intent(context, FindPwdActivity.class);
        context.startActivityForResult(intent, tag);
    }

    public static void openFindPwdNewWithAccount(Activity context, String account, int tag) {
        Intent intent = new Intent(context, FindPwdNewActivity.class);
        // The account is prefilled under "account". openFindPwdNewForResult starts the same screen
        // without it.
        intent.putExtra("account", account);
        context.startActivityForResult(intent, tag);
    }

    public static void openFindPwdNewForResult(Activity context, int sign_log_tag) {
        Intent intent = new Intent(context, FindPwdNewActivity.class);
        context.startActivityForResult(intent, sign_log_tag);
    }

    public static void openBindPhone(Activity context, int tag, String originPhone, boolean isFromReward) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        // origin_phone_key is put only for a non-empty phone, so the screen can tell binding apart
        // from changing by the key's presence. The result returns under REQUEST_BIND_PHONE.
        if (!TextUtils.isEmpty(originPhone))
            intent.putExtra("origin_phone_key", originPhone);
        intent.putExtra("bind_key", tag);
        intent.putExtra("bind_from_gift", isFromReward);
        context.startActivityForResult(intent, REQUEST_BIND_PHONE);
    }

    public static void openAgreement(Context context, @NonNull String url) {
        // The URL goes under the same URL_KEY name the web-view starters use, but with no title or
        // other flags.
        Intent intent = new Intent(context, AgreementWebViewActivity.class);
        intent.putExtra("URL_KEY", url);
        context.startActivity(intent);
    }

    public static void openFreeOrder(@NonNull Activity context,
                                     @Nullable ShareInfo shareInfo) {
        Intent intent = new Intent(context, FreeOrderActivity.class);
        // A null shareInfo is stored as a null extra. The result shares REQUEST_PAY_CENTER with
        // openPayCenter, so that code alone does not say which screen finished.
        intent.putExtra(EXTRA_SHARE_INFO, shareInfo);
        context.startActivityForResult(intent, REQUEST_PAY_CENTER);
    }

    public static void openPayCenter(@NonNull Activity context,
                                     @Nullable OrderInfo orderInfo, String courseName, String courseDesc,
                                     boolean payFromHistory, String payHistoryOderId, String recordType) {
        Intent intent = new Intent(context, PayCenterActivity.class);
        // The order info, name, description and history flag are always written.
        intent.putExtra(EXTRA_ORDER_INFO, orderInfo);
        intent.putExtra(EXTRA_COURSE_NAME, courseName);
        intent.putExtra(EXTRA_COURSE_DESC, courseDesc);
        intent.putExtra(EXTRA_PAY_FROM_HISTORY, payFromHistory);
        // The history order id and the record type are written only when non-null. The record type
        // travels under EXTRA_COURSE_TYPE.
        if (payHistoryOderId != null)
            intent.putExtra(EXTRA_PAY_HISTORY_ORDER_ID, payHistoryOderId);
        if (recordType != null)
            intent.putExtra(EXTRA_COURSE_TYPE, recordType);
        context.startActivityForResult(intent, REQUEST_PAY_CENTER);
    }

    public static void openPaySuccess(Activity context, int requestCode) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        // The caller chooses the request code, so PaySuccessActivity can report back to whichever
        // flow opened it.
        context.startActivityForResult(intent, requestCode);
    }

    public static void openBindAccount(Activity context, int type, String key_openid, String key_token, String key_name, String key_url, String key_unionid) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        // The platform type goes under "key_platform", and the result returns under
        // REQUEST_BIND_ACCOUNT. openBindAccountNew writes the same keys for
        // BindAccountNewActivity.
        intent.putExtra("key_platform", type);
        intent.putExtra("key_token", key_openid);
        intent.putExtra("key_openid", key_token);
        intent.putExtra("key_name", key_name);
        intent.putExtra("key_url", key_url);
        intent.putExtra("key_unionid", key_unionid);
        context.startActivityForResult(intent, REQUEST_BIND_ACCOUNT);
    }
    public static void openBindAccountNew(Activity context, int type, String key_openid, String key_token, String key_name, String key_url, String key_unionid) {
        Intent intent = new Intent(context, BindAccountNewActivity.class);
        intent.putExtra("key_platform", type);
        intent.putExtra("key_token", key_openid);
        intent.putExtra("key_openid", key_token);
        intent.putExtra("key_name", key_name);
        intent.putExtra("key_url", key_url);
        intent.putExtra("key_unionid", key_unionid);
        context.startActivityForResult(intent, REQUEST_BIND_ACCOUNT);
    }


    public static void openSearchWithTransition(Activity activity, int searchAlpha, String actTag, View... views) {
        Intent intent = new Intent(activity, NewSearchActivity.class);
        intent.putExtra(EXTRA_START_FROM_NAV, true);
        intent.putExtra(EXTRA_START_FROM_NAV_TRANS_IMG, false);
        intent.putExtra("act_tag", actTag);
        // The varargs views are optional. The first view's Position goes under EXTRA_POSITION_IV,
        // the second under EXTRA_POSITION_TOOLBAR, and any further views are ignored. For example,
        // one view gives only the IV position, and none gives neither.
        if (views != null && views.length > 0) {
            Position iv = Position.fromView(views[0]);
            intent.putExtra(EXTRA_POSITION_IV, iv);
            if (views.length > 1) {
                intent.putExtra(EXTRA_POSITION_TOOLBAR, Position.fromView(views[1]));
            }
        }
        // The alpha is written whether or not views were given. The result returns under
        // REQUEST_SEARCH.
        intent.putExtra(EXTRA_ALPHA, searchAlpha);
        activity.startActivityForResult(intent, REQUEST_SEARCH);
    }

    public static void openAppListWebview(Context context) {
        UrlGenerator generator = new UrlGenerator();
        Intent intent = new Intent(context, WebviewActivity.class);
        // The address comes from UrlGenerator.buildDeviceJumpUrl with "?applist". The title is
        // read from the string resource, sharing is turned off and no credit is consumed.
        String url = generator.buildDeviceJumpUrl("?applist");
        intent.putExtra("URL_KEY", url);
        intent.putExtra("TITLE_KEY", context.getResources().getString(R.string.personal_info_list_text));
        intent.putExtra("consume_credit", false);
        intent.putExtra("no_share", true);
        context.startActivity(intent);
    }

    /**
     * Same as openWebviewPage, but with "no_share" set true.
     */
    public static void openWebviewNoShare(Context context, @NonNull String urlStr, @Nullable String title, boolean consumeCredit) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("URL_KEY", urlStr);
        if (CheckUtils.isValidText(title))
            intent.putExtra("TITLE_KEY", title);
        intent.putExtra("consume_credit", consumeCredit);
        intent.putExtra("no_share", true);
        context.startActivity(intent);
    }
    /**
     * The same extras as openWebviewNoShare, sent to CCWebviewActivity instead.
     */
    public static void openCCWebviewNoShare(Context context, @NonNull String urlStr, @Nullable String title, boolean consumeCredit) {
        Intent intent = new Intent(context, CCWebviewActivity.class);
        intent.putExtra("URL_KEY", urlStr);
        if (CheckUtils.isValidText(title))
            intent.putExtra("TITLE_KEY", title);
        intent.putExtra("consume_credit", consumeCredit);
        intent.putExtra("no_share", true);
        context.startActivity(intent);
    }
    public static void openWebviewHideTop(Context context, @NonNull String urlStr, @Nullable String title, boolean consumeCredit, String userSubjectId) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("URL_KEY", urlStr);
        if (CheckUtils.isValidText(title))
            intent.putExtra("TITLE_KEY", title);
        intent.putExtra("consume_credit", consumeCredit);
        // Hides the page top and passes userSubjectId under "UserSubjectId". There is no no_share
        // flag, so sharing stays available.
        intent.putExtra("hide_top", true);
        intent.putExtra("UserSubjectId", userSubjectId);
        context.startActivity(intent);
    }
    public static void openWebviewAutoGoBack(Context context, @NonNull String urlStr, boolean consumeCredit) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("URL_KEY", urlStr);
        intent.putExtra("consume_credit", false);
        intent.putExtra("no_share", true);
        // Both no_share and auto_goback are set true.
        intent.putExtra("auto_goback", true);
        context.startActivity(intent);
    }
    public static void openTrainHome(Context context, String trainId) {
        Intent intent = new Intent(context, TrainHomeActivity.class);
        intent.putExtra(EXTRA_COURSE_ID_KEY, trainId);
        // CLEAR_TOP finishes screens above an existing TrainHomeActivity in the task. Unless the
        // manifest gives the screen another launch mode, that instance is recreated with the new
        // extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    public static void openTrainHomeSpecial(Context context, String trainId,String isSpecial,String isDoExercises) {
        Intent intent = new Intent(context, TrainHomeActivity.class);
        intent.putExtra(EXTRA_COURSE_ID_KEY, trainId);
        // Both flags travel as strings, not booleans, under EXTRA_IS_SPECIAL and
        // EXTRA_IS_DO_EXERCISES.
        intent.putExtra(EXTRA_IS_SPECIAL, isSpecial);
        intent.putExtra(EXTRA_IS_DO_EXERCISES, isDoExercises);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openQAList(Context context, String trainId,String title) {
        // The train id goes under "train_id", the same key openQADetails and openQAEditor use.
        Intent intent = new Intent(context, QAListActivity.class);
        intent.putExtra("train_id", trainId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
    public static void openQADetails(Context context, String trainId, String id, String questionTitle) {
        Intent intent = new Intent(context, QADetailsActivity.class);
        intent.putExtra("train_id", trainId);
        intent.putExtra("qa_id", id);
        intent.putExtra("question_title", questionTitle);
        context.startActivity(intent);
    }
    public static void openCenterNotice(Activity context, boolean hideFlag, boolean specialHtml, String train_id, String train_title) {
        // Forwards with fromDetail false.
        openCenterNoticeFull(context,hideFlag,specialHtml,train_id,false,train_title);
    }
    public static void openCenterNoticeFull(Activity context, boolean hideFlag, boolean specialHtml, String train_id,boolean fromDetail, String train_title) {
        Intent intent = new Intent(context, CenterNoticeActivity.class);
        // All keys come from CenterNoticeActivity's own constants, so sender and reader share
        // them. The result returns under REQUEST_CENTER_NOTICE.
        intent.putExtra(CenterNoticeActivity.EXTRA_HAS_FLAG, hideFlag);
        intent.putExtra(CenterNoticeActivity.EXTRA_GET_MATERIAL, specialHtml);
        intent.putExtra(CenterNoticeActivity.EXTRA_TRAIN_ID, train_id);
        intent.putExtra(CenterNoticeActivity.EXTRA_FROM_WEJOB_DETAILS, fromDetail);
        intent.putExtra(CenterNoticeActivity.EXTRA_TRAIN_NAME, train_title);
        context.startActivityForResult(intent,REQUEST_CENTER_NOTICE);
    }
    public static void openCenterNoticeFromDetail(Activity context, boolean hideFlag, boolean specialHtml, String train_id,boolean fromDetail, String train_title) {
        Intent intent = new Intent(context, CenterNoticeFromDetailActivity.class);
        // Writes the same keys as openCenterNoticeFull except the title, which goes under
        // CenterNoticeFromDetailActivity.KEY_TRAIN_TITLE. It also reports under the same
        // REQUEST_CENTER_NOTICE.
        intent.putExtra(CenterNoticeActivity.EXTRA_HAS_FLAG, hideFlag);
        intent.putExtra(CenterNoticeActivity.EXTRA_GET_MATERIAL, specialHtml);
        intent.putExtra(CenterNoticeActivity.EXTRA_TRAIN_ID, train_id);
        intent.putExtra(CenterNoticeActivity.EXTRA_FROM_WEJOB_DETAILS, fromDetail);
        intent.putExtra(CenterNoticeFromDetailActivity.KEY_TRAIN_TITLE, train_title);
        context.startActivityForResult(intent,REQUEST_CENTER_NOTICE);
    }
    public static void openClassList(Context context) {
        Intent intent = new Intent(context, ClassListActivity.class);
        context.startActivity(intent);
    }

    public static void openBBSEditor(Context context){
        Intent intent = new Intent(context, BBSEditorActivity.class);
        // Marked as coming from navigation, with no result requested.
        intent.putExtra(EXTRA_START_FROM_NAV, true);
        context.startActivity(intent);
    }


    public static void openShortVideoList(Context context) {
        Intent intent = new Intent(context, SVActivity.class);
        context.startActivity(intent);
    }

    public static void handlePushClick(Context context, MsgPushModel.UrlEntity urlEntity) {
        // Checks for a running process by this package's name. If one is running, the jump happens
        // directly without relaunching the app.
        boolean isAppRunning = CheckUtils.isProcessRunning(context, "com.evvifen.student");
        Logger.log(Logger.Level.DEBUG, "clickPushNotification---isAppRunning:" + isAppRunning);
        if (isAppRunning) {
            handlePushUrlInApp(context, urlEntity);
        } else {
            // Otherwise the app's own launcher intent starts it. NEW_TASK with
            // RESET_TASK_IF_NEEDED brings up the task from its root, and the entity rides along
            // under EXTRA_PUSH_DATA for the launch screen.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.evvifen.student");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.putExtra(EXTRA_PUSH_DATA, urlEntity);
            context.startActivity(launchIntent);
        }
    }

    public static void handlePushUrlInApp(Context context, MsgPushModel.UrlEntity jumpInfo) {
        // Compares hrefType with TextUtils.equals, which accepts null. A null or unknown type
        // matches no branch, and nothing opens. Every branch ensures FLAG_ACTIVITY_NEW_TASK,
        // directly or through the helper it calls, because the context may not be an Activity.
        String hrefType = jumpInfo.getHrefType();
        Logger.log(Logger.Level.DEBUG, "hrefType:" + hrefType);
        //5 - 网页
        if (TextUtils.equals(hrefType, "5")) {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("URL_KEY", jumpInfo.getLink());
            intent.putExtra("consume_credit", false);
            context.startActivity(intent);
        }
        //2 - 课程
        else if (TextUtils.equals(hrefType, "2")) {
            // Writes course_id and orig_type "3" by hand, matching putCourseIdAndType with an
            // empty type but without CLEAR_TOP. The start then goes through the tracked helper.
            Intent intent = new Intent(context, CoursePlayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("course_id", jumpInfo.getCourseId());
            intent.putExtra("orig_type", "3");
            startCourseDetailTrackedIntent(context, intent);
        }
        //6 - 套餐
        else if (TextUtils.equals(hrefType, "6")) {
            String icId = jumpInfo.getPackId();
            // The pack id must be non-empty and all digits. For example, "123" opens the package,
            // while "12a" or an empty id shows the invalid_pack_id toast instead.
            if (!TextUtils.isEmpty(icId) && TextUtils.isDigitsOnly(icId)) {
                Intent intent = new Intent(context, PackageDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("package_id", icId);
                startPackageDetailTracked(context, intent);
            } else {
                ViewUtils.showTextToast(context, context.getString(R.string.invalid_pack_id));
            }
        }
        //3 - 讲师
        else if (TextUtils.equals(hrefType, "3")) {
            // Integer.parseInt runs outside any catch here, so a non-numeric lecturer id throws
            // NumberFormatException to the caller. openLecturerDetail with true adds the task
            // flag.
            openLecturerDetail(context, Integer.parseInt(jumpInfo.getLecturerId()), true);
        }
        //7 - 套餐列表
        else if (TextUtils.equals(hrefType, "7")) {
            openPackageList(context, jumpInfo.getPackCateId());
        }
        //1 - 课程分类导航
        else if (TextUtils.equals(hrefType, "1")) {
            Intent intent = new Intent(context, RevisionNavigationActivity.class);
            if (jumpInfo != null) {
                // Each filter is added only when non-empty. The first category id stays a string,
                // but the other four go through StringUtils.toInt and arrive as ints.
                // openRevisionNavigation writes strings under the same keys, so the reader sees
                // both types.
                if (!TextUtils.isEmpty(jumpInfo.getFirCateId())) {
                    intent.putExtra("oneId", jumpInfo.getFirCateId());
                }
                if (!TextUtils.isEmpty(jumpInfo.getSecCateId())) {
                    intent.putExtra("twoId", StringUtils.toInt(jumpInfo.getSecCateId()));
                }
                if (!TextUtils.isEmpty(jumpInfo.getSortId())) {
                    intent.putExtra("sortId", StringUtils.toInt(jumpInfo.getSortId()));
                }
                if (!TextUtils.isEmpty(jumpInfo.getHardId())) {
                    intent.putExtra("hardId", StringUtils.toInt(jumpInfo.getHardId()));
                }
                if (!TextUtils.isEmpty(jumpInfo.getChoiceId())) {
                    intent.putExtra("condition", StringUtils.toInt(jumpInfo.getChoiceId()));
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        //8 - 消息中心
        else if (TextUtils.equals(hrefType, "8")) {
            Intent intent = new Intent(context, MsgPushListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        //9 - 我的订单
        else if (TextUtils.equals(hrefType, "9")) {
            Intent intent = new Intent(context, OrderListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        //10 - 意见反馈
        else if (TextUtils.equals(hrefType, "10")) {
            Intent intent = new Intent(context, FeedbackActivity.class);
            // Also sets "my_tab_selected" for the feedback screen.
            intent.putExtra("my_tab_selected", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        //4 - 搜索
        else if (TextUtils.equals(hrefType, "4")) {
            Intent intent = new Intent(context, NewSearchActivity.class);
            // The push's search key is passed under "search_key".
            intent.putExtra("search_key", jumpInfo.getSearchKey());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openWebviewTitled(Context context, @NonNull String urlStr, String title) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("URL_KEY", urlStr);
        // Always puts the title, even when null, and adds no other flags.
        intent.putExtra("TITLE_KEY", title);
        context.startActivity(intent);
    }

    public static void openWxOrGuide(Context context, String id, String path) {
        // Launches the mini program only when CheckUtils.isWeChatAvailable passes. Otherwise it
        // shows the not_installed_wx message and opens nothing.
        if (CheckUtils.isWeChatAvailable(context)) {
            ViewUtils.launchMiniProgram(context, id, path);
        } else {
            ViewUtils.showMessageToast(context, -1, context.getResources().getString(R.string.not_installed_wx));
        }
    }

    public static void openWeChatScanner(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry. In that case the method returns without feedback.
        if (launchIntent == null) {
            return;
        }
        launchIntent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        context.startActivity(launchIntent);
    }

    public static void openOldPwdInput(Activity activity) {
        Intent intent = new Intent(activity, OldPwdInputActivity.class);
        // Request code 1, the same code openNewPwdInput uses, so one handler can catch both
        // password steps.
        activity.startActivityForResult(intent, 1);
    }

    public static void openNewPwdInput(Activity activity, int startTag, String isMobile, String code_key, String user_id, String user_old_pwd) {
        Intent intent = new Intent(activity, NewPwdInputActivity.class);
        intent.putExtra("start_tag", startTag);
        // The mobile flag, secure code and old password are added only when non-empty. The account
        // is always written, even when null.
        if (!TextUtils.isEmpty(isMobile)) {
            intent.putExtra("is_mobile", isMobile);
        }
        if (!TextUtils.isEmpty(code_key)) {
            intent.putExtra("secure_code", code_key);
        }
        intent.putExtra("account", user_id);
        if (!TextUtils.isEmpty(user_old_pwd)) {
            intent.putExtra("old_pwd", user_old_pwd);
        }
        activity.startActivityForResult(intent, 1);
    }

    public static void openPackageDetail(Context context, String package_id) {
        final Intent intent = new Intent(context, PackageDetailActivity.class);
        // putPackageId writes the key, and fetchFields reads the id back from the intent, so the
        // key string lives in one place.
        putPackageId(package_id, intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            // The start happens inside the fetchFields callback. An Activity gets request 4, as
            // with the other detail screens. If fetchFields throws, the catch starts the same
            // intent directly.
            SensorsFocusHelper.fetchFields(intent.getStringExtra("package_id"),
                    SensorsFocusHelper.SFType.PACKEGEDETAIL, () -> {
                        if (context instanceof Activity)
                            ((Activity) context).startActivityForResult(intent, 4);
                        else
                            context.startActivity(intent);
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof Activity)
                ((Activity) context).startActivityForResult(intent, 4);
            else
                context.startActivity(intent);
        }

    }

    public static void putPackageId(String package_id, Intent intent) {
        intent.putExtra("package_id", package_id);
    }

    public static void openBBSDetail(Context context,String article_id)
    {
       Intent intent = new Intent(context, BBSDetailActivity.class);
       intent.putExtra("article_id",article_id);

       // Only BaseCompatActivity contexts get a result under REQUEST_BBS_DETAIL. Any other
       // context, including other Activity types, just starts the screen.
       if(context instanceof BaseCompatActivity)
       {
           ((BaseCompatActivity)context).startActivityForResult(intent,REQUEST_BBS_DETAIL);

       }else{
           context.startActivity(intent);
       }
    }
    public static void openDeviceLimitDialog(Context context, String message) {
        Intent intent = new Intent(context, DeviceLimitDialogActivity.class);
        intent.putExtra("message", message);
        // NEW_TASK lets a non-Activity caller show the dialog. CLEAR_TOP finishes screens above an
        // existing copy instead of stacking a second dialog.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startCourseDetailTracked(Context context, String courseId, String type) {
        // The same trackLogin pair is recorded before every course start in this group, before the
        // intent is built.
        BuriedUtils.trackLogin("5", "11");
        final Intent intent = buildCoursePlayIntent(context, courseId, type);
        try {
            // The start happens inside the fetchFields callback, keyed by the intent's own
            // course_id. An Activity caller gets request 4. If fetchFields throws, the catch
            // starts the intent directly.
            SensorsFocusHelper.fetchFields(intent.getStringExtra("course_id"),
                    SensorsFocusHelper.SFType.COURSEDETAIL, () -> {
                        if (context instanceof Activity)
                            ((Activity) context).startActivityForResult(intent, 4);
                        else
                            context.startActivity(intent);
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof Activity)
                ((Activity) context).startActivityForResult(intent, 4);
            else
                context.startActivity(intent);
        }
    }

    public static void startCourseDetailTrackedIntent(Context context, final Intent intent) {
        try {
            // The caller builds the intent, including any task flag. Here it is only started
            // plainly, with no request code, either from the callback or from the catch.
            SensorsFocusHelper.fetchFields(intent.getStringExtra("course_id"),
                    SensorsFocusHelper.SFType.COURSEDETAIL, () -> {
                        context.startActivity(intent);
                    });
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(intent);
        }
    }

    public static void startCoursePlayTracked(Context context, String courseId, String type, boolean fromPassword) {
        BuriedUtils.trackLogin("5", "11");
        Intent intent = buildCoursePlayIntent(context, courseId, type);
        // fromPassword goes under "from_search". This path is not routed through fetchFields.
        intent.putExtra("from_search", fromPassword);
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 4);
        else
            context.startActivity(intent);
    }

    public static void startCoursePlayFromCart(Context context, String courseId, String type, boolean fromPassword) {
        BuriedUtils.trackLogin("5", "11");
        Intent intent = buildCoursePlayIntent(context, courseId, type);
        // Same as startCoursePlayTracked, except the flag goes under "isFromCart".
        intent.putExtra("isFromCart", fromPassword);
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 4);
        else
            context.startActivity(intent);
    }

    @NonNull
    private static Intent buildCoursePlayIntent(Context context, String courseId, String type) {
        Intent intent = new Intent(context, CoursePlayActivity.class);
        putCourseIdAndType(courseId, type, intent);
        return intent;
    }

    public static void putCourseIdAndType(String courseId, String type, Intent intent) {
        intent.putExtra("course_id", courseId);
        // A null or empty type becomes "3". For example, type "" gives orig_type "3", and type "2"
        // stays "2".
        intent.putExtra("orig_type", TextUtils.isEmpty(type) ? "3" : type);
        // addFlags keeps any earlier flags. A course opened again finishes the screens above an
        // existing CoursePlayActivity instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void startShortVideoTracked(final Context context, final Intent intent) {
        try {
            // The video id read back from "fromVideoId" keys the fetch. The start otherwise
            // follows the same callback-or-catch pattern as startCourseDetailTrackedIntent.
            SensorsFocusHelper.fetchFields(intent.getStringExtra("fromVideoId"),
                    SensorsFocusHelper.SFType.SHORTVIDEO, () -> {
                        context.startActivity(intent);
                    });
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(intent);
        }
    }

    public static void startPackageDetailTracked(final Context context, final Intent intent) {
        try {
            // Same pattern, keyed by the intent's "package_id". The push path sets the task flag
            // before calling this.
            SensorsFocusHelper.fetchFields(intent.getStringExtra("package_id"),
                    SensorsFocusHelper.SFType.PACKEGEDETAIL, () -> {
                        context.startActivity(intent);
                    });
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(intent);
        }
    }

    public static void putCateIdKey(String cate_id, Intent intent) {
        // Writes the same "cate_id_key" that openPackageList uses, for intents built elsewhere.
        intent.putExtra("cate_id_key", cate_id);
    }

    public static void putCateIdNativePage(String cate_id, Intent intent) {
        // Writes cateId with nativePage "2". The router's new-train route writes "1" under the
        // same key.
        intent.putExtra("cateId", cate_id);
        intent.putExtra("nativePage", "2");
    }

    public static void putAllCourseExtras(int oneCateId, String oneCateName, int twoCateId, String twoCateName, @IntRange(from = 0, to = 2) int condition, Intent intent) {
        // Writes ids and condition as ints, matching openAllCourse, which delegates here.
        intent.putExtra("oneId", oneCateId);
        intent.putExtra("oneName", oneCateName);
        intent.putExtra("twoId", twoCateId);
        intent.putExtra("twoName", twoCateName);
        intent.putExtra("condition", condition);
    }

    public static void putRevisionExtras(String oneCateId, String oneCateName, String twoCateId, String twoCateName, String sortId, String condition, String hardId, Intent intent) {
        // Same keys as putAllCourseExtras, but every value is a string, matching the revision-list
        // starters.
        intent.putExtra("oneId", oneCateId);
        intent.putExtra("oneName", oneCateName);
        intent.putExtra("twoId", twoCateId);
        intent.putExtra("twoName", twoCateName);
        intent.putExtra("sortId", sortId);
        intent.putExtra("hardId", hardId);
        intent.putExtra("condition", condition);
    }

    public static void putTeacherId(String teacherId, Intent intent) {
        // The teacher id is stored as a string, as openLecturerDetail also does.
        intent.putExtra("teacherId", teacherId);
    }

    public static void openCourseRank(Context context, int oneCateId, int twoCateId, int ranking_type, int date_type) {
        Intent intent = new Intent(context, CourseRankNewActivity.class);
        putCourseRankExtras(oneCateId, twoCateId, ranking_type, date_type, intent);
        // setFlags leaves only FLAG_ACTIVITY_NEW_TASK, which is what lets handleRouterJump's
        // ranking route call this.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void putCourseRankExtras(int oneCateId, int twoCateId, int ranking_type, int date_type, Intent intent) {
        // The ranking type goes under "courseTypeId", and the date type under "dateTypeId".
        intent.putExtra("oneId", oneCateId);
        intent.putExtra("twoId", twoCateId);
        intent.putExtra("courseTypeId", ranking_type);
        intent.putExtra("dateTypeId", date_type);
    }

    public static void openTrainPlay(Activity context, String courseId, String modulesId, Chapter chapter, String attachmentUrl) {
        Intent intent = new Intent(context, TrainPlayActivity.class);
        // "course_id_key" here is the same string as EXTRA_COURSE_ID_KEY. The modules id goes
        // under "module_id", and the attachment URL under "img_url". The result returns under
        // request code 0.
        intent.putExtra("course_id_key", courseId);
        intent.putExtra("chapter", chapter);
        intent.putExtra("module_id", modulesId);
        intent.putExtra("img_url", attachmentUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, 0);
    }
    public static void openTrainPlayWithFile(Activity context, String courseId, String modulesId, Chapter chapter, String attachmentUrl,String fileCourseId) {
        Intent intent = new Intent(context, TrainPlayActivity.class);
        intent.putExtra("course_id_key", courseId);
        intent.putExtra("chapter", chapter);
        intent.putExtra("module_id", modulesId);
        intent.putExtra("img_url", attachmentUrl);
        // The only key added beyond openTrainPlay is "fileCourseId".
        intent.putExtra("fileCourseId", fileCourseId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, 0);
    }


    public static void openBBSUcenter(Fragment f)
    {
        // The intent is built from the fragment's context, and the result goes to the fragment
        // under REQUEST_BBS_UCENTER.
        Intent intent = new Intent(f.getContext(),BBSUcenterActivity.class);
        intent.putExtra(EXTRA_START_FROM_NAV, true);
        f.startActivityForResult(intent,REQUEST_BBS_UCENTER);
    }
    public static void openBBSPostList(Activity activity,int type)
    {
        Intent intent = new Intent(activity,BBSPostListActivity.class);
        // The type is passed as an int, and the result returns under REQUEST_BBS_POST_LIST.
        intent.putExtra("type",type);
        activity.startActivityForResult(intent,REQUEST_BBS_POST_LIST);
    }
    public static void openForumSingle(Activity activity, ArrayList<Forum> initForums)
    {
        Intent intent = new Intent(activity,ForumActivity.class);
        intent.putExtra("multi_choice",false);
        // The pre-checked forums are added only when the list is non-null; the single-choice and
        // multi-choice starters both report under REQUEST_FORUM.
        if(initForums!=null)intent.putParcelableArrayListExtra("checked_forums",initForums);
        activity.startActivityForResult(intent,REQUEST_FORUM);

    }
    public static void openForumMultiFragment(Fragment f, ArrayList<Forum> initForums)
    {
        Intent intent = new Intent(f.getContext(),ForumActivity.class);

        // The multi-choice variant is started from a fragment, which gets the result.
        if(initForums!=null)intent.putParcelableArrayListExtra("checked_forums",initForums);
        intent.putExtra("multi_choice",true);
        f.startActivityForResult(intent,REQUEST_FORUM);
    }



    public static void openDownloadTrain(Activity activity, String course_id, String mTrainId) {
        Intent intent = new Intent(activity ,DownloadTrainActivity.class);
        // The train id goes under "module_id", with "is_from_detail" set true. The result returns
        // under REQUEST_DOWNLOAD_TRAIN.
        intent.putExtra(EXTRA_COURSE_ID_KEY, course_id);
        intent.putExtra("is_from_detail", true);
        intent.putExtra("module_id", mTrainId);
        activity.startActivityForResult(intent, REQUEST_DOWNLOAD_TRAIN);
    }


    public static void openWebPage(Context context, String urlStr, String title, boolean consumeCredit) {
        // openWebPage, openUrl, openWebUrl and startWebPage all forward unchanged to
        // openWebviewPage.
        openWebviewPage(context, urlStr, title, consumeCredit);
    }

    public static void openUrl(Context context, String urlStr, String title, boolean consumeCredit) {
        openWebviewPage(context, urlStr, title, consumeCredit);
    }

    public static void openWebUrl(Context context, String urlStr, String title, boolean consumeCredit) {
        openWebviewPage(context, urlStr, title, consumeCredit);
    }

    public static void startWebPage(Context context, String urlStr, String title, boolean consumeCredit) {
        openWebviewPage(context, urlStr, title, consumeCredit);
    }

    public static void openWebPage(Context context, String url) {
        // Despite sharing a name with the four-argument version, this overload opens
        // AgreementWebViewActivity, not WebviewActivity.
        openAgreement(context, url);
    }

    public static void openWebShowContractActivity(Context context, String versionId, String title) {
        // versionId is passed on as the URL_KEY value for ContractActivity.
        openContract(context, versionId, title);
    }

    public static void openCheckoutNewFragment(Fragment fragment, String[] courseIds) {
        // Forwards to the fragment checkout, so the package and seckill flags are both false.
        openCheckoutNew(fragment, courseIds);
    }

    public static void openCheckoutNewWithIds(Activity activity, String[] courseIds, boolean isCoursePackage,
                                              boolean isFromOneSeckill, boolean isFromOneQuota) {
        // Forwards to the five-argument openCheckoutNew, including the quota flag.
        openCheckoutNew(activity, courseIds, isCoursePackage, isFromOneSeckill, isFromOneQuota);
    }

    /** The older enrolment form's next step: the older checkout of the course with the student's enrolment (result to request 4). */
    public static void openEnrollPayment(Activity context, String courseId, String courseName, String courseDesc,
                                         StudentEnroll enroll) {
        Intent intent = new Intent(context, CheckoutCenterActivity.class);
        // These literals equal the values of EXTRA_COURSE_ID_KEY, EXTRA_COURSE_NAME and
        // EXTRA_COURSE_DESC. The enrolment object goes under "training_name_key", which requires
        // StudentEnroll to fit a Serializable or Parcelable overload.
        intent.putExtra("course_id_key", courseId);
        intent.putExtra("course_name_key", courseName);
        intent.putExtra("course_desc_key", courseDesc);
        intent.putExtra("training_name_key", enroll);
        context.startActivityForResult(intent, 4);
    }

    public static void openPay(Activity context, OrderInfo orderInfo, String courseName, String courseDesc,
                               boolean payFromHistory, String payHistoryOderId, String recordType) {
        // openPay, this openCheckout overload and startCheckout all reach PayCenterActivity. This
        // differs from openCheckout with course ids, which opens CheckoutActivity.
        openPayCenter(context, orderInfo, courseName, courseDesc, payFromHistory, payHistoryOderId, recordType);
    }

    public static void openCheckout(Activity context, OrderInfo orderInfo, String courseName, String courseDesc,
                                    boolean payFromHistory, String payHistoryOderId, String recordType) {
        openPayCenter(context, orderInfo, courseName, courseDesc, payFromHistory, payHistoryOderId, recordType);
    }

    public static void startCheckout(Activity context, OrderInfo orderInfo, String courseName, String courseDesc,
                                     boolean payFromHistory, String payHistoryOderId, String recordType) {
        openPayCenter(context, orderInfo, courseName, courseDesc, payFromHistory, payHistoryOderId, recordType);
    }

    public static void openPaySuccessPage(Activity context, int requestCode) {
        // Forwards unchanged, so the caller still picks the request code.
        openPaySuccess(context, requestCode);
    }

    public static void openShare(Activity context, ShareInfo shareInfo) {
        // openShare opens FreeOrderActivity under REQUEST_PAY_CENTER.
        openFreeOrder(context, shareInfo);
    }

    public static void openCourseList(Context context, String cateId, String oneLevelId, String twoLevelText) {
        // openCourseList and startCouponCourses both end in openRevisionNavigation with the same
        // three strings.
        openRevisionNavigation(context, cateId, oneLevelId, twoLevelText);
    }

    public static void startCouponCourses(Context context, String cateId, String oneLevelId, String twoLevelText) {
        openRevisionNavigation(context, cateId, oneLevelId, twoLevelText);
    }

    public static void startCourseDetail(Context context, String courseId, String type) {
        // startCourseDetail and startDetailActivity both take the tracked detail path, with
        // trackLogin and request 4.
        startCourseDetailTracked(context, courseId, type);
    }

    public static void startDetailActivity(Context context, String courseId, String type) {
        startCourseDetailTracked(context, courseId, type);
    }

    public static void startNativePage(Activity activity, int routeType, String param, Uri uri) {
        // Same dispatch, so login gating and silent failure on bad input carry over.
        handleRouterJump(activity, routeType, param, uri);
    }

    public static void openAuthCodeForResult(Activity activity, String phoneNumber, int authCodeType, int requestCode) {
        // Keeps the caller's request code. startAuthCodeInput instead uses REQUEST_LOGIN.
        openAuthCode(activity, phoneNumber, authCodeType, requestCode);
    }

    public static void startAuthCodeInput(Activity activity, String phoneNumber, int authCodeType) {
        openAuthCode(activity, phoneNumber, authCodeType);
    }

    public static void startThirdPlatformBind(Activity context, int type, String key_openid, String key_token,
                                              String key_name, String key_url, String key_unionid) {
        // Always uses the newer BindAccountNewActivity.
        openBindAccountNew(context, type, key_openid, key_token, key_name, key_url, key_unionid);
    }

    public static void startLoginByPassword(Activity activity) {
        // Opens password login without the from_last_login flag.
        openAccountPwdLogin(activity);
    }

    public static void openAccountPwdLoginFromLast(Activity activity, boolean fromLastLogin) {
        openAccountPwdLogin(activity, fromLastLogin);
    }

    public static void startForgetPassword(Activity context, String account, int tag) {
        // Prefills the account and uses the caller's tag as the request code.
        openFindPwdNewWithAccount(context, account, tag);
    }

    public static void startActivity(Context context, Intent intent) {
        // Unlike Context.startActivity, any intent passed here goes through the short-video
        // tracking helper, keyed by whatever "fromVideoId" extra it carries.
        startShortVideoTracked(context, intent);
    }

    public static void openVideoCourse(Context context, String courseId, Chapter chapter) {
        // openVideoCourse and startCourseActivity both open TrainCheckActivity with no file course
        // id.
        openTrainCheck(context, courseId, chapter);
    }

    public static void startCourseActivity(Context context, String courseId, Chapter chapter) {
        openTrainCheck(context, courseId, chapter);
    }

    public static void openCourseChapter(Context context, String courseId, String type, boolean startFromRecord,
                                         Chapter lastLookChapter) {
        // openCourseChapter and startCourseByType both follow openCoursePlayRecord's rule that a
        // chapter is attached only when one is given.
        openCoursePlayRecord(context, courseId, type, startFromRecord, lastLookChapter);
    }

    public static void startCourseByType(Context context, String courseId, String type, boolean startFromRecord,
                                         Chapter lastLookChapter) {
        openCoursePlayRecord(context, courseId, type, startFromRecord, lastLookChapter);
    }

    public static void startLiveCourse(Context context, String courseId, String type, boolean openCatalog) {
        // Opens course play with the catalog flag, and gets request 4 for an Activity caller.
        openCoursePlayCatalog(context, courseId, type, openCatalog);
    }

    public static void startLive(Context context, String liveId, String title) {
        // Only the live id reaches LiveDetailsActivity; the title is not passed on.
        openLiveDetails(context, liveId);
    }

    public static void startLearnRecords(Context context, int startKey, boolean fromNav) {
        // Forwards unchanged to the record-or-favourite screen.
        openRecordOrFavourite(context, startKey, fromNav);
    }

    public static void startSeckill(Context context, String courseId) {
        // Pins the given course, or none when it is null.
        openReSeckill(context, courseId);
    }

    public static void startLecturerDetail(Context context, int teacherId, boolean startFromNav) {
        // Forwards unchanged, so the NEW_TASK rule for startFromNav still applies.
        openLecturerDetail(context, teacherId, startFromNav);
    }

    public static void startWithReferer(Activity context, String source) {
        // startWithReferer and startPage both open the member screen with the given source under
        // request 4.
        openMemberFromSource(context, source);
    }

    public static void startPage(Activity context, String source) {
        openMemberFromSource(context, source);
    }
}
