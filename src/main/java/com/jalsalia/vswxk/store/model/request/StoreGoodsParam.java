/*
 * Request for the current user's store goods in one state. type takes the GoodsState values: 1 for
 * the storehouse, 2 for the shelves.
 */
package com.jalsalia.vswxk.store.model.request;

import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.session.model.entity.UserEntity;

import app.res3.SessionUtils;

public class StoreGoodsParam extends BaseParam{

    public class GoodsState{
        public static final int STATE_STOREHOUSE=1;
        public static final int STATE_SHELVES=2;
    }

    public int type;   //商品状态   1:仓库中,2:货架中

    public String warehouse;

    public String ucode;

    public StoreGoodsParam(int type,String warehouse){
        super();
        this.type=type;
        this.warehouse=warehouse;
        // ucode and the inherited userToken come from the session user, and both are null when no
        // user is returned.
        UserEntity userEntity = SessionUtils.getCurrentUser();
        ucode = null != userEntity ? userEntity.getUcode() : null;
        userToken = null != userEntity ? userEntity.getUserToken() : null;
    }
}
