package baseres;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class ColorIds {
    public static int c_FF384E = R.color.c_FF384E;
    public static int highlight = R.color.highlight;
}
