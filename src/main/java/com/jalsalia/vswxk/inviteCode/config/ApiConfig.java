/*
 * Holds the endpoint URLs that InviteManager posts to for invite income, team income details and
 * reward rule details, as fixed string constants.
 */
package com.jalsalia.vswxk.inviteCode.config;

public class ApiConfig {
    public static final String URL_GET_INVITE_INCOME_INFO = "https://api.shop.example/vsp/commission/inviteIncomeInfo";//我的邀请收益
    public static final String URL_GET_TEAM_INCOME_INFO = "https://api.shop.example/vsp/commission/teamIncomeInfo";//团队收益明细查询
    public static final String URL_GET_INVITE_REWARD_RULE = "https://api.shop.example/vsp/commission/inviteRewardRulesInfo";//查询规则详情
}
