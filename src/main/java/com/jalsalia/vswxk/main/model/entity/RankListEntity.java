/*
 * Models a ranking list: the user's rank text, two titles and a list of named groups, each holding
 * content entries. Each RankingContent carries the filter fields that are sent back on requests.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.db.sqlite.annotation.Transient;

/**
 * 榜单信息
 */
public class RankListEntity implements Serializable {
    public String orderNum;//红人排行
    public String rankTitle1;//您当前的排名
    public String rankTitle2;

    public List<RankingVo> rankList;//排行榜选项

    //排行分组对象
    public static class RankingVo implements Serializable {
        public String rankName;//标签名称
        public List<RankingContent> contentList;//女生榜单 男生榜单
    }

    //包含内容的类型
    public static class RankingContent implements Serializable {
        public String adCode;// "2",
        public String adGroupId;// "2",
        public String filterType;// "SORT",
        public String filterFieldValue;// "RANK",
        public String name;// "男生榜单",
        public String dsType;// "RANK_COMMODITY",
        public String id;// "111",

        //用于列表过滤选中项显示状态
        @Transient
        public boolean isSelect;// FlowTabLayout使用  为true时为UI状态
    }
}
