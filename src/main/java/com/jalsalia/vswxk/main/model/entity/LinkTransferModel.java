/*
 * Result of turning purchase links into share links, with counts of success, failure and unchanged
 * goods.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class LinkTransferModel extends BaseEntity {

    public String isMultiType; // 1常规 2特殊（强调用户不能多次进行提交分享且隐藏输入购买链接的输入框，重新进入时需要把返回的链接内容在分享界面展示）
    public String shareCode; // 链接转换成功
    public List<String> orgUrlList; // 原始购买链接
    /**
     * The counts are separate fields and are not checked here to add up to goodsSum.
     */
    public int sucNum;// 记录转换成功的数量
    public int failNum;//记录转换失败的数量
    public int noChangeNum; // 未转换的数量
    public int goodsSum;//记录商品总数量
    public String urlTransferTips; // 原始购买链接转换失败弹窗提示文案
    public String noChangeTips; // 商品转换失败的menu
    public List<String> failUrlList;// 链接转换失败的list
    /**
     * Read content together with the counts to tell short content from failed links.
     */
    public String content; // 如果成功那就是短内容，如果失败，那就是失败的原始链接
    public String adCode;
    public String goodsIdCache; // 传入接口时商品的缓存信息atd
}
