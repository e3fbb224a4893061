/*
 * Builds the app's broadcast action strings by prefixing each action name with the running package
 * name and a dot. Senders and receivers match an action only when both use the same full string,
 * so they should reference these constants rather than retype the suffixes. For example, with
 * package "com.example.app", exitAppAction becomes "com.example.app.exitapp". The literal text
 * after the prefix differs from constant to constant (some add a leading dot or underscore), so
 * only the constant itself reliably reproduces the string.
 */
package app.broadcast;

import com.synerel.sdk.base.BaseApplication;

/**
 * Holds constants only. No abstract members are declared, and the class is never instantiated
 * here.
 */
public abstract class BroadcastActions {

    /**
     * Computed once, when the class is first initialized, from the context that
     * BaseApplication.getAppContext() returns. The constants below depend on a runtime call, so
     * they are not compile-time constants and are not inlined. Reading any of them therefore runs
     * this call first, and the application context must already be available at that moment.
     */
    private static final String packagePrefix = BaseApplication.getAppContext().getPackageName() + ".";

    /**
     *  退出app
     */
    public static final String exitAppAction = packagePrefix + "exitapp";

    /**
     *  启动信息初始化失败的广播
     */
    public static final String appStartInfoInitFailAction = packagePrefix + "APP_START_INFO_INIT_FAIL";

    /**
     *  推送CID的广播
     */
    public static final String pushCidAction = packagePrefix + "ACTION_IGE_PUSH_CID_";

    /**
     *  今日订单积分变化的广播
     */
    public static final String orderTodayPointChangeAction = packagePrefix + "ACTION_ORDER_TOADY_POINT_CHANGE";

    /**
     * 功能描述：悬浮窗开始
     */
    public static final String floatViewStartAction = packagePrefix + "ACTION_FLOATVIEW_START";


    /**
     * 功能描述：悬浮窗停止
     */
    public static final String floatViewStopAction = packagePrefix + "ACTION_FLOATVIEW_STOP";

    /**
     * 功能描述：CP监控悬浮开始
     */
    public static final String cpMonitorFloatStartAction = packagePrefix + "ACTION_CPMONITOR_FLOAT_START";

    /**
     * 功能描述：CP监控悬浮停止
     */
    public static final String cpMonitorFloatStopAction = packagePrefix + "ACTION_CPMONITOR_FLOAT_STOP";

    /**
     * 提现弹框关闭
     */
    public static final String withdrawDialogCloseAction = packagePrefix + "WITHDRAW_DIALOG_CLOSE";

    /**
     * 提现成功
     */
    public static final String withdrawSuccessAction = packagePrefix + "WITHDRAW_SUCCESS";

    /**
     * 提交提现申请
     */
    public static final String withdrawSubmitAction = packagePrefix + "WITHDRAW_SUBMIT";

    /**
     * 刷新状态信息
     */
    public static final String refreshStatusInfoAction = packagePrefix + "REFRESH_STATUS_INFO";

    /**
     * 更改银行卡信息成功
     */
    public static final String withdrawChangeSuccessAction = packagePrefix + "WITHDRAW_CHANGE_SUCCESS";

    /**
     * 删除银行卡信息成功
     */
    public static final String withdrawBankDeleteAction = packagePrefix + "WITHDRAW_BANK_DELETE";


    /**
     * deeplink跳转的广播标示
     */
    public static final String deeplinkJumpAction = packagePrefix + ".DEEPLINK_JUMP";

    /**
     * deeplink登录取消的广播标示
     */
    public static final String deeplinkLoginCancelAction = packagePrefix + ".DEEPLINK_LOGIN_CANCEL";

    /**
     * 功能描述: 消息中心已读消息通知广播标示
     */
    public static final String msgReadNoticeAction = packagePrefix + "_MSG_READ_NOTICE";

    /**
     * Action for clearing all message-center notices. Unlike msgReadNoticeAction, its suffix has
     * no leading underscore, so the two strings differ in form as well as in name.
     */
    public static final String msgClearAllNoticeAction = packagePrefix + "MSG_CLEAR_ALL_NOTICE";

    /**
     * 功能描述: 新消息通知广播标示
     */
    public static final String newMessageCountAction = packagePrefix + "_NEW_MESSAGE_COUNT_ACTION";

    /**
     * 功能描述: 添加单品到分组
     */
    public static final String addGoodsToQdAction = packagePrefix + "ACTION_ADD_GOODS_TO_QD";

    /**
     * 功能描述: 添加商品对应的listId
     */
    public static final String addGoodsListIdAction = packagePrefix + "ADD_GOODS_LISTID";


    /**
     * 功能描述: 创建分组成功后广播
     */
    public static final String createQdOkAction = packagePrefix + "CREATE_QD_OK";

    /**
     * 功能描述: 编辑分组成功后广播
     */
    public static final String qdDetailEditOkAction = packagePrefix + "QDDETAIL_EDIT_OK";

    /**
     * 功能描述: 删除分组
     */
    public static final String deleteQdByTargetIdAction = packagePrefix + "ACTION_DELETE_QD_BY_TARGETID";

    /**
     * 功能描述: 置顶分组
     */
    public static final String topQdByTargetIdAction = packagePrefix + "ACTION_TOP_QD_BY_TARGETID";

    /**
     * 人脸识别失败
     */
    public static final String faceVerifyFailedAction = packagePrefix + "ACTION_FACE_VERIFY_FAILED";

    /**
     * 人脸识别成功
     */
    public static final String faceVerifySuccessAction = packagePrefix + "ACTION_FACE_VERIFY_SUCCESS";

    /**
     * 刷新收益数据
     */
    public static final String refreshIncomeDataAction = packagePrefix + "ACTION_REFRESH_INCOME_DATA";
    /**
     * Uses the upper-case naming style, unlike its neighbours, but the value is built the same
     * way: the package prefix followed by the suffix.
     */
    public static final String ACTION_HOME_REFRESH = packagePrefix + "ACTION_HOME_REFRESH";

    /**
     * 礼券返回
     */
    public static final String giftCouponReturnAction = packagePrefix + "ACTION_GIFT_COUPON_RETURN";


    /**
     * H5人脸识别成功
     */
    public static final String faceVerifyH5SuccessAction = packagePrefix + "ACTION_FACE_VERIFY_H5_SUCCESS";

    /**
     * 卡片识别获取H5结果
     */
    public static final String cardIdentificationH5ResultAction = packagePrefix + "ACTION_CARD_IDENTIFICATION_H5_RESULT";

    /**
     * 立即提现按钮点击
     */
    public static final String withdrawButtonClickAction = packagePrefix + "WITHDRAW_BUTTON_CLICK";

    /**
     * 从本地重新加载开关配置
     */
    public static final String reloadSwitchFromLocalAction = packagePrefix + "ACTION_RELOAD_SWITCH_FROM_LOCAL";

    /**
     * 添加银行卡持卡人与实名认证不一致
     */
    public static final String addBankcardRealnameNotSameAction = packagePrefix + "ACTION_ADD_BANKCARD_REALNAME_NOTSAME";

    /**
     * 发送CP事件
     */
    public static final String sendCpEventAction = packagePrefix + "ACTION_SEND_CP_EVENT";

}
