/*
 * Counts down a given number of seconds or milliseconds with an Android CountDownTimer and writes
 * the remaining time into this text view on every tick. start and startInTimeMillis cancel any
 * running TickTimer, make the view visible and start a new one. The inner timer splits the
 * remaining time into hours, minutes and seconds, formats them with the pattern from getTickFormat
 * and notifies the optional TimerListener. stop, onFinish and detaching from the window cancel the
 * timer, and stop and onFinish also hide the view. Under five minutes the seconds can carry one
 * decimal digit.
 */
package com.jalsalia.vswxk.main.ui.view.timeticker;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalsalia.vswxk.commons.utils.NumberUtils;

import java.text.DecimalFormat;

/**
 * Text view that counts down and shows minutes and seconds, and hours only with TICK_FORMAT_2;
 * otherwise whole hours are dropped by the modulo, so 3700 s shows 01:40.
 */
public class TimeTickerView extends AppCompatTextView {
    /**
     * The single running countdown: each start replaces it, and stop or detaching cancels and
     * clears it.
     */
    private TickTimer timer;
    /**
     * Milliseconds requested by the last start call; stop resets it to 0.
     */
    private long totalLeavingTime;
    /**
     * Tick period in milliseconds, also used when a caller passes an interval of zero or less.
     */
    private static final long DEFAULT_INTERVAL = 100;

    public interface TimerListener {

        void onTimerFinish(View view);

        /**
         * leaving is the remaining time in milliseconds as reported by the timer for this tick.
         */
        void onTimerTick(View view, long leaving);
    }

    public static final int TICK_FORMAT_0 = 0;
    public static final int TICK_FORMAT_1 = 1;
    public static final int TICK_FORMAT_2 = 2;
    /**
     * Index into FORMAT_ARRAY, used only while no custom mTickFormat is set.
     */
    private int TICK_FORMAT = TICK_FORMAT_0;

    private final String[] FORMAT_ARRAY = new String[]{
            "%s分%s秒",
            "%s:%s",
            "%s:%s:%s"
    };

    private static final DecimalFormat mDecimalFormat = new DecimalFormat("0.0");

    private String mTickFormat;

    /**
     * A non-empty custom pattern wins over the indexed one, so setTickFormat(int) has no visible
     * effect until the custom pattern is cleared with null or an empty string.
     */
    private String getTickFormat() {

        if (!TextUtils.isEmpty(mTickFormat)) {
            return mTickFormat;
        }

        return FORMAT_ARRAY[TICK_FORMAT];
    }

    public TimeTickerView(Context context) {
        super(context);
    }

    public TimeTickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When true, the last five minutes show tenths of a second through the double overload of
     * getHeader.
     */
    private boolean mMillisInFiveMinute = true;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops further onTick and onFinish callbacks from setting text on a
        // detached view or calling the listener.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 5分钟以内时是否到百ms
     */
    public void setMillisInFiveMinute(boolean millisInFiveMinute) {
        mMillisInFiveMinute = millisInFiveMinute;
    }

    private TimerListener timerListener;

    public void setTickFormat(int tick_format) {
        // Out-of-range indexes are ignored and the previous format stays.
        if (tick_format >= 0 && tick_format < FORMAT_ARRAY.length) {
            TICK_FORMAT = tick_format;
        }
    }

    /**
     *
     * @param tickFormat 例如 %s:%s%s
     *                   注意： 需用"%s"占位符 来记录一系列的时间
     */
    public void setTickFormat(String tickFormat){
        mTickFormat = tickFormat;
    }

    public void setTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public void start(long leaving) {
        start(leaving, DEFAULT_INTERVAL);
    }

    public void startInTimeMillis(long leaving) {
        startInTimeMillis(leaving, DEFAULT_INTERVAL);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        totalLeavingTime = 0;
        // Hiding is part of stopping, so onFinish, which calls stop, also leaves the view GONE.
        this.setVisibility(View.GONE);
    }


    /**
     * 倒计时开始
     *
     * @param second 开始倒计时的S数
     */
    public void start(long second, long interval) {
        // Seconds are converted to milliseconds, e.g. 90 becomes 90000.
        startInTimeMillis(second * 1000, interval);
    }

    /**
     * 面向ms级别倒计时
     *
     * @param millis   毫秒
     * @param interval 更新间隔
     */
    public void startInTimeMillis(long millis, long interval) {
        // Cancelling first keeps a single timer writing the text, so a second call restarts from
        // the new value.
        if (timer != null) {
            timer.cancel();
        }
        totalLeavingTime = millis;
        if (interval <= 0) {
            interval = DEFAULT_INTERVAL;
        }
        // For zero or negative time no timer starts and the visibility is left as it was.
        if (totalLeavingTime > 0) {
            this.setVisibility(View.VISIBLE);
            // The countdown runs 2000 ms longer than requested, so start(60) builds a timer for
            // 62000 ms whose first text, set in the constructor, reads 01:02 with format 1.
            timer = new TickTimer(totalLeavingTime + 2000, interval);
            timer.start();
        }
    }


    private class TickTimer extends CountDownTimer {
        int hour;
        int min;
        int sec;

        public TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Whole seconds, shadowing the outer field; e.g. 3725000 ms gives hour 1, min 2 and
            // sec 5.
            long totalLeavingTime = millisInFuture / 1000;
            hour = (int) (totalLeavingTime / 3600);
            min = (int) (totalLeavingTime / 60 % 60);
            sec = (int) (totalLeavingTime % 60);
            TimeTickerView.this.setText(getHeader(min, sec));
        }

        // 秒和分个位前补零
        private String formatTime(int time) {
            if (time < 10) {
                return "0" + time;
            } else {
                return Integer.toString(time);
            }
        }

        private SpannableString getHeader(int min, int sec) {
            String time = null;
            // The three-field layout is chosen by comparing the pattern text, so a custom pattern
            // receives only min and sec unless it equals that pattern.
            if (getTickFormat().equals(FORMAT_ARRAY[TICK_FORMAT_2])) {
                time = String.format(getTickFormat(), formatTime(hour), formatTime(min), formatTime(sec));
            } else {
                time = String.format(getTickFormat(), formatTime(min), formatTime(sec));
            }
            return new SpannableString(time);
        }

        private SpannableString getHeader(int min, double sec) {
            String time;
            if (getTickFormat().equals(FORMAT_ARRAY[TICK_FORMAT_2])) {
                time = String.format(getTickFormat(), formatInt(hour), formatInt(min), formatDouble(sec));
            } else {
                time = String.format(getTickFormat(), formatInt(min), formatDouble(sec));
            }
            return new SpannableString(time);
        }

        long leaving;

        /**
         * Pads only the integer part, e.g. 5.4 becomes 05.4 and 12.0 stays 12.0.
         */
        public String formatDouble(double d) {
            if (d < 10) {
                return "0" + d;
            } else {
                return String.valueOf(d);
            }
        }

        public String formatInt(int d) {
            if (d < 10) {
                return "0" + d;
            } else {
                return Integer.toString(d);
            }
        }

        @Override
        public void onFinish() {
            // Resetting hour makes the three-field format show 00:00:00 instead of the last hour
            // value.
            hour = 0;
            TimeTickerView.this.setText(getHeader(0, 0));
            stop();
            if (timerListener != null) {
                timerListener.onTimerFinish(TimeTickerView.this);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            leaving = millisUntilFinished;
            long totalLeavingTime = leaving / 1000;
            hour = (int) (totalLeavingTime / 3600);
            // Example below 300000 ms: 65432 ms gives 65 s in total, sec 5 and min 1, and the
            // fraction 0.432 rounds to 0.4 through the 0.0 DecimalFormat, so format 1 shows
            // 01:05.4.
            if (mMillisInFiveMinute && (leaving < (60 * 5 * 1000))) {
                int sec = (int) (totalLeavingTime % 60);
                int min = (int) (totalLeavingTime / 60 % 60);
                double seconds = (leaving % 1000 * 1.0) / 1000;
                seconds = sec + NumberUtils.parseDouble(mDecimalFormat.format(seconds));
                TimeTickerView.this.setText(getHeader(min, seconds));
            } else {
                int sec = (int) (totalLeavingTime % 60);
                int min = (int) (totalLeavingTime / 60 % 60);
                TimeTickerView.this.setText(getHeader(min, sec));
            }
            if (timerListener != null) {
                timerListener.onTimerTick(TimeTickerView.this, millisUntilFinished);
            }
        }
    }
}
