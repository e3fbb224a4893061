package res2;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class ImageComponent {
    public static int mixStreamHolderTag = R.id.mixStreamHolderTag;
    public static int tabText = R.id.tabText;
}
