package app.res2;

import com.jalsalia.vswxk.R;

/**
 * Animators from the app R class, held in static fields that are not final.
 */
public abstract class AnimatorRes {
    public static int anim_left_in = R.animator.anim_left_in;
    public static int anim_right_out = R.animator.anim_right_out;
}
