package com.synerel.sdk.statistics.config;

import com.synerel.sdk.logger.LogUrls;

/**
 * Addresses of the statistics uploads.
 */
public class Constants {

    /** Where single log records are sent: the tracker's router of the logger. */
    public static String HTTP_LOG_DO_URL = LogUrls.routerUrl;
}
