package common;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class CommonColors {
    public static int c4 = R.color.c4;
    public static int priceHighlight = R.color.priceHighlight;
    public static int status_rejected_text = R.color.status_rejected_text;
    public static int tabTextSelected = R.color.tabTextSelected;
    public static int white = R.color.white;
}
