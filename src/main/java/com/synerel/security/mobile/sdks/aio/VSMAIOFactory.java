/*
 * Builds one process-wide factory that validates a Builder, gathers app and device details, and
 * hands SDK setup requests to a provider registered per SDK type. The constructor copies the first
 * three conf strings into a JSON object under keys "0", "1" and "2", registers providers, and
 * reads version, architecture and identifiers. It then collects provider dependencies and wraps
 * its fields in an AIOContext shared with providers and AIOBasicSDK. Requests are served
 * synchronously or on a new thread with a callback. After construction, a background thread may
 * sign a random string and report it through the basic SDK uploader.
 */
package com.synerel.security.mobile.sdks.aio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.synerel.security.mobile.sdks.aio.basic.AIOBasicSDK;
import com.synerel.security.mobile.sdks.aio.provider.IAIOInitProvider;
import com.synerel.security.mobile.sdks.aio.provider.impl.BdsInitProvider;
import com.synerel.security.mobile.sdks.aio.provider.impl.DFPInitProvider;
import com.synerel.security.mobile.sdks.aio.provider.impl.EnvInitProvider;
import com.synerel.security.mobile.sdks.aio.provider.impl.ODSecInitProvider;
import com.synerel.security.mobile.sdks.aio.provider.impl.SignInitProvider;
import com.synerel.security.mobile.sdks.aio.provider.impl.TestInitProvider;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.AIOErrorInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOInitException;
import com.synerel.security.mobile.sdks.wrapper.IAIOSDKInitCallBack;
import com.synerel.security.mobile.sdks.wrapper.basic.BasicSDK;
import com.synerel.security.mobile.sdks.wrapper.basic.BasicSDKType;
import com.synerel.security.mobile.sdks.wrapper.basic.Builder;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.info.impl.SignInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDK;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.IAIOSDKFacet;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.SignSDKBase;
import com.synerel.security.mobile.sdks.wrapper.storage.ICacheProvider;
import com.synerel.security.mobile.utils.light.uploader.IVSMLightUploader;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public final class VSMAIOFactory {

    /**
     * Volatile so the unlocked first check in initFactory sees a fully built instance.
     */
    private static volatile VSMAIOFactory instance;

    /**
     * Maps SDK type to the dependency of that provider's facet. Types whose facet throws
     * AIOInitException get no entry. The map is handed to AIOBasicSDK.
     */
    private final EnumMap dependencies = new EnumMap(AIOSDKType.class);
    /**
     * One provider per AIOSDKType. A later provider with the same type replaces the earlier one.
     */
    private final EnumMap providers = new EnumMap(AIOSDKType.class);
    private final BasicSDK basicSdk;
    private final Builder builder;
    private final Context context;
    private final AIOLocalConfig localConfig;
    private final String productName;
    private final String productVersion;
    private final String deviceModel;
    private final JSONObject externalConfig;
    private final String runtimeArch;
    private final String deviceBrand;
    private final String osVersion;
    private final String arch;
    private String mid;
    /**
     * Not final because the shared AIOContext can overwrite it through setDid.
     */
    private String did;
    private final AIOContext aioContext;
    private final ICacheProvider cacheProvider = new ICacheProvider() {
        public Object getCacheObject(String token, Object def, Class cls) {
            return "";
        }
    };
    /**
     * Made once per factory and used as the prefix of every sign-check upload.
     */
    private final String aioSessionId;

    private VSMAIOFactory(Builder builder) throws AIOFactoryInitException {
        if (builder == null) {
            throw new AIOFactoryInitException("builder can not be null");
        } else {
            this.builder = builder;
            // Needs at least three conf entries. Entries past index 2 are ignored.
            if (builder.getConf().length < 3) {
                throw new AIOFactoryInitException("conf mast be sign,env,fp");
            } else {
                this.externalConfig = new JSONObject();

                // A failed put is swallowed and leaves that key unset, so runSignCheck's
                // optInt("0") reads 0 and skips the check.
                try {
                    this.externalConfig.put("0", builder.getConf()[0]);
                    this.externalConfig.put("1", builder.getConf()[1]);
                    this.externalConfig.put("2", builder.getConf()[2]);
                } catch (Throwable ignored) {
                }

                this.registerProviders();
                if (this.builder.getContext() == null) {
                    throw new AIOFactoryInitException("context can not be null");
                } else {
                    this.context = this.builder.getContext();
                    if (TextUtils.isEmpty(this.builder.getProductName())) {
                        throw new AIOFactoryInitException("productName can not be empty");
                    } else {
                        // Must be built before resolveAndroidId runs, because that method reads
                        // this object's Android-ID switch.
                        this.localConfig = new AIOLocalConfig(this.context);
                        this.productName = this.builder.getProductName();
                        this.deviceModel = Build.MODEL;
                        this.deviceBrand = Build.BRAND;
                        this.osVersion = Build.VERSION.RELEASE;
                        this.arch = System.getProperty("os.arch");
                        this.productVersion = this.readAppVersion(this.context);
                        this.runtimeArch = this.detectRuntimeArch();
                        // An Android ID supplied by the builder wins. Otherwise resolveAndroidId
                        // is used, and it may return "".
                        if (!TextUtils.isEmpty(this.builder.getAndroidId())) {
                            this.did = this.builder.getAndroidId();
                        } else {
                            this.did = this.resolveAndroidId(this.context);
                        }

                        String mid = this.builder.getMid();
                        // mid falls back to did, so both are "" when neither is supplied and local
                        // id "4" is not "enable".
                        if (!TextUtils.isEmpty(mid)) {
                            this.mid = mid;
                        } else {
                            this.mid = this.did;
                        }

                        this.aioSessionId = UUID.randomUUID().toString();
                        // Dependencies are collected first because AIOBasicSDK receives the filled
                        // map. Once the constructor finishes, a task posted to the main looper
                        // starts the sign-check thread. It runs only when the main thread handles
                        // its queue.
                        this.collectDependencies();
                        this.aioContext = this.createAioContext();
                        this.basicSdk = new AIOBasicSDK(this.aioContext, this.dependencies);
                        (new Handler(Looper.getMainLooper())).post(() -> this.startSignCheck());
                    }
                }
            }
        }
    }

    /**
     * Order matters only for duplicate types, where the later registration wins.
     */
    private void registerProviders() {
        this.addProvider(new SignInitProvider());
        this.addProvider(new TestInitProvider());
        this.addProvider(new BdsInitProvider());
        this.addProvider(new EnvInitProvider());
        this.addProvider(new DFPInitProvider());
        this.addProvider(new ODSecInitProvider());
    }

    private void addProvider(IAIOInitProvider provider) {
        this.providers.put(provider.getType(), provider);
    }

    /**
     * Uploads sk under key 6001 through the default factory. It does nothing when no factory
     * exists or sk is null, and it swallows any failure.
     */
    public static void aioUploadRefer(String sk) {
        if (getDefaultFactory() != null && sk != null) {
            try {
                getDefaultFactory().aioUpload(6001, sk);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Starts a new thread on every call. The result arrives only through callBack, never as a
     * return value.
     */
    public <T extends AIOInitInfoBase, P extends AIOSDK> void getInstance(T info, IAIOSDKInitCallBack<P> callBack) {
        new Thread(() -> this.initProvider(info, callBack)).start();
    }

    /**
     * Blocks the caller. Throws AIOInitException carrying NO_PROVIDE when no provider matches
     * info's type. The cast to P is unchecked, so a mismatched type argument fails only where the
     * caller uses the result.
     */
    public <T extends AIOInitInfoBase, P extends AIOSDK> P getInstanceSync(T info) throws AIOInitException {
        IAIOInitProvider provide = this.findProvider(info.getType());
        if (provide == null) {
            AIOErrorEnum errorEnum = AIOErrorEnum.NO_PROVIDE;
            throw new AIOInitException(new AIOErrorInfo(errorEnum.getCode(), errorEnum.getMessage()));
        } else {
            return (P) provide.initSync(this.aioContext, info);
        }
    }

    /**
     * Runs on a worker thread, so a missing provider is reported through callback.onInitError
     * instead of being thrown.
     */
    private void initProvider(AIOInitInfoBase info, IAIOSDKInitCallBack callback) {
        IAIOInitProvider provide = this.findProvider(info.getType());
        if (provide == null) {
            AIOErrorEnum errorEnum = AIOErrorEnum.NO_PROVIDE;
            callback.onInitError(info.getType(), new AIOErrorInfo(errorEnum.getCode(), errorEnum.getMessage()));
        } else {
            provide.init(this.aioContext, info, callback);
        }
    }

    /**
     * optInt yields 0 when key "0" is missing or not numeric, and the check then stops at once.
     */
    private void runSignCheck() {
        try {
            int e = this.aioContext.externalConfig().optInt("0");
            if (e == 0) {
                return;
            }

            // Waits one second, then reloads local config so the newest stored rate is used.
            Thread.sleep(1000L);
            int rate = this.localConfig.refreshLocal().signTestRate();
            if (rate == 0) {
                return;
            }

            // needTest lies in 0..99, and the test goes ahead when needTest <= rate. So rate 10
            // passes 11 of the 100 values, and rate 100 always passes.
            Random r = new Random();
            int needTest = Math.abs(r.nextInt() % 100);
            if (needTest > rate) {
                return;
            }

            // The payload under key 6 is the session id, the 18-character text and its signature,
            // separated by single spaces.
            SignSDKBase signSdkBase = getInstanceSync(new SignInitInfo("YOUR_APP_KEY", "YOUR_APP_SECRET"));
            String txt = this.generateRandomString();
            String sign = signSdkBase.sign(txt.getBytes());
            this.aioUpload(6, this.aioSessionId + " " + txt + " " + sign);
        } catch (Throwable e) {
            // Any throwable lands here, including NO_PROVIDE from getInstanceSync or an
            // interrupted sleep. It is uploaded under key 5, with the message appended directly
            // with no separator.
            this.aioUpload(5, "sign sdk init failed" + e.getMessage());
        }

    }

    /**
     * Moves the one-second sleep and the signing off the main thread that posted this call.
     */
    private void startSignCheck() {
        (new Thread(() -> this.runSignCheck())).start();
    }

    /**
     * Returns null until some initFactory call has succeeded.
     */
    public static VSMAIOFactory getDefaultFactory() {
        return instance;
    }

    /**
     * Double-checked locking: the first successful call builds the factory, and later calls return
     * it and ignore their builder. If the constructor throws, instance stays null and a later call
     * retries with its own builder.
     */
    public static VSMAIOFactory initFactory(Builder builder) throws AIOFactoryInitException {
        if (instance == null) {
            synchronized (VSMAIOFactory.class) {
                if (instance == null) {
                    instance = new VSMAIOFactory(builder);
                }
            }
        }

        return instance;
    }

    /**
     * Each getter reads the factory field on every call, so a did changed through setDid is seen
     * by all later callers.
     */
    private AIOContext createAioContext() {
        return new AIOContext() {
            public JSONObject externalConfig() {
                return VSMAIOFactory.this.externalConfig;
            }

            public BasicSDK basicSdk() {
                return VSMAIOFactory.this.basicSdk;
            }

            public Builder builder() {
                return VSMAIOFactory.this.builder;
            }

            public String productName() {
                return VSMAIOFactory.this.productName;
            }

            public String productVersion() {
                return VSMAIOFactory.this.productVersion;
            }

            public String osVersion() {
                return VSMAIOFactory.this.osVersion;
            }

            public String arch() {
                return VSMAIOFactory.this.arch;
            }

            public String did() {
                return VSMAIOFactory.this.did;
            }

            public String mid() {
                return VSMAIOFactory.this.mid;
            }

            public String runtimeArch() {
                return VSMAIOFactory.this.runtimeArch;
            }

            public Context androidContext() {
                return VSMAIOFactory.this.context;
            }

            public String deviceBrand() {
                return VSMAIOFactory.this.deviceBrand;
            }

            public String deviceModel() {
                return VSMAIOFactory.this.deviceModel;
            }

            // Changes only did. A mid copied from did at construction keeps its old value.
            public void setDid(String did) {
                VSMAIOFactory.this.did = did;
            }

            public ICacheProvider cacheProvider() {
                return VSMAIOFactory.this.cacheProvider;
            }

            public String aioSessionID() {
                return VSMAIOFactory.this.aioSessionId;
            }
        };
    }

    /**
     * Queries Settings.Secure "android_id" only when local config id "4" is "enable". A disabled
     * switch, a null result or any failure gives "".
     */
    private String resolveAndroidId(Context context) {
        boolean val = this.localConfig.getAndroidID();
        if (!val) {
            return "";
        } else {
            try {
                String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                return androidId != null ? androidId : "";
            } catch (Throwable ignored) {
                return "";
            }
        }
    }

    /**
     * Reads versionName for the host package, returning "" when the package lookup throws.
     */
    private String readAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            return pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Returns null when no provider has this type, and both request paths check for that.
     */
    private IAIOInitProvider findProvider(AIOSDKType type) {
        return (IAIOInitProvider) this.providers.get(type);
    }

    /**
     * Stores each provider's facet dependency under its type. A provider whose getFacet or
     * getDependency throws AIOInitException is skipped silently. Any other exception escapes into
     * the constructor.
     */
    private void collectDependencies() {
        Iterator iterator = this.providers.values().iterator();

        while (iterator.hasNext()) {
            IAIOInitProvider provider = (IAIOInitProvider) iterator.next();

            try {
                IAIOSDKFacet facet = provider.getFacet();
                this.dependencies.put(provider.getType(), facet.getDependency());
            } catch (AIOInitException e) {
            }
        }

    }

    /**
     * Builds 18 characters from the 36-symbol alphabet. nextFloat is in [0,1), so the product with
     * 36 truncates to an index from 0 to 35; for example, 0.5 gives 18, which is 'S'.
     */
    private String generateRandomString() {
        StringBuilder s = new StringBuilder();
        int len = 18;
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        int alphabetLen = alphabet.length();
        Random r = new Random();
        while (s.length() < len) {
            int i = (int) (r.nextFloat() * (float) alphabetLen);
            s.append(alphabet.charAt(i));
        }
        return s.toString();
    }

    /**
     * API 23 and above use Process.is64Bit. Older releases call VMRuntime.getRuntime().is64Bit()
     * by reflection. The result is "" when that fails or does not return a Boolean.
     */
    private String detectRuntimeArch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit() ? "64" : "32";
        } else {
            try {
                Class vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
                Method getRuntimeMethod = vmRuntimeClass.getDeclaredMethod("getRuntime");
                Object vmRuntime = getRuntimeMethod.invoke(null);
                Method is64BitMethod = vmRuntimeClass.getDeclaredMethod("is64Bit");
                Object is64BitResult = is64BitMethod.invoke(vmRuntime);
                if (is64BitResult instanceof Boolean) {
                    return (boolean) is64BitResult ? "64" : "32";
                }
            } catch (Throwable ignored) {
            }

            return "";
        }
    }

    /**
     * Silently does nothing when basicSdk or its AIO uploader is null. basicSdk is still null
     * until late in the constructor.
     */
    public void aioUpload(int key, String s) {
        if (this.basicSdk != null) {
            IVSMLightUploader uploader = this.basicSdk.getUploader(BasicSDKType.AIO, null);
            if (uploader != null) {
                uploader.upload(key, s);
            }
        }
    }

}
