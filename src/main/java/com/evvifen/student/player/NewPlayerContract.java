/*
 * Groups the interfaces that connect a player presenter to the screens it drives. Presenter takes
 * commands such as playing, switching or loading a chapter and punching a card, with or without a
 * purchased flag. ControlView receives the results: lists, paging, play URLs, verification and
 * punch-card outcomes, and loading state. LivePlaybackView, NewControlView and ActivityView are
 * narrower callback sets for live playback, list delivery and activity-level loading, errors and
 * intents.
 */
package com.evvifen.student.player;

import android.content.Intent;
import android.net.Uri;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.chapter.Chapter;

import java.util.ArrayList;

public interface NewPlayerContract {
    /**
     * Commands issued by the view; the variants ending in WithFlag also carry whether the chapter
     * is purchased.
     */
    interface Presenter {
        void playChapter(Chapter chapter);

        void onChapterSelected(int index, Chapter chapter);

        void setAutoPlay(boolean auto);

        void playChapterWithFlag(Chapter chapter, boolean purchased);

        void switchChapterWithFlag(Chapter chapter, boolean purchased);

        void loadChapterResource(Chapter chapter);

        /**
         * Takes the course id, chapter id, card type and a size string; its outcome comes back
         * through ControlView's onPunckCard callbacks.
         */
        void punchCard(String courseId,String chapterId,String cardType,String szie);

        void switchChapter(Chapter chapter);
    }

    /**
     * Declares only list delivery, with the same signature as ControlView's onGetList.
     */
    interface NewControlView{
        void onGetList(ArrayList<Chapter> list);
    }

    /**
     * Extends BaseViewInterface with String as its type parameter.
     */
    interface ControlView extends BaseViewInterface<String>{

        void onShowAliPlayerWithLocal(Chapter chapter, String path);

        void onHideAliPlayer();

        void onGetList(ArrayList<Chapter> list);

        void onListLoadFail();

        void onPageInfo(int current, int all);

        void onPlay(Uri videoUrl, Uri subUrl, String key);

        void onPlayCancel();

        void onPlayOnLine(String url);

        void chapterChangeAliPlayWithLocal(Chapter chapter, String chpterLocalPath);

        void onResourcesGotButNetLimited(boolean isFreeFlowSupport);

        void onRequestPlayList();

        void onRequestFailed();

        void onResourceFailed();

        void onVerifyFailed();

        void onVerifyFinish();

        void showLoading();

        void closeLoading();

        void showChapterPlayer(Chapter chapter, String url, String mPlayListId, String quesId);

        void playChapter(Chapter chapter);

        void playChapterFromUrls(Chapter chapter, String url, String url2, String url3, boolean v);

        void onVerifyFailedDialogClick();

        void onPunckCardSuccess(String message);

        void onPunckCardFailed(String duration, String message, boolean isAutoPunch);

        void onPunckCardNetError(String message, String code, boolean isAutoPunch);

        void onQuitButtonPress();

    }

    /**
     * Live playback callbacks, either with three URLs or with a single live URL.
     */
    interface LivePlaybackView {
        void playLiveWithUrls(Chapter chapter, String liveH5Url, String liveUrl, String nutVngUrl);

        void playLive(Chapter chapter, String liveUrl);
    }

    /**
     * Activity-level hooks for a loading flag, business failures with a message and code, and
     * starting an intent.
     */
    interface ActivityView{
        void setLoading(boolean loading);

        void onBusinessFailed(String message, String code);

        void startIntent(Intent intent);
    }
}
