package res;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class ColorIds {
    public static int banner_title_on_dark = R.color.banner_title_on_dark;
    public static int banner_title_on_light = R.color.banner_title_on_light;
    public static int color_222222 = R.color.color_222222;
    public static int color_c0c0c0 = R.color.color_c0c0c0;
    public static int color_e2e2e2 = R.color.color_e2e2e2;
    public static int tabTextNormal = R.color.tabTextNormal;
    public static int text_dark = R.color.text_dark;
    public static int transparent = R.color.transparent;
    public static int white = R.color.white;
}
