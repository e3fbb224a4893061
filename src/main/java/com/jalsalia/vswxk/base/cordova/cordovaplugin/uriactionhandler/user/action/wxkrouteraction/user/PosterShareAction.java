/*
 * Shares a poster image described by a router parameter: reads bizData, with optional miniPath and
 * title, from the intent's router params or from the static fallback, decodes bizData into a
 * bitmap and saves it through TaskUtils.execCallable, then opens the share flow from the success
 * callback. The decoded bitmap reaches the callback through a one-element array.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.base.utils.ShareImageUtils;
import com.jalsalia.vswxk.crop.Base64Decoder;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 海报图片分享：由 bizData 生成海报图片后打开分享，
 * 可选参数 miniPath（小程序路径）和 title（分享标题）
 */

public class PosterShareAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
         // Router params from the intent take priority; the static fallback is read only when the
         // intent carries none.
         UrlRouterParams routerParams = UrlRouterIntents.getRouterParams(intent);
          if (routerParams == null) {
              // The fallback is cleared right after it is read, even when it is null or fails the
              // checks below, so it is used at most once.
              routerParams = UrlRouterIntents.fallbackParams;
              UrlRouterIntents.fallbackParams = null;
          }
          // With no bizData String the action does nothing and returns null.
          if (routerParams != null && routerParams.getParamMap().get("bizData") instanceof String) {
              String bizData = (String) routerParams.getParamMap().get("bizData");
              // miniPath can be absent, which leaves it null on the share entity.
              String miniPath = (String) routerParams.getParamMap().get("miniPath");

              // A missing or non-String title becomes the empty string.
              String title =  routerParams.getParamMap().get("title") instanceof String ? (String) routerParams.getParamMap().get("title") : "";

              // The lambda cannot assign a captured local, so cropAndSaveBitmap stores the decoded
              // bitmap in slot 0 and onSuccess reads it from there.
              final Bitmap[] selectBitmap = new Bitmap[1];
              TaskUtils.execCallable(() -> cropAndSaveBitmap(selectBitmap,bizData), new TaskUtils.SimpleTaskCallback() {
                  @Override
                  public void onSuccess(Object result) {
                      // Sharing proceeds only when the saved result is a non-empty String; it is
                      // used both as the share image and as the single download path.
                      if (result instanceof String) {
                          String s = (String) result;
                          if (!TextUtils.isEmpty(s)) {
                              BaseSpreadEntity baseSpreadEntity = new BaseSpreadEntity();
                              baseSpreadEntity.shareImgUrl = s;
                              // 分享样式，1 为海报
                              baseSpreadEntity.shareStyle = 1;
                              // 海报取消 微信小程序分享
                              baseSpreadEntity.isEnableWxMiniPro = false;
                              // 允许保存图片
                              baseSpreadEntity.isEnableDownload = true;
                              // Set to false on this entity, before the share flow starts.
                              baseSpreadEntity.needCheckPermission = false;
                              baseSpreadEntity.shareTitle = title;
                              baseSpreadEntity.wxXiaochengxuUrl = miniPath;
                              // posterBitmap is a static field of BaseSpreadEntity, so it is set
                              // before the Activity check below and stays set even when no share
                              // starts.
                              BaseSpreadEntity.posterBitmap = selectBitmap[0];
                              baseSpreadEntity.isShouldShowPosterImg = true;
                              List<String> list = new ArrayList<>();
                              list.add(s);
                              baseSpreadEntity.downloadImgPathList = list;
                              // The share flow needs an Activity; any other context ends the
                              // callback without sharing.
                              if (!(context instanceof Activity)) {
                                  return;
                              }
                              // The third argument is an empty string.
                              MainController.getInstance().startNormalShare((Activity) context, baseSpreadEntity,"");
                          }
                      }
                  }

                  @Override
                  public void onError(Throwable ex) {
                  }

                  @Override
                  public void onFinally() {
                  }
              });
          }
        return null;
    }




    /**
     * Decodes bizData with Base64Decoder, stores the bitmap in selectBitmap[0] for the callback,
     * and returns what ShareImageUtils.saveBitmapToUri gives back for it.
     */
    private static String cropAndSaveBitmap(Bitmap[] selectBitmap,String bizData) {
        selectBitmap[0] = Base64Decoder.decodeToBitmap(bizData);
        return ShareImageUtils.saveBitmapToUri(selectBitmap[0]);
    }

}
