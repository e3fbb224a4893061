/*
 * Gallery container protocol with style, spacing, scale, mask and timing values. Style 1 selects
 * the stacked form, and the signature records the values each form uses.
 */
package com.synerel.lightart.protocol;

/**
 * @function 画廊协议，可以包含多个子协议component
 */
public class LAGallaryrotocol extends LAGroupProtocol {

    public static final int STYLE_STACK = 1;// 层叠样式
    public int style;
    public int gap;
    public double minScale;
    public double maskAlpha;
    public double maskRadius;
    public int interval;
    public int stepInterval;
    public int itemWidth;

    /**
     * minScale and maskAlpha default to 0.5; every other number stays 0.
     */
    public LAGallaryrotocol() {
        minScale = 0.5;
        maskAlpha = 0.5;
    }

    public boolean isStackGallery() {
        return STYLE_STACK == style;
    }

    @Override
    public void sign() {
        // A stacked gallery with gap 8, maskRadius 0, maskAlpha 0.5 and zero intervals begins
        // "stack_ggap:8maskRadius:0.0maskAlpha:0.5interval:0stepInterval:0". itemWidth is never
        // included.
        StringBuilder sb;
        if (isStackGallery()) {
            sb = new StringBuilder("stack_g");
            sb.append("gap:");
            sb.append(gap);
            sb.append("maskRadius:");
            sb.append(maskRadius);
        } else {
            sb = new StringBuilder("g");
            sb.append("minScale:");
            sb.append(minScale);
        }
        sb.append("maskAlpha:");
        sb.append(maskAlpha);
        sb.append("interval:");
        sb.append(interval);
        sb.append("stepInterval:");
        sb.append(stepInterval);
        for (LAProtocol component : mComponents) {
            sb.append("[");
            sb.append(component.getSignature());
            sb.append("]");
        }
        mSignature = sb.toString();
        super.sign();
    }
}
