package appres;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class AppIds {
    public static int cancelButton = R.id.cancelButton;
    public static int channelIcon = R.id.channelIcon;
    public static int channelTitle = R.id.channelTitle;
    public static int shareChannelRecycler = R.id.shareChannelRecycler;
    public static int shareChannelRow = R.id.shareChannelRow;
    public static int share_copy_common = R.id.share_copy_common;
    public static int share_copy_line = R.id.share_copy_line;
    public static int share_copy_link = R.id.share_copy_link;
    public static int share_copy_small_link = R.id.share_copy_small_link;
    public static int share_copy_view = R.id.share_copy_view;
    public static int share_small_program_view = R.id.share_small_program_view;
    public static int share_type_recycler_view = R.id.share_type_recycler_view;
}
