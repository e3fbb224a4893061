/*
 * Holds one section's header, spacing, column count, id and components, and numbers the rows of
 * those components.
 */
package com.synerel.lightart.protocol;

import java.util.List;

public class LASection {
    public LAProtocol mSectionHeaderProtocol;
    public LAGap mGap;
    public LAInsets mInsets;
    public int mColumn;
    public String mSectionId;
    public List<LAProtocol> mComponents;
    public int mTotal;

    /**
     * Rows run upward from currentCount: three components starting at 5 get rows 5, 6 and 7, and 8
     * is returned for the next caller.
     */
    public int setRows(int currentCount) {
        int row = currentCount;
        for (LAProtocol component : mComponents) {
            component.setRow(row);
            row++;
        }

        return row;
    }
}
