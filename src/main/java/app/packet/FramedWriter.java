/*
 * Writes protobuf messages to a CodedOutputStream as frames: a varint length, then a 4-byte magic
 * header, then the message bytes, flushed after each frame. Closing is left to subclasses.
 */
package app.packet;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @Description: 输出数据指令发送处理帧
 */
public abstract class FramedWriter implements Closeable {

    public final CodedOutputStream stream;

    public FramedWriter(CodedOutputStream sink) {
        this.stream = sink;
    }

    /**
     * 写入一帧：长度、4字节大端magic、消息体
     */
    public final void writeFrame(MessageLite message) {
        try {
            byte[] body = message.toByteArray();
            int magic = PacketConstants.magic;
            // Splits the magic big-endian, most significant byte first.
            byte[] magicBytes = {(byte) (magic >> 24 & 0xFF),
                    (byte) (magic >> 16 & 0XFF),
                    (byte) (magic >> 8 & 0XFF),
                    (byte) (magic & 0XFF),
            };
            // Oversized bodies are rejected before anything is written, so this check never leaves
            // a partial frame in the stream.
            if (body.length > 5242880) {
                throw new IOException("Byte array length exceed! Required: <5242880, but got:" + body.length);
            }
            // The length counts the magic plus the body, e.g. a 100-byte body gives 104.
            this.stream.writeUInt32NoTag(magicBytes.length + body.length);
            this.stream.writeRawBytes(magicBytes, 0, 4);
            this.stream.writeRawBytes(body, 0, body.length);
            this.stream.flush();
        } catch (FileNotFoundException e) {
            // Checked I/O failures are rethrown unchecked, so writeFrame declares no exceptions.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
