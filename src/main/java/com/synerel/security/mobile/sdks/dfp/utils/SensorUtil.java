/*
 * Supplies a sensor count and an MD5 digest of sensor names for the fingerprint. Each value is
 * cached in a static field and in BaseUtil's timestamped encrypted store. The getters try memory
 * first, then the stored value if it is younger than the configured DfpEvgDTime, then
 * loadSensorsIfNeeded. loadSensors always returns null, so that last step saves nothing, and a
 * getter returns "" when neither cache holds a value.
 */
package com.synerel.security.mobile.sdks.dfp.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.text.TextUtils;

import com.synerel.security.mobile.sdks.dfp.common.Config;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;

import java.util.List;

//传感
public class SensorUtil {

    /**
     * Non-null means a list was loaded and saved, and loadSensorsIfNeeded will not load it again.
     */
    private static List sensors;
    private static String sensorNum = "";
    private static String sensorName = "";

    /**
     * Persists the count, one name_vendor entry for each light, gravity, accelerometer and
     * gyroscope sensor, and an MD5 of all names, each followed by ";". Sensors named A and B give
     * count "2" and the digest of "A;B;". When two sensors share a type, the later entry replaces
     * the earlier one; a null or empty list is ignored.
     */
    private static void saveSensors(List<Sensor> list, Context oCtx) {
        if (list == null || list.size() == 0)
            return;
        sensorNum = String.valueOf(list.size());
        BaseUtil.setCString(oCtx, new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_SP_DSN)), sensorNum);
        String temp = "";
        for (Sensor sensor : list) {
            temp = temp + sensor.getName() + ";";
            if (sensor.getType() == Sensor.TYPE_LIGHT) {
                BaseUtil.setCString(oCtx, new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_SP_DILI)), sensor.getName()
                        + "_" + sensor.getVendor());
            } else if (sensor.getType() == Sensor.TYPE_GRAVITY) {
                BaseUtil.setCString(oCtx, new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_SP_DIGR)), sensor.getName()
                        + "_" + sensor.getVendor());
            } else if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                BaseUtil.setCString(oCtx, new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_SP_DIAC)), sensor.getName()
                        + "_" + sensor.getVendor());
            } else if (sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                BaseUtil.setCString(oCtx, new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_SP_DIGY)), sensor.getName()
                        + "_" + sensor.getVendor());
            }

        }
        if (!TextUtils.isEmpty(temp)) {
            sensorName = MD5Util.md5(temp);
        }
        BaseUtil.setCString(oCtx, new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_SP_DSNH)), sensorName);
    }

    // sensor collection is disabled
    private static List loadSensors(Context oCtx) {
        return null;
    }

    /**
     * Returns true only when a non-null list ends up in memory; a Throwable from loading or saving
     * gives false.
     */
    private static boolean loadSensorsIfNeeded(Context oCtx) {
        if (sensors != null) {
            return true;
        }
        try {
            sensors = loadSensors(oCtx);
            saveSensors(sensors, oCtx);
        } catch (Throwable e) {
            return false;
        }
        return sensors != null;
    }

    public static String getSensorName(Context oCtx) {
        if (!TextUtils.isEmpty(sensorName)) {
            return sensorName;
        }

        // getCString clears an entry older than the configured time, and that entry then reads as
        // empty.
        String _sstr = BaseUtil.getCString(oCtx, new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_SP_DSNH)), "",
                Config.getInstance().getDfpEvgDTimeInfo());
        if (!TextUtils.isEmpty(_sstr)) {
            sensorName = _sstr;
            return sensorName;
        }

        if (loadSensorsIfNeeded(oCtx))
            return sensorName;

        return "";
    }

    public static String getSensorNum(Context oCtx) {
        if (!TextUtils.isEmpty(sensorNum)) {
            return sensorNum;
        }

        // Uses the same three-step lookup as getSensorName, for the stored count.
        String _sstr = BaseUtil.getCString(oCtx, new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_SP_DSN)), "",
                Config.getInstance().getDfpEvgDTimeInfo());
        if (!TextUtils.isEmpty(_sstr)) {
            sensorNum = _sstr;
            return sensorNum;
        }

        if (loadSensorsIfNeeded(oCtx))
            return sensorNum;

        return "";
    }
}
