package com.jalsalia.vswxk.main.model.entity;

/**
 * Promotion history record. Share fields come from ShareInfoNewBase, and prices stay as display
 * strings.
 */
public class PromoteModel extends ShareInfoNewBase {
    public String name;//商品或者分享码
    public String marketPrice; //商品市场价
    public String vipPrice; //唯品价
    public String smallImage; //商品图标或者二维码
    public int status; //3:申请中  1:推广中
    public String statusName;//推广状态
    public String promoteTime;//推广时间
    public String effectDesc;//推广效果文字描述
    public String detailUrlApp;//点击详情跳转
    public String targetType;//点击详情跳转 ,目前用于标记是否为5.0陈列跳转类型
    public String targetId;//点击详情跳转 ,目前用于标记是否为5.0陈列货品id
    public String shareCode;//搜索推广时分享码
    public String entranceInfo;//入口文案，主要用于发现好物入口文案

    public String adCode;
}
