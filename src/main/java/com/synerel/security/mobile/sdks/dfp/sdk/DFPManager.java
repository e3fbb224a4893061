package com.synerel.security.mobile.sdks.dfp.sdk;

import android.text.TextUtils;
import android.util.Base64;

import com.synerel.security.mobile.sdks.dfp.common.Config;
import com.synerel.security.mobile.sdks.dfp.common.HTTPSClient;
import com.synerel.security.mobile.sdks.dfp.core.Device;
import com.synerel.security.mobile.sdks.dfp.utils.BaseUtil;
import com.synerel.security.mobile.sdks.dfp.utils.JniUtil;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.info.impl.DFPInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.DFPSDKBase;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the evgid request, sends it and persists a valid result. The cached fields are static, so
 * every instance shares them.
 */
public class DFPManager {

    private DFPSDKBase.EVGIDCallBack callBack;
    private AIOContext context;
    private DFPInitInfo initInfo;
    private static String cachedDeviceToken = "";
    private static String cachedCollConfig = "";
    private static String cachedEnvInfo = "";

    public DFPManager(AIOContext context, DFPInitInfo initInfo) {
        this.context = context;
        this.initInfo = initInfo;
    }

    /**
     * Builds a body with fields "0", "1" and "2". Each value comes from the static cache first and
     * is computed only while the cached value is empty.
     */
    private JSONObject buildParams() {
        String deviceToken = getCachedDeviceToken();
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = encodeDeviceInfo(context);
        }
        // If device info could not be encoded, a small placeholder carrying the session ID is
        // encrypted instead. It is not cached, so the next call tries the full device info again.
        if (TextUtils.isEmpty(deviceToken)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("a94", "0");
                jsonObject.put("a96", context.aioSessionID());
            } catch (Exception e) {
            }
            // Base64.DEFAULT wraps lines. Removing CR and LF keeps the value on a single line
            // inside the JSON.
            deviceToken = Base64.encodeToString(
                    VSMLightEncrypto.getInstance().encrypt(jsonObject.toString().getBytes(StandardCharsets.UTF_8)),
                    Base64.DEFAULT
            ).replaceAll("[\r\n]", "");
        } else {
            setCachedDeviceToken(deviceToken);
        }
        String collConfig = getCachedCollConfig();
        if (TextUtils.isEmpty(collConfig)) {
            // An empty result is stored too, but an empty cache entry is fetched again next time,
            // so only a non-empty value sticks.
            collConfig = fetchCollConfig(context);
            setCachedCollConfig(collConfig);
        }
        String envInfo = getCachedEnvInfo();
        if (TextUtils.isEmpty(envInfo)) {
            envInfo = parseEnvInfo();
            if (TextUtils.isEmpty(envInfo)) {
                // Fallback used when no env info is available. It is not cached, so a later call
                // can still pick up the real value.
                envInfo = "Y3c+PA3TBJeoVSN8";
            } else {
                setCachedEnvInfo(envInfo);
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("0", deviceToken);
            result.put("1", collConfig);
            result.put("2", envInfo);
        } catch (Throwable e) {
        }
        return result;
    }

    private synchronized String getCachedDeviceToken() {
        return cachedDeviceToken;
    }

    private synchronized String getCachedCollConfig() {
        return cachedCollConfig;
    }

    private synchronized String getCachedEnvInfo() {
        return cachedEnvInfo;
    }

    private String encodeDeviceInfo(AIOContext context) {
        String result = "";
        if (context == null) {
            return result;
        }
        try {
            Device device = new Device(context);
            JSONObject deviceInfo = device.getJson();
            result = Base64.encodeToString(
                    VSMLightEncrypto.getInstance().encrypt(deviceInfo.toString().getBytes(StandardCharsets.UTF_8)),
                    Base64.DEFAULT
            ).replaceAll("[\r\n]", "");
        } catch (Throwable e) {
        }
        return result;
    }

    private String fetchCollConfig(AIOContext context) {
        String tmpFactors = "";
        if (context == null) {
            return tmpFactors;
        }
        try {
            // Null context, null result or any thrown error all yield an empty string. A
            // non-String result fails the cast and also ends up empty.
            Object confResult = JniUtil.call(context.androidContext(), Config.getInstance().getDfpCollConfInfo());
            if (confResult != null) {
                tmpFactors = (String)confResult;
            }
        } catch (Throwable e) {
        }
        return tmpFactors;
    }

    private String parseEnvInfo() {
        String envInfo = "";
        if (this.initInfo == null) {
            return envInfo;
        }
        try {
            String tmpFactors = this.initInfo.getEnvSDKBase().getInfo();
            if (TextUtils.isEmpty(tmpFactors)) {
                return envInfo;
            }
            // Only the part before the first underscore is kept, e.g. "abc_123" becomes "abc".
            if (tmpFactors.indexOf('_') != -1) {
                tmpFactors = tmpFactors.substring(0, tmpFactors.indexOf('_'));
            }
            envInfo = tmpFactors;
        } catch (Throwable e) {
        }
        return envInfo;
    }

    private String sendRequest(String params) throws IOException, KeyManagementException, NoSuchAlgorithmException, JSONException {
        VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();
        String data = Base64.encodeToString(encrypto.encrypt(params.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        data = data.replaceAll("[\r\n]", "");

        String signature = "";
        JSONObject jsonObject = new JSONObject(new LinkedHashMap());
        // dm is the length of the Base64 payload string. sign is a fresh random UUID, so each
        // body, and therefore its signature, differs per request.
        int dm = data.length();
        String token = UUID.randomUUID().toString();
        jsonObject.put("dm", dm);
        jsonObject.put("data", data);
        jsonObject.put("sign", token);
        data = jsonObject.toString();

        try {
            // the signature is computed over the body without backslashes, the body itself is sent unchanged
            String signData = data.replaceAll("\\\\", "");
            // If signing throws, the request is still sent, with an empty signature.
            signature = this.initInfo.getSignSDKBase().sign(signData.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
        }

        HTTPSClient httpsClient = new HTTPSClient();
        String response = httpsClient.request(data, signature);
        return response;
    }

    private synchronized void setCachedDeviceToken(String token) {
        cachedDeviceToken = token;
    }

    private synchronized void setCachedCollConfig(String collConfig) {
        cachedCollConfig = collConfig;
    }

    private synchronized void setCachedEnvInfo(String envInfo) {
        cachedEnvInfo = envInfo;
    }

    /**
     * Blocking call. It runs the request on a worker thread, waits on the latch, and returns
     * either the evgid or a decrypted error string from Config.
     */
    public String getEvgid() {
        // Count of one: getEvgid blocks until its worker counts down once. Each call has its own
        // latch and result, so a later call waits for its own worker.
        final CountDownLatch latch = new CountDownLatch(1);
        // One-slot holder so the worker thread can hand its result back to getEvgid.
        final String[] result = new String[1];
        new Thread(new Runnable() {
            @Override
            public void run() {

                synchronized (getClass()) {

                    JSONObject jsonObject;
                    try {
                        jsonObject = buildParams();
                        if (jsonObject == null || jsonObject.length() == 0) {
                            throw new Exception("3003");
                        }
                    } catch (Throwable throwable) {
                        jsonObject = null;
                        // Building the parameters failed, so the EC_COL string is the result and
                        // no request is made.
                        result[0] = new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_COL));
                    }

                    if (jsonObject != null) {
                        try {
                            String response = sendRequest(jsonObject.toString());

                            if (TextUtils.isEmpty(response)) {
                                throw new Exception("3006");
                            }

                            JSONObject responseJson = new JSONObject(response);
                            // Only a "code" equal to the String "0" is accepted. A numeric 0 does
                            // not equal "0" and counts as a failure.
                            if (!responseJson.get("code").equals("0")) {
                                throw new Exception("3009");
                            }
                            String evgid = responseJson.get("data").toString();
                            result[0] = evgid;
                        } catch (Throwable throwable) {
                            result[0] = new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_NET));
                        }
                    }
                    // Reached on every path so that latch.await in the caller returns.
                    latch.countDown();
                }

            }
        }).start();
        String evgid = "";
        try {
            latch.await();
        } catch (Throwable throwable) {
            // If the wait is interrupted, the result falls back to EC_NET. A value the worker has
            // already written still takes precedence below.
            latch.countDown();
            evgid = new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_NET));
        }
        if (!TextUtils.isEmpty(result[0])) {
            evgid = result[0];
        }
        // A checkEvg result of 0 persists the value and 1 replaces it with EC_NET. Any other
        // result returns the value unchanged.
        int checkResult = BaseUtil.checkEvg(evgid);
        if (checkResult == 0) {
            BaseUtil.setCString(context.androidContext(),
                    new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_EVG_KEY)), evgid);
        } else if (checkResult == 1) {
            evgid = new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_NET));
        }
        return evgid;
    }

    /**
     * Non-blocking variant. A null callback is ignored. Failures are delivered through cb as the
     * EC_COL or EC_NET string.
     */
    public void getEvgidAsync(final DFPSDKBase.EVGIDCallBack cb) {
        if (cb == null) {
            return;
        }
        this.callBack = cb;

        new Thread(new Runnable() {
            @Override
            public void run() {

                synchronized (getClass()) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = buildParams();
                        if (jsonObject == null || jsonObject.length() == 0) {
                            throw new Exception("3011");
                        }
                    } catch (Throwable throwable) {
                        cb.onReceived(new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_COL)));
                        return;
                    }
                    try {
                        String response = sendRequest(jsonObject.toString());

                        if (TextUtils.isEmpty(response)) {
                            throw new Exception("3007");
                        }

                        JSONObject responseJson = new JSONObject(response);
                        if (!responseJson.get("code").equals("0")) {
                            throw new Exception("3008");
                        }
                        String evgid = responseJson.get("data").toString();

                        // Only result 0 is stored and delivered. Result 1 is turned into EC_NET by
                        // the catch below.
                        int checkResult = BaseUtil.checkEvg(evgid);
                        if (checkResult == 0) {

                            BaseUtil.setCString(context.androidContext(),
                                    new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_EVG_KEY)), evgid);
                            cb.onReceived(evgid);
                        } else if (checkResult == 1) {
                            throw new Exception("3012");
                        }
                    } catch (Throwable throwable) {
                        cb.onReceived(new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_NET)));
                    }
                }
            }
        }).start();
    }
}
