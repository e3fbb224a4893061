/*
 * Configures the LightArt runtime once per process. config stores the debug, concurrency and
 * scene-list settings, and init reads them. init then measures the screen width, builds the
 * LightArtManager config with LightArtLoader as adapter and Fresco as image engine, registers
 * bundled images, and starts LightArtBridge with the native library loaders declared below. Call
 * config before init, because init hands its values to the bridge only once.
 */
package app.cache2;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.eclipsesource.v8.V8;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.utils.LightArtBridge;
import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.utils.AppContext;
import nativelib.NativeLibLoader;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class LightArtBootstrap
{
    /**
     * Application context saved by init; LightArtLoader.loadDrawable reads it to get resources, so
     * it is null until init has run.
     */
    public static Context appContext;
    private static boolean debugMode;
    private static boolean cacheMode;
    private static LightArtBridge.SceneListProvider jsEngineHook;

    public static void init(Context ctx)
    {
        // A config that is already set means init has run before, so later calls change nothing,
        // including the screen width or the bridge settings.
        if(LightArtManager.getConfig()!=null){
            return;
        }

        appContext = ctx.getApplicationContext();

        int width;
        // An Activity gives the metrics of its own window's display; any other context falls back
        // to the window service's default display width in pixels.
        if (ctx instanceof Activity)
        {
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            width = outMetrics.widthPixels;
        }
        else
        {
            width = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }

        boolean slowImageEnable = AppContext.getInstance().isSlowImageEnabled();
        LightArtManager.init(
                new LightArtManager.Builder()
                        .setAdapter(new LightArtLoader())
                        .setImageEngine("fresco")
                        .setScreenWidth(width)
                        .setSlowImageEnabled(slowImageEnable)
                        .build());
        // Fills LocalImageMap so that LightArtLoader.loadImage can serve bundled drawables for
        // known urls.
        LocalImageMap.registerImages();

        // noOpListener and the two loaders are static fields, so they are already set when init
        // runs even though they are declared further down.
        LightArtBridge.init(ctx, new LightArtBridge.DowngradeCallback() {
            @Override
            public void onDowngradeDone(long time) {
                AppLog.info(LightArtBootstrap.class, "TaskUtils.initJsUtils time:" + time);
            }
        }, debugMode, noOpListener, j2v8SoLinker, cacheMode, cparseSoLinker, jsEngineHook);

    }

    /**
     * Monitor events and merge durations are discarded.
     */
    public static  LightArtBridge.MonitorListener noOpListener = new LightArtBridge.MonitorListener()
    {
        @Override
        public void onEvent(String scene, Map<String, String> attrs)
        {

        }

        @Override
        public void onMergeDuration(String scene, Map<String, String> attrs)
        {

        }
    };

    /**
     * Loads j2v8 through NativeLibLoader, then sets V8's private static nativeLibraryLoaded flag
     * through reflection; a reflection failure is only printed.
     */
    private static LightArtBridge.SoLinker j2v8SoLinker = new LightArtBridge.SoLinker()
    {
        @Override
        public void loadLibrary()
        {
            AppLog.info(LightArtBootstrap.class, "IJ2v8SoReLinker soReLinker start..");
            NativeLibLoader.load(AppContext.getInstance().getAppContext(), "j2v8");
            AppLog.info(LightArtBootstrap.class, "IJ2v8SoReLinker soReLinker end..");

            // mark the library as loaded so V8 does not try to load it again
            try
            {
                Field field = V8.class.getDeclaredField("nativeLibraryLoaded");
                field.setAccessible(true);
                field.set(null, true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called by the bridge to load the lightartcparse library again.
     */
    private static LightArtBridge.SoRetryCallback cparseSoLinker = new LightArtBridge.SoRetryCallback()
    {
        @Override
        public void onRetryLoad()
        {
            AppLog.info(LightArtBootstrap.class, "CParseSoReLinker soReLinker start..");
            NativeLibLoader.load(AppContext.getInstance().getAppContext(), "lightartcparse");
            AppLog.info(LightArtBootstrap.class, "CParseSoReLinker soReLinker end..");
        }
    };

    /**
     * These values are read only inside init, so a call made after init does not reach the bridge.
     */
    public static void config(boolean isDebug, boolean isCloseConcurrent, LightArtBridge.SceneListProvider precompileListener)
    {
        debugMode = isDebug;
        cacheMode = isCloseConcurrent;
        jsEngineHook = precompileListener;
    }
}
