/*
 * Holds a promotion data description and the tabs for promotion history.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class PromoteHistoryListTabModel implements Serializable {
    public String promoteDataDesc;
    public List<PromoteHistoryListTab> promoteHistoryListTabs;

}
