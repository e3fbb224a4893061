/*
 * Protocol for an HTML view, holding its HTML string and a public refresh counter. Every instance
 * signs as "w", whatever its content.
 */
package com.synerel.lightart.protocol;

public class LAHtmlViewProtocol extends LAProtocol {
    /**
     * 字符串内容
     */
    private String mhtmlValue;
    public int refreshCount = 0;

    public String getHtmlValue() {
        return mhtmlValue;
    }

    public void setHtmlValue(String htmlValue) {
        mhtmlValue = htmlValue;
    }

    @Override
    public void sign() {
        mSignature = "w";
        super.sign();
    }
}
