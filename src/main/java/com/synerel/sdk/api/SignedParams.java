/*
 * Builds the parameter map, signatures and Authorization header for a request, starting from
 * either a request object or plain maps. The object constructors collect field values by
 * reflection into plain and secure parameters, add an optional fingerprint token, then build the
 * header. The map-only constructor adds an apiSign digest parameter instead, and the two-map
 * constructor only builds the header. Parameters are kept sorted by key, so URLs and digests
 * always walk them alphabetically.
 */
package com.synerel.sdk.api;

import android.text.TextUtils;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.jni.JniHelper;
import com.synerel.sdk.base.utils.AppConstants;
import com.synerel.sdk.base.utils.HashUtils;
import com.synerel.sdk.base.utils.VipAPIIgnore;
import com.synerel.sdk.base.utils.VipAPISecret;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * API参数处理，参数打包 根据api参数对象字段签名
 *
 */

@SuppressWarnings({"UnusedReturnValue", "unused", "WeakerAccess"})
public class SignedParams {
    // Request object whose fields are collected; the map constructors leave it null.
    private Object target;

    /**
     * 需要签名的参数集
     */
    @SuppressWarnings("rawtypes")
    public Map secureParams = new HashMap();

    /**
     * 所有的参数集
     */
    public final TreeMap params = new TreeMap(new Comparator() {
        // Orders keys by their String.valueOf text, so iteration is alphabetical; a null on either
        // side compares as equal.
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 == null || o2 == null) {
                return 0;
            } else {
                return String.valueOf(o1).compareTo(String.valueOf(o2));
            }
        }
    });
    // Request headers. buildAuthHeader writes the Authorization entry here, and getHeaders returns
    // this same map.
    private HashMap headers = new HashMap();

    public static String signSecret = AppConstants.primaryValue;
    public static String apiKey = AppConstants.wxAppSecret;
    // Epoch offset for getElapsedMillis; while it is 0, the elapsed time equals
    // System.currentTimeMillis.
    public static long startTime = 0;

    @SuppressWarnings("rawtypes")
    public SignedParams(Object object) {
        target = object;
        initParams();
    }

    @SuppressWarnings("rawtypes")
    public SignedParams(BaseParam object, Map secureParams) {
        target = object;
        this.secureParams = secureParams;
        initParams();
    }

    @SuppressWarnings("rawtypes")
    public SignedParams(BaseParam object, Map params, Map secureParams) {
        target = object;
        this.secureParams = secureParams;
        if (params != null) {
            // Caller parameters go in before initParams, so a collected field with the same name
            // overwrites them.
            this.params.putAll(params);
        }
        initParams();
    }

    @SuppressWarnings("rawtypes")
    public SignedParams(Map params) {
        this.params.putAll(params);
        signParams();
    }

    @SuppressWarnings("rawtypes")
    public SignedParams(Map params, Map secureParams) {
        this.params.putAll(params);
        this.secureParams = secureParams;
        buildAuthHeader();
    }

    private void putHeader(String key, String value) {
        headers.put(key, value);
    }

    private void addParam(String key, String value) {
        putParam(key, value);
    }

    @SuppressWarnings("rawtypes")
    private void signParams() {
        ByteArrayOutputStream my = new ByteArrayOutputStream();
        byte[] hash = null;
        try {
            // Walks the keys in sorted order, so the digest input is the values concatenated
            // alphabetically by key. Example: {b=2, a=1} with no userToken digests the bytes of
            // "12" followed by signSecret. Every value must be a String, or the cast throws.
            Iterator it = params.keySet().iterator();
            boolean hasUserToken = false;
            while (it.hasNext()) {
                String key = (String) it.next();
                if (key.equals("userToken")) {
                    hasUserToken = true;
                }
                String value = (String) params.get(key);
                my.write(value.getBytes("utf-8"));
            }

            // Secure values join the digest only when a userToken parameter exists, in the secure
            // map's own iteration order.
            if (hasUserToken) {
                for (Map.Entry entry : (Set<Map.Entry>) secureParams.entrySet()) {
                    String value = (String) entry.getValue();
                    my.write(value.getBytes("utf-8"));
                }
            }

            my.write(signSecret.getBytes("utf-8"));
            hash = my.toByteArray();
            my.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Stored as the apiSign parameter after the digest is taken, so apiSign is not part of its
        // own input.
        addParam("apiSign", HashUtils.digest(hash));
    }

    @SuppressWarnings("rawtypes")
    private void initParams() {
        collectFields(target.getClass());

        final String token = FpTokenManager.getInstance().getToken(params);

        // A null or empty token leaves tfs_fp_token out.
        if (!TextUtils.isEmpty(token)) {
            params.put("tfs_fp_token", token);
        }

        buildAuthHeader();
    }

    private void collectFields(@SuppressWarnings("rawtypes") Class clazz) {
        // Recursion stops at the first superclass not assignable to BaseRequestParam, so a target
        // of any other type contributes nothing.
        if (BaseRequestParam.class.isAssignableFrom(clazz)) {
            // Superclass fields are visited first, so a subclass field with the same name
            // overwrites the inherited value. getDeclaredFields also returns static fields, and
            // they are collected the same way.
            collectFields(clazz.getSuperclass());
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                field.setAccessible(true);
                String value = null;
                try {
                    value = String.valueOf(field.get(target));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // String.valueOf turns a null field into "null", so unset fields are skipped.
                // VipAPISecret fields go to secureParams, VipAPIIgnore fields go nowhere, and all
                // others go to params.
                if (!"null".equals(value)) {
                    if (field.isAnnotationPresent(VipAPISecret.class)) {
                        secureParams.put(field.getName(), value);
                    } else if (!field.isAnnotationPresent(VipAPIIgnore.class)) {
                        params.put(field.getName(), value);
                    }
                }
            }
        }
    }

    public static void setApiKey(String appId) {
        if (null == appId) {
            return;
        }
        apiKey = appId;
    }

    public void putParam(String name, String value) {
        // Skips a null or empty name and a null value, but keeps an empty value; name and value
        // are both trimmed before storing.
        if (name != null && !name.equals("") && value != null) {
            params.put(name.trim(), value.trim());
        }
    }

    public HashMap getHeaders() {
        return headers;
    }

    public String buildUrl(String url) {

        // A fresh BaseParam rereads the stored api_key, warehouse and area id. Adding them changes
        // params for later calls such as sign and getParams.
        BaseParam param = new BaseParam();
        addParam("api_key", param.api_key);
        addParam("warehouse", param.warehouse);
        addParam("fdc_area_id", param.fdc_area_id);

        StringBuilder sb = new StringBuilder();
        Iterator it = params.entrySet().iterator();
        sb.append(url);

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Object value = entry.getValue();

            try {
                // Each pair is appended as &key=value, with the value URL-encoded in UTF-8.
                // Example: a=1 and b="x y" give &a=1&b=x+y.
                sb.append("&" + key + "=" + URLEncoder.encode(String.valueOf(value), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append("&" + key + "=" + value);
            }
        }

        String realUrl = "";
        // When the string has no '?', the first '&' becomes '?'. Example: "/p" becomes
        // "/p?a=1&b=x+y".
        if (sb.toString().contains("?")) {
            realUrl = sb.toString();
        } else {
            realUrl = sb.toString().replaceFirst("&", "?");
        }

        // Throws when api_key never reached the URL, which happens when the key is null and
        // addParam skipped it.
        if (!realUrl.contains("api_key")) {
            throw new IllegalArgumentException("参数异常 ,请设置api_key参数");
        }
        return realUrl;
    }

    public Map getParams() {
        return params;
    }

    public String appendParams(String url) {

        StringBuilder sb = new StringBuilder();
        for (Object o : params.entrySet()) {
            Map.Entry param = (Map.Entry) o;
            Object key = param.getKey();
            Object value = param.getValue();
            try {
                sb.append("&" + key + "=" + URLEncoder.encode(String.valueOf(value), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append("&" + key + "=" + value);
            }
        }

        // Unlike buildUrl, adds no default parameters, and returns an empty string for a null or
        // empty url.
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                return (url + sb.toString()).replaceFirst("&", "?");
            } else {
                return url + sb.toString();
            }
        }
        return "";

    }

    public String sign(String requestUrl) {

        String sign;
        // An skey parameter selects the native computeSSign variant instead of computeSign;
        // requestUrl is passed through unchanged.
        if (params.containsKey("skey")) {
            sign = JniHelper.computeSSign(BaseApplication.getAppContext(), params, requestUrl);
        } else {
            sign = JniHelper.computeSign(BaseApplication.getAppContext(), params, requestUrl);
        }
        VSLog.debug("api_sign " + sign);
        return sign;
    }

    public static long getElapsedTime() {
        return getElapsedMillis();
    }

    public static long getElapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

    public void buildAuthHeader() {
        String params = null;

        if (secureParams != null && !secureParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // Joins the secure values with '&' in the secure map's iteration order. Example:
            // values x and y give "x&y". A null or empty secureParams leaves the string null.
            for (Map.Entry entry : (Set<Map.Entry>) secureParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append((String) entry.getValue());
            }
            params = sb.toString();
        }

        // The joined string goes to sign in place of a request URL, and the header is stored as
        // Authorization: OAuth api_sign=<sign>.
        putHeader("Authorization", "OAuth api_sign=" + sign(params));
    }

}
