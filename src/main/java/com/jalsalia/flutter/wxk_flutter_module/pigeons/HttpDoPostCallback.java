/*
 * Finishes a single doPost message. A successful response is placed at index 0 of the handler's
 * empty list and sent as the reply. A Throwable is turned into HttpClientPigeon's error list and
 * sent instead.
 */
package com.jalsalia.flutter.wxk_flutter_module.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class HttpDoPostCallback implements HttpClientPigeon.HttpCallback {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;

  HttpDoPostCallback(ArrayList l, BasicMessageChannel.Reply<Object> r) {
    list = l;
    reply = r;
  }

  @Override
  public void success(Object result) {
    handleResponse((HttpClientPigeon.HttpResponse) result);
  }

  @Override
  public void error(Throwable error) {
    ArrayList wrapped = HttpClientPigeon.toErrorList(error);
    reply.reply(wrapped);
  }

  public void handleResponse(HttpClientPigeon.HttpResponse result) {
    list.add(0, result);
    reply.reply(list);
  }
}
