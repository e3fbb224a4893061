package com.jalsalia.vswxk.main.model.reponse;

import com.jalsalia.vswxk.main.model.entity.HomeTabInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A plain serializable config object, not a BaseResult. Most switches are strings rather than
 * booleans, so compare them as text.
 */
public class AppStartConfigResult implements Serializable {

    public String appHomeVersion;
    public String shareOrder;
    public String userBoard;
    public String userBoardGuideImgUrl;
    public String barrageRankPageSwitch;
    /**
     * 穿山甲混排样式新增 - 易变量只在选品测试配置查看
     * 0:原生; 1:三行大图; 2:短视频+猜你喜欢; 3:搜索栏+短视频
     */
    public String mixFlowNewStyle;
    public String incomePageAnalyze;

    /**
     * 开关选品推荐-短视频在左导购在右; 开关选品推荐-多商品
     * 可选值为"1"/"0"
     */
    public String otherPaneLux;
    public String multiGoodsSwitch;

    public String rankListInSearchSwitch;

    public String offlineNewUserPullUrl;

    /**
     * 此属性已废弃，请勿再使用，后续升级会删除
     * outerid 改 originId
     */
    public String transferLinkStyle;

    /**
     * 新微格创建参数
     * bloggerReward: 是否展示京享豆：0-不展示 1-展示
     *
     */
    public String transferFormat;

    /**
     * 是否开启同步到google沙盒中的任务池的窜链关键字
     * 0:关闭; 1:开启
     */
    public String goodsListExposeContextEnable;

    /**
     * An int, so it reads 0 when the config leaves it out.
     */
    public int goodsListExposeContextSize;

    /**
     * 预加载选品腾讯X5参数调整为true，false不变
     */
    public String isSetUserPreferenceSetting;

    public String qdFlowVersion;
    public String inviteReward;

    /**
     * 类名字		所属业务（搜索、选品、微格推介、首页等）	描述
     * RedEnvelopeOpenTransitionActivity	搜索或者选品	  带微格开红包时进度转场页
     */
    public String subjectShareNew;

    /**
     * 是否开启同款识别商品模块查询: 默认"0" closed，"1" open; 用于tag显示隐藏
     */
    public String similarImageGoodsSwitch;
    public String userPreferenceSettingUrl;//偏好设置url

    public String goodsListDisplayStyle;//选品列表合并短视频和直播
    /**
     * goodDetailOptimize, aiMaterialShare and searchImg are ints and default to 0.
     */
    public int goodDetailOptimize;//直播间选品优化用到 1：走新的，其它走老的
    public int aiMaterialShare;//素材分享（微格商品分享） 0：走老逻辑 1：走新逻辑
    public int searchImg; //是否需要文本切换到图文切换

    public String shareSuccess; //分享成功弹框

    public String shareSuccessHalfDialogSwitch; //分享成功弹框

    /**
     * 四级标签配置信息
     */
    public DynamicTagConfig dynamicTagConfig;
    /**
     * The limits are Integer wrappers, so either can be null; check before unboxing.
     */
    public static class DynamicTagConfig implements Serializable {
        /**
         * 单品单日限制
         */
        public Integer sameGoodsLimit;

        /**
         * 单日限制
         */
        public Integer dailyLimit;

    }

    public HomeTabData homeTabData;
    /**
     * Both homeTabData and its tabList may be null if never filled in.
     */
    public static class HomeTabData implements Serializable{

        public List<HomeTabInfo> tabList;

    }
}
