package appres;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class AppLayouts {
    public static int itemShareBottom = R.layout.item_share_bottom;
    public static int shareAiShareChannelRow = R.layout.share_ai_share_channel_row;
    public static int shareAiShareToSheet = R.layout.share_ai_share_to_sheet;
    public static int share_channel_bottom_view = R.layout.share_channel_bottom_view;
}
