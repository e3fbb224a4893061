/*
 * Receives link intents and turns each one into a DeepLinkJumpEntity holding a path and a query.
 * Based on the login state and the path, it decides whether the target needs login. If
 * MainActivity is alive it jumps straight away. Otherwise it stores the entity on
 * FinalApplication, starts LauncherActivity and closes. The same parsing runs from both onCreate
 * and onNewIntent. The two flags tie the broadcast handling and onDestroy to that parse: a page
 * needing login stays open until a login, cancel, exit or jump broadcast arrives. If it is
 * destroyed without finish being called, the entity is stored on the application.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.broadcast.BroadcastActions;
import app.res2.ResourceIds3;
import app.session.SessionActions;
import app.res3.SessionUtils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.controller.DeepLinkJumpController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.jump.DeepLinkJumpEntity;
import com.jalsalia.vswxk.main.model.jump.GoHomeJumpEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 处理DeepLink的Activity
 */
public class DeepLinkActivity extends BaseCommonActivity {
    /**
     * A new entity replaces this one for each intent that has data. It stays null if no intent
     * with data has arrived.
     */
    private DeepLinkJumpEntity deepLinkJumpEntity;
    /**
     * Reset on every parsed intent, so only the latest link decides whether login is needed.
     */
    private boolean isDeeplinkNeedLogin = false;
    /**
     * Set only by the overridden finish. It lets onDestroy tell a deliberate close apart from the
     * system destroying the activity.
     */
    private boolean isFinish = false;

    private void initIntent(Intent intent){
        if(intent != null){
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            deepLinkJumpEntity = new DeepLinkJumpEntity();
            // For https links the real target sits in the schemeUrl query parameter. That inner
            // URI's host becomes the path and its encoded query becomes the query. For example, an
            // inner value with host showContactUs and query id=1 gives path "showContactUs" and
            // query "id=1".
            if ("https".equals(data.getScheme())) {
                String schemeUrl = data.getQueryParameter("schemeUrl");
                if (TextUtils.isEmpty(schemeUrl)) {
                    // Returning here leaves the fresh entity with a null path and query, and no
                    // jump or finish happens for this intent.
                    return;
                }
                Uri schemeUri = Uri.parse(schemeUrl);
                if (schemeUri == null) {
                    return;
                }
                String path = schemeUri.getHost();
                String query = schemeUri.getEncodedQuery();
                this.deepLinkJumpEntity.path = path;
                this.deepLinkJumpEntity.query = query;
            } else {
                // For any other scheme the outer URI's host is the path, with no extra unwrapping.
                String path = data.getHost();
                String query = data.getEncodedQuery();
                this.deepLinkJumpEntity.path = path;
                this.deepLinkJumpEntity.query = query;
            }
            String path = this.deepLinkJumpEntity.path;
            isDeeplinkNeedLogin = false;
            // Login is flagged only when the session is not remembered and the path is one of the
            // listed names. Remembered users are never flagged, and unlisted paths never need
            // login.
            if (!SessionUtils.isRemembered() &&
                        ("showPersonalInfo".equals(path)
                    || "showAccountInfo".equals(path)
                    || "showGoodsDetail".equals(path)
                    || "showShareWebView".equals(path)
                    || "showMyWebView".equals(path)
                    || "showIncomeWebView".equals(path)
                    || "showHotComment".equals(path)
                    || "showHelpAndFeedBack".equals(path)
                    || "showFeedBack".equals(path)
                    || "showContactUs".equals(path)
                    || "showCategoryProductlist".equals(path)
                    || "showSearchProductlist".equals(path)
                    || "showStationNews".equals(path)
                    || "showStationNewsSubList".equals(path)
                    || "showSurprisedCoupon".equals(path)
                    || "showSuperRedCoupon".equals(path)
                    || "showMeiTuanUnion".equals(path)
                    || "showPromoteHistroy".equals(path)
                    || "showMyRemind".equals(path)
                    )) {

                isDeeplinkNeedLogin = true;
            }

            // MainActivity.isAlive, a static flag on MainActivity, picks between jumping in place
            // and routing through LauncherActivity.
            if(MainActivity.isAlive){
                if(!isDeeplinkNeedLogin){
                    // For the two go-home paths, the entity is also stored on FinalApplication
                    // with needJump set, in addition to the direct pageJump below.
                    if("goHome".equals(path) || "goHomeTabPage".equals(path)){
                        ((FinalApplication)BaseApplication.getAppContext()).setNeedJump(true);
                        ((FinalApplication)BaseApplication.getAppContext()).setDeepLinkJumpEntity(this.deepLinkJumpEntity);
                    }
                    DeepLinkJumpController.pageJump(this,deepLinkJumpEntity.path,deepLinkJumpEntity.getJsonQuery());
                    // The page closes 500 ms after the jump, and not at all if it has already been
                    // destroyed by then.
                    new Handler().postDelayed(() -> {
                        if (!isDestroyed()) {
                            finish();
                        }
                    }, 500);
                }else{
                    // When login is needed the jump still runs, but the page stays open and waits
                    // for a login, cancel or jump broadcast to close it.
                    DeepLinkJumpController.pageJump(this,deepLinkJumpEntity.path,deepLinkJumpEntity.getJsonQuery());
                }
            }else{
                ((FinalApplication)BaseApplication.getAppContext()).setNeedJump(true);
                ((FinalApplication)BaseApplication.getAppContext()).setDeepLinkJumpEntity(this.deepLinkJumpEntity);
                // The entity was stored just above, before the launcher starts, and this page then
                // closes at once.
                startLaunch();
                finish();
            }
        }
    }

    private void startLaunch(){
        Intent intent = new Intent(this, LauncherActivity.class);
        startActivity(intent);
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_deep_link;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent(getIntent());
        // The orientation is set to unspecified on every API level except O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        // Set before calling super so that onDestroy sees it whenever finish was called.
        isFinish = true;
        super.finish();
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent broadIntent) {
        if (TextUtils.equals(action, BroadcastActions.exitAppAction)) {
            finish();
            return;
        }

        if(TextUtils.equals(action,BroadcastActions.deeplinkJumpAction)){
            GoHomeJumpEntity jumpEntity=MainController.checkDeeplinkJumpToMain();
            // The second argument is true only when checkDeeplinkJumpToMain returned an entity.
            MainController.checkDeeplinkAndJump(BaseApplication.getAppContext(), jumpEntity!=null);
            // The page closes only when main is alive and no login was needed. Otherwise it keeps
            // waiting for the login or cancel broadcast.
            if(MainActivity.isAlive && !isDeeplinkNeedLogin){
                finish();
            }
            return;
        }

        if (TextUtils.equals(action, SessionActions.ACTION_USERCENTER_LOGIN)) {
            // The login intent is handed to handleLoginBroadcast before the page closes.
            handleLoginBroadcast(broadIntent);
            finish();
            return;
        }

        if (TextUtils.equals(action, BroadcastActions.deeplinkLoginCancelAction)) {
            finish();
            return;
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps the base class actions, skipping them when they are null or empty, and adds the
        // two deeplink actions this page handles.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        actionList.add(BroadcastActions.deeplinkJumpAction);
        actionList.add(BroadcastActions.deeplinkLoginCancelAction);
        return actionList.toArray(new String[actionList.size()]);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Being destroyed without finish while login is needed stores the entity with needJump
        // set. This is the same hand-off used when MainActivity is not alive.
        if(!isFinish && isDeeplinkNeedLogin){
            ((FinalApplication) BaseApplication.getAppContext()).setNeedJump(true);
            ((FinalApplication) BaseApplication.getAppContext()).setDeepLinkJumpEntity(deepLinkJumpEntity);
        }
        super.onDestroy();
    }
}
