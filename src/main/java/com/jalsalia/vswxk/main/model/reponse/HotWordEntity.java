/*
 * Holds one hot word with its state and source codes, a list of HotWord entries and a single entry
 * word. HotWord uses the same visibility rule as HotWordVO.
 */
package com.jalsalia.vswxk.main.model.reponse;

import android.text.TextUtils;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotWordEntity extends BaseEntity {
    public String hotWord;
    public String state;    //搜索词搜索状态，0：真实，1：不准，2:无法搜索, 3:只有找搜才有结果的词
    public String source;   //热词库：0:搜拍  1：穷举  2：大搜大词  3：新清仓大词  4：优品选中的词  5：优品选中的品
    public ArrayList<HotWord> list;
    public HotWord entryWord;

    public static class HotWord implements Serializable {
        private static List<String> SUPPORT_TYPES = Arrays.asList("1","2");

        public String showWord;
        public String type;
        public String typeValue;
        public String isHighlight; //是否高亮 1是高亮 2是普通
        public String _adCode; // 需要加参数
        public String source;

        /**
         * Returns true only when type is "1" or "2" and both showWord and typeValue are neither
         * null nor empty. For example, type "2" with an empty showWord gives false.
         */
        public boolean canShow() {
            return SUPPORT_TYPES.contains(type) && !TextUtils.isEmpty(showWord) && !TextUtils.isEmpty(typeValue);
        }
    }

}
