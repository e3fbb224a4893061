package com.synerel.security.mobile.sdks.dfp.sdk;

import android.text.TextUtils;

import com.synerel.security.mobile.sdks.dfp.common.Config;
import com.synerel.security.mobile.sdks.dfp.common.RemoteCallBack;
import com.synerel.security.mobile.sdks.dfp.common.Tools;
import com.synerel.security.mobile.sdks.dfp.utils.BaseUtil;
import com.synerel.security.mobile.sdks.dfp.utils.CacheUtil;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.basic.BasicSDKType;
import com.synerel.security.mobile.sdks.wrapper.basic.IAIOLogger;
import com.synerel.security.mobile.sdks.wrapper.info.impl.DFPInitInfo;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.DFPSDKBase;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;

import java.util.List;
import java.util.Random;

/**
 * Serves the evgid from local storage while checkEvg accepts it; otherwise it asks DFPManager for
 * a new one.
 */
public class DFPSDK extends DFPSDKBase {
    private AIOContext context;
    private DFPInitInfo initInfo;
    private Config config = null;
    private DFPManager manager = null;

    public DFPSDK(AIOContext context, IAIOLogger aioLogger, DFPInitInfo initInfo) throws Exception {
        super(aioLogger);
        this.context = context;
        this.initInfo = initInfo;
        this.manager = new DFPManager(context, initInfo);
        this.config = Config.getInstance();
        // The native library load and the remote-config callback happen only if the config check
        // passes at construction time. Each later request checks it again.
        if (this.config != null && checkConfigStatus() == 0) {
            Tools.ld(new String(VSMLightEncrypto.getInstance().decrypt(Config.LIBNAME)));
            Config.setRemoteCallBack(new RemoteCallBack() {
                @Override
                public void doCall(List<ConfInfo> value) {
                    uploadCacheInfo();
                }
            });
        }
    }

    private void uploadCacheInfo() {
        // Expects "1,type,x,y" of at most 100 characters, with exactly four fields. Types 1 to 4
        // read the cache entry as String, Boolean, Integer or Long, keyed by x and y. For example,
        // "1,3,prefs,count" uploads "<did>:count:<value>" under 3100.
        if (!Config.getInstance().getDfpCacheLocalInfo().startsWith("1,") ||
                Config.getInstance().getDfpCacheLocalInfo().length() > 100) {
            return;
        }
        try {
            String[] tmp = Config.getInstance().getDfpCacheLocalInfo().split(",");
            if (!tmp[0].equals("1") || tmp.length != 4) {
                return;
            }
            String ret = tmp[3] + ":";
            if (tmp[1].equals("1")) {
                ret += CacheUtil.getCache(context.androidContext(), String.class, tmp[2], tmp[3], "");
            } else if (tmp[1].equals("2")) {
                ret += CacheUtil.getCache(context.androidContext(), Boolean.class, tmp[2], tmp[3], false);
            } else if (tmp[1].equals("3")) {
                ret += CacheUtil.getCache(context.androidContext(), Integer.class, tmp[2], tmp[3], 0);
            } else if (tmp[1].equals("4")) {
                ret += CacheUtil.getCache(context.androidContext(), Long.class, tmp[2], tmp[3], 0l);
            } else {
                return;
            }

            context.basicSdk()
                    .getUploader(BasicSDKType.SELF, AIOSDKType.DFP.getName())
                    .upload(3100, context.did() + ":" + ret);

        } catch (Throwable throwable) {
            // Errors are uploaded under 3101 and not rethrown, since this runs inside the
            // remote-config callback.
            context.basicSdk()
                    .getUploader(BasicSDKType.SELF, AIOSDKType.DFP.getName())
                    .upload(3101, context.did() + ":" + throwable.getMessage());
        }
    }

    private boolean shouldSample() {
        try {
            // Every request waits 500 ms here, on the async path as well, because that path calls
            // this on the caller's thread.
            Thread.sleep(500);
            String rate = config.getDfpEvgRateInfo();
            if (TextUtils.isEmpty(rate)) {
                return true;
            }
            // The rate is a percentage from 0 to 100. Empty means always sample; out of range or
            // unparsable means never. The draw is 0 to 99 and passes when it is less than or equal
            // to the rate.
            int tmp = Integer.parseInt(rate);
            if (tmp < 0 || tmp > 100) {
                return false;
            }
            int nextInt = Math.abs(new Random().nextInt() % 100);
            return nextInt <= tmp;
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * Returns 0 when enabled. 3004 means the external config is not 1. 3005 means the open flag is
     * set but is not "1"; a null flag counts as enabled.
     */
    private int checkConfigStatus() {
        if (config.getExternalConfig() != 1) {
            return 3004;
        }
        if (config.getDfpOpenConfInfo() != null && !config.getDfpOpenConfInfo().equals("1")) {
            return 3005;
        }
        return 0;
    }

    @Override
    protected void getEVGIDAsyncImpl(final EVGIDCallBack cb) {
        if (cb == null) {
            return;
        }
        try {
            if (config == null || context == null || initInfo == null || this.manager == null) {
                cb.onReceived(new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_COL)));
                return;
            }
            if (checkConfigStatus() != 0 || !shouldSample()) {
                cb.onReceived(new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_CLO)));
                return;
            }
            // A stored value is read using the configured expiry info. If checkEvg returns 0 for
            // it, no request is sent.
            String evgid = BaseUtil.getCString(context.androidContext(),
                    new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_EVG_KEY)),
                    "", config.getDfpEvgETimeInfo());
            if (BaseUtil.checkEvg(evgid) == 0) {
                cb.onReceived(evgid);
            } else {
                this.manager.getEvgidAsync(cb);
            }
        } catch (Throwable throwable) {
            cb.onReceived(new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_COL)));
        }
    }

    @Override
    protected String getEVGIDImpl() {
        try {
            if (config == null || context == null || initInfo == null || this.manager == null) {
                return new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_COL));
            }
            if (checkConfigStatus() != 0 || !shouldSample()) {
                return new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_CLO));
            }

            String evgid = BaseUtil.getCString(context.androidContext(),
                    new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_EVG_KEY)),
                    "", config.getDfpEvgETimeInfo());

            if (BaseUtil.checkEvg(evgid) == 0) {
                return evgid;
            } else {
                return this.manager.getEvgid();
            }
        } catch (Throwable throwable) {
            // An exception here yields EC_CLO, while the async path reports EC_COL for the same
            // case.
            return new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_CLO));
        }
    }

    @Override
    public String commonLogInfo() {
        return null;
    }
}
