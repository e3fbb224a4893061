package shareres;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class ResourceLayouts1 {
    public static int resourceShareChannelItem = R.layout.resource_share_channel_item;
}
