package utils;

import com.synerel.lightart.LightArtManager;

/** Font settings of the LightArt texts. */
public class FontHelper {

    /**
     * With the system font set larger than normal the glyphs already fill the designed line
     * height, so the extra font padding above and below is left out.
     */
    public static boolean shouldSkipFontPadding() {
        LightArtManager manager = LightArtManager.getInstance();
        return manager != null && manager.isLargeFont();
    }
}
