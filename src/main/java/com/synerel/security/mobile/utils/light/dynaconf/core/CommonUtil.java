package com.synerel.security.mobile.utils.light.dynaconf.core;

import com.synerel.security.mobile.utils.light.VSMLightEncrypto;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfBizType;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;
import com.synerel.security.mobile.utils.light.dynaconf.common.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns business types into the request's JSON and the server's JSON into config entries. The key
 * names come from Config's encrypted tables, decrypted at run time.
 */
public class CommonUtil {

    /** Each business type becomes one object {type: version}. */
    public static JSONArray parseConfBizType(List<ConfBizType> confBizTypeList) throws JSONException {
        JSONArray bizs = new JSONArray();
        if (confBizTypeList == null) {
            return bizs;
        }
        for (ConfBizType bizType : confBizTypeList) {
            if (bizType == null || bizType.getBizType() == null) {
                continue;
            }
            JSONObject obj = new JSONObject();
            obj.put(bizType.getBizType(), bizType.getBizVersion() == null ? "" : bizType.getBizVersion());
            bizs.put(obj);
        }
        return bizs;
    }

    /** Reads the entries {id, conf} of the decrypted answer; entries without an id are skipped. */
    public static List<ConfInfo> getConfInfoList(JSONArray result) {
        List<ConfInfo> list = new ArrayList<>();
        if (result == null) {
            return list;
        }
        String idKey = new String(VSMLightEncrypto.getInstance().decrypt(Config.getStrId()));
        String confKey = new String(VSMLightEncrypto.getInstance().decrypt(Config.getStrConf()));
        for (int i = 0; i < result.length(); i++) {
            JSONObject item = result.optJSONObject(i);
            if (item == null || !item.has(idKey)) {
                continue;
            }
            list.add(new ConfInfo(item.optString(idKey), item.optString(confKey)));
        }
        return list;
    }
}
