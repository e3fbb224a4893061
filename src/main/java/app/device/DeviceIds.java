/*
 * Derives a stable device UUID from the Android ID. getAndroidId resolves the ID once per process:
 * it checks an in-memory cache, then a cross-process key-value store, then the system Settings
 * value, and saves a newly read value back to the store. Both UUID methods build on it, hashing
 * the ID (optionally with a salt) into a name-based UUID. When the ID equals a fixed literal they
 * fall back to another device ID, and failing that to a random UUID.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.synerel.sdk.base.utils.DeviceUuidFactory;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.KvStore;

import java.util.UUID;

public abstract class DeviceIds {
  // 缓存Android ID的存储键
  private final static String KEY = "KEY_DEVICE_ANDROID_ID";
  private final static boolean debug = AppContext.getInstance().isSlowImageEnabled();
  private volatile static String cachedAndroidId = null;

  public static String getAndroidId(Context context) {
    // Fast path without locking; cachedAndroidId is volatile, so a value set inside the
    // synchronized block is visible here.
    if (!TextUtils.isEmpty(cachedAndroidId)) {
      if (debug) {
        Log.i("DeviceUuidFactory", "getAndroidId1:" + cachedAndroidId);
      }
      return cachedAndroidId;
    }
    synchronized (DeviceIds.class) {
      // Rechecked under the lock so only one thread performs the store and Settings lookups.
      if (TextUtils.isEmpty(cachedAndroidId)) {
        KvStore kvStore = KvStore.getCrossProcess();
        cachedAndroidId = kvStore.getString(KEY, null);
        if (TextUtils.isEmpty(cachedAndroidId)) {
          cachedAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
          if (debug) {
            Log.i("DeviceUuidFactory", "getAndroidId:from Secure=" + cachedAndroidId);
          }
          // An empty Settings value is neither stored nor cached as valid, so the next call
          // repeats the lookup.
          if (!TextUtils.isEmpty(cachedAndroidId)) {
            boolean success = kvStore.setString(KEY, cachedAndroidId);
            if (success) {
              if (debug) {
                Log.i("DeviceUuidFactory", "getAndroidId:save to mmkv " + cachedAndroidId);
              }
              kvStore.flush(false);
            }
          }
        } else {
          if (debug) {
            Log.i("DeviceUuidFactory", "getAndroidId:from mmkv=" + cachedAndroidId);
          }
        }
      }
    }
    if (debug) {
      Log.i("DeviceUuidFactory", "getAndroidId:return " + cachedAndroidId);
    }
    return cachedAndroidId;
  }

  public static UUID getDeviceUuid(Context context) {
    String androidId = getAndroidId(context);
    UUID uuid;

    try {
      // A null ID also passes this check and makes getBytes throw, so the catch then returns a
      // random UUID.
      if (!"9774d56d682e549c".equals(androidId)) {
        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
      } else {
        String deviceId = DeviceUuidFactory.getDeviceId(context);
        // With no fallback ID the result is random, so it differs from call to call.
        uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
      }
    } catch (Exception e) {
      uuid = UUID.randomUUID();
    }
    return uuid;
  }

  public static UUID getSaltedDeviceUuid(Context context, String salt) {
    String androidId = getAndroidId(context);
    UUID uuid;
    try {
      if (!"9774d56d682e549c".equals(androidId)) {
        // The salt is appended to the ID text before hashing, so different salts give unrelated
        // UUIDs for the same device.
        uuid = UUID.nameUUIDFromBytes((androidId + salt).getBytes("utf8"));
      } else {
        String deviceId = DeviceUuidFactory.getDeviceId(context);
        uuid = (deviceId != null)?UUID.nameUUIDFromBytes((deviceId + salt).getBytes("utf8")):UUID.randomUUID();
      }
    } catch (Exception e) {
      uuid = UUID.randomUUID();
    }
    return uuid;
  }
}
