/*
 * Replaces the running process's Instrumentation object with a subclass that treats exceptions
 * reported as android.os.DeadSystemException as handled, instead of sending them through the
 * default handling. installInstrumentation finds the current ActivityThread by reflection and
 * writes the subclass into its mInstrumentation field. Any failure on the way is only logged, and
 * the existing instrumentation stays in place.
 */
package com.jalsalia.vswxk.base.utils;

import android.app.Instrumentation;
import android.os.Build;

import com.synerel.sdk.base.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HookInstrumentationManager {
    /**
     * 挂载自己的Instrumentation
     */
    public static void installInstrumentation(){
        try {
            MyInstrumentation myInstrumentation=new MyInstrumentation();
            // ActivityThread and its currentActivityThread method are hidden framework members, so
            // they are looked up by name; the static method is then invoked with a null receiver.
            final Class<?> activityThreadClass=Class.forName("android.app.ActivityThread");
            final Method currentActivityThread= activityThreadClass.getDeclaredMethod("currentActivityThread");
            if(currentActivityThread != null) {
                final Object activityThread=currentActivityThread.invoke(null);
                if(activityThread != null) {
                  final  Field mInstrumentation=activityThread.getClass().getDeclaredField("mInstrumentation");
                  if(mInstrumentation != null) {
                      mInstrumentation.setAccessible(true);
                      mInstrumentation.set(activityThread,myInstrumentation);
                  }
                }
            }

        }catch (Throwable throwable){
            LogUtils.logError(HookInstrumentationManager.class,throwable);
        }
    }



    public static class MyInstrumentation extends Instrumentation {
        public MyInstrumentation() {
            super();
        }

        @Override
        public boolean onException(Object obj, Throwable e) {
            final int sdkInt=Build.VERSION.SDK_INT;
            // DeadSystemException exists only from API level 24, so older levels always go
            // straight to the default handling.
            if(sdkInt >= 24 && e != null) {
                final String exceptionInfo=e.toString();
                // The match is on the toString text, so a wrapping exception whose own text lacks
                // the class name still falls through to the superclass.
                if(exceptionInfo != null && exceptionInfo.contains("android.os.DeadSystemException")) {
                    //系统服务已不可用，拦截住；否则还是走原来的逻辑
                    return true;
                }

            }

            return super.onException(obj, e);
        }
    }
}
