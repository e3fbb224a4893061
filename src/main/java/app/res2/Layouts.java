package app.res2;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class Layouts {
    public static int act_my_invite_code = R.layout.act_my_invite_code;
    public static int act_new_my_invite_code = R.layout.act_new_my_invite_code;
    public static int act_purchase_channel = R.layout.act_purchase_channel;
    public static int layout_load_fail = R.layout.layout_load_fail;
    public static int layout_search_hot_item_layout = R.layout.layout_search_hot_item_layout;
}
