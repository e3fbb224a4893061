/*
 * Runs the environment SDK. The constructor loads a native library and saves two config values,
 * and initImpl may start a background thread. That thread gets environment info from the native
 * call, reports it and persists it. The info string and its refresh time are static and shared by
 * all instances through synchronized static accessors. getInfoImpl returns the in-memory string,
 * or the copy persisted under "ei" when that string is empty.
 */
package com.synerel.security.mobile.sdks.env;

import android.text.TextUtils;

import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.basic.IAIOLogger;
import com.synerel.security.mobile.sdks.wrapper.info.impl.EnvInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.EnvSDKBase;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;

import java.util.List;

/**
 * Env SDK EnvSDK
 */
public class EnvSDK extends EnvSDKBase {

    /**
     * Shared by all instances; a lastRefreshTime of 0 means the info has never been refreshed.
     */
    private static String envInfo = "";
    private static long lastRefreshTime;
    private EnvSDKConfig config = null;
    private AIOContext context;
    private EnvInitInfo initInfo;
    private EnvSDKRepMgr repMgr;
    private int mode = 0;

    //env rep
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {

            // Locks on the anonymous class object, so refreshes from all instances run one at a
            // time.
            synchronized (refreshTask.getClass()) {
                try {
                    long now = System.currentTimeMillis();
                    if (getLastRefreshTime() == 0 || (now - getLastRefreshTime()) > 30 * 1000 || TextUtils.isEmpty(getEnvInfo())) {
                        // A result that is not a String throws ClassCastException, which the empty
                        // catch swallows, and the old info is kept.
                        storeEnvInfo((String) call(context, config.getEnvConfInfo()));
                        setLastRefreshTime(now);
                    }
                    repMgr.report(getEnvInfo());

                    // Persisted as "info_time" so getInfoImpl can recover it. That reader splits
                    // at the last '_', so a value containing '_' reads back whole.
                    EnvSDKTools.setString(context.androidContext(), "ei", getEnvInfo() + "_" + getLastRefreshTime());

                } catch (Throwable e) {
                }
            }
        }
    };

    /**
     * With _mode 0, only the logger is set and config, context and repMgr stay null; initImpl
     * checks mode first, so those nulls are never read.
     */
    public EnvSDK(AIOContext context, IAIOLogger logger,
                  EnvSDKConfig mConfig, EnvInitInfo mInitInfo, int _mode) throws Exception {
        super(logger);
        if (_mode == 0) {
            return;
        }
        this.config = mConfig;
        this.context = context;
        this.initInfo = mInitInfo;
        repMgr = new EnvSDKRepMgr(context, mInitInfo);
        mode = _mode;
        config.setRemoteCallBack(new RemoteCallBack() {
            @Override
            public void doCall(List<ConfInfo> list) {

            }
        });

        // Loads the library, whose name is decrypted from EnvSDKConfig.LIBNAME, before any native
        // call can run.
        EnvSDKTools.ld(new String(VSMLightEncrypto.getInstance().decrypt(EnvSDKConfig.LIBNAME)));

        // Writes the PL values the config holds at this moment under "p_l" and "p_l_2"; later
        // config changes are not written here.
        savePlInfo();
    }

    static void storeEnvInfo(String sValue) {
        setEnvInfo(sValue);
    }

    private synchronized static String getEnvInfo() {
        return envInfo;
    }

    private synchronized static long getLastRefreshTime() {
        return lastRefreshTime;
    }

    private synchronized void savePlInfo() {
        if (context != null && config != null) {
            EnvSDKTools.setString(context.androidContext(), "p_l", config.getPL1Info());
            EnvSDKTools.setString(context.androidContext(), "p_l_2", config.getPL2Info());
        }
    }

    private synchronized static void setEnvInfo(String sValue) {
        envInfo = sValue;
    }

    private synchronized static void setLastRefreshTime(long lastRefreshTime) {
        EnvSDK.lastRefreshTime = lastRefreshTime;
    }

    @Override
    protected String getInfoImpl() {
        // After a process restart the static info starts empty, so the value persisted by
        // refreshTask is read instead.
        if (!TextUtils.isEmpty(getEnvInfo())) {
            return getEnvInfo();
        } else {
            try {
                String sValue = EnvSDKTools.getString(context.androidContext(), "ei", "");
                if (!TextUtils.isEmpty(sValue)) {
                    int i = sValue.lastIndexOf('_');
                    if (i != -1) {
                        return sValue.substring(0, i);
                    }
                    return sValue;
                }
            } catch (Throwable e) {
            }
        }
        return "";
    }

    @Override
    protected void initImpl() {
        // A missing env config passes 2009 to EnvSDKRepMgr.qazwsx and stops. Only mode 1 with
        // collection info "1" starts the refresh thread, and a failure to create or start it
        // passes 2008.
        if (mode == 0) {
            return;
        }
        if (config.getEnvConfInfo() == null) {
            EnvSDKRepMgr.qazwsx(2009, "2009");
            return;
        }

        if (mode == 1) {
            if (config.getCollInfo().equals("1")) {
                // start a thread to execute and report
                try {
                    Thread thread = new Thread(refreshTask);
                    thread.start();
                } catch (Throwable e) {
                    e.printStackTrace();
                    EnvSDKRepMgr.qazwsx(2008, "2008");
                }
            }
        }
    }

    /**
     * Native entry point provided by the library loaded in the constructor; refreshTask casts its
     * result to String.
     */
    public static native Object call(Object mContext, Object strConf);

    @Override
    public String commonLogInfo() {
        return null;
    }
}
