/*
 * Holds switches and settings sent by the server: mostly int flags, update timestamps, URLs and
 * nested config objects. getRuleUrl looks up a rule link by key in wxkRuleUrlInfo. If that fails
 * it falls back to the caller's default, and then to a built-in default. The static login helpers
 * never read these fields. Instead, they query SwitchManager by id on every call, so their results
 * follow that manager's current state rather than this object.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.text.TextUtils;

import androidx.annotation.StringDef;

import com.jalsalia.vswxk.base.entity.BaseEntity;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 服务端开关
 */
public class ServerConfigEntity extends BaseEntity {
    /**
     * Most int switches here start at 1, and that value stays in place unless another is assigned.
     */
    public int appPromotionSwitch = 1;// 推广App开关
    public int couponPromotionSwitch = 1;// 推广拆口令开关
    public String newVerInviteBannerUrl = "";// 邀请有礼弹框
    public boolean isPrdEnv = true;// 是不是生产环境
    /**
     * 邀请有好礼头像瓦片开关 默认开
     */
    public int inviteRewardSwitch = 1;// 邀请有好礼开关
    /**
     * 链接转码开关 默认开
     */
    public int urlTransferSwitch = 1;
    public int userFavSwitch = 1;// 关注提醒开关

    /**
     *0 : 登录页有Tab开关
     */
    public int wxkSupportSwitch = 1;

    /**
     * 消息定制
     */
    public int messageConfigSwitch = 1;

    /**
     * 营销页面
     */
    public int activitySwitch = 1;

    /**
     * 分类页推广商品列表开关
     */
    public int userGoodsListSwitch = 1;

    public int queryOrderSwitch = 1;

    /**
     * 商品推广记录列表开关**
     */
    public int promoteHistoryListSwitch = 1;

    /**
     * 商品推广效果数据**
     */
    public int promoteEffectDataSwitch = 1;

    /**
     * 0:关闭; 1:开启（默认开启）**
     */
    public int cancelAccountSwitch = 0;
    public long sysTime;//时间戳

    public long aboutWxkLastUpdate;
    public long groupBulletinLastUpdate;
    public long registBulletinLastUpdate;
    public long rewardBulletinLastUpdate;
    public long spreadBulletinLastUpdate;
    public long taskBulletinLastUpdate;
    public String appRegistrationInformationUrl;
    public String defaultUserUcode;
    public String noLoginUcode;
    public String wareHouseVersion;

    /**
     * These two switches are strings, unlike the int switches above.
     */
    public String userPerRcmdSwitch;            //个人中心推荐position位-开关
    public String searchFilterPanelSwitch;      //搜索二级面板开关

    /**
     * 资产 我的钱包 链接
     */
    public String myWalletUrl;

    /**
     * 服务端配置的base64解码前缀 可以有选择的修改vl开关
     */
    public UrlTransConfig urlTransConfig;

    /**
     * cps规则(专题详情页、商品详情页)
     */
    public HashMap<String, RuleModel> wxkRuleUrlInfo;

    /**
     * 通用的非强制配置，可以随意扩展不同类型的字段
     */
    public KeyWxkAppGeneralCfgProps wxkAppGeneralCfgProps;

    /**
     * 拉新渠道当前命中开关（已下线）：0 命中原渠道（默认）, 1命中新渠道 微信小程序（!!废弃）
     */
    public String inviteRewardNew;

    /**
     * An open-ended config bag. Its polling count, query interval and wait time start at -1, so a
     * value of 0 can be told apart from one that was never set.
     */
    public static class KeyWxkAppGeneralCfgProps implements Serializable {
        /**
         * 微信小程序链接
         */
        @Deprecated
        public String inviteChannelWXSmall = "0";
        public String moveToVipPayDesc;
        public String accountUpgradeDesc;

        /**
         * api风控使用的 域名白名单
         */
        public ArrayList<String> hostWhiteList;

        /**
         * 接口白名单 主动触发风控的不要有限制文案
         */
        public ArrayList<String> urlWhiteList;

        /**
         * 更换提现银行第4步 操作说明截图 全路径地址
         */
        public String vipPayChangeWithdrawProcessImg;

        /**
         * 服务紫寸使用网址
         */
        public String personalInfoCollectionListUrl;

        /**
         * 跳转到下一步轮询次数 默认值-1
         */
        public int faceVerifyPollingCount = -1;
        /**
         * 跳转到下一步，每次查询的时间间隔 单位：ms 默认值-1
         */
        public int faceVerifyQueryTimeInterval = -1;

        /**
         * ⚠️第一次请求搜索命中广告时的广告固定区域码(目前是合肥)，真正区域码src在resultObj里面
         */
        public String searchHistoryAdcode;

        /**
         * Both lists here are ArrayLists left null until assigned, so readers must check for null.
         */
        public ArrayList<String> loginChannels;

        /**
         * 多人拉新增长------BEGIN
         * position: APP_HOME_RECOMMEND/APP_MY_INFO, content : {"on":0,"value":""}
         */
        public AdSwitchContent recommendDescConfig;
        /**
         * 佣金设置功能流程-logo替换
         */
        public AdSwitchContent commissionApplyProcessChangeDesc;
        /**
         * 实名校验功能流程
         */
        public AdSwitchContent faceVerifyDesc;
        /**
         * 实名校验第二版本弹窗
         */
        public AdSwitchContent faceVerify2ndAgreeDesc;

        /**
         * 运营配置结果页面等待时间
         */
        public int applyResultWaitTime = -1;

        /**
         * 第三方数据共享清单跳转
         */
        public String thirdPartyDataShareUrl;
    }

    /**
     * 邀请码配置信息
     */
    public static class UrlTransConfig implements Serializable {
        public String on;
        public String value;
    }

    /**
     * 美团-微信敲码购规则，默认key
     */
    public static final String RULE_INFO_KEY_MEI_TUAN = "MEI_TUAN";
    /**
     * 唯品返现服部 说明 规则
     */
    public static final String RULE_INFO_KEY_TRANSFER = "TRANSFER";
    /**
     * 我的收益 全部收益-收益说明 规则
     */
    public static final String RULE_INFO_KEY_INCOME = "INCOME";
    //关于微享客 隐私协议等
    public static final String RULE_INFO_KEY_ABOUT_WXK = "ABOUT_WXK";
    //注销说明 跳转
    public static final String RULE_INFO_KEY_CANCEL = "CANCEL_ACCOUNT";

    /**
     * 配置服务配置原始key
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({RULE_INFO_KEY_MEI_TUAN, RULE_INFO_KEY_TRANSFER,
            RULE_INFO_KEY_INCOME, RULE_INFO_KEY_ABOUT_WXK,
            RULE_INFO_KEY_CANCEL
    })
    public @interface Rule_Key {
    }

    /**
     * 服务端下发的用户注销规则说明 兜底
     */
    public static final String CANCEL_DEFAULT_URL = "https://account.example/cancel_account";
    /**
     * 服务端下发的规则说明 兜底链接
     */
    public static final String RULE_INFO_DEFAULT_URL = "https://rules.example/guide.php";

    /**
     * 规则说明的原始规则 兜底链接
     */
    public String getRuleUrl(@Rule_Key String key, String defUrl) {
        // Starts from defUrl, or from RULE_INFO_DEFAULT_URL when defUrl is null or empty. Because
        // of this the method never returns null or an empty string.
        String ruleUrl = TextUtils.isEmpty(defUrl) ? RULE_INFO_DEFAULT_URL : defUrl;

        // Replaces the fallback only when the key is non-empty and the map holds a non-null entry
        // with a non-empty ruleUrl. For example, key CANCEL_ACCOUNT with no map entry and
        // CANCEL_DEFAULT_URL as defUrl returns CANCEL_DEFAULT_URL.
        if (!TextUtils.isEmpty(key) && wxkRuleUrlInfo != null
                && !wxkRuleUrlInfo.isEmpty()
                && wxkRuleUrlInfo.containsKey(key)
                && wxkRuleUrlInfo.get(key) != null
                && !TextUtils.isEmpty(wxkRuleUrlInfo.get(key).ruleUrl)) {
            ruleUrl = wxkRuleUrlInfo.get(key).ruleUrl;
        }
        return ruleUrl;
    }

    /**
     * Value type of wxkRuleUrlInfo. Of its fields, only ruleUrl is read by getRuleUrl.
     */
    public static class RuleModel implements Serializable {
        public String ruleName;
        public String urlType;
        public String ruleType;
        public String ruleUrl;
    }

    /**
     * 登录开关
     */
    public static final String LOGIN_WECHAT = "WECHAT";//微信登录
    public static final String LOGIN_VIP_APP = "VIP_APP";//唯品app登录
    public static final String LOGIN_VIP_ACT = "VIP_ACT";//唯品号（老）
    public static final String LOGIN_MOBILE = "MOBILE";//手机号登录
    public static final String LOGIN_WXK_ACT = "WXK_ACT";//微享客小程序
    /**
     * True only when isCloseLoginVipApp and isCloseMobile are both true and isCloseLoginVipAct is
     * false. Opening either of the first two hides this login.
     */
    public static boolean isShowVipActLogin() {
        return isCloseLoginVipApp() && isCloseMobile() && !isCloseLoginVipAct();
    }
    /**
     * Each of these helpers negates a boolean switch looked up by id, so a switch that reads false
     * means that login method is closed.
     */
    public static boolean isCloseLoginWechat() {
        return !SwitchManager.getInstance().getSwitchById("1942");
    }
    public static boolean isCloseLoginVipApp() {
        return !SwitchManager.getInstance().getSwitchById("1925");
    }
    public static boolean isCloseLoginWxkAct() {
        return !SwitchManager.getInstance().getSwitchById("1929");
    }
    public static boolean isCloseLoginVipAct() {
        return !SwitchManager.getInstance().getSwitchById("1928");
    }
    /**
     * Reads a numeric switch instead, and only 0 counts as closed. Any other number, including a
     * negative one, counts as open.
     */
    public static boolean isCloseMobile() {
        return SwitchManager.getInstance().getSwitchByNumberId("1931") == 0;
    }
}
