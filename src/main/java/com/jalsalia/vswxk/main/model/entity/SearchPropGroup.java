/*
 * Wraps a list of search property items as a single group.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class SearchPropGroup implements Serializable {
    public List<SearchPropItem> propList;
}
