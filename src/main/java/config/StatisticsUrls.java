package config;

import com.synerel.sdk.logger.LogUrls;

/**
 * Addresses of the statistics uploads: single records go to the tracker's router, monitor records
 * and bulk uploads to its batch address.
 */
public class StatisticsUrls {

    public static String defaultUrl = LogUrls.routerUrl;

    public static String monitorUrl = LogUrls.batchUrl;
}
