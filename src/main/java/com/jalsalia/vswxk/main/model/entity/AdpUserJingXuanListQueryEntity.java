package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户清单列表
 */
public class AdpUserJingXuanListQueryEntity implements Serializable {

    //结果有多少页
    public int totalCount;

    public boolean isLast;

    public List<AdpUserJingXuanListQueryResultItem> pageResult;

    /**
     * Pairs one list model with its goods items. Either one may be null.
     */
    public static class AdpUserJingXuanListQueryResultItem implements Serializable {
        public AdpUserJingXuanListModel listModel;
        public List<GoodsListQueryEntity.GoodsListItemVo> listItemList;

        /**
         * Defaults to 1, unlike ShareTargetMaterialVO.localType, which defaults to 0.
         */
        public int localType=1;
    }

    /**
     * 封面有3种来源：<br/>
     *   1、当新建精选清单时，若没有选择封面，则取列表内第一个专场或优品的图片地址<br/>
     *   2、当新建精选清单时，若选择封面，则取用户选择的图片<br/>
     *   3、当新建精选清单时，若选择封面，且排序选中到商品排序这第一条时，则取用户选择的图片<br/>
     *       <b>3、当不再添加商品时（或是将原先的商品删除时），且将排序更改至商品列表最第一条时，封面使用列表第一个素材的封面</b>
     */
    public static class AdpUserJingXuanListModel implements Serializable {
        public long id; //主键
        public int userId; // 所属用户
        public String jxName; // 精选清单名称
        public String jxImageUrl; // 封面图片地址，没有传值
        public String listDesc; // 精选清单描述
        public long createTime; // 创建时间
        public long updateTime; // 更新时间
        public int isDefault; // 是否默认的 1是，0否
        public String adCode;//分享地址
        public String destUrl;//落地页地址
        public int totalNum;//总商品数
        public String coverImageUrl;//封面图片，不使用该字段。使用jxImageUrl
        public String routerUrl;
        public String goodsListId;
        public String goodsListPageId;
        public int maxListSize;
        public int orderNum;
    }

    /**
     * 清单中的商品
     */
    public static class SimpleJingXuanListItem implements Serializable {
        /**
         * id is this entry's own key, distinct from listId and targetId.
         */
        public long id;
        //专场清单ID
        public long listId;
        /**
         * {@link SubjectMixListQuery} 和 {@link GoodsListQueryEntity} 的 id
         */
        public String targetId;
        /**
         * {@link SubjectMixListQuery} 和 {@link GoodsListQueryEntity} 的 name
         */
        public String name;

        /**
         * {@link GoodsListQueryEntity} 的 Image
         */
        public String smallImage;

        /**
         * 用于取到对应的Entity，{@link ListTargetTypeEnum}
         */
        public String targetType;
    }
}
