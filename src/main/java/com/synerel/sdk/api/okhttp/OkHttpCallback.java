package com.synerel.sdk.api.okhttp;

import androidx.annotation.NonNull;

import com.synerel.sdk.api.IHttpCallBack;
import com.synerel.sdk.api.IResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GET and form POST over OkHttp for AQueryCallbackUtil. Every request gives an IResponse: the
 * server's reply, or code -101 with the error's message when no reply came.
 */
public class OkHttpCallback {

    /** The code of a request that got no reply. */
    public static final int NETWORK_ERROR = -101;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    public void get(String url, Map headers, IHttpCallBack callBack) {
        enqueue(newBuilder(url, headers, callBack).get().build(), callBack);
    }

    public void post(String url, Map headers, Map body, IHttpCallBack callBack) {
        enqueue(newBuilder(url, headers, callBack).post(formBody(body)).build(), callBack);
    }

    public IResponse syncGet(String url, Map headers) {
        Request request = newBuilder(url, headers, null).get().build();
        try {
            return new ResponseImpl(url, CLIENT.newCall(request).execute());
        } catch (IOException e) {
            return new ErrorResponse(url, e.getMessage());
        }
    }

    private static Request.Builder newBuilder(String url, Map headers, IHttpCallBack callBack) {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, headers);
        if (callBack != null) {
            addHeaders(builder, callBack.initHeader());
        }
        return builder;
    }

    private static void addHeaders(Request.Builder builder, Map headers) {
        if (headers == null) {
            return;
        }
        for (Object o : headers.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.header(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }

    private static FormBody formBody(Map body) {
        FormBody.Builder builder = new FormBody.Builder();
        if (body != null) {
            for (Object o : body.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build();
    }

    private static void enqueue(final Request request, final IHttpCallBack callBack) {
        final String url = request.url().toString();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callBack != null) {
                    callBack.onResponse(new ErrorResponse(url, e.getMessage()));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (callBack != null) {
                    callBack.onResponse(new ResponseImpl(url, response));
                } else {
                    response.close();
                }
            }
        });
    }

    private static final class ResponseImpl implements IResponse {
        private final String url;
        private final Response response;

        ResponseImpl(String url, Response response) {
            this.url = url;
            this.response = response;
        }

        @Override
        public int code() {
            return response.code();
        }

        @Override
        public String message() {
            return response.message();
        }

        @Override
        public boolean isSuccessful() {
            return response.isSuccessful();
        }

        @Override
        public String url() {
            return url;
        }

        @Override
        public InputStream inputStream() throws IOException {
            ResponseBody body = response.body();
            return body != null ? body.byteStream() : new ByteArrayInputStream(new byte[0]);
        }

        @Override
        public String string() throws IOException {
            ResponseBody body = response.body();
            return body != null ? body.string() : "";
        }

        @Override
        public byte[] bytes() throws IOException {
            ResponseBody body = response.body();
            return body != null ? body.bytes() : new byte[0];
        }

        @Override
        public void close() {
            response.close();
        }
    }

    private static final class ErrorResponse implements IResponse {
        private final String url;
        private final String message;

        ErrorResponse(String url, String message) {
            this.url = url;
            this.message = message;
        }

        @Override
        public int code() {
            return NETWORK_ERROR;
        }

        @Override
        public String message() {
            return message;
        }

        @Override
        public boolean isSuccessful() {
            return false;
        }

        @Override
        public String url() {
            return url;
        }

        @Override
        public InputStream inputStream() {
            return new ByteArrayInputStream(new byte[0]);
        }

        @Override
        public String string() {
            return "";
        }

        @Override
        public byte[] bytes() {
            return "".getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public void close() {
        }
    }
}
