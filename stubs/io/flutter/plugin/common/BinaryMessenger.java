// Stand-in for the Flutter embedding (not served): the channel to the Dart side; it keeps the handler set on each channel name.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
