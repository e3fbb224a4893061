package baseres;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class ColorRes {
    public static int rewardTipsHighlight = R.color.rewardTipsHighlight;
}
