/*
 * Routes a tapped push notification to app screens. handlePushMsg and
 * startGT_NotificationActionActivity open GT_NotificationActionActivity with the message as the
 * KEY_PUSHMSGENTITY extra, and pageJump then dispatches on the message type. Type 1 goes to
 * notificationPush, which maps the numeric category to an ordered list of Intents and hands that
 * list, with the message's ucode, to JumpIntentController.pageJumpActor. Type 2 goes to
 * translatePush. Each routed message reports a status through trigToPageRoutStatusEvent: 1 when
 * nothing failed, 0 or -1 after a failed parse, and -1 for an unknown category. Categories 610,
 * 710 and 720 leave the synchronous path: they may wait for login through a static
 * VipAccountLoginActivity callback and for network replies, and those callbacks append to the same
 * intent list before launching it.
 */
package com.jalsalia.vswxk.main.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.session.Session;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.getui_push.activity.GT_NotificationActionActivity;
import com.jalsalia.vswxk.base.utils.LogHelper;
import com.jalsalia.vswxk.main.model.entity.CategoryNode;
import com.jalsalia.vswxk.main.model.entity.ConfiGoodsEntity;
import com.jalsalia.vswxk.main.model.entity.DataIDEntity;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.model.entity.PushMsgEntity;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.model.jump.CategoryOrSearchProductEntity;
import com.jalsalia.vswxk.main.model.jump.GoHomeJumpEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.jump.ShowGuideDetailJumpEntity;
import com.jalsalia.vswxk.main.model.jump.ShowWvJumpEntity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.activity.OpinionActivity;
import com.jalsalia.vswxk.main.ui.activity.VipAccountLoginActivity;
import com.jalsalia.vswxk.main.ui.util.CpEventActionUtil;
import com.jalsalia.vswxk.main.ui.util.DetailUtil;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.promotion.controller.FindProductController;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.rebate.model.entity.PushUrlEntity;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;

import java.util.ArrayList;

/**
 * Turns a push message into a stack of Intents, launched together, and reports a "push_page_route"
 * status for each route. When the Context is a GT_NotificationActionActivity, every path is meant to
 * finish it once the jump is started or dropped, including async and login-gated paths.
 */
public class PushMessageController {

    //通知显示的自定义内容形式的消息
    public static void translatePush(Context context,PushMsgEntity pushMsg) {
        // A null message routes nowhere and reports no status event; the only work left is
        // finishing the notification activity so it does not stay open.
        if(pushMsg == null) {
            if(context instanceof GT_NotificationActionActivity) {
                ((GT_NotificationActionActivity)context).finish();
            }
        }
        else {
            // Status stays 1 on this path because nothing here parses the data; the category and
            // raw data string go into the route event unchanged.
            int _cp_status = 1;
            int _cp_category = pushMsg.category;
            String _cp_parameters = pushMsg.data;

            // Only category 820 has an action here, a local broadcast. Any other category just
            // finishes the activity and reports status 1.
            switch (pushMsg.category) {
                case 820:
                    LocalBroadcasts.sendLocalBroadcast("newuser_red_packet_create_dialog"); /*弹出自己创建的弹框*/
                    break;
                default:
                    break;
            }


            // The activity is finished before the status event is sent, so the event still goes
            // out while the host activity is closing.
            if(context instanceof GT_NotificationActionActivity) {
                ((GT_NotificationActionActivity)context).finish();
            }

            trigToPageRoutStatusEvent(_cp_status, _cp_category, _cp_parameters, pushMsg.type, pushMsg.messageId);
        }
    }

    // 这里的Context需要判断Context是否是GT_NotificationActionActivity,如果是需要调用finish()方法
    public static void pageJump(Context context,PushMsgEntity pushMsg) {
        // Clears any login callback left by an earlier push before routing, so a later login
        // cannot resume the previous message's jump. The 610, 710 and 720 paths register a fresh
        // callback when they need one.
        VipAccountLoginActivity.setINeedLoginCallbackInterface(null);
        if(pushMsg != null) {
            // Type 1 builds a page route and type 2 handles a custom-content message. Any other
            // type only finishes the activity, with no status event.
            switch (pushMsg.type){
                case 1:
                    notificationPush(context,pushMsg);
                    break;
                case 2:
                    translatePush(context,pushMsg);
                    break;
                default:
                    if(context instanceof GT_NotificationActionActivity) {
                        ((GT_NotificationActionActivity) context).finish();
                    }
                    break;
            }
        }

    }

    /**
     * Builds a "push_click" event from the message's type, category and messageId. The message
     * must be non-null because its fields are read directly.
     */
    private static void trigToEvent(PushMsgEntity pushMsg) {
        JsonObject eventParams = new JsonObject();

        eventParams.addProperty("type", pushMsg.type);
        eventParams.addProperty("category", pushMsg.category);
        eventParams.addProperty("messageId", pushMsg.messageId);

        CpEventActionUtil.trigActionEventStatus("push_click", eventParams);
    }

    /**
     * Sends one "push_page_route" event with five fields: status, category, the raw data string as
     * "parameters", type and messageId. For example, an unknown category 999 with type 1 is
     * reported with status -1 and category 999.
     */
    public static void trigToPageRoutStatusEvent(int _cp_status, int _cp_category,String _cp_parameters, int _type,String msgid) {
        JsonObject eventParams = new JsonObject();

        eventParams.addProperty("status", _cp_status);
        eventParams.addProperty("category", _cp_category);
        eventParams.addProperty("parameters", _cp_parameters);
        eventParams.addProperty("type", _type);
        eventParams.addProperty("messageId", msgid);
        CpEventActionUtil.trigActionEventStatus("push_page_route", eventParams);
    }

    //处理点击通知消息启动跳转页面
    public static void notificationPush(Context context,PushMsgEntity pushMsg) {
        // A null message is dropped here too, without any status event.
        if(pushMsg == null) {
            if(context instanceof GT_NotificationActionActivity) {
                ((GT_NotificationActionActivity)context).finish();
            }
        }
        else {
            // Status starts at 1 and the branches below lower it. Most data parse failures set 0.
            // Failures in categories 100, 750/760 and 770 set -1, and so does an unknown category.
            int _cp_status = 1;
            int _cp_category = pushMsg.category;
            String _cp_parameters = pushMsg.data;

            // A null context falls back to the application context, which is not an Activity. In
            // that case categories 220 and 340 skip their web intents, and none of the
            // GT_NotificationActionActivity finish checks match.
            if(context == null) {
                context = BaseApplication.getAppContext();
            }
            // Effectively final copy of the resolved context, handed to the login-gated helpers
            // for categories 610, 710 and 720.
            final Context mContext = context;

            // Intents are appended bottom-first: the main screen at a tab index comes first, then
            // zero, one or two target pages, and the list is passed whole to pageJumpActor.
            ArrayList<Intent> intentList = new ArrayList<>();

            switch (pushMsg.category) {
                case 100: /*首页*/
                {
                    GoHomeJumpEntity jumpEntity = null;
                    // Missing or empty data leaves jumpEntity null, which selects the plain main
                    // screen. A parse failure falls back the same way but marks status -1.
                    if (!TextUtils.isEmpty(pushMsg.data)) {
                        try {
                            jumpEntity = new Gson().fromJson(pushMsg.data,GoHomeJumpEntity.class ); /*解析数据*/
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            _cp_status = -1;
                        }
                    }
                    Intent startAppIntent = null;
                    if(jumpEntity == null) {
                        // Without a parsed entity, only the tab index 0 overload is used and no
                        // homeIndex is passed.
                        startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    }
                    else {
                        // The parsed homeIndex is forwarded through the three-argument overload
                        // alongside tab index 0.
                        startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0,jumpEntity.homeIndex);
                    }
                    // Clears a static flag shared with MainActivity before the main-screen intent
                    // is launched below.
                    MainActivity.disAllowSelectHomeTab = false;
                    intentList.add(startAppIntent);
                    break;
                }
                case 110: /*返利*/
                {
                    // Categories 110 through 150 share one shape: the main screen at tab 0, then
                    // one feature page, with the data field ignored and the status left at 1.
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    Intent rebateIntent = JumpIntentController.getRebateActivityIntent(context);
                    intentList.add(rebateIntent);
                    break;
                }
                case 120: /*优惠券*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    Intent couponIntent = JumpIntentController.getCouponActivityIntent(context);
                    intentList.add(couponIntent);
                    break;
                }
                case 121: /*卷邀请*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    Intent incomeIntent = JumpIntentController.getInviteActivityIntent(context);
                    intentList.add(incomeIntent);
                    break;
                }
                case 130: /*卷精选推广页*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    Intent pickedIntent = JumpIntentController.getPickedPromotionPageIntent(context);
                    intentList.add(pickedIntent);
                    break;
                }
                case 132: /*app推广*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    Intent promoIntent = JumpIntentController.getAppPromotionActivityIntent(context);
                    intentList.add(promoIntent);
                    break;
                }
                case 133: /*品类推广*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    Intent promoIntent = JumpIntentController.getClasifyPromotionActivityIntent(context);
                    intentList.add(promoIntent);
                    break;
                }
                case 150: /*领任务赚赏金*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    Intent promoIntent = JumpIntentController.getTaskSuperRebateActivityIntent(context);
                    intentList.add(promoIntent);
                    break;
                }
                case 200: /*消息页*/
                {
                    // Category 200 launches only the main screen, at tab index 1, with no second
                    // page.
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 1);
                    intentList.add(startAppIntent);
                    break;
                }
                case 210: /*消息详情页*/
                {
                    DataIDEntity jumpEntity = null;
                    // For 210, a JSON parse failure sets status 0, but the main screen at tab 1 is
                    // still added below.
                    if (!TextUtils.isEmpty(pushMsg.data)) {
                        try {
                            jumpEntity = new Gson().fromJson(pushMsg.data,DataIDEntity.class );
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            _cp_status = 0;
                        }
                    }

                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 1);
                    intentList.add(startAppIntent);
                    if(jumpEntity != null) {
                        // A non-numeric or null id makes Integer.valueOf throw, which leaves -1
                        // and sets status 0, yet the detail intent is still built. For example,
                        // data {"id":"abc"} yields tab 1 plus a detail intent for id -1.
                        int id = -1;
                        try{
                            id = Integer.valueOf(jumpEntity.id);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                            _cp_status = 0;
                        }
                        Intent messageIntent = MessageController.startMessageDetailById(context,id);
                        intentList.add(messageIntent);
                    }
                    break;
                }
                case 220: /*H5页*/
                {
                    // Category 220 puts tab index 3 at the bottom of the stack, whether or not a
                    // web page follows.
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 3);
                    intentList.add(startAppIntent);

                    if (!TextUtils.isEmpty(pushMsg.data)) {
                        try {
                            DataIDEntity jumpEntity = new Gson().fromJson(pushMsg.data,DataIDEntity.class );
                            if(jumpEntity != null) {
                                String url_link = jumpEntity.url;
                                // The web intent helper needs an Activity, so the page is added
                                // only when the caller passed one and the parsed url is non-empty.
                                // Otherwise only tab 3 launches and the status stays 1.
                                if ((context instanceof Activity) && !TextUtils.isEmpty(url_link)) {
                                    Intent webintent = JumpIntentController.getForCordovaWebIntent((Activity) context, url_link, "", "");
                                    intentList.add(webintent);
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            _cp_status = 0;
                        }
                    }
                    break;
                }
                case 300: /*我的卖卖页*/
                {
                    // Category 300 launches tab 3 alone.
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 3);
                    intentList.add(startAppIntent);
                    break;
                }
                case 320: /*收益提现历史页*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 3);
                    intentList.add(startAppIntent);

                    // Categories 320 and 330 put tab 3 under their list page instead of tab 0.
                    Intent incomeIntent = JumpIntentController.getEffectHistoryActivityIntent(context);
                    intentList.add(incomeIntent);
                    break;
                }
                case 330: /*申请提现列表*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 3);
                    intentList.add(startAppIntent);

                    Intent cmsintent = JumpIntentController.getCmsApplyListActivityIntent(context);
                    intentList.add(cmsintent);
                    break;
                }
                case 340: /*特惠成交返利*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 3);
                    intentList.add(startAppIntent);

                    if (!TextUtils.isEmpty(pushMsg.data)) {
                        try {
                            // Same flow as category 220, but the url is read from a PushUrlEntity.
                            PushUrlEntity pushUrlEntity = new Gson().fromJson(pushMsg.data,PushUrlEntity.class );
                            if(pushUrlEntity != null) {
                                String url_link = pushUrlEntity.url;
                                if ((context instanceof Activity) && !TextUtils.isEmpty(url_link)) {
                                    Intent webintent = JumpIntentController.getForCordovaWebIntent((Activity) context, url_link, "", "");
                                    intentList.add(webintent);
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            _cp_status = 0;
                        }
                    }
                    break;
                }
                case 400: /*数据分析*/
                {
                    // Category 400 is the only one that uses tab index 4, with no page above it.
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 4);
                    intentList.add(startAppIntent);
                    break;
                }
                case 420: /*团队收益*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    // Category 420 builds three intents: the main screen at tab 0, the invite
                    // page, and the team income page on top, so the invite page sits between them.
                    Intent rebateIntent = JumpIntentController.getInviteActivityIntent(context);
                    intentList.add(rebateIntent);

                    Intent teamIncomeIntent = JumpIntentController.getTeamIncomeActivityIntent(context);
                    intentList.add(teamIncomeIntent);
                    break;
                }
                case 500: /*我要邀请*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    Intent couponIntent = JumpIntentController.getInviteActivityIntent(context);
                    intentList.add(couponIntent);
                    break;
                }
                case 550: /*H5详情页*/
                {
                    RebateBuyEntity jumpEntity = null;
                    if (!TextUtils.isEmpty(pushMsg.data)) {
                        try {
                            // A parse failure sets status 0 and leaves jumpEntity null, so only
                            // the main screen is launched.
                            jumpEntity = new Gson().fromJson(pushMsg.data,RebateBuyEntity.class );
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            _cp_status = 0;
                        }
                    }
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    if(jumpEntity != null) {
                        // The share image url is normalized through ViewUtils.getHttpUrl and
                        // written back into the parsed entity before the entity goes into the
                        // detail intent.
                        String _shareImgUrl = ViewUtils.getHttpUrl(jumpEntity.shareImgUrl);
                        jumpEntity.shareImgUrl = _shareImgUrl;
                        Intent detailIntent = JumpIntentController.getCommonSpecialWebActivityIntent(context,jumpEntity);
                        intentList.add(detailIntent);
                    }
                    break;
                }

                case 600: /*专场列表页*/
                {
                    MainJumpEntity jumpEntity = null;

                    if (!TextUtils.isEmpty(pushMsg.data)) {
                        try {
                            jumpEntity = new Gson().fromJson(pushMsg.data,MainJumpEntity.class );
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            _cp_status = 0;
                        }
                    }

                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    if(jumpEntity != null) {
                        // Overwrites originid and destUrlType on the parsed entity before the
                        // special web intent is built, whatever values the push data carried for
                        // them.
                        jumpEntity.originid = "35";
                        jumpEntity.destUrlType = 1;
                        Intent specialIntent = MainJumpController.getSpecialWebActivityIntent(context, jumpEntity);
                        intentList.add(specialIntent);
                    }

                    break;
                }
                case 700:
                case 730:/*消息详情页*/
                {
                    ShowGuideDetailJumpEntity jumpMsgEntity = null;
                    if (!TextUtils.isEmpty(pushMsg.data)) {
                        try {
                            jumpMsgEntity = new Gson().fromJson(pushMsg.data,ShowGuideDetailJumpEntity.class );
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            _cp_status = 0;
                        }
                    }

                    // Unlike most branches, 700 and 730 add even the main screen only after a
                    // successful parse. Empty or bad data leaves the list empty for pageJumpActor.
                    if(jumpMsgEntity != null) {
                        Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                        intentList.add(startAppIntent);

                        // The page is chosen by the parsed messageID, not by the push message's
                        // own messageId.
                        Intent messageIntent = JumpIntentController.getStartMessageDetailById(context, jumpMsgEntity.messageID);
                        intentList.add(messageIntent);

                    }
                    break;
                }
                case 740:/*热评页*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    Intent couponIntent = JumpIntentController.getHotCommentActivityIntent(context);
                    intentList.add(couponIntent);
                    break;
                }
                case 750: /*品类分类*/
                case 760: /*搜索词 */
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    if (!TextUtils.isEmpty(pushMsg.data)) {
                        try {
                            CategoryOrSearchProductEntity jumpEntity = new Gson().fromJson(pushMsg.data,CategoryOrSearchProductEntity.class );
                            if(jumpEntity != null) {
                                FindProductModel findProductModel = new FindProductModel();
                                // One entity type serves both categories. Category 750 fills a
                                // CategoryNode with id and name and turns search off; category 760
                                // turns search on with the keyword.
                                if (pushMsg.category == 750) {
                                    CategoryNode cateNode = new CategoryNode();
                                    cateNode.categoryId = jumpEntity.categoryID;  /*设置参数*/
                                    cateNode.name = jumpEntity.categoryName;
                                    findProductModel.categoryNode = cateNode;
                                    findProductModel.isSearch = false;
                                }
                                else if (pushMsg.category == 760) {
                                    findProductModel.isSearch = true;
                                    findProductModel.keyWord = jumpEntity.keyword;
                                }

                                // If Gson returns null, for example when the data is the literal
                                // null, no product list is added and only the main screen
                                // launches, with status 1.
                                Intent productsIntent = FindProductController.getProductListIntent(context,findProductModel);
                                intentList.add(productsIntent);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            _cp_status = -1;
                        }
                    }

                    break;
                }
                case 770: /*帮助与反馈*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    ShowWvJumpEntity jumpEntitymsg = null;
                    if (!TextUtils.isEmpty(pushMsg.data)) {
                        try {
                            jumpEntitymsg = new Gson().fromJson(pushMsg.data,ShowWvJumpEntity.class );
                        } catch (JsonSyntaxException e) {
                            // This catch sets -1 without printing the stack trace.
                            _cp_status = -1;
                        }
                    }

                    // The help page needs a non-empty url. Otherwise the main screen launches
                    // alone, and the status stays 1 when the parse succeeded.
                    if(jumpEntitymsg != null && !TextUtils.isEmpty(jumpEntitymsg.url)) {
                        Intent feedBackintent = JumpIntentController.getHelpAndFeedBackActivityIntent(context,jumpEntitymsg.url);
                        intentList.add(feedBackintent);
                    }
                    break;
                }
                case 780: /*意见反馈*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    // Built directly against the OpinionActivity class rather than through a
                    // JumpIntentController factory.
                    Intent feedBackIntent = new Intent(context,OpinionActivity.class);
                    intentList.add(feedBackIntent);
                    break;
                }
                case 790: /*联系我们*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    Intent feedBackIntent = MainController.getContactUsIntent(context);
                    intentList.add(feedBackIntent);
                    break;
                }
                case 800: /*服务页*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    // Uses a fixed page address and a title read from string resources; the
                    // context is non-null here because it was defaulted above.
                    Intent serveIntent = MainController.getHtmlIntent(context,"http://h5.example/service",context.getResources().getString(R.string.wxk_service));
                    intentList.add(serveIntent);
                    break;
                }
                case 810: /*隐私政策*/
                {
                    Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    Intent privacyIntent = MainController.getHtmlIntent(context,"http://h5.example/privacy_policy",context.getResources().getString(R.string.privacy_policy));
                    intentList.add(privacyIntent);
                    break;
                }
                case 610: /*商品详情*/
                case 710: /* 个人信息页*/
                case 720: /*账号管理页*/
                    // These three categories share the main-screen intent but not the common
                    // launch below. Their helpers launch the list themselves, possibly after login
                    // or a network reply.
                    final Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);
                    intentList.add(startAppIntent);

                    //需要处理的业务
                    switch (pushMsg.category) {
                        case 610: /*商品详情*/
                        {
                            if (!TextUtils.isEmpty(pushMsg.data)) {
                                try {
                                    // The parsed entity gets originid "35", as in category 600,
                                    // and is handed on with the shared list and ucode.
                                    MainJumpEntity jumpEntity = new Gson().fromJson(pushMsg.data,MainJumpEntity.class );

                                    jumpEntity.originid = "35";
                                    pushToProductDetailInfoActivity(mContext, jumpEntity, intentList,pushMsg.ucode);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    _cp_status = 0;
                                    // A parse failure finishes the activity without launching
                                    // anything, not even the main screen already in the list.
                                    if(context instanceof GT_NotificationActionActivity) {
                                        ((GT_NotificationActionActivity)context).finish();
                                    }
                                }
                            }
                            else {
                                // Empty data for 610 likewise drops the jump and launches nothing.
                                if(context instanceof GT_NotificationActionActivity) {
                                    ((GT_NotificationActionActivity)context).finish();
                                }
                            }
                            break;
                        }
                        case 710: /* 个人信息页*/
                            pushToPersonalActivity(mContext, intentList,pushMsg.ucode);
                            break;
                        case 720: /*账号管理页*/
                            pushToAccountInfoActivity(mContext,intentList,pushMsg.ucode);
                            break;
                        default:
                            break;
                    }

                    // The status is reported at once, before any login or network step finishes,
                    // so it reflects only the parse result and not whether a page opened.
                    trigToPageRoutStatusEvent(_cp_status, _cp_category, _cp_parameters,pushMsg.type, pushMsg.messageId);
                    // Returning skips the common pageJumpActor call and finish below, leaving both
                    // to the helpers.
                    return;
                default:
                    // An unknown category sets status -1 and adds nothing, so an empty list still
                    // reaches pageJumpActor below.
                    _cp_status = -1;
                    break;
            }

            // The synchronous branches report their status before the launch.
            trigToPageRoutStatusEvent(_cp_status, _cp_category, _cp_parameters,pushMsg.type, pushMsg.messageId);

            //最终跳转
            LogHelper.info("PushMessageController", "page jump : pageID = " + pushMsg.category);

            // The message's ucode travels with the list into pageJumpActor.
            JumpIntentController.pageJumpActor(intentList, context, pushMsg.ucode);

            // Finishes only after the launch has been started, so the activity is still the
            // context while the intents are launched.
            if(context instanceof GT_NotificationActionActivity) {
                ((GT_NotificationActionActivity)context).finish();
            }
        }
    }

    /**
     * Builds the main-screen and product-list intents for 750 or 760 from raw data into the given
     * list and returns that same list. Unlike case 750 above, it sets only categoryId, not the
     * category name. A parse failure or any other throwable leaves the list as it was.
     */
    private static ArrayList<Intent> getProductList(Context context,String _data,int _type,ArrayList<Intent> intentList) {
        try {
            if(!TextUtils.isEmpty(_data)) {
                try {
                    CategoryOrSearchProductEntity jumpEntity = new Gson().fromJson(_data,CategoryOrSearchProductEntity.class );
                    if(jumpEntity != null) {
                        FindProductModel findProductModel = new FindProductModel();
                        // Any other _type value yields a FindProductModel with neither a category
                        // nor search settings, and both intents are still added.
                        if (_type == 750) {
                            CategoryNode cateNode = new CategoryNode();
                            cateNode.categoryId = jumpEntity.categoryID;  /*设置参数*/
                            findProductModel.categoryNode = cateNode;
                            findProductModel.isSearch = false;
                        }
                        else if (_type == 760) {
                            findProductModel.isSearch = true;
                            findProductModel.keyWord = jumpEntity.keyword;
                        }

                        Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);//回到应用主页而后再进入相应页面
                        intentList.add(startAppIntent);

                        Intent productsIntent = FindProductController.getProductListIntent(context,findProductModel); /*回到商品列表页*/
                        intentList.add(productsIntent);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
        }

        // The caller's list object comes back, so the return value and the argument are the same
        // list.
        return intentList;
    }

    //pushType:通知类型： 1：pageRoute， 2：customize
    public static void handlePushMsg(Context context,PushMsgEntity pushMsg) {
        // Types 1 and 2 both open the notification action activity, which carries the message on
        // to routing. Other types and null messages are ignored.
        if(pushMsg != null) {
            if(context == null) {
                context = BaseApplication.getAppContext();
            }
            switch (pushMsg.type) {
                case 1: /*pageRoute 通知点击跳转类型*/
                    startGT_NotificationActionActivity(context, pushMsg);
                    break;
                case 2: /*通知点击跳转弹出框形式*/
                    startGT_NotificationActionActivity(context, pushMsg);
                    break;
                default:break;
            }
        }
    }

    /**
     * Packs the message as the KEY_PUSHMSGENTITY extra. This putExtra call needs PushMsgEntity to
     * be Serializable or Parcelable.
     */
    public static void startGT_NotificationActionActivity(Context context, PushMsgEntity pushMsg) {
        if(pushMsg!=null){
            if(context ==null){
                context = BaseApplication.getAppContext();
            }
            Intent intent = new Intent(context, GT_NotificationActionActivity.class);
            intent.putExtra("KEY_PUSHMSGENTITY", pushMsg);

            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //非Activity的Context启动需要加这个flag
            }
            context.startActivity(intent);
        }

    }

    /**
     * When logged in, goes straight to the product detail decision. Otherwise it registers a login
     * callback that resumes that decision with the same list and ucode, then opens the login
     * screen.
     */
    private static void pushToProductDetailInfoActivity(final Context _context, final MainJumpEntity _mainJumpEntity,final ArrayList<Intent> intentList,final String _ucode) {
        if (Session.isLogin()) {
            goToProductDetailInfoActivity(_context, _mainJumpEntity,intentList,_ucode);
        } else {
            VipAccountLoginActivity.setINeedLoginCallbackInterface(new VipAccountLoginActivity.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    goToProductDetailInfoActivity(_context, _mainJumpEntity,intentList,_ucode);
                }
            });

            LoginController.getInstance().startVipLoginActivity(_context);

            // The notification activity is finished while login is pending; the callback keeps the
            // context and intent list it needs to build the jump after login.
            if(_context instanceof GT_NotificationActionActivity) {
                ((GT_NotificationActionActivity)_context).finish();
            }
        }
    }

    /**
     * Same login gate as the product path, resuming in goToAccountInfoActivity with the shared
     * list.
     */
    private static void pushToAccountInfoActivity(final Context _context,final ArrayList<Intent> intentList,final String _ucode) {
        if (Session.isLogin()) {
            goToAccountInfoActivity(_context,intentList,_ucode);
        } else {
            VipAccountLoginActivity.setINeedLoginCallbackInterface(new VipAccountLoginActivity.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    goToAccountInfoActivity(_context,intentList,_ucode);
                }
            });

            LoginController.getInstance().startVipLoginActivity(_context);

            if(_context instanceof GT_NotificationActionActivity) {
                ((GT_NotificationActionActivity)_context).finish();
            }
        }
    }

    /**
     * Same login gate again, resuming in goToPersonalActivity.
     */
    private static void pushToPersonalActivity(final Context _context,final ArrayList<Intent> intentList,final String _ucode) {
        if (Session.isLogin()) {
            goToPersonalActivity(_context, intentList,_ucode);
        } else {
            VipAccountLoginActivity.setINeedLoginCallbackInterface(new VipAccountLoginActivity.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    goToPersonalActivity(_context, intentList,_ucode);
                }
            });

            LoginController.getInstance().startVipLoginActivity(_context);

            if(_context instanceof GT_NotificationActionActivity) {
                ((GT_NotificationActionActivity)_context).finish();
            }
        }
    }


    /**
     * Adds the main-screen intent when the stack has none yet, then decides between native and H5
     * product detail. The native path is taken only when the detail config switch is on and a
     * productId is present. A null entity launches just the stack built so far.
     */
    private static void goToProductDetailInfoActivity(final Context context,final MainJumpEntity _mainJumpEntity,final ArrayList<Intent> intentList,final String _ucode) {
        // Category 610 already added the main screen, so this branch adds one only when the list
        // arrives empty.
        if (intentList.isEmpty()) {
            Intent startAppIntent = JumpIntentController.getStartMainActivityIntent(context, 0);//回到应用主页而后再进入相应页面
            intentList.add(startAppIntent);
        }

        if(_mainJumpEntity != null) {
            //需要判断商品详情开关
            ConfiGoodsEntity confiGoodsEntity = DetailUtil.getDetailConfig(context);
            // The config is also stored on the entity, so any detail or web intent built from the
            // entity later carries it.
            _mainJumpEntity.confiGoodsEntity = confiGoodsEntity;
            if (confiGoodsEntity != null && confiGoodsEntity.goodsLandNativeSwitchOn) {
                if (!TextUtils.isEmpty(_mainJumpEntity.productId)) {
                    // The detail is fetched with productId and destUrl, and the reply picks the
                    // page. Flag 1 with landType 1 appends the native detail intent and launches.
                    // landType 2 goes to H5. Anything else falls back to analyUrlDetail.
                    MainController.getGoodsDetail(_mainJumpEntity.productId, _mainJumpEntity.destUrl, new VipAPICallback() {
                        @Override
                        public void onSuccess(Object data, int flag, String msg) {
                            super.onSuccess(data, flag, msg);
                            // For example, flag 1 with a GoodsDetailModel whose landType is 3
                            // falls through to analyUrlDetail rather than H5.
                            if (flag == 1) {
                                if (data instanceof GoodsDetailModel) {
                                    GoodsDetailModel goodsDetailModel = (GoodsDetailModel) data;
                                    if (goodsDetailModel != null && goodsDetailModel.landType == 1 && _mainJumpEntity != null) {
                                        intentList.add(MainController.getGoodDetailIntent(context, _mainJumpEntity, goodsDetailModel));
                                        JumpIntentController.pageJumpActor(intentList, context, _ucode);
                                        if (context instanceof GT_NotificationActionActivity) {
                                            ((GT_NotificationActionActivity) context).finish();
                                        }
                                    } else if (goodsDetailModel != null && goodsDetailModel.landType == 2) {
                                        gotoProductH5(context, _mainJumpEntity, intentList,_ucode);
                                    } else {
                                        analyUrlDetail(context, _mainJumpEntity, confiGoodsEntity, intentList,_ucode);
                                    }
                                }
                                else {
                                    analyUrlDetail(context, _mainJumpEntity, confiGoodsEntity, intentList,_ucode);
                                }
                            } else {
                                analyUrlDetail(context, _mainJumpEntity, confiGoodsEntity, intentList,_ucode);
                            }
                        }

                        @Override
                        public void onFailed(Object data, int flag, String msg) {
                            super.onFailed(data, flag, msg);
                            // A failed reply does not end the jump. It falls back to the
                            // url-pattern path, which may call getGoodsDetail a second time.
                            analyUrlDetail(context, _mainJumpEntity, confiGoodsEntity, intentList,_ucode);
                        }

                        @Override
                        public void onNetWorkError(VipAPIStatus exceptionStatus) {
                            super.onNetWorkError(exceptionStatus);
                            // A network error shows the status message as a toast and finishes
                            // without launching, so not even the main screen opens.
                            if (exceptionStatus != null) {
                                ToastUtils.showToast(exceptionStatus.getMessage());
                            }
                            if(context instanceof GT_NotificationActionActivity) {
                                ((GT_NotificationActionActivity)context).finish();
                            }
                        }
                    });
                }
                else {
                    // With the switch on but no productId, the url-pattern path decides instead.
                    analyUrlDetail(context, _mainJumpEntity, confiGoodsEntity, intentList,_ucode);
                }
            }
            else {
                //走h5
                if (!TextUtils.isEmpty(_mainJumpEntity.destUrl)) {
                    // With the switch off or no config, a non-empty destUrl goes to H5. An empty
                    // one launches the stack as built, and this method does not finish the
                    // notification activity.
                    gotoProductH5(context, _mainJumpEntity,intentList, _ucode);
                }
                else {
                    JumpIntentController.pageJumpActor(intentList, context, _ucode);
                }
            }
        }
        else {
            // A null entity launches the stack built so far, without a detail page and without
            // finishing here.
            JumpIntentController.pageJumpActor(intentList, context, _ucode);
        }
    }



    /**
     * Fallback detail route. When DetailUtil.isProductPatternMatcher accepts destUrl against the
     * config, the detail is fetched again, and only landType 1 gives the native page while every
     * other successful reply goes to H5. destUrl is read before any null check, so the entity must
     * be non-null.
     */
    public static void analyUrlDetail(final Context context, final MainJumpEntity _mainJumpEntity, final ConfiGoodsEntity confiGoodsEntity, final ArrayList<Intent> intentList, final String _ucode) {
        //走普通urlLand
        if (DetailUtil.isProductPatternMatcher(confiGoodsEntity, _mainJumpEntity.destUrl)) {

            MainController.getGoodsDetail(_mainJumpEntity.productId,_mainJumpEntity.destUrl,new VipAPICallback() {
                @Override
                public void onSuccess(Object data, int flag, String msg) {
                    super.onSuccess(data,flag,msg);
                    // A flag other than 1, a non-model reply, or any landType other than 1 all
                    // land on the H5 page.
                    if(flag == 1) {
                        if (data instanceof GoodsDetailModel) {
                            GoodsDetailModel goodsDetailModel = (GoodsDetailModel) data;

                            if (goodsDetailModel != null && goodsDetailModel.landType == 1 && _mainJumpEntity != null) {
                                intentList.add(MainController.getGoodDetailIntent(context, _mainJumpEntity,goodsDetailModel));
                                JumpIntentController.pageJumpActor(intentList, context, _ucode);
                                if (context instanceof GT_NotificationActionActivity) {
                                    ((GT_NotificationActionActivity) context).finish();
                                }
                            } else {
                                //走普通h5链接
                                gotoProductH5(context, _mainJumpEntity,intentList,_ucode);
                            }
                        }
                        else {
                            //走普通h5链接
                            gotoProductH5(context, _mainJumpEntity,intentList,_ucode);
                        }
                    }
                    else {
                        //走普通h5链接
                        gotoProductH5(context, _mainJumpEntity,intentList,_ucode);
                    }
                }

                @Override
                public void onFailed(Object data, int flag, String msg) {
                    super.onFailed(data,flag,msg);
                    // Unlike the first fetch, a failed reply here launches the stack without any
                    // detail page.
                    JumpIntentController.pageJumpActor(intentList, context, _ucode);
                    if(context instanceof GT_NotificationActionActivity) {
                        ((GT_NotificationActionActivity)context).finish();
                    }
                }

                @Override
                public void onNetWorkError(VipAPIStatus exceptionStatus) {
                    super.onNetWorkError(exceptionStatus);
                    // On a network error, a toast is shown and the activity is finished without
                    // launching.
                    if(exceptionStatus!=null){
                        ToastUtils.showToast(exceptionStatus.getMessage());
                    }
                    if(context instanceof GT_NotificationActionActivity) {
                        ((GT_NotificationActionActivity)context).finish();
                    }
                }
            });

        } else if (_mainJumpEntity != null && !TextUtils.isEmpty(_mainJumpEntity.destUrl)) {
            // A url that does not match the pattern still opens as H5 when it is non-empty.
            gotoProductH5(context, _mainJumpEntity,intentList,_ucode);
        }
        else {
            // With no match and no destUrl, the stack launches as built, and this method does not
            // finish the notification activity.
            JumpIntentController.pageJumpActor(intentList, context, _ucode);
        }
    }

    /**
     * Appends the special web intent for the entity, launches the whole list and finishes the
     * notification activity. Every H5 outcome of the product detail flow ends here.
     */
    private static void gotoProductH5(Context context,MainJumpEntity _mainJumpEntity,ArrayList<Intent> intentList,String _ucode) {
        Intent intent = MainJumpController.getSpecialWebActivityIntent(context, _mainJumpEntity);
        intentList.add(intent);
        JumpIntentController.pageJumpActor(intentList, context, _ucode);

        if (context instanceof GT_NotificationActionActivity) {
            ((GT_NotificationActionActivity) context).finish();
        }
    }


    /**
     * Fetches user info first because the account page intent is built from a UserInfoEntity; a
     * null context does nothing at all. On success with a UserInfoEntity, the account page joins
     * the list and the list is launched. Any other data, or a failure, only finishes the activity.
     */
    private static void goToAccountInfoActivity(final Context context,final ArrayList<Intent> intentList,final String _ucode) {
        if(context!=null){
            UserInfoController.getInstance().getUserInfoAndDoSomething(context, new BaseApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    if(data instanceof UserInfoEntity){
                        UserInfoEntity userInfoEntity = (UserInfoEntity)data;
                        if(userInfoEntity!=null){
                            Intent infoIntent = UserInfoController.getInstance().getStartAccountInfoIntent(context,userInfoEntity);
                            intentList.add(infoIntent);
                            JumpIntentController.pageJumpActor(intentList, context, _ucode);
                        }
                    }
                    // The finish runs whether or not a jump was launched.
                    if(context instanceof GT_NotificationActionActivity) {
                        ((GT_NotificationActionActivity)context).finish();
                    }
                }

                @Override
                public void onFailed(VipAPIStatus error) {
                    super.onFailed(error);
                    if(context instanceof GT_NotificationActionActivity) {
                        ((GT_NotificationActionActivity)context).finish();
                    }
                }
            });
        }
    }

    /**
     * Same flow as the account page, but the intent is built by getStartPersonalInfoIntent. Here
     * too, a reply that is not a UserInfoEntity launches nothing.
     */
    public static void goToPersonalActivity(final Context context,final ArrayList<Intent> intentList,final String _ucode) {
        if(context!=null){
            UserInfoController.getInstance().getUserInfoAndDoSomething(context, new BaseApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    if(data instanceof UserInfoEntity) {
                        UserInfoEntity userInfoEntity = (UserInfoEntity)data;
                        if(userInfoEntity!=null) {
                            Intent personalIntent = JumpIntentController.getStartPersonalInfoIntent(context,userInfoEntity);
                            intentList.add(personalIntent);
                            JumpIntentController.pageJumpActor(intentList, context, _ucode);
                        }
                    }
                    //失败后也要直接finish掉
                    if(context instanceof GT_NotificationActionActivity) {
                        ((GT_NotificationActionActivity)context).finish();
                    }
                }

                @Override
                public void onFailed(VipAPIStatus error) {
                    super.onFailed(error);
                    if(context instanceof GT_NotificationActionActivity) {
                        ((GT_NotificationActionActivity)context).finish();
                    }
                }
            });
        }
    }

    /**
     * Same fetch pattern. The help page is added only when wxkSupportUrl is non-empty; otherwise
     * the stack still launches, just without that page.
     */
    private static void goToFeedBackActivity(final Context context,final ArrayList<Intent> intentList,final String _ucode) {
        if(context!=null){
            UserInfoController.getInstance().getUserInfoAndDoSomething(context, new BaseApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    if(data instanceof UserInfoEntity) {
                        UserInfoEntity userInfoEntity = (UserInfoEntity)data;
                        if(userInfoEntity!=null) {
                            //不为空直接跳转，否则不跳转
                            if(!TextUtils.isEmpty(userInfoEntity.wxkSupportUrl)){
                                // Builds a normal page intent with a fixed title, mode 1 and the
                                // user's support url.
                                Intent accountIntent = MainController.getNormalActivityIntent(context,"\u5e2e\u52a9\u4e0e\u53cd\u9988",1, userInfoEntity.wxkSupportUrl);
                                intentList.add(accountIntent);
                            }

                            JumpIntentController.pageJumpActor(intentList, context, _ucode);
                        }
                    }
                    if(context instanceof GT_NotificationActionActivity) {
                        ((GT_NotificationActionActivity)context).finish();
                    }
                }

                @Override
                public void onFailed(VipAPIStatus error) {
                    // A failed fetch finishes the activity and launches nothing.
                    super.onFailed(error);
                    if(context instanceof GT_NotificationActionActivity) {
                        ((GT_NotificationActionActivity)context).finish();
                    }
                }
            });
        }
    }
}
