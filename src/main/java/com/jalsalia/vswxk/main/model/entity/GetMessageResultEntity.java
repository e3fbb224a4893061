/*
 * Message sync response: change counts in nums and the MessageEntity records in infos.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class GetMessageResultEntity extends BaseEntity {
    public MessageStatus nums;
    public List<MessageEntity> infos;
    /**
     * Non-static inner class, so each instance needs an enclosing GetMessageResultEntity.
     */
    public class MessageStatus {
        public int add;
        public int update;
        public int delete;
    }
    
}
