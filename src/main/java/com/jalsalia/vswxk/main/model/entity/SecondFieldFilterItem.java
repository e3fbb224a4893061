/*
 * One filter option: a field value code with its readable description.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class SecondFieldFilterItem implements Serializable {
  public String fieldValue;//PRICE_50_100
  public String fieldNameDesc;//50-100元
}
