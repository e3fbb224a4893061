package util;

import com.synerel.lightart.LAView;

/**
 * Template sizes for the flex styles, read as {@link BoundsHelper} reads them.
 */
public final class BrowseTaskConfig {

    private BrowseTaskConfig() {
    }

    public static int parseDimension(String value) {
        return BoundsHelper.toPixel(null, value);
    }

    public static int parseViewDimension(LAView container, String value) {
        return BoundsHelper.toPixel(container, value);
    }
}
