/*
 * Lazily creates one process-wide holder of image encoding qualities, using double-checked locking
 * on a volatile field. Its constructor registers a network listener that sets needsRefresh
 * whenever connectivity changes. Only the JPEG quality, which starts at 85, is exposed.
 */
package app.image2;

import android.net.NetworkInfo;

import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.NetworkMgr;

public class ImageQualityConfig {

    /**
     * The volatile field makes the fully constructed instance visible to threads that pass the
     * unsynchronized first check.
     */
    private static volatile ImageQualityConfig instance;

    private boolean needsRefresh = true;

    private int jpgQuality = 85;
    private int webpQuality = 85;

    private ImageQualityConfig() {
        NetworkMgr.getInstance(AppContext.getInstance().getAppContext()).addListener(new NetworkMgr.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(boolean connected, NetworkInfo networkInfo) {
                needsRefresh = true;
            }
        });
    }

    public static ImageQualityConfig getInstance() {
        if (instance == null) {
            synchronized (ImageQualityConfig.class) {
                if (instance == null) {
                    instance = new ImageQualityConfig();
                }
            }
        }
        return instance;
    }

    public int getJpgQuality() {

        return jpgQuality;
    }

}
