package app.flutter;

import app.jump.actions.AccountInfoJumpAction;
import app.jump.actions.ActivityListUriAction;
import app.jump.actions.BatchShareAction;
import app.jump.actions.BroadcastForwardAction;
import app.jump.actions.CardIdentificationUriAction;
import app.jump.actions.CordovaWebJumpAction;
import app.jump.actions.EmitEventUriAction;
import app.jump.actions.FaceVerifyUriAction;
import app.jump.actions.GoodsListJumpAction;
import app.jump.actions.LocationPermissionAction;
import app.jump.actions.LogoutAction;
import app.jump.actions.LogoutUriAction;
import app.jump.actions.MenuFloatingAction;
import app.jump.actions.MobileCaptchaLoginCallbackUriAction;
import app.jump.actions.NewChallengeSysCallbackAction;
import app.jump.actions.ProductDetailJumpAction;
import app.jump.actions.ProductDetailRouteAction;
import app.jump.actions.ProductShareUriAction;
import app.jump.actions.ProtectLoginChallengeUriAction;
import app.jump.actions.QrcodeUriAction;
import app.jump.actions.RefreshWebviewToggleUriAction;
import app.jump.actions.SessionResetUriAction;
import app.jump.actions.SetMenuTitleUriAction;
import app.jump.actions.ShareActivityJumpAction;
import app.jump.actions.ShareByLandUrlAction;
import app.jump.actions.ShareCommonUriAction;
import app.jump.actions.ShareInvitedCodeUriAction;
import app.jump.actions.SmartMateStartUriAction;
import app.jump.actions.StartActivityAction;
import app.jump.actions.SuperCouponJumpAction;
import app.jump.actions.TimeLinesDetailUriAction;
import app.jump.actions.ToastUriAction;
import app.jump.actions.WebViewJumpAction;
import app.jump.actions.WxAppletUriAction;
import app.garrenix.EncodedH5RouteAction;
import app.garrenix.FlutterDemoAction;
import app.garrenix.H5RouteAction;
import router.CheckUrlAction;
import router.SaveAndShareAction;
import router.actions.ProductListRouter;
import router.actions.ProductFilterRouter;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.SetMenuSubscribeMenuUriAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.ActivityListRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.BestSellerRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.DiscoveryRecommendRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.DiscoveryTabRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.HomeRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.IncomeTabRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.LabelTimelinesRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.MaterialRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.SubscribeGoodsRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.SuperCouponRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.SurprisedCouponRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.TimelinesDetailRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.TimelinesInformationRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.TimelinesReviewRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.TimelinesSearchRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.TimelinesTabRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.TransferLinkRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.UserCenterRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.UserTimelinesRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.WxkRouterCalendarAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.WxkRouterTempGroupChatAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.WxkRouterTempGroupPickGoodsAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.WxkRouterVShareCirclePublishAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.WxkRouterVTeamActivityShareAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.CommonGoodsListRouterAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.DailyRedEnvelopeRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.FindSimilarRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodsListLandingProRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodsListLandingRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodsShareSuccessRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.ShareGoodsRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.WxkRouterSubsidyPriceAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.AccountInfoAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.AuthorizePageAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.ClientRecommendAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.ContactUsAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.FavouriteRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.HotCommentAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.IncomeDetailListAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.IncomeTaxRouterAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.InviteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.LockedFansAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.LoginAction2;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.MessageRouterAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.MessageV2RouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.MoreSettingAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.MyClientListAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.NewUserSectionRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.OpinionAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.OrderDetailRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.OrderHistoryRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.OrderListRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.OrderTrackingRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.PersonalInfoRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.PosterShareAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.PromoteHistoryAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.QdListAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.RobotOrderAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.RobotPushSettingAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.RobotSelectionQueueAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.ShareCreateRouterAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.TeamDetailAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.UserInfoVerifyForceRouterAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.UserInfoVerifyRouterAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.WithdrawHistoryAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.WithdrawRecordAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.WxkRouterNewUserAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user.WxkRouterWmAuthorizeAction;

/**
 * Declared abstract although it has no abstract methods, which only stops direct construction with
 * new; a subclass could still be made. All behaviour is in the static registerAll.
 */
public abstract class UrlRouteRegistry {
    /**
     * Runs every registration in source order with no guard, so each call builds a complete new
     * set of action objects and submits every key again; how a key registered a second time is
     * treated is decided inside UrlRouterManager. Nothing here catches exceptions, so if one
     * action constructor throws, the exception leaves this method and every registration after
     * that statement is never made.
     */
    public static void registerAll(){
        // Keys are plain strings, so each must match, character for character, the URL a caller
        // dispatches; changing the scheme, host or path here moves the action to a different key,
        // and callers still using the old string no longer reach it. ShareActivityJumpAction is
        // registered again further down under show_share_panelV2, each time as its own instance,
        // so two different URLs lead to the same action type.
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/go_share_webview", new ShareActivityJumpAction());
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/h5_cordovar_webview", new CordovaWebJumpAction());
        //请求位置权限
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/request_location_permission", new LocationPermissionAction());
        //批量分享商品
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/batch_share_product", new BatchShareAction());
        //跳转到授权页面
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/show_authPage",
                new AccountInfoJumpAction());
        //设置标题栏标题
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/set_menu_title", new SetMenuTitleUriAction());
        //注销账号回调
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/cancel_account_callback", new LogoutUriAction());
        //人脸验证
        UrlRouterManager.getInstance().registerModule("viprouter://payment/action/go_face_verify_sdk", new FaceVerifyUriAction());

        //时间轴详情页
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_share_circle_timelines_detail", new TimeLinesDetailUriAction());

        //分享中间页
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/share_middle_page", new ProductShareUriAction());
        //分享商品
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/share_product", new ProductDetailRouteAction());
        //广播通信协议
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/emit_event", new EmitEventUriAction());
        // The route name and the class name here share no words, so finding the handler for this
        // URL means looking it up in this table rather than searching by name; the same holds for
        // several other entries, such as unregister_activity_stay with SmartMateStartUriAction.
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/go_preage", new SessionResetUriAction());
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/go_super_coupon", new SuperCouponJumpAction());
        //注销页面停留
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/unregister_activity_stay", new SmartMateStartUriAction());
        //二维码页面
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/go_qr_code", new QrcodeUriAction());
        //登出
        UrlRouterManager.getInstance().registerModule("viprouter://hostaction/login_out", new LogoutAction());
        //动态设置悬浮按钮
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/set_menu_floating", new MenuFloatingAction());
        //分享邀请好友
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/share_invite_friend", new ShareInvitedCodeUriAction());
        //显示分享面板
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/show_share_panel", new ShareByLandUrlAction());
        //通用h5跳转
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/go_webview", new WebViewJumpAction());

        //分享奖励
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/share_rewards", new ShareCommonUriAction());

        UrlRouterManager.getInstance().registerModule("viprouter://host/action/go_activity_list", new ActivityListUriAction());

        // Every key in registerAll, across both schemes, appears exactly once, so within a single
        // call no registration here replaces another. When adding a route, search the full list
        // for the same string first, because a repeated key would leave the choice of which action
        // wins to UrlRouterManager.
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/show_toast", new ToastUriAction());

        // Each action object is constructed on this line when registerAll runs, not when its URL
        // is first opened, so any work done in an action's constructor happens once per
        // registerAll call for every route, whether or not that route is ever used.
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/send_activity_cp", new BroadcastForwardAction());

        UrlRouterManager.getInstance().registerModule("viprouter://host/action/can_pull_to_refreash", new RefreshWebviewToggleUriAction());


        //跳转到微信小程序
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/share_go_to_wx_applet", new WxAppletUriAction());

        //详情页
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/wxk_detail_page", new ProductDetailJumpAction());
        //登录
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/wxk_login", new MobileCaptchaLoginCallbackUriAction());
        //跳转到商品列表
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/wxk_goto_goods_list", new GoodsListJumpAction());
        //注册页面停留
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/register_activity_stay", new StartActivityAction());
        //风控验证回调
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/challenge_sys_callback", new ProtectLoginChallengeUriAction());

        //新风控验证回调
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/new_challenge_sys_callback", new NewChallengeSysCallbackAction());

        //显示分享面板V2
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/show_share_panelV2", new ShareActivityJumpAction());


        UrlRouterManager.getInstance().registerModule("wxkrouter://shopping/goods_share_success", new GoodsShareSuccessRouteAction());
        //商品分享
        UrlRouterManager.getInstance().registerModule("wxkrouter://shopping/product_share", new ShareGoodsRouteAction());
        //商品列表落地页
        UrlRouterManager.getInstance().registerModule("wxkrouter://shopping/goodslist_landing", new GoodsListLandingRouteAction());
        //日日赚红包
        UrlRouterManager.getInstance().registerModule("wxkrouter://shopping/daily_red_envelope", new DailyRedEnvelopeRouteAction());
        // goodslist_landing_pro extends the goodslist_landing key two lines up. The same prefix
        // pattern recurs with v_share_circle and its longer variants, discovery_channel and
        // discovery_channel_secondary, and show_share_panel and show_share_panelV2. These pairs
        // stay separate routes only as long as UrlRouterManager compares whole keys, so check its
        // matching rule before giving a new route a key that begins with an existing one.
        UrlRouterManager.getInstance().registerModule("wxkrouter://shopping/goodslist_landing_pro", new GoodsListLandingProRouteAction());
        //查找同类
        UrlRouterManager.getInstance().registerModule("wxkrouter://shopping/find_similar", new FindSimilarRouteAction());
        //flutter demo
        UrlRouterManager.getInstance().registerModule("wxkrouter://flutter_demo", new FlutterDemoAction());
        //新人版块
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/new_user_v2_section", new NewUserSectionRouteAction());
        //热门评论
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/hot_comment", new HotCommentAction());
        //订单跟踪
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/order_tracking", new OrderTrackingRouteAction());
        //推广历史
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/promote_history", new PromoteHistoryAction());
        //订单详情
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/order_detail", new OrderDetailRouteAction());
        //我的收藏
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/my_collection", new FavouriteRouteAction());
        //机器人选品队列
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/robot_selection_queue", new RobotSelectionQueueAction());
        //邀请码
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/invite_code_detail", new InviteAction());
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/account_info", new AccountInfoAction());
        //提现记录
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/withdrawal_record", new WithdrawRecordAction());
        // 机器人推送设置
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/robot_push_setting", new RobotPushSettingAction());
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/login", new LoginAction2());
        //订单列表
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/order_list", new OrderListRouteAction());
        //授权页面
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/authorize_page", new AuthorizePageAction());
        //锁粉列表
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/lock_fans_list", new LockedFansAction());
        //消息中心
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/message_center", new MessageV2RouteAction());
        //联系我们
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/contactus", new ContactUsAction());
        //意见反馈
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/feedback", new OpinionAction());
        //历史订单
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/order_history", new OrderHistoryRouteAction());
        // 客户推荐
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/client_recommend", new ClientRecommendAction());
        // 我的客户
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/my_client_list", new MyClientListAction());
        //清空列表
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/clear_list", new QdListAction());
        //分享海报
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/share_poster", new PosterShareAction());
        //提现历史
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/withdrawal_history", new WithdrawHistoryAction());
        //收益明细
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/income_detail", new IncomeDetailListAction());
        //机器人订单详情
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/robot_order_detail", new RobotOrderAction());
        //设置页面
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/setting", new MoreSettingAction());
        // 个人信息
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/personal_info", new PersonalInfoRouteAction());
        // 团队详情
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/team_detail", new TeamDetailAction());
        // 分类商品列表
        UrlRouterManager.getInstance().registerModule("wxkrouter://search/category_goodslist", new ProductListRouter());
        // 搜索商品列表
        UrlRouterManager.getInstance().registerModule("wxkrouter://search/search_goodslist", new ProductFilterRouter());
        // 发现频道
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/discovery_channel", new DiscoveryTabRouteAction());
        // 我的时间轴
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_share_circle_my_timelines", new UserTimelinesRouteAction());
        // 搜索时间轴
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_search_timelines", new TimelinesSearchRouteAction());
        // 时间轴分类
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_share_circle_timelines", new LabelTimelinesRouteAction());
        // 收益
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/income", new IncomeTabRouteAction());
        // 首页
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/home", new HomeRouteAction());
        // 转链接
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/link_transfer", new TransferLinkRouteAction());
        // 时间轴消息
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_share_circle_message", new TimelinesInformationRouteAction());
        // 排行榜
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/rank_list_page", new BestSellerRouteAction());
        // 素材
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/material", new MaterialRouteAction());
        // 发现频道二级页
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/discovery_channel_secondary", new DiscoveryRecommendRouteAction());
        // 超级券
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/super_coupon", new SuperCouponRouteAction());
        // 时间轴动态
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_share_circle_updates", new TimelinesDetailRouteAction());
        // 时间轴评论
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/timelines_review", new TimelinesReviewRouteAction());
        // 个人中心
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/user_center", new UserCenterRouteAction());
        // 惊喜券
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/surprised_coupon", new SurprisedCouponRouteAction());
        // 圈子
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_share_circle", new TimelinesTabRouteAction());
        // 我的提醒
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/my_remind", new SubscribeGoodsRouteAction());


        // 活动列表
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/activity_list", new ActivityListRouteAction());

        //检查h5是否在白名单
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/check_h5_white_list", new CheckUrlAction());
        //加载图片列表
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/load_image_list", new SaveAndShareAction());
        //OCR识别
        UrlRouterManager.getInstance().registerModule("viprouter://payment/action/go_ocr_sdk", new CardIdentificationUriAction());

        //设置订阅菜单栏
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/set_subscribe_menu_bar", new SetMenuSubscribeMenuUriAction());

        //补贴价弹窗
        UrlRouterManager.getInstance().registerModule("wxkrouter://shopping/subsidy_price_pop", new WxkRouterSubsidyPriceAction());

        //通用商品列表
        UrlRouterManager.getInstance().registerModule("wxkrouter://shopping/common_goods_list", new CommonGoodsListRouterAction());

        //商品详情
        UrlRouterManager.getInstance().registerModule("wxkrouter://shopping/product_detail", new GoodDetailRouterAction());

        //绑定手机号页面
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/bind_mobile", new UserInfoVerifyForceRouterAction());

        //绑定税务账号
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/tax_account_info", new IncomeTaxRouterAction());

        //新人专区
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/new_user_section", new WxkRouterNewUserAction());

        //用户信息认证
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/user_info_verify", new UserInfoVerifyRouterAction());

        //消息列表
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/sub_message_center", new MessageRouterAction());

        //授权页面
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/wm_authorize", new WxkRouterWmAuthorizeAction());

        //优惠券分享
        UrlRouterManager.getInstance().registerModule("wxkrouter://user/coupon_share", new ShareCreateRouterAction());

        //url统一处理
        UrlRouterManager.getInstance().registerModule("wxkrouter://h5", new H5RouteAction());

        //特殊页面url处理
        UrlRouterManager.getInstance().registerModule("wxkrouter://webview/specialpage", new EncodedH5RouteAction());
        //拼团选品
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_temp_group_pick", new WxkRouterTempGroupPickGoodsAction());
        //营销日历
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/marketing_calendar", new WxkRouterCalendarAction());
        //拼团群聊页
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_temp_group_chat", new WxkRouterTempGroupChatAction());

        // These last two registrations break the call across lines but work like every other one.
        // A route appended here is registered after all the others, which matters only if
        // UrlRouterManager settles a repeated key by order, since every key currently in the list
        // is unique.
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_team_activity_share",
              new WxkRouterVTeamActivityShareAction());
        //发布圈子
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_share_circle_publish",
              new WxkRouterVShareCirclePublishAction());
    }
}
