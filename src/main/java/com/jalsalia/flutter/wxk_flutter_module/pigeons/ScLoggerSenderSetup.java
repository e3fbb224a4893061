/*
 * Binds a logging API to three message channels, one each for event, page and user-monitor
 * messages, all using the ScLogger codec. Every handler follows the same steps. It reads the typed
 * message from slot 0 of the argument list and calls the matching API method synchronously. It
 * replies with [null] when the method returns, or with an error list if it throws. Passing null
 * clears all three handlers.
 */
package com.jalsalia.flutter.wxk_flutter_module.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;

/** Registers the ScLoggerSender message handlers. */
public abstract class ScLoggerSenderSetup {
  /** The codec used by all APIs. */
  public static MessageCodec<Object> getCodec() {
    return ScLoggerSenderPigeon.ScLoggerCodec.INSTANCE;
  }
  /**
   * Sets up `api` to handle ScLoggerSender messages through `binaryMessenger`.
   * Passing null removes the handlers.
   */
  public static void setUp(BinaryMessenger binaryMessenger, ScLoggerSenderPigeon.ScLoggerSenderApi api) {
    {
      // Each channel block stands alone. Adding another message type means adding another block
      // with its own channel name, argument cast and API call.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.wxk_flutter_module.ScLoggerSender.sendCpEvent", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<Object>();
          ArrayList<Object> args = (ArrayList<Object>) message;
          ScLoggerSenderPigeon.CpEventMessage messageArg = (ScLoggerSenderPigeon.CpEventMessage) args.get(0);
          // Any Throwable from the API, Errors included, is caught and turned into a reply instead
          // of reaching the messenger.
          try {
            api.sendCpEvent(messageArg);
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            // The empty success list is dropped and the error list becomes the reply.
            wrapped = ScLoggerSenderPigeon.toErrorList(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      // Page messages use their own channel name, so they are handled independently of event
      // messages.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.wxk_flutter_module.ScLoggerSender.sendCpPage", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<Object>();
          ArrayList<Object> args = (ArrayList<Object>) message;
          ScLoggerSenderPigeon.CpPageMessage messageArg = (ScLoggerSenderPigeon.CpPageMessage) args.get(0);
          try {
            api.sendCpPage(messageArg);
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = ScLoggerSenderPigeon.toErrorList(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.wxk_flutter_module.ScLoggerSender.sendUserMonitor", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<Object>();
          ArrayList<Object> args = (ArrayList<Object>) message;
          ScLoggerSenderPigeon.UserMonitorMessage messageArg = (ScLoggerSenderPigeon.UserMonitorMessage) args.get(0);
          try {
            // Same reply shape as the other two handlers: [null] once sendUserMonitor returns.
            api.sendUserMonitor(messageArg);
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = ScLoggerSenderPigeon.toErrorList(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
