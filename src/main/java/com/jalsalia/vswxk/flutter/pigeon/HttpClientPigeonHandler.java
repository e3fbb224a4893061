package com.jalsalia.vswxk.flutter.pigeon;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.jalsalia.flutter.wxk_flutter_module.pigeons.HttpClientPigeon;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Runs the HTTP requests the Flutter side sends over the HttpClient channel. */
public class HttpClientPigeonHandler implements HttpClientPigeon.HttpClientApi {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void doGet(@NonNull HttpClientPigeon.HttpRequest request, @NonNull HttpClientPigeon.HttpCallback callback) {
        HttpUrl url = HttpUrl.parse(request.getUrl());
        if (url == null) {
            callback.error(new IllegalArgumentException("bad url: " + request.getUrl()));
            return;
        }
        HttpUrl.Builder builder = url.newBuilder();
        Map<Object, Object> params = request.getParams();
        if (params != null) {
            for (Map.Entry<Object, Object> entry : params.entrySet()) {
                builder.addQueryParameter(String.valueOf(entry.getKey()),
                        entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    @Override
    public void doPost(@NonNull HttpClientPigeon.HttpRequest request, @NonNull HttpClientPigeon.HttpCallback callback) {
        HttpUrl url = HttpUrl.parse(request.getUrl());
        if (url == null) {
            callback.error(new IllegalArgumentException("bad url: " + request.getUrl()));
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        Map<Object, Object> params = request.getParams();
        if (params != null) {
            for (Map.Entry<Object, Object> entry : params.entrySet()) {
                body.add(String.valueOf(entry.getKey()),
                        entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private void enqueue(Request request, final HttpClientPigeon.HttpCallback callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                mainHandler.post(() -> callback.error(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                final HttpClientPigeon.HttpResponse result = new HttpClientPigeon.HttpResponse();
                result.setCode((long) response.code());
                try {
                    ResponseBody body = response.body();
                    result.setBody(body == null ? null : body.string());
                } catch (final IOException e) {
                    mainHandler.post(() -> callback.error(e));
                    return;
                } finally {
                    response.close();
                }
                mainHandler.post(() -> callback.success(result));
            }
        });
    }
}
