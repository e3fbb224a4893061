/*
 * Wraps a native transform library behind a lazily created singleton, and all of its work runs on
 * one static single-thread executor. Loading the class loads the native library and creates the
 * executor. The first getInstance queues JS bridge initialisation on that thread, so every
 * transform submitted afterwards runs after it. If init fails, a volatile flag is cleared and
 * later getInstance calls throw, so callers can take a fallback path. Transforms are offered in a
 * callback form and in a Future form.
 */
package com.synerel.lightart.cparse;

import transform.LightArtResult;

import com.synerel.lightart.utils.JSEvalBridgeApi;
import com.synerel.lightart.utils.LightArtBridge;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * @function C语言版解析器，在单线程中调用原生 transform 转换数据
 */
public class CLightParser {
    /**
     * Written on the executor thread by the init task and read by callers of getInstance, hence
     * volatile. It stays true unless init throws.
     */
    private volatile boolean jsv8InitSucc = true;
    private static CLightParser cLightParser;
    private static ExecutorService mTTExecutor;
    /**
     * Static and read by the init task, so it must be set through setReLinker before the first
     * getInstance if an init failure is to be logged.
     */
    private static ParseErrorLogger cParseErrorLog;

    static {
        // Runs once per class load. A failure here fails class initialisation before any instance
        // exists.
        System.loadLibrary("lightartcparse");
        mTTExecutor = Executors.newSingleThreadExecutor();
    }

    private CLightParser() {
        // Queued rather than run inline so that init happens on the same thread as every later
        // transform.
        mTTExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSEvalBridgeApi.init();
                } catch (Throwable e) {
                    e.printStackTrace();
                    jsv8InitSucc = false;
                    if (cParseErrorLog != null) {
                        cParseErrorLog.logError("JSEvalBridgeApi.init", e);
                    }
                }
            }
        });
    }

    /**
     * JS 引擎初始化失败时抛出异常
     */
    private void checkJsv8Init() {
        if (!jsv8InitSucc) {
            throw new RuntimeException("j2v8初始化不成功,抛异常走降级逻辑");
        }
    }

    /**
     * Creation is guarded by the class lock, but the init check runs outside it on every call, so
     * once init has failed each later call throws.
     */
    public static CLightParser getInstance() {
        synchronized (CLightParser.class) {
            if (cLightParser == null) {
                try {
                    cLightParser = new CLightParser();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw ex;
                }
            }
        }
        cLightParser.checkJsv8Init();
        return cLightParser;
    }

    public native String transform(String jsonStr, String jsonTemplate, String presetData);

    public native boolean hasLoadSo();

    public interface TransformCallback {
        /**
         * 成功回调
         */
        void onSuccess(String cost, long time);

        /**
         * 失败回调
         */
        void onFailure(int status, String msg);
    }

    /**
     * 异常日志
     */
    public interface ParseErrorLogger {
        void logError(String type, Throwable error);
    }

    /**
     * Stores the logger in a static field that every instance shares.
     */
    public static void setReLinker(LightArtBridge.SoLinker reLinker, ParseErrorLogger logger) {
        JSEvalBridgeApi.setReLinker(reLinker);
        cParseErrorLog = logger;
    }

    /**
     * Callbacks run on the executor thread, not the caller's. onSuccess gets the native result
     * string and the elapsed milliseconds. Only Exception is caught, and it is reported as status
     * -1 with its message.
     */
    public void transformData(final String jsonStr, final String jsonTemplate, final String presetData, final TransformCallback
            callback) {
        mTTExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = System.currentTimeMillis();
                    String cost = transform(jsonStr, jsonTemplate, presetData);
                    long endTime = System.currentTimeMillis();
                    callback.onSuccess(cost, endTime - startTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * Despite the name, this queues the work and returns at once, so callers block on get. A
     * transform exception surfaces from get as an ExecutionException, and a returned result always
     * has code 0.
     */
    public Future<LightArtResult> syncTransformData(final String jsonStr, final String jsonTemplate, final String presetData) {
        Callable<LightArtResult> callable = new Callable<LightArtResult>() {
            @Override
            public LightArtResult call() {
                long startTime = System.currentTimeMillis();
                String data = transform(jsonStr, jsonTemplate, presetData);
                long endTime = System.currentTimeMillis();
                LightArtResult result = new LightArtResult();
                result.code = 0;
                result.data = data;
                result.costTime = endTime - startTime;
                return result;
            }
        };
        return mTTExecutor.submit(callable);
    }
}
