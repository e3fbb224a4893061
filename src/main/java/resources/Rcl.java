package resources;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class Rcl {
    public static int text_label = R.color.text_label;
}
