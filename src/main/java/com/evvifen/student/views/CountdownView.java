/*
 * Shows a countdown as three two-digit fields (hours, minutes and seconds), each held in a
 * TextSwitcher, with two colon TextViews between them; initViews inflates all of them and styles
 * them from XML attributes. startCountdown converts seconds to milliseconds and cancels any
 * running CountDownTimer when the amount differs from the last request or is zero; for a different
 * amount it then calls startTimer. The timer ticks once per second, writes the fields and reports
 * whole days to the tick listener. The absolute end time is kept in endElapsed, so detaching
 * cancels the timer and re-attaching starts a new one for whatever time is left; on finish the
 * fields read 00 and the finish listener runs.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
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

public class CountdownView extends LinearLayout {

    /**
     * Current CountDownTimer, replaced on each startTimer call and cancelled on detach, on a new
     * total or on a repeated zero request.
     */
    private CountDownTimer timer;
    private TextSwitcher secondSwitcher;
    private TextSwitcher minuteSwitcher;
    private TextSwitcher hourSwitcher;
    private TextView minuteColon;
    private TextView hourColon;
    private OnTimerFinished finishListener;
    private OnTimerTick tickListener;
    /**
     * Set by startTimer and cleared only by startCountdown or onAttachedToWindow before they
     * restart; it stays true after the timer finishes, and startTimer refuses to start while it is
     * set.
     */
    private boolean running = false;
    /**
     * Set when the window detaches with time still left, so onAttachedToWindow knows to resume.
     */
    private boolean pausedOnDetach = false;
    /**
     * End moment on the SystemClock.elapsedRealtime clock, which keeps counting during deep sleep;
     * the remaining time on resume is endElapsed minus now.
     */
    private long endElapsed;
    /**
     * The needHours of the last startTimer call, reused when resuming after re-attach.
     */
    private boolean lastNeedHours;
    /**
     * Last total requested through startCountdown, in milliseconds; it starts at 0 and is compared
     * with new requests so the same countdown is not restarted.
     */
    private long totalMillis;
    /**
     * -1 marks timeColorRes and textSize as unset, and 0 does the same for the padding and item
     * size fields; viewFactory then leaves the TextView default.
     */
    private int timeColorRes = -1;
    private float textSize = -1;
    private int paddingX = 0;
    private int paddingY = 0;
    private int colonPaddingX = 0;
    private int colonPaddingBottom = 0;
    private int itemWidth = 0;
    private int itemHeight = 0;

    public CountdownView(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CountdownView(Context context,
                         AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /**
     * Replaces each switcher's background, including any color or stroke set earlier through
     * setBgColor or setStrokeColor.
     */
    public void setBg(@DrawableRes int resId) {
        hourSwitcher.setBackgroundResource(resId);
        minuteSwitcher.setBackgroundResource(resId);
        secondSwitcher.setBackgroundResource(resId);
    }

    /**
     * Works only when the hour switcher's background is a GradientDrawable; otherwise the cast or
     * a null background throws, and the exception is only printed. mutate() stops the drawable
     * sharing state with other users of the same resource; that one instance is then set on all
     * three switchers, which share it afterward.
     */
    public void setBgColor(int color) {
        try {
            GradientDrawable drawable = (GradientDrawable) hourSwitcher.getBackground();
            drawable = (GradientDrawable) drawable.mutate();
            drawable.setColor(color);
            hourSwitcher.setBackground(drawable);
            minuteSwitcher.setBackground(drawable);
            secondSwitcher.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through getResources().
     */
    public void setColonColor(@ColorRes int color) {
        hourColon.setTextColor(getResources().getColor(color));
        minuteColon.setTextColor(getResources().getColor(color));
    }


    public void setOnTimerFinishListener(OnTimerFinished finishListener) {
        this.finishListener = finishListener;
    }

    public void setOnTimerTickListener(OnTimerTick tickListener) {
        this.tickListener = tickListener;
    }

    /**
     * Same cast and sharing as setBgColor; the stroke width is ViewUtils.dpToPx of 0.5F.
     */
    public void setStrokeColor(int color) {
        try {
            GradientDrawable drawable = (GradientDrawable) hourSwitcher.getBackground();
            drawable = (GradientDrawable) drawable.mutate();
            drawable.setStroke(ViewUtils.dpToPx(getContext(), 0.5F), color);
            hourSwitcher.setBackground(drawable);
            minuteSwitcher.setBackground(drawable);
            secondSwitcher.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stored. The switchers' TextViews are built when setFactory runs in initViews, so this
     * color reaches only views the factory makes after this call.
     */
    public void setTimeColor(@ColorRes int color) {
        this.timeColorRes = color;
    }

    /**
     * Prefixes a zero only to single-character text: "5" becomes "05", while "12" and "123" pass
     * through unchanged.
     */
    @NonNull
    private String padTwoDigits(String text) {
        if (text.length() == 1) {
            text = "0" + text;
        }
        return text;
    }

    /**
     * The *Animated setters call setCurrentText, which rewrites the TextView already on screen
     * without switching. The plain setters call setText, which fills the switcher's next view and
     * switches to it, playing any in or out animations. Each returns this for chaining and does
     * nothing if its switcher is null.
     */
    public CountdownView setMinutesAnimated(String minutes) {
        if (minuteSwitcher == null) return this;

        minutes = padTwoDigits(minutes);

        minuteSwitcher.setCurrentText(minutes);

        return this;
    }

    public CountdownView setSecondsAnimated(String seconds) {
        if (secondSwitcher == null) return this;

        seconds = padTwoDigits(seconds);

        secondSwitcher.setCurrentText(seconds);
        return this;
    }

    public CountdownView setSeconds(String seconds) {
        if (secondSwitcher == null) return this;

        seconds = padTwoDigits(seconds);

        secondSwitcher.setText(seconds);
        return this;
    }

    public CountdownView setMinutes(String minutes) {
        if (minuteSwitcher == null) return this;

        minutes = padTwoDigits(minutes);

        minuteSwitcher.setText(minutes);
        return this;
    }

    public CountdownView setHours(String hours) {
        if (hourSwitcher == null) return this;

        hours = padTwoDigits(hours);

        hourSwitcher.setText(hours);
        return this;
    }

    public CountdownView setHoursAnimated(String hours) {
        if (hourSwitcher == null) return this;

        hours = padTwoDigits(hours);

        hourSwitcher.setCurrentText(hours);
        return this;
    }

    /**
     * Reads the styling fields when makeView is called, and TextSwitcher.setFactory calls it at
     * once for both of its views. As a field initializer it is assigned before the constructor
     * body, so it already exists when initViews installs it.
     */
    private ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            TextView textView = new TextView(getContext());

            if (timeColorRes != -1) {
                textView.setTextColor(getResources().getColor(timeColorRes));
            }

            if (textSize != -1) {
                // textSize came from getDimension, which is already in pixels, hence
                // COMPLEX_UNIT_PX.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            if (paddingX != 0 || paddingY != 0) {
                textView.setPadding(paddingX, paddingY, paddingX, paddingY);
            }

            if (itemWidth != 0) {
                textView.setWidth(itemWidth);
            }

            if (itemHeight != 0) {
                textView.setHeight(itemHeight);
            }

            textView.setGravity(Gravity.CENTER);

            return textView;
        }
    };

    private void initViews(Context context,
                           AttributeSet attrs) {

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot true, the layout's views become children of this LinearLayout, so the
        // findViewById calls below search them.
        View rootView = layoutInflater.inflate(R.layout.countdown_time_root, this, true);
        hourSwitcher = rootView.findViewById(R.id.countdown_hour_switcher);
        minuteSwitcher = rootView.findViewById(R.id.countdown_min_switcher);
        secondSwitcher = rootView.findViewById(R.id.countdown_sec_switcher);

        hourColon = rootView.findViewById(R.id.countdown_colon_hour);
        minuteColon = rootView.findViewById(R.id.countdown_colon_min);

        TypedArray a = null;
        try {
            // Attributes are read below by their position in the R.styleable.CountdownView array,
            // so each index must match the attribute its variable expects; absent attributes give
            // -1 or 0.
            a = getContext().obtainStyledAttributes(attrs, R.styleable.CountdownView, 0, 0);

            textSize = a.getDimension(7, -1);
            int colonColorRes = a.getResourceId(2, -1);
            timeColorRes = a.getResourceId(6, -1);
            int bgColorRes = a.getResourceId(1, -1);
            int bgRes = a.getResourceId(0, -1);
            int strokeColorRes = a.getResourceId(5, -1);
            paddingX = a.getDimensionPixelSize(4, 0);
            paddingY = a.getDimensionPixelSize(8, 0);
            colonPaddingX = a.getDimensionPixelSize(10, 0);
            colonPaddingBottom = a.getDimensionPixelSize(11, 0);
            itemWidth = a.getDimensionPixelSize(9, 0);
            itemHeight = a.getDimensionPixelSize(3, 0);


            // The background color is applied before the background resource, so when both are
            // given the resource replaces the recolored drawable; the stroke then goes on whatever
            // background is in place.
            if (bgColorRes != -1) {
                setBgColor(getResources().getColor(bgColorRes));
            }

            if (bgRes != -1) {
                setBg(bgRes);
            }

            if (strokeColorRes != -1) {
                setStrokeColor(getResources().getColor(strokeColorRes));
            }

            if (colonColorRes != -1) {
                int color = getResources().getColor(colonColorRes);
                hourColon.setTextColor(color);
                minuteColon.setTextColor(color);
            }

            // Always applied, so colons with no padding attributes get zero padding on every side.
            setColonPadding(colonPaddingX, colonPaddingBottom);

        } catch (Exception e) {
            // A failure is only printed; finally still recycles the TypedArray, and the factories
            // below are installed either way.
            e.printStackTrace();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // Installed last so that makeView sees the text color, size, padding and item size read
        // above.
        hourSwitcher.setFactory(viewFactory);
        minuteSwitcher.setFactory(viewFactory);
        secondSwitcher.setFactory(viewFactory);
    }

    private void setColonPadding(int paddingX, int paddingBottom) {
        hourColon.setPadding(paddingX, 0, paddingX, paddingBottom);
        minuteColon.setPadding(paddingX, 0, paddingX, paddingBottom);
    }

    /**
     * Records the end time and needHours, then counts down totalMillis with a one-second tick. It
     * returns at once while running is true, so callers clear running before restarting.
     */
    private void startTimer(long totalMillis, final boolean needHours) {

        if (running) return;

        running = true;
        endElapsed = SystemClock.elapsedRealtime() + totalMillis;
        lastNeedHours = needHours;

        timer = new CountDownTimer(totalMillis, 1000) {

            // The finish listener runs before the fields are zeroed. tickListener is then cleared,
            // so a later countdown reports no days until a listener is set again.
            public void onFinish() {
                try {
                    if (finishListener != null) {
                        finishListener.onFinished();
                    }
                    setHours("00").setMinutes("00").setSeconds("00");
                    if (tickListener != null) {
                        tickListener = null;
                    }
                    cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onTick(long millisUntilFinished) {
                // Skips updates while isShown() is false; the next shown tick writes the full
                // time, so nothing is lost.
                if (!isShown()) {
                    return;
                }
                // Integer division drops fractions: 90061500 ms gives 90061 s, so s = 1 and m =
                // 1501 % 60 = 1. 90061 / 3600 gives 25, so h is 25 with needHours and 25 % 24 = 1
                // without it, and d = 1.
                int seconds = (int) (millisUntilFinished / 1000);

                int s = seconds % 60;
                int m = (seconds / 60) % 60;
                int h = needHours ? (seconds / (60 * 60)) : ((seconds / (60 * 60)) % 24);
                int d = (seconds / (60 * 60) / 24);
                try {
                    setHours(String.valueOf(h));
                    setMinutes(String.valueOf(m));
                    setSeconds(String.valueOf(s));

                    // Called on every shown tick with the whole-day count, not only when the count
                    // changes.
                    if (tickListener != null) {
                        tickListener.onDaysChanged(d);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timer.start();
    }

    /**
     * Resumes only a countdown paused by onDetachedFromWindow. running is cleared so startTimer
     * does not refuse, and the remaining time is clamped at 0. With 0, CountDownTimer.start calls
     * onFinish at once, so the finish listener still fires if the end passed while detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pausedOnDetach) {
            pausedOnDetach = false;
            if (timer != null) {
                timer.cancel();
            }
            running = false;
            startTimer(Math.max(endElapsed - SystemClock.elapsedRealtime(), 0), lastNeedHours);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pauses only while time remains; a countdown whose end has passed is left as it is, and
        // re-attaching then does nothing.
        if (running && timer != null && endElapsed > SystemClock.elapsedRealtime()) {
            timer.cancel();
            pausedOnDetach = true;
        }
    }

    /**
     * A nonzero total equal to the last request leaves the current timer alone, so
     * startCountdown(60, ...) twice keeps the first countdown running. A different total cancels
     * and restarts; a change to 0 starts a zero-length timer, which finishes at once and calls the
     * finish listener. Repeating 0, including a first call with 0, only cancels and shows 00:00:00
     * without the finish listener.
     */
    public void startCountdown(long totalSecond, boolean needHours) {

        long totalMillis = totalSecond * 1000;

        if (this.totalMillis != totalMillis) {
            //新的时间不一样，取消之前的计时器，创建新的计时器
            this.totalMillis = totalMillis;
            try {
                if (running && timer != null) {
                    timer.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            running = false;
            startTimer(this.totalMillis, needHours);
        } else if (totalMillis == 0) {
            //新的时间还是0，取消计时器
            try {
                if (running && timer != null) {
                    timer.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared so a later re-attach does not resume the cancelled countdown.
            pausedOnDetach = false;
            setHours("00").setMinutes("00").setSeconds("00");
        }

    }

    /**
     * Counts down secondsTo seconds (the seckill's secTimeTo), without an hours roll-over.
     */
    public void setTargetMillis(long secondsTo) {
        startCountdown(secondsTo, false);
    }

    /** Older course tab: a finished countdown has the course loaded again. */
    public interface CountdownListener {
        void onRetry();
    }

    public interface OnTimerFinished {
        void onFinished();
    }

    public interface OnTimerTick {
        void onDaysChanged(int days);
    }
}
