/*
 * Converts LightArt template data plus render info into a result string, either through the native
 * C parser or through a JS engine obtained from Companion. Callers ask for the C path, but it is
 * taken only when the scene list enables the template and the native library has loaded. A C
 * failure clears soLoaded and reruns the same request on the JS path. JS work runs on the calling
 * thread, or on a single serial executor when Companion is in serial mode, and async calls outside
 * serial mode use a three-thread pool. init must run first to register the monitor, scene provider
 * and linker; timings and failures go to the monitor.
 */
package com.synerel.lightart.utils;

import transform.LightArtResult;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.eclipsesource.v8.V8Object;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synerel.lightart.LAView;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.cparse.CLightParser;
import com.synerel.lightart.protocol.LAProtocolParser;
import com.synerel.lightart.protocol.LAViewSign;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过JS引擎或C解析器转换LightArt模板数据
 */
public abstract class LightArtBridge {

  /**
   * Async JS transforms use this pool when Companion is not in serial mode, so up to three can run
   * at once.
   */
  private static ExecutorService parallelExecutor = Executors.newFixedThreadPool(3);
  /**
   * In serial mode the sync, async and sign JS work all go through this one thread, as does the
   * init warm-up, so they run in submission order.
   */
  private static ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
  private static boolean optEnabled;
  /**
   * Hands async results to the Android main thread; TransformTask posts here too.
   */
  static Handler mainHandler = new Handler(Looper.getMainLooper());
  private static MonitorListener monitor;
  private static SceneListProvider sceneProvider;
  /**
   * Set true after the native library loads in init and set false on any C-path failure; while
   * false, isSceneEnabled returns false for every scene, so later calls stay on JS.
   */
  private static boolean soLoaded;
  private static CLightParser.ParseErrorLogger errorListener = new CLightParser.ParseErrorLogger() {
    @Override
    public void logError(String error, Throwable result) {
      reportException(error,result);
    }
  };

  /**
   * Maps each scene name to its config map; isSceneEnabled rebuilds it from the provider on every
   * call.
   */
  private static Map<Object, Map> sceneMap = new HashMap<>();
  /**
   * Gates the C-versus-JS comparison in transformDataAndCompare and starts off.
   */
  private static boolean compareEnabled = false;
  private static TransformCompareCallback compareCallback = null;

  /**
   * Blocks until a result exists. It returns null if the engine output is not a V8Object or the
   * serial task fails, and JS exceptions are reported rather than thrown. options may be null only
   * when useCparser is false, because && then skips getTemplateName.
   */
  public static LightArtResult transformData(Context context, final JSONObject data,
                                                    final String renderInfo,boolean useCparser, TransformOptions options) {
    // The scene check uses the template name alone, not getScene.
    useCparser = useCparser && isSceneEnabled(options.getTemplateName());
    LightArtResult result;
    if (useCparser) {
      try {
        Future future = CLightParser.getInstance()
          .syncTransformData(data.toString(), renderInfo, "{}");
        result = (LightArtResult) future.get();
      } catch (Throwable e) {
        e.printStackTrace();
        // Disables the C path for every later call, then retries on JS. The recursive call passes
        // false, so it cannot recurse again. It sends its own duration report, which is why this
        // return skips the report below.
        soLoaded = false;
        reportException("c_transformException", e);
        return transformData(context, data,renderInfo,false,options);
      }
    }else if (Companion.isSerialMode()) {
      Callable<LightArtResult> callable = new Callable<LightArtResult>() {
        @Override
        public LightArtResult call() {
          return runTransform(context, data, renderInfo);
        }
      };
      // The caller waits until the serial thread reaches this task; interruption or a task failure
      // gives a null result.
      Future<LightArtResult> future = serialExecutor.submit(callable);
      try {
        result = future.get();
      } catch (Exception e) {
        e.printStackTrace();
        result = null;
      }
    } else {
      result = runTransform(context, data, renderInfo);
    }
    // Reports the flag that was actually used, so a request refused by isSceneEnabled is logged as
    // JS.
    reportMergeDuration(data,renderInfo,result,options,useCparser);
    return result;
  }

  /**
   * Works like transformData, but exceptions from the JS path reach the caller. With comparison
   * on, a successful C result is checked against a JS run, and the outcome is stored in compared.
   */
  public static LightArtResult transformDataAndCompare(Context context, JSONObject data, String
    renderInfo,boolean useCparser,TransformOptions options) throws Exception{
    useCparser = useCparser && isSceneEnabled(options.getTemplateName());
    LightArtResult result;
    if (useCparser ) {
      try {
        Future future = CLightParser.getInstance()
          .syncTransformData(data.toString(), renderInfo, "{}");
        result = (LightArtResult) future.get();
        if(result != null && isCompareEnabled()){
          // Rerunning with useCparser false takes the JS path and does no comparison of its own;
          // an exception there lands in the catch below like a C failure.
          LightArtResult cResult = transformDataAndCompare(context, data, renderInfo, false, options);
          // compared is true when both outputs match after every "//" key is dropped at any depth.
          result.compared = isEquivalentResult(result.result,cResult.result);
          // The callback is read into a local once, so the null check and the call see the same
          // value.
          TransformCompareCallback compareCallback = LightArtBridge.compareCallback;
          if(compareCallback != null){
            compareCallback.onCompared(result.compared, data, renderInfo);
          }
        }
      } catch (Throwable e) {
        e.printStackTrace();
        soLoaded = false;
        reportException("c_transformException", e);
        return transformDataAndCompare(context, data, renderInfo, false, options);
      }
    }else if (Companion.isSerialMode()) {
      Callable<LightArtResult> callable = new Callable<LightArtResult>() {
        @Override
        public LightArtResult call() throws Exception {
          return runTransformOrThrow(context, data, renderInfo);
        }
      };
      Future<LightArtResult> future = serialExecutor.submit(callable);
      // Unlike transformData, a failed serial task reaches the caller as the executor's wrapping
      // exception.
      result = future.get();
    } else {
      result = runTransformOrThrow(context, data, renderInfo);
    }
    reportMergeDuration(data,renderInfo,result,options,useCparser);
    return result;
  }


  /**
   * 异步渲染LA模块
   */
  public static void transformAsync(Context context, TransformCallback callback, JSONObject data, String templateData) {
    transformAsyncWithTemplate(context, callback, data, templateData, null);
  }

  /**
   * 异步渲染LA模块
   */
  public static void transformAsyncWithTemplate(Context context, TransformCallback callback, JSONObject data, String templateData, String templateName) {
    transformAsyncFull(context,callback,data,templateData,templateName,false,null);
  }

  /**
   * C results and JS successes are delivered on the main thread, while TransformTask calls onFail
   * on its worker thread. With useCparser false, options may be null.
   */
  public static void transformAsyncFull(final Context context, final TransformCallback callback, final JSONObject data, final String templateData, final String templateName,
                                        boolean useCparser, TransformOptions options){
      if(useCparser && isSceneEnabled(options.getTemplateName())) {
          try {
            final String dataString = data.toString();
              CLightParser.getInstance().transformData(dataString, templateData, "{}", new CLightParser.TransformCallback() {

                @Override
                public void onSuccess(final String result, long t) {
                  // This result is built only for timing; the merge report runs on the parser's
                  // callback thread before delivery is posted.
                  LightArtResult lr = new LightArtResult();
                  lr.duration = t;
                  lr.result = result;
                  reportMergeDuration(data,templateData,lr,options,true);
                  mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                      try {
                        // Parsing happens on the main thread; text that is not JSON turns into
                        // onFail with code -1.
                        JSONObject resultObject = new JSONObject(result);
                        callback.onSuccess(resultObject);
                      } catch (JSONException e) {
                        callback.onFail(-1,e.getMessage());
                        e.printStackTrace();
                      }
                    }
                  });
                }

                @Override
                public void onFailure(int code, String msg) {
                  // A native failure code is not reported; the same request reruns on the JS path
                  // with the C flag off.
                  transformAsyncFull(context,callback,data,templateData,templateName,false,options);
                }
              });
          } catch (Throwable e) {
            e.printStackTrace();
            // Disables the C path for all scenes before falling back to an asynchronous JS run.
            soLoaded = false;
            transformAsyncFull(context,callback,data,templateData,templateName,false,options);
            reportException("c_transformException", e);
          }
      }else{
          // In serial mode async transforms share one thread with the sync calls and keep their
          // order.
          ExecutorService executor = Companion.isSerialMode()?serialExecutor:parallelExecutor;
          executor.submit(new TransformTask(context,data,templateData,templateName,callback,options));
      }
  }

  /**
   * Runs only when an "$extra" key exists; if its value is not a JSON object, optJSONObject yields
   * null and setExtra receives null.
   */
  static void applyExtra(Companion engine, JSONObject data){
    if(data!= null && data.has("$extra")) {
      JSONObject extra = data.optJSONObject("$extra");
      engine.setExtra(extra);
    }
  }

  /**
   * Sends platform and both version strings to the engine before each execute; a JSONException is
   * rethrown so the caller's catch reports it.
   */
  static void applyBaseParams(Companion engine) throws JSONException {
    try{
      JSONObject baseParams = new JSONObject();
      baseParams.put("platform","android");
      baseParams.put("lightart_sdk_version", LightArtManager.getSdkVersion());
      baseParams.put("lightart_version", LightArtManager.getVersion());
      engine.setBaseParams(baseParams);
    } catch (JSONException e) {
      e.printStackTrace();
      throw e;
    }

  }

  /**
   * Copies each top-level key except "body" into result as a string, so nested objects and arrays
   * are stored as their JSON text. With a null result the keys are still walked, but nothing is
   * stored.
   */
  public static void copyFields(Map result, JSONObject data){
    Iterator it = data.keys();
    while(it.hasNext()){
      String key = (String) it.next();
      if(key.equals("body")){
        continue;
      }
      if(result != null) {
        result.put(key, data.optString(key));
      }
    }
  }

  /**
   * Visits arrays at any depth, so objects inside arrays of arrays are still collected.
   */
  private static void collectTemplatesFromArray(Map result, JSONArray data) {
    int len = data.length();
      for (int i = 0; i < len; i++) {
        Object vo = data.opt(i);
        if (vo instanceof JSONObject) {
          collectTemplates(result, (JSONObject) vo);
        } else if (vo instanceof JSONArray) {
          collectTemplatesFromArray(result, (JSONArray) vo);
        }
      }
  }

  /**
   * Collects a node whose dt is "section_list" or whose component_id is non-empty, then keeps
   * descending so nested ones are collected too. A node without template_id gets a random UUID
   * written into data, e.g. {"dt":"section_list"} gains one and is stored under it. An outer
   * node's string is taken before its children receive ids.
   */
  public static void collectTemplates(Map result, JSONObject data){
    if("section_list".equals(data.optString("dt")) || !TextUtils.isEmpty((data.optString("component_id")))){
      try {
        String template_id = data.optString("template_id");
        if(TextUtils.isEmpty(template_id)){
          template_id = UUID.randomUUID().toString();
          data.put("template_id",template_id);
        }
        if(result != null) {
          result.put(template_id, data.toString());
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    Iterator it = data.keys();
    while(it.hasNext()){
      String key = (String) it.next();
      Object vo =  data.opt(key);
      if(vo instanceof JSONObject){
        collectTemplates(result, (JSONObject)vo);
      }else if(vo instanceof JSONArray){
        collectTemplatesFromArray(result, (JSONArray)vo);
      }
    }
  }


  /**
   * Returns an empty sign when the output is not a V8Object, its code is non-zero, or any step
   * throws. Otherwise the result is parsed into a protocol, whose signature is copied.
   */
  private static LAViewSign computeSign(Context context, LAView view, String renderInfo, String
    templateData) {
    LAViewSign sign = new LAViewSign();
    Companion engine = null;
    try {
      engine = Companion.obtain(context);
      Object obj = engine.execute(templateData, renderInfo);
      if(obj != null && obj instanceof V8Object){
        V8Object vo = (V8Object) obj;
        try {
        int code  = vo.getInteger("code");

        if(code != 0) {
          return sign;
        }

        String result = vo.getString("result");
        JSONObject resultObject = new JSONObject(result);
        sign.mProtocol = LAProtocolParser.parse(view, resultObject,null);
        sign.mSignature = sign.mProtocol.getSignature();
        } finally {
          // The V8 handle is released even on the early return for a non-zero code.
          vo.release();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      reportException("signException",e);
    } finally {
      if(engine != null){
        // Each obtain is paired with this release, on success and failure alike.
        engine.release();
      }
    }
    return sign;
  }

  /**
   * Returns null when the output is not a V8Object. Code 0 fills result and duration in
   * milliseconds, code -1 fills msg, and other codes leave both null. Exceptions are reported and
   * swallowed, so the caller gets whatever lr held, possibly null.
   */
  private static LightArtResult runTransform(Context context, JSONObject data, String
    renderInfo) {
    Companion engine = null;
    LightArtResult lr = null;
    try {
      engine = Companion.obtain(context);
      applyBaseParams(engine);

      applyExtra(engine,data);

      String dataString = data.toString();

      // Only execute is timed; base params, extra and serialisation are left out.
      long t1 = System.currentTimeMillis();
      Object res = engine.execute(dataString,renderInfo);
      long t2 = System.currentTimeMillis();

      if (res != null && res instanceof V8Object) {
        V8Object vo = (V8Object) res;

        lr = new LightArtResult();
        lr.code = vo.getInteger("code");
        if(lr.code == 0){
          lr.result  = vo.getString("result");
          lr.duration = t2-t1;
        }else if (lr.code == -1) {
          lr.msg = vo.getString("msg");
        }
        vo.release();
      }
    } catch (Exception e) {
      e.printStackTrace();
      reportException("transformException", e);
      return lr;
    } finally {
      if(engine != null){
        engine.release();
      }
    }
    return lr;
  }

  /**
   * Follows the same steps as runTransform, but a caught exception is reported and then rethrown
   * after the engine is released.
   */
  private static LightArtResult runTransformOrThrow(Context context, JSONObject data, String
    renderInfo) throws Exception{
    Companion engine = null;
    LightArtResult lr = null;
    try {
      engine = Companion.obtain(context);
      applyBaseParams(engine);

      applyExtra(engine,data);

      String dataString = data.toString();

      long t1 = System.currentTimeMillis();
      Object res = engine.execute(dataString,renderInfo);
      long t2 = System.currentTimeMillis();

      if (res != null && res instanceof V8Object) {
        V8Object vo = (V8Object) res;

        lr = new LightArtResult();
        lr.code = vo.getInteger("code");
        if(lr.code == 0){
          lr.result  = vo.getString("result");
          lr.duration = t2-t1;
        }else if (lr.code == -1) {
          lr.msg = vo.getString("msg");
        }
        vo.release();
      }
    } catch (Exception e) {
      e.printStackTrace();
      reportException("transformException", e);
      throw e;
    } finally {
      if(engine != null){
        engine.release();
      }
    }
    return lr;
  }

  /**
   * In serial mode it waits on the serial thread and returns null if that task fails or is
   * interrupted; otherwise it signs on the calling thread.
   */
  public static LAViewSign sign(final Context context, final LAView view, final String renderInfo, final
  String data) {
    if (Companion.isSerialMode()) {
      Callable<LAViewSign> callable = new Callable<LAViewSign>() {
        @Override
        public LAViewSign call() {
          return computeSign(context, view, renderInfo, data);
        }
      };
      Future<LAViewSign> future = serialExecutor.submit(callable);
      LAViewSign sign = null;
      try {
        sign = future.get();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return sign;
    } else {
        return computeSign(context, view, renderInfo, data);
    }
  }

  /**
   * Parses an already transformed template object directly, with no engine run.
   */
  public static LAViewSign buildSign(LAView laView, JSONObject templateObject){
    LAViewSign sign = new LAViewSign();
    sign.mProtocol = LAProtocolParser.parse(laView, templateObject,null);
    sign.mSignature = sign.mProtocol.getSignature();
    return sign;
  }


    /**
     * Sets Companion's enabled flag and linker and stores the monitor and scene provider; with the
     * flags on, it also warms up the engine and loads the native parser.
     */
    public static void init(final Context context, final DowngradeCallback downgradeCallback, boolean optFlag, MonitorListener monitorCallback, SoLinker linker, boolean loadCSo, final SoRetryCallback retryCallback, SceneListProvider sceneListProvider){
    Companion.setEnabled(optFlag);
    Companion.setSoLinker(linker);
    optEnabled = optFlag;
    monitor = monitorCallback;
    sceneProvider = sceneListProvider;
    if(optFlag) {
        // The warm-up is queued on the serial thread, so serial work submitted later waits for it.
        // A failure turns Companion off and is reported as "downgrade", and downgradeCallback
        // receives the elapsed milliseconds either way.
        serialExecutor.submit(new Runnable() {
          public void run() {
            long t1 = System.currentTimeMillis();
            try {
              Companion.obtain(context);
            } catch (Exception e) {
              e.printStackTrace();
              Companion.setEnabled(false);
              reportException("downgrade",e);
            }
            long t2 = System.currentTimeMillis();
            long duration = t2 - t1;
            if (downgradeCallback != null) {
              downgradeCallback.onDowngradeDone(duration);
            }
          }
        });
    }
    if(loadCSo){
      try {
        CLightParser.setReLinker(linker, errorListener);
        CLightParser.getInstance().hasLoadSo();
        soLoaded = true;
      } catch (Throwable e) {
        if(retryCallback != null){
          try{
            // If onRetryLoad returns normally, the linker is set again and soLoaded becomes true;
            // if it throws, the failure is reported as "downgrade".
            retryCallback.onRetryLoad();
            CLightParser.setReLinker(linker, errorListener);
            soLoaded = true;
          }catch (Throwable t){
            soLoaded = false;
            reportException("downgrade",t);
          }
        }else {
          soLoaded = false;
          reportException("downgrade",e);
        }
      }
    }
  }

  public interface DowngradeCallback {
    void onDowngradeDone(long duration);
  }

  /**
   * 异步转换数据
   */
  public interface TransformCallback {

    void onSuccess(JSONObject data);

    void onFail(int code, String msg);
  }

  public interface MonitorListener {
    void onEvent(String key, Map<String, String> data);
    void onMergeDuration(String key, Map<String, String> data);
  }

  /**
   * Synchronized because the shared sceneMap is cleared and refilled on every call. With
   * [{scene:"home", enable:"1"}] and soLoaded true, "home" gives true. An enable of "0", an empty
   * name, a null provider, or a name missing from the list (its lookup throws into the catch) all
   * give false.
   */
  private static synchronized boolean isSceneEnabled(final String scene){
    try {
      if(sceneProvider == null){
        return false;
      }
      sceneMap.clear();
      List<Map> list = sceneProvider.getSceneList();
      for(Map map:list){
        sceneMap.put(map.get("scene"), map);
      }
      if(scene.isEmpty()){
        return false;
      }
      Map match = sceneMap.get(scene);
      String enable = (String) match.get("enable");
      boolean result = enable.equals("1");
      return soLoaded&&result;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Parses both strings with Gson and compares structurally after stripping "//" keys, so
   * {"a":1,"//":"x"} equals {"a":1}.
   */
  private static boolean isEquivalentResult(String a, String b){
    JsonElement strippedA = removeKeyRecursively(new Gson().fromJson(a, JsonElement.class),"//");
    JsonElement strippedB = removeKeyRecursively(new Gson().fromJson(b, JsonElement.class),"//");
    return strippedA.equals(strippedB);
  }

  /**
   * Arrays are copied and their nested items replaced. Objects are changed in place while the loop
   * walks a deep copy's entries, so remove and add on the original do not disturb the iteration.
   * Primitives and JSON null come back unchanged.
   */
  private static JsonElement removeKeyRecursively(JsonElement element, String targetKey) {
    if (element.isJsonArray()) {
      JsonArray jsonArray = (JsonArray) deepCopyJson(element, JsonArray.class);
      for (int i = 0; i < jsonArray.size(); i++) {
        JsonElement item = jsonArray.get(i);
        if (item.isJsonArray() || item.isJsonObject()) {
          JsonElement value = removeKeyRecursively(item,targetKey);
          jsonArray.set(i, value);
        }
      }
      return jsonArray;
    } else if (element.isJsonObject()) {
      JsonObject jsonObj = (JsonObject) element;
      JsonObject jsonCopy = (JsonObject) deepCopyJson(jsonObj, JsonObject.class);
      Set<Map.Entry<String, JsonElement>> entrySet = jsonCopy.entrySet();
      for (Map.Entry<String, JsonElement> entry : entrySet) {
        if(entry.getKey().equals(targetKey)){
          jsonObj.remove(targetKey);
        }else {
          JsonElement value = entry.getValue();
          if (!value.isJsonArray() && !value.isJsonObject()) {
            continue;
          }
          value = removeKeyRecursively(value, targetKey);
          jsonObj.add(entry.getKey(), value);
        }
      }
      return jsonObj;
    }
    return element;
  }

  /**
   * Copies by round-tripping through JSON text with Gson and returns null if that fails.
   */
  private static Object deepCopyJson(Object source, Class type){
    try {
      Gson gson = new Gson();
      String str = gson.toJson(source, type);
      return gson.fromJson(str, type);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static boolean isCompareEnabled() {
    return compareEnabled;
  }

  public interface SceneListProvider {
     List getSceneList();
  }

  public interface SoLinker {
    void loadLibrary();
  }

  public interface SoRetryCallback {

    void onRetryLoad();
  }

  public interface TransformCompareCallback {

    void onCompared(boolean isEqual, JSONObject data, String renderInfo);
  }

  /**
   * Carries the names used by scene checks and merge reports. Only templateName has a setter here;
   * while laTpCode stays empty, reportMergeDuration sends nothing.
   */
  public static class TransformOptions {
    private String pageName = "";
    private String sceneTag = "";
    private String laTpCode = "";
    private String templateName = "";
    private boolean sceneFlag = false;

    /**
     * Joins the two values without a separator, e.g. templateName "home" and laTpCode "A1" give
     * "homeA1".
     */
    public String getScene(){
      String scene  = templateName+laTpCode;
      return scene;
    }

    public String getPageName() {
      return pageName;
    }

    public String getLaTpCode() {
      return laTpCode;
    }


    public String getTemplateName() {
      return templateName;
    }

    public void setTemplateName(String templateName) {
      this.templateName = templateName;
    }

    public boolean isSceneFlag() {
      return sceneFlag;
    }
  }

  /**
   * Sends the stack trace text as "msg"; with a null throwable only action and mode are sent.
   */
  protected static void reportException(String key, Throwable e) {
    if(monitor != null) {
      Map data = null;
        if (e != null) {
          data = new HashMap();
          data.put("msg", Log.getStackTraceString(e));
        }
        reportEvent(key, data);
    }
  }

  /**
   * Writes "action" and "mode" (1 in serial mode, else 0) into the given map, changing the
   * caller's map, and sends everything under one event name.
   */
  protected static void reportEvent(String key, Map data) {
    if (monitor != null) {
      if (data == null) {
        data = new HashMap();
      }
      data.put("action", key);
      data.put("mode", String.valueOf(Companion.isSerialMode()?1:0));
      monitor.onEvent("active_te_la_sdk", data);
    }
  }

  /**
   * Reports only when options, template name and laTpCode are all set. The scene key ends in "_1"
   * or "_0" from sceneFlag, e.g. "homeA1_0". template_len and result_len are character counts, and
   * data_len is the number of top-level keys. Any exception is swallowed, so reporting cannot
   * break a transform.
   */
  static void reportMergeDuration(JSONObject data,String renderInfo,LightArtResult result,TransformOptions options,boolean useCparser){
    try {
      if (options == null || options.getTemplateName().isEmpty() || options.getLaTpCode().isEmpty()){
        return;
      }
      long duration = 0;
      int length = renderInfo!=null?renderInfo.length():0;
      int resultLength = 0;
      if(result != null){
        duration = result.duration;
        resultLength = result.result != null?result.result.length():0;
      }
      int dataLength = data!=null?data.length():0;
      if (monitor != null) {
        Map m = new HashMap();
        String scene = "";
        if (options.isSceneFlag()) {
          scene = options.getScene()+ "_1";
        } else {
          scene = options.getScene()+"_0";
        }
        m.put("enable_cparser", useCparser?1:0);
        m.put("enable_opt",optEnabled?1:0);
        m.put("duration", duration);
        m.put("laTpCode", options.getLaTpCode());
        m.put("template_len", length);
        m.put("data_len", dataLength);
        m.put("result_len",resultLength);
        m.put("page_name", options.getPageName());
        m.put("scene", scene);
        monitor.onMergeDuration("m_lightart_merge_duration", m);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
