package com.jalsalia.flutter.wxk_flutter_module.pigeons;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/** Generated class from Pigeon. */
public abstract class ScLoggerSenderPigeon {
  /**
   * Standard codec that also reads and writes {@link CpEventMessage} (128), {@link CpPageMessage}
   * (129) and {@link UserMonitorMessage} (130).
   */
  static class ScLoggerCodec extends StandardMessageCodec {
    public static final ScLoggerCodec INSTANCE = new ScLoggerCodec();

    private ScLoggerCodec() {}

    @Override
    protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return CpEventMessage.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return CpPageMessage.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 130:
          return UserMonitorMessage.fromList((ArrayList<Object>) readValue(buffer));
      }
      return super.readValueOfType(type, buffer);
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof CpEventMessage) {
        stream.write(128);
        writeValue(stream, ((CpEventMessage) value).toList());
      } else if (value instanceof CpPageMessage) {
        stream.write(129);
        writeValue(stream, ((CpPageMessage) value).toList());
      } else if (value instanceof UserMonitorMessage) {
        stream.write(130);
        writeValue(stream, ((UserMonitorMessage) value).toList());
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

  /** Generated interface from Pigeon for the log sender. */
  public interface ScLoggerSenderApi {
    void sendCpEvent(@NonNull CpEventMessage message);

    void sendCpPage(@NonNull CpPageMessage message);

    void sendUserMonitor(@NonNull UserMonitorMessage message);
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class CpEventMessage {
    private String eventName;

    private String params;

    public String getEventName() {
      return eventName;
    }

    public void setEventName(String setterArg) {
      this.eventName = setterArg;
    }

    public String getParams() {
      return params;
    }

    public void setParams(String setterArg) {
      this.params = setterArg;
    }

    static CpEventMessage fromList(ArrayList<Object> list) {
      CpEventMessage result = new CpEventMessage();
      result.setEventName((String) list.get(0));
      result.setParams((String) list.get(1));
      return result;
    }

    ArrayList toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(eventName);
      toListResult.add(params);
      return toListResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class CpPageMessage {
    private String pageName;

    private String params;

    public String getPageName() {
      return pageName;
    }

    public void setPageName(String setterArg) {
      this.pageName = setterArg;
    }

    public String getParams() {
      return params;
    }

    public void setParams(String setterArg) {
      this.params = setterArg;
    }

    static CpPageMessage fromList(ArrayList<Object> list) {
      CpPageMessage result = new CpPageMessage();
      result.setPageName((String) list.get(0));
      result.setParams((String) list.get(1));
      return result;
    }

    ArrayList toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(pageName);
      toListResult.add(params);
      return toListResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class UserMonitorMessage {
    private String name;

    private String data;

    private String ext;

    public String getName() {
      return name;
    }

    public void setName(String setterArg) {
      this.name = setterArg;
    }

    public String getData() {
      return data;
    }

    public void setData(String setterArg) {
      this.data = setterArg;
    }

    public String getExt() {
      return ext;
    }

    public void setExt(String setterArg) {
      this.ext = setterArg;
    }

    static UserMonitorMessage fromList(ArrayList<Object> list) {
      UserMonitorMessage result = new UserMonitorMessage();
      result.setName((String) list.get(0));
      result.setData((String) list.get(1));
      result.setExt((String) list.get(2));
      return result;
    }

    ArrayList toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(3);
      toListResult.add(name);
      toListResult.add(data);
      toListResult.add(ext);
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
