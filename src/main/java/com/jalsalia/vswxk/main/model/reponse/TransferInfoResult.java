/*
 * Response class binding BaseResult's type parameter to TransferInfo, with no members.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.TransferInfo;

public class TransferInfoResult extends BaseResult<TransferInfo> {
}
