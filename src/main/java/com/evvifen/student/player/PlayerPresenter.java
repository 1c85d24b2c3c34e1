/*
 * Plays course chapters by asking VideoBusiness for a chapter's play type and then sending the
 * response to a view callback or to PlayerActivity as an intent. The JSON field playType picks the
 * path. Value 3 (isTxPlayType) and value 2 (isAliPlayType) pass image, video id and auth fields to
 * a player. Any other value yields a key that goes through Algorithm.process with the chapter id,
 * plus low and high URLs. Local playback reads a stored key from the chapter encrypt prefs, then
 * from the config prefs, keeps the processed result in contentKey, and calls requestPlayInfo when
 * neither gives usable text. The class also pages chapter lists into the shared chapterList, sends
 * punch cards, checks purchase state and saves learn-code data on a thread pool, and fetches
 * lesson progress.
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
import com.evvifen.student.course.chapter.LastTimeBean;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.encryption.function.impl.Algorithm;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.file.DownloadVerifyUtils;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.evvifen.student.views.dialog.DialogLoading;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The constructor used decides which view fields are set, and many paths call a view without a
 * null check. Build the presenter with every view that the methods it serves will reach.
 */
public class PlayerPresenter implements PlayerContract.Presenter {
    /**
     * Set to null by quit when a controlView exists. From then on startPlayerActivity hands
     * intents to activityView instead of starting an activity.
     */
    private Context                         context;
    /**
     * When true, startPlayerActivity never starts an activity itself, and playOnline and
     * playLocalChapterWithTrain do not create loadingDialog.
     */
    private boolean                         localMode;

    private PlayerContract.ControlView          controlView;
    private PlayerContract.ActivityView         activityView;
    private PlayerContract.NewControlView       newControlView;
    private PlayerContract.LivePlaybackView      livePlaybackView;
    /**
     * Created only when no dialog is showing and localMode is false. dismissLoading cancels it but
     * keeps the reference, so the next isShowing check fails and a new one is made.
     */
    private DialogLoading               loadingDialog;
    /**
     * Static, so every presenter instance shares one error dialog. showErrorDialog cancels the
     * previous one before replacing it, and its OK handler resets the field to null.
     */
    private static Dialog               errorDialog;
    /**
     * Only the (Context, ControlView) constructor assigns it. playLocalChapterAt and
     * requestPlayList call it to fetch pages.
     */
    private ChapterBusiness chapterBusiness;
    /**
     * Holds every page fetched so far. Page 1 clears it, and later pages append. Both list methods
     * write to this same list.
     */
    private final ArrayList<Chapter>    chapterList = new ArrayList<>();

    private final VideoBusiness         videoBusiness = new VideoBusiness();
    /**
     * Key produced by Algorithm.process for the chapter being played. playLocal and playReplay
     * reset it to null before looking it up. requestPlayInfo assigns it before calling
     * playLocalFile, whose callback reads this field rather than a parameter.
     */
    private String contentKey;

    /**
     * Sets only the context. Every view field and chapterBusiness stay null, so only paths that
     * null-check their views can run on this instance.
     */
    public PlayerPresenter(Context context) {
        this.context = context;
    }

    /**
     * The only constructor that creates chapterBusiness, which the two paging methods need.
     */
    public PlayerPresenter(Context context, PlayerContract.ControlView controlView) {
        this.context = context;
        this.controlView = controlView;
        this.chapterBusiness = new ChapterBusiness();
    }

    /**
     * The only constructor that sets localMode and activityView. handlePlayInfo calls
     * activityView.onVodPlayerShown for play types 2 and 3 without a null check.
     */
    public PlayerPresenter(Context context, boolean localMode, PlayerContract.ActivityView activityView, PlayerContract.ControlView controlView) {
        this.context = context;
        this.localMode = localMode;
        this.activityView = activityView;
        this.controlView = controlView;
    }

    /**
     * livePlaybackView is set only here. playLocal (getAliPlay 2 and 3) and
     * playLocalChapterWithTrain call it unchecked.
     */
    public PlayerPresenter(Context context, PlayerContract.LivePlaybackView livePlaybackView) {
        this.context = context;
        this.livePlaybackView = livePlaybackView;
    }

    public PlayerPresenter(Context context, PlayerContract.NewControlView newControlView) {
        this.context = context;
        this.newControlView = newControlView;
    }

    /**
     * Plays online with the current contentKey. It does so at once on Wi-Fi or when auto play is
     * enabled in config prefs. Otherwise it first asks the user through a confirm dialog, where
     * cancel or back calls quit. requestPlayList runs in every branch that has a network, whatever
     * the dialog buttons later do. With no network it shows a toast and quits.
     */
    private void playWithNetworkCheck() {
        if(CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
            if(CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
                notifyPlayOnline(contentKey);
            }
            else if(CtoApplication.getInstance().getConfigPrefs().isAutoPlayEnabled()) {
                notifyPlayOnline(contentKey);
            }
            else {
                ConfirmDialog dialog = new ConfirmDialog(context,
                        context.getString(R.string.confirm),
                        context.getString(R.string.notice_play_video_online),
                        context.getString(R.string.ok), context.getString(R.string.not), new ConfirmDialog.Callback() {
                    @Override
                    public void onClickCancelButton() {
                        quit();
                    }
                    @Override
                    public void onClickOKButton() {
                        notifyPlayOnline(contentKey);
                    }
                });
                dialog.setKeyBackCallback(new ConfirmDialog.KeyBackCallBack() {
                    @Override
                    public void onKeyBack() {
                        quit();
                    }
                });
                dialog.show();
                // Made non-cancelable after show, so the standard cancel actions do not close it
                // silently. Its buttons and key-back callback decide the outcome.
                dialog.setCancelable(false);
            }

            requestPlayList();
        }
        else {
            ViewUtils.showResToast(CtoApplication.getInstance(), R.string.network_not_connected, null);
            quit();
        }
    }

    /**
     * Shown when a local file or key cannot be used. OK falls back to online play through
     * playWithNetworkCheck with whatever contentKey holds. Cancel or back quits.
     */
    private void showReadFileFailedDialog() {
        ConfirmDialog dialog = new ConfirmDialog(context,
                context.getString(R.string.confirm),
                context.getString(R.string.read_file_failed),
                context.getString(R.string.ok), context.getString(R.string.not), new ConfirmDialog.Callback() {
            @Override
            public void onClickCancelButton() {
                quit();
            }
            @Override
            public void onClickOKButton() {
                playWithNetworkCheck();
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

    private void notifyPlayOnline(String key) {
        if (controlView != null) {
            controlView.onPlayOnLine(key);
        }
    }

    /**
     * No-argument form that only asks controlView to load its list. It is separate from the public
     * paged requestPlayList.
     */
    private void requestPlayList() {
        if(controlView != null)
            controlView.onRequestPlayList();
    }

    /**
     * context is cleared only when controlView exists. Without a controlView this method does
     * nothing and the context is kept.
     */
    private void quit() {
        if(controlView != null) {
            controlView.onQuitButtonPress();
            context = null;
        }
    }

    @NonNull
    private Intent createPlayerIntent(Chapter chapter, boolean isBuy) {
        Intent intent = new Intent(context, PlayerActivity.class)
                .putExtra("content_local", false)
                .putExtra("CHAPTER_PLAY_ENABLE", isBuy)
                .putExtra("CHAPTER_KEY", chapter);

        if(StringUtils.toFloat(chapter.getFinishRate()) != 100){
            intent.putExtra("LAST_POSTION", StringUtils.toInt(chapter.getLastTime()));
        }else {
            intent.putExtra("LAST_POSTION", 0);
        }

        return intent;
    }

    /**
     * Putting content_local again replaces the false value set by createPlayerIntent, because
     * Intent extras keep one value per key.
     */
    private Intent createLocalIntent(Chapter chapter, boolean isBuy) {
        Intent intent = createPlayerIntent(chapter, isBuy)
                .putExtra("content_local", true);
        return intent;
    }

    /**
     * Adds the processed key for online playback. content_local stays false from
     * createPlayerIntent.
     */
    private Intent createKeyIntent(Chapter chapter, boolean isBuy, String decryptKey) {
        Intent intent = createPlayerIntent(chapter, isBuy)
                .putExtra("content_key", decryptKey);
        return intent;
    }

    /**
     * Handles the response for playOnline. Types 3 and 2 record a download, mark the vod player
     * shown and open the matching player, passing true as the fifth argument. Any other type
     * stores low and high URLs on the chapter and starts PlayerActivity with the processed key. No
     * network or null data shows the network alert. Types 2 and 3 need both controlView and
     * activityView.
     */
    private void handlePlayInfo(JSONObject data, Chapter chapter, boolean isBuy) {
        if (CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
            if (data != null) {
                if(isTxPlayType(data)) {
                    String imgUrl = data.optString("imgUrl");
                    String vodVideoId = data.optString("vodVideoId");
                    String vodPlayAuth = data.optString("vodPlayAuth");

                    int isSeventyFiveVideo = data.optInt("isSeventyFiveVideo");
                    String trySeeMp4Url = data.optString("trySeeMp4Url");
                    int playType = data.optInt("playType");
                    // Because isTxPlayType held, the playType read here is 3, so the download is
                    // recorded as type 3. The branch below records 2 the same way. In this method
                    // the download call comes before the player is shown.
                    controlView.onDownLoadChapter(chapter ,playType);
                    activityView.onVodPlayerShown(true);
                    controlView.onShowTxPlayer(chapter, imgUrl, vodVideoId, vodPlayAuth, true, isSeventyFiveVideo, trySeeMp4Url);
                }else if(isAliPlayType(data)){
                    String imgUrl = data.optString("imgUrl");
                    String vodVideoId = data.optString("vodVideoId");
                    String vodPlayAuth = data.optString("vodPlayAuth");

                    int isSeventyFiveVideo = data.optInt("isSeventyFiveVideo");
                    String trySeeMp4Url = data.optString("trySeeMp4Url");
                    int playType = data.optInt("playType");
                    controlView.onDownLoadChapter(chapter ,playType);
                    activityView.onVodPlayerShown(true);
                    controlView.onShowAliPlayer(chapter, imgUrl, vodVideoId, vodPlayAuth, true, isSeventyFiveVideo, trySeeMp4Url);
                } else {
                    String key = data.optString("key");
                    // Written onto the Chapter object itself, so the URLs travel in the
                    // CHAPTER_KEY extra and stay on the caller's instance for later calls such as
                    // playReplay.
                    chapter.setLowUrl(data.optString("lowUrl"));
                    chapter.setHighUrl(data.optString("highUrl"));

                    Algorithm aos = new Algorithm();
                    // Every call to process in this class passes the chapter id and 1. The keys
                    // saved to prefs in requestPlayInfo are processed the same way when read back
                    // in playLocal and playReplay, so any change here must be made in every
                    // call.
                    String decryptKey = aos.process(key, chapter.getId(), 1);
                    Logger.log(Logger.Level.DEBUG, "decryptKey empty:" + TextUtils.isEmpty(decryptKey));

                    Intent intent = createKeyIntent(chapter, isBuy, decryptKey);
                    startPlayerActivity(intent);
                }
            } else {
                showNetworkError();
            }
        }
        else {
            showNetworkError();
        }
    }

    /**
     * Cancels the loading dialog first, so it is not left over the player or alert that
     * handlePlayInfo opens.
     */
    private void onPlayInfoReceived(JSONObject data, Chapter chapter, boolean isBuy) {
        dismissLoading();
        handlePlayInfo(data, chapter , isBuy);
    }

    /**
     * The view's own loading indicator, separate from loadingDialog. dismissLoading does not hide
     * it.
     */
    private void showLoadingView() {
        if(controlView != null) {
            controlView.showLoading();
        }
    }

    /**
     * Exceptions from the view callback are caught and printed, so showInvalidLearnCodeDialog
     * still goes on to show its alert.
     */
    private void notifyVerifyFailed() {
        try{
            if(controlView != null) {
                controlView.onVerifyFailed();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void notifyVerifyFinish() {
        if(controlView != null) {
            controlView.onVerifyFinish();
        }
    }

    /**
     * Besides the view callback, this always shows the read-file-failed dialog, which offers
     * online play.
     */
    private void notifyRequestFailed() {
        if(controlView != null) {
            controlView.onRequestFailed();
        }
        showReadFileFailedDialog();
    }

    /**
     * An empty or null msg shows no alert and skips onResourceFailed, but the network alert still
     * appears when offline. A non-empty msg first cancels any earlier error dialog, shared across
     * instances, then shows a non-cancelable alert. Exceptions inside are caught and printed.
     */
    private void showErrorDialog(String msg) {
        dismissLoading();
        try {
            if (!TextUtils.isEmpty(msg)) {
                notifyResourceFailed();
                dismissErrorDialog();
                errorDialog = CtoDialogManager.showAlert(context, msg, new CtoDialogManager.Callback() {
                    @Override
                    public void onClickOK() {
                        // Resetting the static field lets the next showErrorDialog skip cancelling
                        // a dialog that is already closed.
                        if (errorDialog != null) {
                            errorDialog.cancel();
                            errorDialog = null;
                        }
                    }
                });
                errorDialog.setCancelable(false);
            }

            if (!CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                showNetworkError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Online play with no player choice. The response key is processed with the given id, and
     * lowUrl, highUrl and the result go to controlView.onPlay. A missing URL field reaches
     * Uri.parse as an empty string, because optString returns "" for absent keys.
     */
    private void playDecrypted(JSONObject data, String id) {
        String key = data.optString("key");
        Algorithm aos = new Algorithm();
        String decryptKey = aos.process(key, id, 1);
        Logger.log(Logger.Level.DEBUG, "decryptKey empty:" + TextUtils.isEmpty(decryptKey));

        if (controlView != null) {
            controlView.onPlay(Uri.parse(data.optString("lowUrl")),
                    Uri.parse(data.optString("highUrl")), decryptKey);
        }
    }

    private void notifyResourceFailed() {
        if(controlView != null) {
            controlView.onResourceFailed();
        }
    }

    /**
     * Checks isShowing so calling this with no dialog, or twice, does nothing.
     */
    private void dismissLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * Cancels without clearing the static reference. showErrorDialog overwrites it right after.
     */
    private void dismissErrorDialog() {
        if(errorDialog != null) {
            errorDialog.cancel();
        }
    }

    /**
     * optInt returns 0 for a missing or non-numeric playType, so such responses match neither type
     * check and take each caller's key branch.
     */
    private boolean isTxPlayType(JSONObject data){
        return data != null && data.optInt("playType") == 3;
    }

    private boolean isAliPlayType(JSONObject data){
        return data != null && data.optInt("playType") == 2;
    }

    /**
     * In localMode, or once quit has cleared context, the intent goes to activityView.handleIntent
     * and is dropped when there is no activityView. Otherwise the activity starts with
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
     */
    private void startPlayerActivity(Intent intent) {
        if(localMode || context == null) {
            if(null != activityView){
                activityView.handleIntent(intent);
            }
        }
        else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * A local file has one source, so the same uri fills both the low and high slots of onPlay.
     */
    private void playUri(String key, Uri uri) {
        if(controlView != null) {
            controlView.onPlay(uri, uri, key);
        }
    }

    /**
     * Resolves the chapter's local file with VideoLocalParser. For getAliPlay 3 or 2 the path goes
     * to onShowAliPlayerWithLocal and a download of that type is recorded. Any other value plays
     * the file with contentKey, which callers set before this call. A reported failure or an
     * exception from prepare offers online play.
     */
    private void playLocalFile(final Chapter chapter) {
        VideoLocalParser parser = new VideoLocalParser(new RequestCallBack.ModelBaseCallBack<String>() {
            @Override
            public void onBusinessSuccess(String filePath) {
                if (chapter.getAliPlay() == 3) {
                    controlView.onShowAliPlayerWithLocal(chapter, filePath);
                    controlView.onDownLoadChapter(chapter, 3);
                } else if (chapter.getAliPlay() == 2) {
                    controlView.onShowAliPlayerWithLocal(chapter, filePath);
                    controlView.onDownLoadChapter(chapter, 2);
                } else {
                    playUri(contentKey, Uri.fromFile(new File(filePath)));
                }
            }

            @Override
            public void onBusinessFailed(String msg, String code) {
                showReadFileFailedDialog();
            }
        });
        try {
            parser.prepare(chapter);
        } catch (Exception e) {
            showReadFileFailedDialog();
        }
    }

    /**
     * Used when no usable local key exists. Type 3 shows the Tx local player with no file path,
     * and type 2 parses the local file. Any other type stores the returned key, derives
     * contentKey, and plays the local file only when the key is valid text. Otherwise the request
     * counts as failed.
     */
    private void requestPlayInfo(final Chapter chapter) {
        videoBusiness.getAliPlayType(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                // Code "-3" is handed to activityView, and returning here skips the
                // read-file-failed dialog.
                if (handleBusinessError(msg, code)) return;

                notifyRequestFailed();
            }

            @Override
            public void onBusinessSuccess(JSONObject data) {
                // A null response ends the request with no view call and no dialog.
                if(data != null) {
                    if(isTxPlayType(data)) {
                        showTxPlayerLocal(chapter);
                    } else if(isAliPlayType(data)) {
                        // Unlike playLocalFile, a parse failure here is only printed and no dialog
                        // offers online play.
                        try {
                            VideoLocalParser parser = new VideoLocalParser(new RequestCallBack.ModelBaseCallBack<String>() {
                                @Override
                                public void onBusinessSuccess(String filePath) {
                                    controlView.onShowAliPlayerWithLocal(chapter, filePath);
                                    controlView.onDownLoadChapter(chapter, 2);
                                }

                                @Override
                                public void onBusinessFailed(String msg, String code) {
                                    System.out.println("debug-----getVideoKey--msg--" + msg);
                                }
                            });
                            parser.prepare(chapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String key = data.optString("key");
                            // store the encrypted key so later local playback can find it
                            CtoApplication.getInstance().getChapterEncryptPrefs().putKey(chapter.getId(), key);
                            // contentKey is set before the validity check. When the key is
                            // rejected below, notifyRequestFailed's online fallback uses this
                            // value.
                            contentKey = new Algorithm().process(key, chapter.getId(), 1);
                            // Validity is judged on the raw key from the response, not on the
                            // processed contentKey.
                            if(CheckUtils.isValidText(key)) {
                                playLocalFile(chapter);
                            } else {
                                notifyRequestFailed();
                            }
                        } catch (Exception e) {
                            notifyRequestFailed();
                        }
                    }
                }
            }
        });
    }

    /**
     * Plays a downloaded chapter. The key is looked up in the encrypt prefs first, then the config
     * prefs, and the first non-empty one is processed with the chapter id into contentKey.
     * getAliPlay 2 parses the file for livePlaybackView.playLiveLocal. Value 3 calls
     * playLiveReplay with no path. Other values play the file when contentKey is valid text, and
     * otherwise fetch the key from the server through requestPlayInfo.
     */
    @Override
    public void playLocal(final Chapter chapter) {
        // Reset first, so a key left from a previous chapter is never used when neither prefs
        // store has one for this id.
        contentKey = null;

        String id = chapter.getId();

        String deKey = CtoApplication.getInstance().getChapterEncryptPrefs().getKey(id);
        Logger.log(Logger.Level.DEBUG, "---playLocal--key empty:" + TextUtils.isEmpty(deKey));
        if(TextUtils.isEmpty(deKey)) {
            // Fallback store, used only when the encrypt prefs have no key for this id.
            String key = CtoApplication.getInstance().getChapterConfigPrefs().getKey(id);
            if(!TextUtils.isEmpty(key)) {
                contentKey = new Algorithm().process(key, id, 1);
            }
        } else {
            contentKey = new Algorithm().process(deKey, id, 1);
        }

        Logger.log(Logger.Level.DEBUG, "---playLocal--mContentKey empty:" + TextUtils.isEmpty(contentKey));


        // Branches 2 and 3 do not read contentKey, although it has already been computed above.
        if(chapter.getAliPlay() == 2) {
            try {
                VideoLocalParser parser = new VideoLocalParser(new RequestCallBack.ModelBaseCallBack<String>() {
                    @Override
                    public void onBusinessSuccess(String filePath) {
                        livePlaybackView.playLiveLocal(chapter, filePath);
                    }

                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        // A parse failure on this path is only printed; no view or dialog is told.
                        System.out.println("debug-----getVideoKey--msg--" + msg);
                    }
                });
                parser.prepare(chapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (chapter.getAliPlay() == 3){
            try {
                livePlaybackView.playLiveReplay(chapter, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if(CheckUtils.isValidText(contentKey)) {
                playLocalFile(chapter);
            } else {
                requestPlayInfo(chapter);
            }
        }
    }

    /**
     * Sends the same play-type request as playChapter, but the response goes to
     * handleChangePlayResponse and its chapterChange callbacks. Failures other than code "-3" show
     * the error dialog, and a null response triggers no view call.
     */
    @Override
    public void switchChapter(final Chapter chapter) {
        showLoadingView();
        videoBusiness.getAliPlayType(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                if (handleBusinessError(msg, code)) return;

                showErrorDialog(msg);
            }

            @Override
            public void onBusinessSuccess(JSONObject data) {
                if(data != null){
                    handleChangePlayResponse(chapter, data, chapter.getId());
                }
            }
        });
    }

    /**
     * Local files for type 3 open with a null path, and the download is recorded as type 3.
     */
    private void showTxPlayerLocal(Chapter chapter) {
        controlView.onShowTxPlayerWithLocal(chapter, null);
        controlView.onDownLoadChapter(chapter, 3);
    }

    /**
     * Same request as playOnline, but every result goes to livePlaybackView. A loading dialog is
     * created only when none is showing and localMode is false, so repeated calls reuse the
     * visible one.
     */
    @Override
    public void playLocalChapterWithTrain(final Chapter chapter, boolean isBuy) {
        if((null == loadingDialog || !loadingDialog.isShowing()) && !localMode) {
            loadingDialog = CtoDialogManager.showLoadingWithMessage(context, context.getString(R.string.dlg_loading_content));
        }
        showLoadingView();

        videoBusiness.getAliPlayType(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                if (handleBusinessError(msg, code)) return;

                showErrorDialog(msg);
            }

            @Override
            public void onBusinessSuccess(JSONObject data) {
                // The dialog is dismissed before the network check, so a network alert is not left
                // under the loading dialog.
                dismissLoading();
                if (CheckUtils.isNetworkAvailable(CtoApplication.getInstance()) && data != null) {
                    if(isTxPlayType(data)) {
                        String imgUrl = data.optString("imgUrl");
                        String vodVideoId = data.optString("vodVideoId");
                        String vodPlayAuth = data.optString("vodPlayAuth");
                        // Type 3 goes to playLiveLocalWithParams and type 2 to playLiveWithParams.
                        livePlaybackView.playLiveLocalWithParams(chapter, imgUrl, vodVideoId, vodPlayAuth);
                    } else if(isAliPlayType(data)){
                        String imgUrl = data.optString("imgUrl");
                        String vodVideoId = data.optString("vodVideoId");
                        String vodPlayAuth = data.optString("vodPlayAuth");
                        livePlaybackView.playLiveWithParams(chapter, imgUrl, vodVideoId, vodPlayAuth);
                    } else {
                        String key = data.optString("key");
                        // URLs are stored on the chapter, because playLive receives only the
                        // chapter and the processed key.
                        chapter.setLowUrl(data.optString("lowUrl"));
                        chapter.setHighUrl(data.optString("highUrl"));

                        Algorithm aos = new Algorithm();
                        String decryptKey = aos.process(key, chapter.getId(), 1);
                        Logger.log(Logger.Level.DEBUG, "decryptKey empty:" + TextUtils.isEmpty(decryptKey));

                        livePlaybackView.playLive(chapter, decryptKey);
                    }
                } else {
                    // Reached when offline or when the response is null; both cases show the same
                    // alert.
                    showNetworkError();
                }
            }
        });
    }


    /**
     * Loads one page of chapters and passes the whole accumulated list to getAliPlayList. For
     * example, page 1 with 10 items and then page 2 with 10 leaves 20 entries. origType "3" or
     * empty uses getChapterListTidy, and "1" uses getTrainChapterList. Any other origType sends no
     * request, so no callback runs.
     */
    @Override
    public void playLocalChapterAt(int pageIndex, final Chapter  chapter) {

        String origType = chapter.getOrigType();
        String trainId  = chapter.getModuleId();
        String courseId = chapter.getCourseId();
        // With no course id, a center toast is shown and the list is reported as failed without
        // any request.
        if (courseId == null){
            CtoApplication.getInstance().showCenterToast("课程id为空!");
            controlView.onListLoadFail();
            return;
        }

        RequestCallBack.BusinessListBaseCallBack callBack = new RequestCallBack.BusinessListBaseCallBack<ChapterBox>() {
            @Override
            public void onBusinessFailed(String msg, String code) {


                // Code "-3" goes to activityView instead of reporting a list failure.
                if (handleBusinessError(msg, code)) return;

                controlView.onListLoadFail();
            }

            @Override
            public void onBusinessSuccess(ChapterBox box) {
                // Only the first page clears the list. Fetching a page twice appends its items
                // twice.
                if (pageIndex == 1) {
                    chapterList.clear();
                }
                // A page with null items keeps the current list, which is still sent to the view.
                ArrayList<Chapter> items = box.getBaseChapter();
                if (items != null) {
                    chapterList.addAll(items);
                }

                controlView.getAliPlayList(chapterList);
            }

            // Paging totals arrive through this separate callback, not with the items.
            @Override
            public void onListLoaded(int errno, int page, int total) {
                controlView.onPageInfo(page,total);
            }
        };

        // TextUtils.isEmpty is true for null, so a chapter with no origType also takes the tidy
        // request.
        if ("3".equals(origType) || TextUtils.isEmpty(origType)) {
            chapterBusiness.getChapterListTidy(false, Constant.getUserId(), courseId, origType, CtoApplication.getInstance().showCenterToast2(), String.valueOf(pageIndex),null,null,callBack);
        } else if ("1".equals(origType)) {
            chapterBusiness.getTrainChapterList(trainId , courseId ,String.valueOf(pageIndex),callBack);
        }
    }


    /**
     * Same paging as playLocalChapterAt, reported through onGetList. Both methods share
     * chapterList, so using both on one presenter merges their pages.
     */
    @Override
    public void requestPlayList(int pageIndex, final Chapter  chapter) {

        String origType = chapter.getOrigType();
        String trainId  = chapter.getModuleId();
        String courseId = chapter.getCourseId();
        if (courseId == null){
            CtoApplication.getInstance().showCenterToast("课程id为空!");
            controlView.onListLoadFail();
            return;
        }

        RequestCallBack.BusinessListBaseCallBack callBack = new RequestCallBack.BusinessListBaseCallBack<ChapterBox>() {
            @Override
            public void onBusinessFailed(String msg, String code) {


                if (handleBusinessError(msg, code)) return;

                controlView.onListLoadFail();
            }

            @Override
            public void onBusinessSuccess(ChapterBox box) {
                if (pageIndex == 1) {
                    chapterList.clear();
                }
                ArrayList<Chapter> items = box.getBaseChapter();
                if (items != null) {
                    chapterList.addAll(items);
                }

                controlView.onGetList(chapterList);
            }

            @Override
            public void onListLoaded(int errno, int page, int total) {
                controlView.onPageInfo(page,total);
            }
        };

        if ("3".equals(origType) || TextUtils.isEmpty(origType)) {
            chapterBusiness.getChapterListTidy(false, Constant.getUserId(), courseId, origType, CtoApplication.getInstance().showCenterToast2(), String.valueOf(pageIndex),null,null,callBack);
        } else if ("1".equals(origType)) {
            chapterBusiness.getTrainChapterList(trainId , courseId ,String.valueOf(pageIndex),callBack);
        }
    }

    

    /**
     * With a non-empty lowUrl the local file always goes to the Ali local player with download
     * type 2, whatever getAliPlay says. Without one the choice matches playLocal, except that
     * type 3 shows the Tx local player.
     */
    @Override
    public void playReplay(Chapter chapter) {

        // Reset so a previous chapter's key cannot carry over, as in playLocal.
        contentKey = null;

        String id = chapter.getId();

        // The key lookup order matches playLocal: encrypt prefs first, then config prefs.
        String key = CtoApplication.getInstance().getChapterEncryptPrefs().getKey(id);
        Logger.log(Logger.Level.DEBUG, "---playLocal--key empty:" + TextUtils.isEmpty(key));

        if(TextUtils.isEmpty(key)) {
            key = CtoApplication.getInstance().getChapterConfigPrefs().getKey(id);
            if(!TextUtils.isEmpty(key)) {
                contentKey = new Algorithm().process(key, id, 1);
            }
        }else {
            contentKey = new Algorithm().process(key, id, 1);
        }

        Logger.log(Logger.Level.DEBUG, "---playLocal--mContentKey empty:" + TextUtils.isEmpty(contentKey));

        // handlePlayInfo and playLocalChapterWithTrain write lowUrl onto the chapter they receive.
        // A chapter object that passed through their key branch therefore takes the else branch
        // below.
        if(TextUtils.isEmpty(chapter.getLowUrl())){

            // Type 3 shows the local player with no file path and records a type 3 download.
            if(chapter.getAliPlay() == 3)
                showTxPlayerLocal(chapter);
            else if(chapter.getAliPlay() == 2) {
                try {
                    VideoLocalParser parser = new VideoLocalParser(new RequestCallBack.ModelBaseCallBack<String>() {
                        @Override
                        public void onBusinessSuccess(String filePath) {
                            controlView.onShowAliPlayerWithLocal(chapter, filePath);
                            controlView.onDownLoadChapter(chapter, 2);
                        }

                        @Override
                        public void onBusinessFailed(String msg, String code) {
                            System.out.println("debug-----getVideoKey--msg--" + msg);
                        }
                    });
                    parser.prepare(chapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }  else {
                // With a usable key the file plays; otherwise the key is fetched from the server,
                // as in playLocal.
                if(CheckUtils.isValidText(contentKey)) {
                    playLocalFile(chapter);
                } else {
                    requestPlayInfo(chapter);
                }
            }
        }else {

            // This branch ignores contentKey and getAliPlay, and parse failures are only printed.
            try {
                VideoLocalParser parser = new VideoLocalParser(new RequestCallBack.ModelBaseCallBack<String>() {
                    @Override
                    public void onBusinessSuccess(String filePath) {
                        controlView.onShowAliPlayerWithLocal(chapter, filePath);
                        controlView.onDownLoadChapter(chapter, 2);
                    }

                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        System.out.println("debug-----getVideoKey--msg--" + msg);
                    }
                });
                parser.prepare(chapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Online play inside the current player. A non-null response goes to handleTypedPlayResponse,
     * and failures other than code "-3" show the error dialog.
     */
    @Override
    public void playChapter(Chapter chapter) {
        showLoadingView();
        videoBusiness.getAliPlayType(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                if (handleBusinessError(msg, code)) return;

                showErrorDialog(msg);
            }

            @Override
            public void onBusinessSuccess(JSONObject data) {
                if(data != null){
                    handleTypedPlayResponse(chapter, data, chapter.getId());
                }
            }
        });
    }


    @Override
    public void playChapterWithTrain(Chapter chapter, boolean isBuy) {
        // state 3: the chapter is downloaded and can be played from local storage
        if(chapter.getState() == 3) {
            Intent intent = createLocalIntent(chapter, isBuy);
            // DownloadVerifyUtils may replace the intent and add enableStartPlay. A missing extra
            // defaults to true, so playback starts unless that extra is false.
            intent = DownloadVerifyUtils.putStartPlayExtra(context, chapter, intent);
            boolean enable = intent.getBooleanExtra("enableStartPlay", true);
            if(enable) {
                startPlayerActivity(intent);
            }
        }
        else {
            // Any state other than 3 takes the network path.
            playOnline(chapter, isBuy);
        }
    }

    /**
     * Opens the loading dialog when allowed and requests the play type. Every success, even with
     * null data, reaches onPlayInfoReceived, where null data shows the network alert.
     */
    private void playOnline(final Chapter chapter, boolean isBuy) {
        if((null == loadingDialog || !loadingDialog.isShowing()) && !localMode) {
            loadingDialog = CtoDialogManager.showLoadingWithMessage(context, context.getString(R.string.dlg_loading_content));
        }
        showLoadingView();

        videoBusiness.getAliPlayType(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                if (handleBusinessError(msg, code)) return;

                showErrorDialog(msg);
            }

            @Override
            public void onBusinessSuccess(JSONObject data) {
                onPlayInfoReceived(data, chapter, isBuy);
            }
        });

    }

    /**
     * On Wi-Fi, or when auto play is enabled, the player is chosen by playType; the two branches
     * are identical. Types 3 and 2 show the player and then record the download, the reverse of
     * handlePlayInfo's order. Other types play the processed key and hide the Ali player. On a
     * metered network without auto play, controlView is told the net is limited.
     */
    private void handleTypedPlayResponse(Chapter chapter, JSONObject data, String id) {
        dismissLoading();
        if (CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
            if(CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
                if(isTxPlayType(data)) {
                    String imgUrl = data.optString("imgUrl");
                    String vodVideoId = data.optString("vodVideoId");
                    String vodPlayAuth = data.optString("vodPlayAuth");
                    int isSeventyFiveVideo = data.optInt("isSeventyFiveVideo");
                    String trySeeMp4Url = data.optString("trySeeMp4Url");
                    controlView.onShowTxPlayer(chapter, imgUrl, vodVideoId, vodPlayAuth, true, isSeventyFiveVideo, trySeeMp4Url);
                    controlView.onDownLoadChapter(chapter, 3);
                } else if(isAliPlayType(data)){
                    String imgUrl = data.optString("imgUrl");
                    String vodVideoId = data.optString("vodVideoId");
                    String vodPlayAuth = data.optString("vodPlayAuth");
                    int isSeventyFiveVideo = data.optInt("isSeventyFiveVideo");
                    String trySeeMp4Url = data.optString("trySeeMp4Url");
                    controlView.onShowAliPlayer(chapter, imgUrl, vodVideoId, vodPlayAuth, true, isSeventyFiveVideo, trySeeMp4Url);
                    controlView.onDownLoadChapter(chapter, 2);
                } else {
                    playDecrypted(data, id);
                    // Hidden after onPlay starts the keyed stream, so a previous Ali player does
                    // not stay on screen.
                    controlView.onHideAliPlayer();
                }
            } else if(CtoApplication.getInstance().getConfigPrefs().isAutoPlayEnabled()) {
                if(isTxPlayType(data)) {
                    String imgUrl = data.optString("imgUrl");
                    String vodVideoId = data.optString("vodVideoId");
                    String vodPlayAuth = data.optString("vodPlayAuth");
                    int isSeventyFiveVideo = data.optInt("isSeventyFiveVideo");
                    String trySeeMp4Url = data.optString("trySeeMp4Url");
                    controlView.onShowTxPlayer(chapter, imgUrl, vodVideoId, vodPlayAuth, true, isSeventyFiveVideo, trySeeMp4Url);
                    controlView.onDownLoadChapter(chapter, 3);
                } else if(isAliPlayType(data)){
                    String imgUrl = data.optString("imgUrl");
                    String vodVideoId = data.optString("vodVideoId");
                    String vodPlayAuth = data.optString("vodPlayAuth");
                    int isSeventyFiveVideo = data.optInt("isSeventyFiveVideo");
                    String trySeeMp4Url = data.optString("trySeeMp4Url");
                    controlView.onShowAliPlayer(chapter, imgUrl, vodVideoId, vodPlayAuth, true, isSeventyFiveVideo, trySeeMp4Url);
                    controlView.onDownLoadChapter(chapter, 2);
                } else {
                    playDecrypted(data, id);
                    controlView.onHideAliPlayer();
                }
            } else {
                if(controlView != null)
                    controlView.onResourcesGotButNetLimited(false);
                else {
                    showAliConfirmDialog(data, id);
                }
            }
        }
        else {
            showNetworkError();
        }
    }

    /**
     * Like handleTypedPlayResponse, but for switchChapter. Types 3 and 2 go to chapterChangeTxPlay
     * or chapterChangeAliPlay with arguments in the order videoId, auth, imgUrl, and this method
     * never calls onDownLoadChapter.
     */
    private void handleChangePlayResponse(Chapter chapter, JSONObject data, String id) {
        dismissLoading();
        if (CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
            if(CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
                if(isTxPlayType(data)) {
                    String imgUrl = data.optString("imgUrl");
                    String vodVideoId = data.optString("vodVideoId");
                    String vodPlayAuth = data.optString("vodPlayAuth");
                    int isSeventyFiveVideo = data.optInt("isSeventyFiveVideo");
                    String trySeeMp4Url = data.optString("trySeeMp4Url");

                    controlView.chapterChangeTxPlay(chapter, vodVideoId, vodPlayAuth, imgUrl, isSeventyFiveVideo, trySeeMp4Url);
                } else if(isAliPlayType(data)){
                    String imgUrl = data.optString("imgUrl");
                    String vodVideoId = data.optString("vodVideoId");
                    String vodPlayAuth = data.optString("vodPlayAuth");
                    int isSeventyFiveVideo = data.optInt("isSeventyFiveVideo");
                    String trySeeMp4Url = data.optString("trySeeMp4Url");

                    controlView.chapterChangeAliPlay(chapter, vodVideoId, vodPlayAuth, imgUrl, isSeventyFiveVideo, trySeeMp4Url);
                } else {
                    playDecrypted(data, id);
                    controlView.onHideAliPlayer();
                }
            } else if(CtoApplication.getInstance().getConfigPrefs().isAutoPlayEnabled()) {
                // Reads the shared fields once for both types and then splits, which gives the
                // same calls as the Wi-Fi branch.
                if(isAliPlayType(data) || isTxPlayType(data)){
                    String imgUrl = data.optString("imgUrl");
                    String vodVideoId = data.optString("vodVideoId");
                    String vodPlayAuth = data.optString("vodPlayAuth");
                    int isSeventyFiveVideo = data.optInt("isSeventyFiveVideo");
                    String trySeeMp4Url = data.optString("trySeeMp4Url");

                    if(isTxPlayType(data)){
                        controlView.chapterChangeTxPlay(chapter, vodVideoId, vodPlayAuth, imgUrl, isSeventyFiveVideo, trySeeMp4Url);
                    }else{
                        controlView.chapterChangeAliPlay(chapter, vodVideoId, vodPlayAuth, imgUrl, isSeventyFiveVideo, trySeeMp4Url);
                    }
                } else {
                    playDecrypted(data, id);
                    controlView.onHideAliPlayer();
                }
            } else {
                if(controlView != null)
                    controlView.onResourcesGotButNetLimited(false);
                else {
                    showAliConfirmDialog(data, id);
                }

            }
        }
        else {
            showNetworkError();
        }
    }

    /**
     * Returns true only for code "-3", after passing it to activityView when present, and callers
     * then skip their own failure handling. The emptiness check also keeps a null code out of the
     * string switch, which would throw NullPointerException. Other codes return false.
     */
    private boolean handleBusinessError(String msg, String code) {
        if (!TextUtils.isEmpty(code)) {

            switch (code) {
                    case "-3":
                        if (activityView != null) {
                            activityView.onBusinessFailed(msg, code);
                        }

                        return true;
            }
        }

        return false;
    }

    /**
     * onlineChapter is passed only to the two failure callbacks. Success reports just the message.
     */
    @Override
    public void punchCard(boolean onlineChapter) {
        videoBusiness.sendPunchCard(new RequestCallBack.PunchCardCallBack<String>() {
            @Override
            public void onBusinessSuccess(String msg) {
                controlView.onPunckCardSuccess(msg);
            }

            @Override
            public void onPunchCardFailed(String duration, String msg) {
                controlView.onPunckCardFailed(duration,msg,onlineChapter);
            }

            @Override
            public void onBusinessFailed(String msg, String code) {
                controlView.onPunckCardNetError(msg,code,onlineChapter);
            }
        });

    }

    /**
     * Sends the buy-or-cancel request. A failure or a null BuyState ends verification with
     * onVerifyFinish, and a non-null state is checked by handleBuyState.
     */
    @Override
    public void verifyChapter(final String videoId, final String courseId, final String type, final String way) {
        videoBusiness.batchBuyOrCancel(Constant.getUserId(), videoId, type, courseId, way, new RequestCallBack.ModelBaseCallBack<BuyState>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                notifyVerifyFinish();
            }

            @Override
            public void onBusinessSuccess(BuyState item) {
                if (item != null) {
                    handleBuyState(item, videoId, courseId);
                }
                else {
                    notifyVerifyFinish();
                }
            }
        });
    }

    /**
     * isBuy 1 checks the learn-code state, and 2 shows the invalid-code alert. Every non-empty
     * numeric value, including others, is then saved. Non-numeric text makes Integer.valueOf throw
     * before anything is saved.
     */
    private void handleBuyState(BuyState state, String videoId, String courseId) {
        String isBuy = state.getIsBuy();

        if(!TextUtils.isEmpty(isBuy)) {
            int isBuyNumber = Integer.valueOf(isBuy);
            switch (isBuyNumber) {
                case 1:
                    handleLearnCodeState(state, videoId, courseId);
                    break;
                case 2:
                    showInvalidLearnCodeDialog();
                    break;
            }
            // Saved after the UI branch. The write runs in the background, so the UI does not wait
            // for it.
            saveLearnCode(isBuyNumber, videoId, courseId);
        }
    }

    /**
     * Runs on CtoExecutors.threadPool, so the database write stays off the calling thread.
     * Failures are only printed.
     */
    private void saveLearnCode(final int learnCode, final String videoId, final String courseId) {
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DbPresenter dbPresenter = new DbPresenter();
                    dbPresenter.updateIntFieldByKey(videoId, learnCode, courseId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * States 1 and 2 both go on to the end-date check. Any other number calls neither
     * onVerifyFinish nor onVerifyFailed. An empty state ends verification at once.
     */
    private void handleLearnCodeState(BuyState state, String videoId, String courseId) {
        String learnCodeStateString = state.getState();
        if(!TextUtils.isEmpty(learnCodeStateString)) {
            int state2 = Integer.valueOf(learnCodeStateString);
            switch (state2) {
                case 1:
                    handleBuyEndDate(state, videoId, courseId);
                    break;
                case 2:
                    handleBuyEndDate(state, videoId, courseId);
                    break;
            }
        }
        else {
            notifyVerifyFinish();
        }
    }

    /**
     * The view is told of the failure before the alert appears. The alert's OK then calls
     * onVerifyFailedDialogClick.
     */
    private void showInvalidLearnCodeDialog() {
        notifyVerifyFailed();

        CtoDialogManager.showAlert(context, context.getString(R.string.judge_learn_code_invalid), new CtoDialogManager.Callback() {
            @Override
            public void onClickOK() {
                if(controlView != null){
                    controlView.onVerifyFailedDialogClick();
                }
            }
        }).setCancelable(false);
    }

    /**
     * A non-empty endDate is parsed to a long, turned back into a string and checked with
     * DownloadVerifyUtils.isExpired. An unexpired date is saved, and an expired one shows the
     * invalid-code alert. "0" is non-empty, so it also takes the parse branch.
     */
    private void handleBuyEndDate(BuyState state, String videoId, String courseId) {
        try {
            String endDateLong = state.getEndDate();
            if(!TextUtils.isEmpty(endDateLong) || "0".equals(endDateLong)) {
                long endDate = Long.valueOf(endDateLong);

                boolean expired = DownloadVerifyUtils.isExpired(String.valueOf(endDate), false);

                if(!expired) {
                    saveLearnCodeExpiry(endDate, videoId, courseId);
                }
                else {
                    showInvalidLearnCodeDialog();
                }
            } else {
                // no end date: the learn code never expires
                saveLearnCodeExpiry(Long.MAX_VALUE, videoId, courseId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the view verification finished before the write is queued, so the UI never waits on
     * the database. The Long.MAX_VALUE case is stored the same way.
     */
    private void saveLearnCodeExpiry(final long endDateLong, final String videoId, final String courseId) {
        notifyVerifyFinish();
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DbPresenter dbPresenter = new DbPresenter();
                    dbPresenter.updateLongFieldByKey(videoId, endDateLong, courseId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("保存学习码到期时间失败!");
                }
            }
        });
    }

    /**
     * OK plays the processed key through playDecrypted, and cancel or back tells controlView the
     * play was cancelled. Both skip the call when controlView is null.
     */
    private void showAliConfirmDialog(final JSONObject data, final String id) {
        ConfirmDialog dialog = new ConfirmDialog(context,
                context.getString(R.string.confirm),
                context.getString(R.string.notice_play_video_online),
                context.getString(R.string.ok), context.getString(R.string.not), new ConfirmDialog.Callback() {
            @Override
            public void onClickCancelButton() {
                if(controlView != null) {
                    controlView.onPlayCancel();
                }
            }
            @Override
            public void onClickOKButton() {
                playDecrypted(data, id);
            }
        });
        dialog.setKeyBackCallback(new ConfirmDialog.KeyBackCallBack() {
            @Override
            public void onKeyBack() {
                if(controlView != null) {
                    controlView.onPlayCancel();
                }
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * OK only closes the alert. Being non-cancelable, it stays until the user presses it.
     */
    private void showNetworkError() {
        CtoDialogManager.showAlert(context, context.getString(R.string.network_not_connected), new CtoDialogManager.Callback() {
            @Override
            public void onClickOK() {
            }
        }).setCancelable(false);
    }

    /**
     * Fetches lesson progress with a signed GET. type "1" sends type 1 with courseId2, "3" sends
     * type 2 with courseId1, and "4" sends type 3 with no courseId. Any other type sends neither
     * field. TreeMap keeps the parameters ordered by key.
     */
    @Override
    public void playLocalVideo(String courseId1,String courseId2, String chapterId, String type) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "train");
        params.put("m", "lesson-time");
        params.put("userId", Constant.getUserId());
        if ("1".equals(type)){
            params.put("type", "1");
            params.put("courseId", courseId2);
        }else if("3".equals(type)){
            params.put("type", "2");
            params.put("courseId", courseId1);
        }
        if ("4".equals(type)){
            params.put("type", "3");
        }
        params.put("lessonId", chapterId);
        // Channel parameters are added after the request fields, into the same sorted map.
        HttpUtils.addChannelParams(params);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    LastTimeBean lastTimeData = null;
                    // A null response still calls onTrainProgressSuccess, passing a null bean.
                    if(null != data) {
                        lastTimeData = gson.fromJson(data.toString(), new TypeToken<LastTimeBean>(){}.getType());
                    }
                    if(null != controlView){
                        controlView.onTrainProgressSuccess(lastTimeData);
                    }
                    System.out.println("debug------trainProgress---");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // Errors are only printed; the view gets no failure callback.
                System.out.println("debug------trainProgress-msg--" + msg);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }
}
