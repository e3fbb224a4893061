/*
 * Keeps the current share ad code in the cross-process key-value store under AD_CODE_KEY and
 * passes share outcomes to one registered listener. An empty code is never stored, and an empty
 * stored value reads back as null, so callers see either a non-empty code or null. setListener
 * replaces any earlier listener, and null unregisters it.
 */
package com.jalsalia.purchase.shareagent.utils;

import android.text.TextUtils;

import com.jalsalia.vswxk.commons.utils.KvStore;

public abstract class ShareAdCodeStore {
    public static final String AD_CODE_KEY = "sign_task_zone_share_ad_code";
    /**
     * volatile so a listener set on one thread is visible to notifyListener on another.
     * notifyListener reads it into a local so a concurrent setListener(null) can't clear it
     * between the check and the call.
     */
    private static volatile ShareStateListener listener;

    public static void saveAdCode(String adCode) {
        if (TextUtils.isEmpty(adCode)) {
            return;
        }
        KvStore.getCrossProcess().setString(AD_CODE_KEY, adCode);
    }

    public static String getAdCode() {
        String adCode = KvStore.getCrossProcess().getString(AD_CODE_KEY, "");
        return TextUtils.isEmpty(adCode) ? null : adCode;
    }

    public static void clearAdCode() {
        KvStore.getCrossProcess().remove(AD_CODE_KEY);
    }

    public static void setListener(ShareStateListener listener) {
        ShareAdCodeStore.listener = listener;
    }

    public static void notifyListener(boolean isShareSuccess) {
        ShareStateListener l = listener;
        if (l != null) {
            l.onStateChanged(isShareSuccess);
        }
    }

    public interface ShareStateListener {
        void onStateChanged(boolean isShareSuccess);
    }
}
