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

/**
 * Extends JzvdStd with its own layout, a study toast and a JzVideoListener. Several base-class
 * overrides below do not call super, so the base behaviour for those steps is replaced, not
 * extended.
 */
public class MyVideoPlayer extends JzvdStd {

    private ImageView fullscreenView;
    private View allView;
    /**
     * Shared by every instance. The delayed back callback and the toast auto-hide are both posted
     * here.
     */
    public static Handler handler = new Handler();

    private LinearLayout dialogLayout;
    private TextView tvDesc1;
    private TextView tvDesc2;
    private ImageView jumpView;
    private Context context;
    private JzVideoListener listener;

    /**
     * Shared by every instance. 滖滗 increments it and stops notifying the listener once it reaches
     * 5.
     */
    public static long errorCount = 0;

    private boolean isInPlayableState() {
        return 樵樶樷朴 == 1 || 樵樶樷朴 == 5 || 樵樶樷朴 == -1;
    }

    public long getProgress() {
        return 挣掚挂掜;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        try {
            // Progress is a 0–100 percentage. Multiplying before dividing keeps precision; for
            // example, 50 * 120000 / 100 / 1000 = 60. Dividing first would truncate 50/100 to 0.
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
     * onSeek always receives the position divided by 1000. onError fires at most 5 times across
     * all instances.
     */
    public interface JzVideoListener{
        void onPlayState();
        void onPauseState();
        void onError();
        void onSeek(long currentPosition);
        void onTouchProgress(boolean isPlaying,int curWidth,float curWidth2);
        void onBackClick();
    }

    public void setJzVideoListener(JzVideoListener listener){
        this.listener = listener;
    }

    public MyVideoPlayer(Context context) {
        super(context);
        // Kept for dpToPx, the toast animation and opening the link page.
        this.context = context;
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        // This layout must contain fullscreen_new, v_all, ll_dialog_study, tv_des1, tv_des2 and
        // iv_jump. The first two are dereferenced right after lookup.
        return R.layout.jz_layout_std_ex1;
    }

    @Override
    public void 狩狪(Context context) {
        // The extra views are looked up only after the base setup has run.
        super.狩狪(context);
        fullscreenView = (ImageView) findViewById(R.id.fullscreen_new);
        allView = (View) findViewById(R.id.v_all);
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog_study);
        tvDesc1 = (TextView) findViewById(R.id.tv_des1);
        tvDesc2 = (TextView) findViewById(R.id.tv_des2);
        jumpView = (ImageView) findViewById(R.id.iv_jump);
        fullscreenView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                溷溸();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        allView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                 // Clicks on the full overlay are forwarded to 椭橣橤橥.
                 椭橣橤橥.performClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A layout-params cast that fails, or a missing view, is logged and the default margins
        // stay.
        try {
            if(Constant.mSvFullTag){
                檩檂檃檄.setBackgroundResource(R.drawable.jz_bottom_bg1);
                RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)fullscreenView.getLayoutParams ();
                layoutParams.bottomMargin = Utils.dpToPx(context,75f);

                RelativeLayout.LayoutParams layoutParams2 =(RelativeLayout.LayoutParams)檩檂檃檄.getLayoutParams ();
                layoutParams2.bottomMargin = Utils.dpToPx(context,38f);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void 狩狪(int startVisibility,int loadingVisibility,int thumbVisibility,int bottomVisibility,int topVisibility,int progressVisibility,int surfaceVisibilty){
        super.狩狪(startVisibility,loadingVisibility,thumbVisibility,bottomVisibility,topVisibility,progressVisibility,surfaceVisibilty);

        // 檩檂檃檄 is forced visible whatever bottomVisibility was passed, except when 树桦樻樼 is 1.
        if (树桦樻樼 == 1) {
            System.out.println("51CTO---------SCREEN_FULLSCREEN");
        } else {
            檩檂檃檄.setVisibility(VISIBLE);
        }
        //特殊-隐藏底部的进度条
        埢埣埤埥.setVisibility(GONE);
    }

    @Override
    public void 樽樾樿橀() {
        // For any other 树桦樻樼 value this does nothing, because super is not called.
        if (树桦樻樼==0||树桦樻樼==1){
            狩狪(VISIBLE,INVISIBLE,INVISIBLE,INVISIBLE,VISIBLE,INVISIBLE,INVISIBLE);
            檍檎檏檐();
        }
    }

    @Override
    public void 橰橱橲橳() {
        super.橰橱橲橳();
        // Posted so it runs after super has applied its own visibility, and overrides it.
        post(()->{
            if (树桦樻樼 == 1) {
                System.out.println("51CTO---------dissmissControlView");
            } else {
                檩檂檃檄.setVisibility(VISIBLE);
            }
            //特殊-隐藏底部的进度条
            埢埣埤埥.setVisibility(GONE);
        });
    }


    /**
     * 全屏时
     */
    @Override
    public void 滃沧() {
        super.滃沧();
        System.out.println("51CTO---------gotoFullscreen");
        //隐藏底部
        檩檂檃檄.setVisibility(GONE);
        // The four views are shown only in fullscreen; 滈滉 hides them again.
        咉咊咋咍.setVisibility(VISIBLE);
        橬橭橮橯.setVisibility(VISIBLE);
        橰橱橲橳.setVisibility(VISIBLE);
        橴橵橶橷.setVisibility(VISIBLE);
        fullscreenView.setVisibility(View.GONE);
        allView.setVisibility(View.GONE);
        橬橭橮橯.setImageResource(R.drawable.sv_oritation);
        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)檩檂檃檄.getLayoutParams ();
        // Cleared because the normal-screen path sets 38 dp or -22 dp here.
        layoutParams.bottomMargin = 0;
        //重新设置背景布局
        if(Constant.mSvFullTag){
            檩檂檃檄.setBackgroundResource(R.drawable.jz_bottom_bg);
        }
    }

    @Override
    public void 滈滉() {
        super.滈滉();
        System.out.println("51CTO---------gotoNormalScreen");
        咉咊咋咍.setVisibility(INVISIBLE);
        檩檂檃檄.setVisibility(VISIBLE);
        //隐藏以下内容
        橬橭橮橯.setVisibility(GONE);
        橰橱橲橳.setVisibility(GONE);
        橴橵橶橷.setVisibility(GONE);
        fullscreenView.setVisibility(View.VISIBLE);
        allView.setVisibility(View.VISIBLE);
        橬橭橮橯.setImageResource(R.drawable.sv_oritation);
        //重新设置背景布局
        if(Constant.mSvFullTag){
            檩檂檃檄.setBackgroundResource(R.drawable.jz_bottom_bg1);
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)檩檂檃檄.getLayoutParams ();
            layoutParams.bottomMargin = Utils.dpToPx(context,38f);
        }else {
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)檩檂檃檄.getLayoutParams ();
            // The negative margin pushes the bar past the bottom edge when the flag is off.
            layoutParams.bottomMargin = Utils.dpToPx(context,-22f);
        }
    }

    @Override
    public void 滊涤() {
        try {
            if (树桦樻樼 == 1) {
                // When 树桦樻樼 is 1, 溷溸 runs first and the listener hears about the back click 1000
                // ms later. Otherwise it hears immediately.
                溷溸();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the callback runs, not when it is posted.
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
    public void 滖滗() {
        System.out.println("51CTO--------onStateError-");
        // The count only grows when a listener is set, so errors with no listener do not use up
        // the 5 notifications.
        if(errorCount<5){
            System.out.println("51CTO--------onStateError-5");
            if(listener!=null){
                errorCount++;
                listener.onError();
            }
        }
    }

    @Override
    public void 滛滜() {
        super.滛滜();
        System.out.println("51CTO---------onStatePause");
         if(listener!=null){
            listener.onPauseState();
        }
    }

    @Override
    public void 滝滞() {
        System.out.println("51CTO---------onStatePlaying_a");
        // This runs only when 樵樶樷朴 is 4: it takes transient audio focus, then seeks.
        if (樵樶樷朴 == 4) {
            檡检樯檤 = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            檡检樯檤.requestAudioFocus(Jzvd.埚埛野埝, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (橝橞橠橡 != 0) {
                // A pending position is used once and then cleared. Without one, playback starts
                // at 0.
                橍橎橏橐.seekTo(橝橞橠橡);
                橝橞橠橡 = 0;
            }else{
                橍橎橏橐.seekTo(0);
            }
        }
        // The state is set to 5 before 漈漉溇漋 and 橉橊桥橌 run, and the listener is notified last.
        樵樶樷朴 = 5;
        漈漉溇漋 ();
        橉橊桥橌();
        if(listener!=null){
            listener.onPlayState();
        }
    }

    @Override
    public void 漌漍漎漐() {
        System.out.println("51CTO--------startVideo-");
        if (树桦樻樼 == 1) {
            // When 树桦樻樼 is 1, super is skipped and the static Jzvd.狩狪 is used with this class.
            Jzvd.狩狪(context, MyVideoPlayer.class, 樽樾樿橀);
            滟滠();
        }else {
            super.漌漍漎漐();
        }
    }

    @Override
    protected void 漘漙沤漛() {
        super.漘漙沤漛();
        try {
            if (晊晌晍晎) {
                // Uses the same /1000 unit as onStopTrackingTouch, so onSeek values agree between
                // both paths.
                System.out.println("51CTO---------touchActionUp："+ 掑排掓掔);
                long curPosition = 掑排掓掔/ 1000;
                if(listener!=null){
                    listener.onSeek(curPosition);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void 狩狪(String url, String title,int screenType) {
        // Every setup through this overload uses JZMediaAliyun.
        super.狩狪(url, title,screenType, JZMediaAliyun.class);
    }

    public void showStudyToast(String desc1, String desc2, final String linkUrl) {
        try {
            if(TextUtils.isEmpty(linkUrl)){
                // The jump icon is shown only when linkUrl is non-empty.
                jumpView.setVisibility(View.GONE);
            }else {
                jumpView.setVisibility(View.VISIBLE);
            }
            // An empty desc keeps the previous text instead of clearing it.
            if(!TextUtils.isEmpty(desc1)){
                tvDesc1.setText(desc1);
            }
            if(!TextUtils.isEmpty(desc2)){
                tvDesc2.setText(desc2);
            }
            dialogLayout.setVisibility(View.VISIBLE);
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.toast_top_anim);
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
            // The toast hides itself 3000 ms after it is shown, unless a click hides it first.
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
