/*
 * Lets a web page pick one image from the camera or album and get it back as compressed JPEG data
 * URIs through a JavaScript callback. execAction checks the host, parses limits into Params and
 * asks the hosting screen to show the chooser. The screen then reports back on this same instance
 * through setCaptureFile, onResult, onPermissionDeny or onCanceled. onResult turns the chosen
 * image into a path and hands it to processImages, which compresses on a background task and emits
 * a start event (code 2) followed by a success or failure event. The web view sits in a static
 * field so the static background helpers and event senders can still reach it after execAction
 * returns.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.GotoAlbumOrCamera;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.BmpUtils;
import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.commons.utils.NumberUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 选择图片并压缩
 * </pre>
 */
public class SelectImagesAction extends BaseCordovaAction {
    private static final boolean DBG = false; // 测试用;

    /**
     * Static and volatile because the compression task reads it from a worker thread. onDestroy
     * clears it, and after that every event sender returns without sending anything.
     */
    private static volatile VipCordovaWebView mWebView;
    /**
     * Set by each accepted execAction call; setCaptureFile and onResult do nothing until it is
     * set.
     */
    private Params mParams = null;
    /**
     * onResult checks only this code to recognise the camera; any other request code that comes
     * back with RESULT_OK is handled as an album pick.
     */
    private int reqCameraCode = 9999;
    private int reqAlbumCode = 10000;

    /**
     * Default limit in kilobytes; compressFiles multiplies maxSize by 1024, so 200 becomes 204800
     * bytes.
     */
    private static final int MAX_BMP_SIZE = 200;

    @Override
    public CordovaResult execAction(CordovaPlugin service, Context context, final JSONArray optJsonArray) {
        final CordovaResult result = new CordovaResult();

        // The context must implement GotoAlbumOrCamera to show the chooser, and only a
        // VipCordovaWebView carries the eventMap that results are delivered through.
        if (context instanceof GotoAlbumOrCamera && service != null && service.webView instanceof VipCordovaWebView) {
            VipCordovaWebView wv = (VipCordovaWebView) service.webView;
            mWebView = wv;
            // Code 1 only means the chooser was requested; the images arrive later as a JavaScript
            // event, not in this result.
            result.setCode(1);

            try {
                final List<CordovaParam> list = JsonUtil.toList(optJsonArray);
                Params params = new Params();
                for (CordovaParam param : list) {
                    if ("maxWidth".equals(param.key)) {
                        int width = NumberUtils.toInt(param.value);
                        // Values above 2000 are clamped, so "3000" becomes 2000; smaller values
                        // pass through unchanged, and maxHeight below works the same way.
                        params.maxWidth = Math.min(width, 2000);
                    } else if ("maxHeight".equals(param.key)) {
                        int height = NumberUtils.toInt(param.value);
                        params.maxHeight = Math.min(height, 2000);
                    } else if ("quantity".equals(param.key)) {
                        int quantity = NumberUtils.toInt(param.value);
                        // Zero or negative counts fall back to 1.
                        params.quantity = quantity > 0 ? quantity : 1;
                    } else if ("quality".equals(param.key)) {
                        float quality = NumberUtils.toFloat(param.value);
                        // Quality must lie in (0, 1]; anything else, such as 0 or 1.5, becomes
                        // 1.0, which compressFiles later turns into JPEG quality 100.
                        if (quality <= 0 || quality > 1.0f) {
                            quality = 1.0f;
                        }
                        params.quality = quality;
                    } else if ("maxSize".equals(param.key)) {
                        int maxSize = NumberUtils.toInt(param.value);
                        // maxSize is in kilobytes; zero or negative restores the 200 KB default.
                        params.maxSize = maxSize > 0 ? maxSize : MAX_BMP_SIZE;
                    }
                }
                // Params must be stored before the dialog is shown, because the dialog's callbacks
                // read mParams.
                mParams = params;
                GotoAlbumOrCamera gotoAlbumOrCamera = (GotoAlbumOrCamera) context;
                // Passing this lets the host call setCaptureFile, onResult, onPermissionDeny and
                // onCanceled on this same instance.
                gotoAlbumOrCamera.showSelectAlbumCameraDialog(this);
            } catch (Exception e) {
                logError(getClass(), "execAction", e);
                result.setCode(0);
                result.setMsg(e.getMessage());
            }

            return result;
        }

        result.setCode(0);
        result.setMsg("not in webview!");
        return result;
    }

    /**
     * Records the file that a camera capture is written to, which the camera branch of onResult
     * needs. The call is ignored if execAction has not yet stored Params.
     */
    public SelectImagesAction setCaptureFile(Uri uri) {
        Params params = mParams;
        if (params != null) {
            params.capture = uri;
        }
        return this;
    }

    public SelectImagesAction setReqAlbumCode(int reqAlbumCode) {
        this.reqAlbumCode = reqAlbumCode;
        return this;
    }

    public SelectImagesAction setReqCameraCode(int reqCameraCode) {
        this.reqCameraCode = reqCameraCode;
        return this;
    }

    /**
     * Once the static view is cleared, pending results and compression events are silently
     * dropped.
     */
    public void onDestroy() {
        mWebView = null;
        reset();
    }

    public void reset() {
    }

    /**
     * On RESULT_OK, a camera request uses the stored capture file converted through
     * BmpUtils.getFileUri, and any other request uses the Uri from the returned Intent; either way
     * at most one path is produced. A missing capture file, a missing view, a null Intent or a
     * non-OK result ends in a failure event with an empty error message.
     */
    public void onResult(int reqCode, int resultCode, Intent data) {
        Params params = mParams;
        if (params == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            List<String> paths = null;
            if (reqCode == reqCameraCode) {
                VipCordovaWebView webView = mWebView;
                if (params.capture != null && webView != null) {
                    paths = new ArrayList<>(1);
                    String imgPath = BmpUtils.getFileUri(webView.getContext(), params.capture.getPath());
                    paths.add(imgPath);
                }
            } else {
                Uri uri = data == null ? null : data.getData();
                if (uri != null) {
                    paths = new ArrayList<>(1);
                    paths.add(uri.toString());
                }
            }
            if (paths != null && paths.size() > 0) {
                processImages((ArrayList<String>) paths, params);
            } else {
                sendResultEvent(mWebView, false, null, "");
            }
        } else {
            sendResultEvent(mWebView, false, null, "");
        }

    }

    /**
     * An index of 1 means the camera; every other value is reported as an album denial.
     */
    public void onPermissionDeny(int inex) {
        String msg = inex == 1 ? "Capture permission denied!" : "Album permission denied!";
        sendResultEvent(mWebView, false, null, msg);
    }

    /*压缩图片*/
    private static void processImages(final ArrayList<String> srcArray, final Params params) {
        // Compression runs off the main thread through TaskUtils. The callback reports success
        // only for a non-empty list, so an empty result becomes a failure with an empty message.
        TaskUtils.execCallable(() -> compressFiles(srcArray, params), new TaskUtils.SimpleTaskCallback() {
            @Override
            public void onSuccess(@Nullable Object result) {
                if (result instanceof List && !((List) result).isEmpty()) {
                    sendResult(mWebView, true, (List<String>) result, null);
                } else {
                    sendResult(mWebView, false, null, "");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // The thrown message, such as the "index$0:..." list built by cmpLocalImages, is
                // sent with a fixed suffix appended directly after it.
                sendResult(mWebView, false, null, e.getMessage() + "unknown error!$2");
            }

            @Override
            public void onFinally() {
                super.onFinally();
            }
        });
    }

    //压缩图片
    private static List<String> compressFiles(ArrayList<String> srcArray, Params params) throws Exception {
        // The start event (code 2) goes out before decoding so the page can show progress. The
        // maxSize and quality limits are then converted, e.g. maxSize 200 and quality 0.8 become
        // 204800 bytes and 80, and three attempts are allowed.
        sendStartCompress(mWebView);
        return cmpLocalImages(mWebView.getContext(), srcArray, params.maxWidth, params.maxHeight, params.maxSize * 1024, Math.round(params.quality * 100),
                3);
    }

    private static void sendResult(VipCordovaWebView webView, boolean result, List<String> files, String error) {
        sendResultEvent(webView, result, files, error);
    }

    private static void logError(Class clazz, String name, Exception e) {
        Log.e(clazz.getSimpleName(), name, e);
    }

    /*压缩图片*/
    private static List<String> cmpLocalImages(
            Context context,
            List<String> src,
            int maxWidth,
            int maxHeight,
            int maxBytesLength,
            int initQuality,
            int trys) throws Exception {
        // Each source is decoded within maxWidth by maxHeight, compressed and Base64-encoded into
        // a "data:image/jpg;base64," URI. Failures are collected per index and thrown together
        // after the loop, so one failing image discards the results of all the others. A null or
        // empty list returns an empty list, and a null bitmap or empty output skips that image
        // without an error.
        List<String> result = Collections.emptyList();
        if (src != null && !src.isEmpty()) {
            List<String> error = new ArrayList<>(src.size());
            result = new ArrayList<>(src.size());

            for (int i = 0; i < src.size(); i++) {

                String pathFile = src.get(i);

                try {
                    Bitmap bmp = BmpUtils.readBmp(context, pathFile, maxWidth, maxHeight);
                    if (bmp != null) {
                        ByteArrayOutputStream bs = compress(bmp, maxBytesLength, initQuality, trys);
                        if (bs != null && bs.size() > 0) {
                            String base64 = "data:image/jpg;base64," + Base64.encodeToString(bs.toByteArray(), Base64.DEFAULT);
                            BmpUtils.silentClose(bs);

                            result.add(base64);
                        }

                    }
                } catch (Exception e) {
                    error.add("index$" + i + ":" + e.getMessage());
                    logError(SelectImagesAction.class, "cmpLocalImages", e);
                }

            }
            if (!error.isEmpty()) {
                throw new Exception(TextUtils.join(",", error));
            }
        }
        return result;
    }

    /**
     * Each attempt first lowers quality by 10 and then encodes JPEG, never below 0, so a start of
     * 80 tries 70, 60 and 50. The first output within maxBytesLength is returned. If every attempt
     * is too large, the last oversize stream is returned, and if the last attempt threw, the
     * result is null.
     */
    private static ByteArrayOutputStream compress(Bitmap bmp, int maxBytesLength, int quality, int trys) {
        ByteArrayOutputStream bs = null;

        for (int i = 0; i < trys; i++) {
            quality = Math.max(quality - 10, 0);
            try {
                if (bs == null) {
                    bs = new ByteArrayOutputStream();
                } else {
                    // The one stream is reused across attempts; reset discards the previous
                    // attempt's bytes so sizes are not added together.
                    bs.reset();
                }

                bmp.getConfig();
                if (bmp.compress(Bitmap.CompressFormat.JPEG, quality, bs)) {
                    int size = bs.size();
                    logInfo(SelectImagesAction.class, "compress:quality=" + quality + ",size=" + size);
                    if (bs.size() > maxBytesLength) {
                        continue;
                    }
                    return bs;
                }
            } catch (Exception e) {
                logError(SelectImagesAction.class, "compress", e);

                // The failed stream is dropped so the next attempt allocates a fresh one.
                BmpUtils.silentClose(bs);
                bs = null;
            }
        }
        return bs;
    }

    private static void logInfo(Class clazz, String info) {
        Log.i(clazz.getSimpleName(), info);
    }

    static VipCordovaWebView getWebView() {
        return mWebView;
    }

    /**
     * {
     * eventType: 'event_type_select_images_result',
     * data: {
     * code : 1,
     * errorMsg: xxx,
     * images : ["base64"]
     * }
     * }
     */
    private static void sendResultEvent(VipCordovaWebView webView, boolean result, List<String> arrayImages, String errorMsg) {
        // Nothing is sent unless the page registered a callback name under
        // "event_type_select_images_result" in the view's eventMap, and that callback is invoked
        // as javascript:name({...}). A null errorMsg leaves the key out, while an empty string is
        // sent as errorMsg "". Images are added only when the list is non-empty.
        if (webView == null) {
            return;
        }
        Map<String, String> eventMap = webView.eventMap;
        try {
            if (eventMap != null && eventMap.get("event_type_select_images_result") != null) {
                final String jscallback = eventMap.get("event_type_select_images_result");
                final JSONObject obj = new JSONObject();
                obj.put("code", result ? 1 : 0); // 1 成功, 0 失败
                if (errorMsg != null) {
                    obj.put("errorMsg", errorMsg);
                }

                if (arrayImages != null && !arrayImages.isEmpty()) {
                    JSONArray images = new JSONArray();
                    for (String item : arrayImages) {
                        images.put(item);
                    }
                    obj.put("images", images);
                }
                JSONObject eventObj = new JSONObject();
                eventObj.put("eventType", "event_type_select_images_result");
                eventObj.put("data", obj);
                loadUrlOnUI(webView, "javascript:" + jscallback + "(" + eventObj.toString() + ")");
            }
        } catch (Exception e) {
            logError(SelectImagesAction.class, "sendResultEvent", e);
        }
    }

    /**
     * {
     * eventType: 'event_type_select_images_result',
     * data: {
     * "code": 2, // 1 成功, 0 失败, 2:开始压缩
     * }
     * }
     */
    private static void sendStartCompress(VipCordovaWebView webView) {
        // Uses the same callback lookup as sendResultEvent, but the payload carries only code 2,
        // with no images or message.
        if (webView == null) {
            return;
        }

        Map<String, String> eventMap = webView.eventMap;
        try {
            if (eventMap != null && eventMap.get("event_type_select_images_result") != null) {
                final String jscallback = eventMap.get("event_type_select_images_result");

                final JSONObject eventObj = new JSONObject();
                eventObj.put("eventType", "event_type_select_images_result");

                final JSONObject obj = new JSONObject();
                obj.put("code", 2); // 1 成功, 0 失败, 2:开始压缩
                eventObj.put("data", obj);

                loadUrlOnUI(webView, "javascript:" + jscallback + "(" + eventObj.toString() + ")");
            }
        } catch (Exception e) {
            logError(SelectImagesAction.class, "sendStartCompress", e);
        }
    }

    private static void loadUrlOnUI(final VipCordovaWebView f, final String eventCallback) {
        // Callers include the background compression task, so off the main thread the load is
        // posted to the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    f.loadUrl(eventCallback);
                }
            });

        } else {
            f.loadUrl(eventCallback);
        }
    }

    private static void toast(final Context c, final String msg) {
        // Off the main thread it re-posts itself to the main looper and returns, so the Toast is
        // always created there.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            new Handler(Looper.getMainLooper()).post(() -> toast(c, msg));
            return;
        }
        try {
            Toast tost = Toast.makeText(c, msg, Toast.LENGTH_LONG);
            tost.setGravity(Gravity.CENTER, 0, 0);
            tost.show();
        } catch (Exception e) {
            logError(SelectImagesAction.class, "toast", e);
        }
    }

    /**
     * Per-request limits; the defaults apply to any key the page leaves out.
     */
    private static final class Params {
        int maxWidth = 2000;
        int maxHeight = 2000;
        int quantity = 1;
        float quality = 1.0f;
        int maxSize = MAX_BMP_SIZE;

        /**
         * Only the camera path reads it, set through setCaptureFile and read in onResult.
         */
        public Uri capture;

        /**
         * Equality compares width, height, quantity and quality; maxSize and capture are not
         * compared, in line with hashCode.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || Params.class != object.getClass()) return false;

            Params params = (Params) object;

            if (maxWidth != params.maxWidth) return false;
            if (maxHeight != params.maxHeight) return false;
            if (quantity != params.quantity) return false;
            return Float.compare(params.quality, quality) == 0;

        }

        @Override
        public int hashCode() {
            int result = maxWidth;
            result = 31 * result + maxHeight;
            result = 31 * result + quantity;
            result = 31 * result + (quality != +0.0f ? Float.floatToIntBits(quality) : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "maxWidth=" + maxWidth +
                    ", maxHeight=" + maxHeight +
                    ", quantity=" + quantity +
                    ", quality=" + quality +
                    '}';
        }
    }

    /**
     * 取消
     */
    public void onCanceled() {
        // Cancelling reports failure with an empty message, the same payload onResult sends for a
        // non-OK result.
        sendResultEvent(mWebView, false, null, "");
    }
}
