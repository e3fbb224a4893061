package resources;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class DrawableRes {
    public static int inviteTitleBg = R.drawable.invite_title_bg;
}
