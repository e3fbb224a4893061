package shareres;

import com.synerel.sdk.base.utils.AppConstants;

/**
 * Platform ids the share agent registers with. The app keys are per-build values that are not part
 * of the source; fill them in for a build that shares to the real apps.
 */
public final class ShareConfig {

    public static final String WX_APP_ID = AppConstants.wxAppId;

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /** Authority of the app's FileProvider, which QQ is given for shared files. */
    public static final String QQ_AUTHORITY = "jalsalia.vswxk.fileprovider";

    private ShareConfig() {
    }
}
