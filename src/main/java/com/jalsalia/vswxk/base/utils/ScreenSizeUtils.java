/*
 * Scales design-time sizes and fractions of the screen width to the current screen, capping
 * results on wide screens where width exceeds 0.8 of height. The OrDefault overloads take a mask
 * that swaps in defaults: mask value 8 selects a height ratio of 0.7, 1 a width ratio of 0.8 and 2
 * a cap of 375 dp.
 */
package com.jalsalia.vswxk.base.utils;

/**
 * 宽度获取
 */
public final class ScreenSizeUtils {

    public static final ScreenSizeUtils instance = new ScreenSizeUtils();

    /**
     * Divides size by designWidth/runtimeWidth: size 100 with design 750 and runtime 375 gives 100
     * / 2.0 = 50. On wide screens the result is capped at screen height times maxRatio; a
     * non-positive size or a zero width returns 0.
     */
    public static final int getScaledSize(int size, int designWidth, int runtimeWidth, float maxRatio) {
        if (size > 0 && designWidth != 0 && runtimeWidth != 0) {
            int scaledSize = (int) (size / ((designWidth * 1.0f) / runtimeWidth));
            return !isWideScreen() ? scaledSize : Math.min(scaledSize, (int) (ScreenUtils.getScreenHeight() * maxRatio));
        } else {
            return 0;
        }
    }

    public static int getScaledSizeOrDefault(int designWidth, int runtimeWidth, int size, float maxRatio, int mask, Object obj) {
        float maxHeightRatio = (mask & 8) != 0 ? 0.7F : maxRatio;
        return getScaledSize(designWidth, runtimeWidth, size, maxHeightRatio);
    }

    /** With the default maximum height ratio of 0.7. */
    public static int getScaledSizeOrDefault(int designWidth, int runtimeWidth, int size) {
        return getScaledSizeOrDefault(designWidth, runtimeWidth, size, 0.0F, 8, null);
    }

    /** 80% of the screen width, capped at 375 dp on wide screens. */
    public static int getWidthOrDefault() {
        return getDefaultWidth();
    }

    public static final int getDefaultWidth() {
        return getWidthOrDefault(0.0F, 0.0F, 3, null);
    }

    public static final int getClampedWidth(float ratio, float designWidth) {
        int scaled = (int) (ratio * ScreenUtils.getScreenWidth());
        return !isWideScreen() ? scaled : Math.min(scaled, DensityUtils.dpToPx(designWidth));
    }

    public static int getWidthOrDefault(float ratio, float fixedWidth, int mask, Object obj) {
        float adjustedRatio = (mask & 1) != 0 ? 0.8F : ratio;
        float adjustedWidth = (mask & 2) != 0 ? 375.0F : fixedWidth;
        return getClampedWidth(adjustedRatio, adjustedWidth);
    }

    public static final boolean isWideScreen() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // A zero or negative height counts as not wide, which also keeps the division from running
        // on a zero divisor.
        return screenHeight > 0 && ((screenWidth * 1.0f) / screenHeight) > 0.8F;
    }

    private ScreenSizeUtils() {
    }
}
