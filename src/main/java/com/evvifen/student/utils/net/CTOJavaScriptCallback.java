/*
 * Exposes native actions to web pages shown in a WebView. register builds the only instance
 * through the private constructor, binds it under the name WebViewJavascriptBridge, and stores the
 * page's root layout in the static rootView. Script calls then take one of three paths: starting
 * activities or finishing the host activity directly, forwarding clicks to the OnItemCallBack
 * given at registration, or posting events on EventBus or RxBus. Image sharing decodes a base64 or
 * data-URI string into a Bitmap and hands it to ShareTool. The static fields rootView and
 * shareInfo are shared by every instance, and most bridge methods print and swallow exceptions.
 */
package com.evvifen.student.utils.net;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerNewActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CETrainAnswerNewActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.evvifen.student.foundation.NewTrainActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.personal.CouponLearnCodeActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.event.Double12JumpEvent;
import com.evvifen.student.utils.event.EnterClassEvent;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.utils.ui.ViewUtils;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

public class CTOJavaScriptCallback {

    /**
     * Host activity used as the context for intents, toasts and sharing, and finished by several
     * bridge calls.
     */
    private Activity activity;
    /**
     * Character code 44 is the comma, which separates a data-URI header from its base64 payload;
     * when added to a String it appends the character itself, not the number.
     */
    public final static char COMMA = 44;
    /**
     * Receiver for list and history clicks; it may be null, and every forwarding method checks for
     * that, so those calls do nothing without a receiver.
     */
    private OnItemCallBack itemCallBack;
    /**
     * The only permission requested, and only before the QQ share path.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Static, so the value written by getShareInfo is seen through getShareInfo2 from any
     * instance; it stays null until the page first calls getShareInfo.
     */
    public static String shareInfo;

    /**
     * Private, so instances come only from register, which also sets rootView.
     */
    private CTOJavaScriptCallback(Activity activity, OnItemCallBack itemCallBack) {
        this.activity = activity;
        this.itemCallBack = itemCallBack;
    }

    /**
     * Expects url to be JSON whose origAppid and link fields Gson maps onto MiniProgram; an empty
     * string skips all work, and malformed JSON throws inside the try and is only printed.
     */
    @JavascriptInterface
    public void gotoMiniprogram(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Gson gson = new Gson();
                MiniProgram miniProgram = gson.fromJson(url, MiniProgram.class);
                // With WeChat missing, a toast built from the not_installed_wx string replaces the
                // launch.
                if (CheckUtils.isWeChatAvailable(activity)) {
                    ViewUtils.launchMiniProgram(activity, miniProgram.getOrigAppid(), miniProgram.getLink());
                } else {
                    ViewUtils.showMessageToast(activity, -1, activity.getResources().getString(R.string.not_installed_wx));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * btnIndex picks the channel: "1", "2" and "4" share at once, "3" asks for storage permission
     * first, and any other value decodes the image but shares nothing. An empty url or an
     * undecodable image returns early.
     */
    @JavascriptInterface
    public void shareImg(String btnIndex, String url) {
        Bitmap localImage = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            System.out.println("lwby-------data_index--" + btnIndex);
            localImage = decodeBase64Bitmap(url);
            System.out.println("lwby-------toAppImg--" + url);
            if (null == localImage) {
                System.out.println("lwby--------bitmap==null-");
                return;
            }
            if ("1".equals(btnIndex)) {
                shareImage("微信", localImage);
            } else if ("2".equals(btnIndex)) {
                shareImage("朋友圈", localImage);
            } else if ("3".equals(btnIndex)) {
                shareQqWithPermission("QQ", localImage);
            } else if ("4".equals(btnIndex)) {
                shareImage("QQ空间", localImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bridge methods run off the main thread, so the permission request is posted to the UI
     * thread; the cast requires the host to be a FragmentActivity.
     */
    private void shareQqWithPermission(final String QQ, final Bitmap bitmap) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
                rxPermissions.request(permissions)
                        .subscribe(granted -> {
                            if (granted) {
                                shareImage("QQ", bitmap);
                            } else {
                                CtoApplication.getInstance().showCenterToast("由于无法正常获取您的权限，QQ分享无法正常使用，请开启权限");
                            }
                        });
            }
        });
    }

    /**
     * Static pass-through that stores the page's image URL in WebviewActivity for its own share
     * action.
     */
    @JavascriptInterface
    public static void Image(String url) {
        WebviewActivity.setShareImageUrl(url);
    }

    @JavascriptInterface
    public void Javavalue(String url) {
        WebviewActivity.setShareDesc(url);
    }

    /**
     * The listener only prints on start, result, error and cancel, so the page never learns
     * whether the share succeeded.
     */
    private void shareImage(String name, Bitmap bitmap) {
        new ShareTool(activity).shareH5ImgToWxBase64(name, bitmap, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {
                System.out.println("lwby---------");
            }

            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                System.out.println("lwby---------");
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                System.out.println("lwby---------");
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                System.out.println("lwby---------");
            }
        });
    }


    /**
     * Accepts either a bare base64 string or a data URI. For example, "data:image/png;base64,AAAA"
     * gives prefix "data:image/png;base64" and type parts {"image","png"}, so the header and comma
     * are stripped and only "AAAA" is decoded. Any exception yields null.
     */
    public static Bitmap decodeBase64Bitmap(final String base64Data) {
        Bitmap bitmap = null;
        int type = 0;
        try {
            String prefix = extractPrefix(base64Data);
            String[] dataInfo = splitDataUri(base64Data);
            String realData = "";
            // Input with no comma has an empty prefix and is decoded whole.
            if (prefix.length() > 0) {
                // If the text after the colon has no slash, splitDataUri returns a one-entry
                // array; reading dataInfo[1] then throws, and the catch makes the result null.
                if (dataInfo[0].length() > 0 && dataInfo[1].length() > 0) {
                    // replace removes every occurrence of the header plus comma, not only the
                    // leading one.
                    realData = base64Data.replace(prefix + COMMA, "");
                } else {
                    realData = base64Data;
                }
            } else {
                realData = base64Data;
            }
            // Flag 0 is Base64.DEFAULT; invalid base64 throws IllegalArgumentException, which the
            // catch turns into a null result.
            byte[] imageByteArray = Base64.decode(realData, type);
            // BitmapFactory returns null for bytes it cannot read as an image, which shareImg
            // checks.
            bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns the text before the first comma, or "" for null input or text with no comma; with
     * several commas only the first segment is kept.
     */
    public static String extractPrefix(final String base64Data) {
        if (null == base64Data) {
            return "";
        }

        String[] segments = base64Data.split(String.valueOf(COMMA));

        if (segments.length > 1) {
            return segments[0];
        } else {
            return "";
        }
    }

    /**
     * Splits the prefix into its media type and subtype. "data:image/png;base64" splits on ";"
     * into two parts, the first on ":" into "data" and "image/png", and that on "/" into
     * {"image","png"}. A prefix without ";" or ":" gives {"", ""}.
     */
    public static String[] splitDataUri(final String base64Data) {
        String[] segments = extractPrefix(base64Data).split(";");
        String[] result = new String[]{"", ""};
        if (segments.length > 1) {
            String[] secondSegments = segments[0].split(":");
            if (secondSegments.length > 1) {
                result = secondSegments[1].split("/");
            }
        }
        return result;
    }

    /**
     * 开启下拉刷新
     */
    @JavascriptInterface
    public void addPullUpdate() {
        try {
            // rootView stays null until register runs, and then this call does nothing.
            if (null == rootView) {
                return;
            }
            // The refresh layout is looked up inside the registered root each time, so only the
            // page from the latest registration is affected.
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.web_view_swip_refresh);
            if (null == refreshLayout) {
                return;
            }
            refreshLayout.setEnabled(true);
            System.out.println("lwby-------addPullUpdate--");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭下拉刷新
     */
    @JavascriptInterface
    public void cancelPullUpdate() {
        try {
            if (null == rootView) {
                return;
            }
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.web_view_swip_refresh);
            if (null == refreshLayout) {
                return;
            }
            refreshLayout.setEnabled(false);
            System.out.println("lwby-------cancelPullUpdate--");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getUrlParamfrom(String from) {
        Logger.log(Logger.Level.DEBUG, "----getUrlParamfrom----from:" + from);
        EventModel eventModel = new EventModel("event_refresh_center_notice");
        eventModel.setFlag(from);
        RxBus.getInstance().post(eventModel);
    }

    /**
     * 网页点击返回键
     */
    @JavascriptInterface
    public void handleBackAction() {
        try {
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网页点击课程列表展开后的信息
     */
    @JavascriptInterface
    public void handleCorrectListClick(String examId, String version) {
        try {
            System.out.println("lwby-------showCorrectDialog--" + examId + ":" + version);
            if (null != itemCallBack) {
                itemCallBack.onCorrectListClick(examId, version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网页点击课程列表收藏量后的信息
     */
    @JavascriptInterface
    public void handleCollectListClick(String examId, String version) {
        try {
            System.out.println("lwby-------onCollectListClick--" + examId + ":" + version);
            if (null != itemCallBack) {
                // Passes version first and examId second, in line with the interface's
                // (analyticalId, examId) order.
                itemCallBack.onCollectListClick(version, examId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 试卷历史记录点击
     */
    @JavascriptInterface
    public void handleHistoryAnswer(String examId, String version, String examName) {
        try {
            System.out.println("lwby-------handleHistoryAnswer--" + examId + ":" + version + ":" + examName);
            // Opens the answer review screen with type "0"; examName is sent under "number" and
            // examId under "answer_id".
            Intent intent = new Intent(activity, TrainAnswerNewActivity.class);
            intent.putExtra("type", "0");
            intent.putExtra("number", "" + examName);
            intent.putExtra("answer_id", examId);
            intent.putExtra("version", version);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 试卷历史记录点击
     */
    @JavascriptInterface
    public void handleHistoryContinue(String examId, String version, String isTask) {
        try {
            System.out.println("lwby-------handleHistoryContinue--" + examId + ":" + version + "::" + isTask);
            if (null != itemCallBack){
                itemCallBack.onHistoryContinue(examId,version,isTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 试卷历史记录点击
     */
    @JavascriptInterface
    public void handleHistoryRepeat(String examId, String examName, String version, String isTask) {
        try {
            System.out.println("lwby-------handleHistoryRepeat--" + examId + ":" + examName + "::" + version);
            // The isTask argument goes under "number", while the "isTask" extra is always 1,
            // "permission" is always 1 and "fromHistory" is true; examName is sent as
            // "courseName".
            Intent intent = new Intent(activity, TrainRankActivity.class);
            intent.putExtra("examId", examId);
            intent.putExtra("fromHistory", true);
            intent.putExtra("courseName", examName);
            intent.putExtra("permission", 1);
            intent.putExtra("number", "" + isTask);
            intent.putExtra("isTask", 1);
            intent.putExtra("version", version);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网页点击专题章节练习历史记录
     */
    @JavascriptInterface
    public void handleChapterHistoryAnswer(String sectionId, String chapterId) {
        try {
            System.out.println("lwby-------handleChapterHistoryAnswer--" + sectionId + ":" + chapterId + ":");
            // sectionId is sent as "answer_id" and chapterId as "sectionId", with type "all".
            Intent intent = new Intent(activity, CETrainAnswerNewActivity.class);
            intent.putExtra("type", "all");
            intent.putExtra("answer_id", sectionId);
            intent.putExtra("sectionId", chapterId);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网页点击专题章节练习历史记录
     */
    @JavascriptInterface
    public void handleChapterHistoryContinue(String type, String chapterId, String courseId, String isChapter) {
        try {
            System.out.println("lwby-------handleChapterHistoryContinue--" + type + ":" + chapterId + ":" + courseId);
            if (null != itemCallBack) {
                itemCallBack.onChapterHistoryContinue(type, chapterId, courseId, isChapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网页点击专题章节练习历史记录
     */
    @JavascriptInterface
    public void handleChapterHistoryRepeat(String type, String chapterId, String courseId, String isChapter) {
        try {
            System.out.println("lwby-------handleChapterHistoryRepeat--" + type + ":" + chapterId + ":" + courseId);
            if (null != itemCallBack) {
                itemCallBack.onChapterHistoryRepeat(type, chapterId, courseId, isChapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网页点击我要报名,
     *
     * @param courseId
     */
    @JavascriptInterface
    public void goPxbTrain(String courseId) {
        try {
            // Only the logged-in branch finishes this page after opening the train check; a
            // logged-out user is sent to login with the course id and the page stays open.
            if (Constant.isLogin()) {
                IntentUtils.openTrainCheck(activity, courseId, (Chapter) null);
                activity.finish();
            } else {
                IntentUtils.openLoginByAuthCodeCourse(activity, courseId, "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳优惠券激活码页面
     */
    @JavascriptInterface
    public void handlerJumpCouponListClick() {
        try {
            if (Constant.isLogin()) {
                CouponLearnCodeActivity.start(activity, 1);
            } else {
                IntentUtils.openLoginOrOneKey(activity, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳老师详细页面
     *
     * @param teacherIdUrl
     */
    @JavascriptInterface
    public void handlerJumpLecturerDetailClick(String teacherIdUrl) {
        try {
            if (!TextUtils.isEmpty(teacherIdUrl)) {
                // A non-numeric id makes parseInt throw, which the catch absorbs, so nothing
                // opens.
                IntentUtils.openLecturerDetail(activity, Integer.parseInt(teacherIdUrl), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳会员中心
     */
    @JavascriptInterface
    public void handlerJumpMemberCentreClick() {
        try {
            IntentUtils.openMemberFromSource(activity, "课程详情");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳套餐列表页面
     *
     * @param from
     */
    @JavascriptInterface
    public void handlerJumpPackageListClick(String from) {
        try {
            // from is sent as "cateId", with "nativePage" fixed to "2".
            Intent intent = new Intent(activity, NewTrainActivity.class);
            intent.putExtra("cateId", from);
            intent.putExtra("nativePage", "2");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳培训班
     *
     * @param courseId
     * @param fromUrl
     * @param teacherIdUrl
     * @param schedulUrl
     */
    @JavascriptInterface
    public void handlerJumpTrainViewClickModify(String courseId, String fromUrl, int teacherIdUrl, int schedulUrl) {
        try {
            System.out.println("lwby-------isSpecail--" + teacherIdUrl + ":" + courseId + ":" + schedulUrl);
            // The two ints travel as strings in EnterClassEvent; whoever subscribes on EventBus
            // handles entering the class, and this page closes right after posting.
            EventBus.getDefault().post(new EnterClassEvent(courseId, String.valueOf(teacherIdUrl), String.valueOf(schedulUrl)));
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openImage(String url, int isCyrpt, int position) {
        // Returns without opening the image when isCyrpt is 50 or less; position is not read.
        if (isCyrpt <= 50) {
            return;
        }
        try {
            FileUtils.openImage(activity, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     *
     * @param title
     * @param desc
     * @param url
     * @param imgUrl
     */
    @JavascriptInterface
    public void sharePage(String title, String desc, String url, String imgUrl) {
        // All four values must be non-empty; any missing one silently skips the call.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(url) || TextUtils.isEmpty(imgUrl)) {
            return;
        }
        ShareTool shareTool = new ShareTool(activity);
        shareTool.setShareContent(title, desc,
                url,
                imgUrl);
    }

    @JavascriptInterface
    public void getShareInfo(String info) {
        // Each call overwrites the static value, so the last page to report wins.
        shareInfo = info;
    }

    public static String getShareInfo2(){
        return shareInfo;
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void goLogin() {
        activity.finish();
    }

    /**
     * 去绑定手机号
     */
    @JavascriptInterface
    public void goBindingMobile() {
        IntentUtils.openBindPhone(activity, 1,null,true);
    }

    /**
     * app跳转普通webview
     *
     * @param callbackUrl
     */
    @JavascriptInterface
    public void handleJumpNormalWebView(String callbackUrl) {
        if (!TextUtils.isEmpty(callbackUrl)) {
            // The session key goes only to the app's own server.
            if (IntentUtils.isOwnHost(Uri.parse(callbackUrl).getHost())) {
                // The key is appended with a leading ampersand; for other hosts the URL is opened
                // unchanged.
                callbackUrl = callbackUrl + "&user_key=" + CtoApplication.getInstance().getUserKey();
            }
            IntentUtils.openWebviewAutoGoBack(activity, callbackUrl, true);
        }
    }

    /**
     * 跳到首页学习课程列表
     */
    @JavascriptInterface
    public void handlerJumpLearnCourseList() {
        try {
            // Both branches finish this page, whether it goes to the course list or to login.
            if (Constant.isLogin()) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("type", "learnCourseList");
                activity.startActivity(intent);
                activity.finish();
            } else {
                IntentUtils.openLoginOrOneKey(activity, 1);
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回首页
     */
    @JavascriptInterface
    public void h5gotoPxbList() {
        try {
            // MainActivity is started before the event is posted and this page finishes.
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            EventBus.getDefault().post(new Double12JumpEvent());
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void hidenShareBtn() {
        try {
            // Same rootView lookup as the pull-refresh methods; a missing root or button makes the
            // call do nothing.
            if (null == rootView) {
                return;
            }
            ImageView shareImageView = (ImageView) rootView.findViewById(R.id.webview_share);
            if (null == shareImageView) {
                return;
            }
            shareImageView.setVisibility(View.GONE);
            System.out.println("lwby-------hidenShareBtn--");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 入学摸底考完成的回调
     */
    @JavascriptInterface
    public void handleEntranceExamCompletion() {
        try {
            if (null != itemCallBack) {
                // The page only signals completion; all follow-up belongs to the receiver.
                itemCallBack.onEntranceExamCompleted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 组卷试卷历史记录点击
     */
    @JavascriptInterface
    public void handleChapterHistoryAssemblyAnswer(String sectionId) {
        try {
            Logger.info("authMa: 解析：" + sectionId);
            Intent intent = new Intent(activity, CETrainAnswerNewActivity.class);
            intent.putExtra("type", "all");
            intent.putExtra("answer_id", sectionId);
            intent.putExtra("sectionId", sectionId);
            intent.putExtra("isAssembly", true);
            // Integer.valueOf throws on a non-numeric id before startActivity, so nothing opens;
            // the same id fills answer_id, sectionId and assemblyId.
            intent.putExtra("assemblyId", Integer.valueOf(sectionId));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 组卷试卷历史记录点击
     */
    @JavascriptInterface
    public void handleChapterHistoryAssemblyContinue(String answerId, String assemblyId) {
        try {
            Logger.info("authMa: 继续答题：" + answerId);
            // Forwarded unchanged; no receiver means the click is ignored.
            if (null != itemCallBack) {
                itemCallBack.onAssemblyContinue(answerId, assemblyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 组卷试卷历史记录点击
     */
    @JavascriptInterface
    public void handleChapterHistoryAssemblyRepeat(String answerId, String assemblyId) {
        try {
            Logger.info("authMa: 重练：" + answerId);
            if (null != itemCallBack) {
                itemCallBack.onAssemblyRepeat(answerId, assemblyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only way to create an instance. Each call binds a new object to the given WebView and
     * replaces the static rootView, so every existing instance then reads the newest layout.
     */
    public static void register(final Activity activity,
                                final WebView webView, LinearLayout linearLayout,
                                OnItemCallBack itemCallBack) {
        webView.addJavascriptInterface(new CTOJavaScriptCallback(activity, itemCallBack),
                "WebViewJavascriptBridge");
        rootView = linearLayout;
    }

    /**
     * Static root layout searched by the pull-refresh and share-button methods; it is null before
     * the first register call.
     */
    public static View rootView;

    /**
     * Implemented by the hosting screen to handle clicks the bridge does not open itself; each
     * method receives the page's string arguments unchanged.
     */
    public interface OnItemCallBack {
        /**
         * @param examId
         * @param version
         */
        void onCorrectListClick(String examId, String version);

        /**
         * 收藏量
         *
         * @param analyticalId 答案id（examId）
         * @param examId       试卷id
         */
        void onCollectListClick(String analyticalId, String examId);

        /**
         * 专题考试继续答题
         */
        void onChapterHistoryContinue(String type, String chapterId, String courseId,String isChapter);

        /**
         * 专题考试重练
         */
        void onChapterHistoryRepeat(String type, String chapterId, String courseId,String isChapter);

        /**
         * 入学摸底考完成
         */
        void onEntranceExamCompleted();

        /**
         * 继续答题
         */
        void onHistoryContinue(String examId, String version,String isTask);

        /**
         * 组卷继续答题
         */
        void onAssemblyContinue(String answerId,String assemblyId);

        /**
         * 组卷重练
         */
        void onAssemblyRepeat(String answerId,String assemblyId);
    }

    @Keep
    public class MiniProgram {
        private String link;
        private String origAppid;

        public String getLink() {
            return link;
        }

        public String getOrigAppid() {
            return origAppid;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setOrigAppid(String origAppid) {
            this.origAppid = origAppid;
        }
    }
}
