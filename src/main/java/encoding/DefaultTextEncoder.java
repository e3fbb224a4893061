package encoding;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 form of TextEncoder: each 3-byte atom becomes 4 characters, a short last atom is padded
 * with '=', and a line holds 57 input bytes (76 characters).
 */
public class DefaultTextEncoder extends TextEncoder {

    private static final char[] ALPHABET = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
    };

    @Override
    protected int bytesPerAtom() {
        return 3;
    }

    @Override
    protected int bytesPerLine() {
        return 57;
    }

    @Override
    protected void encodeAtom(OutputStream outputStream, byte[] buffer, int offset, int length) throws IOException {
        int a = buffer[offset] & 0xff;
        int b = length > 1 ? buffer[offset + 1] & 0xff : 0;
        int c = length > 2 ? buffer[offset + 2] & 0xff : 0;
        outputStream.write(ALPHABET[a >>> 2]);
        outputStream.write(ALPHABET[((a << 4) & 0x30) | (b >>> 4)]);
        outputStream.write(length > 1 ? ALPHABET[((b << 2) & 0x3c) | (c >>> 6)] : '=');
        outputStream.write(length > 2 ? ALPHABET[c & 0x3f] : '=');
    }
}
