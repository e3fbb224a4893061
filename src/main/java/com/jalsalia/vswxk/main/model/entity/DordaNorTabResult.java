package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class DordaNorTabResult implements Serializable {

    public String switchTab;

    /**
     * Entries are DordaNorTabEntity, which offers copy and reset.
     */
    public List<DordaNorTabEntity> list;
}
