package resources;

import com.jalsalia.vswxk.R;

/**
 * Animations from the app R class, held in static fields that are not final.
 */
public abstract class AnimIds {
    public static int share_exit = R.anim.share_exit;
}
