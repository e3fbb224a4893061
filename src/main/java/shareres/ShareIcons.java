package shareres;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class ShareIcons {
    public static int DOWNLOAD_ICON = R.drawable.download_icon;
    public static int LINK_ICON = R.drawable.link_icon;
}
