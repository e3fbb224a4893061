/*
 * Runs the component's security command in native code when dynamic configuration entries allow
 * it. A remote route, Config's callback with entry 60 enabled, and a local route, doCommandImpl
 * reading Config's stored list with entry 56 enabled, both lead to dispatchConfs. That method
 * checks entries 55, 57 and 58, then on a worker thread either runs the command from entry 58 or
 * uploads a still-valid cached value.
 */
package com.synerel.security.mobile.sdks.odsec.sdk;

import com.synerel.security.mobile.sdks.odsec.common.Config;
import com.synerel.security.mobile.sdks.odsec.common.RemoteCallBack;
import com.synerel.security.mobile.sdks.odsec.utils.BaseUtils;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.basic.AIOLightDynaConfBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.ODSecSDKBase;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;

import java.util.List;

public class ODSecSdk extends ODSecSDKBase {
    /**
     * 获取confInfo
     */
    private Config config;

    /**
     * sdk初始化，获取必要的conf信息
     *
     * @param context AIO Context
     * @param config  odsec组件conf信息
     * @throws Exception exception
     */
    protected ODSecSdk(AIOContext context, Config config) throws Exception {
        super(context.basicSdk().getAIOLogger());
        VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();
        // The context is static, so each new instance replaces the one that the native command and
        // the upload use.
        ODSecSdk.context = context;
        this.config = config;
        // A load failure throws here, which makes both facet init paths report an error.
        BaseUtils.ld(new String(encrypto.decrypt(Config.LIBNAME)));
        // Only the first instance registers the callback, so remote deliveries dispatch through
        // the instance that registered it.
        if (Config.getRemoteCallBack() == null) {
            Config.setRemoteCallBack(new RemoteCallBack() {
                @Override
                public void doCall(List<ConfInfo> list) {
                    BaseUtils.logD("remote doCall!");
                    String il = BaseUtils.getConfInfo(60, list);
                    if (!il.equals(new String(encrypto.decrypt(Config.ENCON)))) {
                        return;
                    }
                    BaseUtils.logD("remote doCall! list size : " + list.size());
                    dispatchConfs(list);
                }
            });
        }
    }

    /**
     * 根据confInfo，执行sdk内部安全策略
     *
     * @param confs ConfInfo列表
     */
    private void dispatchConfs(final List confs) {
        // Remote and local dispatches from any instance pass these checks one at a time; the
        // worker thread started below runs outside this lock.
        synchronized (ODSecSdk.class) {
            if (confs == null) {
                BaseUtils.logD("list is null");
                return;
            }
            for (Object temp : confs) {
                ConfInfo info = (ConfInfo) temp;
                BaseUtils.logD("    [" + info.getConfId() + "]:[" + info.getConfInfo() + "]");
            }
            VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();

            String f = BaseUtils.getConfInfo(55, confs);
            if (!f.equals(new String(encrypto.decrypt(Config.ENCON)))) {
                return;
            }

            String cr = BaseUtils.getConfInfo(57, confs);
            // Entry 57 is a percentage from 0 to 100; with 30, dispatch continues on roughly three
            // calls in ten, and a non-numeric or out-of-range value stops it.
            if (!BaseUtils.checkRateState(cr)) {
                return;
            }
            String s = BaseUtils.getConfInfo(58, confs);
            // Entry 58 must be exactly nine characters; it is the command string passed to native
            // code.
            if (!BaseUtils.checkS(s)) {
                return;
            }
            // 单独开线程运行安全指令
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A result equal to the default means nothing valid is cached: getCString
                        // returns the default for a missing, unmarked or expired entry, with entry
                        // 59 giving the cache time.
                        String sinfo = BaseUtils.getCString(context.androidContext(), new String(encrypto.decrypt(Config.SPKEY)),
                                new String(encrypto.decrypt(Config.SPDEF)), BaseUtils.getCacheTime(confs));
                        BaseUtils.logD( "sinfo:" + sinfo);
                        if (sinfo.equals(new String(encrypto.decrypt(Config.SPDEF)))) {
                            BaseUtils.logD(" ---- start confs ---- : " + BaseUtils.getConfInfo(58, confs));
                            doCommand(context, BaseUtils.getConfInfo(58, confs), null);
                            return;
                        }
                        if (BaseUtils.getConfInfo(61, confs).equals(new String(encrypto.decrypt(Config.ENCON)))) {
                            // Otherwise a still-valid cached value exists, and it is uploaded with
                            // code 8999 only when entry 61 holds the enabling value.
                            BaseUtils.oqwerd(context, 8999, sinfo);
                        }
                    } catch (Throwable t) {
                        BaseUtils.logD("error:" + t.getMessage());
                    }
                }
            }).start();
        }
    }

    @Override
    public String commonLogInfo() {
        return "";
    }

    @Override
    protected Object doCommandImpl(Object object) {
        BaseUtils.logD("local doCall!");
        List list = config.getCList();
        AIOLightDynaConfBase.REASON r = config.getCReason();
        String il = BaseUtils.getConfInfo(56, list);
        VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();
        if (!il.equals(new String(encrypto.decrypt(Config.ENCON)))) {
            return null;
        }
        BaseUtils.logD("local doCall! list size : " + list.size() + " reason : " + r);
        dispatchConfs(list);
        return null;
    }

    private static AIOContext context = null;

    // JNI接口
    public static native Object doCommand(Object cmd, Object args, Object returnstr);
}
