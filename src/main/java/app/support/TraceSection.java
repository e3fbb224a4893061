/*
 * Wraps androidx.tracing calls and shortens long names first; start begins a section and returns
 * an AutoCloseable whose close ends it, for use in try-with-resources.
 */
package app.support;

import androidx.tracing.Trace;

public final class TraceSection implements AutoCloseable {
    private TraceSection(String str) {
        begin(str);
    }

    public static void begin(String str) {
        Trace.beginSection(truncateName(str));
    }

    public static void beginAsync(String str, int cookie) {
        Trace.beginAsyncSection(truncateName(str), cookie);
    }

    private static String truncateName(String str) {
        // A name of 124 characters or more keeps its first 124 and gains "...", so a 200-character
        // name becomes 127 characters.
        if (str.length() >= 124) {
            return str.substring(0, 124) + "...";
        }
        return str;
    }

    public static void end() {
        Trace.endSection();
    }

    public static void endAsync(String str, int cookie) {
        Trace.endAsyncSection(truncateName(str), cookie);
    }

    public static TraceSection start(String str) {
        return new TraceSection(str);
    }

    @Override
    public void close() {
        end();
    }
}
