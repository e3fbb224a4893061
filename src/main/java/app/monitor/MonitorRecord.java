/*
 * Holds a row id, event id, byte payload and monitor key in final fields; the payload array is
 * stored as passed, not copied.
 */
package app.monitor;

public final class MonitorRecord {
    public final long id;

    public final String eventId;

    public final byte[] data;

    public final String monitorKey;

    public MonitorRecord(long id, String eventId , byte[] data, String monitorKey) {
        this.id = id;
        this.eventId = eventId;
        this.data = data;
        this.monitorKey = monitorKey;
    }
}
