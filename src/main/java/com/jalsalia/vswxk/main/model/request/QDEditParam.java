/*
 * Serializable edit request for a list: its id, name, description and item ids, each id wrapped in
 * ListItemId.
 */
package com.jalsalia.vswxk.main.model.request;

import java.io.Serializable;
import java.util.List;

public class QDEditParam implements Serializable{
    public long id;
    public String jxName;
    public String listDesc;
    public List<ListItemId> listItemList;
    public static class ListItemId implements Serializable{
        public long id;
    }
}
