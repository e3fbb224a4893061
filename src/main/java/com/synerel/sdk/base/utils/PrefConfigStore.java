/*
 * Stores configuration values and serialized objects in KvStore while migrating them out of a
 * legacy SharedPreferences file named after the package. Each write or removal also deletes the
 * same key from the legacy file. Reads fall back to that file only for keys KvStore lacks, and
 * they copy any value found there into KvStore. Once the legacy file is empty, KvStore is marked
 * migrated, the cached handle is dropped and later calls stop touching the file. Keys are trimmed
 * first; empty keys are ignored or answered with the default.
 */
package com.synerel.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.KvStore;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.util.Map;

/**
 * 配置数据保持的工具类<br/>
 */
public abstract class PrefConfigStore {

    static final boolean DEBUG = AppContext.getInstance().isSlowImageEnabled();
    private static final String TAG = PrefConfigStore.class.getSimpleName();
    /**
     * Cached legacy handle. It is volatile so the double-checked creation in getPrefs publishes it
     * to other threads, and removePref resets it to null once migration finishes.
     */
    private static volatile SharedPreferences prefs;

    public static void addConfig(Context context, String keyName, Object keyValue) {
        addConfigInfo(keyName,keyValue);
    }

    /**
     * 往配置文件添加一个值
     */
    public static void addConfigInfo(String keyName, Object keyValue) {
        if (TextUtils.isEmpty(keyName)){
            return;
        }
        keyName=keyName.trim();
        KvStore mgr=KvStore.getDefault();
        boolean success=false;
        // A null value deletes the key. A value of any type not listed below is not written and
        // leaves success false, though the legacy key is still removed.
        if (keyValue == null) {
            mgr.remove(keyName);
        }else if (keyValue instanceof String) {
            success=mgr.setString(keyName,(String)keyValue);
        } else if (keyValue instanceof Long) {
            success=mgr.setLong(keyName,(Long)keyValue);
        } else if (keyValue instanceof Boolean) {
            success=mgr.setBool(keyName,(Boolean)keyValue);
        } else if (keyValue instanceof Integer) {
            success=mgr.setInt(keyName,(Integer)keyValue);
        } else if (keyValue instanceof Float) {
            success=mgr.setFloat(keyName,(Float)keyValue);
        } else if (keyValue instanceof Double) {
            success=mgr.setDouble(keyName,(Double)keyValue);
        }
        if (DEBUG){
            Log.i(TAG,"addConfigInfo:"+keyName+"="+(keyValue==null?"":keyValue.toString())+",success="+success);
        }
        if (!mgr.isMigrated()) {
            removePref(mgr, keyName);
        }
    }

    /**
     * Legacy fallback: returns defValue when the file is gone or lacks the key. Otherwise it reads
     * the typed value and passes it to addConfigInfo, which stores it in KvStore and deletes it
     * from the file.
     */
    private static Object getPrefValue(final String keyName,final Class typeClz,Object defValue) {
        SharedPreferences prefs=getPrefs();
        Object keyValue;
        if (prefs == null||!prefs.contains(keyName)) {
            return defValue;
        }
        keyValue=getValueFromPref(prefs,keyName,typeClz,defValue);
        addConfigInfo(keyName, keyValue);
        if (DEBUG){
            Log.i(TAG,"getPrefValue:"+keyName+"="+(keyValue==null?"":keyValue.toString()));
        }
        return keyValue;
    }

    /**
     * 获取（双检索单例）
     * @return 存贮对象
     */
    private static SharedPreferences getPrefs() {
        if (prefs!=null){
            return prefs;
        }
        //先判断迁移标识，已经标识过了的就不再取配置进行判断了
        if (KvStore.getDefault().isMigrated()){
            return null;
        }
         // The inner null test stops two threads that both passed the first check from creating
         // the handle twice.
         synchronized (PrefConfigStore.class){
             if (prefs == null) {
                 Context ctx = BaseApplication.getAppContext();
                 prefs = ctx.getSharedPreferences(ctx.getPackageName(), 4);
             }
         }
        return prefs;
    }

    public static String getString(Context ctx, String keyName) {
        return (String) getValue(ctx, keyName, String.class, "");
    }

    public static Object getValue(Context ctx, final String keyName, final Class typeClz,Object defValue) {
        return getValueByKey(keyName, typeClz, defValue);
    }

    /**
     * 通过key获取保存的数据
     */
    public static Object getValueByKey(String keyName, final Class typeClz,Object defValue) {
        if (TextUtils.isEmpty(keyName)){
            return defValue;
        }
        keyName=keyName.trim();
        KvStore mgrImpl=KvStore.getDefault();
        Object keyValue;
        try {
            // Once migrated, KvStore is authoritative even for absent keys, so its own default
            // answers then; otherwise it is used only when it already holds the key.
            if (mgrImpl.isMigrated()||mgrImpl.contains(keyName)){
                // defValue is cast to the requested type, so a mismatched default, such as an
                // Integer for Long.class, throws ClassCastException, and the catch below turns
                // that into returning defValue.
                if (typeClz.equals(String.class)) {
                    keyValue=mgrImpl.getString(keyName,(String)defValue);
                } else if (typeClz.equals(Long.class)||long.class.equals(typeClz)) {
                    keyValue=mgrImpl.getLong(keyName,(Long)defValue);
                } else if (Boolean.class.equals(typeClz)||boolean.class.equals(typeClz)){
                    keyValue=mgrImpl.getBool(keyName,(Boolean)defValue);
                } else if (typeClz.equals(Integer.class)||int.class.equals(typeClz)){
                    keyValue=mgrImpl.getInt(keyName,(Integer)defValue);
                } else if (typeClz.equals(Float.class)||float.class.equals(typeClz)){
                    keyValue=mgrImpl.getFloat(keyName,(Float)defValue);
                } else if (typeClz.equals(Double.class)||double.class.equals(typeClz)){
                    keyValue=mgrImpl.getDouble(keyName,(Double)defValue);
                } else {
                    keyValue=defValue;
                }
                if (DEBUG){
                    Log.i(TAG,"getValueByKey2:"+keyName+"="+(keyValue==null?"":keyValue.toString()));
                }
                return keyValue;
            }
            // The key is not yet in KvStore and migration is not done, so the legacy file is
            // tried, which also copies the value across.
            keyValue=getPrefValue(keyName,typeClz,defValue);
            return keyValue;
        }catch (Throwable e){
            Log.e(TAG,"getValueByKey",e);
        }
        return defValue;
    }

    /**
     * Maps the requested class, boxed or primitive, to the matching SharedPreferences getter, with
     * defValue as the fallback.
     */
    private static Object getValueFromPref(SharedPreferences prefs,final String keyName,final Class typeClz,Object defValue){
        Object keyValue;
        if (typeClz.equals(String.class)) {
            keyValue = prefs.getString(keyName,(String) defValue);
        } else if (typeClz.equals(Long.class)||long.class.equals(typeClz)) {
            keyValue = prefs.getLong(keyName, (Long) defValue);
        } else if (typeClz.equals(Boolean.class)||boolean.class.equals(typeClz)) {
            keyValue = prefs.getBoolean(keyName, (Boolean) defValue);
        } else if (typeClz.equals(Integer.class)||int.class.equals(typeClz)) {
            keyValue = prefs.getInt(keyName, (Integer) defValue);
        } else if (typeClz.equals(Float.class)||float.class.equals(typeClz)) {
            keyValue = prefs.getFloat(keyName, (Float) defValue);
        } else if (typeClz.equals(Double.class)||double.class.equals(typeClz)) {
            // Doubles are kept as float in the legacy file, so they are read as float and widened.
            // defValue may be any Number and is narrowed to float for that read.
            keyValue = (double)prefs.getFloat(keyName, ((Number) defValue).floatValue());
        }else {
            keyValue=defValue;
        }
        if (DEBUG){
            Log.i(TAG,"getValueByKeyFromPref:"+keyName+"="+(keyValue==null?"":keyValue.toString()));
        }
        return keyValue;
    }

    /**
     * Objects live in KvStore as native objects, but older entries may be Base64 strings of Java
     * serialization. This reads either form and rewrites a decoded string as an object, so the
     * next read takes the direct path.
     */
    public static Object readObject(Context ctx, String key, final Class typeClz) {
        if (TextUtils.isEmpty(key)){
            return null;
        }
        key=key.trim();
        Object value;
        KvStore mgr=KvStore.getDefault();
        try {
            if (mgr.isMigrated()||mgr.contains(key)) {
                value = mgr.getObject(key,typeClz,null);
                // getObject gave nothing although the key exists, so the entry is treated as a
                // serialized string; an empty string is simply deleted.
                if (value == null && mgr.contains(key)) {
                    String content = mgr.getString(key,null);
                    if (!TextUtils.isEmpty(content)){
                        value=deserialize(content);
                        if (value!=null){
                            mgr.remove(key);
                            mgr.setObject(key, value);
                        }
                    }else {
                        mgr.remove(key);
                    }
                }
                if (value!=null){
                    return value;
                }
            }else {
                // Reading through getValue runs the legacy fallback, which also copies the raw
                // string into KvStore before it is decoded here.
                value = getValue(ctx, key, String.class, null);
                if (!TextUtils.isEmpty((String) value)) {
                    value=deserialize((String)value);
                    if (value!=null){
                        // The decoded object replaces that copied string in KvStore, and the
                        // legacy key is removed, which may finish the migration.
                        mgr.setObject(key,value);
                        removePref(mgr, key);
                        if (DEBUG){
                            Log.i(TAG,"readObject:"+key);
                        }
                        return value;
                    }
                }else {
                    removePref(mgr, key);
                }
            }
        } catch (ClassNotFoundException | InvalidClassException e) {
            // 反序列化对象失败，移除指定的key对应的值
            mgr.remove( key);
            // A class that no longer exists or no longer matches means the stored bytes can never
            // be read, so the key is cleared from both stores.
            if (!mgr.isMigrated()){
                removePref(mgr,key);
            }
        }catch (Throwable e){
            // Other failures, such as malformed Base64 that Base64.decode rejects with
            // IllegalArgumentException, are only logged and leave the data in place.
            Log.e(TAG,"readObject",e);
        }
        if (DEBUG){
            Log.i(TAG,"readObject:"+key+" failed!");
        }
        return null;
    }

    /**
     * 通过key删除保存的数据
     */
    public static void removeByKey(Context ctx, String keyName) {
        if (TextUtils.isEmpty(keyName)){
            return;
        }
        keyName=keyName.trim();
        KvStore mgrImpl=KvStore.getDefault();
        mgrImpl.remove(keyName);
        if (DEBUG){
            Log.i(TAG,"removeByKey:"+keyName);
        }
        // Deleting from KvStore alone is not enough: until migration ends, getValueByKey would
        // find the legacy copy again.
        if (!mgrImpl.isMigrated()) {
            removePref(mgrImpl, keyName);
        }
    }

    /**
     * Deletes one key from the legacy file and checks whether anything is left there. apply()
     * updates the in-memory map at once, so getAll already reflects the removal. An empty or null
     * map marks KvStore migrated and drops the cached handle, so getPrefs returns null from then
     * on. Errors are only logged.
     */
    private static void removePref(KvStore mgrImpl,String keyName){
        SharedPreferences prefs=getPrefs();
        if (prefs==null){
            return;
        }
        try {
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove(keyName).apply();
            boolean debug=DEBUG;
            if (debug){
                Log.i(TAG,"removePref:"+keyName);
            }
            Map<String, ?> map=prefs.getAll();
            if (map==null||map.isEmpty()){
                //标识为数据已经迁移过
                mgrImpl.markMigrated();
                if (debug){
                    Log.i(TAG,"setMigrated:"+keyName);
                }
                PrefConfigStore.prefs=null;
            }
        }catch (Throwable e){
            Log.e(TAG,"removePref", e);
        }
    }

    /**
     * 保存序列化对象
     */
    public static void saveObject(Context ctx, String key, Object object) {
        if (object==null||TextUtils.isEmpty(key)){
            return;
        }
        key=key.trim();
        KvStore mgr=KvStore.getDefault();
        // Parcelable objects go to the Parcelable overload of setObject, and everything else takes
        // the general one; a null object or empty key was already ignored.
        if (object instanceof Parcelable) {
            mgr.setObject(key,(Parcelable)object);
        }else {
            mgr.setObject(key,object);
        }
        if (!mgr.isMigrated()) {
            removePref(mgr, key);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // 吃掉异常
        }
    }

    /**
     * Decodes Base64 with the DEFAULT flags, then reads one Java-serialized object; an empty
     * decoded array returns null. Both streams are closed in finally whether reading succeeds or
     * throws. Decoding errors and ClassNotFoundException propagate to the caller.
     */
    private static Object deserialize(String content) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            byte[] data = Base64.decode(content, Base64.DEFAULT);
            if (data != null && data.length != 0) {
                bais = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bais);
                return ois.readObject();
            }
            return null;
        } finally {
            closeQuietly(bais);
            closeQuietly(ois);
        }
    }
}
