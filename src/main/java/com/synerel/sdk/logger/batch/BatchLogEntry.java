/*
 * Plain holder for one database log row and its send state.
 */
package com.synerel.sdk.logger.batch;

public class BatchLogEntry {
    public long id;
    public int times;
    public int sending;
    public String extra;
    public String data;
}
