package com.jalsalia.vswxk.productitem.model;

import java.io.Serializable;

/**
 * 推荐界面的公共参数：头部/底部提示语、加载埋点名、是否留边距、展示商品的最少数量
 */
public class RecommendCommonParams implements Serializable {
    public String headerTips;
    public String footerTips;
    public String loadCpName;
    public boolean isShowMargin;
    public int minNum;
}
