/*
 * Specializes BaseResult with a boxed Boolean as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

public class QDDelResult extends BaseResult<Boolean> {
}
