package appres;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class DrawableRes {
    public static int rewardTypeOneIcon = R.drawable.reward_type_one_icon;
    public static int rewardTypeZeroIcon = R.drawable.reward_type_zero_icon;
}
