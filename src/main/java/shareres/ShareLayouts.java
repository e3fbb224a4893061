package shareres;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class ShareLayouts {
    public static int share_channel_item = R.layout.share_channel_item;
}
