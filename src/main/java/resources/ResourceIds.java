package resources;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class ResourceIds {
    public static int head_scroll_area = R.id.head_scroll_area;
    public static int search_keyword_scroll = R.id.search_keyword_scroll;
    public static int sort_default = R.id.sort_default;
    public static int sort_order_1_2 = R.id.sort_order_1_2;
    public static int sort_order_5_6 = R.id.sort_order_5_6;
    public static int sort_order_7_8 = R.id.sort_order_7_8;
}
