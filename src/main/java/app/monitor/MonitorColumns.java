/*
 * Defines an array of five column name strings in a set order.
 */
package app.monitor;

public abstract class MonitorColumns {
    public static final String[] columns = new String[] {
        "id",
        "eventId",
        "data",
        "createTime",
        "monitorKey"
    };
}
