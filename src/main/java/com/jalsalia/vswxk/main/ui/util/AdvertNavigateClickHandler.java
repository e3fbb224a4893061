/*
 * Handles a navigation-item click event from a LightArt component. It parses the clicked advert
 * and jumps to its destination with an entry_id appended. Then, if the payload names a component,
 * it builds a view-tracking event and hands it to onData. Subclasses decide where onData delivers
 * that event; the one in HomeDialogLightArtManager posts it back into its LAView.
 * advertComponentId is overwritten on each click and read by postComponentEvent right after.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.content.Context;
import android.text.TextUtils;

import app.cache2.LightEventDispatcher;
import com.synerel.sdk.base.utils.JsonUtils;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import response.payload.JsonPayload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页导航楼层点击事件的处理
 */
public abstract class AdvertNavigateClickHandler implements LightEventDispatcher.LightEventListener {

    private final Context context;
    private final boolean hasDordaNorImage;
    private String advertComponentId;

    public AdvertNavigateClickHandler(Context context, boolean hasDordaNorImage) {
        this.context = context;
        this.hasDordaNorImage = hasDordaNorImage;
    }

    /**
     * 向组件发送 wxk_home_group_navigate_item_view 事件
     */
    private void postComponentEvent(Advert advert) {
        if (advert == null) {
            return;
        }
        // The advert is changed in place before serialization: subscriptInfo is dropped and the
        // flag from the constructor is copied in.
        advert.subscriptInfo = null;
        advert._hasDordaNorImage = this.hasDordaNorImage;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(JsonUtils.toJson(advert));
        } catch (JSONException e) {
            // A serialization failure becomes an unchecked exception, which the catch in onEvent
            // swallows.
            throw new RuntimeException(e);
        }
        LightEventDispatcher.EventPayload event = new LightEventDispatcher.EventPayload();
        event.name = advertComponentId;
        event.message = "wxk_home_group_navigate_item_view";
        event.json = jsonObject;
        onData(event);
    }

    @Override
    public void onEvent(JsonPayload jsonPayload) {
        try {
            JSONObject data = jsonPayload.getData();
            if (data == null) {
                return;
            }
            // getJSONObject throws when "advert" is missing, which ends the handling in the catch
            // below without a jump.
            JSONObject advertJson = data.getJSONObject("advert");
            Advert advert = (Advert) JsonUtils.fromJson(advertJson.toString(), Advert.class);

            // destUrl：导航跳转地址
            // adCode：广告id
            final String destUrl = advert.destUrl;
            // Empty destinations are skipped. The entry_id is joined with ? or & depending on
            // existing query text: with adCode A1, /p becomes /p?entry_id=A1 and /p?a=1 becomes
            // /p?a=1&entry_id=A1.
            if (TextUtils.isEmpty(destUrl)) {
                return;
            }
            // 广告位在跳转链接补充entry_id
            String fullUrl = destUrl.contains("?")
                    ? destUrl + "&entry_id=" + advert.adCode
                    : destUrl + "?entry_id=" + advert.adCode;

            MainJumpEntity entity = new MainJumpEntity();
            entity.adCode = advert.adCode;
            entity.destUrlType = advert.destUrlType;
            // 此为跳转地址
            entity.destUrl = fullUrl;
            entity.isSupportShare = advert.isSupportShare;
            entity.productId = advert.goodsId;
            AdJumpUtils.applyAdLoginFlag(entity, advert);

            // 统一的按钮跳转
            MainJumpController.pageJump(context, entity);

            // optString yields an empty string when the key is missing, so tracking is skipped;
            // the jump above has already happened either way.
            advertComponentId = data.optString("advert_component_id");
            if (!TextUtils.isEmpty(advertComponentId)) {
                // 交由单独的方法处理对应的埋点
                postComponentEvent(advert);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Identifies the click event code this listener handles.
     */
    @Override
    public String code() {
        return "wxk_home_group_navigate_item_click_event";
    }
}
