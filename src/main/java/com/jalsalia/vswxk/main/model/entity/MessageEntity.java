package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

import net.tsz.afinal.db.sqlite.annotation.Table;

/**
 * One station message, as the message list requests return it and as the list caches it in the
 * local table. messageType 1 system, 2 activity, 3 learning; status -1 means withdrawn.
 */
@Table(name = "tb_message")
public class MessageEntity implements Serializable {
    public int id;
    public String title;
    public String content;
    public String videoUrl;
    /**
     * Seconds since the epoch.
     */
    public long createOn;
    public int messageType;
    public int status;
    /**
     * 1 pins the message to the top, ordered by orderNum.
     */
    public int isTopUp;
    public int orderNum;
    public boolean isRead;

    public int getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }
}
