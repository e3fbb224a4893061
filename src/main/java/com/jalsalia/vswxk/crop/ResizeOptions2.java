package com.jalsalia.vswxk.crop;

/**
 * The size an image is decoded for, and the extra rotation (degrees) applied after the EXIF one.
 */
public class ResizeOptions2 {
    public final int width;
    public final int height;
    private int rotation;

    public ResizeOptions2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
