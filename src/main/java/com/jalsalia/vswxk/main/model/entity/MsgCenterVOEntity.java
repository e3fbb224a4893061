/*
 * Holds one message center group (type and name) and its detail rows. Each row maps itself to an
 * adapter view type, and only content rows report an unread count.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class MsgCenterVOEntity extends BaseEntity {
    public static class MsgCenterDetailVO implements Serializable {
        public int id;
        public int parentType;
        public int localparentType;
        public String localparentTypeName;
        public int subType;
        public String title;
        public String content;
        public String picUrl;
        public String url;
        public int urlType;
        public int unReadNum;
        public int checkStatus; // 1 还未检查， 2：已检查
        public int localItemType = 1;  // 1：列表内容，0:标题  3:新建

        // 0:标题, 1/2:按localparentType区分的列表内容, -1:未知
        public int getAdapterType() {
            if (localItemType == 0) {
                return 0;
            } else if (localItemType == 1) {
                if (localparentType == 1) {
                    return 1;
                } else if (localparentType == 2) {
                    return 2;
                }
            }
            return -1;
        }

        /**
         * Title rows and new rows return 0, so summing this over all rows counts only content
         * rows.
         */
        public int getUnReadCount() {
            if (localItemType == 1) {
                return unReadNum;
            }
            return 0;
        }
    }

    public int type;
    public String typeName;
    public List<MsgCenterDetailVO> data;

}
