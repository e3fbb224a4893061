package com.jalsalia.flutter.wxk_flutter_module.pigeons;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/** Generated class from Pigeon. */
public abstract class NativePageRouterManagerPigeon {
  /** Standard codec that also reads and writes {@link RouteRequest} under type 128. */
  static class NativePageRouterCodec extends StandardMessageCodec {
    public static final NativePageRouterCodec INSTANCE = new NativePageRouterCodec();

    private NativePageRouterCodec() {}

    @Override
    protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return RouteRequest.fromList((ArrayList<Object>) readValue(buffer));
      }
      return super.readValueOfType(type, buffer);
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof RouteRequest) {
        stream.write(128);
        writeValue(stream, ((RouteRequest) value).toList());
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

  /** Generated interface from Pigeon for native page routing. */
  public interface NativePageRouterApi {
    void routeTo(@NonNull RouteRequest request);
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class RouteRequest {
    private String url;

    public String getUrl() {
      return url;
    }

    public void setUrl(String setterArg) {
      this.url = setterArg;
    }

    static RouteRequest fromList(ArrayList<Object> list) {
      RouteRequest result = new RouteRequest();
      result.setUrl((String) list.get(0));
      return result;
    }

    ArrayList toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(1);
      toListResult.add(url);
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
