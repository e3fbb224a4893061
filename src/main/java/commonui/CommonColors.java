package commonui;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class CommonColors {
    public static int selectedText = R.color.selectedText;
}
