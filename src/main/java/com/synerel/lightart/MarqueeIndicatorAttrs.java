package com.synerel.lightart;

import com.jalsalia.vswxk.R;

/**
 * Styleable attribute arrays and indexes from the app R class, held in static fields that are not final.
 */
public abstract class MarqueeIndicatorAttrs {
    public static int[] STYLEABLE = R.styleable.MarqueeIndicator;
    public static int COUNT = R.styleable.MarqueeIndicator_count;
    public static int POINT_BORDER_COLOR = R.styleable.MarqueeIndicator_pointBorderColor;
    public static int POINT_NORMAL_COLOR = R.styleable.MarqueeIndicator_pointNormalColor;
    public static int POINT_SELETED_COLOR = R.styleable.MarqueeIndicator_pointSeletedColor;
}
