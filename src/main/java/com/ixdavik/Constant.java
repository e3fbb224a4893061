/*
 * Holds shared string constants: a copy label, a map key and a default warehouse code.
 */
package com.ixdavik;

public class Constant {

    public static final String COPY_LABEL = "wxk_text_label";

    public static final String WARE_KEY = "warename";
    /** 默认微仓 */
    public static final String DEFAULT_JALSALIA_WAREHOUSE = "VIP_NH";
}
