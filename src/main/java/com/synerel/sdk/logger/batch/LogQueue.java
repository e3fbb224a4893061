/*
 * Storage contract for queued log rows: counting them, fetching a batch and marking its send
 * status.
 */
package com.synerel.sdk.logger.batch;

import java.util.List;

public interface LogQueue {

    public long getCount();

    public void markBatch(List entries, int info);

    public List getBatch(int count);

}
