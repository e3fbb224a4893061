/*
 * Binds the native side of the VipActionManger Pigeon channels. setUp creates one
 * BasicMessageChannel per Flutter-side method name on the given BinaryMessenger. When an
 * ActionManagerApi is given, each channel gets a handler that unpacks the positional argument
 * list, calls one api method and sends one reply. A reply is a list whose slot 0 holds the return
 * value (null for void calls) or, if the api call throws, the list built by
 * VipActionManagerPigeon.toErrorList. Passing a null api removes every handler instead. The
 * channel names and the api method names differ, so each block below fixes which api method
 * answers which channel.
 */
package com.jalsalia.flutter.wxk_flutter_module.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public abstract class ComponentFactory {

  /** The codec used by ActionManagerApi. */
  public static MessageCodec getCodec() {
    // A new StandardMessageCodec is returned on every call, so each channel built in setUp gets
    // its own instance. It only encodes standard values such as null, booleans, numbers, strings,
    // lists and maps, which is why every argument below is read as a String or a Number.
    return new StandardMessageCodec();
  }

  /**
   * Registers a handler on each VipActionManger channel that forwards the Flutter call to api; a
   * null api clears the handlers.
   */
  public static void setUp(BinaryMessenger binaryMessenger, VipActionManagerPigeon.ActionManagerApi api) {
    {
      // The channel object is a local; the messenger keeps the handler under the channel name, so
      // calling setUp again with another api replaces the handler registered here.
      BasicMessageChannel channel =
          new BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.getAppSystemPushStatus",
              getCodec());
      // A null api means teardown: the else branch unregisters this channel's handler instead of
      // installing one.
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // wrapped is the reply envelope; on success it is a one-element list, for example
              // [42L] when totalCount returns 42.
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                // totalCount takes no arguments, so the incoming message is never read; a null
                // Long return is sent as [null] rather than unboxed.
                Long result = api.totalCount();
                wrapped.add(0, result);
              } catch (Throwable exception) {
                // Catching Throwable turns any exception or error from the api call into an
                // error-list reply, so the Flutter caller gets a failed result instead of no reply
                // at all.
                wrapped = VipActionManagerPigeon.toErrorList(exception);
              }
              // One reply is sent per message, after the try/catch, whichever branch ran.
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      // Same pattern as the block above with a new channel name; every block in setUp builds,
      // registers and forgets its own channel.
      BasicMessageChannel channel =
          new BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.gotoSystemSetting",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                // clearAll returns nothing, so slot 0 is filled with null and a void success still
                // replies with a one-element list.
                api.clearAll();
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.batchShareGoods",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              // message is the argument list from Flutter in declared order. These casts run
              // before the try, so a missing element or a non-String value throws out of the
              // handler instead of becoming an error reply.
              ArrayList<Object> args = (ArrayList<Object>) message;
              String contextArg = (String) args.get(0);
              try {
                // openPage receives the single string at index 0; a Dart null arrives as Java
                // null, and the cast passes it through unchanged.
                api.openPage(contextArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.shareGoodsItem",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // Indexes 0 to 2 map to type, expireTime and context. All three are Strings, so
              // reordering these reads without changing the Flutter side would swap values with no
              // cast failure.
              String typeArg = (String) args.get(0);
              String expireTimeArg = (String) args.get(1);
              String contextArg = (String) args.get(2);
              try {
                api.saveRecord(typeArg, expireTimeArg, contextArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.goShareWebview",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // Four positional strings, groupId, source, ref and context in that order, are
              // forwarded unchanged to sendMessage.
              String groupIdArg = (String) args.get(0);
              String sourceArg = (String) args.get(1);
              String refArg = (String) args.get(2);
              String contextArg = (String) args.get(3);
              try {
                api.sendMessage(groupIdArg, sourceArg, refArg, contextArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.goShareCreateView",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // Five strings, including count and duration, arrive as text rather than numbers,
              // and report receives them without conversion.
              String evtCodeArg = (String) args.get(0);
              String viewArg = (String) args.get(1);
              String countArg = (String) args.get(2);
              String durationArg = (String) args.get(3);
              String paramArg = (String) args.get(4);
              try {
                api.report(evtCodeArg, viewArg, countArg, durationArg, paramArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.goDordaNorHaoHuoLandingPage",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // goDordaNorHaoHuoLandingPage passes key, value and style, in that order, to
              // api.setItem.
              String keyArg = (String) args.get(0);
              String valueArg = (String) args.get(1);
              String styleArg = (String) args.get(2);
              try {
                api.setItem(keyArg, valueArg, styleArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.goShareDordaNorHaoHuo",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // goShareDordaNorHaoHuo passes three strings to api.addEntry in list order.
              String typeArg = (String) args.get(0);
              String block_nameArg = (String) args.get(1);
              String extArg = (String) args.get(2);
              try {
                api.addEntry(typeArg, block_nameArg, extArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.goShareMiddlePage",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // Five strings are forwarded to logEvent in list order, with index 0 going to the
              // first parameter.
              String chanelIdArg = (String) args.get(0);
              String topTextArg = (String) args.get(1);
              String bottomTextArg = (String) args.get(2);
              String tipTextArg = (String) args.get(3);
              String titleTextArg = (String) args.get(4);
              try {
                api.logEvent(chanelIdArg, topTextArg, bottomTextArg, tipTextArg, titleTextArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.systemNavigatorPop",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                // flush takes no input and returns nothing; the handler only runs the call and
                // sends the null success reply.
                api.flush();
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.gotoWxApplet",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              String routeArg = (String) args.get(0);
              // arguments is cast to String, so Flutter must send it as a string, not as a map or
              // list, or the cast throws before the try.
              String argumentsArg = (String) args.get(1);
              try {
                api.putPair(routeArg, argumentsArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.isDiscoveryTabEnable",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                // currentTime returns a boxed Long, so a null result replies [null] instead of
                // failing on unboxing.
                Long result = api.currentTime();
                wrapped.add(0, result);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.validateCard",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              String bundleDisplayNameArg = (String) args.get(0);
              try {
                // countItems gets one string, and its Long count is replied in slot 0; a return of
                // 3 replies [3L].
                Long result = api.countItems(bundleDisplayNameArg);
                wrapped.add(0, result);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.aesEncrypt",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              String commonArg = (String) args.get(0);
              try {
                // readValue is the only call in this class whose result is a String; the value
                // goes into slot 0 unchanged.
                String result = api.readValue(commonArg);
                wrapped.add(0, result);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.notifyRouteToTaxAccountPage",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                // dismissAll is void and, like the other no-argument handlers, never reads the
                // message.
                api.dismissAll();
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.showSharePanel",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // type, time and scene are read from indexes 0 to 2; time stays a String here,
              // unlike advertPageJump, which reads its interval as a Number.
              String typeArg = (String) args.get(0);
              String timeArg = (String) args.get(1);
              String sceneArg = (String) args.get(2);
              try {
                api.updateRecord(typeArg, timeArg, sceneArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.advertPageJump",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              String imgUrlArg = (String) args.get(0);
              // A Dart int may decode as Integer or as Long depending on its size, so the value is
              // cast to Number rather than Long so that both forms are accepted.
              Number timeIntervalArg = (Number) args.get(1);
              String eventArg = (String) args.get(2);
              String srcUrlArg = (String) args.get(3);
              String parAtmArg = (String) args.get(4);
              try {
                // longValue widens either form, so an Integer 500 becomes 500L. A null interval is
                // passed on as null instead of being unboxed, which would throw.
                api.recordTime(
                    imgUrlArg,
                    (timeIntervalArg == null) ? null : timeIntervalArg.longValue(),
                    eventArg,
                    srcUrlArg,
                    parAtmArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.openWeChat",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                // resetAll takes no arguments and returns nothing; its exceptions reach Flutter
                // through toErrorList like those of every other handler here.
                api.resetAll();
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.showMyClientDataDescEntrance",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // Only index 0 is read, so any extra elements in the list are ignored.
              String keyArg = (String) args.get(0);
              try {
                api.deleteItem(keyArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.showLockedFansRule",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // Two strings, key then bundleIdentifier, are forwarded to removeKey in that order.
              String keyArg = (String) args.get(0);
              String bundleIdentifierArg = (String) args.get(1);
              try {
                api.removeKey(keyArg, bundleIdentifierArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.copyContent",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              String nameArg = (String) args.get(0);
              try {
                // closePage receives the name read from index 0 and returns nothing, so success
                // replies [null].
                api.closePage(nameArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.showCouponMiddlePage",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // Six strings, more than any other channel here takes, are read from indexes 0 to 5
              // and passed to trackEvent in the same order.
              String categoryArg = (String) args.get(0);
              String actionArg = (String) args.get(1);
              String labelArg = (String) args.get(2);
              String location_idArg = (String) args.get(3);
              String skip_typeArg = (String) args.get(4);
              String skip_valueArg = (String) args.get(5);
              try {
                api.trackEvent(
                    categoryArg, actionArg, labelArg, location_idArg, skip_typeArg, skip_valueArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.addQdWithGoodsItem",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // stock and channel are both cast to String, so a numeric stock must be sent as text
              // or the cast throws before the try.
              String stockArg = (String) args.get(0);
              String channelArg = (String) args.get(1);
              try {
                api.notifyChange(stockArg, channelArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.printLog",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              String valueArg = (String) args.get(0);
              try {
                // cancelTask receives the single value string; the reply carries only the null
                // success slot.
                api.cancelTask(valueArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.getSwitchById",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              String typeArg = (String) args.get(0);
              try {
                // getLong maps the type string to a Long that is replied in slot 0; null passes
                // through as [null].
                Long result = api.getLong(typeArg);
                wrapped.add(0, result);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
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
              "dev.flutter.pigeon.wxk_flutter_module.VipActionManger.getIsBigScreen",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                // isEnabled returns a boxed Boolean, so true, false and null are all possible
                // replies, for example [true].
                Boolean result = api.isEnabled();
                wrapped.add(0, result);
              } catch (Throwable exception) {
                wrapped = VipActionManagerPigeon.toErrorList(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
