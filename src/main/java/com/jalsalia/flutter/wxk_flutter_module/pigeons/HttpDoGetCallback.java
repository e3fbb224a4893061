/*
 * Completes one doGet message. On success it sends the response back as the only element of the
 * handler's fresh empty list. On failure it replies with the error list built by
 * HttpClientPigeon.toErrorList.
 */
package com.jalsalia.flutter.wxk_flutter_module.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class HttpDoGetCallback implements HttpClientPigeon.HttpCallback {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;

  HttpDoGetCallback(ArrayList l, BasicMessageChannel.Reply<Object> r) {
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
