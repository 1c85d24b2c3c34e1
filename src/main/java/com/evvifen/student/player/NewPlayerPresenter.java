/*
 * Drives a lesson video player: it asks the server how a chapter should be played, then routes the
 * answer to the bound view. VideoBusiness.getAliPlayType supplies a JSON play description;
 * playType 3 goes to the Tx player, 2 to the Ali player, and any other value sends the JSON "key"
 * through Algorithm with the chapter id and plays the low/high URLs with the result. Local replay
 * first looks for a stored key and plays a parsed local file, falling back to the network. The
 * same presenter also checks purchase state, records punch cards and pages chapter lists. Each
 * constructor fills a different subset of the nullable views, so most calls null-check them;
 * contentKey, the two dialogs and chapterList are shared across calls.
 */
package com.evvifen.student.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterBox;
import com.evvifen.student.course.chapter.ChapterBusiness;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.encryption.function.impl.Algorithm;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.file.DownloadVerifyUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.evvifen.student.views.dialog.DialogLoading;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  播放器逻辑Presenter
 */
public class NewPlayerPresenter implements PlayerContract.Presenter {
    
    /**
     * Every constructor creates its own VideoBusiness, so this is never null; it issues the
     * play-type, punch-card and purchase requests.
     */
    private final VideoBusiness videoBusiness;
    /**
     * Accumulates chapter pages across requestPlayList calls; page 1 clears it, and later pages
     * are appended. The whole accumulated list is passed to onGetList each time.
     */
    private final ArrayList<Chapter> chapterList = new ArrayList<>();
    private Context context;

    /** 解密后的内容密钥 */
    private String contentKey;
    /**
     * Kept so showErrorMessage can cancel the previous error alert before it shows a new one.
     */
    private Dialog messageDialog;
    /**
     * Set only by requestAndPlay and playLocalChapterWithTrain, and only when isLocal is false;
     * dismissLoading cancels it if it is showing.
     */
    private DialogLoading loadingDialog;
    /**
     * When true, no loading dialog is created, and startPlayActivity hands intents to activityView
     * instead of starting an activity.
     */
    private boolean isLocal;
    /**
     * Only the isLocal constructor sets activityView; -3 error codes and onVodPlayerShown are
     * routed through it.
     */
    private PlayerContract.ActivityView activityView;
    private PlayerContract.ControlView controlView;
    private PlayerContract.NewControlView newControlView;
    private ChapterBusiness chapterBusiness;

    /**
     * Leaves every view, chapterBusiness and isLocal unset, so only calls that work without views
     * are meaningful on this instance.
     */
    public NewPlayerPresenter(Context context) {
        this.videoBusiness = new VideoBusiness();
        this.context = context;
    }

    /**
     * Binds both activityView and controlView; chapterBusiness stays null, so requestPlayList
     * cannot load lists on this instance.
     */
    public NewPlayerPresenter(Context context, boolean isLocal, PlayerContract.ActivityView activityView,
                              PlayerContract.ControlView controlView) {
        this.videoBusiness = new VideoBusiness();
        this.context = context;
        this.isLocal = isLocal;
        this.activityView = activityView;
        this.controlView = controlView;
    }

    /**
     * The only constructor that creates a ChapterBusiness, which requestPlayList(int, Chapter)
     * needs; activityView stays null, so -3 codes are swallowed.
     */
    public NewPlayerPresenter(Context context, PlayerContract.ControlView controlView) {
        this.videoBusiness = new VideoBusiness();
        this.context = context;
        this.controlView = controlView;
        this.chapterBusiness = new ChapterBusiness();
    }

    /**
     * Sets only livePlaybackView, which playLocalChapterWithTrain relies on; controlView is null,
     * so showLoading3 and the controlView notifications do nothing.
     */
    public NewPlayerPresenter(Context context, PlayerContract.LivePlaybackView livePlaybackView) {
        this.videoBusiness = new VideoBusiness();
        this.context = context;
        this.livePlaybackView = livePlaybackView;
    }

    /**
     * Stores only newControlView; controlView, activityView and livePlaybackView stay null.
     */
    public NewPlayerPresenter(Context context, PlayerContract.NewControlView newControlView) {
        this.videoBusiness = new VideoBusiness();
        this.context = context;
        this.newControlView = newControlView;
    }

    /**
     * Switches to another chapter online; handlePlayInfo only tells the Ali type apart, so
     * playType 3 is treated like a key/URL response here.
     */
    @Override
    public void switchChapter(Chapter chapter) {
        showLoading3();

        videoBusiness.getAliPlayType(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessSuccess(JSONObject data) {
                // A null body is ignored, and the loading state set by showLoading3 is left as it
                // is.
                if (data != null) {
                    handlePlayInfo(chapter, data, chapter.getId());
                }
            }

            @Override
            public void onBusinessFailed(String message, String code) {
                if (handleBusinessError(message, code)) {
                    return;
                }
                showErrorMessage(message);
            }
        });
    }

    /**
     * Like switchChapter, but it goes through handleVodPlayInfo, which also tells playType 3 apart
     * and reports the type to onDownLoadChapter.
     */
    @Override
    public void playLocal(Chapter chapter) {
        showLoading3();
        videoBusiness.getAliPlayType(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    handleVodPlayInfo(chapter, jsonObject, chapter.getId());
                }
            }

            @Override
            public void onBusinessFailed(String desc, String code) {
                if (handleBusinessError(desc, code)) {
                    return;
                }
                showErrorMessage(desc);
            }
        });
    }

    /**
     * Resume position rule: when finishRate parses to exactly 100, playback starts at 0; otherwise
     * lastTime is used. Example: finishRate "45.5" with lastTime "120" gives LAST_POSTION 120, and
     * finishRate "100" gives 0.
     */
    @NonNull
    private Intent buildPlayIntent(Chapter chapter, boolean playEbnableValue) {
        Intent intent = new Intent(context, PlayerActivity.class)
				.putExtra("content_local", false)
				.putExtra("CHAPTER_PLAY_ENABLE", playEbnableValue)
				.putExtra("CHAPTER_KEY", chapter);
        if (StringUtils.toFloat(chapter.getFinishRate()) != 100.0F) {
            intent.putExtra("LAST_POSTION", StringUtils.toInt(chapter.getLastTime()));
        } else {
            intent.putExtra("LAST_POSTION", 0);
        }
        return intent;
    }

    /**
     * Same extras as buildPlayIntent, with content_local overwritten to true after it was first
     * put as false.
     */
    private Intent buildLocalPlayIntent(Chapter chapter, boolean playEnable) {
        return buildPlayIntent(chapter, playEnable).putExtra("content_local", true);
    }

    @Override
    public void playLocalChapterAt(int position, Chapter chapter) {

    }

    /**
     * Asks controlView to load the play list; checkNetworkAndPlay calls it after choosing how to
     * play.
     */
    private void requestPlayList() {
        if (controlView != null) {
            controlView.onRequestPlayList();
        }
    }

    /**
     * Resolves a content key for offline replay, then chooses between local and network playback.
     * contentKey is cleared first so a key from a previously played chapter cannot carry over when
     * none is found for this one.
     */
    @Override
    public void playReplay(Chapter chapter) {
        contentKey = null;
        String chapterId = chapter.getId();
        // Lookup order: the encrypt prefs keyed by chapter id come first, and the config prefs are
        // read only when they hold nothing. Whichever key is found goes through Algorithm with the
        // chapter id.
        String key = CtoApplication.getInstance()
                .getChapterEncryptPrefs()
                .getKey(chapterId);
        Logger.log(Logger.Level.DEBUG, "---playLocal--key:" + (TextUtils.isEmpty(key) ? "empty" : "***"));
        if (TextUtils.isEmpty(key)) {
            // 如果数据库的key为空，就读取配置文件
            key = CtoApplication.getInstance()
                    .getChapterConfigPrefs()
                    .getKey(chapterId);
            if (!TextUtils.isEmpty(key)) {
                contentKey = new Algorithm().process(key, chapterId, 1);
            }
        } else {
            contentKey = new Algorithm().process(key, chapterId, 1);
        }
        Logger.log(Logger.Level.DEBUG, "---playLocal--mContentKey:" + (TextUtils.isEmpty(contentKey) ? "empty" : "***"));

        // A chapter with aliPlay 2 plays locally even without a key; otherwise a non-empty
        // contentKey means local replay, and an empty one fetches play info from the network.
        if (chapter.getAliPlay() == 2) {
            playLocalVideo(chapter);
        } else if (CheckUtils.isValidText(contentKey)) {
            // 本地回放
            playLocalVideo(chapter);
        } else {
            // 联网在线播放
            loadAndPlay(chapter);
        }
    }

    /**
     * Network fallback for playReplay. Types 3 and 2 re-parse the local file and show the matching
     * player with onDownLoadChapter(3 or 2). Any other type takes the server key, saves it to the
     * encrypt prefs so the next playReplay finds it locally, and processes it into contentKey.
     */
    private void loadAndPlay(Chapter chapter) {
        videoBusiness.getAliPlayType(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                // If prepare throws here, the exception is only printed, and no dialog or failure
                // callback follows.
                if (isTxPlayType(jsonObject)) {
                    // 回放
                    try {
                        new VideoLocalParser(new RequestCallBack.ModelBaseCallBack<String>() {
                            @Override
                            public void onBusinessSuccess(String path) {
                                controlView.onShowTxPlayerWithLocal(chapter, path);
                                controlView.onDownLoadChapter(chapter, 3);
                            }

                            @Override
                            public void onBusinessFailed(String message, String code) {
                                showReadFileFailedDialog();
                            }
                        }).prepare(chapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (isAliPlayType(jsonObject)) {
                    try {
                        new VideoLocalParser(new RequestCallBack.ModelBaseCallBack<String>() {
                            @Override
                            public void onBusinessSuccess(String path) {
                                controlView.onShowAliPlayerWithLocal(chapter, path);
                                controlView.onDownLoadChapter(chapter, 2);
                            }

                            @Override
                            public void onBusinessFailed(String message, String code) {
                                showReadFileFailedDialog();
                            }
                        }).prepare(chapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The raw key is saved before the validity check, so an empty key is stored as
                    // well.
                    try {
                        String key = jsonObject.optString("key");
                        CtoApplication.getInstance().getChapterEncryptPrefs()
                                .saveKey(chapter.getId(), key);
                        contentKey = new Algorithm().process(key, chapter.getId(), 1);
                        // Local playback starts only when the server actually returned a key. An
                        // empty key counts as a failed request.
                        if (CheckUtils.isValidText(key)) {
                            // 本地回放
                            playLocalVideo(chapter);
                        } else {
                            notifyRequestFailed();
                        }
                    } catch (Exception e) {
                        notifyRequestFailed();
                    }
                }
            }

            // A -3 code goes to the activity; every other failure marks the request failed and
            // offers the retry dialog.
            @Override
            public void onBusinessFailed(String message, String code) {
                if (handleBusinessError(message, code)) {
                    return;
                }
                notifyRequestFailed();
            }
        });

    }

    /**
     * Tells controlView (when bound) that the request failed, then shows the read-failure dialog,
     * whose OK retries online and whose cancel quits.
     */
    private void notifyRequestFailed() {
        if (controlView != null) {
            controlView.onRequestFailed();
        }
        showReadFileFailedDialog();
    }

    /**
     * 处理错误码-3时，交由外部Activity处理
     * @param message
     * @param code
     * @return
     */
    private boolean handleBusinessError(String message, String code) {
        // Returns true for "-3" even when activityView is null, so callers then skip their own
        // error handling and the error is dropped.
        if (!TextUtils.isEmpty(code) && "-3".equals(code)) {
            if (activityView != null) {
                activityView.onBusinessFailed(message, code);
            }
            return true;
        }
        return false;
    }

    /**
     * 本地播放
     */
    private void playLocalVideo(Chapter chapter) {
        // Branches on chapter.getAliPlay(): 3 shows the Tx player and 2 the Ali player, each with
        // the local path. Other values play the file URI as both low and high source with
        // contentKey, so contentKey must be resolved before this call.
        VideoLocalParser parser = new VideoLocalParser(new RequestCallBack.ModelBaseCallBack<String>() {
            @Override
            public void onBusinessSuccess(String filePath) {
                if (chapter.getAliPlay() == 3) {
                    controlView.onShowTxPlayerWithLocal(chapter, filePath);
                    controlView.onDownLoadChapter(chapter, 3);
                } else if (chapter.getAliPlay() == 2) {
                    controlView.onShowAliPlayerWithLocal(chapter, filePath);
                    controlView.onDownLoadChapter(chapter, 2);
                } else {
                    playUri(contentKey, Uri.fromFile(new File(filePath)));
                }
            }

            @Override
            public void onBusinessFailed(String desc, String code) {
                showReadFileFailedDialog();
            }
        });
        // A synchronous failure in prepare leads to the same read-failure dialog as an
        // asynchronous onBusinessFailed.
        try {
            parser.prepare(chapter);
        } catch (Exception e) {
            showReadFileFailedDialog();
        }
    }

    /**
     * Check network state when play.
     */
    private void checkNetworkAndPlay() {
        // With no network it shows a toast and quits without requesting the play list.
        CtoApplication application = CtoApplication.getInstance();
        if (!CheckUtils.isNetworkAvailable(application)) {
            ViewUtils.showMessageToast(CtoApplication.getInstance(),
                    R.string.network_not_connected, null);
            quit();
            return;
        }

        // Wi-Fi, or a config flag allowing non-Wi-Fi playback, plays online straight away;
        // otherwise the user must confirm in a dialog.
        if (CheckUtils.isWifiConnected(application)) {
            playOnLine(contentKey);
        } else if (CtoApplication.getInstance().getConfigPrefs().isNetworkPlayAllowed()) {
            playOnLine(contentKey);
        } else {
            // OK plays online with the contentKey current at click time; cancel and back both
            // quit.
            ConfirmDialog dialog = new ConfirmDialog(
                    context,
                    context.getString(R.string.confirm),
                    context.getString(R.string.notice_play_video_online),
                    context.getString(R.string.ok),
                    context.getString(R.string.not),
                    new ConfirmDialog.Callback() {

                        @Override
                        public void onClickOKButton() {
                            playOnLine(contentKey);
                        }

                        @Override
                        public void onClickCancelButton() {
                            quit();
                        }
                    });
            dialog.setKeyBackCallback(new ConfirmDialog.KeyBackCallBack() {
                @Override
                public void onKeyBack() {
                    quit();
                }
            });
            dialog.show();
            // setCancelable is applied after show; the back key is handled by the KeyBackCallback,
            // which quits.
            dialog.setCancelable(false);
        }
        // Reached on every path except no-network; Dialog.show does not block, so the list is
        // requested while the confirm dialog is still open.
        requestPlayList();
    }

    /**
     * 在线播放
     */
    private void playOnLine(String contentKey) {
        if (controlView != null) {
            controlView.onPlayOnLine(contentKey);
        }
    }

    /**
     * The same local URI is passed as both the low and the high source.
     */
    private void playUri(String contentKey, Uri uri) {
        if (controlView != null) {
            controlView.onPlay(uri, uri, contentKey);
        }
    }

    /**
     * Only the controlView loading indicator; the separate loadingDialog is managed by
     * requestAndPlay and dismissLoading.
     */
    private void showLoading3() {
        if (controlView != null) {
            controlView.showLoading();
        }
    }

    /** 提示无网络 */
    private void showNetworkDialog() {
        // A non-cancelable alert whose OK does nothing beyond closing it.
        CtoDialogManager.showAlert(context,
                context.getString(R.string.network_not_connected),
                new CtoDialogManager.Callback() {
                    @Override
                    public void onClickOK() {
                    }
                }).setCancelable(false);
    }

    /**
     * Local mode or a null context hands the intent to activityView (a no-op if unbound).
     * Otherwise FLAG_ACTIVITY_NEW_TASK is set, which Android requires when startActivity is called
     * from a non-Activity context.
     */
    private void startPlayActivity(Intent intent) {
        if (isLocal || context == null) {
            if (activityView != null) {
                activityView.handleIntent(intent);
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Adds the processed key as content_key on top of the usual extras.
     */
    private Intent buildPlayIntentWithKey(Chapter chapter, boolean lessonPlayEnable, String contentKey) {
        Intent intent = buildPlayIntent(chapter, lessonPlayEnable);
        return intent
                .putExtra("content_key", contentKey);
    }

    /**
     * isBuy 1 goes on to check the state, isBuy 2 shows the invalid-learn-code dialog, and other
     * numbers only get stored. Each numeric isBuy is saved to the database; an empty isBuy does
     * nothing at all, not even notifyVerifyFinish.
     */
    private void handleBuy(BuyState buyState, String chapterId, String courseId) {
        String buy = buyState.getIsBuy();
        if (!TextUtils.isEmpty(buy)) {
            // isBuy must be numeric text, because Integer.valueOf throws NumberFormatException on
            // anything else.
            int code = Integer.valueOf(buy);
            if (code == 1) {
                handleBuyState(buyState, chapterId, courseId);
            } else if (code == 2) {
                showVerifyFailedDialog();
            }
            saveLearnCode(code, chapterId, courseId);
        }
    }

    /**
     * Only states 1 and 2 reach the end-date check; other numeric states produce no callback, and
     * an empty state ends verification.
     */
    private void handleBuyState(BuyState buyState, String chapterId, String courseId) {
        String state = buyState.getState();
        if (!TextUtils.isEmpty(state)) {
            int code = Integer.valueOf(state);
            if (code == 1 || code == 2) {
                checkEndDate(buyState, chapterId, courseId);
            }
        } else {
            notifyVerifyFinish();
        }
    }

    /**
     * An empty or null end date is saved as Long.MAX_VALUE, meaning no expiry. A parsable date
     * that DownloadVerifyUtils does not report as expired is saved; an expired one shows the
     * verify-failed dialog. For example endDate "" gives MAX_VALUE, and endDate "abc" throws.
     */
    private void checkEndDate(BuyState buyState, String chapterId, String courseId) {
        try {
            String endDate = buyState.getEndDate();
            if (TextUtils.isEmpty(endDate) && !"0".equals(endDate)) {
                long date = Long.MAX_VALUE;
                saveLearnCodeExpire(date, chapterId, courseId);
                return;
            }
            long date = Long.valueOf(endDate);
            boolean expired = DownloadVerifyUtils.isExpired(String.valueOf(date), false);
            if (!expired) {
                saveLearnCodeExpire(date, chapterId, courseId);
                return;
            }
            showVerifyFailedDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Exceptions thrown by the view callback are caught and printed, so showVerifyFailedDialog
     * still goes on to show its alert.
     */
    private void notifyVerifyFailed() {
        try {
            if (controlView != null) {
                controlView.onVerifyFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyVerifyFinish() {
        if (controlView != null) {
            controlView.onVerifyFinish();
        }
    }

    /**
     * Runs on CtoExecutors.threadPool to keep the database write off the calling thread; failures
     * are only printed.
     */
    private void saveLearnCode(int code, String chapterId, String courseId) {
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new DbPresenter()
                            .updateIntFieldByKey(chapterId, code, courseId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * notifyVerifyFinish runs on the calling thread before the expiry date is written in the
     * background, so the view may continue before the write completes.
     */
    private void saveLearnCodeExpire(long code, String chapterId, String courseId) {
        notifyVerifyFinish();
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new DbPresenter()
                            .updateLongFieldByKey(chapterId, code, courseId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("保存学习码到期时间失败!");
                }
            }
        });
    }

    /**
     * The view is told of the failure before the non-cancelable alert; the OK click is reported
     * separately through onVerifyFailedDialogClick.
     */
    private void showVerifyFailedDialog() {
        notifyVerifyFailed();
        CtoDialogManager.showAlert(context,
                context.getString(R.string.judge_learn_code_invalid),
                new CtoDialogManager.Callback() {
                    @Override
                    public void onClickOK() {
                        if (controlView != null) {
                            controlView.onVerifyFailedDialogClick();
                        }
                    }
                })
                .setCancelable(false);
    }

    /**
     *
     * 点击取消播放按钮，关闭播放器
     */
    private void quit() {
        // The context is cleared only when controlView is bound; after that, startPlayActivity
        // routes intents to activityView.
        if (controlView != null) {
            controlView.onQuitButtonPress();
            context = null;
        }
    }

    /**
     * Retry dialog: OK re-enters checkNetworkAndPlay for online playback, and cancel or back quits
     * the player.
     */
    private void showReadFileFailedDialog() {
        ConfirmDialog dialog = new ConfirmDialog(
                context,
                context.getString(R.string.confirm),
                context.getString(R.string.read_file_failed),
                context.getString(R.string.ok),
                context.getString(R.string.not),
                new ConfirmDialog.Callback() {

                    @Override
                    public void onClickOKButton() {
                        checkNetworkAndPlay();
                    }

                    @Override
                    public void onClickCancelButton() {
                        quit();
                    }
                });
        dialog.setKeyBackCallback(new ConfirmDialog.KeyBackCallBack() {
            @Override
            public void onKeyBack() {
                quit();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * The loading dialog is dismissed first. A non-empty message replaces any current error alert
     * and notifies onResourceFailed. The no-network alert is checked independently, so both can
     * appear; exceptions are swallowed.
     */
    private void showErrorMessage(final String desc) {
        dismissLoading();
        try {
            if (!TextUtils.isEmpty(desc)) {
                notifyResourceFailed();
                dismissMessageDialog();
                messageDialog = CtoDialogManager
                        .showAlert(context, desc, new CtoDialogManager.Callback() {
                            @Override
                            public void onClickOK() {
                            }
                        });
                messageDialog.setCancelable(false);
            }
            if (!CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                showNetworkDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyResourceFailed() {
        if (controlView != null) {
            controlView.onResourceFailed();
        }
    }

    /**
     * cancel runs only on a dialog that is still showing, so calling this twice or before any
     * dialog exists is harmless.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    private void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.cancel();
        }
    }

    /**
     * 对返回的数据进行处理
     * @param chapter
     * @param jsonObject
     * @param chapterId
     */
    private void handlePlayInfo(Chapter chapter, JSONObject jsonObject, String chapterId) {
        // No network stops here with an alert. Wi-Fi, and non-Wi-Fi with the allowed flag, take
        // identical branches. Otherwise controlView gets onResourcesGotButNetLimited(false), or
        // the confirm dialog is shown when no view is bound.
        dismissLoading();
        if (!CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
            showNetworkDialog();
            return;
        }
        if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
            // For playType 2 the VOD fields go to chapterChangeAliPlay; every other type,
            // including 3, uses the key/URL path and hides the Ali player.
            if (isAliPlayType(jsonObject)) {
                String imgUrl = jsonObject.optString("imgUrl");
                String vodVideoId = jsonObject.optString("vodVideoId");
                String vodPlayAuth = jsonObject.optString("vodPlayAuth");
                int isSeventyFiveVideo = jsonObject.optInt("isSeventyFiveVideo");
                String trySeeMp4Url = jsonObject.optString("trySeeMp4Url");
                controlView.chapterChangeAliPlay(chapter, vodVideoId, vodPlayAuth, imgUrl, isSeventyFiveVideo, trySeeMp4Url);
            } else {
                playWithDecryptedKey(jsonObject, chapterId);
                controlView.onHideAliPlayer();
            }
        } else if (CtoApplication.getInstance().getConfigPrefs().isNetworkPlayAllowed()) {
            if (isAliPlayType(jsonObject)) {
                String imgUrl = jsonObject.optString("imgUrl");
                String vodVideoId = jsonObject.optString("vodVideoId");
                String vodPlayAuth = jsonObject.optString("vodPlayAuth");
                int isSeventyFiveVideo = jsonObject.optInt("isSeventyFiveVideo");
                String trySeeMp4Url = jsonObject.optString("trySeeMp4Url");
                controlView.chapterChangeAliPlay(chapter, vodVideoId, vodPlayAuth, imgUrl, isSeventyFiveVideo, trySeeMp4Url);
            } else {
                playWithDecryptedKey(jsonObject, chapterId);
                controlView.onHideAliPlayer();
            }
        } else {
            if (controlView != null) {
                controlView.onResourcesGotButNetLimited(false);
            } else {
                showOnlineConfirm(jsonObject, chapterId);
            }
        }
    }

    /**
     * 对返回的数据进行处理，腾讯云和阿里云点播分别显示对应的播放器
     */
    private void handleVodPlayInfo(Chapter chapter, JSONObject jsonObject, String chapterId) {
        // Same network gating as handlePlayInfo. On an allowed network, types 3 and 2 show the Tx
        // or Ali player with the VOD fields and report playType to onDownLoadChapter, and other
        // types play the processed key and URLs.
        dismissLoading();
        if (!CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
            showNetworkDialog();
            return;
        }
        if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
            if (isTxPlayType(jsonObject)) {
                String imgUrl = jsonObject.optString("imgUrl");
                String vodVideoId = jsonObject.optString("vodVideoId");
                String vodPlayAuth = jsonObject.optString("vodPlayAuth");
                int isSeventyFiveVideo = jsonObject.optInt("isSeventyFiveVideo");
                String trySeeMp4Url = jsonObject.optString("trySeeMp4Url");
                int playType = jsonObject.optInt("playType");
                controlView.onShowTxPlayer(chapter, imgUrl, vodVideoId, vodPlayAuth, true, isSeventyFiveVideo, trySeeMp4Url);
                controlView.onDownLoadChapter(chapter, playType);
            } else if (isAliPlayType(jsonObject)) {
                String imgUrl = jsonObject.optString("imgUrl");
                String vodVideoId = jsonObject.optString("vodVideoId");
                String vodPlayAuth = jsonObject.optString("vodPlayAuth");
                int isSeventyFiveVideo = jsonObject.optInt("isSeventyFiveVideo");
                String trySeeMp4Url = jsonObject.optString("trySeeMp4Url");
                int playType = jsonObject.optInt("playType");
                controlView.onShowAliPlayer(chapter, imgUrl, vodVideoId, vodPlayAuth, true, isSeventyFiveVideo, trySeeMp4Url);
                controlView.onDownLoadChapter(chapter, playType);
            } else {
                playWithDecryptedKey(jsonObject, chapterId);
                controlView.onHideAliPlayer();
            }
        } else if (CtoApplication.getInstance().getConfigPrefs().isNetworkPlayAllowed()) {
            if (isTxPlayType(jsonObject)) {
                String imgUrl = jsonObject.optString("imgUrl");
                String vodVideoId = jsonObject.optString("vodVideoId");
                String vodPlayAuth = jsonObject.optString("vodPlayAuth");
                int isSeventyFiveVideo = jsonObject.optInt("isSeventyFiveVideo");
                String trySeeMp4Url = jsonObject.optString("trySeeMp4Url");
                int playType = jsonObject.optInt("playType");
                controlView.onShowTxPlayer(chapter, imgUrl, vodVideoId, vodPlayAuth, true, isSeventyFiveVideo, trySeeMp4Url);
                controlView.onDownLoadChapter(chapter, playType);
            } else if (isAliPlayType(jsonObject)) {
                String imgUrl = jsonObject.optString("imgUrl");
                String vodVideoId = jsonObject.optString("vodVideoId");
                String vodPlayAuth = jsonObject.optString("vodPlayAuth");
                int isSeventyFiveVideo = jsonObject.optInt("isSeventyFiveVideo");
                String trySeeMp4Url = jsonObject.optString("trySeeMp4Url");
                int playType = jsonObject.optInt("playType");
                controlView.onShowAliPlayer(chapter, imgUrl, vodVideoId, vodPlayAuth, true, isSeventyFiveVideo, trySeeMp4Url);
                controlView.onDownLoadChapter(chapter, playType);
            } else {
                playWithDecryptedKey(jsonObject, chapterId);
                controlView.onHideAliPlayer();
            }
        } else {
            if (controlView != null) {
                controlView.onResourcesGotButNetLimited(false);
            } else {
                showOnlineConfirm(jsonObject, chapterId);
            }
        }
    }

    /**
     * 提示当前非WiFi网络，确认后在线播放
     */
    private void showOnlineConfirm(JSONObject jsonObject, String chapterId) {
        // OK plays through playWithDecryptedKey with the JSON captured at creation; cancel and
        // back both report onPlayCancel.
        ConfirmDialog dialog = new ConfirmDialog(
                context,
                context.getString(R.string.confirm),
                context.getString(R.string.notice_play_video_online),
                context.getString(R.string.ok),
                context.getString(R.string.not),
                new ConfirmDialog.Callback() {
                    @Override
                    public void onClickOKButton() {
                        playWithDecryptedKey(jsonObject, chapterId);
                    }

                    @Override
                    public void onClickCancelButton() {
                        if (controlView != null) {
                            controlView.onPlayCancel();
                        }
                    }
                });
        dialog.setKeyBackCallback(new ConfirmDialog.KeyBackCallBack() {
            @Override
            public void onKeyBack() {
                if (controlView != null) {
                    controlView.onPlayCancel();
                }
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * optInt returns 0 when playType is missing or not numeric, so such responses are neither Ali
     * nor Tx and take the key/URL path.
     */
    private boolean isAliPlayType(JSONObject jsonObject) {
        if (jsonObject != null) {
            int playType = jsonObject.optInt("playType");
            return playType == 2;
        }
        return false;
    }

    private boolean isTxPlayType(JSONObject jsonObject) {
        if (jsonObject != null) {
            int playType = jsonObject.optInt("playType");
            return playType == 3;
        }
        return false;
    }

    /**
     * 对播放内容进行解密
     */
    private void playWithDecryptedKey(JSONObject jsonObject, String chapterId) {
        // optString yields "" for missing fields, so a missing key is processed as "" and missing
        // URLs parse to empty URIs rather than failing.
        String key = jsonObject.optString("key");
        String decryptKey = new Algorithm().process(key, chapterId, 1);
        Logger.log(Logger.Level.DEBUG, "decryptKey:" + (TextUtils.isEmpty(decryptKey) ? "empty" : "***"));
        if (controlView != null) {
            String lowUrl = jsonObject.optString("lowUrl");
            String highUrl = jsonObject.optString("highUrl");
            controlView.onPlay(Uri.parse(lowUrl), Uri.parse(highUrl), decryptKey);
        }
    }

    /**
     * A null JSON is handled like a lost network. Types 3 and 2 show the matching VOD player and
     * report onVodPlayerShown(true) to activityView; other types open the player activity with the
     * processed key.
     */
    private void handleBusiness(JSONObject jsonObject, Chapter chapter, boolean lessonPlayEnable) {
        dismissLoading();
        if (!CheckUtils.isNetworkAvailable(CtoApplication.getInstance()) || jsonObject == null) {
            // 弹出对话框 提示无网络
            showNetworkDialog();
            return;
        }
        if (isTxPlayType(jsonObject)) {
            String imgUrl = jsonObject.optString("imgUrl");
            String vodVideoId = jsonObject.optString("vodVideoId");
            String vodPlayAuth = jsonObject.optString("vodPlayAuth");
            int isSeventyFiveVideo = jsonObject.optInt("isSeventyFiveVideo");
            String trySeeMp4Url = jsonObject.optString("trySeeMp4Url");
            int playType = jsonObject.optInt("playType");
            controlView.onShowTxPlayer(chapter, imgUrl, vodVideoId, vodPlayAuth, true, isSeventyFiveVideo, trySeeMp4Url);
            controlView.onDownLoadChapter(chapter, playType);
            // activityView is called without a null check here, so this path assumes the activity
            // view was bound.
            activityView.onVodPlayerShown(true);
        } else if (isAliPlayType(jsonObject)) {
            String imgUrl = jsonObject.optString("imgUrl");
            String vodVideoId = jsonObject.optString("vodVideoId");
            String vodPlayAuth = jsonObject.optString("vodPlayAuth");
            int isSeventyFiveVideo = jsonObject.optInt("isSeventyFiveVideo");
            String trySeeMp4Url = jsonObject.optString("trySeeMp4Url");
            int playType = jsonObject.optInt("playType");
            controlView.onShowAliPlayer(chapter, imgUrl, vodVideoId, vodPlayAuth, true, isSeventyFiveVideo, trySeeMp4Url);
            controlView.onDownLoadChapter(chapter, playType);
            activityView.onVodPlayerShown(true);
        } else {
            // 播放视频
            decryptAndStart(jsonObject, chapter, lessonPlayEnable);
            if (controlView != null) {
                controlView.onHideAliPlayer();
            }
        }
    }

    /**
     * 解密播放密钥并打开播放页
     */
    private void decryptAndStart(JSONObject jsonObject, Chapter chapter,
                                 boolean playEiable) {
        // The low and high URLs are written onto the chapter before buildPlayIntent puts it in as
        // CHAPTER_KEY, so the player sees them along with the content_key.
        String key = jsonObject.optString("key");
        chapter.setLowUrl(jsonObject.optString("lowUrl"));
        chapter.setHighUrl(jsonObject.optString("highUrl"));
        key = new Algorithm()
                .process(key, chapter.getId(), 1);
        Intent intent;
        Logger.log(Logger.Level.DEBUG, "decryptKey:" + (TextUtils.isEmpty(key) ? "empty" : "***"));
        intent = buildPlayIntentWithKey(chapter, playEiable, key);
        startPlayActivity(intent);
    }

    /**
     * Chapters in state 3 open the local player after DownloadVerifyUtils adds its extras; all
     * other states request play info over the network.
     */
    @Override
    public void playChapterWithTrain(Chapter chapter, boolean playEnable) {
        if (chapter.getState() == 3) {
            Intent intent = buildLocalPlayIntent(chapter, playEnable);
            Intent verifiedIntent = DownloadVerifyUtils.putStartPlayExtra(context, chapter, intent);
            // The activity starts unless the verify step put enableStartPlay=false; a missing
            // extra counts as true.
            if (verifiedIntent.getBooleanExtra("enableStartPlay", true)) {
                startPlayActivity(verifiedIntent);
            }
        } else {
            requestAndPlay(chapter, playEnable);
        }
    }

    /**
     * The loading dialog is created only when none is showing, so repeated calls do not stack
     * dialogs, and it is skipped in local mode.
     */
    private void requestAndPlay(Chapter chapter, boolean playEnable) {
        Dialog dialog = loadingDialog;
        if (dialog == null || !dialog.isShowing()) {
            if (!isLocal) {
                loadingDialog = CtoDialogManager
                        .showLoadingWithMessage(context,
                                context.getString(R.string.dlg_loading_content));
            }
        }

        showLoading3();
        videoBusiness.getAliPlayType(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObject) {
                handleBusiness(jsonObject, chapter, playEnable);
            }

            @Override
            public void onBusinessFailed(String message, String code) {
                if (handleBusinessError(message, code)) {
                    return;
                }
                showErrorMessage(message);
            }
        });
    }

    /**
     * Pages chapters for the chapter's course. origType "1" uses the train list; an empty origType
     * or "3" uses the tidy list; any other value sends no request and produces no callback. A null
     * courseId shows a toast and reports onListLoadFail without requesting.
     */
    @Override
    public void requestPlayList(int page, Chapter chapter) {
        String origType = chapter.getOrigType();
        String moduleId = chapter.getModuleId();
        String courseId = chapter.getCourseId();
        if (courseId == null) {
            CtoApplication.getInstance().showToast("课程id为空!");
            controlView.onListLoadFail();
            return;
        }
        RequestCallBack.BusinessListBaseCallBack callBack = new RequestCallBack.BusinessListBaseCallBack<ChapterBox>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                if (handleBusinessError(message, code)) {
                    return;
                }
                controlView.onListLoadFail();
            }

            @Override
            public void onBusinessSuccess(ChapterBox box) {
                // Page 1 starts a new list; higher pages append. Example: loading page 1 with 10
                // chapters then page 2 with 5 passes 10 and then 15 chapters to onGetList.
                if (page == 1) {
                    chapterList.clear();
                }
                ArrayList<Chapter> baseChapter = box.getBaseChapter();
                if (baseChapter != null) {
                    chapterList.addAll(baseChapter);
                }
                controlView.onGetList(chapterList);
            }

            @Override
            public void onListLoaded(int currentPage, int totalPage, int totalCount) {
                controlView.onPageInfo(totalPage, totalCount);
            }
        };
        if (!"3".equals(origType) && !TextUtils.isEmpty(origType)) {
            if ("1".equals(origType)) {
                chapterBusiness.getTrainChapterList(moduleId, courseId, String.valueOf(page), callBack);
            }
        } else {
            chapterBusiness.getChapterListTidy(false, Constant.getUserId(), courseId, origType,
                    CtoApplication.getInstance().getToken(), String.valueOf(page), null, null, callBack);
        }
    }

    /**
     * Three outcomes map to three view callbacks: a network or business error, a punch rejected
     * with its duration and message, and success; manual is passed back on both failures.
     */
    @Override
    public void punchCard(boolean manual) {
        videoBusiness.sendPunchCard(new RequestCallBack.PunchCardCallBack<String>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                controlView.onPunckCardNetError(message, code, manual);
            }

            @Override
            public void onPunchCardFailed(String duration, String message) {
                controlView.onPunckCardFailed(duration, message, manual);
            }

            @Override
            public void onBusinessSuccess(String result) {
                controlView.onPunckCardSuccess(result);
            }
        });
    }

    /**
     * Asks the server for the chapter's purchase state. A failed request or a null state still
     * ends verification with onVerifyFinish, so playback is not held up by these cases.
     */
    @Override
    public void verifyChapter(String chapterId, String courseId, String type, String extra) {
        videoBusiness.batchBuyOrCancel(Constant.getUserId(), chapterId, type, courseId, extra,
                new RequestCallBack.ModelBaseCallBack<BuyState>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                notifyVerifyFinish();
            }

            @Override
            public void onBusinessSuccess(BuyState state) {
                if (state != null) {
                    handleBuy(state, chapterId, courseId);
                } else {
                    notifyVerifyFinish();
                }
            }
        });
    }

    @Override
    public void playChapter(Chapter chapter) {
    }

    @Override
    public void playLocalVideo(String videoId, String colorful, String saveName, String chapterName) {
    }

    /**
     * Live-playback variant that reports to livePlaybackView, so it needs the LivePlaybackView
     * constructor. Type 3 calls playLiveWithParams, type 2 calls playLiveLocalWithParams, and any
     * other type stores the URLs on the chapter and passes the processed key to playLive.
     */
    @Override
    public void playLocalChapterWithTrain(Chapter chapter, boolean isPlayable) {
        Dialog dialog = loadingDialog;
        if (dialog == null || !dialog.isShowing()) {
            if (!isLocal) {
                loadingDialog = CtoDialogManager
                        .showLoadingWithMessage(context,
                                context.getString(R.string.dlg_loading_content));
            }
        }

        showLoading3();
        videoBusiness.getAliPlayType(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObject) {
                // A null JSON is treated like a lost network, as in handleBusiness.
                dismissLoading();
                if (!CheckUtils.isNetworkAvailable(CtoApplication.getInstance()) || jsonObject == null) {
                    // 弹出对话框 提示无网络
                    showNetworkDialog();
                    return;
                }
                if (isTxPlayType(jsonObject)) {
                    // 腾讯在线播放
                    String imgUrl = jsonObject.optString("imgUrl");
                    String vodVideoId = jsonObject.optString("vodVideoId");
                    String vodPlayAuth = jsonObject.optString("vodPlayAuth");
                    livePlaybackView.playLiveWithParams(chapter, imgUrl, vodVideoId, vodPlayAuth);
                } else if (isAliPlayType(jsonObject)) {
                    // 阿里云点播播放
                    String imgUrl = jsonObject.optString("imgUrl");
                    String vodVideoId = jsonObject.optString("vodVideoId");
                    String vodPlayAuth = jsonObject.optString("vodPlayAuth");

                    livePlaybackView.playLiveLocalWithParams(chapter, imgUrl,
                            vodVideoId, vodPlayAuth);
                } else {
                    String key = jsonObject.optString("key");
                    String lowUrl = jsonObject.optString("lowUrl");
                    String highUrl = jsonObject.optString("highUrl");

                    chapter.setLowUrl(lowUrl);
                    chapter.setHighUrl(highUrl);
                    String decrypt = new Algorithm().process(key, chapter.getId(), 1);
                    Logger.log(Logger.Level.DEBUG, "decryptKey:" + (TextUtils.isEmpty(decrypt) ? "empty" : "***"));
                    livePlaybackView.playLive(chapter, decrypt);
                }
            }

            @Override
            public void onBusinessFailed(String message, String code) {
                if (handleBusinessError(message, code)) {
                    return;
                }
                showErrorMessage(message);
            }
        });
    }

    /**
     * Set only by the LivePlaybackView constructor; playLocalChapterWithTrain uses it without a
     * null check.
     */
    private PlayerContract.LivePlaybackView livePlaybackView;

}
