package commons;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class LayoutIds {
    public static int item_goods_group = R.layout.item_goods_group;
    public static int item_launch_brand = R.layout.item_launch_brand;
    public static int item_launch_goods = R.layout.item_launch_goods;
}
