/*
 * A group protocol for tabs that holds a segment protocol for the tab list plus control type,
 * style, interval, step interval and a circular flag, each behind a plain getter and setter. Its
 * signature comes from a static counter shared by all instances rather than from its contents.
 */
package com.synerel.lightart.protocol;

/**
 * 多Tab组件
 */
public class LATabProtocol extends LAGroupProtocol {

    /**
     * Starts at 0 and is shared by every instance, so it counts sign() calls across all tabs.
     */
    private static int sTabIndex = 0;

    /**
     * Tab列表
     */
    private LASegmentProtocol mSegmentProtocol;
    /**
     * 控制类型
     */
    private int mCtrlType;
    /**
     * 样式
     */
    private String mStyle;

    private int mInterval;

    private int mStepInterval;

    private boolean mIsCircle;

    public int getCtrlType() {
        return mCtrlType;
    }

    public int getInterval() {
        return mInterval;
    }

    public LASegmentProtocol getSegmentProtocol() {
        return mSegmentProtocol;
    }

    public int getStepInterval() {
        return mStepInterval;
    }

    public String getStyle() {
        return mStyle;
    }

    public boolean isCircle() {
        return mIsCircle;
    }

    public void setCircle(boolean circle) {
        mIsCircle = circle;
    }

    public void setCtrlType(int ctrlType) {
        mCtrlType = ctrlType;
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void setSegmentProtocol(LASegmentProtocol segmentProtocol) {
        mSegmentProtocol = segmentProtocol;
    }

    public void setStepInterval(int stepInterval) {
        mStepInterval = stepInterval;
    }

    public void setStyle(String style) {
        mStyle = style;
    }

    /**
     * Each call bumps the shared counter first, so the first sign() anywhere yields "tab:1" and
     * the next "tab:2"; signing the same tab twice gives it a new number.
     */
    @Override
    public void sign() {
        sTabIndex++;
        mSignature = "tab:" + sTabIndex;
        super.sign();
    }

}
