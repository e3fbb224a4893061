package app.loader;

import com.github.penfeizhou.animation.loader.ByteBufferLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * An encoded image read once from a stream and kept in memory, so the drawable can decode it again
 * for every loop. Reading failures leave it empty.
 */
public class StreamBuffer extends ByteBufferLoader implements Loader {

    private ByteBuffer buffer;

    public StreamBuffer(InputStream inputStream) {
        byte[] bytes = new byte[0];
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = inputStream.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
            bytes = out.toByteArray();
        } catch (IOException ignored) {
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        ByteBuffer direct = ByteBuffer.allocateDirect(bytes.length);
        direct.put(bytes);
        direct.flip();
        this.buffer = direct;
    }

    @Override
    public synchronized ByteBuffer getByteBuffer() {
        ByteBuffer current = buffer != null ? buffer : ByteBuffer.allocate(0);
        current.position(0);
        return current;
    }

    /** Size of the buffered bytes. */
    public synchronized int getSize() {
        return buffer != null ? buffer.limit() : 0;
    }

    /** Drops the buffered bytes. */
    public synchronized void release() {
        buffer = null;
    }
}
