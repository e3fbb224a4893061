package appres;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class LayoutRes {
    public static int dialogDataIllustrate = R.layout.dialog_data_illustrate;
    public static int dialogDownloadMaterial = R.layout.dialog_download_material;
    public static int dialogMyClientEntrance = R.layout.dialog_my_client_entrance;
    public static int dialogNotificationTips = R.layout.dialog_notification_tips;
    public static int dialogScrollTaskAward = R.layout.dialog_scroll_task_award;
    public static int fragment_import_qdgoods = R.layout.fragment_import_qdgoods;
}
