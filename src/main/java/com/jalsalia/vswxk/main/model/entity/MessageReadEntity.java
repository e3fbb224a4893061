package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

import net.tsz.afinal.db.sqlite.annotation.Table;

/**
 * A row of the local table of read messages: which message was read and when it was created.
 */
@Table(name = "tb_message_read")
public class MessageReadEntity implements Serializable {
    /**
     * The table's own key, which the local database fills in.
     */
    public int id;
    public int messageId;
    public long messageCreateOn;
}
