package res;

import com.jalsalia.vswxk.R;

/**
 * Dimensions from the app R class, held in static fields that are not final.
 */
public abstract class Dimens {
    public static int channelItemWidth = R.dimen.channelItemWidth;
    public static int channelSheetPadding = R.dimen.channelSheetPadding;
    public static int title_bar_height = R.dimen.title_bar_height;
}
