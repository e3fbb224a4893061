/*
 * Drives SensorCtrl's sensor collection through reflection. The constructor looks up the methods
 * by name, and each wrapper calls one of them with the stored context. If a lookup fails, the
 * later method fields stay null and their wrappers return at once. Any exception from a call is
 * swallowed, so callers never see a failure.
 */
package com.evvemex.liveness;

import android.content.Context;

import com.neutralbase.safex.SensorCtrl;

import java.lang.reflect.Method;

public class SensorReflector {
    public Context context;
    public Object target;
    public Method initMethod;
    public Method startMethod;
    public Method stopMethod;
    public Method getDataMethod;
    public Method clearMethod;
    public Method setFaceRectMethod;
    public Method setCurStepMethod;

    public SensorReflector(Context mContext) {
        try {
            this.context = mContext;
            // The target is the Class object, not an instance; Method.invoke ignores the receiver
            // for static methods, so the calls reach SensorCtrl's statics.
            this.target = SensorCtrl.class;
            Class<SensorCtrl> sensorClass = SensorCtrl.class;
            Class[] initParams = new Class[]{Context.class, Boolean.TYPE, Boolean.TYPE, Integer.TYPE};
            // Lookups run in this order and the first failure ends them, e.g. a missing
            // "stopCollecting" leaves that method and every one after it null, while init and
            // start still work.
            this.initMethod = sensorClass.getMethod("init", initParams);
            this.startMethod = SensorCtrl.class.getMethod("startCollecting", Context.class);
            this.stopMethod = SensorCtrl.class.getMethod("stopCollecting", Context.class);
            this.getDataMethod = SensorCtrl.class.getMethod("getCollectedData", Context.class);
            this.clearMethod = SensorCtrl.class.getMethod("clearCollectedData", Context.class);
            this.setFaceRectMethod = SensorCtrl.class.getMethod("setFaceRect", Context.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE);
            this.setCurStepMethod = SensorCtrl.class.getMethod("setCurStep", Context.class, Integer.TYPE);
        } catch (Throwable e) {
            ;
        }

    }

    public void init(boolean first, boolean second, int value) {
        try {
            if (this.initMethod == null) {
                return;
            }

            // The arguments are autoboxed and unboxed by invoke to match the boolean, boolean, int
            // parameters.
            this.initMethod.invoke(this.target, this.context, first, second, value);
        } catch (Throwable e) {
            ;
        }

    }

    public void startCollecting() {
        try {
            if (this.startMethod == null) {
                return;
            }

            this.startMethod.invoke(this.target, this.context);
        } catch (Throwable e) {
            ;
        }

    }

    public void stopCollecting() {
        try {
            if (this.stopMethod == null) {
                return;
            }

            this.stopMethod.invoke(this.target, this.context);
        } catch (Throwable e) {
            ;
        }

    }

    public void clearData() {
        try {
            if (this.clearMethod == null) {
                return;
            }

            this.clearMethod.invoke(this.target, this.context);
        } catch (Throwable e) {
            ;
        }

    }
}
