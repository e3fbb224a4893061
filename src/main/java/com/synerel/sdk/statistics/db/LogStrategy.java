package com.synerel.sdk.statistics.db;

import android.os.Handler;

import com.synerel.sdk.statistics.param.CpBaseParam;

/**
 * How statistics records are kept and uploaded: save one, upload the oldest, upload a batch.
 */
public interface LogStrategy {

    void saveLog(CpBaseParam event);

    void uploadTop();

    /** 0 nothing pending, 1 waiting for more records, 2 sent, 3 failed. */
    int bulkUpload();

    /** Handler of the thread the records are written on. */
    Handler getHandler();

    boolean empty();
}
