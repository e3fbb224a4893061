/*
 * Response class that fixes BaseResult's type parameter to a list of SwitchNode entries.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.base.operationswitch.SwitchNode;

import java.util.List;

public class SwitchRequestResult extends BaseResult<List<SwitchNode>> {
}
