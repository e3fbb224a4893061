/*
 * BaseResult typed to carry a boxed Boolean payload, which may be null.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

public class CheckMsgResult extends BaseResult<Boolean> {
}
