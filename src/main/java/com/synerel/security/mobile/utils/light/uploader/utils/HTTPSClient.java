/*
 * Sends one encrypted and signed JSON payload per instance to a fixed HTTPS endpoint and returns
 * the HTTP status. The URL path and the body's three field names come from byte arrays in Config
 * and BuildConfig, passed through VSMLightEncrypto once when the class loads. The constructor
 * opens and configures the connection. postEncryptAndSign encrypts and Base64-encodes the payload
 * and adds a check number and a signature. sendBody writes the body, reads the status and
 * disconnects, so an instance serves a single request.
 */
package com.synerel.security.mobile.utils.light.uploader.utils;

import android.util.Base64;

import com.synerel.security.mobile.utils.light.VSMLightEncrypto;
import com.synerel.security.mobile.utils.light.uploader.BuildConfig;
import com.synerel.security.mobile.utils.light.uploader.conf.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPSClient {

    private static final String path = new String(VSMLightEncrypto.getInstance().decrypt(Config.getPath()));
    private static final String uploadUrl = new String(VSMLightEncrypto.getInstance().decrypt(BuildConfig.UPLOAD_URL));
    private static final String lengthKey = new String(VSMLightEncrypto.getInstance().decrypt(Config.getDm()));
    private static final String dataKey = new String(VSMLightEncrypto.getInstance().decrypt(Config.getData()));
    private static final String signKey = new String(VSMLightEncrypto.getInstance().decrypt(Config.getSign()));

    private final HttpsURLConnection connection;

    public HTTPSClient() throws IOException, NoSuchAlgorithmException, KeyManagementException {
        URL url = new URL(uploadUrl + path);

        connection = (HttpsURLConnection) url.openConnection();
        // Both timeouts are 5000 ms; exceeding either surfaces as an IOException, which
        // LightRequestQueue retries.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");

        // default certificate and hostname verification
        SSLContext sc = HTTPUtil.getSSLContext("safe");
        connection.setSSLSocketFactory(sc.getSocketFactory());
    }

    private int sendBody(String body) throws IOException {
        try {
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(body.getBytes());
                outputStream.flush();
            }

            // getResponseCode waits for the reply; the finally block disconnects even when writing
            // throws.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    public int postEncryptAndSign(byte[] data) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();

        data = encrypto.encrypt(data);

        // Base64.DEFAULT inserts line breaks; stripping CR and LF gives one unbroken string, so
        // its length and the signed text do not depend on those breaks.
        String dataStr = Base64.encodeToString(data, Base64.DEFAULT).replaceAll("[\r\n]", "");
        // For a 100-character string, dm is 600 % 217 = 166.
        int dm = (dataStr.length() * 6) % 217;

        StringBuilder str = new StringBuilder();
        // The signed text is dm, the fixed separator ci*2g, then the Base64 data, built from the
        // same two values written into the body.
        str.append(dm).append("ci*2g").append(dataStr);

        String sign = encrypto.sign(str.toString().getBytes(StandardCharsets.UTF_8));

        jsonObject.put(lengthKey, dm);
        jsonObject.put(dataKey, dataStr);
        jsonObject.put(signKey, sign);

        return sendBody(jsonObject.toString());
    }


    /**
     * Logs the plain JSON before encryption, then sends its UTF-8 bytes through the byte-array
     * overload.
     */
    public int postEncryptAndSign(JSONObject jsonObject) throws IOException, JSONException {
        CommonUtil.logD(jsonObject.toString());
        return postEncryptAndSign(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
    }
}
