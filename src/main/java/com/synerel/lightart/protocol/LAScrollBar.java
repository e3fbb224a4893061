/*
 * Plain holder for scroll-bar settings: colors, length, thickness and bottom stay unparsed
 * strings, while offset, content length and view length are ints starting at 0.
 */
package com.synerel.lightart.protocol;

public class LAScrollBar {
    /**
     * 是否显示
     */
    public String mShown;
    public String mForegroundColor;
    public String mDarkForegroundColor;
    public String mBackgroundColor;
    public String mDarkBackgroundColor;
    public String mSLength;
    public String mSThickness;
    public String mBottom;

    /** 偏移量 */
    public int mOffset = 0;
    /** 内容长度 */
    public int mContentLength = 0;
    /** 视图长度 */
    public int mViewLength = 0;
}
