package shareres;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class ShareComponent {
    public static int share_item_icon = R.id.share_item_icon;
    public static int share_item_title = R.id.share_item_title;
}
