/*
 * A search side label, made of a display name and its id.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class SearchSideLabel implements Serializable {

    public String name;
    public String sideLabelId;
}
