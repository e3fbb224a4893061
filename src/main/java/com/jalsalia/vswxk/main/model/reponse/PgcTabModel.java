/*
 * Holds a list of PgcTabListEntity tabs plus a tutorial URL string; it is serializable and marked
 * Cloneable.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.jalsalia.vswxk.main.model.entity.PgcTabListEntity;

import java.io.Serializable;
import java.util.List;

public class PgcTabModel implements Serializable, Cloneable {

    public List<PgcTabListEntity> tabList;
    public String tutorialUrl;

}
