package com.synerel.lightart.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * A protocol that holds child components (block, flow, tab, slider, gallery, marquee). Subclasses
 * build their signature from the children's signatures.
 */
public class LAGroupProtocol extends LAProtocol {

    protected List<LAProtocol> mComponents = new ArrayList<>();

    public List<LAProtocol> getComponents() {
        return mComponents;
    }

    /** A null list leaves the group empty. */
    public void setComponents(List<LAProtocol> components) {
        mComponents = components != null ? components : new ArrayList<LAProtocol>();
    }
}
