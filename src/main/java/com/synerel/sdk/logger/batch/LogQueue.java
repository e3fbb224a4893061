package com.synerel.sdk.logger.batch;

import java.util.List;

public interface LogQueue {

    public long getCount2();

    /**
     * info: 1 marks rows sending, 2 records a failure, 3 removes the rows.
     */
    public void markBatch(List entries, int info);

    public List getBatch2(int count);

}
