package com.synerel.sdk.statistics.db;

/**
 * One stored log row: its id, how many sends failed (times), the log text (data), the last send
 * result (extra) and its option flags.
 */
public class LogEntry {

    public int id;
    public int times;
    public String data;
    public String extra;
    public int option;

    public LogEntry(int id, int times, String data, String extra, int option) {
        this.id = id;
        this.times = times;
        this.data = data;
        this.extra = extra;
        this.option = option;
    }
}
