package images;

import com.jalsalia.vswxk.R;

/**
 * Images from the app R class, held in static fields that are not final.
 */
public abstract class Mipmaps {
    public static int appIcon = R.mipmap.app_icon;
}
