package sharehost;

import com.jalsalia.purchase.shareagent.model.ShareAppInfo;

/**
 * Told which share channel the user picked from the share menu.
 */
public interface ShareAppInfoCallback {
    void onAppSelected(ShareAppInfo shareAppInfo);
}
