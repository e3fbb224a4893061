package app.packet;

import com.xingin.xhssharesdk.a.g;

/**
 * @Description: close不执行任何操作的写帧实现
 */
public final class NullFramedWriter extends FramedWriter {

    public NullFramedWriter(g.d_2 sink) {
        super(sink);
    }

    /**
     * Leaves the sink open; whoever supplied it must close it.
     */
    @Override
    public void close() {
    }

}
