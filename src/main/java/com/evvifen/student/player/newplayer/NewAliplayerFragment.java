/*
 * Embeds an Aliyun player render view in a fragment and draws its own controller over it: play and
 * pause, a seek bar, speed and definition popups, an orientation switch, a lock, a battery icon
 * and clock, a side play list, and touch gestures for seeking, volume and brightness. Callers set
 * the source fields (url, or vid with playAuth, plus cover, title and chapter) before the view is
 * created. onViewCreated then binds the views, builds a UrlSource or VidAuth, registers the player
 * callbacks and prepares playback. Player callbacks reach the fragment through static listeners
 * that hold it weakly, and they update playerState, currentPosition, the duration and the
 * definition list. Outward events go to optional listener interfaces for completion, download,
 * lock state and the play list.
 */
package com.evvifen.student.player.newplayer;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.player.PlayerFragment;
import com.evvifen.student.receiver.BatteryCapabilitiesReceiver;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.PlayerTextFormatter;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as the click listener for every control wired in initListener, and onClick dispatches on
 * the view id; battery changes arrive through the receiver created in onViewCreated.
 */
public class NewAliplayerFragment extends BaseFragment implements View.OnClickListener,
        BatteryCapabilitiesReceiver.Listener {
    public static final String TAG = NewAliplayerFragment.class.getSimpleName();

    /**
     * Used only when url is empty: initDataSource copies vid and playAuth into a VidAuth, so both
     * must be set before onViewCreated or replay.
     */
    public String vid;
    public String playAuth;
    // 大开始按钮是否已开始播放
    private boolean bigStartPlaying = false;
    /**
     * 当前视频章节
     */
    private Chapter chapter;
    /**
     * A non-empty url selects the UrlSource path in initDataSource, setDataSourceAndPlay and
     * isUrlSource; an empty or null url selects vid playback.
     */
    private String url;
    /**
     * Loaded into coverView only on the vid path and only while the fragment has an activity.
     */
    private String coverUrl;
    private String title;
    /**
     * Last position in milliseconds reported by the player's CurrentPosition info events; gesture
     * seeking reads it as the base for new seek targets.
     */
    private long currentPosition;
    // 请求的屏幕方向（ActivityInfo 取值）
    private int orientation = 7;
    /**
     * 进入页面时，是否立即开始播放
     */
    private boolean autoPlay;
    /**
     * 训练模式：不显示分享和下载按钮
     */
    private boolean trainMode;

    /**
     * After initDataSource exactly one of urlSource and vidAuth is non-null, because both are
     * cleared before one is rebuilt.
     */
    private UrlSource urlSource;
    private VidAuth vidAuth;

    /**
     * Released and set to null in onDestroyView, which is why aliPlayerPause and release check it
     * for null first.
     */
    private AliyunRenderView renderView;
    private ImageView coverView;
    private LinearLayout loadingContainer;
    private TextView loadingBitrateText;


    //更多按钮回调
    private OnControllerListener controllerListener;



    /**
     * 上部分控制视图（包含视频标题、时间、电量，视频操作按钮)
     */
    private LinearLayout playUp;

    /**
     * 播放下部分视图控制
     */
    private LinearLayout playBottom;

    //手势控制
    private LinearLayout gestureContainer;
    private ImageView gestureImage;
    private TextView gestureText;

    private ImageButton playButton; //播放Pause
    private SeekBar progressBar;
    private TextView currentTimeText;

    private TextView totalTimeText;



    private ImageView bigStartButton;


    /**
     * Built on first use and then reused; a tap on the speed button while it shows only dismisses
     * it.
     */
    private PopupWindow speedPopup; //速度窗口
    private PopupWindow definitionPopup; //清晰度窗口


    private ImageButton orientationButton; //屏幕横
    private ImageButton backButton; //返回
    private ImageButton downloadButton;
    private ImageButton shareButton;
    private ImageView lockButton;
    private ImageView moreButton;
    private RelativeLayout controlRoot;//视频的壳
    //显示时间
    private TextView dateText;
    //电池的
    private ImageView batteryIcon;

    private Space topSpace;

    //视频名称
    private TextView fileNameText;
    //播放列表
    private LinearLayout playList;

    private LinearLayout positionNotice;


    //速度
    private Button speedButton;



    //清晰度
    private Button definitionButton;
    //清晰度数组
    private String[] definitions;

    private PlayerFragment.IVideoUIControl videoUiControl;

    /**
     * Raw state code from the player's state callback; isPlaying treats 3 as playing, and replay
     * writes 4 before resetting the player.
     */
    private int playerState;


    private DownloadClickListener downloadListener;
    private OnPlayStateListener playStateListener;
    private OnCompletionListener completionListener;
    private BatteryCapabilitiesReceiver batteryReceiver;


    /**
     * Tracks whether controlRoot is shown: a tap on the render view shows the controller only when
     * this is false, and a tap on controlRoot hides it only when it is true.
     */
    private boolean controlsVisible; //控制面板是否显示
    /**
     * Read from the portrait_mode argument in onCreate and turned into the orientation code in
     * onViewCreated.
     */
    private boolean portraitMode;


    /**
     * Must run after initView, since every field it touches is bound there; the seek bar listener
     * captures the renderView that exists at this moment.
     */
    private void initListener() {
        renderView.setOnClickListener(this);
        bigStartButton.setOnClickListener(this);
        controlRoot.setOnClickListener(this);
        playButton.setOnClickListener(this);

        orientationButton.setOnClickListener(this);

        progressBar.setOnSeekBarChangeListener(new SeekBarChangeListener(renderView));
        backButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);

        definitionButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

    }

    /**
     * Binds every view field from the inflated layout and starts with the controller hidden and
     * the play list invisible; all other setup reads these fields, so it runs first in
     * onViewCreated.
     */
    private void initView(View view) {
        renderView = view.findViewById(R.id.yun_player_view);
        loadingContainer = view.findViewById(R.id.player_loadding_container);
        loadingBitrateText = view.findViewById(R.id.player_loadding_bitrate);

        bigStartButton = view.findViewById(R.id.player_big_start);

        controlRoot = view.findViewById(R.id.rl_control_root);
        playButton = view.findViewById(R.id.exo_control_play);
        orientationButton = view.findViewById(R.id.mediacontroller_switch_landscape);
        progressBar = view.findViewById(R.id.exo_mediacontroller_progress);
        backButton = view.findViewById(R.id.btn_back);
        currentTimeText = view.findViewById(R.id.exo_control_time_current);
        totalTimeText = view.findViewById(R.id.exo_control_time_total);
        playUp = view.findViewById(R.id.play_up);


        currentTimeText.setText(PlayerTextFormatter.formatTime(0L));
        totalTimeText.setText(PlayerTextFormatter.formatTime(0L));

        speedButton = view.findViewById(R.id.exo_control_speed);
        definitionButton = view.findViewById(R.id.mediacontroller_hsd);
        downloadButton = view.findViewById(R.id.mediacontroller_download);
        shareButton = view.findViewById(R.id.exo_control_share_btn);
        topSpace = view.findViewById(R.id.mediacontroller_top_space);
        fileNameText = view.findViewById(R.id.exo_control_file_name);
        batteryIcon = view.findViewById(R.id.mediacontroller_battery);
        dateText = view.findViewById(R.id.mediacontroller_current_date);
        moreButton = view.findViewById(R.id.play_more);

        lockButton = view.findViewById(R.id.mediacontroller_lock_iv);
        coverView = view.findViewById(R.id.iv_cover_view);

        gestureContainer = view.findViewById(R.id.player_gesture_container);
        gestureText = view.findViewById(R.id.player_gesture_text);
        gestureImage = view.findViewById(R.id.player_gesture_img);
        playBottom = view.findViewById(R.id.play_bottom);

        playList = view.findViewById(R.id.play_list);
        positionNotice = view.findViewById(R.id.play_position_notice);

        // Starting hidden means the first tap on the render view is what reveals the controller.
        controlsVisible = false;
        controlRoot.setVisibility(View.GONE);
        setPlayListVisible(false);
    }


    //封装调节亮度的方法
    private void onBrightnessSlide(float percent) {
        // Adds percent, a fraction of the slide range that is positive for an upward swipe, to the
        // window brightness and shows the result in the gesture overlay. Any exception, such as
        // the null from getActivity on a detached fragment, is caught and printed.
        try {

            WindowManager.LayoutParams attributes =
                    getActivity().getWindow().getAttributes();
            Logger.log(Logger.Level.DEBUG,"onBrightnessSlide---delta:"+percent+"--screenBrightness:" +
                    attributes.screenBrightness);

            // A negative screenBrightness means the window follows the system setting, so the
            // start value is read from Settings on its 0..255 scale and divided down to 0..1; a
            // missing setting counts as 255.
            if (attributes.screenBrightness < 0) {
                // 跟随系统时从系统亮度开始调节
                attributes.screenBrightness = Settings.System.getInt(getActivity().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            }
            // Example: a system brightness of 128 gives 0.502; a slide of 0.1 makes 0.602, which
            // is within range, so the overlay shows 60%.
            attributes.screenBrightness += percent;
            // 最大和最小是有范围的
            attributes.screenBrightness = Math.min(Math.max(attributes.screenBrightness, 0.01f),
                    1f);
            // brightness keeps the value from the first clamp to 0.01..1, while the window
            // receives the second clamp to 0.05..1; a value of 0.02 is therefore applied as 0.05
            // but shown as 2%.
            float brightness = attributes.screenBrightness;
            if (attributes.screenBrightness > 1.0f){
                attributes.screenBrightness = 1.0f;
            }else if (attributes.screenBrightness < 0.05f){
                attributes.screenBrightness = 0.05f;
            }
            getActivity().getWindow().setAttributes(attributes);

            gestureImage.setImageResource(R.drawable.ic_player_bright);
            //显示
            gestureContainer.setVisibility(View.VISIBLE);
            int downloadBrightness= Math.round(brightness*100);
            if (gestureText !=null){
                gestureText.setText(downloadBrightness+"%");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no DownloadClickListener has been set.
     */
    private void handleDownloadClick() {
        if (downloadListener != null) {
            downloadListener.onDownloadClick();
        }
    }

    /**
     * Returns the last position reported through onPlayerInfo rather than querying the player
     * again.
     */
    private long getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Used by gesture seeking to clamp its targets; seekByGesture neither previews nor commits
     * while this is not positive.
     */
    private long getDuration() {
        return renderView.getDuration();
    }


    /**
     * 初始化资源
     */
    private void initDataSource() {

        // replay also calls this, so both sources are cleared first and rebuilt from the current
        // field values.
        urlSource = null;
        vidAuth = null;
        if (TextUtils.isEmpty(url)) {
            // vid, play_auth
            vidAuth = new VidAuth();
            vidAuth.setVid(vid);
            vidAuth.setPlayAuth(playAuth);
            // Glide needs a live activity here; without a cover url the cover view keeps its
            // layout state.
            boolean flag = getActivity() != null && !TextUtils.isEmpty(coverUrl);
            if (flag){
                coverView.setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .load(coverUrl)
                        .apply(new RequestOptions().fitCenter())
                        .into(coverView);
            }
        } else {
            // 视频链接
            urlSource = new UrlSource();
            urlSource.setUri(url);
        }

        // The clock text is refreshed only when the date view is visible, which the layout methods
        // control; a hidden clock keeps its old text.
        boolean dateVisible = (dateText != null && dateText.getVisibility() == View.VISIBLE);
        if (dateVisible){
            dateText.setText(StringUtils.currentTimeHourMinute());
        }

        boolean showFileName = fileNameText != null && !TextUtils.isEmpty(title);
        if (showFileName){
            //设置章节名称
            fileNameText.setText(title);
        }
    }

    /**
     * 手势控制监听
     */
    private void initGestureListener() {
        controlRoot.setOnTouchListener(new GestureControlListener(this, GestureControlListener
                .TOUCH_ENABLED));
    }

    /**
     * Registers the five player callbacks, each holding this fragment weakly. It must run before
     * setDataSourceAndPlay so that the prepared and info events triggered by prepare are
     * delivered; replay calls it again with fresh wrappers.
     */
    private void setPlayerListeners() {
        renderView.setSurfaceType(AliyunRenderView.SurfaceType.SURFACE_VIEW);

        renderView.setOnStateChangedListener(new VideoPlayerStateChangedListener(this));
        renderView.setOnLoadingStatusListener(new VideoPlayerLoadingStatusListener(this));
        renderView.setOnInfoListener(new VideoPlayerInfoListener(this));
        //视频准备完成
        renderView.setOnPreparedListener(new VideoPlayerPreparedListener(this));
        renderView.setOnCompletionListener(new VideoPlayerCompletionListener(this, true));

    }

    /**
     * Tests the stored orientation code against 6 and does not look at the device configuration.
     */
    private boolean isPortrait() {
        return orientation == 6;
    }


    private boolean isUrlSource() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * Relies on onPlayerStateChanged keeping playerState current.
     */
    private boolean isPlaying() {
        return playerState == 3;
    }


    /**
     * isShown also checks ancestors, so a list inside a hidden controller counts as hidden and the
     * toggle tries to show it.
     */
    private void togglePlayList() {
        animatePlayList(!playList.isShown());
    }

    private void hideGestureView() {
        gestureContainer.setVisibility(View.GONE);
    }

    /**
     * Feeds whichever source initDataSource built into the player and then calls prepare. Vid
     * playback follows autoPlay and hides the cover only when autoPlay is set, while url playback
     * always auto-plays.
     */
    private void setDataSourceAndPlay() {
        if (TextUtils.isEmpty(url)) {
            renderView.setDataSource(vidAuth);
            renderView.setAutoPlay(autoPlay);
            if (autoPlay){
                coverView.setVisibility(View.GONE);
            }
        } else {

            renderView.setDataSource(urlSource);
            //自动开始播放(忽略autoPlay)
            renderView.setAutoPlay(true);
        }

        renderView.prepare();
    }


    /**
     * Reduced controller used for orientation code 7, the value isPortrait reports as false: among
     * the top buttons only share remains, and only outside trainMode; the play list is collapsed.
     */
    private void applyLandscapeLayout() {

        orientationButton.setImageResource(R.drawable.ic_player_controller_fullscreen_13dp);

        backButton.setVisibility(View.GONE);
        fileNameText.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        batteryIcon.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);

        playUp.setBackgroundResource(R.color.transparent);
        topSpace.setVisibility(View.VISIBLE);
        shareButton.setVisibility(trainMode ? View.GONE : View.VISIBLE);
        speedButton.setVisibility(View.GONE);


        playList.setVisibility(View.GONE);
    }

    /**
     * Full controller used for orientation code 6: back, title, clock, battery, lock and speed are
     * shown and share is hidden; download appears only for vid playback outside trainMode.
     */
    private void applyPortraitLayout() {

        orientationButton.setImageResource(R.drawable.ic_player_controller_portrait_13dp);

        backButton.setVisibility(View.VISIBLE);
        fileNameText.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        dateText.setVisibility(View.VISIBLE);
        batteryIcon.setVisibility(View.VISIBLE);
        lockButton.setVisibility(View.VISIBLE);
        if (trainMode){
            downloadButton.setVisibility(View.GONE);
        }else {
            int downloadView = isUrlSource() ? View.GONE : View.VISIBLE;
            //视频链接播放时不显示下载按钮
            downloadButton.setVisibility(downloadView);
        }


        // 背景也不一样
        playUp.setBackgroundResource(R.color.mediacontroller_bg);
        topSpace.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        speedButton.setVisibility(View.VISIBLE);


        // The play list gets a third of a screen side: the screen height when isPortrait is true,
        // for example 1920 / 3 = 640 px, and otherwise the width.
        playList.getLayoutParams().width = (isPortrait() ? ViewUtils
                .getScreenHeight(getActivity()) : ViewUtils
                .getScreenWidth(getActivity())) / 3;
        playList.setVisibility(View.GONE);
    }

    //内部类调用
    private void seekTo(long position) {
        // Called by GestureControlListener.setSeekPosition with a target in milliseconds.
        renderView.seekTo(position, IPlayer.SeekMode.Accurate);
    }
    //视频播放结束
    private void onVideoCompletion() {
        // Resets the play button icon and passes the current chapter, which is null if setChapter
        // was never called, to the completion listener.
        playButton.setImageResource(R.drawable.ic_player_controller_play_13dp);
        if (completionListener !=null){
            completionListener.onCompletion(chapter);
        }
    }

    private void showLoading() {
        // Loading also hides the big start button, and hideLoading does not bring it back.
        bigStartButton.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingContainer.setVisibility(View.GONE);
    }

    /**
     * 视频准备完成之后更新总时长和清晰度列表
     */
    private void onVideoPrepared() {
        //准备好，才获取视频的总时长
        long duration = renderView.getDuration();
        // The seek bar's range is the duration in milliseconds, the same unit onPlayerInfo and
        // SeekBarChangeListener use.
        progressBar.setMax((int) duration);
        totalTimeText.setText(PlayerTextFormatter.formatTime(duration));

        //初始化清晰度列表
        if (renderView.getMediaInfo() != null) {
            // definitions keeps the track order, so the index picked in the definition popup is
            // the track index passed to selectTrack. When there are no tracks, any earlier array
            // is kept.
            List<TrackInfo> trackList = renderView.getMediaInfo().getTrackInfos();
            if (trackList != null && trackList.size() > 0) {
                //清晰度按照顺序
                definitions = new String[trackList.size()];

                for (int i = 0; i < trackList.size(); i++) {
                    TrackInfo trackInfo = trackList.get(i);
                    definitions[i] = trackInfo.getVodDefinition();
                }

            }
        }

    }

    //判断是否锁屏
    private void setControlsLocked(boolean isLock) {
        // Locking hides the top and bottom bars and installs a gesture listener built with
        // TOUCH_DISABLED, so swipes do nothing. Unlocking restores both bars and installs a fresh
        // enabled listener, which starts with no pending seek.
        if (isLock) {
            //隐藏视频上面的内容
            playUp.setVisibility(View.GONE);
            //隐藏底部进度条和播放和停止的
            playBottom.setVisibility(View.GONE);

            controlRoot.setOnTouchListener(new GestureControlListener(this, GestureControlListener
                    .TOUCH_DISABLED));
        } else {
            playUp.setVisibility(View.VISIBLE);
            playBottom.setVisibility(View.VISIBLE);
            controlRoot.setOnTouchListener(new GestureControlListener(this, GestureControlListener
                    .TOUCH_ENABLED));
        }
    }

    /**
     * Slides the play list in from, or out past, its right edge over 300 ms, or switches it at
     * once when ViewUtils reports animations as off. The guards below make repeated calls
     * harmless: showing a list that is already visible, or hiding one that is not, returns early.
     */
    private void animatePlayList(final boolean show) {
        // 避免重复执行
        if (show && playList.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!show && playList.getVisibility() != View.VISIBLE) {
            return;
        }

        if (ViewUtils.isAnimatorEnabled(getContext())) {
            ViewPropertyAnimator animator = playList.animate();

            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The list must be visible before it slides in; when hiding, it stays visible
                    // until onAnimationEnd makes it invisible.
                    if (show) {
                        playList.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setPlayListVisible(show);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // Showing moves translationX to 0 and hiding moves it to the list's own width; both
            // directions use the same interpolator.
            animator.translationX(show ? 0 : playList.getWidth())
                    .setDuration(300)
                    .setInterpolator(show ? new AccelerateInterpolator(1.5f)
                            : new AccelerateInterpolator(1.5f))
                    .start();
        } else {
            setPlayListVisible(show);
        }
    }

    /**
     * Stores the raw state for isPlaying and hides the big start button once state 3 arrives.
     */
    private void onPlayerStateChanged(int playerState) {
        this.playerState = playerState;
        if (playerState == 3) {
            // 开始播放
            bigStartButton.setVisibility(View.GONE);
        }
    }

    /**
     * The percentage comes straight from the loading callback; for example, 42 is shown as 42%.
     */
    private void showLoadingProgress(int percent) {
        loadingBitrateText.setText(percent + "%");
    }

    /**
     * aliplayer 暂停
     */
    public void aliPlayerPause() {
        // Returns at once after onDestroyView has nulled renderView. Otherwise it pauses only
        // while isPlaying is true, and it leaves bigStartPlaying unchanged.
        if (renderView == null) {
            return;
        }
        if (isPlaying()) {
            renderView.pause();
            playButton.setImageResource(R.drawable.ic_player_controller_play_13dp);

        }
    }

    @Override
    public void onBatteryChange(boolean charging, int percent, int temp) {
        // The temperature argument is not used.
        updateBatteryIcon(charging, percent);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Handles every control registered in initListener by its view id; after any case, the
        // click is reported to the Sensors analytics helper.
        switch (v.getId()) {
            // 左上角的返回取决于横屏还是竖屏的视图
            case R.id.btn_back: {
                // While the orientation code is 6, back switches to the reduced layout and asks
                // the host for 7. Only when the code is already 7 does it finish the activity.
                if (isPortrait()) {
                    applyLandscapeLayout();
                    videoUiControl.onOrientationChangeByController(7);

                    orientation = 7;

                } else if (getActivity() != null) {
                    //关闭
                    getActivity().finish();
                    break;
                }

                break;
            }

            //播放或暂停
            case R.id.exo_control_play: {
                // Decides by the player's last reported state, so the icon shows the command just
                // issued rather than a confirmed state.
                if (isPlaying()) {
                    renderView.pause();
                    playButton.setImageResource(R.drawable.ic_player_controller_play_13dp);
                } else {
                    renderView.start();
                    playButton.setImageResource(R.drawable.ic_player_controller_pause_13dp);
                }
                break;
            }
            //倍速
            case R.id.exo_control_speed: {
                showSpeedPopup(v);
                break;
            }
            //弹窗清晰度
            case R.id.mediacontroller_hsd: {
                showDefinitionPopup(v);
                break;
            }
            //下载
            case R.id.mediacontroller_download: {
                handleDownloadClick();
                break;
            }
            //竖屏 横屏
            case R.id.mediacontroller_switch_landscape: {
                // Without a videoUiControl this button does nothing. Otherwise it flips the code
                // between 6 and 7, applying the matching layout before it tells the host.
                if (videoUiControl != null) {
                    if (!isPortrait()) {
                        applyPortraitLayout();
                        videoUiControl.onOrientationChangeByController(6);
                        orientation = 6;

                    } else {
                        applyLandscapeLayout();
                        videoUiControl.onOrientationChangeByController(7);
                        orientation = 7;
                    }
                }
                break;
            }
            case R.id.rl_control_root: {
                // 已经是显示状态，再点击会隐藏视图
                if (controlsVisible) {
                    // The fade-out starts, but controlRoot is set to GONE straight away.
                    animateView(controlRoot, false);
                    controlRoot.setVisibility(View.GONE);
                    controlsVisible ^= true;
                }
                break;
            }
            // 显示/隐藏播放列表
            case R.id.play_more: {
                // With no playStateListener the more button is ignored, since the lock state
                // cannot be read.
                if (playStateListener !=null && !playStateListener.isLockState()){
                    //锁屏状态下不显示播放列表
                    //显示或者隐藏
                    togglePlayList();
                }
                break;
            }
            case R.id.player_big_start: {
                // bigStartPlaying flips on every tap of this button and changes nowhere else, so
                // the button alternates start and pause by its own count.
                if (!bigStartPlaying) {
                    coverView.setVisibility(View.GONE);
                    bigStartButton.setVisibility(View.VISIBLE);
                    renderView.start();
                    bigStartPlaying = !bigStartPlaying;

                } else {
                    renderView.pause();
                    bigStartPlaying = !bigStartPlaying;
                }
                break;
            }
            //视频点击
            case R.id.yun_player_view: {
                // 没有显示控制视图时弹出控制视图
                if (!controlsVisible) {
                    // Revealing the controller also reapplies the layout for the current
                    // orientation code, which collapses the play list and resets the button
                    // visibility.
                    animateView(controlRoot, true);
                    controlRoot.setVisibility(View.VISIBLE);

                    controlsVisible ^= true;
                    if (!isPortrait()) {
                        applyLandscapeLayout();
                    } else {
                        applyPortraitLayout();

                    }
                }
                break;
            }

            case R.id.mediacontroller_lock_iv: {
                //锁屏按钮
                if (playStateListener !=null){
                    // The lock state is read from the listener, since the fragment keeps no lock
                    // flag of its own; locking also slides away an open play list.
                    if (playStateListener.isLockState()){
                        lockButton.setImageResource(R.drawable.ic_lock_open_white_24dp);

                        playStateListener.onLockState(false);
                    }else {
                        lockButton.setImageResource(R.drawable.ic_lock_outline_white_24dp);

                        playStateListener.onLockState(true);

                        //处理播放列表
                        if (playList.isShown()){
                            animatePlayList(false);
                        }
                    }
                    // setControlsLocked reads isLockState right after onLockState, so the listener
                    // must store the new state inside onLockState for the controls to follow it.
                    setControlsLocked(playStateListener.isLockState());
                }
                break;

            }
        }
        // 用于统计按钮点击量
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags default to false when there are no arguments; portrait_mode feeds the
        // orientation code and trainMode hides share and download.
        if (getArguments() != null) {
            portraitMode = getArguments().getBoolean("portrait_mode", false);
            trainMode=getArguments().getBoolean("trainMode",false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aliplayer_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the battery receiver only when the normal-prefs flag is enabled, which is
        // the same flag that makes onPause skip pausing the player.
        if (CtoApplication.getInstance().getNormalPrefs().isEnabled() && batteryReceiver != null) {
            batteryReceiver.unregister();//取消注册电量的监听的receiver
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing and nulling here makes later calls to aliPlayerPause and release return early.
        if (renderView != null) {
            renderView.release();
            renderView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Battery updates stop while the fragment is paused and start again in onResume.
        if (batteryReceiver != null) {
            batteryReceiver.unregister();
        }
        // Playback keeps running in the background only when the normal-prefs flag is enabled.
        if (!CtoApplication.getInstance().getNormalPrefs().isEnabled()){
            // 进入后台后暂停播放
            aliPlayerPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (batteryReceiver != null) {
            batteryReceiver.register();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Called by gesture seeking with the offset and target in milliseconds and the whole-number
     * slowdown divisor. The overlay is made visible only for a target above 0, but its icon and
     * text are updated in every case.
     */
    public void onVideoSeek(int delta, final long targetPosition, final int speedFactor) {
        //快进快退
        if (delta > 0) {
            gestureImage.setImageResource(R.drawable.ic_player_fast_forward);
        } else {
            gestureImage.setImageResource(R.drawable.ic_player_fast_backward);
        }
        if (targetPosition > 0) {
            gestureContainer.setVisibility(View.VISIBLE);
        }

        // Example: delta -5000, target 20000 and speedFactor 2 give a minus sign, both times
        // through formatMillis, and the suffix x0.5, since 1.0 / 2 is printed with one significant
        // digit. A speedFactor of 1 adds no suffix, and a delta of 0 shows a plus sign.
        String result = String.format(
                "%s%s (%s)%s",
                delta >= 0 ? "+" : "-",
                StringUtils.formatMillis(Math.abs(delta)),
                StringUtils.formatMillis(targetPosition),
                // 当快进或快退倍率大于 1.0 时才显示倍数
                speedFactor > 1 ? String.format(" x%.1g", 1.0 / speedFactor) : "");
        gestureText.setText(result);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: views are bound before anything reads them, and the battery receiver
        // exists before onResume registers it. Player callbacks are set before prepare runs, and
        // the touch listener comes last because its constructor reads display metrics from the
        // activity.
        initView(view);
        batteryReceiver = new BatteryCapabilitiesReceiver(getActivity(), this);
        // portrait_mode true stores 7 and false stores 6, which is the value isPortrait tests for.
        orientation = this.portraitMode ? 7 : 6;

        initDataSource();
        setPlayerListeners();
        initListener();
        setDataSourceAndPlay();
        initGestureListener();

    }


    /**
     * 重播
     */
    public void replay() {
        // Resets the player and repeats the setup from the stored fields without rebinding views
        // or click listeners. playerState becomes 4 only when a player exists, and that decides
        // whether the pause icon is shown.
        if (renderView != null) {
            playerState=4;
            //重置播放器
            renderView.reset();
        }
        initDataSource();
        setPlayerListeners();
        setDataSourceAndPlay();
        initGestureListener();
        coverView.setVisibility(View.GONE);
        if (playerState==4){
            playButton.setImageResource(R.drawable.ic_player_controller_pause_13dp);
        }
        // 直接进行播放
        renderView.start();
    }

    public Chapter getChapter() {
        return chapter;
    }


    public OnPlayStateListener getPlayStateListener() {
        return playStateListener;
    }

    /**
     * Releases the player but keeps the field, so renderView stays non-null afterwards.
     */
    public void release() {
        if (renderView == null) {
            return;
        }
        renderView.release();
    }

    /**
     * 设置预览图像
     */
    public void setCoverUrl(String cover) {
        this.coverUrl = cover;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    //自动播放
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the list keeps its layout space. Each show,
     * including the end of a show animation, also calls controllerListener.onMoreClick with the
     * current chapter.
     */
    public void setPlayListVisible(boolean visible) {

        if (playList != null) {
            playList.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (visible) {
                // 调用的是外面方法
                if (controllerListener !=null){
                    controllerListener.onMoreClick(chapter);
                }

            }
        }
    }

    // 设置倍速
    private void showSpeedPopup(final View anchor) {
        // Entries come from a resource array, and each must parse as a float because the chosen
        // text is passed to Float.parseFloat. The popup is built on the first tap, and a later tap
        // while it shows only dismisses it.
        String[] menuItems = getResources().getStringArray(R.array.speed_playback_normal);
        if ((menuItems != null) && menuItems.length > 0) {
            ListView listView = new ListView(getContext());
            if (speedPopup == null) {
                // 设置倍速
                PlayerPopWindowAdapter adapter = new PlayerPopWindowAdapter(getContext(), menuItems,
                        true, new PlayerPopWindowAdapter.ItemCheckImp() {
                    @Override
                    public void onItemChanged(String item, int position) {
                        if (speedPopup !=null && speedPopup.isShowing()){
                            speedPopup.dismiss();
                        }
                        renderView.setSpeed(Float.parseFloat(item));

                        // 更新倍速按钮文本
                        speedButton.setText(String.format(getString(R.string.speed_format), item));
                    }

                    @Override
                    public void onItemReselected(String item, int position) {
                    }

                });

                listView.setScrollbarFadingEnabled(false);
                listView.setVerticalScrollBarEnabled(false);
                listView.setBackgroundColor(getResources().getColor(R.color.mediacontroller_bg));
                // The list and the popup both take the anchor button's width.
                listView.setLayoutParams(new AbsListView.LayoutParams(anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

                listView.setAdapter(adapter);

                speedPopup = new PopupWindow(listView);
                speedPopup.setWidth(anchor.getWidth());


            } else if (speedPopup.isShowing()) {
                speedPopup.dismiss();
                return;
            }

            // 最大为控制视图高度的 80%
            int maxHeight = controlRoot.getHeight() * 4 / 5;
            // 单个项目高度
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.dip_30);
            // Example: 6 entries at a 90 px item height want 540 px; with controlRoot 600 px tall
            // the cap is 480, so 480 is used.
            int height = itemHeight * menuItems.length;
            // 算出所有项目总高度，如果超过最大值则只能设置为最大值
            if (height > maxHeight) {
                height = maxHeight;
            }

            speedPopup.setHeight(height);

            // 获取锚点在屏幕上的位置
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);

            // This ListView is a fresh one that has never been laid out, so its height is 0 and
            // the computed height is kept; the cap is applied again in case a measured value is
            // used.
            int measuredHeight = listView.getHeight();
            height = (measuredHeight != 0) ? measuredHeight : height;
            if (height > maxHeight) {
                height = maxHeight;
            }

            speedPopup.setOutsideTouchable(true);

            // The popup's top is placed at the anchor's screen y minus its height, so it sits
            // directly above the button, left-aligned with it.
            speedPopup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, loc[0], loc[1] - height);
        }
    }

    //更新音量的view
    private void updateVolumeIndicator(int currentVolume, int maxVolume) {
        //当前音量占比 声音大小
        int result = (currentVolume * 100) / maxVolume;

        // result is the whole-number percentage of maxVolume; for example, 7 of 15 gives 46, which
        // falls in the band above 35 up to 50 and picks icon index 3. Indices 0 to 7 are read from
        // PlayerFragment.mVolumeDrawables.
        gestureContainer.setVisibility(View.VISIBLE);

        int color;
        if (result <= 0) {
            color = PlayerFragment.mVolumeDrawables[0];
        } else if (result > 0 && result <= 20) {
            color = PlayerFragment.mVolumeDrawables[1];
        } else if (result > 20 && result <= 35) {
            color = PlayerFragment.mVolumeDrawables[2];

        } else if (result > 35 && result <= 50) {
            color = PlayerFragment.mVolumeDrawables[3];
        } else if (result > 50 && result <= 65) {
            color = PlayerFragment.mVolumeDrawables[4];
        } else if (result > 65 && result <= 80) {
            color = PlayerFragment.mVolumeDrawables[5];
        } else if (result > 80 && result <= 95) {
            color = PlayerFragment.mVolumeDrawables[6];
        } else if (result > 95) {
            color = PlayerFragment.mVolumeDrawables[7];
        } else {
            color = R.drawable.ic_player_volume_0;
        }

        gestureImage.setImageResource(color);
        gestureText.setText(String.valueOf(result) + "%");

    }

    public void setChapter(Chapter chapter) {
        // The chapter is only handed on to the completion and more-button listeners.
        this.chapter = chapter;
    }

    //清晰度弹窗
    private void showDefinitionPopup(final View anchor) {
        //初始化在onPrepared中，这里可能准备好没有数据
        if ((definitions != null) && definitions.length > 0) {
            // Shows nothing until onVideoPrepared has filled definitions. Unlike the speed popup,
            // there is no branch here that dismisses the popup on a second tap.
            ListView listView = new ListView(getContext());
            if (definitionPopup == null) {

                PlayerPopWindowAdapter adapter = new PlayerPopWindowAdapter(getContext(), definitions,
                        false, new PlayerPopWindowAdapter.ItemCheckImp() {
                    @Override
                    public void onItemChanged(String item, int position) {
                        if (definitionPopup !=null && definitionPopup.isShowing()){
                            definitionPopup.dismiss();
                        }

                        //按列表位置选择清晰度
                        renderView.selectTrack(position);
                        // The button text is formatDefinition applied to the chosen track's
                        // definition name.
                        definitionButton.setText(PlayerTextFormatter.formatDefinition(item));
                    }

                    @Override
                    public void onItemReselected(String item, int position) {
                    }

                });

                listView.setScrollbarFadingEnabled(false);
                listView.setVerticalScrollBarEnabled(false);
                listView.setBackgroundColor(getResources().getColor(R.color.mediacontroller_bg));
                listView.setLayoutParams(new AbsListView.LayoutParams(anchor.getWidth(),ViewGroup
                        .LayoutParams.WRAP_CONTENT));
                listView.setAdapter(adapter);
                definitionPopup = new PopupWindow(listView);
                definitionPopup.setWidth(anchor.getWidth());
            }

            // 最大为控制视图高度的 80%
            int maxHeight = controlRoot.getHeight() * 4 / 5;
            // 单个项目高度
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.dip_30);
            // The height follows the same rule as the speed popup: the entry count times the
            // dip_30 size, capped at four fifths of controlRoot's height.
            int height = itemHeight * definitions.length;
            // 算出所有项目总高度，如果超过最大值则只能设置为最大值
            if (height > maxHeight) {
                height = maxHeight;
            }


            definitionPopup.setHeight(height);

            // 获取锚点在屏幕上的位置
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);

            int measuredHeight = listView.getHeight();
            height = (measuredHeight != 0) ? measuredHeight : height;
            if (height > maxHeight) {
                height = maxHeight;
            }

            definitionPopup.setOutsideTouchable(true);

            definitionPopup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, loc[0], loc[1] - height);
        }
    }

    /**
     * Set once the host's play list view has been attached; later addPlayListView calls are
     * ignored, even with a different view.
     */
    private boolean controlsAttached = false;

    public void addPlayListView(View listView) {
        if (!controlsAttached) {
            // A view can have only one parent, so it is detached from any previous one before it
            // is added.
            ViewGroup parent = (ViewGroup) listView.getParent();
            if (parent != null) {
                parent.removeView(listView);
            }
            this.playList.addView(listView);
            controlsAttached = true;
        }
    }

    /**
     * Host callback that receives the new orientation code, 6 or 7, whenever a controller button
     * switches layouts.
     */
    public void setVideoUiControl(PlayerFragment.IVideoUIControl videoUiControl) {
        this.videoUiControl = videoUiControl;
    }

    /**
     * Indexed by the level from updateBatteryIcon, 0 to 7; the first two entries are the same, so
     * levels 0 and 1 look alike while charging.
     */
    private final int[] chargingIcons =  {
            R.drawable.ic_battery_charging_20_white_18dp,
            R.drawable.ic_battery_charging_20_white_18dp,
            R.drawable.ic_battery_charging_30_white_18dp,
            R.drawable.ic_battery_charging_50_white_18dp,
            R.drawable.ic_battery_charging_60_white_18dp,
            R.drawable.ic_battery_charging_80_white_18dp,
            R.drawable.ic_battery_charging_90_white_18dp,
            R.drawable.ic_battery_charging_full_white_18dp
    };

    private final int[] batteryIcons = {
            R.drawable.ic_battery_alert_white_18dp,
            R.drawable.ic_battery_20_white_18dp,
            R.drawable.ic_battery_30_white_18dp,
            R.drawable.ic_battery_50_white_18dp,
            R.drawable.ic_battery_60_white_18dp,
            R.drawable.ic_battery_80_white_18dp,
            R.drawable.ic_battery_90_white_18dp,
            R.drawable.ic_battery_full_white_18dp
    };

    /**
     * Maps percent to eight levels: up to 20 is level 0, above 20 up to 30 is level 1, then the
     * bands end at 50, 60, 80, 90, below 100, and 100 or more. Example: 55 falls in the band above
     * 50 up to 60 and gives level 3, and 95 gives level 6; negative values land in level 0.
     */
    public void updateBatteryIcon(boolean charging, int percent) {

        int level = 0;
        if (percent <= 20) {
            level = 0;
        } else if (percent > 20 && percent <= 30) {
            level = 1;
        } else if (percent > 30 && percent <= 50) {
            level = 2;
        } else if (percent > 50 && percent <= 60) {
            level = 3;
        } else if (percent > 60 && percent <= 80) {
            level = 4;
        } else if (percent > 80 && percent <= 90) {
            level = 5;
        } else if (percent > 90 && percent < 100) {
            level = 6;
        } else if (percent >= 100) {
            level = 7;
        }

        if (charging) {
            batteryIcon.setImageResource(chargingIcons[level]);
        } else {
            batteryIcon.setImageResource(batteryIcons[level]);
        }

    }

    public void setControllerListener(OnControllerListener listener) {
        this.controllerListener = listener;
    }

    public void setDownloadClickListener(DownloadClickListener listener) {
        this.downloadListener = listener;
    }

    public void setPlayStateListener(OnPlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    //播放信息回调
    private void onPlayerInfo(InfoBean infoBean) {
        // Only CurrentPosition events are used; their extra value is the position in milliseconds,
        // which drives the time text, the seek bar and the base for gesture seeking. setProgress
        // here does not come from the user, so SeekBarChangeListener does not seek back.
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
            long position = infoBean.getExtraValue();
            currentPosition = position;
            currentTimeText.setText(PlayerTextFormatter.formatTime(currentPosition));
            progressBar.setProgress((int) currentPosition);
        }
    }

    /**
     * Holds the fragment weakly, as the other player listeners below do, so references kept by the
     * player do not keep the fragment alive; once it has been collected, each callback does
     * nothing.
     */
    private static class VideoPlayerCompletionListener implements IPlayer.OnCompletionListener {
        private WeakReference<NewAliplayerFragment> fragmentRef;
        private boolean autoReplay;

        public VideoPlayerCompletionListener(NewAliplayerFragment fragment, boolean autoReplay) {
            fragmentRef = new WeakReference<>(fragment);
            this.autoReplay = autoReplay;
        }

        @Override
        public void onCompletion() {
            NewAliplayerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onVideoCompletion();
            }
        }
    }

    private static class VideoPlayerInfoListener implements IPlayer.OnInfoListener {

        private WeakReference<NewAliplayerFragment> fragmentRef;

        public VideoPlayerInfoListener(NewAliplayerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onInfo(InfoBean infoBean) {
            NewAliplayerFragment fragment = fragmentRef.get();
            // Null info beans are dropped before they reach onPlayerInfo.
            if (fragment != null && infoBean != null) {
                fragment.onPlayerInfo(infoBean);
            }
        }
    }


    public static class VideoPlayerPreparedListener implements IPlayer.OnPreparedListener {

        private WeakReference<NewAliplayerFragment> fragmentRef;

        public VideoPlayerPreparedListener(NewAliplayerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPrepared() {
            NewAliplayerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onVideoPrepared();
            }
        }
    }

    public static class VideoPlayerStateChangedListener implements IPlayer.OnStateChangedListener {

        private WeakReference<NewAliplayerFragment> fragmentRef;

        public VideoPlayerStateChangedListener(NewAliplayerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStateChanged(int i) {
            NewAliplayerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onPlayerStateChanged(i);
            }
        }
    }


        /**
         * 视频加载状态的监听
         */
    private static class VideoPlayerLoadingStatusListener implements IPlayer.OnLoadingStatusListener {
        private final WeakReference<NewAliplayerFragment> fragmentRef;

        public VideoPlayerLoadingStatusListener(NewAliplayerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onLoadingBegin() {
            NewAliplayerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showLoading();
            }
        }

        @Override
        public void onLoadingProgress(int percent, float klbps) {
            // The rate argument is dropped; only the percentage reaches the fragment.
            NewAliplayerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showLoadingProgress(percent);
            }
        }

        @Override
        public void onLoadingEnd() {
            NewAliplayerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.hideLoading();
            }
        }
    }


    /**
     * Fades a view in or out with an alpha animation, clearing any running one first. If the
     * animation resource is missing, the error is printed and the view keeps whatever visibility
     * the caller set.
     */
    private void animateView(View view, boolean show) {
        try {
            view.clearAnimation();
            final Animation anim = AnimationUtils.loadAnimation(getContext(), show ? R.anim.popup_alpha_in :
                    R.anim.popup_alpha_out);
            view.startAnimation(anim);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns swipes on controlRoot into seeking, volume or brightness changes. gestureType locks
     * one kind per touch: 0 until a gesture is recognised, then 1 for volume, 2 for brightness or
     * 3 for seeking, and each ACTION_DOWN resets it. slideMode starts as GESTURE_SEEK and is not
     * reassigned here, so vertical swipes are split by horizontal position.
     */
    private static class GestureControlListener implements View.OnTouchListener {
        // 不启用
        private static final int TOUCH_DISABLED = 0;
        // 启用所有操作
        private static final int TOUCH_ENABLED = 1;
        // 快进
        private static final int GESTURE_SEEK = 3;
        //调整亮度
        private static final int GESTURE_BRIGHTNESS = 2;

        private NewAliplayerFragment fragment;
        private int touchMode, slideMode = GESTURE_SEEK;
        private AudioManager audioManager;
        private int maxVolume, gestureType = 0;
        private float startY, screenWidth, screenHeight;
        private float currentVolume;
        /**
         * Both are -1 between touches; they are set on ACTION_DOWN and moved only when a vertical
         * step is handled, so horizontal distance is measured from the last such point, usually
         * the touch-down.
         */
        private float lastRawX = -1, lastRawY = -1;

        /**
         * seekBase holds the target of the last committed seek and seekTarget the position at that
         * moment; both are -1 when no seek is pending.
         */
        private long seekBase = -1, seekTarget = -1;
        private DisplayMetrics metrics;
        /**
         * The pixel count that equals a full 0..1 change for volume and brightness; it is filled
         * in on the first touch with the smaller screen side.
         */
        private int slideRange;

        /**
         * This constructor leaves touchMode at 0, which is TOUCH_DISABLED, so its instances ignore
         * every touch; the view argument is not used.
         */
        public GestureControlListener(NewAliplayerFragment fragment, View view) {
            initFragment(fragment);
        }

        public GestureControlListener(NewAliplayerFragment fragment, int touchMode) {
            this.touchMode = touchMode;
            initFragment(fragment);
        }

        /**
         * Needs an attached fragment: it reads the display size and metrics through getActivity
         * and the audio service through getContext, and caches the music stream's maximum volume.
         */
        @SuppressWarnings("deprecation")
        private void initFragment(NewAliplayerFragment fragment) {
            this.fragment = fragment;
            screenWidth = fragment.getActivity().getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = fragment.getActivity().getWindowManager().getDefaultDisplay().getHeight();

            metrics = new DisplayMetrics();
            fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            audioManager = (AudioManager) fragment.getContext().getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        /**
         * Acts only when no gesture or a volume gesture is active. An upward swipe, a negative
         * delta, raises the volume: with slideRange 1080 and maxVolume 15, a 108 px swipe up adds
         * 1.5 steps. The float total keeps fractions between moves, while the applied level is
         * truncated and clamped to 0..max.
         */
        private void adjustVolume(float delta) {
            if ((gestureType == 0) || (gestureType == 1)) {
                float percent = -delta / slideRange;
                float max = maxVolume;
                float increase = max * percent;

                currentVolume += increase;
                int result = (int) Math.min(Math.max(currentVolume, 0), max);
                if (increase != 0 && fragment != null) {
                    gestureType = 1;
                    fragment.updateVolumeIndicator(result, maxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, result, 0);
                    // 设置未生效时再带界面提示设置一次
                    if (result != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                        // Tries again with the system volume UI when the first silent set did not
                        // take effect.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, result, AudioManager.FLAG_SHOW_UI);
                    }
                }
            }
        }

        //处理手势控制
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // touchMode 为 0 时不处理任何滑动操作
            if (touchMode == TOUCH_DISABLED) {
                return false;
            }

            // Example: a 1080 x 1920 display gives a slide range of 1080 px.
            if (slideRange == 0) {
                slideRange = (int) (Math.min(screenHeight,screenWidth));
            }

            float curRawX = 0;
            float curRawY = 0;
            // Deltas are measured from the last stored point; on ACTION_DOWN no point is stored
            // yet, so both deltas are 0.
            if ((lastRawX != -1) && (lastRawY != -1)) {
                curRawY = event.getRawY() - lastRawY;
                curRawX = event.getRawX() - lastRawX;
            }
            // Float division gives Infinity for purely vertical motion, which counts as steep, and
            // NaN for no motion, which fails the steepness test and falls through to seeking,
            // where a zero distance is ignored.
            float difY = Math.abs(curRawY / curRawX);

            // Horizontal pixels divided by xdpi give inches, and multiplying by 2.54 gives
            // centimetres, the unit seekByGesture's formula expects.
            float distance = curRawX;
            // 2.54 cm -> inch
            distance = distance / metrics.xdpi * 2.54f;

            // Vertical drift since touch-down, taken in inches plus 0.5, doubled and kept at least
            // 1, becomes the divisor of the seek step. A drift of 0.5 inch gives 2, which halves
            // the step and is shown to the user as x0.5.
            float mul = Math.abs(startY - event.getRawY()) / metrics.xdpi + 0.5f;
            float realDistance = Math.max(1f, mul * 2);

            switch (event.getAction()) {
                // A new touch starts from the current stream volume and clears the gesture type.
                case MotionEvent.ACTION_DOWN:
                    lastRawY = startY = event.getRawY();
                    currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    gestureType = 0;
                    lastRawX = event.getRawX();
                    break;

                // Only a seek gesture commits on release, since volume and brightness were applied
                // while moving; resetting to -1 makes the next touch start fresh.
                case MotionEvent.ACTION_UP://手指抬起，手势隐藏，快进结束或赋值
                     if (gestureType == GESTURE_SEEK) {
                        this.seekByGesture(Math.round(realDistance), distance, true);
                    }
                    fragment.hideGestureView();
                    lastRawX = -1;
                    lastRawY = -1;
                    break;

                case MotionEvent.ACTION_MOVE: //手指滑动的时候，调节亮度、声音或进度
                    // 当前手势为快进时直接处理，不再考虑斜率
                    if (gestureType == GESTURE_SEEK) {
                        // Once seeking, later moves only update the preview; lastRawX is not
                        // moved, so the distance keeps growing from the touch-down point.
                        this.seekByGesture(Math.round(realDistance), distance, false);
                        break;
                    } else {
                        // Motion steeper than 2 to 1 counts as vertical; for example, 60 px down
                        // for 20 px across gives 3.
                        if (difY > 2) { // 斜率要合适

                            // 滑动距离太小时不处理
                            if (Math.abs(curRawY / slideRange) < 0.05) {
                                // Vertical steps under 5% of the slide range, for example 54 px on
                                // a range of 1080, are left unconsumed and do not move the stored
                                // point, so they add up until they pass the threshold.
                                return false;
                            }

                            lastRawY = event.getRawY();
                            lastRawX = event.getRawX();

                            // In landscape the split uses heightPixels from the metrics captured
                            // at construction: the right three sevenths adjust volume, the left
                            // three sevenths adjust brightness, and the middle band does neither.
                            if (fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                // 横屏时根据点击位置动态调整滑动的作用
                                if (slideMode == 1 || ((slideMode == GESTURE_SEEK) && ((int)
                                        lastRawX > ((metrics.heightPixels * 4) / 7)))) {
                                    adjustVolume(curRawY);
                                }
                                if (slideMode == GESTURE_BRIGHTNESS || ((slideMode == GESTURE_SEEK) && ((int)
                                        lastRawX < ((metrics.heightPixels * 3) / 7)))) {
                                    adjustBrightness(curRawY);
                                }
                            } else {

                                // Example in portrait with widthPixels 1080: an x above 617
                                // changes the volume, an x below 462 changes the brightness.
                                if (slideMode == 1 || ((slideMode == GESTURE_SEEK) && ((int)
                                        lastRawX > ((metrics.widthPixels * 4) / 7)))) {
                                    adjustVolume(curRawY);
                                }

                                if ((slideMode == GESTURE_BRIGHTNESS || ((slideMode == GESTURE_SEEK) && ((int)
                                        lastRawX < ((metrics.widthPixels * 3) / 7))))) {
                                    adjustBrightness(curRawY);
                                }
                            }

                        } else {
                            // Shallow moves preview a seek without committing it.
                            this.seekByGesture(Math.round(realDistance), distance, false);
                        }
                        break;
                    }
            }
            // Returning false until a gesture is recognised leaves the event to the view's own
            // handling, so a plain tap still reaches onClick for controlRoot.
            return gestureType != 0;
        }

        /**
         * Like adjustVolume, it only starts or continues a brightness gesture; the fraction of the
         * slide range, positive for upward swipes, goes to onBrightnessSlide.
         */
        private void adjustBrightness(float curRawY) {

            //改变亮度
            if ((gestureType == 0) || (gestureType == GESTURE_BRIGHTNESS)) {
                gestureType=GESTURE_BRIGHTNESS;
                 float percent = -curRawY / slideRange;
                if (fragment != null) {
                    fragment.onBrightnessSlide(percent);
                }
            }
        }

        /**
         * Turns a horizontal distance d in centimetres into a seek offset of sign * ((d / 8)^4 *
         * 600000 + 3000) / divisor milliseconds. Example: d = 2 with divisor 1 gives 0.0039 *
         * 600000 + 3000 = 5343 ms. The offset is clamped so the target stays within 0..duration,
         * and only finalSet commits it.
         */
        private void seekByGesture(int realDistance, float distance, boolean finalSet) {
            //手势调节进度
            if (realDistance == 0) realDistance = 1;
            // 移动距离太小时不处理
            if (Math.abs(distance) < 1) return;
            // 和 adjustVolume 一样只有明确手势时才处理，其它情形直接返回
            if ((gestureType != 0) && (gestureType != GESTURE_SEEK)) {
                return;
            }
            gestureType = GESTURE_SEEK;
            if (fragment == null) return;
            final long duration = fragment.getDuration();
            final long currentPosition = getSeekPosition();
            // Example with d = -8: (d / 8)^4 is 1, so the step is -(600000 + 3000) = -603000 ms,
            // which the clamp below limits to the current position.
            int delta = (int) (Math.signum(distance) * (Math.pow((distance / 8), 4) * 600000 + 3000) / realDistance);
            if (delta > 0 && delta + currentPosition > duration) {
                delta = (int) (duration - currentPosition);
            }
            if (delta < 0 && delta + currentPosition < 0) {
                delta = (int) -currentPosition;
            }
            if (finalSet && (duration > 0)) {
                // A duration that is not positive, for example before preparation, blocks both the
                // commit and the preview.
                setSeekPosition(currentPosition + delta);
            }
            if ((duration > 0) && (fragment != null)) {
                fragment.onVideoSeek(delta, currentPosition + delta, realDistance);
            }
        }

        /**
         * Until the player reports a position past the last committed target, returns that target
         * instead, so a new gesture builds on the pending seek; both branches clear the pending
         * pair once the reported position exceeds seekBase. Example: at 10000 ms, a seek to 40000
         * stores 40000 and 10000; while reports still say 10000 the target is returned, and a
         * report of 40100 clears it.
         */
        private long getSeekPosition() {
            long position = fragment.getCurrentPosition();
            // 未跳转过位置或跳转后还没改变播放位置时返回 base
            if ((seekBase != -1) && (seekTarget != -1)) {
                if (seekTarget > seekBase) {
                    // 快退
                    if (((position > seekBase) && (position <= seekTarget)) || (position > seekTarget)) {
                        seekBase = -1;
                        seekTarget = -1;
                    }
                } else {
                    // 快进
                    if ((position > seekBase)) {
                        seekBase = -1;
                        seekTarget = -1;
                    }
                }
            }
            return seekBase != -1 ? seekBase : position;
        }

        private void setSeekPosition(long position) {
            // Records the target and the position before the seek, then asks the fragment to seek.
            seekBase = position;
            seekTarget = fragment.getCurrentPosition();
            fragment.seekTo(position);
        }
    }


    /**
     * Seeks only on user drags, ignoring progress set from playback info; it holds the renderView
     * it was given, not the fragment.
     */
    public static class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {


        private AliyunRenderView renderView;

        public SeekBarChangeListener(AliyunRenderView renderView) {
            this.renderView = renderView;
        }

        //进度变化
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                renderView.seekTo(progress, IPlayer.SeekMode.Accurate); //精确Seek
            }
        }

        //开始手动seek
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        //停止手动seek
        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 用于统计按钮点击量
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    }


    /**
     * Called each time the play list is shown, with the current chapter.
     */
    public interface OnControllerListener {
        void onMoreClick(Chapter chapter);
    }

    /**
     * Receives the chapter set through setChapter, which may be null.
     */
    public interface OnCompletionListener {
        void onCompletion(Chapter chapter);
    }

    /**
     * The fragment reads the lock state only through isLockState, so implementations own that flag
     * and must update it within onLockState.
     */
    public interface OnPlayStateListener {
        //解锁
        public static final int STATE_UNLOCKED = 2;
        //锁定
        public static final int STATE_LOCKED = 1;


        /**
         * 播放状态发生改变时调用
         *
         * @param state 播放状态
         */
        void onStateChange(int state);

        /**
         * 横竖屏锁定时调用
         *
         * @param isLocked 是否锁定
         */
        void onLockState(boolean isLocked);


        boolean isLockState();
    }

}
