/*
 * Binds a page-routing API to one message channel. The handler reads the route request from slot 0
 * of the incoming argument list and calls routeTo synchronously. It replies with [null] when
 * routeTo returns, or with an error list if it throws. Passing null as the API clears the handler.
 */
package com.jalsalia.flutter.wxk_flutter_module.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;

/** Registers the NativePageRouterManager message handler. */
public abstract class NativePageRouterSetup {
  /** The codec used by all APIs. */
  public static MessageCodec<Object> getCodec() {
    return NativePageRouterManagerPigeon.NativePageRouterCodec.INSTANCE;
  }
  /**
   * Sets up `api` to handle NativePageRouterManager messages through `binaryMessenger`.
   * Passing null removes the handler.
   */
  public static void setUp(BinaryMessenger binaryMessenger, NativePageRouterManagerPigeon.NativePageRouterApi api) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.wxk_flutter_module.NativePageRouterManager.routeTo", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<Object>();
          ArrayList<Object> args = (ArrayList<Object>) message;
          NativePageRouterManagerPigeon.RouteRequest requestArg = (NativePageRouterManagerPigeon.RouteRequest) args.get(0);
          try {
            api.routeTo(requestArg);
            // Index 0 holds the null result, so a void call still gets a one-element reply.
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            // Replaces the list instead of appending to it, so the reply carries only the error
            // fields.
            wrapped = NativePageRouterManagerPigeon.toErrorList(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
