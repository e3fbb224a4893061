/*
 * Performs one blocking HTTP call through the shared OkHttp client from DownloadUtil and packs the
 * outcome into a serializable holder of status code, message and body bytes. requestBySmartRoute
 * picks the method from an integer. With 0 it sends a GET with params appended to the URL, and
 * with 2 a HEAD built the same way. With 1 it POSTs the raw body with a content type sniffed from
 * its leading bytes through getMagicNumber and the prefix table. Any other value sends a plain GET
 * to the URL as given. escape is a separate helper for URL-encoding a single value.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import android.os.Build;
import android.text.TextUtils;

import com.jalsalia.vswxk.commons.utils.DownloadUtil;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SmartRouterApi implements Serializable {
    private static final MediaType GENERIC_BINARY_TYPE = MediaType.parse("application/octet-stream");

    /**
     * Keys are uppercase hex of a payload's first bytes, two digits per byte, as built by
     * getMagicNumber; keys differ in length, so lookups must try the longest prefix first.
     */
    private static final Map<String,String> MAGIC_NUMBER_TO_MEDIA_TYPE = new HashMap<>();

    static {
        MAGIC_NUMBER_TO_MEDIA_TYPE.put("89504E47", "image/png");
        MAGIC_NUMBER_TO_MEDIA_TYPE.put("FFD8FF", "image/jpeg");
        MAGIC_NUMBER_TO_MEDIA_TYPE.put("47494638", "image/gif");
        MAGIC_NUMBER_TO_MEDIA_TYPE.put("52494646", "image/webp");
        MAGIC_NUMBER_TO_MEDIA_TYPE.put("504B0304", "application/zip");
        MAGIC_NUMBER_TO_MEDIA_TYPE.put("25504446", "application/pdf");
        MAGIC_NUMBER_TO_MEDIA_TYPE.put("D0CF11E0", "application/msword");
        // This key starts with the zip key, so a payload matching all 16 digits resolves here
        // before the 8-digit zip entry is tried.
        MAGIC_NUMBER_TO_MEDIA_TYPE.put("504B030414000600", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MAGIC_NUMBER_TO_MEDIA_TYPE.put("494433", "audio/mpeg");
        MAGIC_NUMBER_TO_MEDIA_TYPE.put("0000001866747970", "video/mp4");
        MAGIC_NUMBER_TO_MEDIA_TYPE.put("EFBBBF", "text/plain; charset=utf-8");
        MAGIC_NUMBER_TO_MEDIA_TYPE.put("FEFF", "text/plain; charset=utf-16");
        MAGIC_NUMBER_TO_MEDIA_TYPE.put("FFFE", "text/plain; charset=utf-16le");
    }

    /**
     * HTTP status as a decimal string, e.g. "200"; null when the call threw.
     */
    public String code;
    public String message;
    /**
     * Whole response body read into memory; null when there was no body, on error, or for an empty
     * URL.
     */
    public byte[] response;
    /**
     * requestBySmartRoute never fills this; only the four-argument constructor sets it.
     */
    public Map<String, String> headers;

    /**
     * Form-encodes the value as UTF-8, so a space becomes "+" and "&" becomes "%26"; null or empty
     * input is returned unchanged, and on an encoding error the input is logged and returned as
     * is.
     */
    public static String escape(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        try {
            string = URLEncoder.encode(string, "utf-8");
        } catch (Exception e) {
            VSLog.error(SmartRouterApi.class,e);
        }
        return string;
    }

    /**
     * Hex-encodes at most magicBits bytes, so data shorter than that yields a shorter string and
     * empty data yields "".
     */
    private static String getMagicNumber(byte[] data,int magicBits) {
        final int dataLength = Math.min(magicBits, data.length);
        StringBuilder magicNumber = new StringBuilder();
        for (int i = 0; i < dataLength; i++) {
            // Masking with 0xFF maps a negative byte to 0..255, so (byte) -1 gives "ff" rather
            // than a sign-extended "ffffffff".
            String hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() == 1) {
                magicNumber.append("0");
            }
            magicNumber.append(hex);
        }
        // Uppercased so the result matches the table keys.
        return magicNumber.toString().toUpperCase();
    }

    public static SmartRouterApi requestBySmartRoute(String url, int connectTimeout, Map<String, String> headers, Map<String, String> params, byte[] body, int requestMethod) {
        VSLog.info("okhttp for smart route: " + url);

        // An empty or null URL sends nothing and returns an instance whose fields are all null.
        if (TextUtils.isEmpty(url)) {
            return new SmartRouterApi();
        }

        Request.Builder builder = new Request.Builder();
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry: headers.entrySet()) {
                if (entry == null) {
                    continue;
                }
                builder.addHeader(entry.getKey(), entry.getValue());

            }
        }

        if (requestMethod == 0) {
            StringBuilder sb = new StringBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Keys and values are appended without encoding; callers can pass them through
                    // escape first.
                    sb.append('&').append(entry.getKey()).append('=').append(entry.getValue());
                }
            }

            String urlParam = sb.toString();
            if(!TextUtils.isEmpty(urlParam) && !urlParam.contains("?"))
                urlParam = urlParam.replaceFirst("&","?");

            builder.url(urlParam);
        } else if (requestMethod == 1){
            String contentType = null;
            // A null body is sent as an empty POST, and its sniffed prefix is all spaces, so no
            // table key matches.
            byte[] payload = body == null ? new byte[0] : body;
            // Padding with trailing spaces to 16 characters keeps every substring call below in
            // range even when fewer than 8 bytes exist.
            String magicNumber = String.format("%-16s", getMagicNumber(payload, 8));
            // Below Android N getOrDefault is unavailable, contentType stays null and the body
            // goes out with no media type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The nesting tries 16, 12, 8, 6, 4 and 3 leading characters; the outer lookup
                // wins, so the longest matching key decides, e.g. a body starting with the bytes
                // for "89504E47" misses at 16 and 12 and resolves to image/png at 8.
                contentType = MAGIC_NUMBER_TO_MEDIA_TYPE.getOrDefault(magicNumber,
                        MAGIC_NUMBER_TO_MEDIA_TYPE.getOrDefault(magicNumber.substring(0,12),
                                MAGIC_NUMBER_TO_MEDIA_TYPE.getOrDefault(magicNumber.substring(0,8),
                                        MAGIC_NUMBER_TO_MEDIA_TYPE.getOrDefault(magicNumber.substring(0,6),
                                                MAGIC_NUMBER_TO_MEDIA_TYPE.getOrDefault(magicNumber.substring(0,4),
                                                        MAGIC_NUMBER_TO_MEDIA_TYPE.getOrDefault(magicNumber.substring(0,3), GENERIC_BINARY_TYPE.type()))))));
            }
            builder.post(RequestBody.create(contentType == null ? null : MediaType.parse(contentType), payload));
            builder.url(url);
        } else if (requestMethod == 2) {
            StringBuilder sb = new StringBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append('&').append(entry.getKey()).append('=').append(entry.getValue());
                }
            }
            String urlParam = sb.toString();
            if(!TextUtils.isEmpty(urlParam) && !urlParam.contains("?"))
                urlParam = urlParam.replaceFirst("&","?");
            builder.head();
            builder.url(urlParam);
        } else {
            builder.url(url);
        }
        try {
            // execute() blocks the calling thread until the response arrives or the client fails.
            Response response = DownloadUtil.getInstance().getClient().newCall(builder.build()).execute();
            SmartRouterApi api = new SmartRouterApi();
            api.code = String.valueOf(response.code());
            api.message = response.message();

            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                api.response = responseBody.bytes();
            }
            return api;
        } catch (Exception e) {
            VSLog.error(SmartRouterApi.class,e);
            // Network or I/O failures come back as code null with the exception message, not as a
            // thrown exception.
            return new SmartRouterApi(null, e.getMessage(), null, null);
        }
    }

    public SmartRouterApi() {
    }

    public SmartRouterApi(String code, String message, byte[] response, Map<String,String> headers) {
        this.code = code;
        this.message = message;
        this.response = response;
        this.headers = headers;
    }
}
