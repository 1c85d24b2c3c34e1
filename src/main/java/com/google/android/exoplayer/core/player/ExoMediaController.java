/*
 * Draws playback controls over a MediaController.MediaPlayerControl: a seek bar with time labels,
 * small and large play/pause buttons, a title bar with date and battery, a lock button, a side
 * list that slides in from the right, and a resume-position notice. It lives either inline, when
 * inflated from XML, or inside a PopupWindow placed over the anchor given to setAnchorView.
 * show(int) makes it visible, starts a progress refresh loop on mHandler and schedules a FADE_OUT
 * message that calls hide, which stops the loop. Most clicks pass through mCommonClickListener,
 * which checks the lock state held by mPlayStateControllListener first. Portrait and full-screen
 * layouts are swapped by flipping mSmallPlayerWindow, and each swap is reported to the size and
 * orientation listeners.
 */
package com.google.android.exoplayer.core.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.utils.DensityUtils;
import com.evvifen.student.utils.TimeUtils;
import com.evvifen.student.views.LoadingView;
import com.google.android.exoplayer.core.PlayerFragment;

import java.util.Formatter;
import java.util.Locale;

/**
 * A view containing controls for a MediaPlayer. Typically contains the buttons
 * like "Play/Pause", "Rewind", "Fast Forward" and a progress slider. It takes
 * care of synchronizing the controls with the state of the MediaPlayer.
 * <p>
 * When created programmatically, the controls are put in a window floating
 * above the view specified with setAnchorView(). The controls disappear if
 * left idle for five seconds.
 */
public class ExoMediaController extends FrameLayout
{
    /**
     * Callback fired by downloadClick after it re-shows the controls.
     */
    public interface OnDownloadListener{void onDownloadClick();}

    /**
     * Player these controls drive; setProgress checks it for null, but most other callers use it
     * directly, so setMediaPlayer must run before playback controls are used.
     */
    MediaController.MediaPlayerControl  mPlayer;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    OnSeekBarListener mSeekBarListener;
    private MediaPrepareListener mMediaPrepareListener;
    private OnDownloadListener mDownloadListener;
    private Context             mContext;
    private PopupWindow         mWindow;
    private View mRoot;
    private ImageButton         mPauseButton;
    private View mDownloadBtn;
    private ImageButton mBackBtn;
    private View mPlayMore;
    private TextView            mEndTime;
    TextView                    mCurrentTime;
    private TextView mFileName;
    private TextView mCurrentDate;
    private ImageView mBatteryInfo;
    /**
     * Indexed by the battery band from 0 to 7 chosen in setBatteryInfo; it must keep the same
     * length and order as mBatteryDrawable.
     */
    private final int[]mBatteryChargingDrawbale = new int[]{R.drawable.ic_battery_charging_20_white_18dp,R.drawable.ic_battery_charging_20_white_18dp,R.drawable.ic_battery_charging_30_white_18dp,R.drawable.ic_battery_charging_50_white_18dp,R.drawable.ic_battery_charging_60_white_18dp,R.drawable.ic_battery_charging_80_white_18dp,R.drawable.ic_battery_charging_90_white_18dp,R.drawable.ic_battery_charging_full_white_18dp};
    private final int[]mBatteryDrawable = new int[]{R.drawable.ic_battery_alert_white_18dp,R.drawable.ic_battery_20_white_18dp,R.drawable.ic_battery_30_white_18dp,R.drawable.ic_battery_50_white_18dp,R.drawable.ic_battery_60_white_18dp,R.drawable.ic_battery_80_white_18dp,R.drawable.ic_battery_90_white_18dp,R.drawable.ic_battery_full_white_18dp};
    private Button mHSDView;
    /**
     * When true, the more button and the full-screen download button are kept hidden.
     */
    private boolean mContentLocal;
    private String              mTitle;
    /**
     * Last duration read by setProgress, in milliseconds.
     */
    private long                mDuration;
    /**
     * Whether the controls are currently visible; show and hide test it, and the progress loop
     * stops rescheduling once it is false.
     */
    boolean                     mShowing;
    /**
     * True while the user drags the seek bar; setProgress then returns early, and the loop does
     * not reschedule itself.
     */
    boolean                     mDragging;
    public static final int     sDefaultTimeout = 5000;
    private static final int    FADE_OUT        = 1;
    private static final int    SHOW_PROGRESS   = 2;
    /**
     * Set only by the XML constructor; show and hide use it to choose between toggling this view's
     * visibility and showing or dismissing mWindow.
     */
    private boolean             mFromXml        = false;
    /**
     * Current mode: true for the small portrait window, false for full screen; flipped by
     * switchFullScreenAndCallback.
     */
    private boolean             mSmallPlayerWindow = true;
    AudioManager mAM;
    /**
     * Supplies the lock state read by almost every click branch; it is called without a null check
     * there, so it must be set before the controls can be clicked.
     */
    OnPlayStateByControllListener mPlayStateControllListener;

    /**
     * Handler bound to the looper of the thread that creates the view, so both messages run on
     * that thread; FADE_OUT hides the controls, and SHOW_PROGRESS refreshes them and schedules the
     * next refresh.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            long pos;
            switch (msg.what)
            {
                case FADE_OUT:
                    try
                    {
                        hide();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;
                case SHOW_PROGRESS:
                    try
                    {
                        pos = setProgress();
                        // The loop continues only while shown and not dragging, so hide or the
                        // start of a drag ends it.
                        if (!mDragging && mShowing)
                        {
                            msg = obtainMessage(SHOW_PROGRESS);
                            // Aligns the next tick with the next whole second of playback; for
                            // example, at pos 12,340 ms the next refresh comes after 660 ms.
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                            updatePausePlay();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private LoadingView mLoadingView = null;

    private SeekBar.OnSeekBarChangeListener mSeekListener   = new SeekBar.OnSeekBarChangeListener()
    {
        public void onStartTrackingTouch(SeekBar bar)
        {
            // On touch start, keeps the controls up and stops the refresh loop so it does not move
            // the thumb under the finger.
            mDragging = true;
            show(sDefaultTimeout);
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
        {
            // Changes made by setProgress are not from the user and must not trigger a seek, or
            // every refresh would seek.
            if (!fromuser)
            {
                return;
            }
            try
            {
                // Progress is in thousandths of the duration because initControllerView sets max
                // to 1000; duration 200,000 ms and progress 250 give 50,000 ms. The product is
                // formed in long so large durations cannot overflow int.
                long newposition = ((long) mPlayer.getDuration() * progress) / 1000L;
                // Seeks on every drag step, so playback follows the thumb while it moves.
                mPlayer.seekTo((int)newposition);
                if (mCurrentTime != null)
                {
                    mCurrentTime.setText(stringForTime((int)newposition));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public void onStopTrackingTouch(SeekBar bar)
        {
            // On release: notify the host, restart the hide timer, unmute the music stream, clear
            // mDragging and restart the progress loop one second later.
            if (mSeekBarListener != null)
            {
                mSeekBarListener.onSeekStop();
            }
            show(sDefaultTimeout);
            mHandler.removeMessages(SHOW_PROGRESS);
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }
    };

    /**
     * Set when the first list is attached; it is never cleared in this class, so only the first
     * setPlayList call adds a view.
     */
    boolean mHasPlayList = false;
	LinearLayout mPlayList;
	private View mBottomContainer;
	private LinearLayout mTitleBarLayout;
	/**
	 * One listener for all clickable children, switched on view id; every branch except the lock
	 * button does nothing while the lock state is on.
	 */
	private View.OnClickListener mCommonClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
            switch (v.getId())
            {
                case R.id.btn_back:
                    if (!mPlayStateControllListener.getLockState())
                    {
                        backClick();
                    }
                    break;

                case R.id.play_more:
                    if (!mPlayStateControllListener.getLockState())
                    {
                        moreClick();
                    }
                    break;

                case R.id.mediacontroller_play_pause:
                case R.id.player_center_pause_btn:
                    if (!mPlayStateControllListener.getLockState())
                    {
                        pauseClick();
                    }
                    break;
                // Tapping the current-time label rewinds five seconds, and tapping the total-time
                // label skips forward fifteen seconds.
                case R.id.mediacontroller_time_current:
                    try
                    {
                        if (!mPlayStateControllListener.getLockState())
                        {
                            rewClick();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mediacontroller_time_total:
                    try
                    {
                        if (!mPlayStateControllListener.getLockState())
                        {
                            forwardClick();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mediacontroller_switch_landscape:
                    if (!mPlayStateControllListener.getLockState())
                    {
                        switchScreenBtnClick();
                    }
                    break;
                case R.id.mediacontroller_download:
                    if (!mPlayStateControllListener.getLockState())
                    {
                        downloadClick();
                    }
                    break;
                // The lock button toggles the state through the listener and swaps its icon;
                // locking also slides the side list away if it is shown.
                case R.id.mediacontroller_lock_iv:
                    if(mPlayStateControllListener.getLockState())
                    {
                        mLockIv.setImageResource(R.drawable.ic_lock_open_white_24dp);
                        mPlayStateControllListener.onLockStateChange(false);
                    }
                    else
                    {
                        mLockIv.setImageResource(R.drawable.ic_lock_outline_white_24dp);
                        mPlayStateControllListener.onLockStateChange(true);
                        if (mPlayList.isShown())
                        {
                            show(sDefaultTimeout);
                            slidePlayList(false);
                        }
                    }
                    // Reads the state back from the listener, so the views follow whatever the
                    // listener stored after onLockStateChange.
                    hideShowViewByLock(mPlayStateControllListener.getLockState());
                    break;

                // Confirm only hides the notice and leaves the position alone, while cancel seeks
                // to the start through positionNoticeClick.
                case R.id.play_position_confirm:
                    if (!mPlayStateControllListener.getLockState())
                    {
                        if (mPositionNoticeContainer != null)
                            mPositionNoticeContainer.setVisibility(View.GONE);
                    }
                    break;
                case R.id.play_position_cancel:
                    try
                    {
                        if (!mPlayStateControllListener.getLockState())
                        {
                            positionNoticeClick(0, sDefaultTimeout);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
		}
	};

	/**
	 * show runs first so the hide timer restarts from the click, then playback is toggled.
	 */
	final void pauseClick()
	{
        show(sDefaultTimeout);
  		doPauseResume();
	}

	/**
	 * Stores the context and the AudioManager used to unmute after a seek; it always returns true.
	 */
	private boolean initController(Context context){
        mContext = context;
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		return true;
	}

	/**
	 * XML path: the root is this view, and widgets are bound in onFinishInflate once the children
	 * exist.
	 */
	public ExoMediaController(Context context, AttributeSet attrs){
        super(context, attrs);
		mRoot = this;
        mFromXml = true;
        initController(context);
	}

	public ExoMediaController(Context context, boolean contentLocal){
        super(context);
        mContentLocal = contentLocal;
		// mFromXml is still false on this path, so the popup is created whenever this constructor
		// runs.
		if (!mFromXml && initController(context)){
			initFloatingWindow();
        }
    }

    @Override
    public void onFinishInflate(){
        super.onFinishInflate();
        if (mRoot != null){
			initControllerView(mRoot);
        }
    }

	/**
	 * The popup has no content or size yet; setAnchorView supplies both.
	 */
	private void initFloatingWindow(){
        mWindow = new PopupWindow(mContext);
        mWindow.setFocusable(false);
        mWindow.setBackgroundDrawable(null);
        mWindow.setOutsideTouchable(true);
    }


	@TargetApi(16)
	public void setWindowLayoutType(){
        if (Build.VERSION.SDK_INT >= 14){
            try{
                mAnchor.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                PopupWindow.class.getMethod("setWindowLayoutType", new Class[] { int.class }).invoke(mWindow, 1003);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Mode given to setAnchorView, which is never changed afterward; it decides whether the switch
     * button is shown and whether back returns to portrait or finishes the Activity.
     */
    private boolean mInitSmallWindow;

    /**
	 * Set the view that acts as the anchor for the control view. This can for
	 * example be a VideoView, or your Activity's main view.
	 * 
	 * @param view
	 *            The view to which to anchor the controller when it is visible.
	 */
    public void setAnchorView(View view, boolean initSmallWindow)
    {
        // Must be called before show, because show does nothing until the anchor is attached to a
        // window. On the popup path it inflates the layout into this view and uses that as the
        // popup content, then binds widgets and applies the layout for the starting mode.
        mSmallPlayerWindow = initSmallWindow;
        mInitSmallWindow = initSmallWindow;
        mAnchor = view;
        if (!mFromXml)
        {
            removeAllViews();
            mRoot = makeControllerView();
            mWindow.setContentView(mRoot);
            mWindow.setWidth(LayoutParams.MATCH_PARENT);
            mWindow.setHeight(LayoutParams.WRAP_CONTENT);
        }

        initControllerView(mRoot);
        if (mSmallPlayerWindow)
        {
            showPortraitViews();
        }
        else
        {
            showFullScreenViews();

        }

    }

	/**
	 * Create the view that holds the widgets that control playback. Derived
	 * classes can override this to create their own.
	 * 
	 * @return The controller view.
	 */
	protected View makeControllerView(){
    	// inflate with a root attaches the layout to this view and returns this view, so the popup
    	// content is the controller itself.
    	return ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mediacontroller, this);
	}


	/**
	 * Looks up play/pause and the seek bar by resource name and skips them when absent; the other
	 * widgets are used without null checks, so the layout must contain them.
	 */
	private void initControllerView(View v)
	{
		mPauseButton = (ImageButton)v.findViewById(getResources().getIdentifier("mediacontroller_play_pause", "id", mContext.getPackageName()));
		if (mPauseButton != null)
		{
		    mPauseButton.requestFocus();
		    mPauseButton.setOnClickListener(mCommonClickListener);
		}
        mProgress = (SeekBar)v.findViewById(getResources().getIdentifier("mediacontroller_seekbar", "id", mContext.getPackageName()));
        if (mProgress != null){
            if (mProgress instanceof SeekBar){
                mProgress.setOnSeekBarChangeListener(mSeekListener);
            }
            // A max of 1000 makes progress a fraction of the duration in thousandths, which the
            // seek listener and setProgress both rely on.
            mProgress.setMax(1000);
        }
        mEndTime = (TextView)v.findViewById(getResources().getIdentifier("mediacontroller_time_total", "id", mContext.getPackageName()));
        mCurrentTime = (TextView)v.findViewById(getResources().getIdentifier("mediacontroller_time_current", "id", mContext.getPackageName()));
        mFileName = (TextView)v.findViewById(getResources().getIdentifier("mediacontroller_file_name", "id", mContext.getPackageName()));
        if (mFileName != null)
        {
            mFileName.setText(mTitle);
        }
        mFormatBuilder = new StringBuilder();
        // mFormatter writes into mFormatBuilder, which stringForTime clears and reuses on each
        // call.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        mPlayList = (LinearLayout) v.findViewById(R.id.play_list);
        mBackBtn =  (ImageButton) v.findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(mCommonClickListener);

        mPlayMore = v.findViewById(R.id.play_more);
        mPlayMore.setOnClickListener(mCommonClickListener);
        mPlayMore.setVisibility(mContentLocal?View.GONE:View.VISIBLE);
        mBottomContainer = findViewById(R.id.play_bottom);

        v.findViewById(R.id.mediacontroller_time_current).setOnClickListener(mCommonClickListener);
        v.findViewById(R.id.mediacontroller_time_total).setOnClickListener(mCommonClickListener);

        mDownloadBtn = v.findViewById(R.id.mediacontroller_download);
        mDownloadBtn.setOnClickListener(mCommonClickListener);

        mCurrentDate= (TextView) findViewById(R.id.mediacontroller_current_date);
        mBatteryInfo = (ImageView) findViewById(R.id.mediacontroller_battery);
        mHSDView = (Button) findViewById(R.id.mediacontroller_hsd);
        mPositionNoticeContainer = findViewById(R.id.play_position_notice);
        mPositionNoticeText= (TextView) findViewById(R.id.play_position_text);
        mPositionNoticeCancel= (TextView) findViewById(R.id.play_position_cancel);
        mPositionNoticeCancel.setOnClickListener(mCommonClickListener);

        mSwitchScape = (ImageButton) findViewById(R.id.mediacontroller_switch_landscape);

        // The landscape switch is offered only when the player started in the small window.
        if(mInitSmallWindow)
        {
            mSwitchScape.setVisibility(VISIBLE);
        }
        else
        {
            mSwitchScape.setVisibility(GONE);
        }

        mSwitchScape.setOnClickListener(mCommonClickListener);

        mTitleBarLayout = (LinearLayout) findViewById(R.id.play_up);

        mLockIv = (AppCompatImageView) findViewById(R.id.mediacontroller_lock_iv);
        mLockIv.setOnClickListener(mCommonClickListener);

        mBigPauseBtn = (ImageButton) findViewById(R.id.player_center_pause_btn);
        mBigPauseBtn.setOnClickListener(mCommonClickListener);

		// The side list starts invisible until moreClick slides it in.
		showPlayList(false);
    }

	private ImageButton mSwitchScape;

    AppCompatImageView mLockIv;

    /**
     * Hides the controls, then either returns from full screen to portrait, when the player
     * started small and is now full screen, or finishes the host. mContext must therefore be an
     * Activity; a failed cast is caught and logged.
     */
    final void backClick()
	{
		try
		{
            hide();
            if (mInitSmallWindow)
            {


                if (!mSmallPlayerWindow)
                {
                    switchFullScreenAndCallback();
                }
                else
                {
                    ((Activity) (mContext)).finish();
                }
            }
            else
            {
                ((Activity) (mContext)).finish();
            }

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Toggles the side list; opening it keeps the controls up for twice the default timeout, which
	 * is 10 seconds.
	 */
	final void moreClick()
	{
	    if(mPlayList.isShown())
        {
            show(sDefaultTimeout);
            slidePlayList(false);
        }
        else
        {
            show(sDefaultTimeout*2);
            slidePlayList(true);
        }

	}

    /**
     * Slides the list horizontally: translationX 0 puts it in place, and its own width pushes it
     * off to the right. It becomes visible at the start of an opening animation, and showPlayList
     * sets the final visibility when any animation ends. Each call replaces the previous animator
     * listener.
     */
    public void slidePlayList(final boolean isShow)
    {
        ViewPropertyAnimator animate = mPlayList.animate();
        animate.setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                if (isShow)
                {
                    mPlayList.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                showPlayList(isShow);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        animate.translationX(isShow?0:mPlayList.getWidth()).setDuration(300).setInterpolator(isShow?new AccelerateInterpolator(1.5f):new AccelerateInterpolator(1.5f)).start();
    }

    View mPositionNoticeContainer;

    private TextView mPositionNoticeText;

    private TextView mPositionNoticeCancel;

    /**
     * Hides the notice, seeks to targetPosition, refreshes the bar and keeps the controls up for
     * timeout milliseconds.
     */
    final void positionNoticeClick(int targetPosition, int timeout) throws Exception
    {
        if (mPositionNoticeContainer != null)
        {
            mPositionNoticeContainer.setVisibility(View.GONE);
        }
        mPlayer.seekTo(targetPosition);
        setProgress();
        show(timeout);
    }

    /**
     * The large button is shown only when asked and the controls are unlocked; errors such as a
     * missing lock listener are logged.
     */
    public void showBigPauseBtn(boolean isShow)
    {
        try
        {
            if (mBigPauseBtn != null)
            {
                mBigPauseBtn.setVisibility(isShow && !mPlayStateControllListener.getLockState() ? View.VISIBLE : View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showPlayerBottomLabel(boolean isShow)
    {
        if (mPositionNoticeContainer != null)
        {
            mPositionNoticeContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void showPlayerPositionConfirmButton(boolean isShow)
    {
        if (mPositionNoticeCancel != null)
        {
            mPositionNoticeCancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Puts the formatted resume time into the notice string resource; for example, 65,000 ms is
     * shown as 01:05.
     */
    public void setPositionNoticeText(long lastPositionTime)
    {
        try
        {
            if (mPositionNoticeText != null)
            {
                mPositionNoticeText.setText(String.format(getResources().getString(R.string.player_position_notice_text), stringForTime((int) lastPositionTime)));
            }
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the countdown notice string with the number of seconds.
     */
    public void setCountdownNoticeText(int second)
    {
        if (mPositionNoticeText != null)
        {
            mPositionNoticeText.setText(String.format(getResources().getString(R.string.player_countdown_notice_text), second));
        }
    }

    public Button getmHSDView(){return mHSDView;}

    public MediaController.MediaPlayerControl getPlayer()
    {
        return mPlayer;
    }


    /**
     * Refreshes the play/pause icons right away to match the new player.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl player)
    {
        mPlayer = player;
        updatePausePlay();
    }

    public void setSeekBarListener(OnSeekBarListener onSeekBarListener)
    {
        mSeekBarListener = onSeekBarListener;
    }

    public void setOnDownloadListener(OnDownloadListener downloadListener)
    {
        mDownloadListener = downloadListener;
    }

    public void setMoreVisiability(boolean isVisiable)
    {
        try
        {
            mPlayMore.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * In the small window the download button stays hidden whatever downloadVisibility says.
     */
    public void setDownloadAndHSDVisibility(boolean hsdVisibility, boolean downloadVisibility)
    {
        if (mDownloadBtn != null)
        {

            if(mSmallPlayerWindow)
            {
                mDownloadBtn.setVisibility(View.GONE);
            }
            else
            {
                mDownloadBtn.setVisibility(downloadVisibility ? View.VISIBLE : View.GONE);
            }
        }
        if (mHSDView != null)
        {
            mHSDView.setVisibility(hsdVisibility ? VISIBLE : GONE);
        }
    }

    /**
     * Only the first call replaces the list contents.
     */
    public void setPlayList(View list)
    {
        if (!mHasPlayList)
        {
            mPlayList.removeAllViews();
            mPlayList.addView(list);
            mHasPlayList = true;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the list laid out, so its width is still known when
     * slidePlayList animates it.
     */
    public void showPlayList(boolean show)
    {
        if (mPlayList != null)
        {
            mPlayList.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Maps percent to a band: up to 20 gives 0, 21 to 30 gives 1, 31 to 50 gives 2, 51 to 60 gives
     * 3, 61 to 80 gives 4, 81 to 90 gives 5, 91 to 99 gives 6, and 100 or more gives 7; for
     * example, 75 gives band 4. The band picks the charging or normal icon.
     */
    public void setBatteryInfo(boolean isCharging, int percent) throws Exception
    {
        int batteryMenu;

        if(percent<=20)
        {
            batteryMenu = 0;
        }
        else if(percent>20&&percent<=30)
        {
            batteryMenu =1;
        }
        else if(percent>30&&percent<=50)
        {
            batteryMenu =2;
        }
        else if(percent>50&&percent<=60)
        {
            batteryMenu =3;
        }
        else if(percent>60&&percent<=80)
        {
            batteryMenu =4;
        }
        else if(percent>80&&percent<=90)
        {
            batteryMenu =5;
        }
        else if(percent>90&&percent<100)
        {
            batteryMenu =6;
        }
        else if(percent>=100)
        {
            batteryMenu =7;
        }else
        {
            batteryMenu =0;
        }

        mBatteryInfo.setImageResource(isCharging?mBatteryChargingDrawbale[batteryMenu]:mBatteryDrawable[batteryMenu]);
    }

    /**
     * Plays the shake animation on the lock icon.
     */
    public void noticeLocked()
    {
        mLockIv.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake));
    }

    /**
     * Locking hides the title bar, position notice, bottom bar and large button; unlocking
     * restores the title bar, bottom bar and large button, but not the notice.
     */
    final void hideShowViewByLock(boolean lockState)
    {
        if(lockState)
        {
            mTitleBarLayout.setVisibility(View.GONE);
            mPositionNoticeContainer.setVisibility(View.GONE);
            mBottomContainer.setVisibility(View.GONE);
            mBigPauseBtn.setVisibility(View.GONE);
        }
        else
        {
            mTitleBarLayout.setVisibility(View.VISIBLE);
            mBottomContainer.setVisibility(View.VISIBLE);
            mBigPauseBtn.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Switches mode and notifies the listeners before hiding, so the controls disappear after the
     * layout change.
     */
    final void switchScreenBtnClick()
	{
        switchFullScreenAndCallback();
		try{
			hide();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Goes through the common click listener, so it does nothing while the controls are locked.
     */
    public void perfirmFullScreenBtnClick(){

        mSwitchScape.performClick();
    }

    /**
     * Swaps views for the old mode before flipping the flag, then derives the orientation from the
     * new mode: becoming full screen gives landscape, and returning to small gives portrait. Both
     * optional listeners get the same value.
     */
    private void switchFullScreenAndCallback()
    {
        switchFullScreenView();
        mSmallPlayerWindow = !mSmallPlayerWindow;
        int orientation = mSmallPlayerWindow?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if(mVideoSizeListener!=null)
        {
            mVideoSizeListener.onOrientationChangeByController(orientation);
        }
        if(mLandSwitchListener!=null)
        {
            mLandSwitchListener.onLandScapeSwith(orientation);
        }
    }


    /**
     * Picks the layout opposite to the current flag, so it has to run before mSmallPlayerWindow is
     * flipped.
     */
    private void switchFullScreenView()
    {
        if(mSmallPlayerWindow)
        {
            showFullScreenViews();
        }
        else
        {
            showPortraitViews();
        }
    }

    /**
     * The small window hides the title extras, lock and download, and uses a transparent title
     * bar.
     */
    private void showPortraitViews()
    {
        mSwitchScape.setImageResource(R.drawable.ic_player_controller_fullscreen_13dp);
        mBackBtn.setImageResource(R.drawable.ic_player_controller_portrait_back_30dp);
        mFileName.setVisibility(GONE);
        mCurrentDate.setVisibility(GONE);
        setMoreVisiability(false);
        mBatteryInfo.setVisibility(GONE);
        mDownloadBtn.setVisibility(GONE);
        mLockIv.setVisibility(GONE);
        mTitleBarLayout.setBackgroundResource(R.color.transparent);

    }

    /**
     * Full screen shows the title, date, battery, lock and more button, and shows download only
     * for content that is not local.
     */
    private void showFullScreenViews()
    {
        mSwitchScape.setImageResource(R.drawable.ic_player_controller_portrait_13dp);
        mBackBtn.setVisibility(VISIBLE);
        mBackBtn.setImageResource(R.drawable.ic_back_white_24dp);
        mFileName.setVisibility(VISIBLE);
        setMoreVisiability(true);
        mCurrentDate.setVisibility(VISIBLE);
        mBatteryInfo.setVisibility(VISIBLE);
        mLockIv.setVisibility(VISIBLE);
        mDownloadBtn.setVisibility(mContentLocal?GONE:VISIBLE);
        mTitleBarLayout.setBackgroundResource(R.color.mediacontroller_bg);
    }

    public void setContentLocal(boolean contentLocal) {
        mContentLocal = contentLocal;
    }

    /**
     * Keeps the controls up, then notifies the download listener if one is set.
     */
    final void downloadClick()
    {
        show(sDefaultTimeout);
        if(mDownloadListener!=null)
        {
            mDownloadListener.onDownloadClick();
        }
    }

	/**
	 * Goes back five seconds; with less than five seconds played no seek happens (3,000 gives
	 * -2,000), but the labels are still refreshed.
	 */
	final void rewClick() throws Exception
	{
		int pos = getPlayer().getCurrentPosition();
		pos -= 5000;
        if (pos >= 0)
            mPlayer.seekTo(pos);
        setProgress();
        show(sDefaultTimeout);
    }

	/**
	 * Skips fifteen seconds ahead without clamping to the duration, leaving out-of-range positions
	 * to the player.
	 */
	final void forwardClick() throws Exception
	{
		int pos = getPlayer().getCurrentPosition();
		pos += 15000;
        getPlayer().seekTo(pos);
        setProgress();
		show(sDefaultTimeout);
	}

    /**
     * Show the controller on screen. It will go away automatically after 5
     * seconds of inactivity.
     */
    public void show()
    {
        // Uses the default timeout, so the controls hide after five seconds.
        show(sDefaultTimeout);
    }

    /**
     * Stores the title so initControllerView can apply it if the label is bound later.
     */
    public void setFileName(String fName)
    {
        mTitle = fName;
        if (mFileName != null)
        {
            mFileName.setText(mTitle);
        }
    }

    private SeekBar     mProgress;
    StringBuilder       mFormatBuilder;
    Formatter           mFormatter;
    private ImageButton mBigPauseBtn;
    private View mAnchor;
    private int mAnimStyle;

    /**
     * Splits milliseconds into h:mm:ss, with hours shown only when nonzero; 3,725,000 ms gives
     * 1:02:05, and 65,000 ms gives 01:05. The shared builder is cleared first so output from
     * earlier calls is not appended.
     */
    final String stringForTime(int timeMs)
    {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0)
        {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        else
        {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Top of the visible display frame, measured in setSmallPlayerWindow; the popup uses it as its
     * vertical offset in the small window.
     */
    private int mStatusBarHeight;

    public void setAnimationStyle(int mAnimStyle)
    {
        this.mAnimStyle = mAnimStyle;
    }

    /**
     * If not yet shown and the anchor has a window token, makes the controls visible: the XML path
     * changes this view's visibility, and the popup path places mWindow by mode. Whether or not it
     * was already showing, it then refreshes the date and icons, starts a progress refresh and,
     * unless timeout is 0, resets the hide timer; 0 keeps the controls up until hide is called.
     */
    public void show(int timeout)
    {
        if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null)
        {
            if (mPauseButton != null)
            {
                mPauseButton.requestFocus();
            }

            if (mFromXml)
            {
                setVisibility(View.VISIBLE);
            }
            else
            {

                if (mSmallPlayerWindow)
                {

                    // The small window uses the 16:9 height from setSmallPlayerWindow or
                    // setScalePlayerWindowHeight, placed just below the status bar.
                    mWindow.setHeight(mScalePlayerWindowHeight);
                    mWindow.setWidth(LayoutParams.MATCH_PARENT);
                    mWindow.showAtLocation(mAnchor, Gravity.TOP, 0, mStatusBarHeight);
                }
                else
                {
                    int[] location = new int[2];
                    mAnchor.getLocationOnScreen(location);
                    int w = mAnchor.getWidth();
                    int h = mAnchor.getHeight();


                    Rect anchorRect = new Rect(location[0], location[1], location[0] + w, location[1] + h);


                    mWindow.setHeight(LayoutParams.MATCH_PARENT);
                    // The larger anchor dimension is used, so the popup spans the long side
                    // whichever way the anchor is laid out; a 608 by 1080 anchor still gives 1080.
                    int width = w > h ? w : h;
                    mWindow.setWidth(width);
                    mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.bottom);
                }
            }

            mShowing = true;
            if (mShownListener != null)
            {
                mShownListener.onShown();
            }
        }
        try
        {
            mCurrentDate.setText(TimeUtils.getCurrentDate());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        updatePausePlay();

        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        if (timeout != 0)
        {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
    }

    /**
     * Popup height in the small window; it stays 0 until setSmallPlayerWindow or
     * setScalePlayerWindowHeight sets it.
     */
    private int mScalePlayerWindowHeight;

    public boolean isSmallWindowMode()
    {
        return mSmallPlayerWindow;
    }

    public boolean isShowing()
    {
        return mShowing;
    }

    /**
     * Does nothing before an anchor is set. When shown, it stops the progress loop and hides the
     * view or dismisses the popup; an IllegalArgumentException from dismiss is logged, and the
     * state is still cleared and the hidden listener called. The side list is closed in every
     * case.
     */
    public void hide() throws Exception
    {
        if (mAnchor == null)
            return;
        if (mShowing)
        {
            try
            {
                mHandler.removeMessages(SHOW_PROGRESS);
                if (mFromXml)
                {
                    setVisibility(View.GONE);
                }
                else
                {
                    mWindow.dismiss();
                }
            }
            catch (IllegalArgumentException ex)
            {
                ex.printStackTrace();
            }
            mShowing = false;
            if (mHiddenListener != null)
            {
                mHiddenListener.onHidden();
            }
        }
        showPlayList(false);
    }


    /**
     * 设置当前播放器窗口模式
     *
     * @param smallPlayerWindow
     */
    public void setSmallPlayerWindow(boolean smallPlayerWindow, Activity activity)
    {
        // Only records the mode and sizes; it does not swap the views. The small-window height is
        // 9/16 of the screen width in integer math: 1080 gives 607. A width of 0 keeps the
        // previous height.
        mSmallPlayerWindow = smallPlayerWindow;
        int screenWidth = DensityUtils.getScreenWidth(activity);
        if (screenWidth != 0)
        {
            mScalePlayerWindowHeight = screenWidth * 9 / 16;
        }

        if (mSmallPlayerWindow)
        {
            //获取状态栏高度
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            // With no status bar overlap the top is 0, so the popup sits at the top edge.
            mStatusBarHeight = rectangle.top;
        }
    }

    /**
     * Overrides the 16:9 height used by show in the small window.
     */
    public void setScalePlayerWindowHeight(int videoHeight)
    {
        mScalePlayerWindowHeight = videoHeight;
    }

    public void setOnShownListener(OnShownListener l){
        mShownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l){
        mHiddenListener = l;
    }

    /**
     * Returns 0 and leaves the UI alone when there is no player or a drag is in progress.
     * Otherwise it scales the position into 0 to 1000, for example 30,000 of 120,000 ms gives 250,
     * and the buffer percentage times 10 onto the same scale, so 40% gives 400. It updates both
     * labels and returns the position the refresh loop uses for its delay.
     */
    final long setProgress() throws Exception{
        long pos = 0;
        if (mPlayer == null || mDragging){
            return pos;
        }
        pos = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mProgress != null){

            // A zero or unknown duration leaves the primary progress unchanged, which avoids
            // dividing by zero.
            if (duration > 0){
                // use long to avoid overflow
                long progressPos = (1000L * pos) / duration;
                mProgress.setProgress((int) progressPos);
            }
            int percent = mPlayer.getBufferPercentage();
            mProgress.setSecondaryProgress(percent * 10);
        }

        mDuration = duration;

        if (mEndTime != null){
        	mEndTime.setText(stringForTime((int)mDuration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime((int) pos));
        }
        return pos;
    }

    /**
     * Shows the controls but returns false, so the trackball event is still not treated as
     * handled.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev){
        show(sDefaultTimeout);
        return false;
    }

    /**
     * Play/pause keys toggle playback only on the first key-down, but the controls are shown for
     * both down and up. Stop pauses, back and menu hide the controls and are consumed, and every
     * other key shows the controls and goes on to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        boolean result = true;
        int keyCode = event.getKeyCode();
        if (event.getRepeatCount() == 0
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)){
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    doPauseResume();
            show(sDefaultTimeout);
                if (mPauseButton != null){
                mPauseButton.requestFocus();
                }

        }
        else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP){
            if (mPlayer.isPlaying())
            {
                mPlayer.pause();
                updatePausePlay();
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
        {
            try
            {
                hide();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            show(sDefaultTimeout);
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Pauses only if playing, so calling it while paused has no effect.
     */
    public void pausePlay(){
        if (mPlayer.isPlaying()){
            mPlayer.pause();
        }
    }

    public void resumePlay(){
        mPlayer.start();
    }

    /**
     * Does nothing until the widgets are bound; a failure such as a missing player is logged
     * rather than thrown.
     */
    final void updatePausePlay()
    {
        try {
            if (mRoot == null || mPauseButton == null)
                return;
            if (mPlayer.isPlaying()) {

                mPauseButton.setImageResource(R.drawable.ic_player_controller_pause_13dp);
                mBigPauseBtn.setImageResource(R.drawable.ic_player_controller_pause_210dp);
            } else {

                mPauseButton.setImageResource(R.drawable.ic_player_controller_play_13dp);
                mBigPauseBtn.setImageResource(R.drawable.ic_player_controller_play_210dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the player first, then reports the new state to the listener, then updates the icons
     * to match.
     */
    public void doPauseResume(){
        try{
            if (mPlayer.isPlaying()){
                mPlayer.pause();
                if (mPlayStateControllListener!=null){
                    mPlayStateControllListener.onControllerStateChange(OnPlayStateByControllListener.CONTROLLER_STATE_PAUSE);
                }
            }else{
                continuePlay();
                if (mPlayStateControllListener!=null){
                    mPlayStateControllListener.onControllerStateChange(OnPlayStateByControllListener.CONTROLLER_STATE_START);
                }
            }
            updatePausePlay();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 继续播放，已播放到结尾时从头开始
     */
    private void continuePlay(){
        // If playback has reached or passed the end, it restarts from 0 instead of calling start
        // at the end.
        if (mPlayer.getCurrentPosition() >= mPlayer.getDuration()){
            mPlayer.seekTo(0);
        }
        mPlayer.start();
    }

    /**
     * Applies the enabled state to the interactive children as well as this view.
     */
    @Override
    public void setEnabled(boolean enabled){
        if (mPauseButton != null){
            mPauseButton.setEnabled(enabled);
        }
        if (mProgress != null){
            mProgress.setEnabled(enabled);
        }
        if(mHSDView!=null){
        	mHSDView.setEnabled(enabled);
        }
        if(mDownloadBtn!=null)
        	mDownloadBtn.setEnabled(enabled);
        if (mEndTime != null){
            mEndTime.setEnabled(enabled);
        }
        if (mCurrentTime != null){
            mCurrentTime.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Inflates the loading view once and reuses it, then replaces the side list's contents with
     * it.
     */
    public void initNetErrorView(LoadingView.RetryClickListener retryClicklistener, LoadingView.LoadState netErrorLoadingView) throws Exception {
        if (mLoadingView == null) {
            mLoadingView = (LoadingView) LayoutInflater.from(mContext).inflate(R.layout.loading_view, mPlayList, false);
        }
        mLoadingView.setNoticeTextColor(R.color.white);
        mLoadingView.setOnRetryClicklistener(retryClicklistener);
        mLoadingView.setImageOnNetChange(netErrorLoadingView);
        mPlayList.removeAllViews();
        mPlayList.addView(mLoadingView);
    }

    private PlayerFragment.VideoSizeListener mVideoSizeListener;

    public void setVideoSizeChangeListener(PlayerFragment.VideoSizeListener listener)
    {
        mVideoSizeListener = listener;
    }
    private OnLandSwitchListener mLandSwitchListener;


    public void setLandSwitchListener(OnLandSwitchListener listener)
    {
        mLandSwitchListener = listener;
    }

    public void setMediaPrepareListener(MediaPrepareListener mediaPrepareListener)
    {

        this.mMediaPrepareListener = mediaPrepareListener;
    }

    /**
     * Callbacks a host can register through setMediaPrepareListener.
     */
    public interface MediaPrepareListener
    {
        boolean isAutoPlayWhenResume();

        void onRequestPrepareInController();
    }

    public void setPlayStateControllListener(OnPlayStateByControllListener playStateControllListener)
    {
        mPlayStateControllListener = playStateControllListener;
    }

    /**
     * The state constants are passed to onControllerStateChange by doPauseResume.
     */
    public interface OnPlayStateByControllListener{
        int CONTROLLER_STATE_PAUSE = 0x0001;
        int CONTROLLER_STATE_START = 0x002;
        void onControllerStateChange(int controllerState);

        boolean getLockState();

        void onLockStateChange(boolean lockState);
    }

    public interface OnShownListener
    {
        public void onShown();
    }

    public interface OnHiddenListener
    {
        public void onHidden();
    }

    public interface OnSeekBarListener
    {
        public void onSeekStop();
    }

    /**
     * The orientation argument is an ActivityInfo screen orientation value chosen in
     * switchFullScreenAndCallback.
     */
    public interface OnLandSwitchListener
    {
        public void onLandScapeSwith(int orientation);
    }
}
