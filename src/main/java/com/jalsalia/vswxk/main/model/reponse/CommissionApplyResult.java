/*
 * Raw BaseResult subclass with no type argument, leaving the payload type unspecified.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

public class CommissionApplyResult extends BaseResult {
}
