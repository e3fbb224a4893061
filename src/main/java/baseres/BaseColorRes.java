package baseres;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class BaseColorRes {
    public static int highlightText = R.color.highlightText;
    public static int promotion_tab_text_selected = R.color.promotion_tab_text_selected;
    public static int recommend_tips_bg = R.color.recommend_tips_bg;
}
