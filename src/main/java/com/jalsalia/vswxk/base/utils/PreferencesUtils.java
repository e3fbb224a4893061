/*
 * Stores and reads app settings in one SharedPreferences file named after the package and opened
 * in multi-process mode, cached in a static field that each method opens on first use. Plain
 * values (String, Long, Boolean, Integer, Float) are written and read by key, with the class
 * picking the typed getter. Whole objects are stored through Java serialization, Base64-encoded
 * into a string entry. Writes use apply(), so the in-memory prefs change at once and the disk
 * write happens later.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Set;

/**
 * SP存取工具类
 */
public class PreferencesUtils {

    /**
     * Shared across all methods. Most set it only when it is null, but getStringByKey replaces it
     * on every call.
     */
    private static SharedPreferences mShareConfig;

    /**
     * 根据key存储配置值（String、Long、Boolean、Integer、Float）
     */
    @SuppressWarnings("deprecation")
    public static <T> void addConfigInfo(Context context, String key, T value) {
        // Null values, and the literal "" object itself, write nothing.
        if (!notNull(value))
            return;
        if (mShareConfig == null)
            mShareConfig = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor conEdit = mShareConfig.edit();
        // Only String values get their key and value trimmed, so key " a " with value " b " is
        // stored as "a" → "b". Any type outside these five still reaches apply() with an empty
        // edit, so nothing is stored.
        if (value instanceof String)
            conEdit.putString(key.trim(), ((String) value).trim());
        else if (value instanceof Long)
            conEdit.putLong(key, (Long) value);
        else if (value instanceof Boolean)
            conEdit.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            conEdit.putInt(key, (Integer) value);
        else if (value instanceof Float)
            conEdit.putFloat(key, (Float) value);
        conEdit.apply();
    }

    /**
     * 根据key删除改选项
     */
    public static void removeByKey(Context context, String key) {
        // A null key makes this a no-op.
        if (notNull(key)) {
            if (mShareConfig == null)
                mShareConfig = context.getSharedPreferences(
                        context.getPackageName(), Context.MODE_MULTI_PROCESS);
            if (mShareConfig == null)
                return;
            SharedPreferences.Editor conEdit = mShareConfig.edit();
            conEdit.remove(key);
            conEdit.apply();
        }
    }

    /**
     * 根据key拿到对应选项的value值
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValueByKey(Context context, String key, Class<T> cls, T defValue) {
        // defValue comes back unchanged when key is null or cls is none of the handled types (Set
        // falls through empty). For Long, Boolean, Integer and Float, defValue is unboxed for the
        // typed getter, so it must not be null.
        T val = defValue;
        if (notNull(key)) {
            if (mShareConfig == null)
                mShareConfig = context.getSharedPreferences(
                        context.getPackageName(), Context.MODE_MULTI_PROCESS);
            if (mShareConfig == null)
                return val;
            if (cls.equals(String.class))
                val = (T) mShareConfig.getString(key, (String) defValue);
            else if (cls.equals(Long.class))
                val = (T) Long.valueOf(mShareConfig.getLong(key, (Long) defValue));
            else if (cls.equals(Boolean.class))
                val = (T) Boolean.valueOf(mShareConfig.getBoolean(key,
                        (Boolean) defValue));
            else if (cls.equals(Integer.class))
                val = (T) Integer.valueOf(mShareConfig.getInt(key, (Integer) defValue));
            else if (cls.equals(Float.class))
                val = (T) Float
                        .valueOf(mShareConfig.getFloat(key, (Float) defValue));
            else if (cls.equals(Set.class)) {

            }
        }
        return val;
    }

    /**
     * 获取String类型的存储值
     */
    public static String getStringByKey(Context context, String key) {
        // Unlike the other readers this reopens the prefs each time, and it returns "" rather than
        // null for a missing key.
        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_MULTI_PROCESS);
        String val = null;
        if (mShareConfig != null) {
            val = mShareConfig.getString(key, "");
        }
        return val;
    }

    /**
     * Uses reference comparison, so it rejects null and the exact "" literal object only.
     */
    private static boolean notNull(Object obj) {
        return obj != null && obj != "";
    }

    /**
     * 保存对象
     */
    public static void saveObject(Context context, String key, Object object) {
        // The object must be Serializable. Otherwise writeObject throws NotSerializableException,
        // an IOException, which is printed and nothing is saved.
        if (notNull(object) && notNull(key)) {
            if (mShareConfig == null)
                mShareConfig = context.getSharedPreferences(context.getPackageName(),
                        Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mShareConfig.edit();
            //创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream out = null;
            try {
                // 创建对象输出流，并封装字节流
                out = new ObjectOutputStream(baos);
                // 将对象写入字节流
                out.writeObject(object);
                // 将字节流编码成base64的字符窜
                String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                editor.putString(key, objectVal);
                editor.apply();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null)
                        baos.close();
                    if (out != null)
                        out.close();
                } catch (IOException otherError) {
                    otherError.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取保存的对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T readObject(Context context, String key, Class<T> clazz) {
        T t = null;
        if (notNull(key)) {
            if (mShareConfig == null)
                mShareConfig = context.getSharedPreferences(context.getPackageName(),
                        Context.MODE_MULTI_PROCESS);
            // A missing key, a stream that fails to decode or a class that can't be found all
            // leave t as null. The cast to T is unchecked, so a stored object of another type
            // fails only where the caller uses it.
            if (mShareConfig.contains(key)) {
                String objectVal = mShareConfig.getString(key, null);
                byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(bais);
                    t = (T) ois.readObject();
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bais != null) {
                            bais.close();
                        }
                        if (ois != null) {
                            ois.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return t;
    }
}
