/*
 * Lets Flutter and Java exchange a one-field toast message and structured errors for UI requests.
 * UiCodec extends the standard codec with type tag 128 for ToastMessage, which is sent in its
 * one-element list form. toErrorList builds the same three-field error lists as
 * VipActionManagerPigeon.toErrorList. UiCallbacks lists the UI actions a host provides.
 */
package com.jalsalia.flutter.wxk_flutter_module.pigeons;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/** Generated class from Pigeon. */
public abstract class VipUiManagerPigeon {
  /** Standard codec that also reads and writes {@link ToastMessage} under type 128. */
  static class UiCodec extends StandardMessageCodec {
    public static final UiCodec INSTANCE = new UiCodec();

    private UiCodec() {}

    @Override
    protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        // The cast is needed because byte ranges from -128 to 127. (byte) 128 is -128, which is
        // the value read back from the 128 that writeValue writes.
        case (byte) 128:
          // The next value is the list produced by toList; fromList takes its first element as the
          // message text.
          return ToastMessage.fromList((ArrayList<Object>) readValue(buffer));

      }
      return super.readValueOfType(type, buffer);
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof ToastMessage) {
        // ByteArrayOutputStream.write keeps only the low eight bits, so 128 becomes the single tag
        // byte 0x80. A toast "Saved" is encoded as that tag followed by the standard encoding of
        // ["Saved"].
        stream.write(128);
        writeValue(stream, ((ToastMessage) value).toList());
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

  /** Generated interface from Pigeon for UI requests. */
  public interface UiCallbacks {
    void showProcessDialog();

    void dismissProcessDialog();

    void showToast(@NonNull ToastMessage toast);

    void finishCurrentPage();
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class ToastMessage {
    private String message;

    public String getMessage() {
      return message;
    }

    public void setMessage(String setterArg) {
      this.message = setterArg;
    }

    static ToastMessage fromList(ArrayList<Object> list) {
      ToastMessage result = new ToastMessage();
      // A null entry gives a toast with a null message; an empty list throws
      // IndexOutOfBoundsException.
      result.setMessage((String) list.get(0));
      return result;
    }

    ArrayList toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(1);
      toListResult.add(message);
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
