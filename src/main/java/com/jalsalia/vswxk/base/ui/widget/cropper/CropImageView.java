package com.jalsalia.vswxk.base.ui.widget.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo of a photo search. Rects found on the photo are given in its pixel coordinates:
 * the first one is framed as the crop window, the others are marked as targets, and every target
 * can be cut out of the photo as a bitmap.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * A window on the bitmap in pixels. All four values are -1 when no part of the asked rect lies
     * on the bitmap.
     */
    public static class CropWindowPosition {
        public int x;
        public int y;
        public int width;
        public int height;

        public CropWindowPosition(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    private Bitmap mBitmap;
    private final RectF mFirstRect = new RectF();
    private boolean mHasFirstRect = false;
    private final List<float[]> mTargetPoints = new ArrayList<>();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mDrawRect = new RectF();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
        float density = getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * density);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        mHasFirstRect = false;
        mTargetPoints.clear();
        super.setImageBitmap(bm);
    }

    /**
     * Clips the rect (bitmap pixels, right and bottom exclusive) to the bitmap. For example
     * (-10, 20, 500, 300) on a 400 x 600 bitmap gives x 0, y 20, width 400, height 280.
     */
    public CropWindowPosition getRealCropWindowPosition(int left, int top, int right, int bottom) {
        if (mBitmap == null) {
            return new CropWindowPosition(-1, -1, -1, -1);
        }
        int x = Math.max(0, left);
        int y = Math.max(0, top);
        int r = Math.min(mBitmap.getWidth(), right);
        int b = Math.min(mBitmap.getHeight(), bottom);
        if (r <= x || b <= y) {
            return new CropWindowPosition(-1, -1, -1, -1);
        }
        return new CropWindowPosition(x, y, r - x, b - y);
    }

    /**
     * Frames this rect (bitmap pixels) as the crop window.
     */
    public void setFirstPoint(int left, int top, int right, int bottom) {
        mFirstRect.set(left, top, right, bottom);
        mHasFirstRect = true;
        invalidate();
    }

    /**
     * Each entry is {left, top, right, bottom} in bitmap pixels.
     */
    public void setTargetPoints(List<float[]> points) {
        mTargetPoints.clear();
        if (points != null) {
            mTargetPoints.addAll(points);
        }
        invalidate();
    }

    /**
     * The targets cut out of the photo, in the order they were set. A target with no part on the
     * bitmap is left out.
     */
    public List<Bitmap> getBitmapTargets() {
        List<Bitmap> targets = new ArrayList<>();
        if (mBitmap == null) {
            return targets;
        }
        for (float[] point : mTargetPoints) {
            if (point == null || point.length < 4) {
                continue;
            }
            CropWindowPosition window = getRealCropWindowPosition(
                    (int) point[0], (int) point[1], (int) point[2], (int) point[3]);
            if (window.width > 0 && window.height > 0) {
                targets.add(Bitmap.createBitmap(mBitmap, window.x, window.y, window.width, window.height));
            }
        }
        return targets;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // The image matrix maps bitmap pixels to the drawable area inside the padding.
        Matrix matrix = getImageMatrix();
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (mHasFirstRect) {
            matrix.mapRect(mDrawRect, mFirstRect);
            canvas.drawRect(mDrawRect, mFramePaint);
        }
        float radius = 4 * getResources().getDisplayMetrics().density;
        for (float[] point : mTargetPoints) {
            if (point == null || point.length < 4) {
                continue;
            }
            mDrawRect.set(point[0], point[1], point[2], point[3]);
            matrix.mapRect(mDrawRect);
            canvas.drawCircle(mDrawRect.centerX(), mDrawRect.centerY(), radius, mPointPaint);
        }
        canvas.restoreToCount(save);
    }
}
