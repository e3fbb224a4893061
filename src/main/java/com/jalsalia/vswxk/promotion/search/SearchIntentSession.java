/*
 * Tracks one search session and feeds it to navigation, intent resolution and event logging. start
 * opens a session with a fresh random id, stores the keyword and query info, copies the query
 * info's stwResult and product list, and logs a search-keyword event. reset clears the same fields
 * without logging. While a session id is set, fillJumpEntity stamps session and item attributes
 * onto a jump entity, and the resolve methods run the "wxk_search_intention" task; with no session
 * both do nothing and the resolves return null.
 */
package com.jalsalia.vswxk.promotion.search;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.smartmate.bean.TaskResult;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.smartmate.app.SmartMateManager;
import com.jalsalia.vswxk.smartmate.utils.SmartLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SearchIntentSession {
    private String keyword;
    private String pageModifiedKeyword;
    private String sessionId;
    private ProductListEntityV2.StwResult stwResult;
    private ProductListEntityV2.SearchQpInfo searchQpInfo;
    private List mainProducts;
    private String top1Category2st;
    /**
     * -1 means no position; start and reset restore it, and only setPosition changes it.
     */
    private int position = -1;

    //最近一次已使用的搜索词，resolveDetailReturnIntent 解析出相同的词时不再返回
    private String lastReturnedKeyword;

    /**
     * resolveDetailReturnIntent never records its own result here, so the caller must pass in the
     * keyword it used, or the same keyword can be returned again.
     */
    public void setLastReturnedKeyword(String lastReturnedKeyword) {
        this.lastReturnedKeyword = lastReturnedKeyword;
    }

    /**
     * Copies nothing when no session is open. Query fields are written only when searchQpInfo
     * exists, otherwise the entity keeps what those fields already held. Item fields likewise need
     * itemVo, and null or empty strings become "".
     */
    public void fillJumpEntity(MainJumpEntity jumpEntity, GoodsListQueryEntity.GoodsListItemVo itemVo) {
        if (jumpEntity == null) {
            return;
        }
        if (sessionId == null || sessionId.isEmpty()) {
            return;
        }

        jumpEntity.searchSessionId = sessionId;
        jumpEntity.keyword = keyword;

        // 来源于queryType
        if (searchQpInfo != null) {
            jumpEntity.searchQueryType = searchQpInfo.queryType == null ? "" : searchQpInfo.queryType.toString();

            // queryPropertyName
            jumpEntity.searchQueryPropertyName = AndroidUtils.join(searchQpInfo.propertyNames, Object::toString);

        }
        if (itemVo != null) {
            // propertyNames，使用attrValNameList
            jumpEntity.searchPropertyNames = AndroidUtils.join(itemVo.attrValNameList, Object::toString);


            // 第三层分类id
            jumpEntity.searchCat3rdId = TextUtils.isEmpty(itemVo.cat3rdId) ? "" : itemVo.cat3rdId;

            // 第三层分类名称
            jumpEntity.searchCat3rdName = TextUtils.isEmpty(itemVo.cat3rdName) ? "" : itemVo.cat3rdName;

            // 二级分类id
            jumpEntity.searchCat2ndId = TextUtils.isEmpty(itemVo.cat2ndId) ? "" : itemVo.cat2ndId;
            // Always blank, whatever the item holds.
            jumpEntity.searchCat2ndName = "";


            //品牌id与名称
            jumpEntity.searchBrandStoreSn = TextUtils.isEmpty(itemVo.brandStoreSn) ? "" : itemVo.brandStoreSn;
            jumpEntity.searchBrandStoreName = TextUtils.isEmpty(itemVo.brandStoreName) ? "" : itemVo.brandStoreName;

        }
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPageModifiedKeyword() {
        return pageModifiedKeyword;
    }

    public int getPosition() {
        return position;
    }

    public List getMainProducts() {
        return mainProducts;
    }

    /**
     * Returns null when the query type is missing, where fillJumpEntity writes "" instead.
     */
    public String getQueryType() {
        return searchQpInfo != null && searchQpInfo.queryType != null ? searchQpInfo.queryType.toString() : null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public ProductListEntityV2.StwResult getStwResult() {
        return stwResult;
    }

    /**
     * Every call makes a new UUID, so restarting with the same keyword still gives a distinct
     * session id. Clearing lastReturnedKeyword keeps the duplicate check from spanning sessions,
     * and logging comes last so the event carries the new values.
     */
    public void start(ProductListEntityV2.SearchQpInfo searchQpInfo, String keyword, String top1Category2st) {
        this.sessionId = UUID.randomUUID().toString();
        this.keyword = keyword;
        this.searchQpInfo = searchQpInfo;
        this.lastReturnedKeyword = null;
        this.pageModifiedKeyword = null;
        this.top1Category2st = top1Category2st;
        if (searchQpInfo != null) {
            this.stwResult = searchQpInfo.stwResult;
            this.mainProducts = searchQpInfo.mainProducts;
        } else {
            this.stwResult = null;
            this.mainProducts = null;
        }
        position = -1;
        logSearchKeyword();
    }

    public void reset() {
        this.sessionId = null;
        this.keyword = null;
        this.searchQpInfo = null;
        this.lastReturnedKeyword = null;
        this.pageModifiedKeyword = null;
        this.top1Category2st = null;
        this.stwResult = null;
        this.mainProducts = null;
        position = -1;
    }

    /**
     * Passes an empty input with no scene and, unlike the detail-return path, leaves
     * pageModifiedKeyword untouched.
     */
    public String resolveIntent() {
        return resolveIntentTask(Collections.emptyMap());
    }

    /**
     * Stores the resolved keyword in pageModifiedKeyword even when it is null or a repeat, but
     * returns null for both. For example, with lastReturnedKeyword "shoes", a result of "shoes"
     * returns null while "boots" returns "boots".
     */
    public String resolveDetailReturnIntent() {
        Map input = new HashMap<>();
        input.put("scene", "detail_return");
        //本次解析出的关键词
        String pageModifiedKeyword = resolveIntentTask(input);
        this.pageModifiedKeyword = pageModifiedKeyword;
        if (TextUtils.isEmpty(pageModifiedKeyword)) {
            return null;
        }
        if (pageModifiedKeyword.equals(this.lastReturnedKeyword)) {
            return null;
        }
        return pageModifiedKeyword;
    }

    /**
     * Returns null without running the task or logging anything if the switch is off, the task is
     * unavailable, or no session is open.
     */
    private String resolveIntentTask(Map inputData) {
        if (!SmartMateManager.isSwitchOn()) {
            return null;
        }
        if (!SmartMateManager.INSTANCE.isTaskAvailable("wxk_search_intention")) {
            return null;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        if (inputData == null) {
            inputData = Collections.emptyMap();
        }
        SmartLogger.logD("wxk_search_intention resolve start sessionId=" + sessionId + " keyword=" + keyword + " input=" + inputData);
        TaskResult result = SmartMateManager.INSTANCE.runTaskSync("wxk_search_intention", inputData, 5000, true);
        String data = null;
        // Reads data only on success: first the "data" entry's text, then a non-empty String from
        // getDataRes. A failed or empty result leaves data null.
        if (result != null && result.isSuccess()) {
            Map<String, Object> resultData = result.getData();
            if (resultData != null) {
                Object obj = resultData.get("data");
                if (obj != null) {
                    // Any non-null object is accepted through toString, so a non-string value
                    // arrives as its text form.
                    String s = obj.toString();
                    AppLog.debug(ProductListEntityV2.SearchQpInfo.class, "SmartLogger: " + s);
                    if (!TextUtils.isEmpty(s)) {
                        data = s;
                    }
                }
            }
            if (data == null) {
                Object dataRes = result.getDataRes();
                if (dataRes instanceof String) {
                    String s = (String) dataRes;
                    if (!TextUtils.isEmpty(s)) {
                        data = s;
                    }
                }
            }
        }
        SmartLogger.logD("wxk_search_intention resolve end sessionId=" + sessionId +
                " success=" +
                (result != null && result.isSuccess()) +
                " code=" + (result != null ? result.getCode() : "null") +
                " msg=" + (result != null ? result.getMsg() : "null") +
                " pageModifiedKeyword=" + data);

        //上报修改keyword
        logPageModifiedKeyword(data);

        if (data == null) {
            return null;
        }
        return data;
    }

    /**
     * sessionId needs no null guard here because resolveIntentTask only gets this far after
     * checking it.
     */
    private void logPageModifiedKeyword(String modifiedKeyword) {
        JsonObject eventObj = new JsonObject();
        eventObj.addProperty("sessionId", sessionId);
        eventObj.addProperty("keyword", keyword == null ? "" : keyword);
        eventObj.addProperty("pageModifiedKeyword", modifiedKeyword == null ? "" : modifiedKeyword);
        EventTracker.logActivityWithParam("active_weixiangke_search_page_modified_keyword", eventObj.toString());
    }

    /**
     * Missing values become empty strings, so each event carries the same keys.
     */
    private void logSearchKeyword() {
        JsonObject eventObj = new JsonObject();
        eventObj.addProperty("sessionId", sessionId == null ? "" : sessionId);
        eventObj.addProperty("keyword", keyword == null ? "" : keyword);
        if (searchQpInfo != null) {
            // queryType
            eventObj.addProperty("queryType", searchQpInfo.queryType == null ? "" : searchQpInfo.queryType.toString());
            // queryPropertyName
            eventObj.addProperty("queryPropertyName", AndroidUtils.join(searchQpInfo.propertyNames, Object::toString));
        } else {
            eventObj.addProperty("queryType", "");
            eventObj.addProperty("queryPropertyName", "");
        }

        //加入top1Category2st字段
        eventObj.addProperty("top1_category_2st", top1Category2st == null ? "" : top1Category2st);
        EventTracker.logActivityWithParam("active_weixiangke_search_keywrod", eventObj.toString());
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
