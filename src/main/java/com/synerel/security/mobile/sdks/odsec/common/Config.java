/*
 * Keeps the one shared store of dynamic configuration entries for this component and relays fresh
 * remote entries to a registered listener. When the configuration service calls onAIOConfArrived,
 * the list is filtered to the accepted ids and saved with its arrival reason. For a non-empty
 * remote delivery, a new thread waits three seconds and then passes the saved list to the static
 * remote callback. The byte-array constants are encrypted names and settings that callers decrypt
 * before use.
 */
package com.synerel.security.mobile.sdks.odsec.common;

import com.synerel.security.mobile.sdks.odsec.utils.BaseUtils;
import com.synerel.security.mobile.sdks.wrapper.basic.AIOLightDynaConfBase;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;

import java.util.ArrayList;
import java.util.List;

public class Config implements AIOLightDynaConfBase.AIOInfoCallBack {
    private List confList = new ArrayList();
    private AIOLightDynaConfBase.REASON reason = null;

    /**
     * Runs on its own thread and reads confList and the callback only after the pause, so a newer
     * delivery in the meantime is what gets passed on. Any failure, interruption included, is
     * dropped silently.
     */
    private void notifyRemote() {
        try {
            Thread.sleep(3000);
            RemoteCallBack callBack = remoteCallBack;
            if (callBack != null) {
                callBack.doCall(confList);
            }
        } catch (Throwable throwable) {
            return;
        }
    }

    @Override
    public void onAIOConfArrived(List<ConfInfo> list, AIOLightDynaConfBase.REASON reason) {
        // Locks the instance so one delivery at a time replaces the list and reason together; the
        // getters below read them without this lock.
        synchronized (this) {
            BaseUtils.logD("ConfArrived !" + " reason:[" + reason + "], listSize:[" + list.size() + "]");
            try {
                confList = BaseUtils.getConfList(list);
                this.reason = reason;
                // Local deliveries, or an empty filtered list, only update the stored state;
                // nothing is pushed to the callback.
                if (reason == AIOLightDynaConfBase.REASON.REMOTE && !confList.isEmpty()) {
                    new Thread(this::notifyRemote).start();
                }
            } catch (Throwable ignord) {

            }
        }
    }


    public static final byte[] SDKNAME = new byte[]{98, 126, 70, 14, -76};
    public static final byte[] LOGTAG = new byte[]{98, 126, 70, 14, -76, -15, 40, -40, 21, -70, -71, -16, 66};
    public static final byte[] LIBNAME = new byte[]{108, 115, 90, 24, -78, -51, 51, -35};
    public static final byte[] PREFERENCES_NAME = new byte[]{125, 104, 80, 13, -78, -36, 3, -42, 22};
    public static final byte[] ENCRYPTION_KEY = new byte[]{74, 35, 12, 92, -123, -9, 22, -1, 1, -115, -83, -43, 64, 22, -115, 21, -85, 0, 87, -87, -117, 58, -85, -114, -78, -8, 99, 33, -59, 98, 116};
    // confs
    public static final byte[] SPKEY = new byte[]{126, 115, 91, 13, -72};
    public static final byte[] SPDEF = new byte[]{49, 36};
    public static final byte[] ENCON = new byte[]{60};
    // tags
    public static final byte[] DTAG = new byte[]{105, 127, 87, 30, -80};
    public static final byte[] UTFTAG = new byte[]{88, 78, 115, 83};
    public static final byte[] DESTAG = new byte[]{73, 95, 102, 14, -77, -53};
    public static final byte[] TIMTAG = new byte[]{55, 110, 15};

    // confID map
    public static final int[] CONFIGID = new int[]{55, 56, 57, 58, 59, 60, 61};
    private static Config instance = null;
    public List<ConfInfo> getCList() {
        return confList;
    }
    public AIOLightDynaConfBase.REASON getCReason() {
        return reason;
    }
    public static synchronized RemoteCallBack getRemoteCallBack() {
        return remoteCallBack;
    }
    public static synchronized void setRemoteCallBack(RemoteCallBack remoteCallBack) {
        Config.remoteCallBack = remoteCallBack;
    }

    /**
     * Twelve hours in milliseconds, 12 × 60 × 60 × 1000 = 43,200,000, used when no cache-time
     * entry is configured.
     */
    public static final long DEFAULE_CACHE_TIME = 12 * 60 * 60 * 1000;

    private static RemoteCallBack remoteCallBack = null;

    public static Config getInstance() {
        synchronized (Config.class) {
            // The class lock makes concurrent first calls still share a single instance.
            if (instance == null) {
                instance = new Config();
                return instance;
            }
            return instance;
        }
    }
}
