/*
 * A lighter calendar entry that can serve as a banner page through ItemPanel, with its own nested
 * topicList of the same type.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

import banner.ItemPanel;

public class DordaNorCalendarSimpleInfo extends ItemPanel implements Serializable {

        public String adCode;
        public String topTimeTitle;
        public String topTimeSubTitle;

        public String destUrl;
        public int width;
        public int height;
        public String listPicUrl;
        public long startTime;
        public String saleStatus; //销售状态：0已开始，1待开始

        public String topicSwitchIndex;
        public String tipsText;
        public String headUrl;
        public String showDetail; //暂未传的业务才用的字段
        public String destUrlType;
        public List<DordaNorCalendarSimpleInfo> topicList;

        public boolean _isSelected; //增加选中标记

    /**
     * Uses listPicUrl as the banner image and returns it as it is, null included, unlike Advert,
     * which turns null into an empty string.
     */
    @Override
    public Object getXBannerUrl() {
        return listPicUrl;
    }
}
