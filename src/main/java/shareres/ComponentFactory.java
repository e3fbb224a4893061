package shareres;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class ComponentFactory {
    public static int qrCodeImageView = R.id.qrCodeImageView;
    public static int shareAppDisabledMask = R.id.shareAppDisabledMask;
    public static int shareAppIcon = R.id.shareAppIcon;
    public static int shareAppTitle = R.id.shareAppTitle;
}
