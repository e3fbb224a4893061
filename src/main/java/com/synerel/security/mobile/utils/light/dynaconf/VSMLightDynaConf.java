/*
 * The client entry point for requesting dynamic configuration. The constructor captures the app
 * name and version plus six device values, which must already be set through Config's static
 * setters, and fails fast on any empty one. getConf packs these into a two-object JSON array,
 * converts the requested business types, and hands both with the callback to a DynaConfManager.
 * That manager reports results through the callback from its own thread. Failures during setup
 * here are reported through the same callback with local codes instead.
 */
package com.synerel.security.mobile.utils.light.dynaconf;

import android.text.TextUtils;

import com.synerel.security.mobile.utils.light.dynaconf.common.ConfBizType;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;
import com.synerel.security.mobile.utils.light.dynaconf.common.Config;
import com.synerel.security.mobile.utils.light.dynaconf.common.DynaConfCallBack;
import com.synerel.security.mobile.utils.light.dynaconf.common.DynaConfException;
import com.synerel.security.mobile.utils.light.dynaconf.core.CommonUtil;
import com.synerel.security.mobile.utils.light.dynaconf.core.DynaConfManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VSMLightDynaConf implements IVSMLightDynaConf {

    private String appName;
    private String appVersion;
    private String sysVer;
    private String brand;
    private String model;
    private String arch;
    private String platform;
    private String mid;

    /**
     * Checks run in field order, so the first empty value decides the exception message. If the
     * Config setters were not called before construction, it throws "sysVer is empty." The device
     * values are copied now, so later changes to Config do not affect this instance.
     */
    public VSMLightDynaConf(String appName, String appVersion) throws DynaConfException {
        if (TextUtils.isEmpty(appName)) {
            throw new DynaConfException("appName is empty.");
        } else {
            this.appName = appName;
        }

        if (TextUtils.isEmpty(appVersion)) {
            throw new DynaConfException("appVersion is empty.");
        } else {
            this.appVersion = appVersion;
        }

        if (TextUtils.isEmpty(Config.getSysVer())) {
            throw new DynaConfException("sysVer is empty.");
        } else {
            this.sysVer = Config.getSysVer();
        }

        if (TextUtils.isEmpty(Config.getBrand())) {
            throw new DynaConfException("brand is empty.");
        } else {
            this.brand = Config.getBrand();
        }

        if (TextUtils.isEmpty(Config.getModel())) {
            throw new DynaConfException("model is empty.");
        } else {
            this.model = Config.getModel();
        }

        if (TextUtils.isEmpty(Config.getArch())) {
            throw new DynaConfException("arch is empty.");
        } else {
            this.arch = Config.getArch();
        }

        if (TextUtils.isEmpty(Config.getPlatform())) {
            throw new DynaConfException("platform is empty.");
        } else {
            this.platform = Config.getPlatform();
        }

        if (TextUtils.isEmpty(Config.getMid())) {
            throw new DynaConfException("mid is empty.");
        } else {
            this.mid = Config.getMid();
        }
    }

    /**
     * Builds [appSeg, deviceSeg] with short keys. DynaConfManager.request reads index 0 and index
     * 1 of this array by position, so the element order matters.
     */
    private JSONArray buildCommonInfo() throws DynaConfException {
        JSONArray common;

        try {
            common = new JSONArray();
            JSONObject appSeg = new JSONObject();
            JSONObject deviceSeg = new JSONObject();
            appSeg.put("p_n", appName);
            appSeg.put("p_v", appVersion);
            deviceSeg.put("s_v", sysVer);
            deviceSeg.put("br", brand);
            deviceSeg.put("mo", model);
            deviceSeg.put("ar", arch);
            deviceSeg.put("pl", platform);
            deviceSeg.put("mid", mid);
            common.put(appSeg);
            common.put(deviceSeg);
        } catch (JSONException e) {
            throw new DynaConfException("get common info error.");
        }

        return common;
    }

    /**
     * Possible results. A null callback returns silently with no request. A null or empty list
     * reports "3003" with an empty list. Any exception escaping the building of common info, the
     * type conversion, the manager's construction or request() reports "3001". Otherwise the
     * outcome arrives later, on the manager's worker thread.
     */
    @Override
    public void getConf(List<ConfBizType> confBizTypeList, DynaConfCallBack callBack) throws DynaConfException {
        /**
         * 参数为空处理
         */
        if (callBack == null) {
            return;
        } else {
            if (confBizTypeList == null || confBizTypeList.isEmpty()) {
                // This code is delivered synchronously on the calling thread, before getConf
                // returns.
                callBack.callDynaConfFinished("3003", new ArrayList<ConfInfo>());
            } else {
                try {
                    DynaConfManager dynaConfManager = new DynaConfManager(buildCommonInfo(), CommonUtil.parseConfBizType(confBizTypeList), callBack);
                    dynaConfManager.request();
                } catch (Exception e) {
                    callBack.callDynaConfFinished("3001", new ArrayList<ConfInfo>());
                }
            }
        }

    }

}
