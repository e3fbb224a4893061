/*
 * BaseResult whose payload type is this class itself, with its list holding EntryWordVOResult
 * entries.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

import java.util.List;

public class EntryWordsResult extends BaseResult<EntryWordsResult>{
    public List<EntryWordVOResult> list;
}
