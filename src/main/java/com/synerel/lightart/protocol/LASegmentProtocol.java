/*
 * A flow protocol that also keeps a selected index and builds its signature from the signatures of
 * its children.
 */
package com.synerel.lightart.protocol;

/**
 * 分段组件
 *
 */
public class LASegmentProtocol extends LAFlowProtocol {

    private int mSelectedIndex;

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }

    /**
     * The signature is "seg" plus each child's getSignature() in brackets, e.g. "seg[a][b]",
     * stored before super.sign() runs; with no children it is just "seg".
     */
    @Override
    public void sign() {
        int size = mComponents.size();
        StringBuilder builder = new StringBuilder();
        builder.append("seg");
        for(int i=0;i<size;++i) {
            LAProtocol protocol = mComponents.get(i);
            builder.append("[");
            builder.append(protocol.getSignature());
            builder.append("]");
        }
        mSignature = builder.toString();
        super.sign();
    }
}
