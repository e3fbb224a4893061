/*
 * Serializable tab, named by tabName, that holds its list of SearchMultiTabLabel entries.
 */
package com.jalsalia.vswxk.main.model.reponse;

import java.io.Serializable;
import java.util.List;

public class SearchMultiTabGroup implements Serializable {
    public String tabName;
    public List<SearchMultiTabLabel> labels;
}
