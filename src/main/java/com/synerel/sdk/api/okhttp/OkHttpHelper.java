/*
 * Provides the pieces OkHttpCaller builds requests from: a base client with adjustable timeouts,
 * SSL setup for derived builders, header and body encoding, and removal of request tags. SSL setup
 * caches a socket factory and trust manager pair behind a volatile soft reference shared by all
 * threads, writes it through a synchronized setter, and resets it when a step fails. Body maps are
 * form-encoded unless some value is a File, byte array or InputStream, in which case the whole map
 * becomes multipart. A further interceptor shortens the read timeout for one endpoint.
 */
package com.synerel.sdk.api.okhttp;

import app.gson.ReflectUtils;

import android.os.Build;
import android.util.Log;
import android.util.Pair;

import androidx.arch.core.util.Function;

import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.TlsSocketFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.platform.Android10Platform;
import okhttp3.internal.platform.AndroidPlatform;

import okio.BufferedSink;
import okio.Okio;

/**
 * okhttp辅助方法
 *
 */
public abstract class OkHttpHelper {
    /**
     * Found by reflection on OkHttp's Request; when it is null, clearTag does nothing.
     */
    private static final Field tagsField = ReflectUtils.getDeclaredField(Request.class, "tags");
    public final static MediaType markdownType;
    public final static MediaType pngType;

    public final static MediaType jpgType;

    /**
     * Shared immutable empty map that clearTag installs as a request's tags, so tag() then yields
     * no SoftReference.
     */
    private static final Map emptyMap = java.util.Collections.unmodifiableMap(new HashMap(0));

    static {
        // markdownType is also the fallback for unknown file types and for raw bytes and streams.
        markdownType = MediaType.parse("text/x-markdown; charset=utf-8");
        pngType = MediaType.parse("image/png");
        jpgType = MediaType.parse("image/jpg");

    }

    /**
     * 连接超时
     */
    public static int connectTimeoutSec = 10;
    /**
     * 读取超时
     */
    public static int readTimeoutSec = 10;
    /**
     * 写超时
     */
    public static int writeTimeoutSec = 10;

    /**
     * Timeout fields are read only here, so changing them affects clients built afterwards, not
     * existing ones. The interceptor is added at network level.
     */
    public static OkHttpClient buildClient(final Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (interceptor != null) {
            builder.addNetworkInterceptor(interceptor);
        }

        builder.connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                .writeTimeout(writeTimeoutSec, TimeUnit.SECONDS)
                ;
        return builder.build();
    }


    /**
     * May be collected at any time; configureSsl then rebuilds the pair on its next call.
     */
    private static volatile SoftReference<Pair<SSLSocketFactory, X509TrustManager>> cachedSslPair = null;

    /**
     * 为OkHttpClient.Builder按需设置SSL
     */
    private static boolean configureSsl(OkHttpClient.Builder builder, boolean nonValidation) {
        // Two paths: when validation is wanted and no trust manager is cached, a factory alone is
        // set; otherwise a factory and trust manager pair is set. Both return true on success, and
        // the second returns false on failure.
        X509TrustManager trustManager = null;
        SSLSocketFactory factory = null;
        try {
            Pair<SSLSocketFactory, X509TrustManager> sslPair = cachedSslPair == null ? null : cachedSslPair.get();
            factory = sslPair == null ? null : sslPair.first;
            trustManager = sslPair == null ? null : sslPair.second;

        } catch (Throwable ignore) {

        }
        // First path caches (factory, null), so later validating calls land here again and reuse
        // the cached factory instead of creating another.
        if (trustManager == null && !nonValidation) {
            try {
                if (factory == null) {
                    // 空时候强制空setCachedSslPair
                    setCachedSslPair(null);
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, null, new SecureRandom());
                    factory = sslContext.getSocketFactory();
                }
                // If this single-argument call throws, the catch clears the cache and control
                // falls through to the second path.
                builder.sslSocketFactory(factory);
                // Only fills an empty cache, so a pair already stored by another thread is kept.
                if (cachedSslPair == null || cachedSslPair.get() == null) {
                    setCachedSslPair(new Pair<>(factory, trustManager));
                    Log.i(OkHttpHelper.class.getSimpleName(), "cfgBuilderSsl:create factory 1!!");
                }
                return true;
            } catch (Throwable err) {
                setCachedSslPair(null);

            }
        }
        try {
            // Reached directly when nonValidation is true, or after the first path failed; a pair
            // missing either half is rebuilt.
            if (factory == null || trustManager == null) {
                // 空时候强制空setCachedSslPair
                setCachedSslPair(null);
                Pair<SSLSocketFactory, X509TrustManager> newSslPair = createSystemSslPair();
                if (newSslPair == null || newSslPair.second == null || newSslPair.first == null) {
                    // Returns false without logging here, since createSystemSslPair already
                    // reported its own error.
                    return false;
                }
                factory = newSslPair.first;
                trustManager = newSslPair.second;
            }
            builder.sslSocketFactory(factory, trustManager);
            if (cachedSslPair == null || cachedSslPair.get() == null) {
                Log.i(OkHttpHelper.class.getSimpleName(), "cfgBuilderSsl:create factory 2!!");
                setCachedSslPair(new Pair<>(factory, trustManager));
            }
            return true;
        } catch (Throwable err) {
            // 空时候强制空setCachedSslPair
            setCachedSslPair(null);
            // With isSlowImageEnabled the error is logged; otherwise it goes to errorHandler when
            // one is set, and is dropped if none is.
            if (AppContext.getInstance().isSlowImageEnabled()) {
                Log.e(OkHttpHelper.class.getSimpleName(), "cfgBuilderSsl", err);
            } else if (errorHandler != null) {
                errorHandler.apply(err);
            }
            return false;
        }

    }

    public static void clearTag(Request r) {
        // Replacing the tags drops the SoftReference, so readTaggedResponse returns null for this
        // request afterwards.
        if (r != null && tagsField != null) {
            ReflectUtils.setFieldValue(r, tagsField, emptyMap);
        }
    }

    public static boolean applySsl(OkHttpClient.Builder builder) {
        // isSlowImageEnabled selects nonValidation, which skips the first path in configureSsl.
        if (AppContext.getInstance().isSlowImageEnabled()) return configureSsl(builder, true);
        else return configureSsl(builder, false);
    }

    /**
     * Only writes are synchronized; configureSsl reads unsynchronized, so two threads may each
     * build a pair and the later write wins.
     */
    private static synchronized void setCachedSslPair(Pair<SSLSocketFactory, X509TrustManager> value) {
        cachedSslPair = value == null ? null : new SoftReference<>(value);
    }

    /**
     * Builds an SSL context with default trust managers, then asks OkHttp's Android platform code
     * to extract the trust manager from the factory, trying Android10Platform first on API 29 and
     * above. Returns null when none is found or anything throws.
     */
    private static Pair<SSLSocketFactory, X509TrustManager> createSystemSslPair() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory systemFactory = sslContext.getSocketFactory();
            X509TrustManager x509TrustManager = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                x509TrustManager = new Android10Platform().trustManager(systemFactory);
            }
            if (x509TrustManager == null) {
                x509TrustManager = new AndroidPlatform().trustManager(systemFactory);
            }
            if (x509TrustManager != null) {
                Log.i(OkHttpHelper.class.getSimpleName(), "cfgBuilderSsl:create factory 2.createFactory!!");
                return new Pair<>(systemFactory, x509TrustManager);
            }
        } catch (Throwable err) {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                Log.e(OkHttpHelper.class.getSimpleName(), "createFactory", err);
            } else if (errorHandler != null) {
                errorHandler.apply(err);
            }
        }
        return null;
    }

    /**
     * Receives SSL setup errors when isSlowImageEnabled is false; while null, such errors are
     * ignored.
     */
    private volatile static Function errorHandler = null;


    private static Pair<SSLSocketFactory, X509TrustManager> createUnsafeSslPair() {
        X509TrustManager trustManager = null;
        try {

            TrustManager[] TRUST_ALL_CERTS = new TrustManager[]{
                    new TlsSocketFactory.ValidityTrustManager()
            };

            trustManager = (X509TrustManager) TRUST_ALL_CERTS[0];
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, TRUST_ALL_CERTS, new java.security.SecureRandom());
            SSLSocketFactory factory = sc.getSocketFactory();
            if (factory != null) {
                Log.i(OkHttpHelper.class.getSimpleName(), "cfgBuilderSsl:create factory 2.createFactoryUnsafe!!");
                return new Pair<>(factory, trustManager);
            }
        } catch (Throwable err) {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                Log.e(OkHttpHelper.class.getSimpleName(), "createFactoryUnsafe", err);
            } else if (errorHandler != null) {
                errorHandler.apply(err);
            }

        }
        return null;

    }

    /**
     * Only the text after the last dot counts, case-insensitively: "photo.PNG" gives pngType,
     * "a.jpeg" and ".png" (dot at index 0) give markdownType.
     */
    public static MediaType mediaTypeFor(File file) {
        String fn = file.getName();
        int idx = fn.lastIndexOf(".");
        if (idx > 0) {
            String suf = fn.substring(idx + 1);
            if (suf.equalsIgnoreCase("png")) {
                return pngType;
            }

            if (suf.equalsIgnoreCase("jpg")) {
                return jpgType;
            }
        }
        return markdownType;
    }


    /**
     * A null map leaves the request as a GET; an empty map still makes a POST with an empty form.
     * Form entries with a null key or value are dropped, and non-String values throw
     * ClassCastException.
     */
    public static void setBody(Request.Builder builder, Map params) {
        if (params == null) return;
        if (containsStream(params)) {
            setMultipartBody(builder, params);
        } else {
            FormBody.Builder fbBuilder = new FormBody.Builder();

            for (Map.Entry e : (Set<Map.Entry<String, String>>) params.entrySet()) {

                String value = (String) e.getValue();

                String key = (String) e.getKey();
                if (value != null && key != null)
                    fbBuilder.add(key, value);
            }

            builder.post(fbBuilder.build());


        }
    }

    /**
     * Entries with a null value are skipped; addHeader appends, so repeated names produce repeated
     * headers.
     */
    public static void addHeaders(Request.Builder builder, Map header) {
        if (header == null)
            return;
        for (Map.Entry e : (Set<Map.Entry<String, String>>) header.entrySet()) {
            if ((String) e.getValue() != null)
                builder.addHeader((String) e.getKey(), (String) e.getValue());
        }
    }

    /**
     * Files use their own name as the part file name, while bytes and streams use the map key. Any
     * other value must be a String.
     */
    public static void setMultipartBody(Request.Builder builder, Map params) {
        MultipartBody.Builder mpBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry e : (Set<Map.Entry<String, Object>>) params.entrySet()) {
            final Object value = e.getValue();
            if (value == null) continue;
            if (value instanceof File) {
                File f = (File) value;
                mpBuilder.addFormDataPart((String) e.getKey(), f.getName(),
                        RequestBody.create(mediaTypeFor(f), f));
            } else if (value instanceof byte[]) {
                // Wraps the array in a new stream on each write, so the same bytes are sent every
                // time the body is written. Content length is not given, so it is reported as
                // unknown.
                mpBuilder.addFormDataPart((String) e.getKey(), (String) e.getKey(), new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return markdownType;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        InputStream is = new ByteArrayInputStream((byte[]) value);
                        sink.writeAll(Okio.source(is));
                    }
                });
            } else if (value instanceof InputStream) {
                mpBuilder.addFormDataPart((String) e.getKey(), (String) e.getKey(), new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return markdownType;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        // Reads the caller's stream as it stands, so whatever an earlier write
                        // consumed is not sent again.
                        InputStream is = (InputStream) value;
                        sink.writeAll(Okio.source(is));
                    }
                });
            } else {
                mpBuilder.addFormDataPart((String) e.getKey(), (String) value);
            }
        }
        builder.post(mpBuilder.build());
    }

    /**
     * A single File, byte array or InputStream value switches the whole map to multipart.
     */
    public static boolean containsStream(Map params) {
        if (params != null) {
            for (Map.Entry e : (Set<Map.Entry<String, Object>>) params.entrySet()) {
                Object val = e.getValue();
                if (val instanceof File || val instanceof byte[] || val instanceof InputStream) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * withReadTimeout changes only this chain: a client with 10 seconds keeps 10 seconds for other
     * URLs but uses 1000 ms for any URL containing the start-config path.
     */
    private static Response interceptReadTimeout(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        int originalTimeoutMills = chain.readTimeoutMillis();
        String url = originalRequest.url().toString();
        int targetTimeoutMills = originalTimeoutMills;
        // 如果是start config 接口则超时时间设为1秒
        if (url.contains("/vsp/getStartConfig")) {
            AppLog.info(OkHttpCaller.class, "reset readTimeout");
            targetTimeoutMills = 1000;
        }
        Response response = null;
        chain = chain.withReadTimeout(targetTimeoutMills, TimeUnit.MILLISECONDS);
        response = chain.proceed(originalRequest);
        return response;
    }

    /**
     * Shared instance meant to be passed to buildClient as its network interceptor.
     */
    static Interceptor readTimeoutInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return interceptReadTimeout(chain);
        }
    };


}
