package resource;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class LoadingViewIds {
    public static int letterC = R.id.letterC;
    public static int letterDot = R.id.letterDot;
    public static int letterI = R.id.letterI;
    public static int letterM = R.id.letterM;
    public static int letterO = R.id.letterO;
    public static int letterP = R.id.letterP;
    public static int letterV = R.id.letterV;
}
