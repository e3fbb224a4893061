package app.res2;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class ColorIds {
    public static int wideScreenBackground = R.color.wideScreenBackground;
}
