package com.jalsalia.vswxk.flutter.pigeon;

import androidx.annotation.NonNull;

import com.jalsalia.flutter.wxk_flutter_module.pigeons.NativePageRouterManagerPigeon;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.base.BaseApplication;

/** Opens the native page a Flutter page asks for, through the app's URL router. */
public class NativePageRouterPigeonHandler implements NativePageRouterManagerPigeon.NativePageRouterApi {

    @Override
    public void routeTo(@NonNull NativePageRouterManagerPigeon.RouteRequest request) {
        UrlRouterManager.getInstance().startRoute(BaseApplication.getAppContext(), request.getUrl());
    }
}
