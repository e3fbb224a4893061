/*
 * Carries a real-name authentication submission: record id, user id, card and cert status codes,
 * and the identity card fields.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class NameAuthSubmitEntity implements Serializable {

    public long adpUserNameauthId;
    public int userId;
    public IdCardInfor idcardInfo;
    public int idcardStatus;
    public int certStatus;

    /**
     * All card fields are plain strings, including birthday and validity dates.
     */
    public static class IdCardInfor {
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
