/*
 * A mutable holder that pairs two crop-window Edge values in public fields, with no null checks.
 */
package app.ui.cropwindow;

import com.jalsalia.vswxk.base.ui.widget.cropper.cropwindow.edge.Edge;

public class EdgePair {

    public Edge first, second;

    /**
     * Initialize the pair of edges.
     */
    public EdgePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }
}
