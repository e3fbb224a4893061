/*
 * Two fields take literals in the static block, then enterAnim and exitAnim copy R.anim entries
 * when the class initializes.
 */
package app.res3;

import com.jalsalia.vswxk.R;

/**
 * AttrRes 资源
 */
public abstract class AttrRes {
    public static int attrA;
    public static int attrB;

    static {
        attrA = 2130772006;
        attrB = 2130772007;
    }

    public static int enterAnim = R.anim.enter_anim;
    public static int exitAnim = R.anim.exit_anim;
}
