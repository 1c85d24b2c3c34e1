/*
 * Plays a course video in an Aliyun render view and draws its own control overlay on top of it.
 * Before onViewCreated, callers set the sources (a primary URL, a secondary URL with its duration,
 * or a vid with a play auth), the chapter and the listeners. onViewCreated then binds the views,
 * builds the source, attaches the player callbacks and the click listeners, and prepares the
 * player. The player reports back through static listener classes that hold the fragment weakly
 * and forward to private handlers, which update the progress, loading, play-state and
 * track-selection UI. Touches on the overlay go to GestureControlListener, which adjusts volume,
 * brightness or position. The orientationMode field decides which of the portrait or landscape
 * control layouts is shown.
 */
package com.evvifen.student.player.newplayer;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.Window;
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
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.PlayerTextFormatter;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.event.GifPauseEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Two kinds of listener meet here. View clicks all go to the single onClick switch. Battery
 * updates arrive through onBatteryChange from a receiver that is registered in onResume and
 * unregistered in onPause.
 */
@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class AliplayerFragment extends BaseFragment implements View.OnClickListener, BatteryCapabilitiesReceiver.Listener {
    public static final String TAG = AliplayerFragment.class.getSimpleName();
    /**
     * Try-see limits in milliseconds: 75,000 for a logged-in user and 15,000 for a guest.
     * updatePlayLimit picks one of them, and onPlayerInfo enforces it only while limitPlayback is
     * true.
     */
    public static final long LOGIN_PLAY_LIMIT_MS = 75 * 1000L;
    public static final long GUEST_PLAY_LIMIT_MS = 15 * 1000L;

    // Player states reported by IPlayer.OnStateChangedListener
    private static final int PLAYER_STATE_PLAY = 3;
    private static final int PLAYER_STATE_PAUSE = 4;
    private static final int PLAYER_STATE_RESET = 5;

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every branch ends at the analytics call after the switch, so a case must use break and
        // not return, or the click goes untracked.
        switch (v.getId()) {
            case R.id.yun_player_view://顶层播放器的展示view
                // The tap is first passed to the double-tap toggle, which only pauses or resumes
                // on a second tap within 300 ms. After that, a hidden overlay is faded in and laid
                // out for the current orientation. A tap while the overlay is already visible
                // changes nothing here.
                togglePlayPauseDebounced();
                if (!controlsVisible) {
                    fadeView(controlRoot, true);
                    controlRoot.setVisibility(View.VISIBLE);
                    // controlsVisible has to flip together with the visibility change, because
                    // showControls and hideControls read it to avoid fading in twice or hiding an
                    // overlay that is already gone.
                    controlsVisible = !controlsVisible;
                    if (!isLandscapeMode()) {//横竖屏切换
                        showPortraitControls();
                    } else {
                        showLandscapeControls();
                    }
                }
                updateCurrentTime();
                if (null != coverView) {
                    coverView.setVisibility(View.GONE);
                }
                break;
            // This is the reverse of the player-view case. A tap on the overlay hides it and also
            // closes the definition popup, because that popup is anchored to a button inside the
            // overlay.
            case R.id.rl_control_root://播放器顶层展示view--下
                togglePlayPauseDebounced();
                if (controlsVisible) {
                    fadeView(controlRoot, false);
                    controlRoot.setVisibility(View.GONE);
                    controlsVisible = !controlsVisible;
                    if (null != definitionPopup) {
                        definitionPopup.dismiss();
                    }
                }
                updateCurrentTime();
                if (null != coverView) {
                    coverView.setVisibility(View.GONE);
                }
                break;
            case R.id.play_position_cancel:
                // The cancel link on the resume-position notice restarts playback from zero.
                seekInaccurate(0);
                break;
            case R.id.mediacontroller_download://下载
                notifyDownloadClick();
                break;
            // Without a play-state listener the lock button does nothing, because the lock state
            // is stored only in that listener. The icon shows the state being left: an open
            // padlock after unlocking and a closed one after locking. When locking, a visible
            // playlist is slid away first.
            case R.id.mediacontroller_lock_iv://屏幕锁定
                if (playStateListener != null) {
                    if (playStateListener.isLockState()) {
                        lockButton.setImageResource(R.drawable.ic_lock_open_white_24dp);
                        playStateListener.onLockState(false);
                    } else {
                        lockButton.setImageResource(R.drawable.ic_lock_outline_white_24dp);
                        playStateListener.onLockState(true);
                        if (playListLayout.isShown()) {
                            animatePlayList(false);
                        }
                    }
                    // The lock state is read back from the listener after onLockState, so the
                    // controls and the gesture mode follow whatever the listener actually
                    // recorded.
                    updateLockState(playStateListener.isLockState());
                }

                break;
            case R.id.btn_back://返回
                handleBack();
                break;
            // Failures while building the definition popup, for example when there is no track
            // list yet, are caught here so that the click cannot crash the fragment.
            case R.id.mediacontroller_hsd://超清 高清 标清
                try {
                    showDefinitionPopup(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.exo_control_speed://倍速播放
                showSpeedPopup(v);
                break;
            case R.id.mediacontroller_switch_landscape:
                if (videoUiControl != null) {
                    if (!isLandscapeMode()) {
                        showLandscapeControls();
                        videoUiControl.onOrientationChangeByController(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        // The layout is switched first and orientationMode is written after it.
                        // showLandscapeControls sizes the playlist from isLandscapeMode(), and at
                        // that moment the value still says portrait, so the playlist width is
                        // taken from the screen height, which is the long side while the device is
                        // still upright.
                        orientationMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    } else {
                        showPortraitControls();
                        videoUiControl.onOrientationChangeByController(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        orientationMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    }
                }
                break;
            case R.id.play_more://更多
                if (playStateListener != null && !playStateListener.isLockState()) {
                    toggleMorePanel();
                    if (null != definitionPopup) {
                        definitionPopup.dismiss();
                    }
                }
                break;
            case R.id.player_big_start://中间的播放按钮
                System.out.println("Acme------mBigPlay2---");
                // bigPlayToggled makes the big button work as a toggle. The first press hides the
                // cover, reapplies the saved track, shows the loading view, starts playback and
                // notifies the controller. The next press only pauses.
                if (!bigPlayToggled) {
                    coverView.setVisibility(View.GONE);
                    restoreTrackSelection();
                    onLoadingBegin2();
                    renderView.start();
                    bigPlayToggled = true;
                    if (controllerListener != null) {
                        controllerListener.onAliButtonClick();
                    }
                } else {
                    renderView.pause();
                    bigPlayToggled = false;
                }

                break;
            case R.id.rl_player_big_start:
                System.out.println("Acme---------");
                break;
            case R.id.player_big_start_trysee://试看
                if (!bigPlayToggled) {
                    coverView.setVisibility(View.GONE);
                    restoreTrackSelection();
                    onLoadingBegin2();
                    renderView.start();
                    bigPlayToggled = true;
                    if (controllerListener != null) {
                        controllerListener.onAliButtonClick();
                    }
                } else {
                    renderView.pause();
                    bigPlayToggled = false;
                }
                break;
            // The icon is chosen from the state the last player callback reported in playState,
            // not from the button's own icon, so it stays correct even when playback was changed
            // somewhere else.
            case R.id.exo_control_play://左下角的播放按钮---暂停播放
                if (isPlaying()) {
                    renderView.pause();
                    playButton.setImageResource(R.drawable.ic_player_controller_play_13dp);
                } else {
                    renderView.start();
                    playButton.setImageResource(R.drawable.ic_player_controller_pause_13dp);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * All player callbacks are routed through static classes that hold the fragment in a
     * WeakReference, so the player keeping its listeners does not keep a destroyed fragment in
     * memory. A cleared reference makes each callback a no-op. Only info beans that are not null
     * are forwarded.
     */
    private static class VideoPlayerInfoListener implements IPlayer.OnInfoListener {

        private WeakReference<AliplayerFragment> weakReference;

        public VideoPlayerInfoListener(AliplayerFragment layout) {
            weakReference = new WeakReference<>(layout);
        }

        @Override
        public void onInfo(InfoBean infoBean) {
            if (weakReference != null && infoBean != null) {
                AliplayerFragment layout = weakReference.get();
                if (layout != null) {
                    layout.onPlayerInfo(infoBean);
                }
            }
        }
    }

    /**
     * Forwards each new player state to onStateChanged2, which records it in playState and reacts
     * only to the play and pause codes.
     */
    public static class VideoPlayerStateChangedListener implements IPlayer.OnStateChangedListener {

        private WeakReference<AliplayerFragment> weakReference;

        public VideoPlayerStateChangedListener(AliplayerFragment layout) {
            weakReference = new WeakReference<>(layout);
        }

        @Override
        public void onStateChanged(int newState) {
            if (weakReference != null) {
                AliplayerFragment layout = weakReference.get();
                if (layout != null) {
                    layout.onStateChanged2(newState);
                }
            }
        }
    }

    /**
     * Forwards the prepared event to onPrepared2, where the duration, the progress range and the
     * track list are first read.
     */
    public static class VideoPlayerPreparedListener implements IPlayer.OnPreparedListener {

        private WeakReference<AliplayerFragment> weakReference;

        public VideoPlayerPreparedListener(AliplayerFragment layout) {
            weakReference = new WeakReference<>(layout);
        }

        @Override
        public void onPrepared() {
            if (weakReference != null) {
                AliplayerFragment layout = weakReference.get();
                if (layout != null) {
                    layout.onPrepared2();
                }
            }
        }
    }

    /**
     * Maps the player's buffering events onto the loading overlay: begin shows it, progress
     * updates its percentage and end hides it.
     */
    private static class VideoPlayerLoadingStatusListener implements IPlayer.OnLoadingStatusListener {

        private final WeakReference<AliplayerFragment> weakReference;

        public VideoPlayerLoadingStatusListener(AliplayerFragment layout) {
            weakReference = new WeakReference<>(layout);
        }

        @Override
        public void onLoadingBegin() {
            if (weakReference != null) {
                AliplayerFragment layout = weakReference.get();
                if (layout != null) {
                    layout.onLoadingBegin2();
                }
            }
        }

        @Override
        public void onLoadingProgress(int i, float v) {
            if (weakReference != null) {
                AliplayerFragment layout = weakReference.get();
                if (layout != null) {
                    // Only the integer percent is shown. The float argument is not used.
                    layout.updateLoadingProgress(i);
                }
            }
        }

        @Override
        public void onLoadingEnd() {
            if (weakReference != null) {
                AliplayerFragment layout = weakReference.get();
                if (layout != null) {
                    layout.onLoadingEnd2();
                }
            }
        }
    }

    /**
     * The repeat flag is only stored. On completion the fragment resets the play icon and tells
     * its completion listener which chapter ended.
     */
    private static class VideoPlayerCompletionListener implements IPlayer.OnCompletionListener {

        private boolean repeat = false;
        private WeakReference<AliplayerFragment> weakReference;

        public VideoPlayerCompletionListener(AliplayerFragment fragment, boolean b) {
            weakReference = new WeakReference<>(fragment);
            repeat = b;
        }

        @Override
        public void onCompletion() {
            if (weakReference != null) {
                AliplayerFragment layout = weakReference.get();
                if (layout != null) {
                    layout.onPlayCompleted();
                }
            }
        }
    }

    /**
     * SeekBar progress is measured in milliseconds, because onPrepared2 sets the bar's max to the
     * duration.
     */
    public static class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        private WeakReference<AliplayerFragment> mLayout;
        private AliyunRenderView renderView;

        public SeekBarChangeListener(AliyunRenderView surfaceView, AliplayerFragment layout) {
            this.renderView = surfaceView;
            this.mLayout = new WeakReference<>(layout);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // A seek is issued for every user-driven progress change while dragging.
                // Inaccurate mode is used, which jumps to a nearby seekable point, so that the
                // repeated seeks stay cheap. Changes made by setProgress from the code have
                // fromUser false and are ignored.
                renderView.seekTo(progress, IPlayer.SeekMode.Inaccurate);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mLayout != null) {
                AliplayerFragment layout = mLayout.get();
                if (layout != null) {
                    // The controller is told about the drag only once, when the finger lifts.
                    layout.notifyPullPush();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    }

    /**
     * Turns drags on the control overlay into volume, brightness or seek gestures. Vertical drags
     * adjust volume on the right part of the screen and brightness on the left part, and other
     * drags seek. A gesture type is fixed at the first qualifying move and kept until the next
     * ACTION_DOWN. A controlMode of 0 turns it off completely.
     */
    private static class GestureControlListener implements View.OnTouchListener {
        private static final int MODE_IDLE = 0;
        private static final int MODE_VOLUME = 1;
        private static final int MODE_BRIGHTNESS = 2;
        private static final int MODE_SEEK = 3;

        private AliplayerFragment fragment;
        private float screenWidth;
        private float screenHeight;
        private DisplayMetrics displayMetrics;
        /**
         * 1 means the volume area only, 2 the brightness area only and 3 splits the screen by the
         * x position. Only 3 is used here.
         */
        private int gestureArea = 3;
        private int controlMode;//最外层touch控制模式(0、不控制，1 控制）
        /**
         * Set by the first adjust or seek method that accepts the move. Every later move that asks
         * for a different gesture is then ignored until the next ACTION_DOWN resets it.
         */
        private int gestureType = MODE_IDLE;

        private AudioManager audioManager;
        private int maxVolume;
        /**
         * Volume is kept as a float that accumulates fractional steps. Several small drags can
         * then add up to one whole step, which plain integer volume levels would lose.
         */
        private float startVolume;
        private int minScreenSize;
        /**
         * -1 means no reference point. On the first move after a reset, dx and dy are then treated
         * as zero instead of being measured from a stale point.
         */
        private float lastY = -1;
        private float lastX = -1;
        private float startY;

        private long seekStartPos = -1;
        private long seekTarget = -1;

        /**
         * Mode 1 turns the gestures on and 0 turns them off. updateLockState swaps between the two
         * by installing a new listener.
         */
        public GestureControlListener(AliplayerFragment fragment, int mode) {
            controlMode = mode;
            attachFragment(fragment);
        }

        /**
         * The fragment must already be attached to an activity, because the screen size, the
         * display metrics and the audio service all come from it. The screen size is captured
         * once, so later rotations do not update these fields.
         */
        private void attachFragment(AliplayerFragment fragment) {
            this.fragment = fragment;
            screenWidth = fragment.getActivity().getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = fragment.getActivity().getWindowManager().getDefaultDisplay().getHeight();
            displayMetrics = new DisplayMetrics();
            fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            audioManager = (AudioManager) fragment.getContext().getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        /**
         * controlMode keeps its default of 0 here, so onTouch lets every event pass through.
         */
        public GestureControlListener(AliplayerFragment fragment, View unused) {
            attachFragment(fragment);
        }

        /**
         * A drag upward (negative dy) raises the volume. Its share of the smaller screen side is
         * scaled to the volume range. For example, with minScreenSize 1080 and maxVolume 15, a
         * drag of -108 px gives a ratio of 0.1 and an offset of 1.5, so startVolume goes from 7 to
         * 8.5 and the target is 8.
         */
        private void adjustVolume(float delta) {
            if (gestureType != MODE_IDLE && gestureType != MODE_VOLUME)
                return;

            float ratio = -delta / minScreenSize;
            float offset = ratio * maxVolume;
            startVolume += offset;
            int target = (int) Math.min(Math.max(startVolume, 0), maxVolume);
            // The gesture type and the on-screen indicator change only when the offset is
            // non-zero. A zero move therefore cannot claim the volume gesture.
            if (offset != 0.0f) {
                if (fragment != null) {
                    gestureType = MODE_VOLUME;
                    fragment.updateVolumeGesture(target, maxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
                    // The retry is made only when the silent set did not take effect, and
                    // AudioManager.FLAG_SHOW_UI also shows the system volume panel.
                    if (target != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, AudioManager.FLAG_SHOW_UI);
                    }
                }
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // With controlMode 0, false is returned for every event, so the view's own click
            // handling receives the events unchanged.
            if (controlMode == 0) {
                return false;
            } else {
                // Computed lazily on the first touch, from the sizes captured in attachFragment.
                if (minScreenSize == 0) {
                    minScreenSize = (int) Math.min(screenHeight, screenWidth);
                }

                // dx and dy are measured from lastX/lastY. In the vertical branch these are
                // updated on each accepted move, so dy is incremental there. In the seek branch
                // they are not updated, so dx grows into the total horizontal distance since the
                // gesture started.
                float dy = 0, dx = 0;
                if (lastX != -1 && lastY != -1) {
                    dy = motionEvent.getRawY() - lastY;
                    dx = motionEvent.getRawX() - lastX;
                }

                // This is the steepness of the move. A purely vertical move (dx 0) gives Infinity
                // and counts as vertical. When dx and dy are both 0 the result is NaN, which fails
                // the > 2 test and so falls into the seek branch.
                float slop = Math.abs(dy / dx);

                //水平滑动的距离，厘米。
                float deltaCentimeter = (dx / displayMetrics.xdpi) * 2.54f;
                // Vertical drift away from the starting y slows the seek down. With no drift, 0.5
                // × 2 gives 1. A drift equal to one xdpi gives (1 + 0.5) × 2 = 3, and seekBy then
                // divides the seek step by 3.
                float speedMultifier = (Math.abs(startY - motionEvent.getRawY()) / displayMetrics.xdpi) + 0.5f;
                speedMultifier = Math.max(1, speedMultifier * 2);
                int action = motionEvent.getAction();
                switch (action) {
                    // A new touch clears the gesture type and records the start point and the
                    // current system volume, so each gesture adjusts from the real level.
                    case MotionEvent.ACTION_DOWN:
                        lastX = motionEvent.getRawX();
                        startY = lastY = motionEvent.getRawY();
                        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        gestureType = MODE_IDLE;
                        break;
                    // Only a seek gesture commits its position on release. Volume and brightness
                    // are already applied during the moves. The indicator is hidden and the
                    // reference point is cleared for the next touch.
                    case MotionEvent.ACTION_UP:
                        if (gestureType == MODE_SEEK) {
                            int mul = Math.round(speedMultifier);
                            seekBy(mul, deltaCentimeter, true);
                        }
                        fragment.hideVolumeGesture();
                        lastX = -1;
                        lastY = -1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move steeper than 2:1 that is not already a seek is treated as
                        // vertical. Once a seek has started, later steep moves keep seeking.
                        if (gestureType != MODE_SEEK && slop > 2) {
                            double threshold = 0.05;
                            // Moves smaller than 5% of the short screen side are ignored, and
                            // false is returned without updating lastY. dy therefore keeps growing
                            // until it crosses the threshold, which is 54 px when the short side
                            // is 1080 px.
                            if (Math.abs(dy / minScreenSize) < threshold) {
                                return false;
                            }
                            lastX = motionEvent.getRawX();
                            lastY = motionEvent.getRawY();
                            // The right three sevenths of the width adjust volume and the left
                            // three sevenths adjust brightness. A drag in the middle seventh does
                            // neither. In landscape the split is taken from heightPixels of the
                            // metrics captured at construction.
                            if (fragment.getResources().getConfiguration()
                                    .orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                if (gestureArea == 1
                                        || (gestureArea == 3 && ((int) lastX > displayMetrics.heightPixels * 4 / 7))) {
                                    adjustVolume(dy);
                                }
                                if (gestureArea == 2
                                        || (gestureArea == 3 && ((int) lastX < displayMetrics.heightPixels * 3 / 7))) {
                                    adjustBrightness(dy);
                                }
                            } else {
                                if (gestureArea == 1
                                        || (gestureArea == 3 && ((int) lastX > displayMetrics.widthPixels * 4 / 7))) {
                                    adjustVolume(dy);
                                }
                                if (gestureArea == 2
                                        || (gestureArea == 3 && ((int) lastX < displayMetrics.widthPixels * 3 / 7))) {
                                    adjustBrightness(dy);
                                }
                            }
                        } else {
                            // Every move that is not vertical feeds the running horizontal
                            // distance to seekBy, which only updates the preview. The seek itself
                            // is committed on ACTION_UP.
                            int mul = Math.round(speedMultifier);
                            seekBy(mul, deltaCentimeter, false);
                        }
                        break;
                }
                // True once any gesture has been chosen. This stops View.onTouchEvent from
                // receiving the event, so a drag does not also count as a click on the overlay.
                // Plain taps stay idle and still reach onClick.
                return gestureType != MODE_IDLE;
            }
        }

        /**
         * An upward drag brightens the screen by its share of the short screen side. For example,
         * -108 px on a 1080 px side adds 0.1 to the window brightness.
         */
        private void adjustBrightness(float delta) {
            if (gestureType != MODE_IDLE && gestureType != MODE_BRIGHTNESS)
                return;
            gestureType = MODE_BRIGHTNESS;
            float ratio = -delta / minScreenSize;
            if (fragment != null) {
                fragment.onBrightnessSlide(ratio);
            }
        }

        private long resolveSeekPosition() {
            long currentPosition = fragment.getCurrentPosition();
            if (seekStartPos != -1 && seekTarget != -1) {
                if (seekTarget > seekStartPos) {
                    if ((currentPosition <= seekTarget && currentPosition > seekStartPos)
                            || currentPosition > seekTarget) {
                        seekStartPos = -1;
                        seekTarget = -1;
                    }
                } else {
                    if (currentPosition > seekStartPos) {
                        seekStartPos = -1;
                        seekTarget = -1;
                    }
                }
            }
            if (seekStartPos != -1) {
                return seekStartPos;
            }
            return currentPosition;
        }

        /**
         * Computes the seek preview and, when trackingUp is true, commits it. A multiplier of 0 is
         * raised to 1 so that the division below is safe.
         */
        private void seekBy(int mul, float deltaCentimeter, boolean trackingUp) {
            if (mul == 0) {
                mul = 1;
            }
            // Horizontal travel under 1 cm is ignored and does not claim the seek gesture, so a
            // small wobble during a tap cannot start a seek.
            if (Math.abs(deltaCentimeter) < 1) {
                return;
            }
            if (gestureType != MODE_IDLE && gestureType != MODE_SEEK) {
                return;
            } else {
                gestureType = MODE_SEEK;
            }

            if (fragment == null)
                return;

            long duration = fragment.getDuration();
            long currentPos = getCurrentPosition();
            // The step grows with the fourth power of the distance, then is divided by the
            // multiplier. For example, 2 cm gives 3000 + 600000 × (0.25)^4 = 5343 ms, and 4 cm
            // gives 3000 + 37500 = 40500 ms, or 20250 ms with a multiplier of 2. The sign follows
            // the direction of the drag.
            int adjustedDelta = (int) (Math.signum(deltaCentimeter) * (3000 + 600000 * Math.pow(deltaCentimeter / 8, 4)) / mul);
            // The target is clamped to [0, duration]. A forward step past the end stops at the
            // end, and a backward step below zero stops at the start.
            if (adjustedDelta > 0 && adjustedDelta + currentPos > duration)
                adjustedDelta = (int) (duration - currentPos);
            if (adjustedDelta < 0 && currentPos + adjustedDelta < 0)
                adjustedDelta = (int) -currentPos;

            // The seek is committed only on release and only when a duration is known. A duration
            // of 0 means the media is not prepared yet.
            if (trackingUp && duration > 0)
                commitSeek(currentPos + adjustedDelta);

            if (duration > 0 && fragment != null)
                fragment.onVideoSeek(adjustedDelta, currentPos + adjustedDelta, mul);
        }

        private long getCurrentPosition() {
            return fragment.getCurrentPosition();
        }

        /**
         * Records the requested position and the position before the seek, issues an inaccurate
         * seek and notifies the controller, in the same way as a seek-bar drag.
         */
        public void commitSeek(long position) {
            seekStartPos = position;
            seekTarget = fragment.getCurrentPosition();
            fragment.seekInaccurate(position);
            fragment.notifyPullPush();
        }
    }

    /**
     * Source and mode settings. Apart from autoPlay and primaryUrl, which applySource reads again
     * on every restart, they are read once in onCreate or onViewCreated.
     */
    private boolean autoPlay;
    private boolean portraitMode;
    private boolean trainMode;
    private boolean downloadMode;
    /**
     * The single orientation flag used by the fragment. Only ActivityInfo's SENSOR_PORTRAIT and
     * SENSOR_LANDSCAPE values are stored. isLandscapeMode compares against it, and every
     * orientation switch writes it.
     */
    private int orientationMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    /**
     * When not empty, the primary URL takes priority over every other source. It also hides the
     * definition and download controls and skips the loading overlay.
     */
    private String primaryUrl;
    private String secondaryUrl;
    /**
     * Duration in whole seconds, as text. It is used only with the secondary URL, whose duration
     * is taken from here instead of from the player.
     */
    private String durationSeconds;
    /**
     * Track definitions in track order, without SD. They are filled in onPrepared2 and used by the
     * definition popup.
     */
    private String[] trackDefinitions;
    private List<String> definitionList;
    private PlayerFragment.IVideoUIControl videoUiControl;

    /**
     * Holds the try-see notice layout, which is inflated only when the notice is first needed.
     */
    private ViewStub noticeViewStub;//试看播放器
    private View internalNoticeView;
    private RelativeLayout noticeContainer;
    private TextView noticeLabel;
    private TextView noticeSubLabel;
    private TextView noticeButton;

    private ImageView bigStartImage;
    private TextView bigStartTrySeeText;//大的播放按钮-试看文案
    private RelativeLayout bigStartLayout;//大的播放按钮容器
    private ImageView trySeeBackButton;
    private LinearLayout trySeeReplayLayout;

    private LinearLayout loadingContainer;//loading布局
    private TextView loadingBitrateText;//loading 百分比
    private View positionNoticeView;
    private TextView positionNoticeText;
    private TextView positionCancelText;
    private LinearLayout bottomLayout;
    private LinearLayout playListLayout;


    /**
     * The last state code reported by the player, or 5 while restartPlayback resets the player.
     * isPlaying and isPaused are derived from it.
     */
    public int playState;
    /**
     * A background timer that refreshes the wall-clock label. It is created in onViewCreated and
     * stopped in saveThreadStop.
     */
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    /**
     * Posts the delayed restore after a definition change. It is cleared in onDestroy.
     */
    private Handler handler = new Handler();
    private boolean timerRunning;

    private RelativeLayout controlRoot;
    private AliyunRenderView renderView;
    private VidAuth vidAuth;//播放配置
    private ImageButton playButton;
    private ImageButton landscapeButton;
    private SeekBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private PopupWindow speedPopup;

    private Button definitionButton;
    private PopupWindow definitionPopup;
    private ImageButton shareButton;
    private ImageButton downloadButton;
    private Space topSpace;
    private TextView dateText;///当前时间
    private TextView fileNameText;

    private LinearLayout playUpLayout;
    private ImageView batteryImage;//电池状态
    private ImageView moreButton;//更多
    private ImageButton backButton;
    private ImageView lockButton;//锁屏
    private Button speedButton;///播放倍数

    private ImageView coverView;//封面

    private LinearLayout gestureContainer;
    private TextView gestureText;
    private ImageView gestureImage;

    /**
     * The last position reported by the player's CurrentPosition info, in milliseconds. The
     * gesture seek computes its targets from this cached value.
     */
    private long currentPosition;
    private Chapter chapter;
    public String vid;
    public String playAuth;
    private String title;

    /**
     * When true, onPlayerInfo stops playback at playLimitMs and shows the try-see notice.
     */
    private boolean limitPlayback = false;
    private long playLimitMs = LOGIN_PLAY_LIMIT_MS;
    /**
     * Tracks whether the overlay is shown. It must stay in step with controlRoot's visibility,
     * because show and hide check it first.
     */
    private boolean controlsVisible = false;
    private String coverUrl;
    private boolean bigPlayToggled = false;
    /**
     * -1 until onPrepared2 first chooses a track. onPrepared2 selects a track only when this is
     * already set, and on the first call it just records the choice for restoreTrackSelection.
     */
    private int savedTrackIndex = -1;
    /**
     * Time of the last overlay or player tap, used by togglePlayPauseDebounced to detect a second
     * tap within 300 ms.
     */
    private long lastClickTime;

    private UrlSource urlSource;

    private boolean trySeeEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            portraitMode = getArguments().getBoolean("portrait_mode", false);
            trainMode = getArguments().getBoolean("trainMode", false);
            downloadMode = getArguments().getBoolean("isDownload", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.aliplayer_fragment, container, false);
        return v;
    }

    /**
     * The player is released and the field is nulled with the view, so that public methods which
     * check renderView for null, such as aliPlayerPause and getDuration, become no-ops afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (renderView != null) {
                renderView.release();
                renderView = null;
            }
            saveThreadStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * timerRunning is cleared first, so that a tick already running skips its update. Both
     * references are then nulled, so that startProgressTimer would build a new timer instead of
     * scheduling on a cancelled one.
     */
    private void saveThreadStop() {
        try {
            timerRunning = false;
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            if (progressTimerTask != null) {
                progressTimerTask.cancel();
            }
            progressTimer = null;
            progressTimerTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds exactly one source object and clears the other. The order is: primary URL, else
     * secondary URL, else vid and play auth. The cover image is loaded only when there is no
     * primary URL. This must run before applySource, which reads urlSource and vidAuth.
     */
    private void prepareSource() {
        urlSource = null;
        vidAuth = null;
        if (TextUtils.isEmpty(primaryUrl)) {
            if (!TextUtils.isEmpty(secondaryUrl)) {
                urlSource = new UrlSource();
                urlSource.setUri(secondaryUrl);
            } else {
                vidAuth = new VidAuth();
                vidAuth.setVid(vid);
                vidAuth.setPlayAuth(playAuth);
            }
            // Glide needs a live activity, so the cover is skipped when the fragment is detached
            // or no cover URL was set.
            if (getActivity() != null && !TextUtils.isEmpty(coverUrl)) {
                coverView.setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .load(coverUrl)
                        .apply(new RequestOptions().fitCenter())
                        .into(coverView);
            }
        } else {
            urlSource = new UrlSource();
            urlSource.setUri(primaryUrl);
        }

        // The clock and title labels are refreshed here because restartPlayback may be called with
        // a new title after the views already exist.
        if (dateText != null && dateText.getVisibility() == View.VISIBLE) {
            dateText.setText(StringUtils.currentTimeHourMinute());
        }
        if (fileNameText != null && !TextUtils.isEmpty(title)) {
            fileNameText.setText(title);
        }
    }

    /**
     * The touch listener goes on the overlay, not on the render view, so gestures work only while
     * the overlay is visible.
     */
    private void setupGestureListener() {
        controlRoot.setOnTouchListener(new GestureControlListener(this, 1));
    }

    /**
     * Each listener holds the fragment weakly. They are attached before applySource calls prepare,
     * so no state or prepared event can be missed.
     */
    private void setupPlayerListeners() {
        if (renderView != null) {
            renderView.setSurfaceType(AliyunRenderView.SurfaceType.TEXTURE_VIEW);
            renderView.setOnStateChangedListener(new VideoPlayerStateChangedListener(this));
            renderView.setOnLoadingStatusListener(new VideoPlayerLoadingStatusListener(this));
            renderView.setOnInfoListener(new VideoPlayerInfoListener(this));
            renderView.setOnPreparedListener(new VideoPlayerPreparedListener(this));
            renderView.setOnCompletionListener(new VideoPlayerCompletionListener(this, true));
        }
    }

    public void setLimitPlayback(boolean limitPlayback) {
        this.limitPlayback = limitPlayback;
    }

    /**
     * Only CurrentPosition info is handled. Other info codes are ignored.
     */
    private void onPlayerInfo(InfoBean infoBean) {
        if (infoBean.getCode() == InfoCode.CurrentPosition) {//视频当前播放位置信息。
            long position = infoBean.getExtraValue();
            // For example, with the 75,000 ms login limit, a report of 75,200 pauses the player,
            // shows the try-see notice and seeks back to exactly 75,000. currentPosition and the
            // progress bar are then left at their previous values.
            if (limitPlayback && position > playLimitMs) {
                aliPlayerPause();
                showTrySeeNotice();
                seekAccurate(playLimitMs);
                return;
            }
            currentPosition = position;
            String positionText = PlayerTextFormatter.formatDuration(position);
            String durationText = PlayerTextFormatter.formatDuration(renderView.getDuration());
            // The label shows the position plus one second, unless the formatted position already
            // equals the formatted duration, so the shown time does not run past the total.
            if (positionText.equals(durationText)) {
                currentTimeText.setText(PlayerTextFormatter.formatDuration(position));
            } else {
                currentTimeText.setText(PlayerTextFormatter.formatDuration(position + 1000));
            }
            progressBar.setProgress((int) position);
        }
    }

    private void hideVolumeGesture() {
        gestureContainer.setVisibility(View.GONE);
    }

    /**
     * A task that already exists is not scheduled again. The timer fires at once and then every
     * 10,000 ms, and it only refreshes the clock while timerRunning is true.
     */
    private void startProgressTimer() {
        try {
            timerRunning = true;
            if (progressTimer == null) {
                progressTimer = new Timer();
            }
            if (progressTimerTask == null) {
                progressTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (timerRunning) {
                            updateCurrentTime();
                        }
                    }
                };
                progressTimer.schedule(progressTimerTask, 0, 10 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The timer thread cannot touch views, so the work is moved to the UI thread. If the fragment
     * is detached, getActivity() returns null and the exception is caught and printed.
     */
    private void updateCurrentTime() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dateText != null && dateText.getVisibility() == View.VISIBLE) {
                        dateText.setText(StringUtils.currentTimeHourMinute());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isLandscapeMode() {
        return orientationMode == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    private boolean hasPrimaryUrl() {
        return !TextUtils.isEmpty(primaryUrl);
    }

    /**
     * Uses the same priority as prepareSource and relies on it having run. A primary URL always
     * autoplays. For the other sources the autoPlay setting decides, and when it is on the cover
     * is hidden at once.
     */
    private void applySource() {
        if (TextUtils.isEmpty(primaryUrl)) {
            if (!TextUtils.isEmpty(secondaryUrl)) {
                renderView.setDataSource(urlSource);
            } else {
                renderView.setDataSource(vidAuth);
            }
            renderView.setAutoPlay(autoPlay);
            if (autoPlay) {
                coverView.setVisibility(View.GONE);
            }
        } else {
            renderView.setDataSource(urlSource);
            renderView.setAutoPlay(true);
        }
        renderView.prepare();
    }

    /**
     * In landscape, a download-mode page opened without portrait_mode closes the activity. Any
     * other landscape page drops back to portrait. In portrait, back always closes the activity.
     */
    private void handleBack() {
        if (isLandscapeMode()) {
            if (!portraitMode && downloadMode) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                showPortraitControls();
                if (videoUiControl != null) {
                    videoUiControl.onOrientationChangeByController(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                orientationMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Hides the landscape-only controls: back, title, clock, more, battery, download, lock, speed
     * and share. It also shows the top spacer. The definition button stays visible unless a
     * primary URL is playing. Exceptions from views that are not yet bound are caught.
     */
    private void showPortraitControls() {
        try {
            if (landscapeButton != null) {
                landscapeButton.setImageResource(R.drawable.ic_player_controller_fullscreen_13dp);
                landscapeButton.setVisibility(View.VISIBLE);
            }
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
            if (fileNameText != null) {
                fileNameText.setVisibility(View.GONE);
            }
            if (dateText != null) {
                dateText.setVisibility(View.GONE);
            }
            moreButton.setVisibility(View.GONE);
            batteryImage.setVisibility(View.GONE);
            if (downloadButton != null) {
                downloadButton.setVisibility(View.GONE);
            }
            lockButton.setVisibility(View.GONE);
            playUpLayout.setBackgroundResource(R.color.transparent);
            topSpace.setVisibility(View.VISIBLE);
            if (shareButton != null) {
                shareButton.setVisibility(View.GONE);
            }
            definitionButton.setVisibility(hasPrimaryUrl() ? View.GONE : View.VISIBLE);
            speedButton.setVisibility(View.GONE);
            playListLayout.setVisibility(View.GONE);
            if (trySeeBackButton != null) {
                trySeeBackButton.setVisibility(View.GONE);
            }
            // The notice button labelled 返回课程 is only meaningful in landscape, so it is hidden
            // when going back to portrait. Any other label is left alone.
            if (noticeButton != null && noticeButton.getVisibility() == View.VISIBLE && TextUtils.equals("返回课程", noticeButton.getText().toString())) {
                noticeButton.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stub is inflated only the first time. Later calls reuse the same views and only update
     * texts and visibility. For a guest, the texts and the button are left as the layout defines
     * them.
     */
    private void showTrySeeNotice() {
        try {
            if (internalNoticeView == null) {
                internalNoticeView = noticeViewStub.inflate();
                noticeContainer = internalNoticeView.findViewById(R.id.player_internal_notice_container);
                noticeLabel = internalNoticeView.findViewById(R.id.player_internal_notice_label);
                noticeSubLabel = internalNoticeView.findViewById(R.id.player_internal_notice_label1);
                noticeButton = internalNoticeView.findViewById(R.id.player_internal_notice_btn);
                trySeeBackButton = internalNoticeView.findViewById(R.id.iv_trysee_btn_back);
                trySeeReplayLayout = internalNoticeView.findViewById(R.id.ll_trysee_replay);
            }
            // A logged-in user gets the replay row and the end-of-trial text. In landscape they
            // also get the 返回课程 button.
            if (Constant.isLogin()) {
                trySeeReplayLayout.setVisibility(View.VISIBLE);
                noticeLabel.setText("试看结束，购买后可继续学习");
                noticeSubLabel.setVisibility(View.GONE);

                if (isLandscapeMode()) {
                    noticeButton.setText("返回课程");
                    noticeButton.setVisibility(View.VISIBLE);
                } else {
                    noticeButton.setVisibility(View.GONE);
                }
            }

            if (!isLandscapeMode() && trySeeBackButton != null) {
                trySeeBackButton.setVisibility(View.GONE);
            }

            // The listeners are set again on every call, so each new listener replaces the one
            // before it. A guest tapping the button is sent to login and the button stays visible.
            // A logged-in user sees it hidden. In landscape the view is first dropped to portrait.
            noticeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (isLandscapeMode()) {
                        handleBack();
                    }
                    if (!Constant.isLogin()) {
                        IntentUtils.openLoginOrOneKey(getActivity(), 1);
                        noticeButton.setVisibility(View.VISIBLE);
                    } else {
                        noticeButton.setVisibility(View.GONE);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            noticeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    System.out.println("Acme-------mNetNoticeLl--");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            trySeeBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    handleBack();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            trySeeReplayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Replay restarts from zero, hides the notice and forces the pause icon,
                    // because start is called directly here rather than through a click on the
                    // play button.
                    seekInaccurate(0);
                    hideTrySeeNotice();
                    renderView.start();
                    playButton.setImageResource(R.drawable.ic_player_controller_pause_13dp);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            showView(internalNoticeView, View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideTrySeeNotice() {
        showView(internalNoticeView, View.GONE);

    }

    /**
     * Resets the button to the play icon and reports the finished chapter. The chapter may be null
     * if setChapter was never called.
     */
    private void onPlayCompleted() {
        playButton.setImageResource(R.drawable.ic_player_controller_play_13dp);
        if (completionListener != null) {
            completionListener.onCompletion(chapter);
        }
    }

    /**
     * Uses isShown, which also needs the parent views to be visible, so a playlist inside a hidden
     * overlay counts as hidden and gets shown.
     */
    private void toggleMorePanel() {
        animatePlayList(!playListLayout.isShown());
    }

    /**
     * The loading overlay is used only for sources other than a primary URL. The big play button
     * is hidden in every case.
     */
    private void onLoadingBegin2() {
        try {
            bigStartLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(primaryUrl)) {
                loadingContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLoadingEnd2() {
        if (TextUtils.isEmpty(primaryUrl)) {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses or resumes only on the second of two taps less than 300 ms apart. For example, taps
     * at 1000 and 1200 ms toggle playback, while taps at 1000 and 1400 ms only move the reference
     * time. Nothing happens while the screen is locked or when there is no play-state listener.
     */
    private void togglePlayPauseDebounced() {
        if (playStateListener != null && !playStateListener.isLockState()) {
            long now = System.currentTimeMillis();
            if (Math.abs(now - lastClickTime) > 300) {
                lastClickTime = now;
                return;
            }
            if (isPlaying()) {
                renderView.pause();
                playButton.setImageResource(R.drawable.ic_player_controller_play_13dp);
            } else {
                renderView.start();
                playButton.setImageResource(R.drawable.ic_player_controller_pause_13dp);
            }
            lastClickTime = now;
        }
    }

    /**
     * Notifies the controller after a drag seek or a gesture seek. Exceptions thrown by the
     * listener are caught so they cannot break the touch handling.
     */
    private void notifyPullPush() {
        try {
            if (controllerListener != null) {
                controllerListener.onPullPush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyDownloadClick() {
        if (downloadListener != null) {
            downloadListener.onDownloadClick();
        }
    }

    /**
     * The time is formatted as whole milliseconds and inserted into the resume-position string
     * resource.
     */
    public void updatePositionNotice(long time) {
        try {
            if (positionNoticeText != null) {
                positionNoticeText.setText(String.format(getResources().getString(R.string.player_position_notice_text), StringUtils.formatMillis((int) time)));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup is created once and kept. Calling this again while it is open just closes it, so
     * the speed button works as a toggle. The rows come from the speed_playback_normal array, and
     * each chosen row value is parsed as the playback speed.
     */
    private void showSpeedPopup(View anchor) {
        String[] definitions = getResources().getStringArray(R.array.speed_playback_normal);
        if (definitions != null && definitions.length > 0) {
            ListView listView = new ListView(getContext());
            if (speedPopup == null) {
                PlayerPopWindowAdapter definitionAdapter = new PlayerPopWindowAdapter(getContext(), definitions, true, new PlayerPopWindowAdapter.ItemCheckImp() {
                    @Override
                    public void onItemChanged(String speed, int index) {
                        if (speedPopup != null && speedPopup.isShowing()) {
                            speedPopup.dismiss();
                        }
                        renderView.setSpeed(Float.parseFloat(speed));
                        String text = String.format(getString(R.string.speed_format), speed);
                        speedButton.setText(text);
                    }

                    @Override
                    public void onItemReselected(String speed, int index) {

                    }
                });
                listView.setScrollbarFadingEnabled(false);
                listView.setVerticalScrollBarEnabled(false);
                listView.setBackgroundColor(getResources().getColor(R.color.mediacontroller_bg));
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(anchor.getWidth(), AbsListView.LayoutParams.WRAP_CONTENT);
                listView.setLayoutParams(params);
                listView.setAdapter(definitionAdapter);
                speedPopup = new PopupWindow(listView);
                speedPopup.setWidth(anchor.getWidth());
            } else {
                if (speedPopup.isShowing()) {
                    speedPopup.dismiss();
                    return;
                }
            }
            // The popup height is the row height times the number of rows, capped at four fifths
            // of the overlay height. For example, with 6 rows of 90 px each and a 600 px overlay,
            // 540 px is cut to 480 px.
            int maxHeight = controlRoot.getHeight() * 4 / 5;
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.dip_30);
            int totalHeight = itemHeight * definitions.length;
            if (totalHeight > maxHeight) {
                totalHeight = maxHeight;
            }
            speedPopup.setHeight(totalHeight);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            // On reuse, the freshly built ListView was never laid out and has height 0, so the
            // computed height is used for positioning.
            int listViewHeight = listView.getHeight() == 0 ? totalHeight : listView.getHeight();
            if (listViewHeight > maxHeight) {
                listViewHeight = maxHeight;//最大
            }
            speedPopup.setTouchable(true);
            speedPopup.setFocusable(true);
            speedPopup.setOutsideTouchable(true);
            speedPopup.setBackgroundDrawable(new BitmapDrawable());
            // The negative y offset, which is the popup height plus 40 dp, lifts the drop-down
            // above the anchor, so it opens upward over the bottom bar.
            speedPopup.showAsDropDown(anchor, 0, -listViewHeight - DisplayUtil.dp2px(getContext(), 40f));
        }
    }

    /**
     * Locking hides the top and bottom bars and installs a gesture listener in mode 0, so drags
     * stop working. Unlocking restores both bars and mode 1.
     */
    private void updateLockState(boolean isLock) {
        if (isLock) {
            playUpLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            controlRoot.setOnTouchListener(new GestureControlListener(this, 0));
        } else {
            playUpLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            controlRoot.setOnTouchListener(new GestureControlListener(this, 1));
        }
    }

    /**
     * Integer percentage of the volume range, for example 7 of 15 gives 46%, which falls in the 35
     * to 50 band and uses icon 3.
     */
    private void updateVolumeGesture(int volumeLevel, int maxVolume) {
        int percentage = (volumeLevel * 100 / maxVolume);
        gestureContainer.setVisibility(View.VISIBLE);
        int resId;
        if (percentage <= 0) {
            resId = PlayerFragment.mVolumeDrawables[0];
        } else if (percentage > 0 && percentage <= 20) {
            resId = PlayerFragment.mVolumeDrawables[1];
        } else if (percentage > 20 && percentage <= 35) {
            resId = PlayerFragment.mVolumeDrawables[2];
        } else if (percentage > 35 && percentage <= 50) {
            resId = PlayerFragment.mVolumeDrawables[3];
        } else if (percentage > 50 && percentage <= 65) {
            resId = PlayerFragment.mVolumeDrawables[4];
        } else if (percentage > 65 && percentage <= 80) {
            resId = PlayerFragment.mVolumeDrawables[5];
        } else if (percentage > 80 && percentage <= 95) {
            resId = PlayerFragment.mVolumeDrawables[6];
        } else if (percentage == 100) {
            resId = PlayerFragment.mVolumeDrawables[7];
        } else {
            resId = R.drawable.ic_player_volume_0;
        }
        gestureImage.setImageResource(resId);
        gestureText.setText(String.valueOf(percentage) + "%");
    }

    /**
     * Changes only this window's brightness, not the system setting.
     */
    private void onBrightnessSlide(float percent) {
        try {
            Window mWindow = getActivity().getWindow();
            WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
            Logger.log(Logger.Level.DEBUG, "onBrightnessSlide---delta:" + percent + "--screenBrightness:" + mLayoutParams.screenBrightness);
            float current = mLayoutParams.screenBrightness;
            // A negative window brightness means the window follows the system. In that case the
            // starting point is the system brightness scaled from 0–255 to 0–1, or full brightness
            // if the setting cannot be read.
            if (current < 0) {
                current = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            }
            // The new brightness is clamped to [0.05, 1], so the screen never goes fully dark. For
            // example, 0.5 plus 0.1 gives 0.6, shown as 60%.
            float brightness = mLayoutParams.screenBrightness = Math.min(Math.max(current + percent, 0.05f), 1f);
            if (mLayoutParams.screenBrightness > 1f) {
                mLayoutParams.screenBrightness = 1f;
            } else if (mLayoutParams.screenBrightness < 0.05f) {
                mLayoutParams.screenBrightness = 0.05f;
            }
            getActivity().getWindow().setAttributes(mLayoutParams);
            gestureImage.setImageResource(R.drawable.ic_player_bright);
            gestureContainer.setVisibility(View.VISIBLE);
            int temp = Math.round(brightness * 100);
            if (gestureText != null) {
                gestureText.setText(temp + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when the playlist is already in the requested state, so the listener is not
     * notified twice.
     */
    private void animatePlayList(boolean visible) {
        if (visible && playListLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!visible && playListLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // When system animations are off, the visibility is set directly.
        if (ViewUtils.isAnimatorEnabled(getContext())) {
            ViewPropertyAnimator animator = playListLayout.animate();
            final boolean vs = visible;
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (vs) {
                        playListLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setPlayListVisible(vs);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Showing slides the panel to translationX 0, having made it visible when the
            // animation starts. Hiding slides it right by its own width and hides it when the
            // animation ends. Both take 300 ms.
            animator.translationX(visible ? 0 : playListLayout.getWidth()).setDuration(300)
                    .setInterpolator(visible ? new AccelerateInterpolator(1.5f) : new AccelerateInterpolator(1.5f)).start();
        } else {
            setPlayListVisible(visible);
        }
    }

    /**
     * Records every state, including states not handled below. Play and pause update the global
     * IS_PLAYING flag, post a GifPauseEvent and notify the controller. Play also hides the big
     * start button and the loading view.
     */
    private void onStateChanged2(int newState) {
        this.playState = newState;
        switch (newState) {
            case PLAYER_STATE_PLAY://播放中
                bigStartLayout.setVisibility(View.GONE);
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.GONE);
                }
                Constant.IS_PLAYING = true;
                EventBus.getDefault().post(new GifPauseEvent());
                if (controllerListener != null) {
                    controllerListener.onPlayState();
                }
                break;
            case PLAYER_STATE_PAUSE://暂停
                Constant.IS_PLAYING = false;
                EventBus.getDefault().post(new GifPauseEvent());
                if (controllerListener != null) {
                    controllerListener.onPauseState();
                }
                break;
        }
    }

    private void updateLoadingProgress(int percent) {
        loadingBitrateText.setText(percent + "%");
    }

    @Override
    public void onBatteryChange(boolean charging, int level, int scale) {
        setBatteryLevel(charging, level);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Does nothing after onDestroyView has released the player, and does nothing unless the last
     * reported state is playing.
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

    public void aliPlayerStart() {
        if (renderView == null) {
            return;
        }
        // Resumes only from the paused state, so calling this while stopped or still preparing has
        // no effect.
        if (isPaused()) {
            renderView.start();
            playButton.setImageResource(R.drawable.ic_player_controller_pause_13dp);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Implemented by the host. It owns the lock state, which the fragment reads back through
     * isLockState, and it receives orientation changes.
     */
    public interface OnPlayStateListener {
        int STATE_PORTRAIT = 1;//竖屏
        int STATE_LANDSCAPE = 2;//横屏

        void onStateChange(int state);

        void onLockState(boolean isLock);

        boolean isLockState();

        void onLandScapeSwitch(int direction, boolean showList);
    }

    public boolean isPlaying() {
        return playState == PLAYER_STATE_PLAY;
    }

    public boolean isPaused() {
        return playState == PLAYER_STATE_PAUSE;
    }

    /**
     * Should run before playback is limited, and again after login changes. Guests get 15,000 ms
     * and logged-in users 75,000 ms.
     */
    public void updatePlayLimit() {
        if (!Constant.isLogin()) {
            playLimitMs = GUEST_PLAY_LIMIT_MS;
        } else {
            playLimitMs = LOGIN_PLAY_LIMIT_MS;
        }
    }

    public void setTrySeeEnabled(boolean enabled) {
        trySeeEnabled = enabled;
    }

    /**
     * Applies the track chosen in onPrepared2 the first time, when it was only recorded. The big
     * play buttons call this before they start playback.
     */
    public void restoreTrackSelection() {
        try {
            if (savedTrackIndex != -1) {
                renderView.selectTrack(savedTrackIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accurate mode lands on the exact time, which the try-see cut-off needs. seekInaccurate uses
     * the faster mode.
     */
    public void seekAccurate(long time) {
        renderView.seekTo(time, IPlayer.SeekMode.Accurate);
    }

    public void startPlayback() {
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        if (bigStartLayout != null) {
            bigStartLayout.setVisibility(View.GONE);
        }
        if (playButton != null) {
            playButton.setImageResource(R.drawable.ic_player_controller_pause_13dp);
        }
        if (renderView != null) {
            renderView.start();
        }
    }

    public void releasePlayer() {
        if (renderView == null) {
            return;
        }
        renderView.release();
    }

    public void switchToPortrait() {
        showPortraitControls();
        if (videoUiControl != null) {
            videoUiControl.onOrientationChangeByController(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        orientationMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    /**
     * Call this after changing the source fields. It resets the player and then repeats the
     * onViewCreated setup in the same order: source, listeners, prepare and gestures. After that
     * it starts playback.
     */
    public void restartPlayback() {
        try {
            if (renderView != null) {
                // playState is set to 5 before the reset. If no state callback has replaced it by
                // the check below, the pause icon is shown before start is called.
                playState = PLAYER_STATE_RESET;
                renderView.reset();
            }
            prepareSource();
            setupPlayerListeners();
            applySource();
            setupGestureListener();
            coverView.setVisibility(View.GONE);
            if (playState == PLAYER_STATE_RESET) {
                playButton.setImageResource(R.drawable.ic_player_controller_pause_13dp);
            }
            if (renderView != null) {
                renderView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPrimaryUrl(String primaryUrl) {
        this.primaryUrl = primaryUrl;
    }

    public void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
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

    public void setPositionNoticeVisible(boolean visible) {
        if (positionNoticeView != null) {
            positionNoticeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPositionCancelVisible(boolean visible) {
        if (positionCancelText != null) {
            positionCancelText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // Receives a Configuration orientation and switches the controls to match
    public void onScreenOrientationChanged(int orientation) {
        // The Configuration value is converted into the matching ActivityInfo sensor constant
        // before it is passed to the listener. Values that are neither portrait nor landscape are
        // passed on unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeControls();
            orientationMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitControls();
            orientationMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        if (playStateListener != null) {
            playStateListener.onLandScapeSwitch(orientation, false);
        }
    }

    /**
     * Same as the player-view tap, but without the play/pause toggle. The layout that matches the
     * current orientation is applied.
     */
    public void showControls() {
        if (!controlsVisible) {
            fadeView(controlRoot, true);
            controlRoot.setVisibility(View.VISIBLE);
            controlsVisible = !controlsVisible;
            if (!isLandscapeMode()) {//横竖屏切换
                showPortraitControls();
            } else {
                showLandscapeControls();
            }
        }
    }

    /**
     * Checks controlsVisible, so calling this twice fades out only once.
     */
    public void hideControls() {
        if (controlRoot != null && controlsVisible) {
            fadeView(controlRoot, false);
            controlRoot.setVisibility(View.GONE);
            controlsVisible = !controlsVisible;
        }
    }

    public void dismissDefinitionPopup() {
        if (definitionPopup != null) {
            definitionPopup.dismiss();
        }
    }

    public interface OnControllerListener {
        // A listener without controls for these (the older player's) ignores them.
        default void onPlayState() {}

        default void onPauseState() {}

        void onMoreClick(Chapter chapter);

        default void onPullPush() {}

        void onAliPlay();

        void onAliButtonClick();
    }

    public interface OnCompletionListener {
        void onCompletion(Chapter chapter);
    }

    /**
     * The alpha animation only changes how the view is drawn, not its visibility, so callers set
     * the visibility themselves right after. The running animation is cleared first so the new
     * fade starts from scratch.
     */
    private void fadeView(View view, boolean show) {
        try {
            view.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(getContext(), show ? R.anim.popup_alpha_in : R.anim.popup_alpha_out);
            view.startAnimation(animation);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the visibility only when it changes. A null target, such as the notice before it is
     * inflated, is ignored.
     */
    private void showView(View target, int visiblity) {
        if (target != null && target.getVisibility() != visiblity) {
            target.setVisibility(visiblity);
        }
    }

    /**
     * Shows the full landscape bar: back, title, clock, more, battery, lock and speed. Download
     * mode hides the rotate button. The playlist width is set to one third of the screen size
     * chosen by orientationMode.
     */
    private void showLandscapeControls() {
        try {
            if (landscapeButton != null) {
                landscapeButton.setImageResource(R.drawable.ic_player_controller_portrait_13dp);
                landscapeButton.setVisibility(downloadMode ? View.GONE : View.VISIBLE);
            }
            if (backButton != null) {
                backButton.setVisibility(View.VISIBLE);
            }
            if (fileNameText != null) {
                fileNameText.setVisibility(View.VISIBLE);
            }
            if (dateText != null) {
                dateText.setVisibility(View.VISIBLE);
            }
            moreButton.setVisibility(View.VISIBLE);
            batteryImage.setVisibility(View.VISIBLE);

            lockButton.setVisibility(View.VISIBLE);
            if (downloadButton != null) {
                // Download is hidden in train mode and whenever a primary URL is playing.
                if (trainMode) {
                    downloadButton.setVisibility(View.GONE);
                } else {
                    downloadButton.setVisibility(hasPrimaryUrl() ? View.GONE : View.VISIBLE);
                }
            }
            playUpLayout.setBackgroundResource(R.color.mediacontroller_bg);
            topSpace.setVisibility(View.GONE);
            if (shareButton != null) {
                shareButton.setVisibility(View.GONE);
            }
            speedButton.setVisibility(View.VISIBLE);
            definitionButton.setVisibility(hasPrimaryUrl() ? View.GONE : View.VISIBLE);
            int playListWidth = isLandscapeMode() ? ViewUtils.getScreenWidth(getActivity()) : ViewUtils.getScreenHeight(getActivity());
            playListLayout.getLayoutParams().width = playListWidth / 3;
            playListLayout.setVisibility(View.GONE);//播放器右边的列表展示
            if (trySeeBackButton != null) {
                trySeeBackButton.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes SD tracks from the given list itself, and only when the label is exactly SD or sd. A
     * failure, such as a null list, is swallowed and the list is returned as it was.
     */
    private List<TrackInfo> removeSdTracks(List<TrackInfo> trackInfos) {
        try {
            Iterator<TrackInfo> iterator = trackInfos.iterator();
            while (iterator.hasNext()) {
                TrackInfo info = iterator.next();
                String definition = info.getVodDefinition();
                if (!TextUtils.isEmpty(definition)) {
                    if ("SD".equals(definition) || "sd".equals(definition)) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return trackInfos;
    }

    public void setControllerListener(OnControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    private OnControllerListener controllerListener;
    private OnCompletionListener completionListener;

    /**
     * The battery receiver exists only after onViewCreated, hence the null checks here and in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (batteryReceiver != null) {
            batteryReceiver.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (batteryReceiver != null) {
            batteryReceiver.unregister();
        }
        // Playback is paused when leaving the screen unless background play is enabled in
        // preferences.
        if (!CtoApplication.getInstance().getNormalPrefs().isBackgroundPlayEnabled()) {
            aliPlayerPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (CtoApplication.getInstance().getNormalPrefs().isBackgroundPlayEnabled()) {
            if (batteryReceiver != null) {
                batteryReceiver.unregister();
            }
        }
        if (handler != null) {
            try {
                // Drops any pending delayed work, such as the definition-change restore, so it
                // cannot run after the fragment is destroyed.
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler = null;
        }
    }

    /**
     * Fills the seek indicator with a sign, the step, the target time and, for multipliers above
     * 1, the step factor. For example, a multiplier of 2 adds " x0.5". A delta of exactly 0 shows
     * "+" but the backward icon. The indicator is not made visible for a target at position 0.
     */
    public void onVideoSeek(int delta, long position, int multiplier) {
        if (delta > 0) {
            gestureImage.setImageResource(R.drawable.ic_player_fast_forward);
        } else {
            gestureImage.setImageResource(R.drawable.ic_player_fast_backward);
        }
        if (position > 0L) {
            gestureContainer.setVisibility(View.VISIBLE);
        }
        String text = String.format("%s%s (%s)%s", delta >= 0 ? "+" : "-", StringUtils.formatMillis(Math.abs(delta)),
                StringUtils.formatMillis(position), multiplier > 1 ? String.format(" x%.1g", Double.valueOf(1.0 / multiplier)) : "");
        gestureText.setText(text);
    }

    /**
     * Must run after initView has bound every view, or the calls below fail with a null pointer.
     * The fragment's onClick is the single handler for all buttons. Only the seek bar gets its own
     * listener.
     */
    private void initListener() {
        renderView.setOnClickListener(this);//播放器点击视图
        bigStartImage.setOnClickListener(this);//点击播放按钮
        bigStartTrySeeText.setOnClickListener(this);//点击试看
        controlRoot.setOnClickListener(this);//播放控制的上层布局
        playButton.setOnClickListener(this);//暂停播放的按钮
        landscapeButton.setOnClickListener(this);//全屏按钮
        progressBar.setOnSeekBarChangeListener(new SeekBarChangeListener(renderView, this));//播放进度的监听
        backButton.setOnClickListener(this);//返回
        speedButton.setOnClickListener(this);
        definitionButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);//分享按钮
        lockButton.setOnClickListener(this);//锁屏按钮
        moreButton.setOnClickListener(this);
    }

    /**
     * Battery icons indexed 0–7 by setBatteryLevel: one set while charging, the other on battery.
     */
    private final int[] chargingIcons = new int[]{
            R.drawable.ic_battery_charging_20_white_18dp,
            R.drawable.ic_battery_charging_20_white_18dp,
            R.drawable.ic_battery_charging_30_white_18dp,
            R.drawable.ic_battery_charging_50_white_18dp,
            R.drawable.ic_battery_charging_60_white_18dp,
            R.drawable.ic_battery_charging_80_white_18dp,
            R.drawable.ic_battery_charging_90_white_18dp,
            R.drawable.ic_battery_charging_full_white_18dp
    };
    private final int[] batteryIcons = new int[]{
            R.drawable.ic_battery_alert_white_18dp,
            R.drawable.ic_battery_20_white_18dp,
            R.drawable.ic_battery_30_white_18dp,
            R.drawable.ic_battery_50_white_18dp,
            R.drawable.ic_battery_60_white_18dp,
            R.drawable.ic_battery_80_white_18dp,
            R.drawable.ic_battery_90_white_18dp,
            R.drawable.ic_battery_full_white_18dp};

    /**
     * Level is compared directly with thresholds from 20 to 100, so it is treated as a percentage.
     * For example, a level of 45 falls in the 30–50 band and gives index 2, and 100 or more gives
     * index 7.
     */
    public void setBatteryLevel(boolean isCharging, int level) {
        int index = 0;
        if (level <= 20) {
            index = 0;
        } else if (level > 20 && level <= 30) {
            index = 1;
        } else if (level > 30 && level <= 50) {
            index = 2;
        } else if (level > 50 && level <= 60) {
            index = 3;
        } else if (level > 60 && level <= 80) {
            index = 4;
        } else if (level > 80 && level <= 90) {
            index = 5;
        } else if (level > 90 && level < 100) {
            index = 6;
        } else if (level >= 100) {
            index = 7;
        }
        batteryImage.setImageResource(isCharging ? chargingIcons[index] : batteryIcons[index]);
    }

    private void showDefinitionPopup(View anchor) {
        // A secondary URL offers a single LD entry. Every other source lists the definitions found
        // in onPrepared2.
        String[] definitions = TextUtils.isEmpty(secondaryUrl) ? trackDefinitions : new String[]{"LD"};

        String currentValue = definitionButton.getText().toString();
        currentValue = PlayerTextFormatter.parseDefinition(currentValue);
        // The definition now shown on the button is turned back into a track label and looked up,
        // so the adapter can mark it. If it is not found, index 0 is marked.
        int currentIndex = 0;
        if (!TextUtils.isEmpty(currentValue)) {
            for (int index = 0; index < trackDefinitions.length; index++) {
                if (currentValue.equals(trackDefinitions[index])) {
                    currentIndex = index;
                    break;
                }
            }
        }
        if (definitions != null && definitions.length > 0) {
            ListView listView = new ListView(getContext());
            // Created once, so the marked row is fixed when the popup is first built. Later calls
            // only resize and show it again.
            if (definitionPopup == null) {
                PlayerPopWindowAdapter definitionAdapter = new PlayerPopWindowAdapter(getContext(), definitions, false, currentIndex, new PlayerPopWindowAdapter.ItemCheckImp() {
                    @Override
                    public void onItemChanged(String definition, int index) {
                        if (definitionPopup != null && definitionPopup.isShowing()) {
                            definitionPopup.dismiss();
                        }
                        // Autoplay is turned off during the switch, and the playing state is
                        // remembered, so that a paused video does not start by itself when the new
                        // track loads.
                        boolean isPlaying = isPlaying();
                        renderView.setAutoPlay(false);
                        int trackIndex = index;
                        // The popup row index is used as a fallback. If a media track has the same
                        // definition label, that track's own index is used instead.
                        if (renderView.getMediaInfo() != null && renderView.getMediaInfo().getTrackInfos() != null) {
                            for (TrackInfo info : renderView.getMediaInfo().getTrackInfos()) {
                                if (info != null && TextUtils.equals(definition, info.getVodDefinition())) {
                                    trackIndex = info.getIndex();
                                }
                            }
                        }
                        renderView.selectTrack(trackIndex);

                        if (!TextUtils.isEmpty(definition)) {
                            CtoApplication.getInstance().getConfigPrefs().setDefaultDefinition(definition);
                        }
                        definition = PlayerTextFormatter.formatDefinition(definition);
                        definitionButton.setText(definition);
                        // After one second, the autoPlay setting is restored, and the player is
                        // paused again if it was not playing before the switch. The renderView
                        // null check covers a view destroyed in the meantime.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (renderView == null) {
                                    return;
                                }
                                renderView.setAutoPlay(autoPlay);
                                if (!isPlaying) {
                                    renderView.pause();
                                    playButton.setImageResource(R.drawable.ic_player_controller_play_13dp);
                                }
                            }
                        }, 1000);
                    }

                    @Override
                    public void onItemReselected(String definition, int index) {
                        if (definitionPopup != null && definitionPopup.isShowing()) {
                            definitionPopup.dismiss();
                        }
                    }
                });
                listView.setScrollbarFadingEnabled(false);
                listView.setVerticalScrollBarEnabled(false);
                listView.setBackgroundColor(getResources().getColor(R.color.mediacontroller_bg));
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(anchor.getWidth(), AbsListView.LayoutParams.WRAP_CONTENT);
                listView.setLayoutParams(params);
                listView.setAdapter(definitionAdapter);
                definitionPopup = new PopupWindow(listView);
                definitionPopup.setWidth(anchor.getWidth());
            }
            int maxHeight = controlRoot.getHeight() * 4 / 5;
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.dip_30);
            int totalHeight = itemHeight * definitions.length;
            if (totalHeight > maxHeight) {
                totalHeight = maxHeight;
            }
            definitionPopup.setHeight(totalHeight);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            int listViewHeight = listView.getHeight() == 0 ? totalHeight : listView.getHeight();
            if (listViewHeight > maxHeight) {
                listViewHeight = maxHeight;//最大
            }

            definitionPopup.setTouchable(true);
            definitionPopup.setFocusable(true);
            definitionPopup.setOutsideTouchable(true);
            definitionPopup.setBackgroundDrawable(new BitmapDrawable());

            definitionPopup.showAsDropDown(anchor, 0, -listViewHeight - DisplayUtil.dp2px(getContext(), 40f));
        }


    }

    /**
     * A View can have only one parent, and addView throws if it already has one, so the view is
     * first removed from its current parent.
     */
    public void addToPlayList(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        playListLayout.addView(view);
    }

    public void setVideoUiControl(PlayerFragment.IVideoUIControl videoUiControl) {
        this.videoUiControl = videoUiControl;
    }

    private void initPlayerInternalNoticeView(View view) {
        noticeViewStub = view.findViewById(R.id.video_trysee_viewStub);
    }

    /**
     * Binds every view field. It must run before initListener, prepareSource and the show/hide
     * methods, which use these fields without null checks. The overlay starts hidden and the
     * playlist starts invisible.
     */
    private void initView(View view) {
        renderView = view.findViewById(R.id.yun_player_view);
        loadingContainer = view.findViewById(R.id.player_loadding_container);
        loadingBitrateText = view.findViewById(R.id.player_loadding_bitrate);
        bigStartImage = view.findViewById(R.id.player_big_start);
        bigStartLayout = view.findViewById(R.id.rl_player_big_start);
        bigStartLayout.setOnClickListener(this);
        bigStartTrySeeText = view.findViewById(R.id.player_big_start_trysee);
        controlRoot = view.findViewById(R.id.rl_control_root);//视频播放器上层布局

        playButton = view.findViewById(R.id.exo_control_play);//播放暂停
        landscapeButton = view.findViewById(R.id.mediacontroller_switch_landscape);//全屏切换
        progressBar = view.findViewById(R.id.exo_mediacontroller_progress);//进度条
        backButton = view.findViewById(R.id.btn_back);
        currentTimeText = view.findViewById(R.id.exo_control_time_current);//当前时间
        totalTimeText = view.findViewById(R.id.exo_control_time_total);//总的时间
        playUpLayout = view.findViewById(R.id.play_up);//正常播放时显示布局
        currentTimeText.setText(PlayerTextFormatter.formatDuration(0));//初始值
        totalTimeText.setText(PlayerTextFormatter.formatDuration(0));
        speedButton = (Button) view.findViewById(R.id.exo_control_speed);//倍数
        definitionButton = view.findViewById(R.id.mediacontroller_hsd);
        downloadButton = view.findViewById(R.id.mediacontroller_download);
        shareButton = view.findViewById(R.id.exo_control_share_btn);
        topSpace = view.findViewById(R.id.mediacontroller_top_space);
        fileNameText = view.findViewById(R.id.exo_control_file_name);
        batteryImage = view.findViewById(R.id.mediacontroller_battery);
        dateText = view.findViewById(R.id.mediacontroller_current_date);
        moreButton = view.findViewById(R.id.play_more);

        lockButton = view.findViewById(R.id.mediacontroller_lock_iv);
        coverView = view.findViewById(R.id.iv_cover_view);


        gestureContainer = view.findViewById(R.id.player_gesture_container);
        gestureText = view.findViewById(R.id.player_gesture_text);
        gestureImage = view.findViewById(R.id.player_gesture_img);

        bottomLayout = view.findViewById(R.id.play_bottom);
        playListLayout = view.findViewById(R.id.play_list);

        positionNoticeView = view.findViewById(R.id.play_position_notice);
        positionNoticeText = view.findViewById(R.id.play_position_text);
        positionCancelText = view.findViewById(R.id.play_position_cancel);
        positionCancelText.setOnClickListener(this);

        controlsVisible = false;
        controlRoot.setVisibility(View.GONE);
        setPlayListVisible(false);
        // For a chapter resumed from the last lesson, or once the first-learn hint has been shown,
        // the big start button is skipped and loading is shown straight away. This is only done
        // when neither mobile-network check holds.
        if (chapter != null && !is4gCloseCondition() && !is4gCloseCondition1()) {
            if (chapter.isFromLastLearn() == 1 || CtoApplication.getInstance().getNormalPrefs().isFirstLearnHintShown()) {
                if (null != bigStartLayout) bigStartLayout.setVisibility(View.GONE);
                if (null != loadingContainer) loadingContainer.setVisibility(View.VISIBLE);
            }
        }

        // The try-see label and a dimmed background appear only when setTrySeeEnabled(true) was
        // called before the view was created.
        bigStartTrySeeText.setVisibility(trySeeEnabled ? View.VISIBLE : View.GONE);
        bigStartLayout.setBackgroundColor(Color.parseColor(trySeeEnabled ? "#80000000" : "#00000000"));
        try {
            // The global playback speed is applied and shown on the button. A value that does not
            // parse leaves the default speed.
            renderView.setSpeed(Float.parseFloat(Constant.speedStr));
            String text = String.format(getString(R.string.speed_format), Constant.speedStr);
            speedButton.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True on an available mobile network, unless the user chose to ignore the network notice in
     * the config preferences. Any exception gives false.
     */
    private boolean is4gCloseCondition() {
        try {
            boolean network4gLimitOff = CtoApplication.getInstance().getConfigPrefs().isNetworkNoticeIgnored();
            return (CheckUtils.isNetworkAvailable(getActivity()) && CheckUtils.isMobileNetwork(getActivity()) && !network4gLimitOff);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same network test, but the opt-out comes from the global NET_4G_NOTICE flag instead of the
     * preferences.
     */
    private boolean is4gCloseCondition1() {
        try {
            boolean networkAvailable = CheckUtils.isNetworkAvailable(getActivity());
            if (networkAvailable && CheckUtils.isMobileNetwork(getActivity()) && !Constant.NET_4G_NOTICE) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private BatteryCapabilitiesReceiver batteryReceiver;

    /**
     * The setup order matters: views are bound first, the source is built, the player listeners
     * are attached before prepare, and the gesture listener goes on the bound overlay. The notice
     * stub is looked up last, and onAliPlay fires only for a primary URL.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        batteryReceiver = new BatteryCapabilitiesReceiver(getActivity(), this);
        // Pages opened without portrait_mode start in landscape.
        orientationMode = portraitMode ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        prepareSource();
        setupPlayerListeners();
        initListener();
        applySource();
        setupGestureListener();
        initPlayerInternalNoticeView(view);
        if (hasPrimaryUrl()) {
            if (controllerListener != null) {
                controllerListener.onAliPlay();
            }
        }
        startProgressTimer();
    }

    /**
     * Inaccurate mode jumps to a nearby seekable point, which is faster than an exact seek.
     */
    public void seekInaccurate(long time) {
        renderView.seekTo(time, IPlayer.SeekMode.Inaccurate);
    }

    public void setDurationSeconds(String durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    /**
     * Runs once the player is prepared. It sets the progress range and the total time, builds the
     * definition list without SD tracks and chooses the starting track. Exceptions, such as a
     * duration string that does not parse, are caught, and the remaining steps are skipped.
     */
    private void onPrepared2() {

        try {
            long duration, trackIndex;
            if (!TextUtils.isEmpty(secondaryUrl)) {
                // The secondary source takes its length from durationSeconds. For example, "300"
                // gives 300,000 ms, and the button is labelled 超清.
                duration = Long.valueOf(durationSeconds) * 1000;
                progressBar.setMax((int) duration);
                totalTimeText.setText(PlayerTextFormatter.formatDuration(duration));
                definitionButton.setText("超清");
            } else {
                duration = renderView.getDuration();
                progressBar.setMax((int) duration);
                totalTimeText.setText(PlayerTextFormatter.formatDuration(duration));
            }
            definitionList = new ArrayList<>();
            if (renderView.getMediaInfo() != null) {
                List<TrackInfo> list = renderView.getMediaInfo().getTrackInfos();
                list = removeSdTracks(list);
                if (list != null && list.size() > 0) {
                    trackDefinitions = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        TrackInfo info = list.get(i);
                        trackDefinitions[i] = info.getVodDefinition();
                        definitionList.add(info.getVodDefinition());
                    }

                    //初始化播放器的时候，根据配置选择画质
                    if (TextUtils.isEmpty(secondaryUrl)) {
                        // The stored default definition is used, but HD is used when it is empty
                        // or SD, because SD tracks have already been removed.
                        String defaultDefinition = CtoApplication.getInstance().getConfigPrefs().getDefaultDefinition();
                        //如果defaultDefinition为空、取HD
                        if (TextUtils.isEmpty(defaultDefinition)) {
                            defaultDefinition = "HD";
                        } else if (!TextUtils.isEmpty(defaultDefinition) && "SD".equals(defaultDefinition)) {
                            //如果defaultDefinition不为空为SD，取HD
                            defaultDefinition = "HD";
                        }

                        // When the preferred definition is missing, the last track in the list is
                        // used.
                        if (!definitionList.contains(defaultDefinition)) {
                            TrackInfo info = list.get(list.size() - 1);
                            if (info != null) {
                                defaultDefinition = info.getVodDefinition();
                                trackIndex = info.getIndex();
                                // On the first prepare the track is only recorded, and
                                // restoreTrackSelection applies it when the user presses play. On
                                // later prepares it is selected at once.
                                if (savedTrackIndex != -1) {//非第一次调用该方法
                                    renderView.selectTrack((int) trackIndex);
                                }
                                savedTrackIndex = (int) trackIndex;
                                definitionButton.setText(PlayerTextFormatter.formatDefinition(defaultDefinition));
                            }

                        } else {
                            // There is no break, so if several tracks carry the preferred label,
                            // the last one wins.
                            for (int i = 0; i < list.size(); i++) {
                                TrackInfo info = list.get(i);
                                if (info != null && defaultDefinition.equals(info.getVodDefinition())) {
                                    trackIndex = info.getIndex();
                                    if (savedTrackIndex != -1) {//非第一次调用该方法
                                        renderView.selectTrack((int) trackIndex);
                                    }
                                    savedTrackIndex = (int) trackIndex;
                                    definitionButton.setText(PlayerTextFormatter.formatDefinition(info.getVodDefinition()));
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Chapter getChapter() {
        return this.chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the panel keeps its laid-out width, which
     * animatePlayList uses as the slide distance. Each show tells the controller listener, passing
     * the chapter.
     */
    public void setPlayListVisible(boolean visible) {
        if (playListLayout != null) {
            playListLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (visible) {
                if (controllerListener != null) {
                    controllerListener.onMoreClick(chapter);
                }
            }
        }
    }

    /**
     * This is the cached position from the last CurrentPosition info event, not a live query to
     * the player.
     */
    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Returns 0 once the player has been released in onDestroyView.
     */
    public long getDuration() {
        if (renderView == null) {
            return 0;
        }
        return renderView.getDuration();
    }

    private DownloadClickListener downloadListener;
    /**
     * The lock state lives only in this listener. When it is absent, the lock button does nothing,
     * and the double-tap toggle and the more button are disabled.
     */
    private OnPlayStateListener playStateListener;

    public void setDownloadListener(DownloadClickListener l) {
        downloadListener = l;
    }

    public void setPlayStateListener(OnPlayStateListener l) {
        playStateListener = l;
    }

    public void setCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public OnPlayStateListener getPlayStateListener() {
        return playStateListener;
    }

}
