/*
 * Supplies the shared basic services the SDKs use: uploaders, a logger and a dynamic configuration
 * object. The constructor builds one uploader from the product and device details in the context,
 * then creates the configuration object with that uploader and the init-info map, so configuration
 * errors are reported through it. Uploaders for the SELF type reuse the same builder, change only
 * setS_n, and are cached by name.
 */
package com.synerel.security.mobile.sdks.aio.basic;

import android.os.Handler;
import android.os.Looper;

import com.synerel.security.mobile.sdks.aio.basic.conf.AIOLightDynaConf;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.basic.BasicSDK;
import com.synerel.security.mobile.sdks.wrapper.basic.BasicSDKType;
import com.synerel.security.mobile.sdks.wrapper.basic.IAIOLogger;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.utils.light.uploader.IVSMLightUploader;
import com.synerel.security.mobile.utils.light.uploader.VSMLightUploader;
import com.synerel.security.mobile.utils.light.uploader.control.LightRequestQueue;

import java.util.EnumMap;
import java.util.HashMap;

public final class AIOBasicSDK implements BasicSDK
{
    private final VSMLightUploader uploader;
    private final AIOLightDynaConf dynaConf;
    /**
     * Cache for SELF uploaders, keyed by the String passed as args[0]; it uses raw types, so
     * values are cast back on lookup.
     */
    private final HashMap uploadersByName = new HashMap();
     /**
      * The constructor sets every field once. Later SELF requests only overwrite setS_n before
      * build, so those uploaders keep the context values.
      */
     private final VSMLightUploader.Builder builder = new VSMLightUploader.Builder();

    public AIOBasicSDK(AIOContext context, EnumMap<AIOSDKType, AIOInitInfoBase[]> map)
    {
         this.uploader = builder.setP_n(context.productName()).setP_v(
                context.productVersion()).setDt(context.deviceModel()).setD_v(
                context.osVersion()).setS_n("aio").setArch(context.arch())
                .setDid(context.did()).build();
         // warm up the request queue on the main thread
         new Handler(Looper.getMainLooper()).post(LightRequestQueue::getInstance);
         // Built after the uploader because remote-configuration failures are uploaded through it.
         this.dynaConf = new AIOLightDynaConf(context, this.uploader, map);
    }

    @Override
    public IAIOLogger getAIOLogger()
    {
        // A new no-op logger on each call; all three hooks ignore their arguments.
        return new IAIOLogger()
        {
            @Override
            public void after(AIOSDKType type, String tag, String message, Object result)
            {
            }

            @Override
            public void before(AIOSDKType type, String tag, String message, Object[] args)
            {
            }

            @Override
            public void log(String tag, String message)
            {
            }
        };
    }

    @Override
    public IVSMLightUploader getUploader(BasicSDKType type, Object[] args)
    {
        switch (type){
            case AIO:
                return uploader;
            case SELF:
                // An empty args array, or a first element that is not a String, falls through to
                // default and returns null.
                if(args.length != 0 && args[0] instanceof String){
                    // Example: the first call with "x" builds and caches an uploader, and a second
                    // call with "x" returns that same instance from the map.
                    Object name = uploadersByName.get(args[0]);
                    if (name != null){
                        return (VSMLightUploader) name;
                    }
                    String sub_name = (String) args[0];

                    VSMLightUploader tmpUploader = builder.setS_n(sub_name).build();
                    uploadersByName.put(sub_name, tmpUploader);
                    return tmpUploader;
                }
            default:
                return null;
        }
    }

    @Override
    public AIOLightDynaConf getDynaconf(BasicSDKType type, Object[] args)
    {
        // Type and args are ignored; every caller gets the single instance built in the
        // constructor.
        return this.dynaConf;
    }
}
