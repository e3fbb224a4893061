package theme;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class ThemeColors {
    public static int activity_text = R.color.activity_text;
    public static int color_e8595c = R.color.color_e8595c;
    public static int extra_allowance_text = R.color.extra_allowance_text;
    public static int sold_num_highlight = R.color.sold_num_highlight;
    public static int sold_tip_high_commission_text = R.color.sold_tip_high_commission_text;
    public static int sold_tip_text = R.color.sold_tip_text;
    public static int tag_text = R.color.tag_text;
}
