/*
 * Gathers configuration requests from the init infos, hands the locally cached configuration to
 * registered callbacks, then asks the remote configuration client for fresh values. Callbacks come
 * from AIOConfInitInfo entries in the map and are registered before any delivery, so each one
 * receives the LOCAL list before any REMOTE one. A successful remote reply is saved through
 * DynaConfLocal and delivered as REMOTE. Remote failures, whether thrown or returned as a code
 * other than "0", are reported through the uploader passed in. If the remote client cannot be
 * built, only local data is delivered.
 */
package com.synerel.security.mobile.sdks.aio.basic.conf;

import com.synerel.security.mobile.sdks.aio.AIOErrorEnum;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.basic.AIOLightDynaConfBase;
import com.synerel.security.mobile.sdks.wrapper.info.AIOConfInitInfo;
import com.synerel.security.mobile.sdks.wrapper.info.AIOInitInfoBase;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.utils.light.dynaconf.IVSMLightDynaConf;
import com.synerel.security.mobile.utils.light.dynaconf.VSMLightDynaConf;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfBizType;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;
import com.synerel.security.mobile.utils.light.dynaconf.common.Config;
import com.synerel.security.mobile.utils.light.dynaconf.common.DynaConfCallBack;
import com.synerel.security.mobile.utils.light.dynaconf.common.DynaConfException;
import com.synerel.security.mobile.utils.light.uploader.IVSMLightUploader;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class AIOLightDynaConf extends AIOLightDynaConfBase
{
    /**
     * Stays null when VSMLightDynaConf cannot be created, and the remote request is then skipped.
     */
    private IVSMLightDynaConf dynaConf;
    /**
     * ConfBizType entries sent with the remote request: one for each AIOConfInitInfo, plus a final
     * entry for aio.
     */
    private final List bizTypes;
    /**
     * Notified in registration order for both local and remote deliveries.
     */
    private final LinkedList callBacks;
    private final DynaConfLocal localConf;

    public AIOLightDynaConf(AIOContext context, IVSMLightUploader uploader, EnumMap<AIOSDKType, AIOInitInfoBase[]> map)
    {
        this.dynaConf = null;
        this.bizTypes = new LinkedList();
        this.callBacks = new LinkedList();
        this.localConf = new DynaConfLocal(context.androidContext());
        try
        {
            // The static Config values are set before the client is constructed, inside the same
            // try block.
            Config.setArch(context.runtimeArch());
            Config.setBrand(context.deviceBrand());
            Config.setModel(context.deviceModel());
            Config.setSysVer(context.osVersion());
            Config.setMid(context.mid());
            Config.setPlatform("0");
            this.dynaConf = new VSMLightDynaConf(context.productName(),
                    context.productVersion());
        }
        catch (DynaConfException e)
        {
        }
        // Must run before the local notify, because it fills callBacks and bizTypes.
        collectInitInfo(map);
        notifyLocalConfArrived(this.localConf.load());
        if (dynaConf != null)
        {
            try
            {
                // The lambda captures uploader so a failing reply code can be reported from
                // handleRemoteConf.
                dynaConf.getConf(bizTypes, (code,confs)->handleRemoteConf(uploader,code,confs));
            }
            catch (DynaConfException e)
            {
                AIOErrorEnum errorEnum = AIOErrorEnum.AIO_CONF_REMOTE_GET_ERROR;
                uploader.upload(errorEnum.getCode(), errorEnum.getMessage());
            }
        }
    }

    private void notifyLocalConfArrived(List confs)
    {
        Iterator iterator = this.callBacks.iterator();
        while (iterator.hasNext())
        {
            ((AIOLightDynaConfBase.AIOInfoCallBack)iterator.next()).onAIOConfArrived(confs, AIOLightDynaConfBase.REASON.LOCAL);
        }
    }

    private void collectInitInfo(EnumMap map)
    {
        // An EnumMap iterates in enum declaration order, so the biz types follow that order.
        Iterator entryIterator = map.entrySet().iterator();
        while (entryIterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)entryIterator.next();
            AIOInitInfoBase[] infos = (AIOInitInfoBase[])entry.getValue();
            int count = infos.length;
            for (int i = 0; i < count; i += 1)
            {
                AIOInitInfoBase info = infos[i];
                // Any other info type is skipped and adds neither a callback nor a biz type.
                if (!(info instanceof AIOConfInitInfo)) {
                    continue;
                }
                AIOConfInitInfo confInitInfo = (AIOConfInitInfo)info;
                registerCallBack(confInitInfo.getCallBack());
                // Example: a map with two SDK types, each holding one AIOConfInitInfo, yields two
                // callbacks and, with the aio entry added below, three biz types.
                this.bizTypes.add(new ConfBizType(((AIOSDKType)entry.getKey()).getName(), confInitInfo.getVersion()));
            }
        }
        // Added even when the map contributes nothing, so the request always carries at least this
        // entry.
        this.bizTypes.add(new ConfBizType("aio", "1.3.4"));
    }

    private void handleRemoteConf(IVSMLightUploader uploader, String code, List confs)
    {
        // "0" is the only code treated as success.
        if (code.equals("0"))
        {
            // Stored before the callbacks run, so getLocalConfig called inside a callback already
            // returns the new list.
            this.localConf.store(confs);
            Iterator iterator = this.callBacks.iterator();
            while (iterator.hasNext()) {
                ((AIOLightDynaConfBase.AIOInfoCallBack)iterator.next()).onAIOConfArrived(confs, AIOLightDynaConfBase.REASON.REMOTE);
            }
        }
        else
        {
            AIOErrorEnum errorEnum = AIOErrorEnum.AIO_CONF_REMOTE_GET_ERROR;
            // Example: a code of "12" uploads "12|" followed by the error's own message.
            uploader.upload(errorEnum.getCode(), code + "|" + errorEnum.getMessage());
        }
    }

    @Override
    public void getConf(List<ConfBizType> list, DynaConfCallBack callBack)
            throws DynaConfException
    {
        // Passes the caller's list and callback straight to the remote client, without using
        // bizTypes or callBacks.
        this.dynaConf.getConf(list, callBack);
    }

    @Override
    public List<ConfInfo> getLocalConfig()
    {
        // Reads and decrypts the file on every call; nothing is kept in memory.
        return this.localConf.load();
    }

    @Override
    protected void registerCallBack(AIOLightDynaConfBase.AIOInfoCallBack callBack)
    {
        // Duplicates are not checked, so a callback registered twice is notified twice.
        this.callBacks.add(callBack);
    }
}
