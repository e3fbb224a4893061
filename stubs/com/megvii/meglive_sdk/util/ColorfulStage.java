// Stand-in for the Megvii liveness SDK (not served): one stage of the colour flash sequence.
package com.megvii.meglive_sdk.util;

public final class ColorfulStage {
    public final int value;

    private ColorfulStage(int value) {
        this.value = value;
    }

    public static ColorfulStage of(int value) {
        return new ColorfulStage(value);
    }
}
