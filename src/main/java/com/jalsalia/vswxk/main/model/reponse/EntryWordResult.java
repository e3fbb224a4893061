/*
 * BaseResult typed to carry one EntryWordEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

public class EntryWordResult extends BaseResult<EntryWordEntity>{
}
