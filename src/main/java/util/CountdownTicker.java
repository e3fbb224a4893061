package util;

import com.synerel.lightart.protocol.LACountDownTime;

/** Splits a countdown's remaining time into the parts a countdown template shows. */
public class CountdownTicker {

    /**
     * Fills days, hours, minutes, seconds and tenths of a second from remainMillis; zero or less
     * gives all zeros. The state is left as it is. Example: 90061100 ms gives 1 day 1 hour
     * 1 minute 1 second and 1 tenth.
     */
    public static void calculate(long remainMillis, LACountDownTime time) {
        if (remainMillis < 0) {
            remainMillis = 0;
        }
        long totalSeconds = remainMillis / 1000;
        time.mDay = (int) (totalSeconds / 86400);
        time.mHour = (int) (totalSeconds % 86400 / 3600);
        time.mMinute = (int) (totalSeconds % 3600 / 60);
        time.mSecond = (int) (totalSeconds % 60);
        time.mHundredMills = (int) (remainMillis % 1000 / 100);
    }
}
