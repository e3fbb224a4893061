package app.res;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class IdRes {
    public static int go_top = R.id.go_top;
    public static int header_background = R.id.header_background;
    public static int header_background_light = R.id.header_background_light;
    public static int loading_layout = R.id.loading_layout;
    public static int portrait_pendant = R.id.portrait_pendant;
    public static int portrait_pendant_dynamic = R.id.portrait_pendant_dynamic;
    public static int status_bar_holder = R.id.status_bar_holder;
    public static int user_center_list = R.id.user_center_list;
    public static int user_center_title = R.id.user_center_title;
}
