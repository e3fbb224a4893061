/*
 * Opens the list screens (import, create, detail and recommended lists) and sends list requests to
 * QdManager through a shared instance. The static starters put their arguments in intent extras
 * under string keys that the target activities read. The create-V2 starter and the string-id
 * detail starter also log a tracking event with EventTracker after starting the screen. The add
 * and edit requests turn their param into JSON with JsonUtils and wrap it in a
 * BaseComplexApiParam; the list, create, delete and detail requests pass a plain param.
 */
package com.jalsalia.vswxk.main.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.manager.QdManager;
import com.jalsalia.vswxk.main.model.request.BaseComplexApiParam;
import com.jalsalia.vswxk.main.model.request.QDAddParam;
import com.jalsalia.vswxk.main.model.request.QDCreatelParam;
import com.jalsalia.vswxk.main.model.request.QDDelParam;
import com.jalsalia.vswxk.main.model.request.QDEditParam;
import com.jalsalia.vswxk.main.model.request.QDListParam;
import com.jalsalia.vswxk.main.ui.activity.ImportQDActivity;
import com.jalsalia.vswxk.main.ui.activity.QDCreateActivity;
import com.jalsalia.vswxk.main.ui.activity.QDCreateActivityV2;
import com.jalsalia.vswxk.main.ui.activity.QDDetailActivity;
import com.jalsalia.vswxk.main.ui.activity.QDQueryDetailActivity;
import com.jalsalia.vswxk.main.ui.activity.RecommendQDListActivity;

import java.util.List;

public class QDController {
    private static final QDController mController = new QDController();

    public static QDController getInstance() {
        return mController;
    }


    /**
     * This adds no FLAG_ACTIVITY_NEW_TASK, so the context passed here should be an Activity.
     */
    public static void startImportQDActivity(Context context, String title, String type, int maxSize) {
        Intent intent = new Intent();
        intent.setClass(context, ImportQDActivity.class);
        intent.putExtra("PRAMS_TYPE", title);
        intent.putExtra("PRAMS_TITLE", type);
        intent.putExtra("PRAMS_MAX_SIZE", maxSize);
        context.startActivity(intent);
    }


    public static void startQDCreateActivity(Context context, boolean goodsId) {
        Intent intent = new Intent();
        intent.setClass(context, QDCreateActivity.class);
        // The boolean is stored under the key QDCreateActivity, the same key the
        // QDQueryDetailActivity starters below use for a long id.
        intent.putExtra("QDCreateActivity", goodsId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);

    }

    public static void startQDCreateActivityV2(Context context, String id, String from, String sharePage) {
        Intent intent = new Intent();
        intent.setClass(context, QDCreateActivityV2.class);
        intent.putExtra("PRAMS_IS_EDIT_QD_ID", id);
        intent.putExtra("PRAMS_SOURCE", sharePage);
        intent.putExtra("entranceInfo", from);
        context.startActivity(intent);

        // The event is logged with an empty JSON object, so its parameter string is {}, after
        // startActivity returns.
        JsonObject jsonObject = new JsonObject();
        EventTracker.logActivityWithParam("active_weixiangke_qd_create",
                jsonObject.toString());

    }

    /**
     * Here PRAMS_SOURCE holds an int, while startQDCreateActivityV2 stores a String under the same
     * key for a different activity.
     */
    public static void startQDDetailActivity(Context context, int source, String ID, String type, String from) {
        Intent intent = new Intent();
        intent.putExtra("PRAMS_SOURCE", source);
        intent.putExtra("PRAMS_QD_ID", ID);
        intent.putExtra("PRAMS_QD_TYPE", type);
        intent.putExtra("entranceInfo", from);
        intent.setClass(context, QDDetailActivity.class);
        context.startActivity(intent);


        // The event carries the id and type passed in; for example, ID "12" and type "a" give
        // {"qd_id":"12","qd_type":"a"}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("qd_id", ID);
        jsonObject.addProperty("qd_type", type);
        EventTracker.logActivityWithParam("active_weixiangke_qd_click",
                jsonObject.toString());
    }

    public static void startRecommendQDListActivity(Context context, String from) {
        Intent intent = new Intent();
        intent.putExtra("entranceInfo", from);
        intent.setClass(context, RecommendQDListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends addToDefault as false, so the item goes only to the given list.
     */
    public void addQD(long listId, String targetId, ApiCallback callback) {
        addQD(listId, targetId, false, callback);
    }


    public void editDetailQD(long qdId, String qdName, String describe, List<QDEditParam.ListItemId> listItemList, ApiCallback callback) {
        BaseComplexApiParam complexApiParam = new BaseComplexApiParam();
        QDEditParam param = new QDEditParam();
        param.jxName = qdName;
        param.id = qdId;
        param.listDesc = describe;
        param.listItemList = listItemList;
        // The edit fields travel as one JSON string in _params, not as separate request fields.
        complexApiParam._params = JsonUtils.toJson(param);
        QdManager.getInstance().editQd(complexApiParam, callback);
    }


    public void addQD(long listId, String targetId, boolean addToDefault, ApiCallback callback) {
        BaseComplexApiParam complexApiParam = new BaseComplexApiParam();
        // Only targetId is set on the item; listId and addToDefault go on the outer param before
        // it is turned into JSON.
        QDAddParam.SimpleJingXuanListItem item = new QDAddParam.SimpleJingXuanListItem();
        item.targetId = targetId;
        QDAddParam param = new QDAddParam();
        param.listItem = item;
        param.addToDefault = addToDefault;
        param.listId = listId;

        complexApiParam._params = JsonUtils.toJson(param);
        QdManager.getInstance().addItem(complexApiParam, callback);
    }


    /**
     * Sends the same request as getQDList(false, callback): queryGoods false and createDefault
     * true.
     */
    public void getQDListOnly(ApiCallback callback) {
        QDListParam param = new QDListParam();
        param.queryGoods = false;
        param.createDefault = true;
        QdManager.getInstance().listQd(param, callback);
    }

    public void getQDList(boolean queryGoods, ApiCallback callback) {
        QDListParam param = new QDListParam();
        param.queryGoods = queryGoods;
        param.createDefault = true;
        QdManager.getInstance().listQd(param, callback);
    }

    /**
     * 创建清单
     *
     * @param listName
     * @param listDes
     * @param callback
     */
    public void createQD(String listName, String listDes, ApiCallback callback) {
        QDCreatelParam param = new QDCreatelParam();
        param.jxName = listName;
        param.listDesc = listDes;
        QdManager.getInstance().createQd(param, callback);
    }

    /**
     * Lets the caller choose createDefault; the two shorter forms always send true.
     */
    public void getQDList(boolean queryGoods, boolean createDefault, ApiCallback callback) {
        QDListParam param = new QDListParam();
        param.queryGoods = queryGoods;
        param.createDefault = createDefault;
        QdManager.getInstance().listQd(param, callback);
    }

    /**
     * Opens QDQueryDetailActivity, not QDDetailActivity, and stores the id as a long under the
     * QDCreateActivity key.
     */
    public static void startQDDetailActivity(Context context, long creatId, boolean isEdit, boolean fromQD) {
        Intent intent = new Intent();
        intent.setClass(context, QDQueryDetailActivity.class);
        intent.putExtra("QDCreateActivity", creatId);
        intent.putExtra("IS_EDIT", isEdit);
        intent.putExtra("FROM_QDLIST", fromQD);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Same as the four-argument form, plus the entranceInfo extra.
     */
    public static void startQDDetailActivity(Context context, long creatId, boolean isEdit, boolean fromQD, String from) {
        Intent intent = new Intent();
        intent.setClass(context, QDQueryDetailActivity.class);
        intent.putExtra("QDCreateActivity", creatId);
        intent.putExtra("IS_EDIT", isEdit);
        intent.putExtra("FROM_QDLIST", fromQD);
        intent.putExtra("entranceInfo", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }


    /**
     * 删除清单
     *
     * @param id
     * @param callback
     */
    public void delQD(long id, ApiCallback callback) {
        QDDelParam param = new QDDelParam();
        param.listId = id;
        QdManager.getInstance().deleteQd(param, callback);
    }

    /**
     * 获取详情
     *
     * @param id
     * @param callback
     */
    public void queryDetailQD(long id, ApiCallback callback) {
        // The id is passed to QdManager next to an empty base param, not inside it.
        BaseApiParam param = new BaseApiParam();
        QdManager.getInstance().queryQdDetail(param, id, callback);
    }
}
