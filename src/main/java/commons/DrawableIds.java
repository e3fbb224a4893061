package commons;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class DrawableIds {
    public static int icon_goodsgroup_logo = R.drawable.icon_goodsgroup_logo;
}
