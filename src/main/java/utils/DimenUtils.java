package utils;

import com.synerel.lightart.LAView;

import util.BoundsHelper;

/**
 * Template sizes in pixels, read as {@link BoundsHelper} reads them.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dpToPx(LAView view, float dp) {
        return BoundsHelper.dpToPx(view, dp);
    }

    public static int toPx(LAView view, String value) {
        return BoundsHelper.toPixel(view, value);
    }

    public static int parseSize(LAView view, String value) {
        return BoundsHelper.toPixel(view, value);
    }

    /** The text struck through. */
    public static CharSequence strikeThrough(String text) {
        return BoundsHelper.toStrikeThroughText(text);
    }
}
