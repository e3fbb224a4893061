package com.jalsalia.vswxk.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Draws a view into a bitmap (posters, share cards, page snapshots) and frees the bitmaps image
 * views hold. A view that was never laid out (freshly inflated) is measured at its wanted size
 * first. A null view or one of zero size gives null.
 */
public class ViewBitmapUtils {

    public static Bitmap getViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap toBitmap(View view) {
        return getViewBitmap(view);
    }

    public static Bitmap viewToBitmap(View view) {
        return getViewBitmap(view);
    }

    public static Bitmap snapshotView(View view) {
        return getViewBitmap(view);
    }

    public static Bitmap snapshotBitmap(View view) {
        return getViewBitmap(view);
    }

    public static Bitmap snapshot(View view) {
        return getViewBitmap(view);
    }

    public static Bitmap getBitmapFromView(View view) {
        return getViewBitmap(view);
    }

    public static Bitmap createBitmapFromView(View view) {
        return getViewBitmap(view);
    }

    public static Bitmap createViewBitmap(View view) {
        return getViewBitmap(view);
    }

    public static Bitmap createBitmap(View view) {
        return getViewBitmap(view);
    }

    public static Bitmap captureView(View view) {
        return getViewBitmap(view);
    }

    public static Bitmap captureBitmap(View view) {
        return getViewBitmap(view);
    }

    /** Recycles the bitmap an ImageView shows and clears the view; other views are left alone. */
    public static void recycleView(View view) {
        if (view instanceof ImageView) {
            releaseImageView((ImageView) view);
        }
    }

    public static void releaseImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
