package com.jalsalia.vswxk.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image under a crop frame; the user drags and pinches the image into the frame, and
 * crop() returns the part of the image inside it.
 */
public class CropView extends ImageView {

    protected final CropViewConfig config = new CropViewConfig();
    protected final TouchManager touchManager = new TouchManager(config);
    /**
     * Paint of the frame outline.
     */
    protected final Paint auxiliaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Matrix transform = new Matrix();
    private Bitmap bitmap;

    public CropView(Context context) {
        super(context);
        init();
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        auxiliaryPaint.setColor(Color.WHITE);
        auxiliaryPaint.setStyle(Paint.Style.STROKE);
        auxiliaryPaint.setStrokeWidth(2f);
        dimPaint.setColor(Color.argb(127, 0, 0, 0));
        dimPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Width / height of the crop frame.
     */
    public void setViewportRatio(float ratio) {
        config.viewportRatio = ratio;
        resetTouchManager();
        invalidate();
    }

    public float getViewportRatio() {
        return config.viewportRatio;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetTouchManager();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetTouchManager();
    }

    private void resetTouchManager() {
        int width = bitmap == null ? 0 : bitmap.getWidth();
        int height = bitmap == null ? 0 : bitmap.getHeight();
        touchManager.resetFor(width, height, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            super.onDraw(canvas);
        } else {
            touchManager.applyTo(transform);
            canvas.drawBitmap(bitmap, transform, bitmapPaint);
        }
        drawOverlay(canvas);
    }

    /**
     * Dims what lies outside the crop frame and outlines the frame.
     */
    protected void drawOverlay(Canvas canvas) {
        int left = touchManager.getViewportLeft();
        int top = touchManager.getViewportTop();
        int right = left + touchManager.getViewportWidth();
        int bottom = top + touchManager.getViewportHeight();
        canvas.drawRect(0, 0, getWidth(), top, dimPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, getWidth(), bottom, dimPaint);
        canvas.drawRect(left, top, right, bottom, auxiliaryPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        touchManager.onEvent(event);
        invalidate();
        return true;
    }

    /**
     * The part of the image inside the crop frame, at the frame's size on screen; null when no
     * image is shown.
     */
    public Bitmap crop() {
        int width = touchManager.getViewportWidth();
        int height = touchManager.getViewportHeight();
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-touchManager.getViewportLeft(), -touchManager.getViewportTop());
        touchManager.applyTo(transform);
        canvas.drawBitmap(bitmap, transform, bitmapPaint);
        return result;
    }

    public Extensions extensions() {
        return new Extensions(this);
    }

    /**
     * Loading images into the view and saving the crop.
     */
    public static class Extensions {
        private final CropView cropView;

        Extensions(CropView cropView) {
            this.cropView = cropView;
        }

        /**
         * Loads the image (a file Uri) with the default loader once the view has its size.
         */
        public void load(Object model) {
            new CropViewExtensions.LoadRequest(cropView).load(model);
        }

        public void loadAfterLayout(Object model) {
            new CropViewExtensions.LoadRequest(cropView).loadAfterLayout(model);
        }

        /**
         * A load request that decodes for the given size and turns the image by its rotation.
         */
        public CropViewExtensions.LoadRequest resize(ResizeOptions2 options) {
            return new CropViewExtensions.LoadRequest(cropView).setLoader(LoaderFactory.create(options));
        }

        public CropViewExtensions.SaveRequest save() {
            return new CropViewExtensions.SaveRequest(cropView);
        }
    }
}
