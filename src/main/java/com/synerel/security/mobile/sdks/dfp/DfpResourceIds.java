package com.synerel.security.mobile.sdks.dfp;

/**
 * Has no members; the private constructor is its only declaration.
 */
public final class DfpResourceIds {

    /**
     * This class should not be instantiated.
     */
    private DfpResourceIds() {
    }
}
