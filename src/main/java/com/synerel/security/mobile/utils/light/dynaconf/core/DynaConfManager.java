/*
 * Builds, encrypts, signs and sends one configuration request, then reports the decoded result or
 * an error code to a callback. request() fills params on the calling thread and starts a new
 * thread running requestTask. That task posts the encrypted payload through HTTPSClient and tries
 * up to five times when exceptions are thrown. The callback therefore runs on the worker thread.
 * setBizs and setCommon only take effect if called before request(). Calling request() twice
 * overwrites the same params keys and starts a second thread.
 */
package com.synerel.security.mobile.utils.light.dynaconf.core;

import android.util.Base64;

import com.synerel.security.mobile.utils.light.VSMLightEncrypto;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;
import com.synerel.security.mobile.utils.light.dynaconf.common.Config;
import com.synerel.security.mobile.utils.light.dynaconf.common.DynaConfCallBack;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynaConfManager {

    /**
     * These JSON key names are held as encrypted bytes in Config and decrypted once, when the
     * class initialises. The default-charset String constructor turns the bytes into text.
     */
    private static final String bizsKey = new String(VSMLightEncrypto.getInstance().decrypt(Config.getStrBts()));
    private static final String timestampKey = new String(VSMLightEncrypto.getInstance().decrypt(Config.getStrTs()));
    private static final String dmKey = new String(VSMLightEncrypto.getInstance().decrypt(Config.getStrDm()));
    private static final String dataKey = new String(VSMLightEncrypto.getInstance().decrypt(Config.getStrData()));
    private static final String signKey = new String(VSMLightEncrypto.getInstance().decrypt(Config.getStrSign()));

    private JSONArray common;
    private JSONArray bizs;
    /**
     * request() fills this on the caller's thread and requestTask reads it on the worker.
     * Thread.start makes those writes visible to the worker's reads.
     */
    private JSONObject params = new JSONObject();
    private DynaConfCallBack callback;

    private VSMLightEncrypto encrypter;

    public DynaConfManager(JSONArray common, JSONArray bizs, DynaConfCallBack callback) {
        this.common = common;
        this.bizs = bizs;
        this.callback = callback;
        this.encrypter = VSMLightEncrypto.getInstance();
    }

    /**
     * The envelope works in three steps. The body is LSFR-encrypted and Base64-encoded. modxor is
     * the encoded length times 6, mod 217. The signature is the Murmur hex of modxor's decimal
     * text, then the salt, then the encoded body. For example, a 40-character body gives 40*6=240
     * and 240%217=23, so the signed text starts with "23". Each call creates a fresh HTTPSClient
     * and therefore a new connection.
     */
    private String sendEncrypted(String sreq) throws IOException, KeyManagementException, NoSuchAlgorithmException, JSONException {
        VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();

        JSONObject jobj = new JSONObject();

        // Base64.DEFAULT inserts line breaks every 76 characters and at the end. Removing them
        // keeps the body on one line, and that also fixes the length used for modxor.
        String reqenc = Base64.encodeToString(encrypto.encrypt(sreq.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT).replaceAll("[\r\n]", "");

        // Always in the range 0 to 216, because the length is never negative. It is both sent in
        // the envelope and prefixed to the signed text.
        int modxor = reqenc.length() * 6 % 217;

        String salt = new String(encrypto.decrypt(Config.getStrSalt()));

        String msg_sign = salt + reqenc;

        String sign = encrypto.sign((modxor + msg_sign).getBytes(StandardCharsets.UTF_8));

        jobj.put(dmKey, modxor);
        jobj.put(dataKey, reqenc);
        jobj.put(signKey, sign);

        HTTPSClient client = new HTTPSClient();

        String ret = client.request(jobj.toString());

        return ret;
    }

    /**
     * Keys "0" and "1" take the app and device objects from common by index. Key "2" holds the
     * business array together with the current time in milliseconds. A failure here, including a
     * common array with fewer than two elements, reports "3002" and starts no thread.
     */
    public void request() {
        try {
            {
                params.put(Integer.toString(0), common.get(0));
                params.put(Integer.toString(1), common.get(1));
            }

            {
                JSONObject jobj = new JSONObject();
                jobj.put(bizsKey, bizs);
                jobj.put(timestampKey, System.currentTimeMillis());

                params.put(Integer.toString(2), jobj);
            }
        } catch (Exception ex) {
            callback.callDynaConfFinished("3002", new ArrayList<ConfInfo>());
            return;
        }

        new Thread(requestTask).start();
    }

    public void setBizs(JSONArray bizs) {
        this.bizs = bizs;
    }

    public void setCommon(JSONArray common) {
        this.common = common;
    }

    /**
     * Runs on the worker thread. A code of "200" decrypts the Base64 data into a JSON array of
     * ConfInfo and reports "0". Any other server code is passed through with an empty list. Both
     * cases end the loop. Each thrown exception is mapped to an errType code by class name,
     * followed by a 300 ms pause before the next attempt, for at most five attempts.
     */
    Runnable requestTask = new Runnable() {

        @Override
        public void run() {
            // Catches the task being run before params was filled, and reports ERROR_IN_JSON.
            if (params.toString().equals("{}")) {
                callback.callDynaConfFinished(Config.errType.ERROR_IN_JSON.code, new ArrayList<ConfInfo>());
                return;
            }

            // repeat counts failed attempts, and dopart is the cap on them.
            int repeat = 0;
            // 发请求尝试重试5次，每次间隔300ms
            int dopart = 5;
            boolean is_waiting;
            String waitErrCode = "";

            do {
                is_waiting = false;

                try {
                    String ret = sendEncrypted(params.toString());

                    JSONObject jobj = new JSONObject(ret);

                    // The code is compared as text, so both a numeric 200 and the string "200"
                    // count as success.
                    if (String.valueOf(jobj.get("code")).equals("200")) {
                        String envstr = jobj.get("data").toString();
                        // The data field is Base64 of LSFR-encrypted JSON. The same fixed-seed
                        // keystream reverses it exactly as the request was encoded. The default
                        // charset turns the bytes into text.
                        String decstr = new String(encrypter.decrypt(Base64.decode(envstr, Base64.DEFAULT)));
                        JSONArray result = new JSONArray(decstr);
                        List<ConfInfo> confInfos = CommonUtil.getConfInfoList(result);
                        callback.callDynaConfFinished("0", confInfos);
                    } else {
                        // 下发的错误
                        callback.callDynaConfFinished(jobj.get("code").toString(), new ArrayList<ConfInfo>());
                    }
                    // Any response that parsed, whether success or a server error, stops the
                    // retries; only thrown exceptions repeat the loop.
                    break;
                } catch (Throwable ex) {
                    // getClass().toString() gives "class " plus the full name, so endsWith matches
                    // the simple name. Exception is tested last because nearly every exception
                    // class name ends with it. Errors such as OutOfMemoryError match nothing and
                    // fall to ERROR_UNKNOW.
                    if (ex.getClass().toString().endsWith(Config.errType.NullPointerException.name())) {
                        waitErrCode = Config.errType.NullPointerException.code;
                    } else if (ex.getClass().toString().endsWith(Config.errType.ConnectException.name())) {
                        waitErrCode = Config.errType.ConnectException.code;
                    } else if (ex.getClass().toString().endsWith(Config.errType.SSLHandshakeException.name())) {
                        waitErrCode = Config.errType.SSLHandshakeException.code;
                    } else if (ex.getClass().toString().endsWith(Config.errType.UnknownHostException.name())) {
                        waitErrCode = Config.errType.UnknownHostException.code;
                    } else if (ex.getClass().toString().endsWith(Config.errType.JSONException.name())) {
                        waitErrCode = Config.errType.JSONException.code;
                    } else if (ex.getClass().toString().endsWith(Config.errType.FileNotFoundException.name())) {
                        waitErrCode = Config.errType.FileNotFoundException.code;
                    } else if (ex.getClass().toString().endsWith(Config.errType.IOException.name())) {
                        waitErrCode = Config.errType.IOException.code;
                    } else if (ex.getClass().toString().endsWith(Config.errType.Exception.name())) {
                        waitErrCode = Config.errType.Exception.code;
                    } else {
                        waitErrCode = Config.errType.ERROR_UNKNOW.code;
                    }

                    ++repeat;

                    is_waiting = true;

                    try {
                        // A failed pause replaces the mapped code with ERROR_WAIT, but the loop
                        // still continues.
                        Thread.sleep(300L);
                    }catch (Throwable waitEx) {
                        waitErrCode = Config.errType.ERROR_WAIT.code;
                    }
                }
            }while (is_waiting && repeat < dopart);

            // True only after the fifth failed attempt, so the last mapped code is reported once.
            // After a success or a server code, is_waiting is false and nothing more is reported.
            if (is_waiting && repeat == dopart) {
                callback.callDynaConfFinished(waitErrCode, new ArrayList<ConfInfo>());
            }
        }
    };
}
