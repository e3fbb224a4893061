/*
 * Builds Android Intents for the app's pages and launches them. Some builders delegate to
 * MainController or MessageController, and the rest build an explicit Intent for a target
 * activity. Almost every builder adds FLAG_ACTIVITY_NEW_TASK when the Context is not an Activity,
 * because Android needs a new task to start an activity from a service or application context. The
 * pageJumpActor overloads are the launch points: the list variant checks the remembered session
 * and either starts the whole back stack or hands the intents to the login page, while the
 * single-intent variants forward to JumpIntentControllerKotlinImpl. The pageJumpTo methods first
 * fetch user info and launch only when the result is a UserInfoEntity.
 */
package com.jalsalia.vswxk.main.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.utils.DebugLog;
import com.jalsalia.vswxk.main.dordanor.activity.DordaNorCalendarActivity;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.model.entity.CategoryEntity;
import com.jalsalia.vswxk.main.model.entity.CommonWebStartDataEntity;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.ui.activity.BestSellerActivity;
import com.jalsalia.vswxk.main.ui.activity.HotCommentActivity;
import com.jalsalia.vswxk.main.ui.activity.OpinionActivity;
import com.jalsalia.vswxk.main.ui.activity.PersonalInforActivity;
import com.jalsalia.vswxk.main.ui.activity.PgcComponmentActivity;
import com.jalsalia.vswxk.inviteCode.ui.activity.VipTeamIncomeActivity;
import com.jalsalia.vswxk.promotion.ui.activity.InviteActivity;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialWebActivity;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;
import com.jalsalia.vswxk.rebate.ui.activity.TaskSuperRebateActivity;
import com.jalsalia.vswxk.rebate.ui.activity.VipRebateBuyActivity;
import com.jalsalia.vswxk.table.ui.activity.ApplyRecordListActivity;
import com.jalsalia.vswxk.table.ui.activity.WithdrawHistoryActivity;
import com.jalsalia.vswxk.store.ui.activity.VipApplyCouponActivity;
import com.jalsalia.vswxk.table.ui.activity.OrderDetailActivity;
import com.jalsalia.vswxk.table.ui.activity.WithDrawChangeExplainActivity;

import java.util.ArrayList;

import app.res3.SessionUtils;
import com.jalsalia.vswxk.rebate.ui.activity.TaskSuperRebateDetailActivity;

public class JumpIntentController {
    public static Intent getStartMainActivityIntent(Context context, int index) {
        return MainController.getMainActivityIntent(context, index);
    }

    public static Intent getSubMessageIntentBySubtype(Context context, int originType, int subType, String id) {
        return MessageController.startSubMessageIntentBySubtype(context, originType, subType, id);
    }


    /**
     * The UserInfoEntity goes under the extra key "PersonalInforActivity", so the receiving page
     * has to read it with that same literal key.
     */
    public static Intent getStartPersonalInfoIntent(Context context, UserInfoEntity userInfoEntity) {
        Intent intent = new Intent(context, PersonalInforActivity.class);
        intent.putExtra("PersonalInforActivity", userInfoEntity);
        // Without this flag, startActivity from a non-Activity Context throws on Android, so the
        // check keeps the intent usable from services, receivers or the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }



    /**
     * Detail page of one super-rebate task, opened from inside the app (not from a push).
     */
    public static Intent getTaskSuperRebateDetailActivityIntent(Context context, String schemeCode) {
        Intent intent = new Intent(context, TaskSuperRebateDetailActivity.class);
        // Both extra keys are constants of the target activity, so sender and receiver share one
        // definition.
        intent.putExtra(TaskSuperRebateDetailActivity.SUPERREBATE_KEY, schemeCode);
        intent.putExtra(TaskSuperRebateDetailActivity.FROM, false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent getMessageV2Intent(Context context, int index) {
        return MessageController.getMessageV2Intent(context, index);
    }

    /**
     * 获取帮助与反馈
     * @param context
     * @return Intent
     */
    public static Intent getHelpAndFeedBackActivityIntent(Context context, String url) {
        return MainController.getNormalActivityIntent(context, "帮助与反馈", 1, url);
    }

    /**
     * The Cordova builder takes only the url here, and the title and name are set to empty
     * strings.
     */
    public static Intent getForCordovaWebIntent(Context context, String url, String htmlData, String urlMD5) {
        MainController.CordovaH5ActivityBuilder builder = new MainController.CordovaH5ActivityBuilder(context, url);
        builder.setTitle("").setName("");
        Intent intent = builder.getIntent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent getForNativeWebIntent(Context context, String url, String htmlData, String urlMd5) {
        Intent intent = MainController.getForNativeWebIntent(context, url, "", "");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Returns null when context is null, so callers have to check the result before starting it.
     */
    public static Intent getBestSellerActivityIntent(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, BestSellerActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }
        return null;
    }

    public static Intent getHotCommentActivityIntent(Context context) {
        Intent intent = new Intent(context, HotCommentActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Same null rule as getBestSellerActivityIntent: a null context yields null rather than an
     * Intent.
     */
    public static Intent getCalendarActivityIntent(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, DordaNorCalendarActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }
        return null;
    }

    public static Intent getCouponActivityIntent(Context context) {
        Intent intent = new Intent(context, VipApplyCouponActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent getInviteActivityIntent(Context context) {
        Intent intent = new Intent(context, InviteActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * The order number travels under "key_reports_orderid".
     */
    public static Intent getOrderDetailActivityIntent(Context context, String orderSn) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("key_reports_orderid", orderSn);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent getFeedBackActivityIntent(Context context) {
        Intent intent = new Intent(context, OpinionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent getPgcComponmentActivityIntent(Context context) {
        Intent intent = new Intent(context, PgcComponmentActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 跳转能否提现/不能提现原因页
     *
     * @param context
     * @return
     */
    public static Intent getWithDrawChangeExplainIntent(Context context) {
        Intent intent = new Intent(context, WithDrawChangeExplainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 页面跳转
     * @param intents
     * @param context
     * @param action 目标用户的ucode
     */
    public static void pageJumpActor(final ArrayList<Intent> intents, final Context context, final String action) {
        // A null or empty list starts nothing and does not open the login page either.
        if (intents == null || intents.isEmpty()) {
            return;
        }
        // 是否登录状态
        if (SessionUtils.isRemembered()) {
            // 目标用户与当前登录用户不一致时改为跳转首页
            UserEntity userEntity = SessionUtils.getCurrentUser();

            // A non-empty action is the ucode of the target user. If it differs from the logged-in
            // user's ucode, the whole stack is replaced by the main page on the "home" tab.
            // Example: action "A" with current ucode "B" clears the list and leaves one main
            // intent, while an empty action keeps the list unchanged.
            if (!AndroidUtils.isEmptyValue(action) && !((userEntity.getUcode()).equals(action))) {
                intents.clear();
                Intent intent = getStartMainActivityIntent(context,
                        AppStartupManager.getInstance().indexOfHomeTab("home"));

                intents.add(intent);
            }

            // startActivities launches the array as one back stack in list order, so the last
            // intent ends up on top.
            context.startActivities(intents.toArray(new Intent[intents.size()]));
            DebugLog.logTagged("PushMessageController", "page jump ok ");

        } else {
            /**
             *
             * 跳转到登录页面
             */
            DebugLog.logTagged("PushMessageController", " not login,page jump to login ");
            // When logged out, the whole intent list is attached to the login intent under
            // "KEY_INTENTS_ARRAY" instead of being started.
            LoginController.getInstance().startLoginActivity(context, intents);
        }
    }

    public static void pageJumpToAccountInfo(final Context context) {
        // User info is fetched first, and the account page is built from the result inside
        // onSuccess, which is the only callback overridden here.
        UserInfoController.getInstance().getUserInfoAndDoSomething(context, new BaseApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // Any result that is not a UserInfoEntity is ignored and no page opens.
                if (result instanceof UserInfoEntity) {
                    UserInfoEntity userInfoEntity = (UserInfoEntity) result;
                    Intent intent = UserInfoController.getInstance().getStartAccountInfoIntent(context, userInfoEntity);
                    pageJumpActor(intent, context);
                }
            }
        });
    }

    public static void pageJumpToPersonalInfo(final Context context) {
        // Same flow as pageJumpToAccountInfo, but the intent comes from getStartPersonalInfoIntent
        // in this class.
        UserInfoController.getInstance().getUserInfoAndDoSomething(context, new BaseApiCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof UserInfoEntity) {
                    UserInfoEntity userInfoEntity = (UserInfoEntity) result;
                    Intent intent = getStartPersonalInfoIntent(context, userInfoEntity);
                    pageJumpActor(intent, context);
                }
            }
        });
    }

    /**
     * 页面跳转
     * @param intent
     * @param context
     */
    public static void pageJumpActor(Intent intent, Context context) {
        // showBtn defaults to true for this overload.
        JumpIntentControllerKotlinImpl.pageJumpActor(intent, context, true);
    }

    public static void pageJumpActor(Intent intent, Context context, boolean showBtn) {
        JumpIntentControllerKotlinImpl.pageJumpActor(intent, context, showBtn);
    }

    public static void pageJumpActor(Intent intent, Context context, boolean showBtn, Bundle bundle) {
        JumpIntentControllerKotlinImpl.pageJumpActor(intent, context, showBtn, bundle);
    }

    /**
     * 页面跳转
     * @param intent
     * @param context
     */
    public static void pageJumpActorNoLogin(Intent intent, Context context) {
        // Uses the two-argument Kotlin overload, which takes no showBtn value.
        JumpIntentControllerKotlinImpl.pageJumpActor(intent, context);
    }

    // App推广页
    public static Intent getAppPromotionActivityIntent(Context context) {
        // The value 5 goes both to getSpreadActivityIntent and into the CategoryEntity together
        // with the app icon and label. The picked page uses 1 and the classify page uses 2 in the
        // same pattern.
        return MainController.getSpreadActivityIntent(context, 5, new CategoryEntity(R.drawable.icon_category_app, R.string.prompt_app, 5, context));
    }

    // 精选推广页
    public static Intent getPickedPromotionPageIntent(Context context) {
        return MainController.getSpreadActivityIntent(context, 1, new CategoryEntity(R.drawable.icon_category_picked, R.string.prompt_picked, 1, context));
    }

    // 首页, homeIndex 为要选中的首页频道
    public static Intent getStartMainActivityIntent(Context context, int index, int homeIndex) {
        // The main intent is built first, with index choosing the main tab. The home channel is
        // then added under "key_main_page_select_tab".
        Intent intent = getStartMainActivityIntent(context, index);
        intent.putExtra("key_main_page_select_tab", homeIndex);
        return intent;
    }

    // 返利
    public static Intent getRebateActivityIntent(Context context) {
        return newPageIntent(context, VipRebateBuyActivity.class);
    }

    // 品类推广页
    public static Intent getClasifyPromotionActivityIntent(Context context) {
        return MainController.getSpreadActivityIntent(context, 2, new CategoryEntity(R.drawable.icon_category_classify, R.string.prompt_classify, 2, context));
    }

    // 领任务赚赏金
    public static Intent getTaskSuperRebateActivityIntent(Context context) {
        return newPageIntent(context, TaskSuperRebateActivity.class);
    }

    // 收益提现历史页
    public static Intent getEffectHistoryActivityIntent(Context context) {
        return newPageIntent(context, WithdrawHistoryActivity.class);
    }

    // 申请提现列表
    public static Intent getCmsApplyListActivityIntent(Context context) {
        return newPageIntent(context, ApplyRecordListActivity.class);
    }

    // 团队收益
    public static Intent getTeamIncomeActivityIntent(Context context) {
        return newPageIntent(context, VipTeamIncomeActivity.class);
    }

    // 返利购的H5详情页, opened as RebateController.startWebActivityWithNewTask opens it
    public static Intent getCommonSpecialWebActivityIntent(Context context, RebateBuyEntity rebateBuyEntity) {
        // The rebate entity is wrapped in a CommonWebStartDataEntity with startType 1 and pageType
        // 2, and the wrapper is passed to SpecialWebActivity under "KEY_CommonWebStartDataEntity".
        CommonWebStartDataEntity commonWebStartDataEntity = new CommonWebStartDataEntity();
        commonWebStartDataEntity.startType = 1;
        commonWebStartDataEntity.pageType = 2;
        commonWebStartDataEntity.data = rebateBuyEntity;
        Intent intent = newPageIntent(context, SpecialWebActivity.class);
        intent.putExtra("KEY_CommonWebStartDataEntity", commonWebStartDataEntity);
        return intent;
    }

    public static Intent getStartMessageDetailById(Context context, int messageId) {
        return MessageController.startMessageDetailById(context, messageId);
    }

    /**
     * Shared builder for plain page intents: an explicit intent to the page class, plus NEW_TASK
     * when the context is not an Activity.
     */
    private static Intent newPageIntent(Context context, Class<?> page) {
        Intent intent = new Intent(context, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
