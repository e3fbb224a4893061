package com.jalsalia.flutter.wxk_flutter_module.pigeons;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

/** Generated class from Pigeon. */
public abstract class HttpClientPigeon {
  /** Standard codec that also reads and writes {@link HttpRequest} (128) and {@link HttpResponse} (129). */
  static class HttpClientCodec extends StandardMessageCodec {
    public static final HttpClientCodec INSTANCE = new HttpClientCodec();

    private HttpClientCodec() {}

    @Override
    protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return HttpRequest.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return HttpResponse.fromList((ArrayList<Object>) readValue(buffer));
      }
      return super.readValueOfType(type, buffer);
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof HttpRequest) {
        stream.write(128);
        writeValue(stream, ((HttpRequest) value).toList());
      } else if (value instanceof HttpResponse) {
        stream.write(129);
        writeValue(stream, ((HttpResponse) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  @NonNull
  protected static ArrayList<Object> toErrorList(@NonNull Throwable error) {
    ArrayList<Object> errorList = new ArrayList<>(3);
    if (error instanceof FlutterError) {
      FlutterError flutterError = (FlutterError) error;
      errorList.add(flutterError.code);
      errorList.add(flutterError.getMessage());
      errorList.add(flutterError.details);
    } else {
      errorList.add(error.toString());
      errorList.add(error.getClass().getSimpleName());
      errorList.add(
          "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    }
    return errorList;
  }

  /** Answers one request: exactly one of success or error, once. */
  public interface HttpCallback {
    void success(Object result);

    void error(Throwable error);
  }

  /** Generated interface from Pigeon for the HttpClient requests. */
  public interface HttpClientApi {
    void doGet(@NonNull HttpRequest request, @NonNull HttpCallback callback);

    void doPost(@NonNull HttpRequest request, @NonNull HttpCallback callback);
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class HttpRequest {
    private String url;

    private Map<Object, Object> params;

    public String getUrl() {
      return url;
    }

    public void setUrl(String setterArg) {
      this.url = setterArg;
    }

    public Map<Object, Object> getParams() {
      return params;
    }

    public void setParams(Map<Object, Object> setterArg) {
      this.params = setterArg;
    }

    static HttpRequest fromList(ArrayList<Object> list) {
      HttpRequest result = new HttpRequest();
      result.setUrl((String) list.get(0));
      result.setParams((Map<Object, Object>) list.get(1));
      return result;
    }

    ArrayList toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(url);
      toListResult.add(params);
      return toListResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class HttpResponse {
    private Long code;

    private String body;

    public Long getCode() {
      return code;
    }

    public void setCode(Long setterArg) {
      this.code = setterArg;
    }

    public String getBody() {
      return body;
    }

    public void setBody(String setterArg) {
      this.body = setterArg;
    }

    static HttpResponse fromList(ArrayList<Object> list) {
      HttpResponse result = new HttpResponse();
      Object code = list.get(0);
      result.setCode((code == null) ? null : ((code instanceof Integer) ? (Integer) code : (Long) code));
      result.setBody((String) list.get(1));
      return result;
    }

    ArrayList toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(code);
      toListResult.add(body);
      return toListResult;
    }
  }

  public static class FlutterError extends RuntimeException {

    /** The error code. */
    public final String code;

    /** The error details. */
    public final Object details;

    public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }
}
