package com.jalsalia.vswxk.crop;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Keeps the crop frame (viewport) and the image's zoom and position, and moves the image with
 * one-finger drags and two-finger pinches so that it always covers the frame.
 */
class TouchManager {

    private final CropViewConfig config;

    private int viewWidth;
    private int viewHeight;
    private int bitmapWidth;
    private int bitmapHeight;
    private int viewportWidth;
    private int viewportHeight;

    private float minScale = 1f;
    private float scale = 1f;
    private float centerX;
    private float centerY;

    private float lastX;
    private float lastY;
    private float lastDistance;

    TouchManager(CropViewConfig config) {
        this.config = config;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    int getViewportLeft() {
        return (viewWidth - viewportWidth) / 2;
    }

    int getViewportTop() {
        return (viewHeight - viewportHeight) / 2 - config.verticalOffset;
    }

    /**
     * Sizes the frame for the view and fits the image to cover it, centred in the frame.
     */
    void resetFor(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        int availableWidth = Math.max(0, viewWidth - 2 * config.viewportHorizontalPadding);
        float ratio = config.viewportRatio > 0 ? config.viewportRatio : 1f;
        int width = availableWidth;
        int height = Math.round(width / ratio);
        if (height > viewHeight) {
            height = viewHeight;
            width = Math.round(height * ratio);
        }
        viewportWidth = width;
        viewportHeight = height;
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }
        minScale = Math.max((float) viewportWidth / bitmapWidth, (float) viewportHeight / bitmapHeight);
        scale = minScale;
        centerX = getViewportLeft() + viewportWidth / 2f;
        centerY = getViewportTop() + viewportHeight / 2f;
    }

    boolean hasImage() {
        return bitmapWidth > 0 && bitmapHeight > 0;
    }

    void onEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Dragging goes on with the finger that stays.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    if (lastDistance > 0) {
                        float maxScale = minScale * config.maxScale;
                        scale = Math.max(minScale, Math.min(maxScale, scale * distance / lastDistance));
                    }
                    lastDistance = distance;
                } else {
                    centerX += event.getX() - lastX;
                    centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                clampPosition();
                break;
            default:
                break;
        }
    }

    /**
     * The transform that draws the bitmap at its current zoom and position.
     */
    void applyTo(Matrix matrix) {
        matrix.reset();
        matrix.postTranslate(-bitmapWidth / 2f, -bitmapHeight / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(centerX, centerY);
    }

    private void clampPosition() {
        float halfWidth = bitmapWidth * scale / 2f;
        float halfHeight = bitmapHeight * scale / 2f;
        float left = getViewportLeft();
        float top = getViewportTop();
        centerX = Math.min(left + halfWidth, Math.max(left + viewportWidth - halfWidth, centerX));
        centerY = Math.min(top + halfHeight, Math.max(top + viewportHeight - halfHeight, centerY));
    }

    private static float distance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
