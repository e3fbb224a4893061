package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

/**
 * A row of the local table of read messages: which message was read and when it was created.
 */
public class MessageReadEntity implements Serializable {
    /**
     * The table's own key, which the local database fills in.
     */
    public int id;
    public int messageId;
    public long messageCreateOn;
}
