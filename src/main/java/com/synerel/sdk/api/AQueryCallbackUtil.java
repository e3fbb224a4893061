/*
 * Static helpers that send GET and POST requests through one shared OkHttpCallback and turn each
 * response into a typed result for an IWXKAPICallback. Each asynchronous overload wraps its
 * arguments in a ParametersUtils, which supplies the request URL, the header map and the request
 * map. Every response then flows through processResponse, transformer (and transform for
 * Gson-parsed types) and processDataResult. processDataResult checks for HTTP 200, asks the shared
 * ManagerConfig whether the body's code counts as success, and posts onSuccess, onFailed or
 * onNetWorkError to the UI thread. The synchronous GETs skip all of this and hand back the raw
 * IResponse.
 */
package com.synerel.sdk.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.google.gson.Gson;
import com.synerel.sdk.api.okhttp.OkHttpCallback;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.secure.encode.MD5;
import com.synerel.sdk.utils_lib.thread.ThreadPoolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AQueryCallbackUtil {

    /**
     * create VipAPIStatus object by the AjaxStatus object
     */
    public static VipAPIStatus newVipApiInstance(AjaxStatus status){
        // Copies only the code and message, so the error type keeps its default in VipAPIStatus.
        return new VipAPIStatus(status.getCode(), status.getMessage());
    }

    /**
     * Same as the single-argument form, but also records the given error type on the result.
     */
    public static VipAPIStatus newVipApiInstance(AjaxStatus status, int errType){
        VipAPIStatus apiStatus = new VipAPIStatus(status.getCode(), status.getMessage());
        apiStatus.setErrType(errType);
        return apiStatus;
    }


    /**
     * Cache folder for File responses, computed once when the class loads, under the external
     * storage root.
     */
    public static String CACHEDIR = Environment.getExternalStorageDirectory() + "/Android/data/wxk/fileCache";

    private AQueryCallbackUtil() {
    }

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    public static String sDNS;

    /**
     * One client instance is shared by every request made through this class.
     */
    private static OkHttpCallback sOkHttp = new OkHttpCallback();
    private static ConcurrentHashMap<String, InetAddress[]> sHotIps = new ConcurrentHashMap<String, InetAddress[]>();

    /**
     * Default config, read by processDataResult to judge success codes and build failure messages;
     * setConfig may replace it.
     */
    private static ManagerConfig sConfig = new ManagerConfig();

    /**
     * A null argument is ignored, so the previous config stays in place and sConfig is never set
     * to null here.
     */
    public static void setConfig(ManagerConfig config) {
        if (config != null) {
            synchronized (AQueryCallbackUtil.class) {
                AQueryCallbackUtil.sConfig = config;
            }
        }
    }

    public static ManagerConfig getsConfig(){
        return sConfig;
    }

    /**
     * a get request
     *
     * @param baseUrl
     * @param param
     * @param clz
     * @param callBack
     * @param <T>
     * @param <R>
     */
    public static <T, R extends BaseResult<T>> void
    get(String baseUrl, BaseParam param, final Class<R> clz, IWXKAPICallback callBack) {
        // Each BaseParam overload wraps its inputs in a ParametersUtils and delegates to the
        // ParametersUtils overload, so the URL and headers are built in one place.
        ParametersUtils params = new ParametersUtils(param);
        get(baseUrl, params, clz, callBack);
    }

    /**
     * a get request
     *
     * @param baseUrl
     * @param param
     * @param url_requestParam
     * @param signStrings
     * @param clz
     * @param callBack
     * @param <T>
     * @param <R>
     */
    public static <T, R extends BaseResult<T>> void
    get(String baseUrl, BaseParam param, Map<String, String> url_requestParam, Map<String, String> signStrings,
        final Class<R> clz, IWXKAPICallback callBack) {
        ParametersUtils params = new ParametersUtils(param, url_requestParam, signStrings);
        get(baseUrl, params, clz, callBack);
    }

    /**
     * a get request
     *
     * @param baseUrl
     * @param param
     * @param signStrings
     * @param clz
     * @param callBack
     * @param <T>
     * @param <R>
     */
    public static <T, R extends BaseResult<T>> void
    get(String baseUrl, BaseParam param, Map<String, String> signStrings,
        final Class<R> clz, IWXKAPICallback callBack) {
        ParametersUtils params = new ParametersUtils(param, signStrings);
        get(baseUrl, params, clz, callBack);
    }

    /**
     * a get request
     *
     * @param baseUrl
     * @param params
     * @param clz
     * @param callBack
     * @param <T>
     * @param <R>
     */
    public static <T, R extends BaseResult<T>> void
    get(String baseUrl, ParametersUtils params, final Class<R> clz, final IWXKAPICallback callBack) {
        // The full URL and headers both come from params; initHeader returns null because the
        // headers are already passed as the second argument.
        sOkHttp.get(params.getReqURL(baseUrl), params.getHeaderMap(), new IHttpCallBack() {

            @Override
            public void onResponse(IResponse response) {
                // Every response, successful or not, goes to processResponse, which also closes
                // it.
                processResponse(response, clz, callBack);
            }

            @Override
            public Map<String, String> initHeader() {
                return null;
            }
        });
    }

    /**
     * a get request that is executed synchronously.
     *
     * @param baseUrl the request url
     * @param request the request parameter
     * @return the response of request
     */
    public static IResponse syncGet(String baseUrl, BaseParam request) {
        // Unlike the asynchronous calls, the response is returned unread and unclosed, so the
        // caller owns it and must close it.
        ParametersUtils params = new ParametersUtils(request);
        return sOkHttp.syncGet(params.getReqURL(baseUrl), params.getHeaderMap());
    }

    /**
     * a get request that is executed synchronously.
     *
     * @param baseUrl    the request url
     * @param request    the request parameter
     * @param signString the strings to be signed
     * @return the response of request
     */
    public static IResponse syncGet(String baseUrl, BaseParam request, Map<String, String> signString) {
        ParametersUtils params = new ParametersUtils(request, signString);
        return sOkHttp.syncGet(params.getReqURL(baseUrl), params.getHeaderMap());
    }

    public static IResponse syncGet(String baseUrl, ParametersUtils params) {
        return sOkHttp.syncGet(params.getReqURL(baseUrl), params.getHeaderMap());
    }

    /**
     * a post request
     *
     * @param baseUrl
     * @param requestMap
     * @param clz
     * @param callBack
     * @param <T>
     * @param <R>
     */
    public static <T, R extends BaseResult<T>> void
    post(String baseUrl, Map requestMap, final Class<R> clz, IWXKAPICallback callBack) {

        // Sends requestMap as the body with no headers at all; no ParametersUtils is involved
        // here.
        sOkHttp.post(baseUrl, null, requestMap, new IHttpCallBack() {

            @Override
            public void onResponse(IResponse response) {
                processResponse(response, clz, callBack);
            }

            @Override
            public Map<String, String> initHeader() {
                return null;
            }
        });
    }

    /**
     * a post request
     *
     * @param baseUrl
     * @param requestMap
     * @param params
     * @param clz
     * @param callBack
     * @param <T>
     * @param <R>
     */
    public static <T, R extends BaseResult<T>> void
    post(String baseUrl, Map requestMap, ParametersUtils params, final Class<R> clz, IWXKAPICallback callBack) {

        // Headers come from params, but the body is the separate requestMap, not
        // params.getReqMap().
        sOkHttp.post(baseUrl, params.getHeaderMap(), requestMap, new IHttpCallBack() {

            @Override
            public void onResponse(IResponse response) {
                processResponse(response, clz, callBack);
            }

            @Override
            public Map<String, String> initHeader() {
                return null;
            }
        });
    }
    /**
     * a post request
     *
     * @param baseUrl
     * @param request
     * @param clz
     * @param callBack
     * @param <T>
     * @param <R>
     */
    public static <T, R extends BaseResult<T>> void
    post(String baseUrl, BaseParam request, final Class<R> clz, IWXKAPICallback callBack) {
        ParametersUtils params = new ParametersUtils(request);
        post(baseUrl, params, clz, callBack);
    }


    /**
     * a post request
     *
     * @param baseUrl
     * @param request
     * @param signStrings to be hashed
     * @param clz
     * @param callBack
     * @param <T>
     * @param <R>
     */
    public static <T, R extends BaseResult<T>> void
    post(String baseUrl, BaseParam request, Map<String, String> signStrings,
         final Class<R> clz, IWXKAPICallback callBack) {
        ParametersUtils params = new ParametersUtils(request, signStrings);
        post(baseUrl, params, clz, callBack);
    }

    /**
     * a post request
     *
     * @param baseUrl
     * @param params
     * @param clz
     * @param callBack
     * @param <T>
     * @param <R>
     */
    public static <T, R extends BaseResult<T>> void
    post(String baseUrl, final ParametersUtils params, final Class<R> clz, final IWXKAPICallback callBack) {

        // Both the headers and the body come from the same ParametersUtils.
        sOkHttp.post(baseUrl, params.getHeaderMap(), params.getReqMap(), new IHttpCallBack() {

            @Override
            public void onResponse(IResponse response) {
                processResponse(response, clz, callBack);
            }

            @Override
            public Map<String, String> initHeader() {
                return null;
            }
        });
    }


    /**
     * transform the IResponse to T
     * process the T response to callBack method
     *
     * @param response
     * @param clz
     * @param callBack
     * @param <T>
     * @param <R>
     */
    private static <T, R extends BaseResult<T>> void processResponse(IResponse response,
                                                                     final Class<R> clz, IWXKAPICallback callBack) {
        // The finally block closes the response even when processDataResult throws its wrapping
        // RuntimeException.
        try {
            // The status starts with the HTTP code and message; later steps may overwrite both.
            AjaxStatus status = new AjaxStatus(response.code(), response.message());
            R result = null;
            // When the response is not successful, result stays null and processDataResult decides
            // the outcome from the HTTP status alone.
            if (response.isSuccessful()) {
                result = transformer(response, clz, status);
                if (null != result) {
                    // The server's msg field replaces the HTTP message, so callbacks report the
                    // server's text.
                    status.message(result.msg);
                }
            }
            processDataResult(result, status, callBack);
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks a decoding path from the requested type and casts the outcome to T. Most decode
     * failures are swallowed and leave null. The File branch, however, returns the file object
     * whether or not the copy succeeded.
     */
    private static <T> T transformer(IResponse response, Class<T> type, AjaxStatus status) {
        Object o = null;
        if (type.equals(Bitmap.class)) {
            try {
                o = (T) BitmapFactory.decodeStream(response.inputStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type.equals(JSONObject.class)) {
            try {
                o = (JSONObject) new JSONTokener(response.string()).nextValue();
            } catch (Exception e) {
            }
        } else if (type.equals(JSONArray.class)) {
            try {
                o = (JSONArray) new JSONTokener(response.string()).nextValue();
            } catch (Exception e) {
            }
        } else if (type.equals(String.class)) {
            try {
                o = (T) response.string();
            } catch (Exception e) {
            }
        } else if (type.equals(byte[].class)) {
            try {
                o = (T) response.bytes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type.equals(File.class)) {
            // The file name is the MD5 of the response URL, so a repeat request for the same URL
            // reuses and overwrites the same file.
            File file = new File(CACHEDIR, MD5.md5String(response.url()));
            File parentDir = file.getParentFile();
            // Creates the cache folder on first use.
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            // Removes any earlier download before copying, so old and new bytes never mix.
            if (file.exists()) {
                file.delete();
            }
            try {
                copyToFile(response.inputStream(), file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            o = (T) file;
        } else if (type.equals(InputStream.class)) {
            try {
                o = (T) response.inputStream();
            } catch (Exception e) {
            }
        } else {
            T result = null;
            try {
                // Any other type is treated as JSON: the body is read as text and parsed by Gson
                // in transform.
                String url = response.url().toString();
                result = transform(url, type, response.string(), status);
                o = result;
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return (T) o;
    }

    /**
     * Returns null without touching status when the body is null, blank, "{}" or "[]". For
     * example, the body " [] " trims to "[]", so nothing is parsed. processDataResult then marks
     * the HTTP 200 case with -103.
     */
    public static <T> T transform(String url, Class<T> type, String reader, AjaxStatus status) {
        T o = null;
        if (!TextUtils.isEmpty(reader) && !"".equals(reader.trim()) && !"{}".equals(reader.trim())
                && !"[]".equals(reader.trim())) {
            try {
                o = (T) new Gson().fromJson(reader, type);
            } catch (Exception e) {
                e.printStackTrace();
                // A Gson failure turns the status code into -104. That is no longer 200, so
                // processDataResult reports it through onNetWorkError rather than onFailed.
                status.code(-104);
            }
        }
        return (T) o;
    }

    /**
     * Chooses one of three callbacks. With HTTP 200 and a body code that the config accepts, it
     * calls onSuccess. With HTTP 200 and any other body code or no body, it calls onFailed. With
     * any other status, it calls onNetWorkError.
     */
    private static <T, R extends BaseResult<T>> void processDataResult(R result,
                                                                       AjaxStatus status, IWXKAPICallback callBack) {
        try {
            Object o = null;
            boolean isSuccess = false;
            // Any status other than 200 takes the network-error branch, including the -104 set by
            // transform.
            if (status.getCode() == 200) {

                if (result == null) {
                    // HTTP 200 with no parsed body becomes -103. For example, an empty body ends
                    // in onFailed(null, -103, msg), where msg is the config's failure text.
                    status.code(-103);
                } else if (sConfig.isAPISuccessCode(result.code)) {
                    isSuccess = true;
                    o = (T) result.data;
                } else {
                    // The body's code and msg are copied into status, so onFailed reports the
                    // business code; the data is still passed along.
                    status.code(result.code).message(result.msg);
                    o = (T) result.data;
                }

                if (callBack != null) {
                    if (isSuccess) {
                        // The values are copied into finals so the Runnable, which runs later on
                        // the UI thread, can capture them.
                        final int _code = result.code;
                        final String _msg = result.msg;
                        final Object finalData = o;

                        final IWXKAPICallback finalCallBack = callBack;
                        // Callbacks are posted to the UI thread rather than run on the thread that
                        // handled the response.
                        ThreadPoolUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (finalCallBack != null) {
                                    finalCallBack.onSuccess(finalData, _code, _msg);
                                }
                            }
                        });
                    } else {
                        // The failure message is whatever the config derives from the status; it
                        // replaces the server's msg set just above.
                        status.message(sConfig.getFailedMessage(status));
                        final Object _filedfinalData = o;
                        final int _filedcode = status.getCode();
                        final String _filedmsg = status.getMessage();

                        final IWXKAPICallback finalCallBack = callBack;
                        ThreadPoolUtil.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (finalCallBack != null) {
                                    finalCallBack.onFailed(_filedfinalData, _filedcode, _filedmsg);
                                }
                            }
                        });
                    }
                }
            } else {
                // Network errors also get their message from the config before it is copied into a
                // VipAPIStatus.
                status.message(sConfig.getFailedMessage(status));
                final VipAPIStatus _vipAPIStatus = newVipApiInstance(status);

                final IWXKAPICallback finalCallBack = callBack;
                ThreadPoolUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On this path callBack is checked for null only inside the Runnable, so
                        // the task is posted even when there is no callback.
                        if (finalCallBack != null)
                            finalCallBack.onNetWorkError(_vipAPIStatus);
                    }
                });
            }

        } catch (Throwable e) {
            // Only failures while building and posting the results are wrapped here. The callbacks
            // themselves run later on the UI thread, outside this try.
            throw new RuntimeException("VipAPICallback 's methods invoke error", e);
        }
    }

    public static String getImagePath(String url) {
        // Looks up the file that AQuery caches for the URL in the app's cache folder; it returns
        // null when AQUtility gives no file.
        File file = AQUtility.getCacheFile(AQUtility.getCacheDir(BaseApplication.getAppContext()), url);
        return (file != null) ? file.getAbsolutePath() : null;
    }

    /**
     * Copies the stream in 512-byte chunks until read returns -1, then flushes and returns true.
     * Any exception makes it return false. The input stream is left open for the caller.
     */
    public static boolean copyToFile(InputStream is, File dest) {
        try {
            if (dest.exists()) {
                dest.delete();
            }

            FileOutputStream fos = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[512];
                while (true) {
                    // A negative count means end of stream. A zero count writes nothing and the
                    // loop reads again.
                    int len = is.read(buf);
                    if (len < 0) {
                        break;
                    }
                    fos.write(buf, 0, len);
                }
                fos.flush();
                return true;
            } finally {
                try {
                    // Forces the written bytes to disk before closing. A sync failure is ignored
                    // and does not change the true result.
                    fos.getFD().sync();
                } catch (IOException e) {

                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
