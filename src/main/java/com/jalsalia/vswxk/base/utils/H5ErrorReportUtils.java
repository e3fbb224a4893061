/*
 * Builds one log message for a page-load failure and hands it to LogHelper as a throwable. report
 * pairs app context with the failure details: the channel from AppConfig and the province from
 * WareManager, plus the tag, error code, description and failing URL. It joins the two entities'
 * toString texts with " | ".
 */
package com.jalsalia.vswxk.base.utils;

import com.jalsalia.vswxk.base.config.AppConfig;
import com.jalsalia.vswxk.store.manager.WareManager;

public class H5ErrorReportUtils {

    /**
     * Holds only display data; toString fixes the "AppInfo: channel=..., warehouse=..." layout
     * used in the report.
     */
    public static class AppInfoEntity {
        public String channel;
        public String warehouse;

        public AppInfoEntity(String channel, String warehouse) {
            this.channel = channel;
            this.warehouse = warehouse;
        }

        @Override
        public String toString() {
            return String.format("AppInfo: channel=%1$s, warehouse=%2$s", channel, warehouse);
        }
    }

    /**
     * errorCode is printed with %d, so toString shows it as a plain decimal.
     */
    public static class H5ErrorEntity {
        public String tag;
        public int errorCode;
        public String description;
        public String failingUrl;

        public H5ErrorEntity(String tag, int errorCode, String description, String failingUrl) {
            this.tag = tag;
            this.errorCode = errorCode;
            this.description = description;
            this.failingUrl = failingUrl;
        }

        @Override
        public String toString() {
            return String.format("H5ErrorInfo: tag=%1$s, errorCode=%2$d, description=%3$s, failingUrl=%4$s", tag, errorCode, description, failingUrl);
        }
    }

    public final static void report(String tag, int errorCode, String description, String failingUrl) {
        AppInfoEntity appInfoEntity = new AppInfoEntity(AppConfig.CHANNEL_NAME, WareManager.getCurrentProvince());
        H5ErrorEntity h5ErrorEntity = new H5ErrorEntity(tag, errorCode, description, failingUrl);

        String errMsg =  appInfoEntity.toString() + " | " + h5ErrorEntity.toString();

        // The new Exception carries the joined message and captures the stack of this report call
        // for logThrowable.
        LogHelper.logThrowable(new Exception(errMsg));

    }


}
