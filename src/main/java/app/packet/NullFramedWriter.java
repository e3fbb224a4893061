/*
 * FramedWriter whose close does nothing, leaving the wrapped stream's lifetime to the caller.
 */
package app.packet;

import com.google.protobuf.CodedOutputStream;

/**
 * @Description: close不执行任何操作的写帧实现
 */
public final class NullFramedWriter extends FramedWriter {

    public NullFramedWriter(CodedOutputStream sink) {
        super(sink);
    }

    @Override
    public void close() {
    }

}
