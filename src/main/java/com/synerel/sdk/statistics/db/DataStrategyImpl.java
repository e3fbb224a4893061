package com.synerel.sdk.statistics.db;

/**
 * How Statistics keeps and sends its records: cache a record, send the next one, tell whether
 * any are left, and close when the app stops recording.
 */
public interface DataStrategyImpl {

    void cache(Object record);

    void send();

    boolean empty();

    void save();
}
