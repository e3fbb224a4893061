/*
 * Uploads a list of log rows; BatchLogScheduler treats a return of 1 as success.
 */
package com.synerel.sdk.logger.batch;

import java.util.List;

public interface LogSender {

    public int send(List entries, boolean isTimeOut, boolean isSync);
}
