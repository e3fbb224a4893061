/*
 * Result of an ID card OCR certification: the recognised card fields, user and record ids, status
 * codes and an error counter.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class OcrCertResult extends BaseEntity {
    public IdcardInfo idcardInfo;
    public int userId;
    public long adpUserNameauthId;
    public int certStatus;
    public int idcardStatus;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    public int errorCounter;

    public static class IdcardInfo {
        public String idCard;
        public String name;
        public String sex;
        public String nation;
        public String birthday;
        public String address;
        public String issue;
        public String validStartTime;
        public String validEndTime;
    }

}
