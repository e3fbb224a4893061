/*
 * Countdown values from mDay down to mHundredMills, with a state string that starts as
 * "before_start".
 */
package com.synerel.lightart.protocol;

public class LACountDownTime {
    public int mDay = 0;
    public int mHour = 0;
    public int mMinute = 0;
    public int mSecond = 0;
    public int mHundredMills = 0;
    public String state = "before_start";
}
