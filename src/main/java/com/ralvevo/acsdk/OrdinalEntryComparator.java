/*
 * Orders Map.Entry objects by the declaration order of their ConfigKeys keys; any other key type
 * fails with ClassCastException.
 */
package com.ralvevo.acsdk;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class OrdinalEntryComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((ConfigKeys) ((Map.Entry) first).getKey()).ordinal(), ((ConfigKeys) ((Map.Entry) second).getKey()).ordinal());
    }
}
