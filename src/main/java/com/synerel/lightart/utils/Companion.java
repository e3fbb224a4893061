package com.synerel.lightart.utils;

import android.content.Context;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The JS engine that merges data into a template. A template is script text that evaluates to a
 * function; the engine calls it with the data, the base params and the "$extra" object (each as
 * JSON text) and takes the text it returns as the merged protocol. execute answers an object
 * {code, result, msg}: code 0 with the result, or -1 with the script's error message.
 *
 * When the optimized mode is enabled (serial mode) one engine, created once, is shared and every
 * transform runs on the bridge's serial thread; otherwise each obtain creates an engine that
 * release frees again.
 */
final class Companion {

    private static volatile boolean enabled;
    private static LightArtBridge.SoLinker soLinker;
    private static boolean libraryLoaded;
    private static Companion shared;

    private final V8 runtime;
    private final boolean isShared;
    /** Compiled templates of the shared engine by name. */
    private final Map<String, V8Function> templates = new HashMap<>();
    private JSONObject extra;
    private JSONObject baseParams;

    private Companion(boolean isShared) {
        this.runtime = V8.createV8Runtime();
        this.isShared = isShared;
    }

    static boolean isSerialMode() {
        return enabled;
    }

    static void setEnabled(boolean enable) {
        enabled = enable;
    }

    static void setSoLinker(LightArtBridge.SoLinker linker) {
        soLinker = linker;
    }

    static synchronized Companion obtain(Context context) {
        if (!libraryLoaded && soLinker != null) {
            libraryLoaded = true;
            try {
                soLinker.loadLibrary();
            } catch (Throwable e) {
                // The host's linker could not load it; V8 then loads its library by itself.
                e.printStackTrace();
            }
        }
        if (enabled) {
            if (shared == null) {
                shared = new Companion(true);
            } else if (!shared.runtime.getLocker().hasLock()) {
                shared.runtime.getLocker().acquire();
            }
            shared.extra = null;
            shared.baseParams = null;
            return shared;
        }
        return new Companion(false);
    }

    void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    void setBaseParams(JSONObject baseParams) {
        this.baseParams = baseParams;
    }

    Object execute(String data, String template) {
        return run(data, template, null);
    }

    Object executeWithTemplate(String data, String template, String templateName) {
        return run(data, template, templateName);
    }

    private Object run(String data, String template, String templateName) {
        V8Object answer = new V8Object(runtime);
        V8Function function = null;
        V8Array args = null;
        boolean cached = false;
        try {
            if (isShared && templateName != null && templates.containsKey(templateName)) {
                function = templates.get(templateName);
                cached = true;
            } else {
                Object compiled = runtime.executeScript("(" + template + ")");
                if (!(compiled instanceof V8Function)) {
                    if (compiled instanceof V8Object) {
                        ((V8Object) compiled).release();
                    }
                    answer.add("code", -1);
                    answer.add("msg", "template is not a function");
                    return answer;
                }
                function = (V8Function) compiled;
                if (isShared && templateName != null) {
                    templates.put(templateName, function);
                    cached = true;
                }
            }
            args = new V8Array(runtime);
            args.push(data);
            args.push(baseParams != null ? baseParams.toString() : "{}");
            args.push(extra != null ? extra.toString() : "{}");
            Object result = function.call(null, args);
            answer.add("code", 0);
            answer.add("result", String.valueOf(result));
            if (result instanceof V8Object) {
                ((V8Object) result).release();
            }
        } catch (Exception e) {
            answer.add("code", -1);
            answer.add("msg", String.valueOf(e.getMessage()));
        } finally {
            if (args != null) {
                args.release();
            }
            if (function != null && !cached) {
                function.release();
            }
        }
        return answer;
    }

    /** Frees an engine of its own; the shared engine is only handed back for the next transform. */
    void release() {
        if (isShared) {
            return;
        }
        runtime.release(false);
    }
}
