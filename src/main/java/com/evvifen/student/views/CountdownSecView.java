/*
 * Displays a countdown in three animated cells for hours, minutes and seconds with colon labels
 * between them, inflated from its own layout and styled through the CountdownView attributes.
 * setTargetMillis converts a duration in seconds to milliseconds and starts a CountDownTimer
 * through startCountdown. Every second the remaining time is split into hour of the day, minute
 * and second for the cells, and the whole days go to an optional tick listener. The fields
 * running, endAtMillis and timer are shared by the setter, the timer callbacks and the
 * attach/detach hooks, which pause a live countdown on detach and resume it with the time left on
 * reattach.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;

public class CountdownSecView extends LinearLayout {
    private CountDownTimer timer;
    /**
     * Last requested duration in milliseconds; an unchanged non-zero value passed to
     * setTargetMillis leaves the current countdown alone.
     */
    private long targetMillis;
    /**
     * Guard flag read by startCountdown; it must be cleared before a new timer can start.
     */
    private boolean running = false;
    /**
     * Elapsed-realtime end of the current countdown, used to resume after reattachment.
     */
    private long endAtMillis;
    /**
     * Marks a countdown stopped by onDetachedFromWindow that onAttachedToWindow should restart.
     */
    private boolean pausedOnDetach = false;
    private TextSwitcher hourSwitcher;
    private TextSwitcher minSwitcher;
    private TextSwitcher secSwitcher;
    private TextView colonHourView;
    private TextView colonMinView;


    private OnTimerFinished finishListener;
    private OnTimerTick tickListener;

    /**
     * Styling from initViews that viewFactory applies to every digit view; -1 or 0 means unset.
     */
    private int timeColor=-1;
    private float textSize =-1;
    private int paddingH = 0;
    private int paddingV = 0;

    private  int colonPadH  =0;
    private  int colonPadV  =0;
    private int itemWidth =0;
    private int itemHeight =0;

    /**
     * Applies one drawable resource to all three cells; colour and stroke changes are then made on
     * the hour cell's background.
     */
    public void setBg(@DrawableRes int res){
        hourSwitcher.setBackgroundResource(res);
        minSwitcher.setBackgroundResource(res);
        secSwitcher.setBackgroundResource(res);
    }
    /**
     * Casts the hour cell's background to GradientDrawable, mutates it so the drawable resource's
     * other users keep their colour, and sets that single instance on all three cells. Any other
     * background type throws, and the error is only printed.
     */
    public void setBgColor(int color){
        try {
            Drawable hourDraw= hourSwitcher.getBackground();

            GradientDrawable bg =  ((GradientDrawable) ((GradientDrawable) hourDraw).mutate());

            bg.setColor(color);

            hourSwitcher.setBackground(bg);
            minSwitcher.setBackground(bg);
            secSwitcher.setBackground(bg);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Expects a colour resource id and resolves it for both colon labels.
     */
    public void setColonColor(@ColorRes int color){
        colonHourView.setTextColor(getResources().getColor(color));
        colonMinView.setTextColor(getResources().getColor(color));
    }

    public interface OnTimerFinished {
        void onFinish2();
    }
    public interface OnTimerTick {
        /**
         * Gets the whole days left on each visible tick; onFinish sets the listener back to null.
         */
        void  onTick3(int day);
    }

    public void setOnTimerFinishListener(OnTimerFinished finishListener) {
        this.finishListener = finishListener;
    }

    public void setOnTimerTickListener(OnTimerTick tickListener) {
        this.tickListener = tickListener;
    }

    public CountdownSecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation happens here because every setter needs the switchers found during inflation.
        initViews(context, attrs);
    }

    public CountdownSecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Strokes the hour cell's GradientDrawable with a line half a dp wide, converted by
     * ViewUtils.dpToPx, and shares it across the cells; other drawable types leave the cells
     * unchanged.
     */
    public void setStrokeColor(int color) {

        try {
            Drawable hourDraw = hourSwitcher.getBackground();

            GradientDrawable bg = ((GradientDrawable) ((GradientDrawable) hourDraw).mutate());

            bg.setStroke(ViewUtils.dpToPx(getContext(), 1f / 2f), color);

            hourSwitcher.setBackground(bg);
            minSwitcher.setBackground(bg);
            secSwitcher.setBackground(bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single characters get a leading 0, e.g. "5" to "05"; anything longer or empty is returned as
     * is, and null throws.
     */
    @NonNull
    private String fillStr(String min) {
        if (min.length() == 1) {
            min = "0" + min;
        }
        return min;
    }
    /**
     * Methods named *CurrentText swap the text with no animation; the *Text ones animate through
     * the TextSwitcher. All pad first, return this, and skip a null switcher.
     */
    public CountdownSecView setMinCurrentText(String min) {
        if (minSwitcher == null) return this;
        min = fillStr(min);
        minSwitcher.setCurrentText(min);
        return this;
    }

    public CountdownSecView setSecCurrentText(String second) {
        if (secSwitcher == null) return this;
        second = fillStr(second);
        secSwitcher.setCurrentText(second);
        return this;
    }

    public CountdownSecView setSecText(String second) {
        if (secSwitcher == null) return this;
        second = fillStr(second);
        secSwitcher.setText(second);
        return this;
    }

    public CountdownSecView setMinText(String min) {
        if (minSwitcher == null) return this;
        min = fillStr(min);
        minSwitcher.setText(min);
        return this;
    }

    public CountdownSecView setHourCurrentText(String hour) {
        if (hourSwitcher == null) return this;
        hour = fillStr(hour);
        hourSwitcher.setCurrentText(hour);
        return this;
    }

    public CountdownSecView setHourText(String hour) {
        if (hourSwitcher == null) return this;
        hour = fillStr(hour);
        hourSwitcher.setText(hour);
        return this;
    }
    /**
     * 单元格动画颜色
     */
    public void setTimeColor(@ColorRes int color) {
        // makeView reads this when it creates a view, and both views per switcher already exist
        // once initViews has set the factory.
        timeColor = color;
    }


    /**
     * The argument is seconds, so 45 becomes 45000 ms. A changed value cancels a running timer and
     * restarts; repeating a non-zero value does nothing. Repeating 0, including a first call with
     * 0 because targetMillis starts at 0, cancels the timer and writes 00 into every cell.
     */
    public void setTargetMillis(long milli) {
        //传入的是秒
        milli *=1000; //转换成毫秒
        if (targetMillis!= milli){
            //新的记录
            targetMillis = milli;
            try {
                if (running &&  timer != null){
                    timer.cancel();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Without this, startCountdown would return at its running check and the new value
            // would never start.
            running = false;
            startCountdown(targetMillis);
        }else if (milli == 0){
            try {
                if (running &&  timer != null){
                    timer.cancel();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            setHourText("00").setMinText("00").setSecText("00");;
        }
    }

    /**
     * start to count down
     */
    private void startCountdown(long targetMillis) {
        // At most one timer runs per view; setTargetMillis and the detach hook clear running
        // before a restart.
        if (running){
            return;
        }
        running = true;
        // Lets the attach and detach hooks recompute the remaining time.
        endAtMillis = SystemClock.elapsedRealtime() + targetMillis;
        timer = new CountDownTimer(targetMillis, 1000) {
            @Override
            public void onFinish() {
                // Calls the finish listener, writes 00 into the cells and clears the tick
                // listener, which must be set again to receive ticks from a later countdown.
                try {
                    if (finishListener != null){
                        finishListener.onFinish2();
                    }
                    setHourText("00").setMinText("00").setSecText("00");;
                    if(tickListener != null){
                        tickListener = null;
                    }
                    cancel();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                //判断是否在最前端显示
                if (!CountdownSecView.this.isShown()){
                    // Hidden views are not updated, but the timer continues, so the next visible
                    // tick shows the right values.
                    return;
                }
                //总秒数
                int totalSec = (int) (millisUntilFinished / 1000);
                int second = totalSec % 60;
                //计算分钟
                totalSec = totalSec / 60;
                int minute = totalSec % 60;
                //计算小时
                totalSec = totalSec / 60;
                int hour = totalSec % 24;
                //计算天
                totalSec = totalSec / 24;
                int day = totalSec;
                try {
                    setHourText(String.valueOf(hour)).setMinText(String.valueOf(minute)).setSecText(String.valueOf(second));
                    if(tickListener != null){
                        tickListener.onTick3(day);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        timer.start();
    }

    /**
     * Inflates the sec_countdown_time_root layout and reads CountdownView attributes by index. An
     * exception while reading is printed and skips the remaining styling, the TypedArray is
     * recycled in finally, and the factories are set regardless.
     */
    private void initViews(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.sec_countdown_time_root, this, true);
        hourSwitcher = (TextSwitcher) view.findViewById(R.id.countdown_hour_switcher);
        minSwitcher = (TextSwitcher) view.findViewById(R.id.countdown_min_switcher);
        secSwitcher = (TextSwitcher) view.findViewById(R.id.countdown_sec_switcher);
        colonHourView = ((TextView) view.findViewById(R.id.countdown_colon_hour));
        colonMinView = (TextView) view.findViewById(R.id.countdown_colon_min);
        TypedArray ct = null;

        try {
            ct = getContext().obtainStyledAttributes(attrs, R.styleable.CountdownView, 0, 0);
            textSize = ct.getDimension(7,-1);
            int colorRes = ct.getResourceId(2,-1);
            timeColor = ct.getResourceId(6,-1);

            int bgColor = ct.getResourceId(1,-1);
            int bgRes = ct.getResourceId(0,-1);
            int strokeRes = ct.getResourceId(5,-1);

            paddingH = ct.getDimensionPixelSize(4,0);
            paddingV = ct.getDimensionPixelSize(8,0);
            colonPadH = ct.getDimensionPixelSize(10,0);
            colonPadV = ct.getDimensionPixelSize(11,0);
            itemWidth = ct.getDimensionPixelSize(9,0);
            itemHeight =ct.getDimensionPixelSize(3,0);

            // setBg would discard a colour set before it, so the colour follows it, and the stroke
            // is applied last onto the final background.
            if (bgRes    != -1 ){
                setBg(bgRes);
            }
            if (bgColor    != -1 ){
                setBgColor(getResources().getColor(bgColor));
            }
            if (strokeRes    != -1 ){
                setStrokeColor(getResources().getColor(strokeRes));
            }
            if (colorRes != -1 ){
                int color = getResources().getColor(colorRes);
                colonHourView.setTextColor(color);
                colonMinView.setTextColor(color);
            }

            setColonPadding(colonPadH, colonPadV);;
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (ct != null)
                ct.recycle();
        }

        // Placed after all styling fields are read, because setFactory immediately builds each
        // switcher's two TextViews through makeView.
        hourSwitcher.setFactory(viewFactory);
        minSwitcher.setFactory(viewFactory);
        secSwitcher.setFactory(viewFactory);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pauses only a countdown that still has time left, cancelling it so it stops driving a
        // view that is off the window.
        if (running && timer != null && endAtMillis > SystemClock.elapsedRealtime()) {
            timer.cancel();
            running = false;
            pausedOnDetach = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts with what remains of the original end instant, so time away counts: 30 s left
        // and 10 s detached resumes at 20 s; an end already passed clamps to 0.
        if (pausedOnDetach) {
            pausedOnDetach = false;
            startCountdown(Math.max(0, endAtMillis - SystemClock.elapsedRealtime()));
        }
    }

    /**
     * Vertical padding goes only at the bottom; the top is always 0.
     */
    private void setColonPadding(int h,int v) {
        colonHourView.setPadding(h,0,h,v);
        colonMinView.setPadding(h,0,h,v);
    }

    //设置动画view
    private ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {

        @Override
        public View makeView() {
            // Builds a centred TextView carrying the resolved time colour, pixel text size,
            // padding and fixed size where they were set.
            TextView textView = new TextView(getContext());


            if (timeColor != -1){ ;
                textView.setTextColor(getResources().getColor(timeColor));
            }
            if (textSize != -1){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            }
            if (paddingH != 0 || paddingV != 0){
                textView.setPadding(paddingH,paddingV,paddingH,paddingV);
            }
            if (itemWidth != 0 ){
                textView.setWidth(itemWidth);
            }
            if (itemHeight != 0 ){
                textView.setHeight(itemHeight);
            }
            textView.setGravity(Gravity.CENTER);
            return textView;
        }
    };

}
