/*
 * Saves an image to the gallery through the asynchronous action path. initIsNeedAsyncAction marks
 * the action as async, and asyncAction blocks on the shared lock until it is notified. If
 * isPermissionOk is then true, asyncAction parses the image and name parameters and calls
 * saveImageToGallery. Its Boolean result comes back to processData as cache, which turns it into
 * isSuccess and a JSON object whose code is "1" or "0".
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存图片到相册
 */
public class SaveImgGalleryAction extends BaseCordovaAction {
    
    /**
     * The monitor is static, so every instance waits on it. The code that grants or denies
     * permission has to set isPermissionOk and notify this lock before asyncAction can continue.
     */
    private static final Object lock = new Object();
    /**
     * Read only after wait returns. When it is false, asyncAction returns false without touching
     * the parameters.
     */
    private boolean isPermissionOk = false;
    
    /**
     * Builds {"code":"1"} on success and {"code":"0"} otherwise. It returns null only if
     * JSONObject.put throws.
     */
    private JSONObject doGetAppVersionAction(boolean isSuccess) {
        try {
            JSONObject data = new JSONObject();
            data.put("code", isSuccess ? "1" : "0");
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean doSave(Context context, JSONArray param) {
        String image = null;
        String name = null;

        try {
            List<CordovaParam> cordovaParams = JsonUtil.toList(param);

            for (CordovaParam cordovaParam : cordovaParams) {
                if ("image".equals(cordovaParam.key)) {
                    image = cordovaParam.value;
                } else if ("name".equals(cordovaParam.key)) {
                    name = cordovaParam.value;
                }
            }

        } catch (Exception ex) {
            // A parse failure is only logged. image may then still be null, and the empty check
            // below turns that into false.
            Log.e("SaveImgGalleryAction", "failed to parse params", ex);
        }

        // Without image data nothing is saved. name may be null and is passed on as it is.
        if (!TextUtils.isEmpty(image)) {
            return saveImageToGallery(context, image, name);
        }
        return false;
    }

    private boolean saveImageToGallery(Context context, String base64, String name) {
        return false;
    }


    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context,
                                    JSONArray param) {
        
        return null;
    }

    @Override
    public void initIsNeedAsyncAction() {
        isNeedAsyncAction = true;
    }

    @Override
    public Object asyncAction(CordovaPlugin cordovaPlugin, Context context,
                              JSONArray param) {
        try {
            synchronized (lock) {
                // Blocks the calling thread until another thread notifies the lock. An interrupt
                // lands in the catch and yields false.
                lock.wait();
            }
        } catch (Exception e) {
            return false;
        }

        if (isPermissionOk) {
            return doSave(context, param);
        }
        return false;
    }

    @Override
    public CordovaResult processData(CordovaPlugin cordovaPlugin, Context context,
                                        JSONArray param, Object cache) {
        CordovaResult cordovaResult = new CordovaResult();
        boolean isSuccess = false;
        // Any non-Boolean cache, null included, counts as failure.
        if (cache instanceof Boolean) {
            isSuccess = (boolean) cache;
        }
        cordovaResult.isSuccess = isSuccess;
        cordovaResult.jsonData = doGetAppVersionAction(isSuccess);
        return cordovaResult;
    }
}
