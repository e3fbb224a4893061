package app.res2;

import com.jalsalia.vswxk.R;

/**
 * Animations from the app R class, held in static fields that are not final.
 */
public abstract class AnimRes {
    public static int activityExit = R.anim.activity_exit;
    public static int animIn = R.anim.anim_in;
    public static int animOut = R.anim.anim_out;
    public static int bank_list_enter = R.anim.bank_list_enter;
    public static int bank_list_exit = R.anim.bank_list_exit;
    public static int enter = R.anim.enter;
    public static int enterAnim = R.anim.enter_anim;
    public static int enter_anim = R.anim.enter_anim;
    public static int exit = R.anim.exit;
    public static int exitAnim = R.anim.exit_anim;
    public static int exit_anim = R.anim.exit_anim;
    public static int filterArrowExpand = R.anim.filter_arrow_expand;
    public static int filterArrowShrink = R.anim.filter_arrow_shrink;
    public static int filterEnter = R.anim.filter_enter;
    public static int filterExit = R.anim.filter_exit;
    public static int filter_panel_exit = R.anim.filter_panel_exit;
    public static int flipNextIn = R.anim.flip_next_in;
    public static int flipNextOut = R.anim.flip_next_out;
    public static int flipPreviousIn = R.anim.flip_previous_in;
    public static int flipPreviousOut = R.anim.flip_previous_out;
    public static int fragmentEnter = R.anim.fragment_enter;
    public static int fragmentExit = R.anim.fragment_exit;
    public static int fragmentPopEnter = R.anim.fragment_pop_enter;
    public static int fragmentPopExit = R.anim.fragment_pop_exit;
    public static int goTopHide = R.anim.go_top_hide;
    public static int goTopIn = R.anim.go_top_in;
    public static int goTopOut = R.anim.go_top_out;
    public static int goTopShow = R.anim.go_top_show;
    public static int go_top_hide = R.anim.go_top_hide;
    public static int go_top_show = R.anim.go_top_show;
    public static int iconShow = R.anim.icon_show;
    public static int rotate = R.anim.rotate;
    public static int rotate_360_center = R.anim.rotate_360_center;
    public static int searchBarFadeExit = R.anim.search_bar_fade_exit;
    public static int searchBarFadeIn = R.anim.search_bar_fade_in;
    public static int slideIn = R.anim.slide_in;
    public static int slideOut = R.anim.slide_out;
    public static int topViewEnter = R.anim.top_view_enter;
    public static int topViewEnterAnim = R.anim.top_view_enter_anim;
    public static int topViewExit = R.anim.top_view_exit;
    public static int topViewExitAnim = R.anim.top_view_exit_anim;
    public static int top_view_enter = R.anim.top_view_enter;
    public static int top_view_exit = R.anim.top_view_exit;
}
