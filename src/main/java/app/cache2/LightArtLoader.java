/*
 * Implements the LightArt adapter: it fetches page data and templates over signed HTTP requests
 * and loads images through Fresco. request hands each url to dispatchLoad on a TaskUtils task.
 * Template urls go to fetchTemplate, a conditional fetch backed by preferences and CacheManager
 * and keyed by buildCacheKey; all other urls go to loadFromNetwork. requestWithParams goes to
 * loadAndNotify, which also merges body parameters, and both network paths may answer first from
 * CacheManager's stored response and then again from the network. Image calls resolve local and
 * bundled drawables before falling back to Fresco.
 */
package app.cache2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.synerel.lightart.LightArtManager;
import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.lightart.pref.PrefAccessor;
import callback.DataCallback;
import adapter.ImageCallback;
import adapter.ImageLoadCallback;
import adapter.ImageStateListener;
import adapter.LightArtAdapter;
import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;
import model.RequestOptions;
import util.base64.CacheFileNameUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LightArtLoader implements LightArtAdapter
{
    /**
     * Optional user code. When it is non-empty, loadFromNetwork and loadAndNotify put it in the
     * BaseParam of every request, while fetchTemplate builds its BaseParam without it.
     */
    public static String ucode;

    /**
     * Removed from the url path in buildCacheKey, so the key keeps only the service part that
     * follows it.
     */
    public static String restPath = "/vips-mobile/rest";

    private void prepareView(Context context, SimpleDraweeView view, boolean downgradeadjust)
    {
    }

    /**
     * Signs the url's own query parameters into a SignedParams built from the given headers (an
     * empty map when null), strips the query, and runs the request synchronously, returning the
     * response body. Any exception, including one from a malformed url, is printed and turned into
     * an empty string, which then fails to parse as JSON in fetchTemplate.
     */
    private static String fetchSigned(String url, Map<String, String> headers)
    {
        try
        {
            if (headers == null)
            {
                headers = new HashMap<String, String>();
            }

            List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url), "utf-8");
            SignedParams signedParams = new SignedParams(headers);
            for (NameValuePair param : params)
            {
                signedParams.putParam(param.getName(), param.getValue());
            }

            signedParams.buildAuthHeader();
            // pos > 0 leaves a url that starts with '?' unchanged; its parameters were already
            // copied into signedParams above.
            int pos = url.indexOf('?');
            if (pos > 0)
            {
                url = url.substring(0, pos);
            }

            return ApiRequestUtil.executeSyncRequest(url, signedParams).string();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Unlike fetchSigned, this uses the download call and lets exceptions reach the caller, which
     * reports them through onFailure.
     */
    private static String executeRequest(String url, SignedParams signedParams)
    {
        return ApiRequestUtil.executeDownload(url, signedParams).string();
    }

    /**
     * Fetches non-template data. With loadType 0 and needCache set, it first replays the last
     * stored response for this url and then always makes the signed network request. The callback
     * can therefore see two calls: the cached onSuccess with fromCache true, then the live result
     * with fromCache false.
     */
    private void loadFromNetwork(final String url, Map<String, String> headers, final RequestOptions options, final DataCallback callback)
    {
        /*读兜底*/
        if (options.getLoadType() == 0 && options.isNeedCache())
        {
            // While CacheManager reports a crash state, the stored home cache is cleared instead
            // of replayed; a stored response that fails to parse is cleared the same way.
            if (CacheManager.isCrashing())
            {
                CacheManager.resetHomeCache();
            }
            else
            {
                try
                {
                    String respCache = CacheManager.readCacheForUrl(url);
                    if (respCache != null && !respCache.isEmpty() && callback != null)
                    {
                        JSONObject concurrentData = new JSONObject(respCache);
                        options.setFromCache(true);
                        // The cached answer gets its own RequestOptions copy, so that setting
                        // fromCache to false on options for the network answer below does not
                        // change what this callback received.
                        RequestOptions createOptions = new RequestOptions();
                        createOptions.setFromCache(options.isFromCache());
                        createOptions.setNeedCache(options.isNeedCache());
                        createOptions.setTag(options.getTag());
                        createOptions.setLoadType(options.getLoadType());
                        callback.onSuccess(concurrentData, concurrentData, createOptions);
                    }
                }
                catch (Exception e)
                {
                    CacheManager.resetHomeCache();
                }
            }
        }

        BaseParam baseParams = new BaseParam();
        if (!TextUtils.isEmpty(ucode))
        {
            baseParams.ucode = ucode;
        }

        SignedParams signedParams = new SignedParams(baseParams);
        try
        {
            signedParams.putParam("lightart_version", LightArtManager.getVersion());
            //get in url params
            List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url), "utf-8");
            if (null != params && !params.isEmpty())
            {
                for (NameValuePair param : params)
                {
                    if (null != param)
                    {
                        String paramName = param.getName();
                        // A query parameter is copied only when its name is not yet in
                        // signedParams.params, so earlier entries win; empty names are skipped and
                        // a missing value becomes an empty string.
                        if (!TextUtils.isEmpty(paramName) && !signedParams.params.containsKey(paramName))
                        {
                            String paramValue = TextUtils.isEmpty(param.getValue()) ? "" : param.getValue();
                            signedParams.params.put(paramName, paramValue);
                        }
                    }
                }
            }
            // other params
            if (headers != null)
            {
                // Entries of headers go into signedParams' header map rather than its signed
                // parameters.
                for (Map.Entry<String, String>param : headers.entrySet())
                {
                    signedParams.getHeaders().put(param.getKey(), param.getValue());
                }
            }
        }
        catch (Exception e)
        {
            // A failure while collecting parameters is only logged, and the request below still
            // goes out with whatever was gathered.
            VSLog.error(LightArtLoader.class, e);
        }

        try
        {
            // buildAuthHeader runs only after all parameters are in place. The query is then cut
            // off because its parameters now live in signedParams; unlike fetchSigned, pos >= 0
            // also strips a leading '?'.
            signedParams.buildAuthHeader();
            int pos = url.indexOf("?");
            String urlDest = pos >= 0 ? url.substring(0, pos) : url;
            String json = executeRequest(urlDest, signedParams);
            JSONObject jObject = new JSONObject(json);
            boolean  isRespaError = isErrorResponse(jObject);
            if (!isRespaError)
            {
                if (callback != null)
                {
                    // optJSONObject returns null for a missing or non-object data field, which is
                    // reported as a failure with the whole response attached.
                    JSONObject data = jObject.optJSONObject("data");
                    options.setFromCache(false);
                    if (data == null)
                    {
                        callback.onFailure(new Exception("data object is null"), options, jObject);
                        return;
                    }
                    callback.onSuccess(data, data, options);
                }
            }
            else
            {
                if (callback != null)
                {
                    options.setFromCache(false);
                    callback.onFailure(new Exception("data error"), options, jObject);
                }
            }
        }
        catch (Exception e)
        {
            // Network errors, JSON errors and exceptions thrown by the callback's onSuccess all
            // end here, reported with a null response.
            if (callback != null)
            {
                options.setFromCache(false);
                callback.onFailure(e, options, null);
            }
        }
    }

    /**
     * Synchronous template fetch without headers, options or callback; the result comes only
     * through the returned string, which may be null.
     */
    public static String fetch(String url)
    {
        return fetchTemplate(url, null, null, null);
    }

    /**
     * Conditional template fetch that runs synchronously. The server is asked with laIdentifyCode,
     * the id stored for the last saved copy, and answers with isChanged; only when that is "1"
     * does new content replace the cache. Preference keys are LaTpId_, LaTpCacheTime_ and
     * LaTpData_ followed by the cache key. Returns the template JSON string or the cached copy,
     * which may be null, and also reports the outcome through the callback when one is given.
     */
    public static String fetchTemplate(String url, Map<String, String> headers, RequestOptions options, DataCallback callback)
    {
        Context context = AppContext.getInstance().getApplication();

        String packageName = context.getPackageName();

        // This preferences file, named after the package, holds the stored id and save time for
        // each cache key; the content itself goes through CacheManager.
        final PrefAccessor prefCache = new PrefAccessor(context, packageName);
        JSONObject dataObject = null;

        URI urlFinal = URI.create(url);
        List<NameValuePair> params = URLEncodedUtils.parse(urlFinal, "utf-8");

        // buildCacheKey returns null on any error, and in that case every key below uses the text
        // null.
        String cacheKey = buildCacheKey(url, urlFinal, params);
        String cacheId  = "";

        // The stored cache is consulted only while AppContext.loggingEnabled is true; otherwise
        // cacheId stays empty and each call goes to the network without an id.
        if (AppContext.getInstance().loggingEnabled)
        {
            cacheId = prefCache.getString("LaTpId_" + cacheKey, "");
        }

        String cache     = null;
        String cacheData = null;
        String cacheTime = null;
        String cacheIdentifyCode = cacheId;
        if (AppContext.getInstance().loggingEnabled && !TextUtils.isEmpty(cacheIdentifyCode))
        {
            cacheData  = "LaTpData_"  + cacheKey;
            // readValidCache yields null unless the stored text is a non-empty JSON object.
            cache      = readValidCache(cacheData);

            if (!TextUtils.isEmpty(cache))
            {
                cacheTime = "LaTpCacheTime_" + cacheKey;
                long cacheTimeLng = prefCache.getLong(cacheTime, 0);
                long curTimeLng   = SignedParams.getElapsedTime();
                long timeElapse   = curTimeLng - cacheTimeLng;
                // 5 * 60 * 1000 is 300000 ms, or five minutes. A copy whose save time lies less
                // than that before SignedParams.getElapsedTime is returned without any request.
                if (timeElapse < 5 * 60 * 1000)
                {
                    if (callback == null)
                    {
                        return cache;
                    }
                    try
                    {
                        JSONObject data = new JSONObject(cache);
                        callback.onSuccess(data, data, options);
                        return cache;
                    }
                    catch (JSONException e)
                    {
                        // unreadable cache: fall through to the network request
                    }
                }

            }
            else
            {
                // With no usable stored content, cacheId becomes null; appendQuery skips null
                // values, so the request carries no laIdentifyCode.
                cacheId  = null;
                prefCache.remove("LaTpId_" + cacheKey);
            }
        }

        try
        {
            // An expired but still valid cache keeps its id here, so a reply whose isChanged is
            // not "1" can be answered from that cache.
            final String identifyCode = cacheId;
            NameValuePair paralaCacheId = new NameValuePair()
            {
                @Override
                public String getName()
                {
                    return "laIdentifyCode";
                }

                @Override
                public String getValue()
                {
                    return identifyCode;
                }
            };
            params.add(paralaCacheId);

            NameValuePair imageInfo = new NameValuePair()
            {
                @Override
                public String getName()
                {
                    return "lightart_version";
                }

                @Override
                public String getValue()
                {
                    return LightArtManager.getVersion();
                }
            };
            params.add(imageInfo);

            // The query is cut off first so that appendQuery can rebuild it from params, with each
            // value url-encoded.
            int pos = url.indexOf('?');
            if (pos > 0)
            {
                url = url.substring(0, pos);
            }
            url = appendQuery(url, params);

            BaseParam baseParams = new BaseParam();
            SignedParams signedParams = new SignedParams(baseParams);
            // This uses a fresh BaseParam without ucode; fetchSigned then signs the query
            // parameters of the url that buildUrl returns.
            String jsonStr = fetchSigned(signedParams.buildUrl(url), headers);

            try
            {
                JSONObject jObject = new JSONObject(jsonStr);
                String strCode = jObject.getString("code");

                // Only a code of "1" with a data object counts. Anything else, including a missing
                // field that makes getString or getJSONObject throw, leaves dataObject null, and
                // that case is reported below as net error.
                if ("1".equals(strCode))
                {
                    JSONObject jsonData = jObject.getJSONObject("data");
                    if (jsonData != null)
                    {
                        dataObject = jsonData;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // If jsonStr is empty or not JSON, this JSONObject constructor throws before onFailure
            // is called; the outer catch then reports that exception instead, so the callback
            // still gets one failure here.
            if (dataObject == null && callback != null)
            {
                JSONObject obj = null;
                if (jsonStr != null)
                {
                    obj = new JSONObject(jsonStr);
                }

                callback.onFailure(new Exception("net error"), options, obj);
            }
        }
        catch (Exception e)
        {
            VSLog.error(LightArtLoader.class, e);
            if (callback != null)
            {
                callback.onFailure(e, options, null);
            }
        }

        if (dataObject != null)
        {
            String isChange = dataObject.optString("isChanged");
            // Any isChanged other than "1", including a missing field, means the stored copy still
            // holds. Its save time is renewed, which restarts the five-minute window, and cache is
            // delivered. Example: a copy saved 10 minutes ago plus a reply with isChanged "0"
            // gives a fresh time and the old cache. When nothing was cached, the JSONObject
            // constructor throws and the callback gets bad cache data.
            if (!"1".equals(isChange))
            {
                prefCache.putLong("LaTpCacheTime_" + cacheKey, System.currentTimeMillis());
                if (callback != null)
                {
                    try
                    {
                        JSONObject data = new JSONObject(cache);
                        callback.onSuccess(data, data, options);
                    }
                    catch (Exception e)
                    {
                        callback.onFailure(new Exception("bad cache data"), options, null);
                    }
                }
                return cache;
            }

            String content = dataObject.optString("content");
            if (!TextUtils.isEmpty(content))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(content);
                    if (callback != null)
                    {
                        callback.onSuccess(jsonObject, jsonObject, options);
                    }
                    // Only a non-empty object is returned here, and it is saved only when the
                    // reply also carries identifyCode; the id, the time and the content are then
                    // stored under the same cache key.
                    if (jsonObject.length() > 0)
                    {
                        String identifyCode = dataObject.optString("identifyCode");
                        if (!TextUtils.isEmpty(identifyCode))
                        {
                            prefCache.putString("LaTpId_" + cacheKey, identifyCode);
                            prefCache.putLong("LaTpCacheTime_" + cacheKey, System.currentTimeMillis());
                            // Stored through CacheManager, where readValidCache reads it back via
                            // getByteCache.
                            CacheManager.writeCache("LaTpData_" + cacheKey, content);
                        }
                        return content;
                    }
                }
                catch (Exception e)
                {
                    VSLog.error(LightArtLoader.class, e);
                }
            }
        }

        // Fallback for every other case (failed request, missing or empty content, content that is
        // not JSON): the possibly stale or null cache is delivered, or bad cache data when it
        // cannot be parsed. After a failed request the callback has already had onFailure and now
        // gets this second call.
        if (callback != null)
        {
            try
            {
                JSONObject data = new JSONObject(cache);
                callback.onSuccess(data, data, options);
            }
            catch (Exception e)
            {
                callback.onFailure(new Exception("bad cache data"), options, null);
            }
        }
        return cache;
    }

    /**
     * Builds a key for one template request from the service path without restPath, the laTpCode
     * value and every raw query piece starting with la_, sorted by name, then passes the text to
     * CacheFileNameUtil.encode. Example: path /vips-mobile/rest/x with query
     * laTpCode=t&la_b=2&la_a=1 gives "service=/x tpCode=t la_a=1 la_b=2" before encoding. Pieces
     * stay undecoded, and any exception yields null.
     */
    private static String buildCacheKey(String url, URI urlFinal, List<NameValuePair> paramList)
    {
        try
        {
            StringBuilder sStringBuilder = new StringBuilder();
            String servicePath = urlFinal.getPath();
            servicePath = servicePath.replace(restPath, "");
            sStringBuilder.append("service=");
            sStringBuilder.append(servicePath);

            String tpCode = null;

            for (NameValuePair param : paramList)
            {
                if (TextUtils.equals(param.getName(), "laTpCode"))
                {
                    tpCode = param.getValue();
                    break;
                }
            }

            sStringBuilder.append(' ');
            sStringBuilder.append("tpCode=");
            // A url without laTpCode appends the text null.
            sStringBuilder.append(tpCode);

            // Without a '?', indexOf gives -1 and the whole url is split; a piece is still used
            // only if it starts with la_.
            String query = url.substring(url.indexOf('?') + 1);
            String[] qparams = query.split("&");
            List<SortedParam> sParams = new ArrayList<SortedParam>();
            for (String param : qparams)
            {
                if (param.startsWith("la_"))
                {
                    sParams.add(new SortedParam(param));
                }
            }

            // sort
            if (!sParams.isEmpty())
            {
                // Sorting makes the key independent of parameter order; Collections.sort is
                // stable, so pieces with equal names keep their url order.
                Collections.sort(sParams);

                for (SortedParam sParam : sParams)
                {
                    sStringBuilder.append(' ');
                    sStringBuilder.append(sParam.rawParam);
                }
            }

            String cacheKey = CacheFileNameUtil.encode(sStringBuilder.toString());
            return cacheKey;
        }
        catch (Exception e)
        {
            VSLog.error(LightArtLoader.class, e);
            return null;
        }
    }

    /**
     * Wraps one raw name=value piece and orders by its name, the text before the first '='; a
     * piece without '=' uses its whole text as the name.
     */
    private static class SortedParam implements Comparable
    {
        String rawParam;
        String key;

        SortedParam(String raw)
        {
            rawParam = raw;
            key = raw.split("=")[0];
        }

        public int compareByKey(SortedParam that)
        {
            return this.key.compareTo(that.key);
        }

        @Override
        public int compareTo(Object another)
        {
            // The cast requires the list to hold only SortedParam objects, as buildCacheKey
            // ensures.
            return this.compareByKey((SortedParam) another);
        }

    }

    /**
     * Appends each pair that has both a non-empty name and a non-empty value as &name=value, with
     * the value url-encoded, then turns the first '&' into '?' if the url had no query. Example:
     * base /t with k set to "a b" gives /t&k=a+b, then /t?k=a+b. Pairs with empty values, such as
     * a missing laIdentifyCode, are left out.
     */
    private static String appendQuery(String baseUri,List<NameValuePair> els)
    {
        StringBuilder baseUriWithQuery=new StringBuilder();
        baseUriWithQuery.append(baseUri);
        for(NameValuePair el:els){
            String k=el.getName();
            String v=el.getValue();
            if(!TextUtils.isEmpty(k)&&!TextUtils.isEmpty(v)){
                try
                {
                    baseUriWithQuery.append("&").append(k).append("=").append(URLEncoder.encode(v, "utf-8"));
                }
                catch(UnsupportedEncodingException e)
                {
                    baseUriWithQuery.append("&").append(k).append("=").append(v);
                }
            }
        }
        String url=baseUriWithQuery.toString();
        if(!TextUtils.isEmpty(url)&&!url.contains("?")){
            return baseUriWithQuery.toString().replaceFirst("&","?");
        }
        return url;
    }

    /**
     * Returns false only for a code that is the string "1" or the Integer 1. A null response, a
     * missing code, or any other value or type counts as an error.
     */
    private static boolean isErrorResponse(JSONObject resp)
    {
        if (resp != null)
        {
            try
            {
                Object codeObj = resp.get("code");
                if (null != codeObj)
                {
                    if (codeObj instanceof String)
                    {
                        if (codeObj.equals("1"))
                        {
                            return false;
                        }
                    }
                    else if (codeObj instanceof java.lang.Integer)
                    {
                        Integer code = (Integer)codeObj;
                        if (code == 1)
                        {
                            return false;
                        }
                    }
                }
            }
            catch (JSONException e)
            {
            }
        }
        return true;
    }

    /**
     * Template urls contain /lightart/templateContent/ after the first character; pos >= 1 sends a
     * url that begins with that text to loadFromNetwork instead.
     */
    private void dispatchLoad(final String url, final Map<String,String> extra, final RequestOptions options, final DataCallback callback)
    {
        int pos = url.indexOf("/lightart/templateContent/");
        if (pos >= 1)
        {
            fetchTemplate(url, extra, options, callback);
        }
        else
        {
            loadFromNetwork(url, extra, options, callback);
        }
    }

    public LightArtLoader()
    {

    }

    /**
     * Queues loadAndNotify with TaskUtils.execTask and returns at once; the callback is invoked
     * from that task.
     */
    @Override
    public void requestWithParams(String url, Map<String, String> param, TreeMap<String, Object> dataParams, RequestOptions options, DataCallback callback)
    {
        final DataCallback callbackSafeRef = callback;
        final RequestOptions finalOptions = options;
        final String urlSafeRef = url;
        final Map<String, String> extraSafe = param;
        final TreeMap<String, Object> dataParamsSafe = dataParams;
        TaskUtils.execTask(new Runnable()
        {
            @Override
            public void run()
            {
                loadAndNotify(finalOptions, urlSafeRef, callbackSafeRef, dataParamsSafe, extraSafe);
            }
        });
    }

    /**
     * A null url is rejected at once, on the calling thread, through onFailure; otherwise
     * dispatchLoad runs in a TaskUtils task.
     */
    @Override
    public void request(final String url, final Map<String, String> extra, final RequestOptions options, final DataCallback callback)
    {
        if (url == null)
        {
            if (callback != null)
            {
                callback.onFailure(new Exception("url is null"), options, null);
            }
            return;
        }
        TaskUtils.execTask(new Runnable()
        {
            @Override
            public void run()
            {
                dispatchLoad(url, extra, options, callback);
            }
        });
    }

    /**
     * Empty urls are ignored, and the view must be a SimpleDraweeView or the cast throws
     * ClassCastException.
     */
    @Override
    public void displayImage(View from, String url, int w, int h, boolean downgradeCaching)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }

        final SimpleDraweeView imageview = (SimpleDraweeView) from;

        prepareView(from.getContext(), imageview, downgradeCaching);

        FrescoHelper.urlRequest(url).into(imageview);
    }

    @Override
    public void loadDrawable(String url, final ImageLoadCallback callback)
    {
        // Bitmaps are wrapped with the resources of LightArtBootstrap.appContext, so init must
        // have run first; a result without a bitmap is reported as onFail.
        FrescoHelper.urlRequest(url).asBitmap().listener(new ImageSuccessListener() {

            @Override
            public void onSuccess(ImageLoadListener.ImageResult result) {
                if (callback != null) {
                    if (result.getBitmap() != null) {
                        BitmapDrawable finalDrawable =
                                new BitmapDrawable(LightArtBootstrap.appContext.getResources(), Bitmap.createBitmap(result.getBitmap()));
                        callback.onLoaded(finalDrawable);
                    } else {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFail();
                }
            }
        }).build().fetch();
    }

    @Override
    public long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    @Override
    public void displayImageWithCallback(View from, String url, final ImageCallback callback, int w, int h, final float[] corners, boolean downgradeCaching, final ImageStateListener callback2)
    {
        loadImage(from, url, callback, w, h, downgradeCaching);
    }

    /**
     * Same flow as loadFromNetwork, with three differences. dataParams are merged into
     * signedParams.params before the url's query, so they win over query parameters of the same
     * name. Query names are not checked for emptiness. A missing data object makes getJSONObject
     * throw, so that failure comes from the catch with a null response.
     */
    private static void loadAndNotify(final RequestOptions options, String url, DataCallback callback, TreeMap<String, Object> dataParams, Map<String, String> extra)
    {
        VSLog.info("StartupLogMonitor : testReadFile getData laRequest.isNeedCache():" + options.isNeedCache());
        if (options.getLoadType() == 0 && options.isNeedCache())
        {
            if (CacheManager.isCrashing())
            {
                CacheManager.resetHomeCache();
            }
            else
            {
                try
                {
                    String respCache = CacheManager.readCacheForUrl(url);
                    if (respCache != null && !respCache.isEmpty() && callback != null)
                    {
                        JSONObject concurrentData = new JSONObject(respCache);
                        // As in loadFromNetwork, the cached answer gets a separate RequestOptions
                        // copy, so the later setFromCache(false) on options does not reach it.
                        options.setFromCache(true);
                        RequestOptions opParam = new RequestOptions();
                        opParam.setFromCache(options.isFromCache());
                        opParam.setNeedCache(options.isNeedCache());
                        opParam.setTag(options.getTag());
                        opParam.setLoadType(options.getLoadType());
                        callback.onSuccess(concurrentData, concurrentData, opParam);
                    }
                }
                catch (Exception e)
                {
                    CacheManager.resetHomeCache();
                }
            }
        }

        BaseParam baseParams = new BaseParam();
        if (!TextUtils.isEmpty(ucode))
        {
            baseParams.ucode = ucode;
        }

        SignedParams signedParams = new SignedParams(baseParams);
        signedParams.putParam("lightart_version", LightArtManager.getVersion());
        if (dataParams != null && !dataParams.isEmpty())
        {
            signedParams.params.putAll(dataParams);
        }

        //get in url params
        try
        {
            List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url), "utf-8");
            if (null != params && !params.isEmpty())
            {
                for (NameValuePair param : params)
                {
                    if (null != param)
                    {
                        String paramName = param.getName();
                        if (!signedParams.params.containsKey(paramName))
                        {
                            String paramValue = TextUtils.isEmpty(param.getValue()) ? "" : param.getValue();
                            signedParams.params.put(paramName, paramValue);
                        }
                    }
                }
            }
            // other params
            if (extra != null)
            {
                for (Map.Entry<String, String>param : extra.entrySet())
                {
                    signedParams.getHeaders().put(param.getKey(), param.getValue());
                }
            }
        }
        catch (Exception e)
        {
            VSLog.error(LightArtLoader.class, e);
        }

        // buildAuthHeader and the url trim sit outside the try, so exceptions from them reach the
        // task rather than the callback.
        signedParams.buildAuthHeader();
        int pos = url.indexOf("?");
        String urlDest = pos >= 0 ? url.substring(0, pos) : url;
        try
        {
            String json = executeRequest(urlDest, signedParams);

            JSONObject jObject = new JSONObject(json);
            boolean  isRespaError = isErrorResponse(jObject);
            if (!isRespaError)
            {
                if (callback != null)
                {
                    JSONObject data = jObject.getJSONObject("data");
                    options.setFromCache(false);
                    callback.onSuccess(data, data, options);
                }
            }
            else
            {
                if (callback != null)
                {
                    options.setFromCache(false);
                    callback.onFailure(new Exception("data error"), options, jObject);
                }
            }
        }
        catch (Exception e)
        {
            if (callback != null)
            {
                options.setFromCache(false);
                callback.onFailure(e, options, null);
            }
        }
    }


    private void loadImage(View from, String url, final ImageCallback callback, int w, int h, boolean downgradeCaching)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }

        final SimpleDraweeView imageview = (SimpleDraweeView) from;
        prepareView(from.getContext(), imageview, downgradeCaching);

        if (url.startsWith("local://"))
        {
            String urlTag = url.substring("local://".length());
            // Drawable names are looked up in the fixed package given here, not in the package of
            // the view's context.
            int res = from.getContext().getResources().getIdentifier(urlTag, "drawable", "com.jalsalia.vswxk");
            if (res != 0)
            {
                imageview.setImageResource(res);
            }
        }
        else if (url.startsWith("localbackground://"))
        {
            String urlTag = url.substring("localbackground://".length());
            int res = from.getContext().getResources().getIdentifier(urlTag, "drawable", "com.jalsalia.vswxk");
            if (res != 0)
            {
                imageview.setBackgroundResource(res);
            }
        }
        else if (LocalImageMap.urlToResId.containsKey(url))
        {
            // bundled drawable for known urls, reported with a fixed size
            try
            {
                // The map value is unboxed here; any Throwable from the lookup or from
                // setImageResource is reported as onFail.
                int res = LocalImageMap.urlToResId.get(url);
                imageview.setImageResource(res);
                if (callback != null)
                {
                    callback.onLoaded(new ImageCallback.ImageSize(){
                        @Override
                        public int getWidth() {
                            return 200;
                        }

                        @Override
                        public int getHeight() {
                            return 200;
                        }
                    });
                }
            }
            catch (Throwable e)
            {
                if (callback != null)
                {
                    callback.onFail();
                }
                return;
            }
        }
        else
        {
            // Fresco loads straight into imageview and reports the decoded result's own width and
            // height to the callback.
            FrescoHelper.urlRequest(url).newOptions().resize(w,h,false).apply().asBitmap().listener(new ImageSuccessListener() {
                @Override
                public void onSuccess(ImageLoadListener.ImageResult result) {

                    if (callback != null)
                    {
                        callback.onLoaded(new ImageCallback.ImageSize(){
                            @Override
                            public int getWidth() {
                                return result.getWidth();
                            }

                            @Override
                            public int getHeight() {
                                return result.getHeight();
                            }
                        });
                    }
                }

                @Override
                public void onFailure() {
                    if (callback != null)
                    {
                        callback.onFail();
                    }

                }
            }).build().into(imageview);
        }
    }

    /**
     * Returns the stored text only when it is non-empty and parses to a JSON object with at least
     * one key; anything else, including a read error, gives null.
     */
    private static String readValidCache(String cacheData)
    {
        try
        {
            String cache = CacheManager.getByteCache(cacheData);
            if (!TextUtils.isEmpty(cache) && new JSONObject(cache).length() > 0)
            {
                return cache;
            }
        }
        catch (Exception e)
        {
            VSLog.error(LightArtLoader.class, e);
        }
        return null;
    }
}
