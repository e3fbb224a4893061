/*
 * Style ids as public static ints. Five letter fields get literals in the static block, and
 * thirteen fields copy R.style entries when the class initializes, after that block.
 */
package app.res3;

import com.jalsalia.vswxk.R;

/**
 * StyleRes 资源
 */
public abstract class StyleRes {
    public static int styleA;
    public static int styleB;
    public static int styleC;
    public static int styleD;
    public static int styleE;

    static {
        styleA = 2131886475;
        styleB = 2131886477;
        styleC = 2131886478;
        styleD = 2131886479;
        styleE = 2131887304;
    }

    public static int captcha_dialog_style = R.style.captcha_dialog_style;
    public static int commissionDialogStyle = R.style.commissionDialogStyle;
    public static int coupon_dialog_style = R.style.coupon_dialog_style;
    /**
     * dialogAnimation, dialog_animation, dialogWindowAnim, dialog_window_animation and
     * windowAnimation are five separate R.style reads, as are dialogTheme and dialog_theme; using
     * one name does not reach another's style.
     */
    public static int dialogAnimation = R.style.dialogAnimation;
    public static int dialogStyle = R.style.dialogStyle;
    public static int dialogTheme = R.style.dialogTheme;
    public static int dialogWindowAnim = R.style.dialogWindowAnim;
    public static int dialog_animation = R.style.dialog_animation;
    public static int dialog_theme = R.style.dialog_theme;
    public static int dialog_window_animation = R.style.dialog_window_animation;
    public static int full_dialog_style = R.style.full_dialog_style;
    public static int imageDialogStyle = R.style.imageDialogStyle;
    public static int windowAnimation = R.style.windowAnimation;
}
