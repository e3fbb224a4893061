package app.res2;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class CommonParams {
    public static int dialogTimelinesInput = R.layout.dialog_timelines_input;
    public static int item_selected_recommend_product = R.layout.item_selected_recommend_product;
    public static int layout_activity_entry_item = R.layout.layout_activity_entry_item;
    public static int layout_activity_list = R.layout.layout_activity_list;
    public static int view_selected_recommend = R.layout.view_selected_recommend;
    public static int view_setting_item_cell = R.layout.view_setting_item_cell;
    public static int view_share_copy_link_or_command = R.layout.view_share_copy_link_or_command;
}
