package com.synerel.sdk.base.utils;

import com.google.gson.Gson;

public class ParamUtils {

    private static final Gson GSON = new Gson();

    /** The object as JSON text. */
    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
