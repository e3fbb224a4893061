/*
 * Static helpers around one disk cache bucket named la_name_homePage and a crash counter kept in
 * the cache_save preferences. Channel layout URLs read a fixed home-page entry from that bucket.
 * The key-based read and write methods use the same bucket with keys the caller supplies.
 * resetHomeCache deletes the fixed entry and zeroes the counter, so the next isCrashing call
 * returns false.
 */
package app.cache2;

import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.lightart.pref.PrefAccessor;

import diskcache.CacheStore;

public abstract class CacheManager {
    public static void resetHomeCache(){
        //清除缓存
        CacheStore.getInstance().remove(testCacheName,testCacheKey);
        //清除奔溃
        resetCrashCount();
    }

    public static boolean isCrashing(){
        int times = new PrefAccessor(LightArtBootstrap.appContext,"cache_save").getInt("cache_crash_times",0);
        // A missing value reads as 0, and the check only trips once 4 or more crashes are stored.
        return times > 3;
    }

    private static final String testCacheName = "la_name_homePage";
    private static final String testCacheKey = "la_key_homePage";

    public static String readCacheForUrl(String url){
        VSLog.info("CacheManager readCache url:" + url);
        String jsonStr = "";
        // A null URL, or any URL without this substring, returns the empty string. Any URL that
        // contains the substring anywhere counts as a match.
        if(url != null && url.contains("/layout/channel")){
            //读取缓存
            VSLog.info("CacheManager readCache 11");
            long t = System.currentTimeMillis();
            jsonStr = CacheStore.getInstance().read(CacheManager.testCacheName, CacheManager.testCacheKey);
            VSLog.info("testReadFile : testReadFile getByteCache:" + (System.currentTimeMillis() -t));
            VSLog.info("CacheManager readCache 22 jsonStr:" + jsonStr);
        }
        return jsonStr;
    }

    public static String getByteCache(String key){
        return CacheStore.getInstance().read(testCacheName,key);
    }

    public static void writeCache(String key, String value){
        //add cache
        CacheStore.getInstance().write(testCacheName,key,value,259200);
    }

    private static void resetCrashCount(){
        new PrefAccessor(LightArtBootstrap.appContext,"cache_save").putInt("cache_crash_times",0);
    }
}
