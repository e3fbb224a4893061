/*
 * Carries a patch count and a list of Patch objects, starting at zero and an empty list.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.ralvevo.jalsalia.patcher.Patch;
import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.ArrayList;

public class PatcherEntity extends BaseEntity {
    /**
     * The patcher count
     */
    public int count = 0;

    /**
     * The patch list
     */
    public ArrayList<Patch> patches = new ArrayList<Patch>();
}
