package common;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class Colors {
    public static int tag_text_color = R.color.tag_text_color;
}
