/*
 * Raw BaseResult subclass with no declared payload type and no extra members.
 */
package com.jalsalia.vswxk.store.model.result;

import com.synerel.sdk.api.BaseResult;

public class ModifyStoreInfoResult extends BaseResult {
}
