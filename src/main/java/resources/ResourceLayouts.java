package resources;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class ResourceLayouts {
    public static int fragment_big_day_goods_list = R.layout.fragment_big_day_goods_list;
}
