/*
 * Shows a countdown as three animated two-digit cells for hours, minutes and seconds, with two
 * colon labels between them; the layout is inflated here and styled from XML attributes.
 * setTargetMillis takes seconds, turns them into milliseconds and starts a CountDownTimer through
 * startCountdown. Each one-second tick splits the remaining time into fields, pushes them into the
 * TextSwitchers and reports whole days to an optional tick listener. The fields running,
 * endAtMillis and timer are shared by the setter, the timer callbacks and the attach/detach hooks,
 * which stop a live timer on detach and restart it with the time left on reattach.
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

public class CountdownCollectOrdersView extends LinearLayout {
    private CountDownTimer timer;
    /**
     * Last requested duration in milliseconds; setTargetMillis compares against it, so passing the
     * same value again does not restart the timer.
     */
    private long targetMillis;
    /**
     * True while a timer started by startCountdown is counting; startCountdown refuses to start a
     * second timer while it is set.
     */
    private boolean running = false;
    /**
     * Elapsed-realtime instant at which the current countdown ends, used to compute the time left
     * after the view is reattached.
     */
    private long endAtMillis;
    /**
     * Set only when detaching stopped a countdown that still had time left, so onAttachedToWindow
     * knows to resume it.
     */
    private boolean detachedWhileRunning = false;
    private TextSwitcher hourSwitcher;
    private TextSwitcher minSwitcher;
    private TextSwitcher secSwitcher;
    private TextView colonHourView;
    private TextView colonMinView;


    private OnTimerFinished finishListener;
    private OnTimerTick tickListener;

    /**
     * Styling read in initViews and used by viewFactory for each digit view; -1 or 0 means the
     * attribute was absent and the TextView default is kept.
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
     * Puts the same drawable resource on all three digit cells; setBgColor and setStrokeColor
     * later change the hour cell's resulting background.
     */
    public void setBg(@DrawableRes int res){
        hourSwitcher.setBackgroundResource(res);
        minSwitcher.setBackgroundResource(res);
        secSwitcher.setBackgroundResource(res);
    }
    /**
     * Recolours the hour cell's background and hands that one instance to the minute and second
     * cells. The background must be a GradientDrawable, otherwise the cast throws, the error is
     * printed and nothing changes. mutate keeps the change from reaching other users of the same
     * drawable resource.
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
     * Takes a colour resource id, not a colour value, and resolves it once for each colon label.
     */
    public void setColonColor(@ColorRes int color){
        colonHourView.setTextColor(getResources().getColor(color));
        colonMinView.setTextColor(getResources().getColor(color));
    }

    public interface OnTimerFinished {
        void onFinish3();
    }
    public interface OnTimerTick {
        /**
         * Receives the whole days remaining on each visible tick; it is not called after a
         * countdown finishes, because onFinish clears the listener.
         */
        void  onTick2(int day);
    }

    public void setOnTimerFinishListener(OnTimerFinished finishListener) {
        this.finishListener = finishListener;
    }

    public void setOnTimerTickListener(OnTimerTick tickListener) {
        this.tickListener = tickListener;
    }

    public CountdownCollectOrdersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation runs in the constructor because every setter dereferences the switchers and
        // colon views found there.
        initViews(context,attrs);
    }

    public CountdownCollectOrdersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context,attrs);
    }

    /**
     * Adds a stroke half a dp wide, converted by ViewUtils.dpToPx, to the hour cell's background
     * and shares it with the other cells; a background that is not a GradientDrawable makes this a
     * no-op after printing the error.
     */
    public void setStrokeColor(int color) {

        try {
            Drawable hourDraw= hourSwitcher.getBackground();

            GradientDrawable bg =  ((GradientDrawable) ((GradientDrawable) hourDraw).mutate());

            bg.setStroke(ViewUtils.dpToPx(getContext(),1f/2f),color);

            hourSwitcher.setBackground(bg);
            minSwitcher.setBackground(bg);
            secSwitcher.setBackground(bg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Left-pads a single character with 0, so "7" becomes "07"; "26", "123" and the empty string
     * pass unchanged, and null throws.
     */
    @NonNull
    private String fillStr(String min) {
        if (min.length() == 1) {
            min = "0" + min;
        }
        return min;
    }



    /**
     * The set*CurrentText methods replace the shown text without animation, while the set*Text
     * methods animate to the switcher's next view. Each pads the value, returns this for chaining
     * and does nothing while its switcher is null.
     */
    public CountdownCollectOrdersView setMinCurrentText(String min) {
        if (minSwitcher == null) return this;
        min = fillStr(min);
        minSwitcher.setCurrentText(min);
        return this;
    }

    public CountdownCollectOrdersView setSecCurrentText(String second) {
        if (secSwitcher == null) return this;
        second = fillStr(second);
        secSwitcher.setCurrentText(second);
        return this;
    }

    public CountdownCollectOrdersView setSecText(String second) {
        if (secSwitcher == null) return this;
        second = fillStr(second);
        secSwitcher.setText(second);
        return this;
    }

    public CountdownCollectOrdersView setMinText(String min) {
        if (minSwitcher == null) return this;
        min = fillStr(min);
        minSwitcher.setText(min);
        return this;
    }

    public CountdownCollectOrdersView setHourCurrentText(String hour) {
        if (hourSwitcher == null) return this;
        hour = fillStr(hour);
        hourSwitcher.setCurrentText(hour);
        return this;
    }

    public CountdownCollectOrdersView setHourText(String hour) {
        if (hourSwitcher == null) return this;
        hour = fillStr(hour);
        hourSwitcher.setText(hour);
        return this;
    }
    /**
     * 单元格动画颜色
     */
    public void setTimeColor(@ColorRes int color) {
        // Only reaches digit views made after this call, since makeView reads timeColor when it
        // builds a view and ViewSwitcher builds both views as soon as setFactory runs in
        // initViews.
        timeColor = color;
    }


    /**
     * Input is seconds, e.g. 90 becomes 90000 ms. A different value cancels any running timer and
     * starts a new one; the same non-zero value again does nothing. The same value of 0, including
     * a first call with 0 because targetMillis starts at 0, cancels the timer and shows 00:00:00
     * without starting a countdown.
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
            // Cleared so the running guard in startCountdown lets the new timer start.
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
            setHourText("00").setMinText("00").setSecText("00");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes against the original end instant, so time spent detached counts: 60 s left at
        // detach and 20 s away resumes with 40 s. Math.max turns an end that has passed into 0.
        if (detachedWhileRunning) {
            detachedWhileRunning = false;
            startCountdown(Math.max(0, endAtMillis - SystemClock.elapsedRealtime()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a countdown whose end is still ahead is paused; cancelling stops the timer from
        // updating a detached view.
        if (running && timer != null && endAtMillis > SystemClock.elapsedRealtime()) {
            timer.cancel();
            running = false;
            detachedWhileRunning = true;
        }
    }

    /**
     * start to count down
     */
    private void startCountdown(long targetMillis) {
        // Keeps one timer per view; callers clear running first when they want a restart.
        if (running){
            return;
        }
        running = true;
        // Stored so the attach and detach hooks can work out the remaining time.
        endAtMillis = SystemClock.elapsedRealtime() + targetMillis;
        timer = new CountDownTimer(targetMillis, 1000) {
            @Override
            public void onFinish() {

                // Notifies the finish listener, forces the cells to 00 and drops the tick
                // listener, so a later countdown reports ticks only if a tick listener is set
                // again.
                try {
                    if (finishListener != null){
                        finishListener.onFinish3();
                    }
                    setHourText("00").setMinText("00").setSecText("00");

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
                if (!CountdownCollectOrdersView.this.isShown()){
                    // The timer keeps counting while the view or an ancestor is hidden, so the
                    // next visible tick shows the correct time.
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
                int hour = totalSec;
                //计算天
                totalSec = totalSec / 24;
                int day = totalSec;

                try {
                    setHourText(String.valueOf(hour)).setMinText(String.valueOf(minute)).setSecText(String.valueOf(second));

                    if(tickListener != null){
                        tickListener.onTick2(day);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };


        timer.start();
    }

    /**
     * Inflates the layout into this view, finds the cells and colons, and reads CountdownView
     * attributes by index. An exception while reading is printed and skips the remaining styling,
     * but the factories are still set afterwards; the TypedArray is recycled in finally.
     */
    private void initViews(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.countdown_time_root, this, true);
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
            itemHeight = ct.getDimensionPixelSize(3,0);

            // Order matters. setBg replaces the background, so the colour goes after it and
            // recolours it when both are given. The stroke goes last so it lands on the final
            // background.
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




        // Set after every styling field is read, because setting a factory makes each switcher
        // build its two TextViews through makeView at once.
        hourSwitcher.setFactory(viewFactory);
        minSwitcher.setFactory(viewFactory);
        secSwitcher.setFactory(viewFactory);
    }

    /**
     * Horizontal padding on both sides and vertical padding only at the bottom; top padding is
     * always 0.
     */
    private void setColonPadding(int h,int v) {
        colonHourView.setPadding(h,0,h,v);
        colonMinView.setPadding(h,0,h,v);
    }

    //设置动画view
    private ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {

        @Override
        public View makeView() {
            // Each digit view uses the current fields: colour from a resource id, text size in
            // pixels, padding, fixed width and height when non-zero, and centred text.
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
