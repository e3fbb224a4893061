package appres;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class Drawables {
    public static int icon_wx_auth_failed = R.drawable.icon_wx_auth_failed;
    public static int moreArrow = R.drawable.more_arrow;
    public static int shareBtnAllowanceBg = R.drawable.share_btn_allowance_bg;
    public static int shareBtnDefaultBg = R.drawable.share_btn_default_bg;
    public static int taskFinishedIcon = R.drawable.task_finished_icon;
    public static int taskProgressFinishedBg = R.drawable.task_progress_finished_bg;
    public static int taskProgressFinishedBgV2 = R.drawable.task_progress_finished_bg_v2;
    public static int taskProgressUnfinishedBg = R.drawable.task_progress_unfinished_bg;
    public static int taskProgressUnfinishedBgV2 = R.drawable.task_progress_unfinished_bg_v2;
    public static int taskUnfinishedIcon = R.drawable.task_unfinished_icon;
    public static int tipIcon = R.drawable.tip_icon;
    public static int unlockArrow = R.drawable.unlock_arrow;
}
