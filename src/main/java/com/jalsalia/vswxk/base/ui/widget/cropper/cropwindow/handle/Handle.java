package com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.handle;

/**
 * The handles of the crop window that a touch can grab: four corners, four edges and the centre.
 */
public enum Handle {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CENTER
}
