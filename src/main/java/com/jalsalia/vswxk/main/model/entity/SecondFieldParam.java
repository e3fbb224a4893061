/*
 * Holds one filter type together with a chosen value and its description.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class SecondFieldParam implements Serializable {
  public String filterType;
  public String fieldValue;
  public String fieldNameDesc;
}
