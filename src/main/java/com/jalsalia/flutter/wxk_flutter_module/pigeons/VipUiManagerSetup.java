/*
 * Binds the native side of the VipUiManager Pigeon channels. For each of four Flutter-side UI
 * calls, setUp registers a handler that invokes the UiCallbacks method of the same name. The
 * handler replies with [null] on success, or with VipUiManagerPigeon.toErrorList output if the
 * call throws. A null api unregisters the handlers instead. These channels use the shared UiCodec,
 * which is what lets showToast receive a ToastMessage object rather than only standard values.
 */
package com.jalsalia.flutter.wxk_flutter_module.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public abstract class VipUiManagerSetup {

  /** The codec used by UiCallbacks. */
  public static MessageCodec getCodec() {
    // Returns the single shared UiCodec instance rather than creating a codec per channel; all
    // four channels decode with it.
    return VipUiManagerPigeon.UiCodec.INSTANCE;
  }

  /**
   * Registers a handler on each VipUiManager channel that forwards the Flutter call to api; a null
   * api clears the handlers.
   */
  public static void setUp(
      BinaryMessenger binaryMessenger, VipUiManagerPigeon.UiCallbacks api) {
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.wxk_flutter_module.VipUiManager.showToast",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // The codec must have decoded index 0 into a ToastMessage. The cast runs before the
              // try, so any other value throws out of the handler instead of producing an error
              // reply.
              VipUiManagerPigeon.ToastMessage messageArg = (VipUiManagerPigeon.ToastMessage) args.get(0);
              try {
                api.showToast(messageArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipUiManagerPigeon.toErrorList(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.wxk_flutter_module.VipUiManager.showProcessDialog",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                // Takes no arguments and returns nothing, so a successful call replies [null].
                api.showProcessDialog();
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipUiManagerPigeon.toErrorList(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.wxk_flutter_module.VipUiManager.dismissProcessDialog",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                api.dismissProcessDialog();
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipUiManagerPigeon.toErrorList(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.wxk_flutter_module.VipUiManager.finishCurrentPage",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                // Any exception from finishCurrentPage, as from the other callbacks, is caught and
                // sent back as an error list rather than thrown into the messenger.
                api.finishCurrentPage();
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipUiManagerPigeon.toErrorList(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
