/*
 * Profile of a user: account status, contact and WeChat identity, payment details, switches and
 * page URLs for profile entries, and grade and level data. Nested Serializable types form two
 * trees. UserGradeInfo pairs a GradeModel, which lists its GradeDanModel stages and their CouponVO
 * items, with the user's own progress in SubUserGradeInfo. UserLevelInfo holds the current and
 * next LeveInfoVo, each with its LevelRightInfoVo list. The switches and URL strings have
 * initializers, so an instance built through the no-arg constructor reads them as 1, 0 or an empty
 * string until they are set.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 个人资料
 */
public class UserInfoEntity implements Serializable {

    /**
     * Key-value account status. It is null when not set, since the field has no initializer.
     */
    public AccountStatus accountStatus;
    //地区
    public String area;
    //手机号
    public String mobile;
    //手机hash string
    public String mobileHash;
    //真实姓名
    public String realName;
    //user code
    public String ucode;
    //登录名
    public String loginName;
    //b2c用户Id
    public String b2cUserId = "";

    //b2c用户是否已经绑定过Id
    public boolean b2cUserIdBinded;
    //用户类型
    public int userType;
    //实名认证状态
    public int nameAuthStatus;
    //微信头像
    public String wechatPicture;
    //微信用户名
    public String wechatName;
    /** 微信登录后的关联ID */
    public String wechatUnionId;
    public String wechatAdvance;
    /**
     * 支付方式 1、微信钱包 ，2、招商银行卡 ，3、其他银行卡 ，4、支付宝
     */
    public String paymentType;
    //是否可以修改支付信息
    public boolean canUpdatePayInfo;
    //微信支付账户绑定状态（没有微信支付账户将不能使用此功能。）
    public String payWechatAccountBinded;
    /**
     * 支付宝信息
     */
    public String alipay;

    //绑定支付宝的支付宝方真实名称
    public String alipayRealName;
    /**
     * 身份证号
     */
    public String idNumber;
    /**
     * 银行卡号
     */
    public String bankCardNumber;
    /**
     * 银行名称
     */
    public String bankName;
    /**
     * 开户行支行名称
     */
    public String bankBranch;
    /**
     * 开户行支行省市
     */
    public String bankProvinceCity;

    /** 用户签到开关 */
    public int userCheckinSwitch = 1;
    /** 是否显示等级模块  */
    public int userLevelSwitch = 1;
    /** 用户签到跳转Url */
    public String userCheckinUrl = "";
    /** 等级跳转URL */
    public String userLevelUrl = "";
    /** 邀请奖励URL */
    public String inviteRewardUrl = "";
    /**
     * Like the page URL fields around it, this defaults to an empty string, so an unset URL is ""
     * rather than null; check for emptiness before opening it.
     */
    public String userFavUrl = "";
    /** 微信客服等地址 */
    public String wxkSupportUrl = "";
    /** 消息配置地址 */
    public String messageConfigUrl = "";
    /** 精品活动地址*/
    public String activityUrl = "";
    /** 订单查询地址*/
    public String queryOrderUrl = "";

    /** 等级信息 */
    public UserGradeInfo userGradeInfo;
    
    /** 等级信息 */
    public UserGradeInfo userGradeInfoV4;
    
    /** 等级版本号 */
    public String userGradeVersion;

    /** 当前用户签到状态 */
    public int userCheckinStatus;

    /** 等级权益信息  */
    public UserLevelInfo userLevelInfo;
    /** 提醒微信群图片  */
    public String remindWechatGroupImg = "";

    /**
     * Also defaults to an empty string, unlike the WeChat name and picture fields above, which
     * start as null.
     */
    public String wechatGroupImg = "";

    // 我的账户
    public int myprofileExportSwitch = 0;

    /**
     * The nesting is doubled here. The profile's userGradeInfo field holds this type, whose own
     * userGradeInfo is a SubUserGradeInfo, so progress is read as userGradeInfo.userGradeInfo;
     * userGradeInfoV4 has the same shape.
     */
    public static class UserGradeInfo implements Serializable{
       public GradeModel gradeModel;
       public SubUserGradeInfo userGradeInfo;
    }

    /**
     * Defines one grade. grade is a short and deliverStatus a byte, so their values must fit
     * -32768 to 32767 and -128 to 127 respectively. Stages come in danModelList and reward coupons
     * in couponList.
     */
    public static class GradeModel implements Serializable{
        /** 等级 */
        public short grade;
        /** 等级名 */
        public String name;
        /** 等级分使用分，新建时写入记录 */
        public long gradeScoreRequired;
        /** 结算类型 */
        public int prizeType;
        /** 等级佣金比例 (等级结算使用) */
        public String commBonusPer;
        /** 等级佣金不可领取品牌0为不限 (等级结算使用) */
        public String bonusExcludeTypes;
        /** 奖励优惠券对象 */
        public List<ListWxkCouponRspModel.ListItemWxkCouponModel> couponList;

        public String prizeValue;
        /** 每阶奖励金额*/
        public long prizeAmount;
        /** 每阶奖励金额描述 */
        public String prizeAmountDesc;
        /** 领取状态 0：未领取 1：已领取 2：无奖励 */
        public byte deliverStatus;
        /** 周期 */
        public int period;
        /** 当前用户等级 */
        public boolean isCurGrade;
        /** 每阶等级信息 */
        public List<GradeDanModel> danModelList;

    }

    /**
     * One stage within a grade, as listed in GradeModel.danModelList. finishRate is a double, and
     * no range is enforced on it here.
     */
    public static class GradeDanModel implements Serializable{
        /** 阶段段位*/
         public short dan;
        /** 阶段段位名称*/
        public String name;
        /** 段位分，入段升段写入记录 (Score)*/
        public long danScoreRequired;
        /** 领取状态 0：未领取 1：已领取 2：无奖励*/
        public byte deliverStatus;
        /** 完成率 */
        public double finishRate;
        /** 奖励类型*/
        public int prizeType;
        /** 优惠券奖励主键Id 传此id查询优惠券详情信息 */
        public String prizeValue;
        /** 当前等级金额奖励描述*/
        public String prizeAmountDesc;
        /** 金额奖励 */
        public long prizeAmount;
        /**领取规则说明*/
        public String prizeDesc;
        /** 段位优惠券列表 */
        public List<CouponVO> danCouponList;

        public String prizeFullDesc;
        /** 段位分描述 */
        public String danScoreRequiredDesc;
    }

    /**
     * A coupon summary. buy and fav are doubles, so amounts such as 99.5 keep their fraction,
     * while limit is a long. The received state is carried by the int couponField, not a boolean.
     */
    public static class CouponVO implements Serializable{
        /** 优惠券类型 1：现金券  2：邮费券 */
        public int couponType;
        /** 优惠券领取状态 （1：已领取  0：未领取）*/
        public int couponField;
        /**
         * 优惠券标签(1优惠券,2折扣券)
         */
        public int couponIconType;
        /** 限制金额 */
        public long limit;
        /**
         * 券后价
         */
        public String couponBuyAndFav;
        /** 消费金额 */
        public double buy;
        /** 减免金额 */
        public double fav;
        /** 优惠券使用时间限制 */
        public String couponLimitDesc;
    }
    /**
     * The user's own progress in the grade scheme, as opposed to GradeModel, which describes a
     * grade itself. Its grade and stage numbers are shorts.
     */
    public static class SubUserGradeInfo implements Serializable{
        /**
         * 当前分
         */
        public long curScore;
        /**
         * 当前等级0-n
         */
        public short curGrade;
        /**
         * 不配置为null
         */
        public String curGradeDesc;
        /**
         * 当前等级所属段位0-4
         */
        public short curDan;
        /**
         * 不配置为null
         */
        public String curDanDesc;
        /**
         * 本等级激活时间
         */
        public String nextGradeActiveDateDesc;
        /**
         * 目标等级
         */
        public short nextGrade;
        /**
         * 目标等级规则
         */
        public String nextGradeDesc;
        /**
         * 不配置为null
         */
        public String gradeRightDesc;
        /**
         * 中断为null
         */
        public String prizeRemark;

        /**
         * 产生帮卖记录笔数 */
        public int cuteNewOrderCount;

        /** 距下个等级差额说明 */
        public String cuteNewOrderProcess;

        public int userId;
    }


    /***
     * 等级权益数据
     */
    public static class UserLevelInfo implements Serializable{
        /** 当前等级vo  */
        public LeveInfoVo curLevelInfo;
        /** 下一阶等级vo  */
        public LeveInfoVo nextLevelInfo;
    }

    /**
     * One level with its name, logo and rights. Both curLevelInfo and nextLevelInfo in
     * UserLevelInfo use this type.
     */
    public static class LeveInfoVo implements Serializable{
        public int level;
        public String levelName;
        public String levelLogoUrl;
        public String rightStartTimeStr;
        /** 当前等级权益配置  */
        public List<LevelRightInfoVo> levelRightInfoVoList;
    }
    /**
     * One right within a level. level carries a level number alongside the right's own type and
     * status codes.
     */
    public static class LevelRightInfoVo implements Serializable{
        /** 权益类型 */
        public int rightType;
        /** 等级单级权益值 */
        public String rightValue;
        /** 权益显示文案 */
        public String rightDesc;
        /** 权益icon */
        public String rightLogoUrl;
        /** 权益状态 */
        public int  rightStatus;
        /** 权益名称 */
        public String rightName;
        /** 等级 */
        public int level;
    }

    /**
     * 账户状态
     */
    public static class AccountStatus implements Serializable{

        /**
         * A status code in key with its display text in value; nothing here maps one to the other.
         */
        public int key;
        public String value;


    }
}
