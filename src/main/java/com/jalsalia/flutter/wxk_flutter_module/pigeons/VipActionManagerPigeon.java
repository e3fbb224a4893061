/*
 * Holds the pieces for talking to Flutter about VIP actions. These are an error-list builder, an
 * action API interface, a channel class that sends two notifications from Java to Flutter, and an
 * exception type with an error code and details. toErrorList turns any Throwable into a
 * three-field list. It treats FlutterError specially so that its own code and details are kept.
 */
package com.jalsalia.flutter.wxk_flutter_module.pigeons;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.Collections;

/** Generated class from Pigeon. */
public abstract class VipActionManagerPigeon {
  /**
   * Always produces three entries. A FlutterError gives its code, message and details in that
   * order. Any other Throwable gives its toString, its simple class name, and a text with the
   * cause and stack trace. For example, new IllegalStateException("boom") yields
   * ["java.lang.IllegalStateException: boom", "IllegalStateException", "Cause: null, Stacktrace:
   * ..."].
   */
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

  /** Generated interface from Pigeon for the action manager API. */
  public interface ActionManagerApi {
    @NonNull
    String readValue(@NonNull String key);

    void logEvent(
        @NonNull String eventType,
        @NonNull String category,
        @NonNull String action,
        @Nullable String label,
        @Nullable String params);

    void clearAll();

    void resetAll();

    void report(
        @NonNull String category,
        @NonNull String action,
        @Nullable String label,
        @Nullable String value,
        @Nullable String extra);

    void setItem(@NonNull String key, @NonNull String value, @NonNull String updateTs);

    /**
     * Boxed return types such as Boolean and Long are annotated non-null, so implementations must
     * not return null from them.
     */
    @NonNull
    Boolean isEnabled();

    void removeKey(@NonNull String hashKey, @NonNull String field);

    @NonNull
    Long getLong(@NonNull String key);

    void updateRecord(@NonNull String hashKey, @NonNull String entryKey, @NonNull String value);

    void recordTime(
        @NonNull String eventKey,
        @NonNull Long timestamp,
        @Nullable String customKey,
        @Nullable String desc,
        @Nullable String payload);

    void saveRecord(@NonNull String key, @NonNull String value, @NonNull String timestamp);

    void putPair(@NonNull String key, @NonNull String value);

    void addEntry(@NonNull String key, @NonNull String value, @NonNull String field);

    void deleteItem(@NonNull String key);

    void flush();

    void cancelTask(@NonNull String taskId);

    @NonNull
    Long countItems(@NonNull String key);

    void closePage(@Nullable String reason);

    void trackEvent(
        @NonNull String eventName,
        @NonNull String category,
        @Nullable String label,
        @Nullable String value,
        @Nullable String metadata,
        @NonNull String contextJson);

    @NonNull
    Long currentTime();

    void openPage(@Nullable String source);

    @NonNull
    Long totalCount();

    void dismissAll();

    void sendMessage(
        @NonNull String taskId, @NonNull String groupCode, @Nullable String title, @Nullable String body);

    void notifyChange(@NonNull String contextKey, @NonNull String message);
  }

  /** Generated class from Pigeon that sends action manager messages from Java to Flutter. */
  public static class ActionManagerChannel {
    private final BinaryMessenger messenger;

    public ActionManagerChannel(BinaryMessenger argBinaryMessenger) {
      this.messenger = argBinaryMessenger;
    }

    /** The codec used by ActionManagerChannel. */
    static MessageCodec<Object> createCodec() {
      // Uses the plain StandardMessageCodec with no custom types added, so only standard values
      // such as Boolean and lists can be sent.
      return new StandardMessageCodec();
    }

    public void notifyIsBigScreen(@NonNull Boolean isBigScreenArg, @NonNull Reply<Void> callback) {
      // A new channel is built on every call and is used only to send; no handler is registered on
      // it.
      final BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              messenger,
              "dev.flutter.pigeon.wxk_flutter_module.VipFlutterActionManger.notifyIsBigScreen",
              createCodec());
      // The argument is wrapped in a one-element list such as [true], the same argument-list shape
      // the handlers in this package read from slot 0.
      channel.send(
          new ArrayList<Object>(Collections.singletonList(isBigScreenArg)),
          channelReply -> {
            // channelReply is ignored, so the callback always receives null, whatever Flutter sent
            // back.
            callback.reply(null);
          });
    }

    public void scrollTop(@NonNull Reply<Void> callback) {
      final BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              messenger,
              "dev.flutter.pigeon.wxk_flutter_module.VipFlutterActionManger.scrollTop",
              createCodec());
      // There are no arguments, so the message body is null rather than an empty list.
      channel.send(
          null,
          channelReply -> {
            callback.reply(null);
          });
    }

    /** Callback for a reply from Flutter. */
    public interface Reply<T> {
      /**
       * Takes Object rather than T; both senders above pass null.
       */
      void reply(Object reply);
    }
  }

  /**
   * When passed to toErrorList, its code, message and details are copied into the reply in place
   * of the class-name and stack-trace text.
   */
  public static class FlutterError extends RuntimeException {

    /** The error code. */
    public final String code;

    /** The error details. */
    public final Object details;

    public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
      // The message goes to RuntimeException so that getMessage returns it for slot 1 of the error
      // list.
      super(message);
      this.code = code;
      this.details = details;
    }
  }
}
