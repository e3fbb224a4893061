package com.jalsalia.vswxk.main.manager;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.model.reponse.AdpUserJingXuanListQueryResult;
import com.jalsalia.vswxk.main.model.reponse.QDAddResult;
import com.jalsalia.vswxk.main.model.reponse.QDCreatelResult;
import com.jalsalia.vswxk.main.model.reponse.QDDelResult;
import com.jalsalia.vswxk.main.model.reponse.QDQueryDetailResult;
import com.jalsalia.vswxk.main.model.request.BaseComplexApiParam;
import com.jalsalia.vswxk.main.model.request.QDCreatelParam;
import com.jalsalia.vswxk.main.model.request.QDDelParam;
import com.jalsalia.vswxk.main.model.request.QDListParam;

/**
 * 清单（精选清单）接口：创建、编辑、加商品、列表、删除、详情
 */
public class QdManager {
    private static final QdManager mManager = new QdManager();

    public static QdManager getInstance() {
        return mManager;
    }

    public void createQd(QDCreatelParam param, ApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://gateway.mall.example/vsp/qd/create", param,
                RequestUtils.getUserSecretParams(), QDCreatelResult.class, callback);
    }

    /**
     * The edit is carried as JSON in param._params.
     */
    public void editQd(BaseComplexApiParam param, ApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://gateway.mall.example/vsp/qd/edit", param,
                RequestUtils.getUserSecretParams(), QDAddResult.class, callback);
    }

    /**
     * Adds one goods item to a list; the item is carried as JSON in param._params.
     */
    public void addItem(BaseComplexApiParam param, ApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://gateway.mall.example/vsp/qd/item/add", param,
                RequestUtils.getUserSecretParams(), QDAddResult.class, callback);
    }

    public void listQd(QDListParam param, ApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://gateway.mall.example/vsp/qd/list", param,
                RequestUtils.getUserSecretParams(), AdpUserJingXuanListQueryResult.class, callback);
    }

    public void deleteQd(QDDelParam param, ApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://gateway.mall.example/vsp/qd/delete", param,
                RequestUtils.getUserSecretParams(), QDDelResult.class, callback);
    }

    /**
     * The list id goes in the path.
     */
    public void queryQdDetail(BaseApiParam param, long id, ApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://gateway.mall.example/vsp/qd/" + id, param,
                RequestUtils.getUserSecretParams(), QDQueryDetailResult.class, callback);
    }
}
