package util;

import android.graphics.drawable.GradientDrawable;

import com.synerel.lightart.protocol.LABorder;
import com.synerel.lightart.protocol.LACornerRadius;
import com.synerel.lightart.protocol.LAProtocol;

/**
 * Rounded-corner backgrounds of the light-art components.
 */
public final class CornerUtils {

    private CornerUtils() {
    }

    /**
     * The component's corner radii in the order drawables take them: top-left, top-right,
     * bottom-right, bottom-left, each as an x/y pair.
     */
    public static float[] getRadii(LAProtocol protocol) {
        LACornerRadius radius = protocol.getCornerRadius();
        if (radius == null) {
            return new float[8];
        }
        return new float[]{
                radius.mRadiusLeftTop, radius.mRadiusLeftTop,
                radius.mRadiusRightTop, radius.mRadiusRightTop,
                radius.mRadiusRightBottom, radius.mRadiusRightBottom,
                radius.mRadiusLeftBottom, radius.mRadiusLeftBottom};
    }

    /** A rectangle of the given color with one radius on every corner. */
    public static GradientDrawable createDrawable(int cornerRadius, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(Math.max(cornerRadius, 0));
        drawable.setColor(ColorParser.parseColor(color));
        return drawable;
    }

    /** The component's background color with its corner radii and border. */
    public static GradientDrawable createBackgroundDrawable(LAProtocol protocol, String strokeColor, String backgroundColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(getRadii(protocol));
        drawable.setColor(ColorParser.parseColor(backgroundColor));
        LABorder border = protocol.getBorder();
        if (border != null && border.mStrikeWidth > 0) {
            drawable.setStroke(border.mStrikeWidth, ColorParser.parseColor(strokeColor));
        }
        return drawable;
    }
}
