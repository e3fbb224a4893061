// Stand-in for the Baidu map SDK (not served): something added to the map.
package com.baidu.mapapi.map;

public class Overlay {
    private boolean removed;

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
