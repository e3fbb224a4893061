package app.res2;

import com.jalsalia.vswxk.R;

/**
 * Styles from the app R class, held in static fields that are not final.
 */
public abstract class StyleRes {
    public static int bottomDialog = R.style.bottomDialog;
    public static int bottomDialogAnimation = R.style.bottomDialogAnimation;
    public static int bottomPopupAnimation = R.style.bottomPopupAnimation;
    public static int common_dialog = R.style.common_dialog;
    public static int dialogTheme = R.style.dialogTheme;
    public static int list_dialog_style = R.style.list_dialog_style;
    public static int permissionDialogTheme = R.style.permissionDialogTheme;
    public static int privacyDialogTheme = R.style.privacyDialogTheme;
    public static int privacy_dialog = R.style.privacy_dialog;
    public static int screenshotShareDialog = R.style.screenshotShareDialog;
    public static int windowAnimations = R.style.windowAnimations;
}
