/*
 * Response class that names itself as BaseResult's type parameter, so the same type carries the
 * public list of suggestion entries.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

import java.io.Serializable;
import java.util.List;

public class SuggestWordsResult extends BaseResult<SuggestWordsResult> {
    public List<SuggestWordResult> list;

    /**
     * Each entry pairs a word with an adCode string.
     */
    public static class SuggestWordResult implements Serializable {
        public String word;
        public String adCode;
    }
}
