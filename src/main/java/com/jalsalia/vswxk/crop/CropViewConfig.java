package com.jalsalia.vswxk.crop;

/**
 * Settings of a CropView.
 */
public class CropViewConfig {
    /**
     * Width / height of the crop frame; 0 or less means the frame is as tall as it is wide.
     */
    public float viewportRatio = 0f;
    /**
     * How far the crop frame sits above the view's centre, in pixels.
     */
    public int verticalOffset = 0;
    /**
     * Largest zoom relative to the scale at which the image just covers the frame.
     */
    public float maxScale = 10f;
    /**
     * Gap kept between the frame and the view's sides, in pixels.
     */
    public int viewportHorizontalPadding = 0;
}
