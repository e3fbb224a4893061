/*
 * Holds a final keyword, set once by the constructor after the parent constructor runs.
 */
package com.jalsalia.vswxk.main.model.request;

public class SuggestWordsParam extends WareHouseUcodeParams {
    public final String keyword;

    public SuggestWordsParam(String keyword) {
        super();
        this.keyword = keyword;
    }
}
