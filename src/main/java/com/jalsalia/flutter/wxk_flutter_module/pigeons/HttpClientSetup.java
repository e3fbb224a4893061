/*
 * Binds an HttpClient API implementation to two message channels, one for GET and one for POST
 * requests, both using the HttpClient codec. Each incoming message is a list whose first element
 * is the request. The handler passes that request to the API along with a callback made for this
 * one message. The reply to Flutter is sent only when that callback reports success or error.
 * Calling setUp with null clears both handlers.
 */
package com.jalsalia.flutter.wxk_flutter_module.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;

/** Registers the HttpClient message handlers. */
public abstract class HttpClientSetup {
  /** The codec used by all APIs. */
  public static MessageCodec<Object> getCodec() {
    return HttpClientPigeon.HttpClientCodec.INSTANCE;
  }
  /**
   * Sets up `api` to handle HttpClient messages through `binaryMessenger`.
   * Passing null removes the handlers.
   */
  public static void setUp(BinaryMessenger binaryMessenger, HttpClientPigeon.HttpClientApi api) {
    {
      // Registering a handler on this channel replaces any handler already bound to the same name
      // on this messenger.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.wxk_flutter_module.HttpClient.doGet", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          // Starts empty; on success the callback puts the response at index 0, so the reply is a
          // one-element list.
          ArrayList<Object> wrapped = new ArrayList<Object>();
          ArrayList<Object> args = (ArrayList<Object>) message;
          HttpClientPigeon.HttpRequest requestArg = (HttpClientPigeon.HttpRequest) args.get(0);
          api.doGet(requestArg, new HttpDoGetCallback(wrapped, reply));
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.wxk_flutter_module.HttpClient.doPost", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<Object>();
          ArrayList<Object> args = (ArrayList<Object>) message;
          HttpClientPigeon.HttpRequest requestArg = (HttpClientPigeon.HttpRequest) args.get(0);
          api.doPost(requestArg, new HttpDoPostCallback(wrapped, reply));
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
