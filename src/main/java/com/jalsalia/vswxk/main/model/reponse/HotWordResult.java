/*
 * Specializes BaseResult with HotWordEntity as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

public class HotWordResult extends BaseResult<HotWordEntity> {
}
