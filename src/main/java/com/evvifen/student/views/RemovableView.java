/*
 * A floating badge that the user drags inside its parent; when released after a drag it bounces
 * back to the parent's right edge. A tap without dragging opens a web page when logged in, or the
 * login screen otherwise. The child views come from an inflated layout: a static image, an SVGA
 * animation view, and a current/total score pair. loadSvga plays the asset animation and then
 * swaps back to the static image showing the given score. dispatchTouchEvent always reports the
 * event as consumed, so the view takes every gesture that reaches it.
 */
package com.evvifen.student.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

public class RemovableView extends FrameLayout {
    private LinearLayout scoreLayout;
    private ImageView floatImage;
    private TextView totalScoreView;
    private TextView currScoreView;
    private float lastRawX; //上一次拦截点的x坐标
    private float lastRawY; //上一次拦截点的y坐标
    /**
     * Starts true and is reset only on each press; while true, onTouchEvent returns true.
     */
    private boolean isDragging =  true;//是否正在被拖动
    private boolean canDrag = true;//是否能被拖动
    private SVGAImageView svgaImage;
    private boolean touchEnabled = true;
    public RemovableView(Context context) {
        this(context, null);
    }

    public RemovableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int parentWidth = 0;
    private int parentHeight = 0;
    private int parentTop = 0;

    /**
     * The children still get the event first through the superclass, but this view always claims
     * it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RemovableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();


    }

    private void initViews() {
        // Passing this as root attaches the inflated layout as the view's child, so the lookups
        // below find views inside it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_removable1, this);
        svgaImage = inflate.findViewById(R.id.svga_ad);
        floatImage = inflate.findViewById(R.id.iv_float);
        scoreLayout = inflate.findViewById(R.id.ll_score);
        currScoreView = inflate.findViewById(R.id.tv_score_curr);
        totalScoreView = inflate.findViewById(R.id.tv_score_total);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setSource(int resId) {
        if (floatImage != null) {
            floatImage.setVisibility(VISIBLE);
            floatImage.setImageResource(resId);
        }
    }

    /**
     * Null hides the score. Otherwise the current score is shown against the maximum, e.g. "7"
     * with a maximum of 10 shows "7" and "/10".
     */
    public void setSourceText(String scoreText) {
        try{
            if(scoreText==null){
                scoreLayout.setVisibility(GONE);

            }else {
                // The text is parsed only when a positive maximum exists; a non-numeric string
                // then throws NumberFormatException, which the catch below only prints.
                if(Constant.maxScore>0 &&Integer.valueOf(scoreText)==Constant.maxScore) {
                    // Reaching the maximum replaces the number with a completion label and hides
                    // the total.
                    currScoreView.setText("已完成");
                    totalScoreView.setVisibility(View.GONE);
                }else{

                    totalScoreView.setVisibility(View.VISIBLE);
                    Animation numberAnim = AnimationUtils.loadAnimation(context, R.anim.number_anim);
                    currScoreView.startAnimation(numberAnim);
                    currScoreView.setText(scoreText);
                }
                scoreLayout.setVisibility(VISIBLE);
                totalScoreView.setText("/"+Constant.maxScore);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private final Context context;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled, this view does not move or act, and the event goes to the
        // superclass unless a drag from the last gesture is still flagged.
        if(touchEnabled) {
            float curRawX = event.getRawX();
            float curRawY = event.getRawY();
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    isDragging = false;
                    lastRawX = curRawX;
                    lastRawY = curRawY;
                    // The parent's size and its top in the window are saved at each press and
                    // bound the drag for the rest of the gesture.
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        int[] location = new int[2];
                        parent.getLocationInWindow(location);
                        parentHeight = parent.getMeasuredHeight();
                        parentWidth = parent.getMeasuredWidth();
                        parentTop = location[1];

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves count only while the raw pointer stays inside the parent's saved area;
                    // the raw x is compared from 0, not from the parent's left.
                    if (curRawX >= 0 && curRawX <= parentWidth && curRawY >= parentTop && curRawY <= parentTop + parentHeight) {
                        float offsetX = curRawX - lastRawX;
                        float offsetY = curRawY - lastRawY;
                        if (!isDragging) {
                            // A drag starts once the pointer has moved 2 px or more: (1,1) gives
                            // about 1.41 and is still a tap, while (3,4) gives 5.
                            isDragging = Math.sqrt(offsetX * offsetX + offsetY * offsetY) >= 2;
                        }
                        //用getLeft()获取的宽度不包含translationX的值，因此用getX()
                        float nextX = getX() + offsetX;
                        float nextY = getY() + offsetY;
                        float maxX = parentWidth - getWidth();
                        float maxY = parentHeight - getHeight();
                        // The position is clamped to the parent: width 1080 and view width 200
                        // give maxX 880, so 900 becomes 880 and -5 becomes 0.
                        nextX = nextX < 0 ? 0 : Math.min(nextX, maxX);
                        nextY = nextY < 0 ? 0 : Math.min(nextY, maxY);
                        setX(nextX);
                        setY(nextY);
                        lastRawX = curRawX;
                        lastRawY = curRawY;

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (canDrag) {
                        if (isDragging) {
                            // After a drag the view bounces to the parent's right edge over 500
                            // ms; lastRawX is reused only to hold that target.
                            lastRawX = parentWidth - getWidth();
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500L).x(lastRawX).start();
                        } else {
                            if (Constant.isLogin()) {
                                System.out.println("APP---------mIsDrug");
                                String url = "https://learning.example/center/app/user-sign/credit-mall";
                                IntentUtils.openWebviewPage(context, url, null, false);
                            } else {
                                // This cast requires the view to have been created with an
                                // Activity context.
                                IntentUtils.openLoginOrOneKey((Activity) context, 1);

                            }
                        }
                    }
                    break;
            }
        }
        if (isDragging) {
            return true;
        }
        return super.onTouchEvent(event);
    }




    /**
     * Decodes the asset animation and plays it in place of the static image; the finish callback
     * then restores the image and shows the given score.
     */
    public void loadSvga(Context context, int score) {
        try {
            SVGAParser parser = new SVGAParser(context);
            parser.decodeFromAssets("tmp3.svga", new SVGAParser.ParseCompletion() {

                @Override
                public void onError() {
                    System.out.println("APP--------解析错误decodeFromURL-");
                }

                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    try {
                        floatImage.setVisibility(GONE);
                        svgaImage.setVisibility(VISIBLE);
                        //设置SVGADrawable对象
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        svgaImage.setImageDrawable(drawable);
                        svgaImage.startAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }, null);
            // The finish callback is registered on the animation view while decoding is still
            // starting, so it is ready before any playback begins.
            svgaImage.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    System.out.println("APP---------onFinished");
                    floatImage.setVisibility(VISIBLE);
                    svgaImage.setVisibility(GONE);
                    // After playback the badge switches to its second drawable, and the score is
                    // passed as text so setSourceText shows it against the maximum.
                    setSource(R.drawable.sv_float2);
                    setSourceText(String.valueOf(score));
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onStep(int i, double v) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
