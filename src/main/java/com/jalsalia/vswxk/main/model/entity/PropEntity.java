package com.jalsalia.vswxk.main.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One chosen property value of the search filter: id is the value sent, name the label shown.
 * Equal ids are the same value, so a group holds each value once.
 */
public class PropEntity implements Serializable {
    public String id;
    public String name;
    public List<PropEntity> list;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PropEntity)) {
            return false;
        }
        return TextUtils.equals(id, ((PropEntity) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * The filter's property cells show each value's text.
     */
    @Override
    public String toString() {
        return name;
    }
}
