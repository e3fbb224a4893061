package appres;

import com.jalsalia.vswxk.R;

/**
 * Dimensions from the app R class, held in static fields that are not final.
 */
public abstract class AppDimens {
    public static int channelItemWidth = R.dimen.channelItemWidth;
    public static int channelRowPadding = R.dimen.channelRowPadding;
}
