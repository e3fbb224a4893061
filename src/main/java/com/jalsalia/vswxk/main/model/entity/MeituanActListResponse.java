package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class MeituanActListResponse implements Serializable {
    public int isEnd;//是否结束  1 是 0 否
    /**
     * Offset for requesting the page after this one; an isEnd of 1 means no more pages.
     */
    public long nextPageOffset;//下一页的offset
    public List<AdpMeituanActVo> actList;

    public static class AdpMeituanActVo implements Serializable {
        public String id;
        public String actTitle;//活动名称
        public String startTime;//yyyy MM-dd HH:mm
        public String endTime;//yyyy MM-dd HH:mm
        public String actPic;//图片
        public String adCode;
        public String actUrl; //化公域地址
    }
}
