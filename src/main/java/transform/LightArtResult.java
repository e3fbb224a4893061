package transform;

/**
 * Result of merging data into a LightArt template: code 0 on success with the merged protocol
 * text, else the engine's message. Times are in milliseconds.
 */
public class LightArtResult {

    public int code;
    /** Merged protocol (JS engine). */
    public String result;
    /** Merged protocol (C parser). */
    public String data;
    public String msg;
    public long duration;
    public long costTime;
    /** Whether the C parser's result matched the JS engine's. */
    public boolean compared;
}
