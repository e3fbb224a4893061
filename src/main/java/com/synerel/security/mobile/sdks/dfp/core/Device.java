/*
 * Builds one JSON object of fingerprint fields by running the six collectors in turn and merging
 * their maps into a single flat map.
 */
package com.synerel.security.mobile.sdks.dfp.core;

import com.synerel.security.mobile.sdks.dfp.core.base.ApkInfo;
import com.synerel.security.mobile.sdks.dfp.core.base.BuildInfo;
import com.synerel.security.mobile.sdks.dfp.core.base.DeviceInfo;
import com.synerel.security.mobile.sdks.dfp.core.base.NetInfo;
import com.synerel.security.mobile.sdks.dfp.core.base.SDKInfo;
import com.synerel.security.mobile.sdks.dfp.core.base.UserInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Device {
    public DInfo[] dInfos = null;
    private AIOContext aioContext;

    public Device(AIOContext aioContext) {
        this.aioContext = aioContext;
        // The order of this array decides which value wins if two collectors report the same code
        // string, because later putAll calls overwrite earlier keys.
        dInfos = new DInfo[]{new ApkInfo(this.aioContext), new BuildInfo(this.aioContext), new DeviceInfo(this.aioContext), new NetInfo(this.aioContext), new UserInfo(this.aioContext), new SDKInfo(this.aioContext)};
    }

    private Map collectAll() {
        Map resultMap = new HashMap();
        for (DInfo code : dInfos) {
            Map codeMap = code.collect();
            if (codeMap != null)
                resultMap.putAll(codeMap);
        }
        return resultMap;
    }

    /**
     * Each call collects every value again from scratch; nothing is cached between calls.
     * JSONObject(Map) turns each entry into a string field.
     */
    public JSONObject getJson() {
        Map map = collectAll();
        return new JSONObject(map);
    }
}
