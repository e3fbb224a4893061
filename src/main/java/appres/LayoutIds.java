package appres;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class LayoutIds {
    public static int item_api_data = R.layout.item_api_data;
    public static int item_support_bank = R.layout.item_support_bank;
    public static int item_switch = R.layout.item_switch;
}
