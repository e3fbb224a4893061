// Stand-in for the device SDK's emulator detector (device internals, not in the tree): it detects nothing.
package com.ralvevo.acsdk;

import java.util.Collections;
import java.util.List;

public final class EnvironmentDetector {
    private EnvironmentDetector() {
    }

    /** A system property to look at, and the text it must contain (null: any non-empty value). */
    public static final class Probe {
        public final String key;
        public final String expected;

        public Probe(String key, String expected) {
            this.key = key;
            this.expected = expected;
        }
    }

    public static final List<Probe> propertyProbes = Collections.emptyList();

    public static SimResult detect() { return null; }

    public static boolean isSuspectEnvironment() { return false; }

    public static boolean isSuspectDevice() { return false; }

    public static boolean collectSuspects(LogBuffer logBuffer) { return false; }
}
