/*
 * BaseResult typed to carry a ClearAuthEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.ClearAuthEntity;

public class ClearAuthResult extends BaseResult<ClearAuthEntity>{
}
