/*
 * Groups the action names a page may call, with one nested class per module. CordovaUtils maps
 * module names to these classes and reads every declared field by reflection to report what a
 * module supports. A field's value, not its name, is the string matched against calls, so adding a
 * field makes its value reported as supported at once. ACTION_REFRESH_GIFT_COUPON sits on the
 * outer class, which is not in that map, so the reflection lookups never list it.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

/**
 * 协议支持Constant管理
 */
public class CordovaActionConstants {


    /**
     * Being outside every module class, this value is returned by neither getModuleSupportApi nor
     * checkSupportApi.
     */
    public final static String ACTION_REFRESH_GIFT_COUPON = "ACTION_REFRESH_GIFT_COUPON"; // 刷新礼品券充值页面


    /**
     * UI协议
     */
    public static class ui {
        /**
         * Module "ui" in CordovaUtils. These fields are static but not final, so an assignment
         * anywhere changes the name that the reflection lookups report.
         */
        public static String ACTION_HIDELOADING = "hideLoading"; // 隐藏加载蒙层
        public static String ACTION_SHOWDIALOG = "showDialog"; // 显示提示框
        public static String ACTION_SHOWFLOATVIEW = "showFloatView"; // 显示悬浮窗
        public static String ACTION_SHOWLOADING = "showLoading"; // 显示加载蒙层
        /**
         * showMenuButton and showMenu are separate strings, each matched exactly; neither is a
         * prefix match for the other.
         */
        public static String ACTION_SHOWMENUBUTTON = "showMenuButton"; // 显示套色-菜单按钮
        public static String ACTION_HIDEMENUBUTTON = "hideMenuButton"; // 隐藏套色-菜单按钮
        public static String ACTION_SHOWMENU = "showMenu"; // 显示菜单
        public static String ACTION_HIDEMENU = "hideMenu"; // 隐藏菜单
        public static String ACTION_SETMENUTITLE = "setMenuTitle"; // 设置菜单标题
        /**
         * "showToast" is also the value of base.ACTION_SHOW_TOAST, so checkSupportApi returns true
         * for it under both the "ui" and "base" modules.
         */
        public static String ACTION_SHOWTOAST = "showToast"; // 显示toast
        public static String ACTION_ENABLE_PULL_REFRESH = "enablePullRefresh"; // h5 是否允许下拉刷新
        public static String ACTION_SETMENUFLOATING = "setMenuFloating"; // 设置浮动按钮
        /**
         * The V2 name is its own action string, so support for showFloatView says nothing about
         * showFloatViewV2.
         */
        public static String ACTION_SHOWFLOATVIEW_V2 = "showFloatViewV2"; // 显示悬浮窗

        /**
         * These names have no description; like every other field here, they are reported as
         * supported for "ui".
         */
        public static String ACTION_SETMENUSEARCHBAR = "setMenuSearchBar";
        public static String ACTION_SETSUBSCRIBEMENUBAR = "setSubscribeMenuBar";

        public static String ACTION_SHOWMENUBUTTON_V2 = "showMenuButtonV2";
        public static String ACTION_SETMENUBUTTON = "setMenuButton";
        public static String ACTION_SETMENUALPHA = "setMenuAlpha";

        public static String ACTION_WXK_SET_INVITATION_HEAD_BUTTON = "wxkSetInvitationHeadButton"; // 显示邀新头部套色按钮

        /**
         * This is the only final and lower-case field in the class; reflection reads it the same
         * way as the others.
         */
        public final static String action_wxkSetNavRightButton = "wxkSetNavRightButton"; // 微信小客的显示头部按钮

    }

    /**
     * 登录
     */
    public static class user {
        /**
         * Module "user". challengeSysResult and verificationSysResult are matched independently,
         * so listing one does not imply the other.
         */
        public static String ACTION_CHALLENGESYSRESULT = "challengeSysResult"; // 滑动验证结果回调
        public static String ACTION_NEW_CHALLENGESYSRESULT = "verificationSysResult"; // 验证系统结果回调，最新的验证系统回调都是这个
        public static String ACTION_LOGIN = "login"; // 登录
        public static String ACTION_REGISTERUSER = "registerUser"; // 注册
        public static String ACTION_GOVIPCURRENCY = "goVIPCurrency"; // 跳转余额
        public static String ACTION_SHOWFAVOURABLE = "showFavourable"; // 查看收藏/优惠券
        public static String ACTION_ADDFAVOURITE = "addFavourite"; // 添加收藏
        public static String ACTION_DELFAVOURITE = "delFavourite"; // 删除收藏
        public static String ACTION_INFORMATIONGATHERING = "informationGathering"; // 宝宝数据采集
        /**
         * goToMyCenter and goMyCenter differ only by "To", and each is a separate action.
         */
        public static String ACTION_GOTOMYCENTER = "goToMyCenter"; // 前往我的页面
        public static String ACTION_WXSUBSCRIBE = "wxSubscribe"; // 微信公众号
        public static String ACTION_GOINCOMETAB = "goIncomeTab"; // 返利收益页
        public static String ACTION_SHOWAUTHPAGE = "showAuthPage"; // 打开授权引导页
        public static String ACTION_GO_SUPER_COUPON = "goSuperCoupon";  //超级省钱购
        public static String ACTION_GO_SURPRISED_COUPON = "goSurprisedCoupon";  //惊喜券超级省钱购
        public static String ACTION_GOTOBABYEDIT = "gotoBabyEdit";  //跳转评论+宝宝选择
        public static String ACTION_GOACTIVITYLIST = "goActivityList";  //跳转评论活动页
        public static String ACTION_GOTO_ONLINE_SERVICE = "goToOnlineService";  //跳转在线客服页面
        /**
         * The value "createQd" does not follow the field name, so lookups must use the value.
         */
        public static String ACTION_CREATE_AD = "createQd";  //创建广告
        public static String ACTION_GO_MY_CENTER = "goMyCenter";  //跳转新版我的
        public static String ACTION_GO_SYS_SETTING = "gotoSystemSetting";   //新增跳转系统App设置页面
        public static String ACTION_GO_WX_AUTH = "goWechatAuthorization";   //请求微信账号授权
        public static String ACTION_BIND_PHONE = "goToBindPhone";   //跳转绑定手机号页面
        /**
         * "wxk_login" is a different action from "login"; an underscore name is matched exactly
         * like the others.
         */
        public static String ACTION_WXK_LOGIN = "wxk_login"; // 微信小客登录
        public static String ACTION_GET_WECHAT_LOGIN_INFO = "getWeChatLoginInfo"; // 获取微信登录信息
        public static String ACTION_GET_APP_SYS_PUSH_STATUS = "getAppSystemPushStatus"; // 获取app系统推送开关状态


        public static String ACTION_SET_PAY_PWD = "goToSetPayPwd";   //跳转设置支付密码页面
        public static String ACTION_CANCEL_ACCOUNT_RESULT = "wxkCancelAccountResult"; // 返利注销结果

    }

    /**
     * 分享
     */
    public static class share {
        /**
         * Module "share". autoShare and autoShareV2 are separate names with the same description.
         */
        public static String ACTION_AUTOSHAREV2 = "autoShareV2"; // 通知H5进行分享
        public static String ACTION_AUTOSHARE = "autoShare"; // 通知H5进行分享
        public static String ACTION_GOSHAREWEBVIEW = "goShareWebview"; // 调起分享
        public static String ACTION_SHARESPECIAL = "shareSpecial"; // 调起分享-特卖
        public static String ACTION_SHAREBRAND = "shareBrand"; // 调起分享-品牌
        public static String ACTION_SHAREPRODUCT = "shareProduct"; // 调起分享-商品
        public static String ACTION_SHAREIMG = "shareImg"; // 调起分享-图片
        public static String ACTION_SHAREVIS = "shareVis"; // 调起分享
        public static String ACTION_SHAREVIRTUALPRODUCT = "shareVirtualProduct"; // 调起分享-虚拟商品
        public static String ACTION_SHAREACTIVITY = "shareActivity"; // 调起商品列表页分享图片
        public static String ACTION_SHARESENDGIFT = "shareSendGift"; // 调起有赠分享
        public static String ACTION_SHARE_REWARDS = "shareRewards"; // 调用系统分享
        /**
         * The value "goApplets" carries no share prefix, yet it is listed under "share".
         */
        public static String ACTION_SHARE_GO_APPLETS = "goApplets"; // 进入小程序页面
        public static String ACTION_SHOWSHAREPANEL = "showSharePanel"; // 从广告流小程序分享
        /**
         * The value "shareGoodsItem" is not derived from the field name.
         */
        public static String ACTION_SHARE_MIDDLE_PAGE = "shareGoodsItem"; // 分享中间页面
        public static String ACTION_SHARE_BATCH_PRODUCT = "batchShareGoods"; // 分享多件商品
        public static String ACTION_SHOW_SHARE_PANEL_V2 = "showSharePanelV2"; // 分享面板添加二维码
    }

    /**
     * 商品
     */
    public static class shopping {
        /**
         * Module "shopping". The wxk-prefixed values differ from their field names, so callers
         * match the values.
         */
        public static String ACTION_SHOWGOODSDETAIL = "showGoodsDetail"; // 调起商品详情
        public static String ACTION_GOHOME = "goHome"; // 回首页
        public static String ACTION_SHOW_INCOME = "wxkGoIncome"; // 跳转收益
        public static String ACTION_SHOW_MATERIAL = "wxkGoMaterial"; // 跳转分享素材页面
        public static String ACTION_SHOW_GOODS_LIST = "wxkGoGoodsList"; // 跳转商品列表页面
        public static String ACTION_SHOW_DAILY_RED_ENVELOPE = "wxkGoDailyRedEnvelope"; // 跳转每日红包页面
        public static String ACTION_SHOW_TRANSFER_LINK = "wxkGoTransferlink"; // 跳转转链
        public static String ACTION_SHOW_BEST_SELLER = "wxkGoBestSeller"; // 跳转热销榜
    }

    /**
     * 购物车
     */
    public static class cart {
        /**
         * Module "cart", which has one action.
         */
        public static String ACTION_ADDCART = "addCart"; // 添加购物车
    }

    /**
     * 订单
     */
    public static class order {
        /**
         * Module "order".
         */
        public static String ACTION_SHOWORDER = "showOrder"; // 显示订单
        public static String ACTION_SHOW_BOOKORDER = "showBookOrder"; // 显示预约购订单
    }

    /**
     * 支付
     */
    public static class payment {
        /**
         * Module "payment". This field's value is "fastOrderAdd", which is separate from "goPay"
         * just below.
         */
        public static String ACTION_GOPAYMENT = "fastOrderAdd"; // 前往支付
        public static String ACTION_GOPAY = "goPay"; // 前往支付
        public static String ACTION_CALLNATIVEPAYMENT = "callNativePayment"; // 调用支付
        public static String ACTION_CHECKPAYMENTAPPS = "checkPaymentApps"; // 检测支付app是否存在
        public static String ACTION_OCR = "cardIdentification"; // 身份证识别
        public static String ACTION_FACE_VERIFY = "evokeFaceDetect"; // 框架图像采集协议
        /**
         * Field names without the ACTION_ prefix are still read, because reflection takes every
         * declared field.
         */
        public static String LIVENESS_FACE_DETECT = "livenessFaceDetect"; // 微信小客人脸图像采集协议
        public static String GET_TONGDUN_BLACKBOX = "getTongdunBlackbox"; // 获取同盾黑匣子信息

    }

    /**
     * 基础协议
     */
    public static class base {
        /**
         * Module "base", the largest list; a page asking for "base" gets all of these values.
         */
        public static String ACTION_PLAYVIDEO = "playVideo";    //视频播放
        /**
         * Final, unlike playVideo, but reported the same way.
         */
        public final static String ACTION_PLAYVIDEOV2 = "playVideoV2";    //视频播放
        public static String ACTION_CLOSE_CURRENT_PAGE = "closeCurrentPage"; // 关闭当前页面
        public static String ACTION_PERMITVIDEO = "permitVideo";    //权限取得或者确认
        public static String ACTION_STARTOBSERVINGSHAKE = "startObservingShake"; // 摇一摇
        public static String ACTION_STOPOBSERVINGSHAKE = "stopObservingShake"; // 停止摇一摇
        public static String ACTION_WXK_ROUTE_TO = "wxkRouteTo"; // 微信小客地址跳转
        public static String ACTION_REFRESH_PAGE = "refreshPage";    //通用刷新页面接口
        public static String ACTION_REFRESH_GIFT_COUPON_PAGE = "refreshGiftCouponPage"; // 刷新礼品券页面
        /**
         * The value "check" is short, yet it is matched only as a whole string.
         */
        public static String ACTION_CHECK_PROTOCOL_SUPPORT = "check";   //协议支持检测
        public static String ACTION_CHECK_APP_INSTALLED = "isAppInstalled"; // app是否安装
        public static String ACTION_GONATIVEPAGE = "goNativePageResult"; // 返回原生页
        public static String ACTION_GOPREPAGE = "goPrePage"; // 返回上一页
        public static String ACTION_GOTOEXTERNALBROWSER = "goToExternalBrowser"; // 跳转外部浏览器
        public static String ACTION_GOH5 = "goH5"; // 打开H5页面
        public static String ACTION_WEBVIEW = "webview"; // webview
        public static String ACTION_REGISTERSERVICE = "registerService"; // 注册服务
        public static String ACTION_UNREGISTERSERVICE = "unregisterService"; // 取消注册服务
        public static String ACTION_GETAPPVERSION = "getAppVersion"; // 获取app版本号
        public static String ACTION_GETAPPBASEINFO = "getAppBaseInfo"; // 获取app基础信息
        public static String ACTION_GETUSERLOCATION = "getUserLocation"; // 获取用户位置
        public static String ACTION_SELECT_IMAGES = "selectImages"; // 选择图片
        public static String ACTION_COPY_2_CLIPBOARD = "copy2clipboard"; // 内容复制剪切板
        public static String ACTION_DOWNLOADAPK = "downloadApk"; // 下载apk并安装
        public static String ACTION_SAVEIMGGALLERY = "saveImgGallery"; // 保存图像
        public static String ACTION_GOWEBVIEW = "goWebview"; //  goWebview协议匹配
        public static String ACTION_OPEN_CAMERA = "openCamera"; //  openCamera协议匹配
        public static String ACTION_CLOSE_CAMERA = "closeCamera"; //  closeCamera协议匹配
        public static String ACTION_GET_NOTIFICATION_ENABLE = "getNotificationEnable"; // 获取通知开关是否开启
        /**
         * Same value as ui.ACTION_SHOWTOAST.
         */
        public static String ACTION_SHOW_TOAST = "showToast"; // 显示toast
        public static String ACTION_REGISTER_ACTIVITY_STAY = "registerActivityStay"; // 活动注册时间
        public static String ACTION_UNREGISTER_ACTIVITY_STAY = "unregisterActivityStay"; // 活动反注册时间
        public static String ACTION_CALL_PHONE = "callPhone"; // 拉电话
        public static String ACTION_SMSSEND = "smsSend"; // 拉短信
        public static String ACTION_SEND_EXTERNAL_URI = "sendUri"; // 发送外部uri
        /**
         * routeTo and mapNavi share a description but are separate action strings.
         */
        public static String ACTION_ROUTE_TO = "routeTo"; //跳转地图
        public static String ACTION_SEND_ACTIVITY_CP = "sendActivityCp"; // 埋点
        public static String ACTION_GETSUPPORTMODULE = "getSupportModule"; // 获取支持的协议
        public static String ACTION_CHECKSUPPORTAPI = "checkSupportApi"; // 获取模块支持的api
        public static String ACTION_GETPROTOCOLVERSION = "getProtocolVersion"; // 获取协议版本号
        public static String ACTION_GETMODULESUPPORTAPI = "getModuleSupportApi"; // 获取每个模块支持的数据
        public static String ACTION_MAP_NAVI = "mapNavi"; // 跳转地图
        public static String ACTION_REQUEST_LOCATION = "requestLocation"; // 发起定位
        public static String ACTION_SHOWCONTACTUS = "showContactUs"; //显示联系客服
        public static String ACTION_EMITEVENT = "emitEvent"; // 发送事件
        public static String ACTION_SHOWACTIVITY = "showActivity"; // 显示活动
    }

    /**
     * H5缓存
     */
    public static class h5cache {
        /**
         * Module "h5cache". The values differ from the field names: save, load and delete map to
         * saveH5Storage, getH5Storage and deleteH5Storage.
         */
        public static String ACTION_SAVE_WEB_CACHE= "saveH5Storage";
        public static String ACTION_LOAD_WEB_CACHE  = "getH5Storage";
        public static String ACTION_DELETE_WEB_CACHE  = "deleteH5Storage";
    }

}
