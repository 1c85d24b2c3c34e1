/*
 * A JzvdStd player view without title or clarity controls that always plays through JZMediaAliyun
 * and reports taps, completion and retries to a JzVideoListener, tagged with the list position set
 * by setPos. Mute state lives in the static voiceOn flag that every instance shares: the voice
 * icon flips it, and onPrepared applies it to the volume and the icon. Playback errors ask the
 * listener to retry, counted in the static errorRetryCount, which the shown code only increments.
 */
package com.evvifen.student.course.shortVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyJzvdStdNoTitleNoClarity extends JzvdStd {
    /**
     * True means full volume (1) and false means muted (0), for every player instance at once.
     */
    public static boolean voiceOn = false;
    /**
     * Because it is static, the cap of five applies to all players together, not to each one.
     */
    public static long errorRetryCount = 0;//出错后重试的次数
    /**
     * The item index passed back in onItemClick and onCompletion; it stays 0 until setPos is
     * called.
     */
    private int position;
    private JzVideoListener videoListener;
    private ImageView voiceIcon;
    public void setJzVideoListener(JzVideoListener listener){
        videoListener = listener;
    }
    public void setPos(int position) {
        this.position = position;
    }
    public  interface JzVideoListener{
        void onItemClick(int position);
        void onCompletion(int position);
        void retryPlay();
    }

    public MyJzvdStdNoTitleNoClarity(Context context) {
        super(context);
    }

    public MyJzvdStdNoTitleNoClarity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        findViewById(R.id.v_all).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                System.out.println("51CTO--------vAll-");
                if (videoListener!=null){
                    videoListener.onItemClick(position);
                }
                // After the listener runs, the bottom control bar is hidden so the tap does not
                // leave the controls showing.
                ViewGroup group = bottomContainer;
                if (group != null) {
                    group.setVisibility(GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The onPrepared method also uses this icon, so the layout must contain iv_voice.
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Errors from the media engine are printed, and the click is still tracked.
                try {
                    if (mediaInterface != null) {
                        System.out.println("51CTO--------ivVoice-");
                        // The flag is flipped before it is applied. For example, muted becomes on,
                        // giving volume 1,1 and the sv_voice icon.
                        voiceOn = !voiceOn;
                        mediaInterface.setVolume(voiceOn ? 1 : 0,voiceOn ? 1 : 0);
                        voiceIcon.setImageResource(voiceOn?R.drawable.sv_voice : R.drawable.sv_voice1);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    @Override
    public int getLayoutId() {
        return R.layout.layout_jzstd_notitle;
    }
    /**
     * url 视频资源
     * title 标题文本
     * screen 屏幕状态
     */
    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen, JZMediaAliyun.class);
    }

    public void setVoiceOn(boolean voiceOn) {
        // This writes the shared static flag. Volume and icon follow it only on the next voice tap
        // or the next onPrepared call.
        this.voiceOn = voiceOn;
    }

    /**
     * 隐藏容器，并按静音状态设置音量和图标
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        bottomContainer.setVisibility(View.GONE);
        // With no media engine yet, only the icon is updated.
        if (null!=mediaInterface){
                mediaInterface.setVolume(voiceOn ? 1 : 0,voiceOn ? 1 : 0);
        }
        voiceIcon.setImageResource(voiceOn?R.drawable.sv_voice : R.drawable.sv_voice1);
    }

    /**
     * 出错时通知监听器重试，最多重试5次
     */
    @Override
    public void onStateError() {
        System.out.println("51CTO--------onStateError-");
        // For example, at a count of 4 the player retries and the count becomes 5, so the next
        // error does nothing. Without a listener, nothing is counted. The superclass is not called
        // here, so its error handling is skipped.
        if (errorRetryCount < 5) {
            System.out.println("51CTO--------onStateError-5");
            if(videoListener!=null){
                errorRetryCount++;
                videoListener.retryPlay();
            }
        }

    }

    /**
     * 播放完成后的事件回调
     */
    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (videoListener!=null){
            videoListener.onCompletion(position);
        }
    }
}
