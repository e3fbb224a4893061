// Stand-in for the renamed response-listener registry of the app's android-query build (not in the served 0.25.9 jar).
package com.androidquery.util;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.HttpResponse;

public final class h_2 {

    private static final h_2 INSTANCE = new h_2();

    private final CopyOnWriteArrayList<g> listeners = new CopyOnWriteArrayList<>();

    private h_2() {
    }

    /** The single registry. */
    public static h_2 c() {
        return INSTANCE;
    }

    /** Registers a listener; adding the same one twice keeps one entry. */
    public void b(g listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /** Unregisters a listener. */
    public void d(g listener) {
        listeners.remove(listener);
    }

    /** Whether any listener is registered. */
    public boolean hasListeners() {
        return !listeners.isEmpty();
    }

    /** Hands one finished request to every registered listener. */
    public void a(String url, Map header, String content, byte[] data, HttpResponse res) {
        for (g listener : listeners) {
            listener.a(url, header, content, data, res);
        }
    }
}
