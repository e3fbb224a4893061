/*
 * Routes a request to open a web page. When the USE_MAIN_JUMP flag is set, tryMainJump builds a
 * MainJumpEntity and hands it to MainJumpController; its ad code, scheme code and origin id come
 * from the intent or, when empty, from a host page that implements AdInfo. Otherwise the __url__
 * extra is checked by WebViewUrlGuard and a fresh page id is added. The incoming intent itself is
 * then retargeted to a web activity chosen by the type of the calling context, and started. The
 * result reports failure only when the url guard rejects the url.
 */
package app.jump.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.activity.CbViewActivity;
import com.jalsalia.vswxk.activity.impl.WebImpl1;
import com.jalsalia.vswxk.activity.impl.WebImpl2;
import com.jalsalia.vswxk.activity.impl.WebImpl3;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.CommonWebInfoEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;

import java.util.UUID;

import app.ad.AdInfo;
import app.webview.WebViewUrlGuard;

public class CordovaWebJumpAction implements ActionHandler {

    /**
     * 若入口携带CORDOVA_H5_* 参数，优先使用这些值；
     * 若入口的参数为空，则取 Context(AdInfo) 中的值。
     *
     * @return {adCode, schemeCode, originid}
     */
    private static String[] resolveH5Params(Context pContext, Intent pIntent){
        // A non-empty intent extra wins; an empty or missing one falls back to the matching AdInfo
        // getter. For example, with no CORDOVA_H5_ADCODE extra and an AdInfo host, the host's ad
        // code is used, while a non-AdInfo host leaves the value as the extra returned it.
        String adCode = pIntent.getStringExtra("CORDOVA_H5_ADCODE");
        String schemeCode = pIntent.getStringExtra("CORDOVA_H5_SCHEMECODE");
        String originid = pIntent.getStringExtra("CORDOVA_H5_ORIGINID");
        if (pContext instanceof AdInfo){
            AdInfo adInfo = (AdInfo) pContext;
            if (TextUtils.isEmpty(adCode)) adCode = adInfo.getAdCode();
            if (TextUtils.isEmpty(schemeCode)) schemeCode = adInfo.getSchemeCode();
            if (TextUtils.isEmpty(originid)) originid = adInfo.getOriginid();
        }
        // The order is fixed: index 0 is the ad code, 1 the scheme code and 2 the origin id, and
        // tryMainJump reads them by these positions.
        return new String[]{adCode, schemeCode, originid};
    }

    /**
     * 入口携带 USE_MAIN_JUMP 标识时，构造 MainJumpEntity 直接走 MainJumpController.pageJump。
     *
     * @return true 表示已消费 intent 并发起跳转
     */
    private boolean tryMainJump(Context pContext, Intent pIntent){
        if (!pIntent.getBooleanExtra("USE_MAIN_JUMP", false)){
            return false;
        }
        String[] resolved = resolveH5Params(pContext, pIntent);
        MainJumpEntity mainJumpEntity = new MainJumpEntity();
        mainJumpEntity.destUrl = pIntent.getStringExtra("url");
        mainJumpEntity.title = pIntent.getStringExtra("title");
        // The type defaults to 1 when the extra is absent.
        mainJumpEntity.destUrlType = pIntent.getIntExtra("type", 1);
        mainJumpEntity.isSupportShare = pIntent.getStringExtra("isSupportShare");
        mainJumpEntity.adCode = resolved[0];
        mainJumpEntity.schemeCode = resolved[1];
        mainJumpEntity.originid = resolved[2];
        MainJumpController.pageJump(pContext, mainJumpEntity);
        return true;
    }

    @Override
    public Object callAction(Context pContext, Intent pIntent){
        CordovaResult cordovaResult = new CordovaResult();

        // 第一步：检查是否使用 MainJumpController 路由
        if (tryMainJump(pContext, pIntent)){
            cordovaResult.isSuccess = true;
            return cordovaResult;
        }

        cordovaResult.isSuccess = true;
        String url = pIntent.getStringExtra("__url__");

        // 安全校验：URL协议
        if (!WebViewUrlGuard.checkNavigation(pContext, url, "GotoH5CordovaWebViewCallAction")) {
            cordovaResult.isSuccess = false;
            cordovaResult.msg = "unsupported H5 protocol";
            return cordovaResult;
        }

        boolean isSlowImageEnabled = AppContext.getInstance().isSlowImageEnabled();
        // The toast is only a warning in slow-image mode; an empty url still continues to the
        // launch below.
        if (isSlowImageEnabled && TextUtils.isEmpty(url)) {
            ToastUtils.showToast("__url__ params null!!!");
        }

        // The raw url is removed here because it is passed on under a target-specific key below,
        // and this same intent is reused for the launch.
        pIntent.removeExtra("__url__");
        // Every launch gets a new random page id, which the SpecialCordovaWebActivity branch also
        // appends to its url.
        String pageId = UUID.randomUUID().toString();
        pIntent.putExtra("KEY_PAGE_ID", pageId);

        // The target follows the caller. A SpecialCordovaWebActivity or CbViewActivity host opens
        // another of its own kind, and any other context opens SpecialCordovaWebActivity with
        // common params added to the url.
        if (pContext instanceof SpecialCordovaWebActivity){
            pIntent.putExtra("KEY_VIPLOGIN_CHALLENGE", UrlUtils.addParamsWithPageId(url, null, pageId));
            pIntent.setClass(pContext, SpecialCordovaWebActivity.class);
        }else if (pContext instanceof CbViewActivity){
            pIntent.setClass(pContext, CbViewActivity.class);
            // For a CbViewActivity host, the delegate_class extra picks which key carries the url.
            // An unknown or missing delegate falls through to the last branch.
            Class delegateClass = (Class) pIntent.getSerializableExtra("delegate_class");
            if (WebImpl2.class.equals(delegateClass)) {
                pIntent.removeExtra("KEY_TITLE_WEB");
                pIntent.putExtra("KEY_VIPLOGIN_CHALLENGE", url);
            } else if (WebImpl1.class.equals(delegateClass)) {
                // An existing web info entity is reused and its title cleared. When none is
                // present, a new one is created and stored before its fields are set.
                CommonWebInfoEntity cwie = (CommonWebInfoEntity) pIntent.getSerializableExtra("key_webinfoentity");
                if (cwie == null) {
                    cwie = new CommonWebInfoEntity();
                    pIntent.putExtra("key_webinfoentity", cwie);
                }
                cwie.title = "";
                cwie.linkUrl = url;
            } else if (WebImpl3.class.equals(delegateClass)) {
                pIntent.removeExtra("normal_web_url");
                pIntent.removeExtra("normal_web_title");
                pIntent.putExtra("normal_web_url", url);
            } else {
                pIntent.putExtra("KEY_VIPLOGIN_CHALLENGE", url);
            }
        }else {
            pIntent.putExtra("KEY_VIPLOGIN_CHALLENGE", UrlUtils.addCommonParams(url, null));
            pIntent.setClass(pContext, SpecialCordovaWebActivity.class);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(pContext instanceof Activity)) {
            pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        pContext.startActivity(pIntent);
        Log.i(CordovaWebJumpAction.class.getSimpleName(), "callAction:"+ url);
        return cordovaResult;
    }
}
