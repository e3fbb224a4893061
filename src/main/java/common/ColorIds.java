package common;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class ColorIds {
    public static int progressColor = R.color.progressColor;
}
