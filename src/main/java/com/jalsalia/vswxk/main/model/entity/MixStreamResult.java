/*
 * Holds one page of the mixed stream: the list of items of different kinds plus paging state
 * (actualOffset, end). It also carries values such as batchNo, tid, adCode, ruleId and p13nExt
 * that are sent back with later requests.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class MixStreamResult implements Serializable {

    /**
     * 累计偏移量
     */
    public int actualOffset;
    /**
     * 商品曝光批次唯一标示
     */
    public String batchNo;
    /**
     * 是否还有新布局
     */
    public Integer newListStyle;
    public String goodsListUpdateDesc;
    /**
     * 是否最后一页
     */
    public boolean end;

    /**
     * 填充内容
     */
    public List<AbsMixStreamItem> list;

    /**
     * 推荐trace_id
     */
    public String tid;

    /**
     * 广告标签
     */
    public String adCode;

    /**
     * pgc标签展示
     */
    public String displayStyle;

    /**
     * 回调监控链接
     */
    public List<String> taskIdList;

    /**
     * 回填第一页头图标识
     */
    public String positionId;

    /**
     * 回填是否有片段商品信息表示
     */
    public String hasGoodsListFeature;

    /**
     * 回填相关搜索ruleId
     */
    public String ruleId;

    /**
     * 回填算法准入参数
     */
    public String p13nExt;
}
