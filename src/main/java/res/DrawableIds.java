package res;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class DrawableIds {
    public static int bg_follow_button = R.drawable.bg_follow_button;
    public static int bg_followed_button = R.drawable.bg_followed_button;
    public static int bg_level_1 = R.drawable.bg_level_1;
    public static int bg_level_2 = R.drawable.bg_level_2;
    public static int bg_level_3 = R.drawable.bg_level_3;
    public static int bg_level_4 = R.drawable.bg_level_4;
    public static int bg_level_5 = R.drawable.bg_level_5;
    public static int bg_level_6 = R.drawable.bg_level_6;
    public static int bg_level_7 = R.drawable.bg_level_7;
    public static int bg_level_default = R.drawable.bg_level_default;
    public static int default_banner = R.drawable.default_banner;
    public static int ic_back_dark = R.drawable.ic_back_dark;
    public static int ic_back_white = R.drawable.ic_back_white;
    public static int ic_big_v = R.drawable.ic_big_v;
    public static int ic_commission_tip = R.drawable.ic_commission_tip;
    public static int ic_default_message_avatar = R.drawable.ic_default_message_avatar;
    public static int ic_official = R.drawable.ic_official;
    public static int ic_sold_tip = R.drawable.ic_sold_tip;
    public static int icon_task_sign_up_empty = R.drawable.icon_task_sign_up_empty;
    public static int icon_task_sign_up_failed = R.drawable.icon_task_sign_up_failed;
    public static int icon_video_pause = R.drawable.icon_video_pause;
    public static int icon_video_play = R.drawable.icon_video_play;
    public static int rankFirstBackground = R.drawable.rank_first_background;
    public static int rankNumberBackground = R.drawable.rank_number_background;
    public static int rankSecondBackground = R.drawable.rank_second_background;
    public static int rankThirdBackground = R.drawable.rank_third_background;
    public static int round_filled_ic__06 = R.drawable.round_filled_ic__06;
    public static int shareTabNormalBackground = R.drawable.share_tab_normal_background;
    public static int shareTabSelectedBackground = R.drawable.share_tab_selected_background;
    public static int titleBarBack = R.drawable.title_bar_back;
}
