/*
 * Front for asynchronous cache reads and writes. Each method checks its inputs and starts a new
 * AsyncTask, backed either by the database or by SharedPreferences, so callers never block and
 * read results arrive later through RWTaskListener.
 */
package com.jalsalia.vswxk.promotion.service;

import com.synerel.sdk.base.utils.Utils;

/**
 * <p>Discription:[读写缓存数据的中间层]</p>
 */
public class RWTaskManager {

	
	/**
	 * A null class starts nothing, so the listener is never called.
	 */
	public static void readCacheDBData(Class requestEntity, RWTaskListener listener){
		if(requestEntity != null){
			new DBReadTask().execute(requestEntity,listener);
		}
	}
	
	public static void writeCacheDBData(Object requestEntity){
		if(requestEntity != null){
			new DBWriteTask().execute(requestEntity);
		}
	}

	/**
	 * read CacheData from SP
	 */
	public static void readCacheSPData(String spKey, Class cls, RWTaskListener listener){
		if(!Utils.isNull(spKey) && cls!=null) {
			new SPReadTask().execute(spKey, cls, listener);
		}
	}
	
	/**
	 * write cacheData into SP
	 */
	public static void writeCacheSPData(String spKey, Object object){
		// A null or empty key, or a null object, skips the write without any signal.
		if(spKey!=null && !"".equals(spKey) && object!=null){
			new SPWriteTask().execute(spKey, object);
		}
	}
}
