/*
 * Holds a single shared AppStartHelper through the static INSTANCE and a private constructor,
 * along with a static insertion-ordered map. clearCache only calls
 * PrivacyPolicyUtils.isPrivacyPolicyAgreed.
 */
package com.jalsalia.vswxk.appstart;

import com.jalsalia.vswxk.main.ui.util.PrivacyPolicyUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppStartHelper {
    public static final AppStartHelper INSTANCE = new AppStartHelper();
    private static final Map pageCache = new LinkedHashMap();

    public final void clearCache() {
        PrivacyPolicyUtils.isPrivacyPolicyAgreed();
    }

    private AppStartHelper() { }

}
