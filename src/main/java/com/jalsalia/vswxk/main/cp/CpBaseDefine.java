/*
 * Defines two analytics event names, one for waking the app from the background and one for
 * returning to the foreground, each built by prefixing a suffix with CpConfig.event_prefix.
 */
package com.jalsalia.vswxk.main.cp;

import com.synerel.sdk.statistics.config.CpConfig;

public class CpBaseDefine {
    /**
     * 用户后台唤醒
     */
    public static final String active_backstage_wake = CpConfig.event_prefix + "backstage_wake";
    /**
     * 切换回前台
     */
    public static final String active_switching_back = CpConfig.event_prefix + "switching_back";
}
