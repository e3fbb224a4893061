package resources;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class Colors {
    public static int c3 = R.color.c3;
    public static int footer_text_color = R.color.footer_text_color;
}
