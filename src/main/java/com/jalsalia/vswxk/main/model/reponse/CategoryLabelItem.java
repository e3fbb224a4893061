package com.jalsalia.vswxk.main.model.reponse;

import java.io.Serializable;

/**
 * One image label of the search result header: its name, the image shown, and the id of the goods
 * group it selects.
 */
public class CategoryLabelItem implements Serializable {
    public String name;
    public String whiteImage;
    public String targetId;
}
