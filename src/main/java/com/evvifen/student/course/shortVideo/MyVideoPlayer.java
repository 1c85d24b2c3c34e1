/*
 * Adapts the JzvdStd player for short videos. It supplies its own layout, sends every
 * three-argument setUp to JZMediaAliyun, and moves the bottom controls between screen modes. Its
 * overrides of the base player's state callbacks and touch handlers first adjust views, then
 * notify one optional JzVideoListener. Both seek paths divide by 1000 before calling onSeek. The
 * static handler and the static error counter are shared by every instance. Every notification is
 * skipped while no listener is set, so setJzVideoListener has to be called before events start.
 */
package com.evvifen.student.course.shortVideo;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.evvifen.student.R;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyVideoPlayer extends JzvdStd {

    private ImageView fullscreenView;
    private View allView;
    /**
     * Static and shared by every instance; the delayed tasks from onCompletion and showStudyToast
     * are posted on it.
     */
    public static Handler handler = new Handler();

    private LinearLayout dialogLayout;
    private TextView tvDesc1;
    private TextView tvDesc2;
    private ImageView jumpView;
    private Context context;
    /**
     * Optional; every call site checks it for null before calling it.
     */
    private JzVideoListener listener;

    /**
     * Shared by every instance. onStateError increments it and stops notifying the listener once it reaches
     * 5.
     */
    public static long errorCount = 0;

    private boolean isInPlayableState() {
        return state == 1 || state == 5 || state == -1;
    }

    /**
     * Returns the base player's mCurrentPosition unchanged, with no unit conversion.
     */
    public long getProgress() {
        return mCurrentPosition;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // Exceptions from getDuration or the listener are printed and swallowed, so they never
        // propagate out of the SeekBar callback.
        try {
            // Multiplying before dividing keeps precision: progress 50 with getDuration 120000
            // gives 50*120000/100/1000 = 60, while dividing the progress by 100 first would
            // truncate to 0.
            long curPosition = seekBar.getProgress() * getDuration() / 100 / 1000;
            System.out.println("51CTO---------onStopTrackingTouch："+ curPosition);
            if(listener!=null){
                listener.onSeek(curPosition);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the screen that hosts the player. In this class onSeek always receives a
     * value already divided by 1000, and onTouchProgress is never called.
     */
    public interface JzVideoListener{
        void onPlayState();
        void onPauseState();
        void onError();
        void onSeek(long currentPosition);
        void onTouchProgress(boolean isTouch,int progress,float rate);
        void onBackClick();
    }

    public void setJzVideoListener(JzVideoListener listener){
        this.listener = listener;
    }

    public MyVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        // init looks up fullscreen_new, v_all and the dialog views in this layout; a missing
        // fullscreen_new or v_all would make the setOnClickListener calls below throw.
        return R.layout.jz_layout_std_ex1;
    }

    @Override
    public void init(Context context) {
        // super.init comes first so the layout from getLayoutId is inflated before the
        // findViewById lookups.
        super.init(context);
        fullscreenView = (ImageView) findViewById(R.id.fullscreen_new);
        allView = findViewById(R.id.v_all);
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog_study);
        tvDesc1 = (TextView) findViewById(R.id.tv_des1);
        tvDesc2 = (TextView) findViewById(R.id.tv_des2);
        jumpView = (ImageView) findViewById(R.id.iv_jump);
        // The custom fullscreen icon toggles through clickFullscreen, the same call onCompletion
        // makes when screen is 1.
        fullscreenView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                clickFullscreen();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        allView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                 // Clicks on the full overlay are forwarded to startButton.
                 startButton.performClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A ClassCastException or null view here is caught, so init still finishes if the params
        // are not RelativeLayout params.
        try {
            // When Constant.mSvFullTag is set, the icon is raised by 75dp and the bottom bar by
            // 38dp, the same 38dp that gotoNormalScreen restores.
            if(Constant.mSvFullTag){
                bottomContainer.setBackgroundResource(R.drawable.jz_bottom_bg1);
                RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)fullscreenView.getLayoutParams ();
                layoutParams.bottomMargin = Utils.dpToPx(context,75f);

                RelativeLayout.LayoutParams layoutParams2 =(RelativeLayout.LayoutParams)bottomContainer.getLayoutParams ();
                layoutParams2.bottomMargin = Utils.dpToPx(context,38f);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void setAllControlsVisiblity(int startVisibility,int loadingVisibility,int thumbVisibility,int bottomVisibility,int topVisibility,int progressVisibility,int surfaceVisibilty){
        super.setAllControlsVisiblity(startVisibility,loadingVisibility,thumbVisibility,bottomVisibility,topVisibility,progressVisibility,surfaceVisibilty);

        // bottomContainer is forced visible whatever bottomVisibility was passed, except when screen is 1.
        if (screen == 1) {
            System.out.println("51CTO---------SCREEN_FULLSCREEN");
        } else {
            bottomContainer.setVisibility(VISIBLE);
        }
        //特殊-隐藏底部的进度条
        bottomProgressBar.setVisibility(GONE);
    }

    @Override
    public void changeUiToNormal() {
        // For any other screen value this does nothing, because super is not called.
        if (screen==0||screen==1){
            // Arguments are start, loading, thumb, bottom, top, progress and surface, in that
            // order; the override above still makes bottomContainer visible outside screen 1
            // despite the INVISIBLE passed here.
            setAllControlsVisiblity(VISIBLE,INVISIBLE,INVISIBLE,INVISIBLE,VISIBLE,INVISIBLE,INVISIBLE);
            updateStartImage();
        }
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        // Posting defers these changes until after the current call returns, so they are applied
        // after whatever super.dissmissControlView has just set.
        post(()->{
            if (screen == 1) {
                System.out.println("51CTO---------dissmissControlView");
            } else {
                bottomContainer.setVisibility(VISIBLE);
            }
            //特殊-隐藏底部的进度条
            bottomProgressBar.setVisibility(GONE);
        });
    }


    /**
     * 全屏时
     */
    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
        System.out.println("51CTO---------gotoFullscreen");
        //隐藏底部
        bottomContainer.setVisibility(GONE);
        // The four views are shown only in fullscreen; gotoNormalScreen hides them again.
        backButton.setVisibility(VISIBLE);
        fullscreenButton.setVisibility(VISIBLE);
        titleTextView.setVisibility(VISIBLE);
        batteryTimeLayout.setVisibility(VISIBLE);
        // Hiding allView as well means taps in fullscreen no longer reach startButton through the
        // overlay.
        fullscreenView.setVisibility(View.GONE);
        allView.setVisibility(View.GONE);
        fullscreenButton.setImageResource(R.drawable.sv_oritation);
        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)bottomContainer.getLayoutParams ();
        // Drops the bar's bottom margin to 0; gotoNormalScreen puts back 38dp or -22dp depending
        // on Constant.mSvFullTag.
        layoutParams.bottomMargin = 0;
        //重新设置背景布局
        if(Constant.mSvFullTag){
            bottomContainer.setBackgroundResource(R.drawable.jz_bottom_bg);
        }
    }

    @Override
    public void gotoNormalScreen() {
        super.gotoNormalScreen();
        System.out.println("51CTO---------gotoNormalScreen");
        // The reverse of gotoFullscreen: the back button becomes INVISIBLE, so it keeps its space,
        // while the fullscreen button, title and battery row become GONE.
        backButton.setVisibility(INVISIBLE);
        bottomContainer.setVisibility(VISIBLE);
        //隐藏以下内容
        fullscreenButton.setVisibility(GONE);
        titleTextView.setVisibility(GONE);
        batteryTimeLayout.setVisibility(GONE);
        fullscreenView.setVisibility(View.VISIBLE);
        allView.setVisibility(View.VISIBLE);
        fullscreenButton.setImageResource(R.drawable.sv_oritation);
        //重新设置背景布局
        if(Constant.mSvFullTag){
            bottomContainer.setBackgroundResource(R.drawable.jz_bottom_bg1);
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)bottomContainer.getLayoutParams ();
            layoutParams.bottomMargin = Utils.dpToPx(context,38f);
        }else {
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)bottomContainer.getLayoutParams ();
            // A negative margin moves the bar 22dp further down than a zero margin would place it.
            layoutParams.bottomMargin = Utils.dpToPx(context,-22f);
        }
    }

    @Override
    public void onCompletion() {
        // super.onCompletion is not called, so this replaces the base completion handling.
        try {
            if (screen == 1) {
                // When screen is 1, clickFullscreen runs first and the listener hears about the back click 1000
                // ms later. Otherwise it hears immediately.
                clickFullscreen();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null){
                            listener.onBackClick();
                        }
                    }
                },1000);
            } else {
                if(listener!=null){
                    listener.onBackClick();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStateError() {
        System.out.println("51CTO--------onStateError-");
        if(errorCount<5){
            System.out.println("51CTO--------onStateError-5");
            if(listener!=null){
                errorCount++;
                listener.onError();
            }
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        System.out.println("51CTO---------onStatePause");
         if(listener!=null){
            listener.onPauseState();
        }
    }

    @Override
    public void onStatePlaying() {
        System.out.println("51CTO---------onStatePlaying_a");
        // This runs only when state is 4: it takes transient audio focus, then seeks.
        if (state == 4) {
            // Focus is requested again on every call that enters this branch, and
            // Jzvd.onAudioFocusChangeListener receives later focus changes.
            mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(Jzvd.onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (seekToInAdvance != 0) {
                mediaInterface.seekTo(seekToInAdvance);
                // Reset after use, so a later pass through this branch seeks to 0 instead of
                // repeating the saved position.
                seekToInAdvance = 0;
            }else{
                mediaInterface.seekTo(0);
            }
        }
        // The state is set to 5 before startProgressTimer and changeUiToPlayingClear run, and the listener is notified last.
        state = 5;
        startProgressTimer();
        changeUiToPlayingClear();
        if(listener!=null){
            listener.onPlayState();
        }
    }

    @Override
    public void startVideo() {
        System.out.println("51CTO--------startVideo-");
        if (screen == 1) {
            // When screen is 1, super is skipped and the static Jzvd.startFullscreenDirectly is used with this class.
            Jzvd.startFullscreenDirectly(context, MyVideoPlayer.class, jzDataSource);
            // After jzDataSource is handed to Jzvd.startFullscreenDirectly, this instance is still
            // moved through onStatePreparing.
            onStatePreparing();
        }else {
            super.startVideo();
        }
    }

    @Override
    protected void touchActionUp() {
        super.touchActionUp();
        try {
            // Only drags that set mChangePosition report a seek; an mSeekTimePosition of 95500
            // becomes 95 by integer division.
            if (mChangePosition) {
                System.out.println("51CTO---------touchActionUp："+ mSeekTimePosition);
                long curPosition = mSeekTimePosition/ 1000;
                if(listener!=null){
                    listener.onSeek(curPosition);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setUp(String url, String title,int screenType) {
        // Every three-argument setUp goes to JZMediaAliyun, so this overload cannot choose another
        // media class.
        super.setUp(url, title,screenType, JZMediaAliyun.class);
    }

    /**
     * Shows the study banner for 3000 ms. An empty desc1 or desc2 leaves the earlier text in place
     * rather than clearing it, and the jump icon shows only for a non-empty linkUrl. A tap hides
     * the banner at once and opens linkUrl through IntentUtils.openWebviewPage.
     */
    public void showStudyToast(String desc1, String desc2, final String linkUrl) {
        try {
            if(TextUtils.isEmpty(linkUrl)){
                jumpView.setVisibility(View.GONE);
            }else {
                jumpView.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(desc1)){
                tvDesc1.setText(desc1);
            }
            if(!TextUtils.isEmpty(desc2)){
                tvDesc2.setText(desc2);
            }
            dialogLayout.setVisibility(View.VISIBLE);
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.toast_top_anim);
            // Both hide paths call clearAnimation before setting GONE, so the loaded
            // toast_top_anim is stopped first.
            dialogLayout.setAnimation(animation);
            dialogLayout.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        dialogLayout.clearAnimation();
                        dialogLayout.setVisibility(View.GONE);
                        IntentUtils.openWebviewPage(context,linkUrl,null,false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Each call queues its own hide task on the shared static handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialogLayout != null) {
                            dialogLayout.clearAnimation();
                            dialogLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
