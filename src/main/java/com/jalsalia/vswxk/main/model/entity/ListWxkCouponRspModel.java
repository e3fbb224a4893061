package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ListWxkCouponRspModel implements Serializable{

    public int userType; // 0：一淘新用户  1：微信优品老用户  2:一淘老用户
    public boolean isEnd;//是否是末尾页面 1-是 0-不是

    /**
     * May be null or empty; isEnd tells whether further pages follow.
     */
    public List<ListItemWxkCouponModel> items;

    public static class Details implements Serializable {
        public int couponField;
        public String useCondition;
        public String couponNo;
        public String useBeginTime; //有效期开始时间

        public List<String> brandSnList;
        public List<String> cat3IdList;
        public String activateBeginTime;
        public String activateEndTime;
        public int useType;//  1 相对时间 2绝对时间
        /**
         * Applies when useType is 1; e.g. 7 gives seven days of use.
         */
        public int useRelativeDays;	//相对时间使用: 天数
        public String fav;
        public String buy;

        /**
         * A boxed Integer, so it can be null, and unboxing a null value throws
         * NullPointerException.
         */
        public Integer couponType; 	// 1通用劵 2单品劵
    }

    public static class ListItemWxkCouponModel implements Serializable {

        public String couponField;
        public String amount;
        public String vivaUrl;
        public String name;
        public String useCondition;
        public String shareStatus; //分享限制状态:"0": 可分享剩余(自身分享剩余)   "1":当前可分享   "2":已达到全平台限制数量   "3": 已达到自身分享限制数量        优先级   1>3>2
        public String shareLimit; //可分享数量
        public String buttonName; //按钮的展示文案
        public String shareButtonName; //分享按钮文案
        public String buttonDestType;
        public String buttonDest;
        public String logoPicUrl;
        public String logoDestUrl;
        public String isDefaultSelected; //发卡器荷包使用：是否是默认选中券  是否默认选中：1（默认选中）、空（不默认选中）
        public int reissueFlag; //是不是补发领取 1 非补发 2 是补发
        public int isUspCoupon;//是否是唯品专享券 1 是 0 否
        public int couponStatus;//券状态 0 正常领取 1 预约领取 2 预约取消 3 想用领取
        public String proReason;//唯品券关联的货品Id
        /**
         * 商品详情页面优惠券的规则：
         * couponType    isDefaultSelected
         *  1                    3                   展示在优惠更多有备注的文案：限该商品购买,购买前选中该优惠券，否则无法享受此优惠
         *  1                    1                   完全不展示
         *  1                    2                   完全不展示
         *  2                    0                   需要判断preShow的值  preShow & 1
         *  2                    2                   需要判断preShow的值  preShow & 2
         * （商品详情展示原则使用方不用做处理，只在创建）
         */
        public int showType;
        public String shareLimitDesc;
        /**
         * Shown only when showLeftNum is 1.
         */
        public long leftNum;
        public String titleDesc;//微聊专享&私信福袋专享
        public String lastShareTime;//最后领取时间，预约优惠券使用的领取时间，可用来区分是不是可分享   "分享状态"为 分享状态:1时  可用该时间是不是小于当前时间 判断是否可以分享


        public int showLeftNum;    // 1 需要展示  0 不需要展示
        /**
         * Bit flags: bit 0 is tested with & 1 and bit 1 with & 2; e.g. 3 shows both, 2 shows only
         * the second, 0 shows neither.
         */
        public int preShow;    // 1 需要展示  0 不需要展示  第1位是否需要展示 & 1   第2位是否需要展示 & 2
        public String receivedNumDesc;//例如:已领取26666张
        public String usedNumDesc;    //示例：已有36787个兑换券使用
        public String envelopeCode;//该项必 须返回，open_id_list，需要，通过框选或手动输入导入用户（最多支持5000个），即可发放给企业微信聊天的客户
        //渠道区分
        public long expireTime;
        public String shareLimitRule;
        /**
         * 0 allows receiving the coupon as normal; 1 blocks it.
         */
        public int subscribe;//0，可正常领券；1，不可领券
        public String adCode;
        public long subscribeNum;
        public String shareRestrictReason; //得到限制的原因，以优先级为准 1分享限制 2库存限制  3分享限制 & 库存限制" "1是出错的
        public String entranceInfo;
        public String shareLimitDescNew;//新版大促创建--分享按钮左边展示的文案 分享按钮左边新增文案限制提示:我还可以分享1000次,优惠券全部分享次数：1000自己为900  / 我还可以分享X次, 优惠券全部分享次数：X自己为X / 预约的奖励都已发，该优惠券不可以分享了 / 今日份分享已达上限
        public String bindTime;
        public String receiveStartTime;
        public List<String> titlePlaceholders; //文本中的占位信息，代表titleDesc文本中需要替换的文本
        public int isReward;//完成关注微信推送消息任务 0， 1 已完成
        public String reissueAmount; //补发金额
        public int sharedNum;//当前已经分享的次数
        public List<Details> details;
        /**
         * Maps couponNo to realCardNo; null until assigned.
         */
        public Map<String, String> _realCardMapCp;//微聊 存储 couponNo ： realCardNo
        public String _tid;  // 【按天】兑换发放领券的唯一标识; (券包 + _tid) 与 customerId 匹配参数
        public String activeId; // 全平台唯一id
        public int couponNum;//消耗数量
        public String couponPackageDesc;//消耗劵文案，则在优惠券后面加一个红色文本，选填 "限该商品购买,购买前选中该优惠券，否则无法享受此优惠"

        public String exclusiveLogo; // 优惠券行右侧专属标，可以上传最小280*280，类似支付宝领奖的 界面的打钱专属标
        /**
         * Starts false for each new instance.
         */
        public boolean expand = false;

        public int _position;//自定义 领用成功 为了搜索推荐是落到那个位置  不用管
    }
}
