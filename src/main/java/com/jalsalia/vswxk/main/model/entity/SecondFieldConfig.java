/*
 * Groups a list of second-level filter items under one filter type.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class SecondFieldConfig implements Serializable {
  public String filterType;
  public List<SecondFieldFilterItem> filterList;
}
