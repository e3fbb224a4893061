package anims;

import com.jalsalia.vswxk.R;

/**
 * Animations from the app R class, held in static fields that are not final.
 */
public abstract class ResourceAnims {
    public static int dialog_enter = R.anim.dialog_enter;
    public static int dialog_exit = R.anim.dialog_exit;
}
