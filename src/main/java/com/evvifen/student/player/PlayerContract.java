/*
 * Declares the contract between the player presenter and the views it drives. The presenter takes
 * chapter play, list, verify, punch-card and replay requests, and the views receive the results.
 * ControlView carries most callbacks, and several of them have default bodies that forward a
 * longer signature to a shorter one, so an implementation overrides only the form it uses.
 * NewControlView and ActivityView are narrow views for a chapter list and for the hosting
 * activity. LivePlaybackView receives the play URLs for live, local live and replay playback.
 */
package com.evvifen.student.player;

import android.content.Intent;
import android.net.Uri;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.LastTimeBean;

import java.util.ArrayList;

public interface PlayerContract {

    interface Presenter {
        void playChapter(Chapter chapter);

        void playChapterWithTrain(Chapter chapter, boolean isTrain);

        void requestPlayList(int page, Chapter chapter);

        void playLocal(Chapter chapter);

        void verifyChapter(String courseId, String origType, String chapterId, String moduleId);

        void punchCard(boolean manual);

        void switchChapter(Chapter chapter);

        void playLocalChapterWithTrain(Chapter chapter, boolean isTrain);

        void playLocalChapterAt(int duration, Chapter chapter);

        void playLocalVideo(String cdnUrl, String title, String cover, String fileSavePath);

        void playReplay(Chapter chapter);
    }

    interface ControlView extends BaseViewInterface<String> {
        /**
         * A view written for the older forms below, which lack the trailing arguments, receives
         * these calls through them; a view without a Tx player ignores the Tx calls.
         */
        default void onDownLoadChapter(Chapter chapter, int currentLength) {
            // Drops currentLength and falls through to the one-argument form, whose default body
            // is empty.
            onDownLoadChapter(chapter);
        }

        default void onDownLoadChapter(Chapter chapter) {}

        void onGetList(ArrayList<Chapter> chapters);

        void onPageInfo(int net, int allCount);

        void onHideAliPlayer();


        void onRequestPlayList();

        void getAliPlayList(ArrayList<Chapter> chapters);

        default void chapterChangeTxPlay(Chapter chapter, String videoId, String cdnUrl, String lowUrl, int duration, String savePath) {}

        default void chapterChangeAliPlay(Chapter chapter, String videoId, String cdnUrl, String lowUrl, int duration, String savePath) {
            // Drops duration and savePath and forwards to the four-argument form. Because that
            // form is empty by default, nothing happens unless one of the two forms is overridden.
            chapterChangeAliPlay(chapter, videoId, cdnUrl, lowUrl);
        }

        default void chapterChangeAliPlay(Chapter chapter, String videoId, String cdnUrl, String lowUrl) {}

        void chapterChangeAliPlayWithLocal(Chapter chapter, String savePath);

        default void onShowTxPlayer(Chapter chapter, String videoId, String cdnUrl, String lowUrl, boolean enable, int duration, String savePath) {}

        default void onShowAliPlayer(Chapter chapter, String videoId, String cdnUrl, String lowUrl, boolean enable, int duration, String savePath) {              //阿里云播放器
            // Drops duration and savePath. A view that overrides only this seven-argument form
            // never sees calls made directly to the five-argument form.
            onShowAliPlayer(chapter, videoId, cdnUrl, lowUrl, enable);
        }

        default void onShowAliPlayer(Chapter chapter, String videoId, String cdnUrl, String lowUrl, boolean enable) {}

        void onShowAliPlayerWithLocal(Chapter chapter, String savePath);//本地

        default void onShowTxPlayerWithLocal(Chapter chapter, String savePath) {}//腾讯云    本地

        default void onReloadChapter(Chapter chapter) {}

        void onResourceFailed();

        void onRequestFailed();

        void onResourcesGotButNetLimited(boolean limited);

        void onPlay(Uri video, Uri audio, String playType);



        void onVerifyFailed();

        void onVerifyFinish();

        void showLoading();

        void closeLoading();


        void onPlayOnLine(String message);


        void onVerifyFailedDialogClick();

        void onQuitButtonPress();      // quit is button press intent.

        void onPlayCancel();

        void onListLoadFail();

        /**
         * Empty by default, so a view not showing train progress can ignore the result.
         */
        default void onTrainProgressSuccess(LastTimeBean bean) {}

        void onPunckCardSuccess(String message);

        void onPunckCardNetError(String message, String code, boolean ignoreError);

        void onPunckCardFailed(String duration, String message, boolean ignoreError);

    }

    /**
     * Repeats only onGetList from ControlView, without BaseViewInterface, for a view that only
     * needs the chapter list.
     */
    interface NewControlView {

        void onGetList(ArrayList<Chapter> chapters);
    }

    interface ActivityView {
        /**
         * Lets the hosting activity react when the VOD player is shown or hidden, take a new
         * Intent, or show a business failure with its server code.
         */
        void onVodPlayerShown(boolean shown);

        void handleIntent(Intent intent);

        void onBusinessFailed(String message, String code);
    }


    //直播 回放 Control
    interface LivePlaybackView extends BaseViewInterface<String> {
        /**
         * The WithParams forms carry savePath and a type string alongside the play URL; the replay
         * form takes only the URL.
         */
        void playLive(Chapter chapter, String playUrl);

        void playLiveWithParams(Chapter chapter, String playUrl, String savePath, String type);

        void playLiveLocal(Chapter chapter, String playUrl);

        void playLiveLocalWithParams(Chapter chapter, String playUrl, String savePath, String type);

        void playLiveReplay(Chapter chapter, String playUrl);

    }
}
