/*
 * Wraps a caller's message together with product, device and session metadata, encrypts and signs
 * it, and posts it through HTTPSClient. The AIOContext is static, so the most recent constructor
 * call decides what report, getAioContext and qazwsx read. The report method is synchronized and
 * makes up to five attempts. After each failed attempt it waits 300 ms and uploads the failure
 * code through qazwsx.
 */
package com.synerel.security.mobile.sdks.env;

import android.text.TextUtils;
import android.util.Base64;

import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.basic.BasicSDKType;
import com.synerel.security.mobile.sdks.wrapper.info.impl.EnvInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvSDKRepMgr {

    /**
     * Null until the first construction, and overwritten by each later one.
     */
    private static AIOContext aioContext;

    private VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();

    private String pending = "";

    private EnvInitInfo initInfo;

    public EnvSDKRepMgr(final AIOContext aioContext, final EnvInitInfo initInfo) {
        EnvSDKRepMgr.aioContext = aioContext;
        this.initInfo = initInfo;
    }

    /**
     * Encrypts the UTF-8 message and Base64-encodes it as one line. It wraps the result as {dm,
     * data, sign}, signs that JSON text with backslashes removed, and posts it. If signing throws,
     * the header carries an empty signature and the request is still sent.
     */
    private String encryptAndRequest(String aioMessage) throws IOException, KeyManagementException, NoSuchAlgorithmException, JSONException {

        // 加密
        String data = Base64.encodeToString(this.encrypto.encrypt(aioMessage.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        // Base64.DEFAULT breaks lines every 76 characters, so 100 encrypted bytes encode to 136
        // characters plus 2 newlines; stripping them makes dm equal 136.
        data = data.replaceAll("[\r\n]", "");
        Map<String, Object> form = new LinkedHashMap<>();
        JSONObject json = new JSONObject(form);
        int length = data.length();
        // A fresh random value per request, so identical messages still yield different bodies and
        // signatures.
        String signData = UUID.randomUUID().toString();
        json.put("dm", length);
        json.put("data", data);
        json.put("sign", signData);
        data = json.toString();

        String sign = "";
        try {
            // the signature is computed over the body without backslashes
            String stripped = data.replaceAll("\\\\", "");
            // Base64 data may contain '/', which JSONObject.toString writes as '\/'; removing
            // backslashes signs the unescaped text.
            sign = initInfo.getSignSDKBase().sign(stripped.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            //ignore
        }

        // The response body is returned, but report discards it: an attempt succeeds whenever no
        // exception is thrown.
        return new HTTPSClient().request(data, sign);
    }

    public static synchronized AIOContext getAioContext() {
        return aioContext;
    }

    /**
     * Forwards a code and message to the basic SDK's SELF uploader, tagged with the ENV name; does
     * nothing before any instance exists.
     */
    public static void qazwsx(int code, String message) {
        if (null == EnvSDKRepMgr.aioContext) {
            return;
        }
        EnvSDKRepMgr.aioContext
                .basicSdk()
                .getUploader(BasicSDKType.SELF, new Object[]{AIOSDKType.ENV.getName()})
                .upload(code, message);
    }

    /**
     * A null or empty message uploads 2011 and sends no request.
     */
    public synchronized void report(final String aioMessage) {
        if (TextUtils.isEmpty(aioMessage)) {
            qazwsx(2011, "2011");
            return;
        }

        int i = 0;
        boolean isNot;

        // Each attempt rebuilds the payload, so the ts value is fresh. At most 5 attempts run: for
        // example, three failures and then a success give four requests and three uploads.
        do {
            int code = 0;
            String msg = "";
            Map<String, Object> map = new HashMap<>();
            try {
                JSONObject jsonA = new JSONObject();
                JSONObject jsonB = new JSONObject();
                jsonB.put("p_n", aioContext.productName());
                jsonB.put("p_v", aioContext.productVersion());
                // Payload layout: "0" holds product info, "1" holds device and session info, and
                // "2" holds the caller's message under "ei".
                jsonA.put("0", jsonB);
                JSONObject jsonC = new JSONObject();
                jsonC.put("s_v", aioContext.osVersion());
                jsonC.put("sdk_v", "1.8.2");
                jsonC.put("br", aioContext.deviceBrand());
                jsonC.put("mo", aioContext.deviceModel());
                jsonC.put("ar", aioContext.arch());
                jsonC.put("r_ar", aioContext.runtimeArch());
                jsonC.put("pl", "0");
                jsonC.put("ts", String.valueOf(System.currentTimeMillis()));
                jsonC.put("asid", aioContext.aioSessionID());
                jsonC.put("adid", aioContext.did());
                jsonA.put("1", jsonC);
                JSONObject jsonD = new JSONObject();
                jsonD.put("ei", aioMessage);
                jsonA.put("2", jsonD);

                // Specific catches come before Throwable, so each failure type keeps its own code
                // (2003 to 2006); anything else becomes 2007.
                this.encryptAndRequest(jsonA.toString());
            } catch (JSONException e) {
                //解析失败
                code = 2003;
                msg = e.getMessage();
            } catch (IOException e) {
                //网络通信失败
                code = 2004;
                msg = e.getMessage();
            } catch (NoSuchAlgorithmException e) {
                code = 2005;
                msg = e.getMessage();
            } catch (KeyManagementException e) {
                code = 2006;
                msg = e.getMessage();
            } catch (Throwable e) {
                //未定义
                code = 2007;
                msg = e.getMessage();
            }

            // Code 0 means the attempt succeeded and ends the loop.
            isNot = code != 0;
            i++;
            if (isNot) {
                try {
                    Thread.sleep(300);
                } catch (Throwable t) {
                    // An interrupted sleep replaces the request's failure code with 2010 before it
                    // is uploaded.
                    msg = t.getMessage();
                    code = 2010;
                }
                qazwsx(code, msg);
            }
        } while (isNot && i < 5);
    }
}
