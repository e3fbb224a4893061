/*
 * Raw BaseResult subclass with no type argument, so its payload type is left unspecified.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

public class AddPayInfoResult extends BaseResult {
}
