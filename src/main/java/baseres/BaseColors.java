package baseres;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class BaseColors {
    public static int accent = R.color.accent;
    public static int chip_background = R.color.chip_background;
    public static int chip_border = R.color.chip_border;
    public static int chip_highlight = R.color.chip_highlight;
    public static int chip_selected_text = R.color.chip_selected_text;
    public static int follow_text_color = R.color.follow_text_color;
    public static int highlight = R.color.highlight;
    public static int share_text = R.color.share_text;
}
