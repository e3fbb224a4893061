/*
 * Request for a page of brands of the given channel type. It fixes clientType and appName and
 * takes the user's ucode and token from the current session.
 */
package com.jalsalia.vswxk.store.model.request;

import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.request.BaseApiParam;

import app.res3.SessionUtils;

public class BrandParam extends BaseApiParam{

    public String clientType;

    public String appName;

    public String ucode;

    public int type;

    public String warehouse;

    public int provinceId;

    public int page;

    public int pageSize;

    public String schemecode;

    public BrandParam(int page,int pageSize,int type,String warehouse,int provinceId,String schemecode){
        appName ="weixiangke_android";
        clientType ="android";
        this.type =type;
        this.warehouse =warehouse;
        this.provinceId =provinceId;
        this.page =page;
        this.pageSize =pageSize;
        this.schemecode =schemecode;

        // When there is no current user, ucode and the inherited userToken are both null.
        // Otherwise both come from that UserEntity.
        UserEntity userEntity = SessionUtils.getCurrentUser();
        ucode = null != userEntity ? userEntity.getUcode() : null;
        userToken = null != userEntity ? userEntity.getUserToken() : null;
    }

}
