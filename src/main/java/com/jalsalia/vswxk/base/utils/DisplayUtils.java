/*
 * Answers display questions: window metrics and density for a context, status bar height, and
 * whether the device counts as low end. Screen size and dp-to-pixel conversion are passed straight
 * on to DensityUtils. The low-end verdict is worked out once by checkLowEndDevice and kept in a
 * static field. isLowEndDevice reports false until that method has run at least once.
 */
package com.jalsalia.vswxk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.synerel.sdk.base.utils.DeviceInfoUtils;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.NumberUtils;

public abstract class DisplayUtils {

    /**
     * Cached low-end verdict. It is null until checkLowEndDevice first runs, and after that it is
     * never recomputed.
     */
    static Boolean lowEndFlag ;

    /***
     * 获取当前窗口的显示度量
     * @param context
     * @return
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // For an Activity, the metrics come from the default display of its WindowManager. If that
        // throws, or for any other context, the resources' metrics are used instead.
        if (context instanceof Activity) {
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                display.getMetrics(displayMetrics);
                return displayMetrics;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context.getResources()
                .getDisplayMetrics();
    }


    /***
     * 获取当前窗口的显示密度
     * @param context
     * @return
     */
    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }


    /***
     * android10及以下或内存不足8G的手机视为低端设备
     * @param context
     */
    public static void checkLowEndDevice(Context context){
        if (lowEndFlag==null) {
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q){
                lowEndFlag=true;
            } else{
                // The memory figure is rounded up before the comparison, so 7.2 GB becomes 8 and
                // is not low end, while 6.9 GB becomes 7 and is.
                double num = NumberUtils.parseDouble(DeviceInfoUtils.getTotalMemoryGb(context),0.000);
                if(Math.ceil(num)<8.0f){
                    lowEndFlag=true;
                } else {
                    lowEndFlag=false;
                }
            }
        }
        // Runs on every call, even when the verdict was already cached, so AppContext always gets
        // the current flag.
        AppContext.getInstance().setDebuggable(lowEndFlag);
    }

    public static boolean isLowEndDevice(){
        // The null check comes first because unboxing an unset Boolean in the == comparison would
        // throw.
        return lowEndFlag!=null && lowEndFlag==true;
    }


    public static int dp2px(int dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dpToPx(int dp) {
        return DensityUtils.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dpToPx(dp);
    }

    public static int getScreenWidth() {
        return DensityUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DensityUtils.getScreenHeight();
    }

    /** Height of the status bar from the platform's status_bar_height dimen, 0 where it has none. */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

}
