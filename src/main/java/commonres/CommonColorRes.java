package commonres;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class CommonColorRes {
    public static int highlightText = R.color.highlightText;
    public static int tab_text_selected = R.color.tab_text_selected;
}
