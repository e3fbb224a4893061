package com.jalsalia.vswxk.flutter.pigeon;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.jalsalia.flutter.wxk_flutter_module.pigeons.VipActionManagerPigeon;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.ui.helper.CouponMiddleShareHelper;
import com.jalsalia.vswxk.main.ui.util.BankCardValidator;
import com.jalsalia.vswxk.utils.QDUtil;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GotoSysSetting;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.DisplayUtils;

import app.gson.EventBusUtils;
import promo.ImageUrl;
import promo.LockedRule;

/**
 * Answers the calls a Flutter page makes on the VipActionManger channels. The channel each method
 * serves is the one pigeons.ComponentFactory.setUp binds it to, named in each comment. Channels
 * whose native flow is not wired here reply with a FlutterError "unimplemented".
 */
public class AndroidNativeAction implements VipActionManagerPigeon.ActionManagerApi {

    private static final String TAG = "AndroidNativeAction";

    private static Context appContext() {
        return BaseApplication.getAppContext();
    }

    private static Activity currentActivity() {
        return AppContext.getInstance().getCurrentActivity();
    }

    private static VipActionManagerPigeon.FlutterError unimplemented(String channel) {
        return new VipActionManagerPigeon.FlutterError("unimplemented", channel, null);
    }

    // getIsBigScreen
    @NonNull
    @Override
    public Boolean isEnabled() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        return DisplayUtils.isWideScreen(activity != null ? activity : appContext());
    }

    // getAppSystemPushStatus: 1 when the app's notifications are on, else 0.
    @NonNull
    @Override
    public Long totalCount() {
        return NotificationManagerCompat.from(appContext()).areNotificationsEnabled() ? 1L : 0L;
    }

    // gotoSystemSetting
    @Override
    public void clearAll() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        Context context = activity != null ? activity : appContext();
        Intent intent = GotoSysSetting.getGotoNotifySetting(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // systemNavigatorPop
    @Override
    public void flush() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    // copyContent
    @Override
    public void closePage(@Nullable String reason) {
        ClipboardManager clip = (ClipboardManager) appContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(reason == null ? "" : reason);
    }

    // printLog
    @Override
    public void cancelTask(@NonNull String taskId) {
        Log.i(TAG, taskId);
    }

    // openWeChat
    @Override
    public void resetAll() {
        Intent intent = appContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            throw new VipActionManagerPigeon.FlutterError("not_installed", "openWeChat", null);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext().startActivity(intent);
    }

    // batchShareGoods
    @Override
    public void openPage(@Nullable String source) {
        UrlRouterManager.getInstance().callAction(currentActivity(), "viprouter://host/action/batch_share_product",
                new Intent().putExtra("product_id", source));
    }

    // shareGoodsItem
    @Override
    public void saveRecord(@NonNull String key, @NonNull String value, @NonNull String timestamp) {
        UrlRouterManager.getInstance().callAction(currentActivity(), "viprouter://host/action/share_middle_page",
                new Intent().putExtra("targetId", key).putExtra("adCode", value).putExtra("detailUrlApp", timestamp));
    }

    // goShareWebview
    @Override
    public void sendMessage(@NonNull String taskId, @NonNull String groupCode, @Nullable String title, @Nullable String body) {
        UrlRouterManager.getInstance().callAction(currentActivity(), "viprouter://host/action/go_share_webview", new Intent()
                .putExtra("landUrl", taskId).putExtra("adCode", groupCode).putExtra("shareType", title).putExtra("share_id", body));
    }

    // goShareCreateView
    @Override
    public void report(@NonNull String category, @NonNull String action, @Nullable String label,
                       @Nullable String value, @Nullable String extra) {
        throw unimplemented("goShareCreateView");
    }

    // goDordaNorHaoHuoLandingPage
    @Override
    public void setItem(@NonNull String key, @NonNull String value, @NonNull String updateTs) {
        throw unimplemented("goDordaNorHaoHuoLandingPage");
    }

    // goShareDordaNorHaoHuo
    @Override
    public void addEntry(@NonNull String key, @NonNull String value, @NonNull String field) {
        throw unimplemented("goShareDordaNorHaoHuo");
    }

    // goShareMiddlePage
    @Override
    public void logEvent(@NonNull String eventType, @NonNull String category, @NonNull String action,
                         @Nullable String label, @Nullable String params) {
        UrlRouterManager.getInstance().callAction(currentActivity(), "viprouter://host/action/share_middle_page", new Intent()
                .putExtra("targetId", eventType).putExtra("adCode", category).putExtra("detailUrlApp", action)
                .putExtra("queryGiftCoupon", label).putExtra("giftCouponId", params).putExtra("entryId", "1".equals(label) ? "2" : null));
    }

    // gotoWxApplet
    @Override
    public void putPair(@NonNull String key, @NonNull String value) {
        MainJumpController.gotoWxApplet(currentActivity(), key, value);
    }

    // isDiscoveryTabEnable
    @NonNull
    @Override
    public Long currentTime() {
        return AppStartupManager.getInstance().isDiscoveryTabEnable() ? 1L : 0L;
    }

    // validateCard
    @NonNull
    @Override
    public Long countItems(@NonNull String key) {
        return BankCardValidator.INSTANCE.isValidCardNumber(key) ? 1L : 0L;
    }

    // aesEncrypt
    @NonNull
    @Override
    public String readValue(@NonNull String key) {
        throw unimplemented("aesEncrypt");
    }

    // notifyRouteToTaxAccountPage
    @Override
    public void dismissAll() {
        UrlRouterManager.getInstance().startRoute(currentActivity(), "wxkrouter://user/tax_account_info");
    }

    // showSharePanel
    @Override
    public void updateRecord(@NonNull String hashKey, @NonNull String entryKey, @NonNull String value) {
        UrlRouterManager.getInstance().callAction(currentActivity(), "viprouter://host/action/show_share_panel",
                new Intent().putExtra("targetId", hashKey).putExtra("targetType", entryKey).putExtra("landUrl", value));
    }

    // advertPageJump
    @Override
    public void recordTime(@NonNull String eventKey, @NonNull Long timestamp, @Nullable String customKey,
                           @Nullable String desc, @Nullable String payload) {
        throw unimplemented("advertPageJump");
    }

    // showMyClientDataDescEntrance
    @Override
    public void deleteItem(@NonNull String key) {
        EventBusUtils.post(new ImageUrl(key));
    }

    // showLockedFansRule
    @Override
    public void removeKey(@NonNull String hashKey, @NonNull String field) {
        EventBusUtils.post(new LockedRule(hashKey, field));
    }

    // showCouponMiddlePage
    @Override
    public void trackEvent(@NonNull String eventName, @NonNull String category, @Nullable String label,
                           @Nullable String value, @Nullable String metadata, @NonNull String contextJson) {
        CouponMiddleShareHelper.INSTANCE.goToCouponMiddleShareActivity(eventName, category, label, value, metadata, contextJson);
    }

    // addQdWithGoodsItem
    @Override
    public void notifyChange(@NonNull String contextKey, @NonNull String message) {
        QDUtil.INSTANCE.addQDRequireLogin(currentActivity(), contextKey, message, true, true, "");
    }

    // getSwitchById
    @NonNull
    @Override
    public Long getLong(@NonNull String key) {
        return SwitchManager.getInstance().getSwitchById(key) ? 1L : 0L;
    }
}
