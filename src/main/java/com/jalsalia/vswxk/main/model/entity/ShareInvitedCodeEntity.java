package com.jalsalia.vswxk.main.model.entity;

/**
 * 邀请码分享
 */

public class ShareInvitedCodeEntity extends ShareInfoNewBase {
    public String invitedCode;//邀请码
    public String shareImgUrl;
    public String description;//邀请描述
    public String shareUrl;//分享链接
    /**
     * Longs, so a missing count reads as 0, not null.
     */
    public long todayNum;//今天分享成功次数
    public long totalNum;//所有分享次数
    public String schemeCode;//分享方案编码
    public String rewardItem;//分享奖励信息

    public String shareTitle;//分享标题
    public String weixinSmallType;
}
