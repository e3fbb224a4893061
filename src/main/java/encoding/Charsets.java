package encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets the app encodes text with.
 */
public final class Charsets {

    /** The app's default text encoding. */
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
