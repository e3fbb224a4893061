package com.jalsalia.vswxk.commons.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the instances handed to it, so they live as long as the process. Null is ignored.
 */
public class InstanceRegistry {

    public static final InstanceRegistry instance = new InstanceRegistry();

    private final List<Object> instances = new ArrayList<>();

    public synchronized void register(Object o) {
        if (o != null) {
            instances.add(o);
        }
    }

    public synchronized List<Object> getInstances() {
        return new ArrayList<>(instances);
    }
}
