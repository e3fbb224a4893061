/*
 * Immutable value holding six integer check results and a wall-clock time in milliseconds. toMap()
 * exports only the six results, as decimal strings keyed by ConfigKeys A113 through A118. equals
 * and hashCode also compare wallMs, so two snapshots with the same results taken at different
 * times are unequal yet produce equal maps.
 */
package com.ralvevo.acsdk;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * 安检快照。
 */
public final class SecuritySnapshot {
    public final int appHook;
    public final int division;
    public final int hook;
    public final int magisk;
    public final int root;
    public final int virtual;
    public final long wallMs;

    public SecuritySnapshot(int root, int hook, int appHook, int division, int magisk, int virtual, long wallMs) {
        this.root = root;
        this.hook = hook;
        this.appHook = appHook;
        this.division = division;
        this.magisk = magisk;
        this.virtual = virtual;
        this.wallMs = wallMs;
    }

    /**
     * Kotlin's mapOf keeps insertion order, so iteration runs root, hook, appHook, division,
     * magisk, virtual; wallMs is left out and is read through getWallMs().
     */
    public final Map toMap() {
        return MapsKt.mapOf(TuplesKt.to(ConfigKeys.A113, String.valueOf(this.root)), TuplesKt.to(ConfigKeys.A114, String.valueOf(this.hook)), TuplesKt.to(ConfigKeys.A115, String.valueOf(this.appHook)), TuplesKt.to(ConfigKeys.A116, String.valueOf(this.division)), TuplesKt.to(ConfigKeys.A117, String.valueOf(this.magisk)), TuplesKt.to(ConfigKeys.A118, String.valueOf(this.virtual)));
    }

    public final long getWallMs() {
        return this.wallMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SecuritySnapshot)) {
            return false;
        }
        SecuritySnapshot securitySnapshot = (SecuritySnapshot) other;
        if (this.root != securitySnapshot.root || this.hook != securitySnapshot.hook || this.appHook != securitySnapshot.appHook || this.division != securitySnapshot.division || this.magisk != securitySnapshot.magisk || this.virtual != securitySnapshot.virtual) {
            return false;
        }
        // wallMs is compared last, only after all six results match.
        return this.wallMs == securitySnapshot.wallMs;
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier polynomial over the fields in constructor order, where int overflow
        // simply wraps; for example, all results 0 and wallMs 0 give a hash of 0.
        int i = (((((((((this.root * 31) + this.hook) * 31) + this.appHook) * 31) + this.division) * 31) + this.magisk) * 31) + this.virtual;
        return (i * 31) + Long.hashCode(this.wallMs);
    }

    @Override
    public final String toString() {
        return "SecuritySnapshot(root=" + this.root + ", hook=" + this.hook + ", appHook=" + this.appHook + ", division=" + this.division + ", magisk=" + this.magisk + ", virtual=" + this.virtual + ", wallMs=" + this.wallMs + ")";
    }
}
