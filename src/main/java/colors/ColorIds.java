package colors;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class ColorIds {
    public static int color_legacy_2 = R.color.color_legacy_2;
}
