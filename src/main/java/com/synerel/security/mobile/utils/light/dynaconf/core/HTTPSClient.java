/*
 * A one-shot HTTPS POST client. The constructor opens a connection to the decrypted host plus
 * path, with 5-second timeouts and a JSON content type. request() writes the body, reads the whole
 * reply as one string, and disconnects. The host comes from BuildConfig.Host and the path from
 * Config; both are LSFR-encrypted bytes decrypted once when the class loads.
 */
package com.synerel.security.mobile.utils.light.dynaconf.core;

import com.synerel.security.mobile.utils.light.VSMLightEncrypto;
import com.synerel.security.mobile.utils.light.dynaconf.BuildConfig;
import com.synerel.security.mobile.utils.light.dynaconf.common.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HTTPSClient {

    private final static String host = new String(VSMLightEncrypto.getInstance().decrypt(BuildConfig.Host));
    private final static String path = new String(VSMLightEncrypto.getInstance().decrypt(Config.getStrPath()));

    private final HttpsURLConnection conn;

    /**
     * An SSLContext initialised with null key and trust managers makes TLS use the platform
     * defaults. Together with the default hostname verifier, this means
     * HTTPSClientHostnameVerifier plays no part here. A URL that is not HTTPS fails at the cast
     * with a ClassCastException.
     */
    public HTTPSClient() throws IOException, NoSuchAlgorithmException, KeyManagementException {
        URL url = new URL(host + path);

        conn = (HttpsURLConnection) url.openConnection();

        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");

        SSLContext ctx = SSLContext.getInstance("TLS");

        // default trust managers validate the server certificate
        ctx.init(null, null, new SecureRandom());

        conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        conn.setSSLSocketFactory(ctx.getSocketFactory());
    }

    /**
     * disconnect runs in finally, so each instance serves exactly one request. Reply lines are
     * joined without their line breaks. The reader uses the platform default charset, while the
     * body is written as UTF-8. A status of 400 or more makes getInputStream throw an IOException,
     * such as FileNotFoundException for 404, and the caller's retry loop maps it to an error code.
     */
    public String request(String post) throws IOException {
        try {
            OutputStream os = conn.getOutputStream();
            try {
                os.write(post.getBytes(StandardCharsets.UTF_8));
                os.flush();
            } finally {
                os.close();
            }

            InputStream is = conn.getInputStream();
            StringBuffer buffer = new StringBuffer();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line;

                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }

                br.close();
            } finally {
                is.close();
            }

            String result = buffer.toString();

            return result;
        } finally {
            conn.disconnect();
        }
    }
}
