package com.synerel.lightart.utils;

import android.content.Context;

import com.eclipsesource.v8.V8Object;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs one asynchronous JS transform on an executor thread. The output is parsed here and success
 * is handed to the main thread, but onFail is called on this worker thread. If an exception is
 * thrown (the engine fails, or the output is not JSON), it is reported and onFail gets code -1.
 */
final class TransformTask implements Runnable {
  final LightArtBridge.TransformCallback callback;
  final LightArtBridge.TransformOptions options;
  final Context context;
  final JSONObject object;
  final String template;
  final String templateName;

  TransformTask(Context context, JSONObject object, String template, String templatename, LightArtBridge.TransformCallback callback, LightArtBridge.TransformOptions options){
    this.context = context;
    this.object = object;
    this.template = template;
    this.templateName = templatename;
    this.callback = callback;
    this.options = options;
  }

  @Override
  public void run(){
    Companion engine = null;
    V8Object vo = null;
    try{
      engine = Companion.obtain(context);
      LightArtBridge.applyBaseParams(engine);
      LightArtBridge.applyExtra(engine,object);
      String dataString = object.toString();
      long t1 = System.currentTimeMillis();
      // Unlike the synchronous path, the template name is passed to the engine along with the
      // template.
      Object res = engine.executeWithTemplate(dataString, template,templateName);
      long t2 = System.currentTimeMillis();
      if(res instanceof V8Object){
        vo = (V8Object)res;
        int code  = vo.getInteger("code");
        if(code == 0) {
          String result  = vo.getString("result");
          final JSONObject resultObject = new JSONObject(result);
          LightArtBridge.mainHandler.post(new TransformResultTask(this, t2, t1, result, resultObject));
        }else {
          String msg = vo.getString("msg");
          if(callback != null){
            callback.onFail(code,msg);
          }
          Map map = new HashMap();
          map.put("code", String.valueOf(code));
          map.put("msg", msg);
          LightArtBridge.reportEvent("transformFail",map);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      if(callback != null){
        callback.onFail(-1,e.getMessage());
      }
      LightArtBridge.reportException("transformException",e);
    } finally {
      if(vo != null){
        vo.release();
      }
      if(engine != null){
        engine.release();
      }
    }
  }
}
