/*
 * Holds marquee container settings on top of the group's child list: direction (default left),
 * mode (default "step"), distance, interval, step interval, page control and a circular flag
 * (default true). sign() concatenates every setting with a label, then the page control's own
 * signature, then each child's signature in brackets. Children must therefore be signed before
 * their parent. The base class may then prefix the result.
 */
package com.synerel.lightart.protocol;

import android.text.TextUtils;

/**
 * 跑马灯容器组件,继承自{@link LAGroupProtocol}
 */
public class LAMarqueeProtocol extends LAGroupProtocol {

    public static final String LEFT= "left";
    public static final String RIGHT= "right";
    public static final String UP = "up";
    public static final String DOWN = "down";
    public static final String CENTER = "center";
    /**
     * 滚动方向
     */
    private String direction = LEFT;
    /**
     * 滚动模式
     */
    private String mode = "step";

    /**
     * 滚动距离
     */
    private String distance;

    /**
     * 滚动时间间隔
     */
    private int interval;

    /**
     * 步进模式下滚动动画停留时间
     */
    private int stepInterval;
    /**
     * 页码
     */
    private LAPageControl pageControl;

    /**
     * 是否循环
     */
    private boolean circular = true;


    public void setDirection(String direction){
        this.direction = direction;
    }

    public void setMode(String mode){
        this.mode = mode;
    }

    public void setDistance(String distance){
        this.distance = distance;
    }

    public void setInterval(int interval){
        this.interval = interval;
    }
    public void setStepInterval(int duration){
        this.stepInterval = duration;
    }

    public String getDirection() {
        return direction;
    }

    public String getMode() {
        return mode;
    }

    public String getDistance() {
        return distance;
    }

    public int getInterval() {
        return interval;
    }

    public LAPageControl getPageControl() {
        return pageControl;
    }

    public void setPageControl(LAPageControl pageControl) {
        this.pageControl = pageControl;
    }

    public int getStepInterval() {
        return stepInterval;
    }

    public boolean isCircular() {
        return circular;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    @Override
    public void sign() {
        // With the defaults, no distance and zero intervals, the string so far becomes
        // "mcircular:truedirection:leftmode:stepdistance:nullinterval:0stepInterval:0".
        StringBuilder sb = new StringBuilder("m");
        sb.append("circular:");
        sb.append(circular);

        if (!TextUtils.isEmpty(direction)){
            sb.append("direction:");
            sb.append(direction);
        }
        if (!TextUtils.isEmpty(mode)){
            sb.append("mode:");
            sb.append(mode);
        }
        // Unlike direction and mode, distance is appended without an emptiness check, so an unset
        // distance contributes the text "null".
        sb.append("distance:");
        sb.append(distance);
        sb.append("interval:");
        sb.append(interval);
        sb.append("stepInterval:");
        sb.append(stepInterval);
        // Adds the page control's own signature string, which itself begins with "m".
        if (pageControl != null){
            sb.append(pageControl.sign());
        }

        // Reads each child's stored signature rather than computing it, so an unsigned child
        // contributes "[null]". mComponents must be non-null here, or the loop throws.
        for (LAProtocol protocol : mComponents) {
            sb.append("[");
            sb.append(protocol.getSignature());
            sb.append("]");
        }
        mSignature = sb.toString();
        // Runs last, so the "rc:" check applies to the full marquee string.
        super.sign();
    }
}
