/*
 * Extends BaseResult in raw form, with no type argument given.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

public class ModityUserInfoResult extends BaseResult{
}
