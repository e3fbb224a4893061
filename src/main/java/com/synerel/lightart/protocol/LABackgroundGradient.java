/*
 * Gradient settings deserialised from JSON by Gson, with field names matching the JSON keys, plus
 * a helper that turns colour strings into ints.
 */
package com.synerel.lightart.protocol;

import util.ColorParser;

import com.google.gson.Gson;

import java.util.Arrays;

import org.json.JSONObject;

public class LABackgroundGradient {
    public static final String GRADIENT = "gradient";
    public String[] colors;
    public String[] dark_colors;
    public float[] locations;
    public float start_x;
    public float start_y;
    /**
     * By default the gradient starts at (0,0) and ends at (1,0). Gson replaces these only for keys
     * present in the JSON, because the class keeps its implicit no-argument constructor.
     */
    public float end_x = 1f;
    public float end_y;

    /**
     * Returns null for null input. Keys such as start_x map directly onto the same-named fields.
     */
    public static LABackgroundGradient parseGradient(JSONObject gradientJson) {
        if (gradientJson != null) {
            Gson gson = new Gson();
            LABackgroundGradient gradientProtocol = gson.fromJson(gradientJson.toString(), LABackgroundGradient.class);
            return gradientProtocol;
        }
        return null;
    }
    /**
     * Converts each string with ColorParser, keeping the order. Null input gives null, and an
     * empty array gives an empty array.
     */
    public static int[] parseColors(String[] colorStrs){
        int[] parseColors = null;
        if (colorStrs != null){
            int length = colorStrs.length;
            parseColors = new int[length];
            for (int i = 0; i < length; i++) {
                parseColors[i] = ColorParser.parseColor(colorStrs[i]);
            }
        }
        return parseColors;
    }

    @Override
    public String toString() {
        return "LABackgroundGradient{" +
                "mColors=" + Arrays.toString(colors) +
                "mDarkColors=" + Arrays.toString(dark_colors) +
                ", mLocations=" + Arrays.toString(locations) +
                ", mStartX=" + start_x +
                ", mStartY=" + start_y +
                ", mEndX=" + end_x +
                ", mEndY=" + end_y +
                '}';
    }
}
