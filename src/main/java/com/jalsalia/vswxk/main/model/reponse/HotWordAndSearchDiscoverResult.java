/*
 * Uses itself as the BaseResult type argument, so the payload is another instance of this class.
 * That payload holds a list of discover goods items, a list of hot words and a carousel count. Hot
 * words are filtered through HotWordVO.canShow.
 */
package com.jalsalia.vswxk.main.model.reponse;

import android.text.TextUtils;

import com.synerel.sdk.api.BaseResult;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class HotWordAndSearchDiscoverResult extends BaseResult<HotWordAndSearchDiscoverResult>{

    public List<GoodsListItemVo> searchDiscoverList;
    public List<HotWordVO> hotWordList;
    public int carouselNum;

    public static class GoodsListItemVo implements Serializable {
        public String smallImage;               // 商品主图
        public String name;                     // 商品名称
        public String vipPrice;                 // vip价格
        public String commission;               // 佣金
        public String targetType;
        public String targetId;
        public String jumpType;
        public String jumpTypeValue;
        public String adCode;
    }

    public static class HotWordVO implements Serializable {
        /**
         * Static list of the type codes that canShow accepts; it is shared by all instances.
         */
        private static List<String> SUPPORT_TYPES = Arrays.asList("1","2");

        public String showWord;
        public String type;
        public String tid;
        public String typeValue;
        public String isHighlight; //是否高亮 1是高亮 2是普通
        public String iconType; // 图标类型,1:推,2:折,3:荐,4:抢   iconType有图标显示icon，无图标显示纯文本
        public String adCode;

        /**
         * True only if type is "1" or "2" and both showWord and typeValue are non-empty.
         * TextUtils.isEmpty treats null as empty, so type "3" or a null typeValue yields false.
         */
        public boolean canShow() {
            return SUPPORT_TYPES.contains(type) && !TextUtils.isEmpty(showWord) && !TextUtils.isEmpty(typeValue);
        }
    }
}
