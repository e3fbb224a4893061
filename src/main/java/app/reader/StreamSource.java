package app.reader;

import com.github.penfeizhou.animation.io.StreamReader;

import java.io.InputStream;

/**
 * Reader over an encoded image stream, for format checks such as whether a PNG is animated.
 */
public class StreamSource extends StreamReader {

    public StreamSource(InputStream in) {
        super(in);
    }
}
