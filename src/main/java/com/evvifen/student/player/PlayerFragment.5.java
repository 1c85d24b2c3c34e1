package com.evvifen.student.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.analytics.AnalyticsContract;
import com.evvifen.student.foundation.analytics.AnalyticsPresenter;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.player.newplayer.TxplayerFragment;
import com.evvifen.student.receiver.BatteryCapabilitiesReceiver;
import com.evvifen.student.receiver.ConnectionCapabilitiesReceiver;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtil;
import com.evvifen.student.utils.net.Md5;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.ExoPlayerView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PlaybackControlView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class PlayerFragment extends BaseFragment implements BatteryCapabilitiesReceiver.Listener,
        PlaybackControlView.OnControllerListener, LoadingView.OnRetryRequestListener,
        ConnectionCapabilitiesReceiver.Listener, PlaybackControlView.OnLandSwitchListener,
        PlayListAdapter.OnChangeChapterListener, AliListAdapter.OnChangeChapterListener,
        PlaybackControlView.OnPlayStateByControllListener,
        PlaybackControlView.VisibilityListener, PlayerContract.ControlView,
        ExoPlayer.EventListener, ExoPlayerView.PlayerListener {

    private PlaybackControlView mediaController;
    private AliplayerFragment aliplayerFragment;
    private TxplayerFragment txplayerFragment;
    private FrameLayout mTxContainer;
    private FrameLayout mAliContainer;
    private List<Chapter> mChapterDownloadList;
    /**
     * The value is part of the hashed parameter sent with study records.
     */
    private int mRandomCount;    // 用来保存随机数
    private String orignModuleId;   // 章节缺少moduleId时使用的备用moduleId

    private Chapter mChapter;
    private Chapter mPreviousChapter;
    private Bundle mArguments;

    private String mCourseId;
    private String mCourseName;
    private String mCourseAuthor;
    private String mImgUrl;
    private String mChapterTotalCount;
    private DbPresenter mDbPresenter;
    private MyHandler mHandler;

    /**
     * 记录播放位置跳转相关状态
     */
    private boolean mPositionLabelShown = false;
    private boolean mCountdownLabelShown = false;

    // 列表页码
    private int mPageNum = 1;

    private SimpleExoPlayer player = null;
    private PlayListAdapter mPlayListAdapter;
    private DefaultTrackSelector mTrackSelector;
    private boolean shouldAutoPlay;
    private boolean shouldRestorePosition;
    private int playerWindow;
    private long playerPosition;
    // 是否是离线播放
    private boolean mPlayLocal = false;
    // 是否为竖屏模式
    private boolean mPortraitMode = false;

    private int mLastSecond; // 记录最后播放秒数
    private View mFullScreenGuideView;
    private ViewStub mGuideStub;

    private final PlayerStateProvider mPlayerStateProvider = new PlayerStateProvider();

    private PlayerContract.Presenter playerPresenter;
    private final AnalyticsPresenter manalyticsPresenter = new AnalyticsPresenter();
    private final AnalyticsContract.Presenter analyticsPresenter;
    private final SparseBooleanArray trainModeSparse = new SparseBooleanArray(2);
    private boolean isSaveThread;

    private void processNoNextChapter(){

        // Keys that were never set read false, so the toast is skipped only when key 0 is true and
        // key 1 is false.
        if(!trainModeSparse.get(0) || trainModeSparse.get(1)) {
            ViewUtils.showTextToast(getActivity(),
                    getActivity().getString(R.string.auto_play_to_last_chapter_notice));
        }
        pause();
        // Only online playback in landscape mode switches screen orientation at the last chapter.
        if(!mPlayLocal && !mPortraitMode)
            switchLandScape();
    }
    private void processPlayRate(final Chapter chapter, final int playType){
        try {
            int lastTime = 0;
            if (!TextUtils.isEmpty(chapter.getLastTime()) && TextUtils.isDigitsOnly(chapter.getLastTime())) {
                lastTime = StringUtils.toInt(chapter.getLastTime());
            }
            int duration = 0;
            if (!TextUtils.isEmpty(chapter.getDuration()) && TextUtils.isDigitsOnly(chapter.getDuration())) {
                duration = StringUtils.toInt(chapter.getDuration());
            }
            System.out.println("debug------lastTime---"+lastTime+":"+duration+":"+chapter.getDuration());
            // Within 2 seconds of the end counts as finished and restarts from 0. With duration
            // 600, lastTime 598 gives 0, while lastTime 300 gives 300000 ms. Empty or non-digit
            // values read as 0, so 0+2>=0 also restarts.
            if (lastTime+2>=duration){
                // 当上次的播放时间等于视频的长度时,本次从头开始播放
                playerPosition = 0;//设置从第一帧跳转
            }else{
                // 毫秒
                playerPosition = lastTime*1000;
            }
        }catch (Exception e){
            playerPosition = 0;
            e.printStackTrace();
        }

        // 先设置一下位置,后续再真实跳转
        if(playType==3){
            txplayerFragment.setProgress(playerPosition);
        }else{
            aliplayerFragment.setCurrentPosition(playerPosition);
        }
        // After 1 second the chapter values are read again and the real seek is done. Only the
        // non-3 player shows the position notice, and it is hidden 5 seconds later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int lastTime = 0;
                    if (!TextUtils.isEmpty(chapter.getLastTime()) && TextUtils.isDigitsOnly(chapter.getLastTime())) {
                        lastTime = StringUtils.toInt(chapter.getLastTime());
                    }
                    int duration = 0;
                    if (!TextUtils.isEmpty(chapter.getDuration()) && TextUtils.isDigitsOnly(chapter.getDuration())) {
                        duration = StringUtils.toInt(chapter.getDuration());
                    }
                    System.out.println("debug------lastTime---"+lastTime+":"+duration+":"+chapter.getDuration());
                    if (lastTime+2>=duration){
                        // 当上次的播放时间等于视频的长度时,本次从头开始播放
                        playerPosition = 0;
                    }else{
                        // 毫秒
                        playerPosition = lastTime*1000;
                        // 有播放进度时显示位置提示
                        if(playerPosition>0 && playType!=3){
                            if (aliplayerFragment != null) {
                                aliplayerFragment.setPositionNoticeVisible(true);
                                aliplayerFragment.setPositionCancelVisible(true);
                                aliplayerFragment.updatePositionNotice(playerPosition);
                            }
                            mPositionLabelShown = false;
                        }
                    }
                }catch (Exception e){
                    playerPosition = 0;
                    e.printStackTrace();
                }
                // 后续进行跳转
                if(playType==3){ // 腾讯云视频自由进行操作
                    if(txplayerFragment != null) {
                        txplayerFragment.seekTo(playerPosition);
                    }
                }else{
                    // The non-3 player seeks only for a positive position. The type 3 player
                    // always seeks, even to 0.
                    if (aliplayerFragment != null && playerPosition > 0) {
                        aliplayerFragment.seekInaccurate(playerPosition);
                        aliplayerFragment.showControls();
                    }
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (aliplayerFragment != null && playType!=3) {
                            aliplayerFragment.setPositionNoticeVisible(false);
                            aliplayerFragment.hideControls();
                        }
                    }
                },5000);
            }
        },1000);
    }
    private void processRecord(long correct, long total, boolean finish){
        long correct_param = correct;
        long total_param = total;
        // Negative progress values are sent as 0.
        if (correct_param<0){
            correct_param = 0;
        }
        if (total_param<=0){
            total_param = 0;
        }
        // The hash depends only on the chapter id and mRandomCount, so reports for the same
        // chapter and count share the same value.
        String param = Constant.UUID_VIDEO_RESOURCE+mChapter.getId()+mRandomCount;
        param = Md5.md5Hex(param);
        long reportSeconds = 0;
        try {
            reportSeconds = mTimeCount;
        }catch (Exception e){
            e.printStackTrace();
        }
        if(reportSeconds<0){
            reportSeconds = 0;
        }
        // 1、计时不足12小时时使用实际计时
        // 2、计时达到12小时时使用传入的第一个值(超出范围则为0)
        if(reportSeconds>=43200){
            if(correct_param>0 && correct_param<86400){
                reportSeconds = correct_param;
            }else{
                reportSeconds = 0;
            }
        }

        String courseType = mChapter.getOrigType();
        // A type "1" chapter with moduleId "-1" is reported as type "4".
        if("1".equals(courseType) && "-1".equals(mChapter.getModuleId())){
            courseType = "4";
        }
        String studentId = CtoApplication.getInstance().getConfigPrefs().getUserId();
        analyticsPresenter.saveStudyLog(studentId, mChapter.getModuleId(), mChapter.getId(), courseType,
                String.valueOf(correct_param), String.valueOf(total_param),
                String.valueOf(reportSeconds), param,finish);
    }

    private void queryDownloadData(){
        CtoExecutors.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Type "1" loads every chapter of the course, and other types load by module
                    // index. Message 4 is sent only for a non-empty list.
                    if (TextUtils.equals(mChapter.getOrigType(),"1")) {
                        mChapterDownloadList = mDbPresenter.loadChaptersByCourse(mCourseId, mChapter.getOrigType());
                    } else {
                        mChapterDownloadList = mDbPresenter.queryChaptersByState(
                                mCourseId, mChapter.getOrigType(), mChapter.getModuleIndex());
                    }
                    if (mChapterDownloadList != null && mChapterDownloadList.size() > 0) {
                        if (mHandler != null) {
                            mHandler.sendMessage(mHandler.obtainMessage(4));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    private void releasePlayer() {
        if (player != null) {
            // The position and play state are kept so the player can be rebuilt later.
            playerPosition = player.getCurrentPosition();
            shouldAutoPlay = player.getPlayWhenReady();
            shouldRestorePosition = false;
            Timeline timeline = player.getCurrentTimeline();
            if (timeline != null) {
                playerWindow = player.getCurrentWindowIndex();
                if (!timeline.isEmpty()) {
                    Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
                    // A position is restored only for a non-dynamic window. An unseekable window
                    // stores C.TIME_UNSET in place of a time.
                    if (!window.isDynamic) {
                        shouldRestorePosition = true;
                        playerPosition = window.isSeekable ? player.getCurrentPosition() : C.TIME_UNSET;
                    }
                }
            }
            player.release();
            player = null;
            mTrackSelector = null;
        }
    }
    // 请求视频播放列表或随后直接播放视频
    private void requestChapterItemCount(){
        try {
            // Without network nothing is requested and nothing is shown.
            if (!CheckUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                return;
            }
            // A chapter without a moduleId takes the fallback id before the request.
            if (TextUtils.isEmpty(mChapter.getModuleId())) {
                mChapter.setModuleId(orignModuleId);
            }
            playerPresenter.playLocalChapterAt(mPageNum, mChapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void restorePreviousChapter(){
        if (mPreviousChapter == null) {
            return;
        }
        mChapter = mPreviousChapter;
        closeLoadingRate();
        // 状态3的章节切换为本地播放
        if (mPreviousChapter.getState() == 3) {
            mPlayLocal = true;
            controllerLocalMode(true);
        }
        if(mPlayListAdapter!=null) {
            mPlayListAdapter.setCurrentChapter(mPreviousChapter);
        }
    }

    /**
     * 保存本地视频的播放位置和完成率
     */
    private void saveLocalPlayPosition(){
        try {
            if (mArguments == null) {
                return;
            }
            // Local progress is saved only for local content or state 3 chapters, and only when
            // logged in.
            if ((mArguments.getBoolean("content_local", false) ||
                    mChapter.getState() == 3) && Constant.isLogin()) {
                // The visible container decides the source: the Ali player, then the Tx player,
                // otherwise the ExoPlayer.
                if (mAliContainer != null && mAliContainer.getVisibility() == View.VISIBLE) {
                    if (aliplayerFragment != null) {
                        // 播放到结尾,或重新播放
                        if (mLastSecond>=aliplayerFragment.getDuration()/1000){
                            mLastSecond = 0;
                        }else{
                            mLastSecond = (int) ((int)aliplayerFragment.getCurrentPosition()/1000);
                        }
                    }
                } else if (mTxContainer != null && mTxContainer.getVisibility() == View.VISIBLE) {
                    if (txplayerFragment != null) {
                        if (mLastSecond>=txplayerFragment.getDuration()/1000){
                            mLastSecond = 0;
                        }else{
                            mLastSecond = (int) ((int)txplayerFragment.getProgress()/1000);
                        }
                    }
                } else {
                    if (mLastSecond>=player.getDuration()/1000){
                        mLastSecond = 0;
                    }else {
                        mLastSecond = (int) (player.getCurrentPosition() / 1000);
                    }
                }
                mChapter.setLastTime(String.valueOf(mLastSecond));
                mChapter.setUserId(Constant.getUserId());
                try{
                    if (mAliContainer != null && mAliContainer.getVisibility() == View.VISIBLE) {
                        if (aliplayerFragment != null) {
                            if (mLastSecond>=aliplayerFragment.getDuration()/1000){
                                mChapter.setFinishRate(String.valueOf(100));
                            }else {
                                // The finish rate is a float percent: 150 of 600 seconds gives
                                // "25.0". At or past the end it is stored as "100".
                                mChapter.setFinishRate(String.valueOf((float) mLastSecond / (aliplayerFragment.getDuration()/1000)*100));
                            }
                        }
                    } else if (mTxContainer != null && mTxContainer.getVisibility() == View.VISIBLE) {
                        if (txplayerFragment != null) {
                            if (mLastSecond>=txplayerFragment.getDuration()/1000){
                                mChapter.setFinishRate(String.valueOf(100));
                            }else {
                                mChapter.setFinishRate(String.valueOf((float) mLastSecond / (txplayerFragment.getDuration()/1000)*100));
                            }
                        }
                    } else {
                        if (mLastSecond>=player.getDuration()/1000){
                            mChapter.setFinishRate(String.valueOf(100));
                        }else {
                            mChapter.setFinishRate(String.valueOf((float) mLastSecond / (player.getDuration()/1000)*100));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                CtoExecutors.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the lastTime and finishRate columns are written, on a pool
                            // thread.
                            DbPresenter dbPresenter = new DbPresenter();
                            dbPresenter.createRelation(mChapter, "lastTime", "finishRate");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void savePlayPosition(boolean isChangeChapter) {
        try {
            // 完结/切换录播清除保存线程及数据
            saveThreadStop();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Order: stop the timer so no periodic report can race the final one, then send the final
        // report with finish true. The local record is saved only when staying on this chapter.
        try {
            doRequestSaveRecord(true);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!isChangeChapter){ // 不切换章节时才保存本地记录
            saveLocalPlayPosition();
        }
    }

    /**
     * 停止定时保存记录
     */
    private void saveThreadStop() {
        try {
            // A run already dispatched sees false and returns early. A cancelled Timer cannot
            // schedule again, so both fields are nulled for saveTimerStart to build new ones.
            isSaveThread = false; // 置为false 保证线程中的判断能够终结
            if (mSaveRecordTimer != null) {
                mSaveRecordTimer.cancel();
            }
            if (mSaveRecordTask != null) {
                mSaveRecordTask.cancel();
            }
            mSaveRecordTimer = null;
            mSaveRecordTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 定时保存学习记录
     */
    private Timer mSaveRecordTimer;
    private TimerTask mSaveRecordTask;
    /**
     * These are static, so every instance shares the same count.
     */
    public static int mTimeCount = 0;  // 用来保存时间计数值
    public static int mLastReport = 0; // 用来保存上一次的计数值
    private void saveTimerStart() {
        try {
            isSaveThread = true; // 置为true 保证线程中的判断能够运行
            // A Timer and task are created only when null, so a repeated start never schedules a
            // second task.
            if (mSaveRecordTimer == null) {
                mSaveRecordTimer = new Timer();
            }
            if (mSaveRecordTask == null) {
                mSaveRecordTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (!isSaveThread) return;
                        try {
                            // 间隔30秒上报一次
                            if (Math.abs(mTimeCount - mLastReport) >= 30) {
                                doRequestSaveRecord(false);
                            }
                            mTimeCount++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The first run is immediate, then once every 1000 ms on the Timer's own thread.
                mSaveRecordTimer.schedule(mSaveRecordTask, 0, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void sendDownloadBroadcast(){
        try {
            // Storage type 1 with an external total size of 0 gets the removed-storage toast, and
            // any other shortage gets the space toast. If the check throws, the broadcast is still
            // sent.
            if (!FileUtils.hasEnoughSpace(CtoApplication.getInstance().getNormalPrefs().getStorageType())) {
                if (CtoApplication.getInstance().getNormalPrefs().getStorageType() == 1 && StorageUtil.getExternalTotalSize() == 0) {
                    CtoApplication.getInstance().showToastRes(R.string.notice_download_faile_by_storage_removed);
                    return;
                }
                CtoApplication.getInstance().showToastRes(R.string.notice_download_faile_by_space_shortage);
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //发送下载视频广播
        Intent intent = new Intent("action_download_from_player_video");
        mChapter.setUserId(Constant.getUserId());
        // Course-level values fill only blank chapter fields and never replace values the chapter
        // already has.
        if (!TextUtils.isEmpty(mCourseName) && TextUtils.isEmpty(mChapter.getCourseName())) {
            mChapter.setCourseName(mCourseName);
        }
        if (!TextUtils.isEmpty(mCourseAuthor) && TextUtils.isEmpty(mChapter.getCourseAuthor())) {
            mChapter.setCourseAuthor(mCourseAuthor);
        }
        if (!TextUtils.isEmpty(mImgUrl) && TextUtils.isEmpty(mChapter.getImg_url())) {
            mChapter.setImg_url(mImgUrl);
        }
        if (!TextUtils.isEmpty(mChapterTotalCount) && TextUtils.isEmpty(mChapter.getChapterTotalCount())) {
            mChapter.setChapterTotalCount(mChapterTotalCount);
        }
        intent.putExtra("chapter_data", mChapter);
        String courseId = mChapter.getCourseId();
        String videoId = mChapter.getId();
        String course_type = mChapter.getOrigType();
        manalyticsPresenter.saveDownloadLog(courseId,videoId,course_type);
        getActivity().sendBroadcast(intent);
    }
    private void showControls() {
        if ( mediaController != null){
            // Controls stay hidden while an internal notice or the full screen guide is showing.
            if (mPlayerStateProvider.isInternalNoticeViewShowing()) {
                return;
            }
            if (mFullScreenGuideView != null && mFullScreenGuideView.getVisibility() == View.VISIBLE) {
                return;
            }
            mediaController.show();
        }
    }
    /**
     * 显示倒计时
     *
     * @param secondValue 剩余秒数
     */
    private void showCountdownLabel(int secondValue) {
        try {
            if (mediaController != null) {
                if (!mediaController.isShowing()) {
                    // Hidden controls are shown for 10000 ms so the countdown can be seen.
                    mediaController.show(10000);
                }
                if (!mCountdownLabelShown) {
                    mCountdownLabelShown = true;
                    // The confirm button is turned off once per countdown, leaving only the
                    // shadow.
                    mediaController.showPlayerPositionConfirmButton(false);//只显示倒计时阴影(无取消按钮)
                }
                // The bottom label shows only while seconds remain.
                mediaController.showPlayerBottomLabel(secondValue > 0);
                mediaController.setCountdownNoticeText(secondValue);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void showGuideFromDownload() {
        if(getActivity() instanceof PlayerActivity){
            showGuideView(6);
        }
    }
    // 6: 显示引导, 7: 取消引导
    private void showGuideView(int msgType){
        // When the guide has been turned off in prefs, nothing is inflated or shown.
        if (! CtoApplication.getInstance().getNormalPrefs().isGuideEnabled()){
            return;
        }
        // The stub is inflated only once, and later calls reuse the view.
        if (mFullScreenGuideView == null && mGuideStub != null) {
            mFullScreenGuideView = mGuideStub.inflate();
        }
        if (mFullScreenGuideView != null){
            // A tap hides the guide, turns it off for good, and resumes playback if it was paused.
            mFullScreenGuideView.findViewById(R.id.player_first_guide_root).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    hideGuideViewWhenCancel();
                    CtoApplication.getInstance().getNormalPrefs().setGuideEnabled(false);
                    if (player == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (!player.getPlayWhenReady()) {
                        play();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Type 6 shows the guide, type 7 hides it, and any other type does nothing.
            switch (msgType){
                case 6:
                    break;
                case 7:
                    hideGuideViewWhenCancel();
                    return;
                default:
                    return;
            }
            mFullScreenGuideView.setVisibility(View.VISIBLE);
            // Whether playback was running is stored before the pause.
            mPlayerStateProvider.setPreviousPlayWhenReady(player != null && player.getPlayWhenReady());
            try {
                pause();
                mediaController.hide();
            }catch (Exception e){e.printStackTrace();}
        }
    }
}
