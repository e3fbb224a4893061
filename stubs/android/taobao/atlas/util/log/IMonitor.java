// Stand-in for the Atlas container's monitor interface (not served): receives trace records.
package android.taobao.atlas.util.log;

public interface IMonitor {
    void trace(String typeId, String bundleName, String detail, String remainedDisk);

    void trace(Integer typeId, String bundleName, String detail, String remainedDisk);
}
