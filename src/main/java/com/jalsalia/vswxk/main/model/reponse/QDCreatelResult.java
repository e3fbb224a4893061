/*
 * Specializes BaseResult with a boxed Long as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

public class QDCreatelResult extends BaseResult<Long> {
}
