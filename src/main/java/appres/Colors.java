package appres;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class Colors {
    public static int dialogContentText = R.color.dialogContentText;
    public static int tabTextNormal = R.color.tabTextNormal;
    public static int unlockTopDescText = R.color.unlockTopDescText;
}
