package com.synerel.sdk.statistics;

import java.util.List;

/**
 * Contract of the statistics uploaders.
 */
public final class Uploader {

    private Uploader() {
    }

    /**
     * Sends stored records of type T one by one or in bulk and reads the server's reply of type R.
     */
    public interface UploadAdapter<T, R> {

        R uploadOne(T record) throws Exception;

        R uploadBulk(List<T> records) throws Exception;

        /** Whether the reply reports success. */
        boolean isSuccess(R response) throws Exception;

        /** The result label stored with the record for the reply. */
        String parseResult(R response) throws Exception;
    }
}
