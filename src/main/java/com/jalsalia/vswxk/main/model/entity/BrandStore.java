/*
 * Brand store section entry with an id, a name and a logo; only the name has a getter.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.store.model.entity.BaseSectionEntity;

public class BrandStore extends BaseSectionEntity {

    public String id;
    public String name;
    public String logo;

    public String getName() {
        return name;
    }
}
