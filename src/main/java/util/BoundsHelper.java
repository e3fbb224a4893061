package util;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import com.synerel.lightart.LAView;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.protocol.LABounds;

/**
 * Sizes of the light-art templates. Template values are in design units of a 750-wide screen
 * ({@link LightArtManager#getBaseWidth()}) and are scaled to the engine's current screen width;
 * values ending in "dp"/"dip" are density pixels, and values ending in "%" are a share of the
 * parent's size.
 */
public final class BoundsHelper {

    private BoundsHelper() {
    }

    /** Design units to pixels at the engine's current screen width. */
    public static int toPx(float designUnits) {
        LightArtManager manager = LightArtManager.getInstance();
        int screenWidth = manager.getScreenWidth() > 0
                ? manager.getScreenWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
        return Math.round(designUnits * screenWidth / manager.getBaseWidth());
    }

    /** A template size ("24", "24px", "12dp") in pixels; empty or unreadable values give 0. */
    public static int toPixel(LAView view, String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String text = value.trim();
        try {
            if (text.endsWith("dip")) {
                return dpToPx(view, Float.parseFloat(text.substring(0, text.length() - 3)));
            }
            if (text.endsWith("dp")) {
                return dpToPx(view, Float.parseFloat(text.substring(0, text.length() - 2)));
            }
            if (text.endsWith("px")) {
                text = text.substring(0, text.length() - 2);
            }
            return toPx(Float.parseFloat(text));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toPx(LAView view, String value) {
        return toPixel(view, value);
    }

    public static int parseSize(LAView view, String value) {
        return toPixel(view, value);
    }

    public static int toPixelSize(LAView view, String value) {
        return toPixel(view, value);
    }

    /** Density pixels with the system density. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Density pixels with the density of the view's screen. */
    public static int dpToPx(LAView view, float dp) {
        float density = view != null
                ? view.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static int dp2px(LAView view, float dp) {
        return dpToPx(view, dp);
    }

    /** The integer part of a number text; empty or unreadable text gives 0. */
    public static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return (int) Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return screenWidth(context);
    }

    /**
     * A size along one axis: "50%" of the parent's width (horizontal) or height, else a template
     * size. Empty values give 0.
     */
    public static int computeSize(LAView view, LABounds parent, String value, boolean horizontal) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String text = value.trim();
        if (text.endsWith("%")) {
            if (parent == null) {
                return 0;
            }
            float percent = toFloat(text.substring(0, text.length() - 1));
            int parentSize = horizontal ? parent.mWidth : parent.mHeight;
            return Math.round(parentSize * percent / 100f);
        }
        return toPixel(view, text);
    }

    public static int resolvePercentSize(LAView view, LABounds parent, String value, boolean horizontal) {
        return computeSize(view, parent, value, horizontal);
    }

    /**
     * Fills the pixel position and size of bounds from its template values ("l", "t", "w", "h"),
     * percentages taken from the parent. Values the template leaves empty keep their defaults.
     */
    public static void computeBounds(LAView view, LABounds parent, LABounds bounds) {
        if (bounds == null) {
            return;
        }
        if (!TextUtils.isEmpty(bounds.mXPercent)) {
            bounds.mCoordinateX = computeSize(view, parent, bounds.mXPercent, true);
        }
        if (!TextUtils.isEmpty(bounds.mYPercent)) {
            bounds.mCoordinateY = computeSize(view, parent, bounds.mYPercent, false);
        }
        if (!TextUtils.isEmpty(bounds.mWidthPercent)) {
            bounds.mWidth = computeSize(view, parent, bounds.mWidthPercent, true);
        }
        if (!TextUtils.isEmpty(bounds.mHeightPercent)) {
            bounds.mHeight = computeSize(view, parent, bounds.mHeightPercent, false);
        }
    }

    public static void resolveBounds(LAView view, LABounds parent, LABounds bounds) {
        computeBounds(view, parent, bounds);
    }

    public static void apply(LAView view, LABounds parent, LABounds bounds) {
        computeBounds(view, parent, bounds);
    }

    public static void resolveChildBounds(LAView view, LABounds parent, LABounds bounds) {
        computeBounds(view, parent, bounds);
    }

    public static void normalizeBounds(LAView view, LABounds parent, LABounds bounds) {
        computeBounds(view, parent, bounds);
    }

    /** A font size of the template in pixels. */
    public static int parseFontSize(LAView view, String value) {
        return toPixel(view, value);
    }

    /** The largest text size, in pixels, that fits a box of the given pixel height. */
    public static float convertHeight(int heightPx) {
        return Math.max(heightPx, 0);
    }

    /** Spacing between items: a share of the item's width (horizontal) or height, or a size. */
    public static int resolveDistance(LAView view, LABounds itemBounds, String distance, boolean horizontal) {
        return computeSize(view, itemBounds, distance, horizontal);
    }

    /** The text struck through, as an original price is shown. */
    public static CharSequence toStrikeThroughText(String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new StrikethroughSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static CharSequence toStrikeThrough(String text) {
        return toStrikeThroughText(text);
    }

    private static float toFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
