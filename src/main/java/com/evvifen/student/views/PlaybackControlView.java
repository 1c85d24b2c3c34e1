/*
 * Implements an on-screen controller for an ExoPlayer: it inflates its layout once, binds the
 * child views, and sends most of their clicks through one shared lambda plus an inner
 * ComponentListener that also listens to the player and the seek bar. While the view is VISIBLE,
 * player events and a self-rescheduling runnable mirror play state, position, buffered position
 * and seekability into the play button, two time labels and a seek bar scaled 0..1000. show() and
 * hide() fade the view, notify a visibility listener and arm or cancel a delayed auto-hide whose
 * delay is kept in showDurationMs. A portrait layout and a full-screen layout are applied by two
 * methods, with mSmallPlayerWindow recording which one is active and listeners told of each
 * orientation change. Most button actions first ask the play-state listener whether the controller
 * is locked.
 */
package com.evvifen.student.views;

import android.animation.Animator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.evvifen.student.R;
import com.evvifen.student.player.PlayerFragment;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.event.GifPauseEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Formatter;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * A view for controlling {@link Player} instances.
 */
public class PlaybackControlView extends FrameLayout {

    /**
     * Listener to be notified about changes of the visibility of the UI control.
     */
    public interface VisibilityListener {

        /**
         * Called when the visibility changes.
         *
         * @param visibility The new visibility. Either {@link View#VISIBLE} or {@link View#GONE}.
         */
        void onVisibilityChange(int visibility);
    }

    public interface OnPlayingDurationListener {

        void onPlaying(long position);
    }

    /**
     * Receives share, download, back and speed actions; onBackClick is also reached straight from
     * the back button when no play-state listener is set, and onSpeedChanged gets the parsed speed
     * once it has been handed to the player.
     */
    public interface OnButtonListener {

        void onShareClick();

        void onDownloadClick();

        void onBackClick();

        void onSpeedChanged(float speed);
    }

    /**
     * Queried whenever a layout is applied: showShare decides the share button in portrait,
     * showDownload and showMore decide the download and more buttons in full screen; onMoreClick
     * fires each time showPlayList(true) makes the side panel visible.
     */
    public interface OnControllerListener {

        boolean showShare();

        boolean showDownload();

        boolean showMore();

        /**
         * 更多按钮点击事件
         */
        void onMoreClick();
    }

    /**
     * Receives ActivityInfo.SCREEN_ORIENTATION_SENSOR_* values; byUser is true when the switch
     * comes from switchFullScreenAndCallback and false when it comes from autoSwitchLandScape.
     */
    public interface OnLandSwitchListener {

        /**
         * 屏幕切换事件
         *
         * @param orientation
         * @param byUser
         */
        void onLandScapeSwitch(int orientation, boolean byUser);
    }

    /**
     * Owns the lock flag: getLockState is read before most button actions, and while it returns
     * true they are skipped. With no implementation set, every lock-gated action is skipped, while
     * the back button falls through to OnButtonListener.
     */
    public interface OnPlayStateByControllListener {

        /**
         * Only CONTROLLER_STATE_START is sent from this class, when the play button is tapped
         * while the player is not set to play.
         */
        int CONTROLLER_STATE_PAUSE = 1;
        int CONTROLLER_STATE_START = 2;

        boolean getLockState();

        /**
         * 控制器状态改变，暂停或播放
         *
         * @param state
         */
        void onControllerStateChange(int state);

        /**
         * Called with the new value when the lock icon is tapped; the click handler then re-reads
         * getLockState to hide or show the bars, so the implementation must store the value before
         * returning.
         */
        void onLockStateChange(boolean isLocked);
    }


    /**
     * Seek bar resolution: progress always spans 0..1000 whatever the media length, so one step is
     * duration / 1000; a 200,000 ms video gives 200 ms per step.
     */
    private static final int PROGRESS_BAR_MAX = 1000;
    public static final int DEFAULT_SHOW_DURATION_MS = 5000;
    public static final int DEFAULT_REWIND_MS = 5000;
    public static final int DEFAULT_FAST_FORWARD_MS = 15000;
    /**
     * In previous(), a position at or below 3,000 ms moves to the previous window instead of
     * restarting the current one.
     */
    private static final long MAX_POSITION_FOR_SEEK_TO_PREVIOUS = 3000;

    /**
     * Posted by updateProgress to run itself again about once a second; hide() removes it so no
     * refresh runs while hidden.
     */
    private final Runnable updateProgressAction = () -> updateProgress();
    /**
     * Posted by hideDeferred after showDurationMs; removed for the whole of a seek bar drag and on
     * every hide().
     */
    private final Runnable hideAction = () -> hide();

    /**
     * Charging icons, indexed 0..7 by setBatteryInfo; both icon arrays must keep this length and
     * order to match that index mapping, and entries 0 and 1 here are the same drawable.
     */
    private final int[] mBatteryChargingDrawbale = new int[]{R.drawable.ic_battery_charging_20_white_18dp,
            R.drawable.ic_battery_charging_20_white_18dp,
            R.drawable.ic_battery_charging_30_white_18dp,
            R.drawable.ic_battery_charging_50_white_18dp,
            R.drawable.ic_battery_charging_60_white_18dp,
            R.drawable.ic_battery_charging_80_white_18dp,
            R.drawable.ic_battery_charging_90_white_18dp,
            R.drawable.ic_battery_charging_full_white_18dp};
    /**
     * Non-charging icons with the same 0..7 mapping; entry 0 is used for levels of 20 or below.
     */
    private final int[] mBatteryDrawable = new int[]{R.drawable.ic_battery_alert_white_18dp,
            R.drawable.ic_battery_20_white_18dp,
            R.drawable.ic_battery_30_white_18dp,
            R.drawable.ic_battery_50_white_18dp,
            R.drawable.ic_battery_60_white_18dp,
            R.drawable.ic_battery_80_white_18dp,
            R.drawable.ic_battery_90_white_18dp,
            R.drawable.ic_battery_full_white_18dp};


    /**
     * Controlled player, set through setPlayer. rewind, fastForward, previous, next,
     * positionNoticeClick and the seek bar release call it directly, so they require a player to
     * be attached.
     */
    private ExoPlayer player;
    private VisibilityListener visibilityListener;
    private OnButtonListener mButtonListener;
    private OnControllerListener mControllerListener;
    private PlayerFragment.IVideoUIControl mIVideoUIControl;
    private OnLandSwitchListener mLandSwitchListener;
    /**
     * Source of the lock state; when null, most click branches in the constructor's handler do
     * nothing.
     */
    private OnPlayStateByControllListener mPlayStateControllListener;

    private final TextView mTimeTotal;
    private final TextView mTimeCurrent;
    /**
     * Primary progress is the playback position and secondary progress the buffered position, both
     * scaled to 0..PROGRESS_BAR_MAX.
     */
    private final SeekBar mProgressBar;
    private final ImageButton mPlayButton;
    private final TextView mFileName;
    /**
     * Side panel that holds either the caller's list view or the network error view; it is hidden
     * with INVISIBLE, so it keeps the width that slidePlayList uses as its slide-out distance.
     */
    private LinearLayout mPlayList;
    private ImageButton mBackBtn;
    private View mPlayMore;
    private View mBottomContainer;
    private View mDownloadBtn;

    private TextView mCurrentDate;
    private ImageView mBatteryInfo;
    private Button mHSDView;
    /**
     * Bottom notice whose cancel view triggers a replay from 0; it is hidden on lock, on replay
     * and through showPlayerBottomLabel.
     */
    private View mPositionNoticeContainer;
    private TextView mPositionNoticeText;
    private TextView mPositionNoticeCancel;
    private ImageButton mSwitchScape;
    private LinearLayout mTitleBarLayout;
    private AppCompatImageView mLockIv;
    private Space mTopSpace;
    private ImageButton mShareBtn;
    private TextView mSpeedPlayback;

    /**
     * Step sizes for rewind and fastForward, by default 5 s back and 15 s forward.
     */
    private int rewindMs = DEFAULT_REWIND_MS;
    private int fastForwardMs = DEFAULT_FAST_FORWARD_MS;
    /**
     * Current auto-hide delay. Every show call overwrites it, so after show(10000) the 10 s delay
     * is also what downloadClick, the lock toggle and the replay action reuse.
     */
    private int showDurationMs = DEFAULT_SHOW_DURATION_MS;
    /**
     * Built lazily on the first speed tap and reused afterwards; hide() dismisses it.
     */
    private PopupWindow mSpeedPopup;

    /**
     * True between touch start and touch end on the seek bar; while set, updateProgress leaves the
     * current-time label and the thumb alone so the drag is not overwritten.
     */
    private boolean dragging;
    private String mTitle;
    private boolean isDownload;
    /**
     * True while the portrait layout is applied; flipped by switchFullScreenAndCallback and set by
     * autoSwitchLandScape and setPortraitMode.
     */
    private boolean mSmallPlayerWindow = true;      //竖屏
    /**
     * Copy of the value passed to setPortraitMode; backClick and showFullScreenViews use it to
     * tell a session that began in portrait from one that began full screen.
     */
    private boolean mInitSmallWindow = false;   //是否在下载进来时是竖屏
    private boolean mPlayLocal = false;
    private boolean mLivePlayback = false;
    /**
     * Makes setPlayList take effect once; later calls are ignored.
     */
    private boolean mHasPlayList = false;
    private LoadingView mLoadingView;
    private ListView speedList;

    /**
     * Scratch window reused by updateNavigation, previous and next, each of which refills it
     * through Timeline.getWindow before reading it.
     */
    private final Timeline.Window currentWindow = new Timeline.Window();
    /**
     * Shared by every stringForTime call; the builder is cleared before each format, so a returned
     * string must be taken before the next call.
     */
    private final StringBuilder formatBuilder = new StringBuilder();
    private final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    private final ComponentListener componentListener = new ComponentListener();

    public PlaybackControlView(Context context) {
        this(context, null);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the controller layout into this view, binds children and attaches listeners, then
     * applies a layout. Because mLivePlayback is still false and mSmallPlayerWindow still true
     * here, the constructor always ends in the portrait layout; setPortraitMode and the
     * orientation methods apply the right one later.
     */
    public PlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.exo_playback_control_view, this);

        mTimeTotal = findViewById(R.id.exo_control_time_total);
        mTimeCurrent = findViewById(R.id.exo_control_time_current);
        mProgressBar = findViewById(R.id.exo_mediacontroller_progress);
        mProgressBar.setOnSeekBarChangeListener(componentListener);
        // Fixes the bar's range to 0..1000 so progressBarValue and positionValue can convert
        // between progress and milliseconds.
        mProgressBar.setMax(PROGRESS_BAR_MAX);
        mPlayButton = findViewById(R.id.exo_control_play);
        mPlayButton.setOnClickListener(componentListener);
        mFileName = findViewById(R.id.exo_control_file_name);
        // mTitle is still null at this point, so the label starts empty until setFileName is
        // called.
        if (mFileName != null) {
            mFileName.setText(mTitle);
        }
        mPlayList = findViewById(R.id.play_list);
        mBackBtn = findViewById(R.id.btn_back);

        // One click handler for the controller's buttons, switching on view id. Apart from back,
        // share and the lock icon, each branch runs only when a play-state listener is set and
        // reports unlocked.
        View.OnClickListener listener = view -> {
            switch (view.getId()) {
                case R.id.btn_back:
                    // A locked back tap is swallowed; with no play-state listener the tap goes
                    // straight to OnButtonListener and skips backClick's orientation handling.
                    if (mPlayStateControllListener != null) {
                        if (!mPlayStateControllListener.getLockState()) {
                            backClick();
                        }
                    } else {
                        if (mButtonListener != null) {
                            mButtonListener.onBackClick();
                        }
                    }
                    break;
                case R.id.exo_control_speed:
                    if (mPlayStateControllListener != null && !mPlayStateControllListener.getLockState()) {
                        // Closes the side list before toggling the speed popup; opening the popup
                        // also stretches the auto-hide delay to 10 s, because hide() would dismiss
                        // the popup.
                        slidePlayList(false);
                        if (mSpeedPopup != null && mSpeedPopup.isShowing()) {
                            mSpeedPopup.dismiss();
                        } else {
                            showSpeedCheck(view);
                            show(10000);
                        }
                    }

                    break;
                case R.id.exo_control_share_btn:
                    if (mButtonListener != null) {
                        mButtonListener.onShareClick();
                    }
                    break;
                case R.id.play_more:
                    if (mPlayStateControllListener != null && !mPlayStateControllListener.getLockState()) {
                        moreClick();
                    }
                    break;
                // Tapping the current-time label rewinds by rewindMs and tapping the total-time
                // label fast-forwards by fastForwardMs; any exception is caught and printed.
                case R.id.exo_control_time_current:
                    try {
                        if (mPlayStateControllListener != null && !mPlayStateControllListener.getLockState()) {
                            rewind();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.exo_control_time_total:
                    try {
                        if (mPlayStateControllListener != null && !mPlayStateControllListener.getLockState()) {
                            fastForward();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mediacontroller_download:
                    if (mPlayStateControllListener != null && !mPlayStateControllListener.getLockState()) {
                        downloadClick();
                    }
                    break;
                // The cancel view of the position notice starts the replay: positionNoticeClick
                // seeks to 0 and shows the controller again with the current delay.
                case R.id.play_position_cancel:
                    try {
                        if (mPlayStateControllListener != null && !mPlayStateControllListener.getLockState()) {
                            positionNoticeClick(showDurationMs);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.play_position_confirm:
                    if (mPlayStateControllListener != null && !mPlayStateControllListener.getLockState()) {
                        if (mPositionNoticeContainer != null) {
                            mPositionNoticeContainer.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.mediacontroller_switch_landscape:
                    if (mPlayStateControllListener != null && !mPlayStateControllListener.getLockState()) {
                        switchScreenBtnClick();
                    }
                    break;
                // Toggles the lock: the icon is chosen from the old state, the new state is pushed
                // to the listener, and the bars are then shown or hidden from the listener's
                // stored value. Locking while the side list is visible also closes it and restarts
                // the auto-hide timer.
                case R.id.mediacontroller_lock_iv:
                    if (mPlayStateControllListener != null) {
                        if (mPlayStateControllListener.getLockState()) {
                            mLockIv.setImageResource(R.drawable.ic_lock_open_white_24dp);
                            mPlayStateControllListener.onLockStateChange(false);
                        } else {
                            mLockIv.setImageResource(R.drawable.ic_lock_outline_white_24dp);
                            mPlayStateControllListener.onLockStateChange(true);
                            if (mPlayList.isShown()) {
                                show(showDurationMs);
                                slidePlayList(false);
                            }
                        }
                        hideShowViewByLock(mPlayStateControllListener.getLockState());
                    }

                    break;
            }
            // Reports the click to the analytics tracking helper for every id, including taps
            // whose action was skipped because of the lock.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        };

        mBackBtn.setOnClickListener(listener);
        mPlayMore = findViewById(R.id.play_more);
        mPlayMore.setOnClickListener(listener);
        // mPlayLocal still holds its default here, so this starts VISIBLE; showPortraitViews below
        // hides it again.
        mPlayMore.setVisibility(mPlayLocal ? GONE : VISIBLE);

        mBottomContainer = findViewById(R.id.play_bottom);

        findViewById(R.id.exo_control_time_current).setOnClickListener(listener);
        findViewById(R.id.exo_control_time_total).setOnClickListener(listener);
        mDownloadBtn = findViewById(R.id.mediacontroller_download);
        mDownloadBtn.setOnClickListener(listener);
        mCurrentDate = findViewById(R.id.mediacontroller_current_date);
        mBatteryInfo = findViewById(R.id.mediacontroller_battery);
        mHSDView = findViewById(R.id.mediacontroller_hsd);
        mPositionNoticeContainer = findViewById(R.id.play_position_notice);
        mPositionNoticeText = findViewById(R.id.play_position_text);
        mPositionNoticeCancel = findViewById(R.id.play_position_cancel);
        mPositionNoticeCancel.setOnClickListener(listener);
        mSwitchScape = findViewById(R.id.mediacontroller_switch_landscape);
        mSwitchScape.setOnClickListener(listener);

        mTitleBarLayout = findViewById(R.id.play_up);
        mLockIv = findViewById(R.id.mediacontroller_lock_iv);
        mLockIv.setOnClickListener(listener);

        // Starts the side panel INVISIBLE; mControllerListener is still null, so no onMoreClick is
        // sent.
        showPlayList(false);
        mTopSpace = findViewById(R.id.mediacontroller_top_space);
        mShareBtn = findViewById(R.id.exo_control_share_btn);
        mShareBtn.setOnClickListener(listener);
        mSpeedPlayback = findViewById(R.id.exo_control_speed);
        mSpeedPlayback.setOnClickListener(listener);


        if (mLivePlayback) {
            showFullScreenViews();
        } else {
            if (mSmallPlayerWindow) {
                showPortraitViews();
            } else {
                showFullScreenViews();
            }
        }
        updateAll();
    }

    /**
     * 启动显示更多界面动画
     *
     * @param isShow
     */
    private void slidePlayList(final boolean isShow) {

        // Returns early when the panel already has the requested state, so repeated calls do not
        // restart the animation.
        if (isShow && mPlayList.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!isShow && mPlayList.getVisibility() != View.VISIBLE) {
            return;
        }
        // When ViewUtils.isAnimatorEnabled reports false the visibility is switched at once;
        // otherwise the panel slides along X and the final visibility is set in onAnimationEnd.
        if (!ViewUtils.isAnimatorEnabled(getContext())) {
            showPlayList(isShow);
        } else {
            ViewPropertyAnimator aniIn = mPlayList.animate();
            aniIn.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Making the panel visible at the start lets the slide-in be seen; on
                    // slide-out it stays visible until the end callback sets it INVISIBLE.
                    if (isShow) {
                        mPlayList.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showPlayList(isShow);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // Slide-in moves the translation to 0, slide-out shifts the panel right by its own
            // width, both over 300 ms; the two directions use the same accelerate interpolator.
            aniIn.translationX(isShow ? 0 : (mPlayList.getWidth()))
                    .setDuration(300)
                    .setInterpolator(isShow ? new AccelerateInterpolator(1.5f) : new AccelerateInterpolator(1.5f))
                    .start();
        }


    }

    /**
     * Builds the speed list popup on first use with the anchor's width, then shows it just above
     * the anchor on every call.
     */
    private void showSpeedCheck(View anchor) {
        if (mSpeedPopup == null) {
            speedList = new ListView(getContext());
            speedList.setScrollbarFadingEnabled(false);
            speedList.setVerticalScrollBarEnabled(false);
            speedList.setBackgroundColor(getResources().getColor(R.color.mediacontroller_bg));
            speedList.setLayoutParams(new AbsListView.LayoutParams(anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            // Picking a row dismisses the popup and passes that row's string to changeSpeed.
            SimpleSpeedAdapter adapter = new SimpleSpeedAdapter(getContext(), getResources().getStringArray(R.array.speed_playback_normal), speed -> {
                if (mSpeedPopup != null && mSpeedPopup.isShowing()) {
                    mSpeedPopup.dismiss();
                }
                changeSpeed(speed);
            });
            speedList.setAdapter(adapter);

            mSpeedPopup = new PopupWindow(speedList);
            mSpeedPopup.setWidth(anchor.getWidth());
        }
        // Popup height is the row count times the row height, capped at four fifths of this view's
        // height; e.g. 6 rows of 90 px give 540 px, and in a 1080 px tall view the cap is 864, so
        // 540 is used.
        int maxHeight = getHeight() * 4 / 5;
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.dip_30);
        String[] array = getResources().getStringArray(R.array.speed_playback_normal);
        int totalPopHeight = array.length * itemHeight;
        int reallyDisplayHeight;
        if (totalPopHeight <= maxHeight) {
            reallyDisplayHeight = totalPopHeight;
        } else {
            reallyDisplayHeight = maxHeight;
        }
        mSpeedPopup.setHeight(reallyDisplayHeight);

        // 在锚点上方弹出
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // For placement the list's own height is preferred once it has been laid out; on the first
        // showing it is still 0, so the computed height is used. The popup's top-left corner then
        // goes that many pixels above the anchor's screen position.
        int listHeight = speedList.getHeight();
        if (listHeight == 0) {
            if (totalPopHeight <= maxHeight) {
                reallyDisplayHeight = totalPopHeight;
            } else {
                reallyDisplayHeight = maxHeight;
            }
        } else if (listHeight <= maxHeight) {
            reallyDisplayHeight = listHeight;
        } else {
            reallyDisplayHeight = maxHeight;
        }
        mSpeedPopup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, location[0], location[1] - reallyDisplayHeight);
        mSpeedPopup.setOutsideTouchable(true);
    }


    /**
     * 根据锁定状态隐藏UI View
     *
     * @param locked true:锁定     false：未锁定
     */
    private void hideShowViewByLock(boolean locked) {
        // Locking hides the title bar, bottom bar and position notice; unlocking restores only the
        // two bars, so a notice hidden by locking stays hidden.
        if (locked) {
            mTitleBarLayout.setVisibility(GONE);
            mPositionNoticeContainer.setVisibility(GONE);
            mBottomContainer.setVisibility(GONE);
        } else {
            mTitleBarLayout.setVisibility(VISIBLE);
            mBottomContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * 屏幕切换
     */
    public void switchScreenBtnClick() {
        // Switches between the portrait and full-screen layouts, reports the new orientation, then
        // hides the controller; an exception from hide() is caught, so the switch already made is
        // kept.
        switchFullScreenAndCallback();
        try {
            hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the owner the quality button; this class itself only enables, disables, shows and
     * hides it.
     */
    public Button getmHSDView() {
        return mHSDView;
    }

    /**
     * One object serves as the player's event listener, the seek bar listener and the play
     * button's click handler, so setPlayer only has to move this single listener between players.
     */
    private final class ComponentListener implements Player.EventListener,
            SeekBar.OnSeekBarChangeListener, OnClickListener {

        // Player.EventListener implementation
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            // A timeline change can alter seekability and duration, so both the bar's enabled
            // state and the labels are refreshed.
            updateNavigation();
            updateProgress();
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Do nothing.
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Refreshes the button icon and the progress on every state change, then processPt
            // publishes the playing flag to the rest of the app.
            updatePlayPauseButton();
            updateProgress();

            processPt(playWhenReady, playbackState);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            // Do nothing.
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            // Do nothing.
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Do nothing.
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // After a seek or window change the position jumps, so the labels and bar are
            // refreshed at once instead of waiting for the next tick.
            updateNavigation();
            updateProgress();
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            // Do nothing.
        }

        @Override
        public void onSeekProcessed() {
            // Do nothing.
        }

        // OnSeekBarChangeListener implementation
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user update the current-time label here, as a preview; e.g.
            // progress 250 on a 200,000 ms video gives 50,000 ms, shown as 00:50.
            if (fromUser) {
                mTimeCurrent.setText(stringForTime(positionValue(progress)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Auto-hide is cancelled for the whole drag; onStopTrackingTouch arms it again.
            removeCallbacks(hideAction);
            dragging = true;
        }

        @SensorsDataInstrumented
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            dragging = false;
            // The player seeks only when the finger is lifted, with the 0..1000 progress converted
            // back to milliseconds.
            player.seekTo(positionValue(seekBar.getProgress()));
            hideDeferred();
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }

        // OnClickListener implementation
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            try {
                // When the tap will resume playback the play-state listener is told START first,
                // then play-when-ready is toggled. Every call to this handler restarts the
                // auto-hide timer, even after a caught exception.
                if (mPlayButton == view) {
                    if (mPlayStateControllListener != null && !player.getPlayWhenReady()) {
                        mPlayStateControllListener.onControllerStateChange(OnPlayStateByControllListener.CONTROLLER_STATE_START);
                    }
                    if (player != null) {
                        player.setPlayWhenReady(!player.getPlayWhenReady());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            hideDeferred();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Shows the playback controls, hiding them after {@link #DEFAULT_SHOW_DURATION_MS} without
     * user interaction.
     */
    public void show() {
        // Uses show(int) with 5,000 ms, which also resets showDurationMs to that value.
        show(DEFAULT_SHOW_DURATION_MS);
    }

    /**
     * Fades in only if the view was not already visible, then shows it and notifies the listener.
     * setVisibility must come before updateAll, since every update method returns early while not
     * VISIBLE. The given delay becomes the new showDurationMs, and a value of 0 or less keeps the
     * controller up until hide() is called.
     */
    public void show(int hidedurationMs) {
        if (!isVisible()) {
            processAnim(true);
        }
        setVisibility(VISIBLE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(getVisibility());
        }
        updateAll();
        try {
            if (mCurrentDate != null && mCurrentDate.getVisibility() == VISIBLE) {
                mCurrentDate.setText(StringUtils.currentTimeHourMinute());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDurationMs = hidedurationMs;
        hideDeferred();
    }


    /**
     * Both this and isShowing read only this view's own visibility flag, not whether a parent is
     * on screen.
     */
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 横竖屏切换
     *
     * @param orientation
     */
    public void autoSwitchLandScape(int orientation) {
        // Applies the layout for a Configuration orientation and turns it into an ActivityInfo
        // sensor orientation before notifying the listener with byUser false; any other value is
        // passed on unchanged and leaves the layout as it is. The controller is hidden afterwards
        // in every case.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {  //全屏时
            showFullScreenViews();
            mSmallPlayerWindow = false;
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitViews();
            mSmallPlayerWindow = true;
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        if (mLandSwitchListener != null) {
            mLandSwitchListener.onLandScapeSwitch(orientation, false);
        }
        hide();
    }

    /**
     * Hides the playback controls.
     */
    public void hide() {
        // Fades out only if currently visible, then sets GONE, collapses the side list, dismisses
        // the speed popup and removes both the progress tick and the pending auto-hide, so no
        // callback runs while hidden.
        if (isVisible()) {
            processAnim(false);
        }
        setVisibility(GONE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(getVisibility());
        }
        showPlayList(false);
        try {
            if (mSpeedPopup != null) {
                mSpeedPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
    }

    /**
     * 是否从下载进入
     *
     * @param isDownload
     */
    public void setDownloadType(boolean isDownload) {
        // Read by backClick and showFullScreenViews: a download session that did not begin in
        // portrait sends back straight to the owner, and the orientation button stays hidden in
        // full screen for downloaded network video.
        this.isDownload = isDownload;
    }

    /**
     * Handles D-pad and media keys while a player is attached.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-up events, and every key while no player is set, go to the default dispatch. Handled
        // keys act on ACTION_DOWN and then show the controller for the default duration; unhandled
        // key codes return false without calling super, so focused children never get them.
        if (player == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                rewind();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                fastForward();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                player.setPlayWhenReady(!player.getPlayWhenReady());
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                player.setPlayWhenReady(true);
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                player.setPlayWhenReady(false);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                previous();
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                rewind();
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                fastForward();
                break;
            default:
                return false;
        }
        show();
        return true;
    }

    /**
     * @see View#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Passes the flag to the play button, seek bar, quality button, download button and the
        // two time labels that carry the rewind and fast-forward taps. updateNavigation later sets
        // the seek bar from seekability alone, which can override this value.
        if (mPlayButton != null) {
            mPlayButton.setEnabled(enabled);
        }
        if (mProgressBar != null) {
            mProgressBar.setEnabled(enabled);
        }
        if (mHSDView != null) {
            mHSDView.setEnabled(enabled);
        }
        if (mDownloadBtn != null) {
            mDownloadBtn.setEnabled(enabled);
        }
        if (mTimeTotal != null) {
            mTimeTotal.setEnabled(enabled);
        }
        if (mTimeCurrent != null) {
            mTimeCurrent.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Listener to be notified about changes of the visibility of the UI control.
     *
     * @param listener The listener to be notified about visibility changes.
     */
    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }


    /**
     * Sets the {@link Player}.
     *
     * @param player The player to be controlled.
     */
    public void setPlayer(ExoPlayer player) {
        // Ignores the same player passed again; otherwise moves componentListener from the old
        // player to the new one, so events reach this view from one player only. Passing null
        // detaches, and updateAll then shows 00:00 for both times.
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updateAll();
    }

    /**
     * Sets the rewind increment in milliseconds.
     *
     * @param rewindMs The rewind increment in milliseconds.
     */
    public void setRewindIncrementMs(int rewindMs) {
        this.rewindMs = rewindMs;
    }

    /**
     * Sets the fast forward increment in milliseconds.
     *
     * @param fastForwardMs The fast forward increment in milliseconds.
     */
    public void setFastForwardIncrementMs(int fastForwardMs) {
        this.fastForwardMs = fastForwardMs;
    }

    /**
     * Sets the duration in milliseconds before the controller automatically fades out.
     *
     * @param showDurationMs The duration in milliseconds before the controller automatically fades
     *                       out. A non-positive value will cause the controller to remain visible indefinitely.
     */
    public void setShowDurationMs(int showDurationMs) {
        // Any later show call overwrites this value, including show(), which sets it back to 5,000
        // ms.
        this.showDurationMs = showDurationMs;
    }

    /**
     * 设置文件名称
     *
     * @param title 文件名称
     */
    public void setFileName(String title) {
        mTitle = title;
        if (mFileName != null) {
            mFileName.setText(mTitle);
        }
    }

    /**
     * 是否本地视频
     *
     * @param playLocal
     */
    public void setPlayLocal(boolean playLocal) {
        // Only stored; the more, download and orientation buttons reflect it the next time a
        // layout method runs, for example through setPortraitMode.
        this.mPlayLocal = playLocal;
    }

    /**
     * 设置播放列表
     *
     * @param view
     */
    public void setPlayList(View view) {
        // Puts the caller's list view into the side panel once, replacing what the panel held;
        // later calls change nothing.
        if (!mHasPlayList) {
            mPlayList.removeAllViews();
            mPlayList.addView(view);
            mHasPlayList = true;
        }
    }

    /***
     * 在播放列表区域显示网络错误界面
     */
    public void initNetErrorView(LoadingView.OnRetryRequestListener retryRequestListener, LoadingView.NetState netState) throws Exception {
        // Inflates the loading view once and swaps it into the side panel, replacing the list.
        // mHasPlayList is not reset, so after a list was installed, setPlayList will not put it
        // back.
        if (mLoadingView == null) {
            mLoadingView = (LoadingView) LayoutInflater.from(getContext()).inflate(R.layout.loading_view, mPlayList, false);
        }
        mLoadingView.setNoticeTextColor(R.color.white);
        mLoadingView.setOnRetryClicklistener(retryRequestListener);
        mLoadingView.setImageOnNetChange(netState);
        mPlayList.removeAllViews();
        mPlayList.addView(mLoadingView);
    }

    /**
     * 更多是否显示
     *
     * @param show true or false
     */
    private void setMoreVisibility(boolean show) {
        try {
            mPlayMore.setVisibility(show ? VISIBLE : GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 直播回放模式
     *
     * @param livePlayback
     */
    public void setLivePlayback(boolean livePlayback) {
        // Hides the more button for live replay; the orientation button and the layout choice read
        // the flag the next time a layout method runs.
        mLivePlayback = livePlayback;
        mPlayMore.setVisibility(mLivePlayback ? GONE : VISIBLE);
    }

    /**
     * 横屏需要显示的view
     */
    private void showFullScreenViews() {
        // Orientation button: hidden for live replay and for download sessions of network video;
        // for local video it shows only when the session began in portrait.
        mSwitchScape.setImageResource(R.drawable.ic_player_controller_portrait_13dp);
        if (!mPlayLocal) {
            if (!isDownload) {
                mSwitchScape.setVisibility(mLivePlayback ? GONE : VISIBLE);
            } else {
                mSwitchScape.setVisibility(GONE);
            }
        } else {
            if (mInitSmallWindow) {
                mSwitchScape.setVisibility(VISIBLE);
            } else {
                mSwitchScape.setVisibility(GONE);
            }
        }
        mBackBtn.setVisibility(VISIBLE);
        mBackBtn.setImageResource(R.drawable.ic_back_white_24dp);
        mFileName.setVisibility(VISIBLE);
        if (mControllerListener != null) {
            setMoreVisibility(mControllerListener.showMore());
        } else {
            setMoreVisibility(true);
        }
        mCurrentDate.setVisibility(VISIBLE);
        mBatteryInfo.setVisibility(VISIBLE);
        mLockIv.setVisibility(VISIBLE);
        // This first assignment is replaced by the branch below: download shows only when the
        // controller listener allows it and the video is not local.
        mDownloadBtn.setVisibility(mPlayLocal ? GONE : VISIBLE);
        if (mControllerListener != null && mControllerListener.showDownload()) {
            if (!mPlayLocal) {
                mDownloadBtn.setVisibility(VISIBLE);
            } else {
                mDownloadBtn.setVisibility(GONE);
            }
        } else {
            mDownloadBtn.setVisibility(GONE);
        }
        // Full screen gives the title bar an opaque background, removes the top spacer, hides
        // share and shows the speed button.
        mTitleBarLayout.setBackgroundResource(R.color.mediacontroller_bg);
        mTopSpace.setVisibility(GONE);
        mShareBtn.setVisibility(GONE);
        mSpeedPlayback.setVisibility(View.VISIBLE);
    }

    /**
     * 竖屏需要显示的view
     */
    private void showPortraitViews() {
        // Portrait hides the full-screen-only controls, among them lock, date, battery, download
        // and speed, and makes the title bar transparent; share follows the controller listener
        // and stays hidden when none is set.
        mSwitchScape.setImageResource(R.drawable.ic_player_controller_fullscreen_13dp);
        mSwitchScape.setVisibility(mLivePlayback ? GONE : VISIBLE);
        mBackBtn.setImageResource(R.drawable.ic_player_controller_portrait_back_23dp);
        mFileName.setVisibility(GONE);
        mCurrentDate.setVisibility(GONE);
        setMoreVisibility(false);
        mBatteryInfo.setVisibility(GONE);
        mDownloadBtn.setVisibility(GONE);
        mLockIv.setVisibility(GONE);
        mTitleBarLayout.setBackgroundResource(R.color.transparent);
        mTopSpace.setVisibility(VISIBLE);
        mShareBtn.setVisibility(mControllerListener != null && mControllerListener.showShare() ? VISIBLE : GONE);
        mSpeedPlayback.setVisibility(GONE);
    }

    /**
     * 显示播放列表
     */
    public void showPlayList(boolean shown) {
        // Uses INVISIBLE rather than GONE so the panel keeps its laid-out width for slidePlayList;
        // each show also sends onMoreClick.
        if (mPlayList != null) {
            mPlayList.setVisibility(shown ? VISIBLE : INVISIBLE);
            if (shown && mControllerListener != null) {
                mControllerListener.onMoreClick();
            }
        }
    }

    private void setButtonEnabled(boolean enabled, View view) {
        view.setEnabled(enabled);
        if (Util.SDK_INT >= 11) {
            view.setAlpha(enabled ? 1f : 0.3f);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Each part returns early while the view is not VISIBLE, so calls made while hidden do nothing
     * and show() refreshes everything as it appears.
     */
    private void updateAll() {
        updatePlayPauseButton();
        updateNavigation();
        updateProgress();
    }

    private void updatePlayPauseButton() {
        if (!isVisible()) {
            return;
        }
        // Icon and content description follow play-when-ready, not whether frames are moving, so a
        // buffering player that is set to play shows the pause icon.
        boolean playing = player != null && player.getPlayWhenReady();
        String playPauseContentDescription = getResources()
                .getString(playing ? R.string.exo_controls_pause_description : R.string.exo_controls_play_description);
        mPlayButton.setContentDescription(playPauseContentDescription);
        try {
            if (playing) {
                mPlayButton.setImageResource(R.drawable.ic_player_controller_pause_13dp);
            } else {
                mPlayButton.setImageResource(R.drawable.ic_player_controller_play_13dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNavigation() {
        if (!isVisible()) {
            return;
        }
        // The seek bar is enabled only when the current window is seekable; a missing or empty
        // timeline disables it.
        Timeline timeline = player != null ? player.getCurrentTimeline() : null;
        boolean haveNonEmptyTimeline = timeline != null && !timeline.isEmpty();
        boolean isSeekable = false;
        if (haveNonEmptyTimeline) {
            timeline.getWindow(player.getCurrentWindowIndex(), currentWindow);
            isSeekable = currentWindow.isSeekable;
        }
        mProgressBar.setEnabled(isSeekable);
    }

    /**
     * 处理动画
     *
     * @param show
     */
    private void processAnim(final boolean show) {
        try {
            // Clears any running fade before starting the next, so quick show and hide calls do
            // not stack; a missing animation resource is only printed.
            clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(getContext(), show ? R.anim.popup_alpha_in : R.anim.popup_alpha_out);
            startAnimation(animation);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    private void processPt(boolean playWhenReady, int playbackState) {
        // Both branches post the same event and differ only in the shared playing flag, which is
        // written before posting, so subscribers read Constant.IS_PLAYING to learn the state.
        if (playWhenReady) {
            Constant.IS_PLAYING = true;
            EventBus.getDefault().post(new GifPauseEvent());
        } else {
            Constant.IS_PLAYING = false;
            EventBus.getDefault().post(new GifPauseEvent());
        }
    }

    private void updateProgress() {
        if (!isVisible()) {
            return;
        }
        // With no player both times read 0.
        long duration = player == null ? 0 : player.getDuration();
        long position = player == null ? 0 : player.getCurrentPosition();
        mTimeTotal.setText(stringForTime(duration));
        // During a drag the label and thumb stay at the dragged value, while total time and
        // buffered progress keep updating.
        if (!dragging) {
            mTimeCurrent.setText(stringForTime(position));
        }
        if (!dragging) {
            mProgressBar.setProgress(progressBarValue(position));
        }
        long bufferedPosition = player == null ? 0 : player.getBufferedPosition();
        mProgressBar.setSecondaryProgress(progressBarValue(bufferedPosition));
        // Removing any pending tick first keeps at most one refresh queued, however often player
        // events call this method.
        removeCallbacks(updateProgressAction);
        int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        // No tick is scheduled while idle or ended, so the loop stops until a state change calls
        // this method again.
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            long delayMs;
            if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                // While playing, the next tick lands on the next whole second of media time, plus
                // a second if that is under 200 ms away; e.g. position 12,350 gives 650 ms, and
                // 12,900 gives 100, raised to 1,100.
                delayMs = 1000 - (position % 1000);
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                // Paused or buffering, the view polls once a second.
                delayMs = 1000;
            }
            postDelayed(updateProgressAction, delayMs);
        }
    }

    private void hideDeferred() {
        // Restarts the countdown from now; with showDurationMs at 0 or below no timer is left.
        removeCallbacks(hideAction);
        if (showDurationMs > 0) {
            postDelayed(hideAction, showDurationMs);
        }
    }

    /**
     * Hides the controller, then: live replay, and download sessions that did not begin in
     * portrait, go straight to onBackClick; otherwise full screen returns to portrait and portrait
     * leaves through onBackClick. Exceptions are caught and printed.
     */
    private void backClick() {
        try {
            hide();
            if (mLivePlayback) {
                if (mButtonListener != null) {
                    mButtonListener.onBackClick();
                }
            } else {
                if (isDownload && !mInitSmallWindow) {  //下载进来
                    if (mButtonListener != null) {
                        mButtonListener.onBackClick();
                    }
                } else {
                    if (!mSmallPlayerWindow) {      //全屏
                        switchFullScreenAndCallback();
                    } else {    //竖屏
                        if (mButtonListener != null) {
                            mButtonListener.onBackClick();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 旋转屏幕
     */
    private void switchFullScreenAndCallback() {
        // The layout is switched from the old flag before the flag is flipped, so these two lines
        // must stay in this order. E.g. from portrait: full-screen views, flag false,
        // SENSOR_LANDSCAPE sent to both the video UI control and the land-switch listener with
        // byUser true.
        switchFullScreenView();
        mSmallPlayerWindow = !mSmallPlayerWindow;
        int orientation = (mSmallPlayerWindow ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (mIVideoUIControl != null) {
            mIVideoUIControl.onOrientationChangeByController(orientation);
        }
        if (mLandSwitchListener != null) {
            mLandSwitchListener.onLandScapeSwitch(orientation, true);
        }
    }

    private void switchFullScreenView() {
        if (mSmallPlayerWindow) {
            showFullScreenViews();
        } else {
            showPortraitViews();
        }
    }

    /**
     * 回看
     */
    private void positionNoticeClick(int hideDurationMs) throws Exception {
        // Hides the notice, seeks to 0, refreshes the labels at once and shows the controller for
        // the given delay; a player must be attached.
        if (mPositionNoticeContainer != null) {
            mPositionNoticeContainer.setVisibility(View.GONE);
        }
        player.seekTo(0);
        updateProgress();
        show(hideDurationMs);
    }

    /**
     * Formats the position with stringForTime into the notice template, as mm:ss under an hour or
     * h:mm:ss from an hour.
     */
    public void setPositionNoticeText(long position) {
        try {
            if (mPositionNoticeText != null) {
                mPositionNoticeText.setText(String.format(getResources().getString(R.string.player_position_notice_text),
                        stringForTime((int) position)));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置倒计时显示
     *
     * @param total
     */
    public void setCountdownNoticeText(int total) {
        // Writes the count into the same text view as setPositionNoticeText, replacing any
        // position text.
        if (mPositionNoticeText != null) {
            mPositionNoticeText.setText(String.format(getResources().getString(R.string.player_countdown_notice_text),
                    total));
        }
    }

    public void setBatteryInfo(boolean isCharging, int level) throws Exception {
        // Maps a level to an icon index: 20 or below gives 0, then 21–30 gives 1, 31–50 gives 2,
        // 51–60 gives 3, 61–80 gives 4, 81–90 gives 5, 91–99 gives 6, and 100 or more gives 7.
        // E.g. level 55 while not charging picks mBatteryDrawable[3].
        int index = 0;
        if (level > 20) {
            if (level > 20 && level <= 30) {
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
        }

        mBatteryInfo.setImageResource(isCharging ? mBatteryChargingDrawbale[index] : mBatteryDrawable[index]);
    }

    public void setScreenInfo(int widthLand, int widthPor) {
        if (mPlayList != null) {
            // Sizes the side panel to a third of the width for the current mode; e.g. 1920 px in
            // landscape gives 640 px.
            mPlayList.getLayoutParams().width = (mSmallPlayerWindow ? widthPor : widthLand) / 3;
        }
    }

    public void performFullScreenBtnClick() {
        // Programmatic form of the on-screen orientation button: it needs a play-state listener
        // and is ignored while locked.
        if (mPlayStateControllListener != null && !mPlayStateControllListener.getLockState()) {
            switchScreenBtnClick();
        }
    }

    private void moreClick() {
        // Toggles the side list: closing resets the auto-hide delay to the default, opening
        // stretches it to 10 s.
        if (mPlayList.isShown()) {
            show();
            slidePlayList(false);
        } else {
            show(10000);
            slidePlayList(true);
        }
    }

    /**
     * 通知已被锁定
     */
    public void noticeLocked() {
        // Plays the shake animation on the lock icon; no state changes.
        mLockIv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
    }

    private void downloadClick() {
        // Re-shows with the current delay so the auto-hide timer restarts, then hands the action
        // to the owner.
        show(showDurationMs);
        if (mButtonListener != null) {
            mButtonListener.onDownloadClick();
        }
    }

    private void rewind() {
        // Clamps at 0: at 3,000 ms a 5,000 ms rewind seeks to 0.
        player.seekTo(Math.max(player.getCurrentPosition() - rewindMs, 0));
    }

    private void fastForward() {
        // Clamps at the duration: at 590,000 ms of a 600,000 ms video a 15,000 ms step seeks to
        // 600,000.
        player.seekTo(Math.min(player.getCurrentPosition() + fastForwardMs, player.getDuration()));
    }

    private void previous() {
        // Moves to the previous window only within the first 3 s of the current one, or when the
        // window is dynamic and not seekable; otherwise it restarts the current window. E.g. at
        // 2,500 ms in window 2 it goes to window 1, and at 10,000 ms it seeks to 0.
        Timeline timeline = player.getCurrentTimeline();
        if (timeline == null) {
            return;
        }
        int windowIndex = player.getCurrentWindowIndex();
        timeline.getWindow(windowIndex, currentWindow);
        if (windowIndex > 0 && (player.getCurrentPosition() <= MAX_POSITION_FOR_SEEK_TO_PREVIOUS
                || (currentWindow.isDynamic && !currentWindow.isSeekable))) {
            player.seekToDefaultPosition(windowIndex - 1);
        } else {
            player.seekTo(0);
        }
    }

    private void next() {
        // Goes to the next window's default position; on the last window it acts only when that
        // window is dynamic, seeking to its default position, and does nothing otherwise.
        Timeline timeline = player.getCurrentTimeline();
        if (timeline == null) {
            return;
        }
        int windowIndex = player.getCurrentWindowIndex();
        if (windowIndex < timeline.getWindowCount() - 1) {
            player.seekToDefaultPosition(windowIndex + 1);
        } else if (timeline.getWindow(windowIndex, currentWindow, false).isDynamic) {
            player.seekToDefaultPosition();
        }
    }

    private String stringForTime(long timeMs) {
        // An unset time shows as zero. Milliseconds are rounded to the nearest second, then shown
        // as mm:ss below an hour and h:mm:ss from an hour; e.g. 3,725,600 ms becomes 3,726 s,
        // shown as 1:02:06, and 59,499 ms becomes 59 s, shown as 00:59.
        if (timeMs == C.TIME_UNSET) {
            timeMs = 0;
        }
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private int progressBarValue(long position) {
        // Maps a position to 0..1000 by proportion; an unknown or zero duration gives 0 and avoids
        // dividing by zero. E.g. 45,000 ms of 180,000 ms gives 250.
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        return duration == C.TIME_UNSET || duration == 0 ? 0
                : (int) ((position * PROGRESS_BAR_MAX) / duration);
    }

    private long positionValue(int progress) {
        // Inverse of progressBarValue, giving 0 for an unknown duration; e.g. progress 250 of a
        // 180,000 ms video gives 45,000 ms.
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        return duration == C.TIME_UNSET ? 0 : (duration * progress) / PROGRESS_BAR_MAX;
    }

    public boolean isSmallWindowMode() {
        return mSmallPlayerWindow;
    }

    public void setPortraitMode(boolean portraitMode) {
        // Sets both the current and the initial portrait flags and applies the matching layout; it
        // is the only place mInitSmallWindow is set.
        mSmallPlayerWindow = portraitMode;
        mInitSmallWindow = mSmallPlayerWindow;
        if (mSmallPlayerWindow) {
            showPortraitViews();
        } else {
            showFullScreenViews();
        }
    }


    public ExoPlayer getPlayer() {
        return player;
    }

    public void setLandSwitchListener(OnLandSwitchListener landSwitchListener) {
        this.mLandSwitchListener = landSwitchListener;
    }

    /**
     * Registers the object told of orientation changes made from this controller's own button or
     * back handling.
     */
    public void setVideoSizeChangeListener(PlayerFragment.IVideoUIControl listener) {
        mIVideoUIControl = listener;
    }

    public OnPlayStateByControllListener getmPlayStateControllListener() {
        return mPlayStateControllListener;
    }

    public void setPlayStateControllListener(OnPlayStateByControllListener playStateControllListener) {
        this.mPlayStateControllListener = playStateControllListener;
    }

    public void setOnControllerListener(OnControllerListener controllerListener) {
        mControllerListener = controllerListener;
    }

    public void setOnButtonListener(OnButtonListener buttonListener) {
        mButtonListener = buttonListener;
    }

    /**
     * 设置初始化状态下的UI
     *
     * @param hsdType
     * @param downloadable
     */
    public void setDownloadAndHSDVisibility(boolean hsdType, boolean downloadable) {
        // Download stays hidden in portrait whatever downloadable says; the next layout method
        // recomputes it from the controller listener and drops this value.
        if (mDownloadBtn != null) {
            if (mSmallPlayerWindow) {
                mDownloadBtn.setVisibility(GONE);

            } else {
                mDownloadBtn.setVisibility(downloadable ? VISIBLE : GONE);
            }
        }
        if (mHSDView != null) {
            mHSDView.setVisibility(hsdType ? VISIBLE : GONE);
        }
    }

    public void showPlayerPositionConfirmButton(boolean show) {
        // Shows or hides the notice's cancel view, whose tap starts the replay in the click
        // handler.
        if (mPositionNoticeCancel != null) {
            mPositionNoticeCancel.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void showPlayerBottomLabel(boolean show) {
        if (mPositionNoticeContainer != null) {
            mPositionNoticeContainer.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * 倍速选择列表适配器
     */
    private static class SimpleSpeedAdapter extends BaseAdapter {

        /**
         * Called with the chosen row's raw string, only when that row is not already the selected
         * one.
         */
        public interface SpeedChecked {
            void onSpeedCheck(String speed);
        }

        private String[] mDataSet;
        private Context mContext;
        /**
         * Stays -1 until getView first binds the row whose text is exactly "1.0", which then
         * becomes the initial selection; after that it follows the last tapped row.
         */
        private int mCheckedPosition = -1;
        private final SpeedChecked mSpeedChecked;

        /**
         * Cached in each row's tag so recycled rows reuse it; the row's root view is itself the
         * TextView.
         */
        private static class SpeedVh {

            TextView speedItemTv;
        }

        @Override
        public int getCount() {
            return mDataSet == null ? 0 : mDataSet.length;
        }

        @Override
        public String getItem(int position) {
            return mDataSet != null ? mDataSet[position] : "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            SpeedVh vh;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.playback_speed_item, parent, false);
                vh = new SpeedVh();
                vh.speedItemTv = (TextView) view;
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (SpeedVh) view.getTag();
            }
            // The default is picked lazily while binding; if no entry equals "1.0", no row is
            // marked until the user taps one.
            if (mCheckedPosition == -1 && "1.0".equals(mDataSet[position])) {
                mCheckedPosition = position;
            }
            vh.speedItemTv.setText(String.format(mContext.getString(R.string.speed_format), mDataSet[position]));
            // The selected row gets a fixed highlight color and the others the selector
            // background; the click handler below also ignores taps on the selected row.
            if (mCheckedPosition == position) {
                vh.speedItemTv.setBackgroundColor(0x55FFFFFF);
                vh.speedItemTv.setClickable(false);
            } else {
                vh.speedItemTv.setBackgroundResource(R.drawable.x_btn_selector_bg_light);
                vh.speedItemTv.setClickable(true);
            }
            vh.speedItemTv.setOnClickListener(new View.OnClickListener() {

                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Records the new selection before invoking the callback; the highlight moves
                    // when rows are next bound.
                    if (mCheckedPosition != position) {
                        mCheckedPosition = position;

                        mSpeedChecked.onSpeedCheck(mDataSet[position]);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return view;
        }

        private SimpleSpeedAdapter(Context context, String[] contents, SpeedChecked speedCheck) {
            mDataSet = contents;
            mContext = context;
            mSpeedChecked = speedCheck;
        }

    }

    private void changeSpeed(String speedNormal) {
        try {
            // A non-numeric row string is caught below and changes nothing; a speed of 0 or less,
            // or a missing player, is also ignored.
            final float speed = Float.parseFloat(speedNormal);
            if (speed > 0 && player != null) {
                // From Android M the speed is set directly. On older versions a playing player is
                // paused first, then the speed is applied and playback resumed 500 ms later; a
                // paused player just gets the new speed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PlaybackParameters params = new PlaybackParameters(speed);
                    player.setPlaybackParameters(params);
                } else {
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PlaybackParameters params = new PlaybackParameters(speed);
                                player.setPlaybackParameters(params);
                                player.setPlayWhenReady(true);
                            }
                        }, 500);
                    } else {
                        PlaybackParameters params = new PlaybackParameters(speed);
                        player.setPlaybackParameters(params);
                    }
                }
                // The label and OnButtonListener are updated at once, before the delayed update on
                // older versions has run.
                mSpeedPlayback.setText(String.format(getResources().getString(R.string.speed_format), speedNormal));
                if (mButtonListener != null) {
                    mButtonListener.onSpeedChanged(speed);
                }

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }
}
