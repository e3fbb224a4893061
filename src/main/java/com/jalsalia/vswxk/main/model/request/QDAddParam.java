/*
 * Serializable body that adds one target to a list; listItem starts null, and a new item's
 * targetType defaults to "GOODS".
 */
package com.jalsalia.vswxk.main.model.request;

import java.io.Serializable;

public class QDAddParam implements Serializable{
    public long listId;
    public boolean addToDefault;
    public SimpleJingXuanListItem listItem;
    public static class SimpleJingXuanListItem implements Serializable{
        public String targetId;
        public String targetType="GOODS";
    }
}
