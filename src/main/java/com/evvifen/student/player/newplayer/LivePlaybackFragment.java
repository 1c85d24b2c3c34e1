/*
 * Plays a video either from a direct URL or from a vid and play-auth pair through
 * AliyunRenderView, and draws its own control overlay on top. onViewCreated sets things up in a
 * fixed order: find the views, build the data source, attach the player listeners, attach the
 * click listeners, call prepare, then install the touch gesture handler. Player callbacks come in
 * through small static listener classes that hold weak references, and they update shared fields
 * such as playState, currentPosition and definitions. Taps, the lock button and the orientation
 * button switch the overlay between two layouts, while touch swipes seek, change volume or change
 * window brightness.
 */
package com.evvifen.student.player.newplayer;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * Handles clicks for every control and receives battery updates. The orientation, playState and
 * controlsVisible fields together decide which control layout shows and what a tap does.
 */
@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class LivePlaybackFragment extends BaseFragment implements View.OnClickListener, BatteryCapabilitiesReceiver.Listener {
    public static final String logTag = LivePlaybackFragment.class.getSimpleName();
    /**
     * Time in milliseconds of the previous tap on the video or on the control root.
     * handleTapPlayPause compares against it to detect a double tap within 300 ms.
     */
    private long lastClickTime;

    private OnControllerListener controllerListener;
    private OnCompletionListener completionListener;
    private View positionNoticeView;
    private TextView positionNoticeText;
    private TextView positionCancelText;
    /**
     * Read from the "portrait_mode" argument in onCreate. It sets the starting orientation and
     * autoplay for vid sources, and it decides whether the back, orientation and more buttons act
     * or show.
     */
    private boolean portraitMode;
    /**
     * Read from the "trainMode" argument. It hides the download button in the full layout and the
     * share button in the minimal layout.
     */
    private boolean trainMode;
    private LinearLayout bottomLayout;
    private PopupWindow hsdPopupWindow;
    private LinearLayout playListLayout;
    private LinearLayout extraLayout;
    private ImageView coverView;
    private PopupWindow speedPopupWindow;
    private PlayerFragment.IVideoUIControl uiControl;
    /**
     * Definition names of the tracks left after SD tracks are removed, filled in onPlayerPrepared.
     * The definition popup passes an index into this array to selectDefinition.
     */
    private String[] definitions;
    /**
     * Position cached from the latest InfoCode.CurrentPosition event or from setCurrentPosition.
     * The gesture seek reads it as its starting point instead of asking the player.
     */
    private long currentPosition;
    /**
     * After setupSource, only one of urlSource and vidAuth is non-null; which one depends on
     * whether videoUrl is empty.
     */
    private UrlSource urlSource;


    private DownloadClickListener downloadListener;

    private OnPlayStateListener playStateListener;


    private String coverUrl;
    private String title;
    private TextView loadingBitrateText;
    private TextView dateText;
    private ImageView moreButton;
    private ImageView lockButton;
    private BatteryCapabilitiesReceiver batteryReceiver;
    /**
     * Also settable through setVid and setPlayAuth. They must be set before onViewCreated, because
     * setupSource reads them only once, there.
     */
    public String vid, playAuth;
    private String videoUrl;
    private AliyunRenderView renderView;
    private LinearLayout loadingContainer;
    private ImageView bigStartButton;
    /**
     * Last state delivered by the player's state callback. isPlaying compares it with 3, so the
     * play buttons follow the player's own reports rather than the taps.
     */
    public int playState;
    private RelativeLayout controlRoot;
    private ImageButton playButton;
    private ImageButton landscapeButton;
    private SeekBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView fileNameText;
    private ImageButton backButton;
    private Button speedButton;
    private Button hsdButton;
    private ImageButton downloadButton;
    private ImageButton shareButton;
    private Space topSpace;
    private LinearLayout playUpLayout;
    private VidAuth vidAuth;
    /**
     * Flips on each tap of the big start button, so the taps alternate between start and pause.
     */
    private boolean bigStartToggled = false;
    /**
     * The orientation the fragment tracks for itself. onViewCreated sets it from portraitMode, and
     * the back and orientation buttons change it together with the uiControl request. isLandscape
     * reads only this field, never the device configuration.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    /**
     * Indexed by the level bucket from updateBatteryIcon, 0 to 7. Entries 0 and 1 use the same
     * drawable, so a charging battery shows no alert icon.
     */
    private final int[] chargingIcons = {
            R.drawable.ic_battery_charging_20_white_18dp,
            R.drawable.ic_battery_charging_20_white_18dp, R.drawable.ic_battery_charging_30_white_18dp,
            R.drawable.ic_battery_charging_50_white_18dp, R.drawable.ic_battery_charging_60_white_18dp,
            R.drawable.ic_battery_charging_80_white_18dp, R.drawable.ic_battery_charging_90_white_18dp,
            R.drawable.ic_battery_charging_full_white_18dp
    };
    /**
     * Filled in the constructor and indexed by the same 0 to 7 bucket as chargingIcons. Bucket 0,
     * 20 or below, shows the alert icon.
     */
    private final int[] batteryIcons = new int[8];
    private ImageView batteryImage;
    /**
     * Whether controlRoot is currently shown. The show and hide paths check it first, so the fade
     * animation runs only on a real change.
     */
    private boolean controlsVisible;
    private TextView gestureText;
    private ImageView gestureImage;
    private LinearLayout gestureContainer;
    /**
     * Passed to onMoreClick each time the playlist is made visible.
     */
    private Chapter chapter;

    /**
     * Only fills batteryIcons. All other setup comes from arguments read in onCreate and from
     * setters called before the view is created.
     */
    public LivePlaybackFragment() {
        this.batteryIcons[0] = R.drawable.ic_battery_alert_white_18dp;
        this.batteryIcons[1] = R.drawable.ic_battery_20_white_18dp;
        this.batteryIcons[2] = R.drawable.ic_battery_30_white_18dp;
        this.batteryIcons[3] = R.drawable.ic_battery_50_white_18dp;
        this.batteryIcons[4] = R.drawable.ic_battery_60_white_18dp;
        this.batteryIcons[5] = R.drawable.ic_battery_80_white_18dp;
        this.batteryIcons[6] = R.drawable.ic_battery_90_white_18dp;
        this.batteryIcons[7] = R.drawable.ic_battery_full_white_18dp;
    }

    /**
     * Must run after initView, because every field used here is assigned there. The seek bar
     * listener keeps the renderView found at this moment.
     */
    private void initListener() {
        renderView.setOnClickListener(this);//播放器界面点击
        bigStartButton.setOnClickListener(this);
        controlRoot.setOnClickListener(this);//控制界面点击
        playButton.setOnClickListener(this);
        landscapeButton.setOnClickListener(this);
        // Seek bar units match the player's duration: onPlayerPrepared sets the max from
        // getDuration, and handleInfo sets the progress from the reported position.
        progressBar.setOnSeekBarChangeListener(new SeekBarChangeListener(renderView));
        backButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        hsdButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Fields stay null until this runs, so every method that touches a view depends on
     * onViewCreated having been called first.
     */
    private void initView(View view) {
        renderView = view.findViewById(R.id.yun_player_view);
        loadingContainer = view.findViewById(R.id.player_loadding_container);
        loadingBitrateText = view.findViewById(R.id.player_loadding_bitrate);
        bigStartButton = view.findViewById(R.id.player_big_start);
        controlRoot = view.findViewById(R.id.rl_control_root);
        playButton = view.findViewById(R.id.exo_control_play);
        landscapeButton = view.findViewById(R.id.mediacontroller_switch_landscape);
        progressBar = view.findViewById(R.id.exo_mediacontroller_progress);
        backButton = view.findViewById(R.id.btn_back);
        currentTimeText = view.findViewById(R.id.exo_control_time_current);
        totalTimeText = view.findViewById(R.id.exo_control_time_total);
        playUpLayout = view.findViewById(R.id.play_up);
        // Both time labels show a formatted zero until onPlayerPrepared and the position events
        // replace them.
        currentTimeText.setText(PlayerTextFormatter.formatTime(0L));
        totalTimeText.setText(PlayerTextFormatter.formatTime(0L));
        //下面是按钮
        speedButton = view.findViewById(R.id.exo_control_speed);
        hsdButton = view.findViewById(R.id.mediacontroller_hsd);
        downloadButton = view.findViewById(R.id.mediacontroller_download);
        shareButton = view.findViewById(R.id.exo_control_share_btn);
        topSpace = view.findViewById(R.id.mediacontroller_top_space);
        fileNameText = view.findViewById(R.id.exo_control_file_name);
        //设备状态
        batteryImage = view.findViewById(R.id.mediacontroller_battery);
        dateText = view.findViewById(R.id.mediacontroller_current_date);
        moreButton = view.findViewById(R.id.play_more);
        lockButton = view.findViewById(R.id.mediacontroller_lock_iv);
        coverView = view.findViewById(R.id.iv_cover_view);
        gestureContainer = view.findViewById(R.id.player_gesture_container);
        gestureText = view.findViewById(R.id.player_gesture_text);
        gestureImage = view.findViewById(R.id.player_gesture_img);
        //更多窗口
        bottomLayout = view.findViewById(R.id.play_bottom);
        playListLayout = view.findViewById(R.id.play_list);
        positionNoticeView = view.findViewById(R.id.play_position_notice);
        positionNoticeText = view.findViewById(R.id.play_position_text);
        positionCancelText = view.findViewById(R.id.play_position_cancel);
        // Only the cancel text gets its click listener here; the other controls get theirs in
        // initListener.
        positionCancelText.setOnClickListener(this);
        controlsVisible = false;
        controlRoot.setVisibility(View.GONE);//播放控制界面初始全部不显示
        // With false, the playlist becomes INVISIBLE and onMoreClick is not called.
        setPlayListVisible(false);

    }

    private boolean isLandscape() {
        return this.orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    private boolean isUrlSource() {
        // A non-empty videoUrl means direct URL playback; otherwise playback uses the vid and
        // playAuth pair.
        return !TextUtils.isEmpty(this.videoUrl);
    }

    // 3 is the player state in which the video is playing
    private boolean isPlaying() {
        return this.playState == 3;
    }

    private void togglePlayList() {
        // isShown is true only when the list and all its ancestors are visible, so a hidden parent
        // turns this into a show request.
        animatePlayList(!this.playListLayout.isShown());
    }

    /**
     * Clears both sources first, so only the one that matches videoUrl remains. The cover image is
     * loaded only on the vid path, and only when an activity is attached and coverUrl is not
     * empty.
     */
    private void setupSource() {
        this.urlSource = null;
        this.vidAuth = null;
        if (TextUtils.isEmpty(this.videoUrl)) {
            this.vidAuth = new VidAuth();
            this.vidAuth.setVid(vid);
            this.vidAuth.setPlayAuth(playAuth);
            if ((getActivity() != null) && !TextUtils.isEmpty(coverUrl)) {
                coverView.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(coverUrl).apply(new RequestOptions().fitCenter()).into(coverView);
            }

        } else {
            this.urlSource = new UrlSource();
            this.urlSource.setUri(videoUrl);
        }
        // The date is written only if its view is visible at this moment; later visibility changes
        // do not refresh it.
        if (this.dateText != null && this.dateText.getVisibility() == View.VISIBLE) {
            this.dateText.setText(StringUtils.currentTimeHourMinute());
        }
        if (this.fileNameText != null && !TextUtils.isEmpty(this.title)) {
            this.fileNameText.setText(this.title);
        }
    }

    /**
     * Each listener wraps the fragment in a weak reference and forwards to a private handler. All
     * of them are attached before startPlayback calls prepare.
     */
    private void setupPlayerListeners() {
        this.renderView.setSurfaceType(AliyunRenderView.SurfaceType.SURFACE_VIEW);
        this.renderView.setOnStateChangedListener(new VideoPlayerStateChangedListener(this));
        this.renderView.setOnLoadingStatusListener(new VideoPlayerLoadingStatusListener(this));
        this.renderView.setOnInfoListener(new VideoPlayerInfoListener(this));
        this.renderView.setOnPreparedListener(new VideoPlayerPreparedListener(this));
        this.renderView.setOnCompletionListener(new VideoPlayerCompletionListener(this, true));
    }

    /**
     * Vid sources autoplay only when portraitMode is false, and in that case the cover is hidden
     * at once. In portraitMode the cover stays until the big start button is tapped. URL sources
     * always autoplay. prepare starts loading, and the prepared listener later fills in the
     * duration and the definitions.
     */
    private void startPlayback() {
        if (TextUtils.isEmpty(this.videoUrl)) {
            this.renderView.setDataSource(this.vidAuth);
            // Autoplay is the negation of portraitMode, so a portrait start waits for a user tap.
            this.renderView.setAutoPlay(!this.portraitMode);
            if (!this.portraitMode) {
                this.coverView.setVisibility(View.GONE);
            }
        } else {
            this.renderView.setDataSource(this.urlSource);
            this.renderView.setAutoPlay(true);
        }
        this.renderView.prepare();
    }

    /**
     * Mode 1 enables gestures. setControlsLocked replaces this listener with a mode 0 one that
     * ignores all touches.
     */
    private void setupGestureListener() {
        controlRoot.setOnTouchListener(new GestureControlListener(this, 1));
    }

    /**
     * Layout used when isLandscape is false. The orientation button gets a fullscreen icon, the
     * top bar turns transparent with a spacer, and the back, title, date, battery, lock, more,
     * download and speed controls are hidden. Share shows only outside trainMode. hsdButton keeps
     * whatever visibility it already had.
     */
    private void showMinimalControls() {
        this.landscapeButton.setImageResource(R.drawable.ic_player_controller_fullscreen_13dp);
        this.backButton.setVisibility(View.GONE);
        this.fileNameText.setVisibility(View.GONE);
        this.dateText.setVisibility(View.GONE);
        this.moreButton.setVisibility(View.GONE);
        this.batteryImage.setVisibility(View.GONE);
        this.downloadButton.setVisibility(View.GONE);
        this.lockButton.setVisibility(View.GONE);
        this.playUpLayout.setBackgroundResource(R.color.transparent);
        this.topSpace.setVisibility(View.VISIBLE);
        this.shareButton.setVisibility(this.trainMode ? View.GONE : View.VISIBLE);
        this.speedButton.setVisibility(View.GONE);
        this.playListLayout.setVisibility(View.GONE);

    }

    /**
     * Stores the state before notifying, so isPlaying already reflects it inside the listener.
     * States 4 and 6 both report a pause. State 3 hides the big start button and reports play. Any
     * other state is only stored.
     */
    private void handlePlayerState(int state) {
        this.playState = state;
        switch (state) {
            case 4:
                if (this.controllerListener != null) {
                    this.controllerListener.onPauseState();

                }
                break;
            case 3:
                this.bigStartButton.setVisibility(View.GONE);
                if (this.controllerListener != null) {
                    this.controllerListener.onPlayState();

                }
                break;
            case 6:
                if (this.controllerListener != null) {
                    this.controllerListener.onPauseState();

                }
                break;
            default:
        }

    }

    /**
     * The argument is the percentage from onLoadingProgress; 42 makes the label read "42%".
     */
    private void updateLoadingProgress(int loadingText) {
        this.loadingBitrateText.setText(loadingText + "%");
    }

    private void onPlaybackCompleted() {
        this.playButton.setImageResource(R.drawable.ic_player_controller_play_13dp);
        if (this.completionListener != null) {
            completionListener.onCompletion();
        }
    }

    /**
     * The loading container shows only for vid sources. URL playback gets no loading indicator,
     * but the big start button is hidden in both cases.
     */
    private void showLoading() {
        this.bigStartButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(this.videoUrl)) {
            this.loadingContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * onPullPush fires on every loading end for both source types, before the container is hidden.
     */
    private void hideLoading() {
        if (this.controllerListener != null) {
            this.controllerListener.onPullPush();
        }
        if (TextUtils.isEmpty(this.videoUrl)) {
            this.loadingContainer.setVisibility(View.GONE);
        }

    }

    /**
     * The duration is narrowed to int to become the seek bar's max. removeSdTracks edits the media
     * info's track list in place, and definitions is then rebuilt from the tracks that remain. If
     * none remain, the previous array, possibly null, is kept.
     */
    private void onPlayerPrepared() {
        long duration = this.renderView.getDuration();
        this.progressBar.setMax((int) duration);
        this.totalTimeText.setText(PlayerTextFormatter.formatTime(duration));
        // getMediaInfo may be null, in which case only the duration and the seek bar are set.
        if (this.renderView.getMediaInfo() != null) {
            List<TrackInfo> trackInfos = this.renderView.getMediaInfo().getTrackInfos();
            this.removeSdTracks(trackInfos);
            if (trackInfos != null && trackInfos.size() > 0) {
                this.definitions = new String[trackInfos.size()];
                for (int i = 0; i < trackInfos.size(); ++i) {
                    TrackInfo trackInfo = trackInfos.get(i);
                    this.definitions[i] = trackInfo.getVodDefinition();
                }
            }

        }

    }


    /**
     * Only CurrentPosition events are used. The value updates the cached position, the current
     * time label and the seek bar together, so all three stay in step.
     */
    private void handleInfo(InfoBean infoBean) {
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
            long position = infoBean.getExtraValue();
            this.currentPosition = position;
            this.currentTimeText.setText(PlayerTextFormatter.formatTime(position));
            this.progressBar.setProgress((int) position);
        }
    }

    /**
     * The argument means visible. true gives VISIBLE; false gives INVISIBLE, which keeps
     * the layout space. Every show calls onMoreClick with the current chapter, including the show
     * at the end of the animation.
     */
    public void setPlayListVisible(boolean portrait) {
        if (this.playListLayout != null) {
            this.playListLayout.setVisibility(portrait ? View.VISIBLE : View.INVISIBLE);
            if (portrait && this.controllerListener != null) {
                this.controllerListener.onMoreClick(this.chapter);
            }
        }
    }

    /**
     * Locking hides the top and bottom bars and installs a mode 0 gesture listener, so swipes do
     * nothing. Unlocking restores both bars and a mode 1 listener. Each call builds a new
     * listener, which also resets any gesture state and seek override held by the old one.
     */
    private void setControlsLocked(boolean locked) {
        if (locked) {
            this.playUpLayout.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            this.controlRoot.setOnTouchListener(new GestureControlListener(this, 0));
        } else {
            this.playUpLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.controlRoot.setOnTouchListener(new GestureControlListener(this, 1));
        }
    }

    /**
     * The two outer conditions skip showing a list that is already VISIBLE and hiding one that is
     * not VISIBLE. With animations enabled, the list slides along X to 0 to show or to its own
     * width to hide, over 300 ms. Otherwise the visibility is set at once.
     */
    private void animatePlayList(boolean show) {
        if (!show || this.playListLayout.getVisibility() != View.VISIBLE) {
            if (show || this.playListLayout.getVisibility() == View.VISIBLE) {
                if (ViewUtils.isAnimatorEnabled(getContext())) {
                    ViewPropertyAnimator animator = this.playListLayout.animate();
                    animator.setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // A show makes the list visible when the slide starts so the slide-in
                            // can be seen. A hide keeps it visible until the slide ends.
                            if (show) {
                                LivePlaybackFragment.this.playListLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // A hide ends as INVISIBLE, so the list that slid out keeps its layout
                            // space and its translated position.
                            LivePlaybackFragment.this.setPlayListVisible(show);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    // Both directions use the same AccelerateInterpolator with factor 1.5.
                    animator.translationX(show ? 0.0F : this.playListLayout.getWidth())
                            .setDuration(300L).setInterpolator(show ? new AccelerateInterpolator(1.5F) : new AccelerateInterpolator(1.5F))
                            .start();
                } else {
                    this.setPlayListVisible(show);
                }
            }

        }
    }

    /**
     * The popup is built once, on the first call, from the speed_playback_normal string array. A
     * later call while it is showing only dismisses it. Every entry must parse with
     * Float.parseFloat, because the chosen entry becomes the player speed.
     */
    private void showSpeedPopup(View anchorView) {
        String[] speeds = this.getResources().getStringArray(R.array.speed_playback_normal);
        if (speeds != null && speeds.length > 0) {
            // A new ListView is made on every call. Its height is read below before it has ever
            // been laid out, so that height is 0 and the fallback to totalHeight always applies.
            ListView listView = new ListView(this.getContext());
            if (this.speedPopupWindow == null) {
                PlayerPopWindowAdapter adapter = new PlayerPopWindowAdapter(this.getContext(),
                        speeds, true,
                        new PlayerPopWindowAdapter.ItemCheckImp() {
                            @Override
                            public void onItemChanged(String content, int position) {
                                if (LivePlaybackFragment.this.speedPopupWindow != null && LivePlaybackFragment.this.speedPopupWindow.isShowing()) {
                                    LivePlaybackFragment.this.speedPopupWindow.dismiss();
                                }
                                LivePlaybackFragment.this.renderView.setSpeed(Float.parseFloat(content));
                                // The button label comes from the speed_format string with the
                                // chosen entry's text filled in.
                                LivePlaybackFragment.this.speedButton.setText(String.format(LivePlaybackFragment.this.getString(R.string.speed_format), content));
                            }

                            @Override
                            public void onItemReselected(String content, int position) {

                            }

                        });
                listView.setScrollbarFadingEnabled(false);
                listView.setVerticalScrollBarEnabled(false);
                listView.setBackgroundColor(this.getResources().getColor(R.color.mediacontroller_bg));
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. Rows size to their content, while the
                // width follows the anchor button.
                listView.setLayoutParams(new AbsListView.LayoutParams(
                        anchorView.getWidth(), -2));
                listView.setAdapter(adapter);
                this.speedPopupWindow = new PopupWindow(listView);
                this.speedPopupWindow.setWidth(anchorView.getWidth());
            } else if (this.speedPopupWindow.isShowing()) {
                this.speedPopupWindow.dismiss();
                return;
            }

            // The popup is capped at four fifths of the overlay height. If dip_30 resolves to 90
            // px and there are 6 speeds, totalHeight is 540. With a 600 px overlay the cap is 480,
            // so the popup is 480 px tall.
            int windowHeight = this.controlRoot.getHeight() * 4 / 5;
            int optionsHeight = this.getResources().getDimensionPixelSize(R.dimen.dip_30);
            int totalHeight = optionsHeight * speeds.length;
            if (totalHeight > windowHeight) {
                totalHeight = windowHeight;
            }
            this.speedPopupWindow.setHeight(totalHeight);
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int height = listView.getHeight();
            if (height == 0) {
                height = totalHeight;
            }
            int yOffset = height > windowHeight ? windowHeight : height;
            this.speedPopupWindow.setOutsideTouchable(true);
            // Puts the popup's top-left corner at the anchor's screen x and yOffset pixels above
            // the anchor's top, so the list ends where the button begins.
            this.speedPopupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, location[0], location[1] - yOffset);
        }

    }

    /**
     * The percent is an integer and truncates: 7 of a maximum 15 gives 46, which falls in the 35
     * to 50 band and picks mVolumeDrawables[3]. total must not be zero.
     */
    private void showVolumeIndicator(int current, int total) {
        int volumePercent = current * 100 / total;
        this.gestureContainer.setVisibility(View.VISIBLE);
        int volIconRes;
        if (volumePercent <= 0) {
            volIconRes = PlayerFragment.mVolumeDrawables[0];
        } else if (volumePercent > 0 && volumePercent <= 20) {
            volIconRes = PlayerFragment.mVolumeDrawables[1];
        } else if (volumePercent > 20 && volumePercent <= 35) {
            volIconRes = PlayerFragment.mVolumeDrawables[2];
        } else if (volumePercent > 35 && volumePercent <= 50) {
            volIconRes = PlayerFragment.mVolumeDrawables[3];
        } else if (volumePercent > 50 && volumePercent <= 65) {
            volIconRes = PlayerFragment.mVolumeDrawables[4];
        } else if (volumePercent > 65 && volumePercent <= 80) {
            volIconRes = PlayerFragment.mVolumeDrawables[5];
        } else if (volumePercent > 80 && volumePercent <= 95) {
            volIconRes = PlayerFragment.mVolumeDrawables[6];
        } else if (volumePercent > 95) {
            volIconRes = PlayerFragment.mVolumeDrawables[7];
        } else {
            volIconRes = R.drawable.ic_player_volume_0;
        }

        this.gestureImage.setImageResource(volIconRes);
        this.gestureText.setText(String.valueOf(volumePercent) + "%");
    }

    /**
     * Removes, through the iterator, every track whose definition is exactly "SD" or "sd",
     * changing the list that was passed in. onPlayerPrepared relies on that change rather than on
     * the return value. Any exception, including one from a null list, ends the scan, and the list
     * is returned as it stands.
     */
    private List<TrackInfo> removeSdTracks(List<TrackInfo> trackInfos) {
        try {

            Iterator<TrackInfo> iter = trackInfos.iterator();

            while (iter.hasNext()) {
                TrackInfo trackInfo = iter.next();
                String definition = trackInfo.getVodDefinition();
                if (!TextUtils.isEmpty(definition) && ("SD".equals(definition) || "sd".equals(definition))) {
                    iter.remove();
                }
            }
        } catch (Exception e) {
        }
        return trackInfos;
    }

    /**
     * Must be set before the playlist opens for onMoreClick to receive a chapter.
     */
    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    /**
     * Does nothing until onPlayerPrepared has filled definitions. The popup and its adapter are
     * built once, from the array as it is at that first call; later calls only resize and
     * reposition the popup.
     */
    private void showDefinitionPopup(View anchorView) {
        if (this.definitions != null && this.definitions.length > 0) {
            ListView listView = new ListView(this.getContext());
            if (this.hsdPopupWindow == null) {
                PlayerPopWindowAdapter adapter = new PlayerPopWindowAdapter(this.getContext(),
                        this.definitions, false, new PlayerPopWindowAdapter.ItemCheckImp() {

                    @Override
                    public void onItemChanged(String content, int position) {
                        if (LivePlaybackFragment.this.hsdPopupWindow != null && LivePlaybackFragment.this.hsdPopupWindow.isShowing()) {
                            LivePlaybackFragment.this.hsdPopupWindow.dismiss();
                        }
                        // position is the row index in the trimmed definitions list shown in the
                        // popup.
                        LivePlaybackFragment.this.renderView.selectDefinition(position);
                        LivePlaybackFragment.this.hsdButton.setText(PlayerTextFormatter.formatDefinition(content));
                    }

                    @Override
                    public void onItemReselected(String content, int position) {
                    }
                });
                listView.setScrollbarFadingEnabled(false);
                listView.setVerticalScrollBarEnabled(false);
                listView.setBackgroundColor(this.getResources().getColor(R.color.mediacontroller_bg));
                listView.setLayoutParams(new AbsListView.LayoutParams(
                        anchorView.getWidth(), -2));
                listView.setAdapter(adapter);
                this.hsdPopupWindow = new PopupWindow(listView);
                this.hsdPopupWindow.setWidth(anchorView.getWidth());
            }

            // Uses the same height cap and placement as the speed popup, sized by the number of
            // definitions.
            int windowHeight = this.controlRoot.getHeight() * 4 / 5;
            int optionsHeight = this.getResources().getDimensionPixelSize(R.dimen.dip_30);
            int totalHeight = optionsHeight * this.definitions.length;
            if (totalHeight > windowHeight) {
                totalHeight = windowHeight;
            }
            this.hsdPopupWindow.setHeight(totalHeight);
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int height = listView.getHeight();
            if (height == 0) {
                height = totalHeight;
            }
            int yOffset = height > windowHeight ? windowHeight : height;
            this.hsdPopupWindow.setOutsideTouchable(true);
            this.hsdPopupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, location[0], location[1] - yOffset);
        }

    }

    /**
     * Adds the view to the playlist only once per fragment. The view is first removed from any
     * current parent, because a view that has a parent cannot be added to another. Later calls are
     * ignored, even with a different view. initView must have run first, because playListLayout is
     * used here.
     */
    public void addToPlayList(View extraView) {
        if (!this.videoAttached) {
            ViewGroup parentView = (ViewGroup) extraView.getParent();
            if (parentView != null) {
                parentView.removeView(extraView);
            }
            playListLayout.addView(extraView);
            this.videoAttached = true;
        }
    }

    /**
     * Set by the first addToPlayList and never cleared.
     */
    private boolean videoAttached = false;

    /**
     * Releases the player but keeps the reference; onDestroyView releases it and also sets the
     * field to null.
     */
    public void releaseRenderView() {
        if (this.renderView != null) {
            this.renderView.release();
        }
    }

    /**
     * Returns the cached value from the last position event or from setCurrentPosition, not a live
     * query to the player.
     */
    public long getCurrentPosition() {
        return this.currentPosition;
    }

    public void setCurrentPosition(long pos) {
        this.currentPosition = pos;
    }

    /**
     * Asks the player directly, so it needs renderView, which onDestroyView clears.
     */
    public long getDuration() {
        return this.renderView.getDuration();
    }

    /**
     * Receives orientation requests from the back and orientation buttons. It must be set before
     * the back button is used in portraitMode while in landscape, because that path calls it
     * without a null check.
     */
    public void setUiControl(PlayerFragment.IVideoUIControl control) {
        this.uiControl = control;
    }


    /**
     * Holds the lock state. The lock and more buttons read it, and they do nothing while it is
     * null.
     */
    public void setPlayStateListener(OnPlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setControllerListener(OnControllerListener listener) {
        this.controllerListener = listener;
    }

    public void setCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public OnPlayStateListener getPlayStateListener() {
        return this.playStateListener;
    }


    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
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

    /**
     * Does nothing before initView has found the view.
     */
    public void setPositionNoticeVisible(boolean visible) {
        if (this.positionNoticeView != null) {
            this.positionNoticeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPositionCancelVisible(boolean visible) {
        if (this.positionCancelText != null) {
            this.positionCancelText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Must be set before onViewCreated. A null or empty value selects vid playback.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    private void hideGestureOverlay() {
        this.gestureContainer.setVisibility(View.GONE);
    }

    public void setDownloadListener(DownloadClickListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Toggles playback only on the second of two taps at most 300 ms apart. lastClickTime is
     * updated on every tap, so with taps at 0, 200 and 350 ms both the second and the third
     * toggle. Math.abs also accepts a clock that has moved backwards.
     */
    private void handleTapPlayPause() {
        long now = System.currentTimeMillis();
        long timeDelta = Math.abs(now - lastClickTime);
        if (timeDelta <= 300L) {
            if (isPlaying()) {
                renderView.pause();
                playButton.setImageResource(R.drawable.ic_player_controller_play_13dp);
            } else {
                renderView.start();
                playButton.setImageResource(R.drawable.ic_player_controller_pause_13dp);
            }
        }
        lastClickTime = now;
    }

    /**
     * Starts a fade on the view. Callers set the visibility right after this, and a missing
     * animation resource is only logged.
     */
    private void animateView(View view, boolean show) {
        try {
            view.clearAnimation();
            view.startAnimation(AnimationUtils.loadAnimation(this.getContext(), show ? R.anim.popup_alpha_in : R.anim.popup_alpha_out));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Full layout used when isLandscape is true: back, title, date, battery and lock show, over a
     * filled top bar. The orientation and more buttons appear only in portraitMode, and the
     * download button only outside trainMode for vid sources. The playlist width is a third of the
     * ViewUtils screen height when isLandscape is true, otherwise of the screen width; 1080 gives
     * 360.
     */
    private void showPortraitControls() {
        this.landscapeButton.setImageResource(R.drawable.ic_player_controller_portrait_13dp);
        this.landscapeButton.setVisibility(this.portraitMode ? View.VISIBLE : View.GONE);
        this.backButton.setVisibility(View.VISIBLE);
        this.fileNameText.setVisibility(View.VISIBLE);
        this.moreButton.setVisibility(this.portraitMode ? View.VISIBLE : View.GONE);
        this.dateText.setVisibility(View.VISIBLE);
        this.batteryImage.setVisibility(View.VISIBLE);
        this.lockButton.setVisibility(View.VISIBLE);
        if (this.trainMode) {
            this.downloadButton.setVisibility(View.GONE);
        } else {
            this.downloadButton.setVisibility(isUrlSource() ? View.GONE : View.VISIBLE);
        }
        this.playUpLayout.setBackgroundResource(R.color.mediacontroller_bg);
        this.topSpace.setVisibility(View.GONE);
        this.shareButton.setVisibility(View.GONE);
        this.speedButton.setVisibility(View.VISIBLE);
        this.hsdButton.setVisibility(View.VISIBLE);
        int screenWidth = isLandscape() ? ViewUtils.getScreenHeight(this.getActivity()) : ViewUtils.getScreenWidth(this.getActivity());
        this.playListLayout.getLayoutParams().width = screenWidth / 3;
        this.playListLayout.setVisibility(View.GONE);
    }

    /**
     * Maps percent to a bucket from 0 to 7: 20 or below, negatives included, is 0; 21 to 30 is 1;
     * 31 to 50 is 2; 51 to 60 is 3; 61 to 80 is 4; 81 to 90 is 5; 91 to 99 is 6; 100 and above is
     * 7. For example, 55 charging shows chargingIcons[3].
     */
    public void updateBatteryIcon(boolean charging, int percent) {
        int iconId = 0;
        if (percent > 20) {
            if (percent > 20 && percent <= 30) {
                iconId = 1;
            } else if (percent > 30 && percent <= 50) {
                iconId = 2;
            } else if (percent > 50 && percent <= 60) {
                iconId = 3;
            } else if (percent > 60 && percent <= 80) {
                iconId = 4;
            } else if (percent > 80 && percent <= 90) {
                iconId = 5;
            } else if (percent > 90 && percent < 100) {
                iconId = 6;
            } else if (percent >= 100) {
                iconId = 7;
            }
        }

        this.batteryImage.setImageResource(charging ? this.chargingIcons[iconId] : this.batteryIcons[iconId]);
    }

    /**
     * delta is the signed seek offset, newTime is the target and speed is the swipscale from the
     * gesture listener. The overlay is made visible only for a positive target. With a scale of 2
     * the suffix reads " x0.5", and a scale of 1 gives no suffix.
     */
    public void onVideoSeek(int delta, long newTime, int speed) {
        boolean forward = delta > 0;

        if (forward) {
            this.gestureImage.setImageResource(R.drawable.ic_player_fast_forward);
        } else {
            this.gestureImage.setImageResource(R.drawable.ic_player_fast_backward);
        }
        if (newTime > 0L) {
            this.gestureContainer.setVisibility(View.VISIBLE);
        }
        // A delta of exactly 0 shows "+" next to the fast-backward icon, because the icon test
        // needs delta above 0 while the sign test accepts 0.
        String sign = delta >= 0 ? "+" : "-";
        String speedText = speed > 1 ? String.format(" x%.1g", 1.0 / (double) speed) : "";
        String displayText = String.format("%s%s (%s)%s", sign,
                StringUtils.formatMillis(Math.abs(delta)), StringUtils.formatMillis(newTime), speedText);
        this.gestureText.setText(displayText);

    }

    /**
     * Adds percent to this window's own brightness override, a float from 0 to 1, and does not
     * touch the system setting. Starting from a system value of 128, the base is about 0.502; a
     * slide of 0.1 gives 0.602, shown as 60%. Any exception, such as having no attached activity,
     * is only logged.
     */
    private void onBrightnessSlide(float percent) {
        try {
            Window window = this.getActivity().getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            Logger.log(Logger.Level.DEBUG, "onBrightnessSlide---delta:" + percent + "--screenBrightness:" + attributes.screenBrightness);
            // screenBrightness is -1 when the window has no brightness override. The first slide
            // then starts from the system brightness setting.
            if (attributes.screenBrightness < 0.0F) {
                attributes.screenBrightness = Settings.System.getInt(this.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0F;
            }
            attributes.screenBrightness += percent;
            attributes.screenBrightness = Math.min(Math.max(attributes.screenBrightness, 0.01F), 1.0F);
            // the shown percentage uses the value before the lower bound of 0.05
            float brightness = attributes.screenBrightness;
            if (attributes.screenBrightness > 1.0F) {
                attributes.screenBrightness = 1.0F;
            } else if (attributes.screenBrightness < 0.05F) {
                attributes.screenBrightness = 0.05F;
            }

            window.setAttributes(attributes);
            this.gestureImage.setImageResource(R.drawable.ic_player_bright);
            this.gestureContainer.setVisibility(View.VISIBLE);
            int level = Math.round(brightness * 100.0F);
            if (this.gestureText != null) {
                this.gestureText.setText(level + "%");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touch handler on controlRoot that turns each gesture into a seek, a volume change or a
     * brightness change. gestureState holds the first kind chosen after ACTION_DOWN until the next
     * down. The seek override fields keep the seek origin fixed until the cached position moves
     * past a committed target.
     */
    private static class GestureControlListener implements View.OnTouchListener {
        private static final int GESTURE_NONE = 0;
        private static final int GESTURE_VOLUME = 1;
        private static final int GESTURE_SEEK = 3;
        private static final int GESTURE_BRIGHTNESS = 2;
        private LivePlaybackFragment fragment;
        private int gestureArea = 3; // 1:Volume,2:Brightness,3:Volume + Brightness
        private int gestureState;
        private float screenWidth;
        private float screenHeight;
        private DisplayMetrics metrics;
        private float startY;
        /**
         * Shorter screen side in pixels, computed on the first touch. Vertical distances are
         * divided by it, so a swipe across the whole short side changes the volume by maxVolume.
         */
        private int viewSize;
        /**
         * Float running total of music volume, reloaded from AudioManager on each down, so
         * fractional steps add up across moves.
         */
        private float currentVolume;
        private int gestureMode;
        /**
         * -1 means there is no previous point; the deltas stay 0 until a down event sets both
         * values.
         */
        private float lastY = -1;
        private float lastX = -1;
        private AudioManager audioManager;
        private int maxVolume;
        /**
         * Target of the last committed seek and the position when that seek was issued. While they
         * are set, getSeekPosition returns the target instead of the cached position.
         */
        private long seekOverride = -1L;
        private long seekOverrideEnd = -1L;

        /**
         * Mode 0 makes onTouch return false for every event; any other value enables gestures. An
         * activity must be attached, because attachFragment reads the display and the audio
         * service through it.
         */
        public GestureControlListener(LivePlaybackFragment fragment, int mode) {
            this.gestureMode = mode;
            this.attachFragment(fragment);
        }

        /**
         * Leaves gestureMode at its default of 0, so this listener ignores all touches.
         */
        public GestureControlListener(LivePlaybackFragment fragment, View videoView) {
            this.attachFragment(fragment);
        }

        private void attachFragment(LivePlaybackFragment fragment) {
            this.fragment = fragment;
            // The display size and metrics are captured once, here. A rotation afterwards keeps
            // the old values until a new listener is built.
            this.screenWidth = fragment.getActivity().getWindowManager().getDefaultDisplay().getWidth();
            this.screenHeight = fragment.getActivity().getWindowManager().getDefaultDisplay().getHeight();
            this.metrics = new DisplayMetrics();
            fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
            this.audioManager = (AudioManager) fragment.getContext().getSystemService(Context.AUDIO_SERVICE);
            this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (this.gestureMode == 0) {
                return false;
            } else {
                if (this.viewSize == 0) {
                    this.viewSize = (int) Math.min(this.screenHeight, this.screenWidth);
                }

                float deltaX = 0.0F;
                float deltaY = 0.0F;
                if (this.lastX != -1.0F && this.lastY != -1.0F) {
                    deltaY = event.getRawY() - this.lastY;
                    deltaX = event.getRawX() - this.lastX;
                }

                // slope is |dy/dx|. A zero dx gives infinity, which counts as vertical, and when
                // both deltas are zero it gives NaN, which fails the > 2 test and falls to the
                // seek path. That seek path then returns early because the move is under 1 cm.
                float slope = Math.abs(deltaY / deltaX);
                // Horizontal move in centimetres: pixels divided by xdpi gives inches, times 2.54.
                // At 440 dpi, 173 px is about 1 cm.
                float deltaXcm = deltaX / this.metrics.xdpi * 2.54F;
                // Grows with the vertical distance from the down point as (inches + 0.5) * 2, with
                // a minimum of 1. At 0 inches it is 1; at 1 inch it is 3, which divides the seek
                // offset by 3.
                float swipscale = Math.max(1.0F, (Math.abs(this.startY - event.getRawY()) / this.metrics.xdpi + 0.5F) * 2.0F);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.lastY = this.startY = event.getRawY();
                        this.currentVolume = (float) this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        this.gestureState = GESTURE_NONE;
                        this.lastX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only the up event commits a seek; moves just preview it through
                        // onVideoSeek.
                        if (this.gestureState == GESTURE_SEEK) {
                            this.seekByGesture(Math.round(swipscale), deltaXcm, true);
                        }

                        this.fragment.hideGestureOverlay();
                        // Resetting to -1 makes the next sequence compute zero deltas until its
                        // own down event.
                        this.lastX = -1.0F;
                        this.lastY = -1.0F;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Once seeking has started, every move seeks. Otherwise a move seeks
                        // unless its slope is above 2. The seek path does not advance lastX, so
                        // deltaX, and with it the previewed offset, is measured from the down
                        // point.
                        if (this.gestureState == GESTURE_SEEK || !(slope > 2.0F)) {
                            this.seekByGesture(Math.round(swipscale), deltaXcm, false);
                        } else {
                            // Vertical moves under 5% of viewSize since the last applied point
                            // return false without moving that point, so small moves add up until
                            // they pass the threshold; with a 1080 px viewSize that is 54 px.
                            if (Math.abs(deltaY / (float) this.viewSize) < 0.05D) {
                                return false;
                            }

                            // The last point moves only when a vertical step is applied, so each
                            // volume or brightness step uses the distance from the previous
                            // applied step.
                            this.lastY = event.getRawY();
                            this.lastX = event.getRawX();
                            if (this.fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                // With gestureArea 3, the part right of 4/7 of the width adjusts
                                // volume, the part left of 3/7 adjusts brightness, and the middle
                                // band does nothing. For 1920 px that means x > 1097 and x < 822.
                                // In landscape, the longer side of the metrics captured at
                                // construction serves as the horizontal extent.
                                if (this.gestureArea == 1 || this.gestureArea == 3 && (int) this.lastX > Math.max(this.metrics.heightPixels, this.metrics.widthPixels) * 4 / 7) {
                                    this.adjustVolume(deltaY);
                                }

                                if (this.gestureArea == 2 || this.gestureArea == 3 && (int) this.lastX < Math.max(this.metrics.heightPixels, this.metrics.widthPixels) * 3 / 7) {
                                    this.adjustBrightness(deltaY);
                                }
                            } else {
                                if (this.gestureArea == 1 || this.gestureArea == 3 && (int) this.lastX > this.metrics.widthPixels * 4 / 7) {
                                    this.adjustVolume(deltaY);
                                }

                                if (this.gestureArea == 2 || this.gestureArea == 3 && (int) this.lastX < this.metrics.widthPixels * 3 / 7) {
                                    this.adjustBrightness(deltaY);
                                }
                            }
                        }
                }

                // Returning false for downs and for undecided moves lets the view's own touch
                // handling run, which is how taps still reach onClick.
                return this.gestureState != GESTURE_NONE;
            }
        }

        /**
         * Moves under 1 cm are ignored, and a gesture already claimed for volume or brightness
         * cannot seek. The offset is sign(dx) * (600000 * (dx/8)^4 + 3000) / swipscale, clamped to
         * stay between 0 and the duration. For dx of 4 cm and a scale of 1, that is 600000 *
         * 0.0625 + 3000 = 40500.
         */
        private void seekByGesture(int swipscale, float deltaX, boolean finished) {
            if (swipscale == 0) {
                ++swipscale;
            }

            if (Math.abs(deltaX) < 1.0F) {
                return;
            }

            if (this.gestureState != GESTURE_NONE && this.gestureState != GESTURE_SEEK) {
                return;
            }

            // The state is claimed before the null check, so any move that passes the 1 cm test
            // commits this gesture to seeking.
            this.gestureState = GESTURE_SEEK;
            if (this.fragment == null) {
                return;
            }

            long duration = this.fragment.getDuration();
            long currentPosition = this.getSeekPosition();
            int speed = (int) (Math.signum(deltaX) * (6.0E5D * Math.pow(deltaX / 8.0F, 4.0D) + 3000.0D) / (double) swipscale);
            // At position 50000 of 60000, an offset of 40500 is cut to 10000; a backward offset is
            // likewise limited to reach 0.
            if (speed > 0 && speed + currentPosition > duration) {
                speed = (int) (duration - currentPosition);
            }

            if (speed < 0 && speed + currentPosition < 0L) {
                speed = (int) (-currentPosition);
            }

            // Commits only on finger up, and only once the duration is known to be positive.
            if (finished && duration > 0L) {
                this.setSeekPosition(currentPosition + (long) speed);
            }

            if (duration > 0L && this.fragment != null) {
                this.fragment.onVideoSeek(speed, currentPosition + (long) speed, swipscale);
            }

        }

        /**
         * Both branches clear the override as soon as the cached position exceeds the target.
         * After a seek from 50000 back to 20000, the origin stays 20000 until a position event
         * above 20000 arrives.
         */
        private long getSeekPosition() {
            long playerPosition = this.fragment.getCurrentPosition();
            if (this.seekOverride != -1L && this.seekOverrideEnd != -1L) {
                if (this.seekOverrideEnd > this.seekOverride) {
                    if (playerPosition <= this.seekOverrideEnd && playerPosition > this.seekOverride || playerPosition > this.seekOverrideEnd) {
                        this.seekOverride = -1L;
                        this.seekOverrideEnd = -1L;
                    }
                } else if (playerPosition > this.seekOverride) {
                    this.seekOverride = -1L;
                    this.seekOverrideEnd = -1L;
                }
            }

            return this.seekOverride != -1L ? this.seekOverride : playerPosition;
        }

        /**
         * Records the target and the position before the seek, then asks the fragment to seek.
         */
        private void setSeekPosition(long position) {
            this.seekOverride = position;
            this.seekOverrideEnd = this.fragment.getCurrentPosition();
            this.fragment.seekTo(position);
        }

        /**
         * Upward swipes, with negative deltaY, raise the volume: -108 px on a 1080 viewSize with a
         * maximum of 15 adds 1.5. Only the value sent out is clamped; the running total is not, so
         * after swiping past a limit it must come back before the level changes again. The gesture
         * becomes a volume gesture only when delta is non-zero.
         */
        private void adjustVolume(float deltaY) {
            if (this.gestureState == GESTURE_NONE || this.gestureState == GESTURE_VOLUME) {
                float delta = -deltaY / (float) this.viewSize * (float) this.maxVolume;
                this.currentVolume += delta;
                int result = (int) Math.min(Math.max(this.currentVolume, 0.0F), (float) this.maxVolume);
                if (delta != 0.0F && this.fragment != null) {
                    this.gestureState = GESTURE_VOLUME;
                    this.fragment.showVolumeIndicator(result, this.maxVolume);
                    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, result, 0);
                    // If the silent set did not take effect, it is repeated with
                    // AudioManager.FLAG_SHOW_UI, which also shows the system volume UI.
                    if (result != this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, result, AudioManager.FLAG_SHOW_UI);
                    }
                }
            }

        }

        /**
         * Claims the brightness state even before the fragment check, then passes the swipe as a
         * fraction of viewSize. An upward swipe of 108 px on 1080 adds 0.1.
         */
        private void adjustBrightness(float deltaY) {
            if (this.gestureState == GESTURE_NONE || this.gestureState == GESTURE_BRIGHTNESS) {
                this.gestureState = GESTURE_BRIGHTNESS;
                float delta = -deltaY / (float) this.viewSize;
                if (this.fragment != null) {
                    this.fragment.onBrightnessSlide(delta);
                }
            }

        }
    }


    /**
     * Shows the overlay with a fade if it is hidden, and picks the layout from isLandscape. This
     * matches the show path of a video tap, without the play toggle.
     */
    public void startToggleTimer() {
        if (!this.controlsVisible) {
            this.animateView(this.controlRoot, true);
            this.controlRoot.setVisibility(View.VISIBLE);
            this.controlsVisible = !this.controlsVisible;
            if (!this.isLandscape()) {
                this.showMinimalControls();
            } else {
                this.showPortraitControls();
            }
        }

    }

    public Chapter getChapter() {
        return this.chapter;
    }

    /**
     * Hides the overlay with a fade if it is shown. The null check allows calls before initView.
     */
    public void stopToggleTimer() {
        if (this.controlRoot != null && this.controlsVisible) {
            this.animateView(this.controlRoot, false);
            this.controlRoot.setVisibility(View.GONE);
            this.controlsVisible = !this.controlsVisible;
        }

    }

    /**
     * Without arguments both flags stay false, so the fragment starts in landscape with autoplay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.portraitMode = getArguments().getBoolean("portrait_mode", false);
            this.trainMode = getArguments().getBoolean("trainMode", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aliplayer_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views first, then the source that startPlayback needs, listeners before
        // prepare, and the gesture listener last.
        this.initView(view);
        // The receiver is created here but registered only in onResume and unregistered in
        // onPause.
        this.batteryReceiver = new BatteryCapabilitiesReceiver(this.getActivity(), this);
        this.orientation = this.portraitMode ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        this.setupSource();
        this.setupPlayerListeners();
        this.initListener();
        this.startPlayback();
        this.setupGestureListener();
        // Only the landscape start applies the full layout here; controlRoot is still GONE from
        // initView, so nothing appears until the overlay is shown.
        if (!this.portraitMode) {
            this.showPortraitControls();
        }
    }

    /**
     * Releases the player and sets the field to null. aliPlayerPause checks for null, but other
     * methods that use renderView must not run after this.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (this.renderView != null) {
            this.renderView.release();
            this.renderView = null;
        }
    }

    /**
     * Unregisters again only when the battery receiver preference is enabled, in addition to the
     * unregister in onPause.
     */
    public void onDestroy() {
        super.onDestroy();
        if (CtoApplication.getInstance().getNormalPrefs().isBatteryReceiverEnabled() && this.batteryReceiver != null) {
            this.batteryReceiver.unregister();
        }
    }


    public void onStop() {
        super.onStop();
    }

    /**
     * Registers on every resume, paired with the unregister in onPause, so battery updates arrive
     * only while the fragment is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.batteryReceiver != null) {
            this.batteryReceiver.register();
        }
    }

    /**
     * Uses the player's inaccurate seek mode. The gesture seek and the position notice's cancel
     * button, which seeks to 0, both go through here.
     */
    public void seekTo(long position) {
        renderView.seekTo(position, IPlayer.SeekMode.Inaccurate);
    }

    /**
     * The position is narrowed to int for formatMillis, so values above Integer.MAX_VALUE wrap. A
     * missing string resource is only logged.
     */
    public void updatePositionNotice(long position) {
        try {
            if (this.positionNoticeText != null) {
                this.positionNoticeText.setText(String.format(this.getResources().getString(R.string.player_position_notice_text), StringUtils.formatMillis((int) position)));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Pauses playback on leaving the foreground only when the battery receiver preference is
     * disabled; with it enabled, playback continues after onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.batteryReceiver != null) {
            this.batteryReceiver.unregister();
        }
        if (!CtoApplication.getInstance().getNormalPrefs().isBatteryReceiverEnabled()) {

            aliPlayerPause();

        }
    }

    /**
     * Pauses only when playState is the playing state, and switches the play button icon to match.
     * It does nothing after onDestroyView.
     */
    public void aliPlayerPause() {

        if (renderView == null) {
            return;
        }


        if (isPlaying()) {
            renderView.pause();
            playButton.setImageResource(R.drawable.ic_player_controller_play_13dp);
        }
    }

    @Override
    public void onBatteryChange(boolean plugged, int status, int level) {
        this.updateBatteryIcon(plugged, status);
    }

    /**
     * Dispatches on the view id. Every branch, and any id not listed, reaches the click tracking
     * call at the end.
     */
    @SensorsDataInstrumented
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                // In portraitMode, back from landscape returns to the minimal layout and to
                // portrait, and back in portrait does nothing. Outside portraitMode it finishes
                // the activity.
                if (this.portraitMode) {
                    if (this.isLandscape()) {
                        this.showMinimalControls();
                        this.uiControl.onOrientationChangeByController(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        this.orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    }
                } else if (this.getActivity() != null) {
                    this.getActivity().finish();
                }
                break;
            case R.id.yun_player_view:

                // A tap on the video both checks for a double tap and shows the overlay if it is
                // hidden.
                this.handleTapPlayPause();//双击暂停或播放
                if (!this.controlsVisible) {
                    this.animateView(this.controlRoot, true);
                    this.controlRoot.setVisibility(View.VISIBLE);
                    this.controlsVisible = !this.controlsVisible;

                    if (!this.isLandscape()) {
                        this.showMinimalControls();
                    } else {
                        this.showPortraitControls();//显示控制界面
                    }
                }
                break;
            case R.id.rl_control_root://控制界面点击

                // A tap on the overlay hides it. Because both tap handlers share lastClickTime, a
                // first tap on the video that shows the overlay and a second quick tap on the
                // overlay still toggle playback.
                this.handleTapPlayPause();//控制暂停播放
                if (this.controlsVisible) {
                    this.animateView(this.controlRoot, false);
                    this.controlRoot.setVisibility(View.GONE);//播放控制界面设置为不显示
                    this.controlsVisible = !this.controlsVisible;
                }

                break;
            case R.id.player_big_start:
                // The first tap hides the cover and starts playback. The button is set VISIBLE
                // here, and handlePlayerState hides it once state 3 arrives. The next tap pauses.
                if (!this.bigStartToggled) {
                    this.coverView.setVisibility(View.GONE);
                    this.bigStartButton.setVisibility(View.VISIBLE);
                    this.renderView.start();
                    this.bigStartToggled = true;
                } else {
                    this.renderView.pause();
                    this.bigStartToggled = false;
                }
                break;
            case R.id.exo_control_play:
                // The icon is set right away, before the player reports the new state.
                if (this.isPlaying()) {
                    renderView.pause();
                    playButton.setImageResource(R.drawable.ic_player_controller_play_13dp);
                } else {
                    renderView.start();
                    playButton.setImageResource(R.drawable.ic_player_controller_pause_13dp);
                }
                break;
            case R.id.mediacontroller_switch_landscape:
                // Without uiControl the button does nothing. The layout for the target orientation
                // is applied before the rotation request, and the field is updated after it.
                if (this.uiControl != null) {
                    if (!this.isLandscape()) {
                        this.showPortraitControls();
                        this.uiControl.onOrientationChangeByController(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        this.orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    } else {
                        this.showMinimalControls();
                        this.uiControl.onOrientationChangeByController(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        this.orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    }
                }
                break;
            case R.id.exo_control_speed:
                this.showSpeedPopup(v);
                break;
            case R.id.mediacontroller_hsd:
                this.showDefinitionPopup(v);
                break;
            case R.id.mediacontroller_download:
                this.triggerDownload();
                break;
            case R.id.mediacontroller_lock_iv:

                // The lock state lives in playStateListener. After flipping it, setControlsLocked
                // reads the listener back, so the controls follow whatever the listener now
                // reports. Locking also slides the playlist away if it is shown.
                if (this.playStateListener != null) {
                    if (this.playStateListener.isLockState()) {
                        this.lockButton.setImageResource(R.drawable.ic_lock_open_white_24dp);
                        this.playStateListener.onLockState(false);
                    } else {
                        this.lockButton.setImageResource(R.drawable.ic_lock_outline_white_24dp);
                        this.playStateListener.onLockState(true);
                        if (this.playListLayout.isShown()) {
                            this.animatePlayList(false);
                        }
                    }

                    this.setControlsLocked(this.playStateListener.isLockState());
                }
                break;
            case R.id.play_more:
                // Ignored while locked or when no playStateListener is set.
                if (this.playStateListener != null && !this.playStateListener.isLockState()) {
                    this.togglePlayList();
                }
                break;
            case R.id.play_position_cancel:
                // Restarts from 0. The notice itself stays visible until setPositionNoticeVisible
                // hides it.
                this.seekTo(0L);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Requires a download listener. The button shows only for vid sources outside trainMode.
     */
    private void triggerDownload() {
        this.downloadListener.onDownloadClick();
    }

    /**
     * Callbacks to the host: onPullPush after each loading end, onPlayState and onPauseState from
     * player states, and onMoreClick each time the playlist becomes visible.
     */
    public interface OnControllerListener {

        void onPullPush();

        void onPlayState();

        void onPauseState();

        void onMoreClick(Chapter chapter);
    }

    /**
     * The host keeps the lock state; the fragment only reads it with isLockState and reports each
     * change through onLockState.
     */
    public interface OnPlayStateListener {
        int MODE_LOCK = 1;
        int MODE_UNLOCK = 2;

        void onLockState(boolean locked);

        boolean isLockState();
    }

    /**
     * Called after the play icon is reset when the player reports completion.
     */
    public interface OnCompletionListener {
        void onCompletion();
    }



    /**
     * Seeks only for user drags, so progress set by handleInfo does not feed back into seeks. Each
     * change during a drag issues its own seek.
     */
    public static class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private AliyunRenderView mRenderView;


        public SeekBarChangeListener(AliyunRenderView render) {
            this.mRenderView = render;

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                this.mRenderView.seekTo(progress, IPlayer.SeekMode.Inaccurate);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @SensorsDataInstrumented
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    }

    /**
     * The weak reference lets the fragment be collected while the player still holds this
     * listener; events that arrive after that are dropped.
     */
    private static class VideoPlayerInfoListener implements IPlayer.OnInfoListener {
        private WeakReference<LivePlaybackFragment> fragment;

        public VideoPlayerInfoListener(LivePlaybackFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onInfo(InfoBean infoBean) {
            LivePlaybackFragment fragment = this.fragment.get();
            if (fragment != null && infoBean != null) {
                fragment.handleInfo(infoBean);
            }
        }
    }

    /**
     * Forwards completion to onPlaybackCompleted while the fragment is still reachable.
     */
    private static class VideoPlayerCompletionListener implements IPlayer.OnCompletionListener {
        private boolean showEndCover;
        private WeakReference<LivePlaybackFragment> fragment;

        public VideoPlayerCompletionListener(LivePlaybackFragment fragment, boolean showEndCover) {
            this.fragment = new WeakReference<>(fragment);
            this.showEndCover = showEndCover;
        }

        @Override
        public void onCompletion() {
            LivePlaybackFragment fragment = this.fragment.get();
            if (fragment != null) {
                fragment.onPlaybackCompleted();
            }

        }
    }

    /**
     * Forwards every state change to handlePlayerState, which stores it in playState.
     */
    public static class VideoPlayerStateChangedListener implements IPlayer.OnStateChangedListener {
        private WeakReference<LivePlaybackFragment> fragment;

        public VideoPlayerStateChangedListener(LivePlaybackFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onStateChanged(int state) {
            LivePlaybackFragment fragment = this.fragment.get();
            if (fragment != null) {
                fragment.handlePlayerState(state);
            }

        }
    }

    /**
     * Forwards the prepared event so the duration, seek bar range and definitions get filled.
     */
    public static class VideoPlayerPreparedListener implements IPlayer.OnPreparedListener {
        private WeakReference<LivePlaybackFragment> fragment;

        public VideoPlayerPreparedListener(LivePlaybackFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onPrepared() {
            LivePlaybackFragment fragment = this.fragment.get();
            if (fragment != null) {
                fragment.onPlayerPrepared();
            }

        }
    }

    /**
     * Forwards loading begin, progress and end to the fragment; the speed value from
     * onLoadingProgress is not passed on.
     */
    private static class VideoPlayerLoadingStatusListener implements IPlayer.OnLoadingStatusListener {
        private final WeakReference<LivePlaybackFragment> fragment;

        public VideoPlayerLoadingStatusListener(LivePlaybackFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onLoadingBegin() {
            LivePlaybackFragment fragment = this.fragment.get();
            if (fragment != null) {
                fragment.showLoading();
            }

        }

        @Override
        public void onLoadingProgress(int progress, float speed) {
            LivePlaybackFragment fragment = this.fragment.get();
            if (fragment != null) {
                fragment.updateLoadingProgress(progress);
            }

        }

        @Override
        public void onLoadingEnd() {
            LivePlaybackFragment fragment = this.fragment.get();
            if (fragment != null) {
                fragment.hideLoading();
            }

        }
    }



}
