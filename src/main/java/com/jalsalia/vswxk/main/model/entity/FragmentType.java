package com.jalsalia.vswxk.main.model.entity;

/**
 * Type mapping the fragment.
 */
public interface FragmentType {
    /**
     * Plain int constants, so callers compare fragment types by value.
     */
    int TYPE_SPREAD = 1;

    int TYPE_TABLE = 2;
}
