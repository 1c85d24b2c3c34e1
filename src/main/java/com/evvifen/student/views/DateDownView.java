/*
 * Shows a countdown as four TextSwitcher cells for days, hours, minutes and seconds, each followed
 * by a unit label; the cells are inflated from a layout and styled from XML attributes at
 * construction. setTargetMillis turns a seconds value into milliseconds and starts a one-second
 * CountDownTimer. Each tick splits the remaining time across the four cells, and the finish clears
 * them to "00" and calls the listener. The running, endTimeMillis and resumeOnAttach fields tie
 * the timer to window attachment: detaching cancels it and remembers whether time is left, and
 * reattaching restarts it with the time remaining until the same end point.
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
import androidx.annotation.NonNull;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;

public class DateDownView extends LinearLayout {

    private TextSwitcher daySwitcher;
    private TextSwitcher hourSwitcher;
    private TextSwitcher minSwitcher;
    private TextSwitcher secondSwitcher;
    private TextView dayUnitView;
    private TextView hourUnitView;
    private TextView minUnitView;
    private TextView secondUnitView;

    /**
     * Current timer, replaced on each start and cancelled on detach or when a new target arrives
     * while running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Last target in milliseconds, compared by setTargetMillis to tell a new target from a repeat.
     */
    private long targetMillis;
    private OnTimerFinished timerListener;
    /**
     * True from startCountDown until detach or a new target; startCountDown returns early while it
     * is set, so callers clear it before restarting.
     */
    private boolean running = false;
    /**
     * Absolute end on the elapsedRealtime clock, so time spent detached still counts against the
     * countdown.
     */
    private long endTimeMillis;
    /**
     * Set on detach only when the end is still in the future, and read by onAttachedToWindow.
     */
    private boolean resumeOnAttach = false;

    /**
     * -1 means the attribute was not given and the TextView default is kept; the color fields hold
     * resource ids, not color values.
     */
    private int timeColor = -1;
    private float timeTextSize = -1;
    private int unitColor = -1;
    private float unitTextSize = -1;
    private int timeWidth = 0;
    private int timeHeight = 0;
    private int verticalPadding = 0;
    private int horizontalPadding = 0;
    private boolean boldText;

    public DateDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DateDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public interface OnTimerFinished {
        void onTimerFinished();
    }

    @NonNull
    private String padTwoDigits(@NonNull String value) {
        String valueText = value;
        if (valueText.length() == 1) {
            valueText = "0" + valueText;
        }
        return valueText;
    }

    public void setBgColor(int color) {
        // mutate() separates the hour cell's background from the shared resource state, so the
        // color change does not reach other users of that drawable. The one mutated instance is
        // then set on all four cells, so they share it. If the background is not a
        // GradientDrawable, the cast throws and the exception is only printed.
        try {
            GradientDrawable bg = (GradientDrawable) ((GradientDrawable) hourSwitcher.getBackground())
                    .mutate();
            bg.setColor(color);
            daySwitcher.setBackground(bg);
            hourSwitcher.setBackground(bg);
            minSwitcher.setBackground(bg);
            secondSwitcher.setBackground(bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnTimerFinishListener(OnTimerFinished listener) {
        timerListener = listener;
    }

    public void setStrokeColor(int strokeColor) {
        try {
            GradientDrawable bg = (GradientDrawable) ((GradientDrawable) hourSwitcher.getBackground())
                    .mutate();
            // Uses the same shared-drawable approach as setBgColor; the stroke width is 0.5dp
            // converted to pixels.
            bg.setStroke(ViewUtils.dpToPx(getContext(), 0.5f), strokeColor);
            daySwitcher.setBackground(bg);
            hourSwitcher.setBackground(bg);
            minSwitcher.setBackground(bg);
            secondSwitcher.setBackground(bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // the target is given in seconds
    public void setTargetMillis(long targetMillis) {
        // For example, 90 becomes 90000 ms, a countdown of 1 minute 30 seconds.
        final long millis = targetMillis * 1000;
        // A new target cancels any running timer and clears running, because startCountDown
        // ignores calls while running is true.
        if (this.targetMillis != millis) {
            this.targetMillis = millis;
            try {
                if (running) {
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            running = false;
            startCountDown(this.targetMillis);

        } else {
            // A repeated nonzero target leaves the current countdown alone; a repeated zero
            // cancels a running timer and shows all zeros.
            if (0 == millis) {
                try {
                    if (running) {
                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //clear ui
                setDay("00").setHour("00").setMin("00").setSecond("00");
            }
        }
    }

    /**
     * The value is only stored and the factory reads it, so it colors only TextViews made after
     * this call.
     */
    public void setTimeColor(@ColorRes int color) {
        timeColor = color;
    }


    /**
     * Unlike setTimeColor, this updates the existing unit labels at once.
     */
    public void setUnitColor(@ColorRes int colorRes) {
        dayUnitView.setTextColor(getResources().getColor(colorRes));
        hourUnitView.setTextColor(getResources().getColor(colorRes));
        minUnitView.setTextColor(getResources().getColor(colorRes));
        secondUnitView.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * setCurrentText changes the text of the currently shown view without running the switcher's
     * in and out animations. The plain setters below use setText, which moves to the next view and
     * runs them. The null check covers calls made before the cells are bound.
     */
    public DateDownView setDayAnimated(String dayString) {
        if (daySwitcher == null) {
            return this;
        }
        String dayValue = padTwoDigits(dayString);
        daySwitcher.setCurrentText(dayValue);
        return this;
    }

    public DateDownView setDay(String dayString) {
        if (daySwitcher == null) {
            return this;
        }
        String dayValue = padTwoDigits(dayString);
        daySwitcher.setText(dayValue);
        return this;
    }

    public DateDownView setHourAnimated(String hourString) {
        if (hourSwitcher == null) {
            return this;
        }
        String hour = padTwoDigits(hourString);
        hourSwitcher.setCurrentText(hour);
        return this;
    }

    public DateDownView setHour(String hourString) {
        if (hourSwitcher == null) {
            return this;
        }
        String hour = padTwoDigits(hourString);
        hourSwitcher.setText(hour);
        return this;
    }

    public DateDownView setMinAnimated(String minString) {
        if (minSwitcher == null) {
            return this;
        }
        String min = padTwoDigits(minString);
        minSwitcher.setCurrentText(min);
        return this;
    }

    public DateDownView setMin(String minString) {
        if (minSwitcher == null) {
            return this;
        }
        String min = padTwoDigits(minString);
        minSwitcher.setText(min);
        return this;
    }

    public DateDownView setSecondAnimated(String secString) {
        if (secondSwitcher == null) {
            return this;
        }
        String second = padTwoDigits(secString);
        secondSwitcher.setCurrentText(second);
        return this;
    }

    public DateDownView setSecond(String secString) {
        if (secondSwitcher == null) {
            return this;
        }
        String second = padTwoDigits(secString);
        secondSwitcher.setText(second);
        return this;
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        // Inflates with this view as root and attaches, so downView is this layout and the lookups
        // find the child cells.
        final View downView = LayoutInflater.from(context).inflate(R.layout.layout_date_down, this, true);
        daySwitcher = (TextSwitcher) downView.findViewById(R.id.ts_day);
        hourSwitcher = (TextSwitcher) downView.findViewById(R.id.ts_hour);
        minSwitcher = (TextSwitcher) downView.findViewById(R.id.ts_min);
        secondSwitcher = (TextSwitcher) downView.findViewById(R.id.ts_second);
        dayUnitView  = (TextView) downView.findViewById(R.id.tv_day_unit);
        hourUnitView  = (TextView) downView.findViewById(R.id.tv_hour_unit);
        minUnitView  = (TextView) downView.findViewById(R.id.tv_min_unit);
        secondUnitView  = (TextView) downView.findViewById(R.id.tv_second_unit);

        TypedArray a = null;
        try {
            // Attribute values are read by index into the DateDownView styleable. Any exception
            // while styling is printed, and the TypedArray is still recycled in finally.
            a = getContext().obtainStyledAttributes(attrs, R.styleable.DateDownView, 0, 0);

            timeTextSize = a.getDimension(5, -1);
            timeColor = a.getResourceId(4, -1);
            unitTextSize = a.getDimension(9, -1);

            unitColor = a.getResourceId(8, -1);
            timeWidth = a.getDimensionPixelSize(6, 0);
            timeHeight = a.getDimensionPixelSize(1, 0);
            verticalPadding = a.getDimensionPixelSize(10, 0);
            horizontalPadding = a.getDimensionPixelSize(7, 0);

            boldText = a.getBoolean(3,false);

            int bgColor = a.getResourceId(0, -1);
            int strokeColor = a.getResourceId(2, -1);

            // Resource ids are resolved to color values here, because setBgColor and
            // setStrokeColor expect colors.
            if (bgColor != -1) {
                setBgColor(getResources().getColor(bgColor));
            }

            if (strokeColor != -1) {
                setStrokeColor(getResources().getColor(strokeColor));
            }

            if (unitColor != -1) {
                int color = getResources().getColor(unitColor);
                dayUnitView.setTextColor(color);
                hourUnitView.setTextColor(color);
                minUnitView.setTextColor(color);
                secondUnitView.setTextColor(color);
            }

            // getDimension already returns pixels, so sizes are set with COMPLEX_UNIT_PX to avoid
            // scaling twice.
            if (unitTextSize != -1) {
                dayUnitView.setTextSize(TypedValue.COMPLEX_UNIT_PX,unitTextSize);
                hourUnitView.setTextSize(TypedValue.COMPLEX_UNIT_PX,unitTextSize);
                minUnitView.setTextSize(TypedValue.COMPLEX_UNIT_PX,unitTextSize);
                secondUnitView.setTextSize(TypedValue.COMPLEX_UNIT_PX,unitTextSize);
            }

            // set padding
            setUnitPadding(horizontalPadding,verticalPadding);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != a) {
                a.recycle();
            }
        }

        // This must come after the attributes are read, because setFactory makes the switcher's
        // views at once and makeView reads the time style fields at that moment. viewFactory is a
        // field initializer, so it is assigned before the constructor body calls this method.
        daySwitcher.setFactory(viewFactory);
        hourSwitcher.setFactory(viewFactory);
        minSwitcher.setFactory(viewFactory);
        secondSwitcher.setFactory(viewFactory);
    }

    private void setUnitPadding(int horizontalPadding, int verticalPadding) {
        dayUnitView.setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);
        hourUnitView.setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);
        minUnitView.setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);
        secondUnitView.setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);
    }


    /**
     * Builds each digit TextView from the stored time attributes, centered in a box timeWidth by
     * timeHeight pixels.
     */
    private ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            TextView textView = new TextView(getContext());
            if (timeColor != -1) {
                textView.setTextColor(getResources().getColor(timeColor));
            }
            if (timeTextSize != -1) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,timeTextSize);
            }

            if (boldText) {
                textView.getPaint().setFakeBoldText(true);
            }

            textView.setWidth(timeWidth);
            textView.setHeight(timeHeight);
            textView.setGravity(Gravity.CENTER);
            return textView;
        }

    };

    private void startCountDown(long targetMillis) {
        // Prevents starting a second timer over the first; in that case endTimeMillis keeps the
        // first run's end.
        if (running) {
            return;
        }
        running = true;
        resumeOnAttach = false;
        // Records the absolute end so that a later detach and reattach can work out how much time
        // is left.
        endTimeMillis = SystemClock.elapsedRealtime() + targetMillis;

        countDownTimer = new CountDownTimer(targetMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks while the view is not shown change nothing; the next tick while it is
                // shown brings all four cells up to date.
                if (!isShown()) {
                    return;
                }
                // Works from whole seconds. For example, 90061000 ms is 90061 s: day 90061/86400 =
                // 1, hour 90061/3600 = 25 % 24 = 1, minute 90061/60 = 1501 % 60 = 1, second 90061
                // % 60 = 1, shown as 01 01 01 01. Days are not wrapped, so they can exceed two
                // digits.
                int second = (int) (millisUntilFinished / 1000) % 60;
                int min = (int) (millisUntilFinished / 1000) / 60 % 60;
                int hour = (int) (millisUntilFinished / 1000) / 3600 % 24;
                int day = (int) (millisUntilFinished / 1000) / 86400;
                try {
                    setDay(String.valueOf(day));
                    setHour(String.valueOf(hour));
                    setMin(String.valueOf(min));
                    setSecond(String.valueOf(second));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                try {
                    // The listener runs before the cells are cleared to "00".
                    if (null != timerListener) {
                        timerListener.onTimerFinished();
                    }
                    //clear ui
                    setDay("00").setHour("00").setMin("00").setSecond("00");
                    cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts with the time left until the remembered end. For example, a 60 s countdown
        // detached after 20 s and reattached 10 s later resumes with about 30 s.
        if (resumeOnAttach && !running) {
            startCountDown(endTimeMillis - SystemClock.elapsedRealtime());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer when the view leaves the window; resumeOnAttach stays false if the end
        // has already passed, so the timer is not restarted later.
        if (running && null != countDownTimer) {
            countDownTimer.cancel();
            running = false;
            resumeOnAttach = endTimeMillis > SystemClock.elapsedRealtime();
        }
        super.onDetachedFromWindow();
    }
}
