/*
 * One user's curated list as the server returns it: id, owner, name, cover, description,
 * timestamps, share and landing addresses, and its items split into an ordered listItemList and an
 * offlineListItemList.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

/**
 * 用户精选清单<br/>
 * 指分享视频或是商品素材工具，用户通过这些工具分享后，如果里面的视频或优品是某个精选清单中的，就自动加入该精选清单<br/>
 */

public class AdpUserJingXuanListDetail extends BaseEntity {
    public long id; //主键
    public int userId; // 所属用户
    public String jxName; // 精选清单名称
    public String jxImageUrl; // 封面图片地址，没有传值
    public String listDesc; // 精选清单描述
    public long createTime; // 创建时间
    public long updateTime; // 更新时间
    public String adCode;
    public String destUrl; //精选清单分享地址
    public List<JingXuanListItem> listItemList; // 精选素材列表，已排序， 有序返回
    public List<JingXuanListItem> offlineListItemList;
    public String coverImageUrl; // 封面
}
