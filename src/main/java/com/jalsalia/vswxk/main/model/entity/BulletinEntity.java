/*
 * Bulletin payload: an int type, an update time as a long, HTML source, and int constants for
 * bulletin kinds.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class BulletinEntity extends BaseEntity {

    /**
     * A fixed serialization id lets saved instances still read back after compatible field
     * changes.
     */
    private static final long serialVersionUID = 4444L;

    public int type;
    public long dateUpdate;
    public String htmlSource;

    /**
     * Int codes for bulletin kinds; no constant here uses the value 6.
     */
    public static class BulletinType {
        public static final int TYPE_APP_SPREAD = 1;
        public static final int TYPE_APP_REGISTER = 2;
        public static final int TYPE_INVITE_REWARD = 3;
        public static final int TYPE_GROUP_INCOME = 4;
        public static final int TYPE_SUPER_REBATE_TASK= 5;
        public static final int TYPE_APP_ABOUT = 7;
    }
}
