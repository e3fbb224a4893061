/*
 * Collects the dynamic configuration entries the sign module keeps. Each delivery to
 * onAIOConfArrived replaces the previous contents with only the entries whose ID is in confIds,
 * and records the reason given with it.
 */
package com.synerel.security.mobile.sdks.sign;

import com.synerel.security.mobile.sdks.wrapper.basic.AIOLightDynaConfBase;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final public class SignSDKConfig implements AIOLightDynaConfBase.AIOInfoCallBack {

    private final Set confIds;
    private final HashMap infos;
    private AIOLightDynaConfBase.REASON reason;

    public SignSDKConfig() {
        // Only ID "6" is listed, so infos holds at most one entry.
        this.confIds = new HashSet();
        this.infos = new HashMap();
        {
            // 需要保留的配置ID
            confIds.add("6");
        }
    }

    /**
     * @return {@link Map}
     */
    public Map<String, String> getInfos() {
        // Returns the live map itself, so callers see each later delivery.
        return infos;
    }

    /**
     * @return {@link com.synerel.security.mobile.sdks.wrapper.basic.AIOLightDynaConfBase.REASON}
     */
    public AIOLightDynaConfBase.REASON getReason() {
        return reason;
    }

    @Override
    public void onAIOConfArrived(final List<ConfInfo> confInfoList, final AIOLightDynaConfBase.REASON reason) {
        synchronized (this) {
            // Clearing first makes an ID missing from the new list disappear instead of keeping
            // its old value.
            infos.clear();
            for (final ConfInfo confInfo : confInfoList) {
                if (confIds.contains(confInfo.getConfId())) {
                    infos.put(confInfo.getConfId(), confInfo.getConfInfo());
                }
            }
            this.reason = reason;
        }
    }

}
