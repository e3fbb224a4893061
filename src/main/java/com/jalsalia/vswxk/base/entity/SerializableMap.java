package com.jalsalia.vswxk.base.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map (the selected images) through an Intent or Bundle as one Serializable extra.
 */
public class SerializableMap implements Serializable {

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
